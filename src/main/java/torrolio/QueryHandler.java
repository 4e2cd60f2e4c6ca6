package torrolio;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Title:        OligoWiz
 *
 * Description:
 * Connects to remote servers, creates DB lists and does
 * post new jobs. This is done in methods directly.
 * It is intented to run in a Thread.
 *
 * Also used for.
 * Polls a running job.
 * XXX:If a job is polled for twice (or more), the
 * file may be corruped. SHould set a flag to stop polling after success
 */
public class QueryHandler implements Debug, DataConst {

  boolean connected= false;

  /**
   * Filename on server that has input form in html page format
   */
  String serverPage= "/oligowiz.html";
  /**
   * Filename on server that has the DB list
   */
  String serverDb= "/db.txt";

  public QueryHandler() {
  }

  /**
   * Connects to a server and downloads DB list
   */
  public boolean connectToServer(OwzServer server) {
    System.out.println("connectToServer +++\n" + server);
    URL url= null;
    try {
      url= new URL(server.baseUrl + serverPage);
      HttpURLConnection htcon= (HttpURLConnection) url.openConnection();
      htcon.disconnect();
      url= new URL(server.baseUrl + serverDb);
      htcon= (HttpURLConnection) url.openConnection();
      // Download db list
      server.dbMap.clear();
      BufferedReader in= new BufferedReader(new InputStreamReader(htcon.getInputStream()));
      String s;
      while ((s = in.readLine ()) != null) {
        // Only the first tab splits the line. For a duplicate name, the last line wins.
        String[] tokens =ToolBox.explode(s,"\t",2);
        server.dbMap.put(tokens[1], tokens[0]);
      }
      in.close();
    }
    catch(Exception e) {
      System.out.println("Exception in connect. url=" + url);
      e.printStackTrace();
      return false;
    }
    System.out.println("--- connectToServer\n" + server);
    return true;
  }

  /**
   * Polls a running job
   * If status = done and readResult is true, then result are stored on
   * specified file.
   * NB: If the job is polled for when it has been already, fetched the
   * owz file may be corrpted. Should set a flag to avoid this!
   */
  public void pollJob(OwzQuery query, boolean readResult) {
    System.out.println("pollJob called...");
    HttpURLConnection htcon= null;
    BufferedReader in= null;
    FileWriter fw= null;
    boolean err= false;

    try {
      // The email parameter is added only when an address is set.
      String s= "".equals(query.server.email) ? "": "&email=" + URLEncoder.encode(query.server.email);
      URL url= new URL(query.server.webFace + "?" + query.jobId + s);
      htcon= (HttpURLConnection) url.openConnection();
      in= new BufferedReader(new InputStreamReader(htcon.getInputStream()));
      boolean firstLine= true;
      boolean doWrite= false;
      while ((s = in.readLine ()) != null) {
        // When err has been identified for 1st line, the rest of
        // document is written to 1st line.
        // Right now, no filtering of the server output is done. XXX
        if (err) {
          query.status= 6;
          query.errMsg+= ToolBox.removeTags(s);
          continue;
        }
        // Check if server reported any error...
        if (s.indexOf("Webface Error") > -1) {
          err= true;
        }
        // Only the first line decides whether a result is ready. Status 5 means ready; without
        // readResult, reading stops there.
        if (firstLine) {
          if (s.startsWith(OWZKEYWORD)) {
            query.status= 5;
            if (readResult) {
              try {
                // Success; create file anf start to write in it
                String fn= query.owzFile;
                // If no file has been specified for saving, get a unique filename
                if ("".equals(fn)) {
                  // The name is chosen relative to the fasta file's directory, then made absolute
                  // below.
                  fn= ToolBox.getUniqueOwzFilename(query.fastaFile, ToolBox.getDir(query.fastaFile));
                }
                // Make absolute for write purpose
                fn= ToolBox.rel2AbsFilename(fn, ToolBox.getDir(query.fastaFile));
                query.owzFile= fn;
                System.out.println("writing to file:" + query.owzFile);
                fw= new FileWriter(query.owzFile);
                doWrite= true;
              }
              catch(Exception e) {
                // The original exception's message is replaced by this one.
                throw new Exception ("Could not write to file: " + query.owzFile);
              }
            }
            else {
              break;
            }
          }
          firstLine=false;
        }
        // Webface returned an error ?
        // XXX this does not really works
        if (s.indexOf("job has expired") > -1) {
          // Checked on every line; status 6 uses a fixed message. Reading stops, and the
          // writer and connection are released below.
          query.status= 6;
          query.errMsg= "Job unknown or expired";
          doWrite= false;
          break;
        }
        if (doWrite) {
          // Convert ABS to REL filenames, completmented with path to fasta file
          if (s.startsWith(FASTAFILE)) {
            System.out.println("Org FASTA file:" + s);
            String fn= ToolBox.explode(s, DELIM, 2)[1];
            if (fn.startsWith(URLENCODED)) {
              fn= URLDecoder.decode(fn.substring(URLENCODED.length()));
            }
            s= FASTAFILE + DELIM + ToolBox.abs2RelFilename(fn, ToolBox.getDir(query.owzFile));
            System.out.println("New FASTA file REL/ABS:\n" + s+ "\n" + fn);
          }
          fw.write(s + "\n");
        }
      }
      if (doWrite) {
        fw.flush();
        fw.close();
        fw= null;
        // Status 4 is set only after the whole result is written and closed.
        query.status= 4;
      }
    }
    catch(Exception e) {
      // Any failure gives status 6. errMsg may be null if the exception has no message.
      query.status= 6;
      query.errMsg= e.getMessage();
    }
    if (htcon != null) htcon.disconnect();
    // fw is non-null here only when an exception or an expired job left the writer open.
    if (fw    != null) try {
      fw.flush();
      fw.close();
    }
    catch(Exception e) {}
  }

