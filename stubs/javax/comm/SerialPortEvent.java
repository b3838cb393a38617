// Stand-in for javax.comm's SerialPortEvent, which no registry serves: what happened on a port.
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {
	public static final int DATA_AVAILABLE = 1;
	public static final int OUTPUT_BUFFER_EMPTY = 2;
	public static final int CTS = 3;
	public static final int DSR = 4;
	public static final int RI = 5;
	public static final int CD = 6;
	public static final int OE = 7;
	public static final int PE = 8;
	public static final int FE = 9;
	public static final int BI = 10;

	private final int type;

	/**
	 * Takes no old and new states, which javax.comm's constructor also takes.
	 */
	public SerialPortEvent(SerialPort port, int type) {
		super(port);
		this.type = type;
	}

	public int getEventType() {
		return type;
	}
}
