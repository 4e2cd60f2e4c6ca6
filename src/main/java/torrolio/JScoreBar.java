/*
 * Shows one weighted-score control per score of the current SeqSet in a scrolling row, with a
 * total control and an apply button on the right. setSeqSet builds that row when a first set
 * arrives, clears it when the set becomes null, and otherwise only refreshes the weights. Edits
 * come back through three shared listener objects. Weight edits rewrite the set's weights, color
 * edits rewrite the shared collection's colors, and color or visibility edits push colors and show
 * flags into the graph bar's dg fields. setSeqSetList must be called before a set arrives, because
 * building the row reads colors from the collection.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JScoreBar
    extends JPanel
    implements
    ChangeListener, Debug
{

    protected SeqSet seqset = null;
    protected SeqSetCollection globalSeqSetList = null;
    protected JBoxSeqSelect gbar = null;
    /**
     * Holds the per-score JWeightedScore controls in score order, so a control's list index is its
     * index into the weight and color arrays.
     */
    protected ArrayList compList = new ArrayList();
    protected FrameSeqSet parent = null;

    /**
     * Each callback is one shared instance, so removeAllComponents can detach exactly the objects
     * that setupComponents attached.
     */
    private ChangeListener colCallBack = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)
        {
            colChanged(e);
        }
    };
    private ChangeListener weightCallBack = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)
        {
            weightChanged(e);
        }
    };
    private ChangeListener showScoreCallBack = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)
        {
            showScoreChanged(e);
        }
    };
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jpBar = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JPanel jPanel2 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    /**
     * The total control gets color and show listeners in customInit but never a weight listener,
     * so edits to its weight are not written back.
     */
    private JWeightedScore jwsTotal = new JWeightedScore(true);
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton butApply = new JButton();

    public JScoreBar()
    {
        try
        {
            jbInit();
            customInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Puts the scrolling jpBar row in the center and jPanel2 on the east; jPanel2 holds the total
     * control with the apply button along its bottom.
     */
    private void jbInit() throws Exception
    {
        border1 = BorderFactory.createEmptyBorder();
        border2 = BorderFactory.createEmptyBorder(0, 5, 5, 5);
        this.setLayout(borderLayout1);
        jpBar.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setVgap(0);
        jPanel2.setLayout(borderLayout2);
        jScrollPane1.setBorder(null);
        butApply.setPreferredSize(new Dimension(100, 23));
        butApply.setText("Apply to all");
        butApply.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butApply_actionPerformed(e);
            }
        });
        jwsTotal.setBorder(border2);
        jwsTotal.setPreferredSize(new Dimension(100, 85));
        this.add(jPanel2, BorderLayout.EAST);
        jPanel2.add(jwsTotal, BorderLayout.CENTER);
        jwsTotal.add(butApply, BorderLayout.SOUTH);
        this.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jpBar, null);
    }

    private void customInit()
    {
        jwsTotal.addColorListener(colCallBack);
        jwsTotal.addShowListener(showScoreCallBack);
    }

    public void setParent(FrameSeqSet owner)
    {
        parent = owner;
    }

    public void setGraphBar(JBoxSeqSelect gbar)
    {
        this.gbar = gbar;
    }

    public void setSeqSetList(SeqSetCollection lst)
    {
        this.globalSeqSetList = lst;
    }

    public void stateChanged(ChangeEvent e)
    {
    }

    /**
     * Listeners are detached before each control is removed, so discarded controls no longer call
     * back into this panel.
     */
    protected void removeAllComponents()
    {
        Iterator i = compList.iterator();
        while (i.hasNext())
        {
            JWeightedScore jws = (JWeightedScore) i.next();
            jws.removeColorListener(colCallBack);
            jws.removeWeightListener(weightCallBack);
            jws.removeShowListener(showScoreCallBack);
            jpBar.remove(jws);
        }
        compList.clear();
        jpBar.revalidate();
        jpBar.repaint();
    }

    /**
     * Returns at once on null. Otherwise it builds one control per score and colors it from the
     * collection by the same index. It does not store the set; setSeqSet assigns the field
     * afterwards.
     */
    protected void setupComponents(SeqSet seqset)
    {
        if (seqset == null)
            return;
        removeAllComponents();

        String[] sn = seqset.getScoreNames();
        for (int i = 0; i < seqset.numScores(); i++)
        {
            JWeightedScore jws = new JWeightedScore(false);

            jws.addColorListener(colCallBack);
            jws.addWeightListener(weightCallBack);
            jws.addShowListener(showScoreCallBack);

            jws.setScoreName(sn[i]);
            jws.setColor(globalSeqSetList.getColor(i));
            compList.add(jws);
            jpBar.add(jws);
        }

        setWeights(seqset);
        exportToGraph();
        jpBar.revalidate();
        repaint();
    }

    /**
     * The total is the sum of all weights, and each control shows its weight and its share. For
     * example, weights 1 and 3 give a total of 4 and shares 0.25 and 0.75. With a total of zero,
     * the double division gives NaN or infinity. compList must already hold at least numScores
     * controls.
     */
    protected void setWeights(SeqSet seqset)
    {
        double totw = 0.0d;
        double[] all_w = seqset.getWeights();
        System.out.println("ss:" + seqset);
        for (int i = 0; i < all_w.length; i++)
        {

            System.out.println("w" + i + ":" + all_w[i]);
        }
        for (int i = 0; i < all_w.length; i++)
            totw += all_w[i];
        jwsTotal.setWeight(totw);
        for (int i = 0; i < seqset.numScores(); i++)
        {
            JWeightedScore jws = (JWeightedScore) compList.get(i);
            jws.setWeight(all_w[i]);
            jws.setPercent(all_w[i] / totw);
        }
    }

    /**
     * The non-short-circuit & still yields the intended test. When a set replaces another, the
     * existing controls are kept, so the score names and count stay those of the row built
     * earlier.
     */
    void setSeqSet(SeqSet ss)
    {
        if (seqset == null & ss != null)
            setupComponents(ss);
        else
        if (ss == null)
            removeAllComponents();
        else
        {
            seqset = ss;
            setWeights(ss);
        }
        seqset = ss;
    }

    private Border border1;
    private Border border2;

    /**
     * Copies the current set's weights into every set in the collection. It does nothing without a
     * current set, without a collection, or when the collection is empty.
     */
    void butApply_actionPerformed(ActionEvent e)
    {
        if (globalSeqSetList == null | seqset == null)
            return;

        if (globalSeqSetList.size() == 0)
            return;

        double[] curWeights = seqset.getWeights();
        Iterator i = globalSeqSetList.iterator();
        while (i.hasNext())
        {
            SeqSet ss = (SeqSet) i.next();
            ss.changeWeights(curWeights);
        }
    }

    /**
     * The control's position in compList selects the weight to replace. An event that carries the
     * unchanged weight is ignored. Otherwise a changed array goes back to the set and every share
     * and the total are recomputed.
     */
    void weightChanged(ChangeEvent e)
    {
        if (seqset == null)
            return;
        JWeightedScore jws = (JWeightedScore) e.getSource();
        int i = compList.indexOf(jws);
        if (jws.getWeight() != seqset.getWeights()[i])
        {
            double[] newWeights = seqset.getWeights();
            newWeights[i] = jws.getWeight();
            seqset.changeWeights(newWeights);
            setWeights(seqset);
        }
    }

    void showScoreChanged(ChangeEvent e)
    {
        if (seqset == null)
            return;
        this.exportToGraph();
        System.out.println("showS:" + e);
    }

    /**
     * The total control is not in compList, so its events give -1 and only refresh the graph;
     * exportToGraph reads its color directly.
     */
    void colChanged(ChangeEvent e)
    {
        if (seqset == null)
            return;
        JWeightedScore jws = (JWeightedScore) e.getSource();
        int i = compList.indexOf(jws);
        if (i > -1)
            globalSeqSetList.setColor(i, jws.getColor());
        exportToGraph();
    }

    /**
     * Does nothing without a graph bar. The colors array is sized by the collection's color count,
     * which need not equal the number of show flags. The values are written straight into gbar.dg
     * before the repaint.
     */
    public void exportToGraph()
    {
        if (gbar == null)
            return;
        int colNum = globalSeqSetList.getColorCount();
        Color[] cols = new Color[colNum];
        boolean[] shows = new boolean[compList.size()];
        for (int i = 0; i < colNum; i++)
            cols[i] = globalSeqSetList.getColor(i);
        for (int i = 0; i < shows.length; i++)
            shows[i] = ( (JWeightedScore) compList.get(i)).getShowScore();
        gbar.dg.cols = cols;
        gbar.dg.drawscore = shows;
        gbar.dg.drawtotal = jwsTotal.getShowScore();
        gbar.dg.totcol = jwsTotal.getColor();
        gbar.repaint();
    }

}
