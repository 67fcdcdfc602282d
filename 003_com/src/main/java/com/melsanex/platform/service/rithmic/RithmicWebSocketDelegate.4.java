package com.melsanex.platform.service.rithmic;

import bars.Bar;
import bars.QuoteTick;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.PendingResponses;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.rithmic.rti.RequestGetInstrumentByUnderlyingOuterClass.RequestGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass.RequestTickBarReplay;
import com.melsanex.platform.service.rithmic.rti.RequestTimeBarReplayOuterClass.RequestTimeBarReplay;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingOuterClass.ResponseGetInstrumentByUnderlying;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.SearchResult;
import com.melsanex.platform.service.services.ServiceDelegate;
import data.Instrument;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

public class RithmicWebSocketDelegate extends ServiceDelegate {
  private final static String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private final static String defaultUrl = "wss://rprotocol.rithmic.com:443";
  private final static String colo75Url = "wss://rprotocol-colo75.rithmic.com:443";
  private final static String auUrl = "wss://rprotocol-au.rithmic.com:443";

  private WebSocket accountSocket, instrumentSocket;

  private Map expiryRequests = Collections.synchronizedMap(new HashMap());
  private Map accountRequestMap = Collections.synchronizedMap(new HashMap());
  private Map barRequests = Collections.synchronizedMap(new HashMap());
  private Map timeAndSalesRequests = Collections.synchronizedMap(new HashMap());
  private Map instrumentsById = Collections.synchronizedMap(new HashMap());

  private DateFormat dateFormat;

  // Source of the ids attached to outgoing requests
  private int pendingRequestCount = 0;

  @Override
  public SearchResult searchInstruments(String symbol, InstrumentType instrumentType, String exchange, OptionType optionType, Long expiry, Double strike, boolean includeExpired) {
    ArrayList exchanges = new ArrayList();
    if (!CommonUtil.isBlank(exchange)) {
      exchanges.add(exchange);
    }
    ArrayList expiries = new ArrayList();
    if (expiry != null && expiry != 0) {
      expiries.add(formatDate(expiry, dateFormat));
    }

    // With no exchange given, a request without one is sent first and each returned element is
    // taken as an exchange name; an empty reply ends the search with no results.
    if (exchanges.isEmpty()) {
      var b = RequestGetInstrumentByUnderlying.newBuilder()
        .setTemplateId(102)
        .setUnderlyingSymbol(symbol.toUpperCase());
      // pendingRequestCount is read and incremented with no lock, so ids are unique only while
      // requests come from one thread at a time.
      String reqId = pendingRequestCount++ + "";
      b.addUserMsg(reqId);
      var req = b.build();
      var pr = new PendingResponses();
      // Replies are routed by the id carried in the user message, so the entry has to be in the
      // map before the request goes out.
      accountRequestMap.put(reqId, pr);
      sendMessage(instrumentSocket, req);
      var l = awaitList(pr);
      if (CommonUtil.isEmpty(l)) return new SearchResult();
      exchanges.addAll(l);
    }
    // With no expiry given, each exchange is asked for its expiries, and the lists are joined in
    // that order.
    if (expiries.isEmpty()) {
      for(var exch : exchanges) {
        var b = RequestGetInstrumentByUnderlying.newBuilder()
          .setTemplateId(102)
          .setUnderlyingSymbol(symbol.toUpperCase())
          .setExchange((String)exch);
        String reqId = pendingRequestCount++ + "";
        b.addUserMsg(reqId);
        var req = b.build();
        var pr = new PendingResponses();
        accountRequestMap.put(reqId, pr);
        sendMessage(instrumentSocket, req);
        var l = awaitList(pr);
        expiries.addAll(l);
      }
    }
    if (CommonUtil.isEmpty(expiries)) {
      return new SearchResult();
    }

    // One request is sent for every exchange and expiry pair, so the number of round trips grows
    // as the product of the two list sizes.
    List instruments = new ArrayList();
    for (var exch : exchanges) {
      for (var exp : expiries) {
        instruments.addAll(requestOptionInstruments(symbol, (String)exch, (String)exp));
      }
    }

    List filtered = new ArrayList();
    for(Instrument inst : (List<Instrument>)instruments) {
      if (!includeExpired && inst.isExpired()) continue;
      if (optionType != null && inst.getOptionType() != optionType) continue;
      // A strike of null or 0 means any strike matches.
      if (strike != null && strike != 0 && strike != inst.getStrikePrice()) continue;
      filtered.add(inst);
    }

    return new SearchResult(filtered);
  }

