package com.melsanex.platform.service.rithmic;
import static com.melsanex.common.Util.copyList;
import static com.melsanex.common.Util.formatDate;
import static com.melsanex.common.Util.isEmpty;
import static com.melsanex.common.Util.isNullOrEmpty;
import static com.melsanex.common.Util.log;
import static com.melsanex.common.Util.logStackTrace;
import static com.melsanex.common.Util.typeName;

import com.melsanex.common.util.PendingResponses;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.RequestSearchSymbolsOuterClass.RequestSearchSymbols;
import com.melsanex.platform.service.rithmic.rti.RequestShowBracketStopsOuterClass.RequestShowBracketStops;
import com.melsanex.platform.service.rithmic.rti.RequestShowBracketsOuterClass.RequestShowBrackets;
import com.melsanex.platform.service.rithmic.rti.RequestShowOrderHistoryDatesOuterClass.RequestShowOrderHistoryDates;
import com.melsanex.platform.service.rithmic.rti.RequestShowOrderHistorySummaryOuterClass.RequestShowOrderHistorySummary;
import com.melsanex.platform.service.rithmic.rti.RequestShowOrdersOuterClass.RequestShowOrders;
import com.melsanex.platform.service.rithmic.rti.RequestSubscribeForOrderUpdatesOuterClass.RequestSubscribeForOrderUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestSubscribeToBracketUpdatesOuterClass.RequestSubscribeToBracketUpdates;
import com.melsanex.platform.service.rithmic.rti.ResponseSearchSymbolsOuterClass.ResponseSearchSymbols;
import com.melsanex.platform.service.rithmic.rti.ResponseShowOrderHistoryDatesOuterClass.ResponseShowOrderHistoryDates;
import com.melsanex.platform.service.services.SearchResult;
import com.melsanex.platform.service.services.ServiceDelegate;
import app.data.Account2;
import data.Instrument;
import app.data.ManagedOrder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import messages.DelegateMessage;
import app.action.ExecutionsMessage;
import app.action.OrderUpdateEvent2;
import okhttp3.WebSocket;

public class RithmicWebSocketDelegate extends ServiceDelegate {
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String colo75Url = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";

  private WebSocket orderSocket;
  private WebSocket instrumentSocket;

  private List accounts = Collections.synchronizedList(new ArrayList<>());
  private Map ordersById = Collections.synchronizedMap(new HashMap<>());
  private Map accountResponses = Collections.synchronizedMap(new HashMap<>());
  private List executions = Collections.synchronizedList(new ArrayList<>());

  private CompletableFuture accountsFuture = new CompletableFuture<>();
  private CompletableFuture ordersLoaded = new CompletableFuture<>();
  private CompletableFuture executionsLoaded = new CompletableFuture<>();
  private CompletableFuture executionSummaryLoaded = new CompletableFuture<>();
  private Map historyRequestMap = Collections.synchronizedMap(new HashMap<>());
  private PendingResponses accountRequestTracker = new PendingResponses();

  private Map basketLists = Collections.synchronizedMap(new HashMap<>());

  private Map bracketBuffers = Collections.synchronizedMap(new HashMap<>());
  private Map bracketStopBuffers = Collections.synchronizedMap(new HashMap<>());

  private Map barRequests = Collections.synchronizedMap(new HashMap<>());

  private String fcmId = "";
  private String ibId = "";

  private boolean sessionLive = false;
  private long lastExecutionsRequest = 0;
  private long lastOrdersRequest = 0;
  private DateFormat dateFormat;
  private int pendingRequestCount = 0;

  private InstrumentPnLPositionUpdate instrumentPnlUpdate;

