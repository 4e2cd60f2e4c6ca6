/*
 * Parses two related text formats into the in-memory sequence model. ExtractSeqSets reads a score
 * file in two phases. First, a keyword header fills the OwzQuery settings and loads a FASTA map of
 * sequences. Then, after the section delimiter, a StreamTokenizer pass begins: each "Sequence"
 * word opens a new SeqData, and each numeric row after it becomes an OligoData, grouped into
 * SeqSets by combSeqSet. readProject reads a project header and at its delimiter calls
 * ExtractSeqSets, readAnnotations and readAnnColors in that order; later lines set selected oligos
 * and weights on the loaded SeqSets. Progress reaches listeners through loadedSeq and
 * fireChangeEvent.
 */
package torrolio;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

/**
 * Class for importing oligoscore data (*.owz files) or oligoWiz project (*.owp files)
 * from a file.
 */
public class DataImportFile extends DataImport implements DataConst,Debug
{

    /**
     * Tally returned by readAnnotations. totRead is the number of entries in the annotation file,
     * and each project sequence adds one to exactly one of notFound, lenMis or success. ok becomes
     * true only when the whole pass finishes.
     */
    public class AnnStatus
    {
        boolean ok = false;
        int notFound = 0;
        int lenMis = 0;
        int success = 0;
        int totRead = 0;
        String errmsg = "";
    }


    //------------------------------------------------------------------------------------

    private double safeStrToDouble(String s)
    {
        // Any parse failure, including a null argument, is printed and becomes 0.0, so a malformed
        // header value silently reads as zero instead of aborting the import.
        try
        {
            return Double.parseDouble(s);
        } catch (Exception e)
        {
            e.printStackTrace();
            return 0.0;
        }
    }

