package com.melsanex.platform.service.rithmic;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.TradeRoute;
import com.melsanex.platform.service.rithmic.rti.RequestExitPositionOuterClass;
import com.melsanex.platform.service.rithmic.rti.RequestModifyOrderOuterClass;
import com.melsanex.platform.service.rithmic.rti.RequestNewOrderOuterClass;
import com.melsanex.platform.service.rithmic.rti.RequestOcoOrder;
import com.melsanex.platform.service.services.OcoResult;
import com.melsanex.platform.service.services.OrderResult;
import com.melsanex.platform.service.services.PositionResult;
import com.melsanex.platform.service.services.ServiceDelegate;
import app.data.Instrument2;
import app.data.ManagedOrder;
import app.data.PositionInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import okhttp3.WebSocket;

// Handles the Rithmic order flow over the WebSocket: builds and sends OCO, new, modify
// and exit-position requests and waits for the replies.
public class RithmicWebSocketDelegate extends ServiceDelegate {
  private static final String PROTOCOL_URL_NYC = "wss://rprotocol-nyc.rithmic.com:443";
  private static final String PROTOCOL_URL = "wss://rprotocol.rithmic.com:443";
  private static final String PROTOCOL_URL_IN = "wss://rprotocol-in.rithmic.com:443";
  static final Map sharedMap = new HashMap();

  private WebSocket orderSocket;
  private long lastTimestamp = -1L;
  private Map ordersByUserTag = Collections.synchronizedMap(new HashMap());
  private List exchangeRoutes = Collections.synchronizedList(new ArrayList());
  private CompletableFuture executionsLoaded = new CompletableFuture();  
  private Map exitPositionCompleters = Collections.synchronizedMap(new HashMap());

  private String fcmId = "";
  private String ibId = "";

  private Runnable scheduledTask;
  private ScheduledFuture heartiBeatTask;

  /**
   * Takes the order's route from its error-message field when that field is non-empty, otherwise
   * from the first exchange route whose exchange equals the instrument's. The match is cached back
   * into that field, so later calls skip the scan. Returns null when the instrument is unknown or
   * no route matches.
   */
  String resolveTradeRoute(ManagedOrder order) {
    if (!CommonUtil.isEmpty(order.getErrorMessage())) return order.getErrorMessage(); // Return the stored trade route
    Instrument2 instr = findInstrument(order.getInstrumentKey());
    if (instr == null) return null;
    // Iterating a synchronized list still needs external locking against concurrent edits; this
    // loop takes no lock.
    for(TradeRoute mapping : (List<TradeRoute>)exchangeRoutes) {
      if (CommonUtil.isEqual((Object)mapping.getExchange(), (Object)instr.getExchange())) {
        order.setErrorMessage(mapping.getRoute()); // Save off this mapping to the ManagedOrder for future use
        return mapping.getRoute();
      }
    }
    return null;
  }

