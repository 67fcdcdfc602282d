/*
 * Models one trading position for an account and instrument: its quantity, prices, times, margins,
 * costs, and realized and unrealized profit. Each change is announced through notify so views can
 * follow it. Instances come from a broker PositionInfo, a CSV record, a JSON object or an XML
 * element. An open position listens to its ticker and to OrderDirectory, and the constructor,
 * setOpen and destroy add or remove those listeners. Ticker events schedule a shared task that
 * recalculates unrealized profit and market value, while order events keep the linked limit and
 * stop or trailing orders in step through resolveOrders.
 */
package com.melsanex.platform.databean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import app.data.PositionInfo;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.common.CsvRecord;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import order.OrderListener;
import com.melsanex.platform.service.AccountService;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Sorted by compareTo with the newest open time first, and exposed to views through format and
 * getProperty by field name.
 */
public class Position extends PositionBase implements JsonSettingsCodec, PropertyChangeListener, Comparable, OrderListener {
  /**
   * Property names used in notify events and as format or getProperty keys, so listeners match on
   * these exact strings.
   */
  public static final String F_CLOSE_SELL_PRICE = "closeSellPrice";
  public static final String F_CLOSE_BUY_PRICE = "closeBuyPrice";
  public static final String F_UNREALIZED_PNL = "unrealizedPnL";
  public static final String F_PIPS = "pips";
  public static final String F_QUANTITY = "quantity";
  public static final String F_CLOSED_QUANTITY = "closedQuantity";
  public static final String F_AVG_PRICE = "avgPrice";
  public static final String F_MARKET_VALUE = "marketValue";
  public static final String F_PNL = "pnl";
  public static final String F_NET_PNL = "netPnl";

  /**
   * Returns null when info is null or its instrument key has no LiveTicker. Values go through
   * setters after construction, so each one raises its change event. A closed position also takes
   * its close time, close price and realized profit. Unrealized profit and market value are
   * computed last, once quantity and average price are in place.
   */
  static public Position from(PositionInfo info, ConnectionID connId) {
    if (info == null) return null;
    LiveTicker ticker = LiveTicker.byKey(info.getInstrumentKey());
    if (ticker == null) {
      CommonUtil.logger.warning("Position::from() ticker not found: " + info.getInstrumentKey());
      return null;
    }

    Position pos = new Position(info.getPositionId(), info.getAccountId(), info.getOpeningOrderId(), ticker, info.isOpen(), connId);
    pos.setAvgPrice(info.getAvgPrice());
    pos.setQuantity(info.getQuantity());
    pos.setClosedQuantity(info.getClosedQuantity());
    pos.setOpenTime(info.getOpenTime());
    pos.setInitialMargin(info.getInitialMargin());
    pos.setMaintenanceMargin(info.getMaintenanceMargin());
    pos.setMarketValue(info.getMarketValue());
    pos.setCommission(info.getCommission());
    pos.setInterest(info.getInterest());
    pos.setRoll((float)info.getInterest());
    pos.setClosedQuantity(info.getClosedQuantity());
    if (!info.isOpen()) {
      pos.setCloseTime(info.getCloseTime());
      pos.setAvgClosePrice(info.getAvgClosePrice());
      pos.setPnl(info.getPnl());
    }
    // Both updates read the quantity and average price set above, so they must stay after those
    // setters.
    pos.updateUnrealizedPnL();
    pos.updateMarketValue();
    return pos;
  }

  /**
   * Starts without a ticker; fromJSON supplies it from the instr entry, together with every other
   * field and the open flag.
   */
  public Position(JSONObject json) {
    super(null);
    fromJSON(json);
  }

  /**
   * Used by fromCSV, which assigns fields directly, so no change events fire and no listeners are
   * registered until setOpen runs.
   */
  private Position() {
    super(null);
  }

