/*
 * Connects to a trading server over four WebSockets, one each for the ORDER_PLANT, TICKER_PLANT,
 * HISTORY_PLANT and PNL_PLANT infrastructure types, and serves account, order, position,
 * market-data, symbol-search and history requests over them. Each socket is logged in separately
 * and kept alive by a heartbeat that reschedules itself. Requests go out as length-prefixed
 * protobuf messages, and the caller then blocks with a timeout on a CompletableFuture or
 * PendingResponses it registered, usually keyed by a user message, tag or account id.
 * processMessage decodes each reply by template id and completes the matching waiter, fills caches
 * or publishes events. Shared state lives in synchronized maps and lists that reset() cancels and
 * clears before each connect. refreshPnl waits for the account list, and order placement waits up
 * to 30 seconds for executions to load, so accounts are loaded first and executions before orders
 * are sent.
 */
package com.melsanex.platform.service.rithmic;

import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.Util;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.PendingResponses;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.RequestHeartbeatOuterClass.RequestHeartbeat;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin.SysInfraType;
import com.melsanex.platform.service.rithmic.rti.RequestRithmicSystemInfoOuterClass.RequestRithmicSystemInfo;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.history.ServiceDelegate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;
import static com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate.Request.SUBSCRIBE;
import static com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate.Request.UNSUBSCRIBE;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Errors;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.rithmic.rti.RequestAccountListOuterClass.RequestAccountList;
import com.melsanex.platform.service.rithmic.rti.RequestAccountRmsInfoOuterClass.RequestAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderSnapshotOuterClass.RequestDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderUpdatesOuterClass.RequestDepthByOrderUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestListExchangePermissionsOuterClass.RequestListExchangePermissions;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin;
import com.melsanex.platform.service.rithmic.rti.RequestLogoutOuterClass.RequestLogout;
import com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionUpdates.RequestPnLPositionUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestTradeRoutesOuterClass.RequestTradeRoutes;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountListOuterClass.ResponseAccountList;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountRmsInfoOuterClass.ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.ResponseListExchangePermissionsOuterClass.ResponseListExchangePermissions;
import com.melsanex.platform.service.rithmic.rti.ResponseLoginOuterClass.ResponseLogin;
import app.action.DisconnectEvent;
import app.action.LoadAccountsAction;
import app.action.PnlUpdateEvent;
import app.action.PositionsEvent;
import app.data.Account2;
import app.data.Instrument2;
import java.util.concurrent.CancellationException;
import static com.melsanex.common.Util.copyList;
import static com.melsanex.common.Util.formatDate;
import static com.melsanex.common.Util.isEmpty;
import static com.melsanex.common.Util.isNullOrEmpty;
import static com.melsanex.common.Util.log;
import static com.melsanex.common.Util.logStackTrace;
import static com.melsanex.common.Util.typeName;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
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
import com.melsanex.platform.service.services.SearchResult;
import data.Instrument;
import app.data.ManagedOrder;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import messages.DelegateMessage;
import app.action.ExecutionsMessage;
import app.action.OrderUpdateEvent2;
import bars.Bar;
import bars.QuoteTick;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.rithmic.rti.RequestGetInstrumentByUnderlyingOuterClass.RequestGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass.RequestTickBarReplay;
import com.melsanex.platform.service.rithmic.rti.RequestTimeBarReplayOuterClass.RequestTimeBarReplay;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingOuterClass.ResponseGetInstrumentByUnderlying;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.TradeRoute;
import com.melsanex.platform.service.rithmic.rti.RequestExitPositionOuterClass;
import com.melsanex.platform.service.rithmic.rti.RequestModifyOrderOuterClass;
import com.melsanex.platform.service.rithmic.rti.RequestNewOrderOuterClass;
import com.melsanex.platform.service.rithmic.rti.RequestOcoOrder;
import com.melsanex.platform.service.services.OcoResult;
import com.melsanex.platform.service.services.OrderResult;
import com.melsanex.platform.service.services.PositionResult;
import app.data.PositionInfo;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.BracketType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.Duration;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.PriceType;
import com.melsanex.platform.service.rithmic.rti.RequestCancelAllOrdersOuterClass.RequestCancelAllOrders;
import com.melsanex.platform.service.rithmic.rti.RequestCancelOrderOuterClass.RequestCancelOrder;
import action.OrderUpdateEvent;
import bars.BarFactory;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.rithmic.rti.AccountPnlPositionUpdate.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.BestBidOfferOuterClass.BestBidOffer;
import com.melsanex.platform.service.rithmic.rti.BracketUpdatesOuterClass.BracketUpdates;
import com.melsanex.platform.service.rithmic.rti.DepthByOrderOuterClass.DepthByOrder;
import com.melsanex.platform.service.rithmic.rti.EndOfDayPricesOuterClass.EndOfDayPrices;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.rti.ForcedLogoutOuterClass.ForcedLogout;
import com.melsanex.platform.service.rithmic.rti.LastTradeOuterClass.LastTrade;
import com.melsanex.platform.service.rithmic.rti.LastTradeOuterClass.LastTrade.TransactionType;
import com.melsanex.platform.service.rithmic.rti.OpenInterestOuterClass.OpenInterest;
import com.melsanex.platform.service.rithmic.rti.OrderBookOuterClass.OrderBook;
import com.melsanex.platform.service.rithmic.rti.RejectOuterClass.Reject;
import com.melsanex.platform.service.rithmic.rti.ResponseBracketOrderOuterClass.ResponseBracketOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseCancelAllOrdersOuterClass.ResponseCancelAllOrders;
import com.melsanex.platform.service.rithmic.rti.ResponseCancelOrderOuterClass.ResponseCancelOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseDepthByOrderSnapshotOuterClass.ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.ResponseExitPositionOuterClass.ResponseExitPosition;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingKeysOuterClass.ResponseGetInstrumentByUnderlyingKeys;
import com.melsanex.platform.service.rithmic.rti.ResponseHeartbeatOuterClass.ResponseHeartbeat;
import com.melsanex.platform.service.rithmic.rti.ResponseLogoutOuterClass.ResponseLogout;
import com.melsanex.platform.service.rithmic.rti.ResponseModifyOrderOuterClass.ResponseModifyOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseNewOrderOuterClass.ResponseNewOrder;
import com.melsanex.platform.service.rithmic.rti.ResponsePnlPositionSnapshot.ResponsePnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.rti.ResponseShowBracketStopsOuterClass.ResponseShowBracketStops;
import com.melsanex.platform.service.rithmic.rti.ResponseShowBracketsOuterClass.ResponseShowBrackets;
import com.melsanex.platform.service.rithmic.rti.ResponseShowOrderHistoryOuterClass.ResponseShowOrderHistory;
import com.melsanex.platform.service.rithmic.rti.ResponseShowOrdersOuterClass.ResponseShowOrders;
import com.melsanex.platform.service.rithmic.rti.ResponseTickBarReplayOuterClass.ResponseTickBarReplay;
import com.melsanex.platform.service.rithmic.rti.ResponseTimeBarReplayOuterClass.ResponseTimeBarReplay;
import com.melsanex.platform.service.rithmic.rti.ResponseTradeRoutesOuterClass.ResponseTradeRoutes;
import com.melsanex.platform.service.rithmic.rti.RithmicOrderNotificationOuterClass.RithmicOrderNotification;
import com.melsanex.platform.service.rithmic.rti.TradeStatisticsOuterClass.TradeStatistics;
import com.melsanex.platform.service.rithmic.rti.UserAccountUpdateOuterClass.UserAccountUpdate;
import com.melsanex.platform.service.services.QuoteSnapshot;
import app.data.AccountInfo;
import market.PendingQuote;
import market.SessionData;
import market.SummaryData;
import static com.melsanex.common.CommonUtil.areEqual;
import static com.melsanex.common.CommonUtil.asList;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.logger;
import static com.melsanex.platform.common.Enums.OrderType.LIT;
import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MIT;
import static com.melsanex.platform.common.Enums.OrderType.STP;
import static com.melsanex.platform.common.Enums.OrderType.TRAIL;
import static java.lang.Math.abs;
import data.Account;
import app.data.ExecutionInfo;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.PlatformSettings;
import marketdata.DepthByOrderUpdate;
import marketdata.DepthOrderEntry;
import app.belnetra.DepthSnapshot;
import marketdata.OrderBookUpdate;

public class RithmicWebSocketDelegate extends ServiceDelegate {

  /**
   * Server endpoints chosen by locationToUri from the labels in getLocations; any label it does
   * not know falls back to the New York endpoint.
   */
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String defaultUrl = "wss://rprotocol.rithmic.com:443";
  private static final String colo75Url = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";
  private static final String BR_URL = "wss://rprotocol-br.rithmic.com:443";
  private static final String DE_URL = "wss://rprotocol-de.rithmic.com:443";
  private static final String JP_URL = "wss://rprotocol-jp.rithmic.com:443";
  private static final String inUrl = "wss://rprotocol-in.rithmic.com:443";
  private static final String HK_URL = "wss://rprotocol-hk.rithmic.com:443";
  private static final String IE_URL = "wss://rprotocol-ie.rithmic.com:443";
  private static final String KR_URL = "wss://rprotocol-kr.rithmic.com:443";
  private static final String ZA_URL = "wss://rprotocol-za.rithmic.com:443";
  private static final String SG_URL = "wss://rprotocol-sg.rithmic.com:443";
  private static final String DEV_URL =  "wss://rituz00100.rithmic.com:443";
  private static final String BETA_URL = "wss://rprotocol-beta.rithmic.com";
  private static final String API_VERSION = "5.29";
  private static final String APP_NAME = "YOUR_APP_NAME";
  private static final int TIMEOUT_MS = 300000;
  /**
   * Cache of system names per location label, filled by listSystemNames2 so later calls for the
   * same location skip the network round trip. It is static, so it is shared by every delegate
   * instance.
   */
  static final Map<String, List<String>> sharedMap = new HashMap<>();
  /**
   * Fallback system names returned when the location has no cached list or the live system-info
   * request fails.
   */
  static final List<String> DEFAULT_SYSTEM_NAMES = Util.toList("Rithmic 01", "Rithmic 04 Colo", "Rithmic Paper Trading", "TopstepTrader", "Apex", "TradeFundrr", "MES Capital", "TheTradingPit", "FundedFuturesNetwork", "PropShopTrader", "4PropTrader", "DayTraders.com", "10XFutures", "LucidTrading", "ThriveTrading", "LegendsTrading", "Earn2Trade", "P.T-t", "YPF-t", "Profit.Trade");
  /**
   * One socket per infrastructure type, assigned in connect4: orderSocket is ORDER_PLANT,
   * instrumentSocket is TICKER_PLANT, accountSocket is HISTORY_PLANT (it carries bar and tick
   * replay) and pnlSocket is PNL_PLANT. A null socket makes sendMessage a silent no-op.
   */
  private WebSocket orderSocket, accountSocket, instrumentSocket, pnlSocket;
  static String instanceId = Util.createId();

  /**
   * The labels here are the exact strings locationToUri compares against, so a label added here
   * also needs a branch there or it connects to the New York endpoint.
   */
  public static List<String> getLocations() {
    return Util.toList("Africa", "Chicago", "Colo 75", "Europe", "Frankfurt", "Hong Kong", "Mumbai", "New York", "Sao Paulo", "Seoul", "Singapore", "Sydney", "Tokyo", "Development", "Beta");
  }

  /**
   * Returns the cached list for the location if it is non-empty; otherwise it opens a short-lived
   * socket, asks for the system list and waits up to 5 seconds for SystemInfoListener to complete
   * the future. No login is sent before the request.
   */
  public static List<String> listSystemNames2(String location) {
    List<String> systemNames = sharedMap.get(location);
    if(!Util.isEmpty(systemNames)) return systemNames;
    systemNames = DEFAULT_SYSTEM_NAMES;
    try {
      CompletableFuture<List<String>> future = new CompletableFuture<>();
      // connectWebSocket2 retries the open up to three times, so a bad location can add several
      // seconds before the 5-second wait even starts.
      WebSocket socket = connectWebSocket2(locationToUri(location), new SystemInfoListener(future));
      sendMessage(socket, RequestRithmicSystemInfo.newBuilder().setTemplateId(16).build());
      long t = System.currentTimeMillis();

      List<String> systems = DEFAULT_SYSTEM_NAMES;
      try {
        // On timeout or any other failure systems keeps DEFAULT_SYSTEM_NAMES, and because that
        // list is non-empty it is cached for this location below just like a live answer.
        systems = future.get(5000, TimeUnit.MILLISECONDS);
      } catch(Exception e) {
        // The elapsed time tells a timeout apart from an early failure: past 5000 ms only a
        // warning is logged, otherwise the stack trace is printed.
        t = System.currentTimeMillis() - t;
        if(t > 5000) Util.LOG.warning("RWSDelegate::listSystemNames() elapsed: " + t + " ms");
        else e.printStackTrace();
      }
      socket.close(1000, "ok");
      // An empty reply is logged and answered with the defaults but not cached, so the next call
      // asks the server again.
      if(Util.isEmpty(systems)) {
        Util.LOG.warning("RWSDelegate::listSystemNames() invalid response: " + Util.join(systems, ","));
        return DEFAULT_SYSTEM_NAMES;
      }
      sharedMap.put(location, systems);
      return systems;
    } 
    catch(Exception e) {
      e.printStackTrace();
    }
    return systemNames;
  }
  
