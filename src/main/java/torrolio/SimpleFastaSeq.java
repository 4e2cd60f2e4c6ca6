/*
 * Holds one FASTA-style record whose three strings never become null, and prints it as a '>'
 * header of description and notes with the sequence on the next line.
 */
package torrolio;

public class SimpleFastaSeq {

  protected String seq="";
  protected String desc="";
  protected String notes="";


  public SimpleFastaSeq(String description, String seq, String notes){
    this.setSeq(seq);
    this.setDescription(description);
    this.setNotes(notes);
  }

  public SimpleFastaSeq() {
  }

  public void setSeq(String seq){
    // A null sequence is ignored and the old value kept, whereas the other setters reset null to
    // empty.
    if (seq!=null){
      this.seq=seq;
    }
  }

  public String getSeq(){
    return seq;
  }

  public void setDescription(String desc){
    if (desc!=null){
      this.desc=desc;
    } else {
       this.desc="";
    }
  }

  public String getDescription(){
    return desc;
  }

  public void setNotes(String notes){
    if (notes!=null){
      this.notes=notes;
    } else {
       this.notes="";
    }
  }

  public String getNotes(){
    return notes;
  }

  public String toString(){
    return ">" + desc + " " + notes + "\n"+ seq;
  }

}
