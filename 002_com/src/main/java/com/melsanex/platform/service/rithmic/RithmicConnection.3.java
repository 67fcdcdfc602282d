package com.melsanex.platform.service.rithmic;

import action.ExecutionsAction;
import action.OrdersAction;
import action.ServiceAction;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultCollector;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass.RequestSearchSymbols;
import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass.RequestSearchSymbols.Pattern;
import com.melsanex.platform.service.rithmic.protocol.RequestShowBracketStopsOuterClass.RequestShowBracketStops;
import com.melsanex.platform.service.rithmic.protocol.RequestShowBracketsOuterClass.RequestShowBrackets;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrderHistoryDatesOuterClass.RequestShowOrderHistoryDates;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrderHistorySummaryOuterClass.RequestShowOrderHistorySummary;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrdersOuterClass.RequestShowOrders;
import com.melsanex.platform.service.rithmic.protocol.RequestSubscribeForOrderUpdatesOuterClass.RequestSubscribeForOrderUpdates;
import com.melsanex.platform.service.rithmic.protocol.RequestSubscribeToBracketUpdatesOuterClass.RequestSubscribeToBracketUpdates;
import com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass.ResponseSearchSymbols;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowOrderHistoryDatesOuterClass.ResponseShowOrderHistoryDates;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.ServiceDelegate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import app.trade.AccountInfo;
import app.trade.InstrumentInfo;
import app.trade.TradeOrder;
import okhttp3.WebSocket;

public class RithmicConnection extends ServiceDelegate {
  private static final String COLO_URL = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";

  private WebSocket socket, marketDataSocket;
  private List<AccountInfo> accounts = Collections.synchronizedList(new ArrayList<>());
  private Map<Integer, TradeOrder> orderCallbacks = Collections.synchronizedMap(new HashMap<>());
  private Map accountCallbacks = Collections.synchronizedMap(new HashMap<>());
  private List executions = Collections.synchronizedList(new ArrayList<>());

  private CompletableFuture accountsFuture = new CompletableFuture();
  private CompletableFuture pnlPlantLoginFuture = new CompletableFuture();
  private CompletableFuture executionsFuture = new CompletableFuture();
  private CompletableFuture heartbeatFuture = new CompletableFuture();

  private Map<String, ResultCollector> exchangeRequests = Collections.synchronizedMap(new HashMap<>());

  private ResultCollector historyFuture = new ResultCollector();

  private Map<String, ResultCollector> instruments = Collections.synchronizedMap(new HashMap<>());
  private Map<String, ResultCollector> bracketCompleters = Collections.synchronizedMap(new HashMap<>());
  private Map<String, ResultCollector> bracketStopCompleters = Collections.synchronizedMap(new HashMap<>());
  private Map<String, String> accountSubscriptions = Collections.synchronizedMap(new HashMap<>());
  private String fcmId = "", ibId = "";
  private boolean loginCompleted = false;
  private long lastExecutionsRequest = 0, lastHistoryMessageTime = 0;
  private DateFormat dateFormat;
  private int requestCounter = 0;


