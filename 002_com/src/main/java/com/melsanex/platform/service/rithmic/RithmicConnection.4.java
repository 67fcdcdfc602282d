package com.melsanex.platform.service.rithmic;

import app.bars.Bar2;
import app.bars.TickData;
import app.trade.InstrumentInfo;
import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultCollector;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.rithmic.protocol.RequestGetInstrumentByUnderlyingOuterClass.RequestGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass.RequestTickBarReplay;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass.RequestTimeBarReplay;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass.RequestTimeBarReplay.BarType;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass.RequestTimeBarReplay.Direction;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass.RequestTimeBarReplay.TimeOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponseGetInstrumentByUnderlyingOuterClass.ResponseGetInstrumentByUnderlying;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

/**
 * Delegate that serves option lookups, bars and ticks over two WebSocket connections. Each request
 * takes a counter-based id as its user message, and replies are matched back through a
 * ResultCollector stored under that id.
 */
public class RithmicConnection extends ServiceDelegate {
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String COLO_URL = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";

  private WebSocket historyPlantSocket, marketDataSocket;
  private Map instrumentCallbacks = Collections.synchronizedMap(new HashMap());
  private Map accountFutures = Collections.synchronizedMap(new HashMap());
  private Map accountSubscriptions = Collections.synchronizedMap(new HashMap());
  private Map orderSubscriptions = Collections.synchronizedMap(new HashMap());
  private Map instrumentsById = Collections.synchronizedMap(new HashMap());

  private DateFormat dateFormat;
  /**
   * Incremented without synchronization; each request reads and bumps it once to get its id.
   */
  private int requestCounter = 0;

  /**
   * Works in up to three rounds. It finds exchanges for the product when none is given, then
   * expiration dates per exchange when no expiry is given, then loads one chain per exchange/date
   * pair. For example, 2 exchanges and 6 dates send 12 chain loads.
   */
  @Override
  public ListResponse findOptions(String product, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expiryTime, Double strike, boolean showExpired) {
    List<String> exchanges = new ArrayList<>();
    if (!Util.isEmpty(exchange)) {
      exchanges.add(exchange);
    }
    List<String> expirationDates = new ArrayList<>();
    // A zero expiry counts as absent, the same as null.
    if (expiryTime != null && expiryTime != 0L) {
      expirationDates.add(formatDate(expiryTime, dateFormat));
    }

    if (exchanges.isEmpty()) {
      RequestGetInstrumentByUnderlying.Builder b = RequestGetInstrumentByUnderlying.newBuilder().setTemplateId(102).setUnderlyingSymbol(product.toUpperCase());

      String reqId = requestCounter++ + "";
      b.addUserMsg(reqId);

      ResultCollector c = new ResultCollector();
      // The collector is registered before sending so a fast reply always finds it.
      accountFutures.put(reqId, c);
      sendMessage(marketDataSocket, b.build());
      List response = awaitList(c);
      // No exchanges found means no options, so the chain requests are skipped.
      if (Util.isEmpty(response)) {
        return new ListResponse();
      }
      exchanges.addAll(response);
    }
    if (expirationDates.isEmpty()) {
      for (String exchange0 : exchanges) {
        RequestGetInstrumentByUnderlying.Builder b = RequestGetInstrumentByUnderlying.newBuilder().setTemplateId(102).setUnderlyingSymbol(product.toUpperCase()).setExchange(exchange0);

        String reqId = requestCounter++ + "";
        b.addUserMsg(reqId);

        ResultCollector c = new ResultCollector();
        accountFutures.put(reqId, c);
        sendMessage(marketDataSocket, b.build());
        List response = awaitList(c);
        expirationDates.addAll(response);
      }
    }

    if (Util.isEmpty(expirationDates)) {
      return new ListResponse();
    }

    List<InstrumentInfo> options = new ArrayList<>();
    for (String exchange0 : exchanges) {
      for (String date : expirationDates) {
        options.addAll(loadOptionChain(product, exchange0, date));
      }
    }

    List findResults = new ArrayList();
    for (InstrumentInfo optionContract : options) {
      // Filters are applied after loading. A null or zero strike matches any strike; otherwise the
      // strike must equal the returned value exactly.
      if (!showExpired && optionContract.isExpired()) continue;
      if (optionType != null && optionContract.getOptionType() != optionType) continue;
      if (strike != null && strike != 0.0 && strike != optionContract.getStrikePrice()) continue;
      findResults.add(optionContract);
    }
    return new ListResponse(findResults);
  }

