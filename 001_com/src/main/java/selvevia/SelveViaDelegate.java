/*
 * Connects the platform's service layer to a market-data web service. login posts credentials over
 * HTTP to get a session id, then connect opens a STOMP-over-WebSocket stream and blocks until the
 * handshake and stream authentication finish. onAccountUpdate turns instrument add and remove
 * lists into SUBSCRIBE or UNSUBSCRIBE frames, recording each stream key in symbolKeys. getBars and
 * getTicks page backward through HTTP history endpoints, merging pages into time-sorted sets. All
 * of these depend on the sessionId that login stores, so login must succeed first, and frames
 * parsed by StompListener other than handshake replies are handed to messageConsumer.
 */
package selvevia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.HttpClientUtil;
import com.melsanex.common.util.CompositeDataRequest;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.ListResult;
import com.melsanex.platform.service.connection.MarketDataRequest2;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;
import instrument.Instrument;
import gfx.tick.BarData;
import app.bars.FullTick;
import gfx.tick.MarketTick;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONObject;

public class SelveViaDelegate extends ServiceDelegate {
  /**
   * Base for the HTTP history endpoints; getBars and getTicks append getIntervals.json,
   * getEnhancedChartData.json or getHistoricTradesBySymbol.json to it.
   */
  final static String dataUrl = "https://app.selvevia.com/data/";
  final static String streamUrl = "wss://get-prod-dalralio-rt.brivato.com/realtime";
  final static String webmasterId = "YOUR_WEBMASTER_ID";

  /**
   * Set by login and sent as "sid" in the stream auth message, the unauthenticate call and every
   * history query.
   */
  private String sessionId;
  WebSocket webSocket;
  /**
   * True only after connect received an auth reply with no error text stored in the shared result.
   */
  private boolean streamOk = false;
  /**
   * Both maps are keyed by toKey(instrument) and hold the subscribed Instrument.
   */
  Map quoteSubscriptions = new HashMap(), depthSubscriptions = new HashMap();
  /**
   * Maps a stream symbol key to the instrument's platform key, which lookupKey reads back; entries
   * are put for removals as well as additions.
   */
  Map symbolKeys = Collections.synchronizedMap(new HashMap());

  SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * Parses intraday "startdatetime" values that carry a UTC offset such as +05:00 or Z.
   */
  DateTimeFormatter timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

  // builds a JSON object from alternating key/value arguments
  private JSONObject buildJson(Object...ob) {
    var json = new JSONObject();
    if (ob != null) {
      // i advances inside the put call: the key is read first, then the value if one remains, so
      // an odd final key is paired with null, e.g. ("a", 1, "b") gives a=1 and b=null. A null
      // argument array yields an empty object.
      for(var i=0; i<ob.length; ) {
        json.put(CommonUtils.asString(ob[i++]), i>=ob.length ? null : ob[i++]);
      }
    }
    return json;
  }

  Map sharedData = Collections.synchronizedMap(new HashMap());

  public SelveViaDelegate() {
    dayFormat.setTimeZone(CommonUtils.DEFAULT_TIME_ZONE);
  }

  /**
   * Authenticates with the webmaster id and credentials; a "code" whose value is nonzero returns
   * the code's name as the error, and a blank "sid" fails too. Success then depends on connect
   * opening the stream. Any exception is returned as its stack trace text.
   */
  @Override
  public StatusResult login(ConnectionParams sh, Object params, boolean restore) {
    try {
      sessionHandle = sh;
      var res = HttpClientUtil.postRaw("https://app.selvevia.com/auth/p/authenticate/v0/", new HashMap(), buildJson("wmId", webmasterId, "username", sh.getUsername(), "password", sh.getPassword()).toString(), "application/json", 30000);
      var resJson = new JSONObject(res.getBody());
      var code = resJson.obj("code");
      if (code != null && code.getInt("value") != 0)
        return new StatusResult(code.str("name"));
      sessionId = resJson.str("sid");

      if (CommonUtils.isBlank(sessionId)) {
        return new StatusResult("Missing Session Token");
      }

      // Reset so that a flag left true by an earlier session cannot hide a failed connect.
      streamOk = false;
      var errorMsg = connect();
      if (!streamOk)
        return new StatusResult(errorMsg);
    } catch(Exception ex) {
      return new StatusResult(CommonUtils.stackTraceOf(ex));
    }
    return new StatusResult();
  }


