/*
 * Keeps a session with a remote trading protocol server over four OkHttp websockets: order,
 * ticker, history and PnL plants, each logged in separately. Requests go out as length-prefixed
 * protobuf messages, and every reply is dispatched by template id in processMessage. Blocking
 * methods park a CompletableFuture or FutureGroup in a map under a user message or tag, send the
 * request, and wait with a timeout; processMessage completes that waiter when the matching reply
 * arrives. connect closes old sockets, calls onStart to cancel waiters, clear cached state and
 * bump connectionEpoch, then logs in each plant and starts a self-rescheduling heartbeat that
 * resets the connection after two missed answers. Loaders capture the epoch first and drop their
 * results if a reset happened while they waited.
 */
package com.melsanex.platform.service.rithmic;

import com.google.protobuf.GeneratedMessageLite;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;
import com.melsanex.platform.service.rithmic.rti.RequestHeartbeatOuterClass.RequestHeartbeat;
import com.melsanex.platform.service.rithmic.rti.RequestListExchangePermissionsOuterClass.RequestListExchangePermissions;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin;
import com.melsanex.platform.service.rithmic.rti.RequestRithmicSystemInfoOuterClass.RequestRithmicSystemInfo;
import com.melsanex.platform.service.rithmic.rti.ResponseListExchangePermissionsOuterClass.ResponseListExchangePermissions;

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
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.service.rithmic.rti.RequestAccountListOuterClass.RequestAccountList;
import com.melsanex.platform.service.rithmic.rti.RequestAccountRmsInfoOuterClass.RequestAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderSnapshotOuterClass.RequestDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderUpdatesOuterClass.RequestDepthByOrderUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestLogoutOuterClass.RequestLogout;
import com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionUpdates.RequestPnLPositionUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestTradeRoutesOuterClass.RequestTradeRoutes;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountListOuterClass.ResponseAccountList;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountRmsInfoOuterClass.ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.ResponseLoginOuterClass.ResponseLogin;
import action.AccountsAction;
import action.BalancesAction;
import app.action.BaseAction;
import app.action.PositionUpdatesAction;
import app.action.StatusCodeAction;
import model.Account2;
import model.Instrument2;
import java.util.concurrent.CancellationException;
import action.ExecutionsAction;
import app.action.OrdersUpdateAction;
import com.melsanex.platform.common.Enums;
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
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import model.Order2;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.MarketDataRequest2;
import com.melsanex.platform.service.rithmic.rti.RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.rti.RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarSubType;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$BarType;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$Direction;
import com.melsanex.platform.service.rithmic.rti.RequestTickBarReplayOuterClass$RequestTickBarReplay$TimeOrder;
import com.melsanex.platform.service.rithmic.rti.RequestTimeBarReplayOuterClass$RequestTimeBarReplay;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingOuterClass$ResponseGetInstrumentByUnderlying;
import gfx.tick.BarData;
import gfx.tick.MarketTick;
import com.melsanex.platform.service.ServiceDescriptor;
import com.melsanex.platform.service.rithmic.rti.RequestModifyOrderOuterClass.RequestModifyOrder;
import com.melsanex.platform.service.rithmic.rti.RequestNewOrderOuterClass.RequestNewOrder;
import com.melsanex.platform.service.rithmic.rti.RequestOcoOrder.RequestOCOOrder;
import com.melsanex.platform.service.connection.ConnectionRequest;
import com.melsanex.platform.service.connection.ListRequest;
import java.util.Iterator;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.BracketType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.Condition;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.Duration;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.OrderPlacement;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.PriceField;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.PriceType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.TransactionType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.UserType;
import com.melsanex.platform.service.rithmic.rti.RequestCancelAllOrdersOuterClass.RequestCancelAllOrders;
import com.melsanex.platform.service.rithmic.rti.RequestCancelOrderOuterClass.RequestCancelOrder;
import com.melsanex.platform.service.rithmic.rti.RequestExitPositionOuterClass.RequestExitPosition;
import com.melsanex.platform.service.connection.ClosePositionResult;
import trading.PositionInfo;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.service.connection.PriceQuote;
import com.melsanex.platform.service.rithmic.rti.AccountPnlPositionUpdate.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.BestBidOfferOuterClass.BestBidOffer;
import com.melsanex.platform.service.rithmic.rti.BracketUpdatesOuterClass.BracketUpdates;
import com.melsanex.platform.service.rithmic.rti.DepthByOrderOuterClass.DepthByOrder;
import com.melsanex.platform.service.rithmic.rti.EndOfDayPricesOuterClass.EndOfDayPrices;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.rti.ForcedLogoutOuterClass.ForcedLogout;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.LastTradeOuterClass.LastTrade;
import com.melsanex.platform.service.rithmic.rti.OpenInterestOuterClass.OpenInterest;
import com.melsanex.platform.service.rithmic.rti.OrderBookOuterClass.OrderBook;
import com.melsanex.platform.service.rithmic.rti.RejectOuterClass.Reject;
import com.melsanex.platform.service.rithmic.rti.ResponseBracketOrderOuterClass.ResponseBracketOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseCancelAllOrdersOuterClass.ResponseCancelAllOrders;
import com.melsanex.platform.service.rithmic.rti.ResponseCancelOrderOuterClass.ResponseCancelOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseDepthByOrderSnapshotOuterClass.ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.ResponseExitPositionOuterClass.ResponseExitPosition;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingKeysOuterClass.ResponseGetInstrumentByUnderlyingKeys;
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
import action.OrderUpdateAction;
import marketdata.LastTradeUpdate;
import marketdata.SummaryUpdate;
import marketdata.TradeData;
import trading.AccountBuilder;
import gfx.tick.TickFactory;
import static com.melsanex.common.CommonUtils.LOGGER;
import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.OrderStatus.PRE_SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MIT;
import static com.melsanex.platform.common.Enums.OrderType.STP;
import static com.melsanex.platform.common.Enums.OrderType.TRAIL;
import com.melsanex.platform.service.rithmic.rti.OrderBookOuterClass.OrderBook.UpdateType;
import action.ExecutionAction;
import marketdata.DepthSubscription;
import trading.ExecutionInfo;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType;
import app.belnetra.DepthSnapshot;
import marketdata.DepthUpdate;
import marketdata.MarketEvent;

// Rithmic protocol connection over websockets: one socket each for the order, ticker, history and pnl plants.
public class RithmicDelegate extends ServiceDelegate
{
  /**
   * Endpoints chosen by locationToUrl from a location name; all of them are secure websocket (wss)
   * addresses.
   */
  private static final String brServerUrl = "wss://rprotocol-br.rithmic.com:443";
  private static final String DE_URL = "wss://rprotocol-de.rithmic.com:443";
  private static final String HK_URL = "wss://rprotocol-hk.rithmic.com:443";
  private static final String IN_URL = "wss://rprotocol-in.rithmic.com:443";
  private static final String JP_URL = "wss://rprotocol-jp.rithmic.com:443";
  private static final String KR_URL = "wss://rprotocol-kr.rithmic.com:443";
  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String SG_URL = "wss://rprotocol-sg.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";
  private static final String ZA_URL = "wss://rprotocol-za.rithmic.com:443";
  private static final String COLO75_URL = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String DEVELOPMENT_URL = "wss://rituz00100.rithmic.com:443";
  private static final String BETA_URL = "wss://rprotocol-beta.rithmic.com";
  private static final String IE_URL = "wss://rprotocol-ie.rithmic.com:443";
  
  private static final String API_VERSION = "5.29";
  private static final String APP_NAME = "MelsaNex";
  
  private static final int IDLE_LIMIT_MS = 5 * 60 * 1000; // 5 minutes
  
  /**
   * System-name lists cached per location by listSystemNames. The map is static, so every delegate
   * instance shares it, and once a location has an entry no later call queries the server for it
   * again.
   */
  static final Map<String, List> sessionRegistry = new HashMap<>();
  static String sessionKey = CommonUtils.getSessionKey();
  
  /**
   * Counter behind nextRequestId. The ids it hands out are sent as user messages so that replies
   * can be matched back to the FutureGroup registered under the same id.
   */
  private int requestCounter = 0;
  /**
   * Stamped when PnL position snapshots are requested. onDisconnect reuses results when this is
   * under 5 seconds old, and onResume when it is under 2 seconds old, instead of asking the server
   * again.
   */
  private long lastRequestTime = 0L;
  private long lastExecutionsTime = 0;
  /**
   * Stamped by onPause when it starts a full order reload; a second call within 5 seconds only
   * republishes cached open orders.
   */
  private long lastOrdersTime = 0;
  
  private DateFormat dateFormat, dateFormat2;
  
  /**
   * Every one of these 15 names has its own branch in locationToUrl, so none of them falls through
   * to the New York default.
   */
  public static List listLocations()
  {
    return CommonUtils.toList(new String[]{"Africa", "Chicago", "Colo 75", "Europe", "Frankfurt", "Hong Kong", "Mumbai", "New York", "Sao Paulo",
        "Seoul", "Singapore", "Sydney", "Tokyo", "Development", "Beta"});
  }
  
  /**
   * Fallback list that listSystemNames returns when the live query fails, returns nothing, or
   * times out.
   */
  static final List DEFAULT_SYSTEM_NAMES = CommonUtils.toList(new String[]{"Rithmic 01", "Rithmic 04 Colo", "Rithmic Paper Trading", "TopstepTrader",
      "Apex", "TradeFundrr", "MES Capital", "TheTradingPit", "FundedFuturesNetwork", "PropShopTrader", "4PropTrader", "DayTraders.com", "10XFutures",
      "LucidTrading", "ThriveTrading", "LegendsTrading", "Earn2Trade", "P.T-t", "YPF-t", "Profit.Trade"});
  
  /**
   * Returns the system names for a location. A list already in sessionRegistry is returned at
   * once. Otherwise a temporary socket is opened to that location's endpoint, a system-info
   * request (template 16) is sent, and the call waits up to 5 seconds for SystemNamesCallback to
   * complete the future. An exception while connecting returns the defaults without caching them,
   * and so does a null or empty answer. A non-empty answer is cached for the location.
   */
  public static List listSystemNames(String location)
  {
    List systems = sessionRegistry.get(location);
    if (!CommonUtils.isEmpty(systems)) return systems;
    // Because systems starts as the defaults, a timed-out wait leaves a non-empty list. The
    // defaults are then cached for this location just like a real answer.
    systems = DEFAULT_SYSTEM_NAMES;
    try
    {
      CompletableFuture<List> future = new CompletableFuture<>();
      WebSocket socket = connectWithRetry(locationToUrl(location), new SystemNamesCallback(future));
      sendMessage(socket, RequestRithmicSystemInfo.newBuilder().setTemplateId(16).build());
      long timer = System.currentTimeMillis();
      try
      {
        systems = future.get(5000, TimeUnit.MILLISECONDS);
      }
      catch (Exception e)
      {
        // Waits that ran past 5 seconds are logged as a warning with the elapsed time. Faster
        // failures, such as the future completing exceptionally, print a stack trace instead.
        long elapsed = System.currentTimeMillis() - timer;
        if (elapsed > 5000) CommonUtils.log.warning("RWSDelegate::listSystemNames() elapsed: " + elapsed + " ms");
        else e.printStackTrace();
      }
      // The temporary socket is closed with normal-closure code 1000 before the answer is checked,
      // on every path that reaches this line.
      socket.close(1000, "ok");
      if (CommonUtils.isEmpty(systems))
      {
        CommonUtils.log.warning("RWSDelegate::listSystemNames() invalid response: " + CommonUtils.join(systems, ","));
        return DEFAULT_SYSTEM_NAMES;
      }
      sessionRegistry.put(location, systems);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return DEFAULT_SYSTEM_NAMES;
    }
    return systems;
  }
  
  /**
   * Frames a protobuf message as a 4-byte big-endian length followed by the serialized bytes, and
   * sends it as one binary websocket frame. For example, a 10-byte message goes out as 14 bytes
   * starting 00 00 00 0A. A null socket silently drops the message, and send exceptions are only
   * logged, so a caller waiting on a reply simply runs into its own timeout.
   */
  static void sendMessage(WebSocket socket, GeneratedMessageLite msg)
  {
    if (socket == null) return;
    byte[] data = msg.toByteArray();
    ByteBuffer buffer = ByteBuffer.allocate(data.length + 4).order(ByteOrder.BIG_ENDIAN).putInt(data.length).put(data);
    try
    {
      socket.send(ByteString.of(buffer.array(), 0, data.length + 4));
    }
    catch (Exception e)
    {
      CommonUtils.log.warning("RWSDelegate::sendMsg() error sending message: " + msg.getClass().getName() + " " + e.getMessage());
      e.printStackTrace();
    }
  }
  
  /**
   * Maps a location name to its endpoint by exact comparison. An unknown name logs a warning and
   * falls back to the New York endpoint rather than failing.
   */
  static String locationToUrl(String location)
  {
    if (CommonUtils.areEqual(location, "Africa")) return ZA_URL;
    else if (CommonUtils.areEqual(location, "Chicago")) return DEFAULT_URL;
    else if (CommonUtils.areEqual(location, "New York")) return NYC_URL;
    else if (CommonUtils.areEqual(location, "Colo 75")) return COLO75_URL;
    else if (CommonUtils.areEqual(location, "Europe")) return IE_URL;
    else if (CommonUtils.areEqual(location, "Frankfurt")) return DE_URL;
    else if (CommonUtils.areEqual(location, "Hong Kong")) return HK_URL;
    else if (CommonUtils.areEqual(location, "Mumbai")) return IN_URL;
    else if (CommonUtils.areEqual(location, "Sao Paulo")) return brServerUrl;
    else if (CommonUtils.areEqual(location, "Seoul")) return KR_URL;
    else if (CommonUtils.areEqual(location, "Singapore")) return SG_URL;
    else if (CommonUtils.areEqual(location, "Sydney")) return AU_URL;
    else if (CommonUtils.areEqual(location, "Tokyo")) return JP_URL;
    else if (CommonUtils.areEqual(location, "Development")) return DEVELOPMENT_URL;
    else if (CommonUtils.areEqual(location, "Beta")) return BETA_URL;
    else
    {
      CommonUtils.log.warning("RWSDelegate::location2URI() location not mapped: " + location);
      return NYC_URL;
    }
  }
  
  /**
   * Tries openWebSocket up to three times, sleeping 2 seconds after each exception. A fourth
   * attempt is made outside the try, so its exception reaches the caller. Because OkHttp connects
   * asynchronously and reports handshake failures to the listener, exceptions here come from
   * building the request, such as a malformed URL.
   */
  static WebSocket connectWithRetry(String socketUrl, WebSocketCallback callback)
  {
    for (int i = 0; i < 3; i++)
    {
      try
      {
        return openWebSocket(socketUrl, callback);
      }
      catch (Exception e)
      {
        CommonUtils.log.warning("RWSDelegate::connectWebSocket() error: " + e.getMessage() + " trying again in 2 seconds");
        CommonUtils.sleep(2000);
      }
    }
    return openWebSocket(socketUrl, callback);
  }
  
  /**
   * Builds a fresh OkHttpClient with a 10-second connect timeout for every socket, wraps the
   * callback in a RithmicSocketListener, and starts the asynchronous handshake. The returned
   * WebSocket may not be open yet; OkHttp queues anything sent before the handshake completes.
   */
  static WebSocket openWebSocket(String socketUrl, WebSocketCallback callback)
  {
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    Request request = new Request.Builder().url(socketUrl).build();
    RithmicSocketListener listener = new RithmicSocketListener(callback);
    return client.newWebSocket(request, listener);
  }
  
  /**
   * Local time of the last heartbeat answer per plant. processMessage writes it under the socket
   * index on template 19, and sendHeartbeat reads it under the type number it is given. Both sides
   * must use the same numbering, or misses are never cleared.
   */
  private Map<Integer, Long> heartbeatTimes = Collections.synchronizedMap(new HashMap<Integer, Long>());
  /**
   * The value -1 means no heartbeat round has gone out since onStart, which makes sendHeartbeat
   * skip its checks entirely.
   */
  private long lastHeartbeatSent = -1;
  
  // Counts unanswered heartbeats per plant; after two misses in a row the connection is treated as lost
  private void sendHeartbeat(String name, int type)
  {
    // Nothing can be answered before this connection's first heartbeat round, so there is nothing
    // to check.
    if (lastHeartbeatSent == -1) return;
    // An answer is not yet expected less than 2 seconds after sending, so the check is skipped
    // without counting a miss.
    if (System.currentTimeMillis() - lastHeartbeatSent < 2000) return;
    Long time = heartbeatTimes.get(type);
    // An answer stamped at or after the last send clears this plant's miss count. Example: a send
    // at t=1000 with an answer at t=1040 clears the count; an answer last seen at t=900 counts as
    // a miss.
    if (time != null && time >= lastHeartbeatSent)
    {
      heartbeatMisses.remove(type);
      return;
    }
    // merge starts the count at 1 and adds 1 on each further miss. Only consecutive misses build
    // up, because any answer removes the entry.
    int beatsMissed = heartbeatMisses.merge(type, 1, Integer::sum);
    CommonUtils.log.warning("RWSDelegate::sendHeartBeat() " + name + " heart beat not answered (" + beatsMissed + "): " +
        (time == null ? "never received" : (System.currentTimeMillis() - time) + "ms ago"));
    // A first miss only logs. On the second miss, all counters are cleared so every plant starts
    // over, and the reset runs asynchronously. createConnection logs out of and closes all four
    // sockets, then notifyDisconnected publishes a Disconnected status. The isConnected check
    // skips the reset if the connection was already dropped meanwhile.
    if (beatsMissed < 2) return;
    heartbeatMisses.clear();
    CommonUtils.log.warning("RWSDelegate::sendHeartBeat() " + name + " connection lost");
    LocaleSupport.runAsync(() ->
    {
      if (!isConnected()) return;
      createConnection();
      notifyDisconnected();
    });
  }
  
  /**
   * Known orders keyed by order key (the basket id). Bracket children are stored under the
   * parent's key plus ":T" for the target and ":S" for the stop.
   */
  private Map<String, Order2> orders = Collections.synchronizedMap(new HashMap<>());
  /**
   * Submitted orders keyed by user tag; OCO legs use the form tag|msgId. This lets notifications
   * that carry the tag find the Order2 of the request that sent it.
   */
  private Map ordersByTag = Collections.synchronizedMap(new HashMap());
  /**
   * onExchangeOrder checks this map by order key, and ignores updates for any key found here.
   */
  private Map positionsByAccount = Collections.synchronizedMap(new HashMap());
  /**
   * Stored refusals keyed by user tag, order id or exchange order id. processMessage and
   * onExchangeOrder add entries when a request is refused; takeReject removes and returns them, so
   * each reject is reported once.
   */
  private Map<Object, OrderResponse> modifyFailures = Collections.synchronizedMap(new HashMap<>());
  /**
   * Maps each linked basket id to the OCO id that toOrder generated for its group, so every leg of
   * the group gets the same OCO id.
   */
  private Map depthByInstrument = Collections.synchronizedMap(new HashMap());
  
