/*
 * Tests a loaded score file or project through its Swing tab: data is imported, oligos are picked
 * with the mouse and buttons, weights are typed, and projects are saved, reopened and closed.
 * Components are built and driven on the event thread with invokeAndWait. flush then drains events
 * that the import thread has queued. load mirrors a real open: it makes the project, its JSeqEdit
 * and a ThreadedDataImport, then joins the thread. Status bar texts are recorded in statuses as
 * they appear. Modal dialogs are started with invokeLater and answered from the test thread by
 * answer.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A loaded score file or project in its tab: open, view, pick oligos, weigh scores, save and
 * reopen, export, project properties and close.
 */
public class ProjectTabTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Each sequence is 10 bases long; s1 and s3 have two score lines each and s2 three.
   */
  static final String FASTA = ">s1\nACGTACGTAC\n>s2\nGGGGCCCCAA\n>s3\nTTTTAAAACC\n";

  // Default weights 3,2: s1 predicts oligo 0 (0.6 vs 0.4), s2 oligo 1, s3 oligo 1.
  static final String OWZ = "Owz\nFastafile\tgenes.fsa\nParameters\tOligoLen\tGC\tHomology\tFold\n//\n"
      + "Sequence >s1\n8\t50\t1000\t0\n8\t50\t0\t1000\n"
      + "Sequence >s2\n8\t60\t100\t0\n8\t60\t900\t900\n8\t60\t300\t300\n"
      + "Sequence >s3\n8\t40\t500\t500\n8\t40\t600\t600\n";

  /**
   * Synchronized because the property listener adds from the event thread while the test thread
   * reads the list.
   */
  final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());

  /**
   * Creates the parent folders first, so names such as "data/genes.fsa" can be written directly.
   */
  File write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("UTF-8"));
    return f;
  }

  /**
   * The score file names genes.fsa without a folder, and both files sit in data/, so the FASTA is
   * found next to the score file.
   */
  File data() throws Exception {
    write("data/genes.fsa", FASTA);
    return write("data/genes.owz", OWZ);
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * An empty task queued on the event thread returns only after every event queued before it has
   * run.
   */
  static void flush() throws Exception {
    edt(() -> {});
  }

  /** As FrameSeqSet.doLoad: a project, its tab and the import thread; waits for the thread. */
  ThreadedDataImport load(File f) throws Exception {
    OwzProject p = new OwzProject();
    p.setOwzFile(f.getPath());
    JSeqEdit[] ed = new JSeqEdit[1];
    edt(() -> {
      // The tab must be built on the event thread. The component in its SOUTH slot is watched for
      // "text" changes, so every status message lands in statuses.
      ed[0] = new JSeqEdit(p);
      ((BorderLayout) ed[0].getLayout()).getLayoutComponent(BorderLayout.SOUTH).addPropertyChangeListener(
          "text", e -> statuses.add((String) e.getNewValue()));
    });
    ThreadedDataImport td = new ThreadedDataImport(ed[0], new DataImportFile(), f.getPath(), p, new OwzQuery());
    td.start();
    // The join times out after 5 s, so a hanging import fails the assertion instead of blocking
    // the run.
    td.join(5000);
    assertFalse("import hangs", td.isAlive());
    return td;
  }

  /**
   * Collects every descendant of c that is a k, depth first, in component order.
   */
  static <T> List<T> all(Container c, Class<T> k, List<T> out) {
    for (Component x : c.getComponents()) {
      if (k.isInstance(x))
        out.add(k.cast(x));
      if (x instanceof Container)
        all((Container) x, k, out);
    }
    return out;
  }

  /**
   * Returns the first match. When text is given, the match is cast to AbstractButton and compared
   * by its label, so k must then be a button type.
   */
  static <T> T find(Container c, Class<T> k, String text) {
    for (T x : all(c, k, new ArrayList<T>()))
      if (text == null || text.equals(((AbstractButton) x).getText()))
        return x;
    throw new AssertionError("no " + k.getSimpleName() + " " + text);
  }

  /** Waits for the visible dialog of that title, answers its option pane, returns its message. */
  static String answer(String title, int value) throws Exception {
    // Polls every 50 ms for up to 5 s, since the dialog is opened asynchronously on the event
    // thread.
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
          JOptionPane op = find((JDialog) w, JOptionPane.class, null);
          // Setting the option pane's value closes the dialog that JOptionPane created for it.
          edt(() -> op.setValue(Integer.valueOf(value)));
          // Allows up to 100 waits of 50 ms for the dialog to hide before asserting it is gone.
          for (int i = 0; i < 100 && w.isShowing(); i++)
            Thread.sleep(50);
          assertFalse(w.isShowing());
          return String.valueOf(op.getMessage());
        }
      }
    }
    throw new AssertionError("no dialog " + title);
  }

  @Test
  public void opensScoreFileAndShowsItsFirstSequence() throws Exception {
    File owz = data();
    ThreadedDataImport td = load(owz);
    flush();
    JSeqEdit ed = td.owner;
    assertNull(td.exception);
    assertEquals(3, ed.getSeqList().getModel().getSize());
    assertEquals(0, ed.getSeqList().getSelectedIndex());
    assertEquals("3 sequences", ed.getStatusText());
    assertTrue(statuses.toString(), statuses.contains("Reading sequences: 3 of 3"));
    // s1's predicted oligo 0 has Homology 1.0 and Fold 0, so its score is (3·1.0 + 2·0) / 5 =
    // 0.600.
    assertEquals("Oligo 1-8: ACGTACGT  GC: 50.0  Score: 0.600", ed.getOligoLine());
    // The project may store the score file relative to its working directory; resolved again, it
    // must name the same file.
    assertEquals(owz.getAbsolutePath(),
        ToolBox.rel2AbsFilename(td.project.getOwzFile(), td.project.getWorkingDirStr()));

    // A file without the keyword ends the import with an error dialog, whose text must equal the
    // exception stored on the thread.
    ThreadedDataImport bad = load(write("data/bad.owz", "Hello\n"));
    String msg = answer("Import failed", JOptionPane.OK_OPTION);
    assertTrue(msg, msg.contains("does not start with the OwzFile keyword"));
    assertEquals(bad.exception.getMessage(), msg);
    flush();
    assertEquals("Import failed", bad.owner.getStatusText());
  }

  @Test
  public void picksOligosAndExportsTheIncludedOnes() throws Exception {
    ThreadedDataImport td = load(data());
    flush();
    JSeqEdit ed = td.owner;
    SeqSetCollection col = td.project.getSeqSetCollection();
    SeqSet s2 = col.get(1);
    JBoxSeqSelect box = find(ed, JBoxSeqSelect.class, null);
    // Width 535: graph from x 30, xdel (530-30-1)/2 = 249.5, so x 479 is nearest oligo 2.
    edt(() -> {
      ed.getSeqList().setSelectedIndex(1);
      box.setSize(535, 220);
      box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, 0, 479, 50, 1, false));
      // x 10 lies left of the graph, which starts at 30; the assertion below shows this click
      // leaves the selection at oligo 2.
      box.dispatchEvent(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 50, 1, false));
    });
    flush();
    assertEquals(2, s2.getSelectedOligo());
    // Oligo 2 of s2 is GGGGCCCCAA from index 2 for 8 bases; Homology and Fold are both 0.3, so
    // (3·0.3 + 2·0.3) / 5 = 0.300.
    assertEquals("Oligo 3-10: GGCCCCAA  GC: 60.0  Score: 0.300", ed.getOligoLine());

    // Adding copies the current position 2 into a new entry that becomes current. The Predicted
    // button then sets that entry to -1, which resolves to s2's best oligo 1 (0.900), while entry
    // 0 keeps 2.
    edt(() -> find(ed, JButton.class, "Add oligo").doClick());
    assertEquals(2, s2.getSelectedOligoListSize());
    assertEquals(2, s2.getSelectedOligoFromList(1));
    edt(() -> find(ed, JButton.class, "Predicted oligo").doClick());
    flush();
    assertTrue(s2.getUsePredictedOligoFromList(1));
    assertEquals(2, s2.getSelectedOligoFromList(0));
    assertEquals("Oligo 2-9: GGGCCCCA  GC: 60.0  Score: 0.900", ed.getOligoLine());

    edt(() -> {
      ed.getSeqList().setSelectedIndex(0);
      // The checkbox acts on the sequence now shown, s1, which drops it from export.
      find(ed, JCheckBox.class, "Include in export").doClick();
    });
    assertFalse(col.get(0).includeInExport);
    File out = new File(tmp.getRoot(), "oligos.fsa");
    // s1 is excluded, so the file gets s2's two entries and s3's predicted oligo: 3 records, each
    // named sequence_range.
    assertEquals(3, ExportOligos.export(col, out.getPath(), false));
    String text = ">s2_3-10\nGGCCCCAA\n>s2_2-9\nGGGCCCCA\n>s3_2-9\nTTTAAAAC\n";
    assertEquals(text, new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    // An empty collection gives -1, and the file written before must be left as it was.
    assertEquals(-1, ExportOligos.export(new SeqSetCollection(), out.getPath(), false));
    assertEquals(text, new String(Files.readAllBytes(out.toPath()), "UTF-8"));
  }

  @Test
  public void sequenceWithoutOligosIsLeftOutOfExportAndSave() throws Exception {
    // tiny has 4 bases and no score lines, so it has no oligos and no selected entries. Export
    // writes only s1, s2 and s3, and the project can still be saved.
    write("data/genes.fsa", ">tiny\nACGT\n" + FASTA);
    File owz = write("data/genes.owz", OWZ.replace("Sequence >s1", "Sequence >tiny\nSequence >s1"));
    ThreadedDataImport td = load(owz);
    flush();
    assertNull(td.exception);
    SeqSetCollection col = td.project.getSeqSetCollection();
    assertEquals(0, col.get(0).numOligos());
    File out = new File(tmp.getRoot(), "oligos.fsa");
    assertEquals(3, ExportOligos.export(col, out.getPath(), false));
    assertEquals(">s1_1-8\nACGTACGT\n>s2_2-9\nGGGCCCCA\n>s3_2-9\nTTTAAAAC\n",
        new String(Files.readAllBytes(out.toPath()), "UTF-8"));
    td.project.setOwpFile(new File(tmp.getRoot(), "p.owp").getPath());
    assertTrue(new DataExport().saveProject(td.project, false));
  }

  @Test
  public void weightTypedIntoScoreBarChangesPredictionAndAppliesToAll() throws Exception {
    ThreadedDataImport td = load(data());
    flush();
    JSeqEdit ed = td.owner;
    SeqSetCollection col = td.project.getSeqSetCollection();
    SeqSet s1 = col.get(0);
    List<JWeightedScore> ws = all(find(ed, JScoreBar.class, null), JWeightedScore.class,
        new ArrayList<JWeightedScore>());
    // Drops the total field, leaving one JWeightedScore per score: index 0 Homology, index 1 Fold.
    ws.removeIf(w -> w.total);
    JTextField fold = find(ws.get(1), JTextField.class, null);
    edt(() -> {
      fold.setText("5");
      fold.postActionEvent();
    });
    flush();
    assertArrayEquals(new double[] {3, 5}, s1.getWeights(), 0);
    // With weights 3 and 5, oligo 1 scores 5·1.0 / 8 = 0.625 against oligo 0's 3 / 8 = 0.375, so
    // the prediction moves to oligo 1.
    assertEquals(0.625, s1.getOligoCombinedWScore(1), 1e-9);
    assertEquals(1, s1.getSelectedOligo());
    assertEquals("Oligo 2-9: CGTACGTA  GC: 50.0  Score: 0.625", ed.getOligoLine());
    // Typed weights change only the shown sequence; s2 keeps the defaults until Apply to all is
    // pressed.
    assertArrayEquals(new double[] {3, 2}, col.get(1).getWeights(), 0);

    // Text that is no weight is put back and changes nothing.
    edt(() -> {
      // A negative weight is refused: the field shows the previous value again and the weights
      // stay 3 and 5.
      fold.setText("-1");
      fold.postActionEvent();
    });
    assertEquals("5", fold.getText());
    assertArrayEquals(new double[] {3, 5}, s1.getWeights(), 0);

    edt(() -> find(ed, JButton.class, "Apply to all").doClick());
    for (int i = 0; i < col.size(); i++)
      assertArrayEquals(new double[] {3, 5}, col.get(i).getWeights(), 0);
  }

  @Test
  public void savedProjectInOtherFolderReopensAsSaved() throws Exception {
    File owz = data();
    File ann = write("data/ann.fsa", ">s1\nIIIIEEEEEE\n");
    File cols = write("data/cols.txt", "AnnColMap\nI\t1,2,3\n");
    ThreadedDataImport td = load(owz);
    flush();
    OwzProject p = td.project;
    SeqSetCollection col = p.getSeqSetCollection();
    p.setTitle("Probes");
    p.setAnnFile(ann.getPath());
    p.setAnnColFile(cols.getPath());
    col.get(1).changeWeights(new double[] {1, 4});
    col.get(0).setSelectedOligo(1);
    col.get(0).addNewSelectedOligo(false, -1);
    col.get(2).addNewSelectedOligo(false, 0);
    col.setColor(1, new Color(10, 20, 30));
    // The project is saved under proj/ while its data stays under data/, so stored file names must
    // cross folders.
    File owp = new File(tmp.getRoot(), "proj/p.owp");
    owp.getParentFile().mkdirs();
    p.setOwpFile(owp.getAbsolutePath());
    assertTrue(new DataExport().saveProject(p, false));
    // A second save right after the first is expected to return false.
    assertFalse(new DataExport().saveProject(p, false));

    ThreadedDataImport re = load(owp);
    flush();
    assertNull(re.exception);
    OwzProject q = re.project;
    SeqSetCollection c = q.getSeqSetCollection();
    assertEquals("3 sequences", re.owner.getStatusText());
    assertEquals("Probes", q.getTitle());
    // From tmp/proj the score file at tmp/data/genes.owz is reached as "../data/genes.owz".
    assertEquals("../data/genes.owz", q.getOwzFile());
    assertArrayEquals(new double[] {3, 2}, c.get(0).getWeights(), 0);
    assertArrayEquals(new double[] {1, 4}, c.get(1).getWeights(), 0);
    assertArrayEquals(new double[] {3, 2}, c.get(2).getWeights(), 0);
    // Every selection list must come back in order, including -1 entries, which are restored as
    // predicted and not as fixed positions.
    assertEquals(2, c.get(0).getSelectedOligoListSize());
    assertEquals(1, c.get(0).getSelectedOligoFromList(0));
    assertTrue(c.get(0).getUsePredictedOligoFromList(1));
    assertEquals(1, c.get(1).getSelectedOligoListSize());
    assertTrue(c.get(1).getUsePredictedOligoFromList(0));
    assertTrue(c.get(2).getUsePredictedOligoFromList(0));
    assertEquals(0, c.get(2).getSelectedOligoFromList(1));
    assertEquals(new Color(10, 20, 30), c.getColor(1));
    // Colour 0 was never set, so both collections fall back to the same graph default.
    assertEquals(col.getColor(0), c.getColor(0));
    assertEquals("IIIIEEEEEE", c.get(0).getAnnotation());
    assertEquals(new Color(1, 2, 3), q.getAnnColor("I", null));
    // A project that was just reopened must not count as changed.
    assertFalse(q.isModified());
  }

  @Test
  public void projectPropertiesApplyAnnotationsAndColours() throws Exception {
    ThreadedDataImport td = load(data());
    flush();
    OwzProject p = td.project;
    // s1's annotation has the right length and is kept; s2's has 4 characters for 10 bases and is
    // not applied. Per the message, one entry is counted as not found.
    p.setAnnFile(write("data/ann.fsa", ">s1\nIIIIEEEEEE\n>s2\nIIEE\n>other\nII\n").getPath());
    // A blank line and a # line after the keyword are accepted; only E gets a colour.
    p.setAnnColFile(write("data/cols.txt", "AnnColMap\n\n# codes\nE\t7,8,9\n").getPath());
    assertEquals("Annotations applied: 1 found, 1 not found, 1 of wrong length", apply(p));
    assertEquals("IIIIEEEEEE", p.getSeqSetCollection().get(0).getAnnotation());
    assertEquals("", p.getSeqSetCollection().get(1).getAnnotation());
    assertEquals(new Color(7, 8, 9), p.getAnnColor("E", null));
    assertEquals(ToolBox.darkBlue, p.getAnnColor("I", null));

    // A missing annotation file is reported as a message starting with "Error: " rather than as an
    // exception.
    p.setAnnFile(new File(tmp.getRoot(), "data/none.fsa").getPath());
    assertTrue(apply(p).startsWith("Error: "));
    p.setAnnFile("");
    // The annotation file is cleared, so only the colour file is read, and its first line lacks
    // the keyword.
    p.setAnnColFile(write("data/bad.txt", "E\t1,1,1\n").getPath());
    assertEquals("Error: The file does not start with the annotation colour keyword:AnnColMap", apply(p));
  }

  static String apply(OwzProject p) throws Exception {
    String[] r = new String[1];
    edt(() -> {
      DlgProject d = new DlgProject(p);
      // The dialog is built, applied and disposed on the event thread; only the returned message
      // leaves it.
      r[0] = d.applyProject();
      d.dispose();
    });
    return r[0];
  }

  /** A frame that has loaded the file in its second tab and shows that tab. */
  static FrameSeqSet frameWith(File file) throws Exception {
    FrameSeqSet[] f = new FrameSeqSet[1];
    edt(() -> {
      f[0] = new FrameSeqSet();
      f[0].doLoad(file.getPath(), null);
    });
    // The loaded file opens in the second tab, index 1.
    JSeqEdit ed = (JSeqEdit) f[0].jtabGlobal.getComponentAt(1);
    // The import runs on its own thread, so this waits up to 5 s for its final status.
    for (int i = 0; i < 100 && !"3 sequences".equals(ed.getStatusText()); i++)
      Thread.sleep(50);
    edt(() -> f[0].jtabGlobal.setSelectedComponent(ed));
    return f[0];
  }

  @Test
  public void startOpensTheFileNamedOnItsCommandLine() throws Exception {
    File owz = data();
    // Any showing FrameSeqSet with two tabs counts as the window that opened the file.
    OligoWizApplication.main(new String[] {owz.getPath()});
    FrameSeqSet f = null;
    for (Window w : Window.getWindows())
      if (w instanceof FrameSeqSet && w.isShowing() && ((FrameSeqSet) w).jtabGlobal.getTabCount() == 2)
        f = (FrameSeqSet) w;
    assertNotNull("no window with the file's tab", f);
    FrameSeqSet shown = f;
    edt(() -> shown.dispose());
    OwzProject p = ((JSeqEdit) f.jtabGlobal.getComponentAt(1)).getProject();
    assertEquals(owz.getAbsolutePath(), ToolBox.rel2AbsFilename(p.getOwzFile(), p.getWorkingDirStr()));
  }

  @Test
  public void saveAsAsksBeforeReplacingAnotherFile() throws Exception {
    FrameSeqSet f = frameWith(data());
    try {
      f.curProject.setOwpFile(new File(tmp.getRoot(), "p.owp").getPath());
      File other = write("other.owp", "keep\n");
      // The action opens modal dialogs, which would block invokeAndWait, so it is queued and the
      // dialogs are answered from this thread.
      SwingUtilities.invokeLater(() -> f.miSaveProjectAs_actionPerformed(null));
      QueryTabTest.choose(other);
      answer("Confirm overwrite", JOptionPane.CANCEL_OPTION);
      QueryTabTest.choose(null);
      flush();
      // Cancelling the overwrite question must leave other.owp untouched.
      assertEquals("keep\n", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
    }
    finally {
      // The frame is disposed so that later window searches in other tests cannot find it.
      edt(() -> f.dispose());
    }
  }

  @Test
  public void closingModifiedProjectAsksFirst() throws Exception {
    FrameSeqSet f = frameWith(data());
    try {
      JSeqEdit ed = (JSeqEdit) f.jtabGlobal.getComponentAt(1);
      edt(() -> ed.getProject().setTitle("changed"));
      SwingUtilities.invokeLater(() -> f.miClose_actionPerformed(null));
      answer("Abandon current project?", JOptionPane.CANCEL_OPTION);
      flush();
      // Cancel keeps the tab at index 1; OK below removes it and empties oligoPages.
      assertEquals(1, f.jtabGlobal.indexOfComponent(ed));
      SwingUtilities.invokeLater(() -> f.miClose_actionPerformed(null));
      answer("Abandon current project?", JOptionPane.OK_OPTION);
      flush();
      assertEquals(-1, f.jtabGlobal.indexOfComponent(ed));
      assertTrue(f.oligoPages.isEmpty());
    }
    finally {
      edt(() -> f.dispose());
    }
  }
}
