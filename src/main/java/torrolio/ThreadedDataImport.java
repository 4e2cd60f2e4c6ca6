package torrolio;

import java.io.File;

public class ThreadedDataImport extends Thread implements Debug {

  protected JSeqEdit owner;
  protected OwzProject project;
  protected OwzQuery query;
  protected DataImport di;
  protected String filename;
  protected String workingDir="";

  public String errors="";
  public Exception exception=null;

  public ThreadedDataImport(JSeqEdit owner, DataImport di, String filename,  OwzProject project, OwzQuery query){
   this.owner = owner;
   this.di=di;
   this.query=query;
   this.project=project;

    try {
      File fn = new File(filename);
      // getParent returns null for a bare file name, so workingDir can be null.
      workingDir = fn.getParent();
      this.filename=fn.getName();
    } catch (Exception fe){
      System.out.println("Exception in ThreadedDataImport. fn:"+filename);
      this.filename=filename;
    }
  }

  public void run(){
    // Errors are stored here instead of thrown; the owner hears of progress and of the end.
    this.exception=null;
    di.addChangeListener(owner);
    try {
      // .owp files are whole projects; anything else is imported as sequence sets
      String ext=filename.substring(filename.length()-3);
      // Case-sensitive; a name under three characters throws and lands in exception.
      if (ext.equals("owp")){
        di.readProject(filename, this.workingDir, project, query);
      } else {
        di.ExtractSeqSets(filename, workingDir, project.getSeqSetCollection(), query, null);
        project.setOwzFile(ToolBox.rel2AbsFilename(filename, workingDir));
        project.setTitle("");
      }
   } catch (Exception e){
      this.exception=e;
   }
   owner.importFinished(this);
  }

}
