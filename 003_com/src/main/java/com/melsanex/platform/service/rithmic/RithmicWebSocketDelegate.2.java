package com.melsanex.platform.service.rithmic;
import static com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate.Request.SUBSCRIBE;
import static com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate.Request.UNSUBSCRIBE;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.util.PendingResponses;
import com.melsanex.platform.common.Errors;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.rithmic.rti.RequestAccountListOuterClass.RequestAccountList;
import com.melsanex.platform.service.rithmic.rti.RequestAccountRmsInfoOuterClass.RequestAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderSnapshotOuterClass.RequestDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestDepthByOrderUpdatesOuterClass.RequestDepthByOrderUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestListExchangePermissionsOuterClass.RequestListExchangePermissions;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin;
import com.melsanex.platform.service.rithmic.rti.RequestLoginOuterClass.RequestLogin.SysInfraType;
import com.melsanex.platform.service.rithmic.rti.RequestLogoutOuterClass.RequestLogout;
import com.melsanex.platform.service.rithmic.rti.RequestMarketDataUpdateOuterClass.RequestMarketDataUpdate;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionSnapshot.RequestPnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionUpdates.RequestPnLPositionUpdates;
import com.melsanex.platform.service.rithmic.rti.RequestPnlPositionUpdates.RequestPnLPositionUpdates.Request;
import com.melsanex.platform.service.rithmic.rti.RequestTradeRoutesOuterClass.RequestTradeRoutes;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountListOuterClass.ResponseAccountList;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountRmsInfoOuterClass.ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.ResponseListExchangePermissionsOuterClass.ResponseListExchangePermissions;
import com.melsanex.platform.service.rithmic.rti.ResponseLoginOuterClass.ResponseLogin;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.services.ServiceDelegate;
import app.action.DisconnectEvent;
import app.action.LoadAccountsAction;
import app.action.PnlUpdateEvent;
import app.action.PositionsEvent;
import app.data.Account2;
import app.data.Instrument2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

public class RithmicWebSocketDelegate extends ServiceDelegate {

  private static final String colo75Url = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";
  private static final String DE_URL = "wss://rprotocol-de.rithmic.com:443";

  private static final String defaultUrl = "wss://rprotocol.rithmic.com:443";

  private WebSocket orderSocket, accountSocket, instrumentSocket, pnlSocket;
  private List accounts = Collections.synchronizedList(new ArrayList<>());
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  private Map accountPositions = Collections.synchronizedMap(new HashMap<>());
  private Map failedModifies = Collections.synchronizedMap(new HashMap<>());
  private List exchangeRoutes = Collections.synchronizedList(new ArrayList<>());
  private CompletableFuture loginFuture = new CompletableFuture<>();
  private CompletableFuture logoutFuture = new CompletableFuture<>();
  private CompletableFuture accountsFuture = new CompletableFuture<>();
  private CompletableFuture positionsFuture = new CompletableFuture<>();
  private CompletableFuture accountListFuture = new CompletableFuture<>();
  private Map pnlSnapshotFutures = Collections.synchronizedMap(new HashMap<>());
  private PendingResponses orderRequestTracker = new PendingResponses();
  private PendingResponses exchangePermissionsCompleter = new PendingResponses();
  private PendingResponses accountListCompleter = new PendingResponses();
  private PendingResponses accountRmsInfoCompleter = new PendingResponses();
  private int heartbeatInterval = 60;
  private String fcmId = "";
  private String ibId = "";
  private boolean loggedIn = false;
  private long lastPnlRefresh = 0L;

  /**
   * Requests the exchange permissions for the user and looks up each permitted exchange.
   */
  private void loadExchanges(LoginRequest request) {
    var requestPermissions = RequestListExchangePermissions.newBuilder()
            .setTemplateId(342)
            .setUser(request.getUser())
            .build();

    // A fresh tracker is used per call. awaitList gives up after 30 seconds and returns an empty
    // list, so no exchanges are registered in that case.
    exchangePermissionsCompleter = new PendingResponses();
    sendMessage(orderSocket, requestPermissions);
    List<ResponseListExchangePermissions> list = awaitList(exchangePermissionsCompleter);
    for (ResponseListExchangePermissions r : list) {
      Exchange.get(baseSymbol(r.getExchange()));
    }
  }