    private int safeStrToInt(String s)
    {
        try
        {
            // Surrounding whitespace is trimmed first; a decimal such as "3.5" is rejected by
            // Integer.parseInt and yields 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }


    private String safeGetSeq(String name, HashMap fastamap) throws Exception
    {
        // Unlike safeGetNotes, a missing name is an error: every sequence named in the score file
        // must exist in the FASTA map, or the whole import fails with this message.
        if (fastamap.containsKey(name))
        {
            return ((SimpleFastaSeq) fastamap.get(name)).getSeq();
        } //..if
        throw new Exception("Failed to retrive sequence data for entry: " + name +
                "\n\n" + "Please cross-check the Owz and FASTA file");
    } //..getSeq()


    private String safeGetNotes(String name, HashMap fastamap)
    {
        String result = "";
        // A missing entry gives empty notes rather than an error.
        if (fastamap.containsKey(name))
            result = ((SimpleFastaSeq) fastamap.get(name)).getNotes();
        return result;
    }

    /**
     * Converts an ArrayList of oligos into an SeqSet
     * @param seq SeqData
     * @param oligos ArrayList
     * @return SeqSet
     */
    private SeqSet combSeqSet(SeqData seq, ArrayList oligos, boolean clearoligolist)
    {
        // The list is copied into an array before it is cleared, so the SeqSet keeps its oligos
        // while the same list is reused to collect the next sequence's rows.
        OligoData[] od = new OligoData[oligos.size()];
        oligos.toArray(od);
        if (clearoligolist)
            oligos.clear();
        return new SeqSet(seq, od);
    }

    /**
     * Reads the contents of an OwzFile file and converts it to a SeqSetCollection.
     * This routine recreates the fastamap each time and
     * it reads the parameters and parameter names EACH and EVERY TIME it
     * comes across a parameter block.
     * @param filename Name and path of the file to read
     * @param query OwzQuery
     * @param defWeights double[]
     * @return SeqSetCollection
     * @throws Exception Exception
     */
    public SeqSetCollection ExtractSeqSets(String filename, String workingDir,
                                           SeqSetCollection collection,
                                           OwzQuery query,
                                           double[] defWeights) throws Exception
    {
        // Reusing the caller's collection lets readProject load straight into the project's own
        // collection; that same object is returned.
        SeqSetCollection result = null;
        if (collection == null)
            result = new SeqSetCollection();
        else
            result = collection;
        if (defWeights == null)
            defWeights = DEFWEIGHTS;

        this.filename = filename;
        totalSeq = 0;
        loadedSeq = 0;

        // Counters restart at zero and listeners are told before any reading begins.
        fireChangeEvent();

        String line = null;
        //..OligoSize as defined in the owz file.
        int oligolength = -1;
        // Stays empty if the header has no FASTA line, in which case safeGetSeq throws at the
        // first sequence.
        HashMap fastamap = new HashMap();

        SeqData curseq = null;
        ArrayList oligos = new ArrayList();
        String[] paramnames = new String[0]; //..must be non-null!
        boolean headerdone = false;
        int linenum = 0;

        Reader in = null;
        try
        {
            //..first read the header lines until we hit the end-of-block keyword.
            File owzfile = new File(ToolBox.rel2AbsFilename(filename, workingDir));
            String parentDir = owzfile.getParent();

            // Compression is chosen from the name alone: a name ending in ".gz" is read through
            // GZIPInputStream, anything else as plain text.
            if (filename.endsWith(".gz"))
            {
                InputStream instream = new GZIPInputStream(new
                        FileInputStream(owzfile));
                in = new InputStreamReader(instream);
            } else
            {
                in = new FileReader(owzfile);
            }
            System.out.println("filename: " + owzfile + " working dir:" + workingDir);


          BufferedReader reader = new BufferedReader(in);
            // Reset here because COMMENT lines append to it.
            query.comments = "";
            while ( ( (line = reader.readLine()) != null) && !headerdone)
            {
                linenum++;

                // With a limit of 2 the value part keeps any further delimiters; secElem is the
                // value for whichever keyword the line starts with.
                String[] list = ToolBox.explode(line, DELIM, 2);
                String secElem = list[1];

                // Only the first line is checked for the file keyword; later lines matching no
                // keyword fall through every branch and are ignored.
                if ( (linenum == 1) && (!line.startsWith(OWZKEYWORD)))
                    throw new Exception("The file " + owzfile + " does not start with the OwzFile keyword " +
                                        OWZKEYWORD);

                if (line.startsWith(FASTAFILE))
                {
                    query.fastaFile = secElem;
                    // The FASTA name is passed with the score file's own directory, not the
                    // working directory.
                    fastamap =
                        SimpleFastaReader.parseFastaFileToMap(query.fastaFile, parentDir);
                }
                else if (line.startsWith(PARAMETERS))
                {
                    //..find parameter names.
                    StringTokenizer tok = new StringTokenizer(line, DELIM);
                    // Every token after the three leading labels is a score name, e.g. fields
                    // Parameters, OligoLen, GC, A, B give the names A and B.
                    ArrayList pnames = new ArrayList();
                    tok.nextToken(); //..Parameters
                    tok.nextToken(); //..OligoLen
                    tok.nextToken(); //..GC
                    while (tok.hasMoreTokens())
                    {
                        pnames.add(tok.nextToken());
                    }
                    //..if we have more parameters here than what's in the
                    //..defweights array we will adjust it.
                    paramnames = (String[]) pnames.toArray(paramnames);
                    // Weights are fitted to the name count: longer defaults are cut and shorter
                    // ones padded with 1.0, e.g. two defaults and four names give {d0, d1, 1.0,
                    // 1.0}.
                    if (defWeights.length != paramnames.length)
                    {
                        double[] dfNew = new double[paramnames.length];
                        for (int i = 0; i < dfNew.length; i++)
                        {
                            if (i < defWeights.length)
                                dfNew[i] = defWeights[i];
                            else
                                dfNew[i] = 1.0;
                        } //..for (i)
                        defWeights = dfNew;
                    } //..if 

                } //..if Parameters
                else if (line.startsWith(SPECIES))
                {
                    query.species = secElem;
                }
                //..Parameter keywords
                else if (line.startsWith(AIMTM))
                {
                    // The value may be fractional but is truncated, so "72.8" stores 72.
                    query.pTm = (int) safeStrToDouble(secElem);
                }
                else if (line.startsWith(OLIGOAIMLEN))
                {
                    query.pOligoLenAim = safeStrToInt(secElem);
                }
                else if (line.startsWith(OLIGOMINLEN))
                {
                    query.pOligoLenMin = safeStrToInt(secElem);
                }
                else if (line.startsWith(OLIGOMAXLEN))
                {
                    query.pOligoLenMax = safeStrToInt(secElem);
                }
                else if (line.startsWith(MINHOMLEN))
                {
                    query.pHomMinLen = safeStrToInt(secElem);
                }
                else if (line.startsWith(MINPERCHOM))
                {
                    query.pHomMinPerc = safeStrToInt(secElem);
                }
                else if (line.startsWith(MAXPERCHOM))
                {
                    query.pHomMaxPerc = safeStrToInt(secElem);
                }
                else if (line.startsWith(MAXHOMFRAC))
                {
                    //..converted here...
                    query.pHomMaxCutoff = (int) (safeStrToDouble(secElem) * 100.0);
                }
                else if (line.startsWith(PSEUDOCOUNTS))
                {
                    query.pPseudoCount = safeStrToInt(secElem);
                }
                else if (line.startsWith(DROPOFFPROB))
                {
                    query.pDropOff = safeStrToDouble(secElem);
                }
                else if (line.startsWith(RANDPRIMER))
                {
                    // Only an exact match with YES turns this on; any other value, including one
                    // differing in case, turns it off.
                    query.pRandPrim = YES.equals(secElem);
                }
                else if (line.startsWith(COMMENT))
                {
                    // The text is taken from just after the keyword and delimiter, so delimiters
                    // inside the comment survive; a bare keyword line keeps secElem as split.
                    int i = COMMENT.length() + DELIM.length();
                    if (i < line.length())
                        secElem = line.substring(i);

                    // Several comment lines are joined with newlines in file order.
                    if ("".equals(query.comments))
                        query.comments = secElem;
                    else
                    {
                        query.comments += "\n" + secElem;
                    }
                } else if (line.startsWith(SECTIONDELIM))
                {
                    // Breaking here leaves the reader at the first line after the delimiter, where
                    // the tokenizer below takes over.
                    headerdone = true;
                    query.fireChangeEvent();
                    break;
                }

            } //..while

            //..the number of sequences is kept in the SeqSetCollection itself
            result.setTotalNumber(fastamap.size());

            StreamTokenizer strtok = new StreamTokenizer(reader);

            // Line ends must come back as tokens because each row is one oligo; parseNumbers makes
            // each numeric field a TT_NUMBER.
            strtok.eolIsSignificant(true);
            strtok.parseNumbers();

            int numscores = paramnames.length;
            // Holds one row: two raw values, then one per parameter. A row with more than 2 +
            // numscores numbers throws ArrayIndexOutOfBoundsException.
            double[] scores = new double[2 + numscores]; //..length + GC + scores.

            int c = 0;
            int pos = 0;
            boolean reading = true;

            while (reading)
            {
                //..note: c is set to zero when reading a newline.
                strtok.nextToken();
                switch (strtok.ttype)
                {
                case StreamTokenizer.TT_WORD: //..hopefully 'Sequence'
                    // Only the word Sequence starts a new block, but any word token, matched or
                    // not, resets pos below.
                    if ("Sequence".equals(strtok.sval))
                    {
                        //..encountered a new sequence...

                        //..1) Save old sequence.
                        if (curseq != null)
                            result.add(combSeqSet(curseq, oligos, true));
                        // Progress is reported once per completed sequence.
                        loadedSeq = result.size();
                        fireChangeEvent();

                        //..2) read a line with the name followed by a new line.
                        String s = reader.readLine();
                        // The name is read straight from the BufferedReader, bypassing the
                        // tokenizer; at end of input an empty placeholder sequence is used so
                        // curseq is non-null.
                        if (s == null)
                        {
                            curseq = new SeqData("", "", "", defWeights, paramnames);
                        } else
                        {
                            s = s.trim(); //'>W11'
                            if (s.indexOf(">") == 0)
                                s = s.substring(1); //'W11'
                            // The name, with any leading '>' stripped, is the key into the FASTA
                            // map for both sequence and notes.
                            curseq = new SeqData(s, safeGetSeq(s, fastamap), safeGetNotes(s, fastamap),
                                                 defWeights, paramnames);
                        }
              } //..word=sequence

            pos = 0;
            break;
            case StreamTokenizer.TT_NUMBER:
            //..scores: length+GC+numscores
            if (c < 2){
                // Columns are positional: the first two numbers are kept as read and each later
                // one is divided by 1000, e.g. the row "25 48 900 500" becomes {25, 48, 0.9, 0.5}.
                scores[c] = strtok.nval;
            }
            else{
                scores[c] = strtok.nval /1000;
            }
                  c++;
                  break;
                case StreamTokenizer.TT_EOL:
                    //..new oligo; add this oligo to previous
                    oligos.add(new OligoData(curseq, pos, scores));
                    Arrays.fill(scores, 0.0);
                    c = 0;
                    pos++;
                    break;
                case StreamTokenizer.TT_EOF:
                    // Ends the loop; the sequence still open is saved after it.
                    reading = false;
                    break;
                  } //..switch
            } //..while

            //..save the last entry.
            if (curseq != null)
                result.add(combSeqSet(curseq, oligos, true));
        } finally
        {
            // The underlying reader is closed whether parsing succeeds or throws.
            if (in != null)
                in.close();
        }

     // Final progress report after the last sequence was added.
     loadedSeq = result.size();
     fireChangeEvent();

     return result;
  }


  //--------------------------------------------------------------------------------------
  //   OwzProject & settings
  //--------------------------------------------------------------------------------------


  private double[] parseWeights(String line)
  {
     // The first field is the keyword and is skipped: fields Weights, 1, 0.5 give {1.0, 0.5}; an
     // unparsable field becomes 0.0.
     String[] ws = ToolBox.explode(line, DELIM, 0);
     double[] result = new double[ws.length - 1];
     for (int i = 1; i < ws.length; i++)
     {
        result[i - 1] = safeStrToDouble(ws[i]);
     }
     return result;
  }


  private Color parseColor(String rgb)
  {
     // "r,g,b" as ToolBox.colorToString writes it
     String[] c = ToolBox.explode(rgb.trim(), ",", 3);
     // Each part goes through safeStrToInt, so "255,x,0" gives (255, 0, 0); java.awt.Color rejects
     // values outside 0 to 255 with IllegalArgumentException.
     return new Color(safeStrToInt(c[0]), safeStrToInt(c[1]), safeStrToInt(c[2]));
  }


  /**
   * Reads an annotation colour file into the project's colour map, adding to or overriding its
   * entries. The first line is the AnnColMap keyword, then "code<TAB>r,g,b" lines; blank and '#'
   * lines are ignored.
   */
  public void readAnnColors(String relfilename, String workingDir, OwzProject project) throws Exception
  {
     BufferedReader reader = new BufferedReader(new FileReader(ToolBox.rel2AbsFilename(relfilename, workingDir)));
     try
     {
        String line = reader.readLine();
        // An empty file fails here too, since its first line is null.
        if (line == null || !line.startsWith(ANNCOLKEYWORD))
           throw new Exception("The file does not start with the annotation colour keyword:" + ANNCOLKEYWORD);
        while ( (line = reader.readLine()) != null)
        {
           if (line.trim().length() == 0 || line.startsWith("#"))
              continue;
           String[] kv = ToolBox.explode(line, DELIM, 2);
           // A later line overrides an earlier one, and any existing entry with the same code.
           project.getAnnColMap().put(kv[0], parseColor(kv[1]));
        }
     } finally
     {
        reader.close();
     }
  }


  /**
   * Reads an project from a file.
   * @param filename String
   * @param project OwzProject
   * @throws Exception Exception
   * @return OwzProject
   */
  public OwzProject readProject(String filename, String workingDir, OwzProject project, OwzQuery query) throws Exception
  {
     if (project == null)
     {
        project = new OwzProject();
     }
     boolean headerDone = false;
     double[] defWeights;
     int linenum = 0;
     String line = null;
     BufferedReader reader = null;

     try
     {

        //..set filename and working dir

        File owpFile = new File(workingDir, filename).getAbsoluteFile();
        project.setOwpFile(owpFile.getPath()); //..set owpfile & workingdir

        // Read back from the project after setOwpFile, so each later relative path in this read
        // resolves against the directory the project now reports.
        workingDir = project.getWorkingDirStr();

        defWeights = DEFWEIGHTS.clone();

        SeqSet curSeqSet = null;//..current SS which can be changed while reading weights, own oligo,sq

        // Set only at the delimiter; the per-sequence branch that uses it runs only after that.
        SeqSetCollection sscol = null;

        reader = new BufferedReader(new FileReader(owpFile));

        while ( (line = reader.readLine()) != null)
        {
           linenum++;
           if (! (headerDone))
           {
              if ( (linenum == 1) &
                  (!line.startsWith(OWPKEYWORD)))
              {
                 throw new Exception("The file does not start with the OligoWiz project file keyword:" + OWPKEYWORD);

              }
              else if (line.startsWith(OWZFILE))
              {
                  project.setOwzFile(ToolBox.explode(line, DELIM, 2)[1]);
              }
              else if (line.startsWith(PRJTITLE))
              {
                 project.setTitle(ToolBox.explode(line, DELIM, 2)[1]);
              }
              else if (line.startsWith(ANNFILE))
              {
                  project.setAnnFile(ToolBox.explode(line, DELIM, 2)[1]);
              }
              else if (line.startsWith(ANNCOLFILE))
              {
                  project.setAnnColFile(ToolBox.explode(line, DELIM, 2)[1]);
              }
              else if (line.startsWith(SCORECOLS))
              {
                 String[] cs = ToolBox.explode(line, DELIM, 0);
                 for (int i = 1; i < cs.length; i++)
                 {
                    // Each colour after the keyword goes to the score column of the same order,
                    // starting at index 0.
                    project.getSeqSetCollection().setColor(i - 1, parseColor(cs[i]));
                 }
              }
              else if (line.startsWith(WEIGHTS))
              {
                 // Only a weights line before the delimiter reaches ExtractSeqSets as defaults;
                 // one after it is treated as per-sequence weights.
                 defWeights = parseWeights(line);
              }
              else if (line.startsWith(SECTIONDELIM)) //..end of header
              {
                 // Order matters here. Scores are loaded into the project's collection first,
                 // because annotations are matched against those sequences, and colour codes are
                 // read last. A file yielding no sequences stops the read.
                 headerDone = true;
                 String s = project.getOwzFile();
                 sscol = this.ExtractSeqSets(s, workingDir, project.
                                             getSeqSetCollection(), query, defWeights);

                 if (project.getSeqSetCollection().size() == 0)
                 {
                    throw new Exception("Failed to read any sequence or oligo score data from the oligoWiz data file:"
                                        +s);
                 }
                 s = project.getAnnFile();
                 // An empty file name skips this step, as it does for the colour file below.
                 if (! ("".equals(s)))
                 {
                    AnnStatus status = readAnnotations(s, workingDir, project);
                    if (!status.ok)
                       throw new Exception(
                           "Error processing the sequence annotation file:" + s +
                           "\nError-msg:" + status.errmsg);
                 } //..if
                 s = project.getAnnColFile();
                 if (! ("".equals(s)))
                 {
                    readAnnColors(s, workingDir, project);
                 }
              } //..endofblock
           } //..if
           else
           //..!headerDone
           {
              // A '>' line selects the SeqSet of that name. Lines before the first such line are
              // skipped, as are lines after a name for which getSeqSetByName gives null.
              if (line.startsWith(">")) //..new sequence
              {
                 String sname = line.substring(1);
                 curSeqSet = sscol.getSeqSetByName(sname);
              }
              //..ignore the rest
              else if (curSeqSet == null)
              {}
              else if (line.startsWith(OLIGOS))
              {
                 String[] os = ToolBox.explode(line, DELIM, 0);
                 // The first number becomes the selected oligo and each further one is added as
                 // another selection, e.g. fields Oligos, 12, 40, 75 select 12 and add 40 and 75.
                 int op = safeStrToInt(os[1]);
                 curSeqSet.setSelectedOligo(op);
                 for (int i = 2; i < os.length; i++)
                 {
                    curSeqSet.addNewSelectedOligo(false, safeStrToInt(os[i]));
              } //..for()
           } //Oligos
           else if (line.startsWith(WEIGHTS))
           {
              double[] ws = parseWeights(line);
              // Weights whose count differs from the sequence's current weights are ignored
              // without an error.
              if (ws.length == curSeqSet.getWeights().length)
              {
                 curSeqSet.changeWeights(ws);
              }
           } //..weights
        } //..else !headerdone

     } //..while
     //..Add default message to any exception while reading project file
  } catch (Exception e)
  {
     // Any failure, including one raised by ExtractSeqSets or readAnnotations, is reported with
     // the project file line reached; for those two that is the delimiter line.
     System.out.println("Exception while reading file "+filename);
     System.out.println("Error in line:"+linenum);
     e.printStackTrace();
     throw new Exception("Error while reading the OligoWiz project\nFile: " +
                           filename + "\nLine:" + linenum +
                           "\nError message:" + e.getMessage());
       } finally
       {
          if (reader != null)
             reader.close();
       }
     System.out.println("final owp:"+project);
     // Cleared once loading ends, so the freshly read project does not start out marked as
     // changed.
     project.clearModified();

     return project;
  }


  /**
   * Matches each project sequence by name against a FASTA-format annotation file and stores an
   * annotation only when its length equals the sequence length. It either returns a status with ok
   * true or throws after recording the message in the status.
   */
  public AnnStatus readAnnotations(
      //..Filename relative to the working dir
      String relfilename,
      String workingDir,
      OwzProject curProject) throws Exception
   {
      AnnStatus result = new AnnStatus();
      String filename = ToolBox.rel2AbsFilename(relfilename,workingDir);

      try
      {
         HashMap annMap = SimpleFastaReader.parseFastaFileToMap(filename,workingDir);

         result.totRead = annMap.size();

         // A file with no entries is treated as an error.
         if ( annMap.size()==0)
            throw new Exception("The file contains no useable information");

         Iterator i = curProject.getSeqSetCollection().iterator();
         while (i.hasNext())
         {
            SeqSet ss = (SeqSet)i.next();
            String id = ss.getSeqName();
            Object o = annMap.get(id);
            if (o==null)
            {
               System.out.println("Not found: "+id);
               result.notFound++;
            }
            else
            {
               String ann = ((SimpleFastaSeq)o).getSeq();
               // A 500-character sequence with a 498-character annotation counts in lenMis and its
               // annotation is left unchanged.
               if ( ann.length() != ss.getSeq().length() )
               {
                  //..wrong size.
                  result.lenMis++;
               }
               else
               {
                  ss.setAnnotation(ann);
                  result.success++;
               }
            }
         }
         result.ok = true;
      }
      catch (Exception ex)
      {
         result.ok = false;
         result.errmsg = ex.getMessage();
         throw ex;
      }
      return result;
   } ////..readAnnot()

} //..class
