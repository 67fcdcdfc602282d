/*
 * Fetches option chains, the current bar and historical bars from remote quote services over HTTP,
 * and maps the platform's instrument symbols and exchanges onto the forms those services expect.
 * The option methods call the option_chain endpoint, optionally pinned to one expiry, and turn its
 * JSON into expiry times, strike lists or OptionInfo records. getCurrentBar parses the line-based
 * getprices text format. getHistoricalData2 asks a second service for chart JSON, paging intraday
 * requests backwards through getBars3, and parses every response with parseBars2. Static maps
 * filled at class load drive the symbol translation, and a shared throttled flag, set by
 * isRateLimitError and cleared only by clearThrottle, makes getCurrentBar return null without
 * sending a request.
 */
package app.google.quotes;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.UrlUtil;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ServerClock;
import com.melsanex.platform.service.SymbolUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import bars.PeriodBar;
import bars.TimeBar;
import bars.Bar2;
import bars.BaseBar;
import bars.ContractBar;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleUtil {
  /**
   * Prefix for every option-chain and getprices request; the endpoint name and query string are
   * appended to it.
   */
  private static String baseUrl = "https://finance.google.com/finance/";
  /**
   * Timeout in milliseconds for every HttpUtil.getContent call here; the chart requests use their
   * own values.
   */
  private static int timeoutMs = 60000;

  /**
   * Bounds checked by isInRange, which is applied after scaling: a parsed bar with any price above
   * 100,000,000 or below -100,000,000 is logged and dropped.
   */
  static final float MIN_PRICE = -100*1000*1000, MAX_PRICE = 100*1000*1000;
  
  /**
   * Empty body: the lookup maps are filled by the static initializers when the class loads, so
   * nothing has to be called before the other methods.
   */
  public static void initialize() {
  }

  /**
   * For IB instruments an entry in symbolAliases wins, and the result is then passed through
   * toGoogleSymbol, so an alias of ".FTSE" would come out as "UKX". Every other instrument uses
   * its GOOGLE-service symbol through the same mapping.
   */
  private static String getGoogleSymbol(MWInstrument inst) {
    if(inst.isIB()) {
      String alias = GoogleUtil.getSymbolAlias(inst.getSymbol(), inst.getCurrency());
      if(!CommonUtil.isEmpty(alias)) return GoogleUtil.toGoogleSymbol(alias);
    }
    return GoogleUtil.toGoogleSymbol(inst.getSymbol(ServiceType.GOOGLE));
  }

  @SneakyThrows
  public static List getExpirationDates(String symbol, String exchange) {
    String url = baseUrl+"option_chain?q=";
    url += UrlUtil.encode(symbol);
    url+="&output=json";
    String data = HttpUtil.getContent(url, null, null, timeoutMs);
    List dates = new ArrayList();
    JSONObject obj;
    try {
      JSONObject json = new JSONObject(data);
      if(json.isNull("expirations")) return dates;
      JSONArray jlst = json.getJSONArray("expirations");
      for(int i=0; i<jlst.length(); i++) {
        obj = jlst.getJSONObject(i);
        int year = obj.getInt("y");
        int month = obj.getInt("m");
        int day = obj.getInt("d");
        // m is 1-based in the response and toMillis takes a 0-based month, so m=3 becomes month
        // index 2. Each expiry is pinned to 12:00 in the default time zone.
        long millis = CommonUtil.toMillis(day, month-1, year, 12, 0, 0, CommonUtil.DEFAULT_TIME_ZONE);
        // Compared with the local system clock rather than ServerClock, so an expiry at noon today
        // is dropped once local noon has passed.
        if(millis>System.currentTimeMillis())
          dates.add(Long.valueOf(millis));
      }
      return dates;
    } catch(Exception e) {
      throw new MWException(OrderErrorCodes.E_FIND_EXP_DATES, symbol, CommonUtil.getErrorMessage(e));
    }
  }

  /**
   * Collects the distinct positive strikes of one chain, puts first and then calls, in order of
   * first appearance. A null expirationDate asks for the service's default expiry. Any failure
   * while parsing is rethrown as E_FIND_STRIKE_PRICES.
   */
  public static List getStrikePrices(String symbol, String exchange, Long expirationDate) throws MWException {
    String url = baseUrl+"option_chain?q=";
    url += UrlUtil.encode(symbol);
    if(expirationDate!=null) {
      Date exp = new Date(expirationDate.longValue());
      int year = CommonUtil.getYear(expirationDate);
      int month= CommonUtil.getMonth(exp);
      int day = CommonUtil.getDay(exp);
      url += "&expy="+year;
      // getMonth is treated as 0-based, so 1 is added to send a 1-based month, matching the
      // decoding in getExpirationDates.
      url += "&expm="+(month+1);
      url += "&expd="+day;
    }
    url+="&output=json";
    String data = HttpUtil.getContent(url, null, null, timeoutMs);
    List<Double> list = new ArrayList<Double>();
    JSONObject json = null;
    try {
      json = new JSONObject(data);
      JSONArray puts = json.getJSONArray("puts");
      for(int i=0; i<puts.length(); i++) {
        String stx = puts.getJSONObject(i).str("strike");
        // Rounded to 4 decimals before the duplicate test, so two strings that parse to the same
        // rounded value count once. list.contains compares boxed Doubles by value.
        double strike = CommonUtil.round(CommonUtil.parseDouble(stx), 4);
        if(strike>0 && !list.contains(strike)) list.add(strike);
      }
      JSONArray calls = json.getJSONArray("calls");
      for(int i=0; i<calls.length(); i++) {
        String stx = calls.getJSONObject(i).str("strike");
        double strike = CommonUtil.round(CommonUtil.parseDouble(stx), 4);
        if(strike>0 && !list.contains(strike)) list.add(strike);
      }
      return list;
    } catch(Exception e) {
      throw new MWException(OrderErrorCodes.E_FIND_STRIKE_PRICES, symbol, CommonUtil.getErrorMessage(e));
    }
  }

  /**
   * Returns one OptionInfo per put and per call, with puts listed first. All of them share the
   * expiry read from the response's "expiry" object, again fixed at 12:00 in the default zone. The
   * exchange is set only when the row's "e" field is non-empty. Errors are printed and rethrown as
   * E_FIND_OPTIONS.
   */
  @SneakyThrows
  public static List getOptionChain(String symbol, String exchange, Long expirationDate) {
    String url = baseUrl+"option_chain?q=";
    url += UrlUtil.encode(symbol);
    if(expirationDate!=null) {
      Date exp = new Date(expirationDate.longValue());
      int year = CommonUtil.getYear(expirationDate);
      int month= CommonUtil.getMonth(exp);
      int day = CommonUtil.getDay(exp);
      url += "&expy="+year;
      url += "&expm="+(month+1);
      url += "&expd="+day;
    }
    url+="&output=json";
    String data = HttpUtil.getContent(url, null, null, timeoutMs);
    List<OptionInfo> list = new ArrayList<OptionInfo>();
    JSONObject json;
    try {
      json = new JSONObject(data);
      JSONObject expiry = json.obj("expiry");
      int year = expiry.getInt("y");
      int month = expiry.getInt("m");
      int day = expiry.getInt("d");
      long expTime = CommonUtil.toMillis(day, month-1, year, 12, 0, 0, CommonUtil.DEFAULT_TIME_ZONE);
      JSONArray puts = json.getJSONArray("puts");
      if(puts!=null) {
        for(int i=0; i<puts.length(); i++) {
          JSONObject ojs = puts.getJSONObject(i);
          String stx = ojs.str("strike");
          double strike = CommonUtil.round(CommonUtil.parseDouble(stx), 4);
          OptionInfo oi = new OptionInfo(symbol, ojs.str("s"), expTime, strike, OptionType.PUT);
          if(!CommonUtil.isEmpty(ojs.str("e"))) oi.exchange = Exchange.get(ojs.str("e"));
          list.add(oi);
        }
      }
      JSONArray calls = json.getJSONArray("calls");
      if(calls!=null) {
        for(int i=0; i<calls.length(); i++) {
          JSONObject ojs = calls.getJSONObject(i);
          String stx = ojs.str("strike");
          double strike = CommonUtil.round(CommonUtil.parseDouble(stx), 4);
          OptionInfo oi = new OptionInfo(symbol, ojs.str("s"), expTime, strike, OptionType.CALL);
          if(!CommonUtil.isEmpty(ojs.str("e"))) oi.exchange = Exchange.get(ojs.str("e"));
          list.add(oi);
        }
      }
      return list;
    } catch(Exception e) {
      e.printStackTrace();
      throw new MWException(OrderErrorCodes.E_FIND_OPTIONS, symbol, CommonUtil.getErrorMessage(e));
    }
  }

  /**
   * Returns null at once while throttled, before any request. A 1440-minute request aggregates
   * today's 30-minute rows into one bar. Any other size returns the last interval row as its own
   * bar. A rate-limit MWException sets the throttle and returns null; other failures are swallowed
   * and the method returns whatever bar existed at that point.
   */
  public static Bar2 getCurrentBar(MWInstrument inst, int barSizeMin, boolean checkLast) {
    TimeBar bar = null;
    String symbol = getGoogleSymbol(inst);

    if(isThrottled()) return null;

    ServiceType st = inst.getSourceType();
    try {
      BarSize barSize = BarSize.getBarSize(barSizeMin);
      if(barSizeMin==1440) { // Daily bars
        // Daily bars are built from 1800-second rows requested over one day (p=1d).
        int barSizeSec = 1800;  // 30 minutes
        String url = baseUrl + "getprices?q=" + UrlUtil.encode(symbol);
        // The exchange parameter is added only when the instrument's source service is GOOGLE.
        if(!CommonUtil.isEmpty(inst.getExchange()) && st==ServiceType.GOOGLE)
          url += "&x=" + UrlUtil.encode(CommonUtil.nullToEmpty(inst.getExchange(ServiceType.GOOGLE)));
        // ts carries the current millis, so each request URL differs from the previous one.
        url += "&i="+barSizeSec+"&p=1d&f=d,c,v,o,h,l&df=cpct&auto=1&ts="+System.currentTimeMillis();

        String input = HttpUtil.getContent(url, null, null, timeoutMs);
        BufferedReader br = new BufferedReader(new StringReader(input));
        String line = br.readLine();
        while(!CommonUtil.isEmpty(line) && !line.startsWith("DATA=")) line = br.readLine();
        // The aggregate starts at midnight of today in the instrument's time zone.
        long cntTime = CommonUtil.toStartOfDay(System.currentTimeMillis(), inst.resolveTimeZone());
        if(barSize.isIntraday()) {
          bar = new TimeBar(barSize, cntTime, 0);
        }
        else {
          // Session bounds are looked up at 10:00 of that day (36,000,000 ms after midnight)
          // rather than at midnight itself.
          long start = inst.getStartOfDay(cntTime+36000000L, false);
          long end = inst.getEndOfDay(cntTime+36000000L, false);
          bar = new PeriodBar(barSize, start, end, 0);
        }
        line = br.readLine();
        while(!CommonUtil.isEmpty(line)) {
          if(line.startsWith("TIMEZONE")) {
            line = br.readLine();
            continue;
          }
          // Columns are read by position: 0 time, 1 close, 2 high, 3 low, 4 open, 5 volume, which
          // is optional.
          List lst = CommonUtil.split(line, ',');
          String vstr = (String)lst.get(0);
          // A row starting with "a" carries absolute Unix seconds. If that time is before today's
          // start, the data belongs to an earlier day, so the bar is discarded and the loop ends.
          // Offset rows are not time-checked.
          if(vstr.startsWith("a")) {
            long t = CommonUtil.parseLong(vstr.substring(1))*1000;
            if(t<bar.getStartTime()) {
              bar = null;
              break;
            }
          }
          float high = inst.round(CommonUtil.parseFloat((String)lst.get(2)));
          // High keeps the maximum and low the minimum, with 0 treated as unset, so highs 10.5,
          // 10.8 and 10.6 leave 10.8. Open comes only from the first row, volume is summed, and
          // close is overwritten by every row, so it ends as the last row's close.
          if(high > bar.getHigh()) bar.setHigh(high);
          float low = inst.round(CommonUtil.parseFloat((String)lst.get(3)));
          if(low < bar.getLow() || bar.getLow()==0) bar.setLow(low);
          if(bar.getOpen()==0) bar.setOpen(inst.round(CommonUtil.parseFloat((String)lst.get(4))));
          if(lst.size()>5)
            bar.setVolume(bar.getVolume() + CommonUtil.parseLong((String)lst.get(5)));
          bar.setClose(inst.round(CommonUtil.parseFloat((String)lst.get(1))));
          // finish returns the bar that replaces the current one after each row.
          bar = bar.finish(inst);
          line = br.readLine();
        }
        // If no row raised the high above zero there was no usable data for today, and null is
        // returned.
        if(bar!=null && bar.getHigh()==0) bar = null;
      }
      else { // Intraday
        // Each intraday row becomes a new TimeBar that replaces the previous one, so the result is
        // the most recent interval in the response.
        int barSizeSec = barSizeMin*60;  // Google finance uses seconds
        String url = baseUrl + "getprices?q=" + UrlUtil.encode(symbol);
        if(!CommonUtil.isEmpty(inst.getExchange()) && st==ServiceType.GOOGLE)
          url += "&x=" + UrlUtil.encode(inst.getExchange(ServiceType.GOOGLE));
        url += "&i="+barSizeSec+"&p=1d&f=d,c,v,o,h,l&df=cpct&auto=1&ts="+System.currentTimeMillis();

        String input = HttpUtil.getContent(url, null, null, timeoutMs);
        BufferedReader br = new BufferedReader(new StringReader(input));
        String line = br.readLine();
        while(!CommonUtil.isEmpty(line) && !line.startsWith("DATA=")) line = br.readLine();
        long cntTime=0, startTime=0;
        line = br.readLine();
        while(!CommonUtil.isEmpty(line)) {
          if(line.startsWith("TIMEZONE")) {
            line = br.readLine();
            continue;
          }
          List lst = CommonUtil.split(line, ',');
          String vstr = (String)lst.get(0);
          // An "a" row sets a new anchor; other rows count intervals from it. With 5-minute bars
          // (300 s), an anchor a1000000 gives 1,000,000,000 ms, and a following row "3" gives
          // 1,000,000,000 + 3*300*1000 = 1,000,900,000 ms.
          if(vstr.startsWith("a")) startTime = cntTime = CommonUtil.parseLong(vstr.substring(1))*1000;
          else cntTime = startTime + CommonUtil.parseInt(vstr)*(long)barSizeSec*1000;
          float volume = 0;
          if(lst.size()>5) {
            volume = CommonUtil.parseFloat((String)lst.get(5));
          }
          // Arguments are open, high, low, close, taken from columns 4, 2, 3 and 1, followed by
          // the volume.
          bar = new TimeBar(
              barSize, cntTime, 
              inst.round(CommonUtil.parseFloat((String)lst.get(4))),
              inst.round(CommonUtil.parseFloat((String)lst.get(2))),
              inst.round(CommonUtil.parseFloat((String)lst.get(3))),
              inst.round(CommonUtil.parseFloat((String)lst.get(1))),
              volume, 0, 0, 0, 0, 0, 0);
          line = br.readLine();
        }
      }
    }
    catch(MWException e) {
      // Other MWExceptions fall through to return the bar built so far.
      if(isRateLimitError(e)) return null;
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return bar;
  }


  /**
   * True when every value lies within [MIN_PRICE, MAX_PRICE], bounds included; an empty argument
   * list also gives true.
   */
  private static boolean isInRange(float ...vals) {
    for(float v : vals) {
      if(v>MAX_PRICE || v<MIN_PRICE) return false;
    }
    return true;
  }

  /**
   * Builds bars from the chart service's JSON. Sizes under 1440 minutes are fetched in backward
   * windows through getBars3; daily data comes from one request. Failures give an empty list.
   */
  public static List getHistoricalData2(MWInstrument inst, int barSizeMin, long startTime, long endTime, 
      boolean regularTradingHoursOnly, boolean showPre) 
  { 
    if(inst.isIB()) {
      int ibBarSize = 0;
    }
    Map headers = new LinkedHashMap();
    String googleSymbol = inst.getSymbol(ServiceType.GOOGLE);
    String yahooSymbol = toYahooSymbol(inst);

    // A difference between the two symbols is only logged; requests always use yahooSymbol.
    if(!CommonUtil.equal(googleSymbol, yahooSymbol))
      CommonUtil.log.info("GoogleUtil::getHistoricalData() Google Symbol: "+googleSymbol+" Yahoo Symbol: "+yahooSymbol);

    // Scale comes from getRateScale: 10 for the four rate index symbols, 1 otherwise.
    double scale = getRateScale(yahooSymbol);
    List bars = new ArrayList();
    // Windows are 7 days for 1-minute bars and 31 days for larger sizes. They walk back from the
    // end of endTime's day and are clipped at the start of startTime's day. For 1-minute bars over
    // 10 days, the requests cover end-7d..end and then the remaining 3 days.
    if(barSizeMin<1440) {
      long start = CommonUtil.startOfDay(startTime);
      long end = CommonUtil.endOfDay(endTime);
      long inc = 7*24*3600000L;
      if(barSizeMin>1) inc = 31*24*3600000L;  // 31 days for larger minute bars
      long cntEnd = end;
      long cntStart = end-inc;
      if(cntStart < start) cntStart = start;
      // The TreeSet orders the bars from all windows by their natural ordering and drops bars that
      // compare equal, so the bars must be mutually comparable.
      SortedSet s = new TreeSet();
      while(true) {
        List lst = getBars3(inst, barSizeMin, cntStart, cntEnd, scale);
        // An empty window stops paging even if older windows could hold data. Windows beyond
        // getBars3's lookback limit come back empty, which ends the loop there.
        if(CommonUtil.isNullOrEmpty(lst)) break;
        s.addAll(lst);
        if(cntStart>start) {
          cntEnd = cntStart;
          cntStart = cntEnd-inc;
          if(cntStart<start) cntStart = start;
        }
        else {
          break;
        }
      }
      bars = new ArrayList(s);
    }
    else {
      // Request the full history when the start is more than 93 days back
      if(startTime < ServerClock.serverTime()-93*24*3600000L) startTime = 0;

      long start = startTime;
      long end = endTime;
      // Min 7 days of data
      if(endTime > ServerClock.serverTime()-3600000L && endTime-startTime < 7*24*3600000L) start = endTime-7*24*3600000L;
      // Period bounds are sent in epoch seconds, so 86,400,000 ms becomes "86400".
      Map params = Map.of("symbol", yahooSymbol, "period1", start/1000+"", "period2", end/1000+"",
          "interval", "1d", "events", "history");
      // The chart request uses an empty header map and a 30,000 ms timeout. A non-OK response is
      // logged and leaves bars empty.
      HttpResult response = HttpUtil.getResponse("https://query1.finance.yahoo.com/v8/finance/chart/"+UrlUtil.encode(yahooSymbol), headers, params, 30000);
      if(response.isOk()) {
        bars = parseBars2(response.getUrl(), response.getBody(), inst, BarSize.getBarSize(1440), scale);
      }
      else
        CommonUtil.log.warning("GoogleUtil::getHistoricalData() response code: "+response.getCode()+" "+response.getUrl());
    }
    return bars;
  }

  private static List getBars3(MWInstrument inst, int barSizeMin, long start, long end, double scale)
  {
    // The lookback is measured from the end of today in server time: 31 days for 1-minute bars and
    // 62 days for other sizes.
    long now = CommonUtil.endOfDay(ServerClock.serverTime());
    long oldestAllowed = (barSizeMin==1)?(now-31*24*3600000L):(now-62*24*3600000L);

    // A window ending before the limit gives an empty list, and a window straddling it is clipped
    // to start at the limit.
    if(end<oldestAllowed) return new ArrayList();
    if(start < oldestAllowed) start = oldestAllowed;
    String yahooSymbol = toYahooSymbol(inst);
    BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, barSizeMin);
    // The interval is sent as minutes with an "m" suffix, for example 5 becomes "5m". Pre- and
    // post-market rows are always requested.
    String url = "https://query1.finance.yahoo.com/v8/finance/chart/"+UrlUtil.encode(yahooSymbol)+
        "?symbol="+UrlUtil.encode(yahooSymbol)+
        "&period1="+start/1000+"&period2="+end/1000+"&interval="+barSizeMin+"m"+
        "&includePrePost=true"+
        "&events="+UrlUtil.encode("div|split|earn")+
        "&lang=en-US&region=US&corsDomain=finance.yahoo.com";
    // The request URL is printed to stderr on every call.
    System.err.println(url);
    Map headers = new LinkedHashMap();

    String s = "";
    try {
      s = HttpUtil.getText(url, headers, null);
      List bars = parseBars2(url, s, inst, barSize, scale);
      return bars;

    } catch(MWException ex) {
      // Codes 422 and 400 give an empty list without logging; any other MWException is logged, and
      // every failure ends in an empty list.
      if(ex.getCode()==422 || ex.getCode()==400) return Collections.emptyList();
      CommonUtil.log.warning("GoogleUtil::getBars() "+CommonUtil.getErrorMessage(ex));
    } catch(Exception e) {
      e.printStackTrace();
      System.err.println(s);
    }
    return Collections.emptyList();
  }

  /**
   * Reads chart.result[0].timestamp and chart.result[0].indicators.quote[0]'s open, high, low,
   * close and volume arrays, which are aligned by index. A non-empty chart.error gives an empty
   * list. A parse exception is printed and the bars built before it are returned.
   */
  private static List parseBars2(String url, String input, MWInstrument inst, BarSize barSize, double scale) {
    List bars = new ArrayList();
    try {
      JSONObject json = new JSONObject(input);
      JSONObject jchart = json.obj("chart");
      String err = jchart.str("error");
      if(!CommonUtil.isEmpty(err)) {
        CommonUtil.log.warning("GoogleUtil::getHistoricalData() error: "+err+" url: "+url);
        return bars;
      }
      List arr = jchart.getObjList("result");
      JSONObject result = (JSONObject)arr.get(0);
      List timestamps = result.getList("timestamp");
      JSONObject indicators = result.obj("indicators");
      JSONObject quote = (JSONObject)indicators.getObjList("quote").get(0);
      List opens = quote.getList("open");
      List highs = quote.getList("high");
      List lows = quote.getList("low");
      List closes = quote.getList("close");
      List volumes = quote.getList("volume");
      float last = 0;
      boolean isDaily = barSize.getIntervalMinutes()==1440;
      long lastTime = 0;
      for(int i=0; i<timestamps.size(); i++) {
        long ts = CommonUtil.toLong(timestamps.get(i))*1000;
        // When a price array is shorter than the timestamps, a missing open falls back to the last
        // close and the other fields fall back to 0.
        float open = i<opens.size()?CommonUtil.toFloat(opens.get(i)):last;
        float high = i<highs.size()?CommonUtil.toFloat(highs.get(i)):0;
        float low = i<lows.size()?CommonUtil.toFloat(lows.get(i)):0;
        float close = i<closes.size()?CommonUtil.toFloat(closes.get(i)):0;
        float volume = i<volumes.size()?CommonUtil.toFloat(volumes.get(i)):0;
        // Scaling comes before the range check, so the bounds apply to scaled prices.
        open *= scale;
        high *= scale;
        low *= scale;
        close *= scale;
        // Out-of-range rows are skipped entirely and leave lastTime unchanged.
        if(!isInRange(open, high, low, close)) {
          CommonUtil.log.warning("GoogleUtil::getBars() invalid bar! "+open+","+high+","+low+","+close);
        } else {
          // Daily bars less than 12 hours apart are moved to the following day
          if(isDaily && (ts > lastTime) && (ts-lastTime)<43200000L) {
            CommonUtil.log.warning("GoogleUtil::parseBars() fixing bad daily bar: "+CommonUtil.formatDate(ts)+" prev day: "+CommonUtil.formatDate(lastTime));
            // With a previous bar at T and this one at T+5h, the timestamp becomes T+86,400,000 ms
            // (T+24h). The first row is never moved, because lastTime starts at 0.
            ts = lastTime+86400000L;
          }
          // A zero open takes the previous row's close, or else this row's own close.
          if(open==0) {
            if(last!=0)
              open = last;
            else if(close!=0)
              open = close;
          }
          if(high==0 && low==0 && close==0) {
            if(open!=0) {
              high = low = close = open;
            } else {
              CommonUtil.log.warning("GoogleUtil::getBars() invalid bar! "+
                  toYahooSymbol(inst)+" "+CommonUtil.formatDate(ts)+" "+
                  open+" "+high+" "+low+" "+close);
            }
          }
          else {
            // Only rows with a nonzero high, low or close reach bar creation.
            if(barSize.isIntraday()) {
              // finish may return null, and such bars are not added.
              BaseBar b = new BaseBar(barSize, ts, open, high, low, close, volume, 0, 0, 0, 0, 0, 0).finish(inst);
              if(b!=null)  bars.add(b);
            } else {
              // The session is looked up 6 hours (21,600,000 ms) after the row time, and the
              // ContractBar spans that session's start and end.
              long start = inst.getStartOfDay(ts+21600000L, false);
              long end = inst.getEndOfDay(ts+21600000L, false);
              BaseBar b = new ContractBar(barSize, start, end, open, high, low, close, volume, 0, 0, 0, 0, 0, 0, 0, 0);
              b = (BaseBar)b.finish(inst);
              if(b!=null) bars.add(b);
            }
            // last feeds the open fallback above and is updated even when finish returned null.
            last = close;
          }
          // Updated for every in-range row, including those that produced no bar, so the 12-hour
          // check compares against the previous in-range row.
          lastTime = ts;
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
      System.err.println(input);
    }
    return bars;
  }

  /**
   * False for instruments whose GOOGLE exchange is "MCE" or whose symbol ends in ".MX" in any
   * case; true otherwise.
   */
  public static boolean isSupported(MWInstrument inst) {
    return !CommonUtil.equal(inst.getExchange(ServiceType.GOOGLE), "MCE") && !inst.getSymbol().toUpperCase().endsWith(".MX");
  }


  /**
   * Returns the mapped alias, or null when the symbol has none. ROG in CAD returns "ROG" itself.
   */
  public static String getSymbolAlias(String sym, String curr) {
    if(CommonUtil.equal(sym, "ROG") && CommonUtil.equal(curr, "CAD")) return "ROG";
    return (String)symbolAliases.get(sym);
  }

  /**
   * Any CAD symbol maps to TSE, except ROG, which maps to VTX. An unmapped symbol in AUD maps to
   * ASX, otherwise the map value is returned, possibly null: ("AAPL", "USD") gives "NASDAQ".
   */
  public static String getExchangeBySymbol(String symbol, String currency) {
    if(CommonUtil.equal(currency, "CAD")) {
      if(CommonUtil.equal(symbol, "ROG")) return "VTX";
      return "TSE";
    }
    if(!exchangeBySymbol.containsKey(symbol)) {
      if(CommonUtil.equal(currency, "AUD")) return "ASX";
    }
    return (String)exchangeBySymbol.get(symbol);
  }

  /**
   * Turns an index code into its registered short form, for example ".FTSE" into "UKX";
   * unregistered symbols are returned unchanged.
   */
  public static String toGoogleSymbol(String symbol) {
    String s = (String)indexSymbolsReverse.get(symbol);
    if(!CommonUtil.isEmpty(s)) return s;
    return symbol;
  }

  /**
   * Inverse of toGoogleSymbol, for example "UKX" into ".FTSE"; unregistered symbols are returned
   * unchanged.
   */
  public static String toIndexSymbol(String symbol) {
    String s = (String)indexSymbols.get(symbol);
    if(!CommonUtil.isEmpty(s)) return s;
    return symbol;
  }

  /**
   * Platform symbol to alternative symbol, read by getSymbolAlias.
   */
  private static Map symbolAliases = new HashMap();
  /**
   * Symbol to exchange, read by getExchangeBySymbol and by getYahooExchange for IB instruments.
   */
  private static Map exchangeBySymbol = new HashMap();
  static {
    symbolAliases.put("SPX", ".INX");
    symbolAliases.put("COMP", ".IXIC");
    symbolAliases.put("NDS", ".NDX");
    symbolAliases.put("NDX", ".NDX");
    symbolAliases.put("INDU", ".DJI");
    symbolAliases.put("DAX", "^GDAXI");
    symbolAliases.put("DJT", "DMT.X");
    symbolAliases.put("N225EU", "NI225");
    symbolAliases.put("TSX", "OSPTX");
    symbolAliases.put("FSX", "UKX");
    // Currency pairs map from the dotted BASE.QUOTE form to the concatenated form, for example
    // "USD.CAD" to "USDCAD".
    symbolAliases.put("USD.AUD", "USDAUD");
    symbolAliases.put("USD.CAD", "USDCAD");
    symbolAliases.put("USD.EUR", "USDEUR");
    symbolAliases.put("USD.JPY", "USDJPY");
    symbolAliases.put("USD.CHF", "USDCHF");
    symbolAliases.put("USD.GBP", "USDGBP");
    symbolAliases.put("USD.NOK", "USDNOK");
    symbolAliases.put("USD.DKK", "USDDKK");
    symbolAliases.put("USD.MXN", "USDMXN");
    
    symbolAliases.put("GBP.USD", "GBPUSD");
    symbolAliases.put("GBP.JPY", "GBPJPY");
    symbolAliases.put("GBP.CAD", "GBPCAD");
    symbolAliases.put("GBP.NZD", "GBPNZD");
    symbolAliases.put("GBP.AUD", "GBPAUD");
    symbolAliases.put("GBP.CHF", "GBPCHF");
    
    symbolAliases.put("EUR.AUD", "EURAUD");
    symbolAliases.put("EUR.USD", "EURUSD");
    symbolAliases.put("EUR.JPY", "EURJPY");
    symbolAliases.put("EUR.GBP", "EURGBP");
    symbolAliases.put("EUR.CHF", "EURCHF");
    symbolAliases.put("EUR.NZD", "EURNZD");
    symbolAliases.put("EUR.NOK", "EURNOK");
    symbolAliases.put("EUR.DKK", "EURDKK");
    symbolAliases.put("EUR.CAD", "EURCAD");
    symbolAliases.put("USD.INR", "USDINR");
    symbolAliases.put("EUR.INR", "EURINR");
    symbolAliases.put("GBP.INR", "GBPINR");
    symbolAliases.put("JPY.INR", "JPYINR");
    
    
    // Share classes written with a space map to the dotted form.
    symbolAliases.put("BRK A", "BRK.A");
    symbolAliases.put("BRK B", "BRK.B");

    exchangeBySymbol.put("AXP", "NYSE");
    exchangeBySymbol.put("BAC", "NYSE");
    exchangeBySymbol.put("USB", "NYSE");
    exchangeBySymbol.put("BRK.A", "NYSE");
    exchangeBySymbol.put("BRK.B", "NYSE");
    exchangeBySymbol.put("IBM", "NYSE");
    exchangeBySymbol.put("HPQ", "NYSE");
    exchangeBySymbol.put("WMT", "NYSE");
    exchangeBySymbol.put("JCP", "NYSE");
    exchangeBySymbol.put("DIS", "NYSE");
    exchangeBySymbol.put("GE", "NYSE");
    exchangeBySymbol.put("MCD", "NYSE");
    exchangeBySymbol.put("GS", "NYSE");
    exchangeBySymbol.put("C", "NYSE");
    exchangeBySymbol.put("F", "NYSE");
    exchangeBySymbol.put("TM", "NYSE");
    exchangeBySymbol.put("HMC", "NYSE");
    exchangeBySymbol.put("MAN", "NYSE");
    exchangeBySymbol.put("PVG", "NYSE");
    exchangeBySymbol.put("AAPL", "NASDAQ");
    exchangeBySymbol.put("MSFT", "NASDAQ");
    exchangeBySymbol.put("ORCL", "NASDAQ");
    exchangeBySymbol.put("EBAY", "NASDAQ");
    exchangeBySymbol.put("GOOG", "NASDAQ");
    exchangeBySymbol.put("CSCO", "NASDAQ");
    exchangeBySymbol.put("INTC", "NASDAQ");
    exchangeBySymbol.put("DELL", "NASDAQ");
    exchangeBySymbol.put("YHOO", "NASDAQ");
    exchangeBySymbol.put("AMZN", "NASDAQ");
    exchangeBySymbol.put("QQQ", "NASDAQ");
  }

  /**
   * Kept as exact inverses of each other by registerIndexSymbol, their only writer.
   */
  private static Map indexSymbols = new HashMap();
  private static Map indexSymbolsReverse = new HashMap();

  /**
   * Writes both directions, so toIndexSymbol and toGoogleSymbol undo each other for every
   * registered pair.
   */
  private static void registerIndexSymbol(String gsym, String sym) {
    indexSymbols.put(gsym, sym);
    indexSymbolsReverse.put(sym, gsym);
  }
  static {
    registerIndexSymbol("NI225", ".N225");
    registerIndexSymbol("UKX", ".FTSE");
    registerIndexSymbol("TAIEX", ".TWII");
    registerIndexSymbol("NIFTY", ".NSEI");
    registerIndexSymbol("OSPTX", ".GSPTSE");
  }
  
  /**
   * Upper-cases the symbol, then applies the first matching rule. Explicit codes are rewritten
   * first. Symbols ending ".MX" are returned as they are. Cash pairs get "=X" appended to the
   * normalized symbol. Everything else goes through the generic rules. Finally spaces become dots,
   * so "BRK B" on NYSE becomes "BRK.B".
   */
  private static String toYahooSymbol(MWInstrument i) {
    String sym = i.getSymbol().toUpperCase(), exc = CommonUtil.nullToEmpty(i.getExchange()).toUpperCase();
    // Dots are removed from cash symbols before the chain runs, so "EUR.USD" is tested as
    // "EURUSD".
    if(i.isCash()) sym = CommonUtil.replace(sym, ".", "");
    
    if(CommonUtil.equal(sym, ".INX")) sym = "^GSPC";
    else if(sym.toUpperCase().endsWith(".MX")) return sym;
    else if(CommonUtil.equal(sym, "TSX")) sym = "OSPTX.TO";
    else if(CommonUtil.equal(sym, "OMXS30")) sym = "^OMX";
    else if(CommonUtil.equal(sym, "DAX")) sym = "^GDAXI";
    else if(CommonUtil.equal(sym, "SP400")) sym = "^SP400";
    else if(CommonUtil.equal(sym, "OMXH25")) sym = "^OMXH25";
    else if(CommonUtil.equal(sym, "OMXC20")) sym = "^OMXC20";
    else if(CommonUtil.equal(sym, "OMXTGI")) sym = "^OMXTGI";
    else if(CommonUtil.equal(sym, "OMXSPI")) sym = "^OMXSPI";
    else if(CommonUtil.equal(sym, "OMXHPI")) sym = "^OMXHPI";
    else if(CommonUtil.equal(sym, "HSI")) sym = "^HSI";
    else if(CommonUtil.equal(sym, "OSPTX")) sym = "OSPTX.TO";
    else if(CommonUtil.equal(sym, "$INDU")) sym = "INDU";
    else if(CommonUtil.equal(sym, "$SPX")) sym = "^GSPC";
    else if(CommonUtil.equal(sym, "$COMPQ")) sym = "^NDX";
    else if(CommonUtil.equal(sym, "$DJT")) sym = "^DJT";
    else if(CommonUtil.equal(sym, ".DJI")) sym = "^DJI";
    else if(CommonUtil.equal(sym, "DJU")) sym = "^DJU";
    else if(CommonUtil.equal(sym, ".IXIC")) sym = "^IXIC";
    else if(CommonUtil.equal(sym, "VXN")) sym = "^VXN";
    else if(CommonUtil.equal(sym, "IRX")) sym = "^IRX";
    else if(CommonUtil.equal(sym, "TNX")) sym = "^TNX";
    else if(CommonUtil.equal(sym, "TYX")) sym = "^TYX";
    else if(CommonUtil.equal(sym, "FVX")) sym = "^FVX";
    else if(CommonUtil.equal(sym, "VIX")) sym = "^VIX";
    else if(CommonUtil.equal(sym, "VXN")) sym = "^VXN";
    else if(CommonUtil.equal(sym, "RUT")) sym = "^RUT";
    else if(CommonUtil.equal(sym, "RUA")) sym = "^RUA";
    else if(CommonUtil.equal(sym, "NDX")) sym = "^NDX";
    else if(CommonUtil.equal(sym, "SOX")) sym = "^SOX";
    else if(CommonUtil.equalsAny(sym, "NIFTY", "NIFTY_50")) sym = "^NSEI";
    else if(CommonUtil.equal(sym, "PSE")) sym = "^PSE";
    else if(CommonUtil.equal(sym, "PSE")) sym = "^PSE";
    
    
    
    else if(CommonUtil.equal(sym, "IREDA")) sym = "IREDA.BO";
    
    else if(CommonUtil.equal(sym, "506260")) sym = "ANUHPHR.BO";
    else if(CommonUtil.equal(sym, "532742")) sym = "PAUSHAKLTD.BO";
    else if(CommonUtil.equal(sym, "506687")) sym = "TRANSPEK.BO";
    else if(CommonUtil.equal(sym, "BMRI:IDX")) sym = "BMRI.JK";
    else if(CommonUtil.equal(sym, "522134")) sym = "ARTSONEN.BO";
    else if(CommonUtil.equal(sym, "502873")) sym = "HPCOTTON.BO";
    else if(CommonUtil.equal(sym, "506642")) sym = "SADHNANIQ.BO";
    else if(CommonUtil.equal(sym, "531859")) sym = "ORIRAIL.BO";
    else if(CommonUtil.equal(sym, "532626")) sym = "POCL.BO";
    else if(CommonUtil.equal(sym, "505036")) sym = "ACGL.BO";
    else if(CommonUtil.equal(sym, "523100")) sym = "COSMOFE.BO";
    else if(CommonUtil.equal(sym, "526775")) sym = "VALIANT.BO";
    else if(CommonUtil.equal(sym, "HINDUNILVR")) sym = "HINDUNILVR-EQ.NS";
    
    
    
    else if(CommonUtil.equalsAny(sym, "BANKNIFTY", "NIFTY_BANK")) sym = "^NSEBANK";
    else if(CommonUtil.equal(sym, "QBTC.U")) sym = "QBTC-U.TO";
    else if(CommonUtil.equal(sym, "SIL") && CommonUtil.equalsIgnoreCase(i.getExchange(), "CVE")) sym = "SIL.V";
    
    else if(i.isCash()) { return SymbolUtil.normalizeSymbol(sym)+"=X"; }
    
    else {
      // Check for an index first
      if(sym.startsWith(".")) {
        // A leading dot marks an index, so ".N225" becomes "^N225".
        sym = "^"+sym.substring(1);
      } else {
        // Remaining dots become hyphens before any suffix is added, so "RCI.B" on TSE becomes
        // "RCI-B.TO".
        sym = CommonUtil.replace(sym, ".", "-");
        if(!i.isIndex()) {
          if(!CommonUtil.isEmpty(exc)) {
            // SMART is replaced by the primary exchange before the suffix checks.
            if(CommonUtil.equal(exc, "SMART")) exc = i.getPrimaryExchange();
            if(CommonUtil.equalsIgnoreCase(exc, "TSE")) sym += ".TO";
            if(CommonUtil.equalsIgnoreCase(exc, "NSE")) sym += ".NS";
            if(CommonUtil.equalsIgnoreCase(exc, "BSE")) sym += ".BO";
            if(CommonUtil.equalsIgnoreCase(exc, "ASX")) sym += ".AX";
            if(CommonUtil.equalsIgnoreCase(exc, "VTX")) sym += ".VX";
            if(CommonUtil.equalsIgnoreCase(exc, "SWF")) sym += ".VX";
            if(CommonUtil.equalsIgnoreCase(exc, "MCE")) sym += ".MC";
            if(CommonUtil.equalsIgnoreCase(exc, "LON")) sym += ".L";
            if(CommonUtil.equalsIgnoreCase(exc, "FRA")) sym += ".F";
            if(CommonUtil.equalsIgnoreCase(exc, "PINK")) sym += ".PK";
            if(CommonUtil.equalsIgnoreCase(exc, "SGX")) sym += ".SI";
            if(CommonUtil.equalsIgnoreCase(exc, "ETR")) sym += ".DE";
            if(CommonUtil.equalsIgnoreCase(exc, "HKG")) sym += ".HK";
            if(CommonUtil.equalsIgnoreCase(exc, "CVE")) sym += ".V";
            if(CommonUtil.equalsIgnoreCase(exc, "BMV")) sym += ".MX";
            if(CommonUtil.equalsIgnoreCase(exc, "CNSX")) sym += ".CN";
            if(CommonUtil.equalsIgnoreCase(exc, "STO")) sym += ".ST";
            if(CommonUtil.equalsIgnoreCase(exc, "IDX")) sym += ".JK";
            if(CommonUtil.equalsIgnoreCase(exc, "TADAWUL")) {
              // Listed TADAWUL index codes also get a caret: "TASI" becomes "^TASI.SR", while any
              // other symbol only gets ".SR".
              if(CommonUtil.equalsAny(sym, "TASI", "TPBI", "TISI", "THEI", "TMTI", "TFSI", "NOMUC",
                  "TRMI", "TBNI", "TRLI", "TTNI", "TMDI", "TCSI", "TDFI", "TCPI", "TRTI",
                  "TCGI", "TENI", "TFBI", "TDAI", "TTSI", "TUTI"
                  )
                  ) sym = "^"+sym;
              sym+=".SR";
            }
            
          }
        }
      }
    }
    // Also applied to exchange-suffixed symbols; the ".MX" and cash branches return before this
    // line.
    sym=CommonUtil.replace(sym, " ", ".");
    return sym;
  }
  
  /**
   * Applied to the translated symbol, so an instrument "TNX" becomes "^TNX" and gets scale 10: a
   * quote of 4.25 becomes 42.5. Every other symbol gets 1.
   */
  private static double getRateScale(String sym) {
    switch(sym) {
    case "^IRX":
    case "^TNX":
    case "^TYX":
    case "^FVX":
      return 10;
    default:
      return 1;
    }
  }

  /**
   * Shared flag, set by isRateLimitError and setThrottled and cleared only by clearThrottle. While
   * it is set, getCurrentBar sends no request.
   */
  private static boolean throttled = false;
  public static boolean isThrottled() {
    return throttled;
  }
  
  /**
   * Requires status 503 and an error message containing the sorry-page address somewhere after its
   * first character. It sets the throttle as a side effect.
   */
  public static boolean isRateLimitError(MWException ex) {
    String s = CommonUtil.getErrorMessage(ex);
    // A throttled request fails with HTTP 503 pointing at Google's sorry page
    if(ex.getCode()==503 && s.indexOf("http://www.google.com/sorry/")>0) {
      setThrottled();
      return true;
    }
    return false;
  }
  
  public static void clearThrottle() {
    throttled = false;
  }
  
  public static void setThrottled() {  
    // Setting the flag again leaves it unchanged.
    if(throttled) return;
    throttled = true;
  }
  
  /**
   * A null instrument gives "". AMEX gives NYSEMKT for any instrument. IB instruments in CAD map
   * by symbol, with TSE as the default. Other IB instruments use exchangeBySymbol, then the
   * primary exchange when routed through SMART. NYSE listings of the named funds give NYSEARCA.
   * Everything else returns the raw exchange: an IB "AAPL" on SMART gives "NASDAQ" from the map
   * before the primary exchange is read.
   */
  public static String getYahooExchange(MWInstrument inst) {
    if(inst==null) return "";
    if(CommonUtil.equal(inst.getExchange(), "AMEX")) return "NYSEMKT";
    String symbol = inst.getSymbol();
    if(inst.isIB()) {
      if(CommonUtil.equal(inst.getCurrency(), "CAD")) {
        if(CommonUtil.equal(inst.getSymbol(), "ROG")) return "VTX";
        if(CommonUtil.equal(inst.getSymbol(), "GMA")) return "CVE";
        if(CommonUtil.equal(inst.getSymbol(), "SSP")) return "CVE";
        return "TSE";
      } else {
        String s = (String)exchangeBySymbol.get(symbol);
        if(!CommonUtil.isEmpty(s)) return s;
        if(CommonUtil.equal(inst.getExchange(), "SMART") && !CommonUtil.isEmpty(inst.getPrimaryExchange()))
          return inst.getPrimaryExchange();
      }
    }
    if(CommonUtil.equalsIgnoreCase(inst.getExchange(), "NYSE")) {
      // The fund test uses the aliased symbol from getGoogleSymbol, compared in upper case.
      String googleSym = getGoogleSymbol(inst);
      if(!CommonUtil.isEmpty(googleSym) && CommonUtil.equalsAny(googleSym.toUpperCase(),
          "SPY", "FAS", "DIA", "GLD", "SLV", "XLE")) {
        return "NYSEARCA";
      }
    }
    return inst.getExchange();
  }

}
