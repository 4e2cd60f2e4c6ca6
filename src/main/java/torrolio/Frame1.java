/*
 * Builds a test window whose buttons and panels sit at fixed pixel bounds under a null layout. The
 * constructor enables window events and calls jbInit; any exception there is printed, and
 * components not yet set up stay unconfigured. Closing the window ends the JVM. Button 1 opens a
 * centred FrameSeqSet window, and button 2 paints a BarVis straight onto jPanel1.
 */
package torrolio;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class Frame1 extends JFrame {
    JPanel contentPane;
    JButton jButton1 = new JButton();
    JPanel jPanel1 = new JPanel();
    JButton jButton2 = new JButton();
    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    /**
     * Placed at fixed bounds next to jPanel3 in jbInit; both are added to the content pane like
     * plain panels.
     */
    private JScoreBar jPanel2 = new JScoreBar();
    private JWeightedScore jPanel3 = new JWeightedScore();
    private JPanel jPanel4 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JButton jButton6 = new JButton();
    private FlowLayout flowLayout1 = new FlowLayout();

    //Construc the frame
    public Frame1() {
	// Needed so processWindowEvent receives window events even though no WindowListener is
	// registered.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	try  {
	    jbInit();
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
    }
    //Component initialization
    private void jbInit() throws Exception  {

	// The cross-platform look and feel is applied; the system one is only printed. If this throws,
	// no later component setup in jbInit runs.
	UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	System.out.println("Native LnF:"+UIManager.getSystemLookAndFeelClassName());

	contentPane = (JPanel) this.getContentPane();
	jButton1.setBounds(new Rectangle(12, 199, 95, 23));
	jButton1.setText("jButton1");
	jButton1.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jButton1_actionPerformed(e);
		}
	    });
	// A null layout means the setBounds rectangles alone decide where each component appears.
	contentPane.setLayout(null);
	this.setSize(new Dimension(500, 400));
	this.setTitle("Frame Title");
	jPanel1.setBounds(new Rectangle(4, 3, 367, 174));
	jButton2.setBounds(new Rectangle(133, 197, 98, 27));
	jButton2.setText("jButton2");
	jButton2.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jButton2_actionPerformed(e);
		}
	    });
	jButton3.setBounds(new Rectangle(13, 361, 75, 23));
	jButton3.setText("jButton3");
	jButton3.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jButton3_actionPerformed(e);
		}
	    });
	jButton4.setBounds(new Rectangle(12, 338, 75, 23));
	jButton4.setText("jButton4");
	jButton4.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jButton4_actionPerformed(e);
		}
	    });
	jButton5.setBounds(new Rectangle(149, 241, 75, 23));
	jButton5.setText("jButton5");
	jButton5.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    jButton5_actionPerformed(e);
		}
	    });
	jPanel2.setBounds(new Rectangle(133, 285, 168, 83));
	jPanel3.setBounds(new Rectangle(332, 225, 112, 87));
	jPanel4.setBorder(BorderFactory.createEtchedBorder());
	jPanel4.setBounds(new Rectangle(24, 238, 99, 56));
	jPanel4.setLayout(flowLayout1);
	jLabel1.setFont(new java.awt.Font("Dialog", 1, 14));
	jLabel1.setText("OligoWiz");
	jButton6.setText("Download");
	contentPane.add(jPanel1, null);
	contentPane.add(jButton4, null);
	contentPane.add(jButton1, null);
	contentPane.add(jButton2, null);
	contentPane.add(jPanel2, null);
	contentPane.add(jPanel3, null);
	contentPane.add(jPanel4, null);
	jPanel4.add(jLabel1, null);
	jPanel4.add(jButton6, null);
	contentPane.add(jButton5, null);
	contentPane.add(jButton3, null);
    }

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
	// The superclass runs first so registered listeners still see the event before exit.
	super.processWindowEvent(e);
	if(e.getID() == WindowEvent.WINDOW_CLOSING) {
	    System.exit(0);
	}
    }

    void jButton1_actionPerformed(ActionEvent e) {
	// packFrame is fixed to true, so pack runs and validate never does.
	JFrame frame = new FrameSeqSet();
	//Validate frames that have preset sizes
	//Pack frames that have useful preferred size info, e.g. from their layout
		frame.setSize(600,600);
	  boolean packFrame = true;
	  if (packFrame) {
	    frame.pack();
	  }
	  else {
	    frame.validate();
	  }
	  //Center the window
	  frame.setSize(600,600);
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension frameSize = frame.getSize();
	  frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	  frame.setVisible(true);
	System.out.println("pressed!!");
    }

    void jButton2_actionPerformed(ActionEvent e) {
    BarVis bv = new BarVis("TABCDEF");
    // The drawing goes to jPanel1's current Graphics and is not kept, so a later repaint of
    // jPanel1 erases it.
    bv.drawBV(jPanel1.getGraphics(), 0, 0, 100, 100, 3, new double[] {1., -2.});
    }

    void jTextField1_actionPerformed(ActionEvent e) {
    System.out.println("changed!!");
    }

    void jButton3_actionPerformed(ActionEvent e) {

    }

    void jButton4_actionPerformed(ActionEvent e) {

    }

    void jButton5_actionPerformed(ActionEvent e) {

    }

}
