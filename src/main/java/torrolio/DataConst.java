/*
 * Constants shared by the project and data-file code: file-type keywords, yes/no tokens, the field
 * and section delimiters, the keywords that name each saved setting, and a default array of score
 * weights. Classes implementing the interface use the names unqualified, as DataExport does with
 * DELIM and WEIGHTS.
 */
package torrolio;

/**
 * <p>Title: DataConst</p>
 * <p>Description: A bunch of project/data related constants in one place...</p>
 */

public interface DataConst {
    public static final String OLIGOWIZVERSION = "Version 1.0.3 - February 2003";
    public static final String OWPKEYWORD = "Owp";
    public static final String OWZKEYWORD = "Owz";
    public static final String ANNCOLKEYWORD = "AnnColMap";
    public static final String YES = "Yes";
    public static final String NO = "No";
    /**
     * Tab separates a keyword from its values on one line, and separates the values from each
     * other.
     */
    public static final String DELIM = "\t";
    /**
     * Written on its own line to end the project file's header and start the per-sequence section.
     */
    public static final String SECTIONDELIM = "//";
    public static final String URLENCODED = "URLENCODED";

//keywords for saving project...
    public static final String OWZFILE = "OwzFile";
    public static final String PRJTITLE = "PrjTitle";
    public static final String ANNFILE = "AnnFile";
    public static final String ANNCOLFILE = "AnnColFile";
    public static final String WEIGHTS = "Weights";
    public static final String SCORECOLS = "ScoreCols";
    public static final String OLIGOS = "Oligos";
    /**
     * Five default score weights, in score order.
     */
    public static final double[] DEFWEIGHTS = new double[] {3,2,1,1,.7};

//keywords for saving owz file...
    public static final String FASTAFILE = "Fastafile";
    public static final String PARAMETERS = "Parameters";
    public static final String SPECIES = "Species";
    public static final String OLIGOAIMLEN = "OligoAimLen";
    public static final String OLIGOMAXLEN = "OligoMaxLen";
    public static final String OLIGOMINLEN = "OligoMinLen";
    public static final String MINPERCHOM = "MinPercHom";
    public static final String MAXPERCHOM = "MaxPercHom";
    public static final String MINHOMLEN = "MinHomLen";
    public static final String MAXHOMFRAC = "MaxHomFrac";
    public static final String PSEUDOCOUNTS = "PseudoCounts";
    public static final String DROPOFFPROB = "DropOffProb";
    public static final String RANDPRIMER = "RandPrim";
    public static final String AIMTM = "AimTm";
    public static final String COMMENT = "CM";


}
