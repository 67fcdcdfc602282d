package com.melsanex.platform.service.rithmic;

import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.common.Enums$OptionType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.ListResult;
import com.melsanex.platform.service.connection.MarketDataRequest2;
import com.melsanex.platform.service.connection.ServiceDelegate;
import com.melsanex.platform.service.rithmic.rti.RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.rti.RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder;
import com.melsanex.platform.service.rithmic.rti.RequestTimeBarReplayOuterClass$RequestTimeBarReplay;
import com.melsanex.platform.service.rithmic.rti.RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType;
import com.melsanex.platform.service.rithmic.rti.RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction;
import com.melsanex.platform.service.rithmic.rti.RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying;
import instrument.Instrument2;
import gfx.tick.BarData;
import gfx.tick.MarketTick;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

public class RithmicDelegate extends ServiceDelegate {
  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String COLO75_URL = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";

  private WebSocket primarySocket, marketDataSocket;
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  private Map<String, FutureGroup> instrumentRequests = Collections.synchronizedMap(new HashMap<>());
  private Map<String, FutureGroup> underlyingKeysCompleters = Collections.synchronizedMap(new HashMap<>());
  private Map<Integer, FutureGroup> barRequests = Collections.synchronizedMap(new HashMap<>());
  private Map<Integer, FutureGroup> tickBarReplayCompleters = Collections.synchronizedMap(new HashMap<>());
  private Map<Integer, MWInstrument> instrumentsById = Collections.synchronizedMap(new HashMap<>());

  private DateFormat dateFormat;

  @Override
  public ListResult lookupOptions(String baseSymbol, Enums$InstrumentType type, String exchange, Enums$OptionType optionType, Long expiry, Double strike, boolean includeExpired) {
    String symbol = baseSymbol;
    ArrayList<String> exchanges = new ArrayList<>();
    if (!CommonUtils.isNullOrEmpty(exchange)) exchanges.add(exchange);

    ArrayList<String> expirations = new ArrayList<>();
    if (expiry != null && expiry != 0)
      expirations.add(formatDate(expiry, dateFormat));

    // With no exchange given, the first query asks only by underlying and returns the exchanges
    // that list it; when none come back the result is empty.
    if (exchanges.isEmpty()) {
      RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder req = RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.newBuilder()
          .setTemplateId(102)
          .setUnderlyingSymbol(symbol.toUpperCase());
      String id = ""+nextRequestId();
      req.addUserMsg(id);
      var future = new FutureGroup();
      underlyingKeysCompleters.put(id, future);
      sendMessage(marketDataSocket, req.build());
      List result = awaitList(future);
      if (CommonUtils.isEmpty(result))
        return new ListResult();
      exchanges.addAll(result);
    }

    // With no expiry given, each exchange is asked for its expirations; all results are merged, so
    // chains are loaded for every exchange and expiration pair.
    if (expirations.isEmpty()) {
      for (String exch : exchanges) {
        RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder req = RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.newBuilder()
            .setTemplateId(102)
            .setUnderlyingSymbol(symbol.toUpperCase())
            .setExchange(exch);
        String id = ""+nextRequestId();
        req.addUserMsg(id);
        var future = new FutureGroup();
        underlyingKeysCompleters.put(id, future);
        sendMessage(marketDataSocket, req.build());
        List result = awaitList(future);
        expirations.addAll(result);
      }
    }

    if (CommonUtils.isEmpty(expirations))
      return new ListResult();

    List<Instrument2> instruments = new ArrayList<>();
    for (String exch : exchanges) {
      for (String expir : expirations) {
        instruments.addAll(loadOptionChain(symbol, exch, expir));
      }
    }

    List<Instrument2> result = new ArrayList<>();
    for (Instrument2 inst : instruments) {
      if (!includeExpired && inst.isExpired()) continue;
      if (optionType != null && inst.getOptionType() != optionType) continue;
      // A null or zero strike means any strike; otherwise the strike must match exactly.
      if (strike != null && strike != 0 && strike != inst.getStrikePrice()) continue;
      result.add(inst);
    }
    return new ListResult(result);
  }

