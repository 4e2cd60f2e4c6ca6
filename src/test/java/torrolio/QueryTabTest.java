/*
 * Drives the Query tab of FrameSeqSet through Swing against a scoring server run as a separate
 * Java process, which the program reaches through the http.proxyHost and http.proxyPort system
 * properties. startStub launches that server once per class and copies its output lines into out,
 * which jobsQueued and submit later search for queued-job lines. Every UI read or write goes
 * through edt so it runs on the Swing thread, and waitFor polls such checks until an asynchronous
 * query ends. Frames made by frame() and all dialogs are disposed after each test.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Query tab of FrameSeqSet against the scoring server stub (stubs/OwzServerStub.java). */
public class QueryTabTest {

  /**
   * The single FASTA record uploaded by the tests, in upper case; the double-click test compares
   * the opened sequence back against it.
   */
  static final String SEQ = "ACGTTGCAAGGCTTAACCGGTATCGATGCAGGATCCTTAGCATGCAAATTTCCCGGGACGTACGA";
  /**
   * One server process shared by all tests of the class; it is destroyed in stopStub.
   */
  static Process stub;
  /** The stub's output lines. */
  static final StringBuffer out = new StringBuffer();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Frames created through frame(), so that disposeWindows closes only these and any dialogs.
   */
  ArrayList frames = new ArrayList();

