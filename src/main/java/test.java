/*
 * Opens an 800 by 800 window holding a text area and an OK button. On each typed key, the caret
 * line's text without newlines is measured, and a newline is inserted at the caret once it exceeds
 * 16 characters. The line index and text are printed. The button prints the caret's line index.
 */
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class test extends JFrame {
	private JTextArea a1 = new JTextArea();
    Container con = null;
    JButton b1 = new JButton("OK");
	public test() {
		con = getContentPane();
		// With a null layout, the setBounds calls alone decide where components appear.
		con.setLayout(null);
		a1.setBounds(0, 0, 600, 200);
		a1.setRows(10);
		a1.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){}
			public void keyReleased(KeyEvent e){}
			// Listeners get keyTyped before the text area inserts the character, so the check
			// below sees the text without it.
			public void keyTyped(KeyEvent e){a1_button(e);}
		});
		
		b1.setBounds(10, 300, 60, 60);
		con.add(a1);
		con.add(b1);
		b1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				b1_button(e);	
			}		
		});
		this.setSize(800, 800);
		this.setVisible(true);
	}
	// breaks the current line once it exceeds 16 characters
	public void a1_button(KeyEvent e)
	{int pos=a1.getCaretPosition();
	 int line= 0;
	try {
		line = a1.getLineOfOffset(pos);
		int start=a1.getLineStartOffset(line);
        // The end offset includes the line's trailing newline, except on the last line; it is
        // not counted.
        int end=a1.getLineEndOffset(line);
        String str1=a1.getText().substring(start,end).replace("\n","");
        // Typing a character onto a 17-character line breaks it, so the new character starts the
        // next line.
        if(str1.length()>16)
        a1.insert("\n", a1.getCaretPosition());
        System.out.println("\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd:"+line+" \ufffd\u05b7\ufffd\u03aa:"+str1);}
    catch (Exception ee) {
    	System.out.println(ee);
    }
   // This is reached even when the check above failed.
   if(a1.getLineCount()>=11)System.out.println("\ufffd\u0532\ufffd");
	}
	public void b1_button(ActionEvent e)
	{int pos=a1.getCaretPosition();
	 int line= 0;
	 try {
		// If the offset is rejected, line keeps its value of 0 for the print below.
		line = a1.getLineOfOffset(pos); 
	}
    catch (Exception ee) {
    System.out.println(ee);
    }
  System.out.println("\ufffd\ufffd\u01f0\ufffd\ufffd\u03aa:"+line);
	}
	public static void main(String[] args) {
		new test();
    }
}
