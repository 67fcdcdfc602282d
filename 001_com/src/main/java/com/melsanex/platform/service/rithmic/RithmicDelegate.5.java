package com.melsanex.platform.service.rithmic;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceDescriptor;
import com.melsanex.platform.service.rithmic.rti.RequestModifyOrderOuterClass.RequestModifyOrder;
import com.melsanex.platform.service.rithmic.rti.RequestNewOrderOuterClass.RequestNewOrder;
import com.melsanex.platform.service.rithmic.rti.RequestOcoOrder.RequestOCOOrder;
import com.melsanex.platform.service.connection.ConnectionRequest;
import com.melsanex.platform.service.connection.ListRequest;
import com.melsanex.platform.service.connection.ServiceDelegate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

public class RithmicDelegate extends ServiceDelegate {
  private static final String URL_NYC = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String URL_DEFAULT = "wss://rprotocol.rithmic.com:443";
  private static final String URL_IN = "wss://rprotocol-in.rithmic.com:443";
  private static final String URL_KR = "wss://rprotocol-kr.rithmic.com:443";

  static String sessionKey = CommonUtils.generateSessionKey();

  private WebSocket orderSocket;

  private Map<String,trade.Order2> ordersByTag = Collections.synchronizedMap(new HashMap<String,trade.Order2>());
  private List<ServiceDescriptor> tradeRoutes = Collections.synchronizedList(new ArrayList<ServiceDescriptor>());

  private CompletableFuture connectFuture = new CompletableFuture();
  private CompletableFuture closeFuture = new CompletableFuture();

  private String fcmId = "";
  private String ibId = "";

  private Runnable pendingTask;

  // Drops entries from the end of ticks that fall in the first second of newTicks,
  // at most as many as newTicks holds for that second
  static List trimOverlappingTicks(List ticks, List newTicks) {
    if (!CommonUtils.isEmpty((Collection)newTicks) && !CommonUtils.isEmpty((Collection)ticks)) {
      // Round the first new tick down to its whole second, e.g. 12345 ms gives start 12000 and end
      // 13000.
      long start = ((gfx.tick.MarketTick)newTicks.get(0)).getTime() / 1000L * 1000L;
      long end = start + 1000L;
      int count = 0;
      Iterator it = newTicks.iterator();
      // The count stops at the first tick at or past end, so it assumes newTicks is in time order.
      while (it.hasNext() && ((gfx.tick.MarketTick)it.next()).getTime() < end) {
        count++;
      }
      int size;
      // Walk back from the end of ticks while the last entry is at or after the start of newTicks'
      // first whole second. Each step uses up one of that second's count, so no more entries are
      // dropped than newTicks will supply.
      for (size = ticks.size(); count > 0 && size > 0 && ((gfx.tick.MarketTick)ticks.get(size - 1)).getTime() >= start; size--, count--) {}
      // The original list is returned unchanged when nothing was dropped, otherwise a new list
      // holding the kept prefix.
      return size == ticks.size() ? ticks : new ArrayList<>(ticks.subList(0, size));
    }
    return ticks;
  }

  /**
   * Returns the order's own route if it has one. Otherwise the first route whose group equals the
   * instrument's exchange is stored on the order and returned, so later calls skip the search.
   * Returns null when neither gives a route.
   */
  String getTradeRoute(trade.Order2 o) {
    if (!CommonUtils.isBlank(o.getTradeRoute())) return o.getTradeRoute();
    // Lookup the trade route for the exchange of the given instrument
    trade.Instrument2 instrument = findInstrument(o.getInstrumentId());
    if (instrument == null) return null;
    for (ServiceDescriptor sd : tradeRoutes) {
      if (CommonUtils.equal(sd.getGroup(), instrument.getExchange())) {
        o.setTradeRoute(sd.getName());
        return sd.getName();
      }
    }
    return null;
  }