  /**
   * Open time defaults to the current service time; from and read overwrite it through
   * setOpenTime. An open position registers with its ticker and with OrderDirectory so price and
   * order events reach it, and it computes unrealized profit at once. A null ticker is logged with
   * a stack trace instead of being registered.
   */
  public Position(String pid, String acctId, String openingOrderId, Ticker ticker, boolean open, ConnectionID connId) {
    super(ticker);
    this.connId = connId;
    this.positionId = pid;
    this.accountId = acctId;
    this.openingOrderId = openingOrderId;
    this.open = open;
    this.openTime = AccountService.now();
    if (open) {
      if (ticker != null)
        ticker.addPropertyChangeListener(this);
      else {
        CommonUtil.logger.severe("creating position (ticker is null) : " + pid + " " + acctId);
        CommonUtil.logStackTrace();
      }
      OrderDirectory.addListener(this);
      updateUnrealizedPnL();
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    if (ticker != null) ticker.removePropertyChangeListener(this);
    OrderDirectory.removeListener(this);
  }

  /**
   * Holds the ticker property of the latest event. propertyChange writes it and updatePLTask reads
   * it only when the task runs, so an event arriving before then replaces the earlier value.
   */
  private String _property;

  /**
   * Rounds the data time down to a multiple of half the UI update interval. With an interval of
   * 500, half is 250, and a time of 1234 becomes (1234 / 250) * 250 = 1000. It records that time
   * and the current price as the last profit update and resets the update count before
   * recalculating.
   */
  private Runnable updatePLTask = () -> {
    float price = getCurrentPrice();
    // With no ticker, the current service time is used as the data time.
    long newUpdateTime = ticker == null ? AccountService.now() : ticker.getLastUpdate(_property); // resolve data time
    long updateInterval = PlatformSettings.getUiUpdateInterval() / 2;
    newUpdateTime = (newUpdateTime / updateInterval) * updateInterval;
    lastPlUpdate = newUpdateTime;
    lastPlPrice = price;
    plUpdateCount = 0;
    updateUnrealizedPnL();
    updateMarketValue();
  };

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String prop = evt.getPropertyName();
    // Forward the change so our listeners also see changes from our underlying ticker
    if (CommonUtil.containsAny(prop, "bidPrice", "askPrice", "lastPrice", "avgPrice", "lastTimestamp", "high", "low", "pips", "spread", "roll", "open", "close"))
      notify(prop, evt.getOldValue(), evt.getNewValue());
    if (!isOpen()) return;
    if (ignorePLUpdate(prop)) return;
    // P&L is recalculated by a scheduled task
    _property = prop;
    TaskScheduler.schedule(updatePLTask, 100);
  }

  /**
   * Writes twelve columns in the order fromCSV reads them: id, account, instrument key, quantity,
   * closed quantity, average price, open time, close time, average close price, commission, open
   * flag and realized profit.
   */
  public String toCSV() {
    return CsvRecord.toRecord(positionId, accountId, getInstrument().getKey(), quantity, closedQuantity,
        avgPrice, CommonUtil.formatDateTime(openTime), CommonUtil.formatDateTime(closeTime), avgClosePrice, commission, open, pnl);
  }

  /**
   * Returns null for an empty record, a record of fewer than ten columns, or an instrument key
   * that does not resolve. Fields are assigned directly without events, and the ticker is looked
   * up from the resolved instrument.
   */
  public static Position fromCSV(List rec) {
    if (CommonUtil.isEmpty(rec) || rec.size() < 10) return null;
    Position pos = new Position();
    pos.positionId = (String)rec.get(0);
    pos.accountId = (String)rec.get(1);
    MWInstrument instr = MWInstrument.resolveFromKey((String)rec.get(2));
    if (instr == null) {
      CommonUtil.logger.warning("Position::fromCSV() instrument not found: " + rec.get(2));
      return null;
    }
    else pos.ticker = LiveTicker.get(instr);
    if (rec.size() > 3) pos.quantity = CommonUtil.parseFloat((String)rec.get(3));
    if (rec.size() > 4) pos.closedQuantity = CommonUtil.parseFloat((String)rec.get(4));
    if (rec.size() > 5) pos.avgPrice = CommonUtil.parseFloat((String)rec.get(5));
    if (rec.size() > 6) pos.openTime = CommonUtil.parseLong((String)rec.get(6));
    if (rec.size() > 7) pos.closeTime = CommonUtil.parseLong((String)rec.get(7));
    if (rec.size() > 8) pos.avgClosePrice = CommonUtil.parseFloat((String)rec.get(8));
    if (rec.size() > 9) pos.commission = CommonUtil.parseDouble((String)rec.get(9));
    // The open flag and realized profit are optional, so a ten-column record yields a closed
    // position.
    boolean open = false;
    if (rec.size() > 10) open = CommonUtil.toBoolean(rec.get(10));
    if (rec.size() > 11) pos.pnl = CommonUtil.parseDouble((String)rec.get(11));
    // An open flag with zero quantity is stored as closed; setOpen then registers or drops the
    // listeners, and only an open position gets unrealized profit computed.
    if (open && pos.quantity == 0) open = false;
    pos.setOpen(open);
    if (open) pos.updateUnrealizedPnL();
    return pos;
  }

  @Override
  public List getNVPs() {
    return CommonUtil.toNvpList(
        quotedNameValue("id", positionId),
        quotedNameValue("accountId", accountId),
        nameValuePair("instr", getInstrument()),
        floatNameValue("quantity", quantity),
        floatNameValue("closedQuantity", closedQuantity),
        floatNameValue("avgPrice", avgPrice),
        longNameValue("openTime", openTime),
        longNameValue("closeTime", closeTime),
        floatNameValue("avgClosePrice", avgClosePrice),
        doubleNameValue("commission", commission),
        booleanNameValue("open", open),
        doubleNameValue("pnl", pnl)
    );
  }

