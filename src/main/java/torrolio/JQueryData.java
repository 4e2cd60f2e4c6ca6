package torrolio;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The score parameters of a query, each checked with a DoubleInputVerifier, and its comments
 * (and error message) as info. buildQuery copies the fields into the query of the runner set last.
 */
public class JQueryData extends JPanel {

  // Label and accepted range of each numeric field. Fields 0-8 are ints, 9 (drop-off) a double.
  protected static final String[] NAMES = {"Length aim", "Length min", "Length max", "Tm",
      "Pseudocount", "Hom. min %", "Hom. max %", "Hom. min len", "Hom. cutoff %", "Drop-off"};
  protected static final int[][] RANGES = {{10, 200}, {10, 200}, {10, 200}, {0, 120}, {0, 1000},
      {0, 100}, {0, 100}, {5, 100}, {0, 100}, {0, 1}};

  protected JTextField[] fields = new JTextField[NAMES.length];
  // Checked by buildQuery only: attached to the fields they would keep the focus, and so a click
  // on Submit, from a wrong field without saying why.
  protected DoubleInputVerifier[] verifiers = new DoubleInputVerifier[NAMES.length];
  protected JCheckBox jchkAutoOligoLen = new JCheckBox("Auto length");
  protected JCheckBox jchkAutoTm = new JCheckBox("Auto Tm");
  protected JCheckBox jchkRandPrim = new JCheckBox("Random primed");
  protected JLabel jlbError = new JLabel(" ");
  protected JTextArea jtxtInfo = new JTextArea(3, 20);
  protected QueryRunner queryRunner;

  public JQueryData() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    // Two columns of label + field pairs, five rows each.
    for (int i = 0; i < fields.length; i++) {
      fields[i] = new JTextField(4);
      fields[i].setName(NAMES[i]);
      verifiers[i] = new DoubleInputVerifier(RANGES[i][0], RANGES[i][1]);
      place(new JLabel(NAMES[i]), i / 5 * 2, i % 5, 1, 0);
      place(fields[i], i / 5 * 2 + 1, i % 5, 1, 0);
    }
    place(jchkAutoOligoLen, 0, 5, 2, 0);
    place(jchkAutoTm, 2, 5, 2, 0);
    place(jchkRandPrim, 0, 6, 2, 0);
    jlbError.setForeground(Color.red);
    place(jlbError, 0, 7, 4, 0);
    jtxtInfo.setEditable(false);
    jtxtInfo.setLineWrap(true);
    jtxtInfo.setWrapStyleWord(true);
    place(new JScrollPane(jtxtInfo), 0, 8, 4, 1);
  }

  private void place(Component c, int x, int y, int w, double wy) {
    add(c, new GridBagConstraints(x, y, w, 1, x % 2, wy, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(1, 2, 1, 2), 0, 0));
  }

  /**
   * Fills the fields from q; they are editable only for status 0, 1 and 6.
   */
  public void showQuery(OwzQuery q) {
    String[] v = {"" + q.pOligoLenAim, "" + q.pOligoLenMin, "" + q.pOligoLenMax, "" + q.pTm,
        "" + q.pPseudoCount, "" + q.pHomMinPerc, "" + q.pHomMaxPerc, "" + q.pHomMinLen,
        "" + q.pHomMaxCutoff, "" + q.pDropOff};
    boolean b = q.status == 0 || q.status == 1 || q.status == 6;
    for (int i = 0; i < fields.length; i++) {
      fields[i].setText(v[i]);
      fields[i].setEnabled(b);
    }
    jchkAutoOligoLen.setSelected(q.pAutoOligoLen);
    jchkAutoTm.setSelected(q.pAutoTm);
    jchkRandPrim.setSelected(q.pRandPrim);
    jchkAutoOligoLen.setEnabled(b);
    jchkAutoTm.setEnabled(b);
    jchkRandPrim.setEnabled(b);
    jlbError.setText(" ");
    jtxtInfo.setText(q.status == 6 ? "Error: " + q.errMsg + "\n" + q.comments : q.comments);
    jtxtInfo.setCaretPosition(0);
  }

  public void setQueryRunner(QueryRunner qr) {
    queryRunner = qr;
  }

  /**
   * The runner's query filled from the fields, or null (query untouched) when there is no runner
   * or a field is wrong; the first wrong field is named in the red error label and gets the focus.
   */
  public OwzQuery buildQuery() {
    if (queryRunner == null) {
      return null;
    }
    double[] v = new double[fields.length];
    for (int i = 0; i < fields.length; i++) {
      if (!verifiers[i].verify(fields[i])) {
        jlbError.setText(NAMES[i] + ": enter a number from " + RANGES[i][0] + " to "
            + RANGES[i][1]);
        fields[i].requestFocusInWindow();
        return null;
      }
      v[i] = Double.parseDouble(fields[i].getText());
    }
    jlbError.setText(" ");
    OwzQuery q = queryRunner.getQuery();
    q.pOligoLenAim = (int) v[0];
    q.pOligoLenMin = (int) v[1];
    q.pOligoLenMax = (int) v[2];
    q.pTm = (int) v[3];
    q.pPseudoCount = (int) v[4];
    q.pHomMinPerc = (int) v[5];
    q.pHomMaxPerc = (int) v[6];
    q.pHomMinLen = (int) v[7];
    q.pHomMaxCutoff = (int) v[8];
    q.pDropOff = v[9];
    q.pAutoOligoLen = jchkAutoOligoLen.isSelected();
    q.pAutoTm = jchkAutoTm.isSelected();
    q.pRandPrim = jchkRandPrim.isSelected();
    return q;
  }
}
