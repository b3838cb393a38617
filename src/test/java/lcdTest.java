import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.*;

import org.junit.*;

/**
 * The jobs of mainFrame (with drawPanel and lcdSet) and of test, under Xvfb. The device is the far
 * end of a socat port pair that each test reads and answers itself.
 */
public class lcdTest {
	static final String PORT = "ttyLCDtest";
	static final String PEER = "/tmp/ttyLCDtest.peer";
	static Process socat;
	static FileInputStream in;
	static FileOutputStream out;
	// A note.txt of the user's is kept aside while the tests write their own.
	static File note = new File("note.txt"), kept = new File("target/note.txt.kept");
	mainFrame f;
	lcdSet ls;

	@BeforeClass
	public static void port() throws Exception {
		socat = new ProcessBuilder("socat", "PTY,link=/dev/" + PORT + ",raw,echo=0", "PTY,link=" + PEER + ",raw,echo=0").start();
		until(() -> new File(PEER).exists() && new File("/dev/" + PORT).exists());
		in = new FileInputStream(PEER);
		out = new FileOutputStream(PEER);
		note.renameTo(kept);
	}

	@AfterClass
	public static void stop() {
		socat.destroy();
		note.delete();
		kept.renameTo(note);
	}

	@Before
	public void start() throws Exception {
		edt(() -> f = new mainFrame());
		ls = f.dp.ls;
		while (in.available() > 0) in.read();
	}

