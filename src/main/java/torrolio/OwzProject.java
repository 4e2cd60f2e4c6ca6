package torrolio;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Title:        OligoWiz
 */

public class OwzProject implements ChangeListener, Debug {

  /**
   * All file names start as "" and clearProject resets them to "". The equals() checks in the
   * setters depend on this.
   */
  private String title= "";
  private String owzFile= "";
  private String owpFile= "";
  private String annFile= "";
  private String annColFile= "";
  private boolean modified= false;

  // The global SeqSet list.
  private SeqSetCollection globalSeqSetList = new SeqSetCollection();

  // Background annotation, default is "." if none is specified
  private String backGoundAnn= ".";
  // Default color of annotaion, if no color has been specificed. XXX
  private Color defAnnCol= Color.red;

  // Default annotaion map. This is a hashset that maps
  // annotaion type to a color. This includes both default
  // color mapping and the one that has been specified by
  // the annotations colors file
  private HashMap annColMap= new HashMap();

  /**
   * Any change to the sequence-set collection marks the project modified.
   */
  public OwzProject() {
    globalSeqSetList.addChangeListener(this);
    setDefaultColMap();
  }

  /**
   * Creates a headline string that can be used for presenting
   * project
   */
  public String headLine() {
    String fn;
    // The headline uses the title first, then the owp file name, then the owz file name.
    if ( ! "".equals(title)) {
      return title;
    }
    if (owpFile.length() > 0) {
      fn = owpFile;
    }
    else {
      fn= owzFile;
    }
    // Only "/" counts as a separator, and a slash at index 0 alone does not count. "/data/p/x.owp"
    // gives "x.owp", but "/x.owp" is returned whole.
    if (fn.lastIndexOf("/") > 0) {
      return fn.substring(fn.lastIndexOf("/")+1);
    }
    else {
      return fn;
    }
  }

  /**
   * When globalSeqSetCollection i changed, project has been modified
   */
  public void stateChanged(ChangeEvent e) {
    modified= true;
  }

  /**
   * Sets up default mappings of anntation to colors
   */
  protected void setDefaultColMap() {
    // Keys are single-character annotation codes. Putting the same key again replaces its default
    // color.
    annColMap.put("I", ToolBox.darkBlue);
    annColMap.put("E", ToolBox.darkGreen);
    annColMap.put("C", ToolBox.darkGreen);
    annColMap.put("(", Color.green);
    annColMap.put(")", Color.green);
    annColMap.put("A", Color.red  );
    annColMap.put("D", Color.red  );
  }

  /**
   * Get color that is mapped to this specific annotation.
   * Return defCol if no mapping exists.
   */
  public Color getAnnColor(String key, Color defcol) {
    // containsKey is used, so a key mapped to null returns null, not defcol.
    if (annColMap.containsKey(key)) {
      return (Color) annColMap.get(key);
    }
    else {
      return defcol;
    }

  }

  /**
   * Get the color mapping table for annotations
   */
  public HashMap getAnnColMap() {
    // This returns the live map, so callers' changes affect this project.
    return this.annColMap;
  }

  /**
   * Returns true if project is empty
   */
  public boolean isEmpty() {
    // Emptiness depends only on owzFile, not on the title or the collection.
    return "".equals(this.owzFile);
  }

  /**
   * Returns true if project has been modified
   */
  public boolean isModified() {
    return modified;
  }

  /**
   * Set modified to false
   */
  public void clearModified() {
    modified= false;
  }

  /**
   * Returns the porject tittle. May be blank. Use headLine() if a general
   * project headline is needed
   */
  public String getTitle() {
    return title;
  }

  /**
   * Set the title to title
   */
  public void setTitle(String title) {
    // The flag is OR'ed, so setting the value back never clears it. Only clearModified and
    // clearProject do.
    modified|= ! this.title.equals(title);
    this.title= title;
  }

  /**
   * Returns the name of the global Owz file
   * NB: It returns the VERBATIM file name, which may be a relative one.
   * If an absolute one is needed use getWorkingDir to get the base dir
   * for path calculations
   */
  public String getOwzFile() {
    return owzFile;
  }

  /**
   * Set the global Owz file
   * NB: The filename is stored relative to the project dir.
   */
  public void setOwzFile(String filename) {
    // Stored relative to the directory of the current owp file. If the owp file changes later,
    // setOwpFile re-bases this path.
    String relOwzFile= ToolBox.abs2RelFilename(filename, getWorkingDirStr());
    modified|= ! owzFile.equals(relOwzFile);
    owzFile = relOwzFile;
  }

