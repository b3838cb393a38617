// Stand-in for javax.comm's SerialPort, which no registry serves: an open serial port,
// handing the work on to jSerialComm.
package javax.comm;

import java.io.InputStream;
import java.io.OutputStream;

import com.fazecast.jSerialComm.SerialPortDataListener;

public class SerialPort {
	private final com.fazecast.jSerialComm.SerialPort port;
	private SerialPortEventListener listener;

	SerialPort(com.fazecast.jSerialComm.SerialPort port) {
		this.port = port;
	}

	/** Stop bits 1, 2 and 3 (1.5) and parity 0 to 4 (none, odd, even, mark, space) mean the same in jSerialComm. */
	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) throws Exception {
		if (!port.setComPortParameters(baud, dataBits, stopBits, parity)) {
			throw new Exception("Cannot set the parameters of " + port.getSystemPortName());
		}
	}

	public InputStream getInputStream() {
		return port.getInputStream();
	}

	public OutputStream getOutputStream() {
		return port.getOutputStream();
	}

	public void addEventListener(SerialPortEventListener l) {
		listener = l;
	}

	/** While on, the listener gets a DATA_AVAILABLE event whenever bytes arrive. */
	public void notifyOnDataAvailable(boolean on) {
		port.removeDataListener();
		if (!on) {
			return;
		}
		final SerialPort self = this;
		port.addDataListener(new SerialPortDataListener() {
			public int getListeningEvents() {
				return com.fazecast.jSerialComm.SerialPort.LISTENING_EVENT_DATA_AVAILABLE;
			}

			public void serialEvent(com.fazecast.jSerialComm.SerialPortEvent e) {
				if (listener != null) {
					listener.serialEvent(new SerialPortEvent(self, SerialPortEvent.DATA_AVAILABLE));
				}
			}
		});
	}

	public void close() {
		port.removeDataListener();
		port.closePort();
	}
}
