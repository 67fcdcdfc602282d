/*
 * Connects the platform's ServiceBase to a REST trading API and a Lightstreamer push feed. connect
 * logs in and keeps the session token, which buildHeaders adds to every later request. It then
 * opens the push connection with subscriptions for orders and account margin. Accounts, positions,
 * trade history and working orders are pulled over REST into the platform's Account, Positions,
 * Executions and OrderDirectory stores, with createOrUpdateOrder and registerExecution turning
 * server JSON into orders and executions. Orders are placed, modified and cancelled from bodies
 * built by buildOrderJson, and each reply passes through extractError2 and then applyOrderUpdate.
 * Historical bars and ticks are fetched in chunks, each chunk as a BID request and an ASK request
 * merged by timestamp; connect must succeed first, since the session, proxy and subscriptions
 * depend on it.
 */
package app.gfx;

import com.lightstreamer.ls_client.ConnectionInfo;
import com.lightstreamer.ls_proxy.Item;
import com.lightstreamer.ls_proxy.LSProxy;
import com.lightstreamer.ls_proxy.ProxyInfo;
import com.lightstreamer.ls_proxy.PushErrorListener;
import com.lightstreamer.ls_proxy.PushStatusListener;
import com.lightstreamer.ls_proxy.UpdateListener;
import com.melsanex.common.Globals;
import com.melsanex.common.ErrorMessages;
import com.melsanex.common.MWException;
import com.melsanex.common.Task;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ChartUtil;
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
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.HistData;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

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
import app.bars.BidAskBar2;
import app.bars.BidAskTimedBar;
import app.bars.TickData;
import app.bars.TickFactory;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/** Service implementation for the City Index trading API. */
public class CityIndexService extends ServiceBase
{
  /**
   * Every REST path in the class, such as "session" or "order/cancel", is appended to this prefix
   * by postRequest and getRequest.
   */
  private final static String TRADING_API_URL = "https://ciapi.cityindex.com/TradingAPI/";
  /**
   * Server for the push connection opened in connect; the push side authenticates with the login
   * session token as its password.
   */
  private final static String PUSH_URL = "https://push.cityindex.com/";

  /**
   * Hands a new GainFxService to ServiceBase; all other state comes from the field initializers
   * and the static market table.
   */
  public CityIndexService()
  {
    super(new GainFxService());
  }

  /**
   * Tickers of this service are never reported stale, whatever their last update time.
   */
  @Override
  public boolean isTickerStale(MWInstrument inst)
  {
    return false;
  }

  /** Logs in to the server and opens the push connection. */
  @Override
  @SneakyThrows
  public boolean connect(ServiceRecord conf, boolean validateOnly)
  {
    // connect via Http
    JSONObject body = new JSONObject();
    // The login body reuses ServiceRecord fields: the description carries the user name and the
    // currency field carries the password. The same description later becomes the push user and
    // the stored user name.
    body.put("UserName", conf.getDescription());
    body.put("Password", conf.getCurrency());
    body.put("AppKey", "YOUR_APP_KEY");
    body.put("AppVersion", 1);
    body.put("AppComments", "");
    // Login goes through postRequest, so it is not retried; a failed HTTP status ends connect with
    // E_CONNECTION_FAILED.
    var response = postRequest("session", body);
    if (!response.isSuccessful())
    {
      String err = response.getText();
      // Prefer the server's ErrorMessage field; if the body is not JSON, the raw response text
      // already held in err is kept.
      try { err = new JSONObject(response.getText()).str("ErrorMessage"); } catch(Exception ex) {}
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, err);
    }

    // Validate-only, we're good
    if (validateOnly) return true;

    // Our user.
    setUserName(conf.getDescription());

    // The session token is what buildHeaders sends on every later request and what the push
    // connection uses as its password. If parsing fails, only the stack trace is printed and
    // session keeps its previous value.
    try
    {
      JSONObject json = new JSONObject(response.getText());
      session = json.str("Session");
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    // EUR/USD acts as a probe: when it exists but has no stored service id, consumeBookUpdates
    // copies service ids onto the instruments before getMarketId needs them.
    var inst = MWInstrument.get("EUR/USD", getServiceType());
    if (inst != null && Util.isEmpty(inst.getServiceId(getServiceType())))
    {
      // The service ids have not been set yet
      Util.log.info("GFXService::connect() migrating instruments");
      consumeBookUpdates();
    }

    // Open the push connection
    if (proxy != null) proxy.clearConnection();
    // The earlier proxy is cleared first so two push connections do not run side by side. The new
    // proxy reports errors and status changes to the listener fields.
    var proxyInfo = new ProxyInfo();
    proxy = new LSProxy(proxyInfo, pushErrorListener, pushStatusListener);
    var connInfo = new ConnectionInfo();
    connInfo.pushServerUrl = PUSH_URL;
    connInfo.user = conf.getDescription();
    connInfo.password = session;
    connInfo.adapter = "STREAMINGALL";
    try
    {
      // The order and account-margin items are subscribed in RAW mode right after the connection
      // starts. Any failure in this block is rethrown as E_CONNECTION_FAILED after login has
      // already set the user name and session.
      proxy.startPushConnection(connInfo);

      // For order updates
      proxy.subscribeItems(orderListener, new Item[] {new Item("ORDERS", "ORDERS", "RAW")}, new String[] {
          "OrderId","MarketId","ClientAccountId","TradingAccountId","CurrencyId","CurrencyISO","Direction","AutoRollover","ExecutionPrice","LastChangedTime","OpenPrice","OriginalLastChangedDateTime"
              ,"OriginalQuantity","PositionMethodId","Quantity","Type","Status","ReasonId"});

      // For account updates
      proxy.subscribeItems(accountListener, new Item[] {new Item("CLIENTACCOUNTMARGIN", "CLIENTACCOUNTMARGIN", "RAW")}, new String[] {
          "Cash","Margin","MarginIndicator","NetEquity","OpenTradeEquity","TradeableFunds","PendingFunds","TradingResource","TotalMarginRequirement","CurrencyId","CurrencyISO"});

    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(ex));
    }

