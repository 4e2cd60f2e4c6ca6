package torrolio;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The ordered SeqSets of a project, the number of sequences the import expects and one graph
 * colour per score. Listeners hear of additions, clearing, colour changes and any change of a
 * member SeqSet.
 */
public class SeqSetCollection implements ChangeListener {

  protected ArrayList sets = new ArrayList();
  protected ArrayList colors = new ArrayList();
  protected int totalNumber = 0;
  protected ArrayList listeners = new ArrayList();

  public void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  protected void fireChangeEvent() {
    ToolBox.fireChange(listeners, this);
  }

  // A member SeqSet changed
  public void stateChanged(ChangeEvent e) {
    fireChangeEvent();
  }

  public void add(SeqSet ss) {
    sets.add(ss);
    ss.addChangeListener(this);
    fireChangeEvent();
  }

  public SeqSet get(int i) {
    return (SeqSet) sets.get(i);
  }

  public int size() {
    return sets.size();
  }

  public Iterator iterator() {
    return sets.iterator();
  }

  public void clear() {
    sets.clear();
    fireChangeEvent();
  }

  public SeqSet getSeqSetByName(String name) {
    for (int i = 0; i < sets.size(); i++) {
      if (get(i).getSeqName().equals(name)) {
        return get(i);
      }
    }
    return null;
  }

  public void setTotalNumber(int n) {
    totalNumber = n;
  }

  public int getTotalNumber() {
    return totalNumber;
  }

  public int getColorCount() {
    return (sets.size() > 0) ? get(0).numScores() : 0;
  }

  /**
   * A score without a colour of its own gets the graph's default one.
   */
  public Color getColor(int i) {
    if (i < colors.size() && colors.get(i) != null) {
      return (Color) colors.get(i);
    }
    Color[] defs = new DrawGraphs().cols;
    return defs[i % defs.length];
  }

  public void setColor(int i, Color c) {
    while (colors.size() <= i) {
      colors.add(null);
    }
    colors.set(i, c);
    fireChangeEvent();
  }
}
