/*
 * Shows a centred borderless window with a version label and an image while the application object
 * is built, then hides it; ShowMainForm separately creates the main frame by reflection and
 * centres it on screen.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow implements DataConst {
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();

  public void ShowMainForm(){
    JFrame mainFrame;

    try {
      // Any failure to load or instantiate the class is printed and the method returns without
      // showing a frame.
      mainFrame = (JFrame) Class.forName("torrolio.FrameSeqSet").newInstance();
    } catch (Exception e){
      System.out.println("e:"+e);
      return;
    }

    mainFrame.setSize(600, 650);
    mainFrame.validate();

    // center frame
    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameDim = mainFrame.getSize();
    // For a 600 by 650 frame on a 1920 by 1080 screen this gives (660, 215).
    mainFrame.setLocation((scrDim.width-frameDim.width)/2, (scrDim.height-frameDim.height)/2);
    mainFrame.setVisible(true);

  }


  public SplashScreen(){
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  static public void showSplash(){
    SplashScreen ss = new SplashScreen();
    // Packing first gives getSize the real window size for centring.
    ss.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension windowSize = ss.getSize();
    ss.setLocation((screenSize.width-windowSize.width)/2, (screenSize.height-windowSize.height)/2);
    ss.setVisible( true );

    // The splash is visible only while this constructor runs on the calling thread.
    new OligoWizApplication();

    ss.setVisible( false );

  }

  private void jbInit() throws Exception {
    jPanel1.setLayout(borderLayout1);
    jLabel1.setText(OLIGOWIZVERSION);
    jLabel2.setIcon(new ImageIcon(SplashScreen.class.getResource("oligowizsplash.gif")));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(jLabel1, null);
    jPanel1.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jLabel2, null);
  }
}
