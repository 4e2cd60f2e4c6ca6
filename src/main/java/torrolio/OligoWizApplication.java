package torrolio;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Title:        OligoWiz Applicaton
 */
public class OligoWizApplication {

  private static String filename="";


  public OligoWizApplication() {
    this.ShowMainForm();
  }

  /**
   * Show the Main Window
   */
  public void ShowMainForm() {
    JFrame frame;
    //Create an instance of frame
    try {
      // The frame is built by name; if that fails, the error is printed and no window opens.
      frame = (JFrame) Class.forName(

        "torrolio.FrameSeqSet"

      ).newInstance();
    }
    catch(Exception e) {
      System.out.println("e:" + e);
      return;
    }
    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from their layout
    SwingUtilities.updateComponentTreeUI(frame);
    frame.pack();
    //Set default size of Main Frame
    frame.setSize(600,600);
    frame.validate();

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centering reads the size after setSize, so it centers the 600x600 window.
    Dimension frameSize = frame.getSize();
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
    // The file is loaded only after the frame is shown. A missing file or a failed load is
    // ignored.
    if ( ! "".equals(filename)) {
      try {
        File f= new File(filename);
        if (f.exists()) {
          ((FrameSeqSet)frame).doLoadFile(f);
        }
      }
      catch(Exception e) {}
    }
  }

  /**
   * Main method called from command line !
   */
  public static void main(String[] args) {
    try  {
      // The first argument is the file to open at start.
      if (args.length > 0) {
        filename = args[0];
      }

      // Do initializations needed for crossplatform use
      ToolBox.globalToolBox.goCrossPlatForm();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Show application
    SplashScreen.showSplash();

  }
}
