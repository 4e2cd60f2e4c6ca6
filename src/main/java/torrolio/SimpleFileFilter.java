/*
 * Swing file-chooser filter that lets every directory through, along with any file whose name ends
 * with one of the given extensions.
 */
package torrolio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

public class SimpleFileFilter extends FileFilter {

    protected ArrayList exts = new ArrayList();
    protected String desc="";

    public SimpleFileFilter(String ext, String desc){
      exts.add(ext);
      this.desc=desc;
    }

    public SimpleFileFilter(String[] exts, String desc){
        for (int i=0;i<exts.length;i++){
            this.exts.add(exts[i]);
        }
        this.desc=desc;
    }

    public boolean accept(File f){
        // Directories always pass so the chooser can still browse into them.
        if (f.isDirectory()) return true;

        Iterator i = exts.iterator();
        String s;
        while(i.hasNext()) {
           s = (String) i.next();
           // A plain case-sensitive suffix test: extension "txt" also accepts "notetxt", while
           // "a.TXT" is rejected.
           if (f.getName().endsWith(s)){
               return true;
           }
        }
        return false;
    }

    public String getDescription(){
        return desc;
    }

}
