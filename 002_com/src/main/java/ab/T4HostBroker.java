/*
 * Connects the application's trading service layer to a host trading session and translates
 * between the two object models. login starts the host and blocks until the login handler notifies
 * clientGuid. After that, host callbacks publish accounts, positions, closed trades, fills and
 * orders as actions, and order requests go out as host submit, revise and pull batches. Historical
 * bars and ticks come over HTTP with a bearer token obtained through a host message exchange.
 * marketCache and instrumentByMarketId link instrument keys to host markets, and most conversions
 * read them. submittingOrderIds hides orders that are being sent from order snapshots until the
 * send returns.
 */
package ab;

import action.AccountsAction;
import action.Action;
import action.ExecutionsAction;
import action.InstrumentCreateAction;
import action.OrdersAction;
import action.PositionUpdateAction;
import action.StatusAction;

import app.bars.TickData;
import app.bars.TickFactory;

import app.trade.AccountInfo;
import app.trade.ExecutionInfo;
import app.trade.InstrumentInfo;
import app.trade.PositionInfo;
import app.trade.TradeOrder;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.ServiceAction;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.ListStatus;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import com.t4login.JavaHost;
import com.t4login.Log;
import com.t4login.MarketDataOptions;
import com.t4login.api.Contract;
import com.t4login.api.Exchange;
import com.t4login.api.Market;
import com.t4login.api.MarketDataHandler;
import com.t4login.api.MarketPickerGroup;
import com.t4login.api.MarketPickerMarket;
import com.t4login.api.OrderPull;
import com.t4login.api.OrderRevise;
import com.t4login.api.OrderSubmit;
import com.t4login.api.SubmitResult;
import com.t4login.api.T4HostService;
import com.t4login.api.T4HostServiceHandler;
import com.t4login.api.UserLogin;
import com.t4login.api.accounts.Account;
import com.t4login.api.accounts.AccountProfitUpdater;
import com.t4login.api.accounts.IAccountDataHandler;
import com.t4login.api.accounts.MatchedTrade;
import com.t4login.api.accounts.Order;
import com.t4login.api.accounts.Position;
import com.t4login.api.accounts.PositionProfit;
import com.t4login.api.accounts.Trade;
import com.t4login.api.chartdata.ChartDataReader;
import com.t4login.application.chart.ChartInterval;
import com.t4login.connection.ServerType;
import com.t4login.datetime.NDateTime;
import com.t4login.definitions.BidOffer;
import com.t4login.definitions.BuySell;
import com.t4login.definitions.ChartType;
import com.t4login.definitions.ContractType;
import com.t4login.definitions.DepthBuffer;
import com.t4login.definitions.DepthLevels;
import com.t4login.definitions.OrderLink;
import com.t4login.definitions.OrderStatus;
import com.t4login.definitions.PriceType;
import com.t4login.definitions.StrategyType;
import com.t4login.definitions.TimeType;
import com.t4login.definitions.chartdata.ChartDataChange;
import com.t4login.definitions.priceconversion.Price;
import com.t4login.definitions.priceconversion.PriceFormat;
import com.t4login.messages.Message;
import com.t4login.messages.MsgAccountPosition2;
import com.t4login.messages.MsgAuthenticationTokenRequest;
import com.t4login.messages.MsgAuthenticationTokenResponse;
import com.t4login.messages.MsgChartDataBatch;

import java.io.ByteArrayInputStream;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The four account callbacks onConnect, onLogin, onHeartbeat and onReady each check
 * areAccountsLoaded first. When accounts are not loaded yet, each sets its own pending field and
 * returns without publishing anything.
 */
public class T4HostBroker extends ServiceDelegate {
  static final String APP_NAME = "TradingDesk";
  static final String APP_GUID = "00000000-0000-0000-0000-000000000000";
  /**
   * Static, so every instance shares one host session. disconnectHost sets it to null. Methods
   * that copy it into a local and test for null return quietly when it is null. The others, such
   * as onConnect, findOrder and getInstrument, dereference it directly and need a started host.
   */
  static T4HostService hostService;
  /**
   * Serves as the monitor for the login handshake: startHost waits on it after calling start.
   * Because it is a freshly generated string, each instance gets its own monitor.
   */
  String clientGuid = Util.newGUID();
  /**
   * login reports failure unless this is true when startHost returns. Both login and startHost
   * reset it to false before each attempt.
   */
  boolean connected = false;
  boolean accountsPending = false;
  boolean positionsPending = false;
  boolean ordersPending = false;
  boolean disconnectHandled = false;
  /**
   * When this is non-empty after the login wait, startHost retries the login with a UserLogin
   * built from loginInfo and this value. Each attempt resets it to null first, so the retries stop
   * once the handler leaves it empty.
   */
  String loginError = null;
  /**
   * onHeartbeat stores its time argument here when accounts are not loaded yet; sendTrades would
   * otherwise have used that time as its cutoff.
   */
  long pendingStartTime = 0L;
  String loginMessage = null;
  ServiceRecord loginInfo;
  /**
   * Caps two blocking waits at 30 seconds: each market-picker request in findInstruments and the
   * token response in refreshApiToken.
   */
  public static final int TIMEOUT_MS = 30000;
  
  /**
   * Field initializers run before this body even though the two date formats are declared further
   * down. That order lets the body set both formats to Util.CT, so bar and tick request dates and
   * parsed response times use that zone.
   */
  public T4HostBroker() {
    Log.setLogLevel(Log.LogLevel.Debug);
    utcDateTimeFormat.setTimeZone(Util.CT);
    dateFormat.setTimeZone(Util.CT);
  }
  
  /**
   * Teardown order: the profit updater is unregistered and disconnected, then the host,
   * market-data and account handlers are removed. Only after that is the host destroyed, and
   * hostService is cleared last. Does nothing when no host is running, so startHost can call it
   * before every start.
   */
  void disconnectHost() {
    var host = hostService;
    if (host == null)
      return;
    if (profitUpdater != null) {
      profitUpdater.unregisterForUpdates(profitHandler);
      profitUpdater.disconnect();
      profitUpdater = null;
    }
    host.unregisterHostServiceHandler(hostHandler);
    host.getMarketData().unregisterForMarketData(marketDataHandler);
    host.destroy();
    accountsById.clear();
    hostService = null;
  }
  
  /**
   * A null price converts to 0. orderPrice and toOrderInfo read 0 as "no new price" and fall back
   * to the current price.
   */
  float toRealDecimal(Price price, Market market) {
    if (price == null)
      return 0F;
    return (float) PriceFormat.convertPriceToRealDecimal(price, market);
  }

  /**
   * Snaps the value to the instrument's tick through normalizePrice before converting. The market
   * comes from resolveMarketFor, so a cached market is reused.
   */
  Price toPrice(float price, InstrumentInfo instrument) {
    var market = resolveMarketFor(instrument);
    return PriceFormat.convertRealDecimalToPrice(instrument.normalizePrice(price), market);
  }
  
  /**
   * Matches loginInfo's type case-insensitively. Any string other than SIMULATOR or TEST,
   * including an unknown one, selects Live. Only a null loginInfo yields Unknown.
   */
  private ServerType getServerType2() {
    if (loginInfo == null)
      return ServerType.Unknown;
    var type = switch (Util.toString(loginInfo.getType()).toUpperCase()) {
      case "LIVE"      -> ServerType.Live;
      case "SIMULATOR" -> ServerType.Simulator;
      case "TEST"      -> ServerType.Test;
      default          -> ServerType.Live;
    };
    return type;
  }
  
  @Override
  public LoginResult2 login(ServiceRecord server, Object loginSession, boolean demoMode) {
    try {
      // Use the futures service name when that service is disabled
      var csvc = (FuturesService) transport.getSettings();
      // The settings object is cast to FuturesService, so the transport must be configured with
      // one or this throws and login fails through the catch.
      if (!csvc.isEnabled())
        server.setCode(csvc.getServiceName());
      // Connect to host
      loginInfo = server;
      connected = false;
      loginMessage = "";
      startHost(new UserLogin(getServerType2(), server.getCode(), server.getDescription(), server.getCurrency()));
    }
    catch (Exception ex) {
      Util.log.severe("Error starting T4HostService: " + ex.getMessage());
      disconnectHost();
      connected = false;
      loginMessage = ex.getMessage();
    }
    // startHost resets loginMessage to null, so a failed login carries whatever message the
    // handler or the exception path left there.
    if (!connected)
      return new LoginResult2(connected, loginMessage);
    return new LoginResult2();
  }
  
