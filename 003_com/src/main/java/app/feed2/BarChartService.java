/*
 * Connects a market-data service to a streaming quote listener and to the vendor's HTTP endpoints
 * for quote snapshots, instrument metadata, ticks and bars. login opens the stream, subscribes and
 * starts threads. dispatchChanges forwards subscription lists to the stream and schedules a
 * one-off HTTP poll two seconds later. That poll parses XML QUOTE elements, scales prices and
 * updates each LiveTicker, and it falls back to daily and intraday history for tickers left
 * incomplete. Instrument searches enrich local symbol-database results with XML metadata, while
 * tick and bar requests parse CSV lines into bars and return errors inside the response objects.
 * The running flag, the quoteStream listener and the credentials from
 * getConnectionInfo/getPassword are shared by these paths.
 */
package app.feed2;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.history.ServiceBase;

import app.bars.Bar2;
import bars.BarFactory;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static com.melsanex.common.CommonUtil.*;

/**
 * Service built on ServiceBase with a BarChartConfig; each instance owns one quote listener, which
 * calls back into it on connect and disconnect.
 */
public class BarChartService extends ServiceBase {

  /**
   * Static and shared by all instances; getHistoricalBars copies it into a local variable of the
   * same name.
   */
  private static String baseUrl = "http://ds01.ddfplus.com/historical/";
  /**
   * Created in the constructor with a reference to this service, so the listener can call
   * onConnectionLost and onConnected2.
   */
  private BarChartListener quoteStream;

  public BarChartService() {
    super(new BarChartConfig());
    quoteStream = new BarChartListener(this);
  }

  @Override
  public boolean login(LoginRequest req, boolean test) throws MWException {
    try {
      quoteStream.connect(req.getUsername(), req.getPassword());
    } catch (MWException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(OrderErrorCodes.E_BC_CONNECT_FAILED, CommonUtil.stackTraceToString(e));
    }
    if (test) {
      try { quoteStream.disconnect(); } catch (Exception e) { /* ignore */ }
      return true;
    }
    quoteStream.subscribeAll();
    startThreads();
    running = true;
    return true;
  }

  @Override
  public void loadInstruments() {
    quoteStream.disconnect();
    running = false;
    stopThreads();
  }

  /** Called when the quote stream connection is lost. */
  void onConnectionLost(String msg) {
    // The running flag is cleared before the reconnect attempt, which receives the listener's
    // message.
    running = false;
    reconnectWithPassword(msg);
  }

  /** Called when the quote stream connection is established. */
  void onConnected2() {
    // Marks the service running, then registers it with the service registry and with
    // AccountService.
    running = true;
    registerService();
    AccountService.register(this);
  }

  @Override
  protected void dispatchChanges(List<LiveTicker> quoteSub, List<LiveTicker> quoteUnsub, List<LiveTicker> dataSub, List<LiveTicker> dataUnsub, List<LiveTicker> quotesEnabled, List<LiveTicker> quotesDisabled) {
    quoteStream.subscribeQuotes(quoteSub);
    quoteStream.unsubscribeQuotes(quoteUnsub);
    quoteStream.subscribeBookQuotes(dataSub);
    quoteStream.unsubscribeBookQuotes(dataUnsub);
    // Runs pollQuotes once, 2000 ms later, as a snapshot of the newly subscribed quotes.
    TaskScheduler.schedule(() -> pollQuotes(quoteSub), 2000L);
  }

