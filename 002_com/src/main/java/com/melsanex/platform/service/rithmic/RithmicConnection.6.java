package com.melsanex.platform.service.rithmic;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ServiceRecord;
import com.melsanex.platform.service.rithmic.protocol.RequestBracketOrderOuterClass.RequestBracketOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestCancelAllOrdersOuterClass.RequestCancelAllOrders;
import com.melsanex.platform.service.rithmic.protocol.RequestCancelOrderOuterClass.RequestCancelOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestExitPositionOuterClass.RequestExitPosition;
import app.trade.PositionInfo;
import app.trade.TradeOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import okhttp3.WebSocket;

/**
 * Rithmic service: order handling through protobuf requests sent over the Rithmic WebSocket protocol.
 */
public class RithmicConnection extends ServiceDelegate {
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private WebSocket socket;

  private List accounts = Collections.synchronizedList(new ArrayList());
  private Map orderCallbacks = Collections.synchronizedMap(new HashMap());
  private Map ordersByTag = Collections.synchronizedMap(new HashMap());
  private Map bracketResults = Collections.synchronizedMap(new HashMap());
  private Map accountCallbacks = Collections.synchronizedMap(new HashMap());
  private CompletableFuture loginFuture = new CompletableFuture<>();
  private CompletableFuture executionsFuture = new CompletableFuture<>();
  private Map futuresByKey = Collections.synchronizedMap(new HashMap());
  private Map exitFutures = Collections.synchronizedMap(new HashMap());
  private Map cancelAllFutures = Collections.synchronizedMap(new HashMap());
  private Runnable callback;
  private String fcmId = "";
  private String ibId = "";

  @Override
  public ServiceRecord closePosition(PositionInfo info, float price) {
    String tag = OrderDirectory.genPosTag(info);
    var req = RequestExitPosition.newBuilder()
      .setTemplateId(3504)
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setAccountId(info.getAccountId())
      .setExchange(info.getTicker().getExchangeSymbol())
      .setSymbol(info.getTicker().getSymbol())
      .setManualOrAuto(RequestExitPosition.OrderPlacement.MANUAL)
      .addUserMsg(tag);

    var future = new CompletableFuture<OrderTicket>();
    // The position tag is both the map key and the user message on the request.
    exitFutures.put(tag, future);
    sendMessage(socket, req.build());
    var s = (OrderTicket) await(future);
    // When the ticket holds default values, the record carries only the position id.
    if (!s.defaultValues)
      return new ServiceRecord(info.getId(), s.price, s.symbol, s.label);
    return new ServiceRecord(info.getId());
  }

  @Override
  public ObjectStatus modifyOrder(TradeOrder order) {
    // Bracket child orders (":T" target, ":S" stop) are not cancelled on their own
    if (order.getOrderId().contains(":T") || order.getOrderId().contains(":S")) {
      order.setStatus(OrderStatus.CANCELED);
      return new ObjectStatus(order);
    }

    // An order whose stored copy reports isFuture is marked cancelled locally, and no request is
    // sent.
    TradeOrder tradeOrder = (TradeOrder) orderCallbacks.get(order.getOrderId());
    if (tradeOrder != null && tradeOrder.isFuture()) {
      order.setStatus(OrderStatus.CANCELED);
      return new ObjectStatus(order);
    }

    // Wait for the executions future to complete before sending
    awaitAll(executionsFuture);

    // The future is registered before the cancel is sent so the reply can complete it.
    var future = registerOrderFuture(order);
    var req = RequestCancelOrder.newBuilder()
      .setTemplateId(316)
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setAccountId(order.getAccountId())
      .setBasketId(order.getOrderId())
      .setManualOrAuto(RequestCancelOrder.OrderPlacement.MANUAL)
      .build();
    sendMessage(socket, req);
    // Wait for the cancel to come back
    var on = (TradeOrder) await(future);
    // A bracket result, if present, takes precedence over the order returned by the cancel.
    var sr = removeBracketResult(order);
    if (sr != null)
      return new ObjectStatus(sr.key, sr.value);
    return new ObjectStatus(on);
  }

