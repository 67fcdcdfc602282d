/*
 * Models one order that can be edited before or after it is sent: its identity, side, type,
 * prices, time in force, status and links to related orders, with a limit leg and a stop leg
 * attached as child orders to form a bracket. Orders are built directly, through the createMarket,
 * createLimit and createStop factories, or by copying a platform MWOrder, which recursively
 * converts its legs. Setters return this so calls chain. Attaching a leg records its parentOffset
 * from both orders' reference prices; isModified compares the tree against the order stored in
 * OrderDirectory to report pending changes, and resetForResubmit hands out fresh ids so the tree
 * can be sent again.
 */
package app.trade;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.melsanex.common.Util.in;
import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.NEW;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderType.LIT;
import static com.melsanex.platform.common.Enums.OrderType.LMT;
import static com.melsanex.platform.common.Enums.OrderType.MIT;
import static com.melsanex.platform.common.Enums.OrderType.MKT;
import static com.melsanex.platform.common.Enums.OrderType.MOC;
import static com.melsanex.platform.common.Enums.OrderType.STP;
import static com.melsanex.platform.common.Enums.OrderType.STPLMT;
import static com.melsanex.platform.common.Enums.OrderType.TRAIL;

public class TradeOrder
{
  /**
   * refreshAdjusted does not compare a NEW order against the directory, and resetForResubmit
   * leaves a NEW order untouched.
   */
  Enums.OrderStatus status = Enums.OrderStatus.NEW;
  Enums.TIF tif = Enums.TIF.GTC;
  OrderType type;
  String orderId;
  String accountId;
  String instrumentKey;
  long sequence;
  OrderAction action;
  boolean marked = false;
  boolean adjusted = false;
  boolean outsideRth;
  /**
   * Boxed so it can be null: the direct constructor and factories leave it unset, while the
   * MWOrder constructor fills it.
   */
  Boolean entryOrder;
  boolean hidden = false;
  /**
   * Intended legs, compared by isModified against the legs actually attached; set by
   * refreshChildFlags, setStopType and setTargetType.
   */
  boolean hasLimitOrder = false;
  boolean hasStopOrder = false;
  boolean usePips = false;
  String stopOrderId;
  String limitOrderId;
  String tag;
  String previousId;
  String parentId;
  String ocaId;
  String linkedId;
  String chainId;
  String tradeId;
  String ancestorId;
  String originId;
  String routeId;
  String sessionId;
  String rejectReason;
  String comment;
  String note;
  float quantity;
  float filledQuantity;
  float avgFillPrice = 0.0f;
  float limitPrice;
  float stopPrice;
  float trailOffset;
  float priceOffset = 0.0f;
  /**
   * Distance from the parent's reference price, set by attachLimitOrder and attachStopOrder and
   * compared with the stored offset ticks in refreshAdjusted.
   */
  float parentOffset = 0.0f;
  long gtdTime;
  long createdTime;
  double weight = 0.0f;
  /**
   * attachLimitOrder and attachStopOrder set these without setting the child's parentOrder; only
   * setParentOrder fills that link.
   */
  TradeOrder limitOrder;   // children
  TradeOrder stopOrder;    // children
  TradeOrder parentOrder;
  OrderType secondaryType;
  OrderType adjustedType;

  /**
   * Leaves status NEW, TIF GTC and every price and offset at 0.
   */
  public TradeOrder(String accountId, String orderId, String instrumentKey, OrderType type, OrderAction action, float quantity)
  {
    this.accountId = accountId;
    this.orderId = orderId;
    this.instrumentKey = instrumentKey;
    this.type = type;
    this.action = action;
    this.quantity = quantity;
  }

