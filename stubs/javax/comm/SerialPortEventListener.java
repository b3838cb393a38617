// Stand-in for javax.comm's SerialPortEventListener, which no registry serves.
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
	void serialEvent(SerialPortEvent event);
}
