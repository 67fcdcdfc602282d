/*
 * Streams live price lines over HTTP for the session's tickers and hands each raw line to the
 * session's request queue. restart() calls stop() and then start(). start() runs readQuotes() on a
 * new thread once any earlier reader has released startLock. stop() increments stopCount, sets
 * stopRequested, interrupts the reader and disconnects. A start queued before a stop sees a
 * changed stopCount and gives up. readQuotes() restarts itself after errors with a growing delay,
 * and after a clean stream end that came more than five minutes in.
 */
package app.solnofen;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.ServiceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

public class RateStreamer {

  public RateStreamer(OANDAV20Service session) {
    this.session = session;
  }

  private void start() {
    if (ServiceManager.isShuttingDown()) return;
    // Captured before the thread is queued, so a stop() that happens before this thread claims the
    // stream can be detected below.
    final int stops = stopCount;
    Util.runOnThread("SOLNOFEN Rate Streamer", () -> {
      if (ServiceManager.isShuttingDown()) return;

      // Wait for a previous streaming thread to finish before starting a new one
      if (running) {
        try {
          Util.log.warning("RateStreamer::start() already running, waiting for thread to finish...");
          // Blocks until the previous reader's finally block calls notify on startLock.
          synchronized (startLock) {
            if (running) startLock.wait();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // The claim is made under the lock, so only one thread can set running; a starter that lost
      // the race after waiting logs and returns.
      synchronized (startLock) {
        if (running) {
          if (!ServiceManager.isShuttingDown())
            Util.log.severe("RateStreamer::start() still running!");
          return;
        }
        // Example: this start captured 3, then stop() raised stopCount to 4, so this thread
        // returns without reading.
        if (stopCount != stops) return;
        thread = Thread.currentThread();
        running = true;
        // Cleared here because the stop() that preceded this start left it true, which would end
        // readQuotes() at once.
        stopRequested = false;
      }
      try {
        readQuotes();
      } catch (Exception ex) {
        if (!stopRequested) Util.log.warning(ex.getMessage());
      } finally {
        // Wakes one starter blocked in wait above.
        synchronized (startLock) {
          running = false;
          startLock.notify();
        }
      }
    });
  }

  /**
   * Makes the next error count as the first, so it restarts with no delay.
   */
  void resetBackoff() {
    errorCount = 0;
    lastErrorTime = System.currentTimeMillis();
  }

  void restart() {
    stop();
    start();
  }

  void stop() {
    stopCount++;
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

  private void readQuotes() throws InterruptedException {
    // With no tickers nothing is opened and nothing schedules a restart.
    if (Util.isEmpty(session.getTickers())) return;

    if (connection != null) {
      try {
        connection.disconnect();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      connection = null;
    }
    try {
      if (Util.isEmpty(session.getAccounts())) {
        Util.log.warning("RateStreamer::readQuotes() no account available");
        return;
      }

      final long stime = System.currentTimeMillis();
      // Only the first account's ID goes into the stream URL.
      Account account = session.getAccounts().get(0);

      String url = session.isDemo() ? "https://stream-fxpractice.solnofen.com" :
          "https://stream-fxtrade.solnofen.com";

      url += "/v3/accounts/" + account.getAccountID() + "/pricing/stream?instruments=";
      String query = "";
      // Builds a comma-separated instrument list, skipping unsupported symbols and turning '/'
      // into '_'; for example EUR/USD and USD/JPY give "EUR_USD,USD_JPY" before URL encoding.
      for (LiveTicker ticker : session.getTickers()) {
        String symbol = ticker.getSymbol(session.getSymbolStyle());
        if (!session.isSymbolSupported(symbol)) continue;
        if (!Util.isEmpty(query)) query += ",";
        symbol = Util.replace(symbol, "/", "_");
        query += symbol;
      }
      query = NetUtil.encodeUrl(query);
      url += query;

      // These repeated checks let a stop() during setup end the attempt before the request is
      // sent.
      if (stopRequested) return;

      Util.log.info(url);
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
        Util.log.warning("RateStreamer::readQuotes() unable to request quotes.  Response code: " + rc + " url: " + url);
        // Setting the flag makes the method return without retrying; a later start() clears it.
        stopRequested = true;
      }
      if (stopRequested) return;
      // stop() may have nulled the field from another thread.
      if (connection == null) return;

      BufferedReader in = new BufferedReader(new InputStreamReader((InputStream) connection.getContent()));

      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (stopRequested) break;
        // Updated per line so getLastActivity() shows when data last arrived.
        lastActivity = System.currentTimeMillis();
        session.enqueueRequest(line);
      }

      in.close();
      // Restart the stream if it ended on its own after running for a while
      if (!stopRequested && !session.isConnectionInterrupted() && session.supportsTrading()) {
        // Only a stream that ran over 300000 ms restarts; a shorter clean end leaves it stopped.
        if ((System.currentTimeMillis() - stime) > (5 * 60 * 1000)) {
          Util.log.info("RateStreamer::readQuotes() stream ended restarting...");
          lastActivity = System.currentTimeMillis();
          Globals.execute(() -> start());
        }
      }
    } catch (Exception ex) {
      if (stopRequested) return;
      if (!session.supportsTrading()) return;
      if (session.isConnectionInterrupted()) return;
      Util.log.warning("RateStreamer::readQuotes() error reading quotes: " + ex.getMessage());
      // Errors more than 600000 ms after the previous one start the count over.
      if ((System.currentTimeMillis() - lastErrorTime) > (1000 * 60 * 10)) errorCount = 0;
      errorCount++;
      if (errorCount > 5) {
        Util.log.warning("RateStreamer::readQuotes() error limit reached!");
        return;
      }
      // Delay is errorCount × 5000 ms: the first error restarts at once, the second waits 10000
      // ms, the fifth 25000 ms, and the sixth gives up.
      if (errorCount >= 2) {
        long time = (errorCount) * 5000;
        Util.log.warning("RateStreamer::readQuotes() waiting " + time + " ms before restarting");
        Thread.sleep(time);
      }
      lastErrorTime = System.currentTimeMillis();
      // Called from the reader thread; the new thread waits on startLock until this thread's
      // finally releases it.
      start();
    }
  }

  long getLastActivity() {
    return lastActivity;
  }

  boolean isStopRequested() {
    return stopRequested;
  }

  private boolean stopRequested = false;
  private volatile int stopCount = 0;
  private OANDAV20Service session;
  private long lastErrorTime = System.currentTimeMillis();
  private long lastActivity = System.currentTimeMillis();
  private int errorCount = 0;
  /**
   * A new String instance is a distinct object, so no other code can synchronize on this lock by
   * accident.
   */
  private Object startLock = new String("START_SYNC:" + System.currentTimeMillis());
  private Thread thread;
  private boolean running = false;
}