  @Override
  public void fromJSON(JSONObject o) {
    ticker = LiveTicker.get(instrumentFromJson(o, "instr"));
    positionId = o.str("id");
    accountId = o.str("accountId");
    quantity = o.getFloat("quantity");
    closedQuantity = o.getFloat("closedQuantity");
    avgPrice = o.getFloat("avgPrice");
    avgClosePrice = o.getFloat("avgClosePrice");
    pnl = o.getDouble("pnl");
    openTime = o.getLong("openTime");
    closeTime = o.getLong("closeTime");
    commission = o.getDouble("commission");
    boolean open = o.is("open");
    if (open && quantity == 0) open = false;
    this.setOpen(open);
    if (open) this.updateUnrealizedPnL();
  }

  /**
   * Resolves the instrument from the symbol and exchange attributes and returns null when it is
   * unknown. The result is built as open, with no opening order id and no connection. Quantity,
   * closed quantity, average price, open time and commission are taken from attributes through
   * setters, so each raises a change event.
   */
  static public Position read(Element element) {
    String pid = element.getAttribute("id");
    String acctId = element.getAttribute("accountId");

    String symbol = element.getAttribute("symbol");
    String exchange = element.getAttribute("exchange");
    MWInstrument instr = MWInstrument.get(symbol, exchange);
    if (instr == null) {
      CommonUtil.logger.warning("Position::read() instrument not found: " + symbol + "." + exchange);
      return null;
    }

    Ticker ticker = LiveTicker.get(instr);
    Position position = new Position(pid, acctId, null, ticker, true, null);
    position.setQuantity(CommonUtil.parseQuantity(element.getAttribute("quantity")));
    position.setClosedQuantity(CommonUtil.parseQuantity(element.getAttribute("closedQuantity")));
    position.setAvgPrice(CommonUtil.parseFloat(element.getAttribute("avgPrice")));
    position.setOpenTime(CommonUtil.parseTimestamp(element.getAttribute("openTime")));
    position.setOpen(true);
    position.setCommission(CommonUtil.parseDouble(element.getAttribute("commission")));

    return position;
  }

  @Override
  public String toString() {
    return format("accountName") + " " + format("ticket") + " " + ticker.getSymbolDisplay() +
        " " + format("quantity") + "@" + format("avgPrice");
  }

  /**
   * Equal references or equal ids compare as 0. Otherwise the later open time sorts first: if this
   * opened at 100 and pos at 200, the result is 1, placing this after pos. Equal open times fall
   * back to id order, which needs a non-null positionId on this position.
   */
  public int compareTo(Position pos) {
    if (this == pos) return 0;
    if (CommonUtil.objectsEqual(positionId, pos.positionId)) return 0;
    if (pos.openTime > openTime) return 1;
    else if (pos.openTime < openTime) return -1;
    else {
      return positionId.compareTo(pos.positionId);
    }
  }

  /**
   * Zero shows as blank, so a position with no stop or limit order, whose order profit is 0,
   * leaves the cell empty.
   */
  private String formatPL(double value) {
    return (value == 0 ? "" : TimeFormat.formatValue(value));
  }

