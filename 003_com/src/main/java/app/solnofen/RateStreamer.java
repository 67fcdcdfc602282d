/*
 * Streams live price lines for the session's tickers over a long-lived HTTP GET and hands each raw
 * line to the session's rate queue. restart() stops any current stream, then start() launches a
 * named thread that waits on startLock until an earlier stream thread finishes and then calls
 * readQuotes(). readQuotes() starts a new stream itself when one that ran over five minutes ends,
 * and on errors it retries with a growing delay. stop() flags the stream, interrupts its thread
 * and disconnects on another thread. stopCount lets a start that a later stop overtook exit
 * without streaming.
 */
package app.solnofen;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.InstrumentDataPaths;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Map;

public class RateStreamer {

  public RateStreamer(SolnofenV20Service session) {
    this.session=session;
  }

  /**
   * Each call spawns a thread. When the old stream thread calls this from its own error or restart
   * path, running is still true, so the new thread blocks on startLock until the old thread's
   * finally block notifies it.
   */
  private void start() {
    if (InstrumentDataPaths.isDisabled()) return;
    // Snapshot of stopCount at call time. If stop() runs again before the new thread takes the
    // lock, for example 3 captured but 4 now, that thread returns without streaming.
    final int stops = stopCount;
    CommonUtil.startNamedThread("SOLNOFEN Rate Streamer", ()-> {
      if (InstrumentDataPaths.isDisabled()) return;
      if (running) {
        try {
          CommonUtil.log.warning("RateStreamer::start() already running, waiting for thread to finish...");
          synchronized(startLock) {
            if (running) startLock.wait();
          }
        } catch(Exception e) {
          e.printStackTrace();
        }
      }

      // Checks again under the lock, because another waiting thread may have claimed the stream
      // first after the same notify.
      synchronized(startLock) {
        if (running) {
          if (!InstrumentDataPaths.isDisabled())
            CommonUtil.log.severe("RateStreamer::start() still running!");
          return;
        }
        if (stopCount != stops) return;
        streamThread = Thread.currentThread();
        running = true;
        stopRequested = false;
      }
      try {
        readQuotes();
      } catch (Exception e) {
        if (!stopRequested)
          CommonUtil.log.warning(e.getMessage());
      }finally {
        // Cleared before notify, so a waiting start thread sees running as false when it wakes.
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
   * Incrementing stopCount cancels any start thread still waiting. The interrupt also breaks a
   * backoff sleep in readQuotes().
   */
  void stop() {
    stopCount++;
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

  private void readQuotes() throws InterruptedException {
    if (CommonUtil.isEmpty(session.getTickers())) return;
    if (connection != null) {
      try {connection.disconnect();} catch(Exception e) {e.printStackTrace();}
      connection = null;
    }

    try {
      if (CommonUtil.isEmpty(session.getAccounts())) {
        CommonUtil.log.warning("RateStreamer::readQuotes() no account available");
        return;
      }

      long start = System.currentTimeMillis();
      String url = "";
      Account acct = session.getAccounts().get(0);
      if (session.isDemo()) url = "https://stream-fxpractice.solnofen.com";
      else url = "https://stream-fxtrade.solnofen.com";
      url += "/v3/accounts/"+ acct.getAccountID() +"/pricing/stream?instruments=";

      // Builds a comma-separated list of supported symbols with "/" turned into "_". For example,
      // "EUR/USD" and "USD/JPY" become "EUR_USD,USD_JPY". Unsupported symbols are skipped.
      String symbols = "";
      for (LiveTicker ticker : session.getTickers()) {
        String symbol = ticker.getSymbol(session.getSymbolFormat());
        if (!session.isSymbolSupported(symbol)) continue;
        if (!CommonUtil.isEmpty(symbols)) symbols += ',';
        symbols += CommonUtil.replace(symbol, "/", "_");
      }

      url+=UrlEncoder.encode(symbols);

      // A check between each setup step lets stop() abandon the request early.
      if (stopRequested) return;
      CommonUtil.log.info(url);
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
        CommonUtil.log.warning("RateStreamer::readQuotes() unable to request quotes.  Response code: " + code + " url: " + url);
        // A non-200 reply marks the streamer stopped, so isStopped() reports true and the error
        // path never retries.
        stopRequested = true;
      }

      if (stopRequested) return;
      if(connection == null) return;
      InputStream content = (InputStream)connection.getContent();
      BufferedReader in = new BufferedReader(new InputStreamReader(content));

      String line = in.readLine();
      while (line != null && !stopRequested) {
        // Every line refreshes the time returned by getLastQuoteTime(), whatever its content.
        lastQuoteTime = System.currentTimeMillis();
        session.enqueueRateRequest(line);
        line = in.readLine();
      }
      in.close();

      // If the stream ended after running for a while, start it again
      if (!stopRequested && !session.isStopping() && session.isActive() && System.currentTimeMillis()-start > 300000L) {
        // The 300000 ms (five-minute) threshold keeps a stream that closes right away from
        // restarting over and over.
        CommonUtil.log.info("RateStreamer::readQuotes() stream ended restarting...");
        lastQuoteTime = System.currentTimeMillis();
        TaskScheduler.submit(() -> start());
      }
    } catch(Exception e) {
      if (stopRequested) return;
      if (!session.isActive()) return;
      if (session.isStopping()) return;
      CommonUtil.log.warning("RateStreamer::readQuotes() error reading quotes: " + e.getMessage());
      // Restart with a growing delay until the error limit is reached
      if (System.currentTimeMillis()-backoffStart > 600000L) errorCount = 0; // reset the count
      errorCount++;
      // The first error restarts at once. Errors two to five first wait errorCount*5 seconds. A
      // sixth error within the ten-minute window stops retrying.
      if (errorCount > 5) {
        CommonUtil.log.warning("RateStreamer::readQuotes() error limit reached!");
      } else {
        if (errorCount >= 2) {
          int secs = errorCount*5; // 10,15,20,25
          CommonUtil.log.warning("RateStreamer::readQuotes() waiting " + secs*1000 + " ms before restarting");
          Thread.sleep(secs*1000);
        }
        // Marks this restart as the start of the window that decides when errorCount returns to
        // zero.
        backoffStart = System.currentTimeMillis();
        start();
      }
    }
  }

  long getLastQuoteTime() { return lastQuoteTime; }

  boolean isStopped() { return stopRequested; }

  /**
   * Set by stop() or by a failed request, and cleared when a stream thread claims the lock. Every
   * setup step and the read loop check it.
   */
  private boolean stopRequested = false;
  /**
   * Counts stop() calls, and is compared with the value that start() captured.
   */
  private volatile int stopCount = 0;
  private HttpURLConnection connection;
  private SolnofenV20Service session;
  private long backoffStart = System.currentTimeMillis();
  private long lastQuoteTime = System.currentTimeMillis();
  private int errorCount = 0;
  /**
   * Built with new String, so the monitor is a distinct object for each streamer. It hands the
   * stream from an old thread to a waiting start thread.
   */
  private Object startLock = new String("START_SYNC:"+System.currentTimeMillis());
  private Thread streamThread;
  private boolean running = false;
}
