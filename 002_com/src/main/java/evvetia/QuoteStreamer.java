/*
 * Keeps one streaming market-event connection open for the feed's tickers and turns its messages
 * into ticker updates. startReading() runs readQuotes3 on a new thread, and runLock with the
 * running flag keeps a second reader from starting. readQuotes3 gets a session id by POST, opens
 * the stream, splits it on </data>, and posts the parsed updates to the queue. Consumer threads
 * started by the constructor take each update and apply it to its ticker, skipping zero and
 * unchanged values. After errors, readQuotes3 restarts itself with growing delays until an error
 * limit is reached.
 */
package evvetia;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.NetUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.bars.TickFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Streams Evvetia market events over one long-lived HTTP connection. A single reader thread parses
 * messages into update objects. It puts them on a bounded queue of 5000, and five consumer threads
 * apply them to tickers.
 */
public class QuoteStreamer
{
  private HttpURLConnection connection;
  private EvvetiaService2 feed;
  /**
   * Checked between the steps of readQuotes3 and in its read loop, so that stop() from another
   * thread ends a run before the next blocking step.
   */
  private boolean stopped = false;
  private boolean running = false;
  /**
   * A freshly built String object that serves only as the monitor guarding running and
   * readerThread.
   */
  private Object runLock = new String(new StringBuilder().append("START_SYNC:").append(System.currentTimeMillis()).toString());
  /**
   * Counts errors in a row. It is reset when more than 600000 ms (ten minutes) have passed since
   * lastErrorTime, and by stop().
   */
  private int errorCount = 0;
  private long lastErrorTime = System.currentTimeMillis();
  /**
   * Limits the queue-full warning and queue clear to one every 120000 ms.
   */
  private long lastDropTime = 0L;
  private Thread readerThread;
  /**
   * Holds up to 5000 pending updates. postQuote3 drops updates rather than wait when the queue is
   * full.
   */
  private BlockingQueue queue = new LinkedBlockingQueue(5000);

  QuoteStreamer(EvvetiaService2 ts) {
    this.feed = ts;
    // Starts five consumer threads that loop on take() for the life of the object, independent of
    // the reader being started or stopped.
    for (int i = 1; i <= 5; i++)
      Util.runOnThread(new StringBuilder().append("Evvetia Quote Consumer ").append(i).toString(), () -> {
        consumeQuotes();
      });
  }

