package com.melsanex.platform.service.rithmic;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.BracketType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.Condition;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.Duration;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.OrderPlacement;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.PriceField;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.PriceType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.TransactionType;
import com.melsanex.platform.service.rithmic.rti.RequestBracketOrderOuterClass.RequestBracketOrder.UserType;
import com.melsanex.platform.service.rithmic.rti.RequestCancelAllOrdersOuterClass.RequestCancelAllOrders;
import com.melsanex.platform.service.rithmic.rti.RequestCancelOrderOuterClass.RequestCancelOrder;
import com.melsanex.platform.service.rithmic.rti.RequestExitPositionOuterClass.RequestExitPosition;
import com.melsanex.platform.service.connection.ClosePositionResult;
import com.melsanex.platform.service.connection.ConnectionRequest;
import com.melsanex.platform.service.connection.ServiceDelegate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import okhttp3.WebSocket;
import trading.Order2;
import trading.PositionInfo;

/**
 * Manages a connection to a Rithmic broker
 */
public class RithmicDelegate extends ServiceDelegate
{
  private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
  private static final String COLO75_URL = "wss://rprotocol-colo75.rithmic.com:443";
  private static final String AU_URL = "wss://rprotocol-au.rithmic.com:443";
  private static final String IN_URL = "wss://rprotocol-in.rithmic.com:443";
  private static final String KR_URL = "wss://rprotocol-kr.rithmic.com:443";

  private WebSocket orderSocket;

  private Map heartbeatTimes = Collections.synchronizedMap(new HashMap<>());
  private Map<String, Order2> orders = Collections.synchronizedMap(new HashMap<>());
  private Map<String, Order2> ordersByTag = Collections.synchronizedMap(new HashMap<>());
  private Map<Object, OrderResponse> modifyFailures = Collections.synchronizedMap(new HashMap<>());
  private Map depthByInstrument = Collections.synchronizedMap(new HashMap<>());
  private CompletableFuture loginFuture = new CompletableFuture<>();
  private CompletableFuture closeFuture = new CompletableFuture<>();
  private Map<Object, CompletableFuture<Order2>> orderWaiters = Collections.synchronizedMap(new HashMap<>());
  private Map<String, CompletableFuture<ExitPositionResult>> exitPositionFutures = Collections.synchronizedMap(new HashMap<>());
  private Map<String, CompletableFuture<String>> cancelAllFutures = Collections.synchronizedMap(new HashMap<>());

  private String fcmId = "";
  private String ibId = "";


  private Runnable reconnectTask;

  @Override
  public ClosePositionResult closePosition(PositionInfo pos, float price)
  {
    var posTag = OrderDirectory.genPosTag(pos);
    var req = RequestExitPosition.newBuilder()
        .setTemplateId(3504)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(pos.getAccountId())
        .setExchange(pos.getInstrument().getExchangeSymbol())
        .setSymbol(pos.getInstrument().getSymbol())
        .setManualOrAuto(RequestExitPosition.OrderPlacement.MANUAL)
        .addUserMsg(posTag);
    var future = new CompletableFuture<ExitPositionResult>();
    exitPositionFutures.put(posTag, future);
    send(orderSocket, req.build());

    var result = (ExitPositionResult) awaitResult(future);

    if (result == null)
      return new ClosePositionResult(pos.getAccount(), price, "TIMEOUT", "Timeout on closing position");
    if (!result.success)
      return new ClosePositionResult(pos.getAccount(), result.errorCode, result.errorText, result.detail);
    return new ClosePositionResult(pos.getAccount());
  }

  @Override
  public boolean validateSymbol(String symbol)
  {
    // Symbols naming a target or stop leg (":T" or ":S") are rejected. A null symbol passes.
    return symbol == null || (!symbol.contains(":T") && !symbol.contains(":S"));
  }

  @Override
  public ConnectionRequest cancelOrder(Order2 o)
  {
    // The id is added to inFlightOrderKeys for the whole call and removed in the finally block, so
    // it is cleared even if doCancelOrder throws. A null id is skipped.
    final var key = o.getId();
    if (key != null) inFlightOrderKeys.add(key);
    try
    {
      return doCancelOrder(o);
    }
    finally
    {
      if (key != null) inFlightOrderKeys.remove(key);
    }
  }
  private final Set<String> inFlightOrderKeys = ConcurrentHashMap.newKeySet();

