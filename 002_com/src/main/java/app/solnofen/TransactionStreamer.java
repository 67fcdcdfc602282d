/*
 * Streams account transaction events as JSON lines and passes each non-heartbeat object to the
 * session's processTransaction(). restart() calls stop() and then start(). start() runs
 * readTransactions() on a new thread after waiting on startLock for any earlier reader to finish.
 * stop() sets stopRequested, interrupts the reader and disconnects. There is no stop counter, so a
 * start that is already queued still proceeds. On errors readTransactions() retries with a growing
 * delay, up to ten errors within ten minutes, and then asks the session to reconnect.
 */
package app.solnofen;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.service.ServiceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

public class TransactionStreamer {

  /**
   * The account ID is passed in here, whereas the price stream takes the first account from the
   * session.
   */
  public TransactionStreamer(OANDAV20Service session, String accountId) {
    this.session = session;
    this.accountId = accountId;
  }

  private void start() {
    if (ServiceManager.isShuttingDown()) return;
    Util.runOnThread("SOLNOFEN Transaction Streamer", () -> {
      if (ServiceManager.isShuttingDown()) return;

      // Wait for a previous streaming thread to finish before starting a new one
      if (running) {
        try {
          Util.log.warning("TransactionStreamer::start() already running, waiting for thread to finish...");
          synchronized (startLock) {
            // Blocks until the previous reader's finally block calls notify on startLock.
            if (running) startLock.wait();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // If a reader is still running after the wait, this start gives up.
      if (running) {
        if (!ServiceManager.isShuttingDown()) Util.log.severe("TransactionStreamer::start() still running!");
        return;
      }

      thread = Thread.currentThread();
      running = true;
      // Cleared because the stop() before this start left it true.
      stopRequested = false;
      try {
        readTransactions();
      } catch (Throwable ex) {
        if (!stopRequested) System.err.println(ex.getMessage());
      } finally {
        running = false;
        // Wakes one starter blocked in wait above.
        synchronized (startLock) {
          startLock.notify();
        }
      }
    });
  }

  void resetBackoff() {
    errorCount = 0;
    lastErrorTime = System.currentTimeMillis();
  }

  void restart() {
    stop();
    start();
  }

  void stop() {
    stopRequested = true;
    if (thread != null)
      try {
        thread.interrupt();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    if (connection != null) {
      // The local copy keeps this connection for the deferred disconnect even though the field is
      // nulled below.
      final HttpURLConnection conn = connection;
      Globals.execute(() -> conn.disconnect());
    }
    connection = null;
    errorCount = 0;
    lastErrorTime = System.currentTimeMillis();
  }

  private HttpURLConnection connection;

  private void readTransactions() throws InterruptedException {
    if (connection != null) {
      try {
        connection.disconnect();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      connection = null;
    }

    try {
      String url = session.isDemo() ? "https://stream-fxpractice.solnofen.com" :
          "https://stream-fxtrade.solnofen.com";

      url += "/v3/accounts/" + accountId + "/transactions/stream";

      connection = NetUtil.openConnection2(url);
      if (stopRequested) return;
      // A stream silent for 30 s throws a timeout, which takes the retry path in the catch.
      connection.setReadTimeout(30000);
      if (stopRequested) return;
      connection.setRequestMethod("GET");
      Map<String, String> map = session.getHeaders();
      for (String key : map.keySet()) {
        if (stopRequested) return;
        connection.setRequestProperty(key, map.get(key));
      }

      if (stopRequested) return;

      int rc = connection.getResponseCode();
      if (rc != 200) {
        Util.log.warning("TransactionStreamer::read() unable to request updates.  Response code: " + rc + " url: " + url);
        // Setting the flag makes the method return without retrying.
        stopRequested = true;
      }
      if (stopRequested) return;
      if (connection == null) return;

      InputStream content = (InputStream) connection.getContent();
      BufferedReader in = new BufferedReader(new InputStreamReader(content));
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (stopRequested) break;
        // A malformed line throws here and is handled by the catch as a stream error.
        JSONObject response = new JSONObject(line);
        // Heartbeat messages only keep the stream alive and are not forwarded.
        if (Util.compare(response.str("type"), "HEARTBEAT")) continue;
        session.processTransaction(response);
      }
      // A clean end of the stream does not schedule a restart.
      in.close();
    } catch (Exception ex) {
      if (stopRequested) return;
      if (!session.supportsTrading()) return;
      if (session.isConnectionInterrupted()) return;
      Util.log.warning("TransactionStreamer::read() error reading updates: " + ex.getMessage());
      // Errors more than 600000 ms after the previous one start the count over.
      if ((System.currentTimeMillis() - lastErrorTime) > (1000 * 60 * 10)) errorCount = 0;
      errorCount++;
      // On the eleventh error the session reconnects instead of this stream restarting.
      if (errorCount > 10) {
        Util.log.warning("TransactionStreamer::read() error limit reached!");
        if (!session.isConnectionInterrupted() && session.supportsTrading()) session.reconnect2();
        return;
      } else if (errorCount >= 2) {
        // Delay is (errorCount − 1) × 5000 ms: the second error waits 5000 ms and the tenth waits
        // 45000 ms.
        long time = (errorCount - 1) * 5000;
        Util.log.warning("TransactionStreamer::read() waiting " + time + " ms before restarting");
        Thread.sleep(time);
      }
      lastErrorTime = System.currentTimeMillis();
      // Called from the reader thread; the new thread waits until this thread's finally notifies
      // startLock.
      start();
    }
  }

  private boolean stopRequested = false;
  private OANDAV20Service session;
  private String accountId;
  private long lastErrorTime = System.currentTimeMillis();
  private int errorCount = 0;
  /**
   * A new String instance is a distinct object that no other code holds as a lock.
   */
  private Object startLock = new String("START_SYNC:" + System.currentTimeMillis());
  private Thread thread;
  private boolean running = false;
}
