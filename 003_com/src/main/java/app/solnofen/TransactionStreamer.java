/*
 * Streams account transaction events as JSON lines over a long-lived HTTP GET and passes each
 * non-heartbeat event to the session. restart() stops the current stream, then start() runs
 * readTransactions() on a named thread, first waiting on startLock while an earlier stream thread
 * is still running. Errors cause restarts with a growing delay, and past the error limit the whole
 * session is restarted instead. A non-200 response ends the stream with no retry.
 */
package app.solnofen;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.platform.service.InstrumentDataPaths;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class TransactionStreamer {

  public TransactionStreamer(SolnofenV20Service session, String accountID) {
    this.session=session;
    this.accountID = accountID;
  }

  /**
   * When called from readTransactions() on the old stream thread, running is still true, so the
   * new thread waits on startLock until that thread's finally block notifies it.
   */
  private void start() {
    if (InstrumentDataPaths.isDisabled()) return;
    CommonUtil.startNamedThread("SOLNOFEN Transaction Streamer", ()-> {
      if (InstrumentDataPaths.isDisabled()) return;
      if (running) {
        try {
          CommonUtil.log.warning("TransactionStreamer::start() already running, waiting for thread to finish...");
          synchronized(startLock) {
            if (running) startLock.wait();
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
      }

      // If running is still true after the wait, this thread gives up and leaves streaming to the
      // thread that is already running.
      if (running) {
        if (!InstrumentDataPaths.isDisabled())
          CommonUtil.log.severe("TransactionStreamer::start() still running!");
        return;
      }
      streamThread = Thread.currentThread();
      running = true;
      stopRequested = false;
      try {
        readTransactions();
      } catch (Throwable e) {
        if (!stopRequested)
          System.err.println(e.getMessage());
      } finally {
        // Cleared before notify, so the woken start thread finds running false.
        running = false;
        synchronized(startLock) {
          startLock.notify();
        }
      }
    });
  }

  void resetBackoff() {
    errorCount = 0;
    backoffStart = System.currentTimeMillis();
  }

  void restart() {
    stop();
    start();
  }

  /**
   * The interrupt also cuts short a backoff sleep. Its InterruptedException then leaves
   * readTransactions() while stopRequested is set, so nothing is logged.
   */
  void stop() {
    stopRequested = true;
    if (streamThread != null) {
      try {
        streamThread.interrupt();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    if (connection != null) {
      // Kept in a local because connection is set to null below, before the scheduled disconnect
      // runs.
      HttpURLConnection conn = connection;
      TaskScheduler.submit(()-> conn.disconnect());
    }

    connection = null;
    errorCount = 0;
    backoffStart = System.currentTimeMillis();
  }

  private void readTransactions() throws InterruptedException {
    if (connection != null) {
      try {connection.disconnect();} catch(Exception e) {e.printStackTrace();}
      connection = null;
    }

    try {
      String url = "";
      if (session.isDemo()) url = "https://stream-fxpractice.solnofen.com";
      else url = "https://stream-fxtrade.solnofen.com";
      url += "/v3/accounts/"+ accountID +"/transactions/stream";
      connection = UrlEncoder.open(url);

      if (stopRequested) return;
      connection.setReadTimeout(30000);
      if (stopRequested) return;
      connection.setRequestMethod("GET");
      Map<String, String> headers = session.getHeaders();
      for (String key : headers.keySet()) {
        if (stopRequested) return;
        connection.setRequestProperty(key, headers.get(key));
      }
      if (stopRequested) return;

      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK) {
        CommonUtil.log.warning("TransactionStreamer::read() unable to request updates.  Response code: " + code + " url: " + url);
        // Treats a non-200 reply as final: with stopRequested set, the method returns and skips
        // the retry logic.
        stopRequested = true;
      }

      if (stopRequested) return;
      if(connection == null) return;
      InputStream content = (InputStream)connection.getContent();
      BufferedReader in = new BufferedReader(new InputStreamReader(content));

      String line = in.readLine();
      while (line != null && !stopRequested) {
        // Each line is parsed as one JSON object. A line that fails to parse throws into the catch
        // below and counts as an error.
        JSONObject json = new JSONObject(line);
        // HEARTBEAT lines are still read, which keeps the 30-second read timeout from expiring,
        // but they are not passed on.
        if (!CommonUtil.objectsEqual(json.str("type"), "HEARTBEAT"))
          session.onTransaction(json);
        line = in.readLine();
      }
      in.close();
    } catch(Exception e) {
      if (stopRequested) return;
      if (!session.isActive()) return;
      if (session.isStopping()) return;
      CommonUtil.log.warning("TransactionStreamer::read() error reading updates: " + e.getMessage());
      // Restart with a growing delay until the error limit is reached
      if (System.currentTimeMillis()-backoffStart > 600000L) errorCount = 0; // reset the count
      errorCount++;
      // The first error restarts at once. Errors two to ten wait (errorCount-1)*5 seconds, for
      // example 5 s for the second and 45 s for the tenth. An eleventh error within ten minutes
      // restarts the whole session instead.
      if (errorCount > 10) {
        CommonUtil.log.warning("TransactionStreamer::read() error limit reached!");
        if (session.isStopping() || !session.isActive()) return;
        session.restartSession();
      } else {
        if (errorCount >= 2) {
          int secs = (errorCount-1)*5;
          CommonUtil.log.warning("TransactionStreamer::read() waiting " + secs*1000 + " ms before restarting");
          Thread.sleep(secs*1000);
        }
        // Starts the ten-minute window after which the error count goes back to zero.
        backoffStart = System.currentTimeMillis();
        start();
      }
    }
  }

  private boolean stopRequested = false;
  private HttpURLConnection connection;
  private SolnofenV20Service session;
  private String accountID;
  private long backoffStart = System.currentTimeMillis();
  /**
   * Errors since the last reset. It is set to zero by stop() and resetBackoff(), and when more
   * than 600000 ms have passed since backoffStart.
   */
  private int errorCount = 0;
  private Object startLock = new String("START_SYNC:"+System.currentTimeMillis());
  private Thread streamThread;
  private boolean running = false;
}