  /**
   * Returns the name of the global Owp file
   */
  public String getOwpFile() {
    return owpFile;
  }

  /**
   * Set the OwpFile.
   * If the owpFile is changed, all other rel dirs is changed accordingly
   */
  public void setOwpFile(String filename) throws Exception {
    System.out.println("setOwpFile IN:\n" + this);
    File of= new File(filename);
    // A relative owp name is rejected before anything changes.
    if ( ! of.isAbsolute()) {
      throw new Exception ("OwpFile is not absolute: " + filename);
    }
    modified|= ! owpFile.equals(filename);
    if ( ! owpFile.equals(filename)) {
      // The Owp file has changed, hence we have to re-calculate all path
      // This is done by making the path absolute and the to calc rel path
      // based on the new owp file
      try {
        // Order matters: resolve against the old directory, then assign owpFile (which
        // getWorkingDir reads), then make relative to the new directory.
        File f= getWorkingDir();
        System.out.println("f:" + f);
        String oldWD= getWorkingDir().getPath();
        owzFile= ToolBox.rel2AbsFilename(owzFile, oldWD);
        annFile= ToolBox.rel2AbsFilename(annFile, oldWD);
        annColFile= ToolBox.rel2AbsFilename(annColFile, oldWD);
        owpFile= filename;
        String newWD= getWorkingDir().getPath();
        owzFile= ToolBox.abs2RelFilename(owzFile, newWD);
        annFile= ToolBox.abs2RelFilename(annFile, newWD);
        annColFile= ToolBox.abs2RelFilename(annColFile, newWD);
      }
      catch(Exception e) {
        // The modified flag is already set even when re-basing fails.
        System.out.println("Falid to change relative dirs. Old Owp:" + owpFile +
                   " New Owp:" + filename + " errmsg:" + e.getMessage());
      }
    }
    System.out.println("setOwpFile OUT:\n" + this);
  }

  /**
   * Returns the path of the working dir for the project
   * This is the directory of owpFile
   */
  public File getWorkingDir() {
    // Without an owp file, relative names are resolved against an empty path.
    if ( ! "".equals(owpFile)) {
      File f= new File(owpFile);
      return f.getParentFile();
    }
    else {
      return new File("");
    }
  }

  /**
   * Returns the path of the working dir for the project
   * This is the directory of owpFile
   * (As filename)
   */
  public String getWorkingDirStr() {
    return getWorkingDir().getPath();
  }

  /**
   * Returns the name of the Annotaion file
   */
  public String getAnnFile() {
    return annFile;
  }

  /**
   * Set the Annotation file
   * NB: The filename is stored relative to the project dir
   */
  public void setAnnFile(String filename) {
    String relAnnFile= ToolBox.abs2RelFilename(filename, getWorkingDirStr());
    modified|= ! annFile.equals(relAnnFile);
    annFile = relAnnFile;
  }

  /**
   * Returns the name of the Annotaion Color file
   */
  public String getAnnColFile() {
    return annColFile;
  }

  /**
   * Set the Annotaion Color file
   * NB: The filename is stored relative to the project dir
   */
  public void setAnnColFile(String filename) {
    String relAnnColFile= ToolBox.abs2RelFilename(filename, getWorkingDirStr());
    modified|= ! annColFile.equals(relAnnColFile);
    annColFile = relAnnColFile;
  }

  /**
   * Resets the project to blank state
   */
  public void clearProject() {
    globalSeqSetList.clear();
    title = "";
    owzFile = "";
    owpFile = "";
    annFile = "";
    annColFile = "";
    // Reset last, so a change event from clearing the collection does not leave the project marked
    // modified.
    modified= false;
  }

  /**
   * Gets the global Seqset collection
   */
  public SeqSetCollection getSeqSetCollection() {
    return globalSeqSetList;
  }

  public String toString() {
    String s=
    "OwzProject:\n" +
    "Title:       " + title                 + "\n" +
    "OwpFile:     " + owpFile               + "\n" +
    "OwzFile:     " + owzFile               + "\n" +
    "AnnFile:     " + annFile               + "\n" +
    "AnnColFile:  " + annColFile            +
    "SeqSetCol size: " + globalSeqSetList.size();
    return s;
  }

}