    // connected becomes true only after the push side is up, so a push failure leaves the service
    // disconnected even though the login succeeded.
    connected = true;
    allowsHedging();
    notifyDataChanged(); // Refresh data
    long time = System.currentTimeMillis();
    // The first OHLC refresh lands five minutes after the next full hour. At 10:17 the hour rounds
    // up to 11:00, plus 300000 ms gives 11:05, so the delay is 48 minutes. closeConnection cancels
    // this task.
    refreshTask2 = Globals.schedule(refreshRunnable, Util.roundHourUp(time)+300000L - time); // OHLC refresh 5 minutes past the hour
    onDisconnect();
    return true;
  }

  /**
   * Copies service ids from the base service's instrument records onto the matching instruments
   * and saves each one; records whose symbol has no instrument are logged and skipped.
   */
  private void consumeBookUpdates()
  {
    for(var rec : getServiceBase().getInstrumentInfos())
    {
      var inst = MWInstrument.get(rec.getSymbol(), getServiceType());
      if (inst == null)
      {
        Util.log.warning("GFXService::migrateInstruments() instrument not found: "+rec.getSymbol());
        continue;
      }

      inst.setServiceId(rec.getServiceId());
      MWInstrument.update(inst);
    }
  }


  /**
   * Same teardown as onShutdown, but without the base class shutdown.
   */
  @Override
  public void disconnect()
  {
    closeConnection();
  }

  @Override
  public void onShutdown()
  {
    // Tears down the push side before the base class shuts down.
    closeConnection();
    super.onShutdown();
  }

  /**
   * Returns at once when no proxy exists, so a second call does nothing. disconnectRequested is
   * true only while the teardown runs. The finally block resets connected, proxy and the refresh
   * task even when clearConnection throws.
   */
  private void closeConnection()
  {
    if (proxy == null) return;
    disconnectRequested = true;
    try
    {
      if (proxy != null) proxy.clearConnection();
    }
    finally
    {
      connected = false;
      proxy = null;
      // Cancelling with interrupt also stops a refresh that is already running; the field is
      // nulled so a later closeConnection does not cancel it again.
      if (refreshTask2 != null)
      {
        refreshTask2.cancel(true);
        refreshTask2 = null;
      }
      allowsHedging();

      disconnectRequested = false;
    }
  }

  /** Loads the trading accounts and their margin values. */
  @Override
  public void refreshInfo()
  {
    // Account list and margins come from two sequential GETs; if the first fails, accounts and
    // margins stay as they were.
    var response = getRequest("useraccount/ClientAndTradingAccount");
    if (!response.isSuccessful())
    {
      Util.log.warning("GFXService::loadAccounts() error loading accounts: "+response.getStatusCode());
      Util.log.warning("useraccount/ClientAndTradingAccount");
      Util.log.warning(response.getText());
      return;
    }

    try
    {
      System.err.println(response.getText());
      JSONObject json = new JSONObject(response.getText());
      String currency = json.str("ClientAccountCurrency");

      // First the trading accounts
      JSONArray array = json.getJSONArray("TradingAccounts");

      {
        // The account list is rebuilt only when the sorted ID sets differ, so unchanged accounts
        // keep their objects. For example, stored [102, 101] and server [101, 102] both sort to
        // [101, 102], and nothing is cleared.
        List<String> currentAccountIds = new ArrayList<>();
        for(int i=0; i < array.length(); i++)
          currentAccountIds.add(array.getJSONObject(i).str("TradingAccountId"));

        // Check to see if our account IDs have changed
        List<String> accountIds = getAccountIds();
        Util.sort(accountIds);
        currentAccountIds = new ArrayList(currentAccountIds);
        Util.sort(currentAccountIds);
        if (!Util.compare(accountIds, currentAccountIds))
        {
          // When the IDs differ, every account is dropped and recreated from the JSON, all with
          // the client account currency as base currency.
          clearAccounts();
          for(int i=0; i < array.length(); i++)
          {
            var accountJson = array.getJSONObject(i);
            var acct = new Account(accountJson.str("TradingAccountId"));
            acct.setAccountName(accountJson.str("TradingAccountCode"));
            acct.setStatus(accountJson.str("TradingAccountStatus"));
            acct.setType(accountJson.str("TradingAccountType"));
            acct.setBaseCurrency(currency);
            acct.setUseAccountName(true);
            addAccount(acct);
          }
        }
      }

      // Account Margins
      var response2 = getRequest("margin/ClientAccountMargin");
      System.err.println(response2.getText());
      // A margin failure returns after the account list may already have been rebuilt, so accounts
      // can exist without fresh margin values.
      if (!response2.isSuccessful())
      {
        Util.log.warning("GFXService::pollAccountUpdates() error loading accounts: "+response2.getStatusCode());
        Util.log.warning(response2.getText());
        return;
      }
      JSONObject margin = new JSONObject(response2.getText());

      // The single client-level margin reply is applied to every trading account, so all accounts
      // show the same cash, equity and margin figures. Its CurrencyIsoCode overwrites the base
      // currency set above.
      for(Account acct : getAccounts())
      {
        acct.setCashBalance(margin.getDouble("Cash") );
        acct.setMarginAvailable(margin.getDouble("Margin") );
        acct.setNetEquity(margin.getDouble("NetEquity") );
        acct.setOpenTradeEquity(margin.getDouble("OpenTradeEquity") );
        acct.setTradableFunds(margin.getDouble("TradableFunds") );
        acct.setTotalMarginRequirement(margin.getDouble("TotalMarginRequirement") );
        acct.setBaseCurrency(margin.str("CurrencyIsoCode"));
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /** Loads the open positions from the active orders. */
  @Override
  public void refreshPositions()
  {
    // Reentry guard: a call arriving while a load runs returns at once instead of waiting, and the
    // flag is reset in finally.
    if (loadingPositions) return;
    loadingPositions = true;
    List<Position> list = new ArrayList<>();
    try
    {
      // Positions are derived from active orders. Only entries with StatusId 3 or 9 count, and
      // orders whose instrument cannot be resolved are skipped.
      for(var json : getActiveOrders2())
      {
        MWInstrument inst = getInstrument2(json);
        if (inst == null) continue;
        if (!Util.in(json.getInt("StatusId"), 3,9)) continue;

        int origQty = json.getInt("OriginalQuantity");
        int qty = json.getInt("Quantity");
        // Any direction other than BUY becomes negative. For example, a sell with OriginalQuantity
        // 10 and Quantity 4 gives quantity -4 and closed quantity -10 - (-4) = -6.
        if (!Util.compareIgnoreCase(json.str("Direction"), "BUY"))
        {
          qty *= -1;
          origQty *= -1;
        }

        String accountId = json.str("TradingAccountId");
        // The position key joins account and order id, such as "101:555", so each order becomes
        // its own position; the fifth argument is true while some quantity is still open.
        Position pos = new Position(accountId+":"+json.str("OrderId"), accountId, "", LiveTicker.get(inst), qty != 0, getConnectionId());
        pos.setOpenTime(parseWcfMillis(json.str("ExecutedDateTimeUtc")));
        // Price serves as both the average open price and the average close price.
        pos.setAvgPrice(json.getFloat("Price") );
        pos.setQuantity(qty);
        pos.setClosedQuantity(origQty-qty);
        pos.setPnl(json.getDouble("RealisedPnl"));
        pos.setAvgClosePrice(json.getFloat("Price"));
        pos.updateUnrealizedPnL();
        list.add(pos);
      }
      // The whole list is handed over at once with the accounts; an exception anywhere drops the
      // batch and only logs.
      Positions.updatePositions(list, getAccounts());
    }
    catch(Exception ex)
    {
      Util.log.warning("GFXService::loadPositions() error loading positions: "+Util.getMessage(ex));
    }
    finally
    {
      loadingPositions = false;
    }
  }

  /** Loads the trade history of all accounts. */
  @Override
  public void getDefaultInstruments()
  {
    // Overlapping calls are turned away by the flag instead of queued.
    if (loadingTradeHistory) return;
    loadingTradeHistory = true;
    try
    {
      Execution exec = Executions.getLatest(getServiceType());
      // Resume five minutes before the newest known execution, in seconds. An execution at
      // 1,000,000,000 ms gives 999,700,000 ms, then 999,700 s. With no execution, fromTime stays
      // 0, no from parameter is sent, and up to 2000 trades per account are requested.
      long fromTime = exec == null ? 0 : exec.getTime() - 300000L;
      fromTime /= 1000L;
      for(var acct : getAccounts())
      {
        var url = "order/tradehistory?TradingAccountId="+acct.getAccountID()+"&maxResults=2000";
        if (fromTime > 0) url += "&from="+fromTime;
        var response = getRequest(url);
        // The first failing account returns from the method, so later accounts are not loaded in
        // this pass.
        if (!response.isSuccessful())
        {
          Util.log.warning("GFXService::loadTradeHistory() error requesting positions HTTP Code: "+response.getStatusCode()+" "+response.getText());
          return;
        }
        JSONObject json = new JSONObject(response.getText());
        // registerExecution skips trades already known, so the five-minute overlap does not
        // duplicate executions.
        for(var tradeJson : json.getObjList("TradeHistory"))
          registerExecution(tradeJson);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      Util.log.warning("GFXService::loadTradeHistory() error loading trades: "+Util.getMessage(ex));
    }
    finally
    {
      loadingTradeHistory = false;
    }
  }

  /** Loads the working orders from the server. */
  @Override
  public void syncOrders()
  {
    // Orders of this service are cleared from the directory before reloading, so if the load fails
    // the directory holds none of them until the next sync.
    if (loadingOrders) return;
    OrderDirectory.clearOrders(this);
    loadingOrders = true;
    try
    {
      // Only statuses that map to SUBMITTED, PRE_SUBMITTED or SUSPENDED are kept. That covers
      // codes 1, 2, 6 and 8, and also any unknown code, since orderStatusFromCode maps those to
      // SUBMITTED.
      for(var json : getActiveOrders2())
      {
        // Only working orders
        if (!Util.in(orderStatusFromCode(json.getInt("StatusId")), OrderStatus.SUBMITTED, OrderStatus.PRE_SUBMITTED, OrderStatus.SUSPENDED)) continue;

        // The parent is null here; bracket legs and the OCO partner are reached through the
        // recursion inside createOrUpdateOrder.
        createOrUpdateOrder(json, null);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      Util.log.warning("GFXService::loadOrders() error: "+Util.getMessage(ex));
    }
    finally
    {
      loadingOrders = false;
    }
  }


  /**
   * Registers one trade-history or order record as an execution. Along the way, a still-active
   * directory order with the same OrderId is marked fully filled.
   */
  private void registerExecution(JSONObject json)
  {
    var inst = getInstrument2(json);
    if (inst == null) return;

    String acctId = json.str("TradingAccountId");
    String execId = json.str("OrderId");
    // The execution id and the order id are the same OrderId, so one order yields at most one
    // execution.
    String orderId = execId;
    float price = json.getFloat("Price");
    int qty = json.getInt("Quantity");
    // A closed record can report Quantity 0, in which case OriginalQuantity is used.
    if (qty == 0) qty = json.getInt("OriginalQuantity");
    // Trade-history records carry ExecutedDateTimeUtc, and order records fall back to
    // LastChangedDateTimeUTC; an empty value gives time 0.
    long execTimeMillis = parseWcfMillis(json.str(json.has("ExecutedDateTimeUtc") ? "ExecutedDateTimeUtc" : "LastChangedDateTimeUTC"));
    var order = OrderDirectory.findOrder(orderId);
    // The fill is applied before the duplicate check, so an already registered execution still
    // completes an order the directory holds as active.
    if (order != null && order.isActive())
    {
      order.setFilled(qty);
      order.setRemaining(0);
      order.setAvgFillPrice(price);
      order.setLastFillPrice(price);
      order.setLastFillTime(execTimeMillis);
      OrderDirectory.orderFilled(order.getOrderId());
    }

    // Duplicate guard keyed by account id and execution id.
    if (Executions.exists(acctId, execId)) return;

    OrderAction action = parseOrderAction(json.str("Direction"));
    double realizedPnL = json.getDouble("RealisedPnl");

    boolean closing = false;
    // When StatusId is present, code 3 alone counts as closing. Otherwise the record is closing
    // when its own OrderId appears among OpeningOrderIds.
    if (json.has("StatusId"))
      closing = json.getInt("StatusId") == 3;
    else if (!json.isEmpty("OpeningOrderIds"))
    {
      var ids = json.getList("OpeningOrderIds");
      for(Object id : ids)
      {
        if (id == null) continue;
        if (Util.compare(id.toString(), orderId))
          closing = true;
      }
    }
    Executions.register(inst, execId, getUserName(), acctId, null, null, orderId, execTimeMillis, inst.getExchange(), action, qty, price, 0, closing, realizedPnL, 0);
  }


  /**
   * Reads the numeric type from TypeId or OrderTypeId, or uses 0 when neither is present. Type 2
   * is a stop, turned into a trailing stop when the rounded TrailingDistance is nonzero; 3 is a
   * limit; every other value, 0 included, is market.
   */
  private OrderType parseOrderType(JSONObject json)
  {
    int type = 0;
    if (json.has("TypeId"))
      type = json.getInt("TypeId");
    else if (json.has("OrderTypeId"))
      type = json.getInt("OrderTypeId");

    if (type == 2) // Stop order
    {
      float trail = json.getFloat("TrailingDistance");
      trail = Util.roundFloat(trail, 2);
      if (trail != 0)
        return OrderType.TRAIL;
      else
        return OrderType.STP;
    }
    else if (type == 3) // Limit order
    {
      return OrderType.LMT;
    }
    else
    {
      return OrderType.MKT;
    }
  }

  /**
   * Builds or refreshes a directory order from server JSON and recurses into its bracket legs and
   * OCO partner; it returns null when the instrument cannot be resolved.
   */
  private MWOrder createOrUpdateOrder(JSONObject json, MWOrder parent)
  {
    // A new MWOrder is created only when the directory does not know the OrderId; known orders are
    // updated in place.
    var acct = getAccountById(json.str("TradingAccountId"));
    OrderStatus status = orderStatusFromCode(json.getInt("StatusId"));
    String orderId = json.str("OrderId");

    MWInstrument inst = getInstrument2(json);
    if (inst == null) return null;

    OrderType type = parseOrderType(json);

    MWOrder order = OrderDirectory.findOrder(orderId);
    if (order == null)
      order = new MWOrder(acct.getAccountID(), LiveTicker.get(inst), parseOrderAction(json.str("Direction")), type, status);

    // TriggerPrice is rounded by the instrument before use. It becomes the limit price, the stop
    // price, or, for a trailing stop, the current trail stop price.
    if (!order.isMarket())
    {
      float triggerPrice = inst.round(json.getFloat("TriggerPrice"));
      if (order.isLimit())
        order.setLimitPrice(triggerPrice);
      else if (order.isStop())
        order.setAuxPrice(triggerPrice);
      else if (order.isTrail())
      {
        float trail = json.getFloat("TrailingDistance");
        trail = Util.roundFloat(trail, 2);
        // The trail distance is stored signed, so for a sell 0.5 becomes -0.5; buildOrderJson
        // sends Math.abs of it back.
        if (order.isSell()) trail *= -1; // Negative trail for sell orders
        order.setAuxPrice(trail);
        order.setTrailStopPrice(triggerPrice);
      }
    }
    order.setStatus(status);
    order.setQuantity(json.getInt("Quantity"));
    order.setTif(parseTif(json.str("Applicability")));
    // Only GTD orders get an expiry date; the order date prefers the creation time over the last
    // change time.
    if (order.getTif() == TIF.GTD)
      order.setGTD(parseDate(json.str("ExpiryDateTimeUTC")));
    if (json.has("CreatedDateTimeUTC"))
      order.setOrderDate(parseDate(json.str("CreatedDateTimeUTC")));
    else if (json.has("LastChangedDateTimeUTC"))
      order.setOrderDate(parseDate(json.str("LastChangedDateTimeUTC")));

    // A leg points to its parent through its OCA id, which is the parent's order id.
    if (parent != null) // bracket order?
    {
      parent.setChildOrder(order);
      order.setOCAId(parent.getOrderId());
    }

    // The server id is set before createOrder, so the directory holds the order under that id.
    order.setOrderId(orderId);
    OrderDirectory.createOrder(order);


    // Each IfDone entry may hold a Stop leg and a Limit leg; both are created with this order as
    // parent.
    if (!json.isEmpty("IfDone")) // Bracket order
    {
      for(var o2 : json.getObjList("IfDone"))
      {
        var json2 = o2.obj("Stop");
        if (json2 != null) createOrUpdateOrder(json2, order);
        json2 = o2.obj("Limit");
        if (json2 != null) createOrUpdateOrder(json2, order);
      }
    }
    // OCO partners are followed only from top-level orders, so the partner's own OcoOrder, which
    // points back, is not followed again. If either side lacks an OCA id, a fresh one is generated
    // and given to both.
    if (!json.isEmpty("OcoOrder") && parent == null) // only process one deep OCO
    {
      json = json.obj("OcoOrder");
      var oco = OrderDirectory.findOrder(json.str("OrderId"));
      if (oco == null) oco = createOrUpdateOrder(json, parent);
      if (Util.isEmpty(order.getOCAId()) || Util.isEmpty(oco.getOCAId()))
      {
        String ociID = OrderDirectory.genOCOID();
        order.setOCAId(ociID);
        oco.setOCAId(ociID);
      }
    }
    return order;
  }

  /**
   * Collects the active orders of every account, one POST per account. Each entry is unwrapped to
   * its TradeOrder or else its StopLimitOrder. An account whose request fails is logged and
   * skipped, so the result can be partial.
   */
  private List<JSONObject> getActiveOrders2()
  {
    List<JSONObject> orders = new ArrayList<>();
    for(String acctId : getAccountIds())
    {
      var body = new JSONObject();
      // Account ids are held as strings, but the API body takes integers.
      body.put("TradingAccountId", Util.toInt(acctId));
      try
      {
        var response = postRequest("order/activeorders", body);

        if (!response.isSuccessful())
        {
          Util.log.severe("GFXService::getActiveOrders() error loading orders: "+response.getStatusCode()+" "+response.getText());
          continue;
        }

        var json = new JSONObject(response.getText());
        if (json.isEmpty("ActiveOrders")) continue;
        for(var json2 : json.getObjList("ActiveOrders"))
        {
          var json3 = json2.obj("TradeOrder");
          if (json3 == null)
            json3 = json2.obj("StopLimitOrder");
          if (json3 != null) orders.add(json3);
        }
      }
      catch(Exception ex) { ex.printStackTrace(); }
    }
    return orders;
  }

  /** Get the MelsaNex instrument object based on the given server order */
  private MWInstrument getInstrument2(JSONObject order)
  {
    // Resolution order: the instrument whose stored service id equals MarketId, then the symbol
    // from the static market table, then an instrument named by MarketName. The result is null
    // when all three fail.
    String marketId = order.str("MarketId");
    MWInstrument inst = MWInstrument.get(getServiceType(), marketId);
    if (inst == null)
    {
      String name = order.str("MarketName");
      String symbol = symbolsByMarketId.get(marketId);
      if (!Util.isEmpty(symbol))
      {
        inst = MWInstrument.get(symbol, getServiceType());
        if (inst == null)
          Util.log.warning("GFXService::getInstrument() unable to find instrument, unmapped market id: "+marketId+" symbol: "+symbol+" ("+name+") "+order);
      }
      else
      {
        Util.log.warning("GFXService::getInstrument() no mapping for: "+marketId);
      }

      if (inst == null && !Util.isEmpty(name))
      {
        inst = MWInstrument.get(name, getServiceType());
        Util.log.warning("GFXService::getInstrument() checking for market name: "+name+" "+inst);
      }
    }
    return inst;
  }

  /** Places a single order, or the first two orders as an OCO pair. */
  @Override
  @SneakyThrows
  public void placeOcoOrders(List<MWOrder> orders)
  {
    // A null or empty list does nothing, and one order goes through placeOrder. From a longer list
    // only the first two are sent, as a linked pair.
    if (Util.isEmpty(orders)) return;
    if (orders.size() == 1)
    {
      placeOrder(orders.get(0));
    }
    else
    {
      MWOrder o1 = orders.get(0);
      MWOrder o2 = orders.get(1);
      try
      {
        // The first order's symbol sits in symbolsInProgress while the request runs and is removed
        // in finally, whatever the outcome.
        synchronized(symbolsInProgress)
        {
          symbolsInProgress.add(o1.getAcctInstrument().getSymbol(getServiceType()));
        }

        var body = buildOrderJson(o1);
        // The second order rides inside the first as OcoOrder, so one request creates both.
        body.put("OcoOrder", buildOrderJson(o2));
        var response = postRequest("order/newstoplimitorder", body);
        // A non-JSON body throws here and ends up as E_PLACE_ORDER with the parser's message.
        JSONObject json = new JSONObject(response.getText());
        String result = extractError2(response, json);
        if (!Util.isEmpty(result))
        {
          // A rejection marks both orders with the same reason before throwing.
          o1.setRejected(true);
          o1.setRejectReason(result);
          o2.setRejected(true);
          o2.setRejectReason(result);
          throw new MWException(ErrorCodes.E_PLACE_ORDER, result);
        }
        else
        {
          json = json.getObjList("Orders").get(0);
          // The reply lists only the first order, with the second nested under OCO.
          JSONObject ocoJson = json.obj("OCO"); // The second order of the pair

          OrderDirectory.assignNewOrderId(o1, json.str("OrderId"));
          OrderDirectory.assignNewOrderId(o2, ocoJson.str("OrderId"));
          // Both orders share a freshly generated OCA id, which lets cancelOrder cancel the
          // partner along with either one.
          String ocoID = OrderDirectory.genOCOID();
          o1.setOCAId(ocoID);
          o2.setOCAId(ocoID);

          // Both replies go through applyOrderUpdate, the second order first.
          applyOrderUpdate(o2, ocoJson);
          applyOrderUpdate(o1, json);
        }
      }
      catch(MWException ex) { throw ex; }
      catch(Exception ex)
      {
        ex.printStackTrace();
        throw new MWException(ErrorCodes.E_PLACE_ORDER, Util.getMessage(ex));
      }
      finally
      {
        synchronized(symbolsInProgress)
        {
          symbolsInProgress.remove(o1.getAcctInstrument().getSymbol(getServiceType()));
        }
      }
    }
  }

  /** Places a new order. The order provided should be updated with the order ID assigned by the server. */
  @Override
  public void placeOrder(MWOrder order) throws MWException
  {
    try
    {
      synchronized(symbolsInProgress)
      {
        symbolsInProgress.add(order.getAcctInstrument().getSymbol(getServiceType()));
      }

      // Runs before buildOrderJson, so whatever it changes on the order is reflected in the body.
      order.resolveClosingOrders();
      var body = buildOrderJson(order);
      // Market orders use the trade endpoint; all others use the stop/limit endpoint.
      var response = postRequest("order/"+(order.isMarket() ? "newtradeorder" : "newstoplimitorder"), body);
      System.err.println(response.getText());
      JSONObject json = new JSONObject(response.getText());
      String result = extractError2(response, json);
      if (!Util.isEmpty(result))
      {
        System.err.println(body);
        System.err.println(response.getStatusCode());
        System.err.println(response.getText());
        order.setRejected(true);
        order.setRejectReason(result);
        throw new MWException(ErrorCodes.E_PLACE_ORDER, result);
      }
      else
      {
        json = json.getObjList("Orders").get(0);
        // Here OrderId is read as an int and turned into a string, while the OCO path reads it as
        // a string directly.
        OrderDirectory.assignNewOrderId(order, ""+json.getInt("OrderId"));
        applyOrderUpdate(order, json);
      }
    }
    catch(MWException ex) { throw ex; }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_PLACE_ORDER, Util.getMessage(ex));
    }
    finally
    {
      synchronized(symbolsInProgress)
      {
        symbolsInProgress.remove(order.getAcctInstrument().getSymbol(getServiceType()));
      }
    }
  }

  @Override
  public void modifyOrder(MWOrder order) throws MWException
  {
    try
    {
      MWOrder originalOrder = order;
      // A leg whose parent is still active is modified through the parent, so the parent's JSON,
      // which includes its IfDone legs, is sent instead.
      MWOrder parentOrder = order.getParentOrder();
      if (parentOrder != null && parentOrder.isActive())
      {
        // Send the modification through the active parent order
        order = parentOrder;
      }

      var body = buildOrderJson(order);
      // Market and trailing orders go to the trade update endpoint, and stop and limit orders to
      // the stop/limit one.
      var response = postRequest("order/"+(order.isMarket() || order.isTrail() ? "updatetradeorder" : "updatestoplimitorder"), body);
      JSONObject json = new JSONObject(response.getText());
      String result = extractError2(response, json);
      if (!Util.isEmpty(result))
      {
        System.err.println(body);
        System.err.println(response.getStatusCode());
        System.err.println(response.getText());
        // On rejection the pending edits are discarded. When a cancel is already underway for the
        // order, the rejection is recorded but not thrown.
        order.discardChanges();
        order.setRejected(true);
        order.setRejectReason(result);

        if (order.isCancelInProgress())
        {
          return;
        }
        throw new MWException(ErrorCodes.E_MODIFY_ORDER, result);
      }
      else
      {
        json = json.getObjList("Orders").get(0);
        // When the request went through the parent, the edited leg's changes are committed and
        // dated here, since the reply itself is applied to the parent.
        if (originalOrder != order)
        {
          originalOrder.commitChanges();
          originalOrder.setOrderDate(new Date(getServerTime()));
        }
        applyOrderUpdate(order, json);
      }
    }
    catch(MWException ex) { throw ex; }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_MODIFY_ORDER, Util.getMessage(ex));
    }
  }

  /**
   * Applies a place or modify reply to an order. The limit and stop legs are captured first, the
   * type is corrected if the server reports another one, and changes are committed. The Status
   * code then decides: 3 loads the order to record the fill, 9 schedules a position and trade
   * refresh, and anything else sets the mapped status.
   */
  private void applyOrderUpdate(MWOrder order, JSONObject json)
  {
    MWOrder lo = order.getLimitOrder();
    MWOrder sto = order.getStopTrailOrder();

    OrderType type = parseOrderType(json);
    if (type != order.getType())
    {
      order.setType(type);
      if (json.has("TriggerPrice"))
      {
        float triggerPrice = order.getInstrument().round(json.getFloat("TriggerPrice"));
        if (order.isLimit())
          order.setLimitPrice(triggerPrice);
        else if (order.isStop())
          order.setAuxPrice(triggerPrice);
      }
    }

    order.commitChanges();
    order.setOrderDate(new Date(getServerTime()));
    int status = json.getInt("Status");
    if (status == 3) // Filled
    {
      loadOrder2(order.getOrderId());
    }
    else if (status == 9)
    {
      runDeferredRefresh();
    }
    else
    {
      order.setStatus(orderStatusFromCode(status));
      OrderDirectory.orderModified(order.getOrderId());
    }

    if (lo != null) lo.commitChanges();
    if (sto != null) sto.commitChanges();

    // Bracket order response
    JSONObject boJson = null;
    // Bracket leg results come from the first IfDone entry, or from AssociatedOrders when IfDone
    // is empty; with neither, the method ends here.
    if (!json.isEmpty("IfDone"))
      boJson = json.getJSONArray("IfDone").getJSONObject(0);
    else
      boJson = json.obj("AssociatedOrders");

    if (boJson == null) return;

    // Legs forced to stay client-side are left alone. A StatusReason above 1, where 1 means OK,
    // marks the leg rejected with the text from describeStatusReason; for example, 63 becomes "63
    // - Insufficient Funds.".
    if (lo != null && !order.isForceClientAttached())
    {
      JSONObject lim = boJson.obj("Limit");
      if (lim == null)
      {
        Util.log.severe("GFXService::handleOrder() limit json is null!");
      }
      else
      {
        lo.commitChanges();
        lo.setStatus(orderStatusFromCode(lim.getInt("Status")));
        OrderDirectory.assignNewOrderId(lo, lim.str("OrderId"));
        int reason = lim.getInt("StatusReason");
        if (reason > 1)
        {
          lo.setRejected(true);
          lo.setRejectReason(describeStatusReason(reason));
          OrderDirectory.orderRejected(lo.getOrderId());
        }
        else
          OrderDirectory.orderModified(lo.getOrderId());
      }
    }

    // Same handling for the stop or trailing leg, read from the Stop object.
    if (sto != null && !order.isForceClientAttached())
    {
      JSONObject stop = boJson.obj("Stop");
      if (stop == null)
      {
        Util.log.severe("GFXService::handleOrder() stop json is null!");
      }
      else
      {
        sto.commitChanges();
        sto.setStatus(orderStatusFromCode(stop.getInt("Status")));
        OrderDirectory.assignNewOrderId(sto, stop.str("OrderId"));
        int reason = stop.getInt("StatusReason");
        if (reason > 1)
        {
          sto.setRejected(true);
          sto.setRejectReason(describeStatusReason(reason));
          OrderDirectory.orderRejected(sto.getOrderId());
        }
        else
          OrderDirectory.orderModified(sto.getOrderId());
      }
    }
  }

  // Refresh from server.
  private void runDeferredRefresh()
  {
    // Runs through Globals.execute so applyOrderUpdate and loadOrder2 return without waiting;
    // positions reload first, then trade history.
    Globals.execute((Task) () -> {
      refreshPositions();
      getDefaultInstruments();
    });
  }

  /**
   * Fetches one order and, if the server now shows it filled, records the fill and the execution.
   * An order the directory already holds as filled is not fetched again. A reply with neither
   * order key triggers a full refresh instead.
   */
  final void loadOrder2(String orderId)
  {
    var order = OrderDirectory.findOrder(orderId);
    if (order != null && order.isFilled()) return;

    try
    {
      var response = getRequest("order/"+orderId);

      if (!response.isSuccessful())
      {
        Util.log.warning("GFXService::loadOrder() unable to load order: "+orderId+" "+response.getStatusCode()+" "+response.getText());
        return;
      }

      JSONObject json = new JSONObject(response.getText());
      JSONObject orderJson = json.obj("TradeOrder");
      if (orderJson == null)
        orderJson = json.obj("StopLimitOrder");

      if (orderJson == null)
      {
        runDeferredRefresh();
        return;
      }

      var o2 = createOrUpdateOrder(orderJson, null);
      if (!o2.isFilled()) return;

      // As in registerExecution, a Quantity of 0 falls back to OriginalQuantity.
      int qty = orderJson.getInt("Quantity");
      if (qty == 0)
        qty = orderJson.getInt("OriginalQuantity");

      float price = o2.getInstrument().round(orderJson.getFloat("Price") );
      o2.setFilled(qty);
      o2.setRemaining(0);
      o2.setAvgFillPrice(price);
      o2.setLastFillPrice(price);
      // The fill time is the server clock at this moment, not a time taken from the reply.
      o2.setLastFillTime(getServerTime());
      OrderDirectory.orderFilled(o2.getOrderId());

      // registerExecution then adds the execution unless one with this account and order id
      // already exists.
      registerExecution(orderJson);

      runDeferredRefresh();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  // Order Upload
  private JSONObject buildOrderJson(MWOrder order)
  {
    // Builds the request body for a new or modified order, including its server-side bracket legs.
    var json = new JSONObject();
    Ticker ticker = order.getTicker();
    MWInstrument acctInst = order.getAcctInstrument();
    String marketId = getMarketId(acctInst);

    // The audit quote held for the market supplies bid, offer and audit id. When there is none,
    // the ticker's current bid and ask are sent with a fixed audit id.
    AuditQuote auditQuote = quotesByMarket.get(marketId);
    if (auditQuote == null)
      auditQuote = new AuditQuote(ticker.getBidPrice(), ticker.getAskPrice(), "xxxxxxxxxxx");
    json.put("BidPrice", auditQuote.getBid());
    json.put("OfferPrice", auditQuote.getAsk());
    json.put("AuditId", auditQuote.getAuditId());

    json.put("TradingAccountId", Util.toInt(order.getAccountId()));
    json.put("MarketName", acctInst.getSymbol(getServiceType()));
    json.put("MarketId", Util.toInt(marketId));
    // OrderId is included only for existing orders, which lets the same body serve both placing
    // and updating.
    if (!order.isNew())
      json.put("OrderId", Util.toInt(order.getOrderId()));
    json.put("Quantity", order.getAdjustedQuantity());
    json.put("Direction", order.isBuy() ? "buy" : "sell");
    // Time in force and expiry are sent only for non-market orders.
    if (!order.isMarket())
    {
      json.put("Applicability", tifToText(order.getAdjustedTif()));
      if (order.getAdjustedTif() == TIF.GTD)
        json.put("ExpiryDateTimeUTC", toWcfDate(order.getAdjustedGTD()));
    }
    json.put("PositionMethodId", 1);
    json.put("AutoRollover", false);
    json.put("Guaranteed", false);
    json.put("Currency", null);
    json.put("Reference", null);
    json.put("QuoteId", null);
    json.put("AllocationProfileId", null);

    // With server-attached legs, IfDone holds one entry with Limit and Stop, either of which can
    // be null through buildStopLimitJson; otherwise an empty array is sent.
    if (order.hasServerAttachedStopLimit())
    {
      // Build the IfDone block
      JSONArray ja = new JSONArray();
      JSONObject jo = new JSONObject();
      jo.put("Limit", buildStopLimitJson(order.getLimitOrder()));
      jo.put("Stop", buildStopLimitJson(order.getStopTrailOrder()));
      ja.put(jo);
      json.put("IfDone", ja);
    }
    else
    {
      json.put("IfDone", new JSONArray());
    }
    json.put("OcoOrder", null);

    // Every order except a limit gets a PriceTolerance of 100.
    if (!order.isLimit())
      json.put("PriceTolerance", 100);

    // The limit price or stop price becomes TriggerPrice, and a trailing stop sends only the
    // unsigned trail distance; a market order sends neither.
    if (order.isLimit())
      json.put("TriggerPrice", order.getAdjustedLimitPrice());
    else if (order.isStop())
      json.put("TriggerPrice", order.getAdjustedAuxPrice());
    else if (order.isTrail())
      json.put("TrailingDistance", Math.abs(order.getAdjustedAuxPrice()));
    return json;
  }

  /**
   * Builds one bracket leg under the same price and time-in-force rules as the main order, without
   * the market and account fields; null in gives null out.
   */
  private JSONObject buildStopLimitJson(MWOrder lo)
  {
    if (lo == null) return null;

    var json = new JSONObject();
    if (!lo.isNew())
      json.put("OrderId", Util.toInt(lo.getOrderId()));
    json.put("Quantity", lo.getAdjustedQuantity());
    json.put("Direction", lo.isBuy() ? "buy" : "sell");
    json.put("Guaranteed", false);
    if (!lo.isMarket())
    {
      json.put("Applicability", tifToText(lo.getAdjustedTif()));
      if (lo.getAdjustedTif() == TIF.GTD)
        json.put("ExpiryDateTimeUTC", toWcfDate(lo.getAdjustedGTD()));
    }

    if (lo.isLimit())
      json.put("TriggerPrice", lo.getAdjustedLimitPrice());
    else if (lo.isStop())
      json.put("TriggerPrice", lo.getAdjustedAuxPrice());
    else if (lo.isTrail())
      json.put("TrailingDistance", Math.abs(lo.getAdjustedAuxPrice()));
    return json;
  }

  /** Returns the error message of an order response, or null if the order was accepted. */
  private String extractError2(HttpResponse2 post, JSONObject json)
  {
    // If the request failed check the ErrorMessage
    if (!post.isSuccessful())
    {
      // For a failed HTTP status the result is the ErrorMessage field, or the raw body when that
      // field is empty.
      String errMsg = json.str("ErrorMessage");
      if (Util.isEmpty(errMsg)) errMsg = post.getText();
      return errMsg;
    }

    // A successful status with no Orders is still a rejection, described by its StatusReason or,
    // when even that is absent, by a generic message.
    if (json.isEmpty("Orders"))
    {
      if (!json.has("StatusReason"))
      {
        Util.log.severe("GFXService::extractError() unexpected response: ");
        Util.log.severe(post.getText());
        return "Unexpected response from server";
      }
      return describeStatusReason(json.getInt("StatusReason"));
    }

    var orders = json.getObjList("Orders");
    int orderId = orders.get(0).getInt("OrderId");
    // Accepted only when the first order got a nonzero id and the top-level reason is 1; OrderId 0
    // with reason 1 returns "1 - OK" as the error text.
    int reason = json.getInt("StatusReason"); // 1=OK

    if (orderId != 0 && reason == 1)
      return null;
    else
      return describeStatusReason(reason);
  }

  /** Cancels the order and any other active orders of its OCA group. */
  @Override
  @SneakyThrows
  public void cancelOrder(MWOrder order)
  {
    try
    {
      // The cancel body takes market, order and account ids as integers.
      var body = new JSONObject();
      body.put("MarketId", Util.toInt(getMarketId(order.getAcctInstrument())));
      body.put("OrderId", Util.toInt(order.getOrderId()));
      body.put("TradingAccountId", Util.toInt(order.getAccountId()));
      var response = postRequest("order/cancel", body);

      if (!response.isSuccessful())
      {
        Util.log.severe("GFXService::cancelOrder() error cancelling order "+body+" "+response.getStatusCode()+" "+response.getText());
        JSONObject json2 = new JSONObject(response.getText());
        // A non-JSON error body throws during parsing and is rewrapped below as E_CANCEL_ORDER
        // with the parser's message.
        throw new MWException(ErrorCodes.E_CANCEL_ORDER, json2.str("ErrorMessage"));
      }

      JSONObject json = new JSONObject(response.getText());
      String err = json.str("ErrorMessage");
      // An order that is no longer found is treated as cancelled
      if (!Util.isEmpty(err) && Util.indexOfIgnoreCase(err, "is not found") < 0)
        throw new MWException(ErrorCodes.E_CANCEL_ORDER, err);

      // The directory is told only after the server accepted the cancel or reported the order as
      // not found.
      OrderDirectory.cancelOrder(order.getOrderId());

      // Cancel related orders (OCOs) but don't if there is already a cancel operation in progress
      List<MWOrder> orders = (List)OrderDirectory.findByOCAId(order.getOCAId());
      // Recurses over the OCA group: each other active member not already being cancelled or
      // replaced is cancelled with its flag set meanwhile, so nested passes over the same group
      // skip it. A failure on one member propagates and stops the loop.
      for(MWOrder o : orders)
      {
        if (Util.compare(o.getOrderId(), order.getOrderId()))
          continue; // Already sent cancel for this one
        if (o.isActive() && !o.isCancelInProgress() && !o.isCancelReplaceInProgress())
        {
          o.setCancelInProgress(true);
          try
          {
            cancelOrder(o);
          }
          finally
          {
            o.setCancelInProgress(false);
          }
        }
      }
    }
    catch(MWException ex) { throw ex; }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, Util.getMessage(ex));
    }
  }

  // Quotes Download
  final String getMarketId(MWInstrument inst)
  {
    // The stored service id comes first, then the static table by normalized symbol. The result is
    // null when neither knows the instrument, which loadBars turns into an invalid-instrument
    // result.
    String id = inst.getServiceId(getServiceType());
    if (!Util.isEmpty(id)) return id;
    return marketIdsBySymbol.get(SymbolUtil.normalize(inst.getSymbol(getServiceType())));
  }

  @Override
  public ServiceListResult loadBars(BarRequest barRequest, long from, long to)
  {
    int barInterval = barRequest.getAdjustedInterval();
    MWInstrument inst = barRequest.getEffectiveInstrument();

    // Overridden requests get an empty result without any HTTP traffic.
    if (barRequest.isOverridden()) return new ServiceListResult();

    System.err.println("getHistoricalData() "+Util.formatMMDDYYYYHHMM(from) +" - "+Util.formatMMDDYYYYHHMM(to));
    if (Util.isEmpty(getMarketId(inst)))
      return new ServiceListResult("invalid", ErrorCodes.E_INVALID_INSTRUMENT.format(inst.getSymbol(getServiceType())));

    // The range is widened to whole hours before chunking.
    from = Util.roundHour(from);
    to   = Util.roundHourUp(to);

    // Maximum time span of a single request
    long maxInterval = 172800000L;
    // Chunk span per bar size in minutes: 2 days by default, 12 days for 5-minute bars, 70 days
    // for 30-minute, 365.25 days for 120-minute and 3000 days for daily bars.
    switch(barInterval)
    {
      case  5: maxInterval = 1036800000L; break;
      case 30: maxInterval = 6048000000L; break;
      case 120: maxInterval = 31557600000L; break;
      case 1440: maxInterval = 259200000000L; break;
    }

    long end = to;
    long start = end - maxInterval;

    long now = getServerTime();
    // For intraday bars ending within five minutes of now, the first chunk starts no earlier than
    // the start of the day containing to. That start steps back one day if it still lies in the
    // future, so the newest request stays short.
    if (barInterval < 1440 && to > now-300000L)
    {
      long t = barRequest.getEffectiveInstrument().getStartOfDay(to, false);
      if (t > now) t -= 86400000L;
      if (t > start) start = t;
    }
    // Example with 30-minute bars, from = day 0 and to = day 100: the first chunk is [day 30, day
    // 100], the next is [day 0, day 30], and then start <= from ends the loop.
    if (start < from) start = from;

    // Request the bars in chunks going back from 'to' until 'from'
    SortedSet set = new TreeSet<>();
    // Empty chunks are counted over the whole run, not in a row. With maxEmpty 2 the third empty
    // chunk stops the walk, and 1-minute bars stop on the fifth. The TreeSet orders the bars and
    // keeps one of any that compare equal.
    int numEmpty = 0;
    int maxEmpty = barInterval <= 1 ? 4 : 2;
    try
    {
      for(;;)
      {
        List bars = fetchBars(barRequest, start, end);

        if (Util.isEmpty(bars))
        {
          if (numEmpty++ >= maxEmpty) break;
        }
        else
          set.addAll(bars);

        if (start <= from) break;
        end = start;
        start = end - maxInterval;
        if (start < from) start = from;
      }
    }
    catch(Exception ex)
    {
      // On failure the bars gathered so far are returned together with the error id and message.
      String id = "";
      if (ex instanceof MWException ex2)
        id = ex2.getErrorId();
      return new ServiceListResult(new ArrayList(set), id, ex.getMessage());
    }

    return new ServiceListResult(new ArrayList(set));
  }


  /**
   * Loads one chunk with two requests, BID then ASK, joined by bar time; only bars found on both
   * sides that survive sanitize are returned.
   */
  @SneakyThrows
  private List fetchBars(BarRequest barRequest, long from, long to)
  {
    MWInstrument inst = barRequest.getEffectiveInstrument();
    int barInterval = barRequest.getAdjustedInterval();

    String intervalQualifier = barInterval >= 1440 ? "DAY" : "MINUTE";
    // Daily and longer bars are requested as DAY with span 1, and intraday ones as MINUTE with the
    // interval as span, so 30 gives span=30.
    int span = barInterval >= 1440 ? 1 : barInterval;

    List bars = new ArrayList();
    if (barRequest.isOverridden()) return bars;

    // The caller's exact start is kept to drop the extra bars that the hour rounding pulls in.
    long start = from;
    from = Util.roundHour(from);
    to = Util.roundHourUp(to);

    var url = "market/"+getMarketId(inst);
    // Chunks reaching into the last hour use the open-ended after query, while older chunks are
    // bounded on both sides; timestamps go out in seconds.
    if (to > getServerTime()-3600000L)
      url += "/barhistoryafter?interval="+intervalQualifier+"&span="+span+"&fromTimestampUTC="+(from/1000L);
    else
      url += "/barhistorybetween?interval="+intervalQualifier+"&span="+span+"&fromTimestampUTC="+(from/1000L)+"&toTimestampUTC="+(to/1000L);
    url += "&maxResults=4000";
    var response = getRequest(url+"&priceType=BID");
    if (!response.isSuccessful())
    {
      // A 400 for a start more than 365.25 days back is taken as the history limit: it is logged
      // and an empty list is returned. Any other failure throws with the HTTP status.
      if (response.getStatusCode() == 400 && from < getServerTime() - 31557600000L)
        Util.log.warning("GFXService::getBars() 400 error, historical limit? "+url);
      else
      {
        Util.log.warning("getBars() error loading bars: "+Util.formatMMDDYYYYHHMM(from)+" - "+Util.formatMMDDYYYYHHMM(to));
        Util.log.warning("getBars() "+url);
        Util.log.warning("getBars() response code: "+response.getStatusCode());
        Util.log.warning("getBars() content: "+response.getText());
        throw new MWException(response.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, new Object[] {url, response.getStatusCode()});
      }
      return bars;
    }

    Map<Long, BidAskBar2> map = new HashMap<>();
    try
    {
      JSONObject json = new JSONObject(response.getText());
      JSONArray ja = json.getJSONArray("PriceBars");
      BarSize barSize = BarSize.getBarSize(Enums.BarSizeType.LINEAR, barInterval);
      for(int i=0; i < ja.length(); i++)
      {
        JSONObject json2 = ja.obj(i);
        long time = parseWcfMillis(json2.str("BarDate"));
        if (time < start) continue;

        float open = json2.getFloat("Open");
        float high = json2.getFloat("High");
        float low  = json2.getFloat("Low");
        float close= json2.getFloat("Close");
        open = inst.round(open);
        high = inst.round(high);
        low  = inst.round(low);
        close= inst.round(close);

        if (barSize.isIntraday())
        {
          // The BID prices fill both sides for now; the ASK pass replaces the second set.
          BidAskBar2 bar = new BidAskBar2(barSize, time, open, high, low, close, open, high, low, close, 0);
          bar = bar.sanitize(inst);
          if (bar != null)
          {
            map.put(time, bar); // added to the result once the ASK prices are known
          }
        }
        else
        {
          // Non-intraday bars use the timed bar type and are otherwise handled the same way.
          BidAskBar2 bar = new BidAskTimedBar(barSize, time, open, high, low, close, open, high, low, close, 0);
          bar = bar.sanitize(inst);
          if (bar != null)
          {
            map.put(time, bar);
          }
        }
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    // The same url is reused, so the ASK query covers the identical range. Its failure handling
    // mirrors the BID pass and returns without the BID bars.
    response = getRequest(url+"&priceType=ASK");
    if (!response.isSuccessful())
    {
      if (response.getStatusCode() == 400 && from < getServerTime() - 31557600000L)
        Util.log.warning("GFXService::getBars() 400 error, historical limit? "+url);
      else
      {
        Util.log.warning("getBars() error loading bars: "+Util.formatMMDDYYYYHHMM(from)+" - "+Util.formatMMDDYYYYHHMM(to));
        Util.log.warning("getBars() "+url);
        Util.log.warning("getBars() response code: "+response.getStatusCode());
        Util.log.warning("getBars() content: "+response.getText());
        throw new MWException(response.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, new Object[] {url, response.getStatusCode()});
      }
      return bars;
    }

    try
    {
      JSONObject json = new JSONObject(response.getText());
      JSONArray ja = json.getJSONArray("PriceBars");
      for(int i=0; i < ja.length(); i++)
      {
        JSONObject json2 = ja.obj(i);
        long time = parseWcfMillis(json2.str("BarDate"));
        if (time < start) continue;

        // ASK bars without a BID partner at the same time are logged and dropped.
        BidAskBar2 bar = map.get(time);
        if (bar == null)
        {
          Util.log.warning("GFXService::getBars() bar not found for time: "+Util.formatMMDDYYYYHHMM(time));
          continue;
        }

        float open = json2.getFloat("Open");
        float high = json2.getFloat("High");
        float low  = json2.getFloat("Low");
        float close= json2.getFloat("Close");
        open = inst.round(open);
        high = inst.round(high);
        low  = inst.round(low);
        close= inst.round(close);

        // Bid values come from the stored bar and ask values from this reply; the merged bar is
        // sanitized again before it is added.
        bar = bar.withBidAskPrices(bar.getBidOpen(), bar.getBidHigh(), bar.getBidLow(), bar.getBidClose(), open, high, low, close);
        bar = bar.sanitize(inst);
        if (bar != null)
        {
          map.put(time, bar);
          bars.add(bar);
        }

      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    return bars;
  }

  @Override
  public TickResult loadTicks(BarRequest barRequest, long from, long to)
  {
    // Only the last 15 days are requested
    if (to < getServerTime()-1296000000L) return new TickResult();

    List<TickData> ticks = new ArrayList<>();

    try
    {
      // The first page ends at to, and each further page ends at the oldest tick held and is put
      // in front. Paging stops when the oldest tick reaches from, a page comes back empty, or 200
      // extra pages are loaded, so at most 201 requests are made.
      List<TickData> result = fetchTicks(barRequest, to);
      // An empty first page gives an empty result, not an error.
      if (Util.isEmpty(result)) return new TickResult();
      ticks = result;
      for(int i=1; i <= 200; i++)
      {
        if (ticks.get(0).getTime() <= from) break;
        result = fetchTicks(barRequest, ticks.get(0).getTime());
        if (Util.isEmpty(result)) break;
        ticks.addAll(0, result);
      }
    }
    catch(Exception ex)
    {
      // The ticks gathered so far are returned with the error id and message.
      String code = "";
      if (ex instanceof MWException ex2)
        code = ex2.getErrorId();
      return new TickResult(new ArrayList<>(ticks), code, ex.getMessage());
    }

    return new TickResult(ticks);
  }

  /**
   * Loads one page of ticks ending at to, merging BID and ASK by timestamp.
   */
  private List<TickData> fetchTicks(BarRequest barRequest, long to) throws MWException
  {
    MWInstrument inst = barRequest.getEffectiveInstrument();
    String marketId = getMarketId(inst);

    List<TickData> ticks = new ArrayList<>();
    if (barRequest.isOverridden()) return ticks;

    var url = "market/"+marketId;

    // Pages ending within the last minute ask for the latest ticks, and older pages ask for ticks
    // before to, given in seconds.
    if (to > getServerTime()-60000L)
    {
      url += "/tickhistory?PriceTicks=4000";
    }
    else
    {
      url += "/tickhistorybefore?toTimestampUTC="+(to/1000L)+"&maxResults=4000";
    }

    var response = getRequest(url+"&priceType=BID");
    if (!response.isSuccessful())
    {
      Util.log.warning("getTicks() error loading bars: "+Util.formatMMDDYYYYHHMM(to));
      Util.log.warning("getTicks() "+url);
      Util.log.warning("getTicks() response code: "+response.getStatusCode());
      Util.log.warning("getTicks() content: "+response.getText());
      throw new MWException(response.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, new Object[] {url, response.getStatusCode()});
    }

    // Ticks are indexed by timestamp so each ASK price can be merged into the BID tick of the same
    // moment.
    Map<Long, TickData> bidAskMap = new HashMap<>();

    try
    {
      JSONObject json = new JSONObject(response.getText());
      JSONArray ja = json.getJSONArray("PriceTicks");
      for(int i=0; i < ja.length(); i++)
      {
        JSONObject json2 = ja.obj(i);
        long time = parseWcfMillis(json2.str("TickDate"));
        float bid = json2.getFloat("Price");
        TickData tick = TickFactory.newTick(bid, 0, time);
        ticks.add(tick);
        bidAskMap.put(time, tick);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    response = getRequest(url+"&priceType=ASK");
    if (!response.isSuccessful())
    {
      Util.log.warning("getTicks() error loading bars: "+Util.formatMMDDYYYYHHMM(to));
      Util.log.warning("getTicks() "+url);
      Util.log.warning("getTicks() response code: "+response.getStatusCode());
      Util.log.warning("getTicks() content: "+response.getText());
      throw new MWException(response.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, new Object[] {url, response.getStatusCode()});
    }

    try
    {
      JSONObject json = new JSONObject(response.getText());
      JSONArray ja = json.getJSONArray("PriceTicks");
      for(int i=0; i < ja.length(); i++)
      {
        JSONObject json2 = ja.obj(i);
        long time = parseWcfMillis(json2.str("TickDate"));
        float ask = json2.getFloat("Price");
        TickData tick = bidAskMap.get(time);
        // An ASK tick without a BID at the same time becomes a separate tick with bid 0.
        if (tick != null)
          tick.setQuotes(tick.getBidPrice(), 0, ask, 0);
        else
          ticks.add(TickFactory.newTick(0, ask, time));
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

    // Sorting puts the ticks in time order, so the fill-forward below carries sides from the
    // previous tick in time.
    Collections.sort(ticks);
    // Both start at 0, so a side the first tick lacks stays 0.
    float prevBid = 0f;
    float prevAsk = 0f;
    for(TickData tick : ticks)
    {
      // In case only one side is supplied, use the last available value of the other side
      if (!inst.isValueValid(tick.getAskPrice()))
        tick.setQuotes(tick.getBidPrice(), 0, prevAsk, 0);
      if (!inst.isValueValid(tick.getBidPrice()))
        tick.setQuotes(prevBid, 0, tick.getAskPrice(), 0);
      // After the fill-forward, the tick's price is always its bid.
      tick.setPrice(tick.getBidPrice());
      prevBid = tick.getBidPrice();
      prevAsk = tick.getAskPrice();
    }

    return ticks;
  }


  // Live Data Subscription
  @Override
  protected void updateSubscriptions(List<LiveTicker> subs, List<LiveTicker> unsubs, List<LiveTicker> quoteSubs, List<LiveTicker> quoteUnsubs, List<LiveTicker> l2Subs, List<LiveTicker> l2Unsubs)
  {
    // Field list requested for every price item; subscribe and unsubscribe pass the same array.
    String[] fields = {"TickDate","Bid","Offer","Price","High","Low","Direction","AuditId"};
    List<Item> subscribeItems = new ArrayList<>();
    for(LiveTicker ticker : subs)
    {
      try
      {
        // The item key is "PRICE." plus the market id, and the same key maps back to its ticker in
        // liveTickersByKey so an update can be routed.
        String key = "PRICE."+getMarketId(ticker.getInstrument());
        liveTickersByKey.put(key, ticker);
        subscribeItems.add(new Item(key, "PRICES", "MERGE"));
      }
      catch(Exception ex) { ex.printStackTrace(); }
    }
    if (!Util.isEmpty(subscribeItems))
    {
      proxy.subscribeItems(priceListener, subscribeItems.toArray(new Item[0]), fields);
      // After new subscriptions, the OHLC refresh runs later through supportsStopLoss rather than
      // on this thread.
      Globals.runLater(() -> supportsStopLoss()); // Refresh the OHLC values of the live tickers
    }

    List<Item> unsubscribeItems = new ArrayList<>();
    // Unsubscribes are built with the same key scheme so they name the items subscribed above.
    for(LiveTicker ticker : unsubs)
    {
      try
      {
        String key = "PRICE."+getMarketId(ticker.getInstrument());
        unsubscribeItems.add(new Item(key, "PRICES", "MERGE"));
      }
      catch(Exception ex) { ex.printStackTrace(); }
    }
    if (!Util.isEmpty(unsubscribeItems))
      proxy.unsubscribeItems(priceListener, unsubscribeItems.toArray(new Item[0]), fields);
  }

  /**
   * POSTs are sent once with 60000 as the timeout argument; unlike getRequest there is no retry,
   * so a failing order request fails at once.
   */
  private HttpResponse2 postRequest(String url, JSONObject body) throws MWException
  {
    releaseThrottle();
    // A null body is passed on as null rather than as the text "null".
    return HttpUtils.postString(TRADING_API_URL+url, buildHeaders(), body == null ? null : body.toString(), null, 60000);
  }

  @SneakyThrows
  private HttpResponse2 getRequest(String url)
  {
    releaseThrottle();

    IOException err = null;
    // Up to five attempts are made. After each IOException it sleeps 500, 750, 1000, 1250, then
    // 1500 ms, the last sleep included, and then throws wrapping the last error. Other exceptions
    // are not retried.
    for(long delay=500, i=0; i < 5; i++) // Try 5 times with extending delays
    {
      try
      {
        return HttpUtils.fetchLegacy(TRADING_API_URL+url, buildHeaders(), null, 60000);
      }
      catch (IOException ex)
      {
        Util.log.info("GFXService::get() error: "+Util.getMessage(ex)+" url: "+url+(i < 4 ? " retrying ("+(i+1)+")" : ""));
        err = ex;
        try { Thread.sleep(delay); } catch(Exception ex2) { }
        delay += 250;
      }
    }
    throw new MWException(err, ErrorMessages.E_HTTP_GET, new Object[] {Util.getMessage(err)});

  }

  /**
   * Headers are kept in insertion order. Session and UserName are added only once they are set, so
   * before the first login only Content-Type is sent.
   */
  private Map buildHeaders()
  {
    Map headers = new LinkedHashMap();
    headers.put("Content-Type", "application/json");
    if (!Util.isEmpty(session)) headers.put("Session", session);
    if (!Util.isEmpty(getUserName())) headers.put("UserName", getUserName());
    return headers;
  }

  /**
   * Refreshes OHLC for every subscribed ticker in turn, and does nothing while disconnected.
   */
  final void supportsStopLoss()
  {
    if (!isConnected()) return;
    for(LiveTicker ticker : getSubscribedSymbols())
      updateOhlc(ticker);
  }

  /** Updates the OHLC values of the ticker from the latest daily bars. */
  private void updateOhlc(LiveTicker ticker)
  {
    if (!isConnected()) return;

    MWInstrument inst = ticker.getInstrument();

    try
    {
      // Up to five daily bars ending now; after sorting, the second last is the previous day and
      // the last is the current, possibly partial, day.
      List bars = fetchDailyBars(inst);
      if (Util.isEmpty(bars)) return;

      Collections.sort(bars);

      if (bars.size() > 1) ticker.updatePrevDay((Bar)bars.get(bars.size()-2));

      Bar2 last = (Bar2)bars.get(bars.size()-1); // The most recent (partial) day
      float lastPrice = ticker.getLastPrice();
      // The day's high is raised to the last price when that price is valid and above it. The
      // negated comparison also picks the last price when the bar's high is NaN. With a high of
      // 1.10 and a last price of 1.12, HIGH becomes 1.12.
      if (!(last.getHigh() >= lastPrice) && inst.isValueValid(lastPrice))
        ticker.update(TickType.HIGH, lastPrice);
      else
        ticker.update(TickType.HIGH, last.getHigh());

      // Mirror rule for the low: a valid last price below the bar's low replaces it.
      if (!(last.getLow() <= lastPrice) && inst.isValueValid(lastPrice))
        ticker.update(TickType.LOW, lastPrice);
      else
        ticker.update(TickType.LOW, last.getLow());
      ticker.update(TickType.OPEN, last.getOpen());
      // CLOSE is taken from the current bar only when no previous day exists or on a weekend;
      // otherwise this method does not touch it.
      if (bars.size() == 1 || ChartUtil.isWeekend(getServerTime()))
        ticker.update(TickType.CLOSE, last.getClose());

    }
    catch(Exception ex)
    {
      Util.log.warning("GFXService::updateOHLC() error getting history for: "+inst.getSymbol(getServiceType())+" "+Util.getMessage(ex));
      ex.printStackTrace();
    }
  }

  /** Gets the latest daily bars. */
  private List fetchDailyBars(MWInstrument inst)
  {
    // Requests 5 daily bars back from server time through HistData. Copying them gives updateOhlc
    // a list it can sort without touching the returned one.
    BarRequest barRequest = new BarRequest(null, inst, 1440, false);
    List<Bar2> list = HistData.getBarsByCount2(barRequest, getServerTime(), 5).getItems();
    List<Bar2> bars = new ArrayList<>();
    for(var bar : list)
      bars.add(bar);
    return bars;
  }


  // Private methods

  static long parseWcfMillis(String str)
  {
    // Empty input gives 0 without a parse attempt.
    return Util.isEmpty(str) ? 0 : Util.parseWcfDate(str);
  }

  private static String toWcfDate(Date date)
  {
    // null stays null, so callers can put the result straight into JSON.
    return date == null ? null : toWcfDateString(date.getTime());
  }

  private static String toWcfDateString(long millis)
  {
    // Example: 1000 ms gives /Date(1000)/; the JSON writer escapes what it needs.
    return "/Date("+millis+")/";
  }

  private static Date parseDate(String str)
  {
    // Empty input gives null.
    return Util.isEmpty(str) ? null : new Date(Util.parseWcfDate(str));
  }

  private static OrderAction parseOrderAction(String str)
  {
    // "BUY" in any case, or the code "1", means buy; any other value means sell.
    return Util.compareIgnoreCase(str, "BUY") || Util.compare(str, "1") ? OrderAction.BUY : OrderAction.SELL;
  }

  private static TIF parseTif(String val)
  {
    // null means GTC, and an unknown value is logged and treated as DAY. GFD maps to DAY, which
    // tifToText turns back into GFD.
    if (val == null) return TIF.GTC;
    switch(val)
    {
      case "GTC": return TIF.GTC;
      case "GFD": return TIF.DAY;
      case "GTD": return TIF.GTD;
      default:
        Util.log.warning("GFXService::convertTif() unknown tif: "+val);
        return TIF.DAY;
    }
  }

  private static String tifToText(TIF tif)
  {
    // null and unknown values both become GTC, unlike parseTif, whose fallback is DAY.
    if (tif == null) return "GTC";
    switch(tif)
    {
      case GTC: return "GTC";
      case DAY: return "GFD";
      case GTD: return "GTD";
      default:
        Util.log.warning("GFXService::convertTif() unknown tif: "+tif);
        return "GTC";
    }
  }

  /**
   * Codes 3 and 9 both map to FILLED, so refreshPositions and applyOrderUpdate read the raw code
   * when they need to tell them apart. Unknown codes are logged and reported as SUBMITTED.
   */
  private static OrderStatus orderStatusFromCode(int status)
  {
    switch(status)
    {
      case 1: return OrderStatus.PRE_SUBMITTED; // Pending
      case 2: return OrderStatus.SUBMITTED; // Accepted
      case 3: return OrderStatus.FILLED; // Open

      case 5: // Rejected
      case 4: return OrderStatus.CANCELED; // Cancelled

      case 6: // Suspended
      case 8: return OrderStatus.SUSPENDED; // Yellow Card
      case 9: return OrderStatus.FILLED; // Closed

      case 10: return OrderStatus.CANCELED; // Red Card

      case 11: return OrderStatus.TRIGGERED; // Triggered
      default:
        Util.log.warning("GFXService::convertOrderStatus() unknown status: "+status);
        return OrderStatus.SUBMITTED;
    }
  }

  /**
   * Text form of the same mapping with the same fallback; a null argument makes the switch throw
   * NullPointerException.
   */
  static OrderStatus orderStatusFromText(String status)
  {
    switch(status)
    {
      case "Pending": return OrderStatus.PRE_SUBMITTED;
      case "Accepted": return OrderStatus.SUBMITTED;
      case "Open": return OrderStatus.FILLED;
      case "Rejected": return OrderStatus.CANCELED;
      case "Cancelled": return OrderStatus.CANCELED;
      case "Suspended": return OrderStatus.SUSPENDED;
      case "Yellow Card": return OrderStatus.SUSPENDED;
      case "Closed": return OrderStatus.FILLED;
      case "Red Card": return OrderStatus.CANCELED;

      case "Triggered":
        return OrderStatus.TRIGGERED;
      default:
        Util.log.warning("GFXService::convertOrderStatus() unknown status: "+status);
        return OrderStatus.SUBMITTED;
    }
  }

  private static String describeStatusReason(int code)
  {
    // For example, 63 becomes "63 - Insufficient Funds.".
    return code+" - "+getStatusReasonText(code);
  }

  /**
   * Fills both lookup directions. The reverse key is the normalized symbol, which is the form
   * getMarketId looks up.
   */
  private static void registerMarket(String key, String val)
  {
    symbolsByMarketId.put(key, val);
    marketIdsBySymbol.put(SymbolUtil.normalize(val), key);
  }

  /**
   * Text for a StatusReason code. Several codes share a text, and unknown codes are logged and get
   * a generic message containing the code.
   */
  private static String getStatusReasonText(int code)
  {
    switch(code)
    {
      case 1: return "OK";
      case 2: return "This Market does not currently allow guaranteed orders.";
      case 3: return "This Market is currently not available on the Trading Platform.";
      case 4: return "Limit Down.";
      case 5: return "Limit Up.";
      case 6: return "Oversize.";
      case 7: return "Oversize.";
      case 8: return "Below the minimum quantity.";
      case 9: return "This Market has expired.";
      case 10: return "Market Closed.";
      case 11: return "Market is Phone Only.";
      case 12: return "The Quantity, when divided by the market lot size, should be a whole number.";
      case 13: return "Market Suspended.";
      case 14: return "Trades on this market can not have linked Stop and/or Limit orders.";
      case 15: return "Market does not allow Stop orders.";
      case 16: return "Market does not allow orders to trigger against Our Price.";
      case 17: return "Market type must be Binary or Spread Bet.";
      case 18: return "Market is currently set to not trade on the web.";
      case 19: return "Market GTD Order Exposure Exceeded.";
      case 20: return "The Quantity decimal places exceed the maximum allowed for the market.";
      case 21: return "The expiry date/time should not be set with Good Till Cancelled orders.";
      case 22: return "A Guaranteed Stop Loss order must always be set to Good Till Cancelled.";
      case 23: return "A Guaranteed order cannot be a Limit order.";
      case 24: return "Stop Loss order must be guaranteed.";
      case 25: return "Trigger price is not correct given the order direction and type.";
      case 26: return "Order must be set to trigger against Our Price.";
      case 27: return "Oversize trade for Binary market.";
      case 28: return "When the order Quantity is within our size, the target type must be set to Our Price.";
      case 29: return "This Market is set to not allow clients to place trades.";
      case 30: return "Cannot open a new short position as the market is currently set to Long Only.";
      case 31: return "This account is not allowed to trade in the supplied currency.";
      case 32: return "This account is currently suspended.";
      case 33: return "This account is not open.";
      case 34: return "Cannot place guaranteed stop order.";
      case 35: return "The Quantity is below the minimum allowed for the Trading Academy account.";
      case 36: return "Cannot accept order that is not on yellow card.";
      case 37: return "Cannot amend trade or order that is not active.";
      case 38: return "Cannot trigger this order as it is not active.";
      case 39: return "Cannot reset order that has not triggered.";
      case 40: return "An Order in an If Done relationship must be of type trade.";
      case 41: return "An Order in an If Done relationship must be of type stop or limit.";
      case 42: return "Orders in an OCO relationship must be of type stop or limit.";
      case 43: return "The order currency must match the currency of the underlying.";
      case 44: return "The Market does not allow limited risk guaranteed orders to be placed.";
      case 45: return "A Guaranteed Order cannot be set to trigger against external price.";
      case 46: return "Orders in a closing stop/limit relationship must have opposing directions.";
      case 47: return "Cannot trade against market that has a bet per of zero.";
      case 48: return "A Linked order in an If Done relationship must have an amount less than or equal to the original order.";
      case 49: return "Trigger level does not conform to minimum distance requirements specified for the market.";
      case 50: return "Cannot close trade with triggered order.";
      case 51: return "Cannot fill this order as it is not active.";
      case 52: return "Cannot amend order that is not active.";
      case 53: return "Unable to calculate equity CFD commission due to missing or incorrect settings.";
      case 54: return "Order cannot be linked to other orders for the same link type.";
      case 55: return "Unable to calculate the guaranteed order premium due to missing or incorrect settings.";
      case 56: return "The Market must be of type: Binary.";
      case 57: return "All orders must be associated with the same trading account.";
      case 58: return "Trade to close is no longer open.";
      case 59: return "Speed Bump.";
      case 60: return "The Market must be of type: Cash.";
      case 61: return "The bid/offer price entered does not overlap the current bid/offer price.";
      case 62: return "The bid/offer price entered is not valid within the last three seconds.";
      case 63: return "Insufficient Funds.";
      case 64: return "The Market underlying currency is not supported by the trading account.";
      case 65: return "The Market must be of type: CFD.";
      case 66: return "Unable to add guaranteed stop loss order as the market does not have the necessary settings.";
      case 67: return "Supplied price is in an indicative state.";
      case 68: return "Supplied price is in an unavailable state.";
      case 69: return "The Clients account is currently suspended.";
      case 70: return "This Market does not allow orders to be linked in an OCO relationship.";
      case 71: return "This Market does not allow limit orders.";
      case 72: return "This Market does not allow orders to trigger against external price.";
      case 73: return "The total quantity of linked stop orders must not exceed opening order quantity.";
      case 74: return "The total quantity of linked limit orders must not exceed opening order quantity.";
      case 75: return "The total quantity of guaranteed stop orders must be equal to trade order quantity.";
      case 76: return "New position cannot be opened as the market is set to Close only.";
      case 77: return "Cannot create new position when closing specific order serial number(s).";
      case 78: return "The Total Margin Requirement limit has been exceeded.";
      case 79: return "The quantity will cause the account to exceed the market maximum limited risk order exposure.";
      case 80: return "The order target is set to trigger off the external price but the market prices out of hours.";
      case 81: return "Insufficient Funds.";
      case 82: return "The trigger price is not valid for the market pricing rules.";
      case 83: return "The Bid price is not valid for the market pricing rules.";
      case 84: return "Insufficient Funds.";
      case 85: return "Insufficient Funds.";
      case 86: return "Insufficient Funds.";
      case 87: return "Insufficient Funds.";
      case 88: return "Order has passed expired date/time.";
      case 89: return "Insufficient Funds.";
      case 90: return "Closing Price Used For Margin.";
      case 91: return "Closing Price Used For Margin.";
      case 92: return "ALERT! OBMS has triggered order as it was being loaded.";
      case 93: return "Closing Price Used For Margin.";
      case 94: return "Closing Price Used For Margin.";
      case 95: return "The Offer price is not valid for the market pricing rules.";
      case 96: return "The expiry date/time should be provided with Good Till Date orders.";
      case 97: return "Closing Price Used For Margin.";
      case 98: return "Closing Price Used For Margin.";
      case 99: return "Closing Price Used For Margin.";
      case 100: return "Another order has closed trade.";
      case 101: return "Cancelled by client.";
      case 102: return "Order has been rejected.";
      case 103: return "Other OCO order has filled.";
      case 104: return "The trade was placed against the wrong trading account.";
      case 105: return "The trade was placed at an incorrect price.";
      case 106: return "The trade was placed against the wrong market.";
      case 107: return "The trade was placed twice.";
      case 108: return "The trade was placed with an incorrect quantity.";
      case 109: return "The expiry date/time should not be provided with Good For Day orders.";
      case 110: return "The Guaranteed order must always be set to trigger out of hours.";
      case 111: return "The Guaranteed order quantity cannot be increased.";
      case 112: return "The expiry date/time cannot be changed if order is Good For Day.";
      case 113: return "Cannot cancel a guaranteed stop loss order on a Limited Risk trade.";
      case 114: return "The order status must be set to one of the following: Triggered; Yellow Card.";
      case 115: return "Unable to calculate non-equity CFD commission due to missing or incorrect settings.";
      case 116: return "Dealer has triggered order.";
      case 117: return "Unable to determine a price when performing margin simulation for this instruction.";
      case 118: return "Unable to determine a price when performing margin simulation for this instruction.";
      case 119: return "Unable to determine a price when performing margin simulation for this instruction.";
      case 120: return "Unable to determine a price when performing margin simulation for this instruction.";
      case 121: return "Unable to determine a price when performing margin simulation for this instruction.";
      case 122: return "Unable to determine a price when performing margin simulation for this instruction.";
      case 123: return "Unable to determine a price when performing margin simulation for this instruction.";
      case 124: return "Total Margin Requirement Limit has been exceeded.";
      case 125: return "Total Margin Requirement Limit has been exceeded.";
      case 126: return "Total Margin Requirement Limit has been exceeded.";
      case 127: return "Total Margin Requirement Limit has been exceeded.";
      case 128: return "Total Margin Requirement Limit has been exceeded.";
      case 129: return "Total Margin Requirement Limit has been exceeded.";
      case 130: return "A broker is not allowed to trade against this market via the client trade ticket.";
      case 131: return "This account is not allowed to trade against this market via the hedge ticket.";
      case 132: return "Referral Spread.";
      case 133: return "This Market does not support the trading client type.";
      case 134: return "OCO link can only be between the following order pairs: Buy Limit/Stop; Buy/Sell Limit; Sell Limit/Stop; Buy/Sell Stop.";
      case 135: return "Account academy status cannot be set to New Account.";
      case 136: return "Market rollover date has passed.";
      case 137: return "Market last trading date has passed.";
      case 138: return "Quantity exceeds the maximum allowed for the market.";
      case 139: return "Market expiry has passed.";
      case 140: return "Watch List Client.";
      case 141: return "Watch List Client.";
      case 142: return "Client is currently not allowed to accept new business.";
      case 143: return "Client is currently not allowed online access.";
      case 144: return "Client is currently not allowed to trade online.";
      case 145: return "Account is currently not allowed to accept new business.";
      case 146: return "Account is currently not allowed online access.";
      case 147: return "Account is currently not allowed to trade online.";
      case 148: return "Gap Tolerance Exceeded.";
      case 149: return "Cannot close existing positions on different books.";
      case 150: return "Trigger prices of orders in If Done link must be valid.";
      case 151: return "Market Quote Order.";
      case 152: return "Order(s) for same account/market must be approved in the order they triggered.";
      case 153: return "ALERT! OBMS has triggered order at different level to current.";
      case 154: return "Other OCO order has been rejected.";
      case 155: return "ALERT! OBMS has triggered order due to problem filling it.";
      case 156: return "Cannot reject order that has not triggered.";
      case 157: return "Auto Closeout.";
      case 158: return "Price tolerance exceeded.";
      case 159: return "We are unable to process this request due to a failed Customer Knowledge Assessment, please contact Customer Services.";
      case 160: return "Market specification blocked for account operator.";
      default:
        Util.log.warning("GFXService::convertOrderStatus() unknown status: "+code);
        return "Unknown response code: "+code+", please Contact Customer Services";
    }
  }

  /**
   * Reentry flags for the trade-history, position and order loads; each is set on entry and
   * cleared in finally.
   */
  private boolean loadingTradeHistory = false;
  private boolean loadingPositions = false;
  private boolean loadingOrders = false;

  /**
   * Maps each price item key to its ticker; updateSubscriptions fills it.
   */
  Map<String, LiveTicker> liveTickersByKey = Collections.synchronizedMap(new HashMap<>());
  /**
   * Audit quote per market id, read by buildOrderJson; when a market has no entry, the ticker's
   * bid and ask are used.
   */
  Map<String, AuditQuote> quotesByMarket = Collections.synchronizedMap(new HashMap<>());
  /**
   * Guarded by synchronizing on the list itself. One entry is added per outstanding order request,
   * so a symbol can appear more than once.
   */
  List<String> symbolsInProgress = new ArrayList<>(); // Symbols with an order request in progress

  /**
   * Login session token: set by connect, sent by buildHeaders and used as the push password.
   */
  private String session;

  /**
   * Handle of the scheduled OHLC refresh; closeConnection cancels and nulls it.
   */
  ScheduledFuture refreshTask2;
  private Runnable refreshRunnable = new OhlcRefreshTask(this);

  /**
   * Current push proxy: null after closeConnection, and replaced on every connect.
   */
  private LSProxy proxy;
  /**
   * Each push listener is built with this service, once per instance, and reused across
   * reconnects.
   */
  private UpdateListener priceListener = new TickUpdateListener(this);
  private UpdateListener orderListener = new OrderUpdateListener(this);
  private UpdateListener accountListener = new AccountUpdateListener(this);
  private PushErrorListener pushErrorListener = new StreamErrorListener(this);
  private PushStatusListener pushStatusListener = new StreamStatusListener(this);

  /**
   * Static tables filled by registerMarket, mapping market id to symbol and normalized symbol to
   * market id; all instances share them.
   */
  private static Map<String, String> symbolsByMarketId = Collections.synchronizedMap(new HashMap<>());
  private static Map<String, String> marketIdsBySymbol = Collections.synchronizedMap(new HashMap<>());

  /**
   * Market table consulted whenever an instrument has no stored service id; getInstrument2 and
   * getMarketId read it.
   */
  static
  {
    // Majors
    registerMarket("401484406", "USD/CAD");
    registerMarket("401484407", "USD/CHF");
    registerMarket("401484414", "USD/JPY");
    // Minors
    registerMarket("401484411", "USD/HKD");
    registerMarket("401484415", "USD/MXN");
    registerMarket("401484416", "USD/NOK");
    registerMarket("401484410", "USD/DKK");
    registerMarket("401484419", "USD/SEK");
    registerMarket("401484420", "USD/SGD");
    registerMarket("401484422", "USD/TRY");
    registerMarket("401484423", "USD/ZAR");
    // Exotics
    registerMarket("401484409", "USD/CZK");
    registerMarket("401484417", "USD/PLN");
    registerMarket("401484412", "USD/HUF");
    registerMarket("401203108", "USD/RON");
    registerMarket("401484418", "USD/RUB");
    registerMarket("401484421", "USD/THB");
    registerMarket("401484408", "USD/CNH");
    registerMarket("401484413", "USD/ILS");

    // EUR/*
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

    // GBP/*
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

    // CAD/*
    registerMarket("401484320", "CAD/CHF");
    registerMarket("401484321", "CAD/JPY");
    registerMarket("401484322", "CAD/NOK");
    registerMarket("401484323", "CAD/PLN");

    // AUD/*
    registerMarket("401484317", "AUD/USD");
    registerMarket("401484301", "AUD/CHF");
    registerMarket("401484300", "AUD/CAD");
    registerMarket("401484314", "AUD/NZD");
    registerMarket("401484303", "AUD/JPY");
    registerMarket("401484302", "AUD/CNH");
    registerMarket("401484304", "AUD/NOK");
    registerMarket("401484315", "AUD/PLN");
    registerMarket("401484316", "AUD/SGD");

    // HKD/*
    registerMarket("401484394", "HKD/JPY");

    // ZAR/*
    registerMarket("401484424", "ZAR/JPY");

    // NOK/*
    registerMarket("401484395", "NOK/DKK");
    registerMarket("401484396", "NOK/JPY");
    registerMarket("401484397", "NOK/SEK");

    // SGD/*
    registerMarket("401484403", "SGD/HKD");
    registerMarket("401484404", "SGD/JPY");

    // TRY/*
    registerMarket("401484405", "TRY/JPY");

    // NZD/*
    registerMarket("401484398", "NZD/CAD");
    registerMarket("401484400", "NZD/CHF");
    registerMarket("401484401", "NZD/JPY");
    registerMarket("401484402", "NZD/USD");

    // CHF/*
    registerMarket("401484325", "CHF/JPY");
    registerMarket("401484326", "CHF/NOK");
    registerMarket("401484324", "CHF/HUF");
    registerMarket("401484327", "CHF/PLN");

    registerMarket("401484328", "CNH/JPY"); // CNH

    // Commodities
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
}
