package com.melsanex.platform.service.rithmic;

import app.trade.InstrumentInfo;
import app.trade.TradeOrder;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.rithmic.protocol.RequestModifyOrderOuterClass.RequestModifyOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestNewOrderOuterClass.RequestNewOrder;
import com.melsanex.platform.service.rithmic.protocol.RequestOcoOrder.RequestOCOOrder;
import com.melsanex.platform.service.history.ListStatus;
import com.melsanex.platform.service.history.ObjectStatus;
import com.melsanex.platform.service.history.ServiceDelegate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

public class RithmicConnection extends ServiceDelegate {
  private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";  
  private static final String inUrl = "wss://rprotocol-in.rithmic.com:443";
  private static final String nycUrl = "wss://rprotocol-nyc.rithmic.com:443";
  static String sessionGuid = Util.newGUID();
  private WebSocket socket;
  /**
   * Maps a user tag to its order so replies carrying the tag can find it. Tags from cancelOrders
   * have the form "tag|ocoId".
   */
  private Map ordersByTag = Collections.synchronizedMap(new HashMap()); 
  private List tradeRoutes = Collections.synchronizedList(new ArrayList());
  private CompletableFuture loginFuture = new CompletableFuture();
  private CompletableFuture executionsFuture = new CompletableFuture();
  private Runnable callback;
  private String fcmId = "";
  private String ibId = "";

  String resolveTradeRoute(TradeOrder order) {
    // Any non-empty order comment is taken as the trade route. The lookup below also stores the
    // found route there, so later calls skip the search.
    if (!Util.isEmpty(order.getComment())) {
      return order.getComment();
    }
    InstrumentInfo info = getInstrument(order.getInstrumentKey());
    if (info == null) return null;
    // Each route entry is matched by comparing its symbol() to the instrument's exchange; its
    // exchange() is the route name that gets returned.
    for (InstrumentKey ik : (List<InstrumentKey>)tradeRoutes) {
      if (Util.compareIgnoreCase(ik.symbol(), info.getExchange())) {
        order.setComment(ik.exchange());
        return ik.exchange();
      }
    }
    return null;
  } 
  
  @Override
  public ListStatus cancelOrders(List orders) {
    await2(executionsFuture);
    
    String ocoID = ((TradeOrder)orders.get(0)).getOcaId();
    RequestOCOOrder.Builder builder = RequestOCOOrder.newBuilder().setTemplateId(328).addUserMsg(ocoID).setFcmId(fcmId).setIbId(ibId).setAccountId(((TradeOrder)orders.get(0)).getAccountId());
    List futures = new ArrayList();
    for(int i = 0; i < orders.size(); i++) {
      TradeOrder order = (TradeOrder)orders.get(i);
      InstrumentInfo info = getInstrument(order.getInstrumentKey());
      if (info == null)
        return new ListStatus("Instrument Not Found: " + order.getInstrumentKey());
      
      Enums.OrderType ot = order.getType();
      // The tag is registered before the request is sent, so replies that echo it can be matched
      // to the order.
      String tag = order.getTag() + "|" + ocoID;
      builder.addUserTag(tag);
      ordersByTag.put(tag, order);
      futures.add(registerOrderFuture(order));
      builder.addSymbol(info.getSymbol().toUpperCase());
      builder.addExchange(withDelayedSuffix(info.getExchange()));
      builder.addTradeRoute(resolveTradeRoute(order));
      // The cast truncates a fractional quantity, so 2.7 becomes 2.
      builder.addQuantity((int)order.getQuantity());
      builder.addPrice(ot.isLimit() ? order.getLimitPrice() : 0.0);
      if (ot.isTrigger()) 
        builder.addTriggerPrice(order.getReferencePrice());
      else
        builder.addTriggerPrice(0.0);
      builder.addManualOrAuto(RequestOCOOrder.OrderPlacement.MANUAL);
      builder.addTransactionType(order.isBuy() ? RequestOCOOrder.TransactionType.BUY : RequestOCOOrder.TransactionType.SELL);
      if (ot.isTrail()) {
        builder.addTrailingStop(true);
        builder.addTrailByPriceId(6);
        // The offset is converted to whole ticks, so an offset of 1.25 with a 0.25 minimum tick
        // gives 5 ticks.
        builder.addTrailByTicks((int)Math.round(order.getTrailOffset()/info.getMinTick()));
      }
      else {
        builder.addTrailingStop(false);
        builder.addTrailByPriceId(0);
        builder.addTrailByTicks(0);
      }
      RequestOCOOrder.Duration dur;
      switch(order.getTif()) {
        case DAY: dur = RequestOCOOrder.Duration.DAY; break;
        case GTC: dur = RequestOCOOrder.Duration.GTC; break;
        case IOC: dur = RequestOCOOrder.Duration.IOC; break;
        case FOK: dur = RequestOCOOrder.Duration.FOK; break;
        default: dur = RequestOCOOrder.Duration.GTC; break;
      }
      builder.addDuration(dur);
      RequestOCOOrder.PriceType pt;
      switch(order.getType()) {
        case LMT: pt = RequestOCOOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestOCOOrder.PriceType.MARKET; break;
        case STP: pt = RequestOCOOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestOCOOrder.PriceType.STOP_LIMIT; break;
        default: pt = RequestOCOOrder.PriceType.STOP_MARKET; break;
      }
      builder.addPriceType(pt);
    }
    sendMessage(socket, builder.build());
    
    List orderList = new ArrayList();
    for(Object ob : futures) {
      CompletableFuture f = (CompletableFuture)ob;
      try {
        // Each order waits up to 300000 ms, which is 5 minutes. Any exception, including a
        // timeout, fails the whole call, even if earlier orders already completed.
        orderList.add(f.get(5*60*1000, TimeUnit.MILLISECONDS));
      } catch(Exception e) {
        return new ListStatus("Timeout placing OCO Order");
      }
    }
    for(Object ob : orderList) {
      TradeOrder order = (TradeOrder)ob;
      // The first marked order decides the result. That status is built from its point and route
      // id instead of from the list.
      if (order.isMarked())
        return new ListStatus(order.getPoint(), order.getRouteId());
    }
    return new ListStatus(orderList);
  }  
  
