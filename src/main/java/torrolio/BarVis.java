package torrolio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * <p>Title: BarVIs (Bar Visualization)</p>
 * <p>Description: Creates letter-based 'bar-drawings' on the graph as specified</p>
 */
public class BarVis {
    protected String alpha = "";
    protected Vector alphabitmaps = new Vector();

    /**
     * Builds one 64x64 tile per character of alpha: a red glyph on white, with its baseline on the
     * bottom row. Tile i matches character i.
     */
    protected void createImages() {
        for (int i = 0; i < alpha.length(); i++) {
            String s = alpha.substring(i, i + 1);
            Image img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB); //color type = 1
            Graphics g = img.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 63, 63);
            g.setColor(Color.red);
            Font f = new Font("Monospaced", Font.PLAIN, 85);
            g.setFont(f);
            g.drawString(s, 0, 63);
            alphabitmaps.add(img);
        }
    }

    public BarVis(String alpha) {
        this.alpha = alpha;
        this.createImages();
    }

    public void drawBV(Graphics g, int minx, int miny, int maxx, int maxy, double maxd,
                       double[] values) {
        // Height scale in pixels per unit value. For example, a 200 px tall box with maxd 10 gives
        // 20 px per unit, so a value of 2.5 draws a 50 px bar. A maxd of zero gives an infinite or
        // NaN scale.
        double y_scale = (double) (maxy - miny) / maxd;
        double cur_y = 0;
        g.drawRect(minx, miny, maxx - minx, maxy - miny);
        for (int i = 0; i < values.length; i++) {
            double scaled_y = Math.abs(values[i] * y_scale);
            // Bar i uses the glyph of character i of alpha, so values must not be longer than
            // alpha, or elementAt throws.
            Image img = (Image) alphabitmaps.elementAt(i);
            int dx1 = minx;
            int dx2 = minx + 32;
            int dy1 = maxy - (int) cur_y;
            int dy2 = maxy - (int) (cur_y + scaled_y);
            // Bars always stack upward by their absolute height. A positive value maps the glyph's
            // top row to the bar's top; for a negative value the destination y corners are
            // swapped, so the glyph is drawn flipped vertically.
            if (values[i] < 0) {
                g.drawImage(img, dx1, dy1, dx2, dy2, 0, 0, 63, 63, null);
            } else {
                g.drawImage(img, dx1, dy2, dx2, dy1, 0, 0, 63, 63, null);
            }
            cur_y += scaled_y;
        }
    }
}
