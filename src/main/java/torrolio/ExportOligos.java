/*
 * Writes the selected oligos of each exported SeqSet to a text file as a header line and a
 * sequence line. It returns the number of oligos written, or -1 if the file already exists without
 * overwrite, or if any write fails.
 */
package torrolio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

public class ExportOligos {
  public static int export(SeqSetCollection sscol, String filename, boolean overwrite)
    {
	FileWriter fw = null;
	try {
	  File f = new File(filename);
	  if(f.exists() & !overwrite)
	    return -1;
	  fw = new FileWriter(f);
	  BufferedWriter bw = new BufferedWriter(fw);

	  Iterator i = sscol.iterator();
          int result = 0; // number of written oligos
	  while(i.hasNext()) {
	    SeqSet ss = (SeqSet)i.next();
	    if(!ss.includeInExport)
	      continue;
	    for(int j=0; j<ss.getSelectedOligoListSize(); j++) {
	      String s = ss.getOligoSeq(ss.getSelectedOligoFromList(j));
	      // Header is ">" followed by the set name, an underscore and the oligo's range.
	      fw.write(">"+ss.getSeqName()+"_"+ss.getOligoRange(ss.getSelectedOligoFromList(j))+"\n");
	      fw.write(s+"\n");
              result++;
	    }
	  }
	  bw.flush();
	  fw.close();
          return result;
	}
	catch(Exception e)
	{
	  e.printStackTrace();
	  // Closes the writer on failure, with any close error ignored, before returning -1.
	  if(fw != null) try { fw.close(); } catch(Exception x) {}
          return -1;
	}
    }
}
