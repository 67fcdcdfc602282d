/*
 * Connects to a trading server over four WebSocket plant sockets (order, ticker, history and PnL)
 * and speaks its protobuf protocol, framing each message with a 4-byte length prefix. login opens
 * and logs into the plants one at a time. The lifecycle hooks then load accounts, PnL snapshots,
 * executions and open orders, and some of them use short reuse windows so that repeated calls
 * share one load. Each request stores a future or ResultCollector in a map under a key the server
 * echoes back (a request id, account id, tag or order id) and blocks on it. processMessage decodes
 * each incoming message by template id, completes those waits and turns streaming data into quote,
 * depth, order, position and balance actions. Order calls first wait for any running executions
 * load, and the heartbeat job reschedules itself for as long as the session is connected.
 */
package com.melsanex.platform.service.rithmic;

import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultCollector;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.protocol.RequestHeartbeatOuterClass$RequestHeartbeat;
import com.melsanex.platform.service.rithmic.protocol.RequestListExchangePermissionsOuterClass$RequestListExchangePermissions;
import com.melsanex.platform.service.rithmic.protocol.RequestLoginOuterClass$RequestLogin;
import com.melsanex.platform.service.rithmic.protocol.RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo;
import com.melsanex.platform.service.rithmic.protocol.ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.CloseResult;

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
import action.AccountsAction;
import action.BalancesAction;
import action.PositionUpdateAction;
import action.StatusAction;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.service.rithmic.protocol.RequestAccountListOuterClass.RequestAccountList;
import com.melsanex.platform.service.rithmic.protocol.RequestAccountRmsInfoOuterClass.RequestAccountRmsInfo;
import com.melsanex.platform.service.rithmic.protocol.RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.protocol.RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates;
import com.melsanex.platform.service.rithmic.protocol.RequestLogoutOuterClass$RequestLogout;
import com.melsanex.platform.service.rithmic.protocol.RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate;
import com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionUpdates$RequestPnLPositionUpdates;
import com.melsanex.platform.service.rithmic.protocol.RequestTradeRoutesOuterClass$RequestTradeRoutes;
import com.melsanex.platform.service.rithmic.protocol.ResponseAccountListOuterClass$ResponseAccountList;
import com.melsanex.platform.service.rithmic.protocol.ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.protocol.ResponseLoginOuterClass$ResponseLogin;
import app.trade.AccountInfo;
import app.trade.InstrumentInfo;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeoutException;
import lombok.SneakyThrows;
import action.ExecutionsAction;
import action.OrdersAction;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols;
import com.melsanex.platform.service.rithmic.protocol.RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern;
import com.melsanex.platform.service.rithmic.protocol.RequestShowBracketStopsOuterClass.RequestShowBracketStops;
import com.melsanex.platform.service.rithmic.protocol.RequestShowBracketsOuterClass$RequestShowBrackets;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary;
import com.melsanex.platform.service.rithmic.protocol.RequestShowOrdersOuterClass$RequestShowOrders;
import com.melsanex.platform.service.rithmic.protocol.RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates;
import com.melsanex.platform.service.rithmic.protocol.RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates;
import com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass$ResponseSearchSymbols;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates;
import com.melsanex.platform.service.history.ListResponse;
import java.util.Date;
import app.trade.TradeOrder;
import app.bars.Bar2;
import app.bars.TickData;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.rithmic.protocol.RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.protocol.RequestTickBarReplayOuterClass$RequestTickBarReplay;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass$RequestTimeBarReplay;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction;
import com.melsanex.platform.service.rithmic.protocol.RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.rithmic.protocol.RequestModifyOrderOuterClass$RequestModifyOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestNewOrderOuterClass$RequestNewOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestOcoOrder$RequestOCOOrder;
import com.melsanex.platform.service.history.ListStatus;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.rithmic.protocol.RequestBracketOrderOuterClass$RequestBracketOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestCancelAllOrdersOuterClass$RequestCancelAllOrders;
import com.melsanex.platform.service.rithmic.protocol.RequestCancelOrderOuterClass$RequestCancelOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestExitPositionOuterClass$RequestExitPosition;
import app.trade.PositionInfo;
import action.Action;
import app.bars.TickFactory;
import app.belnetra.BelneTraBean;
import app.belnetra.Quote2;
import app.belnetra.QuoteUpdate;
import app.belnetra.TickerUpdate;
import app.trade.BalanceInfo;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.service.history.PriceState;
import com.melsanex.platform.service.rithmic.rti.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.protocol.BestBidOfferOuterClass$BestBidOffer;
import com.melsanex.platform.service.rithmic.protocol.BracketUpdatesOuterClass$BracketUpdates;
import com.melsanex.platform.service.rithmic.protocol.DepthByOrderOuterClass$DepthByOrder;
import com.melsanex.platform.service.rithmic.rti.EndOfDayPricesOuterClass.EndOfDayPrices;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.protocol.ForcedLogoutOuterClass$ForcedLogout;
import com.melsanex.platform.service.rithmic.protocol.LastTradeOuterClass$LastTrade;
import com.melsanex.platform.service.rithmic.protocol.OpenInterestOuterClass$OpenInterest;
import com.melsanex.platform.service.rithmic.protocol.OrderBookOuterClass$OrderBook;
import com.melsanex.platform.service.rithmic.protocol.RejectOuterClass$Reject;
import com.melsanex.platform.service.rithmic.protocol.ResponseBracketOrderOuterClass$ResponseBracketOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders;
import com.melsanex.platform.service.rithmic.protocol.ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass$ResponseExitPosition;
import com.melsanex.platform.service.rithmic.protocol.ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys;
import com.melsanex.platform.service.rithmic.protocol.ResponseHeartbeatOuterClass$ResponseHeartbeat;
import com.melsanex.platform.service.rithmic.protocol.ResponseLogoutOuterClass$ResponseLogout;
import com.melsanex.platform.service.rithmic.protocol.ResponseModifyOrderOuterClass$ResponseModifyOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponseNewOrderOuterClass$ResponseNewOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponsePnlPositionSnapshot.ResponsePnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.rti.ResponseShowBracketStops;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass$ResponseShowBrackets;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowOrdersOuterClass$ResponseShowOrders;
import com.melsanex.platform.service.rithmic.protocol.ResponseTickBarReplayOuterClass$ResponseTickBarReplay;
import com.melsanex.platform.service.rithmic.protocol.ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay;
import com.melsanex.platform.service.rithmic.protocol.ResponseTradeRoutesOuterClass$ResponseTradeRoutes;
import com.melsanex.platform.service.rithmic.protocol.RithmicOrderNotificationOuterClass$RithmicOrderNotification;
import com.melsanex.platform.service.rithmic.protocol.TradeStatisticsOuterClass$TradeStatistics;
import com.melsanex.platform.service.rithmic.protocol.UserAccountUpdateOuterClass$UserAccountUpdate;
import app.trade.ExecutionInfo;
import action.ExecutionAction;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType;
import com.melsanex.platform.service.rithmic.protocol.*;
import app.belnetra.DepthBookUpdate;
import app.belnetra.DepthUpdateBatch;
import app.belnetra.DepthUpdateEntry;
import app.belnetra.LevelBatch;

public class RithmicConnection extends ServiceDelegate {
  /**
   * Endpoint per location name; locationToUri maps each label from listLocations to one of these.
   */
  private static final String 
    nycUrl = "wss://rprotocol-nyc.rithmic.com:443",
    DEFAULT_URL = "wss://rprotocol.rithmic.com:443",
    COLO_URL = "wss://rprotocol-colo75.rithmic.com:443",
    auUrl = "wss://rprotocol-au.rithmic.com:443",
    brUrl = "wss://rprotocol-br.rithmic.com:443",
    deUrl = "wss://rprotocol-de.rithmic.com:443",
    tokyoUrl = "wss://rprotocol-jp.rithmic.com:443",
    inUrl = "wss://rprotocol-in.rithmic.com:443",
    hongKongUrl = "wss://rprotocol-hk.rithmic.com:443",
    irelandUrl = "wss://rprotocol-ie.rithmic.com:443",
    krUrl = "wss://rprotocol-kr.rithmic.com:443",
    southAfricaUrl = "wss://rprotocol-za.rithmic.com:443",
    singaporeUrl = "wss://rprotocol-sg.rithmic.com:443",
    developmentUrl = "wss://rituz00100.rithmic.com:443",
    betaUrl = "wss://rprotocol-beta.rithmic.com",
    apiVersion = "5.29",
    appName = "MelsaNex";
  private static final int idleTimeoutMillis = 300000; // 5 minutes
  
  
  /**
   * @return the Rithmic futures contracts: each default future for this year and the next three
   */
  public static List getContractList() {
    return SymbolUtil.getRithmicFutures();
  }

  /**
   * @return the contracts whose symbol or description contains the text, ignoring case
   */
  public static List findSymbols(String text) {
    List found = new ArrayList();
    // Null or empty text yields an empty list rather than every contract.
    if (Util.isEmpty(text)) return found;
    // Both the query and each symbol and description are upper-cased, so 'es' matches a symbol
    // 'ES'.
    String t = text.toUpperCase();
    for (ContractEntry e : (List<ContractEntry>) getContractList()) {
      if (Util.toString(e.getSymbol()).toUpperCase().contains(t) || Util.toString(e.getDescription()).toUpperCase().contains(t)) found.add(e);
    }
    return found;
  }

  /**
   * @return the list of supported Rithmic locations
   */
  public static List listLocations() {
    // Each label here needs a branch in locationToUri; a label with no branch there falls back to
    // the New York endpoint with a warning.
    return Util.list(
      "Africa",
      "Chicago",
      "Colo 75",
      "Europe",
      "Frankfurt",
      "Hong Kong",
      "Mumbai",
      "New York",
      "Sao Paulo",
      "Seoul",
      "Singapore",
      "Sydney",
      "Tokyo",
      "Development",
      "Beta"
    );
  }

  /** Fallback system names, used when the server does not return a list. */
  static final List defaultSystemNames = Util.list(
    "Rithmic 01",
    "Rithmic 04 Colo",
    "Rithmic Paper Trading",
    "TopstepTrader",
    "Apex",
    "TradeFundrr",
    "MES Capital",
    "TheTradingPit",
    "FundedFuturesNetwork",
    "PropShopTrader",
    "4PropTrader",
    "DayTraders.com",
    "10XFutures",
    "LucidTrading",
    "ThriveTrading",
    "LegendsTrading",
    "Earn2Trade",
    "P.T-t",
    "YPF-t",
    "Profit.Trade"
  );
  
  /**
   * Created once when the class loads, so every connection in the process shares the same value.
   */
  static String sessionGuid = Util.newGUID();


  /**
   * Returns the system names offered at a location by asking the server (template 16) on a
   * throwaway socket and caching the answer in registry. A wait that times out or fails leaves
   * defaultSystemNames in list, and that fallback is cached for the location. An empty reply
   * returns the defaults without caching them. Any exception while connecting returns the defaults
   * uncached, so the next call asks again. Callers can receive the shared static default list
   * itself.
   */
  public static List listSystemNames2(String location) {
    List list;
    // cached entries are reused, the server is only asked when there is none
    if (!Util.isEmpty(list = (List)registry.get(location)))
      return list;
    try {
      // The future is handed to SystemNamesCallback, and the value it is completed with is read
      // below as the list of names.
      CompletableFuture future = new CompletableFuture();
      WebSocket socket = connectWebSocket2(locationToUri(location), new SystemNamesCallback(future));
      sendMessage(socket, RequestRithmicSystemInfoOuterClass$RequestRithmicSystemInfo.newBuilder().setTemplateId(16).build());
      long t1 = System.currentTimeMillis();
      list = defaultSystemNames;
      try {
        // Waits at most 5 seconds. On timeout or failure list keeps defaultSystemNames, and the
        // code below then caches it.
        list = (List)future.get(5000, TimeUnit.MILLISECONDS);
      } catch (Exception e) {
        long elapsed = System.currentTimeMillis()-t1;
        // Only a wait that ran past the 5 seconds is logged as slow; a failure that came sooner
        // prints its stack trace instead.
        if (elapsed > 5000)
          Util.log.warning("RWSDelegate::listSystemNames() elapsed: " + elapsed + " ms");
        else e.printStackTrace();
      }
      // Closed with the normal-closure code 1000 whether or not an answer came, since the socket
      // serves only this one request.
      socket.close(1000, "ok");
      // An empty reply is not put in registry, so a later call for this location asks the server
      // again.
      if (Util.isEmpty(list)) {
        Util.log.warning("RWSDelegate::listSystemNames() invalid response: " + Util.separate(list, ","));
        return defaultSystemNames;
      }
      registry.put(location, list);
      return list;
    }
    catch (Exception e) {
      e.printStackTrace();
      return defaultSystemNames;
    }
  }
  
  /** Cache of the system names by location. */
  final static Map registry = new HashMap();
  
  
  /**
   * Opens a socket to url with up to four attempts. The three inside the loop are each followed by
   * a 2-second pause on failure, and the last attempt lets its exception reach the caller. Only
   * exceptions thrown while starting the connection are retried. OkHttp performs the handshake in
   * the background and reports later failures to the listener, not here.
   */
  static WebSocket connectWebSocket2(String url, ResponseListener listener) {
    for (int i = 0; i < 3; i++) {
      try {
        return openWebSocket(url, listener);
      }
      catch (Exception e) {
        Util.log.warning("RWSDelegate::connectWebSocket() error: " + e.getMessage() + " trying again in 2 seconds");
        Util.sleep(2000);
      }
    }
    return openWebSocket(url, listener);
  }


  /**
   * Send a protobuf message to the server
   * @param msg the message to be sent
   */
  static void sendMessage(WebSocket socket, GeneratedMessageLite msg) {
    // A null socket, as after getAccountInfo clears the plant fields, drops the message without
    // any notice.
    if (socket == null) {
      return;
    }
    byte[] bytes = msg.toByteArray();
    
    // Allocate a ByteBuffer with Big-endian order, the message is prefixed by its length
    ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 4).order(ByteOrder.BIG_ENDIAN).putInt(bytes.length).put(bytes);

