/*
 * Runs a Swing settings window that drives a character display over a serial port and keeps the
 * main frame's preview in step with it. The user picks a port in p2c, which calls connectPort to
 * open it at 9600 baud and register this object for incoming data. The Start button sends a
 * handshake and a version request, and serialEvent stores the reply in version, which decides
 * whether the memo area may be edited. Choosing a command in p3c1 sets cmdcode, and the Send
 * button dispatches on it, writing byte frames that begin with 0xfe and updating the rows,
 * positions and scroll timers held by mainFrame f and drawPanel dp. The fields screensize (1 for
 * 2*16, 2 for 4*20), cmdcode, disporder and the shared outputStream tie these handlers together. A
 * port should be connected before any send, because write failures are swallowed or only reported
 * in a dialog.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts both as the settings window and as the listener for its own serial port; serialEvent writes
 * version, the memo's enablement and preview row 1, which the button handlers also read.
 */
public class lcdSet extends JFrame implements SerialPortEventListener {

	/**
	 * OK pushes all visible row fields to the preview and the device, then hides the window; Apply
	 * does the same but leaves the window open.
	 */
	private JButton b1 = new JButton("OK");
	private JButton b3 = new JButton("Apply");
	
	private JPanel p1 = new JPanel();
	/**
	 * f1 and f2 edit rows 1 and 2; ff1 and ff2 edit rows 3 and 4 and are visible only in 4*20
	 * mode.
	 */
	private JTextField f1 = new JTextField();
	private JTextField f2 = new JTextField();
	private JTextField ff1 = new JTextField();
	private JTextField ff2 = new JTextField();

	/**
	 * f holds the preview text in its rowN, rowNtext and rowNpos fields; dp owns the scroll timers
	 * tme1 to tme4 and its own screensize, which co4 keeps equal to this one.
	 */
	public mainFrame f=null;
	public drawPanel dp=null;
	
	/**
	 * 1 means a 2*16 display (16 characters per row, 2 rows), 2 means 4*20; row limits, padding
	 * width and row choices all branch on it.
	 */
	public int screensize=1;

	//定义配置项
	private JPanel config = new JPanel();
	private JLabel cl1 = new JLabel("Scroll Interval (ms):");
	private JComboBox co1 = new JComboBox();//delay

	private JLabel cl2 = new JLabel("Contrast:");
	private JComboBox co2 = new JComboBox();//contrast

	/**
	 * Contrast slider, range 1 to 254; the constructor moves it to 254 before its listener is
	 * attached.
	 */
	private JSlider js01 = new JSlider(SwingConstants.HORIZONTAL,1,254,1);

	
	String strr="";
	private JLabel cl3 = new JLabel("Backlight:");
	private JComboBox co3 = new JComboBox();

	/**
	 * Backlight slider, range 1 to 254; its value becomes the blue part of the preview background.
	 */
	private JSlider js02 = new JSlider(SwingConstants.HORIZONTAL,1,254,1);

	private JLabel cl4 = new JLabel("LCD Size:");
	private JComboBox co4 = new JComboBox();

	//定义颜色设置的数据
	public Color[] colo = { new Color(0, 0, 255), new Color(0, 0, 245),new Color(0, 0, 235), new Color(0, 0, 225), new Color(0, 0, 215),new Color(0, 0, 205), new Color(0, 0, 195), new Color(0, 0, 185),new Color(0, 0, 175), new Color(0, 0, 165), new Color(0, 0, 164),new Color(0, 0, 163), new Color(0, 0, 162), new Color(0, 0, 161),new Color(0, 0, 160), new Color(0, 0, 159), new Color(0, 0, 158),new Color(0, 0, 157), new Color(0, 0, 156), new Color(0, 0, 155),new Color(0, 0, 154), new Color(0, 0, 153), new Color(0, 0, 152),new Color(0, 0, 151), new Color(0, 0, 150), new Color(0, 0, 149),new Color(0, 0, 148), new Color(0, 0, 147), new Color(0, 0, 146),new Color(0, 0, 145), new Color(0, 0, 144), new Color(0, 0, 143),new Color(0, 0, 142), new Color(0, 0, 141), new Color(0, 0, 139),new Color(0, 0, 138), new Color(0, 0, 137), new Color(0, 0, 136),new Color(0, 0, 135), new Color(0, 0, 134), new Color(0, 0, 133),new Color(0, 0, 132), new Color(0, 0, 131), new Color(0, 0, 130),new Color(0, 0, 129), new Color(0, 0, 128), new Color(0, 0, 127),new Color(0, 0, 126), new Color(0, 0, 125), new Color(0, 0, 124),new Color(0, 0, 123), new Color(0, 0, 122), new Color(0, 0, 121),new Color(0, 0, 121), new Color(0, 0, 120), new Color(0, 0, 119),new Color(0, 0, 118) };
	public int coloset0=0;
		
	//定义命令设置
	private JPanel p2 = new JPanel();
	
	private JPanel p3 = new JPanel();
	
	private JLabel p3l1 = new JLabel("Select:");
	private JComboBox p3c1 = new JComboBox();

	private JLabel p3l2 = new JLabel("Display:");
	private JTextField p3f1 = new JTextField();

	private JButton p3btn = new JButton("Send");
	/**
	 * Status line: handlers write the last command text here, but the constructor hides it, so the
	 * text is only stored.
	 */
	public JTextField p3f2 = new JTextField();

	private JLabel p3l3 = new JLabel("In row:");
	private JComboBox p3c3 = new JComboBox();

	private JButton p3b1 = new JButton("Start");
	
	/**
	 * Display text for the chosen command; Send dispatches on cmdcode, not on this string.
	 */
	public String sendStr="";		

	private JLabel p2l = new JLabel("Com:");
	private JComboBox p2c = new JComboBox();
	
	/**
	 * Stays null until connectPort opens a port, and is set back to null when opening fails.
	 */
	SerialPort serialPort;
	CommPortIdentifier portId;
	
	/**
	 * Set by connectPort and reset by many writers from serialPort.getOutputStream(); handlers
	 * that write to it directly rely on connectPort having run first.
	 */
	OutputStream outputStream = null;
	InputStream inputStream = null;

	Enumeration portList = null;
	String portName = null;	
	
	JScrollPane pd=null;
	
	//定义多行文本修改
	private TitledBorder tb=new TitledBorder("Time or Date Setting");
	private JPanel jm=new JPanel();
	private JLabel jml1=new JLabel("Content:");
	private JTextArea jmt1=new JTextArea();
	private JButton jmb1=new JButton("Set");
	private JPanel  ppanel=new JPanel();
	private JTextArea a1=new JTextArea();
	JScrollPane pjs=null;
	/**
	 * Set to 1 each time this window is hidden, through the close box or OK.
	 */
	public int isdisp=0;
	
	/**
	 * Two-digit code set in p3c1_button; p3btn_button picks the frame to send from it, and
	 * serialEvent decodes replies byte by byte when it is "02".
	 */
	private String cmdcode="";
	/**
	 * While it equals "getversion", serialEvent keeps a reply as the device version; p3c1_button
	 * overwrites it on every selection change, so later replies go to preview row 1.
	 */
	public String disporder="";
	/**
	 * Toggled by command 08: 1 while the preview rows are blanked and saved in cstr1 to cstr4.
	 */
	public int isblack=0;
	/**
	 * Toggled by command 10: 1 while the backlight is off; command 08 reads it to choose the
	 * background when rows come back.
	 */
	public int islightoff=0;
	
	public Vector vc=new Vector();
	
