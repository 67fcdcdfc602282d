package com.melsanex.platform.service.rithmic;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceDescriptor;
import com.melsanex.platform.service.connection.PriceQuote;
import com.melsanex.platform.service.connection.ServiceDelegate;
import com.melsanex.platform.service.rithmic.rti.AccountPnlPositionUpdate.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.BestBidOfferOuterClass.BestBidOffer;
import com.melsanex.platform.service.rithmic.rti.BracketUpdatesOuterClass.BracketUpdates;
import com.melsanex.platform.service.rithmic.rti.DepthByOrderOuterClass.DepthByOrder;
import com.melsanex.platform.service.rithmic.rti.EndOfDayPricesOuterClass.EndOfDayPrices;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.rti.ForcedLogoutOuterClass.ForcedLogout;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.LastTradeOuterClass.LastTrade;
import com.melsanex.platform.service.rithmic.rti.LastTradeOuterClass.LastTrade.TransactionType;
import com.melsanex.platform.service.rithmic.rti.OpenInterestOuterClass.OpenInterest;
import com.melsanex.platform.service.rithmic.rti.OrderBookOuterClass.OrderBook;
import com.melsanex.platform.service.rithmic.rti.RejectOuterClass.Reject;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountListOuterClass.ResponseAccountList;
import com.melsanex.platform.service.rithmic.rti.ResponseAccountRmsInfoOuterClass.ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.rti.ResponseBracketOrderOuterClass.ResponseBracketOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseCancelAllOrdersOuterClass.ResponseCancelAllOrders;
import com.melsanex.platform.service.rithmic.rti.ResponseCancelOrderOuterClass.ResponseCancelOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseDepthByOrderSnapshotOuterClass.ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.rti.ResponseExitPositionOuterClass.ResponseExitPosition;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingKeysOuterClass.ResponseGetInstrumentByUnderlyingKeys;
import com.melsanex.platform.service.rithmic.rti.ResponseGetInstrumentByUnderlyingOuterClass.ResponseGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.rti.ResponseListExchangePermissionsOuterClass.ResponseListExchangePermissions;
import com.melsanex.platform.service.rithmic.rti.ResponseLoginOuterClass.ResponseLogin;
import com.melsanex.platform.service.rithmic.rti.ResponseLogoutOuterClass.ResponseLogout;
import com.melsanex.platform.service.rithmic.rti.ResponseModifyOrderOuterClass.ResponseModifyOrder;
import com.melsanex.platform.service.rithmic.rti.ResponseNewOrderOuterClass.ResponseNewOrder;
import com.melsanex.platform.service.rithmic.rti.ResponsePnlPositionSnapshot.ResponsePnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.rti.ResponseSearchSymbolsOuterClass.ResponseSearchSymbols;
import com.melsanex.platform.service.rithmic.rti.ResponseShowBracketStopsOuterClass.ResponseShowBracketStops;
import com.melsanex.platform.service.rithmic.rti.ResponseShowBracketsOuterClass.ResponseShowBrackets;
import com.melsanex.platform.service.rithmic.rti.ResponseShowOrderHistoryDatesOuterClass.ResponseShowOrderHistoryDates;
import com.melsanex.platform.service.rithmic.rti.ResponseShowOrderHistoryOuterClass.ResponseShowOrderHistory;
import com.melsanex.platform.service.rithmic.rti.ResponseShowOrdersOuterClass.ResponseShowOrders;
import com.melsanex.platform.service.rithmic.rti.ResponseTickBarReplayOuterClass.ResponseTickBarReplay;
import com.melsanex.platform.service.rithmic.rti.ResponseTimeBarReplayOuterClass.ResponseTimeBarReplay;
import com.melsanex.platform.service.rithmic.rti.ResponseTimeBarReplayOuterClass.ResponseTimeBarReplay.BarType;
import com.melsanex.platform.service.rithmic.rti.ResponseTradeRoutesOuterClass.ResponseTradeRoutes;
import com.melsanex.platform.service.rithmic.rti.RithmicOrderNotificationOuterClass.RithmicOrderNotification;
import com.melsanex.platform.service.rithmic.rti.TradeStatisticsOuterClass.TradeStatistics;
import com.melsanex.platform.service.rithmic.rti.UserAccountUpdateOuterClass.UserAccountUpdate;
import app.action.BaseAction;
import app.action.BalancesAction;
import action.OrderUpdateAction;
import app.action.PositionUpdatesAction;
import app.action.StatusCodeAction;
import marketdata.LastTradeUpdate;
import marketdata.MarketDataRequest2;
import marketdata.SummaryUpdate;
import marketdata.TradeData;
import trading.AccountBuilder;
import trading.Order2;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import gfx.tick.TickFactory;
import okhttp3.WebSocket;

