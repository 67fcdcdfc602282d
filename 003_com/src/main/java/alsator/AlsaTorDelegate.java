/*
 * Connects the platform to a trading service: it logs in over REST to get a session token, opens a
 * WebSocket whose incoming frames are queued to an async consumer, and tracks which instruments
 * are subscribed. REST calls go through httpGet and httpPost, which run the request inside
 * runLimited and hand the response back through a ResponseHolder. connectSocket sends a SETUP
 * message and then blocks on connectLock until DxtSocketListener wakes it or 60 seconds pass.
 * keepAliveTask sends a keepalive and schedules tokenRefreshTask. onConnect loads accounts and
 * then each account's balances, and the order, tick and option calls return "Not Supported" or
 * empty results.
 */
package alsator;

import action.AccountsAction;
import action.OrdersAction;

import app.trade.AccountInfo;
import app.trade.InstrumentInfo;
import app.trade.TradeOrder;

import com.melsanex.common.ErrorCodes;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.common.util.UrlEncoder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.ConnectionState;
import com.melsanex.platform.service.history.TickResult;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ListStatus;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.service.history.ListResponse;
import com.melsanex.platform.service.history.ServiceDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONObject;

public class AlsaTorDelegate extends ServiceDelegate {
  static final String wsUrl = "wss://demo.brivato.com/webservice/cometd";
  static final String wsUrlFallback = "wss://demo.brivato.com/webservice/cometd";
  /**
   * restBaseUrl picks between these two, and as written both hold the same string, so the LIVE
   * check does not change the address.
   */
  static final String restUrl = "https://beta-xt.dx.trade/dxweb/rest/";
  static final String restUrlFallback = "https://beta-xt.dx.trade/dxweb/rest/";

  /**
   * Set by login from the "sessionToken" response field and null until then; it is put in every
   * message envelope and in the Authorization header.
   */
  String sessionToken;
  private ServiceRecord loginRequest;
  /**
   * Absolute epoch milliseconds, computed as the login time plus the server's "timeout" value.
   */
  private long sessionExpiry;
  private ScheduledFuture keepAliveFuture, refreshFuture;
  /**
   * Keyed by instrument key; pendingSubscriptions holds the quotes-only instruments, while
   * subscribedSymbols below is keyed by symbol and wrapped as a synchronized map.
   */
  private Map subscriptions = new HashMap();
  private Map pendingSubscriptions = new HashMap();
  private WebSocket socket;
  private int lastErrorCode = -1;
  String lastError = "";
  /**
   * Shared monitor: connectSocket waits on it and DxtSocketListener calls notifyAll on it when the
   * socket fails or closes.
   */
  String connectLock = "DXT_CONN_SYNC";
  private Map subscribedSymbols = Collections.synchronizedMap(new HashMap());
  /**
   * Read by DxtSocketListener.onClosed, which fires no disconnect events while this is true.
   */
  boolean closing = false;
  private SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMM dd yyyy");
  private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
  private SimpleDateFormat isoTimestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSXXX");
  /**
   * SimpleDateFormat keeps mutable state, so currentTimestamp formats with this instance only
   * while holding its lock.
   */
  private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

  /**
   * Incremented by each buildMessage call, so the first envelope gets requestId "1 " and the
   * second "2 ", with the trailing space kept.
   */
  private int requestCounter = 1;

