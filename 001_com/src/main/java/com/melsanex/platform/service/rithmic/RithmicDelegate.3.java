package com.melsanex.platform.service.rithmic;

import app.action.ExecutionsAction;
import app.action.OrdersUpdateAction;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.common.Enums$InstrumentType;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.SymbolUtil;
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
import com.melsanex.platform.service.connection.ListResult;
import com.melsanex.platform.service.connection.ServiceDelegate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import model.Account2;
import model.Instrument2;
import model.Order2;
import okhttp3.WebSocket;

public class RithmicDelegate extends ServiceDelegate {

  private static final String EASTUS_REALTIME_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String AU_REALTIME_URL = "wss://rprotocol-au.rithmic.com:443";

  private static final String COLO75_REALTIME_URL = "wss://rprotocol-colo75.rithmic.com:443";

  private String fcmId = "";

  private String ibId = "";

  private Map orders = Collections.synchronizedMap(new HashMap());

  private volatile CompletableFuture accountsFuture = new CompletableFuture();
  private volatile int connectionEpoch = 0;

  private Map searchRequests = Collections.synchronizedMap(new HashMap()); // requestId ->
  // FutureGroup
  private Map barRequests = Collections.synchronizedMap(new HashMap());

  private final Set subscribedAccounts2 = ConcurrentHashMap.newKeySet();

  /**
   * Waits up to 30 seconds on each future in turn and collects the results in order. A failed or
   * timed-out future is logged and left out of the results, but a cancellation aborts the whole
   * wait and returns null.
   */
  public static List awaitAll(List futures) {
    ArrayList result = new ArrayList();
    for (CompletableFuture f : (List<CompletableFuture>) futures) {
      try {
        result.add(f.get(30, TimeUnit.SECONDS));
      } catch (Exception e) {
        if (e instanceof CancellationException) return null;
        CommonUtils.log.warning(
            "RWSDelegate::await() error: " + e.getClass().getName());
        CommonUtils.logStackTrace();
        if (!(e instanceof TimeoutException)) e.printStackTrace();
      }
    }
    return result;
  }

  private DateFormat dateFormat;

  private ScheduledFuture scheduledTask;