  private void disconnectSocket(WebSocket ws) {
    if (ws == null) return;
    try {
      // Replaced per socket, so the logout reply for one socket completes only the wait for that
      // socket. The wait is at most 2 seconds, and the close in finally always runs even if it
      // fails.
      logoutFuture = new CompletableFuture<>();
      sendMessage(ws, RequestLogout.newBuilder().setTemplateId(12).build());
      logoutFuture.get(2000, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
    } finally {
      try {ws.close(1000, "ok");} catch(Exception e2) {}

    }
  }

  private WebSocket connectWs2(String url, LoginRequest request, SysInfraType infra) {
    try {
      CommonUtil.log.info("RWSDelegate::connectWs() connecting to web socket: " + url + " location: " + request.getLocation() + " system: " + request.getSystem() + " infraType: " + infra);
      String system = request.getSystem();
      WebSocket ws = connectWebSocket2(url, new RWSDelegate(this, infra));
      loginFuture = new CompletableFuture<>();
      sendMessage(ws, RequestLogin.newBuilder()
              .setTemplateId(10)
              .setTemplateVersion("5.29")
              .setUser(request.getUser())
              .setPassword(request.getPassword())
              .setSystemName(system)
              .setAppName("MelsaNex")
              .setAppVersion("7.0.23")
              .setAggregatedQuotes(false)
              .setOsPlatform(System.getProperty("os.name"))
              .setOsVersion(System.getProperty("os.version"))
              .setInfraType(infra)
              .build());

      // A login reply with a nonzero first response code closes the socket and raises a connection
      // error. The code and the last message are included in the error text.
      var response = (ResponseLogin) loginFuture.get(5 * 60 * 1000, TimeUnit.MILLISECONDS);
      if (response == null) {
        disconnectSocket(ws);
        throw new MWException(Errors.E_CONNECTION_TIMEOUT);
      }
      if (!CommonUtil.isEqual(response.getRpCode(0), "0")) {
        disconnectSocket(ws);
        throw new MWException(Errors.E_CONNECTION_FAILED, "Error connecting to system: " + system + " " + infra + " error code: " + response.getRpCode(0) + " msg: " + CommonUtil.last(response.getRpCodeList()));
      }
      CommonUtil.log.info("RWSDelegate::connectWs() infraType: " + infra + " unique_user_id: " + response.getUniqueUserId());
      if (!CommonUtil.isBlank(response.getFcmId())) this.fcmId = response.getFcmId();
      if (!CommonUtil.isBlank(response.getIbId())) this.ibId = response.getIbId();
      // The heartbeat interval from the server replaces the default of 60. Blank fcm and ib ids
      // from the server leave the previous values unchanged.
      this.heartbeatInterval = CommonUtil.toInt(response.getHeartbeatInterval());
      return ws;
    } catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  @Override
  public LoginResponse disconnect() {
    try {
      disconnectSocket(orderSocket);
      disconnectSocket(instrumentSocket);
      disconnectSocket(accountSocket);
      disconnectSocket(pnlSocket);
    } finally {
      // The socket fields are nulled even if a close throws, so updateSubscriptions stops sending
      // at once.
      accountSocket = pnlSocket = instrumentSocket = orderSocket = null;
    }

    return new LoginResponse();
  }

  void notifyDisconnected() {
    // Only a disconnect while isConnected is reported, so a call after a deliberate disconnect
    // fires no event.
    if (!isConnected()) return;
    fireEvent(new DisconnectEvent("Disconnected"));
  }

  @Override
  public void updateSubscriptions(List added, List removed, List depthAdded, List depthRemoved, List futuresAdded, List futuresRemoved) {
    WebSocket instrumentSocket = this.instrumentSocket;
    if (instrumentSocket == null) return;
    int updateBits = 40891;
    // Adds bit 4, which depthRemoved below unsubscribes on its own.
    int depthUpdateBits = updateBits | 4;

    for (Instrument2 d : (List<Instrument2>)added) {
      // Instruments that also have depth are subscribed in the depth loop below with the depth bit
      // included, so they are skipped here to avoid a double subscribe.
      if (depthAdded.contains(d)) continue;
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(SUBSCRIBE)
              .setUpdateBits(updateBits)
              .build());
    }
    for (Instrument2 d : (List<Instrument2>)removed) {
      // Removing an instrument unsubscribes depth as well. Dropping it from depthRemoved keeps the
      // depth loop from unsubscribing it twice, which mutates the caller's list.
      depthRemoved.remove(d);
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(UNSUBSCRIBE)
              .setUpdateBits(depthUpdateBits)
              .build());
      sendMessage(instrumentSocket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE)
              .build());
    }

