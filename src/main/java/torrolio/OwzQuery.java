package torrolio;

import java.util.ArrayList;

import javax.swing.event.ChangeListener;

/**
 * One scoring job: input and output files, server, score parameters and its status.
 * Status: 0 new, 1 not submitted (a clone), 2 submitting, 3 queued on the server, 4 done and
 * written, 5 result found and being written, 6 error (errMsg says why).
 */
public class OwzQuery implements Cloneable {

  public int status = 0;
  public String jobId = "";
  public String errMsg = "";
  public OwzServer server = new OwzServer();
  public String fastaFile = "";
  public String owzFile = "";
  public String species = "";
  public String comments = "";

  public int pOligoLenAim = 50;
  public int pOligoLenMin = 45;
  public int pOligoLenMax = 55;
  public boolean pAutoOligoLen = false;
  public int pTm = 72;
  public boolean pAutoTm = true;
  public int pHomMinPerc = 60;
  public int pHomMaxPerc = 90;
  public int pHomMinLen = 15;
  public int pHomMaxCutoff = 75;
  public int pPseudoCount = 1;
  public boolean pRandPrim = false;
  public double pDropOff = 0.005;

  protected ArrayList listeners = new ArrayList();

  public void addChangeListener(ChangeListener l) {
    listeners.add(l);
  }

  public void fireChangeEvent() {
    ToolBox.fireChange(listeners, this);
  }

  /**
   * A copy with its own server and no listeners.
   */
  public Object clone() {
    try {
      OwzQuery q = (OwzQuery) super.clone();
      q.server = (OwzServer) server.clone();
      q.listeners = new ArrayList();
      return q;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
