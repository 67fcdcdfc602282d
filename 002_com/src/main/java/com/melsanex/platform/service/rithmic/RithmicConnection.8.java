package com.melsanex.platform.service.rithmic;

import app.trade.AccountInfo;
import app.trade.BalanceInfo;
import app.trade.ExecutionInfo;
import app.trade.InstrumentInfo;
import app.trade.PositionInfo;
import app.trade.TradeOrder;
import action.ExecutionAction;
import action.OrdersAction;
import com.melsanex.common.Util;
import com.melsanex.common.util.ResultCollector;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.rithmic.protocol.AccountPnlPositionUpdate.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.protocol.BracketUpdatesOuterClass.BracketUpdates;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.protocol.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification.TransactionType;
import com.melsanex.platform.service.rithmic.protocol.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Service delegate that turns protocol notifications (orders, positions, balances, bracket
 * updates) into platform trade objects and tracks them per basket.
 */
public class RithmicConnection extends ServiceDelegate {
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";

  private List accounts = Collections.synchronizedList(new ArrayList<>());

  /**
   * Keyed by basket id, and by "basketId:T" or "basketId:S" for the target and stop legs built for
   * that basket.
   */
  private Map orderCallbacks = Collections.synchronizedMap(new HashMap<>());
  private Map ordersByTag = Collections.synchronizedMap(new HashMap<>());

  private Map historyCallbacks = Collections.synchronizedMap(new HashMap<>());
  private Map bracketResults = Collections.synchronizedMap(new HashMap<>());

  // OCA id shared by the linked baskets of a bracket, keyed by basket id
  private Map ocaIdsByBasket = Collections.synchronizedMap(new HashMap<>());

