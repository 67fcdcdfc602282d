/*
 * Connects the platform's service layer to the CQG WebAPI over a binary WebSocket and converts
 * between platform objects (instruments, tickers, orders, positions, accounts) and the API's
 * protobuf messages. Requests such as contract lookups, history, account loading and order actions
 * send a message, then block in runSynchronizedTimeout on an interned String key. handleCommand
 * dispatches each server message to a handler that stores the reply in a shared map keyed by
 * request id, tag, chain id or OCA id, then calls notifyAll on that same key. Server times are
 * millisecond offsets from the logon base time, and cached contract metadata drives price scaling
 * in both directions.
 */
package account;

import com.cqg.webapi2.DecimalProto$Decimal;
import com.cqg.webapi2.Historical2$TimeAndSalesParameters;
import com.cqg.webapi2.Historical2$TimeAndSalesReport;
import com.cqg.webapi2.Historical2$TimeAndSalesRequest;
import com.cqg.webapi2.Historical2$TimeBar;
import com.cqg.webapi2.Historical2$TimeBarParameters;
import com.cqg.webapi2.Historical2$TimeBarReport;
import com.cqg.webapi2.Historical2$TimeBarRequest;
import com.cqg.webapi2.MarketData2$DetailedDOM;
import com.cqg.webapi2.MarketData2$DetailedDOMAtPrice;
import com.cqg.webapi2.MarketData2$DetailedDOMOrder;
import com.cqg.webapi2.MarketData2$MarketDataSubscription;
import com.cqg.webapi2.MarketData2$MarketDataSubscriptionStatus;
import com.cqg.webapi2.MarketData2$MarketValues;
import com.cqg.webapi2.MarketData2$Quote;
import com.cqg.webapi2.MarketData2$RealTimeMarketData;
import com.cqg.webapi2.Metadata2$ContractMetadata;
import com.cqg.webapi2.Metadata2$ContractMetadataRequest;
import com.cqg.webapi2.Metadata2$SymbolResolutionRequest;
import com.cqg.webapi2.Order2$AccountPositionFilter;
import com.cqg.webapi2.Order2$CancelOrder;
import com.cqg.webapi2.Order2$CompoundOrder;
import com.cqg.webapi2.Order2$CompoundOrder$Builder;
import com.cqg.webapi2.Order2$CompoundOrderEntry;
import com.cqg.webapi2.Order2$CompoundOrderStructure;
import com.cqg.webapi2.Order2$LiquidateAll;
import com.cqg.webapi2.Order2$LiquidateAll$Builder;
import com.cqg.webapi2.Order2$ModifyOrder;
import com.cqg.webapi2.Order2$ModifyOrder$Builder;
import com.cqg.webapi2.Order2$NewCompoundOrder;
import com.cqg.webapi2.Order2$NewOrder;
import com.cqg.webapi2.Order2$Order;
import com.cqg.webapi2.Order2$Order$Builder;
import com.cqg.webapi2.Order2$OrderRequest;
import com.cqg.webapi2.Order2$OrderRequest$Builder;
import com.cqg.webapi2.Order2$OrderRequestReject;
import com.cqg.webapi2.Order2$OrderStatus;
import com.cqg.webapi2.Order2$Trade;
import com.cqg.webapi2.Order2$TransactionStatus;
import com.cqg.webapi2.TradeRouting2$AccountSummaryStatus;
import com.cqg.webapi2.TradeRouting2$MatchedTrade;
import com.cqg.webapi2.TradeRouting2$OpenPosition;
import com.cqg.webapi2.TradeRouting2$PositionStatus;
import com.cqg.webapi2.TradeRouting2$PurchaseAndSalesGroup;
import com.cqg.webapi2.TradeRouting2$TradeSnapshotCompletion;
import com.cqg.webapi2.TradeRouting2$TradeSubscription;
import com.cqg.webapi2.TradeRouting2$TradeSubscriptionStatus;
import com.cqg.webapi2.TradingAccount2$Account;
import com.cqg.webapi2.TradingAccount2$AccountsReport;
import com.cqg.webapi2.TradingAccount2$AccountsRequest;
import com.cqg.webapi2.TradingAccount2$Balance;
import com.cqg.webapi2.TradingAccount2$Brokerage;
import com.cqg.webapi2.TradingAccount2$LastStatementBalancesReport;
import com.cqg.webapi2.TradingAccount2$LastStatementBalancesRequest;
import com.cqg.webapi2.TradingAccount2$SalesSeries;
import com.cqg.webapi2.UserSession2$LoggedOff;
import com.cqg.webapi2.UserSession2$Logoff;
import com.cqg.webapi2.UserSession2$Logon;
import com.cqg.webapi2.UserSession2$LogonResult;
import com.cqg.webapi2.UserSession2$Ping;
import com.cqg.webapi2.UserSession2$Pong;
import com.cqg.webapi2.UserSession2$UserMessage;
import com.cqg.webapi2.Webapi2$ClientMsg;
import com.cqg.webapi2.Webapi2$InformationReport;
import com.cqg.webapi2.Webapi2$InformationRequest;
import com.cqg.webapi2.Webapi2$ServerMsg;
import com.google.protobuf.Timestamp;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DOMOrder;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ContractSettings;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.MessageConsumer;
import com.melsanex.platform.service.OrderEntry;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.PriceLevel;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.QuoteSnapshot;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.services.ServiceConnection;
import app.data.PositionInfo;
import app.cloud.AppSettings;
import lombok.SneakyThrows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;

import app.bars.Bar2;
import bars.BarFactory;
import bars.QuoteTick;

/**
 * The running, stopping and lastSyncTime flags, the throttle and the timed waits all come from
 * ServiceBase. This class supplies the login, history, order and message-handling overrides that
 * ServiceBase calls.
 */
public class CqgService extends ServiceBase
{
  /**
   * login picks one of these endpoints from the request's environment string. DEMO and UAT are
   * matched case-insensitively, and any other value, including null, falls through to the
   * production address.
   */
  private static final String UAT_URL = "wss://uatapi.cqg.com:443";
  private static final String DEMO_URL = "wss://demoapi.cqg.com:443";
  private static final String PROD_URL = "wss://api.cqg.com:443";

  private static final int MAX_RETRIES = 10;

  /**
   * login sends one of these ids as the client app id and one as the private label. Which ones are
   * chosen depends on the service type, the environment and debug mode.
   */
  private static final String CLIENT_APP_ID = "CLIENT_APP_ID_PLACEHOLDER";
  private static final String AMP_APP_ID = "AMP_APP_ID_PLACEHOLDER";
  private static final String GFF_APP_ID = "GFF_APP_ID_PLACEHOLDER";

  /**
   * Wait limits in milliseconds for runSynchronizedTimeout. Contract lookups use the short one,
   * time-bar history the long one, and place, modify, cancel and liquidate requests the order one.
   * Time-and-sales (360000) and account loading (60000) pass their own literals.
   */
  private static final long LOOKUP_TIMEOUT_MS = 5000L;
  private static final long LONG_TIMEOUT_MS = 120000L;
  private static final long ORDER_TIMEOUT_MS = 15000L;

  /**
   * Null whenever there is no connection. closeSocket clears it, and sendMessage,
   * updateSubscription, loadInstruments and unregisterService check it before use. Sends
   * synchronize on this object, so only one frame is written at a time.
   */
  WebSocket socket;

  /**
   * Changed only inside nextRequestId under the instance lock, so each request gets a distinct id
   * that the server echoes back in its reply. It is not reset on login.
   */
  private int requestCounter = 0;
  /**
   * Logon base time in epoch milliseconds. A server time value v becomes baseTimeMillis + v, and
   * an outgoing time t is sent as t - baseTimeMillis. It stays 0 until onLogon parses the base
   * time, so any conversion done before logon yields times near the epoch.
   */
  private long baseTimeMillis = 0L;
  /**
   * Together with the two timestamps below, these keep subscribeTrades and subscribePositions from
   * re-sending within 30 seconds. onTradeSnapshotCompletion clears tradeSubscribing. Nothing in
   * this class clears positionSubscribing, so for positions only the 30 second window applies.
   */
  private boolean tradeSubscribing = false;
  private boolean positionSubscribing = false;
  private long tradeSubscribedAt = 0;
  private long positionSubscribedAt = 0;
  /**
   * A String literal used as the monitor for logon and logoff hand-offs. login waits on it for
   * onLogon, and loadInstruments waits on it for onLoggedOff.
   */
  String connectionLock = "CQG_CONN_SYNC";
  private String logonMessage;
  /**
   * Written by onLogon. The value -1 means no LogonResult has arrived yet, 0 means success, and
   * any other value is a failure whose text is kept in logonMessage.
   */
  private int logonResultCode = -1;
  /**
   * Makes reloadSession request accounts and balances only once per connection. loadInstruments
   * and unregisterService reset it, and it is set only after both account requests have been sent.
   */
  private boolean accountsLoaded = false;
  /**
   * Maps an instrument key to Boolean.TRUE once updateDepth has received a detailed order-book
   * snapshot for it. isDomEnabled reads this map, so book-level quotes in onRealTimeMarketData go
   * into the PriceBook only after such a snapshot.
   */
  private Map domEnabled = Collections.synchronizedMap(new HashMap());
  /**
   * Holds contract metadata under three kinds of key: the full contract symbol, the part after its
   * last dot, and the request key of a symbol-resolution reply. resolveContract checks all of
   * them. login (when not reconnecting) and both teardown methods clear it.
   */
  private Map contractsBySymbol = Collections.synchronizedMap(new HashMap());
  private List unresolvedSymbols = Collections.synchronizedList(new ArrayList()); // symbols that failed to resolve, to prevent repeated lookups
  /**
   * contractsById maps a contract id to its metadata and is filled by cacheContract.
   * tickersByContractId maps a contract id to the LiveTicker that receives its market data, order
   * prices and positions.
   */
  private Map contractsById = Collections.synchronizedMap(new HashMap());
  private Map tickersByContractId = Collections.synchronizedMap(new HashMap());

  /**
   * Reply stores shared between message handlers and the blocked requesting thread.
   * errorsByRequestId is filled by onError. orderErrorsByChainId holds the latest transaction
   * reject per chain id, filled by applyOrderStatus. orderRejects is keyed by wait key or chain
   * id. Each reader removes its entry after waking.
   */
  private Map errorsByRequestId = Collections.synchronizedMap(new HashMap());
  private Map orderErrorsByChainId = Collections.synchronizedMap(new HashMap());
  private Map orderRejects = Collections.synchronizedMap(new HashMap());
  /**
   * accountReports is keyed by information-request id. The two list maps are filled by the
   * requesting method before it sends, so the report handlers have a list to append each chunk to.
   */
  private Map accountReports = Collections.synchronizedMap(new HashMap());
  private Map timeBarsByRequestId = Collections.synchronizedMap(new HashMap());
  private Map timeAndSalesByRequestId = Collections.synchronizedMap(new HashMap());
  /**
   * Maps a request id to the key its thread waits on: a tag, an OCA or OSO id, or a request-id
   * string. It also maps "CONTRACT:" plus a contract id to a liquidation wait key.
   * onOrderRequestReject and onPositionStatus use it to find whom to wake.
   */
  private Map requestKeys = Collections.synchronizedMap(new HashMap());

  String sessionToken;

  /**
   * Started by login before it waits for the logon reply. It is stopped on every failed login,
   * after a successful reconnect check, and by both teardown methods.
   */
  MessageConsumer feed = new CqgMessageConsumer(this, "CQG Msg Consumer");
  ScheduledFuture refreshFuture;
  /**
   * Scheduled only after a successful, non-reconnect login; loadInstruments cancels it and sets it
   * back to null.
   */
  private Runnable periodicRefresh = new RefreshTask(this);

  public CqgService(Enums.ServiceType type)
  {
    this(new Preferences(type));
  }

  public CqgService(ServiceConnection conn)
  {
    super(conn);
    addLock((Object)connectionLock);
  }

  /**
   * Opens the socket, sends Logon and blocks up to 60 seconds for onLogon. With reconnect true the
   * session is only verified: on success the socket and consumer are closed again and the caches
   * are kept. Otherwise a success starts the service threads and ticker subscriptions. Every
   * failure closes the socket and throws an MWException.
   */
  @Override
  @SneakyThrows
  public boolean login(LoginRequest req, boolean reconnect)
  {
    // This check runs before any network activity, so a service without API access fails without
    // opening a socket.
    if (!AppSettings.isTrial() && !AppSettings.isCqgEnabled())
      throw new MWException(OrderErrorCodes.E_CQG_API_ACCESS_FEE);
    boolean demo = CommonUtil.isEqualIgnoreCase((Object)req.getEnvironment(), (Object)"DEMO");
    boolean uat = CommonUtil.isEqualIgnoreCase((Object)req.getEnvironment(), (Object)"UAT");
    // A fresh login starts with empty contract, id and ticker caches. A reconnect keeps them, so
    // lookups made before the reconnect are not repeated.
    if (!reconnect)
    {
      contractsBySymbol.clear();
      contractsById.clear();
      tickersByContractId.clear();
    }

    try
    {
      // Reset before connecting so that the wait below can tell "no reply yet" (-1) from a code
      // left over by an earlier attempt.
      logonResultCode = -1;
      String url = PROD_URL;
      if (demo) url = DEMO_URL;
      else if (uat) url = UAT_URL;
      // join blocks until the handshake completes or the 60 second connect timeout expires. Any
      // exception from here through the Logon send is reported as E_CONNECTION_FAILED with the
      // cause's message.
      socket = HttpClient.newBuilder().executor(TaskScheduler.getExecutor()).build().newWebSocketBuilder()
        .connectTimeout(Duration.ofMillis(60000))
        .buildAsync(new URI(url), new CqgWebSocketListener(this))
        .join();

      // Both ids default to CLIENT_APP_ID. AMP_CQG in the demo environment uses AMP_APP_ID for
      // both. GFF_CQG outside debug mode replaces only the client app id. Example: GFF_CQG on DEMO
      // with debug off sends GFF_APP_ID with the private label CLIENT_APP_ID.
      String clientAppId = CLIENT_APP_ID;
      String priv = CLIENT_APP_ID;
      if (demo && getServiceType() == Enums.ServiceType.AMP_CQG)
        clientAppId = priv = AMP_APP_ID;
      if (getServiceType() == Enums.ServiceType.GFF_CQG && !AppSettings.isDebugMode())
        clientAppId = GFF_APP_ID;

      UserSession2$Logon logon = UserSession2$Logon.newBuilder()
        .setUserName(req.getUserName())
        .setPassword(req.getPassword())
        .setClientAppId(clientAppId)
        .setPrivateLabel(priv)
        .setClientVersion("7.0.23")
        .setMaxCollapsingLevel(0)
        .setDropConcurrentSession(true)
        .setProtocolVersionMajor(2)
        .setProtocolVersionMinor(240)
        .build();

      // onLogon handles the reply: it records the result code, message, base time and session
      // token, then notifies connectionLock to end the wait below.
      sendMessage(Webapi2$ClientMsg.newBuilder().setLogon(logon).build());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, CommonUtil.getErrorMessage(e));
    }

    feed.start(); // start message processor thread
    // Used only to tell a slow failure with no message (over 19 seconds) from an immediate
    // rejection when choosing the exception below.
    long start = System.currentTimeMillis();

    try
    {
      synchronized (connectionLock)
      {
        // onLogon's notifyAll ends this wait early. Otherwise it returns after 60 seconds with
        // logonResultCode still -1. An interrupt is printed and then handled like a timeout.
        connectionLock.wait(60000);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (logonResultCode == 0)
    {
      // Reconnect mode only checks that the credentials still log on. It tears the session down
      // again and returns true without starting threads or subscriptions.
      if (reconnect)
      {
        closeSocket();
        feed.stop(); // stop message processor thread
        return true;
      }
      startThreads();
      // lastSyncTime is set to the value of getTimeout(), which this class uses as its
      // current-time reference for order timestamps, expiry checks and future-time checks.
      lastSyncTime = getTimeout();
      running = true;
      subscribeTickers();

      // Schedules RefreshTask to repeat with a period of 10000. loadInstruments cancels this
      // future.
      refreshFuture = TaskScheduler.scheduleRepeating(periodicRefresh, 10000);
      return true;
    }
    else
    {
      closeSocket();
      feed.stop(); // stop message processor thread
      // Failure mapping: no LogonResult gives a timeout error. A failure with no text after more
      // than 19 seconds is also a timeout. Any other failure carries the server's text. Example:
      // result code 1 with a message after 2 seconds gives E_CONNECTION_FAILED with that message.
      if (logonResultCode == -1)
        throw new MWException(OrderErrorCodes.E_CONNECTION_TIMEOUT);
      else if (CommonUtil.isEmpty(logonMessage) && System.currentTimeMillis() - start > 19000)
        throw new MWException(OrderErrorCodes.E_CONNECTION_TIMEOUT);
      else
        throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, logonMessage);
    }
  }

  /**
   * Logs off and tears down the whole session. It sends Logoff, waits up to one second for
   * onLoggedOff, and closes the socket. The finally block then clears the caches, flags, consumer
   * thread and refresh task even if sending failed.
   */
  @Override
  public void loadInstruments()
  {
    if (socket == null) return;
    // Must be set before Logoff is sent. onLoggedOff checks it to wake this thread instead of
    // reconnecting, and sendMessage checks it to avoid reporting a lost connection during
    // shutdown.
    stopping = true;
    try
    {
      try
      {
        synchronized (connectionLock)
        {
          sendMessage(Webapi2$ClientMsg.newBuilder().setLogoff(UserSession2$Logoff.newBuilder().build()).build());
          // Waiting inside the same synchronized block that sent Logoff means onLoggedOff's
          // notifyAll cannot run between the send and the wait. The wait releases the monitor so
          // the notifying thread can enter.
          connectionLock.wait(1000);
        }
      }
      catch (Exception e)
      {
      }
      closeSocket();
    }
    finally
    {
      contractsBySymbol.clear();
      contractsById.clear();
      tickersByContractId.clear();
      running = false;
      accountsLoaded = false;
      detach();
      feed.stop(); // stop message processor thread
      if (refreshFuture != null)
      {
        refreshFuture.cancel(true);
        refreshFuture = null;
      }
      // Cleared last so handlers that check stopping keep treating the session as shutting down
      // until every resource is released.
      stopping = false;
    }
  }

  /**
   * Same teardown as loadInstruments, but it closes the socket directly, without sending Logoff or
   * waiting, and leaves refreshFuture as it is.
   */
  @Override
  protected void unregisterService()
  {
    if (socket == null) return;
    stopping = true;
    closeSocket();
    contractsBySymbol.clear();
    contractsById.clear();
    tickersByContractId.clear();
    running = false;
    accountsLoaded = false;
    detach();
    feed.stop(); // stop message processor thread
    stopping = false;
  }