    try {
      // Sent as one binary frame. An exception here is logged and swallowed, so a caller waiting
      // for the reply learns of it only by timing out.
      socket.send(ByteString.of(buffer.array(), 0, bytes.length+4));
    }
    catch(Exception e) {
      Util.log.warning("RWSDelegate::sendMsg() error sending message: " + msg.getClass().getName() + " " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  
  /**
   * Maps a listLocations label to its endpoint; for example 'Chicago' gives DEFAULT_URL and
   * 'Europe' gives irelandUrl. Any label without a branch logs a warning and returns nycUrl.
   */
  static String locationToUri(String location) {
    if (Util.compare(location, "Africa")) return southAfricaUrl;
    if (Util.compare(location, "Chicago")) return DEFAULT_URL;
    else if (Util.compare(location, "New York")) return nycUrl;
    else if (Util.compare(location, "Colo 75")) return COLO_URL;
    else if (Util.compare(location, "Europe")) return irelandUrl;
    else if (Util.compare(location, "Frankfurt")) return deUrl;
    else if (Util.compare(location, "Hong Kong")) return hongKongUrl; 
    else if (Util.compare(location, "Mumbai")) return inUrl;
    else if (Util.compare(location, "Sao Paulo")) return brUrl;
    else if (Util.compare(location, "Seoul")) return krUrl;
    else if (Util.compare(location, "Singapore")) return singaporeUrl;
    else if (Util.compare(location, "Sydney")) return auUrl;
    else if (Util.compare(location, "Tokyo")) return tokyoUrl; 
    else if (Util.compare(location, "Development")) return developmentUrl;
    else if (Util.compare(location, "Beta")) return betaUrl;
    Util.log.warning("RWSDelegate::location2URI() location not mapped: " + location);
    return nycUrl;
  }
  
  /**
   * Each call builds its own OkHttpClient with a 10-second connect timeout. newWebSocket returns
   * at once while the handshake runs in the background, and every frame reaches listener through
   * RithmicWebSocketListener.
   */
  static WebSocket openWebSocket(String url, ResponseListener listener) {
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .build();
    Request request = new Request.Builder().url(url).build();
    return client.newWebSocket(request, new RithmicWebSocketListener(listener));
  }

  /**
   * Order-plant socket, used here for accounts, trade routes, orders, brackets, history and
   * exchange permissions.
   */
  private WebSocket socket;
  /**
   * History-plant socket, used for time-bar and tick replays.
   */
  private WebSocket historyPlantSocket;
  /**
   * Ticker-plant socket, used for quote and depth subscriptions, symbol search and option lookups.
   */
  private WebSocket marketDataSocket;
  /**
   * PnL-plant socket, used for position and balance snapshots and live PnL subscriptions.
   */
  private WebSocket pnlPlantSocket;

  /**
   * Server time in ms of the last heartbeat reply per plant, keyed by the localId that
   * processMessage receives; checkHeartbeat reads it by the same ids.
   */
  private Map heartbeatTimes = Collections.synchronizedMap(new HashMap());
  /**
   * Time of the last heartbeat send, or -1 before the first one; -1 makes checkHeartbeat skip its
   * check.
   */
  private long lastHeartbeatTime = -1;
  private List<AccountInfo> accounts = Collections.synchronizedList(new ArrayList<>());
  /**
   * Balances from template 451 snapshot messages, collected during a snapshot run and sent by
   * onDisconnect.
   */
  private List accountPnlPositions = Collections.synchronizedList(new ArrayList());
  /**
   * Positions from template 450 snapshot messages, collected during a snapshot run and sent by
   * onLogin.
   */
  private List instrumentPnlPositions = Collections.synchronizedList(new ArrayList());
  /**
   * Known orders by order id. This also holds the synthetic bracket legs stored under the parent
   * id plus ':T' (target) or ':S' (stop).
   */
  private Map<String, TradeOrder> orderCallbacks = Collections.synchronizedMap(new HashMap<>());
  /**
   * Orders by user tag, so that replies carrying only a tag (rejection notices, bracket lookups)
   * reach the same object the caller holds.
   */
  private Map ordersByTag = Collections.synchronizedMap(new HashMap());
  /**
   * Order ids whose live updates onExchangeOrder2 ignores.
   */
  private Map historyCallbacks = Collections.synchronizedMap(new HashMap());
  /**
   * Error pairs (code and text) keyed by order id, tag or reason, left by reply handlers for the
   * waiting order call; removeBracketResult takes each one out once.
   */
  private Map bracketResults = Collections.synchronizedMap(new HashMap());
  private Map accountCallbacks = Collections.synchronizedMap(new HashMap());
  /**
   * Bracket update messages queued per basket id until that basket's order is present in
   * orderCallbacks.
   */
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap());
  /**
   * Execution records built from filled snapshot orders; onHeartbeat clears it when it starts a
   * new load.
   */
  private List executions = Collections.synchronizedList(new ArrayList());
  /**
   * Trade-route entries from the last getSubscriptions call, searched by resolveTradeRoute.
   */
  private List tradeRoutes = Collections.synchronizedList(new ArrayList());
  
  /**
   * Replaced before each plant login in connectWs2 and completed by the first template 11 reply.
   * Because all plants share this one field, plant logins must run one at a time.
   */
  private CompletableFuture<ResponseLoginOuterClass$ResponseLogin> loginFuture = new CompletableFuture<>();
  private CompletableFuture logoutFuture = new CompletableFuture();
  /**
   * Completed by onConnect once accounts are loaded. requestPnlSnapshots waits on it with no time
   * limit before walking the account list.
   */
  private CompletableFuture accountsFuture = new CompletableFuture();
  private CompletableFuture pnlPlantLoginFuture = new CompletableFuture();
  /**
   * Guards the PnL snapshot run started by onDisconnect, so that a call within 5 seconds of a run
   * waits for that run instead of starting another.
   */
  private CompletableFuture positionsFuture = new CompletableFuture();
  /**
   * Guards the snapshot run started by onLogin; a call within 2 seconds of a run waits on it and
   * then resends.
   */
  private CompletableFuture exchangePermissionsFuture = new CompletableFuture();
  /**
   * Completed when onHeartbeat finishes loading executions; every order method waits up to 30
   * seconds on it before sending.
   */
  private CompletableFuture executionsFuture = new CompletableFuture();
  /**
   * Completed by each template 325 reply. onHeartbeat waits on it between history summary requests
   * so that they go out one at a time.
   */
  private CompletableFuture heartbeatFuture = new CompletableFuture();
  /**
   * Futures of pending order calls, with one future stored under both the order tag and the order
   * id.
   */
  private Map futuresByKey = Collections.synchronizedMap(new HashMap());
  /**
   * PnL snapshot futures by account id, completed by template 403 replies.
   */
  private Map pnlFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Collects trade-route replies (template 311) for getSubscriptions.
   */
  private ResultCollector systemInfoRequests = new ResultCollector();
  /**
   * Exit-position futures by position tag, completed by template 3505 replies.
   */
  private Map exitFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Symbol-search collectors by request id, filled by template 110 replies.
   */
  private Map exchangeRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Option-chain collectors by request id, filled by template 103 replies.
   */
  private Map instrumentCallbacks = Collections.synchronizedMap(new HashMap());
  /**
   * Exchange and expiration-date lookups by request id, filled by template 104 replies.
   */
  private Map accountFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Collects exchange-permission replies (template 343) during login.
   */
  private ResultCollector exchangePermissionsCompleter = new ResultCollector();
  /**
   * Collects account-list replies (template 303) for onConnect.
   */
  private ResultCollector accountListCompleter = new ResultCollector();
  /**
   * Collects account RMS replies (template 305) for onConnect.
   */
  private ResultCollector accountRmsCompleter = new ResultCollector();
  /**
   * Collects order-history-date replies (template 319) for onHeartbeat.
   */
  private ResultCollector historyFuture = new ResultCollector();
  /**
   * Per-account open-order collectors keyed by account id. Template 321 or 323 replies carrying
   * that id complete them, and onExchangeOrder2 adds snapshot orders to their items.
   */
  private Map<String, ResultCollector> instruments = Collections.synchronizedMap(new HashMap<>());
  /**
   * Per-account collectors of bracket target legs, filled by template 339 replies.
   */
  private Map<String, ResultCollector> bracketCompleters = Collections.synchronizedMap(new HashMap<>());
  /**
   * Per-account collectors of bracket stop legs, filled by template 341 replies.
   */
  private Map<String, ResultCollector> bracketStopCompleters = Collections.synchronizedMap(new HashMap<>());
  /**
   * Cancel-all futures by account id, completed by template 347 replies with the rp codes joined.
   */
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Time-bar replay collectors by integer request id, filled by template 203 replies.
   */
  private Map accountSubscriptions = Collections.synchronizedMap(new HashMap());
  /**
   * Tick replay collectors by integer request id, filled by template 207 replies.
   */
  private Map orderSubscriptions = Collections.synchronizedMap(new HashMap());
  /**
   * Instrument for each bar or tick request id, used for the trading-hours test and to align daily
   * bars.
   */
  private Map instrumentsById = Collections.synchronizedMap(new HashMap());
  /**
   * PriceState per instrument key, used as a quote cache that the template 150 and 151 handlers
   * write to.
   */
  private Map pnlSubscriptions = Collections.synchronizedMap(new HashMap());

  /**
   * Seconds between heartbeats; each plant login overwrites it with the value from its reply.
   */
  private int heartbeatIntervalSeconds = 60;
  /**
   * Ids taken from the login replies and sent with every account and order request; a reply with
   * an empty id keeps the earlier value.
   */
  private String fcmId = "";
  private String ibId = "";
  /**
   * loggedIn records that PnL update subscriptions were sent, and loginCompleted that order and
   * bracket update subscriptions were sent, so each is sent once per login. delayed turns on the
   * -Delayed exchange suffix.
   */
  private boolean loggedIn = false, loginCompleted = false, delayed = false;
  /**
   * lastOrderMessageTime stamps the last PnL snapshot run and lastHistoryMessageTime the last
   * open-order load; both drive the reuse windows in the hooks.
   */
  private long 
    lastOrderMessageTime = 0, 
    lastExecutionsRequest = 0,
    lastHistoryMessageTime = 0;
  /**
   * Date-only format in the Util.EST zone, used for expiry dates, history dates and daily bar
   * indexes.
   */
  private DateFormat dateFormat;
  /**
   * Date-time format in UTC, used by parseDateTime4.
   */
  private DateFormat dateFormat2;
  /**
   * Source of the request ids that replies echo back in their user message; each search, lookup or
   * replay takes the next value.
   */
  private int requestCounter = 0;
  /**
   * Time of the last live position update processed; the template 450 handler drops updates older
   * than this.
   */
  private long lastLoginTime = 0;
  /**
   * The last live position update accepted, logged when a later one is dropped as out of order.
   */
  private InstrumentPnLPositionUpdate lastInstrumentPnlUpdate;

  /**
   * The next scheduled heartbeat run; onInit cancels it.
   */
  private ScheduledFuture heartbeatTask; 
  /**
   * The heartbeat job, which reschedules itself after each run.
   */
  private Runnable callback;
  private Map callbacks = Collections.synchronizedMap(new HashMap<>());
  // OCA id shared by the linked baskets of a bracket, keyed by basket id
  private Map ocaIdsByBasket = Collections.synchronizedMap(new HashMap<>());
  private static final String SERVER_NYC="wss://rprotocol-nyc.rithmic.com:443",
    SERVER_DEFAULT="wss://rprotocol.rithmic.com:443",
    SERVER_COLO75="wss://rprotocol-colo75.rithmic.com:443",
    SERVER_AU="wss://rprotocol-au.rithmic.com:443",
    SERVER_IN="wss://rprotocol-in.rithmic.com:443";

  /**
   * Sets up the two date formats and the heartbeat job. The job does nothing, and so stops
   * rescheduling, once isConnected() is false. Otherwise it checks each plant's last reply, sends
   * a template 18 heartbeat with the same time on all four sockets, and schedules itself
   * heartbeatIntervalSeconds minus one second later, e.g. 59000 ms for an interval of 60.
   */
  public RithmicConnection() {
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(Util.EST);
    dateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    dateFormat2.setTimeZone(Util.UTC);

    this.callback = () -> {
      if (!isConnected()) return;
      
      // Splits the current time into whole seconds and microseconds; a time 123 ms past a whole
      // second gives usecs 123000.
      int ssboe = (int)(System.currentTimeMillis()/1000);
      int usecs = ((int)(System.currentTimeMillis() - ssboe*1000L))*1000;
      // Plant ids 1 to 4 are checked here, with names used only in the log. They must equal the
      // localId values that processMessage records heartbeat replies under.
      checkHeartbeat("order", 2);
      checkHeartbeat("ticker", 1);
      checkHeartbeat("hist", 3);
      checkHeartbeat("pnl", 4);

      sendMessage(socket, RequestHeartbeatOuterClass$RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build()); 
      sendMessage(marketDataSocket, RequestHeartbeatOuterClass$RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build());
      sendMessage(historyPlantSocket, RequestHeartbeatOuterClass$RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build());
      sendMessage(pnlPlantSocket, RequestHeartbeatOuterClass$RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(ssboe).setUsecs(usecs).build());
      // Stamped after the checks, so each check compares against the previous send.
      lastHeartbeatTime = System.currentTimeMillis();
      heartbeatTask = Globals.schedule(callback, (heartbeatIntervalSeconds-1)*1000);
    };
  }

  /**
   * Logs a warning for a plant whose heartbeat reply looks overdue. It stays quiet before the
   * first send, within 2 seconds of the last send, and when a recorded reply time is less than 5
   * seconds after the last send. It warns when no reply was recorded, or when the recorded reply
   * time is 5 seconds or more after the last send.
   */
  private void checkHeartbeat(String conn, int template) {
    if (lastHeartbeatTime == -1) return;
    if (System.currentTimeMillis() - lastHeartbeatTime < 2000) return;
    Long heartbeatTime = (Long)heartbeatTimes.get(template);
    if (heartbeatTime != null && heartbeatTime - lastHeartbeatTime < 5000) return;
    Util.log.warning("RWSDelegate::sendHeartBeat() " + conn + " heart beat delayed: " + (heartbeatTime == null ? "Not Received" : (System.currentTimeMillis() - heartbeatTime) + "ms") + " connection dead?");
  }

  /**
   * Resets the session. Pending futures and collectors are cancelled so that blocked calls wake up
   * (await2 turns the cancellation into null), caches are cleared, counters and flags are zeroed
   * and the heartbeat is stopped. Exceptions are printed and swallowed. ordersByTag,
   * bracketResults, exitFutures and the other maps not named here keep their entries.
   */
  @Override
  public void onInit() {
    super.onInit();
    try {
      cancelFutures(loginFuture, logoutFuture, accountsFuture, pnlPlantLoginFuture, positionsFuture, 
          exchangePermissionsFuture, executionsFuture, heartbeatFuture);
      for (CompletableFuture f : (Collection<CompletableFuture>)futuresByKey.values())
        cancelFutures(f);
      for (CompletableFuture f : (Collection<CompletableFuture>)pnlFutures.values())
        cancelFutures(f);
      for (ResultCollector c : instruments.values())
        cancelRequests(c);
      for (ResultCollector c : bracketCompleters.values())
        cancelRequests(c);
      for (ResultCollector c : bracketStopCompleters.values())
        cancelRequests(c);
      for (CompletableFuture f : (Collection<CompletableFuture>)cancelAllFutures.values())
        cancelFutures(f);
      for (ResultCollector c : (Collection<ResultCollector>)exchangeRequests.values())
        cancelRequests(c);
      cancelRequests(systemInfoRequests, exchangePermissionsCompleter, accountListCompleter, accountRmsCompleter, historyFuture);
      accounts.clear();
      accountPnlPositions.clear();
      instrumentPnlPositions.clear();
      orderCallbacks.clear();
      historyCallbacks.clear();
      executions.clear();
      futuresByKey.clear();
      pnlFutures.clear();
      instruments.clear();
      bracketCompleters.clear();
      bracketStopCompleters.clear();
      cancelAllFutures.clear();
      accountCallbacks.clear();
      lastHistoryMessageTime = lastExecutionsRequest = lastOrderMessageTime = 0;
      loginCompleted = loggedIn = false;
      requestCounter = 0;
      lastLoginTime = 0;
      if (heartbeatTask != null)
        heartbeatTask.cancel(false);
      heartbeatTimes.clear();
      lastHeartbeatTime = -1;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Cancels each pending future with interruption; null and finished futures are skipped.
   */
  void cancelFutures(CompletableFuture ... futures) {
    if (futures == null) return;
    for (CompletableFuture future : futures) {
      if (future == null || future.isDone()) continue;
      future.cancel(true);
    }
  }
  
  /**
   * Cancels each pending collector's future, so anyone blocked on it receives a
   * CancellationException; null and finished collectors are skipped.
   */
  void cancelRequests(ResultCollector ... collectors) {
    if (collectors == null) return;
    for (ResultCollector collector : collectors) {
      if (collector == null || collector.isDone()) continue;
      collector.getFuture().cancel(true);
    }
  }

  /**
   * Closes any old sockets, resets state, and logs into the order, ticker, history and PnL plants
   * in that order, each blocking up to 5 minutes in connectWs2. It then loads exchange permissions
   * over the order plant. Any failure returns a LoginResult2 carrying the exception message, or
   * 'Timeout' when the message is empty. Whenever a plant socket is still null, the finally block
   * logs out all four sockets, even on the failure path.
   */
  @Override
  public LoginResult2 login(ServiceRecord rec, Object pgScope, boolean pa) {
    String url = locationToUri(rec.getLabel());
    Util.log.info("RWSDelegate::connect() connecting to: " + url);

    delayed = loginCompleted = loggedIn = false;
    try {
      // Old sockets are closed and state is reset before any new login reply can complete a
      // future.
      closeOkHttp3Sockets(socket, marketDataSocket, historyPlantSocket, pnlPlantSocket);
      onInit();
      socket = connectWs2(url, rec, RequestLoginOuterClass$RequestLogin$SysInfraType.ORDER_PLANT);
      marketDataSocket = connectWs2(url, rec, RequestLoginOuterClass$RequestLogin$SysInfraType.TICKER_PLANT);
      historyPlantSocket = connectWs2(url, rec, RequestLoginOuterClass$RequestLogin$SysInfraType.HISTORY_PLANT);
      pnlPlantSocket = connectWs2(url, rec, RequestLoginOuterClass$RequestLogin$SysInfraType.PNL_PLANT);
      loadExchangePermissions(rec);
    }
    catch (Exception e) {
      e.printStackTrace();
      return new LoginResult2(Util.isEmpty(e.getMessage()) ? "Timeout" : e.getMessage());
    }
    finally {
      if (socket == null || marketDataSocket == null || historyPlantSocket == null || pnlPlantSocket == null) {
        Util.log.warning("RWSDelegate::connect() connection failed closing websockets");
        logout(socket);
        logout(marketDataSocket);
        logout(historyPlantSocket);
        logout(pnlPlantSocket);
      }
    }
    // Reached only when every plant logged in; the first heartbeat comes one full interval later.
    heartbeatTask = Globals.schedule(callback, heartbeatIntervalSeconds*1000);
    // The paper-trading group turns on the -Delayed suffix. It is set only after login, so
    // requests made during login carry no suffix.
    delayed = Util.compareIgnoreCase(rec.getGroup(), "Rithmic Paper Trading");
    return new LoginResult2();
  }

  /**
   * Asks the order plant for the user's exchange permissions (template 342) and waits up to 30
   * seconds for the template 343 replies. Exchange.get is then called for each exchange name with
   * its contract suffix removed. A timeout yields an empty list and raises no error.
   */
  private void loadExchangePermissions(ServiceRecord rec) {
    RequestListExchangePermissionsOuterClass$RequestListExchangePermissions msg = RequestListExchangePermissionsOuterClass$RequestListExchangePermissions.newBuilder().setTemplateId(342).setUser(rec.getDescription()).build();
    // A fresh collector, so replies left over from an earlier login cannot end this wait.
    exchangePermissionsCompleter = new ResultCollector();
    sendMessage(socket, msg);
    List<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions> list = (List<ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions>)awaitList(exchangePermissionsCompleter);
    for(ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions res : list) {
      Exchange.get(stripContractSuffix(res.getExchange()));
    }
  }
  

  /**
   * Logs out of all four plants one after another. It then sets every socket field to null even if
   * a logout threw, so later sends are dropped by sendMessage.
   */
  @Override
  public LoginResult2 getAccountInfo() {
    try {
      logout(socket);
      logout(marketDataSocket);
      logout(historyPlantSocket);
      logout(pnlPlantSocket);
    }
    finally {
      socket = marketDataSocket = pnlPlantSocket = historyPlantSocket = null;
    }
    return new LoginResult2();
  }

  /**
   * Sends a template 12 logout and waits up to 2 seconds for the template 13 reply. Any failure or
   * timeout is ignored, and the socket is closed with code 1000 either way.
   */
  private void logout(WebSocket socket) {
    if (socket == null)
      return;

    try {
      logoutFuture = new CompletableFuture<>();
      sendMessage(socket, RequestLogoutOuterClass$RequestLogout.newBuilder().setTemplateId(12).build());
      logoutFuture.get(2000, TimeUnit.MILLISECONDS);
    }
    catch (Exception ignore) {
    }
    finally {
      try {
        socket.close(1000, "ok");
      }
      catch (Exception ignore) {
      }
    }
  }

  @SneakyThrows
  private WebSocket connectWs2(String wsUrl, ServiceRecord record, RequestLoginOuterClass$RequestLogin$SysInfraType infraType) {
    Util.log.info("RWSDelegate::connectWs() connecting to web socket: " + wsUrl + " location: " + record.getLabel() + " system: " + record.getGroup() + " infraType: " + infraType);
    String name = record.getGroup();
    // A fresh future per login, so only the response to this request (or the failure of this
    // socket) completes it. The wait below is up to 5 minutes.
    loginFuture = new CompletableFuture<>();
    // The reply that completes loginFuture is handled by processMessage case 11.
    WebSocket ws = connectWebSocket2(wsUrl, new SysInfraCallback(this, infraType));
    sendMessage(ws,
        RequestLoginOuterClass$RequestLogin.newBuilder().setTemplateId(10).setTemplateVersion("5.29")
            .setUser(record.getDescription()).setPassword(record.getCurrency())
            .setSystemName(name).setAppName("MelsaNex").setAppVersion("7.0.11").setAggregatedQuotes(false)
            .setOsPlatform(System.getProperty("os.name")).setOsVersion(System.getProperty("os.version")).setInfraType(infraType).build());
    ResponseLoginOuterClass$ResponseLogin resp = loginFuture.get(5L, TimeUnit.MINUTES);
    if (resp == null) {
      closeOkHttp3Sockets(ws);
      throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
    }
    if (!Util.compare(resp.getRpCode(0), "0")) {
      closeOkHttp3Sockets(ws);
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Error connecting to system: " + name + " " + infraType + " error code: " + resp.getRpCode(0) + " msg: " + Util.last(resp.getRpCodeList()));
    }
    Util.log.info("RWSDelegate::connectWs() infraType: " + infraType + " unique_user_id: " + resp.getUniqueUserId());
    if (!Util.isEmpty(resp.getFcmId()))
      fcmId = resp.getFcmId();
    if (!Util.isEmpty(resp.getIbId()))
      ibId = resp.getIbId();
    // The last plant to log in sets the interval that the heartbeat job uses.
    heartbeatIntervalSeconds = Util.toInt(resp.getHeartbeatInterval());
    return ws;
  }

  /**
   * The Disconnected status is sent only while the session counts as connected.
   */
  final void notifyDisconnected() {
    if (!isConnected())
      return;
    sendMessages(new StatusAction("Disconnected"));
  }

  /**
   * Whether the plant sockets should stay open: only a connected session reopens a socket that
   * closes or fails, not one that is still logging in or was closed.
   */
  boolean isActive() {
    return transport != null && transport.isConnected();
  }

  /** A plant socket failed before the session connected: the login waiting for its answer fails with the cause. */
  void loginFailed(Throwable t) {
    // Unblocks connectWs2, whose wait on loginFuture then throws this cause to login.
    loginFuture.completeExceptionally(t);
  }

  void reconnect() {
    transport.reconnect();
  }

  void disconnect() {
    transport.requestDisconnect();
  }

  /**
   * Turns list changes into ticker-plant subscription requests. Added instruments get a quote
   * subscription with bits upd, unless they also appear in updated. Removed ones are unsubscribed
   * from quotes (updAll) and from depth. Updated ones get quotes with updAll, a depth snapshot and
   * depth updates. Every instrument still in active has bit 0x04 and depth unsubscribed. Each
   * request carries 'symbol|exchange' as its user message, which resolveSymbol reads back from
   * depth snapshot replies.
   */
  @Override
  public void onListsUpdated(List added, List removed, List updated, List active, List inactive, List filteredInactive) {
    // read the socket once so a concurrent disconnect does not switch it mid-way
    WebSocket ws = marketDataSocket;
    if (ws == null)
      return;

    int upd = 40891;
    // updAll is upd with bit 0x04 added.
    int updAll = upd | 0x04;
    for (InstrumentInfo ii : (List<InstrumentInfo>) added) {
      // An instrument that is both added and updated is subscribed once, in the updated loop.
      if (updated.contains(ii))
        continue;
      sendMessage(ws, RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.SUBSCRIBE).setUpdateBits(upd).build());
    }

    for (InstrumentInfo ii : (List<InstrumentInfo>) removed) {
      // Taking it out of the caller's active list keeps the last loop from sending it a second
      // unsubscribe.
      active.remove(ii);
      sendMessage(ws, RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.UNSUBSCRIBE).setUpdateBits(updAll).build());
      sendMessage(ws, RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.UNSUBSCRIBE).build());
    }

    for (InstrumentInfo ii : (List<InstrumentInfo>) updated) {
      sendMessage(ws, RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.SUBSCRIBE).setUpdateBits(updAll).build());
      sendMessage(ws, RequestDepthByOrderSnapshotOuterClass$RequestDepthByOrderSnapshot.newBuilder().setTemplateId(115).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).build());
      sendMessage(ws, RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.SUBSCRIBE).build());
    }

    for (InstrumentInfo ii : (List<InstrumentInfo>) active) {
      sendMessage(ws, RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdateOuterClass$RequestMarketDataUpdate$Request.UNSUBSCRIBE).setUpdateBits(0x04).build());
      sendMessage(ws, RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestDepthByOrderUpdatesOuterClass$RequestDepthByOrderUpdates$Request.UNSUBSCRIBE).build());
    }
  }

  /**
   * Loads trade routes. It finishes any earlier collection, sends template 310 with updates
   * switched on, and waits up to 5 minutes for the template 311 replies, then replaces tradeRoutes
   * with them. On failure the previous routes stay. The returned list is the field itself, so the
   * next call changes it in place.
   */
  @Override
  public List getSubscriptions() {
    if (!systemInfoRequests.isDone())
      systemInfoRequests.complete();
    systemInfoRequests = new ResultCollector();
    sendMessage(socket, RequestTradeRoutesOuterClass$RequestTradeRoutes.newBuilder().setTemplateId(310).setSubscribeForUpdates(true).build());
    try {
      List routes = systemInfoRequests.awaitItems(300000L);
      tradeRoutes.clear();
      tradeRoutes.addAll(routes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tradeRoutes;
  }

  /**
   * Loads the account list (template 302) and then RMS info (template 304) from the order plant,
   * waiting up to 5 minutes for each. Accounts with an empty id are skipped. An RMS reply sets the
   * currency when presence bit 0x100 is set and the status when bit 0x80 is set. accountsFuture is
   * completed and AccountsAction sent only after both steps finish; a timeout is logged and leaves
   * accountsFuture pending.
   */
  @Override
  public void onConnect() {
    if (accountsFuture.isDone())
      accountsFuture = new CompletableFuture<>();
    // A still-pending collector from an earlier call is finished with null so that its waiter
    // returns.
    if (!accountListCompleter.isDone())
      accountListCompleter.getFuture().complete(null);
    accountListCompleter = new ResultCollector();

    try {
      sendMessage(socket, RequestAccountList.newBuilder().setTemplateId(302).setFcmId(fcmId).setIbId(ibId).setUserType(RequestAccountList.UserType.USER_TYPE_TRADER).build());
      List accounts = (List) accountListCompleter.getFuture().get(5L, TimeUnit.MINUTES);
      this.accounts.clear();
      if (!Util.isEmpty(accounts)) {
        for (ResponseAccountListOuterClass$ResponseAccountList account : (List<ResponseAccountListOuterClass$ResponseAccountList>) accounts) {
          if (Util.isEmpty(account.getAccountId()))
            continue;
          // The account id also serves as name, the description holds the fcm id and the exchange
          // holds the ib id from the reply.
          this.accounts.add(new AccountInfo(account.getAccountId()).setName(account.getAccountId()).setDescription(account.getFcmId()).setExchange(account.getIbId()).setBaseCurrency(account.getAccountCurrency()));
        }
      }
      if (!accountRmsCompleter.isDone())
        accountRmsCompleter.getFuture().complete(null);
      accountRmsCompleter = new ResultCollector();
      sendMessage(socket, RequestAccountRmsInfo.newBuilder().setTemplateId(304).setFcmId(fcmId).setIbId(ibId).setUserType(RequestAccountRmsInfo.UserType.USER_TYPE_TRADER).build());
      List results = (List) accountRmsCompleter.getFuture().get(5L, TimeUnit.MINUTES);
      if (results != null) {
        for (ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo aInfo : (List<ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo>) results) {
          AccountInfo ai = findAccount(aInfo.getAccountId());
          if (ai == null)
            continue;
          if ((aInfo.getPresenceBits() & 0x100) != 0)
            ai.setBaseCurrency(aInfo.getCurrency());
          if ((aInfo.getPresenceBits() & 0x80) != 0)
            ai.setStatus(aInfo.getStatus());
        }
      }
      accountsFuture.complete(this.accounts);
      sendMessages(new AccountsAction(this.accounts, true));
    }
    catch (Exception e) {
      e.printStackTrace();
      Util.log.info("RWSDelegate::reqAccounts() timed out!");
    }
  }

  /**
   * Sends balances after a PnL snapshot run. If a run started less than 5 seconds ago, it waits
   * for that run on positionsFuture with no time limit and resends the cached balances. Otherwise
   * it starts a run itself and completes positionsFuture once the balances are sent.
   */
  @Override
  public void onDisconnect() {
    if (now() - lastOrderMessageTime < 5000) {
      if (!positionsFuture.isDone()) {
        try {
          positionsFuture.get();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      sendMessages(new BalancesAction(new ArrayList<>(accountPnlPositions), false));
      return;
    }
    if (positionsFuture.isDone())
      positionsFuture = new CompletableFuture<>();
    requestPnlSnapshots();
    sendMessages(new BalancesAction(new ArrayList<>(accountPnlPositions), false));
    positionsFuture.complete(null);
  }

  /**
   * Rebuilds accountPnlPositions and instrumentPnlPositions. It waits with no time limit for
   * accounts, clears both lists, and requests a template 402 snapshot for each account with the
   * account id as user message. The first run after a login also subscribes every account to
   * template 400 live PnL updates. The start time is stamped first, so hooks called during the run
   * treat it as recent.
   */
  void requestPnlSnapshots() {
    try {
      lastOrderMessageTime = now();
      if (!accountsFuture.isDone())
        accountsFuture.get();
      // The lists are cleared before any request goes out, so the template 450 and 451 snapshot
      // messages rebuild them from empty.
      pnlFutures.clear();
      accountPnlPositions.clear();
      instrumentPnlPositions.clear();
      for (AccountInfo ai : new ArrayList<>(this.accounts)) {
        try {
          CompletableFuture future = new CompletableFuture<>();
          pnlFutures.put(ai.getAccountId(), future);
          sendMessage(pnlPlantSocket, RequestPnLPositionSnapshot.newBuilder().setTemplateId(402).addUserMsg(ai.getAccountId()).setAccountId(ai.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
          // Waits up to 30 seconds for the future stored under this account id, so accounts are
          // snapshotted one at a time and in list order.
          await2(future);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Sent once per login; onInit and login reset loggedIn.
      if (!loggedIn) {
        for (AccountInfo ai : new ArrayList<>(this.accounts))
          sendMessage(pnlPlantSocket, RequestPnlPositionUpdates$RequestPnLPositionUpdates.newBuilder().setTemplateId(400).setRequest(RequestPnlPositionUpdates$RequestPnLPositionUpdates$Request.SUBSCRIBE).setAccountId(ai.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
        loggedIn = true;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the instrument positions from a PnL snapshot run. It first waits on positionsFuture for
   * any run started by onDisconnect. If a run began less than 2 seconds ago, it waits on its own
   * guard and resends the cached positions; otherwise it runs requestPnlSnapshots itself. Any
   * failure is printed and ignored.
   */
  @Override
  public void onLogin() {
    try {
      if (!positionsFuture.isDone())
        positionsFuture.get();
      if (now() - lastOrderMessageTime < 2000) {
        if (!exchangePermissionsFuture.isDone())
          exchangePermissionsFuture.get();
        sendMessages(new PositionUpdateAction(instrumentPnlPositions, true));
        return;
      }
      if (exchangePermissionsFuture.isDone())
        exchangePermissionsFuture = new CompletableFuture<>();
      requestPnlSnapshots();
      sendMessages(new PositionUpdateAction(instrumentPnlPositions, true));
      exchangePermissionsFuture.complete(null);
    }
    catch (Exception ignore) {
      ignore.printStackTrace();
    }
  }

  /**
   * Waits up to 30 seconds and returns the collector's list. A timeout, cancellation or null
   * result gives an empty list, so callers never see null.
   */
  public static List awaitList(ResultCollector collector) {
    List list = (List) await2(collector.getFuture());
    return list == null ? new ArrayList<>() : list;
  }

  /**
   * Waits up to 30 seconds. Any failure, timeout or cancellation yields null; only failures other
   * than cancellation are logged.
   */
  public static Object await2(CompletableFuture future) {
    try {
      return future.get(30, TimeUnit.SECONDS);
    }
    catch (Exception ex) {
      if (ex instanceof CancellationException)
        return null;
      Util.log.warning("RWSDelegate::await() error: " + ex.getClass().getName());
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Collects results in input order, waiting up to 30 seconds per future. A failed or timed-out
   * future is skipped, so the list can be shorter than the input, while a cancelled one makes the
   * whole call return null.
   */
  public static List awaitAll(List futures) {
    List<Object> results = new ArrayList<>();
    for (CompletableFuture f : (List<CompletableFuture>) futures) {
      try {
        results.add(f.get(30, TimeUnit.SECONDS));
      }
      catch (Exception ex) {
        if (ex instanceof CancellationException)
          return null;
        Util.log.warning("RWSDelegate::await() error: " + ex.getClass().getName());
        Util.printStackTrace();
        if (!(ex instanceof TimeoutException))
          ex.printStackTrace();
      }
    }
    return results;
  }

  /**
   * Loads executions. It cancels accountsFuture and pnlPlantLoginFuture if they are pending,
   * clears executions, asks for each account's orders (template 320), then asks for the order
   * history dates (template 318). It keeps dates no earlier than one day before timeStamp and, for
   * each account and date, requests a history summary (template 324), waiting up to 10 seconds for
   * its template 325 reply. Filled snapshot orders reach executions through onExchangeOrder2. At
   * the end ExecutionsAction is sent and executionsFuture is completed, which releases waiting
   * order methods.
   */
  @Override
  public void onHeartbeat(long timeStamp) {
    if (!accountsFuture.isDone()) cancelFutures(accountsFuture);
    if (!pnlPlantLoginFuture.isDone()) cancelFutures(pnlPlantLoginFuture);

    if ((now() - lastExecutionsRequest) < 5000) {
      if (!executionsFuture.isDone()) cancelFutures(executionsFuture);
      sendMessages(new Action[]{new ExecutionsAction(executions)});
      return;
    }

    if (executionsFuture.isDone()) executionsFuture = new CompletableFuture();
    executions.clear();

    List<AccountInfo> _accounts = new ArrayList<>(accounts);
    for (ResultCollector rc : instruments.values()) {
      if (!rc.isDone()) rc.complete();
    }
    instruments.clear();
    for (AccountInfo account : _accounts) {
      instruments.put(account.getAccountId(), new ResultCollector());
      sendMessage(socket, RequestShowOrdersOuterClass$RequestShowOrders.newBuilder()
          .setTemplateId(320).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
    }
    // These collectors are cancelled at once; this load reads executions, not the collected
    // orders.
    for (ResultCollector rc : instruments.values()) {
      if (!rc.isDone()) cancelRequests(rc);
    }
    if (historyFuture.isDone()) cancelRequests(historyFuture);
    historyFuture = new ResultCollector();
    sendMessage(socket, RequestShowOrderHistoryDatesOuterClass$RequestShowOrderHistoryDates.newBuilder().setTemplateId(318).build());
    // The more accounts there are, the shorter the history that is requested
    long earliest = 0L;
    // With 12 accounts the 5 and 10 thresholds apply, so earliest ends 124 days back. With fewer
    // than 5 accounts it stays 0 and timeStamp is not raised.
    if (_accounts.size() >= 5) earliest = now() - 86400000L * 186;
    if (_accounts.size() >= 10) earliest = now() - 86400000L * 124;
    if (_accounts.size() >= 15) earliest = now() - 86400000L * 93;
    if (_accounts.size() >= 20) earliest = now() - 86400000L * 62;
    // A timeStamp before the cutoff is raised to it; a later one stands.
    if (timeStamp < earliest) timeStamp = earliest;
    Util.log.info("RWSDelegate::reqExecutions() requesting executions since: " + (timeStamp > 0 ? Util.formatMMDDYYYYHHMM(timeStamp) : ""));
    List<String> dates = new ArrayList<>();
    for (ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates msg : (List<ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates>) awaitList(historyFuture)) {
      for (String date : (Iterable<String>) Util.reverse(msg.getDateList())) {
        long time = parseTime(date, dateFormat);
        if (time == 0) continue;
        // Each reply's date list is walked from its end. The first parsed date more than a day
        // before timeStamp ends the walk for that reply, and unparseable dates are skipped.
        if (time < timeStamp - 86400000L) break;
        if (!dates.contains(date)) dates.add(date);
        // At most 181 dates are kept, because the break comes after the 181st is added.
        if (dates.size() > 180) break;
      }
    }

    for (AccountInfo account : _accounts) {
      for (String date : dates) {
        // Renewed only once completed, so each summary request waits on a future of its own.
        if (heartbeatFuture.isDone()) heartbeatFuture = new CompletableFuture();
        Util.log.info("RWSDelegate::reqExecutions() requesting executions: " + account.getAccountId() + " " + date);
        sendMessage(socket, RequestShowOrderHistorySummaryOuterClass$RequestShowOrderHistorySummary.newBuilder()
            .setTemplateId(324).setDate(date).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
        try {
          heartbeatFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception ex) {
          ex.printStackTrace();
          // On a 10-second timeout the future is completed and the rest of this account's dates
          // are skipped; the next account still runs.
          heartbeatFuture.complete(null);
          break;
        }
      }
    }
    Util.log.info("RWSDelegate::reqExecutions() executions completed");
    sendMessages(new Action[]{new ExecutionsAction(executions)});
    if (!executionsFuture.isDone()) executionsFuture.complete(null);
  }

  /**
   * Loads open orders and bracket legs. Within 5 seconds of a previous load it only resends the
   * cached unmarked orders. Otherwise it clears orderCallbacks, asks for each account's orders
   * (template 320) and waits up to 30 seconds per account, dropping canceled orders unless they
   * are marked. It then asks for brackets (338) and bracket stops (340) per account and adds the
   * legs they produce. The list is sent as OrdersAction, and the first load per login also
   * subscribes each account to order (308) and bracket (336) updates.
   */
  @Override
  public void onReady() {
    if ((now() - lastHistoryMessageTime) < 5000) {
      List<TradeOrder> orders = new ArrayList<>();
      for (TradeOrder order : orderCallbacks.values()) {
        if (order.isMarked()) continue;
        orders.add(order);
      }
      if (!Util.isEmpty(orders)) sendMessages(new Action[]{new OrdersAction(orders, true)});
      return;
    }
    lastHistoryMessageTime = now();

    if (pnlPlantLoginFuture.isDone())
      pnlPlantLoginFuture = new CompletableFuture();
    // A call blocked on accountsFuture, such as requestPnlSnapshots, wakes with a
    // CancellationException.
    cancelFutures(accountsFuture);

    List<AccountInfo> _accounts = new ArrayList<>(accounts);
    // Cleared before the requests, so the snapshot notifications rebuild it from this load alone.
    orderCallbacks.clear();
    for (ResultCollector rc : instruments.values()) {
      if (!rc.isDone()) rc.complete();
    }
    instruments.clear();
    for (AccountInfo account : _accounts) {
      instruments.put(account.getAccountId(), new ResultCollector());
      sendMessage(socket, RequestShowOrdersOuterClass$RequestShowOrders.newBuilder()
          .setTemplateId(320).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
    }
    List<TradeOrder> filtered = new ArrayList<>();
    for (ResultCollector rc : instruments.values()) {
      // awaitList is used here only to wait; the orders are read from the collector's items, which
      // onExchangeOrder2 fills.
      awaitList(rc);
      if (!rc.isDone()) cancelRequests(rc);
      for (TradeOrder order : (List<TradeOrder>) rc.getItems()) {
        if (order.isCanceled() && !order.isMarked()) continue;
        filtered.add(order);
      }
    }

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
      sendMessage(socket, RequestShowBracketsOuterClass$RequestShowBrackets.newBuilder()
          .setTemplateId(338).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
      sendMessage(socket, RequestShowBracketStops.newBuilder()
          .setTemplateId(340).addUserMsg(account.getAccountId()).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
    }

    for (ResultCollector rc : bracketCompleters.values()) {
      awaitList(rc);
      if (!rc.isDone()) cancelRequests(rc);
      filtered.addAll(rc.getItems());
    }
    for (ResultCollector rc : bracketStopCompleters.values()) {
      awaitList(rc);
      if (!rc.isDone()) cancelRequests(rc);
      filtered.addAll(rc.getItems());
    }
    // Order ids are compared as integers through toInt, which gives 0 for an empty id.
    filtered.sort((o1, o2) -> Integer.compare(toInt(o1.getOrderId()), toInt(o2.getOrderId())));

    sendMessages(new Action[]{new OrdersAction(filtered, true)});
    if (!loginCompleted) {
      for (AccountInfo account : new ArrayList<>(accounts)) {
        sendMessage(socket, RequestSubscribeForOrderUpdatesOuterClass$RequestSubscribeForOrderUpdates.newBuilder()
            .setTemplateId(308).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
        sendMessage(socket, RequestSubscribeToBracketUpdatesOuterClass$RequestSubscribeToBracketUpdates.newBuilder()
            .setTemplateId(336).setAccountId(account.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
      }
      loginCompleted = true;
    }
    // Completed last; onHeartbeat cancels it if it is still pending.
    pnlPlantLoginFuture.complete(null);
  }

  /**
   * Lookup
   */
  @Override
  public ListResponse findInstruments(String symbol, String name, InstrumentType instrumentTypeFilter, String category, String exchange) {
    // Maps the app's instrument type to the search filter. A type with no case is logged and
    // leaves the search unfiltered by type.
    RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType type = null;
    if (instrumentTypeFilter != null) {
      switch (instrumentTypeFilter) {
        case STOCK:             type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.EQUITY; break;
        case FUTURE:            type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.FUTURE; break;
        case FUTURE_STRATEGY:   type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.FUTURE_STRATEGY; break;
        case EQUITY_STRATEGY:   type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.EQUITY_STRATEGY; break;
        case FUTURE_OPTION:     type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.FUTURE_OPTION; break;
        case INDEX:             type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.INDEX; break;
        case INDEX_OPTION:      type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.INDEX_OPTION; break;
        case SPREAD:            type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.SPREAD; break;
        case SYNTHETIC:         type = RequestSearchSymbolsOuterClass$RequestSearchSymbols$InstrumentType.SYNTHETIC; break;
        default:
          Util.log.warning("RWSDelegate::search() unsupported instrument type: " + instrumentTypeFilter);
      }
    }
    // A symbol longer than 3 characters is sent as search text instead of a product code. For
    // example, 'ES' sends product code and search text 'ES' with EQUALS. 'ABCD' sends search text
    // 'ABCD', still with EQUALS because it is not longer than 4. 'ABCDE' sends search text with
    // CONTAINS.
    String rqsName = name;
    if (symbol != null && symbol.length() > 3) rqsName = symbol;
    String rqsSymbol = symbol;
    if (symbol != null && symbol.length() > 3) rqsSymbol = null;
    if (rqsSymbol != null) rqsSymbol = rqsSymbol.toUpperCase();
    RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern pattern = RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.EQUALS;
    // CONTAINS is chosen whenever the name or product code sent is longer than 4 characters.
    if (rqsName != null && rqsName.length() > 4) pattern = RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.CONTAINS;
    if (rqsSymbol != null && rqsSymbol.length() > 4) pattern = RequestSearchSymbolsOuterClass$RequestSearchSymbols$Pattern.CONTAINS;

    String requestId = "" + requestCounter++;
    RequestSearchSymbolsOuterClass$RequestSearchSymbols$Builder builder = RequestSearchSymbolsOuterClass$RequestSearchSymbols.newBuilder().setTemplateId(109).addUserMsg(requestId).setPattern(pattern);
    if (type != null) builder.setInstrumentType(type);
    if (!Util.isEmpty(exchange)) builder.setExchange(exchange);
    if (!Util.isEmpty(rqsName)) builder.setSearchText(rqsName);
    if (!Util.isEmpty(rqsSymbol)) {
      builder.setProductCode(rqsSymbol);
      // Without a name, the product code is also sent as the search text.
      if (Util.isEmpty(rqsName)) builder.setSearchText(rqsSymbol);
    }
    List<InstrumentInfo> instruments = new ArrayList<>();
    try {
      ResultCollector future = new ResultCollector();
      // Template 110 replies come on the ticker plant and find this collector through the request
      // id in their user message.
      exchangeRequests.put(requestId, future);
      sendMessage(marketDataSocket, builder.build());
      // awaitList turns a reply timeout into an empty list, which gives an empty ListResponse. The
      // catch below is reached by exceptions thrown while sending or while building entries.
      for (ResponseSearchSymbolsOuterClass$ResponseSearchSymbols msg : (List<ResponseSearchSymbolsOuterClass$ResponseSearchSymbols>) awaitList(future)) {
        if (Util.isEmpty(msg.getSymbol())) continue;
        // Each reply starts as FUTURE, and a type string with no case keeps that default.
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

  /**
   * Finds option contracts in up to three rounds of template 102 requests. The first round gets
   * the underlying's exchanges when none is given, the second gets expiration dates per exchange
   * when none is given, and the third loads the chain for every exchange and date pair. Results
   * are filtered by showExpired, option type and strike; a null option type, or a null or 0
   * strike, disables that filter. An empty first round, or no dates after the second, returns an
   * empty ListResponse.
   */
  @Override
  public ListResponse findOptions(String product, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expiryTime, Double strike, boolean showExpired) {
    List<String> exchanges = new ArrayList<>();
    if (!Util.isEmpty(exchange)) {
      exchanges.add(exchange);
    }
    List<String> expirationDates = new ArrayList<>();
    if (expiryTime != null && expiryTime != 0L) {
      // The expiry is sent as a yyyyMMdd date in the Util.EST zone.
      expirationDates.add(formatDate(expiryTime, dateFormat));
    }

    if (exchanges.isEmpty()) {
      RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder b = RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.newBuilder().setTemplateId(102).setUnderlyingSymbol(product.toUpperCase());

      String reqId = requestCounter++ + "";
      b.addUserMsg(reqId);

      ResultCollector c = new ResultCollector();
      // Keyed by request id; the template 104 reply fills it with expiration dates when it has
      // any, and with exchanges otherwise.
      accountFutures.put(reqId, c);
      sendMessage(marketDataSocket, b.build());
      List response = awaitList(c);
      if (Util.isEmpty(response)) {
        return new ListResponse();
      }
      exchanges.addAll(response);
    }
    if (expirationDates.isEmpty()) {
      for (String exchange0 : exchanges) {
        RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder b = RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.newBuilder().setTemplateId(102).setUnderlyingSymbol(product.toUpperCase()).setExchange(exchange0);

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
        // Two exchanges and three dates mean six chain requests, each waited on in turn for up to
        // 30 seconds.
        options.addAll(loadOptionChain(product, exchange0, date));
      }
    }

    List findResults = new ArrayList();
    for (InstrumentInfo optionContract : options) {
      if (!showExpired && optionContract.isExpired()) continue;
      if (optionType != null && optionContract.getOptionType() != optionType) continue;
      // The strike must match exactly; the Double is unboxed and compared by value.
      if (strike != null && strike != 0.0 && strike != optionContract.getStrikePrice()) continue;
      findResults.add(optionContract);
    }
    return new ListResponse(findResults);
  }

  /**
   * Requests one option chain (template 102 with exchange and expiry) and waits up to 30 seconds
   * for the template 103 replies. Only replies with a symbol and an option type are kept. The type
   * string is upper-cased with spaces turned into underscores, so 'future option' matches
   * FUTURE_OPTION. A put/call indicator starting with P gives PUT and anything else gives CALL.
   * Errors are printed, and the options gathered so far are returned.
   */
  List loadOptionChain(String product, String exchange, String expirationDate) {
    RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder b = RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.newBuilder().setTemplateId(102).setUnderlyingSymbol(product.toUpperCase()).setExchange(exchange).setExpirationDate(expirationDate);

    List options = new ArrayList();
    String reqId = requestCounter++ + "";
    b.addUserMsg(reqId);
    try {
      ResultCollector c = new ResultCollector();
      instrumentCallbacks.put(reqId, c);
      sendMessage(marketDataSocket, b.build());
      List<GeneratedMessageLite> response = awaitList(c);

      for (GeneratedMessageLite message : response) {
        if (message instanceof ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) {
          ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying resp = (ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying) message;

          if (Util.isEmpty(resp.getSymbol())) continue;

          Enums.InstrumentType type = Enums.InstrumentType.FUTURE;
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
          Enums.OptionType optionType = callPut.toUpperCase().startsWith("P") ? Enums.OptionType.PUT : Enums.OptionType.CALL;

          InstrumentInfo ii = new InstrumentInfo(type, resp.getSymbol(), null, resp.getCurrency(), stripContractSuffix(resp.getExchange()), SymbolUtil.getMinTick(resp.getSymbol(), type));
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
   * Loads bars by walking back from endTime in windows on the history plant, always asking for
   * period-1 bars: daily bars for a 1440-minute size and minute bars otherwise. For 1-minute sizes
   * each window spans at most 7 days, while other sizes ask for the whole range in one window.
   * Each window gets up to two attempts, and results are prepended so the list stays oldest first.
   * The walk stops after 50 windows, when a window returns nothing, or when less than one bar
   * period is left before startTime.
   */
  @Override
  public ServiceListResult getBars4(InstrumentInfo info, BarSize reqSize, long startTime, long endTime, boolean daily) {
    long now = now();
    // An end in the future is cut to the current minute rounded plus 5 minutes. Intraday requests
    // whose end lies more than 186 days (6 x 31) back return an empty result.
    if (endTime > now) endTime = Util.roundMinute(now) + 5 * 60000;
    // only 6 months of intraday data allowed
    if (reqSize.isIntraday() && endTime < now - 6 * 31 * 24 * 60 * 60 * 1000L) {
      Util.log.warning("RWSDelegate::getBars() intraday request beyond 6 months. Returning no data");
      return new ServiceListResult(new ArrayList());
    }
    int barTypePeriod = reqSize.getIntervalMinutes();
    // daily is recomputed from the bar size, replacing the value passed in.
    daily = barTypePeriod == 1440;
    long currentEnd = endTime;
    List<Bar2> list;
    int reqCount = 0;
    list = new ArrayList<>();
    int reqId = requestCounter++;
    MWInstrument instrument = MWInstrument.byKey(info.getKey());
    // Lets the template 203 handler align daily bars to the instrument's start of day.
    instrumentsById.put(reqId, instrument);

    while (currentEnd > startTime && reqCount < 50) {
      reqCount++;
      long currentStart = startTime;
      // For example, 1-minute bars over 10 days: the first window covers the last 7 days, and the
      // next runs from startTime up to the first bar returned.
      if (barTypePeriod == 1 && currentEnd - currentStart > 7 * 24 * 60 * 60 * 1000L) {
        currentStart = currentEnd - 7 * 24 * 60 * 60 * 1000;
      }
      List<Bar2> barResults = new ArrayList<>();
      for (int i = 0; i < 2; i++) {
        ResultCollector c = new ResultCollector();
        // Every attempt reuses reqId, so replies for it land in whichever collector is stored at
        // that moment.
        accountSubscriptions.put(reqId, c);
        int startIndex, endIndex;
        if (daily) {
          // Daily requests use yyyyMMdd numbers as indexes; intraday requests use seconds since
          // the epoch.
          startIndex = Util.toInt(formatDate(currentStart, dateFormat));
          endIndex = Util.toInt(formatDate(currentEnd, dateFormat));
        } else {
          startIndex = (int) (currentStart / 1000);
          endIndex = (int) (currentEnd / 1000);
        }

        Util.log.info("RWSDelegate::reqBars(%d) %s %d %s - %s".formatted(i, info.getKey(), barTypePeriod, Util.formatMMDDYYYYHHMM(currentStart), Util.formatMMDDYYYYHHMM(currentEnd)));
        RequestTimeBarReplayOuterClass$RequestTimeBarReplay msg = RequestTimeBarReplayOuterClass$RequestTimeBarReplay.newBuilder()
            .setTemplateId(202)
            .addUserMsg(reqId + "")
            .setSymbol(info.getSymbol())
            .setExchange(withDelayedSuffix(info.getExchange()))
            .setBarType(daily ? RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.DAILY_BAR : RequestTimeBarReplayOuterClass$RequestTimeBarReplay$BarType.MINUTE_BAR)
            .setBarTypePeriod(1)
            .setStartIndex(startIndex)
            .setFinishIndex(endIndex)
            .setDirection(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$Direction.LAST)
            .setTimeOrder(RequestTimeBarReplayOuterClass$RequestTimeBarReplay$TimeOrder.FORWARDS)
            .build();

        sendMessage(historyPlantSocket, msg);
        try {
          // Waits up to 5 minutes. A collector name holds the server's rp codes and ends the whole
          // load with that error.
          barResults = (List) c.getFuture().get(5 * 60000, TimeUnit.MILLISECONDS);
          if (!Util.isEmpty(c.getName())) {
            return new ServiceListResult(c.getName());
          }
          if (!Util.isEmpty(barResults)) {
            // Prepended, since each new window lies before the bars already loaded.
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
        if (i < 2 && barTypePeriod < 1440) {
          Util.sleep(5000); // pause before retrying
        }
      }
      // A first bar starting exactly at currentEnd means the window gave nothing earlier.
      if (Util.isEmpty(barResults) || barResults.get(0).getStartTime() == currentEnd) {
        break;  // no more data
      }
      currentEnd = barResults.get(0).getStartTime();
      // For example, 5-minute bars whose first bar starts 4 minutes after startTime: 4 is less
      // than 5, so no further window is asked for.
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
   * Loads ticks by walking back from endTime in windows of at most 24 hours, with up to 1000
   * windows and up to three attempts each. Results are prepended so the list stays oldest first.
   * The walk ends when a window returns nothing or its first tick falls exactly on currentEnd.
   */
  @Override
  public TickResult getTicks(InstrumentInfo info, long startTime, long endTime) {
    long now = now();
    // Uses the same future-end clamp as getBars4; an end more than 15 days back returns an empty
    // result.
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
      for (int i = 0; i < 3; i++) {
        ResultCollector c = new ResultCollector();
        // Every attempt reuses reqId, so the template 207 handler fills whichever collector is
        // stored at that moment.
        orderSubscriptions.put(reqId, c);

        Util.log.info("RWSDelegate::reqTimeAndSales(%d) %s %s - %s".formatted(i, info.getKey(), Util.formatMMDDYYYYHHMM(currentStart), Util.formatMMDDYYYYHHMM(currentEnd)));
        RequestTickBarReplayOuterClass$RequestTickBarReplay msg = RequestTickBarReplayOuterClass$RequestTickBarReplay.newBuilder()
            .setTemplateId(206)
            .addUserMsg(reqId + "")
            .setSymbol(info.getSymbol())
            .setExchange(withDelayedSuffix(info.getExchange()))
            .setBarType(RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType.TICK_BAR)
            .setBarSubType(RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType.REGULAR)
            .setBarTypeSpecifier("1")
            .setStartIndex((int) (currentStart / 1000))
            .setFinishIndex((int) (currentEnd / 1000))
            .setDirection(RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction.LAST)
            .setTimeOrder(RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder.FORWARDS)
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
      if (Util.isEmpty(tsResults) || tsResults.get(0).getTime() == currentEnd)
        break;  // no more data
      else if (tsResults.get(0).getTime() / 1000 >= currentEnd / 1000) {
        // For example, a currentEnd of 12:00:00.000 with a first tick at 12:00:00.400 falls in the
        // same second, so currentEnd steps back to 11:59:59.000 instead of asking for the same
        // window again.
        currentEnd -= 1000; // step back a second when the first tick does not move the end back
      }
      else {
        // Otherwise the next window ends at the time of the earliest tick loaded.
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

  /**
   * A non-empty order comment is taken as the trade route. Otherwise the first tradeRoutes entry
   * whose symbol() equals the instrument's exchange, ignoring case, supplies its exchange() as the
   * route, and that route is saved into the comment for later calls. An unknown instrument or no
   * match gives null.
   */
  String resolveTradeRoute(TradeOrder order) {
    if (!Util.isEmpty(order.getComment())) {
      return order.getComment();
    }
    InstrumentInfo info = getInstrument(order.getInstrumentKey());
    if (info == null) return null;
    for (InstrumentKey ik : (List<InstrumentKey>)tradeRoutes) {
      if (Util.compareIgnoreCase(ik.symbol(), info.getExchange())) {
        order.setComment(ik.exchange());
        return ik.exchange();
      }
    }
    return null;
  } 

  /**
   * Sends all given orders as one OCO request (template 328) built from parallel repeated fields,
   * one entry per order. Account and OCA id come from the first order, so the list must not be
   * empty. Each tag is sent as 'tag|ocaId' and kept in ordersByTag, and toOrder later splits it
   * back. The method waits up to 5 minutes per order and fails on any timeout. It returns the
   * first marked (rejected) order's point and route id, where the route id holds the rejection
   * text.
   */
  @Override
  public ListStatus cancelOrders(List orders) {
    await2(executionsFuture);

    String ocoID = ((TradeOrder)orders.get(0)).getOcaId();
    RequestOcoOrder$RequestOCOOrder$Builder builder = RequestOcoOrder$RequestOCOOrder.newBuilder().setTemplateId(328).addUserMsg(ocoID).setFcmId(fcmId).setIbId(ibId).setAccountId(((TradeOrder)orders.get(0)).getAccountId());
    List futures = new ArrayList();
    for(int i = 0; i < orders.size(); i++) {
      TradeOrder order = (TradeOrder)orders.get(i);
      InstrumentInfo info = getInstrument(order.getInstrumentKey());
      if (info == null)
        return new ListStatus("Instrument Not Found: " + order.getInstrumentKey());

      Enums.OrderType ot = order.getType();
      String tag = order.getTag() + "|" + ocoID;
      builder.addUserTag(tag);
      ordersByTag.put(tag, order);
      futures.add(registerOrderFuture(order));
      builder.addSymbol(info.getSymbol().toUpperCase());
      builder.addExchange(withDelayedSuffix(info.getExchange()));
      builder.addTradeRoute(resolveTradeRoute(order));
      builder.addQuantity((int)order.getQuantity());
      builder.addPrice(ot.isLimit() ? order.getLimitPrice() : 0.0);
      if (ot.isTrigger()) 
        builder.addTriggerPrice(order.getReferencePrice());
      else
        builder.addTriggerPrice(0.0);
      builder.addManualOrAuto(RequestOcoOrder$RequestOCOOrder$OrderPlacement.MANUAL);
      builder.addTransactionType(order.isBuy() ? RequestOcoOrder$RequestOCOOrder$TransactionType.BUY : RequestOcoOrder$RequestOCOOrder$TransactionType.SELL);
      if (ot.isTrail()) {
        builder.addTrailingStop(true);
        builder.addTrailByPriceId(6);
        // For example, a trail offset of 2.5 with a 0.25 tick gives 10 ticks.
        builder.addTrailByTicks((int)Math.round(order.getTrailOffset()/info.getMinTick()));
      }
      else {
        builder.addTrailingStop(false);
        builder.addTrailByPriceId(0);
        builder.addTrailByTicks(0);
      }
      RequestOcoOrder$RequestOCOOrder$Duration dur;
      switch(order.getTif()) {
        case DAY: dur = RequestOcoOrder$RequestOCOOrder$Duration.DAY; break;
        case GTC: dur = RequestOcoOrder$RequestOCOOrder$Duration.GTC; break;
        case IOC: dur = RequestOcoOrder$RequestOCOOrder$Duration.IOC; break;
        case FOK: dur = RequestOcoOrder$RequestOCOOrder$Duration.FOK; break;
        // An unmapped TIF is sent as GTC, and an unmapped order type as STOP_MARKET.
        default: dur = RequestOcoOrder$RequestOCOOrder$Duration.GTC; break;
      }
      builder.addDuration(dur);
      RequestOcoOrder$RequestOCOOrder$PriceType pt;
      switch(order.getType()) {
        case LMT: pt = RequestOcoOrder$RequestOCOOrder$PriceType.LIMIT; break;
        case MKT: pt = RequestOcoOrder$RequestOCOOrder$PriceType.MARKET; break;
        case STP: pt = RequestOcoOrder$RequestOCOOrder$PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestOcoOrder$RequestOCOOrder$PriceType.STOP_LIMIT; break;
        default: pt = RequestOcoOrder$RequestOCOOrder$PriceType.STOP_MARKET; break;
      }
      builder.addPriceType(pt);
    }
    sendMessage(socket, builder.build());

    List orderList = new ArrayList();
    for(Object ob : futures) {
      CompletableFuture f = (CompletableFuture)ob;
      try {
        orderList.add(f.get(5*60*1000, TimeUnit.MILLISECONDS));
      } catch(Exception e) {
        return new ListStatus("Timeout placing OCO Order");
      }
    }
    for(Object ob : orderList) {
      TradeOrder order = (TradeOrder)ob;
      if (order.isMarked())
        return new ListStatus(order.getPoint(), order.getRouteId());
    }
    return new ListStatus(orderList);
  }  

  /**
   * Routes an order in one of four ways. A new order with a linked target or stop goes to
   * submitOrder as a bracket, and a new single order sends template 312. An existing order with
   * linked legs is cancelled through modifyOrder and resubmitted as a new bracket, and an existing
   * single order sends a template 314 modify. A known instrument and a trade route are required.
   * Single-order paths wait up to 30 seconds, and a stored bracketResults pair takes precedence
   * over the returned order, which is null after a timeout.
   */
  @Override
  public ObjectStatus placeOrder(TradeOrder order) {
    InstrumentInfo info = getInstrument(order.getInstrumentKey());
    if (info == null)
      return new ObjectStatus("Instrument Not Found: " + order.getInstrumentKey());

    String tradeRoute = resolveTradeRoute(order);

    if (Util.isEmpty(tradeRoute))
      return new ObjectStatus("Trade Route Not Specified");

    // Waits up to 30 seconds for any running executions load before sending.
    await2(executionsFuture);
    String symbol = info.getSymbol().toUpperCase();
    String exchange = withDelayedSuffix(info.getExchange());

    // Check for Linked Orders
    TradeOrder tp = order.getLimitOrder();
    TradeOrder sl = order.getStopOrder();
    boolean hasLinkedOrders = tp != null || sl != null;
    // Stored before sending, so that a template 351 rejection notice can find these objects by
    // tag.
    ordersByTag.put(order.getTag(), order);
    if (tp != null) ordersByTag.put(tp.getTag(), tp);
    if (sl != null) ordersByTag.put(sl.getTag(), sl);

    Enums.OrderType ot = order.getType();
    boolean isTrigger = ot.isTrigger();
    if (order.isNew()) {
      if (hasLinkedOrders) { // Bracket order submission
        return submitOrder(order); 
      }  
      RequestNewOrderOuterClass$RequestNewOrder$Duration dur;
      switch(order.getTif()) {
        case DAY: dur = RequestNewOrderOuterClass$RequestNewOrder$Duration.DAY; break;
        case GTC: dur = RequestNewOrderOuterClass$RequestNewOrder$Duration.GTC; break;
        case IOC: dur = RequestNewOrderOuterClass$RequestNewOrder$Duration.IOC; break;
        case FOK: dur = RequestNewOrderOuterClass$RequestNewOrder$Duration.FOK; break;
        // An unmapped TIF falls back to GTC, and an unmapped order type to LIMIT.
        default: dur = RequestNewOrderOuterClass$RequestNewOrder$Duration.GTC; break;
      }
      RequestNewOrderOuterClass$RequestNewOrder$PriceType pt;
      switch(ot) {
        case LMT: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.LIMIT; break;
        case MKT: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.MARKET; break;
        case STP: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.STOP_LIMIT; break;
        case MIT: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.MARKET_IF_TOUCHED; break;
        case LIT: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.LIMIT_IF_TOUCHED; break;
        case TRAIL: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.STOP_MARKET; break; // Handled by trailing_stop in the order
        default: pt = RequestNewOrderOuterClass$RequestNewOrder$PriceType.LIMIT; break;
      }

      RequestNewOrderOuterClass$RequestNewOrder$Builder builder = RequestNewOrderOuterClass$RequestNewOrder.newBuilder()
          .setTemplateId(312)
          .setAccountId(order.getAccountId())
          .setFcmId(fcmId)
          .setIbId(ibId)
          .setSymbol(symbol)
          .setExchange(exchange)
          .setTradeRoute(resolveTradeRoute(order))
          .setUserTag(order.getTag())
          .setQuantity((int)order.getQuantity())
          .setTransactionType(order.isBuy() ? RequestNewOrderOuterClass$RequestNewOrder$TransactionType.BUY : RequestNewOrderOuterClass$RequestNewOrder$TransactionType.SELL)
          .setDuration(dur)
          .setPriceType(pt)
          .setManualOrAuto(RequestNewOrderOuterClass$RequestNewOrder$OrderPlacement.MANUAL);

      if (ot.isLimit()) 
        builder.setPrice(info.normalizeDoublePrice(order.getLimitPrice()));

      if (isTrigger) {
        // The if-touched condition for a buy is 'less than or equal' and for a sell 'greater than
        // or equal', with MIT reversed; for example, a buy MIT triggers at or above the price.
        builder.setTriggerPrice(info.normalizeDoublePrice(order.getReferencePrice()));
        // Set the If Touched conditions
        RequestNewOrderOuterClass$RequestNewOrder$Condition cond = order.isBuy() ? RequestNewOrderOuterClass$RequestNewOrder$Condition.LESSER_THAN_EQUAL_TO : RequestNewOrderOuterClass$RequestNewOrder$Condition.GREATER_THAN_EQUAL_TO;
        // MIT is reversed
        if (ot == Enums.OrderType.MIT)
          cond = order.isSell() ? RequestNewOrderOuterClass$RequestNewOrder$Condition.LESSER_THAN_EQUAL_TO : RequestNewOrderOuterClass$RequestNewOrder$Condition.GREATER_THAN_EQUAL_TO;
        builder.setIfTouchedSymbol(symbol);
        builder.setIfTouchedExchange(exchange);
        builder.setIfTouchedCondition(cond);
        builder.setIfTouchedPrice(info.normalizeDoublePrice(order.getReferencePrice()));
        builder.setIfTouchedPriceField(RequestNewOrderOuterClass$RequestNewOrder$PriceField.TRADE_PRICE);
      }
      if (order.getType().isTrail()) {
        builder.setTrailingStop(true);
        builder.setTrailByPriceId(6);
        builder.setTrailByTicks((int)Math.round(order.getTrailOffset()/info.getMinTick()));
      }

      // Registered just before sending, so even a fast reply finds the future by tag or by order
      // id.
      CompletableFuture future = registerOrderFuture(order);
      sendMessage(socket, builder.build());

      TradeOrder filled = (TradeOrder)await2(future);
      StringPair sp = removeBracketResult(order);
      if (sp != null)
        return new ObjectStatus(sp.key, sp.value);
      else
        return new ObjectStatus(filled);
    } 
    else {  // Modify order
      if (hasLinkedOrders) {
        // An existing order with linked legs is not modified in place: it is cancelled, reset and
        // sent again as a new bracket.
        if (!modifyOrder(order).isSuccess()) // Cancel existing
          return new ObjectStatus("Unable to cancel existing order");

        order.resetForResubmit();
        return submitOrder(order); // Resubmit as a new order
      }  
      else {
        RequestModifyOrderOuterClass$RequestModifyOrder$PriceType pt;
        switch(ot) {
          case LMT: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.LIMIT; break;
          case MKT: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.MARKET; break;
          case STP: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.STOP_MARKET; break;
          case STPLMT: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.STOP_LIMIT; break;
          case MIT: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.MARKET_IF_TOUCHED; break;
          case LIT: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.LIMIT_IF_TOUCHED; break;
          case TRAIL: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.STOP_MARKET; break; // Handled by trailing_stop below 
          default: pt = RequestModifyOrderOuterClass$RequestModifyOrder$PriceType.LIMIT; break;
        }

        // The order id is sent as basket id and the tag as user message; the tag is how a failed
        // template 315 reply finds the waiting future.
        RequestModifyOrderOuterClass$RequestModifyOrder$Builder builder = RequestModifyOrderOuterClass$RequestModifyOrder.newBuilder()
            .setTemplateId(314)
            .setAccountId(order.getAccountId())
            .setBasketId(order.getOrderId())
            .setFcmId(fcmId)
            .setIbId(ibId)
            .setSymbol(symbol)
            .setExchange(exchange)
            .setQuantity((int)order.getQuantity())
            .setPriceType(pt)
            .setManualOrAuto(RequestModifyOrderOuterClass$RequestModifyOrder$OrderPlacement.MANUAL)
            .addUserMsg(order.getTag());
        if (ot.isLimit()) 
          builder.setPrice(info.normalizeDoublePrice(order.getLimitPrice()));

        if (isTrigger) {
          builder.setTriggerPrice(info.normalizeDoublePrice(order.getReferencePrice()));
          // Set the If Touched conditions
          RequestModifyOrderOuterClass$RequestModifyOrder$Condition cond = order.isBuy() ? RequestModifyOrderOuterClass$RequestModifyOrder$Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrderOuterClass$RequestModifyOrder$Condition.GREATER_THAN_EQUAL_TO;
          if (ot == Enums.OrderType.MIT)
            cond = order.isSell() ? RequestModifyOrderOuterClass$RequestModifyOrder$Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrderOuterClass$RequestModifyOrder$Condition.GREATER_THAN_EQUAL_TO;
          builder.setIfTouchedSymbol(symbol);
          builder.setIfTouchedExchange(exchange);
          builder.setIfTouchedCondition(cond);
          builder.setIfTouchedPrice(info.normalizeDoublePrice(order.getReferencePrice()));
          builder.setIfTouchedPriceField(RequestModifyOrderOuterClass$RequestModifyOrder$PriceField.TRADE_PRICE);
        }

        if (order.getType().isTrail()) {
          builder.setTrailingStop(true);
          // Unlike a new order, a modify sets no trail-by price id.
          builder.setTrailByTicks((int)Math.round(order.getTrailOffset()/info.getMinTick()));
        }

        CompletableFuture future = registerOrderFuture(order);
        sendMessage(socket, builder.build());
        TradeOrder filled = (TradeOrder)await2(future);
        StringPair sp = removeBracketResult(order);
        if (sp != null)
          return new ObjectStatus(sp.key, sp.value);
        else
          return new ObjectStatus(filled);
      }      
    }    
  }

  /**
   * Flattens one position with an exit-position request (template 3504) tagged by
   * OrderDirectory.genPosTag, then waits up to 30 seconds for the template 3505 reply. A timeout
   * becomes a failure ticket labelled Timeout.
   */
  @Override
  public CloseResult closePosition(PositionInfo info, float price) {
    String tag = OrderDirectory.genPosTag(info);
    var req = RequestExitPositionOuterClass$RequestExitPosition.newBuilder()
      .setTemplateId(3504)
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setAccountId(info.getAccountId())
      .setExchange(info.getTicker().getExchangeSymbol())
      .setSymbol(info.getTicker().getSymbol())
      .setManualOrAuto(RequestExitPositionOuterClass$RequestExitPosition$OrderPlacement.MANUAL)
      .addUserMsg(tag);

    var future = new CompletableFuture<OrderTicket>();
    // The 3505 handler finds this future through the first user message, which is this tag.
    exitFutures.put(tag, future);
    sendMessage(socket, req.build());
    var s = (OrderTicket) await2(future);
    if (s == null)
      s = new OrderTicket("", "Timeout", 0.0);
    // A ticket with values is a failure (its label holds the rp codes); one left at its defaults
    // is a success, which carries only the position id.
    if (!s.defaultValues)
      return new CloseResult(info.getId(), s.symbol, s.label);
    return new CloseResult(info.getId());
  }

  /**
   * Cancels an order by sending a template 316 request for its basket id, then waits up to 30
   * seconds for the matching exchange notification. Bracket legs, whose ids contain ':T' or ':S',
   * and orders whose stored copy reports isFuture() are only marked CANCELED locally, with no
   * request sent. A stored bracketResults pair takes precedence over the returned order.
   */
  @Override
  public ObjectStatus modifyOrder(TradeOrder order) {
    // Bracket child orders (":T" target, ":S" stop) are not cancelled on their own
    if (order.getOrderId().contains(":T") || order.getOrderId().contains(":S")) {
      order.setStatus(OrderStatus.CANCELED);
      return new ObjectStatus(order);
    }

    TradeOrder tradeOrder = orderCallbacks.get(order.getOrderId());
    if (tradeOrder != null && tradeOrder.isFuture()) {
      order.setStatus(OrderStatus.CANCELED);
      return new ObjectStatus(order);
    }

    // Wait for the executions future to complete before sending
    await2(executionsFuture);

    var future = registerOrderFuture(order);
    var req = RequestCancelOrderOuterClass$RequestCancelOrder.newBuilder()
      .setTemplateId(316)
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setAccountId(order.getAccountId())
      .setBasketId(order.getOrderId())
      .setManualOrAuto(RequestCancelOrderOuterClass$RequestCancelOrder$OrderPlacement.MANUAL)
      .build();
    sendMessage(socket, req);
    // Wait for the cancel to come back
    var on = (TradeOrder) await2(future);
    var sr = removeBracketResult(order);
    if (sr != null)
      return new ObjectStatus(sr.key, sr.value);
    return new ObjectStatus(on);
  }

  /**
   * Cancel all open orders for the specified account.
   *
   * @param accountId Account Id
   * @param instrumentId Instrument Id (not used by this request)
   *
   * @return A status object indicating if the operation completed successfully
   */
  @Override
  public ObjectStatus cancelOrder(String accountId, String instrumentId) {
    await2(executionsFuture);
    // Keyed by account id. The template 347 reply joins its rp codes with spaces: ['0'] becomes
    // '0', which is success, and ['3', 'some text'] becomes '3 some text'.
    var res = new CompletableFuture<String>();
    cancelAllFutures.put(accountId, res);
    var req = RequestCancelAllOrdersOuterClass$RequestCancelAllOrders.newBuilder()
      .setTemplateId(346)
      .setUserType(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$UserType.USER_TYPE_TRADER)
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setAccountId(accountId)
      .addUserMsg(accountId)
      .setManualOrAuto(RequestCancelAllOrdersOuterClass$RequestCancelAllOrders$OrderPlacement.MANUAL)
      .build();

    sendMessage(socket, req);
    var msg = (String) await2(res);
    // A null, empty or "0" reply means success. Any other text is passed on as the status message.
    if (Util.isEmpty(msg) || Util.compare(msg, "0"))
      return new ObjectStatus();
    return new ObjectStatus(msg);
  }

  /**
   * Sends a bracket order (template 330) made of the parent plus a target leg, a stop leg or both,
   * each leg given as a tick count. It waits up to 30 seconds and returns any stored bracket error
   * first. On success it attaches the legs that processTargetBracket2 and processStopBracket2
   * stored under the new order id plus ':T' and ':S'.
   */
  ObjectStatus submitOrder(TradeOrder order) {
    var info = getInstrument(order.getInstrumentKey());
    if (info == null)
      return new ObjectStatus("Instrument Not Found: " + order.getInstrumentKey());
    var symbol = info.getSymbol().toUpperCase();
    var exch = withDelayedSuffix(info.getExchange());
    var type = order.getType();

    var limitOrder = order.getLimitOrder();
    var stopOrder = order.getStopOrder();

    var tif = switch (order.getTif()) {
      case DAY -> RequestBracketOrderOuterClass$RequestBracketOrder$Duration.DAY;
      case GTC -> RequestBracketOrderOuterClass$RequestBracketOrder$Duration.GTC;
      case IOC -> RequestBracketOrderOuterClass$RequestBracketOrder$Duration.IOC;
      case FOK -> RequestBracketOrderOuterClass$RequestBracketOrder$Duration.FOK;
      // An unmapped TIF falls back to DAY here, where placeOrder uses GTC.
      default -> RequestBracketOrderOuterClass$RequestBracketOrder$Duration.DAY;
    };
    var priceType = switch (type) {
      case LMT -> RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.LIMIT;
      case MKT -> RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.MARKET;
      case STP -> RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.STOP_MARKET;
      case STPLMT -> RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.STOP_LIMIT;
      case MIT -> RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.MARKET_IF_TOUCHED;
      case LIT -> RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.LIMIT_IF_TOUCHED;
      default -> RequestBracketOrderOuterClass$RequestBracketOrder$PriceType.LIMIT;
    };

    var stopTrailing = stopOrder != null && stopOrder.getType().isTrail();
    var bracketType = RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.TARGET_AND_STOP;
    // Without a stop leg the bracket is TARGET_ONLY and without a target STOP_ONLY; with neither
    // leg it still goes out as TARGET_ONLY.
    if (stopOrder == null)
      bracketType = RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.TARGET_ONLY;
    else if (limitOrder == null)
      bracketType = RequestBracketOrderOuterClass$RequestBracketOrder$BracketType.STOP_ONLY;

    // Wait for the executions future to complete before sending
    await2(executionsFuture);
    var trigger = type.isTrigger();
    var req = RequestBracketOrderOuterClass$RequestBracketOrder.newBuilder()
      .setTemplateId(330)
      .setAccountId(order.getAccountId())
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setSymbol(symbol)
      .setExchange(exch)
      .setUserType(RequestBracketOrderOuterClass$RequestBracketOrder$UserType.USER_TYPE_TRADER)
      .setBracketType(bracketType)
      .setTradeRoute(resolveTradeRoute(order))
      .setUserTag(order.getTag())
      .setManualOrAuto(RequestBracketOrderOuterClass$RequestBracketOrder$OrderPlacement.MANUAL)
      .setQuantity((int) order.getQuantity())
      .setTransactionType(order.isBuy() ? RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType.BUY : RequestBracketOrderOuterClass$RequestBracketOrder$TransactionType.SELL)
      .setDuration(tif)
      .setPriceType(priceType);
    if (type.isLimit())
      req.setPrice(info.normalizePrice(order.getLimitPrice()));
    // The trigger price is sent for stop, trailing and MIT parents; the if-touched price below
    // uses the order's stop price instead.
    if (type.isStopOrTrail() || type == OrderType.MIT)
      req.setTriggerPrice(info.normalizePrice(order.getReferencePrice()));
    if (trigger) {
      req.setIfTouchedSymbol(symbol);
      req.setIfTouchedExchange(exch);
      req.setIfTouchedCondition(order.isBuy() ? RequestBracketOrderOuterClass$RequestBracketOrder$Condition.LESSER_THAN_EQUAL_TO : RequestBracketOrderOuterClass$RequestBracketOrder$Condition.GREATER_THAN_EQUAL_TO);
      req.setIfTouchedPrice(info.normalizePrice(order.getStopPrice()));
      req.setIfTouchedPriceField(RequestBracketOrderOuterClass$RequestBracketOrder$PriceField.TRADE_PRICE);
    }

    // target bracket: offset from the parent in ticks
    if (limitOrder != null) {
      // For example, a parent offset of -1.5 with a 0.25 tick rounds to -6 and is sent as 6, since
      // the sign is dropped.
      var ticks = (int) Math.round(limitOrder.getParentOffset() / info.getMinTick());
      ticks = Math.abs(ticks);
      req.setTargetQuantity((int) limitOrder.getQuantity())
        .setTargetTicks(ticks)
        .setTargetMarketOrderIfTouched(limitOrder.getType() == OrderType.MIT);
    }

    // stop bracket: offset from the parent in ticks, optionally trailing
    if (stopOrder != null) {
      var ticks = (int) Math.round(stopOrder.getParentOffset() / info.getMinTick());
      ticks = Math.abs(ticks);
      req.setStopQuantity((int) stopOrder.getQuantity())
        .setStopTicks(ticks);
      // The flag is set only for a trailing stop and is otherwise left unset.
      if (stopTrailing)
        req.setTrailingStopByLastTradePrice(stopTrailing);
    }

    var future = registerOrderFuture(order);
    // Stored again so that a rejection notice or a bracket lookup by tag reaches this object.
    ordersByTag.put(order.getTag(), order);

    sendMessage(socket, req.build());
    var on = (TradeOrder) await2(future);

    var sr = removeBracketResult(order);
    if (sr != null)
      return new ObjectStatus(sr.key, sr.value);
    if (on == null)
      return new ObjectStatus("Timeout placing bracket order");

    // Attach the bracket's child orders, stored under the parent id with ":S" / ":T" suffixes
    if (stopOrder != null)
      stopOrder = orderCallbacks.get(on.getOrderId() + ":S");
    // A leg not yet known in orderCallbacks gives null, which then replaces the caller's leg
    // object.
    if (limitOrder != null)
      limitOrder = orderCallbacks.get(on.getOrderId() + ":T");

    on.setLimitOrder(limitOrder);
    on.setStopOrder(stopOrder);

    return new ObjectStatus(on);
  }

  /**
   * Both keys map to the same future, so a reply that knows only the tag or only the id completes
   * the same wait.
   */
  CompletableFuture<TradeOrder> registerOrderFuture (TradeOrder order)  {
    if (order == null) return null;
    // Indexed by both the order tag and the order id
    var future = new CompletableFuture<TradeOrder>();
    futuresByKey.put(order.getTag(), future);
    futuresByKey.put(order.getOrderId(), future);
    return future;
  }

  /**
   * Removes the future under both keys and returns the tag's future, or the id's future when the
   * tag had none.
   */
  CompletableFuture<TradeOrder> removeOrderFuture(TradeOrder order) {
    var future = (CompletableFuture<TradeOrder>) futuresByKey.remove(order.getTag());
    var future2 = (CompletableFuture<TradeOrder>) futuresByKey.remove(order.getOrderId());
    return (future == null) ? future2 : future;
  }

  /**
   * Removes only this key; the same future can remain under the order's other key.
   */
  CompletableFuture removeFutureByKey(String key) {
    return (CompletableFuture) futuresByKey.remove(key);
  }

  /**
   * Looks for a stored error pair under the order id, then the tag, then the reject reason, and
   * removes the first one found so that it is reported once.
   */
  StringPair removeBracketResult(TradeOrder order) {
    if (order == null) return null;
    var sr = (StringPair) bracketResults.remove(order.getOrderId());
    if (sr == null) {
      sr = (StringPair) bracketResults.remove(order.getTag());
    }
    if (sr == null) {
      sr = (StringPair) bracketResults.remove(order.getRejectReason());
    }
    return sr;
  }

  /**
   * Decodes one protobuf message by its template id and hands it on. Login, logout and heartbeat
   * replies complete their futures or times, and request replies fill the collector or future
   * found by the id they echo back. Streaming messages become quote, depth, order, position and
   * balance actions. localId names the plant socket and is used only for heartbeat times. Any
   * exception, including a parse error or a missing user message, is printed and ends handling of
   * that message only.
   */
  void processMessage(int localId, int type, byte[] data) {
    try {
      switch (type) {
        case 11: // login response
        { // 11
          ResponseLoginOuterClass$ResponseLogin response = ResponseLoginOuterClass$ResponseLogin.parseFrom(data);
          // Only the first reply for each login future counts; later ones are dropped.
          if (!loginFuture.isDone()) loginFuture.complete(response);
          break;
        }
        case 13: // logout response
          if (!logoutFuture.isDone()) logoutFuture.complete(ResponseLogoutOuterClass$ResponseLogout.parseFrom(data));
          break;
        case 19: // heartbeat
          ResponseHeartbeatOuterClass$ResponseHeartbeat hb = ResponseHeartbeatOuterClass$ResponseHeartbeat.parseFrom(data);
          // The server's send time in ms, stored per plant for checkHeartbeat.
          heartbeatTimes.put(localId, toTimestamp(hb.getSsboe(), hb.getUsecs()));
          break;
        case 75: // reject
          RejectOuterClass$Reject rej = RejectOuterClass$Reject.parseFrom(data);
          Util.log.info("Reject: " + rej);
          break;
        case 76: // acct. update
          UserAccountUpdateOuterClass$UserAccountUpdate uau = UserAccountUpdateOuterClass$UserAccountUpdate.parseFrom(data);
          Util.log.info("Acct Update: " + uau);
          break;
        case 77: // forced logout
          // Handled only while connected, so a forced logout during login or after a disconnect is
          // ignored.
          if (isConnected()) {
            ForcedLogoutOuterClass$ForcedLogout forcedLogout = ForcedLogoutOuterClass$ForcedLogout.parseFrom(data);
            Util.log.info("Forced Logout: " + forcedLogout);
            notifyDisconnected();
            sendMessages(new Action[]{new StatusAction("Forced Logout")});
          }
          break;
        case 103: // exchange response
          ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying resp = ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying.parseFrom(data);

          if (resp.getUserMsgCount() == 0) break; // should never happen
          ResultCollector exchange = (ResultCollector) instrumentCallbacks.get(resp.getUserMsg(0));
          if (exchange == null) break;

          exchange.addItem(resp);

          // A first rp code other than '0' ends the collection, with the codes joined as the
          // collector's name. Otherwise the reply that carries no rq_handler codes is taken as the
          // last one.
          if (resp.getRpCodeCount() > 0 && !Util.compare(resp.getRpCode(0), "0")) {
            String msg = "";

            for (int i = 0; i < resp.getRpCodeCount(); i++)
              msg += " " + resp.getRpCode(i);
            exchange.setName(Util.trim(msg));
            exchange.complete();
          } else if (resp.getRqHandlerRpCodeCount() == 0 && !exchange.isDone()) {
            exchange.complete();
          }
          break;

        case 104: // get instrument by underlying keys
          ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys ri = ResponseGetInstrumentByUnderlyingKeysOuterClass$ResponseGetInstrumentByUnderlyingKeys.parseFrom(data);
          if (ri.getUserMsgCount() == 0) break; // should never happen
          ResultCollector rc = (ResultCollector) accountFutures.get(ri.getUserMsg(0));
          if (rc == null) break;

          // The reply fills the collector with expiration dates when it has any and with exchanges
          // otherwise; either way this single reply completes it.
          if (!Util.isEmpty(ri.getExpirationDateList()))
            rc.addItems(ri.getExpirationDateList());
          else if (!Util.isEmpty(ri.getExchangeList()))
            rc.addItems(ri.getExchangeList());

          if (ri.getRpCodeCount() > 0 && !Util.compare(ri.getRpCode(0), "0")) {
            String msg = "";

            for (int i = 0; i < ri.getRpCodeCount(); i++)
              msg += " " + ri.getRpCode(i);
            rc.setName(Util.trim(msg));
            rc.complete();
          } else rc.complete();
          break;

        case 110: // search response
          ResponseSearchSymbolsOuterClass$ResponseSearchSymbols rss = ResponseSearchSymbolsOuterClass$ResponseSearchSymbols.parseFrom(data);
          // A reply with no user message, or an unknown id, throws here, and the outer catch
          // prints it.
          ResultCollector search = (ResultCollector) exchangeRequests.get(rss.getUserMsg(0));

          search.addItem(rss);

          if (rss.getRpCodeCount() > 0 && !Util.compare(rss.getRpCode(0), "0")) {
            String msg = "";
            for (int i = 0; i < rss.getRpCodeCount(); i++) msg += " " + rss.getRpCode(i);
            search.setName(Util.trim(msg));
            search.complete();
          }

          // The last reply of a search carries no rq_handler codes.
          if (rss.getRqHandlerRpCodeCount() == 0 && !search.isDone()) {
            search.complete();
          }
          break;

        case 116: // depth by order snapshot response
          handleDepthSnapshot(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot.parseFrom(data));
          break;

        case 150: // last trade
          LastTradeOuterClass$LastTrade lastTrade = LastTradeOuterClass$LastTrade.parseFrom(data);

          // All times are in ms; the jop time arrives in nanoseconds and is cut to microseconds
          // first.
          long time = toTimestamp(lastTrade.getSsboe(), lastTrade.getUsecs());
          long sourceTime = toTimestamp(lastTrade.getSourceSsboe(), lastTrade.getSourceUsecs());
          long jopTime = toTimestamp(lastTrade.getJopSsboe(), lastTrade.getJopNsecs() / 1000);

          // The trade time prefers the source time, then the jop time, then the message time,
          // taking the first that is not 0.
          if (sourceTime == 0) sourceTime = jopTime;
          if (sourceTime == 0) sourceTime = time;

          String key = toInstrumentKey(lastTrade.getSymbol(), lastTrade.getExchange());
          PriceState state = (PriceState) pnlSubscriptions.get(key);
          // PriceState fields act as slots here: bid and low hold the last trade price and size,
          // ask and last the best bid price and size, and open and high the best ask price and
          // size.
          if (state == null) pnlSubscriptions.put(key, state = new PriceState());

          float tradePrice = 0;
          float tradeVolume = 0;

          if ((lastTrade.getPresenceBits() & 1) != 0) {
            state.bid = tradePrice = (float) lastTrade.getTradePrice();
            state.low = tradeVolume = lastTrade.getTradeSize();
          }
          if (lastTrade.hasVolume()) {
            subscribeQuotes(new TickerUpdate[]{new Quote2(key).setVolume(lastTrade.getVolume())});
          }

          // A snapshot trade reports only its price and size. A live trade with presence bit 1 and
          // a known price and size becomes a tick carrying the cached best bid and ask.
          if (lastTrade.getIsSnapshot()) {
            if (tradePrice != 0) {
              subscribeQuotes(new TickerUpdate[]{new QuoteUpdate(key, tradePrice, tradeVolume)});
            }
          } else {
            if ((lastTrade.getPresenceBits() & 1) != 0) {
              if (state.bid != 0 && state.low != 0) {
                BelneTraBean quote = new BelneTraBean(key, sourceTime, state.bid, state.low, lastTrade.getAggressor() == LastTradeOuterClass$LastTrade$TransactionType.BUY);
                quote.setBid(state.ask);
                quote.setAsk(state.last);
                quote.setBidSize(state.open);
                quote.setAskSize(state.high);
                quote.setVolume(Util.toLong(lastTrade.getExchangeOrderId()));
                quote.setOpenInterest(Util.toLong(lastTrade.getAggressorExchangeOrderId()));
                subscribeQuotes(new TickerUpdate[]{quote});
              }
            }
          }
          break;

        case 151: // best bid offer
          BestBidOfferOuterClass$BestBidOffer bbo = BestBidOfferOuterClass$BestBidOffer.parseFrom(data);

          float bid = 0;
          float bid_size = 0;
          float ask = 0;
          float ask_size = 0;

          key = toInstrumentKey(bbo.getSymbol(), bbo.getExchange());
          state = (PriceState) pnlSubscriptions.get(key);
          if (state == null) pnlSubscriptions.put(key, state = new PriceState());

          // Bit 1 marks the bid side and bit 2 the ask side. A side that is not present is sent as
          // 0 in this update but keeps its cached value.
          if ((bbo.getPresenceBits() & 1) != 0) {
            state.ask = bid = (float) bbo.getBidPrice();
            state.last = bid_size = bbo.getBidSize();
          }
          if ((bbo.getPresenceBits() & 2) != 0) {
            state.open = ask = (float) bbo.getAskPrice();
            state.high = ask_size = bbo.getAskSize();
          }

          subscribeQuotes(new TickerUpdate[]{new QuoteUpdate(key, 0, 0, bid, bid_size, ask, ask_size)});
          break;

        case 152:  // trade statistics
          TradeStatisticsOuterClass$TradeStatistics stats = TradeStatisticsOuterClass$TradeStatistics.parseFrom(data);
          key = toInstrumentKey(stats.getSymbol(), stats.getExchange());
          float high = 0;
          float low = 0;
          float open = 0;
          // Bits 1, 2 and 4 mark open, high and low; a field that is absent is sent as 0.
          if ((stats.getPresenceBits() & 1) != 0) open = (float) stats.getOpenPrice();
          if ((stats.getPresenceBits() & 2) != 0) high = (float) stats.getHighPrice();
          if ((stats.getPresenceBits() & 4) != 0) low = (float) stats.getLowPrice();
          subscribeQuotes(new TickerUpdate[]{new Quote2(key).setHigh(high).setLow(low).setOpen(open)});
          break;

        case 155: // end of day prices
          EndOfDayPrices ep = EndOfDayPrices.parseFrom(data);
          key = toInstrumentKey(ep.getSymbol(), ep.getExchange());
          float close = 0;
          float settle = 0;
          float prev = 0;
          // Bits 1, 2 and 4 mark close, settlement and projected settlement; the last of these is
          // sent as the previous close.
          if ((ep.getPresenceBits() & 1) != 0) close = (float) ep.getClosePrice();
          if ((ep.getPresenceBits() & 2) != 0) settle = (float) ep.getSettlementPrice();
          if ((ep.getPresenceBits() & 4) != 0) prev = (float) ep.getProjectedSettlementPrice();
          subscribeQuotes(new TickerUpdate[]{new Quote2(key).setClose(close).setSettle(settle).setPreviousClose(prev)});
          break;

        case 156: // ORDER BOOK
          handleOrderBook(OrderBookOuterClass$OrderBook.parseFrom(data));
          break;

        case 158: // Open Interest
          OpenInterestOuterClass$OpenInterest oi = OpenInterestOuterClass$OpenInterest.parseFrom(data);
          subscribeQuotes(new TickerUpdate[]{new Quote2(toInstrumentKey(oi.getSymbol(), oi.getExchange())).setOpenInterest(oi.getOpenInterest())});
          break;

        case 160: // depth by order
          handleDepthByOrder(DepthByOrderOuterClass$DepthByOrder.parseFrom(data)) ;
          break;

        case 203: // time bar replay
        {
          ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay replay = ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay.parseFrom(data);
          int requestId = Util.toInt((String) Util.first(replay.getUserMsgList()));
          ResultCollector replayCompleter = (ResultCollector) accountSubscriptions.get(requestId);
          if (replayCompleter == null) {
            Util.log.warning("RWSDelegate::processMsg() time bar replay completer not found! " + requestId);
            break;
          }
          // The marker is in seconds and becomes ms; a marker of 0 adds no bar.
          long marker = replay.getMarker() * 1000L;
          if (marker != 0) {
            if (replay.getType() == ResponseTimeBarReplayOuterClass$ResponseTimeBarReplay$BarType.DAILY_BAR) {
              // the marker of a daily bar holds the digits of its date
              String date = "" + marker / 1000L;
              // The three substrings rejoin the same characters, so parseTime sees the marker
              // digits unchanged. This needs at least six digits, or substring throws.
              long dayTime = parseTime(date.substring(0, 4) + date.substring(4, 6) + date.substring(6), dateFormat) + 18000000L;
              // The date is parsed at midnight in the Util.EST zone and 5 hours are added. With a
              // known instrument, the time 6 hours after that goes to getStartOfDayDefault to pick
              // the session start.
              MWInstrument instrument = (MWInstrument) instrumentsById.get(requestId);
              if (instrument != null) dayTime = instrument.getStartOfDayDefault(dayTime + 21600000L, false);
              replayCompleter.addItem(ChartUtil.createBar(BarSize.getBarSize(1440), dayTime, (float) replay.getHighPrice(),
                  (float) replay.getLowPrice(), (float) replay.getOpenPrice(), (float) replay.getClosePrice(),
                  replay.getVolume(), 0, 0, 0.0F, (float) replay.getSettlementPrice(), replay.getBidVolume(),
                  replay.getAskVolume(), 0, 0));
            } else {
              // A minute bar's marker is its end, so its start is 60000 ms earlier; a marker of
              // 600 s gives a bar starting at 540000 ms.
              replayCompleter.addItem(ChartUtil.createBar(BarSize.getBarSize(1), marker - 60000L, (float) replay.getHighPrice(),
                  (float) replay.getLowPrice(), (float) replay.getOpenPrice(), (float) replay.getClosePrice(),
                  replay.getVolume(), 0, 0, 0.0F, 0.0F, replay.getBidVolume(), replay.getAskVolume(), 0, 0));
            }
          }
          if (replay.getRpCodeCount() > 0 && !Util.compare(replay.getRpCode(0), "0")) {
            String msg = "";
            for (int i = 0; i < replay.getRpCodeCount(); i++) msg += " " + replay.getRpCode(i);
            msg = Util.trim(msg);
            // '6 bad input' is not treated as an error, and the collector still completes on the
            // last reply.
            if (!Util.compare(msg, "6 bad input")) {
              replayCompleter.setName(msg);
              replayCompleter.complete();
            }
          }
          // The reply without rq_handler codes ends the replay.
          if (replay.getRqHandlerRpCodeCount() == 0) replayCompleter.complete();
          break;
        }

        case 207: // tick bar replay
        {
          ResponseTickBarReplayOuterClass$ResponseTickBarReplay replay = ResponseTickBarReplayOuterClass$ResponseTickBarReplay.parseFrom(data);
          int requestId = Util.toInt(Util.first(replay.getUserMsgList()));
          ResultCollector replayCompleter = (ResultCollector) orderSubscriptions.get(requestId);
          if (replayCompleter == null) {
            Util.log.warning("RWSDelegate::processMsg() tick bar replay completer not found! " + requestId);
            break;
          }
          if (replay.getDataBarSsboeCount() > 0) {
            for (int i = 0; i < replay.getDataBarSsboeCount(); i++) {
              long tickTime = toTimestamp(replay.getDataBarSsboe(i), replay.getDataBarUsecs(i));
              // Only even-indexed bar times with a nonzero time make ticks. Each tick takes the
              // reply's close price and volume and counts as a buy when bid volume exceeds ask
              // volume.
              if (tickTime != 0 && i % 2 == 0) {
                replayCompleter.addItem(TickFactory.createTick((float) replay.getClosePrice(), replay.getVolume(), tickTime,
                    replay.getBidVolume() > replay.getAskVolume()));
              }
            }
          }
          if (replay.getRpCodeCount() > 0 && !Util.compare(replay.getRpCode(0), "0")) {
            String msg = "";
            for (int i = 0; i < replay.getRpCodeCount(); i++) msg += " " + replay.getRpCode(i);
            msg = Util.trim(msg);
            if (!Util.compare(msg, "6 bad input")) {
              replayCompleter.setName(msg);
              replayCompleter.complete();
            }
          }
          if (replay.getRqHandlerRpCodeCount() == 0) replayCompleter.complete();
          break;
        }

        case 303: // account list resp
          ResponseAccountListOuterClass$ResponseAccountList alResp = ResponseAccountListOuterClass$ResponseAccountList.parseFrom(data);
          // Replies are collected until one arrives without rq_handler codes, which completes
          // onConnect's wait.
          accountListCompleter.addItem(alResp);

          if (alResp.getRqHandlerRpCodeCount() == 0 && !accountListCompleter.isDone()) {
            accountListCompleter.complete();
          }
          break;

        case 305: // account rms info
          ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo rms = ResponseAccountRmsInfoOuterClass$ResponseAccountRmsInfo.parseFrom(data);
          // Same pattern for RMS replies, ending onConnect's second wait.
          accountRmsCompleter.addItem(rms);

          if (rms.getRqHandlerRpCodeCount() == 0 && !accountRmsCompleter.isDone()) {
            accountRmsCompleter.complete();
          }
          break;

        case 311: // trade routes
          ResponseTradeRoutesOuterClass$ResponseTradeRoutes trResp = ResponseTradeRoutesOuterClass$ResponseTradeRoutes.parseFrom(data);
          // Each route becomes an InstrumentKey built from trade route, exchange, fcm id, ib id
          // and status; resolveTradeRoute reads these entries back.
          systemInfoRequests.addItem(new InstrumentKey(trResp.getTradeRoute(), trResp.getExchange(), trResp.getFcmId(), trResp.getIbId(), 0, trResp.getStatus()));

          if (trResp.getRqHandlerRpCodeCount() == 0 && !systemInfoRequests.isDone()) {
            systemInfoRequests.complete();
          }
          break;

        case 313: // new order
          ResponseNewOrderOuterClass$ResponseNewOrder no = ResponseNewOrderOuterClass$ResponseNewOrder.parseFrom(data);
          // Only a failure with at least two rp codes and a tag is handled. The code and its text
          // are stored for the waiting order call, which is then released with null.
          if (no.getRpCodeCount() > 1 && !Util.compare(no.getRpCode(0), "0") && no.getUserMsgCount() > 0) {
            String tag = no.getUserMsg(0);
            CompletableFuture f = removeFutureByKey(tag);
            if (f != null) {
              bracketResults.put(tag, new StringPair(no.getRpCode(0), no.getRpCode(1)));
              f.complete(null);
            }
          }
          break;

        case 315: // modify order
          ResponseModifyOrderOuterClass$ResponseModifyOrder mo = ResponseModifyOrderOuterClass$ResponseModifyOrder.parseFrom(data);
          // Same handling for a failed modify, found through the tag that placeOrder sent as user
          // message.
          if (mo.getRpCodeCount() > 1 && !Util.compare(mo.getRpCode(0), "0") && mo.getUserMsgCount() > 0) {
            String tag = mo.getUserMsg(0);
            CompletableFuture f = removeFutureByKey(tag);
            if (f != null) {
              bracketResults.put(tag, new StringPair(mo.getRpCode(0), mo.getRpCode(1)));
              f.complete(null);
            }
          }
          break;
        case 319: // History dates
          ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates response = ResponseShowOrderHistoryDatesOuterClass$ResponseShowOrderHistoryDates.parseFrom(data);
          // The history dates end with the reply that carries no rq_handler codes.
          historyFuture.addItem(response);
          if (response.getRqHandlerRpCodeCount() == 0) historyFuture.complete();
          break;
        case 321: // orders
          ResponseShowOrdersOuterClass$ResponseShowOrders resp2 = ResponseShowOrdersOuterClass$ResponseShowOrders.parseFrom(data);
          // The user message is the account id sent with the show-orders request, so this reply
          // completes that account's collector.
          if (resp2.getUserMsgCount() > 0) {
            String userMsg = resp2.getUserMsg(0);
            ResultCollector complete = instruments.get(userMsg);
            if (complete != null && !complete.isDone()) {
              complete.complete();
            }
          }
          break;
        case 323: // orders history
          ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory resp3 = ResponseShowOrderHistoryOuterClass$ResponseShowOrderHistory.parseFrom(data);
          if (resp3.getUserMsgCount() > 0) {
            String userMsg = resp3.getUserMsg(0);
            ResultCollector complete = instruments.get(userMsg);
            if (complete != null && !complete.isDone()) {
              complete.complete();
            }
          }
          break;
        case 325:
          // Each template 325 reply releases onHeartbeat's wait for the current history summary.
          if (!heartbeatFuture.isDone()) heartbeatFuture.complete(null);
          break;
        case 331: // bracket order
          ResponseBracketOrderOuterClass$ResponseBracketOrder bo = ResponseBracketOrderOuterClass$ResponseBracketOrder.parseFrom(data);
          // A bracket failure needs only one rp code; a missing second code is stored as empty
          // text.
          if (bo.getRpCodeCount() > 0 && !Util.compare(bo.getRpCode(0), "0") && bo.getUserMsgCount() > 0) {
            String tag = bo.getUserMsg(0);
            CompletableFuture f = removeFutureByKey(tag);
            if (f != null) {
              bracketResults.put(tag, new StringPair(bo.getRpCode(0), bo.getRpCodeCount() > 1 ? bo.getRpCode(1) : ""));
              f.complete(null);
            }
          }
          break;

        case 339: // show brackets
          ResponseShowBracketsOuterClass$ResponseShowBrackets sb = ResponseShowBracketsOuterClass$ResponseShowBrackets.parseFrom(data);
          // The user message holds the account id sent with the request. It picks the collector
          // and, cut at any '|', serves as the tag fallback for finding the parent order.
          ResultCollector sbc = bracketCompleters.get(sb.getUserMsg(0));
          if (!Util.isEmpty(sb.getBasketId())) {
            String tag = null;
            if (sb.getUserMsgCount() > 0)
              tag = baseTag(sb.getUserMsg(0));
            TradeOrder order = processTargetBracket2(sb.getBasketId(), tag, toInt(sb.getTargetQuantity()), toInt(sb.getTargetTicks()), false);
            if (order != null && sbc != null)
              sbc.addItem(order);
          }

          if (sb.getRqHandlerRpCodeCount() == 0 && sbc != null && !sbc.isDone())
            sbc.complete();
          break;

        case 341: // show bracket stops
          ResponseShowBracketStops sbs = ResponseShowBracketStops.parseFrom(data);
          ResultCollector sbsc = bracketStopCompleters.get(sbs.getUserMsg(0));
          if (!Util.isEmpty(sbs.getBasketId())) {
            // A trailing field id of '6' marks the stop leg as trailing.
            boolean trailing = Util.compare(sbs.getBracketTrailingFieldId(), "6");
            String tag = null;
            if (sbs.getUserMsgCount() > 0)
              tag = baseTag(sbs.getUserMsg(0));
            TradeOrder order = processStopBracket2(sbs.getBasketId(), tag, toInt(sbs.getStopQuantity()), toInt(sbs.getStopTicks()), trailing, false);
            if (order != null && sbsc != null)
              sbsc.addItem(order);
          }

          if (sbs.getRqHandlerRpCodeCount() == 0 && sbsc != null && !sbsc.isDone())
            sbsc.complete();
          break;

        case 343: // exchange permissions
          ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions perms = ResponseListExchangePermissionsOuterClass$ResponseListExchangePermissions.parseFrom(data);
          exchangePermissionsCompleter.addItem(perms);

          if (perms.getRqHandlerRpCodeCount() == 0 && !exchangePermissionsCompleter.isDone()) {
            exchangePermissionsCompleter.complete();
          }
          break;

        case 347: // cancel all orders
          ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders cancel = ResponseCancelAllOrdersOuterClass$ResponseCancelAllOrders.parseFrom(data);
          if (cancel.getUserMsgCount() == 0) break;
          // Removed on the first reply, so each cancel-all request reports a single reply.
          CompletableFuture f = (CompletableFuture) cancelAllFutures.remove(cancel.getUserMsg(0));
          if (f != null) {
            String msg = "";
            for (String err : cancel.getRpCodeList())
              msg += err + " ";
            f.complete(msg.trim());
          }
          break;
        case 351: // Rithmic order notifications
          RithmicOrderNotificationOuterClass$RithmicOrderNotification ron = RithmicOrderNotificationOuterClass$RithmicOrderNotification.parseFrom(data);
          TradeOrder tradeOrder = (TradeOrder) ordersByTag.get(ron.getUserTag());
          String reason = ron.getText();
          if (Util.isEmpty(reason)) reason = ron.getReportText();
          // A notice counts as a rejection when its status is 'complete' and either its text (or
          // report text) starts with REJECTED or its completion reason is FA; all other notices
          // are ignored.
          if (tradeOrder != null && Util.compareIgnoreCase(ron.getStatus(), "complete") && (reason.toUpperCase().startsWith("REJECTED") || Util.in(ron.getCompletionReason().toUpperCase(), new String[]{"FA"}))) {
            // The order is marked and the reason kept in its route id, where cancelOrders and
            // toOrder read it back.
            tradeOrder.setMarked(true);
            tradeOrder.setRouteId(reason);
            CompletableFuture future2 = removeOrderFuture(tradeOrder);
            if (future2 != null && !future2.isDone()) {
              bracketResults.put(tradeOrder.getTag(), new StringPair("REJECTED", reason));
              future2.complete(tradeOrder);
            } else if (!transport.isConnected()){ // connection is down: report the rejected order
              sendMessages(new Action[]{new OrdersAction(tradeOrder)});
            }
          }
          break;

        case 352: // Exchange order notifications
          onExchangeOrder2(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification.parseFrom(data));
          break;

        case 353: // bracket updates
          BracketUpdatesOuterClass$BracketUpdates bu = BracketUpdatesOuterClass$BracketUpdates.parseFrom(data);
          // Updates queue per basket. processBracketUpdates drains them only once the basket's
          // order is in orderCallbacks; until then they wait for that order's exchange
          // notification.
          List basketUpdates = (List) bracketUpdatesByBasket.get(bu.getBasketId());
          if (basketUpdates == null) {
            basketUpdates = new ArrayList<>();
            bracketUpdatesByBasket.put(bu.getBasketId(), basketUpdates);
          }
          basketUpdates.add(bu);
          processBracketUpdates(bu.getBasketId(), null, false);
          break;

        // ACCOUNT PNL
        case 403: // pnl position snapshot response
          ResponsePnLPositionSnapshot resp4 = ResponsePnLPositionSnapshot.parseFrom(data);

          if (resp4.getUserMsgCount() == 0) break;
          // The user message is the account id sent with the template 402 request.
          CompletableFuture pnlFuture = (CompletableFuture) pnlFutures.get(resp4.getUserMsg(0));
          if (pnlFuture != null && !pnlFuture.isDone()) pnlFuture.complete(null);
          break;
        case 450: // instrument pnl update
          InstrumentPnLPositionUpdate update = InstrumentPnLPositionUpdate.parseFrom(data);

          // A flat update with no closed quantity is dropped, and return leaves processMessage at
          // once.
          if (update.hasNetQuantity() && update.getNetQuantity() == 0 && update.hasClosedPositionQuantity() && update.getClosedPositionQuantity() == 0) return;
          if (!update.hasAvgOpenFillPrice() && update.hasOpenPositionQuantity() && update.getOpenPositionQuantity() != 0) {
            // an open position without an average fill price is logged and skipped
            Util.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE inconsistent update (ignoring) ");
            Util.log.warning(update.toString());
            return;
          }

          if (update.getIsSnapshot()) {
            List positions = toPositions(update);
            instrumentPnlPositions.addAll(positions);
          } else {
            long ts = toTimestamp(update.getSsboe(), update.getUsecs());

            // skip updates older than the last one processed
            if (ts < lastLoginTime){
              Util.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE possible out of order (ignoring) ");
              Util.log.warning(" --> Last: " + lastInstrumentPnlUpdate);
              Util.log.warning(" --> Current: " + update.toString());
              return;
            }

            // The accepted update's time becomes the threshold for the next one; onInit resets it
            // to 0.
            lastInstrumentPnlUpdate = update;
            lastLoginTime = ts;

            List positions = toPositions(update);
            sendMessages(new Action[]{new PositionUpdateAction(positions, false)});
          }
          break;
        case 451: // account pnl update
          AccountPnLPositionUpdate aUpdate = AccountPnLPositionUpdate.parseFrom(data);
          // Snapshot balances are held for onDisconnect to send together, while live ones are sent
          // at once.
          if (aUpdate.getIsSnapshot()) {
            BalanceInfo accountState = toAccountUpdate(aUpdate);
            accountPnlPositions.add(accountState);
          } else {
            sendMessages(new Action[]{new BalancesAction(Util.list(new BalanceInfo[]{toAccountUpdate(aUpdate)}), false)});
          }
          break;

          // Exit Position
        case 3505: // exit position
          ResponseExitPositionOuterClass$ResponseExitPosition exitResp = ResponseExitPositionOuterClass$ResponseExitPosition.parseFrom(data);
          // The first user message is the position tag registered by closePosition.
          CompletableFuture completer = (CompletableFuture)exitFutures.get(Util.first(exitResp.getUserMsgList()));

          if (completer == null) {
            Util.log.warning("RWSDelegate::processMsg() completer not found for exit position: " + exitResp);
            break;
          }
          if (exitResp.getRpCodeCount() > 0 && !Util.compare(exitResp.getRpCode(0), "0")) {
            String rpcodes = "";
            for (int i = 0; i < exitResp.getRpCodeCount(); i++) rpcodes += " " + exitResp.getRpCode(i);
            rpcodes = Util.trim(rpcodes);
            // A failure ticket carries the rp codes joined by spaces; a success ticket stays at
            // its defaults.
            completer.complete(new OrderTicket("", rpcodes, 0.0));
          } else {
            OrderTicket ticket = new OrderTicket();
            completer.complete(ticket);
          }
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  BalanceInfo toAccountUpdate(AccountPnLPositionUpdate message) {
    AccountInfo acct = findAccount(message.getAccountId());
    return (new BalanceInfo(message.getAccountId(), acct == null ? "USD" : acct.getBaseCurrency()))
        .setMinAccountBalance(toDouble2(message.getMinAccountBalance()))
        .setAccountBalance(toDouble2(message.getAccountBalance()))
        .setBalance(toDouble2(message.getAccountBalance()))
        .setCashOnHand(toDouble2(message.getCashOnHand()))
        .setMarginBalance(toDouble2(message.getMarginBalance()))
        .setMinMarginBalance(toDouble2(message.getMinMarginBalance()))
        .setDayOpenPnl(toDouble2(message.getDayOpenPnl()))
        .setAvailableBuyingPower(toDouble2(message.getAvailableBuyingPower()))
        .setReservedBuyingPower(toDouble2(message.getReservedBuyingPower()))
        .setUsedBuyingPower(toDouble2(message.getUsedBuyingPower()));
  }

  /**
   * Turns an instrument PnL update into one open position with id 'symbol.exchange.account'. When
   * the closed quantity is not 0 it adds a second, closed entry whose id ends in ':CLOSED'. The
   * exchange follows the delayed-suffix rules, and an update with neither symbol nor exchange
   * gives an empty list.
   */
  List<PositionInfo> toPositions(InstrumentPnLPositionUpdate message) {
    if (!message.hasExchange() && !message.hasSymbol()) {
      Util.log.warning("toPositionInfo() missing symbol/exchange: ");
      Util.log.warning(message.toString());
      return Collections.emptyList();
    }
    String exchange = withDelayedSuffix(message.getExchange());
    String instKey = toInstrumentKey(message.getSymbol(), exchange);
    long ts = toTimestamp(message.getSsboe(), message.getUsecs());
    List<PositionInfo> positions = new ArrayList<>();
    java.util.List<PositionInfo> positions1 = Util.list(new PositionInfo[] {
        new PositionInfo("%s.%s.%s".formatted(message.getSymbol(), exchange, message.getAccountId()),
            message.getAccountId(), instKey, message.hasNetQuantity() ? message.getNetQuantity() : 0.0F, message.hasAvgOpenFillPrice() ? (float) message.getAvgOpenFillPrice() : 0.0F, ts) });

    if (message.getClosedPositionQuantity() != 0) {
      PositionInfo update = new PositionInfo("%s.%s.%s:CLOSED".formatted(message.getSymbol(), exchange, message.getAccountId()), message.getAccountId(), instKey, 0.0F, message.hasAvgOpenFillPrice() ? 0.0F : (float) message.getAvgOpenFillPrice(), ts);
      if (message.hasClosedPositionQuantity()) {
        update.setClosedQuantity((float) message.getClosedPositionQuantity());
      }
      if (message.hasClosedPositionPnl()) {
        update.setRealizedPnl(toDouble2(message.getClosedPositionPnl()));
      }
      update.setOpen(false);
      positions1.add(update);
    }
    return positions1;
  }

  /**
   * For example, 'abc|oca1' gives 'abc'; a tag without '|' is returned whole, and an empty tag
   * gives null.
   */
  String baseTag(String tag) {
    if (Util.isEmpty(tag))
      return null;
    if (tag.indexOf("|") >= 0)
      return tag.substring(0, tag.indexOf("|"));
    return tag;
  }

  /**
   * Builds a TradeOrder from an exchange order notification and fills gaps from the known order
   * with the same basket id: sequence, tag and rejection text. It recovers the OCA id from a
   * 'tag|oca' user tag, or assigns one id shared by all linked baskets. It also sets the bracket
   * types and trailing offset. For a bracket leg, it removes the pending synthetic ':S' or ':T'
   * leg that this order replaces.
   */
  TradeOrder toOrder(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    long seq = parseDateTime4(msg.getConfirmedDate(), msg.getConfirmedTime()); // use confirmedDate confirmedTime
    // The sequence falls back to the exchange receipt time, then the modified date and time, then
    // the message time, taking the first that is not 0.
    if (seq == 0)
      seq = toTimestamp(msg.getExchReceiptSsboe(), msg.getExchReceiptNsecs() / 1000);
    if (seq == 0)
      seq = parseDateTime4(msg.getModifiedDate(), msg.getModifiedTime());
    if (seq == 0)
      seq = toTimestamp(msg.getSsboe(), msg.getUsecs());

    long fillSeq = parseDateTime4(msg.getFillDate(), msg.getFillTime()); // a fill time more than an hour ahead is moved back one day
    // For example, a fill parsed as 23:30 while the clock reads 10:00 on the same date is more
    // than an hour ahead, so it is taken as the previous day.
    if (fillSeq > System.currentTimeMillis() + 60 * 60 * 1000)
      fillSeq -= 24 * 60 * 60 * 1000;
    boolean rejected = isRejected(msg);

    OrderType type = convertOrderType3(msg.getPriceType());
    if (msg.getTrailByTicks() != 0)
      type = OrderType.TRAIL;
    OrderStatus status = convertOrderStatus4(msg);

    String basketId = msg.getBasketId();
    TradeOrder origOrder = findOrder(basketId);
    if (origOrder != null && seq == 0)
      seq = origOrder.getSequence();

    String userTag = msg.getUserTag();
    if (Util.isEmpty(userTag) && origOrder != null)
      userTag = origOrder.getTag();

    String oca = "";
    if (userTag != null && userTag.indexOf("|") >= 0) {
      oca = userTag.substring(userTag.indexOf("|") + 1);
      userTag = userTag.substring(0, userTag.indexOf("|"));
    }

    // Give all linked baskets of a bracket the same OCA id
    if (Util.isEmpty(oca) && !Util.isEmpty(msg.getLinkedBasketIds())) {
      String tmp = (String) ocaIdsByBasket.get(basketId);
      if (tmp != null) {
        oca = tmp;
      } else {
        // For example, linked ids 'A,B' with no cached id create one new OCA id stored for both A
        // and B; a single id creates none.
        String arr[] = msg.getLinkedBasketIds().split(",");
        if (arr.length > 1) {
          oca = OrderDirectory.genOCOID();
          for (String id : arr) {
            ocaIdsByBasket.put(id, oca);
          }
        }
      }
    }

    String remarks = msg.getReportText();
    if (Util.isEmpty(remarks))
      remarks = msg.getText();
    if (Util.isEmpty(remarks))
      remarks = msg.getRemarks();
    // A rejection without text borrows the route id set by the template 351 handler; orders that
    // are not rejected get no remarks.
    if (rejected && Util.isEmpty(remarks)) {
      if (origOrder != null)
        remarks = origOrder.getRouteId();
    }

    if (Util.isEmpty(remarks) || !rejected)
      remarks = null;

    int qty = Math.abs(msg.getQuantity());
    // For example, quantity 0 and modified size 0 with 3 unfilled and 2 filled give a quantity of
    // 5.
    if (qty == 0) {
      qty = Math.abs(msg.getModifiedSize());
      if (qty == 0) {
        qty = Math.abs(msg.getTotalUnfilledSize() + msg.getTotalFillSize());
      }
    }

    // A limit type with a trigger price is an if-touched order: LIT when a price is present and
    // MIT when it is not.
    if (type == OrderType.LMT && msg.hasTriggerPrice())
      type = msg.hasPrice() ? OrderType.LIT : OrderType.MIT;

    String parentId = null;
    // The parent id is set only when bracket type, getOriginalBasketId and linked basket ids are
    // all present.
    if (msg.hasBracketType() && msg.hasOriginalBasketId() && msg.hasLinkedBasketIds())
      parentId = msg.getOriginalBasketId();

    TradeOrder order = new TradeOrder(msg.getAccountId(), basketId, toInstrumentKey(msg.getSymbol(), msg.getExchange()), type, msg.getTransactionType() == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$TransactionType.BUY ? OrderAction.BUY : OrderAction.SELL, qty)
        .setParentId(parentId)
        .setTag(userTag)
        .setOcaId(oca)
        .setExchangeOrderId(msg.getExchangeOrderId())
        .setSequence(seq)
        .setTif(convertTIF2(msg.getDuration()))
        .setStatus(status)
        .setLimitPrice(type.isLimit() ? (float) msg.getPrice() : 0)
        .setStopPrice((float) msg.getTriggerPrice())
        .setFilledQuantity((float) msg.getTotalFillSize())
        .setAvgFillPrice((float) msg.getAvgFillPrice())
        .setFillTime(fillSeq)
        .setTradeRoute(msg.getTradeRoute())
        .setRejected(rejected)
        .setRemarks(remarks)
        .setFillId(msg.getFillId());
    switch (msg.getBracketType()) {
    case STOP_ONLY, STOP_ONLY_STATIC -> order.setStopType(OrderType.STP);
    case TARGET_ONLY, TARGET_ONLY_STATIC -> order.setTargetType(OrderType.LMT);
    case TARGET_AND_STOP, TARGET_AND_STOP_STATIC -> order.setStopType(OrderType.STP).setTargetType(OrderType.LMT);
    default -> {
    }
    }
    if (msg.getTrailByTicks() != 0) {
      InstrumentInfo i = getInstrument(toInstrumentKey(msg.getSymbol(), msg.getExchange()));
      // For example, 8 trail ticks with a 0.25 tick give an offset of 2.0, rounded by the
      // instrument.
      if (i != null)
        order.setTrailOffset(i.round((float) (msg.getTrailByTicks() * i.getMinTick())));
      order.setStopType(OrderType.TRAIL);
    }
    if (!Util.isEmpty(parentId)) {
      // Stop and trailing types map to the ':S' leg, and all other types to ':T'.
      String key = parentId + (type.isStopOrTrail() ? ":S" : ":T");
      if (orderCallbacks.remove(key) != null) { // this order replaces a pending bracket leg
        order.setBracketKey(key);
      }
    }
    return order;
  }

  /**
   * Gives an execution record only for an order that has an exchange order id and a fill;
   * otherwise it returns null.
   */
  ExecutionInfo toPosition(TradeOrder order) {
    if (!Util.isEmpty(order.getExchangeOrderId()) && order.getFilledQuantity() != 0) {
      return ExecutionInfo.fromExecution(order);
    }
    return null;
  }

  /**
   * Applies the queued bracket updates of a basket once its order is in orderCallbacks, removing
   * the queue. Each update's target and stop quantities, less their released parts, rebuild or
   * cancel the ':T' and ':S' legs. Whether the stop trails comes from the existing stop leg, or
   * else from the parent's stop order found by tag in ordersByTag or OrderDirectory.
   */
  void processBracketUpdates(String basketId, String tag, boolean sendUpdates) {
    if (!orderCallbacks.containsKey(basketId))
      return;
    List data = (List) bracketUpdatesByBasket.remove(basketId);
    if (data == null)
      return;
    for (BracketUpdatesOuterClass$BracketUpdates u : (List<BracketUpdatesOuterClass$BracketUpdates>) data) {
      // Process the target update
      if (u.getTargetTicks() != 0)
        processTargetBracket2(u.getBasketId(), tag, u.getTargetQuantity() - u.getTargetQuantityReleased(), u.getTargetTicks(), sendUpdates);
      if (u.getStopTicks() != 0) {
        TradeOrder stopOrder = orderCallbacks.get(u.getBasketId() + ":S");
        if (stopOrder == null) {
          TradeOrder parent = (TradeOrder) ordersByTag.get(tag);
          if (!Util.isEmpty(tag) && parent == null) {
            MWOrder mwOrder = OrderDirectory.findByTag(tag);
            if (mwOrder != null)
              parent = new TradeOrder(mwOrder);
          }
          if (parent != null)
            stopOrder = parent.getStopOrder();
        }

        boolean isTrail = false;
        if (stopOrder != null)
          isTrail = stopOrder.isTrailType();
        processStopBracket2(u.getBasketId(), tag, u.getStopQuantity() - u.getStopQuantityReleased(), u.getStopTicks(), isTrail, sendUpdates);
      }
    }
  }

  /**
   * Creates or replaces the synthetic target leg stored under the parent id plus ':T'; the parent
   * is found by basket id, then by tag. A quantity of 0 or less cancels an existing leg, announced
   * only when sendUpdate is set, and returns null without removing the leg. Otherwise the leg
   * takes the opposite side, is MIT when the parent's adjusted type is MIT and LMT otherwise, and
   * stores an offset of ticks times tick size.
   */
  TradeOrder processTargetBracket2(String basketId, String tag, int qty, int requestedTicks, boolean sendUpdate) {
    TradeOrder parent = orderCallbacks.get(basketId);
    if (parent == null)
      parent = (TradeOrder) ordersByTag.get(tag);
    if (parent == null) {
      Util.log.warning("RWSDelegate::processTargetBracket() parent order not found: " + basketId);
      return null;
    }
    InstrumentInfo ii = getInstrument(parent.getInstrumentKey());
    if (ii == null) {
      Util.log.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String targetId = parent.getOrderId() + ":T";
    TradeOrder target = orderCallbacks.get(targetId);
    if (qty <= 0) { // Cancel the target order
      if (target != null) {
        if (sendUpdate) {
          target.setStatus(OrderStatus.CANCELED);
          sendMessages(new OrdersAction(target));
        }
      }
      return null;
    }

    // For example, 8 ticks with a 0.25 tick give an offset of 2.0.
    double price = requestedTicks * ii.getMinTick();
    target = new TradeOrder(parent.getAccountId(), targetId, parent.getInstrumentKey(), parent.getAdjustedType() == OrderType.MIT ? OrderType.MIT : OrderType.LMT, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, qty)
        .setSequence(parent.getSequence())
        .setParentId(basketId)
        .setTif(parent.getTif())
        .setStatus(OrderStatus.PRE_SUBMITTED)
        .setOffset((float) price);
    orderCallbacks.put(targetId, target);
    if (sendUpdate) {
      sendMessages(new OrdersAction(target));
    }
    return target;
  }

  /**
   * Works like processTargetBracket2 for the stop leg under ':S'. An existing leg is taken from
   * orderCallbacks or from the parent's stop order, and a quantity of 0 or less cancels it.
   * Otherwise an STP or TRAIL leg on the opposite side is stored, and a trailing leg also gets the
   * offset as its trail offset.
   */
  TradeOrder processStopBracket2(String basketId, String tag, int qty, int ticks, boolean isTrailing, boolean sendUpdate) {
    TradeOrder parent = orderCallbacks.get(basketId);
    if (parent == null)
      parent = (TradeOrder) ordersByTag.get(tag);
    if (parent == null) {
      Util.log.warning("RWSDelegate::processStopBracket() parent order not found: " + basketId);
      return null;
    }
    InstrumentInfo ii = getInstrument(parent.getInstrumentKey());
    if (ii == null) {
      Util.log.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String stopId = parent.getOrderId() + ":S";
    TradeOrder stopOrder = orderCallbacks.get(stopId);
    if (stopOrder == null)
      stopOrder = parent.getStopOrder();

    if (qty <= 0) { // Cancel the stop order
      if (stopOrder != null) {
        if (sendUpdate) {
          stopOrder.setStatus(OrderStatus.CANCELED);
          sendMessages(new OrdersAction(stopOrder));
        }
      }
      return null;
    }

    float triggerPrice = (float) (ticks * ii.getMinTick());
    stopOrder = new TradeOrder(parent.getAccountId(), stopId, parent.getInstrumentKey(), isTrailing ? OrderType.TRAIL : OrderType.STP, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, qty)
        .setSequence(parent.getSequence())
        .setParentId(basketId)
        .setTif(parent.getTif())
        .setStatus(OrderStatus.PRE_SUBMITTED)
        .setOffset(triggerPrice);
    if (isTrailing)
      stopOrder.setTrailOffset(triggerPrice);

    orderCallbacks.put(stopId, stopOrder);
    if (sendUpdate) {
      sendMessages(new OrdersAction(stopOrder));
    }
    return stopOrder;
  }

  /**
   * Returns the first non-empty of report text, text and remarks.
   */
  String reportTextOf(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    // Get the report text
    String remarks = msg.getReportText();

    if (Util.isEmpty(remarks))
      remarks = msg.getText();
    if (Util.isEmpty(remarks))
      remarks = msg.getRemarks();

    return remarks;
  }

  /**
   * Applies one exchange order notification. A snapshot order is stored in orderCallbacks, added
   * to its account's collector, recorded as an execution when filled, and has its queued bracket
   * updates applied silently. A live notification of type 7 or 8 marks the order rejected, records
   * MODIFY_FAILED with its text and releases the waiting call. Any other live notification updates
   * orderCallbacks, cancels the ':T' and ':S' legs of a canceled order and reports fills, then
   * either releases the waiting call or sends the order as an update.
   */
  void onExchangeOrder2(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    TradeOrder order = toOrder(msg);
    if (msg.getIsSnapshot()) {
      order.setSnapshot(true);
      if (order.isMarked())
        return;

      if (msg.getTotalFillSize() != 0)
        executions.add(toPosition(order));
      orderCallbacks.put(order.getOrderId(), order);
      ResultCollector res = instruments.get(order.getAccountId());
      if (res != null)
        addOrReplace(res.getItems(), order);

      processBracketUpdates(order.getOrderId(), order.getTag(), false);
    } else {
      // Notify types numbered 7 and 8 take the failure branch below.
      if (msg.getNotifyType().getNumber() != 7 && msg.getNotifyType().getNumber() != 8) {
        if (historyCallbacks.containsKey(order.getOrderId())) {
          Util.log.warning("RWSDelegate::_sendOrderUpdate() Ignoring order update for rejected order: " + order.getOrderId());
          return;
        }

        orderCallbacks.put(order.getOrderId(), order);
        // Check if we have an order awaiting action
        CompletableFuture<TradeOrder> future = removeOrderFuture(order);

        // Handle case where order is canceled
        if (order.isCanceled()) {
          // we have to cancel any outstanding target and stop orders
          TradeOrder target = orderCallbacks.remove(order.getOrderId() + ":T");
          if (target != null) {
            target.setStatus(OrderStatus.CANCELED);
            sendMessages(new OrdersAction(target));
          }
          TradeOrder stop = orderCallbacks.remove(order.getOrderId() + ":S");
          if (stop != null) {
            stop.setStatus(OrderStatus.CANCELED);
            sendMessages(new OrdersAction(stop));
          }
        }
        if (order.getFilledQuantity() != 0) {
          sendMessages(new ExecutionAction(toPosition(order)));
        }

        // A waiting call receives the order and no update is sent; bracket updates are then
        // applied silently unless the order was canceled.
        if (future != null && !future.isDone()) {
          if (!order.isCanceled())
            processBracketUpdates(order.getOrderId(), order.getTag(), false);
          future.complete(order);
        } else {
          sendMessages(new OrdersAction(order));
          // With no waiting call, the order and its rebuilt bracket legs are sent as updates.
          processBracketUpdates(order.getOrderId(), order.getTag(), true);
        }
      } else {
        Util.log.warning("RWSDelegate::onExchangeOrder() notifying modify failed");
        String remarks = reportTextOf(msg);
        order.setRejected(true);
        order.setRemarks(remarks);
        // Check if we have an order awaiting action
        CompletableFuture<TradeOrder> future = removeOrderFuture(order);
        if (future != null && !future.isDone()) {
          bracketResults.put(order.getTag(), new StringPair("MODIFY_FAILED", remarks));
          future.complete(order);
        }
      }
    }
  }

  /**
   * Removes every entry with the same order id and then appends, so the order moves to the end of
   * the list.
   */
  void addOrReplace(List<TradeOrder> list, TradeOrder order) {
    for (TradeOrder tmp : new ArrayList<>(list)) {
      if (Util.compare(tmp.getOrderId(), order.getOrderId()))
        list.remove(tmp);
    }
    list.add(order);
  }

  /**
   * Linear search by account id; returns null when the account is unknown.
   */
  AccountInfo findAccount(String accountId) {
    for (AccountInfo acct : accounts) {
      if (Util.compare(acct.getAccountId(), accountId))
        return acct;
    }
    return null;
  }

  TradeOrder findOrder(String basketId) {
    return orderCallbacks.get(basketId);
  }

  /**
   * Builds a depth update from an order book message; a snapshot image clears the book before
   * applying. Bids are added from the last index down to the first and asks from first to last,
   * each side only when its presence bit (1 for bids, 2 for asks) is set.
   */
  void handleOrderBook(OrderBookOuterClass$OrderBook ob) {
    DepthBookUpdate ds=new DepthBookUpdate(toInstrumentKey(ob.getSymbol(), ob.getExchange()));
    ds.setClearOnUpdate(ob.getUpdateType()==OrderBookOuterClass$OrderBook$UpdateType.SNAPSHOT_IMAGE);
    if ((ob.getPresenceBits()&1)!=0) { // Bids
      for(int i=ob.getBidPriceCount()-1; i>=0; i--)
        ds.addBid((float)ob.getBidPrice(i), ob.getBidSize(i), ob.getBidOrders(i));
    }
    if ((ob.getPresenceBits()&2)!=0) { // Asks
      for(int i=0; i<ob.getAskPriceCount(); i++)
        ds.addAsk((float)ob.getAskPrice(i), ob.getAskSize(i), ob.getAskOrders(i));
    }
    subscribeQuotes(ds);
  }

  /**
   * Turns one depth-by-order snapshot reply into a single price level with its orders. When the
   * reply has no symbol, the instrument comes from the 'symbol|exchange' user message set by
   * onListsUpdated.
   */
  void handleDepthSnapshot(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot inMsg) {
    String instr=toInstrumentKey(inMsg.getSymbol(), inMsg.getExchange());
    if (Util.isEmpty(inMsg.getSymbol()))
      instr=resolveSymbol(inMsg.getUserMsgList(), instr);
    LevelBatch lb=new LevelBatch(instr, (float)inMsg.getDepthPrice(), inMsg.getDepthSide()==ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.SELL);
    for(int i=0; i<inMsg.getDepthSizeCount(); i++)
      lb.getLevel().addOrder(Util.toLong(inMsg.getExchangeOrderId(i)), inMsg.getDepthOrderPriority(i), inMsg.getDepthSize(i));
      subscribeQuotes(lb);
  }

  void handleDepthByOrder(DepthByOrderOuterClass$DepthByOrder inMsg) {
    DepthUpdateBatch dub=new DepthUpdateBatch(toInstrumentKey(inMsg.getSymbol(), inMsg.getExchange()));
    // A DELETE entry carries only the exchange order id; every other entry carries side, price,
    // size, priority and id.
    for(int i=0; i<inMsg.getUpdateTypeCount(); i++) {
      if (inMsg.getUpdateType(i)==DepthByOrderOuterClass$DepthByOrder$UpdateType.DELETE)
        dub.addUpdate(new DepthUpdateEntry(Util.toLong(inMsg.getExchangeOrderId(i))));
      else
        dub.addUpdate(new DepthUpdateEntry(inMsg.getTransactionType(i)==DepthByOrderOuterClass$DepthByOrder$TransactionType.SELL, (float)inMsg.getDepthPrice(i), inMsg.getDepthSize(i), inMsg.getDepthOrderPriority(i), 
            Util.toLong(inMsg.getExchangeOrderId(i))));
    }
    subscribeQuotes(dub);
  }

  // User messages may carry the instrument as "symbol|exchange"
  String resolveSymbol(List<String> msgs, String instr) {
    // For example, 'SYM|EXCH' gives toInstrumentKey('SYM', 'EXCH'); no message, or a message
    // without '|', keeps instr.
    if (Util.isEmpty(msgs)) return instr;
    String msg=Util.first(msgs);
    if (!msg.contains("|")) return instr;
    List<String> tokens=Util.tokenize(msg, '|');
    return toInstrumentKey(tokens.get(0), tokens.get(1));
  }	

  /**
   * Any price type without a case is logged and read as MKT.
   */
  OrderType convertOrderType3(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType type) {
    switch(type) {
    case LIMIT: return OrderType.LMT;
    case MARKET: return OrderType.MKT;
    case STOP_LIMIT: return OrderType.STPLMT;
    case STOP_MARKET: return OrderType.STP;
    default:
      Util.log.warning("RWSDelegate::convertOrderType() unmapped type: $type");
      return OrderType.MKT;
    }
  }

  /**
   * Any duration without a case is logged and read as DAY.
   */
  TIF convertTIF2(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration dur) {
    switch(dur) {
    case DAY: return TIF.DAY;
    case GTC: return TIF.GTC;
    case IOC: return TIF.IOC;
    case FOK: return TIF.FOK;
    default:
      Util.log.warning("RWSDelegate::convertTIF() unmapped type: $type");
      return TIF.DAY;
    }
  }

  /**
   * True for a REJECT notify type, or for an empty status with report type 'failure' or 'reject'.
   * A 'complete' status passes the outer test only with an empty report type, which the inner test
   * then rejects.
   */
  boolean isRejected(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    if (msg.getNotifyType()==ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.REJECT)
      return true;
    String statusStr = msg.getStatus().toLowerCase();
    String reportType = msg.getReportType().toLowerCase();
    // Try to handle the many different versions of rejection reports
    if (Util.isEmpty(statusStr) || (Util.compare(statusStr, "complete") && Util.isEmpty(reportType))) {
      if (Util.in(reportType, "failure", "reject"))
        return true;
    }
    return false;
  }

  /**
   * The notify type decides first: modify and not-cancelled give SUBMITTED, cancel gives CANCELED,
   * and fill gives FILLED or PARTIALLY_FILLED depending on the unfilled size. Status prefixes then
   * mark pending cancel, replace or new. An empty status, or 'complete' without a report type,
   * takes the known order's status when there is one. The rest go through the switch, where
   * unknown statuses give SUBMITTED.
   */
  OrderStatus convertOrderStatus4(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType nt = msg.getNotifyType();
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.MODIFY)
      return OrderStatus.SUBMITTED;
    else if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.CANCEL)
      return OrderStatus.CANCELED;
    else if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.FILL)
      return msg.getTotalUnfilledSize() != 0 ? OrderStatus.PARTIALLY_FILLED : OrderStatus.FILLED;
    else if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.NOT_CANCELLED)
      return OrderStatus.SUBMITTED;

    String statusStr = msg.getStatus().toLowerCase();
    String reportType = msg.getReportType().toLowerCase();
    String basketId = msg.getBasketId();

    if (statusStr.startsWith("cancel received") || statusStr.startsWith("cancel pending") || statusStr.startsWith("cancel sent"))
      return OrderStatus.PENDING_CANCEL;
    else if (statusStr.startsWith("modify "))
      return OrderStatus.PENDING_REPLACE;
    else if (statusStr.startsWith("order received") || statusStr.startsWith("order sent") || statusStr.startsWith("order pending"))
      return OrderStatus.PENDING_NEW;
    else if (statusStr.startsWith("order sent"))
      return OrderStatus.PENDING_NEW;
    // Many rejects carry no status or report type, so fall back to the status of the known order
    if (Util.isEmpty(statusStr) || (Util.compareIgnoreCase(statusStr, "complete") && Util.isEmpty(reportType))) {
      TradeOrder order=findOrder(basketId);
      if (order!=null)
        return order.getStatus();
    }

    switch(statusStr) {
    case "open":
    case "trigger pending":
    case "modified":
      return OrderStatus.SUBMITTED;
    case "open pending":
      return OrderStatus.PENDING_NEW;
    // For example, 'complete' with report type 'fill' gives FILLED. With no report type and an
    // unknown basket, 2 filled gives FILLED and 0 filled gives CANCELED.
    case "complete":
      if (Util.compare(reportType, "fill"))
        return OrderStatus.FILLED;
      else if (Util.compare(reportType, "cancel"))
        return OrderStatus.CANCELED;
      // Otherwise check the fill size to guess the fill
      else if (msg.getTotalFillSize()!=0)
        return OrderStatus.FILLED;
      else
        return OrderStatus.CANCELED;
    default:
      if (statusStr.isEmpty())
        return OrderStatus.SUBMITTED;
      Util.log.warning("RWSDelegate::convertOrderStatus() unmapped status: "+statusStr);
      return OrderStatus.SUBMITTED;
    }
  }

  /**
   * Null or empty text gives 0; anything else goes to Util.toInt.
   */
  int toInt(String val) {
    if (Util.isEmpty(val)) return 0;
    return Util.toInt(val);
  }

  /**
   * For example, '$1,234.50' becomes '1234.50' and then 1234.5. Empty text gives 0, and a value
   * whose conversion throws is logged and gives 0.
   */
  double toDouble2(String val) {
    if (Util.isEmpty(val)) return 0;
    try {
      val = val.replace("$", "");
      val = val.replaceAll(",", "");
      return Util.toDouble(val);
    } catch (Exception e) {
      Util.log.warning("RWSDelegate::toDouble() bad value: "+val);
    }
    return 0;
  }

  /**
   * Converts seconds plus microseconds to ms; 10 seconds and 500000 microseconds give 10500.
   */
  long toTimestamp(long time, long milli) {
    return time*1000+milli/1000;
  }

  /**
   * Joins date and time and parses them in UTC as 'yyyy/MM/dd HH:mm:ss'. An 8-character date gets
   * slashes after its 4th and 6th characters, and a 6-character time gets colons, e.g. '093015'
   * becomes '09:30:15'. A missing time means midnight, and a missing date or a parse exception
   * gives 0.
   */
  long parseDateTime4(String date, String timeStr) {
    if (Util.isEmpty(date))
      return 0;
    if (Util.isEmpty(timeStr))
      timeStr = "00:00:00";
    try {
      date = date.trim();
      timeStr = timeStr.trim();
      if (date.length() == 8)
        date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
      if (timeStr.length() == 6)
        timeStr = timeStr.substring(0, 2) + ":" + timeStr.substring(2, 4) + ":" + timeStr.substring(4, 6);
      return parseTime(date + " " + timeStr, dateFormat2);
    } catch (Exception e) {
      Util.log.warning("RWSDelegate:parseDateTime() bad date: " + e.getMessage());
    }
    return 0;
  }

  /**
   * Builds keys in the form 'symbol.exchange.serviceName'. The symbol passes through
   * SymbolUtil.stripYearDigit and is kept unchanged if that throws; the exchange loses its
   * contract suffix.
   */
  String toInstrumentKey(String symbol, String exchange) {
    try {
      symbol = SymbolUtil.stripYearDigit(symbol);
    } catch (Exception e) {
      // keep the symbol as given
    }
    return symbol + "." + stripContractSuffix(exchange) + "." + getServiceType().getName();
  }

  /**
   * Applies only when the map-delayed setting is on: the name is cut at its first '-' and, in a
   * delayed session, gets '-Delayed' appended, so 'EXCH-X' becomes 'EXCH-Delayed'. With the
   * setting off the name is returned as given.
   */
  String withDelayedSuffix(String symbol) {
    if (AppConfig.isRithmicMapDelayed()) {
      symbol=stripContractSuffix(symbol);
      if (delayed)
        symbol=symbol+"-Delayed";
    }
    return symbol;
  }

  /**
   * When the map-delayed setting is on, drops everything from the first '-' found after position
   * 0: 'EXCH-Delayed' gives 'EXCH', while '-X' stays as it is.
   */
  String stripContractSuffix(String instrument) {
    if (AppConfig.isRithmicMapDelayed()) {
      int i=instrument.indexOf('-');
      if (i>0)
        instrument=instrument.substring(0, i);
    }
    return instrument;
  }
}
