package torrolio;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs one query against its server: submits it when status 2 is requested, then polls the job
 * while it is queued (3) until it is done (4) or failed (6). A finished job is not polled again,
 * since a second fetch would corrupt the result file. After every change the listener and the
 * query are told, on the Swing thread.
 */
public class QueryRunner extends Thread {

  protected static final int POLL_INTERVAL = 3000;

  protected OwzQuery query;
  protected ChangeListener listener;
  protected QueryHandler handler = new QueryHandler();
  protected boolean submitRequested = false;

  public QueryRunner(OwzQuery query, ChangeListener listener) {
    this.query = query;
    this.listener = listener;
    setDaemon(true);
  }

  public OwzQuery getQuery() {
    return query;
  }

  /**
   * Only a submit (2) is acted upon; the thread wakes and sends the query.
   */
  public synchronized void requestStatusChange(int status) {
    query.status = status;
    submitRequested = (status == 2);
    notifyChange();
    notifyAll();
  }

  protected void notifyChange() {
    final QueryRunner qr = this;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        listener.stateChanged(new ChangeEvent(qr));
        query.fireChangeEvent();
      }
    });
  }

  public void run() {
    try {
      while (true) {
        synchronized (this) {
          while (!submitRequested && query.status != 3) {
            wait();
          }
          submitRequested = false;
        }
        if (query.status == 2) {
          query.errMsg = "";
          handler.submitQuery(query);
          notifyChange();
        }
        while (query.status == 3) {
          handler.pollJob(query, true);
          notifyChange();
          if (query.status == 3) {
            sleep(POLL_INTERVAL);
          }
        }
      }
    }
    catch (InterruptedException e) {
    }
  }
}