  /**
   * Pending BracketUpdates lists keyed by basket id; processBracketUpdates removes a list, so each
   * batch is applied at most once.
   */
  private Map bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap<>());
  private List executions = Collections.synchronizedList(new ArrayList<>());
  private CompletableFuture loginFuture = new CompletableFuture<>();
  private Map instruments = Collections.synchronizedMap(new HashMap<>());
  private Map accountSubscriptions = Collections.synchronizedMap(new HashMap<>());

  BalanceInfo toAccountUpdate(AccountPnLPositionUpdate message) {
    AccountInfo acct = findAccount(message.getAccountId());
    // An account not found in the list gets "USD" as its base currency.
    return (new BalanceInfo(message.getAccountId(), acct == null ? "USD" : acct.getBaseCurrency()))
        .setMinAccountBalance(toDouble2(message.getMinAccountBalance()))
        .setAccountBalance(toDouble2(message.getAccountBalance()))
        .setBalance(toDouble2(message.getAccountBalance()))
        .setCashOnHand(toDouble2(message.getCashOnHand()))
        .setMarginBalance(toDouble2(message.getMarginBalance()))
        .setMinMarginBalance(toDouble2(message.getMinMarginBalance()))
        .setDayOpenPnl(toDouble2(message.getDayOpenPnl()))
        .setAvailableBuyingPower(toDouble2(message.getAvailableBuyingPower()))
        .setReservedBuyingPower(toDouble2(message.getReservedBuyingPower()))
        .setUsedBuyingPower(toDouble2(message.getUsedBuyingPower()));
  }

  /**
   * Gives the open position, plus a second ":CLOSED" entry when the closed quantity is nonzero;
   * ids read "symbol.exchange.account", with the exchange passed through withDelayedSuffix first.
   */
  List<PositionInfo> toPositions(InstrumentPnLPositionUpdate message) {
    if (!message.hasExchange() && !message.hasSymbol()) {
      Util.log.warning("toPositionInfo() missing symbol/exchange: ");
      Util.log.warning(message.toString());
      return Collections.emptyList();
    }
    String exchange = withDelayedSuffix(message.getExchange());
    String instKey = toInstrumentKey(message.getSymbol(), exchange);
    long ts = toTimestamp(message.getSsboe(), message.getUsecs());
    List<PositionInfo> positions = new ArrayList<>();
    java.util.List<PositionInfo> positions1 = Util.list(new PositionInfo[] {
        new PositionInfo("%s.%s.%s".formatted(message.getSymbol(), exchange, message.getAccountId()),
            message.getAccountId(), instKey, message.hasNetQuantity() ? message.getNetQuantity() : 0.0F, message.hasAvgOpenFillPrice() ? (float) message.getAvgOpenFillPrice() : 0.0F, ts) });

    if (message.getClosedPositionQuantity() != 0) {
      PositionInfo update = new PositionInfo("%s.%s.%s:CLOSED".formatted(message.getSymbol(), exchange, message.getAccountId()), message.getAccountId(), instKey, 0.0F, message.hasAvgOpenFillPrice() ? 0.0F : (float) message.getAvgOpenFillPrice(), ts);
      if (message.hasClosedPositionQuantity()) {
        update.setClosedQuantity((float) message.getClosedPositionQuantity());
      }
      if (message.hasClosedPositionPnl()) {
        update.setRealizedPnl(toDouble2(message.getClosedPositionPnl()));
      }
      update.setOpen(false);
      positions1.add(update);
    }
    return positions1;
  }

  /**
   * Tags carry an OCA id after the first '|': "entry|42" gives "entry", a tag without '|' comes
   * back whole, and an empty tag gives null.
   */
  String baseTag(String tag) {
    if (Util.isEmpty(tag))
      return null;
    if (tag.indexOf("|") >= 0)
      return tag.substring(0, tag.indexOf("|"));
    return tag;
  }

  TradeOrder toOrder(ExchangeOrderNotification msg) {
    long seq = parseDateTime4(msg.getConfirmedDate(), msg.getConfirmedTime()); // use confirmedDate confirmedTime
    // Each fallback is tried only while the sequence is still 0: confirmed time, exchange receipt,
    // modified time, then message time.
    if (seq == 0)
      seq = toTimestamp(msg.getExchReceiptSsboe(), msg.getExchReceiptNsecs() * 1000);
    if (seq == 0)
      seq = parseDateTime4(msg.getModifiedDate(), msg.getModifiedTime());
    if (seq == 0)
      seq = toTimestamp(msg.getSsboe(), msg.getUsecs() * 1000);

    long fillSeq = parseDateTime4(msg.getFillDate(), msg.getFillTime()); // a fill time more than an hour ahead is moved back one day
    if (fillSeq > System.currentTimeMillis() + 60 * 60 * 1000)
      fillSeq -= 24 * 60 * 60 * 1000;
    boolean rejected = isRejected(msg);

    OrderType type = convertOrderType3(msg.getPriceType());
    // Trailing ticks make this a TRAIL order, so the LMT check below no longer applies to it.
    if (msg.getTrailByTicks() != 0)
      type = OrderType.TRAIL;
    OrderStatus status = convertOrderStatus4(msg);

    String basketId = msg.getBasketId();
    TradeOrder origOrder = findOrder(basketId);
    // The known order's sequence is used only when every timestamp above gave 0.
    if (origOrder != null && seq == 0)
      seq = origOrder.getSequence();

    String userTag = msg.getUserTag();
    // Without a user tag, the known order's tag is reused, which keeps the OCA suffix split off
    // below.
    if (Util.isEmpty(userTag) && origOrder != null)
      userTag = origOrder.getTag();

    String oca = "";
    // Splits at the first '|': "entry|7|x" gives tag "entry" and OCA "7|x".
    if (userTag != null && userTag.indexOf("|") >= 0) {
      oca = userTag.substring(userTag.indexOf("|") + 1);
      userTag = userTag.substring(0, userTag.indexOf("|"));
    }

    // Give all linked baskets of a bracket the same OCA id
    if (Util.isEmpty(oca) && !Util.isEmpty(msg.getLinkedBasketIds())) {
      // The first basket seen creates one OCA id and stores it under every listed id, so the other
      // legs reuse it; a list with a single id gets none.
      String tmp = (String) ocaIdsByBasket.get(basketId);
      if (tmp != null) {
        oca = tmp;
      } else {
        String arr[] = msg.getLinkedBasketIds().split(",");
        if (arr.length > 1) {
          oca = OrderDirectory.genOCOID();
          for (String id : arr) {
            ocaIdsByBasket.put(id, oca);
          }
        }
      }
    }

    String remarks = msg.getReportText();
    if (Util.isEmpty(remarks))
      remarks = msg.getText();
    if (Util.isEmpty(remarks))
      remarks = msg.getRemarks();
    if (rejected && Util.isEmpty(remarks)) {
      if (origOrder != null)
        remarks = origOrder.getRouteId();
    }

    // Remarks are kept only for rejected orders, with the known order's route id used when the
    // message has no text.
    if (Util.isEmpty(remarks) || !rejected)
      remarks = null;

    // Quantity falls back to modified size, then unfilled plus filled: 2 unfilled and 3 filled
    // give 5. Side comes from the transaction type, so the sign is dropped.
    int qty = Math.abs(msg.getQuantity());
    if (qty == 0) {
      qty = Math.abs(msg.getModifiedSize());
      if (qty == 0) {
        qty = Math.abs(msg.getTotalUnfilledSize() + msg.getTotalFillSize());
      }
    }

    // A limit order with a trigger becomes LIT when it also has a price, otherwise MIT.
    if (type == OrderType.LMT && msg.hasTriggerPrice())
      type = msg.hasPrice() ? OrderType.LIT : OrderType.MIT;

    String parentId = null;
    // A parent is set only when bracket type, original basket and linked baskets are all present.
    if (msg.hasBracketType() && msg.hasOriginalBasketId() && msg.hasLinkedBasketIds())
      parentId = msg.getOriginalBasketId();

    TradeOrder order = new TradeOrder(msg.getAccountId(), basketId, toInstrumentKey(msg.getSymbol(), msg.getExchange()), type, msg.getTransactionType() == TransactionType.BUY ? OrderAction.BUY : OrderAction.SELL, qty)
        .setParentId(parentId)
        .setTag(userTag)
        .setOcaId(oca)
        .setExchangeOrderId(msg.getExchangeOrderId())
        .setSequence(seq)
        .setTif(convertTIF2(msg.getDuration()))
        .setStatus(status)
        .setLimitPrice(type.isLimit() ? (float) msg.getPrice() : 0)
        .setStopPrice((float) msg.getTriggerPrice())
        .setFilledQuantity((float) msg.getTotalFillSize())
        .setAvgFillPrice((float) msg.getAvgFillPrice())
        .setFillTime(fillSeq)
        .setTradeRoute(msg.getTradeRoute())
        .setRejected(rejected)
        .setRemarks(remarks)
        .setFillId(msg.getFillId());
    switch (msg.getBracketType()) {
    case STOP_ONLY, STOP_ONLY_STATIC -> order.setStopType(OrderType.STP);
    case TARGET_ONLY, TARGET_ONLY_STATIC -> order.setTargetType(OrderType.LMT);
    case TARGET_AND_STOP, TARGET_AND_STOP_STATIC -> order.setStopType(OrderType.STP).setTargetType(OrderType.LMT);
    default -> {
    }
    }
    if (msg.getTrailByTicks() != 0) {
      InstrumentInfo i = getInstrument(toInstrumentKey(msg.getSymbol(), msg.getExchange()));
      // The offset is ticks times the tick size, rounded: 8 ticks at 0.25 gives 2.0. Without
      // instrument data the order stays TRAIL and has no offset.
      if (i != null)
        order.setTrailOffset(i.round((float) (msg.getTrailByTicks() * i.getMinTick())));
      order.setStopType(OrderType.TRAIL);
    }
    if (!Util.isEmpty(parentId)) {
      // Uses the same "id:S"/"id:T" keys that processStopBracket2 and processTargetBracket2 store
      // under.
      String key = parentId + (type.isStopOrTrail() ? ":S" : ":T");
      if (orderCallbacks.remove(key) != null) { // this order replaces a pending bracket leg
        order.setBracketKey(key);
      }
    }
    return order;
  }

  /**
   * Returns null unless the order has an exchange order id and a nonzero fill.
   */
  ExecutionInfo toPosition(TradeOrder order) {
    if (!Util.isEmpty(order.getExchangeOrderId()) && order.getFilledQuantity() != 0) {
      return ExecutionInfo.fromExecution(order);
    }
    return null;
  }

  /**
   * Runs only once the basket's order is in orderCallbacks. The quantity left for a leg is its
   * quantity minus the released part.
   */
  void processBracketUpdates(String basketId, String tag, boolean sendUpdates) {
    if (!orderCallbacks.containsKey(basketId))
      return;
    List data = (List) bracketUpdatesByBasket.remove(basketId);
    if (data == null)
      return;
    for (BracketUpdates u : (List<BracketUpdates>) data) {
      // Process the target update
      if (u.getTargetTicks() != 0)
        processTargetBracket2(u.getBasketId(), tag, u.getTargetQuantity() - u.getTargetQuantityReleased(), u.getTargetTicks(), sendUpdates);
      if (u.getStopTicks() != 0) {
        // Whether the stop trails comes from the stored stop leg, else from the parent found by
        // tag, in memory or in OrderDirectory.
        TradeOrder stopOrder = (TradeOrder) orderCallbacks.get(u.getBasketId() + ":S");
        if (stopOrder == null) {
          TradeOrder parent = (TradeOrder) ordersByTag.get(tag);
          if (!Util.isEmpty(tag) && parent == null) {
            MWOrder mwOrder = OrderDirectory.findByTag(tag);
            if (mwOrder != null)
              parent = new TradeOrder(mwOrder);
          }
          if (parent != null)
            stopOrder = parent.getStopOrder();
        }

        boolean isTrail = false;
        if (stopOrder != null)
          isTrail = stopOrder.isTrailType();
        processStopBracket2(u.getBasketId(), tag, u.getStopQuantity() - u.getStopQuantityReleased(), u.getStopTicks(), isTrail, sendUpdates);
      }
    }
  }

  /**
   * Builds the target leg opposite the parent, MIT when the parent's adjusted type is MIT and LMT
   * otherwise. A quantity of 0 or less cancels an existing target, and that cancel is only sent
   * when sendUpdate is set.
   */
  TradeOrder processTargetBracket2(String basketId, String tag, int qty, int requestedTicks, boolean sendUpdate) {
    TradeOrder parent = (TradeOrder) orderCallbacks.get(basketId);
    if (parent == null)
      parent = (TradeOrder) ordersByTag.get(tag);
    if (parent == null) {
      Util.log.warning("RWSDelegate::processTargetBracket() parent order not found: " + basketId);
      return null;
    }
    InstrumentInfo ii = getInstrument(parent.getInstrumentKey());
    if (ii == null) {
      Util.log.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String targetId = parent.getOrderId() + ":T";
    TradeOrder target = (TradeOrder) orderCallbacks.get(targetId);
    if (qty <= 0) { // Cancel the target order
      if (target != null) {
        if (sendUpdate) {
          target.setStatus(OrderStatus.CANCELED);
          sendMessages(new OrdersAction(target));
        }
      }
      return null;
    }

    // Offset, not an absolute price: 12 ticks at 0.25 gives 3.0.
    double price = requestedTicks * ii.getMinTick();
    target = new TradeOrder(parent.getAccountId(), targetId, parent.getInstrumentKey(), parent.getAdjustedType() == OrderType.MIT ? OrderType.MIT : OrderType.LMT, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, qty)
        .setSequence(parent.getSequence())
        .setParentId(basketId)
        .setTif(parent.getTif())
        .setStatus(OrderStatus.PRE_SUBMITTED)
        .setOffset((float) price);
    orderCallbacks.put(targetId, target);
    if (sendUpdate) {
      sendMessages(new OrdersAction(target));
    }
    return target;
  }

  /**
   * Stop counterpart of processTargetBracket2. A trailing stop also uses the trigger offset as its
   * trail offset.
   */
  TradeOrder processStopBracket2(String basketId, String tag, int qty, int ticks, boolean isTrailing, boolean sendUpdate) {
    TradeOrder parent = (TradeOrder) orderCallbacks.get(basketId);
    if (parent == null)
      parent = (TradeOrder) ordersByTag.get(tag);
    if (parent == null) {
      Util.log.warning("RWSDelegate::processStopBracket() parent order not found: " + basketId);
      return null;
    }
    InstrumentInfo ii = getInstrument(parent.getInstrumentKey());
    if (ii == null) {
      Util.log.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String stopId = parent.getOrderId() + ":S";
    TradeOrder stopOrder = (TradeOrder) orderCallbacks.get(stopId);
    if (stopOrder == null)
      stopOrder = parent.getStopOrder();

    if (qty <= 0) { // Cancel the stop order
      if (stopOrder != null) {
        if (sendUpdate) {
          stopOrder.setStatus(OrderStatus.CANCELED);
          sendMessages(new OrdersAction(stopOrder));
        }
      }
      return null;
    }

    // 10 ticks at 0.25 gives an offset of 2.5.
    float triggerPrice = (float) (ticks * ii.getMinTick());
    stopOrder = new TradeOrder(parent.getAccountId(), stopId, parent.getInstrumentKey(), isTrailing ? OrderType.TRAIL : OrderType.STP, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, qty)
        .setSequence(parent.getSequence())
        .setParentId(basketId)
        .setTif(parent.getTif())
        .setStatus(OrderStatus.PRE_SUBMITTED)
        .setOffset(triggerPrice);
    if (isTrailing)
      stopOrder.setTrailOffset(triggerPrice);

    orderCallbacks.put(stopId, stopOrder);
    if (sendUpdate) {
      sendMessages(new OrdersAction(stopOrder));
    }
    return stopOrder;
  }

  /**
   * First non-empty of report text, text and remarks, the same order toOrder uses.
   */
  String reportTextOf(ExchangeOrderNotification msg) {
    // Get the report text
    String remarks = msg.getReportText();

    if (Util.isEmpty(remarks))
      remarks = msg.getText();
    if (Util.isEmpty(remarks))
      remarks = msg.getRemarks();

    return remarks;
  }

  void onExchangeOrder2(ExchangeOrderNotification msg) {
    TradeOrder order = toOrder(msg);
    // Snapshot orders are stored and their brackets built without sending messages; marked orders
    // are skipped entirely.
    if (msg.getIsSnapshot()) {
      order.setSnapshot(true);
      if (order.isMarked())
        return;

      if (msg.getTotalFillSize() != 0)
        executions.add(toPosition(order));
      orderCallbacks.put(order.getOrderId(), order);
      ResultCollector res = (ResultCollector) instruments.get(order.getAccountId());
      if (res != null)
        addOrReplace(res.getItems(), order);

      processBracketUpdates(order.getOrderId(), order.getTag(), false);
    } else {
      // Notify types 7 and 8 go to the failed-modify branch below.
      if (msg.getNotifyType().getNumber() != 7 && msg.getNotifyType().getNumber() != 8) {
        if (historyCallbacks.containsKey(order.getOrderId())) {
          Util.log.warning("RWSDelegate::_sendOrderUpdate() Ignoring order update for rejected order: " + order.getOrderId());
          return;
        }

        // Stored before bracket processing, which returns early unless this basket id is in
        // orderCallbacks.
        orderCallbacks.put(order.getOrderId(), order);
        // Check if we have an order awaiting action
        CompletableFuture<TradeOrder> future = removeOrderFuture(order);

        // Handle case where order is canceled
        if (order.isCanceled()) {
          // we have to cancel any outstanding target and stop orders
          TradeOrder target = (TradeOrder) orderCallbacks.remove(order.getOrderId() + ":T");
          if (target != null) {
            target.setStatus(OrderStatus.CANCELED);
            sendMessages(new OrdersAction(target));
          }
          TradeOrder stop = (TradeOrder) orderCallbacks.remove(order.getOrderId() + ":S");
          if (stop != null) {
            stop.setStatus(OrderStatus.CANCELED);
            sendMessages(new OrdersAction(stop));
          }
        }
        if (order.getFilledQuantity() != 0) {
          sendMessages(new ExecutionAction(toPosition(order)));
        }

        // A waiting caller gets the order through its future, and brackets are built silently and
        // skipped for cancels. Otherwise the order and its bracket legs are broadcast.
        if (future != null && !future.isDone()) {
          if (!order.isCanceled())
            processBracketUpdates(order.getOrderId(), order.getTag(), false);
          future.complete(order);
        } else {
          sendMessages(new OrdersAction(order));
          processBracketUpdates(order.getOrderId(), order.getTag(), true);
        }
      } else {
        Util.log.warning("RWSDelegate::onExchangeOrder() notifying modify failed");
        String remarks = reportTextOf(msg);
        // The failed modify is returned as rejected, and a result is recorded under its tag only
        // when a caller is waiting.
        order.setRejected(true);
        order.setRemarks(remarks);
        // Check if we have an order awaiting action
        CompletableFuture<TradeOrder> future = removeOrderFuture(order);
        if (future != null && !future.isDone()) {
          bracketResults.put(order.getTag(), new ChartTab("MODIFY_FAILED", remarks));
          future.complete(order);
        }
      }
    }
  }

  void addOrReplace(List<TradeOrder> list, TradeOrder order) {
    // Iterates a copy so removing from the list is allowed. Every entry with the same id is
    // dropped and the order is appended at the end.
    for (TradeOrder tmp : new ArrayList<>(list)) {
      if (Util.compare(tmp.getOrderId(), order.getOrderId()))
        list.remove(tmp);
    }
    list.add(order);
  }

  /**
   * Linear search; returns null when no account matches.
   */
  AccountInfo findAccount(String accountId) {
    for (AccountInfo acct : (List<AccountInfo>) accounts) {
      if (Util.compare(acct.getAccountId(), accountId))
        return acct;
    }
    return null;
  }

  TradeOrder findOrder(String basketId) {
    return (TradeOrder) orderCallbacks.get(basketId);
  }

}
