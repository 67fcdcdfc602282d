/*
 * Connects the platform to a remote REST trading API and its streaming push server. Login opens an
 * HTTP session, keeps the returned session token for the headers of every later request, and opens
 * a push connection subscribed to order and account-margin updates. Accounts, margin, positions,
 * working orders and trade history are pulled over HTTP and turned into Account, Position, MWOrder
 * and execution records. Placing, modifying and cancelling orders sends JSON and reads back server
 * order ids and status-reason codes. Bars and ticks are paged backwards from the requested end,
 * with each page fetched twice (bid, then ask) and merged by timestamp.
 */
package app.cityindex;

import com.lightstreamer.ls_client.ConnectionInfo;
import com.lightstreamer.ls_proxy.Item;
import com.lightstreamer.ls_proxy.LSProxy;
import com.lightstreamer.ls_proxy.ProxyInfo;
import com.lightstreamer.ls_proxy.PushErrorListener;
import com.lightstreamer.ls_proxy.PushStatusListener;
import com.lightstreamer.ls_proxy.UpdateListener;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.HttpErrorCodes;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.services.TickResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ScheduledFuture;

import app.bars.Bar2;
import bars.Bar3;
import bars.DailyBar;
import bars.QuoteTick;
import bars.TickFactory;

import app.data.Instrument2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one server session at a time: sessionToken, pushProxy and keepAliveFuture are replaced on
 * each login and reset by stopPushConnection. Market ids come from an instrument's stored service
 * id, or else from the static tables filled below.
 */
@SuppressWarnings("deprecation")
public class CityIndexService extends ServiceBase
{
  /**
   * Every REST path passed to post and get2 is appended to this base, so those paths never start
   * with a slash.
   */
  private static final String apiBaseUrl = "https://ciapi.cityindex.com/TradingAPI/";
  /**
   * Copied into ConnectionInfo.pushServerUrl during login; the push connection uses no other
   * address.
   */
  private static final String pushUrl = "https://push.cityindex.com/";

  /**
   * Maps a server market id to its display symbol, for example "401484347" to "EUR/USD". It is
   * filled once by the static block and read by findInstrument when an instrument has no stored
   * service id.
   */
  private static Map marketIdToSymbol = Collections.synchronizedMap(new HashMap());
  /**
   * Reverse of marketIdToSymbol, keyed by the normalized symbol. getMarketId falls back to it when
   * an instrument carries no service id for this service type.
   */
  private static Map symbolToMarketId = Collections.synchronizedMap(new HashMap());
  /**
   * Each registerMarket call fills both lookup tables. The table covers currency pairs and a few
   * metals, and any market missing from it can still be resolved by a stored service id or by
   * market name.
   */
  static
  {
    registerMarket("401484406", "USD/CAD");
    registerMarket("401484407", "USD/CHF");
    registerMarket("401484414", "USD/JPY");
    registerMarket("401484411", "USD/HKD");
    registerMarket("401484415", "USD/MXN");
    registerMarket("401484416", "USD/NOK");
    registerMarket("401484410", "USD/DKK");
    registerMarket("401484419", "USD/SEK");
    registerMarket("401484420", "USD/SGD");
    registerMarket("401484422", "USD/TRY");
    registerMarket("401484423", "USD/ZAR");
    registerMarket("401484409", "USD/CZK");
    registerMarket("401484417", "USD/PLN");
    registerMarket("401484412", "USD/HUF");
    registerMarket("401203108", "USD/RON");
    registerMarket("401484418", "USD/RUB");
    registerMarket("401484421", "USD/THB");
    registerMarket("401484408", "USD/CNH");
    registerMarket("401484413", "USD/ILS");

    registerMarket("401484347", "EUR/USD");
    registerMarket("401484331", "EUR/CHF");
    registerMarket("401484329", "EUR/AUD");
    registerMarket("401484330", "EUR/CAD");
    registerMarket("401484335", "EUR/GBP");
    registerMarket("401484338", "EUR/JPY");
    registerMarket("401484341", "EUR/NZD");
    registerMarket("401484344", "EUR/SEK");
    registerMarket("401484346", "EUR/TRY");
    registerMarket("401484340", "EUR/NOK");
    registerMarket("401484333", "EUR/CZK");
    registerMarket("401484334", "EUR/DKK");
    registerMarket("401484342", "EUR/PLN");
    registerMarket("401484337", "EUR/HUF");
    registerMarket("401484332", "EUR/CNH");

    registerMarket("401484336", "EUR/HKD");
    registerMarket("401484339", "EUR/MXN");
    registerMarket("401203105", "EUR/RON");
    registerMarket("401484343", "EUR/RUB");
    registerMarket("401484345", "EUR/SGD");
    registerMarket("401484348", "EUR/ZAR");

    registerMarket("401484349", "GBP/AUD");
    registerMarket("401484350", "GBP/CAD");
    registerMarket("401484351", "GBP/CHF");
    registerMarket("401484352", "GBP/DKK");
    registerMarket("401484353", "GBP/HKD");
    registerMarket("401484385", "GBP/JPY");
    registerMarket("401484386", "GBP/MXN");
    registerMarket("401484387", "GBP/NOK");
    registerMarket("401484388", "GBP/NZD");
    registerMarket("401484389", "GBP/PLN");
    registerMarket("401484390", "GBP/SEK");
    registerMarket("401484391", "GBP/SGD");
    registerMarket("401484392", "GBP/USD");
    registerMarket("401484393", "GBP/ZAR");

    registerMarket("401484320", "CAD/CHF");
    registerMarket("401484321", "CAD/JPY");
    registerMarket("401484322", "CAD/NOK");
    registerMarket("401484323", "CAD/PLN");

    registerMarket("401484317", "AUD/USD");
    registerMarket("401484301", "AUD/CHF");
    registerMarket("401484300", "AUD/CAD");
    registerMarket("401484314", "AUD/NZD");

    registerMarket("401484303", "AUD/JPY");
    registerMarket("401484302", "AUD/CNH");
    registerMarket("401484304", "AUD/NOK");
    registerMarket("401484315", "AUD/PLN");
    registerMarket("401484316", "AUD/SGD");

    registerMarket("401484394", "HKD/JPY");
    registerMarket("401484424", "ZAR/JPY");

    registerMarket("401484395", "NOK/DKK");
    registerMarket("401484396", "NOK/JPY");
    registerMarket("401484397", "NOK/SEK");

    registerMarket("401484403", "SGD/HKD");
    registerMarket("401484404", "SGD/JPY");
    registerMarket("401484405", "TRY/JPY");

    registerMarket("401484398", "NZD/CAD");
    registerMarket("401484400", "NZD/CHF");
    registerMarket("401484401", "NZD/JPY");
    registerMarket("401484402", "NZD/USD");

    registerMarket("401484325", "CHF/JPY");
    registerMarket("401484326", "CHF/NOK");
    registerMarket("401484324", "CHF/HUF");
    registerMarket("401484327", "CHF/PLN");

    registerMarket("401484328", "CNH/JPY");

    registerMarket("401153867", "XAG/AUD");
    registerMarket("401153868", "XAG/USD");
    registerMarket("401501559", "XAG/USD (per 0.1)");
    registerMarket("401153870", "XAU/USD");
    registerMarket("401153869", "XAU/AUD");
    registerMarket("401153888", "XAU/CHF");
    registerMarket("401153889", "XAU/EUR");
    registerMarket("401153890", "XAU/GBP");
    registerMarket("401195227", "XAU/JPY");
  }

  /**
   * The reverse key goes through SymbolUtil.normalize so getMarketId can look up a symbol written
   * in another form. If two symbols normalize to the same key, the later registration replaces the
   * earlier market id.
   */
  private static void registerMarket(String marketId, String symbol)
  {
    marketIdToSymbol.put(marketId, symbol);
    symbolToMarketId.put(SymbolUtil.normalize(symbol), marketId);
  }

  /**
   * Hands a new AccountSelector to ServiceBase. No network work happens until login.
   */
  public CityIndexService()
  {
    super(new AccountSelector());
  }

  /**
   * Always returns false, so this service never reports an instrument's data as stale.
   */
  @Override
  public boolean isStale(MWInstrument inst)
  {
    return false;
  }

