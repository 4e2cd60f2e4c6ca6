/*
 * Writes a FASTA file and a score file into a temporary folder and reads them back with
 * DataImportFile.ExtractSeqSets. The tests check four things: how sequences and scores come in,
 * the query fields taken from the header, how weights are filled in, and how the predicted oligo
 * follows weight changes. Scores of 1000 and 500 are expected back as 1.0 and 0.5.
 */
package torrolio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataImportFileTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * s1's bases are split over two lines and must come back joined as "ACGTACGTAC"; s2's header has
   * no notes.
   */
  static final String FASTA = ">s1 first gene\nACGTACGT\nAC\n>s2\nGGGGCCCCAA\n";

  // Two scores, so the three default weights are cut to two; s2's second oligo is the best.
  static final String OWZ = "Owz\nFastafile\tgenes.fsa\nSpecies\tyeast\n"
      + "Parameters\tOligoLen\tGC\tHomology\tFold\nOligoAimLen\t8\nCM\tfirst\tline\n//\n"
      + "Sequence >s1\n8\t50\t1000\t500\n8\t50\t200\t100\n"
      + "Sequence >s2\n8\t60\t100\t0\n8\t60\t900\t900\n8\t60\t300\t300\n";

  /**
   * Writes UTF-8 text under the temporary folder and returns the file, so each test starts from
   * fresh files.
   */
  File write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  @Test
  public void readsScoreFileWithItsFasta() throws Exception {
    write("genes.fsa", FASTA);
    File owz = write("genes.owz", OWZ);
    OwzQuery q = new OwzQuery();
    // Only the bare file name is passed, with the folder as working directory, so both the score
    // file and the FASTA it names are resolved against that folder.
    SeqSetCollection col = new DataImportFile().ExtractSeqSets(owz.getName(), tmp.getRoot().getPath(),
        null, q, null);

    assertEquals(2, col.size());
    assertEquals(2, col.getTotalNumber());
    SeqSet s1 = col.getSeqSetByName("s1");
    assertEquals("ACGTACGTAC", s1.getSeq());
    assertEquals(2, s1.numOligos());
    assertArrayEquals(new String[] {"Homology", "Fold"}, s1.getScoreNames());
    assertEquals(1.0, s1.getOligoScore(0, 0), 1e-9);
    assertEquals(0.5, s1.getOligoScore(0, 1), 1e-9);
    assertEquals("ACGTACGT", s1.getOligoSeq(0));
    // Oligo 1 starts at index 1 and is 8 long, so its one-based range is (1+1) to (1+8), "2-9".
    assertEquals("2-9", s1.getOligoRange(1));
    assertArrayEquals(new double[] {3, 2}, s1.getWeights(), 1e-9);
    assertEquals(1, col.get(1).getSelectedOligo());
    assertEquals("yeast", q.species);
    assertEquals(8, q.pOligoLenAim);
    assertEquals("first\tline", q.comments);
  }

  @Test
  public void padsWeightsToTheParameterCount() throws Exception {
    write("genes.fsa", FASTA);
    File owz = write("genes.owz", OWZ);
    SeqSetCollection col = new DataImportFile().ExtractSeqSets(owz.getPath(), null, null, new OwzQuery(),
        new double[] {2});
    // A single weight given for two scores is expected to come back as {2, 1}.
    assertArrayEquals(new double[] {2, 1}, col.get(0).getWeights(), 1e-9);
  }

  @Test
  public void rejectsFileNotStartingWithOwz() throws Exception {
    File bad = write("bad.owz", "Hello\n//\n");
    try {
      new DataImportFile().ExtractSeqSets(bad.getPath(), null, null, new OwzQuery(), null);
      fail("no error");
    }
    catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("does not start with the OwzFile keyword"));
    }
  }

  @Test
  public void predictedOligoFollowsWeights() throws Exception {
    write("genes.fsa", FASTA);
    SeqSet s1 = new DataImportFile().ExtractSeqSets(write("g.owz", OWZ).getPath(), null, null,
        new OwzQuery(), null).get(0);
    // Oligo 0 wins on both scores; giving Fold all the weight keeps it, and the score follows.
    assertEquals(0, s1.getSelectedOligo());
    // The new entry is not made current, so getSelectedOligo still reads the first entry, which is
    // the predicted one.
    s1.addNewSelectedOligo(false, 1);
    s1.changeWeights(new double[] {0, 1});
    assertEquals(0.5, s1.getOligoCombinedWScore(0), 1e-9);
    SeqSet s2 = new DataImportFile().ExtractSeqSets(write("h.owz", OWZ).getPath(), null, null,
        new OwzQuery(), null).get(1);
    assertEquals(1, s2.getSelectedOligo());
    // With weights {0, 0.001} only Fold counts (0, 900, 300); with {1, 0} only Homology counts
    // (100, 900, 300). Oligo 1 is the best either way, so each re-prediction keeps it.
    s2.changeWeights(new double[] {0, 0.001});
    s2.changeWeights(new double[] {1, 0});
    assertEquals(1, s2.getSelectedOligo());
  }
}