  @Override
  public String format(String fieldName) {
    switch(fieldName) {
    case "position":
    // A closed position shows its closed quantity instead; for example, a closed position with
    // closed quantity 1000 shows 1000 whatever quantity holds.
    case "quantity": {
      float value = quantity;
      if (!isOpen()) value = closedQuantity;
      if (value == 0) return "";
      return TimeFormat.formatQuantity(value, getInstrument());
    }
    case "closedQuantity": {
      if (closedQuantity == 0) return "";
      return TimeFormat.formatQuantity(closedQuantity, getInstrument());
    }
    case F_UNREALIZED_PNL: return TimeFormat.formatValue(unrealizedPnL);
    case F_PNL: return TimeFormat.formatValue(pnl);
    case F_NET_PNL: return TimeFormat.formatValue(getNetPnl());
    case "rawUnrealizedPnL": return TimeFormat.formatValue(rawUnrealizedPnL);
    case "marketValue": return TimeFormat.formatValue(getMarketValue());
    case "rawMarketValue": return TimeFormat.formatValue(getRawMarketValue());
    case "commission": return TimeFormat.formatValue(getCommission());
    case "interest": return TimeFormat.formatValue(getInterest());
    case "stopOrderPL": return formatPL(getStopOrderPL());
    case "limitOrderPL": return formatPL(getLimitOrderPL());
    case "initialMargin": return TimeFormat.formatValue(getInitialMargin());
    case "maintenanceMargin": return TimeFormat.formatValue(getMaintenanceMargin());
    case "avgPrice": return getAvgPrice() == 0 ? "" : ticker.format(getAvgPrice());
    case "avgClosePrice": return getAvgClosePrice() == 0 ? "" : ticker.format(getAvgClosePrice());
    case "entryPrice": return ticker.format(getEntryPrice());
    case "accountId": return getAccountId();
    case "accountName": return getAccountName();
    case "accountCurrency": return getAccountCurrency();
    case "pips": {
      float pips = getPips();
      if (pips == 0) return "";
      return CommonUtil.formatDecimal(pips, 1);
    }
    case "roll": {
      float roll = getRoll();
      if (roll == 0) return "";
      return CommonUtil.formatDecimal(roll, 2);
    }
    // An order set in pips shows its price with one decimal; otherwise the instrument's value
    // format is used.
    case "stopTrailPrice": {
      if (stopTrailOrder == null) return "";
      if (stopTrailOrder.isUsePips()) return CommonUtil.formatPrice(getStopTrailPrice(), 1);
      else return getInstrument().formatValue(getStopTrailPrice());
    }
    case "limitPrice": {
      if (limitOrder == null) return "";
      if (limitOrder.isUsePips()) return CommonUtil.formatPrice(getLimitPrice(), 1);
      else return getInstrument().formatValue(getLimitPrice());
    }
    case "ticket": return getId();
    case "open": return "" + open;
    case "closed": return "" + (!open);
    case "close": return Messages.get("LBL_CLOSE");
    case "openTime": return openTime == 0 ? "" : TimeFormat.formatTime(openTime, PlatformSettings.getEffectiveTimeZone());
    case "closeTime": return closeTime == 0 ? "" : TimeFormat.formatTime(closeTime, PlatformSettings.getEffectiveTimeZone());

    case "openingOrderId": return openingOrderId;
    case "transactionId": return transactionId;
    case "lastPrice":
    case "lastSize":
    case "askPrice":
    case "askSize":
    case "bidPrice":
    case "bidSize":
    case "change":
    case "high":
    // Market data fields are formatted by the ticker rather than stored on the position.
    case "low": return ticker.format(fieldName);

    case "serviceName": return getServiceName();
    case "connectionName": return getConnectionName();
    case "symbolDisplay": return ticker.getSymbolDisplay();
    case "lastTimestamp": {
      long ts = ticker.getLastTimestamp();
      if (ts == 0) return "";
      return TimeFormat.formatTime(ts, PlatformSettings.getEffectiveTimeZone());
    }
    default: return ticker.format(fieldName);
    }
  }

  @Override
  public Object getProperty(String fieldName) {
    switch(fieldName) {
      case "quantity": return getQuantity();
      case "unrealizedPnL": return getUnrealizedPnL();
      case "rawUnrealizedPnL": return getRawUnrealizedPnL();
      case "avgPrice": return getAvgPrice();
      case "avgClosePrice": return getAvgClosePrice();
      case "accountId": return getAccountId();
      case "accountName": return getAccountName();
      case "accountCurrency": return getAccountCurrency();
      case "bidPrice":
      case "bidSize":
      case "askPrice":
      case "askSize":
      case "lastPrice":
      case "lastSize":
      case "lastTimestamp":
      case "change":
      case "high":
      case "spread":
      case "low": return ticker.getProperty(fieldName);
      case "close": return Messages.get("LBL_CLOSE");
      case "closeOrderId": return getCloseOrderId();
      case "closeTime": return getCloseTime();
      case "commission": return getCommission();
      case "initialMargin": return getInitialMargin();
      case "maintenanceMargin": return getMaintenanceMargin();
      case "currency": return ticker.getInstrument().getCurrency();
      case "entryPrice": return getEntryPrice();
      case "exchange": return ticker.getInstrument().getExchange();
      case F_NET_PNL: return getNetPnl();
      case "id": return getId();
      case "interest": return getInterest();
      case "limitOrder": return getLimitOrder();
      case "limitOrderPL": return getLimitOrderPL();
      case "limitPrice": return getLimitPrice();
      case "marketValue": return getMarketValue();
      case "rawMarketValue": return getRawMarketValue();
      case "openingOrderId": return getOpeningOrderId();
      case "openTime": return getOpenTime();
      case "roll": return getRoll();
      case "stopOrderPL": return getStopOrderPL();
      case "stopTrailOrder": return getStopTrailOrder();
      case "symbolDisplay": return ticker.getSymbolDisplay();
      case "stopTrailPrice": return getStopTrailPrice();
      case "ticker": return getTicker();
      case "ticket": return getTicket();
      case "transactionId": return getTransactionId();
      case "underlying": return ticker.getUnderlying();
      case "closed": return isClosed();
      case "open": return isOpen();
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();
      case "pips": return getPips();
      case "pnl": return getPnl();
      default: return super.getProperty(fieldName); // handle inherited (e.g. tag)
    }
  }

  public String getTicket() {
    return positionId;
  }
  public String getId() {
    return positionId;
  }

  @Override
  public float getQuantity() {
    return quantity;
  }

