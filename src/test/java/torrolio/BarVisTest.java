package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class BarVisTest {

  /** Red pixels in row y of a 100 px tall bar drawn with the glyph "T" for value v. */
  static int red(double v, int y) {
    BufferedImage img = new BufferedImage(40, 100, BufferedImage.TYPE_INT_RGB);
    new BarVis("T").drawBV(img.getGraphics(), 0, 0, 39, 99, 1, new double[] {v});
    int n = 0;
    for (int x = 0; x < 40; x++) {
      Color c = new Color(img.getRGB(x, y));
      if (c.getRed() > 200 && c.getGreen() < 100)
        n++;
    }
    return n;
  }

  @Test
  public void positiveBarsStandUprightAndNegativeOnesAreFlipped() {
    // The bar of the T lies at the top of an upright glyph.
    assertTrue(red(1, 5) > red(1, 94));
    assertTrue(red(-1, 5) < red(-1, 94));
  }
}