  /**
   * Any previous session is destroyed first, so at most one host exists at a time. The JavaHost
   * receives the application identity, an operating-system string and a .t4 directory under the
   * user's home directory, with all three market-data options off.
   */
  void startHost(UserLogin login) {
    disconnectHost();
    hostService = new T4HostService();
    var javaHost = new JavaHost(APP_NAME, APP_GUID, "com.tradingdesk", "7.0.11", java.lang.System.getProperty("os.name") + " " + java.lang.System.getProperty("os.version"), "", "", Paths.get(java.lang.System.getProperty("user.home"),".t4").toString(), new MarketDataOptions(false,false,false), true);
    hostService.initialize(javaHost);
    hostService.registerHostServiceHandler(hostHandler);
    // The handler objects are instance fields reused across restarts. They are unregistered and
    // then registered again on the new host.
    hostService.getMarketData().unregisterForMarketData(marketDataHandler);
    hostService.getMarketData().registerForMarketData(marketDataHandler);
    hostService.getAccountData().unregisterForAccountData(accountDataHandler);
    hostService.getAccountData().registerForAccountData(accountDataHandler);
    try {
      connected = false;
      loginError = null;
      loginMessage = null;
      // Wait until the host handler signals the result of the login
      synchronized (clientGuid) {
        hostService.start(login);
        clientGuid.wait();
      }
      // The retry is recursive: each call disconnects and rebuilds the host, then waits again. It
      // ends once an attempt leaves loginError empty.
      if (!Util.isEmpty(loginError)) {
        // Log in again with the value set by the handler
        var login2 = new UserLogin(new UserLogin(getServerType2(), loginInfo.getCode(), loginInfo.getDescription()), loginInfo.getCurrency(), loginError);
        startHost(login2);
      }
    }
    catch (Exception ex) {
      Util.log.severe("Error starting T4HostService: " + ex.getMessage());
      disconnectHost();
      connected = false;
      loginMessage = ex.getMessage();
    }
  }
  
  @Override
  public LoginResult2 getAccountInfo() {
    disconnectHost();
    return new LoginResult2();
  }
  
  /**
   * Publishes a Disconnected status only while isConnected() still reports true.
   */
  final void onHostDisconnected() {
    if (!isConnected())
      return;
    fireActions(new Action[] {new StatusAction("Disconnected")});
  }
  
  /**
   * Asks the live host directly, without going through marketCache. Returns null once the host is
   * stopped.
   */
  final Market findMarket(String marketId) {
    var host = hostService;
    if (host == null)
      return null;
    return host.getMarketData().getMarket(marketId);
  }
  
  /**
   * Tries the cache by instrument key first. Otherwise it maps the key through the transport to an
   * InstrumentInfo and resolves from that, which fills the cache for the next call.
   */
  private Market resolveMarket(String instrKey) {
    var market = (Market) marketCache.get(instrKey);
    if (market != null)
      return market;
    
    return resolveMarketFor(transport.mapInstrument(instrKey));
  }
  
  /**
   * The host lookup result is cached even when it is null. Since get returns null both for a
   * missing key and for a stored null, a failed market is looked up again on every call. A
   * successful lookup also fills instrumentByMarketId, which getInstrument relies on to map host
   * market ids back to instruments.
   */
  private Market resolveMarketFor(InstrumentInfo instrument) {
    if (instrument == null)
      return null;
    var market = (Market) marketCache.get(instrument.getKey());
    if (market != null)
      return market;
    
    var host = hostService;
    if (host == null)
      return null;
    
    market = host.getMarketData().getMarket(instrument.getExchange(), instrument.getUnderlying(), marketDisplayName(instrument));
    marketCache.put(instrument.getKey(), market);
    if (market != null)
      instrumentByMarketId.put(market.getMarketID(), instrument);
    else
      Util.log.warning("instr2Market() unable to resolve market: " + marketDisplayName(instrument) + " " + instrument.getExchange() + " underlying: " + instrument.getUnderlying());
    return market;
  }
  
  /**
   * A serviceId, which toInstrumentInfo sets to the host market id, is used as is. Otherwise the
   * name is built from exchange, underlying and the last three characters of the symbol. For
   * example, exchange EX, underlying AB and symbol ABCDEF give "XEX AB (DEF)". The symbol needs at
   * least three characters or substring throws.
   */
  private String marketDisplayName(InstrumentInfo instrument) {
    if (!Util.isEmpty(instrument.getServiceId()))
      return instrument.getServiceId();
    var symbol = instrument.getSymbol();
    return "X" + instrument.getExchange() + " "  + instrument.getUnderlying() + " (" + symbol.substring(symbol.length() - 3) + ")";
  }
  
  @Override
  public void onListsUpdated(List time, List close, List full, List best, List create, List dispose) {
    var host = hostService;
    if (host == null)
      return;
    // Subscribe
    for (InstrumentInfo ii : (List<InstrumentInfo>) full) {
      var market = resolveMarketFor(ii);
      if (market == null) {
        Util.log.warning("CTSDelegate::subscribe() market not found: " + ii.getKey());
        continue;
      }
      host.getMarketData().subscribeForMarketDepth(market, DepthBuffer.Smart, DepthLevels.All, true);
      // An instrument listed in both full and time keeps only the full subscription, because
      // removing it here keeps the next loop from downgrading it.
      time.remove(ii);
      tradeInstruments.put(market.getMarketID(), ii);
      depthInstruments.put(market.getMarketID(), ii);
    }
    // Subscribe trades
    for (InstrumentInfo ii : (List<InstrumentInfo>) time) {
      var market = resolveMarketFor(ii);
      if (market == null) {
        Util.log.warning("CTSDelegate::subscribe() market not found: " + ii.getKey());
        continue;
      }
      host.getMarketData().subscribeForMarketDepth(market, DepthBuffer.SmartTrade, DepthLevels.BestOnly, false);
      depthInstruments.put(market.getMarketID(), ii);
    }
    // Unsubscribe
    for (InstrumentInfo ii : (List<InstrumentInfo>) close) {
      var market = resolveMarketFor(ii);
      if (market == null) {
        Util.log.warning("CTSDelegate::subscribe() market not found: " + ii.getKey());
        continue;
      }
      host.getMarketData().subscribeForMarketDepth(market, DepthBuffer.NoSubscription, DepthLevels.Undefined, false);
      // A closed instrument is also dropped from best, so the last loop does not subscribe it
      // again.
      best.remove(ii);
      tradeInstruments.remove(market.getMarketID());
      depthInstruments.remove(market.getMarketID());
    }
    // subscribe best only
    for (InstrumentInfo ii : (List<InstrumentInfo>) best) {
      var market = resolveMarketFor(ii);
      if (market == null) {
        Util.log.warning("CTSDelegate::subscribe() market not found: " + ii.getKey());
        continue;
      }
      host.getMarketData().subscribeForMarketDepth(market, DepthBuffer.Smart, DepthLevels.BestOnly, false);
      tradeInstruments.remove(market.getMarketID());
    }
  }
  
  @Override
  public void onConnect() {
    var host = hostService;
    if (!host.getAccountData().areAccountsLoaded()) {
      accountsPending = true;
      return;
    }
    sendAccounts(host.getAccountData().getAccounts());
  }
  
  /**
   * All accounts go out in a single AccountsAction, in the host's order.
   */
  final void sendAccounts(List accounts) {
    var aiList = new ArrayList<AccountInfo>();
    for (Account account : (List<Account>) accounts) {
      var ai = toAccountInfo(account);
      aiList.add(ai);
    }
    fireActions(new Action[] {new AccountsAction(aiList, true)});
  }
  
  /**
   * Without a snapshot only the id and name are filled. With one, funds come from Balance,
   * exchange from Firm, initial margin from RPL and status from the update message, and the base
   * currency is fixed to USD.
   */
  private AccountInfo toAccountInfo(Account account) {
    var ai = new AccountInfo(account.getAccountID());
    ai.setName(account.getAccountName());
    var snapshot = account.getSnapshot();
    if (snapshot != null) {
      var details = snapshot.msgAccountDetails;
      var state = snapshot.msgAccountUpdate2;
      ai.setStatus(state.Status.toString());
      ai.setAvailableFunds(state.Balance);
      ai.setBaseCurrency("USD");
      ai.setExchange(details.Firm);
      ai.setInitialMargin(state.RPL);
    }
    
    return ai;
  }
  
  @Override
  public void onLogin() {
    var host = hostService;
    if (!host.getAccountData().areAccountsLoaded()) {
      accountsPending = true;
      return;
    }
    sendPositions(host.getAccountData().getAccounts());
  }
  