  /**
   * An unchanged value returns without an event. Reaching zero closes the position, which drops
   * its listeners through setOpen, and stamps the close time with the current service time.
   */
  public void setQuantity(float quantity) {
    if (quantity == this.quantity) return;
    float oldValue = this.quantity;
    this.quantity = quantity;
    notify(F_QUANTITY, oldValue, this.quantity);
    if (this.quantity == 0) {
      setOpen(false);
      setCloseTime(AccountService.now());
    }
  }

  public float getClosedQuantity() {
    return closedQuantity;
  }
  /**
   * Unlike setQuantity, this always notifies and never changes the open state.
   */
  public void setClosedQuantity(float closedQuantity) {
    float oldValue = this.closedQuantity;
    this.closedQuantity = closedQuantity;
    notify(F_CLOSED_QUANTITY, oldValue, this.closedQuantity);
  }

  public float getAvgPrice() {
    return avgPrice;
  }
  /**
   * Entry price is the average price, which is why setAvgPrice raises events under both names.
   */
  public float getEntryPrice() {
    return avgPrice;
  }

  public void setAvgPrice(float avgPrice) {
    if (avgPrice == this.avgPrice) return;
    float oldValue = this.avgPrice;
    this.avgPrice = avgPrice;
    notify(F_AVG_PRICE, oldValue, this.avgPrice);
    notify("entryPrice", oldValue, this.avgPrice);
  }

  public double getMarketValue() { return marketValue; }

  public void setMarketValue(double v) {
    double oldValue = marketValue;
    marketValue = v;
    notify(F_MARKET_VALUE, oldValue, marketValue);
  }

  public double getRawMarketValue() { return rawMarketValue; }

  public void setRawMarketValue(double v) {
    double oldValue = rawMarketValue;
    rawMarketValue = v;
    notify("rawMarketValue", oldValue, rawMarketValue);
  }


  /**
   * While true, updateUnrealizedPnL leaves unrealized profit at whatever value was last set.
   */
  public boolean isFixedPnl() {return fixedPnl;}

  public void setFixedPnl(boolean v) {fixedPnl = v;}

  /**
   * Profit comes from the instrument's calcPnL on average price, current price and quantity, and
   * is 0 when the price is not valid. The raw value stays in instrument currency; for a non-future
   * instrument in JPY it is scaled by 100. The converted value goes to the account currency and is
   * scaled by 100 when that currency is JPY and the instrument is not a future. With no account
   * currency it stops after the raw value, so the converted value and the view updates are
   * skipped.
   */
  public void updateUnrealizedPnL() {
    // P&L is fixed (supplied elsewhere), so don't recalculate it
    if (fixedPnl) return;

    MWInstrument instr = getInstrument();
    float qty = getQuantity();
    float price = getCurrentPrice();

    float avgPrice = getAvgPrice();
    double pl = 0;
    if (instr.isValueValid(price)) {
      pl = instr.calcPnL(avgPrice, price, qty);
    }

    if (!instr.isFuture() && CommonUtil.objectsEqual(instr.getCurrency(), "JPY"))
      setRawUnrealizedPnL(pl * 100.0);
    else setRawUnrealizedPnL(pl);

    String accountCcy = getAccountCurrency();
    if (CommonUtil.isBlank(accountCcy)) return;
    double conv = instr.convertTo(pl, accountCcy);
    if (!instr.isFuture() && CommonUtil.objectsEqual(accountCcy, "JPY"))
      conv = conv * 100.0;
    setUnrealizedPnL(conv);

    // update view
    if (!ticker.isReplay())
      LiveTicker.get(instr).updateUnrealizedPnL();
    // Positions is told about every recalculation that reaches here, while the live ticker's own
    // update runs only for non-replay tickers.
    Positions.notifyPLUpdate(instr, getAccountId());
  }

  /**
   * Values the quantity at the current price and converts it to the account. A raw copy is kept in
   * instrument currency and scaled by 100 for JPY instruments, including futures. An invalid price
   * leaves both values unchanged.
   */
  public void updateMarketValue() {
    MWInstrument instr = getInstrument();
    float price = getCurrentPrice();
    if (!instr.isValueValid(price)) return;
    double value = instr.calcPnL(price, quantity);
    setMarketValue(instr.convertTo(value, getAccount()));

    if (CommonUtil.objectsEqual(instr.getCurrency(), "JPY"))
      setRawMarketValue(value * 100.0);
    else setRawMarketValue(value);
  }

  public ConnectionID getConnId() {
    return connId;
  }

  /**
   * Without an account, this and isSimulated both report false.
   */
  public boolean isReplay() {
    Account acct = getAccount();
    if (acct == null) return false;
    return acct.isReplay();
  }

  public boolean isSimulated() {
    Account acct = getAccount();
    if (acct == null) return false;
    return acct.isSimulatedAccount();
  }

  public String getOpeningOrderId() { return openingOrderId; }

  public long getOpenTime() {
    return this.openTime;
  }

  public void setOpenTime(long time) {
    this.openTime = time;
  }

