/*
 * Models one trading order as an observable bean. Committed values such as quantity, limit and aux
 * price, TIF and expiry sit beside nullable "adjusted" copies that hold pending edits. Each
 * adjusted getter falls back to the committed value while its copy is null. commitChanges pushes
 * the adjusted values through the committed setters and then discardChanges clears them. Price
 * helpers derive trigger, trail and base prices from the ticker quotes, a parent order looked up
 * in OrderDirectory, account trail modes from AccountService, and pip amounts scaled by the
 * account instrument's point size. The full constructor registers the order as a ticker property
 * listener and an OrderDirectory listener, and destroy removes both. Parent and child links are
 * stored as id strings and resolved through OrderDirectory, while limitOrder and stopTrailOrder
 * also hold direct references to the attached exit orders.
 */
package com.melsanex.platform.databean;

import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.NEW;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PENDING_CANCEL;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderType.STPLMT;
import static com.melsanex.platform.common.Enums.TIF.GTD;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.OrderUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.TradeRoute;
import com.melsanex.platform.service.services.Service;
import app.data.ManagedOrder;
import bars.QuoteTick;
import orders.OrderIdListener;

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
 * Implements JsonSettingsCodec so fromJSON and getNVPs can persist it, PropertyChangeListener so
 * it can track the ticker's best price for trailing orders, and OrderIdListener so stored child
 * ids follow id reassignment.
 */
public class MWOrder extends ObservableBean implements JsonSettingsCodec, PropertyChangeListener, OrderIdListener {

  /**
   * Restores state field by field through fromJSON without running the main constructor. The order
   * is therefore not added as an OrderDirectory listener, and it gets a ticker property listener
   * only through the setInstrument call inside fromJSON.
   */
  public MWOrder(JSONObject json) {
    fromJSON(json);
  }
  
  /**
   * Passes price 0 so the delegated constructor leaves limit and aux untouched, then lets
   * updateFrom copy every field. It then replaces the freshly generated id with the managed
   * order's id, so the id allocated from OrderDirectory goes unused here.
   */
  public MWOrder(ManagedOrder mo) {
    this(mo.getAccountId(), LiveTicker.byKey(mo.getInstrumentKey()), mo.getAction(), mo.getType(), mo.getQuantity(), mo.getTif(), 0, mo.getStatus());
    updateFrom(mo);
    orderId = mo.getOrderId();
    // Calling setStatus again returns at once when the status already matches; otherwise it goes
    // through the usual fill-state guards.
    setStatus(mo.getStatus());
  }

