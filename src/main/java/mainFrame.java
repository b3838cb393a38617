/*
 * Builds a borderless 289 by 58 window centred on the screen whose only content is a drawPanel
 * constructed with a reference to this frame, alongside the public row texts, positions and colour
 * fields declared here. Dragging with the pointer inside the panel's top-left 20 by 20 pixels
 * moves the window. On closing, the window listener calls setCloseOrder on the panel's ls before
 * the exit-on-close operation ends the JVM, since Swing notifies listeners first. Option pane
 * buttons get French labels in both the constructor and main.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

public class mainFrame extends JFrame{
	drawPanel dp=null;
	public String row1="LCDSmartie      ";
	public String row1text="LCDSmartie      ";
	public int row1pos=0;
	public String row2="Sure Electronics";
	public String row2text="Sure Electronics";
	public int row2pos=0;
	public String row3="Your ideal choice";
	public String row3text="Your ideal choice";
	public int row3pos=0;
	public String row4="Beyond the infinity";
	public String row4text="Beyond the infinity";
	public int row4pos=0;
	/**
	 * The array has one entry, so coloset0 must remain 0 for the lookup below to succeed.
	 */
	public Color colo[]={new Color(0,0,255)};
	public int coloset0=0;
	
	
	public mainFrame() {
		 dp=new drawPanel(this);
		 dp.addMouseMotionListener(new MouseMotionListener()
		 {public void mouseDragged(MouseEvent e) {location_button(e); }
		  public void mouseMoved(MouseEvent e) {}
		 });
        dp.setBorder(new LineBorder(Color.black));
        dp.setBackground(colo[coloset0]);
        this.getContentPane().add(dp);
        // Decoration can only be changed while the frame is not yet displayable, so this must come
        // before setVisible.
        this.setUndecorated(true);
		// French labels for option pane buttons
		try{
			  UIManager.put("OptionPane.cancelButtonText", "Annuler");
			  UIManager.put("OptionPane.noButtonText", "Non");	
			  UIManager.put("OptionPane.okButtonText", "Ok"); 
			  UIManager.put("OptionPane.yesButtonText", "Oui"); 
				}
				catch(Exception e1){}
		 // The size must be set before getWidth and getHeight are read below.
		 this.setSize(289,58); 
		 // center the window on screen
		 int windowWidth=getWidth();
		 int windowHeight=getHeight();
		 Toolkit kit=Toolkit.getDefaultToolkit();
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				w_close(e);
			}
		});
		 Dimension screenSize=kit.getScreenSize();
		 int screenWidth=screenSize.width;
		 int screenHeight=screenSize.height;
		 // With a 1920 by 1080 screen this gives 960-144=816 and 540-29=511, using integer halves
		 // of 289 and 58.
		 setLocation(screenWidth/2-windowWidth/2,screenHeight/2-windowHeight/2);
		 this.setVisible(true);

	}
    /**
     * Runs from windowClosing, ahead of the EXIT_ON_CLOSE shutdown.
     */
    public void w_close(WindowEvent e)
    {dp.ls.setCloseOrder();
    }
	// the undecorated window is moved by dragging its top-left corner
	public void location_button(MouseEvent e)
	{
    // Event coordinates are relative to the panel, and placing the frame origin at the pointer
    // keeps it inside this corner for further drags.
    if(e.getX()<20&&e.getY()<20)
    this.setLocation(e.getXOnScreen(),e.getYOnScreen());
	}
	public static void main(String[] args) {
		mainFrame m=new mainFrame();
		// A relative path resolves against the working directory.
		ImageIcon iconsum=new ImageIcon("images/sure.gif");
		m.setTitle("Sure-LCD V1.1");
		m.validate();
		Image imageS=iconsum.getImage();
		m.setIconImage(imageS);
		// These labels only affect option panes created afterwards.
		try{
			  UIManager.put("OptionPane.cancelButtonText", "Annuler");
			  UIManager.put("OptionPane.noButtonText", "Non");	
			  UIManager.put("OptionPane.okButtonText", "Ok"); 
			  UIManager.put("OptionPane.yesButtonText", "Oui"); 
				}
				catch(Exception ee){System.out.println(ee.toString());}

	}
}