	@After
	public void close() throws Exception {
		edt(() -> {
			ls.timeStop();
			ls.closePort();
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void until(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 100 && !c.call(); i++) Thread.sleep(30);
		assertTrue(c.call());
	}

	// A field of the settings window, most of them private.
	<T> T get(String name) {
		try {
			Field fd = lcdSet.class.getDeclaredField(name);
			fd.setAccessible(true);
			return (T) fd.get(ls);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// The next n bytes the device gets, as ISO-8859-1 text.
	static String read(int n) throws Exception {
		byte[] b = new byte[n];
		int got = 0;
		for (int i = 0; i < 100 && got < n; i++) {
			if (in.available() > 0) got += in.read(b, got, Math.min(in.available(), n - got));
			else Thread.sleep(30);
		}
		return new String(b, 0, got, "ISO-8859-1");
	}

	static void reply(String s) throws Exception {
		out.write(s.getBytes("ISO-8859-1"));
		out.flush();
	}

	// Waits for the message dialog, closes it and gives its text.
	static String dialog() throws Exception {
		JDialog[] d = new JDialog[1];
		until(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) d[0] = (JDialog) w;
			return d[0] != null;
		});
		JOptionPane p = (JOptionPane) d[0].getContentPane().getComponent(0);
		edt(() -> d[0].dispose());
		return p.getMessage().toString();
	}

	void open() throws Exception {
		edt(() -> this.<JComboBox>get("p2c").setSelectedItem(PORT));
	}

	// Picks the port, presses Start and answers the version request with the given reply.
	void startDevice(String version) throws Exception {
		open();
		SwingUtilities.invokeLater(() -> this.<JButton>get("p3b1").doClick());
		assertEquals("\u00feSure\u00fe\u0076", read(7));
		reply(version);
		edt(() -> {});
	}

	// Chooses a command, presses Send and checks the bytes the device gets.
	void send(String command, String sent) throws Exception {
		edt(() -> {
			this.<JComboBox>get("p3c1").setSelectedItem(command);
			this.<JButton>get("p3btn").doClick();
		});
		assertEquals(sent, read(sent.length()));
	}

	static String pad(String s, int width) {
		return String.format("%-" + width + "s", s);
	}

	int pixels(int color, int y0, int y1) throws Exception {
		edt(() -> f.validate());
		BufferedImage img = new BufferedImage(f.dp.getWidth(), f.dp.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> f.dp.paint(img.getGraphics()));
		int n = 0;
		for (int y = y0; y < y1; y++)
			for (int x = 0; x < img.getWidth(); x++)
				if ((img.getRGB(x, y) & 0xffffff) == color) n++;
		return n;
	}

	@Test
	public void startShowsPreviewSettingsAndMemo() throws Exception {
		close();
		Files.write(note.toPath(), (pad("first line", 16) + "\r\n").getBytes());
		try {
			start();
		} finally {
			note.delete();
		}
		assertEquals(289, f.getWidth());
		assertEquals(58, f.getHeight());
		assertTrue(f.isUndecorated());
		assertTrue(Math.abs(f.getX() + 289 / 2 - f.getToolkit().getScreenSize().width / 2) <= 1);
		assertTrue(pixels(0x0000ff, 0, 58) > 10000);
		assertTrue(pixels(0xe6e6e6, 0, 29) > 20);
		assertTrue(pixels(0xe6e6e6, 29, 58) > 20);
		assertTrue(ls.isShowing());
		assertEquals(360, ls.getWidth());
		assertEquals(486, ls.getHeight());
		assertEquals(" Sure-LCD V1.1", ls.getTitle());
		assertTrue(ls.getIconImage().getWidth(null) > 0);
		assertEquals(pad("first line", 16) + "\n", this.<JTextArea>get("a1").getText());
	}

	@Test
	public void dragAtTopLeftCornerMoves() throws Exception {
		Point before = f.getLocation();
		edt(() -> f.dp.dispatchEvent(new MouseEvent(f.dp, MouseEvent.MOUSE_DRAGGED, 0, 0, 50, 30, 150, 130, 0, false, 0)));
		assertEquals(before, f.getLocation());
		edt(() -> f.dp.dispatchEvent(new MouseEvent(f.dp, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 5, 100, 120, 0, false, 0)));
		assertEquals(new Point(100, 120), f.getLocation());
	}

	@Test
	public void okAndCloseHideAndClickReopens() throws Exception {
		edt(() -> {
			this.<JTextField>get("f1").setText("Row one");
			this.<JButton>get("b1").doClick();
		});
		assertEquals(pad("Row one", 16), f.row1);
		assertFalse(ls.isVisible());
		assertEquals(1, ls.isdisp);
		edt(() -> f.dp.dispatchEvent(new MouseEvent(f.dp, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 20, 1, false)));
		assertTrue(ls.isVisible());
		assertEquals(0, ls.isdisp);
		// after a size change too, the close box only hides the window
		edt(() -> {
			this.<JComboBox>get("co4").setSelectedItem("4*20");
			ls.dispatchEvent(new WindowEvent(ls, WindowEvent.WINDOW_CLOSING));
		});
		assertFalse(ls.isVisible());
		assertEquals(1, ls.isdisp);
	}

	@Test
	public void applySendsRowsAndScrollsLongOnes() throws Exception {
		startDevice("16020202000");
		String row2 = "A row that is longer than sixteen";
		edt(() -> {
			this.<JComboBox>get("co1").setSelectedItem("100");
			this.<JTextField>get("f1").setText("Hi");
			this.<JTextField>get("f2").setText(row2);
			this.<JButton>get("b3").doClick();
		});
		assertEquals("\u00feG\u0001\u0001" + pad("Hi", 16) + "\u00feG\u0001\u0002" + row2, read(24 + row2.length()));
		assertEquals(pad("Hi", 16), f.row1);
		assertTrue(f.dp.tme2.isRunning());
		assertFalse(f.dp.tme1.isRunning());
		assertEquals("\u00feG\u0001\u0002" + row2.substring(1, 17), read(20));
		assertEquals(row2.substring(1) + row2.charAt(0), f.row2);
		JTextField f2 = get("f2");
		edt(() -> {
			f2.setText(row2 + " and more");
			f2.dispatchEvent(new KeyEvent(f2, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		});
		assertEquals((row2 + " and more").substring(0, 40), f2.getText());
	}

	@Test
	public void sizeSwitchesPreviewRowsAndMemo() throws Exception {
		JTextArea memo = get("a1");
		edt(() -> {
			memo.setText("memo");
			this.<JComboBox>get("co4").setSelectedItem("4*20");
		});
		assertEquals(360, f.getWidth());
		assertEquals(112, f.getHeight());
		assertEquals(2, f.dp.screensize);
		assertEquals("By Sure Electronics", f.row2);
		assertEquals("By Sure Electronics", this.<JTextField>get("f2").getText());
		assertTrue(this.<JTextField>get("ff1").isVisible());
		assertEquals(4, this.<JComboBox>get("p3c3").getItemCount());
		assertEquals("", memo.getText());
		assertTrue(pixels(0xe6e6e6, 58, 112) > 40);
		edt(() -> this.<JComboBox>get("co4").setSelectedItem("2*16"));
		assertEquals(289, f.getWidth());
		assertEquals("Sure Electronics", f.row2);
		assertFalse(this.<JTextField>get("ff1").isVisible());
		assertEquals(2, this.<JComboBox>get("p3c3").getItemCount());
	}

	@Test
	public void contrastSliderAndWheelSendAndShade() throws Exception {
		JSlider js = get("js01");
		edt(() -> js.setValue(100));
		assertEquals(155, f.dp.colorset);
		open();
		edt(() -> js.setValue(100 + 1));
		assertEquals("\u00feP\u0065", read(3));
		edt(() -> js.dispatchEvent(new MouseWheelEvent(js, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals("\u00feP\u0066", read(3));
		assertEquals(153, f.dp.colorset);
	}

	@Test
	public void backlightSliderAndWheelSendAndBackground() throws Exception {
		JSlider js = get("js02");
		open();
		edt(() -> js.setValue(100));
		assertEquals("\u00fe\u0098\u0064", read(3));
		assertEquals(new Color(54, 0, 100), f.dp.getBackground());
		edt(() -> js.dispatchEvent(new MouseWheelEvent(js, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertEquals("\u00fe\u0098\u0063", read(3));
		assertEquals(new Color(54, 0, 99), f.dp.getBackground());
	}

	@Test
	public void comListsPortsAndOpensAt9600() throws Exception {
		JComboBox p2c = get("p2c");
		assertEquals("select", p2c.getItemAt(0));
		assertFalse(this.<JButton>get("p3b1").isEnabled());
		open();
		assertTrue(this.<JButton>get("p3b1").isEnabled());
		Process stty = new ProcessBuilder("stty", "-a", "-F", "/dev/" + PORT).start();
		String s = new String(stty.getInputStream().readAllBytes());
		assertTrue(s, s.contains("speed 9600") && s.contains(" cs8") && s.contains("-cstopb") && s.contains("-parenb"));
	}

	@Test
	public void portThatCannotOpenShowsErrors() throws Exception {
		JComboBox p2c = get("p2c");
		edt(() -> p2c.addItem("ttyNONE"));
		SwingUtilities.invokeLater(() -> p2c.setSelectedItem("ttyNONE"));
		assertTrue(dialog().contains("ttyNONE"));
		assertEquals("Please connect serial port first!", dialog());
		until(() -> this.<JButton>get("p3b1").isEnabled());
	}

	@Test
	public void startGreetsAndVersionSetsMemo() throws Exception {
		startDevice("16020202000");
		assertTrue(this.<JComboBox>get("p3c1").isEnabled());
		assertTrue(this.<JButton>get("p3btn").isEnabled());
		assertTrue(this.<JTextArea>get("a1").isEnabled());
		startDevice("16020201000");
		assertFalse(this.<JTextArea>get("a1").isEnabled());
	}

	@Test
	public void readoutsShowReplyInRowOne() throws Exception {
		startDevice("16020202000");
		send("About Me", "\u00fe\u0076");
		reply("16020202000");
		until(() -> f.row1.equals("16020202000"));
		send("Retrieve Temp", "\u00fe\u0077");
		reply("25\u00dfC");
		until(() -> f.row1.equals("25\u9024C"));
		send("Contrast Readout", "\u00fe\u0063");
		reply("254");
		until(() -> f.row1.equals("254"));
		send("Backlight Readout", "\u00fe\u0062");
	}

	@Test
	public void sendWithoutCommandAsksForOne() throws Exception {
		startDevice("16020202000");
		SwingUtilities.invokeLater(() -> this.<JButton>get("p3btn").doClick());
		assertEquals("Please select command Type!!!", dialog());
		assertEquals(0, in.available());
	}

	@Test
	public void temperatureUnitsAndRow() throws Exception {
		startDevice("16020202000");
		send("Temp in °C", "\u00feWC");
		send("Temp in °F", "\u00feWF");
		edt(() -> this.<JComboBox>get("p3c1").setSelectedItem("Disp Temp in row"));
		edt(() -> this.<JComboBox>get("p3c3").setSelectedItem("2"));
		send("Disp Temp in row", "\u00feW\u0002");
	}

	@Test
	public void hideAllBlanksAndNextSendRestores() throws Exception {
		startDevice("16020202000");
		send("Hide/Display All", "\u00fe\u0064");
		assertEquals("", f.row1);
		assertEquals("", f.row2);
		send("Hide/Display All", "\u00fe\u0064");
		assertEquals("LCDSmartie      ", f.row1);
		assertEquals("Sure Electronics", f.row2);
	}

	@Test
	public void backlightOffThenOn() throws Exception {
		startDevice("16020202000");
		send("Backlight Off/On", "\u00fe\u0046");
		assertEquals(new Color(54, 0, 0), f.dp.getBackground());
		send("Backlight Off/On", "\u00fe\u0042\u0000");
		assertEquals(new Color(54, 0, 254), f.dp.getBackground());
	}

	@Test
	public void editATextGoesToChosenRow() throws Exception {
		startDevice("16020202000");
		JTextField text = get("p3f1");
		edt(() -> {
			this.<JComboBox>get("p3c1").setSelectedItem("Edit A Text");
			this.<JComboBox>get("p3c3").setSelectedItem("2");
			text.setText("Edited");
		});
		send("Edit A Text", "\u00feG\u0001\u0002" + pad("Edited", 16));
		assertEquals("Edited", f.row2);
		assertEquals("Edited", this.<JTextField>get("f2").getText());
		edt(() -> text.setText("x".repeat(501)));
		SwingUtilities.invokeLater(() -> this.<JButton>get("p3btn").doClick());
		assertTrue(dialog().contains("exceeded 500"));
		until(() -> text.getText().length() == 500);
		assertEquals(0, in.available());
	}

	@Test
	public void memoWritesNoteAndSendsLines() throws Exception {
		startDevice("16020202000");
		try {
			edt(() -> this.<JTextArea>get("a1").setText("one\ntwo"));
			send("Send Memo to MCU", "\u00feH\u0001\u0001" + pad("one", 16) + "\u00feH\u0001\u0002" + pad("two", 16));
			assertEquals(pad("one", 16) + "\r\n" + pad("two", 16) + "\r\n", new String(Files.readAllBytes(note.toPath())));
			assertEquals("one\ntwo", this.<JTextArea>get("a1").getText());
			edt(() -> this.<JTextArea>get("a1").setText(""));
			SwingUtilities.invokeLater(() -> this.<JButton>get("p3btn").doClick());
			assertEquals("Sorry, Please enter the text.", dialog());
		} finally {
			note.delete();
		}
	}

	@Test
	public void memoKeepsRowWidthAndTenLines() throws Exception {
		JTextArea memo = get("a1");
		edt(() -> {
			memo.setText("sixteen letters!");
			memo.setCaretPosition(16);
			memo.dispatchEvent(new KeyEvent(memo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
			memo.setText("sixteen letters!a");
			memo.setCaretPosition(17);
		});
		SwingUtilities.invokeLater(() -> memo.dispatchEvent(new KeyEvent(memo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a')));
		assertTrue(dialog().contains("exceeds 16"));
		until(() -> memo.getText().equals("sixteen letters!"));
		edt(() -> memo.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n11"));
		SwingUtilities.invokeLater(() -> memo.dispatchEvent(new KeyEvent(memo, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a')));
		assertEquals("I'm sorry further edit is not allowed!", dialog());
		until(() -> memo.getText().equals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10"));
	}

	@Test
	public void closingPreviewSendsCloseOrder() throws Exception {
		startDevice("16020202000");
		edt(() -> {
			for (java.awt.event.WindowListener l : f.getWindowListeners())
				l.windowClosing(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
		});
		assertEquals("\u00fe\u0066", read(2));
	}

	@Test
	public void testBreaksLongLinesAndPrintsCaretLine() throws Exception {
		test[] t = new test[1];
		edt(() -> t[0] = new test());
		Field fd = test.class.getDeclaredField("a1");
		fd.setAccessible(true);
		JTextArea a = (JTextArea) fd.get(t[0]);
		edt(() -> {
			a.setText("abcdefghijklmnopq");
			a.setCaretPosition(17);
			a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'r'));
		});
		assertTrue(a.getText().startsWith("abcdefghijklmnopq\n"));
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			edt(() -> {
				a.setText("a\nb\nc");
				a.setCaretPosition(5);
				t[0].b1.doClick();
			});
		} finally {
			System.setOut(old);
		}
		assertTrue(buf.toString().trim().endsWith(":2"));
	}
}
