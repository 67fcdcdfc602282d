/*
 * Connects a trading platform to a market-data vendor and serves live quotes, instrument lookups,
 * ticks and bars over HTTP. A stream listener carries quote and book subscriptions, and
 * updateSubscriptions also schedules a one-off HTTP snapshot poll, which fills tickers from XML
 * quotes or, where a quote is incomplete, from daily and one-minute history loaded through
 * loadBars. findInstruments enriches local symbol-database matches with remote lookup details,
 * while loadTicks splits a tick request into one fetchTicks call per exchange-time day. The
 * `connected` flag is set and cleared by connect, disconnect and the stream callbacks, and most
 * history paths read the username and password from the current connection info.
 */
package barchart;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.NetUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.bars.Bar2;
import app.bars.TickFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BarChartService extends ServiceBase {
  /**
   * Base prefix for every historical endpoint; fetchTicks, loadBars and getNearestContract2 append
   * an endpoint name to it.
   */
  private static String historicalUrl = "http://ds01.ddfplus.com/historical/";
  /**
   * One stream listener per service, created with a back-reference to this service; connect,
   * disconnect and updateSubscriptions all act through it.
   */
  private BarChartListener streamer = new BarChartListener(this);

  /**
   * Passes a fresh data provider to the base service; the provider is not used directly anywhere
   * in this class.
   */
  public BarChartService() {
    super(new BarChartDataProvider());
  }

  @Override
  public boolean connect(ServiceRecord record, boolean disconnectOnly) throws MWException {
    try {
      streamer.connect(record.getDescription(), record.getCurrency());
    } catch (MWException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_BC_CONNECT_FAILED, Util.getMessage(e));
    }
    if (disconnectOnly) {
      try {
        streamer.disconnect();
      } catch (Exception ignore) {}
      return true;
    }
    streamer.resubscribeAll();
    allowsNetting();
    connected = true;
    return true;
  };

  @Override
  public void disconnect() {
    streamer.disconnect();
    connected = false;
    allowsHedging();
  }

  /**
   * Package-private hook: clears `connected` and tells ServiceManager the service dropped, passing
   * the stream's message along.
   */
  void onStreamError(String msg) {
    connected = false;
    ServiceManager.notifyDisconnected(this, msg);
  }

  /**
   * Package-private hook: marks the service connected, registers it again and notifies
   * ServiceManager of the reconnect.
   */
  void onStreamConnected() {
    connected = true;
    registerService();
    ServiceManager.notifyReconnected(this);
  }

  @Override
  protected void updateSubscriptions(List subscribeList, List unsubscribeList, List bookSubscribeList, List bookUnsubscribeList, List tickSubscribeList, List tickUnsubscribeList) {
    streamer.subscribeQuotes(subscribeList);
    streamer.unsubscribeQuotes(unsubscribeList);
    streamer.subscribeBookQuotes(bookSubscribeList);
    streamer.unsubscribeBookQuotes(bookUnsubscribeList);

    // The same subscribeList object is handed to pollQuotes two seconds later, and pollQuotes
    // empties it by removing each ticker it sends.
    Globals.schedule(() -> pollQuotes(subscribeList) , 2000);
  }

  /**
   * Takes a snapshot of quotes over HTTP for newly subscribed tickers in batches of up to 20
   * symbols. Each quote's raw integer prices are scaled by a divisor and written into the ticker.
   * Tickers that still lack a low, previous-day low or last price are then filled from bar
   * history.
   */
  private void pollQuotes(List subscribeList) {
    final String baseUrl = "http://qs01.ddfplus.com/stream/quotes.asx?username=" + NetUtil.encodeUrl(getConnectionInfo().getUsername()) + "&password=" + NetUtil.encodeUrl(getPassword()) + "&symbols=";
    List gotQuote = new ArrayList();
    // A copy is kept because the loop below removes every ticker from subscribeList, and the
    // history fallback still needs the full set.
    List orig = new ArrayList(subscribeList);

    while (subscribeList.size() > 0) {
      String str = "";
      // Maps the service-specific symbol to its ticker so returned QUOTE nodes can be matched back
      // to the tickers in this batch.
      Map symbols = new HashMap();
      for (int n = 0; n < 20 && subscribeList.size() > 0; n++) {
        LiveTicker ticker = (LiveTicker) subscribeList.remove(0);
        if (str != "") str = str + ",";
        String symbol = ticker.getSymbol(getServiceType());
        symbols.put(symbol, ticker);
        str = str + NetUtil.encodeUrl(symbol);
      }
      try {
        final String url = baseUrl + str;
        HttpResponse2 resp = HttpUtils.fetchLegacy(url, null, null, 60000);
        if (!resp.isSuccessful()) {
          System.err.println(str);
          System.err.println(resp.getText());
          // A failed batch is logged and skipped; the remaining batches are still fetched because
          // the while condition is checked again.
          continue;
        }
        Document doc = XmlUtil.parseDocument(resp.getText());
        if (doc == null) continue;
        List quoteNodes = XmlUtil.getChildNodesByName("QUOTE", doc.getDocumentElement());
        if (!Util.isEmpty(quoteNodes)) {
          for (Node quoteNode : (List<Node>) quoteNodes) {
            String symbol = XmlUtil.getNodeValueOrAttribute("symbol", quoteNode);
            if (Util.isEmpty(symbol)) continue;
            LiveTicker ticker = (LiveTicker) symbols.get(symbol);
            // Returned symbols may differ from the requested form, so a miss of four or more
            // characters retries with two- and three-character roots plus "*0", then with the
            // two-digit-year form from SymbolUtil.
            if (ticker == null && symbol.length() >= 4) { // fall back to the root symbol forms
              ticker = (LiveTicker) symbols.get(symbol.substring(0,2) + "*0");
              if (ticker == null) ticker = (LiveTicker) symbols.get(symbol.substring(0,3) + "*0");
              if (ticker == null) ticker = (LiveTicker) symbols.get(SymbolUtil.toTwoDigitYearSuffix(symbol));
            }
            if (ticker == null) {
              System.err.println("unhandled symbol: " + symbol + " " + str);
              continue;
            }
            // The default divisor is 10 to the number of decimal places Util.getPlaces reports for
            // the min tick; for example, 2 places gives 100, so a raw bid of 12345 becomes 123.45.
            int divisor = (int) Math.pow(10, Util.getPlaces(ticker.getMinTick()));
            String flag = XmlUtil.getNodeValueOrAttribute("flag", quoteNode);
            String baseCode = XmlUtil.getNodeValueOrAttribute("basecode", quoteNode);
            // For futures, a base code in the quote overrides the decimal-derived divisor. Codes
            // not listed in the switch, such as "6", "7" or "F", keep the default.
            if (!Util.isEmpty(baseCode) && ticker.getInstrument().isFuture()) {
              switch (baseCode) {
                case "1":
                case "8":
                  divisor = 1;
                  break;
                case "2":
                case "9":
                  divisor = 10;
                  break;
                case "3":
                case "4":
                case "5":
                case "A":
                  divisor = 100;
                  break;
                case "B":
                  divisor = 1000;
                  break;
                case "C":
                  divisor = 10000;
                  break;
                case "D":
                  divisor = 100000;
                  break;
                case "E":
                  divisor = 1000000;
                  break;
              }
            }

            if (XmlUtil.hasChildOrAttribute("bid", quoteNode))
              updateTick(ticker, TickType.BID_PRICE, quoteNode, "bid", divisor);

            if (XmlUtil.hasChildOrAttribute("ask", quoteNode))
              updateTick(ticker, TickType.ASK_PRICE, quoteNode, "ask", divisor);

            // A divisor of 0 makes updateTick skip the scaling step, so sizes, volume and open
            // interest keep their raw values.
            if (XmlUtil.hasChildOrAttribute("bidsize", quoteNode))
              updateTick(ticker, TickType.BID_SIZE, quoteNode, "bidsize", 0);

            if (XmlUtil.hasChildOrAttribute("asksize", quoteNode))
              updateTick(ticker, TickType.ASK_SIZE, quoteNode, "asksize", 0);

            // Either session may be absent, leaving its node null. The combined session is
            // preferred for each field, and the previous session is the fallback.
            Node combinedNode = null, previousNode = null;
            for (Node sessionNode : (List<Node>) XmlUtil.getChildNodesByName("SESSION", quoteNode)) {
              if (Util.compare(XmlUtil.getNodeValueOrAttribute("id", sessionNode), "combined")) combinedNode = sessionNode;
              if (Util.compare(XmlUtil.getNodeValueOrAttribute("id", sessionNode), "previous")) previousNode = sessionNode;
            }

            if (XmlUtil.hasChildOrAttribute("open", combinedNode))
              updateTick(ticker, TickType.OPEN, combinedNode, "open", divisor);
            else if (XmlUtil.hasChildOrAttribute("open", previousNode))
              updateTick(ticker, TickType.OPEN, previousNode, "open", divisor);

            // HIGH_PREV_DAY (and LOW_PREV_DAY below) is written only when the combined session
            // supplied today's value. Otherwise the previous session's value becomes the current
            // HIGH or LOW.
            if (XmlUtil.hasChildOrAttribute("high", combinedNode)) {
              updateTick(ticker, TickType.HIGH, combinedNode, "high", divisor);
              if (XmlUtil.hasChildOrAttribute("high", previousNode))
                updateTick(ticker, TickType.HIGH_PREV_DAY, previousNode, "high", divisor);
            } else if (XmlUtil.hasChildOrAttribute("high", previousNode))
              updateTick(ticker, TickType.HIGH, previousNode, "high", divisor);

            if (XmlUtil.hasChildOrAttribute("low", combinedNode)) {
              updateTick(ticker, TickType.LOW, combinedNode, "low", divisor);
              if (XmlUtil.hasChildOrAttribute("low", previousNode))
                updateTick(ticker, TickType.LOW_PREV_DAY, previousNode, "low", divisor);
            } else if (XmlUtil.hasChildOrAttribute("low", previousNode))
              updateTick(ticker, TickType.LOW, previousNode, "low", divisor);

            if (XmlUtil.hasChildOrAttribute("settlement", combinedNode))
              updateTick(ticker, TickType.SETTLE, combinedNode, "settlement", divisor);
            else if (XmlUtil.hasChildOrAttribute("settlement", previousNode))
              updateTick(ticker, TickType.SETTLE, previousNode, "settlement", divisor);

            if (XmlUtil.hasChildOrAttribute("volume", combinedNode))
              updateTick(ticker, TickType.VOLUME, combinedNode, "volume", 0);
            else if (XmlUtil.hasChildOrAttribute("volume", previousNode))
              updateTick(ticker, TickType.VOLUME, previousNode, "volume", 0);

            if (XmlUtil.hasChildOrAttribute("openinterest", combinedNode))
              updateTick(ticker, TickType.OPEN_INTEREST, combinedNode, "openinterest", 0);
            else if (XmlUtil.hasChildOrAttribute("openinterest", previousNode))
              updateTick(ticker, TickType.OPEN_INTEREST, previousNode, "openinterest", 0);

            // The combined session's "last" is used as CLOSE only when the quote flag is "s".
            // Otherwise the combined session's "previous" field is tried first, then the previous
            // session's "last".
            if (Util.compare(flag, "s") && XmlUtil.hasChildOrAttribute("last", combinedNode))
              updateTick(ticker, TickType.CLOSE, combinedNode, "last", divisor);
            else if (XmlUtil.hasChildOrAttribute("previous", combinedNode))
              updateTick(ticker, TickType.CLOSE, combinedNode, "previous", divisor);
            else if (XmlUtil.hasChildOrAttribute("last", previousNode))
              updateTick(ticker, TickType.CLOSE, previousNode, "last", divisor);

            // Tickers without a complete quote are filled from history below
            if (ticker.getLow() != 0 && ticker.getLowPrevDay() != 0 && ticker.getLastPrice() != 0)
              gotQuote.add(ticker);
          }
        }
        // Any original ticker not yet in gotQuote is filled from daily and minute history,
        // including tickers whose batch failed or returned no QUOTE node.
        for (LiveTicker ticker : (List<LiveTicker>) orig) {
          if (gotQuote.contains(ticker)) continue;
          updateFromHistory(ticker);
        }
      } catch (Exception e) {
        // Exceptions from a batch are printed and the loop continues with the next batch.
        e.printStackTrace();
      }
    }
  }

  /**
   * Parses a child or attribute as a float and writes it to the ticker. Missing, empty or zero
   * values are ignored, so a zero in a quote never overwrites an existing value. A positive
   * divisor scales the parsed number down.
   */
  private void updateTick(LiveTicker ticker, TickType type, Node quoteNode, String nodeName, int divisor) {
    String val = XmlUtil.getNodeValueOrAttribute(nodeName, quoteNode);
    if (Util.isEmpty(val)) return;
    float v = Util.toFloat(val);
    if (v == 0) return;
    if (divisor > 0) v = v / (float) divisor;
    ticker.update(type, v);
  }

  /**
   * Fills OHLC, previous-day values and, if needed, the last price from history. It does nothing
   * while the service is disconnected, and it logs failures instead of throwing them.
   */
  private void updateFromHistory(LiveTicker ticker) {
    if (!isConnected()) return;
    MWInstrument instr = ticker.getInstrument();
    try {
      List bars = loadDailyBars(instr);
      if (Util.isEmpty(bars)) return;
      // Bars are sorted so that the last element is the most recent daily bar.
      Collections.sort(bars);
      Bar2 bar = (Bar2) bars.get(bars.size() - 1);
      Bar2 prevBar = bar;
      // Check if latest bar hasen't finalized
      long ts = bar.getStartTime();
      // The end of the trading day is found from a point 6 hours after the bar start. If that end
      // is still ahead of server time, the latest bar is treated as unfinished and the one before
      // it supplies the previous-day values.
      ts = instr.getEndOfDay(ts + 21600000L, instr.isStock());
      if (bars.size() > 1 && ts > getServerTime())
        prevBar = (Bar2) bars.get(bars.size() - 2);
      float last = ticker.getLastPrice();
      ticker.updatePrevDay(prevBar);
      // High becomes max(bar high, last) and low below becomes min(bar low, last), unless the last
      // price is invalid for the instrument. For example, bar high 101 with last 102 gives 102.
      if (bar.getHigh() >= last || !instr.isValueValid(last))
        ticker.update(TickType.HIGH, bar.getHigh());
      else ticker.update(TickType.HIGH, last);

      if (bar.getLow() <= last || !instr.isValueValid(last))
        ticker.update(TickType.LOW, bar.getLow());
      else ticker.update(TickType.LOW, last);

      ticker.update(TickType.OPEN, bar.getOpen());
      // A zero last price means no live trade was seen, so the close of the newest one-minute bar
      // is used instead.
      if (last == 0) {
        List recentBars = loadRecentBars(instr);
        if (!Util.isEmpty(recentBars)) {
          Util.log.info("BarChartService::updateOHLC() loading historical quote for: " + instr.getSymbol());
          Bar2 recentBar = (Bar2) recentBars.get(recentBars.size() - 1);
          ticker.update(TickType.LAST_PRICE, recentBar.getClose());
          ts = recentBar.getEndTime();
          // If bar hasnt finished yet, use current time
          if (ts > getServerTime()) ts = getServerTime();
          ticker.update(TickType.LAST_TIMESTAMP, ts);
        }
      }
    } catch (Exception e) {
      Util.log.warning("BarChartService::updateOHLC() error getting history for: " + instr.getSymbol(getServiceType()) + " " + Util.getMessage(e));
    }
  }

  private List loadDailyBars(MWInstrument instr) {
    // Requests the five most recent daily bars (an interval of 24 × 60 minutes) up to server time.
    return HistData.getBarsByCount2(new BarRequest(null, instr, 24 * 60, false), getServerTime(), 5).getItems();
  }

  // Loads one-minute bars from the most recent non-holiday start of day
  private List loadRecentBars(MWInstrument instr) {
    long endTime = getServerTime();
    BarRequest req = new BarRequest(null, instr, 1, false);
    long startTime = instr.getStartOfDay(endTime, false);
    // Walks back past holidays: it steps 10 hours before the current start and takes that day's
    // start. If that does not move earlier, it subtracts a full 24 hours so the loop always
    // progresses.
    while (ChartUtil.isHoliday(startTime)) {
      long temp = startTime;
      startTime = instr.getStartOfDay(startTime - 36000000L, false);
      if (startTime >= temp) startTime = temp - 86400000L;
    }
    return loadBars(req, startTime, endTime).getItems();
  }

  @Override
  public boolean hasInstrument(MWInstrument instrument) {
    List list = findInstruments(instrument.getHistoricalSymbol(getServiceType()), null, instrument.getType(), instrument.getCurrency(), instrument.getExchange(), true);
    if (Util.isEmpty(list) || list.size() > 1) return false;
    return true;
  }

  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String desc, String exchange) {
    // Dereferences the result at once, so a symbol the database cannot resolve must not reach here
    // as null.
    MWInstrument i = BarchartSymbolDb.getInstance().findInstrument(symbol, type);
    i.setSource(getConnectionId());
    return i;
  }

  @Override
  protected List findInstruments(String symbol, String start, Enums.InstrumentType type, String currency, String exchange, boolean completeMatch) {
    List result = BarchartSymbolDb.getInstance().search(symbol, start, type, exchange);
    // Work copy consumed 20 at a time, leaving `result` intact for return and for the symbol map.
    ArrayList copy = new ArrayList(result);

    // Called to lookup additional details such as real expiry dates
    while (copy.size() > 0) {
      String str = "";
      for (int n = 0; n < 20 && copy.size() > 0; n++) { // 20 symbols per lookup
        MWInstrument i = (MWInstrument) copy.remove(0);
        i.setSource(getConnectionId());
        if (str != "") str = str + ",";
        str = str + NetUtil.encodeUrl(i.getSymbol());
      }

      String baseUrl = "http://extras.ddfplus.com/instruments/?lookup=";
      String url = baseUrl + str;
      String syms = HttpUtils.getText(url, null, null);
      // An empty response skips this batch; its instruments keep their database values apart from
      // the source id already set.
      if (Util.isEmpty(syms)) continue;
      try {
        // Built from the whole result on each batch, so any lookup node can find its instrument by
        // plain symbol.
        Map map = new HashMap();
        for (MWInstrument instrument : (List<MWInstrument>) result)
          map.put(instrument.getSymbol(), instrument);

        Document doc = XmlUtil.parseDocument(syms);
        Element root = doc.getDocumentElement();
        String status = XmlUtil.getChildValue("status", root);
        // Any status other than "200" makes the whole batch keep its database values.
        if (!Util.compare(status, "200")) continue;
        List instrumentNodes = XmlUtil.getChildNodesByName("instrument", root);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
        for (Node node : (List<Node>) instrumentNodes) {
          MWInstrument instr = (MWInstrument) map.get(XmlUtil.getChildValue("lookup", node));
          if (instr == null) continue;
          String exch = XmlUtil.getChildValue("exchange_channel", node);
          if (!Util.isEmpty(exch)) instr.setExchange(exch);
          String desc = XmlUtil.getChildValue("symbol_description", node);
          if (!Util.isEmpty(desc)) instr.setDescription(desc);
          String dateStr = XmlUtil.getChildValue("symbol_expire", node);
          if (!Util.isEmpty(dateStr) && !SymbolUtil.isMicroFutureInstrument(instr)) {
            try {
              TradingHours tod = instr.getTradingHours();
              // An expiry stamped 23:59 is moved back 12 hours and then to the trading-hours end
              // of that day. Other stamps are parsed as given. Micro-future instruments keep their
              // existing expiry.
              if (tod != null && dateStr.indexOf("23:59") > 0) { // Move a 23:59 expiry to the trading end of day
                long time = df.parse(dateStr).getTime() - 43200000L;
                time = tod.getEndOfDay(time, true);
                instr.setExpiryDate(new Date(time));
              } else instr.setExpiryDate(df.parse(dateStr));
            } catch (Exception e) {
              Util.log.warning("BarChartService::doFindInstruments() invalid date format: " + dateStr + " symbol: " + instr.getSymbol());
            }
          }
          // Futures with a min tick of at least 0.01 take SymbolUtil's tick size for their base
          // symbol, unless it equals 0.01. Other instruments with such a min tick use the lookup's
          // base code through baseCodeToMinTick.
          if (instr.isFuture() && instr.getMinTick() >= 0.01) {
            double tickSize = SymbolUtil.getTickSize(instr.getBaseSymbol());
            if (tickSize != 0.01) instr.setMinTick(tickSize);
          } else if (instr.getMinTick() >= 0.01) {
             String baseCode = XmlUtil.getChildValue("base_code", node);
             if (!Util.isEmpty(baseCode)) instr.setMinTick(baseCodeToMinTick(baseCode));
          }

          String pv = XmlUtil.getChildValue("point_value", node);
          if (!Util.isEmpty(pv)) instr.setPointValue(Util.toDouble(pv));
          String tz = XmlUtil.getChildValue("time_zone_ddf", node);
          TimeZone timeZone = TimeZone.getTimeZone(tz);
          if (timeZone != null) instr.setTimeZone(timeZone);
          String cur = XmlUtil.getChildValue("currency", node);
          if (!Util.isEmpty(cur)) instr.setCurrency(cur);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  @Override
  public TickResult loadTicks(BarRequest request, long startTime, long endTime) {
    MWInstrument instr = request.getEffectiveInstrument();
    // Custom continuous instruments are resolved to their active contract before any ticks are
    // requested.
    if (instr.isCustomContinuous())
      instr = instr.getActiveContract();

    TimeZone tz = TimeZone.getTimeZone("America/Chicago"); // futures
    if (instr.isStock() || instr.isIndex()) tz = TimeZone.getTimeZone("America/New_York"); // stocks and indices

    // Midnight of the end day in the exchange time zone
    long ts = Util.getMidnight(endTime, tz);
    if (startTime >= ts) return fetchTicks(instr, startTime, endTime); // simple case - start time is after midnight
    List ticks = new ArrayList();
    // Fetches the last, partial day first. Earlier days are inserted at the front, so the combined
    // list stays oldest-first.
    TickResult result = fetchTicks(instr, ts, endTime); // above checks ensures we have at least one call here
    // An error on this first fetch is returned as is, with no ticks.
    if (result.hasError()) return result;
    ticks.addAll(result.getItems());
    while (ts > startTime) { // Handle multiple calls, one for each day
      ts = Util.getPrevDayMidnight(ts, tz);
      // The earliest day is clipped to startTime instead of starting at its midnight.
      long start = ts > startTime ? ts : startTime;
      result = fetchTicks(instr, start, ts + 86400000L);
      ticks.addAll(0, result.getItems());
      // An error on an earlier day returns the ticks already gathered together with that error's
      // title and message.
      if (result.hasError()) return new TickResult(ticks, result.getTitle(), result.getMessage()); // Just return all results received so far
    }
    return new TickResult(ticks);
  }

  /**
   * Streams ticks between two times in the exchange time zone and builds tick objects from CSV
   * lines. A 400 status gives an empty result, and any other HTTP failure gives an error result.
   * Parse or service errors return the ticks read so far along with the error.
   */
  private TickResult fetchTicks(MWInstrument mwi, long startTime, long endTime) {
    TimeZone tz = TimeZone.getTimeZone("America/Chicago"); // futures
    if (mwi.isStock() || mwi.isIndex()) tz = TimeZone.getTimeZone("America/New_York"); // stocks and indices
    SimpleDateFormat longFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SimpleDateFormat queryFmt = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat dateOnlyFmt = new SimpleDateFormat("yyyyMMdd");
    queryFmt.setTimeZone(tz);
    longFmt.setTimeZone(tz);
    dateOnlyFmt.setTimeZone(tz);
    List result = new ArrayList(1000);
    BufferedReader reader = null;
    String line = null;
    String instrument = mwi.getHistoricalSymbol(getServiceType());
    try {
      String baseUrl = historicalUrl + "queryticks.ashx?";
      Map params = new HashMap();
      params.put("username", getConnectionInfo().getUsername());
      params.put("password", getPassword());
      params.put("symbol", instrument);
      params.put("start", queryFmt.format(startTime));
      params.put("end", queryFmt.format(endTime));
      params.put("maxrecords", "10000000");
      // Records are requested newest-first, which is why the list is sorted after reading.
      params.put("order", "desc"); // return records in descending order
      HttpResponse2 resp = HttpUtils.getStream(baseUrl, null, params, 60000);
      if (!resp.isSuccessful()) {
        Util.log.info("BarChartService::getTicks() error getting ticks: code: " + resp.getStatusCode() + " " + resp.getMessage());
        // A 400 response is treated as no data
        if (resp.getStatusCode() == 400) return new TickResult();
        return new TickResult("" + resp.getStatusCode(), ErrorCodes.E_GET_TICK_DATA.format(instrument, resp.getStatusCode()));
      }
      reader = new BufferedReader(new InputStreamReader(resp.getStream()));

      // Each line holds time, price and volume columns
      line = reader.readLine();
      int n = 0;
      // Reading stops at the first empty line or at end of stream.
      while (!Util.isEmpty(line)) {
        List tokens = Util.tokenize(line, ',');
        if (Util.isEmpty(tokens)) {
          if (!Util.isEmpty(line)) {
            Util.log.warning("getTickData() Invalid line: " + line);
            // A line that tokenizes to nothing and starts with "Error:" aborts the read, and the
            // catch below returns the partial list with that error.
            if (Util.startsWithIgnoreCase(line, "Error:"))
              throw new MWException(ErrorCodes.E_LOAD_DATA, line);
          }
        } else {
          int timeIndex = 0;
          int priceIndex = 3;
          int volumeIndex = 4;
          // The default layout reads time, price and volume from columns 0, 3 and 4; six-column
          // lines use 1, 4 and 5.
          if (tokens.size() == 6) { // six-column lines are shifted by one column
            timeIndex = 1;
            priceIndex = 4;
            volumeIndex = 5;
          }
          long ts = longFmt.parse((String) tokens.get(timeIndex)).getTime(); // time as yyyy-MM-dd HH:mm:ss.SSS
          result.add(TickFactory.createTick(Util.toFloat((String) tokens.get(priceIndex)), Util.toInt((String) tokens.get(volumeIndex)), ts));
          n++;
        }
        line = reader.readLine();
      }
      Util.sort(result); // ensure ticks in proper order
      Util.log.info("BarChartService::getTickData() " + instrument + " start: " + Util.formatMMMDDHHSS(startTime) + " end: " + Util.formatMMMDDHHSS(endTime) + " ticks: " + n);
    } catch (MWException e) {
      return new TickResult(result, e.getErrorId(), e.getMessage());
    } catch (Exception e) {
      Util.log.warning("BarChartService::getTickData() " + line);
      return new TickResult(result, "", e.getMessage());
    } finally {
      Util.close(reader);
    }
    return new TickResult(result);
  }

  @Override
  public ServiceListResult loadBars(BarRequest mwi, long start, long end) {
    TimeZone tz = TimeZone.getTimeZone("America/Chicago"); // futures
    MWInstrument instr = mwi.getEffectiveInstrument();
    int interval = mwi.getAdjustedInterval();
    boolean tempSymbol = mwi.isHistorical();
    if (instr.isStock() || instr.isIndex()) tz = TimeZone.getTimeZone("America/New_York"); // stocks and indices

    String symbol = instr.getHistoricalSymbol(getServiceType());
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat hdfmt = new SimpleDateFormat("yyyyMMdd"); // for use with historical (eod data)
    SimpleDateFormat queryFmt = new SimpleDateFormat("yyyyMMddHHmmss");
    format.setTimeZone(tz);
    hdfmt.setTimeZone(tz);
    queryFmt.setTimeZone(tz);
    // Only an interval of exactly 1440 minutes counts as daily data; every other interval goes to
    // a minute endpoint with the interval passed along.
    boolean historical = interval == (24 * 60);
    // The end is pushed to the next midnight so the whole last day is covered. For daily bars the
    // start is also moved back to its midnight.
    end = Util.getNextDayMidnight(end, tz);
    if (historical) start = Util.getMidnight(start, tz);
    String baseUrl = historicalUrl;
    // Continuous mode starts as the negation of the app setting, is forced on when the symbol
    // carries this service's suffix, and is forced off when the request disables rolls.
    boolean continuousContract = !AppConfig.getHistDataSettings().isBarChartContinuous();
    if (SymbolUtil.hasServiceSuffix(symbol, getServiceType())) continuousContract = true;
    if (mwi.isDisableRolls())
      continuousContract = false;

    String str = null;
    if (historical) {
      format = new SimpleDateFormat("yyyy-MM-dd");
      format.setTimeZone(tz);
      str = baseUrl + "queryeod.ashx";
    } else if (instr.isFuture() && instr.isUseContinuousIntraday() && continuousContract) {
      str = baseUrl + "querynearbyminutes.ashx";
    } else {
      // Historical requests and non-stock instruments use the plain minute endpoint; current stock
      // requests use the other minute endpoint.
      if (tempSymbol || !instr.isStock()) str = baseUrl + "queryminutes.ashx";
      else str = baseUrl + "queryformtminutes.ashx";
    }

    Map params = new HashMap();
    params.put("username", getConnectionInfo().getUsername());
    params.put("password", getPassword());
    params.put("symbol", symbol);
    params.put("start", historical ? hdfmt.format(start) : queryFmt.format(start));
    params.put("end", historical ? hdfmt.format(end) : queryFmt.format(end));
    if (historical) {
      params.put("dividends", "no");
      params.put("splits", "yes");
      // Daily continuous data asks for nearest-contract data with combined rolls. Dividends are
      // excluded and splits are included for all daily requests.
      if (instr.isUseContinuousData() && continuousContract) {
        params.put("data", "dailynearest");
        params.put("contractroll", "combined");
      }
    } else params.put("interval", "" + interval);
    BufferedReader reader = null;
    List result = new ArrayList();
    try {
      HttpResponse2 resp = HttpUtils.getStream(str, null, params, 60000);
      if (!resp.isSuccessful()) {
        Util.log.info("BarChartService::getHistoricalData() error getting historical data: code: " + resp.getStatusCode() + " " + resp.getMessage());
        // A 400 status becomes E_NO_DATA; other failures report the symbol, interval and HTTP
        // status.
        if (resp.getStatusCode() == 400) throw new MWException(ErrorCodes.E_NO_DATA, symbol);
        throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, symbol, interval, resp.getStatusCode());
      }

      reader = new BufferedReader(new InputStreamReader(resp.getStream()));

      String line = reader.readLine();
      // Only the first line is checked for an authorization failure before parsing begins.
      if (!Util.isEmpty(line) && line.toUpperCase().indexOf("NOT AUTHORIZED") >= 0)
        throw new MWException(ErrorCodes.E_GET_HISTORICAL_DATA, symbol, interval, "Not Authorized");

      // Look for format: start, open, high, low, close, vol, oi
      BarSize barSize = BarSize.getBarSize(interval);
      while (!Util.isEmpty(line)) {
        List tokens = Util.tokenize(line, ',');
        // Lines that do not have 7 or 8 columns are logged and skipped, except "Error:" lines,
        // which end the load with E_LOAD_DATA.
        if (Util.isEmpty(tokens) || (tokens.size() != 7 && tokens.size() != 8)) {
          if (!Util.isEmpty(line)) {
            Util.log.warning("BarChartService::getHistoricalData() Invalid line: " + line);
            if (Util.startsWithIgnoreCase(line, "Error:"))
              throw new MWException(ErrorCodes.E_LOAD_DATA, line);
          }
        } else {
          // Seven-column intraday lines read time from column 0 and OHLCV from columns 2 to 6,
          // while seven-column daily lines read time from column 1. Eight-column lines read time
          // from column 1, add open interest from column 7 for daily data, and shift intraday
          // OHLCV to columns 3 to 7.
          int timeIndex = 0, openIndex = 2, highIndex = 3, lowIndex = 4, closeIndex = 5, volIndex = 6, oiIndex = -1;
          if (historical) {
            timeIndex = 1;
            openIndex = 2;
            highIndex = 3;
            lowIndex = 4;
            closeIndex = 5;
            volIndex = 6;
          }
          if (tokens.size() == 8) { // eight-column lines carry an extra column
            timeIndex = 1;
            if (historical) {
              openIndex = 2;
              highIndex = 3;
              lowIndex = 4;
              closeIndex = 5;
              volIndex = 6;
              oiIndex = 7;
            } else {
              openIndex++;
              highIndex++;
              lowIndex++;
              closeIndex++;
              volIndex++;
            }
          }
          long barTime = format.parse((String) tokens.get(timeIndex)).getTime();
          Bar2 bar = createBar(instr, tempSymbol, barSize, barTime, Util.toFloat((String) tokens.get(openIndex)), Util.toFloat((String) tokens.get(highIndex)), Util.toFloat((String) tokens.get(lowIndex)), Util.toFloat((String) tokens.get(closeIndex)),
                               Util.toLong((String) tokens.get(volIndex)), oiIndex > 0 ? Util.toInt((String) tokens.get(oiIndex)) : 0);
          // createBar may return null, and such rows are dropped.
          if (bar != null) result.add(bar);
        }
        line = reader.readLine();
      }
    } catch (MWException e) {
      return new ServiceListResult(result, e.getErrorId(), e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      return new ServiceListResult(result, "", e.getMessage());
    } finally {
      Util.close(reader);
    }
    return new ServiceListResult(result);
  }

  // Resolves the contract symbol for a continuous futures symbol from recent end of day data
  String getNearestContract2(MWInstrument instr) {
    if (instr == null) return null;
    String symbol = instr.getSymbol(getServiceType()).toUpperCase();
    if (!instr.isFuture() || !SymbolUtil.hasServiceSuffix(symbol, getServiceType())) return symbol;
    String active = "";
    MWInstrument nearest = MWInstrument.findNearestContract(instr.getUnderlying());
    if (nearest == null)
      nearest = SymbolUtil.getFrontContract(instr.getUnderlying(), getServiceType());
    if (nearest != null) active = SymbolUtil.stripYearDigit(nearest.getSymbol(getServiceType()));
    // No time zone is set, so the start and end dates are formatted in the JVM's default zone.
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
    String baseUrl = historicalUrl + "queryeod.ashx?";
    Map params = new HashMap();
    params.put("username", getConnectionInfo().getUsername());
    params.put("password", getPassword());
    params.put("symbol", symbol);
    params.put("start", fmt.format(getServerTime() - 604800000L));
    params.put("end", fmt.format(getServerTime()));
    if (instr.isUseContinuousData()) params.put("data", "dailynearest");
    BufferedReader reader = null;
    try {
      HttpResponse2 hc = HttpUtils.fetchLegacy(baseUrl, null, params, 60000);
      if (!hc.isSuccessful()) {
        Util.log.warning("BarChartService::getNearestContract() unable to load historical data for: " + symbol + " code: " + hc.getStatusCode() + " url: " + hc.getMessage());
        return active;
      }
      reader = new BufferedReader(new StringReader(hc.getText()));
      String line = reader.readLine();
      if (line == null) return active;
      List tokens = Util.tokenize(line, ',');
      // A first line with fewer than five columns is not taken as a bar, so the fallback contract
      // is returned.
      if (tokens == null || tokens.size() < 5) return active;
      return (String) tokens.get(0);
    } catch (Exception e) {
      e.printStackTrace();
      return active;
    } finally {
      Util.close(reader);
    }
  }

  /**
   * Maps a one-character base code to a min tick size; for example, "4" gives 1/32 = 0.03125 and
   * "8" gives 1. Any code not in the table is logged and treated as 0.01.
   */
  static double baseCodeToMinTick(String code) {
    switch (code) {
      case "1":
        return 1 / 4.0;
      case "2":
        return 1 / 8.0;
      case "3":
        return 1 / 16.0;
      case "4":
        return 1 / 32.0;
      case "5":
        return 1 / 64.0;
      case "6":
        return 1 / 128.0;
      case "7":
        return 1 / 256.0;
      case "8":
        return 1;
      case "9":
        return 1 / 10.0;
      case "A":
        return 1 / 100.0;
      case "B":
        return 1 / 1000.0;
      case "C":
        return 1 / 10000.0;
      case "D":
        return 1 / 100000.0;
      case "E":
        return 1 / 1000000.0;
      case "F":
        return 1 / 10000000.0;
    }
    Util.log.warning("BarChartService::getMinTick() Unhandled Base code: " + code);
    return 1 / 100.0;
  }

}
