package torrolio;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Verifies that the contents of a text-box is a value between minval and maxval
 */
public class DoubleInputVerifier extends InputVerifier {

   private double minval = 0.0;
   private double maxval = 0.0;

   /**
    * DoubleInputVerifier
    *
    * @param minval double
    * @param maxval double
    */
   public DoubleInputVerifier(double minval, double maxval) {
      this.minval = minval;
      this.maxval = maxval;
   }

   /**
    * Checks that the text in the JTextField is a number between min and max
    *
    * @param comp JComponent
    * @return boolean
    */
   public boolean verify(JComponent comp) {
      boolean result = false;
      // Only text fields can pass. Both bounds are inclusive, and empty, unparseable or NaN text
      // fails.
      if(comp instanceof JTextField) {
         String s = ((JTextField)comp).getText();
         try {
            double i = Double.parseDouble(s);
            result = i>=minval&&i<=maxval;
         }
         catch (Exception e) {
         }
      }
      return result;
   }
}