  /**
   * Always false, so no instrument from this service is ever reported as stale.
   */
  @Override
  public boolean isStale(MWInstrument inst)
  {
    return false;
  }

  /**
   * Merges three sources: cached instruments of this service type that pass the filters, the exact
   * or base match from findInstrument, and SymbolUtil's related contracts not already listed. The
   * findInstrument step can block on a server lookup.
   */
  @Override
  protected List searchInstruments(String symbol, String broadCat, Enums.InstrumentType type, String month, String exchange, boolean quotes)
  {
    List list = new ArrayList();

    // A null symbol is treated as empty, which places no restriction on symbol in the filter
    // below. The symbol is upper-cased so the prefix test matches upper-case instrument symbols.
    if (symbol == null)
      symbol = "";
    symbol = symbol.toUpperCase();

    for (MWInstrument ai : (List<MWInstrument>)MWInstrument.getAll())
    {
      if (ai.getSourceType() != getServiceType()) continue;
      try
      {
        // An instrument is kept when all of these hold: its service symbol starts with the query,
        // the exchange matches exactly if one is given, the type matches if one is given, it is
        // not expired, and broadCat, if given, appears case-insensitively in its title or
        // description.
        if ((CommonUtil.isEmpty(symbol) || ai.getSymbol(getServiceType()).startsWith(symbol)) &&
            (CommonUtil.isEmpty(exchange) || CommonUtil.isEqual((Object)exchange, (Object)ai.getExchange())) &&
            (type == null || type == ai.getType()) &&
            !ai.isExpired() &&
            (CommonUtil.isEmpty(broadCat) || CommonUtil.containsIgnoreCase(ai.getTitle(), broadCat) || CommonUtil.containsIgnoreCase(ai.getDescription(), broadCat))
        )
          list.add(ai);
      }
      catch (Exception e)
      {
        // An instrument whose checks throw is skipped after printing the trace, so one bad entry
        // does not end the search.
        e.printStackTrace();
      }
    }

    // findInstrument may send a symbol-resolution request and wait up to LOOKUP_TIMEOUT_MS. It may
    // also create and register a new instrument from the server's metadata.
    MWInstrument match = findInstrument(symbol, type, month, exchange);
    if (match != null) // found base or exact match
    {
      if (!list.contains(match))
        list.add(match);
    }

    // Expand search to include related contracts
    for (ContractSettings c : (List<ContractSettings>)SymbolUtil.getRelatedContracts(symbol))
    {
      // add only if not already listed
      boolean found = false;
      // The duplicate test compares the instrument's plain getSymbol with the related contract's
      // symbol. A related contract is added as a new instrument only when no listed symbol equals
      // it and it is not marked excluded.
      for (MWInstrument ins : (List<MWInstrument>)list)
        if (ins.getSymbol().equals(c.getSymbol()))
        {
          found = true;
          break;
        }
      if (!found && !c.isExcluded())
        list.add(c.toInstrument(getServiceType()));
    }

    return list;
  }