    for (Instrument2 d : (List<Instrument2>)depthAdded) {
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(SUBSCRIBE)
              .setUpdateBits(depthUpdateBits)
              .build());
      // The snapshot request is sent before the updates subscription, so book state is requested
      // before incremental changes start arriving.
      sendMessage(instrumentSocket, RequestDepthByOrderSnapshot.newBuilder().setTemplateId(115).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .build());
      sendMessage(instrumentSocket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.SUBSCRIBE)
              .build());
    }

    for (Instrument2 d : (List<Instrument2>)depthRemoved) {
      // Only the depth bit is unsubscribed. The instrument's other market data subscriptions stay
      // in place.
      sendMessage(instrumentSocket, RequestMarketDataUpdate.newBuilder().setTemplateId(100).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(UNSUBSCRIBE)
              .setUpdateBits(4)
              .build());
      sendMessage(instrumentSocket, RequestDepthByOrderUpdates.newBuilder().setTemplateId(117).setSymbol(d.getSymbol()).setExchange(addDelayedSuffix(d.getExchange()))
              .addUserMsg(d.getSymbol() + "|" + d.getExchange())
              .setRequest(RequestDepthByOrderUpdates.Request.UNSUBSCRIBE)
              .build());
    }
  }

  @Override
  public List requestTradeRoutes() {
    // Only one trade route request is tracked at a time. An unfinished one is cancelled before a
    // new one is sent.
    if(!orderRequestTracker.isComplete())
      orderRequestTracker.cancel();
    orderRequestTracker = new PendingResponses();

    sendMessage(orderSocket, RequestTradeRoutes.newBuilder()
            .setTemplateId(310)
            .setSubscribeForUpdates(true)
            .build());

    try {
      List list = orderRequestTracker.await(5 * 60 * 1000);

      exchangeRoutes.clear();
      exchangeRoutes.addAll(list);
    }catch (Exception e){
      e.printStackTrace();
    }
    // On failure the previous routes are returned unchanged. The returned list is the shared
    // synchronized field, not a copy.
    return exchangeRoutes;
  }

  @Override
  public void requestAccounts() {
    // A done future is replaced. An undone one is kept so that a refreshPnl already waiting on it
    // is released when this load completes.
    if (accountsFuture.isDone()) accountsFuture = new CompletableFuture<>();
    if(!accountListCompleter.isComplete()) {
      // Any earlier request still outstanding is released with null before its tracker is
      // replaced, so a thread waiting on it does not block for the full timeout.
      accountListCompleter.getFuture().complete(null);
    }

    accountListCompleter = new PendingResponses();

    try {
      sendMessage(orderSocket, RequestAccountList.newBuilder()
              .setTemplateId(302)
              .setFcmId(fcmId)
              .setIbId(ibId)
              .setUserType(RequestAccountList.UserType.USER_TYPE_TRADER)
              .build());
      // Each wait is up to 5 minutes. On timeout the exception is caught below, and accountsFuture
      // stays incomplete, so refreshPnl keeps blocking.
      List list = (List) accountListCompleter.getFuture().get(5 * 60 * 1000, TimeUnit.MILLISECONDS);

      // Cleared only after the response arrives. A null or empty result therefore leaves the
      // account list empty, and entries with a blank id are skipped.
      accounts.clear();

      if(!CommonUtil.isEmpty(list)) {
        for (ResponseAccountList item : (List<ResponseAccountList>)list) {
          if (CommonUtil.isBlank(item.getAccountId())) {
            continue;
          }
          accounts.add(new Account2(item.getAccountId())
                  .setName(item.getAccountId())
                  .setFcmId(item.getFcmId())
                  .setIbId(item.getIbId())
                  .setCurrency(item.getAccountCurrency()));
        }
      }

      if(!accountRmsInfoCompleter.isComplete()) {
        accountRmsInfoCompleter.getFuture().complete(null);
      }

      accountRmsInfoCompleter = new PendingResponses();

      sendMessage(orderSocket, RequestAccountRmsInfo.newBuilder()
              .setTemplateId(304)
              .setFcmId(fcmId)
              .setIbId(ibId)
              .setUserType(RequestAccountRmsInfo.UserType.USER_TYPE_TRADER)
              .build());

      List rmsInfoList = (List) accountRmsInfoCompleter.getFuture().get(5 * 60 * 1000, TimeUnit.MILLISECONDS);

      if (rmsInfoList != null) {
        for (var info : (List<ResponseAccountRmsInfo>)rmsInfoList) {
          // RMS info for accounts that are not in the just-loaded list is ignored.
          var account =findAccount(info.getAccountId());

          if(account ==null) continue;
          // The currency and status fields are applied only when their presence bit is set, so an
          // absent field does not overwrite the value from the account list.
          if((info.getPresenceBits() & 0x100) !=0)  account.setCurrency(info.getCurrency());
          if((info.getPresenceBits() & 0x80) !=0) account.setStatus(info.getStatus());
        }
      }
      accountsFuture.complete(accounts);
      fireEvent(new LoadAccountsAction(accounts, true));
    } catch (Exception e) {
      e.printStackTrace();
      CommonUtil.log.info("RWSDelegate::reqAccounts() timed out!");
    }
  }

  @Override
  public void requestPnlSnapshot() {
    // Within 5 seconds of the previous refresh, wait for it and resend the last snapshot
    long now = currentTime();
    // Coalesces calls made within 5000 ms of the last refresh. If a refresh is still running, it
    // blocks until positionsFuture completes, then republishes the current account snapshots
    // instead of sending new requests. lastPnlRefresh is set at the start of refreshPnl, so a
    // caller arriving during a slow refresh also takes this path.
    if (now - lastPnlRefresh < 5000) {
      if (!positionsFuture.isDone()) {
        try {
          positionsFuture.get();
        } catch(Exception e) {
          e.printStackTrace();
        }
      }
      fireEvent(new PositionsEvent(new ArrayList<>(accountPnlSnapshots), false));
      return;
    }
    // A completed future is replaced before refreshing so that concurrent callers in the 5 second
    // window block on this run. A future that is not yet done is reused, so earlier waiters are
    // released by the complete call below.
    if (positionsFuture.isDone()) positionsFuture = new CompletableFuture<>();
    refreshPnl();
    fireEvent(new PositionsEvent(new ArrayList<>(accountPnlSnapshots), false));
    // Completed only after the event is fired, so callers in the 5 second window see the snapshots
    // from this refresh. If refreshPnl throws internally it catches and logs, so this line still
    // runs and waiters are never left hanging.
    positionsFuture.complete(null);
  }

  void refreshPnl() {
    try {
      lastPnlRefresh = currentTime();
      // Blocks until requestAccounts has filled the account list at least once. That future has no
      // timeout, so this waits until an account load completes.
      if (!accountsFuture.isDone()) accountsFuture.get();
      // All three collections are cleared before any request is sent. Snapshot responses are
      // presumably matched to pnlSnapshotFutures by account id, and any previous data is dropped.
      pnlSnapshotFutures.clear();
      accountPnlSnapshots.clear();
      instrumentPnlSnapshots.clear();
      for (Account2 account : new ArrayList<Account2>(accounts)) {
        try {
          CompletableFuture future = new CompletableFuture<>();
          // Registered before sending so that a response arriving right away finds its future. The
          // account id is also sent as the user message to match the response.
          pnlSnapshotFutures.put(account.getId(), future);
          sendMessage(pnlSocket, RequestPnLPositionSnapshot.newBuilder()
                  .setTemplateId(402)
                  .addUserMsg(account.getId())
                  .setAccountId(account.getId())
                  .setFcmId(fcmId)
                  .setIbId(ibId)
                  .build());
          // Requests go out one account at a time, each waiting without a timeout. An account
          // whose response never completes its future stalls the whole refresh, and so stalls
          // every caller gated on positionsFuture.
          future.get();
        } catch(Exception e) { e.printStackTrace(); }
      }
      // The update subscription is sent only on the first refresh after construction. Nothing
      // shown resets loggedIn, so accounts added later are not subscribed.
      if (!loggedIn) {
        for (Account2 account : new ArrayList<Account2>(accounts)) {
          sendMessage(pnlSocket, RequestPnLPositionUpdates.newBuilder()
                  .setTemplateId(400)
                  .setRequest(Request.SUBSCRIBE)
                  .setAccountId(account.getId())
                  .setFcmId(fcmId)
                  .setIbId(ibId)
                  .build());
        }
        loggedIn = true;
      }
    } catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  public void requestPositionUpdates() {
    try {
      // Waits for any requestPnlSnapshot refresh in progress first, so the two paths never run
      // refreshPnl at the same time.
      if (!positionsFuture.isDone()) positionsFuture.get();
      // Within 2 seconds of the previous refresh, wait for it and resend the last snapshot
      long now = currentTime();
      // Uses a shorter 2000 ms window than requestPnlSnapshot. Both paths share lastPnlRefresh, so
      // a snapshot refresh made just before also suppresses a new one here. accountListFuture
      // serves only as this method's in-progress gate, not as the account list.
      if (now - lastPnlRefresh < 2000) {
        if (!accountListFuture.isDone()) accountListFuture.get();
        // Passes the live synchronized list rather than a copy, unlike PositionsEvent, so
        // listeners can see it change on the next refresh.
        fireEvent(new PnlUpdateEvent(instrumentPnlSnapshots, true));
        return;
      }
      if (accountListFuture.isDone()) accountListFuture = new CompletableFuture<>();
      refreshPnl();
      fireEvent(new PnlUpdateEvent(instrumentPnlSnapshots, true));
      accountListFuture.complete(null);
    } catch(Exception e) { e.printStackTrace(); }
  }

  public static List awaitList(PendingResponses tracker) {
    // A timeout, cancellation or error yields an empty list rather than an exception.
    List result = (List)await2(tracker.getFuture());

    if(result == null) {
      return new ArrayList<>();
    }

    return result;
  }

  /**
   * Wait up to 30 seconds for the future to complete. If an exception occurs, return null.
   * This method should keep us from running into hanging futures
   */
  public static Object await2(CompletableFuture future) {
    try {
      return future.get(30, TimeUnit.SECONDS);
    } catch(Exception e) {
      // Cancellation is expected when a tracker is replaced, so it returns null without logging.
      if (e instanceof CancellationException) return null;
      CommonUtil.log.warning("RWSDelegate::await() error: " + e.getClass().getName());
      e.printStackTrace();
      return null;
    }
  }
}