  @Override
  public void onTimer(long startTime) {
    // Accounts and open orders must be loaded before executions, because the request loop below
    // iterates over this.accounts.
    if (!accountsFuture.isDone()) {
      awaitResult(accountsFuture);
    }

    if (!ordersFuture.isDone()) {
      awaitResult(ordersFuture);
    }

    // Executions fetched within the last 5 seconds are not requested again. The cached list is
    // republished after any running fetch finishes, so closeFuture orders callers behind an
    // in-flight request.
    if (currentTime() - lastExecutionsTime < 5000) {
      if (!closeFuture.isDone()) awaitResult(closeFuture);

      subscribeEvents(new ExecutionsAction(new ArrayList(executions)));
      return;
    }
    // A done closeFuture is replaced before the fetch starts, so callers who arrive while this
    // fetch runs wait on the new one. It is completed at the end of the method.
    if (closeFuture.isDone()) closeFuture = new CompletableFuture();

    executions.clear();

    ArrayList accounts = new ArrayList(this.accounts);

    // Pending order requests from an earlier pass are cancelled and dropped, so responses keyed by
    // account id land only in the groups created here.
    for (FutureGroup book : (Collection<FutureGroup>) bookByBasket.values()) {
      if (!book.isDone()) book.cancel();
    }
    bookByBasket.clear();

    for (Account2 a : (ArrayList<Account2>) accounts) {
      bookByBasket.put(a.getAccountId(), new FutureGroup());
      send(
          orderSocket,
          RequestShowOrders.newBuilder()
              .setTemplateId(320)
              .addUserMsg(a.getAccountId())
              .setAccountId(a.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
    }

    // Wait for the ORDERS to return.
    for (FutureGroup book : (Collection<FutureGroup>) bookByBasket.values()) {
      if (!book.isDone()) awaitGroup(book);
    }

    // historyBatch is renewed for every pass. The single date-list request below resolves it, and
    // its responses are merged with duplicate dates removed.
    if (historyBatch.isDone()) {
      awaitGroup(historyBatch);
    }
    historyBatch = new FutureGroup();

    send(
        orderSocket,
        RequestShowOrderHistoryDates.newBuilder()
            .setTemplateId(318)
            .build());

    // The more accounts, the shorter the history that is requested
    long minOrdersSince = 0;
    // Older history is cut off by account count, using 31-day months: 5 or more accounts keep
    // about 6 months (6*31*86400000 = 16,070,400,000 ms), 10 or more keep 4, 15 or more keep 3, 20
    // or more keep 2. Later tests override earlier ones, so the smallest window wins. Under 5
    // accounts the floor stays 0 and startTime is used as given.
    if (accounts.size() >= 5) minOrdersSince = currentTime() - (6 * 31 * 86400000L);
    if (accounts.size() >= 10) minOrdersSince = currentTime() - (4 * 31 * 86400000L);
    if (accounts.size() >= 15) minOrdersSince = currentTime() - (3 * 31 * 86400000L);
    if (accounts.size() >= 20) minOrdersSince = currentTime() - (2 * 31 * 86400000L);

    if (startTime < minOrdersSince) startTime = minOrdersSince;
    CommonUtils.log.info(
        "RWSDelegate::reqExecutions() requesting executions since: "
            + (startTime > 0 ? CommonUtils.formatTime(startTime) : ""));

    ArrayList dates = new ArrayList();
    for (Object response : awaitGroup(historyBatch)) {
      ResponseShowOrderHistoryDates resp = (ResponseShowOrderHistoryDates) response;
      for (String d : CommonUtils.reverse(resp.getDateList())) {
        // Skip dates that cannot be parsed and stop at the first one before the start
        long time = parseTimeMillis(d, dateFormat);
        if (time == 0) continue;
        // The dates are walked newest first, so the first date more than one day older than
        // startTime ends the scan. The one-day margin keeps the session that contains startTime.
        if (time < (startTime - 86400000L)) break;
        if (!dates.contains(d)) dates.add(d);
      }
    }

    for (Account2 act : (ArrayList<Account2>) accounts) {
      for (String date : (ArrayList<String>) dates) {
        // A single sessionFuture is shared by every summary request, so the requests go out one at
        // a time. Each one waits up to 10 seconds before the next is sent.
        if (sessionFuture.isDone()) sessionFuture = new CompletableFuture();

        CommonUtils.log.info(
            "RWSDelegate::reqExecutions() requesting executions: "
                + act.getAccountId()
                + " "
                + date);
        send(
            orderSocket,
            RequestShowOrderHistorySummary.newBuilder()
                .setTemplateId(324)
                .setDate(date)
                .setAccountId(act.getAccountId())
                .setFcmId(fcmId)
                .setIbId(ibId)
                .build());

        // Wait for the request to complete
        try {
          sessionFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
          // On a failed or timed-out wait, the future is completed so it is not left pending, and
          // the remaining dates for this account are skipped. Later accounts are still requested.
          e.printStackTrace();
          sessionFuture.complete(null);
          break;
        }
      }
    }
    CommonUtils.log.info("RWSDelegate::reqExecutions() executions completed");

    subscribeEvents(new ExecutionsAction(new ArrayList(executions)));
    if (!closeFuture.isDone()) closeFuture.complete(null);
  } // END onTimer

  @Override
  public void onPause() {
    // Open orders loaded within the last 5 seconds are resent from the cache instead of being
    // fetched again. Closed orders are left out, and nothing is sent when the list is empty.
    if (currentTime() - lastOrdersTime < 5000) {
      // Just resend the open orders
      ArrayList orders = new ArrayList();
      for (Order2 order : (Collection<Order2>) this.orders.values()) {
        if (order.isClosed()) continue;
        orders.add(order);
      }
      if (!CommonUtils.isEmpty((Collection) orders))
        subscribeEvents(new OrdersUpdateAction(orders, true));
      return;
    }
    lastOrdersTime = currentTime();
    // ordersFuture is replaced only once it is done, so onTimer waits on the pass now starting. f
    // keeps this pass's future even if the field is swapped later.
    if (ordersFuture.isDone()) ordersFuture = new CompletableFuture();

    CompletableFuture f = ordersFuture;
    int epoch = connectionEpoch;

    awaitResult(accountsFuture);
    // Stop if the connection was reset while waiting for the accounts
    if (epoch != connectionEpoch) return;

    ArrayList accounts = new ArrayList(this.accounts);

    orders.clear();

    for (FutureGroup book : (Collection<FutureGroup>) bookByBasket.values()) {
      if (!book.isDone()) book.cancel();
    }
    bookByBasket.clear();

    for (Account2 a : (ArrayList<Account2>) accounts) {
      bookByBasket.put(a.getAccountId(), new FutureGroup());
      send(
          orderSocket,
          RequestShowOrders.newBuilder()
              .setTemplateId(320)
              .addUserMsg(a.getAccountId())
              .setAccountId(a.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
    }

    ArrayList orders = new ArrayList();
    ArrayList activeOrders = new ArrayList();
    // Wait for the ORDERS to return.
    for (FutureGroup book : (Collection<FutureGroup>) bookByBasket.values()) {
      if (!book.isDone()) awaitGroup(book);

      for (Order2 order : (List<Order2>) book.getResults()) {
        // Filled or closed orders are reported only while the local directory still holds them as
        // active, so they can be moved to their final state. All other orders go into the full
        // snapshot.
        if (order.isFilled() || order.isClosed()) {
          MWOrder o = OrderDirectory.findOrder(order.getAccountId(), order.getOrderId());
          if (o != null && o.isActive()) activeOrders.add(order);
        } else {
          orders.add(order);
        }
      }
    }

    // deactivate old requests
    for (FutureGroup book : (Collection<FutureGroup>) bracketWaiters.values()) {
      if (!book.isDone()) book.cancel();
    }
    bracketWaiters.clear();

    // deactivate old requests
    for (FutureGroup book : (Collection<FutureGroup>) bracketStopWaiters.values()) {
      if (!book.isDone()) book.cancel();
    }
    bracketStopWaiters.clear();

    for (Account2 a : (ArrayList<Account2>) accounts) {
      bracketWaiters.put(a.getAccountId(), new FutureGroup());
      bracketStopWaiters.put(a.getAccountId(), new FutureGroup());
      send(
          orderSocket,
          RequestShowBrackets.newBuilder()
              .setTemplateId(338)
              .addUserMsg(a.getAccountId())
              .setAccountId(a.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
      send(
          orderSocket,
          RequestShowBracketStops.newBuilder()
              .setTemplateId(340)
              .addUserMsg(a.getAccountId())
              .setAccountId(a.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
    }
    // The short pause gives bracket and bracket-stop responses time to start arriving before their
    // groups are awaited.
    CommonUtils.sleep(500);
    // Wait for the brackets to return.
    for (FutureGroup book : (Collection<FutureGroup>) bracketWaiters.values()) {
      if (!book.isDone()) awaitGroup(book);
    }
    for (FutureGroup book : (Collection<FutureGroup>) bracketStopWaiters.values()) {
      if (!book.isDone()) awaitGroup(book);
    }

    // add brackets to orders
    for (FutureGroup fg : (Collection<FutureGroup>) bracketWaiters.values()) {
      orders.addAll(fg.getResults());
    }
    for (FutureGroup fg : (Collection<FutureGroup>) bracketStopWaiters.values()) {
      orders.addAll(fg.getResults());
    }

    // Sort by order id.
    orders.sort(
        (Comparator<Order2>)
            (o1, o2) -> Integer.compare(toInt(o1.getOrderId()), toInt(o2.getOrderId())));

    // The connection epoch is checked again after all the waits. Results collected over a
    // connection that was reset are discarded instead of published.
    if (epoch != connectionEpoch) {
      CommonUtils.log.warning(
          "RWSDelegate::reqOrders() connection reset during the request, results dropped");
      return;
    }

    // Send the active orders first
    if (!activeOrders.isEmpty()) subscribeEvents(new OrdersUpdateAction(activeOrders, false));

    subscribeEvents(new OrdersUpdateAction(orders, true));

    for (Account2 account2 : new ArrayList<Account2>(this.accounts)) {
      // subscribedAccounts2 ensures that the order and bracket update subscriptions go out only
      // once per account id, however many times the orders are reloaded.
      if (!subscribedAccounts2.add(account2.getAccountId())) continue;
      send(
          orderSocket,
          RequestSubscribeForOrderUpdates.newBuilder()
              .setTemplateId(308)
              .setAccountId(account2.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
      send(
          orderSocket,
          RequestSubscribeToBracketUpdates.newBuilder()
              .setTemplateId(336)
              .setAccountId(account2.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
    }
    f.complete(null);
  } // END onPause

  @Override
  public ListResult lookupInstruments(
      String symbol, String search, Enums$InstrumentType type, String date, String exchange) {

    RequestSearchSymbols.InstrumentType instType = null;
    if (type != null) {
      switch (type) {
        case FUTURE:
          instType = RequestSearchSymbols.InstrumentType.FUTURE;
          break;
        case FUTURE_OPTION:
          instType = RequestSearchSymbols.InstrumentType.FUTURE_OPTION;
          break;
        case FUTURE_STRATEGY:
          instType = RequestSearchSymbols.InstrumentType.FUTURE_STRATEGY;
          break;
        case STOCK:
          instType = RequestSearchSymbols.InstrumentType.EQUITY;
          break;
        case EQUITY_STRATEGY:
          instType = RequestSearchSymbols.InstrumentType.EQUITY_STRATEGY;
          break;
        case INDEX:
          instType = RequestSearchSymbols.InstrumentType.INDEX;
          break;
        case INDEX_OPTION:
          instType = RequestSearchSymbols.InstrumentType.INDEX_OPTION;
          break;
        case SPREAD:
          instType = RequestSearchSymbols.InstrumentType.SPREAD;
          break;
        case SYNTHETIC:
          instType = RequestSearchSymbols.InstrumentType.SYNTHETIC;
          break;
        default:
          CommonUtils.log.warning("RWSDelegate::search() unsupported instrument type: " + type);
      }
    }

    // A symbol longer than 3 characters is used as the search text instead.
    String search2 = search;
    if (symbol != null && symbol.length() > 3) search2 = symbol;

    String searchSym2 = symbol;
    if (symbol != null && symbol.length() > 3) searchSym2 = null;

    if (searchSym2 != null) searchSym2 = searchSym2.toUpperCase();

    RequestSearchSymbols.Pattern pattern = RequestSearchSymbols.Pattern.EQUALS;
    // Text longer than 4 characters switches the pattern to CONTAINS. Shorter text is matched with
    // EQUALS.
    if (search2 != null && search2.length() > 4) pattern = RequestSearchSymbols.Pattern.CONTAINS;
    if (searchSym2 != null && searchSym2.length() > 4) pattern = RequestSearchSymbols.Pattern.CONTAINS;

    String id = "" + nextRequestId();

    RequestSearchSymbols.Builder req =
        RequestSearchSymbols.newBuilder()
            .setTemplateId(109)
            .addUserMsg(id)
            .setPattern(pattern);

    if (instType != null) req.setInstrumentType(instType);
    if (!CommonUtils.isNullOrEmpty(exchange)) req.setExchange(exchange);
    if (!CommonUtils.isNullOrEmpty(search2)) req.setSearchText(search2);
    if (!CommonUtils.isNullOrEmpty(searchSym2)) {
      req.setProductCode(searchSym2);
      // When only a product code is given, it is also sent as the search text.
      if (CommonUtils.isNullOrEmpty(search2)) req.setSearchText(searchSym2);
    }

    ArrayList instruments = new ArrayList();
    try {
      FutureGroup fg = new FutureGroup();
      // The group is registered under the request id before sending, so responses that carry this
      // id in the user message can be routed to it.
      searchRequests.put(id, fg);

      send(marketDataSocket, req.build());

      for (Object response : awaitGroup(fg)) {
        ResponseSearchSymbols resp2 = (ResponseSearchSymbols) response;
        if (CommonUtils.isNullOrEmpty(resp2.getSymbol())) continue;

        // Instrument types in the response that are not recognised fall back to FUTURE.
        type = Enums$InstrumentType.FUTURE; // default
        switch (resp2.getInstrumentType()) {
          case "FUTURE":
            type = Enums$InstrumentType.FUTURE;
            break;
          case "FUTURE_OPTION":
            type = Enums$InstrumentType.FUTURE_OPTION;
            break;
          case "FUTURE_STRATEGY":
            type = Enums$InstrumentType.FUTURE_STRATEGY;
            break;
          case "EQUITY":
            type = Enums$InstrumentType.STOCK;
            break;
          case "EQUITY_STRATEGY":
            type = Enums$InstrumentType.EQUITY_STRATEGY;
            break;
          case "INDEX":
            type = Enums$InstrumentType.INDEX;
            break;
          case "INDEX_OPTION":
            type = Enums$InstrumentType.INDEX_OPTION;
            break;
          case "SPREAD":
            type = Enums$InstrumentType.SPREAD;
            break;
          case "SYNTHETIC":
            type = Enums$InstrumentType.SYNTHETIC;
            break;
          default:
            break;
        }

        long exp = parseTimeMillis(resp2.getExpirationDate(), dateFormat);
        Instrument2 instrument =
                new Instrument2(
                type,
                resp2.getSymbol(),
                null,
                null,
                baseSymbol(resp2.getExchange()),
                SymbolUtil.getMinTick(resp2.getSymbol(), type));

        // The expiration is set only when it parses to a positive time. parseTimeMillis returns 0
        // for a date that cannot be parsed.
        if (exp > 0) instrument.setExpiration(new Date(exp));
        if (!CommonUtils.isNullOrEmpty(resp2.getProductCode()))
          instrument.setProductCode(resp2.getProductCode());

        instruments.add(instrument);
      }
    } catch (Exception e) {
      e.printStackTrace();
      CommonUtils.log.info(
          "RWSDelegate::search() %s %s %s %s %s timed out!"
              .formatted(symbol, search, CommonUtils.asString(type), date, exchange));

      return new ListResult("E_SEARCH_TIMEOUT", "Timeout Searching Instruments");
    }

    return new ListResult(instruments);
  }

  private WebSocket orderSocket, marketDataSocket;

  private List accounts = Collections.synchronizedList(new ArrayList());

  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList());

  private Map

      depthByInstrument =
          Collections.synchronizedMap(new HashMap());
  private List executions = Collections.synchronizedList(new ArrayList());

  private CompletableFuture ordersFuture = new CompletableFuture<>();

  private CompletableFuture closeFuture = new CompletableFuture();

  private CompletableFuture sessionFuture = new CompletableFuture();

  private Map bookByBasket = Collections.synchronizedMap(new HashMap()); // account id -> FutureGroup

  private Map

      bracketWaiters =
          Collections.synchronizedMap(
              new HashMap()); // Account ID -> FutureGroup

  private Map bracketStopWaiters = Collections.synchronizedMap(new HashMap());
  private FutureGroup historyBatch = new FutureGroup();

  private long lastExecutionsTime = 0;

  private long lastOrdersTime = 0;
}