  /**
   * The id is "account:market". The quantity is net, Buys minus Sells: 5 buys and 2 sells give 3,
   * and 1 buy and 4 sells give -3. Returns null when the host message is null or its market cannot
   * be turned into an instrument.
   */
  private PositionInfo toPositionInfo(MsgAccountPosition2 mp) {
    if (mp == null)
      return null;
    var ii = getInstrument(mp.MarketID);
    if (ii == null)
      return null;
    var quantity = mp.Buys - mp.Sells;
    var market = findMarket(mp.MarketID);
    var price = toRealDecimal(mp.AverageOpenPrice, market);
    var pi = new PositionInfo(mp.AccountID + ":" + mp.MarketID, mp.AccountID, ii.getKey(), quantity, price, mp.TradeDate.toEpochMS());
    pi.setMaintenanceMargin(mp.Margin);
    pi.setCommission(mp.FeesAndCommissions);
    pi.setInitialMargin(mp.Margin);
    pi.setMaintenanceMargin(mp.Margin);
    return pi;
  }
  
  /**
   * The id is "account:market:closeTime in base 36:index". The index keeps trades that close in
   * the same millisecond distinct. The entry quantity serves as both the quantity and the closed
   * quantity, and the record is marked not open with the realized P&L.
   */
  private PositionInfo toClosedTradeInfo(int index, MatchedTrade mt) {
    var ii = getInstrument(mt.MarketID);
    if (ii == null)
      return null;
    var market = findMarket(mt.MarketID);
    var quantity = mt.EntryQuantity;
    var closeTime = mt.CloseTime.toEpochMS();
    var pi = new PositionInfo(mt.AccountID + ":" + mt.MarketID + ":" + Util.radix36(closeTime) + ":" + index, mt.AccountID, ii.getKey(), quantity, toRealDecimal(mt.AvgEntryPrice, market), mt.EntryTime.toEpochMS());
    pi.setClosedQuantity(quantity);
    pi.setAvgClosePrice(toRealDecimal(mt.AvgClosePrice, market));
    pi.setCloseTime(closeTime);
    pi.setPnl(mt.RPL.doubleValue());
    pi.setOpen(false);
    return pi;
  }
  
  /**
   * The index advances for every matched trade, including those dropped for an unknown market.
   * Each id therefore stays tied to the trade's position in the host list.
   */
  List toMatchedTrades(PositionProfit pp) {
    if (pp == null)
      return Collections.EMPTY_LIST;
    var mtList = pp.getMatchedTrades();
    if (Util.isEmpty(mtList))
      return Collections.EMPTY_LIST;
    var idx = 0;
    var piList = new ArrayList();
    for (var mt : mtList) {
      var pi = toClosedTradeInfo(idx++, mt);
      if (pi != null)
        piList.add(pi);
    }
    return piList;
  }
  
  /**
   * For each position whose market maps to an instrument, its closed trades are added first and
   * then its open position. Everything goes out in one PositionUpdateAction. profitUpdater must be
   * set when this runs.
   */
  private void sendPositions(List accounts) {
    var posList = new ArrayList<PositionInfo>();
    for (Account acct : (List<Account>) accounts) {
      for (Position pos : acct.getPositions()) {
        var ii = getInstrument(pos.MarketID);
        if (ii == null)
          continue;
        // Send any closed trades
        posList.addAll(toMatchedTrades(profitUpdater.getPositionProfit(acct.getAccountID(), pos.MarketID)));
        // Send the open position
        var pi = toPositionInfo(pos.mPosition);
        if (pi != null)
          posList.add(pi);
      }
    }
    fireActions(new Action[] {new PositionUpdateAction(posList, true)});
  }
  
  @Override
  public void onHeartbeat(long time) {
    var host = hostService;
    if (!host.getAccountData().areAccountsLoaded()) {
      pendingStartTime = time;
      ordersPending = true;
      return;
    }
    sendTrades(host.getAccountData().getAccounts(), time);
  }
  
  /**
   * The execution id is "orderId:tradeSeq", so each fill of an order gets its own id.
   */
  private ExecutionInfo toTradeInfo(String accountId, InstrumentInfo ii, Trade trade) {
    var market = findMarket(trade.getMarketID());
    var price = toRealDecimal(trade.getPrice(), market);
    var ei = new ExecutionInfo(accountId, trade.getOrderID() + ":" + trade.getTradeSeq(), trade.getSide() == BuySell.Buy, ii.getKey(), trade.getVolume(), price, trade.getTime().toEpochMS());
    ei.setAccount(trade.getOrderID());
    return ei;
  }
  
  /**
   * Trades earlier than startTime are skipped. With a cutoff of 1000 ms, a trade at 1000 ms is
   * kept and one at 999 ms is dropped. An action is published even when the list is empty.
   */
  private void sendTrades(List accounts, long startTime) {
    var tiList = new ArrayList<ExecutionInfo>();
    for (Account acct : (List<Account>) accounts) {
      for (Position pos : acct.getPositions()) {
        var ii = getInstrument(pos.MarketID);
        if (ii == null)
          continue;
        for (var order : pos.getOrders()) {
          for (var trade : order.getTrades()) {
            var time = trade.getTime();
            if (time.toEpochMS() < startTime)
              continue;
            var ti = toTradeInfo(acct.getAccountID(), ii, trade);
            tiList.add(ti);
          }
        }
      }
    }
    fireActions(new Action[] {new ExecutionsAction(tiList)});
  }
  
  @Override
  public void onReady() {
    var host = hostService;
    if (!host.getAccountData().areAccountsLoaded()) {
      disconnectHandled = true;
      return;
    }
    sendOrders(host.getAccountData().getAccounts());
  }

  /**
   * Returns the order's effective price, which toOrderInfo adds child offsets to. Limit orders use
   * the new limit price, falling back to the current one when it converts to 0. Trigger orders do
   * the same with stop prices. Anything else uses the live ticker: the ask for buys and the bid
   * for sells.
   */
  float orderPrice(Order order) {
    if (order == null)
      return 0;
    var type = toOrderType(order);
    var ii = getInstrument(order.getMarketID());
    var market = findMarket(order.getMarketID());
    if (type.isLimit()) {
      var price = toRealDecimal(order.getNewLimitPrice(), market);
      if (price == 0)
        price = toRealDecimal(order.getCurrentLimitPrice(), market);
      return price;
    }
    if (type.isTrigger()) {
      var price = toRealDecimal(order.getNewStopPrice(), market);
      if (price == 0)
        price = toRealDecimal(order.getCurrentStopPrice(), market);
      return price;
    }
    var ask = order.getSide() == BuySell.Buy;
    return tickerPrice(ii.getKey(), ask);
  }

  /**
   * Returns 0 when no ticker exists. When the chosen side is 0 it falls back to mid-or-last.
   */
  float tickerPrice(String instrKey, boolean ask) {
    var ticker = LiveTicker.byKey(instrKey);
    if (ticker == null)
      return 0F;
    var price = ask ? ticker.getAskPrice() : ticker.getBidPrice();
    if (price != 0)
      return price;
    return ticker.getMidOrLast();
  }
  
