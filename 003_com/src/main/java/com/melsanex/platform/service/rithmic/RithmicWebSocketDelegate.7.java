package com.melsanex.platform.service.rithmic;

import app.action.DisconnectEvent;
import action.OrderUpdateEvent;
import app.action.PnlUpdateEvent;
import app.action.PositionsEvent;
import bars.BarFactory;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.PendingResponses;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.TradeRoute;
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
import com.melsanex.platform.service.rithmic.rti.ResponseHeartbeatOuterClass.ResponseHeartbeat;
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
import com.melsanex.platform.service.rithmic.rti.ResponseTradeRoutesOuterClass.ResponseTradeRoutes;
import com.melsanex.platform.service.rithmic.rti.RithmicOrderNotificationOuterClass.RithmicOrderNotification;
import com.melsanex.platform.service.rithmic.rti.TradeStatisticsOuterClass.TradeStatistics;
import com.melsanex.platform.service.rithmic.rti.UserAccountUpdateOuterClass.UserAccountUpdate;
import com.melsanex.platform.service.services.QuoteSnapshot;
import com.melsanex.platform.service.services.ServiceDelegate;
import app.data.AccountInfo;
import app.data.ManagedOrder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import market.PendingQuote;
import market.SessionData;
import market.SummaryData;

import okhttp3.WebSocket;

public class RithmicWebSocketDelegate extends ServiceDelegate {
  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";
  private static final String BR_URL = "wss://rprotocol-br.rithmic.com:443";
  private static final String DE_URL = "wss://rprotocol-de.rithmic.com:443";
  private static final String KR_URL = "wss://rprotocol-kr.rithmic.com:443";
  private WebSocket instrumentSocket;

