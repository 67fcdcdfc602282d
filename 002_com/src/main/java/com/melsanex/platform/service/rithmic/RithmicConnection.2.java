package com.melsanex.platform.service.rithmic;

import action.AccountsAction;
import action.BalancesAction;
import action.PositionUpdateAction;
import action.StatusAction;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultCollector;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.rithmic.protocol.RequestAccountListOuterClass.RequestAccountList;
import com.melsanex.platform.service.rithmic.protocol.RequestAccountRmsInfoOuterClass.RequestAccountRmsInfo;
import com.melsanex.platform.service.rithmic.protocol.RequestDepthByOrderSnapshotOuterClass.RequestDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.protocol.RequestDepthByOrderUpdatesOuterClass.RequestDepthByOrderUpdates;
import com.melsanex.platform.service.rithmic.protocol.RequestLoginOuterClass.RequestLogin;
import com.melsanex.platform.service.rithmic.protocol.RequestLogoutOuterClass.RequestLogout;
import com.melsanex.platform.service.rithmic.protocol.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate;
import com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.protocol.RequestPnlPositionUpdates.RequestPnLPositionUpdates;
import com.melsanex.platform.service.rithmic.protocol.RequestTradeRoutesOuterClass.RequestTradeRoutes;
import com.melsanex.platform.service.rithmic.protocol.ResponseAccountListOuterClass.ResponseAccountList;
import com.melsanex.platform.service.rithmic.protocol.ResponseAccountRmsInfoOuterClass.ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.protocol.ResponseLoginOuterClass.ResponseLogin;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ServiceDelegate;
import app.trade.AccountInfo;
import app.trade.InstrumentInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import lombok.SneakyThrows;
import okhttp3.WebSocket;

public class RithmicConnection extends ServiceDelegate {
  private WebSocket socket, marketDataSocket, historyPlantSocket, pnlPlantSocket;
  private List<AccountInfo> accounts = Collections.synchronizedList(new ArrayList<>());
  private List accountPnlPositions = Collections.synchronizedList(new ArrayList<>()), instrumentPnlPositions = Collections.synchronizedList(new ArrayList<>());
  private Map callbacks = Collections.synchronizedMap(new HashMap<>());
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";
  private static final String brUrl = "wss://rprotocol-br.rithmic.com:443";
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String deUrl = "wss://rprotocol-de.rithmic.com:443";
  private List tradeRoutes = Collections.synchronizedList(new ArrayList<>());
  private CompletableFuture<ResponseLogin> loginFuture = new CompletableFuture<>();
  private CompletableFuture logoutFuture = new CompletableFuture<>();
  private CompletableFuture<List<AccountInfo>> accountsFuture = new CompletableFuture<>();
  private CompletableFuture positionsFuture = new CompletableFuture<>();
  private CompletableFuture exchangePermissionsFuture = new CompletableFuture<>();
  private Map<String, CompletableFuture> pnlFutures = Collections.synchronizedMap(new HashMap<>());
  private ResultCollector systemInfoRequests = new ResultCollector();
  private ResultCollector accountListCompleter = new ResultCollector();
  private ResultCollector accountRmsCompleter = new ResultCollector();
  private int heartbeatIntervalSeconds = 60;
  private String fcmId = "", ibId = "";
  private boolean loggedIn = false;
  private long lastOrderMessageTime = 0;
  private ScheduledFuture heartbeatTask;

  static final Map registry = new HashMap<>();

  @Override
  public LoginResult2 getAccountInfo() {
    try {
      logout(socket);
      logout(marketDataSocket);
      logout(historyPlantSocket);
      logout(pnlPlantSocket);
    }
    finally {
      // Cleared in finally so no stale socket remains even if a logout throws. onListsUpdated then
      // does nothing.
      socket = marketDataSocket = pnlPlantSocket = historyPlantSocket = null;
    }
    return new LoginResult2();
  }