  /**
   * Builds a TradeOrder from a host order. parentOrder may be null, in which case the parent is
   * looked up by id. Limit and stop values of a child whose parent is still active are stored on
   * the host as offsets from the parent and are turned back into absolute prices here.
   */
  TradeOrder toOrderInfo(Order order, String accountId, InstrumentInfo ii, Order parentOrder) {
    // A volume of 0 means no pending revision, so the current volume is used instead.
    var quantity = order.getNewVolume();
    var market = findMarket(order.getMarketID());
    if (quantity == 0)
      quantity = order.getCurrentVolume();
    var ti = new TradeOrder(accountId, order.getUniqueID(), ii.getKey(), toOrderType(order), toOrderAction(order.getSide()), quantity);
    if (ti.getType() == null)
      return null;
    ti.setTag(order.getTag());
    ti.setTif(toTif(order.getTimeType()));
    ti.setStatus(toOrderStatus(order));
    // A non-working order in an AutoOCO group takes the first linked order id as its parent, which
    // makes it a bracket child.
    if (order.getOrderLink() == OrderLink.AutoOCO && !order.getIsWorking())
      ti.setParentId(Util.tokenize(order.getOrdersLinked(), ';').get(0));
    else if (order.getOrderLink() == OrderLink.OCO || !Util.isEmpty(order.getOrdersLinked())) {
      // An OCO group id is reused when this order or any linked order already has one. Only when
      // none has one is a new id generated and stored for this order and every linked order, so
      // all peers share the same id.
      var ocoId = (String) ocoIdByOrderId.get(order.getUniqueID());
      if (Util.isEmpty(ocoId)) {
        for (var orderId : Util.tokenize(order.getOrdersLinked(), ';')) {
          ocoId = (String) ocoIdByOrderId.get(orderId);
          if (!Util.isEmpty(ocoId))
            break;
        }
      }
      if (Util.isEmpty(ocoId)) {
        ocoId = OrderDirectory.genOCOID();
        ocoIdByOrderId.put(order.getUniqueID(), ocoId);
        for (var orderId : Util.tokenize(order.getOrdersLinked(), ';'))
          ocoIdByOrderId.put(orderId, ocoId);
      }
      ti.setOcaId(ocoId);
    }
    // Only the parentOrder argument or the parent id found earlier is used to find the parent.
    // When the parent comes from the argument, its id is also copied onto the TradeOrder.
    var parent = parentOrder;
    if (parent == null)
      parent = findOrder(accountId, ti.getParentId());
    if (parent != null && Util.isEmpty(ti.getParentId()))
      ti.setParentId(parent.getUniqueID());
    if (ti.isLimit()) {
      var price = toRealDecimal(order.getNewLimitPrice(), market);
      if (price == 0)
        price = toRealDecimal(order.getCurrentLimitPrice(), market);
      // When the parent is finished, held, rejected or absent, the stored value is already
      // absolute. Otherwise it is an offset: a parent at 100.00 and a stored child limit of 2.50
      // give 102.50.
      if (parent == null || Util.in(parent.getOrderStatus(), OrderStatus.Finished, OrderStatus.Held, OrderStatus.Rejected))
        ti.setLimitPrice(price);
      else
        ti.setLimitPrice(orderPrice(parent) + price);
    }
    if (ti.isStopOrTrail()) {
      var price = toRealDecimal(order.getNewStopPrice(), market);
      if (price == 0)
        price = toRealDecimal(order.getCurrentStopPrice(), market);
      if (parent == null || Util.in(parent.getOrderStatus(), OrderStatus.Finished, OrderStatus.Held, OrderStatus.Rejected))
        ti.setStopPrice(price);
      else
        ti.setStopPrice(orderPrice(parent) + price);
    }
    if (order.getTrailPrice() != null)
      ti.setTrailOffset(toRealDecimal(order.getTrailPrice(), market));
    // The display size is carried in avgFillPrice and only when it is smaller than the quantity.
    // placeOrder and cancelOrders read getAvgFillPrice() back as the max-show value.
    if (order.getMaxShow() > 0 && order.getMaxShow() < ti.getQuantity())
      ti.setAvgFillPrice(order.getMaxShow());
    // A child sent with volume 0 takes the parent's volume and display size.
    if (parent != null && quantity == 0) {
      quantity = parent.getNewVolume();
      if (quantity == 0)
        quantity = parent.getCurrentVolume();
      ti.setQuantity(quantity);
      if (parent.getMaxShow() > 0 && parent.getMaxShow() < ti.getQuantity())
        ti.setAvgFillPrice(parent.getMaxShow());
    }
    // A rejected order is marked, which makes sendOrders drop it, and the host's status detail
    // goes into routeId.
    if (order.getOrderStatus() == OrderStatus.Rejected) {
      ti.setMarked(true);
      ti.setRouteId(order.getLastUpdate().StatusDetail);
    }
    else if (order.getTotalFillVolume() > 0) {
      ti.setFilledQuantity(order.getTotalFillVolume());
      ti.setCreatedTime(order.getLastFillTime().toEpochMS());
      // priceOffset receives the volume-weighted average fill price. For example, fills of 2 at
      // 100 and 1 at 103 give (200 + 103) / 3 = 101.
      var price = 0f;
      var quan = 0f;
      for (var trade : order.getTrades()) {
        price += toRealDecimal(trade.getPrice(), market) * trade.getVolume();
        quan += trade.getVolume();
      }
      ti.setPriceOffset(price / quan);
    }
    if (ti.isLimit() && ti.getLimitPrice() <= 0 && parent != null) {
      System.err.println("  -> parent: " + parent.getCurrentLimitPrice() + " -> " + parent.getNewLimitPrice() + " " + parent.getOrderStatus());
    }
    if (ti.isStopOrTrail() && ti.getStopPrice() <= 0) {
    }
      
    return ti;
  }
  
  /**
   * Converts every order under positions with a known instrument. Orders still being sent and
   * rejected orders are removed. Nothing is published when the list ends up empty. Otherwise the
   * remaining list goes out in one OrdersAction, filled and canceled orders included.
   */
  final void sendOrders(List accounts) {
    var toList = new ArrayList<TradeOrder>();
    for (Account acct : (List<Account>) accounts) {
      for (Position pos : acct.getPositions()) {
        var ii = getInstrument(pos.MarketID);
        if (ii == null)
          continue;
        for (var order : pos.getOrders()) {
          var to = toOrderInfo(order, acct.getAccountID(), ii, null);
          if (to != null)
            toList.add(to);
        }
      }
    }
    // Remove temporary orders
    removeSubmitting(toList);
    // Iterates over a copy so that elements can be removed from toList during the loop.
    for (var copy : new ArrayList<>(toList)) {
      if (copy.isMarked())
        toList.remove(copy);
    }
    if (Util.isEmpty(toList))
      return;
    var orders = new ArrayList<TradeOrder>();
    for (var to : toList) {
      if (!to.isFilled() && !to.isCanceled())
        orders.add(to);
    }
    fireActions(new Action[] {new OrdersAction(toList, true)});
  }
  
  /**
   * Searches the live account tree under the matching account first and falls back to orderCache
   * by order id. The host must be running.
   */
  private Order findOrder(String accountId, String orderId) {
    for (var acct2 : hostService.getAccountData().getAccounts()) {
      if (!Util.compare(acct2.getAccountID(), accountId))
        continue;
      for (var pos2 : acct2.getPositions()) {
        for (var o : pos2.getOrders()) {
          if (Util.compare(o.getUniqueID(), orderId))
            return o;
        }
      }
    }
    return (Order) orderCache.get(orderId);
  }
  
  /**
   * Matches on the tag, the same value placeOrder, cancelOrders and cancelOrder add to
   * submittingOrderIds for the duration of a send. Iterates over a copy so the list can be
   * changed.
   */
  final void removeSubmitting(List toList) {
    if (Util.isEmpty(toList))
      return;
    for (var copy : new ArrayList<TradeOrder>(toList)) {
      if (submittingOrderIds.contains(copy.getTag()))
        toList.remove(copy);
    }
  }
  
  @Override
  public ListResponse findInstruments(String inameOrCode, String description, Enums.InstrumentType type, String date, String exchange) {
    var iiList = new ArrayList<InstrumentInfo>();
    if (type != null && !Util.in(type, Enums.InstrumentType.FUTURE))
      return new ListResponse(iiList);
    if (inameOrCode != null)
      inameOrCode = inameOrCode.toUpperCase();
    if (exchange != null)
      exchange = exchange.toUpperCase();
    if (description != null)
      description = description.toUpperCase();
    if (date != null)
      date.toUpperCase();
    var host = hostService;
    var exchanges = new ArrayList<Exchange>();
    for (var ex : host.getMarketData().searchExchanges("")) {
      if (!Util.isEmpty(exchange) && !ex.getExchangeID().toUpperCase().startsWith(exchange))
        continue;
      exchanges.add(ex);
    }
    var result = new ArrayList<Contract>();
    for (var ex : exchanges) {
      for (var contract : host.getMarketData().searchExchangeContracts(ex, "")) {
        if (contract.getContractType() != ContractType.Future)
          continue;
        if (!Util.isEmpty(inameOrCode) && !contract.getContractID().toUpperCase().startsWith(inameOrCode))
          continue;
        if (description == null || Util.isEmpty(description)) {
          result.add(contract);
          continue;
        }
        // Descriptions longer than three characters match anywhere in the contract description;
        // three characters or fewer must match at the start. Both the query and the contract
        // description are upper-cased.
        if (description.length() > 3 && contract.getDescription().toUpperCase().indexOf(description) >= 0)
          result.add(contract);
        else if (description.length() <= 3 && contract.getDescription().toUpperCase().startsWith(description))
          result.add(contract);
      }
    }
    // Lookup all the markets
    for (var contract : result) {
      // The request is issued while holding tokenLock, so a collector that notifies on the same
      // lock cannot signal before the wait begins. A timeout is not reported: the loop then reads
      // whatever marketPickerResults holds for the contract.
      synchronized (tokenLock) {
        host.getMarketData().requestMarketPickerList(contract.getExchangeID(), contract.getContractID(), new MarketPickerGroup(StrategyType.None, 0, 0), new MarketPickerCollector(this));
        try {
          tokenLock.wait(TIMEOUT_MS);
        }
        catch (Exception ignore) {}
      }
      var mpList = (List<MarketPickerMarket>) marketPickerResults.get(contract.getContractID());
      if (mpList == null)
        continue;
      var added = 0;
      for (var mp : mpList) {
        var market = host.getMarketData().getMarket(contract.getExchangeID(), contract.getContractID(), mp.MarketID);
        if (market == null) {
          Util.log.warning("CTSDelegate::search() market not found! " + mp.MarketID);
          continue;
        }
        // The counter only advances for markets that exist. The ninth one found breaks the loop,
        // so the limit is eight per contract.
        if (++added > 8)
          break;
        iiList.add(toInstrumentInfo(market));
      }
    }
    return new ListResponse(iiList);
  }
  