  @Override
  public ListRequest bulkModify(List<trade.Order2> orders) {
    // Blocks on closeFuture before any order message is built or sent.
    awaitResult(closeFuture);
    // Every order in the group shares the first order's user message and account, so orders must
    // be non-empty.
    String msgId = orders.get(0).getUserMsg();

    RequestOCOOrder.Builder b = RequestOCOOrder.newBuilder().setTemplateId(328).addUserMsg(msgId).setFcmId(fcmId).setIbId(ibId).setAccountId(orders.get(0).getAccountId());
    // All orders are checked first, so a missing route or an MIT/LIT order rejects the whole group
    // before anything is registered or sent.
    for (trade.Order2 o : orders) {
      if (CommonUtils.isBlank(getTradeRoute(o))) return new ListRequest("Trade route not found: " + o.getInstrumentId());
      if (o.getOrderType() == Enums.OrderType.MIT || o.getOrderType() == Enums.OrderType.LIT)
        return new ListRequest("MIT and LIT orders cannot be part of an OCO order on this Rithmic connection");
    }
    List<CompletableFuture> placeFutures = new ArrayList<>();
    for (int i = 0; i < orders.size(); i++) {
      trade.Order2 o = orders.get(i);
      trade.Instrument2 instrument = findInstrument(o.getInstrumentId());
      if (instrument == null) return new ListRequest("Instrument Not Found: " + o.getInstrumentId());

      Enums.OrderType type = o.getOrderType();
      // The tag joins the order tag and the shared message, keeping each leg distinct within this
      // group in ordersByTag.
      String userTag = o.getTag()+"|"+msgId;
      b.addUserTag(userTag);
      ordersByTag.put(userTag, o);
      // The waiter is registered before the message is sent, so a fast reply cannot arrive before
      // anyone is waiting for it.
      placeFutures.add(registerOrderWaiter(o));

      // Each add call appends one element per order to parallel repeated fields. Every order must
      // add exactly one value to each field, which is why non-limit, non-trigger and non-trail
      // legs add zeros.
      b.addSymbol(instrument.getSymbol().toUpperCase());
      b.addExchange(displaySymbol(instrument.getExchange()));
      b.addTradeRoute(getTradeRoute(o));
      b.addQuantity((int)o.getQuantity());
      b.addPrice(type.isLimit() ? instrument.convertPrice(o.getLimitPrice()) : 0.0);
      if (type.isTrigger())
        b.addTriggerPrice(instrument.convertPrice(o.getTriggerPrice()));
      else
        b.addTriggerPrice(0.0);

      b.addManualOrAuto(RequestOCOOrder.OrderPlacement.MANUAL);
      b.addTransactionType(o.isBuy() ? RequestOCOOrder.TransactionType.BUY : RequestOCOOrder.TransactionType.SELL);
      if (type.isTrail()) {
        b.addTrailingStop(true);
        b.addTrailByPriceId(6);
        // Trail ticks are the trail amount divided by the tick size, rounded, e.g. 0.50 / 0.25
        // gives 2 ticks.
        b.addTrailByTicks((int)Math.round(o.getTrailAmount()/instrument.getTickSize()));
      }
      else {
        b.addTrailingStop(false);
        b.addTrailByPriceId(0);
        b.addTrailByTicks(0);
      }

      RequestOCOOrder.Duration duration;
      switch (o.getDuration()) {
        case DAY: duration = RequestOCOOrder.Duration.DAY; break;
        case GTC: duration = RequestOCOOrder.Duration.GTC; break;
        case IOC: duration = RequestOCOOrder.Duration.IOC; break;
        case FOK:
        // FOC is sent as FOK. Any other duration falls back to GTC.
        case FOC: duration = RequestOCOOrder.Duration.FOK; break;
        default: duration = RequestOCOOrder.Duration.GTC; break;
      }
      b.addDuration(duration);

      RequestOCOOrder.PriceType priceType;
      switch (o.getOrderType()) {
        case LMT: priceType = RequestOCOOrder.PriceType.LIMIT; break;
        case MKT: priceType = RequestOCOOrder.PriceType.MARKET; break;
        case STP: priceType = RequestOCOOrder.PriceType.STOP_MARKET; break;
        case STPLMT: priceType = RequestOCOOrder.PriceType.STOP_LIMIT; break;
        // Types not listed, including TRAIL, are sent as STOP_MARKET.
        default: priceType = RequestOCOOrder.PriceType.STOP_MARKET; break;
      }
      b.addPriceType(priceType);
    }

    sendMessage(orderSocket, b.build());

    List<trade.Order2> results = new ArrayList<>();
    for (CompletableFuture future : placeFutures) {
      try {
        // Each leg gets up to five minutes. The first timeout or failure fails the whole group,
        // even if other legs already have results.
        results.add((trade.Order2) future.get(5 * 60 * 1000, TimeUnit.MILLISECONDS));
      }
      catch (Exception e) {
        return new ListRequest("Timeout placing OCO Order");
      }
    }

    // The group fails on the first leg that came back with an error.
    for (trade.Order2 o : results) {
      if (o.isError())
        return new ListRequest(o.getErrorCode(), o.getErrorMessage());
    }

    return new ListRequest(results);
  }