  private void logout(WebSocket socket) {
    if (socket == null)
      return;

    try {
      // Fresh future per socket. The reply is awaited up to 2000 ms and any failure is ignored,
      // because the socket is closed with 1000 (normal closure) either way.
      logoutFuture = new CompletableFuture<>();
      sendMessage(socket, RequestLogout.newBuilder().setTemplateId(12).build());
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
  private WebSocket connectWs2(String wsUrl, ServiceRecord record, RequestLogin.SysInfraType infraType) {
    Util.log.info("RWSDelegate::connectWs() connecting to web socket: " + wsUrl + " location: " + record.getLabel() + " system: " + record.getGroup() + " infraType: " + infraType);
    String name = record.getGroup();
    WebSocket ws = connectWebSocket2(wsUrl, new SysInfraCallback(this, infraType));
    // A fresh future per login, so only the response to this request completes it. The wait below
    // is up to 5 minutes.
    loginFuture = new CompletableFuture<>();
    sendMessage(ws,
        RequestLogin.newBuilder().setTemplateId(10).setTemplateVersion("5.29")
            .setUser(record.getDescription()).setPassword(record.getCurrency())
            .setSystemName(name).setAppName("MelsaNex").setAppVersion("7.0.11").setAggregatedQuotes(false)
            .setOsPlatform(System.getProperty("os.name")).setOsVersion(System.getProperty("os.version")).setInfraType(infraType).build());
    ResponseLogin resp = loginFuture.get(5L, TimeUnit.MINUTES);
    if (resp == null) {
      closeOkHttpSockets(ws);
      throw new MWException(ErrorCodes.E_CONNECTION_TIMEOUT);
    }
    // Only a first rp code of "0" is accepted. Any other code closes this socket and fails the
    // connect.
    if (!Util.compare(resp.getRpCode(0), "0")) {
      closeOkHttpSockets(ws);
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Error connecting to system: " + name + " " + infraType + " error code: " + resp.getRpCode(0) + " msg: " + Util.last(resp.getRpCodeList()));
    }
    Util.log.info("RWSDelegate::connectWs() infraType: " + infraType + " unique_user_id: " + resp.getUniqueUserId());
    // Empty ids in a response keep the values from an earlier login rather than blanking them.
    if (!Util.isEmpty(resp.getFcmId()))
      fcmId = resp.getFcmId();
    if (!Util.isEmpty(resp.getIbId()))
      ibId = resp.getIbId();
    // Each successful login overwrites the interval.
    heartbeatIntervalSeconds = Util.toInt(resp.getHeartbeatInterval());
    return ws;
  }

  final void notifyDisconnected() {
    // A disconnect is reported only while isConnected() is true.
    if (!isConnected())
      return;
    sendMessages(new StatusAction("Disconnected"));
  }

  @Override
  public void onListsUpdated(List added, List removed, List updated, List active, List inactive, List filteredInactive) {
    // read the socket once so a concurrent disconnect does not switch it mid-way
    WebSocket ws = marketDataSocket;
    if (ws == null)
      return;

    int upd = 40891;
    // updAll is the normal update bits plus 0x04, e.g. 40891 | 0x04 = 40895.
    int updAll = upd | 0x04;
    for (InstrumentInfo ii : (List<InstrumentInfo>) added) {
      // An instrument in both added and updated is skipped here, because the updated loop
      // subscribes it with updAll and also requests depth.
      if (updated.contains(ii))
        continue;
      sendMessage(ws, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdate.Request.SUBSCRIBE).setUpdateBits(upd).build());
    }

    for (InstrumentInfo ii : (List<InstrumentInfo>) removed) {
      // Removing it from the caller's active list keeps the active loop from sending a second
      // unsubscribe for the same instrument.
      active.remove(ii);
      sendMessage(ws, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdate.Request.UNSUBSCRIBE).setUpdateBits(updAll).build());
      sendMessage(ws, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE).build());
    }

