/*
 * Streams live quotes for a set of tickers and hands each parsed quote to the quote manager
 * through enqueueQuote. The constructor keys the tickers that are not excluded by their
 * upper-cased symbol. startReading runs readQuotes4 on a new thread, which sends one GET request
 * for up to 46 symbols. It then reads one JSON object per line until it is cancelled, the stream
 * ends or a limit is hit. A restart calls startReading again, and the running flag and runLock
 * make the new thread wait for the old loop to finish. cancel stops the loop from another thread
 * by flag, interrupt and disconnect.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QuoteReader {

  /* package*/ QuoteReader(TradeStationQuoteManager listener, List tickers) {
    this.listener = listener;
    for (LiveTicker ticker : (List<LiveTicker>)tickers) {
      if (listener.isExcluded(ticker)) continue;
      this.tickers.put(ticker.getSymbol(Enums.ServiceType.TRADE_STATION).toUpperCase(), ticker);
    }
  }

  /* package */ List snapshotTickers() {
    return new ArrayList(tickers.values());
  }

  /* package */ void startReading() {
    Util.runOnThread("TS Quote Reader", () -> {
      // Restarts are launched from inside the running loop, so the new thread first waits on
      // runLock until the old loop's finally clears running and notifies.
      if (running) {
        try {
          Util.log.warning("QuoteReader::readQuotes() already running, waiting for thread to finish...");
          synchronized(runLock) {
            if (running) runLock.wait();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (running) {
        Util.log.severe("QuoteReader::readQuotes() still running!");
        return;
      }
      readerThread = Thread.currentThread();
      running = true;
      try {
        readQuotes4();
      }
      catch (Exception e) {
        if (!cancelled) e.printStackTrace();
      }
      finally {
        running = false;
        synchronized(runLock) {
          runLock.notify();
        }
      }
    });
  }

  /** Interrupt reader and then call HttpURLConnection.disconnect() on a new thread. */
  /* package */ void cancel() {
    cancelled = true;
    if (readerThread != null) {
      try {
        readerThread.interrupt();
      } catch (Exception e) {e.printStackTrace();}
    }
    if (connection != null) {
      final HttpURLConnection conn = connection;
      // disconnect runs on another thread so that cancel returns without waiting on the network.
      Globals.execute(() -> conn.disconnect());
    }
    connection = null;
    errorCount = 0;
    // Resets the failure count and its timestamp so that the backoff in readQuotes4 starts again
    // from zero.
    lastErrorTime = System.currentTimeMillis();
  }

  private void readQuotes4() throws IOException, InterruptedException, URISyntaxException {
    if (Util.isEmpty(tickers)) return;
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
    String url = listener.getConnection().getBaseUrl() + "stream/quote/snapshots/";
    boolean first = true;
    int limit = 0;
    // Iterates over a copy. Excluded tickers are skipped without being counted, and because limit
    // is checked after appending, the break after the 46th symbol caps the URL at 46 symbols.
    for (LiveTicker ticker : new ArrayList<LiveTicker>(tickers.values())) {
      if (listener.isExcluded(ticker)) continue;
      if (first) first = false;
      else url += ",";
      url += TradeStationService2.urlEncode(ticker.getSymbol(Enums.ServiceType.TRADE_STATION).toUpperCase());
      if (++limit > 45) break;
    }
    Util.log.info(url);
    URL urlObj = Util.url(url);
    // Each setup step checks cancelled again, so a cancel issued during connection setup ends the
    // attempt early.
    if (cancelled) return;
    connection = (HttpURLConnection)urlObj.openConnection();
    if (cancelled) return;
    // After 180 seconds of silence, readLine throws and the catch below schedules a retry.
    connection.setReadTimeout(180000);
    if (cancelled) return;
    connection.setRequestMethod("GET");
    Map<String, String> headers = listener.getConnection().getAuthHeaders();
    for (String key : headers.keySet()) {
      if (cancelled) return;
      connection.setRequestProperty(key, headers.get(key));
    }
    if (cancelled) return;
    int responseCode = connection.getResponseCode();
    // A status other than 200 is treated like a cancel, so this attempt ends without a restart.
    if (responseCode != 200) {
      Util.log.warning("QuoteReader::readQuotes() unable to request quotes.  Response code: " + responseCode + " url: " + url);
      cancelled = true;
    }
    if (cancelled) return;
    if (connection == null) return;
    InputStream is = (InputStream)connection.getContent();
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    String line = reader.readLine();
    // This local count of bad or unmatched lines in this stream shadows the field that counts
    // failures across restarts.
    int errorCount = 0;
    try {
      long quoteMarker = System.currentTimeMillis();
      int quoteCount = 0;
      while (line != null) {
        if (cancelled) break;
        quoteCount++;
        // After every 1000 lines the elapsed time is checked. If the lines arrived within 5
        // seconds, the reader pauses 5 seconds, asks for a replacement batch and exits; otherwise
        // the window starts over.
        if (quoteCount > 1000) { // restart when quotes arrive too fast
          if (System.currentTimeMillis() - quoteMarker < 5000) {
            Util.log.warning("QuoteReader::readQuotes() too many quotes ("+quoteCount+") restarting...");
            Thread.sleep(5000);
            listener.replaceBatch(this, snapshotTickers());
            break;
          }
          quoteMarker = System.currentTimeMillis();
          quoteCount = 0;
        }
        if (Util.isEmpty(line.trim())) {
          line = reader.readLine();
          continue;
        }
        try {
          if (!JSONSerializable.isJSON(line)) {
            Util.log.warning("QuoteReader::readQuotes() not JSON: " + line);
            errorCount++;
            continue;
          }
          JSONObject json = new JSONObject(line);
          String symbol = null;
          // SymbolRoot is preferred over Symbol, and the key is trimmed and upper-cased to match
          // the constructor's keys; on a miss, the raw Symbol is tried unchanged.
          if (!json.isNull("SymbolRoot")) symbol = json.str("SymbolRoot");
          else if (!json.isNull("Symbol")) {
            symbol = json.str("Symbol");
          }
          symbol = Util.trim(symbol).toUpperCase();
          LiveTicker ticker = (LiveTicker)tickers.get(symbol);
          if (ticker == null) {
            if (!json.isNull("Symbol")) {
              symbol = json.str("Symbol");
              ticker = (LiveTicker)tickers.get(symbol);
            }
            if (ticker == null) {
              // Each unknown symbol is logged and counted only once, so repeated quotes for it do
              // not push the count toward the limit of 20.
              if (!unknownSymbols.contains(symbol)) {
                Util.log.warning("QuoteReader::readQuotes() ticker not found: " + symbol + " " + line);
                unknownSymbols.add(symbol);
                errorCount++;
              }
              if (errorCount > 20) break;
              continue;
            }
          }
          if (!json.isNull("Error")) {
            String err = json.str("Error");
            if (err.indexOf("NOT ENTITLED") >= 0) {
              // drop the ticker and restart without it
              Util.log.warning("QuoteReader::readQuotes() not entitled to symbol: " + symbol + " restarting");
              listener.excludeTicker(ticker);
              // The snapshot still holds the dropped ticker; the constructor and the URL loop both
              // skip tickers for which isExcluded is true.
              listener.replaceBatch(this, snapshotTickers());
              break;
            }
            continue;
          }
          Quote2 quote = new Quote2();
          quote.ticker = ticker;
          // Prices pass through the ticker's round; fields absent from the JSON keep Quote2's
          // defaults.
          if (!json.isNull("Last")) quote.last = ticker.round((float)json.getDouble("Last"));
          if (!json.isNull("Ask")) quote.ask = ticker.round((float)json.getDouble("Ask"));
          if (!json.isNull("AskSize")) quote.askSize = json.getInt("AskSize");
          if (!json.isNull("Bid")) quote.bid = ticker.round((float)json.getDouble("Bid"));
          if (!json.isNull("BidSize")) quote.bidSize = json.getInt("BidSize");
          if (!json.isNull("PreviousClose")) quote.previousClose = ticker.round((float)json.getDouble("PreviousClose"));
          if (!json.isNull("Open")) quote.open = ticker.round((float)json.getDouble("Open"));
          if (!json.isNull("High")) quote.high = ticker.round((float)json.getDouble("High"));
          if (!json.isNull("Low")) quote.low = ticker.round((float)json.getDouble("Low"));
          if (!json.isNull("Volume")) quote.volume = json.getInt("Volume");
          if (!json.isNull("PreviousVolume")) quote.previousVolume = json.getInt("PreviousVolume");

          listener.enqueueQuote(quote);
        }
        catch (Exception e) {
          Util.log.severe("QuoteReader::readQuotes() " + line);
          Util.log.severe(e.getMessage());
          errorCount++;
        }
        finally {
          line = reader.readLine();
        }
        if (errorCount > 20) break;
      }
      // More than 20 line errors ends the stream and schedules a replacement batch to start 10
      // seconds later.
      if (errorCount > 20) {
        Util.log.warning("QuoteReader::readQuotes() too many errors restarting");
        Globals.schedule(() -> listener.replaceBatch(this, snapshotTickers()), 10000);
      }
    }
    catch (Exception e) {
      // Once cancelled, the exceptions from interrupt or disconnect are expected and end the loop
      // quietly.
      if (cancelled) return;
      // The failure count resets after 10 minutes without errors. Past 5 failures the reader
      // stops. Otherwise it waits 5 seconds on the first failure and errorCount times 10 seconds
      // after that (for example, 30 seconds on the third) before restarting.
      if (System.currentTimeMillis() - lastErrorTime > 600000) this.errorCount = 0;
      this.errorCount++;
      Util.log.warning("QuoteReader::readQuotes() error reading quotes: " + e.getMessage() + " errorCount: " + this.errorCount);
      if (this.errorCount > 5) {
        Util.log.warning("QuoteReader::readQuotes() error limit reached!");
        return;
      }
      if (this.errorCount >= 2) {
        long waitMs = this.errorCount * 10000;
        Util.log.warning("QuoteReader::readQuotes() waiting " + waitMs / 1000 + " seconds before restarting");
        Thread.sleep(waitMs);
      }
      else {
        Util.log.warning("QuoteReader::readQuotes() waiting 5 seconds before restarting");
        Thread.sleep(5000);
      }
      lastErrorTime = System.currentTimeMillis();
      // The new thread waits until this loop's finally in startReading clears running.
      startReading();
    }
    finally {
      Util.log.info("QuoteReader::Exiting LOOP: " + url);
    }
  }

  private Set unknownSymbols = Collections.synchronizedSet(new HashSet());
  private Map tickers = Collections.synchronizedMap(new LinkedHashMap<String, LiveTicker>());
  private HttpURLConnection connection;
  private TradeStationQuoteManager listener;
  private boolean cancelled = false;
  private boolean running = false;
  /**
   * A fresh String object, so no other code can hold the same monitor.
   */
  private Object runLock = new String("START_SYNC:"+System.currentTimeMillis());
  private int errorCount = 0;
  private long lastErrorTime = System.currentTimeMillis();
  private Thread readerThread;

}