  @Override
  public OcoResult sendOcoOrders(List orders) {
    await2(executionsLoaded); // Make sure executions have been loaded
    String ocaId = ((ManagedOrder)orders.get(0)).getOcaId();
    RequestOcoOrder.RequestOCOOrder.Builder ordReq = RequestOcoOrder.RequestOCOOrder.newBuilder()
        .setTemplateId(328).addUserMsg(ocaId).setFcmId(fcmId).setIbId(ibId).setAccountId(((ManagedOrder)orders.get(0)).getAccountId());
    List<CompletableFuture<ManagedOrder>> futures = new ArrayList<>();
    for(int i=0; i < orders.size(); i++) {
      ManagedOrder order = (ManagedOrder)orders.get(i);
      Instrument2 instr = findInstrument(order.getInstrumentKey());
      // Returns before anything is sent, but orders earlier in the list are already in
      // ordersByUserTag and registered as pending.
      if (instr == null) return new OcoResult("Instrument Not Found: " + order.getInstrumentKey());
      Enums.OrderType type = order.getType();
      // The user tag combines the order tag and the OCA id. For tag "A7" and OCA "X1" it is
      // "A7|X1", which is also the key used in ordersByUserTag.
      String userTag = order.getTag() + "|" + ocaId;
      ordReq.addUserTag(userTag);
      ordersByUserTag.put(userTag, order);
      futures.add(registerPendingOrder(order));
      ordReq.addSymbol(instr.getSymbol().toUpperCase());
      ordReq.addExchange(addDelayedSuffix(instr.getExchange()));
      ordReq.addTradeRoute(resolveTradeRoute(order));
      ordReq.addQuantity((int)order.getQuantity());
      ordReq.addPrice(type.isLimit() ? order.getLimitPrice() : 0.0);
      if (type.isTrigger())
        ordReq.addTriggerPrice(order.getReferencePrice());
      else ordReq.addTriggerPrice(0.0);
      ordReq.addManualOrAuto(RequestOcoOrder.RequestOCOOrder.OrderPlacement.MANUAL);
      ordReq.addTransactionType(order.isBuy() ? RequestOcoOrder.RequestOCOOrder.TransactionType.BUY : RequestOcoOrder.RequestOCOOrder.TransactionType.SELL);
      if (type.isTrail()) {
        ordReq.addTrailingStop(true);
        ordReq.addTrailByPriceId(6);
        // Trail offset is converted from price to ticks. An offset of 2.5 with a min tick of 0.25
        // gives 10 ticks.
        ordReq.addTrailByTicks((int)Math.round(order.getTrailOffset()/instr.getMinTick()));
      }
      else {
        ordReq.addTrailingStop(false);
        ordReq.addTrailByPriceId(0);
        ordReq.addTrailByTicks(0);
      }
      RequestOcoOrder.RequestOCOOrder.Duration tif;
      switch(order.getTif()) {
        case DAY: tif = RequestOcoOrder.RequestOCOOrder.Duration.DAY; break;
        case GTC: tif = RequestOcoOrder.RequestOCOOrder.Duration.GTC; break;
        case IOC: tif = RequestOcoOrder.RequestOCOOrder.Duration.IOC; break;
        case FOK: tif = RequestOcoOrder.RequestOCOOrder.Duration.FOK; break;
        // Any other time in force is sent as GTC.
        default: tif = RequestOcoOrder.RequestOCOOrder.Duration.GTC; break;
      }
      ordReq.addDuration(tif);
      RequestOcoOrder.RequestOCOOrder.PriceType pt;
      switch(order.getType()) {
        case LMT: pt = RequestOcoOrder.RequestOCOOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestOcoOrder.RequestOCOOrder.PriceType.MARKET; break;
        case STP: pt = RequestOcoOrder.RequestOCOOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestOcoOrder.RequestOCOOrder.PriceType.STOP_LIMIT; break;
        // Types without their own mapping here, including TRAIL, MIT and LIT, go out as
        // STOP_MARKET.
        default: pt = RequestOcoOrder.RequestOCOOrder.PriceType.STOP_MARKET; break;
      }
      ordReq.addPriceType(pt);
    }
    // The request goes out only after all orders are registered, so no reply can arrive before its
    // future exists.
    sendMessage(orderSocket, ordReq.build());
    List<ManagedOrder> pending = new ArrayList<>();
    // Each reply is awaited for up to 300000 ms (5 minutes), one after another. The first failure
    // or timeout ends the wait for the remaining orders.
    for(CompletableFuture<ManagedOrder> future : futures) {
      try {
        ManagedOrder ord = future.get(300000L, TimeUnit.MILLISECONDS);
        pending.add(ord);
      }
      catch(Exception ignore) {
        return new OcoResult("Timeout placing OCO Order");
      }      
    }
    // The first order flagged manual turns the whole result into a reference and label result in
    // place of the pending list.
    for(ManagedOrder pendingOrder : pending)
      if (pendingOrder.isManual()) return new OcoResult(pendingOrder.getReference(), pendingOrder.getLabel());

    return new OcoResult(pending);
  }