  @Override
  public void onHeartbeat(long timeStamp) {
    // Any account list or PnL login still pending is cancelled before executions are requested, so
    // nothing keeps waiting on it through this pass.
    if (!accountsFuture.isDone()) cancelFutures(accountsFuture);
    if (!pnlPlantLoginFuture.isDone()) cancelFutures(pnlPlantLoginFuture);

    // A call within 5000 ms of lastExecutionsRequest resends the executions already collected
    // rather than querying the server again.
    if ((now() - lastExecutionsRequest) < 5000) {
      if (!executionsFuture.isDone()) cancelFutures(executionsFuture);
      sendMessages(new ServiceAction[]{new ExecutionsAction(executions)});
      return;
    }

    if (executionsFuture.isDone()) executionsFuture = new CompletableFuture();
    executions.clear();

    List<AccountInfo> _accounts = new ArrayList<>(accounts);
    // Unfinished collectors are completed before the map is cleared, so anything waiting on them
    // is released instead of being left on an orphaned collector.
    for (ResultCollector rc : instruments.values()) {
      if (!rc.isDone()) rc.complete();
    }
    instruments.clear();
    for (AccountInfo account : _accounts) {
      // Each collector is keyed by account id, and the same id goes out as the user message, so a
      // reply can be matched to its account.
      instruments.put(account.getAccountId(), new ResultCollector());
      sendMessage(socket, RequestShowOrders.newBuilder()
          .setTemplateId(320).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
    }
    for (ResultCollector rc : instruments.values()) {
      if (!rc.isDone()) cancelRequests(rc);
    }
    if (historyFuture.isDone()) cancelRequests(historyFuture);
    historyFuture = new ResultCollector();
    sendMessage(socket, RequestShowOrderHistoryDates.newBuilder().setTemplateId(318).build());
    // The more accounts there are, the shorter the history that is requested
    long earliest = 0L;
    // The more accounts there are, the later the cutoff (86400000 ms is one day). Under 5 accounts
    // there is no cutoff, 5 to 9 allow 186 days, 10 to 14 allow 124, 15 to 19 allow 93, and 20 or
    // more allow 62.
    if (_accounts.size() >= 5) earliest = now() - 86400000L * 186;
    if (_accounts.size() >= 10) earliest = now() - 86400000L * 124;
    if (_accounts.size() >= 15) earliest = now() - 86400000L * 93;
    if (_accounts.size() >= 20) earliest = now() - 86400000L * 62;
    // A requested start earlier than the cutoff is raised to the cutoff. With no cutoff (0), the
    // caller's timestamp stands.
    if (timeStamp < earliest) timeStamp = earliest;
    Util.log.info("RWSDelegate::reqExecutions() requesting executions since: " + (timeStamp > 0 ? Util.formatMMDDYYYYHHMM(timeStamp) : ""));
    List<String> dates = new ArrayList<>();
    for (ResponseShowOrderHistoryDates msg : (List<ResponseShowOrderHistoryDates>) awaitList(historyFuture)) {
      // Dates are walked newest first, so the first date older than the start (less one day of
      // slack) ends the scan for that message. Dates that parse to 0 are skipped, and a date
      // already seen is not added twice.
      for (String date : (Iterable<String>) Util.reverse(msg.getDateList())) {
        long time = parseTime(date, dateFormat);
        if (time == 0) continue;
        if (time < timeStamp - 86400000L) break;
        if (!dates.contains(date)) dates.add(date);
        // The loop breaks once the list holds more than 180 dates, so it keeps at most 181. This
        // only ends the inner loop, and later messages can still add dates.
        if (dates.size() > 180) break;
      }
    }

    for (AccountInfo account : _accounts) {
      for (String date : dates) {
        // A fresh future for each date lets the summary requests go out one at a time, each
        // waiting for its own completion.
        if (heartbeatFuture.isDone()) heartbeatFuture = new CompletableFuture();
        Util.log.info("RWSDelegate::reqExecutions() requesting executions: " + account.getAccountId() + " " + date);
        sendMessage(socket, RequestShowOrderHistorySummary.newBuilder()
            .setTemplateId(324).setDate(date).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
        try {
          // Each summary gets up to 10 seconds. On timeout or failure, the remaining dates for
          // this account are skipped and the next account is tried.
          heartbeatFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception ex) {
          ex.printStackTrace();
          heartbeatFuture.complete(null);
          break;
        }
      }
    }
    Util.log.info("RWSDelegate::reqExecutions() executions completed");
    sendMessages(new ServiceAction[]{new ExecutionsAction(executions)});
    // This is completed only after the collected executions have been sent.
    if (!executionsFuture.isDone()) executionsFuture.complete(null);
  }


  @Override
  public void onReady() {
    // A call within 5000 ms of the last full pass only resends the cached orders that are not
    // marked, and sends nothing if there are none.
    if ((now() - lastHistoryMessageTime) < 5000) {
      List<TradeOrder> orders = new ArrayList<>();
      for (TradeOrder order : orderCallbacks.values()) {
        if (order.isMarked()) continue;
        orders.add(order);
      }
      if (!Util.isEmpty(orders)) sendMessages(new ServiceAction[]{new OrdersAction(orders, true)});
      return;
    }
    // The time is stamped before the rebuild, so a second call during the rebuild takes the short
    // path above.
    lastHistoryMessageTime = now();

    if (pnlPlantLoginFuture.isDone())
      pnlPlantLoginFuture = new CompletableFuture();
    cancelFutures(accountsFuture);

    List<AccountInfo> _accounts = new ArrayList<>(accounts);
    // Cached orders are dropped so the rebuilt list reflects only what the server returns now.
    orderCallbacks.clear();
    for (ResultCollector rc : instruments.values()) {
      if (!rc.isDone()) rc.complete();
    }
    instruments.clear();
    for (AccountInfo account : _accounts) {
      instruments.put(account.getAccountId(), new ResultCollector());
      sendMessage(socket, RequestShowOrders.newBuilder()
          .setTemplateId(320).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
    }
    List<TradeOrder> filtered = new ArrayList<>();
    for (ResultCollector rc : instruments.values()) {
      if (!rc.isDone()) cancelRequests(rc);
      for (TradeOrder order : (List<TradeOrder>) rc.getItems()) {
        // Canceled orders are left out unless they are marked.
        if (order.isCanceled() && !order.isMarked()) continue;
        filtered.add(order);
      }
    }

    // Pending bracket collectors are released before being replaced, for the same reason as the
    // order collectors.
    for (ResultCollector rc : bracketCompleters.values()) {
      if (!rc.isDone()) rc.complete();
    }
    bracketCompleters.clear();
    for (ResultCollector rc : bracketStopCompleters.values()) {
      if (!rc.isDone()) rc.complete();
    }
    bracketStopCompleters.clear();
    for (AccountInfo account : _accounts) {
      bracketCompleters.put(account.getAccountId(), new ResultCollector());
      bracketStopCompleters.put(account.getAccountId(), new ResultCollector());
      sendMessage(socket, RequestShowBrackets.newBuilder()
          .setTemplateId(338).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
      sendMessage(socket, RequestShowBracketStops.newBuilder()
          .setTemplateId(340).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
    }

    for (ResultCollector rc : bracketCompleters.values()) {
      if (!rc.isDone()) cancelRequests(rc);
      filtered.addAll(rc.getItems());
    }
    for (ResultCollector rc : bracketStopCompleters.values()) {
      if (!rc.isDone()) cancelRequests(rc);
      filtered.addAll(rc.getItems());
    }
    // Orders, brackets and bracket stops are merged into one list ordered by toInt of the order
    // id.
    filtered.sort((o1, o2) -> Integer.compare(toInt(o1.getOrderId()), toInt(o2.getOrderId())));

    sendMessages(new ServiceAction[]{new OrdersAction(filtered, true)});
    // Order and bracket update subscriptions are sent only on the first pass that reaches here,
    // since nothing shown resets loginCompleted.
    if (!loginCompleted) {
      for (AccountInfo account : new ArrayList<>(accounts)) {
        sendMessage(socket, RequestSubscribeForOrderUpdates.newBuilder()
            .setTemplateId(308).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
        sendMessage(socket, RequestSubscribeToBracketUpdates.newBuilder()
            .setTemplateId(336).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
      }
      loginCompleted = true;
    }
    // PnL login completes only after the order snapshot has been sent.
    pnlPlantLoginFuture.complete(null);
  }

  /**
   * Lookup
   */
  @Override
  public ListResponse findInstruments(String symbol, String name, InstrumentType instrumentTypeFilter, String category, String exchange) {
    RequestSearchSymbols.InstrumentType type = null;
    if (instrumentTypeFilter != null) {
      switch (instrumentTypeFilter) {
        case STOCK:             type = RequestSearchSymbols.InstrumentType.EQUITY; break;
        case FUTURE:            type = RequestSearchSymbols.InstrumentType.FUTURE; break;
        case FUTURE_STRATEGY:   type = RequestSearchSymbols.InstrumentType.FUTURE_STRATEGY; break;
        case EQUITY_STRATEGY:   type = RequestSearchSymbols.InstrumentType.EQUITY_STRATEGY; break;
        case FUTURE_OPTION:     type = RequestSearchSymbols.InstrumentType.FUTURE_OPTION; break;
        case INDEX:             type = RequestSearchSymbols.InstrumentType.INDEX; break;
        case INDEX_OPTION:      type = RequestSearchSymbols.InstrumentType.INDEX_OPTION; break;
        case SPREAD:            type = RequestSearchSymbols.InstrumentType.SPREAD; break;
        case SYNTHETIC:         type = RequestSearchSymbols.InstrumentType.SYNTHETIC; break;
        // An unmapped type is only logged, and the search goes ahead with no instrument type
        // filter.
        default:
          Util.log.warning("RWSDelegate::search() unsupported instrument type: " + instrumentTypeFilter);
      }
    }
    String rqsName = name;
    // A symbol longer than 3 characters is sent as search text with no product code. For example,
    // "ABCD" is sent as search text "ABCD" with EQUALS, while "ABCDE" is sent with CONTAINS. A
    // symbol of 3 or fewer characters is upper-cased and sent as the product code.
    if (symbol != null && symbol.length() > 3) rqsName = symbol;
    String rqsSymbol = symbol;
    if (symbol != null && symbol.length() > 3) rqsSymbol = null;
    if (rqsSymbol != null) rqsSymbol = rqsSymbol.toUpperCase();
    Pattern pattern = Pattern.EQUALS;
    if (rqsName != null && rqsName.length() > 4) pattern = Pattern.CONTAINS;
    if (rqsSymbol != null && rqsSymbol.length() > 4) pattern = Pattern.CONTAINS;

    // The counter value is both the user message and the key in exchangeRequests that ties the
    // reply to this call.
    String requestId = "" + requestCounter++;
    RequestSearchSymbols.Builder builder = RequestSearchSymbols.newBuilder().setTemplateId(109).addUserMsg(requestId).setPattern(pattern);
    if (type != null) builder.setInstrumentType(type);
    if (!Util.isEmpty(exchange)) builder.setExchange(exchange);
    if (!Util.isEmpty(rqsName)) builder.setSearchText(rqsName);
    if (!Util.isEmpty(rqsSymbol)) {
      builder.setProductCode(rqsSymbol);
      if (Util.isEmpty(rqsName)) builder.setSearchText(rqsSymbol);
    }
    List<InstrumentInfo> instruments = new ArrayList<>();
    try {
      ResultCollector future = new ResultCollector();
      // The collector is registered before sending, so a fast reply always finds it.
      exchangeRequests.put(requestId, future);
      sendMessage(marketDataSocket, builder.build());
      for (ResponseSearchSymbols msg : (List<ResponseSearchSymbols>) awaitList(future)) {
        if (Util.isEmpty(msg.getSymbol())) continue;
        // The type parameter is reused for each result and defaults to FUTURE when the reply's
        // type string matches no case.
        instrumentTypeFilter = InstrumentType.FUTURE;
        switch (msg.getInstrumentType()) {
          case "FUTURE" -> instrumentTypeFilter = InstrumentType.FUTURE;
          case "FUTURE_STRATEGY" -> instrumentTypeFilter = InstrumentType.FUTURE_STRATEGY;
          case "EQUITY_STRATEGY" -> instrumentTypeFilter = InstrumentType.EQUITY_STRATEGY;
          case "SYNTHETIC" -> instrumentTypeFilter = InstrumentType.SYNTHETIC;
          case "SPREAD" -> instrumentTypeFilter = InstrumentType.SPREAD;
          case "INDEX" -> instrumentTypeFilter = InstrumentType.INDEX;
          case "EQUITY" -> instrumentTypeFilter = InstrumentType.STOCK;
          case "INDEX_OPTION" -> instrumentTypeFilter = InstrumentType.INDEX_OPTION;
          case "FUTURE_OPTION" -> instrumentTypeFilter = InstrumentType.FUTURE_OPTION;
        }
        long expiryTime = parseTime(msg.getExpirationDate(), dateFormat);
        InstrumentInfo info = new InstrumentInfo(instrumentTypeFilter, msg.getSymbol(), null, null,
            stripContractSuffix(msg.getExchange()), SymbolUtil.getMinTick(msg.getSymbol(), instrumentTypeFilter));
        // The expiry is set only when the date parses to a positive time.
        if (expiryTime > 0) info.setExpiryDate(new Date(expiryTime));
        if (!Util.isEmpty(msg.getProductCode())) info.setUnderlying(msg.getProductCode());
        instruments.add(info);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Util.log.info("RWSDelegate::search() %s %s %s %s %s timed out!".formatted(symbol, name, Util.toString(instrumentTypeFilter), category, exchange));
      return new ListResponse("E_SEARCH_TIMEOUT", "Timeout Searching Instruments");
    }
    return new ListResponse(instruments);
  }

}
