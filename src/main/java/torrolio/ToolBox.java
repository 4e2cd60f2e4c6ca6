package torrolio;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shared helpers: file filters and the file chooser, file name arithmetic, string splitting and
 * locale-independent number formatting, and change notification.
 */
public class ToolBox {

  public static ToolBox globalToolBox = new ToolBox();

  public static final Color darkBlue = new Color(0, 0, 128);
  public static final Color darkGreen = new Color(0, 128, 0);

  public static SimpleFileFilter fsaFileFilter =
      new SimpleFileFilter(new String[] {".fsa", ".fasta", ".fa"}, "FASTA files (*.fsa, *.fasta, *.fa)");
  public static SimpleFileFilter owzFileFilter =
      new SimpleFileFilter(new String[] {".owz", ".owz.gz"}, "Score files (*.owz, *.owz.gz)");
  public static SimpleFileFilter owpFileFilter = new SimpleFileFilter(".owp", "Projects (*.owp)");
  public static SimpleFileFilter owallFileFilter =
      new SimpleFileFilter(new String[] {".owz", ".owz.gz", ".owp"}, "Score and project files");

  private static JFileChooser fileChooser = null;

  // Dot as decimal separator whatever the locale, so Double.parseDouble reads the text back.
  private DecimalFormat dform = new DecimalFormat("0.######", new DecimalFormatSymbols(Locale.US));

  public void goCrossPlatForm() throws Exception {
    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
  }

  public String formatDouble(double d) {
    return dform.format(d);
  }

  public String colorToString(Color c, String sep) {
    return c.getRed() + sep + c.getGreen() + sep + c.getBlue();
  }

  public static JFileChooser getGlobalFileChooser() {
    if (fileChooser == null) {
      fileChooser = new JFileChooser(new File(System.getProperty("user.dir")));
    }
    return fileChooser;
  }

  /**
   * Shows an open dialog with the given filters; returns the chosen file or null on cancel.
   */
  public static File selectFile(SimpleFileFilter[] filters, SimpleFileFilter def, Component parent) {
    JFileChooser ch = getGlobalFileChooser();
    for (int i = 0; i < filters.length; i++) {
      ch.addChoosableFileFilter(filters[i]);
    }
    ch.setFileFilter(def);
    if (ch.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
      return null;
    }
    return ch.getSelectedFile();
  }

  /**
   * Splits s at delim. With n > 0 the result has exactly n elements: the last one holds the rest
   * of the string and missing ones are "". With n = 0 every piece is returned.
   */
  public static String[] explode(String s, String delim, int n) {
    ArrayList parts = new ArrayList();
    int start = 0;
    int i;
    while ((n == 0 || parts.size() < n - 1) && (i = s.indexOf(delim, start)) > -1) {
      parts.add(s.substring(start, i));
      start = i + delim.length();
    }
    parts.add(s.substring(start));
    while (parts.size() < n) {
      parts.add("");
    }
    return (String[]) parts.toArray(new String[parts.size()]);
  }

  private static File baseDir(String dir) {
    return new File((dir == null || "".equals(dir)) ? System.getProperty("user.dir") : dir).getAbsoluteFile();
  }

  /**
   * Resolves name against dir; an absolute name is returned as it is and "" stays "".
   */
  public static String rel2AbsFilename(String name, String dir) {
    if (name == null || "".equals(name) || new File(name).isAbsolute()) {
      return name;
    }
    return new File(baseDir(dir), name).toPath().normalize().toString();
  }

  /**
   * Expresses name relative to dir, with ".." where needed; "" stays "".
   */
  public static String abs2RelFilename(String name, String dir) {
    if (name == null || "".equals(name)) {
      return name;
    }
    return baseDir(dir).toPath().normalize().relativize(
        new File(rel2AbsFilename(name, dir)).toPath().normalize()).toString();
  }

  public static String getDir(String path) {
    String p = new File(path).getParent();
    return (p == null) ? "" : p;
  }

  public static String getFilenameOnly(String path) {
    return new File(path).getName();
  }

  /**
   * Proposes a .owz name for the FASTA file, relative to dir, that does not exist there yet.
   */
  public static String getUniqueOwzFilename(String fastaFile, String dir) {
    String base = getFilenameOnly(fastaFile);
    if (base.lastIndexOf(".") > 0) {
      base = base.substring(0, base.lastIndexOf("."));
    }
    if ("".equals(base)) {
      // An imported job has no FASTA file to name its result after
      base = "query";
    }
    String name = base + ".owz";
    for (int i = 1; new File(rel2AbsFilename(name, dir)).exists(); i++) {
      name = base + "_" + i + ".owz";
    }
    return name;
  }

  /** Tells each of the listeners of a change of source; a listener may add or remove listeners. */
  public static void fireChange(ArrayList listeners, Object source) {
    ChangeEvent e = new ChangeEvent(source);
    Object[] ls = listeners.toArray();
    for (int i = 0; i < ls.length; i++) {
      ((ChangeListener) ls[i]).stateChanged(e);
    }
  }

  public static String removeTags(String html) {
    return html.replaceAll("<[^>]*>", "");
  }
}