  /**
   * Allocates a new id from OrderDirectory and starts the order in NEW status.
   */
  public MWOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.OrderType orderType) {
    this(accountId, OrderDirectory.getNextOrderId(), ticker, action, orderType, NEW);
  }

  public MWOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.OrderType orderType, Enums.OrderStatus status) {
    this(accountId, OrderDirectory.getNextOrderId(), ticker, action, orderType, status);
  }

  /**
   * Builds on the six-argument constructor, so setType and setStatus have already fired before
   * quantity, TIF and price are stored. The later fields are assigned directly and raise no
   * notifications.
   */
  public MWOrder(String accountId, Ticker ticker, Enums.OrderAction action, Enums.OrderType orderType, float quantity, Enums.TIF tif, float price, Enums.OrderStatus status) {
    this(accountId, OrderDirectory.getNextOrderId(), ticker, action, orderType, status);
    // A negative quantity is treated as inconsistent input: it is reported and then stored as its
    // absolute value, for example -5 becomes 5.
    if (quantity < 0) {
      CommonUtil.reportInconsistency();
      quantity = Math.abs(quantity);
    }
    this.quantity = quantity;
    this.tif = tif;
    // The single price is routed by type: limit types store it as the limit price, and stop or
    // trigger types store it as the aux price. A type that passes both checks stores it in both
    // fields.
    if (orderType.isLimit()) this.limitPrice = price;
    if (orderType.isStop() || orderType.isTrigger()) this.auxPrice = price;
  }

  /**
   * Main constructor that every other non-JSON constructor reaches. The ticker must be non-null,
   * because a blank account id is resolved from the ticker's instrument. The steps are: resolve
   * the account, pick the ticker variant the account needs, mark replay or simulated orders, apply
   * type and status, apply preset defaults, stamp the order date, and register listeners.
   */
  public MWOrder(String accountId, String orderId, Ticker ticker, Enums.OrderAction action, Enums.OrderType orderType, Enums.OrderStatus status) {
    if (CommonUtil.isBlank(accountId)) accountId = AccountService.defaultAccountId(ticker.getInstrument());
    this.accountId = accountId;
    this.orderId = orderId;
    // A permanent id already recorded for this order id in OrderDirectory replaces the fresh one
    // from the field initializer.
    String permId = OrderDirectory.getPermId(orderId);
    if (permId != null) {
      permanentId = permId;
    }
    this.action = action;
    Account acct = AccountService.findAccount(accountId);
    // Only known non-replay accounts swap a plain ticker for the LiveTicker of the same
    // instrument. Replay accounts keep the ticker they were given, and unknown accounts keep it
    // too.
    if (!(ticker instanceof LiveTicker) && acct != null && !acct.isReplay()) {
      ticker = LiveTicker.get(ticker.getInstrument());
    }
    this.ticker = ticker;
    // An unknown account is not an error here: at most a debug warning is logged, and the order
    // keeps its id, ticker and non-simulated flag.
    if (acct == null) {
      if (AccountService.isDebugEnabled()) CommonUtil.log.warning("MWOrder() account not found! " + accountId);
    } else {
      // Replay orders get the "RPLY-" prefix on their id, simulated accounts set the simulated
      // flag, and only real accounts may move the ticker to the account-specific instrument.
      if (acct.isReplay())
        this.orderId = "RPLY-" + this.orderId;
      else if (acct.isSimulatedAccount())
        simulatedOrder = true;
      else {
        // This call also caches acctInstr from the ticker just stored, so later getAcctInstrument
        // calls reuse that result.
        MWInstrument acctInstr = getAcctInstrument();
        if (acctInstr != getInstrument()) {
          this.ticker = LiveTicker.get(acctInstr);
        }
      }
    }
    setType(orderType);
    setStatus(status);
    // The preset's outside-regular-hours flag is used when a preset exists; with no preset,
    // outsideRTH defaults to true.
    OrderPreset op = ticker.getInstrument().getOrderPreset();
    outsideRTH = (op == null) ? true : op.isTriggerOTH();
    if (op != null && !CommonUtil.isBlank(op.getTradeRoute())) {
      List<TradeRoute> routes = getTradeRoutes();
      // Every route whose name equals the preset's route is applied in turn, so when names repeat
      // the last match wins.
      for (TradeRoute route : routes) {
        if (CommonUtil.equal(route.getName(), op.getTradeRoute())) setTradeRoute(route);
      }
    }
    // The order date comes from AccountService.now() and not from the system clock.
    orderDate = new Date(AccountService.now());
    // The listener goes on this.ticker, which may differ from the local ticker after the
    // account-instrument swap above; destroy removes it from the same field.
    addListeners(this.ticker);
    OrderDirectory.addListener(this);
  }

  /**
   * Builds a string identity of the order's terms from instrument key, account, type, action, TIF
   * and quantity. The limit price and/or aux price are added depending on type. For example, a buy
   * LMT for 2 at 101.25 yields "KEY:acct:LMT:BUY:DAY:2.000000:101.250000". orderType and tif must
   * be non-null here because their names are read directly.
   */
  public String getFingerprint() {
    String s = "%s:%s:%s:%s:%s:%f".formatted(getInstrument().getKey(), getAccountId(), orderType.name(), getAction().name(), tif.name(), quantity);
    if (orderType.isLimit()) s += ":%f".formatted(getLimitPrice());
    if (orderType.isStop()) s += ":%f".formatted(getAuxPrice());
    return s;
  }
  
  /**
   * Overwrites this order's state from a managed order, for example after a server update. It does
   * nothing on null. It first drops pending edits so stale adjusted values cannot mask the
   * incoming ones. Most fields are assigned directly and raise no notifications.
   */
  public void updateFrom(ManagedOrder mo) {
    if (mo == null) return;
    discardChanges();
    tif = mo.getTif();
    outsideRTH = mo.isOutsideRth();
    orderType = mo.getType();
    accountId = mo.getAccountId();
    created = mo.getCreatedTime();
    action = mo.getAction();
    rejected = mo.isManual();
    rejectCode = mo.getReference();
    rejectReason = mo.getRejectReason();
    parentId = mo.getParentId();
    // The OCA id is replaced only when ours is blank or the incoming one is non-blank, so a blank
    // incoming id never clears an existing group.
    if (CommonUtil.isBlank(ocaId) || !CommonUtil.isBlank(mo.getOcaId())) setOCAId(mo.getOcaId());
    chainId = mo.getChainId();
    tradeId = mo.getTradeId();
    exchOrderId = mo.getRemark();
    tag = mo.getTag();
    rejectReason = mo.getRejectReason();
    rejectCode = mo.getReference();
    quantity = mo.getQuantity();
    filled = mo.getFilledQuantity();
    // remaining is recomputed only when something has filled; with zero fills, the previously
    // stored remaining value is kept.
    if (filled != 0) remaining = quantity - filled;
    limitPrice = mo.getLimitPrice();
    auxPrice = mo.getStopPrice();
    avgFillPrice = mo.getAvgPrice();
    // A GTD time of 0 or less means no good-till date, so the field becomes null.
    gTD = (mo.getGtdTime() > 0) ? new Date(mo.getGtdTime()) : null;
    lastFillTime = mo.getLastUpdateTime();
    entryOrder = mo.getRealizedPnl();
    usePips = mo.isUsePips();
    // When the managed order carries a trail offset and trailing is enabled for the account, aux
    // holds that offset and the stop price moves into trailStopPrice. For example, offset 2 with
    // stop 98 gives aux 2 and trailStopPrice 98. The setTrailStopPrice call rounds and notifies.
    if (mo.getTrailOffset() != 0 && AccountService.isTrailEnabled(mo.getAccountId())) {
      auxPrice = mo.getTrailOffset();
      setTrailStopPrice(mo.getStopPrice());
    }
    parentOffset = mo.getOffsetTicks();
  }
  
  /**
   * Collects the orders tied to this one. It starts with the attached limit and stop or trail
   * orders. If the order has a parent or an OCA group, it then scans every order in the same
   * account for OCA siblings, the parent itself, and siblings that share the parent.
   */
  public List findRelated() {
    List list = new ArrayList();
    MWOrder lo = getLimitOrder();
    if (lo != null) list.add(lo);
    MWOrder so = getStopTrailOrder();
    if (so != null) list.add(so);
    // When there is neither a parent nor an OCA id, only the attached orders can be related, so
    // the full directory scan is skipped.
    if (isParentEmpty() && CommonUtil.isBlank(ocaId)) return list;
    List allOrders = OrderDirectory.getAllOrders();
    for (Object o : allOrders) {
      MWOrder ord = (MWOrder) o;
      if (ord == this) continue;
      if (!CommonUtil.equal(ord.getAccountId(), getAccountId())) continue;
      // An OCA match is added once and then skips the parent test, so the same order is not added
      // twice for matching both ways.
      if (!CommonUtil.isBlank(ocaId) && CommonUtil.equal(ocaId, ord.getOCAId())) {
        list.add(ord);
        continue;
      }
      if (!CommonUtil.isBlank(parentId) && (CommonUtil.equal(ord.getOrderId(), parentId) || CommonUtil.equal(parentId, ord.getParentId()))) list.add(ord);
    }
    return list;
  }
  
  /**
   * Reports the connection type of the account's connection, or "" when the account has no
   * connection provider.
   */
  public String getServiceName() {
    ConnectionProvider cp = AccountService.getConnectionProvider(getAccount());
    return (cp != null) ? cp.getConnectionInfo().getType().toString() : "";
  }

  public String getConnectionName() {
    ConnectionProvider cp = AccountService.getConnectionProvider(getAccount());
    return (cp != null) ? cp.getConnectionInfo().getName() : "";
  }
  
  /**
   * Copies the editable terms, including all pending adjusted values and the ticker, from another
   * order. It leaves ids, status, fills, parent links, listeners and the cached account instrument
   * alone.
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
   * Guarded by the destroyed flag, so repeated calls do nothing. It detaches the tick handlers and
   * the property listener from the current ticker and removes the order from OrderDirectory unless
   * the removed flag says that already happened. It then drops the directory listener before
   * handing over to the superclass.
   */
  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    if (handler != null) ticker.removeTickListener(handler);
    if (mitHandler != null) ticker.removeTickListener(mitHandler);
    removeListeners(ticker);
    if (!removed) OrderDirectory.removeOrder(this);
    OrderDirectory.removeListener(this);
    super.destroy();
  }

  public boolean exists() {
    return exists;
  }

  void setExists(boolean b) {
    exists = b;
  }
  
  /**
   * When true, destroy skips OrderDirectory.removeOrder; it is package-visible so directory code
   * can set it.
   */
  boolean removed = false;

  /**
   * A null instrument and a non-option instrument both use the generic attached-order check; only
   * options use the option-specific one.
   */
  public boolean supportsAttachedOrders() {
    MWInstrument instr = getInstrument();
    if (instr == null) return AccountService.supportsAttached(getAccount());
    if (instr.isOption())
      return AccountService.supportsAttachedOptions(getAccount());
    else
      return AccountService.supportsAttached(getAccount());
  }

  public boolean supportsMITOrders() {
    return AccountService.supportsMIT(getAccount(), getInstrument());
  }

  /**
   * Prefixes the order id with the account id, for example "acct1:123", so the same order id in
   * two accounts gives two distinct keys.
   */
  public String getUniqueId() {
    return getAccountId() + ":" + getOrderId();
  }

  /**
   * Returns false when the account has no connection provider; otherwise the service definition
   * decides for this instrument type and order type.
   */
  public boolean supportsOTH() {
    ConnectionProvider cp = AccountService.getConnectionProvider(getAccount());
    if (cp == null) return false;
    return cp.getServiceDefinition().supportsOrderType(getInstrument().getType(), getType());
  }

  public boolean isRithmic() {
    ConnectionProvider cp = AccountService.getConnectionProvider(getAccount());
    if (cp == null) return false;
    return cp.isRithmicConnection();
  }
  
  /**
   * Tracks the most favourable price for a submitted trailing order that has no active parent. A
   * buy keeps the lowest price seen and a sell the highest. getBaseTrailPrice then uses that
   * tracked price as its base. Events for lastPrice, bidPrice and askPrice are ignored, so
   * tracking runs on the ticker's other property events.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (CommonUtil.oneOf(e.getPropertyName(), new String[] { "lastPrice", "bidPrice", "askPrice" })) return;
    if (isTrail() && !isNew()) {
      MWOrder parent = getParentOrder();
      if (parent != null && parent.isActive()) return;
      // Instruments without level-1 price support use the quote on the order's side instead of the
      // last price: ask for buys and bid for sells.
      float price = ticker.getLastPrice();
      if (!getInstrument().isLevel1PriceSupported()) {
        if (isBuy())
          price = ticker.getAskPrice();
        else {
          price = ticker.getBidPrice();
        }
      }
      // The first observation only seeds the tracked price. For a sell, seeing 100 and then 101
      // leaves 101, and a later 100.5 still leaves 101.
      if (lastMktPrice == 0) {
        lastMktPrice = price;
        return;
      }
      if (isBuy()) {
        if (price < lastMktPrice) lastMktPrice = price;
      } else if (isSell() && price > lastMktPrice) lastMktPrice = price;
    }
  }
  
  // Returns the value of the named property
  @Override
  public Object getProperty(String column) {
    // The account instrument is resolved once per call, and every instrument-derived column
    // returns "" when it is null instead of failing.
    MWInstrument mwInstr = getAcctInstrument();
    switch (column) {
    case "exchange", "destination", "exchangeSymbol":
      return (mwInstr == null) ? "" : mwInstr.getExchange();
    case "action":
      return getAction();
    case "accountName":
      Account account = getAccount();
      return (account == null) ? "" : account.getAccountName();
    case "accountID":
      return getAccountId();
    case "account":
      return getAccount();
    case "avgFillPrice":
      return getAvgFillPrice();
    case "lastFillPrice":
      return getLastFillPrice();
    case "lastFillTime":
      return getLastFillTime();
    // Quote columns are passed straight to the ticker, so they always show the live value and not
    // anything stored on the order.
    case "askPrice", "bidPrice", "lastPrice", "midpoint", "high", "low":
      return ticker.getProperty(column);
    case "chainId":
      return getChainId();
    case "clientId":
      return getClientId();
    case "currency":
      return (mwInstr == null) ? "" : mwInstr.getCurrency();
    case "commission":
      return getCommission();
    case "description":
      return (mwInstr == null) ? "" : mwInstr.getDescription();
    case "expiryDate":
      return getExpiryDate();
    case "failedMsg":
      return getFailedMsg();
    case "filled":
      return getFilled();
    case "groupColor":
      return getGroupColor();
    // Both spellings are accepted, so callers may use either key.
    case "gTD", "GTD":
      return getGTD();
    case "iBOrderId":
      return getIBOrderId();
    case "label":
      return getLabel();
    case "limitOrder":
      return getLimitOrder();
    case "limitOrderPL":
      return getLimitOrderPL();
    case "limitPrice":
      return getLimitPrice();
    case "marketRange":
      return getMarketRange();
    case "mktPrice":
      return getMktPrice();
    case "oCAId":
      return getOCAId();
    case "orderDate":
      return getOrderDate();
    case "orderId":
      return getOrderId();
    case "orderPL":
      return getOrderPL();
    case "position":
      return getPosition();
    case "orderPrice":
      return getOrderPrice();
    case "origOrderId":
      return getOrigOrderId();
    case "parentId":
      return getParentId();
    case "parentOrder":
      return getParentOrder();
    case "permanentId":
      return getPermanentId();
    // Gives "SYMBOL.EXCHANGE" when the account instrument has a non-blank exchange, for example
    // "ABC.XYZ"; otherwise it gives the ticker's plain symbol.
    case "qualifiedSymbol":
      if (mwInstr != null && !CommonUtil.isBlank(mwInstr.getExchange()))
        return mwInstr.getSymbol() + "." + mwInstr.getExchange();
      else
        return getSymbol();
    case "quantity":
      return getQuantity();
    case "maxShowQty":
      return getMaxShowQty();
    case "maxShowQtyEnabled":
      return isMaxShowQtyEnabled();
    case "rate":
      return getRate();
    case "rateId":
      return getRateId();
    case "rejectCode":
      return getRejectCode();
    case "rejectReason":
      return getRejectReason();
    case "remaining":
      return getRemaining();
    case "adjustedQuantity":
      return getAdjustedQuantity();
    case "adjustedMaxShowQty":
      return getAdjustedMaxShowQty();
    case "adjustedMaxShowQtyEnabled":
      return isAdjustedMaxShowQtyEnabled();
    case "adjustedLimitPrice":
      return getAdjustedLimitPrice();
    case "adjustedAuxPrice":
      return getAdjustedAuxPrice();
    case "adjustedTrailPrice":
      return getAdjustedTrailPrice();
    case "adjustedTrailPoints":
      return getAdjustedTrailPoints();
    case "adjustedTif":
      return getAdjustedTif();
    case "adjustedExpiryDate":
      return getAdjustedExpiryDate();
    case "adjustedGTD":
      return getAdjustedGTD();
    case "adjustedTriggerPrice":
      return getAdjustedTriggerPrice();
    case "adjustedExpires":
      return getAdjustedExpires();
    case "positionInQueue":
      return getPositionInQueue();
    case "estPositionInQueue":
      return getEstPositionInQueue();
    case "status":
      return getStatus();
    case "statusCode":
      return getStatusCode();
    case "auxPrice":
      return getAuxPrice();
    case "basePrice":
      return getBasePrice();
    case "baseTrailPrice":
      return getBaseTrailPrice();
    case "stopOrderPL":
      return getStopOrderPL();
    case "stopTrailOrder":
      return getStopTrailOrder();
    case "stopTrailOrderPrice":
      return getStopTrailOrderPrice();
    case "limitOrderPrice":
      return getLimitOrderPrice();
    case "symbol":
      return getSymbol();
    case "symbolDisplay":
      return (mwInstr == null) ? "" : mwInstr.getSymbolDisplay();
    case "symbolDisplay2":
      return (mwInstr == null) ? "" : mwInstr.getSymbolDisplay();
    case "tag":
      return getTag();
    case "tif":
      return getTif();
    case "tradeId":
      return getTradeId();
    case "trailPrice":
      return getTrailPrice();
    case "trailPoints":
      return getTrailPoints();
    case "triggerPrice":
      return getTriggerPrice();
    case "trailStopPrice":
      return getTrailStopPrice();
    case "type":
      return getType();
    case "ticker":
      return getTicker();
    case "underlying":
      return (mwInstr == null) ? "" : mwInstr.getUnderlying();
    case "tradeRoute":
      return getTradeRoute();
    case "serviceName":
      return getServiceName();
    case "connectionName":
      return getConnectionName();
    case "ticket":
      return getTicket();
    }
    // Any column not matched here is resolved by ObservableBean.
    return super.getProperty(column);
  }

  /**
   * Turns a column into display text, with "" for values that should look empty. Many cases rely
   * on the account instrument's isValueValid and formatValue, so that instrument must be
   * resolvable whenever the ticker is non-null.
   */
  @Override
  public String format(String column) {
    // With no ticker, nothing can be priced or formatted, so every column is blank.
    if (ticker == null) return "";
    switch (column) {
    case "accountName": {
      Account account = getAccount();
      return (account == null) ? "" : account.getDisplayName();
    }
    // Market orders and invalid prices show blank, because a market order's price is only the
    // current quote.
    case "orderPrice": {
      float price = getOrderPrice();
      if (getAcctInstrument().isValueValid(price) && !isMarket()) return getAcctInstrument().formatValue(price);
      return "";
    }
    // The attached stop or trail price is hidden once this order is filled. A pip-based child
    // shows its offset with one decimal, for example "20.0", instead of a price.
    case "stopTrailOrderPrice":
      if (stopTrailOrder != null && !isFilled()) {
        float price = getStopTrailOrderPrice();
        if (stopTrailOrder.isUsePips()) return CommonUtil.formatDouble((double) price, 1);
        if (!getAcctInstrument().isValueValid(price)) return "";
        return getAcctInstrument().formatValue(price);
      }
      return "";
    case "limitOrderPrice":
      if (limitOrder != null && !isFilled()) {
        float price = getLimitOrderPrice();
        if (limitOrder.isUsePips()) return CommonUtil.formatDouble((double) price, 1);
        if (!getAcctInstrument().isValueValid(price)) return "";
        return getAcctInstrument().formatValue(price);
      }
      return "";
    case "triggerPrice": {
      float price = getTriggerPrice();
      if (!getAcctInstrument().isValueValid(price)) return "";
      return getAcctInstrument().formatValue(price);
    }
    case "adjustedTriggerPrice": {
      float price = getAdjustedTriggerPrice();
      if (!getAcctInstrument().isValueValid(price)) return "";
      return getAcctInstrument().formatValue(price);
    }
    // A negative queue position means unknown, and both fields start at -1, so nothing is shown
    // until a real value arrives.
    case "positionInQueue":
      return positionInQueue < 0 ? "" : TimeFormat.formatNumber(positionInQueue);
    case "estPositionInQueue":
      return estPositionInQueue < 0 ? "" : TimeFormat.formatNumber(estPositionInQueue);
    // Shows what is still working: quantity 10 with 4 filled shows 6. When remaining is 0 the full
    // quantity is shown.
    case "quantity": {
      float qty = getQuantity();
      if (getRemaining() > 0) qty = getRemaining();
      return TimeFormat.formatQuantity(Math.abs(qty), getAcctInstrument());
    }
    case "remaining":
      return TimeFormat.formatQuantity(Math.abs(getRemaining()), getAcctInstrument());
    case "filled": {
      float qty = getFilled();
      // A zero fill shows blank instead of "0".
      if (qty == 0) return "";
      return TimeFormat.formatQuantity(qty, getAcctInstrument());
    }
    case "adjustedQuantity":
      return TimeFormat.formatQuantity(Math.abs(getAdjustedQuantity()), getAcctInstrument());
    case "adjustedMaxShowQty":
      return TimeFormat.formatQuantity(Math.abs(getAdjustedMaxShowQty()), getAcctInstrument());
    case "maxShowQty":
      return TimeFormat.formatQuantity(Math.abs(getMaxShowQty()), getAcctInstrument());
    case "orderId":
      return CommonUtil.asString(getOrderId());
    case "tradeId":
      return CommonUtil.asString(getTradeId());
    case "chainId":
      return CommonUtil.asString(getChainId());
    case "orderDate":
      if (orderDate == null) return "";
      return TimeFormat.formatTime(orderDate.getTime(), PlatformSettings.getDateTimeFormat());
    case "serviceName":
      return getServiceName();
    case "connectionName":
      return getConnectionName();
    case "expiryDate":
      return CommonUtil.formatDate(getExpiryDate(), PlatformSettings.getDateTimeFormat());
    case "adjustedExpiryDate":
      return CommonUtil.formatDate(getAdjustedExpiryDate(), PlatformSettings.getDateTimeFormat());
    // Accounts that use expiry dates show the adjusted expiry date; others show the adjusted TIF,
    // or blank when there is none.
    case "adjustedExpires":
      if (AccountService.usesExpiryDate(getAccount())) return CommonUtil.formatDate(getAdjustedExpiryDate(), PlatformSettings.getDateTimeFormat());
      if (getAdjustedTif() == null) return "";
      return getAdjustedTif().toString();
    case "tradeRoute":
      if (getTradeRoute() == null) return "";
      return getTradeRoute().getName();
    case "low", "high":
      return ticker.format(column);
    case "symbolDisplay":
      return ticker.getInstrument().getSymbolDisplay();
    case "underlying":
      return ticker.getInstrument().getUnderlying();
    case "currency":
      return CommonUtil.asString(ticker.getInstrument().getCurrency());
    case "exchange":
      return CommonUtil.asString(ticker.getInstrument().getExchange());
    case "symbolDisplay2":
      return ticker.getInstrument().getSymbolDisplay();
    case "commission":
      return getCommission() == 0.0 ? "" : TimeFormat.formatNumber(getCommission());
    // The raw property value is formatted either as pips with one decimal (0 shows blank) or as an
    // instrument price, depending on the committed usePips flag.
    case "limitPrice", "auxPrice":
      if (isUsePips()) return formatPips(CommonUtil.toFloat(getProperty(column)));
      return formatValue(CommonUtil.toFloat(getProperty(column)));
    // Pending prices use the adjusted pips flag, so switching modes in an edit changes the format
    // before commit.
    case "adjustedLimitPrice", "adjustedAuxPrice":
      if (isAdjustedUsePips()) return formatPips(CommonUtil.toFloat(getProperty(column)));
      return formatValue(CommonUtil.toFloat(getProperty(column)));
    // P&L columns go blank once this order is filled, and a zero P&L also shows blank through
    // formatPL.
    case "stopOrderPL", "limitOrderPL", "orderPL":
      if (isFilled()) return "";
      return formatPL(CommonUtil.toDouble(getProperty(column)));
    case "avgFillPrice", "lastFillPrice":
      return formatValue(CommonUtil.toFloat(getProperty(column)));
    // A colour has no text form, so the column text is always blank.
    case "groupColor":
      return "";
    case "lastFillTime":
      // A fill time of 0 means no fill yet and shows blank.
      return lastFillTime == 0 ? "" : TimeFormat.formatTime(lastFillTime, PlatformSettings.getDateTimeFormat());
    // Every other column falls back to the string form of getProperty, with null shown as blank.
    default: {
      Object value = getProperty(column);
      if (value == null) return "";
      return CommonUtil.asString(value);
    }
    }
  }

  /**
   * A zero pip amount shows blank; other values are formatted with one decimal.
   */
  private String formatPips(float f) {
    return f == 0 ? "" : CommonUtil.formatFloat(f, 1);
  }

  /**
   * Uses the account instrument's own validity rule and number format, so prices invalid for that
   * instrument show blank.
   */
  private String formatValue(float f) {
    if (!getAcctInstrument().isValueValid(f)) return "";
    return getAcctInstrument().formatValue(f);
  }

  private String formatPL(double d) {
    return d == 0.0 ? "" : TimeFormat.formatNumber(d);
  }

  public void setLastMktPrice(float price) {
    lastMktPrice = price;
  }

  public String getExchOrderId() {
    return exchOrderId;
  }

  public void setExchOrderId(String id) {
    exchOrderId = id;
  }

  public float getPositionInQueue() {
    return positionInQueue;
  }

  /**
   * Fires only on a real change; notify receives the previous and new values.
   */
  public void setPositionInQueue(float pos) {
    if (pos == positionInQueue) return;
    float old = positionInQueue;
    positionInQueue = pos;
    notify("positionInQueue", old, positionInQueue);
  }

  public float getEstPositionInQueue() {
    return estPositionInQueue;
  }

  public void setEstPositionInQueue(float pos) {
    if (pos == estPositionInQueue) return;
    float old = estPositionInQueue;
    estPositionInQueue = pos;
    notify("estPositionInQueue", old, estPositionInQueue);
  }

  public Date getOrderDate() {
    return orderDate;
  }

  /**
   * A time of 0 clears the order date instead of storing the epoch.
   */
  public void setOrderDate(long time) {
    setOrderDate(time == 0 ? null : new Date(time));
  }

  public void setOrderDate(Date date) {
    Date old = orderDate;
    orderDate = date;
    notify("orderDate", old, orderDate);
  }

  public String getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(String code) {
    String old = statusCode;
    statusCode = code;
    notify("statusCode", old, statusCode);
  }

  public String getTradeId() {
    return tradeId;
  }

  public void setTradeId(String id) {
    String old = tradeId;
    tradeId = id;
    notify("tradeId", old, tradeId);
  }

  public String getChainId() {
    return chainId;
  }

  public void setChainId(String id) {
    String old = chainId;
    chainId = id;
    notify("chainId", old, chainId);
  }

  /**
   * Picks a usable market price in priority order. A positive last price wins. Otherwise a buy
   * tries ask, then bid, while a sell tries bid, then ask. The final fallback is the ticker's
   * mid-or-last value. For example, last 0 with bid 99.5 and ask 100 gives 100 for a buy and 99.5
   * for a sell.
   */
  public float getMktPrice() {
    if (ticker.getLastPrice() > 0) return ticker.getLastPrice();
    if (isBuy()) {
      if (ticker.getAskPrice() > 0) return ticker.getAskPrice();
      if (ticker.getBidPrice() > 0) return ticker.getBidPrice();
      return ticker.getMidOrLast();
    }
    if (ticker.getBidPrice() > 0) return ticker.getBidPrice();
    if (ticker.getAskPrice() > 0) return ticker.getAskPrice();
    return ticker.getMidOrLast();
  }

  /**
   * Distance between base and trigger, always non-negative: base 100 and trigger 98.5 give 1.5.
   */
  public float getTrailOffsetAmount() {
    return Math.abs(getBasePrice() - getTriggerPrice());
  }

  /**
   * Only stop, stop-limit and trail orders have a base; every other type returns 0. An unfilled
   * parent supplies its limit, trail or aux price. With no parent, or a filled parent, the current
   * market price is used.
   */
  public float getBasePrice() {
    if (!isStopOrTrail()) return 0;
    MWOrder parent = getParentOrder();
    float price;
    if (parent != null && parent.getStatus() != FILLED) {
      if (parent.isLimit())
        price = parent.getLimitPrice();
      else if (parent.isTrail())
        price = parent.getTrailPrice();
      else
        price = parent.getAuxPrice();
    } else {
      price = getMktPrice();
    }
    return price;
  }

  /**
   * Computes the price at which this order would act. NEW orders read the pending adjusted values
   * and submitted orders read the committed ones. MIT and LIT return the aux price before the
   * null-ticker check. Every later branch returns 0 when there is no ticker.
   */
  public float getTriggerPrice() {
    if (getType() == Enums.OrderType.MIT || getType() == Enums.OrderType.LIT) return isNew() ? getAdjustedAuxPrice() : getAuxPrice();
    boolean pips = isNew() ? isAdjustedUsePips() : isUsePips();
    if (ticker == null) return 0;
    float mid = ticker.getMidOrLast();
    // For limit orders in pip mode, the pip amount is scaled by the point size and offset from the
    // parent. For example, 20 pips times 0.0001 gives 0.002. The parent's base is its last fill
    // when filled, otherwise its trigger price. A buy parent adds the offset and a sell parent
    // subtracts it, so 1.1000 minus 0.002 gives 1.0980. With no parent, the offset is added to the
    // ticker mid.
    if (isLimit()) {
      float price = isNew() ? getAdjustedLimitPrice() : getLimitPrice();
      if (!pips) return price;
      float offset = (float)(price * getAcctInstrument().getPointSize());
      MWOrder parent = getParentOrder();
      if (parent == null) return mid + offset;
      float base = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
      if (parent.isBuy()) return offset + base;
      return base - offset;
    }
    // Stop orders follow the same pip-to-price rule as limit orders, using the aux value as the
    // pip amount.
    if (isStop()) {
      float price = isNew() ? getAdjustedAuxPrice() : getAuxPrice();
      if (!pips) return price;
      float offset = (float)(price * getAcctInstrument().getPointSize());
      MWOrder parent = getParentOrder();
      if (parent == null) return mid + offset;
      float base = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
      if (parent.isBuy()) return offset + base;
      return base - offset;
    }
    // Inverted-trail accounts that do not use pips store the trigger price itself in aux, so that
    // value is returned directly.
    boolean inverted = AccountService.isInvertedTrail(getAccount());
    if (isTrail()) {
      if (inverted && !pips) return getAuxPrice();
      MWOrder parent = getParentOrder();
      // The trigger is recomputed from the base while the parent is still working or cancelled, or
      // when no stop price has been received yet. Otherwise the server-supplied trailStopPrice is
      // used. In the computed case a sell trails below the base and a buy above it: sell, base
      // 100, amount 2 gives 98. Absolute-trail accounts return the amount itself.
      if ((parent != null && (parent.isActive() || parent.isCancelled())) || !(trailStopPrice > 0)) {
        float trailAmount = Math.abs(isNew() ? getAdjustedAuxPrice() : getAuxPrice());
        if (AccountService.isTrailAbsolute(getAccount())) return trailAmount;
        if (pips) trailAmount = (float)(trailAmount * getAcctInstrument().getPointSize());
        float base = getBaseTrailPrice();
        return isSell() ? round(base - trailAmount) : round(base + trailAmount);
      }
      return trailStopPrice;
    }
    // A market order triggers at its last fill once filled, and at the current market price before
    // that.
    if (isMarket()) {
      if (isFilled()) return getLastFillPrice();
      return getMktPrice();
    }
    // Any remaining type falls back to the aux price on inverted non-pip accounts, and to the
    // derived trail price otherwise.
    if (inverted && !pips) return isNew() ? getAdjustedAuxPrice() : getAuxPrice();
    return isNew() ? getAdjustedTrailPrice() : getTrailPrice();
  }

  // Remembers the computed value so pip based orders without a parent keep a stable price
  public float getAdjustedTriggerPrice() {
    return lastTriggerPrice = _getAdjustedTriggerPrice();
  }

  /**
   * Unlike getTriggerPrice, this always reads the pending adjusted values and dereferences the
   * ticker without a null check. For pip-based orders with no parent, it returns the remembered
   * lastTriggerPrice while that is non-zero, so the price stays put while the mid moves. The
   * adjusted limit and aux setters reset lastTriggerPrice to 0, which forces a fresh computation.
   */
  private float _getAdjustedTriggerPrice() {
    if (CommonUtil.oneOf(getType(), new Object[] { Enums.OrderType.MIT, Enums.OrderType.LIT })) return getAdjustedAuxPrice();
    float mid = ticker.getMidOrLast();
    if (isLimit()) {
      float price = getAdjustedLimitPrice();
      if (!isAdjustedUsePips()) return price;
      float offset = (float)(price * getAcctInstrument().getPointSize());
      MWOrder parent = getParentOrder();
      if (parent == null) {
        if (lastTriggerPrice != 0) return lastTriggerPrice;
        return mid + offset;
      }
      float base = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
      if (parent.isBuy()) return offset + base;
      return base - offset;
    }
    if (isStop()) {
      float price = getAdjustedAuxPrice();
      if (!isAdjustedUsePips()) return price;
      float offset = (float)(price * getAcctInstrument().getPointSize());
      MWOrder parent = getParentOrder();
      if (parent == null) {
        if (lastTriggerPrice != 0) return lastTriggerPrice;
        return mid + offset;
      }
      float base = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
      if (parent.isBuy()) return offset + base;
      return base - offset;
    }
    boolean inverted = AccountService.isInvertedTrail(getAccount());
    // An unedited trail order returns its normal trigger. An edited one is rebased so the new
    // amount is measured from the same peak as the live stop.
    if (isTrail()) {
      MWOrder parent = getParentOrder();
      if (!isAdjusted()) return getTriggerPrice();
      if (inverted && !isAdjustedUsePips()) return getAdjustedAuxPrice();
      float trailAmount = Math.abs(getAdjustedAuxPrice());
      float base = getBaseTrailPrice();
      // When a stop price exists in pip mode, the base is rebuilt as the stop plus the committed
      // offset for a sell (minus for a buy). For example, stop 98 with current offset 2 gives base
      // 100, and an adjusted amount of 3 then gives a trigger of 97.
      if (isAdjustedUsePips()) {
        trailAmount = (float)(trailAmount * getAcctInstrument().getPointSize());
        if (trailStopPrice > 0) {
          float current = Math.abs((float)(getAuxPrice() * getAcctInstrument().getPointSize()));
          base = isSell() ? trailStopPrice + current : trailStopPrice - current;
        }
      } else if (trailStopPrice > 0 && (parent == null || parent.isFilled())) {
        float current = Math.abs(getAuxPrice());
        base = isSell() ? trailStopPrice + current : trailStopPrice - current;
      }
      if (AccountService.isTrailAbsolute(getAccount())) return trailAmount;
      return isSell() ? round(base - trailAmount) : round(base + trailAmount);
    }
    if (isMarket()) {
      if (isFilled()) return getLastFillPrice();
      return getMktPrice();
    }
    if (inverted && !isAdjustedUsePips()) return getAdjustedAuxPrice();
    return getAdjustedTrailPrice();
  }

  /**
   * Package-visible so directory code can detach the order from a ticker; a null ticker is
   * ignored.
   */
  final void removeListeners(Ticker t) {
    if (t == null) return;
    t.removePropertyChangeListener(this);
  }

  private void addListeners(Ticker t) {
    if (t == null) return;
    t.addPropertyChangeListener(this);
  }

  /**
   * Resolves and caches the instrument variant for this order's account. setInstrument and
   * setAccountId clear the cache so it is rebuilt. Returns null when there is no ticker or no
   * instrument, and a null instrument is not cached.
   */
  public MWInstrument getAcctInstrument() {
    if (acctInstr != null) return acctInstr;
    if (ticker == null) return null;
    MWInstrument instr = ticker.getInstrument();
    if (instr == null) return instr;
    acctInstr = instr.getAcctInstrument(getAccount());
    return acctInstr;
  }

  /**
   * Matches by identity against either the base instrument or the account-specific one, so callers
   * holding either variant get true.
   */
  public boolean isInstrument(MWInstrument instr) {
    if (instr == null) return false;
    return getInstrument() == instr || getAcctInstrument() == instr;
  }

  public MWInstrument getInstrument() {
    return (ticker == null) ? null : ticker.getInstrument();
  }

  /**
   * Moves the order to the live ticker of another instrument. A null instrument is ignored. The
   * property listener moves from the old ticker to the new one, the instrument cache is dropped,
   * and outsideRTH and trade route are reset from the new instrument's preset. Tick handlers stay
   * on the old ticker.
   */
  public void setInstrument(MWInstrument instr) {
    if (instr == null) return;
    removeListeners(ticker);
    ticker = LiveTicker.get(instr);
    acctInstr = null;
    OrderPreset op = null;
    boolean outside = true;
    if (ticker != null) op = ticker.getInstrument().getOrderPreset();
    if (op != null) outside = op.isTriggerOTH();
    outsideRTH = outside;
    // The new ticker is listened to only for non-replay orders that are still open, meaning not
    // cancelled, filled or rejected, because closed orders no longer track prices.
    if (!isReplay()) {
      if (!CommonUtil.oneOf(status, new Object[] { CANCELED, FILLED }) && !isRejected()) addListeners(ticker);
    }
    if (op != null && !CommonUtil.isBlank(op.getTradeRoute())) {
      List<TradeRoute> routes = getTradeRoutes();
      for (TradeRoute route : routes) {
        if (CommonUtil.equal(route.getName(), op.getTradeRoute())) setTradeRoute(route);
      }
    }
  }

  /**
   * Derives the trail trigger from the committed trail amount. Absolute-trail accounts store the
   * price in aux, so it is returned as is. Normal accounts place a buy above the base and a sell
   * below it. Inverted accounts do the reverse. For example, a sell with base 100 and amount 2
   * gives 98 normally and 102 when inverted. Pip amounts are scaled by the point size first.
   */
  public float getTrailPrice() {
    if (AccountService.isTrailAbsolute(getAccount())) return getAuxPrice();
    float base = getBaseTrailPrice();
    float trailAmount = getAuxPrice();
    if (AccountService.isInvertedTrail(getAccount())) {
      if (isUsePips()) trailAmount = (float)(trailAmount * getAcctInstrument().getPointSize());
      if (isBuy())
        return base - trailAmount;
      else
        return base + trailAmount;
    }
    if (isUsePips()) trailAmount = (float)(trailAmount * getAcctInstrument().getPointSize());
    if (isBuy())
      return base + trailAmount;
    else
      return base - trailAmount;
  }

  /**
   * Same derivation on the pending values, except that custom-trail accounts follow the inverted
   * direction as well.
   */
  public float getAdjustedTrailPrice() {
    if (AccountService.isTrailAbsolute(getAccount())) return getAdjustedAuxPrice();
    float base = getBaseTrailPrice();
    float trailAmount = getAdjustedAuxPrice();
    if (isAdjustedUsePips()) trailAmount = (float)(trailAmount * getAcctInstrument().getPointSize());
    if (AccountService.isInvertedTrail(getAccount()) || AccountService.isCustomTrail(getAccount())) {
      if (isBuy())
        return base - trailAmount;
      else
        return base + trailAmount;
    }
    if (isBuy())
      return base + trailAmount;
    else
      return base - trailAmount;
  }

  /**
   * Turns a chosen trail price back into a pending amount measured from the base. A buy stores
   * price minus base and a sell stores base minus price, so a buy with base 100 and price 102
   * stores 2. Absolute-trail accounts store the price directly.
   */
  public void setAdjustedTrailPrice(float price) {
    if (AccountService.isTrailAbsolute(getAccount())) { setAdjustedAuxPrice(price); return; }
    float base = getBaseTrailPrice();
    if (isBuy())
      setAdjustedAuxPrice(price - base);
    else 
      setAdjustedAuxPrice(base - price);
  }
  
  /**
   * Picks the price a trail is measured from. A parentless order on a net account without custom
   * trail uses the average price of the position found by tradeId. Other parentless orders use the
   * tracked best price when there is one, and the market price otherwise. With a parent, the base
   * is its average fill once filled, or else its limit, trail, side quote (for market) or aux
   * price.
   */
  public float getBaseTrailPrice() {
    MWOrder parent = getParentOrder();
    if (parent == null && AccountService.isNetAccount(getAccount())) {
     if (!AccountService.isCustomTrail(getAccount())) {
      Position pos = Positions.find(getTradeId());
      if (pos != null) return pos.getAvgPrice();
    } }
    if (parent == null) {
      float price = getMktPrice();
      if (lastMktPrice != 0) price = lastMktPrice;
      return price;
    }
    if (parent.isFilled()) return parent.getAvgFillPrice();
    if (parent.isLimit()) return parent.getLimitPrice();
    if (parent.isTrail()) return parent.getTrailPrice();
    if (parent.isMarket()) return parent.isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice();
    return parent.getAuxPrice();
  }

  /**
   * BUY_TO_COVER counts as a buy and SHORT as a sell; an action outside both groups makes isBuy
   * and isSell both false.
   */
  public boolean isBuy() {
    return CommonUtil.oneOf(action, new Object[] { Enums.OrderAction.BUY, Enums.OrderAction.BUY_TO_COVER });
  }

  public boolean isSell() {
    return CommonUtil.oneOf(action, new Object[] { Enums.OrderAction.SELL, Enums.OrderAction.SHORT });
  }

  /**
   * Reads the raw status field, so an order whose status was never set is not new even though
   * getStatus reports NEW.
   */
  public boolean isNew() {
    return status == Enums.OrderStatus.NEW && !isFilled();
  }

  public boolean isPreSubmitted() {
    return status == Enums.OrderStatus.PRE_SUBMITTED;
  }

  public boolean isCancelled() {
    return status == CANCELED;
  }

  public boolean isPendingCancel() {
    return status == PENDING_CANCEL;
  }

  public boolean isRejected() {
    return rejected;
  }

  public void setRejected(boolean b) {
    rejected = b;
  }

  /**
   * The reject reason is reset to "" and the code to null.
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
   * Lets the parent row show pending edits when either attached exit order is new or has unsaved
   * changes.
   */
  public boolean isStopLimitAdjusted() {
    MWOrder so = stopTrailOrder;
    MWOrder lo = limitOrder;
    if (so != null && (so.isAdjusted() || so.isNew())) return true;
    if (lo != null && (lo.isAdjusted() || lo.isNew())) return true;
    return false;
  }

  public boolean isLimit() {
    return orderType == null ? false : orderType.isLimit();
  }

  /**
   * A missing type counts as market, so price-based paths treat an untyped order like a market
   * order.
   */
  public boolean isMarket() {
    return orderType == null ? true : orderType.isMarket();
  }

  public boolean isTrail() {
    return orderType == Enums.OrderType.TRAIL;
  }

  public boolean isMIT() {
    return orderType == Enums.OrderType.MIT;
  }

  /**
   * Unlike isTrail, this asks the type itself whether it trails and also needs account support for
   * trail points.
   */
  public boolean isTrailPts() {
    if (orderType == null) return false;
    if (!orderType.isTrail()) return false;
    return AccountService.supportsTrailPoints(getAccount());
  }

  /**
   * Type groups: STPLMT and LIT are trigger-limit, STP and MIT are trigger, and STP and STPLMT are
   * stop. MIT is a trigger but not a stop, and TRAIL belongs only to isStopOrTrail.
   */
  public boolean isTriggerLimit() {
    return CommonUtil.oneOf(orderType, new Object[] { Enums.OrderType.STPLMT, Enums.OrderType.LIT });
  }

  public boolean isTrigger() {
    return CommonUtil.oneOf(orderType, new Object[] { Enums.OrderType.STP, Enums.OrderType.MIT });
  }

  public boolean isStop() {
    return CommonUtil.oneOf(orderType, new Object[] { Enums.OrderType.STP, Enums.OrderType.STPLMT });
  }

  public boolean isStopOrTrail() {
    return CommonUtil.oneOf(orderType, new Object[] { Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.TRAIL });
  }

  public boolean isOCO() {
    return !CommonUtil.isBlank(ocaId);
  }

  public Ticker getTicker() {
    return ticker;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String s) {
    tag = s;
  }

  /**
   * An order can be modified only once it has a non-blank id.
   */
  public boolean isModifiable() {
    return !CommonUtil.isBlank(orderId);
  }

  /**
   * Market, filled, cancelled and mid-update orders cannot be edited.
   */
  public boolean isAdjustable() {
    return !isMarket() && !isFilled() && !isUpdateInProgress() && !isCancelled();
  }

  public Enums.OrderType getType() {
    return orderType;
  }

  /**
   * Selecting a trail type resets usePips to the account default, or to the platform default on
   * inverted-trail accounts, before listeners are told about the new type.
   */
  public void setType(Enums.OrderType type) {
    Enums.OrderType old = orderType;
    orderType = type;
    if (orderType != null && orderType.isTrail()) {
      usePips = AccountService.isUsePipsDefault(getAccount());
      if (AccountService.isInvertedTrail(getAccount())) {
        usePips = PlatformSettings.getDefaultUsePips();
      }
    }
    notify("type", old, orderType);
  }

  /**
   * Seeds committed prices for a newly chosen type from live quotes and preset tick offsets, using
   * 10 ticks when no preset exists. The account instrument must be resolvable. Market and MOC
   * orders clear every price and offset. Other types start from the ask, or the bid for sells.
   */
  public void setPrices(Enums.OrderType type) {
    MWInstrument acctInstr = getAcctInstrument();
    
    OrderPreset op = acctInstr.getOrderPreset();
    int trailOffset = 10;
    if (op != null) trailOffset = op.getTrailOffset();
    int stopOffset = 10;
    if (op != null) stopOffset = op.getStopOffset();
    int limitOffset = 10;
    if (op != null) limitOffset = op.getLimitOffset();
    
    if (type == Enums.OrderType.MKT || type == Enums.OrderType.MOC) {
      adjustedAuxPrice = null;
      auxPrice = 0;
      adjustedLimitPrice = null;
      limitPrice = 0;
      parentOffset = 0;
      adjustedUsePips = null;
      return;
    }

    Ticker ticker = this.ticker;
    float price = ticker.getAskPrice();
    if (isSell()) price = ticker.getBidPrice();
    float tickSize = (float) getTicker().getTickSize();

    // For trails, absolute-trail accounts offset the quote directly (buy: ask plus offset, sell:
    // bid minus offset). Other accounts compute the trail price through OrderUtil with the new
    // usePips value.
    if (type == Enums.OrderType.TRAIL) {
      usePips = AccountService.isUsePipsDefault(getAccount());
      if (AccountService.isInvertedTrail(getAccount())) usePips = isUsePips();
      if (AccountService.isTrailAbsolute(getAccount())) {
        float offset = trailOffset * tickSize;
        if (isBuy())
          price = ticker.round(ticker.getAskPrice() + offset);
        else {
          price = ticker.round(ticker.getBidPrice() - offset);
        }
      } else {
        price = OrderUtil.calculateTrailPrice(this, usePips);
      }
    }

    // Stops and MIT sit away from the market: buys above and sells below. For example, a buy STP
    // with ask 100 and 10 ticks of 0.25 becomes 102.5.
    if (CommonUtil.oneOf(type, new Object[] { Enums.OrderType.STP, Enums.OrderType.STPLMT, Enums.OrderType.MIT })) {
      if (isSell())
        price -= stopOffset * tickSize;
      else
        price += stopOffset * tickSize;
    }

    // This check uses the order's current type, not the argument, so it applies only when the
    // order already has a trail type and the account supports trail points.
    if (isTrailPts()) {
      if (isSell())
        price -= trailOffset * tickSize;
      else
        price += trailOffset * tickSize;
    }

    // Plain limits sit inside the market: a buy LMT with ask 100, tick 0.25 and offset 10 becomes
    // 97.5.
    if (CommonUtil.oneOf(type, new Object[] { Enums.OrderType.LMT })) {
      if (isSell())
        price += limitOffset * tickSize;
      else
        price -= limitOffset * tickSize;
    }

    // The seeded price is rounded to the account instrument's tick before it is stored.
    price = acctInstr.round(price);

    // Trigger and trail types keep the price in aux and clear any limit. A trail-points order also
    // takes the preset trail offset as its point count.
    if (CommonUtil.oneOf(type, new Object[] { Enums.OrderType.STP, Enums.OrderType.MIT, Enums.OrderType.TRAIL })) {
      auxPrice = price;
      adjustedAuxPrice = null;
      adjustedUsePips = null;
      limitPrice = 0;
      adjustedLimitPrice = null;
      if (isTrailPts()) {
        trailPoints = trailOffset;
        adjustedTrailPoints = null;
      }
    } else if (CommonUtil.oneOf(type, new Object[] { Enums.OrderType.STPLMT, Enums.OrderType.LIT })) {
      auxPrice = price;
      adjustedAuxPrice = null;
      adjustedUsePips = null;
      limitPrice = price;
      adjustedLimitPrice = null;
    } else if (type == Enums.OrderType.LMT) {
      limitPrice = price;
      adjustedLimitPrice = price;
      auxPrice = 0;
      adjustedAuxPrice = null;
      adjustedUsePips = null;
    }
  }

  /**
   * Applies the instrument's preset: TIF, quantity, offsets and trade route. It then seeds prices
   * from the quotes, using 10-tick offsets when no preset exists; the missing preset is logged as
   * severe. Market orders end with all prices cleared.
   */
  public void setFromDefaults() {
    MWInstrument acctInstr = getAcctInstrument();

    OrderPreset op = acctInstr.getOrderPreset();
    int trailOffset = 10;
    int stopOffset = 10;
    int limitOffset = 10;

    if (op != null) {
      setTif(acctInstr.getDefaultTIF());
      limitOffset = op.getLimitOffset();
      trailOffset = op.getTrailOffset();
      stopOffset = op.getStopOffset();
      setQuantity(acctInstr.getDefaultQuantity());
      if (!CommonUtil.isBlank(op.getTradeRoute())) {
        List<TradeRoute> routes = getTradeRoutes();
        for (TradeRoute route : routes) {
          if (CommonUtil.equal(route.getName(), op.getTradeRoute())) setTradeRoute(route);
        }
      }
    } else
      CommonUtil.log.severe("MWOrder::setFromDefaults() OrderPreset not defined for instrument: " + ticker.getKey());

    if (isMarket()) {
      adjustedAuxPrice = null;
      auxPrice = 0;
      adjustedLimitPrice = null;
      limitPrice = 0;
      adjustedUsePips = null;
      parentOffset = 0;
      return;
    }

    Ticker ticker = this.ticker;
    // Starts from the bid for buys and the ask for sells, with the ticker's mid-or-last as a
    // fallback when that quote is invalid.
    float price = ticker.getBidPrice();
    if (isSell()) price = ticker.getAskPrice();
    if (!acctInstr.isValueValid(price)) price = ticker.getMidOrLast();
    
    float tickSize = (float) getTicker().getTickSize();
    // A trail order's value becomes the offset distance itself, for example 10 ticks of 0.25 give
    // 2.5, instead of a price.
    if (isTrail()) price = trailOffset * tickSize;
    
    // Stops and MIT move away from the start price. A sell STP starting at 100.25 with 10 ticks of
    // 0.25 becomes 97.75. Trail-points types use the trail offset instead of the stop offset.
    if (isStop() || getType() == Enums.OrderType.MIT) {
      if (isTrailPts()) {
        if (isSell())
          price -= trailOffset * tickSize;
        else
          price += trailOffset * tickSize;
      } else {
        if (isSell())
          price -= stopOffset * tickSize;
        else
          price += stopOffset * tickSize;
      }
    }

    if (isLimit()) {
      if (isSell())
        price += limitOffset * tickSize;
      else
        price -= limitOffset * tickSize;
    }

    // If the offsets produced an invalid price, the last price is tried, then the midpoint.
    if (!acctInstr.isValueValid(price)) price = ticker.getLastPrice();
    if (!acctInstr.isValueValid(price)) price = ticker.getMidpoint();

    // Trigger and trail types store the value in aux, trigger-limit types store it in both aux and
    // limit, and plain limits store it in limit only. Every matching branch clears the pending
    // copies.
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
    } else if (isTriggerLimit()) {
      auxPrice = price;
      adjustedAuxPrice = null;
      limitPrice = price;
      adjustedLimitPrice = null;
      adjustedUsePips = null;
    } else if (isLimit()) {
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
   * Switches account and tells listeners about the id, the account object and the display name.
   * The old name is formatted before the change so its event carries the real previous text. The
   * simulated flag follows the new account only when that account is found. The instrument cache
   * is dropped so the next lookup uses the new account.
   */
  public void setAccountId(String accountId) {
    String old = this.accountId;
    Account oldAccount = getAccount();
    String nameBefore = format("accountName");
    this.accountId = accountId;
    Account newAccount = AccountService.findAccount(this.accountId);
    if (newAccount != null) simulatedOrder = newAccount.isSimulatedAccount();
    acctInstr = null;
    notify("accountID", old, this.accountId);
    notify("account", oldAccount, newAccount);
    notify("accountName", nameBefore, format("accountName"));
  }

  /**
   * Looked up through AccountService on every call, so it reflects the account registry at call
   * time.
   */
  public Account getAccount() {
    return AccountService.findAccount(accountId);
  }

  public Position getPosition() {
    return position;
  }

  public void setPosition(Position pos) {
    Position old = position;
    position = pos;
    notify("position", old, position);
  }

  public PositionSummary getPositionSummary() {
    return positionSummary;
  }

  public void setPositionSummary(PositionSummary sum) {
    PositionSummary old = positionSummary;
    positionSummary = sum;
    notify("positionSummary", old, positionSummary);
  }

  public boolean isUsePips() {
    return usePips;
  }

  public void setUsePips(boolean b) {
    boolean old = usePips;
    if (old == b) return;
    usePips = b;
    notify("usePips", old, usePips);
  }

  public float getQuantity() {
    return quantity;
  }

  /**
   * Negative quantities are stored as absolute values, and equal values do nothing.
   * adjustedQuantity is notified too, because it follows the committed quantity while no edit is
   * pending.
   */
  public void setQuantity(float qty) {
    if (qty < 0) qty = Math.abs(qty);
    float old = quantity;
    if (old == qty) return;
    quantity = qty;
    notify("quantity", old, quantity);
    notify("adjustedQuantity", old, getAdjustedQuantity());
  }

  public float getMaxShowQty() {
    return maxShowQty;
  }

  public void setMaxShowQty(float qty) {
    if (qty < 0) qty = Math.abs(qty);
    float old = maxShowQty;
    if (old == qty) return;
    maxShowQty = qty;
    notify("maxShowQty", old, maxShowQty);
    notify("adjustedMaxShowQty", old, getAdjustedMaxShowQty());
  }

  public boolean isMaxShowQtyEnabled() {
    return maxShowQtyEnabled;
  }

  public void setMaxShowQtyEnabled(boolean enabled) {
    if (enabled == maxShowQtyEnabled) return;
    boolean old = maxShowQtyEnabled;
    maxShowQtyEnabled = enabled;
    notify("maxShowQtyEnabled", old, maxShowQtyEnabled);
  }

  /**
   * An explicit limit wins. Otherwise a limit-type child with a parent offset derives its limit
   * from the parent's trigger: a buy sits below it and a sell above it. For example, a sell with
   * parent trigger 100 and offset 2 gives 102. Returns 0 when neither applies.
   */
  public float getLimitPrice() {
    if (limitPrice != 0) return limitPrice;
    if (parentOffset != 0 && getType().isLimit()) {
      MWOrder parent = OrderDirectory.findOrder(accountId, getParentId());
      if (parent != null) {
        float base = parent.getTriggerPrice();
        if (isBuy())
          return base - parentOffset;
        else
          return base + parentOffset;
      }
    }
    return 0;
  }
  
  /**
   * Rounds to tick before comparing, so a price that rounds to the current one raises no events.
   * Derived price columns are notified with the limit as the new value. For a limit child with a
   * parent, the parent, position and summary then receive the fresh P&L.
   */
  public void setLimitPrice(float price) {
    float old = limitPrice;
    price = round(price);
    if (old == price) return;
    limitPrice = price;
    notify("limitPrice", old, limitPrice);
    notify("orderPrice", old, limitPrice);
    notify("triggerPrice", old, limitPrice);
    notify("adjustedTriggerPrice", old, limitPrice);
    notifyAttachedOrders();
    if (isLimit() && hasParent()) {
      MWOrder parent = getParentOrder();
      if (parent != null) parent.notify("limitOrderPL", null, getOrderPL());
      if (position != null) position.notify("limitOrderPL", null, getOrderPL());
      if (positionSummary != null) positionSummary.notify("netLimitOrderPL", null, getOrderPL());
    }
  }
  
  public float getParentOffset() {
    return parentOffset;
  }
  
  public void setParentOffset(float offset) {
    parentOffset = offset;
  }
  
  /**
   * Rounds with the ticker when present, otherwise with the account instrument. With neither, the
   * price passes through unchanged.
   */
  private float round(float price) {
    if (ticker != null) return ticker.round(price);
    MWInstrument instr = getAcctInstrument();
    return (instr == null) ? price : instr.round(price);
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
   * Mirrors getLimitPrice for stop and trail children. A buy's stop sits above the parent trigger
   * and a sell's below it. For example, a buy with parent trigger 100 and offset 2 gives 102.
   */
  public float getAuxPrice() {
    if (auxPrice != 0) return auxPrice;
    if (parentOffset != 0 && getType().isStopOrTrail()) {
      MWOrder parent = OrderDirectory.findOrder(accountId, getParentId());
      if (parent != null) {
        float base = parent.getTriggerPrice();
        if (isBuy())
          return base + parentOffset;
        else
          return base - parentOffset;
      }
    }
    return 0;
  }

  /**
   * The P&L is read before aux changes, so the parent and position events carry the old and new
   * values.
   */
  public void setAuxPrice(float price) {
    price = round(price);
    float old = auxPrice;
    if (old == price) return;
    double pnl = getOrderPL();
    auxPrice = price;
    notify("auxPrice", old, auxPrice);
    notify("orderPrice", old, auxPrice);
    notify("triggerPrice", old, auxPrice);
    notifyAttachedOrders();
    if (isStopOrTrail() && hasParent()) {
      MWOrder parent = getParentOrder();
      if (parent != null) parent.notify("stopOrderPL", pnl, getOrderPL());
      if (position != null) position.notify("stopOrderPL", pnl, getOrderPL());
      if (positionSummary != null) positionSummary.notify("netStopOrderPL", null, getOrderPL());
    }
  }

  public float getTrailStopPrice() {
    return trailStopPrice;
  }

  /**
   * Stores the server-side trailing stop level, rounded to tick. getTriggerPrice prefers this
   * value once it is positive and the parent no longer works.
   */
  public void setTrailStopPrice(float price) {
    price = round(price);
    float old = trailStopPrice;
    if (old == price) return;
    trailStopPrice = price;
    notify("trailStopPrice", old, trailStopPrice);
    notify("orderPrice", old, trailStopPrice);
    notify("triggerPrice", old, trailStopPrice);
    notify("adjustedTriggerPrice", old, trailStopPrice);
  }

  /**
   * Applies a dragged or typed trigger price to the pending values in the form the order stores.
   * It does nothing for market or filled orders. Children with tick offsets and an active parent
   * keep their offset tick count in step with the change.
   */
  public void adjustTriggerPrice(float newPrice) {
    if (isMarket() || isFilled()) return;
    MWInstrument ai = getAcctInstrument();
    if (offsetTicks != 0 && !CommonUtil.isBlank(parentId)) {
      float minTick = getInstrument().getMinTickFloat();
      boolean absTrail = AccountService.usesOffsetTrail(getAccount());
      // On offset-trail accounts, a trailing child stores the distance from its base. The base is
      // the parent's trail stop, or its limit when that is 0, or the side quote when the parent is
      // not active. For example, a buy with base 100, new price 101.5 and min tick 0.25 stores 1.5
      // and 6 ticks.
      if (isTrail()) {
        Ticker ticker = getTicker();
        if (absTrail) {
          if (!CommonUtil.isBlank(parentId)) {
            MWOrder parent = getParentOrder();
            if (parent != null && parent.isActive()) {
              float base = parent.getTrailStopPrice() == 0 ? parent.getLimitPrice() : parent.getTrailStopPrice();
              float offset = isBuy() ? newPrice - base : base - newPrice;
              setOffsetTicks(Math.round(offset / minTick));
              setAdjustedAuxPrice(offset);
              return;
            }
          }
          float base = isBuy() ? ticker.getAskPrice() : ticker.getBidPrice();
          float offset = isBuy() ? newPrice - base : base - newPrice;
          setOffsetTicks(Math.round(offset / minTick));
          setAdjustedAuxPrice(offset);
          return;
        }
      }
      MWOrder parent = getParentOrder();
      if (parent != null && parent.isActive()) {
        // The base is the parent's pending aux price, or its pending limit when the aux is 0.
        // Stops count ticks as new minus base for buys, and limits count them the opposite way, so
        // the tick count stays positive on the usual side.
        float base = parent.getAdjustedAuxPrice() == 0 ? parent.getAdjustedLimitPrice() : parent.getAdjustedAuxPrice();
        if (isStopOrTrail()) {
          if (isBuy())
            setOffsetTicks(Math.round((newPrice - base) / minTick));
          else
            setOffsetTicks(Math.round((base - newPrice) / minTick));
          setAdjustedAuxPrice(newPrice);
        } else {
          if (isSell())
            setOffsetTicks(Math.round((newPrice - base) / minTick));
          else
            setOffsetTicks(Math.round((base - newPrice) / minTick));
          setAdjustedLimitPrice(newPrice);
        }
        return;
      }
    }

    // In pip mode the price becomes a distance from the base in pips with one decimal: buy base
    // 1.1000 and new price 1.0980 with point size 0.0001 give 20.0.
    if (isAdjustedUsePips()) {
      float base = getBaseTrailPrice();
      float pips = isBuy() ? base - newPrice : newPrice - base;
      pips = CommonUtil.roundTo(pips / (float)ai.getPointSize(), 1);
      if (isLimit())
        setAdjustedLimitPrice(pips);
      else
        setAdjustedAuxPrice(pips);
    } else if (isTrail() && AccountService.usesOffsetTrail(getAccount()))
      setAdjustedAuxPrice(computeTrailAmount(newPrice, this));
    else if (CommonUtil.oneOf(getType(), new Object[] { Enums.OrderType.STPLMT, Enums.OrderType.LIT})) {
      setAdjustedLimitPrice(newPrice);
      setAdjustedAuxPrice(newPrice);
    } else if (isLimit()) {
      setAdjustedLimitPrice(newPrice);
    } else {
      setAdjustedAuxPrice(newPrice);
    }
  }

  /**
   * Shifts the current trail amount by how far the trigger moves. A buy adds new minus trigger and
   * a sell adds trigger minus new, so a sell with aux 2, trigger 98 and new price 97 gets 3.
   */
  private float computeTrailAmount(float newPrice, MWOrder order) {
    if (order.isBuy()) {
      return order.getAuxPrice() + (newPrice - order.getTriggerPrice());
    } else {
      return order.getAuxPrice() + (order.getTriggerPrice() - newPrice);
    }
  }

  /**
   * Like adjustTriggerPrice, but an offset-trail order is converted to a distance even when it has
   * no tick offset, and pip orders get no pip conversion here. Market orders are ignored. The
   * instrument must be non-null, because the min tick is read up front.
   */
  public void setAdjustedTriggerPrice(float p) {
    if (isMarket()) return;
    boolean absTrail = AccountService.usesOffsetTrail(getAccount());
    float minTick = getInstrument().getMinTickFloat();
    if (isTrail()) {
      Ticker ticker = getTicker();
      if (absTrail) {
        if (!CommonUtil.isBlank(parentId)) {
          MWOrder parent = getParentOrder();
          if (parent != null && parent.isActive()) {
            float base = parent.getTrailStopPrice() == 0 ? parent.getLimitPrice() : parent.getTrailStopPrice();
            float offset = isBuy() ? p - base : base - p;
            setOffsetTicks(Math.round(offset / minTick));
            setAdjustedAuxPrice(offset);
            return;
          }
        }
        float base = isBuy() ? ticker.getAskPrice() : ticker.getBidPrice();
        float offset = isBuy() ? p - base : base - p;
        setOffsetTicks(Math.round(offset / minTick));
        setAdjustedAuxPrice(offset);
        return;
      }
    }
    
    if (offsetTicks != 0 && !CommonUtil.isBlank(parentId)) {
      MWOrder parent = getParentOrder();
      if (parent != null && parent.isActive()) {
        float base = parent.getAdjustedAuxPrice() == 0 ? parent.getAdjustedLimitPrice() : parent.getAdjustedAuxPrice();
        if (isStopOrTrail()) {
          if (isBuy())
            setOffsetTicks(Math.round((p - base) / minTick));
          else
            setOffsetTicks(Math.round((base - p) / minTick));
          setAdjustedAuxPrice(p);
        } else {
          if (isSell())
            setOffsetTicks(Math.round((p - base) / minTick));
          else
            setOffsetTicks(Math.round((base - p) / minTick));
          setAdjustedLimitPrice(p);
        }
        return;
      }
    }
    
    // Limit types move their limit, and trigger-limit types also move their aux so both stay
    // equal.
    if (getType().isLimit()) {
      setAdjustedLimitPrice(p);
      if (CommonUtil.oneOf(getType(), new Object[] { Enums.OrderType.STPLMT, Enums.OrderType.LIT }))
        setAdjustedAuxPrice(p);
    } else if (orderType == Enums.OrderType.STP)
      setAdjustedAuxPrice(p);
    else if (orderType.isTrail()) {
      if (!absTrail)
        setAdjustedAuxPrice(p);
      else {
        setAdjustedAuxPrice(isBuy() ? p - getTriggerPrice() : getTriggerPrice() - p);
      }
    } else {
      setAdjustedAuxPrice(p);
    }
  }

  public Enums.TIF getTif() {
    return tif;
  }

  public void setTif(Enums.TIF tif) {
    Enums.TIF old = this.tif;
    this.tif = tif;
    notify("tif", old, this.tif);
  }
  
  /**
   * Drops every pending edit. Each effective value is captured before its adjusted copy is nulled,
   * so the later events carry real old and new values. Committed price columns are notified with 0
   * or null as the old value, so listeners always refresh. A parent is told to refresh its edit
   * flag and the attached price column.
   */
  public void discardChanges() {
    float oldAdjustedQuantity = getAdjustedQuantity();
    adjustedQuantity = null;
    float oldAdjustedMaxShowQty = getAdjustedMaxShowQty();
    adjustedMaxShowQty = null;
    boolean oldAdjustedMaxShowQtyEnabled = isAdjustedMaxShowQtyEnabled();
    adjustedMaxShowQtyEnabled = null;
    boolean oldAdjustedUsePips = isAdjustedUsePips();
    adjustedUsePips = null;
    float oldAdjustedLimitPrice = getAdjustedLimitPrice();
    adjustedLimitPrice = null;
    float oldAdjustedAuxPrice = getAdjustedAuxPrice();
    adjustedAuxPrice = null;
    Enums.TIF oldAdjustedTif = getAdjustedTif();
    adjustedTif = null;
    Long oldAdjustedExpiryDate = getAdjustedExpiryDate();
    adjustedExpiryDate = null;
    boolean oldAdjustedOutsideRTH = isAdjustedOutsideRTH();
    adjustedOutsideRTH = null;
    Date oldAdjustedGTD = getAdjustedGTD();
    adjustedGTD = null;
    boolean oldAdjustedTrailFixed = isAdjustedTrailFixed();
    adjustedTrailFixed = null;
    float oldAdjustedTrailPoints = getAdjustedTrailPoints();
    adjustedTrailPoints = null;
    // Runs before the notifications so listeners reading isAdjusted during the events already see
    // false.
    updateAdjustedState();
    notify("adjustedQuantity", oldAdjustedQuantity, getAdjustedQuantity());
    notify("adjustedMaxShowQty", oldAdjustedMaxShowQty, getAdjustedMaxShowQty());
    notify("adjustedMaxShowQtyEnabled", oldAdjustedMaxShowQtyEnabled, isAdjustedMaxShowQtyEnabled());
    notify("adjustedUsePips", oldAdjustedUsePips, isAdjustedUsePips());
    
    notify("adjustedLimitPrice", oldAdjustedLimitPrice, getAdjustedLimitPrice());
    notify("adjustedAuxPrice", oldAdjustedAuxPrice, getAdjustedAuxPrice());
    notify("adjustedTif", oldAdjustedTif, getAdjustedTif());
    notify("adjustedExpiryDate", oldAdjustedExpiryDate, getAdjustedExpiryDate());
    notify("adjustedOutsideRTH", oldAdjustedOutsideRTH, isOutsideRTH());
    notify("adjustedGTD", oldAdjustedGTD, getAdjustedGTD());
    notify("adjustedTrailFixed", oldAdjustedTrailFixed, isAdjustedTrailFixed());
    notify("adjustedTrailPoints", oldAdjustedTrailPoints, getAdjustedTrailPoints());

    notify("orderPrice", 0f, getOrderPrice());
    notify("auxPrice", 0f, getAuxPrice());
    notify("limitPrice", 0f, getLimitPrice());
    notify("tif", null, getTif());
    notify("quantity", 0f, getQuantity());
    notify("maxShowQty", 0f, getMaxShowQty());
    notify("trailPoints", 0, getTrailPoints());
    
    if (hasParent()) {
      MWOrder parent = getParentOrder();
      if (parent != null) {
        parent.notify("stopLimitAdjusted", null, parent.isStopLimitAdjusted());
        if (isLimit())
          parent.notify("limitOrderPrice", oldAdjustedLimitPrice, getAdjustedLimitPrice());
        else if (isStopOrTrail())
          parent.notify("stopTrailOrderPrice", oldAdjustedAuxPrice, getAdjustedAuxPrice());
      }
    }
  }
  
  /**
   * Commits every pending edit through the committed setters, which round, notify and update P&L.
   * Fields without an edit fall back to their committed value, so the matching setter sees no
   * change, or re-fires for setters without an equality check. discardChanges must come last so
   * the adjusted values are read before they are cleared. Synchronized against concurrent commits
   * on the same order.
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
    discardChanges();
    // The commit time drives wasCommittedRecently's 1.5 second window.
    lastCommit = System.currentTimeMillis();
  }

  public long getLastCommit() {
    return lastCommit;
  }
  
  public boolean wasCommittedRecently() {
    return System.currentTimeMillis() - lastCommit < 1500;
  }
  
  /**
   * Uses the effective adjusted value, so it is false whenever no edit is pending.
   */
  public boolean isQuantityAdjusted() {
    return getAdjustedQuantity() != getQuantity();
  }

  public float getAdjustedQuantity() {
    return adjustedQuantity == null ? quantity : adjustedQuantity;
  }

  /**
   * Exit-strategy orders ignore manual edits. Negative input is reported and stored as its
   * absolute value. Any change also refreshes the attached-order P&L on this order.
   */
  public void setAdjustedQuantity(float f) {
    if (isExitStep()) return;
    if (f < 0) {
      CommonUtil.reportInconsistency();
      f = Math.abs(f);
    }
    float old = getAdjustedQuantity();
    if (old == f) return;
    adjustedQuantity = f;
    updateAdjustedState();
    notify("adjustedQuantity", old, f);
    notifyAttachedOrders();
  }

  public float getAdjustedMaxShowQty() {
    return adjustedMaxShowQty == null ? maxShowQty : adjustedMaxShowQty;
  }

  public void setAdjustedMaxShowQty(float f) {
    if (isExitStep()) return;
    if (f < 0) {
      CommonUtil.reportInconsistency();
      f = Math.abs(f);
    }
    float old = getAdjustedMaxShowQty();
    if (old == f) return;
    adjustedMaxShowQty = f;
    updateAdjustedState();
    notify("adjustedMaxShowQty", old, f);
    notifyAttachedOrders();
  }

  public boolean isAdjustedMaxShowQtyEnabled() {
    return adjustedMaxShowQtyEnabled == null ? maxShowQtyEnabled : adjustedMaxShowQtyEnabled;
  }

  public void setAdjustedMaxShowQtyEnabled(boolean b) {
    if (isExitStep()) return;
    boolean old = isAdjustedMaxShowQtyEnabled();
    if (old == b) return;
    adjustedMaxShowQtyEnabled = b;
    updateAdjustedState();
    notify("adjustedMaxShowQtyEnabled", old, b);
    notifyAttachedOrders();
  }

  /**
   * A null or zero pending limit falls back to the committed limit, so 0 cannot be held as a
   * pending edit.
   */
  public float getAdjustedLimitPrice() {
    Float p = adjustedLimitPrice;
    if (p == null) return getLimitPrice();
    if (p != 0) return p;
    return getLimitPrice();
  }

  /**
   * In pip mode the value is rounded to one decimal and forced to the right side: limits get at
   * least 1 pip and stops at most -1 pip, so 0.4 becomes 1 for a limit. Outside pip mode, prices
   * are rounded to tick. NEW orders write the committed limit at once, since nothing has been sent
   * yet.
   */
  public void setAdjustedLimitPrice(float p) {
    if (isAdjustedUsePips()) {
      p = CommonUtil.roundTo(p, 1);
      if (isLimit() && p < 1) p = 1; else if (isStop() && p > -1) p = -1;
    } else {
      p = round(p);
    }
    float old = getAdjustedLimitPrice();
    if (old == p) return;
    adjustedLimitPrice = p;
    lastTriggerPrice = 0;
    updateAdjustedState();
    notify("adjustedLimitPrice", old, p);
    if (isNew()) setLimitPrice(p);
    // STPLMT orders trigger on aux, so moving their limit does not announce a new order or trigger
    // price.
    if (getType() != STPLMT) {
      notify("orderPrice", old, p);
      notify("triggerPrice", old, p);
      notify("adjustedTriggerPrice", old, p);
    }
    if (hasParent()) {
      MWOrder parent = getParentOrder();
      if (parent != null) {
        parent.notify("stopLimitAdjusted", null, parent.isStopLimitAdjusted());
        if (isLimit()) parent.notify("limitOrderPrice", old, p);
        // Keeps the offset in whole ticks from the parent's trigger: 101.5 against 100 with min
        // tick 0.25 gives 6.
        if (offsetTicks != 0) setOffsetTicks(Math.abs((int) Math.round((p - parent.getTriggerPrice()) / getInstrument().getMinTick())));
      }
    }
    notifyAttachedOrders();
  }

  public float getAdjustedAuxPrice() {
    Float p = adjustedAuxPrice;
    if (p == null) return getAuxPrice();
    if (p != 0) return p;
    return getAuxPrice();
  }

  /**
   * Same pattern as setAdjustedLimitPrice for aux. In pip mode a stop is forced to at most -1 pip,
   * so -0.4 becomes -1 while -3.2 stays. Every change clears lastTriggerPrice, so pip orders
   * without a parent compute a new trigger.
   */
  public void setAdjustedAuxPrice(float p) {
    if (isAdjustedUsePips()) {
      p = CommonUtil.roundTo(p, 1);
      if (isStop() && p > -1) p = -1;
    } else {
      p = round(p);
    }
    float old = getAdjustedAuxPrice();
    if (old == p) return;
    adjustedAuxPrice = p;
    lastTriggerPrice = 0;
    updateAdjustedState();
    notify("adjustedAuxPrice", old, p);
    if (isNew()) setAuxPrice(p);
    notify("orderPrice", old, p);
    notify("triggerPrice", old, p);
    notify("adjustedTriggerPrice", old, p);
    if (hasParent()) {
      MWOrder parent = getParentOrder();
      if (parent != null) {
        parent.notify("stopLimitAdjusted", null, parent.isStopLimitAdjusted());
        if (isStopOrTrail()) parent.notify("stopTrailOrderPrice", old, p);
        if (offsetTicks != 0) setOffsetTicks(Math.abs((int) Math.round((p - parent.getTriggerPrice()) / getInstrument().getMinTick())));
      }
    }
    notifyAttachedOrders();
  }
  
  /**
   * Old values of 0.0 ensure listeners refresh the attached P&L columns even when the amount is
   * unchanged.
   */
  private void notifyAttachedOrders() {
    if (getLimitOrder() != null) notify("limitOrderPL", 0.0, getLimitOrderPL());
    if (getStopTrailOrder() != null) notify("stopOrderPL", 0.0, getStopOrderPL());
  }

  public Object getAdjustedExpires() {
    return AccountService.usesExpiryDate(getAccount()) ? getAdjustedExpiryDate() : getAdjustedTif();
  }

  /**
   * Accepts whichever expiry form the account uses. Expiry-date accounts take a ChoiceItem holding
   * a Long, a Long, or an OrderExpiry converted through toLong; any other type is ignored. TIF
   * accounts take a TIF or null and ignore everything else.
   */
  public void setAdjustedExpires(Object obj) {
    if (isExitStep()) return;
    if (AccountService.usesExpiryDate(getAccount())) {
      Long date = null;
      if (obj instanceof ChoiceItem) {
        date = (Long) ((ChoiceItem)obj).getValue();
      } else if (obj instanceof Long) {
        date = (Long) obj;
      } else if (obj instanceof Enums.OrderExpiry) {
        date = ((Enums.OrderExpiry)obj).toLong();
      } else
        return;
      setAdjustedExpiryDate(date);
    } else {
      if (obj != null && !(obj instanceof Enums.TIF)) return;
      setAdjustedTif((Enums.TIF) obj);
    }
  }

  public Enums.TIF getAdjustedTif() {
    return adjustedTif == null ? tif : adjustedTif;
  }

  public void setAdjustedTif(Enums.TIF tif) {
    if (isExitStep()) return;
    Enums.TIF old = getAdjustedTif();
    if (tif == old) return;
    adjustedTif = tif;
    updateAdjustedState();
    notify("adjustedTif", old, adjustedTif);
    notify("adjustedExpires", old, adjustedTif);
  }

  public Date getAdjustedGTD() {
    return adjustedGTD == null ? gTD : adjustedGTD;
  }

  /**
   * Exit-step orders ignore this, and equal dates do nothing. A NEW order also commits the date at
   * once.
   */
  public void setAdjustedGTD(Date date) {
    if (isExitStep()) return;
    Date old = getAdjustedGTD();
    if (CommonUtil.equal(old, date)) return;
    adjustedGTD = date;
    updateAdjustedState();
    notify("adjustedGTD", old, date);
    if (isNew()) setGTD(date);
  }

  public Long getAdjustedExpiryDate() {
    return adjustedExpiryDate == null ? expiryDate : adjustedExpiryDate;
  }

  /**
   * Ignored on accounts that do not use expiry dates, so the pending date cannot change there.
   */
  public void setAdjustedExpiryDate(Long date) {
    if (isExitStep()) return;
    if (!AccountService.usesExpiryDate(getAccount())) return;
    if (CommonUtil.equal(date, getAdjustedExpiryDate())) return;
    Long old = getAdjustedExpiryDate();
    adjustedExpiryDate = date;
    updateAdjustedState();
    notify("adjustedExpiryDate", old, date);
    notify("adjustedExpires", old, date);
    if (isNew()) setExpiryDate(date);
  }

  public boolean isAdjustedOutsideRTH() {
    return adjustedOutsideRTH == null ? outsideRTH : adjustedOutsideRTH;
  }

  public void setAdjustedOutsideRTH(boolean b) {
    if (isExitStep()) return;
    boolean old = isAdjustedOutsideRTH();
    if (b == old) return;
    adjustedOutsideRTH = b;
    updateAdjustedState();
    notify("adjustedOutsideRTH", old, b);
  }

  public Enums.OrderAction getAction() {
    return action;
  }

  public void setAction(Enums.OrderAction action) {
    Enums.OrderAction old = this.action;
    if (old == action) return;
    this.action = action;
    notify("action", old, this.action);
  }

  public String getPermanentId() {
    return permanentId;
  }

  public void setPermanentId(String id) {
    String old = permanentId;
    permanentId = id;
    notify("permanentId", old, permanentId);
  }

  public String getOrderId() {
    return orderId;
  }

  /**
   * Replacing the id refreshes the permanent id from OrderDirectory, and the first id is kept as
   * origOrderId while that is blank. The ticket event fires only when no explicit ticket is set,
   * because getTicket then shows the order id.
   */
  public void setOrderId(String id) {
    String old = orderId;
    orderId = id;
    String permId = OrderDirectory.getPermId(orderId);
    if (permId != null) setPermanentId(permId);
    if (CommonUtil.isBlank(origOrderId)) origOrderId = orderId;
    notify("orderId", old, orderId);
    if (CommonUtil.isBlank(ticket)) notify("ticket", old, orderId);
  }

  /**
   * Matches any given id against the current or original order id. The scan stops with false at
   * the first blank id, so is("A", "", "B") is false even when the order id is "B".
   */
  public boolean is(String... ids) {
    for (String id : ids) {
      if (CommonUtil.isBlank(id)) return false;
      if (CommonUtil.equal(id, orderId) || CommonUtil.equal(id, origOrderId)) return true;
    }
    return false;
  }

  /**
   * Same rule for a list of strings: a blank entry ends the search with false.
   */
  public boolean is(List ids) {
    for (Object obj : ids) {
      String id = (String) obj;
      if (CommonUtil.isBlank(id)) return false;
      if (CommonUtil.equal(id, orderId) || CommonUtil.equal(id, origOrderId)) return true;
    }
    return false;
  }

  /**
   * Compares identity and then current ids only; original ids are not considered.
   */
  public boolean is(MWOrder order) {
    if (order == null) return false;
    if (order == this) return true;
    return CommonUtil.equal(getOrderId(), order.getOrderId());
  }
  
  public String getOrigOrderId() {
    return origOrderId;
  }

  public void setOrigOrderId(String id) {
    origOrderId = id;
  }
  
  public String getLabel() {
    String s = "";
    String qty = "";
    if (isAdjusted()) {
      if (isTrigger() || isTrail())
        s = format("adjustedAuxPrice");
      else if (isTriggerLimit())
        s = format("adjustedAuxPrice") + "(" + format("adjustedLimitPrice") + ")";
      else if (isLimit()) s = format("adjustedLimitPrice");
      qty = TimeFormat.formatQuantity(getAdjustedQuantity(), getAcctInstrument());
    } else {
      if (isTrigger() || isTrail())
        s = format("auxPrice");
      else if (isTriggerLimit())
        s = format("auxPrice") + "(" + format("limitPrice") + ")";
      else if (isLimit()) s = format("limitPrice");
      // An unedited order shows the filled quantity once filled, the remaining quantity while part
      // remains, and otherwise the full quantity.
      if (isFilled())
        qty = TimeFormat.formatQuantity(getFilled(), getAcctInstrument());
      else if (getRemaining() > 0)
        qty = TimeFormat.formatQuantity(getRemaining(), getAcctInstrument());
      else
        qty = TimeFormat.formatQuantity(getQuantity(), getAcctInstrument());
    }
    String prefix = "";
    if (AccountService.isNetAccount(getAccount())) {
      if (isEntryOrder() && !isNetClose())
        prefix = "+";
      else
        prefix = "-";
    }
    if (isMarket()) {
      if (!isFilled())
        return prefix + getType() + " " + qty + "@" + getInstrument().formatValue(getMktPrice());
      else
        s = format("lastFillPrice");
    }
    if (isFilled()) {
      s = format("lastFillPrice");
      if (isBuy())
        prefix += "BOT ";
      else
        prefix += "SLD ";
      return prefix + getType() + " " + TimeFormat.formatQuantity(getFilled(), getInstrument()) + "@" + s;
    }
    return prefix + getType() + " " + qty + "@" + s;
  }

  public String getLabel2() {
    String s = "";
    String qty = "";
    if (remaining == 0 && filled > 0)
      qty = format("filled");
    else if (remaining > 0)
      qty = format("remaining");
    else
      qty = format("adjustedQuantity");
    
    String type = orderType.name();
    if (isSimulatedOrder()) {
      type += "-SIM";
    } else if (isReplay()) {
      type += "-RP";
    }
    if (isMarket() && !isFilled())
      return type + " " + qty + "@" + formatPrice(getAdjustedTriggerPrice());
    
    if (isFilled()) {
      if (isBuy())
        s += "BOT ";
      else
        s += "SLD ";
      return s + type + " " + format("filled");
    }
    
    String price = "";
    // A price is shown for offset-trail orders (their pending offset) and for trigger-limit orders
    // whose limit differs from the trail stop price. Stops and MIT show none.
    if (orderType.isTrail() && AccountService.usesOffsetTrail(getAccount())) {
      price = format("adjustedAuxPrice");
    } else if (orderType.isTrigger() || orderType.isStop()) {
      price = "";
    } else if (orderType.isTriggerLimit()) {
      if (getLimitPrice() != getTrailStopPrice()) price = format("adjustedLimitPrice");
    }
    if (isExitStep())
      s = "*" + s;  
    if (price != "") price = "@" + price;
    return s + type + " " + qty + price;
  }
  
  public String getParentId() {
    return parentId;
  }

  /**
   * Refuses to make an order its own parent: it logs, reports and leaves parentId unchanged. A
   * blank id is allowed and clears the link.
   */
  public void setParentId(String id) {
    if (!CommonUtil.isBlank(id) && CommonUtil.equal(id, orderId)) {
      CommonUtil.log.severe("MWOrder::setParentId() parent ID is the same as the order ID: " + orderId + " " + id);
      CommonUtil.reportInconsistency();
      return;
    }
    String old = parentId;
    parentId = id;
    notify("parentId", old, parentId);
  }

  /**
   * Both a blank id and "0" mean no parent.
   */
  public boolean isParentEmpty() {
    if (CommonUtil.isBlank(parentId)) return true;
    if (parentId.equals("0")) return true;
    return false;
  }

  /**
   * Looks the parent up by current id, then by original id, and never returns this order, so a
   * self-reference resolves to null.
   */
  public MWOrder getParentOrder() {
    if (isParentEmpty() || CommonUtil.equal(parentId, orderId)) return null;
    MWOrder order = OrderDirectory.findOrder(parentId);
    if (order == null && !CommonUtil.isBlank(parentId)) order = OrderDirectory.findByOrigId(parentId);
    return (order == null || order == this) ? null : order;
  }

  public Color getGroupColor() {
    if (isNetClose()) return null;
    List list = OrderDirectory.findDependentOrders(this);
    return getGroupColor(list);
  }
  
  /**
   * Chooses a shared colour for a group of dependent orders; net-close orders and empty lists get
   * none. A child climbs at most five parent steps to reach its root. The root's colour is created
   * on first use from OrderDirectory, so every order in the tree shows the same colour.
   */
  private Color getGroupColor(List list) {
    if (isNetClose()) return null;
    if (CommonUtil.isEmpty(list)) return null;
    MWOrder p = getParentOrder();
    if (p != null && p != this) {
      for (int i = 0; i < 5; i++) {
        MWOrder pp = p.getParentOrder();
        if (pp == null) break;
        if (p.hasParent() && pp != this) p = pp;
      }
      // When the root has stopped working and a dependent shares this order's OCA id, the OCO
      // colour for that id takes precedence over the tree colour.
      if (!p.isActive() && !CommonUtil.isBlank(getOCAId())) {
        for (Object pObj : list) {
          MWOrder order = (MWOrder)pObj;
          if (CommonUtil.equal(getOCAId(), order.getOCAId())) return OrderDirectory.getOCOColor(getOCAId());
        }
      }
      if (p.groupColor != null) return p.groupColor;
      p.groupColor = OrderDirectory.getNextColor();
      return p.groupColor;
    }
    // If no parent and OCA use OCO Color
    if (!CommonUtil.isBlank(getOCAId())) {
      for (Object pObj : list) {
        MWOrder order = (MWOrder)pObj;
        if (CommonUtil.equal(getOCAId(), order.getOCAId())) return OrderDirectory.getOCOColor(getOCAId());
      }
    }
    
    // A standalone order creates its own colour once and keeps it.
    if (groupColor != null) return groupColor;
    groupColor = OrderDirectory.getNextColor();
    return groupColor;
  }
  
  public String getClientId() {
    return clientId;
  }

  public void setClientId(String id) {
    String old = clientId;
    clientId = id;
    notify("clientId", old, clientId);
  }

  /**
   * Falls back to the order id when no ticket was set.
   */
  public String getTicket() {
    return CommonUtil.isBlank(ticket) ? orderId : ticket;
  }

  public void setTicket(String id) {
    String old = ticket;
    ticket = id;
    notify("ticket", old, ticket);
  }
  
  public int getIBOrderId() {
    return ibOrderId;
  }

  public void setIBOrderId(int id) {
    int old = ibOrderId;
    ibOrderId = id;
    notify("iBOrderId", old, ibOrderId);
  }

  public String getOCAId() {
    return ocaId;
  }

  /**
   * After the OCA id changes, the group colour is recomputed and pushed to every dependent order
   * and to this one, so all group members repaint.
   */
  public void setOCAId(String s) {
    String old = ocaId;
    ocaId = s;
    notify("OACId", old, ocaId);
    List list = OrderDirectory.findDependentOrders(this);
    Color c = getGroupColor(list);
    if (!CommonUtil.isEmpty(list)) {
      for (Object pObj : list) {
        MWOrder order = (MWOrder)pObj;
        if (order == this) continue;
        order.notify("groupColor", null, c);
      }
    }
    notify("groupColor", null, c);
  }

  public boolean isOutsideRTH() {
    return outsideRTH;
  }

  public void setOutsideRTH(boolean b) {
    boolean old = outsideRTH;
    outsideRTH = b;
    notify("outsideRTH", old, outsideRTH);
  }

  /**
   * A status that was never set reads as NEW.
   */
  public Enums.OrderStatus getStatus() {
    return status == null ? NEW : status;
  }

  /**
   * Applies a status change with guards. MODIFY_FAILED is reported but still applied, and an equal
   * status does nothing. A filled or partially filled order never returns to an unfilled state:
   * PARTIALLY_FILLED to CANCELED is logged, reported and ignored. FILLED to PARTIALLY_FILLED and
   * CANCELED to SUBMITTED are reported but applied.
   */
  public void setStatus(Enums.OrderStatus status) {
    if (status == Enums.OrderStatus.MODIFY_FAILED) CommonUtil.reportInconsistency();
    if (this.status == status) return;
    if (CommonUtil.oneOf(getStatus(), new Object[] { FILLED, PARTIALLY_FILLED }) && !CommonUtil.oneOf(status, new Object[] { FILLED, PARTIALLY_FILLED })) {
      CommonUtil.log.warning("MWOrder::setStatus() setting to unfilled when it is already filled! (ignoring): " + getStatus() + " -> " + status + " " + this);
      CommonUtil.reportInconsistency();
      return;
    }
    if (getStatus() == FILLED && status == Enums.OrderStatus.PARTIALLY_FILLED) {
      CommonUtil.log.warning("MWOrder::setStatus() setting to partially filled with status is already filled! " + getStatus() + " -> " + status + " " + this);
      CommonUtil.reportInconsistency();
    }
    if (isCancelled() && status == SUBMITTED) {
      CommonUtil.log.warning("MWOrder::setStatus() setting to submitted when it is already cancelled");
      CommonUtil.reportInconsistency();
    }
    Enums.OrderStatus old = this.status;
    this.status = status;
    notify("status", old, this.status);
    // Cancelled, filled or rejected orders no longer need price events, so the ticker property
    // listener is removed.
    if (this.status == CANCELED || this.status == FILLED || isRejected()) removeListeners(ticker);
  }
  
  public String getSymbol() {
    return ticker.getSymbol();
  }
  
  public boolean isFilled() {
    return status == FILLED;
  }
  
  public boolean isPartiallyFilled() {
    return status == PARTIALLY_FILLED;
  }
  
  /**
   * Active means not filled, not cancelled and not rejected; a pending cancel still counts as
   * active.
   */
  public boolean isActive() {
    return !isFilled() && !isCancelled() && !isRejected();
  }

  public float getFilled() {
    return filled;
  }

  public void setFilled(float f) {
    float old = filled;
    filled = f;
    notify("filled", old, filled);
  }

  /**
   * An explicit remaining value wins. With no fills the whole quantity remains. A partial fill
   * gives quantity minus filled with float noise below 1e-8 cleaned, so 10 with 3.3 filled gives
   * 6.7. A full fill gives 0.
   */
  public float getRemaining() {
    if (remaining != 0) return remaining;
    if (filled <= 0) return quantity;
    if (filled < quantity) return CommonUtil.cleanNoise(quantity - filled, .00000001f);
    return remaining;
  }

  public void setRemaining(float f) {
    float old = remaining;
    remaining = f;
    notify("remaining", old, remaining);
  }

  public float getAvgFillPrice() {
    return avgFillPrice;
  }

  public void setAvgFillPrice(float price) {
    float old = avgFillPrice;
    avgFillPrice = price;
    notify("avgFillPrice", old, avgFillPrice);
  }

  /**
   * Falls back to the average fill when no last fill price was recorded; otherwise it returns the
   * stored value, which may be 0.
   */
  public float getLastFillPrice() {
    if (lastFillPrice > 0) return lastFillPrice;
    if (avgFillPrice > 0) return avgFillPrice;
    return lastFillPrice;
  }

  public void setLastFillPrice(float price) {
    float old = lastFillPrice;
    lastFillPrice = price;
    notify("lastFillPrice", old, lastFillPrice);
  }

  public long getLastFillTime() {
    return lastFillTime;
  }

  /**
   * A time of 0 or less is replaced by AccountService.now().
   */
  public void setLastFillTime(long time) {
    if (time <= 0) time = AccountService.now();
    long old = lastFillTime;
    lastFillTime = time;
    notify("lastFillTime", old, lastFillTime);
  }

  public String getRejectReason() {
    return rejectReason;
  }

  public void setRejectReason(String s) {
    String old = rejectReason;
    rejectReason = s;
    notify("rejectReason", old, rejectReason);
  }

  public Object getRejectCode() {
    return rejectCode;
  }

  public void setRejectCode(Object code) {
    Object old = rejectCode;
    rejectCode = code;
    notify("rejectCode", old, rejectCode);
  }

  public Date getGTD() {
    return gTD;
  }
  
  /**
   * Gives 0 when there is no GTD date.
   */
  public long getGTDTime() {
    return gTD == null ? 0 : gTD.getTime();
  }

  public void setGTD(Date date) {
    Date old = gTD;
    gTD = date;
    notify("GTD", old, gTD);
  }

  public Long getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(Long time) {
    Long old = expiryDate;
    expiryDate = time;
    notify("expiryDate", old, expiryDate);
  }

  public String toString2() {
    return super.toString();
  }
  
  /**
   * Builds a one-line debug description. The account instrument key is used when available, with
   * its display symbol added when it differs. OCA id, tag, entry or exit, prices, pending values
   * and last fill time are added only when present.
   */
  @Override
  public String toString() {
    String iname = ticker == null ? "" : ticker.getKey();
    MWInstrument ai = getAcctInstrument();
    if (ai != null) iname = ai.getKey();
    if (ai != null && !CommonUtil.equal(iname, ai.getSymbolDisplay())) iname += " (" + ai.getSymbolDisplay() + ")";
    String s = "ID: " + orderId + " " + getAccountId() + " " + iname + " " + status + " " + action + " " + orderType;
    if (!CommonUtil.isBlank(ocaId)) s += " " + ocaId;
    if (!CommonUtil.isBlank(tag)) s += " " + tag;
    if (entryOrder != null) {
      if (isEntryOrder())
        s += " ENTRY";
      else
        s += " EXIT";
    }
    if (getLimitPrice() != 0) s += " Limit:" + getLimitPrice();
    if (getAuxPrice() != 0) s += " Aux:" + getAuxPrice();
    s += " Qty:" + quantity + " " + tif;
    if (!CommonUtil.isUnset(adjustedLimitPrice)) s += " Adj Limit:" + adjustedLimitPrice;
    if (!CommonUtil.isUnset(adjustedAuxPrice)) s += " Adj Aux:" + adjustedAuxPrice;
    if (!CommonUtil.isUnset(adjustedQuantity)) s += " Adj Qty:" + adjustedQuantity;
    if (getLastFillTime() > 0) s += " Last Fill Time: " + CommonUtil.formatTime(getLastFillTime());
    return s;
  }
  
  /**
   * Key names match those fromJSON reads back. Limit and aux are written through their getters, so
   * prices derived from a parent offset are saved as explicit values.
   */
  @Override
  public List getNVPs() {
    return CommonUtil.toNvpList(new String[] {
        strNvp("id", orderId), 
        strNvp("accountId", accountId), 
        strNvp("parentId", parentId), 
        nvp("instr", getInstrument()),
        nvp("entry", isEntryOrder()),
        nvp("action", action),
        nvp("type", orderType), 
        nvp("quantity", quantity),
        nvp("status", getStatus()),
        nvp("usePips", usePips, false), 
        nvp("limitPrice", getLimitPrice(), 0.f),
        nvp("auxPrice", getAuxPrice(), 0.f),
        nvp("outsideRTH", outsideRTH), 
        nvp("tif", tif),
        nvp("expiryDate", expiryDate),
        nvp("gtd", gTD),
        strNvp("tag", tag),
        nvp("trailFixed", trailFixed, false),
        nvp("trailPoints", trailPoints, 0),
        nvp("trailStopPrice", trailStopPrice, 0.f),
        nvp("orderDate", getOrderDate())
    });
  }
  
  /**
   * Restores the order from JSON. accountId is set before setInstrument so the replay check and
   * the account instrument lookup see the right account. Simulated status comes only from the
   * literal account id "simulated".
   */
  @Override
  public void fromJSON(JSONObject json) {
    orderId = json.str("id");
    String permId = OrderDirectory.getPermId(orderId);
    if (permId != null) {
      permanentId = permId;
    }
    accountId = json.str("accountId");
    parentId = json.str("parentId");
    setInstrument(readInstrument(json, "instr"));
    setEntryOrder(json.is("entry"));
    // A missing or unknown enum name leaves the previous value in place, because each valueOf
    // failure is caught and ignored.
    try { orderType = Enums.OrderType.valueOf(json.str("type")); } catch (Exception e) {}
    try { action = Enums.OrderAction.valueOf(json.str("action")); } catch (Exception e) {}
    try { status = Enums.OrderStatus.valueOf(json.str("status")); } catch (Exception e) {}
    try { tif = Enums.TIF.valueOf(json.str("tif")); } catch (Exception e) {}
    quantity = json.getFloat("quantity");
    usePips = json.is("usePips", false);
    limitPrice = json.getFloat("limitPrice");
    trailStopPrice = json.getFloat("trailStopPrice");
    auxPrice = json.getFloat("auxPrice");
    outsideRTH = json.is("outsideRTH");
    trailFixed = json.is("trailFixed", false);
    trailPoints = json.getInt("trailPoints");
    if (json.has("expiryDate")) expiryDate = json.getLong("expiryDate");
    if (json.has("gtd")) gTD = new Date(json.getLong("gtd"));
    if (json.has("orderDate")) orderDate = new Date(json.getLong("orderDate"));
    tag = json.str("tag");
    simulatedOrder = CommonUtil.equal(accountId, "simulated");
  }
  
  /**
   * Rebuilds an order from an XML element through the full constructor, so it is registered and
   * listening like a new order. An unknown symbol and exchange pair logs a warning and returns
   * null. A missing or unknown action, type or status makes Enum.valueOf throw, which escapes this
   * method.
   */
  public static MWOrder read(Element e) {
    String orderId = e.getAttribute("id");
    String accountId = e.getAttribute("accountId");
    String parentId = e.getAttribute("parentId");
    String symbol = e.getAttribute("symbol");
    String exchange = e.getAttribute("exchange");
    MWInstrument instr = MWInstrument.get(symbol, exchange);
    if (instr == null) {
      CommonUtil.log.warning("MWOrder::read() instrument not found: " + symbol + "." + exchange);
      return null;
    }
    Enums.OrderAction action = Enums.OrderAction.valueOf(e.getAttribute("action"));
    Enums.OrderType type = Enums.OrderType.valueOf(e.getAttribute("type"));
    Enums.OrderStatus status = Enums.OrderStatus.valueOf(e.getAttribute("status"));
    float quantity = CommonUtil.parseFloat(e.getAttribute("quantity"));
    float limitPrice = CommonUtil.parseFloat(e.getAttribute("limitPrice"));
    float auxPrice = CommonUtil.parseFloat(e.getAttribute("auxPrice"));
    long openTime = CommonUtil.parseLong(e.getAttribute("openTime"));
    MWOrder order = new MWOrder(accountId, orderId, LiveTicker.get(instr), action, type, status);
    order.setQuantity(quantity);
    order.setOrderDate(new Date(openTime));
    order.setLimitPrice(limitPrice);
    order.setAuxPrice(auxPrice);
    // A stored parent id also becomes the trade id.
    if (!CommonUtil.isBlank(parentId)) {
      order.setParentId(parentId);
      order.setTradeId(parentId);
    }
    // Optional attributes are written straight into fields, without events, and only when present.
    String s = e.getAttribute("outsideRTH");
    if (!CommonUtil.isBlank(s)) {
      order.outsideRTH = CommonUtil.parseBoolean(s);
    }
    s = e.getAttribute("tif");
    if (!CommonUtil.isBlank(s)) {
      order.tif = Enums.TIF.valueOf(s);
    }
    s = e.getAttribute("expiryDate");
    if (!CommonUtil.isBlank(s)) order.expiryDate = CommonUtil.parseLong(s);
    s = e.getAttribute("gtd");
    if (!CommonUtil.isBlank(s)) order.gTD = new Date(CommonUtil.parseLong(s));
    s = e.getAttribute("tag");
    if (!CommonUtil.isBlank(s)) order.tag = s;

    s = e.getAttribute("trailFixed");
    if (!CommonUtil.isBlank(s)) {
      order.trailFixed = CommonUtil.parseBoolean(s);
    }
    s = e.getAttribute("trailPoints");
    if (!CommonUtil.isBlank(s)) {
      order.trailPoints = CommonUtil.parseInt(s);
    }
    s = e.getAttribute("trailStopPrice");
    if (!CommonUtil.isBlank(s)) {
      order.trailStopPrice = CommonUtil.parseFloat(s);
    }
    s = e.getAttribute("usePips");
    if (!CommonUtil.isBlank(s)) {
      order.usePips = CommonUtil.parseBoolean(s);
    }
    s = e.getAttribute("entry");
    if (!CommonUtil.isBlank(s)) {
      order.entryOrder = CommonUtil.parseBoolean(s);
    }
    // Clears any pending copies and fires the refresh events, so listeners see the restored
    // committed values.
    order.discardChanges();
    return order;
  }
  
  /**
   * Child links are kept as ids, not references, so orderIdChanged can rewrite them and lookups go
   * through OrderDirectory.
   */
  private SafeList childOrders = new SafeList();
  
  public void addChild(String id) { childOrders.add(id); }
  public void removeAllChildren() { childOrders.clear(); }
  public void removeChild(String id) { childOrders.remove(id); }
  
  public List getChildren() {
    return childOrders.asList();
  }
  
  /**
   * Resolves each child id by current id, then by original id. Ids that no longer resolve are
   * skipped.
   */
  public List getChildOrders() {
    if (childOrders.isEmpty()) return Collections.EMPTY_LIST;
    List list = new ArrayList();
    for (String id : (List<String>) childOrders.asList()) {
      MWOrder order = OrderDirectory.findOrder(id);
      if (order == null) order = OrderDirectory.findByOrigId(id);
      if (order != null) list.add(order);
    }
    return list;
  }

  public List getLimitOrders() {
    if (childOrders.isEmpty()) return Collections.EMPTY_LIST;
    List list = new ArrayList();
    for (String id : (List<String>) childOrders.asList()) {
      MWOrder order = OrderDirectory.findOrder(id);
      if (order == null) order = OrderDirectory.findByOrigId(id);
      if (order != null && order.isLimit()) list.add(order);
    }
    return list;
  }

  public List getStopTrailOrders() {
    if (childOrders.isEmpty()) return Collections.EMPTY_LIST;
    List list = new ArrayList();
    for (String id : (List<String>) childOrders.asList()) {
      MWOrder order = OrderDirectory.findOrder(id);
      if (order == null) order = OrderDirectory.findByOrigId(id);
      if (order != null && order.isStopOrTrail()) list.add(order);
    }
    return list;
  }

  public boolean hasChildren() {
    return !childOrders.isEmpty();
  }
  
  /**
   * Rebuilds the attached order links from OrderDirectory before answering. Orders forced to
   * client-side attachment always answer false.
   */
  public boolean hasServerAttachedStopLimit() {
    if (isForceClientAttached()) return false;
    resolveClosingOrders();
    return getStopTrailOrder() != null || getLimitOrder() != null;
  }

  public boolean hasParent() {
    return !isParentEmpty();
  }
  
  /**
   * Null means the entry or exit role is derived from the position in isEntryOrder.
   */
  private Boolean entryOrder;
  
  /**
   * An explicit flag wins, and hedging accounts always enter. Otherwise a buy is an entry when
   * flat or long, and a sell when flat or short. For example, selling while long 5 is an exit.
   */
  public boolean isEntryOrder() {
    if (entryOrder != null) return entryOrder;
    Account account = getAccount();
    if (account != null && account.isHedging()) return true;
    float pos = Positions.getPosition(getAcctInstrument(), account);
    return isBuy() ? pos >= 0 : pos <= 0;
  }

  public void setEntryOrder(boolean b) {
    entryOrder = b;
  }
  
  public boolean isNetClose() {
    return netClose;
  }

  public void setNetClose(boolean b) {
    netClose = b;
  }
  
  public String getRateId() {
    return rateId;
  }

  public void setRateId(String s) {
    rateId = s;
  }

  public float getRate() {
    return rate;
  }

  public void setRate(float f) {
    rate = f;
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

  public void setUseMarketRange(boolean b) {
    useMarketRange = b;
  }
  
  public boolean isTrailFixed() {
    return trailFixed;
  }

  public void setTrailFixed(boolean b) {
    trailFixed = b;
  }

  /**
   * A null pending value falls back to the committed flag.
   */
  public boolean isAdjustedTrailFixed() {
    if (adjustedTrailFixed == null) return trailFixed;
    return adjustedTrailFixed;
  }

  public void setAdjustedTrailFixed(boolean b) {
    if (isExitStep()) return;
    boolean old = isAdjustedTrailFixed();
    if (b == old) return;
    adjustedTrailFixed = b;
    updateAdjustedState();
    notify("adjustedTrailFixed", old, b);
  }

  public boolean isAdjustedUsePips() {
    if (adjustedUsePips == null) return usePips;
    return adjustedUsePips;
  }

  public void setAdjustedUsePips(boolean b) {
    if (isExitStep()) return;
    boolean old = isAdjustedUsePips();
    if (b == old) return;
    adjustedUsePips = b;
    updateAdjustedState();
    notify("adjustedUsePips", old, b);
  }

  public int getTrailPoints() {
    return trailPoints;
  }

  public void setTrailPoints(int i) {
    trailPoints = i;
  }

  /**
   * Both null and 0 mean no pending trail points, so 0 cannot be held as an edit.
   */
  public int getAdjustedTrailPoints() {
    if (adjustedTrailPoints == null || adjustedTrailPoints == 0) return trailPoints;
    return adjustedTrailPoints;
  }

  public void setAdjustedTrailPoints(int i) {
    if (isExitStep()) return;
    int old = getAdjustedTrailPoints();
    if (old == i) return;
    adjustedTrailPoints = i;
    updateAdjustedState();
    notify("adjustedTrailPoints", old, i);
  }

  public boolean isForceClientAttached() {
    return forceClientAttached;
  }

  public void setForceClientAttached(boolean b) {
    forceClientAttached = b;
  }
  
  /**
   * Attaches an exit order to this one. Exit-strategy orders are ignored. The child's parent and
   * trade ids become this order's id. Limits fill the limit slot and stop, trail and MIT orders
   * fill the stop slot. The child id is added only once.
   */
  public void setChildOrder(MWOrder order) {
    if (order == null || order.isExitStep()) return;
    order.setParentId(getOrderId());
    order.setTradeId(getOrderId());
    if (order.isLimit()) setLimitOrder(order);
    if (order.isStopOrTrail() || order.isMIT()) setStopTrailOrder(order);
    if (!childOrders.contains(order.getOrderId())) addChild(order.getOrderId());
  }
  
  public MWOrder getStopTrailOrder() {
    return stopTrailOrder;
  }

  /**
   * Returns only a non-trailing attached stop; getTrailOrder returns only a trailing one.
   */
  public MWOrder getStopOrder() {
    if (stopTrailOrder == null) return null;
    if (stopTrailOrder.isTrail()) return null;
    return stopTrailOrder;
  }

  public MWOrder getTrailOrder() {
    if (stopTrailOrder == null) return null;
    if (!stopTrailOrder.isTrail()) return null;
    return stopTrailOrder;
  }

  /**
   * A cancelled or filled order clears the slot instead of filling it, and the same live order
   * does nothing. Otherwise listeners get the new order, its price and its P&L.
   */
  public void setStopTrailOrder(MWOrder order) {
    MWOrder old = stopTrailOrder;
    if (order != null && (order.isCancelled() || order.isFilled()))
      stopTrailOrder = null;
    else if (order == stopTrailOrder)
      return;
    else
      stopTrailOrder = order;
    notify("stopTrailOrder", old, stopTrailOrder);
    notify("stopTrailOrderPrice", null, getStopTrailOrderPrice());
    notify("stopOrderPL", null, getStopOrderPL());
  }

  /**
   * Reports the attached order's pending aux price, or 0 when none is attached.
   */
  public float getStopTrailOrderPrice() {
    MWOrder order = getStopTrailOrder();
    if (order == null) return 0;
    return order.getAdjustedAuxPrice();
  }

  public double getStopOrderPL() {
    if (isFilled()) return 0;
    MWOrder order = getStopTrailOrder();
    return order == null ? 0 : order.getOrderPL();
  }

  public void setStopTrailOrderPrice(float price) {
    if (stopTrailOrder != null) stopTrailOrder.setAdjustedAuxPrice(price);
    notify("stopOrderPL", null, getStopOrderPL());
  }

  public MWOrder getLimitOrder() {
    return limitOrder;
  }

  /**
   * After a cancelled or filled order has been mapped to null, an unchanged slot raises no events.
   */
  public void setLimitOrder(MWOrder order) {
    MWOrder old = limitOrder;
    if (order != null && (order.isCancelled() || order.isFilled()))
      limitOrder = null;
    else
      limitOrder = order;
    if (old == limitOrder) return;
    notify("limitOrder", old, limitOrder);
    notify("limitOrderPrice", null, getLimitOrderPrice());
    notify("limitOrderPL", null, getLimitOrderPL());
  }

  public float getLimitOrderPrice() {
    if (limitOrder == null) return 0;
    return limitOrder.getAdjustedLimitPrice();
  }

  public double getCommission() {
    return commission;
  }

  public void setCommission(double d) {
    double old = commission;
    commission = d;
    notify("commission", old, commission);
  }

  public double getLimitOrderPL() {
    if (isFilled()) return 0;
    MWOrder order = getLimitOrder();
    return order == null ? 0 : order.getOrderPL();
  }

  public void setLimitOrderPrice(float price) {
    if (limitOrder != null) limitOrder.setAdjustedLimitPrice(price);
    notify("limitOrderPL", null, getLimitOrderPL());
  }

  /**
   * Market orders use the quote they would trade at: bid for sells, ask for buys. Limit types show
   * the pending limit, so STPLMT shows its limit, and other types show the pending aux.
   */
  public float getOrderPrice() {
    if (isMarket()) {
      if (isSell())
        return ticker.getBidPrice();
      else
        return ticker.getAskPrice();
    }
    if (isLimit()) return getAdjustedLimitPrice();
    return getAdjustedAuxPrice();
  }

  /**
   * Same choice as getOrderPrice but with committed values.
   */
  public float getUnadjustedOrderPrice() {
    if (isMarket()) {
      if (isSell())
        return ticker.getBidPrice();
      else
        return ticker.getAskPrice();
    }
    if (isLimit()) return getLimitPrice();
    return getAuxPrice();
  }
  
  /**
   * Routes a new price into the pending field its type uses. A type that passes several checks
   * updates each field. Offset-trail orders shift their offset by the trigger move: a buy with
   * trigger 100, new price 101 and pending offset 2 gets 3. Absolute-trail orders take the price
   * directly. Listeners and an open position then get the new P&L.
   */
  public void setOrderPrice(float price) {
    if (isLimit()) setAdjustedLimitPrice(price);
    if (isStop() || isMIT()) setAdjustedAuxPrice(price);
    if (isTrail()) {
      // With an offset trail the aux price holds the trail offset, so shift it by the change from the trigger price
      if (AccountService.usesOffsetTrail(getAccount())) {
        float offset = price - getTriggerPrice();
        if (isSell()) offset = getTriggerPrice() - price;
        setAdjustedAuxPrice(getAdjustedAuxPrice() + offset);
      } else if (AccountService.isTrailAbsolute(getAccount())) {
        setAdjustedAuxPrice(price);
      }
    }
    notify("orderPL", 0.0, getOrderPL());
    Position pos = getPosition();
    if (pos == null || pos.isClosed()) return;
    if (isStopOrTrail())
      pos.notify("stopOrderPL", 0.0, getOrderPL());
    else if (isLimit()) pos.notify("limitOrderPL", 0.0, getOrderPL());
  }
  
  /**
   * Estimates this order's P&L if it triggers. The reference price comes from a working parent's
   * trigger. Without one, a net-close order uses the position summary's average and other orders
   * the open position's entry price. Any missing reference gives 0. The trigger price is the exit,
   * and the pending quantity is made negative for buys before the account-currency conversion.
   */
  public double getOrderPL() {
    MWInstrument ai = getAcctInstrument();
    if (ai == null) return 0.0;
    // Cancelled orders never produce P&L.
    if (isCancelled()) return 0;
    float avg = 0;
    MWOrder parent = getParentOrder();
    if (parent != null && !parent.isCancelled() && !parent.isFilled()) avg = parent.getTriggerPrice();
    if (avg == 0) {
      if (isNetClose()) {
        PositionSummary ps = Positions.getSummary(ai, getAccountId());
        if (ps == null) return 0.0;
        avg = ps.getAvgPrice();
      } else {
        Position pos = position;
        if (pos == null || pos.isClosed() || pos.getQuantity() == 0) return 0;
        avg = pos.getEntryPrice();
      }
    }
    if (avg == 0) return 0.0;
    float bid = getTriggerPrice();
    float qty = Math.abs(getAdjustedQuantity());
    if (isBuy()) qty *= -1;
    return ai.calcPnLAndConvert(avg, bid, qty, TimeFormat.getAccountCurrency(getAccount()));
  }

  /**
   * Looks up child orders by current id and, if none are found, by original id, then rebuilds the
   * attached links from them.
   */
  public void resolveClosingOrders() {
    List list = OrderDirectory.findChildOrders(getOrderId());
    if (CommonUtil.isEmpty(list) && !CommonUtil.isBlank(getOrigOrderId())) list = OrderDirectory.findChildOrders(getOrigOrderId());
    resolveClosingOrders(list);
  }
  
  /**
   * Rebuilds the child ids and attached slots from the given orders. Children on another account
   * instrument, exit-step orders, and cancelled or cancelling orders are skipped. When several
   * qualify, the last stop and the last limit win. An empty list clears every link, and a missing
   * kind clears its slot.
   */
  void resolveClosingOrders(List list) {
    if (CommonUtil.isEmpty(list)) {
      childOrders.clear();
      setLimitOrder(null);
      setStopTrailOrder(null);
      return;
    }
    List ids = new ArrayList();
    boolean foundLimit = false;
    boolean foundStop = false;
    for (Object pObj : list) {
      MWOrder order = (MWOrder) pObj;
      if (!order.getAcctInstrument().equals(getAcctInstrument())) continue;
      if (order.isExitStep()) continue;
      if (order.isCancelled() || order.isCancelInProgress()) continue;  // ignore cancelled orders
      ids.add(order.getOrderId());
      if (order.isStopOrTrail() || order.isMIT()) {
        foundStop = true;
        setStopTrailOrder(order);
      } else if (order.isLimit()) {
        foundLimit = true;
        setLimitOrder(order);
      }
    }
    childOrders.setAll(ids);
    if (!foundLimit) setLimitOrder(null);
    if (!foundStop) setStopTrailOrder(null);
  }

  /**
   * Recomputes the adjusted flag by comparing every committed value with its effective pending
   * value. Unset edits fall back to committed values and compare equal. Expiry date and TIF are
   * checked only when nothing else differs, and GTD only under a GTD TIF. Listeners hear only when
   * the flag flips.
   */
  public void updateAdjustedState() {
    boolean old = adjusted;
    adjusted = getLimitPrice() != getAdjustedLimitPrice() || getQuantity() != getAdjustedQuantity()
        || getMaxShowQty() != getAdjustedMaxShowQty() || isMaxShowQtyEnabled() != isAdjustedMaxShowQtyEnabled() 
        || getAuxPrice() != getAdjustedAuxPrice() || isOutsideRTH() != isAdjustedOutsideRTH()
        || getTrailPoints() != getAdjustedTrailPoints() || isTrailFixed() != isAdjustedTrailFixed()
        || isUsePips() != isAdjustedUsePips();
    if (!adjusted) {
      adjusted |= !CommonUtil.equal(getExpiryDate(), getAdjustedExpiryDate());
      adjusted |= getTif() != getAdjustedTif();
      if (!adjusted && getTif() == GTD) 
        adjusted |= !CommonUtil.equal(getGTD(), getAdjustedGTD());
    }
    if (old != adjusted) notify("adjusted", old, adjusted);
  }
  
  public boolean isCancelReplaceInProgress() {
    return cancelReplaceInProgress;
  }

  public void setCancelReplaceInProgress(boolean cancelReplaceInProgress) {
    this.cancelReplaceInProgress = cancelReplaceInProgress;
  }
  
  private boolean cancelReplaceInProgress = false;

  public boolean isCancelInProgress() {
    return cancelInProgress;
  }

  public void setCancelInProgress(boolean b) {
    cancelInProgress = b;
  }
  
  public boolean isReplay() {
    Account account = getAccount();
    if (account == null) return false;
    return account.isReplay();
  }
  
  /**
   * An order is part of an exit strategy whenever a step is attached; many adjusted setters then
   * refuse manual edits.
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
   * Writes the edited exit price back to its exit-strategy step as an integer offset from the
   * parent's trigger, then commits. For example, parent trigger 100 and stop 98.5 store
   * priceToInt(1.5) as the stop offset. With no parent or a zero trigger, it logs and returns
   * without committing.
   */
  public void applyExitStrategyUpdates() {
    ExitStep step = exitStep;
    if (step == null) return;
    MWOrder parent = getParentOrder();
    if (parent == null) {
      CommonUtil.log.warning("MWOrder::applyExitStrategyUpdates() parent order not found!");
      return;
    }
    float base = parent.getTriggerPrice();
    if (base == 0) {
      CommonUtil.log.warning("MWOrder::applyExitStrategyUpdates() trigger price is 0!");
      return;
    }
    MWInstrument ai = parent.getAcctInstrument();
    if (isStopOrTrail())
      step.setStopOffset(ai.priceToInt(Math.abs(getAdjustedAuxPrice() - base)));
    else if (isLimit())
      step.setTargetOffset(ai.priceToInt(Math.abs(getAdjustedLimitPrice() - base)));
    commitChanges();
  }
  
  /**
   * Turns off the step's stop leg for stop or trail orders and its target leg for limits.
   */
  public void removeExitOrder() {
    ExitStep step = exitStep;
    if (step == null) return;
    if (isStopOrTrail())
      step.setStopEnabled(false);
    else if (isLimit())
      step.setTargetEnabled(false);
  }
  
  private boolean waiting = false;

  public boolean isWaiting() {
    return waiting;
  }

  public void setWaiting(boolean b) {
    waiting = b;
  }
  
  private String failedMsg = null;

  public String getFailedMsg() {
    return failedMsg;
  }

  public void setFailedMsg(String failedMsg) {
    this.failedMsg = failedMsg;
  }
  
  public boolean isSimulatedOrder() {
    return simulatedOrder;
  }

  public void setSimulatedOrder(boolean b) {
    simulatedOrder = b;
  }
  
  private boolean simulatedOrder = false;
  private boolean rejected = false;
  private Enums.OrderStatus status;

  /**
   * An MIT order is handled on the client when the account's connection cannot take MIT orders.
   */
  public boolean isClientMITOrder() {
    return getType() == Enums.OrderType.MIT && !supportsMITOrders();
  }
  
  /**
   * Decides whether the platform works this order itself instead of the server. Simulated, replay,
   * client MIT and exit-step orders always qualify. Otherwise only new or pre-submitted orders can
   * qualify: children of a working parent on accounts without attached-order support, or orders
   * OrderDirectory marks as client-attached.
   */
  public boolean isClientOrder() {
    if (isSimulatedOrder() || isReplay() || isClientMITOrder() || isExitStep()) return true;
    if (!isNew() && !isPreSubmitted()) return false;
    if (hasParent() && !AccountService.supportsAttached(getAccount())) {
      MWOrder parent = getParentOrder();
      if (parent != null && parent.isActive()) return true;
    }
    if (OrderDirectory.isClientAttachedOrder(this)) return true;
    return false;
  }

  private TradeRoute tradeRoute;
  private String leverage;
  private String sideEffect;
  
  public TradeRoute getTradeRoute() {
    return tradeRoute;
  }

  public void setTradeRoute(TradeRoute r) {
    tradeRoute = r;
  }
  
  public String getLeverage() {
    return leverage;
  }

  public void setLeverage(String s) {
    leverage = s;
  }
  
  public String getSideEffect() {
    return sideEffect;
  }

  public void setSideEffect(String s) {
    sideEffect = s;
  }
  
  private int offsetTicks = 0;
  
  public int getOffsetTicks() {
    return offsetTicks;
  }

  public void setOffsetTicks(int offsetTicks) {
    this.offsetTicks = offsetTicks;
  }

  private long created = 0;
  private long lastModified = 0;

  public long getCreated() {
    return created;
  }

  /**
   * Equal values do nothing. A later creation time also moves lastModified forward, so
   * lastModified is never earlier than created through this path.
   */
  public void setCreated(long created) {
    if (this.created == created) return;
    long old = this.created;
    this.created = created;
    if (this.created > lastModified) lastModified = this.created;
    notify("created", old, created);
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  /**
   * Replay orders use the ticker's last timestamp, so modification times follow the replay clock
   * instead of wall time.
   */
  public void updateLastModified() {
    if (isReplay()) 
      setLastModified(getTicker().getLastTimestamp());
    else
      setLastModified(AccountService.now());
  }

  public Service getPrimaryService() {
    ConnectionProvider cp = AccountService.getConnectionProvider(getAccount());
    if (cp == null) return null;
    return cp.getPrimaryService();
  }

  public Enums.ServiceType getServiceType() {
    ConnectionProvider cp = AccountService.getConnectionProvider(getAccount());
    if (cp == null) return null;
    return cp.getServiceDefinition().getServiceType();
  }

  /**
   * Simulated and replay orders, and accounts without a primary service, get an empty route list.
   */
  public List getTradeRoutes() {
    if (isSimulatedOrder() || isReplay()) return new ArrayList();
    Service primary = getPrimaryService();
    if (primary == null) return new ArrayList();
    return primary.getTradeRoutes(getAcctInstrument().getExchange());
  }

  public Service getRealTimeService() {
    ConnectionProvider cp = AccountService.getConnectionProvider(getAccount());
    if (cp == null) return null;
    return cp.getRealTimeService();
  }
  
  public boolean isUpdateInProgress() {
    return updateInProgress;
  }

  public void setUpdateInProgress(boolean updateInProgress) {
    this.updateInProgress = updateInProgress;
  }
  
  private boolean exists = false;
  private boolean updateInProgress = false;
  private boolean ignoreChildUpdate = false;
  
  /**
   * Tick handlers attached by createHandler and createMITHandler. destroy removes them from the
   * ticker and clone resets them to null.
   */
  ShortcutDialog handler = null;
  MITHandler mitHandler = null;

  /**
   * Creates the tick handler only for replay or simulated orders with a ticker, and only once.
   */
  public void createHandler() {
    if (handler != null || ticker == null) return;
    if (!isReplay()) {
      if (!isSimulatedOrder()) return;
    }
    handler = new ShortcutDialog(this);
    ticker.addTickListener(handler);
  }

  /**
   * Sends a client-side MIT: commits pending edits, marks it submitted, tells OrderDirectory, then
   * starts watching ticks for the trigger level.
   */
  public void submitClientMIT() {
    if (!isClientMITOrder()) return;
    commitChanges();
    setStatus(Enums.OrderStatus.SUBMITTED);
    OrderDirectory.orderModified(getOrderId());
    createMITHandler();
  }
  
  /**
   * Fires a client-side MIT when a tick reaches the aux level exactly or crosses it between the
   * previous and current tick. The tick's price is used, falling back to ask for buys or bid for
   * sells, and a zero price is skipped. With no previous tick price only an exact hit counts, so
   * with level 100 a move from 100.5 to 99.75 triggers.
   */
  final void handleMIT(QuoteTick t, float lastTickPrice) {
    float level = getAuxPrice();
    float p = t.getPrice();
    boolean isBuy = isBuy();
    
    if (p == 0) p = isBuy ? t.getAskPrice() : t.getBidPrice();
    if (p == 0) return;
    
    boolean trigger = false;
    if (p == level) 
      trigger = true;
    else if (lastTickPrice == 0)
      trigger = false;
    else if (p < level && lastTickPrice > level)
      trigger = true;
    else if (p > level && lastTickPrice < level)
      trigger = true;
    if (!trigger) return;
    
    Ticker ticker = this.ticker;
    Account account = getAccount();
    float quantity = getQuantity();
    // Attached orders are captured before destroy so they can be re-attached to the replacement
    // market order. The market order uses plain BUY or SELL, the instrument's default TIF and this
    // order's quantity, and it takes over the OCA id.
    MWOrder stop = getStopTrailOrder();
    MWOrder limit = getLimitOrder();
    MWOrder newOrder = OrderDirectory.createMarketOrder(account, this.ticker, isBuy ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, ticker.getInstrument().getDefaultTIF(), quantity);
    
    OrderDirectory.assignNewOrderId(this, newOrder.getOrderId());
    newOrder.setOCAId(getOCAId());
    destroy();
    if (stop != null) OrderUtil.attachChildOrder(newOrder, stop);
    if (limit != null) OrderUtil.attachChildOrder(newOrder, limit);
    OrderUtil.sendOrder(newOrder);
  }

  /**
   * Creates the MIT watcher once. Replay and simulated orders are skipped.
   */
  public void createMITHandler() {
    if (mitHandler != null) return;
    if (isReplay() || isSimulatedOrder()) return;
    mitHandler = new MITHandler(this);
    ticker.addTickListener(mitHandler);
  }

  /**
   * Fills a replay market order completely at the ticker's buy or sell price and the replay
   * timestamp, charges the instrument's commission, marks it filled and tells OrderDirectory.
   * Other orders are ignored.
   */
  public void fillReplay() {
    if (!isReplay() || !isMarket()) return;
    setFilled(Math.abs(getQuantity()));
    float price = isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice();
    setLastFillPrice(price);
    setAvgFillPrice(price);
    setLastFillTime(ticker.getLastTimestamp());
    setCommission(ticker.getInstrument().calcCommission(getFilled()));
    setStatus(Enums.OrderStatus.FILLED);
    OrderDirectory.orderFilled(getOrderId());
  }
  
  /**
   * Replaces a reassigned child id with its new id so child lookups keep resolving.
   */
  @Override
  public void orderIdChanged(String oldId, String newId) {
    for (String childId : (List<String>) childOrders.asList()) if (CommonUtil.equal(childId, oldId)) { childOrders.remove(childId); childOrders.add(newId); }
  }

  /**
   * Makes a fresh NEW copy with the same terms, pending edits and ticker. Identity, fill, link,
   * flag and handler state is reset, with new order and permanent ids. Object.clone runs no
   * constructor, so the copy is registered with OrderDirectory here but is not added as a ticker
   * property listener. Any exception returns null.
   */
  @Override
  public MWOrder clone() {
    try {
      MWOrder o = (MWOrder) super.clone();
      o.origOrderId = null;
      o.exchOrderId = null;
      o.tag = null;
      o.parentId = null;
      o.clientId = null;
      o.chainId = null;
      o.ibOrderId = 0;
      o.permanentId = CommonUtil.newPermanentId();
      o.status = NEW;
      o.groupColor = null;
      o.tradeId = "";
      o.ocaId = null;
      o.orderId = OrderDirectory.getNextOrderId();
      o.childOrders = new SafeList();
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
      // Attached exit orders are cloned as well, pointed at the new parent, added to its child
      // list and registered. Client-side attached orders keep their OCA id, since the clone
      // otherwise clears it.
      if (stopTrailOrder != null) {
        o.stopTrailOrder = stopTrailOrder.clone();
        o.stopTrailOrder.setParentId(o.getOrderId());
        if (stopTrailOrder.isClientOrder() && !CommonUtil.isBlank(stopTrailOrder.getOCAId())) o.stopTrailOrder.setOCAId(stopTrailOrder.getOCAId());
        o.childOrders.add(o.stopTrailOrder.getOrderId());
        OrderDirectory.register(o.stopTrailOrder);
      }
      if (limitOrder != null) {
        o.limitOrder = limitOrder.clone();
        o.limitOrder.setParentId(o.getOrderId());
        if (limitOrder.isClientOrder() && !CommonUtil.isBlank(limitOrder.getOCAId())) o.limitOrder.setOCAId(limitOrder.getOCAId());
        o.childOrders.add(o.limitOrder.getOrderId());
        OrderDirectory.register(o.limitOrder);
      }
      return o;
    } catch (Exception e) { return null; }
  }
  
  public boolean isIgnoreChildUpdate() {
    return ignoreChildUpdate;
  }

  public void setIgnoreChildUpdate(boolean b) {
    ignoreChildUpdate = b;
  }
  
  private SafeList onFilledHandlers;
  
  /**
   * Each registered handler runs once, and then the list is cleared so a later fill does not run
   * them again.
   */
  public void onFilled() {
    if (onFilledHandlers == null) return;
    for (MWOrder.OnFilled handler : (List<MWOrder.OnFilled>) onFilledHandlers.asList()) handler.onFilled(this);
    onFilledHandlers.clear();
  }
  
  public void addOnFilled(MWOrder.OnFilled handler) {
    if (onFilledHandlers == null) onFilledHandlers = new SafeList();
    onFilledHandlers.add(handler);
  }

  /**
   * Cache for getAcctInstrument, cleared when the instrument or account changes.
   */
  private MWInstrument acctInstr;
  private String accountId;
  private Position position;
  private PositionSummary positionSummary;
  private Enums.OrderType orderType;
  private float quantity;
  private float maxShowQty;
  private boolean maxShowQtyEnabled = false;
  private float limitPrice;
  private float auxPrice;
  private float trailStopPrice = 0;
  /**
   * Price distance from the parent's trigger, used by getLimitPrice and getAuxPrice only while the
   * explicit price is 0.
   */
  private float parentOffset = 0;
  /**
   * Best market price seen by propertyChange for trailing orders. 0 means nothing tracked yet.
   */
  private float lastMktPrice = 0;
  /**
   * Last adjusted trigger from getAdjustedTriggerPrice. It keeps parentless pip orders stable
   * until an adjusted price setter resets it to 0.
   */
  private float lastTriggerPrice = 0;
  private Enums.TIF tif;
  private boolean usePips = false;
  /**
   * Pending edits: null means no edit and the committed field applies.
   */
  private Float adjustedQuantity = null;
  private Float adjustedMaxShowQty = null;
  private Boolean adjustedMaxShowQtyEnabled = null;
  private Float adjustedLimitPrice = null;
  private Float adjustedAuxPrice = null;
  private Boolean adjustedUsePips = null;
  private Enums.TIF adjustedTif = null;
  private Boolean adjustedOutsideRTH = null;
  private Date adjustedGTD = null;
  /**
   * Cached result of updateAdjustedState, fired as the "adjusted" property when it flips.
   */
  private boolean adjusted = false;
  private Enums.OrderAction action;
  private String permanentId = CommonUtil.newPermanentId();
  private String orderId;
  private String exchOrderId;
  private String origOrderId;
  private String parentId;
  private Color groupColor;
  private boolean forceClientAttached = false;
  private String clientId;
  private int ibOrderId;
  private String ocaId;
  private boolean outsideRTH = true;
  /**
   * Package-visible so related platform classes can reach the ticker directly.
   */
  Ticker ticker;
  private String tag;
  private String ticket;
  /**
   * -1 means the queue position is unknown and format shows it blank.
   */
  private float positionInQueue = -1;
  private float estPositionInQueue = -1;
  private float filled = 0;
  /**
   * 0 means not reported, and getRemaining derives it from quantity and filled.
   */
  private float remaining = 0;
  private float avgFillPrice = 0;
  private float lastFillPrice = 0;
  private long lastFillTime = 0;
  private String rejectReason;
  private Object rejectCode;
  private Date gTD;
  private Long expiryDate;
  private Long adjustedExpiryDate;
  private Date orderDate;
  private String chainId;
  private String statusCode;
  private String tradeId = "";
  private boolean netClose = false;
  private String rateId;
  private float rate;
  private float marketRange;
  private boolean useMarketRange;
  private MWOrder stopTrailOrder;
  private MWOrder limitOrder;
  /**
   * Trail point count defaults to 1; the pending copy treats 0 as unset.
   */
  private int trailPoints = 1;
  private Integer adjustedTrailPoints = null;
  private boolean trailFixed = false;
  private Boolean adjustedTrailFixed = null;
  private double commission;
  private long lastCommit = 0;
  private boolean cancelInProgress = false;
  private ExitStep exitStep;
}