  @Override
  public ConnectionRequest submitOrder(trade.Order2 o) {
    trade.Instrument2 instrument = findInstrument(o.getInstrumentId());
    if (instrument == null) return new ConnectionRequest("Instrument Not Found: " + o.getInstrumentId());
    if (CommonUtils.isBlank(getTradeRoute(o))) return new ConnectionRequest("Trade Route Not Specified");
    awaitResult(closeFuture);

    String symbol = instrument.getSymbol().toUpperCase();
    String exchange = displaySymbol(instrument.getExchange());

    trade.Order2 targetOrder = o.getTargetOrder();
    trade.Order2 stopOrder = o.getStopOrder();
    boolean bracket = targetOrder != null || stopOrder != null;

    // All orders are put in ordersByTag before sending, both the main order and any bracket legs.
    ordersByTag.put(o.getTag(), o);
    if (targetOrder != null) ordersByTag.put(targetOrder.getTag(), targetOrder);
    if (stopOrder != null) ordersByTag.put(stopOrder.getTag(), stopOrder);

    Enums.OrderType type = o.getOrderType();
    boolean prop = type.isTrigger();

    if (o.isNew()) {
      // New orders with a target or stop go through submitOrder2 instead of a single new-order
      // request.
      if (bracket) return submitOrder2(o); // new bracket order

      RequestNewOrder.Duration duration;
      switch (o.getDuration()) {
        case DAY: duration = RequestNewOrder.Duration.DAY; break;
        case GTC: duration = RequestNewOrder.Duration.GTC; break;
        case IOC: duration = RequestNewOrder.Duration.IOC; break;
        case FOK:
        case FOC: duration = RequestNewOrder.Duration.FOK; break;
        default: duration = RequestNewOrder.Duration.GTC; break;
      }
      RequestNewOrder.PriceType priceType;
      switch (type) {
        case LMT: priceType = RequestNewOrder.PriceType.LIMIT; break;
        case MKT: priceType = RequestNewOrder.PriceType.MARKET; break;
        case STP:
        // TRAIL is sent as STOP_MARKET, with trailing set further down. Unknown types default to
        // LIMIT here.
        case TRAIL: priceType = RequestNewOrder.PriceType.STOP_MARKET; break;
        case STPLMT: priceType = RequestNewOrder.PriceType.STOP_LIMIT; break;
        case MIT: priceType = RequestNewOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: priceType = RequestNewOrder.PriceType.LIMIT_IF_TOUCHED; break;
        default: priceType = RequestNewOrder.PriceType.LIMIT; break;
      }

      if (CommonUtils.isBlank(getTradeRoute(o))) return new ConnectionRequest("Trade route not found: " + o.getInstrumentId());
      RequestNewOrder.Builder b = RequestNewOrder.newBuilder().setTemplateId(312).setAccountId(o.getAccountId()).setFcmId(fcmId).setIbId(ibId)
          .setSymbol(symbol).setExchange(exchange).setTradeRoute(getTradeRoute(o)).setUserTag(o.getTag()).addUserMsg(o.getTag())
          .setQuantity((int)o.getQuantity()).setTransactionType(o.isBuy() ? RequestNewOrder.TransactionType.BUY : RequestNewOrder.TransactionType.SELL)
          .setDuration(duration).setPriceType(priceType).setManualOrAuto(RequestNewOrder.OrderPlacement.MANUAL);

      if (type.isLimit())
        b.setPrice(instrument.convertPrice(o.getLimitPrice()));

      if (prop) {
        b.setTriggerPrice(instrument.convertPrice(o.getTriggerPrice()));
        RequestNewOrder.Condition condition;
        // For trigger orders a buy fires at or below the trigger and a sell at or above it. MIT
        // orders use isBelowTrigger instead of the side.
        condition = o.isBuy() ? RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        if (type == Enums.OrderType.MIT)
          condition = o.isBelowTrigger() ? RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        b.setIfTouchedSymbol(symbol);
        b.setIfTouchedExchange(exchange);
        b.setIfTouchedCondition(condition);
        b.setIfTouchedPrice(instrument.convertPrice(o.getTriggerPrice()));
        b.setIfTouchedPriceField(RequestNewOrder.PriceField.TRADE_PRICE);
      }

      if (o.getOrderType().isTrail()) {
        b.setTrailingStop(true);
        b.setTrailByPriceId(6);
        b.setTrailByTicks((int)Math.round(o.getTrailAmount()/instrument.getTickSize()));
      }

      // The waiter is registered before sending so the reply cannot be missed.
      CompletableFuture<trade.Order2> future = registerOrderWaiter(o);
      sendMessage(orderSocket, b.build());
      trade.Order2 fo = awaitOrder3(o, future);
      // A reject is checked before the timeout, so a rejected order reports the reject's code and
      // message even when no order came back.
      OrderResponse reject = takeReject(o);
      if (reject != null) return new ConnectionRequest(reject.code, reject.message);
      if (fo == null) return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
      return new ConnectionRequest(fo);
    }

    // A bracket is changed by cancelling it and submitting it again as a new bracket.
    if (bracket) { // Modifying a bracket: cancel the existing order and submit it again
      ConnectionRequest cr = cancelOrder(o);
      // Resubmitting goes ahead only when cancelOrder's result reports isDemo. Any other result
      // stops here.
      if (!cr.isDemo()) return new ConnectionRequest("Unable to cancel existing order");
      o.markCancelPending();
      return submitOrder2(o);
    }

    { // Modify the order
      RequestModifyOrder.PriceType priceType;
      switch (type) {
        case LMT: priceType = RequestModifyOrder.PriceType.LIMIT; break;
        case MKT: priceType = RequestModifyOrder.PriceType.MARKET; break;
        case STP:
        case TRAIL: priceType = RequestModifyOrder.PriceType.STOP_MARKET; break;
        case STPLMT: priceType = RequestModifyOrder.PriceType.STOP_LIMIT; break;
        case MIT: priceType = RequestModifyOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: priceType = RequestModifyOrder.PriceType.LIMIT_IF_TOUCHED; break;
        default: priceType = RequestModifyOrder.PriceType.LIMIT; break;
      }

      RequestModifyOrder.Builder b = RequestModifyOrder.newBuilder().setTemplateId(314).setAccountId(o.getAccountId()).setBasketId(o.getBasketId()).setFcmId(fcmId).setIbId(ibId)
          .setSymbol(symbol).setExchange(exchange).setQuantity((int)o.getQuantity()).setPriceType(priceType).setManualOrAuto(RequestModifyOrder.OrderPlacement.MANUAL);
      b.addUserMsg(o.getTag());

      if (type.isLimit())
        b.setPrice(instrument.convertPrice(o.getLimitPrice()));

      if (prop) {
        b.setTriggerPrice(instrument.convertPrice(o.getTriggerPrice()));
        RequestModifyOrder.Condition condition;
        // When modifying, every trigger type chooses its condition by isBelowTrigger, not by the
        // side.
        condition = o.isBelowTrigger() ? RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        if (type == Enums.OrderType.MIT)
          condition = o.isBelowTrigger() ? RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        b.setIfTouchedSymbol(symbol);
        b.setIfTouchedExchange(exchange);
        b.setIfTouchedCondition(condition);
        b.setIfTouchedPrice(instrument.convertPrice(o.getTriggerPrice()));
        b.setIfTouchedPriceField(RequestModifyOrder.PriceField.TRADE_PRICE);
      }

      // Unlike a new order, a modify sets no trail-by-price id.
      if (o.getOrderType().isTrail()) {
        b.setTrailingStop(true);
        b.setTrailByTicks((int)Math.round(o.getTrailAmount()/instrument.getTickSize()));
      }

      CompletableFuture<trade.Order2> future = registerOrderWaiter(o);
      sendMessage(orderSocket, b.build());
      trade.Order2 fo = awaitOrder3(o, future);
      OrderResponse reject = takeReject(o);
      if (reject != null) return new ConnectionRequest(reject.code, reject.message);
      if (fo == null) {
        return new ConnectionRequest("E_ORDER_TIMEOUT", "No response from Rithmic for this order (timed out)");
      }
      return new ConnectionRequest(fo);
    }
  }

}