  private Map<Integer, Long> cancelFutures = Collections.synchronizedMap(new HashMap<Integer, Long>());
  private List<AccountInfo> accountPnlSnapshots = Collections.synchronizedList(new ArrayList<AccountInfo>());
  private List instrumentPnlSnapshots = Collections.synchronizedList(new ArrayList<>());
  private Map<String, ManagedOrder> ordersByUserTag = Collections.synchronizedMap(new HashMap<String, ManagedOrder>());
  private Map<String, Object> failedModifies = Collections.synchronizedMap(new HashMap<String, Object>());
  private Map<String, List<BracketUpdates>> bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap<String, List<BracketUpdates>>());

  private CompletableFuture loginFuture = new CompletableFuture();
  private CompletableFuture logoutFuture = new CompletableFuture();
  private CompletableFuture executionSummaryLoaded = new CompletableFuture<>();
  private Map<String, CompletableFuture> pnlSnapshotFutures = Collections.synchronizedMap(new HashMap<String, CompletableFuture>());
  private PendingResponses<TradeRoute> orderRequestTracker = new PendingResponses<>();
  private Map<String, CompletableFuture<ExitPositionResult>> exitPositionCompleters = Collections.synchronizedMap(new HashMap<String, CompletableFuture<ExitPositionResult>>());
  private Map<String, PendingResponses<ResponseSearchSymbols>> historyRequestMap = Collections.synchronizedMap(new HashMap<String, PendingResponses<ResponseSearchSymbols>>());
  private Map<String, PendingResponses<ResponseGetInstrumentByUnderlying>> expiryRequests = Collections.synchronizedMap(new HashMap<String, PendingResponses<ResponseGetInstrumentByUnderlying>>());
  private Map<String, PendingResponses<String>> accountRequestMap = Collections.synchronizedMap(new HashMap<String, PendingResponses<String>>());
  private PendingResponses<ResponseListExchangePermissions> exchangePermissionsCompleter = new PendingResponses<>();
  private PendingResponses<ResponseAccountList> accountListCompleter = new PendingResponses<>();
  private PendingResponses<ResponseAccountRmsInfo> accountRmsInfoCompleter = new PendingResponses<>();
  private PendingResponses<ResponseShowOrderHistoryDates> accountRequestTracker = new PendingResponses<>();
  private Map<String, PendingResponses<ResponseShowOrders>> basketLists = Collections.synchronizedMap(new HashMap<String, PendingResponses<ResponseShowOrders>>());
  private Map<String, PendingResponses<ManagedOrder>> bracketBuffers = Collections.synchronizedMap(new HashMap<String, PendingResponses<ManagedOrder>>());
  private Map<String, PendingResponses<ManagedOrder>> bracketStopBuffers = Collections.synchronizedMap(new HashMap<String, PendingResponses<ManagedOrder>>());
  private Map<String, CompletableFuture> cancelAllFutures = Collections.synchronizedMap(new HashMap<String, CompletableFuture>());
  private Map<Integer, PendingResponses> barRequests = Collections.synchronizedMap(new HashMap<Integer, PendingResponses>());
  private Map<Integer, PendingResponses> loginSystemName = Collections.synchronizedMap(new HashMap<Integer, PendingResponses>());
  private Map<Integer, MWInstrument> instrumentsById = Collections.synchronizedMap(new HashMap<Integer, MWInstrument>());

  private Map<String, QuoteSnapshot> exchangeCache = Collections.synchronizedMap(new HashMap<String, QuoteSnapshot>());

  private DateFormat dateFormat;
  private long lastMessageTime=0;
  private InstrumentPnLPositionUpdate instrumentPnlUpdate;

  // Decodes a server message by its template id and hands the result to the waiting completers, caches and events.
  void processMessage(int userKey, int templateId, byte[] data) {
    try {
      switch (templateId) {
      case 11:
        ResponseLogin resp = ResponseLogin.parseFrom(data);
        if (!loginFuture.isDone())
          loginFuture.complete(resp);
        break;
      case 13:
        if (!this.logoutFuture.isDone())
          this.logoutFuture.complete(ResponseLogout.parseFrom(data));
        break;
      case 19:
        ResponseHeartbeat hb = ResponseHeartbeat.parseFrom(data);
        // The server time of each heartbeat is stored under the connection key, replacing the
        // previous one.
        cancelFutures.put(userKey,toTimestamp(hb.getSsboe(), hb.getUsecs()));
        break;
      case 75:
        CommonUtil.log.info("Reject: " + Reject.parseFrom(data));
        break;
      case 76:
        CommonUtil.log.info("Acct Update: " + UserAccountUpdate.parseFrom(data));
        break;
      case 77:
        // The logout is acted on only while connected, so a repeat or late notice does not raise a
        // second disconnect event.
        if (isConnected()) {
          CommonUtil.log.info("Forced Logout: " + ForcedLogout.parseFrom(data));
          notifyDisconnected();
          publish(new DisconnectEvent("Forced Logout"));
        }
        break;
      case 103:
        ResponseGetInstrumentByUnderlying respExpiry = ResponseGetInstrumentByUnderlying.parseFrom(data);
        // The first user message is the key of the waiting request; a response without one cannot
        // be matched and is dropped.
        if (respExpiry.getUserMsgCount()==0)
          break;
        PendingResponses<ResponseGetInstrumentByUnderlying> expiryReq = this.expiryRequests.get(respExpiry.getUserMsg(0));
        if (expiryReq==null)
          break;
        // The response is added before the status check, so a failed request still holds what it
        // received.
        expiryReq.add(respExpiry);
        if (respExpiry.getRpCodeCount()>0 && !CommonUtil.isEqual(respExpiry.getRpCode(0), "0")) {
          String error = "";
          for(int i=0; i< respExpiry.getRpCodeCount(); i++)
            error += " "+respExpiry.getRpCode(i);
          error = CommonUtil.trim(error);
          expiryReq.setError(error);
          expiryReq.complete();
          break;
        }

        // A response with no request handler codes ends the reply sequence, which closes the
        // request.
        if (respExpiry.getRqHandlerRpCodeCount()==0 && !expiryReq.isComplete()) {
          expiryReq.complete();
        }
        break;
      case 104:
        ResponseGetInstrumentByUnderlyingKeys respExpiry2 = ResponseGetInstrumentByUnderlyingKeys.parseFrom(data);
        if (respExpiry2.getUserMsgCount() == 0)
          break;
        PendingResponses<String> accountReq = this.accountRequestMap.get(respExpiry2.getUserMsg(0));
        if (accountReq == null)
          break;
        // Expiration dates are used when present, otherwise the exchange list; one response always
        // completes the request.
        if (!CommonUtil.isEmpty(respExpiry2.getExpirationDateList()))
          accountReq.addAll(respExpiry2.getExpirationDateList());
        else if (!CommonUtil.isEmpty(respExpiry2.getExchangeList()))
          accountReq.addAll(respExpiry2.getExchangeList());

        if (respExpiry2.getRpCodeCount() > 0 && !CommonUtil.isEqual(respExpiry2.getRpCode(0), "0")) {
          String error2 = "";
          for (int i = 0; i < respExpiry2.getRpCodeCount(); i++)
            error2 += " " + respExpiry2.getRpCode(i);
          error2 = CommonUtil.trim(error2);
          accountReq.setError(error2);
          accountReq.complete();
          break;
        }
        accountReq.complete();
        break;
      case 110:
        ResponseSearchSymbols respSearch = ResponseSearchSymbols.parseFrom(data);
        // The request is looked up with no null or empty checks; a response that matches no
        // request throws here and is dropped by the outer catch.
        PendingResponses<ResponseSearchSymbols> req = this.historyRequestMap.get(respSearch.getUserMsg(0));
        req.add(respSearch);
        if (respSearch.getRpCodeCount() > 0 && !CommonUtil.isEqual(respSearch.getRpCode(0), "0")) {
          String error2 = "";
          for (int i = 0; i < respSearch.getRpCodeCount(); i++)
            error2 += " " + respSearch.getRpCode(i);
          error2 = CommonUtil.trim(error2);
          req.setError(error2);
          req.complete();
        }
        if (respSearch.getRqHandlerRpCodeCount() == 0 && !req.isComplete()) {
          req.complete();
        }
        break;
      case 116:
        ResponseDepthByOrderSnapshot dobSnapshot = ResponseDepthByOrderSnapshot.parseFrom(data);
        handleDepthSnapshot(dobSnapshot);
        break;
      case 150:
        LastTrade trade = LastTrade.parseFrom(data);
        long lastTradeTS = toTimestamp(trade.getSsboe(), trade.getUsecs());
        long jopTS = toTimestamp(trade.getSourceSsboe(), trade.getSourceUsecs());
        // The exchange time carries nanoseconds, so it is divided by 1000 to get the microseconds
        // toTimestamp takes.
        long jopTS2 = toTimestamp(trade.getJopSsboe(), trade.getJopNsecs()/1000);
        // The source time is preferred, then the exchange time, and the server send time is used
        // only when both are zero.
        long ts = 0;
        if (jopTS!=0)
          ts = jopTS;
        else if (jopTS2!=0)
          ts = jopTS2;
        if (ts==0)
          ts = lastTradeTS;
        String symbol = formatSymbol(trade.getSymbol(), trade.getExchange());
        QuoteSnapshot snapshot2 = exchangeCache.get(symbol);
        if (snapshot2 == null) {
          snapshot2 = new QuoteSnapshot();
          exchangeCache.put(symbol, snapshot2);
        }
        float lastTrade = 0, vol = 0;
        // Bit 0x1 marks a trade price and size; when it is clear the cached last trade is left as
        // it was.
        if ((trade.getPresenceBits()&0x1)!=0) {
          lastTrade = (float)trade.getTradePrice();
          vol = trade.getTradeSize();
          snapshot2.lastPrice = lastTrade;
          snapshot2.lastSize = vol;
        }
        if (trade.hasVolume())
          publishMarketData(new SummaryData(symbol).volume(trade.getVolume()));
        // Snapshot trades only seed session data and never produce a tick, so replayed state is
        // not counted as new trades.
        if (trade.getIsSnapshot()) {
          if (lastTrade!=0)
            publishMarketData(new SessionData(symbol, lastTrade, vol));
          break;
        }
        // A tick is published only when this message carries a trade and the cache holds a nonzero
        // price and size; the quote fields come from the last best bid and offer cached for the
        // symbol.
        if ((trade.getPresenceBits()&0x1)!=0 && snapshot2.lastPrice!=0 && snapshot2.lastSize!=0) {
          boolean agressorBuy = trade.getAggressor() == TransactionType.BUY;
          publishMarketData(new PendingQuote(symbol, ts, snapshot2.lastPrice, snapshot2.lastSize, agressorBuy)
            .bid(snapshot2.bidPrice)
            .bidSize(snapshot2.bidSize)
            .ask(snapshot2.askPrice)
            .askSize(snapshot2.askSize)
            .orderId(CommonUtil.parseId(trade.getExchangeOrderId()))
            .aggressorOrderId(CommonUtil.parseId(trade.getAggressorExchangeOrderId())));
        }
        break;
      case 151:
        float bid = 0, bidSize = 0, ask = 0, askSize = 0;
        BestBidOffer bbo = BestBidOffer.parseFrom(data);
        String symbol2 = formatSymbol(bbo.getSymbol(), bbo.getExchange());
        QuoteSnapshot snapshot = exchangeCache.get(symbol2);
        if (snapshot == null) {
          snapshot = new QuoteSnapshot();
          exchangeCache.put(symbol2, snapshot);
        }
        // Bits 0x1 and 0x2 mark the bid side and the ask side; an absent side is published as zero
        // but keeps its cached value.
        if ((bbo.getPresenceBits()&0x1)!=0) {
          bid = (float)bbo.getBidPrice();
          bidSize = bbo.getBidSize();
          snapshot.bidPrice = bid;
          snapshot.bidSize = bidSize;
        }
        if ((bbo.getPresenceBits()&0x2)!=0) {
          ask = (float)bbo.getAskPrice();
          askSize = bbo.getAskSize();
          snapshot.askPrice = ask;
          snapshot.askSize = askSize;
        }
          publishMarketData(new SessionData(symbol2, 0, 0, bid, bidSize, ask, askSize));
        break;
      case 152:
        TradeStatistics ts3 = TradeStatistics.parseFrom(data);
        String symbol3 = formatSymbol(ts3.getSymbol(), ts3.getExchange());
        float open = 0, high = 0, low = 0;
        if ((ts3.getPresenceBits()&0x1)!=0)
          open = (float)ts3.getOpenPrice();
        if ((ts3.getPresenceBits()&0x2)!=0)
          high = (float)ts3.getHighPrice();
        if ((ts3.getPresenceBits()&0x4)!=0)
          low = (float)ts3.getLowPrice();
          publishMarketData(new SummaryData(symbol3).high(high).low(low).open(open));
        break;
      case 155:
        EndOfDayPrices eod = EndOfDayPrices.parseFrom(data);
        String symbol4 = formatSymbol(eod.getSymbol(), eod.getExchange());
        float prev = 0, settle = 0, projSettle = 0;
        if ((eod.getPresenceBits()&0x1)!=0)
          prev = (float)eod.getClosePrice();
        if ((eod.getPresenceBits()&0x2)!=0)
          settle = (float)eod.getSettlementPrice();
        if ((eod.getPresenceBits()&0x4)!=0)
          projSettle = (float)eod.getProjectedSettlementPrice();
          publishMarketData(new SummaryData(symbol4).close(prev).settlement(settle).projectedSettlement(projSettle));
        break;
      case 156:
        handleOrderBook(OrderBook.parseFrom(data));
        break;
      case 158:
        OpenInterest oi = OpenInterest.parseFrom(data);
        String symbol5 = formatSymbol(oi.getSymbol(), oi.getExchange());
          publishMarketData(new SummaryData(symbol5).openInterest(oi.getOpenInterest()));
        break;
      case 160:
        DepthByOrder dob = DepthByOrder.parseFrom(data);
        handleDepthByOrder(dob);
        break;
      case 203:
        ResponseTimeBarReplay resReplay = ResponseTimeBarReplay.parseFrom(data);
        int reqId = CommonUtil.parseInt(CommonUtil.first(resReplay.getUserMsgList()));
        PendingResponses barReq = this.barRequests.get(reqId);
        if (barReq==null) {
          CommonUtil.log.warning("RWSDelegate::processMsg() time bar replay completer not found! "+reqId);
          break;
        }
        // The marker is in seconds, so it is scaled to milliseconds here; zero means the message
        // carries no bar and only its status codes are handled below.
        long barTime = resReplay.getMarker()*1000;
        if (barTime != 0) {
          if (resReplay.getType()== ResponseTimeBarReplay.BarType.DAILY_BAR) {
            // the marker of a daily bar holds its date as digits (year, month, day)
            String marker = ""+(barTime/1000);
            barTime = parseDate(marker.substring(0, 4)+marker.substring(4, 6)+marker.substring(6), this.dateFormat);
            // Five hours are added to the parsed date, and a further six hours are added before
            // asking the instrument for its start of day, so the lookup lands inside the trading
            // day; the bar then gets the instrument's default session start rather than the parsed
            // date.
            barTime += 5 * 60 * 60 * 1000;
            MWInstrument inst = instrumentsById.get(reqId);
            if (inst!=null)
              barTime = inst.getStartOfDayDefault(barTime + 6 * 60 * 60 * 1000, false);
            barReq.add(TimeFormat.createBar(BarSize.getBarSize(1440), barTime, (float)resReplay.getHighPrice(), (float)resReplay.getLowPrice(), (float)resReplay.getOpenPrice(), (float)resReplay.getClosePrice(), resReplay.getVolume(), 0, 0, 0, (float)resReplay.getSettlementPrice(), resReplay.getBidVolume(), resReplay.getAskVolume(), 0, 0));
          }
          else {
            // Minute bars are stamped one minute before the marker, so the marker is taken as the
            // bar's end time; a marker at 10:01:00 gives a bar that starts at 10:00:00.
            barReq.add(TimeFormat.createBar(BarSize.getBarSize(1), barTime-(1000*60), (float)resReplay.getHighPrice(), (float)resReplay.getLowPrice(), (float)resReplay.getOpenPrice(), (float)resReplay.getClosePrice(), resReplay.getVolume(), 0, 0, 0, 0, resReplay.getBidVolume(), resReplay.getAskVolume(), 0, 0));
          }
        }
        if (resReplay.getRpCodeCount()>0 && !CommonUtil.isEqual(resReplay.getRpCode(0), "0")) {
          String error3 = "";
          for (int i = 0; i < resReplay.getRpCodeCount(); i++)
            error3 += " " + resReplay.getRpCode(i);
          error3 = CommonUtil.trim(error3);
          // The code "6 bad input" does not fail the request; the request stays open until the
          // final message with no handler codes completes it.
          if(!CommonUtil.isEqual(error3, "6 bad input")) {
            barReq.setError(error3);
            barReq.complete();
          }
        }
        // A message with no request handler codes is the last one for this request, so the request
        // is completed even if an error was set just above.
        if (resReplay.getRqHandlerRpCodeCount()==0)
          barReq.complete();
        break;
      case 207:
        ResponseTickBarReplay resReplay2 = ResponseTickBarReplay.parseFrom(data);
        int reqId2 = CommonUtil.parseInt(CommonUtil.first(resReplay2.getUserMsgList()));
        PendingResponses barReq2 = this.loginSystemName.get(reqId2);
        if (barReq2 == null) {
          CommonUtil.log.warning("RWSDelegate::processMsg() tick bar replay completer not found! " + reqId2);
          break;
        }
        if (resReplay2.getDataBarSsboeCount() > 0) {
          for (int i = 0; i < resReplay2.getDataBarSsboeCount(); i++) {
            long barTime2 = toTimestamp(resReplay2.getDataBarSsboe(i), resReplay2.getDataBarUsecs(i));
            // Only even positions in the timestamp list become tick bars, so with four timestamps
            // only the first and third give bars; zero timestamps are skipped as well.
            if (barTime2 != 0 && i % 2 == 0) {
              // Every bar from one message uses the same close price, volume and side; the side is
              // buy when bid volume is greater than ask volume, so equal volumes count as sell.
              barReq2.add(BarFactory.createTickBar((float)resReplay2.getClosePrice(), resReplay2.getVolume(), barTime2, (resReplay2.getBidVolume() > resReplay2.getAskVolume())));
            }
          }
        }

        if (resReplay2.getRpCodeCount() > 0 && !CommonUtil.isEqual(resReplay2.getRpCode(0), "0")) {
          String error4 = "";
          for (int i = 0; i < resReplay2.getRpCodeCount(); i++)
            error4 += " " + resReplay2.getRpCode(i);
          error4 = CommonUtil.trim(error4);
          if(!CommonUtil.isEqual(error4, "6 bad input")) {
            barReq2.setError(error4);
            barReq2.complete();
          }
        }
        if (resReplay2.getRqHandlerRpCodeCount() == 0)
          barReq2.complete();
        break;
      case 303:
        ResponseAccountList accountList = ResponseAccountList.parseFrom(data);
        this.accountListCompleter.add(accountList);
        if (accountList.getRqHandlerRpCodeCount()==0 && !this.accountListCompleter.isComplete())
          this.accountListCompleter.complete();
        break;
      case 305:
        ResponseAccountRmsInfo accountInfo = ResponseAccountRmsInfo.parseFrom(data);
        this.accountRmsInfoCompleter.add(accountInfo);
        if (accountInfo.getRqHandlerRpCodeCount()==0 && !this.accountRmsInfoCompleter.isComplete())
          this.accountRmsInfoCompleter.complete();
        break;
      case 311:
        ResponseTradeRoutes routes = ResponseTradeRoutes.parseFrom(data);
        this.orderRequestTracker.add(new TradeRoute(routes.getTradeRoute(), routes.getExchange(), routes.getFcmId(), routes.getIbId(), 0, routes.getStatus()));
        if (routes.getRqHandlerRpCodeCount()==0 && !this.orderRequestTracker.isComplete())
          this.orderRequestTracker.complete();
        break;
      case 313:
        ResponseNewOrder newOrderRes = ResponseNewOrder.parseFrom(data);
        // Failure needs a nonzero first code and a second code, since the second is stored as the
        // message; a successful reply only logs nothing here.
        if (newOrderRes.getRpCodeCount()>1 && !CommonUtil.isEqual(newOrderRes.getRpCode(0), "0")) {
          if (newOrderRes.getUserMsgCount()>0) {
            String userTag = newOrderRes.getUserMsg(0);
            // The pending future is removed before completing it with null; callers find the
            // reason in failedModifies under the same tag.
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(newOrderRes.getRpCode(0), newOrderRes.getRpCode(1)));
              completer.complete(null);
              break;
            }
            System.err.println("new order res completer not found! " + userTag);
          }
        }
        break;
      case 315:
        ResponseModifyOrder modOrderRes = ResponseModifyOrder.parseFrom(data);
        if (modOrderRes.getRpCodeCount()>1 && !CommonUtil.isEqual(modOrderRes.getRpCode(0), "0")) {
          if (modOrderRes.getUserMsgCount()>0) {
            String userTag = modOrderRes.getUserMsg(0);
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(modOrderRes.getRpCode(0), modOrderRes.getRpCode(1)));
              completer.complete(null);
              break;
            }
            System.err.println("modify order res completer not found! " + userTag);
          }
        }
        break;
      case 317:
        ResponseCancelOrder cancelOrderRes = ResponseCancelOrder.parseFrom(data);
        if (cancelOrderRes.getRpCodeCount()>1 && !CommonUtil.isEqual(cancelOrderRes.getRpCode(0), "0")) {
          if (cancelOrderRes.getUserMsgCount()>0) {
            String userTag = cancelOrderRes.getUserMsg(0);
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(cancelOrderRes.getRpCode(0), cancelOrderRes.getRpCode(1)));
              completer.complete(null);
              break;
            }
            System.err.println("cancel order res completer not found! " + userTag);
          }
        }
       break;
      case 319:
        ResponseShowOrderHistoryDates histDates = ResponseShowOrderHistoryDates.parseFrom(data);
        this.accountRequestTracker.add(histDates);
        if (histDates.getRqHandlerRpCodeCount()==0)
          this.accountRequestTracker.complete();
        break;
      case 321:
        ResponseShowOrders basketResp = ResponseShowOrders.parseFrom(data);
        if (basketResp.getUserMsgCount()>0) {
          String basketId = basketResp.getUserMsg(0);
          PendingResponses<ResponseShowOrders> basket = this.basketLists.get(basketId);
          // The first response for a basket completes its list; later ones for a completed basket
          // are ignored.
          if (basket!=null && !basket.isComplete()) {
            basket.complete();
            break;
          }
        }
        break;
      case 323:
        ResponseShowOrderHistory orderHistory = ResponseShowOrderHistory.parseFrom(data);
        if (orderHistory.getUserMsgCount()>0) {
          String basketId = orderHistory.getUserMsg(0);
          PendingResponses<ResponseShowOrders> basket = this.basketLists.get(basketId);
          if (basket!=null && !basket.isComplete()) {
            basket.complete();
            break;
          }
        }
        break;
      case 325:
        if (!this.executionSummaryLoaded.isDone())
          this.executionSummaryLoaded.complete(null);
        break;
      case 331:
        ResponseBracketOrder brackeOrderRes = ResponseBracketOrder.parseFrom(data);
        // Unlike the other order replies only one code is checked here, so a single failing code
        // makes getRpCode(1) throw and the outer catch drops the message.
        if (brackeOrderRes.getRpCodeCount()>0 && !CommonUtil.isEqual(brackeOrderRes.getRpCode(0), "0")) {
          if (brackeOrderRes.getUserMsgCount()>0) {
            String userTag = brackeOrderRes.getUserMsg(0);
            CompletableFuture completer = removePendingFuture(userTag);
            if (completer != null) {
              failedModifies.put(userTag, new OrderResult(brackeOrderRes.getRpCode(0), brackeOrderRes.getRpCode(1)));
              completer.complete(null);
              break;
            }
          }
        }
        break;
      case 339:
        ResponseShowBrackets ticksResp = ResponseShowBrackets.parseFrom(data);
        PendingResponses<ManagedOrder> accReq = this.bracketBuffers.get(ticksResp.getUserMsg(0));
        if (!CommonUtil.isBlank(ticksResp.getBasketId())) {
          String tag = null;
          if (ticksResp.getUserMsgCount()>0)
            tag = parseBasketId(ticksResp.getUserMsg(0));
          ManagedOrder order = processTargetBracket(ticksResp.getBasketId(), tag, toInt(ticksResp.getTargetQuantity()), toInt(ticksResp.getTargetTicks()), false);
          if (order!=null && accReq!=null)
            accReq.add(order);
        }
        if (ticksResp.getRqHandlerRpCodeCount()==0 && accReq!=null && !accReq.isComplete())
          accReq.complete();
        break;
      case 341:
        ResponseShowBracketStops stopResp = ResponseShowBracketStops.parseFrom(data);
        PendingResponses<ManagedOrder> accReq2 = this.bracketStopBuffers.get(stopResp.getUserMsg(0));
        boolean isTrailing = false;
        if (!CommonUtil.isBlank(stopResp.getBasketId())) {
          if (CommonUtil.isEqual(stopResp.getBracketTrailingFieldId(), "6"))
            isTrailing = true;
          String tag = null;
          if (stopResp.getUserMsgCount()>0)
            tag = parseBasketId(stopResp.getUserMsg(0));
          ManagedOrder order = processStopBracket(stopResp.getBasketId(), tag, toInt(stopResp.getStopQuantity()), toInt(stopResp.getStopTicks()), isTrailing, false);
          if (order!=null && accReq2!=null)
            accReq2.add(order);
        }
        if (stopResp.getRqHandlerRpCodeCount()==0 && accReq2!=null && !accReq2.isComplete())
          accReq2.complete();
        break;
      case 343:
        ResponseListExchangePermissions exchResp = ResponseListExchangePermissions.parseFrom(data);
        this.exchangePermissionsCompleter.add(exchResp);
        if (exchResp.getRqHandlerRpCodeCount()==0 && !this.exchangePermissionsCompleter.isComplete())
          this.exchangePermissionsCompleter.complete();
        break;
      case 347:
        ResponseCancelAllOrders cancelAllRes = ResponseCancelAllOrders.parseFrom(data);
        if (cancelAllRes.getUserMsgCount()==0)
          break;
        // The future is removed, so a second reply with the same tag is ignored; it completes with
        // the codes joined by spaces.
        CompletableFuture completer = this.cancelAllFutures.remove(cancelAllRes.getUserMsg(0));
        if (completer!=null) {
          String response = "";
          for(String code : cancelAllRes.getRpCodeList())
            response += code+" ";
          completer.complete(response.trim());
        }
        break;
      case 351:
        RithmicOrderNotification ro = RithmicOrderNotification.parseFrom(data);
        ManagedOrder localOrd = this.ordersByUserTag.get(ro.getUserTag());
        String statusText = ro.getText();
        if (CommonUtil.isBlank(statusText))
          statusText = ro.getReportText();
        // An order counts as rejected when its status is complete and its text starts with
        // REJECTED or its completion reason is FA; the report text is used when the main text is
        // blank.
        if (localOrd!=null && CommonUtil.isEqualIgnoreCase(ro.getStatus(), "complete") && (statusText.toUpperCase().startsWith("REJECTED") || CommonUtil.isOneOf(ro.getCompletionReason().toUpperCase(), new String[]{"FA"}))) {
          localOrd.setManual(true);
          localOrd.setLabel(statusText);
          CompletableFuture future2 = removePendingOrder(localOrd);
          // When a caller is waiting, it gets the order and a full order refresh runs off this
          // thread; the update event is published only when no caller is waiting and the service
          // is not suspended.
          if (future2!=null && !future2.isDone()) {
            failedModifies.put(localOrd.getTag(), new OrderResult("REJECTED", statusText));
            future2.complete(localOrd);
            CommonUtil.log.warning("RWSDelegate::processMsg() order modify rejected. Refreshing orders. "+localOrd.getTag()+" -> "+statusText);
            TaskScheduler.execute(() -> requestOrders());
            break;
          }
          if (!this.service.isSuspended())
            this.publish(new OrderUpdateEvent(localOrd));
        }
        break;
      case 352:
        onExchangeOrder(ExchangeOrderNotification.parseFrom(data));
        break;
      case 353:
        BracketUpdates bu = BracketUpdates.parseFrom(data);
        // Bracket updates pile up per basket and are kept after processing, so each list grows
        // with every update for that basket.
        List<BracketUpdates> updates = this.bracketUpdatesByBasket.get(bu.getBasketId());
        if (updates==null) {
          updates = new ArrayList<>();
          bracketUpdatesByBasket.put(bu.getBasketId(), updates);
        }
        updates.add(bu);
        processBracketUpdates(bu.getBasketId(), null, false);
        break;
      case 403:
        ResponsePnLPositionSnapshot respSnapshot = ResponsePnLPositionSnapshot.parseFrom(data);
        if (respSnapshot.getUserMsgCount()==0)
          break;

        CompletableFuture pnlFuture = this.pnlSnapshotFutures.get(respSnapshot.getUserMsg(0));
        if (pnlFuture != null && !pnlFuture.isDone())
          pnlFuture.complete(null);
        break;
      case 450:
        InstrumentPnLPositionUpdate position = InstrumentPnLPositionUpdate.parseFrom(data);
        // An update where both net and closed quantity are present and zero carries no position
        // and is skipped.
        if (position.hasNetQuantity() && position.getNetQuantity()==0 && position.hasClosedPositionQuantity() && position.getClosedPositionQuantity()==0)
          break;
        // An open quantity without an average fill price cannot be valued, so the update is logged
        // and dropped.
        if (!position.hasAvgOpenFillPrice() && position.hasOpenPositionQuantity() && position.getOpenPositionQuantity()!=0) {
          CommonUtil.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE inconsistent update (ignoring) ");
          CommonUtil.log.warning(position.toString());
          break;
        }
        // Snapshot rows are only collected here; other code publishes them.
        if (position.getIsSnapshot())
          this.instrumentPnlSnapshots.addAll(toPositionInfos(position));
        else {
          long updateTime = toTimestamp(position.getSsboe(), position.getUsecs());
          // The time is shared across all instruments, so a late update for one instrument is
          // dropped if any newer update came before it.
          if (updateTime < this.lastMessageTime) { // older than the last applied update: ignore
            CommonUtil.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE possible out of order (ignoring) ");
            CommonUtil.log.warning(" --> Last: " + instrumentPnlUpdate);
            CommonUtil.log.warning(" --> Current: " + position.toString());
            break;
          }
          instrumentPnlUpdate = position;
          lastMessageTime = updateTime;
          List list = toPositionInfos(position);
          publish(new PnlUpdateEvent(list, false));
        }
        break;
      case 451:
        AccountPnLPositionUpdate accountPnl = AccountPnLPositionUpdate.parseFrom(data);
        // Account snapshots are collected; live account updates are published right away as a
        // one-item list.
        if (accountPnl.getIsSnapshot())
          this.accountPnlSnapshots.add(toAccountInfo(accountPnl));
        else {
          publish(new PositionsEvent(CommonUtil.toList(new AccountInfo[] {toAccountInfo(accountPnl)}), false));
        }
        break;
      case 3505:
        ResponseExitPosition exitPosRes = ResponseExitPosition.parseFrom(data);
        CompletableFuture<ExitPositionResult> completer2 = this.exitPositionCompleters.get(CommonUtil.first(exitPosRes.getUserMsgList()));
        if (completer2!=null) {
          // A nonzero first code fails the exit with all codes joined; otherwise it completes with
          // a default result. The completer is read but never removed here.
          if (exitPosRes.getRpCodeCount()>0 && !CommonUtil.isEqual(exitPosRes.getRpCode(0), "0")) {
            String error = "";
            for (int i = 0; i < exitPosRes.getRpCodeCount(); i++)
              error += " " + exitPosRes.getRpCode(i);
            error = CommonUtil.trim(error);
            completer2.complete(new ExitPositionResult("", error, 0.0));
            break;
          }
          completer2.complete(new ExitPositionResult());
        }
        else {
          CommonUtil.log.warning("RWSDelegate::processMsg() completer not found for exit position: "+exitPosRes);
        }
        break;

      }
    }
    catch (Exception e) {
      // Any parse or handling error is only printed, so one bad message never stops the messages
      // that follow.
      e.printStackTrace();
    }
  }

}
