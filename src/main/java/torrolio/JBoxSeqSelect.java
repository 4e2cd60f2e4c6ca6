package torrolio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Shows the score graphs of one SeqSet, with a strip of annotation colours under them; a click
 * selects the oligo under the mouse.
 */
public class JBoxSeqSelect extends JPanel {

    public DrawGraphs dg = new DrawGraphs();
    protected OwzProject project;
    protected SeqSet seqset = null;

    // Room left of the graph for the y labels and right of it; below the graph drawGraphs puts
    // its colour bar and handle (ending 9 px under rect.height-vmargin), then comes the strip.
    static final int HMARGIN = 30, RMARGIN = 5, VMARGIN = 24, STRIPH = 10;

    public JBoxSeqSelect(OwzProject project) {
        this.project = project;
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(500, 220));
        this.setBackground(Color.white);
        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                this_mouseClicked(e);
            }
        });
    }

    public void setSeqSet(SeqSet ss) {
        seqset = ss;
        repaint();
    }

    protected Rectangle graphArea() {
        return new Rectangle(0, 0, getWidth() - RMARGIN, getHeight());
    }

    // Pixel distance between neighbouring oligos, as drawGraphs computes it.
    protected double xdel(int num) {
        return (graphArea().width - HMARGIN - 1.0) / (num - 1);
    }

    /** The oligo whose graph position is nearest to x. */
    int oligoAt(int x) {
        int num = seqset.numOligos();
        if (num < 2)
            return 0;
        int pos = (int) Math.round((x - HMARGIN) / xdel(num));
        return Math.max(0, Math.min(num - 1, pos));
    }

    void this_mouseClicked(MouseEvent e) {
        if (seqset == null || seqset.numOligos() == 0 || e.getX() < HMARGIN)
            return;
        seqset.setSelectedOligo(oligoAt(e.getX()));
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (seqset == null)
            return;
        Rectangle rect = graphArea();
        dg.drawGraphs(seqset, g, rect, HMARGIN, VMARGIN, false, true); // raw scores share the 0-1 axis

        // Base i of the annotation sits where oligo i (starting at base i) sits in the graph; the
        // last bases, past the last oligo start, are cut at the graph's right edge.
        String ann = seqset.getAnnotation();
        int num = seqset.numOligos();
        if (ann == null || ann.length() == 0 || num < 2)
            return;
        double xdel = xdel(num);
        int y = rect.height - STRIPH - 2;
        for (int i = 0; i < ann.length() && HMARGIN + i * xdel < rect.width; i++) {
            Color c = project.getAnnColor(String.valueOf(ann.charAt(i)), null);
            if (c == null)
                continue;
            int ox = (int) (HMARGIN + i * xdel);
            g.setColor(c);
            int nx = Math.min((int) (HMARGIN + (i + 1) * xdel), rect.width);
            g.fillRect(ox, y, Math.max(nx - ox, 1), STRIPH);
        }
    }
}