  /**
   * The response is only printed and every exception is swallowed, so the query's status is not
   * changed.
   */
  protected void setEmail(OwzQuery q) {
    try {
      //XXXx does not handle executing process, it does not care if process fails or not
      HttpUpload hu= new HttpUpload(q.server.webFace +
                                "?" + q.jobId + "&email=" + URLEncoder.encode(q.server.email));
      HttpURLConnection htcon= hu.openConnection();
      hu.connect();
      BufferedReader in= new BufferedReader(new InputStreamReader(htcon.getInputStream()));
      String s;
      // We can now read know what happened...
      while ((s = in.readLine ()) != null) {
        System.out.println(s);
      }
      in.close();

    }
    catch(Exception e) {}
  }

  /**
   * Connects and submits job to server,
   * sets status to queued when the server returns a job id
   */
  public void submitQuery(OwzQuery query) {

    try {
      // Up to six decimals. A locale's decimal comma is replaced by a dot below, so 0.35 is sent
      // as "0.35" and 1.0 as "1".
      NumberFormat nform = new DecimalFormat("0.######");
      String s;
      HttpUpload hu = new HttpUpload(query.server.webFace);
      hu.attachParam("configfile", query.server.configfile);
      /// Attach fasta file

      s= URLEncoder.encode(query.fastaFile);
      // XXX: Only fix is to apply base64 to filename. Do it is actually
      // the name is different...
      if ( ! s.equals(query.fastaFile)) {
        s= URLENCODED + s;
      }
      System.out.println("FASTA U-E:" + s);
      hu.attachParam("-localpath", s);
      // Species
      hu.attachParam("-species", query.species);
      hu.attachParam("-length", "" + query.pOligoLenAim);
      int max, min;
      // A fixed length sends the aim as both minimum and maximum.
      if (query.pAutoOligoLen) {
        max= query.pOligoLenMax;
        min= query.pOligoLenMin;
      }
      else {
        max= query.pOligoLenAim;
        min= max;
      }
      hu.attachParam("-lmin", "" + min);
      hu.attachParam("-lmax", "" + max);
      // Tm
      if (query.pAutoTm) {
        // An empty value is sent when Tm is automatic.
        s= "";
      }
      else {
        s= "" + query.pTm;
      }
      hu.attachParam("-optTM", s);
      // Start homology
      hu.attachParam("-minph", "" + query.pHomMinPerc);
      hu.attachParam("-minlh", "" + query.pHomMinLen);
      // End homology
      hu.attachParam("-maxph", "" + query.pHomMaxPerc);
      // Cutoffs
      hu.attachParam("-maxfh", nform.format(query.pHomMaxCutoff/100.0).replace(',','.'));
      hu.attachParam("-drp",   nform.format(query.pDropOff).replace(',','.'));
      if (query.pRandPrim) {
        hu.attachParam("-randomprimer","-randomprimer");
      }
      // Pseudocounts
      hu.attachParam("-pseudocount",""+query.pPseudoCount);

      // Attach file for upload
      // POST file
      try {
        hu.attachFile(query.fastaFile,
                      "FASTASUB",
                      ToolBox.getFilenameOnly(query.fastaFile),
                      "text/plain");
      }
      catch(Exception e) {
        // Any read failure stops the submit with status 6.
        throw new Exception ("Failed to read input file: " + e.getMessage());
      }
      HttpURLConnection htcon= hu.openConnection();
      hu.connect();
      BufferedReader in= new BufferedReader(new InputStreamReader(htcon.getInputStream()));
      // We can now read know what happened...
      boolean err= false;
      while ((s = in.readLine ()) != null) {
        System.out.println(err + ":" + s);
        // When err has been identified for 1st line, the rest of
        // document is written to 1st line.
        // Right now, no filtering of the server output is done. XXX
        if (err) {
          query.status= 6;
          query.errMsg+= ToolBox.removeTags(s);
          continue;
        }
        if (s.indexOf("Webface Error") > -1) {
          err= true;
        }
        //<a href="/webface/htdocs/server-status/html-view2/42_93-1090578364285/results.html?jobid=-42_93-1090578364285&opt=wait" >
        int js= s.indexOf("jobid=");
        int je= s.indexOf("&opt=wait");
        // Lines without a job id are ignored
        if (js != -1 && je > js) {
          query.jobId= s.substring(js, je);
          query.status= 3;
          System.out.println("js:" + js + " je:" + je + " res:" + query.jobId);
        }
      }
      in.close();
    }
    catch(Exception e) {
      System.out.println("Exception in submitQuery");
      e.printStackTrace();
      query.status= 6;
      query.errMsg= e.getMessage();
    }
  }

  public void test() {
  }

}
