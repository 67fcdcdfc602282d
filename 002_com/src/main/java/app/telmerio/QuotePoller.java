/*
 * Polls a REST quote endpoint for the service's symbols and turns each returned quote into a
 * TickUpdate passed to the service. Each run checks readiness, limits the batch to 50 symbols, and
 * resolves them to service ids. At most every 30 minutes it also fetches per-symbol details such
 * as the previous close, 52-week range and dividends. After fetching quotes it reschedules itself
 * only while the service stays ready. The last detail-fetch time and the largest symbol count
 * already warned about persist across runs.
 */
package app.telmerio;

import com.melsanex.common.Util;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.TickUpdate;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuotePoller implements Runnable {
  /**
   * Serves both as the HTTP timeout and as the delay before the next poll.
   */
  public static final int TIMEOUT_MS = 2000;
  /**
   * 30 * 60000 = 1,800,000 ms, or 30 minutes between symbol-detail fetches.
   */
  public static final long REFRESH_INTERVAL_MS = 30 * 60000;
  
  TelmerioService2 service;
  QuotePoller(TelmerioService2 s) {
    service = s;
  }

  @Override
  public void run() {
    // Returns without rescheduling, so polling stops until something schedules this poller again.
    if (!service.isReady() || service.isConnectionInterrupted()) return;
    List<String> symbols = service.getSymbols();
    // With no symbols it retries after TIMEOUT_MS without making any request.
    if (Util.isEmpty(symbols)) {
      com.melsanex.common.Globals.schedule(this, QuotePoller.TIMEOUT_MS);
      return;
    }
    List<String> subsymbols = symbols;
    if (subsymbols.size() > 50) {
      // Warns only when the count exceeds the largest one already logged: 60 then 60 logs once,
      // and a later 70 logs again.
      if (subsymbols.size() > maxLoggedSymbolCount) {
        Util.log.warning("QuotePoller:: Telmerio limit of 50 exceeded (" + subsymbols.size() + "), truncating to 50 symbols");
        maxLoggedSymbolCount = subsymbols.size();
      }
      // Only the first 50 symbols are polled; the rest receive no quotes from this poller.
      subsymbols = Util.subList(subsymbols, 0, 50);
    }
    String commaSep = service.resolveServiceIds(subsymbols);
    String baseUrl = service.getBaseUrl();
    
    String url = baseUrl + "markets/quotes?ids=" + commaSep;

    // Load symbol info if necessary
    long now = System.currentTimeMillis();
    // Because lastSymbolsFetchTime starts at 0, the first run always loads details, and only for
    // the current batch's ids.
    if (now - lastSymbolsFetchTime > REFRESH_INTERVAL_MS) {
      loadSymbolDetails(commaSep);
      // The time is recorded even if the detail load failed, because loadSymbolDetails catches its
      // own exceptions; a failure therefore waits a full interval before retrying.
      lastSymbolsFetchTime = System.currentTimeMillis();
    }
    
    try {
      String text = HttpUtils.getTextWithTimeout(url, service.getHeaders(), null, TIMEOUT_MS);
      JSONObject json = new JSONObject(text);
      JSONArray arr = json.getJSONArray("quotes");
      for(int i = 0; i < arr.length(); i++) {
        JSONObject q = arr.getJSONObject(i);
        String symbol = q.str("symbol");
        LiveTicker lt = service.getLevel1Ticker(symbol);
        // The quote's symbol may not match the ticker key, so the symbolId mapping is tried next,
        // and the quote is skipped if neither finds a ticker.
        if (lt == null) {
          // Fall back to looking the ticker up by its service id
          String fullSym = service.getSymbolForServiceId(q.str("symbolId"));
          lt = service.getLevel1Ticker(fullSym);
          if (lt == null) continue;
        }
        MWInstrument inst = lt.getInstrument();
        TickUpdate tu = new TickUpdate(lt);
        tu.bidPrice = inst.round((float)q.getDouble("bidPrice"));
        tu.bidSize = (int)q.getInt("bidSize");
        tu.askPrice = inst.round((float)q.getDouble("askPrice"));
        tu.askSize = (int)q.getInt("askSize");
        tu.lastPrice = inst.round((float)q.getDouble("lastTradePrice"));
        tu.lastSize = (int)q.getInt("lastTradeSize");
        tu.open = inst.round((float)q.getDouble("openPrice"));
        tu.high = inst.round((float)q.getDouble("highPrice"));
        tu.low = inst.round((float)q.getDouble("lowPrice"));
        tu.dayVolume = (int)q.getInt("volume");
        tu.timestamp = TelmerioService2.parseDateTime3(q.str("lastTradeTime"));
        // Apply updates and determine if recordable
        float adjL = service.updateTickerFloat(inst, tu.lastPrice);
        float adjV = service.updateTickerFloatB(inst, tu.dayVolume);
        // For example, dayVolume 1500 and adjV 1200 give vol 300, which becomes the recordable
        // base value.
        int vol = (int)(tu.dayVolume - adjV);
        if (adjV > 0 && vol > 0) {
          tu.recordable = true;
          tu.baseValue = vol;
        } else if (inst.isValueValid(adjL) && inst.isValueValid(tu.lastPrice)) {
          if (adjL != tu.lastPrice) {
            tu.recordable = true;
            tu.baseValue = 0f;
          }
        }
        service.handleCommand(tu);
      }
    }
    catch(Exception e) { Util.log.warning(e.getMessage()); }
    if (service.isReady() && !service.isConnectionInterrupted())
      com.melsanex.common.Globals.schedule(this, TIMEOUT_MS);
  }
  
  /**
   * Looks tickers up by symbol only, without the symbolId fallback used in run(), so unmatched
   * entries are skipped.
   */
  void loadSymbolDetails(String commaSep) {
    if (!service.isReady() || service.isConnectionInterrupted()) return;
    String url = service.getBaseUrl() + "symbols?ids=" + commaSep;
    try {
      String text = HttpUtils.getTextWithTimeout(url, service.getHeaders(), null, TIMEOUT_MS);
      JSONObject json = new JSONObject(text);
      JSONArray arr = json.getJSONArray("symbols");
      for(int i = 0; i < arr.length(); i++) {
        JSONObject q = arr.getJSONObject(i);
        String symbol = q.str("symbol");
        LiveTicker lt = service.getLevel1Ticker(symbol);
        if (lt == null) continue;
        MWInstrument inst = lt.getInstrument();
        TickUpdate tu = new TickUpdate(lt);
        tu.close = inst.round((float)q.getDouble("prevDayClosePrice"));
        tu.high52Week = inst.round((float)q.getDouble("highPrice52"));
        tu.low52Week = inst.round((float)q.getDouble("lowPrice52"));
        tu.eps = q.getDouble("eps");
        tu.pe = q.getDouble("pe");
        tu.dividendAmount = q.getDouble("dividend");
        tu.dividendYield = q.getDouble("yield");
        tu.marketCap = q.getDouble("marketCap");
        tu.commonSharesOutstanding = (int)q.getInt("outstandingShares");
        tu.avgVolume = (int)q.getInt("averageVol3Months");
        tu.dividendExDate = parseDate(q, "exDate");
        tu.dividendPayDate = parseDate(q, "dividendDate");
        service.handleCommand(tu);
      }
    }
    catch(Exception e) { Util.log.warning(e.getMessage()); }
  }
  
  /** Safely parse a date from a json element */
  Date parseDate(JSONObject o, String key) {
    // Returns null for a null, empty or unparseable (zero timestamp) value, so missing dates do
    // not stop the update.
    if (o.isNull(key)) return null;
    String dateStr = o.str(key);
    if (Util.isEmpty(dateStr)) return null;
    long ts = TelmerioService2.parseDateTime3(dateStr);
    if (ts == 0) return null;
    return new Date(ts);
  }
  
  long lastSymbolsFetchTime = 0;
  int maxLoggedSymbolCount = 0;
}