  public boolean isOpen() {
    return open;
  }

  public boolean isClosed() {
    return !open;
  }

  /**
   * Notifies first, then registers with or unregisters from the ticker and OrderDirectory, so
   * price and order events reach open positions and stop for closed ones.
   */
  public void setOpen(boolean v) {
    boolean oldValue = this.open;
    this.open = v;
    notify("open", oldValue, this.open);
    if (!this.open) {
      if (ticker != null) ticker.removePropertyChangeListener(this);
      OrderDirectory.removeListener(this);
    }
    else {
      if (ticker != null) ticker.addPropertyChangeListener(this);
      OrderDirectory.addListener(this);
    }
  }

  public float getAvgClosePrice() {
    return avgClosePrice;
  }
  public void setAvgClosePrice(float avgClosePrice) {
    float oldValue = this.avgClosePrice;
    this.avgClosePrice = avgClosePrice;
    notify("avgClosePrice", oldValue, this.avgClosePrice);
  }

  public long getCloseTime() {
    return closeTime;
  }
  public void setCloseTime(long closeTime) {
    long oldValue = this.closeTime;
    this.closeTime = closeTime;
    notify("closeTime", oldValue, this.closeTime);
  }

  public String getCloseOrderId() {
    return closeOrderId;
  }
  public void setCloseOrderId(String closeOrderId) {
    this.closeOrderId = closeOrderId;
  }

  public double getPnl() {
    return pnl;
  }
  /**
   * Net profit is read before and after the assignment so that the netPnl event carries both
   * values.
   */
  public void setPnl(double pnl) {
    double oldValue = this.pnl;
    double oldNetPnl = getNetPnl();
    this.pnl = pnl;
    notify(F_PNL, oldValue, this.pnl);
    notify(F_NET_PNL, oldNetPnl, getNetPnl());
  }
  /**
   * Realized profit less commission plus interest: pnl 100, commission 5 and interest 2 give 97.
   */
  public double getNetPnl() {
    return pnl - commission + interest;
  }

  public double getUnrealizedPnL() {
    return unrealizedPnL;
  }
  /**
   * Pips follow the current price, so a pips event follows every unrealized profit change, with 0
   * as the old value.
   */
  public void setUnrealizedPnL(double unrealizedPnL) {
    double oldValue = this.unrealizedPnL;
    this.unrealizedPnL = unrealizedPnL;
    notify(F_UNREALIZED_PNL, oldValue, this.unrealizedPnL);
    notify(F_PIPS, 0f, getPips());
  }

  public double getRawUnrealizedPnL() {
    return rawUnrealizedPnL;
  }
  public void setRawUnrealizedPnL(double rawUnrealizedPnL) {
    double oldValue = this.rawUnrealizedPnL;
    this.rawUnrealizedPnL = rawUnrealizedPnL;
    notify("rawUnrealizedPnL", oldValue, this.rawUnrealizedPnL);
  }

  /**
   * An open position measures the distance from average price to the current price in point sizes
   * and flips the sign for a negative quantity. For example, average 1.1000, price 1.1050 and
   * point 0.0001 give about 50, or about -50 when short. A missing price gives 0. A closed
   * position measures to the average close price and takes the sign of closed quantity. When
   * closed quantity is 0 but realized profit is not, the sign of that profit is used instead.
   */
  public float getPips() {
    if (isOpen()) {
      float price = getCurrentPrice();
      //if price not available for any reason return 0
      if (price == 0) return 0f;
      float pips = (price - avgPrice) / (float)ticker.getPointSize();
      return quantity > 0 ? pips : -1f * pips;
    }
    else {
      float pips = (avgClosePrice - avgPrice) / (float)ticker.getPointSize();
      if (closedQuantity == 0 && getPnl() != 0) {
        pips = Math.abs(pips);
        return getPnl() > 0 ? pips : -1f * pips;
      }
      return closedQuantity > 0 ? pips : -1f * pips;
    }
  }

  public double getCommission() {
    return commission;
  }
  public void setCommission(double commission) {
    double oldValue = this.commission;
    this.commission = commission;
    notify("commission", oldValue, this.commission);
  }

  public double getInitialMargin() {
    return initialMargin;
  }
  public void setInitialMargin(double margin) {
    double oldValue = this.initialMargin;
    this.initialMargin = margin;
    notify("initialMargin", oldValue, this.initialMargin);
  }

  public double getMaintenanceMargin() {
    return maintenanceMargin;
  }
  public void setMaintenanceMargin(double margin) {
    double oldValue = this.maintenanceMargin;
    this.maintenanceMargin = margin;
    notify("maintenanceMargin", oldValue, this.maintenanceMargin);
  }

  public double getInterest() {
    return interest;
  }
  public void setInterest(double interest) {
    double oldValue = this.interest;
    this.interest = interest;
    notify("interest", oldValue, this.interest);
  }