  /**
   * Sends one request for an underlying, exchange and expiry date and turns the replies into
   * option Instrument objects; any failure is printed and whatever was built so far is returned.
   */
  List requestOptionInstruments(String symbol, String exchange, String expiry) {
    var b = RequestGetInstrumentByUnderlying.newBuilder()
      .setTemplateId(102)
      .setUnderlyingSymbol(symbol.toUpperCase())
      .setExchange(exchange)
      .setExpirationDate(expiry);

    List instruments = new ArrayList();
    String reqId = pendingRequestCount++ + "";
    b.addUserMsg(reqId);
    try {
      var pr = new PendingResponses();
      expiryRequests.put(reqId, pr);
      var req = b.build();
      sendMessage(instrumentSocket, req);
      var l = awaitList(pr);
      for(var o : l) {
        if (o instanceof ResponseGetInstrumentByUnderlying rsp) {
          if (CommonUtil.isBlank(rsp.getSymbol())) continue;

          // An unknown instrument type is logged and left as FUTURE, which is not an option, so
          // that entry is dropped.
          InstrumentType type = InstrumentType.FUTURE;
          switch(CommonUtil.replace(rsp.getInstrumentType().toUpperCase(), " ", "_")) {
            case "FUTURE" -> type = InstrumentType.FUTURE;
            case "FUTURE_OPTION" -> type = InstrumentType.FUTURE_OPTION;
            case "FUTURE_STRATEGY" -> type = InstrumentType.FUTURE_STRATEGY;
            case "EQUITY" -> type = InstrumentType.STOCK;
            case "EQUITY_STRATEGY" -> type = InstrumentType.EQUITY_STRATEGY;
            case "INDEX" -> type = InstrumentType.INDEX;
            case "INDEX_OPTION" -> type = InstrumentType.INDEX_OPTION;
            case "SPREAD" -> type = InstrumentType.SPREAD;
            case "SYNTHETIC" -> type = InstrumentType.SYNTHETIC;
            default -> System.err.println("Unhandled type: " + rsp.getInstrumentType());
          }
          if (!type.isOption()) continue;

          double strike = rsp.getStrikePrice();
          var opt = rsp.getPutCallIndicator();
          var expDate = rsp.getExpirationDate();
          long expDateMs = parseExpiry(expDate, dateFormat);
          // A put/call value starting with P counts as a put; any other value, blank included,
          // counts as a call.
          var optType = opt.toUpperCase().startsWith("P") ? OptionType.PUT : OptionType.CALL;

          var inst = new Instrument(type, rsp.getSymbol(), null, rsp.getCurrency(), baseSymbol(rsp.getExchange()), SymbolUtil.toKey(rsp.getSymbol(), type));
          // The expiry is set only when parseExpiry gives a positive time.
          if (expDateMs > 0) inst.setExpiryDate(new Date(expDateMs));
          if (!CommonUtil.isBlank(rsp.getProductCode())) {
            inst.setUnderlying(rsp.getProductCode());
          }
          inst.setOptionType(optType);
          inst.setStrikePrice(strike);
          instruments.add(inst);
        }
        else {
          System.err.println("unexpected message: " + o);
        }
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return instruments;
  }

  @Override
  public BarResult getBars5(Instrument instrument, BarSize size, long startTime, long endTime, boolean allowExtendedHours) {
    long startTm = startTime;
    long endTm = endTime;
    long now = getCurrentTime();
    if (endTime > now) {
      // An end time in the future is pulled back to five minutes after the start of the current
      // day.
      endTm = CommonUtil.startOfDay(now) + 300000L;
    }
    // 16070400000 ms is 186 days; intraday bars ending further back than that are not requested at
    // all, and an empty result is returned.
    if (size.isIntraday() && endTm < now - 16070400000L) {
      CommonUtil.log.warning("RWSDelegate::getBars() intraday request beyond 6 months. Returning no data");
      return new BarResult(new ArrayList());
    }

    long toTime = endTm;
    int fetch = 0;
    List bars = new ArrayList();
    // One id serves every page and retry of this call, so barRequests and instrumentsById hold a
    // single entry for it that is replaced on each attempt.
    int reqId = pendingRequestCount++;
    final int MAX_FETCH = 50;
    Bar first = null;

    int interval = size.getIntervalMinutes();
    boolean daily = interval == 1440;

    MWInstrument mwInst = MWInstrument.byKey(instrument.getFullSymbol());
    instrumentsById.put(reqId, mwInst);
    // MAX_FETCH caps the pages at 50, so a long span may come back only partly filled from the
    // end.
    while(toTime > startTm && fetch < MAX_FETCH) {
      fetch++;
      long fromTime = startTm;
      // One-minute bars are fetched at most 604800000 ms (7 days) per page, walking back from
      // toTime; other sizes ask for the whole span at once.
      if (interval == 1) {
        long diff = toTime - fromTime;
        if (diff > 604800000L) {
          fromTime = toTime - 604800000L;
        }
      }

      List l = new ArrayList();
      // Each page is tried at most twice. A non-empty reply is prepended to keep the result oldest
      // first and ends the retries; an error text or a timeout ends the whole call.
      for(int i = 0; i < 2; i++) {
        var pr = new PendingResponses();
        barRequests.put(reqId, pr);

        long start = fromTime;
        long finish = toTime;
        // Daily requests send the date text parsed back to seconds, so the window falls on whole
        // days; intraday requests send epoch seconds cut down from milliseconds.
        if (daily) {
          String fs = formatDate(start, dateFormat);
          String tt = formatDate(finish, dateFormat);
          start = CommonUtil.parseDate(fs); // sec
          finish = CommonUtil.parseDate(tt); //sec
        }
        else {
          start /= 1000L;
          finish /= 1000L;
        }
        CommonUtil.log.info("RWSDelegate::reqBars(%d) %s %d %s - %s".formatted(i, instrument.getFullSymbol(), interval, CommonUtil.formatTime(fromTime), CommonUtil.formatTime(toTime)));
        var b =  RequestTimeBarReplay.newBuilder()
          .setTemplateId(202)
          .addUserMsg(reqId + "")
          .setSymbol(instrument.getSymbol())
          .setExchange(addDelayedSuffix(instrument.getExchange()))
          .setBarType(daily ? RequestTimeBarReplay.BarType.DAILY_BAR : RequestTimeBarReplay.BarType.MINUTE_BAR)
          .setBarTypePeriod(1)
          .setStartIndex((int)start)
          .setFinishIndex((int)finish)
          .setDirection(RequestTimeBarReplay.Direction.LAST)
          .setTimeOrder(RequestTimeBarReplay.TimeOrder.FORWARDS);
        var req = b.build();
        sendMessage(accountSocket, req);

        try {
          l = (List)pr.future().get(300000L, TimeUnit.MILLISECONDS);
          if (!CommonUtil.isBlank(pr.getError())) return new BarResult(pr.getError());
          if (!CommonUtil.isEmpty(l)) {
            bars.addAll(0, l);
            break;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          CommonUtil.log.info("RWSDelegate::reqBars(%d) %s %d %s - %s timed out!".formatted(i, instrument.getFullSymbol(), interval, CommonUtil.formatTime(fromTime), CommonUtil.formatTime(toTime)));
          return new BarResult("E_DATA_TIMEOUT", "Timeout Loading Historical Bars");
        }

        // An empty reply outside trading hours is not retried
        if (mwInst != null && !mwInst.isInsideTradingHours(startTm, false) && !mwInst.isInsideTradingHours(endTm, false)) break;
        // i is always below 2 here, so an empty intraday reply is followed by a 5 second pause,
        // including after the last try; daily replies are not paused.
        if (i < 2 && interval < 1440) {
          CommonUtil.sleep(5000L);
        }
      }

      if (CommonUtil.isEmpty(l)) break;
      first = (Bar)CommonUtil.first(l);
      // Paging stops when the oldest bar returned starts at toTime, since asking again would
      // repeat the same window.
      if (first.getStartTime() == toTime) break;

      // The next page ends at the oldest bar already held, and stops once less than one bar
      // interval is left before startTm.
      toTime = first.getStartTime();
      long dur = toTime - startTm;
      if (dur < interval * 60000L) break;
    }

    if (!bars.isEmpty()) {
      CommonUtil.log.info("RWSDelegate::getBars() returning historical data: %s %s - %s bars: %d %s - %s!".formatted(instrument.getFullSymbol(), CommonUtil.formatTime(startTime), CommonUtil.formatTime(endTm), bars.size(), CommonUtil.formatTime(((Bar)bars.get(0)).getStartTime()), CommonUtil.formatTime(((Bar)CommonUtil.last(bars)).getStartTime())));
    }
    return new BarResult(bars);
  }


  @Override
  public HistoryResponse getTimeAndSales4(Instrument instrument, long startTime, long endTime) {
    long startTm = startTime;
    long endTm = endTime;
    long now = getCurrentTime();
    if (endTime > now) {
      // An end time in the future is pulled back to five minutes after the start of the current
      // day, as for bars.
      endTm = CommonUtil.startOfDay(now) + 300000L;
    }
    // 1296000000 ms is 15 days, so a window ending earlier than that returns an empty response
    // without sending a request.
    if (endTm < now - 1296000000L) {
      CommonUtil.log.warning("RWSDelegate::getTimeAndSales() request beyond 3 months. Returning no data");
      return new HistoryResponse(new ArrayList());
    }

    long toTime = endTm;
    int fetch = 0;
    List bars = new ArrayList();
    List l = new ArrayList();
    int reqId = pendingRequestCount++;
    // Up to 1000 one-day pages may be requested before the loop gives up.
    final int MAX_FETCH = 1000;

    MWInstrument mwInst = MWInstrument.byKey(instrument.getFullSymbol());
    instrumentsById.put(reqId, mwInst);
    while(toTime > startTm && fetch < MAX_FETCH) {
      fetch++;
      long fromTime = startTm;
      var diff = toTime - fromTime;
      // Ticks are paged at most one day (86400000 ms) at a time, newest page first.
      if (diff > 86400000L) {
        fromTime = toTime - 86400000L;
      }

      // Each page is tried up to three times; the pause before the next try also runs after the
      // third empty reply, because i is always below 3.
      for(int i = 0; i < 3; i++) {
        var pr = new PendingResponses();
        timeAndSalesRequests.put(reqId, pr);

        CommonUtil.log.info("RWSDelegate::reqTimeAndSales(%d) %s %s - %s".formatted(i, instrument.getFullSymbol(), CommonUtil.formatTime(fromTime), CommonUtil.formatTime(toTime)));
        var b =  RequestTickBarReplay.newBuilder()
          .setTemplateId(206)
          .addUserMsg(reqId + "")
          .setSymbol(instrument.getSymbol())
          .setExchange(addDelayedSuffix(instrument.getExchange()))
          .setBarType(RequestTickBarReplay.BarType.TICK_BAR)
          .setBarSubType(RequestTickBarReplay.BarSubType.REGULAR)
          .setBarTypeSpecifier("1")
          .setStartIndex((int)(fromTime / 1000L))
          .setFinishIndex((int)(toTime / 1000L))
          .setDirection(RequestTickBarReplay.Direction.LAST)
          .setTimeOrder(RequestTickBarReplay.TimeOrder.FORWARDS);
        var req = b.build();
        sendMessage(accountSocket, req);

        try {
          l = (List)pr.future().get(300000L, TimeUnit.MILLISECONDS);
          if (!CommonUtil.isBlank(pr.getError())) return new HistoryResponse(pr.getError());
          if (!CommonUtil.isEmpty(l)) {
            bars.addAll(0, l);
            break;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          CommonUtil.log.info("RWSDelegate::reqTimeAndSales(%d) %s %s - %s timed out!".formatted(i, instrument.getFullSymbol(), CommonUtil.formatTime(fromTime), CommonUtil.formatTime(toTime)));
          return new HistoryResponse("E_DATA_TIMEOUT", "Timeout Loading Historical Time And Sales");
        }

        // An empty reply outside trading hours is not retried
        if (mwInst != null && !mwInst.isInsideTradingHours(startTm, false) && !mwInst.isInsideTradingHours(endTm, false)) break;
        if (i < 3) {
          CommonUtil.sleep(5000L);
        }
      }

      if (CommonUtil.isEmpty(l)) break;
      var t1 = (QuoteTick)CommonUtil.first(l);
      if (t1.getTime() == toTime) break;
      long t0 = t1.getTime();
      // When the oldest tick falls in the same second as toTime, toTime steps back one second;
      // otherwise it moves to that tick. The request indexes are whole seconds, so this stops the
      // same window being asked for again.
      if (t0 / 1000 >= toTime / 1000) {
        toTime -= 1000L;
      }
      else {
        toTime = t0;
      }
    }

    if (bars.isEmpty()) {
      CommonUtil.log.info("RWSDelegate::reqTimeAndSales() returning historical time and sales data: %s %s - %s no results".formatted(instrument.getFullSymbol(), CommonUtil.formatTime(startTime), CommonUtil.formatTime(endTm)));
    }
    else {
      CommonUtil.log.info("RWSDelegate::reqTimeAndSales() returning historical time and sales data: %s %s - %s ticks: %d %s - %s!".formatted(instrument.getFullSymbol(), CommonUtil.formatTime(startTime), CommonUtil.formatTime(endTm), bars.size(), CommonUtil.formatTime(((QuoteTick)bars.get(0)).getTime()), CommonUtil.formatTime(((QuoteTick)CommonUtil.last(bars)).getTime())));
    }
    return new HistoryResponse(bars);
  }
}