  /**
   * The code is the contract id followed by the text inside the market id's parentheses. For
   * example, contract AB and market id "X (Z5)" give "ABZ5". The point value is tick value divided
   * by minimum tick: 12.5 / 0.25 = 50. The market id is kept as serviceId, which marketDisplayName
   * prefers for later lookups.
   */
  private InstrumentInfo toInstrumentInfo(Market market) {
    var marketId = market.getMarketID();
    var contract = market.Contract;
    var code = market.Contract.getContractID();
    // indexOf('(') > 0 means a parenthesis at position 0 does not count, and the code then stays
    // the bare contract id.
    if (marketId.indexOf('(') > 0 && marketId.indexOf(')') > 0)
      code += (marketId.substring(marketId.indexOf('(') + 1, marketId.indexOf(')')));
    var type = Enums.InstrumentType.UNKNOWN;
    if (contract.getContractType() == ContractType.Future)
      type = Enums.InstrumentType.FUTURE;
    else if (contract.getContractType() == ContractType.Stock)
      type = Enums.InstrumentType.STOCK;
    else if (contract.getContractType() == ContractType.FXSpot)
      type = Enums.InstrumentType.CASH;
    else if (ContractType.isOption(contract.getContractType()))
      type = Enums.InstrumentType.OPTION;
    InstrumentInfo ii = new InstrumentInfo(type, code, market.getDescription(), contract.getCurrency(), contract.getExchangeID(), market.getMinPriceIncrement().getDoubleValue());
    ii.setPointValue(market.getTickValue() / ii.getMinTick());
    ii.setServiceId(market.getMarketID());
    ii.setExpiryDate(market.getLastTradingDate().toJavaDate());
    if (market.getStrikePrice() != null)
      ii.setStrikePrice(market.getStrikePrice().getDoubleValue());
    return ii;
  }
  
  /**
   * Both formats are set to Util.CT in the constructor. They format request dates and parse bar,
   * open-interest and settlement times.
   */
  private DateFormat utcDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  
  /**
   * The cached bearer token and its expiry. refreshApiToken reuses them while the expiry is more
   * than 30 seconds away.
   */
  private String apiToken = "";
  private NDateTime apiTokenExpiry;
  private static final String PROD_URL = "https://api.t4login.com";
  private static final String SIM_URL = "https://api-sim.t4login.com";
  private static final String TEST_URL = "https://api-test.t4login.com";
  
  /**
   * Picks the API endpoint from the running host's server type. Anything other than Test or
   * Simulator goes to production.
   */
  private String apiBaseUrl() {
    return switch (hostService.getUserData().getServerType()) {
    case Test:
      yield TEST_URL;
    case Simulator:
      yield SIM_URL;
    default:
      yield PROD_URL;
    };
  }
  
  @Override
  public ServiceListResult getBars4(InstrumentInfo inInstr, BarSize barSize, long startTime, long endTime, boolean isContinuous) {
    var market = resolveMarketFor(inInstr);
    if (market == null)
      return new ServiceListResult("Unable to resolve market: " + inInstr.getKey());
    try {
      var start = System.currentTimeMillis();
      Map<String, String> headers = Map.of("Accept", "application/json");
      var response = httpGetWithToken(apiBaseUrl(), "/chart/barchart", headers, Map.of(
          "exchangeID", market.getExchangeID(), 
          "contractID", market.getContractID(), 
          "marketID", market.getMarketID(), 
          "tradeDateStart", dateFormat.format(startTime), 
          "tradeDateEnd", dateFormat.format(endTime + 86400000L), 
          "charttype", "" + ChartType.Bar.getValue(), 
          "barinterval", "" + (barSize.getIntervalMinutes() == 1440 ? ChartInterval.Day.getValue() : ChartInterval.Minute.getValue()), 
          "barperiod", "1"
      ));
      if (response == null)
        return new ServiceListResult("Unable to resolve API Token");

      if (!response.isSuccessful()) {
        Util.log.warning("CTSDelegate::getBars() error loading bars: " + response.getStatusCode() + " url: " + response.getMessage() + " content: " + response.getText());
        return new ServiceListResult("Unable to load bar data: " + response.getStatusCode());
      }
      var daily = barSize.getIntervalMinutes() == 1440;
      var obj = new JSONObject(response.getText());
      var mi = MWInstrument.byKey(inInstr.getKey());
      var barList = new ArrayList<>();
      var th = mi.getTradingHours();
      // Offset into the trading day used to resolve the start of day
      var offset = 36000000L;
      if (th != null) {
          offset = th.getMinutesInDay(false) * 60000L / 2L;
      }
      var oiMap = new HashMap<Long, Integer>();
      var spMap = new HashMap<Long, Float>();
      // For daily bars, open interest and settlement values are keyed by the same shifted
      // start-of-day times computed for the bars below. Each bar can therefore look them up by its
      // own time.
      if (daily) {
        for (JSONObject interest : obj.getObjList("openInterests")) {
          if (!interest.has("openInterest"))
            continue;
          oiMap.put(mi.getStartOfDayDefault(parseTime(interest.str("tradeDate"), utcDateTimeFormat) + offset, false), interest.getInt("openInterest"));
        }
        for (JSONObject settle : obj.getObjList("settlements")) {
          if (!settle.has("settlementPrice"))
            continue;
          spMap.put(mi.getStartOfDayDefault(parseTime(settle.str("tradeDate"), utcDateTimeFormat) + offset, false), toRealDecimal(new Price(settle.getFloat("settlementPrice")), market));
        }
      }
      for (JSONObject bar : obj.getObjList("bars")) {
        long time = parseTime(bar.str("time"), utcDateTimeFormat);
        // The time is shifted into the session before snapping to start of day, so a trade-date
        // timestamp near a day boundary lands on the intended session day.
        if (daily)
          time = mi.getStartOfDayDefault(time + offset, false);
        float o = toRealDecimal(new Price(bar.getFloat("openPrice")), market);
        float h = toRealDecimal(new Price(bar.getFloat("highPrice")), market);
        float l = toRealDecimal(new Price(bar.getFloat("lowPrice")), market);
        float c = toRealDecimal(new Price(bar.getFloat("closePrice")), market);
        float v = bar.getFloat("volume");
        int ticks = bar.getInt("trades");
        barList.add(ChartUtil.createBar(barSize, time, h, l, o, c, v, Util.toInt(oiMap.get(time)), ticks, 0F, Util.toFloat(spMap.get(time)), 0F, 0F, 0, 0));
      }
      var elapsed = System.currentTimeMillis() - start;
      if (elapsed > 10_000)
        Util.log.warning("CTSDelegate::getBars() elapsed: " + elapsed + " ms url: " + response.getMessage());
      return new ServiceListResult(barList);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new ServiceListResult(ex.getMessage());
    }
  }

  @Override
  public TickResult getTicks(InstrumentInfo inInstr, long startTime, long endTime) {
    var market = resolveMarketFor(inInstr);
    if (market == null)
      return new TickResult("Unable to resolve market: " + inInstr.getKey());
    HttpResponse2 response = null;
    try {
      // A future end time is capped to the current time plus five minutes, passed through
      // Util.roundMinute.
      if (endTime > getCurrentTime())
        endTime = Util.roundMinute(getCurrentTime() + 300000L);
      var start = System.currentTimeMillis();
      Map<String, String> headers = Map.of("Accept", "application/octet-stream");
      response = httpPostWithToken(apiBaseUrl(), "/chart/tradehistory", headers, Map.of(
          "exchangeID", market.getExchangeID(), 
          "contractID", market.getContractID(), 
          "marketID", market.getMarketID(), 
          "start", utcDateTimeFormat.format(startTime) + ".0000000",
          "end", utcDateTimeFormat.format(endTime) + ".0000000"
      ));
      if (response == null)
        return new TickResult("Unable to resolve API token.");

      if (!response.isSuccessful()) {
        Util.log.warning("CTSDelegate::getTimeAndSales() error loading bars: " + response.getStatusCode() + " url: " + response.getMessage() + " content: " + response.getText());
        return new TickResult("Unable to load time and sales: " + response.getStatusCode());
      }
      var is = new ByteArrayInputStream(response.getBytes());
      var msg = Message.getMessage(is);
      var reader = new ChartDataReader((MsgChartDataBatch) msg, true);
      var tickList = new ArrayList<TickData>();
      while (reader.read()) {
        var st = reader.getState();
        // Keeps only trade changes with positive volume that are not caused by a spread.
        if (st.Change != ChartDataChange.Trade || st.TradeVolume <= 0 || st.DueToSpread)
          continue;
        var price = st.LastTradePrice;
        // When the state's tick increment differs from the market's, the price is rescaled through
        // its cash value so that it is expressed in the market's price units.
        if (!st.getMinPriceIncrement().equals(market.getMinPriceIncrement())) {
          price = Price.fromCash(market, price.toCash(st));
        }
        var dt = new NDateTime(st.LastTimeTicks);
        var t = TickFactory.createTick(toRealDecimal(price, market), st.TradeVolume, dt.toEpochMS());
        t.setAskTick(st.AtBidOrOffer == BidOffer.Offer);
        tickList.add(t);
      }
      var elapsed = System.currentTimeMillis() - start;
      if (elapsed > 10_000)
        Util.log.warning("CTSDelegate::getTimeAndSales() elapsed: " + elapsed + " ms url: " + response.getMessage());
      else if (Util.isEmpty(tickList))
        Util.log.warning("CTSDelegate::getTimeAndSales() no data! " + elapsed + " ms url: " + response.getMessage());
      return new TickResult(tickList);
    }
    catch (Exception ex) {
      if (response != null)
        Util.log.warning(response.getMessage());
      ex.printStackTrace();
      return new TickResult(ex.getMessage());
    }
  }