  @Override
  public OrderResult placeOrder(ManagedOrder order) {
    Instrument2 instr = findInstrument(order.getInstrumentKey());
    if (instr == null) return new OrderResult("Instrument Not Found: " + order.getInstrumentKey());
    // Instrument and route are checked before waiting for executions, so these failures return at
    // once.
    if (CommonUtil.isEmpty(resolveTradeRoute(order))) return new OrderResult("Trade Route Not Specified");
    await2(executionsLoaded); // make sure we have loaded executions before placing an order
    String symbol = instr.getSymbol().toUpperCase();
    String exchange = addDelayedSuffix(instr.getExchange());
    ManagedOrder limitChild = order.getLimitChild();
    ManagedOrder stopChild = order.getStopChild();
    boolean bracket = limitChild != null || stopChild != null;
    // Parent and children are indexed by their plain tag before any branch, including the
    // cancel-and-resubmit path.
    ordersByUserTag.put(order.getTag(), order);
    if (limitChild != null) ordersByUserTag.put(limitChild.getTag(), limitChild);
    if (stopChild != null) ordersByUserTag.put(stopChild.getTag(), stopChild);
    Enums.OrderType type = order.getType();
    boolean trigger = type.isTrigger();

    if (order.isNew()) {
      if (bracket) return submitBracketOrder(order);
      RequestNewOrderOuterClass.RequestNewOrder.Duration tif;
      switch(order.getTif()) {
        case DAY: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.DAY; break;
        case GTC: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.GTC; break;
        case IOC: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.IOC; break;
        case FOK: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.FOK; break;
        default: tif = RequestNewOrderOuterClass.RequestNewOrder.Duration.GTC; break;
      }
      RequestNewOrderOuterClass.RequestNewOrder.PriceType pt;
      switch(type) {
        case LMT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.MARKET; break;
        case STP:
        case TRAIL: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.STOP_LIMIT; break;
        case MIT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.LIMIT_IF_TOUCHED; break;
        // Unmapped order types fall back to LIMIT.
        default: pt = RequestNewOrderOuterClass.RequestNewOrder.PriceType.LIMIT; break;
      }

      RequestNewOrderOuterClass.RequestNewOrder.Builder ordReq = RequestNewOrderOuterClass.RequestNewOrder.newBuilder().setTemplateId(312).setAccountId(order.getAccountId())
          .setFcmId(fcmId).setIbId(ibId).setSymbol(symbol).setExchange(exchange).setTradeRoute(resolveTradeRoute(order)).setUserTag(order.getTag())
          .setQuantity((int)order.getQuantity()).setTransactionType(order.isBuy() ? RequestNewOrderOuterClass.RequestNewOrder.TransactionType.BUY : RequestNewOrderOuterClass.RequestNewOrder.TransactionType.SELL)
          .setDuration(tif).setPriceType(pt).setManualOrAuto(RequestNewOrderOuterClass.RequestNewOrder.OrderPlacement.MANUAL);

      if (type.isLimit()) ordReq.setPrice(instr.roundPrice(order.getLimitPrice()));
      if (trigger) {
        ordReq.setTriggerPrice(instr.roundPrice(order.getReferencePrice()));
        RequestNewOrderOuterClass.RequestNewOrder.Condition cond;
        // For non-MIT triggers a buy fires on trade price at or below the trigger and a sell at or
        // above. MIT reverses this: a sell fires at or below.
        cond = order.isBuy() ? RequestNewOrderOuterClass.RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO :
          RequestNewOrderOuterClass.RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        if (type==Enums.OrderType.MIT) {
          cond = order.isSell() ? RequestNewOrderOuterClass.RequestNewOrder.Condition.LESSER_THAN_EQUAL_TO : 
            RequestNewOrderOuterClass.RequestNewOrder.Condition.GREATER_THAN_EQUAL_TO;
        }
        ordReq.setIfTouchedSymbol(symbol);
        ordReq.setIfTouchedExchange(exchange);
        ordReq.setIfTouchedCondition(cond);
        ordReq.setIfTouchedPrice(instr.roundPrice(order.getReferencePrice()));
        ordReq.setIfTouchedPriceField(RequestNewOrderOuterClass.RequestNewOrder.PriceField.TRADE_PRICE);
      }
      if (order.getType().isTrail()) {
        ordReq.setTrailingStop(true);
        ordReq.setTrailByPriceId(6);
        ordReq.setTrailByTicks((int)Math.round(order.getTrailOffset()/instr.getMinTick()));
      }

      // The pending future is registered before sending so a fast reply is not lost.
      CompletableFuture future = registerPendingOrder(order);
      sendMessage(orderSocket, ordReq.build());
      ManagedOrder pending = (ManagedOrder)await2(future);
      // A reject recorded while the order was pending takes precedence over the awaited order.
      OrderReject removed = removePendingBracket(order);
      if (removed != null) return new OrderResult(removed.code, removed.message);
      return new OrderResult(pending);      
    }
    else if (bracket) {
      // Brackets are not modified in place. If the cancel fails, the original order is left
      // untouched.
      if (cancelOrder(order).isSuccess()) {
        order.reset();
        return submitBracketOrder(order);
      }
      else return new OrderResult("Unable to cancel existing order");
    }
    else {
      RequestModifyOrderOuterClass.RequestModifyOrder.PriceType pt;
      switch(type) {
        case LMT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.LIMIT; break;
        case MKT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.MARKET; break;
        case STP:
        case TRAIL: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.STOP_MARKET; break;
        case STPLMT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.STOP_LIMIT; break;
        case MIT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.MARKET_IF_TOUCHED; break;
        case LIT: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.LIMIT_IF_TOUCHED; break;
        default: pt = RequestModifyOrderOuterClass.RequestModifyOrder.PriceType.LIMIT; break;
      }

      RequestModifyOrderOuterClass.RequestModifyOrder.Builder ordReq = RequestModifyOrderOuterClass.RequestModifyOrder.newBuilder().setTemplateId(314).setAccountId(order.getAccountId())
          .setBasketId(order.getOrderId()).setFcmId(fcmId).setIbId(ibId).setSymbol(symbol).setExchange(exchange)
          .setQuantity((int)order.getQuantity()).setPriceType(pt).setManualOrAuto(RequestModifyOrderOuterClass.RequestModifyOrder.OrderPlacement.MANUAL)
          .addUserMsg(order.getTag());

      if (type.isLimit()) ordReq.setPrice(instr.roundPrice(order.getLimitPrice()));

      if (trigger) {
        ordReq.setTriggerPrice(instr.roundPrice(order.getReferencePrice()));
        RequestModifyOrderOuterClass.RequestModifyOrder.Condition cond;
        // In this modify path a sell is already LESSER_THAN_EQUAL_TO before the MIT check, so the
        // MIT branch assigns the same value.
        cond = order.isSell() ? RequestModifyOrderOuterClass.RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO :
          RequestModifyOrderOuterClass.RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        if (type == Enums.OrderType.MIT) {
          cond = order.isSell() ? RequestModifyOrderOuterClass.RequestModifyOrder.Condition.LESSER_THAN_EQUAL_TO :
            RequestModifyOrderOuterClass.RequestModifyOrder.Condition.GREATER_THAN_EQUAL_TO;
        }
        ordReq.setIfTouchedSymbol(symbol);
        ordReq.setIfTouchedExchange(exchange);
        ordReq.setIfTouchedCondition(cond);
        ordReq.setIfTouchedPrice(instr.roundPrice(order.getReferencePrice()));
        ordReq.setIfTouchedPriceField(RequestModifyOrderOuterClass.RequestModifyOrder.PriceField.TRADE_PRICE);
      }
      // The modify request sets the trailing flag and ticks but no trail-by-price id.
      if (order.getType().isTrail()) {
        ordReq.setTrailingStop(true);
        ordReq.setTrailByTicks((int)Math.round(order.getTrailOffset()/instr.getMinTick()));
      }      
      CompletableFuture future = registerPendingOrder(order);
      sendMessage(orderSocket, ordReq.build());
      ManagedOrder pending = (ManagedOrder)await2(future);
      OrderReject removed = removePendingBracket(order);
      if (removed != null) return new OrderResult(removed.code, removed.message);
      return new OrderResult(pending);
    }
  }