  /**
   * Posts the session id to the unauthenticate endpoint and closes the socket; exceptions are only
   * printed, so the status returned always reports success.
   */
  @Override
  public StatusResult createConnection() {
    try {
      var res = HttpClientUtil.postRaw("https://app.selvevia.com/auth/p/unauthenticate/v0/", new HashMap(), buildJson("sid", sessionId).toString(), "application/json", 10000);
      System.err.println(res.getBody());
      disconnect();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    return new StatusResult();
  }

  /**
   * Blank frames are dropped, and with no open socket the frame is logged and discarded rather
   * than queued.
   */
  private void sendFrame(String frame) {
    if (CommonUtils.isBlank(frame)) return;
    if (webSocket == null) {
      CommonUtils.LOG.warning("QMDelegate::send() connection lost! "+frame.split("\n", 2)[0]);
      return;
    }
    // Only the command line is logged, which keeps message bodies and the session id out of the
    // log.
    System.err.println(frame.split("\n", 2)[0]);
    webSocket.send(frame);
  }

  /**
   * Close code 1000 is a normal closure; nulling the field makes later sendFrame calls drop their
   * frames.
   */
  private void disconnect() {
    if (webSocket == null) return;
    synchronized(webSocket) {
      webSocket.close(1000, "ok");
    }
    webSocket = null;
  }

  /**
   * Closes any previous socket, starts the consumer, opens a socket and runs the handshake in
   * order: CONNECT, wait for CONNECTED, subscribe to the user queue, send the auth message with
   * the session id, then wait for the auth reply. It returns the text held in the shared result,
   * which is blank on success.
   */
  private String connect() {
    disconnect();

    messageConsumer.start();

    if (webSocket != null) {
      webSocket.close(1000, "ok");
    }

    try {
      var url = "wss://app.selvevia.com/cache/stream/connect?wmid=" + webmasterId;
      var hsDone = new CountDownLatch(1);
      var authDone = new CountDownLatch(1);
      var result = new CompositeDataRequest();
      // The listener counts hsDone down for the STOMP CONNECTED frame and authDone for the auth
      // reply; a failure or close during the handshake counts both down.
      webSocket = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build().newWebSocket(new Request.Builder().url(url).build(), new StompListener(this, result, hsDone, authDone));
      sendFrame("CONNECT\nwmid:" + webmasterId + "\naccept-version:1.1,1.0\n\n\0");
      // Subscribing and authenticating before the server has sent CONNECTED would be out of order;
      // the listener also counts this latch down on failure or close so the wait ends.
      hsDone.await();
      sendFrame("SUBSCRIBE\nid:sub-0\ndestination:/user/queue/messages\n\n\0");
      sendFrame("SEND\ndestination:/stream/message\n\n"+ buildJson("@T", "C27", "authenticationMethod",  "sid", "authorization", sessionId,  "conflation", 150, "rejectExcessiveConnection", false)+"\0");
      authDone.await();
      // The result stays blank unless the listener stored a failure message or an auth rejection
      // reason.
      streamOk = CommonUtils.isBlank((String)result.getResult());
      return (String)result.getResult();
    }
    catch(Exception ex) {
      // On an exception the consumer started above is stopped again.
      messageConsumer.stop();
      ex.printStackTrace();
      return CommonUtils.stackTraceOf(ex);
    }
  }


  /**
   * An empty symbol list sends nothing. The message lists the action, the field types and the
   * symbols.
   */
  void sendSubscription(String cmd, List symbols, List types ) {
    if (CommonUtils.isEmpty(symbols)) return;
    var msg = buildJson("@T", "C2",
          "action", cmd,
          "mimetype", "application/json",
          "conflation", "",
          "intervalPeriod", "60000");
    msg.put("id", 0);
    msg.put("types", types);
    msg.put("symbols", symbols);
    sendFrame("SEND\nwmid:"+webmasterId+"\naccept-version:1.1,1.0\ndestination:/stream/message\n\n"+msg+"\0");
  }

  /**
   * Additions are recorded in the subscription maps before the frame is sent. Removals drop the
   * map entry but still map the key in symbolKeys, so messages arriving after the unsubscribe can
   * still be resolved.
   */
  @Override
  public void onAccountUpdate(List subsAdd, List subsRemove, List msAdd, List msRemove, List cupAdd, List cupRemove) {
    // subscribe/unsubscribe to quote fields
    {
      var syms = new ArrayList();
      for(var i : (List<Instrument>) subsAdd) {
        var key = toKey(i);
        quoteSubscriptions.put(key, i);
        symbolKeys.put(key, i.getKey());
        syms.add(key);
      }

      // Quote-level field types; the depth block below uses MMQUOTE and ORDERBOOK instead.
      if (!syms.isEmpty())
        sendSubscription("SUBSCRIBE", syms, CommonUtils.asList("QUOTE", "PRICEDATA", "TRADE", "LASTSALE", "IVGREEKS", "IMBALANCESTATUS"));

      syms = new ArrayList();
      for(var i : (List<Instrument>) subsRemove) {
        var key = toKey(i);
        quoteSubscriptions.remove(key);
        symbolKeys.put(key, i.getKey());
        syms.add(key);
      }

      if (!syms.isEmpty())
        sendSubscription("UNSUBSCRIBE", syms, CommonUtils.asList("QUOTE", "PRICEDATA", "TRADE", "LASTSALE", "IVGREEKS", "IMBALANCESTATUS"));

    }

    // subscribe/unsubscribe to market depth
    {
      var syms = new ArrayList();
      for(var i : (List<Instrument>) msAdd) {
        var key = toKey(i);
        depthSubscriptions.put(key, i);
        symbolKeys.put(key, i.getKey());
        syms.add(key);
      }
      if (!syms.isEmpty())
        sendSubscription("SUBSCRIBE", syms, CommonUtils.asList("MMQUOTE", "ORDERBOOK"));

      syms = new ArrayList();
      for(var i : (List<Instrument>) msRemove) {
        var key = toKey(i);
        depthSubscriptions.remove(key);
        symbolKeys.put(key, i.getKey());
        syms.add(key);
      }
      if (!syms.isEmpty())
        sendSubscription("UNSUBSCRIBE", syms, CommonUtils.asList("MMQUOTE", "ORDERBOOK"));
    }

  }

  @Override
  public ListResult lookupInstruments(String symbolLike, String exchange, InstrumentType type, String countryCode, String stateCode) {
    var ret = new ListResult();
    return ret;
  }
  @Override
  public ListResult lookupOptions(String development, InstrumentType type, String exchangeCode, OptionType optionType, Long afterMillis, Double minStrike, boolean weekly) {
    var ret = new ListResult();
    return ret;
  }

  /**
   * An exchange containing TSX gets a ":CA" suffix, so symbol ABC there becomes "ABC:CA"; other
   * symbols are sent unchanged.
   */
  String toKey(Instrument ins) {
    if (CommonUtils.containsAny(ins.getExchange(), "TSX")) {
      return ins.getSymbol()+":CA";
    }
    return ins.getSymbol();
  }

  /**
   * Intraday requests always fetch 1-minute bars and page backward a day at a time. Daily and
   * longer requests make one call with a start and end date and yield 1440-minute bars. Errors
   * come back as a result holding the response body or the exception message.
   */
  @Override
  public BarHistoryResult getBars(MarketDataRequest2 req, long s, long e) {
    try {
      var ins = req.getInstrument();
      var barSize = req.getBarSize();
      var fmtVal = new LinkedHashMap();
      fmtVal.put("symbol", toKey(ins));
      fmtVal.put("webmasterId", webmasterId);
      fmtVal.put("sid", sessionId);
      if (req.isComplete()) fmtVal.put("marketSession", "mkt");

      String url;
      var th = ins.getTradingHours();
      // Instruments without trading hours fall back to the default zone for formatting and parsing
      // dates.
      var tz = th == null ? CommonUtils.DEFAULT_TIME_ZONE : th.getTimeZone();
      // Ordered by start time, so bars repeated across overlapping pages are kept once;
      // TreeSet.add ignores the later duplicate.
      var cache = new TreeSet<BarData>((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
      if (barSize.isIntraday()) {
        url = dataUrl+"getIntervals.json";
        fmtVal.put("interval", "1");
        barSize = BarSize.getBarSize(1);
        var end = e;
        // Ends when e falls below s, after 50 requests, on a response without an intraday block or
        // on an empty page.
        for (int i = 0; e >= s; ) {
          // When the request reports isHistorical, the bars gathered so far are returned; on the
          // first pass that is an empty list.
          if (req.isHistorical()) return new BarHistoryResult(new ArrayList<>(cache));
          if (i++ >= 50) break; // limit to 50 requests
          // An end date is sent only for a past e; otherwise the parameter is removed and the
          // service picks the end.
          if (e < AccountService.nowMillis())
            fmtVal.put("end", formatDateInZone(e, dayFormat, tz));
          else fmtVal.remove("end");
          var res = HttpClientUtil.getRawResponse(url, Map.of("Content-Type", "application/json"), fmtVal, 30000);
          if (!res.isSuccess()) return new BarHistoryResult(res.getBody());
          var resJson = new JSONObject(res.getBody());
          // Only the first intraday block of the response is read.
          var intraday = (JSONObject) resJson.obj("results").getObjList("intraday").getFirst();
          if (intraday == null) {
            CommonUtils.LOG.warning("QMDelegate::getBars() no data: " + res.getBody());
            break;
          }
          var cnt = 0;
          for (var barJson : (List<JSONObject>) intraday.getObjList("interval")) {
            var bar = createBar(ins, req.isComplete(), barSize, parseTimestamp(barJson.str("startdatetime")), barJson.getFloat("open"),
              barJson.getFloat("high"),
              barJson.getFloat("low"),
              barJson.getFloat("close"),
              barJson.getFloat("avolume"),
              0,0f,
              barJson.getFloat("vwap"));
            // createBar may return null, and such bars are skipped while still counting toward
            // cnt.
            if (bar != null) cache.add(bar);
            cnt++;
          }

          if (cnt == 0) {
            CommonUtils.LOG.warning("QMDelegate::getBars() no data: " + formatDateInZone(e, dayFormat,tz) + " - " + formatDateInZone(end, dayFormat,tz));
            break;
          }

          // The next end is the start of the earliest bar's day plus 86,400,000 ms, one day in
          // this zone's day arithmetic.
          e = CommonUtils.startOfDayMillis(cache.getFirst().getStartTime(), tz) + 86400000L;
        }
      } else {
        url = dataUrl+"getEnhancedChartData.json";
        fmtVal.put("volume", "true");
        fmtVal.put("vwap", "true");
        if (req.isComplete()) fmtVal.put("marketSession", "mkt");
        fmtVal.put("freq", "day");
        fmtVal.put("datatype", "eod");
        fmtVal.put("start", formatDateInZone(s, dayFormat, tz));
        if (e < AccountService.nowMillis())
          fmtVal.put("end", formatDateInZone(e, dayFormat, tz));
        else
          fmtVal.remove("end");
        var res = HttpClientUtil.getRawResponse(url, Map.of("Content-Type", "application/json"), fmtVal, 30000);
        if (!res.isSuccess()) return new BarHistoryResult(res.getBody());
        var resJson = new JSONObject(res.getBody());
        var bars = new ArrayList<BarData>();
        barSize = BarSize.getBarSize(1440);
        for (var barJson : (List<JSONObject>) ((JSONObject) resJson.obj("results").getObjList("history").getFirst()).getObjList("eoddata")) {
          // Daily dates are parsed as midnight in the instrument's zone.
          var t = parseTimeMillisInZone(barJson.str("date"), dayFormat, tz);
          var bar = createBar(ins, req.isComplete(), barSize, t, barJson.getFloat("open"),
            barJson.getFloat("high"),
            barJson.getFloat("low"),
            barJson.getFloat("close"),
            barJson.getFloat("avolume"),
            0,0f,
            barJson.getFloat("vwap"));
          if (bar != null) bars.add(bar);
        }
        cache.addAll(bars);
      }
      return new BarHistoryResult(new ArrayList<>(cache));
    }
    catch(Exception ex) {
      ex.printStackTrace();
      return new BarHistoryResult(ex.getMessage());
    }
  }

  /**
   * Pages backward through trades in blocks of up to 50,000 and collects them in a sorted set. A
   * page shorter than the limit means nothing earlier remains, and the loop also stops after 50
   * requests or when e no longer exceeds s.
   */
  @Override
  public HistoricalDataResult getTicks(MarketDataRequest2 req, long s, long e) {
    try {
      var ins = req.getInstrument();
      var cache = new TreeSet();
      var url = dataUrl+"getHistoricTradesBySymbol.json";
      var fmtVal = new LinkedHashMap();
      fmtVal.put("symbol", toKey(ins));
      fmtVal.put("webmasterId", webmasterId);
      fmtVal.put("sid", sessionId);
      fmtVal.put("unixtime", "true");
      fmtVal.put("limit", "50000");
      fmtVal.put("resultsPerPage", "50000");
      for (int i=0; e > s;) {
        if (req.isHistorical()) return new HistoricalDataResult(new ArrayList<>(cache));
        if (i++ >= 50) break; // limit to 50 requests
        // endInUnix is in seconds, so e/1000 truncates, e.g. 6,500 ms becomes "6". For a future e
        // the previous value is kept.
        if (e < AccountService.nowMillis())
          fmtVal.put("endInUnix", ""+e/1000);
        System.err.println("requesting trades: "+CommonUtils.formatMillis(e));
        var n = System.currentTimeMillis();
        var res = HttpClientUtil.getRawResponse(url, Map.of("Content-Type", "application/json"), fmtVal, 30000);
        if (!res.isSuccess()) return new HistoricalDataResult(res.getBody());
        var body = res.getBody();
        if (body.length() > 10000) body.substring(0, 10000);
        System.err.println("elapsed: "+(System.currentTimeMillis()-n)+" ms "+res.getStatus());
        var resJson = new JSONObject(res.getBody());
        List<JSONObject> xactions = resJson.obj("results").obj("trades").getObjList("trade");
        int cnt = 0;
        for(var trade : xactions) {
          var tick = new FullTick(trade.getFloat("price"), trade.getFloat("volume"), 0f, 0f, 0f, 0f, trade.getLong("unixtime"));
          tick.setExchange(trade.str("trade-exchange"));
          tick.setSequence(trade.getInt("tradesequence"));
          cache.add(tick);
          cnt++;
        }
        System.err.println("ticks: "+cnt);
        if (cnt < 50000) break;
        System.err.println(cache.getFirst());
        System.err.println(cache.getLast());
        // The next end is the earliest tick plus one second: an earliest tick at 5,500 ms gives e
        // = 6,500 and endInUnix 6, so trades in that boundary second are requested again.
        e = ((MarketTick)cache.getFirst()).getTime()+1000;
      }
      return new HistoricalDataResult(new ArrayList<>(cache));
    }
    catch(Exception ex) {
      ex.printStackTrace();
      return new HistoricalDataResult(ex.getMessage());
    }
  }

  /**
   * Blank or unparsable values give 0, and the bad value is logged.
   */
  long parseTimestamp(String val) {
    if (CommonUtils.isBlank(val)) return 0;
    try {
      return OffsetDateTime.parse(val, timeFormat).toInstant().toEpochMilli();
    }catch(Exception ex) {
      System.err.println("QMDelegate::parseHistTime() Bad Time: "+val);
      return 0;
    }
  }

  private String lookupKey(JSONObject js) {
    var code = (String)symbolKeys.get(js.str("symbol"));
    if (code == null) CommonUtils.LOG.warning("QMDelegate::key() key not found! "+js.str("symbol"));
    return code;
  }

  /**
   * Started by connect and stopped if connect throws; StompListener posts every non-handshake JSON
   * message to it through post2.
   */
  Consumer2 messageConsumer = new CurveBaseDescriptor(this, "QM Msg Consumer");
}