  /**
   * Cancels an order and waits up to 30 seconds for it to settle. Target and stop legs (ids
   * containing ":T" or ":S") are marked cancelled locally without a request. An order already
   * finished in the local cache is returned as cancelled. A fill that arrives before the cancel
   * returns E_ORDER_FILLED.
   */
  private ConnectionRequest doCancelOrder(Order2 o)
  {
    // Target and stop legs of a bracket are not cancelled on their own
    if (o.getId().contains(":T") || o.getId().contains(":S"))
    {
      o.setStatus(OrderStatus.CANCELED);
      return new ConnectionRequest(o);
    }

    Order2 current = orders.get(o.getId());
    if (current != null && current.isFinished())
    {
      o.setStatus(OrderStatus.CANCELED);
      return new ConnectionRequest(o);
    }

    awaitResult(closeFuture);

    CompletableFuture<Order2> fut = registerOrderWaiter(o);

    RequestCancelOrder cancel = RequestCancelOrder.newBuilder().setTemplateId(316)
        .setFcmId(fcmId).setIbId(ibId).setAccountId(o.getAccountId())
        .setBasketId(o.getId()).addUserMsg(!Util.isBlank(o.getUserTag()) ? o.getUserTag() : o.getId())
        .setManualOrAuto(RequestCancelOrder.OrderPlacement.MANUAL).build();
    send(orderSocket, cancel);

    // The 30-second deadline spans the first wait and all retries together. remaining shrinks each
    // loop and the loop ends with a timeout once it reaches zero.
    long deadline = System.currentTimeMillis() + 30_000;
    Order2 latest = awaitOrder3(o, fut);

    while (true)
    {
      if (latest == null || latest.isFinished())
        break;

      if (latest.isFilled())
      {
        return new ConnectionRequest("E_ORDER_FILLED", "The order filled before it could be cancelled");
      }

      // A reject can arrive as a stored failure without the waiter completing, so both signals are
      // checked. If the cache shows a fill, the reject is consumed so it does not surface later.
      if (latest.isRejected() || hasPendingReject(o))
      {
        Order2 confirmed = orders.get(o.getId());
        if (confirmed != null && confirmed.isFilled())
        {
          takeReject(o);
          return new ConnectionRequest("E_ORDER_FILLED", "The order filled before it could be cancelled");
        }
        break;
      }

      long remaining = deadline - System.currentTimeMillis();
      if (remaining <= 0)
      {
        latest = null;
        break;
      }

      // A fresh waiter is registered before the cache is re-read. An update landing between the
      // read and the wait then completes the waiter instead of being missed.
      CompletableFuture<Order2> retry = createOrderWaiter(o);

      Order2 curr = orders.get(o.getId());
      boolean settled = curr != null && (curr.isFinished() || curr.isFilled());
      if (settled || hasPendingReject(o))
      {
        // The conditional remove drops only this retry waiter, leaving any newer waiter under the
        // same key in place.
        orderWaiters.remove(o.getUserTag(), retry);
        orderWaiters.remove(o.getId(), retry);
        if (!settled)
        {
          break;
        }
        latest = curr;
      }
      else
      {
        latest = awaitOrder2(o, retry, remaining);
      }
    }

    // A stored reject takes precedence over the order state, and taking it clears it so a later
    // request on the same order does not see it.
    OrderResponse err = takeReject(o);
    if (err != null) return new ConnectionRequest(err.code, err.message);

    if (latest != null && latest.isRejected())
      return new ConnectionRequest("E_CANCEL_REJECTED", latest.getRejectReason());

    if (latest == null)
      return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");

    return new ConnectionRequest(latest);
  }

  @Override
  public ConnectionRequest getAccountInfo(String accountId, String password)
  {
    // The shown code never completes closeFuture, so this wait returns only when another part of
    // the delegate completes it or awaitResult gives up.
    awaitResult(closeFuture);
    CompletableFuture<String> future = new CompletableFuture<>();
    // The future is keyed by account id, so two concurrent calls for the same account replace each
    // other's entry. The reply is matched through the user message, which carries the account id.
    cancelAllFutures.put(accountId, future);
    var req = RequestCancelAllOrders.newBuilder()
        .setTemplateId(346)
        .setUserType(RequestCancelAllOrders.UserType.USER_TYPE_TRADER)
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setAccountId(accountId)
        .addUserMsg(accountId)
        .setManualOrAuto(RequestCancelAllOrders.OrderPlacement.MANUAL)
        .build();
    send(orderSocket, req);

    final String accountCode = (String) awaitResult(future);
    cancelAllFutures.remove(accountId, future);

    // A null result means no reply. A blank code is treated as success, and any other text is
    // returned as the result.
    if (accountCode == null)
      return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
    else if (Util.isBlank(accountCode))
      return new ConnectionRequest();
    else
      return new ConnectionRequest(accountCode);
  }


