package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.connection.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;
import com.melsanex.platform.service.rithmic.rti.RequestAccountListOuterClass.RequestAccountList;
import com.melsanex.platform.service.rithmic.rti.RequestAccountRmsInfoOuterClass.RequestAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderSnapshotOuterClass.RequestDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderUpdatesOuterClass.RequestDepthByOrderUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin;
import com.melsanex.platform.service.rithmic.rti.RequestLogoutOuterClass.RequestLogout;
import com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionUpdates.RequestPnLPositionUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestTradeRoutesOuterClass.RequestTradeRoutes;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountListOuterClass.ResponseAccountList;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountRmsInfoOuterClass.ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.ResponseLoginOuterClass.ResponseLogin;
import app.action.AccountsAction;
import app.action.BalancesAction;
import app.action.BaseAction;
import app.action.PositionUpdatesAction;
import app.action.StatusCodeAction;
import model.Account2;
import model.Instrument2;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

/**
 * Rithmic service delegate connected over WebSocket using the Rithmic Protocol API.
 */
@SuppressWarnings({"rawtypes"})
public class RithmicDelegate extends ServiceDelegate {

  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";
  static final Map sessionRegistry = new HashMap();

  private WebSocket orderSocket;
  private WebSocket primarySocket;
  private WebSocket marketDataSocket;
  private WebSocket pnlSocket;
  private List<Account2> accounts = Collections.synchronizedList(new ArrayList<>());
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList());
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList());
  private Map positionsByAccount = Collections.synchronizedMap(new HashMap());
  private Map modifyFailures = Collections.synchronizedMap(new HashMap());
  private Map depthByInstrument = Collections.synchronizedMap(new HashMap<>());

  private List tradeRoutes = Collections.synchronizedList(new ArrayList());

  private CompletableFuture<ResponseLogin> loginFuture = new CompletableFuture();
  private CompletableFuture<Void> logoutFuture = new CompletableFuture();
  private volatile CompletableFuture<List<Account2>> accountsFuture = new CompletableFuture();
  private volatile CompletableFuture<Void> positionsFuture = new CompletableFuture();
  private volatile CompletableFuture<Void> ordersFuture2 = new CompletableFuture();
  private final Object refreshLock = new Object();
  private volatile long lastPnlRefresh = 0;
  private volatile int connectionEpoch = 0;
  private final Set<String> subscribedAccounts = ConcurrentHashMap.newKeySet();
  private Map pendingSnapshots = Collections.synchronizedMap(new HashMap());

  private FutureGroup tradeRoutesCompleter = new FutureGroup();
  private FutureGroup accountListCompleter = new FutureGroup();
  private FutureGroup accountRmsCompleter = new FutureGroup();
  private int heartbeatSeconds = 60;
  private String fcmId = "";
  private String ibId = "";
  private long lastRequestTime = 0;
  private DateFormat dateFormat;
  private volatile WebSocket loginSocket;

  private void logoutAndClose(WebSocket ws) {
    if(ws == null) return;
    try {
      // A fresh future is created for each socket so that a logout reply meant for an earlier
      // socket cannot end this wait early.
      logoutFuture = new CompletableFuture<>();
      send(ws, RequestLogout.newBuilder().setTemplateId(12).build());
      // The wait for the logout reply is capped at 2 seconds, and any failure is ignored so the
      // socket is always closed in finally.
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

  private WebSocket connectWs2(String url, ConnectionParams params, RequestLogin.SysInfraType infraType) {
    try {
      CommonUtils.logger.info("RWSDelegate::connectWs() connecting to web socket: " + url + " location: " + params.getLocation() + " system: " + params.getSystem() + " infraType: " + infraType);
      String system = params.getSystem();
      WebSocket[] socket = new WebSocket[1];
      WebSocket ws = openWebSocket(url, new LoginSocketListener(this, infraType, socket));
      // The listener gets the socket through this one-element array because the socket exists only
      // after openWebSocket returns.
      socket[0] = ws;
      loginSocket = ws;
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
        // The wait lasts up to 300000 ms, five minutes. A null result means onLoginFailed
        // completed the future because the login socket failed, and that is reported as a timeout.
        l = loginFuture.get(300000, TimeUnit.MILLISECONDS);
      }
      finally {
        // Cleared in finally so that a failure reported later on this socket is no longer treated
        // as a login failure, whether the wait succeeded or threw.
        loginSocket = null;
      }
      if(l == null) {
        closeOkHttpSockets(new WebSocket[] {ws});
        throw new MWException(ErrorMessages.E_CONNECTION_TIMEOUT);
      }
      // Only the first response code is checked, and "0" means success; any other value closes the
      // socket and raises a connection failure that carries the code.
      if(!CommonUtils.equal(l.getRpCode(0), "0")) {
        closeOkHttpSockets(new WebSocket[] {ws});
        throw new MWException(ErrorMessages.E_CONNECTION_FAILED, "Error connecting to system: " + system + " " + infraType + " error code: " + l.getRpCode(0) + " msg: " + CommonUtils.firstElement(l.getRpCodeList()));
      }
      CommonUtils.logger.info("RWSDelegate::connectWs() infraType: " + infraType + " unique_user_id: " + l.getUniqueUserId());
      // The FCM and IB ids are overwritten only when the response supplies them, so a blank value
      // keeps the earlier ids that later account and PnL requests send.
      if(!CommonUtils.isBlank(l.getFcmId())) fcmId = l.getFcmId();
      if(!CommonUtils.isBlank(l.getIbId())) ibId = l.getIbId();
      heartbeatSeconds = CommonUtils.normalizeInterval(l.getHeartbeatInterval());
      return ws;
    }
    catch(Throwable t) {
      throw rethrow(t);
    }
  }

  private boolean onLoginFailed(WebSocket socket, String reason) {
    // Only the socket whose login is in progress may fail the login; failures on any other socket
    // return false so the caller can handle them some other way.
    if(socket == null || socket != loginSocket) return false;
    CommonUtils.logger.warning("RWSDelegate::connectWs() connection failed while logging in: " + reason);
    CompletableFuture<ResponseLogin> f = loginFuture;
    if(f != null && !f.isDone()) f.complete(null);
    return true;
  }

  final boolean isOwnSocket(WebSocket socket) {
    return socket != null && (socket == orderSocket || socket == marketDataSocket || socket == primarySocket || socket == pnlSocket);
  }

  @Override
  public StatusResult createConnection() {
    try {
      logoutAndClose(orderSocket);
      logoutAndClose(marketDataSocket);
      logoutAndClose(primarySocket);
      logoutAndClose(pnlSocket);
    }
    finally {
      // Every reference is cleared even if closing one socket throws, so isOwnSocket stops
      // matching the old sockets.
      pnlSocket = primarySocket = marketDataSocket = orderSocket = null;
    }
    return new StatusResult();
  }

  final void notifyDisconnected() {
    if(!isActive2()) return;
    subscribeEvents(new BaseAction[] {new StatusCodeAction("Disconnected")});
  }

  @Override
  public void onAccountUpdate(List current, List removed, List added, List pending, List spare1, List spare2) {
    WebSocket socket = marketDataSocket;
    if (socket == null) return;

    // Existing instruments are subscribed with these bits; new and removed ones use the same bits
    // plus bit 4.
    int updateBits = 40891;
    int updateBitsBBOOnly = updateBits | 4;

    for (Instrument2 i : (List<Instrument2>) current) {
      // Instruments that were just added are skipped here; the loop over added instruments
      // subscribes them along with a depth snapshot.
      if (added.contains(i)) continue;
      send(socket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(i.getSymbol()).setExchange(displaySymbol(i.getExchange())).addUserMsg(i.getSymbol() + "|" + i.getExchange())
              .setRequest(RequestMarketDataUpdate.Request.SUBSCRIBE)
              .setUpdateBits(updateBits)
              .build());
    }
    for (Instrument2 i : (List<Instrument2>) removed) {
      // Removed instruments are taken out of pending so the loop below does not send them a second
      // unsubscribe.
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
      // The depth snapshot is requested before the depth update subscription.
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

  @Override
  public List getOpenOrders() {
    // Any earlier trade-route wait is reset before a new group is created, so a reply can only
    // complete the current request.
    if(!tradeRoutesCompleter.isEmpty()) tradeRoutesCompleter.reset();
    tradeRoutesCompleter = new FutureGroup();
    send(orderSocket, RequestTradeRoutes.newBuilder().setTemplateId(310)
      .setSubscribeForUpdates(true)
      .build());
    try {
      List result = tradeRoutesCompleter.awaitWithTimeout(300000);
      // Existing routes are replaced only after a successful wait; on timeout or error the
      // previous list is returned unchanged.
      tradeRoutes.clear();
      tradeRoutes.addAll(result);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return tradeRoutes;
  }

  @Override
  public void onConnect() {
    // The epoch is captured before any wait so that results arriving after a reconnect are dropped
    // instead of overwriting the new connection's account list.
    int epoch = connectionEpoch;
    // A finished future is replaced so that waiters from an earlier connect are not handed stale
    // accounts; an unfinished one is kept so current waiters still receive this result.
    if (accountsFuture.isDone()) accountsFuture = new CompletableFuture<>();
    CompletableFuture<List<Account2>> f = accountsFuture;
    // Completing the old group with null releases any thread still blocked on an earlier account
    // list request before the group is replaced.
    if (!accountListCompleter.isEmpty()) accountListCompleter.getFuture().complete(null);
    accountListCompleter = new FutureGroup();
    try {
      send(orderSocket, RequestAccountList.newBuilder().setTemplateId(302)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setUserType(RequestAccountList.UserType.USER_TYPE_TRADER)
        .build());
      List<ResponseAccountList> result = (List<ResponseAccountList>) accountListCompleter.getFuture().get(300000, TimeUnit.MILLISECONDS);
      // A different epoch means the connection was replaced during the wait; neither the accounts
      // nor the future of the old connection are touched then.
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
          // Currency and status are copied only when their presence bits are set, so an unset
          // field in the response does not overwrite the value taken from the account list.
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
      // On timeout or error the future is still completed, with whatever accounts are held, so
      // callers waiting on it are not left blocked; it is skipped only when the epoch has moved
      // on.
      if (epoch == connectionEpoch) f.complete(accounts);
      CommonUtils.logger.info("RWSDelegate::reqAccounts() timed out!");
    }
  }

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
    // A done future is swapped for a new one, so later callers within the 5 s window wait for this
    // refresh and not for one that is already finished.
    if (positionsFuture.isDone()) positionsFuture = new CompletableFuture<>();
    CompletableFuture<Void> f = positionsFuture;
    refreshPnlSnapshots();
    if (epoch != connectionEpoch) return;
    subscribeEvents(new BaseAction[] {new BalancesAction(new ArrayList(accountPnlSnapshots), false)});
    f.complete(null);
  }

  void refreshPnlSnapshots() {
    long start = currentTime();
    int epoch = connectionEpoch;
    synchronized (refreshLock) {
      // The timestamp check lets a caller that queued behind another refresh skip its own request:
      // if a refresh finished after this call began, its snapshots are already current.
      if (lastPnlRefresh >= start) return;
      if (epoch != connectionEpoch) return;
      requestPositionSnapshots(epoch);
      if (epoch == connectionEpoch) lastPnlRefresh = currentTime();
    }
  }

  private void requestPositionSnapshots(int epoch) {
    try {
      lastRequestTime = currentTime();
      if (!accountsFuture.isDone()) accountsFuture.get(30, TimeUnit.SECONDS);
      // All snapshot buffers are cleared before the requests go out, so each refresh holds only
      // the replies for the current account list.
      pendingSnapshots.clear();
      accountPnlSnapshots.clear();
      instrumentPnlSnapshots.clear();
      for (Account2 a : new ArrayList<>(accounts)) {
        if (epoch != connectionEpoch) return;
        try {
          CompletableFuture snapshotF = new CompletableFuture();
          // The future is registered under the account id before the request is sent, so the reply
          // cannot arrive before its future exists.
          pendingSnapshots.put(a.getId(), snapshotF);
          send(pnlSocket, RequestPnLPositionSnapshot.newBuilder().setTemplateId(402).addUserMsg(a.getId())
                  .setAccountId(a.getId())
                  .setFcmId(fcmId)
                  .setIbId(ibId)
                  .build());
          // Accounts are requested one at a time with up to 30 s each; an account that fails or
          // times out is skipped and the loop moves on to the next one.
          snapshotF.get(30, TimeUnit.SECONDS);
        }
        catch (CancellationException e) {
          // A cancelled snapshot ends the whole refresh, and the update subscriptions after the
          // loop are not sent.
          return;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (epoch != connectionEpoch) return;
      for (Account2 a : new ArrayList<>(accounts)) {
        // add returns false for an account that is already subscribed, so each account gets only
        // one update subscription however many refreshes run.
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

  public static List awaitList(FutureGroup g) {
    List l = (List)awaitResult(g.getFuture());
    // Never returns null: a timeout, cancellation or null result yields an empty list.
    return l == null ? new ArrayList() : l;
  }

  public static Object awaitResult(CompletableFuture f) {
    try {
      return f.get(30, TimeUnit.SECONDS);
    }
    catch (Exception e) {
      // Cancellation is expected and returns null without logging; other errors are logged first,
      // and the call still returns null.
      if(e instanceof CancellationException) return null;
      CommonUtils.logger.warning("RWSDelegate::await() error: " + e.getClass().getName());
      e.printStackTrace();
    }
    return null;
  }

}
