package torrolio;

/**
 * Title:        OligoData
 *
 * Description:
 * Holds oligo data for oligos for a seqeunce
 */
public class OligoData {

  // Weighted score, prob. based
  public double wscore;
  // Length of this (if variable)
  public int length;
  // Position of oligo
  public int pos;
  // Reference to parent sequence
  public SeqData parentseq;
  // Scores from oligowiz (this in incomplete!)
  public double[] scores;
  // Score multiplied by weight
  public double[] wscores;
  // Tm (not in a score array !)
  public double tm;

  /**
   * Constructs from parent sequence, position and a score array
   * holding length, tm and the scores
   */
  public OligoData(SeqData parent, int pos, double[] scores) {
    if (parent         == null     |
        scores.length  <  2        |
        pos            <  0        |
        scores         == null     ) {
      System.out.println("OligoData - bad params. ps:" + parent +
                " s.length:" + scores.length +
                " p:" + pos +
                " sc:" + scores);
    }
    this.parentseq = parent;
    // Element 0 of the score array is the length and element 1 is the Tm; the rest are scores. For
    // example, {25, 72.5, a, b} gives length 25, tm 72.5 and scores {a, b}.
    this.length = (int) scores[0];
    this.tm = scores[1];
    this.pos = pos;

    // Copy the other scores, except from first and second
    this.scores= new double[scores.length-2];
    // Shift by two so that this.scores[0] is the first real score.
    for(int i=0; i<scores.length-2; i++) {
      this.scores[i]= scores[i+2];
    }
    // Make place for the weighed scores
    wscores = new double[this.scores.length];

    // Now calculate
    this.calcweightedscore();
  }

  /**
   * Calculates the weighted score for this oligo.
   * XXX: Should also be tm based !
   * Creates side effect, namely changes
   * wscore, used for color calculation
   */
  public void calcweightedscore() {

    int i;
    double score= 0;
    double sc;
    for(i=0; i<scores.length; i++) {
      // parentseq.weights is indexed like scores, so it needs at least scores.length entries.
      sc= scores[i] * parentseq.weights[i];
      wscores[i]= sc;
      score+= sc;
    }
    // For example, scores {0.5, 1.0} with weights {2, 1} and totalweight 3 give (1.0 + 1.0) / 3,
    // about 0.667.
    wscore=  score / parentseq.totalweight;
  }

  /**
   * Returns the sequence of this oligo!
   */
  public String getOligoSeq() {
    // If pos+length runs past the sequence, this returns "N/A" rather than throwing.
    try {
      return parentseq.sequence.substring(pos, pos+length);
    }
    catch(Exception e) {
      e.printStackTrace();
      return "N/A";
    }
  }

  public String toString() {
    return "wscore:" + ToolBox.globalToolBox.formatDouble(wscore) + "   pos:" + pos;
  }
}
