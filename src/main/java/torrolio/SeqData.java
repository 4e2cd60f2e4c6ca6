package torrolio;

/**
 * A sequence with its name, notes, score names and its own copy of the score weights.
 */
public class SeqData {

  public String name;
  public String sequence;
  public String notes;
  public String[] paramnames;
  public double[] weights;
  // Sum of weights, the divisor of OligoData's weighted score
  public double totalweight;

  public SeqData(String name, String sequence, String notes, double[] weights, String[] paramnames) {
    this.name = name;
    this.sequence = sequence;
    this.notes = notes;
    this.paramnames = paramnames;
    setWeights(weights);
  }

  /**
   * Copies the weights, since one array is handed to every sequence read.
   */
  public void setWeights(double[] w) {
    weights = w.clone();
    totalweight = 0;
    for (int i = 0; i < weights.length; i++) {
      totalweight += weights[i];
    }
  }
}
