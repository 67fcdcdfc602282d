/*
 * Polls live prices for stock and index tickers in a background loop and pushes them into each
 * LiveTicker. Tickers arrive through addTickers, and those without a Google service id are
 * resolved on another thread. buildUrls then groups the ids into batched price-update URLs held in
 * quoteUrls. run sleeps between passes and calls pollQuotes, which fetches each URL, routes quotes
 * back to tickers through tickersByServiceId and records a tick when the quote time is newer. The
 * ticker set, id map, URL list and unknown-zone list can be handed to a replacement poller through
 * the constructor, so a reconnect keeps its subscriptions.
 */
package app.google;

import app.bars.TickFactory;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleQuotePoller implements Runnable {
  public static final int DEFAULT_WAIT_SECONDS = 30;
  /**
   * Lower bound on the sleep between passes, so a configured interval of 2 seconds still waits 5
   * seconds.
   */
  public static final int MIN_POLL_MS = 5000;

  /**
   * The loop in run continues while running is false, and stop sets it true so the thread leaves
   * after its current pass. While paused, the loop keeps sleeping without fetching.
   */
  private boolean running = false, paused = false;

  /**
   * Counts 500 and 503 failures since the last reset. It is cleared at the start of run and after
   * reaching 15, not after a successful poll.
   */
  private int errorCount = 0;
  /**
   * Time in ms before which pollQuotes does nothing; it is set 10 minutes ahead after a fetch
   * returns a non-success status.
   */
  private long retryAfter = 0;
  /**
   * The same kind of backoff, applied to symbol resolution in resolveServiceIds2.
   */
  private long resolveRetryAfter = 0;

  /**
   * Used when the time text ends in a zone name. dateFormat is used instead when the text ends in
   * a GMT offset, and that offset is set as its zone for each quote.
   */
  private SimpleDateFormat zonedDateFormat = new SimpleDateFormat("MMM dd yyyy, hh:mm a Z");
  private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy, hh:mm a");

  /**
   * Price-update URLs rebuilt by buildUrls; pollQuotes walks a copy of this list.
   */
  private List quoteUrls = new ArrayList();
  private Set tickers = Collections.synchronizedSet(new HashSet());
  /**
   * Maps a Google service id to its ticker, so each quote in a response can be routed back to its
   * ticker.
   */
  private Map tickersByServiceId = Collections.synchronizedMap(new HashMap());
  /**
   * Offsets already warned about, so each unrecognized one is logged only once.
   */
  private List unknownTimeZones = new ArrayList();
  /**
   * Time of the last invalid-date warning, which limits those warnings to one per minute.
   */
  private long lastDateWarning = 0;

  /**
   * Takes over the previous poller's collections by reference, so both instances see the same
   * tickers and URLs; passing null starts with empty collections.
   */
  public GoogleQuotePoller(GoogleQuotePoller qp) {
    if (qp != null) {
      tickers = qp.tickers;
      tickersByServiceId = qp.tickersByServiceId;
      quoteUrls = qp.quoteUrls;
      unknownTimeZones = qp.unknownTimeZones;
    }
  }

  @Override
  public void run() {
    running = false;
    errorCount = 0;
    boolean firstRun = true; // skip the after hours wait on the first poll
    while (!running) {
      // The interval is configured in seconds, so 3 becomes 3000 ms and is then raised to
      // MIN_POLL_MS.
      long wait = AppConfig.getGooglePollInterval() * 1000;
      if (wait < MIN_POLL_MS)
        wait = MIN_POLL_MS;
      if (Util.isEmpty(tickers) || paused) { // nothing to poll for
      }
      else {
        try {
          // While rate limited, continue jumps straight back to the loop condition, bypassing both
          // pollQuotes and the sleep below.
          if (GoogleUtil.isRateLimited())
            continue;
          pollQuotes();
        }
        catch (MWException e) {
          // Backoff depends on the kind of failure. A rate limit waits 30 s. A 500 or 503 adds to
          // errorCount and waits 10 s, but 30 s on counts 5 and 10, and 5 minutes on count 15,
          // which also resets the count. Any other code waits 5 s.
          if (GoogleUtil.checkRateLimit(e))
            wait = 30000;
          else if (e.getCode() == 500 || e.getCode() == 503) {
            errorCount++;
            if (errorCount >= 15) {
              Util.log.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 5 min " + e.getMessage());
              errorCount = 0;
              wait = 5 * 60000;
            }
            else if (errorCount % 5 == 0) {
              Util.log.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 30 sec " + e.getMessage());
              wait = 30000;
            }
            else {
              Util.log.warning("GoogleYahooQuotePoller error ec: " + errorCount + " waiting for 30 sec " + e.getMessage());
              wait = 10000;
            }
          }
          else {
            wait = 5000;
          }
        }
        catch (Exception e) {
          // Other failures keep the normal wait. Read timeouts get a short log line and other
          // errors a stack trace, and both are silent during shutdown.
          if (!ServiceManager.isShuttingDown()) {
            if (Util.indexOfIgnoreCase(e.getMessage(), "Read timed out") >= 0)
              Util.log.warning("GoogleYahooPoller::execute() read timed out");
            else
              e.printStackTrace();
          }
        }

        // Checked after the poll, so the first pass always fetches once even outside trading
        // hours; later passes wait 10 minutes while it is after hours.
        if (!firstRun && ChartUtil.isAfterHours(System.currentTimeMillis())) {
          Util.log.info("GoogleYahooQuotePoller::execute() after hours sleeping 10 min");
          wait = 1000 * 600; // after hours wait 10 minutes
        }
        firstRun = false;
      }
      try {
        // An interrupted sleep is ignored; only stop ends the loop.
        Thread.sleep(wait);
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Fetches every batched URL in turn and applies each quote to its ticker. A non-success status
   * stops the whole pass and blocks polling for 10 minutes through retryAfter. An exception while
   * parsing one response is printed, and the next URL is still tried.
   */
  public void pollQuotes() throws MWException {
    if (GoogleUtil.isRateLimited())
      return;
    if (System.currentTimeMillis() < retryAfter)
      return;

    // Works on a copy, so a buildUrls call from another thread clearing and refilling quoteUrls
    // does not change the list being walked.
    List urls = new ArrayList(quoteUrls);
    for (String url : (List<String>)urls) {
      if (Util.isEmpty(url) || ServiceManager.isShuttingDown())
        break;

      HttpResponse2 resp = HttpUtils.fetch(url, null, null, 5000);
      if (!resp.isSuccessful()) {
        Util.log.warning(url);
        Util.log.warning("GoogleYahooPoller::pollGoogle() " + resp.getStatusCode() + " received, waiting for 10 minutes");
        retryAfter = System.currentTimeMillis() + 1000 * 60 * 10;
        break;
      }
      String text = Util.trim(resp.getText());
      // The response text starts with a fixed four-character prefix that is not JSON, so it is cut
      // off before parsing.
      if (text.startsWith(")]}'"))
        text = text.substring(4);
      // The time text carries no year, so the current year is inserted before its comma below.
      String curYP = "" + Util.getYear(new Date());
      try {
        JSONObject json = new JSONObject(text);
        JSONArray jarray = json.getJSONArray("PriceUpdate");
        if (jarray == null)
          continue;
        // The first element of PriceUpdate holds one array per quote. Within each quote, element 0
        // carries the service id at position 1, the quote fields at position 17 and the close
        // value at position 19.
        List quotes = jarray.getJSONArray(0).asArrayList();
        for (JSONArray arr : (List<JSONArray>)quotes) {
          JSONArray aarr = arr.getJSONArray(0);
          if (aarr == null || aarr.length() < 2)
            continue;
          LiveTicker t = (LiveTicker)tickersByServiceId.get(aarr.getString(1));
          if (t == null)
            continue;
          jarray = aarr.getJSONArray(17);
          if (jarray == null)
            continue;

          // Element 4 of the quote fields is the last price and element 8 is the time text. Dots
          // are removed from the time text before it is parsed.
          float last = t.round((float)jarray.getDouble(4));
          String rt = Util.replace(jarray.getString(8), ".", "");
          // If char 226 appears after the first position, it and the two chars that follow it are
          // replaced by one space.
          if (rt.indexOf((char)226) > 0)
            rt = rt.substring(0, rt.indexOf((char)226)) + " " + rt.substring(rt.indexOf((char)226) + 3);

          long ts = 0;
          if (!Util.isEmpty(rt) && rt.indexOf(',') >= 0) {
            // With current year Y, text of the form 'Mon dd, hh:mm a Z' becomes 'Mon dd Y, hh:mm a
            // Z', which matches the date formats.
            rt = rt.substring(0, rt.indexOf(',')) + " " + curYP + rt.substring(rt.indexOf(','));
            SimpleDateFormat sdf = zonedDateFormat;
            int i = rt.indexOf("GMT+");
            if (i < 0)
              i = rt.indexOf("GMT-");
            // A trailing GMT offset is turned into a custom GMT zone and parsed with the zone-less
            // format; otherwise the zoned format reads the zone from the text.
            if (i > 0) { // alternate date format ending with a GMT offset
              String tz = rt.substring(i).trim();
              TimeZone tzone = TimeZone.getTimeZone(tz);
              rt = rt.substring(0,i);
              // getTimeZone falls back to GMT for an offset it cannot read. If the text was not a
              // zero offset such as GMT+0 or GMT-00:00, the zone is treated as unknown and the
              // quote is stamped with the current time instead of being parsed.
              if ("GMT".equals(tzone.getID()) && !tz.matches("GMT[+-]0+(:0+)?")) {
                if (!unknownTimeZones.contains(tz)) {
                  Util.log.warning("GoogleQuotePoller::pollGoogle() Unrecognized tz: " + tz);
                  unknownTimeZones.add(tz);
                }
                sdf = null;
              }
              else {
                sdf = dateFormat;
                sdf.setTimeZone(tzone);
              }
            }

            // ts is 0 here unless the zone was unknown, and a failed parse also leaves it at 0.
            ts = sdf == null ? System.currentTimeMillis() : 0;
            if (sdf != null) {
              try { // usually ends with a time zone abbreviation
                ts = sdf.parse(rt).getTime();
              }
              catch (Exception e) {
                if (System.currentTimeMillis() - lastDateWarning > 60000) {
                  Util.log.warning("GoogleQuotePoller::pollGoogle() invalid date: " + rt);
                  lastDateWarning = System.currentTimeMillis();
                }
              }
            }
            // A missing time, or one more than a minute ahead of the service clock, is replaced by
            // the service clock, so a quote that has time text always gets a nonzero stamp.
            long maxTs = ServiceManager.getCurrentTime();
            if (ts <= 0 || ts > maxTs + 60000)
              ts = maxTs;
          }

          // Quotes not newer than the ticker's last stamp are dropped. With ts 0 (no time text),
          // prices are still updated but no timestamp or tick is recorded.
          if (ts != 0 && ts <= t.getLastTimestamp())
            continue;

          float close = t.round((float)aarr.getJSONArray(19).getDouble(0));
          // The response carries no bid or ask, so bid is the last price and ask is one minimum
          // tick above it; for example, last 10.00 with tick 0.01 gives ask 10.01.
          float ask = last + t.getMinTickFloat();
          float bid = last;

          t.update(TickType.CLOSE, close);
          t.update(TickType.LAST_PRICE, last);
          t.update(TickType.ASK_PRICE, ask);
          t.update(TickType.BID_PRICE, bid);
          if (ts != 0) {
            t.update(TickType.LAST_TIMESTAMP, ts);
            t.recordTick(TickFactory.createTick(last, 0, last, 0, ask, 0, ts));
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Accepts only stocks and indexes. Tickers with a known Google id are mapped right away, and the
   * rest are resolved on a pool thread before the URLs are rebuilt. A ticker already in the set is
   * not added twice, but its id entry is overwritten.
   */
  public void addTickers(List tickers) {
    List toResolve = new ArrayList();
    for (Iterator it = tickers.iterator(); it.hasNext();) {
      LiveTicker ticker = (LiveTicker)it.next();
      MWInstrument ins = ticker.getInstrument();
      if (ins.isStock() || ins.isIndex()) {
        if (!this.tickers.contains(ticker))
          this.tickers.add(ticker);

        if (!Util.isEmpty(ins.getServiceId(Enums.ServiceType.GOOGLE)))
          tickersByServiceId.put(ins.getServiceId(Enums.ServiceType.GOOGLE), ticker);
        else
          toResolve.add(ticker);
      }
    }
    if (!Util.isEmpty(toResolve))
      Globals.execute(() -> { // make sure to resolve service names on separate thread
        try {
          // Resolution makes one web request per symbol, so it runs off the caller's thread. The
          // URLs are rebuilt afterwards so the newly resolved ids get polled.
          resolveServiceIds2(toResolve);
          buildUrls();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      });
  }

  /**
   * Only the ticker set changes and the id map keeps its entries. A removed ticker drops out of
   * polling once buildUrls runs, as refresh does.
   */
  public void removeTickers(List tickers) {
    if (Util.isEmpty(tickers))
      return;
    for (Iterator it = tickers.iterator(); it.hasNext();) {
      LiveTicker ticker = (LiveTicker)it.next();
      this.tickers.remove(ticker);
    }
  }

  public void refresh() {
    buildUrls();
  }

  /**
   * Only raises the flag; the loop ends after its current pass and sleep.
   */
  public void stop() {
    running = true;
  }

  /**
   * Rebuilds quoteUrls from the ticker set in batches of 50. The batch is flushed before the 51st,
   * 101st and later tickers are added, and the flush at count 0 does nothing because buildUrl
   * ignores an empty batch. For example, 120 tickers give batches of 50, 50 and 20, so three URLs.
   */
  private void buildUrls() {
    quoteUrls.clear();
    int count = 0;
    List batch = new ArrayList();
    for (LiveTicker t : new ArrayList<LiveTicker>(tickers)) {
      if (t.getInstrument().isOption() || (!t.getInstrument().isIndex() && !t.getInstrument().isStock()))
        continue;
      if (count % 50 == 0) {
        buildUrl(batch);
        batch.clear();
      }
      batch.add(t);
      count++;
    }
    buildUrl(batch);
  }

  /* builds one price update url for the Google ids of a batch of tickers */
  private void buildUrl(List batch) {
    if (Util.isEmpty(batch))
      return;
    String base = "https://www.google.ca/async/finance_wholepage_price_updates?async=mids:";
    String url = "";
    for (Iterator tit = batch.iterator(); tit.hasNext();) {
      LiveTicker t = (LiveTicker)tit.next();
      MWInstrument ins = t.getInstrument();
      if (ins.isOption() || (!ins.isIndex() && !ins.isStock()))
        continue;
      if (!GoogleUtil.isGoogleSupported(ins))
        continue;
      if (Util.isEmpty(ins.getServiceId(Enums.ServiceType.GOOGLE)))
        continue;

      // Ids are joined with '|' and the whole list is URL-encoded once. Tickers without a resolved
      // id or not supported by GoogleUtil are left out, and a batch that yields no id adds no URL.
      if (!Util.isEmpty(url))
        url += "|";
      url += ins.getServiceId(Enums.ServiceType.GOOGLE);
    }
    if (Util.isEmpty(url))
      return;
    url = base + NetUtil.encodeUrl(url) + ",_fmt:jspb";
    quoteUrls.add(url);
  }

  public void setPaused(boolean paused) {
    // Repeat calls with the same value do nothing. On resume, the URLs are rebuilt before polling
    // is allowed again, which picks up tickers added while paused.
    if (paused == this.paused)
      return;
    if (!paused)
      buildUrls();
    this.paused = paused;
  }

  /**
   * Looks up each symbol with the autocomplete service and takes the first entry whose symbol
   * matches, ignoring case, and whose exchange also matches when the instrument has one. The id
   * comes from field m, or from nf when m is empty, and is saved on the instrument and in the id
   * map. A failed request ends the run and blocks further resolution for 10 minutes.
   */
  private void resolveServiceIds2(List tickers) {
    if ((resolveRetryAfter - System.currentTimeMillis()) > 0)
      return;

    for (Iterator it = tickers.iterator(); it.hasNext();) {
      LiveTicker ticker = (LiveTicker)it.next();
      MWInstrument ins = ticker.getInstrument();
      String symbol = ins.getSymbol(Enums.ServiceType.GOOGLE);
      String exchange = Util.toString(ins.getExchange(Enums.ServiceType.GOOGLE));

      String url = "https://www.google.ca/complete/search?client=finance-immersive&hl=en&gs_rn=64&gs_ri=finance-immersive&pq=finance&cp=50&gs_id=u&xhr=t&q=" + NetUtil.encodeUrl(symbol);
      HttpResponse2 response = HttpUtils.fetch(url, null, null, 30000);
      if (!response.isSuccessful()) {
        Util.log.warning("resolveServiceId() " + response.getStatusCode() + " error resolving symbol: " + ins.getSymbol() + " " + url);
        resolveRetryAfter = System.currentTimeMillis() + 1000 * 60 * 10;
        return;
      }

      JSONArray array = null;
      try {
        array = new JSONArray(response.getText());
        JSONArray jarray = array.getJSONArray(1);
        List contracts = jarray.asArrayList();
        for (JSONArray arr : (List<JSONArray>)contracts) {
          JSONObject jobj = null;
          // Each entry is an array, and only its first JSON object is read.
          for (int i = 0; i < arr.length(); i++) {
            if (arr.get(i) instanceof JSONObject) {
              jobj = (JSONObject)arr.get(i);
              break;
            }
          }
          if (jobj == null)
            continue;
          String s = jobj.str("t");
          String x = jobj.str("x");
          // check for match
          if (!Util.compareIgnoreCase(s, symbol))
            continue;
          if (!Util.isEmpty(exchange) && !Util.compareIgnoreCase(x, exchange))
            continue;
          s = jobj.str("m");
          if (Util.isEmpty(s))
            s = jobj.str("nf");
          if (!Util.isEmpty(s)) {
            ins.setServiceId(s);
            MWInstrument.update(ins);
            tickersByServiceId.put(s, ticker);
            break;
          }
        }
        if (Util.isEmpty(ins.getServiceId(Enums.ServiceType.GOOGLE)))
          Util.log.warning("resolveServiceIds() Unable to resolve service id for: " + symbol + " " + exchange);
      }
      catch (Exception err) {
        err.printStackTrace();
      }

      try {
        // Keeps successive symbol lookups at least 250 ms apart.
        Thread.sleep(250);
      }
      catch (Exception ex) {}
    }
  }
} /* END-CLASS */
