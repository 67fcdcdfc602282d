/*
 * Models one trading order in memory, keeping its committed values beside a parallel set of
 * nullable "adjusted" overrides that hold pending edits until they are applied. The adjusted
 * setters store an override, call updateAdjustedState and fire property-change events.
 * commitChanges pushes the overrides into the committed fields through the normal setters, and
 * discardChanges clears them. Displayed and trigger prices are derived from the live ticker, the
 * parent order found through OrderDirectory and account trail modes read from ServiceManager, so
 * getTriggerPrice, getBaseTrailPrice and getOrderPL call one another and recurse into the parent.
 * The main restoring constructor registers the order as a ticker listener and a directory
 * listener, and destroy removes both, so an order built that way should be destroyed once it is no
 * longer used.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.service.InstrumentKey;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceEvent;
import app.bars.TickData;
import app.trade.TradeOrder;
import com.melsanex.platform.databean.OrderDirectoryListener;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Extends ObservableBean so that setters can publish property changes. It listens to its ticker
 * for property changes and to OrderDirectory for order id renames, which it applies to its child
 * id list.
 */
public class MWOrder extends ObservableBean implements MWJsonUtil, PropertyChangeListener, OrderDirectoryListener
{
  /**
   * Restores an order from JSON without chaining to the main constructor, so this path never calls
   * OrderDirectory.addListener. fromJSON's setInstrument call is what attaches the ticker
   * listener.
   */
  public MWOrder(JSONObject json) {
    fromJSON(json);
  }

  /**
   * Builds the order from a broker TradeOrder. The chained constructor passes a price of 0, so no
   * limit or aux price is set there. updateFrom then overwrites most fields, including both
   * prices. The broker's id is assigned straight to the field afterwards, replacing the id the
   * chained constructor allocated, without going through setOrderId.
   */
  public MWOrder(TradeOrder o) {
    this(o.getAccountId(), LiveTicker.byKey(o.getInstrumentKey()), o.getAction(), o.getType(), o.getQuantity(), o.getTif(), 0f, o.getStatus());
    updateFrom(o);
    orderId = o.getOrderId();
    setStatus(o.getStatus());
  }

  /** Construct a new order in memory */
  public MWOrder(String accountId, Ticker ticker, OrderAction action, OrderType type) {
    // Starts an unsent order: the directory supplies the next local id and the status is NEW.
    this(accountId, OrderDirectory.getNextOrderId(), ticker, action, type, OrderStatus.NEW);
  }

  /** Construct a new order in memory */
  public MWOrder(String accountId, Ticker ticker, OrderAction action, OrderType type, OrderStatus status) {
    // Same as the four-argument form, but the caller picks the starting status.
    this(accountId, OrderDirectory.getNextOrderId(), ticker, action, type, status);
  }

  /**
   * A negative quantity prints a stack trace and is stored as its absolute value, so -3 becomes 3.
   * The single price goes to limitPrice when the type is a limit type and to auxPrice when it is a
   * stop or trigger type. A type that answers true to both checks gets the price in both fields.
   * For example, LMT at 101.5 sets limitPrice 101.5 and leaves auxPrice at 0.
   */
  public MWOrder(String accountId, Ticker ticker, OrderAction action, OrderType type, float quantity, TIF tif, float price, OrderStatus status) {
    this(accountId, OrderDirectory.getNextOrderId(), ticker, action, type, status);
    if (quantity < 0) {
      Util.printStackTrace();
      quantity = Math.abs(quantity);
    }
    this.quantity = quantity;
    this.tif = tif;
    if (type.isLimit()) limitPrice = price;
    if (type.isStop() || type.isTrigger()) auxPrice = price;
  }

  /** This CTOR is typically for restored orders */
  public MWOrder(String accountId, String orderId, Ticker ticker, OrderAction action, OrderType type, OrderStatus status) {
    // A blank account id is replaced by ServiceManager's default account for the ticker's
    // instrument.
    if (Util.isEmpty(accountId)) accountId = ServiceManager.getDefaultAccountId(ticker.getInstrument()); // use default if blank
    this.accountId = accountId;
    this.orderId = orderId;
    // When the directory already knows a permanent id for this order id, that value replaces the
    // GUID set by the field initializer.
    String permId = OrderDirectory.getPermId(orderId);
    if (permId != null)
      permanentId = permId;
    this.action = action;
    // The account can be null here. Every branch below handles that case: the ticker is kept as
    // passed, and only a warning is logged, and only when debug is enabled.
    Account account = ServiceManager.findAccount(accountId);

    // Need the live ticker so we get price updates
    if (!(ticker instanceof LiveTicker) && account != null && !account.isReplay())
      ticker = LiveTicker.get(ticker.getInstrument());

    this.ticker = ticker;
    if (account == null) {
      if (ServiceManager.isDebugEnabled())
        Util.log.warning("MWOrder() account not found! " + accountId);
    }
    else {
      // Replay orders get an "RPLY-" prefix, so id "42" becomes "RPLY-42". The permanent id lookup
      // above used the id before the prefix was added.
      if (account.isReplay()) {
        // Change the order IDs just so they stand out and we know it is a replay account
        this.orderId = "RPLY-" + this.orderId;
      }
      else if (account.isSimulatedAccount()) {
        // Marks the order as simulated. isClientOrder, getTradeRoutes and createHandler branch on
        // this flag.
        simulatedOrder = true;
      }
      else {
        // For a real account, getAcctInstrument caches the account-specific instrument. When it
        // differs from the ticker's instrument, the ticker is replaced by the live ticker of the
        // account instrument.
        MWInstrument instr = getAcctInstrument(); // Make sure we set the acct instrument correctly
        if (instr != getInstrument()) {
          this.ticker = LiveTicker.get(instr); // reset the ticker to find any price updates
        }
      }
    }
    // setType runs before setStatus because, for trail types, it sets usePips from the account
    // defaults. setStatus returns at once if the status passed in is null, because the field is
    // still null.
    setType(type);
    setStatus(status);

    // Set some defaults
    OrderPreset preset = ticker.getInstrument().getOrderPreset();
    // With no preset, the order defaults to allowing execution outside regular hours; otherwise it
    // follows the preset's trigger-OTH setting.
    outsideRTH = (preset == null ? true : preset.isTriggerOTH());
    if (preset != null && !Util.isEmpty(preset.getTradeRoute())) {
      // Picks the route whose exchange equals the preset's route name. If several routes match,
      // the last one wins. getTradeRoutes returns an empty list for simulated and replay orders,
      // so those orders get no route here.
      for (InstrumentKey key : (List<InstrumentKey>)getTradeRoutes())
        if (Util.compare(key.getExchange(), preset.getTradeRoute()))
          setTradeRoute(key);
    }
    // Uses ServiceManager's clock rather than the system clock.
    orderDate = new Date(ServiceManager.currentTime());

    // Listens on this.ticker, the possibly replaced ticker, so price events come from the
    // instrument the order actually trades. destroy removes this listener.
    addListeners(this.ticker);
    OrderDirectory.addListener(this);
  }

  /**
   * Builds a colon-joined identity from the instrument key, account, type, action, TIF and
   * quantity, with numbers printed with six decimals. Limit types append the limit price and stop
   * types append the aux price. A buy LMT of 2 DAY at 4500.25 ends in
   * ":LMT:BUY:DAY:2.000000:4500.250000". Only committed prices are used, so pending adjustments do
   * not change the fingerprint.
   */
  public String getFingerprint() {
    String s = "%s:%s:%s:%s:%s:%f".formatted(getInstrument().getKey(), getAccountId(), orderType.name(), getAction().name(), tif.name(), quantity);
    if (orderType.isLimit())
      s += ":%f".formatted(getLimitPrice());
    if (orderType.isStop())
      s += ":%f".formatted(getAuxPrice());
    return s;
  }

  /**
   * Turns a chosen trigger price into adjusted fields. Market and filled orders are ignored. In
   * pips mode it stores the distance from the base trail price, measured as center minus trigger
   * for buys and trigger minus center for sells, expressed in point-size units and rounded to one
   * decimal. For example, a buy with base 100.00, point size 0.01 and trigger 99.50 gives 0.50 /
   * 0.01 = 50.0 pips. The pips value then goes to the limit field for limit orders and to the aux
   * field otherwise.
   */
  public void adjustTriggerPrice(float triggerPrice) {
    if (isMarket() || isFilled()) return;
    MWInstrument instr = getAcctInstrument();
    if (isAdjustedUsePips()) {
      float center = getBaseTrailPrice();
      float diff = isBuy() ? (center - triggerPrice) : (triggerPrice - center);
      float pips = Util.roundFloat(diff / (float)instr.getPointSize(), 1);
      if (isLimit())
        setAdjustedLimitPrice(pips);
      else
        setAdjustedAuxPrice(pips);
    }
    else if (isTrail() && ServiceManager.isTrailAmountMode(getAccount())) {
      // In trail-amount mode the aux field holds a distance, not a price, so the new trigger is
      // converted into an amount by computeTrailAmount.
      setAdjustedAuxPrice(computeTrailAmount(triggerPrice, this));
    }
    else if (Util.in(getType(), OrderType.STPLMT, OrderType.LIT)) {
      // STPLMT and LIT carry the trigger in both fields. They are tested before isLimit so that
      // the aux price is also set.
      setAdjustedLimitPrice(triggerPrice);
      setAdjustedAuxPrice(triggerPrice);
    }
    else if (isLimit()) {
      setAdjustedLimitPrice(triggerPrice);
    }
    else {
      setAdjustedAuxPrice(triggerPrice);
    }
   }

  /**
   * Adds to the current aux amount however far r moved away from the current trigger, in the
   * order's favor. For a sell with aux 2.0, trigger 98 and r 97, the result is 2 + (98 - 97) = 3.
   * For a buy with aux 2.0, trigger 102 and r 103, the result is 2 + (103 - 102) = 3.
   */
  private float computeTrailAmount(float r, MWOrder o) {
    if (o.isBuy())
      return o.getAuxPrice() + (r - o.getTriggerPrice());
    else
      return o.getAuxPrice() + (o.getTriggerPrice() - r);
  }

  /**
   * Refreshes this order from a broker snapshot. A null snapshot is ignored. Pending overrides are
   * discarded first, and those notifications still report values from before the overwrite. The
   * fields are then assigned directly, so no events fire for them.
   */
  public void updateFrom(TradeOrder o) {
    if (o == null) return;
    discardChanges();
    tif = o.getTif();
    outsideRTH = o.isOutsideRth();
    orderType = o.getType();
    accountId = o.getAccountId();
    created = o.getSequence();
    action = o.getAction();
    rejected = o.isMarked();
    rejectCode = o.getSessionId();
    rejectReason = o.getRouteId();
    parentId = o.getParentId();
    // The OCO id is replaced only when this order has none or the snapshot has one, so an empty
    // incoming id never wipes an existing group. setOCAId also recolors the group.
    if (Util.isEmpty(ocaId) || !Util.isEmpty(o.getOcaId()))
      setOCAId(o.getOcaId());
    chainId = o.getChainId();
    tradeId = o.getTradeId();
    exchOrderId = o.getAncestorId();
    tag = o.getTag();
    rejectReason = o.getRouteId();
    rejectCode = o.getSessionId();
    quantity = o.getQuantity();
    filled = o.getFilledQuantity();
    // remaining is recomputed only when something has filled. For example, quantity 10 with filled
    // 4 gives remaining 6. When filled is 0, the previous remaining value is kept.
    if (filled != 0)
      remaining = quantity - filled;
    limitPrice = o.getLimitPrice();
    auxPrice = o.getStopPrice();
    avgFillPrice = o.getPriceOffset();
    // A GTD time of zero or less means no good-till date.
    gTD = o.getGtdTime() > 0 ? new Date(o.getGtdTime()) : null;
    lastFillTime = o.getCreatedTime();
    entryOrder = o.getEntryOrder();
    usePips = o.isUsePips();
    // For these accounts, when a trail offset is reported, auxPrice holds the offset and the
    // broker's stop price becomes the trail stop price. That value is rounded and notified through
    // setTrailStopPrice.
    if (o.getTrailOffset() != 0 && ServiceManager.isAccountNameRestricted(o.getAccountId())) {
      auxPrice = o.getTrailOffset();
      setTrailStopPrice(o.getStopPrice());
    }
    parentOffset = o.getParentOffset();
  }

  /**
   * Collects orders linked to this one. The cached limit and stop/trail children come first. When
   * this order has a parent or an OCO id, every directory order in the same account is then
   * scanned.
   */
  public List<MWOrder> findRelated() {
    var list = new ArrayList<MWOrder>();
    MWOrder limit = getLimitOrder();
    if (limit != null) list.add(limit);
    MWOrder stop = getStopTrailOrder();
    if (stop != null) list.add(stop);

    // Find any potentially related orders not yet linked using parent or OCO
    if (!isParentEmpty() || !Util.isEmpty(ocaId)) {
      for (MWOrder ord : OrderDirectory.getAllOrders()) {
        if (ord == this) continue;
        if (!Util.compare(ord.getAccountId(), getAccountId())) continue; // Needs to be the same account
        // An order sharing a non-empty OCO id is related. Failing that, an order that is this
        // order's parent, or that has the same parent (a sibling), is related.
        if (!Util.isEmpty(ocaId) && Util.compare(ocaId, ord.getOCAId())) {
          list.add(ord);
        }
        else if (!Util.isEmpty(parentId) && (Util.compare(ord.getOrderId(), parentId) || Util.compare(parentId, ord.getParentId()))) {
          list.add(ord);
        }
      }
    }
    return list;
  }

  /**
   * Returns the connection's service type as text, or an empty string when the account has no
   * connection.
   */
  public String getServiceName() {
    ServiceConnection conn = ServiceManager.getConnection(getAccount());
    if (conn != null)
      return conn.getDescriptor().getType().toString();
    else
      return "";
  }

  /**
   * Returns the connection descriptor's name, or an empty string when the account has no
   * connection.
   */
  public String getConnectionName() {
    ServiceConnection conn = ServiceManager.getConnection(getAccount());
    if (conn != null)
      return conn.getDescriptor().getName();
    else
      return "";
  }

  /**
   * Copies the editable settings from another order, both committed values and pending overrides,
   * including its ticker. Ids, status, fill data and child links are not copied. The fields are
   * assigned directly, so no property-change events fire.
   */
  public void copyFrom(MWOrder o) {
    accountId = o.accountId;
    orderType = o.orderType;
    action = o.action;
    adjusted = o.adjusted;
    adjustedUsePips = o.adjustedUsePips;
    adjustedAuxPrice = o.adjustedAuxPrice;
    adjustedExpiryDate = o.adjustedExpiryDate;
    adjustedGTD = o.adjustedGTD;
    adjustedLimitPrice = o.adjustedLimitPrice;
    adjustedOutsideRTH = o.adjustedOutsideRTH;
    adjustedQuantity = o.adjustedQuantity;
    adjustedTif = o.adjustedTif;
    adjustedTrailFixed = o.adjustedTrailFixed;
    adjustedTrailPoints = o.adjustedTrailPoints;
    auxPrice = o.auxPrice;
    parentOffset = o.parentOffset;
    entryOrder = o.entryOrder;
    gTD = o.gTD;
    expiryDate = o.expiryDate;
    limitPrice = o.limitPrice;
    outsideRTH = o.outsideRTH;
    marketRange = o.marketRange;
    netClose = o.netClose;
    quantity = o.quantity;
    maxShowQty = o.maxShowQty;
    maxShowQtyEnabled = o.maxShowQtyEnabled;
    tif = o.tif;
    rate = o.rate;
    rateId = o.rateId;
    trailFixed = o.trailFixed;
    trailPoints = o.trailPoints;
    tradeRoute = o.tradeRoute;
    useMarketRange = o.useMarketRange;
    usePips = o.usePips;
    ticker = o.ticker;
  }

