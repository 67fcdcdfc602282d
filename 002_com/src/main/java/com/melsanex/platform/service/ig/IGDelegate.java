/*
 * Connects the platform's ServiceDelegate contract to a remote trading REST gateway. login posts
 * the credentials to the session endpoint. On success it stores the environment, API key, session
 * tokens and account ids in fields, and later requests read these through getBaseUrl and
 * buildHeaders. onConnect, onLogin and onReady fetch accounts, positions and working orders, with
 * one request per stored account where needed, and publish the results through fireActions.
 * Requests run inside runLimited, and the response comes back through a ResultHolder read after
 * runLimited returns. Static helpers translate order, status, time-in-force and instrument codes
 * between gateway strings and platform enums.
 */
package com.melsanex.platform.service.ig;

import action.ExecutionsAction;
import action.OrdersAction;
import action.PositionUpdateAction;
import action.Action;
import action.AccountsAction;

import app.trade.AccountInfo;
import app.trade.InstrumentInfo;
import app.trade.PositionInfo;
import app.trade.TradeOrder;

import com.melsanex.common.ErrorCodes;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.NetUtil;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.TickResult;
import com.melsanex.platform.service.history.ServiceAction;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.ListStatus;
import com.melsanex.platform.service.history.ObjectStatus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class IGDelegate extends ServiceDelegate {
  /**
   * baseUrlFor picks DEMO_URL only when the environment name equals "DEMO" ignoring case; any
   * other name resolves to LIVE_URL.
   */
  static final String DEMO_URL = "https://demo-api.ig.com/gateway/deal/";
  static final String LIVE_URL = "https://api.ig.com/gateway/deal/";

  /**
   * Set by a successful login from record.getType(); getBaseUrl resolves every later request's
   * base URL from this value.
   */
  private String environment;
  @SuppressWarnings({"unchecked", "rawtypes"})
  private BlockingQueue quoteQueue = new LinkedBlockingQueue(10000);
  private Thread quoteThread;
  /**
   * The CST and X-SECURITY-TOKEN values are copied from the login response headers, and
   * buildHeaders sends them with the API key on each later request.
   */
  private String cstToken;
  private String securityToken;
  private String apiKey;

  private String lightstreamerEndpoint;
  /**
   * Refilled by every successful login. onLogin and onReady send one request per id, passing it as
   * the IG-ACCOUNT-ID header.
   */
  private List accountIds = new ArrayList();

  /**
   * SimpleDateFormat instances are shared by all callers, so parseTime locks on the format object
   * while parsing.
   */
  private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
  private DateFormat secondFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
  private DateFormat isoMinuteFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");


  public IGDelegate() {
    // Pinning all three formats to UTC makes parsed and formatted times independent of the host
    // machine's time zone.
    dateTimeFormat.setTimeZone(Util.UTC);
    secondFormat.setTimeZone(Util.UTC);
    isoMinuteFormat.setTimeZone(Util.UTC);
  }

  protected String getBaseUrl() {
    return baseUrlFor(environment);
  }

  protected String baseUrlFor(String env) {
    return Util.compareIgnoreCase(env, "DEMO") ? DEMO_URL : LIVE_URL;
  }

  @Override
  public LoginResult2 login(ServiceRecord record, Object MWCometD, boolean keepalive) {
    // The API key comes from record.getSymbol(), and this first request asks for VERSION 2. The
    // identifier is taken from the record's description and the password from its currency field.
    Map headers = Map.of("Content-Type", "application/json; charset=UTF-8", "Accept", "application/json; charset=UTF-8", "VERSION", "2", "X-IG-API-KEY", record.getSymbol());
    JSONObject json = new JSONObject();
    json.put("identifier", record.getDescription());
    json.put("password", record.getCurrency());

    try {
      // The URL is resolved from record.getType() rather than getBaseUrl, because the environment
      // field is only assigned after this call succeeds.
      HttpResponse2 response = HttpUtils.postString(baseUrlFor(record.getType()) + "session", headers, json.toString(), "application/json; charset=UTF-8", 30000);
      System.err.println(response.getBody());

      // The body is parsed before the success check so that an error reply can report its
      // errorCode. A body that is not JSON throws, and the catch returns the exception message.
      JSONObject logon = new JSONObject(response.getBody());
      // A failed login returns before any field is assigned, so the previous session's tokens,
      // environment and account ids stay in place.
      if (!response.isSuccess())
        return new LoginResult2(logon.has("errorCode") ? logon.str("errorCode") : response.getBody());

      environment = record.getType();
      apiKey = record.getSymbol();
      // The tokens are read from response headers, not from the JSON body.
      cstToken = response.getHeader("CST");
      securityToken = response.getHeader("X-SECURITY-TOKEN");
      lightstreamerEndpoint = logon.str("lightstreamerEndpoint");

      // Clearing first keeps ids from an earlier session out of the per-account loops in onLogin
      // and onReady.
      accountIds.clear();
      for (JSONObject acct : logon.getObjList("accounts"))
        accountIds.add(acct.str("accountId"));

    } catch (Exception e) {
      e.printStackTrace();
      return new LoginResult2(Util.getMessage(e));
    }

    // The consumer is started once the session is open.
    startQuoteConsumer();
    return new LoginResult2();
  }

  @Override
  public LoginResult2 getAccountInfo() {
    stopQuoteConsumer();
    quoteQueue.clear();
    return new LoginResult2();
  }

  private void startQuoteConsumer() {
    // Stopping any earlier consumer before creating the new one avoids two threads draining the
    // same queue.
    stopQuoteConsumer();
    quoteThread = new Thread(() -> {
      while (true) {
        try {
          StreamMessage msg = (StreamMessage) quoteQueue.take();
          onQuote(msg);
        } catch (InterruptedException ex) {
          // An interrupt from stopQuoteConsumer ends the loop, whether it arrives while blocked in
          // take or as a pending flag at the next take.
          return;
        } catch (Throwable ex) {
          // Any other error ends the thread only once the delegate is disconnected. Otherwise it
          // is logged and the loop continues, so one bad message does not stop consumption.
          if (!isConnected())
            return;
          Util.log.warning("Service::QuoteConsumer::run() Error consuming quote! ");
          ex.printStackTrace();
        }
      }
    });
    quoteThread.start();
  }

  private void stopQuoteConsumer() {
    // The null check lets stopQuoteConsumer be called before any consumer was started, as
    // startQuoteConsumer does on first use.
    if (quoteThread == null)
      return;
    try {
      quoteThread.interrupt();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // The thread is not joined, so an interrupted consumer may still be finishing its current
    // message after the field is cleared.
    quoteThread = null;
  }

  @Override
  public void onListsUpdated(List tickSubs, List bidAskSubs, List snapshotSubs, List depthSubs, List obnovia, List muteSubs) {
  }

  @Override
  public void onConnect() {
    try {
      // Accounts are fetched with API version 1 and no account header. A non-success reply is
      // logged and returns without firing any action.
      HttpResponse2 response = getV1("accounts");
      System.err.println(response.getBody());
      if (!response.isSuccess()) {
        Util.log.warning("IGDelegate::reqAccounts() error: " + response.getBody());
        return;
      }
      ArrayList<AccountInfo> list = new ArrayList<>();
      for (JSONObject json : new JSONObject(response.getBody()).getObjList("accounts")) {
        AccountInfo acct = new AccountInfo(json.str("accountId"));
        acct.setName(json.str("accountName"));
        acct.setStatus(json.str("status"));
        acct.setType(json.str("accountType"));
        acct.setBaseCurrency(json.str("currency"));
        // When the nested balance object is absent, the account keeps whatever AccountInfo
        // defaults to. When present, its four numbers are copied into the four setters exactly as
        // written.
        JSONObject bal = json.obj("balance");
        if (bal != null) {
          acct.setAvailableFunds(bal.getDouble("balance"));
          acct.setMaintenanceMargin(bal.getDouble("available"));
          acct.setTotalValue(bal.getDouble("deposit"));
          acct.setInitialMargin(bal.getDouble("profitLoss"));
        }
        list.add(acct);
      }
      fireActions(new Action[]{new AccountsAction(list, true)});
    } catch (Exception ex) {
      ex.printStackTrace();
      // Any exception, including JSON parsing failures, is published as an AccountsAction that
      // carries only the message.
      fireActions(new Action[]{new AccountsAction(ex.getMessage())});
    }
  }


  /**
   * The symbol is upper-cased, passed through SymbolUtil.sanitizeSymbol, and suffixed with the
   * service type name. For example, "abc" becomes the cleaned "ABC" plus "." plus that name.
   */
  String toSymbol(String sym) {
    return SymbolUtil.sanitizeSymbol(sym.toUpperCase()) + "." + getServiceType().name();
  }


  @Override
  public void onLogin() {
    try {
      ArrayList<PositionInfo> list = new ArrayList<>();
      // Positions use API version 2, with one request per stored account id.
      for (String id : (List<String>)accountIds) {
        HttpResponse2 response = getVersioned("positions", "2", id);
        System.err.println(response.getBody());
        // The first failing account ends the whole method without firing, so positions already
        // gathered from earlier accounts are not published.
        if (!response.isSuccess()) {
          Util.log.warning("IGDelegate::reqPositions() error: " + response.getBody());
          return;
        }

        for (JSONObject json : new JSONObject(response.getBody()).getObjList("positions")) {
          JSONObject market = json.obj("market");
          JSONObject pos = json.obj("position");
          // The symbol is the market's instrumentName with ".IG" appended. It is not passed
          // through toSymbol.
          String symbol = market.str("instrumentName") + "." + "IG";
          float qty = pos.getFloat("size");
          // A SELL direction negates the size, so a position of size 2 on the sell side is
          // reported as -2.
          if (pos.ini("direction", "SELL"))
            qty *= -1f;
          list.add(new PositionInfo(
                  pos.str("dealId"),
                  id,
                  symbol,
                  qty,
                  pos.getFloat("level"),
                  parseTime(pos.str("createdDateUTC"), dateTimeFormat)));
        }
      }
      fireActions(new Action[]{new PositionUpdateAction(list, true)});
    } catch (Exception e) {
      e.printStackTrace();
      fireActions(new Action[]{new AccountsAction(e.getMessage())});
    }
  }

  @Override
  public void onHeartbeat(long fromTime) {
    try {
      ArrayList list = new ArrayList<>();
      fireActions(new Action[]{new ExecutionsAction(list)});
    } catch (Exception e) {
      e.printStackTrace();
      fireActions(new Action[]{new AccountsAction(e.getMessage())});
    }
  }

  @Override
  public void onReady() {
    try {
      ArrayList<TradeOrder> list = new ArrayList<>();
      for (String id : (List<String>)accountIds) {
        // Working orders are requested the same way as positions: API version 2, per account, and
        // the first non-success reply aborts without publishing anything.
        HttpResponse2 response = getVersioned("workingOrders", "2", id);
        System.err.println(response.getBody());
        if (!response.isSuccess()) {
          Util.log.warning("IGDelegate::reqOrders() error: " + response.getBody());
          return;
        }
        for (JSONObject json : new JSONObject(response.getBody()).getObjList("workingOrders")) {
          JSONObject market = json.obj("marketData");
          JSONObject data = json.obj("workingOrderData");
          // Order symbols are built from the market epic plus ".IG", while positions use
          // instrumentName.
          String sym = market.str("epic") + ".IG";

          // toOrderType returns null for an unrecognised type string, which is why both type
          // checks below test for null. Any direction other than BUY becomes SELL.
          TradeOrder order = new TradeOrder(id, data.str("dealId"), sym, toOrderType(data.str("orderType")),
                  data.ini("direction", "BUY") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, data.getFloat("orderSize"));
          // orderLevel becomes the limit price for limit types and the stop price for stop types,
          // depending on the isLimit and isStop flags of the mapped type.
          if (order.getType() != null && order.getType().isLimit())
            order.setLimitPrice(data.getFloat("orderLevel"));
          if (order.getType() != null && order.getType().isStop())
            order.setStopPrice(data.getFloat("orderLevel"));
          // Without a timeInForce field, the order keeps TradeOrder's default TIF.
          if (data.has("timeInForce"))
            order.setTif(toTif(data.str("timeInForce")));
          // goodTillDateISO is read with isoMinuteFormat, so the value must match
          // "yyyy-MM-dd'T'HH:mm" unless it carries epoch millis in parentheses.
          if (data.has("goodTillDateISO"))
            order.setGtdTime(parseTime(data.str("goodTillDateISO"), isoMinuteFormat));
          list.add(order);
        }
      }
      fireActions(new Action[]{new OrdersAction(list, true)});
    } catch (Exception e) {
      e.printStackTrace();
      fireActions(new Action[]{new AccountsAction(e.getMessage())});
    }
  }

  @Override
  public ListResponse findInstruments(String searchTerm, String instrType, Enums.InstrumentType type, String symbol, String filterString) {
    try {
      HttpResponse2 response = sendGet("markets", Map.of("searchTerm", searchTerm), "1", "");
      System.err.println(response.getBody());
      for (JSONObject json : new JSONObject(response.getBody()).getObjList("markets")) {
        if (!json.ini("marketStatus", "TRADEABLE"))
          continue;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new ListResponse(Collections.EMPTY_LIST);
  }

  @Override
  public ServiceListResult getBars4(InstrumentInfo instr, BarSize barSize, long startTime, long endTime, boolean usePreviousRth) {
    // The path is prices/{symbol}/{resolution}/{start}/{end}, with both times formatted in UTC
    // with the "yyyy/MM/dd HH:mm:ss" pattern.
    String url = "prices/" + instr.getSymbol() + "/";
    String resolution;
    // Only 1440, 60, 30, 15 and 5 minute bars have their own resolution. Every other bar size
    // requests one-minute prices.
    switch(barSize.getIntervalMinutes()) {
      case 1440: resolution = "DAY"; break;
      case 60: resolution = "HOUR"; break;
      case 30: resolution = "MINUTE_30"; break;
      case 15: resolution = "MINUTE_15"; break;
      case 5: resolution = "MINUTE_5"; break;
      default: resolution = "MINUTE";
    }
    url += resolution + "/";

    // The window is widened to whole hours: the start is rounded down and the end is rounded up.
    startTime = Util.roundHour(startTime);
    endTime = Util.roundHourUp(endTime);
    // An end more than 300000 ms (five minutes) past now is clamped to the current time rounded to
    // the minute plus five minutes. For example, an end three hours ahead shrinks to about five
    // minutes ahead.
    if (endTime > getCurrentTime() + 300000L)
      endTime = Util.roundMinute(getCurrentTime()) + 300000L;
    url += formatDate(startTime, secondFormat) + "/" + formatDate(endTime, secondFormat);

    try {
      // The path is relative, so sendGet prefixes it with the environment's base URL. No account
      // id header is sent.
      HttpResponse2 response = getVersioned(url, "2", "");
      System.err.println(response.getBody());
      if (!response.isSuccess()) {
        // A non-success reply is reported with only its HTTP status code as text.
        return new ServiceListResult(response.getStatus() + "");
      }
      ArrayList list = new ArrayList<>();
      for (JSONObject json : new JSONObject(response.getBody()).getObjList("prices")) {
        // Entries whose IsRealtime flag is set are skipped, so only entries without that flag
        // become bars.
        if (json.is("IsRealtime"))
          continue;
        list.add(ChartUtil.createBar(barSize,
          json.getLong("Epoch"),
          json.getFloat("High"),
          json.getFloat("Low"),
          json.getFloat("Open"),
          json.getFloat("Close"),
          json.getFloat("TotalVolume"),
          json.getInt("OpenInterest"), 0, 0f, 0f, 0f, 0f, 0, 0));
      }
      return new ServiceListResult(list);

    } catch (Exception e) {
      e.printStackTrace();
      return new ServiceListResult(e.getMessage());
    }
  }

  @Override
  public TickResult getTicks(InstrumentInfo instr, long startTime, long endTime) {
    return new TickResult("Not Supported");
  }

  @Override
  public ListStatus cancelOrders(List orders) {
    return new ListStatus("Not Implemented");
  }

  @Override
  public ObjectStatus placeOrder(TradeOrder order) {
    InstrumentInfo instr = getInstrument(order.getInstrumentKey());
    if (instr == null)
      return new ObjectStatus("Instrument not found: " + order.getInstrumentKey());
    return new ObjectStatus("Not Implemented");
  }

  @Override
  public ObjectStatus cancelOrder(TradeOrder order) {
    try {
      // The order id is appended straight to the path, without encoding.
      HttpResponse2 response = sendDelete("orderexecution/orders/" + order.getOrderId());
      // The body is parsed before the status check, so a reply that is not JSON ends in the catch
      // and reports the exception message.
      JSONObject json = new JSONObject(response.getBody());
      if (response.isSuccess()) {
        // Even a successful HTTP status counts as a failure when the body carries a non-empty
        // Error field. Only then is the order left untouched.
        if (!Util.isEmpty(json.str("Error")))
          return new ObjectStatus(json.str("Error"), json.str("Message"));
        // The order's own status is set to CANCELED before it is returned, so the caller's object
        // reflects the cancel.
        order.setStatus(Enums.OrderStatus.CANCELED);
        return new ObjectStatus(order);
      }
      return new ObjectStatus(json.str("Error"), json.str("Message"));
    } catch (Exception e) {
      e.printStackTrace();
      return new ObjectStatus(e.getMessage());
    }
  }

  private Map buildHeaders() {
    // A fresh map is built on each call, so sendGet can add Version and IG-ACCOUNT-ID without
    // affecting other requests.
    Map headers = new LinkedHashMap();
    headers.put("X-IG-API-KEY", apiKey);
    headers.put("CST", cstToken);
    headers.put("X-SECURITY-TOKEN", securityToken);
    headers.put("Content-Type", "application/json");
    headers.put("Accept", "application/json; charset=UTF-8");
    return headers;
  }

  private HttpResponse2 getV1(String url) throws MWException {
    // Shorthand for an API version 1 GET with no query parameters and no account header.
    return getVersioned(url, "1", "");
  }

  private HttpResponse2 getVersioned(String url, String version, String accountId) throws MWException {
    return sendGet(url, Collections.EMPTY_MAP, version, accountId);
  }

  private HttpResponse2 sendGet(String url, Map<String, String> params, String version, String accountId) throws MWException {
    ResultHolder result = new ResultHolder();
    runLimited((ServiceAction) () -> {
      // During platform shutdown the request is skipped and nothing is stored in the holder.
      if (ServiceManager.isShutdown()) return;
      // A URL that already starts with "http" is used as is. Anything else is appended to the
      // current environment's base URL.
      String fullUrl = url.startsWith("http") ? url : getBaseUrl() + url;

      Map headers = buildHeaders();
      headers.put("Version", version);
      // The account header is added only for a non-empty id, so passing "" sends the request
      // without it.
      if (!Util.isEmpty(accountId))
        headers.put("IG-ACCOUNT-ID", accountId);
      // Query parameters go to HttpUtils.fetch separately from the path, and each request is given
      // a 30000 ms timeout.
      result.set(HttpUtils.fetch(fullUrl, headers, params, 30000));
    });
    return (HttpResponse2) result.get();
  }



  private HttpResponse2 sendPost(String url, final JSONObject PARMS) throws MWException {
    ResultHolder result = new ResultHolder();
    runLimited((ServiceAction) () -> {
      try {
        if (ServiceManager.isShutdown()) return;
        result.set(HttpUtils.postString(getBaseUrl() + url, buildHeaders(), PARMS.toString(), "application/json", 30000));
      } catch (MWException ex) {
        throw ex;
      } catch (Exception e) {
        Util.log.info("TSV3Delegate::post() Error: " + Util.getMessage(e) + " url: " + (getBaseUrl() + url));
        throw new MWException(e, ErrorCodes.E_HTTP_POST, new Object[]{Util.getMessage(e)});
      }
    });
    return (HttpResponse2) result.get();
  }

  private HttpResponse2 sendPut(String url, final JSONObject PARMS) throws MWException {
    ResultHolder result = new ResultHolder();
    runLimited((ServiceAction) () -> {
      try {
        if (ServiceManager.isShutdown()) return;
        result.set(HttpUtils.putString(getBaseUrl() + url, buildHeaders(), PARMS.toString(), "application/json", 30000));
      } catch (MWException ex) {
        throw ex;
      } catch (Exception e) {
        Util.log.info("TSV3Delegate::post() Error: " + Util.getMessage(e) + " url: " + (getBaseUrl() + url));
        throw new MWException(e, ErrorCodes.E_HTTP_POST, new Object[]{Util.getMessage(e)});
      }
    });
    return (HttpResponse2) result.get();
  }

  private HttpResponse2 sendDelete(String url) throws MWException {
    ResultHolder result = new ResultHolder();
    runLimited((ServiceAction) () -> {
      try {
        if (ServiceManager.isShutdown()) return;
        // The delete is sent with a null body and the same session headers as every other request.
        result.set(HttpUtils.delete(getBaseUrl() + url, buildHeaders(), null, 30000));
      } catch (MWException ex) {
        throw ex;
      } catch (Exception e) {
        Util.log.info("TSV3Delegate::delete() Error: " + Util.getMessage(e) + " url: " + (getBaseUrl() + url));
        throw new MWException(e, ErrorCodes.E_HTTP_POST, new Object[]{Util.getMessage(e)});
      }
    });
    return (HttpResponse2) result.get();
  }

  String formatTime(long time) {
    // The output uses the millisecond pattern "yyyy/MM/dd HH:mm:ss:SSS" in UTC.
    return formatDate(time, dateTimeFormat);
  }

  long parseDateTime(String s) {
    // An empty string gives the service manager's current time rather than an error.
    if (Util.isEmpty(s))
      return ServiceManager.getTime();

    // The dot position is taken before a trailing Z is stripped. With seven fraction digits plus
    // Z, stripping leaves the dot at i and the length at i+8, so the string is cut to i+4: the dot
    // and three digits.
    int idx = s.lastIndexOf('.');
    s = Util.stripTrailing(s, 'Z');
    if (idx < s.length()-4)
      s = s.substring(0, idx + 4);
    return parseTime(s, dateTimeFormat);
  }

  public long parseTime(String str, DateFormat format) {
    // a value with parentheses carries epoch milliseconds between them, otherwise it is parsed with the format
    if (Util.isEmpty(str))
      return getCurrentTime();

    int idx = str.indexOf('(');
    if (idx < 0) {
      try {
        // Locking on the shared format keeps concurrent callers from corrupting SimpleDateFormat's
        // internal state.
        synchronized (format) {
          Date dt = format.parse(str);
          if (dt != null)
            return dt.getTime();
        }
      } catch (ParseException e) {
        Util.log.warning("TSV3Delegate::readTime() invalid time: " + str);
      }
      return getCurrentTime();
    }
    // Only the text between the first '(' and the first ')' is kept, so "/Date(1234)/" yields 1234
    // through Util.toLong. A ')' that is missing or placed before '(' makes substring throw
    // StringIndexOutOfBoundsException.
    str = str.substring(idx + 1, str.indexOf(')'));
    return Util.toLong(str);
  }

  void onQuote(StreamMessage msg) {
    if (msg == null) return;

    if (msg.payload == null)
      return;

  }

  static Enums.OrderAction toOrderAction(String action) {
    // Matching ignores case. "BUY TO CLOSE" maps to BUY_TO_COVER, while "SELL TO OPEN" and "SELL
    // SHORT" both map to SHORT.
    if (Util.compareIgnoreCase(action,"BUY"))
      return Enums.OrderAction.BUY;
    else if (Util.compareIgnoreCase(action,"BUY TO OPEN"))
      return Enums.OrderAction.BUY;
    else if (Util.compareIgnoreCase(action,"SELL"))
      return Enums.OrderAction.SELL;
    else if (Util.compareIgnoreCase(action,"SELL TO CLOSE"))
      return Enums.OrderAction.SELL;
    else if (Util.compareIgnoreCase(action,"BUY TO CLOSE"))
      return Enums.OrderAction.BUY_TO_COVER;
    else if (Util.compareIgnoreCase(action,"SELL TO OPEN"))
      return Enums.OrderAction.SHORT;
    else if (Util.compareIgnoreCase(action,"SELL SHORT"))
      return Enums.OrderAction.SHORT;

    // An unrecognised action is logged and treated as BUY.
    Util.log.warning("IGDelegate::convertOrderAction() unknown type: " + action);
    return Enums.OrderAction.BUY;
  }

  static Enums.OrderType toOrderType(String type) {
    // Only Limit, Market and Stop are recognised, ignoring case. Anything else is logged and
    // returns null, so callers must check for null before using the result.
    if (Util.compareIgnoreCase(type, "Limit"))
      return Enums.OrderType.LMT;
    else if (Util.compareIgnoreCase(type, "Market"))
      return Enums.OrderType.MKT;
    else if (Util.compareIgnoreCase(type, "Stop"))
      return Enums.OrderType.STP;
    Util.log.warning("IGDelegate::convertOrderType() unknown type: " + type);
    return null;
  }

  static String toIgOrderType(Enums.OrderType type) {
    // Switching on a null type throws NullPointerException. TRAIL and STP share "stopmarket", and
    // every type not listed, including MKT, becomes "market".
    switch(type) {
      case LMT: return "limit";
      case TRAIL: return "stopmarket";
      case STP: return "stopmarket";
      case STPLMT: return "stoplimit";
      default: return "market";
    }
  }


  static boolean isRejectedOrExpired(String code) {
    // True for exactly four codes, ignoring case. Any other code, including null if
    // Util.compareIgnoreCase accepts it, yields false.
    if (Util.compareIgnoreCase(code, "REJ")) return true;
    if (Util.compareIgnoreCase(code, "TSC")) return true;
    if (Util.compareIgnoreCase(code, "EXP")) return true;
    if (Util.compareIgnoreCase(code, "LAT")) return true;
    return false;
  }

  static Enums.OrderStatus toOrderStatus(String status) {
    // A missing status is logged and treated as CANCELED rather than rejected.
    if (Util.isEmpty(status)) {
      Util.log.warning("TSService::convertOrderStatus() status not defined: " + status);
      return Enums.OrderStatus.CANCELED;
    }
    // Surrounding whitespace and case are normalised before matching, so " fll " maps to FILLED.
    status = Util.trim(status).toUpperCase();
    switch(status) {
      case "ACK":
      case "OPN":
        return Enums.OrderStatus.SUBMITTED;
      case "FPR":
        return Enums.OrderStatus.PARTIALLY_FILLED;
      case "FLL":
      case "FLP":
        return Enums.OrderStatus.FILLED;
      case "OSO":
      case "DON":
      case "RSN":
        return Enums.OrderStatus.PENDING_SUBMIT;
      case "SUS":
        return Enums.OrderStatus.SUSPENDED;
      case "UCN":
        return Enums.OrderStatus.PENDING_CANCEL;
      case "LAT":
      case "BRO":
      case "OUT":
      case "EXP":
      case "TSC":
      case "REJ":
      case "CAN":
        return Enums.OrderStatus.CANCELED;
      default:
        // An unknown code falls through to CANCELED after the warning, the same result as the
        // explicit cancel codes.
        Util.log.warning("TSService::convertOrderStatus() unknown status: " + status);
        break;
    }
    return Enums.OrderStatus.CANCELED;
  }


  static String toIgInstrumentType(Enums.InstrumentType type) {
    // The result is not always the inverse of toInstrumentType: INDEX is sent as "EQ", while "IDX"
    // parses back to INDEX.
    switch(type) {
      case CASH: return "FX";
      case CURRENCY_OPTION: return "CO";
      case INDEX_OPTION: return "IO";
      case FUTURE: return "FU";
      case OPTION: return "OP";
      case FUTURE_OPTION: return "FO";
      case MUTUAL_FUND: return "MF";
      case MM_FUND: return "MMF";
      case CRYPTO_CURRENCY: return "CRYPTO";
      case BOND: return "B";
      default: return "EQ"; //  STOCK, INDEX, dflt
    }
  }

  static Enums.InstrumentType toInstrumentType(String type) {
    // Comparisons ignore case, and the first matching branch wins. Both short codes and long names
    // are accepted, for example "FX" and "Forex" both give CASH.
    if (Util.compareIgnoreCase(type, "EQ"))
      return Enums.InstrumentType.STOCK;
    else if (Util.compareIgnoreCase(type, "EQUITY"))
      return Enums.InstrumentType.STOCK;
    else if (Util.compareIgnoreCase(type, "OP"))
      return Enums.InstrumentType.OPTION;
    else if (Util.compareIgnoreCase(type, "OPTION"))
      return Enums.InstrumentType.OPTION;
    else if (Util.compareIgnoreCase(type, "FU"))
      return Enums.InstrumentType.FUTURE;
    else if (Util.compareIgnoreCase(type, "FUTURE"))
      return Enums.InstrumentType.FUTURE;
    else if (Util.compareIgnoreCase(type, "FX"))
      return Enums.InstrumentType.CASH;
    else if (Util.compareIgnoreCase(type, "IDX"))
      return Enums.InstrumentType.INDEX;
    else if (Util.compareIgnoreCase(type, "B"))
      return Enums.InstrumentType.BOND;
    else if (Util.compareIgnoreCase(type, "MF"))
      return Enums.InstrumentType.MUTUAL_FUND;
    else if (Util.compareIgnoreCase(type, "MMF"))
      return Enums.InstrumentType.MM_FUND;
    else if (Util.compareIgnoreCase(type, "CRYPTO"))
      return Enums.InstrumentType.CRYPTO_CURRENCY;
    else if (Util.compareIgnoreCase(type, "Stock"))
      return Enums.InstrumentType.STOCK;
    else if (Util.compareIgnoreCase(type, "StockOption"))
      return Enums.InstrumentType.OPTION;
    else if (Util.compareIgnoreCase(type, "Forex"))
      return Enums.InstrumentType.CASH;
    else if (Util.compareIgnoreCase(type, "Future"))
      return Enums.InstrumentType.FUTURE;
    else if (Util.compareIgnoreCase(type, "FutureOption"))
      return Enums.InstrumentType.FUTURE_OPTION;
    else if (Util.compareIgnoreCase(type, "Index"))
      return Enums.InstrumentType.INDEX;
    else if (Util.compareIgnoreCase(type, "IndexOption"))
      return Enums.InstrumentType.INDEX_OPTION;
    else if (Util.compareIgnoreCase(type, "CurrencyOption"))
      return Enums.InstrumentType.CURRENCY_OPTION;
    else if (Util.compareIgnoreCase(type, "MutualFund"))
      return Enums.InstrumentType.MUTUAL_FUND;
    else if (Util.compareIgnoreCase(type, "MoneyMarketFund"))
      return Enums.InstrumentType.MM_FUND;
    else if (Util.compareIgnoreCase(type, "Bond"))
      return Enums.InstrumentType.BOND;

    // Unknown or empty types are logged and default to STOCK.
    Util.log.warning("TSService::convertInstrumentType() unknown type: " + type);
    return Enums.InstrumentType.STOCK;
  }

  static Enums.TIF toTif(String duration) {
    // Only prefixes are compared, ignoring case, so a value that merely begins with GOOD_TILL_DATE
    // still maps to GTD. Any other value, including an empty one, becomes GTC.
    if (Util.startsWithIgnoreCase(duration, "GOOD_TILL_CANCELLED")) return Enums.TIF.GTC;
    else if (Util.startsWithIgnoreCase(duration, "GOOD_TILL_DATE")) return Enums.TIF.GTD;

    return Enums.TIF.GTC;
  }

  static String toIgTif(Enums.TIF duration) {
    // Enum values not listed here fall out of the switch and are sent as "DAY".
    switch(duration) {
      case DAY: return "DAY";
      case DAY_PLUS: return "DYP";
      case GTC: return "GTC";
      case GTC_PLUS: return "GCP";
      case GTD: return "GTD";
      case GTD_PLUS: return "GDP";
      case IOC: return "IOC";
      case FOK: return "FOK";
      case OPG: return "OPG";
      case CLO: return "CLO";
      case MIN1: return "1";
      case MIN3: return "3";
      case MIN5: return "5";
    }
    return "DAY";
  }

  static String urlEncode( final String str ) {
    // Any '+' left in NetUtil's encoded output is replaced with "%20".
    return Util.replace(NetUtil.encodeUrl(str), "+", "%20");
  }

enum StreamActionType {
    ORDER,
    POSITION,
    WALLET,
    QUOTE,
    L2
}
}
