/*
 * Shows an about box: a label with OLIGOWIZVERSION, a splash image loaded next to this class, a
 * read-only text area of credits and contact text, and a button that closes the dialog.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

public class DlgAbout extends JDialog implements DataConst {
   private JPanel jPanel1 = new JPanel();
   private JPanel jPanel2 = new JPanel();
   private JButton jButton1 = new JButton();
   private BorderLayout borderLayout1 = new BorderLayout();
   private TitledBorder titledBorder1;
   private JPanel jPanel3 = new JPanel();
   private JTextArea jTextArea1 = new JTextArea();
   private BorderLayout borderLayout4 = new BorderLayout();
   private JLabel jlbAbout = new JLabel();
   private BorderLayout borderLayout3 = new BorderLayout();
   private JPanel jPanel6 = new JPanel();
   private JPanel jPanel5 = new JPanel();
   private JPanel jPanel4 = new JPanel();
   private JLabel jLabel2 = new JLabel();
   private TitledBorder titledBorder2;

   public DlgAbout() {
      // Build errors are printed, not thrown, so a failure leaves a partly built dialog.
      try {
         jbInit();
         customInit();
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }

   //Component initialization
   private void jbInit() throws Exception  {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"About OligoWiz");
      titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"");
      jButton1.setMnemonic('D');
      jButton1.setText("Dismiss");
      // Clicks reach jButton1_actionPerformed through the adapter class below.
      jButton1.addActionListener(new DlgAbout_jButton1_actionAdapter(this));
      jPanel1.setLayout(borderLayout1);
      jPanel1.setBorder(titledBorder1);
      jPanel3.setLayout(borderLayout3);
      // The button background colour and the missing border make the read-only text area blend
      // into the panel.
      jTextArea1.setBackground(UIManager.getColor("Button.background"));
      jTextArea1.setBorder(null);
      jTextArea1.setEditable(false);
      jlbAbout.setText(OLIGOWIZVERSION);
      jPanel5.setLayout(borderLayout4);
      // The image is looked up as a resource in this class's package on the classpath.
      jLabel2.setIcon(new ImageIcon(DlgAbout.class.getResource("oligowizsplash.gif")));
      jLabel2.setBorder(BorderFactory.createLineBorder(Color.black));
      getContentPane().add(jPanel1, BorderLayout.CENTER);
      // Within jPanel3 the image panel goes to NORTH and the version and text panel to CENTER, so
      // the image sits above them.
      jPanel1.add(jPanel3,  BorderLayout.NORTH);
      jPanel3.add(jPanel5, BorderLayout.CENTER);
      jPanel5.add(jPanel6, BorderLayout.NORTH);
      jPanel6.add(jlbAbout, null);
      jPanel5.add(jTextArea1, BorderLayout.CENTER);
      jPanel3.add(jPanel4, BorderLayout.NORTH);
      jPanel4.add(jLabel2, null);
      getContentPane().add(jPanel2,  BorderLayout.SOUTH);
      jPanel2.add(jButton1, null);
   }

   private void customInit() {
      Document d = this.jTextArea1.getDocument();

      String spc = "\n\n";
      String prog = "Programmed by:\n\tAlex Example (Java) - java-dev@oligo.example\n\tSam Sample (Perl) - perl-dev@oligo.example";
      String contact = "Contact:\nWeb:\thttp://www.oligo.example/services/DNAarray/OligoWiz\nemail:\tcontact@oligo.example";
      String third = "This product includes software developed by Arkasoft LLC (http://www.arkasoft.com/).";

      try
      {
         String s = prog + spc + contact + spc + third;
         // The text goes in at offset 0 of the empty document; a failed insert is ignored and
         // leaves the area blank.
         d.insertString(0, s, null);
      }
      catch (Exception e)
      {
      }
   }

   //Close the dialog on a button event
   void jButton1_actionPerformed(ActionEvent e) {
      // Closes the dialog and releases its window resources.
      dispose();
   }
}

/**
 * Forwards each action event from the dismiss button to the dialog's package-private handler.
 */
class DlgAbout_jButton1_actionAdapter implements java.awt.event.ActionListener {
   DlgAbout adaptee;

   DlgAbout_jButton1_actionAdapter(DlgAbout adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jButton1_actionPerformed(e);
   }
}
