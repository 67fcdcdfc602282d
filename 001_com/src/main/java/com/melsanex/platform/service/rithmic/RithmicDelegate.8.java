package com.melsanex.platform.service.rithmic;
import static com.melsanex.common.CommonUtils.LOGGER;
import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.OrderStatus.PRE_SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MIT;
import static com.melsanex.platform.common.Enums.OrderType.STP;
import static com.melsanex.platform.common.Enums.OrderType.TRAIL;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.FutureGroup;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.connection.ServiceDelegate;
import com.melsanex.platform.service.rithmic.rti.AccountPnlPositionUpdate.AccountPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.BracketUpdatesOuterClass.BracketUpdates;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification;
import com.melsanex.platform.service.rithmic.rti.ExchangeOrderNotificationOuterClass.ExchangeOrderNotification.TransactionType;
import com.melsanex.platform.service.rithmic.rti.InstrumentPnlPositionUpdate.InstrumentPnLPositionUpdate;
import com.melsanex.platform.service.rithmic.rti.OrderBookOuterClass.OrderBook;
import com.melsanex.platform.service.rithmic.rti.OrderBookOuterClass.OrderBook.UpdateType;
import app.action.ExecutionAction;
import app.action.OrdersUpdateAction;
import marketdata.DepthSubscription;
import trading.Account2;
import trading.AccountBuilder;
import trading.ExecutionInfo;
import trading.Instrument2;
import trading.Order2;
import trading.PositionInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

  public class RithmicDelegate extends ServiceDelegate
  {
    private static final String NYC_URL = "wss://rprotocol-nyc.rithmic.com:443";
    private static final String DEFAULT_URL = "wss://rprotocol.rithmic.com:443";
    private static final String IN_URL = "wss://rprotocol-in.rithmic.com:443";
    private Map heartbeatTimes = Collections.synchronizedMap(new HashMap());
    private List<Account2> accounts = Collections.synchronizedList(new ArrayList<Account2>());
    private Map /*String,Order2*/ orders = Collections.synchronizedMap(new HashMap());
    private Map /*String,Order2 (by user tag)*/ ordersByTag = Collections.synchronizedMap(new HashMap());
    private Map /*order keys of rejected orders*/ positionsByAccount = Collections.synchronizedMap(new HashMap());
    private Map /*String(userTag),OrderResponse*/ modifyFailures = Collections.synchronizedMap(new HashMap());
    private Map /*String(basketId),String(ocoId)*/ depthByInstrument = Collections.synchronizedMap(new HashMap());
    private Map /*String,List<BracketUpdates>*/ bracketUpdatesByBasket = Collections.synchronizedMap(new HashMap());
    private List<ExecutionInfo> executions = Collections.synchronizedList(new ArrayList<ExecutionInfo>());
    private CompletableFuture loginFuture = new CompletableFuture();
    private CompletableFuture closeFuture = new CompletableFuture();

    private Map /*String(accountId),FutureGroup */ bookByBasket = Collections.synchronizedMap(new HashMap());
    private Map barRequests = Collections.synchronizedMap(new HashMap());

    /** Order keys whose fill increases are still published as order updates while a request waits on the order.
     *  See {@link #onExchangeOrder}. */
    private final Set inFlightOrderKeys = ConcurrentHashMap.newKeySet();

    /**
     * Returns the part before the first "|". For example, "abc|42" becomes "abc". A blank tag
     * becomes null.
     */
    String stripOrderTag(String tag)
    {
      if (CommonUtils.isBlank(tag)) return null;
      if (tag.indexOf("|") >= 0)
        return tag.substring(0, tag.indexOf("|"));
      return tag;
    }

    AccountBuilder toAccountInfo(AccountPnLPositionUpdate d)
    {
      Account2 acct = findAccount(d.getAccountId());
      // The currency comes from the known account, defaulting to USD when the account is not
      // found. Net balance is set from the account balance.
      return new AccountBuilder(d.getAccountId(), acct==null ? "USD" : acct.getCurrency())
        .setMinAccountBalance(toDouble(d.getMinAccountBalance()))
        .setAccountBalance(toDouble(d.getAccountBalance()))
        .setNetBalance(toDouble(d.getAccountBalance()))
        .setCashOnHand(toDouble(d.getCashOnHand()))
        .setMarginBalance(toDouble(d.getMarginBalance()))
        .setMinMarginBalance(toDouble(d.getMinMarginBalance()))
        .setDayOpenPnl(toDouble(d.getDayOpenPnl()))
        .setAvailableBuyingPower(toDouble(d.getAvailableBuyingPower()))
        .setReservedBuyingPower(toDouble(d.getReservedBuyingPower()))
        .setUsedBuyingPower(toDouble(d.getUsedBuyingPower()));
    }

    /** Build positions from a PnL update. */
    List<PositionInfo> toPositionInfos(InstrumentPnLPositionUpdate d)
    {
      // Only when both symbol and exchange are absent is the update logged and skipped, returning
      // an empty list.
      if (!d.hasExchange() && !d.hasSymbol())
      {
        LOGGER.warning("toPositionInfo() missing symbol/exchange: ");
        LOGGER.warning(d.toString());
        return Collections.emptyList();
      }
      String exch = displaySymbol(d.getExchange());
      String sym = buildSymbol(d.getSymbol(), exch);
      long time = combineTime(d.getSsboe(), d.getUsecs());
      List<PositionInfo> positions = new ArrayList<>();
      // The key has the form symbol.exchange.account. A missing net quantity or average price
      // becomes 0.
      positions = CommonUtils.newMutableList(
          new PositionInfo(String.format("%s.%s.%s", d.getSymbol(), exch, d.getAccountId()), d.getAccountId(), sym, d.hasNetQuantity() ? d.getNetQuantity() : 0, d.hasAvgOpenFillPrice() ? (float)d.getAvgOpenFillPrice() : 0, time));

      // A nonzero closed quantity adds a second entry keyed with ":CLOSED". It has zero open
      // quantity and carries the closed quantity and PnL.
      if (d.getClosedPositionQuantity() != 0)
      {
        PositionInfo closed = new PositionInfo(String.format("%s.%s.%s:CLOSED", d.getSymbol(), exch, d.getAccountId()), d.getAccountId(), sym, 0, d.hasAvgOpenFillPrice() ? (float)d.getAvgOpenFillPrice() : 0, time);
        if (d.hasClosedPositionQuantity()) closed.setClosedQuantity((float)d.getClosedPositionQuantity());
        if (d.hasClosedPositionPnl()) closed.setClosedPnl(toDouble(d.getClosedPositionPnl()));
        closed.setClosed(false);
        positions.add(closed);
      }
      return positions;
    }

    /**
     * Builds an Order2 from an exchange notification, filling gaps from the order already stored
     * under the same basket id.
     */
    Order2 toOrder(ExchangeOrderNotification d)
    {
      // Timestamp fallback chain: confirmed, then exchange receipt (nanoseconds divided down to
      // microseconds), then modified, then ssboe/usecs, then the stored order's timestamp.
      long time = parseDateTime(d.getConfirmedDate(), d.getConfirmedTime());
      if (time == 0) time = combineTime(d.getExchReceiptSsboe(), d.getExchReceiptNsecs()/1000);
      if (time == 0) time = parseDateTime(d.getModifiedDate(), d.getModifiedTime());
      if (time == 0) time = combineTime(d.getSsboe(), d.getUsecs());

      long fillTime = parseDateTime(d.getFillDate(), d.getFillTime());
      // A fill time more than one hour in the future is moved back one day (86,400,000 ms). This
      // handles fill date and time that land on the next day.
      if (fillTime > System.currentTimeMillis() + 3600000) fillTime -= 1000 * 60 * 60 * 24;

      OrderType type = convertOrderType(d.getPriceType());
      if (d.getTrailByTicks() != 0)
        type = OrderType.TRAIL;

      OrderStatus status = convertOrderStatus(d);
      boolean rejected = isRejected(d);

      String basket = d.getBasketId();

      Order2 o = findOrder(basket);
      if (o != null && time == 0)
        time = o.getTimestamp();

      String userTag = d.getUserTag();
      if (CommonUtils.isBlank(userTag) && o != null)
        userTag = o.getUserTag();

      String ocoId = "";
      // A user tag of the form "tag|oco" is split. For example, "abc|42" gives user tag "abc" and
      // OCO id "42".
      if (userTag != null && userTag.indexOf("|") >= 0)
      {
        int index = userTag.indexOf("|");
        ocoId = userTag.substring(index+1);
        userTag = userTag.substring(0, index);
      }

      // Without an OCO id in the tag, linked baskets share one generated OCO id. It is cached for
      // every linked basket id, so later siblings reuse it. A single linked id creates no group.
      if (CommonUtils.isBlank(ocoId) && !CommonUtils.isBlank(d.getLinkedBasketIds()))
      {
        String sub = (String)depthByInstrument.get(basket);
        if (sub != null)
          ocoId = sub;
        else
        {
          String[] ids = d.getLinkedBasketIds().split(",");
          if (ids.length > 1)
          {
            ocoId = OrderDirectory.genOCOID();
            for(String id : ids)
              depthByInstrument.put(id, ocoId);
          }
        }
      }

      String reason = d.getReportText();
      if (CommonUtils.isBlank(reason)) reason = d.getText();
      if (CommonUtils.isBlank(reason)) reason = d.getRemarks();
      if (rejected && CommonUtils.isBlank(reason) && o != null)
        reason = o.getReportText();
      // Report text is kept only for rejected orders. Otherwise it is cleared to null.
      if (CommonUtils.isBlank(reason) || !rejected)
        reason = null;

      // Quantity falls back from quantity, to modified size, to unfilled plus filled. For example,
      // 2 unfilled plus 3 filled gives 5.
      int qty = Math.abs(d.getQuantity());
      if (qty == 0)
      {
        qty = Math.abs(d.getModifiedSize());
        if (qty == 0)
          qty = Math.abs(d.getTotalUnfilledSize() + d.getTotalFillSize());
      }

      // A limit order with a trigger price becomes LIT when a price is present, and MIT otherwise.
      if (type == OrderType.LMT && d.hasTriggerPrice())
        type = d.hasPrice() ? OrderType.LIT : OrderType.MIT;

      String parentBasketId = null;
      if (d.hasBracketType() && d.hasOriginalBasketId() && d.hasLinkedBasketIds())
        parentBasketId = d.getOriginalBasketId();

      o = new Order2(d.getAccountId(), basket, buildSymbol(d.getSymbol(), d.getExchange()),
          type, d.getTransactionType() == TransactionType.BUY ? BUY : SELL, qty).setOriginalBasketId(parentBasketId).setUserTag(userTag).setOcoId(ocoId)
          .setExchangeOrderId(d.getExchangeOrderId())
          .setTimestamp(time).setDuration(convertTif(d.getDuration())).setStatus(status)
          .setLimitPrice(type.isLimit() ? (float)d.getPrice() : 0).setTriggerPrice((float)d.getTriggerPrice())
          .setFilledQuantity((float)d.getTotalFillSize()).setAvgFillPrice((float)d.getAvgFillPrice())
          .setFillTime(fillTime).setTradeRoute(d.getTradeRoute()).setRejected(rejected).setReportText(reason).setFillId(d.getFillId());

      // Check if it has a bracket order
      switch (d.getBracketType())
      {
        case STOP_ONLY, STOP_ONLY_STATIC -> o.setStopOrderType(OrderType.STP);
        case TARGET_ONLY, TARGET_ONLY_STATIC -> o.setTargetOrderType(OrderType.LMT);
        case TARGET_AND_STOP, TARGET_AND_STOP_STATIC -> o.setStopOrderType(OrderType.STP).setTargetOrderType(OrderType.LMT);
        default -> {}
      }

      // A trailing distance in ticks becomes a price rounded to the instrument's tick. For
      // example, 4 ticks at 0.25 gives 1.0. When the instrument is unknown, the amount is left
      // unset.
      if (d.getTrailByTicks() != 0)
      {
        Instrument2 inst = findInstrument(buildSymbol(d.getSymbol(), d.getExchange()));
        if (inst != null)
          o.setTrailAmount(inst.roundToTick((float)(d.getTrailByTicks()*inst.getTickSize())));
        o.setStopOrderType(OrderType.TRAIL);
      }

      // A bracket child replaces the placeholder built earlier under parent plus ":S" or ":T". The
      // placeholder is removed and its key recorded as the linked key.
      if (!CommonUtils.isBlank(parentBasketId))
      {
        String suffix = type.isStopOrTrail() ? ":S" : ":T";
        String linkedKey = parentBasketId + suffix;
        if (orders.remove(linkedKey) != null)
          o.setLinkedKey(linkedKey);
      }

      return o;
    }

    /**
     * Returns null when there is no fill id or nothing is filled. Otherwise it returns an
     * execution carrying the cumulative filled quantity.
     */
    ExecutionInfo toPositionSnapshot(Order2 order)
    {
      if (CommonUtils.isBlank(order.getFillId()) || order.getFilledQuantity() == 0.0f) return null;

      ExecutionInfo pos = ExecutionInfo.fromOrder(order);
      pos.setQuantity(order.getFilledQuantity());
      return pos;
    }

    /**
     * Applies and consumes the bracket updates queued for a basket, but only once the parent order
     * is known. Until then the queue stays in bracketUpdatesByBasket. Quantities sent are total
     * minus released, so a target of 3 with 1 released gives 2.
     */
    void processBracketUpdates(String basket, String userTag, boolean subscribe)
    {
      if (!orders.containsKey(basket)) return;
      List updates = (List)bracketUpdatesByBasket.remove(basket);
      if (updates == null) return;

      for(BracketUpdates u : (List<BracketUpdates>)updates)
      {
        // Update the target order
        if (u.getTargetTicks() != 0)
          processTargetBracket(u.getBasketId(), userTag, u.getTargetQuantity() - u.getTargetQuantityReleased(), u.getTargetTicks(), subscribe);
        
        // update the stop
        if (u.getStopTicks() != 0)
        {
          // The stop child's trailing flag decides whether the rebuilt stop is TRAIL or STP. The
          // lookup order is the ":S" key, then the order by tag, then the directory by tag.
          Order2 order = (Order2)orders.get(u.getBasketId() + ":S");
          if (order == null)
          {
            order = (Order2)ordersByTag.get(userTag);
            if (!CommonUtils.isBlank(userTag) && order == null)
            {
              MWOrder o = OrderDirectory.findByTag(userTag);
              if (o != null)
                order = new Order2(o);
            }
            if (order != null)
              order = order.getStopOrder();
          }
  
          boolean isTrailing = false;
          if (order != null)
            isTrailing = order.isTrailing();
          processStopBracket(u.getBasketId(), userTag, u.getStopQuantity() - u.getStopQuantityReleased(), u.getStopTicks(), isTrailing, subscribe);
        }
      }
    }

    Order2 processTargetBracket(String basketId, String userTag, int targetQuantity, int targetTicks, boolean subscribe)
    {
      Order2 order = (Order2)orders.get(basketId);
      if (order == null)
        order = (Order2)ordersByTag.get(userTag);

      if (order == null)
      {
        LOGGER.warning("RWSDelegate::processTargetBracket() parent order not found: " + basketId);
        return null;
      }

      Instrument2 inst = findInstrument(order.getSymbol());
      if (inst == null)
      {
        LOGGER.warning("RWSDelegate::processTargetBracket() instrument not found: " + order.getSymbol());
        return null;
      }

      String targetKey = order.getOrderKey() + ":T";
      Order2 child = (Order2)orders.get(targetKey);
      // A remaining quantity of zero or less means the bracket leg is gone. An existing child is
      // marked CANCELED, and it is published only when subscribe is set. The map entry is left in
      // place.
      if (targetQuantity <= 0)
      {
        if (child == null) return null;
        if (subscribe)
        {
          child.setStatus(OrderStatus.CANCELED);
          subscribeEvents(new OrdersUpdateAction(child));
        }
        return null;
      }
      // The tick count is turned into a price offset. For example, 8 ticks at 0.25 gives 2.0,
      // stored as the child's price.
      double price = targetTicks * inst.getTickSize();
      // The child is keyed by parent key plus ":T". Its order type is MIT only when the parent is
      // MIT, and LMT otherwise.
      child = new Order2(order.getBasketId(), targetKey, order.getSymbol(), order.getType() == MIT ? MIT : LMT,
          order.isSell() ? SELL : BUY, targetQuantity).setTimestamp(order.getTimestamp()).setOriginalBasketId(basketId).setDuration(order.getDuration())
          .setStatus(PRE_SUBMITTED).setPrice((float)price);
      orders.put(targetKey, child);
      if (subscribe)
        subscribeEvents(new OrdersUpdateAction(child));
      return child;
    }

    Order2 processStopBracket(String basketId, String userTag, int stopQuantity, int stopTicks, boolean isTrailing, boolean subscribe)
    {
      Order2 order = (Order2)orders.get(basketId);
      if (order == null)
        order = (Order2)ordersByTag.get(userTag);

      if (order == null)
      {
        LOGGER.warning("RWSDelegate::processStopBracket() parent order not found: " + basketId);
        return null;
      }

      Instrument2 inst = findInstrument(order.getSymbol());
      if (inst == null)
      {
        LOGGER.warning("RWSDelegate::processTargetBracket() instrument not found: " + order.getSymbol());
        return null;
      }

      String stopKey = order.getOrderKey() + ":S";
      Order2 child = (Order2)orders.get(stopKey);
      // Falls back to the parent's own stop order when no ":S" child is stored yet.
      if (child == null)
        child = order.getStopOrder();
      if (stopQuantity <= 0)
      {
        if (child == null) return null;
        if (subscribe)
        {
          child.setStatus(OrderStatus.CANCELED);
          subscribeEvents(new OrdersUpdateAction(child));
        }
        return null;
      }
      // With tick size 0.25 and 12 stop ticks, the price is 3.0. For a trailing stop the same
      // value also becomes the trail amount.
      float price = (float)(stopTicks * inst.getTickSize());
      child = new Order2(order.getBasketId(), stopKey, order.getSymbol(), isTrailing ? TRAIL : STP,
          order.isSell() ? SELL : BUY, stopQuantity).setTimestamp(order.getTimestamp()).setOriginalBasketId(basketId).setDuration(order.getDuration())
          .setStatus(PRE_SUBMITTED).setPrice(price);
      if (isTrailing)
        child.setTrailAmount(price);
      orders.put(stopKey, child);
      if (subscribe)
        subscribeEvents(new OrdersUpdateAction(child));
      return child;
    }

    String reportTextOf(ExchangeOrderNotification d)
    {
      String reason = d.getReportText();
      if (CommonUtils.isBlank(reason)) reason = d.getText();
      if (CommonUtils.isBlank(reason)) reason = d.getRemarks();
      return reason;
    }

    /**
     * Handles one order notification along one of four paths: snapshot, modify failure (notify
     * types 7 and 8), ignored, or live update. Snapshot orders are stored without publishing, and
     * their brackets are built with subscribe=false.
     */
    void onExchangeOrder(ExchangeOrderNotification d)
    {
      Order2 order = toOrder(d);
      if (d.getIsSnapshot())
      {
        order.setSnapshot(true);
        // Completed orders in a snapshot are dropped entirely: they are not stored, listed in the
        // group, or executed.
        if (order.isComplete()) return;
        // A partially filled snapshot order also records an execution snapshot, so the fills show
        // up alongside the open order.
        if (d.getTotalFillSize() != 0)
          executions.add(toPositionSnapshot(order));
        orders.put(order.getOrderKey(), order);
        // Snapshot orders are also upserted into the pending request group for their basket id,
        // replacing any member with the same order key.
        FutureGroup group = (FutureGroup)bookByBasket.get(order.getBasketId());
        if (group != null)
          upsertOrder(group.getMembers(), order);
        processBracketUpdates(order.getOrderKey(), order.getUserTag(), false);
      }
      else if (d.getNotifyType().getNumber() == 7 || d.getNotifyType().getNumber() == 8)
      {
        LOGGER.warning("RWSDelegate::onExchangeOrder() notifying modify failed");
        String reason = reportTextOf(d);
        order.setRejected(true);
        order.setReportText(reason);

        // The waiter is removed before completing it, so one modify failure completes the request
        // only once. The failure is recorded under the user tag for the requester to read.
        CompletableFuture future = removeOrderWaiter(order);
        if (future != null && !future.isDone())
        {
          modifyFailures.put(order.getUserTag(), new OrderResponse("MODIFY_FAILED", reason));
          future.complete(order);
        }
      }
      else if (positionsByAccount.containsKey(order.getOrderKey()))
        LOGGER.warning("RWSDelegate::_sendOrderUpdate() Ignoring order update for rejected order: " + order.getOrderKey());
      else
      {
        // The previous entry is kept so that the fill growth check further down compares against
        // the last known filled quantity. A missing previous entry counts as zero filled.
        Order2 previous = (Order2)orders.put(order.getOrderKey(), order);
        CompletableFuture future = removeOrderWaiter(order);
        // When the parent is cancelled, both derived children (key plus ":T" and ":S") are removed
        // and published as CANCELED. Otherwise they would stay listed as PRE_SUBMITTED.
        boolean close = order.isCancelled();
        if (close)
        {
          Order2 child = (Order2)orders.remove(order.getOrderKey() + ":T");
          if (child != null)
          {
            child.setStatus(OrderStatus.CANCELED);
            subscribeEvents(new OrdersUpdateAction(child));
          }
          child = (Order2)orders.remove(order.getOrderKey() + ":S");
          if (child != null)
          {
            child.setStatus(OrderStatus.CANCELED);
            subscribeEvents(new OrdersUpdateAction(child));
          }
        }
        if (order.getFilledQuantity() != 0.0f)
          subscribeEvents(new ExecutionAction(toPositionSnapshot(order)));

        // If a waiter exists, the order goes to the request through the future rather than being
        // broadcast. Brackets are built without publishing, and cancelled orders skip bracket
        // processing.
        if (future != null && !future.isDone())
        {
          if (!order.isCancelled())
            processBracketUpdates(order.getOrderKey(), order.getUserTag(), false);
          // A request is waiting on this order: publish only a grown fill, then hand the order over
          if (inFlightOrderKeys.contains(order.getOrderKey()) && order.getFilledQuantity() > (previous == null ? 0 : previous.getFilledQuantity()))
            subscribeEvents(new OrdersUpdateAction(order));
          future.complete(order);
        }
        else
        {
          // Nobody is waiting: publish the update and process its brackets
          subscribeEvents(new OrdersUpdateAction(order));
          processBracketUpdates(order.getOrderKey(), order.getUserTag(), true);
        }
      }
    }

    /**
     * Iterates over a copy so that removing entries with a matching key does not disturb the loop.
     * Then the new order is appended.
     */
    void upsertOrder(List<Order2> existing, Order2 newOrder)
    {
      for(Order2 item : new ArrayList<Order2>(existing))
        if (CommonUtils.equal(item.getOrderKey(), newOrder.getOrderKey()))
          existing.remove(item);
      existing.add(newOrder);
    }

    Account2 findAccount(String accountId)
    {
      for(Account2 a : accounts)
        if (CommonUtils.equal(a.getAccountId(), accountId))
          return a;
      return null;
    }

    Order2 findOrder(String basketId) { return (Order2)orders.get(basketId); }

    void onOrderBook(OrderBook d)
    {
      DepthSubscription depth = new DepthSubscription(buildSymbol(d.getSymbol(), d.getExchange()));
      // A snapshot image clears the existing depth before applying these levels. Presence bit 1
      // gates the first loop and bit 2 gates the second.
      depth.setClearBeforeUpdate(d.getUpdateType() == UpdateType.SNAPSHOT_IMAGE);
      if ((d.getPresenceBits() & 1) != 0)
        for(int i=d.getBidPriceCount()-1; i>=0; i--)
          depth.addAskOrder((float) d.getBidPrice(i), d.getBidSize(i), d.getBidOrders(i));
      if ((d.getPresenceBits() & 2) != 0)
        for(int i=0; i<d.getAskPriceCount(); i++)
          depth.addBidOrder((float) d.getAskPrice(i), d.getAskSize(i), d.getAskOrders(i));

      publishMarketData(depth);
    }

  }