  /**
   * Returns early when the transport is disconnecting or disconnected; exceptions are caught and
   * printed so none escape the Runnable.
   */
  protected Runnable tokenRefreshTask = () -> {
    try {
      if (CommonUtil.isOneOf(transport.getConnectionState(), new Object[]{ConnectionState.DISCONNECTING, ConnectionState.DISCONNECTED}))
        return;
      CommonUtil.logger.info("DXTDelegate::refreshToken() refreshing token (" + transport.getSettings().getName() + ")");
      refreshToken2();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  };

  private String currentTimestamp() {
    // timestampFormat is set to UTC in the constructor, which is why appending "Z" after the
    // space-to-T swap gives a UTC ISO-style string.
    synchronized (timestampFormat) {
      var ts = timestampFormat.format(new Date());//yyyy-MM-ddTHH:mm:ss.SSSZ
      ts = CommonUtil.replace(ts, " ", "T")+"Z";
      return ts;
    }
  }

  /**
   * Leaves inReplyTo and refRequestId null, so buildMessage omits both keys.
   */
  private JSONObject buildMessage(String type, JSONObject payload) {
    return buildMessage(type, null, null, payload);
  }

  //Wraps the payload in a message envelope with request id, timestamp and session
  private JSONObject buildMessage(String type, String inReplyTo, String refRequestId, JSONObject payload) {
    var msg = new JSONObject();
    msg.put("type", type);
    msg.put("requestId", requestCounter++ +" ");
    // Optional keys are added only when non-empty; type, requestId, timestamp, session and payload
    // are always present.
    if (!CommonUtil.isEmpty(inReplyTo))
      msg.put("inReplyTo", inReplyTo);
    if (!CommonUtil.isEmpty(refRequestId))
      msg.put("refRequestId", refRequestId);
    msg.put("timestamp", currentTimestamp());
    msg.put("session", sessionToken);
    msg.put("payload", payload);
    return msg;
  }

  /**
   * Sends a raw keepalive on channel 0, then schedules a token refresh, so each tick replaces
   * refreshFuture with a fresh one-shot schedule.
   */
  protected Runnable keepAliveTask = () -> {
    if (CommonUtil.isOneOf(transport.getConnectionState(), new Object[]{ConnectionState.DISCONNECTING, ConnectionState.DISCONNECTED}))
      return;
    sendRaw("{\"type\":\"KEEPALIVE\",\"channel\":0}");
    scheduleTokenRefresh();
  };

  Map pendingRequests = Collections.synchronizedMap(new HashMap());

  /**
   * Every formatter uses the default time zone except timestampFormat, which is UTC to match the
   * "Z" suffix in currentTimestamp.
   */
  public AlsaTorDelegate() {
    monthDayYearFormat.setTimeZone(CommonUtil.defaultTimeZone);
    isoDateFormat.setTimeZone(CommonUtil.defaultTimeZone);
    dateTimeFormat.setTimeZone(CommonUtil.defaultTimeZone);
    dateTimeMillisFormat.setTimeZone(CommonUtil.defaultTimeZone);
    isoTimestampFormat.setTimeZone(CommonUtil.defaultTimeZone);
    timestampFormat.setTimeZone(CommonUtil.utcTimeZone);
  }

  /**
   * Cancels without interrupting a running task and clears both references, so calling it with
   * nothing scheduled does nothing.
   */
  protected void cancelScheduledTasks() {
    if (keepAliveFuture != null)
      keepAliveFuture.cancel(false);
    keepAliveFuture = null;
    if (refreshFuture != null)
      refreshFuture.cancel(false);
    refreshFuture = null;
  }

  protected void refreshToken2() {
    closing = true;
    closing = false;
  }

  /**
   * Needs an open socket; otherwise nothing is scheduled. The task runs once, 59000 ms later.
   */
  protected void scheduleTokenRefresh() {
    if (socket == null)
      return;
    refreshFuture = TaskScheduler.schedule(tokenRefreshTask, 59000L);
  }

  /**
   * Before login sessionToken is null, so the header value becomes "DXAPI null".
   */
  Map authHeaders() {
    return Map.of("Authorization", "DXAPI " + sessionToken);
  }

  static String urlEncode(String symbol) {
    return CommonUtil.replace(UrlEncoder.encode(symbol), "+", "%20");
  }

  /**
   * Requires login to have stored loginRequest first; if it is still null, this throws
   * NullPointerException.
   */
  String restBaseUrl() {
    return CommonUtil.isEqual((Object) loginRequest.getType(), (Object) "LIVE") ? restUrl : restUrlFallback;
  }

  /**
   * Stores the request for restBaseUrl, then posts the record's description as username and its
   * currency as password to the "login" endpoint. A non-success status or a missing sessionToken
   * returns an error result built from E_GET_AUTH_TOKEN, any exception returns its message, and
   * success returns an empty LoginResult2.
   */
  @Override
  public LoginResult2 login(ServiceRecord loginRequest, Object value, boolean demo) {
    this.loginRequest = loginRequest;

    //Get session token
    var obj = new JSONObject();
    obj.put("username", loginRequest.getDescription());
    obj.put("domain", "default");
    obj.put("password", loginRequest.getCurrency());
    try {
      var resp = httpPost("login", obj);
      if (!resp.isSuccess()) {
        CommonUtil.logger.warning("DXTDelegate::connect() error getting session token: " + resp.getStatusCode() + " content: " + resp.getContent());
        return new LoginResult2(OrderErrorCodes.E_GET_AUTH_TOKEN.format(resp.getStatusCode(), resp.getContent()));
      }
      var jo = new JSONObject(resp.getContent());
      if (jo.has("sessionToken")) {
        sessionToken = jo.str("sessionToken");
        // The timeout is added straight to epoch millis; for example, a timeout of 600000 sets
        // expiry ten minutes after now.
        sessionExpiry = System.currentTimeMillis() + jo.getLong("timeout");
      }
      else {
        CommonUtil.logger.warning("DXTDelegate::connect() session token not found: " + resp.getStatusCode() + " content: " + resp.getContent());
        return new LoginResult2(OrderErrorCodes.E_GET_AUTH_TOKEN.format(resp.getStatusCode(), "Session token not found"));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      return new LoginResult2(ex.getMessage());
    }
    return new LoginResult2();
  }

  /**
   * Without a socket, the messages are logged and dropped rather than queued for later.
   */
  private void sendMessages(JSONObject... msgs) {
    if (msgs == null || msgs.length == 0) return;
    if (socket == null) {
      CommonUtil.logger.warning("TTDelegate::send() connection lost! " + CommonUtil.join(msgs, "\n"));
      return;
    }
    for (var msg : msgs) {
      socket.send(msg.toString());
    }
  }

  private void sendRaw(String... msgs) {
    if (msgs == null || msgs.length == 0) return;
    if (socket == null) {
      CommonUtil.logger.warning("TTDelegate::send() connection lost! " + CommonUtil.joinStrings(msgs, "\n"));
      return;
    }
    for (var msg : msgs)
      socket.send(msg);
  }

  /**
   * Holds the socket's lock while it sends the logout message and closes with normal status 1000,
   * so the close cannot come between them; the reference is then cleared.
   */
  private void closeSocket() {
    if (socket == null) return;
    synchronized (socket) {
      JSONObject obj = new JSONObject();
      obj.put("service", "ADMIN");
      obj.put("command", "LOGOUT");
      obj.put("account", "LOGOUT");
      obj.put("source", "LOGOUT");
      sendMessages(obj);
      socket.close(1000, "ok");
    }
    socket = null;
  }

  /**
   * Closes any previous socket, starts the consumer, opens a new WebSocket with a 10-second
   * connect timeout and sends SETUP. It then waits for the listener's signal or 60 seconds. Any
   * exception stops the consumer and is rethrown as E_CONNECTION_FAILED, and a positive
   * lastErrorCode after the wait does the same with lastError.
   */
  @SneakyThrows
  private void connectSocket() {
    closeSocket();
    try {
      messageConsumer.start();
      if (socket != null)
        socket.close(1000, "ok");
      try {
        //Connect the websocket
        socket = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build().newWebSocket(new Request.Builder().url(restBaseUrl()).build(), new DxtSocketListener(this));

        //Setup
        var msg = new JSONObject();
        msg.put("type", "SETUP");
        msg.put("channel", 0);
        msg.put("version", "0.1-DXF-JS/0.3.0");
        msg.put("keepaliveTimeout", 60);
        msg.put("acceptKeepaliveTimeout", 60);
        sendMessages(msg);

        //reset error state
        lastErrorCode = -1;
        lastError = "";

        //Wait until the socket listener signals
        try {
          synchronized (connectLock) {
            // Returns on the listener's notifyAll or after 60000 ms, whichever comes first; a
            // timeout alone does not raise an error.
            connectLock.wait(60000);
          }
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
        throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, CommonUtil.getErrorMessage(ex));
      }
    } catch (Exception ex) {
      messageConsumer.stop();
      ex.printStackTrace();
      throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, ex.getMessage());
    }
    if (lastErrorCode > 0) {
      messageConsumer.stop();
      throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, lastError);
    }
  }