  @Override
  public ListStatus cancelOrders(List inList) {
    var host = hostService;
    var to = (TradeOrder) inList.get(0);
    var market = resolveMarket(to.getInstrumentKey());
    if (market == null) {
      Util.log.warning("CTSDelegate::sendOrder() market not found! " + to.getInstrumentKey());
      return new ListStatus("Unable to resolve market: " + to.getInstrumentKey());
    }
    var ii = getInstrument(market.getMarketID());
    if (ii == null) {
      Util.log.warning("CTSDelegate::sendOrder() instrument not found! " + to.getInstrumentKey());
      return new ListStatus("Unable to resolve instrument: " + to.getInstrumentKey());
    }
    var s = new OrderSubmit();
    for (TradeOrder in : (List<TradeOrder>) inList) {
      submittingOrderIds.add(in.getTag());
      var entryPrice = in.isLimit() ? toPrice(in.getLimitPrice(), ii) : null;
      var stopPrice = in.isStopOrTrail() ? toPrice(stopPriceOf(in), ii) : null;
      var trailPrice = trailPriceOf(in, ii);
      // The casts to int truncate: a quantity of 2.9 is sent as 2. avgFillPrice carries the
      // display size.
      s.add(in.getAccountId(), market, in.isBuy() ? BuySell.Buy : BuySell.Sell, toPriceType(in.getType()), toTimeType(in.getTif()), (int) in.getQuantity(), (int) in.getAvgFillPrice(), entryPrice, stopPrice, trailPrice, in.getTag());
    }
    // Set OCO link
    s.Link = OrderLink.OCO;
    try {
      // Validate the order
      if (!s.validate(host.getMarketData().getMarketDataSnapshot(market.getMarketID())))
        return new ListStatus(s.getValidationMessage());
      // Submit the order
      host.getAccountData().submitNewOrder(s);
      if (s.getSubmitResult() == SubmitResult.SubmitSuccess) {
        var toList = new ArrayList<TradeOrder>();
        for (var i = 0; i < s.count(); i++) {
          var order = s.get(i).mOrder;
          var outOrder = toOrderInfo(order, to.getAccountId(), ii, null);
          toList.add(outOrder);
        }
        return new ListStatus(toList);
      }
      else
        return new ListStatus(s.getSubmitMessage());
    }
    finally {
      for (var in : (List<TradeOrder>) inList)
        submittingOrderIds.remove(in.getTag());
    }
  }

  @Override
  public ObjectStatus placeOrder(TradeOrder in) {
    var host = hostService;
    var market = resolveMarket(in.getInstrumentKey());
    if (market == null) {
      Util.log.warning("CTSDelegate::sendOrder() market not found! " + in.getInstrumentKey());
      return new ObjectStatus("Unable to resolve market: " + in.getInstrumentKey());
    }
    var ii = getInstrument(market.getMarketID());
    if (ii == null) {
      Util.log.warning("CTSDelegate::sendOrder() instrument not found! " + in.getInstrumentKey());
      return new ObjectStatus("Unable to resolve instrument: " + in.getInstrumentKey());
    }
    var type = toPriceType(in.getType());
    if (type == null) {
      Util.log.warning("CTSDelegate::sendOrder() invalid type: " + in.getType());
      return new ObjectStatus("Invalid order type: " + in.getType());
    }
    var tif = toTimeType(in.getTif());
    if (tif == null) {
      Util.log.warning("CTSDelegate::sendOrder() invalid tif: " + in.getTif());
      return new ObjectStatus("Invalid order tif: " + in.getTif());
    }
    var market_child = in.isMarket();
    var limitOrder = market_child ? null : in.getLimitOrder();
    var stopOrder = market_child ? null : in.getStopOrder();
    try {
      submittingOrderIds.add(in.getTag());
      if (limitOrder != null)
        submittingOrderIds.add(limitOrder.getTag());
      if (stopOrder != null)
        submittingOrderIds.add(stopOrder.getTag());
      if (in.isNew()) {
        var s = new OrderSubmit();
        // Children are priced as offsets from the parent's reference price. With a parent at
        // 100.00, a limit child at 102.50 is sent as 2.50 and a stop child at 98.00 as -2.00.
        // Children are sent with volume 0 and take the parent's volume.
        s.add(in.getAccountId(), market, in.isBuy() ? BuySell.Buy : BuySell.Sell, type, tif, (int) in.getQuantity(), (int) in.getAvgFillPrice(), in.isLimit() ? toPrice(in.getLimitPrice(), ii) : null, in.isStopOrTrail() ? toPrice(stopPriceOf(in), ii) : null, trailPriceOf(in, ii), in.getTag());
        if (limitOrder != null) {
          var diff = ii.normalizeFloatPrice(limitOrder.getReferencePrice() - in.getReferencePrice());
          var limitPrice = toPrice(diff, ii);
          s.add(in.getAccountId(), market, limitOrder.isBuy() ? BuySell.Buy : BuySell.Sell, toPriceType(limitOrder.getType()), tif, 0, 0, limitPrice, null, null, limitOrder.getTag());
        }
        if (stopOrder != null) {
          var diff = ii.normalizeFloatPrice(stopOrder.getReferencePrice() - in.getReferencePrice());
          var stopPrice = toPrice(diff, ii);
          s.add(in.getAccountId(), market, stopOrder.isBuy() ? BuySell.Buy : BuySell.Sell, toPriceType(stopOrder.getType()), tif, 0, 0, null, stopPrice, trailPriceOf(stopOrder, ii), stopOrder.getTag());
        }
        if (limitOrder != null || stopOrder != null)
          s.Link = OrderLink.AutoOCO;
        // Clears any stale entry first, so that only a message stored under this tag during
        // submitNewOrder is treated as a rejection.
        rejectedOrderMessages.remove(in.getTag());
        host.getAccountData().submitNewOrder(s);
        var message = (String) rejectedOrderMessages.remove(in.getTag());
        if (!Util.isEmpty(message))
          return new ObjectStatus(message);
        if (s.getSubmitResult() == SubmitResult.SubmitSuccess) {
          var outOrder = s.get(0);
          var order = outOrder.getOrder();
          var change = order.getChange();
          // A change whose success flag is null counts as a success, because the default passed to
          // toBoolean is true.
          if (change != null && !Util.toBoolean(change.getIsSuccessChange(), true))
            return new ObjectStatus(change.getDescription());
          var inOrder = toOrderInfo(order, in.getAccountId(), ii, null);
          // Children sit after the parent in the batch: the limit child is added before the stop
          // child, and the indices follow that order.
          var child_idx = 1;
          if (limitOrder != null) {
            outOrder = s.get(child_idx++);
            var limitTo = toOrderInfo(outOrder.getOrder(), in.getAccountId(), ii, order);
            inOrder.attachLimitOrder(limitTo);
          }
          if (stopOrder != null) {
            outOrder = s.get(child_idx++);
            var stopTo = toOrderInfo(outOrder.getOrder(), in.getAccountId(), ii, order);
            inOrder.attachStopOrder(stopTo);
          }
          return new ObjectStatus(inOrder);
        }
        else
          return new ObjectStatus(s.getSubmitMessage());
      }
      // Modify
      var order = findOrder(in.getAccountId(), in.getOrderId());
      if (order == null) {
        Util.log.warning("CTSDelegate::sendOrder() order not found: " + in);
        return new ObjectStatus("Order not found: " + in.getOrderId());
      }
      var parent = in.getParentOrder();
      var r = new OrderRevise(in.getAccountId(), market);
      var rev = new OrderRevise.Revision(order);
      if (in.isLimit()) {
        var price = parent == null ? in.getLimitPrice() : in.getLimitPrice() - parent.getReferencePrice();
        rev.NewLimitPrice = toPrice(price, ii);
      }
      if (in.isStopOrTrail()) {
        // A standalone stop goes through stopPriceOf, which fills in a trailing stop from the
        // ticker. A child's stop uses the raw stop price.
        var price = parent == null ? stopPriceOf(in) : in.getStopPrice() - parent.getReferencePrice();
        rev.NewStopPrice = toPrice(price, ii);
      }
      if (in.isTrailType())
        rev.NewTrailPrice = trailPriceOf(in, ii);
      if (parent == null) {
        rev.NewVolume = (int) in.getQuantity();
        if (in.getAvgFillPrice() > 0)
          rev.NewMaxShow = (int) in.getAvgFillPrice();
      }
      r.Revisions.add(rev);
      // Update OCO peers
      if (!Util.isEmpty(in.getOcaId()) && (parent == null || !parent.getStatus().isActive())) {
        var ocoOrders = OrderDirectory.findByOCAId(in.getOcaId());
        if (ocoOrders.size() > 1) {
          for (var mwo : ocoOrders) {
            if (Util.compare(mwo.getOrderId(), in.getOrderId()))
              continue;
            if (mwo.getQuantity() == in.getQuantity())
              continue;
            var oco_order = findOrder(mwo.getAccountId(), mwo.getOrderId());
            if (oco_order == null) {
              Util.log.warning("CTSDelegate::sendOrder() oco order not found: " + mwo);
              return new ObjectStatus("Order not found: " + mwo.getOrderId());
            }
            var ocoRev = new OrderRevise.Revision(oco_order);
            if (mwo.isLimit())
              ocoRev.NewLimitPrice = toPrice(mwo.getLimitPrice(), ii);
            if (mwo.isStopOrTrail())
              ocoRev.NewStopPrice = toPrice(mwo.getAuxPrice(), ii);
            if (mwo.isTrail())
              ocoRev.NewTrailPrice = toPrice(mwo.getTrailStopPrice(), ii);
            ocoRev.NewVolume = (int) in.getQuantity();
            if (in.getAvgFillPrice() > 0)
              ocoRev.NewMaxShow = (int) in.getAvgFillPrice();
            r.Revisions.add(ocoRev);
          }
        }
      }
        
      host.getAccountData().reviseOrders(r);
      // The result is built from the first revision, the order the caller asked to change. The
      // bracket children given by the caller are attached as they were passed in.
      if (r.getSubmitResult() == SubmitResult.SubmitSuccess) {
        var outOrder = r.Revisions.get(0);
        order = outOrder.Order;
        var change = order.getChange();
        if (change != null && !Util.toBoolean(change.getIsSuccessChange(), true))
          return new ObjectStatus(change.getDescription());
        var inOrder = toOrderInfo(order, in.getAccountId(), ii, null);
        if (limitOrder != null)
          inOrder.attachLimitOrder(limitOrder);
        if (stopOrder != null)
          inOrder.attachStopOrder(stopOrder);
        return new ObjectStatus(inOrder);
      }
      else 
        return new ObjectStatus(r.getSubmitMessage());
    }
    finally {
      submittingOrderIds.remove(in.getTag());
      if (limitOrder != null)
        submittingOrderIds.remove(limitOrder.getTag());
      if (stopOrder != null)
        submittingOrderIds.remove(stopOrder.getTag());
    }
  }