  @BeforeClass
  public static void startStub() throws Exception {
    // Walks up from the working directory until stubs/OwzServerStub.java is found; root becomes
    // null above the filesystem root, which the assertion below reports.
    File root = new File("").getAbsoluteFile();
    while (root != null && !new File(root, "stubs/OwzServerStub.java").exists()) {
      root = root.getParentFile();
    }
    assertNotNull("no stubs/OwzServerStub.java above the working directory", root);
    int port = freePort();
    // Runs the source file directly with the same JVM's launcher; stderr is merged so compile or
    // bind errors also land in out and appear in the assertion message.
    stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OwzServerStub.java",
        "" + port).directory(root).redirectErrorStream(true).start();
    // Reads the process output on a daemon thread; out is a StringBuffer, whose synchronized
    // methods let test threads search it while this thread appends.
    Thread t = new Thread(() -> {
      try (BufferedReader r = new BufferedReader(new InputStreamReader(stub.getInputStream()))) {
        for (String s; (s = r.readLine()) != null; ) out.append(s).append('\n');
      }
      catch (Exception e) {
      }
    });
    t.setDaemon(true);
    t.start();
    // Every HTTP request of the program goes to this local port whatever host its URL names; the
    // server's handler looks only at the URL path.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + port);
    // Waits up to 30 s for the server's "listening" line, stopping early if the process has
    // exited.
    for (long end = System.currentTimeMillis() + 30000; out.indexOf("listening") < 0 && stub.isAlive()
        && System.currentTimeMillis() < end; ) Thread.sleep(50);
    assertTrue("stub did not start: " + out, out.indexOf("listening") >= 0);
  }

  @AfterClass
  public static void stopStub() {
    stub.destroy();
  }

  @After
  public void disposeWindows() throws Exception {
    // Runs on the Swing thread and closes dialogs left open by a failed test along with this
    // test's frames; other windows are left alone.
    edt(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog || frames.contains(w)) w.dispose();
      }
      return null;
    });
  }

  static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /**
   * invokeAndWait blocks until c has run on the Swing thread; the FutureTask holds any exception
   * from c, so f.get rethrows it wrapped in an ExecutionException.
   */
  static <T> T edt(Callable<T> c) throws Exception {
    FutureTask<T> f = new FutureTask<T>(c);
    SwingUtilities.invokeAndWait(f);
    return f.get();
  }

  /** Polls c on the Swing thread for at most 10 s; the caller asserts afterwards. */
  static void waitFor(Callable<Boolean> c) throws Exception {
    // Only the check runs on the Swing thread; sleeping here, off that thread, lets pending UI
    // events and query updates proceed between checks.
    for (long end = System.currentTimeMillis() + 10000; !edt(c) && System.currentTimeMillis() < end; ) {
      Thread.sleep(50);
    }
  }

  static int jobsQueued() {
    // A limit of -1 keeps trailing empty pieces, so the piece count is one more than the
    // occurrences: "job 1 queued ..\njob 2 queued ..\n" splits into 3, giving 2.
    return out.toString().split("queued", -1).length - 1;
  }

  /** The first component of class cls whose button text, or else name, is text (any when null). */
  static <T> T find(Container c, Class<T> cls, String text) {
    // Searches depth first, testing a component before its children; non-buttons are matched by
    // getName, so text fields are found by their component name, as in "Length aim".
    for (Component k : c.getComponents()) {
      String s = k instanceof AbstractButton ? ((AbstractButton) k).getText() : k.getName();
      if (cls.isInstance(k) && (text == null || text.equals(s))) return cls.cast(k);
      T t = k instanceof Container ? find((Container) k, cls, text) : null;
      if (t != null) return t;
    }
    return null;
  }

  /**
   * Reads a private field of the frame by reflection; a renamed field fails with
   * NoSuchFieldException.
   */
  static Object get(FrameSeqSet f, String name) throws Exception {
    Field fd = FrameSeqSet.class.getDeclaredField(name);
    fd.setAccessible(true);
    return fd.get(f);
  }

  static void press(FrameSeqSet f, String text) throws Exception {
    edt(() -> {
      find(f, AbstractButton.class, text).doClick();
      return null;
    });
  }

  static void type(FrameSeqSet f, String field, String text) throws Exception {
    edt(() -> {
      ((JTextField) get(f, field)).setText(text);
      return null;
    });
  }

  /** What the Status column of the row shows. */
  static String statusCell(JTable t, int row) throws Exception {
    // Renders the cell through the table's own renderer, so the result is the displayed text
    // rather than the model value; column 1 is the Status column.
    return edt(() -> ((JLabel) t.prepareRenderer(t.getCellRenderer(row, 1), row, 1)).getText());
  }

  FrameSeqSet frame() throws Exception {
    // The frame is built on the Swing thread; connectFillsSpeciesAndStatus expects the species
    // list and "Status: connected" straight after construction.
    FrameSeqSet f = edt(FrameSeqSet::new);
    frames.add(f);
    return f;
  }

  File write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    // ISO-8859-1 keeps one byte per character, the same charset the server decodes uploads with.
    Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    return f;
  }

  /** Fills in the FASTA and output names, presses Submit and waits for the current query to end. */
  static OwzQuery submit(FrameSeqSet f, File fasta) throws Exception {
    // The current query is taken before Submit and its fields are polled afterwards; statuses 4
    // and 6 are the ends the tests treat as done and error.
    OwzQuery q = edt(() -> f.curQuery);
    type(f, "jtxtFastaFile", fasta.getPath());
    type(f, "jtxtOutFile", "genes.owz");
    press(f, "Submit");
    waitFor(() -> q.status == 4 || q.status == 6);
    // A job id such as jobid=Owz,1 matches the server's line "job 1 queued (jobid=Owz,1)".
    waitFor(() -> out.indexOf("(" + q.jobId + ")") >= 0); // the stub's line for the job
    return q;
  }

  @Test
  public void connectFillsSpeciesAndStatus() throws Exception {
    FrameSeqSet f = frame();
    // The server's species list has four entries; the combo box shows their display names, not
    // their codes.
    JComboBox cb = (JComboBox) get(f, "jcboBlastDb");
    JLabel st = (JLabel) get(f, "jlbServerStatus");
    Callable<HashSet> items = () -> {
      HashSet s = new HashSet();
      for (int i = 0; i < cb.getItemCount(); i++) s.add(cb.getItemAt(i));
      return s;
    };
    HashSet want = new HashSet(Arrays.asList("Homo sapiens", "Mus musculus", "Saccharomyces cerevisiae",
        "Escherichia coli"));
    assertEquals(want, edt(items));
    assertEquals("Status: connected", edt(st::getText));
    // Connecting again must replace the list rather than append to it, so the count stays 4.
    press(f, "Connect");
    assertEquals(4, (int) edt(cb::getItemCount));
    assertEquals(want, edt(items));
    String port = System.getProperty("http.proxyPort");
    try {
      // A port just freed by freePort has no listener, so the connection fails; the finally block
      // restores the port for later tests.
      System.setProperty("http.proxyPort", "" + freePort());
      press(f, "Connect");
      assertEquals("Status: not connected", edt(st::getText));
    }
    finally {
      System.setProperty("http.proxyPort", port);
    }
  }

  @Test
  public void newButtonAndMenuAddCurrentRow() throws Exception {
    FrameSeqSet f = frame();
    JTable t = find(f, JTable.class, null);
    // A new frame starts with one query row.
    assertEquals(1, (int) edt(t::getRowCount));
    press(f, "New");
    assertEquals(2, (int) edt(t::getRowCount));
    assertEquals(1, (int) edt(t::getSelectedRow));
    // The added row is selected and becomes the current query.
    assertSame(f.oqdm.getQuery(1), edt(() -> f.curQuery));
    edt(() -> {
      f.miQueryNew.doClick();
      return null;
    });
    assertEquals(3, (int) edt(t::getRowCount));
    assertEquals(2, (int) edt(t::getSelectedRow));
    assertSame(f.oqdm.getQuery(2), edt(() -> f.curQuery));
  }

  /** Waits for a shown file chooser and approves file in it, or cancels it when file is null. */
  static void choose(File file) throws Exception {
    // A one-element array lets the polling lambda hand back the chooser it found.
    JFileChooser[] ch = new JFileChooser[1];
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isVisible()) ch[0] = find((JDialog) w, JFileChooser.class, null);
      }
      return ch[0] != null;
    });
    assertNotNull("no file chooser shown", ch[0]);
    edt(() -> {
      if (file == null) {
        ch[0].cancelSelection();
      }
      else {
        ch[0].setSelectedFile(file);
        ch[0].approveSelection();
      }
      return null;
    });
  }

  @Test
  public void browseChoosesFastaAndNamesOwz() throws Exception {
    FrameSeqSet f = frame();
    File fa = write("genes.fsa", ">g1\n" + SEQ + "\n");
    // The button opens a modal chooser, so it is clicked with invokeLater; press uses
    // invokeAndWait and would block until the dialog closed.
    SwingUtilities.invokeLater(() -> find(f, AbstractButton.class, "...").doClick());
    choose(fa);
    JTextField fasta = (JTextField) get(f, "jtxtFastaFile"), owz = (JTextField) get(f, "jtxtOutFile");
    waitFor(() -> owz.getText().length() > 0);
    assertEquals(fa.getPath(), edt(fasta::getText));
    // The output name is the FASTA base name with .owz, written relative to the FASTA's folder.
    assertEquals("genes.owz", edt(owz::getText));

    // The proposed name exists and is declined; a name typed without suffix in another folder
    // is checked there, and kept with its folder.
    write("genes.owz", "old\n");
    tmp.newFolder("other");
    write("other/x.owz", "keep\n");
    SwingUtilities.invokeLater(() -> find(f, AbstractButton.class, "...").doClick());
    choose(fa);
    // genes.owz now exists, so the overwrite confirmation is cancelled; a second chooser for the
    // output name follows, where other/x is approved and the overwrite of other/x.owz is
    // confirmed.
    ProjectTabTest.answer("Confirm overwrite", JOptionPane.CANCEL_OPTION);
    choose(new File(tmp.getRoot(), "other/x"));
    ProjectTabTest.answer("Confirm overwrite", JOptionPane.OK_OPTION);
    waitFor(() -> owz.getText().length() > 0);
    assertEquals("other/x.owz", edt(owz::getText));
    assertEquals("other/x.owz", edt(() -> f.curQuery.owzFile));
  }

  @Test
  public void submitWritesOwzThatDoubleClickOpens() throws Exception {
    FrameSeqSet f = frame();
    edt(() -> {
      ((JComboBox) get(f, "jcboBlastDb")).setSelectedItem("Mus musculus");
      return null;
    });
    File fa = write("genes.fsa", ">g1 first gene\n" + SEQ + "\n");
    OwzQuery q = submit(f, fa);
    assertTrue(q.jobId, q.jobId.startsWith("jobid="));
    assertEquals(q.errMsg, 4, q.status);
    File owz = new File(tmp.getRoot(), "genes.owz");
    assertEquals(owz.getPath(), q.owzFile);
    String s = new String(Files.readAllBytes(owz.toPath()), "ISO-8859-1");
    // Fastafile holds only the file name, and Species holds mmusculus, the code the server's list
    // pairs with "Mus musculus".
    assertTrue(s, s.startsWith("Owz\n") && s.contains("\nFastafile\tgenes.fsa\n"));
    assertTrue(s, s.contains("\nSpecies\tmmusculus\n"));
    JTable t = find(f, JTable.class, null);
    assertEquals("Done", statusCell(t, 0));
    JTabbedPane tabs = (JTabbedPane) get(f, "jtabGlobal");
    edt(() -> {
      t.setRowSelectionInterval(0, 0);
      // Dispatches a single click, then a double click; the double click opens the result file as
      // a second tab.
      for (int n = 1; n <= 2; n++) {
        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, n, false));
      }
      return null;
    });
    assertEquals(2, (int) edt(tabs::getTabCount));
    JSeqEdit page = (JSeqEdit) edt(() -> tabs.getComponentAt(1));
    SeqSetCollection col = page.getProject().getSeqSetCollection();
    // The sequences of the opened file load asynchronously, so this polls until the collection
    // holds the one record.
    waitFor(() -> col.size() == 1);
    assertEquals(SEQ, edt(() -> col.getSeqSetByName("g1").getSeq()));
  }

  @Test
  public void submitErrorsSendNothingOrShowServerReason() throws Exception {
    FrameSeqSet f = frame();
    JTable t = find(f, JTable.class, null);
    JTextField aim = find(f, JTextField.class, "Length aim");
    JQueryData panel = find(f, JQueryData.class, null);
    OwzQuery q = edt(() -> f.curQuery);
    // Records the number of queued jobs so far, to show that no attempt below queues a job on the
    // server.
    int jobs = jobsQueued();
    type(f, "jtxtFastaFile", write("genes.fsa", ">g1\n" + SEQ + "\n").getPath());
    // "abc" is not a number and 5 is below 10; both are rejected before upload, so the status
    // stays 0, no job id is set and no row is added.
    for (String bad : new String[] {"abc", "5"}) {
      edt(() -> {
        aim.setText(bad);
        return null;
      });
      press(f, "Submit");
      assertEquals(0, q.status);
      assertEquals("", q.jobId);
      assertEquals(1, (int) edt(t::getRowCount));
      assertEquals("Length aim: enter a number from 10 to 200", edt(panel.jlbError::getText));
    }
    edt(() -> {
      aim.setText("50");
      return null;
    });
    // A file without a ">" header line gives the server no sequence, and it answers with its
    // Webface Error page.
    type(f, "jtxtFastaFile", write("words.fsa", "just words\n").getPath());
    press(f, "Submit");
    // The status turns 6 at the server's error line; the reason is read after it.
    waitFor(() -> q.status == 4 || q.errMsg.contains("no FASTA sequence found in the upload"));
    assertEquals(6, q.status);
    assertTrue(q.errMsg, q.errMsg.contains("no FASTA sequence found in the upload"));
    assertEquals("", q.jobId);
    assertTrue(statusCell(t, 0).startsWith("Error: "));
    assertEquals(jobs, jobsQueued());
  }

  @Test
  public void importFetchesJobByNumber() throws Exception {
    FrameSeqSet f = frame();
    JTable t = find(f, JTable.class, null);
    OwzQuery done = submit(f, write("genes.fsa", ">g1\n" + SEQ + "\n"));
    // Takes the job number after the last comma: "jobid=Owz,3" gives "3".
    String n = done.jobId.substring(done.jobId.lastIndexOf(',') + 1);
    assertTrue(out.toString(), out.indexOf("job " + n + " queued") >= 0);
    // With no FASTA the result is written in the working directory: keep it in the temporary folder.
    String dir = System.getProperty("user.dir");
    // With no FASTA file named, the imported result is written under user.dir, so user.dir is
    // pointed at a temporary folder and restored in finally.
    System.setProperty("user.dir", tmp.newFolder("cwd").getPath());
    try {
      // The number of a queued job must import and write a result file; 99999 was never queued, so
      // the server answers with its expired-or-unknown page.
      for (String id : new String[] {n, "99999"}) {
        type(f, "jtxtJobIdImport", id);
        press(f, "Import");
        // Each import appends a row, so the new query is in the last row.
        int row = edt(t::getRowCount) - 1;
        OwzQuery q = f.oqdm.getQuery(row);
        // Imported ids carry the name OligoWiz before the comma; the server finds jobs by the
        // number after the comma alone.
        assertEquals("jobid=OligoWiz," + id, q.jobId);
        waitFor(() -> q.status == 4 || q.status == 6);
        if (id.equals(n)) {
          assertEquals(q.errMsg, 4, q.status);
          assertTrue(q.owzFile, new File(q.owzFile).isFile());
        }
        else {
          assertEquals(6, q.status);
          assertEquals("Job unknown or expired", q.errMsg);
          assertEquals("Error: Job unknown or expired", statusCell(t, row));
        }
      }
    }
    finally {
      System.setProperty("user.dir", dir);
    }
  }

  @Test
  public void cloneCopiesQueryIntoEditableRow() throws Exception {
    FrameSeqSet f = frame();
    String fa = write("genes.fsa", ">g1\n" + SEQ + "\n").getPath();
    type(f, "jtxtFastaFile", fa);
    edt(() -> {
      find(f, JTextField.class, "Length aim").setText("40");
      return null;
    });
    // Clone adds a selected row that copies the current inputs, here the FASTA path and a Length
    // aim of 40, with status 1, no job id and Submit enabled.
    press(f, "Clone");
    JTable t = find(f, JTable.class, null);
    assertEquals(2, (int) edt(t::getRowCount));
    assertEquals(1, (int) edt(t::getSelectedRow));
    OwzQuery c = f.oqdm.getQuery(1);
    assertSame(c, edt(() -> f.curQuery));
    assertEquals(1, c.status);
    assertEquals("", c.jobId);
    assertEquals(40, c.pOligoLenAim);
    assertEquals(fa, c.fastaFile);
    assertTrue(edt(() -> find(f, AbstractButton.class, "Submit").isEnabled()));
  }
}