  /**
   * Sends a bracket order and waits up to 30 seconds for the first order update. The bracket type
   * follows from which legs are present. With both target and stop null it is still TARGET_ONLY.
   */
  ConnectionRequest submitOrder2(Order2 o)
  {
    var instrument = findInstrument(o.getSymbol());
    if (instrument == null)
      return new ConnectionRequest("Instrument Not Found: " + o.getSymbol());

    String sym = instrument.getSymbol().toUpperCase();
    String xc = displaySymbol(instrument.getExchange());
    var type = o.getType();
    var target = o.getTarget();
    var stop = o.getStop();

    // Both FOK and FOC map to FOK, and any other duration falls back to DAY.
    var duration = switch(o.getDuration())
    {
      case DAY -> Duration.DAY;
      case GTC -> Duration.GTC;
      case IOC -> Duration.IOC;
      case FOK, FOC -> Duration.FOK;
      default -> Duration.DAY;
    };

    var triggerType = switch(type)
    {
      case LMT -> PriceType.LIMIT;
      case MKT -> PriceType.MARKET;
      case STP -> PriceType.STOP_MARKET;
      case STPLMT -> PriceType.STOP_LIMIT;
      case MIT -> PriceType.MARKET_IF_TOUCHED;
      case LIT -> PriceType.LIMIT_IF_TOUCHED;
      // Unlisted order types are sent as LIMIT.
      default -> PriceType.LIMIT;
    };

    boolean trailing = stop != null && stop.getType().isTrail();

    var bracketType = BracketType.TARGET_AND_STOP;
    if (stop == null) bracketType = BracketType.TARGET_ONLY;
    else if (target == null) bracketType = BracketType.STOP_ONLY;

    awaitResult(closeFuture);

    var ifTouched = type.isTrigger();

    if (Util.isBlank(getTradeRoute(o)))
      return new ConnectionRequest("Trade route not found: " + o.getSymbol());

    var b = RequestBracketOrder.newBuilder()
        .setTemplateId(330)
        .setAccountId(o.getAccountId())
        .setFcmId(fcmId)
        .setIbId(ibId)
        .setSymbol(sym)
        .setExchange(xc)
        .setUserType(UserType.USER_TYPE_TRADER)
        .setBracketType(bracketType)
        .setTradeRoute(getTradeRoute(o))
        .setUserTag(o.getUserTag())
        .addUserMsg(o.getUserTag())
        .setManualOrAuto(OrderPlacement.MANUAL)
        .setQuantity((int)o.getQuantity())
        .setTransactionType(o.isBuy() ? TransactionType.BUY : TransactionType.SELL)
        .setDuration(duration)
        .setPriceType(triggerType);

    if (type.isLimit()) b.setPrice(instrument.toPrice(o.getLimitPrice()));
    // MIT is listed separately so its trigger price is set even though it is not a stop or trail
    // type.
    if (type.isStopOrTrail() || type == OrderType.MIT) b.setTriggerPrice(instrument.toPrice(o.getTriggerPrice()));
    if (ifTouched)
    {
      b.setIfTouchedSymbol(sym);
      b.setIfTouchedExchange(xc);
      // A buy touches at or below the if-touched price, and a sell at or above it.
      b.setIfTouchedCondition(o.isBuy() ? Condition.LESSER_THAN_EQUAL_TO : Condition.GREATER_THAN_EQUAL_TO);
      b.setIfTouchedPrice(instrument.toPrice(o.getIfTouchedPrice()));
      b.setIfTouchedPriceField(PriceField.TRADE_PRICE);
    }

    if (target != null)
    {
      // Leg prices are used as offsets and converted to whole ticks. For example, an offset of 2.5
      // with a tick size of 0.25 gives 10 ticks. abs drops the sign, so direction comes from the
      // transaction type.
      int ticks = Math.abs((int)Math.round(target.getPrice() / instrument.getTickSize()));
      b.setTargetQuantity((int) target.getQuantity()).setTargetTicks(ticks)
        .setTargetMarketOrderIfTouched(target.getType() == OrderType.MIT);
    }
    if (stop != null)
    {
      int ticks = Math.abs((int)Math.round(stop.getPrice() / instrument.getTickSize()));
      b.setStopQuantity((int) stop.getQuantity()).setStopTicks(ticks);
      if (trailing)
      {
        b.setTrailingStopByLastTradePrice(true);
      }
    }

    // The waiter is registered and ordersByTag is filled before sending, so an immediate reply
    // still finds both.
    var fut = registerOrderWaiter(o);
    ordersByTag.put(o.getUserTag(), o);
    send(orderSocket, b.build());
    var o2 = awaitOrder3(o, fut);
    var err = takeReject(o);
    if (err != null)
      return new ConnectionRequest(err.code, err.message);
    if (o2 == null)
      return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
    // The legs are swapped for the cached legs keyed by the parent id plus ":S" or ":T". A leg not
    // yet received becomes null.
    if (stop != null) stop = orders.get(o2.getId() + ":S");
    if (target != null) target = orders.get(o2.getId() + ":T");
    o2.setTarget(target);
    o2.setStop(stop);
    return new ConnectionRequest(o2);
  }