  /**
   * Returns 0 for orders without a stop. A trailing order with no stop price gets one from the
   * ticker: the ask plus the absolute offset for buys, the bid minus it for sells. For example, a
   * sell with bid 100 and offset 1.5 or -1.5 gives 98.5.
   */
  private float stopPriceOf(TradeOrder in) {
    if (!in.isStopOrTrail())
      return 0;
    var price = in.getStopPrice();
    if (in.isTrailType() && price == 0) {
      if (in.isBuy())
        price = tickerPrice(in.getInstrumentKey(), in.isBuy()) + Math.abs(in.getTrailOffset());
      else
        price = tickerPrice(in.getInstrumentKey(), in.isBuy()) - Math.abs(in.getTrailOffset());
    }
    return price;
  }

  /**
   * Takes the absolute offset, so the sign of the trail offset never matters. Returns null for
   * orders that are not trailing.
   */
  private Price trailPriceOf(TradeOrder in, InstrumentInfo ii) {
    if (!in.isTrailType())
      return null;
    return toPrice(Math.abs(in.getTrailOffset()), ii);
  }

  @Override
  public ObjectStatus cancelOrder(TradeOrder in) {
    var host = hostService;
    var market = resolveMarket(in.getInstrumentKey());
    if (market == null) {
      Util.log.warning("CTSDelegate::sendOrder() market not found! " + in.getInstrumentKey());
      return new ObjectStatus("Unable to resolve market: " + in.getInstrumentKey());
    }
    try {
      submittingOrderIds.add(in.getTag());
      var p = new OrderPull(in.getAccountId(), market, in.getOrderId());
      host.getAccountData().pullOrders(p);
      var result = p.getSubmitResult();
      if (result == SubmitResult.SubmitSuccess) {
        in.setStatus(Enums.OrderStatus.CANCELED);
        return new ObjectStatus(in);
      }
      else
        return new ObjectStatus(result.name() + " " + p.getSubmitMessage());
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
    finally {
      submittingOrderIds.remove(in.getTag());
    }
  }
  
  /**
   * The cache is checked first. Otherwise a fresh InstrumentInfo is built from the host market,
   * and an InstrumentCreateAction is fired when the transport does not know its key. The result is
   * not stored in instrumentByMarketId here; only resolveMarketFor fills that map.
   */
  public final InstrumentInfo getInstrument(String marketId) {
    var ii = (InstrumentInfo) instrumentByMarketId.get(marketId);
    if (ii != null)
      return ii;
    var host = hostService;
    var m = host.getMarketData().getMarket(marketId);
    if (m == null) {
      Util.log.warning("CTSDelegate::resolveInstr() market not found: " + marketId);
      return null;
    }
    // Create new instrument
    var iInfo = toInstrumentInfo(m);
    if (iInfo == null)
      return null;
    var instr = transport.mapInstrument(iInfo.getKey());
    if (instr == null)
      fireActions(new Action[] {new InstrumentCreateAction(iInfo)});
    return iInfo;
  }
  
  /**
   * Returns null before login or after the connection drops. The HTTP helpers treat that as having
   * no token.
   */
  private String currentApiToken() {
    return loginInfo != null && isConnected() ? refreshApiToken() : null;
  }

  private String refreshApiToken() {
    // The cached token is used only while its expiry is more than 30 seconds away.
    if (!Util.isEmpty(apiToken) && NDateTime.utcNow().AddSeconds(30).isBefore(apiTokenExpiry))
      return apiToken;
    Util.log.info("refreshAPITokenViaHost(), Refreshing API token via host.");
    var startTime = System.currentTimeMillis();
    BlockingQueue<MsgAuthenticationTokenResponse> q = new LinkedBlockingQueue<>();
    // The handler is registered only for this request and is removed in the finally block. It
    // passes the response back through the queue that poll waits on.
    var handler = new AuthTokenMessageHandler(this, q);
    try {
      hostService.registerMessageHandler(handler);
      var requestMessage = new MsgAuthenticationTokenRequest();
      requestMessage.UserID = hostService.getUserData().getUser().getUserID();
      hostService.sendMessage(requestMessage);
      // This waits up to TIMEOUT_MS for the handler to queue a response.
      var response = q.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
      if (response == null)
        Util.log.severe("refreshAPITokenViaHost(), Token request timed out.");
      else if (response.FailureReason.isEmpty()) {
        apiToken = response.Token;
        apiTokenExpiry = response.ExpiresUTC;
      }
      else {
        Util.log.severe("refreshAPITokenViaHost(), Token request failed: " + response.FailureReason);
      }
      var elapsed = (System.currentTimeMillis() - startTime);
      if (elapsed > 2000)
        Util.log.info("refreshAPITokenViaHost() elapsed: " + elapsed + " ms");
    }
    catch (Exception ex) {
      Util.log.severe("refreshAPITokenViaHost(), Error refreshing authentication token: " + ex);
    }
    finally {
      hostService.unregisterMessageHandler(handler);
    }
    // On timeout, failure or exception the previous token is returned unchanged, which may be
    // empty or expired.
    return apiToken;
  }
  
  /**
   * Returns null when no token is available, and getBars4 reports that null as a token problem.
   * The bearer header is added first and the caller's headers afterwards, so a caller header with
   * the same name replaces it. The request runs through runLimited with a 120-second timeout and
   * is skipped while the service manager is shutting down.
   */
  private HttpResponse2 httpGetWithToken(String baseUrl, String path, Map<String, String> headers, Map<String, String> params) throws MWException {
    var result = new ResultHolder();
    var token = currentApiToken();
    if (Util.isEmpty(token))
      return null;
    var hdrs = new HashMap<String, String>();
    hdrs.put("Authorization", "Bearer " + token);
    if (headers != null)
      hdrs.putAll(headers);
    runLimited((ServiceAction) () -> {
        var url = baseUrl + path;
        if (ServiceManager.isShuttingDown())
          return;
        result.set(HttpUtil.getChecked(url, hdrs, params, 120_000));
    });

    return (HttpResponse2) result.get();
  }
  
  /**
   * Like httpGetWithToken, but it fetches the body as bytes through HttpUtil.getBinary, which
   * getTicks decodes as a message.
   */
  private HttpResponse2 httpPostWithToken(String baseUrl, String path, Map<String, String> headers, Map<String, String> params) throws MWException {
    var result = new ResultHolder();
    var token = currentApiToken();
    if (Util.isEmpty(token))
      return null;
    var hdrs = new HashMap<String, String>();
    hdrs.put("Authorization", "Bearer " + token);
    if (headers != null)
      hdrs.putAll(headers);
    runLimited((ServiceAction) () -> {
        var url = baseUrl + path;
        if (ServiceManager.isShuttingDown())
          return;
        result.set(HttpUtil.getBinary(url, hdrs, params, 120_000));
    });

    return (HttpResponse2) result.get();
  }
  
  /**
   * Maps instrument keys to host markets. Entries may hold null for markets that failed to
   * resolve.
   */
  private Map marketCache = Collections.synchronizedMap(new HashMap());
  /**
   * Maps host market ids back to instruments. resolveMarketFor fills it, and getInstrument reads
   * it first.
   */
  Map instrumentByMarketId = Collections.synchronizedMap(new HashMap());
  /**
   * Maps market ids to instruments with a depth subscription. onListsUpdated adds and removes the
   * entries.
   */
  Map depthInstruments = Collections.synchronizedMap(new HashMap());
  /**
   * Maps market ids to instruments that have a full-depth subscription including trades.
   * onListsUpdated maintains it.
   */
  Map tradeInstruments = Collections.synchronizedMap(new HashMap());
  /**
   * The monitor findInstruments waits on for each market-picker reply.
   */
  String tokenLock = Util.newGUID();
  /**
   * Maps contract ids to market-picker lists. findInstruments reads it after each wait.
   */
  Map marketPickerResults = new HashMap();
  /**
   * Tags of orders currently being submitted, revised or pulled. removeSubmitting filters them out
   * of published order lists.
   */
  Set submittingOrderIds = Collections.synchronizedSet(new HashSet());
  /**
   * Maps order tags to rejection text. placeOrder reads and removes the entry for its tag after
   * submitNewOrder.
   */
  Map rejectedOrderMessages = Collections.synchronizedMap(new HashMap());
  /**
   * Maps host order ids to shared OCO group ids, so every linked order converts to the same OCA
   * id.
   */
  private Map ocoIdByOrderId = Collections.synchronizedMap(new HashMap());
  Set loadedInstrumentIds = Collections.synchronizedSet(new HashSet());

  /**
   * Registered on each new host in startHost and removed in disconnectHost.
   */
  private final T4HostServiceHandler hostHandler = new LoginHandler(this);

    
  /**
   * An unknown side is logged and treated as BUY.
   */
  static Enums.OrderAction toOrderAction(BuySell side) {
    if (side == BuySell.Buy)
      return Enums.OrderAction.BUY;
    if (side == BuySell.Sell)
      return Enums.OrderAction.SELL;
    Util.log.warning("CTSDelegate::convertOrderAction() unknown type: " + side);
    return Enums.OrderAction.BUY;
  }
  /**
   * A stop-market order with a trail price maps to TRAIL, otherwise to STP. Price types not listed
   * here are logged and also map to TRAIL.
   */
  static Enums.OrderType toOrderType(Order order) {
    if (order == null)
      return null;
    var type = order.getPriceType();
    if (type == PriceType.Limit || type == PriceType.SyntheticLimit)
      return Enums.OrderType.LMT;
    else if (type == PriceType.Market || type == PriceType.SyntheticMarket)
      return Enums.OrderType.MKT;
    else if (type == PriceType.MarketIfTouched)
      return Enums.OrderType.MIT;
    else if (type == PriceType.StopLimit || type == PriceType.StopSameLimit || type == PriceType.SyntheticStopLimit)
      return Enums.OrderType.STPLMT;
    else if (type == PriceType.StopMarket || type == PriceType.SyntheticStopMarket)
      return order.getTrailPrice() != null ? Enums.OrderType.TRAIL : Enums.OrderType.STP;
    Util.log.warning("CTSDelegate::convertOrderType() unknown type: " + type.name() + " " + type.getDescription());
    return Enums.OrderType.TRAIL;
  }
  /**
   * STP and TRAIL both become StopMarket; the trail distance travels separately through
   * trailPriceOf. Any other type gives null, which placeOrder rejects as an invalid order type.
   */
  static PriceType toPriceType(Enums.OrderType type) {
    return switch (type) {
      case LMT     -> PriceType.Limit;
      case MKT     -> PriceType.Market;
      case MIT     -> PriceType.MarketIfTouched;
      case STP     -> PriceType.StopMarket;
      case STPLMT  -> PriceType.StopLimit;
      case TRAIL   -> PriceType.StopMarket;
      default      -> null;
    };
  }
  
  /**
   * Fills take precedence over host status: 3 filled with 2 still working gives PARTIALLY_FILLED,
   * and 5 filled with none working gives FILLED. Without fills, Finished means CANCELED and Held
   * counts as SUBMITTED.
   */
  static Enums.OrderStatus toOrderStatus(Order order) {
    var filled = order.getTotalFillVolume();
    if (filled > 0)
      return order.getWorkingVolume() > 0 ? Enums.OrderStatus.PARTIALLY_FILLED : Enums.OrderStatus.FILLED;
    var status = order.getOrderStatus();
    if (status == OrderStatus.Working)
      return Enums.OrderStatus.SUBMITTED;
    else if (status == OrderStatus.Held)
      return Enums.OrderStatus.SUBMITTED;
    else if (status == OrderStatus.Finished)
      return Enums.OrderStatus.CANCELED;
    else if (status == OrderStatus.Rejected)
      return Enums.OrderStatus.FAILED;
    Util.log.warning("CTSDelegate::convertOrderStatus() unknown order status: " + status);
    return Enums.OrderStatus.SUBMITTED;
  }
  
  /**
   * Any time type not listed here becomes DAY. The six listed pairs map back exactly through
   * toTimeType.
   */
  static Enums.TIF toTif(TimeType type) {
    if (type == TimeType.GoodTillCancelled)
      return Enums.TIF.GTC;
    if (type == TimeType.ImmediateAndCancel)
      return Enums.TIF.IOC;
    if (type == TimeType.MarketOnClose)
      return Enums.TIF.MOC;
    if (type == TimeType.MarketOnOpen)
      return Enums.TIF.MAO;
    if (type == TimeType.Normal)
      return Enums.TIF.DAY;
    if (type == TimeType.CompleteVolume)
      return Enums.TIF.FOK;
    return Enums.TIF.DAY;
  }
  
  /**
   * Any TIF other than the six listed gives null, which placeOrder reports as an invalid TIF.
   */
  static TimeType toTimeType(Enums.TIF tif) {
    return switch (tif) {
      case DAY   -> TimeType.Normal;
      case GTC   -> TimeType.GoodTillCancelled;
      case IOC   -> TimeType.ImmediateAndCancel;
      case MOC   -> TimeType.MarketOnClose;    
      case MAO   -> TimeType.MarketOnOpen;    
      case FOK   -> TimeType.CompleteVolume;    
      default    -> null;
    };
  }
  
  /**
   * Registered with the host's market data in startHost and unregistered in disconnectHost.
   */
  MarketDataHandler marketDataHandler = new QuoteBookContext(this);
  /**
   * sendPositions reads position profits from it, so it must be set when positions are sent.
   * disconnectHost disconnects it and sets it back to null.
   */
  AccountProfitUpdater profitUpdater = null;
  /**
   * Cleared by disconnectHost, so account lookups start empty on each new session.
   */
  Map accountsById = Collections.synchronizedMap(new HashMap());
  Map accountsByName = Collections.synchronizedMap(new HashMap());
  /**
   * findOrder falls back to this cache by order id when an order is no longer in the live account
   * tree.
   */
  private Map orderCache = Collections.synchronizedMap(new HashMap());
  AccountProfitUpdater.UpdateHandler profitHandler = new CqgService(this);
  /**
   * Registered with the host's account data in startHost.
   */
  IAccountDataHandler accountDataHandler = new AccountDataListener(this);

  /**
   * True as soon as one argument is non-null, so (null, "x") gives true. An empty argument list or
   * all nulls gives false.
   */
  boolean containsNonNull(Object... args) {
    for (Object arg : args) {
      if (arg != null)
        return true;
    }
    return false;
  }
    
}
