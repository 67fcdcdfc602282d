/*
 * Fetches market data for instruments from public finance web services and turns it into the
 * platform's option and bar types. Option expirations, strikes and chains come from the Google
 * Finance option-chain JSON. The latest bar comes from the line-oriented getprices text. History
 * comes from the Yahoo chart JSON, and parseBars2 does all of that parsing. Symbol and exchange
 * translation rests on static maps filled by the static initializer at the end of the class. A
 * shared rateLimited flag, set by checkRateLimit, makes getLatestBar return null without any
 * request until clearRateLimit is called.
 */
package app.google;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.NetUtil;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.ServiceManager;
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

import javax.net.ssl.HttpsURLConnection;

import app.bars.AggregatedBar;
import app.bars.Bar2;
import app.bars.OhlcBar;
import app.bars.OpenInterestBar;
import app.bars.SettlementBar;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static and shared by every caller: the base URL, the timeout, the symbol and
 * exchange maps, and the rate-limit flag.
 */
public class GoogleUtil {
  /**
   * Every Google request appends an endpoint name and its query to this base.
   */
  private static String googleFinanceUrl = "https://finance.google.com/finance/";
  /**
   * Applies to every Google request made through getWithTimeout; the Yahoo daily request uses its
   * own 30000 ms timeout and the intraday request passes none.
   */
  private static int timeoutMillis = 60000;
  /**
   * Bounds used by isWithinBounds; parseBars2 skips a bar when any of its prices, after the
   * multiplier, falls outside plus or minus one hundred million.
   */
  static final float minValidValue = -100000000f, maxValidValue = 100000000f;

  /**
   * Does nothing itself, but calling any static method triggers class initialization, which runs
   * the static block that fills the maps.
   */
  public static void init() {
  }

  /**
   * Records the pair both ways, so toYahooSymbol maps symbol to alias and toGoogleSymbol maps
   * alias back to symbol. For example, after ("UKX", ".FTSE"), toYahooSymbol("UKX") gives ".FTSE"
   * and toGoogleSymbol(".FTSE") gives "UKX". A repeated key overwrites the earlier entry.
   */
  private static void addSymbolAlias(String symbol, String alias) {
    symbolAliases.put(symbol, alias);
    reverseSymbolAliases.put(alias, symbol);
  }

  /**
   * For IB instruments, getMappedSymbol is tried first (for example "SPX" gives ".INX"). If it
   * yields nothing, or the instrument is not IB, the instrument's GOOGLE symbol is used instead.
   * Either result then passes through toGoogleSymbol.
   */
  private static String getSearchSymbol(MWInstrument inst) {
    if (inst.isIB()) {
      String sym = getMappedSymbol(inst.getSymbol(), inst.getCurrency());
      if (!Util.isEmpty(sym)) {
        return toGoogleSymbol(sym);
      }
    }
    return toGoogleSymbol(inst.getSymbol(ServiceType.GOOGLE));
  }

  // expects { "expirations" : [ { "y": ..., "m": ..., "d": ... }, ... ] }
  @SneakyThrows
  public static List<Long> getExpirations(final String symbol, final String exchange) {
    // The HTTP call sits outside the try, so its failures propagate as they are, not wrapped in
    // E_FIND_EXP_DATES.
    String url = googleFinanceUrl + "option_chain?q=" + NetUtil.encodeUrl(symbol);
    String json = HttpUtil.getWithTimeout(url + "&output=json", null, null, timeoutMillis);
    List<Long> list = new ArrayList<>();
    try {
      JSONObject parent = new JSONObject(json);

      // A missing or null "expirations" member yields an empty list rather than an exception.
      if (parent.isNull("expirations")) return list;

      JSONArray arry = parent.getJSONArray("expirations");
      for (int i = 0; i < arry.length(); i++) {
        JSONObject obj = arry.getJSONObject(i);
        // time briefly holds the year and is then overwritten with the epoch milliseconds built
        // from it.
        long time = obj.getInt("y");
        int month = obj.getInt("m");
        // Util.toDate takes day, zero-based month, year, then noon in EST, hence month - 1. A
        // response month of 3 is passed as 2.
        time = Util.toDate(obj.getInt("d"), month - 1, (int) time, 12, 0, 0, Util.EST);
        // Only expirations still in the future are kept, so one whose noon EST has already passed
        // today is dropped.
        if (time > System.currentTimeMillis())
          list.add(time);
      }
    } catch (Exception e) {
      // Any parsing failure is rethrown as MWException; @SneakyThrows lets this method throw it
      // without a throws clause.
      throw new MWException(ErrorCodes.E_FIND_EXP_DATES, symbol, Util.getMessage(e));
    }
    return list;
  }

  /**
   * Collects the distinct strike prices of the chain, put strikes first in response order, then
   * any call strikes not already present; the list is not sorted.
   */
  public static List<Double> getStrikePrices(final String symbol, final String exchange, final Long exp) throws MWException {
    String url = googleFinanceUrl + "option_chain?q=" + NetUtil.encodeUrl(symbol);
    // With an expiration, the request names its year, month and EST day of month; with null, no
    // expiry parameters are sent.
    if (exp != null) {
      Date date = new Date(exp);
      int year = Util.getYear(exp);
      int month = Util.getMonth(date);
      int day = Util.getESTDayOfMonth(date);
      url += "&expy=" + year;
      // The month is treated as zero-based here, the counterpart of the month - 1 used when
      // parsing, so one is added back.
      url += "&expm=" + (month + 1);
      url += "&expd=" + day;
    }
    String json = HttpUtil.getWithTimeout(url + "&output=json", null, null, timeoutMillis);
    List<Double> list = new ArrayList<>();
    try {
      JSONObject parent = new JSONObject(json);
      JSONArray arry = parent.getJSONArray("puts");
      for (int i = 0; i < arry.length(); i++) {
        JSONObject obj = arry.getJSONObject(i);
        // Rounding to four decimals lets contains treat near-equal values as one strike. For
        // example, 12.50000001 and 12.5 both become 12.5.
        double sp = Util.roundDouble(Util.toDouble(obj.str("strike")), 4);
        // Zero or negative strikes are skipped; the contains check keeps each value once, in order
        // of first appearance.
        if (sp > 0 && !list.contains(sp))
          list.add(sp);
      }
      // Call strikes are merged into the same list, so a strike found in both arrays appears once,
      // at its put position.
      arry = parent.getJSONArray("calls");
      for (int i = 0; i < arry.length(); i++) {
        JSONObject obj = arry.getJSONObject(i);
        double sp = Util.roundDouble(Util.toDouble(obj.str("strike")), 4);
        if (sp > 0 && !list.contains(sp))
          list.add(sp);
      }
    } catch (Exception e) {
      throw new MWException(ErrorCodes.E_FIND_STRIKE_PRICES, symbol, Util.getMessage(e));
    }
    return list;
  }