  /**
   * Copies a platform order, taking quantity, TIF, outside-RTH flag and prices from its adjusted
   * getters, and converts its limit and stop legs into child orders.
   */
  public TradeOrder(MWOrder order)
  {
    accountId = order.getAccountId();
    orderId = order.getOrderId();
    instrumentKey = order.getAcctInstrument().getKey();
    type = order.getType();
    action = order.getAction();
    quantity = order.getAdjustedQuantity();
    tif = order.getAdjustedTif();
    outsideRth = order.isAdjustedOutsideRTH();
    tag = order.getTag();
    parentId = order.getParentId();
    limitPrice = order.getAdjustedLimitPrice();
    stopPrice = order.getAdjustedAuxPrice();
    // For a trailing order on an account that uses trail offsets, the aux price is the offset and
    // the stop price is derived: with an active parent whose trigger is 50.00 and an aux of 1.50,
    // a sell gets 48.50 and a buy 51.50; without an active parent the order's own trigger price is
    // used.
    if (order.isTrail() && ServiceManager.usesTrailOffset(order.getAccount()))
    {
      trailOffset = Math.abs(order.getAdjustedAuxPrice());
      MWOrder parent = order.getParentOrder();
      if (parent != null && parent.isActive())
        stopPrice = parent.getAdjustedTriggerPrice() + (order.isSell() ? -trailOffset : trailOffset);
      else
        stopPrice = order.getAdjustedTriggerPrice();
    }
    usePips = order.isAdjustedUsePips();
    status = order.getStatus();
    ocaId = order.getOCAId();
    tradeId = order.getTradeId();
    entryOrder = order.isEntryOrder();
    Position position = order.getPosition();
    // An order that belongs to a position but carries no trade id takes the position's id as its
    // trade id.
    if (position != null && Util.isEmpty(tradeId))
      tradeId = position.getId();

    MWOrder limitOrder = order.getLimitOrder();
    MWOrder stopOrder = order.getStopTrailOrder();
    // The identity checks keep an order that lists itself as its own leg from recursing forever.
    if (limitOrder != null && limitOrder != order) {
      // Clearing a leg's own leg links on the MWOrder keeps the recursive conversion from
      // descending further; a limit leg is cleared only when it has a limit link, a stop leg when
      // it has either link. This changes the platform object itself.
      if (limitOrder.getLimitOrder() != null) {
        limitOrder.setLimitOrder(null);
        limitOrder.setStopTrailOrder(null);
      }
      // attachLimitOrder runs after limitPrice and stopPrice are set above, because the leg's
      // parentOffset is computed from this order's reference price.
      attachLimitOrder(new TradeOrder(limitOrder));
    }
    if (stopOrder != null && stopOrder != order) {
      if (stopOrder.getLimitOrder() != null || stopOrder.getStopTrailOrder() != null) {
        stopOrder.setLimitOrder(null);
        stopOrder.setStopTrailOrder(null);
      }
      attachStopOrder(new TradeOrder(stopOrder));
    }
    adjusted = order.isAdjusted();
  }

  public static TradeOrder createMarket(String accountId, String instrumentKey, OrderAction action, float quantity)
  {
    // No order id is assigned; limit and stop prices stay 0.
    return new TradeOrder(accountId, null, instrumentKey, MKT, action, quantity);
  }

  /**
   * The limitPrice argument is stored as the returned order's limit price.
   */
  public static TradeOrder createLimit(String accountId, String instrumentKey, OrderAction action, float quantity, float limitPrice)
  {
    // the limit price is applied to the order
    return new TradeOrder(accountId, null, instrumentKey, LMT, action, quantity).setLimitPrice(limitPrice);
  }

  /**
   * The stopPrice argument is stored as the returned order's stop price.
   */
  public static TradeOrder createStop(String accountId, String instrumentKey, OrderAction action, float quantity, float stopPrice)
  {
    // the stop price is applied to the order
    return new TradeOrder(accountId, null, instrumentKey, STP, action, quantity).setStopPrice(stopPrice);
  }

  public boolean isBuy() {  return action == BUY; }
  public boolean isSell() { return action == SELL; }
  public boolean isNew() { return status == NEW; }
  /**
   * True for every status other than NEW, including finished ones such as FILLED and CANCELED.
   */
  public boolean isStarted() { return status != NEW; }
  public boolean isMarket() { return type == MKT || type == MOC; }
  public boolean isCanceled() { return status == CANCELED; }
  public boolean isFilled() { return status == FILLED; }
  public boolean isPartiallyFilled() { return status == PARTIALLY_FILLED; }
  public boolean hasChildren() { return limitOrder != null || stopOrder != null; }
  /**
   * Returns the shared immutable empty list when there are no legs, otherwise a new list with the
   * limit leg before the stop leg.
   */
  public List getChildren() {
    if (!hasChildren()) return Collections.EMPTY_LIST;
    List<TradeOrder> list = new ArrayList<>();
    if( limitOrder != null ) list.add(limitOrder);
    if( stopOrder != null ) list.add(stopOrder);
    return list;
  }

  public Enums.OrderStatus getStatus() { return status; }
  public TradeOrder setStatus(Enums.OrderStatus status) { this.status = status; return this; }

  public Enums.TIF getTif() { return tif; }
  public TradeOrder setTif(Enums.TIF tif) { this.tif = tif; return this; }