  /** Waits up to 30 seconds for each future and collects the results; returns null if one was cancelled */
  public static List awaitAll(List futures) {
    List results = new ArrayList<>();
    for (CompletableFuture future : (List<CompletableFuture>) futures) {
      try {
        Object res = future.get(30, TimeUnit.SECONDS);
        results.add(res);
      }
      catch (Exception e) {
        if (e instanceof CancellationException) return null;
        log.warning("RWSDelegate::await() error: " + e.getClass().getName());
        logStackTrace();
        if (!(e instanceof TimeoutException)) e.printStackTrace();
      }
    }
    return results;
  }

  @Override
  public void requestExecutions(long startTime) {
    // Pending account and order waits are cancelled before executions are loaded.
    if (!accountsFuture.isDone()) cancelFutures(accountsFuture);
    if (!ordersLoaded.isDone()) cancelFutures(ordersLoaded);

    // Calls within 5 seconds of the last execution request republish the cached executions instead
    // of querying again.
    if (now() - lastExecutionsRequest < 5000) {
      if (!executionsLoaded.isDone()) cancelFutures(executionsLoaded);
      publish(new DelegateMessage[]{new ExecutionsMessage(executions)});
      return;
    }

    if (executionsLoaded.isDone()) executionsLoaded = new CompletableFuture<>();

    executions.clear();

    List accountList = new ArrayList<>(accounts);

    // Request orders, then executions for each account
    {
      // Cancel any active order requests
      for (PendingResponses requests : (Collection<PendingResponses>) basketLists.values()) {
        if (!requests.isEmpty()) requests.cancelAll();
      }
      basketLists.clear();
      for (Account2 account : (ArrayList<Account2>) accountList) {
        basketLists.put(account.getAccountId(), new PendingResponses());
        sendMessage(orderSocket, RequestShowOrders.newBuilder()
            .setTemplateId(320)
            .addUserMsg(account.getAccountId())
            .setAccountId(account.getAccountId())
            .setFcmId(fcmId)
            .setIbId(ibId).build());
      }
      // Waiting on every account's order responses finishes before history dates are requested, so
      // orders and executions do not overlap on the socket.
      for (PendingResponses requests : (Collection<PendingResponses>) basketLists.values()) {
        if (!requests.isEmpty()) awaitList(requests);
      }
      // The tracker is awaited only when it is empty, then replaced before the history-dates
      // request.
      if (accountRequestTracker.isEmpty()) awaitList(accountRequestTracker);

      // Now lets get all executions!
      accountRequestTracker = new PendingResponses();
      sendMessage(orderSocket, RequestShowOrderHistoryDates.newBuilder()
          .setTemplateId(318).build());

      // The more accounts, the shorter the history that is requested
      long earliest = 0;
      // Fewer days of history are requested as the account count grows, since summaries are
      // fetched one account and one date at a time. Thresholds are checked in rising order so the
      // last match wins. For example, 12 accounts gives 124 days back (124 * 86,400,000 ms). With
      // fewer than 5 accounts, earliest stays 0 and the caller's start time is used unchanged.
      if (accountList.size() >= 5) earliest = now() - (86400l * 1000l * 186l);
      if (accountList.size() >= 10) earliest = now() - (86400l * 1000l * 124l);
      if (accountList.size() >= 15) earliest = now() - (86400l * 1000l * 93l);
      if (accountList.size() >= 20) earliest = now() - (86400l * 1000l * 62l);

      if (startTime < earliest) startTime = earliest;
      log.info("RWSDelegate::reqExecutions() requesting executions since: " + (startTime > 0 ? formatDate(startTime) : ""));

      // Collect the history dates back to the start time, at most 181
      ArrayList<String> dates = new ArrayList<>();
      for (Object response : awaitList(accountRequestTracker)) {
        final ResponseShowOrderHistoryDates resp = (ResponseShowOrderHistoryDates) response;
        for (Object date : copyList(resp.getDateList())) {
          // A date that fails to parse yields 0 and is skipped, not treated as older than the
          // start time.
          long d = parseDate((String) date, dateFormat);
          if (d == 0) continue;
          // Dates are assumed to arrive newest first, so the first date more than a day before the
          // start time ends the scan for this response. The one-day margin keeps the day that
          // holds the start time.
          if (d < (startTime - 86400l*1000)) break;
          if (!dates.contains(date)) dates.add((String) date);
          // The break happens once the list has grown past 180, so at most 181 distinct dates are
          // kept.
          if (dates.size() > 180) break;
        }
      }

      for (Account2 account : (ArrayList<Account2>) accountList) {
        for (String date : dates) {
          // A completed future is replaced before each send, so the wait below blocks for this
          // date's summary and not an earlier one.
          if (executionSummaryLoaded.isDone()) executionSummaryLoaded = new CompletableFuture<>();
          log.info("RWSDelegate::reqExecutions() requesting executions: " + account.getAccountId() + " " + date);
          sendMessage(orderSocket, RequestShowOrderHistorySummary.newBuilder()
              .setTemplateId(324)
              .setDate(date)
              .setAccountId(account.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
          try {
            // Each account and date pair gets up to 10 seconds. On timeout or failure the future
            // is completed so the next wait is not stuck, and the rest of this account's dates are
            // skipped.
            executionSummaryLoaded.get(10, TimeUnit.SECONDS);
          }
          catch (Exception e) {
            e.printStackTrace();
            executionSummaryLoaded.complete(null); // Allow subsequent calls to proceed
            break;
          }
        }
      }
    }

    log.info("RWSDelegate::reqExecutions() executions completed");
    publish(new DelegateMessage[]{new ExecutionsMessage(executions)});
    if (!executionsLoaded.isDone()) executionsLoaded.complete(null);
  }

  @Override
  public void requestOrders() {
    // Calls within 5 seconds of the last order request republish the cached non-manual orders and
    // skip the network round trip. Nothing is published if there are none.
    if (now() - lastOrdersRequest < 5000) {
      List orders = new ArrayList<>();
      for (ManagedOrder order : (Collection<ManagedOrder>) ordersById.values()) {
        if (order.isManual()) continue;
        orders.add(order);
      }
      if (!isEmpty(orders))
        publish(new DelegateMessage[]{new OrderUpdateEvent2(orders, true)});
      return;
    }

    lastOrdersRequest = now();
    if (ordersLoaded.isDone()) ordersLoaded = new CompletableFuture<>();
    cancelFutures(accountsFuture);

    List accountList = new ArrayList<>(this.accounts);

    // Clear existing orders
    ordersById.clear();

    // Request Orders for each account
    {
      // Cancel any active order requests
      for (PendingResponses requests : (Collection<PendingResponses>) basketLists.values()) {
        if (!requests.isEmpty()) requests.cancelAll();
      }
      basketLists.clear();
      for (Account2 account : (ArrayList<Account2>) accountList) {
        basketLists.put(account.getAccountId(), new PendingResponses());
        sendMessage(orderSocket, RequestShowOrders.newBuilder()
            .setTemplateId(320)
            .addUserMsg(account.getAccountId())
            .setAccountId(account.getAccountId())
            .setFcmId(fcmId)
            .setIbId(ibId).build());
      }
    }

    List orders = new ArrayList();
    // Canceled orders are dropped unless they are manual.
    for (PendingResponses reqs : (Collection<PendingResponses>) basketLists.values()) {
      if (!reqs.isEmpty()) awaitList(reqs);
      final List<ManagedOrder> list = (List<ManagedOrder>) reqs.getResults();
      for (ManagedOrder managedOrder : list) {
        if (managedOrder.isCanceled() && !managedOrder.isManual()) continue;
        orders.add(managedOrder);
      }
    }

    // Request Brackets
    for (PendingResponses requests : (Collection<PendingResponses>) bracketBuffers.values()) {
      if (!requests.isEmpty()) requests.cancelAll();
    }
    bracketBuffers.clear();

    for (PendingResponses requests : (Collection<PendingResponses>) bracketStopBuffers.values()) {
      if (!requests.isEmpty()) requests.cancelAll();
    }
    bracketStopBuffers.clear();
    for (Account2 account : (ArrayList<Account2>) accountList) {
      bracketBuffers.put(account.getAccountId(), new PendingResponses());
      bracketStopBuffers.put(account.getAccountId(), new PendingResponses());

      sendMessage(orderSocket, RequestShowBrackets.newBuilder()
          .setTemplateId(338)
          .addUserMsg(account.getAccountId())
          .setAccountId(account.getAccountId())
          .setFcmId(fcmId)
          .setIbId(ibId).build());
      sendMessage(orderSocket, RequestShowBracketStops.newBuilder()
          .setTemplateId(340)
          .addUserMsg(account.getAccountId())
          .setAccountId(account.getAccountId())
          .setFcmId(fcmId)
          .setIbId(ibId).build());
    }

    for (PendingResponses requests : (Collection<PendingResponses>) bracketBuffers.values()) {
      if (!requests.isEmpty()) awaitList(requests);
      orders.addAll(requests.getResults());
    }

    for (PendingResponses requests : (Collection<PendingResponses>) bracketStopBuffers.values()) {
      if (!requests.isEmpty()) awaitList(requests);
      orders.addAll(requests.getResults());
    }

    // Order IDs are compared as integers, so the order is numeric and not lexical.
    Collections.sort(orders, (Comparator<ManagedOrder>) (o1, o2) -> Integer.compare(toInt(o1.getOrderId()), toInt(o2.getOrderId())));
    publish(new DelegateMessage[]{new OrderUpdateEvent2(orders, true)});

    // The live update subscriptions are sent only once per session, after the first full order
    // load. The account list is copied again here, so accounts added during loading are also
    // subscribed.
    if (!sessionLive) {
      accountList = new ArrayList<>(accounts);
      for (Account2 account : (ArrayList<Account2>) accountList) {
        sendMessage(orderSocket, RequestSubscribeForOrderUpdates.newBuilder()
            .setTemplateId(308)
            .setAccountId(account.getAccountId())
            .setFcmId(fcmId)
            .setIbId(ibId).build());

        sendMessage(orderSocket, RequestSubscribeToBracketUpdates.newBuilder()
            .setTemplateId(336)
            .setAccountId(account.getAccountId())
            .setFcmId(fcmId)
            .setIbId(ibId).build());
      }
      sessionLive = true;
    }
    // Completing the future releases anyone waiting for the initial order load.
    ordersLoaded.complete(null);
  }

  @Override
  public SearchResult searchSymbols(String symbol, String description, Enums.InstrumentType instrumentType, String product, String exchange) {
    RequestSearchSymbols.InstrumentType it = null;
    if (instrumentType != null) {
      switch (instrumentType) {
        case FUTURE: it = RequestSearchSymbols.InstrumentType.FUTURE; break;
        case FUTURE_OPTION: it = RequestSearchSymbols.InstrumentType.FUTURE_OPTION; break;
        case SYNTHETIC: it = RequestSearchSymbols.InstrumentType.SYNTHETIC; break;
        case FUTURE_STRATEGY: it = RequestSearchSymbols.InstrumentType.FUTURE_STRATEGY; break;
        case EQUITY_STRATEGY: it = RequestSearchSymbols.InstrumentType.EQUITY_STRATEGY; break;
        case SPREAD: it = RequestSearchSymbols.InstrumentType.SPREAD; break;
        case STOCK: it = RequestSearchSymbols.InstrumentType.EQUITY; break;
        case INDEX: it = RequestSearchSymbols.InstrumentType.INDEX; break;
        case INDEX_OPTION: it = RequestSearchSymbols.InstrumentType.INDEX_OPTION; break;
        // Unsupported types are logged, and the search goes on without an instrument type filter.
        default: log.warning("RWSDelegate::search() unsupported instrument type: " + instrumentType);
      }
    }
    String name = description;
    // Symbols longer than 3 characters are used as the search text. Otherwise the description is
    // used, and the symbol becomes the product code.
    if (symbol != null && symbol.length() > 3) name = symbol;

    // Short symbols are searched as product codes
    String productCode = (symbol == null || symbol.length() <= 3) ? symbol : null;
    if (productCode != null) productCode = productCode.toUpperCase();

    // Longer search terms use a contains match
    RequestSearchSymbols.Pattern pattern = RequestSearchSymbols.Pattern.EQUALS;
    // Text of 5 or more characters switches to a contains match. Shorter text must match exactly.
    // Because the product code is at most 3 characters, only the name can trigger the contains
    // match.
    if (name != null && name.length() > 4) pattern = RequestSearchSymbols.Pattern.CONTAINS;
    if (productCode != null && productCode.length() > 4) pattern = RequestSearchSymbols.Pattern.CONTAINS;

    // The running counter is sent as the user message and used as the key in the history request
    // map, so search replies can be routed to this request.
    String index = "" + pendingRequestCount++;
    RequestSearchSymbols.Builder b = RequestSearchSymbols.newBuilder().setTemplateId(109).addUserMsg(index).setPattern(pattern);
    if (it != null) b.setInstrumentType(it);
    if (!isNullOrEmpty(exchange)) b.setExchange(exchange);
    if (!isNullOrEmpty(name)) b.setSearchText(name);
    if (!isNullOrEmpty(productCode)) {
      b.setProductCode(productCode);
      // When there is no name, the product code also serves as the search text.
      if (isNullOrEmpty(name)) b.setSearchText(productCode);
    }

    List<Instrument> instruments = new ArrayList<>();
    try {
      PendingResponses requests = new PendingResponses();
      historyRequestMap.put(index, requests);
      sendMessage(instrumentSocket, b.build());
      for (ResponseSearchSymbols obj : (List<ResponseSearchSymbols>) awaitList(requests)) {
        if (isNullOrEmpty(obj.getSymbol())) continue;
        // Reply types not listed below default to FUTURE.
        instrumentType = InstrumentType.FUTURE;
        switch (obj.getInstrumentType()) {
          case "FUTURE": instrumentType = InstrumentType.FUTURE; break;
          case "FUTURE_OPTION": instrumentType = InstrumentType.FUTURE_OPTION; break;
          case "SYNTHETIC": instrumentType = InstrumentType.SYNTHETIC; break;
          case "FUTURE_STRATEGY": instrumentType = InstrumentType.FUTURE_STRATEGY; break;
          case "EQUITY_STRATEGY": instrumentType = InstrumentType.EQUITY_STRATEGY; break;
          case "INDEX": instrumentType = InstrumentType.INDEX; break;
          case "INDEX_OPTION": instrumentType = InstrumentType.INDEX_OPTION; break;
          case "SPREAD": instrumentType = InstrumentType.SPREAD; break;
          case "EQUITY": instrumentType = InstrumentType.STOCK; break;
        }
        long expires = parseDate(obj.getExpirationDate(), dateFormat);
        Instrument instrument = new Instrument(instrumentType, obj.getSymbol(), null, null, baseSymbol(obj.getExchange()), SymbolUtil.formatSymbol(obj.getSymbol(), instrumentType));
        // An expiration date that fails to parse, giving 0, leaves the expiry unset.
        if (expires > 0) instrument.setExpiryDate(new Date(expires));
        if (!isNullOrEmpty(obj.getProductCode())) instrument.setUnderlying(obj.getProductCode());
        instruments.add(instrument);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      log.info("RWSDelegate::search() %s %s %s %s %s timed out!".formatted(symbol, description, typeName(instrumentType), product, exchange));
      return new SearchResult("E_SEARCH_TIMEOUT", "Timeout Searching Instruments");
    }
    return new SearchResult(instruments);
  }

}