  /**
   * Cancels the keepalive and refresh tasks and returns an empty, successful result.
   */
  @Override
  public LoginResult2 getAccountInfo() {
    cancelScheduledTasks();
    return new LoginResult2();
  }

  /**
   * Added instruments are recorded by symbol and by key, then a FEED_SUBSCRIPTION with reset true
   * is sent on channel 3. Quotes-only additions go into pendingSubscriptions, and removals are
   * taken out of subscriptions and pendingSubscriptions; subscribedSymbols entries are not removed
   * here.
   */
  @Override
  public void onListsUpdated(List add, List remove, List quotesOnlyAdd, List quotesOnlyRemove, List agg1, List agg2) {
    //Add
    var addKeys = new ArrayList<>();
    for (var instr : (List<InstrumentInfo>) add) {
      subscribedSymbols.put(instr.getSymbol(), instr);
      subscriptions.put(instr.getKey(), instr);
    }
    var obj = new JSONObject();
    obj.put("type", "FEED_SUBSCRIPTION");
    obj.put("channel", 3);
    obj.put("reset", true);
    obj.put("add", addKeys);
    System.err.println(obj);
    sendMessages(obj);

    //Update pending
    for (var instr : (List<InstrumentInfo>) quotesOnlyAdd) {
      subscribedSymbols.put(instr.getSymbol(), instr);
      pendingSubscriptions.put(instr.getKey(), instr);
    }

    //Remove
    var removeKeys = new ArrayList<>();
    for (var instr : (List<InstrumentInfo>) remove) {
      subscriptions.remove(instr.getKey());
    }
    obj = new JSONObject();
    obj.put("type", "FEED_SUBSCRIPTION");
    obj.put("channel", 3);
    obj.put("reset", true);
    obj.put("remove", removeKeys);
    sendMessages(obj);

    //remove pending
    for (var instr : (List<InstrumentInfo>) quotesOnlyRemove) {
      pendingSubscriptions.remove(instr.getKey());
    }

  }