	/**
	 * Copies of rows 1 to 4 made when command 08 blanks the preview, restored on the next 08.
	 */
	String cstr1=null;
	String cstr2=null;
	String cstr3=null;
	String cstr4=null;
	/**
	 * Fixed command frames, filled by the instance initializer below before the constructor body
	 * runs.
	 */
	byte[] cxabout=new byte[2];//about me command
	byte[] cxreturntemp=new byte[2];//return tempature command
	byte[] cxtempc=new byte[3];//tempature in degree centigrade
	byte[] cxtempf=new byte[3];//tempature in degree fahrenheit
	byte[] cxbacklight=new byte[2];
	byte[] cxcontrast=new byte[2];
	byte[] cxxt=new byte[2];
	{
		// Every frame starts with 0xfe; cxtempc and cxtempf share the 0xfe 0x57 prefix that
		// command 07 sends with a row number and differ only in their third byte.
		cxabout[0]=(byte)0xfe;
		cxabout[1]=(byte)0x76;
		
		cxreturntemp[0]=(byte)0xfe;
		cxreturntemp[1]=(byte)0x77;
		
		cxtempc[0]=(byte)0xfe;
		cxtempc[1]=(byte)0x57;
		cxtempc[2]=(byte)0x43;
		
		cxtempf[0]=(byte)0xfe;
		cxtempf[1]=(byte)0x57;
		cxtempf[2]=(byte)0x46;
		
		cxbacklight[0]=(byte)0xfe;
		cxbacklight[1]=(byte)0x62;
		
		cxcontrast[0]=(byte)0xfe;
		cxcontrast[1]=(byte)0x63;
		
		cxxt[0]=(byte)0xfe;
		cxxt[1]=(byte)0x66;
		
	}
	/**
	 * Each key pressed in the memo puts an empty StringSelection here, so the system clipboard
	 * holds an empty string after typing in the memo.
	 */
	private Clipboard  clipbd = this.getToolkit().getSystemClipboard();
	String amode ="";
	/**
	 * volatile because serialEvent writes it while p3b1_button reads it after its 500 ms wait.
	 */
	volatile String version ="";
	/**
	 * Trimmed snapshot of the memo that the key handlers restore when a row grows too long.
	 */
	String lastmemo="";
	/**
	 * Builds the window with absolute positions, fills the combo boxes, wires every listener,
	 * loads note.txt into the memo and lists the serial ports; command controls start disabled
	 * until a port is picked.
	 */
	public lcdSet(mainFrame ff,drawPanel dp){
		f=ff;
		this.dp=dp;
	    // With a null layout each child is placed only by its setBounds call; a child added
	    // without bounds has zero size.
	    getContentPane().setLayout(null);
		p1.setBorder(new TitledBorder("Display in Row"));
		p1.setLayout(null);
		p2.setBorder(new TitledBorder("Com Setting"));
		p2.setLayout(null);
		p3.setBorder(new TitledBorder("Command Group"));
		p3.setLayout(null);	
		jm.setBorder(new TitledBorder("Edit Memo"));
		jm.setLayout(null);
		config.setBorder(new TitledBorder("Screen Settings"));
		config.setLayout(null);
		config.setBounds(1,115,352,130);
 		jml1.setBounds(10,20,65,20);
		jm.setBounds(0,305,150,148);
		this.getContentPane().add(jm);
		jmt1.setBounds(10,40,130,110);
		jmt1.setBorder(new LineBorder(Color.BLACK));
		jmt1.setLineWrap(true);
		ppanel.add(a1);
		// keyPressed snapshots the memo before the key takes effect, and keyReleased checks the
		// caret's row afterwards and can restore that snapshot.
		a1.addKeyListener(new KeyListener (){
			public void keyPressed(KeyEvent e) {
			 keyPressed_button(e);
					}
					public void keyReleased(KeyEvent arg0) {
						keyReleased_button(arg0);
					}
					public void keyTyped(KeyEvent arg0) {
					}
		});
		ppanel.setSize(200,200);
		// The scroll pane becomes a1's parent, moving it out of ppanel, so the memo shows inside
		// jm through pjs.
		pjs=new JScrollPane(a1);
		pjs.setBounds(3,20,142,120);
		jm.add(pjs);
		
		p1.setBounds(1,0,352,115);
		p3f1.setEnabled(false);
		f1.setBounds(5, 25, 340, 20);
		f2.setBounds(5, 45, 340, 20);
		ff1.setBounds(5, 65, 340, 20);
		ff2.setBounds(5, 85, 340, 20);		
		// Rows 1 and 2 start from the main frame's current text; rows 3 and 4 are filled only when
		// switching to 4*20.
		f1.setText(f.row1text);
		f2.setText(f.row2text);

		
		// Must run before setSelectedIndex below, which needs the items to exist.
		load_speed();
		load_contrast();
		load_backlight();

		
		cl1.setBounds(8,50,110,20);
		co1.setBounds(125,50, 81, 18);
		
		cl2.setBounds(8,75,60,20);
		co2.setBounds(65,75, 70, 18);

		// Occupies the bounds given to co2; co2 is never added to a panel, so the slider is what
		// the user sees.
		js01.setBounds(65,75,270, 18);
		js01.setPaintTicks(true);
		js01.setMajorTickSpacing(5);
		// Set before the change listener is added further down, so construction sends nothing to
		// the port and changes no preview colour.
		js01.setValue(254);

		cl3.setBounds(8,100,60,20);
		js02.setBounds(65,100,270, 18);
		js02.setPaintTicks(true);
		js02.setMajorTickSpacing(5);
		js02.setValue(254);

		// Index 4 of co1 is "500", so scrolling starts at 500 ms; co3 index 1 is "1".
		co1.setSelectedIndex(4);
		co3.setSelectedIndex(1);
		cl4.setBounds(8,25,90,20);
		co4.setBounds(125,25, 80, 18);
		// The first added item becomes selected without a DESELECTED event, so co4 does not run
		// and screensize keeps its initial 1.
		co4.addItem("2*16");
		co4.addItem("4*20");

		config.add(cl1);
		config.add(co1);

		config.add(cl2);
		config.add(js01);

		config.add(cl3);
		config.add(js02);
		
		config.add(cl4);
		config.add(co4);

		
		// Each wheel notch moves the slider by the rotation count, which fires the change listener
		// and a serial write.
		js01.addMouseWheelListener(new MouseWheelListener(){
			public void mouseWheelMoved(MouseWheelEvent e) {
				js01_wheel(e);
			}
			
		});
		
		js01.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent ee) {
				js01_button(ee);
			}
			
		});

		
		js02.addMouseWheelListener(new MouseWheelListener(){
			public void mouseWheelMoved(MouseWheelEvent e) {
				js02_wheel(e);
			}
			
		});

		js02.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent ee) {
				js02_button(ee);
			}
			
		});
		
		f1.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				f1_change(e);
			}
			
		});
		
		f2.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				f2_change(e);
			}
			
		});
		
		p3btn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				p3btn_button(e);
			}
			
		});
		
		p1.add(f1);
		p1.add(f2);
		p1.add(ff1);
		p1.add(ff2);
		b1.setBounds(188, 430, 65, 20);
		b3.setBounds(267, 430, 65, 20);
		p2.setBounds(1,245, 150, 60);
		p3.setBounds(150,245, 203, 170);
		
		p2l.setBounds(8, 25,60, 20);
		p2c.setBounds(45, 25,70, 20);
				
		//组合框数据项
		p3c1.addItem("Select:");
		p3c1.addItem("About Me");//显示版本信息
		p3c1.addItem("Retrieve Temp");//返回温度值
		p3c1.addItem("Temp in °C");//显示摄氏度
		p3c1.addItem("Temp in °F");//显示华氏度
		p3c1.addItem("Edit A Text");//编辑文本
		p3c1.addItem("Contrast Readout");//返回对比度值
		p3c1.addItem("Backlight Readout");//返回背光亮度值
		p3c1.addItem("Disp Temp in row");//数码管显示温度控制
		p3c1.addItem("Hide/Display All");//显示/隐藏所有字符
		p3c1.addItem("Backlight Off/On");
		p3c1.addItem("Send Memo to MCU");
		// Item 0, "Select:", is a placeholder; p3btn_button refuses to send while it is selected.
		p3c1.setMaximumRowCount(8);
		// Selection changes set cmdcode, sendStr and which input fields are enabled.
		p3c1.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				p3c1_button(e);
			}
		});
			
		p2.add(p2l);
		p2.add(p2c);
		
		this.getContentPane().add(p3);		
		p3l1.setBounds(8, 25,60, 20);
		p3c1.setBounds(56, 25,143, 20);
		p3l2.setBounds(8, 50,60, 20);
		p3f1.setBounds(56,50,143, 20);
				
		p3btn.setBounds(115,115,65,20);
		p3b1.setBounds(38,115,65,20);


		p3l3.setBounds(8,75,60,20);
		p3c3.setBounds(56,75,60, 20);
		
		p3c3.addItem("1");
		p3c3.addItem("2");
		
		p3f2.setBounds(8,130,145,30);
		p3f2.setAutoscrolls(true);
		p3f2.setFont(new Font("Arial", Font.PLAIN, 10));//设置字体
		p3f2.setText("not connect ...");
		p3f2.setForeground(Color.WHITE);
		p3f2.setBackground(Color.BLACK);	
		p3f2.setAutoscrolls(true);
		p3.add(p3l1);
		p3.add(p3c1);
		p3.add(p3l2);
		p3.add(p3f1);
		p3.add(p3btn);
		p3.add(p3f2);
		p3.add(p3l3);
		p3.add(p3c3);	
		p3.add(p3b1);

		this.getContentPane().add(p2);
		this.getContentPane().add(config);
		this.getContentPane().add(p1);
		this.getContentPane().add(b1);
		this.getContentPane().add(b3);
		//添加事件处理
		b1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				b1_button(e);
			}
		});
		
		
		b3.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				b3_button(e);
			}
		});
		
		// Choosing a port connects it immediately.
		p2c.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				p2c(e);
			}
		});
		
		p3b1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				p3b1_button(e);
			}
		});
		
		
		// Closing hides the window rather than disposing it, so its port and state stay alive and
		// isdisp records the hide.
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent arg0){
				w_hide(arg0);
			}
		});
		
		
		co4.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				co4(e);
			}
		});

		// Sets the window icon and the JOptionPane button captions for the whole application; a
		// missing image or any error here is ignored.
		try
		{
			ImageIcon icon = new ImageIcon("images/sure.gif");
			Image image = icon.getImage();
			setIconImage(image);
			// UIManager defaults apply to every JOptionPane created afterwards, including the ones
			// in this class.
			UIManager.put("OptionPane.cancelButtonText","Annuler");
			UIManager.put("OptionPane.noButtonText","Non"); 
			UIManager.put("OptionPane.okButtonText","Ok");
			UIManager.put("OptionPane.yesButtonText","Oui");
		}catch(Exception ee){}
		// p2c enables Start after a port is chosen, and Start enables Send and the command list.
		p3c1.setEnabled(false);
		p3btn.setEnabled(false);
		p3b1.setEnabled(false);
		p3f2.setVisible(false);
		ff1.setVisible(false);
		ff2.setVisible(false);
		// Fills the memo from note.txt before the port list is built; a missing file leaves the
		// memo empty.
		readFile();
		getPort();
		this.setSize(360,486);
		   int windowWidth = this.getWidth();
		   int windowHeight = this.getHeight();
		   Toolkit kit = Toolkit.getDefaultToolkit();
		   Dimension screenSize = kit.getScreenSize();
		   int screenWidth = screenSize.width;
		   int screenHeight = screenSize.height;
		   // Centres the window and then shifts it 370 px right and 150 px down; on a 1920x1080
		   // screen with this 360x486 window, x = 960-180+370 = 1150 and y = 540-243+150 = 447.
		   setLocation(screenWidth / 2 - windowWidth / 2+370, screenHeight / 2 - windowHeight / 2+150);
		  this.setTitle(" Sure-LCD V1.1");
		  this.setResizable(false);
	}
	
	//读取记事本中的内容
		public void readFile(){
		// Reads note.txt from the working directory with the platform default charset, appending
		// each line plus "\n" to the memo; any error is printed and whatever was read stays.
		try{			
			File f=new File("note.txt");
			System.out.println(f.getAbsolutePath());
			BufferedReader in=new BufferedReader(new InputStreamReader(new FileInputStream(f)));	
	        		String strLine="";
				while((strLine=in.readLine())!=null)
				{
					a1.append(strLine+"\n");
				}
				in.close();
			}catch(Exception ee){
			System.out.println(ee);
			}
		}
		
		/**
		 * Runs after each key in the memo. It checks only the row holding the caret, against 16
		 * characters (2*16) or 20 (4*20). Because lastmemo is stored trimmed, a revert also drops
		 * leading and trailing blanks and empty lines.
		 */
		public void keyReleased_button(KeyEvent e){
		try{
			int  pos =   a1.getCaretPosition ();      
			   //This method translates an offset into the components text 
			   //to a line number     
			   int  culine =   a1.getLineOfOffset (pos);   
			   //Determines the offset of the start of the given line    
			   int  start =  a1.getLineStartOffset(culine);              
			   //Determines the offset of the end of the given line       
			   int  end =   a1.getLineEndOffset(culine);
			   
			   // The substring includes the row's trailing newline when there is one, so status >=
			   // 0 marks a row ended by "\n" and that branch allows one more character:
			   // "ABCDEFGHIJKLMNOP\n" has length 17 and passes the 17 test.
			   String str=a1.getText().substring(start,end);
			   int status=str.indexOf("\n");
			   System.out.println("字符串:"+str+"  长度:"+str.length()+"  status:"+status);
			   // Only the branch for the current size runs; the key code tests inside repeat that
			   // size check.
			   if(screensize==1){
				   if(status<0){
				   // Arrow keys are exempt so the user can move through an overlong row without a
				   // new dialog on each key. On overflow the whole memo is put back to the
				   // snapshot in lastmemo.
				   if(str.length()>16 &&e.getKeyCode()!=KeyEvent.VK_LEFT
						   &&e.getKeyCode()!=KeyEvent.VK_UP&&e.getKeyCode()!=KeyEvent.VK_RIGHT
						   &&e.getKeyCode()!=KeyEvent.VK_DOWN&&screensize==1){
						   JOptionPane.showMessageDialog(this,"sorry, the number fo letters in the current row exceeds 16,\n please delete some words and then enter others.","Info",JOptionPane.INFORMATION_MESSAGE);
						   a1.setText(lastmemo);
					   }
					   else{
						   lastmemo=a1.getText().trim();
					   }
				   }
				   else{
					   if(str.length()>17 &&e.getKeyCode()!=KeyEvent.VK_LEFT
							   &&e.getKeyCode()!=KeyEvent.VK_UP&&e.getKeyCode()!=KeyEvent.VK_RIGHT
							   &&e.getKeyCode()!=KeyEvent.VK_DOWN&&screensize==1){
							   JOptionPane.showMessageDialog(this,"Sorry, please make sure the number of letters in the current row doesn't exceed 16.","Info",JOptionPane.INFORMATION_MESSAGE);
							   a1.setText(lastmemo);
						   }
						   else{
							   lastmemo=a1.getText().trim();
						   }
					   
				   }
				   
			   }
			   if(screensize==2){
				   if(status<0){
				   if(str.length()>20 &&e.getKeyCode()!=KeyEvent.VK_LEFT
						   &&e.getKeyCode()!=KeyEvent.VK_UP&&e.getKeyCode()!=KeyEvent.VK_RIGHT
						   &&e.getKeyCode()!=KeyEvent.VK_DOWN&&screensize==2){
						   JOptionPane.showMessageDialog(this,"Sorry, please make sure the number of letters in the current row doesn't exceed 20.","Info",JOptionPane.INFORMATION_MESSAGE);
						   a1.setText(lastmemo);
					   }
					   else{
						   lastmemo=a1.getText().trim();
					   }
				   }
				   else{
					   if(str.length()>21 &&e.getKeyCode()!=KeyEvent.VK_LEFT
							   &&e.getKeyCode()!=KeyEvent.VK_UP&&e.getKeyCode()!=KeyEvent.VK_RIGHT
							   &&e.getKeyCode()!=KeyEvent.VK_DOWN&&screensize==2){
							   JOptionPane.showMessageDialog(this,"sorry, the number fo letters in the current row exceeds 20,\n please delete some words and then enter others.","Info",JOptionPane.INFORMATION_MESSAGE);
							   a1.setText(lastmemo);
						   }
						   else{
							   lastmemo=a1.getText().trim();
						   }
					   
				   }
			   }
		}
		   catch(Exception ee){
		System.out.println(ee);
		}

	}
		/**
		 * Clears the clipboard, snapshots the memo if the caret's row is within the size limit,
		 * then caps the memo at ten lines.
		 */
		public void keyPressed_button(KeyEvent e){
			try{
			Transferable  tText = new StringSelection("");     
			   clipbd.setContents(tText, null); 
			}catch(Exception e2){
				
			}
			try{
			int  pos =   a1.getCaretPosition ();      
			   //This method translates an offset into the components text 
			   //to a line number     
			   int  culine =   a1.getLineOfOffset (pos);   
			   //Determines the offset of the start of the given line    
			   int  start =  a1.getLineStartOffset(culine);              
			   //Determines the offset of the end of the given line       
			   int  end =   a1.getLineEndOffset(culine);
			   
			   String str=a1.getText().substring(start,end);
			   
			   if(screensize==1){
			   // With the newline counted, a 16-character row that ends in "\n" measures 17 and is
			   // not snapshotted here; keyReleased_button accepts it.
			   if(str.length()<=16 ||screensize!=1){
				   
				   lastmemo=a1.getText().trim();
			   }
			   }
				if(screensize==2){
					if(str.length()<=20 ||screensize!=2){
						lastmemo=a1.getText().trim();
					   }
				}
			   
			
		}
		catch(Exception ee){
		System.out.println(ee);
		}
			try{
				Transferable  tText = new StringSelection("");     
				   clipbd.setContents(tText, null); 
				}catch(Exception e2){
					
				}
			if(a1.getLineCount()>=11 &&e.getKeyCode()!=KeyEvent.VK_BACK_SPACE){
			
				JOptionPane.showMessageDialog(this,"I'm sorry further edit is not allowed!","Info",JOptionPane.INFORMATION_MESSAGE);
				try{
					int start=a1.getLineStartOffset(0);
					int end=a1.getLineEndOffset(9);
					String str=a1.getText().substring(start,end-1);
					a1.setText(str);
				}catch(Exception e2){
					
				}
			}
		}
		
		/**
		 * Handles only DESELECTED, so it runs once per change; by then getSelectedItem already
		 * returns the newly chosen size.
		 */
		public void co4(ItemEvent e){
		if(e.getStateChange()==ItemEvent.DESELECTED){
		String text = co4.getSelectedItem().toString();
		if(text.equals("2*16"))
		{
		 // The memo and its snapshot are cleared because the row width limit changes with the
		 // size.
		 a1.setText("");
		 lastmemo="";
		dp.screensize=1;
		screensize=1;
		ff1.setVisible(false);
		ff2.setVisible(false);
		// Resizes the main frame to the 2*16 preview size; the 4*20 branch uses 360x112, and both
		// are recentred below.
		f.setSize(289,58);
		// Switches row 2 between its short default text and the longer one used in 4*20, so the
		// default fits the new width.
		if(f.row2.equals("By Sure Electronics")){
			f.row2="Sure Electronics";
			f.row2text="Sure Electronics";
			f2.setText(f.row2);
		}
		
		try{
			this.getP3c();
		}catch(Exception e1){
			
		}
		}
		else{
		 a1.setText("");
		 lastmemo="";
		if(f.row2.equals("Sure Electronics")){
			f.row2="By Sure Electronics";
			f.row2text="By Sure Electronics";
			f2.setText(f.row2);
			ff1.setText(f.row3);
			ff2.setText(f.row4);
		}
		dp.screensize=2;
		screensize=2;
		ff1.setVisible(true);
		ff2.setVisible(true);
		f.setSize(360,112);
		// Rebuilds the row choices so rows 3 and 4 become selectable.
		getP3c();
		}


		int windowWidth = f.getWidth();
		   int windowHeight = f.getHeight();
		   Toolkit kit = Toolkit.getDefaultToolkit();
		   Dimension screenSize = kit.getScreenSize();
		   int screenWidth = screenSize.width;
		   int screenHeight = screenSize.height;
		   f.setLocation(screenWidth / 2 - windowWidth / 2, screenHeight / 2 - windowHeight / 2);
		}
		}
		
		public void w_hide(WindowEvent e){
		this.setVisible(false);
		isdisp=1;
		}

		/**
		 * Wheel moves on the backlight slider go through the same change listener as a drag.
		 */
		public void js02_wheel(MouseWheelEvent e){
				js02.setValue(js02.getValue()+e.getWheelRotation());
		}
		
		public void js01_wheel(MouseWheelEvent e){
			System.out.println(e.getWheelRotation());
			js01.setValue(js01.getValue()+e.getWheelRotation());
			
	}
	
	//背光调节程序
	public void js02_button(ChangeEvent e){
		// When a port is open, sends 0xfe 0x98 and the slider value; the preview background is set
		// in every case, for example value 200 gives Color(54, 0, 200).
		if(serialPort!=null){
		int value=js02.getValue();
		p3f2.setText("$SBAK$"+value);
		try{
		outputStream = serialPort.getOutputStream();
		outputStream.write(0xfe);
		outputStream.write(0x98);
		outputStream.write(value);
		// Pauses 10 ms after each write, so slider events during a drag are sent at least 10 ms
		// apart.
		Thread.sleep(10);
		}catch(Exception ee){System.out.println(ee.toString());}
		}
		 
	f.dp.setBackground(new Color(54, 0,js02.getValue()));
	f.repaint();
	dp.repaint();
	}
	
	//对比度的调节
	public void js01_button(ChangeEvent e){
		// When a port is open, sends 0xfe 0x50 and the slider value, then updates the preview
		// shade.
		if(serialPort!=null){
		int value=js01.getValue();
		p3f2.setText("$SCON$"+value);
		
		try{
		outputStream = serialPort.getOutputStream();
		outputStream.write(0xfe);
		outputStream.write(0x50);
		outputStream.write(value);
		Thread.sleep(10);
		}catch(Exception ee){System.out.println(ee.toString());}
		}
		// Shade is 255 minus the slider value, used only between 20 and 230: value 100 gives 155
		// and is applied, value 254 gives 1 and leaves colorset unchanged.
		int cha=255-js01.getValue();
		if(cha<=230&&cha>=20){
			f.dp.colorset=cha;
		}
		f.repaint();
		dp.repaint();
	}
	
	
	
	/**
	 * true fills the row combo with F and C, false with 1 and 2; both replace all existing items.
	 */
	public void setTextLabel(boolean b){
		  if(b){
		   p3c3.removeAllItems();
		      p3c3.addItem("F");
		      p3c3.addItem("C");
		  }else if(!b){
		   p3c3.removeAllItems();
		    p3c3.addItem("1");
		   p3c3.addItem("2");
		  }
		 }
	
	
	public void p3b1_button(ActionEvent e){
		// Send is enabled before any write, so it stays enabled even if the handshake fails; the
		// command list is enabled only after the handshake bytes were written.
		p3btn.setEnabled(true);
		sendStr="$Sure$";
		try{
		//handshake "Sure", then request the version string
		outputStream = serialPort.getOutputStream();
		outputStream.write(0xfe);
		outputStream.write('S');
		outputStream.write('u');
		outputStream.write('r');
		outputStream.write('e');
			p3c1.setEnabled(true);
			p3f2.setText(sendStr);
			Thread.sleep(10);
			// Set before the version request goes out, so serialEvent stores the reply in version
			// rather than showing it.
			disporder="getversion";
			outputStream = serialPort.getOutputStream();
			outputStream.write(cxabout);
			outputStream.flush();
			// Blocks the event thread for 500 ms so the reply can arrive before version is read below.
			// A later reply is still applied by serialEvent.
			Thread.sleep(500);
		}catch(Exception e1){
			
		}

		// An empty version means no reply in time or no open port (p2c clears version on each port
		// change), and the memo is disabled.
		String co=version;
		System.out.println(co);
		// In 2*16 mode a reply matching neither string leaves the memo as it was; in 4*20 any
		// reply but the one string disables it.
		if(screensize==1){
		if(co.equals("")){
			a1.setEnabled(false);
			a1.setBackground(new Color(227, 230, 227));
		}
		if(co.equals("16020201000")){
			
			a1.setEnabled(false);
			a1.setBackground(new Color(227, 230, 227));
		}
		else if(co.equals("16020202000")){
			a1.setEnabled(true);
		}
		}
		else{
			if(co.equals("")){
				a1.setEnabled(false);
				a1.setBackground(new Color(227, 230, 227));
			}
			if(co.equals("20040202000")){
				a1.setEnabled(true);
			}
			else{
				
				a1.setEnabled(false);
				a1.setBackground(new Color(227, 230, 227));
			}
		}
	}
	
	/**
	 * Enables or disables the text field and row combo together.
	 */
	public void setButtonEnable(boolean s){
		
		p3f1.setEnabled(s);
			p3c3.setEnabled(s);
	}
	
	
	/**
	 * Maps the chosen command to the code in cmdcode that p3btn_button acts on: 01 version, 02
	 * temperature, 04 edit text, 05 contrast, 06 backlight readout, 07 temperature row, 08 hide or
	 * show, 09 memo, 10 backlight toggle, 11 and 12 temperature units.
	 */
	public void p3c1_button(ItemEvent e){
		
		// Set before the selection is read, so any reply after a new command choice is shown as
		// row 1.
		disporder="kdjf";
		// DESELECTED fires once per change with the new item already selected, as in co4.
		if(e.getStateChange()==ItemEvent.DESELECTED){
		
			String name=p3c1.getSelectedItem().toString();//返回选择项的值。
			if(name.equals("turn off backlight")){
				setTextLabel(false);
				sendStr="$BLAdjoff$";
				setButtonEnable(false);
			}else if(name.equals("activate backlight")){
				setTextLabel(false);
				sendStr="$BLAdjOn$";
				setButtonEnable(false);
				setTextLabel(false);
			}else if(name.equals("Hide All")||name.equals("Display All")){
				setTextLabel(false);
				sendStr="$Disp$";
				setButtonEnable(false);
				setTextLabel(false);
				cmdcode="08";
			}
			else if(name.equals("Hide/Display All")||name.equals("Display All")){
				setTextLabel(false);
				sendStr="$Disp$";
				setButtonEnable(false);
				setTextLabel(false);
				cmdcode="08";
			}
			else if(name.equals("Disp Temp in row")){
				setTextLabel(false);
				setButtonEnable(false);
				p3c3.setEnabled(true);
				
				setTextLabel(false);
				cmdcode="07";
				getP3c();
			}else if(name.equals("About Me")){
				setTextLabel(false);
				sendStr="$V$";
				setButtonEnable(false);
				setTextLabel(false);
				cmdcode="01";
			}else if(name.equals("Set Blacklight")){
				setTextLabel(false);
				setButtonEnable(false);
				setTextLabel(false);
			}else if(name.equals("Set Contrast")){
				setTextLabel(false);
				
				setButtonEnable(false);
				
				setTextLabel(false);
			}else if(name.equals("Edit A Text")){
				setTextLabel(false);
				
				setButtonEnable(true);
				
				sendStr="sets";
				cmdcode="04";
				
				getP3c();
			}
			else if(name.equals("Set Time")){
				
				p3f1.setEnabled(false);
				p3c3.setEnabled(false);

				setTextLabel(false);
				p3f1.setText("");
			}else if(name.equals("Receive Time")){
				setButtonEnable(false);
				sendStr="$T$";
			}
			else if(name.equals("Receive Date")){
				setButtonEnable(false);
				sendStr="$D$";
			}
			else if(name.equals("Retrieve Temp")){
				setButtonEnable(false);
				sendStr="$TEMP$";
				cmdcode="02";
			}
			else if(name.equals("Contrast Readout")){
				setButtonEnable(false);
				sendStr="$CON$";
				cmdcode="05";
			}
			else if(name.equals("Backlight Readout")){
				setButtonEnable(false);
				sendStr="$BAK$";
				cmdcode="06";
			}
			else if(name.equals("Send Memo to MCU")){
				setButtonEnable(false);
				p3c3.removeAllItems();
				cmdcode="09";
			}
			else if(name.equals("Backlight Off/On")){
				cmdcode="10";
			}
			else if(name.equals("Temp in °C")){
				cmdcode="11";
			}
			else if(name.equals("Temp in °F")){
				cmdcode="12";
			}
			else if(name.equals("Tips Display")){
				cmdcode="13";
			}
			
		}
	}
	
	