/**
 * Routes Rithmic protocol messages, received on several WebSockets, to the futures, completer
 * groups and platform events that wait on them. Most maps are keyed by a request tag that was sent
 * out in user_msg and that the server echoes back in its replies.
 */
public class RithmicDelegate extends ServiceDelegate {

  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";
  private static final String brServerUrl = "wss://rprotocol-br.rithmic.com:443";
  private static final String KR_URL = "wss://rprotocol-kr.rithmic.com:443";
  private WebSocket primarySocket, marketDataSocket, orderSocket, pnlSocket;

  private Map heartbeatTimes = Collections.synchronizedMap(new HashMap());
  private List accountPnlSnapshots = Collections.synchronizedList(new ArrayList());
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList());
  private Map ordersByTag = Collections.synchronizedMap(new HashMap());
  private Map modifyFailures = Collections.synchronizedMap(new HashMap());
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap());

  private CompletableFuture loginFuture = new CompletableFuture();
  private CompletableFuture logoutFuture = new CompletableFuture();
  private CompletableFuture sessionFuture = new CompletableFuture();

  private Map pendingSnapshots = Collections.synchronizedMap(new HashMap());

  private FutureGroup tradeRoutesCompleter = new FutureGroup();
  private Map exitPositionFutures = Collections.synchronizedMap(new HashMap());

  private Map searchRequests = Collections.synchronizedMap(new HashMap());
  private Map instrumentRequests = Collections.synchronizedMap(new HashMap());
  private Map underlyingKeysCompleters = Collections.synchronizedMap(new HashMap());

  private FutureGroup exchangePermissionsCompleter = new FutureGroup();
  private FutureGroup accountListCompleter = new FutureGroup();
  private FutureGroup accountRmsCompleter = new FutureGroup();
  private FutureGroup historyBatch = new FutureGroup();
  private Map bookByBasket = Collections.synchronizedMap(new HashMap());
  private Map bracketWaiters = Collections.synchronizedMap(new HashMap());
  private Map bracketStopWaiters = Collections.synchronizedMap(new HashMap());
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());
  private Map barRequests = Collections.synchronizedMap(new HashMap());
  private Map tickBarReplayCompleters = Collections.synchronizedMap(new HashMap());
  private Map instrumentsById = Collections.synchronizedMap(new HashMap());
  private Map quoteStates = Collections.synchronizedMap(new HashMap());

  private DateFormat dateFormat;

  // last non-snapshot instrument PnL update per account|symbol|exchange
  private Map lastInstrumentPnlUpdates = new ConcurrentHashMap<>();

  /**
   * Handles one decoded frame. sockIdx identifies the socket it arrived on and msg holds the
   * protobuf payload. Parse failures and runtime errors are caught at the end and only printed, so
   * a single bad frame never stops the read loop. Several branches return early instead of
   * breaking out of the switch, which has the same effect because nothing runs after the switch.
   */
  void processMessage(int sockIdx, int id, byte[] msg) {
    try {
      String s = "";

      // id is the template id of the received message
      switch (id) {
      case 19:
        // Records when the last heartbeat arrived, per socket index. Later heartbeats overwrite
        // earlier ones.
        this.heartbeatTimes.put(sockIdx, System.currentTimeMillis());
        break;
      case 11: {
        ResponseLogin rl = ResponseLogin.parseFrom(msg);
        // A future completes only once, so the isDone guard ignores any repeated login responses.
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
        // The forced logout is acted on only while the service is active, so it is not handled
        // twice during a deliberate disconnect.
        if (isActive2()) {
          ForcedLogout fl = ForcedLogout.parseFrom(msg);
          CommonUtils.log.info("Forced Logout: " + (fl));
          this.subscribeEvents(new BaseAction[] {new StatusCodeAction("Forced Logout")});
          // The four sockets are captured now because the fields may be replaced by a reconnect
          // before the deferred close runs. The local names do not match the fields they snapshot:
          // primarySnap holds orderSocket and orderSnap holds primarySocket. The identity checks
          // below pair each snapshot with its own field, so only the socket that was actually
          // captured gets cleared.
          final WebSocket primarySnap = this.orderSocket, marketDataSnap = this.marketDataSocket, orderSnap = this.primarySocket, pnlSnap = this.pnlSocket;
          LocaleSupport.runLater(() -> {
            closeOkHttpSockets(new WebSocket[] {primarySnap, marketDataSnap, orderSnap, pnlSnap});
            // A field is cleared only if it still holds the captured socket. A socket opened after
            // this point is left untouched.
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
        // A snapshot response with no user_msg cannot be matched to a request, so it is dropped.
        if (pps.getUserMsgCount() == 0) break;
        snapshotFuture = (CompletableFuture)this.pendingSnapshots.get(pps.getUserMsg(0));
        if (snapshotFuture != null && !snapshotFuture.isDone()) snapshotFuture.complete(null);
        break;
      }
      case 311: {
        ResponseTradeRoutes pps2 = ResponseTradeRoutes.parseFrom(msg);
        this.tradeRoutesCompleter.add(new ServiceDescriptor(pps2.getTradeRoute(), pps2.getExchange(), pps2.getFcmId(), pps2.getIbId(), 0, pps2.getStatus()));
        // An empty rq_handler_rp_code marks the final message of a multi-part reply. Here it ends
        // the group of trade routes. Each part, including the final one, still adds a descriptor
        // first.
        if (pps2.getRqHandlerRpCodeCount() == 0 && !this.tradeRoutesCompleter.isFinished()) this.tradeRoutesCompleter.finish();
        break;
      }
      case 315: {
        ResponseModifyOrder rmo = ResponseModifyOrder.parseFrom(msg);
        // Only failures are handled here. That means more than one rp_code, a first code other
        // than "0", and a tag to match. The waiter is completed with null and the failure is
        // stored under the tag, where the caller can read it. A success gives no completion here,
        // because the order notifications drive that.
        if (rmo.getRpCodeCount() > 1 && !CommonUtils.equal(rmo.getRpCode(0), "0") && rmo.getUserMsgCount() > 0) {
          String tag = rmo.getUserMsg(0);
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
          // Unlike the modify and new-order branches, a cancel failure is stored even when no
          // waiter is found for the tag.
          this.modifyFailures.put(tag, new OrderResponse(rco.getRpCode(0), rco.getRpCode(1)));
          CompletableFuture completer = this.removeWaiter(tag);
          if (completer != null) completer.complete(null);
        }
        break;
      }
      case 3505: {
        ResponseExitPosition res = ResponseExitPosition.parseFrom(msg);
        // The first user_msg is the tag. When the list is empty, firstOf is used for the lookup
        // and the completer is probably not found, so a warning is logged instead.
        CompletableFuture completer = (CompletableFuture)this.exitPositionFutures.get(CommonUtils.firstOf(res.getUserMsgList()));
        if (completer != null) {
          // All rp_codes are joined into one error text. For example, codes "7" and "x" give " 7
          // x" before they are formatted.
          if (res.getRpCodeCount() > 0 && !CommonUtils.equal(res.getRpCode(0), "0")) {
            String err = "";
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

        // The test requires more than one rp_code because getRpCode(1) is read as the error text.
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
        // getUserMsg(0) throws when there is no user_msg. The catch below absorbs that and the
        // response is lost.
        FutureGroup sr = (FutureGroup)this.searchRequests.get(rss.getUserMsg(0));
        if (sr == null) return;
        sr.add(rss);
        // An error result is added to the group after the response itself. The group is then
        // finished, and the check below sees it finished and does nothing more.
        if (rss.getRpCodeCount() > 0 && !CommonUtils.equal(rss.getRpCode(0), "0")) {
          String err = "";
          for (int i = 0; i < rss.getRpCodeCount(); i++)
            err += " " + rss.getRpCode(i);
          err = CommonUtils.formatErrors(err);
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

        // Expiration dates take priority over exchanges, and only one of the two lists is added.
        // This reply is treated as single-part: the group finishes without checking
        // rq_handler_rp_code.
        if (!CommonUtils.isEmpty(ru2.getExpirationDateList())) {
          group.add(ru2.getExpirationDateList());
        } else if (!CommonUtils.isEmpty(ru2.getExchangeList())) {
          group.add(ru2.getExchangeList());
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

        group.finish();

        break;
      }
      case 341: {
        ResponseShowBracketStops bs = ResponseShowBracketStops.parseFrom(msg);
        // The waiter is looked up before the basket check so that a terminating message with a
        // blank basket can still finish the group.
        FutureGroup group = (FutureGroup)this.bracketStopWaiters.get(bs.getUserMsg(0));
        if (!CommonUtils.isBlank(bs.getBasketId())) {
          // A trailing field id of "6" marks the stop as trailing.
          boolean trailing = CommonUtils.equal(bs.getBracketTrailingFieldId(), "6");
          String tag = null;
          if (bs.getUserMsgCount() > 0) tag = stripTag(bs.getUserMsg(0));
          // The quantity passed on is the part not yet released. For example, a stop quantity of 3
          // with 1 released gives 2.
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
        // The bracket test differs from the new-order one: it requires only one rp_code but reads
        // getRpCode(1). With a single code that read throws, the catch absorbs it, and the waiter
        // stays unresolved after it has been removed.
        if (ro2.getRpCodeCount() > 0 && !CommonUtils.equal(ro2.getRpCode(0), "0") && ro2.getUserMsgCount() > 0) {
          String tag = ro2.getUserMsg(0);
          CompletableFuture orderCompleter = this.removeWaiter(tag);
          if (orderCompleter != null) {
            this.modifyFailures.put(tag, new OrderResponse(ro2.getRpCode(0), ro2.getRpCode(1)));
            orderCompleter.complete(null);
          }
        }
        break;
      }
      case 351: {
        RithmicOrderNotification notification = RithmicOrderNotification.parseFrom(msg);
        Order2 order = (Order2)this.ordersByTag.get(notification.getUserTag());
        String text = notification.getText();
        // A status of "complete" counts as a rejection only when the text starts with REJECTED or
        // the completion reason is "FA". Text falls back to report_text when it is blank.
        if (CommonUtils.isBlank(text)) text = notification.getReportText();
        if (order != null && CommonUtils.equalIgnoreCase(notification.getStatus(), "complete")
            && (text.toUpperCase().startsWith("REJECTED") || CommonUtils.in(notification.getCompletionReason().toUpperCase(), new String[] {"FA"}))) {
          order.setRejected(true);
          order.setRejectText(text);
          CompletableFuture future = getModifyFuture(order);
          // When a modify is pending, the rejection resolves it and the orders are refreshed
          // later. Resolving the modify replaces the normal order update event.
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
        List l = (List)this.bracketUpdatesByBasket.get(bu.getBasketId());
        // Every bracket update is kept per basket, in arrival order, before that basket is
        // reprocessed.
        if (l == null) this.bracketUpdatesByBasket.put(bu.getBasketId(), l = new ArrayList());
        l.add(bu);
        processBracketUpdates(bu.getBasketId(), null, false);
        break;
      }
      case 321: {
        ResponseShowOrders so = ResponseShowOrders.parseFrom(msg);
        if (so.getUserMsgCount() > 0) {
          FutureGroup group = (FutureGroup)this.bookByBasket.get(so.getUserMsg(0));
          // The show-orders and order-history replies share bookByBasket. Either one finishes the
          // group the first time it arrives.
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
        // remove, rather than get, makes each cancel-all tag resolve at most once. The value
        // passed on is an empty string on success, otherwise the codes joined by spaces.
        CompletableFuture future = (CompletableFuture)this.cancelAllFutures.remove(cao.getUserMsg(0));
        if (future != null) {
          String err = "";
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
        // historyBatch is finished on the final part with no isFinished guard, unlike the other
        // groups in this switch.
        if (od.getRqHandlerRpCodeCount() == 0) this.historyBatch.finish();
        break;
      }
      case 450: {
        InstrumentPnLPositionUpdate ipu = InstrumentPnLPositionUpdate.parseFrom(msg);
        // A flat update is skipped, meaning the net and closed quantities are both present and
        // both zero. An update with an open quantity but no average fill price is skipped as
        // inconsistent.
        if (ipu.hasNetQuantity() && ipu.getNetQuantity() == 0 && ipu.hasClosedPositionQuantity() && ipu.getClosedPositionQuantity() == 0) {
          break;
        }
        if (!ipu.hasAvgOpenFillPrice() && ipu.hasOpenPositionQuantity() && ipu.getOpenPositionQuantity() != 0) {
          CommonUtils.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE inconsistent update (ignoring) ");
          CommonUtils.log.warning(ipu.toString());
          break;
        }
        long updateTime;
        if (ipu.getIsSnapshot()) {
          // Snapshot rows are collected here for the snapshot caller. They produce no events.
          this.instrumentPnlSnapshots.addAll(toPositionInfos(ipu));
        } else {
          updateTime = combineTime(ipu.getSsboe(), ipu.getUsecs());
          String key = ipu.getAccountId() + "|" + ipu.getSymbol() + "|" + ipu.getExchange();
          InstrumentPnLPositionUpdate last = (InstrumentPnLPositionUpdate)this.lastInstrumentPnlUpdates.get(key);
          if (last != null) {
            // Updates are keyed by account, symbol and exchange. A live update whose time is
            // earlier than the last accepted one for the same key is dropped. An equal time is
            // accepted.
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
        // jop time is kept in nanoseconds, so it is divided by 1000 to match the microsecond
        // argument. The trade time falls back from the source time, to the jop time, to the
        // receive time.
        long jopTime = combineTime(trade.getJopSsboe(), trade.getJopNsecs() / 1000);
        if (sourceTime == 0L) sourceTime = jopTime;
        if (sourceTime == 0L) sourceTime = time;
        String symbol = buildSymbol2(trade.getSymbol(), trade.getExchange());
        PriceQuote p = (PriceQuote)this.quoteStates.get(symbol);
        if (p == null) this.quoteStates.put(symbol, p = new PriceQuote());
        float price = 0, size = 0;
        // Bit 0 of presence_bits means a trade price and size are present. Without it, price stays
        // 0 and the cached quote keeps its earlier last price and size.
        if ((trade.getPresenceBits() & 1) != 0) {
          p.lastPrice = price = (float)trade.getTradePrice();
          p.lastSize = size = trade.getTradeSize();
        }
        if (trade.hasVolume()) {
          subscribeEvents(new MarketDataRequest2[] {new SummaryUpdate(symbol).volume(trade.getVolume())});
        }
        // A snapshot only seeds the last price and never emits a tick. A zero price is not sent.
        if (trade.getIsSnapshot()) {
          if (price != 0) subscribeEvents(new MarketDataRequest2[] {new LastTradeUpdate(symbol, price, size)});
          break;
        }
        // A tick carries the quote's current bid and ask. The buy flag is true only when the
        // aggressor is BUY.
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
        // Bit 0 covers bid price and size, and bit 1 covers ask price and size. Sides that are
        // absent are sent as 0 in this update, even though the cache keeps their earlier values.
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
        // Statistics and end-of-day prices that are absent are sent as 0.
        float open = 0, high = 0, low = 0;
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
        // The marker is converted to milliseconds. A zero marker adds no bar, but its codes are
        // still checked.
        long updateTime = rbr.getMarker() * 1000L;
        if (updateTime != 0L) {
          if (rbr.getType() == BarType.DAILY_BAR) {
            // For daily bars the marker is read as a date string. The first eight digits give
            // year, month and day, which are parsed with dateFormat.
            String ss = updateTime / 1000L + "";
            long t = parseTimeMillis(ss.substring(0, 4) + ss.substring(4, 6) + ss.substring(6), this.dateFormat);
            // The parsed date is moved 5 hours ahead. When the instrument is known, the start of
            // day is then found from a point 6 hours later still.
            t += 3600000 * 5;
            MWInstrument instr = (MWInstrument)this.instrumentsById.get(barId);
            if (instr != null) t = instr.getStartOfDayDefault(t + 3600000 * 6, false);
            completer.add(BarFactory.newBar(BarSize.getBarSize(1440), t, (float)rbr.getHighPrice(), (float)rbr.getLowPrice(), (float)rbr.getOpenPrice(), (float)rbr.getClosePrice(), rbr.getVolume(), 0, 0, 0,
                (float)rbr.getSettlementPrice(), rbr.getBidVolume(), rbr.getAskVolume(), 0, 0));
          } else {
            // Minute bars are stamped one minute before the marker, so a marker of 60000 ms gives
            // a start of 0.
            completer.add(BarFactory.newBar(BarSize.getBarSize(1), updateTime - 60000, (float)rbr.getHighPrice(), (float)rbr.getLowPrice(), (float)rbr.getOpenPrice(), (float)rbr.getClosePrice(), rbr.getVolume(), 0, 0, 0,
                0, rbr.getBidVolume(), rbr.getAskVolume(), 0, 0));
          }
        }
        if (rbr.getRpCodeCount() > 0 && !CommonUtils.equal(rbr.getRpCode(0), "0")) {
          s = "";
          for (int i = 0; i < rbr.getRpCodeCount(); i++)
            s += " " + rbr.getRpCode(i);
          s = CommonUtils.formatErrors(s);
          // "6 bad input" is not treated as an error. The group stays open until the final part
          // arrives.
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
            // Only even-indexed timestamps that are nonzero produce ticks. Every tick uses the
            // message's single close price and volume. The side is taken as bid when bid volume is
            // greater than ask volume.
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

}