  /**
   * Fetches the account list, then each account's balances, and fires one AccountsAction with all
   * accounts. A failed balance call is logged and the account is still added with its balance
   * fields unset, while a failed list call or any exception fires an error AccountsAction instead.
   */
  @Override
  public void onConnect() {
    try {
      var resp = get(restBaseUrl() + "customers/me/accounts");
      System.err.println(resp.getContent());
      if (!resp.isSuccess()) {
        fireActions(new AccountsAction("Error Loading Accounts: " + resp.getStatusCode()));
        return;
      }

      var accounts = new ArrayList();
      var json = parseJson(resp.getContent());
      for (var acctObj : json.obj("data").getObjList("items")) {
        var acct = acctObj.obj("account");
        var id = acct.str("account-number");
        var account = new AccountInfo(id);
        account.setType(acct.str("margin-or-cash"));
        // A relative path, which httpGet prefixes with restBaseUrl before the request.
        var balResp = get("accounts/" + id + "/balances");
        if (balResp.isSuccess()) {
          var b = parseJson(balResp.getContent()).obj("data");
          account.setCashBalance(b.getDouble("cash-balance"));
          account.setMaintenanceMargin(b.getDouble("maintenance-requirement"));
          account.setNetValue(b.getDouble("net-liquidating-value"));
          account.setAvailableFunds(b.getDouble("cash-available-to-withdraw"));
          // Buying power is the plain sum of the balance fields read here.
          var bp = b.getDouble("equity-buying-power") +
                           b.getDouble("derivative-buying-power") +
                           b.getDouble("derivative-buying-power") +
                           b.getDouble("day-trading-buying-power") +
                           b.getDouble("used-derivative-buying-power") +
                           b.getDouble("effective-cryptocurrency-buying-power");
          account.setBuyingPower(bp);
        }
        else
          System.err.println("Error loading balances for: " + id + " " + balResp.getStatusCode() + " " + balResp.getContent());
        accounts.add(account);
      }
      fireActions(new AccountsAction(accounts, true));
    } catch (Exception ex) {
      ex.printStackTrace();
      fireActions(new AccountsAction(ex.getMessage()));
    }
  }

  /**
   * Produces the sanitized uppercase symbol followed by "." and the service type's enum name.
   */
  String formatSymbol(String symbol) {
    return SymbolUtil.sanitizeSymbol(symbol.toUpperCase()) + "." + getServiceType().name();
  }

  @Override
  public void onInit() {
  }

  @Override
  public void onTimeout(long lastTime) {
  }