  /**
   * Drains the list in batches of up to 20 tickers taken from the front, one HTTP GET per batch
   * with a 60 s timeout. For example, 45 tickers give batches of 20, 20 and 5, so three requests.
   */
  private void pollQuotes(List<LiveTicker> quotes) {
    // Credentials are URL-encoded into the query string; each batch appends its own
    // comma-separated symbol list.
    String url = "http://qs01.ddfplus.com/stream/quotes.asx?username=" + UrlEncoder.encode(getConnectionInfo().getUsername()) + "&password=" + UrlEncoder.encode(getPassword()) + "&symbols=";
    // Tickers that end a batch with nonzero low, previous-day low and last price; only these skip
    // the history fallback.
    List<LiveTicker> quotesSet = new ArrayList<>();
    // Copy taken before draining, because the loop below empties quotes.
    List<LiveTicker> origQuotes = new ArrayList<>(quotes);
    while (quotes.size() > 0) {
      String symbols = "";
      Map<String, LiveTicker> symbolMap = new HashMap<>();
      for (int i = 0; i < 20 && quotes.size() > 0; i++) {
        LiveTicker lt = quotes.remove(0);
        if (symbols != "") symbols += ",";
        // The map is keyed by the unencoded service symbol so it matches the symbol text in the
        // XML reply, while the URL gets the encoded form.
        String symbol = lt.getSymbol(getServiceType());
        symbolMap.put(symbol, lt);
        symbols += UrlEncoder.encode(symbol);
      }
      try {
        String reqUrl = url + symbols;
        HttpResponse resp = HttpClient2.get(reqUrl, null, null, 60000);
        // A failed response is logged and the loop moves to the next batch; the history fallback
        // for this round is skipped because it sits further down in the try block.
        if (!resp.isSuccess()) {
          System.err.println(symbols);
          System.err.println(resp.getBody());
          continue;
        }
        Document doc = XmlUtils.parse(resp.getBody());
        if (doc == null) continue;
        List<Element> qNodes = XmlUtils.getElements("QUOTE", doc.getDocumentElement());
        if (!isEmpty(qNodes)) {
          for (Node qNode : qNodes) {
            String symbol = XmlUtils.getChildText("symbol", qNode);
            if (isBlank(symbol)) continue;
            LiveTicker lt = symbolMap.get(symbol);
            // see if this is a rollover
            if (lt == null && symbol.length() >= 4) {
              lt = symbolMap.get(symbol.substring(0, 2) + "*0");
              if (lt == null) lt = symbolMap.get(symbol.substring(0, 3) + "*0");
              if (lt == null) lt = symbolMap.get(SymbolUtil.getContinuousSymbol(symbol));
            }
            if (lt == null) {
              System.err.println("unhandled symbol: " + symbol + " " + symbols);
              continue;
            }
            // Default divisor is 10 raised to decimalPlaces of the min tick. If that returns 2,
            // the divisor is 100 and a raw "12345" becomes 123.45.
            int fraction = (int)Math.pow(10, decimalPlaces(lt.getMinTick()));
            String flag = XmlUtils.getChildText("flag", qNode);
            String baseCode = XmlUtils.getChildText("basecode", qNode);
            // Only futures with a basecode override the divisor. Codes not listed in the switch
            // (for example "6", "7" or "F") keep the tick-derived divisor.
            if (!isBlank(baseCode)) {
              if (lt.getInstrument().isFuture()) {
                String code = baseCode;
                // price divisor for the base code
                switch(code) {
                  case "1": case "8":
                    fraction = 1; break;
                  case "2": case "9":
                    fraction = 10; break;
                  case "3": case "4": case "5": case "A":
                    fraction = 100; break;
                  case "B":
                    fraction = 1000; break;
                  case "C":
                    fraction = 10000; break;
                  case "D":
                    fraction = 100000; break;
                  case "E":
                    fraction = 1000000; break;
                }
              }
            }
            // Prices are scaled by fraction; sizes pass 0 so updateTick leaves them unscaled.
            if (XmlUtils.hasElement("bid", qNode)) updateTick(lt, TickType.BID_PRICE, qNode, "bid", fraction);
            if (XmlUtils.hasElement("ask", qNode)) updateTick(lt, TickType.ASK_PRICE, qNode, "ask", fraction);
            if (XmlUtils.hasElement("bidsize", qNode)) updateTick(lt, TickType.BID_SIZE, qNode, "bidsize", 0);
            if (XmlUtils.hasElement("asksize", qNode)) updateTick(lt, TickType.ASK_SIZE, qNode, "asksize", 0);
            // Picks the SESSION children whose id is "combined" or "previous"; if several share an
            // id, the last one wins, and either may stay null.
            Node combined = null;
            Node previous = null;
            for (Node n : (List<Node>) XmlUtils.getElements("SESSION", qNode)) {
              if (equal(XmlUtils.getChildText("id", n), "combined")) combined = n;
              if (equal(XmlUtils.getChildText("id", n), "previous")) previous = n;
            }
            // Each field prefers the combined session and falls back to the previous session.
            if (XmlUtils.hasElement("open", combined)) updateTick(lt, TickType.OPEN, combined, "open", fraction);
            else if (XmlUtils.hasElement("open", previous)) updateTick(lt, TickType.OPEN, previous, "open", fraction);
            // When combined has a high, the previous session's high goes to HIGH_PREV_DAY.
            // Otherwise the previous high becomes the current HIGH and no previous-day high is
            // set; low below follows the same rule.
            if (XmlUtils.hasElement("high", combined)) {
              updateTick(lt, TickType.HIGH, combined, "high", fraction);
              if (XmlUtils.hasElement("high", previous)) updateTick(lt, TickType.HIGH_PREV_DAY, previous, "high", fraction);
            }
            else if (XmlUtils.hasElement("high", previous)) updateTick(lt, TickType.HIGH, previous, "high", fraction);
            if (XmlUtils.hasElement("low", combined)) {
              updateTick(lt, TickType.LOW, combined, "low", fraction);
              if (XmlUtils.hasElement("low", previous)) updateTick(lt, TickType.LOW_PREV_DAY, previous, "low", fraction);
            }
            else if (XmlUtils.hasElement("low", previous)) updateTick(lt, TickType.LOW, previous, "low", fraction);
            if (XmlUtils.hasElement("settlement", combined)) updateTick(lt, TickType.SETTLE, combined, "settlement", fraction);
            else if (XmlUtils.hasElement("settlement", previous)) updateTick(lt, TickType.SETTLE, previous, "settlement", fraction);
            if (XmlUtils.hasElement("volume", combined)) updateTick(lt, TickType.VOLUME, combined, "volume", 0);
            else if (XmlUtils.hasElement("volume", previous)) updateTick(lt, TickType.VOLUME, previous, "volume", 0);
            if (XmlUtils.hasElement("openinterest", combined)) updateTick(lt, TickType.OPEN_INTEREST, combined, "openinterest", 0);
            else if (XmlUtils.hasElement("openinterest", previous)) updateTick(lt, TickType.OPEN_INTEREST, previous, "openinterest", 0);
            // With flag "s" the combined session's last is the close. Otherwise the combined
            // session's "previous" element is used, and failing that, the previous session's last.
            if (equal(flag, "s") && XmlUtils.hasElement("last", combined)) updateTick(lt, TickType.CLOSE, combined, "last", fraction);
            else if (XmlUtils.hasElement("previous", combined)) updateTick(lt, TickType.CLOSE, combined, "previous", fraction);
            else if (XmlUtils.hasElement("last", previous)) updateTick(lt, TickType.CLOSE, previous, "last", fraction);
            // Only counts the ticker as complete when all three values are nonzero.
            if (lt.getLow() != 0 && lt.getLowPrevDay() != 0 && lt.getLastPrice() != 0) {
              quotesSet.add(lt);
            }
          }
        }
        // Each ticker of the full original list that is not yet complete is refreshed from history
        // after the batch.
        for (LiveTicker lt : origQuotes) {
          if (quotesSet.contains(lt)) continue;
          updateFromHistory(lt);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Blank or zero values are ignored, so a zero never overwrites a stored value. A positive
   * fraction divides the value, for example "4525" with fraction 100 gives 45.25; a fraction of 0
   * passes it through raw.
   */
  private void updateTick(LiveTicker lt, TickType type, Node qNode, String tag, int fraction) {
    String val = XmlUtils.getChildText(tag, qNode);
    if (isBlank(val)) return;
    float jVal = parseFloat(val);
    if (jVal == 0) return;
    if (fraction > 0) jVal /= fraction;
    lt.update(type, jVal);
  }

  /** Fills in OHLC from daily history and, if no last price is available, the close of the latest intraday bar */
  private void updateFromHistory(LiveTicker lt) {
    // Nothing is loaded while the service is not active.
    if (!isActive()) return;
    MWInstrument instr = lt.getInstrument();
    try {
      // Up to five daily bars ending at getTimeout(); sorting by Bar2's natural order makes the
      // last element the one the code treats as the newest.
      List<Bar2> bars = loadDailyBars(instr);
      if (isEmpty(bars)) return;
      Collections.sort(bars);
      Bar2 bar = bars.get(bars.size()-1);
      Bar2 pBar = bar;
      // End of day is computed from the last bar's start plus 6 hours (21600000 ms). If that end
      // is still after getTimeout(), the bar's day is treated as unfinished and the bar before it
      // becomes the previous-day bar; a single bar serves as both.
      long endOfDay = instr.getEndOfDay(bar.getStartTime() + 21600000L, instr.isStock());
      // If the last bar's day has not ended yet then use the bar before it as previous day bar (unless we only have one)
      if (bars.size() > 1 && endOfDay > getTimeout()) {
        pBar = bars.get(bars.size()-2);
      }
      // Read before any update, so high and low below compare against the ticker's existing last
      // price.
      float price = lt.getLastPrice();
      lt.updatePrevDay(pBar);

      // The bar's high is used unless the price is valid and above it. For example, a bar high of
      // 101 with a valid price of 102 gives 102; low mirrors this with the lower value.
      if (bar.getHigh() >= price || !instr.isValueValid(price)) lt.update(TickType.HIGH, bar.getHigh());
      else lt.update(TickType.HIGH, price);

      if (bar.getLow() <= price || !instr.isValueValid(price)) lt.update(TickType.LOW, bar.getLow());
      else lt.update(TickType.LOW, price);

      lt.update(TickType.OPEN, bar.getOpen());

      // With no last price, the close of the final 1-minute bar of the most recent trading day
      // becomes the last price. Its end time is capped at getTimeout().
      if (price == 0) {
        bars = loadIntradayBars(instr);
        if (isEmpty(bars)) return;
        logger.info("BarChartService::updateOHLC() loading historical quote for: " + instr.getSymbol());
        bar = bars.get(bars.size()-1);
        lt.update(TickType.LAST_PRICE, bar.getClose());
        long time = ((Bar2)bar).getEndTime();
        if (time > getTimeout()) time = getTimeout();
        lt.update(TickType.LAST_TIMESTAMP, time);
      }
    } catch (Exception e) {
      logger.warning("BarChartService::updateOHLC() error getting history for: " + instr.getSymbol(getServiceType()) + " " + stackTraceToString(e));
    }
  }

  private List<Bar2> loadDailyBars(MWInstrument instr) {
    // Interval 1440 is the value getHistoricalBars treats as daily.
    SeriesRequest req = new SeriesRequest(null, instr, 1440, false);
    return HistData.getBarsByCount2(req, getTimeout(), 5).getBars();
  }

  private List<Bar2> loadIntradayBars(MWInstrument instr) {
    // 1-minute bars from the start of the most recent trading day up to getTimeout().
    long end = getTimeout();
    SeriesRequest req = new SeriesRequest(null, instr, 1, false);
    long start = instr.getStartOfDay(end, false);
    // step back to the most recent trading day
    while (TimeFormat.isNonTradingDay(start)) {
      long prevStart = start;
      start = instr.getStartOfDay(start - 36000000L, false);
      if (start >= prevStart) {
        start = prevStart - 86400000L;
      }
    }
    // Errors inside the BarResult are not inspected; only its bars are returned.
    BarResult br = getHistoricalBars(req, start, end);
    return br.getBars();
  }

  @Override
  public boolean hasInstrument(MWInstrument instr) {
    // True only when the exact-match lookup yields exactly one instrument; zero or several matches
    // give false.
    List<MWInstrument> instruments = lookupInstruments(instr.getHistoricalSymbol(getServiceType()), null, instr.getType(), instr.getCurrency(), instr.getExchange(), true);
    if (isEmpty(instruments) || instruments.size() > 1) return false;
    return true;
  }

  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String currencyCode, String exchCode) {
    // Looks the symbol up in the local SymbolDatabase and tags the instrument with this
    // connection's id.
    MWInstrument instr = SymbolDatabase.getInstance().getInstrument(symbol, type);
    instr.setSource(getConnectionId());
    return instr;
  }

  @Override
  protected List<MWInstrument> findInstruments(String pattern, String underlying, Enums.InstrumentType type, String currencyCode, String exchCode, boolean exactMatch) {
    List<MWInstrument> instruments = SymbolDatabase.getInstance().search(pattern, underlying, type, exchCode);
    List<MWInstrument> instr = new ArrayList<>(instruments);

    while (instr.size() > 0) {
      String symbols = "";
      for (int i = 0; i < 20 && instr.size() > 0; i++) {
        MWInstrument sym = instr.remove(0);
        sym.setSource(getConnectionId());
        if (symbols != "") symbols += ",";
        symbols += UrlEncoder.encode(sym.getSymbol());
      }
      // A blank reply skips this batch and leaves those instruments as found.
      String xml = HttpClient2.fetch("http://extras.ddfplus.com/instruments/?lookup=" + symbols, null, null);
      if (isBlank(xml)) continue;
      try {
        // Keyed by getSymbol, so only reply entries whose lookup text equals a searched symbol are
        // applied.
        Map<String, MWInstrument> instrMap = new HashMap<>();
        for (MWInstrument ins : instruments) {
          instrMap.put(ins.getSymbol(), ins);
        }

        Element root = XmlUtils.parse(xml).getDocumentElement();
        String status = XmlUtils.getChildValue("status", root);
        // Any status other than "200" skips the batch.
        if (!equal(status, "200")) continue;
        // Pattern X accepts ISO-8601 zone offsets such as "Z" or "-05".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
        for (Node n : (List<Node>) XmlUtils.getElements("instrument", root)) {
          String symbol = XmlUtils.getChildValue("lookup", n);
          MWInstrument ins = instrMap.get(symbol);
          if (ins == null) continue;
          String exch = XmlUtils.getChildValue("exchange_channel", n);
          if (!isBlank(exch)) ins.setExchange(exch);
          String desc = XmlUtils.getChildValue("symbol_description", n);
          if (!isBlank(desc)) ins.setDescription(desc);
          String exp = XmlUtils.getChildValue("symbol_expire", n);
          // Expiry is not set for continuous instruments. When trading hours exist and the value
          // contains "23:59", the time is moved back 12 hours (43200000 ms) and replaced by the
          // trading end of that day; otherwise the parsed timestamp is stored. Parse failures are
          // only logged.
          if (!isBlank(exp) && !SymbolUtil.isContinuous(ins)) {
            try {
              TradingHours hours = ins.getTradingHours();
              if (hours != null && exp.indexOf("23:59") > 0) {
                long time = format.parse(exp).getTime() - 43200000L;
                long endDay = hours.getEndOfDay(time, true);
                ins.setExpiryDate(new Date(endDay));
              }
              else {
                Date expDate = format.parse(exp);
                ins.setExpiryDate(expDate);
              }
            } catch (Exception e) {
              logger.warning("BarChartService::doFindInstruments() invalid date format: " + exp + " symbol: " + ins.getSymbol());
            }
          }
          // A future with tick ≥ .01 takes the base symbol's tick from SymbolUtil unless that is
          // .01. Other instruments with tick ≥ .01 use the base_code table. Smaller ticks are left
          // unchanged.
          if (ins.isFuture() && ins.getMinTick() >= .01) {
            double minTick = SymbolUtil.getMinTick(ins.getBaseSymbol());
            if (minTick != .01) ins.setMinTick(minTick);
          }
          else if (ins.getMinTick() >= .01) {
            String baseCode = XmlUtils.getChildValue("base_code", n);
            if (!isBlank(baseCode)) ins.setMinTick(getMinTickForBaseCode(baseCode));
          }
          String pvValue = XmlUtils.getChildValue("point_value", n);
          if (!isBlank(pvValue)) {
            ins.setPointValue(parseDouble(pvValue));
          }
          String timeZoneStr = XmlUtils.getChildValue("time_zone_ddf", n);
          // TimeZone.getTimeZone returns GMT for IDs the JDK does not recognise.
          TimeZone tz = TimeZone.getTimeZone(timeZoneStr);
          if (tz != null) ins.setTimeZone(tz);
          String currency = XmlUtils.getChildValue("currency", n);
          if (!isBlank(currency)) ins.setCurrency(currency);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return instruments;
  }

  @Override
  public HistoryResponse getHistoricalTicks(SeriesRequest req, long fromTime, long toTime) {
    MWInstrument dataInstr = req.getDataInstrument();
    if (dataInstr.isCustomContinuous()) dataInstr = dataInstr.getActiveContract();
    TimeZone tz = TimeZone.getTimeZone("America/Chicago");
    if (dataInstr.isStock() || dataInstr.isIndex()) tz = TimeZone.getTimeZone("America/New_York");
    long start = startOfDay(toTime, tz);
    if (fromTime >= start) return getTickData3(dataInstr, fromTime, toTime);
    List ticks = new ArrayList<>();
    // An error on the most recent day is returned as is, with no ticks.
    HistoryResponse resp = getTickData3(dataInstr, start, toTime);
    if (resp.hasError()) return resp;
    ticks.addAll(resp.getTicks());
    // load the earlier days one day at a time
    while (start > fromTime) {
      start = previousDayStart(start, tz);
      HistoryResponse dayResp = getTickData3(dataInstr, start > fromTime ? start : fromTime, start + 86400000L);
      ticks.addAll(0, dayResp.getTicks());
      // An error on an earlier day returns the ticks gathered so far together with that error.
      if (dayResp.hasError()) return new HistoryResponse(ticks, dayResp.getErrorId(), dayResp.getMessage());
    }
    return new HistoryResponse(ticks);
  }

  /**
   * POSTs credentials, symbol and yyyyMMddHHmmss bounds in the exchange time zone and reads the
   * CSV stream line by line. A 400 status gives an empty response with no error; any other failure
   * gives an error carrying the status code.
   */
  private HistoryResponse getTickData3(MWInstrument ins, long startTime, long endTime) {
    TimeZone tz = TimeZone.getTimeZone("America/Chicago");
    if (ins.isStock() || ins.isIndex()) tz = TimeZone.getTimeZone("America/New_York");
    SimpleDateFormat fullTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    fullTimeFormat.setTimeZone(tz);
    dateFormat.setTimeZone(tz);
    sdf.setTimeZone(tz);
    List ticks = new ArrayList<>(1000);
    BufferedReader r = null;
    String line = null;
    String symbol = ins.getHistoricalSymbol(getServiceType());
    try {
      String url = baseUrl + "queryticks.ashx?";
      Map<String, String> params = new HashMap<>();
      params.put("username", getConnectionInfo().getUsername());
      params.put("password", getPassword());
      params.put("symbol", symbol);
      params.put("start", dateFormat.format(startTime));
      params.put("end", dateFormat.format(endTime));
      params.put("maxrecords", "10000000");
      params.put("order", "desc");
      HttpResponse resp = HttpClient2.post(url, null, params, 60000);
      if (!resp.isSuccess()) {
        logger.info("BarChartService::getTicks() error getting ticks: code: " + resp.getStatusCode() + " " + resp.getUrl());
        if (resp.getStatusCode() == 400) return new HistoryResponse();
        return new HistoryResponse("" + resp.getStatusCode(), OrderErrorCodes.E_GET_TICK_DATA.getMessage(symbol, resp.getStatusCode()));
      }
      r = new BufferedReader(new InputStreamReader(resp.getStream()));
      line = r.readLine();
      int count = 0;
      // Reading stops at the first blank line or end of stream.
      while (!isBlank(line)) {
        List<String> parts = split(line, ',');
        if (!isEmpty(parts)) {
          // Fields default to time 0, price 3 and size 4; a 6-field line shifts each by one, to 1,
          // 4 and 5.
          int timeIdx = 0, priceIdx = 3, sizeIdx = 4;
          // lines with 6 fields have one extra leading field
          if (parts.size() == 6) { timeIdx++; priceIdx++; sizeIdx++; }
          long date = fullTimeFormat.parse(parts.get(timeIdx)).getTime();
          float price = parseFloat(parts.get(priceIdx));
          long qty = parseLong(parts.get(sizeIdx));
          ticks.add(BarFactory.createTickBar(price, qty, date));
          count++;
        }
        else {
          // Lines that split into nothing are logged, and those starting with "Error:" abort with
          // E_LOAD_DATA.
          if (!isBlank(line)) {
            // check for errors
            logger.warning("getTickData() Invalid line: " + line);
            if (startsWith(line, "Error:")) throw new MWException(OrderErrorCodes.E_LOAD_DATA, line);
          }
        }
        line = r.readLine();
      }
      // Rows are requested in descending order, so the list is reordered with CommonUtil.sort
      // before returning.
      CommonUtil.sort(ticks);
      logger.info("BarChartService::getTickData() " + symbol + " start: " + CommonUtil.formatTime(startTime) + " end: " + CommonUtil.formatTime(endTime) + " ticks: " + count);
    } catch (MWException e) {
      // A known error keeps the ticks parsed so far with its id, while other exceptions use an
      // empty id; the reader is closed in every case.
      return new HistoryResponse(ticks, e.getErrorId(), e.getMessage());
    } catch (Exception e) {
      logger.warning("BarChartService::getTickData() " + line);
      return new HistoryResponse(ticks, "", e.getMessage());
    } finally {
      closeQuietly(r);
    }
    return new HistoryResponse(ticks);
  }

  @Override
  public BarResult getHistoricalBars(SeriesRequest req, long startTime, long endTime) {
    TimeZone tz = TimeZone.getTimeZone("America/Chicago");
    MWInstrument ins = req.getDataInstrument();
    int interval = req.getEffectiveInterval();
    boolean contract = req.isContinuous();
    if (ins.isStock() || ins.isIndex()) tz = TimeZone.getTimeZone("America/New_York");
    String symbol = ins.getHistoricalSymbol(getServiceType());

    SimpleDateFormat intraDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
    intraDateFormat.setTimeZone(tz);
    dateFormat.setTimeZone(tz);
    dateFormat2.setTimeZone(tz);
    boolean daily = interval == 1440;
    // The end is always pushed to the end of its day in the exchange zone; the start is moved to
    // the start of its day only for daily bars.
    endTime = endOfDay(endTime, tz);
    if (daily) startTime = startOfDay(startTime, tz);

    String baseUrl = BarChartService.baseUrl;
    // Order matters: the settings flag is inverted, a continuous symbol forces nearby on, and
    // noRoll forces it off last, so noRoll wins.
    boolean nearby = !PlatformSettings.getHistDataSettings().isBarChartContinuous();
    if (SymbolUtil.isContinuousSymbol(symbol, getServiceType())) nearby = true;
    if (req.isNoRoll()) nearby = false;
    String url = "";
    if (daily) {
      intraDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      intraDateFormat.setTimeZone(tz);
      url = baseUrl + "queryeod.ashx";
    }
    else if (ins.isFuture() && ins.isUseContinuousIntraday() && nearby) {
      url = baseUrl + "querynearbyminutes.ashx";
    }
    else if (!contract && ins.isStock()) {
        url = baseUrl + "queryformtminutes.ashx";
    }
    else {
      url = baseUrl + "queryminutes.ashx";
    }

    Map<String, String> params = new HashMap<>();
    params.put("username", getConnectionInfo().getUsername());
    params.put("password", getPassword());
    params.put("symbol", symbol);
    params.put("start", daily ? dateFormat.format(startTime) : dateFormat2.format(startTime));
    params.put("end", daily ? dateFormat.format(endTime) : dateFormat2.format(endTime));
    // Daily requests ask for split-adjusted data without dividends, and add nearest-contract data
    // with a combined roll for continuous instruments when nearby is on. Intraday requests send
    // the interval in minutes instead.
    if (daily) {
      params.put("dividends", "no");
      params.put("splits", "yes");
      if (ins.isUseContinuousData() && nearby) {
        params.put("data", "dailynearest");
        params.put("contractroll", "combined");
      }
    }
    else {
      params.put("interval", "" + interval);
    }
    List<Bar2> bars = new ArrayList<>();
    BufferedReader r = null;
    try {
      HttpResponse resp = HttpClient2.post(url, null, params, 60000);
      if (!resp.isSuccess()) {
        logger.info("BarChartService::getHistoricalData() error getting historical data: code: " + resp.getStatusCode() + " " + resp.getUrl());
        // Thrown inside the try, so both cases end as a BarResult holding the error and no bars.
        if (resp.getStatusCode() == 400) throw new MWException(OrderErrorCodes.E_NO_DATA, symbol);
        throw new MWException(OrderErrorCodes.E_GET_HISTORICAL_DATA, symbol, interval, resp.getStatusCode());
      }
      r = new BufferedReader(new InputStreamReader(resp.getStream()));
      String line = r.readLine();
      // Only the first line is checked for the authorization message, case-insensitively.
      if (!isBlank(line) && line.toUpperCase().indexOf("NOT AUTHORIZED") >= 0) {
        throw new MWException(OrderErrorCodes.E_GET_HISTORICAL_DATA, symbol, interval, "Not Authorized");
      }
      BarSize bs = BarSize.getBarSize(interval);
      while (!isBlank(line)) {
        List<String> parts = split(line, ',');
        // Only 7- or 8-field lines are parsed. With 7 fields, open to volume sit at 2–6 and the
        // time at 0 (1 for daily). With 8 fields the time is at 1; daily adds open interest at
        // index 7, while intraday shifts open to volume to 3–7.
        if (!isEmpty(parts) && (parts.size() == 7 || parts.size() == 8)) {
          int tIdx = 0, oIdx = 2, hIdx = 3, lIdx = 4, cIdx = 5, vIdx = 6, ooiIdx = -1;
          if (daily) tIdx = 1;
          if (parts.size() == 8) {
            tIdx = 1;
            // daily lines with 8 fields end with the open interest, intraday ones are shifted by one
            if (daily) ooiIdx = 7;
            else { oIdx++; hIdx++; lIdx++; cIdx++; vIdx++; }
          }
          long date = intraDateFormat.parse(parts.get(tIdx)).getTime();
          float open = parseFloat(parts.get(oIdx));
          float high = parseFloat(parts.get(hIdx));
          float low = parseFloat(parts.get(lIdx));
          float close = parseFloat(parts.get(cIdx));
          float vol = parseFloatValue(parts.get(vIdx));
          // Open interest is 0 unless a daily 8-field line supplied it.
          long openInt = ooiIdx > 0 ? parseLong(parts.get(ooiIdx)) : 0L;
          // Null results from createBar are dropped.
          Bar2 bar = createBar(ins, contract, bs, date, open, high, low, close, vol, openInt);
          if (bar != null) bars.add(bar);
        }
        else {
          if (!isBlank(line)) {
            // check for errors
            logger.warning("BarChartService::getHistoricalData() Invalid line: " + line);
            if (startsWith(line, "Error:")) throw new MWException(OrderErrorCodes.E_LOAD_DATA, line);
          }
        }
        line = r.readLine();
      }
    } catch (MWException e) {
      // A known error keeps the bars parsed so far with its id, while other exceptions use an
      // empty id.
      return new BarResult(bars, e.getErrorId(), e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
      return new BarResult(bars, "", e.getMessage());
    } finally {
      closeQuietly(r);
    }
    return new BarResult(bars);
  }

  /** Return a barchart symbol that can be used to load a contract bars list */
  String getNearestContract2(MWInstrument ins) {
    // Non-futures and non-continuous symbols are returned uppercased without a request. For
    // continuous futures, a fallback is built from the nearest or front contract, and the first
    // field of the first reply line is returned if it has at least 5 fields.
    if (ins == null) return null;
    String symbol = ins.getSymbol(getServiceType()).toUpperCase();
    if (!ins.isFuture() || !SymbolUtil.isContinuousSymbol(symbol, getServiceType())) return symbol;
    String underlying = "";
    MWInstrument near = MWInstrument.findNearestContract(ins.getUnderlying());
    if (near == null) {
      near = SymbolUtil.getFrontContract(ins.getUnderlying(), getServiceType());
    }
    if (near != null) underlying = SymbolUtil.formatContractSymbol(near.getSymbol(getServiceType()));
    // No time zone is set, so the dates use the JVM default zone.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    String url = baseUrl + "queryeod.ashx?";
    Map<String, String> params = new HashMap<>();
    params.put("username", getConnectionInfo().getUsername());
    params.put("password", getPassword());
    params.put("symbol", symbol);
    // The window spans the 7 days (604800000 ms) before getTimeout().
    params.put("start", sdf.format(getTimeout() - 604800000L));
    params.put("end", sdf.format(getTimeout()));
    if (ins.isUseContinuousData()) params.put("data", "dailynearest");
    BufferedReader r = null;
    try {
      HttpResponse resp = HttpClient2.get(url, null, params, 60000);
      if (!resp.isSuccess()) {
        logger.warning("BarChartService::getNearestContract() unable to load historical data for: " + symbol + " code: " + resp.getStatusCode() + " url: " + resp.getUrl());
        // Every failure path returns the fallback, which is an empty string when no contract was
        // found.
        return underlying;
      }
      r = new BufferedReader(new StringReader(resp.getBody()));
      String line = r.readLine();
      if (line == null) return underlying;
      List<String> parts = split(line, ',');
      if (parts == null || parts.size() < 5) return underlying;
      return parts.get(0);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(r);
    }
    return underlying;
  }

  /**
   * Maps a base code to a tick size; for example "4" gives 1/32 = 0.03125 and "B" gives 0.001. "A"
   * and any unknown code give .01, and unknown codes also log a warning.
   */
  static double getMinTickForBaseCode(String code) {
    double tickSize = .01;
    switch (code) {
      case "A": tickSize = .01; break;
      case "1": tickSize = (1d/4d); break;
      case "2": tickSize = (1d/8d); break;
      case "3": tickSize = (1d/16d); break;
      case "4": tickSize = (1d/32d); break;
      case "5": tickSize = (1d/64d); break;
      case "6": tickSize = (1d/128d); break;
      case "7": tickSize = (1d/256d); break;
      case "8": tickSize = 1; break;
      case "9": tickSize = .1; break;
      case "B": tickSize = .001; break;
      case "C": tickSize = .0001; break;
      case "D": tickSize = .00001; break;
      case "E": tickSize = .000001; break;
      case "F": tickSize = .0000001; break;
      default: tickSize = .01; logger.warning("BarChartService::getMinTick() Unhandled Base code: " + code); break;
    }
    return tickSize;
  }
}
