/*
 * Backs a Swing table with one row per query runner, in the order the runners were added. addQuery
 * wraps each OwzQuery in a QueryRunner that gets this model as its second argument, appends it,
 * announces the new row and then starts it. Change events whose source is a runner in the list
 * refresh that runner's row, and getValueAt reads the runner's current query each time. The four
 * column names are fixed when the model is built.
 */
package torrolio;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Title:        OligoWiz
 */

public class OwzQueryDataModel extends AbstractTableModel implements ChangeListener  {

  // The query runners shown in the table
  protected ArrayList queryList= new ArrayList();
  protected ArrayList colnames= new ArrayList();
  protected NumberFormat nform= NumberFormat.getInstance();

  protected int prevSize= 0;

  public OwzQueryDataModel() {
    super();
    setupColNames();
  }

  /**
   * Sets up Column names
   */
  protected void setupColNames() {
    colnames.clear();
    colnames.add("Query #");
    colnames.add("Status");
    colnames.add("JobId");
    colnames.add("Server");
    fireTableStructureChanged();
  }

  public void stateChanged(ChangeEvent e) {
    QueryRunner qr= (QueryRunner) e.getSource();
    int i= queryList.indexOf(qr);
    // indexOf gives -1 for a runner that is not in the list, so such events cause no update.
    if (i > -1) {
      fireTableRowsUpdated(i,i);
    }
  }

  public int size() {
    return queryList.size();
  }

  public OwzQuery getQuery(int pos) {
    QueryRunner qr = (QueryRunner) queryList.get(pos);
    return qr.getQuery();
  }

  public int indexOf(QueryRunner qr) {
    return queryList.indexOf(qr);
  }

  public QueryRunner getQueryRunner(int pos) {
    return (QueryRunner) queryList.get(pos);
  }

  /*
   * Populates the model with some fake data
   */
  private void test() {
    OwzQuery q= new OwzQuery();
    q.status= 4;
    q.jobId= "12345";
    addQuery(q);
    q= new OwzQuery();
    q.status= 6;
    q.jobId= "abcdef";
    q.errMsg= "Out of gas";
    addQuery(q);
    q= new OwzQuery();
    q.status= 1;
    q.jobId= "67890";
    addQuery(q);
    q= new OwzQuery();
    q.status= 3;
    q.jobId= "zxcvb";
    addQuery(q);
  }

  public String getColumnName(int columnIndex) {
    // Any index outside 0 to size-1 gets an empty name instead of an exception.
    if (columnIndex > -1 & columnIndex < colnames.size()) {
      return (String) colnames.get(columnIndex);
    }
    else {
      return "";
    }
  }

  public int getColumnCount() {
    return colnames.size();
  }

  public int getRowCount() {
    return queryList.size();
  }

  public Class getColumnClass(int c) {
    switch (c) {
      // JTable chooses a renderer by column class, so the Status column is handed the whole query
      // rather than a string.
      case 1: return OwzQuery.class;
      default: return String.class;
    }
  }

  public Object getValueAt(int row, int col) {
    QueryRunner qr= (QueryRunner) queryList.get(row);
    OwzQuery q= qr.getQuery();
    switch (col) {
      // The row index is zero-based, so the first query added shows as 0.
      case 0: return new Integer(row);
      case 1: return q;
      case 2: return q.jobId;
      case 3: return q.server.nickName;
      default :
        return "";
    }
  }

  /**
   * Addes a new query to query list
   * Notifies listeners
   */
  public QueryRunner addQuery(OwzQuery query) {
    QueryRunner qr= new QueryRunner(query, this);
    queryList.add(qr);
    // The insert is announced before start so the row exists before the runner can report a
    // change.
    fireTableRowsInserted(queryList.size()-1, queryList.size()-1);
    qr.start();
    return qr;
  }

}