  @Override
  public PositionResult exitPosition(PositionInfo pi, float posToModify) {
    String posTag = OrderDirectory.genPosTag(pi);    
    RequestExitPositionOuterClass.RequestExitPosition.Builder req = RequestExitPositionOuterClass.RequestExitPosition
      .newBuilder().setTemplateId(3504).setFcmId(fcmId).setIbId(ibId).setAccountId(pi.getAccountId())
      .setExchange(pi.getInstrument().getExchangeSymbol()).setSymbol(pi.getInstrument().getSymbol())
      .setManualOrAuto(RequestExitPositionOuterClass.RequestExitPosition.OrderPlacement.MANUAL).addUserMsg(posTag);

    CompletableFuture<ExitPositionResult> future = new CompletableFuture();
    // The completer is stored before sending so the reply handler can always find it. A second
    // exit for the same position tag replaces the earlier completer.
    exitPositionCompleters.put(posTag, future);
    sendMessage(orderSocket, req.build());
    ExitPositionResult result = (ExitPositionResult)await2(future);
    // On failure the close message, code and details from the reply are passed back with the
    // current position.
    if (!result.success) return new PositionResult(pi.getPosition(), result.closeMessage, result.closeCode, result.details);
    else return new PositionResult(pi.getPosition());
  }

}