  /**
   * Cancel all open orders for the specified account.
   *
   * @param accountId Account Id
   * @param instrumentId Instrument Id (not used by this request)
   *
   * @return A status object indicating if the operation completed successfully
   */
  @Override
  public ObjectStatus cancelOrder(String accountId, String instrumentId) {
    awaitAll(executionsFuture);
    var res = new CompletableFuture<String>();
    // Keyed by account, so a second cancel-all on the same account replaces the pending future.
    cancelAllFutures.put(accountId, res);
    var req = RequestCancelAllOrders.newBuilder()
      .setTemplateId(346)
      .setUserType(RequestCancelAllOrders.UserType.USER_TYPE_TRADER)
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setAccountId(accountId)
      .setManualOrAuto(RequestCancelAllOrders.OrderPlacement.MANUAL)
      .build();

    sendMessage(socket, req);
    var msg = (String) await(res);
    // A null or empty reply means success. Any other text is passed on as the status message.
    if (Util.isEmpty(msg))
      return new ObjectStatus();
    return new ObjectStatus(msg);
  }

  ObjectStatus submitOrder(TradeOrder order) {
    var info = getInstrument(order.getInstrumentKey());
    if (info == null)
      return new ObjectStatus("Instrument Not Found: " + order.getInstrumentKey());
    var symbol = info.getSymbol().toUpperCase();
    var exch = withDelayedSuffix(info.getExchange());
    var type = order.getType();

    var limitOrder = order.getLimitOrder();
    var stopOrder = order.getStopOrder();

    // Any time in force not listed here is sent as DAY.
    var tif = switch (order.getTif()) {
      case DAY -> RequestBracketOrder.Duration.DAY;
      case GTC -> RequestBracketOrder.Duration.GTC;
      case IOC -> RequestBracketOrder.Duration.IOC;
      case FOK -> RequestBracketOrder.Duration.FOK;
      default -> RequestBracketOrder.Duration.DAY;
    };
    // Any order type not listed here is sent as LIMIT.
    var priceType = switch (type) {
      case LMT -> RequestBracketOrder.PriceType.LIMIT;
      case MKT -> RequestBracketOrder.PriceType.MARKET;
      case STP -> RequestBracketOrder.PriceType.STOP_MARKET;
      case STPLMT -> RequestBracketOrder.PriceType.STOP_LIMIT;
      case MIT -> RequestBracketOrder.PriceType.MARKET_IF_TOUCHED;
      case LIT -> RequestBracketOrder.PriceType.LIMIT_IF_TOUCHED;
      default -> RequestBracketOrder.PriceType.LIMIT;
    };

    var stopTrailing = stopOrder != null && stopOrder.getType().isTrail();
    var bracketType = RequestBracketOrder.BracketType.TARGET_AND_STOP;
    // If there is no stop order, the type is TARGET_ONLY even when there is no limit order either.
    if (stopOrder == null)
      bracketType = RequestBracketOrder.BracketType.TARGET_ONLY;
    else if (limitOrder == null)
      bracketType = RequestBracketOrder.BracketType.STOP_ONLY;

    // Wait for the executions future to complete before sending
    awaitAll(executionsFuture);
    var trigger = type.isTrigger();
    // Quantities are cast to int, so a fractional 2.7 is sent as 2.
    var req = RequestBracketOrder.newBuilder()
      .setTemplateId(330)
      .setAccountId(order.getAccountId())
      .setFcmId(fcmId)
      .setIbId(ibId)
      .setSymbol(symbol)
      .setExchange(exch)
      .setUserType(RequestBracketOrder.UserType.USER_TYPE_TRADER)
      .setBracketType(bracketType)
      .setTradeRoute(resolveTradeRoute(order))
      .setUserTag(order.getTag())
      .setManualOrAuto(RequestBracketOrder.OrderPlacement.MANUAL)
      .setQuantity((int) order.getQuantity())
      .setTransactionType(order.isBuy() ? RequestBracketOrder.TransactionType.BUY : RequestBracketOrder.TransactionType.SELL)
      .setDuration(tif)
      .setPriceType(priceType);
    // A price is set only for limit types, and a trigger price only for stop, trailing or MIT
    // types.
    if (type.isLimit())
      req.setPrice(info.normalizePrice(order.getLimitPrice()));
    if (type.isStopOrTrail() || type == OrderType.MIT)
      req.setTriggerPrice(info.normalizePrice(order.getReferencePrice()));
    if (trigger) {
      req.setIfTouchedSymbol(symbol);
      req.setIfTouchedExchange(exch);
      // A buy fires when the trade price is at or below the touch price, and a sell when it is at
      // or above.
      req.setIfTouchedCondition(order.isBuy() ? RequestBracketOrder.Condition.LESSER_THAN_EQUAL_TO : RequestBracketOrder.Condition.GREATER_THAN_EQUAL_TO);
      req.setIfTouchedPrice(info.normalizePrice(order.getStopPrice()));
      req.setIfTouchedPriceField(RequestBracketOrder.PriceField.TRADE_PRICE);
    }

    // target bracket: offset from the parent in ticks
    if (limitOrder != null) {
      // Only the size of the offset is sent, rounded to whole ticks. For example, 0.75 / 0.25 = 3
      // ticks, 0.8 / 0.25 = 3.2 rounds to 3, and -0.75 also gives 3 after the abs.
      var ticks = (int) Math.round(limitOrder.getParentOffset() / info.getMinTick());
      ticks = Math.abs(ticks);
      req.setTargetQuantity((int) limitOrder.getQuantity())
        .setTargetTicks(ticks)
        .setTargetMarketOrderIfTouched(limitOrder.getType() == OrderType.MIT);
    }

    // stop bracket: offset from the parent in ticks, optionally trailing
    if (stopOrder != null) {
      // Same tick conversion as the target: the sign of the offset is dropped and the result is
      // rounded to the nearest tick.
      var ticks = (int) Math.round(stopOrder.getParentOffset() / info.getMinTick());
      ticks = Math.abs(ticks);
      req.setStopQuantity((int) stopOrder.getQuantity())
        .setStopTicks(ticks);
      if (stopTrailing)
        req.setTrailingStopByLastTradePrice(stopTrailing);
    }

    // The future and the tag entry are registered before sending, so a reply that arrives before
    // await still finds them.
    var future = registerOrderFuture(order);
    ordersByTag.put(order.getTag(), order);

    sendMessage(socket, req.build());
    var on = (TradeOrder) await(future);

    // A bracket result for this order overrides the returned order and becomes the status.
    var sr = removeBracketResult(order);
    if (sr != null)
      return new ObjectStatus(sr.key, sr.value);

    // Attach the bracket's child orders, stored under the parent id with ":S" / ":T" suffixes
    if (stopOrder != null)
      stopOrder = (TradeOrder) orderCallbacks.get(on.getOrderId() + ":S");
    if (limitOrder != null)
      limitOrder = (TradeOrder) orderCallbacks.get(on.getOrderId() + ":T");

    on.setLimitOrder(limitOrder);
    on.setStopOrder(stopOrder);

    return new ObjectStatus(on);
  }