  /**
   * Matches on symbol alone; the type, month and exchange arguments are not consulted. It tries
   * local instruments first, then server resolution, and creates an instrument only when the
   * metadata has a non-empty contract symbol.
   */
  @Override
  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String month, String exchange)
  {
    MWInstrument match = findInstrumentBySymbol(symbol);
    if (match != null) return match;

    Metadata2$ContractMetadata cm = resolveContract(symbol);
    if (cm != null && !CommonUtil.isEmpty(cm.getContractSymbol()))
      return createInstrument(cm);

    return null;
  }

  /**
   * Looks up this service's instrument by the exact symbol, then by SymbolUtil's other spelling:
   * expanded if the symbol is abbreviated, abbreviated otherwise. Symbols of one character or less
   * skip the second lookup.
   */
  private MWInstrument findInstrumentBySymbol(String symbol)
  {
    MWInstrument match = MWInstrument.get(symbol, getServiceType());
    if (match != null) return match;

    if (symbol.length() <= 1) return null;

    match = MWInstrument.get(SymbolUtil.isAbbreviated(symbol) ? SymbolUtil.expandSymbol(symbol) : SymbolUtil.abbreviateSymbol(symbol), getServiceType());
    if (match != null) return match;

    return null;
  }


  /**
   * Builds and registers an instrument from contract metadata, unless one already exists under the
   * symbol that follows the last dot. The type comes from the contract-symbol prefix, and tick
   * size, point size, point value, expiry and strike are copied or derived for that type.
   */
  private MWInstrument createInstrument(Metadata2$ContractMetadata cm)
  {
    if (cm == null)
      return null;

    String symbol = cm.getContractSymbol();
    String groupName = cm.getInstrumentGroupName();
    // Only the text after the last dot is kept for both the symbol and the group name. For
    // example, a contract symbol A.B.XYZ becomes XYZ, and a symbol without a dot is kept whole.
    symbol = symbol.substring(symbol.lastIndexOf('.') + 1);
    groupName = groupName.substring(groupName.lastIndexOf('.') + 1);
    String desc = cm.getDescription();
    String underlying = SymbolUtil.mapGroupName(groupName);

    MWInstrument inst = findInstrumentBySymbol(symbol);
    if (inst != null)
      return inst;

    // Checks run in order: S. gives STOCK, C. or P. gives FUTURE_OPTION, a base symbol starting
    // with DJ gives INDICATOR, X. gives CASH, and anything else is a FUTURE. Because DJ is tested
    // before X., the contract X.DJA is an INDICATOR, not CASH.
    Enums.InstrumentType type = Enums.InstrumentType.FUTURE;
    if (cm.getContractSymbol().startsWith("S."))
      type = Enums.InstrumentType.STOCK;
    else if (cm.getContractSymbol().startsWith("C.") ||
             cm.getContractSymbol().startsWith("P."))
      type = Enums.InstrumentType.FUTURE_OPTION;
    else if (symbol.toUpperCase().startsWith("DJ"))
      type = Enums.InstrumentType.INDICATOR;
    else if (cm.getContractSymbol().startsWith("X."))
      type = Enums.InstrumentType.CASH;

    inst = new MWInstrument(symbol, type, underlying, cm.getCurrency(), getConnectionId());
    inst.setUnderlying(groupName);
    inst.setSourceDescription(cm.getDescription());

    inst.setMinTick(cm.getTickSize());
    if (type == Enums.InstrumentType.CASH)
    {
      // For CASH the point size is ten ticks, and the point value is ten times the tick value.
      // With tick 0.0001 and tick value 1.0 this gives point size 0.001 and point value 10.
      inst.setPointSize(10 * cm.getTickSize());
      if (cm.getTickSize() > 0)
        inst.setPointValue(cm.getTickValue() * 10);
    }
    else if (type == Enums.InstrumentType.FUTURE)
    {
      inst.setPointSize(1);
      // lastTradingDate is an offset from the logon base time, and 0 means no expiry is sent. Zero
      // tick sizes are skipped so the point-value division below never divides by zero.
      if (cm.getLastTradingDate() != 0)
        inst.setExpiryDate(new Date(baseTimeMillis + cm.getLastTradingDate()));
      if (cm.getTickSize() > 0)
        inst.setPointValue(CommonUtil.round(cm.getTickValue() / cm.getTickSize(), 4));
    }
    else if (type == Enums.InstrumentType.FUTURE_OPTION)
    {
      inst.setPointSize(1);
      inst.setOptionType(cm.getContractSymbol().startsWith("C.") ? Enums.OptionType.CALL : Enums.OptionType.PUT);
      if (cm.getLastTradingDate() != 0)
        inst.setExpiryDate(new Date(baseTimeMillis + cm.getLastTradingDate()));

      if (cm.getTickSize() > 0)
        inst.setPointValue(CommonUtil.round(cm.getTickValue() / cm.getTickSize(), 4));

      // The strike is read from the description text after its last " at ", normalized, and parsed
      // as an int. It is then passed through scalePrice like a server price, so the text is
      // treated as a scaled integer price.
      if (desc.lastIndexOf(" at ") > 0)
      {
        String strike = CommonUtil.normalize(desc.substring(desc.lastIndexOf(" at ") + 4));
        if (CommonUtil.isNumber(strike))
          inst.setStrikePrice(scalePrice(CommonUtil.parseInt(strike), cm, inst));
      }
    }

    try
    {
      // MWInstrument.create registers the instrument and its result replaces inst. If it throws,
      // the trace is printed and the unregistered object is returned instead.
      inst = MWInstrument.create(inst);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return inst;
  }

  /**
   * Turns ticker list changes into market-data subscription levels. Tickers in history get an
   * order book and the DOM level. Tickers in updates drop to top-of-book and lose their book.
   * Added and removed tickers switch between top level and level 0.
   */
  @Override
  protected void dispatchChanges(List added, List removed, List history, List updates, List realtime, List bookSubs)
  {
    for (LiveTicker t : (List<LiveTicker>)added)
    {
      // Tickers also in history are skipped here because the history loop below subscribes them at
      // the DOM level.
      if (history.contains(t)) continue;
      updateSubscription(t, subscriptionLevel(t, true, false));
    }
    for (LiveTicker t : (List<LiveTicker>)removed)
    {
      // Tickers also in updates are skipped here because the updates loop re-subscribes them at
      // top level instead of level 0.
      if (updates.contains(t)) continue;
      updateSubscription(t, subscriptionLevel(t, false, false));
    }
    // update DOM subs
    for (LiveTicker t : (List<LiveTicker>)history)
    {
      // The PriceBook is created before the subscription goes out, so depth data arriving right
      // after it has a book to update.
      if (getBookForTicker(t) == null)
        putBook(t, new PriceBook(t));
      updateSubscription(t, subscriptionLevel(t, true, true));
    }
    for (LiveTicker t : (List<LiveTicker>)updates)
    {
      updateSubscription(t, subscriptionLevel(t, true, false));
      // The book is removed after the ticker drops to top-of-book, so no later depth update finds
      // a stale book.
      removeBook(t);
    }
  }

  /**
   * Requests time bars for the request's data instrument and blocks until onTimeBarReport reports
   * completion or an error, or 120 seconds pass. Errors come back as an error BarResult. Bars are
   * converted to daily bars (1440) or 1-minute bars and sorted.
   */
  @Override
  public BarResult getHistoricalBars(SeriesRequest req, long startTime, long endTime)
  {
    MWInstrument inst = req.getDataInstrument();
    // Expired instruments return an empty result without contacting the server.
    if (inst.isExpired())
      return new BarResult();
    int interval = req.getEffectiveInterval();
    String symbol = inst.getHistoricalSymbol(getServiceType()).toUpperCase();
    Metadata2$ContractMetadata cm = resolveContract(symbol);
    if (cm == null)
    {
      CommonUtil.log.warning("CQGService::getHistoricalData() contract data not found for symbol: " + symbol);
      return new BarResult();
    }
    // If the server's last trading date is already past, its expiry is recorded on the instrument
    // and an empty result is returned. A last trading date of 0 skips this check.
    long expiryTime = baseTimeMillis + cm.getLastTradingDate();
    if (cm.getLastTradingDate() != 0 && expiryTime < getTimeout())
    {
      CommonUtil.log.warning("CQGService::getHistoricalData() contract expired: " + symbol);
      inst.setExpiryDate(new Date(expiryTime));
      return new BarResult();
    }

    // Bar unit 6 is requested for intervals of 1440 or more and 8 otherwise. The results are built
    // as 1440-minute or 1-minute bars below to match.
    int barUnit = interval >= 1440 ? 6 : 8;
    int reqId = nextRequestId();

    Historical2$TimeBarParameters tbp = Historical2$TimeBarParameters.newBuilder()
      .setContractId(cm.getContractId())
      .setFromUtcTime(startTime - baseTimeMillis)
      .setToUtcTime(endTime - baseTimeMillis)
      .setBarUnit(barUnit)
      .build();

    Historical2$TimeBarRequest tbr = Historical2$TimeBarRequest.newBuilder()
      .setRequestId(reqId)
      .setTimeBarParameters(tbp)
      .setRequestType(1)
      .build();

    String key = requestKey(reqId);
    // The list is registered before sending so onTimeBarReport can append each chunk. It is
    // synchronized because the thread running handleCommand appends to it while this thread waits.
    timeBarsByRequestId.put(reqId, Collections.synchronizedList(new ArrayList()));

    try
    {
      // If the connection dropped during the wait, isActive is false and E_CONNECTION_LOST is
      // thrown. Any exception becomes a BarResult carrying the MWException error id, or an empty
      // id for other exceptions.
      runSynchronizedTimeout(key, LONG_TIMEOUT_MS, () ->
        sendMessage(Webapi2$ClientMsg.newBuilder().addTimeBarRequests(tbr).build())
      );
      if (!isActive())
        throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
    }
    catch (Exception e)
    {
      String code = "";
      if (e instanceof MWException)
        code = ((MWException)e).getErrorId();
      return new BarResult(code, e.getMessage());
    }
    // Both map entries are removed so finished requests do not accumulate. A missing list is
    // treated as no bars.
    List bars = (List)timeBarsByRequestId.remove(reqId);
    if (bars == null)
      bars = new ArrayList();
    CqgError error = (CqgError)errorsByRequestId.remove(reqId);
    // An error with code 105 that is not rate limited is ignored entirely. Other errors are
    // logged, but an error result is returned only when there are no bars or the request was rate
    // limited. Example: code 4 with 300 bars is logged and the bars are used.
    if (error != null && (error.code != 105 || error.rateLimited))
    {
      CommonUtil.log.warning("CQGService::getHistoricalData() " + symbol + " error: " + error.message + " id: " + error.code);
      if (CommonUtil.isNullOrEmpty((Collection)bars) || error.rateLimited)
        return new BarResult("" + error.code, error.message + " (" + error.code + ")");
    }

    List list = new ArrayList();
    BarSize bs = interval >= 1440 ? BarSize.getBarSize(BarSizeType.LINEAR, 1440) : BarSize.getBarSize(BarSizeType.LINEAR, 1);
    TradingHours th = inst.getTradingHours();
    long tickOffset = 10 * 60 * 60000L; // default to mid point in day session
    if (th != null)
      tickOffset = (th.getMinutesInDay(false) * 60000L) / 2L;
    for (Historical2$TimeBar al : new ArrayList<Historical2$TimeBar>(bars)) // copy, since the message consumer thread inserts into the list
    {
      long time = baseTimeMillis + al.getBarUtcTime();
      // Only an interval of exactly 1440 is normalized this way. Larger intervals also request
      // daily bars but keep the server bar times.
      if (interval == 1440) // make sure bar time set to start of day
        time = inst.getStartOfDayDefault(time + tickOffset, false);

      // Bars stamped more than five minutes (300000 ms) after the current time reference are
      // printed and dropped.
      if (time > getTimeout() + 300000L)
      {
        System.err.println("CQGService::getHistoricalData() bad bar? " + inst.getKey() + " start: " + CommonUtil.formatDate(time) + " now: " + CommonUtil.formatDate(getTimeout()));
        continue;
      }
      // All five prices go through scalePrice with this contract's scale and the instrument's
      // magnifier. Volume and open interest are converted from the Decimal representation.
      Bar2 bar = createBar(inst, false, bs, time,
        scalePrice(al.getScaledOpenPrice(), cm, inst),
        scalePrice(al.getScaledHighPrice(), cm, inst),
        scalePrice(al.getScaledLowPrice(), cm, inst),
        scalePrice(al.getScaledClosePrice(), cm, inst),
        (float)toDouble(al.getVolume()), 0, 0,
        toInt(al.getOpenInterest()),
        scalePrice(al.getScaledSettlementPrice(), cm, inst),
        0, 0, 0, 0);
      if (bar != null)
        list.add(bar);
    }
    CommonUtil.sort(list);
    return new BarResult(list);
  }

  /**
   * Requests time-and-sales quotes and waits up to six minutes for onTimeAndSalesReport. It then
   * replays the quotes in order, tracking the last bid and ask so each trade becomes a QuoteTick
   * with the quote context and trade side known at that moment.
   */
  @Override
  public HistoryResponse getHistoricalTicks(SeriesRequest req, long startTime, long endTime)
  {
    // 864000000 ms is ten days, so ranges ending more than ten days before the current time
    // reference return an empty response without a request.
    if (endTime < getTimeout() - 864000000)
      return new HistoryResponse();
    MWInstrument inst = req.getDataInstrument();
    // A custom continuous instrument is replaced by its active contract before symbol resolution.
    if (inst.isCustomContinuous())
      inst = inst.getActiveContract();
    if (inst.isExpired())
      return new HistoryResponse();
    String symbol = inst.getHistoricalSymbol(getServiceType()).toUpperCase();
    Metadata2$ContractMetadata cm = resolveContract(symbol);
    if (cm == null)
    {
      CommonUtil.log.warning("CQGService::getTickData() contract data not found for symbol: " + symbol);
      return new HistoryResponse();
    }
    int reqId = nextRequestId();

    Historical2$TimeAndSalesParameters tbp = Historical2$TimeAndSalesParameters.newBuilder()
      .setContractId(cm.getContractId())
      .setFromUtcTime(startTime - baseTimeMillis)
      .setToUtcTime(endTime - baseTimeMillis)
      .setLevel(3)
      .build();

    Historical2$TimeAndSalesRequest tbr = Historical2$TimeAndSalesRequest.newBuilder()
      .setRequestId(reqId)
      .setTimeAndSalesParameters(tbp)
      .setRequestType(1)
      .build();

    String key = requestKey(reqId);
    timeAndSalesByRequestId.put(reqId, Collections.synchronizedList(new ArrayList()));

    try
    {
      runSynchronizedTimeout(key, 360000, () ->
        sendMessage(Webapi2$ClientMsg.newBuilder().addTimeAndSalesRequests(tbr).build())
      );
      if (!isActive())
        throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
    }
    catch (Exception e)
    {
      String code = "";
      if (e instanceof MWException)
        code = ((MWException)e).getErrorId();
      return new HistoryResponse(code, e.getMessage());
    }
    List alist = (List)timeAndSalesByRequestId.remove(reqId);
    // Error handling matches getHistoricalBars. Code 105 that is not rate limited is ignored, and
    // other errors fail the call only when there is no data or the request was rate limited.
    CqgError err = (CqgError)errorsByRequestId.remove(reqId);
    if (err != null)
      System.err.println(err.message);
    if (err != null && (err.code != 105 || err.rateLimited))
    {
      CommonUtil.log.warning("CQGService::getTickData() " + symbol + " error: " + err.message + " id: " + err.code);
      if (CommonUtil.isNullOrEmpty((Collection)alist) || err.rateLimited)
        return new HistoryResponse("" + err.code, err.message + " (" + err.code + ")");
    }

    // Having no quotes at all, including when no list was registered, returns null rather than an
    // empty HistoryResponse.
    if (CommonUtil.isNullOrEmpty((Collection)alist))
      return null;

    List list = new ArrayList(1000);
    // The bid/ask state carries over between quotes, so each trade tick records the latest bid and
    // ask seen before it in the report.
    float bid = 0, ask = 0;
    int bidSize = 0, askSize = 0;
    long timestamp = 0;
    QuoteTick prevTick = null;


    for (MarketData2$Quote tas : (Iterable<MarketData2$Quote>)CommonUtil.safeIterable(alist))
    {
      if (tas == null) continue;

      // A quote with time 0 keeps the previous quote's timestamp, so it lands at the same moment
      // as the one before it.
      if (tas.getQuoteUtcTime() != 0)
        timestamp = baseTimeMillis + tas.getQuoteUtcTime();


      switch (tas.getType())
      {
        case 0: // trade
          float price = scalePrice(tas.getScaledPrice(), cm, inst);
          int volume = toInt(tas.getVolume());
          int salesCond = tas.getSalesCondition();
          Boolean buySide = null; // unknown

          // Sales condition 4 marks a buy and moves the ask to the trade price. Condition 5 marks
          // a sell and moves the bid. Example: bid 0 and a trade at 100.25 with condition 4, min
          // tick 0.25, gives ask 100.25, bid 100.00 and buy side.
          if (tas.hasSalesCondition() && CommonUtil.isIn(salesCond, 4, 5))
          {
            if (salesCond == 4)
            {
              ask = price;
              if (bid == 0 || bid >= ask)
                bid = price - inst.getMinTickFloat();
              buySide = true;
            }
            else
            {
              bid = price;
              if (ask == 0 || ask <= bid)
                ask = price + inst.getMinTickFloat();
              buySide = false;
            }
          }
          // Trades at prices the instrument considers invalid produce no tick, though a sales
          // condition has already updated the bid or ask.
          if (inst.isValueValid(price))
          {
            QuoteTick tick = BarFactory.createMulti(price, volume, bid, bidSize, ask, askSize, timestamp);
            // A trade without a side-setting sales condition copies its side from the previous
            // tick; for the first tick that previous tick is null.
            if (buySide == null)
              tick.setSideFrom(prevTick);
            else
              tick.setBuySide(buySide);
            list.add(tick);
            prevTick = tick;
          }
          break;
        case 1: // bid
          bid = scalePrice(tas.getScaledPrice(), cm, inst);
          bidSize = toInt(tas.getVolume());
          // For cash, CFD and PRECMTL instruments each valid bid also produces a zero-volume tick
          // at the bid price.
          if ((inst.isCash() || inst.isCFD() || inst.getType() == Enums.InstrumentType.PRECMTL) && inst.isValueValid(bid))
          {
            QuoteTick tick = BarFactory.createMulti(bid, 0, bid, bidSize, ask, askSize, timestamp);
            tick.setSideFrom(prevTick);
            list.add(tick);
            prevTick = tick;
          }
          break;
        case 2: // ask
          ask = scalePrice(tas.getScaledPrice(), cm, inst);
          askSize = toInt(tas.getVolume());
          break;
      }
    }
    return new HistoryResponse(list);
  }

  /**
   * Places the given orders as one OCO compound order.
   */
  @Override
  @SneakyThrows
  public void placeOrders(List orders)
  {
    // The MIT check runs over the whole group before anything is built, so one MIT order fails the
    // group without sending a request.
    for (MWOrder order : (List<MWOrder>)orders)
      if (order.getType() == Enums.OrderType.MIT)
        throw new MWException(OrderErrorCodes.E_MIT_OCO_ORDERS_NOT_SUPPORTED);

    Order2$CompoundOrder$Builder ob = Order2$CompoundOrder.newBuilder();
    String ocaId = OrderDirectory.genOCOID();
    // Compound type 2 with the new OCA id as its client compound id. Each member gets the same OCA
    // id, so statuses that echo the compound id can be matched back to these orders.
    ob.setType(2).setClCompoundId(ocaId);
    for (MWOrder o : (List<MWOrder>)orders)
    {
      o.setOCAId(ocaId);
      // buildOrder resolves each order's contract, assigns each a fresh tag, and throws
      // E_PLACE_ORDER_SYMBOL_NOT_FOUND for an unknown symbol.
      ob.addCompoundOrderEntries(Order2$CompoundOrderEntry.newBuilder().setOrder(buildOrder(o)).build());
    }

    int reqId = nextRequestId();
    Order2$OrderRequest$Builder bld = Order2$OrderRequest.newBuilder();
    bld.setRequestId(reqId);
    bld.setNewCompoundOrder(Order2$NewCompoundOrder.newBuilder().setCompoundOrder(ob.build()).build());
    bld.setIsAutomated(false);
    // onOrderRequestReject maps this request id to the OCA id, files any reject under it and
    // notifies it. applyOrderStatus also notifies the OCA id once a member leaves the pending
    // states.
    requestKeys.put(reqId, ocaId);

    runSynchronizedTimeout(ocaId, ORDER_TIMEOUT_MS, () ->
      sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(bld.build()).build())
    );
    if (!isActive())
      throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);

    // A reject applies to the whole group: every member is marked rejected with the same code and
    // text before the exception is thrown.
    Order2$OrderRequestReject rej = (Order2$OrderRequestReject)orderRejects.remove(ocaId);
    if (rej != null) // order rejected
    {
      CommonUtil.log.info("CQGService::placeOCOOrders() rejected: " + ocaId + " " + rej.getRejectCode() + " " + rej.getDetails().getText());
      for (MWOrder order : (List<MWOrder>)orders)
      {
        order.setRejected(true);
        order.setStatus(Enums.OrderStatus.REJECTED);
        order.setRejectCode("" + rej.getRejectCode());
        order.setRejectReason(rej.getDetails().getText());
      }
      throw new MWException(OrderErrorCodes.E_PLACE_OCO_ORDER, rej.getDetails().getText());
    }
    // Changes are committed only when no reject was filed during the wait.
    for (MWOrder order : (List<MWOrder>)orders)
      order.commitChanges();
  }

  @Override
  @SneakyThrows
  public void placeOrder2(MWOrder order)
  {
    // The contract is resolved up front so an unknown symbol fails before any tag is generated or
    // request built.
    String symbol = order.getAcctInstrument().getSymbol(getServiceType());
    Metadata2$ContractMetadata md = resolveContract(symbol);
    if (md == null)
      throw new MWException(OrderErrorCodes.E_PLACE_ORDER_SYMBOL_NOT_FOUND, symbol);

    // buildOrder stores a fresh tag on the order. tagKey is read afterwards, so a plain order
    // waits on the new tag, which notifyOrderWaiters notifies and onOrderRequestReject looks up.
    Order2$Order cqgOrder = buildOrder(order);
    int reqId = nextRequestId();
    Order2$OrderRequest$Builder bld = Order2$OrderRequest.newBuilder();
    bld.setRequestId(reqId);
    bld.setIsAutomated(false);

    String tagKey = order.getTag();
    MWOrder limitOrder = order.getLimitOrder();
    MWOrder stopOrder = order.getStopTrailOrder();
    // An attached stop or limit is sent as compound type 1 under a new OSO id, with the parent as
    // the first entry. applyOrderStatus relies on this layout, reading entry 0 as the parent and
    // entry 1 as a single child or a nested OCO.
    if (order.hasServerAttachedStopLimit())
    {
      int qty = Math.round(order.getAdjustedQuantity());
      tagKey = OrderDirectory.genOSOID();
      Order2$CompoundOrder$Builder ob = Order2$CompoundOrder.newBuilder();
      ob.setType(1).setClCompoundId(tagKey);
      List compounds = new ArrayList();
      compounds.add(Order2$CompoundOrderEntry.newBuilder().setOrder(cqgOrder).build()); // add parent/main order
      // Attach limit/stop-loss individually, or as an OCO in a container when both exist
      if (limitOrder != null && Math.round(limitOrder.getAdjustedQuantity()) != qty)
      {
        CommonUtil.log.warning("CQGService::placeOrder() attached limit order quantity does not match parent order qty: " + limitOrder.getAdjustedQuantity() + " parent: " + qty);
        // Attached orders are forced to the parent's rounded quantity. Example: parent 3.4 rounds
        // to 3, so an attached limit of 2 is changed to 3 before it is built.
        limitOrder.setAdjustedQuantity(qty);
      }
      if (stopOrder != null && Math.round(stopOrder.getAdjustedQuantity()) != qty)
      {
        CommonUtil.log.warning("CQGService::placeOrder() attached stop order quantity does not match parent order qty: " + stopOrder.getAdjustedQuantity() + " parent: " + qty);
        stopOrder.setAdjustedQuantity(qty);
      }
      // When both a limit and a stop are attached, they share a new OCA id inside a nested type-2
      // compound, so a fill of one cancels the other.
      if (limitOrder != null && stopOrder != null)
      {
        Order2$CompoundOrder$Builder ocob = Order2$CompoundOrder.newBuilder();
        String ocaId = OrderDirectory.genOCOID();
        ocob.setType(2).setClCompoundId(ocaId);
        limitOrder.setOCAId(ocaId);
        stopOrder.setOCAId(ocaId);
        ocob.addCompoundOrderEntries(Order2$CompoundOrderEntry.newBuilder().setOrder(buildOrder(limitOrder)).build());
        ocob.addCompoundOrderEntries(Order2$CompoundOrderEntry.newBuilder().setOrder(buildOrder(stopOrder)).build());
        compounds.add(Order2$CompoundOrderEntry.newBuilder().setCompoundOrder(ocob.build()).build());
      }
      else if (limitOrder != null)
        compounds.add(Order2$CompoundOrderEntry.newBuilder().setOrder(buildOrder(limitOrder)).build());
      else if (stopOrder != null)
        compounds.add(Order2$CompoundOrderEntry.newBuilder().setOrder(buildOrder(stopOrder)).build());
      ob.addAllCompoundOrderEntries(compounds);
      bld.setNewCompoundOrder(Order2$NewCompoundOrder.newBuilder().setCompoundOrder(ob.build()).build());
    }
    else
      bld.setNewOrder(Order2$NewOrder.newBuilder().setOrder(cqgOrder).build());

    // Interned so the monitor is the same String object that the handlers reach through their own
    // intern() calls.
    tagKey = tagKey.intern();
    requestKeys.put(reqId, tagKey);
    runSynchronizedTimeout(tagKey, ORDER_TIMEOUT_MS, () ->
      sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(bld.build()).build())
    );
    if (!isActive())
      throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
    // A reject filed by onOrderRequestReject, or a status-2 update from applyOrderStatus that
    // marks the order rejected, fails the call with the reject reason.
    Order2$OrderRequestReject rej = (Order2$OrderRequestReject)orderRejects.remove(tagKey);
    if (rej != null)  // order rejected
    {
      CommonUtil.log.info("CQGService::placeOrder() order rejected: " + order.getOrderId() + " " + rej.getRejectCode() + " " + rej.getDetails().getText());
      CommonUtil.log.info(bld.toString());
      order.setRejected(true);
      order.setStatus(Enums.OrderStatus.REJECTED);
      order.setRejectCode("" + rej.getRejectCode());
      order.setRejectReason(rej.getDetails().getText());
    }
    if (order.isRejected())
      throw new MWException(OrderErrorCodes.E_PLACE_ORDER, order.getRejectReason());
    // On success the parent and any attached orders commit their changes and clear their
    // cancel-replace flags.
    order.commitChanges();
    order.setCancelReplaceInProgress(false);
    if (limitOrder != null)
    {
      limitOrder.commitChanges();
      limitOrder.setCancelReplaceInProgress(false);
    }
    if (stopOrder != null)
    {
      stopOrder.commitChanges();
      stopOrder.setCancelReplaceInProgress(false);
    }

    OrderDirectory.setEstPositionInQueue(order);
  }

  @Override
  @SneakyThrows
  public void closePosition(PositionInfo pos)
  {
    // The instrument for the position key must exist, because its symbol is read without a null
    // check.
    String symbol = MWInstrument.byKey(pos.getInstrumentKey()).getSymbol(getServiceType());
    Metadata2$ContractMetadata md = resolveContract(symbol);
    if (md == null)
      throw new MWException(OrderErrorCodes.E_PLACE_ORDER_SYMBOL_NOT_FOUND, symbol);

    Order2$AccountPositionFilter apf = Order2$AccountPositionFilter.newBuilder()
      .setAccountId(CommonUtil.parseInt(pos.getAccountId()))
      .setContractId(md.getContractId())
      .build();

    // LiquidateAll is restricted to one account and one contract and stamped with the current time
    // reference.
    Order2$LiquidateAll$Builder lb = Order2$LiquidateAll.newBuilder().addAccountPositionFilters(apf)
      .setWhenUtcTimestamp(toTimestamp(getTimeout()));

    int reqId = nextRequestId();
    Order2$OrderRequest$Builder bld = Order2$OrderRequest.newBuilder()
      .setRequestId(reqId)
      .setIsAutomated(false)
      .setLiquidateAll(lb.build());

    // For a position close, the wait key is the request id as a string. requestKeys maps the
    // request id to that key for onOrderRequestReject, and a separate contract entry to the same
    // key that onPositionStatus uses to notify this waiter.
    String key = ("" + reqId).intern();
    requestKeys.put(reqId, key);
    requestKeys.put("CONTRACT:" + md.getContractId(), key);
    runSynchronizedTimeout(key, ORDER_TIMEOUT_MS, () ->
      sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(bld.build()).build())
    );
    if (!isActive())
      throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
    // Only a filed reject fails the call. Otherwise it returns normally after onPositionStatus, a
    // reject, or the timeout ends the wait.
    Order2$OrderRequestReject rej = (Order2$OrderRequestReject)orderRejects.remove(key);
    if (rej != null)  // order rejected
    {
      CommonUtil.log.info("CQGService::closePosition() rejected: " + pos.getAccountId() + " " + pos.getInstrumentKey() + " " + rej.getRejectCode() + " " + rej.getDetails().getText());
      CommonUtil.log.info(bld.toString());
      throw new MWException(OrderErrorCodes.E_CLOSE_POSITION, rej.getDetails().getText());
    }
  }

  @Override
  @SneakyThrows
  public void cancelOrder2(MWOrder order)
  {
    int reqId = nextRequestId();
    // The wait key is the server order id. notifyOrderWaiters notifies it when a status for this
    // order arrives.
    String key = order.getOrderId().intern();
    Order2$OrderRequest req = Order2$OrderRequest.newBuilder()
      .setRequestId(reqId)
      .setIsAutomated(false)
      .setCancelOrder(Order2$CancelOrder.newBuilder()
        .setAccountId(CommonUtil.parseInt(order.getAccountId()))
        .setOrderId(order.getOrderId())
        .setOrigClOrderId(order.getTag())
        .setClOrderId(OrderDirectory.genOrderTag(order))
        .setWhenUtcTimestamp(toTimestamp(getTimeout()))
        .build())
      .build();

    // The reject is filed under the order's current tag. The new client id generated for the
    // cancel is not stored on the order, so getTag still returns the tag the order already had.
    requestKeys.put(reqId, order.getTag());
    runSynchronizedTimeout(key, ORDER_TIMEOUT_MS, () ->
      sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(req).build())
    );
    if (!isActive())
      throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
    Order2$OrderRequestReject rej = (Order2$OrderRequestReject)orderRejects.remove(order.getTag());
    if (rej != null) // order rejected
    {
      CommonUtil.log.info("CQGService::cancelOrder() order rejected: " + order.getOrderId() + " " + rej.getRejectCode() + " " + rej.getDetails().getText());
      CommonUtil.log.info(req.toString());
      throw new MWException(OrderErrorCodes.E_CANCEL_ORDER, rej.getDetails().getText());
    }

    // cancel all sibling orders in OCO group
    for (MWOrder sib : (List<MWOrder>)OrderDirectory.findByOCAId(order.getOCAId()))
    {
      // Each other member of the OCO group that is still active and not already being cancelled or
      // replaced is cancelled in turn. It is flagged cancel-in-progress during its own nested
      // cancel, and the flag is cleared even if that cancel throws.
      if (CommonUtil.isEqual((Object)sib.getOrderId(), (Object)order.getOrderId()))
        continue;
      if (sib.isActive() && !sib.isCancelInProgress() && !sib.isCancelReplaceInProgress())
      {
        sib.setCancelInProgress(true);
        try
        {
          cancelOrder2(sib);
        }
        finally
        {
          sib.setCancelInProgress(false);
        }
      }
    }
  }

  @Override
  @SneakyThrows
  public void modifyOrder2(MWOrder order)
  {
    // The contract is needed for price scaling below, so an unknown symbol fails with
    // E_MODIFY_ORDER_SYMBOL_NOT_FOUND before anything is sent.
    String symbol = order.getAcctInstrument().getSymbol(getServiceType());
    Metadata2$ContractMetadata md = resolveContract(symbol);
    if (md == null)
      throw new MWException(OrderErrorCodes.E_MODIFY_ORDER_SYMBOL_NOT_FOUND, symbol);

    // Trailing orders are never modified in place; they go through replaceOrder or
    // replaceOcoOrders. An active parent is replaced instead of the trail order itself.
    if (order.isTrail()) // replace/re-issue order
    {
      MWOrder parent = order.getParentOrder();
      if (parent != null && parent.isActive())
      {
        replaceOrder(parent);
        return;
      }
      // The OCA group is reduced to this order plus its active members. Example: a group of three
      // with one filled leaves two, which go to replaceOcoOrders. If only this order remains, it
      // falls through to replaceOrder.
      if (!CommonUtil.isEmpty(order.getOCAId()))
      {
        List orders = OrderDirectory.findByOCAId(order.getOCAId());
        for (MWOrder oo : new ArrayList<MWOrder>(orders))
        {
          if (oo == order)
            continue;
          if (oo.isActive())
            continue;
          orders.remove(oo);
        }
        if (orders.size() > 1)
        {
          replaceOcoOrders(orders);
          return;
        }
      }
      replaceOrder(order);
      return;
    }

    // resolveClosingOrders runs before the attached stop and limit are read, so the checks below
    // see the current links.
    order.resolveClosingOrders();
    MWOrder stopOrder = order.getStopTrailOrder();
    MWOrder limitOrder = order.getLimitOrder();

    // if trail order adjusted, re-issue trail order
    if ((stopOrder != null && stopOrder.isAdjusted() && stopOrder.isTrail()))
    {
      replaceOrder(order);
      return;
    }

    order.setCancelReplaceInProgress(false);

    int accountId = CommonUtil.parseInt(order.getAccountId());
    boolean limitAdjusted = isAdjustedLimit(order);
    int duration = 0;

    // Duration codes match buildOrder and applyOrderStatus: DAY 1, GTC 2, GTD 3, FAK 5, FOK 6, ATO
    // 7, ATC 8. getAdjustedTif must not be null here, because switching on a null enum throws
    // NullPointerException. buildOrder instead defaults null to GTC.
    switch (order.getAdjustedTif())
    {
      case DAY:
        duration = 1;
        break;
      case GTC:
        duration = 2;
        break;
      case GTD:
        duration = 3;
        break;
      case FAK:
        duration = 5;
        break;
      case FOK:
        duration = 6;
        break;
      case ATO:
        duration = 7;
        break;
      case ATC:
        duration = 8;
        break;
    }

    // Each modify gets a new client order id. The previous tag is sent as origClOrderId when one
    // exists, so the server can link the two.
    String tag = OrderDirectory.genOrderTag(order);
    Order2$ModifyOrder$Builder ob = Order2$ModifyOrder.newBuilder();
    ob.setAccountId(accountId);
    if (!CommonUtil.isEmpty(order.getTag()))
      ob.setOrigClOrderId(order.getTag());
    ob.setOrderId(order.getOrderId());
    ob.setClOrderId(tag);
    ob.setWhenUtcTimestamp(toTimestamp(getTimeout()));
    ob.setQty(fromInt(Math.round(order.getAdjustedQuantity())));
    ob.setDuration(duration);
    if (order.getAdjustedTif() == Enums.TIF.GTD)
      ob.setGoodThruDate(order.getAdjustedGTD().getTime() - baseTimeMillis);

    // Only the price fields matching the order type are sent, and MKT sends none. A TRAIL order
    // sends a stop price only when its adjusted aux price differs from the current one.
    switch (order.getType())
    {
      case LMT:
        ob.setScaledLimitPrice(toScaledValue(order.getAdjustedLimitPrice(), md));
        break;
      case STP:
        ob.setScaledStopPrice(toScaledValue(order.getAdjustedAuxPrice(), md));
        break;
      case STPLMT:
        ob.setScaledLimitPrice(toScaledValue(order.getAdjustedLimitPrice(), md));
        ob.setScaledStopPrice(toScaledValue(order.getAdjustedAuxPrice(), md));
        break;
      case TRAIL:
        if (order.getAdjustedAuxPrice() != order.getAuxPrice())
          ob.setScaledStopPrice(toScaledValue(order.getAdjustedAuxPrice(), md));
        break;
    }

    if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null)
      ob.setGoodThruUtcTimestamp(toTimestamp(order.getAdjustedGTD().getTime()));

    int reqId = nextRequestId();
    Order2$OrderRequest req = Order2$OrderRequest.newBuilder()
      .setRequestId(reqId)
      .setIsAutomated(false)
      .setModifyOrder(ob.build())
      .build();

    // The new tag is stored before sending so onOrderRequestReject, finding the order by tag, also
    // files the reject under its chain id.
    order.setTag(tag);
    requestKeys.put(reqId, tag);
    // The thread waits on the chain id, which notifyOrderWaiters notifies when any status for the
    // order arrives.
    String key = order.getChainId().intern();
    runSynchronizedTimeout(key, ORDER_TIMEOUT_MS, () ->
      sendMessage(Webapi2$ClientMsg.newBuilder().addOrderRequests(req).build())
    );
    if (!isActive())
      throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);
    // A reject is looked up under the new tag and then under the chain id. onOrderRequestReject
    // files it under both when it finds the order by tag.
    Order2$OrderRequestReject rej = (Order2$OrderRequestReject)orderRejects.remove(tag);
    if (rej == null)
      rej = (Order2$OrderRequestReject)orderRejects.remove(key);
    if (rej != null)  // order rejected
    {
      CommonUtil.log.info("CQGService::modifyOrder() order rejected: " + order.getOrderId() + " " + rej.getRejectCode() + " " + rej.getDetails().getText());
      CommonUtil.log.info(req.toString());
      throw new MWException(OrderErrorCodes.E_MODIFY_ORDER, rej.getDetails().getText());
    }
    // A transaction reject seen by applyOrderStatus is recorded by chain id and fails the modify
    // even though the request itself was accepted.
    CqgError err = (CqgError)orderErrorsByChainId.remove(key);
    if (err != null)
      throw new MWException(OrderErrorCodes.E_MODIFY_ORDER, err.message);
    order.commitChanges();

    // refresh estimated position in queue
    if (limitAdjusted)
      OrderDirectory.setEstPositionInQueue(order);

    // Attached orders are handled after the parent commits. Adjusted ones are modified
    // recursively, and an unadjusted trailing stop is only reported as modified so its trail price
    // is refreshed.
    if (stopOrder != null)
    {
      if (stopOrder.isAdjusted())
        modifyOrder2(stopOrder);
      else if (stopOrder.isTrail()) // need to update trail price
        OrderDirectory.orderModified(stopOrder.getOrderId());
    }

    if (limitOrder != null && limitOrder.isAdjusted())
      modifyOrder2(limitOrder);
  }


  /**
   * Converts a platform order into a server Order with contract id, account, a fresh client tag,
   * type, duration, side, absolute quantity and type-specific scaled prices. It also stores the
   * new tag on the MWOrder, which placeOrder2 and placeOrders rely on.
   */
  @SneakyThrows
  private Order2$Order buildOrder(MWOrder order)
  {
    String symbol = order.getAcctInstrument().getSymbol(getServiceType());
    Metadata2$ContractMetadata md = resolveContract(symbol);
    if (md == null)
      throw new MWException(OrderErrorCodes.E_PLACE_ORDER_SYMBOL_NOT_FOUND, symbol);

    int accountId = CommonUtil.parseInt(order.getAccountId());
    // Order type codes: MKT 1, LMT 2, STP 3, STPLMT 4. TRAIL is sent as 3 plus exec instruction 4,
    // which applyOrderStatus reads back as TRAIL. Unlisted types leave the code at 0.
    int orderType = 0;
    switch (order.getType())
    {
      case LMT:
        orderType = 2;
        break;
      case STP:
        orderType = 3;
        break;
      case STPLMT:
        orderType = 4;
        break;
      case TRAIL:
        orderType = 3; // trail handled as stop order
        break;
      case MKT:
        orderType = 1;
        break;
    }

    int duration = 0;
    Enums.TIF tif = order.getAdjustedTif();
    if (tif == null)
      tif = Enums.TIF.GTC;
    switch (tif)
    {
      case DAY:
        duration = 1;
        break;
      case GTC:
        duration = 2;
        break;
      case GTD:
        duration = 3;
        break;
      case FAK:
        duration = 5;
        break;
      case FOK:
        duration = 6;
        break;
      case ATO:
        duration = 7;
        break;
      case ATC:
        duration = 8;
        break;
    }

    // Side 1 is buy and 2 is sell; applyOrderStatus and onTrade read side 1 as BUY.
    int side = 1;
    if (order.isSell()) side = 2;

    // The tag is stored on the MWOrder before the request is sent, so statuses and rejects that
    // carry it can find the order through OrderDirectory.findByTag.
    String tag = OrderDirectory.genOrderTag(order);
    order.setTag(tag);
    Order2$Order$Builder ob = Order2$Order.newBuilder()
      .setContractId(md.getContractId())
      .setAccountId(accountId)
      .setClOrderId(tag)
      .setWhenUtcTimestamp(toTimestamp(getTimeout()))
      .setOrderType(orderType)
      .setDuration(duration)
      .setSide(side)
      .setQty(fromInt(Math.round(Math.abs(order.getAdjustedQuantity()))));

    switch (order.getType())
    {
      case LMT:
        ob.setScaledLimitPrice(toScaledValue(order.getAdjustedLimitPrice(), md));
        break;
      case STP:
        ob.setScaledStopPrice(toScaledValue(order.getAdjustedAuxPrice(), md));
        break;
      case STPLMT:
        ob.setScaledLimitPrice(toScaledValue(order.getAdjustedLimitPrice(), md));
        ob.setScaledStopPrice(toScaledValue(order.getAdjustedAuxPrice(), md));
        break;
      case TRAIL:
        // The initial trailing stop is offset from the active parent's trigger price, or otherwise
        // from the live quote. Example: a sell trail with offset 2.0, no active parent and bid 100
        // gets a stop of 98. A buy uses the ask plus the offset.
        float trailOffset = order.getAdjustedAuxPrice();
        ob.addExecInstructions(4);
        ob.setScaledTrailOffset(toScaledValue(trailOffset, md));
        MWOrder parentOrder = order.getParentOrder();
        if (parentOrder != null && parentOrder.isActive())
        {
          float triggerPrice = parentOrder.getTriggerPrice();
          ob.setScaledStopPrice(toScaledValue(order.isBuy() ? triggerPrice + trailOffset : triggerPrice - trailOffset, md));
        }
        else
        {
          LiveTicker tick = LiveTicker.get(order.getInstrument());
          ob.setScaledStopPrice(toScaledValue(order.isBuy() ? tick.getAskPrice() + trailOffset : tick.getBidPrice() - trailOffset, md));
        }
        break;
    }

    // The GTD date is sent as an offset from the logon base time, and only when an adjusted GTD
    // exists.
    if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null)
      ob.setGoodThruDate(order.getAdjustedGTD().getTime() - baseTimeMillis);

    return ob.build();
  }

  /**
   * Only re-requests the trade subscription, which subscribeTrades skips while a recent one is
   * still pending.
   */
  @Override
  public void stopFeed()
  {
    subscribeTrades();
  }

  /**
   * Loads accounts once per connection. It requests the accounts report and waits up to 60
   * seconds, rebuilds the account list and makes names unique. It then subscribes to
   * last-statement balances, which onInformationReport hands to applyBalances, and finally calls
   * onAccountsLoaded.
   */
  @Override
  @SneakyThrows
  public void reloadSession()
  {
    if (accountsLoaded || !isActive()) return;

    int reqId = nextRequestId();
    CommonUtil.log.info("CQGService::loadAccounts() loading accounts");
    Webapi2$InformationRequest req = Webapi2$InformationRequest.newBuilder()
      .setId(reqId)
      .setSubscribe(true)
      .setAccountsRequest(TradingAccount2$AccountsRequest.newBuilder().build())
      .build();
    String key = requestKey(reqId);
    try
    {
      // Exceptions from the wait, such as a timeout, are printed and the method carries on to
      // check for a report.
      runSynchronizedTimeout(key, 60000, () ->
        sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(req).build())
      );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (!isActive())
      throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);

    TradingAccount2$AccountsReport report = (TradingAccount2$AccountsReport)accountReports.remove(reqId);
    // Accounts are cleared before the report check, so a missing report leaves no accounts and
    // accountsLoaded false, and a later call tries again.
    clearAccounts();
    if (report == null || CommonUtil.isNullOrEmpty((Collection)report.getBrokeragesList()))
    {
      CommonUtil.log.warning("CQGService::loadAccounts() accounts report not found!");
      return;
    }
    CommonUtil.log.info("CQGService::loadAccounts() " + report);
    // Brokerages, sales series and accounts are flattened into one list. Each account is keyed by
    // its numeric id as text and takes its broker name from the enclosing brokerage.
    for (TradingAccount2$Brokerage bro : (List<TradingAccount2$Brokerage>)report.getBrokeragesList())
      for (TradingAccount2$SalesSeries ser : (List<TradingAccount2$SalesSeries>)bro.getSalesSeriesList())
        for (TradingAccount2$Account a : (List<TradingAccount2$Account>)ser.getAccountsList())
        {
          AccountSummary acc = new AccountSummary("" + a.getAccountId());
          acc.setAccountName(a.getName());
          acc.setBrokerName(bro.getName());
          addAccount(acc);
        }

    //make sure all accountNames are unique
    boolean dups = false;
    // If any two names collide, every account whose name does not already contain its id gets the
    // id appended. Example: two accounts named Main with ids 11 and 12 become "Main (11)" and
    // "Main (12)".
    List tempNames = new ArrayList();
    for (Account a : (List<Account>)getAccounts())
    {
      if (tempNames.contains(a.getAccountName()))
      {
        dups = true;
        break;
      }
      tempNames.add(a.getAccountName());
    }
    if (dups)
    {
      for (Account a : (List<Account>)getAccounts())
      {
        String aid = a.getAccountID();
        if (a.getAccountName().indexOf(aid) < 0)
          a.setAccountName(a.getAccountName() + " (" + a.getAccountID() + ")");
      }
    }

    // The balances request subscribes, so statement balances arrive later through
    // onInformationReport and are applied on a TaskScheduler thread. This wait only gives the
    // first report time to arrive.
    int reqId2 = nextRequestId();
    Webapi2$InformationRequest req2 = Webapi2$InformationRequest.newBuilder()
      .setId(reqId2)
      .setSubscribe(true)
      .setLastStatementBalancesRequest(TradingAccount2$LastStatementBalancesRequest.newBuilder().build())
      .build();

    String key2 = requestKey(reqId2);
    try
    {
      runSynchronizedTimeout(key2, 60000, () ->
        sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(req2).build())
      );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (!isActive())
      throw new MWException(OrderErrorCodes.E_CONNECTION_LOST);

    accountsLoaded = true;
    CommonUtil.log.info("CQGService::loadAccounts() load accounts complete: " + getAccounts().size());

    onAccountsLoaded();
  }

  /**
   * Registers each reported balance per account and currency in BalanceDirectory. It copies one
   * balance per account into that account's summary, then recomputes the running balance from
   * closed positions through updateAccountBalances.
   */
  private void applyBalances(TradingAccount2$LastStatementBalancesReport juiceReport)
  {
    if (juiceReport == null || CommonUtil.isNullOrEmpty((Collection)juiceReport.getBalancesList()))
    {
      CommonUtil.log.warning("CQGService::onBalanceReport() balances report not found!");
      return;
    }
    Map curMap = new HashMap();
    // keep the last statement balance reported for each account
    for (TradingAccount2$Balance balance : (List<TradingAccount2$Balance>)juiceReport.getBalancesList())
    {
      CommonUtil.log.info("CQGService::onBalanceReport() " + balance);
      String acctServerId = "" + balance.getAccountId();
      // Balances are tracked per account and currency. An existing Balance is updated in place,
      // and a new one is created when none is registered.
      Balance bal = BalanceDirectory.get("" + acctServerId, balance.getCurrency());
      if (bal == null)
        bal = new Balance(acctServerId, balance.getCurrency());
      bal.setAvailable(balance.getBalance());
      BalanceDirectory.register(bal);
      TradingAccount2$Balance curBalance = (TradingAccount2$Balance)curMap.get(acctServerId);
      if (curBalance == null)
        curBalance = balance;
      else if (balance.getBalance() > curBalance.getBalance())
        curBalance = balance;
      curMap.put(acctServerId, balance);
    }

    Iterator<String> itr = curMap.keySet().iterator();
    while (itr.hasNext())
    {
      String acctServerId = itr.next();
      // Balances for accounts not loaded by reloadSession are skipped.
      AccountSummary summary = (AccountSummary)resolveAccount("" + acctServerId);
      if (summary == null) continue;
      TradingAccount2$Balance juice = (TradingAccount2$Balance)curMap.get(acctServerId);
      summary.setBaseCurrency(juice.getCurrency());
      summary.setBalance(juice.getBalance());
      summary.setStatementBalance(juice.getBalance());
      summary.setAccountValue(juice.getTotalValue());
      summary.setOpenTradeEquity(juice.getOte());
      summary.setUnrealizedPL(juice.getUpl());
      summary.setMarketValueOption(juice.getMvo());
      summary.setCollaterals(juice.getCollateral());
      summary.setCashExcess(juice.getCashExcess());
      summary.setInitialMarginBalance(juice.getInitialMargin());
    }

    // apply closed position P&L to the statement balances
    updateAccountBalances();
  }

  /**
   * Refresh only re-requests the trade subscription, subject to the same 30 second guard.
   */
  @Override
  public void onRefresh()
  {
    subscribeTrades();
  }

  @Override
  public void startFeed()
  {
    subscribePositions();
  }

  /**
   * The key is interned so that the requesting thread and the handler, each building the same text
   * such as CQG_REQUEST:42, synchronize and wait or notify on one shared object.
   */
  private String requestKey(int id)
  {
    return ("CQG_REQUEST:" + id).intern();
  }

  private boolean isTradeSubscriptionFresh()
  {
    // Fresh means a subscription was sent less than 30000 ms ago and is still marked as in
    // progress.
    return tradeSubscribing && System.currentTimeMillis() - tradeSubscribedAt < 30000;
  }

  private boolean isPositionSubscriptionFresh()
  {
    return positionSubscribing && System.currentTimeMillis() - positionSubscribedAt < 30000;
  }

  /**
   * Clears this service's orders and then subscribes to trade data with scope 1. The snapshot that
   * follows rebuilds the orders through onOrderStatus, and the send goes through the throttle.
   */
  private void subscribeTrades()
  {
    if (isTradeSubscriptionFresh() || !isActive()) return;

    tradeSubscribing = true;
    OrderDirectory.clearOrders(this);
    tradeSubscribedAt = System.currentTimeMillis();

    TradeRouting2$TradeSubscription sub = TradeRouting2$TradeSubscription.newBuilder()
        .setId(nextRequestId())
        .setPublicationType(4)
        .addSubscriptionScopes(1)
        .setSubscribe(true)
        .setMatchIntradayFirst(false)
        .setMatchingAlgorithm(1)
        .setHistoricalMatchingAlgorithm(1)
        .build();
    Webapi2$ClientMsg msg = Webapi2$ClientMsg.newBuilder().addTradeSubscriptions(sub).build();
    runWithThrottle(() -> sendMessage(msg));
  }

  /**
   * Clears all positions and then subscribes with scopes 2 and 3. The snapshot that follows
   * rebuilds the positions through onPositionStatus.
   */
  private void subscribePositions()
  {
    if (isPositionSubscriptionFresh() || !isActive()) return;

    positionSubscribing = true;
    clearAllPositions();
    positionSubscribedAt = System.currentTimeMillis();

    TradeRouting2$TradeSubscription sub = TradeRouting2$TradeSubscription.newBuilder()
      .setId(nextRequestId())
      .setPublicationType(4)
      .addSubscriptionScopes(2)
      .addSubscriptionScopes(3)
      .setSubscribe(true)
      .setMatchIntradayFirst(false)
      .setMatchingAlgorithm(1)
      .setHistoricalMatchingAlgorithm(1)
      .build();
    Webapi2$ClientMsg msg = Webapi2$ClientMsg.newBuilder().addTradeSubscriptions(sub).build();
    runWithThrottle(() -> sendMessage(msg));
  }

  /**
   * Re-subscribes every instrument at the level its current feed and DOM state call for. It does
   * nothing when isRunning() is true.
   */
  private void subscribeTickers()
  {
    if (isRunning()) return;
    for (LiveTicker tick : (List<LiveTicker>)getInstruments())
      updateSubscription(tick, subscriptionLevel(tick, isFeedReady(tick), isDomSubscribed(tick)));
  }

  /**
   * Level 7 or 4 for DOM, depending on whether detailed DOM is enabled, 3 for top of book, and 0
   * otherwise. DOM takes priority over top.
   */
  private int subscriptionLevel(LiveTicker tick, boolean top, boolean dom)
  {
    if (dom) return com.melsanex.platform.common.PlatformSettings.isDetailedDomEnabled() ? 7 : 4;
    else if (top) return 3;
    return 0;
  }

  /**
   * Updates the instrument with the contract details from CQG: description, currency, point value, tick size and expiry.
   */
  public void updateInstrument(MWInstrument inst)
  {
    // The plain getSymbol is resolved here, not the service-specific symbol that
    // updateSubscription uses.
    String symbol = inst.getSymbol();
    Metadata2$ContractMetadata cm = resolveContract(symbol);
    if (cm == null)
    {
      CommonUtil.log.warning("CQGService::updateInformation() contract not found: " + symbol);
      return;
    }

    boolean saveInfo = false;
    // Every update is skipped when the tick size is not positive, which also keeps the point-value
    // division from dividing by zero.
    if (cm.getTickSize() > 0)
    {
      double pointValue = CommonUtil.round(cm.getTickValue() / cm.getTickSize(), 4);
      if (!CommonUtil.isEmpty(cm.getDescription()) && !CommonUtil.isEqual((Object)cm.getDescription(), (Object)inst.getDescription()))
      {
        inst.setSourceDescription(cm.getDescription());
        saveInfo = true;
      }

      if (!CommonUtil.isEmpty(cm.getCurrency()) && !CommonUtil.isEqual((Object)cm.getCurrency(), (Object)inst.getCurrency()))
      {
        inst.setCurrency(cm.getCurrency());
        saveInfo = true;
      }

      // Cash instruments keep their point value because createInstrument derives it differently
      // for them; the tick size yields to a manual override.
      if (pointValue != inst.getPointValue() && !inst.isCash())
      {
        CommonUtil.log.warning("CQGService::updateInformation() " + symbol + " updating point value: " + inst.getPointValue() + " to: " + pointValue);
        inst.setPointValue(pointValue);
        saveInfo = true;
      }
      if ((cm.getTickSize() != inst.getMinTick() && !inst.isTickOverride()))
      {
        CommonUtil.log.warning("CQGService::updateInformation() " + symbol + " updating tick size: " + inst.getMinTick() + " to: " + cm.getTickSize());
        inst.setMinTick(cm.getTickSize());
        saveInfo = true;
      }

      // check expiry, make sure it matches, adjust if needed
      long expiry = cm.getLastTradingDate();
      // The last trading date is moved eight hours forward before the end of day is taken.
      // Example: an offset at 00:00 of a date becomes 08:00 that date, and getEndOfDay then gives
      // that date's session end.
      expiry += 8 * 60 * 60 * 1000L;
      long end = inst.getEndOfDay(baseTimeMillis + expiry, true);
      if (inst.getExpiryTime() != end && cm.getLastTradingDate() != 0)
      {
        String oldDate = CommonUtil.formatDate(inst.getExpiryTime());
        String newDate = CommonUtil.formatDate(end);
        // Expiry times are compared as formatted dates, so a difference only in the time of day
        // does not rewrite the expiry.
        if (!CommonUtil.isEqual((Object)oldDate, (Object)newDate))
        {
          CommonUtil.log.warning(
            "CQGService::updateInformation() " + symbol + " th " + inst.getTradingHours() + " " + inst.getTradingHoursID() + " expiry date: " + oldDate + " to: " + newDate + " " + CommonUtil.formatDate(baseTimeMillis + cm.getLastTradingDate()));
          inst.setExpiryDate(new Date(end));
          saveInfo = true;
        }
      }

      if (!inst.isResolved())
      {
        inst.setResolved(true);
        saveInfo = true;
      }
      // All changes are saved with one update call, and a failure to save is ignored.
      if (saveInfo)
        try
        {
          MWInstrument.update(inst);
        }
        catch (Exception e)
        {
        }
    }
  }

  /**
   * Subscribes one ticker at the given level. It re-resolves the contract, refreshes the
   * instrument's contract details, skips expired instruments, and binds the contract id to the
   * ticker before the subscription is sent.
   */
  private void updateSubscription(LiveTicker ticker, int level)
  {
    if (socket == null) return;
    String symbol = ticker.getSymbol(getServiceType()).toUpperCase();
    // Removing the symbol from the negative cache forces a fresh server lookup, so a symbol that
    // failed earlier can resolve now.
    unresolvedSymbols.remove(symbol);
    Metadata2$ContractMetadata cm = resolveContract(symbol);
    if (cm == null)
    {
      CommonUtil.log.warning("CQGService::updateSubscription() contract not found: " + symbol);
      return;
    }
    updateInstrument(ticker.getInstrument());
    if (ticker.getInstrument().isExpired())
    {
      CommonUtil.log.warning("CQGService::updateSubscription() instrument is expired: " + ticker.getInstrument());
      return;
    }

    // The binding is made before subscribing so the first market data for this contract reaches
    // this ticker.
    tickersByContractId.put(cm.getContractId(), ticker);

    MarketData2$MarketDataSubscription sub = MarketData2$MarketDataSubscription.newBuilder()
      .setRequestId(nextRequestId())
      .setContractId(cm.getContractId())
      .setLevel(level)
      .setIncludePastQuotes(true)
      .setIncludeYields(true)
      .setIncludeMarketState(true)
      .setIncludeTradeAttributes(true)
      .setIncludePastMarketValues(true)
      .setIncludeSessionMarketValues(true)
      .setIncludeSourcePrices(true)
      .setIncludeRequestsForQuotation(true)
      .build();

    Webapi2$ClientMsg msg = Webapi2$ClientMsg.newBuilder().addMarketDataSubscriptions(sub).build();
    // Subscriptions go through the throttle, so subscribing many tickers is paced rather than sent
    // in one burst.
    runWithThrottle(() -> sendMessage(msg));
  }

  //==================================================== CQG Message Handlers =================================================================
  void onLogon(UserSession2$LogonResult lr)
  {
    // Runs when the LogonResult arrives. Text is kept only for failures. The base time is parsed
    // as UTC in the yyyy-MM-ddTHH:mm:ss format; if parsing fails, baseTimeMillis keeps its
    // previous value, which is 0 on the first logon.
    logonResultCode = lr.getResultCode();
    logonMessage = "";
    if (lr.getResultCode() != 0)
      logonMessage = lr.getTextMessage();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    df.setTimeZone(TimeZone.getTimeZone("UTC"));
    try
    {
      baseTimeMillis = df.parse(lr.getBaseTime()).getTime();
    }
    catch (Exception e)
    {
      CommonUtil.log.warning("CQGService::onLogon() bad base time <" + lr.getBaseTime() + ">");
    }
    sessionToken = lr.getSessionToken();
    CommonUtil.log.warning("CQGService::onLogon() session token received");
    // Notifying connectionLock ends login's wait; login then reads logonResultCode.
    synchronized (connectionLock)
    {
      connectionLock.notifyAll();
    }
  }

  void onLoggedOff(UserSession2$LoggedOff message)
  {
    // During a deliberate logoff this only wakes loadInstruments. Any other LoggedOff triggers
    // reconnectWithPassword with the server's text.
    if (stopping)
    {
      synchronized (connectionLock)
      {
        connectionLock.notifyAll();
      }
    }
    else
      reconnectWithPassword(message.getTextMessage());
  }

  /**
   * Stores each part of the report for the waiting request. Account reports are kept by id,
   * balances are applied on another thread, and contract metadata is cached, the resolved one also
   * under this request's key. The finally block notifies the request key even when processing
   * throws, so the requester is never left waiting out its timeout.
   */
  void onInformationReport(Webapi2$InformationReport report)
  {
    String reqKey = requestKey(report.getId());
    try
    {
      if (report.getAccountsReport() != null && report.getAccountsReport().getBrokeragesCount() > 0)
        accountReports.put(report.getId(), report.getAccountsReport());

      if (report.getLastStatementBalancesReport() != null && report.getLastStatementBalancesReport().getBalancesCount() > 0)
        TaskScheduler.execute(() -> applyBalances(report.getLastStatementBalancesReport()));

      // The resolved metadata is also stored under the request key. resolveContract checks that
      // key when the returned contract symbol differs from the symbol it asked for.
      if (report.hasSymbolResolutionReport() && report.getSymbolResolutionReport().hasContractMetadata())
      {
        Metadata2$ContractMetadata cm = report.getSymbolResolutionReport().getContractMetadata();
        contractsBySymbol.put(reqKey, cm);
        cacheContract(cm);
      }

      if (report.getContractMetadataReport() != null)
        cacheContract(report.getContractMetadataReport().getContractMetadata());

      // A non-zero status is recorded by onError so that the request's error can be read later
      // from errorsByRequestId.
      if (report.getStatusCode() != 0)
        onError(report.getId(), report.getStatusCode(), report.getTextMessage());
    }
    finally
    {
      synchronized (reqKey)
      {
        reqKey.notifyAll();
      }
    }
  }

  /**
   * Caches metadata under its upper-cased full symbol, its base symbol after the last dot, and its
   * contract id. It also binds the contract to an existing instrument's ticker. Example: A.B.XYZ
   * is stored under both A.B.XYZ and XYZ. Null metadata is ignored.
   */
  void cacheContract(Metadata2$ContractMetadata cm)
  {
    if (cm == null)
      return;
    String symbol = cm.getContractSymbol().toUpperCase().intern();
    if (!CommonUtil.isEmpty(symbol))
    {
      String baseSymbol = symbol;
      if (symbol.indexOf('.') > 0) // strip prefix
        baseSymbol = symbol.substring(symbol.lastIndexOf('.') + 1).intern();
      contractsBySymbol.put(symbol, cm);
      contractsBySymbol.put(baseSymbol, cm);
      contractsById.put(cm.getContractId(), cm);
      MWInstrument inst = findInstrumentBySymbol(baseSymbol);
      if (inst != null)
        tickersByContractId.put(cm.getContractId(), LiveTicker.get(inst));
    }
  }

  /**
   * Non-zero statuses are only logged, and only when the contract's metadata can be found;
   * resolveContractById may send a lookup to find it.
   */
  void onMarketDataSubscriptionStatus(MarketData2$MarketDataSubscriptionStatus msg)
  {
    if (msg.getStatusCode() != 0)
    {
      Metadata2$ContractMetadata md = resolveContractById(msg.getContractId());
      if (md != null)
      {
        CommonUtil.log.warning("CQGService::onMarketDataSubscriptionStatus() " + md.getContractSymbol() + " code: " + msg.getStatusCode() + " message: " + msg.getDetails().getText());
      }
    }
  }

  /**
   * Converts one market-data message into TickUpdates. Bid and ask quotes accumulate in the
   * current update until a trade closes it, trades get an inferred side, snapshot session values
   * fill in open, high, low, close and settlement, and book levels go to the PriceBook or into the
   * update's arrays.
   */
  void onRealTimeMarketData(MarketData2$RealTimeMarketData quote, long timestamp)
  {
    if (getStopping() || !isActive())
      return;
    // getTickerForContract may create and register an instrument for a contract that has none yet.
    Metadata2$ContractMetadata metadata = resolveContractById(quote.getContractId());
    LiveTicker ticker = getTickerForContract(metadata);
    if (metadata == null || ticker == null)
      return;
    MWInstrument inst = ticker.getInstrument();
    // Until the ticker has live data, the other symbol spelling is tried. If an instrument exists
    // under it, the contract is rebound to that instrument's ticker, and the rest of this message
    // goes to it.
    if (!ticker.hasLiveData())
    {
      synchronized (this)
      {
        String symbol = inst.getSymbol(getServiceType());
        if (SymbolUtil.isAbbreviated(symbol))
          symbol = SymbolUtil.expandSymbol(symbol);
        else
          symbol = SymbolUtil.abbreviateSymbol(symbol);
        MWInstrument tmpInst = MWInstrument.get(symbol, getServiceType());
        if (tmpInst != null)
        {
          CommonUtil.log.warning("CQGService::onRealTimeMarketData() adjusting instrument symbol: " + inst.getSymbol() + " to " + tmpInst.getSymbol());
          inst = tmpInst;
          ticker = LiveTicker.get(inst);
          tickersByContractId.put(quote.getContractId(), ticker);
        }
      }
    }

    List updates = new ArrayList();
    TickUpdate lastTick = null;
    TickUpdate tick = new TickUpdate(ticker);
    tick.receiveTime = timestamp;

    // Quote times more than five minutes after the current time reference are printed and replaced
    // by the current time. A quote with time 0 keeps the previous quote's time.
    long maxQuoteTime = getTimeout() + 5 * 60000;
    long quoteTime = 0;
    QuoteSnapshot snap = getInstrumentState(inst);
    boolean bookChanged = false;
    PriceBook book = null;

    for (MarketData2$Quote q : quote.getQuotesList())
    {
      if (q.getQuoteUtcTime() > 0)
      {
        quoteTime = baseTimeMillis + q.getQuoteUtcTime();
        if (quoteTime > maxQuoteTime)
        {
          System.err.println("CQGService::onRealtimeMarketData() bad timestamp? " + inst.getKey() + " " + CommonUtil.formatTimestamp(quoteTime));
          quoteTime = getTimeout();
        }
      }
      switch (q.getType())
      {
        case 0: // trade
          tick.price = scalePrice(q.getScaledPrice(), metadata, inst);
          tick.size = toInt(q.getVolume());
          int salesCond = q.getSalesCondition();
          // Sales condition 4 makes the trade a buy at the ask, and 5 a sell at the bid. A missing
          // opposite side is taken from the cached quote or set one tick away.
          if (q.hasSalesCondition() && CommonUtil.isIn(salesCond, 4, 5))
          {
            if (salesCond == 4)
            {
              tick.askPrice = tick.price;
              if (tick.bidPrice == 0)
              {
                tick.bidPrice = snap.bidPrice != 0 ? snap.bidPrice : tick.price - ticker.getMinTickFloat();
              }
              tick.buySide = true;
            }
            else
            {
              tick.bidPrice = tick.price;
              if (tick.askPrice == 0)
              {
                tick.askPrice = snap.askPrice != 0 ? snap.askPrice : tick.price + ticker.getMinTickFloat();
              }
              tick.buySide = false;
            }
          }
          else if (snap.lastPrice != 0)
          {
            // Without a sales condition the side follows the tick rule. A trade above the last
            // price is a buy, below it is a sell, and at the same price it repeats the previous
            // side. Example: last 100.00 and trade 100.25 gives a buy. With no last price, the
            // side comes from comparing the trade with the ask and bid.
            if (tick.price > snap.lastPrice)
              tick.buySide = true;
            else if (tick.price < snap.lastPrice)
              tick.buySide = false;
            else if (lastTick != null) // unchanged trade
              tick.buySide = lastTick.buySide;
            else
              tick.buySide = snap.lastBuySide;
          }
          else if (tick.price >= tick.askPrice)
            tick.buySide = true;
          else if (tick.price <= tick.bidPrice)
            tick.buySide = false;
          else
            tick.buySide = snap.lastBuySide;
          // The snapshot keeps the last trade's price and side for the next message's tick rule.
          snap.lastBuySide = tick.buySide;
          snap.lastPrice = tick.price;

          if (tick.bidPrice == 0) // if missing either bid/ask then get from cache
            tick.bidPrice = snap.bidPrice;
          if (tick.askPrice == 0) // if missing either bid/ask then get from cache
            tick.askPrice = snap.askPrice;
          if (tick.bidSize == 0) // if missing either bid/ask size, then get from cache
            tick.bidSize = snap.bidSize;
          if (tick.askSize == 0) // if missing either bid/ask size, then get from cache
            tick.askSize = snap.askSize;

          // A trade without its own time falls back to the last trade time, or to the current time
          // if that is more than one second old.
          tick.setTimeStamp(quoteTime);
          if (q.getIndicatorsCount() > 0)
          {
            for (Integer ind : q.getIndicatorsList())
            {
              if (ind == null) continue;
              if (ind == 2) // high
                tick.highPrice = tick.price;
              else if (ind == 3) // low
                tick.lowPrice = tick.price;
              else if (ind == 1) // open
                tick.openPrice = tick.price;
            }
          }

          if (tick.getTimeStamp() == 0)
          {
            long time = snap.lastTradeTime;
            if (getTimeout() - time > 1000)
              time = getTimeout();
            tick.setTimeStamp(time);
          }
          // Snapshot trades only refresh prices. Only live messages mark the update as a trade,
          // set the last size and advance the last trade time.
          if (!quote.getIsSnapshot())
          {
            tick.hasTrade = true;
            tick.lastSize = tick.size;
            snap.lastTradeTime = tick.getTimeStamp();
          }
          if (!updates.contains(tick))
            updates.add(tick);
          lastTick = tick;
          // Each trade closes the current update and starts a new one, so later bid and ask quotes
          // in the message belong to the next update.
          tick = new TickUpdate(ticker);
          break;
        case 1: // bid
          float bid = snap.bidPrice; // keep the cached bid when no price is sent
          if (q.getScaledPrice() != 0)
            bid = scalePrice(q.getScaledPrice(), metadata, inst);
          tick.bidPrice = bid;
          // The bid size is always taken from the quote, even when its price is missing and the
          // cached bid is kept.
          tick.bidSize = toInt(q.getVolume());
          snap.bidPrice = tick.bidPrice;
          snap.bidSize = tick.bidSize;
          // For cash, CFD and PRECMTL instruments a valid bid is also emitted as a trade price,
          // closing the current update like a trade does.
          if ((inst.isCash() || inst.isCFD() || inst.getType() == Enums.InstrumentType.PRECMTL) && inst.isValueValid(bid))
          {
            tick.price = bid;
            tick.hasTrade = true;
            tick.setTimeStamp(quoteTime);
            if (!updates.contains(tick))
              updates.add(tick);
            lastTick = tick;
            tick = new TickUpdate(ticker);
          }
          break;
        case 2: // ask
          float ask = snap.askPrice; // keep the cached ask when no price is sent
          if (q.getScaledPrice() != 0)
            ask = scalePrice(q.getScaledPrice(), metadata, inst);
          tick.askPrice = ask;
          tick.askSize = toInt(q.getVolume());
          snap.askPrice = tick.askPrice;
          snap.askSize = tick.askSize;
          break;
        case 3: // bid level of the order book
          // Book-level quotes go to the PriceBook only after updateDepth has seen a detailed DOM
          // snapshot for the instrument. Otherwise they are collected in the update's bid arrays.
          if (isDomEnabled(inst))
          {
            if (book == null)
              book = getBookForInstrument(inst);
            if (book == null)
              break;
            // Levels are keyed by the scaled integer price, so the same price always finds the
            // same level, and the displayed price is computed once, when the level is created.
            int roundedPrice = (int)q.getScaledPrice();
            PriceLevel level = book.getBidLevel(roundedPrice);
            if (level == null)
            {
              level = new PriceLevel(scalePrice(roundedPrice, metadata, inst), roundedPrice, 0, false, book);
              book.addLevel(level);
            }
            // The level size is replaced by the quote's volume, not added to it.
            level.setSize((float)toInt(q.getVolume()));
            bookChanged = true;
          }
          else
          {
            // The arrays grow by 10 entries whenever bidCount reaches their length; bidCount is
            // the next free slot.
            if (tick.bidPrices == null || tick.bidCount >= tick.bidPrices.length)
            {
              tick.bidPrices = CommonUtil.growFloatArray(tick.bidPrices, 10);
              tick.bidSizes = CommonUtil.growIntArray(tick.bidSizes, 10);
            }
            tick.bidPrices[tick.bidCount] = scalePrice(q.getScaledPrice(), metadata, inst);
            tick.bidSizes[tick.bidCount] = toInt(q.getVolume());
            tick.bidCount++;
          }
          break;
        case 4: // ask level of the order book
          if (isDomEnabled(inst))
          {
            if (book == null)
              book = getBookForInstrument(inst);
            if (book == null)
              break;
            int roundedPrice = (int)q.getScaledPrice();
            PriceLevel level = book.getAskLevel(roundedPrice);
            if (level == null)
            {
              level = new PriceLevel(scalePrice(roundedPrice, metadata, inst), roundedPrice, 0, true, book);
              book.addLevel(level);
            }
            level.setSize((float)toInt(q.getVolume()));
            bookChanged = true;
          }
          else
          {
            if (tick.askPrices == null || tick.askCount >= tick.askPrices.length)
            {
              tick.askPrices = CommonUtil.growFloatArray(tick.askPrices, 10);
              tick.askSizes = CommonUtil.growIntArray(tick.askSizes, 10);
            }
            tick.askPrices[tick.askCount] = scalePrice(q.getScaledPrice(), metadata, inst);
            tick.askSizes[tick.askCount] = toInt(q.getVolume());
            tick.askCount++;
          }
          break;
        case 5: // settlement
          tick.settlePrice = scalePrice(q.getScaledPrice(), metadata, inst);
          break;
      }

      // A non-empty update is queued only once, even though it may be checked after each of
      // several quotes.
      if (!tick.isEmpty() && !updates.contains(tick))
        updates.add(tick);
    }

    // Parse session market values
    if (quote.getIsSnapshot())
    {
      // Day index -1 fills only fields still empty: settlement, then open, high, low, previous
      // close, settlement and volume when high is 0 and no session index is set, then close. Day
      // index 0 without a session overwrites them all. A settlement of 0 falls back to yesterday's
      // settlement.
      for (MarketData2$MarketValues val : (List<MarketData2$MarketValues>)quote.getMarketValuesList())
      {
        if (!val.hasDayIndex()) continue;
        if (val.getDayIndex() == -1)
        {
          if (val.hasScaledSettlement() && tick.settlePrice == 0)
            tick.settlePrice = scalePrice(val.getScaledSettlement(), metadata, inst);
          if (tick.highPrice == 0 && !val.hasSessionIndex())
          {
            tick.highPrice = scalePrice(val.getScaledHighPrice(), metadata, inst);
            tick.lowPrice = scalePrice(val.getScaledLowPrice(), metadata, inst);
            tick.openPrice = scalePrice(val.getScaledOpenPrice(), metadata, inst);

            if (val.hasScaledYesterdaySettlement())
              tick.closePrice = scalePrice(val.getScaledYesterdaySettlement(), metadata, inst);
            tick.settlePrice = scalePrice(val.getScaledSettlement(), metadata, inst);
            if (val.getScaledSettlement() == 0)
              tick.settlePrice = scalePrice(val.getScaledYesterdaySettlement(), metadata, inst);
            tick.totalVolume = (float)toDouble(val.getTotalVolume());
          }
          if (tick.closePrice == 0 && val.hasScaledClosePrice())
            tick.closePrice = scalePrice(val.getScaledClosePrice(), metadata, inst);
        }
        if (val.getDayIndex() == 0 && !val.hasSessionIndex())
        {
          if (val.hasScaledYesterdaySettlement())
            tick.settlePrice = scalePrice(val.getScaledYesterdaySettlement(), metadata, inst);
          tick.highPrice = scalePrice(val.getScaledHighPrice(), metadata, inst);
          tick.lowPrice = scalePrice(val.getScaledLowPrice(), metadata, inst);
          tick.openPrice = scalePrice(val.getScaledOpenPrice(), metadata, inst);
          if (val.hasScaledYesterdaySettlement())
            tick.closePrice = scalePrice(val.getScaledYesterdaySettlement(), metadata, inst);
          tick.settlePrice = scalePrice(val.getScaledSettlement(), metadata, inst);
          if (val.getScaledSettlement() == 0)
            tick.settlePrice = scalePrice(val.getScaledYesterdaySettlement(), metadata, inst);
          tick.totalVolume = (float)toDouble(val.getTotalVolume());
        }
      }
    }

    // Detailed depth is processed before the tick updates are dispatched. The book is posted once
    // at the end, only if a book-level quote changed it.
    updateDepth(quote.getDetailedDom(), ticker, metadata);
    for (TickUpdate update : (List<TickUpdate>)updates)
      onTickUpdate(update);

    if (bookChanged)
      postBookUpdate2(ticker);
  }

  /**
   * Applies a detailed DOM to the ticker's PriceBook and creates the book if needed. A snapshot
   * rebuilds the orders of each level it lists. An update either rebuilds a level marked as a
   * snapshot or applies per-order operations. It runs only when detailed DOM is enabled.
   */
  private void updateDepth(MarketData2$DetailedDOM dom, LiveTicker ticker, Metadata2$ContractMetadata cm)
  {
    if (dom == null || dom.getPriceLevelsCount() <= 0)
      return;
    if (!com.melsanex.platform.common.PlatformSettings.isDetailedDomEnabled())
      return;
    MWInstrument inst = ticker.getInstrument();
    PriceBook book = getBookForTicker(ticker);
    if (book == null)
    {
      book = new PriceBook(ticker);
      putBook(ticker, book);
    }
    if (dom.getIsSnapshot())
    {
      // Marks the instrument for book-level routing; isDomEnabled reads this flag in
      // onRealTimeMarketData.
      if (dom.getPriceLevelsCount() > 0)
        domEnabled.put(inst.getKey(), Boolean.TRUE);
      for (MarketData2$DetailedDOMAtPrice al : dom.getPriceLevelsList())
      {
        // Side 2 maps to the same flag that ask levels use in onRealTimeMarketData, and any other
        // side to the bid flag.
        boolean top = al.getSide() == 2;
        int roundedPrice = (int)al.getScaledPrice();
        PriceLevel level = book.getLevel(roundedPrice, top);
        if (level == null)
        {
          level = new PriceLevel(scalePrice(roundedPrice, cm, inst), roundedPrice, 0, top, book);
          book.addLevel(level);
        }
        int index = 0;
        // The level's orders are cleared and re-added in message order with their positions 0, 1,
        // 2, and so on. Each order is then pushed into the book.
        level.clearOrders();
        for (MarketData2$DetailedDOMOrder dloa : al.getOrdersList())
        {
          long orderId = CommonUtil.parseLong(dloa.getDetailedDomOrderId());
          level.addOrder(orderId, index++, toFloat(dloa.getVolume()));
        }
        // Now update the book
        for (DOMOrder entry : (List<DOMOrder>)level.getOrders())
          book.updateEntry((OrderEntry)entry);
      }
    }
    else
    {
      for (MarketData2$DetailedDOMAtPrice al : dom.getPriceLevelsList())
      {
        boolean top = al.getSide() == 2;
        int roundedPrice = (int)al.getScaledPrice();

        PriceLevel level = book.getLevel(roundedPrice, top);
        float price = scalePrice(roundedPrice, cm, inst);
        if (level == null)
        {
          level = new PriceLevel(price, roundedPrice, 0, top, book);
          book.addLevel(level);
        }
        if (al.getIsSnapshot())
        {
          level.clearOrders();
          // Parse top level orders
          int index = 0;
          for (MarketData2$DetailedDOMOrder dloa : al.getOrdersList())
          {
            long orderId = CommonUtil.parseLong(dloa.getDetailedDomOrderId());
            level.addOrder(orderId, index++, toFloat(dloa.getVolume()));
          }
          // Now update the book
          for (DOMOrder entry : (List<DOMOrder>)level.getOrders())
            book.updateEntry((OrderEntry)entry);
        }
        else
        {
          // Parse orders within the level
          for (MarketData2$DetailedDOMOrder dloa : al.getOrdersList())
          {
            long orderId = CommonUtil.parseLong(dloa.getDetailedDomOrderId());
            // Operations 0, 2 and 4 insert or update an order at its index and volume, operation 1
            // removes it by id, and any other operation is ignored.
            switch (dloa.getOperation())
            {
              case 4:
              case 0:
              case 2:
                book.updateOrder(top, price, orderId, dloa.getOrderIndex(), toFloat(dloa.getVolume()));
                break;
              case 1:
                book.removeOrder(orderId, null);
                break;
              default:
                break;
            }
          }
        }
      }

    }
    // The book is posted once per DOM message, after all levels have been applied.
    postBookUpdate2(ticker);

  }

  /**
   * Converts a server integer price to a display price. It multiplies by the contract's price
   * scale, then by the instrument's magnifier when positive, then rounds with the instrument.
   * Example: 452575 with scale 0.01 gives 4525.75.
   */
  private float scalePrice(long priceBeforeScaling, Metadata2$ContractMetadata cm, MWInstrument inst)
  {
    float price = (float)(priceBeforeScaling * cm.getCorrectPriceScale());
    if (inst.getPriceMagnifier() > 0)
      price *= inst.getPriceMagnifier();
    price = inst.round(price);
    return price;
  }

  /**
   * Every price sent in a new or modified order goes through this conversion, so orders use the
   * same scale and magnifier as incoming quotes.
   */
  private int toScaledValue(float price, Metadata2$ContractMetadata cm)
  {
    // This is the inverse of scalePrice: the price magnifier (when positive) is removed first. A
    // price of 4525.75 with a scale of 0.01 becomes 452575, rounded to the nearest integer.
    LiveTicker ticker = getTickerForContract(cm);
    if (ticker != null && ticker.getInstrument() != null && ticker.getInstrument().getPriceMagnifier() > 0)
      price /= ticker.getInstrument().getPriceMagnifier();
    int scaledVal = Math.round(price / (float)cm.getCorrectPriceScale());
    return scaledVal;
  }

  /**
   * Returns the cached ticker for the contract. Otherwise it finds the instrument by base symbol
   * or creates it from the metadata, caches the ticker and returns it. It returns null when there
   * is no metadata or no instrument can be had.
   */
  private LiveTicker getTickerForContract(Metadata2$ContractMetadata metadata)
  {
    if (metadata == null)
      return null;
    LiveTicker ticker = (LiveTicker)tickersByContractId.get(metadata.getContractId());
    if (ticker != null)
      return ticker;
    // Create a ticker for the contract so that it can be cached for future use
    MWInstrument inst = null;
    try
    {
      String symbol = metadata.getContractSymbol();
      symbol = symbol.substring(symbol.lastIndexOf('.') + 1);
      inst = findInstrumentBySymbol(symbol);
      if (inst == null)
        inst = createInstrument(metadata);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (inst == null)
      return null;
    ticker = LiveTicker.get(inst);
    tickersByContractId.put(metadata.getContractId(), ticker);
    return ticker;
  }

  /**
   * Resolves a symbol to contract metadata from the cache or by a blocking server lookup of up to
   * LOOKUP_TIMEOUT_MS. A symbol that still fails is remembered as unresolved, so later calls
   * return null at once until updateSubscription clears it.
   */
  private Metadata2$ContractMetadata resolveContract(String symbol)
  {
    Metadata2$ContractMetadata cm = (Metadata2$ContractMetadata)contractsBySymbol.get(symbol);
    if (cm == null)
    {
      if (unresolvedSymbols.contains(symbol))
        return null;

      int reqId = nextRequestId();
      Webapi2$InformationRequest req = Webapi2$InformationRequest.newBuilder()
        .setSymbolResolutionRequest(Metadata2$SymbolResolutionRequest.newBuilder()
          .setSymbol(symbol)
          .build())
        .setId(reqId)
        .build();
      String key = requestKey(reqId);
      try
      {
        // Timeouts and other exceptions are ignored; the outcome is read from the caches that
        // onInformationReport filled.
        runSynchronizedTimeout(key, LOOKUP_TIMEOUT_MS, () ->
          sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(req).build())
        );
      }
      catch (Exception e)
      {
      }
      // The reply is stored under its own contract symbol, and also under this request's key for a
      // resolution reply. Checking both finds it when the server's symbol differs from the
      // requested one.
      cm = (Metadata2$ContractMetadata)contractsBySymbol.get(symbol);
      if (cm == null)
        cm = (Metadata2$ContractMetadata)contractsBySymbol.get(key);
      if (cm == null && !unresolvedSymbols.contains(symbol))
        unresolvedSymbols.add(symbol);
    }
    return cm;
  }

  /**
   * Resolves a contract id from the cache or by a blocking metadata request of up to
   * LOOKUP_TIMEOUT_MS. Id 0 returns null without a request, and failed ids are not remembered, so
   * each call for an unknown id asks again.
   */
  private Metadata2$ContractMetadata resolveContractById(int contractId)
  {
    Metadata2$ContractMetadata cm = (Metadata2$ContractMetadata)contractsById.get(contractId);
    if (cm == null)
    {
      if (contractId == 0)
        return cm;
      int reqId = nextRequestId();
      Webapi2$InformationRequest req = Webapi2$InformationRequest.newBuilder()
        .setContractMetadataRequest(Metadata2$ContractMetadataRequest.newBuilder()
          .setContractId(contractId)
          .build())
        .setId(reqId)
        .build();
      String key = requestKey(reqId);
      try
      {
        runSynchronizedTimeout(key, LOOKUP_TIMEOUT_MS, () ->
          sendMessage(Webapi2$ClientMsg.newBuilder().addInformationRequests(req).build())
        );
      }
      catch (Exception e)
      {
      }
      cm = (Metadata2$ContractMetadata)contractsById.get(contractId);
      if (cm == null)
        cm = (Metadata2$ContractMetadata)contractsBySymbol.get(key);
    }
    return cm;
  }

  /**
   * Subscription statuses are ignored; only a snapshot completion changes subscription state.
   */
  void onTradeSubscriptionStatus(TradeRouting2$TradeSubscriptionStatus msg)
  {

  }

  void onTradeSnapshotCompletion(TradeRouting2$TradeSnapshotCompletion msg)
  {
    // Any completion clears tradeSubscribing, since the completion's id is not checked against the
    // trade subscription request.
    tradeSubscribing = false;
  }

  /**
   * Finds the local order by server order id, original id, chain id and then client tag. It then
   * picks the contract from the status's metadata, the id cache or the symbol cache. If none is
   * found, resolution and applyOrderStatus run on a TaskScheduler thread.
   */
  void onOrderStatus(Order2$OrderStatus status)
  {
    String orderId = status.getOrderId();
    String chainId = status.getChainOrderId();

    MWOrder order = OrderDirectory.findOrder(orderId);
    if (order == null)
      order = OrderDirectory.findByOrigId(orderId);
    if (order == null)
      order = OrderDirectory.findByChainId(chainId);
    Order2$Order ao = status.getOrder();
    if (order == null)
    {
      if (ao == null)
      {
        CommonUtil.log.warning("CQGService::onOrderStatus() status does not have order object! " + status);
        return;
      }
      order = OrderDirectory.findByTag(ao.getClOrderId());
    }

    Metadata2$ContractMetadata md = null;
    // Every contract in the status is cached as the loop goes, up to and including the one
    // matching the order's contract id.
    if (ao != null && !CommonUtil.isNullOrEmpty((Collection)status.getContractMetadataList()))
    {
      for (Metadata2$ContractMetadata cmd : (List<Metadata2$ContractMetadata>)status.getContractMetadataList())
      {
        cacheContract(cmd);
        if (ao.getContractId() == cmd.getContractId())
        {
          md = cmd;
          break;
        }
      }
    }

    if (md == null && ao != null)
      md = (Metadata2$ContractMetadata)contractsById.get(ao.getContractId());

    // search by symbol
    if (md == null && order != null)
      md = (Metadata2$ContractMetadata)contractsBySymbol.get(order.getAcctInstrument().getSymbol(getServiceType()));

    // Fallback: resolve the contract off the message thread
    if (md == null)
    {
      // onOrderStatus is dispatched from handleCommand, which also dispatches the
      // InformationReport that ends a lookup's wait. The blocking lookup therefore runs on a
      // TaskScheduler thread rather than inline.
      final MWOrder tmpOrder = order;
      TaskScheduler.execute(() ->
      {
        Metadata2$ContractMetadata metadata = null;
        if (ao != null) metadata = resolveContractById(ao.getContractId());
        if (metadata == null && tmpOrder != null) metadata = resolveContract(tmpOrder.getAcctInstrument().getSymbol(getServiceType()));
        if (metadata == null)
        {
          CommonUtil.log.warning("CQGService::onOrderStatus() unable to resolve contract(1)! " + status);
          return;
        }
        applyOrderStatus(metadata, tmpOrder, ao, status);
      });
      return;
    }

    applyOrderStatus(md, order, ao, status);
  }

  /**
   * Brings a local order in line with a server status. It records trades, maps the status, and
   * handles cancels or creates the order. It links OCO and OSO members and syncs fills, TIF,
   * quantity, rejects and prices. Then it notifies OrderDirectory and wakes any thread waiting on
   * the order's keys.
   */
  void applyOrderStatus(Metadata2$ContractMetadata md, MWOrder order, Order2$Order ao, Order2$OrderStatus status)
  {
    String orderId = status.getOrderId();
    String chainId = status.getChainOrderId();

    int compoundType = 0;
    String ocaId = null;
    // The compound structure gives the compound type and the client compound id. The id is
    // interned so notifyAll below reaches the same object placeOrders waits on.
    Order2$CompoundOrderStructure cc = status.getCompoundOrderStructure();
    if (cc != null)
    {
      compoundType = cc.getType();
      ocaId = cc.getClCompoundId();
      if (!CommonUtil.isEmpty(ocaId))
        ocaId = ocaId.intern();
    }
    LiveTicker ticker = getTickerForContract(md);
    if (ticker == null)
    {
      CommonUtil.log.warning("CQGService::onOrderStatus() unable to resolve instrument! " + md);
      return;
    }
    MWInstrument inst = ticker.getInstrument();

    // Trades are recorded before the checks below, so executions are kept even for filled or
    // unknown orders.
    onOrderTrades(status);
    if (order != null && order.isFilled())
      return;

    // Unknown orders are only taken up for statuses 3, 9, 11 and 8 (SUBMITTED, SUSPENDED,
    // PRE_SUBMITTED and FILLED below); anything else about them is dropped.
    if (order == null)
    {
      if (!CommonUtil.isIn(status.getStatus(), 3, 9, 11, 8))
        return;
    }

    // Statuses 7 and 10, and any unmapped status, become CANCELED, which the block below handles.
    Enums.OrderStatus ss = null;
    switch (status.getStatus())
    {
      case 1:
        ss = Enums.OrderStatus.PENDING_NEW;
        break;
      case 2:
        ss = Enums.OrderStatus.REJECTED;
        break;
      case 3:
        ss = Enums.OrderStatus.SUBMITTED;
        break;
      case 4:
        ss = Enums.OrderStatus.EXPIRED;
        break;
      case 5:
        ss = Enums.OrderStatus.PENDING_CANCEL;
        break;
      case 6:
        ss = Enums.OrderStatus.PENDING_REPLACE;
        break;
      case 7:
        ss = Enums.OrderStatus.CANCELED;
        break;
      case 8:
        ss = Enums.OrderStatus.FILLED;
        break;
      case 9:
        ss = Enums.OrderStatus.SUSPENDED;
        break;
      case 10:
        ss = Enums.OrderStatus.CANCELED;
        break;
      case 11:
        ss = Enums.OrderStatus.PRE_SUBMITTED;
        break;
      default:
        CommonUtil.log.warning("CQGService::onOrderStatus() unmapped order status: " + status.getStatus());
        ss = Enums.OrderStatus.CANCELED;
        break;
    }

    // A cancel for an unknown order or an already cancelled order is only logged. Otherwise the
    // order is cancelled in the directory, and its waiters and its OCO waiters are woken.
    if (ss == Enums.OrderStatus.CANCELED)
    {
      if (order == null)
      {
        CommonUtil.log.warning("CQGService::onOrderStatus() client order not found: " + orderId + " " + chainId);
        return;
      }
      if (order.isCancelled())
      {
        CommonUtil.log.warning("CQGService::onOrderStatus() ignoring duplicate canceled status: " + status);
        return;
      }
      OrderDirectory.cancelOrder(order.getOrderId());
      notifyOrderWaiters(order);
      if (ocaId != null)
        synchronized (ocaId)
        {
          ocaId.notifyAll();
        }
      return;
    }

    // Orders placed elsewhere are created from the server's order. Type 3 with exec instruction 4
    // is read as TRAIL, and side 1 as BUY.
    boolean created = order == null;
    if (order == null)
    {
      Enums.OrderType type = null;
      switch (ao.getOrderType())
      {
        case 1:
          type = Enums.OrderType.MKT;
          break;
        case 2:
          type = Enums.OrderType.LMT;
          break;
        case 3:
          if (ao.getExecInstructionsCount() > 0)
          {
            for (Integer i : (List<Integer>)ao.getExecInstructionsList())
            {
              if (i != null && i == 4) // trailing
              {
                type = Enums.OrderType.TRAIL;
                break;
              }
            }
          }
          if (type == null)
            type = Enums.OrderType.STP;
          break;
        case 4:
          type = Enums.OrderType.STPLMT;
          break;
      }
      order = new MWOrder("" + status.getAccountId(), orderId, LiveTicker.get(inst), ao.getSide() == 1 ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, type, ss);
    }

    // The chain id is both the chain id and the permanent id. modifyOrder2 waits on it, and
    // rejects and errors are filed under it.
    if (!CommonUtil.isEmpty(chainId))
    {
      order.setChainId(chainId);
      order.setPermanentId(chainId);
    }
    if (!CommonUtil.isEmpty(ocaId))
    {
      if (compoundType == 2) // OCO
        order.setOCAId(ocaId);
      else if (compoundType == 1 && cc != null) // OSO
      {
        // For OSO compounds, entry 0 is the parent. If this order is the parent, its children are
        // linked to it, either as single entries or through a nested OCO in entry 1. A child order
        // links itself to the parent and takes the nested OCO's id.
        String entryChainId = cc.getCompoundOrderEntries(0).getChainOrderId();
        int size = cc.getCompoundOrderEntriesCount();

        if (CommonUtil.isEqual((Object)entryChainId, (Object)chainId) && size > 1) // this is the entry order, so link others to it
        {
          Order2$CompoundOrderStructure cc2 = cc.getCompoundOrderEntries(1).getCompoundOrderStructure();
          if (cc2 != null && cc2.getType() == 2) // next linked set is OCA order
          {
            String ocaId2 = cc2.getClCompoundId();
            for (int i = 0; i < cc2.getCompoundOrderEntriesCount(); i++)
            {
              MWOrder o2 = OrderDirectory.findByChainId(cc2.getCompoundOrderEntries(i).getChainOrderId());
              if (o2 == null) continue;
              o2.setParentId(orderId);
              o2.setOCAId(ocaId2);
              if (o2.isStop() || o2.isTrail())
                order.setStopTrailOrder(o2);
              else if (o2.isLimit())
                order.setLimitOrder(o2);
            }
          }
          else
            for (int i = 1; i < cc.getCompoundOrderEntriesCount(); i++)
            {
              MWOrder o2 = OrderDirectory.findByChainId(cc.getCompoundOrderEntries(i).getChainOrderId());
              if (o2 == null) continue;
              o2.setParentId(orderId);
              if (o2.isStop() || o2.isTrail())
                order.setStopTrailOrder(o2);
              else if (o2.isLimit())
                order.setLimitOrder(o2);
            }
        }
        else if (size > 1)
        {
          MWOrder parent = OrderDirectory.findByChainId(entryChainId);
          if (parent != null)
          {
            order.setParentId(parent.getOrderId());
            if (order.isStop() || order.isTrail())
              parent.setStopTrailOrder(order);
            else if (order.isLimit())
              parent.setLimitOrder(order);
          }
          Order2$CompoundOrderStructure cc2 = cc.getCompoundOrderEntries(1).getCompoundOrderStructure();
          if (cc2 != null && cc2.getType() == 2) // next linked set is OCA order
            order.setOCAId(cc2.getClCompoundId());
        }
      }
    }

    boolean updated = false;
    // Fills are compared as rounded integers. Example: a local filled of 1.0 and a status fill of
    // 2 sets filled to 2, marks the order updated and stamps the fill time.
    if (toInt(status.getFillQty()) != Math.round(order.getFilled()))
    {
      order.setFilled(toInt(status.getFillQty()));
      updated = true;
      order.setLastFillTime(toMillis(status.getStatusUtcTimestamp()));
    }

    if (toInt(status.getRemainingQty()) != Math.round(order.getRemaining()))
    {
      order.setRemaining(toInt(status.getRemainingQty()));
      if (order.getFilled() > 0)
        order.setLastFillTime(toMillis(status.getStatusUtcTimestamp()));
      updated = true;
    }

    // The average fill price is the scaled price times the contract's price scale. A value of 0
    // leaves the previous average unchanged.
    if (status.getScaledAvgFillPrice() != 0)
      order.setAvgFillPrice((float)(status.getScaledAvgFillPrice() * md.getCorrectPriceScale()));

    if (ao != null)
    {
      // Duration codes map back to TIF. Both 3 and 4 become GTD, so an order sent with 3 reads
      // back as GTD.
      Enums.TIF tif = null;
      switch (ao.getDuration())
      {
        case 1:
          tif = Enums.TIF.DAY;
          break;
        case 2:
          tif = Enums.TIF.GTC;
          break;
        case 3:
          tif = Enums.TIF.GTD;
          break;
        case 4:
          tif = Enums.TIF.GTD;
          break;
        case 5:
          tif = Enums.TIF.FAK;
          break;
        case 6:
          tif = Enums.TIF.FOK;
          break;
        case 7:
          tif = Enums.TIF.ATO;
          break;
        case 8:
          tif = Enums.TIF.ATC;
          break;
      }
      order.setOrderDate(new Date(toMillis(ao.getWhenUtcTimestamp())));
      if (!CommonUtil.isEmpty(ao.getClOrderId()))
        order.setTag(ao.getClOrderId());

      if (tif != order.getTif())
      {
        order.setTif(tif);
        updated = true;
      }

      // The GTD timestamp is preferred. The base-time offset date is used only when the timestamp
      // is 0.
      if (tif == Enums.TIF.GTD)
      {
        long time = toMillis(ao.getGoodThruUtcTimestamp());
        if (time != 0)
          order.setGTD(new Date(time));
        else if (ao.getGoodThruDate() != 0)
          order.setGTD(new Date(baseTimeMillis + ao.getGoodThruDate()));
      }
      if (toInt(ao.getQty()) != Math.round(order.getQuantity()))
      {
        order.setQuantity(toInt(ao.getQty()));
        updated = true;
      }

      // sync price data and detect any rejects
      order.setRejected(status.getStatus() == 2);
      // Status 2 marks the order rejected, and a rejected transaction supplies its reason and
      // code. When the order is not rejected, the transaction with the latest time is checked
      // instead. A non-zero reject code there is recorded by chain id for modifyOrder2 to report.
      if (order.isRejected())
      {
        order.setStatus(Enums.OrderStatus.REJECTED);
        order.setRejectCode("REJECTED");
        for (Order2$TransactionStatus txs : (List<Order2$TransactionStatus>)status.getTransactionStatusesList())
        {
          if (txs.getStatus() == 2)
          {
            CommonUtil.log.info("CQGService::onOrderStatus() order rejected: " + order.getOrderId() + " " + txs.getRejectCode() + " " + txs.getTextMessage());
            order.setRejectReason(txs.getTextMessage());
            order.setRejectCode(txs.getRejectCode());
          }
        }
      }
      else if (!CommonUtil.isNullOrEmpty((Collection)status.getTransactionStatusesList()))
      {
        List<Order2$TransactionStatus> sortedTxs = new ArrayList<>(status.getTransactionStatusesList());
        Collections.sort(sortedTxs, (o1, o2) -> Long.compare(toMillis(o1.getTransUtcTimestamp()), toMillis(o2.getTransUtcTimestamp())));
        Order2$TransactionStatus lastTx = (Order2$TransactionStatus)sortedTxs.get(sortedTxs.size() - 1);
        if (lastTx.getRejectCode() != 0)
        {
          CommonUtil.log.warning("CQGService::onOrderStatus() order rejected: " + order.getOrderId() + " " + lastTx.getRejectCode() + " " + lastTx.getTextMessage());
          orderErrorsByChainId.put(order.getChainId(), new CqgError(lastTx.getRejectCode(), lastTx.getTextMessage()));
        }
      }

      // Server prices are compared with the local ones per type. A TRAIL order keeps its offset in
      // the aux price and the server's stop in the trail stop price.
      float limit = scalePrice(ao.getScaledLimitPrice(), md, inst);
      float aux = scalePrice(ao.getScaledStopPrice(), md, inst);
      float trailOffset = scalePrice(ao.getScaledTrailOffset(), md, inst);

      switch (order.getType())
      {
        case LMT:
          if (limit != order.getLimitPrice())
          {
            order.setLimitPrice(limit);
            updated = true;
          }
          break;
        case STP:
          if (aux != order.getAuxPrice())
          {
            order.setAuxPrice(aux);
            updated = true;
          }
          break;
        case STPLMT:
          if (aux != order.getAuxPrice())
          {
            order.setAuxPrice(aux);
            updated = true;
          }
          if (limit != order.getLimitPrice())
          {
            order.setLimitPrice(limit);
            updated = true;
          }
          break;
        case TRAIL:
          if (trailOffset != order.getAuxPrice())
          {
            order.setAuxPrice(trailOffset);
            updated = true;
          }
          if (aux != order.getTrailStopPrice())
          {
            order.setTrailStopPrice(aux);
            updated = true;
          }
          break;
      }
    }

    order.setExchOrderId(status.getDetailedDomOrderId());
    // When the server reports a different order id for a known order, the directory re-keys the
    // order under the new id.
    if (!created && !CommonUtil.isEmpty(order.getOrderId()) && !CommonUtil.isEqual((Object)order.getOrderId(), (Object)orderId))
      OrderDirectory.assignNewOrderId(order, orderId);

    // An order with both remaining and filled quantity is PARTIALLY_FILLED, whatever the mapped
    // status says.
    if (order.getRemaining() > 0 && order.getFilled() > 0)
      ss = Enums.OrderStatus.PARTIALLY_FILLED;

    if (ss != order.getStatus())
    {
      order.setStatus(ss);
      updated = true;
    }

    // Pending local edits are discarded before the directory is notified, so listeners see the
    // server's values.
    order.discardChanges();
    if (order.isFilled())
    {
      OrderDirectory.orderFilled(order);
      if (getTimeout() - order.getLastFillTime() < 5 * 60000)
        shutdown();
    }
    else if (created)
    {
      // A newly created order is added only if it is neither cancelled nor rejected. Changes to
      // known orders are announced only while no cancel or replace is in progress for them.
      if (!order.isCancelled() && !order.isRejected())
        OrderDirectory.createOrder(order);
    }
    else if (order.isRejected())
      OrderDirectory.orderRejected(order.getOrderId());
    else if (updated)
    {
      if (!order.isCancelReplaceInProgress() && !order.isCancelInProgress())
        OrderDirectory.orderModified(order.getOrderId());
    }
    // Waiters are woken only when the order leaves the pending states. The OCO key is notified
    // unless the parent is still PENDING_NEW.
    if (!CommonUtil.isIn(order.getStatus(), Enums.OrderStatus.PENDING_CANCEL, Enums.OrderStatus.PENDING_NEW, Enums.OrderStatus.PENDING_REPLACE))
    {
      notifyOrderWaiters(order);
      MWOrder parent = order.getParentOrder();
      if (ocaId != null && (parent == null || parent.getStatus() != Enums.OrderStatus.PENDING_NEW))
        synchronized (ocaId)
        {
          ocaId.notifyAll();
        }
    }
  }

  /**
   * Records every trade of every transaction in the status under that status's account and order
   * id.
   */
  void onOrderTrades(Order2$OrderStatus status)
  {
    if (CommonUtil.isNullOrEmpty((Collection)status.getTransactionStatusesList()))
      return;
    String account = "" + status.getAccountId();
    String orderId = status.getOrderId();
    for (Order2$TransactionStatus txs : (List<Order2$TransactionStatus>)status.getTransactionStatusesList())
    {
      if (CommonUtil.isNullOrEmpty((Collection)txs.getTradesList()))
        continue;
      for (Order2$Trade trade : (List<Order2$Trade>)txs.getTradesList())
        onTrade(trade, account, orderId);
    }
  }

  /**
   * Registers one execution per trade id and account, so trades repeated across statuses or
   * snapshots are registered only once. Trades whose contract has no ticker are dropped.
   */
  void onTrade(Order2$Trade trade, String account, String orderId)
  {
    Metadata2$ContractMetadata md = resolveContractById(trade.getContractId());
    LiveTicker tick = getTickerForContract(md);
    if (tick == null)
      return;
    MWInstrument inst = tick.getInstrument();
    String execId = trade.getTradeId();
    float price = scalePrice(trade.getScaledPrice(), md, inst);
    long time = toMillis(trade.getTradeUtcTimestamp());
    Enums.OrderAction side = trade.getSide() == 1 ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
    String key = execId;
    if (!Executions.exists(account, key))
      Executions.register(inst, key, getAccountName(), account, execId, null, orderId, time, inst.getExchange(), side, toInt(trade.getQty()), price, 0, true, 0);
  }

  /**
   * Wakes every key a requester might be waiting on for this order: its tag, order id, original id
   * and chain id, each interned. These cover placeOrder2, cancelOrder2 and modifyOrder2. The order
   * id must not be null.
   */
  private void notifyOrderWaiters(MWOrder order)
  {
    if (order == null) return;
    if (!CommonUtil.isEmpty(order.getTag()))
    {
      String ytag = order.getTag().intern();
      synchronized (ytag)
      {
        ytag.notifyAll();
      }
    }
    String otag = order.getOrderId().intern();
    synchronized (otag)
    {
      otag.notifyAll();
    }

    if (!CommonUtil.isEmpty(order.getOrigOrderId()))
    {
      String otg = order.getOrigOrderId().intern();
      synchronized (otg)
      {
        otg.notifyAll();
      }
    }
    if (!CommonUtil.isEmpty(order.getChainId()))
    {
      String tag = order.getChainId().intern();
      synchronized (tag)
      {
        tag.notifyAll();
      }
    }
  }

  /**
   * Files a request reject under the wait key that requestKeys holds for its request id. It also
   * files it under the chain id of the matching order or OCO members, then wakes the waiters.
   * Rejects for unknown request ids are only logged.
   */
  void onOrderRequestReject(Order2$OrderRequestReject reject)
  {
    System.err.println(reject);
    int reqId = reject.getRequestId();
    String key = (String)requestKeys.get(reqId);
    if (key == null)
    {
      CommonUtil.log.warning("CQGService::onOrderRequestReject() order not found for request: " + reject.getRequestId());
      return;
    }
    key = key.intern();
    // The reject stays in orderRejects until the requesting method removes it after waking.
    orderRejects.put(key, reject); // store this information for placeOrder thread to access

    try
    {
      // The key is a tag for single orders, so the order is found by tag first. If not found, the
      // key is treated as an OCA id, and each member order's waiters are woken.
      MWOrder order = OrderDirectory.findByTag(key);
      if (order != null)
      {
        if (!CommonUtil.isEmpty(order.getChainId()))
          orderRejects.put(order.getChainId(), reject);
        notifyOrderWaiters(order);
        return;
      }
      List list = OrderDirectory.findByOCAId(key); // check for OCO orders
      if (CommonUtil.isNullOrEmpty((Collection)list))
      {
        CommonUtil.log.warning("CQGService::onOrderRequestReject() order not found for request: " + reject.getRequestId());
        return;
      }
      for (MWOrder order2 : (List<MWOrder>)list)
      {
        if (!CommonUtil.isEmpty(order2.getChainId()))
          orderRejects.put(order2.getChainId(), reject);
        notifyOrderWaiters(order2);
      }
    }
    finally
    {
      // The key itself is always notified, which wakes waiters whose key matches no order, such as
      // closePosition's request-id key.
      synchronized (key)
      {
        key.notifyAll();
      }
    }
  }

  /**
   * Wakes any closePosition waiting on this contract. It then applies the position using metadata
   * from the message or the id cache, and falls back to a lookup on a TaskScheduler thread.
   */
  void onPositionStatus(TradeRouting2$PositionStatus ps)
  {
    Metadata2$ContractMetadata md = ps.getContractMetadata();
    if (md == null)
      md = (Metadata2$ContractMetadata)contractsById.get(ps.getContractId());

    // The contract mapping is removed, so only the first position status after a liquidation wakes
    // its waiter.
    String key = (String)requestKeys.remove("CONTRACT:" + ps.getContractId());
    if (key != null)
      synchronized (key)
      {
        key.notifyAll();
      }

    // Metadata without a contract symbol is treated as missing and resolved by id on a
    // TaskScheduler thread.
    if (md != null && !CommonUtil.isEmpty(md.getContractSymbol()))
    {
      cacheContract(md);
      applyPositionStatus(md, ps);
      return;
    }

    TaskScheduler.execute(() ->
    {
      Metadata2$ContractMetadata metadata = resolveContractById(ps.getContractId());
      if (metadata == null)
      {
        CommonUtil.log.warning("onPositionStatus() contract not found for contract id(1): " + ps);
        return;
      }
      applyPositionStatus(metadata, ps);
    });
  }

  /**
   * Updates open positions and closed purchase-and-sales groups for one account and contract, then
   * recomputes account balances from the closed positions.
   */
  void applyPositionStatus(Metadata2$ContractMetadata md, TradeRouting2$PositionStatus ps)
  {
    LiveTicker ticker = getTickerForContract(md);
    if (ticker == null)
    {
      CommonUtil.log.warning("onPositionStatus() instrument not found for contract: " + ps);
      return;
    }
    MWInstrument inst = ticker.getInstrument();

    String account = "" + ps.getAccountId();
    CommonUtil.log.info("CQGService::onPositionStatus() loading open positions");

    if (!CommonUtil.isNullOrEmpty((Collection)ps.getOpenPositionsList()))
    {
      for (TradeRouting2$OpenPosition op : (List<TradeRouting2$OpenPosition>)ps.getOpenPositionsList())
      {
        // Open positions are keyed account:contractSymbol:positionId. Short quantities are stored
        // as negative numbers, and an existing position whose quantity becomes 0 is removed.
        String key = account + ":" + md.getContractSymbol() + ":" + op.getId();
        Position pos2 = Positions.find(key);
        boolean created = pos2 == null;
        if (pos2 == null)
          pos2 = new Position(key, account, key, LiveTicker.get(inst), true, getConnectionId());
        int qty = toInt(op.getQty());
        if (op.getIsShort())
          qty = -qty;
        pos2.setQuantity(qty);
        pos2.setAvgPrice((float)op.getPriceCorrect());
        // The open time is the trade timestamp when it is positive, otherwise the trade-date
        // offset added to the logon base time.
        long time = baseTimeMillis + op.getTradeDate();
        long time2 = toMillis(op.getTradeUtcTimestamp());
        if (time2 > 0)
          time = time2;
        pos2.setOpenTime(time);
        pos2.updateUnrealizedPnL();
        pos2.updateMarketValue();
        if (created) Positions.created(pos2);
        else if (pos2.getQuantity() == 0) Positions.remove(pos2);
        else Positions.updated(pos2);
      }
    }

    if (CommonUtil.isNullOrEmpty((Collection)ps.getPurchaseAndSalesGroupsList()))
      return;

    for (TradeRouting2$PurchaseAndSalesGroup pat : (List<TradeRouting2$PurchaseAndSalesGroup>)ps.getPurchaseAndSalesGroupsList())
    {
      ArrayList<TradeRouting2$MatchedTrade> trades = new ArrayList(pat.getMatchedTradesList());
      if (CommonUtil.isNullOrEmpty((Collection)trades)) continue;
      // Closed groups are keyed with a :closed suffix. Their trades are sorted by time so the
      // first trade fixes the entry side.
      String key = account + ":" + md.getContractSymbol() + ":" + pat.getId() + ":closed";
      Position pos2 = Positions.find(key);
      boolean created = pos2 == null;
      if (pos2 == null)
        pos2 = new Position(key, account, key, LiveTicker.get(inst), false, getConnectionId());

      pos2.setPnl(pat.getRealizedProfitLoss());
      pos2.setOpen(false);


      Collections.sort(trades, (o1, o2) ->
      {
        if (toMillis(o1.getTradeUtcTimestamp()) < toMillis(o2.getTradeUtcTimestamp()))
          return -1;
        if (toMillis(o1.getTradeUtcTimestamp()) > toMillis(o2.getTradeUtcTimestamp()))
          return 1;
        return 0;
      });


      int entryQty = 0, exitQty = 0;
      boolean first = true, entryShort = false;
      double entryValue = 0, exitValue = 0;
      long exitTime = 0;

      // Trades on the entry side add to the entry totals, and the rest to the exit totals.
      // Example: buy 2 at 100 then sell 2 at 105 gives average entry 100, average close 105,
      // quantity 2 and close time of the sell.
      for (TradeRouting2$MatchedTrade trade : trades)
      {
        if (first)
        {
          first = false;
          entryShort = trade.getIsShort();
        }
        int qty = toInt(trade.getQty());
        if (trade.getIsShort() == entryShort)
        {
          entryQty += qty;
          entryValue += trade.getPrice() * qty;
        }
        else
        {
          exitQty += qty;
          exitValue += trade.getPrice() * qty;
        }
        long time = toMillis(trade.getTradeUtcTimestamp());
        if (time > 0)
          exitTime = time;
        else
          exitTime = trade.getTradeDate() + baseTimeMillis;
      }
      // Groups whose entry and exit quantities differ are logged and skipped. Quantity is stored
      // negative when the entry side was short.
      if (entryQty != exitQty)
      {
        CommonUtil.log.warning("CQGService::onPositionStatus() entry and exit qty do not match! entryQty: " + entryQty + " exitQty: " + exitQty + " " + pat);
        continue;
      }
      pos2.setAvgClosePrice((float)(exitValue / exitQty));
      pos2.setAvgPrice((float)(entryValue / entryQty));
      if (entryShort) entryQty = -entryQty;
      pos2.setQuantity(entryQty);
      pos2.setClosedQuantity(exitQty);
      pos2.setCloseTime(exitTime);
      if (created)
        Positions.created(pos2);
      else
        Positions.updated(pos2);
    }
    updateAccountBalances();
  }

  /**
   * Sets each account's balance to its statement balance plus the closed P&L net of commission,
   * and uses that closed P&L as the session P&L. Example: statement 10000 with pnl 250 and
   * commission 5 gives a balance of 10245.
   */
  private void updateAccountBalances()
  {
    for (Account a : (List<Account>)getAccounts())
    {
      double closedPL = 0;
      for (Position pos : (List<Position>)Positions.getClosed())
      {
        if (!CommonUtil.isEqual((Object)pos.getAccountId(), (Object)a.getAccountID()))
          continue;
        closedPL += pos.getPnl() - pos.getCommission();
      }
      a.setBalance(a.getStatementBalance() + closedPL);
      a.setSessionPL(closedPL);
    }
  }

  /**
   * Only fields present in the status are copied, so a partial update keeps the other values.
   */
  void onAccountSummary(TradeRouting2$AccountSummaryStatus status)
  {
    AccountSummary acc = (AccountSummary)resolveAccount("" + status.getAccountId());
    if (acc == null) return;

    if (status.hasPurchasingPower())
      acc.setPurchasingPower(status.getPurchasingPower());
    if (status.hasTotalMargin())
      acc.setTotalMargin(status.getTotalMargin());
    if (status.hasOte())
      acc.setOpenTradeEquity(status.getOte());
    if (status.hasMvf())
      acc.setMarketValue(status.getMvf());
    if (status.hasMvo())
      acc.setMarketValueOption(status.getMvo());
    if (status.hasProfitLoss())
      acc.setSessionPL(status.getProfitLoss());
  }

  /**
   * Appends a chunk of bars to the list registered by getHistoricalBars. Status codes 4, 101, 103,
   * 104 and 105 are recorded as errors and end the wait. Otherwise the waiter is woken only when
   * the report is complete.
   */
  void onTimeBarReport(Historical2$TimeBarReport report)
  {
    String key = requestKey(report.getRequestId());
    boolean done = false;
    try
    {
      if (CommonUtil.isIn(report.getStatusCode(), 4, 101, 104, 103, 105))
      {
        onError(report.getRequestId(), report.getStatusCode(), report.getDetails().getText());
        done = true;
      }
      List bars = (List)timeBarsByRequestId.get(report.getRequestId());
      if (bars != null && report.getTimeBarsList() != null)
        bars.addAll(report.getTimeBarsList());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    if (report.getIsReportComplete() || done)
    {
      synchronized (key)
      {
        key.notifyAll();
      }
    }
  }

  /**
   * Shows server messages by type: 1 as a message, 2 as an alert and 3 as an error. Other types
   * are only logged.
   */
  void onUserMessage(UserSession2$UserMessage message)
  {
    if (message == null)
      return;

    CommonUtil.log.info("onUserMessage() " + message);
    switch (message.getMessageType())
    {
      case 1:
        PlatformUiUtil.showMessage(message.getSubject(), message.getText());
        break;
      case 2:
        PlatformUiUtil.showAlert(message.getSubject(), message.getText());
        break;
      case 3:
        PlatformUiUtil.showError(message.getSubject(), message.getText());
        break;
      default:
        break;
    }
  }

  /**
   * Same flow as onTimeBarReport for time-and-sales quotes: append to the registered list, and
   * notify when complete or on one of the listed error codes.
   */
  void onTimeAndSalesReport(Historical2$TimeAndSalesReport report)
  {
    String key = requestKey(report.getRequestId());
    boolean done = false;
    try
    {
      if (CommonUtil.isIn(report.getResultCode(), 4, 101, 104, 103, 105))
      {
        onError(report.getRequestId(), report.getResultCode(), report.getDetails().getText());
        done = true;
      }
      List alist = (List)timeAndSalesByRequestId.get(report.getRequestId());
      if (report.getQuotesList() != null && alist != null)
        alist.addAll(report.getQuotesList());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (report.getIsReportComplete() || done)
    {
      if (key != null) synchronized (key)
      {
        key.notifyAll();
      }
    }
  }

  /**
   * Records the error for the request id, replacing any earlier one. Codes 1 and 104, and empty
   * messages, are not logged. A message containing "INFORMATION REQUEST RATE OF" marks the error
   * as rate limited, which the history methods always report.
   */
  void onError(int requestId, int code, String message)
  {
    if (!CommonUtil.isIn(code, 1, 104) && !CommonUtil.isEmpty(message))
      CommonUtil.log.warning("CQGService::error() " + requestId + " code: " + code + " message: " + message);
    CqgError err = new CqgError(code, message);
    if (message != null && message.toUpperCase().indexOf("INFORMATION REQUEST RATE OF") >= 0)
    {
      System.err.println("CQGService::error() rate excceded! " + message);
      err.rateLimited = true;
    }
    errorsByRequestId.put(requestId, err);
  }

  @Override
  protected boolean hasServerMsgConsumer()
  {
    return true;
  }

  /**
   * Dispatches one server message. A ping updates the clock offset and is answered with a pong.
   * The parts are then handled in a fixed order, and information reports come before order
   * rejects, order statuses and positions, so contract metadata in the same message is cached
   * before those handlers look it up.
   */
  @Override
  protected void handleCommand(Object cmd)
  {
    Webapi2$ServerMsg msg = (Webapi2$ServerMsg)cmd;
    if (msg.hasPing())
    {
      UserSession2$Ping ping = msg.getPing();
      // The offset is the server time minus the local clock. It is applied only after logon set
      // the base time, and only when under ten minutes in either direction.
      if (baseTimeMillis > 0)
      {
        long diff = ping.getPingUtcTime() + baseTimeMillis - System.currentTimeMillis();
        if (Math.abs(diff) < 10 * 60000L)
          setTimeOffset2(diff);
      }
      UserSession2$Pong pong = UserSession2$Pong.newBuilder()
        .setPingUtcTime(ping.getPingUtcTime())
        .setToken(ping.getToken())
        .setPongUtcTime(getTimeout())
        .build();

      sendMessage(Webapi2$ClientMsg.newBuilder().setPong(pong).build());
    }
    if (msg.getMarketDataSubscriptionStatusesCount() > 0)
      for (MarketData2$MarketDataSubscriptionStatus status : (List<MarketData2$MarketDataSubscriptionStatus>)msg.getMarketDataSubscriptionStatusesList())
        onMarketDataSubscriptionStatus(status);
    if (msg.getTimeBarReportsCount() > 0)
      for (Historical2$TimeBarReport report : (List<Historical2$TimeBarReport>)msg.getTimeBarReportsList())
        onTimeBarReport(report);
    if (msg.getTimeAndSalesReportsCount() > 0)
      for (Historical2$TimeAndSalesReport report : (List<Historical2$TimeAndSalesReport>)msg.getTimeAndSalesReportsList())
        onTimeAndSalesReport(report);
    if (msg.getAccountSummaryStatusesCount() > 0)
      for (TradeRouting2$AccountSummaryStatus status : (List<TradeRouting2$AccountSummaryStatus>)msg.getAccountSummaryStatusesList())
        onAccountSummary(status);
    if (msg.getTradeSubscriptionStatusesCount() > 0)
      for (TradeRouting2$TradeSubscriptionStatus status : (List<TradeRouting2$TradeSubscriptionStatus>)msg.getTradeSubscriptionStatusesList())
        onTradeSubscriptionStatus(status);
    if (msg.getTradeSnapshotCompletionsCount() > 0)
      for (TradeRouting2$TradeSnapshotCompletion status : (List<TradeRouting2$TradeSnapshotCompletion>)msg.getTradeSnapshotCompletionsList())
        onTradeSnapshotCompletion(status);
    if (msg.getInformationReportsCount() > 0)
      for (Webapi2$InformationReport status : (List<Webapi2$InformationReport>)msg.getInformationReportsList())
        onInformationReport(status);
    if (msg.getOrderRequestRejectsCount() > 0)
      for (Order2$OrderRequestReject status : (List<Order2$OrderRequestReject>)msg.getOrderRequestRejectsList())
        onOrderRequestReject(status);
    if (msg.getOrderStatusesCount() > 0)
      for (Order2$OrderStatus status : (List<Order2$OrderStatus>)msg.getOrderStatusesList())
        onOrderStatus(status);
    if (msg.getPositionStatusesCount() > 0)
      for (TradeRouting2$PositionStatus status : (List<TradeRouting2$PositionStatus>)msg.getPositionStatusesList())
        onPositionStatus(status);
    if (msg.getUserMessagesCount() > 0)
      for (UserSession2$UserMessage message : (List<UserSession2$UserMessage>)msg.getUserMessagesList())
        onUserMessage(message);
  }

  /**
   * ServiceBase's throttling applies to runWithThrottle sends, with limit 20000 per window of 200.
   */
  @Override
  protected boolean shouldThrottle()
  {
    return true;
  }

  @Override
  protected int getThrottleLimit()
  {
    return 20000;
  }

  @Override
  protected int getThrottleWindow()
  {
    return 200;
  }

  /**
   * Writes the message as one binary frame and waits for the send to finish. When the socket is
   * gone or its output is closed, the message is dropped and a lost connection is reported, unless
   * the service is stopping.
   */
  private void sendMessage(Webapi2$ClientMsg msg)
  {
    if (socket != null && !socket.isOutputClosed())
    {
      // serialize sends on the socket
      synchronized (socket)
      {
        // true in sendText or sendBinary means last segment, false means more coming.
        socket.sendBinary(ByteBuffer.wrap(msg.toByteArray()), true).join();
      }
    }
    else if (!stopping)
    {
      CommonUtil.log.warning("CQGService::send() connection lost!");
      CommonUtil.onConnectionLost();
    }
  }

  /**
   * Converts a protobuf Timestamp to epoch milliseconds, dropping sub-millisecond nanos. Example:
   * 1 second and 500000000 nanos gives 1500.
   */
  static long toMillis(Timestamp ts)
  {
    return ts.getSeconds() * 1000L + ts.getNanos() / 1000000;
  }

  /**
   * Splits epoch milliseconds into seconds and nanos. Example: 1500 becomes 1 second and 500000000
   * nanos.
   */
  static Timestamp toTimestamp(long millis)
  {
    int nanos = (int)((millis - (millis / 1000L) * 1000L) * 1000000);
    return Timestamp.newBuilder().setSeconds(millis / 1000L).setNanos(nanos).build();
  }

  /**
   * Sends a normal close frame without waiting for it, then nulls the socket, so later sends and
   * checks treat the service as disconnected.
   */
  private void closeSocket()
  {
    if (socket == null) return;
    synchronized (socket)
    {
      socket.sendClose(WebSocket.NORMAL_CLOSURE, "ok");
    }
    socket = null;
  }

  /**
   * Synchronized so the increment is atomic; the first id after construction is 1.
   */
  private int nextRequestId()
  {
    synchronized (this)
    {
      return ++requestCounter;
    }
  }

  /**
   * Decimal value is significand times 10 to the exponent, truncated toward zero. Example:
   * significand 15 with exponent -1 gives 1.5, which becomes 1. Null gives 0.
   */
  private static int toInt(DecimalProto$Decimal value)
  {
    if (value == null)
      return 0;
    if (value.getExponent() == 0)
      return (int)value.getSignificand();
    return (int)(value.getSignificand() * Math.pow(10, value.getExponent()));
  }

  /**
   * Same conversion as toInt without truncation. Example: significand 125 with exponent -2 gives
   * 1.25.
   */
  private static double toDouble(DecimalProto$Decimal value)
  {
    if (value == null) return 0;
    if (value.getExponent() == 0)
      return value.getSignificand();
    return value.getSignificand() * Math.pow(10, value.getExponent());
  }

  private static float toFloat(DecimalProto$Decimal value)
  {
    if (value == null) return 0;
    if (value.getExponent() == 0)
      return value.getSignificand();
    return (float)(value.getSignificand() * Math.pow(10, value.getExponent()));
  }

  /**
   * Encodes a whole quantity with exponent 0, so toInt reads it back unchanged.
   */
  private static DecimalProto$Decimal fromInt(int value)
  {
    return DecimalProto$Decimal.newBuilder().setSignificand(value).setExponent(0).build();
  }


  /**
   * True only when detailed DOM is enabled and updateDepth has received a snapshot for the
   * instrument; null gives false.
   */
  private boolean isDomEnabled(MWInstrument inst)
  {
    if (inst == null || !com.melsanex.platform.common.PlatformSettings.isDetailedDomEnabled()) return false;
    return domEnabled.get(inst.getKey()) == Boolean.TRUE;
  }
}
