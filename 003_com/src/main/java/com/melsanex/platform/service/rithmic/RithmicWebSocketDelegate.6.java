package com.melsanex.platform.service.rithmic;
import app.data.Instrument2;
import app.data.ManagedOrder;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.BracketType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.Duration;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.PriceType;
import com.melsanex.platform.service.rithmic.rti.RequestCancelAllOrdersOuterClass.RequestCancelAllOrders;
import com.melsanex.platform.service.rithmic.rti.RequestCancelOrderOuterClass.RequestCancelOrder;
import com.melsanex.platform.service.services.OrderResult;
import com.melsanex.platform.service.services.ServiceDelegate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import okhttp3.WebSocket;

public class RithmicWebSocketDelegate extends ServiceDelegate {
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String defaultUrl = "wss://rprotocol.rithmic.com:443";

  static String instanceId = CommonUtil.generateId();
  private WebSocket orderSocket;

  private Map cancelFutures = Collections.synchronizedMap(new HashMap());

  private long lastHeartbeatSentMs = -1;

  private Map ordersById = Collections.synchronizedMap(new HashMap());
  private Map ordersByUserTag = Collections.synchronizedMap(new HashMap());

  private Map failedModifies = Collections.synchronizedMap(new HashMap());
  private Map accountResponses = Collections.synchronizedMap(new HashMap());
  private CompletableFuture executionsLoaded = new CompletableFuture();
  private Map orderFutures = Collections.synchronizedMap(new HashMap());
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());

  // FCM & IB Information
  private String fcmId = "";
  private String ibId = "";

  private ScheduledFuture heartbeatTask;
  private Runnable heartbeatRunnable;


  /**
   * Cancels all orders for the given account.
   *
   * @param accountId The account to cancel the orders for.
   * @return The result indicating either success (no error) or the API provided reject reason.
   */
  @Override
  public OrderResult cancelAllOrders(String accountId, String instrumentKey) {
    // Waits until executions have loaded before the request is sent, so the reply is matched
    // against a complete set of orders.
    await2(executionsLoaded);
    CompletableFuture future = new CompletableFuture();
    // Only one pending cancel-all is kept per account. A second call for the same account replaces
    // the future, and the first caller then waits on a future that nothing will complete.
    cancelAllFutures.put(accountId, future);
    sendMessage(orderSocket, RequestCancelAllOrders.newBuilder()
        .setTemplateId(346)
        .setUserType(RequestCancelAllOrders.UserType.USER_TYPE_TRADER)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(accountId)
        .setManualOrAuto(RequestCancelAllOrders.OrderPlacement.MANUAL)
        .build());
    // The future completes with an error string. A blank or null value means success, and any
    // other text becomes the reject reason.
    String error = (String)await2(future);
    return CommonUtil.isBlank(error) ? new OrderResult() : new OrderResult(error);
  }

  @Override
  public OrderResult cancelOrder(ManagedOrder order) {
    // Bracket children (":T" target, ":S" stop) are only marked as canceled locally
    if (order.getOrderId().contains(":T") || order.getOrderId().contains(":S")) {
      order.setStatus(Enums.OrderStatus.CANCELED);
      return new OrderResult(order);
    }
    var o = (ManagedOrder)ordersById.get(order.getOrderId());
    // An order already known to be canceled returns at once. Sending the request again would wait
    // on a reply that may never arrive.
    if (o != null && o.isCanceled()) {
      order.setStatus(Enums.OrderStatus.CANCELED);
      return new OrderResult(order);
    }

    await2(executionsLoaded);
    // The future is stored under both the tag and the order id, so whichever key the reply carries
    // can complete it.
    CompletableFuture future = registerPendingOrder(order);
    sendMessage(orderSocket, RequestCancelOrder.newBuilder()
        .setTemplateId(316)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(order.getAccountId())
        .setBasketId(order.getOrderId())
        .setManualOrAuto(RequestCancelOrder.OrderPlacement.MANUAL)
        .build());
    ManagedOrder resultOrder = (ManagedOrder)await2(future);
    // A failure recorded while waiting takes precedence over the returned order.
    OrderFailure failure = removePendingBracket(order);
    if (failure != null)
      return new OrderResult(failure.order, failure.error);
    return new OrderResult(resultOrder);
  }

  OrderResult submitBracketOrder(ManagedOrder order) {
    Instrument2 inst = findInstrument(order.getInstrumentKey());
    if (inst == null)
      return new OrderResult("Instrument Not Found: " + order.getInstrumentKey());

    String instSymbol = inst.getSymbol().toUpperCase();
    String instExchange = addDelayedSuffix(inst.getExchange());

    Enums.OrderType type = order.getType();
    ManagedOrder t = order.getLimitChild();
    ManagedOrder s = order.getStopChild();

    // Any time-in-force not listed here falls back to DAY.
    Duration duration = Duration.DAY;
    switch(order.getTif()) {
      case DAY: duration = Duration.DAY; break;
      case GTC: duration = Duration.GTC; break;
      case IOC: duration = Duration.IOC; break;
      case FOK: duration = Duration.FOK; break;
    }

    // Any order type not listed here is sent as a LIMIT order.
    PriceType priceType = PriceType.LIMIT;
    switch(type) {
      case LMT: priceType = PriceType.LIMIT; break;
      case MKT: priceType = PriceType.MARKET; break;
      case STP: priceType = PriceType.STOP_MARKET; break;
      case STPLMT: priceType = PriceType.STOP_LIMIT; break;
      case MIT: priceType = PriceType.MARKET_IF_TOUCHED; break;
      case LIT: priceType = PriceType.LIMIT_IF_TOUCHED; break;
    }
    // Trailing applies only when a stop child exists and its type is a trail.
    boolean trail = s != null && s.getType().isTrail();
    BracketType bracketType = BracketType.TARGET_AND_STOP;
    // With no stop the bracket is target-only, and with no target it is stop-only. When both are
    // missing the stop is null, so TARGET_ONLY is still chosen.
    if (s == null)
      bracketType = BracketType.TARGET_ONLY;
    else if (t == null)
      bracketType = BracketType.STOP_ONLY;
    await2(executionsLoaded);

    boolean trigger = type.isTrigger();
    RequestBracketOrder.Builder builder = RequestBracketOrder.newBuilder()
      .setTemplateId(330)
      .setAccountId(order.getAccountId())
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setSymbol(instSymbol)
      .setExchange(instExchange)
      .setUserType(RequestBracketOrder.UserType.USER_TYPE_TRADER)
      .setBracketType(bracketType)
      .setTradeRoute(resolveTradeRoute(order))
      .setUserTag(order.getTag())
      .setManualOrAuto(RequestBracketOrder.OrderPlacement.MANUAL)
      .setQuantity((int)order.getQuantity())
      .setTransactionType(order.isBuy() ? RequestBracketOrder.TransactionType.BUY : RequestBracketOrder.TransactionType.SELL)
      .setDuration(duration)
      .setPriceType(priceType);
    if (type.isLimit())
      builder.setPrice(inst.roundPrice(order.getLimitPrice()));
    if (type.isStopOrTrail() || type == Enums.OrderType.MIT)
      builder.setTriggerPrice(inst.roundPrice(order.getReferencePrice()));
    if (trigger) {
      builder.setIfTouchedSymbol(instSymbol);
      builder.setIfTouchedExchange(instExchange);
      // A buy fires when the trade price falls to the trigger or below it. A sell fires when it
      // rises to the trigger or above it.
      builder.setIfTouchedCondition(order.isBuy() ? RequestBracketOrder.Condition.LESSER_THAN_EQUAL_TO : RequestBracketOrder.Condition.GREATER_THAN_EQUAL_TO);
      builder.setIfTouchedPrice(inst.roundPrice(order.getStopPrice()));
      builder.setIfTouchedPriceField(RequestBracketOrder.PriceField.TRADE_PRICE);
    }

    if (t != null) {
      // The child's offset is converted to a whole, positive tick count. For example, an offset of
      // -2.5 with a min tick of 0.25 gives 10.
      int ticks = Math.abs((int)Math.round(t.getOffsetTicks()/inst.getMinTick()));
      builder.setTargetQuantity((int)t.getQuantity())
        .setTargetTicks(ticks)
        .setTargetMarketOrderIfTouched(t.getType() == Enums.OrderType.MIT);
    }
    if (s != null) {
      int ticks = Math.abs((int)Math.round(s.getOffsetTicks()/inst.getMinTick()));
      builder.setStopQuantity((int)s.getQuantity())
        .setStopTicks(ticks);
      if (trail)
        builder.setTrailingStopByLastTradePrice(true);
    }

    CompletableFuture future = registerPendingOrder(order);
    // The order is stored by tag before the request goes out, so a reply that arrives immediately
    // can still be matched.
    ordersByUserTag.put(order.getTag(), order);
    sendMessage(orderSocket, builder.build());
    ManagedOrder resultOrder = (ManagedOrder)await2(future);
    OrderFailure failure = removePendingBracket(order);
    if (failure != null)
      return new OrderResult(failure.order, failure.error);

    // The children sent with the request are replaced by the server-side orders, whose ids are the
    // parent id plus ":S" or ":T". If none has been recorded yet, null is linked.
    if (s != null)
      s = (ManagedOrder)ordersById.get(resultOrder.getOrderId()+":S");
    if (t != null)
      t = (ManagedOrder)ordersById.get(resultOrder.getOrderId()+":T");
    resultOrder.linkLimitChild(t);
    resultOrder.linkStopChild(s);

    return new OrderResult(resultOrder);
  }

  /**
   * Registers a future for an order, keyed by both its tag and its order id.
   */
  CompletableFuture registerPendingOrder(ManagedOrder order) {
    // A null order has no future. Callers that await the result must not pass null.
    if (order == null)
      return null;
    CompletableFuture future = new CompletableFuture();
    orderFutures.put(order.getTag(), future);
    orderFutures.put(order.getOrderId(), future);
    return future;
  }

  CompletableFuture removePendingOrder(ManagedOrder order) {
    CompletableFuture future2 = (CompletableFuture)orderFutures.remove(order.getTag());
    CompletableFuture future = (CompletableFuture)orderFutures.remove(order.getOrderId());
    // The future stored under the tag is preferred. Both keys are removed in every case, so no
    // stale entry remains.
    return future2 == null ? future : future2;
  }

  CompletableFuture removePendingFuture(String id) {
    return (CompletableFuture)orderFutures.remove(id);
  }

  OrderFailure removePendingBracket(ManagedOrder order) {
    if (order == null)
      return null;
    // A failure may be recorded under the order id, the tag or the reject reason, and the keys are
    // tried in that order. Only the first match is removed.
    OrderFailure failure = (OrderFailure)failedModifies.remove(order.getOrderId());
    if (failure == null)
      failure = (OrderFailure)failedModifies.remove(order.getTag());
    if (failure == null)
      failure = (OrderFailure)failedModifies.remove(order.getRejectReason());
    return failure;
  }

}