/**
 * Closes the port; any error, including a null port, is ignored.
 */
public void closePort(){try{serialPort.close();}catch(Exception e){}}
	public void p3btn_button(ActionEvent e){
	
		// Stops before sending anything while the placeholder is selected.
		if(p3c1.getSelectedItem().equals("Select:")){
			JOptionPane.showMessageDialog(this,"Please select command Type!!!","Info",JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// cmdcode values are distinct, so at most one of these blocks matches on each press.
		if(cmdcode.equals("01")){
			WritePortData(cxabout);
		}
		if(cmdcode.equals("02")){
			WritePortData(cxreturntemp);
		}
		if(cmdcode.equals("06")){
			WritePortData(cxbacklight);
		}
		if(cmdcode.equals("11")){
			WritePortData(cxtempc);
		}
		if(cmdcode.equals("12")){
			WritePortData(cxtempf);
		}
		if(cmdcode.equals("05")){
			WritePortData(cxcontrast);
		}
		if(cmdcode.equals("13")){
			WritePortData(cxxt);
		}
		// Sends 0xfe 100, then toggles the preview: the first press saves and blanks all four
		// rows, the next restores them and picks a black-blue background if the backlight is off,
		// otherwise the slider's blue.
		if(cmdcode.equals("08")){
			try{
				outputStream = serialPort.getOutputStream();
				outputStream.write(0xfe);
				outputStream.write(100);
				if(isblack==0){
					 isblack=1;
		             f.repaint();
		              dp.repaint();
		            cstr1=f.row1;
		            cstr2=f.row2;
		            cstr3=f.row3;
		            cstr4=f.row4;
		            f.row1="";
		            f.row1text="";
		            f.row1pos=0;
		            f.row2="";
		            f.row2text="";
		            f.row2pos=0;
		            f.row3="";
		            f.row3text="";
		            f.row4="";
		            f.row4text="";
				}else{
					isblack=0;
					f.dp.setBackground(new Color(54, 0, islightoff==1?0:js02.getValue()));
		            f.row1=cstr1;
		            f.row1text=cstr1;
		            f.row1pos=0;
		            f.row2=cstr2;
		            f.row2text=cstr2;
		            f.row2pos=0;
		            f.row3=cstr3;
		            f.row3text=cstr3;
		            f.row3pos=0;
		            f.row4=cstr4;
		            f.row4text=cstr4;
		            f.row4pos=0;
					f.repaint();  
					dp.repaint();              

				}
			}catch(Exception e1){
				
			}

		}
		// Writes 0xfe 0x57 and the chosen row number; with no row selected the parse fails and
		// nothing more is sent.
		if(cmdcode.equals("07")){
			try{
				// Uses the outputStream field that connectPort set when the port opened.
				outputStream.write(0xfe);
				outputStream.write(0x57);
				outputStream.write(Integer.parseInt(p3c3.getSelectedItem().toString()));
				outputStream.flush();
				}catch(Exception e1){
				
			}
		}
		
		// Sends p3f1's text to the chosen row: the device gets the text padded or cut to the row
		// width, while the preview keeps the full text and scrolls it if longer.
		if(cmdcode.equals("04"))
		{
			int speed=Integer.parseInt(co1.getSelectedItem().toString());
			int len=p3f1.getText().length();
			String text="";
			if(screensize==1){
			text=fit16(p3f1.getText());
			}
			else{
				text=fit20(p3f1.getText());
			}
			// Text of 500 or more characters is cut to 500 in the field and nothing is sent;
			// pressing Send again sends the cut text.
			if(len>=500){
				JOptionPane.showMessageDialog(this,"Sorry, the text you entered has exceeded 500 characters.","Error",JOptionPane.INFORMATION_MESSAGE);
				p3f1.setText(p3f1.getText().substring(0,500));
				return;
			}
			else{
				String rows=p3c3.getSelectedItem().toString();
				if(rows.equals("1")){
					f.row1=p3f1.getText();
					f.row1text=p3f1.getText();
					f.row1pos=0;
		            f1.setText(p3f1.getText());
					if(screensize==1){
		            // The preview scrolls only when the text is wider than the row, 17 or more
		            // characters here and 21 or more in 4*20.
		            if(f.row1.length()<17){
		            	dp.tme1.stop();
		            }else{
		            	dp.tme1.start();
		            }
					}else{
						  if(f.row1.length()<21){
				            	dp.tme1.stop();
				            }else{
				            	dp.tme1.start();
				            }
					}
					// Frame 0xfe 0x47 1, the row number, then the text bytes in the platform
					// default charset.
					try{
						outputStream.write(0xfe);
						outputStream.write(0x47);
						outputStream.write(1);
						outputStream.write(Integer.parseInt(p3c3.getSelectedItem().toString()));
						outputStream.write(text.getBytes());
						outputStream.flush();
					   }catch(Exception e1){
						
					   }
				}
				else if(rows.equals("2")){
					f.row2=p3f1.getText();
					f.row2text=p3f1.getText();
					f.row2pos=0;
		            f2.setText(p3f1.getText());
					if(screensize==1){
		                if(f.row2.length()<17){
		                	dp.tme2.stop();
		                }else{
		                	dp.tme2.start();
		                }
					}
					else{
						if(f.row2.length()<21){
		                	dp.tme2.stop();
		                }else{
		                	dp.tme2.start();
		                }
					}
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(Integer.parseInt(p3c3.getSelectedItem().toString()));
							outputStream.write(text.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
					}
				else if(rows.equals("3")){
					// Rows 3 and 4 are offered only in 4*20 mode, so the 20-character test is used
					// without a size check.
					f.row3=p3f1.getText();
					f.row3text=p3f1.getText();
					f.row3pos=0;
		            ff1.setText(p3f1.getText());
		                if(f.row3.length()<21){
		                	dp.tme3.stop();
		                }else{
		                	dp.tme3.start();
		                }
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(Integer.parseInt(p3c3.getSelectedItem().toString()));
							outputStream.write(text.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
					}
				else if(rows.equals("4")){
					f.row4=p3f1.getText();
					f.row4text=p3f1.getText();
					f.row4pos=0;
		            ff2.setText(p3f1.getText());
		                if(f.row4.length()<21){
		                	dp.tme4.stop();
		                }else{
		                	dp.tme4.start();
		                }
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);

							outputStream.write(Integer.parseInt(p3c3.getSelectedItem().toString()));
							outputStream.write(text.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
					}
			}
			      
			// All four timers take the new delay, including rows this command did not change.
			dp.tme1.setDelay(speed);
			dp.tme2.setDelay(speed);
			dp.tme3.setDelay(speed);
			dp.tme4.setDelay(speed);
		}
		else{
			// Every command other than 04 stops all four scroll timers, including 09 and 10 below.
			timeStop();
		}
		// First rewrites note.txt with up to ten memo lines, each fitted to 16 characters and
		// ended by CRLF; lines that do not exist throw inside the loop and are skipped.
		if(cmdcode.equals("09")){
			try{
			PrintWriter output=new PrintWriter("note.txt");
			
			for(int i=0;i<10;i++){
				try{
			int  start=a1.getLineStartOffset(i);
			int  end=a1.getLineEndOffset(i);
			// A last line with text has no newline for end-1 to drop.
			if(end>start&&end==a1.getText().length()) end++;

			//Returns the text associated with the given range
			
			String strr02=a1.getText().substring(start,end-1);
			// fit16 is used here in both sizes, so a 4*20 row is saved cut to 16 characters.
			strr02=fit16(strr02);
			strr02=strr02+"\r\n";
			output.write(strr02);
			
				}catch(Exception ee){
					
				}

			}
			output.flush();
			output.close();
			}catch(IOException ee){
				JOptionPane.showMessageDialog (this,"Error");
			}
			// note.txt has already been rewritten, so an empty memo leaves an empty file before
			// this message.
			int len=a1.getText().length();
			if(len<=0){
				JOptionPane.showMessageDialog(this, "Sorry, Please enter the text.", "Error", JOptionPane.INFORMATION_MESSAGE);
				a1.requestFocus();
				return;
			}
			
					if(screensize==1){
							a1.setText(a1.getText()+"\r");

						// line counts from 1; each memo line goes out as 0xfe 0x48 1, the line
						// number, then the fitted text.
						int line=0;
			for(int i=0;i<10;i++){
				line=i+1;
							try{
				int  start=a1.getLineStartOffset(i);
				int  end=a1.getLineEndOffset(i);

				//Returns the text associated with the given range
				
				String str=a1.getText().substring(start,end-1);
					str=fit16(str);
				try{
					Thread.sleep(10);
				}
				catch(Exception e1){
					
				}
						// A missing line throws before this write, and the catch below handles it.
						outputStream=serialPort.getOutputStream();
						outputStream.write(0xfe);
						outputStream.write(0x48);
						outputStream.write(1);
							outputStream.write(line);
					   outputStream.write(str.getBytes());
					   outputStream.flush();
							}catch(Exception ee){
								try{
									 // missing display rows are sent as blank lines
									 if (line==2||line==1)
									 {Thread.sleep(10);
									String str= fit16(" ");
									outputStream=serialPort.getOutputStream();
									outputStream.write(0xfe);
								outputStream.write(0x48);
								outputStream.write(1);
								outputStream.write(line);
								outputStream.write(str.getBytes());
								outputStream.flush();
									 }
								}catch(Exception e1){
									
								}
							}
			}
			
			
			// Removes the "\r" appended above, so the memo text is back to what the user typed.
			a1.setText(a1.getText().substring(0, a1.getText().length()-1));
					}
					else{

						a1.setText(a1.getText()+"\r");
			int line=0;
			
			for(int i=0;i<10;i++){
				line=line+1;
							try{
				int  start=a1.getLineStartOffset(i);
				int  end=a1.getLineEndOffset(i);

				//Returns the text associated with the given range
				
				String str=a1.getText().substring(start,end-1);
					str=fit20(str);
				try{
					Thread.sleep(10);
				}
				catch(Exception e1){
					
				}
						outputStream=serialPort.getOutputStream();
						outputStream.write(0xfe);
						outputStream.write(0x48);
						outputStream.write(1);
						outputStream.write(line);
						// The header is flushed and followed by a 10 ms pause before the text
						// bytes are written.
						outputStream.flush();
						System.out.println(line+":"+str+str.length());
						
						try
						{					
								Thread.sleep(10);
						}
							catch(Exception e1)
							{
							
							}
		
						
					   outputStream.write(str.getBytes());

							}catch(Exception ee){
								try{
									// missing display rows are sent as blank lines
									if (line==1||line==2 || line==3 || line==4 )
									 {
									Thread.sleep(10);
									String str= fit20(" ");
									outputStream=serialPort.getOutputStream();
									outputStream.write(0xfe);
								outputStream.write(0x48);
								outputStream.write(1);
								outputStream.write(line);
					
								outputStream.write(str.getBytes());
								outputStream.flush();
								  System.out.println(line+":"+str+str.length());
									 }
								}catch(Exception e1){
									
								}
							}
			}
			
			a1.setText(a1.getText().substring(0, a1.getText().length()-1));
			}
				
			}

		if(cmdcode.equals("10")){
			
     		// islightoff toggles on each press. Off sends 0xfe, 0x46; on sends 0xfe, 0x42, 0 and
     		// restores the preview blue from the backlight slider.
     		if(islightoff==0)
			{
				// islightoff changes before the write, so the toggle state flips even if the port
				// write fails.
				try{
				islightoff=1;
			outputStream = serialPort.getOutputStream();		
			outputStream.write(0xfe);
				outputStream.write(0x46);
	
			f.dp.setBackground(new Color(54, 0, 0));
			f.repaint();
			dp.repaint();
			}catch(Exception ee)
					
			{
			}
			}
			else{
				try{
				islightoff=0;
			outputStream = serialPort.getOutputStream();		
			
					outputStream.write(0xfe);
				outputStream.write(0x42);
				outputStream.write(0);
	
				f.dp.setBackground(new Color(54, 0,js02.getValue()));
				f.repaint();
				dp.repaint();
			}catch(Exception ee)
					
			{
			}
			}
		
		}
		
	// Repaints after every command so the preview reflects rows and colours changed above.
	f.repaint();
			dp.repaint();
	}
	
	/**
	 * Clears version so a previous device's reply cannot unlock the memo, then opens the newly
	 * chosen port unless it is the placeholder; Start is enabled even if opening failed.
	 */
	public void p2c(ItemEvent e){
		version="";
		portName=p2c.getSelectedItem().toString();
		if(e.getStateChange()==ItemEvent.DESELECTED&&!portName.equals("select")){	
				connectPort();
				p3b1.setEnabled(true);
				}
		
	}
	
	/**
	 * Lists serial ports only, after the "select" placeholder; the local portId hides the field of
	 * the same name.
	 */
	public void getPort(){
	
	portList = CommPortIdentifier.getPortIdentifiers();
	 CommPortIdentifier portId=null;
	 p2c.addItem("select");
	 while(portList.hasMoreElements()){
		 portId=(CommPortIdentifier)portList.nextElement();
		 if(portId.getPortType()==CommPortIdentifier.PORT_SERIAL){
		 p2c.addItem(portId.getName());
		 }
	 }
	}
	
	/**
	 * Scroll delays in milliseconds, stored as strings and parsed with Integer.parseInt by OK,
	 * Apply and Send.
	 */
	public void load_speed(){
				co1.addItem("100");
				co1.addItem("200");
				co1.addItem("300");
				co1.addItem("400");
				co1.addItem("500");
				co1.addItem("600");
				co1.addItem("700");
				co1.addItem("800");
				co1.addItem("900");
				co1.addItem("1000");
				co1.addItem("1500");
				co1.addItem("2000");
				co1.addItem("2500");
				co1.addItem("3000");
				co1.addItem("3500");
				co1.addItem("4000");
				co1.addItem("4500");
				co1.addItem("5000");
			}
	
	/**
	 * Fills co2, which is never added to a panel.
	 */
	public void load_contrast(){
				co2.addItem("0");
				co2.addItem("1");
				co2.addItem("2");
				co2.addItem("3");
				co2.addItem("4");
				co2.addItem("5");
				co2.addItem("6");			
				co2.addItem("7");		
				co2.addItem("8");			
				co2.addItem("9");
	
			}
	
	public void load_backlight(){
				co3.addItem("0");
				co3.addItem("1");
				co3.addItem("2");
				co3.addItem("3");
				co3.addItem("4");
				co3.addItem("5");
				co3.addItem("6");			
				co3.addItem("7");		
				co3.addItem("8");			
				co3.addItem("9");
	
			}
	
	/**
	 * Applies the row fields: each row shorter than the width is padded for both preview and
	 * device, and a longer row is kept whole, sent whole and scrolled.
	 */
	public void b3_button(ActionEvent e){
		
				// The scroll delay is applied before the rows, to all four timers.
				int speed=Integer.parseInt(co1.getSelectedItem().toString());
				dp.tme1.setDelay(speed);
				dp.tme2.setDelay(speed);
				dp.tme3.setDelay(speed);
				dp.tme4.setDelay(speed);
				if(screensize==1){
				f.row1=f1.getText();
				f.row1text=f1.getText();
				f.row1pos=0;
				// "HELLO" becomes "HELLO" plus 11 spaces; a 20-character row stays 20 characters,
				// is sent as 20 bytes, and starts tme1 because 20 >= 17.
				if(f.row1.length()<16){
				f.row1=fit16(f1.getText()); 
				f.row1text=fit16(f1.getText()); 
				}
				// Writes straight to the outputStream field; with no port connected the write
				// throws and is ignored, and the preview still updates.
				try{
					outputStream.write(0xfe);
					
					outputStream.write(0x47);
					outputStream.write(1);
					outputStream.write(1);
					outputStream.write(f.row1.getBytes());
					outputStream.flush();
				   }catch(Exception e1){
					
				   }
				f.row2=f2.getText();
				f.row2text=f2.getText();
				f.row2pos=0;
				if(f.row2.length()<16){
				f.row2=fit16(f2.getText()); 
				f.row2text=fit16(f2.getText()); 
				}
				try{
					outputStream.write(0xfe);
					outputStream.write(0x47);
					outputStream.write(1);
					outputStream.write(2);
					outputStream.write(f.row2.getBytes());
					outputStream.flush();
				   }catch(Exception e1){
					
				 }
				  if(f.row1.length()<17){
				            	dp.tme1.stop();
				            }else{
				            	dp.tme1.start();
				            } 
				  if(f.row2.length()<17){
				            	dp.tme2.stop();
				            }else{
				            	dp.tme2.start();
				            }
				}else{
					// In 4*20 mode all four rows are applied, each checked against 20 characters
					// for padding and 21 for scrolling.
					f.row1=f1.getText();
					f.row1text=f1.getText();
					f.row1pos=0;
					if(f.row1.length()<20){
					f.row1=fit20(f1.getText()); 
					f.row1text=fit20(f1.getText()); 
					}
					try{
						outputStream.write(0xfe);
						outputStream.write(0x47);
						outputStream.write(1);
						outputStream.write(1);
						outputStream.write(f.row1.getBytes());
						outputStream.flush();
						   }catch(Exception e1){
							
						   }
					  if(f.row1.length()<21){
					            	dp.tme1.stop();
					            }else{
					            	dp.tme1.start();
					            } 
						f.row2=f2.getText();
						f.row2text=f2.getText();
						f.row2pos=0;
						if(f.row2.length()<20){
						f.row2=fit20(f2.getText()); 
						f.row2text=fit20(f2.getText()); 
						}
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(2);
							outputStream.write(f.row2.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
						if(f.row2.length()<21){
			                	dp.tme2.stop();
			                }else{
			                	dp.tme2.start();
			                }	
						
						f.row3=ff1.getText();
						f.row3text=ff1.getText();
						f.row3pos=0;
						if(f.row3.length()<20){
						f.row3=fit20(ff1.getText()); 
						f.row3text=fit20(ff1.getText()); 
						}
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(3);
							outputStream.write(f.row3.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
						if(f.row3.length()<21){
			                	dp.tme3.stop();
			                }else{
			                	dp.tme3.start();
			                }	
						
						f.row4=ff2.getText();
						f.row4text=ff2.getText();
						f.row4pos=0;
						if(f.row4.length()<20){
						f.row4=fit20(ff2.getText()); 
						f.row4text=fit20(ff2.getText()); 
						}
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(4);
							outputStream.write(f.row4.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
						if(f.row4.length()<21){
			                	dp.tme4.stop();
			                }else{
			                	dp.tme4.start();
			                }	
				}
				f.repaint();
				dp.repaint();
			}
	
	public void f1_change(KeyEvent e){
			}
	
	/**
	 * Whenever a key is pressed with 40 or more characters already in row 2, the field is cut to
	 * its first 40.
	 */
	public void f2_change(KeyEvent e){
				int len=f2.getText().length();
				if(len>=40){
					f2.setText(f2.getText().substring(0,40));
				}
			}
	/**
	 * Same steps as Apply, then hides the window and records the hide in isdisp.
	 */
	public void b1_button(ActionEvent e){
				int speed=Integer.parseInt(co1.getSelectedItem().toString());
				dp.tme1.setDelay(speed);
				dp.tme2.setDelay(speed);
				dp.tme3.setDelay(speed);
				dp.tme4.setDelay(speed);
				if(screensize==1){
				f.row1=f1.getText();
				f.row1text=f1.getText();
				f.row1pos=0;
				if(f.row1.length()<16){
				f.row1=fit16(f1.getText()); 
				f.row1text=fit16(f1.getText()); 
				}	
				try{
					outputStream.write(0xfe);
					
					outputStream.write(0x47);
					outputStream.write(1);
					outputStream.write(1);
					outputStream.write(f.row1.getBytes());
					outputStream.flush();
				   }catch(Exception e1){
					
				   }
				f.row2=f2.getText();
				f.row2text=f2.getText();
				f.row2pos=0;
				if(f.row2.length()<16){
				f.row2=fit16(f2.getText()); 
				f.row2text=fit16(f2.getText()); 
				}
				try{
					outputStream.write(0xfe);
					outputStream.write(0x47);
					outputStream.write(1);
					outputStream.write(2);
					outputStream.write(f.row2.getBytes());
					outputStream.flush();
				   }catch(Exception e1){
					
				 }
				  if(f.row1.length()<17){
				            	dp.tme1.stop();
				            }else{
				            	dp.tme1.start();
				            } 
				  if(f.row2.length()<17){
				            	dp.tme2.stop();
				            }else{
				            	dp.tme2.start();
				            }
				}else{
					f.row1=f1.getText();
					f.row1text=f1.getText();
					f.row1pos=0;
					if(f.row1.length()<20){
					f.row1=fit20(f1.getText()); 
					f.row1text=fit20(f1.getText()); 
					}
					try{
						outputStream.write(0xfe);
						outputStream.write(0x47);
						outputStream.write(1);
						outputStream.write(1);
						outputStream.write(f.row1.getBytes());
						outputStream.flush();
						   }catch(Exception e1){
							
						   }
					  if(f.row1.length()<21){
					            	dp.tme1.stop();
					            }else{
					            	dp.tme1.start();
					            } 
						f.row2=f2.getText();
						f.row2text=f2.getText();
						f.row2pos=0;
						if(f.row2.length()<20){
						f.row2=fit20(f2.getText()); 
						f.row2text=fit20(f2.getText()); 
						}
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(2);
							outputStream.write(f.row2.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
						if(f.row2.length()<21){
			                	dp.tme2.stop();
			                }else{
			                	dp.tme2.start();
			                }	
						
						f.row3=ff1.getText();
						f.row3text=ff1.getText();
						f.row3pos=0;
						if(f.row3.length()<20){
						f.row3=fit20(ff1.getText()); 
						f.row3text=fit20(ff1.getText()); 
						}
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(3);
							outputStream.write(f.row3.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
						if(f.row3.length()<21){
			                	dp.tme3.stop();
			                }else{
			                	dp.tme3.start();
			                }	
						
						f.row4=ff2.getText();
						f.row4text=ff2.getText();
						f.row4pos=0;
						if(f.row4.length()<20){
						f.row4=fit20(ff2.getText()); 
						f.row4text=fit20(ff2.getText()); 
						}
						try{
							outputStream.write(0xfe);
							outputStream.write(0x47);
							outputStream.write(1);
							outputStream.write(4);
							outputStream.write(f.row4.getBytes());
							outputStream.flush();
						   }catch(Exception e1){
							
						   }
						if(f.row4.length()<21){
			                	dp.tme4.stop();
			                }else{
			                	dp.tme4.start();
			                }	
				}
				f.repaint();
				dp.repaint();
				this.setVisible(false);
				isdisp=1;
			}
	
	public void b2_button(ActionEvent e){
				this.setVisible(false);
			}
	
	/**
	 * Closes any open port, opens portName with owner "ReadComm" and a 2000 ms wait, sets 9600
	 * baud, 8 data bits, 1 stop bit and parity 0, then registers this object for events.
	 */
	public void connectPort(){
				if(serialPort!=null) serialPort.close();
					try{
			     portId=CommPortIdentifier.getPortIdentifier(portName);
				 serialPort=(SerialPort)portId.open("ReadComm",2000);
				 p3f2.setText(portName+" Success\n");
				 
				 }
				catch(Exception ee){	
				// On failure serialPort becomes null, so the next step throws and a second dialog
				// asks for a connection.
				JOptionPane.showMessageDialog(this,ee.toString(),"Message",JOptionPane.INFORMATION_MESSAGE); 	
				p3f2.setText(portName+" failure"+"\n");
				serialPort=null;
				}
					try{
				serialPort.setSerialPortParams(9600,8,1,0);
				 }
				catch(Exception ee){
					JOptionPane.showMessageDialog(this,"Please connect serial port first!","Message",JOptionPane.INFORMATION_MESSAGE); 
				
				}
				try{
					inputStream=serialPort.getInputStream(); 	
					outputStream=serialPort.getOutputStream();
					// Registers serialEvent; the DATA_AVAILABLE events it handles arrive only
					// after notifyOnDataAvailable(true) below.
					serialPort.addEventListener(this);
					 }
					catch(Exception e){}
				if(serialPort!=null) serialPort.notifyOnDataAvailable(true);
			}
	
	public void WritePortData(String str) {   
	
					 // Encodes the string with the platform default charset; failures, including
					 // no open port, are shown in a dialog.
					 try   {   
				 outputStream = serialPort.getOutputStream();   
				 OutputStreamWriter outs=new OutputStreamWriter(outputStream);
				 BufferedWriter bw=new BufferedWriter(outs);   
				 bw.write(str);   
				 bw.flush();   
				 bw.close();   
				}   
				catch (Exception ee)   
				{  
				JOptionPane.showMessageDialog(this,ee.toString(),"Message",JOptionPane.INFORMATION_MESSAGE); 	
					 
					}   
				}
	/**
	 * Sends one row as 0xfe 0x47 1, the line number and the raw text bytes, without padding;
	 * errors are ignored.
	 */
	public void WritePortStr(int line,String str) {   
		
		 try   {   
			 		outputStream.write(0xfe);
					outputStream.write(0x47);
					outputStream.write(1);


					outputStream.write(line);
					outputStream.write(str.getBytes());
					outputStream.flush();
				   }catch(Exception e1){
					
				   }   
				}   
				

	public void serialEvent(SerialPortEvent event){
	
				// Status events are ignored; only DATA_AVAILABLE is processed.
				switch(event.getEventType()){
				case SerialPortEvent.BI:
				case SerialPortEvent.OE:
				case SerialPortEvent.FE:
				case SerialPortEvent.PE:
				case SerialPortEvent.CD:
				case SerialPortEvent.CTS:
				case SerialPortEvent.DSR:
				case SerialPortEvent.RI:
				case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
					break;
				case SerialPortEvent.DATA_AVAILABLE:
				// A reply is taken as at most 21 bytes. Each read goes on where the last chunk ended.
				byte[] readBuffer=new byte[21];
				// got is the index where the next chunk goes; bytes that arrive after available()
				// reaches zero come in a later event.
				int got=0;
				try{
				while(inputStream.available()>0&&got<readBuffer.length){
					got+=inputStream.read(readBuffer,got,readBuffer.length-got);
					
				}
				// Any reply stops scrolling of rows 1 and 2, leaving those preview rows where they
				// are.
				dp.tme1.stop();
				dp.tme2.stop();
				
				// trim() also removes the zero bytes left in the unused end of the buffer. ISO-8859-1
				// keeps each byte of the reply as it came, whatever the platform's charset.
				String comStr=new String(readBuffer,"ISO-8859-1").trim();
				// For temperature replies each byte becomes its hex text and then its char again;
				// byte DF becomes the fixed character, so bytes 41 42 yield "AB".
				if(cmdcode.equals("02")){
					comStr	=printHexString(comStr.getBytes("ISO-8859-1"));			
					System.out.println(comStr);
					// Trailing empty strings from the final space are dropped by split; an empty
					// reply gives one empty string, parseInt throws, and the reply is discarded.
					String[] coms=comStr.split(" ");
					
					
					String gg="";
					for(int i=0;i<coms.length;i++){
						String str=coms[i];
						if(str.equals("DF")){
						System.out.println("有特殊字符啦");
						gg+="\u9024";
						}
						else{
							 int k=Integer.parseInt(coms[i],16);
								gg+=String.valueOf((char)k);
						}
						comStr=gg;
						
					}
				}

				// A version reply only sets version and the memo's enablement. Any other reply is
				// shown as preview row 1.
				if(disporder.equals("getversion")){
				// Uses the platform default charset here, unlike comStr, and applies the same
				// checks as p3b1_button.
				String	co =new String(readBuffer).trim();
				version=co;
			
				if(screensize==1){
					if(co.equals("16020201000")){
						
						a1.setEnabled(false);
						a1.setBackground(new Color(227, 230, 227));
					}
					else if(co.equals("16020202000")){
						a1.setEnabled(true);
					}
				}
				else{
					if(co.equals("20040202000")){
						a1.setEnabled(true);
					}
					else{
						
						a1.setEnabled(false);
						a1.setBackground(new Color(227, 230, 227));
					}
				}
				
				}
				else{
				// The reply replaces preview row 1 but leaves row1pos unchanged.
				f.row1=comStr;
				f.row1text=comStr;
				f.repaint();
				}
				
				}catch(Exception e){
				}
				
				break;	
			}
			}
	
	public void setCloseOrder(){
		try{
			// Sends cxxt on the current outputStream; with no port or a failed write nothing
			// happens.
			outputStream.write(cxxt);
			outputStream.flush();
		}catch(Exception e){}
	}
	
	/**
	 * Pads with spaces to 16 characters or keeps only the first 16: "HELLO" gets 11 spaces, ""
	 * becomes 16 spaces, and null throws.
	 */
	public String fit16(String stri){
		
			int len=stri.length();
			if(len<16){
			for(int i=stri.length();i<16;i++){
				stri=stri+" ";
			}
			
			}
			else{
			stri=stri.substring(0,16);
			}

		
		return stri;
	}
	
	/**
	 * Same as fit16 with width 20: "HELLO" gets 15 spaces, longer text is cut to 20.
	 */
	public String fit20(String stri){
		
		int len=stri.length();
		if(len<20){
		for(int i=stri.length();i<20;i++){
			stri=stri+" ";
		}
		
		}
		else{
		stri=stri.substring(0,20);
		}

	
	return stri;
}
	
	
public String printHexString( byte[] b) { 
	  String str="";
	 // Each byte becomes two uppercase hex digits and a space, so {0x0A, 0xFF} gives "0A FF " with
	 // a trailing space.
	 for (int i = 0; i < b.length; i++) { 
	   String hex = Integer.toHexString(b[i] & 0xFF); 
	   if (hex.length() == 1) { 
	     hex = '0' + hex; 
	   } 
	   str+=hex.toUpperCase()+" ";
	  } 
	 return str;
	 } 


/**
 * Sends a fixed command frame; any failure, including no open port, is ignored silently.
 */
public void WritePortData(byte[] aa) {

	try {
		 outputStream = serialPort.getOutputStream();   
	outputStream.write(aa);
	outputStream.flush();
	}catch(Exception ee){}
   
	 
	}
/**
 * Row choices match the display: 1 and 2 for 2*16, 1 to 4 for 4*20.
 */
public void getP3c(){
	p3c3.removeAllItems();
	if(screensize==1){
		p3c3.addItem("1");
		p3c3.addItem("2");
	}
	else{
		p3c3.addItem("1");
		p3c3.addItem("2");
		p3c3.addItem("3");
		p3c3.addItem("4");
	}

}
/**
 * Stops all four scroll timers; any error, such as missing timers, is ignored.
 */
public void timeStop(){
	try{
		dp.tme1.stop();
		dp.tme2.stop();
		dp.tme3.stop();
		dp.tme4.stop();
	}catch(Exception e){}

}
}