  public OrderType getType() { return type; }
  public TradeOrder setType(OrderType type) { this.type = type; return this; }

  public String getOrderId() { return orderId; }
  public TradeOrder setOrderId(String orderId) { this.orderId = orderId; return this; }

  public String getAccountId() { return accountId; }
  public TradeOrder setAccountId(String accountId) { this.accountId = accountId; return this; }

  public String getInstrumentKey() { return instrumentKey; }
  public TradeOrder setInstrumentKey(String instrumentKey) { this.instrumentKey = instrumentKey; return this; }

  public long getSequence() { return sequence; }
  public TradeOrder setSequence(long sequence) { this.sequence = sequence; return this; }

  public OrderAction getAction() { return action; }
  public TradeOrder setAction(OrderAction action) { this.action = action; return this; }

  public boolean isMarked() { return marked; }
  public TradeOrder setMarked(boolean marked) { this.marked = marked; return this; }

  public boolean isAdjusted() { return adjusted; }
  public TradeOrder setAdjusted(boolean adjusted) { this.adjusted = adjusted; return this; }

  public boolean isOutsideRth() { return outsideRth; }
  public TradeOrder setOutsideRth(boolean outsideRth) { this.outsideRth = outsideRth; return this; }

  public boolean isHidden() { return hidden; }
  public TradeOrder setHidden(boolean hidden) { this.hidden = hidden; return this; }

  public boolean isUsePips() { return usePips; }
  public TradeOrder setUsePips(boolean usePips) { this.usePips = usePips; return this; }

  public boolean hasLimitOrderFlag() { return hasLimitOrder; }
  public boolean hasStopOrderFlag() { return hasStopOrder; }

  public String getStopOrderId() { return stopOrderId; }
  public TradeOrder setStopOrderId(String stopOrderId) { this.stopOrderId = stopOrderId; return this; }

  public String getLimitOrderId() { return limitOrderId; }
  public TradeOrder setLimitOrderId(String limitOrderId) { this.limitOrderId = limitOrderId; return this; }

  public String getTag() { return tag; }
  public TradeOrder setTag(String tag) { this.tag = tag; return this; }

  public String getPreviousId() { return previousId; }
  public TradeOrder setPreviousId(String previousId) { this.previousId = previousId;  return this;}

  public String getParentId() { return parentId; }
  public TradeOrder setParentId(String parentId) { this.parentId = parentId; return this; }

  public String getOcaId() { return ocaId; }
  public TradeOrder setOcaId(String ocaId) { this.ocaId = ocaId; return this; }

  public String getLinkedId() { return linkedId; }
  public TradeOrder setLinkedId(String linkedId) { this.linkedId = linkedId; return this; }

  public String getChainId() { return chainId; }
  public TradeOrder setChainId(String chainId) { this.chainId = chainId; return this; }

  public String getTradeId() { return tradeId; }
  public TradeOrder setTradeId(String tradeId) { this.tradeId = tradeId; return this; }

  public String getOriginId() { return originId; }
  public TradeOrder setOriginId(String originId) { this.originId = originId; return this; }

  public String getAncestorId() { return ancestorId; }
  public TradeOrder setAncestorId(String ancestorId) { this.ancestorId = ancestorId; return this; }

  public String getRouteId() { return routeId; }
  public TradeOrder setRouteId(String routeId) { this.routeId = routeId; return this; }

  public String getSessionId() { return sessionId; }
  public TradeOrder setSessionId(String sessionId) { this.sessionId = sessionId; return this; }

  public String getRejectReason() { return rejectReason; }
  public TradeOrder setRejectReason(String rejectReason) { this.rejectReason = rejectReason; return this; }

  public String getComment() { return comment; }
  public TradeOrder setComment(String comment) { this.comment = comment;  return this; }

  public String getNote() { return note; }
  public TradeOrder setNote(String note) { this.note = note; return this; }

  public float getQuantity() { return quantity; }
  public TradeOrder setQuantity(float quantity) { this.quantity = quantity; return this; }

  public float getFilledQuantity() { return filledQuantity; }
  public TradeOrder setFilledQuantity(float filledQuantity) { this.filledQuantity = filledQuantity; return this; }

  public float getAvgFillPrice() { return avgFillPrice; }
  public TradeOrder setAvgFillPrice(float avgFillPrice) { this.avgFillPrice = avgFillPrice; return this; }

