package torrolio;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/**
 * Reads a FASTA file into a map from the first word of each header to its SimpleFastaSeq.
 */
public class SimpleFastaReader {

  /**
   * The file name is resolved against workingDir. Sequence lines are joined without whitespace;
   * the characters are kept as they are, so annotation files can be read too.
   */
  public static HashMap parseFastaFileToMap(String file, String workingDir) throws Exception {
    HashMap result = new HashMap();
    BufferedReader in = new BufferedReader(new FileReader(ToolBox.rel2AbsFilename(file, workingDir)));
    try {
      String line;
      String name = null;
      String notes = "";
      StringBuffer seq = new StringBuffer();
      while ((line = in.readLine()) != null) {
        if (line.startsWith(">")) {
          if (name != null) {
            result.put(name, new SimpleFastaSeq(name, seq.toString(), notes));
          }
          String[] head = ToolBox.explode(line.substring(1).trim(), " ", 2);
          name = head[0];
          notes = head[1].trim();
          seq.setLength(0);
        }
        else if (name != null) {
          seq.append(line.replaceAll("\\s", ""));
        }
      }
      if (name != null) {
        result.put(name, new SimpleFastaSeq(name, seq.toString(), notes));
      }
    }
    finally {
      in.close();
    }
    return result;
  }
}
