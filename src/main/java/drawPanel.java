import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The LCD preview that mainFrame shows; it opens the settings window lcdSet.
 */
public class drawPanel extends JPanel{
	public mainFrame f=null;
	public lcdSet ls=null;
	/**
	 * 1 means 2*16, 2 means 4*20.
	 */
	public int screensize=1;
	/**
	 * Shade of the text, 20 to 230, set by the contrast slider.
	 */
	public int colorset=230;
	// Each timer scrolls one row by one character a tick; 500 ms is the Scroll Interval's default.
	public Timer tme1=new Timer(500,new ActionListener(){
		public void actionPerformed(ActionEvent e){tme1_button(e);}
	});
	public Timer tme2=new Timer(500,new ActionListener(){
		public void actionPerformed(ActionEvent e){tme2_button(e);}
	});
	public Timer tme3=new Timer(500,new ActionListener(){
		public void actionPerformed(ActionEvent e){tme3_button(e);}
	});
	public Timer tme4=new Timer(500,new ActionListener(){
		public void actionPerformed(ActionEvent e){tme4_button(e);}
	});

	public drawPanel(mainFrame f){
		this.f=f;
		this.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){click_button(e);}
		});
		ls=new lcdSet(f,this);
		ls.setVisible(true);
	}

	public void tme1_button(ActionEvent e){
		f.row1pos=(f.row1pos+1)%f.row1text.length();
		f.row1=scroll(1,f.row1text,f.row1pos);
	}
	public void tme2_button(ActionEvent e){
		f.row2pos=(f.row2pos+1)%f.row2text.length();
		f.row2=scroll(2,f.row2text,f.row2pos);
	}
	public void tme3_button(ActionEvent e){
		f.row3pos=(f.row3pos+1)%f.row3text.length();
		f.row3=scroll(3,f.row3text,f.row3pos);
	}
	public void tme4_button(ActionEvent e){
		f.row4pos=(f.row4pos+1)%f.row4text.length();
		f.row4=scroll(4,f.row4text,f.row4pos);
	}

	/**
	 * Turns the row's whole text left by i characters, sends what shows to the device and repaints.
	 */
	public String scroll(int row,String text,int i){
		String str=text.substring(i)+text.substring(0,i);
		ls.WritePortStr(row,cut(str));
		repaint();
		return str;
	}

	/**
	 * What one row of the display shows: 16 characters, or 20 in 4*20.
	 */
	public String cut(String str){
		return screensize==1?ls.fit16(str):ls.fit20(str);
	}

	public void paintComponent(Graphics g){
		super.paintComponent(g);
		g.setFont(new Font("Monospaced",Font.BOLD,22));
		g.setColor(new Color(colorset,colorset,colorset));
		g.drawString(cut(f.row1),12,24);
		g.drawString(cut(f.row2),12,50);
		if(screensize==2){
			g.drawString(cut(f.row3),12,76);
			g.drawString(cut(f.row4),12,102);
		}
	}

	// A click shows the settings window again once OK or its close box has hidden it.
	public void click_button(MouseEvent e){
		if(ls.isdisp==1){
			ls.setVisible(true);
			ls.isdisp=0;
		}
	}
}