  /**
   * Loads one option chain. Any exception is printed and the entries parsed so far are returned,
   * so a failure yields a partial or empty list rather than an error.
   */
  List loadOptionChain(String product, String exchange, String expirationDate) {
    RequestGetInstrumentByUnderlying.Builder b = RequestGetInstrumentByUnderlying.newBuilder().setTemplateId(102).setUnderlyingSymbol(product.toUpperCase()).setExchange(exchange).setExpirationDate(expirationDate);

    List options = new ArrayList();
    String reqId = requestCounter++ + "";
    b.addUserMsg(reqId);
    try {
      ResultCollector c = new ResultCollector();
      instrumentCallbacks.put(reqId, c);
      sendMessage(marketDataSocket, b.build());
      List<GeneratedMessageLite> response = awaitList(c);

      for (GeneratedMessageLite message : response) {
        if (message instanceof ResponseGetInstrumentByUnderlying) {
          ResponseGetInstrumentByUnderlying resp = (ResponseGetInstrumentByUnderlying) message;

          if (Util.isEmpty(resp.getSymbol())) continue;

          // Unrecognised type strings are logged and keep this FUTURE default, so the isOption
          // check below filters them.
          Enums.InstrumentType type = Enums.InstrumentType.FUTURE;
          // Spaces become underscores, so "future option" matches FUTURE_OPTION.
          switch (Util.replace(resp.getInstrumentType().toUpperCase(), " ", "_")) {
          case "FUTURE":
            type = Enums.InstrumentType.FUTURE;
            break;
          case "FUTURE_STRATEGY":
            type = Enums.InstrumentType.FUTURE_STRATEGY;
            break;
          case "EQUITY_STRATEGY":
            type = Enums.InstrumentType.EQUITY_STRATEGY;
            break;
          case "EQUITY":
            type = Enums.InstrumentType.STOCK;
            break;
          case "INDEX":
            type = Enums.InstrumentType.INDEX;
            break;
          case "SPREAD":
            type = Enums.InstrumentType.SPREAD;
            break;
          case "FUTURE_OPTION":
            type = Enums.InstrumentType.FUTURE_OPTION;
            break;
          case "INDEX_OPTION":
            type = Enums.InstrumentType.INDEX_OPTION;
            break;
          case "SYNTHETIC":
            type = Enums.InstrumentType.SYNTHETIC;
            break;
          default:
            System.err.println("Unhandled type: " + resp.getInstrumentType());
          }
          if (!type.isOption()) continue;

          double strike = resp.getStrikePrice();
          String callPut = resp.getPutCallIndicator();
          long expiryTime = parseTime(resp.getExpirationDate(), dateFormat);
          // Any indicator not starting with P, including an empty one, becomes CALL.
          Enums.OptionType optionType = callPut.toUpperCase().startsWith("P") ? Enums.OptionType.PUT : Enums.OptionType.CALL;

          InstrumentInfo ii = new InstrumentInfo(type, resp.getSymbol(), null, resp.getCurrency(), stripContractSuffix(resp.getExchange()), SymbolUtil.getMinTick(resp.getSymbol(), type));
          // A non-positive parsed expiry leaves the expiry date unset.
          if (expiryTime > 0) ii.setExpiryDate(new Date(expiryTime));
          if (!Util.isEmpty(resp.getProductCode())) ii.setUnderlying(resp.getProductCode());
          ii.setOptionType(optionType);
          ii.setStrikePrice(strike);
          options.add(ii);
        } else {
          System.err.println("unexpected message: " + message);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return options;
  }

  /**
   * Pages backwards from endTime in up to 50 windows and prepends each window's bars, so the list
   * stays in ascending time order. Only the interval in minutes is used. The daily flag is
   * recomputed from it, overriding the argument, and every request asks for period 1 of minute or
   * daily bars.
   */
  @Override
  public ServiceListResult getBars4(InstrumentInfo info, BarSize reqSize, long startTime, long endTime, boolean daily) {
    long now = now();
    // A future end is clamped to now rounded to the minute plus 5 minutes.
    if (endTime > now) endTime = Util.roundMinute(now) + 5 * 60000;
    // only 6 months of intraday data allowed
    if (reqSize.isIntraday() && endTime < now - 6 * 31 * 24 * 60 * 60 * 1000L) {
      Util.log.warning("RWSDelegate::getBars() intraday request beyond 6 months. Returning no data");
      return new ServiceListResult(new ArrayList());
    }
    int barTypePeriod = reqSize.getIntervalMinutes();
    daily = barTypePeriod == 1440;
    long currentEnd = endTime;
    List<Bar2> list;
    int reqCount = 0;
    list = new ArrayList<>();
    // One id serves the whole load; each attempt replaces the collector stored under it.
    int reqId = requestCounter++;
    MWInstrument instrument = MWInstrument.byKey(info.getKey());
    instrumentsById.put(reqId, instrument);

    while (currentEnd > startTime && reqCount < 50) {
      reqCount++;
      long currentStart = startTime;
      // One-minute bars are fetched in windows of at most 7 days (604,800,000 ms, which still fits
      // in an int).
      if (barTypePeriod == 1 && currentEnd - currentStart > 7 * 24 * 60 * 60 * 1000L) {
        currentStart = currentEnd - 7 * 24 * 60 * 60 * 1000;
      }
      List<Bar2> barResults = new ArrayList<>();
      for (int i = 0; i < 2; i++) {
        ResultCollector c = new ResultCollector();
        accountSubscriptions.put(reqId, c);
        int startIndex, endIndex;
        // Daily indices are the formatted date parsed as an int. Intraday indices are epoch
        // seconds cast to int.
        if (daily) {
          startIndex = Util.toInt(formatDate(currentStart, dateFormat));
          endIndex = Util.toInt(formatDate(currentEnd, dateFormat));
        } else {
          startIndex = (int) (currentStart / 1000);
          endIndex = (int) (currentEnd / 1000);
        }

        Util.log.info("RWSDelegate::reqBars(%d) %s %d %s - %s".formatted(i, info.getKey(), barTypePeriod, Util.formatMMDDYYYYHHMM(currentStart), Util.formatMMDDYYYYHHMM(currentEnd)));
        RequestTimeBarReplay msg = RequestTimeBarReplay.newBuilder()
            .setTemplateId(202)
            .addUserMsg(reqId + "")
            .setSymbol(info.getSymbol())
            .setExchange(withDelayedSuffix(info.getExchange()))
            .setBarType(daily ? BarType.DAILY_BAR : BarType.MINUTE_BAR)
            .setBarTypePeriod(1)
            .setStartIndex(startIndex)
            .setFinishIndex(endIndex)
            .setDirection(Direction.LAST)
            .setTimeOrder(TimeOrder.FORWARDS)
            .build();

        sendMessage(historyPlantSocket, msg);
        try {
          // Waits up to 5 minutes per attempt. Any exception, including a timeout, ends the whole
          // load with E_DATA_TIMEOUT and drops the bars already collected.
          barResults = (List) c.getFuture().get(5 * 60000, TimeUnit.MILLISECONDS);
          // A non-empty name on the collector carries a server error, which is returned instead of
          // data.
          if (!Util.isEmpty(c.getName())) {
            return new ServiceListResult(c.getName());
          }
          if (!Util.isEmpty(barResults)) {
            list.addAll(0, barResults);
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
          Util.log.info("RWSDelegate::reqBars(%d) %s %d %s - %s timed out!".formatted(i, info.getKey(), barTypePeriod, Util.formatMMDDYYYYHHMM(currentStart), Util.formatMMDDYYYYHHMM(currentEnd)));
          return new ServiceListResult("E_DATA_TIMEOUT", "Timeout Loading Historical Bars");
        }
        // retry only if the requested range touches trading hours
        if (instrument != null && !instrument.isInsideTradingHours(startTime, false) && !instrument.isInsideTradingHours(endTime, false)) {
          break;
        }
        // Only intraday requests pause before another attempt.
        if (i < 2 && barTypePeriod < 1440) {
          Util.sleep(5000); // pause before retrying
        }
      }
      // A first bar starting exactly at currentEnd would make the next window identical, so the
      // loop stops.
      if (Util.isEmpty(barResults) || barResults.get(0).getStartTime() == currentEnd) {
        break;  // no more data
      }
      currentEnd = barResults.get(0).getStartTime();
      // Less than one interval remains; for example, 5-minute bars with 3 minutes left before
      // startTime.
      if (currentEnd - startTime < barTypePeriod * 60000L) {
        break;  // no need to do any more requests at this point as we have reached the startTime
      }
    }
    if (!list.isEmpty()) {
      Util.log.info("RWSDelegate::getBars() returning historical data: %s %s - %s bars: %d %s - %s!".formatted(info.getKey(), Util.formatMMDDYYYYHHMM(startTime), Util.formatMMDDYYYYHHMM(endTime), list.size(),
          Util.formatMMDDYYYYHHMM(list.get(0).getStartTime()), Util.formatMMDDYYYYHHMM(Util.last(list).getStartTime())));
    }
    return new ServiceListResult(list);
  }

  /**
   * Same backward paging as getBars4, but with one-day windows, up to 1000 windows and 3 attempts
   * per window.
   */
  @Override
  public TickResult getTicks(InstrumentInfo info, long startTime, long endTime) {
    long now = now();
    if (endTime > now) endTime = Util.roundMinute(now) + 5 * 60000;
    // only the last 15 days of tick data are requested
    if (endTime < now - 15 * 24 * 60 * 60 * 1000L) {
      Util.log.warning("RWSDelegate::getTimeAndSales() request beyond 3 months. Returning no data");
      return new TickResult(new ArrayList());
    }
    long currentEnd = endTime;
    int reqCount = 0;
    int reqId = requestCounter++;
    List<TickData> list = new ArrayList<>();
    List<TickData> tsResults = new ArrayList<>();
    MWInstrument instrument = MWInstrument.byKey(info.getKey());
    instrumentsById.put(reqId, instrument);
    while (currentEnd > startTime && reqCount < 1000) {
      reqCount++;
      long currentStart = startTime;
      if (currentEnd - currentStart > 24 * 60 * 60 * 1000L) {
        currentStart = currentEnd - 24 * 60 * 60 * 1000;
      }
      // The collector is registered under the shared id before each send.
      for (int i = 0; i < 3; i++) {
        ResultCollector c = new ResultCollector();
        orderSubscriptions.put(reqId, c);

        Util.log.info("RWSDelegate::reqTimeAndSales(%d) %s %s - %s".formatted(i, info.getKey(), Util.formatMMDDYYYYHHMM(currentStart), Util.formatMMDDYYYYHHMM(currentEnd)));
        RequestTickBarReplay msg = RequestTickBarReplay.newBuilder()
            .setTemplateId(206)
            .addUserMsg(reqId + "")
            .setSymbol(info.getSymbol())
            .setExchange(withDelayedSuffix(info.getExchange()))
            .setBarType(RequestTickBarReplay.BarType.TICK_BAR)
            .setBarSubType(RequestTickBarReplay.BarSubType.REGULAR)
            .setBarTypeSpecifier("1")
            .setStartIndex((int) (currentStart / 1000))
            .setFinishIndex((int) (currentEnd / 1000))
            .setDirection(RequestTickBarReplay.Direction.LAST)
            .setTimeOrder(RequestTickBarReplay.TimeOrder.FORWARDS)
            .build();

        sendMessage(historyPlantSocket, msg);
        try {
          tsResults = (List) c.getFuture().get(5 * 60000, TimeUnit.MILLISECONDS);
          if (!Util.isEmpty(c.getName()))
            return new TickResult(c.getName());
          if (!Util.isEmpty(tsResults)) {
            list.addAll(0, tsResults);
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
          Util.log.info("RWSDelegate::reqTimeAndSales(%d) %s %s - %s timed out!".formatted(i, info.getKey(), Util.formatMMDDYYYYHHMM(currentStart), Util.formatMMDDYYYYHHMM(currentEnd)));
          return new TickResult("E_DATA_TIMEOUT", "Timeout Loading Historical Time And Sales");
        }

        if (instrument != null && !instrument.isInsideTradingHours(startTime, false) && !instrument.isInsideTradingHours(endTime, false))
          break;
        if (i < 3) Util.sleep(5000);  // pause before retrying
      }
      // A first tick exactly at currentEnd gives no progress, so paging stops.
      if (Util.isEmpty(tsResults) || tsResults.get(0).getTime() == currentEnd)
        break;  // no more data
      else if (tsResults.get(0).getTime() / 1000 >= currentEnd / 1000) {
        currentEnd -= 1000; // step back a second when the first tick does not move the end back
      }
      else {
        // The next window ends at the earliest tick received, so windows never overlap past it.
        currentEnd = tsResults.get(0).getTime();
      }
    }
    if (list.isEmpty())
      Util.log.info("RWSDelegate::reqTimeAndSales() returning historical time and sales data: %s %s - %s no results".formatted(info.getKey(), Util.formatMMDDYYYYHHMM(startTime), Util.formatMMDDYYYYHHMM(endTime)));
    else {
      Util.log.info("RWSDelegate::reqTimeAndSales() returning historical time and sales data: %s %s - %s ticks: %d %s - %s!".formatted(info.getKey(), Util.formatMMDDYYYYHHMM(startTime), Util.formatMMDDYYYYHHMM(endTime), list.size(),
          Util.formatMMDDYYYYHHMM(list.get(0).getTime()), Util.formatMMDDYYYYHHMM(Util.last(list).getTime())));
    }
    return new TickResult(list);
  }
}