  /**
   * Bracket updates (template 353) buffered per basket id. They stay here until
   * processBracketUpdates finds the parent order in orders and consumes them.
   */
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap());

  /**
   * Executions published by onTimer. onExchangeOrder adds snapshot orders that carry fills, and
   * onTimer clears the list before each full reload.
   */
  private List executions = Collections.synchronizedList(new ArrayList());
  
  /**
   * Trade routes from the last successful getOpenOrders call. getTradeRoute searches them by
   * exchange when an order has no route of its own.
   */
  private List<ServiceDescriptor> tradeRoutes = Collections.synchronizedList(new ArrayList<ServiceDescriptor>());
  /**
   * Replaced before each plant login in connectWs2. It is completed by a template 11 answer, or
   * with null by onLoginFailed.
   */
  private CompletableFuture<ResponseLogin> loginFuture = new CompletableFuture();
  /**
   * Replaced for every logout in logoutAndClose and completed by the template 13 answer.
   */
  private CompletableFuture logoutFuture = new CompletableFuture();
  /**
   * Completed by onConnect with the loaded accounts. onTimer, onPause and requestPositionSnapshots
   * wait on it before iterating accounts.
   */
  private volatile CompletableFuture accountsFuture = new CompletableFuture();
  /**
   * Completed by onPause after a full order reload; onTimer waits on it before loading executions.
   */
  private CompletableFuture ordersFuture = new CompletableFuture();
  /**
   * Completed when onDisconnect's balance refresh has published. Later calls to onDisconnect and
   * onResume wait on it instead of overlapping the refresh.
   */
  private volatile CompletableFuture positionsFuture = new CompletableFuture();
  /**
   * Completed when onResume's position refresh has published. A second onResume inside the
   * 2-second window waits on it and then reuses the snapshots.
   */
  private volatile CompletableFuture ordersFuture2 = new CompletableFuture();
  /**
   * Serializes refreshPnlSnapshots, so concurrent callers never send overlapping snapshot
   * requests.
   */
  private final Object refreshLock = new Object();
  /**
   * Time the last snapshot refresh finished. A caller that started before this time skips its own
   * refresh.
   */
  private volatile long lastPnlRefresh = 0;

  /**
   * Incremented by onStart on every (re)connect. Long operations capture it first and drop their
   * results if it changed while they waited.
   */
  private volatile int connectionEpoch = 0;

  /**
   * Accounts already subscribed to PnL updates on this connection. When Set.add returns false, the
   * account is not subscribed a second time.
   */
  private final Set<String> subscribedAccounts = ConcurrentHashMap.newKeySet();
  /**
   * Cleared at the start of connect and set from the system name only after every plant has logged
   * in.
   */
  private boolean paperTrading = false;
  /**
   * Completed when onTimer has finished loading executions. Order-sending methods wait on it, for
   * at most 30 seconds, before sending. A future cancelled by onStart counts as done, so those
   * waits return immediately until onTimer replaces it.
   */
  private CompletableFuture closeFuture = new CompletableFuture();
  /**
   * Completed by each order-history summary reply (template 325). onTimer sends one summary
   * request at a time and waits on this future before sending the next.
   */
  private CompletableFuture sessionFuture = new CompletableFuture();
  /**
   * Futures waiting for an order's next notification or refusal. Each future is stored under both
   * the user tag and the order id, so a reply carrying either key can complete it.
   */
  private Map<Object, CompletableFuture<Order2>> orderWaiters = Collections.synchronizedMap(new HashMap<>());
  /**
   * Per-account futures for PnL snapshot requests, completed on template 403 using the account id
   * echoed back in the user message.
   */
  private Map pendingSnapshots = Collections.synchronizedMap(new HashMap());
  /**
   * Collects trade route replies (template 311) for getOpenOrders.
   */
  private FutureGroup tradeRoutesCompleter = new FutureGroup();
  /**
   * Futures for closePosition, keyed by the position tag that the exit reply echoes in its first
   * user message.
   */
  private Map exitPositionFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Symbol search groups keyed by the request id that lookupInstruments sends as user message.
   */
  private Map searchRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Option chain groups (template 103 replies) keyed by the request id from loadOptionChain.
   */
  private Map instrumentRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Groups collecting the exchanges or expirations (template 104 replies) for lookupOptions, keyed
   * by request id.
   */
  private Map underlyingKeysCompleters = Collections.synchronizedMap(new HashMap());
  /**
   * Each of these groups is replaced right before its request is sent, and processMessage adds the
   * replies. A reply without rq-handler codes is the last one of a list and finishes the group.
   */
  private FutureGroup exchangePermissionsCompleter = new FutureGroup();
  private FutureGroup accountListCompleter = new FutureGroup();
  private FutureGroup accountRmsCompleter = new FutureGroup();
  private FutureGroup historyBatch = new FutureGroup();
  /**
   * Show-orders groups keyed by account id. The template 321 reply finishes the group named in its
   * first user message.
   */
  private Map bookByBasket = Collections.synchronizedMap(new HashMap());
  /**
   * Per-account groups collecting target bracket orders from template 339 replies.
   */
  private Map bracketWaiters = Collections.synchronizedMap(new HashMap());
  /**
   * Per-account groups collecting stop bracket orders from template 341 replies.
   */
  private Map bracketStopWaiters = Collections.synchronizedMap(new HashMap());
  /**
   * Cancel-all futures keyed by account id; the template 347 reply removes and completes them.
   */
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());
  /**
   * Time-bar replay groups keyed by the integer request id that is echoed as the first user
   * message.
   */
  private Map barRequests = Collections.synchronizedMap(new HashMap());
  /**
   * Tick replay groups keyed by the integer request id that is echoed as the first user message.
   */
  private Map tickBarReplayCompleters = Collections.synchronizedMap(new HashMap());
  /**
   * Instrument per bar or tick request id. The daily-bar branch of processMessage uses it to move
   * bar times to the instrument's start of day.
   */
  private Map instrumentsById = Collections.synchronizedMap(new HashMap());
  /**
   * Last trade and best bid/offer per symbol, merged so that trade ticks carry the quote in force
   * when they arrive.
   */
  private Map quoteStates = Collections.synchronizedMap(new HashMap());
  /**
   * Replaced from each plant's login answer; the interval of the last plant to log in is the one
   * used.
   */
  private int heartbeatSeconds = 60;
  /**
   * FCM and IB ids from the login answers, kept only when non-blank, and sent with every
   * account-scoped request.
   */
  private String fcmId = "";
  private String ibId = "";

  /**
   * Accounts already subscribed to order and bracket updates on this connection; onPause uses it
   * to subscribe each account once.
   */
  private final Set<String> subscribedAccounts2 = ConcurrentHashMap.newKeySet();
  
  /**
   * Accounts rebuilt by onConnect, read by every per-account loader, and searched by findAccount.
   */
  private List<Account2> accounts = Collections.synchronizedList(new ArrayList<>());
  /**
   * Account balance snapshots gathered during a snapshot refresh and published by onDisconnect.
   */
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList());
  /**
   * Position snapshots gathered during a snapshot refresh and published by onResume.
   */
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList());

  /**
   * Order plant socket, used for account, order, trade route and history requests.
   */
  private WebSocket orderSocket;
  /**
   * History plant socket, used for bar and tick replays.
   */
  private WebSocket primarySocket;
  /**
   * Ticker plant socket, used for quotes, depth, symbol search and option lookups.
   */
  private WebSocket marketDataSocket;
  /**
   * PnL plant socket, used for position and balance snapshots and their updates.
   */
  private WebSocket pnlSocket;
  private volatile WebSocket currentSocket;
  

  /**
   * Synchronized, so concurrent callers always get distinct ids. Ids start at 0, and the int wraps
   * to negative after 2^31 calls.
   */
  private synchronized int nextRequestId()
  {
    return requestCounter++;
  }

  /**
   * Last live position update per account|symbol|exchange key, used to drop updates that arrive
   * out of order.
   */
  private Map lastInstrumentPnlUpdates = new ConcurrentHashMap();
  /**
   * Consecutive unanswered heartbeats per plant number. It is cleared on any answer, after a reset
   * is triggered, and by onStart.
   */
  private final Map<Integer, Integer> heartbeatMisses = new ConcurrentHashMap<>();
  
  /**
   * Sets up the two date formats and the heartbeat task. The task does nothing while disconnected,
   * and otherwise keeps rescheduling itself for the life of the connection.
   */
  public RithmicDelegate()
  {
    // dateFormat reads compact yyyyMMdd dates such as expirations and history dates. dateFormat2
    // reads "yyyy/MM/dd HH:mm:ss" strings as built by parseDateTime2.
    dateFormat = new SimpleDateFormat("yyyyMMdd");
    dateFormat.setTimeZone(CommonUtils.DATE_TIME_ZONE);
    dateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    dateFormat2.setTimeZone(CommonUtils.TIMESTAMP_TIME_ZONE);

    reconnectTask = () ->
    {
      // Returning here also skips the reschedule, so the heartbeat chain ends until connect
      // schedules it again.
      if (!isConnected()) return;
      // Check the answers to the last heartbeats, then send a new heartbeat to every plant and reschedule
      long nowMs = System.currentTimeMillis();
      // The heartbeat carries the send time split into seconds and microseconds. Example:
      // 1,700,000,123,456 ms gives 1,700,000,123 seconds and 456 × 1000 = 456,000 microseconds.
      int hb = (int) (nowMs / 1000);
      int usecs = (int) (nowMs % 1000) * 1000;
      sendHeartbeat("order", 2);
      sendHeartbeat("ticker", 1);
      sendHeartbeat("hist", 3);
      sendHeartbeat("pnl", 4);
      // Stamped after the checks and before sending, so the next round judges each plant's answers
      // against this send time.
      lastHeartbeatSent = nowMs;
      sendMessage(orderSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      sendMessage(marketDataSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      sendMessage(primarySocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      sendMessage(pnlSocket, RequestHeartbeat.newBuilder().setTemplateId(18).setSsboe(hb).setUsecs(usecs).build());
      // Subsequent rounds run one second before the server interval, so with the default 60
      // seconds the next heartbeat goes out after 59,000 ms.
      scheduledTask = LocaleSupport.schedule(reconnectTask, ((heartbeatSeconds - 1) * 1000));
    };
  }
  
  /**
   * Called by connect before the plants log in. It hands outstanding futures and groups to
   * cancelFutures or cancelTasks, increments connectionEpoch so running loaders drop their
   * results, clears cached accounts, orders, snapshots, subscriptions and heartbeat state, and
   * stops the heartbeat chain. Exceptions are only printed, so a partial reset does not stop the
   * connect.
   */
  @Override
  public void onStart()
  {
    super.onStart();
    try
    {
      // The futures in this list other than the three replaced below keep their cancelled state.
      // Code that uses them replaces them once isDone is true, and a cancelled future counts as
      // done.
      cancelFutures(new CompletableFuture[]{loginFuture, logoutFuture, accountsFuture, ordersFuture, positionsFuture, ordersFuture2, closeFuture, sessionFuture});
      // Fresh, incomplete futures for the new connection, so later waiters wait for this
      // connection's own results.
      accountsFuture = new CompletableFuture();
      positionsFuture = new CompletableFuture();
      ordersFuture2 = new CompletableFuture();
      // Any loader that captured the old epoch now stops before it publishes.
      connectionEpoch++;
      lastPnlRefresh = 0;
      for (CompletableFuture f : (Collection<CompletableFuture>) orderWaiters.values()) cancelFutures(new CompletableFuture[]{f});
      for (CompletableFuture f : (Collection<CompletableFuture>) pendingSnapshots.values()) cancelFutures(new CompletableFuture[]{f});
      for (FutureGroup t : (Collection<FutureGroup>) bookByBasket.values()) cancelTasks(new FutureGroup[]{t});
      for (FutureGroup t : (Collection<FutureGroup>) bracketWaiters.values()) cancelTasks(new FutureGroup[]{t});
      for (FutureGroup t : (Collection<FutureGroup>) bracketStopWaiters.values()) cancelTasks(new FutureGroup[]{t});
      for (CompletableFuture f : (Collection<CompletableFuture>) cancelAllFutures.values()) cancelFutures(new CompletableFuture[]{f});
      for (FutureGroup t : (Collection<FutureGroup>) searchRequests.values()) cancelTasks(new FutureGroup[]{t});
      // Bar and tick replay groups are ended through their result futures and both maps cleared.
      // Late replies for old ids then find no group and are logged and dropped by processMessage.
      for (FutureGroup req : new ArrayList<FutureGroup>(barRequests.values())) cancelFutures(new CompletableFuture[]{req.getFuture()});
      for (FutureGroup req : new ArrayList<FutureGroup>(tickBarReplayCompleters.values())) cancelFutures(new CompletableFuture[]{req.getFuture()});
      barRequests.clear();
      tickBarReplayCompleters.clear();
      instrumentsById.clear();
      cancelTasks(new FutureGroup[]{tradeRoutesCompleter, exchangePermissionsCompleter, accountListCompleter, accountRmsCompleter, historyBatch});
      accounts.clear();
      accountPnlSnapshots.clear();
      instrumentPnlSnapshots.clear();
      orders.clear();
      positionsByAccount.clear();
      executions.clear();
      orderWaiters.clear();
      pendingSnapshots.clear();
      bookByBasket.clear();
      bracketWaiters.clear();
      bracketStopWaiters.clear();
      cancelAllFutures.clear();
      depthByInstrument.clear();
      lastExecutionsTime = 0;
      lastOrdersTime = 0;
      lastRequestTime = 0L;
      subscribedAccounts2.clear();
      subscribedAccounts.clear();
      lastInstrumentPnlUpdates.clear();
      // cancel(false) does not interrupt a heartbeat run that is already executing.
      if (scheduledTask != null) scheduledTask.cancel(false);
      heartbeatTimes.clear();
      heartbeatMisses.clear();
      // Back to -1, so sendHeartbeat performs no checks until the new connection's first round has
      // been sent.
      lastHeartbeatSent = -1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private ScheduledFuture scheduledTask;
  private Runnable reconnectTask;

  /**
   * Reconnects from scratch. It closes old sockets, resets state through onStart, then logs in the
   * order, ticker, history and PnL plants in that order, each login blocking until answered, and
   * finally loads exchange permissions. Any exception returns a StatusResult carrying the message,
   * or "Timeout" when the message is blank. The heartbeat is scheduled only after all of this
   * succeeded.
   */
  @Override
  public StatusResult connect(ConnectionParams params, Object originalConnection, boolean reconnect)
  {
    // The endpoint for the requested location; it is logged and used as the url for every plant
    // login below.
    String location = locationToUrl(params.getLocation());
    CommonUtils.log.info("RWSDelegate::connect() connecting to: " + location);
    paperTrading = false;
    subscribedAccounts2.clear();
    subscribedAccounts.clear();
    try
    {
      // Old sockets are closed and the fields nulled before onStart, so isOwnSocket no longer
      // matches anything from the previous connection.
      closeOkHttpSockets(new WebSocket[]{orderSocket, marketDataSocket, primarySocket, pnlSocket});
      pnlSocket = primarySocket = marketDataSocket = orderSocket = null;
      onStart();
      // Logins run one after another. If one throws, the later plants are never contacted and
      // their fields stay null, which makes the finally block log out of and close the sockets
      // that did open.
      orderSocket = connectWs2(location, params, RequestLogin.SysInfraType.ORDER_PLANT);
      marketDataSocket = connectWs2(location, params, RequestLogin.SysInfraType.TICKER_PLANT);
      primarySocket = connectWs2(location, params, RequestLogin.SysInfraType.HISTORY_PLANT);
      pnlSocket = connectWs2(location, params, RequestLogin.SysInfraType.PNL_PLANT);
      loadExchangePermissions(params);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return new StatusResult(CommonUtils.isBlank(e.getMessage()) ? "Timeout" : e.getMessage());
    }
    finally
    {
      if (orderSocket == null || marketDataSocket == null || primarySocket == null || pnlSocket == null)
      {
        CommonUtils.log.warning("RWSDelegate::connect() connection failed closing websockets");
        logoutAndClose(orderSocket);
        logoutAndClose(marketDataSocket);
        logoutAndClose(primarySocket);
        logoutAndClose(pnlSocket);
      }
    }
    // The first heartbeat runs after a full interval; each run then reschedules itself one second
    // earlier than the interval.
    scheduledTask = LocaleSupport.schedule(reconnectTask, (heartbeatSeconds * 1000));
    // Every failure path returns before this line, so paperTrading stays false after a failed
    // connect.
    paperTrading = CommonUtils.matches(params.getSystemName(), "Rithmic Paper Trading");
    return new StatusResult();
  }
  
  /**
   * Asks for the user's exchange permissions (template 342) on the order socket and waits up to 30
   * seconds through awaitList, which yields an empty list on timeout. The group must be replaced
   * before sending, because template 343 replies are added to whatever group the field holds. Each
   * permitted exchange name, passed through baseSymbol, is handed to Exchange.get.
   */
  private void loadExchangePermissions(ConnectionParams params)
  {
    RequestListExchangePermissions r = RequestListExchangePermissions.newBuilder().setTemplateId(342).setUser(params.getUser()).build();
    exchangePermissionsCompleter = new FutureGroup();
    sendMessage(orderSocket, r);
    List<ResponseListExchangePermissions> permissions = awaitList(exchangePermissionsCompleter);
    for (ResponseListExchangePermissions perm : permissions)
    {
      String exchName = perm.getExchange();
      Exchange.get(baseSymbol(exchName));
    }
  }

  private volatile WebSocket loginSocket;

  /**
   * Sends a logout (template 12), waits up to 2 seconds for its answer, then closes the socket
   * with code 1000. All exceptions are swallowed, so a dead socket still gets closed and callers
   * can go on to their next socket. logoutFuture is a single shared field, so each wait only sees
   * its own answer when logouts run one at a time.
   */
  private void logoutAndClose(WebSocket ws) {
    if(ws == null) return;
    try {
      logoutFuture = new CompletableFuture<>();
      send(ws, RequestLogout.newBuilder().setTemplateId(12).build());
      logoutFuture.get(2000, TimeUnit.MILLISECONDS);
    }
    catch(Exception e) {
    }
    finally {
      try {
        ws.close(1000, "ok");
      }
      catch(Exception e) {
      }
    }
  }

  /**
   * Opens one plant socket and logs in on it, blocking up to 300,000 ms (5 minutes) for the
   * answer. loginSocket marks the socket being logged in, so onLoginFailed can end the wait early;
   * it is cleared in finally on every outcome. A null answer, or a first rp code other than "0",
   * closes the socket and throws. On success, non-blank FCM and IB ids are kept and the heartbeat
   * interval is taken from the answer. Every Throwable goes through rethrow.
   */
  private WebSocket connectWs2(String url, ConnectionParams params, RequestLogin.SysInfraType infraType) {
    try {
      CommonUtils.logger.info("RWSDelegate::connectWs() connecting to web socket: " + url + " location: " + params.getLocation() + " system: " + params.getSystem() + " infraType: " + infraType);
      String system = params.getSystem();
      // A one-element array lets the listener, which is created before openWebSocket returns,
      // reach the socket once it has been stored.
      WebSocket[] socket = new WebSocket[1];
      WebSocket ws = openWebSocket(url, new LoginSocketListener(this, infraType, socket));
      socket[0] = ws;
      loginSocket = ws;
      // Replaced right before the login request is sent, so this plant's template 11 answer
      // completes this future rather than an older one.
      loginFuture = new CompletableFuture<>();
      send(ws, RequestLogin.newBuilder().setTemplateId(10)
        .setTemplateVersion("5.29")
        .setUser(params.getUser())
        .setPassword(params.getPassword())
        .setSystemName(system)
        .setAppName("MelsaNex")
        .setAppVersion("7.1.4")
        .setAggregatedQuotes(false)
        .setOsPlatform(System.getProperty("os.name"))
        .setOsVersion(System.getProperty("os.version"))
        .setInfraType(infraType)
        .build()
      );
      ResponseLogin l;
      try {
        l = loginFuture.get(300000, TimeUnit.MILLISECONDS);
      }
      finally {
        loginSocket = null;
      }
      if(l == null) {
        closeOkHttpSockets(new WebSocket[] {ws});
        throw new MWException(ErrorMessages.E_CONNECTION_TIMEOUT);
      }
      if(!CommonUtils.equal(l.getRpCode(0), "0")) {
        closeOkHttpSockets(new WebSocket[] {ws});
        throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Error connecting to system: " + system + " " + infraType + " error code: " + l.getRpCode(0) + " msg: " + CommonUtils.firstElement(l.getRpCodeList()));
      }
      CommonUtils.logger.info("RWSDelegate::connectWs() infraType: " + infraType + " unique_user_id: " + l.getUniqueUserId());
      if(!CommonUtils.isBlank(l.getFcmId())) fcmId = l.getFcmId();
      if(!CommonUtils.isBlank(l.getIbId())) ibId = l.getIbId();
      // Each plant's answer overwrites the interval, so the last plant to log in, PnL, sets the
      // heartbeat period.
      heartbeatSeconds = CommonUtils.normalizeInterval(l.getHeartbeatInterval());
      return ws;
    }
    catch(Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Only the socket currently logging in counts. Failures of any other socket return false so the
   * caller can handle them. Completing the wait with null makes connectWs2 close the socket and
   * throw a timeout error at once, instead of waiting the full 5 minutes.
   */
  private boolean onLoginFailed(WebSocket socket, String reason) {
    if(socket == null || socket != loginSocket) return false;
    CommonUtils.logger.warning("RWSDelegate::connectWs() connection failed while logging in: " + reason);
    CompletableFuture<ResponseLogin> f = loginFuture;
    if(f != null && !f.isDone()) f.complete(null);
    return true;
  }

  /**
   * Matches only the four current plant sockets. During its own login a plant socket is not yet
   * stored in its field, so it does not count as own until connectWs2 has returned it.
   */
  final boolean isOwnSocket(WebSocket socket) {
    return socket != null && (socket == orderSocket || socket == marketDataSocket || socket == primarySocket || socket == pnlSocket);
  }

  /**
   * Logs out of and closes all four plant sockets, waiting up to 2 seconds for each logout answer,
   * then nulls the fields even if closing throws. It always returns a default StatusResult.
   * sendHeartbeat calls it when a plant stops answering.
   */
  @Override
  public StatusResult createConnection() {
    try {
      logoutAndClose(orderSocket);
      logoutAndClose(marketDataSocket);
      logoutAndClose(primarySocket);
      logoutAndClose(pnlSocket);
    }
    finally {
      pnlSocket = primarySocket = marketDataSocket = orderSocket = null;
    }
    return new StatusResult();
  }

  /**
   * Publishes a Disconnected status only while isActive2 holds; otherwise the drop is silent.
   */
  final void notifyDisconnected() {
    if(!isActive2()) return;
    subscribeEvents(new BaseAction[] {new StatusCodeAction("Disconnected")});
  }

  /**
   * Sends subscription changes on the ticker socket for four instrument lists. Current instruments
   * not in added are subscribed with updateBits. Removed ones are unsubscribed from quotes and
   * from depth by order. Added ones are subscribed with updateBitsBBOOnly and also get a depth
   * snapshot and a depth subscription. Pending ones are unsubscribed with bit value 4 and from
   * depth. Every request carries symbol|exchange as its user message. spare1 and spare2 are not
   * read, and nothing is sent while the ticker socket is null.
   */
  @Override
  public void onAccountUpdate(List current, List removed, List added, List pending, List spare1, List spare2) {
    WebSocket socket = marketDataSocket;
    if (socket == null) return;

    // 40891 has the value-4 bit clear, so OR-ing in 4 gives 40895.
    int updateBits = 40891;
    int updateBitsBBOOnly = updateBits | 4;

    for (Instrument2 i : (List<Instrument2>) current) {
      if (added.contains(i)) continue;
      send(socket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestMarketDataUpdate.Request.SUBSCRIBE)
              .setUpdateBits(updateBits)
              .build());
    }
    for (Instrument2 i : (List<Instrument2>) removed) {
      // Taking a removed instrument out of the caller's pending list keeps the pending loop below
      // from sending it a second unsubscribe; the caller's list is modified in place.
      pending.remove(i); // unsubscribe all (including L1, L2)
      send(socket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestMarketDataUpdate.Request.UNSUBSCRIBE)
              .setUpdateBits(updateBitsBBOOnly)
              .build());
      send(socket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE)
              .build());
    }
    for (Instrument2 i : (List<Instrument2>) added) {
      send(socket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestMarketDataUpdate.Request.SUBSCRIBE)
              .setUpdateBits(updateBitsBBOOnly)
              .build());
      send(socket, RequestDepthByOrderSnapshot.newBuilder().setTemplateId(115).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange()).build());
      send(socket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.SUBSCRIBE)
              .build());
    }
    for (Instrument2 i : (List<Instrument2>) pending) {
      send(socket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestMarketDataUpdate.Request.UNSUBSCRIBE)
              .setUpdateBits(4)
              .build());
      send(socket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE)
              .build());
    }
  }

  /**
   * Requests the trade routes (template 310, subscribing for updates) on the order socket and
   * waits up to 300,000 ms. On success tradeRoutes is replaced by the answer; on an exception the
   * previous routes stay. The returned list is the live synchronized field, not a copy.
   */
  @Override
  public List getOpenOrders() {
    if(!tradeRoutesCompleter.isEmpty()) tradeRoutesCompleter.reset();
    tradeRoutesCompleter = new FutureGroup();
    send(orderSocket, RequestTradeRoutes.newBuilder().setTemplateId(310)
      .setSubscribeForUpdates(true)
      .build());
    try {
      List result = tradeRoutesCompleter.awaitWithTimeout(300000);
      tradeRoutes.clear();
      tradeRoutes.addAll(result);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return tradeRoutes;
  }

  /**
   * Loads the account list (template 302), then account risk info (template 304), each waiting up
   * to 300,000 ms. It rebuilds accounts, completes accountsFuture and publishes an AccountsAction.
   * If connectionEpoch changes during the first wait or the second, it returns without completing
   * or publishing. Accounts with a blank id are skipped, and the id doubles as the display name.
   */
  @Override
  public void onConnect() {
    int epoch = connectionEpoch;
    // A future that is already done, whether completed or cancelled by onStart, is replaced. f
    // keeps the future this call must complete, even if another call swaps the field later.
    if (accountsFuture.isDone()) accountsFuture = new CompletableFuture<>();
    CompletableFuture<List<Account2>> f = accountsFuture;
    // An earlier group that still holds something has its future completed with null, so anything
    // blocked on it returns before the group is replaced.
    if (!accountListCompleter.isEmpty()) accountListCompleter.getFuture().complete(null);
    accountListCompleter = new FutureGroup();
    try {
      send(orderSocket, RequestAccountList.newBuilder().setTemplateId(302)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setUserType(RequestAccountList.UserType.USER_TYPE_TRADER)
        .build());
      List<ResponseAccountList> result = (List<ResponseAccountList>) accountListCompleter.getFuture().get(300000, TimeUnit.MILLISECONDS);
      if (epoch != connectionEpoch) return;
      accounts.clear();
      if (!CommonUtils.isEmpty(result)) {
        for (ResponseAccountList a : result) {
          if (CommonUtils.isBlank(a.getAccountId())) continue;
          accounts.add(new Account2(a.getAccountId())
            .setName(a.getAccountId())
            .setFcmId(a.getFcmId())
            .setIbId(a.getIbId())
            .setCurrency(a.getAccountCurrency())
          );
        }
      }

      if (!accountRmsCompleter.isEmpty()) accountRmsCompleter.getFuture().complete(null);
      accountRmsCompleter = new FutureGroup();
      send(orderSocket, RequestAccountRmsInfo.newBuilder().setTemplateId(304)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setUserType(RequestAccountRmsInfo.UserType.USER_TYPE_TRADER)
        .build());
      List<ResponseAccountRmsInfo> rmsResult = (List<ResponseAccountRmsInfo>) accountRmsCompleter.getFuture().get(300000, TimeUnit.MILLISECONDS);
      if(rmsResult != null) {
        for(ResponseAccountRmsInfo rms : rmsResult) {
          Account2 a = findAccount(rms.getAccountId());
          if(a == null) continue;
          // Presence bits say which optional fields the reply actually carries; currency and
          // status are copied only when their bit is set.
          if ((rms.getPresenceBits() & 0x100) != 0) a.setCurrency(rms.getCurrency());
          if ((rms.getPresenceBits() & 0x80) != 0) a.setStatus(rms.getStatus());
        }
      }

      if (epoch != connectionEpoch) return;
      f.complete(accounts);
      subscribeEvents(new BaseAction[] {new AccountsAction(accounts, true)});
    }
    catch (Exception e) {
      e.printStackTrace();
      // On a timeout or error, the future is still completed with the accounts gathered so far, so
      // loaders waiting on it are released.
      if (epoch == connectionEpoch) f.complete(accounts);
      CommonUtils.logger.info("RWSDelegate::reqAccounts() timed out!");
    }
  }

  /**
   * Publishes account balances taken from PnL snapshots. Outside the reuse window it captures the
   * epoch, refreshes through refreshPnlSnapshots, and publishes only if no reset happened
   * meanwhile, completing its future afterwards.
   */
  @Override
  public void onDisconnect() {
    // Snapshots were requested less than 5 seconds ago: wait for that request and reuse its results
    if (currentTime() - lastRequestTime < 5000) {
      if (!positionsFuture.isDone()) {
        try { positionsFuture.get(30, TimeUnit.SECONDS); } catch (Exception e) { e.printStackTrace(); }
      }
      subscribeEvents(new BaseAction[] {new BalancesAction(new ArrayList(accountPnlSnapshots), false)});
      return;
    }
    int epoch = connectionEpoch;
    if (positionsFuture.isDone()) positionsFuture = new CompletableFuture<>();
    CompletableFuture<Void> f = positionsFuture;
    refreshPnlSnapshots();
    if (epoch != connectionEpoch) return;
    subscribeEvents(new BaseAction[] {new BalancesAction(new ArrayList(accountPnlSnapshots), false)});
    f.complete(null);
  }

  /**
   * Runs at most one refresh at a time under refreshLock. A caller that started before the last
   * refresh finished returns at once, because that refresh is newer than its own request. Example:
   * A starts at t=100 and finishes at t=900, while B started at t=200 and blocked on the lock; B
   * then sees 900 ≥ 200 and sends nothing.
   */
  void refreshPnlSnapshots() {
    long start = currentTime();
    int epoch = connectionEpoch;
    synchronized (refreshLock) {
      if (lastPnlRefresh >= start) return;
      if (epoch != connectionEpoch) return;
      requestPositionSnapshots(epoch);
      // lastPnlRefresh is not advanced when the epoch changed, so the first refresh on the new
      // connection still runs.
      if (epoch == connectionEpoch) lastPnlRefresh = currentTime();
    }
  }

  /**
   * Clears the snapshot lists, then for each account sends a PnL snapshot request (template 402)
   * and waits up to 30 seconds before moving to the next, so accounts are asked one at a time.
   * Template 450 and 451 snapshot messages fill the lists, and template 403 completes the
   * account's future. Afterwards each account not yet in subscribedAccounts is subscribed to PnL
   * updates (template 400). A cancelled wait, as onStart causes, ends the whole method; any other
   * error skips only that account.
   */
  private void requestPositionSnapshots(int epoch) {
    try {
      // Stamped at the start, so callers inside the reuse windows treat this request as recent
      // even while it is still running.
      lastRequestTime = currentTime();
      // Waits for onConnect's account list, otherwise the loop below could see no accounts.
      if (!accountsFuture.isDone()) accountsFuture.get(30, TimeUnit.SECONDS);
      pendingSnapshots.clear();
      accountPnlSnapshots.clear();
      instrumentPnlSnapshots.clear();
      for (Account2 a : new ArrayList<>(accounts)) {
        if (epoch != connectionEpoch) return;
        try {
          CompletableFuture snapshotF = new CompletableFuture();
          pendingSnapshots.put(a.getId(), snapshotF);
          send(pnlSocket, RequestPnLPositionSnapshot.newBuilder().setTemplateId(402).addUserMsg(a.getId())
                  .setAccountId(a.getId())
                  .setFcmId(fcmId)
                  .setIbId(ibId)
                  .build());
          snapshotF.get(30, TimeUnit.SECONDS);
        }
        catch (CancellationException e) {
          return;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (epoch != connectionEpoch) return;
      for (Account2 a : new ArrayList<>(accounts)) {
        if (!subscribedAccounts.add(a.getId())) continue;
        send(pnlSocket, RequestPnLPositionUpdates.newBuilder()
                .setTemplateId(400)
                .setRequest(RequestPnLPositionUpdates.Request.SUBSCRIBE)
                .setAccountId(a.getId())
                .setFcmId(fcmId)
                .setIbId(ibId)
                .build());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Publishes instrument positions from PnL snapshots. It first waits up to 30 seconds for a
   * running balance refresh. It then either reuses a very recent request, after waiting for any
   * position refresh still running, or refreshes through refreshPnlSnapshots and publishes, unless
   * the epoch changed meanwhile.
   */
  @Override
  public void onResume() {
    try {
      if (!positionsFuture.isDone()) positionsFuture.get(30, TimeUnit.SECONDS);
      // If update was requested within the last 2 seconds, no need to refresh snapshot
      if (currentTime() - lastRequestTime < 2000) {
        if (!ordersFuture2.isDone()) ordersFuture2.get(30, TimeUnit.SECONDS);
        subscribeEvents(new BaseAction[] {new PositionUpdatesAction(new ArrayList(instrumentPnlSnapshots), true)});
      }
      else {
        int epoch = connectionEpoch;
        if (ordersFuture2.isDone()) ordersFuture2 = new CompletableFuture<>();
        CompletableFuture<Void> f = ordersFuture2;
        refreshPnlSnapshots();
        if (epoch != connectionEpoch) return;
        subscribeEvents(new BaseAction[] {new PositionUpdatesAction(new ArrayList(instrumentPnlSnapshots), true)});
        f.complete(null);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Waits up to 30 seconds on the group's future and returns its list. A null result, timeout,
   * cancellation or error gives a new empty list, so callers can iterate without null checks.
   */
  public static List awaitList(FutureGroup g) {
    List l = (List)awaitResult(g.getFuture());
    return l == null ? new ArrayList() : l;
  }

  /**
   * Waits up to 30 seconds. Cancellation returns null silently, and timeouts or other errors
   * return null after logging, so null means either no answer or a null result.
   */
  public static Object awaitResult(CompletableFuture f) {
    try {
      return f.get(30, TimeUnit.SECONDS);
    }
    catch (Exception e) {
      if(e instanceof CancellationException) return null;
      CommonUtils.logger.warning("RWSDelegate::await() error: " + e.getClass().getName());
      e.printStackTrace();
    }
    return null;
  }

  private static final String EASTUS_REALTIME_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String AU_REALTIME_URL = "wss://rprotocol-au.rithmic.com:443";

  private static final String COLO75_REALTIME_URL = "wss://rprotocol-colo75.rithmic.com:443";

  /**
   * Collects each future's result in order, waiting up to 30 seconds on each, so n slow futures
   * can take 30·n seconds. A failed future is skipped and the rest are still collected, but any
   * cancellation aborts the whole call with null.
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

  /**
   * Reloads executions. It waits for running account and order loads, and inside the 5-second
   * window of lastExecutionsTime it just republishes the cached list. Otherwise it requests orders
   * per account and waits for their groups, asks for the order-history dates, then requests one
   * order-history summary per account and qualifying date, one at a time. Finally it publishes the
   * collected executions and completes closeFuture, which releases order methods waiting on it.
   */
  @Override
  public void onTimer(long startTime) {
    // awaitResult waits at most 30 seconds and returns null on cancellation, so this continues
    // even if onConnect never completes the future.
    if (!accountsFuture.isDone()) {
      awaitResult(accountsFuture);
    }

    if (!ordersFuture.isDone()) {
      awaitResult(ordersFuture);
    }

    if (currentTime() - lastExecutionsTime < 5000) {
      if (!closeFuture.isDone()) awaitResult(closeFuture);

      subscribeEvents(new ExecutionsAction(new ArrayList(executions)));
      return;
    }
    // A done future is replaced, so order methods that arrive during this load wait for it to
    // finish.
    if (closeFuture.isDone()) closeFuture = new CompletableFuture();

    executions.clear();

    ArrayList accounts = new ArrayList(this.accounts);

    // Unfinished groups from an earlier load are cancelled before the map is cleared, which ends
    // any waits still on them.
    for (FutureGroup book : (Collection<FutureGroup>) bookByBasket.values()) {
      if (!book.isDone()) book.cancel();
    }
    bookByBasket.clear();

    for (Account2 a : (ArrayList<Account2>) accounts) {
      // One group per account, keyed by account id. The request echoes that id as its user
      // message, so the template 321 reply finishes the right group.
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

    if (historyBatch.isDone()) {
      awaitGroup(historyBatch);
    }
    // The new group must be in place before the dates request goes out, because template 319
    // replies are added to whatever group the field holds.
    historyBatch = new FutureGroup();

    send(
        orderSocket,
        RequestShowOrderHistoryDates.newBuilder()
            .setTemplateId(318)
            .build());

    // The more accounts, the shorter the history that is requested
    long minOrdersSince = 0;
    // Later thresholds overwrite earlier ones. With 12 accounts the 5- and 10-account rules both
    // match and the second wins: history reaches back 4 × 31 = 124 days, or 10,713,600,000 ms.
    // Fewer than 5 accounts leave the floor at 0, meaning no limit.
    if (accounts.size() >= 5) minOrdersSince = currentTime() - (6 * 31 * 86400000L);
    if (accounts.size() >= 10) minOrdersSince = currentTime() - (4 * 31 * 86400000L);
    if (accounts.size() >= 15) minOrdersSince = currentTime() - (3 * 31 * 86400000L);
    if (accounts.size() >= 20) minOrdersSince = currentTime() - (2 * 31 * 86400000L);

    // startTime is only ever moved later. With 20 accounts the floor is 62 days back, so a caller
    // asking for 30 days keeps its 30 days, while one asking for 90 days gets 62.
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
        // The one-day margin keeps the day containing startTime. With startTime at 15:00, that day
        // parses to its midnight, which is less than 24 hours earlier and therefore passes.
        if (time < (startTime - 86400000L)) break;
        // A date listed in several replies is requested only once.
        if (!dates.contains(d)) dates.add(d);
      }
    }

    for (Account2 act : (ArrayList<Account2>) accounts) {
      for (String date : (ArrayList<String>) dates) {
        // A future left done by the previous summary is replaced, so each request waits for its
        // own template 325 reply.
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
          // A 10-second timeout ends the date loop for this account only. The future is completed,
          // so the next account starts with a fresh one.
          sessionFuture.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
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

  /**
   * Reloads open orders and brackets for every account. It waits for the account list, requests
   * orders per account (template 320), then brackets and bracket stops (templates 338 and 340).
   * The open orders, together with the bracket children, are sorted by numeric order id and
   * published. Each account is then subscribed once to order and bracket updates (templates 308
   * and 336). If the epoch changed at any point, the results are dropped before publishing.
   */
  @Override
  public void onPause() {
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
    // Stamped before the load starts, so calls made during a slow load republish the cache instead
    // of starting a second load.
    lastOrdersTime = currentTime();
    if (ordersFuture.isDone()) ordersFuture = new CompletableFuture();

    CompletableFuture f = ordersFuture;
    int epoch = connectionEpoch;

    awaitResult(accountsFuture);
    // Stop if the connection was reset while waiting for the accounts
    if (epoch != connectionEpoch) return;

    ArrayList accounts = new ArrayList(this.accounts);

    // orders is cleared first; snapshot notifications handled in onExchangeOrder refill it while
    // the groups are filling.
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
        // Filled or closed orders are left out of the open list. Those that OrderDirectory still
        // shows as active are collected separately in activeOrders.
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

    // Checked after every wait, so a reset during any of them discards the whole load.
    if (epoch != connectionEpoch) {
      CommonUtils.log.warning(
          "RWSDelegate::reqOrders() connection reset during the request, results dropped");
      return;
    }

    // Send the active orders first
    if (!activeOrders.isEmpty()) subscribeEvents(new OrdersUpdateAction(activeOrders, false));

    subscribeEvents(new OrdersUpdateAction(orders, true));

    for (Account2 account2 : new ArrayList<Account2>(this.accounts)) {
      // Set.add returns false for accounts already subscribed on this connection, so repeated
      // reloads do not subscribe them again; connect and onStart clear the set.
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

  /**
   * Searches instruments on the ticker socket (template 109) and turns each answer into an
   * Instrument2. The answers collect in a FutureGroup under a fresh request id that is echoed as
   * the user message. Any exception, including a timeout, returns an E_SEARCH_TIMEOUT result
   * rather than partial results.
   */
  @Override
  public ListResult lookupInstruments(
      String symbol, String search, Enums.InstrumentType type, String date, String exchange) {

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
    // Example: "CLZ24" (5 characters) becomes search text with a CONTAINS pattern; "ESZ4" (4
    // characters) becomes search text with EQUALS; "ES" is sent upper-cased as the product code.
    if (symbol != null && symbol.length() > 3) search2 = symbol;

    String searchSym2 = symbol;
    if (symbol != null && symbol.length() > 3) searchSym2 = null;

    if (searchSym2 != null) searchSym2 = searchSym2.toUpperCase();

    RequestSearchSymbols.Pattern pattern = RequestSearchSymbols.Pattern.EQUALS;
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
      // A short product code also serves as the search text when no text was given, so a bare
      // symbol still has text to match.
      if (CommonUtils.isNullOrEmpty(search2)) req.setSearchText(searchSym2);
    }

    ArrayList instruments = new ArrayList();
    try {
      FutureGroup fg = new FutureGroup();
      searchRequests.put(id, fg);

      send(marketDataSocket, req.build());

      for (Object response : awaitGroup(fg)) {
        ResponseSearchSymbols resp2 = (ResponseSearchSymbols) response;
        if (CommonUtils.isNullOrEmpty(resp2.getSymbol())) continue;

        // Reset for each answer; types the server names that are not listed below stay FUTURE.
        type = Enums.InstrumentType.FUTURE; // default
        switch (resp2.getInstrumentType()) {
          case "FUTURE":
            type = Enums.InstrumentType.FUTURE;
            break;
          case "FUTURE_OPTION":
            type = Enums.InstrumentType.FUTURE_OPTION;
            break;
          case "FUTURE_STRATEGY":
            type = Enums.InstrumentType.FUTURE_STRATEGY;
            break;
          case "EQUITY":
            type = Enums.InstrumentType.STOCK;
            break;
          case "EQUITY_STRATEGY":
            type = Enums.InstrumentType.EQUITY_STRATEGY;
            break;
          case "INDEX":
            type = Enums.InstrumentType.INDEX;
            break;
          case "INDEX_OPTION":
            type = Enums.InstrumentType.INDEX_OPTION;
            break;
          case "SPREAD":
            type = Enums.InstrumentType.SPREAD;
            break;
          case "SYNTHETIC":
            type = Enums.InstrumentType.SYNTHETIC;
            break;
          default:
            break;
        }

        // An expiration that does not parse gives 0 and is then left unset on the instrument.
        long exp = parseTimeMillis(resp2.getExpirationDate(), dateFormat);
        Instrument2 instrument =
                new Instrument2(
                type,
                resp2.getSymbol(),
                null,
                null,
                baseSymbol(resp2.getExchange()),
                SymbolUtil.getMinTick(resp2.getSymbol(), type));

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

  /**
   * Builds an option chain on the ticker socket in up to three steps. With no exchange given, it
   * asks for the underlying's exchanges. With no expiry given, it asks each exchange for its
   * expirations. It then loads the chain for every exchange and expiration pair. Both key queries
   * use template 102 and collect their template 104 replies in underlyingKeysCompleters. The
   * result is filtered by expiry, option type and exact strike; a null or zero strike, or a null
   * option type, turns that filter off.
   */
  @Override
  public ListResult lookupOptions(String baseSymbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType, Long expiry, Double strike, boolean includeExpired) {
    String symbol = baseSymbol;
    ArrayList<String> exchanges = new ArrayList<>();
    if (!CommonUtils.isNullOrEmpty(exchange)) exchanges.add(exchange);

    ArrayList<String> expirations = new ArrayList<>();
    if (expiry != null && expiry != 0)
      expirations.add(formatDate(expiry, dateFormat));

    if (exchanges.isEmpty()) {
      RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying$Builder req = RequestGetInstrumentByUnderlyingOuterClass$RequestGetInstrumentByUnderlying.newBuilder()
          .setTemplateId(102)
          .setUnderlyingSymbol(symbol.toUpperCase());
      String id = ""+nextRequestId();
      req.addUserMsg(id);
      var future = new FutureGroup();
      underlyingKeysCompleters.put(id, future);
      sendMessage(marketDataSocket, req.build());
      // No known exchanges means an empty result is returned before any chain request is made.
      List result = awaitList(future);
      if (CommonUtils.isEmpty(result))
        return new ListResult();
      exchanges.addAll(result);
    }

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
    // Chains load one at a time, each waiting up to 30 seconds, so E exchanges × X expirations can
    // take up to 30·E·X seconds.
    for (String exch : exchanges) {
      for (String expir : expirations) {
        instruments.addAll(loadOptionChain(symbol, exch, expir));
      }
    }

    List<Instrument2> result = new ArrayList<>();
    for (Instrument2 inst : instruments) {
      if (!includeExpired && inst.isExpired()) continue;
      if (optionType != null && inst.getOptionType() != optionType) continue;
      // The strike must match exactly: a requested 4500.0 matches only instruments whose strike is
      // 4500.0.
      if (strike != null && strike != 0 && strike != inst.getStrikePrice()) continue;
      result.add(inst);
    }
    return new ListResult(result);
  }

  /**
   * Requests every instrument for one underlying, exchange and expiration (template 102) and keeps
   * only the types whose isOption is true. A put/call indicator starting with P gives a put;
   * anything else gives a call. On an exception, whatever was built so far is returned.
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
          Enums.InstrumentType type = Enums.InstrumentType.FUTURE;
          // Types are upper-cased with spaces replaced by underscores, so "Future Option" matches
          // FUTURE_OPTION.
          switch (CommonUtils.replace(rsp.getInstrumentType().toUpperCase(), " ", "_")) {
            case "EQUITY" -> type = Enums.InstrumentType.STOCK;
            case "EQUITY_STRATEGY" -> type = Enums.InstrumentType.EQUITY_STRATEGY;
            case "FUTURE" -> type = Enums.InstrumentType.FUTURE;
            case "FUTURE_OPTION" -> type = Enums.InstrumentType.FUTURE_OPTION;
            case "FUTURE_STRATEGY" -> type = Enums.InstrumentType.FUTURE_STRATEGY;
            case "INDEX" -> type = Enums.InstrumentType.INDEX;
            case "INDEX_OPTION" -> type = Enums.InstrumentType.INDEX_OPTION;
            case "SPREAD" -> type = Enums.InstrumentType.SPREAD;
            case "SYNTHETIC" -> type = Enums.InstrumentType.SYNTHETIC;
            default -> System.err.println("Unhandled type: " + rsp.getInstrumentType());
          }
          if (!type.isOption()) continue;

          double strike = rsp.getStrikePrice();
          String pcInd = rsp.getPutCallIndicator();
          long expiry = parseTimeMillis(rsp.getExpirationDate(), dateFormat);
          Enums.OptionType optType = pcInd.toUpperCase().startsWith("P") ? Enums.OptionType.PUT : Enums.OptionType.CALL;
          var inst = new Instrument2(type, rsp.getSymbol(), null, rsp.getCurrency(),
              baseSymbol(rsp.getExchange()), SymbolUtil.getMinTick(rsp.getSymbol(), type));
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

  /**
   * Loads bars by walking backwards from endTime. Each pass requests a time-bar replay (template
   * 202) on the history socket, prepends the bars it gets, and moves end back to the first bar's
   * start. The walk stops when startTime is reached, a pass returns nothing, or 50 passes have
   * run. Daily size (1440 minutes) requests daily bars; every other size requests one-minute bars.
   * An error reply or a 300,000 ms wait ends the call with an error result. If mdr.isHistorical()
   * is true when a pass starts, the bars gathered so far are returned.
   */
  @Override
  public BarHistoryResult getBars3(MarketDataRequest2 mdr, long startTime, long endTime) {
    long currentTime = currentTime();
    // An end in the future is clamped to the current minute plus 5 minutes; at 10:02:37 the end
    // becomes 10:07:00.
    if (endTime > currentTime) endTime = CommonUtils.floorToMinute(currentTime) + 300000L;
    BarSize barSize = mdr.getBarSize();
    Instrument2 inst = mdr.getInstrument();
    // 16,070,400,000 ms is 186 days (6 × 31). Intraday requests that end earlier than that return
    // no bars at all.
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
    instrumentsById.put(reqId, inst2);
    while (end > startTime && numReqs < 50) { //safety;
      if (mdr.isHistorical()) return new BarHistoryResult(result);
      numReqs++;
      long start = startTime;
      // One-minute requests cover at most 7 days (604,800,000 ms) per pass; the remaining range is
      // covered by later passes.
      if (interval == 1 && end - start > 604800000L)
        start = end - 604800000L;
      List<BarData> data = new ArrayList<>();
      for (int i = 0; i < 2; i++) {
        var future = new FutureGroup();
        barRequests.put(reqId, future);
        long s = start, e = end;
        // Daily requests send date indexes made from yyyyMMdd text; the others send epoch seconds,
        // e.g. 1,700,000,000,000 ms becomes 1,700,000,000.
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
          data = (List)future.getResultFuture().get(300000L, TimeUnit.MILLISECONDS);
          if (!CommonUtils.isNullOrEmpty(future.getError()))
            return new BarHistoryResult(future.getError());
          if (!CommonUtils.isEmpty(data)) {
            // Each pass returns bars older than the previous pass, so they are inserted at the
            // front to keep the result in time order.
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
          // Only the first attempt of a sub-daily request sleeps 5 seconds; for daily bars the
          // second attempt follows immediately.
          if (i < 1 && interval<1440)
              CommonUtils.sleepQuietly(5000L);
        }
        else break;
      }

      // The next pass ends at the first bar's start. When the first bar starts exactly at end, or
      // less than one interval remains, the walk stops. Example: a 5-minute interval, startTime
      // 09:00 and a first bar at 09:03 leave 3 minutes, less than 5, so no further pass is made.
      if (!CommonUtils.isEmpty(data) && ((BarData) CommonUtils.getFirst(data)).getStartTime() != end) {
        end = ((BarData) CommonUtils.getFirst(data)).getStartTime();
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

  /**
   * Loads trade ticks backwards from endTime in windows of at most one day (86,400,000 ms), using
   * tick-bar replay (template 206) with one tick per bar. Each window is tried up to 3 times, 5
   * seconds apart, while it comes back empty and touches trading hours. An empty window moves end
   * back to that window's start, for at most 3 consecutive empty windows; any tick resets that
   * count. At most 1000 windows are requested, and a wait of 300,000 ms returns E_DATA_TIMEOUT.
   */
  @Override
  public HistoricalDataResult getTimeAndSales3(MarketDataRequest2 mdr, long startTime, long endTime) {
    long currentTime = currentTime();
    if (endTime > currentTime) endTime = CommonUtils.floorToMinute(currentTime) + 300000L;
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
      if (end - start > 86400000L)
        start = end - 86400000L;
      if (mdr.isHistorical()) return new HistoricalDataResult(result);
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
          data = (List)future.getResultFuture().get(300000L, TimeUnit.MILLISECONDS);
          if (!CommonUtils.isNullOrEmpty(future.getError()))
            return new HistoricalDataResult(future.getError());
          if (!CommonUtils.isEmpty(data)) {
            // Every new window is older than the ticks already held, so its ticks go in front.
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
          // Only the first two empty attempts sleep, so the third empty attempt moves on at once.
          if (i < 2)
            CommonUtils.sleepQuietly(5000L);
        }
        else break;
      }

      if (CommonUtils.isEmpty(data)) {
        if (start > startTime && ++closedRetries <= 3) {
          end = start;
          continue;
        }
        break;
      }
      else closedRetries = 0;

      // A first tick sitting exactly at end means the window made no progress, so the walk stops.
      if (((MarketTick) CommonUtils.getFirst(data)).getTime() == end)
        break;


      // Example: with end at 10:00:05.000 and a first tick at 10:00:05.300, both fall in second
      // 10:00:05, so end becomes 10:00:04.000; a first tick at 10:00:03.200 would simply become
      // the new end.
      long timeToTest = ((MarketTick) CommonUtils.getFirst(data)).getTime();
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

  private static final String URL_NYC = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String URL_DEFAULT = "wss://rprotocol.rithmic.com:443";
  private static final String URL_IN = "wss://rprotocol-in.rithmic.com:443";
  private static final String URL_KR = "wss://rprotocol-kr.rithmic.com:443";

  private CompletableFuture connectFuture = new CompletableFuture();

  private Runnable pendingTask;

  // Drops entries from the end of ticks that fall in the first second of newTicks,
  // at most as many as newTicks holds for that second
  static List trimOverlappingTicks(List ticks, List newTicks) {
    if (!CommonUtils.isEmpty((Collection)newTicks) && !CommonUtils.isEmpty((Collection)ticks)) {
      // Example: new ticks at 12.4 s, 12.7 s and 13.1 s give the window [12000, 13000) with count
      // 2. Existing ticks ending 11.9 s, 12.2 s and 12.5 s then lose their last two, leaving a
      // copy that ends at 11.9 s. When nothing is dropped, the same list object is returned.
      long start = ((gfx.tick.MarketTick)newTicks.get(0)).getTime() / 1000L * 1000L;
      long end = start + 1000L;
      int count = 0;
      Iterator it = newTicks.iterator();
      while (it.hasNext() && ((gfx.tick.MarketTick)it.next()).getTime() < end) {
        count++;
      }
      int size;
      for (size = ticks.size(); count > 0 && size > 0 && ((gfx.tick.MarketTick)ticks.get(size - 1)).getTime() >= start; size--, count--) {}
      return size == ticks.size() ? ticks : new ArrayList<>(ticks.subList(0, size));
    }
    return ticks;
  }

  /**
   * Returns the order's own route if it has one. Otherwise it returns the first trade route whose
   * group equals the instrument's exchange, storing that route on the order so later calls reuse
   * it. Null comes back when the instrument is unknown or no route matches; tradeRoutes is filled
   * only by getOpenOrders.
   */
  String getTradeRoute(trade.Order2 o) {
    if (!CommonUtils.isBlank(o.getTradeRoute())) return o.getTradeRoute();
    // Lookup the trade route for the exchange of the given instrument
    trade.Instrument2 instrument = findInstrument(o.getInstrumentId());
    if (instrument == null) return null;
    for (ServiceDescriptor sd : tradeRoutes) {
      if (CommonUtils.equal(sd.getGroup(), instrument.getExchange())) {
        o.setTradeRoute(sd.getName());
        return sd.getName();
      }
    }
    return null;
  }

  /**
   * Places a list of orders as one OCO request (template 328) on the order socket. All legs must
   * have a trade route, and none may be MIT or LIT. The account and user message come from the
   * first order. Each leg is tagged, registered in ordersByTag and given a waiter; after sending,
   * the call waits up to 5 minutes per leg and returns the first leg error it finds.
   */
  @Override
  public ListRequest bulkModify(List<trade.Order2> orders) {
    awaitResult(closeFuture);
    // The list must not be empty: its first order supplies the message id and the account for the
    // whole request.
    String msgId = orders.get(0).getUserMsg();

    RequestOCOOrder.Builder b = RequestOCOOrder.newBuilder().setTemplateId(328).addUserMsg(msgId).setFcmId(fcmId).setIbId(ibId).setAccountId(orders.get(0).getAccountId());
    for (trade.Order2 o : orders) {
      if (CommonUtils.isBlank(getTradeRoute(o))) return new ListRequest("Trade route not found: " + o.getInstrumentId());
      if (o.getOrderType() == Enums.OrderType.MIT || o.getOrderType() == Enums.OrderType.LIT)
        return new ListRequest("MIT and LIT orders cannot be part of an OCO order on this Rithmic connection");
    }
    List<CompletableFuture> placeFutures = new ArrayList<>();
    for (int i = 0; i < orders.size(); i++) {
      trade.Order2 o = orders.get(i);
      trade.Instrument2 instrument = findInstrument(o.getInstrumentId());
      if (instrument == null) return new ListRequest("Instrument Not Found: " + o.getInstrumentId());

      Enums.OrderType type = o.getOrderType();
      // The tag|msgId form lets toOrder split off msgId and use it as the OCO id of every leg.
      String userTag = o.getTag()+"|"+msgId;
      b.addUserTag(userTag);
      ordersByTag.put(userTag, o);
      placeFutures.add(registerOrderWaiter(o));

      b.addSymbol(instrument.getSymbol().toUpperCase());
      b.addExchange(displaySymbol(instrument.getExchange()));
      b.addTradeRoute(getTradeRoute(o));
      b.addQuantity((int)o.getQuantity());
      // Every repeated field gets exactly one entry per leg, zero placeholders included, so index
      // i of each list describes leg i.
      b.addPrice(type.isLimit() ? instrument.convertPrice(o.getLimitPrice()) : 0.0);
      if (type.isTrigger())
        b.addTriggerPrice(instrument.convertPrice(o.getTriggerPrice()));
      else
        b.addTriggerPrice(0.0);

      b.addManualOrAuto(RequestOCOOrder.OrderPlacement.MANUAL);
      b.addTransactionType(o.isBuy() ? RequestOCOOrder.TransactionType.BUY : RequestOCOOrder.TransactionType.SELL);
      if (type.isTrail()) {
        b.addTrailingStop(true);
        b.addTrailByPriceId(6);
        // The trail amount is converted from price to ticks: 2.5 with a 0.25 tick gives 10.
        b.addTrailByTicks((int)Math.round(o.getTrailAmount()/instrument.getTickSize()));
      }
      else {
        b.addTrailingStop(false);
        b.addTrailByPriceId(0);
        b.addTrailByTicks(0);
      }

      RequestOCOOrder.Duration duration;
      switch (o.getDuration()) {
        case DAY: duration = RequestOCOOrder.Duration.DAY; break;
        case GTC: duration = RequestOCOOrder.Duration.GTC; break;
        case IOC: duration = RequestOCOOrder.Duration.IOC; break;
        case FOK:
        case FOC: duration = RequestOCOOrder.Duration.FOK; break;
        default: duration = RequestOCOOrder.Duration.GTC; break;
      }
      b.addDuration(duration);

      RequestOCOOrder.PriceType priceType;
      switch (o.getOrderType()) {
        case LMT: priceType = RequestOCOOrder.PriceType.LIMIT; break;
        case MKT: priceType = RequestOCOOrder.PriceType.MARKET; break;
        case STP: priceType = RequestOCOOrder.PriceType.STOP_MARKET; break;
        case STPLMT: priceType = RequestOCOOrder.PriceType.STOP_LIMIT; break;
        // Any type not listed here, TRAIL included, is sent as STOP_MARKET.
        default: priceType = RequestOCOOrder.PriceType.STOP_MARKET; break;
      }
      b.addPriceType(priceType);
    }

    sendMessage(orderSocket, b.build());

    List<trade.Order2> results = new ArrayList<>();
    for (CompletableFuture future : placeFutures) {
      try {
        results.add((trade.Order2) future.get(5 * 60 * 1000, TimeUnit.MILLISECONDS));
      }
      catch (Exception e) {
        return new ListRequest("Timeout placing OCO Order");
      }
    }

    for (trade.Order2 o : results) {
      if (o.isError())
        return new ListRequest(o.getErrorCode(), o.getErrorMessage());
    }

    return new ListRequest(results);
  }

  /**
   * Sends a new single order (template 312), hands a new bracket order to submitOrder2, or changes
   * an existing order. A bracketed order is changed by cancel and resubmit; any other order gets a
   * modify request (template 314). Sends register a waiter under tag and id and wait up to 30
   * seconds for the next notification. The result is the stored reject if there is one, then a
   * timeout error if nothing arrived, otherwise the returned order.
   */
  @Override
  public ConnectionRequest submitOrder(trade.Order2 o) {
    trade.Instrument2 instrument = findInstrument(o.getInstrumentId());
    if (instrument == null) return new ConnectionRequest("Instrument Not Found: " + o.getInstrumentId());
    if (CommonUtils.isBlank(getTradeRoute(o))) return new ConnectionRequest("Trade Route Not Specified");
    awaitResult(closeFuture);

    String symbol = instrument.getSymbol().toUpperCase();
    String exchange = displaySymbol(instrument.getExchange());

    trade.Order2 targetOrder = o.getTargetOrder();
    trade.Order2 stopOrder = o.getStopOrder();
    boolean bracket = targetOrder != null || stopOrder != null;

    // Registered by tag before sending, so notifications carrying the tag, including those of the
    // bracket legs, can be matched.
    ordersByTag.put(o.getTag(), o);
    if (targetOrder != null) ordersByTag.put(targetOrder.getTag(), targetOrder);
    if (stopOrder != null) ordersByTag.put(stopOrder.getTag(), stopOrder);

    Enums.OrderType type = o.getOrderType();
    // Trigger types are also sent with an if-touched condition on the trade price.
    boolean prop = type.isTrigger();

    if (o.isNew()) {
      if (bracket) return submitOrder2(o); // new bracket order

      RequestNewOrder.Duration duration;
      switch (o.getDuration()) {
        case DAY: duration = RequestNewOrder.Duration.DAY; break;
        case GTC: duration = RequestNewOrder.Duration.GTC; break;
        case IOC: duration = RequestNewOrder.Duration.IOC; break;
        case FOK:
        case FOC: duration = RequestNewOrder.Duration.FOK; break;
        default: duration = RequestNewOrder.Duration.GTC; break;
      }
      RequestNewOrder.PriceType priceType;
      switch (type) {
        case LMT: priceType = RequestNewOrder.PriceType.LIMIT; break;
        case MKT: priceType = RequestNewOrder.PriceType.MARKET; break;
        case STP:
        case TRAIL: priceType = RequestNewOrder.PriceType.STOP_MARKET; break;
        case STPLMT: priceType = RequestNewOrder.PriceType.STOP_LIMIT; break;
        case MIT: priceType = RequestNewOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: priceType = RequestNewOrder.PriceType.LIMIT_IF_TOUCHED; break;
        default: priceType = RequestNewOrder.PriceType.LIMIT; break;
      }

      if (CommonUtils.isBlank(getTradeRoute(o))) return new ConnectionRequest("Trade route not found: " + o.getInstrumentId());
      RequestNewOrder.Builder b = RequestNewOrder.newBuilder().setTemplateId(312).setAccountId(o.getAccountId()).setFcmId(fcmId).setIbId(ibId)
          .setSymbol(symbol).setExchange(exchange).setTradeRoute(getTradeRoute(o)).setUserTag(o.getTag()).addUserMsg(o.getTag())
          .setQuantity((int)o.getQuantity()).setTransactionType(o.isBuy() ? RequestNewOrder.TransactionType.BUY : RequestNewOrder.TransactionType.SELL)
          .setDuration(duration).setPriceType(priceType).setManualOrAuto(RequestNewOrder.OrderPlacement.MANUAL);

      if (type.isLimit())
        b.setPrice(instrument.convertPrice(o.getLimitPrice()));

      if (prop) {
        b.setTriggerPrice(instrument.convertPrice(o.getTriggerPrice()));
        RequestNewOrder.Condition condition;
        // Buy triggers fire at or below the price and sell triggers at or above it; for MIT the
        // condition follows isBelowTrigger instead of the side.
        condition = o.isBuy() ? RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        if (type == Enums.OrderType.MIT)
          condition = o.isBelowTrigger() ? RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        b.setIfTouchedSymbol(symbol);
        b.setIfTouchedExchange(exchange);
        b.setIfTouchedCondition(condition);
        b.setIfTouchedPrice(instrument.convertPrice(o.getTriggerPrice()));
        b.setIfTouchedPriceField(RequestNewOrder.PriceField.TRADE_PRICE);
      }

      if (o.getOrderType().isTrail()) {
        b.setTrailingStop(true);
        b.setTrailByPriceId(6);
        b.setTrailByTicks((int)Math.round(o.getTrailAmount()/instrument.getTickSize()));
      }

      CompletableFuture<trade.Order2> future = registerOrderWaiter(o);
      sendMessage(orderSocket, b.build());
      trade.Order2 fo = awaitOrder3(o, future);
      // The reject is checked before the null timeout because a refused request completes the
      // waiter with null and stores its codes in modifyFailures.
      OrderResponse reject = takeReject(o);
      if (reject != null) return new ConnectionRequest(reject.code, reject.message);
      if (fo == null) return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
      return new ConnectionRequest(fo);
    }

    if (bracket) { // Modifying a bracket: cancel the existing order and submit it again
      ConnectionRequest cr = cancelOrder(o);
      // The replacement bracket is submitted only when cr.isDemo() is true.
      if (!cr.isDemo()) return new ConnectionRequest("Unable to cancel existing order");
      o.markCancelPending();
      return submitOrder2(o);
    }

    { // Modify the order
      RequestModifyOrder.PriceType priceType;
      switch (type) {
        case LMT: priceType = RequestModifyOrder.PriceType.LIMIT; break;
        case MKT: priceType = RequestModifyOrder.PriceType.MARKET; break;
        case STP:
        case TRAIL: priceType = RequestModifyOrder.PriceType.STOP_MARKET; break;
        case STPLMT: priceType = RequestModifyOrder.PriceType.STOP_LIMIT; break;
        case MIT: priceType = RequestModifyOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: priceType = RequestModifyOrder.PriceType.LIMIT_IF_TOUCHED; break;
        default: priceType = RequestModifyOrder.PriceType.LIMIT; break;
      }

      // The modify identifies the order by its basket id and sends no trade route or user tag.
      RequestModifyOrder.Builder b = RequestModifyOrder.newBuilder().setTemplateId(314).setAccountId(o.getAccountId()).setBasketId(o.getBasketId()).setFcmId(fcmId).setIbId(ibId)
          .setSymbol(symbol).setExchange(exchange).setQuantity((int)o.getQuantity()).setPriceType(priceType).setManualOrAuto(RequestModifyOrder.OrderPlacement.MANUAL);
      b.addUserMsg(o.getTag());

      if (type.isLimit())
        b.setPrice(instrument.convertPrice(o.getLimitPrice()));

      if (prop) {
        b.setTriggerPrice(instrument.convertPrice(o.getTriggerPrice()));
        RequestModifyOrder.Condition condition;
        condition = o.isBelowTrigger() ? RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        if (type == Enums.OrderType.MIT)
          condition = o.isBelowTrigger() ? RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        b.setIfTouchedSymbol(symbol);
        b.setIfTouchedExchange(exchange);
        b.setIfTouchedCondition(condition);
        b.setIfTouchedPrice(instrument.convertPrice(o.getTriggerPrice()));
        b.setIfTouchedPriceField(RequestModifyOrder.PriceField.TRADE_PRICE);
      }

      if (o.getOrderType().isTrail()) {
        b.setTrailingStop(true);
        b.setTrailByTicks((int)Math.round(o.getTrailAmount()/instrument.getTickSize()));
      }

      CompletableFuture<trade.Order2> future = registerOrderWaiter(o);
      sendMessage(orderSocket, b.build());
      trade.Order2 fo = awaitOrder3(o, future);
      OrderResponse reject = takeReject(o);
      if (reject != null) return new ConnectionRequest(reject.code, reject.message);
      if (fo == null) {
        return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
      }
      return new ConnectionRequest(fo);
    }
  }

  /**
   * Asks the server to flatten one position (template 3504) and waits up to 30 seconds for the
   * answer, keyed by the position tag. No answer gives a TIMEOUT result, and a refused answer
   * carries its error code and text. The price argument appears only in the timeout result.
   */
  @Override
  public ClosePositionResult closePosition(PositionInfo pos, float price)
  {
    var posTag = OrderDirectory.genPosTag(pos);
    var req = RequestExitPosition.newBuilder()
        .setTemplateId(3504)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(pos.getAccountId())
        .setExchange(pos.getInstrument().getExchangeSymbol())
        .setSymbol(pos.getInstrument().getSymbol())
        .setManualOrAuto(RequestExitPosition.OrderPlacement.MANUAL)
        .addUserMsg(posTag);
    var future = new CompletableFuture<ExitPositionResult>();
    exitPositionFutures.put(posTag, future);
    send(orderSocket, req.build());

    var result = (ExitPositionResult) awaitResult(future);

    if (result == null)
      return new ClosePositionResult(pos.getAccount(), price, "TIMEOUT", "Timeout on closing position");
    if (!result.success)
      return new ClosePositionResult(pos.getAccount(), result.errorCode, result.errorText, result.detail);
    return new ClosePositionResult(pos.getAccount());
  }

  /**
   * Rejects ids carrying the bracket-child suffixes ":T" or ":S"; a null symbol is accepted.
   */
  @Override
  public boolean validateSymbol(String symbol)
  {
    return symbol == null || (!symbol.contains(":T") && !symbol.contains(":S"));
  }

  /**
   * Marks the order key as in flight while the cancel runs, so onExchangeOrder still publishes a
   * growing fill even when a waiter takes the notification. The key is removed in finally on every
   * outcome.
   */
  @Override
  public ConnectionRequest cancelOrder(Order2 o)
  {
    final var key = o.getId();
    if (key != null) inFlightOrderKeys.add(key);
    try
    {
      return doCancelOrder(o);
    }
    finally
    {
      if (key != null) inFlightOrderKeys.remove(key);
    }
  }
  private final Set<String> inFlightOrderKeys = ConcurrentHashMap.newKeySet();

  /**
   * Sends a cancel (template 316) and keeps waiting, within one 30-second deadline, until it sees
   * a finished order, a fill, a reject, or time runs out. Orders already finished are reported
   * cancelled without contacting the server. The result checks, in order: a stored reject, a
   * rejected cancel, a timeout when nothing arrived, and otherwise the last order seen; a fill
   * seen during the wait returns E_ORDER_FILLED.
   */
  private ConnectionRequest doCancelOrder(Order2 o)
  {
    // Target and stop legs of a bracket are not cancelled on their own
    if (o.getId().contains(":T") || o.getId().contains(":S"))
    {
      o.setStatus(OrderStatus.CANCELED);
      return new ConnectionRequest(o);
    }

    Order2 current = orders.get(o.getId());
    if (current != null && current.isFinished())
    {
      o.setStatus(OrderStatus.CANCELED);
      return new ConnectionRequest(o);
    }

    awaitResult(closeFuture);

    CompletableFuture<Order2> fut = registerOrderWaiter(o);

    RequestCancelOrder cancel = RequestCancelOrder.newBuilder().setTemplateId(316)
        .setFcmId(fcmId).setIbId(ibId).setAccountId(o.getAccountId())
        .setBasketId(o.getId()).addUserMsg(!Util.isBlank(o.getUserTag()) ? o.getUserTag() : o.getId())
        .setManualOrAuto(RequestCancelOrder.OrderPlacement.MANUAL).build();
    send(orderSocket, cancel);

    // The deadline starts at the send. The first wait alone may use up all of it, in which case no
    // retry is made.
    long deadline = System.currentTimeMillis() + 30_000;
    Order2 latest = awaitOrder3(o, fut);

    while (true)
    {
      if (latest == null || latest.isFinished())
        break;

      if (latest.isFilled())
      {
        return new ConnectionRequest("E_ORDER_FILLED", "The order filled before it could be cancelled");
      }

      if (latest.isRejected() || hasPendingReject(o))
      {
        Order2 confirmed = orders.get(o.getId());
        if (confirmed != null && confirmed.isFilled())
        {
          takeReject(o);
          return new ConnectionRequest("E_ORDER_FILLED", "The order filled before it could be cancelled");
        }
        break;
      }

      long remaining = deadline - System.currentTimeMillis();
      if (remaining <= 0)
      {
        latest = null;
        break;
      }

      // The waiter is re-armed before the order is read again, so a notification arriving between
      // that read and the wait still completes it.
      CompletableFuture<Order2> retry = createOrderWaiter(o);

      Order2 curr = orders.get(o.getId());
      boolean settled = curr != null && (curr.isFinished() || curr.isFilled());
      if (settled || hasPendingReject(o))
      {
        // Two-argument remove drops only this retry, never a newer waiter registered for the same
        // order.
        orderWaiters.remove(o.getUserTag(), retry);
        orderWaiters.remove(o.getId(), retry);
        if (!settled)
        {
          break;
        }
        latest = curr;
      }
      else
      {
        // Waits only for the time left before the deadline; awaitOrder2 waits at least 1 ms.
        latest = awaitOrder2(o, retry, remaining);
      }
    }

    OrderResponse err = takeReject(o);
    if (err != null) return new ConnectionRequest(err.code, err.message);

    if (latest != null && latest.isRejected())
      return new ConnectionRequest("E_CANCEL_REJECTED", latest.getRejectReason());

    if (latest == null)
      return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");

    return new ConnectionRequest(latest);
  }

  /**
   * Sends a cancel-all-orders request (template 346) for one account and waits up to 30 seconds
   * for the answer, keyed by account id. processMessage turns the answer into a string of error
   * codes that is empty on success. Null gives a timeout result, an empty string a default
   * ConnectionRequest, and anything else a ConnectionRequest built from that string.
   */
  @Override
  public ConnectionRequest getAccountInfo(String accountId, String password)
  {
    awaitResult(closeFuture);
    CompletableFuture<String> future = new CompletableFuture<>();
    cancelAllFutures.put(accountId, future);
    var req = RequestCancelAllOrders.newBuilder()
        .setTemplateId(346)
        .setUserType(RequestCancelAllOrders.UserType.USER_TYPE_TRADER)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(accountId)
        .addUserMsg(accountId)
        .setManualOrAuto(RequestCancelAllOrders.OrderPlacement.MANUAL)
        .build();
    send(orderSocket, req);

    final String accountCode = (String) awaitResult(future);
    // Two-argument remove drops only this call's future; processMessage normally removes it
    // already when the answer arrives.
    cancelAllFutures.remove(accountId, future);

    if (accountCode == null)
      return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
    else if (Util.isBlank(accountCode))
      return new ConnectionRequest();
    else
      return new ConnectionRequest(accountCode);
  }


  /**
   * Sends a bracket order (template 330) whose target and stop are given as tick offsets from the
   * entry. After the answer, the legs attached to the result are the child orders stored under the
   * new id plus ":S" and ":T". They are null when those children are not in orders yet.
   */
  ConnectionRequest submitOrder2(Order2 o)
  {
    var instrument = findInstrument(o.getSymbol());
    if (instrument == null)
      return new ConnectionRequest("Instrument Not Found: " + o.getSymbol());

    String sym = instrument.getSymbol().toUpperCase();
    String xc = displaySymbol(instrument.getExchange());
    var type = o.getType();
    var target = o.getTarget();
    var stop = o.getStop();

    var duration = switch(o.getDuration())
    {
      case DAY -> Duration.DAY;
      case GTC -> Duration.GTC;
      case IOC -> Duration.IOC;
      case FOK, FOC -> Duration.FOK;
      // Unlisted durations default to DAY here, whereas single and OCO orders default to GTC.
      default -> Duration.DAY;
    };

    var triggerType = switch(type)
    {
      case LMT -> PriceType.LIMIT;
      case MKT -> PriceType.MARKET;
      case STP -> PriceType.STOP_MARKET;
      case STPLMT -> PriceType.STOP_LIMIT;
      case MIT -> PriceType.MARKET_IF_TOUCHED;
      case LIT -> PriceType.LIMIT_IF_TOUCHED;
      default -> PriceType.LIMIT;
    };

    boolean trailing = stop != null && stop.getType().isTrail();

    var bracketType = BracketType.TARGET_AND_STOP;
    // With neither leg present, the type is TARGET_ONLY because the stop test comes first.
    if (stop == null) bracketType = BracketType.TARGET_ONLY;
    else if (target == null) bracketType = BracketType.STOP_ONLY;

    awaitResult(closeFuture);

    var ifTouched = type.isTrigger();

    if (Util.isBlank(getTradeRoute(o)))
      return new ConnectionRequest("Trade route not found: " + o.getSymbol());

    var b = RequestBracketOrder.newBuilder()
        .setTemplateId(330)
        .setAccountId(o.getAccountId())
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setSymbol(sym)
        .setExchange(xc)
        .setUserType(UserType.USER_TYPE_TRADER)
        .setBracketType(bracketType)
        .setTradeRoute(getTradeRoute(o))
        .setUserTag(o.getUserTag())
        .addUserMsg(o.getUserTag())
        .setManualOrAuto(OrderPlacement.MANUAL)
        .setQuantity((int)o.getQuantity())
        .setTransactionType(o.isBuy() ? TransactionType.BUY : TransactionType.SELL)
        .setDuration(duration)
        .setPriceType(triggerType);

    if (type.isLimit()) b.setPrice(instrument.toPrice(o.getLimitPrice()));
    if (type.isStopOrTrail() || type == OrderType.MIT) b.setTriggerPrice(instrument.toPrice(o.getTriggerPrice()));
    if (ifTouched)
    {
      b.setIfTouchedSymbol(sym);
      b.setIfTouchedExchange(xc);
      b.setIfTouchedCondition(o.isBuy() ? Condition.LESSER_THAN_EQUAL_TO : Condition.GREATER_THAN_EQUAL_TO);
      b.setIfTouchedPrice(instrument.toPrice(o.getIfTouchedPrice()));
      b.setIfTouchedPriceField(PriceField.TRADE_PRICE);
    }

    if (target != null)
    {
      // Leg offsets become whole ticks with the sign dropped: a target of -1.50 with a 0.25 tick
      // gives 6.
      int ticks = Math.abs((int)Math.round(target.getPrice() / instrument.getTickSize()));
      b.setTargetQuantity((int) target.getQuantity()).setTargetTicks(ticks)
        .setTargetMarketOrderIfTouched(target.getType() == OrderType.MIT);
    }
    if (stop != null)
    {
      int ticks = Math.abs((int)Math.round(stop.getPrice() / instrument.getTickSize()));
      b.setStopQuantity((int) stop.getQuantity()).setStopTicks(ticks);
      if (trailing)
      {
        b.setTrailingStopByLastTradePrice(true);
      }
    }

    var fut = registerOrderWaiter(o);
    ordersByTag.put(o.getUserTag(), o);
    send(orderSocket, b.build());
    var o2 = awaitOrder3(o, fut);
    var err = takeReject(o);
    if (err != null)
      return new ConnectionRequest(err.code, err.message);
    if (o2 == null)
      return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
    if (stop != null) stop = orders.get(o2.getId() + ":S");
    if (target != null) target = orders.get(o2.getId() + ":T");
    o2.setTarget(target);
    o2.setStop(stop);
    return new ConnectionRequest(o2);
  }

  /**
   * Drops any stale reject left for the order before creating its waiter, so the next takeReject
   * reflects only this request. A null order gives null.
   */
  CompletableFuture<Order2> registerOrderWaiter(Order2 o)
  {
    if (o == null) return null;
    takeReject(o);
    return createOrderWaiter(o);
  }

  /**
   * The same future goes in under both keys; a later waiter for the same order replaces both
   * entries.
   */
  private CompletableFuture<Order2> createOrderWaiter(Order2 o)
  {
    CompletableFuture<Order2> fut = new CompletableFuture<>();
    orderWaiters.put(o.getUserTag(), fut);
    orderWaiters.put(o.getId(), fut);
    return fut;
  }

  /**
   * Looks under the same three keys as takeReject but removes nothing.
   */
  private boolean hasPendingReject(Order2 o)
  {
    return modifyFailures.containsKey(o.getId())
        || (o.getUserTag() != null && modifyFailures.containsKey(o.getUserTag()))
        || (o.getExchangeOrderId() != null && modifyFailures.containsKey(o.getExchangeOrderId()));
  }

  /**
   * Waits up to max ms and returns the completed order. It returns null on timeout, cancellation,
   * error, or when a refusal completed the future with null. An unfinished future is removed under
   * both keys with two-argument remove, so a waiter registered meanwhile stays in place.
   */
  private Order2 awaitOrder2(Order2 o, CompletableFuture<Order2> fut, long max)
  {
    Order2 rtn = null;
    try
    {
      rtn = fut.get(Math.max(1L, max), TimeUnit.MILLISECONDS);
    }
    catch (TimeoutException ignore)
    {
      Util.logger.warning("RWSDelegate::awaitOrder() no response for order: " + o.getId());
    }
    catch (CancellationException ignore) {}
    catch (Exception e)
    {
      Util.logger.warning("RWSDelegate::awaitOrder() error: " + e.getClass().getName());
    }

    if (!fut.isDone())
    {
      orderWaiters.remove(o.getUserTag(), fut);
      orderWaiters.remove(o.getId(), fut);
    }
    return rtn;
  }

  private Order2 awaitOrder3(Order2 o, CompletableFuture<Order2> fut)
  {
    return awaitOrder2(o, fut, 30000L);
  }

  /**
   * Removes both entries and prefers the future found under the tag; normally both keys hold the
   * same future.
   */
  CompletableFuture<Order2> removeOrderWaiter(Order2 o)
  {
    var fut = orderWaiters.remove(o.getUserTag());
    var fut2 = orderWaiters.remove(o.getId());
    return fut == null ? fut2 : fut;
  }

  CompletableFuture<Order2> removeWaiter(String key)
  {
    return orderWaiters.remove(key);
  }

  /**
   * Checks id, then user tag, then exchange order id, and removes only the first match; an entry
   * stored under another key stays for a later call.
   */
  OrderResponse takeReject(Order2 o)
  {
    if (o == null) return null;
    OrderResponse err = modifyFailures.remove(o.getId());
    if (err == null) err = modifyFailures.remove(o.getUserTag());
    if (err == null) err = modifyFailures.remove(o.getExchangeOrderId());
    return err;
  }

  /**
   * Dispatches one received message by its template id. Replies to blocking requests complete the
   * future or group found under the user message they echo. Groups finish on the reply with no
   * rq-handler codes, or earlier on an error code. Streaming quotes, trades, depth, PnL and order
   * notifications are converted and published through subscribeEvents. sockIdx matters only for
   * heartbeat answers. Any exception, including a parse failure, is printed and the message
   * dropped.
   */
  void processMessage(int sockIdx, int id, byte[] msg) {
    try {
      String s = "";

      // id is the template id of the received message
      switch (id) {
      case 19:
        // Stamped with the local receive time, which sendHeartbeat compares with the local send
        // time.
        this.heartbeatTimes.put(sockIdx, System.currentTimeMillis());
        break;
      case 11: {
        ResponseLogin rl = ResponseLogin.parseFrom(msg);
        // Only the first answer completes the current login wait; later ones are dropped.
        if (!this.loginFuture.isDone()) this.loginFuture.complete(rl);
        break;
      }
      case 13:
        if (!this.logoutFuture.isDone()) this.logoutFuture.complete(ResponseLogout.parseFrom(msg));
        break;
      case 75: {
        Reject r = Reject.parseFrom(msg);
        CommonUtils.log.info("Reject: " + (r));
        break;
      }
      case 77:
        if (isActive2()) {
          ForcedLogout fl = ForcedLogout.parseFrom(msg);
          CommonUtils.log.info("Forced Logout: " + (fl));
          this.subscribeEvents(new BaseAction[] {new StatusCodeAction("Forced Logout")});
          // The sockets are captured now, so the later close acts on these exact sockets. A field
          // is cleared only if it still holds its captured socket, so sockets from a reconnect in
          // between are left alone.
          final WebSocket primarySnap = this.orderSocket, marketDataSnap = this.marketDataSocket, orderSnap = this.primarySocket, pnlSnap = this.pnlSocket;
          LocaleSupport.runLater(() -> {
            closeOkHttpSockets(new WebSocket[] {primarySnap, marketDataSnap, orderSnap, pnlSnap});
            if (this.orderSocket == primarySnap) this.orderSocket = null;
            if (this.marketDataSocket == marketDataSnap) this.marketDataSocket = null;
            if (this.primarySocket == orderSnap) this.primarySocket = null;
            if (this.pnlSocket == pnlSnap) this.pnlSocket = null;
          });
        }
        break;
      case 76: {
        UserAccountUpdate au = UserAccountUpdate.parseFrom(msg);
        CommonUtils.log.info("Acct Update: " + (au));
        break;
      }
      case 403: {
        ResponsePnLPositionSnapshot pps = ResponsePnLPositionSnapshot.parseFrom(msg);
        CompletableFuture snapshotFuture = null;
        // A snapshot reply without a user message cannot be matched to an account and is ignored.
        if (pps.getUserMsgCount() == 0) break;
        snapshotFuture = (CompletableFuture)this.pendingSnapshots.get(pps.getUserMsg(0));
        if (snapshotFuture != null && !snapshotFuture.isDone()) snapshotFuture.complete(null);
        break;
      }
      case 311: {
        ResponseTradeRoutes pps2 = ResponseTradeRoutes.parseFrom(msg);
        this.tradeRoutesCompleter.add(new ServiceDescriptor(pps2.getTradeRoute(), pps2.getExchange(), pps2.getFcmId(), pps2.getIbId(), 0, pps2.getStatus()));
        // The reply without rq-handler codes is the last one of the list and finishes the group.
        if (pps2.getRqHandlerRpCodeCount() == 0 && !this.tradeRoutesCompleter.isFinished()) this.tradeRoutesCompleter.finish();
        break;
      }
      case 315: {
        ResponseModifyOrder rmo = ResponseModifyOrder.parseFrom(msg);
        // Only refusals with at least two rp codes and a user message are recorded; the first code
        // and the second become the reject's code and text.
        if (rmo.getRpCodeCount() > 1 && !CommonUtils.equal(rmo.getRpCode(0), "0") && rmo.getUserMsgCount() > 0) {
          String tag = rmo.getUserMsg(0);
          // The waiter is looked up by tag. If none is found, the refusal is printed and not
          // stored.
          CompletableFuture completer = this.removeWaiter(tag);
          if (completer != null) {
            this.modifyFailures.put(tag, new OrderResponse(rmo.getRpCode(0), rmo.getRpCode(1)));
            completer.complete(null);
          } else System.err.println("modify order res completer not found! " + tag);
        }
        break;
      }
      case 317: {
        ResponseCancelOrder rco = ResponseCancelOrder.parseFrom(msg);
        if (rco.getRpCodeCount() > 1 && !CommonUtils.equal(rco.getRpCode(0), "0") && rco.getUserMsgCount() > 0) {
          String tag = rco.getUserMsg(0);
          // Unlike modify and new-order refusals, a cancel refusal is stored even when no waiter
          // is found, so doCancelOrder's hasPendingReject can still see it.
          this.modifyFailures.put(tag, new OrderResponse(rco.getRpCode(0), rco.getRpCode(1)));
          CompletableFuture completer = this.removeWaiter(tag);
          if (completer != null) completer.complete(null);
        }
        break;
      }
      case 3505: {
        ResponseExitPosition res = ResponseExitPosition.parseFrom(msg);
        CompletableFuture completer = (CompletableFuture)this.exitPositionFutures.get(CommonUtils.firstOf(res.getUserMsgList()));
        if (completer != null) {
          if (res.getRpCodeCount() > 0 && !CommonUtils.equal(res.getRpCode(0), "0")) {
            String err = "";
            // All rp codes are joined with spaces and passed through formatErrors to build the
            // error text.
            for (int i = 0; i < res.getRpCodeCount(); i++)
              err += " " + res.getRpCode(i);
            err = CommonUtils.formatErrors(err);
            completer.complete(new ExitPositionResult("", err, 0));
            break;
          }
          completer.complete(new ExitPositionResult());
        } else {
          CommonUtils.log.warning("RWSDelegate::processMsg() completer not found for exit position: " + res);
        }
        break;
      }
      case 313: {
        ResponseNewOrder ro = ResponseNewOrder.parseFrom(msg);

        if (ro.getRpCodeCount() > 1 && !CommonUtils.equal(ro.getRpCode(0), "0") && ro.getUserMsgCount() > 0) {
          String tag = ro.getUserMsg(0);
          CompletableFuture orderCompleter = this.removeWaiter(tag);
          if (orderCompleter != null) {
            this.modifyFailures.put(tag, new OrderResponse(ro.getRpCode(0), ro.getRpCode(1)));
            orderCompleter.complete(null);
          } else System.err.println("new order res completer not found! " + tag);
        }
        break;
      }
      case 110: {
        ResponseSearchSymbols rss = ResponseSearchSymbols.parseFrom(msg);
        FutureGroup sr = (FutureGroup)this.searchRequests.get(rss.getUserMsg(0));
        // A search reply for an unknown request id is dropped.
        if (sr == null) return;
        sr.add(rss);
        if (rss.getRpCodeCount() > 0 && !CommonUtils.equal(rss.getRpCode(0), "0")) {
          String err = "";
          for (int i = 0; i < rss.getRpCodeCount(); i++)
            err += " " + rss.getRpCode(i);
          err = CommonUtils.formatErrors(err);
          // An error adds its formatted text to the group and finishes the group at once.
          sr.add(err);
          sr.finish();
        }
        if (rss.getRqHandlerRpCodeCount() == 0 && !sr.isFinished()) sr.finish();
        break;
      }
      case 116:
        processDepthSnapshot(ResponseDepthByOrderSnapshot.parseFrom(msg));
        break;
      case 103: {
        ResponseGetInstrumentByUnderlying ru = ResponseGetInstrumentByUnderlying.parseFrom(msg);
        if (ru.getUserMsgCount() == 0) {
          return;
        }
        FutureGroup group = (FutureGroup)this.instrumentRequests.get(ru.getUserMsg(0));
        if (group == null) {
          return;
        }
        group.add(ru);
        if (ru.getRpCodeCount() > 0 && !CommonUtils.equal(ru.getRpCode(0), "0")) {
          s = "";
          for (int i = 0; i < ru.getRpCodeCount(); i++)
            s += " " + ru.getRpCode(i);
          s = CommonUtils.formatErrors(s);
          group.add(s);
          group.finish();
          return;
        }
        if (ru.getRqHandlerRpCodeCount() == 0 && !group.isFinished()) group.finish();
        break;
      }
      case 104: {
        ResponseGetInstrumentByUnderlyingKeys ru2 = ResponseGetInstrumentByUnderlyingKeys.parseFrom(msg);
        if (ru2.getUserMsgCount() == 0) {
          return;
        }
        FutureGroup group = (FutureGroup)this.underlyingKeysCompleters.get(ru2.getUserMsg(0));
        if (group == null) {
          return;
        }

        // A keys reply carries either expirations or exchanges; expirations win when both lists
        // are present.
        if (!CommonUtils.isEmpty(ru2.getExpirationDateList())) {
          for (String exp : ru2.getExpirationDateList()) group.add(exp);
        } else if (!CommonUtils.isEmpty(ru2.getExchangeList())) {
          for (String exch : ru2.getExchangeList()) group.add(exch);
        }

        if (ru2.getRpCodeCount() > 0 && !CommonUtils.equal(ru2.getRpCode(0), "0")) {
          s = "";
          for (int i = 0; i < ru2.getRpCodeCount(); i++)
            s += " " + ru2.getRpCode(i);
          s = CommonUtils.formatErrors(s);
          group.add(s);
          group.finish();
          return;
        }

        // This group finishes on its first reply, whatever its rq-handler codes.
        group.finish();

        break;
      }
      case 341: {
        ResponseShowBracketStops bs = ResponseShowBracketStops.parseFrom(msg);
        FutureGroup group = (FutureGroup)this.bracketStopWaiters.get(bs.getUserMsg(0));
        if (!CommonUtils.isBlank(bs.getBasketId())) {
          // A trailing field id of "6" marks a trailing stop, matching the trail-by price id 6
          // sent when placing trailing orders.
          boolean trailing = CommonUtils.equal(bs.getBracketTrailingFieldId(), "6");
          String tag = null;
          if (bs.getUserMsgCount() > 0) tag = stripTag(bs.getUserMsg(0));
          // The open stop quantity is the quantity minus the released quantity, e.g. 3 − 1 = 2;
          // toInt turns empty strings into 0.
          Order2 order = processStopBracket2(bs.getBasketId(), tag, toInt(bs.getStopQuantity()) - toInt(bs.getStopQuantityReleased()), toInt(bs.getStopTicks()), trailing, false);
          if (order != null && group != null) {
            group.add(order);
          }
        }
        if (bs.getRqHandlerRpCodeCount() == 0 && group != null) {
          group.finish();
        }
        break;
      }
      case 339: {
        ResponseShowBrackets bo = ResponseShowBrackets.parseFrom(msg);
        FutureGroup group = (FutureGroup)this.bracketWaiters.get(bo.getUserMsg(0));
        if (!CommonUtils.isBlank(bo.getBasketId())) {
          String tag = null;
          if (bo.getUserMsgCount() > 0) tag = stripTag(bo.getUserMsg(0));
          Order2 order = processTargetBracket2(bo.getBasketId(), tag, toInt(bo.getTargetQuantity()) - toInt(bo.getTargetQuantityReleased()), toInt(bo.getTargetTicks()), false);
          if (order != null && group != null) {
            group.add(order);
          }
        }
        if (bo.getRqHandlerRpCodeCount() == 0 && group != null) {
          group.finish();
        }
        break;
      }
      case 331: {
        ResponseBracketOrder ro2 = ResponseBracketOrder.parseFrom(msg);
        // The bracket test differs from the new-order one: it requires only one rp_code, so a
        // single code is stored with an empty second one.
        if (ro2.getRpCodeCount() > 0 && !CommonUtils.equal(ro2.getRpCode(0), "0") && ro2.getUserMsgCount() > 0) {
          String tag = ro2.getUserMsg(0);
          CompletableFuture orderCompleter = this.removeWaiter(tag);
          if (orderCompleter != null) {
            this.modifyFailures.put(tag, new OrderResponse(ro2.getRpCode(0), ro2.getRpCodeCount() > 1 ? ro2.getRpCode(1) : ""));
            orderCompleter.complete(null);
          }
        }
        break;
      }
      case 351: {
        RithmicOrderNotification notification = RithmicOrderNotification.parseFrom(msg);
        // The notification is matched to the submitted order by user tag; unknown tags are
        // ignored.
        Order2 order = (Order2)this.ordersByTag.get(notification.getUserTag());
        String text = notification.getText();
        if (CommonUtils.isBlank(text)) text = notification.getReportText();
        // A complete status counts as rejected when its text starts with REJECTED or its
        // completion reason is "FA".
        if (order != null && CommonUtils.equalIgnoreCase(notification.getStatus(), "complete")
            && (text.toUpperCase().startsWith("REJECTED") || CommonUtils.in(notification.getCompletionReason().toUpperCase(), new String[] {"FA"}))) {
          order.setRejected(true);
          order.setRejectText(text);
          CompletableFuture future = getModifyFuture(order);
          // If a request is waiting, the reject is stored under the tag, the waiter is completed
          // with the order, and refreshOrders runs later. Otherwise the rejected order is
          // published unless the host is shutting down.
          if (future != null && !future.isDone()) {
            this.modifyFailures.put(order.getTag(), new OrderResponse("REJECTED", text));
            future.complete(order);
            CommonUtils.log.warning("RWSDelegate::processMsg() order modify rejected. Refreshing orders. " + order.getTag() + " -> " + text);
            LocaleSupport.runLater(() -> refreshOrders());
            break;
          }
          if (!this.host.isShuttingDown()) {
            this.subscribeEvents(new BaseAction[] {new OrderUpdateAction(order)});
          }
        }
        break;
      }
      case 352:
        onExchangeOrder2(ExchangeOrderNotification.parseFrom(msg));
        break;
      case 353: {
        BracketUpdates bu = BracketUpdates.parseFrom(msg);
        // Updates are buffered per basket. processBracketUpdates applies them only once the parent
        // is in orders; until then they stay buffered.
        List l = (List)this.bracketUpdatesByBasket.get(bu.getBasketId());
        if (l == null) this.bracketUpdatesByBasket.put(bu.getBasketId(), l = new ArrayList());
        l.add(bu);
        processBracketUpdates(bu.getBasketId(), null, false);
        break;
      }
      case 321: {
        ResponseShowOrders so = ResponseShowOrders.parseFrom(msg);
        if (so.getUserMsgCount() > 0) {
          FutureGroup group = (FutureGroup)this.bookByBasket.get(so.getUserMsg(0));
          if (group != null && !group.isFinished()) group.finish();
        }
        break;
      }
      case 323: {
        ResponseShowOrderHistory soh = ResponseShowOrderHistory.parseFrom(msg);
        if (soh.getUserMsgCount() > 0) {
          FutureGroup group = (FutureGroup)this.bookByBasket.get(soh.getUserMsg(0));
          if (group != null && !group.isFinished()) group.finish();
        }
        break;
      }
      case 325:
        if (!this.sessionFuture.isDone()) this.sessionFuture.complete(null);
        break;
      case 347: {
        ResponseCancelAllOrders cao = ResponseCancelAllOrders.parseFrom(msg);
        if (cao.getUserMsgCount() == 0) break;
        CompletableFuture future = (CompletableFuture)this.cancelAllFutures.remove(cao.getUserMsg(0));
        if (future != null) {
          String err = "";
          // Codes are joined with trailing spaces and trimmed, so success yields an empty string,
          // which getAccountInfo reports as success.
          if (cao.getRpCodeCount() > 0 && !CommonUtils.equal(cao.getRpCode(0), "0")) {
            Iterator iterator = cao.getRpCodeList().iterator();
            while (iterator.hasNext())
              err += (String)iterator.next() + " ";
          }

          future.complete(err.trim());
        }
        break;
      }
      case 343: {
        ResponseListExchangePermissions le = ResponseListExchangePermissions.parseFrom(msg);
        this.exchangePermissionsCompleter.add(le);
        if (le.getRqHandlerRpCodeCount() == 0 && !this.exchangePermissionsCompleter.isFinished()) {
          this.exchangePermissionsCompleter.finish();
        }
        break;
      }
      case 303: {
        ResponseAccountList al = ResponseAccountList.parseFrom(msg);
        this.accountListCompleter.add(al);
        if (al.getRqHandlerRpCodeCount() == 0 && !this.accountListCompleter.isFinished()) {
          this.accountListCompleter.finish();
        }
        break;
      }
      case 305: {
        ResponseAccountRmsInfo ai = ResponseAccountRmsInfo.parseFrom(msg);
        this.accountRmsCompleter.add(ai);
        if (ai.getRqHandlerRpCodeCount() == 0 && !this.accountRmsCompleter.isFinished()) {
          this.accountRmsCompleter.finish();
        }
        break;
      }
      case 319: {
        ResponseShowOrderHistoryDates od = ResponseShowOrderHistoryDates.parseFrom(msg);
        this.historyBatch.add(od);
        if (od.getRqHandlerRpCodeCount() == 0) this.historyBatch.finish();
        break;
      }
      case 450: {
        InstrumentPnLPositionUpdate ipu = InstrumentPnLPositionUpdate.parseFrom(msg);
        // Updates with net and closed quantities both present and both 0 are skipped.
        if (ipu.hasNetQuantity() && ipu.getNetQuantity() == 0 && ipu.hasClosedPositionQuantity() && ipu.getClosedPositionQuantity() == 0) {
          break;
        }
        // An open quantity without an average open fill price is logged and dropped.
        if (!ipu.hasAvgOpenFillPrice() && ipu.hasOpenPositionQuantity() && ipu.getOpenPositionQuantity() != 0) {
          CommonUtils.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE inconsistent update (ignoring) ");
          CommonUtils.log.warning(ipu.toString());
          break;
        }
        long updateTime;
        if (ipu.getIsSnapshot()) {
          // Snapshot entries only accumulate for onResume to publish; live updates are published
          // at once.
          this.instrumentPnlSnapshots.addAll(toPositionInfos(ipu));
        } else {
          updateTime = combineTime(ipu.getSsboe(), ipu.getUsecs());
          String key = ipu.getAccountId() + "|" + ipu.getSymbol() + "|" + ipu.getExchange();
          InstrumentPnLPositionUpdate last = (InstrumentPnLPositionUpdate)this.lastInstrumentPnlUpdates.get(key);
          if (last != null) {
            // Updates older than the last one seen for the same key are dropped, while equal times
            // pass. Example: last at 10:00:01.500 and new at 10:00:01.200 means the new one is
            // ignored.
            if (updateTime < combineTime(last.getSsboe(), last.getUsecs())) {
              CommonUtils.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE possible out of order (ignoring) ");
              CommonUtils.log.warning(" --> Last: " + last);
              CommonUtils.log.warning(" --> Current: " + ipu.toString());
              return;
            }
          }
          this.lastInstrumentPnlUpdates.put(key, ipu);

          List positions = toPositionInfos(ipu);
          this.subscribeEvents(new BaseAction[] {new PositionUpdatesAction(positions, false)});
        }
        break;
      }
      case 451: {
        AccountPnLPositionUpdate ap = AccountPnLPositionUpdate.parseFrom(msg);
        if (!ap.getIsSnapshot()) {
          this.subscribeEvents(new BaseAction[] {new BalancesAction(CommonUtils.toList(new AccountBuilder[] {toAccountInfo(ap)}), false)});
        } else this.accountPnlSnapshots.add(toAccountInfo(ap));
        break;
      }
      case 150: {
        LastTrade trade = LastTrade.parseFrom(msg);
        long time = combineTime(trade.getSsboe(), trade.getUsecs());
        long sourceTime = combineTime(trade.getSourceSsboe(), trade.getSourceUsecs());
        // The nanosecond field is divided by 1000 first, so combineTime receives microseconds like
        // the other fields.
        long jopTime = combineTime(trade.getJopSsboe(), trade.getJopNsecs() / 1000);
        // The source time falls back to the jop time, then to the message time, whenever a field
        // is absent (0).
        if (sourceTime == 0L) sourceTime = jopTime;
        if (sourceTime == 0L) sourceTime = time;
        String symbol = buildSymbol2(trade.getSymbol(), trade.getExchange());
        PriceQuote p = (PriceQuote)this.quoteStates.get(symbol);
        if (p == null) this.quoteStates.put(symbol, p = new PriceQuote());
        float price = 0, size = 0;
        // Presence bit 1 guards the trade price and size; the values are kept per symbol in
        // quoteStates.
        if ((trade.getPresenceBits() & 1) != 0) {
          p.lastPrice = price = (float)trade.getTradePrice();
          p.lastSize = size = trade.getTradeSize();
        }
        if (trade.hasVolume()) {
          subscribeEvents(new MarketDataRequest2[] {new SummaryUpdate(symbol).volume(trade.getVolume())});
        }
        // Snapshot trades update only the last price and volume and never produce a trade tick.
        if (trade.getIsSnapshot()) {
          if (price != 0) subscribeEvents(new MarketDataRequest2[] {new LastTradeUpdate(symbol, price, size)});
          break;
        }
        // A live trade is published together with the stored best bid and offer, and the aggressor
        // side decides the buy flag.
        if ((trade.getPresenceBits() & 1) != 0 && p.lastPrice != 0 && p.lastSize != 0) {
          subscribeEvents(new MarketDataRequest2[] {new TradeData(symbol, sourceTime, p.lastPrice, p.lastSize, trade.getAggressor() == TransactionType.BUY)
              .bidPrice(p.bidPrice).bidSize(p.bidSize).askPrice(p.askPrice).askSize(p.askSize)
              .orderId(CommonUtils.emptyToNull(trade.getExchangeOrderId()))
              .aggressorOrderId(CommonUtils.emptyToNull(trade.getAggressorExchangeOrderId()))});
        }
        break;
      }
      case 151: {
        BestBidOffer bbo = BestBidOffer.parseFrom(msg);
        float bp = 0, bs = 0, ap = 0, as = 0;
        String symbol = buildSymbol2(bbo.getSymbol(), bbo.getExchange());
        PriceQuote p = (PriceQuote)this.quoteStates.get(symbol);
        if (p == null) this.quoteStates.put(symbol, p = new PriceQuote());
        // Only sides that are present replace the stored quote. An absent side is published as 0
        // in this update, while its stored values stay.
        if ((bbo.getPresenceBits() & 1) != 0) {
          bp = p.bidPrice = (float)bbo.getBidPrice();
          bs = p.bidSize = bbo.getBidSize();
        }
        if ((bbo.getPresenceBits() & 2) != 0) {
          ap = p.askPrice = (float)bbo.getAskPrice();
          as = p.askSize = bbo.getAskSize();
        }
        MarketDataRequest2 update = new LastTradeUpdate(symbol, 0, 0, bp, bs, ap, as);
        subscribeEvents(new MarketDataRequest2[] {update});
        break;
      }
      case 152: {
        TradeStatistics stats = TradeStatistics.parseFrom(msg);
        String symbol = buildSymbol2(stats.getSymbol(), stats.getExchange());
        float open = 0, high = 0, low = 0;
        // Statistics whose presence bit is clear are sent as 0.
        if ((stats.getPresenceBits() & 1) != 0) open = (float)stats.getOpenPrice();
        if ((stats.getPresenceBits() & 2) != 0) high = (float)stats.getHighPrice();
        if ((stats.getPresenceBits() & 4) != 0) low = (float)stats.getLowPrice();
        subscribeEvents(new MarketDataRequest2[] {new SummaryUpdate(symbol).high(high).low(low).open(open)});
        break;
      }
      case 155: {
        EndOfDayPrices prices = EndOfDayPrices.parseFrom(msg);
        String symbol = buildSymbol2(prices.getSymbol(), prices.getExchange());
        float close = 0, settlement = 0, projectedSettlement = 0;
        if ((prices.getPresenceBits() & 1) != 0) close = (float)prices.getClosePrice();
        if ((prices.getPresenceBits() & 2) != 0) settlement = (float)prices.getSettlementPrice();
        if ((prices.getPresenceBits() & 4) != 0) projectedSettlement = (float)prices.getProjectedSettlementPrice();
        subscribeEvents(new MarketDataRequest2[] {new SummaryUpdate(symbol).close(close).settlement(settlement).projectedSettlement(projectedSettlement)});
        break;
      }
      case 156:
        processOrderBook(OrderBook.parseFrom(msg));
        break;
      case 158: {
        OpenInterest oi = OpenInterest.parseFrom(msg);
        subscribeEvents(new MarketDataRequest2[] {new SummaryUpdate(buildSymbol2(oi.getSymbol(), oi.getExchange())).openInterest(oi.getOpenInterest())});
        break;
      }
      case 160:
        processDepthByOrder(DepthByOrder.parseFrom(msg));
        break;
      case 203: {
        ResponseTimeBarReplay rbr = ResponseTimeBarReplay.parseFrom(msg);
        int barId = CommonUtils.parseInt((String)CommonUtils.firstOf(rbr.getUserMsgList()));
        FutureGroup completer = (FutureGroup)this.barRequests.get(barId);
        if (completer == null) {
          CommonUtils.log.warning("RWSDelegate::processMsg() time bar replay completer not found! " + barId);
          return;
        }
        // The marker is in seconds and becomes milliseconds here; a marker of 0 adds no bar.
        long updateTime = rbr.getMarker() * 1000L;
        if (updateTime != 0L) {
          // For daily bars the marker's digits are a date such as 20240315, parsed with
          // dateFormat. Five hours are added, and when the instrument is known the bar time
          // becomes its default start of day for a time six hours later still.
          if (rbr.getType() == BarType.DAILY_BAR) {
            String ss = updateTime / 1000L + "";
            long t = parseTimeMillis(ss.substring(0, 4) + ss.substring(4, 6) + ss.substring(6), this.dateFormat);
            t += 3600000 * 5;
            MWInstrument instr = (MWInstrument)this.instrumentsById.get(barId);
            if (instr != null) t = instr.getStartOfDayDefault(t + 3600000 * 6, false);
            completer.add(BarFactory.newBar(BarSize.getBarSize(1440), t, (float)rbr.getHighPrice(), (float)rbr.getLowPrice(), (float)rbr.getOpenPrice(), (float)rbr.getClosePrice(), rbr.getVolume(), 0, 0, 0,
                (float)rbr.getSettlementPrice(), rbr.getBidVolume(), rbr.getAskVolume(), 0, 0));
          } else {
            // Minute bars are stamped 60,000 ms before the marker, so the marker is treated as the
            // bar's end.
            completer.add(BarFactory.newBar(BarSize.getBarSize(1), updateTime - 60000, (float)rbr.getHighPrice(), (float)rbr.getLowPrice(), (float)rbr.getOpenPrice(), (float)rbr.getClosePrice(), rbr.getVolume(), 0, 0, 0,
                0, rbr.getBidVolume(), rbr.getAskVolume(), 0, 0));
          }
        }
        if (rbr.getRpCodeCount() > 0 && !CommonUtils.equal(rbr.getRpCode(0), "0")) {
          s = "";
          for (int i = 0; i < rbr.getRpCodeCount(); i++)
            s += " " + rbr.getRpCode(i);
          s = CommonUtils.formatErrors(s);
          // The "6 bad input" error does not end the request; the group then finishes by the
          // normal last-reply rule.
          if (!CommonUtils.equal(s, "6 bad input")) {
            completer.add(s);
            completer.finish();
          }
        }
        if (rbr.getRqHandlerRpCodeCount() == 0) completer.finish();
        break;
      }
      case 207: {
        ResponseTickBarReplay rtbr2 = ResponseTickBarReplay.parseFrom(msg);
        int id3 = CommonUtils.parseInt((String)CommonUtils.firstOf(rtbr2.getUserMsgList()));
        FutureGroup completer3 = (FutureGroup)this.tickBarReplayCompleters.get(id3);
        if (completer3 == null) {
          CommonUtils.log.warning("RWSDelegate::processMsg() tick bar replay completer not found! " + id3);
          return;
        }
        if (rtbr2.getDataBarSsboeCount() > 0) {
          for (int i = 0; i < rtbr2.getDataBarSsboeCount(); i++) {
            long t = combineTime(rtbr2.getDataBarSsboe(i), rtbr2.getDataBarUsecs(i));
            // Only even-indexed entries with a non-zero time become ticks. Each carries the
            // message's close price and volume, with bid volume greater than ask volume as its
            // side flag.
            if (t != 0 && i % 2 == 0) {
              completer3.add(TickFactory.newPriceTickWithSide((float)rtbr2.getClosePrice(), rtbr2.getVolume(), t, rtbr2.getBidVolume() > rtbr2.getAskVolume()));
            }
          }
        }
        if (rtbr2.getRpCodeCount() > 0 && !CommonUtils.equal(rtbr2.getRpCode(0), "0")) {
          s = "";
          for (int i = 0; i < rtbr2.getRpCodeCount(); i++)
            s += " " + rtbr2.getRpCode(i);
          s = CommonUtils.formatErrors(s);
          if (!CommonUtils.equal(s, "6 bad input")) {
            completer3.add(s);
            completer3.finish();
          }
        }
        if (rtbr2.getRqHandlerRpCodeCount() == 0) completer3.finish();
        break;
      }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * Returns the part before the first "|", which is the order tag of an OCO leg tagged
     * tag|msgId. A tag without "|" is returned whole, and a blank tag gives null.
     */
    String stripOrderTag(String tag)
    {
      if (CommonUtils.isBlank(tag)) return null;
      if (tag.indexOf("|") >= 0)
        return tag.substring(0, tag.indexOf("|"));
      return tag;
    }

    /**
     * Builds balances from a PnL account update. The currency comes from the known account, or USD
     * when the account is unknown, and the net balance is set from the account balance.
     */
    AccountBuilder toAccountInfo(AccountPnLPositionUpdate d)
    {
      Account2 acct = findAccount(d.getAccountId());
      return new AccountBuilder(d.getAccountId(), acct==null ? "USD" : acct.getCurrency())
        .setMinAccountBalance(toDouble(d.getMinAccountBalance()))
        .setAccountBalance(toDouble(d.getAccountBalance()))
        .setNetBalance(toDouble(d.getAccountBalance()))
        .setCashOnHand(toDouble(d.getCashOnHand()))
        .setMarginBalance(toDouble(d.getMarginBalance()))
        .setMinMarginBalance(toDouble(d.getMinMarginBalance()))
        .setDayOpenPnl(toDouble(d.getDayOpenPnl()))
        .setAvailableBuyingPower(toDouble(d.getAvailableBuyingPower()))
        .setReservedBuyingPower(toDouble(d.getReservedBuyingPower()))
        .setUsedBuyingPower(toDouble(d.getUsedBuyingPower()));
    }

    /** Build positions from a PnL update. */
    List<PositionInfo> toPositionInfos(InstrumentPnLPositionUpdate d)
    {
      // An empty list comes back only when both exchange and symbol are absent.
      if (!d.hasExchange() && !d.hasSymbol())
      {
        LOGGER.warning("toPositionInfo() missing symbol/exchange: ");
        LOGGER.warning(d.toString());
        return Collections.emptyList();
      }
      String exch = displaySymbol(d.getExchange());
      String sym = buildSymbol(d.getSymbol(), exch);
      long time = combineTime(d.getSsboe(), d.getUsecs());
      List<PositionInfo> positions = new ArrayList<>();
      // Position ids join symbol, exchange and account with dots, e.g. SYM, EXCH and ACC1 give
      // "SYM.EXCH.ACC1".
      positions = CommonUtils.newMutableList(
          new PositionInfo(String.format("%s.%s.%s", d.getSymbol(), exch, d.getAccountId()), d.getAccountId(), sym, d.hasNetQuantity() ? d.getNetQuantity() : 0, d.hasAvgOpenFillPrice() ? (float)d.getAvgOpenFillPrice() : 0, time));

      // A non-zero closed quantity adds a second entry with the suffix ":CLOSED", net quantity 0,
      // and the closed quantity and PnL.
      if (d.getClosedPositionQuantity() != 0)
      {
        PositionInfo closed = new PositionInfo(String.format("%s.%s.%s:CLOSED", d.getSymbol(), exch, d.getAccountId()), d.getAccountId(), sym, 0, d.hasAvgOpenFillPrice() ? (float)d.getAvgOpenFillPrice() : 0, time);
        if (d.hasClosedPositionQuantity()) closed.setClosedQuantity((float)d.getClosedPositionQuantity());
        if (d.hasClosedPositionPnl()) closed.setClosedPnl(toDouble(d.getClosedPositionPnl()));
        closed.setClosed(false);
        positions.add(closed);
      }
      return positions;
    }

    /**
     * Turns an exchange order notification into a new Order2. The timestamp is the first non-zero
     * of the confirmed, exchange receipt, modified and message times, then the stored order's
     * time. OCO ids come from a tag|id user tag, or are generated and shared through
     * depthByInstrument for notifications listing linked basket ids. A limit type with a trigger
     * price becomes LIT when a price is present, otherwise MIT.
     */
    Order2 toOrder(ExchangeOrderNotification d)
    {
      long time = parseDateTime(d.getConfirmedDate(), d.getConfirmedTime());
      if (time == 0) time = combineTime(d.getExchReceiptSsboe(), d.getExchReceiptNsecs()/1000);
      if (time == 0) time = parseDateTime(d.getModifiedDate(), d.getModifiedTime());
      if (time == 0) time = combineTime(d.getSsboe(), d.getUsecs());

      long fillTime = parseDateTime(d.getFillDate(), d.getFillTime());
      // A fill time more than an hour in the future is moved back one day; for example, 23:30
      // parsed as today at 00:10 becomes yesterday at 23:30.
      if (fillTime > System.currentTimeMillis() + 3600000) fillTime -= 1000 * 60 * 60 * 24;

      OrderType type = convertOrderType(d.getPriceType());
      if (d.getTrailByTicks() != 0)
        type = OrderType.TRAIL;

      OrderStatus status = convertOrderStatus(d);
      boolean rejected = isRejected(d);

      String basket = d.getBasketId();

      Order2 o = findOrder(basket);
      if (o != null && time == 0)
        time = o.getTimestamp();

      String userTag = d.getUserTag();
      if (CommonUtils.isBlank(userTag) && o != null)
        userTag = o.getUserTag();

      String ocoId = "";
      if (userTag != null && userTag.indexOf("|") >= 0)
      {
        int index = userTag.indexOf("|");
        ocoId = userTag.substring(index+1);
        userTag = userTag.substring(0, index);
      }

      if (CommonUtils.isBlank(ocoId) && !CommonUtils.isBlank(d.getLinkedBasketIds()))
      {
        String sub = (String)depthByInstrument.get(basket);
        if (sub != null)
          ocoId = sub;
        else
        {
          String[] ids = d.getLinkedBasketIds().split(",");
          // A single linked id forms no group, so no OCO id is generated for it.
          if (ids.length > 1)
          {
            ocoId = OrderDirectory.genOCOID();
            for(String id : ids)
              depthByInstrument.put(id, ocoId);
          }
        }
      }

      String reason = d.getReportText();
      if (CommonUtils.isBlank(reason)) reason = d.getText();
      if (CommonUtils.isBlank(reason)) reason = d.getRemarks();
      if (rejected && CommonUtils.isBlank(reason) && o != null)
        reason = o.getReportText();
      // The reason is kept only for rejected orders; every other order gets null.
      if (CommonUtils.isBlank(reason) || !rejected)
        reason = null;

      int qty = Math.abs(d.getQuantity());
      // The quantity falls back to the modified size, then to unfilled plus filled size; for
      // example 0 and 0 with 2 unfilled and 3 filled gives 5.
      if (qty == 0)
      {
        qty = Math.abs(d.getModifiedSize());
        if (qty == 0)
          qty = Math.abs(d.getTotalUnfilledSize() + d.getTotalFillSize());
      }

      if (type == OrderType.LMT && d.hasTriggerPrice())
        type = d.hasPrice() ? OrderType.LIT : OrderType.MIT;

      String parentBasketId = null;
      // A bracket child notification, with bracket type, original basket id and linked ids all
      // present, names its parent by the original basket id.
      if (d.hasBracketType() && d.hasOriginalBasketId() && d.hasLinkedBasketIds())
        parentBasketId = d.getOriginalBasketId();

      o = new Order2(d.getAccountId(), basket, buildSymbol(d.getSymbol(), d.getExchange()),
          type, d.getTransactionType() == TransactionType.BUY ? BUY : SELL, qty).setOriginalBasketId(parentBasketId).setUserTag(userTag).setOcoId(ocoId)
          .setExchangeOrderId(d.getExchangeOrderId())
          .setTimestamp(time).setDuration(convertTif(d.getDuration())).setStatus(status)
          .setLimitPrice(type.isLimit() ? (float)d.getPrice() : 0).setTriggerPrice((float)d.getTriggerPrice())
          .setFilledQuantity((float)d.getTotalFillSize()).setAvgFillPrice((float)d.getAvgFillPrice())
          .setFillTime(fillTime).setTradeRoute(d.getTradeRoute()).setRejected(rejected).setReportText(reason).setFillId(d.getFillId());

      // Check if it has a bracket order
      switch (d.getBracketType())
      {
        case STOP_ONLY, STOP_ONLY_STATIC -> o.setStopOrderType(OrderType.STP);
        case TARGET_ONLY, TARGET_ONLY_STATIC -> o.setTargetOrderType(OrderType.LMT);
        case TARGET_AND_STOP, TARGET_AND_STOP_STATIC -> o.setStopOrderType(OrderType.STP).setTargetOrderType(OrderType.LMT);
        default -> {}
      }

      if (d.getTrailByTicks() != 0)
      {
        Instrument2 inst = findInstrument(buildSymbol(d.getSymbol(), d.getExchange()));
        if (inst != null)
          o.setTrailAmount(inst.roundToTick((float)(d.getTrailByTicks()*inst.getTickSize())));
        o.setStopOrderType(OrderType.TRAIL);
      }

      if (!CommonUtils.isBlank(parentBasketId))
      {
        // The placeholder child stored under the parent key plus ":S" or ":T" is removed from
        // orders, and its key is recorded on this order as the linked key.
        String suffix = type.isStopOrTrail() ? ":S" : ":T";
        String linkedKey = parentBasketId + suffix;
        if (orders.remove(linkedKey) != null)
          o.setLinkedKey(linkedKey);
      }

      return o;
    }

    /**
     * Returns an execution only for orders with a fill id and a non-zero filled quantity, else
     * null; its quantity is the cumulative filled quantity.
     */
    ExecutionInfo toPositionSnapshot(Order2 order)
    {
      if (CommonUtils.isBlank(order.getFillId()) || order.getFilledQuantity() == 0.0f) return null;

      ExecutionInfo pos = ExecutionInfo.fromOrder(order);
      pos.setQuantity(order.getFilledQuantity());
      return pos;
    }

    /**
     * Applies buffered bracket updates for a basket once its parent is in orders, removing them so
     * each is applied once. Non-zero target ticks rebuild the target child. Non-zero stop ticks
     * rebuild the stop child, keeping the trailing flag of the existing stop, which is looked up
     * by key, then by tag, then through OrderDirectory.
     */
    void processBracketUpdates(String basket, String userTag, boolean subscribe)
    {
      if (!orders.containsKey(basket)) return;
      List updates = (List)bracketUpdatesByBasket.remove(basket);
      if (updates == null) return;

      for(BracketUpdates u : (List<BracketUpdates>)updates)
      {
        // Update the target order
        if (u.getTargetTicks() != 0)
          processTargetBracket(u.getBasketId(), userTag, u.getTargetQuantity() - u.getTargetQuantityReleased(), u.getTargetTicks(), subscribe);
        
        // update the stop
        if (u.getStopTicks() != 0)
        {
          Order2 order = (Order2)orders.get(u.getBasketId() + ":S");
          if (order == null)
          {
            order = (Order2)ordersByTag.get(userTag);
            if (!CommonUtils.isBlank(userTag) && order == null)
            {
              MWOrder o = OrderDirectory.findByTag(userTag);
              if (o != null)
                order = new Order2(o);
            }
            if (order != null)
              order = order.getStopOrder();
          }
  
          boolean isTrailing = false;
          if (order != null)
            isTrailing = order.isTrailing();
          processStopBracket(u.getBasketId(), userTag, u.getStopQuantity() - u.getStopQuantityReleased(), u.getStopTicks(), isTrailing, subscribe);
        }
      }
    }

    /**
     * Creates or replaces the target child under the parent key plus ":T". The child takes the
     * opposite side, is MIT when the parent is MIT and LMT otherwise, and is priced at ticks ×
     * tick size, e.g. 8 × 0.25 = 2.0. A non-positive quantity instead marks an existing child
     * CANCELED, but only when subscribe is set, in which case it is also published. In both cases
     * the child stays in orders and null is returned.
     */
    Order2 processTargetBracket(String basketId, String userTag, int targetQuantity, int targetTicks, boolean subscribe)
    {
      Order2 order = (Order2)orders.get(basketId);
      if (order == null)
        order = (Order2)ordersByTag.get(userTag);

      if (order == null)
      {
        LOGGER.warning("RWSDelegate::processTargetBracket() parent order not found: " + basketId);
        return null;
      }

      Instrument2 inst = findInstrument(order.getSymbol());
      if (inst == null)
      {
        LOGGER.warning("RWSDelegate::processTargetBracket() instrument not found: " + order.getSymbol());
        return null;
      }

      String targetKey = order.getOrderKey() + ":T";
      Order2 child = (Order2)orders.get(targetKey);
      if (targetQuantity <= 0)
      {
        if (child == null) return null;
        if (subscribe)
        {
          child.setStatus(OrderStatus.CANCELED);
          subscribeEvents(new OrdersUpdateAction(child));
        }
        return null;
      }
      double price = targetTicks * inst.getTickSize();
      child = new Order2(order.getAccountId(), targetKey, order.getSymbol(), order.getType() == MIT ? MIT : LMT,
          order.isSell() ? BUY : SELL, targetQuantity).setTimestamp(order.getTimestamp()).setOriginalBasketId(basketId).setDuration(order.getDuration())
          .setStatus(PRE_SUBMITTED).setPrice((float)price);
      orders.put(targetKey, child);
      if (subscribe)
        subscribeEvents(new OrdersUpdateAction(child));
      return child;
    }

    /**
     * Same as processTargetBracket for the stop child under ":S", typed TRAIL or STP. Its trail
     * amount equals the price offset when trailing. When no child is stored, the parent's own stop
     * order is the one a non-positive quantity cancels.
     */
    Order2 processStopBracket(String basketId, String userTag, int stopQuantity, int stopTicks, boolean isTrailing, boolean subscribe)
    {
      Order2 order = (Order2)orders.get(basketId);
      if (order == null)
        order = (Order2)ordersByTag.get(userTag);

      if (order == null)
      {
        LOGGER.warning("RWSDelegate::processStopBracket() parent order not found: " + basketId);
        return null;
      }

      Instrument2 inst = findInstrument(order.getSymbol());
      if (inst == null)
      {
        LOGGER.warning("RWSDelegate::processTargetBracket() instrument not found: " + order.getSymbol());
        return null;
      }

      String stopKey = order.getOrderKey() + ":S";
      Order2 child = (Order2)orders.get(stopKey);
      if (child == null)
        child = order.getStopOrder();
      if (stopQuantity <= 0)
      {
        if (child == null) return null;
        if (subscribe)
        {
          child.setStatus(OrderStatus.CANCELED);
          subscribeEvents(new OrdersUpdateAction(child));
        }
        return null;
      }
      float price = (float)(stopTicks * inst.getTickSize());
      child = new Order2(order.getAccountId(), stopKey, order.getSymbol(), isTrailing ? TRAIL : STP,
          order.isSell() ? BUY : SELL, stopQuantity).setTimestamp(order.getTimestamp()).setOriginalBasketId(basketId).setDuration(order.getDuration())
          .setStatus(PRE_SUBMITTED).setPrice(price);
      if (isTrailing)
        child.setTrailAmount(price);
      orders.put(stopKey, child);
      if (subscribe)
        subscribeEvents(new OrdersUpdateAction(child));
      return child;
    }

    /**
     * Returns the first non-blank of report text, text and remarks; the result may still be blank.
     */
    String reportTextOf(ExchangeOrderNotification d)
    {
      String reason = d.getReportText();
      if (CommonUtils.isBlank(reason)) reason = d.getText();
      if (CommonUtils.isBlank(reason)) reason = d.getRemarks();
      return reason;
    }

    /**
     * Routes a converted notification. Snapshots fill orders, executions and any group keyed by
     * the basket id, without publishing. Notify types 7 and 8 are handled as modify failures. Any
     * other update replaces the stored order, cancels a cancelled parent's children, publishes
     * fills, and then either hands the order to a waiting request or publishes it.
     */
    void onExchangeOrder(ExchangeOrderNotification d)
    {
      Order2 order = toOrder(d);
      if (d.getIsSnapshot())
      {
        order.setSnapshot(true);
        // Completed snapshot orders are skipped entirely.
        if (order.isComplete()) return;
        if (d.getTotalFillSize() != 0)
          executions.add(toPositionSnapshot(order));
        orders.put(order.getOrderKey(), order);
        FutureGroup group = (FutureGroup)bookByBasket.get(order.getBasketId());
        if (group != null)
          upsertOrder(group.getMembers(), order);
        processBracketUpdates(order.getOrderKey(), order.getUserTag(), false);
      }
      else if (d.getNotifyType().getNumber() == 7 || d.getNotifyType().getNumber() == 8)
      {
        LOGGER.warning("RWSDelegate::onExchangeOrder() notifying modify failed");
        String reason = reportTextOf(d);
        order.setRejected(true);
        order.setReportText(reason);

        CompletableFuture future = removeOrderWaiter(order);
        if (future != null && !future.isDone())
        {
          modifyFailures.put(order.getUserTag(), new OrderResponse("MODIFY_FAILED", reason));
          future.complete(order);
        }
      }
      else if (positionsByAccount.containsKey(order.getOrderKey()))
        LOGGER.warning("RWSDelegate::_sendOrderUpdate() Ignoring order update for rejected order: " + order.getOrderKey());
      else
      {
        // previous is the stored version before this update, used below to tell whether the fill
        // grew.
        Order2 previous = (Order2)orders.put(order.getOrderKey(), order);
        CompletableFuture future = removeOrderWaiter(order);
        // Cancelling a parent also removes its ":T" and ":S" children from orders, marks them
        // CANCELED and publishes them.
        boolean close = order.isCancelled();
        if (close)
        {
          Order2 child = (Order2)orders.remove(order.getOrderKey() + ":T");
          if (child != null)
          {
            child.setStatus(OrderStatus.CANCELED);
            subscribeEvents(new OrdersUpdateAction(child));
          }
          child = (Order2)orders.remove(order.getOrderKey() + ":S");
          if (child != null)
          {
            child.setStatus(OrderStatus.CANCELED);
            subscribeEvents(new OrdersUpdateAction(child));
          }
        }
        if (order.getFilledQuantity() != 0.0f)
          subscribeEvents(new ExecutionAction(toPositionSnapshot(order)));

        if (future != null && !future.isDone())
        {
          if (!order.isCancelled())
            processBracketUpdates(order.getOrderKey(), order.getUserTag(), false);
          // A request is waiting on this order: publish only a grown fill, then hand the order over
          if (inFlightOrderKeys.contains(order.getOrderKey()) && order.getFilledQuantity() > (previous == null ? 0 : previous.getFilledQuantity()))
            subscribeEvents(new OrdersUpdateAction(order));
          future.complete(order);
        }
        else
        {
          // Nobody is waiting: publish the update and process its brackets
          subscribeEvents(new OrdersUpdateAction(order));
          processBracketUpdates(order.getOrderKey(), order.getUserTag(), true);
        }
      }
    }

    /**
     * Removes all entries with the same order key, then appends the new order at the end.
     */
    void upsertOrder(List<Order2> existing, Order2 newOrder)
    {
      for(Order2 item : new ArrayList<Order2>(existing))
        if (CommonUtils.equal(item.getOrderKey(), newOrder.getOrderKey()))
          existing.remove(item);
      existing.add(newOrder);
    }

    /**
     * Linear search over the loaded accounts; null when no id matches.
     */
    Account2 findAccount(String accountId)
    {
      for(Account2 a : accounts)
        if (CommonUtils.equal(a.getAccountId(), accountId))
          return a;
      return null;
    }

    Order2 findOrder(String basketId) { return (Order2)orders.get(basketId); }

    /**
     * Publishes a depth update for the book, and a SNAPSHOT_IMAGE update clears the book first.
     * Each side is read only when its presence bit is set.
     */
    void onOrderBook(OrderBook d)
    {
      DepthSubscription depth = new DepthSubscription(buildSymbol(d.getSymbol(), d.getExchange()));
      depth.setClearBeforeUpdate(d.getUpdateType() == UpdateType.SNAPSHOT_IMAGE);
      if ((d.getPresenceBits() & 1) != 0)
        for(int i=d.getBidPriceCount()-1; i>=0; i--)
          depth.addAskOrder((float) d.getBidPrice(i), d.getBidSize(i), d.getBidOrders(i));
      if ((d.getPresenceBits() & 2) != 0)
        for(int i=0; i<d.getAskPriceCount(); i++)
          depth.addBidOrder((float) d.getAskPrice(i), d.getAskSize(i), d.getAskOrders(i));

      publishMarketData(depth);
    }

  private boolean delayed = false;

  /**
   * Publishes one price level of a depth-by-order snapshot along with its individual orders. When
   * the reply lacks a symbol, the symbol|exchange user message sent with the request is used to
   * rebuild it.
   */
  void onDepthSnapshot(ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot msg) {
    String sym = buildSymbol(msg.getSymbol(), msg.getExchange());
    if (CommonUtils.isEmpty(msg.getSymbol()))
      sym = symbolFromUserMsgs(msg.getUserMsgList(), sym);
    DepthSnapshot d = new DepthSnapshot(sym, (float)msg.getDepthPrice(), 0, msg.getDepthSide() == ResponseDepthByOrderSnapshotOuterClass$ResponseDepthByOrderSnapshot$TransactionType.SELL);
    for (int i = 0; i < msg.getDepthSizeCount(); i++)
      d.getOrders().add(CommonUtils.parseId(msg.getExchangeOrderId(i)), msg.getDepthOrderPriority(i), msg.getDepthSize(i));
    subscribeEvents(new MarketEvent[]{d});
  }


  /**
   * Applies each entry in order: DELETE removes an order by its exchange id, and any other type
   * adds or updates it with side, price, priority and size.
   */
  void onDepthByOrder(DepthByOrderOuterClass$DepthByOrder msg) {
    DepthUpdate book = new DepthUpdate(buildSymbol(msg.getSymbol(), msg.getExchange()));
    for (int i = 0; i < msg.getUpdateTypeCount(); i++) {
      if (msg.getUpdateType(i) == DepthByOrderOuterClass$DepthByOrder$UpdateType.DELETE)
        book.remove(CommonUtils.parseId(msg.getExchangeOrderId(i)));
      else
        book.update(msg.getTransactionType(i) == DepthByOrderOuterClass$DepthByOrder$TransactionType.SELL, (float)msg.getDepthPrice(i), CommonUtils.parseId(msg.getExchangeOrderId(i)), msg.getDepthOrderPriority(i), msg.getDepthSize(i));
    }
    subscribeEvents(new MarketEvent[]{book});
  }

  /**
   * Rebuilds a symbol from the first user message when it has the symbol|exchange form, e.g.
   * "ABC|XYZ" goes through buildSymbol("ABC", "XYZ"); otherwise defValue is returned.
   */
  String symbolFromUserMsgs(List msgs, String defValue) {
    String sym = defValue;
    if (CommonUtils.isNullOrEmpty((Collection)msgs))
      return sym;
    String msg = (String)CommonUtils.first((Collection)msgs);
    if (msg.contains("|")) {
      List vals = CommonUtils.split(msg, '|');
      sym = buildSymbol((String)vals.get(0), (String)vals.get(1));
    }
    return sym;
  }

  /**
   * Maps the four basic price types; any other type logs a warning and becomes MKT.
   */
  OrderType convertOrderType2(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$PriceType type) {
    switch (type) {
      case LIMIT:
        return OrderType.LMT;
      case MARKET:
        return OrderType.MKT;
      case STOP_LIMIT:
        return OrderType.STPLMT;
      case STOP_MARKET:
        return OrderType.STP;
      default:
        CommonUtils.log.warning("RWSDelegate::convertOrderType() unmapped type: $type");
        return OrderType.MKT;
    }
  }

  /**
   * Maps the four durations one-to-one; any other duration logs a warning and becomes DAY.
   */
  Enums.TIF convertTif(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$Duration duration) {
    switch (duration) {
      case DAY:
        return Enums.TIF.DAY;
      case GTC:
        return Enums.TIF.GTC;
      case IOC:
        return Enums.TIF.IOC;
      case FOK:
        return Enums.TIF.FOK;
      default:
        CommonUtils.log.warning("RWSDelegate::convertTIF() unmapped type: $type");
        return Enums.TIF.DAY;
    }
  }

  /**
   * A REJECT notify type always counts as rejected; otherwise the lower-cased status and report
   * type decide.
   */
  boolean isRejected(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    if (msg.getNotifyType() == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.REJECT)
      return true;
    String status = msg.getStatus().toLowerCase();
    String type = msg.getReportType().toLowerCase();
    if ((CommonUtils.isEmpty(status) || CommonUtils.equals(status, "complete") && CommonUtils.isEmpty(type)) &&
            CommonUtils.equalsAny(type, new String[]{"failure", "reject"}))
      return true;
    return false;
  }

  /**
   * The notify type decides first. MODIFY and NOT_CANCELLED give SUBMITTED, CANCEL gives CANCELED,
   * and FILL gives PARTIALLY_FILLED while unfilled size remains, else FILLED. Otherwise the status
   * text is matched by prefix, an empty status keeps the stored order's status, and "complete" is
   * split by report type and fill sizes. Unknown statuses give SUBMITTED.
   */
  OrderStatus convertOrderStatus2(ExchangeOrderNotificationOuterClass$ExchangeOrderNotification msg) {
    ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType nt = msg.getNotifyType();
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.MODIFY) return OrderStatus.SUBMITTED;
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.CANCEL) return OrderStatus.CANCELED;
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.FILL) return (msg.getTotalUnfilledSize() != 0) ? OrderStatus.PARTIALLY_FILLED : OrderStatus.FILLED;
    if (nt == ExchangeOrderNotificationOuterClass$ExchangeOrderNotification$NotifyType.NOT_CANCELLED) return OrderStatus.SUBMITTED;


    String status = msg.getStatus().toLowerCase();
    String type = msg.getReportType().toLowerCase();
    String basketId = msg.getBasketId();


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
    else if (CommonUtils.isEmpty(status) || (CommonUtils.equalsIgnoreCase(status, "complete") && CommonUtils.isEmpty(type))) {
      Order2 order = findOrder(basketId);
      if (order != null)
        return order.getStatus();
    }

    switch (status) {
      case "complete":
        if (CommonUtils.equals(type, "fill"))
          return OrderStatus.FILLED;
        if (CommonUtils.equals(type, "cancel"))
          return OrderStatus.CANCELED;
        if (msg.getTotalFillSize() != 0) {
          // Example: quantity 5 with 3 filled gives CANCELED; 5 filled and nothing cancelled gives
          // FILLED.
          boolean cancelled = msg.getCancelledSize() > 0 || (msg.getQuantity() != 0 && msg.getTotalFillSize() < Math.abs(msg.getQuantity()));
          return cancelled ? OrderStatus.CANCELED : OrderStatus.FILLED;
        }
        return OrderStatus.CANCELED;

      case "open":
        return OrderStatus.SUBMITTED;

      case "open pending":
        return OrderStatus.PENDING_NEW;

      case "trigger pending":
      case "modified":
        return OrderStatus.SUBMITTED;

      default:
        if (!CommonUtils.isEmpty(status))
          CommonUtils.log.warning("RWSDelegate::convertOrderStatus() unmapped status: "+status);
    }
    return OrderStatus.SUBMITTED;
  }

  /**
   * Empty strings give 0; anything else goes to CommonUtils.parseInt.
   */
  int toInt(String val) {
    if (CommonUtils.isEmpty(val)) return 0;
    return CommonUtils.parseInt(val);
  }


  /**
   * Strips "$" and thousands separators, so "$1,234.50" becomes 1234.5. When parsing throws, the
   * value is logged and 0 is returned.
   */
  double toDouble2(String val) {
    if (CommonUtils.isEmpty(val)) return 0;
    try {
      val = CommonUtils.replace(val, "$", "");
      val = CommonUtils.replace(val, ",", "");
      return CommonUtils.parseDouble(val);
    } catch (Exception e) {}
    CommonUtils.log.warning("RWSDelegate::toDouble() bad value: " + val);
    return 0;
  }

  /**
   * Seconds become milliseconds, and the second argument is divided by 1000 and added. Callers
   * pass microseconds, so (10, 250000) gives 10,250 ms.
   */
  long combineTime(long secs, long nsecs) {
    return secs*1000 + nsecs/1000;
  }

  /**
   * Accepts compact yyyyMMdd and HHmmss forms by inserting separators; 20240315 and 143005 become
   * "2024/03/15 14:30:05". A missing time means midnight. A blank date, a parse failure or a
   * negative result gives 0.
   */
  long parseDateTime2(String date, String time) {
    if (CommonUtils.isEmpty(date)) return 0;
    if (CommonUtils.isEmpty(time)) time = "00:00:00";
    try {
      date = date.trim();
      time = time.trim();
      if (date.length() == 8) // yyyyMMdd
        date = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
      if (time.length() == 6) // HHmmss
        time = time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
      long t = parseTimeMillis(date+" "+time, dateFormat2);
      return t < 0 ? 0 : t;
    } catch (Exception e) {
      CommonUtils.log.warning("RWSDelegate:parseDateTime() bad date: " + e.getMessage());
    }
    return 0;
  }

  /**
   * Keys join the normalized symbol, the base exchange and the service name with dots; if
   * normalization throws, the raw symbol is used.
   */
  String buildSymbol(String sym, String exch) {
    try {
      sym = SymbolUtil.normalize(sym);
    } catch (Exception e) {}
    return sym + "." + baseSymbol(exch) + "." + getServiceType().getName();
  }

  /**
   * With delayed mapping off, the name passes through unchanged. With it on, any suffix is
   * stripped, and "-Delayed" is appended while delayed is true.
   */
  String displaySymbol(String symbol) {
    if (!AppConfig.isRithmicMapDelayed()) return symbol;
    symbol = baseSymbol(symbol);
    return delayed ? symbol+"-Delayed" : symbol;
  }

  // Strips any "-suffix" from the symbol
  String baseSymbol(String symbol) {
    if (!AppConfig.isRithmicMapDelayed()) return symbol;
    // Cuts at the first "-" after position 0, so "XYZ-Delayed" becomes "XYZ", while a name
    // starting with "-" is kept whole.
    if (symbol.indexOf('-') > 0)
      symbol = symbol.substring(0, symbol.indexOf('-'));
    return symbol;
  }
}