  @Override
  public ObjectStatus placeOrder(TradeOrder order) {
    InstrumentInfo info = getInstrument(order.getInstrumentKey());
    if (info == null)
      return new ObjectStatus("Instrument Not Found: " + order.getInstrumentKey());
    
    // The route is resolved before waiting on executionsFuture, so an order with no route fails
    // immediately and is never registered.
    String tradeRoute = resolveTradeRoute(order);
    
    if (Util.isEmpty(tradeRoute))
      return new ObjectStatus("Trade Route Not Specified");

    await2(executionsFuture);
    String symbol = info.getSymbol().toUpperCase();
    String exchange = withDelayedSuffix(info.getExchange());
    
    // Check for Linked Orders
    TradeOrder tp = order.getLimitOrder();
    TradeOrder sl = order.getStopOrder();
    boolean hasLinkedOrders = tp != null || sl != null;
    // The parent order and any linked orders are registered under their own tags before branching,
    // so replies for the bracket legs can be matched too.
    ordersByTag.put(order.getTag(), order);
    if (tp != null) ordersByTag.put(tp.getTag(), tp);
    if (sl != null) ordersByTag.put(sl.getTag(), sl);
    
    Enums.OrderType ot = order.getType();
    boolean isTrigger = ot.isTrigger();
    if (order.isNew()) {
      if (hasLinkedOrders) { // Bracket order submission
        return submitOrder(order); 
      }  
      RequestNewOrder.Duration dur;
      switch(order.getTif()) {
        case DAY: dur = RequestNewOrder.Duration.DAY; break;
        case GTC: dur = RequestNewOrder.Duration.GTC; break;
        case IOC: dur = RequestNewOrder.Duration.IOC; break;
        case FOK: dur = RequestNewOrder.Duration.FOK; break;
        default: dur = RequestNewOrder.Duration.GTC; break;
      }
      RequestNewOrder.PriceType pt;
      switch(ot) {
        case LMT: pt = RequestNewOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestNewOrder.PriceType.MARKET; break;
        case STP: pt = RequestNewOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestNewOrder.PriceType.STOP_LIMIT; break;
        case MIT: pt = RequestNewOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: pt = RequestNewOrder.PriceType.LIMIT_IF_TOUCHED; break;
        case TRAIL: pt = RequestNewOrder.PriceType.STOP_MARKET; break; // Handled by trailing_stop in the order
        default: pt = RequestNewOrder.PriceType.LIMIT; break;
      }

      RequestNewOrder.Builder builder = RequestNewOrder.newBuilder()
          .setTemplateId(312)
          .setAccountId(order.getAccountId())
          .setFcmId(fcmId)
          .setIbId(ibId)
          .setSymbol(symbol)
          .setExchange(exchange)
          .setTradeRoute(resolveTradeRoute(order))
          .setUserTag(order.getTag())
          .setQuantity((int)order.getQuantity())
          .setTransactionType(order.isBuy() ? RequestNewOrder.TransactionType.BUY : RequestNewOrder.TransactionType.SELL)
          .setDuration(dur)
          .setPriceType(pt)
          .setManualOrAuto(RequestNewOrder.OrderPlacement.MANUAL);
      
      if (ot.isLimit()) 
        builder.setPrice(info.normalizeDoublePrice(order.getLimitPrice()));
      
      // Trigger orders carry both a trigger price and an if-touched condition on the trade price.
      // A buy fires at or below the price and a sell at or above it, while MIT takes the opposite
      // sides.
      if (isTrigger) {
        builder.setTriggerPrice(info.normalizeDoublePrice(order.getReferencePrice()));
        // Set the If Touched conditions
        RequestNewOrder.Condition cond = order.isBuy() ? RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        // MIT is reversed
        if (ot == Enums.OrderType.MIT)
          cond = order.isSell() ? RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        builder.setIfTouchedSymbol(symbol);
        builder.setIfTouchedExchange(exchange);
        builder.setIfTouchedCondition(cond);
        builder.setIfTouchedPrice(info.normalizeDoublePrice(order.getReferencePrice()));
        builder.setIfTouchedPriceField(RequestNewOrder.PriceField.TRADE_PRICE);
      }
      if (order.getType().isTrail()) {
        builder.setTrailingStop(true);
        builder.setTrailByPriceId(6);
        builder.setTrailByTicks((int)Math.round(order.getTrailOffset()/info.getMinTick()));
      }

      // The future is registered before sending so that an immediate reply still finds it.
      CompletableFuture future = registerOrderFuture(order);
      sendMessage(socket, builder.build());
      
      TradeOrder filled = (TradeOrder)await2(future);
      // A stored bracket result for this order takes priority over the filled order as the status.
      StringPair sp = removeBracketResult(order);
      if (sp != null)
        return new ObjectStatus(sp.key, sp.value);
      else
        return new ObjectStatus(filled);
    } 
    else {  // Modify order
      if (hasLinkedOrders) {
        // If this step fails, nothing is resubmitted and the existing order stays as it was.
        if (!modifyOrder(order).isSuccess()) // Cancel existing
          return new ObjectStatus("Unable to cancel existing order");
        
        // The order is reset before submitOrder so that it goes out as a new order rather than as
        // a modify.
        order.resetForResubmit();
        return submitOrder(order); // Resubmit as a new order
      }  
      else {
        RequestModifyOrder.PriceType pt;
        switch(ot) {
          case LMT: pt = RequestModifyOrder.PriceType.LIMIT; break;
          case MKT: pt = RequestModifyOrder.PriceType.MARKET; break;
          case STP: pt = RequestModifyOrder.PriceType.STOP_MARKET; break;
          case STPLMT: pt = RequestModifyOrder.PriceType.STOP_LIMIT; break;
          case MIT: pt = RequestModifyOrder.PriceType.MARKET_IF_TOUCHED; break;
          case LIT: pt = RequestModifyOrder.PriceType.LIMIT_IF_TOUCHED; break;
          case TRAIL: pt = RequestModifyOrder.PriceType.STOP_MARKET; break; // Handled by trailing_stop below 
          default: pt = RequestModifyOrder.PriceType.LIMIT; break;
        }

        RequestModifyOrder.Builder builder = RequestModifyOrder.newBuilder()
            .setTemplateId(314)
            .setAccountId(order.getAccountId())
            .setBasketId(order.getOrderId())
            .setFcmId(fcmId)
            .setIbId(ibId)
            .setSymbol(symbol)
            .setExchange(exchange)
            .setQuantity((int)order.getQuantity())
            .setPriceType(pt)
            .setManualOrAuto(RequestModifyOrder.OrderPlacement.MANUAL)
            .addUserMsg(order.getTag());
        if (ot.isLimit()) 
          builder.setPrice(info.normalizeDoublePrice(order.getLimitPrice()));
        
        if (isTrigger) {
          builder.setTriggerPrice(info.normalizeDoublePrice(order.getReferencePrice()));
          // Set the If Touched conditions
          RequestModifyOrder.Condition cond = order.isSell() ? RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
          if (ot == Enums.OrderType.MIT)
            cond = order.isSell() ? RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO : RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
          builder.setIfTouchedSymbol(symbol);
          builder.setIfTouchedExchange(exchange);
          builder.setIfTouchedCondition(cond);
          builder.setIfTouchedPrice(info.normalizeDoublePrice(order.getReferencePrice()));
          builder.setIfTouchedPriceField(RequestModifyOrder.PriceField.TRADE_PRICE);
        }
        
        if (order.getType().isTrail()) {
          builder.setTrailingStop(true);
          // Unlike a new order, the modify sets no trail-by price id, only the tick count.
          builder.setTrailByTicks((int)Math.round(order.getTrailOffset()/info.getMinTick()));
        }

        CompletableFuture future = registerOrderFuture(order);
        sendMessage(socket, builder.build());
        TradeOrder filled = (TradeOrder)await2(future);
        StringPair sp = removeBracketResult(order);
        if (sp != null)
          return new ObjectStatus(sp.key, sp.value);
        else
          return new ObjectStatus(filled);
      }      
    }    
  }
}
