package com.melsanex.platform.service.rithmic;

import static com.melsanex.common.CommonUtil.areEqual;
import static com.melsanex.common.CommonUtil.asList;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.logger;
import static com.melsanex.platform.common.Enums.OrderType.LIT;
import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MIT;
import static com.melsanex.platform.common.Enums.OrderType.STP;
import static com.melsanex.platform.common.Enums.OrderType.TRAIL;
import static java.lang.Math.abs;

import app.action.OrderUpdateEvent;
import app.action.OrderUpdateEvent2;
import data.Account;
import app.data.AccountInfo;
import app.data.ExecutionInfo;
import data.Instrument;
import app.data.ManagedOrder;
import app.data.PositionInfo;
import com.melsanex.common.util.PendingResponses;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.rithmic.rti.AccountPnlPositionUpdate.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.BracketUpdatesOuterClass.BracketUpdates;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.services.ServiceDelegate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class RithmicWebSocketDelegate extends ServiceDelegate {

  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String defaultUrl = "wss://rprotocol.rithmic.com:443";

  private Map<String, CompletableFuture> cancelFutures = Collections.synchronizedMap( new HashMap<String, CompletableFuture>() );

  private long lastHeartbeatSentMs = -1;

  private List<Account> accounts = Collections.synchronizedList(new ArrayList<Account>());
  // Target and stop brackets are stored under the parent id plus ":T" / ":S"
  private Map<String, ManagedOrder> ordersById = Collections.synchronizedMap( new HashMap<String, ManagedOrder>() );
  private Map<String, ManagedOrder> ordersByUserTag = Collections.synchronizedMap(new HashMap<String, ManagedOrder>());
  private Map accountPositions = Collections.synchronizedMap( new HashMap<>() );
  private Map<String, DoubleInfo> failedModifies = Collections.synchronizedMap( new HashMap<String, DoubleInfo>() );
  private Map<String, String> accountResponses = Collections.synchronizedMap( new HashMap<String, String>() );

  private Map<String, List<BracketUpdates>> bracketUpdatesByBasket = Collections.synchronizedMap( new HashMap<String, List<BracketUpdates>>() );

  private List<ExecutionInfo> executions = Collections.synchronizedList( new ArrayList<ExecutionInfo>() );

  private Map<String, PendingResponses> basketLists = Collections.synchronizedMap( new HashMap<String, PendingResponses>() );

  private Map barRequests = Collections.synchronizedMap( new HashMap<>() );

  AccountInfo toAccountInfo(AccountPnLPositionUpdate update) {
    Account act = findAccount(update.getAccountId());
    return new AccountInfo(update.getAccountId(), act == null ? "USD" : act.getCurrency())
      .withMinAccountBalance(toDouble(update.getMinAccountBalance()))
      .withAccountBalance(toDouble(update.getAccountBalance()))
      .withCashBalance(toDouble(update.getAccountBalance()))
      .withCashOnHand(toDouble(update.getCashOnHand()))
      .withMarginBalance(toDouble(update.getMarginBalance()))
      .withMinMarginBalance(toDouble(update.getMinMarginBalance()))
      .withDayOpenPnl(toDouble(update.getDayOpenPnl()))
      .withAvailableBuyingPower(toDouble(update.getAvailableBuyingPower()))
      .withReservedBuyingPower(toDouble(update.getReservedBuyingPower()))
      .withUsedBuyingPower(toDouble(update.getUsedBuyingPower()));
  }

  List<PositionInfo> toPositionInfos(InstrumentPnLPositionUpdate update) {
    // Only an update lacking both exchange and symbol is rejected; one missing just one of them
    // still produces positions.
    if (!update.hasExchange() && !update.hasSymbol()) {
      logger.warning("toPositionInfo() missing symbol/exchange: ");
      logger.warning(update.toString());
      return Collections.emptyList();
    }
    String exchange = addDelayedSuffix(update.getExchange());
    String symbol = formatSymbol(update.getSymbol(), exchange);
    long time = toTimestamp(update.getSsboe(), update.getUsecs());
    List<PositionInfo> positions = new ArrayList<>();
    // The open position id is "symbol.exchange.account", built from the raw symbol but the
    // exchange with the delayed suffix already applied.
    positions = asList(new PositionInfo(String.format("%s.%s.%s", update.getSymbol(), exchange, update.getAccountId()), update.getAccountId(),
            symbol, update.hasNetQuantity() ? update.getNetQuantity() : 0, update.hasAvgOpenFillPrice() ? (float) update.getAvgOpenFillPrice() : 0, time));
    // A closed entry is added only when the update reports a nonzero closed quantity; its id
    // carries a ":CLOSED" suffix so it never collides with the open position's id for the same
    // symbol, exchange and account.
    if (update.getClosedPositionQuantity() != 0) {
      PositionInfo closed = new PositionInfo(String.format("%s.%s.%s:CLOSED", update.getSymbol(), exchange, update.getAccountId()), update.getAccountId(),
              symbol, 0, update.hasAvgOpenFillPrice() ? 0 : (float)update.getAvgOpenFillPrice(), time);
      if (update.hasClosedPositionQuantity())
        closed.setClosedQuantity(update.getClosedPositionQuantity());
      if (update.hasClosedPositionPnl())
        closed.setClosedPnl(toDouble(update.getClosedPositionPnl()));
      closed.setOpen(false);
      positions.add(closed);
    }
    return positions;
  }

  String parseBasketId(String id) {
    if (isBlank(id)) return null;
    if (id.indexOf("|") >= 0)
      id = id.substring(0, id.indexOf("|"));
    return id;
  }

  ManagedOrder toOrderInfo(ExchangeOrderNotification not) {
    // Creation time falls back through four sources in order: confirmed date/time, exchange
    // receipt, modified date/time, then the message's own timestamp; a zero result from one tries
    // the next.
    long created = parseDateTime(not.getConfirmedDate(), not.getConfirmedTime());
    if (created == 0)
      created = toTimestamp(not.getExchReceiptSsboe(), not.getExchReceiptNsecs() * 1000);
    if (created == 0)
      created = parseDateTime(not.getModifiedDate(), not.getModifiedTime());
    if (created == 0)
      created = toTimestamp(not.getSsboe(), not.getUsecs() * 1000);
    long updateTime = parseDateTime(not.getFillDate(), not.getFillTime());
    // The fill time carries no reliable date; a value more than one hour (3,600,000 ms) past now
    // is moved back one day (86,400,000 ms).
    if (updateTime > System.currentTimeMillis() + 1000*60*60) // More than an hour in the future: assume the previous day
      updateTime -= 1000*60*60*24;
    OrderType type = convertOrderType(not.getPriceType());
    if (not.getTrailByTicks() != 0)
      type = TRAIL;
    OrderStatus status = convertOrderStatus(not);
    boolean error = isRejected(not);
    String basketId = not.getBasketId();
    ManagedOrder oldOrder = findOrder(basketId);
    if (oldOrder != null) {
      if (created == 0)
        created = oldOrder.getCreatedTime();
    }
    String tag = not.getUserTag();
    if (isBlank(tag) && oldOrder != null)
      tag = oldOrder.getTag();
    // A user tag of "tag|oca" is split so the part after the first "|" becomes the OCA id and the
    // part before stays the tag.
    String ocaId = "";
    if (tag != null && tag.indexOf("|") >= 0) {
      ocaId = tag.substring(tag.indexOf("|") + 1);
      tag = tag.substring(0, tag.indexOf("|"));
    }
    // Without an OCA id in the tag, linked baskets share one generated id; it is stored for every
    // linked basket id so later notifications for any of them reuse it instead of generating a new
    // one.
    if (isBlank(ocaId) && !isBlank(not.getLinkedBasketIds())) {
      String ocoId = accountResponses.get(basketId);
      if (ocoId != null)
        ocaId = ocoId;
      else {
        String cancelIds[] = not.getLinkedBasketIds().split(",");
        // A single linked id forms no group, so no OCA id is generated for it.
        if (cancelIds.length > 1) {
          ocaId = OrderDirectory.genOCOID();
          for (String id : cancelIds) {
            accountResponses.put(id, ocaId);
          }
        }
      }
    }
    String remark = not.getReportText();
    if (isBlank(remark))
      remark = not.getText();
    if (isBlank(remark))
      remark = not.getRemarks();
    if (error && isBlank(remark) && oldOrder != null)
      remark = oldOrder.getLabel();
    // The remark is kept only for rejected orders; any other order gets a null label.
    if (isBlank(remark) || !error)
      remark = null;
    // Size falls back from quantity to modified size to unfilled plus filled size, each taken as
    // an absolute value, when the earlier one is zero.
    int size = abs(not.getQuantity());
    if (size == 0) {
      size = abs(not.getModifiedSize());
      if (size == 0)
        size = abs(not.getTotalUnfilledSize() + not.getTotalFillSize());
    }
    // A limit price type with a trigger becomes limit-if-touched when a price is also present,
    // otherwise market-if-touched.
    if (type == LMT && not.hasTriggerPrice()) {
      if (not.hasPrice())
        type = LIT;
      else
        type = MIT;
    }
    String parentId = null;
    // An order counts as a bracket child only when bracket type, original basket id and linked
    // basket ids are all present.
    if (not.hasBracketType() && not.hasOriginalBasketId() && not.hasLinkedBasketIds())
      parentId = not.getOriginalBasketId();

    ManagedOrder order = new ManagedOrder(not.getAccountId(), basketId, formatSymbol(not.getSymbol(), not.getExchange()), type,
            not.getTransactionType() == ExchangeOrderNotification.TransactionType.BUY ? OrderAction.BUY : OrderAction.SELL,
            size)
            .setParentId(parentId)
            .setTag(tag)
            .setOcaId(ocaId)
            .setRemark(not.getExchangeOrderId())
            .setCreatedTime(created)
            .setTif(convertTif(not.getDuration()))
            .setStatus(status)
            .setLimitPrice(type.isLimit() ? (float)not.getPrice() : 0)
            .setStopPrice((float)not.getTriggerPrice())
            .setFilledQuantity((float)not.getTotalFillSize())
            .setAvgPrice((float)not.getAvgFillPrice())
            .setLastUpdateTime(updateTime)
            .setErrorMessage(not.getTradeRoute())
            .setManual(error)
            .setLabel(remark)
            .setNote(not.getFillId());

    switch (not.getBracketType()) {
      case STOP_ONLY:
      case STOP_ONLY_STATIC:
        order.setTriggerType(STP);
        break;
      case TARGET_AND_STOP:
      case TARGET_AND_STOP_STATIC:
        order.setTriggerType(STP).setLastType(LMT);
        break;
      case TARGET_ONLY:
      case TARGET_ONLY_STATIC:
        order.setLastType(LMT);
        break;
    }

    if (not.getTrailByTicks() != 0) {
      Instrument inst = findInstrument(formatSymbol(not.getSymbol(), not.getExchange()));
      if (inst != null) {
        order.setTrailOffset(inst.roundPriceFloat((float) (not.getTrailByTicks() * inst.getMinTick())));
      }
      order.setTriggerType(TRAIL);
    }
    // A real child replaces the placeholder stored under "parent:S" or "parent:T"; the placeholder
    // is removed and its id kept as the previous id so listeners can match the two.
    if (!isBlank(parentId)) {

      String bracketId = parentId;
      if (type.isStopOrTrail())
        bracketId = bracketId + ":S";
      else
        bracketId = bracketId + ":T";
      if (ordersById.remove(bracketId) != null) {
        order.setPreviousId(bracketId);
      }
    }
    return order;
  }

  ExecutionInfo toOrderUpdate(ManagedOrder order) {
    // Executions come only from orders with an exchange order id in the remark and a nonzero
    // filled quantity; otherwise null is returned.
    if (isBlank(order.getRemark()) || order.getFilledQuantity() == 0) // only fills produce an execution
      return null;
    return ExecutionInfo.fromOrder(order);
  }

  /**
   * Pending bracket updates for a basket are applied only once the basket is known in ordersById,
   * and are removed so they run at most once.
   */
  void processBracketUpdates(String orderId, String tag, boolean send) {
    if (!ordersById.containsKey(orderId)) return;
    List<BracketUpdates> updatesList = bracketUpdatesByBasket.remove(orderId);
    if (updatesList == null) return;
    for (BracketUpdates updates : updatesList) {
      if (updates.getTargetTicks() != 0) {
        // The remaining quantity is the bracket quantity minus what has been released; zero or
        // less cancels an existing placeholder.
        processTargetBracket(updates.getBasketId(), tag, updates.getTargetQuantity() - updates.getTargetQuantityReleased(), updates.getTargetTicks(), send);
      }
      if (updates.getStopTicks() != 0) {
        ManagedOrder stop = ordersById.get(updates.getBasketId()+":S");
        // When no stop placeholder exists, the stop child of the tagged parent is looked up only
        // to decide whether the new stop should trail.
        if (stop == null) {
          stop = ordersByUserTag.get(tag);
          if (!isBlank(tag) && stop == null) {
            MWOrder o = OrderDirectory.findByTag(tag);
            if (o != null) stop = new ManagedOrder(o);
          }
          if (stop != null)
            stop = stop.getStopChild();
        }
        boolean trail = false;
        if (stop != null)
          trail = stop.isTrail();
        processStopBracket(updates.getBasketId(), tag, updates.getStopQuantity() - updates.getStopQuantityReleased(), updates.getStopTicks(), trail, send);
      }
    }

  }

  /**
   * Builds a placeholder target order under "parentId:T" on the opposite side of the parent; an
   * existing placeholder is replaced.
   */
  ManagedOrder processTargetBracket(String parentOrderId, String tag, int size, int ticks, boolean send) {
    ManagedOrder parent = ordersById.get(parentOrderId);
    if (parent == null)
      parent = ordersByUserTag.get(tag);
    if (parent == null) {
      logger.warning("RWSDelegate::processTargetBracket() parent order not found: " + parentOrderId);
      return null;
    }
    Instrument inst = findInstrument(parent.getInstrumentKey());
    if (inst == null) {
      logger.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String orderId = parent.getOrderId() + ":T";
    ManagedOrder order = ordersById.get(orderId);
    // With no remaining size the placeholder is marked canceled but left in ordersById.
    if (size <= 0) {
      if (order == null) return null;
      if (send) {
        order.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(order));
      }
      return null;
    }
    double offset = ticks * inst.getMinTick();
    // create new order here!
    order = new ManagedOrder(parent.getAccountId(), orderId, parent.getInstrumentKey(), parent.getLastType() == MIT ? MIT : LMT, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, size)
            .setCreatedTime(parent.getCreatedTime())
            .setParentId(parentOrderId)
            .setTif(parent.getTif())
            .setStatus(OrderStatus.PRE_SUBMITTED)
            .setOffsetTicks((float)offset);
    ordersById.put(orderId, order);
    if (send)
      publishEvents(new OrderUpdateEvent2(order));
    return order;
  }

  /**
   * Builds a placeholder stop order under "parentId:S" on the opposite side of the parent,
   * trailing when requested.
   */
  ManagedOrder processStopBracket(String parentOrderId, String tag, int size, int ticks, boolean trail, boolean send) {
    ManagedOrder parent = ordersById.get(parentOrderId);
    if (parent == null)
      parent = ordersByUserTag.get(tag);
    if (parent == null) {
      logger.warning("RWSDelegate::processStopBracket() parent order not found: " + parentOrderId);
      return null;
    }
    Instrument inst = findInstrument(parent.getInstrumentKey());
    if (inst == null) {
      logger.warning("RWSDelegate::processTargetBracket() instrument not found: " + parent.getInstrumentKey());
      return null;
    }
    String orderId = parent.getOrderId() + ":S";
    ManagedOrder order = ordersById.get(orderId);
    if (order == null)
      order = parent.getStopChild();
    if (size <= 0) {
      if (order == null) return null;
      if (send) {
        order.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(order));
      }
      return null;
    }
    // The offset is ticks times the minimum tick, e.g. 8 ticks at 0.25 gives 2.0.
    float offset = (float)(ticks * inst.getMinTick());
    // create new order here!
    order = new ManagedOrder(parent.getAccountId(), orderId, parent.getInstrumentKey(), trail ? TRAIL : STP, parent.isBuy() ? OrderAction.SELL : OrderAction.BUY, size)
            .setCreatedTime(parent.getCreatedTime())
            .setParentId(parentOrderId)
            .setTif(parent.getTif())
            .setStatus(OrderStatus.PRE_SUBMITTED)
            .setOffsetTicks(offset);
    if (trail)
      order.setTrailOffset(offset);
    ordersById.put(orderId, order);
    if (send)
      publishEvents(new OrderUpdateEvent2(order));
    return order;
  }

  String getReportText(ExchangeOrderNotification notification) {
    String msg = notification.getReportText();
    if (isBlank(msg))
      msg = notification.getText();
    if (isBlank(msg))
      msg = notification.getRemarks();
    return msg;
  }

  void onExchangeOrder2(ExchangeOrderNotification not) {
    ManagedOrder order = toOrderInfo(not);
    // Snapshot orders are stored and attached to the account's pending list without publishing
    // events; bracket updates are processed but not sent.
    if (not.getIsSnapshot()) {
      // Snapshot orders are marked as cancel requested
      order.setCancelRequested(true);
      // Rejected snapshot orders are dropped entirely.
      if (order.isManual()) return;
      if (not.getTotalFillSize() != 0)
        executions.add(toOrderUpdate(order));
      ordersById.put(order.getOrderId(), order);
      PendingResponses pending = basketLists.get(order.getAccountId());
      if (pending != null)
        upsertOrder(pending.getRequests(), order);

      processBracketUpdates(order.getOrderId(), order.getTag(), false);
      return;
    }
    int type = not.getNotifyType().getNumber();

    // Notify types 7 and 8 report a failed modify
    if (type == 7 || type == 8) {
      logger.warning("RWSDelegate::onExchangeOrder() notifying modify failed");
      String msg = getReportText(not);
      order.setManual(true);
      order.setLabel(msg);
      // A failed modify completes the waiting request with the order and records the failure under
      // its tag; with no waiting request nothing is recorded.
      CompletableFuture future = removePendingOrder(order);
      if (future != null && !future.isDone()) {
        failedModifies.put(order.getTag(), new DoubleInfo("MODIFY_FAILED", msg));
        future.complete(order);
      }
      return;
    }

    // Orders whose id is a key in accountPositions are ignored from here on.
    if (accountPositions.containsKey(order.getOrderId())) {
      logger.warning("RWSDelegate::_sendOrderUpdate() Ignoring order update for rejected order: " + order.getOrderId());
      return;
    }

    ordersById.put(order.getOrderId(), order);

    CompletableFuture future = removePendingOrder(order);
    // Canceling a parent also cancels and removes both bracket placeholders.
    if (order.isCanceled()) {
      ManagedOrder tp = ordersById.remove(order.getOrderId() + ":T");
      if (tp != null) {
        tp.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(tp));
      }

      ManagedOrder sl = ordersById.remove(order.getOrderId() + ":S");
      if (sl != null) {
        sl.setStatus(OrderStatus.CANCELED);
        publishEvents(new OrderUpdateEvent2(sl));
      }
    }
    if (order.getFilledQuantity() != 0)
      publishEvents(new OrderUpdateEvent(toOrderUpdate(order)));

    // With no pending request the update is published directly; otherwise the waiting request
    // receives the order, and brackets are prepared without being sent unless the order was
    // canceled.
    if (future == null || future.isDone()) {
      publishEvents(new OrderUpdateEvent2(order));
      processBracketUpdates(order.getOrderId(), order.getTag(), true);
    }
    else {
      if (!order.isCanceled())
        processBracketUpdates(order.getOrderId(), order.getTag(), false);
      future.complete(order);
    }
  }

  void upsertOrder(List<ManagedOrder> orders, ManagedOrder order) {
    // Iterates over a copy so entries with the same id can be removed during the loop; the new
    // order is then appended at the end.
    for (ManagedOrder o : new ArrayList<>(orders)) {
      if (areEqual(o.getOrderId(), order.getOrderId()))
        orders.remove(o);
    }
    orders.add(order);
  }

  Account findAccount(String accountId) {
    for (Account account : accounts) {
      if (areEqual(account.getId(), accountId)) return account;
    }
    return null;
  }

  ManagedOrder findOrder(String orderId) {
    return ordersById.get(orderId);
  }

}