  public float getRoll() {
    return roll;
  }
  public void setRoll(float roll) {
    float oldValue = this.roll;
    this.roll = roll;
    notify("roll", oldValue, this.roll);
  }

  /** Record what the closing orders are */
  public void resolveOrders() {
    // A closed position returns at once and keeps its current links.
    if (isClosed()) return;
    List<MWOrder> orders = OrderDirectory.findClosingOrders(this);
    MWOrder closeLimitOrder = null;
    MWOrder closeStopOrder = null;
    // Hedged or non-netting accounts link the first limit order and the first stop or trailing
    // order whose remaining quantity equals the absolute position quantity. For a position of
    // -1000, an order with 1000 remaining matches and one with 500 does not.
    if (AccountService.isHedgedAccount(getAccount()) || !AccountService.isNettingAccount(getAccount())) { // these should always match the quantity exactly
      List<MWOrder> limitOrders = new ArrayList<>();
      List<MWOrder> stopOrders = new ArrayList<>();
      for (MWOrder order : orders) {
        if (order.isLimit()) limitOrders.add(order);
        else if (order.isStop() || order.isTrail()) stopOrders.add(order);
      }
      float qty = Math.abs(getQuantity());
      for (MWOrder order : limitOrders)
        if (order.getRemaining() == qty) {
          closeLimitOrder = order;
          break;
        }
      for (MWOrder order : stopOrders)
        if (order.getRemaining() == qty) {
          closeStopOrder = order;
          break;
        }
    }
    else {
      // Netting accounts take the last limit and the last stop or trailing order in the list,
      // whatever their size.
      for (MWOrder order : orders) {
        if (order.isLimit()) closeLimitOrder = order;
        else if (order.isStop() || order.isTrail()) closeStopOrder = order;
      }
    }

    // A different order goes through setLimitOrder. The same order is re-linked and its price and
    // profit are re-announced with -99999 as the old value, so listeners always see a change. If
    // no limit order is found, an existing link is cleared.
    if (closeLimitOrder != null) {
      if (closeLimitOrder != limitOrder) {
        setLimitOrder(closeLimitOrder);
      }
      else { // order exists
        closeLimitOrder.setPosition(this); // set the position in case it wasn't and we're getting that linkage for the first time
        // Need to notify necessary fields
        notify("limitPrice", -99999.0f, getLimitPrice());
        notify("limitOrderPL", -99999.0, getLimitOrderPL());
      }
    }
    else if (limitOrder != null) // there is one but shouldn't
      setLimitOrder(null);

    // The stop or trailing order gets the same handling as the limit order above.
    if (closeStopOrder != null) {
      if (closeStopOrder != stopTrailOrder) {
        setStopTrailOrder(closeStopOrder);
      }
      else { // order exists
        closeStopOrder.setPosition(this); // set the position in case it wasn't and we're getting that linkage for the first time
        notify("stopTrailPrice", -99999.0f, getStopTrailPrice());
        notify("stopOrderPL", -99999.0, getStopOrderPL());
      }
    }
    else if (stopTrailOrder != null) // there was one, but now it's null
      setStopTrailOrder(null);
  }

  /** Return the Stop or Trailing Stop order if any */
  public MWOrder getStopTrailOrder() {
    return stopTrailOrder;
  }

  /**
   * A cancelled or filled order counts as null. The back-links are swapped before any event fires:
   * the old order's position is cleared and the new one points here. Stop price and profit are
   * then re-announced with -99999 as the old value.
   */
  public void setStopTrailOrder(MWOrder v) {
    if (v != null && (v.isCancelled() || v.isFilled())) v = null; // don't set this to a closed state
    if (v == this.stopTrailOrder) return;
    MWOrder oldValue = this.stopTrailOrder;
    this.stopTrailOrder = v;
    if (oldValue != null) oldValue.setPosition(null);
    if (this.stopTrailOrder != null) this.stopTrailOrder.setPosition(this);
    notify("stopTrailOrder", oldValue, this.stopTrailOrder);

    notify("stopTrailPrice", -99999.0f, getStopTrailPrice());
    notify("stopOrderPL", -99999.0, getStopOrderPL());
  }

  /**
   * Returns 0 with no linked order, otherwise the order's adjusted aux price.
   */
  public float getStopTrailPrice() {
    if (stopTrailOrder == null) return 0;
    return stopTrailOrder.getAdjustedAuxPrice();
  }

  public double getStopOrderPL() {
    if (stopTrailOrder == null) return 0;
    return stopTrailOrder.getOrderPL();
  }

