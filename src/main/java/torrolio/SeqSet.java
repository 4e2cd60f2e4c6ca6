package torrolio;

import java.util.ArrayList;

import javax.swing.event.ChangeListener;

/**
 * A sequence with one OligoData per start position (oligo i starts at position i), its weights,
 * annotation and the list of selected oligos. A selected entry of -1 stands for the predicted
 * optimal oligo, the one with the highest combined weighted score, so it follows weight changes.
 */
public class SeqSet {

  protected SeqData seq;
  protected OligoData[] oligos;
  protected String annotation = "";
  public boolean includeInExport = true;

  // Entries are Integer positions or -1 for the predicted oligo; curSel is the current entry.
  protected ArrayList selOligos = new ArrayList();
  protected int curSel = 0;
  protected int predicted = 0;

  protected ArrayList listeners = new ArrayList();

  public SeqSet(SeqData seq, OligoData[] oligos) {
    this.seq = seq;
    this.oligos = oligos;
    selOligos.add(new Integer(-1));
    findPredicted();
  }

  public void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  protected void fireChangeEvent() {
    ToolBox.fireChange(listeners, this);
  }

  protected void findPredicted() {
    predicted = 0;
    for (int i = 1; i < oligos.length; i++) {
      if (oligos[i].wscore > oligos[predicted].wscore) {
        predicted = i;
      }
    }
  }

  public int numOligos() {
    return oligos.length;
  }

  public int numScores() {
    return seq.paramnames.length;
  }

  public String[] getScoreNames() {
    return seq.paramnames;
  }

  public String getSeqName() {
    return seq.name;
  }

  public String getSeq() {
    return seq.sequence;
  }

  public double getOligoScore(int i, int j) {
    return oligos[i].scores[j];
  }

  public double getOligoWScore(int i, int j) {
    return oligos[i].wscores[j];
  }

  public double getOligoCombinedWScore(int i) {
    return oligos[i].wscore;
  }

  public double getOligoTm(int pos) {
    return oligos[pos].tm;
  }

  public String getOligoSeq(int pos) {
    return oligos[pos].getOligoSeq();
  }

  /**
   * One-based "start-end" of the oligo at pos.
   */
  public String getOligoRange(int pos) {
    return (pos + 1) + "-" + (pos + oligos[pos].length);
  }

  public double[] getWeights() {
    return seq.weights.clone();
  }

  public void changeWeights(double[] w) {
    seq.setWeights(w);
    for (int i = 0; i < oligos.length; i++) {
      oligos[i].calcweightedscore();
    }
    findPredicted();
    fireChangeEvent();
  }

  public String getAnnotation() {
    return annotation;
  }

  public void setAnnotation(String ann) {
    annotation = ann;
    fireChangeEvent();
  }

  protected int resolve(int entry) {
    return (entry == -1) ? predicted : entry;
  }

  public void setSelectedOligo(int pos) {
    selOligos.set(curSel, new Integer(pos));
    fireChangeEvent();
  }

  public int getSelectedOligo() {
    return getSelectedOligoFromList(curSel);
  }

  public void addNewSelectedOligo(boolean makeCurrent, int pos) {
    selOligos.add(new Integer(pos));
    if (makeCurrent) {
      curSel = selOligos.size() - 1;
    }
    fireChangeEvent();
  }

  // A sequence without oligos (shorter than the oligo length) has none selected.
  public int getSelectedOligoListSize() {
    return (oligos.length == 0) ? 0 : selOligos.size();
  }

  public int getSelectedOligoFromList(int j) {
    return resolve(((Integer) selOligos.get(j)).intValue());
  }

  public boolean getUsePredictedOligoFromList(int j) {
    return ((Integer) selOligos.get(j)).intValue() == -1;
  }

  public String toString() {
    return seq.name;
  }
}