  public float getLimitPrice() { return limitPrice; }
  public TradeOrder setLimitPrice(float limitPrice) { this.limitPrice = limitPrice; return this; }

  public float getStopPrice() { return stopPrice; }
  public TradeOrder setStopPrice(float stopPrice) { this.stopPrice = stopPrice; return this; }

  public float getTrailOffset() { return trailOffset; }
  public TradeOrder setTrailOffset(float trailOffset) { this.trailOffset = trailOffset; return this; }

  public float getPriceOffset() { return priceOffset; }
  public TradeOrder setPriceOffset(float priceOffset) { this.priceOffset = priceOffset; return this; }

  public float getParentOffset() { return parentOffset; }
  public TradeOrder setParentOffset(float parentOffset) { this.parentOffset = parentOffset; return this; }

  public long getGtdTime() { return gtdTime; }
  public TradeOrder setGtdTime(long gtdTime) { this.gtdTime = gtdTime; return this; }

  public long getCreatedTime() { return createdTime; }
  public TradeOrder setCreatedTime(long createdTime) { this.createdTime = createdTime; return this; }

  public Boolean getEntryOrder() { return entryOrder; }
  public TradeOrder setEntryOrder(Boolean entryOrder) { this.entryOrder = entryOrder; return this; }

  public TradeOrder getParentOrder() { return parentOrder; }
  public TradeOrder setParentOrder(TradeOrder parentOrder) { this.parentOrder = parentOrder; return this; }

  public TradeOrder getLimitOrder() { return limitOrder; }
  /**
   * Sets the leg and stores its parentOffset as the absolute value of this order's reference price
   * minus the leg's: a parent limit at 100 with a limit leg at 105 gives -5, a stop leg at 95
   * gives 5. Passing null only clears the leg.
   */
  public TradeOrder attachLimitOrder(TradeOrder limitOrder) {
    this.limitOrder = limitOrder;
    if( limitOrder != null ) limitOrder.setParentOffset(Math.abs(getReferencePrice()) - limitOrder.getReferencePrice());
    return this;
  }
  /**
   * Plain assignment: unlike attachLimitOrder it leaves the leg's parentOffset as it is.
   */
  public TradeOrder setLimitOrder(TradeOrder limitOrder) { this.limitOrder = limitOrder; return this; }

  public TradeOrder getStopOrder() { return stopOrder; }
  public TradeOrder attachStopOrder(TradeOrder stopOrder) {
    this.stopOrder = stopOrder;
    if( stopOrder != null )  stopOrder.setParentOffset(Math.abs(getReferencePrice()) - stopOrder.getReferencePrice());
    return this;
  }
  public TradeOrder setStopOrder(TradeOrder stopOrder) { this.stopOrder = stopOrder;  return this; }

  /**
   * Tests only LMT, MIT and LIT, whereas isLimit defers to the type's own isLimit.
   */
  public boolean isLimitLike() { return in(type, LMT, MIT, LIT); }

  public boolean isStopLike() { return type.isStop() || type.isTrail(); }

  public boolean isTrailType() { return type.isTrail(); }

  public boolean isLimit() { return type.isLimit(); }

  public boolean isStopOrTrail() { return type.isStopOrTrail(); }

  /**
   * Trigger types are checked first, so a type for which both isTrigger and isLimit hold yields
   * the stop price.
   */
  public float getReferencePrice()
  {
    if( type.isTrigger() )
      return getStopPrice();
    else if( type.isLimit() )
      return getLimitPrice();

    // Else it's a market type of order.  Find the bid/ask and choose appropriately
    LiveTicker ticker = LiveTicker.byKey(instrumentKey);
    // With no live ticker the reference price is 0, which the attach methods then use for
    // parentOffset.
    if( ticker == null ) return 0.0f;
    // A buy is priced at the ask and a sell at the bid; a zero quote on that side falls back to
    // the mid or last price.
    float price = isBuy() ? ticker.getAskPrice() : ticker.getBidPrice();
    return price == 0.0f ? ticker.getMidOrLast() : price;
  }

  public double getWeight() { return weight; }
  public TradeOrder setWeight(double weight) { this.weight = weight; return this; }

  public Enums.OrderType getSecondaryType() { return secondaryType; }
  public TradeOrder setSecondaryType(Enums.OrderType secondaryType) { this.secondaryType = secondaryType; return this; }

  public Enums.OrderType getAdjustedType() { return adjustedType; }
  public TradeOrder setAdjustedType(Enums.OrderType adjustedType) { this.adjustedType = adjustedType; return this; }