  void startReading()
  {
    // Shutdown is checked again on the new thread, because it may begin in between.
    if (ServiceManager.isShuttingDown()) return;
    Util.runOnThread("Trader Quote Reader", () -> {
      if (ServiceManager.isShuttingDown()) return;
      synchronized (this.runLock) {
        // If an earlier reader still has running set, this thread waits once for that reader's
        // finally block. notify wakes only one waiting starter.
        if (this.running) {
          try {
            Util.log.warning("QuoteReader::readQuotes() already running, waiting for thread to finish...");
            this.runLock.wait();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        // If running is still set after the wait, this thread returns rather than run a second
        // reader.
        if (this.running) {
          if (!ServiceManager.isShuttingDown()) {
            Util.log.severe("QuoteReader::readQuotes() still running!");
          }
          return;
        }
        // Recording the reader thread lets stop() interrupt it.
        this.readerThread = Thread.currentThread();
        this.running = true;
        this.stopped = false;
      }
      try {
        readQuotes3();
      }
      catch (Exception e) {
        if (!this.stopped)
          e.printStackTrace();
      }
      finally
      {
        // Clearing running in finally lets a pending or later startReading proceed.
        synchronized (this.runLock) {
          this.running = false;
          this.runLock.notify();
        }
      }
    });
  }

  void restart() {
    // stop() sets stopped, and the new reader clears it again once it holds runLock.
    stop();
    startReading();
  }

  void stop() {
    this.stopped = true;
    if (this.readerThread != null) {
      try {
        this.readerThread.interrupt();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (this.connection != null) {
      HttpURLConnection conn = this.connection;
      // The disconnect runs on another thread so stop() does not block on it. The connection is
      // copied into a local first because the field is nulled right after.
      Globals.execute(() -> conn.disconnect());
    }
    this.connection = null;
    // Resetting the error state means the next start begins with no errors counted.
    this.errorCount = 0;
    this.lastErrorTime = System.currentTimeMillis();
  }

  private void readQuotes3() throws Exception {
    // With no tickers the method returns normally, so no restart is scheduled.
    if (Util.isEmpty(this.feed.getTickers())) return;

    if (this.connection != null) {
      try {
        this.connection.disconnect();
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.connection = null;
    }

    try
    {
      String sessionURL = new StringBuilder().append(this.feed.getBaseUrl()).append("markets/events/session").toString();
      // POSTs an empty body with a 30000 ms timeout. A non-success status becomes an exception,
      // which the catch below turns into a retry.
      HttpResponse2 response = HttpUtils.postString(sessionURL, this.feed.getHeaders(), null, "application/xml", 30000);
      if (!response.isSuccessful()) {
        Util.log.warning(new StringBuilder().append("QuoteReader::readQuotes() error getting market session: ").append(response.getStatusCode()).append(" url: ").append(sessionURL).toString());
        Util.log.warning(response.getText());
        throw new MWException(ErrorCodes.E_EVVETIA_GET_MARKET_SESSION_ID, new Object[] { Integer.valueOf(response.getStatusCode()) });
      }
      Document doc = XmlUtil.parseDocument(response.getText());
      Element root = doc.getDocumentElement();
      // The root element supplies the session id and the stream url.
      String sessionToken = XmlUtil.getNodeValueOrAttribute("sessionid", root);
      String url = XmlUtil.getNodeValueOrAttribute("url", root);
      if (Util.isEmpty(sessionToken)) {
        Util.log.warning(new StringBuilder().append("QuoteReader::readQuotes() empty session ID! ").append(response.getText()).toString());
        throw new MWException(ErrorCodes.E_EVVETIA_EMPTY_MARKET_SESSION_ID, new Object[0]);
      }

      // A url u becomes u?sessionid=S&symbols=A,B, where S is the session id and A and B are the
      // ticker symbols.
      if (!url.endsWith("?")) {
        url = new StringBuilder().append(url).append("?").toString();
      }
      url = new StringBuilder().append(url).append("sessionid=").append(sessionToken).toString();

      url = new StringBuilder().append(url).append("&symbols=").toString();
      boolean first = true;
      for (LiveTicker ticker : (List<LiveTicker>) this.feed.getTickers()) {
        if (first)
          first = false;
        else {
          url = new StringBuilder().append(url).append(",").toString();
        }
        url = new StringBuilder().append(url).append(NetUtil.encodeUrl(Util.replace(ticker.getSymbol(this.feed.getSymbolType()), ".", "/"))).toString();
      }

      // A return on stopped is not counted as an error and does not trigger a restart.
      if (this.stopped) return;

      // The session token is replaced by *** before the url is logged.
      Util.log.info(Util.replace(url, sessionToken, "***"));
      this.connection = NetUtil.openConnection2(url);
      if (this.stopped) return;
      // If the stream is silent for 180000 ms, read throws and the catch below restarts the
      // reader.
      this.connection.setReadTimeout(180000);
      if (this.stopped) return;
      this.connection.setRequestMethod("GET");

      Map reqProps = this.feed.getHeaders();
      for (String key : (Set<String>) reqProps.keySet()) {
        if (this.stopped) return;
        this.connection.setRequestProperty(key, (String)reqProps.get(key));
      }
      if (this.stopped) return;
      int rc = this.connection.getResponseCode();
      // A non-200 status sets stopped, so the run ends without counting an error or retrying.
      // stopped stays set until the next startReading.
      if (rc != 200) {
        Util.log.warning(new StringBuilder().append("QuoteReader::readQuotes() unable to request quotes.  Response code: ").append(rc).append(" url: ").append(Util.replace(url, sessionToken, "***")).toString());

        this.stopped = true;
      }
      if (this.stopped) return;

      // stop() on another thread may have nulled the connection by now.
      if (this.connection == null) return;
      InputStream is = (InputStream)this.connection.getContent();
      BufferedReader reader = new BufferedReader(new InputStreamReader(is));
      // The stream is read one character at a time so that each message boundary can be detected
      // as it arrives.
      int c = reader.read();

      StringBuffer buf = new StringBuffer(1024);
      List notFound = new ArrayList();

      while ((c != -1) && (!this.stopped)) {
        buf.append((char)c);
        int len = buf.length();
        // each message ends with a closing </data> tag
        if ((len > 20) && (c == '>') && (buf.charAt(len - 2) == 'a') && (buf.charAt(len - 3) == 't') && (buf.charAt(len - 4) == 'a') && (buf.charAt(len - 5) == 'd') && (buf.charAt(len - 6) == '/') && (buf.charAt(len - 7) == '<'))
        {
          // The buffer holds everything read since the previous </data>, which is one message. The
          // len > 20 guard ignores matches too short to be a whole message.
          String quoteStr = buf.toString();
          buf = new StringBuffer(1024);

          // NUL characters are removed before parsing.
          quoteStr = Util.replace(quoteStr, "\000", "");
          Element quote = null;
          try {
            quote = XmlUtil.parseDocument(quoteStr).getDocumentElement();
          } catch (Exception e) {
            // A message that fails to parse is logged and skipped, and reading continues with the
            // next character.
            Util.log.severe(new StringBuilder().append("QuoteReader:readQuotes() bad quote: ").append(e.getMessage()).toString());
            Util.log.severe(quoteStr);
            c = reader.read();
            continue;
          }
          // Feed symbols use slashes where tickers use dots, so B/C maps to B.C. The lookup tries
          // the dotted form first, then the slashed one.
          String symbol = Util.replace(XmlUtil.getNodeValueOrAttribute("symbol", quote), "/", ".");
          // Unknown symbols are remembered for this connection, so each one is warned about only
          // once.
          if (!notFound.contains(symbol)) {
            LiveTicker ticker = this.feed.findTicker(symbol);
            if (ticker == null) {
              ticker = this.feed.findTicker(Util.replace(symbol, ".", "/"));
            }
            if (ticker == null) {
              Util.log.warning(new StringBuilder().append("QuoteReader::readQuotes() ticker not found for: <").append(symbol).append(">").append(quoteStr).toString());
              notFound.add(symbol);
            } else {
              // Messages whose type is not quote, trade or summary are parsed but otherwise
              // ignored.
              String type = XmlUtil.getNodeValueOrAttribute("type", quote);
              if (Util.compare(type, "quote")) {
                BidAskQuote bidAsk = new BidAskQuote();
                bidAsk.ticker = ticker;
                // Prices are rounded by the ticker before they are posted.
                bidAsk.bidPrice = ticker.round(XmlUtil.getFloat("bid", quote));
                bidAsk.askPrice = ticker.round(XmlUtil.getFloat("ask", quote));
                bidAsk.bidSize = XmlUtil.getInt("bidsz", quote);
                bidAsk.askSize = XmlUtil.getInt("asksz", quote);
                // a crossed quote gets its sides swapped
                if (bidAsk.bidPrice > bidAsk.askPrice) {
                  float bidPrice = bidAsk.bidPrice;
                  int bidSize = bidAsk.bidSize;
                  bidAsk.bidPrice = bidAsk.askPrice;
                  bidAsk.bidSize = bidAsk.askSize;
                  bidAsk.askPrice = bidPrice;
                  bidAsk.askSize = bidSize;
                }
                postQuote3(bidAsk);
              } else if (Util.compare(type, "trade")) {
                TradeUpdate trade = new TradeUpdate();
                trade.ticker = ticker;
                trade.price = ticker.round(XmlUtil.getFloat("price", quote));
                trade.size = XmlUtil.getInt("size", quote);
                trade.volume = XmlUtil.getLong("cvol", quote);
                trade.timestamp = XmlUtil.getLong("date", quote);
                postQuote3(trade);
              } else if (Util.compare(type, "summary")) {
                SummaryUpdate summary = new SummaryUpdate();
                summary.ticker = ticker;
                summary.open = ticker.round(XmlUtil.getFloat("open", quote));
                summary.high = ticker.round(XmlUtil.getFloat("high", quote));
                summary.low = ticker.round(XmlUtil.getFloat("low", quote));
                // The summary's close value is taken from prevClose.
                summary.close = ticker.round(XmlUtil.getFloat("prevClose", quote));
                postQuote3(summary);
              }
            }
          }
          c = reader.read();
        } else {
          // If no terminator arrives within 10000 characters, the stream is treated as broken and
          // the catch below handles it as an error.
          if (buf.length() > 10000) {
            throw new Exception("Unable to find terminating tag: </data>");
          }

          c = reader.read();
        }
      }
    }
    catch (Exception e) {
      // Exceptions after stop() come from the interrupt or disconnect and end the run without
      // logging.
      if (this.stopped) return;
      Util.log.warning(new StringBuilder().append("QuoteReader::readQuotes() error reading quotes: ").append(e.getMessage()).toString());
      // After the count is incremented, error 1 restarts at once. Errors 2 to 5 wait errorCount *
      // 5000 ms (10000, 15000, 20000, 25000). Error 6 gives up.
      if (System.currentTimeMillis() - this.lastErrorTime > 600000L) {
        this.errorCount = 0;
      }
      this.errorCount += 1;
      if (this.errorCount > 5) {
        Util.log.warning("QuoteReader::readQuotes() error limit reached!");
        return;
      }
      if (this.errorCount >= 2) {
        long waitTime = this.errorCount * 5000;
        Util.log.warning(new StringBuilder().append("QuoteReader::readQuotes() waiting ").append(waitTime).append(" ms before restarting").toString());
        Thread.sleep(waitTime);
      }
      this.lastErrorTime = System.currentTimeMillis();
      // The new reader thread finds running still set by this run, waits on runLock, and starts
      // once this run's finally block notifies it.
      startReading();
    }
  }

  /**
   * put only runs while capacity remains, so the reader is not made to wait. When the queue is
   * full, the update is dropped. At most once every two minutes the drop is logged with a stack
   * trace and the whole backlog is cleared.
   */
  void postQuote3(Object quote) {
    try {
      if (this.queue.remainingCapacity() > 0) {
        this.queue.put(quote);
      } else if (System.currentTimeMillis() - this.lastDropTime > 120000L) {
        Util.log.warning("QuotePoller::postQuote() unable to post quote!");
        Util.dumpStackTrace(true);
        this.lastDropTime = System.currentTimeMillis();
        this.queue.clear();
      }
    }
    catch (Exception ignored) {
    }
  }

  private void consumeQuotes() {
    try {
      while (true) {
        try {
          // An exception while applying one update is printed and the loop takes the next update.
          Object obj = this.queue.take();
          if (obj == null) continue;
          if ((obj instanceof BidAskQuote)) {
            BidAskQuote quote = (BidAskQuote)obj;
            // Bid/ask and trade updates lock their ticker, so each update's fields are applied
            // together with respect to other consumers.
            synchronized (quote.ticker) {
              // Zero and unchanged values are not sent to the ticker.
              if ((quote.askPrice != 0.0F) && (quote.askPrice != quote.ticker.getAskPrice())) {
                quote.ticker.update(TickType.ASK_PRICE, quote.askPrice);
              }
              if ((quote.askSize != 0) && (quote.askSize != quote.ticker.getAskSize())) {
                quote.ticker.update(TickType.ASK_SIZE, quote.askSize);
              }
              if ((quote.bidPrice != 0.0F) && (quote.bidPrice != quote.ticker.getBidPrice())) {
                quote.ticker.update(TickType.BID_PRICE, quote.bidPrice);
              }
              if ((quote.bidSize != 0) && (quote.bidSize != quote.ticker.getBidSize()))
                quote.ticker.update(TickType.BID_SIZE, quote.bidSize);
            }
          }
          else
          {
            Object quote;
            if ((obj instanceof TradeUpdate)) {
              quote = (TradeUpdate)obj;
              synchronized (((TradeUpdate)quote).ticker) {
                // If a trade is stamped later than the feed's server time, the clock is adjusted
                // by the timestamp minus local time. For example, a trade 1000 ms ahead of the
                // local clock gives adjustClock(1000).
                long t = this.feed.getServerTime();
                if (((TradeUpdate)quote).timestamp > t) {
                  this.feed.adjustClock(((TradeUpdate)quote).timestamp - System.currentTimeMillis());
                }

                // The price is read before updating so that the tick test below compares against
                // the prior price.
                float prevPrice = ((TradeUpdate)quote).ticker.getLastPrice();

                if ((((TradeUpdate)quote).price != 0.0F) && (((TradeUpdate)quote).price != ((TradeUpdate)quote).ticker.getLastPrice())) {
                  ((TradeUpdate)quote).ticker.update(TickType.LAST_PRICE, ((TradeUpdate)quote).price);
                }
                if ((((TradeUpdate)quote).size != 0) && (((TradeUpdate)quote).size != ((TradeUpdate)quote).ticker.getLastSize())) {
                  ((TradeUpdate)quote).ticker.update(TickType.LAST_SIZE, ((TradeUpdate)quote).size);
                }
                if ((((TradeUpdate)quote).volume != 0L) && (((TradeUpdate)quote).volume != ((TradeUpdate)quote).ticker.getDayVolume())) {
                  ((TradeUpdate)quote).ticker.update(TickType.VOLUME, ((TradeUpdate)quote).volume);
                }

                // A tick is recorded only when the trade has a size or changed the price. It
                // carries the ticker's current bid and ask.
                if ((((TradeUpdate)quote).size > 0) || (prevPrice != ((TradeUpdate)quote).price)) {
                  ((TradeUpdate)quote).ticker.update(TickType.LAST_TIMESTAMP, ((TradeUpdate)quote).timestamp);
                  ((TradeUpdate)quote).ticker.recordTick(TickFactory.create(((TradeUpdate)quote).price, ((TradeUpdate)quote).size, ((TradeUpdate)quote).ticker.getBidPrice(), ((TradeUpdate)quote).ticker.getBidSize(), ((TradeUpdate)quote).ticker.getAskPrice(), ((TradeUpdate)quote).ticker.getAskSize(), ((TradeUpdate)quote).timestamp));
                }
              }
            }
            else {
              // Summary updates are applied without locking the ticker.
              if ((obj instanceof SummaryUpdate)) {
                quote = (SummaryUpdate)obj;
                if ((((SummaryUpdate)quote).open != 0.0F) && (((SummaryUpdate)quote).open != ((SummaryUpdate)quote).ticker.getOpen())) {
                  ((SummaryUpdate)quote).ticker.update(TickType.OPEN, ((SummaryUpdate)quote).open);
                }
                if ((((SummaryUpdate)quote).close != 0.0F) && (((SummaryUpdate)quote).close != ((SummaryUpdate)quote).ticker.getClose())) {
                  ((SummaryUpdate)quote).ticker.update(TickType.CLOSE, ((SummaryUpdate)quote).close);
                }
                if ((((SummaryUpdate)quote).high != 0.0F) && (((SummaryUpdate)quote).high != ((SummaryUpdate)quote).ticker.getHigh())) {
                  ((SummaryUpdate)quote).ticker.update(TickType.HIGH, ((SummaryUpdate)quote).high);
                }
                // This continue only skips the low update, which is the last step of the
                // iteration.
                if ((((SummaryUpdate)quote).low == 0.0F) || (((SummaryUpdate)quote).low == ((SummaryUpdate)quote).ticker.getLow())) continue;
                ((SummaryUpdate)quote).ticker.update(TickType.LOW, ((SummaryUpdate)quote).low);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