    for (InstrumentInfo ii : (List<InstrumentInfo>) updated) {
      sendMessage(ws, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdate.Request.SUBSCRIBE).setUpdateBits(updAll).build());
      sendMessage(ws, RequestDepthByOrderSnapshot.newBuilder().setTemplateId(115).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).build());
      sendMessage(ws, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestDepthByOrderUpdates.Request.SUBSCRIBE).build());
    }

    // Instruments still active drop only bit 0x04 and depth-by-order updates. The rest of their
    // market data subscription stays.
    for (InstrumentInfo ii : (List<InstrumentInfo>) active) {
      sendMessage(ws, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestMarketDataUpdate.Request.UNSUBSCRIBE).setUpdateBits(0x04).build());
      sendMessage(ws, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(ii.getSymbol()).setExchange(withDelayedSuffix(ii.getExchange())).addUserMsg(ii.getSymbol() + '|' + ii.getExchange()).setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE).build());
    }
  }

  @Override
  public List getSubscriptions() {
    // An unfinished collector is completed so anything waiting on it is released before the new
    // request replaces it.
    if (!systemInfoRequests.isDone())
      systemInfoRequests.complete();
    systemInfoRequests = new ResultCollector();
    sendMessage(socket, RequestTradeRoutes.newBuilder().setTemplateId(310).setSubscribeForUpdates(true).build());
    try {
      // Waits up to 300000 ms (5 minutes). On failure the previous routes are returned unchanged,
      // as the live shared list.
      List routes = systemInfoRequests.awaitItems(300000L);
      tradeRoutes.clear();
      tradeRoutes.addAll(routes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return tradeRoutes;
  }

  @Override
  public void onConnect() {
    // The future is replaced only once done, so callers already waiting on a pending one receive
    // this result.
    if (accountsFuture.isDone())
      accountsFuture = new CompletableFuture<>();
    // Any waiter on the previous collector is released with null before it is replaced.
    if (!accountListCompleter.isDone())
      accountListCompleter.getFuture().complete(null);
    accountListCompleter = new ResultCollector();

    try {
      sendMessage(socket, RequestAccountList.newBuilder().setTemplateId(302).setFcmId(fcmId).setIbId(ibId).setUserType(RequestAccountList.UserType.USER_TYPE_TRADER).build());
      List accounts = (List) accountListCompleter.getFuture().get(5L, TimeUnit.MINUTES);
      this.accounts.clear();
      if (!Util.isEmpty(accounts)) {
        for (ResponseAccountList account : (List<ResponseAccountList>) accounts) {
          // Entries without an account id are dropped.
          if (Util.isEmpty(account.getAccountId()))
            continue;
          this.accounts.add(new AccountInfo(account.getAccountId()).setName(account.getAccountId()).setDescription(account.getFcmId()).setExchange(account.getIbId()).setBaseCurrency(account.getAccountCurrency()));
        }
      }
      if (!accountRmsCompleter.isDone())
        accountRmsCompleter.getFuture().complete(null);
      accountRmsCompleter = new ResultCollector();
      sendMessage(socket, RequestAccountRmsInfo.newBuilder().setTemplateId(304).setFcmId(fcmId).setIbId(ibId).setUserType(RequestAccountRmsInfo.UserType.USER_TYPE_TRADER).build());
      List results = (List) accountRmsCompleter.getFuture().get(5L, TimeUnit.MINUTES);
      if (results != null) {
        for (ResponseAccountRmsInfo aInfo : (List<ResponseAccountRmsInfo>) results) {
          // RMS entries for accounts not in the list are ignored.
          AccountInfo ai = findAccount(aInfo.getAccountId());
          if (ai == null)
            continue;
          // A field is copied only when its presence bit is set. Otherwise the currency from the
          // account list stays.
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

  @Override
  public void onDisconnect() {
    // A snapshot round started under 5000 ms ago is reused: wait for the pending positionsFuture,
    // then publish the balances it filled, with no new requests.
    if (now() - lastOrderMessageTime < 5000) {
      if (!positionsFuture.isDone()) {
        try {
          positionsFuture.get();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      // A copy is sent so receivers are not affected by the next clear of accountPnlPositions.
      sendMessages(new BalancesAction(new ArrayList<>(accountPnlPositions), false));
      return;
    }
    if (positionsFuture.isDone())
      positionsFuture = new CompletableFuture<>();
    requestPnlSnapshots();
    sendMessages(new BalancesAction(new ArrayList<>(accountPnlPositions), false));
    positionsFuture.complete(null);
  }

  void requestPnlSnapshots() {
    try {
      // Stamped before the requests go out, so the 5000 ms and 2000 ms windows in onDisconnect and
      // onLogin count from the start of this round.
      lastOrderMessageTime = now();
      // Snapshots are per account, so the account list from onConnect must be loaded first.
      if (!accountsFuture.isDone())
        accountsFuture.get();
      pnlFutures.clear();
      accountPnlPositions.clear();
      instrumentPnlPositions.clear();
      // Iterates a copy because onConnect clears and refills the shared list.
      for (AccountInfo ai : new ArrayList<>(this.accounts)) {
        try {
          CompletableFuture future = new CompletableFuture<>();
          pnlFutures.put(ai.getAccountId(), future);
          sendMessage(pnlPlantSocket, RequestPnLPositionSnapshot.newBuilder().setTemplateId(402).addUserMsg(ai.getAccountId()).setAccountId(ai.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
          // Waits with no timeout for the future stored under this account id, so accounts are
          // snapshotted one at a time and in list order.
          future.get();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // The update subscription is sent only while loggedIn is false. It is set after the first
      // pass, even if some snapshots failed.
      if (!loggedIn) {
        for (AccountInfo ai : new ArrayList<>(this.accounts))
          sendMessage(pnlPlantSocket, RequestPnLPositionUpdates.newBuilder().setTemplateId(400).setRequest(RequestPnLPositionUpdates.Request.SUBSCRIBE).setAccountId(ai.getAccountId()).setFcmId(fcmId).setIbId(ibId).build());
        loggedIn = true;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLogin() {
    try {
      if (!positionsFuture.isDone())
        positionsFuture.get();
      // Waits for any balances round first. Within 2000 ms of the last snapshot round it waits for
      // exchangePermissionsFuture and republishes the positions already held instead of requesting
      // again.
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

  public static List awaitList(ResultCollector collector) {
    List list = (List) await2(collector.getFuture());
    // A failed, timed-out or cancelled wait yields an empty list, never null.
    return list == null ? new ArrayList<>() : list;
  }

  /**
   * Waits 30 seconds. Cancellation returns null without logging; other failures are logged and
   * also return null.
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
   * One cancelled future aborts the whole call with null. Other failures skip that future, so
   * results can be shorter than futures and indexes need not line up.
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
        // Timeouts print only the caller's stack, not the exception's.
        if (!(ex instanceof TimeoutException))
          ex.printStackTrace();
      }
    }
    return results;
  }

}
