// Stand-in for javax.comm's CommPortIdentifier, which no registry serves: it names the
// machine's serial ports and opens them, handing the work on to jSerialComm.
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;

	private final String name;

	private CommPortIdentifier(String name) {
		this.name = name;
	}

	/** One identifier for each serial port that jSerialComm finds, named by its system port name. */
	public static Enumeration getPortIdentifiers() {
		Vector ids = new Vector();
		for (com.fazecast.jSerialComm.SerialPort p : com.fazecast.jSerialComm.SerialPort.getCommPorts()) {
			ids.add(new CommPortIdentifier(p.getSystemPortName()));
		}
		return ids.elements();
	}

	public static CommPortIdentifier getPortIdentifier(String name) {
		return new CommPortIdentifier(name);
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return PORT_SERIAL;
	}

	/** Opens the port; the owner name and the timeout are not used. */
	public SerialPort open(String owner, int timeout) throws Exception {
		com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
		if (!port.openPort()) {
			throw new Exception("Port " + name + " cannot be opened");
		}
		return new SerialPort(port);
	}
}