  /**
   * Fires an empty order list with the flag set to true; any exception is printed.
   */
  @Override
  public void onReady() {
    var orders = new ArrayList();
    try {
      fireActions(new OrdersAction(orders, true));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Always returns an empty result; the search text is upper-cased but not used for matching.
   */
  @Override
  public ListResponse findInstruments(String search, String exch, Enums.InstrumentType type, String expMonth, String expYear) {
    ArrayList<InstrumentInfo> results = new ArrayList();
    if (search != null) search = search.toUpperCase();
    return new ListResponse(results);
  }

  @Override
  public ListResponse findOptions(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType right, Long expiration, Double strike, boolean v2) {
    return new ListResponse(Collections.emptyList());
  }

  /**
   * Bars of 1440 minutes or more use period "d", and shorter ones use the minute count, so a
   * 5-minute size gives "5m". Cash instruments add ",price=bid". After clamping the range, the
   * method returns an empty result in every case.
   */
  @Override
  public ServiceListResult getBars4(InstrumentInfo instrument, BarSize size, long from, long to, boolean firstBar) {
    String period = "d";
    if (size.getIntervalMinutes() < 1440) period = size.getIntervalMinutes() + "m";
    var style = period;

    if (instrument.isCash()) style += ",price=bid";

    // A future end time is replaced with CommonUtil.roundMinute of now plus 60000 ms.
    if (to > transport.currentTimeMillis())
      to = CommonUtil.roundMinute(transport.currentTimeMillis() + 60_000);

    var url = "https://tools.brivato.com/webservice/rest/events.json?events=Candle&symbols=";
    // A negative start is clamped to 0, and an empty or inverted range returns at once.
    if (from < 0) from = 0;
    if (from >= to) return new ServiceListResult(Collections.emptyList());
    //no bars are downloaded yet
    return new ServiceListResult(Collections.emptyList());
  }

  @Override
  public TickResult getTicks(InstrumentInfo instrument, long from, long to) {
    return new TickResult("Not Supported");
  }

  @Override
  public ListStatus cancelOrders(List list) {
    return new ListStatus("Not Supported");
  }

  @Override
  public ObjectStatus placeOrder(TradeOrder ourOrd) {
    return new ObjectStatus("Not Supported");
  }

  @Override
  public ObjectStatus cancelOrder(TradeOrder ourOrd) {
    return new ObjectStatus("Not Supported");
  }

  /**
   * Passes an empty parameter map through httpGet.
   */
  private HttpResponse get(String path) throws MWException {
    return httpGet(path, Collections.emptyMap());
  }

  /**
   * Runs the request inside runLimited and passes the response back through the holder. If the
   * service manager is shutting down, no request is made and the holder is never set. Paths
   * starting with "http" are used as given, and all others are prefixed with restBaseUrl; the
   * timeout is 30000 ms.
   */
  private HttpResponse httpGet(String path, Map params) throws MWException {
    ResponseHolder rh = new ResponseHolder();
    runLimited(() -> {
      var headers = authHeaders();
      if (ServiceManager.isShutdown()) return;
      var url = path;
      if (!url.startsWith("http"))
        url = restBaseUrl() + path;
      rh.set(HttpClient2.get(url, headers, params, 30000));
    });
    return (HttpResponse) rh.get();
  }

  /**
   * The base URL is resolved before runLimited runs. The request sends and accepts JSON with a
   * 60000 ms timeout. MWException is logged and rethrown as it is, and any other exception is
   * wrapped as E_HTTP_POST.
   */
  private HttpResponse httpPost(String path, JSONObject content) throws MWException {
    var rh = new ResponseHolder();
    var url = restBaseUrl();
    runLimited(() -> {
      try {
        rh.set(HttpClient2.post(url + path, Map.of("Content-Type", "application/json", "Accept", "application/json"), content.toString(), "application/json", 60000));
      } catch (MWException mw) {
        CommonUtil.logger.info("DXTDelegate::post() Error: " + mw.getMessage() + " url: " + url + path + " content: " + content);
        throw mw;
      } catch (Exception ex) {
        CommonUtil.logger.info("DXTDelegate::post() Error: " + CommonUtil.getErrorMessage(ex) + " url: " + url + path);
        throw new MWException(ex, ErrorCodes.E_HTTP_POST, new Object[]{CommonUtil.getErrorMessage(ex)});
      }
    });
    return (HttpResponse) rh.get();
  }

  /**
   * Started by connectSocket and stopped when a connect fails; DxtSocketListener posts each parsed
   * incoming frame to it.
   */
  AsyncConsumer messageConsumer = new AsyncConsumer("AlsaTor Msg Consumer") {};
}
