package com.melsanex.platform.service.rithmic;

import action.Action;
import action.BalancesAction;
import action.OrdersAction;
import action.PositionUpdateAction;
import action.StatusAction;
import app.bars.TickFactory;
import app.belnetra.BelneTraBean;
import app.belnetra.Quote2;
import app.belnetra.QuoteUpdate;
import app.belnetra.TickerUpdate;
import app.trade.BalanceInfo;
import app.trade.TradeOrder;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultCollector;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.history.PriceState;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.rithmic.protocol.AccountPnlPositionUpdate.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.protocol.BestBidOfferOuterClass.BestBidOffer;
import com.melsanex.platform.service.rithmic.protocol.BracketUpdatesOuterClass.BracketUpdates;
import com.melsanex.platform.service.rithmic.protocol.DepthByOrderOuterClass.DepthByOrder;
import com.melsanex.platform.service.rithmic.protocol.EndOfDayPricesOuterClass.EndOfDayPrices;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.protocol.ForcedLogoutOuterClass.ForcedLogout;
import com.melsanex.platform.service.rithmic.protocol.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.protocol.LastTradeOuterClass.LastTrade;
import com.melsanex.platform.service.rithmic.protocol.OpenInterestOuterClass.OpenInterest;
import com.melsanex.platform.service.rithmic.protocol.OrderBookOuterClass.OrderBook;
import com.melsanex.platform.service.rithmic.protocol.RejectOuterClass.Reject;
import com.melsanex.platform.service.rithmic.protocol.ResponseAccountListOuterClass.ResponseAccountList;
import com.melsanex.platform.service.rithmic.protocol.ResponseAccountRmsInfoOuterClass.ResponseAccountRmsInfo;
import com.melsanex.platform.service.rithmic.protocol.ResponseBracketOrderOuterClass.ResponseBracketOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponseCancelAllOrdersOuterClass.ResponseCancelAllOrders;
import com.melsanex.platform.service.rithmic.protocol.ResponseDepthByOrderSnapshotOuterClass.ResponseDepthByOrderSnapshot;
import com.melsanex.platform.service.rithmic.protocol.ResponseExitPositionOuterClass.ResponseExitPosition;
import com.melsanex.platform.service.rithmic.protocol.ResponseGetInstrumentByUnderlyingKeysOuterClass.ResponseGetInstrumentByUnderlyingKeys;
import com.melsanex.platform.service.rithmic.protocol.ResponseGetInstrumentByUnderlyingOuterClass.ResponseGetInstrumentByUnderlying;
import com.melsanex.platform.service.rithmic.protocol.ResponseHeartbeatOuterClass.ResponseHeartbeat;
import com.melsanex.platform.service.rithmic.protocol.ResponseListExchangePermissionsOuterClass.ResponseListExchangePermissions;
import com.melsanex.platform.service.rithmic.protocol.ResponseLoginOuterClass.ResponseLogin;
import com.melsanex.platform.service.rithmic.protocol.ResponseLogoutOuterClass.ResponseLogout;
import com.melsanex.platform.service.rithmic.protocol.ResponseModifyOrderOuterClass.ResponseModifyOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponseNewOrderOuterClass.ResponseNewOrder;
import com.melsanex.platform.service.rithmic.protocol.ResponsePnlPositionSnapshot.ResponsePnLPositionSnapshot;
import com.melsanex.platform.service.rithmic.protocol.ResponseSearchSymbolsOuterClass.ResponseSearchSymbols;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketStopsOuterClass.ResponseShowBracketStops;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowBracketsOuterClass.ResponseShowBrackets;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowOrderHistoryDatesOuterClass.ResponseShowOrderHistoryDates;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowOrderHistoryOuterClass.ResponseShowOrderHistory;
import com.melsanex.platform.service.rithmic.protocol.ResponseShowOrdersOuterClass.ResponseShowOrders;
import com.melsanex.platform.service.rithmic.protocol.ResponseTickBarReplayOuterClass.ResponseTickBarReplay;
import com.melsanex.platform.service.rithmic.protocol.ResponseTimeBarReplayOuterClass.ResponseTimeBarReplay;
import com.melsanex.platform.service.rithmic.protocol.ResponseTradeRoutesOuterClass.ResponseTradeRoutes;
import com.melsanex.platform.service.rithmic.protocol.RithmicOrderNotificationOuterClass.RithmicOrderNotification;
import com.melsanex.platform.service.rithmic.protocol.TradeStatisticsOuterClass.TradeStatistics;
import com.melsanex.platform.service.rithmic.protocol.UserAccountUpdateOuterClass.UserAccountUpdate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class RithmicConnection extends ServiceDelegate {
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String auUrl = "wss://rprotocol-au.rithmic.com:443";
  private static final String brUrl = "wss://rprotocol-br.rithmic.com:443";
  private static final String deUrl = "wss://rprotocol-de.rithmic.com:443";
  private static final String krUrl = "wss://rprotocol-kr.rithmic.com:443";

  private Map heartbeatTimes = Collections.synchronizedMap(new HashMap());
  private List accounts = Collections.synchronizedList(new ArrayList());
  private List accountPnlPositions = Collections.synchronizedList(new ArrayList());
  private List instrumentPnlPositions = Collections.synchronizedList(new ArrayList());
  private Map ordersByTag = Collections.synchronizedMap(new HashMap());
  private Map bracketResults = Collections.synchronizedMap(new HashMap());
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap());

  private CompletableFuture loginFuture = new CompletableFuture();
  private CompletableFuture logoutFuture = new CompletableFuture();
  private CompletableFuture heartbeatFuture = new CompletableFuture();
  private Map pnlFutures = Collections.synchronizedMap(new HashMap<>());

  private ResultCollector systemInfoRequests = new ResultCollector();

  private Map exitFutures = Collections.synchronizedMap(new HashMap());
  private Map exchangeRequests = Collections.synchronizedMap(new HashMap());
  private Map instrumentCallbacks = Collections.synchronizedMap(new HashMap());
  private Map accountFutures = Collections.synchronizedMap(new HashMap());
  private ResultCollector exchangePermissionsCompleter = new ResultCollector();
  private ResultCollector accountListCompleter = new ResultCollector();
  private ResultCollector accountRmsCompleter = new ResultCollector();
  private ResultCollector historyFuture = new ResultCollector();

  private Map instruments = Collections.synchronizedMap(new HashMap());

  private Map bracketCompleters = Collections.synchronizedMap(new HashMap());
  private Map bracketStopCompleters = Collections.synchronizedMap(new HashMap());
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());
  private Map accountSubscriptions = Collections.synchronizedMap(new HashMap());
  private Map orderSubscriptions = Collections.synchronizedMap(new HashMap());

  private Map instrumentsById = Collections.synchronizedMap(new HashMap());

  private Map pnlSubscriptions = Collections.synchronizedMap(new HashMap());

  private DateFormat dateFormat;

  private long lastLoginTime = 0;
  private InstrumentPnLPositionUpdate lastInstrumentPnlUpdate;


  /**
   * Handles one incoming frame chosen by its message type. Any exception from parsing or handling
   * is printed and swallowed, so one bad frame does not stop later frames. Types not listed here
   * are ignored.
   */
  void processMessage(int localId, int type, byte[] data) {
    try {
      switch (type) {
        case 11: // login response
        { // 11
          ResponseLogin response = ResponseLogin.parseFrom(data);
          // Only the first login reply completes the future. Later ones are dropped.
          if (!loginFuture.isDone()) loginFuture.complete(response);
          break;
        }
        case 13: // logout response
          if (!logoutFuture.isDone()) logoutFuture.complete(ResponseLogout.parseFrom(data));
          break;
        case 19: // heartbeat
          ResponseHeartbeat hb = ResponseHeartbeat.parseFrom(data);
          // Keeps only the latest heartbeat timestamp for each local connection id.
          heartbeatTimes.put(localId, toTimestamp(hb.getSsboe(), hb.getUsecs()));
          break;
        case 75: // reject
          Reject rej = Reject.parseFrom(data);
          Util.log.info("Reject: " + rej);
          break;
        case 76: // acct. update
          UserAccountUpdate uau = UserAccountUpdate.parseFrom(data);
          Util.log.info("Acct Update: " + uau);
          break;
        case 77: // forced logout
          // A forced logout is acted on only while connected, so a repeated notice does not report
          // the disconnect twice.
          if (isConnected()) {
            ForcedLogout forcedLogout = ForcedLogout.parseFrom(data);
            Util.log.info("Forced Logout: " + forcedLogout);
            notifyDisconnected();
            sendMessages(new Action[]{new StatusAction("Forced Logout")});
          }
          break;
        case 103: // exchange response
          ResponseGetInstrumentByUnderlying resp = ResponseGetInstrumentByUnderlying.parseFrom(data);

          if (resp.getUserMsgCount() == 0) break; // should never happen
          ResultCollector exchange = (ResultCollector) instrumentCallbacks.get(resp.getUserMsg(0));
          if (exchange == null) break;

          exchange.addItem(resp);

          // A nonzero first rp code is an error. All codes are joined with spaces into the
          // collector's name, for example codes "7" and "no data" give "7 no data", and the
          // collector completes at once.
          if (resp.getRpCodeCount() > 0 && !Util.compare(resp.getRpCode(0), "0")) {
            String msg = "";

            for (int i = 0; i < resp.getRpCodeCount(); i++)
              msg += " " + resp.getRpCode(i);
            exchange.setName(Util.trim(msg));
            exchange.complete();
          } else if (resp.getRqHandlerRpCodeCount() == 0 && !exchange.isDone()) {
            exchange.complete();
          }
          break;

        case 104: // get instrument by underlying keys
          ResponseGetInstrumentByUnderlyingKeys ri = ResponseGetInstrumentByUnderlyingKeys.parseFrom(data);
          if (ri.getUserMsgCount() == 0) break; // should never happen
          ResultCollector rc = (ResultCollector) accountFutures.get(ri.getUserMsg(0));
          if (rc == null) break;

          // Expiration dates take precedence. The exchange list is added only when the message has
          // no expiration dates.
          if (!Util.isEmpty(ri.getExpirationDateList()))
            rc.addItems(ri.getExpirationDateList());
          else if (!Util.isEmpty(ri.getExchangeList()))
            rc.addItems(ri.getExchangeList());

          // Unlike message 103, this reply completes its collector after the first message,
          // whether or not the rp codes show an error.
          if (ri.getRpCodeCount() > 0 && !Util.compare(ri.getRpCode(0), "0")) {
            String msg = "";

            for (int i = 0; i < ri.getRpCodeCount(); i++)
              msg += " " + ri.getRpCode(i);
            rc.setName(Util.trim(msg));
            rc.complete();
          } else rc.complete();
          break;

        case 110: // search response
          ResponseSearchSymbols rss = ResponseSearchSymbols.parseFrom(data);
          ResultCollector search = (ResultCollector) exchangeRequests.get(rss.getUserMsg(0));

          search.addItem(rss);

          if (rss.getRpCodeCount() > 0 && !Util.compare(rss.getRpCode(0), "0")) {
            String msg = "";
            for (int i = 0; i < rss.getRpCodeCount(); i++) msg += " " + rss.getRpCode(i);
            search.setName(Util.trim(msg));
            search.complete();
          }

          // This check also runs after an error completion above. The isDone guard keeps it from
          // completing a second time.
          if (rss.getRqHandlerRpCodeCount() == 0 && !search.isDone()) {
            search.complete();
          }
          break;

        case 116: // depth by order snapshot response
          handleDepthSnapshot(ResponseDepthByOrderSnapshot.parseFrom(data));
          break;

        case 150: // last trade
          LastTrade lastTrade = LastTrade.parseFrom(data);

          long time = toTimestamp(lastTrade.getSsboe(), lastTrade.getUsecs());
          long sourceTime = toTimestamp(lastTrade.getSourceSsboe(), lastTrade.getSourceUsecs());
          // The jop time comes in nanoseconds, so it is scaled to microseconds first, for example
          // 2,500,000 ns becomes 2,500 us.
          long jopTime = toTimestamp(lastTrade.getJopSsboe(), lastTrade.getJopNsecs() / 1000);

          // The source time falls back to the jop time, then to the local message time, whichever
          // is first nonzero.
          if (sourceTime == 0) sourceTime = jopTime;
          if (sourceTime == 0) sourceTime = time;

          String key = toInstrumentKey(lastTrade.getSymbol(), lastTrade.getExchange());
          // pnlSubscriptions holds one PriceState per instrument key, used here as a price cache.
          // For trades, bid holds the last trade price and low holds its size. For best bid/offer,
          // ask and last hold the bid price and size, and open and high hold the ask price and
          // size.
          PriceState state = (PriceState) pnlSubscriptions.get(key);
          if (state == null) pnlSubscriptions.put(key, state = new PriceState());

          float tradePrice = 0;
          float tradeVolume = 0;

          if ((lastTrade.getPresenceBits() & 1) != 0) {
            state.bid = tradePrice = (float) lastTrade.getTradePrice();
            state.low = tradeVolume = lastTrade.getTradeSize();
          }
          if (lastTrade.hasVolume()) {
            subscribeQuotes(new TickerUpdate[]{new Quote2(key).setVolume(lastTrade.getVolume())});
          }

          // Snapshot trades only refresh the quote's last price and size. They never create a
          // tick, and they are skipped when no trade price was present.
          if (lastTrade.getIsSnapshot()) {
            if (tradePrice != 0) {
              subscribeQuotes(new TickerUpdate[]{new QuoteUpdate(key, tradePrice, tradeVolume)});
            }
          } else {
            // A live trade emits a tick only once both the cached trade price and size are
            // nonzero. The tick carries the bid and ask last cached by message 151.
            if ((lastTrade.getPresenceBits() & 1) != 0) {
              if (state.bid != 0 && state.low != 0) {
                BelneTraBean quote = new BelneTraBean(key, sourceTime, state.bid, state.low, lastTrade.getAggressor() == LastTrade.TransactionType.BUY);
                quote.setBid(state.ask);
                quote.setAsk(state.last);
                quote.setBidSize(state.open);
                quote.setAskSize(state.high);
                // Volume and open interest on the tick are filled from the two exchange order ids,
                // converted with Util.toLong.
                quote.setVolume(Util.toLong(lastTrade.getExchangeOrderId()));
                quote.setOpenInterest(Util.toLong(lastTrade.getAggressorExchangeOrderId()));
                subscribeQuotes(new TickerUpdate[]{quote});
              }
            }
          }
          break;

        case 151: // best bid offer
          BestBidOffer bbo = BestBidOffer.parseFrom(data);

          float bid = 0;
          float bid_size = 0;
          float ask = 0;
          float ask_size = 0;

          key = toInstrumentKey(bbo.getSymbol(), bbo.getExchange());
          state = (PriceState) pnlSubscriptions.get(key);
          if (state == null) pnlSubscriptions.put(key, state = new PriceState());

          if ((bbo.getPresenceBits() & 1) != 0) {
            state.ask = bid = (float) bbo.getBidPrice();
            state.last = bid_size = bbo.getBidSize();
          }
          if ((bbo.getPresenceBits() & 2) != 0) {
            state.open = ask = (float) bbo.getAskPrice();
            state.high = ask_size = bbo.getAskSize();
          }

          // Sides absent from this message are sent as 0, while the cache keeps the values it held
          // before.
          subscribeQuotes(new TickerUpdate[]{new QuoteUpdate(key, 0, 0, bid, bid_size, ask, ask_size)});
          break;

        case 152:  // trade statistics
          TradeStatistics stats = TradeStatistics.parseFrom(data);
          key = toInstrumentKey(stats.getSymbol(), stats.getExchange());
          float high = 0;
          float low = 0;
          float open = 0;
          // Presence bits 1, 2 and 4 select open, high and low. Absent fields are sent as 0.
          if ((stats.getPresenceBits() & 1) != 0) open = (float) stats.getOpenPrice();
          if ((stats.getPresenceBits() & 2) != 0) high = (float) stats.getHighPrice();
          if ((stats.getPresenceBits() & 4) != 0) low = (float) stats.getLowPrice();
          subscribeQuotes(new TickerUpdate[]{new Quote2(key).setHigh(high).setLow(low).setOpen(open)});
          break;

        case 155: // end of day prices
          EndOfDayPrices ep = EndOfDayPrices.parseFrom(data);
          key = toInstrumentKey(ep.getSymbol(), ep.getExchange());
          float close = 0;
          float settle = 0;
          float prev = 0;
          if ((ep.getPresenceBits() & 1) != 0) close = (float) ep.getClosePrice();
          if ((ep.getPresenceBits() & 2) != 0) settle = (float) ep.getSettlementPrice();
          // Bit 4 carries the projected settlement price, and it is sent as the previous close.
          if ((ep.getPresenceBits() & 4) != 0) prev = (float) ep.getProjectedSettlementPrice();
          subscribeQuotes(new TickerUpdate[]{new Quote2(key).setClose(close).setSettle(settle).setPreviousClose(prev)});
          break;

        case 156: // ORDER BOOK
          handleOrderBook(OrderBook.parseFrom(data));
          break;

        case 158: // Open Interest
          OpenInterest oi = OpenInterest.parseFrom(data);
          subscribeQuotes(new TickerUpdate[]{new Quote2(toInstrumentKey(oi.getSymbol(), oi.getExchange())).setOpenInterest(oi.getOpenInterest())});
          break;

        case 160: // depth by order
          handleDepthByOrder(DepthByOrder.parseFrom(data)) ;
          break;

        case 203: // time bar replay
        {
          ResponseTimeBarReplay replay = ResponseTimeBarReplay.parseFrom(data);
          // The request id is the first user message parsed as an int. Time bar collectors are
          // looked up in accountSubscriptions, and tick bar collectors in orderSubscriptions.
          int requestId = Util.toInt((String) Util.first(replay.getUserMsgList()));
          ResultCollector replayCompleter = (ResultCollector) accountSubscriptions.get(requestId);
          if (replayCompleter == null) {
            Util.log.warning("RWSDelegate::processMsg() time bar replay completer not found! " + requestId);
            break;
          }
          // The marker is in seconds and is scaled to milliseconds. A zero marker means the
          // message carries no bar and only its rp codes are checked.
          long marker = replay.getMarker() * 1000L;
          if (marker != 0) {
            if (replay.getType() == ResponseTimeBarReplay.BarType.DAILY_BAR) {
              // the marker of a daily bar holds the digits of its date
              String date = "" + marker / 1000L;
              // The three substrings rejoin the same characters, so parseDate sees the marker
              // digits unchanged. This needs at least six digits, or substring throws.
              long dayTime = parseDate(date.substring(0, 4) + date.substring(4, 6) + date.substring(6), dateFormat) + 18000000L;
              MWInstrument instrument = (MWInstrument) instrumentsById.get(requestId);
              // When the request's instrument is known, the parsed day time is replaced by that
              // instrument's default start of day.
              if (instrument != null) dayTime = instrument.getStartOfDayDefault(dayTime + 21600000L, false);
              replayCompleter.addItem(ChartUtil.createBar(BarSize.getBarSize(1440), dayTime, (float) replay.getHighPrice(),
                  (float) replay.getLowPrice(), (float) replay.getOpenPrice(), (float) replay.getClosePrice(),
                  replay.getVolume(), 0, 0, 0.0F, (float) replay.getSettlementPrice(), replay.getBidVolume(),
                  replay.getAskVolume(), 0, 0));
            } else {
              // The minute-bar marker is treated as the bar's end, so the bar starts 60000 ms
              // earlier. For example, a marker of 120000 ms gives a bar at 60000.
              replayCompleter.addItem(ChartUtil.createBar(BarSize.getBarSize(1), marker - 60000L, (float) replay.getHighPrice(),
                  (float) replay.getLowPrice(), (float) replay.getOpenPrice(), (float) replay.getClosePrice(),
                  replay.getVolume(), 0, 0, 0.0F, 0.0F, replay.getBidVolume(), replay.getAskVolume(), 0, 0));
            }
          }
          if (replay.getRpCodeCount() > 0 && !Util.compare(replay.getRpCode(0), "0")) {
            String msg = "";
            for (int i = 0; i < replay.getRpCodeCount(); i++) msg += " " + replay.getRpCode(i);
            msg = Util.trim(msg);
            // A "6 bad input" reply is not treated as a failure here. The collector stays open
            // until the final message.
            if (!Util.compare(msg, "6 bad input")) {
              replayCompleter.setName(msg);
              replayCompleter.complete();
            }
          }
          if (replay.getRqHandlerRpCodeCount() == 0) replayCompleter.complete();
          break;
        }

        case 207: // tick bar replay
        {
          ResponseTickBarReplay replay = ResponseTickBarReplay.parseFrom(data);
          int requestId = Util.toInt((String) Util.first(replay.getUserMsgList()));
          ResultCollector replayCompleter = (ResultCollector) orderSubscriptions.get(requestId);
          if (replayCompleter == null) {
            Util.log.warning("RWSDelegate::processMsg() tick bar replay completer not found! " + requestId);
            break;
          }
          if (replay.getDataBarSsboeCount() > 0) {
            for (int i = 0; i < replay.getDataBarSsboeCount(); i++) {
              long tickTime = toTimestamp(replay.getDataBarSsboe(i), replay.getDataBarUsecs(i));
              // Only even-indexed timestamps make ticks, and every tick gets the message's close
              // price and volume. For example, four nonzero timestamps give ticks from index 0 and
              // 2.
              if (tickTime != 0 && i % 2 == 0) {
                // The trade side is inferred: it counts as a buy-side tick only when bid volume
                // exceeds ask volume.
                replayCompleter.addItem(TickFactory.createTick((float) replay.getClosePrice(), replay.getVolume(), tickTime,
                    replay.getBidVolume() > replay.getAskVolume()));
              }
            }
          }
          if (replay.getRpCodeCount() > 0 && !Util.compare(replay.getRpCode(0), "0")) {
            String msg = "";
            for (int i = 0; i < replay.getRpCodeCount(); i++) msg += " " + replay.getRpCode(i);
            msg = Util.trim(msg);
            if (!Util.compare(msg, "6 bad input")) {
              replayCompleter.setName(msg);
              replayCompleter.complete();
            }
          }
          if (replay.getRqHandlerRpCodeCount() == 0) replayCompleter.complete();
          break;
        }

        case 303: // account list resp
          ResponseAccountList alResp = ResponseAccountList.parseFrom(data);
          accountListCompleter.addItem(alResp);

          if (alResp.getRqHandlerRpCodeCount() == 0 && !accountListCompleter.isDone()) {
            accountListCompleter.complete();
          }
          break;

        case 305: // account rms info
          ResponseAccountRmsInfo rms = ResponseAccountRmsInfo.parseFrom(data);
          accountRmsCompleter.addItem(rms);

          if (rms.getRqHandlerRpCodeCount() == 0 && !accountRmsCompleter.isDone()) {
            accountRmsCompleter.complete();
          }
          break;

        case 311: // trade routes
          ResponseTradeRoutes trResp = ResponseTradeRoutes.parseFrom(data);
          // Each trade route becomes an InstrumentKey holding its route, exchange, FCM, IB and
          // status, with 0 in the numeric slot.
          systemInfoRequests.addItem(new InstrumentKey(trResp.getTradeRoute(), trResp.getExchange(), trResp.getFcmId(), trResp.getIbId(), 0, trResp.getStatus()));

          if (trResp.getRqHandlerRpCodeCount() == 0 && !systemInfoRequests.isDone()) {
            systemInfoRequests.complete();
          }
          break;

        case 313: // new order
          ResponseNewOrder no = ResponseNewOrder.parseFrom(data);
          // Only error replies with at least two rp codes and a tag resolve the pending future.
          // The code pair is stored in bracketResults before the future completes with null, so
          // waiters can read it. Success replies leave the future to order notifications.
          if (no.getRpCodeCount() > 1 && !Util.compare(no.getRpCode(0), "0") && no.getUserMsgCount() > 0) {
            String tag = no.getUserMsg(0);
            CompletableFuture f = removeFutureByKey(tag);
            if (f != null) {
              bracketResults.put(tag, new StringPair(no.getRpCode(0), no.getRpCode(1)));
              f.complete(null);
            }
          }
          break;

        case 315: // modify order
          ResponseModifyOrder mo = ResponseModifyOrder.parseFrom(data);
          if (mo.getRpCodeCount() > 1 && !Util.compare(mo.getRpCode(0), "0") && mo.getUserMsgCount() > 0) {
            String tag = mo.getUserMsg(0);
            CompletableFuture f = removeFutureByKey(tag);
            if (f != null) {
              bracketResults.put(tag, new StringPair(mo.getRpCode(0), mo.getRpCode(1)));
              f.complete(null);
            }
          }
          break;
        case 319: // History dates
          ResponseShowOrderHistoryDates response = ResponseShowOrderHistoryDates.parseFrom(data);
          historyFuture.addItem(response);
          // History dates complete on the final message, the one without rq handler rp codes.
          if (response.getRqHandlerRpCodeCount() == 0) historyFuture.complete();
          break;
        case 321: // orders
          ResponseShowOrders resp2 = ResponseShowOrders.parseFrom(data);
          if (resp2.getUserMsgCount() > 0) {
            String userMsg = resp2.getUserMsg(0);
            ResultCollector complete = (ResultCollector) instruments.get(userMsg);
            // Orders and order history replies add no items. They only signal completion the first
            // time a reply for the tag arrives.
            if (complete != null && !complete.isDone()) {
              complete.complete();
            }
          }
          break;
        case 323: // orders history
          ResponseShowOrderHistory resp3 = ResponseShowOrderHistory.parseFrom(data);
          if (resp3.getUserMsgCount() > 0) {
            String userMsg = resp3.getUserMsg(0);
            ResultCollector complete = (ResultCollector) instruments.get(userMsg);
            if (complete != null && !complete.isDone()) {
              complete.complete();
            }
          }
          break;
        case 325:
          // Completes the pending heartbeat future on the first reply only.
          if (!heartbeatFuture.isDone()) heartbeatFuture.complete(null);
          break;
        case 331: // bracket order
          ResponseBracketOrder bo = ResponseBracketOrder.parseFrom(data);
          if (bo.getRpCodeCount() > 0 && !Util.compare(bo.getRpCode(0), "0") && bo.getUserMsgCount() > 0) {
            String tag = bo.getUserMsg(0);
            CompletableFuture f = removeFutureByKey(tag);
            if (f != null) {
              bracketResults.put(tag, new StringPair(bo.getRpCode(0), bo.getRpCode(1)));
              f.complete(null);
            }
          }
          break;

        case 339: // show brackets
          ResponseShowBrackets sb = ResponseShowBrackets.parseFrom(data);
          ResultCollector sbc = (ResultCollector) bracketCompleters.get(sb.getUserMsg(0));
          // An empty basket id adds no order. The message can still end the reply below.
          if (!Util.isEmpty(sb.getBasketId())) {
            String tag = null;
            if (sb.getUserMsgCount() > 0)
              tag = baseTag(sb.getUserMsg(0));
            TradeOrder order = processTargetBracket2(sb.getBasketId(), tag, toInt(sb.getTargetQuantity()), toInt(sb.getTargetTicks()), false);
            if (order != null && sbc != null)
              sbc.addItem(order);
          }

          if (sb.getRqHandlerRpCodeCount() == 0 && sbc != null && !sbc.isDone())
            sbc.complete();
          break;

        case 341: // show bracket stops
          ResponseShowBracketStops sbs = ResponseShowBracketStops.parseFrom(data);
          ResultCollector sbsc = (ResultCollector) bracketStopCompleters.get(sbs.getUserMsg(0));
          if (!Util.isEmpty(sbs.getBasketId())) {
            // A trailing field id of "6" marks the stop as trailing.
            boolean trailing = Util.compare(sbs.getBracketTrailingFieldId(), "6");
            String tag = null;
            if (sbs.getUserMsgCount() > 0)
              tag = baseTag(sbs.getUserMsg(0));
            TradeOrder order = processStopBracket2(sbs.getBasketId(), tag, toInt(sbs.getStopQuantity()), toInt(sbs.getStopTicks()), trailing, false);
            if (order != null && sbsc != null)
              sbsc.addItem(order);
          }

          if (sbs.getRqHandlerRpCodeCount() == 0 && sbsc != null && !sbsc.isDone())
            sbsc.complete();
          break;

        case 343: // exchange permissions
          ResponseListExchangePermissions perms = ResponseListExchangePermissions.parseFrom(data);
          exchangePermissionsCompleter.addItem(perms);

          if (perms.getRqHandlerRpCodeCount() == 0 && !exchangePermissionsCompleter.isDone()) {
            exchangePermissionsCompleter.complete();
          }
          break;

        case 347: // cancel all orders
          ResponseCancelAllOrders cancel = ResponseCancelAllOrders.parseFrom(data);
          if (cancel.getUserMsgCount() == 0) break;
          CompletableFuture f = (CompletableFuture) cancelAllFutures.remove(cancel.getUserMsg(0));
          if (f != null) {
            String msg = "";
            // The future completes with all rp codes joined by spaces and trimmed. It is removed
            // first, so a repeated reply for the same tag finds nothing.
            for (String err : cancel.getRpCodeList())
              msg += err + " ";
            f.complete(msg.trim());
          }
          break;
        case 351: // Rithmic order notifications
          RithmicOrderNotification ron = RithmicOrderNotification.parseFrom(data);
          TradeOrder tradeOrder = (TradeOrder) ordersByTag.get(ron.getUserTag());
          String reason = ron.getText();
          if (Util.isEmpty(reason)) reason = ron.getReportText();
          // An order counts as rejected when its status is "complete" and either its text starts
          // with REJECTED or its completion reason is FA. The text falls back to the report text
          // when empty.
          if (tradeOrder != null && Util.compareIgnoreCase(ron.getStatus(), "complete") && (reason.toUpperCase().startsWith("REJECTED") || Util.in(ron.getCompletionReason().toUpperCase(), new String[]{"FA"}))) {
            tradeOrder.setMarked(true);
            // The rejection text is stored as the order's route id.
            tradeOrder.setRouteId(reason);
            CompletableFuture future2 = removeOrderFuture(tradeOrder);
            if (future2 != null && !future2.isDone()) {
              // The REJECTED pair is recorded before completing, so the waiter sees it when the
              // future resolves with the order.
              bracketResults.put(tradeOrder.getTag(), new StringPair("REJECTED", reason));
              future2.complete(tradeOrder);
            } else if (!transport.isConnected()){ // connection is down: report the rejected order
              sendMessages(new Action[]{new OrdersAction(tradeOrder)});
            }
          }
          break;

        case 352: // Exchange order notifications
          onExchangeOrder2(ExchangeOrderNotification.parseFrom(data));
          break;

        case 353: // bracket updates
          BracketUpdates bu = BracketUpdates.parseFrom(data);
          // Updates accumulate per basket id and are never removed here. Each new one triggers
          // reprocessing of that basket.
          List basketUpdates = (List) bracketUpdatesByBasket.get(bu.getBasketId());
          if (basketUpdates == null) {
            basketUpdates = new ArrayList<>();
            bracketUpdatesByBasket.put(bu.getBasketId(), basketUpdates);
          }
          basketUpdates.add(bu);
          processBracketUpdates(bu.getBasketId(), null, false);
          break;

        // ACCOUNT PNL
        case 403: // pnl position snapshot response
          ResponsePnLPositionSnapshot resp4 = ResponsePnLPositionSnapshot.parseFrom(data);

          if (resp4.getUserMsgCount() == 0) break;
          // Only the first snapshot reply for a tag completes its future. The entry is left in
          // pnlFutures.
          CompletableFuture pnlFuture = (CompletableFuture) pnlFutures.get(resp4.getUserMsg(0));
          if (pnlFuture != null && !pnlFuture.isDone()) pnlFuture.complete(null);
          break;
        case 450: // instrument pnl update
          InstrumentPnLPositionUpdate update = InstrumentPnLPositionUpdate.parseFrom(data);

          // Updates with zero net quantity and zero closed quantity are dropped. The return has
          // the same effect as break, since nothing follows the switch.
          if (update.hasNetQuantity() && update.getNetQuantity() == 0 && update.hasClosedPositionQuantity() && update.getClosedPositionQuantity() == 0) return;
          if (!update.hasAvgOpenFillPrice() && update.hasOpenPositionQuantity() && update.getOpenPositionQuantity() != 0) {
            // an open position without an average fill price is logged and skipped
            Util.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE inconsistent update (ignoring) ");
            Util.log.warning(update.toString());
            return;
          }

          // Snapshot positions accumulate in instrumentPnlPositions, while live updates are sent
          // out immediately as a PositionUpdateAction.
          if (update.getIsSnapshot()) {
            List positions = toPositions(update);
            instrumentPnlPositions.addAll(positions);
          } else {
            long ts = toTimestamp(update.getSsboe(), update.getUsecs());

            // skip updates older than the last one processed
            if (ts < lastLoginTime){
              Util.log.warning("RWSDelegate::INSTR_PNL_POSITION_UPDATE possible out of order (ignoring) ");
              Util.log.warning(" --> Last: " + lastInstrumentPnlUpdate);
              Util.log.warning(" --> Current: " + update.toString());
              return;
            }

            lastInstrumentPnlUpdate = update;
            // lastLoginTime holds the timestamp of the last accepted live instrument pnl update.
            // An update with an equal timestamp still passes the check above.
            lastLoginTime = ts;

            List positions = toPositions(update);
            sendMessages(new Action[]{new PositionUpdateAction(positions, false)});
          }
          break;
        case 451: // account pnl update
          AccountPnLPositionUpdate aUpdate = AccountPnLPositionUpdate.parseFrom(data);
          // Account snapshots accumulate in accountPnlPositions, while live updates go out at once
          // as a one-item BalancesAction.
          if (aUpdate.getIsSnapshot()) {
            BalanceInfo accountState = toAccountUpdate(aUpdate);
            accountPnlPositions.add(accountState);
          } else {
            sendMessages(new Action[]{new BalancesAction(Util.list(new BalanceInfo[]{toAccountUpdate(aUpdate)}), false)});
          }
          break;

          // Exit Position
        case 3505: // exit position
          ResponseExitPosition exitResp = ResponseExitPosition.parseFrom(data);
          // The exit future stays in exitFutures. A later reply for the same tag cannot change it,
          // because a CompletableFuture completes only once.
          CompletableFuture completer = (CompletableFuture)exitFutures.get(Util.first(exitResp.getUserMsgList()));

          if (completer == null) {
            Util.log.warning("RWSDelegate::processMsg() completer not found for exit position: " + exitResp);
            break;
          }
          // A failure completes with a ticket carrying the joined rp codes as its second value. A
          // success completes with an empty ticket.
          if (exitResp.getRpCodeCount() > 0 && !Util.compare(exitResp.getRpCode(0), "0")) {
            String rpcodes = "";
            for (int i = 0; i < exitResp.getRpCodeCount(); i++) rpcodes += " " + exitResp.getRpCode(i);
            rpcodes = Util.trim(rpcodes);
            completer.complete(new OrderTicket("", rpcodes, 0.0));
          } else {
            OrderTicket ticket = new OrderTicket();
            completer.complete(ticket);
          }
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