  // What a broker's order report adds: the exchange's id, the fill, the legs of a bracket, the text
  // reported with the order, and whether it came in a snapshot or was rejected.
  String exchangeOrderId;
  String fillId;
  long fillTime;
  String bracketKey;
  Enums.OrderType stopType;
  Enums.OrderType targetType;
  String remarks;
  boolean snapshot = false;
  boolean rejected = false;

  public String getExchangeOrderId() { return exchangeOrderId; }
  public TradeOrder setExchangeOrderId(String exchangeOrderId) { this.exchangeOrderId = exchangeOrderId; return this; }
  public TradeOrder setFillId(String fillId) { this.fillId = fillId; return this; }
  public TradeOrder setFillTime(long fillTime) { this.fillTime = fillTime; return this; }
  /**
   * Writes the same routeId field as setRouteId.
   */
  public TradeOrder setTradeRoute(String tradeRoute) { this.routeId = tradeRoute; return this; }
  /** The key of the pending bracket leg that this order replaces. */
  public TradeOrder setBracketKey(String bracketKey) { this.bracketKey = bracketKey; return this; }
  /** The type of the bracket's stop leg; setting one marks the order as having a stop leg. */
  public TradeOrder setStopType(Enums.OrderType stopType) { this.stopType = stopType; hasStopOrder = stopType != null; return this; }
  /** The type of the bracket's target leg; setting one marks the order as having a limit leg. */
  public TradeOrder setTargetType(Enums.OrderType targetType) { this.targetType = targetType; hasLimitOrder = targetType != null; return this; }
  /** A bracket leg's distance from its parent's price. */
  public TradeOrder setOffset(float offset) { return setParentOffset(offset); }
  public TradeOrder setSnapshot(boolean snapshot) { this.snapshot = snapshot; return this; }
  public TradeOrder setRejected(boolean rejected) { this.rejected = rejected; return this; }
  public TradeOrder setRemarks(String remarks) { this.remarks = remarks; return this; }
  /** The text the broker reported with the order. */
  public String getPoint() { return remarks; }
  /** True for an order held here that has not been sent yet, such as a bracket leg waiting for its parent. */
  public boolean isFuture() { return status == Enums.OrderStatus.PRE_SUBMITTED; }

  /**
   * Prepares a sent order for sending again: a NEW order is left as is; otherwise status, id, tag
   * and reject reason are reset on the order and on each leg.
   */
  public void resetForResubmit()
  {
    if( isNew() ) return;
    TradeOrder stopOrder = this.stopOrder;
    TradeOrder limitOrder = this.limitOrder;
    status = NEW;
    // This order's new id must be assigned before the legs are reset, since each leg's parentId is
    // copied from it.
    orderId = OrderDirectory.getNextOrderId();
    tag = "";
    rejectReason = null;

    // A leg is reset even if its own status was already NEW. limitOrderId and stopOrderId keep the
    // old ids until refreshChildFlags runs.
    if (stopOrder != null) {
      stopOrder.status = NEW;
      stopOrder.orderId = OrderDirectory.getNextOrderId();
      stopOrder.tag = "";
      stopOrder.rejectReason = null;
      stopOrder.parentId = orderId;
    }

    if (limitOrder != null) {
      limitOrder.status = NEW;
      limitOrder.orderId = OrderDirectory.getNextOrderId();
      limitOrder.tag = "";
      limitOrder.rejectReason = null;
      limitOrder.parentId = orderId;
    }
  }

  /**
   * Rebuilds both legs from the directory's children of this order id: LMT, LIT and MIT become the
   * limit leg and STP, STPLMT and TRAIL the stop leg, the last match of each kind winning and
   * other types ignored.
   */
  public void loadChildren()
  {
    TradeOrder limitOrder = null, stopOrder = null;
    for (MWOrder order : (List<MWOrder>) OrderDirectory.findChildOrders(this.orderId))
    {
      if (in(order.getType(), LMT, LIT, MIT))
        limitOrder = new TradeOrder(order);
      else if (in(order.getType(), STP, STPLMT, TRAIL))
        stopOrder = new TradeOrder(order);
    }
    // Attaching null for a kind with no match removes any leg previously held.
    attachLimitOrder(limitOrder);
    attachStopOrder(stopOrder);
  }

  /**
   * An id is copied only when the leg exists, so after a leg is removed the old id remains while
   * the flag turns false.
   */
  public void refreshChildFlags()
  {
    hasLimitOrder = limitOrder != null;
    if (hasLimitOrder) limitOrderId = this.limitOrder.orderId;
    hasStopOrder = stopOrder != null;
    if (hasStopOrder) stopOrderId = this.stopOrder.orderId;
  }