  /**
   * Serializes the protobuf message and sends it as one binary frame. Send failures are logged and
   * swallowed, so callers waiting on a reply only find out through their own timeout.
   */
  static void sendMessage(WebSocket socket, GeneratedMessageLite msg) {
    if(socket == null) return;
    // each frame is a 4-byte big-endian length followed by the message bytes
    byte[] b = msg.toByteArray();
    ByteBuffer buffer = ByteBuffer.allocate(4+b.length).order(ByteOrder.BIG_ENDIAN).putInt(b.length).put(b);
    try {
      socket.send(ByteString.of(buffer.array(), 0, 4+b.length));
    } catch(Exception e) {
      Util.LOG.warning("RWSDelegate::sendMsg() error sending message: " + msg.getClass().getName() + " " + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Maps a location label to its endpoint with exact, case-sensitive comparisons; for example
   * "Hong Kong" gives HK_URL, while "hong kong" falls through to the warning and the New York
   * endpoint.
   */
  static String locationToUri(String location) {
    String url;
    if(Util.equals((Object)location, "Africa")) url = ZA_URL;
    else if(Util.equals((Object)location, "Chicago")) url = defaultUrl;
    else if(Util.equals((Object)location, "New York")) url = nycUrl;
    else if(Util.equals((Object)location, "Colo 75")) url = colo75Url;
    else if(Util.equals((Object)location, "Europe")) url = IE_URL;
    else if(Util.equals((Object)location, "Frankfurt")) url = DE_URL;
    else if(Util.equals((Object)location, "Hong Kong")) url = HK_URL;
    else if(Util.equals((Object)location, "Mumbai")) url = inUrl;
    else if(Util.equals((Object)location, "Sao Paulo")) url = BR_URL;
    else if(Util.equals((Object)location, "Seoul")) url = KR_URL;
    else if(Util.equals((Object)location, "Singapore")) url = SG_URL;
    else if(Util.equals((Object)location, "Sydney")) url = auUrl;
    else if(Util.equals((Object)location, "Tokyo")) url = JP_URL;
    else if(Util.equals((Object)location, "Development")) url = DEV_URL;
    else if(Util.equals((Object)location, "Beta")) url = BETA_URL;
    else {
      Util.LOG.warning("RWSDelegate::location2URI() location not mapped: " + location);
      url = nycUrl;
    }
    return url;
  }

  /**
   * Tries openWebSocket three times with a 2-second pause after each failure, then makes a fourth
   * attempt outside the loop whose exception reaches the caller. A success on any attempt returns
   * at once without sleeping.
   */
  static WebSocket connectWebSocket2(String url, MessageListener l) {
    for(int i = 0; i < 3; i++) {
      try {
        // OkHttp's newWebSocket starts the connection asynchronously, so failures caught here are
        // those thrown while building the request or client; a handshake failure surfaces later
        // through the listener.
        return openWebSocket(url, l);
      } catch(Exception e) {
        Util.LOG.warning("RWSDelegate::connectWebSocket() error: " + e.getMessage() + " trying again in 2 seconds");
      }
      Util.sleep(2000);
    }
    return openWebSocket(url, l);
  }

  /**
   * Builds a new OkHttpClient with a 10-second connect timeout for every socket and wraps the
   * message listener in MessageSocketListener.
   */
  static WebSocket openWebSocket(String url, MessageListener l) {
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .build();
    return client.newWebSocket(new Request.Builder().url(url).build(), new MessageSocketListener(l));
  }

  /**
   * Time of the last heartbeat round in local milliseconds; -1 means none has been sent since
   * connect or reset, which turns checkHeartbeat into a no-op.
   */
  private long lastHeartbeatSentMs = -1;
/**
 * Maps the userKey that processMessage receives for a heartbeat reply to that reply's time, built
 * from the reply's ssboe and usecs fields rather than the local receive clock. The keys checked in
 * checkHeartbeat (1 to 4) must match the userKey each socket's listener passes in.
 */
@SuppressWarnings("rawtypes")
private Map heartbeatReceivedTimes = Collections.synchronizedMap(new HashMap<>()); 
// warns when a plant's heartbeat reply has not arrived in time
private void checkHeartbeat(String name, int d) {
   // No heartbeat sent yet, so there is nothing to compare against.
   if(lastHeartbeatSentMs == -1) return;
   // Gives a reply at least 2 seconds after the send before judging it late.
   if(System.currentTimeMillis() - lastHeartbeatSentMs < 2000) return;
   // The map is raw, so the lookup boxes d as an Integer and the value is cast back to Long.
   Long f = (Long)heartbeatReceivedTimes.get(d); 
   // A recorded reply time under 5 seconds past the last send counts as on time; a missing reply
   // or a later one logs a warning but does not disconnect.
   if(f != null && (f - lastHeartbeatSentMs ) < 5000) return;
   Util.LOG.warning("RWSDelegate::sendHeartBeat() " + name + " heart beat delayed: " + (f == null ? "Not Received" : ((System.currentTimeMillis()-f) + "ms")) + " connection dead?");
}

/**
 * Puts the delegate back into its just-constructed state before a new connection: every waiter is
 * cancelled, so threads blocked in await2 or awaitList wake with null or an empty list, and then
 * the caches, throttling timestamps, session flags, request counter and heartbeat are cleared. Any
 * exception is only printed, so a failure part-way leaves the remaining steps undone.
 */
@Override
public void reset() {
  super.reset();
  try {
    // Cancelling instead of just replacing these futures releases callers that are still blocked
    // on them; await2 treats the CancellationException as a quiet null.
    cancelFutures(loginFuture, logoutFuture, accountsFuture, ordersLoaded, positionsFuture, accountListFuture, executionsLoaded, executionSummaryLoaded);
    for(CompletableFuture f : (Collection<CompletableFuture>) orderFutures.values()) cancelFutures(f);
    for(CompletableFuture f : (Collection<CompletableFuture>) pnlSnapshotFutures.values()) cancelFutures(f);
    for(PendingResponses p : (Collection<PendingResponses>) basketLists.values()) cancelRequests(p);
    for(PendingResponses p : (Collection<PendingResponses>) bracketBuffers.values()) cancelRequests(p);
    for(PendingResponses p : (Collection<PendingResponses>) bracketStopBuffers.values()) cancelRequests(p);
    for(CompletableFuture f : (Collection<CompletableFuture>) cancelAllFutures.values()) cancelFutures(f);
    for(PendingResponses pr : (Collection<PendingResponses>) historyRequestMap.values()) cancelRequests(pr);
    cancelRequests(orderRequestTracker, exchangePermissionsCompleter, accountListCompleter,
        accountRmsInfoCompleter, accountRequestTracker);
  
    // Cached data is cleared only after its waiters are cancelled, so no waiter wakes to find a
    // half-filled collection.
    accounts.clear();
    accountPnlSnapshots.clear();
    instrumentPnlSnapshots.clear();
    ordersById.clear();
    accountPositions.clear();
    executions.clear();
    orderFutures.clear();
    pnlSnapshotFutures.clear();
    basketLists.clear();
    bracketBuffers.clear();
    bracketStopBuffers.clear();
    cancelAllFutures.clear();
    accountResponses.clear();

    // Zeroing the timestamps disables the 5-second throttles in requestOrders, requestExecutions
    // and requestPnlSnapshot, so the first requests after a reconnect go to the server.
    lastOrdersRequest = lastExecutionsRequest = lastPnlRefresh = 0;
    sessionLive = false;
    loggedIn = false;
    pendingRequestCount = 0;
    lastMessageTime = 0;
    // Stops the self-rescheduling heartbeat; false lets a heartbeat that is already running finish
    // its sends.
    if(heartbeatTask != null) heartbeatTask.cancel(false);
    heartbeatReceivedTimes.clear();
    lastHeartbeatSentMs = -1;
  }
  catch(Exception e) { e.printStackTrace(); }
}

/**
 * Cancels each future that is non-null and not yet done; done and null entries are skipped, so
 * passing a field that was never replaced is harmless. For CompletableFuture the interrupt flag
 * has no effect, and waiters get a CancellationException.
 */
void cancelFutures(CompletableFuture...futures)  {
  if(futures == null) return;
  for(CompletableFuture f : futures) {
    if(f == null || f.isDone()) continue;
    f.cancel(true);
  }
}

/**
 * Same as cancelFutures for PendingResponses: each non-null tracker that is not done has its
 * underlying future cancelled, which wakes threads blocked in awaitList.
 */
void cancelRequests(PendingResponses...requests)  {
  if(requests == null) return;
  for(PendingResponses f : requests) {
    if(f == null || f.isDone()) continue;
    f.getFuture().cancel(true);
  }
}

  /**
   * Sends heartbeats on all four sockets and schedules itself again; built in the constructor and
   * first scheduled by connect4.
   */
  private Runnable heartbeatRunnable;
  /**
   * Account2 entries rebuilt by requestAccounts; other methods iterate over copies of this list so
   * a reload during iteration does not disturb them.
   */
  private List accounts = Collections.synchronizedList(new ArrayList<>());
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  /**
   * Orders keyed by basket id; bracket children created from bracket updates use the parent id
   * plus ":T" for the target or ":S" for the stop.
   */
  private Map<String, ManagedOrder> ordersById = Collections.synchronizedMap( new HashMap<String, ManagedOrder>() );
  /**
   * Orders keyed by the user tag sent with them, so a notification carrying that tag, such as a
   * rejection in processMessage, can find the local ManagedOrder before the server has assigned a
   * basket id.
   */
  private Map<String, ManagedOrder> ordersByUserTag = Collections.synchronizedMap(new HashMap<String, ManagedOrder>());
  private Map accountPositions = Collections.synchronizedMap(new HashMap<>());
  /**
   * Failure records keyed by order id, tag or reject reason; processMessage and onExchangeOrder2
   * add them when a request is refused and removePendingBracket takes them out for the waiting
   * caller.
   */
  private Map failedModifies = Collections.synchronizedMap(new HashMap<>());
  /**
   * Maps each linked basket id to the OCO id generated for its group, so all legs of one group
   * share the same id in toOrderInfo.
   */
  private Map<String, String> accountResponses = Collections.synchronizedMap( new HashMap<String, String>() );
  /**
   * Bracket updates that arrived before (or along with) their parent order, keyed by basket id and
   * applied and removed by processBracketUpdates.
   */
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap<>());
  /**
   * Executions collected from snapshot fills in onExchangeOrder2 during requestExecutions and
   * republished while the 5-second throttle holds.
   */
  private List executions = Collections.synchronizedList(new ArrayList<>());
  /**
   * Trade routes from the last requestTradeRoutes call; resolveTradeRoute matches an order's
   * exchange against them.
   */
  private List exchangeRoutes = Collections.synchronizedList(new ArrayList<>());
  /**
   * Completed by the login reply. Only one login can be pending, since connectWs2 replaces it and
   * the four sockets log in one after another.
   */
  private CompletableFuture loginFuture = new CompletableFuture<>();
  /**
   * Completed by a logout reply; disconnectSocket replaces it for each socket it closes and waits
   * up to 2 seconds.
   */
  private CompletableFuture logoutFuture = new CompletableFuture<>();
  /**
   * Done once requestAccounts has filled accounts; refreshPnl waits on it and requestExecutions
   * and requestOrders cancel it if it is still pending.
   */
  private CompletableFuture accountsFuture = new CompletableFuture<>();
  /**
   * Completed at the end of requestOrders; requestExecutions cancels it if still pending.
   */
  private CompletableFuture ordersLoaded = new CompletableFuture<>();
  /**
   * Guards requestPnlSnapshot: callers arriving during a refresh wait on it instead of starting
   * another.
   */
  private CompletableFuture positionsFuture = new CompletableFuture<>();
  /**
   * Plays the same guarding role for requestPositionUpdates that positionsFuture plays for
   * requestPnlSnapshot.
   */
  private CompletableFuture accountListFuture = new CompletableFuture<>();
  /**
   * Completed when requestExecutions finishes; order placement and cancellation wait up to 30
   * seconds on it before sending.
   */
  private CompletableFuture executionsLoaded = new CompletableFuture<>();
  /**
   * Completed by each order-history summary reply so requestExecutions can send the next date's
   * request.
   */
  private CompletableFuture executionSummaryLoaded = new CompletableFuture<>();
  /**
   * Order futures registered under both tag and order id by registerPendingOrder and completed
   * when a notification or error reply for that order arrives.
   */
  private Map orderFutures = Collections.synchronizedMap(new HashMap<>());
  /**
   * One future per account id for the P&L snapshot in flight, completed by the snapshot-end reply
   * that echoes the account id as its user message.
   */
  private Map pnlSnapshotFutures = Collections.synchronizedMap(new HashMap<>());
  /**
   * Collects TradeRoute entries for requestTradeRoutes; completed by the last route reply.
   */
  private PendingResponses orderRequestTracker = new PendingResponses();
  /**
   * Exit-position waiters keyed by the position tag sent as the user message.
   */
  private Map exitPositionCompleters = Collections.synchronizedMap(new HashMap<>());
  /**
   * Symbol-search trackers keyed by the request index sent as the user message.
   */
  private Map historyRequestMap = Collections.synchronizedMap(new HashMap<>());
  /**
   * Option-instrument trackers for requestOptionInstruments, keyed by request id.
   */
  private Map expiryRequests = Collections.synchronizedMap(new HashMap<>());
  /**
   * Exchange or expiration-date trackers for searchInstruments, keyed by request id.
   */
  private Map accountRequestMap = Collections.synchronizedMap(new HashMap<>());
  /**
   * Replaced on every loadExchanges call; collects the exchange-permission replies.
   */
  private PendingResponses exchangePermissionsCompleter = new PendingResponses();
  /**
   * Replaced on every requestAccounts call; collects account-list replies until the last one
   * arrives.
   */
  private PendingResponses accountListCompleter = new PendingResponses();
  private PendingResponses accountRmsInfoCompleter = new PendingResponses();
  /**
   * Collects order-history date replies during requestExecutions.
   */
  private PendingResponses accountRequestTracker = new PendingResponses();
  /**
   * One tracker per account id for the show-orders request; its request list is filled with
   * snapshot orders by onExchangeOrder2 and completed by the show-orders reply.
   */
  private Map<String, PendingResponses> basketLists = Collections.synchronizedMap( new HashMap<String, PendingResponses>() );
  /**
   * Per-account trackers for target brackets (":T" children) built while requestOrders runs;
   * bracketStopBuffers does the same for stop brackets.
   */
  private Map bracketBuffers = Collections.synchronizedMap(new HashMap<>());
  private Map bracketStopBuffers = Collections.synchronizedMap(new HashMap<>());
  /**
   * Cancel-all waiters keyed by account id; a second cancel-all for the same account replaces the
   * first waiter.
   */
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap<>());
  /**
   * Bar-replay trackers keyed by the integer request id sent as the user message; each retry
   * replaces the entry for the same id.
   */
  private Map<Integer, PendingResponses> barRequests = Collections.synchronizedMap(new HashMap<Integer, PendingResponses>());
  /**
   * Tick-replay trackers for getTimeAndSales4, keyed the same way as barRequests.
   */
  private Map timeAndSalesRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Set from the login reply when non-blank and sent with every account and order request; ibId
   * works the same way.
   */
  private String fcmId = "";
  private Map<Integer, PendingResponses> loginSystemName = Collections.synchronizedMap(new HashMap<Integer, PendingResponses>());
  /**
   * Instrument for a bar or tick request id, used to align daily bars to the instrument's start of
   * day; null when no MWInstrument matches the key.
   */
  private Map<Integer, MWInstrument> instrumentsById = Collections.synchronizedMap(new HashMap<Integer, MWInstrument>());
  /**
   * Latest trade and best bid/offer per formatted symbol, so a trade can be published together
   * with the current quote.
   */
  private Map<String, QuoteSnapshot> exchangeCache = Collections.synchronizedMap(new HashMap<String, QuoteSnapshot>());
  
  /**
   * Heartbeat period in seconds, replaced by each login reply; the value left when connect4
   * finishes comes from the last socket to log in.
   */
  private int heartbeatInterval = 60;
  private String ibId = "", fcmId2 = "";
  /**
   * loggedIn records that P&L update subscriptions were sent, sessionLive that order and bracket
   * update subscriptions were sent, and delayed adds the "-Delayed" exchange suffix for paper
   * trading.
   */
  private boolean loggedIn = false, sessionLive = false, delayed = false;
  /**
   * Times of the last refreshes, used for the short throttling windows; reset() zeroes them.
   */
  private long lastPnlRefresh = 0, lastExecutionsRequest = 0, lastOrdersRequest = 0;
  /**
   * dateFormat parses yyyyMMdd dates and dateFormat2 parses yyyy/MM/dd HH:mm:ss timestamps, each
   * in its own time zone from Util. SimpleDateFormat is not thread-safe, and both are shared by
   * every thread that uses this delegate.
   */
  private DateFormat dateFormat, dateFormat2;
  /**
   * Counter for request ids sent as user messages in searches, bar and tick requests; it increases
   * per request and reset() sets it back to 0.
   */
  private int pendingRequestCount = 0;
  /**
   * Time of the last applied live instrument P&L update; older live updates are dropped in
   * processMessage.
   */
  private long lastMessageTime = 0;

  private InstrumentPnLPositionUpdate instrumentPnlUpdate;
  
  /**
   * Handle of the next scheduled heartbeat so reset() can cancel it.
   */
  private ScheduledFuture heartbeatTask;

  /**
   * Sets up both date formats and builds the heartbeat task; nothing is scheduled until connect4
   * succeeds.
   */
  public RithmicWebSocketDelegate() {
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(Util.TZ_DATES);
    dateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    dateFormat2.setTimeZone(Util.TZ_TIMESTAMPS);
    heartbeatRunnable = () -> {
      // Once disconnected the task neither sends nor reschedules, so the heartbeat chain ends by
      // itself.
      if(!isConnected()) return;

      // Splits the current time into whole seconds and microseconds within the second; for example
      // 12,345 ms gives t = 12 and t2 = 345,000.
      int t = (int)(System.currentTimeMillis()/1000);
      int t2 = (int) (System.currentTimeMillis()-(t*1000L))*1000;
      // These checks look at the round sent last time, since lastHeartbeatSentMs is only updated
      // after this round's sends.
      checkHeartbeat("order", 2);
      checkHeartbeat("ticker", 1);
      checkHeartbeat("hist", 3);
      checkHeartbeat("pnl", 4);
      
      sendMessage(orderSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      sendMessage(instrumentSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      sendMessage(accountSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      sendMessage(pnlSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(t).setUsecs(t2).build());
      lastHeartbeatSentMs = System.currentTimeMillis();
      // Reschedules one second before the server interval; with the default 60 the first heartbeat
      // comes 60 seconds after connect and later ones every 59 seconds.
      heartbeatTask = TaskScheduler.schedule(heartbeatRunnable, (heartbeatInterval-1)*1000);
    };
  }

  /**
   * Opens a fresh session: any previous sockets are logged out, state is reset, and the four
   * sockets are opened and logged in one after another, each blocking up to 5 minutes on its login
   * reply. A failure returns a LoginResponse carrying the exception message, or "Timeout" when it
   * is blank.
   */
  @Override
  @SuppressWarnings({"rawtypes", "unchecked", "unused"})
  public LoginResponse connect4(LoginRequest req, Object proxy, boolean demo) {
    String location = req.getLocation();
    String url = locationToUri(location);
    Util.LOG.info("RWSDelegate::connect() connecting to: " + url);
    // Cleared first so requests sent during the connect use exchange names without the "-Delayed"
    // suffix; the flag is set only after all sockets are up.
    delayed = sessionLive = loggedIn = false;
    try {
      // Logging out of old sockets before reset() means the logout waits are not cancelled by
      // reset's cleanup.
      disconnectSocket(orderSocket, instrumentSocket, accountSocket, pnlSocket);
      reset();
      // The order matters because the exchange lookup below sends on orderSocket, and the last
      // login decides heartbeatInterval.
      orderSocket = connectWs2(url, req, SysInfraType.ORDER_PLANT);
      instrumentSocket = connectWs2(url, req, SysInfraType.TICKER_PLANT);
      accountSocket = connectWs2(url, req, SysInfraType.HISTORY_PLANT);
      pnlSocket = connectWs2(url, req, SysInfraType.PNL_PLANT);

      // Runs after all logins because it needs orderSocket to be logged in.
      loadExchanges(req);
    } 
    catch(Exception e) {
      e.printStackTrace();
      // No heartbeat is scheduled on this path, and the finally block below closes whatever
      // sockets were opened.
      return new LoginResponse(Util.isBlank(e.getMessage()) ? "Timeout" : e.getMessage());
    }
    finally {
      // Runs on success too; a socket is null only when its connect threw, and then every open
      // socket is logged out and closed so no half session is left behind.
      if(orderSocket == null || instrumentSocket == null || accountSocket == null || pnlSocket == null) {
        Util.LOG.warning("RWSDelegate::connect() connection failed closing websockets");
        disconnectSocket(orderSocket);
        disconnectSocket(instrumentSocket);
        disconnectSocket(accountSocket);
        disconnectSocket(pnlSocket);
      }
    }
    
    // Scheduled only after a successful connect, using the interval from the last login reply.
    heartbeatTask = TaskScheduler.schedule(heartbeatRunnable, heartbeatInterval*1000);
    // Paper-trading sessions have their exchange names suffixed with "-Delayed" from here on by
    // addDelayedSuffix.
    delayed = Util.matches(req.getSystemName(), "Rithmic Paper Trading");
    return new LoginResponse();
  }


  /**
   * Requests the exchange permissions for the user and looks up each permitted exchange.
   */
  private void loadExchanges(LoginRequest request) {
    // Requests the permission list on the order socket and waits up to 30 seconds through
    // awaitList; a timeout yields an empty list and the loop does nothing.
    var requestPermissions = RequestListExchangePermissions.newBuilder()
            .setTemplateId(342)
            .setUser(request.getUser())
            .build();

    // A new tracker per call so replies from an earlier request cannot complete this one.
    exchangePermissionsCompleter = new PendingResponses();
    sendMessage(orderSocket, requestPermissions);
    List<ResponseListExchangePermissions> list = awaitList(exchangePermissionsCompleter);
    for (ResponseListExchangePermissions r : list) {
      // The return value is discarded; only what Exchange.get does for each permitted exchange
      // matters, with any "-" suffix stripped by baseSymbol first.
      Exchange.get(baseSymbol(r.getExchange()));
    }
  }

  /**
   * Sends a logout and waits up to 2 seconds for its reply before closing with the normal-closure
   * code 1000. Timeouts and errors are ignored and the socket is closed in every case.
   */
  private void disconnectSocket(WebSocket ws) {
    if (ws == null) return;
    try {
      // A fresh future for each socket, so a reply that completed the previous one does not count
      // for this socket.
      logoutFuture = new CompletableFuture<>();
      sendMessage(ws, RequestLogout.newBuilder().setTemplateId(12).build());
      logoutFuture.get(2000, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
    } finally {
      try {ws.close(1000, "ok");} catch(Exception e2) {}

    }
  }

  /**
   * Logs out each socket in turn; with null entries skipped, each one adds up to 2 seconds.
   */
  private void disconnectSocket(WebSocket... sockets) {
    for (WebSocket ws : sockets) disconnectSocket(ws);
  }

  /**
   * Opens one socket, sends the login for the given infrastructure type and blocks up to 5 minutes
   * for the reply completed in processMessage. On success the session's fcm id, ib id and
   * heartbeat interval are taken from the reply; any failure closes the socket and is rethrown
   * through rethrow$.
   */
  private WebSocket connectWs2(String url, LoginRequest request, SysInfraType infra) {
    try {
      CommonUtil.log.info("RWSDelegate::connectWs() connecting to web socket: " + url + " location: " + request.getLocation() + " system: " + request.getSystem() + " infraType: " + infra);
      String system = request.getSystem();
      // The RWSDelegate listener is given this delegate and the infra type, so replies for this
      // socket reach processMessage.
      WebSocket ws = connectWebSocket2(url, new RWSDelegate(this, infra));
      // Replaced before the login is sent so the reply cannot arrive before its future exists.
      loginFuture = new CompletableFuture<>();
      sendMessage(ws, RequestLogin.newBuilder()
              .setTemplateId(10)
              .setTemplateVersion("5.29")
              .setUser(request.getUser())
              .setPassword(request.getPassword())
              .setSystemName(system)
              .setAppName("MelsaNex")
              .setAppVersion("7.0.23")
              .setAggregatedQuotes(false)
              .setOsPlatform(System.getProperty("os.name"))
              .setOsVersion(System.getProperty("os.version"))
              .setInfraType(infra)
              .build());

      // Blocks up to 300,000 ms; a timeout throws and is handled in the catch below.
      var response = (ResponseLogin) loginFuture.get(5 * 60 * 1000, TimeUnit.MILLISECONDS);
      if (response == null) {
        disconnectSocket(ws);
        throw new MWException(Errors.E_CONNECTION_TIMEOUT);
      }
      // Only the first response code is checked; "0" means success and anything else closes the
      // socket and raises E_CONNECTION_FAILED with the first and last codes in the message.
      if (!CommonUtil.isEqual(response.getRpCode(0), "0")) {
        disconnectSocket(ws);
        throw new MWException(Errors.E_CONNECTION_FAILED, "Error connecting to system: " + system + " " + infra + " error code: " + response.getRpCode(0) + " msg: " + CommonUtil.last(response.getRpCodeList()));
      }
      CommonUtil.log.info("RWSDelegate::connectWs() infraType: " + infra + " unique_user_id: " + response.getUniqueUserId());
      // Blank values keep what an earlier socket's login supplied.
      if (!CommonUtil.isBlank(response.getFcmId())) this.fcmId = response.getFcmId();
      if (!CommonUtil.isBlank(response.getIbId())) this.ibId = response.getIbId();
      // Overwritten by every login, so the last socket to connect sets the heartbeat period.
      this.heartbeatInterval = CommonUtil.toInt(response.getHeartbeatInterval());
      return ws;
    } catch (Throwable t) {
      // Exceptions thrown above, including the MWException cases, all pass through rethrow$ to the
      // caller.
      throw rethrow$(t);
    }
  }

  /**
   * Logs out and closes all four sockets; the finally block clears the fields even if a logout
   * throws, so sendMessage becomes a no-op and the heartbeat stops at its next isConnected check.
   */
  @Override
  public LoginResponse disconnect() {
    try {
      disconnectSocket(orderSocket);
      disconnectSocket(instrumentSocket);
      disconnectSocket(accountSocket);
      disconnectSocket(pnlSocket);
    } finally {
      // Setting the fields to null afterwards means updateSubscriptions and the request methods
      // find no socket to send on.
      accountSocket = pnlSocket = instrumentSocket = orderSocket = null;
    }

    return new LoginResponse();
  }

  /**
   * Fires the event only while still connected, so repeated calls during a disconnect do not
   * produce more than one event from this path.
   */
  void notifyDisconnected() {
    if (!isConnected()) return;
    fireEvent(new DisconnectEvent("Disconnected"));
  }

  /**
   * Turns subscription changes into market-data and depth-by-order requests on the ticker socket.
   * Each request carries "symbol|exchange" as its user message so a depth snapshot reply without a
   * symbol can still be routed by resolveUserMsgSymbol.
   */
  @Override
  public void updateSubscriptions(List added, List removed, List depthAdded, List depthRemoved, List futuresAdded, List futuresRemoved) {
    // Read into a local once so a concurrent disconnect cannot make the socket null half-way
    // through the loops.
    WebSocket instrumentSocket = this.instrumentSocket;
    if (instrumentSocket == null) return;
    // Update-bit mask for ordinary subscriptions; the depth variant below only adds the 4 bit, and
    // a depth-only unsubscribe sends 4 alone.
    int updateBits = 40891;
    int depthUpdateBits = updateBits | 4;

    for (Instrument2 d : (List<Instrument2>)added) {
      // Instruments also being added with depth are left to the depth loop, which subscribes them
      // with the fuller mask.
      if (depthAdded.contains(d)) continue;
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(SUBSCRIBE)
              .setUpdateBits(updateBits)
              .build());
    }
    for (Instrument2 d : (List<Instrument2>)removed) {
      // Removes the instrument from the caller's depthRemoved list, so the depth-removal loop
      // below does not unsubscribe it a second time.
      depthRemoved.remove(d);
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(UNSUBSCRIBE)
              .setUpdateBits(depthUpdateBits)
              .build());
      sendMessage(instrumentSocket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE)
              .build());
    }

    // A depth subscription needs three requests: market data with the depth bit, a one-off
    // order-book snapshot, and a depth-by-order update stream.
    for (Instrument2 d : (List<Instrument2>)depthAdded) {
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(SUBSCRIBE)
              .setUpdateBits(depthUpdateBits)
              .build());
      sendMessage(instrumentSocket, RequestDepthByOrderSnapshot.newBuilder().setTemplateId(115).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .build());
      sendMessage(instrumentSocket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.SUBSCRIBE)
              .build());
    }

    // Unsubscribes only the 4 bit, so the instrument's other market data keeps flowing while depth
    // stops.
    for (Instrument2 d : (List<Instrument2>)depthRemoved) {
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(UNSUBSCRIBE)
              .setUpdateBits(4)
              .build());
      sendMessage(instrumentSocket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE)
              .build());
    }
  }

  /**
   * Replaces the trade-route list with the server's current list and subscribes to route updates.
   * A pending earlier request is cancelled first, and on failure the previous list is returned
   * unchanged.
   */
  @Override
  public List requestTradeRoutes() {
    if(!orderRequestTracker.isComplete())
      orderRequestTracker.cancel();
    orderRequestTracker = new PendingResponses();

    sendMessage(orderSocket, RequestTradeRoutes.newBuilder()
            .setTemplateId(310)
            .setSubscribeForUpdates(true)
            .build());

    try {
      // The reply arrives as several messages; the tracker completes when a route reply without a
      // request-handler code arrives, or after up to 5 minutes.
      List list = orderRequestTracker.await(5 * 60 * 1000);

      // exchangeRoutes is cleared and refilled rather than replaced, so anyone holding the
      // returned list sees the new routes.
      exchangeRoutes.clear();
      exchangeRoutes.addAll(list);
    }catch (Exception e){
      e.printStackTrace();
    }
    return exchangeRoutes;
  }

  /**
   * Loads the account list, then the risk info that fills in currency and status, then completes
   * accountsFuture and fires LoadAccountsAction. Both requests go to the order socket and each
   * waits up to 5 minutes; a timeout is logged and accountsFuture is left pending.
   */
  @Override
  public void requestAccounts() {
    // A finished future is replaced so this load can complete it again; a pending one is reused so
    // threads already waiting on it are released by this call.
    if (accountsFuture.isDone()) accountsFuture = new CompletableFuture<>();
    // An unfinished earlier request is completed with null so its waiter returns instead of
    // hanging.
    if(!accountListCompleter.isComplete()) {
      accountListCompleter.getFuture().complete(null);
    }

    accountListCompleter = new PendingResponses();

    try {
      sendMessage(orderSocket, RequestAccountList.newBuilder()
              .setTemplateId(302)
              .setFcmId(fcmId)
              .setIbId(ibId)
              .setUserType(RequestAccountList.UserType.USER_TYPE_TRADER)
              .build());
      List list = (List) accountListCompleter.getFuture().get(5 * 60 * 1000, TimeUnit.MILLISECONDS);

      accounts.clear();

      if(!CommonUtil.isEmpty(list)) {
        for (ResponseAccountList item : (List<ResponseAccountList>)list) {
          // Entries with a blank account id are skipped, since they cannot be matched to risk info
          // or used in requests.
          if (CommonUtil.isBlank(item.getAccountId())) {
            continue;
          }
          accounts.add(new Account2(item.getAccountId())
                  .setName(item.getAccountId())
                  .setFcmId(item.getFcmId())
                  .setIbId(item.getIbId())
                  .setCurrency(item.getAccountCurrency()));
        }
      }

      // The same completion of any earlier request is done before the risk-info tracker is
      // replaced.
      if(!accountRmsInfoCompleter.isComplete()) {
        accountRmsInfoCompleter.getFuture().complete(null);
      }

      accountRmsInfoCompleter = new PendingResponses();

      sendMessage(orderSocket, RequestAccountRmsInfo.newBuilder()
              .setTemplateId(304)
              .setFcmId(fcmId)
              .setIbId(ibId)
              .setUserType(RequestAccountRmsInfo.UserType.USER_TYPE_TRADER)
              .build());

      List rmsInfoList = (List) accountRmsInfoCompleter.getFuture().get(5 * 60 * 1000, TimeUnit.MILLISECONDS);

      if (rmsInfoList != null) {
        for (var info : (List<ResponseAccountRmsInfo>)rmsInfoList) {
          var account =findAccount(info.getAccountId());

          if(account ==null) continue;
          // Each field is copied only when its presence bit is set (0x100 for currency, 0x80 for
          // status), so an absent field does not overwrite the currency from the account list.
          if((info.getPresenceBits() & 0x100) !=0)  account.setCurrency(info.getCurrency());
          if((info.getPresenceBits() & 0x80) !=0) account.setStatus(info.getStatus());
        }
      }
      // Completed only on success; the exception path leaves it pending.
      accountsFuture.complete(accounts);
      fireEvent(new LoadAccountsAction(accounts, true));
    } catch (Exception e) {
      e.printStackTrace();
      CommonUtil.log.info("RWSDelegate::reqAccounts() timed out!");
    }
  }

  @Override
  public void requestPnlSnapshot() {
    // Within 5 seconds of the previous refresh, wait for it and resend the last snapshot
    long now = currentTime();
    if (now - lastPnlRefresh < 5000) {
      if (!positionsFuture.isDone()) {
        try {
          positionsFuture.get();
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      fireEvent(new PositionsEvent(new ArrayList<>(accountPnlSnapshots), false));
      return;
    }
    // A completed guard is replaced so concurrent callers inside the throttle window block on this
    // refresh.
    if (positionsFuture.isDone()) positionsFuture = new CompletableFuture<>();
    refreshPnl();
    fireEvent(new PositionsEvent(new ArrayList<>(accountPnlSnapshots), false));
    // Completed after the event is fired, so waiters that then resend the cached snapshots see the
    // same data.
    positionsFuture.complete(null);
  }

  /**
   * Rebuilds the account and instrument P&L snapshots by requesting a snapshot per account, and on
   * the first call also subscribes every account to live P&L updates. The snapshot data arrives as
   * separate snapshot-flagged P&L messages that processMessage appends to the lists before the end
   * reply completes each account's future.
   */
  void refreshPnl() {
    try {
      // Stamped at the start, so callers arriving while this refresh runs fall inside the
      // throttling windows of requestPnlSnapshot and requestPositionUpdates.
      lastPnlRefresh = currentTime();
      // Waits without a timeout so the loop below sees the full account list.
      if (!accountsFuture.isDone()) accountsFuture.get();
      // The snapshot lists are cleared before any request goes out because the replies append to
      // them rather than replacing entries.
      pnlSnapshotFutures.clear();
      accountPnlSnapshots.clear();
      instrumentPnlSnapshots.clear();
      for (Account2 account : new ArrayList<Account2>(accounts)) {
        try {
          CompletableFuture future = new CompletableFuture<>();
          // Keyed by account id, which is also sent as the user message so the end-of-snapshot
          // reply can find this future.
          pnlSnapshotFutures.put(account.getId(), future);
          sendMessage(pnlSocket, RequestPnLPositionSnapshot.newBuilder()
                  .setTemplateId(402)
                  .addUserMsg(account.getId())
                  .setAccountId(account.getId())
                  .setFcmId(fcmId)
                  .setIbId(ibId)
                  .build());
          // Requests go out one account at a time, each waiting up to 30 seconds, so an account
          // whose response never comes does not stall the refresh.
          await2(future);
        } catch(Exception e) { e.printStackTrace(); }
      }
      // Subscriptions are sent only once per session; reset() clears loggedIn so a reconnect
      // subscribes again.
      if (!loggedIn) {
        for (Account2 account : new ArrayList<Account2>(accounts)) {
          sendMessage(pnlSocket, RequestPnLPositionUpdates.newBuilder()
                  .setTemplateId(400)
                  .setRequest(RequestPnLPositionUpdates.Request.SUBSCRIBE)
                  .setAccountId(account.getId())
                  .setFcmId(fcmId)
                  .setIbId(ibId)
                  .build());
        }
        loggedIn = true;
      }
    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Publishes the per-instrument positions as a PnlUpdateEvent, waiting for a snapshot refresh
   * that is already in progress and refreshing only when the last refresh is older than 2 seconds.
   */
  @Override
  public void requestPositionUpdates() {
    try {
      // Waits without a timeout for a requestPnlSnapshot refresh that is still running, so both
      // methods do not refresh at the same time.
      if (!positionsFuture.isDone()) positionsFuture.get();
      // Within 2 seconds of the previous refresh, wait for it and resend the last snapshot
      long now = currentTime();
      if (now - lastPnlRefresh < 2000) {
        // A caller inside the 2-second window waits for this method's own in-flight refresh before
        // publishing the list.
        if (!accountListFuture.isDone()) accountListFuture.get();
        // The live instrumentPnlSnapshots list is passed, not a copy, so later refreshes change
        // what the event holds.
        fireEvent(new PnlUpdateEvent(instrumentPnlSnapshots, true));
        return;
      }
      // A finished guard is replaced so later callers wait on this refresh.
      if (accountListFuture.isDone()) accountListFuture = new CompletableFuture<>();
      refreshPnl();
      fireEvent(new PnlUpdateEvent(instrumentPnlSnapshots, true));
      accountListFuture.complete(null);
    } catch(Exception e) { e.printStackTrace(); }
  }

  /**
   * Waits up to 30 seconds for the tracker's results. Timeout, cancellation or a null result all
   * give a new empty list, so callers can always iterate over what comes back.
   */
  public static List awaitList(PendingResponses tracker) {
    List result = (List)await2(tracker.getFuture());

    if(result == null) {
      return new ArrayList<>();
    }

    return result;
  }

  /**
   * Wait up to 30 seconds for the future to complete. If an exception occurs, return null.
   * This method should keep us from running into hanging futures
   */
  public static Object await2(CompletableFuture future) {
    try {
      return future.get(30, TimeUnit.SECONDS);
    } catch(Exception e) {
      // A cancellation comes from reset() or a superseded request and is expected, so it returns
      // null without logging.
      if (e instanceof CancellationException) return null;
      CommonUtil.log.warning("RWSDelegate::await() error: " + e.getClass().getName());
      e.printStackTrace();
      return null;
    }
  }

  /** Waits up to 30 seconds for each future and collects the results; returns null if one was cancelled */
  public static List awaitAll(List futures) {
    List results = new ArrayList<>();
    for (CompletableFuture future : (List<CompletableFuture>) futures) {
      try {
        Object res = future.get(30, TimeUnit.SECONDS);
        results.add(res);
      }
      catch (Exception e) {
        // One cancelled future aborts the whole wait and returns null, while a timed-out future is
        // only skipped, so the result can be shorter than the input and positions may no longer
        // line up.
        if (e instanceof CancellationException) return null;
        log.warning("RWSDelegate::await() error: " + e.getClass().getName());
        logStackTrace();
        // Timeouts are already logged above, so only other failures get their full trace.
        if (!(e instanceof TimeoutException)) e.printStackTrace();
      }
    }
    return results;
  }

  /**
   * Rebuilds the execution list: it loads each account's open orders, asks for the dates with
   * order history, then requests a history summary per account and date. Fills arrive as snapshot
   * order notifications that onExchangeOrder2 adds to executions; the list is then published and
   * executionsLoaded is completed, which releases waiting order methods.
   */
  @Override
  public void requestExecutions(long startTime) {
    // Pending account and order loads are cancelled so their waiters return now rather than
    // waiting on data this method is about to replace.
    if (!accountsFuture.isDone()) cancelFutures(accountsFuture);
    if (!ordersLoaded.isDone()) cancelFutures(ordersLoaded);

    // Within 5 seconds of lastExecutionsRequest the cached executions are republished instead of
    // asking the server again.
    if (now() - lastExecutionsRequest < 5000) {
      if (!executionsLoaded.isDone()) cancelFutures(executionsLoaded);
      publish(new DelegateMessage[]{new ExecutionsMessage(executions)});
      return;
    }

    // Replaced only when finished, so callers already waiting on a pending load are released when
    // this run completes.
    if (executionsLoaded.isDone()) executionsLoaded = new CompletableFuture<>();

    // Cleared before any request goes out because snapshot fills are appended as they arrive.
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
        // The account id is both the map key and the request's user message, which is how the
        // show-orders reply finds this tracker.
        basketLists.put(account.getAccountId(), new PendingResponses());
        sendMessage(orderSocket, RequestShowOrders.newBuilder()
            .setTemplateId(320)
            .addUserMsg(account.getAccountId())
            .setAccountId(account.getAccountId())
            .setFcmId(fcmId)
            .setIbId(ibId).build());
      }
      for (PendingResponses requests : (Collection<PendingResponses>) basketLists.values()) {
        if (!requests.isEmpty()) awaitList(requests);
      }
      if (accountRequestTracker.isEmpty()) awaitList(accountRequestTracker);

      // Now lets get all executions!
      accountRequestTracker = new PendingResponses();
      // Asks for the list of dates that have order history; its replies fill
      // accountRequestTracker.
      sendMessage(orderSocket, RequestShowOrderHistoryDates.newBuilder()
          .setTemplateId(318).build());

      // The more accounts, the shorter the history that is requested
      long earliest = 0;
      // The cutoffs cascade, so the last threshold met wins: 12 accounts pass the 5 and 10 checks
      // and get 124 days, 25 accounts get 62 days, and fewer than 5 leave earliest at 0 with no
      // limit.
      if (accountList.size() >= 5) earliest = now() - (86400l * 1000l * 186l);
      if (accountList.size() >= 10) earliest = now() - (86400l * 1000l * 124l);
      if (accountList.size() >= 15) earliest = now() - (86400l * 1000l * 93l);
      if (accountList.size() >= 20) earliest = now() - (86400l * 1000l * 62l);

      // Only raises startTime; a caller asking for a shorter history keeps it.
      if (startTime < earliest) startTime = earliest;
      log.info("RWSDelegate::reqExecutions() requesting executions since: " + (startTime > 0 ? formatDate(startTime) : ""));

      // Collect the history dates back to the start time, at most 181
      ArrayList<String> dates = new ArrayList<>();
      for (Object response : awaitList(accountRequestTracker)) {
        final ResponseShowOrderHistoryDates resp = (ResponseShowOrderHistoryDates) response;
        for (Object date : copyList(resp.getDateList())) {
          // Dates are parsed as yyyyMMdd; unparseable ones come back as 0 and are skipped.
          long d = parseDate((String) date, dateFormat);
          if (d == 0) continue;
          // Stops at the first date more than a day before startTime, so any later dates in the
          // same list are not considered.
          if (d < (startTime - 86400l*1000)) break;
          if (!dates.contains(date)) dates.add((String) date);
          if (dates.size() > 180) break;
        }
      }

      // Requests go out one at a time and each waits for its summary reply, so the total time
      // grows with accounts times dates.
      for (Account2 account : (ArrayList<Account2>) accountList) {
        for (String date : dates) {
          if (executionSummaryLoaded.isDone()) executionSummaryLoaded = new CompletableFuture<>();
          log.info("RWSDelegate::reqExecutions() requesting executions: " + account.getAccountId() + " " + date);
          // Template 324 asks for the order-history summary of one account on one date.
          sendMessage(orderSocket, RequestShowOrderHistorySummary.newBuilder()
              .setTemplateId(324)
              .setDate(date)
              .setAccountId(account.getAccountId())
              .setFcmId(fcmId)
              .setIbId(ibId)
              .build());
          try {
            // Each date gets at most 10 seconds.
            executionSummaryLoaded.get(10, TimeUnit.SECONDS);
          }
          catch (Exception e) {
            e.printStackTrace();
            executionSummaryLoaded.complete(null); // Allow subsequent calls to proceed
            // A timeout skips this account's remaining dates and moves on to the next account.
            break;
          }
        }
      }
    }

    log.info("RWSDelegate::reqExecutions() executions completed");
    publish(new DelegateMessage[]{new ExecutionsMessage(executions)});
    // Order placement, cancel-all and OCO requests wait on this before sending.
    if (!executionsLoaded.isDone()) executionsLoaded.complete(null);
  }

  /**
   * Rebuilds the order list: open orders for each account, then target and stop brackets, sorted
   * by numeric order id and published as one OrderUpdateEvent2. The first run of a session also
   * subscribes every account to live order and bracket updates.
   */
  @Override
  public void requestOrders() {
    // Within 5 seconds of the last run the cached orders are republished, leaving out those
    // flagged manual, which toOrderInfo sets for rejected orders.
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

    // Stamped before the requests, so calls during this run hit the throttle branch.
    lastOrdersRequest = now();
    if (ordersLoaded.isDone()) ordersLoaded = new CompletableFuture<>();
    // Cancelling a pending account load releases its waiters now rather than letting them block on
    // it.
    cancelFutures(accountsFuture);

    // The accounts are copied once so a concurrent reload does not change the set of accounts the
    // loops below use.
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
        // Snapshot orders arrive as exchange notifications that onExchangeOrder2 puts into
        // ordersById and into this tracker's request list; the show-orders reply then completes
        // it.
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
    // Each account's tracker is waited on in turn, up to 30 seconds each.
    for (PendingResponses reqs : (Collection<PendingResponses>) basketLists.values()) {
      if (!reqs.isEmpty()) awaitList(reqs);
      // getResults holds the snapshot orders collected for this account.
      final List<ManagedOrder> list = (List<ManagedOrder>) reqs.getResults();
      for (ManagedOrder managedOrder : list) {
        // Cancelled orders are dropped unless flagged manual, so rejected orders stay visible.
        if (managedOrder.isCanceled() && !managedOrder.isManual()) continue;
        orders.add(managedOrder);
      }
    }

    // Request Brackets
    for (PendingResponses requests : (Collection<PendingResponses>) bracketBuffers.values()) {
      // Brackets are requested only after the orders have been collected, because the bracket
      // replies look up parent orders in ordersById and return nothing when the parent is missing.
      if (!requests.isEmpty()) requests.cancelAll();
    }
    bracketBuffers.clear();

    for (PendingResponses requests : (Collection<PendingResponses>) bracketStopBuffers.values()) {
      if (!requests.isEmpty()) requests.cancelAll();
    }
    bracketStopBuffers.clear();
    // The account id is the user message of both bracket requests, which is how the replies find
    // these trackers.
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

    // The ":T" and ":S" children built from the replies are appended after the parent orders.
    for (PendingResponses requests : (Collection<PendingResponses>) bracketBuffers.values()) {
      if (!requests.isEmpty()) awaitList(requests);
      orders.addAll(requests.getResults());
    }

    for (PendingResponses requests : (Collection<PendingResponses>) bracketStopBuffers.values()) {
      if (!requests.isEmpty()) awaitList(requests);
      orders.addAll(requests.getResults());
    }

    // Sorted by the numeric value of the order id so the published list has a stable order.
    Collections.sort(orders, (Comparator<ManagedOrder>) (o1, o2) -> Integer.compare(toInt(o1.getOrderId()), toInt(o2.getOrderId())));
    publish(new DelegateMessage[]{new OrderUpdateEvent2(orders, true)});

    // Live order and bracket update subscriptions are sent once per session; reset() clears
    // sessionLive so a reconnect sends them again.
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
    // Completed only at the end, after the list is published and the subscriptions are sent.
    ordersLoaded.complete(null);
  }

  /**
   * Turns search criteria into one symbol-search request on the ticker socket and converts each
   * reply into an Instrument. Symbols of three or fewer characters are searched as product codes,
   * longer ones as search text, and the request waits up to 30 seconds.
   */
  @Override
  public SearchResult searchSymbols(String symbol, String description, Enums.InstrumentType instrumentType, String product, String exchange) {
    // An unsupported type is logged and left null, so the request is sent without a type filter.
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
        default: log.warning("RWSDelegate::search() unsupported instrument type: " + instrumentType);
      }
    }
    // Longer symbols replace the description as search text. For example "ESZ5" becomes the text
    // and is matched with EQUALS, while "ES" is searched as product code "ES".
    String name = description;
    if (symbol != null && symbol.length() > 3) name = symbol;

    // Short symbols are searched as product codes
    String productCode = (symbol == null || symbol.length() <= 3) ? symbol : null;
    // Product codes are sent in upper case, so "es" searches as "ES".
    if (productCode != null) productCode = productCode.toUpperCase();

    // Longer search terms use a contains match
    RequestSearchSymbols.Pattern pattern = RequestSearchSymbols.Pattern.EQUALS;
    // Search text longer than four characters switches to a contains match; "crude" with no symbol
    // is sent as text with CONTAINS.
    if (name != null && name.length() > 4) pattern = RequestSearchSymbols.Pattern.CONTAINS;
    if (productCode != null && productCode.length() > 4) pattern = RequestSearchSymbols.Pattern.CONTAINS;

    // The counter value is both the user message and the historyRequestMap key, so each reply
    // finds this search's tracker.
    String index = "" + pendingRequestCount++;
    RequestSearchSymbols.Builder b = RequestSearchSymbols.newBuilder().setTemplateId(109).addUserMsg(index).setPattern(pattern);
    if (it != null) b.setInstrumentType(it);
    if (!isNullOrEmpty(exchange)) b.setExchange(exchange);
    if (!isNullOrEmpty(name)) b.setSearchText(name);
    if (!isNullOrEmpty(productCode)) {
      b.setProductCode(productCode);
      if (isNullOrEmpty(name)) b.setSearchText(productCode);
    }

    List<Instrument> instruments = new ArrayList<>();
    try {
      PendingResponses requests = new PendingResponses();
      // Registered before the send so a fast reply cannot arrive before its tracker exists.
      historyRequestMap.put(index, requests);
      sendMessage(instrumentSocket, b.build());
      // awaitList returns an empty list on timeout, so a search that times out returns an empty
      // result rather than the error below.
      for (ResponseSearchSymbols obj : (List<ResponseSearchSymbols>) awaitList(requests)) {
        if (isNullOrEmpty(obj.getSymbol())) continue;
        // Unknown type strings stay FUTURE.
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
        // Expiration is parsed as yyyyMMdd; 0 means absent or unparseable, and then no expiry date
        // is set.
        long expires = parseDate(obj.getExpirationDate(), dateFormat);
        Instrument instrument = new Instrument(instrumentType, obj.getSymbol(), null, null, baseSymbol(obj.getExchange()), SymbolUtil.formatSymbol(obj.getSymbol(), instrumentType));
        if (expires > 0) instrument.setExpiryDate(new Date(expires));
        if (!isNullOrEmpty(obj.getProductCode())) instrument.setUnderlying(obj.getProductCode());
        instruments.add(instrument);
      }
    }
    catch (Exception e) {
      // Reached for failures while building the instruments, which are reported as a search
      // timeout.
      e.printStackTrace();
      log.info("RWSDelegate::search() %s %s %s %s %s timed out!".formatted(symbol, description, typeName(instrumentType), product, exchange));
      return new SearchResult("E_SEARCH_TIMEOUT", "Timeout Searching Instruments");
    }
    return new SearchResult(instruments);
  }

  /**
   * Finds option instruments for an underlying by walking three levels of requests: the exchanges
   * (when none is given), then the expirations per exchange (when none is given), then the
   * instruments per exchange and expiry, and finally filters by expired state, option type and
   * strike. symbol must be non-null, since it is upper-cased for every request.
   */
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

    // Without an exchange the first request omits it, and the key reply lists the exchanges that
    // trade the underlying; an empty list ends the search with an empty result.
    if (exchanges.isEmpty()) {
      var b = RequestGetInstrumentByUnderlying.newBuilder()
        .setTemplateId(102)
        .setUnderlyingSymbol(symbol.toUpperCase());
      // Each request gets its own id as user message and map key, so the key replies handled in
      // processMessage can tell them apart.
      String reqId = pendingRequestCount++ + "";
      b.addUserMsg(reqId);
      var req = b.build();
      var pr = new PendingResponses();
      accountRequestMap.put(reqId, pr);
      sendMessage(instrumentSocket, req);
      var l = awaitList(pr);
      if (CommonUtil.isEmpty(l)) return new SearchResult();
      exchanges.addAll(l);
    }
    // Without an expiry, each exchange is asked for its expiration dates, and the same key reply
    // fills the tracker with dates instead of exchanges.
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
    // No expirations means no instrument requests can be built, so an empty result is returned.
    if (CommonUtil.isEmpty(expiries)) {
      return new SearchResult();
    }

    // One request per exchange and expiry pair; for example 2 exchanges with 6 expirations make 12
    // sequential requests of up to 30 seconds each.
    List instruments = new ArrayList();
    for (var exch : exchanges) {
      for (var exp : expiries) {
        instruments.addAll(requestOptionInstruments(symbol, (String)exch, (String)exp));
      }
    }

    // A null or zero strike skips the strike filter and a null option type keeps puts and calls
    // alike.
    List filtered = new ArrayList();
    for(Instrument inst : (List<Instrument>)instruments) {
      if (!includeExpired && inst.isExpired()) continue;
      if (optionType != null && inst.getOptionType() != optionType) continue;
      if (strike != null && strike != 0 && strike != inst.getStrikePrice()) continue;
      filtered.add(inst);
    }

    return new SearchResult(filtered);
  }

  /**
   * Requests the instruments for one underlying, exchange and expiry and keeps only option types,
   * building each Instrument with its strike, put or call side and expiry. A failure returns
   * whatever was built so far.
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
      // The id sent as the user message is the expiryRequests key that the instrument reply uses
      // to find this tracker.
      expiryRequests.put(reqId, pr);
      var req = b.build();
      sendMessage(instrumentSocket, req);
      var l = awaitList(pr);
      for(var o : l) {
        if (o instanceof ResponseGetInstrumentByUnderlying rsp) {
          if (CommonUtil.isBlank(rsp.getSymbol())) continue;

          InstrumentType type = InstrumentType.FUTURE;
          // Spaces become underscores before matching, so a type such as "future option" maps to
          // FUTURE_OPTION.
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
          // Non-option types, including the FUTURE default for unknown strings, are skipped.
          if (!type.isOption()) continue;

          double strike = rsp.getStrikePrice();
          var opt = rsp.getPutCallIndicator();
          var expDate = rsp.getExpirationDate();
          long expDateMs = parseExpiry(expDate, dateFormat);
          // Any indicator starting with "P" is a put; everything else, including a blank one, is a
          // call.
          var optType = opt.toUpperCase().startsWith("P") ? OptionType.PUT : OptionType.CALL;

          // Unlike searchSymbols, the key here comes from SymbolUtil.toKey.
          var inst = new Instrument(type, rsp.getSymbol(), null, rsp.getCurrency(), baseSymbol(rsp.getExchange()), SymbolUtil.toKey(rsp.getSymbol(), type));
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

  /**
   * Loads bars by walking backwards from the end time in repeated replay requests on the history
   * socket, prepending each batch so the result ends up in ascending time order. Requests are
   * always one-minute or daily bars, whatever the BarSize interval; a server error or a 5-minute
   * timeout ends the call with an error result.
   */
  @Override
  public BarResult getBars5(Instrument instrument, BarSize size, long startTime, long endTime, boolean allowExtendedHours) {
    long startTm = startTime;
    long endTm = endTime;
    long now = getCurrentTime();
    // An end time in the future is replaced by 5 minutes after the start of today.
    if (endTime > now) {
      endTm = CommonUtil.startOfDay(now) + 300000L;
    }
    // 16,070,400,000 ms is 186 days; intraday requests ending before that are answered with no
    // bars.
    if (size.isIntraday() && endTm < now - 16070400000L) {
      CommonUtil.log.warning("RWSDelegate::getBars() intraday request beyond 6 months. Returning no data");
      return new BarResult(new ArrayList());
    }

    long toTime = endTm;
    int fetch = 0;
    List bars = new ArrayList();
    // One request id covers the whole call, so every batch and retry completes the tracker stored
    // under it.
    int reqId = pendingRequestCount++;
    // At most 50 batches are fetched, whatever range remains.
    final int MAX_FETCH = 50;
    Bar first = null;

    int interval = size.getIntervalMinutes();
    boolean daily = interval == 1440;

    // The instrument, when known, lets daily bars in the reply be aligned to its start of day.
    MWInstrument mwInst = MWInstrument.byKey(instrument.getFullSymbol());
    instrumentsById.put(reqId, mwInst);
    // Each pass requests from the start time up to toTime, which moves back to the earliest bar
    // received.
    while(toTime > startTm && fetch < MAX_FETCH) {
      fetch++;
      long fromTime = startTm;
      // Only one-minute requests are limited to a 7-day (604,800,000 ms) window; other intervals
      // ask for the whole remaining range at once.
      if (interval == 1) {
        long diff = toTime - fromTime;
        if (diff > 604800000L) {
          fromTime = toTime - 604800000L;
        }
      }

      List l = new ArrayList();
      // Up to two attempts when a batch comes back empty.
      for(int i = 0; i < 2; i++) {
        var pr = new PendingResponses();
        barRequests.put(reqId, pr);

        long start = fromTime;
        long finish = toTime;
        // Daily requests use the start and end dates, formatted and parsed back to seconds, so the
        // times of day are dropped.
        if (daily) {
          String fs = formatDate(start, dateFormat);
          String tt = formatDate(finish, dateFormat);
          start = CommonUtil.parseDate(fs); // sec
          finish = CommonUtil.parseDate(tt); //sec
        }
        else {
          // Intraday indices are epoch seconds.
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
          // The replay reply handled in processMessage fills this tracker and completes it when
          // the final message arrives or an error code comes back.
          l = (List)pr.future().get(300000L, TimeUnit.MILLISECONDS);
          // An error code stored by the reply handler ends the whole load with that error.
          if (!CommonUtil.isBlank(pr.getError())) return new BarResult(pr.getError());
          if (!CommonUtil.isEmpty(l)) {
            // Prepending keeps ascending order, because each batch is older than the ones already
            // collected.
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
        if (i < 2 && interval < 1440) {
          CommonUtil.sleep(5000L);
        }
      }

      // An empty batch after the retries ends the walk.
      if (CommonUtil.isEmpty(l)) break;
      first = (Bar)CommonUtil.first(l);
      // A first bar equal to toTime means the window made no progress, so the loop stops instead
      // of repeating it.
      if (first.getStartTime() == toTime) break;

      // The next batch ends at the earliest bar received; that bar may be returned again if the
      // server's end bound is inclusive.
      toTime = first.getStartTime();
      long dur = toTime - startTm;
      // Stops once less than one interval is left; for 5-minute bars with 4 minutes remaining,
      // 240,000 is below 300,000 ms.
      if (dur < interval * 60000L) break;
    }

    if (!bars.isEmpty()) {
      CommonUtil.log.info("RWSDelegate::getBars() returning historical data: %s %s - %s bars: %d %s - %s!".formatted(instrument.getFullSymbol(), CommonUtil.formatTime(startTime), CommonUtil.formatTime(endTm), bars.size(), CommonUtil.formatTime(((Bar)bars.get(0)).getStartTime()), CommonUtil.formatTime(((Bar)CommonUtil.last(bars)).getStartTime())));
    }
    return new BarResult(bars);
  }

  /**
   * Loads ticks by walking backwards from the end time in one-day tick replay requests, prepending
   * each batch so the ticks end up ascending. A server error or a 5-minute timeout ends the call
   * with an error.
   */
  @Override
  public HistoryResponse getTimeAndSales4(Instrument instrument, long startTime, long endTime) {
    long startTm = startTime;
    long endTm = endTime;
    long now = getCurrentTime();
    // An end time in the future becomes 5 minutes after the start of today, as in getBars5.
    if (endTime > now) {
      endTm = CommonUtil.startOfDay(now) + 300000L;
    }
    // 1,296,000,000 ms is 15 days; requests ending before that return no ticks.
    if (endTm < now - 1296000000L) {
      CommonUtil.log.warning("RWSDelegate::getTimeAndSales() request beyond 3 months. Returning no data");
      return new HistoryResponse(new ArrayList());
    }

    long toTime = endTm;
    int fetch = 0;
    List bars = new ArrayList();
    List l = new ArrayList();
    int reqId = pendingRequestCount++;
    // Up to 1000 one-day windows.
    final int MAX_FETCH = 1000;

    MWInstrument mwInst = MWInstrument.byKey(instrument.getFullSymbol());
    instrumentsById.put(reqId, mwInst);
    while(toTime > startTm && fetch < MAX_FETCH) {
      fetch++;
      long fromTime = startTm;
      var diff = toTime - fromTime;
      // Each request covers at most one day (86,400,000 ms) ending at toTime.
      if (diff > 86400000L) {
        fromTime = toTime - 86400000L;
      }

      // Up to three attempts when a window comes back empty.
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
          // The tick replay reply handled in processMessage fills this tracker and completes it.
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

      // An empty window ends the walk.
      if (CommonUtil.isEmpty(l)) break;
      var t1 = (QuoteTick)CommonUtil.first(l);
      // A first tick at exactly toTime means the window made no progress.
      if (t1.getTime() == toTime) break;
      long t0 = t1.getTime();
      // Requests use whole seconds, so when the earliest tick falls in the same second as toTime
      // the window end steps back one second to move on; for example toTime 10,500 ms with a first
      // tick at 10,200 ms becomes 9,500 ms.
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

  /**
   * Returns the trade route for the order's instrument exchange, taken from exchangeRoutes. The
   * errorMessage field doubles as the route store: toOrderInfo fills it from each notification's
   * trade route, and this method fills it on first lookup. Null means the instrument is unknown or
   * no route matches its exchange.
   */
  String resolveTradeRoute(ManagedOrder order) {
    if (!CommonUtil.isEmpty(order.getErrorMessage())) return order.getErrorMessage(); // Return the stored trade route
    Instrument2 instr = findInstrument(order.getInstrumentKey());
    if (instr == null) return null;
    for(TradeRoute mapping : (List<TradeRoute>)exchangeRoutes) {
      if (CommonUtil.isEqual((Object)mapping.getExchange(), (Object)instr.getExchange())) {
        order.setErrorMessage(mapping.getRoute()); // Save off this mapping to the ManagedOrder for future use
        return mapping.getRoute();
      }
    }
    return null;
  }

  /**
   * Sends all legs of an OCO group in one request whose fields are parallel lists, then waits up
   * to 5 minutes per leg for the order notifications. Every leg uses the account and OCA id of the
   * first order.
   */
  @Override
  public OcoResult sendOcoOrders(List orders) {
    await2(executionsLoaded); // Make sure executions have been loaded
    // The list must be non-empty, since the first order supplies the OCA id and the account.
    String ocaId = ((ManagedOrder)orders.get(0)).getOcaId();
    RequestOcoOrder.RequestOCOOrder.Builder ordReq = RequestOcoOrder.RequestOCOOrder.newBuilder()
        .setTemplateId(328).addUserMsg(ocaId).setFcmId(fcmId).setIbId(ibId).setAccountId(((ManagedOrder)orders.get(0)).getAccountId());
    List<CompletableFuture<ManagedOrder>> futures = new ArrayList<>();
    // Every leg adds exactly one entry to each repeated field, including the zero and false
    // entries in the else branches, so index i of every list describes order i.
    for(int i=0; i < orders.size(); i++) {
      ManagedOrder order = (ManagedOrder)orders.get(i);
      Instrument2 instr = findInstrument(order.getInstrumentKey());
      if (instr == null) return new OcoResult("Instrument Not Found: " + order.getInstrumentKey());
      Enums.OrderType type = order.getType();
      // The OCA id is appended to the tag sent to the server; toOrderInfo splits the echoed tag at
      // "|" back into tag and OCA id.
      String userTag = order.getTag() + "|" + ocaId;
      ordReq.addUserTag(userTag);
      ordersByUserTag.put(userTag, order);
      // The future is keyed by the plain tag, which is what removePendingOrder looks up after
      // toOrderInfo strips the OCA suffix.
      futures.add(registerPendingOrder(order));
      ordReq.addSymbol(instr.getSymbol().toUpperCase());
      ordReq.addExchange(addDelayedSuffix(instr.getExchange()));
      ordReq.addTradeRoute(resolveTradeRoute(order));
      ordReq.addQuantity((int)order.getQuantity());
      // Non-limit legs send a 0.0 price, and non-trigger legs a 0.0 trigger price, to keep the
      // lists aligned.
      ordReq.addPrice(type.isLimit() ? order.getLimitPrice() : 0.0);
      if (type.isTrigger())
        ordReq.addTriggerPrice(order.getReferencePrice());
      else ordReq.addTriggerPrice(0.0);
      ordReq.addManualOrAuto(RequestOcoOrder.RequestOCOOrder.OrderPlacement.MANUAL);
      ordReq.addTransactionType(order.isBuy() ? RequestOcoOrder.RequestOCOOrder.TransactionType.BUY : RequestOcoOrder.RequestOCOOrder.TransactionType.SELL);
      // Trail distance goes out in ticks, rounded; an offset of 2.5 with a 0.25 tick gives 10.
      if (type.isTrail()) {
        ordReq.addTrailingStop(true);
        ordReq.addTrailByPriceId(6);
        ordReq.addTrailByTicks((int)Math.round(order.getTrailOffset()/instr.getMinTick()));
      }
      else {
        ordReq.addTrailingStop(false);
        ordReq.addTrailByPriceId(0);
        ordReq.addTrailByTicks(0);
      }
      // An unlisted time in force is sent as GTC.
      RequestOcoOrder.RequestOCOOrder.Duration tif;
      switch(order.getTif()) {
        case DAY: tif = RequestOcoOrder.RequestOCOOrder.Duration.DAY; break;
        case GTC: tif = RequestOcoOrder.RequestOCOOrder.Duration.GTC; break;
        case IOC: tif = RequestOcoOrder.RequestOCOOrder.Duration.IOC; break;
        case FOK: tif = RequestOcoOrder.RequestOCOOrder.Duration.FOK; break;
        default: tif = RequestOcoOrder.RequestOCOOrder.Duration.GTC; break;
      }
      ordReq.addDuration(tif);
      RequestOcoOrder.RequestOCOOrder.PriceType pt;
      // Types not listed, such as TRAIL, are sent as STOP_MARKET.
      switch(order.getType()) {
        case LMT: pt = RequestOcoOrder.RequestOCOOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestOcoOrder.RequestOCOOrder.PriceType.MARKET; break;
        case STP: pt = RequestOcoOrder.RequestOCOOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestOcoOrder.RequestOCOOrder.PriceType.STOP_LIMIT; break;
        default: pt = RequestOcoOrder.RequestOCOOrder.PriceType.STOP_MARKET; break;
      }
      ordReq.addPriceType(pt);
    }
    // One message carries every leg; if it is refused, the leg futures are only released by their
    // timeout.
    sendMessage(orderSocket, ordReq.build());
    List<ManagedOrder> pending = new ArrayList<>();
    for(CompletableFuture<ManagedOrder> future : futures) {
      try {
        // Any leg that fails to confirm within 5 minutes fails the whole call.
        ManagedOrder ord = future.get(300000L, TimeUnit.MILLISECONDS);
        pending.add(ord);
      }
      catch(Exception ignore) {
        return new OcoResult("Timeout placing OCO Order");
      }      
    }
    // A confirmed leg flagged manual, as toOrderInfo does for rejected orders, turns the result
    // into that leg's reference and label.
    for(ManagedOrder pendingOrder : pending)
      if (pendingOrder.isManual()) return new OcoResult(pendingOrder.getReference(), pendingOrder.getLabel());

    return new OcoResult(pending);
  }

  /**
   * Places a new order, replaces an existing bracket by cancelling and resubmitting it, or
   * modifies an existing plain order. Every path registers a future, sends the request on the
   * order socket, waits up to 30 seconds and then checks failedModifies for a failure recorded by
   * the reply handlers.
   */
  @Override
  public OrderResult placeOrder(ManagedOrder order) {
    Instrument2 instr = findInstrument(order.getInstrumentKey());
    if (instr == null) return new OrderResult("Instrument Not Found: " + order.getInstrumentKey());
    // Validation happens before waiting on executions, so a missing instrument or route fails at
    // once.
    if (CommonUtil.isEmpty(resolveTradeRoute(order))) return new OrderResult("Trade Route Not Specified");
    await2(executionsLoaded); // make sure we have loaded executions before placing an order
    String symbol = instr.getSymbol().toUpperCase();
    String exchange = addDelayedSuffix(instr.getExchange());
    ManagedOrder limitChild = order.getLimitChild();
    ManagedOrder stopChild = order.getStopChild();
    boolean bracket = limitChild != null || stopChild != null;
    // The order and its bracket children are registered by tag so rejection notifications can find
    // them.
    ordersByUserTag.put(order.getTag(), order);
    if (limitChild != null) ordersByUserTag.put(limitChild.getTag(), limitChild);
    if (stopChild != null) ordersByUserTag.put(stopChild.getTag(), stopChild);
    Enums.OrderType type = order.getType();
    boolean trigger = type.isTrigger();

    // New orders with a target or stop child go through the bracket request instead.
    if (order.isNew()) {
      if (bracket) return submitBracketOrder(order);
      RequestNewOrderOuterClass.RequestNewOrder.Duration tif;
      switch(order.getTif()) {
        case DAY: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.DAY; break;
        case GTC: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.GTC; break;
        case IOC: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.IOC; break;
        case FOK: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.FOK; break;
        default: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.GTC; break;
      }
      RequestNewOrderOuterClass.RequestNewOrder.PriceType pt;
      switch(type) {
        case LMT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.MARKET; break;
        case STP:
        case TRAIL: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.STOP_LIMIT; break;
        case MIT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.LIMIT_IF_TOUCHED; break;
        default: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.LIMIT; break;
      }

      RequestNewOrderOuterClass.RequestNewOrder.Builder ordReq = RequestNewOrderOuterClass.RequestNewOrder.newBuilder().setTemplateId(312).setAccountId(order.getAccountId())
          .setFcmId(fcmId).setIbId(ibId).setSymbol(symbol).setExchange(exchange).setTradeRoute(resolveTradeRoute(order)).setUserTag(order.getTag())
          .setQuantity((int)order.getQuantity()).setTransactionType(order.isBuy() ? RequestNewOrderOuterClass.RequestNewOrder.TransactionType.BUY : RequestNewOrderOuterClass.RequestNewOrder.TransactionType.SELL)
          .setDuration(tif).setPriceType(pt).setManualOrAuto(RequestNewOrderOuterClass.RequestNewOrder.OrderPlacement.MANUAL);

      // Limit and trigger prices are rounded to the instrument's tick before sending.
      if (type.isLimit()) ordReq.setPrice(instr.roundPrice(order.getLimitPrice()));
      if (trigger) {
        // Trigger orders carry the reference price twice, as trigger price and as if-touched price
        // on the order's own symbol, compared against the trade price.
        ordReq.setTriggerPrice(instr.roundPrice(order.getReferencePrice()));
        RequestNewOrderOuterClass.RequestNewOrder.Condition cond;
        cond = order.isBuy() ? RequestNewOrderOuterClass.RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO :
          RequestNewOrderOuterClass.RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        // For a buy MIT order the condition becomes GREATER_THAN_EQUAL_TO, and for a sell MIT
        // LESSER_THAN_EQUAL_TO, the reverse of the other trigger types.
        if (type==Enums.OrderType.MIT) {
          cond = order.isSell() ? RequestNewOrderOuterClass.RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : 
            RequestNewOrderOuterClass.RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        }
        ordReq.setIfTouchedSymbol(symbol);
        ordReq.setIfTouchedExchange(exchange);
        ordReq.setIfTouchedCondition(cond);
        ordReq.setIfTouchedPrice(instr.roundPrice(order.getReferencePrice()));
        ordReq.setIfTouchedPriceField(RequestNewOrderOuterClass.RequestNewOrder.PriceField.TRADE_PRICE);
      }
      // Trail orders send their distance in ticks, so an offset of 1.0 with a 0.25 tick becomes 4.
      if (order.getType().isTrail()) {
        ordReq.setTrailingStop(true);
        ordReq.setTrailByPriceId(6);
        ordReq.setTrailByTicks((int)Math.round(order.getTrailOffset()/instr.getMinTick()));
      }

      // Registered before the send so a fast notification finds the future.
      CompletableFuture future = registerPendingOrder(order);
      sendMessage(orderSocket, ordReq.build());
      ManagedOrder pending = (ManagedOrder)await2(future);
      // A failure recorded while the order was pending overrides the returned order.
      OrderReject removed = removePendingBracket(order);
      if (removed != null) return new OrderResult(removed.code, removed.message);
      return new OrderResult(pending);      
    }
    else if (bracket) {
      // A bracket cannot be modified in place, so the order is cancelled, reset and submitted
      // again as a new bracket; a failed cancel leaves it as it was.
      if (cancelOrder(order).isSuccess()) {
        order.reset();
        return submitBracketOrder(order);
      }
      else return new OrderResult("Unable to cancel existing order");
    }
    else {
      RequestModifyOrderOuterClass.RequestModifyOrder.PriceType pt;
      switch(type) {
        case LMT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.MARKET; break;
        case STP:
        case TRAIL: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.STOP_LIMIT; break;
        case MIT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.LIMIT_IF_TOUCHED; break;
        default: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.LIMIT; break;
      }

      // The basket id identifies the order to modify, and the tag is sent as user message so a
      // refused modify can be matched back to the pending future by tag.
      RequestModifyOrderOuterClass.RequestModifyOrder.Builder ordReq = RequestModifyOrderOuterClass.RequestModifyOrder.newBuilder().setTemplateId(314).setAccountId(order.getAccountId())
          .setBasketId(order.getOrderId()).setFcmId(fcmId).setIbId(ibId).setSymbol(symbol).setExchange(exchange)
          .setQuantity((int)order.getQuantity()).setPriceType(pt).setManualOrAuto(RequestModifyOrderOuterClass.RequestModifyOrder.OrderPlacement.MANUAL)
          .addUserMsg(order.getTag());

      // Prices are rounded to the instrument's tick, as for new orders.
      if (type.isLimit()) ordReq.setPrice(instr.roundPrice(order.getLimitPrice()));

      if (trigger) {
        ordReq.setTriggerPrice(instr.roundPrice(order.getReferencePrice()));
        RequestModifyOrderOuterClass.RequestModifyOrder.Condition cond;
        // As for new orders: a buy fires at or below the trigger and a sell at or above; MIT
        // reverses this.
        cond = order.isBuy() ? RequestModifyOrderOuterClass.RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO :
          RequestModifyOrderOuterClass.RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        if (type == Enums.OrderType.MIT) {
          cond = order.isSell() ? RequestModifyOrderOuterClass.RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO :
            RequestModifyOrderOuterClass.RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        }
        ordReq.setIfTouchedSymbol(symbol);
        ordReq.setIfTouchedExchange(exchange);
        ordReq.setIfTouchedCondition(cond);
        ordReq.setIfTouchedPrice(instr.roundPrice(order.getReferencePrice()));
        ordReq.setIfTouchedPriceField(RequestModifyOrderOuterClass.RequestModifyOrder.PriceField.TRADE_PRICE);
      }
      if (order.getType().isTrail()) {
        ordReq.setTrailingStop(true);
        ordReq.setTrailByTicks((int)Math.round(order.getTrailOffset()/instr.getMinTick()));
      }      
      // The future is keyed by tag and order id, so either the modify notification or an error
      // reply for the tag completes it.
      CompletableFuture future = registerPendingOrder(order);
      sendMessage(orderSocket, ordReq.build());
      ManagedOrder pending = (ManagedOrder)await2(future);
      OrderReject removed = removePendingBracket(order);
      if (removed != null) return new OrderResult(removed.code, removed.message);
      return new OrderResult(pending);
    }
  }

  /**
   * Flattens a position with one exit-position request, keyed by a tag generated from the position
   * so the reply can find the waiter. A missing reply after 30 seconds is reported as "Timeout".
   */
  @Override
  public PositionResult exitPosition(PositionInfo pi, float posToModify) {
    // The position tag is sent as the user message and echoed in the exit reply.
    String posTag = OrderDirectory.genPosTag(pi);    
    RequestExitPositionOuterClass.RequestExitPosition.Builder req = RequestExitPositionOuterClass.RequestExitPosition
      .newBuilder().setTemplateId(3504).setFcmId(fcmId).setIbId(ibId).setAccountId(pi.getAccountId())
      .setExchange(pi.getInstrument().getExchangeSymbol()).setSymbol(pi.getInstrument().getSymbol())
      .setManualOrAuto(RequestExitPositionOuterClass.RequestExitPosition.OrderPlacement.MANUAL).addUserMsg(posTag);

    CompletableFuture<ExitPositionResult> future = new CompletableFuture();
    // Registered before the send so the reply cannot arrive first.
    exitPositionCompleters.put(posTag, future);
    sendMessage(orderSocket, req.build());
    ExitPositionResult result = (ExitPositionResult)await2(future);
    // A null from await2 covers timeout and cancellation alike.
    if (result == null) result = new ExitPositionResult("", "Timeout", 0.0);
    if (!result.success) return new PositionResult(pi.getPosition(), result.closeMessage, result.closeCode, result.details);
    else return new PositionResult(pi.getPosition());
  }

  /**
   * Cancels all orders for the given account.
   *
   * @param accountId The account to cancel the orders for.
   * @return The result indicating either success (no error) or the API provided reject reason.
   */
  @Override
  public OrderResult cancelAllOrders(String accountId, String instrumentKey) {
    await2(executionsLoaded);
    CompletableFuture future = new CompletableFuture();
    // Keyed by account id, which is also the user message echoed by the cancel-all reply.
    cancelAllFutures.put(accountId, future);
    sendMessage(orderSocket, RequestCancelAllOrders.newBuilder()
        .setTemplateId(346)
        .setUserType(RequestCancelAllOrders.UserType.USER_TYPE_TRADER)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(accountId)
        .addUserMsg(accountId)
        .setManualOrAuto(RequestCancelAllOrders.OrderPlacement.MANUAL)
        .build());
    // The future completes with an error string. A blank, null or "0" value means success, and
    // any other text becomes the reject reason.
    String error = (String)await2(future);
    return (CommonUtil.isBlank(error) || CommonUtil.isEqual(error, "0")) ? new OrderResult() : new OrderResult(error);
  }

  @Override
  public OrderResult cancelOrder(ManagedOrder order) {
    // Bracket children (":T" target, ":S" stop) are only marked as canceled locally
    if (order.getOrderId().contains(":T") || order.getOrderId().contains(":S")) {
      order.setStatus(Enums.OrderStatus.CANCELED);
      return new OrderResult(order);
    }
    // An order already cancelled locally needs no request.
    var o = (ManagedOrder)ordersById.get(order.getOrderId());
    if (o != null && o.isCanceled()) {
      order.setStatus(Enums.OrderStatus.CANCELED);
      return new OrderResult(order);
    }

    // Waits up to 30 seconds for executions to load before sending.
    await2(executionsLoaded);
    // The future completes when the cancel notification for this order id arrives, or stays
    // pending until await2 gives up.
    CompletableFuture future = registerPendingOrder(order);
    sendMessage(orderSocket, RequestCancelOrder.newBuilder()
        .setTemplateId(316)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(order.getAccountId())
        .setBasketId(order.getOrderId())
        .setManualOrAuto(RequestCancelOrder.OrderPlacement.MANUAL)
        .build());
    // Null after a 30-second timeout; the result then wraps the null order.
    ManagedOrder resultOrder = (ManagedOrder)await2(future);
    OrderFailure failure = removePendingBracket(order);
    if (failure != null)
      return new OrderResult(failure.order, failure.error);
    return new OrderResult(resultOrder);
  }

  /**
   * Sends a new order with server-managed target and stop children, then links the ":T" and ":S"
   * child orders created from the bracket updates to the returned parent. The child offsets are
   * sent as whole ticks.
   */
  OrderResult submitBracketOrder(ManagedOrder order) {
    Instrument2 inst = findInstrument(order.getInstrumentKey());
    if (inst == null)
      return new OrderResult("Instrument Not Found: " + order.getInstrumentKey());

    String instSymbol = inst.getSymbol().toUpperCase();
    String instExchange = addDelayedSuffix(inst.getExchange());

    Enums.OrderType type = order.getType();
    ManagedOrder t = order.getLimitChild();
    ManagedOrder s = order.getStopChild();

    // An unlisted time in force stays DAY here, not GTC as in placeOrder.
    Duration duration = Duration.DAY;
    switch(order.getTif()) {
      case DAY: duration = Duration.DAY; break;
      case GTC: duration = Duration.GTC; break;
      case IOC: duration = Duration.IOC; break;
      case FOK: duration = Duration.FOK; break;
    }

    PriceType priceType = PriceType.LIMIT;
    switch(type) {
      case LMT: priceType = PriceType.LIMIT; break;
      case MKT: priceType = PriceType.MARKET; break;
      case STP: priceType = PriceType.STOP_MARKET; break;
      case STPLMT: priceType = PriceType.STOP_LIMIT; break;
      case MIT: priceType = PriceType.MARKET_IF_TOUCHED; break;
      case LIT: priceType = PriceType.LIMIT_IF_TOUCHED; break;
    }
    // The stop is trailed only when the stop child is a trail type.
    boolean trail = s != null && s.getType().isTrail();
    // With no stop the bracket is target-only, with no target stop-only, otherwise both; with both
    // children null it would be target-only.
    BracketType bracketType = BracketType.TARGET_AND_STOP;
    if (s == null)
      bracketType = BracketType.TARGET_ONLY;
    else if (t == null)
      bracketType = BracketType.STOP_ONLY;
    await2(executionsLoaded);

    boolean trigger = type.isTrigger();
    RequestBracketOrder.Builder builder = RequestBracketOrder.newBuilder()
      .setTemplateId(330)
      .setAccountId(order.getAccountId())
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setSymbol(instSymbol)
      .setExchange(instExchange)
      .setUserType(RequestBracketOrder.UserType.USER_TYPE_TRADER)
      .setBracketType(bracketType)
      .setTradeRoute(resolveTradeRoute(order))
      .setUserTag(order.getTag())
      .setManualOrAuto(RequestBracketOrder.OrderPlacement.MANUAL)
      .setQuantity((int)order.getQuantity())
      .setTransactionType(order.isBuy() ? RequestBracketOrder.TransactionType.BUY : RequestBracketOrder.TransactionType.SELL)
      .setDuration(duration)
      .setPriceType(priceType);
    if (type.isLimit())
      builder.setPrice(inst.roundPrice(order.getLimitPrice()));
    // MIT gets a trigger price here alongside stop and trail types.
    if (type.isStopOrTrail() || type == Enums.OrderType.MIT)
      builder.setTriggerPrice(inst.roundPrice(order.getReferencePrice()));
    if (trigger) {
      builder.setIfTouchedSymbol(instSymbol);
      builder.setIfTouchedExchange(instExchange);
      builder.setIfTouchedCondition(order.isBuy() ? RequestBracketOrder.Condition.LESSER_THAN_EQUAL_TO : RequestBracketOrder.Condition.GREATER_THAN_EQUAL_TO);
      builder.setIfTouchedPrice(inst.roundPrice(order.getStopPrice()));
      builder.setIfTouchedPriceField(RequestBracketOrder.PriceField.TRADE_PRICE);
    }

    if (t != null) {
      // Child offsets are price distances, converted to whole ticks and made positive; an offset
      // of -2.0 with a 0.25 tick gives 8.
      int ticks = Math.abs((int)Math.round(t.getOffsetTicks()/inst.getMinTick()));
      builder.setTargetQuantity((int)t.getQuantity())
        .setTargetTicks(ticks)
        .setTargetMarketOrderIfTouched(t.getType() == Enums.OrderType.MIT);
    }
    if (s != null) {
      int ticks = Math.abs((int)Math.round(s.getOffsetTicks()/inst.getMinTick()));
      builder.setStopQuantity((int)s.getQuantity())
        .setStopTicks(ticks);
      if (trail)
        builder.setTrailingStopByLastTradePrice(true);
    }

    // The parent's future is keyed by tag and order id, and a failure reply for the tag also
    // completes it.
    CompletableFuture future = registerPendingOrder(order);
    ordersByUserTag.put(order.getTag(), order);
    sendMessage(orderSocket, builder.build());
    ManagedOrder resultOrder = (ManagedOrder)await2(future);
    OrderFailure failure = removePendingBracket(order);
    if (failure != null)
      return new OrderResult(failure.order, failure.error);
    if (resultOrder == null)
      return new OrderResult("Timeout placing bracket order");

    // The children are looked up by the parent's confirmed id plus ":S" or ":T"; if their bracket
    // updates have not arrived yet, the lookups give null and nothing is linked.
    if (s != null)
      s = (ManagedOrder)ordersById.get(resultOrder.getOrderId()+":S");
    if (t != null)
      t = (ManagedOrder)ordersById.get(resultOrder.getOrderId()+":T");
    resultOrder.linkLimitChild(t);
    resultOrder.linkStopChild(s);

    return new OrderResult(resultOrder);
  }

  /**
   * Registers a future for an order, keyed by both its tag and its order id.
   */
  CompletableFuture registerPendingOrder(ManagedOrder order) {
    if (order == null)
      return null;
    CompletableFuture future = new CompletableFuture();
    // A new order's id may not be known yet, so the tag key lets the notification find the future;
    // a later registration for the same tag or id replaces the earlier one.
    orderFutures.put(order.getTag(), future);
    orderFutures.put(order.getOrderId(), future);
    return future;
  }

  /**
   * Removes both keys and returns the future stored under the tag, or the one under the order id
   * when there is no tag entry.
   */
  CompletableFuture removePendingOrder(ManagedOrder order) {
    CompletableFuture future2 = (CompletableFuture)orderFutures.remove(order.getTag());
    CompletableFuture future = (CompletableFuture)orderFutures.remove(order.getOrderId());
    return future2 == null ? future : future2;
  }

  /**
   * Removes only the given key; the same future may still be stored under the order's other key.
   */
  CompletableFuture removePendingFuture(String id) {
    return (CompletableFuture)orderFutures.remove(id);
  }

  /**
   * Looks up and removes the failure recorded for the order, trying its order id, then its tag,
   * then its reject reason, and returns the first one found or null.
   */
  OrderFailure removePendingBracket(ManagedOrder order) {
    if (order == null)
      return null;
    OrderFailure failure = (OrderFailure)failedModifies.remove(order.getOrderId());
    if (failure == null)
      failure = (OrderFailure)failedModifies.remove(order.getTag());
    if (failure == null)
      failure = (OrderFailure)failedModifies.remove(order.getRejectReason());
    return failure;
  }

  // Decodes a server message by its template id and hands the result to the waiting completers, caches and events.
  void processMessage(int userKey, int templateId, byte[] data) {
    // Any parse or handling failure is printed and the message dropped, so one bad message does
    // not stop the socket's listener.
    try {
      switch (templateId) {
      // Login reply; only the first reply completes the shared login future.
      case 11:
        ResponseLogin resp = ResponseLogin.parseFrom(data);
        if (!loginFuture.isDone())
          loginFuture.complete(resp);
        break;
      case 13:
        if (!this.logoutFuture.isDone())
          this.logoutFuture.complete(ResponseLogout.parseFrom(data));
        break;
      // Heartbeat reply: its time is stored under userKey for checkHeartbeat.
      case 19:
        ResponseHeartbeat hb = ResponseHeartbeat.parseFrom(data);
        heartbeatReceivedTimes.put(userKey,toTimestamp(hb.getSsboe(), hb.getUsecs()));
        break;
      case 75:
        CommonUtil.log.info("Reject: " + Reject.parseFrom(data));
        break;
      case 76:
        CommonUtil.log.info("Acct Update: " + UserAccountUpdate.parseFrom(data));
        break;
      // A forced logout is reported only while connected, through notifyDisconnected and a
      // published DisconnectEvent.
      case 77:
        if (isConnected()) {
          CommonUtil.log.info("Forced Logout: " + ForcedLogout.parseFrom(data));
          notifyDisconnected();
          publish(new DisconnectEvent("Forced Logout"));
        }
        break;
      // Instrument reply for requestOptionInstruments; it is matched by the first user message and
      // dropped when that is missing or unknown.
      case 103:
        ResponseGetInstrumentByUnderlying respExpiry = ResponseGetInstrumentByUnderlying.parseFrom(data);
        if (respExpiry.getUserMsgCount()==0)
          break;
        PendingResponses<ResponseGetInstrumentByUnderlying> expiryReq = this.expiryRequests.get(respExpiry.getUserMsg(0));
        if (expiryReq==null)
          break;
        expiryReq.add(respExpiry);
        // A non-zero first code ends the request with all codes joined by spaces as its error; the
        // reply itself has already been added.
        if (respExpiry.getRpCodeCount()>0 && !CommonUtil.isEqual(respExpiry.getRpCode(0), "0")) {
          String error = "";
          for(int i=0; i< respExpiry.getRpCodeCount(); i++)
            error += " "+respExpiry.getRpCode(i);
          error = CommonUtil.trim(error);
          expiryReq.setError(error);
          expiryReq.complete();
          break;
        }

        // A reply without request-handler codes is the last one of the request.
        if (respExpiry.getRqHandlerRpCodeCount()==0 && !expiryReq.isComplete()) {
          expiryReq.complete();
        }
        break;
      // Key reply for searchInstruments: it carries expiration dates or, when those are empty,
      // exchanges, and one reply completes the tracker.
      case 104:
        ResponseGetInstrumentByUnderlyingKeys respExpiry2 = ResponseGetInstrumentByUnderlyingKeys.parseFrom(data);
        if (respExpiry2.getUserMsgCount() == 0)
          break;
        PendingResponses<String> accountReq = this.accountRequestMap.get(respExpiry2.getUserMsg(0));
        if (accountReq == null)
          break;
        // Dates take precedence, so a reply with both adds only the dates.
        if (!CommonUtil.isEmpty(respExpiry2.getExpirationDateList()))
          accountReq.addAll(respExpiry2.getExpirationDateList());
        else if (!CommonUtil.isEmpty(respExpiry2.getExchangeList()))
          accountReq.addAll(respExpiry2.getExchangeList());

        if (respExpiry2.getRpCodeCount() > 0 && !CommonUtil.isEqual(respExpiry2.getRpCode(0), "0")) {
          String error2 = "";
          for (int i = 0; i < respExpiry2.getRpCodeCount(); i++)
            error2 += " " + respExpiry2.getRpCode(i);
          error2 = CommonUtil.trim(error2);
          accountReq.setError(error2);
          accountReq.complete();
          break;
        }
        accountReq.complete();
        break;
      // Symbol-search reply, matched by the index sent as the user message.
      case 110:
        ResponseSearchSymbols respSearch = ResponseSearchSymbols.parseFrom(data);
        PendingResponses<ResponseSearchSymbols> req = this.historyRequestMap.get(respSearch.getUserMsg(0));
        req.add(respSearch);
        // An error reply is added to the results and also ends the search with the joined codes.
        if (respSearch.getRpCodeCount() > 0 && !CommonUtil.isEqual(respSearch.getRpCode(0), "0")) {
          String error2 = "";
          for (int i = 0; i < respSearch.getRpCodeCount(); i++)
            error2 += " " + respSearch.getRpCode(i);
          error2 = CommonUtil.trim(error2);
          req.setError(error2);
          req.complete();
        }
        if (respSearch.getRqHandlerRpCodeCount() == 0 && !req.isComplete()) {
          req.complete();
        }
        break;
      // Depth-by-order snapshot reply, published as a DepthSnapshot.
      case 116:
        ResponseDepthByOrderSnapshot dobSnapshot = ResponseDepthByOrderSnapshot.parseFrom(data);
        handleDepthSnapshot(dobSnapshot);
        break;
      // Last trade: the quote cache is updated, volume is published, and a trade tick is published
      // with the cached bid and ask.
      case 150:
        LastTrade trade = LastTrade.parseFrom(data);
        long lastTradeTS = toTimestamp(trade.getSsboe(), trade.getUsecs());
        long jopTS = toTimestamp(trade.getSourceSsboe(), trade.getSourceUsecs());
        long jopTS2 = toTimestamp(trade.getJopSsboe(), trade.getJopNsecs()/1000);
        // The time comes from the source time when set, otherwise the second time field
        // (nanoseconds divided down to microseconds), otherwise the message time.
        long ts = 0;
        if (jopTS!=0)
          ts = jopTS;
        else if (jopTS2!=0)
          ts = jopTS2;
        if (ts==0)
          ts = lastTradeTS;
        String symbol = formatSymbol(trade.getSymbol(), trade.getExchange());
        // The cache entry is created on first use so later best bid/offer messages and trades
        // share it.
        QuoteSnapshot snapshot2 = exchangeCache.get(symbol);
        if (snapshot2 == null) {
          snapshot2 = new QuoteSnapshot();
          exchangeCache.put(symbol, snapshot2);
        }
        float lastTrade = 0, vol = 0;
        if ((trade.getPresenceBits()&0x1)!=0) {
          lastTrade = (float)trade.getTradePrice();
          vol = trade.getTradeSize();
          snapshot2.lastPrice = lastTrade;
          snapshot2.lastSize = vol;
        }
        if (trade.hasVolume())
          publishMarketData(new SummaryData(symbol).volume(trade.getVolume()));
        // Snapshot trades publish session data and stop, so they never produce a trade tick.
        if (trade.getIsSnapshot()) {
          if (lastTrade!=0)
            publishMarketData(new SessionData(symbol, lastTrade, vol));
          break;
        }
        // A tick is published only when this message carries a price and the cache holds a
        // non-zero last price and size.
        if ((trade.getPresenceBits()&0x1)!=0 && snapshot2.lastPrice!=0 && snapshot2.lastSize!=0) {
          boolean agressorBuy = trade.getAggressor() == TransactionType.BUY;
          publishMarketData(new PendingQuote(symbol, ts, snapshot2.lastPrice, snapshot2.lastSize, agressorBuy)
            .bid(snapshot2.bidPrice)
            .bidSize(snapshot2.bidSize)
            .ask(snapshot2.askPrice)
            .askSize(snapshot2.askSize)
            .orderId(CommonUtil.parseId(trade.getExchangeOrderId()))
            .aggressorOrderId(CommonUtil.parseId(trade.getAggressorExchangeOrderId())));
        }
        break;
      // Best bid/offer: each side is stored only when its presence bit is set, 0x1 for bid and 0x2
      // for ask.
      case 151:
        float bid = 0, bidSize = 0, ask = 0, askSize = 0;
        BestBidOffer bbo = BestBidOffer.parseFrom(data);
        String symbol2 = formatSymbol(bbo.getSymbol(), bbo.getExchange());
        QuoteSnapshot snapshot = exchangeCache.get(symbol2);
        if (snapshot == null) {
          snapshot = new QuoteSnapshot();
          exchangeCache.put(symbol2, snapshot);
        }
        if ((bbo.getPresenceBits()&0x1)!=0) {
          bid = (float)bbo.getBidPrice();
          bidSize = bbo.getBidSize();
          snapshot.bidPrice = bid;
          snapshot.bidSize = bidSize;
        }
        if ((bbo.getPresenceBits()&0x2)!=0) {
          ask = (float)bbo.getAskPrice();
          askSize = bbo.getAskSize();
          snapshot.askPrice = ask;
          snapshot.askSize = askSize;
        }
          // A side missing from this message is published as 0 price and size, while the cache
          // keeps the earlier value.
          publishMarketData(new SessionData(symbol2, 0, 0, bid, bidSize, ask, askSize));
        break;
      // Trade statistics: open, high and low are published, with 0 for each one absent from the
      // presence bits.
      case 152:
        TradeStatistics ts3 = TradeStatistics.parseFrom(data);
        String symbol3 = formatSymbol(ts3.getSymbol(), ts3.getExchange());
        float open = 0, high = 0, low = 0;
        if ((ts3.getPresenceBits()&0x1)!=0)
          open = (float)ts3.getOpenPrice();
        if ((ts3.getPresenceBits()&0x2)!=0)
          high = (float)ts3.getHighPrice();
        if ((ts3.getPresenceBits()&0x4)!=0)
          low = (float)ts3.getLowPrice();
          publishMarketData(new SummaryData(symbol3).high(high).low(low).open(open));
        break;
      // End-of-day prices: close, settlement and projected settlement, each 0 when its bit is not
      // set.
      case 155:
        EndOfDayPrices eod = EndOfDayPrices.parseFrom(data);
        String symbol4 = formatSymbol(eod.getSymbol(), eod.getExchange());
        float prev = 0, settle = 0, projSettle = 0;
        if ((eod.getPresenceBits()&0x1)!=0)
          prev = (float)eod.getClosePrice();
        if ((eod.getPresenceBits()&0x2)!=0)
          settle = (float)eod.getSettlementPrice();
        if ((eod.getPresenceBits()&0x4)!=0)
          projSettle = (float)eod.getProjectedSettlementPrice();
          publishMarketData(new SummaryData(symbol4).close(prev).settlement(settle).projectedSettlement(projSettle));
        break;
      case 156:
        handleOrderBook(OrderBook.parseFrom(data));
        break;
      case 158:
        OpenInterest oi = OpenInterest.parseFrom(data);
        String symbol5 = formatSymbol(oi.getSymbol(), oi.getExchange());
          publishMarketData(new SummaryData(symbol5).openInterest(oi.getOpenInterest()));
        break;
      // Depth-by-order update, published as a DepthByOrderUpdate.
      case 160:
        DepthByOrder dob = DepthByOrder.parseFrom(data);
        handleDepthByOrder(dob);
        break;
      // Time bar replay reply: the bar is added to the tracker stored under the request id echoed
      // in the user message.
      case 203:
        ResponseTimeBarReplay resReplay = ResponseTimeBarReplay.parseFrom(data);
        int reqId = CommonUtil.parseInt(CommonUtil.first(resReplay.getUserMsgList()));
        PendingResponses barReq = this.barRequests.get(reqId);
        if (barReq==null) {
          CommonUtil.log.warning("RWSDelegate::processMsg() time bar replay completer not found! "+reqId);
          break;
        }
        // The marker is in seconds; 0 means the message carries no bar.
        long barTime = resReplay.getMarker()*1000;
        if (barTime != 0) {
          if (resReplay.getType()== ResponseTimeBarReplay.BarType.DAILY_BAR) {
            // the marker of a daily bar holds its date as digits (year, month, day)
            String marker = ""+(barTime/1000);
            barTime = parseDate(marker.substring(0, 4)+marker.substring(4, 6)+marker.substring(6), this.dateFormat);
            // For a daily bar the marker's digits are parsed as yyyyMMdd, shifted 5 hours, and
            // then aligned to the instrument's default start of day looked up 6 hours later.
            barTime += 5 * 60 * 60 * 1000;
            MWInstrument inst = instrumentsById.get(reqId);
            if (inst!=null)
              barTime = inst.getStartOfDayDefault(barTime + 6 * 60 * 60 * 1000, false);
            barReq.add(TimeFormat.createBar(BarSize.getBarSize(1440), barTime, (float)resReplay.getHighPrice(), (float)resReplay.getLowPrice(), (float)resReplay.getOpenPrice(), (float)resReplay.getClosePrice(), resReplay.getVolume(), 0, 0, 0, (float)resReplay.getSettlementPrice(), resReplay.getBidVolume(), resReplay.getAskVolume(), 0, 0));
          }
          else {
            // A minute bar is stamped one minute before its marker.
            barReq.add(TimeFormat.createBar(BarSize.getBarSize(1), barTime-(1000*60), (float)resReplay.getHighPrice(), (float)resReplay.getLowPrice(), (float)resReplay.getOpenPrice(), (float)resReplay.getClosePrice(), resReplay.getVolume(), 0, 0, 0, 0, resReplay.getBidVolume(), resReplay.getAskVolume(), 0, 0));
          }
        }
        if (resReplay.getRpCodeCount()>0 && !CommonUtil.isEqual(resReplay.getRpCode(0), "0")) {
          String error3 = "";
          for (int i = 0; i < resReplay.getRpCodeCount(); i++)
            error3 += " " + resReplay.getRpCode(i);
          error3 = CommonUtil.trim(error3);
          // A "6 bad input" reply is not stored as an error, so a request for a range without data
          // simply ends with whatever bars arrived.
          if(!CommonUtil.isEqual(error3, "6 bad input")) {
            barReq.setError(error3);
            barReq.complete();
          }
        }
        // A reply without request-handler codes completes the request.
        if (resReplay.getRqHandlerRpCodeCount()==0)
          barReq.complete();
        break;
      // Tick replay reply for getTimeAndSales4, matched by the request id in the user message.
      case 207:
        ResponseTickBarReplay resReplay2 = ResponseTickBarReplay.parseFrom(data);
        int reqId2 = CommonUtil.parseInt(CommonUtil.first(resReplay2.getUserMsgList()));
        PendingResponses barReq2 = (PendingResponses)this.timeAndSalesRequests.get(reqId2);
        if (barReq2 == null) {
          CommonUtil.log.warning("RWSDelegate::processMsg() tick bar replay completer not found! " + reqId2);
          break;
        }
        if (resReplay2.getDataBarSsboeCount() > 0) {
          for (int i = 0; i < resReplay2.getDataBarSsboeCount(); i++) {
            long barTime2 = toTimestamp(resReplay2.getDataBarSsboe(i), resReplay2.getDataBarUsecs(i));
            // Only entries with a non-zero time at even positions become ticks, each using the
            // reply's close price and volume, with the side flag set when bid volume exceeds ask
            // volume.
            if (barTime2 != 0 && i % 2 == 0) {
              barReq2.add(BarFactory.createTickBar((float)resReplay2.getClosePrice(), resReplay2.getVolume(), barTime2, (resReplay2.getBidVolume() > resReplay2.getAskVolume())));
            }
          }
        }

        if (resReplay2.getRpCodeCount() > 0 && !CommonUtil.isEqual(resReplay2.getRpCode(0), "0")) {
          String error4 = "";
          for (int i = 0; i < resReplay2.getRpCodeCount(); i++)
            error4 += " " + resReplay2.getRpCode(i);
          error4 = CommonUtil.trim(error4);
          if(!CommonUtil.isEqual(error4, "6 bad input")) {
            barReq2.setError(error4);
            barReq2.complete();
          }
        }
        if (resReplay2.getRqHandlerRpCodeCount() == 0)
          barReq2.complete();
        break;
      // Account-list reply: appended to the tracker, which the last reply completes.
      case 303:
        ResponseAccountList accountList = ResponseAccountList.parseFrom(data);
        this.accountListCompleter.add(accountList);
        if (accountList.getRqHandlerRpCodeCount()==0 && !this.accountListCompleter.isComplete())
          this.accountListCompleter.complete();
        break;
      case 305:
        ResponseAccountRmsInfo accountInfo = ResponseAccountRmsInfo.parseFrom(data);
        this.accountRmsInfoCompleter.add(accountInfo);
        if (accountInfo.getRqHandlerRpCodeCount()==0 && !this.accountRmsInfoCompleter.isComplete())
          this.accountRmsInfoCompleter.complete();
        break;
      // Trade-route reply, converted to a TradeRoute and added to the tracker.
      case 311:
        ResponseTradeRoutes routes = ResponseTradeRoutes.parseFrom(data);
        this.orderRequestTracker.add(new TradeRoute(routes.getTradeRoute(), routes.getExchange(), routes.getFcmId(), routes.getIbId(), 0, routes.getStatus()));
        if (routes.getRqHandlerRpCodeCount()==0 && !this.orderRequestTracker.isComplete())
          this.orderRequestTracker.complete();
        break;
      // New-order reply: only a failure with at least two codes is handled; the future found by
      // the tag in the user message is completed with null and the codes are recorded as the
      // failure.
      case 313:
        ResponseNewOrder newOrderRes = ResponseNewOrder.parseFrom(data);
        if (newOrderRes.getRpCodeCount()>1 && !CommonUtil.isEqual(newOrderRes.getRpCode(0), "0")) {
          if (newOrderRes.getUserMsgCount()>0) {
            String userTag = newOrderRes.getUserMsg(0);
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(newOrderRes.getRpCode(0), newOrderRes.getRpCode(1)));
              completer.complete(null);
              break;
            }
            System.err.println("new order res completer not found! " + userTag);
          }
        }
        break;
      // Modify reply, handled the same way as the new-order reply.
      case 315:
        ResponseModifyOrder modOrderRes = ResponseModifyOrder.parseFrom(data);
        if (modOrderRes.getRpCodeCount()>1 && !CommonUtil.isEqual(modOrderRes.getRpCode(0), "0")) {
          if (modOrderRes.getUserMsgCount()>0) {
            String userTag = modOrderRes.getUserMsg(0);
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(modOrderRes.getRpCode(0), modOrderRes.getRpCode(1)));
              completer.complete(null);
              break;
            }
            System.err.println("modify order res completer not found! " + userTag);
          }
        }
        break;
      // Cancel reply, handled the same way as the new-order reply.
      case 317:
        ResponseCancelOrder cancelOrderRes = ResponseCancelOrder.parseFrom(data);
        if (cancelOrderRes.getRpCodeCount()>1 && !CommonUtil.isEqual(cancelOrderRes.getRpCode(0), "0")) {
          if (cancelOrderRes.getUserMsgCount()>0) {
            String userTag = cancelOrderRes.getUserMsg(0);
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(cancelOrderRes.getRpCode(0), cancelOrderRes.getRpCode(1)));
              completer.complete(null);
              break;
            }
            System.err.println("cancel order res completer not found! " + userTag);
          }
        }
       break;
      // Order-history dates reply for requestExecutions.
      case 319:
        ResponseShowOrderHistoryDates histDates = ResponseShowOrderHistoryDates.parseFrom(data);
        this.accountRequestTracker.add(histDates);
        if (histDates.getRqHandlerRpCodeCount()==0)
          this.accountRequestTracker.complete();
        break;
      // Show-orders reply: it only completes the account's tracker, whose orders were already
      // added by the snapshot notifications.
      case 321:
        ResponseShowOrders basketResp = ResponseShowOrders.parseFrom(data);
        if (basketResp.getUserMsgCount()>0) {
          String basketId = basketResp.getUserMsg(0);
          PendingResponses<ResponseShowOrders> basket = this.basketLists.get(basketId);
          if (basket!=null && !basket.isComplete()) {
            basket.complete();
            break;
          }
        }
        break;
      case 323:
        ResponseShowOrderHistory orderHistory = ResponseShowOrderHistory.parseFrom(data);
        if (orderHistory.getUserMsgCount()>0) {
          String basketId = orderHistory.getUserMsg(0);
          PendingResponses<ResponseShowOrders> basket = this.basketLists.get(basketId);
          if (basket!=null && !basket.isComplete()) {
            basket.complete();
            break;
          }
        }
        break;
      // Order-history summary reply: it releases requestExecutions to send the next date.
      case 325:
        if (!this.executionSummaryLoaded.isDone())
          this.executionSummaryLoaded.complete(null);
        break;
      case 331:
        ResponseBracketOrder brackeOrderRes = ResponseBracketOrder.parseFrom(data);
        // Unlike the other order replies only one code is checked here, so a single failing code
        // is stored with an empty second code.
        if (brackeOrderRes.getRpCodeCount()>0 && !CommonUtil.isEqual(brackeOrderRes.getRpCode(0), "0")) {
          if (brackeOrderRes.getUserMsgCount()>0) {
            String userTag = brackeOrderRes.getUserMsg(0);
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(brackeOrderRes.getRpCode(0), brackeOrderRes.getRpCodeCount() > 1 ? brackeOrderRes.getRpCode(1) : ""));
              completer.complete(null);
              break;
            }
          }
        }
        break;
      case 339:
        ResponseShowBrackets ticksResp = ResponseShowBrackets.parseFrom(data);
        // Target-bracket listing; the user message holds the account id and selects that account's
        // tracker.
        PendingResponses<ManagedOrder> accReq = this.bracketBuffers.get(ticksResp.getUserMsg(0));
        if (!CommonUtil.isBlank(ticksResp.getBasketId())) {
          String tag = null;
          if (ticksResp.getUserMsgCount()>0)
            tag = parseBasketId(ticksResp.getUserMsg(0));
          // Builds the ":T" child for the listed basket without publishing it, and adds it to the
          // account's tracker.
          ManagedOrder order = processTargetBracket(ticksResp.getBasketId(), tag, toInt(ticksResp.getTargetQuantity()), toInt(ticksResp.getTargetTicks()), false);
          if (order!=null && accReq!=null)
            accReq.add(order);
        }
        if (ticksResp.getRqHandlerRpCodeCount()==0 && accReq!=null && !accReq.isComplete())
          accReq.complete();
        break;
      case 341:
        ResponseShowBracketStops stopResp = ResponseShowBracketStops.parseFrom(data);
        PendingResponses<ManagedOrder> accReq2 = this.bracketStopBuffers.get(stopResp.getUserMsg(0));
        boolean isTrailing = false;
        if (!CommonUtil.isBlank(stopResp.getBasketId())) {
          // A trailing field id of "6" marks the stop as trailing.
          if (CommonUtil.isEqual(stopResp.getBracketTrailingFieldId(), "6"))
            isTrailing = true;
          String tag = null;
          if (stopResp.getUserMsgCount()>0)
            tag = parseBasketId(stopResp.getUserMsg(0));
          ManagedOrder order = processStopBracket(stopResp.getBasketId(), tag, toInt(stopResp.getStopQuantity()), toInt(stopResp.getStopTicks()), isTrailing, false);
          if (order!=null && accReq2!=null)
            accReq2.add(order);
        }
        if (stopResp.getRqHandlerRpCodeCount()==0 && accReq2!=null && !accReq2.isComplete())
          accReq2.complete();
        break;
      case 343:
        ResponseListExchangePermissions exchResp = ResponseListExchangePermissions.parseFrom(data);
        this.exchangePermissionsCompleter.add(exchResp);
        if (exchResp.getRqHandlerRpCodeCount()==0 && !this.exchangePermissionsCompleter.isComplete())
          this.exchangePermissionsCompleter.complete();
        break;
      // Cancel-all reply: all codes joined with spaces complete the account's waiter, which
      // cancelAllOrders then checks.
      case 347:
        ResponseCancelAllOrders cancelAllRes = ResponseCancelAllOrders.parseFrom(data);
        if (cancelAllRes.getUserMsgCount()==0)
          break;
        CompletableFuture completer = this.cancelAllFutures.remove(cancelAllRes.getUserMsg(0));
        if (completer!=null) {
          String response = "";
          for(String code : cancelAllRes.getRpCodeList())
            response += code+" ";
          completer.complete(response.trim());
        }
        break;
      // Order notification matched by user tag; it handles rejections of locally placed orders.
      case 351:
        RithmicOrderNotification ro = RithmicOrderNotification.parseFrom(data);
        ManagedOrder localOrd = this.ordersByUserTag.get(ro.getUserTag());
        String statusText = ro.getText();
        if (CommonUtil.isBlank(statusText))
          statusText = ro.getReportText();
        // A complete status whose text starts with "REJECTED" or whose completion reason is "FA"
        // counts as rejected.
        if (localOrd!=null && CommonUtil.isEqualIgnoreCase(ro.getStatus(), "complete") && (statusText.toUpperCase().startsWith("REJECTED") || CommonUtil.isOneOf(ro.getCompletionReason().toUpperCase(), new String[]{"FA"}))) {
          localOrd.setManual(true);
          localOrd.setLabel(statusText);
          CompletableFuture future2 = removePendingOrder(localOrd);
          if (future2!=null && !future2.isDone()) {
            failedModifies.put(localOrd.getTag(), new OrderResult("REJECTED", statusText));
            future2.complete(localOrd);
            CommonUtil.log.warning("RWSDelegate::processMsg() order modify rejected. Refreshing orders. "+localOrd.getTag()+" -> "+statusText);
            // The refresh runs on the scheduler so this message thread is not blocked by
            // requestOrders' waits.
            TaskScheduler.execute(() -> requestOrders());
            break;
          }
          // With no caller waiting, the rejected order is published unless the service is
          // suspended.
          if (!this.service.isSuspended())
            this.publish(new OrderUpdateEvent(localOrd));
        }
        break;
      case 352:
        onExchangeOrder2(ExchangeOrderNotification.parseFrom(data));
        break;
      // Exchange order notification, turned into a ManagedOrder and handled by onExchangeOrder2.
      case 353:
        BracketUpdates bu = BracketUpdates.parseFrom(data);
        List<BracketUpdates> updates = this.bracketUpdatesByBasket.get(bu.getBasketId());
        if (updates==null) {
          updates = new ArrayList<>();
          bracketUpdatesByBasket.put(bu.getBasketId(), updates);
        }
        updates.add(bu);
        // The update is queued and applied at once if its parent order is known; otherwise it
        // waits until the parent's notification arrives.
        processBracketUpdates(bu.getBasketId(), null, false);
        break;
      // End of a P&L snapshot for the account in the user message; the snapshot data arrived
      // before it in snapshot-flagged P&L messages.
      case 403:
        ResponsePnLPositionSnapshot respSnapshot = ResponsePnLPositionSnapshot.parseFrom(data);
        if (respSnapshot.getUserMsgCount()==0)
          break;

        CompletableFuture pnlFuture = this.pnlSnapshotFutures.get(respSnapshot.getUserMsg(0));
        if (pnlFuture != null && !pnlFuture.isDone())
          pnlFuture.complete(null);
        break;
      case 450:
        InstrumentPnLPositionUpdate position = InstrumentPnLPositionUpdate.parseFrom(data);
        // An update with zero net and zero closed quantity carries no position and is skipped.
        if (position.hasNetQuantity() && position.getNetQuantity()==0 && position.hasClosedPositionQuantity() && position.getClosedPositionQuantity()==0)
          break;
        // An open quantity without an average fill price cannot be priced, so the update is
        // skipped with a warning.
        if (!position.hasAvgOpenFillPrice() && position.hasOpenPositionQuantity() && position.getOpenPositionQuantity()!=0) {
          CommonUtil.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE inconsistent update (ignoring) ");
          CommonUtil.log.warning(position.toString());
          break;
        }
        // Snapshot updates are appended to the list refreshPnl rebuilds; live updates are
        // published at once.
        if (position.getIsSnapshot())
          this.instrumentPnlSnapshots.addAll(toPositionInfos(position));
        else {
          long updateTime = toTimestamp(position.getSsboe(), position.getUsecs());
          // lastMessageTime is a single time shared across every instrument and account, so any
          // older live update is dropped.
          if (updateTime < this.lastMessageTime) { // older than the last applied update: ignore
            CommonUtil.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE possible out of order (ignoring) ");
            CommonUtil.log.warning(" --> Last: " + instrumentPnlUpdate);
            CommonUtil.log.warning(" --> Current: " + position.toString());
            break;
          }
          instrumentPnlUpdate = position;
          lastMessageTime = updateTime;
          List list = toPositionInfos(position);
          publish(new PnlUpdateEvent(list, false));
        }
        break;
      // Account P&L: snapshots are stored for requestPnlSnapshot and live updates are published as
      // PositionsEvent.
      case 451:
        AccountPnLPositionUpdate accountPnl = AccountPnLPositionUpdate.parseFrom(data);
        if (accountPnl.getIsSnapshot())
          this.accountPnlSnapshots.add(toAccountInfo(accountPnl));
        else {
          publish(new PositionsEvent(CommonUtil.toList(new AccountInfo[] {toAccountInfo(accountPnl)}), false));
        }
        break;
      // Exit-position reply: a non-zero first code fails the exit with all codes joined; otherwise
      // it succeeds.
      case 3505:
        ResponseExitPosition exitPosRes = ResponseExitPosition.parseFrom(data);
        CompletableFuture<ExitPositionResult> completer2 = this.exitPositionCompleters.get(CommonUtil.first(exitPosRes.getUserMsgList()));
        if (completer2!=null) {
          if (exitPosRes.getRpCodeCount()>0 && !CommonUtil.isEqual(exitPosRes.getRpCode(0), "0")) {
            String error = "";
            for (int i = 0; i < exitPosRes.getRpCodeCount(); i++)
              error += " " + exitPosRes.getRpCode(i);
            error = CommonUtil.trim(error);
            completer2.complete(new ExitPositionResult("", error, 0.0));
            break;
          }
          completer2.complete(new ExitPositionResult());
        }
        else {
          CommonUtil.log.warning("RWSDelegate::processMsg() completer not found for exit position: "+exitPosRes);
        }
        break;

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Converts an account P&L update into AccountInfo, with the account's currency, or "USD" when
   * the account is not in the loaded list.
   */
  AccountInfo toAccountInfo(AccountPnLPositionUpdate update) {
    Account act = findAccount(update.getAccountId());
    return new AccountInfo(update.getAccountId(), act == null ? "USD" : act.getCurrency())
      .withMinAccountBalance(toDouble(update.getMinAccountBalance()))
      .withAccountBalance(toDouble(update.getAccountBalance()))
      .withCashBalance(toDouble(update.getAccountBalance()))
      .withCashOnHand(toDouble(update.getCashOnHand()))
      .withMarginBalance(toDouble(update.getMarginBalance()))
      .withMinMarginBalance(toDouble(update.getMinMarginBalance()))
      .withDayOpenPnl(toDouble(update.getDayOpenPnl()))
      .withAvailableBuyingPower(toDouble(update.getAvailableBuyingPower()))
      .withReservedBuyingPower(toDouble(update.getReservedBuyingPower()))
      .withUsedBuyingPower(toDouble(update.getUsedBuyingPower()));
  }

  /**
   * Converts an instrument P&L update into the open position and, when there is closed quantity, a
   * second closed entry. Ids have the form "symbol.exchange.account", such as "ESZ5.CME.ACC1", and
   * the closed entry adds ":CLOSED".
   */
  List<PositionInfo> toPositionInfos(InstrumentPnLPositionUpdate update) {
    if (!update.hasExchange() && !update.hasSymbol()) {
      logger.warning("toPositionInfo() missing symbol/exchange: ");
      logger.warning(update.toString());
      return Collections.emptyList();
    }
    String exchange = addDelayedSuffix(update.getExchange());
    String symbol = formatSymbol(update.getSymbol(), exchange);
    long time = toTimestamp(update.getSsboe(), update.getUsecs());
    List<PositionInfo> positions = new ArrayList<>();
    // Missing net quantity or average fill price becomes 0.
    positions = asList(new PositionInfo(String.format("%s.%s.%s", update.getSymbol(), exchange, update.getAccountId()), update.getAccountId(),
            symbol, update.hasNetQuantity() ? update.getNetQuantity() : 0, update.hasAvgOpenFillPrice() ? (float) update.getAvgOpenFillPrice() : 0, time));
    // The closed entry is built only for a non-zero closed quantity and is marked not open.
    if (update.getClosedPositionQuantity() != 0) {
      PositionInfo closed = new PositionInfo(String.format("%s.%s.%s:CLOSED", update.getSymbol(), exchange, update.getAccountId()), update.getAccountId(),
              symbol, 0, update.hasAvgOpenFillPrice() ? 0 : (float)update.getAvgOpenFillPrice(), time);
      if (update.hasClosedPositionQuantity())
        closed.setClosedQuantity(update.getClosedPositionQuantity());
      if (update.hasClosedPositionPnl())
        closed.setClosedPnl(toDouble(update.getClosedPositionPnl()));
      closed.setOpen(false);
      positions.add(closed);
    }
    return positions;
  }

  /**
   * Keeps the part before the first "|", so "12345|abc" gives "12345" and a blank id gives null.
   */
  String parseBasketId(String id) {
    if (isBlank(id)) return null;
    if (id.indexOf("|") >= 0)
      id = id.substring(0, id.indexOf("|"));
    return id;
  }

  /**
   * Builds a ManagedOrder from an exchange order notification, filling gaps from the known order
   * with the same basket id and deriving type, status, OCA group and bracket parent. It also
   * removes the ":S" or ":T" placeholder child that the real order replaces.
   */
  ManagedOrder toOrderInfo(ExchangeOrderNotification not) {
    // Creation time falls back through the confirmed time, the exchange receipt time, the modified
    // time and the message time, and finally the known order's creation time.
    long created = parseDateTime(not.getConfirmedDate(), not.getConfirmedTime());
    if (created == 0)
      created = toTimestamp(not.getExchReceiptSsboe(), not.getExchReceiptNsecs() / 1000);
    if (created == 0)
      created = parseDateTime(not.getModifiedDate(), not.getModifiedTime());
    if (created == 0)
      created = toTimestamp(not.getSsboe(), not.getUsecs());
    long updateTime = parseDateTime(not.getFillDate(), not.getFillTime());
    if (updateTime > System.currentTimeMillis() + 1000*60*60) // More than an hour in the future: assume the previous day
      updateTime -= 1000*60*60*24;
    // A non-zero trail distance makes the order TRAIL whatever its price type.
    OrderType type = convertOrderType(not.getPriceType());
    if (not.getTrailByTicks() != 0)
      type = TRAIL;
    OrderStatus status = convertOrderStatus(not);
    boolean error = isRejected(not);
    String basketId = not.getBasketId();
    // The known order supplies the creation time and tag when the notification lacks them.
    ManagedOrder oldOrder = findOrder(basketId);
    if (oldOrder != null) {
      if (created == 0)
        created = oldOrder.getCreatedTime();
    }
    String tag = not.getUserTag();
    if (isBlank(tag) && oldOrder != null)
      tag = oldOrder.getTag();
    String ocaId = "";
    // A tag sent as "tag|ocaId" by sendOcoOrders is split back; "T1|G7" gives tag "T1" and OCA id
    // "G7".
    if (tag != null && tag.indexOf("|") >= 0) {
      ocaId = tag.substring(tag.indexOf("|") + 1);
      tag = tag.substring(0, tag.indexOf("|"));
    }
    // Without an OCA id from the tag, linked baskets share a generated id: for linked ids
    // "111,222" one new id is stored for both, and a later notification whose basket id is one of
    // them reuses it.
    if (isBlank(ocaId) && !isBlank(not.getLinkedBasketIds())) {
      String ocoId = accountResponses.get(basketId);
      if (ocoId != null)
        ocaId = ocoId;
      else {
        String cancelIds[] = not.getLinkedBasketIds().split(",");
        if (cancelIds.length > 1) {
          ocaId = OrderDirectory.genOCOID();
          for (String id : cancelIds) {
            accountResponses.put(id, ocaId);
          }
        }
      }
    }
    // The remark falls back through report text, text and remarks, then the known order's label.
    String remark = not.getReportText();
    if (isBlank(remark))
      remark = not.getText();
    if (isBlank(remark))
      remark = not.getRemarks();
    if (error && isBlank(remark) && oldOrder != null)
      remark = oldOrder.getLabel();
    // A remark is kept only for rejected orders and becomes their label.
    if (isBlank(remark) || !error)
      remark = null;
    // Size falls back to the modified size, then to unfilled plus filled size.
    int size = abs(not.getQuantity());
    if (size == 0) {
      size = abs(not.getModifiedSize());
      if (size == 0)
        size = abs(not.getTotalUnfilledSize() + not.getTotalFillSize());
    }
    // A limit type with a trigger price becomes LIT when it also has a price and MIT otherwise.
    if (type == LMT && not.hasTriggerPrice()) {
      if (not.hasPrice())
        type = LIT;
      else
        type = MIT;
    }
    // Only a notification with bracket type, original basket id and linked ids is treated as a
    // bracket child of the original basket.
    String parentId = null;
    if (not.hasBracketType() && not.hasOriginalBasketId() && not.hasLinkedBasketIds())
      parentId = not.getOriginalBasketId();

    // Some fields hold other data here: remark holds the exchange order id, errorMessage the trade
    // route read by resolveTradeRoute, manual the rejected flag, and note the fill id.
    ManagedOrder order = new ManagedOrder(not.getAccountId(), basketId, formatSymbol(not.getSymbol(), not.getExchange()), type,
            not.getTransactionType() == ExchangeOrderNotification.TransactionType.BUY ? OrderAction.BUY : OrderAction.SELL,
            size)
            .setParentId(parentId)
            .setTag(tag)
            .setOcaId(ocaId)
            .setRemark(not.getExchangeOrderId())
            .setCreatedTime(created)
            .setTif(convertTif(not.getDuration()))
            .setStatus(status)
            .setLimitPrice(type.isLimit() ? (float)not.getPrice() : 0)
            .setStopPrice((float)not.getTriggerPrice())
            .setFilledQuantity((float)not.getTotalFillSize())
            .setAvgPrice((float)not.getAvgFillPrice())
            .setLastUpdateTime(updateTime)
            .setErrorMessage(not.getTradeRoute())
            .setManual(error)
            .setLabel(remark)
            .setNote(not.getFillId());

    // The bracket type sets the trigger type (stop) and last type (limit target) that
    // processTargetBracket reads.
    switch (not.getBracketType()) {
      case STOP_ONLY:
      case STOP_ONLY_STATIC:
        order.setTriggerType(STP);
        break;
      case TARGET_AND_STOP:
      case TARGET_AND_STOP_STATIC:
        order.setTriggerType(STP).setLastType(LMT);
        break;
      case TARGET_ONLY:
      case TARGET_ONLY_STATIC:
        order.setLastType(LMT);
        break;
    }

    // Trail ticks become a price offset rounded to the tick; 4 ticks of 0.25 give 1.0.
    if (not.getTrailByTicks() != 0) {
      Instrument inst = findInstrument(formatSymbol(not.getSymbol(), not.getExchange()));
      if (inst != null) {
        order.setTrailOffset(inst.roundPriceFloat((float) (not.getTrailByTicks() * inst.getMinTick())));
      }
      order.setTriggerType(TRAIL);
    }
    // The placeholder child made from bracket updates is dropped from ordersById and its id kept
    // as the previous id, so the real order replaces it.
    if (!isBlank(parentId)) {

      String bracketId = parentId;
      if (type.isStopOrTrail())
        bracketId = bracketId + ":S";
      else
        bracketId = bracketId + ":T";
      if (ordersById.remove(bracketId) != null) {
        order.setPreviousId(bracketId);
      }
    }
    return order;
  }

  /**
   * The remark holds the exchange order id set in toOrderInfo.
   */
  ExecutionInfo toOrderUpdate(ManagedOrder order) {
    if (isBlank(order.getRemark()) || order.getFilledQuantity() == 0) // only fills produce an execution
      return null;
    return ExecutionInfo.fromOrder(order);
  }

  /**
   * Applies the queued bracket updates for a parent order once that parent is in ordersById,
   * creating or cancelling its ":T" and ":S" children. The queue is removed, so each update is
   * applied once, and send controls whether the changes are published.
   */
  void processBracketUpdates(String orderId, String tag, boolean send) {
    // With the parent still unknown the updates stay queued for the parent's notification.
    if (!ordersById.containsKey(orderId)) return;
    List<BracketUpdates> updatesList = bracketUpdatesByBasket.remove(orderId);
    if (updatesList == null) return;
    for (BracketUpdates updates : updatesList) {
      // The remaining target size is the target quantity minus the released quantity; 3 with 1
      // released leaves 2, and 0 cancels the child.
      if (updates.getTargetTicks() != 0) {
        processTargetBracket(updates.getBasketId(), tag, updates.getTargetQuantity() - updates.getTargetQuantityReleased(), updates.getTargetTicks(), send);
      }
      if (updates.getStopTicks() != 0) {
        // The existing stop child, found by id, by the parent's tag or in the order directory,
        // decides whether the rebuilt stop trails.
        ManagedOrder stop = ordersById.get(updates.getBasketId()+":S");
        if (stop == null) {
          stop = ordersByUserTag.get(tag);
          if (!isBlank(tag) && stop == null) {
            MWOrder o = OrderDirectory.findByTag(tag);
            if (o != null) stop = new ManagedOrder(o);
          }
          if (stop != null)
            stop = stop.getStopChild();
        }
        boolean trail = false;
        if (stop != null)
          trail = stop.isTrail();
        processStopBracket(updates.getBasketId(), tag, updates.getStopQuantity() - updates.getStopQuantityReleased(), updates.getStopTicks(), trail, send);
      }
    }

  }

  /**
   * Creates or cancels the ":T" target child of a parent found by id or, failing that, by tag. A
   * positive size builds a fresh opposite-side LMT child, or MIT when the parent's last type is
   * MIT, with its offset stored as a price distance.
   */
  ManagedOrder processTargetBracket(String parentOrderId, String tag, int size, int ticks, boolean send) {
    ManagedOrder parent = ordersById.get(parentOrderId);
    if (parent == null)
      parent = ordersByUserTag.get(tag);
    if (parent == null) {
      logger.warning("RWSDelegate::processTargetBracket() parent order not found: " + parentOrderId);
      return null;
    }
    Instrument inst = findInstrument(parent.getInstrumentKey());
    if (inst == null) {
      logger.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String orderId = parent.getOrderId() + ":T";
    ManagedOrder order = ordersById.get(orderId);
    // A size of zero or less cancels the existing child, publishing only when send is true; the
    // child stays in ordersById and null is returned.
    if (size <= 0) {
      if (order == null) return null;
      if (send) {
        order.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(order));
      }
      return null;
    }
    // Ticks become a price distance; 8 ticks with a 0.25 tick give 2.0.
    double offset = ticks * inst.getMinTick();
    // create new order here!
    order = new ManagedOrder(parent.getAccountId(), orderId, parent.getInstrumentKey(), parent.getLastType() == MIT ? MIT : LMT, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, size)
            .setCreatedTime(parent.getCreatedTime())
            .setParentId(parentOrderId)
            .setTif(parent.getTif())
            .setStatus(OrderStatus.PRE_SUBMITTED)
            .setOffsetTicks((float)offset);
    ordersById.put(orderId, order);
    if (send)
      publishEvents(new OrderUpdateEvent2(order));
    return order;
  }

  /**
   * Creates or cancels the ":S" stop child of a parent, the same way as the target; the child is
   * STP or TRAIL and a trailing one also gets the offset as its trail distance.
   */
  ManagedOrder processStopBracket(String parentOrderId, String tag, int size, int ticks, boolean trail, boolean send) {
    ManagedOrder parent = ordersById.get(parentOrderId);
    if (parent == null)
      parent = ordersByUserTag.get(tag);
    if (parent == null) {
      logger.warning("RWSDelegate::processStopBracket() parent order not found: " + parentOrderId);
      return null;
    }
    Instrument inst = findInstrument(parent.getInstrumentKey());
    if (inst == null) {
      logger.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String orderId = parent.getOrderId() + ":S";
    ManagedOrder order = ordersById.get(orderId);
    // Falls back to the stop child linked to the parent so a cancel can be published before the
    // ":S" entry exists.
    if (order == null)
      order = parent.getStopChild();
    if (size <= 0) {
      if (order == null) return null;
      if (send) {
        order.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(order));
      }
      return null;
    }
    // Ticks become a price distance; 4 ticks of 0.5 give 2.0.
    float offset = (float)(ticks * inst.getMinTick());
    // create new order here!
    order = new ManagedOrder(parent.getAccountId(), orderId, parent.getInstrumentKey(), trail ? TRAIL : STP, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, size)
            .setCreatedTime(parent.getCreatedTime())
            .setParentId(parentOrderId)
            .setTif(parent.getTif())
            .setStatus(OrderStatus.PRE_SUBMITTED)
            .setOffsetTicks(offset);
    if (trail)
      order.setTrailOffset(offset);
    ordersById.put(orderId, order);
    if (send)
      publishEvents(new OrderUpdateEvent2(order));
    return order;
  }

  /**
   * Returns report text, falling back to text and then remarks.
   */
  String getReportText(ExchangeOrderNotification notification) {
    String msg = notification.getReportText();
    if (isBlank(msg))
      msg = notification.getText();
    if (isBlank(msg))
      msg = notification.getRemarks();
    return msg;
  }

  /**
   * Applies an exchange order notification. Snapshot orders are stored for requestOrders and
   * requestExecutions without events, a failed modify completes the waiting future with a failure,
   * and live updates store the order, cancel its children when it is cancelled and either complete
   * the waiting caller or publish an update.
   */
  void onExchangeOrder2(ExchangeOrderNotification not) {
    ManagedOrder order = toOrderInfo(not);
    // Snapshot orders are added to ordersById and to the account's show-orders tracker, and a fill
    // also adds an execution.
    if (not.getIsSnapshot()) {
      // Snapshot orders are marked as cancel requested
      order.setCancelRequested(true);
      if (order.isManual()) return;
      if (not.getTotalFillSize() != 0)
        executions.add(toOrderUpdate(order));
      ordersById.put(order.getOrderId(), order);
      PendingResponses pending = basketLists.get(order.getAccountId());
      if (pending != null)
        upsertOrder(pending.getRequests(), order);

      processBracketUpdates(order.getOrderId(), order.getTag(), false);
      return;
    }
    // Notify types 7 and 8 are treated as a failed modify.
    int type = not.getNotifyType().getNumber();

    // Notify types 7 and 8 report a failed modify
    if (type == 7 || type == 8) {
      logger.warning("RWSDelegate::onExchangeOrder() notifying modify failed");
      String msg = getReportText(not);
      order.setManual(true);
      order.setLabel(msg);
      CompletableFuture future = removePendingOrder(order);
      if (future != null && !future.isDone()) {
        failedModifies.put(order.getTag(), new DoubleInfo("MODIFY_FAILED", msg));
        future.complete(order);
      }
      return;
    }

    // Orders whose id is a key in accountPositions are skipped.
    if (accountPositions.containsKey(order.getOrderId())) {
      logger.warning("RWSDelegate::_sendOrderUpdate() Ignoring order update for rejected order: " + order.getOrderId());
      return;
    }

    ordersById.put(order.getOrderId(), order);

    // The pending future decides below whether the update goes to the waiting caller or out as an
    // event.
    CompletableFuture future = removePendingOrder(order);
    // A cancelled parent takes its target and stop children with it, and each is published as
    // cancelled.
    if (order.isCanceled()) {
      ManagedOrder tp = ordersById.remove(order.getOrderId() + ":T");
      if (tp != null) {
        tp.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(tp));
      }

      ManagedOrder sl = ordersById.remove(order.getOrderId() + ":S");
      if (sl != null) {
        sl.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(sl));
      }
    }
    // Fills are also published as executions.
    if (order.getFilledQuantity() != 0)
      publishEvents(new OrderUpdateEvent(toOrderUpdate(order)));

    // With no caller waiting, the update and its bracket changes are published.
    if (future == null || future.isDone()) {
      publishEvents(new OrderUpdateEvent2(order));
      processBracketUpdates(order.getOrderId(), order.getTag(), true);
    }
    else {
      // A caller is waiting, so the brackets are applied silently and the order goes back through
      // the future rather than as an event.
      if (!order.isCanceled())
        processBracketUpdates(order.getOrderId(), order.getTag(), false);
      future.complete(order);
    }
  }

  /**
   * Replaces the entry with the same order id, or appends a new one.
   */
  void upsertOrder(List<ManagedOrder> orders, ManagedOrder order) {
    for (ManagedOrder o : new ArrayList<>(orders)) {
      if (areEqual(o.getOrderId(), order.getOrderId()))
        orders.remove(o);
    }
    orders.add(order);
  }

  Account findAccount(String accountId) {
    for (Account account : (List<Account>)accounts) {
      if (areEqual(account.getId(), accountId)) return account;
    }
    return null;
  }

  ManagedOrder findOrder(String orderId) {
    return ordersById.get(orderId);
  }

  /**
   * Converts an order book message into an OrderBookUpdate, adding bids from the last entry to the
   * first and asks in order.
   */
  void handleOrderBook(OrderBook ob) {
    OrderBookUpdate update = new OrderBookUpdate(formatSymbol(ob.getSymbol(), ob.getExchange()));
    update.setSnapshot(ob.getUpdateType() == OrderBook.UpdateType.SNAPSHOT_IMAGE);
    // Presence bits: 0x1 = bid side present, 0x2 = ask side present
    if ((ob.getPresenceBits() & 0x1) != 0) {
      for (int i = ob.getBidPriceCount() - 1; i >= 0; i--) {
        update.addBid((float)ob.getBidPrice(i), ob.getBidSize(i), ob.getBidOrders(i));
      }
    }
    if ((ob.getPresenceBits() & 0x2) != 0) {
      for (int i = 0; i < ob.getAskPriceCount(); i++) {
        update.addAsk((float)ob.getAskPrice(i), ob.getAskSize(i), ob.getAskOrders(i));
      }
    }
    publish(update);
  }

  void handleDepthSnapshot(ResponseDepthByOrderSnapshot resp) {
    String symbol = formatSymbol(resp.getSymbol(), resp.getExchange());
    // A snapshot without a symbol takes it from the "symbol|exchange" user message.
    if (CommonUtil.isEmpty(resp.getSymbol())) {
      symbol = resolveUserMsgSymbol(resp.getUserMsgList(), symbol);
    }
    DepthSnapshot snap = new DepthSnapshot(symbol, (float)resp.getDepthPrice(), resp.getDepthSide() == ResponseDepthByOrderSnapshot.TransactionType.SELL);
    for (int i = 0; i < resp.getDepthSizeCount(); i++) {
      snap.getOrders().add(CommonUtil.toOrderId(resp.getExchangeOrderId(i)), resp.getDepthOrderPriority(i), resp.getDepthSize(i));
    }
    publish(snap);
  }

  void handleDepthByOrder(DepthByOrder dbo) {
    DepthByOrderUpdate update = new DepthByOrderUpdate(formatSymbol(dbo.getSymbol(), dbo.getExchange()));
    for (int i = 0; i < dbo.getUpdateTypeCount(); i++) {
      // Delete entries carry only the order id; the others carry side, price, size and priority.
      if (dbo.getUpdateType(i) == DepthByOrder.UpdateType.DELETE) {
        update.add(new DepthOrderEntry(CommonUtil.toOrderId(dbo.getExchangeOrderId(i))));
      }
      else {
        update.add(new DepthOrderEntry(
            dbo.getTransactionType(i) == DepthByOrder.TransactionType.SELL,
            (float)dbo.getDepthPrice(i),
            dbo.getDepthSize(i),
            dbo.getDepthOrderPriority(i),
            CommonUtil.toOrderId(dbo.getExchangeOrderId(i))));

      }
    }
    publish(update);
  }

  // The user message may carry the requested symbol as "symbol|exchange"
  String resolveUserMsgSymbol(List<String> userMsgList, String s) {
    // A first user message without "|" leaves the given symbol; "ESZ5|CME" gives
    // formatSymbol("ESZ5", "CME").
    if (CommonUtil.isNullOrEmpty(userMsgList)) return s;
    String exSym = (String)CommonUtil.first(userMsgList);
    if (!exSym.contains("|")) return s;
    List<String> l = CommonUtil.split(exSym, '|');
    return formatSymbol(l.get(0), l.get(1));
  }

  /**
   * Unmapped price types are logged and treated as MKT.
   */
  OrderType convertOrderType4(ExchangeOrderNotification.PriceType type) {
    switch(type) {
      case LIMIT: return OrderType.LMT;
      case MARKET: return OrderType.MKT;
      case STOP_LIMIT: return OrderType.STPLMT;
      case STOP_MARKET: return OrderType.STP;
      default:
        CommonUtil.log.warning("RWSDelegate::convertOrderType() unmapped type: " + type);
        return OrderType.MKT;
    }
  }

  /**
   * Unmapped durations are logged and treated as DAY.
   */
  TIF convertTif(ExchangeOrderNotification.Duration duration) {
    switch(duration) {
      case DAY: return TIF.DAY;
      case GTC: return TIF.GTC;
      case IOC: return TIF.IOC;
      case FOK: return TIF.FOK;
      default:
        CommonUtil.log.warning("RWSDelegate::convertTIF() unmapped type: " + duration);
        return TIF.DAY;
    }
  }

  /**
   * A REJECT notify type is rejected; otherwise the notification counts as rejected only when its
   * report type is "failure" or "reject" and its status is empty.
   */
  boolean isRejected(ExchangeOrderNotification ron) {
    if (ron.getNotifyType() == ExchangeOrderNotification.NotifyType.REJECT) return true;
    String status = ron.getStatus().toLowerCase();
    String rptType = ron.getReportType().toLowerCase();
    if ((!CommonUtil.isEmpty(status) && (!CommonUtil.isEqual(status, "complete") || !CommonUtil.isEmpty(rptType)))  ||  !CommonUtil.isOneOf(rptType, new String[] {"failure", "reject"})) return false;
    return true;
  }

  /**
   * Works out order status from the notify type first, then from status prefixes, the known
   * order's status and finally the exact status text.
   */
  OrderStatus convertOrderStatus6(ExchangeOrderNotification ron) {
    var nt = ron.getNotifyType();
    // The modify, cancel, fill and not-cancelled notify types decide the status at once; a fill
    // with unfilled size left is a partial fill.
    if (nt == ExchangeOrderNotification.NotifyType.MODIFY) return OrderStatus.SUBMITTED;
    else if (nt == ExchangeOrderNotification.NotifyType.CANCEL) return OrderStatus.CANCELED;
    else if (nt == ExchangeOrderNotification.NotifyType.FILL) {
      return ron.getTotalUnfilledSize()!=0 ? OrderStatus.PARTIALLY_FILLED : OrderStatus.FILLED;
    }
    else if (nt == ExchangeOrderNotification.NotifyType.NOT_CANCELLED) {
      return OrderStatus.SUBMITTED;
    }

    String status = ron.getStatus().toLowerCase();
    String rptType = ron.getReportType().toLowerCase();

    var val = ron.getBasketId();
    if (status.startsWith("cancel received") || status.startsWith("cancel pending") || status.startsWith("cancel sent")) {
      return OrderStatus.PENDING_CANCEL;
    }
    else if (status.startsWith("modify ")) {
      return OrderStatus.PENDING_REPLACE;
    }
    else if (status.startsWith("order received") || status.startsWith("order sent") || status.startsWith("order pending")) {
      return OrderStatus.PENDING_NEW;
    }
    else if (status.startsWith("order sent")) {
      return OrderStatus.PENDING_NEW;
    }

    // No usable status: fall back to the status of the known order
    if (CommonUtil.isEmpty(status) || (CommonUtil.equalsIgnoreCase(status, "complete") && CommonUtil.isEmpty(rptType))) {
      // An empty status, or "complete" with no report type, keeps the status of the known order
      // when there is one.
      ManagedOrder o = findOrder(val);
      if (o != null) return o.getStatus();
    }
    switch (status) {
      case "open pending": return OrderStatus.PENDING_NEW;
      case "open":
      case "modified":
      case "trigger pending": return OrderStatus.SUBMITTED;
      // "complete" becomes filled or cancelled from the report type, or otherwise from whether
      // anything was filled.
      case "complete":
        if (CommonUtil.isEqual(rptType, "fill")) return OrderStatus.FILLED;
        else if (CommonUtil.isEqual(rptType, "cancel")) return OrderStatus.CANCELED;
        else if (ron.getTotalFillSize() != 0) return OrderStatus.FILLED;
        else return OrderStatus.CANCELED;
      default:
        if (!status.isEmpty()) CommonUtil.log.warning("RWSDelegate::convertOrderStatus() unmapped status: " + status);
        return OrderStatus.SUBMITTED;
    }
  }

  /**
   * An empty string gives 0 without calling the parser.
   */
  int toInt(String s) {
    if (CommonUtil.isEmpty(s)) return 0;
    return CommonUtil.parseInt(s);
  }

  /**
   * Strips dollar signs and commas before parsing, so "$1,234.50" gives 1234.5; an empty value or
   * a parse failure gives 0.
   */
  double toDouble2(String val) {
    if (CommonUtil.isEmpty(val)) return 0;
    try {
      val = val.replace("$", "");
      val = val.replaceAll(",", "");
      return CommonUtil.parseDouble(val);
    } catch(Exception e) {
      CommonUtil.log.warning("RWSDelegate::toDouble() bad value: " + val);
    }
    return 0;
  }

  // Seconds plus microseconds to milliseconds
  long toTimestamp(long timestamp, long microseconds) {
    // 12 seconds and 345,678 microseconds give 12,345 ms.
    return (timestamp * 1000) + (microseconds/1000);
  }

  /**
   * Parses a date and time into milliseconds with dateFormat2; a missing time means midnight, and
   * an empty date or a parse failure gives 0.
   */
  long parseDateTime3(String date, String time) {
    if (CommonUtil.isEmpty(date)) return 0;
    if (CommonUtil.isEmpty(time)) time = "00:00:00";
    try {
      date = date.trim();
      time = time.trim();
      // An 8-digit yyyyMMdd date gets slashes and a 6-digit HHmmss time gets colons, matching the
      // yyyy/MM/dd HH:mm:ss pattern.
      if (date.length() == 8) date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
      if (time.length() == 6) time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
      return parseTime(date + " " + time, dateFormat2);
    }
    catch(Exception e) {
      CommonUtil.log.warning("RWSDelegate:parseDateTime() bad date: " + e.getMessage());
    }
    return 0;
  }

  /**
   * Builds the local key "symbol.exchange.service", normalizing the symbol when possible and
   * stripping any exchange suffix.
   */
  String formatSymbol(String symbol, String exch) {
    try {
      // A symbol that cannot be normalized is used as given.
      symbol = SymbolUtil.normalizeSymbol(symbol);
    } catch (Exception e) {}
    return symbol + "." + baseSymbol(exch) + "." + getService().getName();
  }

  /**
   * With base exchanges enabled the suffix is replaced: "CME" becomes "CME-Delayed" in a delayed
   * session and stays "CME" otherwise.
   */
  String addDelayedSuffix(String sym) {
    if (!PlatformSettings.useBaseExchange()) return sym;
    String base = baseSymbol(sym);
    return delayed ? base + "-Delayed" : base;
  }

  /**
   * With base exchanges enabled, text from the first "-" on is removed, so "CME-Delayed" gives
   * "CME"; a "-" at position 0 is kept.
   */
  String baseSymbol(String sym) {
    if (!PlatformSettings.useBaseExchange()) return sym;
    if (sym.indexOf('-') > 0) sym = sym.substring(0, sym.indexOf('-'));
    return sym;
  }
}
