package torrolio;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws an OwzQuery cell as its status in words; an error (6) also shows errMsg.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer {

  protected static final String[] WORDS = {"New", "Not submitted", "Submitting", "Queued", "Done",
      "Fetching result", "Error: "};

  protected void setValue(Object value) {
    OwzQuery q = (OwzQuery) value;
    setText(WORDS[q.status] + (q.status == 6 ? q.errMsg : ""));
  }
}
