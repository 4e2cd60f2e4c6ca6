/*
 * Writes an OligoWiz project to a tab-delimited text file. saveProject writes a commented header
 * holding the data-file path, title, annotation files, default weights and score colors, then a
 * section delimiter. After that it writes one entry per sequence, for only those sequences whose
 * weights or oligo choices differ from the defaults. The private helpers format single lines. On
 * success the project's modified flag is cleared.
 */
package torrolio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

public class DataExport implements DataConst{
    public DataExport() {
    }

    /**
     * An empty or null value is written as a '#' line, which the header text says readers ignore,
     * so the option counts as absent when read back.
     */
    private String hashOut(String name, String val) {
        if(val == null || val.length() == 0)
            return "#"+name+"\n";
        return name+DELIM+val+"\n";
    }

    /**
     * Builds the Weights keyword followed by each weight as formatted by the shared ToolBox,
     * joined by tabs. No newline is added; callers append EOL.
     */
    private String formatWeights(SeqSet ss){
        String result = WEIGHTS+DELIM;
        double[] ws = ss.getWeights();
        for(int i=0; i<ss.numScores(); ++i){
            result += ToolBox.globalToolBox.formatDouble(ws[i]);
            if(i<ws.length-1) result += DELIM;
        }
        return result;
    }

    /**
     * Exact element-by-element equality. Arrays of different length never match, and two empty
     * arrays match.
     */
    private boolean compW(double[] defW, double[] custW){
        if(defW.length != custW.length) return false;
        for(int i=0; i<defW.length; ++i){
            if(defW[i] != custW[i]) return false;
        }
        return true;
    }

    /**
     * Returns false without writing when the file exists and overwriting is not allowed. Any
     * exception prints its stack trace, closes the writer if it was opened, and returns false.
     */
    public boolean saveProject(OwzProject project, boolean overWriteProject){
        boolean result = false;
        double []defW = new double[0];
        FileWriter fw = null;
        try{
            String projectFilename = project.getOwpFile();   
            File f = new File(projectFilename);
            if(f.exists() & !overWriteProject) return false;
            SeqSetCollection sscol = project.getSeqSetCollection();

            fw = new FileWriter(f);
            BufferedWriter bw = new BufferedWriter(fw);
            String EOL = "\n";
            bw.write(OWPKEYWORD+EOL+EOL);
//write header...
            bw.write("# This is an OligoWiz Project file."+EOL+"#"+EOL);
            bw.write("# ALL PARAMETERS EXCEPT "+OWZFILE+" IS OPTIONAL."+EOL+"#"+EOL);
            bw.write("# Blank lines as well as lines staring with '#' are ignored."+EOL);
            bw.write("# Please notice that all unkown options are also ignored - pay attention"+EOL);
            bw.write("# to spelling if you're editing this file by hand."+EOL+EOL);

            bw.write("# "+OWZFILE+" specifies which OligoWiz data file to use."+EOL);
            bw.write("# The datafile itself is not modified"+EOL);
            bw.write(OWZFILE+DELIM+project.getOwzFile()+EOL+EOL);

            bw.write("# Project title"+EOL);
            bw.write(PRJTITLE+DELIM+project.getTitle()+EOL+EOL);

            bw.write("# "+ANNFILE+" specifies which annotation file to use."+EOL);
            bw.write(hashOut(ANNFILE,project.getAnnFile())+EOL);

            bw.write("# "+ANNCOLFILE+" specifies a color-map file used to display the annotaion."+EOL);
            bw.write(hashOut(ANNCOLFILE, project.getAnnColFile())+EOL);

            bw.write("# "+WEIGHTS+" specifies default custom weights to the scores."+EOL);
            // The first sequence's weights become the header defaults and the baseline for the
            // per-sequence comparison below. With an empty collection, defW stays an empty array.
            if(sscol.size()>0){
                SeqSet ss = sscol.get(0);
                bw.write(formatWeights(ss)+EOL+EOL);
                defW = ss.getWeights();}
            
            bw.write("# "+SCORECOLS+" specifies the colors of the scores on the graph"+EOL);
            String s = SCORECOLS+DELIM;
            for(int i=0; i<sscol.getColorCount(); ++i){
                s +=ToolBox.globalToolBox.colorToString(sscol.getColor(i),",");
                if(i<sscol.getColorCount()-1) s += DELIM;
            }
            bw.write(s+EOL+EOL);      

            bw.write("#"+EOL+"# --- End of header ---"+EOL+"#"+EOL+EOL+SECTIONDELIM+EOL+EOL);
            bw.write("# The following section contains 'modifiers' to each sequence."+EOL);
            bw.write("# User choosen oligos and score weights are specified here."+EOL);
            bw.write("# The general format is:"+EOL);
            bw.write("# >SequenceName (same as in the FASTA file)"+EOL);
            bw.write("# "+WEIGHTS+" w1 w2 ... wn  (optional - custom score weights for this sequence)"+EOL);
            bw.write("# "+OLIGOS+" o1 o2 ... on   (optional - custom oligos - start postion ZERO BASED!)"+EOL);
            bw.write(EOL);
            Iterator i = sscol.iterator();
            while(i.hasNext()){
                SeqSet ss = (SeqSet)i.next();
                String thisSeq = "";
//compare custom weights to default weights
                if(!compW(defW,ss.getWeights())){
                    thisSeq += formatWeights(ss)+EOL;}

                int numO = ss.getSelectedOligoListSize();
//if more than one oligo or if the single oligo selected is not the predicted optimal oligo.
                if(numO > 1 | !ss.getUsePredictedOligoFromList(0)){
                    thisSeq += OLIGOS+DELIM;
                    for(int j=0; j<numO; ++j){
                        int opos = ss.getSelectedOligoFromList(j);
                        if(ss.getUsePredictedOligoFromList(j)) opos = -1;
                        thisSeq += opos;
                        if(j<numO-1) thisSeq += DELIM;}
                    thisSeq += EOL;
                }
                // The ">name" line is written only when the sequence has a weight or oligo
                // modifier, which keeps unmodified sequences out of the file.
                if(thisSeq.length() > 0){
                    bw.write(">"+ss.getSeqName()+EOL+thisSeq);
                }
            }
            bw.flush();
            fw.close();
            // Reached only after the file has been flushed and closed, so a failed write leaves
            // the project marked modified.
            project.clearModified();
            return true;

        }catch(Exception e){
            e.printStackTrace();
            if(fw != null) try{ fw.close(); }catch(Exception x){}
        }

        return result;
    }

}