  @SneakyThrows
  public static List<OptionInfo> getOptions(final String symbol, final String exchange, Long exp) {
    String url = googleFinanceUrl + "option_chain?q=" + NetUtil.encodeUrl(symbol);
    if (exp != null) {
      Date date = new Date(exp);
      int year = Util.getYear(exp);
      int month = Util.getMonth(date);
      int day = Util.getESTDayOfMonth(date);
      url += "&expy=" + year;
      url += "&expm=" + (month + 1);
      url += "&expd=" + day;
    }
    String json = HttpUtil.getWithTimeout(url + "&output=json", null, null, timeoutMillis);
    List<OptionInfo> list = new ArrayList<OptionInfo>();
    try {
      JSONObject jroot = new JSONObject(json);
      // Every OptionInfo takes the expiry reported in the response, fixed at noon EST, not the
      // requested exp. This matters when exp is null or does not match an exact expiration.
      JSONObject ex = jroot.obj("expiry");
      int year = ex.getInt("y");
      int month = ex.getInt("m");
      int day = ex.getInt("d");
      long exDate = Util.toDate(day, month - 1, year, 12, 0, 0, Util.EST);
      JSONArray arry = jroot.getJSONArray("puts");
      if (arry != null) {
        for (int i1 = 0; i1 < arry.length(); i1++) {
          JSONObject obj = arry.getJSONObject(i1);
          double sp = Util.roundDouble(Util.toDouble(obj.str("strike")), 4);
          // The underlying symbol and the row's "s" value are both passed, with the put type; the
          // call loop below is the same apart from the type.
          OptionInfo oi = new OptionInfo(symbol, obj.str("s"), exDate, sp, OptionType.PUT);
          String exchStr = obj.str("e");
          // The exchange is set only when "e" is present and non-empty; otherwise OptionInfo keeps
          // whatever its constructor assigned.
          if (!Util.isEmpty(exchStr))
            oi.exchange = Exchange.get(obj.str("e"));
          list.add(oi);
        }
      }
      // Calls are appended after all puts, so the result lists every put before any call.
      arry = jroot.getJSONArray("calls");
      if (arry != null) {
        for (int i = 0; i < arry.length(); i++) {
          JSONObject obj = arry.getJSONObject(i);
          double sp = Util.roundDouble(Util.toDouble(obj.str("strike")), 4);
          OptionInfo oi = new OptionInfo(symbol, obj.str("s"), exDate, sp, OptionType.CALL);
          String exchStr = obj.str("e");
          if (!Util.isEmpty(exchStr))
            oi.exchange = Exchange.get(obj.str("e"));
          list.add(oi);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_FIND_OPTIONS, symbol, Util.getMessage(e));
    }

    return list;
  }

  /**
   * Returns null immediately while the rate-limit flag is set. A daily size folds the day's
   * 30-minute rows into one bar. Any other size returns a bar built from the last data row only.
   * Exceptions are not rethrown; the method returns whatever bar it had built, which may be null.
   */
  public static Bar2 getLatestBar(MWInstrument inst, final int barSizeMinutes, boolean cont) {
    AggregatedBar bar = null;
    String symbol = getSearchSymbol(inst);
    // The symbol is resolved before this check, but no request is made while limited.
    if (isRateLimited()) return null;

    ServiceType st = inst.getSourceType();
    try {
      BarSize bs = BarSize.getBarSize(barSizeMinutes);
      // Only exactly 1440 takes this branch; the daily bar is assembled from 1800-second
      // (30-minute) rows.
      if (barSizeMinutes == 1440) {
        int interval = 1800;
        String url = googleFinanceUrl + "getprices?q=" + NetUtil.encodeUrl(symbol);
        // The exchange parameter is sent only when the instrument has an exchange and its source
        // type is GOOGLE.
        if (!Util.isEmpty(inst.getExchange()) && st == ServiceType.GOOGLE) {
          url += "&x=" + NetUtil.encodeUrl(Util.toString(inst.getExchange(ServiceType.GOOGLE)));
        }
        // Asks for one day of rows with the d,c,v,o,h,l fields. The ts value is the current time,
        // so each request URL differs.
        url += "&i=" + interval + "&p=1d&f=d,c,v,o,h,l&df=cpct&auto=1&ts=" + System.currentTimeMillis();

        String text = HttpUtil.getWithTimeout(url, null, null, timeoutMillis);
        BufferedReader reader = new BufferedReader(new StringReader(text));
        // Header lines are skipped until one starting with "DATA="; data rows begin on the
        // following line.
        String line = reader.readLine();
        while (!Util.isEmpty(line)) {
          if (line.startsWith("DATA="))
            break;
          line = reader.readLine();
        }
        // t starts at local midnight in the instrument's time zone and later holds each anchor
        // row's time.
        long t = Util.getMidnight(System.currentTimeMillis(), inst.resolveTimeZone());
        // An intraday-typed bar size gets an AggregatedBar starting at midnight; otherwise a
        // SettlementBar spans the instrument's session.
        if (bs.isIntraday())
          bar = new AggregatedBar(bs, t, 0);
        else {
          // The session is looked up at midnight plus 36000000 ms (ten hours), that is, at 10:00
          // local time on the same day.
          long start = inst.getStartOfDay(t + 36000000L, false);
          long end = inst.getEndOfDay(t + 36000000L, false);
          bar = new SettlementBar(bs, start, end, 0);
        }

        // columns: date, close, high, low, open, volume
        line = reader.readLine();
        while (!Util.isEmpty(line)) {
          // TIMEZONE lines are skipped; the read before continue is needed, or the loop would see
          // the same line forever.
          if (line.startsWith("TIMEZONE")) {
            line = reader.readLine();
            continue;
          }
          List items = Util.tokenize(line, ',');
          String tok = (String) items.get(0);
          // Anchor rows carry epoch seconds after the "a". If one falls before the bar's start,
          // the rows belong to an earlier day, so the bar is dropped and null is returned.
          if (tok.startsWith("a")) {
            t = Util.toLong(tok.substring(1)) * 1000;
            if (t < bar.getStartTime()) {
              bar = null;
              break;
            }
          }

          // Column 2 is high; the bar keeps the largest value seen.
          float f = inst.round(Util.toFloat((String) items.get(2)));
          if (f > bar.getHigh())
            bar.setHigh(f);

          f = inst.round(Util.toFloat((String) items.get(3)));
          // Column 3 is low; a low of 0 counts as unset, so the first row's low is always taken.
          if (f < bar.getLow() || bar.getLow() == 0)
            bar.setLow(f);

          // The open is set from column 4 of the first row only, since it is non-zero afterwards.
          if (bar.getOpen() == 0)
            bar.setOpen(inst.round(Util.toFloat((String) items.get(4))));

          // Volume in column 5 is summed across rows when present.
          if (items.size() > 5) {
            bar.setVolume(bar.getVolume() + Util.toLong((String) items.get(5)));
          }

          // Close is overwritten on every row, so the last row's close wins.
          bar.setClose(inst.round(Util.toFloat((String) items.get(1))));
          // fillMissingValues returns a bar, which replaces the current reference before the next
          // row.
          bar = bar.fillMissingValues(inst);
          line = reader.readLine();
        }

        // A high still at 0 means no usable rows were folded in, so null is returned.
        if (bar != null && bar.getHigh() == 0)
          bar = null;
        return bar;
      } else {
        // Minutes are converted to seconds for the request; for example, 5-minute bars use i=300.
        int interval = barSizeMinutes * 60; // minutes to seconds
        String url = googleFinanceUrl + "getprices?q=" + NetUtil.encodeUrl(symbol);
        if (!Util.isEmpty(inst.getExchange())
            && st == ServiceType.GOOGLE) {
          String x = inst.getExchange(ServiceType.GOOGLE);
          url += "&x=" + NetUtil.encodeUrl(x);
        }
        url += "&i=" + interval + "&p=1d&f=d,c,v,o,h,l&df=cpct&auto=1&ts=" + System.currentTimeMillis();

        String text = HttpUtil.getWithTimeout(url, null, null, timeoutMillis);
        BufferedReader reader = new BufferedReader(new StringReader(text));
        String line = reader.readLine();
        while (!Util.isEmpty(line)) {
          if (line.startsWith("DATA="))
            break;
          line = reader.readLine();
        }
        // The anchor starts at 0, so offset rows seen before any "a" row count from the epoch.
        long t = 0;
        line = reader.readLine();
        while (!Util.isEmpty(line)) {
          if (line.startsWith("TIMEZONE")) {
            line = reader.readLine();
            continue;
          }
          List items = Util.tokenize(line, ',');
          String tok = (String) items.get(0);

          // rows starting with "a" carry an absolute time, the others an offset in intervals from it
          long barTime;
          if (tok.startsWith("a")) {
            tok = tok.substring(1);
            t = Util.toLong(tok) * 1000;
            barTime = t;
          } else {
            // Offset rows count intervals from the last "a" row. Example: with a 300-second
            // interval, a row "3" lands 3 * 300 * 1000 = 900000 ms after the anchor.
            int add = Util.toInt(tok);
            barTime = t + add * interval * 1000;
          }
          float volume = 0;
          if (items.size() > 5) {
            String vols = (String) items.get(5);
            volume = Util.toFloat(vols);
          }
          // Each row builds a fresh bar that replaces the previous one, so only the last row is
          // returned. The columns map as 4 open, 2 high, 3 low, 1 close, and 5 volume.
          bar = new AggregatedBar(bs, barTime,
                                  inst.round(Util.toFloat((String) items.get(4))), // open
                                  inst.round(Util.toFloat((String) items.get(2))), // high
                                  inst.round(Util.toFloat((String) items.get(3))), // low
                                  inst.round(Util.toFloat((String) items.get(1))), // close
                                  volume , 0, 0, 0, 0, 0, 0);
          line = reader.readLine();
        }
      }
    } catch (MWException me) {
      // A rate-limit error sets the flag and returns null; any other MWException falls through and
      // returns the bar built so far.
      if (checkRateLimit(me)) return null;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return bar;
  }

  /**
   * Returns true for no arguments, and false as soon as any value lies outside
   * minValidValue..maxValidValue. NaN passes, because both comparisons are false.
   */
  private static boolean isWithinBounds(float... values) {
    for (float v : values)
      if (v > maxValidValue || v < minValidValue)
        return false;
    return true;
  }

  /**
   * Data is always fetched with the Yahoo form of the symbol; the GOOGLE symbol is only logged
   * when the two differ. Intraday sizes page backwards through time windows; daily and larger
   * sizes make one chart request.
   */
  public static List<Bar2> getHistoricalData2(MWInstrument inst, final int barSizeMinutes, final long startTime, final long endTime, boolean get24HourBars, boolean setBt) {
    Map<String, String> map = new LinkedHashMap<>();
    String symbol = inst.getSymbol(ServiceType.GOOGLE);
    String ys = getYahooSymbol(inst);
    if (!Util.compare(symbol, ys))
      Util.log.info("GoogleUtil::getHistoricalData() Google Symbol: " + symbol + " Yahoo Symbol: " + ys);
    // The multiplier scales prices for the four yield symbols listed in getYahooMultiplier; it is
    // 1 for everything else.
    double multiplier = getYahooMultiplier(ys);
    List<Bar2> list = new ArrayList<>();

    // Windows are 7 days (604800000 ms) for 1-minute bars and 31 days otherwise. Example: 5-minute
    // bars over 40 days fetch end-31d..end first, then st..end-31d (the start is clamped to st),
    // then stop because start equals st.
    if (barSizeMinutes < 1440) {
      long st = Util.roundHour(startTime);
      long end = Util.roundHourUp(endTime);
      long ms = 604800000L;
      if (barSizeMinutes > 1)
        ms = 2678400000L;
      long start = end - ms;
      if (start < st)
        start = st;
      // The TreeSet orders bars by Bar2's natural ordering and keeps overlapping bars at window
      // edges only once.
      SortedSet<Bar2> set = new TreeSet<>();
      while (true) {
        List<Bar2> intraList = getIntradayBars(inst, barSizeMinutes, start, end, multiplier);
        // An empty window stops the paging even if older windows remain. This happens, for
        // example, when getIntradayBars returns nothing for ranges older than its limit.
        if (!Util.isEmpty(intraList)) {
          set.addAll(intraList);
          if (start > st) {
            end = start;
            start = end - ms;
            if (start < st)
              start = st;
            continue;
          }
        }
        break;
      }
      return new ArrayList<>(set);
    } else {
      // 8035200000 ms is 93 days. A start earlier than that becomes 0, so the request period
      // begins at the epoch.
      long one_year_ago = ServiceManager.currentTime() - 8035200000L;
      long startDate = startTime;
      if (startDate < one_year_ago)
        startDate = 0;
      long endDate = endTime;
      // When the end lies within the last hour and the span is under seven days, the start is
      // moved to seven days before the end. For example, a two-day request becomes a seven-day
      // one.
      if (endDate > ServiceManager.currentTime() - 3600000L && endDate - startDate < 604800000L)
        startDate = endTime - 604800000L;

      // Period values are epoch seconds; Map.of makes this map immutable.
      Map<String, String> headers = Map.of("symbol", ys,
          "period1", "" + startDate / 1000,
          "period2", "" + endDate / 1000,
          "interval", "1d",
          "events", "history");
      HttpResponse2 response = HttpUtil.getChecked("https://query1.finance.yahoo.com/v8/finance/chart/" + NetUtil.encodeUrl(ys), map, headers, 30000);
      // A non-success status is logged, and the empty list is returned.
      if (!response.isSuccessful()) {
        Util.log.warning("GoogleUtil::getHistoricalData() response code: " + response.getStatusCode() + " " + response.getMessage());
        return list;
      }
      // The response message is passed in the url slot, where parseBars2 uses it only in its log
      // text.
      list = parseBars2(response.getMessage(), response.getText(), inst, BarSize.getBarSize(1440), multiplier);
    }

    return list;
  }

  /**
   * Clamps the window to what the chart source is asked for: from the rounded-up current hour, 31
   * days back for 1-minute bars and 62 days otherwise. A window ending before that limit returns
   * an empty list, which also ends paging in getHistoricalData2. Every failure yields an empty
   * list.
   */
  private static List<Bar2> getIntradayBars(MWInstrument inst, int barSize, long start, long end, double multiplier) {
    long maxStartDate = Util.roundHourUp(ServiceManager.currentTime());
    if (barSize == 1)
      maxStartDate -= 2678400000L;
    else
      maxStartDate -= 5356800000L;

    if (end < maxStartDate)
      return new ArrayList<>();

    if (start < maxStartDate)
      start = maxStartDate;

    String symbol = getYahooSymbol(inst);

    BarSize bs = BarSize.getBarSize(Enums.BarSizeType.LINEAR, barSize);
    // The interval is the bar size plus "m" (5 gives "5m"); pre- and post-market rows are
    // requested.
    String url = "https://query1.finance.yahoo.com/v8/finance/chart/" + NetUtil.encodeUrl(symbol) +
            "?symbol=" + NetUtil.encodeUrl(symbol) +
            "&period1=" + (start / 1000) +
            "&period2=" + (end / 1000)
            + "&interval=" + barSize + "m"
            + "&includePrePost=true&events=" + NetUtil.encodeUrl("div|split|earn") + "&lang=en-US&region=US&corsDomain=finance.yahoo.com";
    System.err.println(url);
    Map<String, String> headers = new LinkedHashMap<>();
    String text = "";
    try {
      text = HttpUtil.get(url, headers, null);
      return parseBars2(url, text, inst, bs, multiplier);
    } catch (MWException mwe) {
      // Status 422 or 400 is treated as no data without logging; other MWExceptions are logged;
      // anything else prints the stack and the raw text.
      if (mwe.getCode() == 422 || mwe.getCode() == 400)
        return Collections.emptyList();
      Util.log.warning("GoogleUtil::getBars() " + Util.getMessage(mwe));
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println(text);
    }
    return Collections.emptyList();
  }

  /**
   * Reads chart.result[0].timestamp and the parallel open, high, low, close and volume arrays of
   * indicators.quote[0]. Any exception ends parsing and returns the bars gathered so far. A short
   * array is filled in by position: open falls back to the previous close, and the other values to
   * 0.
   */
  private static List<Bar2> parseBars2(String url, String text, MWInstrument inst, BarSize bs, double multiplier) {
    List<Bar2> list = new ArrayList<>();
    try {
      JSONObject parent = new JSONObject(text).obj("chart");
      // A non-empty "error" member is logged, and an empty list is returned.
      String err = parent.str("error");
      if (!Util.isEmpty(err)) {
        Util.log.warning("GoogleUtil::getHistoricalData() error: " + err + " url: " + url);
        return list;
      }
      JSONObject res = parent.getObjList("result").get(0);

      List<?> timestamps = res.getList("timestamp");
      JSONObject indicators = res.obj("indicators");
      JSONObject quote = indicators.getObjList("quote").get(0);
      List<?> opens = quote.getList("open");
      List<?> highs = quote.getList("high");
      List<?> lows = quote.getList("low");
      List<?> closes = quote.getList("close");
      List<?> volumes = quote.getList("volume");
      float prevClose = 0;
      // Daily handling is chosen by a 1440-minute interval, not by the bar size type.
      boolean daily = bs.getIntervalMinutes() == 1440;
      float open, high, low, close, volume;
      long time, lastTime = 0;

      for (int i = 0; i < timestamps.size(); i++) {
        time = Util.toLong(timestamps.get(i)) * 1000;

        open = i < opens.size() ? Util.toFloat(opens.get(i)) : prevClose;
        high = i < highs.size() ? Util.toFloat(highs.get(i)) : 0f;
        low = i < lows.size() ? Util.toFloat(lows.get(i)) : 0f;
        close = i < closes.size() ? Util.toFloat(closes.get(i)) : 0f;
        volume = i < volumes.size() ? Util.toFloat(volumes.get(i)) : 0f;

        // apply the symbol's scale multiplier
        open *= multiplier;
        high *= multiplier;
        low *= multiplier;
        close *= multiplier;

        // A skipped bar updates neither prevClose nor lastTime, so the next bar compares against
        // the last accepted one.
        if (!isWithinBounds(open, high, low, close)) {
          Util.log.warning("GoogleUtil::getBars() invalid bar! " + open + "," +  high + "," + low + "," + close);
          continue;
        }

        // A daily timestamp less than 12 hours (43200000 ms) after the previous one is moved to
        // exactly 24 hours after it. For example, previous L and current L+3h become L+86400000.
        // The first bar compares against 0 and is never moved.
        if (daily && time > lastTime) {
          if (time - lastTime < 43200000L) {
            // just fix it up to advance the day in this case
            Util.log.warning("GoogleUtil::parseBars() fixing bad daily bar: " + Util.formatMMDDYYYYHHMM(time) + " prev day: " + Util.formatMMDDYYYYHHMM(lastTime));
            time = lastTime + 86400000L;
          }
        }
        // A zero open takes the previous close, or this bar's own close when there is no previous
        // close yet.
        if (open == 0) {
          if (prevClose != 0)
            open = prevClose;
          else {
            // no previous close, fall back to this bar's close
            open = close;
          }
        }

        // A row whose high, low and close are all zero never adds a bar and leaves prevClose
        // unchanged.
        if ((high == 0 && low == 0 && close == 0)) {
          if (open == 0) {
            Util.log.warning("GoogleUtil::getBars() invalid bar! " + getYahooSymbol(inst) + " " + Util.formatMMDDYYYYHHMM(time) + " " + open + " " + high + " " + low + " " + close);
          } else {
            low = open;
            high = close = open;
          }
        } else {
          // Intraday sizes produce an OhlcBar at the timestamp. Daily sizes produce an
          // OpenInterestBar spanning the session found at the timestamp plus six hours. A null
          // from sanitize drops the bar.
          if (bs.isIntraday()) {
            OhlcBar b = new OhlcBar(bs, time, open, high, low, close, volume, 0, 0, 0, 0, 0, 0).sanitize(inst);
            if (b != null)
              list.add(b);
          } else {
            long start = inst.getStartOfDay(time + 21600000L, false);
            long end = inst.getEndOfDay(time + 21600000L, false);

            OhlcBar b = ((OhlcBar) new OpenInterestBar(bs, start, end, open, high, low, close, volume, 0, 0, 0, 0, 0, 0, 0, 0)).sanitize(inst);
            if (b != null)
              list.add(b);
          }
          // The close is recorded even when sanitize rejected the bar, so the next bar's zero open
          // can still use it.
          prevClose = close;
        }
        lastTime = time;
      }
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println(text);
    }

    return list;
  }

  /**
   * False for the GOOGLE exchange "MCE" or for any symbol ending in ".MX", ignoring case; true
   * otherwise.
   */
  public static boolean isGoogleSupported(MWInstrument inst) {
    return !Util.compare(inst.getExchange(ServiceType.GOOGLE), "MCE") && !inst.getSymbol().toUpperCase().endsWith(".MX");
  }

  /**
   * Filled in the static block; keys are IB-style index, currency-pair and share-class symbols,
   * and values are their Google forms.
   */
  private static Map<String, String> indexSymbolMap  = new HashMap<>();

  /**
   * "ROG" in CAD returns itself before the map is consulted; any other unknown symbol returns
   * null.
   */
  public static String getMappedSymbol(String symbol, String currency) {
    if (Util.compare(symbol, "ROG") && Util.compare(currency, "CAD"))
      return "ROG";
    return indexSymbolMap.get(symbol);
  }

  /**
   * Fixed listing exchanges keyed by symbol, used by getYahooExchange and getGoogleExchange.
   */
  private static Map<String, String>  exchangeMap  = new HashMap<>();

  /**
   * CAD gives "TSE", except "ROG", which gives "VTX". Otherwise the map entry is used, with "ASX"
   * as the default for AUD. An unknown symbol in another currency returns null.
   */
  public static String getYahooExchange(String sym, String currency) {
    if (Util.compare(currency, "CAD")) {
      if (Util.compare(sym, "ROG"))
        return "VTX";
      return "TSE";
    }
    String exch = exchangeMap.get(sym);
    // containsKey keeps an explicit map entry even for AUD; only unmapped AUD symbols default to
    // ASX.
    if (!exchangeMap.containsKey(sym) && Util.compare(currency, "AUD")) {
      exch = "ASX";
    }
    return exch;
  }

  private static Map<String, String> symbolAliases = new HashMap<>();
  private static Map<String, String> reverseSymbolAliases = new HashMap<>();

  /**
   * Reverse alias lookup: ".N225" gives "NI225". An unknown or empty alias returns the input
   * unchanged.
   */
  public static String toGoogleSymbol(String sym) {
    String alias = reverseSymbolAliases.get(sym);
    if (!Util.isEmpty(alias))
      return alias;
    return sym;
  }

  /**
   * Forward alias lookup: "NI225" gives ".N225". An unknown or empty alias returns the input
   * unchanged.
   */
  public static String toYahooSymbol(String sym) {
    String alias = symbolAliases.get(sym);
    if (!Util.isEmpty(alias))
      return alias;
    return sym;
  }

  /**
   * Works on the upper-cased symbol and exchange. Cash pairs lose their periods first, so
   * "AUD.USD" becomes "AUDUSD". A fixed table is checked in order and the first match wins; only
   * unmatched symbols reach the generic suffix rules.
   */
  private static String getYahooSymbol(MWInstrument inst) {
    final String[] NSE_INDICES = {"NIFTY", "NIFTY_50"};
    final String[] NSE_BANK_INDICES = {"BANKNIFTY", "NIFTY_BANK"};
    String sym = inst.getSymbol().toUpperCase();
    String exch = Util.toString(inst.getExchange()).toUpperCase();
    String s;

    if (inst.isCash()) {
      // Yahoo uses something like AUDUSD=X, so remove the period
      sym = Util.replace(sym, ".", "");
    }

    // The branches that return directly (".MX" and cash) skip the final space-to-dot replacement.
    if (Util.compare(sym, ".INX")) // always index
      s = "^GSPC";
    else if (sym.toUpperCase().endsWith(".MX"))
        return sym;
    else if (Util.compare(sym, "TSX"))
      s = "OSPTX.TO";
    else if (Util.compare(sym, "OMXS30"))
      s = "^OMX";
    else if (Util.compare(sym, "DAX"))
      s = "^GDAXI";
    else if (Util.compare(sym, "SP400"))
      s = "^SP400";
    else if (Util.compare(sym, "OMXH25"))
      s = "^OMXH25";
    else if (Util.compare(sym, "OMXC20"))
      s = "^OMXC20";
    else if (Util.compare(sym, "OMXTGI"))
      s = "^OMXTGI";
    else if (Util.compare(sym, "OMXSPI"))
      s = "^OMXSPI";
    else if (Util.compare(sym, "OMXHPI"))
      s = "^OMXHPI";
    else if (Util.compare(sym, "HSI"))
      s = "^HSI";
    else if (Util.compare(sym, "OSPTX"))
      s = "OSPTX.TO";
    else if (Util.compare(sym, "$INDU"))
      s = "INDU";
    else if (Util.compare(sym, "$SPX"))
      s = "^GSPC";
    else if (Util.compare(sym, "$COMPQ"))
      s = "^NDX";
    else if (Util.compare(sym, "$DJT"))
      s = "^DJT";
    else if (Util.compare(sym, ".DJI"))
      s = "^DJI";
    else if (Util.compare(sym, "DJU"))
      s = "^DJU";
    else if (Util.compare(sym, ".IXIC"))
      s = "^IXIC";
    else if (Util.compare(sym, "VXN"))
      s = "^VXN";
    else if (Util.compare(sym, "IRX"))
      s = "^IRX";
    else if (Util.compare(sym, "TNX"))
      s = "^TNX";
    else if (Util.compare(sym, "TYX"))
      s = "^TYX";
    else if (Util.compare(sym, "FVX"))
      s = "^FVX";
    else if (Util.compare(sym, "VIX"))
      s = "^VIX";
    else if (Util.compare(sym, "VXN"))
      s = "^VXN";
    else if (Util.compare(sym, "RUT"))
      s = "^RUT";
    else if (Util.compare(sym, "RUA"))
      s = "^RUA";
    else if (Util.compare(sym, "NDX"))
      s = "^NDX";
    else if (Util.compare(sym, "SOX"))
      s = "^SOX";
    else if (Util.in(sym, NSE_INDICES))
      s = "^NSEI";
    else if (Util.compare(sym, "PSE"))
      s = "^PSE";
    else if (Util.compare(sym, "PSE"))
      s = "^PSE";
    else if (Util.compare(sym, "IREDA"))
      s = "IREDA.BO";
    else if (Util.compare(sym, "506260"))
      s = "ANUHPHR.BO";
    else if (Util.compare(sym, "532742"))
      s = "PAUSHAKLTD.BO";
    else if (Util.compare(sym, "506687"))
      s = "TRANSPEK.BO";
    else if (Util.compare(sym, "BMRI:IDX"))
      s = "BMRI.JK";
    else if (Util.compare(sym, "522134"))
      s = "ARTSONEN.BO";
    else if (Util.compare(sym, "502873"))
      s = "HPCOTTON.BO";
    else if (Util.compare(sym, "506642"))
      s = "SADHNANIQ.BO";
    else if (Util.compare(sym, "531859"))
      s = "ORIRAIL.BO";
    else if (Util.compare(sym, "532626"))
      s = "POCL.BO";
    else if (Util.compare(sym, "505036"))
      s = "ACGL.BO";
    else if (Util.compare(sym, "523100"))
      s = "COSMOFE.BO";
    else if (Util.compare(sym, "526775"))
      s = "VALIANT.BO";
    else if (Util.compare(sym, "HINDUNILVR"))
      s = "HINDUNILVR-EQ.NS";
    else if (Util.in(sym, NSE_BANK_INDICES))
      s = "^NSEBANK";
    else if (Util.compare(sym, "QBTC.U"))
      s = "QBTC-U.TO";
    else if (Util.compare(sym, "SIL") && Util.compareIgnoreCase(inst.getExchange(), "CVE"))
      s = "SIL.V";
    else if (inst.isCash())
      return SymbolUtil.normalizeFxSymbol(sym) + "=X"; // AUDCHF=X
    else {
      // A leading dot becomes a caret; for example, ".FTSE" gives "^FTSE".
      if (sym.startsWith(".")) // index
        s = "^" + sym.substring(1);
      else {
        // Dots become dashes, so "BRK.B" gives "BRK-B". Indices and instruments without an
        // exchange get no suffix.
        s = Util.replace(sym, ".", "-");
        if (!inst.isIndex() && !Util.isEmpty(exch)) {
          // SMART is replaced by the primary exchange before the suffix checks. The checks are
          // independent ifs, but exch holds one value, so at most one suffix applies.
          if (Util.compare(exch, "SMART"))
            exch = inst.getPrimaryExchange();
          if (Util.compareIgnoreCase(exch, "TSE"))
            s = s + ".TO"; // stock,toronto
          if (Util.compareIgnoreCase(exch, "NSE"))
            s = s + ".NS"; // stock,india - nse
          if (Util.compareIgnoreCase(exch, "BSE"))
            s = s + ".BO"; // stock,india - bse
          if (Util.compareIgnoreCase(exch, "ASX")) // Australia
            s = s + ".AX"; // stock,australia
          if (Util.compareIgnoreCase(exch, "VTX")) // Swiss
            s = s + ".VX"; // stock swiss
          if (Util.compareIgnoreCase(exch, "SWF")) // Swiss
            s = s + ".VX"; // stock swiss
          if (Util.compareIgnoreCase(exch, "MCE"))
            s = s + ".MC"; // stock spanish
          if (Util.compareIgnoreCase(exch, "LON"))
            s = s + ".L";
          if (Util.compareIgnoreCase(exch, "FRA"))
            s = s + ".F";
          if (Util.compareIgnoreCase(exch, "PINK"))
            s = s + ".PK";
          if (Util.compareIgnoreCase(exch, "SGX"))
            s = s + ".SI";
          if (Util.compareIgnoreCase(exch, "ETR"))
            s = s + ".DE";
          if (Util.compareIgnoreCase(exch, "HKG"))
            s = s + ".HK";
          if (Util.compareIgnoreCase(exch, "CVE"))
            s = s + ".V";
          if (Util.compareIgnoreCase(exch, "BMV"))
            s = s + ".MX";
          if (Util.compareIgnoreCase(exch, "CNSX"))
            s = s + ".CN";
          if (Util.compareIgnoreCase(exch, "STO"))
            s += ".ST";
          if (Util.compareIgnoreCase(exch, "IDX"))
            s += ".JK";
          if (Util.compareIgnoreCase(exch, "TADAWUL")) {
            // On TADAWUL, names in this list get a caret before ".SR", so "TASI" gives "^TASI.SR";
            // any other name only gets ".SR".
            final String[] SAU_INDICES = { "TASI", "TPBI", "TISI", "THEI", "TMTI", "TFSI", "NOMUC", "TRMI", "TBNI", "TRLI", "TTNI", "TMDI",
                    "TCSI", "TDFI", "TCPI", "TRTI", "TCGI", "TENI", "TFBI", "TDAI", "TTSI", "TUTI" };
            if (Util.in(s, SAU_INDICES))
              s = "^" + s;
            s += ".SR";
          }
        }
      }
    }
    // Spaces become dots last; for example, "BRK B" with no exchange gives "BRK.B".
    s = Util.replace(s, " ", ".");
    return s;
  }

  /**
   * 10 for the four listed yield symbols and 1 otherwise; parseBars2 applies it to open, high, low
   * and close but not to volume.
   */
  private static double getYahooMultiplier(String ys) {
    double multiplier = 1;
    switch (ys) {
      case "^IRX", "^TNX", "^TYX", "^FVX":
        multiplier = 10;
        break;
      default:
        break;
    }
    return multiplier;
  }

  /**
   * Process-wide flag, set through checkRateLimit or setRateLimited, read by getLatestBar, and
   * reset only by clearRateLimit.
   */
  private static boolean rateLimited = false;

  public static boolean isRateLimited() {
    return rateLimited;
  }

  public static boolean checkRateLimit(MWException e) {
    String msg = Util.getMessage(e);
    // Both conditions are needed: status 503 and a message that contains the service's block-page
    // address after its first character, because indexOf must be above 0.
    if (e.getCode() == HttpsURLConnection.HTTP_UNAVAILABLE && msg.indexOf("http://www.google.com/sorry/") > 0) {
      setRateLimited();
      return true;
    }
    return false;
  }

  public static void clearRateLimit() {
    rateLimited = false;
  }

  /**
   * Calling this again while already limited changes nothing.
   */
  public static void setRateLimited() {
    if (rateLimited)
      return;
    rateLimited = true;
  }

  /**
   * Returns "" for null and "NYSEMKT" for AMEX. IB instruments go through the CAD rules, then the
   * exchange map, then the primary exchange when routed through SMART. NYSE listings of a few
   * fixed funds return "NYSEARCA". Everything else returns the instrument's own exchange.
   */
  public static String getGoogleExchange(MWInstrument inst) {
    if (inst == null)
      return "";
    if (Util.compare(inst.getExchange(), "AMEX"))
      return "NYSEMKT";
    String sym = inst.getSymbol();
    if (inst.isIB()) {
      if (Util.compare(inst.getCurrency(), "CAD")) {
        if (Util.compare(inst.getSymbol(), "ROG"))
          return "VTX";
        if (Util.compare(inst.getSymbol(), "GMA"))
          return "CVE";
        if (Util.compare(inst.getSymbol(), "SSP"))
          return "CVE";
        return "TSE";
      }
      String temp = exchangeMap.get(sym);
      if (!Util.isEmpty(temp))
        return temp;
      if (Util.compare(inst.getExchange(), "SMART") && !Util.isEmpty(inst.getPrimaryExchange()))
        return inst.getPrimaryExchange();
    }
    if (Util.compareIgnoreCase(inst.getExchange(), "NYSE")) {
      // The fund list is matched against the upper-cased search symbol, so aliases and mapped
      // symbols are compared in their Google form.
      String s = getSearchSymbol(inst);
      if (!Util.isEmpty(s)) {
        s = s.toUpperCase();
        if (Util.in(s, new String[]{"SPY", "FAS", "DIA", "GLD", "SLV", "XLE"}))
          return "NYSEARCA";
      }
    }
    return inst.getExchange();
  }

  static {
    // The static block comes after the field initializers above, so the maps already exist when
    // these entries are added.
    indexSymbolMap.put("SPX", ".INX");
    indexSymbolMap.put("COMP", ".IXIC");
    indexSymbolMap.put("NDS", ".NDX");
    indexSymbolMap.put("NDX", ".NDX");
    indexSymbolMap.put("INDU", ".DJI");
    indexSymbolMap.put("DAX", "^GDAXI");
    indexSymbolMap.put("DJT", "DMT.X");
    indexSymbolMap.put("N225EU", "NI225");
    indexSymbolMap.put("TSX", "OSPTX");
    indexSymbolMap.put("FSX", "UKX");

    // Dotted IB currency pairs map to the undotted form.
    indexSymbolMap.put("USD.AUD", "USDAUD");
    indexSymbolMap.put("USD.CAD", "USDCAD");
    indexSymbolMap.put("USD.EUR", "USDEUR");
    indexSymbolMap.put("USD.JPY", "USDJPY");
    indexSymbolMap.put("USD.CHF", "USDCHF");
    indexSymbolMap.put("USD.GBP", "USDGBP");
    indexSymbolMap.put("USD.NOK", "USDNOK");
    indexSymbolMap.put("USD.DKK", "USDDKK");
    indexSymbolMap.put("USD.MXN", "USDMXN");

    indexSymbolMap.put("GBP.USD", "GBPUSD");
    indexSymbolMap.put("GBP.JPY", "GBPJPY");
    indexSymbolMap.put("GBP.CAD", "GBPCAD");
    indexSymbolMap.put("GBP.NZD", "GBPNZD");
    indexSymbolMap.put("GBP.AUD", "GBPAUD");
    indexSymbolMap.put("GBP.CHF", "GBPCHF");

    indexSymbolMap.put("EUR.AUD", "EURAUD");
    indexSymbolMap.put("EUR.USD", "EURUSD");
    indexSymbolMap.put("EUR.JPY", "EURJPY");
    indexSymbolMap.put("EUR.GBP", "EURGBP");
    indexSymbolMap.put("EUR.CHF", "EURCHF");
    indexSymbolMap.put("EUR.NZD", "EURNZD");
    indexSymbolMap.put("EUR.NOK", "EURNOK");
    indexSymbolMap.put("EUR.DKK", "EURDKK");
    indexSymbolMap.put("EUR.CAD", "EURCAD");

    indexSymbolMap.put("USD.INR", "USDINR");
    indexSymbolMap.put("EUR.INR", "EURINR");
    indexSymbolMap.put("GBP.INR", "GBPINR");
    indexSymbolMap.put("JPY.INR", "JPYINR");


    // Space-separated share classes map to the dotted form.
    indexSymbolMap.put("BRK A", "BRK.A");
    indexSymbolMap.put("BRK B", "BRK.B");

    // add some static exchanges
    exchangeMap.put("AXP", "NYSE");
    exchangeMap.put("BAC", "NYSE");
    exchangeMap.put("USB", "NYSE");
    exchangeMap.put("BRK.A", "NYSE");
    exchangeMap.put("BRK.B", "NYSE");
    exchangeMap.put("IBM", "NYSE");
    exchangeMap.put("HPQ", "NYSE");
    exchangeMap.put("WMT", "NYSE");
    exchangeMap.put("JCP", "NYSE");
    exchangeMap.put("DIS", "NYSE");
    exchangeMap.put("GE", "NYSE");
    exchangeMap.put("MCD", "NYSE");
    exchangeMap.put("GS", "NYSE");
    exchangeMap.put("C", "NYSE");
    exchangeMap.put("F", "NYSE");
    exchangeMap.put("TM", "NYSE");
    exchangeMap.put("HMC", "NYSE");
    exchangeMap.put("MAN", "NYSE");
    exchangeMap.put("PVG", "NYSE");

    exchangeMap.put("AAPL", "NASDAQ");
    exchangeMap.put("MSFT", "NASDAQ");
    exchangeMap.put("ORCL", "NASDAQ");
    exchangeMap.put("EBAY", "NASDAQ");
    exchangeMap.put("GOOG", "NASDAQ");
    exchangeMap.put("CSCO", "NASDAQ");
    exchangeMap.put("INTC", "NASDAQ");
    exchangeMap.put("DELL", "NASDAQ");
    exchangeMap.put("YHOO", "NASDAQ");
    exchangeMap.put("AMZN", "NASDAQ");
    exchangeMap.put("QQQ", "NASDAQ");

    // Each alias is recorded in both directions through addSymbolAlias.
    addSymbolAlias("NI225", ".N225");
    addSymbolAlias("UKX", ".FTSE");
    addSymbolAlias("TAIEX", ".TWII");
    addSymbolAlias("NIFTY", ".NSEI");
    addSymbolAlias("OSPTX", ".GSPTSE");
  }
}