  /**
   * Posts the credentials to "session" and stores the session token. It then rebuilds the push
   * connection, subscribes to ORDERS and CLIENTACCOUNTMARGIN, starts threads and schedules the
   * keep-alive task. With validateOnly it stops once the server has accepted the credentials.
   */
  @Override
  public boolean login(LoginRequest config, boolean validateOnly)
  {
    try
    {
      // Request body for the session call. UserName and Password come from the LoginRequest; the
      // app key, version and comments are fixed.
      JSONObject obj = new JSONObject();
      obj.put("UserName", config.getUsername());
      obj.put("Password", config.getPassword());
      obj.put("AppKey", "YOUR_APP_KEY");
      obj.put("AppVersion", 1);
      obj.put("AppComments", "");

      HttpResponse rsp = post("session", obj);
      // A rejected login becomes an MWException with E_CONNECTION_FAILED. It carries the server's
      // ErrorMessage when the body parses as JSON.
      if (!rsp.isSuccess())
      {
        String msg = rsp.getBody();
        try
        {
          // If the body is not JSON the parse throws, the empty catch swallows it, and msg keeps
          // the raw body.
          msg = new JSONObject(rsp.getBody()).str("ErrorMessage");
        }
        catch (Exception e)
        {
        }
        throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, msg);
      }

      // The credential check returns here without storing the username or token and without
      // touching any push connection already open.
      if (validateOnly) return true;

      // connected
      setUsername(config.getUsername());
      try
      {
        // If the Session field cannot be read, the stack trace is printed and sessionToken keeps
        // its previous value. buildHeaders then sends that value, or no Session header at all if
        // it is blank.
        this.sessionToken = new JSONObject(rsp.getBody()).str("Session");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // Check for instruments with old format
      MWInstrument inst = MWInstrument.get("EUR/USD", getServiceType());
      // EUR/USD serves as a sample: if it exists but has no service id for this service type,
      // every instrument from the connection gets its service id copied by bookUpdateLoop.
      if (inst != null && CommonUtil.isBlank(inst.getServiceId(getServiceType())))
      {
        // Migrate instruments to new format
        CommonUtil.logger.info("GFXService::connect() migrating instruments");
        bookUpdateLoop();
      }
      // Any previous proxy is cleared before a new one is built, so a repeated login does not
      // leave two push connections open.
      if (pushProxy != null) pushProxy.clearConnection();
      ProxyInfo proxyInfo = new ProxyInfo();
      pushProxy = new LSProxy(proxyInfo, this.pushErrorListener, this.pushStatusListener);
      ConnectionInfo connInfo = new ConnectionInfo();
      connInfo.pushServerUrl = pushUrl;
      connInfo.user = config.getUsername();
      // The push server receives the session token as its password, so this step has to follow the
      // token assignment above.
      connInfo.password = this.sessionToken;
      connInfo.adapter = "STREAMINGALL";
      try
      {
        pushProxy.startPushConnection(connInfo);
        // Order updates arrive at orderListener in RAW mode. The field array sets which values
        // each update carries, and the listener reads them in that order.
        pushProxy.subscribeItems(orderListener, new Item[] { new Item("ORDERS", "ORDERS", "RAW") },
            new String[] { "OrderId", "MarketId", "ClientAccountId",
              "TradingAccountId", "CurrencyId", "CurrencyISO", "Direction",
              "AutoRollover", "ExecutionPrice", "LastChangedTime",
              "OpenPrice", "OriginalLastChangedDateTime", "OriginalQuantity",
              "PositionMethodId", "Quantity", "Type", "Status", "ReasonId" });
        // Account-margin updates arrive at accountMarginListener with these fields. Among them,
        // TradeableFunds is spelled differently from the TradableFunds key that reloadSession
        // reads over REST.
        pushProxy.subscribeItems(accountMarginListener, new Item[] { new Item("CLIENTACCOUNTMARGIN", "CLIENTACCOUNTMARGIN", "RAW") },
                                 new String[] { "Cash", "Margin", "MarginIndicator",
                                                "NetEquity", "OpenTradeEquity",
                                                "TradeableFunds", "PendingFunds",
                                                "TradingResource",
                                                "TotalMarginRequirement",
                                                "CurrencyId", "CurrencyISO"
                                 });
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A failed push start or subscription fails the whole login with E_CONNECTION_FAILED, even
        // though the REST session was already opened.
        throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, CommonUtil.describe(e));
      }
      // These three steps run only after both subscriptions succeeded, so connected2 is never set
      // while the push side failed.
      connected2 = true;
      startThreads();
      notifySubscriptions();
      long curTime = System.currentTimeMillis();
      // The first keep-alive run is delayed by the gap from now to CommonUtil.normalizeEnd(now),
      // plus 300000 ms (five minutes). The future is kept so stopPushConnection can cancel it.
      keepAliveFuture = TaskScheduler.schedule(keepAliveTask, CommonUtil.normalizeEnd(curTime) + 300000L - curTime); // Start keep alive task
      onDisconnected();
      return true;
    }
    catch (Throwable t)
    {
      // Every Throwable, including the MWExceptions above, is rethrown unchanged through
      // sneakyThrow, although login declares no checked exceptions.
      throw sneakyThrow(t);
    }
  }

  // Copies the service id of each known instrument onto the matching MWInstrument
  private void bookUpdateLoop()
  {
    // Assumes the connection's instrument list holds Instrument2 objects. A symbol with no
    // matching MWInstrument is logged and skipped; the rest get the service id and are saved
    // through MWInstrument.update.
    List<Instrument2> instrumentList = (List<Instrument2>)getConnection().getInstrumentList();
    for (Instrument2 inst : instrumentList)
    {
      MWInstrument mwinst = MWInstrument.get(inst.getSymbol(), getServiceType());
      if (mwinst == null)
      {
        CommonUtil.logger.warning("GFXService::migrateInstruments() instrument not found: " + inst.getSymbol());
        continue;
      }
      mwinst.setServiceId(inst.getServiceId());
      MWInstrument.update(mwinst);
    }
  }

  /**
   * Only tears down the push connection; this method loads no instruments.
   */
  @Override
  public void loadInstruments()
  {
    stopPushConnection();
  }

  /**
   * The push connection, keep-alive future and threads are stopped before the base class
   * unregisters the service.
   */
  @Override
  protected void unregisterService()
  {
    stopPushConnection();
    super.unregisterService();
  }

  /**
   * Returns at once when no proxy exists, so repeated calls are harmless. disconnecting stays true
   * while the connection is cleared. The finally block resets connected2, the proxy, the
   * keep-alive future and the threads even if clearConnection throws.
   */
  private void stopPushConnection()
  {
    if (pushProxy == null) return;

    disconnecting = true;
    try
    {
      if (pushProxy != null) pushProxy.clearConnection();
    }
    finally
    {
      connected2 = false;
      pushProxy = null;
      if (keepAliveFuture != null)
      {
        // cancel(true) may interrupt a keep-alive run already in progress, and nulling the field
        // keeps the next stop from cancelling it twice.
        keepAliveFuture.cancel(true);
        keepAliveFuture = null;
      }
      stopThreads();
      disconnecting = false;
    }
  }

  /**
   * Loads the trading accounts, then the client margin, with two GETs. The account list is rebuilt
   * only when the set of TradingAccountIds changed. Margin figures are then written onto every
   * session account.
   */
  @Override
  public void reloadSession()
  {
    // On failure the status and body are logged, and the current accounts and their margin stay as
    // they were.
    HttpResponse rsp = get2("useraccount/ClientAndTradingAccount");
    if (!rsp.isSuccess())
    {
      CommonUtil.logger.warning("GFXService::loadAccounts() error loading accounts: " + rsp.getStatusCode());
      CommonUtil.logger.warning("useraccount/ClientAndTradingAccount");
      CommonUtil.logger.warning(rsp.getBody());
      return;
    }
    try
    {
      System.err.println(rsp.getBody());
      JSONObject data = new JSONObject(rsp.getBody());
      // The client-level currency becomes each new account's base currency until the margin step
      // below overwrites it with CurrencyIsoCode.
      String currencyIso = data.str("ClientAccountCurrency");
      JSONArray accounts = data.getJSONArray("TradingAccounts");
      List<String> accountIds = new ArrayList();
      for (int i = 0; i < accounts.length(); ++i)
      {
        accountIds.add(accounts.getJSONObject(i).str("TradingAccountId"));
      }
      List<String> curAcctIds = getAccountIds();
      CommonUtil.sort(curAcctIds);
      List<String> newAcctIds = new ArrayList(accountIds);
      CommonUtil.sort(newAcctIds);
      // Both id lists are sorted first, so only membership matters. For example, current [B, A]
      // and new [A, B] both sort to [A, B], and the accounts are kept as they are.
      if (!CommonUtil.sameContents(curAcctIds, newAcctIds))
      {
        // Accounts are replaced wholesale: clearAccounts drops them all, and each server entry
        // becomes a new Account that shows its TradingAccountCode as its name.
        clearAccounts();
        for (int i = 0; i < accounts.length(); ++i)
        {
          JSONObject acctInfo = accounts.getJSONObject(i);
          Account acct = new Account(acctInfo.str("TradingAccountId"));
          acct.setAccountName(acctInfo.str("TradingAccountCode"));
          acct.setStatus(acctInfo.str("TradingAccountStatus"));
          acct.setType(acctInfo.str("TradingAccountType"));
          acct.setBaseCurrency(currencyIso);
          acct.setUseAccountName(true);
          addAccount(acct);
        }
      }
      // getAccountMargin
      HttpResponse rsp2 = get2("margin/ClientAccountMargin");
      System.err.println(rsp2.getBody());
      // If the margin call fails, the accounts (new or kept) retain whatever margin values they
      // had before.
      if (!rsp2.isSuccess())
      {
        CommonUtil.logger.warning("GFXService::pollAccountUpdates() error loading accounts: " + rsp2.getStatusCode());
        CommonUtil.logger.warning(rsp2.getBody());
        return;
      }
      data = new JSONObject(rsp2.getBody());
      // The margin response is one object for the whole client, so each account receives identical
      // cash, equity and margin figures.
      for (Account acct : (List<Account>)getSessions())
      {
        acct.setCashBalance(data.getDouble("Cash"));
        acct.setMarginAvailable(data.getDouble("Margin"));
        acct.setNetEquity(data.getDouble("NetEquity"));
        acct.setOpenTradeEquity(data.getDouble("OpenTradeEquity"));
        acct.setTradableFunds(data.getDouble("TradableFunds"));
        acct.setTotalMarginRequirement(data.getDouble("TotalMarginRequirement"));
        acct.setBaseCurrency(data.str("CurrencyIsoCode"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Guard for startFeed: a call that arrives while positions are still loading returns at once.
   * The finally block clears it.
   */
  private boolean positionsLoading = false;

  /**
   * Builds positions from active orders rather than from a position endpoint. Orders with StatusId
   * 3 or 9 become Position records, and the full list is handed to Positions.updatePositions in
   * one step.
   */
  @Override
  public void startFeed()
  {
    if (positionsLoading) return;
    positionsLoading = true;
    List<Position> newPositions = new ArrayList();

    try
    {
      // Gathers orders from every account through getActiveOrders2. An account whose request fails
      // adds nothing.
      List<JSONObject> orderObjs = getActiveOrders2();
      for (JSONObject obj : orderObjs)
      {
        MWInstrument inst = findInstrument(obj);
        if (inst == null) continue;
        // Only open (3) and closed (9) orders are positions
        int statusId = obj.getInt("StatusId");
        if (!CommonUtil.inArray(statusId, 3, 9)) continue;

        // Quantities are signed: any direction other than "BUY" makes both of them negative.
        int origQty = obj.getInt("OriginalQuantity");
        int qty = obj.getInt("Quantity");
        if (!CommonUtil.same((Object) obj.str("Direction"), (Object) "BUY"))
        {
          qty *= -1;
          origQty *= -1;
        }
        String tradingAccountId = obj.str("TradingAccountId");
        // The position id is "<TradingAccountId>:<OrderId>", so each order yields its own
        // position. The open flag is true while the remaining quantity is non-zero.
        Position pos = new Position(tradingAccountId + ":" + obj.str("OrderId"), tradingAccountId, "", LiveTicker.get(inst), qty != 0, getConnectionId());
        pos.setOpenTime(parseTime(obj.str("ExecutedDateTimeUtc")));
        pos.setAvgPrice(obj.getFloat("Price"));
        pos.setQuantity(qty);
        // Closed quantity is original minus remaining. For example, BUY 10 with 4 left gives 6;
        // SELL gives -10 - (-4) = -6.
        pos.setClosedQuantity(origQty - qty);
        pos.setPnl(obj.getDouble("RealisedPnl"));
        // The order's single Price field serves as both the average open price and the average
        // close price. RealisedPnl is taken as reported.
        pos.setAvgClosePrice(obj.getFloat("Price"));
        pos.updateUnrealizedPnL();
        newPositions.add(pos);
      }
      // Runs only after the loop completes. An exception on any order skips this call, so the
      // whole refresh is dropped and no partial position list is applied.
      Positions.updatePositions(newPositions, getSessions());
    }
    catch (Exception ex)
    {
      CommonUtil.logger.warning("GFXService::loadPositions() error loading positions: " + CommonUtil.describe(ex));
    }
    finally
    {
      positionsLoading = false;
    }
  }

  /**
   * Guard for onRefresh, which works like positionsLoading: a concurrent call returns at once, and
   * the finally block resets the flag.
   */
  private boolean tradeHistoryLoading = false;
  /**
   * Pulls trade history for each session account and registers each entry as an execution. After
   * the first load, it starts five minutes before the newest execution already known for this
   * service type.
   */
  @Override
  public void onRefresh()
  {
    if (tradeHistoryLoading) return;
    tradeHistoryLoading = true;

    try
    {
      Execution lastExec = Executions.getLatest(getServiceType());
      // The start is in seconds. For example, a latest execution at 1,000,000,000 ms gives
      // (1,000,000,000 - 300,000) / 1000 = 999,700. With no executions the start is 0 and the from
      // parameter is left off.
      long startTime = (lastExec == null) ? 0 : (lastExec.getTime() - 300000L) / 1000L;
      for (Account acct : (List<Account>)getSessions())
      {
        String url = "order/tradehistory?TradingAccountId=" + acct.getAccountID() + "&maxResults=2000";
        if (startTime > 0L) url += "&from=" + startTime;
        HttpResponse rsp = get2(url);
        if (!rsp.isSuccess())
        {
          CommonUtil.logger.warning("GFXService::loadTradeHistory() error requesting positions HTTP Code: " + rsp.getStatusCode() + " " + rsp.getBody());
          // The first failed account ends the whole refresh, and later accounts are not queried in
          // this call.
          return;
        }
        JSONObject responseObj = new JSONObject(rsp.getBody());
        List<JSONObject> execs = responseObj.getObjList("TradeHistory");
        for (JSONObject obj : execs)
        {
          // registerExecution skips entries whose account and order id are already recorded. The
          // five-minute overlap therefore adds no duplicates.
          registerExecution(obj);
        }
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      CommonUtil.logger.warning("GFXService::loadTradeHistory() error loading trades: " + CommonUtil.describe(ex));
    }
    finally
    {
      tradeHistoryLoading = false;
    }
  }

  /**
   * Guard for stopFeed, with the same return-early and finally-reset pattern as the other loading
   * flags.
   */
  private boolean ordersLoading = false;

  /**
   * Rebuilds the working-order list from the server's active orders. The directory's orders for
   * this service are cleared first, then each order still waiting to trigger is applied again with
   * its attached and OCO orders.
   */
  @Override
  public void stopFeed()
  {
    if (ordersLoading) return;
    // Clearing comes before loading so orders no longer active on the server drop out. If the load
    // then fails, the directory stays without them until the next successful call.
    OrderDirectory.clearOrders(this);
    ordersLoading = true;
    try
    {
      List<JSONObject> orderObjs = getActiveOrders2();
      for (JSONObject obj : orderObjs)
      {
        OrderStatus os = toOrderStatus(obj.getInt("StatusId"));
        // Only server statuses 1, 2, 6 and 8 map to these three states. Filled statuses 3 and 9
        // are handled as positions by startFeed instead.
        if (!CommonUtil.inArray(os, OrderStatus.SUBMITTED, OrderStatus.PRE_SUBMITTED, OrderStatus.SUSPENDED)) continue;
        applyOrder(obj, null);
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      CommonUtil.logger.warning("GFXService::loadOrders() error: " + CommonUtil.describe(ex));
    }
    finally
    {
      ordersLoading = false;
    }
  }

  /**
   * Turns one order JSON, from trade history or from loadOrder2, into a fill on the matching
   * active MWOrder and a registered execution. Entries whose instrument cannot be resolved are
   * dropped.
   */
  private void registerExecution(JSONObject obj)
  {
    MWInstrument inst = findInstrument(obj);
    if (inst == null) return;

    String accountId = obj.str("TradingAccountId");
    String orderId = obj.str("OrderId");
    // The execution id is the order id, so at most one execution is recorded per order and
    // account.
    String id = orderId;
    float price = (float)obj.getFloat("Price");
    int qty = obj.getInt("Quantity");
    // A fully closed order reports Quantity 0, so OriginalQuantity supplies the executed size. For
    // example, 0 and 5 give 5.
    if (qty==0) qty = obj.getInt("OriginalQuantity");
    long time;
    { 
      // Trade-history entries carry ExecutedDateTimeUtc; other entries fall back to
      // LastChangedDateTimeUTC. A blank value yields time 0 through parseTime.
      time = parseTime(obj.str(obj.has("ExecutedDateTimeUtc") ? "ExecutedDateTimeUtc" : "LastChangedDateTimeUTC"));
    }

    MWOrder order = OrderDirectory.findOrder(orderId);
    // The fill is applied before the duplicate check, so an active order gets filled even when its
    // execution was already recorded.
    if (order != null && order.isActive())
    {
      order.setFilled(qty);
      order.setRemaining(0);
      order.setAvgFillPrice(price);
      order.setLastFillPrice(price);
      order.setLastFillTime(time);
      OrderDirectory.orderFilled(order.getOrderId());
    }

    if (Executions.exists(accountId, id)) return; // Skip duplicates

    OrderAction action = parseAction(obj.str("Direction"));
    double pnl = obj.getDouble("RealisedPnl");
    boolean closing = false;
    if (!obj.has("StatusId")) // Trade history: closing if the order is one of its own opening orders
    {
      if (!obj.isEmpty("OpeningOrderIds"))
      {
        List list = obj.getList("OpeningOrderIds");
        for (Object o: list)
        {
          if (o != null && CommonUtil.equal(o.toString(), orderId))
            closing = true;
        }
      }
    }
    else
      closing = obj.getInt("StatusId") == 3; // Open = 3, Closed = 9
    // Commission and the trailing value are passed as 0. The exchange comes from the instrument,
    // and the account name from getAccountName.
    Executions.register(inst, id, getAccountName(), accountId, null, null, orderId, time, inst.getExchange(), action, qty, price, 0.0, closing, pnl, 0.0);
  }

  /**
   * Reads TypeId, or OrderTypeId if TypeId is absent. 2 is a stop, or a trailing stop when the
   * distance rounded to two decimals is non-zero; for example, 0.004 rounds to 0.0 and stays STP.
   * 3 is LMT, and anything else, including a missing type (0), is MKT.
   */
  private OrderType parseOrderType(JSONObject obj)
  {
    int type = 0;
    if (obj.has("TypeId"))
      type = obj.getInt("TypeId");
    else if (obj.has("OrderTypeId"))
      type = obj.getInt("OrderTypeId");

    if (type == 2)
    {
      float dist = CommonUtil.roundDecimals((float)obj.getFloat("TrailingDistance"), 2);
      if (dist != 0)
        return OrderType.TRAIL;
      else
        return OrderType.STP;
    }
    else if (type == 3)
      return OrderType.LMT;
    else
      return OrderType.MKT;
  }

  /**
   * Creates or updates the MWOrder for one order JSON, then recurses. Each IfDone Stop or Limit
   * becomes a child of this order, and the OcoOrder peer of a top-level order becomes its OCA
   * partner. Returns null when the instrument cannot be found, and callers receive that null.
   */
  private MWOrder applyOrder(JSONObject obj, MWOrder parentOrder)
  {
    Account session = getAccount(obj.str("TradingAccountId"));
    OrderStatus status = toOrderStatus(obj.getInt("StatusId"));
    String id = obj.str("OrderId");

    MWInstrument inst = findInstrument(obj);
    if (inst == null)
    {
      return null;
    }
    OrderType type = parseOrderType(obj);

    // An existing directory order with this id is updated in place, so repeated loads change one
    // object instead of creating copies.
    MWOrder order = OrderDirectory.findOrder(id);
    if (order == null)
    {
      order = new MWOrder(session.getAccountID(), LiveTicker.get(inst), parseAction(obj.str("Direction")), type, status);
    }

    if (!order.isMarket())
    {
      // TriggerPrice is rounded by the instrument. It is the limit price for limits, the aux price
      // for stops, and the trail-stop level for trailing orders.
      float trigger = inst.round(obj.getFloat("TriggerPrice"));
      if (order.isLimit())
        order.setLimitPrice(trigger);
      else if (order.isStop())
        order.setAuxPrice(trigger);
      else if (order.isTrail())
      {
        float dist = CommonUtil.roundDecimals(obj.getFloat("TrailingDistance"), 2);
        // Sell trailing distances are stored negative; for example, 0.0025 becomes -0.0025.
        // buildOrderJson sends Math.abs of it back to the server.
        if (order.isSell()) dist *= -1;
        order.setAuxPrice(dist);
        order.setTrailStopPrice(trigger);
      }
    }
    order.setStatus(status);
    // Quantity is the server's remaining quantity, not OriginalQuantity.
    order.setQuantity(obj.getInt("Quantity")); 
    order.setTif(parseTif(obj.str("Applicability")));
    if (order.getTif() == TIF.GTD)
    {
      order.setGTD(parseDate(obj.str("ExpiryDateTimeUTC")));
    }
    // CreatedDateTimeUTC is preferred; LastChangedDateTimeUTC is used only when it is missing.
    // With neither present, the order date is left unchanged.
    if (obj.has("CreatedDateTimeUTC"))
      order.setOrderDate(parseDate(obj.str("CreatedDateTimeUTC")));
    else if (obj.has("LastChangedDateTimeUTC"))
      order.setOrderDate(parseDate(obj.str("LastChangedDateTimeUTC")));

    if (parentOrder != null)
    {
      parentOrder.setChildOrder(order);
      // A child takes its parent's order id as its OCA id. That id is already set because the
      // parent reaches setOrderId before it walks its IfDone list.
      order.setOCAId(parentOrder.getOrderId());
    }
    // The id is assigned before createOrder and before any recursion, since children read it
    // through getOrderId.
    order.setOrderId(id);
    OrderDirectory.createOrder(order);
    if (!obj.isEmpty("IfDone"))
    {
      // Each IfDone entry may hold a Stop and a Limit, and each one present is applied with this
      // order as parent.
      List<JSONObject> objList = obj.getObjList("IfDone");
      for (JSONObject o : objList)
      {
        JSONObject sl = o.obj("Stop");
        if (sl != null) applyOrder(sl, order);
        JSONObject limit = o.obj("Limit");
        if (limit != null) applyOrder(limit, order);
      }
    }

    // Only a top-level order links an OcoOrder. An existing peer is reused, otherwise it is built
    // with a null parent. A fresh shared OCA id is generated only when either side lacks one, so
    // an existing link is kept.
    if (!obj.isEmpty("OcoOrder") && parentOrder == null)
    {
      JSONObject ocoOrderJson = obj.obj("OcoOrder");
      MWOrder oco = OrderDirectory.findOrder(ocoOrderJson.str("OrderId"));
      if (oco == null)
        oco = applyOrder(ocoOrderJson, parentOrder);
      if (CommonUtil.isBlank(order.getOCAId()) || CommonUtil.isBlank(oco.getOCAId()))
      {
        String ocaId = OrderDirectory.genOCOID();
        order.setOCAId(ocaId);
        oco.setOCAId(ocaId);
      }
    }
    return order;
  }

  /**
   * Posts order/activeorders once per account and returns the unwrapped order objects from all
   * accounts in one list. A failed or throwing account is logged and skipped, so the list can be
   * partial, or empty if every account fails.
   */
  private List getActiveOrders2()
  {
    List<JSONObject> list = new ArrayList();
    List<String> accountIds = getAccountIds();
    for (String accountId : accountIds)
    {
      JSONObject reqMsg = new JSONObject();
      reqMsg.put("TradingAccountId", CommonUtil.orNull(accountId));
      try
      {
        HttpResponse rsp = post("order/activeorders", reqMsg);
        if (!rsp.isSuccess())
        {
          CommonUtil.logger.severe("GFXService::getActiveOrders() error loading orders: " + rsp.getStatusCode() + " " + rsp.getBody());
          continue;
        }
        JSONObject rspMsg = new JSONObject(rsp.getBody());
        if (!rspMsg.isEmpty("ActiveOrders"))
        {
          for (JSONObject payload : (List<JSONObject>)rspMsg.getObjList("ActiveOrders"))
          {
            // Each ActiveOrders entry wraps its order as TradeOrder or StopLimitOrder. Entries
            // with neither are dropped.
            JSONObject order = payload.obj("TradeOrder");
            if (order == null) order = payload.obj("StopLimitOrder");
            if (order != null) list.add(order);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Resolves MarketId through the instrument's stored service id first, then through the static
   * id-to-symbol table, and last through MarketName. Each miss is logged, and null is returned
   * when all three fail.
   */
  private MWInstrument findInstrument(JSONObject data)
  {
    String mktId = data.str("MarketId");
    MWInstrument inst = MWInstrument.get(getServiceType(), mktId);
    if (inst == null)
    {
      String name = data.str("MarketName");
      String symbol = (String)marketIdToSymbol.get(mktId);
      if (!CommonUtil.isBlank(symbol))
      {
        inst = MWInstrument.get(symbol, getServiceType());
        if (inst == null)
        {
          CommonUtil.logger.warning("GFXService::getInstrument() unable to find instrument, unmapped market id: " + mktId + " symbol: " + symbol + " (" + name + ") " + data);
        }
      }
      else
      {
        CommonUtil.logger.warning("GFXService::getInstrument() no mapping for: " + mktId);
      }
      if (inst == null && !CommonUtil.isBlank(name))
      {
        inst = MWInstrument.get(name, getServiceType());
        CommonUtil.logger.warning("GFXService::getInstrument() checking for market name: " + name + " " + inst);
      }
    }
    return inst;
  }

  /**
   * A single order goes to placeOrder2. With two or more, the first is the parent and the second
   * its OCO peer, sent together in one newstoplimitorder request; any further orders in the list
   * are not read.
   */
  @Override
  public void placeOrders(List orders)
  {
    try
    {
      if (CommonUtil.isEmpty(orders)) return;
      if (orders.size() == 1)
      {
        placeOrder2((MWOrder)orders.get(0));
        return;
      }
      MWOrder parent = (MWOrder)orders.get(0);
      MWOrder stop = (MWOrder)orders.get(1);
      try
      {
        synchronized (symbolsInFlight)
        {
          // The symbol stays in symbolsInFlight for the duration of the request and is removed in
          // the finally block, whatever the outcome. Both add and remove lock the list.
          symbolsInFlight.add(parent.getAcctInstrument().getSymbol(getServiceType()));
        }
        JSONObject jobj = buildOrderJson(parent);
        JSONObject payload = buildOrderJson(stop);
        // The second order's JSON is nested as OcoOrder inside the first, replacing the null that
        // buildOrderJson put there.
        jobj.put("OcoOrder", payload);

        HttpResponse rsp = post("order/newstoplimitorder", jobj);
        JSONObject responseObj = new JSONObject(rsp.getBody());

        // Any server error marks both orders rejected with the same reason before it is thrown.
        String err = extractOrderError(rsp, responseObj);
        if (!CommonUtil.isBlank(err))
        {
          parent.setRejected(true);
          parent.setRejectReason(err);
          stop.setRejected(true);
          stop.setRejectReason(err);
          throw new MWException(OrderErrorCodes.E_PLACE_ORDER, err);
        }
        List<JSONObject> orders2 = responseObj.getObjList("Orders");
        JSONObject parentObj = orders2.get(0);
        // The first Orders entry is the parent, and the stop's result sits in that entry's OCO
        // field.
        JSONObject stopObj = parentObj.obj("OCO");
        OrderDirectory.assignNewOrderId(parent, parentObj.str("OrderId"));
        OrderDirectory.assignNewOrderId(stop, stopObj.str("OrderId"));
        // After success both orders share a newly generated OCA id, whatever ids they held before.
        String ocoId = OrderDirectory.genOCOID();
        parent.setOCAId(ocoId);
        stop.setOCAId(ocoId);

        updateOrderFromResponse(stop, stopObj);
        updateOrderFromResponse(parent, parentObj);
      }
      catch (MWException e)
      {
        // MWExceptions pass through unchanged. Any other exception is printed and wrapped with
        // E_PLACE_ORDER.
        throw e;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        throw new MWException(OrderErrorCodes.E_PLACE_ORDER, CommonUtil.describe(ex));
      }
      finally
      {
        synchronized (symbolsInFlight)
        {
          symbolsInFlight.remove(parent.getAcctInstrument().getSymbol(getServiceType()));
        }
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  /**
   * Sends one order: market orders go to newtradeorder, all others to newstoplimitorder. The
   * server's OrderId then replaces the local id and the response updates status and attached
   * orders. Errors mark the order rejected and throw E_PLACE_ORDER.
   */
  @Override
  public void placeOrder2(MWOrder order)
    throws MWException
  {
    try
    {
      synchronized (symbolsInFlight)
      {
        symbolsInFlight.add(order.getAcctInstrument().getSymbol(getServiceType()));
      }
      // resolveClosingOrders runs before the JSON is built, so the request reflects whatever it
      // changes on the order.
      order.resolveClosingOrders();

      JSONObject orderJson = buildOrderJson(order);

      HttpResponse rsp = post("order/" + (order.isMarket() ? "newtradeorder" : "newstoplimitorder"), orderJson);
      System.err.println(rsp.getBody());
      JSONObject responseObj = new JSONObject(rsp.getBody());
      String err = extractOrderError(rsp, responseObj);
      if (!CommonUtil.isBlank(err))
      {
        System.err.println(orderJson);
        System.err.println(rsp.getStatusCode());
        System.err.println(rsp.getBody());
        order.setRejected(true);
        order.setRejectReason(err);
        throw new MWException(OrderErrorCodes.E_PLACE_ORDER, err);
      }
      List<JSONObject> orders = responseObj.getObjList("Orders");
      JSONObject tradeJson = orders.get(0);
      // OrderId is read as an int and turned into a string for assignNewOrderId.
      OrderDirectory.assignNewOrderId(order, "" + tradeJson.getInt("OrderId"));
      updateOrderFromResponse(order, tradeJson);
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(OrderErrorCodes.E_PLACE_ORDER, CommonUtil.describe(ex));
    }
    finally
    {
      synchronized (symbolsInFlight)
      {
        symbolsInFlight.remove(order.getAcctInstrument().getSymbol(getServiceType()));
      }
    }
  }

  /**
   * Sends the pending changes of an order. An attached child whose parent is still active is sent
   * as its parent, since the parent's JSON carries both children in IfDone.
   */
  @Override
  public void modifyOrder2(MWOrder order)
    throws MWException
  {
    try
    {
      // Attached orders are modified through their active parent
      MWOrder orgOrder = order;
      MWOrder parent = order.getParentOrder();
      if (parent != null && parent.isActive())
      {
        order = parent;
      }
      JSONObject orderJson = buildOrderJson(order);
      // Market and trailing orders use updatetradeorder, while stops and limits use
      // updatestoplimitorder.
      HttpResponse rsp = post("order/" + (order.isMarket() || order.isTrail() ? "updatetradeorder" : "updatestoplimitorder"), orderJson);

      JSONObject responseObj = new JSONObject(rsp.getBody());
      String err = extractOrderError(rsp, responseObj);
      if (!CommonUtil.isBlank(err))
      {
        System.err.println(orderJson);
        System.err.println(rsp.getStatusCode());
        System.err.println(rsp.getBody());
        // On error the pending edits are dropped and the order is marked rejected. If a cancel is
        // in progress, the method then returns without throwing.
        order.discardChanges();
        order.setRejected(true);
        order.setRejectReason(err);
        if (order.isCancelInProgress()) return;
        throw new MWException(OrderErrorCodes.E_MODIFY_ORDER, err);
      }
      List<JSONObject> orders = responseObj.getObjList("Orders");
      JSONObject tradeJson = orders.get(0);

      // When the request went through the parent, the child's own pending edits are committed here
      // and its order date stamped. The parent's edits are committed in updateOrderFromResponse.
      if (orgOrder != order)
      {
        orgOrder.commitChanges();
        orgOrder.setOrderDate(new Date(currentTime()));
      }
      updateOrderFromResponse(order, tradeJson);
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(OrderErrorCodes.E_MODIFY_ORDER, CommonUtil.describe(ex));
    }
  }

  /**
   * Applies a place or modify response to the order and to its attached limit and stop. Type and
   * trigger are updated when the server's type differs. Status 3 reloads the order to record its
   * fill, and status 9 refreshes positions and trade history.
   */
  private void updateOrderFromResponse(MWOrder order, JSONObject tradeResponse)
  {
    // The children are read before anything changes, so they can be committed and matched against
    // the response's Limit and Stop entries later.
    MWOrder limitOrder = order.getLimitOrder();
    MWOrder stopOrder = order.getStopTrailOrder();
    OrderType newType = parseOrderType(tradeResponse);
    if (newType != order.getType())
    {
      order.setType(newType);
      if (tradeResponse.has("TriggerPrice"))
      {
        float trigger = order.getInstrument().round(tradeResponse.getFloat("TriggerPrice"));
        if (order.isLimit())
          order.setLimitPrice(trigger);
        else if (order.isStop())
          order.setAuxPrice(trigger);
      }
    }
    order.commitChanges();
    order.setOrderDate(new Date(currentTime()));
    // This response names its field Status, whereas order listings use StatusId. Both go through
    // toOrderStatus.
    int status = tradeResponse.getInt("Status");
    if (status == 3) // Open
    {
      loadOrder2(order.getOrderId());
    }
    else if (status == 9) // Closed
    {
      refreshAsync();
    }
    else
    {
      order.setStatus(toOrderStatus(status));
      OrderDirectory.orderModified(order.getOrderId());
    }
    if (limitOrder != null)
      limitOrder.commitChanges();
    if (stopOrder != null)
      stopOrder.commitChanges();
    JSONObject linked = null;
    // Linked results come from the first IfDone element or, when that is empty, from
    // AssociatedOrders. With neither, only the parent is updated.
    if (!tradeResponse.isEmpty("IfDone"))
    {
      JSONArray arr = tradeResponse.getJSONArray("IfDone");
      linked = arr.getJSONObject(0);
    }
    else
    {
      linked = tradeResponse.obj("AssociatedOrders");
    }
    if (linked == null) return;

    // Orders marked force-client-attached keep their children untouched by server results.
    if (limitOrder != null && !order.isForceClientAttached())
    {
      JSONObject limitJson = linked.obj("Limit");
      if (limitJson == null)
      {
        CommonUtil.logger.severe("GFXService::handleOrder() limit json is null!");
      }
      else
      {
        limitOrder.commitChanges();
        limitOrder.setStatus(toOrderStatus(limitJson.getInt("Status")));
        OrderDirectory.assignNewOrderId(limitOrder, limitJson.str("OrderId"));
        int rspCode = limitJson.getInt("StatusReason");
        // A StatusReason above 1 rejects the child with a text from describeStatusReason. For
        // example, 63 gives "63 - Insufficient Funds.".
        if (rspCode > 1) // 1 = OK
        {
          limitOrder.setRejected(true);
          limitOrder.setRejectReason(describeStatusReason(rspCode));
          OrderDirectory.orderRejected(limitOrder.getOrderId());
        }
        else OrderDirectory.orderModified(limitOrder.getOrderId());
      }
    }
    if (stopOrder != null && !order.isForceClientAttached())
    {
      JSONObject stopJson = linked.obj("Stop");
      if (stopJson == null)
      {
        CommonUtil.logger.severe("GFXService::handleOrder() stop json is null!");
      }
      else
      {
        stopOrder.commitChanges();
        stopOrder.setStatus(toOrderStatus(stopJson.getInt("Status")));
        OrderDirectory.assignNewOrderId(stopOrder, stopJson.str("OrderId"));
        int rspCode = stopJson.getInt("StatusReason");
        if (rspCode > 1) // 1 = OK
        {
          stopOrder.setRejected(true);
          stopOrder.setRejectReason(describeStatusReason(rspCode));
          OrderDirectory.orderRejected(stopOrder.getOrderId());
        }
        else OrderDirectory.orderModified(stopOrder.getOrderId());
      }
    }
  }

  /**
   * Runs startFeed and then onRefresh on a scheduler thread. Their loading flags make overlapping
   * refreshes return early.
   */
  private void refreshAsync()
  {
    TaskScheduler.submit((Task) () -> {
      startFeed();
      onRefresh();
    });
  }

  /**
   * Fetches one order by id and applies it. If it has filled, records the fill price and quantity,
   * announces the fill and registers the execution. An order already filled locally is skipped
   * without a request.
   */
  final void loadOrder2(String orderId)
  {
    MWOrder order = OrderDirectory.findOrder(orderId);
    if (order != null && order.isFilled()) return;

    try
    {
      HttpResponse rsp = get2("order/" + orderId);
      if (!rsp.isSuccess())
      {
        CommonUtil.logger.warning("GFXService::loadOrder() unable to load order: " + orderId + " " + rsp.getStatusCode() + " " + rsp.getBody());
        return;
      }
      JSONObject tradeJson = new JSONObject(rsp.getBody());
      JSONObject orderJson = tradeJson.obj("TradeOrder");
      if (orderJson == null) orderJson = tradeJson.obj("StopLimitOrder");

      // A response with neither wrapper falls back to a full refresh of positions and trade
      // history.
      if (orderJson == null)
      {
        refreshAsync();
        return;
      }
      order = applyOrder(orderJson, null);

      // Only orders mapped to FILLED (server status 3 or 9) get fill data. Others are left as
      // applyOrder set them.
      if (!order.isFilled()) return;

      int qty = orderJson.getInt("Quantity");
      if (qty == 0) qty = orderJson.getInt("OriginalQuantity");
      // The fill price is the order's rounded Price, and the fill time is the local currentTime,
      // not a server time.
      float price = order.getInstrument().round((float)orderJson.getFloat("Price"));

      order.setFilled(qty);
      order.setRemaining(0);
      order.setAvgFillPrice(price);
      order.setLastFillPrice(price);
      order.setLastFillTime(currentTime());
      OrderDirectory.orderFilled(order.getOrderId());
      
      registerExecution(orderJson);
      stopPushConnection2();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the JSON for a new or modified order from its adjusted (pending) values.
   * Server-attached limit and stop orders go in as one IfDone element, and the trigger field
   * depends on the type.
   */
  private JSONObject buildOrderJson(MWOrder order)
  {
    JSONObject orderJson = new JSONObject();
    Ticker priceObj = order.getTicker();
    MWInstrument mwinst = order.getAcctInstrument();
    String marketId = getMarketId(mwinst);
    // The latest cached quote for the market supplies bid, offer and audit id. Without one, the
    // ticker's bid and ask are used with a fixed audit id string.
    PriceQuote quote = (PriceQuote)quoteCache.get(marketId);
    if (quote == null)
    {
      quote = new PriceQuote(priceObj.getBidPrice(), priceObj.getAskPrice(), "xxxxxxxxxxx");
    }
    orderJson.put("BidPrice", quote.getBid());
    orderJson.put("OfferPrice", quote.getOffer());
    orderJson.put("AuditId", quote.getAuditId());

    orderJson.put("TradingAccountId", CommonUtil.orNull(order.getAccountId()));
    orderJson.put("MarketName", mwinst.getSymbol(getServiceType()));
    orderJson.put("MarketId", CommonUtil.orNull(marketId));
    // OrderId is sent only for orders that already exist on the server, which is what
    // distinguishes a modify from a new order.
    if (!order.isNew())
      orderJson.put("OrderId", CommonUtil.orNull(order.getOrderId()));

    orderJson.put("Quantity", order.getAdjustedQuantity());
    orderJson.put("Direction", order.isBuy() ? "buy" : "sell");
    // Market orders carry no Applicability or expiry; GTD orders add ExpiryDateTimeUTC in the
    // "/Date(ms)/" form.
    if (!order.isMarket())
    {
      orderJson.put("Applicability", tifToString(order.getAdjustedTif()));
      if (order.getAdjustedTif() == TIF.GTD)
      {
        orderJson.put("ExpiryDateTimeUTC", formatDate(order.getAdjustedGTD()));
      }
    }
    orderJson.put("PositionMethodId", 1);
    orderJson.put("AutoRollover", false);
    orderJson.put("Guaranteed", false);

    // These keys are sent explicitly with null values.
    orderJson.put("Currency", null);
    orderJson.put("Reference", null);
    orderJson.put("QuoteId", null);
    orderJson.put("AllocationProfileId", null);

    // With server-attached orders, IfDone is a one-element array holding {Limit, Stop}. A missing
    // child becomes null through buildChildOrderJson. Otherwise IfDone is an empty array.
    if (order.hasServerAttachedStopLimit())
    {
      JSONObject linked = new JSONObject();
      linked.put("Limit", buildChildOrderJson(order.getLimitOrder()));
      linked.put("Stop", buildChildOrderJson(order.getStopTrailOrder()));
      JSONArray linkedArray = new JSONArray();
      linkedArray.put(linked);
      orderJson.put("IfDone", linkedArray);
    }
    else
      orderJson.put("IfDone", new JSONArray());

    orderJson.put("OcoOrder", null);
    // Every type except limit gets PriceTolerance 100.
    if (!order.isLimit()) orderJson.put("PriceTolerance", 100);
    if (order.isLimit())
    {
      orderJson.put("TriggerPrice", order.getAdjustedLimitPrice());
    }
    else if (order.isStop())
    {
      orderJson.put("TriggerPrice", order.getAdjustedAuxPrice());
    }
    else if (order.isTrail())
    {
      // The trailing distance is sent unsigned, undoing the negative value stored for sell trails.
      orderJson.put("TrailingDistance", Math.abs(order.getAdjustedAuxPrice()));
    }

    return orderJson;
  }

  /**
   * Returns null for a missing child. Otherwise writes a smaller body than buildOrderJson, with no
   * account, market, quote or tolerance fields.
   */
  private JSONObject buildChildOrderJson(MWOrder order)
  {
    if (order == null) return null;
    JSONObject orderJson = new JSONObject();
    if (!order.isNew())
      orderJson.put("OrderId", CommonUtil.orNull(order.getOrderId()));
    orderJson.put("Quantity", order.getAdjustedQuantity());
    orderJson.put("Direction", order.isBuy() ? "buy" : "sell");
    orderJson.put("Guaranteed", false);
    if (!order.isMarket())
    {
      orderJson.put("Applicability", tifToString(order.getAdjustedTif()));
      if (order.getAdjustedTif() == TIF.GTD)
      {
        orderJson.put("ExpiryDateTimeUTC", formatDate(order.getAdjustedGTD()));
      }
    }
    if (order.isLimit())
    {
      orderJson.put("TriggerPrice", order.getAdjustedLimitPrice());
    }
    else if (order.isStop())
    {
      orderJson.put("TriggerPrice", order.getAdjustedAuxPrice());
    }
    else if (order.isTrail())
    {
      orderJson.put("TrailingDistance", Math.abs(order.getAdjustedAuxPrice()));
    }
    return orderJson;
  }

  /**
   * Returns null only when the HTTP call succeeded, Orders is non-empty, the first order has a
   * non-zero OrderId and StatusReason is 1. For example, StatusReason 78 yields "78 - The Total
   * Margin Requirement limit has been exceeded.". HTTP failures return ErrorMessage, or the raw
   * body when that is blank.
   */
  private String extractOrderError(HttpResponse rsp, JSONObject responseObj)
  {
    if (!rsp.isSuccess())
    {
      String reason = responseObj.str("ErrorMessage");
      if (CommonUtil.isBlank(reason)) reason = rsp.getBody();
      return reason;
    }
    if (responseObj.isEmpty("Orders"))
    {
      // Success with no Orders and no StatusReason is reported as an unexpected response, and the
      // body is logged.
      if (!responseObj.has("StatusReason"))
      {
        CommonUtil.logger.severe("GFXService::extractError() unexpected response: ");
        CommonUtil.logger.severe(rsp.getBody());
        return "Unexpected response from server";
      }
      return describeStatusReason(responseObj.getInt("StatusReason"));
    }
    List<JSONObject> orders = responseObj.getObjList("Orders");
    JSONObject orderJson = orders.get(0);

    int orderId = orderJson.getInt("OrderId");
    int reasonCode = responseObj.getInt("StatusReason");
    if (orderId != 0 && reasonCode == 1)
      return null;
    return describeStatusReason(reasonCode);
  }

  /**
   * Posts order/cancel, marks the order cancelled, then cancels each other active order sharing
   * its OCA id. HTTP failures and any ErrorMessage not containing "is not found" throw
   * E_CANCEL_ORDER.
   */
  @Override
  public void cancelOrder2(MWOrder order)
  {
    try
    {
      try
      {
        JSONObject obj = new JSONObject();
        obj.put("MarketId", CommonUtil.orNull(getMarketId(order.getAcctInstrument())));
        obj.put("OrderId", CommonUtil.orNull(order.getOrderId()));
        obj.put("TradingAccountId", CommonUtil.orNull(order.getAccountId()));

        HttpResponse rsp = post("order/cancel", obj);
        if (!rsp.isSuccess())
        {
          CommonUtil.logger.severe("GFXService::cancelOrder() error cancelling order " + obj + " " + rsp.getStatusCode() + " " + rsp.getBody());
          JSONObject jo = new JSONObject(rsp.getBody());
          throw new MWException(OrderErrorCodes.E_CANCEL_ORDER, jo.str("ErrorMessage"));
        }
        JSONObject rsp2 = new JSONObject(rsp.getBody());
        String errorMsg = rsp2.str("ErrorMessage");
        // A message saying the order is not found is treated as success, so an order already gone
        // on the server is still marked cancelled locally.
        if (!CommonUtil.isBlank(errorMsg) && CommonUtil.indexOf(errorMsg, "is not found") < 0)
          throw new MWException(OrderErrorCodes.E_CANCEL_ORDER, errorMsg);

        OrderDirectory.cancelOrder(order.getOrderId());
        List<MWOrder> ocos = OrderDirectory.findByOCAId(order.getOCAId());
        for (MWOrder o : ocos)
        {
          if (CommonUtil.equal(o.getOrderId(), order.getOrderId())) continue;
          // Peers already cancelling or being cancel-replaced are skipped. The flag set here stays
          // on during the recursive cancel, so the same peer is not cancelled twice along the
          // chain.
          if (o.isActive() && !o.isCancelInProgress() && !o.isCancelReplaceInProgress())
          {
            o.setCancelInProgress(true);
            try
            {
              cancelOrder2(o);
            }
            finally
            {
              o.setCancelInProgress(false);
            }
          }
        }
      }
      catch (MWException e)
      {
        throw e;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        throw new MWException(OrderErrorCodes.E_CANCEL_ORDER, CommonUtil.describe(ex));
      }
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  /**
   * Prefers the instrument's stored service id and falls back to the static table by normalized
   * symbol. Returns null when neither knows the market.
   */
  final String getMarketId(MWInstrument inst)
  {
    String mktId = inst.getServiceId(getServiceType());
    if (!CommonUtil.isBlank(mktId)) return mktId;
    return (String)symbolToMarketId.get(SymbolUtil.normalize(inst.getSymbol(getServiceType())));
  }

  /**
   * Pages backwards from the end time in windows sized by the interval, merging each window's bars
   * into a sorted set, until the start time is reached or too many windows come back empty. On an
   * error, the bars gathered so far are returned with the error id and message.
   */
  @Override
  public HistoryResponse getHistoricalData(SeriesRequest req, long start, long end)
  {
    int interval = req.getInterval();
    MWInstrument inst = req.getInstrument();
    if (req.isCancelled()) return new HistoryResponse();
    System.err.println("getHistoricalData() " + CommonUtil.formatDateTime(start) + " - " + CommonUtil.formatDateTime(end));
    if (CommonUtil.isBlank(getMarketId(inst)))
    {
      return new HistoryResponse("invalid", OrderErrorCodes.E_INVALID_INSTRUMENT.format(inst.getSymbol(getServiceType())));
    }
    long startTime = CommonUtil.normalizeStart(start);
    long endTime = CommonUtil.normalizeEnd(end);
    // Time span covered by each request, by bar size
    long span = 172800000L;
    // Window widths: 172,800,000 ms (2 days) by default, 12 days for 5-minute bars, 70 days for
    // 30-minute bars, 365.25 days for 120-minute bars and 3000 days for daily bars.
    switch (interval)
    {
      case 5:
        span = 1036800000L;
        break;
      case 30:
        span = 6048000000L;
        break;
      case 120:
        span = 31557600000L;
        break;
      case 1440:
        span = 259200000000L;
        break;
      default:
        break;
    }
    long reqEnd = endTime;
    long reqStart = endTime - span;
    long now = currentTime();
    // For intraday requests ending within five minutes of now, the first window starts no earlier
    // than the instrument's start of day. A start of day in the future is moved back one day
    // first.
    if (interval < 1440 && endTime > now - 300000L)
    {
      long startOfDay = req.getInstrument().getStartOfDay(endTime, false);
      if (startOfDay > now) startOfDay -= 86400000L;
      if (startOfDay > reqStart) reqStart = startOfDay;
    }
    // No window starts before the requested start. This check is repeated inside the loop after
    // each step back.
    if (reqStart < startTime) reqStart = startTime;

    // The TreeSet keeps the bars of all windows ordered by the bars' natural ordering.
    SortedSet bars = new TreeSet();
    int emptyCount = 0;
    // The count of empty windows is never reset. With maxEmpty 2, the first and second empty
    // windows raise it to 1 and 2, and the third stops the loop. One-minute or smaller intervals
    // allow 4.
    int maxEmpty = 2;
    if (interval <= 1) maxEmpty = 4;
    try
    {
      // Page backwards from the end time until the start time is reached
      while (true)
      {
        List list = getBars(req, reqStart, reqEnd);
        if (CommonUtil.isEmpty(list))
        {
          if (emptyCount >= maxEmpty) break;
          emptyCount++;
        }
        else
          bars.addAll(list);
        // Once a window has reached the start time, the loop ends even if more empty windows would
        // have been allowed.
        if (reqStart <= startTime) break;
        reqEnd = reqStart;
        reqStart = reqEnd - span;
        if (reqStart < startTime) reqStart = startTime;
      }
    }
    catch (Exception e)
    {
      String errorId = "";
      if (e instanceof MWException mwe)
        errorId = mwe.getErrorId();
      return new HistoryResponse(new ArrayList(bars), errorId, e.getMessage());
    }
    return new HistoryResponse(new ArrayList(bars));
  }

  /**
   * Fetches one window of bars twice, for BID and ASK prices, and merges them by timestamp. Only
   * bars present in both responses are returned. A 400 reply for a window starting more than a
   * year back yields an empty list; other HTTP failures throw MWException.
   */
  private List getBars(SeriesRequest req, long start, long end)
  {
    try
    {
      MWInstrument inst = req.getInstrument();
      int interval = req.getInterval();
      // Daily and longer intervals request DAY with span 1. Otherwise MINUTE is requested with the
      // interval as span; for example, 30 gives interval=MINUTE&span=30.
      String intervalType = interval >= 1440 ? "DAY" : "MINUTE";
      int span = interval >= 1440 ? 1 : interval;
      List list = new ArrayList();
      if (req.isCancelled()) return list;
      // Bars are filtered against the raw start, while the request itself uses the normalized
      // start.
      long minTime = start;
      long startTime = CommonUtil.normalizeStart(start);
      long endTime = CommonUtil.normalizeEnd(end);
      String path = "market/" + getMarketId(inst);
      String url;
      // Windows ending within the last hour use barhistoryafter from the start; older windows use
      // barhistorybetween with both bounds, in seconds.
      if (endTime > currentTime() - 3600000L)
        url = path + "/barhistoryafter?interval=" + intervalType + "&span=" + span + "&fromTimestampUTC=" + startTime / 1000L;
      else
        url = path + "/barhistorybetween?interval=" + intervalType + "&span=" + span + "&fromTimestampUTC=" + startTime / 1000L
            + "&toTimestampUTC=" + endTime / 1000L;
      String barsUrl = url + "&maxResults=4000";

      // Bid prices first, the ask prices are merged in afterwards
      HttpResponse rsp = get2(barsUrl + "&priceType=BID");
      if (!rsp.isSuccess())
      {
        // The empty list is counted as an empty window by getHistoricalData, so paging does not
        // fail at the server's history limit.
        if (rsp.getStatusCode() == 400 && startTime < currentTime() - 31557600000L)
        {
          CommonUtil.logger.warning("GFXService::getBars() 400 error, historical limit? " + barsUrl);
          return list;
        }
        CommonUtil.logger.warning("getBars() error loading bars: " + CommonUtil.formatDateTime(startTime) + " - " + CommonUtil.formatDateTime(endTime));
        CommonUtil.logger.warning("getBars() " + barsUrl);
        CommonUtil.logger.warning("getBars() response code: " + rsp.getStatusCode());
        CommonUtil.logger.warning("getBars() content: " + rsp.getBody());
        throw new MWException(rsp.getStatusCode(), HttpErrorCodes.E_HTTP_GET_CODE, new Object[] { barsUrl, Integer.valueOf(rsp.getStatusCode()) });
      }
      Map barsByTime = new HashMap();
      try
      {
        JSONArray priceBars = new JSONObject(rsp.getBody()).getJSONArray("PriceBars");
        BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, interval);
        for (int i = 0; i < priceBars.length(); i++)
        {
          JSONObject obj = priceBars.obj(i);
          long time = parseTime(obj.str("BarDate"));
          if (time >= minTime)
          {
            float open = inst.round(obj.getFloat("Open"));
            float high = inst.round(obj.getFloat("High"));
            float low = inst.round(obj.getFloat("Low"));
            float close = inst.round(obj.getFloat("Close"));
            if (barSize.isIntraday())
            {
              // The bid prices fill both the bid and ask slots until the ASK pass replaces the ask
              // side. A bar that normalize turns into null is not kept.
              Bar3 bar = new Bar3(barSize, time, open, high, low, close, open, high, low, close, 0.0F).normalize(inst);
              if (bar != null) barsByTime.put(time, bar);
            }
            else
            {
              Bar3 bar = ((Bar3) new DailyBar(barSize, time, open, high, low, close, open, high, low, close, 0.0F)).normalize(inst);
              if (bar != null) barsByTime.put(time, bar);
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      HttpResponse askRsp = get2(barsUrl + "&priceType=ASK");
      if (!askRsp.isSuccess())
      {
        if (askRsp.getStatusCode() == 400 && startTime < currentTime() - 31557600000L)
        {
          CommonUtil.logger.warning("GFXService::getBars() 400 error, historical limit? " + barsUrl);
          return list;
        }
        CommonUtil.logger.warning("getBars() error loading bars: " + CommonUtil.formatDateTime(startTime) + " - " + CommonUtil.formatDateTime(endTime));
        CommonUtil.logger.warning("getBars() " + barsUrl);
        CommonUtil.logger.warning("getBars() response code: " + askRsp.getStatusCode());
        CommonUtil.logger.warning("getBars() content: " + askRsp.getBody());
        throw new MWException(askRsp.getStatusCode(), HttpErrorCodes.E_HTTP_GET_CODE, new Object[] { barsUrl, Integer.valueOf(askRsp.getStatusCode()) });
      }
      try
      {
        JSONArray priceBars = new JSONObject(askRsp.getBody()).getJSONArray("PriceBars");
        for (int i = 0; i < priceBars.length(); i++)
        {
          JSONObject obj = priceBars.obj(i);
          long time = parseTime(obj.str("BarDate"));
          if (time >= minTime)
          {
            // An ask bar with no matching bid bar is logged and dropped. A bid bar with no
            // matching ask bar is never added to the list.
            Bar3 bar = (Bar3)barsByTime.get(time);
            if (bar == null)
            {
              CommonUtil.logger.warning("GFXService::getBars() bar not found for time: " + CommonUtil.formatDateTime(time));
            }
            else
            {
              Bar3 merged = bar.withPrices(bar.getBidOpen(), bar.getBidHigh(), bar.getBidLow(), bar.getBidClose(), inst.round(obj.getFloat("Open")),
                  inst.round(obj.getFloat("High")), inst.round(obj.getFloat("Low")), inst.round(obj.getFloat("Close"))).normalize(inst);
              if (merged != null)
              {
                barsByTime.put(time, merged);
                list.add(merged);
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return list;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  /**
   * Fetches the newest tick page ending at end, then pages backwards from its earliest tick for at
   * most 200 further requests, stopping at the start time or an empty page. Ends older than
   * 1,296,000,000 ms (15 days) return an empty response.
   */
  @Override
  public TickResponse getTickData(SeriesRequest req, long start, long end)
  {
    if (end < currentTime() - 1296000000L) return new TickResponse();
    List ticks = new ArrayList();
    try
    {
      List latest = getTicks(req, end);
      if (CommonUtil.isEmpty(latest)) return new TickResponse();
      ticks = latest;
      int page = 1;
      // Page backwards until the start time is reached
      do
      {
        // The earliest tick already held sets the end of the next older page, whose ticks are
        // inserted at the front.
        if (((QuoteTick)ticks.get(0)).getTime() <= start) break;
        List older = getTicks(req, ((QuoteTick)ticks.get(0)).getTime());
        if (CommonUtil.isEmpty(older)) break;
        ticks.addAll(0, older);
      }
      while (++page <= 200);
    }
    catch (Exception e)
    {
      String errorId = "";
      if (e instanceof MWException mwe)
        errorId = mwe.getErrorId();
      return new TickResponse(new ArrayList(ticks), errorId, e.getMessage());
    }
    return new TickResponse(ticks);
  }

  /**
   * Loads one page of up to 4000 ticks ending at end, with BID then ASK requests merged by exact
   * timestamp. Missing sides are filled from the previous tick, and each tick's price is set to
   * its bid.
   */
  private List getTicks(SeriesRequest req, long end)
    throws MWException
  {
    MWInstrument inst = req.getInstrument();
    String marketId = getMarketId(inst);
    List list = new ArrayList();
    if (req.isCancelled()) return list;
    String path = "market/" + marketId;
    String url;
    // Ends within the last minute read the newest ticks; older ends use tickhistorybefore with the
    // end in seconds.
    if (end > currentTime() - 60000L)
      url = path + "/tickhistory?PriceTicks=4000";
    else
      url = path + "/tickhistorybefore?toTimestampUTC=" + end / 1000L + "&maxResults=4000";

    HttpResponse rsp = get2(url + "&priceType=BID");
    if (!rsp.isSuccess())
    {
      CommonUtil.logger.warning("getTicks() error loading bars: " + CommonUtil.formatDateTime(end));
      CommonUtil.logger.warning("getTicks() " + url);
      CommonUtil.logger.warning("getTicks() response code: " + rsp.getStatusCode());
      CommonUtil.logger.warning("getTicks() content: " + rsp.getBody());
      throw new MWException(rsp.getStatusCode(), HttpErrorCodes.E_HTTP_GET_CODE, new Object[] { url, Integer.valueOf(rsp.getStatusCode()) });
    }
    Map ticksByTime = new HashMap();
    try
    {
      JSONArray priceTicks = new JSONObject(rsp.getBody()).getJSONArray("PriceTicks");
      for (int i = 0; i < priceTicks.length(); i++)
      {
        JSONObject obj = priceTicks.obj(i);
        long time = parseTime(obj.str("TickDate"));
        // Bid ticks start with ask 0. An ask tick with no bid at the same time is added with bid
        // 0.
        QuoteTick tick = TickFactory.createTick(obj.getFloat("Price"), 0.0F, time);
        list.add(tick);
        ticksByTime.put(time, tick);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    HttpResponse askRsp = get2(url + "&priceType=ASK");
    if (!askRsp.isSuccess())
    {
      CommonUtil.logger.warning("getTicks() error loading bars: " + CommonUtil.formatDateTime(end));
      CommonUtil.logger.warning("getTicks() " + url);
      CommonUtil.logger.warning("getTicks() response code: " + askRsp.getStatusCode());
      CommonUtil.logger.warning("getTicks() content: " + askRsp.getBody());
      throw new MWException(askRsp.getStatusCode(), HttpErrorCodes.E_HTTP_GET_CODE, new Object[] { url, Integer.valueOf(askRsp.getStatusCode()) });
    }
    try
    {
      JSONArray priceTicks = new JSONObject(askRsp.getBody()).getJSONArray("PriceTicks");
      for (int i = 0; i < priceTicks.length(); i++)
      {
        JSONObject obj = priceTicks.obj(i);
        long time = parseTime(obj.str("TickDate"));
        float ask = obj.getFloat("Price");
        QuoteTick tick = (QuoteTick)ticksByTime.get(time);
        if (tick != null)
          tick.setQuote(tick.getBidPrice(), 0.0F, ask, 0.0F);
        else
          list.add(TickFactory.createTick(0.0F, ask, time));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Sorting puts ask-only ticks in time order before the forward fill.
    Collections.sort(list);

    // Fill missing bid/ask values from the previous tick
    float lastBid = 0.0F;
    // For example, ticks (1.10/1.12) then (1.11/missing) make the second one 1.11/1.12. A first
    // tick missing a side keeps 0 for it.
    float lastAsk = 0.0F;
    for (QuoteTick tick : (List<QuoteTick>)list)
    {
      if (!inst.isValueValid(tick.getAskPrice()))
        tick.setQuote(tick.getBidPrice(), 0.0F, lastAsk, 0.0F);
      if (!inst.isValueValid(tick.getBidPrice()))
        tick.setQuote(lastBid, 0.0F, tick.getAskPrice(), 0.0F);
      tick.setPrice(tick.getBidPrice());
      lastBid = tick.getBidPrice();
      lastAsk = tick.getAskPrice();
    }
    return list;
  }

  /**
   * Subscribes and unsubscribes price items named "PRICE.<marketId>" in the PRICES adapter, in
   * MERGE mode. Depth and option lists are not used by this service.
   */
  @Override
  protected void dispatchChanges(List subscribeTickers, List unsubscribeTickers, List subscribeDepth, List unsubscribeDepth,
      List subscribeOptions, List unsubscribeOptions)
  {
    String[] fields = { "TickDate", "Bid", "Offer", "Price", "High", "Low", "Direction", "AuditId" };
    List<Item> items = new ArrayList();
    for (LiveTicker t : (List<LiveTicker>)subscribeTickers)
    {
      try
      {
        String id = "PRICE." + getMarketId(t.getInstrument());
        // Subscribed tickers are kept in priceTickers under their item id. Unsubscribing does not
        // remove them.
        priceTickers.put(id, t);
        items.add(new Item(id, "PRICES", "MERGE"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (!CommonUtil.isEmpty(items))
    {
      pushProxy.subscribeItems(priceListener, items.toArray(new Item[0]), fields);
      // After new subscriptions, refreshTickers runs on another thread, so daily OHLC values are
      // filled without delaying dispatch.
      TaskScheduler.execute(() -> {refreshTickers();});
    }

    items = new ArrayList();
    for (LiveTicker t : (List<LiveTicker>)unsubscribeTickers)
    {
      try
      {
        String id = "PRICE." + getMarketId(t.getInstrument());
        items.add(new Item(id, "PRICES", "MERGE"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (!CommonUtil.isEmpty(items))
    {
      pushProxy.unsubscribeItems(priceListener, items.toArray(new Item[0]), fields);
    }
  }

  /**
   * Waits on releaseThrottle, then posts once with a 60-second timeout and no retry. Failed status
   * codes come back in the HttpResponse for callers to check.
   */
  private HttpResponse post(String path, JSONObject obj)
    throws MWException
  {
    releaseThrottle();
    return HttpClient2.post(apiBaseUrl + path, buildHeaders(), obj == null ? null : obj.toString(), null, 60000);
  }

  /**
   * Waits on releaseThrottle, then tries the GET up to five times. Only IOExceptions retry, with
   * pauses of 500, 750, 1000, 1250 and 1500 ms. HTTP error codes are returned, not retried. After
   * five I/O failures the last one is thrown as MWException with E_HTTP_GET.
   */
  private HttpResponse get2(String path)
  {
    try
    {
      releaseThrottle();
      MWException lastError = null;
      int maxRetry = 4;
      long nextRetry = 500L;
      for (int i = 0; i < 5; ++i)
      {
        try
        {
          return HttpClient2.get(apiBaseUrl + path, buildHeaders(), null, 60000);
        }
        catch (IOException ex)
        {
          CommonUtil.logger.info("GFXService::get() error: " + CommonUtil.describe(ex) + " url: " + path + ((i < maxRetry) ? " retrying (" + (i + 1) + ")" : ""));
          lastError = new MWException(ex, HttpErrorCodes.E_HTTP_GET, new Object[] { CommonUtil.describe(ex) });
        }
        try
        {
          Thread.sleep(nextRetry);
        }
        catch (Exception e)
        {
        }
        nextRetry += 250;
      }
      throw lastError;
    }
    catch (Throwable t)
    {
      throw sneakyThrow(t);
    }
  }

  /**
   * Headers keep insertion order. Session and UserName are added only when non-blank, so calls
   * made before login carry just the content type.
   */
  private Map buildHeaders()
  {
    Map<String, String> hdrs = new LinkedHashMap();
    hdrs.put("Content-Type", "application/json");
    if (!CommonUtil.isBlank(sessionToken)) hdrs.put("Session", sessionToken);
    if (!CommonUtil.isBlank(getAccountName())) hdrs.put("UserName", getAccountName());
    return hdrs;
  }

  /**
   * Maps push item ids such as "PRICE.401484347" to the subscribed LiveTicker.
   */
  Map priceTickers = Collections.synchronizedMap(new HashMap());
  Map quoteCache = Collections.synchronizedMap(new HashMap()); // Latest quote by market id
  /**
   * Holds symbols whose orders are being sent. It is a plain list, so every add and remove
   * synchronizes on it.
   */
  List symbolsInFlight = new ArrayList();
  private String sessionToken;

  /**
   * Set by login, and cancelled and cleared by stopPushConnection.
   */
  ScheduledFuture keepAliveFuture;
  private Runnable keepAliveTask = new KeepAliveTask(this);

  private LSProxy pushProxy;
  /**
   * Each listener and handler is built with this service, and pushProxy subscriptions route
   * updates to them.
   */
  private UpdateListener priceListener = new PriceUpdateListener(this);
  private UpdateListener orderListener = new OrderUpdateListener(this);
  private UpdateListener accountMarginListener = new AccountMarginListener(this);
  private PushErrorListener pushErrorListener = new PushErrorHandler(this);
  private PushStatusListener pushStatusListener = new PushStatusHandler(this);

  /**
   * Updates daily OHLC for every instrument of this service while it is active.
   */
  final void refreshTickers()
  {
    if (!isActive()) return;
    for (LiveTicker ticker : (List<LiveTicker>)getInstruments())
    {
      updateOhlc(ticker);
    }
  }

  /**
   * Loads the last five daily bars and uses the second-to-last as the previous day and the last as
   * the current day. HIGH and LOW include the last price when it is valid and outside the bar. For
   * example, a bar high of 1.10 with last 1.12 gives HIGH 1.12. CLOSE is set only for a lone bar
   * or after the close.
   */
  private void updateOhlc(LiveTicker ticker)
  {
    if (!isActive()) return;
    MWInstrument inst = ticker.getInstrument();
    try
    {
      List bars = fetchDailyBars(inst);
      if (CommonUtil.isEmpty(bars)) return;
      Collections.sort(bars);
      if (bars.size() > 1) ticker.updatePrevDay((Bar)bars.get(bars.size()-2));
      Bar2 bar = (Bar2)bars.get(bars.size()-1);

      float lastPrice = ticker.getLastPrice();
      if (bar.getHigh() >= lastPrice || !inst.isValueValid(lastPrice))
        ticker.update(TickType.HIGH, bar.getHigh());
      else
        ticker.update(TickType.HIGH, lastPrice);
      if (bar.getLow() <= lastPrice || !inst.isValueValid(lastPrice))
        ticker.update(TickType.LOW, bar.getLow());
      else
        ticker.update(TickType.LOW, lastPrice);

      ticker.update(TickType.OPEN, bar.getOpen());
      if (bars.size() == 1 || TimeFormat.isAfterClose(currentTime()))
        ticker.update(TickType.CLOSE, bar.getClose());
    }
    catch (Exception ex)
    {
      CommonUtil.logger.warning("GFXService::updateOHLC() error getting history for: " + inst.getSymbol(getServiceType()) + " " + CommonUtil.describe(ex));
      ex.printStackTrace();
    }
  }

  @SuppressWarnings("unchecked")
  private List fetchDailyBars(MWInstrument inst)
  {
    // Daily interval (1440). getBarsByCount2 asks for five bars ending now, and the result is
    // copied into a new list that updateOhlc then sorts.
    SeriesRequest req = new SeriesRequest(null, inst, 1440, false);
    List bars = HistData.getBarsByCount2(req, currentTime(), 5).getBars();
    List rc = new ArrayList();
    for (Bar2 b : (List<Bar2>)bars)
      rc.add(b);
    return rc;
  }

  /**
   * Blank strings give null, and anything else is parsed to epoch milliseconds.
   */
  private static Date parseDate(String time)
  {
    return CommonUtil.isBlank(time) ? null : new Date(CommonUtil.parseDateMillis(time));
  }

  /**
   * A null date gives null, so the key is written with a null value.
   */
  private static String formatDate(Date date)
  {
    return date == null ? null : toJsonDate(date.getTime());
  }

  private static String toJsonDate(long date)
  {
    // Writes the date as "/Date(millis)/"; 1000 becomes
    // "/Date(1000)/".
    return "/Date(" + date + ")/"; 
  }

  /**
   * Blank strings give 0, and anything else goes through CommonUtil.parseDateMillis.
   */
  static long parseTime(String time)
  {
    return CommonUtil.isBlank(time) ? 0L : CommonUtil.parseDateMillis(time);
  }

  /**
   * "BUY" or "1" give BUY. Everything else, including null and "SELL", gives SELL.
   */
  private static OrderAction parseAction(String action)
  {
    return CommonUtil.same((Object)action, (Object)"BUY") || CommonUtil.equal((Object)action, (Object)"1") ? OrderAction.BUY : OrderAction.SELL;
  }

  /**
   * Maps server status ids to OrderStatus; Open (3) and Closed (9) both count as FILLED. An
   * unlisted id, such as 7, is logged and treated as SUBMITTED.
   */
  private static OrderStatus toOrderStatus(int status)
  {
    switch (status)
    {
      case 1: // Pending
        return OrderStatus.PRE_SUBMITTED;
      case 2: // Accepted
        return OrderStatus.SUBMITTED;
      case 3: // Open
        return OrderStatus.FILLED;
      case 4: // Cancelled
        return OrderStatus.CANCELED;
      case 5: // Rejected
        return OrderStatus.CANCELED;
      case 6: // Suspended
        return OrderStatus.SUSPENDED;
      case 8: // Yellow Card
        return OrderStatus.SUSPENDED;
      case 9: // Closed
        return OrderStatus.FILLED;
      case 10: // Red Card
        return OrderStatus.CANCELED;
      case 11: // Triggered
        return OrderStatus.TRIGGERED;
    }
    CommonUtil.logger.warning("GFXService::convertOrderStatus() unknown status: " + status);
    return OrderStatus.SUBMITTED;
  }

  /**
   * Same mapping as toOrderStatus, keyed by status name. Unknown names are logged and treated as
   * SUBMITTED.
   */
  static OrderStatus parseOrderStatus(String status)
  {
    switch (status)
    {
      case "Pending":
        return OrderStatus.PRE_SUBMITTED;
      case "Accepted":
        return OrderStatus.SUBMITTED;
      case "Open":
        return OrderStatus.FILLED;
      case "Cancelled":
        return OrderStatus.CANCELED;
      case "Rejected":
        return OrderStatus.CANCELED;
      case "Suspended":
        return OrderStatus.SUSPENDED;
      case "Yellow Card":
        return OrderStatus.SUSPENDED;
      case "Closed":
        return OrderStatus.FILLED;
      case "Red Card":
        return OrderStatus.CANCELED;
      case "Triggered":
        return OrderStatus.TRIGGERED;
    }
    CommonUtil.logger.warning("GFXService::convertOrderStatus() unknown status: " + status);
    return OrderStatus.SUBMITTED;
  }

  /**
   * Null gives GTC and GFD gives DAY. Any other unknown value is logged and treated as DAY.
   */
  private static TIF parseTif(String tif)
  {
    if (tif == null) return TIF.GTC;
    switch (tif)
    {
      case "GTD":
        return TIF.GTD;
      case "GTC":
        return TIF.GTC;
      case "GFD":
        return TIF.DAY;
    }
    CommonUtil.logger.warning("GFXService::convertTif() unknown tif: " + tif);
    return TIF.DAY;
  }

  /**
   * Inverse of parseTif: DAY is sent as GFD, and null or unknown values as GTC.
   */
  private static String tifToString(TIF tif)
  {
    if (tif == null) return "GTC";
    switch (tif)
    {
      case GTD:
        return "GTD";
      case GTC:
        return "GTC";
      case DAY:
        return "GFD";
    }
    CommonUtil.logger.warning("GFXService::convertTif() unknown tif: " + tif);
    return "GTC";
  }

  /**
   * Prefixes the text with its code, for example "10 - Market Closed.".
   */
  private static String describeStatusReason(int status)
  {
    return status + " - " + statusReasonText(status);
  }

  /**
   * Text for each server status-reason code from 1 to 160. Several codes share a text. Any other
   * code is logged and described as unknown.
   */
  private static String statusReasonText(int status)
  {
    switch (status)
    {
      case 1:
        return "OK";
      case 2:
        return "This Market does not currently allow guaranteed orders.";
      case 3:
        return "This Market is currently not available on the Trading Platform.";
      case 4:
        return "Limit Down.";
      case 5:
        return "Limit Up.";
      case 6:
        return "Oversize.";
      case 7:
        return "Oversize.";
      case 8:
        return "Below the minimum quantity.";
      case 9:
        return "This Market has expired.";
      case 10:
        return "Market Closed.";
      case 11:
        return "Market is Phone Only.";
      case 12:
        return "The Quantity, when divided by the market lot size, should be a whole number.";
      case 13:
        return "Market Suspended.";
      case 14:
        return "Trades on this market can not have linked Stop and/or Limit orders.";
      case 15:
        return "Market does not allow Stop orders.";
      case 16:
        return "Market does not allow orders to trigger against Our Price.";
      case 17:
        return "Market type must be Binary or Spread Bet.";
      case 18:
        return "Market is currently set to not trade on the web.";
      case 19:
        return "Market GTD Order Exposure Exceeded.";
      case 20:
        return "The Quantity decimal places exceed the maximum allowed for the market.";
      case 21:
        return "The expiry date/time should not be set with Good Till Cancelled orders.";
      case 22:
        return "A Guaranteed Stop Loss order must always be set to Good Till Cancelled.";
      case 23:
        return "A Guaranteed order cannot be a Limit order.";
      case 24:
        return "Stop Loss order must be guaranteed.";
      case 25:
        return "Trigger price is not correct given the order direction and type.";
      case 26:
        return "Order must be set to trigger against Our Price.";
      case 27:
        return "Oversize trade for Binary market.";
      case 28:
        return "When the order Quantity is within our size, the target type must be set to Our Price.";
      case 29:
        return "This Market is set to not allow clients to place trades.";
      case 30:
        return "Cannot open a new short position as the market is currently set to Long Only.";
      case 31:
        return "This account is not allowed to trade in the supplied currency.";
      case 32:
        return "This account is currently suspended.";
      case 33:
        return "This account is not open.";
      case 34:
        return "Cannot place guaranteed stop order.";
      case 35:
        return "The Quantity is below the minimum allowed for the Trading Academy account.";
      case 36:
        return "Cannot accept order that is not on yellow card.";
      case 37:
        return "Cannot amend trade or order that is not active.";
      case 38:
        return "Cannot trigger this order as it is not active.";
      case 39:
        return "Cannot reset order that has not triggered.";
      case 40:
        return "An Order in an If Done relationship must be of type trade.";
      case 41:
        return "An Order in an If Done relationship must be of type stop or limit.";
      case 42:
        return "Orders in an OCO relationship must be of type stop or limit.";
      case 43:
        return "The order currency must match the currency of the underlying.";
      case 44:
        return "The Market does not allow limited risk guaranteed orders to be placed.";
      case 45:
        return "A Guaranteed Order cannot be set to trigger against external price.";
      case 46:
        return "Orders in a closing stop/limit relationship must have opposing directions.";
      case 47:
        return "Cannot trade against market that has a bet per of zero.";
      case 48:
        return "A Linked order in an If Done relationship must have an amount less than or equal to the original order.";
      case 49:
        return "Trigger level does not conform to minimum distance requirements specified for the market.";
      case 50:
        return "Cannot close trade with triggered order.";
      case 51:
        return "Cannot fill this order as it is not active.";
      case 52:
        return "Cannot amend order that is not active.";
      case 53:
        return "Unable to calculate equity CFD commission due to missing or incorrect settings.";
      case 54:
        return "Order cannot be linked to other orders for the same link type.";
      case 55:
        return "Unable to calculate the guaranteed order premium due to missing or incorrect settings.";
      case 56:
        return "The Market must be of type: Binary.";
      case 57:
        return "All orders must be associated with the same trading account.";
      case 58:
        return "Trade to close is no longer open.";
      case 59:
        return "Speed Bump.";
      case 60:
        return "The Market must be of type: Cash.";
      case 61:
        return "The bid/offer price entered does not overlap the current bid/offer price.";
      case 62:
        return "The bid/offer price entered is not valid within the last three seconds.";
      case 63:
        return "Insufficient Funds.";
      case 64:
        return "The Market underlying currency is not supported by the trading account.";
      case 65:
        return "The Market must be of type: CFD.";
      case 66:
        return "Unable to add guaranteed stop loss order as the market does not have the necessary settings.";
      case 67:
        return "Supplied price is in an indicative state.";
      case 68:
        return "Supplied price is in an unavailable state.";
      case 69:
        return "The Clients account is currently suspended.";
      case 70:
        return "This Market does not allow orders to be linked in an OCO relationship.";
      case 71:
        return "This Market does not allow limit orders.";
      case 72:
        return "This Market does not allow orders to trigger against external price.";
      case 73:
        return "The total quantity of linked stop orders must not exceed opening order quantity.";
      case 74:
        return "The total quantity of linked limit orders must not exceed opening order quantity.";
      case 75:
        return "The total quantity of guaranteed stop orders must be equal to trade order quantity.";
      case 76:
        return "New position cannot be opened as the market is set to Close only.";
      case 77:
        return "Cannot create new position when closing specific order serial number(s).";
      case 78:
        return "The Total Margin Requirement limit has been exceeded.";
      case 79:
        return "The quantity will cause the account to exceed the market maximum limited risk order exposure.";
      case 80:
        return "The order target is set to trigger off the external price but the market prices out of hours.";
      case 81:
        return "Insufficient Funds.";
      case 82:
        return "The trigger price is not valid for the market pricing rules.";
      case 83:
        return "The Bid price is not valid for the market pricing rules.";
      case 84:
        return "Insufficient Funds.";
      case 85:
        return "Insufficient Funds.";
      case 86:
        return "Insufficient Funds.";
      case 87:
        return "Insufficient Funds.";
      case 88:
        return "Order has passed expired date/time.";
      case 89:
        return "Insufficient Funds.";
      case 90:
        return "Closing Price Used For Margin.";
      case 91:
        return "Closing Price Used For Margin.";
      case 92:
        return "ALERT! OBMS has triggered order as it was being loaded.";
      case 93:
        return "Closing Price Used For Margin.";
      case 94:
        return "Closing Price Used For Margin.";
      case 95:
        return "The Offer price is not valid for the market pricing rules.";
      case 96:
        return "The expiry date/time should be provided with Good Till Date orders.";
      case 97:
        return "Closing Price Used For Margin.";
      case 98:
        return "Closing Price Used For Margin.";
      case 99:
        return "Closing Price Used For Margin.";
      case 100:
        return "Another order has closed trade.";
      case 101:
        return "Cancelled by client.";
      case 102:
        return "Order has been rejected.";
      case 103:
        return "Other OCO order has filled.";
      case 104:
        return "The trade was placed against the wrong trading account.";
      case 105:
        return "The trade was placed at an incorrect price.";
      case 106:
        return "The trade was placed against the wrong market.";
      case 107:
        return "The trade was placed twice.";
      case 108:
        return "The trade was placed with an incorrect quantity.";
      case 109:
        return "The expiry date/time should not be provided with Good For Day orders.";
      case 110:
        return "The Guaranteed order must always be set to trigger out of hours.";
      case 111:
        return "The Guaranteed order quantity cannot be increased.";
      case 112:
        return "The expiry date/time cannot be changed if order is Good For Day.";
      case 113:
        return "Cannot cancel a guaranteed stop loss order on a Limited Risk trade.";
      case 114:
        return "The order status must be set to one of the following: Triggered; Yellow Card.";
      case 115:
        return "Unable to calculate non-equity CFD commission due to missing or incorrect settings.";
      case 116:
        return "Dealer has triggered order.";
      case 117:
        return "Unable to determine a price when performing margin simulation for this instruction.";
      case 118:
        return "Unable to determine a price when performing margin simulation for this instruction.";
      case 119:
        return "Unable to determine a price when performing margin simulation for this instruction.";
      case 120:
        return "Unable to determine a price when performing margin simulation for this instruction.";
      case 121:
        return "Unable to determine a price when performing margin simulation for this instruction.";
      case 122:
        return "Unable to determine a price when performing margin simulation for this instruction.";
      case 123:
        return "Unable to determine a price when performing margin simulation for this instruction.";
      case 124:
        return "Total Margin Requirement Limit has been exceeded.";
      case 125:
        return "Total Margin Requirement Limit has been exceeded.";
      case 126:
        return "Total Margin Requirement Limit has been exceeded.";
      case 127:
        return "Total Margin Requirement Limit has been exceeded.";
      case 128:
        return "Total Margin Requirement Limit has been exceeded.";
      case 129:
        return "Total Margin Requirement Limit has been exceeded.";
      case 130:
        return "A broker is not allowed to trade against this market via the client trade ticket.";
      case 131:
        return "This account is not allowed to trade against this market via the hedge ticket.";
      case 132:
        return "Referral Spread.";
      case 133:
        return "This Market does not support the trading client type.";
      case 134:
        return "OCO link can only be between the following order pairs: Buy Limit/Stop; Buy/Sell Limit; Sell Limit/Stop; Buy/Sell Stop.";
      case 135:
        return "Account academy status cannot be set to New Account.";
      case 136:
        return "Market rollover date has passed.";
      case 137:
        return "Market last trading date has passed.";
      case 138:
        return "Quantity exceeds the maximum allowed for the market.";
      case 139:
        return "Market expiry has passed.";
      case 140:
        return "Watch List Client.";
      case 141:
        return "Watch List Client.";
      case 142:
        return "Client is currently not allowed to accept new business.";
      case 143:
        return "Client is currently not allowed online access.";
      case 144:
        return "Client is currently not allowed to trade online.";
      case 145:
        return "Account is currently not allowed to accept new business.";
      case 146:
        return "Account is currently not allowed online access.";
      case 147:
        return "Account is currently not allowed to trade online.";
      case 148:
        return "Gap Tolerance Exceeded.";
      case 149:
        return "Cannot close existing positions on different books.";
      case 150:
        return "Trigger prices of orders in If Done link must be valid.";
      case 151:
        return "Market Quote Order.";
      case 152:
        return "Order(s) for same account/market must be approved in the order they triggered.";
      case 153:
        return "ALERT! OBMS has triggered order at different level to current.";
      case 154:
        return "Other OCO order has been rejected.";
      case 155:
        return "ALERT! OBMS has triggered order due to problem filling it.";
      case 156:
        return "Cannot reject order that has not triggered.";
      case 157:
        return "Auto Closeout.";
      case 158:
        return "Price tolerance exceeded.";
      case 159:
        return "We are unable to process this request due to a failed Customer Knowledge Assessment, please contact Customer Services.";
      case 160:
        return "Market specification blocked for account operator.";
    }
    CommonUtil.logger.warning("GFXService::convertOrderStatus() unknown status: " + status);
    return "Unknown response code: " + status + ", please Contact Customer Services";
  }

  // Rethrows a checked exception from a method that does not declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
    throws T
  {
    // Inside the method the cast is unchecked and erased, so the original Throwable is thrown
    // as-is. At each call site T is inferred as RuntimeException, so no throws clause is needed,
    // and writing "throw sneakyThrow(t)" satisfies the compiler's flow checks.
    throw (T) thrown;
  }
}