  /**
   * Tears the order down once. The destroyed flag makes repeat calls return at once. Both tick
   * handlers and the ticker property listener are detached, and the order is removed from the
   * directory unless it is marked as already removed. It is always unregistered as a directory
   * listener.
   */
  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    if (handler != null)
      ticker.removeTickListener(handler);
    if (mitHandler != null)
      ticker.removeTickListener(mitHandler);
    removeListeners(ticker);
    if (!removed) OrderDirectory.removeOrder(this);
    OrderDirectory.removeListener(this);
    super.destroy();
  }

  /**
   * Package-visible flag. When it is true, destroy skips OrderDirectory.removeOrder.
   */
  boolean removed = false;

  public boolean exists() {
    return exists;
  }

  void setExists(boolean exists) {
    this.exists = exists;
  }

  /**
   * Options are checked against the account's option-specific attached-order support. Other
   * instruments, and an order without an instrument, use the general check.
   */
  public boolean supportsAttachedOrders() {
    MWInstrument instr = getInstrument();
    if (instr == null) return ServiceManager.isAttachedSupported(getAccount());
    return instr.isOption() ? ServiceManager.isOptionAttachedSupported(getAccount()) : ServiceManager.isAttachedSupported(getAccount());
  }

  public boolean supportsMITOrders() {
    return ServiceManager.allowsMitOrders(getAccount(), getInstrument());
  }

  /**
   * Asks the connection's capabilities whether this order type is supported for the instrument's
   * type. Returns false when there is no connection.
   */
  public boolean supportsOTH() {
    ServiceConnection conn = ServiceManager.getConnection(getAccount());
    if (conn == null) return false;
    return conn.getCapabilities().supportsOrderType(getInstrument().getType(), getType());
  }

  /**
   * Returns false when there is no connection; otherwise it defers to the connection.
   */
  public boolean isRithmic() {
    ServiceConnection conn = ServiceManager.getConnection(getAccount());
    if (conn == null) return false;
    return conn.isRithmic();
  }

  /**
   * One of the associated tickers changed
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Events named lastPrice, bidPrice or askPrice are dropped here, so only other ticker property
    // changes reach the tracking below.
    if (Util.in(evt.getPropertyName(), new String[] {"lastPrice", "bidPrice", "askPrice"}))
      return;

    // A submitted trail order whose parent is no longer active records the best market price seen:
    // the lowest for buys and the highest for sells. For example, a sell trail seeded at 100 moves
    // to 101 on a 101 price and stays at 101 when the price drops to 99. getBaseTrailPrice uses
    // this value in place of the market price.
    if (isTrail() && !isNew()) {
      MWOrder parent = getParentOrder();
      if (parent != null && parent.isActive()) return;
      float price = ticker.getLastPrice();
      // When the instrument has no level-1 last price, the side's quote is used instead: the ask
      // for buys and the bid for sells.
      if (!getInstrument().isLevel1PriceSupported()) {
        if (isBuy())
          price = ticker.getAskPrice();
        else
          price = ticker.getBidPrice();
      }
      // The first price seen only seeds the tracker. Zero means nothing has been seen yet.
      if (lastMktPrice == 0) {
        lastMktPrice = price;
        return;
      }
      if (isBuy() && price < lastMktPrice)
        lastMktPrice = price;
      else if (isSell() && price > lastMktPrice)
        lastMktPrice = price;
      return;
    }
  }

  /**
   * Maps bean property names to values for tables and bindings. The account instrument is resolved
   * once for all cases, and every instrument-based field falls back to an empty string when there
   * is none. Several names are aliases: gTD and GTD; destination, exchange and exchangeSymbol all
   * return the exchange. Unknown names fall through to ObservableBean.
   */
  @Override
  public Object getProperty(String property) {
    MWInstrument acctInstr = getAcctInstrument();

    switch(property) {
      case "account" -> { return getAccount(); }
      case "accountName" -> { Account a = getAccount(); return a == null ? "" : a.getAccountName(); }
      case "accountID" -> { return getAccountId(); }
      case "action" -> { return getAction(); }
      case "positionInQueue" -> { return getPositionInQueue(); }
      case "estPositionInQueue" -> { return getEstPositionInQueue(); }
      case "adjustedAuxPrice" -> { return getAdjustedAuxPrice(); }
      case "adjustedExpiryDate" -> { return getAdjustedExpiryDate(); }
      case "adjustedGTD" -> { return getAdjustedGTD(); }
      case "adjustedLimitPrice" -> { return getAdjustedLimitPrice(); }
      case "adjustedQuantity" -> { return getAdjustedQuantity(); }
      case "adjustedMaxShowQty" -> { return getAdjustedMaxShowQty(); }
      case "adjustedMaxShowQtyEnabled" -> { return isAdjustedMaxShowQtyEnabled(); }
      case "adjustedTif" -> { return getAdjustedTif(); }
      case "adjustedTrailPoints" -> { return getAdjustedTrailPoints(); }
      case "adjustedTrailPrice" -> { return getAdjustedTrailPrice(); }
      case "adjustedTriggerPrice" -> { return getAdjustedTriggerPrice(); }
      case "auxPrice" -> { return getAuxPrice(); }
      case "avgFillPrice" -> { return getAvgFillPrice(); }
      case "basePrice" -> { return getBasePrice(); }
      case "baseTrailPrice" -> { return getBaseTrailPrice(); }
      case "clientId" -> { return getClientId(); }
      case "chainId" -> { return getChainId(); }
      case "commission" -> { return getCommission(); }
      case "currency" -> { return acctInstr == null ? "" : acctInstr.getCurrency(); }
      case "description" -> { return acctInstr == null ? "" : acctInstr.getDescription(); }
      case "destination" -> { return acctInstr == null ? "" : acctInstr.getExchange(); }
      case "exchange" -> { return acctInstr == null ? "" : acctInstr.getExchange(); }
      case "exchangeSymbol" -> { return acctInstr == null ? "" : acctInstr.getExchange(); }
      case "expiryDate" -> { return getExpiryDate(); }
      case "failedMsg" -> { return getFailedMsg(); }
      case "filled" -> { return getFilled(); }
      case "groupColor" -> { return getGroupColor(); }
      case "gTD" -> { return getGTD(); }
      case "GTD" -> { return getGTD(); }
      case "iBOrderId" -> { return getIBOrderId(); }
      case "label" -> { return getLabel(); }
      case "lastFillPrice" -> { return getLastFillPrice(); }
      case "lastFillTime" -> { return getLastFillTime(); }
      case "limitOrder" -> { return getLimitOrder(); }
      case "limitOrderPL" -> { return getLimitOrderPL(); }
      case "limitPrice" -> { return getLimitPrice(); }
      case "marketRange" -> { return getMarketRange(); }
      case "mktPrice" -> { return getMktPrice(); }
      case "oCAId" -> { return getOCAId(); }
      case "orderDate" -> { return getOrderDate(); }
      case "orderId" -> { return getOrderId(); }
      case "orderPL" -> { return getOrderPL(); }
      case "position" -> { return getPosition(); }
      case "orderPrice" -> { return getOrderPrice(); }
      case "origOrderId" -> { return getOrigOrderId(); }
      case "parentId" -> { return getParentId(); }
      case "parentOrder" -> { return getParentOrder(); }
      case "permanentId" -> { return getPermanentId(); }
      // When the exchange is known, the symbol is qualified as "SYMBOL.EXCHANGE", built from the
      // account instrument's own symbol; otherwise it is the plain ticker symbol.
      case "qualifiedSymbol" -> {
        if (acctInstr == null || Util.isEmpty(acctInstr.getExchange()))
          return getSymbol();
        else
          return (acctInstr.getSymbol() + "." + acctInstr.getExchange());
      }
      case "quantity" -> { return getQuantity(); }
      case "maxShowQty" -> { return getMaxShowQty(); }
      case "maxShowQtyEnabled" -> { return isMaxShowQtyEnabled(); }
      case "rate" -> { return getRate(); }
      case "rateId" -> { return getRateId(); }
      case "rejectCode" -> { return getRejectCode(); }
      case "rejectReason" -> { return getRejectReason(); }
      case "remaining" -> { return getRemaining(); }
      case "status" -> { return getStatus(); }
      case "statusCode" -> { return getStatusCode(); }
      case "stopOrderPL" -> { return getStopOrderPL(); }
      case "stopTrailOrder" -> { return getStopTrailOrder(); }
      case "stopTrailOrderPrice" -> { return getStopTrailOrderPrice(); }
      case "limitOrderPrice" -> { return getLimitOrderPrice(); }

      case "symbol" -> { return getSymbol(); }
      case "symbolDisplay" -> { return acctInstr == null ? "" : acctInstr.getSymbolDisplay(); }
      case "symbolDisplay2" -> { return acctInstr == null ? "" : acctInstr.getSymbolDisplay(); }
      case "tag" -> { return getTag(); }
      case "tif" -> { return getTif(); }
      case "tradeId" -> { return getTradeId(); }
      case "trailPoints" -> { return getTrailPoints(); }
      case "trailPrice" -> { return getTrailPrice(); }
      case "trailStopPrice" -> { return getTrailStopPrice(); }
      case "triggerPrice" -> { return getTriggerPrice(); }
      case "type" -> { return getType(); }
      case "ticker" -> { return getTicker(); }

      case "underlying" -> { return acctInstr == null ? "" : acctInstr.getUnderlying(); }

      case "tradeRoute" -> { return getTradeRoute(); }
      case "serviceName" -> { return getServiceName(); }
      case "connectionName" -> { return getConnectionName(); }

      // Market-data names are answered by the ticker, not by the order.
      case "askPrice", "bidPrice", "lastPrice", "midpoint", "high", "low" -> {
        return ticker.getProperty(property);
      }

      case "ticket" -> { return getTicket(); }
      case "adjustedExpires" -> { return getAdjustedExpires(); }

      default -> {
        return super.getProperty(property);
      }
    }
  }

  /**
   * This is used for sorting and formatting instead of in the getProperty since we need them to handle zero prices and some custom formatting
   */
  @Override
  public String format(String property) {
    float price = 0;
    if (ticker == null) return "";

    switch(property) {
      case "accountName" -> { Account a = getAccount(); return a == null ? "" : a.getDisplayName(); }

      case "orderPrice" -> {
        price = getOrderPrice();
        // Market orders show no order price, because their price comes from the live quote.
        if (!getAcctInstrument().isValueValid(price) || isMarket()) return "";
        else return getAcctInstrument().formatValue(price);
      }

      // Blank when there is no cached stop/trail child or this order is filled. A child in pips
      // mode shows its adjusted aux value with one decimal, not as a price.
      case "stopTrailOrderPrice" -> {
        if (stopTrailOrder == null || isFilled())
          return "";
        else {
          price = getStopTrailOrderPrice();
          if (stopTrailOrder.isUsePips())
            return Util.formatDouble(price, 1);
          else {
            if (!getAcctInstrument().isValueValid(price))
              return "";
            else
              return getAcctInstrument().formatValue(price);
          }
        }
      }

      case "limitOrderPrice" -> {
        if (limitOrder == null || isFilled())
          return "";
        else {
          price = getLimitOrderPrice();
          if (limitOrder.isUsePips())
            return Util.formatDouble(price, 1);
          else {
            if (!getAcctInstrument().isValueValid(price))
              return "";
            else
              return getAcctInstrument().formatValue(price);
          }
        }
      }

      case "triggerPrice" -> {
        price = getTriggerPrice();
        if (!getAcctInstrument().isValueValid(price))
          return "";
        else
          return getAcctInstrument().formatValue(price);
      }

      case "adjustedTriggerPrice" -> {
        price = getAdjustedTriggerPrice();
        if (!getAcctInstrument().isValueValid(price))
          return "";
        else
          return getAcctInstrument().formatValue(price);
      }

      // Negative queue positions (the initial value is -1) mean unknown and show as blank.
      case "positionInQueue" -> {
        return positionInQueue < 0 ? "" : ChartUtil.formatQueuePosition(positionInQueue);
      }
      case "estPositionInQueue" -> {
        return estPositionInQueue < 0 ? "" : ChartUtil.formatQueuePosition(estPositionInQueue);
      }
      // Shows what is still working. For quantity 10 with 3 filled, remaining is 7 and "7" is
      // shown. The full quantity is shown only when remaining is 0.
      case "quantity"    -> {
        float qty = getQuantity();
        if (getRemaining() > 0) qty = getRemaining();
        return ChartUtil.formatQuantity(Math.abs(qty), getAcctInstrument());
      }
      case "remaining"    -> {
        float qty = getRemaining();
        return ChartUtil.formatQuantity(Math.abs(qty), getAcctInstrument());
      }
      case "filled"    -> {
        float qty = getFilled();
        if (qty == 0)
          return "";
        else
          return ChartUtil.formatQuantity(qty, getAcctInstrument());
      }
      case "adjustedQuantity" -> { return ChartUtil.formatQuantity(Math.abs(getAdjustedQuantity()), getAcctInstrument()); }
      case "adjustedMaxShowQty" -> { return ChartUtil.formatQuantity(Math.abs(getAdjustedMaxShowQty()), getAcctInstrument()); }
      case "maxShowQty" -> { return ChartUtil.formatQuantity(Math.abs(getMaxShowQty()), getAcctInstrument()); }
      case "orderId" -> { return Util.toString(getOrderId()); }
      case "tradeId" -> { return Util.toString(getTradeId()); }
      case "chainId" -> { return Util.toString(getChainId()); }
      case "orderDate" -> {
        if (orderDate == null) return "";
        return ChartUtil.formatDateTime(orderDate.getTime(), AppConfig.getEffectiveTimeZone());
      }
      case "serviceName" -> { return getServiceName(); }
      case "connectionName" -> { return getConnectionName(); }
      // Both expiry cases format epoch milliseconds in the configured effective time zone.
      case "expiryDate" -> { return Util.formatMMMDDHH(getExpiryDate(), AppConfig.getEffectiveTimeZone()); }
      case "adjustedExpiryDate" -> { return Util.formatMMMDDHH(getAdjustedExpiryDate(), AppConfig.getEffectiveTimeZone()); }
      // Accounts that use expiry dates show the pending expiry date; other accounts show the
      // pending TIF, or blank when it is null.
      case "adjustedExpires" -> {
        if (ServiceManager.usesExpiryDate(getAccount()))
          return Util.formatMMMDDHH(getAdjustedExpiryDate(), AppConfig.getEffectiveTimeZone());
        else {
          if (getAdjustedTif() == null) return "";
          return getAdjustedTif().toString();
        }
      }
      case "tradeRoute" -> {
        if (getTradeRoute() == null) return "";
        else return getTradeRoute().getExchange();
      }
      case "low" -> { return ticker.format(property); }
      case "high" -> { return ticker.format(property); }
      case "symbolDisplay" -> { return ticker.getInstrument().getSymbolDisplay(); }
      case "underlying" -> { return ticker.getInstrument().getUnderlying(); }
      case "currency" -> { return Util.toString(ticker.getInstrument().getCurrency()); }
      case "exchange" -> {
        return Util.toString(ticker.getInstrument().getExchange());
      }
      case "symbolDisplay2" -> { return ticker.getInstrument().getSymbolDisplay(); }
      case "commission" -> {
        return getCommission() == 0 ? "" : ChartUtil.formatMoney(getCommission());
      }
      // Values stored as pips are shown with one decimal, or blank when zero; otherwise they are
      // formatted as instrument prices.
      case "limitPrice", "auxPrice" -> {
        if (isUsePips())
          return formatPips(Util.toFloat(getProperty(property)));
        else
          return formatValue(Util.toFloat(getProperty(property)));
      }
      case "adjustedLimitPrice", "adjustedAuxPrice" -> {
        if (isAdjustedUsePips())
          return formatPips(Util.toFloat(getProperty(property)));
        else
          return formatValue(Util.toFloat(getProperty(property)));
      }

      // P/L cells are blank once this order is filled and when the value is exactly zero.
      case "stopOrderPL", "limitOrderPL", "orderPL" -> {
        if (isFilled()) return "";
        return formatPL(Util.toDouble(getProperty(property)));
      }

      case "avgFillPrice", "lastFillPrice" -> {
        return formatValue(Util.toFloat(getProperty(property)));
      }
      case "groupColor" -> { return ""; }
      case "lastFillTime" -> {
        return lastFillTime == 0 ? "" : ChartUtil.formatDateTime(lastFillTime, AppConfig.getEffectiveTimeZone());
      }
      // Every other name is formatted from getProperty's value, with null shown as blank.
      default -> {
        Object prop = getProperty(property);
        if (prop == null) return "";
        return Util.toString(prop);
      }
    }
  }

  /**
   * A zero pip value shows as blank; 12.5 shows as "12.5".
   */
  private String formatPips(float value) {
    return value == 0 ? "" : Util.formatFloat(value, 1);
  }

  /**
   * Uses the account instrument's validity test and price formatting.
   */
  private String formatValue(float value) {
    if (!getAcctInstrument().isValueValid(value)) return "";
    else return getAcctInstrument().formatValue(value);
  }
  /**
   * A P/L of exactly 0.0 shows as blank.
   */
  private String formatPL(double pl) {
    return pl == 0.0 ? "" : ChartUtil.formatMoney(pl);
  }

  /**
   * The last market price when we entered a trailing order, or the last reported market price for a trailing order
   * Used to adjust the stop price when the market price changes
   */
  public void setLastMktPrice(float v) {
    // Sets the tracked market price without notifying listeners. Zero resets tracking, so the next
    // property event seeds it again.
    lastMktPrice = v;
  }

  public String getExchOrderId() {
    return exchOrderId;
  }

  public void setExchOrderId(String val) {
    exchOrderId = val;
  }

  public float getPositionInQueue() {
    return positionInQueue;
  }

  /**
   * Fires an event only when the value actually changes.
   */
  public void setPositionInQueue(float val) {
    if (val == positionInQueue) return;
    float oldValue = positionInQueue;
    positionInQueue = val;
    notify("positionInQueue", oldValue, positionInQueue);
  }

  public float getEstPositionInQueue() {
    return estPositionInQueue;
  }

  public void setEstPositionInQueue(float val) {
    if (val == estPositionInQueue) return;
    float oldValue = estPositionInQueue;
    estPositionInQueue = val;
    notify("estPositionInQueue", oldValue, estPositionInQueue);
  }

  public Date getOrderDate() {
    return orderDate;
  }

  /**
   * Zero means no date and is stored as null.
   */
  public void setOrderDate(long time) {
    setOrderDate(time == 0 ? null : new Date(time));
  }

  public void setOrderDate(Date date) {
    Date oldDate = orderDate;
    orderDate = date;
    notify("orderDate", oldDate, orderDate);
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String code) {
    String oldValue = statusCode;
    statusCode = code;
    notify("statusCode", oldValue, statusCode);
  }

  public String getTradeId() {
    return tradeId;
  }

  public void setTradeId(String val) {
    String oldValue = tradeId;
    tradeId = val;
    notify("tradeId", oldValue, tradeId);
  }

  public String getChainId() {
    return chainId;
  }

  public void setChainId(String val) {
    String oldValue = chainId;
    chainId = val;
    notify("chainId", oldValue, chainId);
  }

  /**
   * Picks the best available live price. The last trade is used when positive. Otherwise a buy
   * tries the ask and then the bid, and a sell tries the bid and then the ask, falling back to the
   * ticker's mid-or-last value. For example, a buy with last 0, ask 0 and bid 99.5 returns 99.5.
   */
  public float getMktPrice() {
    if (ticker.getLastPrice() > 0) return ticker.getLastPrice();
    if (isBuy()) {
      if (ticker.getAskPrice() > 0) return ticker.getAskPrice();
      if (ticker.getBidPrice() > 0) return ticker.getBidPrice();
      return ticker.getMidOrLast();
    }
    else {
      if (ticker.getBidPrice() > 0) return ticker.getBidPrice();
      if (ticker.getAskPrice() > 0) return ticker.getAskPrice();
      return ticker.getMidOrLast();
    }
  }

  /**
   * Distance between the base price and the trigger, always positive. A base of 100 and a trigger
   * of 98.5 give 1.5.
   */
  public float getTrailOffsetAmount() {
    return Math.abs(getBasePrice() - getTriggerPrice());
  }

  /**
   * This is the price we use for relative offsets
   * Either the primary that use this order as a child or the current market price.
   */
  public float getBasePrice() {
    if (isStopOrTrail()) {
      MWOrder p = getParentOrder();
      if (p == null || p.getStatus() == OrderStatus.FILLED)
        return getMktPrice();
      else {
        if (p.isLimit())
          return p.getLimitPrice();
        else if (p.isTrail())
          return p.getTrailPrice();
        else
          return p.getAuxPrice();
      }
    }
    return 0f;
  }

  /** This is the price where we would need to pass to modify an order */
  public float getTriggerPrice() {
    if (getType() == OrderType.MIT || getType() == OrderType.LIT)
      return isNew() ? getAdjustedAuxPrice() : getAuxPrice();
    boolean usePips = (isNew() ? isAdjustedUsePips() : isUsePips());
    float ltp = ticker.getMidOrLast();

    // Limit types store either an absolute price or, in pips mode, a distance. The distance is
    // multiplied by the point size and applied to the parent's fill price or trigger price: added
    // when the parent is a buy and subtracted when it is a sell. For example, 20 pips at point
    // 0.01 is 0.20, and a buy parent triggering at 100 gives 100.20. Without a parent the distance
    // is added to the mid-or-last price, or returned as is when that price is 0.
    if (isLimit()) {
      float price = (isNew() ? getAdjustedLimitPrice() : getLimitPrice());
      if (usePips) {
        price = (float) (price * getAcctInstrument().getPointSize());
        MWOrder p = getParentOrder();
        if (p == null) {
          if (ltp != 0) return ltp + price;
          else return price;
        }
        else {
          float parentPrice = p.isFilled() ? p.getLastFillPrice() : p.getTriggerPrice();
          if (p.isBuy()) return parentPrice + price;
          else return parentPrice - price;
        }
      }
      else
        return price;
    }
    else if (isStop()) {
      float price = (isNew() ? getAdjustedAuxPrice() : getAuxPrice());
      if (usePips) {
        price = (float) (price * getAcctInstrument().getPointSize());
        MWOrder p = getParentOrder();
        if (p == null) {
          if (ltp != 0) return ltp + price;
          else return price;
        }
        else {
          float parentPrice = p.isFilled() ? p.getLastFillPrice() : p.getTriggerPrice();
          if (p.isBuy()) return parentPrice + price;
          else return parentPrice - price;
        }
      }
      else
        return price;
    }
    else {
      // In legacy trail mode without pips, aux already holds the trail price.
      boolean legacy = ServiceManager.isLegacyTrailMode(getAccount());
      if (isTrail()) {
        if (legacy && !usePips) return getAuxPrice();
        MWOrder p = getParentOrder();
        // Parsed as (parent exists and is active or cancelled) or (no positive trail stop price).
        // In that case the trigger is computed from the base trail price plus or minus the offset;
        // otherwise the reported trailStopPrice is returned.
        if (p != null && (p.isActive() || p.isCancelled()) || !(trailStopPrice > 0)) {
          float offset = Math.abs(isNew() ? getAdjustedAuxPrice() : getAuxPrice());
          // In trail-price mode the aux field is itself the price, so the offset is returned
          // unchanged.
          if (ServiceManager.isTrailPriceMode(getAccount())) return offset;
          if (usePips)
            offset = (float)(offset * getAcctInstrument().getPointSize());
          float price = getBaseTrailPrice();
          // The offset is subtracted for sells and added for buys, then rounded to the tick. A
          // base of 100 with offset 1.5 gives 98.5 for a sell and 101.5 for a buy.
          return (isSell() ? round(price - offset) : round(price + offset));
        }
        else {
          return trailStopPrice;
        }
      }
      else {
        // A market order triggers at its last fill price once filled, and otherwise at the current
        // market price.
        if (isMarket()) {
          if (isFilled())
            return getLastFillPrice();
          else
            return getMktPrice();
        }

        if (legacy && !usePips)
          return (isNew() ? getAdjustedAuxPrice() : getAuxPrice());
        return (isNew() ? getAdjustedTrailPrice() : getTrailPrice());
      }
    }
  }

  /**
   * Stores the result in lastTriggerPrice. The pips branches below then reuse it for parentless
   * orders, so the preview does not drift with the market. setAdjustedLimitPrice and
   * setAdjustedAuxPrice reset it to 0.
   */
  public float getAdjustedTriggerPrice() {
    return lastTriggerPrice = _getAdjustedTriggerPrice();
  }

  /**
   * Pending-value version of getTriggerPrice. It always reads adjusted fields and works in several
   * steps.
   */
  private float _getAdjustedTriggerPrice() {
    if (Util.in(getType(), OrderType.MIT, OrderType.LIT))
      return getAdjustedAuxPrice();
    float ltp = ticker.getMidOrLast();

    if (isLimit()) {
      float price = getAdjustedLimitPrice();
      if (isAdjustedUsePips()) {
        price = (float) (price * getAcctInstrument().getPointSize());
        MWOrder p = getParentOrder();
        if (p == null) {
          // Pips with no parent: the first call returns mid-or-last plus the distance, for example
          // 100 + 20 × 0.01 = 100.20. Later calls keep returning 100.20 even if the market moves,
          // until an adjusted price setter clears the cached value.
          if (lastTriggerPrice != 0)
            return lastTriggerPrice;
          else
            return ltp + price;
        }
        else {
          float parentPrice = p.isFilled() ? p.getLastFillPrice() : p.getTriggerPrice();
          if (p.isBuy()) return parentPrice + price;
          else return parentPrice - price;
        }
      }
      else
        return price;
    }
    else if (isStop()) {
      float price = getAdjustedAuxPrice();
      if (isAdjustedUsePips()) {
        price = (float) (price * getAcctInstrument().getPointSize());
        MWOrder p = getParentOrder();
        if (p == null) {
          if (lastTriggerPrice != 0)
            return lastTriggerPrice;
          else
            return ltp + price;
        }
        else {
          float parentPrice = p.isFilled() ? p.getLastFillPrice() : p.getTriggerPrice();
          if (p.isBuy()) return parentPrice + price;
          else return parentPrice - price;
        }
      }
      else
        return price;
    }
    else {
      boolean legacy = ServiceManager.isLegacyTrailMode(getAccount());
      if (isTrail()) {
        MWOrder p = getParentOrder();
        // A trail order with no pending edit shows its committed trigger.
        if (!isAdjusted()) return getTriggerPrice();
        if (legacy && !isAdjustedUsePips()) return getAdjustedAuxPrice();
        float offset = Math.abs(getAdjustedAuxPrice());
        float price = getBaseTrailPrice();
        if (isAdjustedUsePips()) {
          offset = (float)(offset * getAcctInstrument().getPointSize());
          // With a stop price already reported, the base is rebuilt by moving back from that stop
          // by the committed pips offset. For example, a sell with stop 98.00 and aux 20 pips at
          // point 0.01 gives a base of 98.20. A pending 30 pips then yields 98.20 - 0.30 = 97.90.
          if (trailStopPrice > 0) {
            price = Math.abs((float)(getAuxPrice() * getAcctInstrument().getPointSize()));
            price = isSell() ? trailStopPrice+price : trailStopPrice-price; // Move it back from the previous stop price
          }
        }
        else if (trailStopPrice > 0 && (p == null || p.isFilled())) {
          // Starting an adjustment from the stop price and not the LTP.
          price = Math.abs(getAuxPrice());
          // Same reconstruction without pips, used only when there is no parent or the parent has
          // filled. The committed aux price is used directly as the distance.
          price = isSell() ? trailStopPrice+price : trailStopPrice-price; // Move it back from the previous stop price
        }
        // Trail-price mode returns the offset computed above as the price.
        if (ServiceManager.isTrailPriceMode(getAccount())) return offset;
        return (isSell() ? round(price - offset) : round(price + offset));
      }
      else {
        if (isMarket())   {
          if (isFilled())
            return getLastFillPrice();
          else
            return getMktPrice();
        }
        else {
          if (legacy && !isAdjustedUsePips()) return getAdjustedAuxPrice();
          return getAdjustedTrailPrice();
        }
      }
    }
  }

  /**
   * A null ticker is ignored. It is package-visible and final so that other classes can detach the
   * order without overriding this behavior.
   */
  final void removeListeners(Ticker t) {
    if (t == null) return;
    t.removePropertyChangeListener(this);
  }

  /**
   * A null ticker is ignored.
   */
  private void addListeners(Ticker t) {
    if (t == null) return;
    t.addPropertyChangeListener(this);
  }

  /**
   * Resolves the account-specific instrument lazily and caches it. setInstrument and setAccountId
   * clear the cache. When the ticker or its instrument is missing, null is returned and nothing is
   * cached, so a later call tries again.
   */
  public MWInstrument getAcctInstrument() {
    if (acctInstr != null) return acctInstr;
    if (ticker == null) return null;
    MWInstrument instr = ticker.getInstrument();
    if (instr == null) return instr;
    acctInstr = instr.getAcctInstrument(getAccount());
    return acctInstr;
  }

  /** We get orders from the service using a generic instrument. This method is used to check if an order is for a particular instrument
   * The instrument passed in may be the account specific instrument or the generic instrument and either may match */
  public boolean isInstrument(MWInstrument instr) {
    if (instr == null) return false;
    return (getInstrument() == instr || getAcctInstrument() == instr);
  }

  public MWInstrument getInstrument() {
    return ticker == null ? null : ticker.getInstrument();
  }

  /**
   * Switches the order to another instrument. The listener on the old ticker is removed, the live
   * ticker is taken, and the cached account instrument is cleared so it is resolved again.
   * outsideRTH is reset from the new preset, defaulting to true.
   */
  public void setInstrument(MWInstrument instr) {
    if (instr == null) return;

    removeListeners(ticker);
    ticker = LiveTicker.get(instr);
    acctInstr = null;

    boolean oth = true;
    OrderPreset preset = null;
    if (ticker != null) preset = ticker.getInstrument().getOrderPreset();
    if (preset != null) oth = preset.isTriggerOTH();
    outsideRTH = oth;

    // Listeners are re-attached only for non-replay accounts and only while the order is not
    // cancelled, filled or rejected, matching what setStatus detaches.
    if (!isReplay()) {
      if (!Util.in(status, OrderStatus.CANCELED, OrderStatus.FILLED) && !isRejected())
        addListeners(ticker);
    }

    if (preset != null && !Util.isEmpty(preset.getTradeRoute())) {
      for (InstrumentKey key : (List<InstrumentKey>)getTradeRoutes())
        if (Util.compare(key.getExchange(), preset.getTradeRoute()))
          setTradeRoute(key);
    }
  }

  /**
   * Committed trail price. In trail-price mode aux is the price. Otherwise aux is a distance from
   * the base trail price, scaled by the point size in pips mode. Standard mode adds the distance
   * for buys and subtracts it for sells; legacy mode does the reverse. For example, a sell with
   * base 100 and aux 1.5 gives 98.5 in standard mode and 101.5 in legacy mode.
   */
  public float getTrailPrice() {
    if (ServiceManager.isTrailPriceMode(getAccount()))
      return getAuxPrice();
    float diff = getAuxPrice();
    float price = getBaseTrailPrice();
    if (ServiceManager.isLegacyTrailMode(getAccount())) {
      if (isUsePips())
        diff = (float)(diff * getAcctInstrument().getPointSize());
      if (isBuy())
        return price - diff;
      else
        return price + diff;
    }
    if (isUsePips()) {
      diff = (float)(diff * getAcctInstrument().getPointSize());
    }
    if (isBuy())
      return price + diff;
    else
      return price - diff;
  }

  /**
   * Pending-value version of getTrailPrice. Here the reversed direction applies to legacy mode and
   * also to reverse-trail accounts.
   */
  public float getAdjustedTrailPrice() {
    if (ServiceManager.isTrailPriceMode(getAccount()))
      return getAdjustedAuxPrice();
    float diff = getAdjustedAuxPrice();
    float price = getBaseTrailPrice();
    if (isAdjustedUsePips())
      diff = (float)(diff * getAcctInstrument().getPointSize());
    if (ServiceManager.isLegacyTrailMode(getAccount()) || ServiceManager.isReverseTrail(getAccount())) {
      if (isBuy())
        return price - diff;
      else
        return price + diff;
    }
    if (isBuy())
      return price + diff;
    else
      return price - diff;
  }

  /**
   * Inverse of the standard-mode getter: the distance stored is price minus base for buys and base
   * minus price for sells. For example, a sell with base 100 and price 98.5 stores 1.5. In
   * trail-price mode the price is stored directly.
   */
  public void setAdjustedTrailPrice(float price) {
    if (ServiceManager.isTrailPriceMode(getAccount())) {
      setAdjustedAuxPrice(price);
    }
    else {
      float trailPrice = getBaseTrailPrice();
      if (isBuy())
        setAdjustedAuxPrice(price - trailPrice);
      else
        setAdjustedAuxPrice(trailPrice - price);
    }
  }

  /**
   * Picks the reference price for trailing. A parentless order on a position-trail account that is
   * not reverse-trail uses the average price of the position found by trade id, when one exists.
   * Other parentless orders use the tracked lastMktPrice once it is set, and the market price
   * before that.
   */
  public float getBaseTrailPrice() {
    MWOrder p = getParentOrder();
    if (p == null && ServiceManager.isPositionTrail(getAccount()) && !ServiceManager.isReverseTrail(getAccount())) {
      Position pos = Positions.find(getTradeId());
      if (pos != null) return pos.getAvgPrice();
    }
    if (p == null) {
      float price = getMktPrice();
      if (lastMktPrice != 0) price = lastMktPrice;
      return price;
    }
    else {
      // With a parent, the base is its average fill once filled, its limit price for limit types,
      // its trail price for trails, and its aux price otherwise. For a market parent it is this
      // order's ticker buy or sell price, chosen by the parent's side.
      if (p.isFilled())
        return p.getAvgFillPrice();
      else if (p.isLimit())
        return p.getLimitPrice();
      else if (p.isTrail())
        return p.getTrailPrice();
      else if (p.isMarket())
        return (p.isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice());
      else
        return p.getAuxPrice();
    }
  }

  /**
   * BUY_TO_COVER counts as a buy.
   */
  public boolean isBuy() {
    return Util.in(action, OrderAction.BUY, OrderAction.BUY_TO_COVER);
  }

  /**
   * SHORT counts as a sell.
   */
  public boolean isSell() {
    return Util.in(action, OrderAction.SELL, OrderAction.SHORT);
  }

  /**
   * Reads the status field directly, so an order whose status is still null is not new, even
   * though getStatus reports NEW for it.
   */
  public boolean isNew() {
    return status == OrderStatus.NEW && !isFilled();
  }

  public boolean isPreSubmitted() {
    return (status == OrderStatus.PRE_SUBMITTED);
  }

  public boolean isCancelled() {
    return status == OrderStatus.CANCELED;
  }

  public boolean isPendingCancel() {
    return status == OrderStatus.PENDING_CANCEL;
  }

  /**
   * Rejection is a flag separate from status. isActive and setStatus both check it.
   */
  public boolean isRejected() {
    return rejected;
  }

  public void setRejected(boolean val) {
    rejected = val;
  }

  /**
   * Resets the flag, sets the code to null and sets the reason to an empty string.
   */
  public void clearRejectFlags() {
    rejected = false;
    rejectCode = null;
    rejectReason = "";
  }

  public boolean isAdjusted() {
    return adjusted;
  }

  /**
   * True when either cached child has a pending edit or has not yet been sent. Children push this
   * value to their parent as "stopLimitAdjusted" whenever they change a price.
   */
  public boolean isStopLimitAdjusted() {
    MWOrder stops = stopTrailOrder;
    MWOrder limits = limitOrder;
    if (stops != null && (stops.isAdjusted() || stops.isNew())) return true;
    if (limits != null && (limits.isAdjusted() || limits.isNew())) return true;
    return false;
  }

  public boolean isLimit() {
    if (orderType == null) return false;
    return orderType.isLimit();
  }

  public boolean isMarket() {
    // An order without a type counts as market, so the pricing code treats it as having no limit
    // or aux price.
    if (orderType == null) return true;
    return orderType.isMarket();
  }

  public boolean isTrail() {
    return (orderType == OrderType.TRAIL);
  }

  public boolean isMIT() {
    return (orderType == OrderType.MIT);
  }

  /**
   * True only for trail types on accounts whose service supports trail points.
   */
  public boolean isTrailPts() {
    if (orderType == null) return false;
    if (!orderType.isTrail()) return false;
    return ServiceManager.supportsTrailPoints(getAccount());
  }

  /** STPLMT and LIT */
  public boolean isTriggerLimit() {
    return Util.in(orderType, OrderType.STPLMT, OrderType.LIT);
  }

  /** MIT and STP */
  public boolean isTrigger() {
    return Util.in(orderType, OrderType.STP, OrderType.MIT);
  }

  public boolean isStop() {
    return Util.in(orderType, OrderType.STP, OrderType.STPLMT);
  }

  public boolean isStopOrTrail() {
    return Util.in(orderType, OrderType.STP, OrderType.STPLMT, OrderType.TRAIL);
  }

  public boolean isOCO() {
    return !Util.isEmpty(ocaId);
  }

  public Ticker getTicker() {
    return ticker;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String val) {
    tag = val;
  }

  /**
   * Only the presence of an order id is checked.
   */
  public boolean isModifiable() {
    if (Util.isEmpty(orderId)) return false;
    return true;
  }

  /**
   * Market, filled, cancelled and mid-update orders cannot be edited.
   */
  public boolean isAdjustable() {
    if (isMarket() || isFilled() || isUpdateInProgress() || isCancelled())
      return false;
    else
      return true;
  }

  public OrderType getType() {
    return orderType;
  }

  /** Set the type of an order. Don't call unless you know what you are doing */
  public void setType(OrderType type) {
    OrderType oldValue = orderType;
    orderType = type;
    if (orderType != null && orderType.isTrail()) {
      usePips = ServiceManager.isUsePipsByDefault(getAccount());
      if (ServiceManager.isLegacyTrailMode(getAccount())) usePips = AppConfig.usePipsByDefault();
    }
    notify("type", oldValue, orderType);
  }

  /**
   * Seeds committed prices for a given type from the preset's tick offsets, with 10 ticks as the
   * default for each. Every value is assigned directly, with no events, and the adjusted overrides
   * are cleared.
   */
  public void setPrices(OrderType orderType) {
    MWInstrument instr = getAcctInstrument();
    OrderPreset preset = instr.getOrderPreset();
    int trailOffsetBase = 10;

    if (preset != null) {
      trailOffsetBase = preset.getTrailOffset();
    }

    int offsetBase = 10;
    if (preset != null) {
      offsetBase = preset.getStopOffset();
    }

    int limitOffsetBase = 10;
    if (preset != null) {
      limitOffsetBase = preset.getLimitOffset();
    }

    // MKT and MOC carry no prices, so every price field, override and parent offset is cleared.
    if (orderType == OrderType.MKT || orderType == OrderType.MOC) {
      adjustedAuxPrice = null;
      adjustedUsePips = null;
      auxPrice = 0;
      adjustedLimitPrice = null;
      limitPrice = 0;
      parentOffset = 0;
      return;
    }

    // Start with the current bid/ask price and adjust by pips
    Ticker ticker = this.ticker;
    // Buys start from the ask and sells from the bid.
    float price = ticker.getAskPrice();
    if (isSell()) price = ticker.getBidPrice();

    float pts = (float)getTicker().getTickSize();

    if (orderType == OrderType.TRAIL) {
      usePips = ServiceManager.isUsePipsByDefault(getAccount());
      if (ServiceManager.isLegacyTrailMode(getAccount())) usePips = isUsePips();

      // In trail-price mode the trail price is the quote moved by the trail offset in ticks: ask
      // plus offset for buys, bid minus offset for sells. In other modes OrderUtil supplies a
      // trail amount instead of a price.
      if (ServiceManager.isTrailPriceMode(getAccount())) {
        float diff = trailOffsetBase * pts;
        if (isBuy())
          price = ticker.round(ticker.getAskPrice() + diff);
        else
          price = ticker.round(ticker.getBidPrice() - diff);
      }
      else {
        price = OrderUtil.getTrailAmount(this, usePips);
      }
    }

    // Stop-like types are placed beyond the quote: above it for buys and below it for sells. For
    // example, a buy STP with ask 100.00, tick 0.25 and stop offset 10 becomes 102.50.
    if (Util.in(orderType, OrderType.STP, OrderType.STPLMT, OrderType.MIT)) {
      if (isSell())
        price -= (offsetBase * pts);
      else
        price += (offsetBase * pts);
    }

    if (isTrailPts()) {
      if (isSell())
        price -= (trailOffsetBase * pts);
      else
        price += (trailOffsetBase * pts);
    }

    // Limit orders are placed inside the quote. A buy LMT with ask 100.00, tick 0.25 and limit
    // offset 10 becomes 97.50; a sell LMT goes above the bid instead.
    if (Util.in(orderType, OrderType.LMT)) {
      if (isSell())
        price += (limitOffsetBase * pts);
      else
        price -= (limitOffsetBase * pts);
    }

    // The final value is rounded through the account instrument before it is stored.
    price = instr.round(price);
    if (Util.in(orderType, OrderType.STP, OrderType.MIT, OrderType.TRAIL)) {
      auxPrice = price;
      adjustedAuxPrice = null;
      adjustedUsePips = null;
      limitPrice = 0;
      adjustedLimitPrice = null;

      if (isTrailPts()) {
        trailPoints = trailOffsetBase;
        adjustedTrailPoints = null;
      }
    }
    else if (Util.in(orderType, OrderType.STPLMT, OrderType.LIT)) {
      auxPrice = price;
      adjustedAuxPrice = null;
      adjustedUsePips = null;
      limitPrice = price;
      adjustedLimitPrice = null;
    }
    else if (orderType == OrderType.LMT) {
      // LMT is the only case that also sets the adjusted limit override, to the same value.
      limitPrice = price;
      adjustedLimitPrice = price;
      auxPrice = 0;
      adjustedAuxPrice = null;
      adjustedUsePips = null;
    }
  }

  /**
   * Applies the instrument's preset to an order: TIF, quantity, trade route and tick offsets.
   * Without a preset it logs an error and keeps the current TIF and quantity, using 10-tick
   * offsets. Prices are then seeded as in setPrices, but with different starting quotes and
   * fallbacks.
   */
  public void setFromDefaults() {
    MWInstrument instr = getAcctInstrument();
    OrderPreset preset = instr.getOrderPreset();
    int trailOffset = 10;
    int offset = 10;
    int limitOffset = 10;

    if (preset != null) {
      setTif(instr.getDefaultTIF());
      limitOffset = preset.getLimitOffset();
      trailOffset = preset.getTrailOffset();
      offset = preset.getStopOffset();
      setQuantity(instr.getDefaultQuantity());

      if (!Util.isEmpty(preset.getTradeRoute())) {
        for (InstrumentKey key : (List<InstrumentKey>)getTradeRoutes())
          if (Util.compare(key.getExchange(), preset.getTradeRoute()))
            setTradeRoute(key);
      }

    }
    else
      Util.log.severe("MWOrder::setFromDefaults() OrderPreset not defined for instrument: " + ticker.getKey());

    // Market orders end with every price and override cleared.
    if (isMarket()) {
      adjustedAuxPrice = null;
      auxPrice = 0;
      adjustedLimitPrice = null;
      limitPrice = 0;
      adjustedUsePips = null;
      parentOffset = 0;
      return;
    }

    // Start with the current bid/ask price and adjust by pips
    float price = ticker.getBidPrice();
    if (isSell()) price = ticker.getAskPrice();

    // If the price is invalid use mid/last
    if (!instr.isValueValid(price)) price = ticker.getMidOrLast();

    float pts = (float)getTicker().getTickSize();
    // We are choosing the min tick here (might need to override for trailing
    // stops)
    if (isTrail()) price = trailOffset * pts;

    if (isStop() || getType() == OrderType.MIT) {
      if (isTrailPts()) {
        if (isSell())
          price -= (trailOffset * pts);
        else
          price += (trailOffset * pts);
      }
      else {
        if (isSell())
          price -= (offset * pts);
        else
          price += (offset * pts);
      }
    }

    if (isLimit()) {
      if (isSell())
        price += (limitOffset * pts);
      else
        price -= (limitOffset * pts);
    }

    // Invalid results fall back first to the last price and then to the midpoint.
    if (!instr.isValueValid(price)) price = ticker.getLastPrice();
    if (!instr.isValueValid(price)) price = ticker.getMidpoint();

    // Trigger-limit types are tested before plain limit types, so STPLMT and LIT receive the value
    // in both fields.
    if (isTrigger() || isTrail()) {
      auxPrice = price;
      adjustedAuxPrice = null;
      limitPrice = 0;
      adjustedLimitPrice = null;

      if (isTrailPts()) {
        trailPoints = trailOffset;
        adjustedTrailPoints = null;
      }
      adjustedUsePips = null;
    }
    else if (isTriggerLimit()) {
      auxPrice = price;
      adjustedAuxPrice = null;
      limitPrice = price;
      adjustedLimitPrice = null;
      adjustedUsePips = null;
    }
    else if (isLimit()) {
      limitPrice = price;
      adjustedLimitPrice = null;
      auxPrice = 0;
      adjustedAuxPrice = null;
      adjustedUsePips = null;
    }
  }

  public String getAccountId() {
    return accountId;
  }

  /**
   * Captures the old account and its display name before the id changes, so the three
   * notifications carry real old and new values. The simulated flag is updated only when the new
   * account is found. The cached account instrument is cleared because it depends on the account.
   */
  public void setAccountId(String val) {
    String oldId = accountId;
    Account a1 = getAccount();
    String name1 = format("accountName");
    accountId = val;
    Account a2 = ServiceManager.findAccount(accountId);
    if (a2 != null) simulatedOrder = a2.isSimulatedAccount();
    acctInstr = null;
    notify("accountID", oldId, accountId);
    notify("account", a1, a2);
    notify("accountName", name1, format("accountName"));

  }

  /**
   * Looked up through ServiceManager on every call; there is no cached account.
   */
  public Account getAccount() {
    return ServiceManager.findAccount(accountId);
  }

  /** This is the account id + orderId which guaranteed to provide a globally unique key */
  public String getUniqueId() {
    return (getAccountId() + ":" + getOrderId());
  }

  public Position getPosition() {
    return position;
  }

  public void setPosition(Position val) {
    Position oldValue = position;
    position = val;
    notify("position", oldValue, position);
  }

  public PositionSummary getPositionSummary() {
    return positionSummary;
  }

  public void setPositionSummary(PositionSummary val) {
    PositionSummary oldValue = positionSummary;
    positionSummary = val;
    notify("positionSummary", oldValue, positionSummary);
  }

  public boolean isUsePips() {
    return usePips;
  }

  public void setUsePips(boolean v) {
    boolean oldValue = usePips;
    if (oldValue == v) return;
    usePips = v;
    notify("usePips", oldValue, usePips);
  }

  public float getQuantity() {
    return quantity;
  }

  /**
   * Negative input is stored as its absolute value, and an unchanged value fires nothing.
   * adjustedQuantity is also announced, because getAdjustedQuantity falls back to quantity when no
   * override is pending.
   */
  public void setQuantity(float qty) {
    if (qty < 0) qty = Math.abs(qty);
    float oldValue = quantity;
    if (oldValue == qty) return;
    quantity = qty;
    notify("quantity", oldValue, quantity);
    notify("adjustedQuantity", oldValue, getAdjustedQuantity());
  }

  public float getMaxShowQty() {
    return maxShowQty;
  }

  /**
   * Same rules as setQuantity, applied to the displayed size.
   */
  public void setMaxShowQty(float qty) {
    if (qty < 0) qty = Math.abs(qty);
    float oldValue = maxShowQty;
    if (oldValue == qty) return;
    maxShowQty = qty;
    notify("maxShowQty", oldValue, maxShowQty);
    notify("adjustedMaxShowQty", oldValue, getAdjustedMaxShowQty());
  }

  public boolean isMaxShowQtyEnabled() {
    return maxShowQtyEnabled;
  }

  public void setMaxShowQtyEnabled(boolean v) {
    if (v == maxShowQtyEnabled) return;
    boolean oldValue = maxShowQtyEnabled;
    maxShowQtyEnabled = v;
    notify("maxShowQtyEnabled", oldValue, maxShowQtyEnabled);
  }

  /**
   * A non-zero stored limit wins. Otherwise, a limit-type child with a parent offset derives its
   * price from the parent's trigger: below it for buys and above it for sells. For example, a
   * parent trigger of 100 with offset 0.5 gives 99.5 for a buy. A missing parent prints a message
   * to standard error and yields 0.
   */
  public float getLimitPrice() {
    if (limitPrice != 0) return limitPrice;

    if (parentOffset != 0 && getType().isLimit()) {
      MWOrder parent = OrderDirectory.findOrder(accountId, getParentId());
      if (parent != null) {
        float price = parent.getTriggerPrice();
        if (isBuy()) return price - parentOffset;
        else return price + parentOffset;
      }
      else {
        System.err.println("parent order not found! " + getParentId());
      }
    }
    return 0;
  }

  /**
   * The price is rounded to the tick before it is compared, so a value that rounds to the current
   * price fires nothing. The limit P/L of a child is also pushed to its parent, position and
   * position summary.
   */
  public void setLimitPrice(float price) {
    float oldValue = limitPrice;
    price = round(price);
    if (oldValue == price) return;
    limitPrice = price;
    notify("limitPrice", oldValue, limitPrice);
    notify("orderPrice", oldValue, limitPrice);
    notify("triggerPrice", oldValue, limitPrice);
    notify("adjustedTriggerPrice", oldValue, limitPrice);
    notifyAttachedOrders();

    if (isLimit()) { // If changing the order price for a limit order, notify the parent P/L
      if (hasParent()) {
        MWOrder p = getParentOrder();
        if (p != null) p.notify("limitOrderPL", null, getOrderPL());
        if (position != null) position.notify("limitOrderPL", null, getOrderPL());
        if (positionSummary != null) positionSummary.notify("netLimitOrderPL", null, getOrderPL());
      }
    }
  }

  public float getParentOffset() {
    return parentOffset;
  }

  /**
   * Sets the offset without notifying; getLimitPrice and getAuxPrice read it only while their own
   * stored price is 0.
   */
  public void setParentOffset(float offset) {
    parentOffset = offset;
  }

  /**
   * Rounds with the ticker when there is one, then with the account instrument, and otherwise
   * leaves the value unchanged.
   */
  private float round(float price) {
    if (ticker != null) return ticker.round(price);
    MWInstrument ai = getAcctInstrument();
    return (ai == null ? price : ai.round(price));
  }

  public float getStopPrice() {
    return getAuxPrice();
  }

  public void setStopPrice(float price) {
    setAuxPrice(price);
  }

  public void setStopLimitPrice(float price) {
    setLimitPrice(price);
  }

  /**
   * Same fallback as getLimitPrice, for stop and trail types, with the direction reversed: above
   * the parent's trigger for buys and below it for sells. For example, a parent trigger of 100
   * with offset 2 gives 98 for a sell. A missing parent simply yields 0.
   */
  public float getAuxPrice() {
    if (auxPrice != 0) return auxPrice;

    if (parentOffset != 0 && getType().isStopOrTrail()) {
      MWOrder parent = OrderDirectory.findOrder(accountId, getParentId());
      if (parent != null) {
        float price = parent.getTriggerPrice();
        if (isBuy())
          return price + parentOffset;
        else
          return price - parentOffset;
      }
    }
    return 0;
  }

  public void setAuxPrice(float price) {
    price = round(price);
    float oldValue = auxPrice;
    if (oldValue == price) return;
    // Order P/L must be read before aux changes, because getOrderPL goes through getTriggerPrice,
    // which reads aux.
    double oldPL = getOrderPL(); // order P/L is based on aux price
    auxPrice = price;
    notify("auxPrice", oldValue, auxPrice);
    notify("orderPrice", oldValue, auxPrice);
    notify("triggerPrice", oldValue, auxPrice);
    notifyAttachedOrders();

    if (isStopOrTrail()) { // If changing the order price for a stop or trail order, notify the parent P/L
      if (hasParent()) {
        MWOrder p = getParentOrder();
        if (p != null) p.notify("stopOrderPL", oldPL, getOrderPL());
        if (position != null) position.notify("stopOrderPL", oldPL, getOrderPL());
        if (positionSummary != null) positionSummary.notify("netStopOrderPL", null, getOrderPL());
      }
    }
  }

  public float getTrailStopPrice() {
    return trailStopPrice;
  }

  /**
   * Holds the stop level reported for a trail order. Once it is positive, and unless the parent is
   * active or cancelled, getTriggerPrice returns this value instead of computing one.
   */
  public void setTrailStopPrice(float price) {
    price = round(price);
    float oldValue = trailStopPrice;
    if (oldValue == price) return;
    trailStopPrice = price;
    notify("trailStopPrice", oldValue, trailStopPrice);
    notify("orderPrice", oldValue, trailStopPrice);
    notify("triggerPrice", oldValue, trailStopPrice);
    notify("adjustedTriggerPrice", oldValue, trailStopPrice);
  }

  /**
   * Maps a price picked by the user onto the adjusted fields. Market orders are ignored. Tick
   * counts are computed against the instrument's minimum tick.
   */
  public void setAdjustedTriggerPrice(float price) {
    if (isMarket()) return; // Market orders don't have trigger prices
    // First check for TRAIL using amount mode
    boolean trailAmount = ServiceManager.isTrailAmountMode(getAccount());
    float tickSize = getInstrument().getMinTickFloat();
    if (isTrail()) {
      Ticker t = getTicker();
      // Trail-amount mode stores a distance. With an active parent it is measured from the
      // parent's trail stop price, or from its limit price when there is no stop. Otherwise it is
      // measured from the ask for buys and from the bid for sells. For example, a sell with bid
      // 100, price 98 and tick 0.25 gives a distance of 2, stored as 8 offset ticks and an
      // adjusted aux of 2.
      if (trailAmount) {
        if (!Util.isEmpty(parentId)) {
          MWOrder parent = getParentOrder();
          if (parent != null && parent.isActive()) {
            float pp = parent.getTrailStopPrice() == 0 ? parent.getLimitPrice() : parent.getTrailStopPrice();
            float diff = isBuy() ? (price - pp) : (pp - price);
            setOffsetTicks(Math.round(diff / tickSize));
            setAdjustedAuxPrice(diff);
            return;
          }
        }
        float ip = (isBuy() ? t.getAskPrice() : t.getBidPrice());
        float diff = isBuy() ? (price - ip) : (ip - price);
        setOffsetTicks(Math.round(diff / tickSize));
        setAdjustedAuxPrice(diff);
        return;
      }
    }
    // A child that already tracks a tick offset re-measures it against the parent's pending price,
    // which is the parent's adjusted aux, or its adjusted limit when aux is 0. For example, a sell
    // limit child with a parent at 100, price 101 and tick 0.25 gets 4 ticks.
    if (offsetTicks != 0 && !Util.isEmpty(parentId)) {
      MWOrder parent = getParentOrder();
      if (parent != null && parent.isActive()) {
        float pp = parent.getAdjustedAuxPrice() == 0 ? parent.getAdjustedLimitPrice() : parent.getAdjustedAuxPrice();
        if (isStopOrTrail()) {
          if (isBuy())
            setOffsetTicks(Math.round((price - pp) / tickSize));
          else
            setOffsetTicks(Math.round((pp - price) / tickSize));
          setAdjustedAuxPrice(price);
          return;
        }
        else {
          if (isSell()) {
            setOffsetTicks(Math.round((price - pp) / tickSize));
          }
          else {
            setOffsetTicks(Math.round((pp - price) / tickSize));
          }
          setAdjustedLimitPrice(price);
          return;
        }
      }
    }

    // The remaining cases are routed by type. STPLMT and LIT receive the price in both fields.
    if (getType().isLimit()) {
      // LMT and STPLMT
      setAdjustedLimitPrice(price);
      if (Util.in(getType(), OrderType.STPLMT, OrderType.LIT))
        setAdjustedAuxPrice(price);
    }
    else if (orderType == OrderType.STP) {
      // Just STP
      setAdjustedAuxPrice(price);
    }
    else if (orderType.isTrail()) {
      if (!trailAmount) {
        setAdjustedAuxPrice(price);
      }
      else {
        // Amount Trail
        setAdjustedAuxPrice(isBuy() ? (price - getTriggerPrice()) : (getTriggerPrice() - price));
      }
    }
    else {
      // Everything else
      setAdjustedAuxPrice(price);
    }
  }

  public TIF getTif() {
    return tif;
  }

  /**
   * Assigns without an equality check, so an event fires even for the same TIF.
   */
  public void setTif(TIF tif) {
    TIF oldValue = this.tif;
    this.tif = tif;
    notify("tif", oldValue, tif);
  }

  /**
   * Drops every pending edit. Each effective adjusted value is captured before its override is
   * cleared, so the events report the old pending value against the committed value that now shows
   * through.
   */
  public void discardChanges() {
    float oldQty = getAdjustedQuantity();
    adjustedQuantity = null;

    float oldMaxShowQty = getAdjustedMaxShowQty();
    adjustedMaxShowQty = null;

    boolean oldMaxShowQtyEnabled = isAdjustedMaxShowQtyEnabled();
    adjustedMaxShowQtyEnabled = null;

    boolean oldUsePips = isAdjustedUsePips();
    adjustedUsePips = null;

    float oldLimit = getAdjustedLimitPrice();
    adjustedLimitPrice = null;

    float oldPrice = getAdjustedAuxPrice();
    adjustedAuxPrice = null;

    TIF oldTif = getAdjustedTif();
    adjustedTif = null;

    Long oldExpiry = getAdjustedExpiryDate();
    adjustedExpiryDate = null;

    boolean oldOutsideRTH = isAdjustedOutsideRTH();
    adjustedOutsideRTH = null;

    Date oldDate = getAdjustedGTD();
    adjustedGTD = null;

    boolean oldTrailFixed = isAdjustedTrailFixed();
    adjustedTrailFixed = null;

    float oldTrail = getAdjustedTrailPoints();
    adjustedTrailPoints = null;

    // Must run after all overrides are cleared, so that the adjusted flag falls back to false.
    updateAdjustedState();

    notify("adjustedQuantity", oldQty, getAdjustedQuantity());
    notify("adjustedMaxShowQty", oldMaxShowQty, getAdjustedMaxShowQty());
    notify("adjustedMaxShowQtyEnabled", oldMaxShowQtyEnabled, isAdjustedMaxShowQtyEnabled());

    notify("adjustedUsePips", oldUsePips, isAdjustedUsePips());
    notify("adjustedLimitPrice", oldLimit, getAdjustedLimitPrice());
    notify("adjustedAuxPrice", oldPrice, getAdjustedAuxPrice());
    notify("adjustedTif", oldTif, getAdjustedTif());
    notify("adjustedExpiryDate", oldExpiry, getAdjustedExpiryDate());
    notify("adjustedOutsideRTH", oldOutsideRTH, isOutsideRTH());
    notify("adjustedGTD", oldDate, getAdjustedGTD());
    notify("adjustedTrailFixed", oldTrailFixed, isAdjustedTrailFixed());
    notify("adjustedTrailPoints", oldTrail, getAdjustedTrailPoints());

    // Announces the committed values with fixed old values, so bound views refresh even when
    // nothing changed.
    notify("orderPrice", 0f, getOrderPrice());
    notify("auxPrice", 0f, getAuxPrice());
    notify("limitPrice", 0f, getLimitPrice());
    notify("tif", null, getTif());
    notify("quantity", 0f, getQuantity());
    notify("maxShowQty", 0f, getMaxShowQty());
    notify("trailPoints", 0, getTrailPoints());

    // If the parent is actively being modified we want to recalculate the orders price gears
    if (hasParent()) {
      MWOrder p = getParentOrder();
      if (p != null) {
        p.notify("stopLimitAdjusted", null, p.isStopLimitAdjusted());
        if (isLimit()) p.notify("limitOrderPrice", oldLimit, getAdjustedLimitPrice());
        else if (isStopOrTrail()) p.notify("stopTrailOrderPrice", oldPrice, getAdjustedAuxPrice());
      }
    }
  }

  /**
   * Applies the adjusted values (prices, qty, etc.) to the order.
   */
  public synchronized void commitChanges() {
    setQuantity(getAdjustedQuantity());
    setMaxShowQty(getAdjustedMaxShowQty());
    setMaxShowQtyEnabled(isAdjustedMaxShowQtyEnabled());
    setUsePips(isAdjustedUsePips());
    setLimitPrice(getAdjustedLimitPrice());
    setAuxPrice(getAdjustedAuxPrice());
    setTif(getAdjustedTif());
    setOutsideRTH(isAdjustedOutsideRTH());
    setGTD(getAdjustedGTD());
    setExpiryDate(getAdjustedExpiryDate());
    setTrailFixed(isAdjustedTrailFixed());
    setTrailPoints(getAdjustedTrailPoints());
    discardChanges(); // Zero out any adjusted values
    // Stamped with the system clock, not the service clock.
    lastCommit = System.currentTimeMillis();
  }

  private long lastCommit = 0;

  /**
   * Return the time when an order was commited the last time.
   * This can be used to detect if a change is due to an update or commit
   */
  public long getLastCommit() {
    return lastCommit;
  }

  /**
   * True within 1500 ms of the last commit. A commit at time t gives true at t + 1000 and false at
   * t + 2000. An order that has never been committed has lastCommit 0.
   */
  public boolean wasCommittedRecently() {
    return (System.currentTimeMillis() - lastCommit) < 1500;
  }

  /**
   * With no override both sides read the same field, so the result is false.
   */
  public boolean isQuantityAdjusted() {
    return getAdjustedQuantity() != getQuantity();
  }

  public float getAdjustedQuantity() {
    return (adjustedQuantity == null ? quantity : adjustedQuantity);
  }

  /**
   * Exit-step orders keep their quantities. A negative value prints a stack trace and is stored as
   * its absolute value. A value equal to the current effective quantity stores no override.
   */
  public void setAdjustedQuantity(float qty) {
    if (isExitStep()) return;
    if (qty < 0) {
      Util.printStackTrace();
      qty = Math.abs(qty);
    }
    float oldValue = getAdjustedQuantity();
    if (oldValue == qty) return;
    adjustedQuantity = qty;
    updateAdjustedState();
    notify("adjustedQuantity", oldValue, qty);
    notifyAttachedOrders();
  }

  public float getAdjustedMaxShowQty() {
    return (adjustedMaxShowQty == null ? maxShowQty : adjustedMaxShowQty);
  }

  public void setAdjustedMaxShowQty(float qty) {
    if (isExitStep()) return;
    if (qty < 0) {
      Util.printStackTrace();
      qty = Math.abs(qty);
    }
    float oldValue = getAdjustedMaxShowQty();
    if (oldValue == qty) return;
    adjustedMaxShowQty = qty;
    updateAdjustedState();
    notify("adjustedMaxShowQty", oldValue, qty);
    notifyAttachedOrders();
  }

  public boolean isAdjustedMaxShowQtyEnabled() {
    return (adjustedMaxShowQtyEnabled == null ? maxShowQtyEnabled : adjustedMaxShowQtyEnabled);
  }

  public void setAdjustedMaxShowQtyEnabled(boolean v) {
    if (isExitStep()) return;

    boolean oldValue = isAdjustedMaxShowQtyEnabled();
    if (oldValue == v) return;
    adjustedMaxShowQtyEnabled = v;
    updateAdjustedState();
    notify("adjustedMaxShowQtyEnabled", oldValue, v);
    notifyAttachedOrders();
  }

  /**
   * An override of 0 is treated as unset and falls back to the committed limit price, including a
   * price derived from the parent.
   */
  public float getAdjustedLimitPrice() {
    if (adjustedLimitPrice == null) return getLimitPrice();
    // If adjusted is set to 0 return the non-adjusted version
    if (adjustedLimitPrice.floatValue() == 0) return getLimitPrice();
    return adjustedLimitPrice.floatValue();
  }

  /**
   * In pips mode the value is rounded to one decimal and clamped: limit types keep at least 1 pip
   * and stop types at most -1, so 0.4 becomes 1 for a limit order and 0.5 becomes -1 for a stop
   * order. Otherwise the value is rounded to the tick.
   */
  public void setAdjustedLimitPrice(float price) {
    if (isAdjustedUsePips()) {
      price = Util.roundFloat(price, 1);
      if (isLimit()) {
        if (price < 1) price = 1;
      }
      else if (isStop()) {
        if (price > -1) price = -1;
      }
    }
    else {
      price = round(price);
    }
    float oldValue = getAdjustedLimitPrice();
    if (oldValue == price) return;
    adjustedLimitPrice = price;
    // Clears the cached adjusted trigger so that getAdjustedTriggerPrice recomputes it.
    lastTriggerPrice = 0;
    updateAdjustedState();
    notify("adjustedLimitPrice", oldValue, price);
    // An unsent order mirrors the pending value into the committed field right away.
    if (isNew())
      setLimitPrice(price);

    // STPLMT skips these three events; for that type the aux setter announces the trigger.
    if (getType() != OrderType.STPLMT) {
      notify("orderPrice", oldValue, price);
      notify("triggerPrice", oldValue, price);
      notify("adjustedTriggerPrice", oldValue, price);
    }
    if (hasParent()) {
      MWOrder p = getParentOrder();
      if (p != null) {
        p.notify("stopLimitAdjusted", null, p.isStopLimitAdjusted());
        if (isLimit()) p.notify("limitOrderPrice", oldValue, price);
      }
    }
    notifyAttachedOrders();
  }

  public float getAdjustedAuxPrice() {
    if (adjustedAuxPrice == null) return getAuxPrice();
    // If adjusted is set to 0 return the non-adjusted version
    if (adjustedAuxPrice.floatValue() == 0) return getAuxPrice();
    return adjustedAuxPrice.floatValue();
  }

  /**
   * Same flow as setAdjustedLimitPrice, except that in pips mode only stop types are clamped (to
   * at most -1).
   */
  public void setAdjustedAuxPrice(float price) {
    if (isAdjustedUsePips()) {
      price = Util.roundFloat(price, 1);
      if (isStop()) {
        if (price > -1) price = -1;
      }
    }
    else {
      price = round(price);
    }
    float oldValue = getAdjustedAuxPrice();
    if (oldValue == price) return;
    adjustedAuxPrice = price;
    lastTriggerPrice = 0;
    updateAdjustedState();
    notify("adjustedAuxPrice", oldValue, price);
    if (isNew())
      setAuxPrice(price);
    notify("orderPrice", oldValue, price);
    notify("triggerPrice", oldValue, price);
    notify("adjustedTriggerPrice", oldValue, price);

    // If the parent is actively being modified we want to recalculate the orders price gears
    if (hasParent()) {
      MWOrder p = getParentOrder();
      if (p != null) {
        p.notify("stopLimitAdjusted", null, p.isStopLimitAdjusted());
        if (isStopOrTrail()) p.notify("stopTrailOrderPrice", oldValue, price);
      }
    }
    notifyAttachedOrders();
  }

  /**
   * Refreshes this order's P/L columns for the cached attached children.
   */
  private void notifyAttachedOrders() {
    if (getLimitOrder() != null) notify("limitOrderPL", 0.0, getLimitOrderPL());
    if (getStopTrailOrder() != null) notify("stopOrderPL",  0.0, getStopOrderPL());
  }

  /**
   * Accounts that use expiry dates expose a Long date; all others expose the TIF.
   */
  public Object getAdjustedExpires() {
    if (ServiceManager.usesExpiryDate(getAccount()))
      return getAdjustedExpiryDate();
    else
      return getAdjustedTif();
  }

  /**
   * Accepts a NameValuePair whose value is a Long, a Long, or an OrderExpiry for expiry-date
   * accounts. Any other value is ignored. Other accounts accept only a TIF or null.
   */
  public void setAdjustedExpires(Object val) {
    if (isExitStep()) return;
    if (ServiceManager.usesExpiryDate(getAccount())) {
      Long dt = null;
      if (val instanceof NameValuePair nvp)
        dt = (Long)nvp.getValue();
      else if (val instanceof Long l)
        dt = l;
      else if (val instanceof OrderExpiry oe)
        dt = oe.toLong();
      else
        return;
      setAdjustedExpiryDate(dt);
    }
    else {
      if (val == null || val instanceof TIF)
        setAdjustedTif((TIF)val);
      else
        return;
    }
  }

  public TIF getAdjustedTif() {
    return (adjustedTif == null ? tif : adjustedTif);
  }

  /**
   * TIF values are enum constants, so an identity check is enough.
   */
  public void setAdjustedTif(TIF tif) {
    if (isExitStep()) return;

    TIF oldValue = getAdjustedTif();
    if (tif == oldValue) return;
    adjustedTif = tif;
    updateAdjustedState();
    notify("adjustedTif", oldValue, tif);
    notify("adjustedExpires", oldValue, tif);
  }

  public Date getAdjustedGTD() {
    return (adjustedGTD == null ? gTD : adjustedGTD);
  }

  /**
   * Compared with Util.compare, so null and equal dates count as unchanged. Unsent orders also
   * update the committed GTD.
   */
  public void setAdjustedGTD(Date date) {
    if (isExitStep()) return;
    Date oldValue = getAdjustedGTD();
    if (Util.compare(oldValue, date)) return;
    adjustedGTD = date;
    updateAdjustedState();
    notify("adjustedGTD", oldValue, adjustedGTD);
    if (isNew()) setGTD(date);
  }

  public Long getAdjustedExpiryDate() {
    return (adjustedExpiryDate == null ? expiryDate : adjustedExpiryDate);
  }

  /**
   * Ignored for accounts that do not use expiry dates, so the override stays null there.
   */
  public void setAdjustedExpiryDate(Long date) {
    if (isExitStep()) return;
    if (!ServiceManager.usesExpiryDate(getAccount())) return;
    if (Util.compare(date, getAdjustedExpiryDate())) return;
    Long oldValue = getAdjustedExpiryDate();
    adjustedExpiryDate = date;
    updateAdjustedState();
    notify("adjustedExpiryDate", oldValue, adjustedExpiryDate);
    notify("adjustedExpires", oldValue, adjustedExpiryDate);
    if (isNew()) setExpiryDate(date);
  }


  public boolean isAdjustedOutsideRTH() {
    return (adjustedOutsideRTH == null ? outsideRTH : adjustedOutsideRTH);
  }

  public void setAdjustedOutsideRTH(boolean v) {
    if (isExitStep()) return;
    boolean oldValue = isAdjustedOutsideRTH();
    if (v == oldValue) return;
    adjustedOutsideRTH = v;
    updateAdjustedState();
    notify("adjustedOutsideRTH", oldValue, v);
  }

  public OrderAction getAction() {
    return action;
  }

  public void setAction(OrderAction action) {
    OrderAction oldValue = this.action;
    if (oldValue == action) return;
    this.action = action;
    notify("action", oldValue, this.action);
  }

  public String getPermanentId() {
    return permanentId;
  }

  public void setPermanentId(String val) {
    String oldValue = permanentId;
    permanentId = val;
    notify("permanentId", oldValue, permanentId);
  }

  public String getOrderId() {
    return orderId;
  }

  /** Do not call this unless you know what you are doing!!!! */
  public void setOrderId(String orderId) {
    String oldValue = this.orderId;
    this.orderId = orderId;
    String permId = OrderDirectory.getPermId(orderId);
    if (permId != null) setPermanentId(permId);
    if (Util.isEmpty(origOrderId)) origOrderId = orderId;
    notify("orderId", oldValue, orderId);
    if (Util.isEmpty(ticket)) notify("ticket", oldValue, orderId);
  }

  /**
   * Matches any id against the current id or the original id. An empty entry ends the scan with
   * false, so is("", "42") is false even for order 42.
   */
  public boolean is(String... str) {
    for (String s : str) {
      if (Util.isEmpty(s)) return false;
      if (Util.compare(s, orderId) || Util.compare(s, origOrderId)) return true;
    }
    return false;
  }

  /**
   * List form of the varargs check. Entries are cast to String, and the same empty-entry rule
   * applies.
   */
  public boolean is(List list) {
    for (Object obj : list) {
      String s = (String)obj;
      if (Util.isEmpty(s)) return false;
      if (Util.compare(s, orderId) || Util.compare(s, origOrderId)) return true;
    }
    return false;
  }

  /**
   * Compares only current ids; original ids are not considered here.
   */
  public boolean is(MWOrder o) {
    if (o == null) return false;
    if (o == this) return true;
    return Util.compare(getOrderId(), o.getOrderId());
  }

  public String getOrigOrderId() {
    return origOrderId;
  }

  public void setOrigOrderId(String val) {
    origOrderId = val;
  }

  /**
   * Builds the order-line label as "TYPE qty@price". Stop-limit types show "aux(limit)". Pending
   * values are shown while an edit is in progress. Otherwise the quantity is the filled amount
   * once filled, then the remaining amount, then the full quantity.
   */
  public String getLabel() {
    String price = "";
    String qty = "";
    if (isAdjusted()) {
      if (isTrigger() || isTrail()) {
        price = format("adjustedAuxPrice");
      }
      else if (isTriggerLimit()) {
        price = format("adjustedAuxPrice") + "(" + format("adjustedLimitPrice") + ")";
      }
      else if (isLimit()) {
        price = format("adjustedLimitPrice");
      }
      qty = ChartUtil.formatQuantity(getAdjustedQuantity(), getAcctInstrument());
    } else {
      if (isTrigger() || isTrail()) {
        price = format("auxPrice");
      }
      else if (isTriggerLimit()) {
        price = format("auxPrice") + "(" + format("limitPrice") + ")";
      }
      else if (isLimit()) {
        price = format("limitPrice");
      }
      if (isFilled())
        qty = ChartUtil.formatQuantity(getFilled(), getAcctInstrument());
      else if (getRemaining() > 0)
        qty = ChartUtil.formatQuantity(getRemaining(), getAcctInstrument());
      else
        qty = ChartUtil.formatQuantity(getQuantity(), getAcctInstrument());
    }

    // Position-trail accounts prefix "+" for entry orders that are not net-close and "-" for all
    // others.
    String sign = "";
    if (ServiceManager.isPositionTrail(getAccount())) {
      if (isEntryOrder() && !isNetClose())
        sign = "+";
      else
        sign = "-";
    }
    if (isMarket()) {
      if (!isFilled())
        return (sign + getType() + " " + qty + "@" + getInstrument().formatValue(getMktPrice()));
      else
        price = format("lastFillPrice");
    }

    if (isFilled()) {
      String fillPrice = format("lastFillPrice");
      String text = (isBuy() ? sign+"BOT " : sign+"SLD ");
      text += (getType() + " " + ChartUtil.formatQuantity(getFilled(), getInstrument()) + "@" + fillPrice);
      return text;
    }

    return sign + getType() + " " + qty + "@" + price;
  }

  /**
   * Compact label variant. The type is suffixed "-SIM" for simulated orders and "-RP" for replay
   * orders, and exit-step orders get a "*" prefix. Quantity comes from the stored remaining and
   * filled fields: filled when nothing remains, remaining when some is left, and the pending
   * quantity otherwise.
   */
  public String getLabel2() {
    String qty = "";
    if (remaining == 0 && filled > 0)
      qty = format("filled");
    else if (remaining > 0)
      qty = format("remaining");
    else
      qty = format("adjustedQuantity");

    String type = orderType.name();
    if (isSimulatedOrder())
      type += "-SIM";
    else if (isReplay())
      type += "-RP";

    if (isMarket()) {
      if (!isFilled()) {
        return type + " " + qty + "@" + formatPrice(getAdjustedTriggerPrice());
      }
    }

    String hdr = "";
    if (isFilled()) {
      if (isBuy())
        hdr += "BOT ";
      else
        hdr += "SLD ";
      return hdr + type + " " + format("filled");
    }

    String price = "";
    // A price is shown only for trail orders in trail-amount mode, as the pending distance, and
    // for trigger-limit orders whose limit differs from the trail stop price. Trigger and stop
    // types show no price.
    if (orderType.isTrail() && ServiceManager.isTrailAmountMode(getAccount()))
      price = format("adjustedAuxPrice");
    else if (orderType.isTrigger() || orderType.isStop())
      price = "";
    else if (orderType.isTriggerLimit()) {
      if (getLimitPrice() != getTrailStopPrice())
        price = format("adjustedLimitPrice");
    }

    if (isExitStep())
      hdr += "*";

    if (price != "")
      price = "@" +price;

    return hdr + type + " " + qty + price;
  }

  public String getParentId() {
    return parentId;
  }

  /**
   * Refuses to make an order its own parent, logging the attempt and printing a stack trace.
   */
  public void setParentId(String val) {
    if (!Util.isEmpty(val) && Util.compare(val, orderId)) {
      Util.log.severe("MWOrder::setParentId() parent ID is the same as the order ID: " + orderId + " " + val);
      Util.printStackTrace();
      return;
    }
    String oldValue = parentId;
    parentId = val;
    notify("parentId", oldValue, parentId);
  }

  /**
   * The id "0" also counts as no parent.
   */
  public boolean isParentEmpty() {
    if (Util.isEmpty(parentId)) return true;
    if (parentId.equals("0")) return true;
    return false;
  }

  /**
   * Looks the parent up by current id, then by original id, so a renamed parent is still found. It
   * never returns this order.
   */
  public MWOrder getParentOrder() {
    if (isParentEmpty() || Util.compare(parentId, orderId)) return null;
    MWOrder p = OrderDirectory.findOrder(parentId);
    if (p == null && !Util.isEmpty(parentId))
      p = OrderDirectory.findByOrigId(parentId);
    if (p == null || p == this)
      return null;
    return p;
  }

  /**
   * Net-close orders are never colored. The dependent orders come from the directory.
   */
  public Color getGroupColor() {
    if (isNetClose()) return null;
    return getGroupColor(OrderDirectory.findDependentOrders(this));
  }

  /**
   * Without dependents there is no group and no color. A parentless order takes its OCO group's
   * color when a dependent shares its OCO id. Otherwise it assigns its own color once and keeps
   * it.
   */
  private Color getGroupColor(List list) {
    if (isNetClose()) return null;
    if (Util.isEmpty(list)) {
        return null;
    }
    MWOrder parent = getParentOrder();
    if (parent == null || parent == this) {
      // No direct parent -- if OCO we color the same as the OCO group
      if (!Util.isEmpty(getOCAId())) {
        for (MWOrder member : (List<MWOrder>)list)
          if (Util.compare(getOCAId(), member.getOCAId()))
            return OrderDirectory.getOCOColor(getOCAId());
      }
      if (groupColor != null) return groupColor;
      groupColor = OrderDirectory.getNextColor();
      return groupColor;
    }

    // Find the top-most parent
    for (int x=0;x<5;x++) { // look up to 5 levels deep for parents
      MWOrder np = parent.getParentOrder();
      if (np == null) break;
      if (parent.hasParent() && np != this) parent = np;
    }

    // When the top parent is done but an OCO member is still live, the OCO color is kept.
    if (!parent.isActive() && !Util.isEmpty(getOCAId())) {
      // The parent may be done filled but the OCO might be still live and we want to keep the OCO color
      for (MWOrder order : (List<MWOrder>)list)
        if (Util.compare(getOCAId(), order.getOCAId()))
          return OrderDirectory.getOCOColor(getOCAId());
    }

      if (parent.groupColor != null) return parent.groupColor;

    parent.groupColor = OrderDirectory.getNextColor();
    return parent.groupColor;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String id) {
    String oldValue = clientId;
    clientId = id;
    notify("clientId", oldValue, clientId);
  }

  /**
   * Falls back to the order id when no ticket is set.
   */
  public String getTicket() {
    return (Util.isEmpty(ticket) ? orderId : ticket);
  }

  public void setTicket(String val) {
    String oldValue = ticket;
    ticket = val;
    notify("ticket", oldValue, ticket);
  }

  public int getIBOrderId() {
    return ibOrderId;
  }

  public void setIBOrderId(int v) {
    int oldValue = ibOrderId;
    ibOrderId = v;
    notify("iBOrderId", oldValue, ibOrderId);
  }

  public String getOCAId() {
    return ocaId;
  }

  /**
   * Changing the OCO id can change group colors. The new color is pushed to every dependent and
   * then to this order.
   */
  public void setOCAId(String id) {
    // NOTE: Adding an OCOId will effect the orderline colors!
    String oldValue = ocaId;
    ocaId = id;
    notify("OACId", oldValue, ocaId);
    List list = OrderDirectory.findDependentOrders(this);
    Color c = getGroupColor(list);
    if (!Util.isEmpty(list)) {
      for (MWOrder o : (List<MWOrder>)list) {
        if (o == this) continue; // This order is notified below
        o.notify("groupColor", null, c);
      }
    }
    notify("groupColor", null, c);
  }

  public boolean isOutsideRTH() {
    return outsideRTH;
  }

  public void setOutsideRTH(boolean v) {
    boolean oldValue = outsideRTH;
    outsideRTH = v;
    notify("outsideRTH", oldValue, outsideRTH);
  }

  /**
   * A null status is reported as NEW.
   */
  public OrderStatus getStatus() {
    return (status == null ? OrderStatus.NEW : status);
  }

  /**
   * Changes status under transition rules. Repeating the current status does nothing. A filled or
   * partially filled order never moves back to a non-fill status: the request is logged and
   * ignored. Filled to partially filled, and cancelled to submitted, are logged but still applied.
   */
  public void setStatus(OrderStatus status) {
    if (this.status == status) return;

    // Validate the status transition
    if (Util.in(getStatus(), OrderStatus.FILLED, OrderStatus.PARTIALLY_FILLED) && !Util.in(status, OrderStatus.FILLED, OrderStatus.PARTIALLY_FILLED))  {
      Util.log.warning("MWOrder::setStatus() setting to unfilled when it is already filled! (ignoring): " + getStatus() + " -> " + status + " " + this);
      Util.printStackTrace();
      return;
    }
    if (getStatus() == OrderStatus.FILLED && status == OrderStatus.PARTIALLY_FILLED) {
      Util.log.warning("MWOrder::setStatus() setting to partially filled with status is already filled! " + getStatus() + " -> " + status + " " + this);
      Util.printStackTrace();
    }
    if (isCancelled() && status == OrderStatus.SUBMITTED) {
      Util.log.warning("MWOrder::setStatus() setting to submitted when it is already cancelled");
      Util.printStackTrace();
    }

    OrderStatus oldValue = this.status;
    this.status = status;
    notify("status", oldValue, this.status);
    // Cancelled, filled and rejected orders stop listening to the ticker, because price tracking
    // is no longer needed.
    if (this.status == OrderStatus.CANCELED || this.status == OrderStatus.FILLED || isRejected())
      removeListeners(ticker);
  }

  public String getSymbol() {
    return ticker.getSymbol();
  }

  public boolean isFilled() {
    return status == OrderStatus.FILLED;
  }

  public boolean isPartiallyFilled() {
    return status == OrderStatus.PARTIALLY_FILLED;
  }

  /**
   * Any status other than filled or cancelled counts as active, as long as the rejected flag is
   * clear.
   */
  public boolean isActive() {
    return (!isFilled() && !isCancelled() && !isRejected());
  }

  public float getFilled() {
    return filled;
  }

  public void setFilled(float val) {
    float oldValue = filled;
    filled = val;
    notify("filled", oldValue, filled);
  }

  /**
   * A stored non-zero remaining wins. With nothing filled it is the whole quantity. A partial fill
   * gives quantity minus filled, rounded to 1e-8 to absorb float error; for example, 10 with 3
   * filled gives 7. When filled is at least the quantity, the stored value (0) is returned.
   */
  public float getRemaining() {
    if (remaining != 0) return remaining; // if it is set then just return it
    if (filled <= 0) return quantity;
    if (filled < quantity)
      return Util.round(quantity - filled, 0.00000001f); // compensate for rounding errors
    else
      return remaining;
  }

  public void setRemaining(float val) {
    float oldValue = remaining;
    remaining = val;
    notify("remaining", oldValue, remaining);
  }

  public float getAvgFillPrice() {
    return avgFillPrice;
  }

  public void setAvgFillPrice(float val) {
    float oldValue = avgFillPrice;
    avgFillPrice = val;
    notify("avgFillPrice", oldValue, avgFillPrice);
  }

  /**
   * Uses the last fill price when positive, then the average fill price, and otherwise returns the
   * zero last fill price.
   */
  public float getLastFillPrice() {
    if (lastFillPrice > 0) return lastFillPrice;
    // Fall back to the average fill price when no last fill price is set
    if (avgFillPrice > 0) return avgFillPrice;
    return lastFillPrice;
  }

  public void setLastFillPrice(float val) {
    float oldValue = lastFillPrice;
    lastFillPrice = val;
    notify("lastFillPrice", oldValue, lastFillPrice);
  }

  public long getLastFillTime() {
    return lastFillTime;
  }

  /**
   * Zero or a negative time is replaced by the service's current time.
   */
  public void setLastFillTime(long val) {
    if (val <= 0) val = ServiceManager.currentTime();
    long oldValue = lastFillTime;
    lastFillTime = val;
    notify("lastFillTime", oldValue, lastFillTime);
  }

  public String getRejectReason() {
    return rejectReason;
  }

  public void setRejectReason(String val) {
    String oldValue = rejectReason;
    rejectReason = val;
    notify("rejectReason", oldValue, rejectReason);
  }

  public Object getRejectCode() {
    return rejectCode;
  }

  public void setRejectCode(Object val) {
    Object oldValue = rejectCode;
    rejectCode = val;
    notify("rejectCode", oldValue, rejectCode);
  }

  public Date getGTD() {
    return gTD;
  }

  /**
   * Returns 0 when there is no GTD date.
   */
  public long getGTDTime() {
    if (gTD == null) return 0;
    return gTD.getTime();
  }

  public void setGTD(Date date) {
    Date oldValue = gTD;
    gTD = date;
    notify("GTD", oldValue, gTD);
  }

  public Long getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(Long val) {
    Long oldValue = expiryDate;
    expiryDate = val;
    notify("expiryDate", oldValue, expiryDate);
  }

  /**
   * Returns ObservableBean's own text, bypassing the descriptive override below.
   */
  public String toString2() {
    return super.toString();
  }

  /**
   * Builds a debug line: id, account, instrument key (with the display symbol in parentheses when
   * it differs), status, action and type. Optional parts follow only when present: OCO id, tag,
   * ENTRY or EXIT, prices, quantity, TIF, pending overrides and the last fill time.
   */
  @Override
  public String toString() {
    String key = (ticker == null ? "" : ticker.getKey());
    MWInstrument instr = getAcctInstrument();
    if (instr != null)
      key = instr.getKey();
    if (instr != null && !Util.compare(key, instr.getSymbolDisplay()))
      key += " (" + instr.getSymbolDisplay() + ")";
    String s = "ID: " + orderId + " " + getAccountId() + " " + key + " " + status + " " + action + " " + orderType;
    if (!Util.isEmpty(ocaId)) s += " " + ocaId;
    if (!Util.isEmpty(tag)) s += " " + tag;
    if (entryOrder != null) {
      if (isEntryOrder())
        s += " ENTRY";
      else
        s += " EXIT";
    }
    if (getLimitPrice() != 0) s += " Limit:" + getLimitPrice();
    if (getAuxPrice() != 0) s += " Aux:" + getAuxPrice();
    s += " Qty:" + quantity;
    s += " " + tif;
    if (!Util.isEmpty(adjustedLimitPrice)) s += " Adj Limit:" + adjustedLimitPrice;
    if (!Util.isEmpty(adjustedAuxPrice)) s += " Adj Aux:" + adjustedAuxPrice;
    if (!Util.isEmpty(adjustedQuantity)) s += " Adj Qty:" + adjustedQuantity;
    if (getLastFillTime() > 0) s += " Last Fill Time: " + Util.formatMMDDYYYYHHMM(getLastFillTime());
    return s;
  }

  /**
   * The names written here are the keys fromJSON reads back ("id", "instr", "entry", "gtd" and the
   * rest), so the two lists must change together. The limit and aux values go through the getters,
   * so a price derived from the parent offset is saved as an absolute price.
   */
  @Override
  public List getNVPs() {
    return Util.list(new String[] {
        textNvp("id", orderId),
        textNvp("accountId", accountId),
        textNvp("parentId", parentId),
        nvp("instr", getInstrument()),
        nvp("entry", isEntryOrder()),
        nvp("action", action),
        nvp("type", orderType),
        nvp("quantity", quantity),
        nvp("status", getStatus()),
        nvp("usePips", usePips, false),
        nvp("limitPrice", getLimitPrice(), 0f),
        nvp("auxPrice", getAuxPrice(), 0f),
        nvp("outsideRTH", outsideRTH),
        nvp("tif", tif),
        nvp("expiryDate", expiryDate),
        nvp("gtd", gTD),
        textNvp("tag", tag),
        nvp("trailFixed", trailFixed, false),
        nvp("trailPoints", trailPoints, 0),
        nvp("trailStopPrice", trailStopPrice, 0f),
        nvp("orderDate", getOrderDate())
    });
  }

  /**
   * Fields are assigned directly, with no events. The account id is set before setInstrument so
   * that its replay check sees the restored account. Status is still unset when setInstrument
   * runs, so that method attaches the ticker listener for any non-replay account.
   */
  @Override
  public void fromJSON(JSONObject json) {
    orderId = json.str("id");
    String permId = OrderDirectory.getPermId(orderId);
    if (permId != null) permanentId = permId;
    accountId = json.str("accountId");
    parentId = json.str("parentId");
    setInstrument(readInstrument(json, "instr"));
    setEntryOrder(json.is("entry"));

    // An unreadable enum name is swallowed and leaves the field unchanged, so type, action, status
    // or TIF can remain null.
    try { orderType = OrderType.valueOf(json.str("type")); } catch (Exception ex) { }
    try { action = OrderAction.valueOf(json.str("action")); } catch (Exception ex) { }
    try { status = OrderStatus.valueOf(json.str("status")); } catch (Exception ex) { }
    try { tif = TIF.valueOf(json.str("tif")); } catch (Exception ex) { }

    quantity = json.getFloat("quantity");
    usePips = json.is("usePips", false);
    limitPrice = json.getFloat("limitPrice");
    trailStopPrice = json.getFloat("trailStopPrice");
    auxPrice = json.getFloat("auxPrice");
    outsideRTH = json.is("outsideRTH");
    trailFixed = json.is("trailFixed", false);
    trailPoints = json.getInt("trailPoints");
    if (json.has("expiryDate"))
      expiryDate = json.getLong("expiryDate");
    if (json.has("gtd"))
      gTD = new Date(json.getLong("gtd"));
    if (json.has("orderDate"))
      orderDate = new Date(json.getLong("orderDate"));
    tag = json.str("tag");
    // Only the account id "simulated" marks a restored order as simulated.
    simulatedOrder = Util.compare(accountId, "simulated");
  }

  /**
   * Restores an order from an XML element. An unknown symbol and exchange pair logs a warning and
   * returns null. The action, type and status attributes are required: valueOf throws for an
   * unknown name.
   */
  public static MWOrder read(Element e) {
    String id = e.getAttribute("id");
    String acctId = e.getAttribute("accountId");
    String parentId = e.getAttribute("parentId");
    String symbol = e.getAttribute("symbol");
    String exchange = e.getAttribute("exchange");
    MWInstrument instr = MWInstrument.get(symbol, exchange);
    if (instr == null) {
      Util.log.warning("MWOrder::read() instrument not found: " + symbol + "." + exchange);
      return null;
    }
    OrderAction action = OrderAction.valueOf(e.getAttribute("action"));
    OrderType type = OrderType.valueOf(e.getAttribute("type"));
    OrderStatus status = OrderStatus.valueOf(e.getAttribute("status"));
    float quantity = Util.toFloat(e.getAttribute("quantity"));
    float limitPrice = Util.toFloat(e.getAttribute("limitPrice"));
    float auxPrice = Util.toFloat(e.getAttribute("auxPrice"));
    long openTime = Util.toLong(e.getAttribute("openTime"));
    // Goes through the full constructor, so the order is registered with the ticker and the
    // directory, and a replay account gets the "RPLY-" prefix.
    MWOrder o = new MWOrder(acctId, id, LiveTicker.get(instr), action, type, status);
    o.setQuantity(quantity);
    o.setOrderDate(new Date(openTime));
    o.setLimitPrice(limitPrice);
    o.setAuxPrice(auxPrice);
    // The parent id doubles as the trade id, which links the child to its parent's trade.
    if (!Util.isEmpty(parentId)) { o.setParentId(parentId); o.setTradeId(parentId); }

    // Read the non-mandatory order fields
    String s = e.getAttribute("outsideRTH");
    if (!Util.isEmpty(s)) o.outsideRTH = Util.toBoolean(s);
    s = e.getAttribute("tif");
    if (!Util.isEmpty(s)) o.tif = TIF.valueOf(s);
    s = e.getAttribute("expiryDate");
    if (!Util.isEmpty(s)) o.expiryDate = Util.toLong(s);
    s = e.getAttribute("gtd");
    if (!Util.isEmpty(s)) o.gTD = new Date(Util.toLong(s));
    s = e.getAttribute("tag");
    if (!Util.isEmpty(s)) o.tag = s;
    s = e.getAttribute("trailFixed");
    if (!Util.isEmpty(s)) o.trailFixed = Util.toBoolean(s);
    s = e.getAttribute("trailPoints");
    if (!Util.isEmpty(s)) o.trailPoints = Util.toInt(s);
    s = e.getAttribute("trailStopPrice");
    if (!Util.isEmpty(s)) o.trailStopPrice = Util.toFloat(s);
    s = e.getAttribute("usePips");
    if (!Util.isEmpty(s)) o.usePips = Util.toBoolean(s);
    s = e.getAttribute("entry");
    if (!Util.isEmpty(s)) o.entryOrder = Util.toBoolean(s);

    // Clears any overrides and pushes the restored values to listeners.
    o.discardChanges();
    return o;
  }

  public void addChild(String id) {
    childOrders.add(id);
  }

  public void removeAllChildren() {
    childOrders.clear();
  }

  public void removeChild(String id) {
    childOrders.remove(id);
  }

  public List getChildren() {
    return childOrders.getAll();
  }

  /**
   * Resolves child ids to orders by current id and then by original id, skipping ids the directory
   * no longer knows. With no children it returns the shared immutable empty list.
   */
  public List<MWOrder> getChildOrders() {
    if (childOrders.isEmpty()) return Collections.EMPTY_LIST;
    List list = new ArrayList();
    for (String id : (List<String>)childOrders.getAll()) {
      MWOrder o = OrderDirectory.findOrder(id);
      if (o == null) o = OrderDirectory.findByOrigId(id);
      if (o != null)
        list.add(o);
    }
    return list;
  }

  /**
   * Same resolution, keeping only limit-type children.
   */
  public List getLimitOrders() {
    if (childOrders.isEmpty()) return Collections.EMPTY_LIST;
    List list = new ArrayList();
    for (String id : (List<String>)childOrders.getAll()) {
      MWOrder o = OrderDirectory.findOrder(id);
      if (o == null) o = OrderDirectory.findByOrigId(id);
      if (o != null && o.isLimit())
        list.add(o);
    }
    return list;
  }

  /**
   * Same resolution, keeping only stop, stop-limit and trail children.
   */
  public List getStopTrailOrders() {
    if (childOrders.isEmpty()) return Collections.EMPTY_LIST;
    List list = new ArrayList();
    for (String id : (List<String>)childOrders.getAll()) {
      MWOrder o = OrderDirectory.findOrder(id);
      if (o == null) o = OrderDirectory.findByOrigId(id);
      if (o != null && o.isStopOrTrail())
        list.add(o);
    }
    return list;
  }

  public boolean hasChildren() {
    return !childOrders.isEmpty();
  }

  /**
   * Orders forced to client-side attachment report false. Otherwise the child links are rebuilt
   * from the directory first, which rewrites the child id list and the cached stop and limit
   * children.
   */
  public boolean hasServerAttachedStopLimit() {
    if (isForceClientAttached()) return false;
    resolveClosingOrders();
    return (getStopTrailOrder() != null || getLimitOrder() != null);
  }

  public boolean hasParent() {
    return !isParentEmpty();
  }

  /**
   * An explicit flag wins, and hedging accounts treat every order as an entry. Otherwise a buy is
   * an entry when the net position is flat or long, and a sell when it is flat or short. For
   * example, selling 2 while long 3 is an exit. The >= and <= tests hold for -0 as well, so a
   * float -0 counts as flat.
   */
  public boolean isEntryOrder() {
    if (entryOrder != null) return entryOrder;
    Account a = getAccount();
    if (a != null && a.isHedging()) return true;
    float netQty = Positions.getPosition(getAcctInstrument(), a);
    // Need to handle the -0 case
    if (isBuy()) {
      return netQty >= 0;
    }
    else {
      return netQty <= 0;
    }
  }

  public void setEntryOrder(boolean b) {
    entryOrder = b;
  }

  public boolean isNetClose() {
    return netClose;
  }

  public void setNetClose(boolean val) {
    netClose = val;
  }

  public String getRateId() {
    return rateId;
  }

  public void setRateId(String val) {
    rateId = val;
  }

  public float getRate() {
    return rate;
  }

  public void setRate(float val) {
    rate = val;
  }

  public float getMarketRange() {
    return marketRange;
  }

  public void setMarketRange(float f) {
    marketRange = f;
  }

  public boolean isUseMarketRange() {
    return useMarketRange;
  }

  public void setUseMarketRange(boolean f) {
    useMarketRange = f;
  }

  public boolean isTrailFixed() {
    return trailFixed;
  }

  public void setTrailFixed(boolean val) {
    trailFixed = val;
  }

  public boolean isAdjustedTrailFixed() {
    if (adjustedTrailFixed == null) return trailFixed;
    return adjustedTrailFixed;
  }

  public void setAdjustedTrailFixed(boolean val) {
    if (isExitStep()) return;
    boolean oldValue = isAdjustedTrailFixed();
    if (val == oldValue) return;
    adjustedTrailFixed = val;
    updateAdjustedState();
    notify("adjustedTrailFixed", oldValue, val);
  }

  public boolean isAdjustedUsePips() {
    if (adjustedUsePips == null) return usePips;
    return adjustedUsePips;
  }

  public void setAdjustedUsePips(boolean val) {
    if (isExitStep()) return;
    boolean oldValue = isAdjustedUsePips();
    if (val == oldValue) return;
    adjustedUsePips = val;
    updateAdjustedState();
    notify("adjustedUsePips", oldValue, val);
  }


  public int getTrailPoints() {
    return trailPoints;
  }

  public void setTrailPoints(int val) {
    trailPoints = val;
  }

  /**
   * An override of 0 is treated as unset.
   */
  public int getAdjustedTrailPoints() {
    if (adjustedTrailPoints == null || adjustedTrailPoints == 0)
      return trailPoints;
    else
      return adjustedTrailPoints;
  }

  public void setAdjustedTrailPoints(int val) {
    if (isExitStep()) return;
    int oldValue = getAdjustedTrailPoints();
    if (oldValue == val) return;
    adjustedTrailPoints = val;
    updateAdjustedState();
    notify("adjustedTrailPoints", oldValue, val);
  }

  public boolean isForceClientAttached() {
    return forceClientAttached;
  }

  public void setForceClientAttached(boolean b) {
    forceClientAttached = b;
  }

  /**
   * Attaches a child by pointing its parent id and trade id at this order. It is cached as the
   * limit child or the stop/trail child by type, with MIT using the stop slot. Its id is added
   * once. Exit-step children and null are ignored.
   */
  public void setChildOrder(MWOrder child) {
    if (child == null || child.isExitStep()) return;
    // Tie the orders back to this one
    child.setParentId(getOrderId());
    child.setTradeId(getOrderId());
    if (child.isLimit()) setLimitOrder(child);
    if (child.isStopOrTrail() || child.isMIT()) setStopTrailOrder(child);
    if (!childOrders.contains(child.getOrderId()))
      addChild(child.getOrderId());
  }

  public MWOrder getStopTrailOrder() {
    return stopTrailOrder;
  }

  public MWOrder getStopOrder() {
    if (stopTrailOrder == null || stopTrailOrder.isTrail()) return null;
    return stopTrailOrder;
  }

  public MWOrder getTrailOrder() {
    if (stopTrailOrder == null || !stopTrailOrder.isTrail()) return null;
    return stopTrailOrder;
  }

  /**
   * A cancelled or filled candidate empties the slot instead of being cached. Passing the current
   * child again returns without events.
   */
  public void setStopTrailOrder(MWOrder val) {
    MWOrder oldValue = stopTrailOrder;
    if (val != null && (val.isCancelled() || val.isFilled()))
      stopTrailOrder = null;
    else if (val == stopTrailOrder)
       return;
    else
      stopTrailOrder = val;
    notify("stopTrailOrder", oldValue, stopTrailOrder);
    notify("stopTrailOrderPrice", null, getStopTrailOrderPrice());
    notify("stopOrderPL", null, getStopOrderPL());
  }

  /**
   * The child's pending aux price, or 0 when there is no stop/trail child.
   */
  public float getStopTrailOrderPrice() {
    MWOrder order = getStopTrailOrder();
    if (order == null) return 0;
    return order.getAdjustedAuxPrice();
  }

  /**
   * A filled order reports no attached P/L.
   */
  public double getStopOrderPL() {
    if (isFilled()) return 0;
    MWOrder order = getStopTrailOrder();
    if (order == null) return 0;
    return order.getOrderPL();
  }

  public void setStopTrailOrderPrice(float price) {
    if (stopTrailOrder != null) stopTrailOrder.setAdjustedAuxPrice(price);
    notify("stopOrderPL", null, getStopOrderPL());
  }

  public MWOrder getLimitOrder() {
    return limitOrder;
  }

  /**
   * Same slot rule as the stop/trail setter, but the no-op check runs after assignment, so
   * clearing an empty slot also fires nothing.
   */
  public void setLimitOrder(MWOrder val) {
    MWOrder oldValue = limitOrder;
    if (val != null && (val.isCancelled() || val.isFilled()))
      limitOrder = null;
    else
      limitOrder = val;
    if (oldValue == limitOrder) return;
    notify("limitOrder", oldValue, limitOrder);
    notify("limitOrderPrice", null, getLimitOrderPrice());
    notify("limitOrderPL", null, getLimitOrderPL());
  }

  public float getLimitOrderPrice() {
    if (limitOrder == null) return 0f;
    return limitOrder.getAdjustedLimitPrice();
  }


  public double getCommission() {
    return commission;
  }

  public void setCommission(double d) {
    double oldValue = commission;
    commission = d;
    notify("commission", oldValue, commission);
  }

  public double getLimitOrderPL() {
    if (isFilled()) return 0.0;
    MWOrder order = getLimitOrder();
    if (order == null) return 0.0;
    return order.getOrderPL();
  }

  public void setLimitOrderPrice(float price) {
    if (limitOrder != null) limitOrder.setAdjustedLimitPrice(price);
    notify("limitOrderPL", null, getLimitOrderPL());
  }

  /**
   * Market orders price at the live quote, the bid for sells and the ask for buys. Other orders
   * use the pending limit price for limit types and the pending aux price otherwise.
   */
  public float getOrderPrice() {
    if (isMarket()) {
       if (isSell())
         return ticker.getBidPrice();
       else
         return ticker.getAskPrice();
    }

    if (isLimit())
      return getAdjustedLimitPrice();
    else
      return getAdjustedAuxPrice();
  }

  /**
   * Same as getOrderPrice, but using committed prices.
   */
  public float getUnadjustedOrderPrice() {
    if (isMarket()) {
       if (isSell())
         return ticker.getBidPrice();
       else
         return ticker.getAskPrice();
    }
    if (isLimit())
      return getLimitPrice();
    else
      return getAuxPrice();
  }

  /**
   * Routes a price chosen for the order line into the matching pending field. Limit types get the
   * limit, and stop and MIT types the aux price; a type that answers true to both gets both.
   */
  public void setOrderPrice(float price) {
    if (isLimit())
      setAdjustedLimitPrice(price);

    if (isStop() || isMIT())
      setAdjustedAuxPrice(price);

    // In trail-amount mode the pending amount grows by how far the price moved past the trigger in
    // the order's favor. A buy with trigger 102, price 103 and pending amount 2 ends at 3.
    // Trail-price mode stores the price directly. Other trail modes change nothing.
    if (isTrail()) {
      if (ServiceManager.isTrailAmountMode(getAccount()))
      {
        float diff = price - getTriggerPrice();
        if (isSell())
          diff = getTriggerPrice() - price;
        setAdjustedAuxPrice(getAdjustedAuxPrice() + diff);
      }
      else if (ServiceManager.isTrailPriceMode(getAccount()))
        setAdjustedAuxPrice(price);
    }

    notify("orderPL", 0.0, getOrderPL());
    Position pos = getPosition();
    // Position P/L columns are refreshed only for an open position.
    if (pos == null || pos.isClosed()) return;
    if (isStopOrTrail())
      pos.notify("stopOrderPL", 0.0, getOrderPL());
    else if (isLimit())
      pos.notify("limitOrderPL", 0.0, getOrderPL());
  }

  /**
   * Estimates the P/L if this order executes as an exit. The base price is the trigger of a parent
   * that is still working. Otherwise it is the position summary's average price for net-close
   * orders, or the entry price of this order's open, non-zero position. Without a base the result
   * is 0.
   */
  public double getOrderPL() {
    MWInstrument instr = getAcctInstrument();
    if (instr == null) return 0;
    if (isCancelled()) return 0;

    float basePrice = 0;
    MWOrder parent = getParentOrder();
    if (parent != null && !parent.isCancelled() && !parent.isFilled()) basePrice = parent.getTriggerPrice();

    if (basePrice == 0) {
      // For a net close, base the P/L on the position summary average price
      if (isNetClose()) {
        PositionSummary s = Positions.getSummary(instr, getAccountId());
        if (s == null) return 0.0;
        basePrice = s.getAvgPrice();
      }
      else {
        Position p = position;
        if (p == null || p.isClosed() || p.getQuantity() == 0) return 0;
        basePrice = p.getEntryPrice();
      }
    }

    if (basePrice == 0) return 0.0;
    float exitPrice = getTriggerPrice();
    float quantity = Math.abs(getAdjustedQuantity());
    // Exit quantity sign follows the side: a sell of 2 passes +2 and a buy of 2 passes -2. The
    // instrument computes the P/L and converts it into the account currency.
    if (isBuy()) quantity *= -1; // We assume this is an exit order.
    return instr.calcPnLAndConvert(basePrice, exitPrice, quantity, ChartUtil.getAccountCurrency(getAccount()));
  }

  /**
   * Find the child orders of this order and cache the attached stop/trail and limit orders
   */
  public void resolveClosingOrders() {
    List<MWOrder> orders = OrderDirectory.findChildOrders(getOrderId());
    if (Util.isEmpty(orders) && !Util.isEmpty(getOrigOrderId()))
      orders = OrderDirectory.findChildOrders(getOrigOrderId());
    resolveClosingOrders(orders);
  }

  /**
   * Rebuilds the child id list and the cached slots from the given orders. An empty list clears
   * everything.
   */
  void resolveClosingOrders(List<MWOrder> orders) {
    if (Util.isEmpty(orders)) {
      childOrders.clear();
      setLimitOrder(null);
      setStopTrailOrder(null);
      return;
    }
    List<String> childIds = new ArrayList<String>();
    boolean foundLimit = false;
    boolean foundStop = false;
    for (MWOrder o : orders) {
      // Skips orders for another account instrument, exit steps, cancelled orders and orders with
      // a cancel in progress. When several children of one kind qualify, the last one wins its
      // slot.
      if (!o.getAcctInstrument().equals(getAcctInstrument())) continue;
      if (o.isExitStep() || o.isCancelled() || o.isCancelInProgress()) continue;
      childIds.add(o.getOrderId());
      if (o.isStopOrTrail() || o.isMIT()) {
        foundStop = true;
        setStopTrailOrder(o);
      }
      else if (o.isLimit()) {
        foundLimit = true;
        setLimitOrder(o);
      }
    }
    childOrders.setAll(childIds);
    // A kind not seen in this pass clears its slot, so a stale cached child does not remain.
    if (!foundLimit) setLimitOrder(null);
    if (!foundStop) setStopTrailOrder(null);
  }

  /** Recompute whether any adjusted value differs from the committed value */
  public void updateAdjustedState() {
    boolean oldValue = adjusted;
    adjusted = false;
    adjusted |= getLimitPrice() != getAdjustedLimitPrice();
    adjusted |= getQuantity() != getAdjustedQuantity();
    adjusted |= getMaxShowQty() != getAdjustedMaxShowQty();
    adjusted |= isMaxShowQtyEnabled() != isAdjustedMaxShowQtyEnabled();
    adjusted |= getAuxPrice() != getAdjustedAuxPrice();
    adjusted |= isOutsideRTH() != isAdjustedOutsideRTH();
    adjusted |= getTrailPoints() != getAdjustedTrailPoints();
    adjusted |= isTrailFixed() != isAdjustedTrailFixed();
    adjusted |= isUsePips() != isAdjustedUsePips();
    if (!adjusted) {
      adjusted |= !Util.compare(getExpiryDate(), getAdjustedExpiryDate());
      adjusted |= getTif() != getAdjustedTif();
      if (!adjusted && getTif() == TIF.GTD)
        adjusted |= !Util.compare(getGTD(), getAdjustedGTD());
    }
    if (oldValue != adjusted)
      notify("adjusted", oldValue, adjusted);
  }

  public boolean isCancelInProgress() {
    return cancelInProgress;
  }

  public void setCancelInProgress(boolean val) {
    cancelInProgress = val;
  }

  public boolean isReplay() {
    Account a = getAccount();
    return a == null ? false : a.isReplay();
  }

  /**
   * An order is an exit step exactly when a step is attached. Most adjusted setters return early
   * for such orders.
   */
  public boolean isExitStep() {
    return exitStep != null;
  }

  public ExitStep getExitStep() {
    return exitStep;
  }

  public void setExitStep(ExitStep step) {
    exitStep = step;
  }

  /**
   * Writes this child's pending distance from the parent's trigger back into its exit step, as the
   * stop offset or the target offset converted by priceToInt. It then commits. For example, a
   * parent trigger of 100 and a pending stop of 98.5 store priceToInt(1.5). A missing parent or a
   * zero trigger logs a warning and leaves the step unchanged.
   */
  public void applyExitStrategyUpdates() {
    ExitStep step = exitStep;
    if (step == null) return;
    MWOrder parent = getParentOrder();
    if (parent == null) {
      Util.log.warning("MWOrder::applyExitStrategyUpdates() parent order not found!");
      return;
    }
    float triggerPrice = parent.getTriggerPrice();
    if (triggerPrice == 0) {
      Util.log.warning("MWOrder::applyExitStrategyUpdates() trigger price is 0!");
      return;
    }
    MWInstrument instr = parent.getAcctInstrument();
    if (isStopOrTrail())
      step.setStopOffset( instr.priceToInt(Math.abs(getAdjustedAuxPrice() - triggerPrice)) );
    else if (isLimit())
      step.setTargetOffset( instr.priceToInt(Math.abs(getAdjustedLimitPrice() - triggerPrice)) );
    commitChanges();
  }

  /**
   * Disables the stop or the target in the exit step, matching this order's type.
   */
  public void removeExitOrder() {
    ExitStep step = exitStep;
    if (step == null) return;
    if (isStopOrTrail())
      step.setStopEnabled(false);
    else if (isLimit())
      step.setTargetEnabled(false);
  }

  public boolean isWaiting() {
    return waiting;
  }

  public void setWaiting(boolean val) {
    waiting = val;
  }

  public String getFailedMsg() {
    return failedMsg;
  }

  public void setFailedMsg(String s) {
    failedMsg = s;
  }

  public boolean isSimulatedOrder() {
    return simulatedOrder;
  }

  public void setSimulatedOrder(boolean val) {
    simulatedOrder = val;
  }

  /** Return true if order type specified as MIT and service does not support it.
   * Orders of this type will be monitored locally and submitted to the broker when
   * the trigger has been hit.
   */
  public boolean isClientMITOrder() {
    return (getType() == OrderType.MIT && !supportsMITOrders());
  }

  /** Returns true if the order is not a true server order that we expect will be stored on a broker server.
   */
  public boolean isClientOrder() {
    if (isSimulatedOrder() || isReplay() || isClientMITOrder() || isExitStep()) return true;

    // A new or pre-submitted child order is a client order if attached orders are not supported and the parent is active
    if (isNew() || isPreSubmitted()) {
      if (hasParent() && !ServiceManager.isAttachedSupported(getAccount())) {
        MWOrder p = getParentOrder();
        if (p != null && p.isActive())
          return true;
      }
    }
    else return false;

    return OrderDirectory.isClientAttachedOrder(this);
  }

  @Override
  public void orderIdChanged(String oldOrderId, String newOrderId) {
    for (String id : (List<String>)childOrders.getAll())
      if (Util.compare(id, oldOrderId)) {
        childOrders.remove(id);
        childOrders.add(newOrderId);
      }
  }

  public InstrumentKey getTradeRoute() {
    return tradeRoute;
  }

  public void setTradeRoute(InstrumentKey tradeRoute) {
    this.tradeRoute = tradeRoute;
  }

  /**
   * Simulated and replay orders, and accounts without a primary service, get an empty route list.
   * Otherwise the routes are those the service lists for the account instrument's exchange.
   */
  public List getTradeRoutes() {
    if (isSimulatedOrder() || isReplay()) return new ArrayList();
    ServiceEvent svc = getPrimaryService();
    if (svc == null) return new ArrayList();
    return svc.listTradeRoutes(getAcctInstrument().getExchange());
  }

  public ServiceEvent getPrimaryService() {
    ServiceConnection conn = ServiceManager.getConnection(getAccount());
    if (conn == null) return null;
    return conn.getPrimaryService();
  }

  public ServiceType getServiceType() {
    ServiceConnection conn = ServiceManager.getConnection(getAccount());
    if (conn == null) return null;
    return conn.getCapabilities().getServiceType();
  }

  public ServiceEvent getRealTimeService() {
    ServiceConnection conn = ServiceManager.getConnection(getAccount());
    if (conn == null) return null;
    return conn.getRealTimeService();
  }

  public String getLeverage() {
    return leverage;
  }

  public void setLeverage(String leverage) {
    this.leverage = leverage;
  }

  public String getSideEffect() {
    return sideEffect;
  }

  public void setSideEffect(String sideEffect) {
    this.sideEffect = sideEffect;
  }

  public boolean isUpdateInProgress() {
    return updateInProgress;
  }

  public void setUpdateInProgress(boolean updateInProgress) {
    this.updateInProgress = updateInProgress;
  }

  public int getOffsetTicks() {
    return offsetTicks;
  }

  public void setOffsetTicks(int offsetTicks) {
    this.offsetTicks = offsetTicks;
  }

  public long getCreated() {
    return created;
  }

  /**
   * Keeps lastModified at or after the creation time.
   */
  public void setCreated(long created) {
    if (this.created == created) return;
    long oldValue = this.created;
    this.created = created;
    if (this.created > lastModified) lastModified = this.created;
    notify("created", oldValue, created);
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long val) {
    lastModified = val;
  }

  /**
   * Replay orders take their time from the ticker's last timestamp, so times follow the replayed
   * data rather than the wall clock.
   */
  public void updateLastModified() {
    if (isReplay())
      setLastModified(getTicker().getLastTimestamp());
    else
      setLastModified(ServiceManager.currentTime());
  }

  public boolean isCancelReplaceInProgress() {
    return cancelReplaceInProgress;
  }

  public void setCancelReplaceInProgress(boolean cancelReplaceInProgress) {
    this.cancelReplaceInProgress = cancelReplaceInProgress;
  }

  /**
   * Attaches one SimulatedOrderHandler as a tick listener, only for replay and simulated orders. A
   * second call, or a missing ticker, does nothing. destroy detaches it.
   */
  public void createHandler() {
    if (handler != null) return;
    if (ticker == null) return;

    // Only replay and simulated orders need a tick handler
    if (isReplay() || isSimulatedOrder()) {
      handler = new SimulatedOrderHandler(this);
      ticker.addTickListener(handler);
    }
    else
      return;
  }

  /**
   * Commits first so that the MIT handler reads the committed aux price. The order is then marked
   * submitted, the directory is told, and tick watching starts. Only locally watched MIT orders
   * proceed.
   */
  public void submitClientMIT() {
    if (!isClientMITOrder()) return;
    commitChanges();
    setStatus(OrderStatus.SUBMITTED);
    OrderDirectory.orderModified(getOrderId());
    createMITHandler();
  }

  /**
   * Replay and simulated orders already get ticks through SimulatedOrderHandler, so no MIT handler
   * is added for them. At most one is attached.
   */
  public void createMITHandler() {
    if (mitHandler != null) return;
    if (isReplay() || isSimulatedOrder()) return; // Handled by standard handler
    mitHandler = new MitOrderHandler(this);
    ticker.addTickListener(mitHandler);
  }

  /**
   * Fills a market order immediately in replay mode.
   */
  public void fillReplay() {
    if (!isReplay() || !isMarket()) return;
    setFilled(Math.abs(getQuantity()));
    float fillPrice = (isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice());
    setLastFillPrice(fillPrice);
    setAvgFillPrice(fillPrice);
    setLastFillTime(ticker.getLastTimestamp());
    setCommission(ticker.getInstrument().calcCommission(getFilled()));
    setStatus(OrderStatus.FILLED);
    OrderDirectory.orderFilled(getOrderId());
  }

  @Override
  public MWOrder clone() {
    try {
      MWOrder o = (MWOrder)super.clone();
      o.origOrderId = null;
      o.exchOrderId = null;
      o.tag = null;
      o.parentId = null;
      o.clientId = null;
      o.chainId = null;
      o.ibOrderId = 0;
      o.permanentId = Util.newGUID();
      o.status = OrderStatus.NEW;
      o.groupColor = null;
      o.tradeId = "";
      o.ocaId = null;
      o.orderId = OrderDirectory.getNextOrderId();
      o.childOrders = new FileCacheLock();
      o.position = null;
      o.positionSummary = null;
      o.ignoreChildUpdate = false;
      o.cancelReplaceInProgress = false;
      o.cancelInProgress = false;
      o.updateInProgress = false;
      o.waiting = false;
      o.failedMsg = null;
      o.simulatedOrder = false;
      o.rejected = false;
      o.remaining = 0;
      o.filled = 0;
      o.trailStopPrice = 0;
      o.lastFillPrice = 0;
      o.avgFillPrice = 0;
      o.onFilledHandlers = null;
      o.handler = null;
      o.mitHandler = null;
      OrderDirectory.register(o);
      if (stopTrailOrder != null) {
        o.stopTrailOrder = stopTrailOrder.clone();
        o.stopTrailOrder.setParentId(o.getOrderId());
        o.childOrders.add(o.stopTrailOrder.getOrderId());
        OrderDirectory.register(o.stopTrailOrder);
      }
      if (limitOrder != null) {
        o.limitOrder = limitOrder.clone();
        o.limitOrder.setParentId(o.getOrderId());
        o.childOrders.add(o.limitOrder.getOrderId());
        OrderDirectory.register(o.limitOrder);
      }

      return o;
    }
    catch(Exception ex) {
      return null;
    }
  }

  public boolean isIgnoreChildUpdate() {
    return ignoreChildUpdate;
  }

  public void setIgnoreChildUpdate(boolean ignoreChildUpdate) {
    this.ignoreChildUpdate = ignoreChildUpdate;
  }

  /** Runs the registered fill handlers once and clears them */
  public void onFilled() {
    if (onFilledHandlers == null) return;
    for (OnFilled onFilledHandler : (List<OnFilled>)onFilledHandlers.getAll())
      onFilledHandler.onFilled(this);
    onFilledHandlers.clear();
  }

  /**
   * The handler list is created on first use.
   */
  public void addOnFilled(OnFilled onFilledHandler) {
    if (onFilledHandlers == null) onFilledHandlers = new FileCacheLock();
    onFilledHandlers.add(onFilledHandler);
  }

  private boolean cancelReplaceInProgress = false;
  /**
   * Cached account-specific instrument; null means not yet resolved.
   */
  private MWInstrument acctInstr;

  private String accountId;

  private Position position; // may be null

  private PositionSummary positionSummary;

  private OrderType orderType;

  private float quantity; // The quantity to be issued when the order is placed

  // Maximum number of shares to be shown on the quote system
  private float maxShowQty;
  private boolean maxShowQtyEnabled = false;

  private float limitPrice;

  private float auxPrice;

  private float trailStopPrice = 0; // Explicit stop price of a trail order

  /**
   * Distance from the parent's trigger, used only while this order's own limit or aux price is 0.
   */
  private float parentOffset = 0;

  private float lastMktPrice = 0; // Best market price seen while trailing

  /**
   * Cached result of getAdjustedTriggerPrice; 0 means recompute.
   */
  private float lastTriggerPrice = 0;

  private TIF tif;

  private boolean usePips = false; // pips for limit price and aux price

  // Used for update so we can indicate if something was modified
  private Float adjustedQuantity = null;
  private Float adjustedMaxShowQty = null;
  private Boolean adjustedMaxShowQtyEnabled = null;
  private Float adjustedLimitPrice = null;
  private Float adjustedAuxPrice = null;
  private Boolean adjustedUsePips = null;
  private TIF adjustedTif = null;
  private Boolean adjustedOutsideRTH = null;
  private Date adjustedGTD = null;
  /**
   * Maintained only by updateAdjustedState.
   */
  private boolean adjusted = false; // Set when any adjusted value differs from the committed value

  private OrderAction action;

  // Generated at construction; replaced by the directory's perm id when one exists
  private String permanentId = Util.newGUID();

  // The orderId is the local unique identifier used by MWOrder.
  private String orderId;

  // The order id assigned by the exchange
  private String exchOrderId;

  // The original order id, used to resolve an order after its id changes
  private String origOrderId;

  private String parentId;

  private Color groupColor; // Color shared by the orders of a group

  // ids of the child orders
  private FileCacheLock childOrders = new FileCacheLock();

  private boolean forceClientAttached = false;

  private String clientId;

  private int ibOrderId;

  private String ocaId;

  private boolean outsideRTH = true;

  /**
   * Package-visible so that order handlers in this package can reach the live ticker.
   */
  Ticker ticker;

  private String tag;

  private String ticket; // Falls back to the orderId when empty

  /**
   * -1 marks an unknown queue position, which format shows as blank.
   */
  private float positionInQueue = -1;
  private float estPositionInQueue = -1;

  private OrderStatus status;

  private float filled = 0;
  private float remaining = 0;

  // Note - when an order is partially filled then the avgFillPrice is set
  // to the avg across the partial fills.
  private float avgFillPrice = 0;

  private float lastFillPrice = 0;

  private long created = 0; // Time when the order was create locally
  private long lastModified = 0; // Time when the order was last modified locally
  private long lastFillTime = 0;

  private String rejectReason; // Reason for the failure
  private Object rejectCode; // Code to better identify the reason

  private Date gTD;
  private Long expiryDate; // Expiry date in milliseconds since 1970
  private Long adjustedExpiryDate;

  private Date orderDate;

  private String chainId;

  private String statusCode;

  private String tradeId = "";

  private boolean netClose = false;

  private Boolean entryOrder;

  private String rateId;
  private float rate;

  private float marketRange;

  private boolean useMarketRange;

  private MWOrder stopTrailOrder; // cached stop or trail child order

  private MWOrder limitOrder; // cached limit child order

  /**
   * Starts at one trail point.
   */
  private int trailPoints = 1;
  private Integer adjustedTrailPoints = null;

  private boolean trailFixed = false;
  private Boolean adjustedTrailFixed = null;

  private double commission;

  private InstrumentKey tradeRoute;

  private String leverage;

  private String sideEffect;

  /**
   * Tick distance from the parent. setAdjustedTriggerPrice sets it, and while it is non-zero later
   * price picks are measured against the parent.
   */
  private int offsetTicks = 0;

  private ExitStep exitStep; // An order for a step in an exit strategy

  private String failedMsg = null; // something to display if things go wrong

  private boolean simulatedOrder = false; // True for orders of a simulated account

  private boolean rejected = false;

  private boolean exists = false;

  private boolean updateInProgress = false;

  private boolean ignoreChildUpdate = false;

  /**
   * Tick handler for replay and simulated orders; createHandler sets it and destroy detaches it.
   */
  SimulatedOrderHandler handler = null;

  MitOrderHandler mitHandler = null;

  private boolean waiting = false; // The order is waiting for something such as a confirmation modal.

  private boolean cancelInProgress = false; // A cancel request is in progress for this order

  private FileCacheLock onFilledHandlers;

  /**
   * Checks one tick against the MIT price. The trade price is used, falling back to the ask for
   * buys and the bid for sells, and a tick with no price is ignored. The order triggers on an
   * exact touch, or when the previous price lies on the other side of the MIT price. For example,
   * with MIT 100, previous 100.5 and price 99.75, the price has crossed and the order triggers.
   */
  final void handleMIT(TickData td, float lastPrice) {
    float mitPrice = getAuxPrice();
    float price = td.getPrice();
    boolean buy = isBuy();
    // We use the bid/ask on quote changes unless we have a last trade price
    if (price == 0) price = (buy ? td.getAskPrice() : td.getBidPrice());
    if (price == 0) return;
    boolean trigger = false;
    // Trigger when the price touches or crosses the MIT price
    if (price == mitPrice) {
      trigger = true;
    }
    else if (lastPrice != 0) {
      if (price < mitPrice && lastPrice > mitPrice)
        trigger = true;
      else if (price > mitPrice && lastPrice < mitPrice)
        trigger = true;
    }
    if (!trigger)
      return;
    // The children are captured before destroy. A market order of the same quantity and side (BUY
    // for buys, SELL for sells) replaces this one and takes over its id through the directory. It
    // keeps the OCO group, receives the children and is submitted.
    Ticker t = ticker;
    Account account = getAccount();
    float qty = getQuantity();
    MWOrder stopTrail = getStopTrailOrder();
    MWOrder limit = getLimitOrder();
    MWOrder order = OrderDirectory.createMarketOrder(account, ticker, buy ? OrderAction.BUY : OrderAction.SELL, t.getInstrument().getDefaultTIF(), qty);
    OrderDirectory.assignNewOrderId(this, order.getOrderId());
    order.setOCAId(getOCAId()); // Keep the same OCO id
    destroy(); // This takes this order out of monitored state
    if (stopTrail != null) OrderUtil.attachChildOrder(order, stopTrail);
    if (limit != null) OrderUtil.attachChildOrder(order, limit);
    OrderUtil.submitModifiedOrder(order);
  }

/**
 * Callback run by onFilled, receiving the order that filled.
 */
public interface OnFilled {
  void onFilled(MWOrder order);
}
}
