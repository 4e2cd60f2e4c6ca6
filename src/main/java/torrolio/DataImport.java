package torrolio;

import java.util.ArrayList;

import javax.swing.event.ChangeListener;

/**
 * Base of the importers: the file being read, how many sequences it holds and how many are loaded,
 * and change listeners told of the progress.
 */
public abstract class DataImport {

  public String filename = "";
  public int totalSeq = 0;
  public int loadedSeq = 0;

  protected ArrayList listeners = new ArrayList();

  public void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  public void fireChangeEvent() {
    ToolBox.fireChange(listeners, this);
  }

  public abstract SeqSetCollection ExtractSeqSets(String filename, String workingDir,
                                                  SeqSetCollection collection, OwzQuery query,
                                                  double[] defWeights) throws Exception;

  public abstract OwzProject readProject(String filename, String workingDir, OwzProject project,
                                         OwzQuery query) throws Exception;
}
