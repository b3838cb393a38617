// Stand-in for the serial LCD itself, which this machine lacks; it is not the device's firmware.
// It reads the serial line on standard input, answers on standard output and prints its screen
// and each setting it takes on standard error. Started by socat on a new port, for example:
//   socat PTY,link=/dev/ttyLCD,raw,echo=0 EXEC:"java -cp target/classes lcdDevice 2x16 25"
// Arguments: the size, 2x16 (the default) or 4x20, and the temperature it reads in °C (25).
import java.io.IOException;
import java.io.InputStream;

public class lcdDevice {
	int cols = 16;
	int rows = 2;
	int celsius = 25;
	char unit = 'C';
	int contrast = 0;
	int backlight = 0;
	boolean light = true;
	boolean hidden = false;
	char[][] screen;
	char[][] memo = new char[10][];
	// Where plain bytes go: a row of the screen or a memo line, from column col.
	char[] target = null;
	int col = 0;
	InputStream in = System.in;

	public lcdDevice(String size, int celsius) {
		if (size.equals("4x20")) {
			cols = 20;
			rows = 4;
		}
		this.celsius = celsius;
		screen = new char[rows][cols];
		for (char[] row : screen) java.util.Arrays.fill(row, ' ');
	}

	public static void main(String[] args) throws IOException {
		lcdDevice d = new lcdDevice(args.length > 0 ? args[0] : "2x16", args.length > 1 ? Integer.parseInt(args[1]) : 25);
		d.log("LCD " + d.cols + "x" + d.rows + " ready");
		d.printScreen();
		int b;
		while ((b = d.in.read()) >= 0) {
			if (b == 0xfe) {
				d.command(d.next());
			} else if (d.target != null && d.col < d.target.length) {
				d.target[d.col++] = (char) b;
			}
			if (d.in.available() == 0) d.printScreen();
		}
	}

	int next() throws IOException {
		int b = in.read();
		if (b < 0) throw new IOException("line closed");
		return b;
	}

	void command(int c) throws IOException {
		target = null;
		switch (c) {
		case 0x53: // greeting: 'S' and three more letters
			log("greeting S" + (char) next() + (char) next() + (char) next());
			break;
		case 0x76:
			log("version request");
			answer(String.format("%02d%02d0202000", cols, rows));
			break;
		case 0x77:
			log("temperature request");
			answer(temperature());
			break;
		case 0x57:
			int a = next();
			if (a == 'C' || a == 'F') {
				unit = (char) a;
				log("temperature unit " + unit);
			} else if (a >= 1 && a <= rows) {
				log("temperature in row " + a);
				write(screen[a - 1], 0, temperature());
			} else {
				log("temperature in unknown row " + a);
			}
			break;
		case 0x50:
			contrast = next();
			log("contrast " + contrast);
			break;
		case 0x98:
			backlight = next();
			log("backlight " + backlight);
			break;
		case 0x63:
			log("contrast request");
			answer(String.valueOf(contrast));
			break;
		case 0x62:
			log("backlight request");
			answer(String.valueOf(backlight));
			break;
		case 0x46:
			light = false;
			log("backlight off");
			break;
		case 0x42:
			light = true;
			log("backlight on, " + next());
			break;
		case 0x64:
			hidden = !hidden;
			log(hidden ? "hide all" : "display all");
			break;
		case 0x47:
			int x = next(), y = next();
			log("text at column " + x + ", row " + y);
			if (y >= 1 && y <= rows) {
				target = screen[y - 1];
				col = Math.max(x - 1, 0);
			}
			break;
		case 0x48:
			int mx = next(), line = next();
			log("memo line " + line);
			if (line >= 1 && line <= 10) {
				memo[line - 1] = new char[cols];
				java.util.Arrays.fill(memo[line - 1], ' ');
				target = memo[line - 1];
				col = Math.max(mx - 1, 0);
			}
			break;
		case 0x66:
			log("close order");
			break;
		default:
			log("unknown command 0x" + Integer.toHexString(c) + ", skipped");
		}
	}

	// The temperature in the unit set last, then the degree sign 0xDF and the unit.
	String temperature() {
		int t = unit == 'F' ? celsius * 9 / 5 + 32 : celsius;
		return t + "\u00df" + unit;
	}

	void write(char[] row, int from, String text) {
		for (int i = 0; i < text.length() && from + i < row.length; i++) row[from + i] = text.charAt(i);
	}

	void answer(String text) throws IOException {
		System.out.write(text.getBytes("ISO-8859-1"));
		System.out.flush();
	}

	void log(String text) {
		System.err.println("[lcd] " + text);
	}

	void printScreen() {
		String bar = "+" + "-".repeat(cols) + "+";
		StringBuilder sb = new StringBuilder(bar + (light ? "" : " backlight off") + "\n");
		for (char[] row : screen) sb.append('|').append(hidden ? " ".repeat(cols) : show(row)).append("|\n");
		for (int i = 0; i < 10; i++) {
			if (memo[i] != null) sb.append(" memo ").append(i + 1).append(": |").append(show(memo[i])).append("|\n");
		}
		System.err.print(sb.append(bar).append('\n'));
	}

	// 0xDF is the degree sign on the display; other control bytes show as blanks.
	static String show(char[] row) {
		StringBuilder sb = new StringBuilder();
		for (char c : row) sb.append(c == 0xdf ? '°' : c < 0x20 ? ' ' : c);
		return sb.toString();
	}
}