  public boolean isLive()
  {
    // FILLED and CANCELED orders are not live, nor is any status outside this list.
    return in(status, NEW, SUBMITTED, PARTIALLY_FILLED, OrderStatus.PRE_SUBMITTED, OrderStatus.SUSPENDED);
  }

  void refreshAdjusted()
  {
    // Legs are refreshed first and regardless of this order's status, so a NEW parent still
    // updates its sent legs.
    if( limitOrder != null ) limitOrder.refreshAdjusted();
    if( stopOrder != null ) stopOrder.refreshAdjusted();

    if( isNew() ) return;
    // An order absent from the directory keeps its previous adjusted value.
    MWOrder m = OrderDirectory.findOrder(accountId, orderId);
    if( m == null ) return;

    // Any field that differs from the stored order marks it adjusted; floats are compared exactly,
    // so a stop of 48.5 stored as 48.50001 counts as changed.
    adjusted = m.getQuantity() != quantity ||
               m.getTif() != tif ||
               m.getLimitPrice() != limitPrice ||
               m.getStopTrailOrderPrice() != stopPrice ||
               m.getTrailOffsetAmount() != trailOffset ||
               m.getGTDTime() != gtdTime ||
               m.getOffsetTicks() != parentOffset ||
               m.getType() != type ||
               m.isOutsideRTH() != outsideRth;

  }

  /** @return true if there are pending modifications */
  public boolean isModified()
  {
    // refreshAdjusted runs first so every adjusted flag in the tree is current before it is read.
    refreshAdjusted();
    if( adjusted ) return true;
    // A NEW leg counts as a change just like an adjusted one.
    if( limitOrder != null && (limitOrder.isNew() || limitOrder.adjusted) ) return true;
    if( stopOrder != null && ( stopOrder.isNew() || stopOrder.adjusted) ) return true;
    // A mismatch between the intended-leg flags and the attached legs also counts, e.g.
    // setStopType(STP) with no stop leg attached.
    if( hasLimitOrder != (limitOrder!= null)) return true;
    if( hasStopOrder != (stopOrder != null)) return true;
    return false;
  }

  public String formatPrice(float value)
  {
    var instr = MWInstrument.byKey(instrumentKey);
    // Without a known instrument the raw float text is returned.
    return instr == null ? value + "" : instr.formatPrice(value);
  }

  public String formatValue(float value)
  {
    var instr = MWInstrument.byKey(instrumentKey);
    return instr == null ? value + "" : instr.formatValueNormalized(value);
  }

  public String formatQuantity(float quantity)
  {
    var instr = MWInstrument.byKey(instrumentKey);
    // Without an instrument or order preset the quantity is truncated to a whole number, so 2.7
    // prints as "2".
    if (instr == null) return (int) quantity + "";
    var preset = instr.getOrderPreset();
    if (preset == null) return (int) quantity + "";
    int places = 0;
    float inc = preset.getQuantityInc();
    // Decimal places come from the preset's quantity increment; with no positive increment the
    // quantity is formatted with 0 places.
    if (inc > 0) places = Util.getPlaces(inc);
    return Util.formatFloat(quantity, places);
  }


  public String toKey() {
    // The key joins instrument, account, type, action, TIF and quantity with colons, quantity in
    // %f form with six decimals, then appends the limit price, stop price or trail offset for
    // types that use them; a limit order for 2 at 100.5 ends in ":2.000000:100.500000".
    String s = "%s:%s:%s:%s:%s:%f".formatted(instrumentKey, accountId, type.name(), action.name(), tif.name(), quantity);
    if( type.isLimit() ) s+= ":%f".formatted(limitPrice);
    if( type.isStop() ) s+= ":%f".formatted(stopPrice);
    if( type.isTrail() ) s+= ":%f".formatted(trailOffset);
    return s;
  }

  @Override
  public String toString()
  {
    return "%s prevId: %s tag: %s chainId: %s parentId: %s accountId: %s instr: %s status: %s side: %s type: %s qty: %s limit: %s stop: %s trailOffset: %s tif: %s parentOffset: %s filled: %s".
      formatted(orderId, previousId, tag, chainId, parentId, accountId, instrumentKey, status, action, type, quantity, limitPrice, stopPrice, trailOffset, tif, parentOffset, filledQuantity);
  }

}