  CompletableFuture<Order2> registerOrderWaiter(Order2 o)
  {
    if (o == null) return null;
    // Any stale reject for this order is cleared first, so a new wait does not pick up an earlier
    // failure.
    takeReject(o);
    return createOrderWaiter(o);
  }

  private CompletableFuture<Order2> createOrderWaiter(Order2 o)
  {
    CompletableFuture<Order2> fut = new CompletableFuture<>();
    // The same future is stored under both the user tag and the id, so a reply carrying either key
    // completes it.
    orderWaiters.put(o.getUserTag(), fut);
    orderWaiters.put(o.getId(), fut);
    return fut;
  }

  private boolean hasPendingReject(Order2 o)
  {
    // A failure can be stored under the id, the user tag or the exchange order id, so all three
    // are checked.
    return modifyFailures.containsKey(o.getId())
        || (o.getUserTag() != null && modifyFailures.containsKey(o.getUserTag()))
        || (o.getExchangeOrderId() != null && modifyFailures.containsKey(o.getExchangeOrderId()));
  }

  private Order2 awaitOrder2(Order2 o, CompletableFuture<Order2> fut, long max)
  {
    Order2 rtn = null;
    try
    {
      // A wait of at least 1 ms avoids a zero or negative timeout. Timeout, cancellation and other
      // errors all yield null.
      rtn = fut.get(Math.max(1L, max), TimeUnit.MILLISECONDS);
    }
    catch (TimeoutException ignore)
    {
      Util.logger.warning("RWSDelegate::awaitOrder() no response for order: " + o.getId());
    }
    catch (CancellationException ignore) {}
    catch (Exception e)
    {
      Util.logger.warning("RWSDelegate::awaitOrder() error: " + e.getClass().getName());
    }

    // An unfinished future is removed from both keys only if it is still the mapped value, so a
    // replacing waiter survives.
    if (!fut.isDone())
    {
      orderWaiters.remove(o.getUserTag(), fut);
      orderWaiters.remove(o.getId(), fut);
    }
    return rtn;
  }

  private Order2 awaitOrder3(Order2 o, CompletableFuture<Order2> fut)
  {
    return awaitOrder2(o, fut, 30000L);
  }

  CompletableFuture<Order2> removeOrderWaiter(Order2 o)
  {
    // When both keys are mapped, the future under the user tag is returned.
    var fut = orderWaiters.remove(o.getUserTag());
    var fut2 = orderWaiters.remove(o.getId());
    return fut == null ? fut2 : fut;
  }

  CompletableFuture<Order2> removeWaiter(String key)
  {
    return orderWaiters.remove(key);
  }

  OrderResponse takeReject(Order2 o)
  {
    if (o == null) return null;
    OrderResponse err = modifyFailures.remove(o.getId());
    if (err == null) err = modifyFailures.remove(o.getUserTag());
    // Lookup order is id, then user tag, then exchange order id. Only the first match is removed.
    if (err == null) err = modifyFailures.remove(o.getExchangeOrderId());
    return err;
  }
}