  /**
   * A null order gets no future. Otherwise one future is stored under both the tag and the order
   * id, so a reply keyed by either one completes it.
   */
  CompletableFuture<TradeOrder> registerOrderFuture (TradeOrder order)  {
    if (order == null) return null;
    // Indexed by both the order tag and the order id
    var future = new CompletableFuture<TradeOrder>();
    futuresByKey.put(order.getTag(), future);
    futuresByKey.put(order.getOrderId(), future);
    return future;
  }

  CompletableFuture<TradeOrder> removeOrderFuture(TradeOrder order) {
    var future = (CompletableFuture<TradeOrder>) futuresByKey.remove(order.getTag());
    var future2 = (CompletableFuture<TradeOrder>) futuresByKey.remove(order.getOrderId());
    // Both keys are always removed, and the tag-keyed future is preferred when present.
    return (future == null) ? future2 : future;
  }

  CompletableFuture removeFutureByKey(String key) {
    return (CompletableFuture) futuresByKey.remove(key);
  }

  /**
   * Looks up the result by order id, then by tag, then by reject reason, and removes only the
   * first match.
   */
  StringPair removeBracketResult(TradeOrder order) {
    if (order == null) return null;
    var sr = (StringPair) bracketResults.remove(order.getOrderId());
    if (sr == null) {
      sr = (StringPair) bracketResults.remove(order.getTag());
    }
    if (sr == null) {
      sr = (StringPair) bracketResults.remove(order.getRejectReason());
    }
    return sr;
  }

}