  public MWOrder getLimitOrder() {
    return limitOrder;
  }
  /**
   * Follows the same rules as setStopTrailOrder, applied to the limit order link.
   */
  public void setLimitOrder(MWOrder v) {
    if (v != null && (v.isCancelled() || v.isFilled())) v = null; // don't set this to a closed state
    if (v == this.limitOrder) return;
    MWOrder oldValue = this.limitOrder;
    this.limitOrder = v; // must be set before notifying because listeners query for it.
    if (oldValue != null) oldValue.setPosition(null);
    if (this.limitOrder != null) this.limitOrder.setPosition(this);
    notify("limitOrder", oldValue, this.limitOrder);

    notify("limitPrice", -99999.0f, getLimitPrice());
    notify("limitOrderPL", -99999.0, getLimitOrderPL());
  }

  public float getLimitPrice() {
    if (limitOrder == null) return 0f;
    return limitOrder.getLimitPrice();
  }
  public double getLimitOrderPL() {
    if (limitOrder == null) return 0;
    return limitOrder.getOrderPL();
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  @Override
  public void orderCancelled(MWOrder order) {
    if (ignore(order)) return;
    if (is(limitOrder, order))
      setLimitOrder(null);
    if (is(stopTrailOrder, order))
      setStopTrailOrder(null);
  }

  /**
   * Two orders match when they are the same object or share an order id; null matches only null.
   */
  private boolean is(MWOrder o1, MWOrder o2) {
    if (o1 == o2) return true;
    if (o1 == null || o2 == null) return false;
    return CommonUtil.objectsEqual(o1.getOrderId(), o2.getOrderId());
  }

  @Override
  public void orderCreated(MWOrder order) {
    if (ignore(order)) return;
    if (order.isFilled()) return;
    if (!MWInstrument.isRelated(getInstrument(), order.getAcctInstrument())) return;
    resolveOrders();
  }

  @Override
  public void orderFilled(MWOrder order) {
    if (ignore(order)) return;
    if (order.isPartiallyFilled()) return;
    if (is(order, limitOrder))
      setLimitOrder(null);
    if (is(order, stopTrailOrder))
      setStopTrailOrder(null);
  }

  @Override
  public void orderModified(MWOrder order) {
    if (ignore(order)) return;
    // order has changed type (e.g. stop->limit, limit->stop)
    if ((is(order, limitOrder) && !order.isLimit()) || (is(order, stopTrailOrder) && order.isLimit()))
      resolveOrders();
    else if (is(order, limitOrder)) {
      notify("limitPrice", -99999.0f, order.getLimitPrice());
      notify("limitOrderPL", -99999.0, getLimitOrderPL());
    }
    else if (is(order, stopTrailOrder)) {
      notify("stopTrailPrice", -99999.0f, order.getAuxPrice());
      notify("stopOrderPL", -99999.0, getStopOrderPL());
    }
    else {
      if (CommonUtil.containsAny(order.getSymbol(), ticker.getSymbolDisplay(), ticker.getSymbol()))
        resolveOrders();
    }
  }

  @Override
  public void orderRejected(MWOrder order) {
    if (ignore(order)) return;
    if (is(order, limitOrder))
      setLimitOrder(null);
    if (is(order, stopTrailOrder))
      setStopTrailOrder(null);
  }

  @Override
  public void orderRemoved(MWOrder order) {
    if (ignore(order)) return;
    if (is(order, limitOrder))
      setLimitOrder(null);
    if (is(order, stopTrailOrder))
      setStopTrailOrder(null);
  }

  /**
   * Returns true for a null order or one on another account or instrument; every order callback
   * checks this first.
   */
  private boolean ignore(MWOrder order) {
    return order == null || !CommonUtil.objectsEqual(order.getAccountId(), getAccountId()) || !CommonUtil.objectsEqual(order.getInstrument(), getInstrument());
  }

  @Override
  public void removeAllOrders() {
    setLimitOrder(null);
    setStopTrailOrder(null);
  }

  /**
   * Implementation of the Comparable interface method
   */
  @Override
  public int compareTo(Object obj) {
    return compareTo((Position)obj);
  }

  /**
   * Kept in step with the ticker and OrderDirectory registrations by setOpen.
   */
  private boolean open;
  /**
   * Quantity is signed, and getPips and resolveOrders treat a negative value as short. Once the
   * position is closed, format shows closedQuantity instead.
   */
  private float quantity, closedQuantity;
  private float avgPrice;
  private float avgClosePrice;
  private String openingOrderId;
  private String closeOrderId;
  private long openTime = 0;
  private long closeTime = 0;
  private String transactionId;
  private double pnl;
  private double unrealizedPnL;
  private double rawUnrealizedPnL;
  private double commission;
  private double initialMargin;
  private double maintenanceMargin;
  private double interest;
  private float roll;
  private double marketValue;
  private double rawMarketValue;
  /**
   * Linked closing orders, maintained by resolveOrders and the order callbacks; each linked order
   * points back here through setPosition.
   */
  private MWOrder stopTrailOrder;
  private MWOrder limitOrder;
  private boolean fixedPnl = false;
  private String positionId;
  /**
   * Null for positions built by read, fromCSV or fromJSON.
   */
  private ConnectionID connId;
}