  /**
   * Returns only option instruments. Entries with no symbol and non-option types are skipped, and
   * any failure is printed and gives back whatever was collected before it.
   */
  List<Instrument2> loadOptionChain(String symbol, String exchange, String expir) {
    RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder req = RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.newBuilder()
        .setTemplateId(102)
        .setUnderlyingSymbol(symbol.toUpperCase())
        .setExchange(exchange)
        .setExpirationDate(expir);
    List<Instrument2> result = new ArrayList<>();
    String id = ""+nextRequestId();
    req.addUserMsg(id);
    try {
      FutureGroup it = new FutureGroup();
      instrumentRequests.put(id, it);
      sendMessage(marketDataSocket, req.build());
      for (GeneratedMessageLite obj : (List<GeneratedMessageLite>) awaitList(it)) {
        if (obj instanceof ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying rsp) {
          if (CommonUtils.isNullOrEmpty(rsp.getSymbol()))
            continue;
          Enums$InstrumentType type = Enums$InstrumentType.FUTURE;
          // Spaces become underscores before matching, so a value like "future option" maps to
          // FUTURE_OPTION; an unknown value stays FUTURE and is then dropped as a non-option.
          switch (CommonUtils.replace(rsp.getInstrumentType().toUpperCase(), " ", "_")) {
            case "EQUITY" -> type = Enums$InstrumentType.STOCK;
            case "EQUITY_STRATEGY" -> type = Enums$InstrumentType.EQUITY_STRATEGY;
            case "FUTURE" -> type = Enums$InstrumentType.FUTURE;
            case "FUTURE_OPTION" -> type = Enums$InstrumentType.FUTURE_OPTION;
            case "FUTURE_STRATEGY" -> type = Enums$InstrumentType.FUTURE_STRATEGY;
            case "INDEX" -> type = Enums$InstrumentType.INDEX;
            case "INDEX_OPTION" -> type = Enums$InstrumentType.INDEX_OPTION;
            case "SPREAD" -> type = Enums$InstrumentType.SPREAD;
            case "SYNTHETIC" -> type = Enums$InstrumentType.SYNTHETIC;
            default -> System.err.println("Unhandled type: " + rsp.getInstrumentType());
          }
          if (!type.isOption()) continue;

          double strike = rsp.getStrikePrice();
          String pcInd = rsp.getPutCallIndicator();
          long expiry = parseTimeMillis(rsp.getExpirationDate(), dateFormat);
          // Any indicator starting with P, in any case, is a put; everything else, including an
          // empty value, becomes a call.
          Enums$OptionType optType = pcInd.toUpperCase().startsWith("P") ? Enums$OptionType.PUT : Enums$OptionType.CALL;
          var inst = new Instrument2(type, rsp.getSymbol(), null, rsp.getCurrency(),
              baseSymbol(rsp.getExchange()), SymbolUtil.getMinTick(rsp.getSymbol(), type));
          // The expiry is set only when the parsed date is positive.
          if (expiry > 0)
            inst.setExpiry(new Date(expiry));
          if (!CommonUtils.isNullOrEmpty(rsp.getProductCode())) {
            inst.setProductCode(rsp.getProductCode());
          }
          inst.setOptionType(optType);
          inst.setStrikePrice(strike);
          result.add(inst);
        }
        else System.err.println("unexpected message: " + obj);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  @Override
  public BarHistoryResult getBars3(MarketDataRequest2 mdr, long startTime, long endTime) {
    long currentTime = currentTime();
    // An end in the future is clamped to the current minute plus five minutes (300000 ms).
    if (endTime > currentTime) endTime = CommonUtils.floorToMinute(currentTime) + 300000L;
    BarSize barSize = mdr.getBarSize();
    Instrument2 inst = mdr.getInstrument();
    // Intraday requests ending more than 16070400000 ms (186 days) ago return an empty result
    // without a request.
    if (barSize.isIntraday() && endTime < currentTime - 16070400000l) {
      CommonUtils.LOG.warning("RWSDelegate::getBars() intraday request beyond 6 months. Returning no data");
      return new BarHistoryResult(new ArrayList<>());
    }
    int interval = barSize.getIntervalMinutes();
    boolean daily = interval == 1440;
    long end = endTime;
    int numReqs = 0, reqId = nextRequestId();
    List<BarData> result = new ArrayList<>();
    MWInstrument inst2 = MWInstrument.byKey(inst.getKey());
    // Stored under the request id; the map is otherwise unused in this method.
    instrumentsById.put(reqId, inst2);
    // At most 50 windows per call, so a server that keeps returning data cannot loop forever.
    while (end > startTime && numReqs < 50) { //safety;
      // Checked on every pass so the request can stop while paging and still return the bars
      // collected so far.
      if (mdr.isHistorical()) return new BarHistoryResult(result);
      numReqs++;
      long start = startTime;
      // One-minute requests are capped at a seven-day window (604800000 ms); longer ranges are
      // covered by further passes of the outer loop.
      if (interval == 1 && end - start > 604800000L)
        start = end - 604800000L;
      List<BarData> data = new ArrayList<>();
      // Up to two attempts per window; the 5 s pause before the retry applies only to intraday
      // sizes, so daily retries at once.
      for (int i = 0; i < 2; i++) {
        var future = new FutureGroup();
        // The same reqId is reused for every window and attempt, so the map entry is replaced each
        // time and only the newest future gets completed.
        barRequests.put(reqId, future);
        long s = start, e = end;
        // Daily bars are requested by a date index from formatDate; intraday bars by epoch
        // seconds. Both are cast to int for the request.
        long startIndex =daily? CommonUtils.toIndex(formatDate(s, dateFormat)):s/1000;
        long endIndex = daily?CommonUtils.toIndex(formatDate(e, dateFormat)):e/1000;
        CommonUtils.LOG.info("RWSDelegate::reqBars(%d) %s %d %s - %s".formatted(i, inst.getKey(), interval, CommonUtils.formatTime(start), CommonUtils.formatTime(end)));
        var req = RequestTimeBarReplayOuterClass$RequestTimeBarReplay.newBuilder()
            .setTemplateId(202)
            .addUserMsg(""+reqId)
            .setSymbol(inst.getSymbol())
            .setExchange(displaySymbol(inst.getExchange()))
            .setBarType(daily?RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.DAILY_BAR:RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.MINUTE_BAR)
            .setBarTypePeriod(1)
            .setStartIndex((int)startIndex)
            .setFinishIndex((int)endIndex)
            .setDirection(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction.LAST)
            .setTimeOrder(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder.FORWARDS)
            .build();
        sendMessage(primarySocket, req);

        try {
          // Waits up to 300000 ms (5 minutes) for the reply; a timeout or other failure ends the
          // whole request with E_DATA_TIMEOUT and drops the bars already collected.
          data = (List)future.getResultFuture().get(300000L, TimeUnit.MILLISECONDS);
          if (!CommonUtils.isNullOrEmpty(future.getError()))
            return new BarHistoryResult(future.getError());
          if (!CommonUtils.isEmpty(data)) {
            // Earlier windows are fetched later, so each chunk is inserted at the front to keep
            // bars in ascending order.
            result.addAll(0, data);
            break;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          CommonUtils.LOG.info("RWSDelegate::reqBars(%d) %s %d %s - %s timed out!".formatted(i, inst.getKey(), interval, CommonUtils.formatTime(start), CommonUtils.formatTime(end)));
          return new BarHistoryResult("E_DATA_TIMEOUT", "Timeout Loading Historical Bars");
        }

        // Nothing received: retry only if the range may fall within trading hours
        if (inst2 == null || inst2.isInsideTradingHours(startTime, false) || inst2.isInsideTradingHours(endTime, false)) {
          if (i < 1 && interval<1440)
              CommonUtils.sleepQuietly(5000L);
        }
        else break;
      }

      // Pages backwards: the next request ends at the earliest bar just received. If that bar
      // starts exactly at end, the window gave nothing older and the loop stops.
      if (!CommonUtils.isEmpty(data) && ((BarData) CommonUtils.getFirst(data)).getStartTime() != end) {
        end = ((BarData) CommonUtils.getFirst(data)).getStartTime();
        // Stops when less than one bar interval is left, e.g. interval 5 leaves under 300000 ms,
        // so no request is made for a range too small to hold a bar.
        if (end - startTime < interval * 60000L)
          break; // Made too small of steps, likely nothing here
        continue;
      }
      break;
    }

    if (!result.isEmpty())
      CommonUtils.LOG.info("RWSDelegate::getBars() returning historical data: %s %s - %s bars: %d %s - %s!".formatted(inst.getKey(), CommonUtils.formatTime(startTime), CommonUtils.formatTime(endTime), result.size(), CommonUtils.formatTime(result.get(0).getStartTime()), CommonUtils.formatTime(((BarData) CommonUtils.getLast(result)).getStartTime())));
    return new BarHistoryResult(result);
  }

  @Override
  public HistoricalDataResult getTimeAndSales3(MarketDataRequest2 mdr, long startTime, long endTime) {
    long currentTime = currentTime();
    if (endTime > currentTime) endTime = CommonUtils.floorToMinute(currentTime) + 300000L;
    // Tick requests ending more than 1296000000 ms (15 days) ago return an empty result without a
    // request.
    if (endTime < currentTime - 1296000000L) {
      CommonUtils.LOG.warning("RWSDelegate::getTimeAndSales() request beyond 3 months. Returning no data");
      return new HistoricalDataResult(new ArrayList<>());
    }
    Instrument2 inst = mdr.getInstrument();
    long start, end = endTime;
    int numReqs = 0, reqId = nextRequestId();
    List<MarketTick> result = new ArrayList<>(), data = new ArrayList<>();
    MWInstrument inst2 = MWInstrument.byKey(inst.getKey());
    instrumentsById.put(reqId, inst2);
    int closedRetries = 0;
    while (end > startTime && numReqs < 1000) { //safety;
      numReqs++;
      start = startTime;
      // Each tick request covers at most one day (86400000 ms); the outer loop walks backwards day
      // by day, for at most 1000 windows.
      if (end - start > 86400000L)
        start = end - 86400000L;
      if (mdr.isHistorical()) return new HistoricalDataResult(result);
      // Up to three attempts per window, with a 5 s pause between them while the window may be in
      // trading hours; after a closed window it stops at once.
      for (int i = 0; i < 3; i++) {
        var future = new FutureGroup();
        tickBarReplayCompleters.put(reqId, future);
        long s = start, e = end;
        CommonUtils.LOG.info("RWSDelegate::reqTimeAndSales(%d) %s %s - %s".formatted(i, inst.getKey(), CommonUtils.formatTime(start), CommonUtils.formatTime(end)));
        var req = RequestTickBarReplayOuterClass$RequestTickBarReplay.newBuilder()
            .setTemplateId(206)
            .addUserMsg(""+reqId)
            .setSymbol(inst.getSymbol())
            .setExchange(displaySymbol(inst.getExchange()))
            .setBarType(RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType.TICK_BAR)
            .setBarSubType(RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType.REGULAR)
            .setBarTypeSpecifier("1")
            .setStartIndex((int)(s / 1000))
            .setFinishIndex((int)(e / 1000))
            .setDirection(RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction.LAST)
            .setTimeOrder(RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder.FORWARDS)
            .build();
        sendMessage(primarySocket, req);

        try {
          // Any failure waiting, including the 5-minute timeout, ends the call with E_DATA_TIMEOUT
          // and discards the ticks collected so far.
          data = (List)future.getResultFuture().get(300000L, TimeUnit.MILLISECONDS);
          if (!CommonUtils.isNullOrEmpty(future.getError()))
            return new HistoricalDataResult(future.getError());
          if (!CommonUtils.isEmpty(data)) {
            // Chunks arrive newest-window-last, so each is prepended to keep result in ascending
            // time order; trimming against result keeps a second already present from being added
            // twice at the seam.
            result.addAll(0, trimToFirstSecond(data, result));
            break;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          CommonUtils.LOG.info("RWSDelegate::reqTimeAndSales(%d) %s %s - %s timed out!".formatted(i, inst.getKey(), CommonUtils.formatTime(start), CommonUtils.formatTime(end)));
          return new HistoricalDataResult("E_DATA_TIMEOUT", "Timeout Loading Historical Time And Sales");
        }

        // Nothing received: retry only if the range may fall within trading hours
        if (inst2 == null || inst2.isInsideTradingHours(start, false) || inst2.isInsideTradingHours(end, false)) {
          if (i < 2)
            CommonUtils.sleepQuietly(5000L);
        }
        else break;
      }

      if (CommonUtils.isEmpty(data)) {
        // An empty chunk inside the range may be a closed session, so up to three empty one-day
        // windows in a row are skipped by moving end back to this chunk's start; any non-empty
        // chunk resets the count.
        if (start > startTime && ++closedRetries <= 3) {
          end = start;
          continue;
        }
        break;
      }
      else closedRetries = 0;

      // A first tick stamped exactly at end means this window gave no earlier data, so paging
      // stops.
      if (((MarketTick) CommonUtils.getFirst(data)).getTime() == end)
        break;


      long timeToTest = ((MarketTick) CommonUtils.getFirst(data)).getTime();
      // Only whole seconds go into the request, so a first tick in the same second as end would
      // send the same range again; stepping end back 1000 ms moves the window by at least one
      // second.
      if (timeToTest / 1000 >= end / 1000) end -= 1000; // step back a second so the loop cannot stall on the same second
      else end = timeToTest;
    }
    if (result.isEmpty()) {
      CommonUtils.LOG.info("RWSDelegate::reqTimeAndSales() returning historical time and sales data: %s %s - %s no results".formatted(inst.getKey(), CommonUtils.formatTime(startTime), CommonUtils.formatTime(endTime)));
    } else {
      CommonUtils.LOG.info("RWSDelegate::reqTimeAndSales() returning historical time and sales data: %s %s - %s ticks: %d %s - %s!".formatted(inst.getKey(), CommonUtils.formatTime(startTime), CommonUtils.formatTime(endTime), result.size(), CommonUtils.formatTime(result.get(0).getTime()), CommonUtils.formatTime(((MarketTick) CommonUtils.getLast(result)).getTime())));
    }
    return new HistoricalDataResult(result);
  }

}
