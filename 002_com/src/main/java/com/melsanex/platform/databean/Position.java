/*
 * Models one account's holding in one instrument. It keeps quantity, prices, times, margins,
 * commission and realized and unrealized P&L, and reports each change as a named property event
 * through notify. Positions are built from broker PositionInfo, CSV rows, JSON attributes or XML
 * elements, and are written back through toCSV and getNVPs. While open, a position listens to its
 * ticker and folds quote changes into a delayed task that recomputes unrealized P&L and market
 * value. It also listens to the order directory so it can attach at most one limit order and one
 * stop or trail order that would close it. setOpen registers and unregisters both listeners, so
 * closing a position detaches it from price and order events.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceManager;
import app.trade.PositionInfo;
import com.melsanex.platform.databean.OrderDirectoryListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class Position extends PositionBase implements MWJsonUtil, PropertyChangeListener, Comparable, OrderDirectoryListener
{
  /**
   * These names serve both as notify event names and as keys accepted by format and getProperty.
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

  private ConnectionID connId;
  private String positionId, transactionId;
  /**
   * The sign of quantity and of closedQuantity gives the direction: getPips treats a positive
   * value as long, and resolveOrders matches orders against the absolute value.
   */
  private float quantity, closedQuantity, avgPrice, avgClosePrice;
  /**
   * marketValue is converted into the account's currency; rawMarketValue stays in the instrument's
   * currency and is multiplied by 100 when that currency is JPY.
   */
  private double marketValue, rawMarketValue;
  private String openingOrderId, closeOrderId;
  private long openTime = 0, closeTime = 0;
  private boolean open;
  /**
   * unrealizedPnL is in account currency and rawUnrealizedPnL is in instrument currency; both are
   * written only by updateUnrealizedPnL unless fixedPnl is set.
   */
  private double pnl, unrealizedPnL, rawUnrealizedPnL;
  private double commission, initialMargin, maintenanceMargin, interest;
  private float roll;
  /**
   * These hold the limit order and the stop or trail order that resolveOrders matched to this
   * position. Change them only through their setters, so that each order's back-reference to the
   * position stays in step.
   */
  private MWOrder stopTrailOrder, limitOrder;
  /**
   * When true, updateUnrealizedPnL returns at once and both unrealized figures keep whatever
   * values were last set.
   */
  private boolean fixedPnl = false;

  /**
   * Returns null for a null input or for an instrument key with no live ticker. The constructor
   * registers the listeners of an open position before these setters run, so each setter fires its
   * notify event. Close time, close price and realized P&L are copied only for closed positions.
   * The final two calls recompute from the ticker's current price; when that price is valid, the
   * recomputation replaces the broker's market value copied above.
   */
  public static Position from(PositionInfo position, ConnectionID connId)
  {
    if (position == null) return null;
    LiveTicker ticker = LiveTicker.byKey(position.getInstrumentKey());
    if (ticker == null)
    {
      Util.log.warning("Position::from() ticker not found: " + position.getInstrumentKey());
      return null;
    }

    Position pos = new Position(position.getId(), position.getAccountId(), position.getAlias(), ticker, position.isOpen(), connId);
    pos.setAvgPrice(position.getAvgPrice());
    pos.setQuantity(position.getQuantity());
    pos.setClosedQuantity(position.getClosedQuantity());
    pos.setOpenTime(position.getOpenTime());
    pos.setInitialMargin(position.getInitialMargin());
    pos.setMaintenanceMargin(position.getMaintenanceMargin());
    pos.setMarketValue(position.getMarketValue());
    pos.setCommission(position.getCommission());
    pos.setInterest(position.getInterest());
    // Roll is filled from the broker's interest figure, narrowed to float.
    pos.setRoll((float)position.getInterest());
    pos.setClosedQuantity(position.getClosedQuantity());
    if (!position.isOpen())
    {
      pos.setCloseTime(position.getCloseTime());
      pos.setAvgClosePrice(position.getAvgClosePrice());
      pos.setPnl(position.getPnl());
    }
    pos.updateUnrealizedPnL();// with ticker price
    pos.updateMarketValue();
    return pos;
  }

  /**
   * Begins with no ticker; fromJSON assigns the ticker and, through setOpen, attaches listeners
   * when the data says the position is open.
   */
  public Position(JSONObject jattrs)
  {
    super((Ticker)null);
    fromJSON(jattrs);
  }

  /**
   * Used only by fromCSV, which assigns fields directly, so no events fire and no listeners attach
   * until setOpen is called.
   */
  private Position() { super((Ticker)null); }

  /**
   * openTime defaults to the current service time, and the static builders overwrite it
   * afterwards. An open position subscribes to ticker and order directory events and computes its
   * unrealized P&L at once. A null ticker is logged with a stack trace, but the object is still
   * built and still joins the order directory.
   */
  public Position(final String ticketId, final String accountId, final String openingOrderId, final Ticker ticker, boolean open, ConnectionID connId)
  {
    super(ticker);
    this.connId = connId;
    this.positionId = ticketId;
    this.accountId = accountId;
    this.openingOrderId = openingOrderId;
    this.open = open;
    openTime = ServiceManager.getCurrentTime();

    if (open)
    {
      if (ticker != null)
        ticker.addPropertyChangeListener(this);
      else
      {
        Util.log.severe("creating position (ticker is null) : " + ticketId + " " + accountId);
        Util.printStackTrace();
      }
      OrderDirectory.addListener(this);
      updateUnrealizedPnL();
    }
  }

  /**
   * Call this before dropping a position; otherwise the ticker and the order directory keep a
   * reference to it and keep delivering events.
   */
  public void destroy()
  {
    super.destroy();
    if (ticker != null)
      ticker.removePropertyChangeListener(this);
    OrderDirectory.removeListener(this);
  }

  /**
   * Quote-related ticker events are re-fired as this position's own events, so views bound to the
   * position refresh their quote columns. For open positions, any event that ignorePLUpdate does
   * not reject then schedules updatePLTask to run 100 ms later, so a burst of ticks leads to
   * delayed recalculations instead of one per tick.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    String p = evt.getPropertyName();
    if (Util.in(p, new String[] { "bidPrice", "askPrice",
        "lastPrice", "avgPrice", "lastTimestamp", "high",
        "low", "pips", "spread", "roll",
        "open", "close"}))
      notify(p, evt.getOldValue(), evt.getNewValue());

    // A closed position's P&L is fixed, so only the forwarding above still applies to it.
    if (!isOpen()) return;

    if (ignorePLUpdate(p)) return;

    // Use the _property to indicate what changed when the timeout occurs
    // If multiple changes occur then we just pick the last one right now
    _property = p;

    // Update time resolution to 100ms
    Globals.submitUpdateDelayed(updatePLTask, 100); 
  }
  /**
   * Holds the name of the last property seen by propertyChange. updatePLTask reads it to ask the
   * ticker when that property last changed. It is shared between the event thread and the delayed
   * task.
   */
  private String _property;
  /**
   * Stores the current price and a timestamp rounded down to half the UI update interval, then
   * resets plUpdateCount and recomputes. Example: an interval of 500 ms gives res 250, so a time
   * of 1000130 is stored as 4000 × 250 = 1000000.
   */
  private Runnable updatePLTask = () -> {
    float px = getCurrentPrice();
    long res = AppConfig.getUIUpdateInterval() / 2;
    long time = ticker != null ? ticker.getLastUpdate(_property) : ServiceManager.getCurrentTime(); // in case no ticker
    lastPlUpdate = time / res * res;
    lastPlPrice = px;
    plUpdateCount = 0;
    updateUnrealizedPnL();
    updateMarketValue();
  };

  /**
   * Writes twelve columns in the order fromCSV reads them. The two times are written in radix 36
   * to shorten the row.
   */
  public String toCSV()
  {
    return CsvUtil.formatRow(positionId, accountId, getInstrument().getKey(),
      quantity, closedQuantity, avgPrice, Util.radix36(openTime), Util.radix36(closeTime),
      avgClosePrice, commission, open, pnl);
  }

  /**
   * Returns null for a row of fewer than ten columns or an unknown instrument key. The open flag
   * in column 10 and the realized pnl in column 11 are optional, and a missing flag means closed.
   * An open flag with zero quantity is treated as closed. setOpen is the step that attaches
   * listeners, so rows that stay open are live after this call.
   */
  public static Position fromCSV(List row)
  {
    if (Util.isEmpty(row) || row.size() < 10) return null;
    Position pos = new Position();
    pos.positionId = (String)row.get(0);
    pos.accountId = (String)row.get(1);
    MWInstrument instr = MWInstrument.resolveFromKey((String)row.get(2));
    if (instr == null)
    {
      Util.log.warning("Position::fromCSV() instrument not found: " + row.get(2));
      return null;
    }
    else
      pos.ticker = LiveTicker.get(instr);

    if (row.size() > 3) pos.quantity = Util.toFloat((String)row.get(3));
    if (row.size() > 4) pos.closedQuantity = Util.toFloat((String)row.get(4));
    if (row.size() > 5) pos.avgPrice = Util.toFloat((String)row.get(5));
    if (row.size() > 6) pos.openTime = Util.fromRadix36((String)row.get(6));
    if (row.size() > 7) pos.closeTime = Util.fromRadix36((String)row.get(7));
    if (row.size() > 8) pos.avgClosePrice = Util.toFloat((String)row.get(8));
    if (row.size() > 9) pos.commission = Util.toDouble((String)row.get(9));

    boolean open = false;
    if (row.size() > 10) open = Util.toBoolean(row.get(10));
    if (row.size() > 11) pos.pnl = Util.toDouble((String)row.get(11));
    if (open && pos.quantity == 0) open = false;
    pos.setOpen(open);
    if (open) pos.updateUnrealizedPnL();
    return pos;
  }

  /**
   * The keys match those fromJSON reads back. The instrument is written under "instr" and the
   * position id under "id".
   */
  public List getNVPs()
  {
     return Util.list(new String[] {
       nvpString("id", positionId), nvpString("accountId", accountId), nvp("instr", getInstrument()),
       nvp("quantity", quantity), nvp("closedQuantity", closedQuantity), nvp("avgPrice", avgPrice),
       nvp("openTime", openTime), nvp("closeTime", closeTime),
       nvp("avgClosePrice", avgClosePrice), nvp("commission", commission),
       nvp("open", open), nvp("pnl", pnl)
     });
  }

  /**
   * Fields are assigned directly, so no per-field events fire; only setOpen notifies and attaches
   * listeners. As in fromCSV, a position marked open with zero quantity is stored as closed.
   */
  public void fromJSON(JSONObject jattrs)
  {
    ticker = LiveTicker.get(readInstrument(jattrs, "instr"));
    positionId = jattrs.str("id");
    accountId = jattrs.str("accountId");
    quantity = jattrs.getFloat("quantity");
    closedQuantity = jattrs.getFloat("closedQuantity");
    avgPrice = jattrs.getFloat("avgPrice");
    avgClosePrice = jattrs.getFloat("avgClosePrice");
    pnl = jattrs.getDouble("pnl");
    openTime = jattrs.getLong("openTime");
    closeTime = jattrs.getLong("closeTime");
    commission = jattrs.getDouble("commission");
    boolean open = jattrs.is("open");
    if (open && quantity == 0) open = false;
    setOpen(open);
    if (open) updateUnrealizedPnL();
  }

  /**
   * An XML element always produces an open position, with no connection and no opening order id.
   * The instrument is resolved from its symbol and exchange attributes, and null is returned when
   * it is unknown. Quantities go through the notifying setters.
   */
  public static Position read(Element pos)
  {
    final String ticketId = pos.getAttribute("id");
    final String accountId = pos.getAttribute("accountId");
    final String symbol = pos.getAttribute("symbol");
    final String exchange = pos.getAttribute("exchange");
    MWInstrument instr = MWInstrument.get(symbol, exchange);
    if (instr == null)
    {
      Util.log.warning("Position::read() instrument not found: " + symbol + "." + exchange);
      return null;
    }
    LiveTicker ticker = LiveTicker.get(instr);
    Position p = new Position(ticketId, accountId, null, ticker, true, null);
    p.setQuantity(Util.toInt(pos.getAttribute("quantity")));
    p.setClosedQuantity(Util.toInt(pos.getAttribute("closedQuantity")));
    p.setAvgPrice(Util.toFloat(pos.getAttribute("avgPrice")));
    p.setOpenTime(Util.toLong(pos.getAttribute("openTime")));
    p.setOpen(true);
    String s = pos.getAttribute("commission");
    p.setCommission(Util.toDouble(s));
    return p;
  }

  public String toString()
  {
    // Builds "account ticket symbol quantity@price" from the same format strings shown in tables.
    return format("accountName") + " " + format("ticket") + " " + ticker.getSymbolDisplay() + " " + format("quantity") + "@" + format("avgPrice");
  }

  /**
   * Positions with equal ids compare equal. Otherwise the later openTime sorts first, and ids
   * break ties. Example: this opened at 200 and p2 at 100, so p2.openTime < openTime gives -1 and
   * this sorts ahead of p2.
   */
  public int compareTo(Position p2)
  {
    if (this == p2) return 0; // optimize
    if (Util.compare(positionId, p2.positionId)) return 0;
    if (p2.openTime > openTime) return 1;
    if (p2.openTime < openTime) return -1;
    return positionId.compareTo(p2.positionId);
  }

  /**
   * A zero P&L is shown blank instead of as a zero amount.
   */
  private String formatPL(double pl)
  {
    return pl == 0 ? "" : ChartUtil.formatMoney(pl);
  }

  /**
   * Returns display text for a property name. Zero quantities, prices, times, pips and roll render
   * as an empty string. For a closed position, "quantity" and "position" show the closed quantity
   * instead. Names not listed here are passed to the ticker's own format.
   */
  public String format(String property)
  {
    switch(property)
    {
    case F_QUANTITY: case "position":
      float quantity = this.quantity;
      if(!isOpen()) quantity = closedQuantity;
      if (quantity == 0) return "";
      return ChartUtil.formatQuantity(quantity, getInstrument());
    case F_CLOSED_QUANTITY:
      if (closedQuantity == 0) return "";
      return ChartUtil.formatQuantity(closedQuantity, getInstrument());
    case F_UNREALIZED_PNL:
      return ChartUtil.formatMoney(unrealizedPnL);
    case F_PNL:
      return ChartUtil.formatMoney(pnl);
    case F_NET_PNL:
      return ChartUtil.formatMoney(getNetPnl());
    case "rawUnrealizedPnL":
      return ChartUtil.formatMoney(rawUnrealizedPnL);
    case F_MARKET_VALUE:
      return ChartUtil.formatMoney(getMarketValue());
    case F_AVG_PRICE:
      return getAvgPrice() == 0 ? "" : ticker.format(getAvgPrice());
    case "entryPrice":
      return ticker.format(getEntryPrice());
    case "avgClosePrice":
      return getAvgClosePrice() == 0 ? "" : ticker.format(getAvgClosePrice());
    case "open": return "" + open;
    case "closed": return "" + !open;
    case "openTime":
      return openTime == 0 ? "" : ChartUtil.formatTime(openTime, AppConfig.getEffectiveTimeZone());
    case "closeTime":
      return closeTime == 0 ? "" : ChartUtil.formatTime(closeTime, AppConfig.getEffectiveTimeZone());
    case "rawMarketValue":
      return ChartUtil.formatMoney(getRawMarketValue());
    case "commission":
      return ChartUtil.formatMoney(getCommission());
    case "interest":
      return ChartUtil.formatMoney(getInterest());
    // A stop set in pips shows the pip distance with one decimal; otherwise the instrument formats
    // the stop as a price.
    case "stopTrailPrice":
      if (stopTrailOrder == null) return "";
      if (stopTrailOrder.isUsePips())
        return Util.formatFloat(getStopTrailPrice(), 1);
      return getInstrument().formatValue(getStopTrailPrice());
    case F_PIPS:
      float pips = getPips();
      if (pips == 0) return "";
      return Util.formatDouble(pips, 1);
    case "roll":
      float roll = getRoll();
      if (roll == 0) return "";
      return Util.formatDouble(roll, 2);
    case "initialMargin":
      return ChartUtil.formatMoney(getInitialMargin());
    case "openingOrderId":
      return openingOrderId;
    case "maintenanceMargin":
      return ChartUtil.formatMoney(getMaintenanceMargin());
    case "limitOrderPL": return formatPL(getLimitOrderPL());
    case "stopOrderPL": return formatPL(getStopOrderPL());
    // Follows the same pips-or-price rule as the stop column above.
    case "limitPrice":
      if (limitOrder == null) return "";
      if (limitOrder.isUsePips())
        return Util.formatFloat(getLimitPrice(), 1);
      return getInstrument().formatValue(getLimitPrice());
    case "accountId":
      return getAccountId();
    case "transactionId":
      return transactionId;
    case "close":
      return Messages.format("LBL_CLOSE");
    case "ticket":
      return getId();
    case "lastPrice":
    case "askPrice":
    case "bidPrice":
    case "change":
    case "high":
    case "low":
    case "askSize":
    case "bidSize":
    case "lastSize":
      return ticker.format(property);
    case "symbolDisplay":
      return ticker.getSymbolDisplay();
    case "serviceName":
      return getServiceName();
    case "connectionName":
      return getConnectionName();
    case "accountCurrency":
      return getAccountCurrency();
    case "accountName":
      return getAccountName();
    case "lastTimestamp":
      long last = ticker.getLastTimestamp();
      if (last == 0) return "";
      return ChartUtil.formatTime(last, AppConfig.getEffectiveTimeZone());
    }
    return ticker.format(property);
  }

  /**
   * Returns raw values for the same names that format handles, plus order objects and instrument
   * details. Unknown names are handed to the base class.
   */
  public Object getProperty(String property)
  {
    switch(property)
    {
      case F_QUANTITY: return getQuantity();
      case "open": return isOpen();
      case "closed": return isClosed();
      case F_UNREALIZED_PNL: return getUnrealizedPnL();
      case "rawUnrealizedPnL": return getRawUnrealizedPnL();
      case F_MARKET_VALUE: return getMarketValue();
      case "rawMarketValue": return getRawMarketValue();
      case F_AVG_PRICE: return getAvgPrice();
      case "entryPrice": return getEntryPrice();
      case "accountId": return getAccountId();
      case "accountName": return getAccountName();
      case "accountCurrency": return getAccountCurrency();
      case "ticker": return getTicker();
      case "currency": return ticker.getInstrument().getCurrency();
      case "exchange": return ticker.getInstrument().getExchange();
      case "symbolDisplay": return ticker.getSymbolDisplay();
      case "close": return Messages.format("LBL_CLOSE");
      case "underlying": return ticker.getUnderlying();
      case "ticket": return getTicket();
      case "lastPrice":
      case "askPrice":
      case "bidPrice":
      case "lastSize":
      case "askSize":
      case "bidSize":
      case "change":
      case "lastTimestamp":
      case "spread":
      case "low":
      case "high":
        return ticker.getProperty(property);
      case F_PIPS: return getPips();
      case F_PNL: return getPnl();
      case F_NET_PNL: return getNetPnl();
      case "commission": return getCommission();
      case "interest": return getInterest();
      case "openingOrderId": return getOpeningOrderId();
      case "transactionId": return getTransactionId();
      case "openTime": return getOpenTime();
      case "closeTime": return getCloseTime();
      case "id": return getId();
      case "closeOrderId": return getCloseOrderId();
      case "avgClosePrice": return getAvgClosePrice();
      case "stopTrailOrder": return getStopTrailOrder();
      case "stopTrailPrice": return getStopTrailPrice();
      case "stopOrderPL": return getStopOrderPL();
      case "limitOrder": return getLimitOrder();
      case "limitPrice": return getLimitPrice();
      case "limitOrderPL": return getLimitOrderPL();
      case "roll": return getRoll();
      case "initialMargin": return getInitialMargin();
      case "maintenanceMargin": return getMaintenanceMargin();
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();
    }
    return super.getProperty(property);
  }

  public String getTicket()                                    { return positionId; }
  public String getId()                                        { return positionId; }
  public float getQuantity()                                   { return quantity; }
  /**
   * Does nothing when the value is unchanged. Setting zero closes the position: the quantity event
   * fires first, then setOpen(false) detaches the listeners and the close time is stamped with the
   * current service time.
   */
  public void setQuantity(float quantity)
  {
    if (quantity == this.quantity) return;
    float old = this.quantity;
    this.quantity = quantity;
    notify(F_QUANTITY, old, this.quantity);
    if (this.quantity == 0)
    {
      setOpen(false);
      setCloseTime(ServiceManager.getCurrentTime());
    }
  }

  public float getClosedQuantity()                             { return closedQuantity; }
  /**
   * Unlike setQuantity, this setter has no equality check, so it notifies even when the value
   * stays the same.
   */
  public void setClosedQuantity(float closedQuantity)
  {
    float old = this.closedQuantity;
    this.closedQuantity = closedQuantity;
    notify(F_CLOSED_QUANTITY, old, this.closedQuantity);
  }

  public float getAvgPrice()                                   { return avgPrice; }
  public float getEntryPrice()                                 { return avgPrice; }
  /**
   * getEntryPrice returns this same field, so both the avgPrice and entryPrice events fire.
   */
  public void setAvgPrice(float avgPrice)
  {
    if (avgPrice == this.avgPrice) return;
    float old = this.avgPrice;
    this.avgPrice = avgPrice;
    notify(F_AVG_PRICE, old, this.avgPrice);
    notify("entryPrice", old, this.avgPrice);
  }

  public double getMarketValue()                               { return marketValue; }
  public void setMarketValue(double marketValue)               {
    double old = this.marketValue;
    this.marketValue = marketValue;
    notify(F_MARKET_VALUE, old, this.marketValue);
  }

  public double getRawMarketValue()                            { return rawMarketValue; }
  public void setRawMarketValue(double rawMarketValue)
  {
    double old = this.rawMarketValue;
    this.rawMarketValue = rawMarketValue;
    notify("rawMarketValue", old, this.rawMarketValue);
  }

  public boolean isFixedPnl() {
    return fixedPnl;
  }

  public void setFixedPnl(boolean fixedPnl) {
    this.fixedPnl = fixedPnl;
  }

  /**
   * Values the position at the current price against the average price, or uses 0 when the price
   * is not valid. The raw figure stays in instrument currency and is multiplied by 100 for
   * non-future instruments priced in JPY. If the account currency is empty, the method stops
   * before the account-currency figure, which keeps its previous value, and before the ticker and
   * Positions updates. Example: calcPnL returns 1.5 for a JPY spot instrument, so rawUnrealizedPnL
   * becomes 150.
   */
  public void updateUnrealizedPnL()
  {
    if(fixedPnl) return;
    MWInstrument instr = getInstrument();
    float quantity = getQuantity();
    float lastPrice = getCurrentPrice();
    double pnl = 0;
    if (instr.isValueValid(lastPrice))
      pnl = instr.calcPnL(getAvgPrice(), lastPrice, quantity);

    if (instr.isFuture() || !Util.compare(instr.getCurrency(), "JPY"))
      setRawUnrealizedPnL(pnl);
    else
      setRawUnrealizedPnL(pnl * 100.00);

    // unrealized in broker currency
    String accountCurrency = getAccountCurrency();
    if(Util.isEmpty(accountCurrency)) return;
    pnl = instr.convertTo(pnl, accountCurrency);
    // The JPY scaling rule is applied again here, keyed this time on the account currency instead
    // of the instrument currency.
    if (instr.isFuture() || !Util.compare(accountCurrency, "JPY"))
      setUnrealizedPnL(pnl);
    else
      setUnrealizedPnL(pnl * 100.00);

    // Outside replay, the shared live ticker for the instrument recomputes its own unrealized
    // figure; then Positions is told which instrument and account changed.
    if(!ticker.isReplay()) LiveTicker.get(instr).updateUnrealizedPnL();
    Positions.notifyPLUpdate(instr, getAccountId());
  }

  /**
   * Leaves both values untouched when the current price is invalid. marketValue is converted using
   * the account itself. Unlike updateUnrealizedPnL, the JPY ×100 rule for the raw value does not
   * exclude futures.
   */
  public void updateMarketValue()
  {
    MWInstrument instr = getInstrument();
    float lastPrice = getCurrentPrice();
    if (!instr.isValueValid(lastPrice)) return;
    double unconverted = instr.calcPnL(lastPrice, quantity);
    setMarketValue(instr.convertTo(unconverted, getAccount()));
    if (!Util.compare(instr.getCurrency(), "JPY"))
      setRawMarketValue(unconverted);
    else setRawMarketValue(unconverted * 100.00);
  }

  public ConnectionID getConnId()                              { return connId; }

  /**
   * A position with no resolvable account is treated as neither replay nor simulated.
   */
  public boolean isReplay()
  {
    Account acct = getAccount();
    if(acct == null) return false;
    return acct.isReplay();
  }

  public boolean isSimulated()
  {
    Account acct = getAccount();
    if(acct == null) return false;
    return acct.isSimulatedAccount();
  }

  public String  getOpeningOrderId()                                { return openingOrderId; }
  public long getOpenTime()                                    { return openTime; }
  public void setOpenTime(long openTme)                   { this.openTime = openTme; }
  public boolean isOpen()                                      { return open; }
  public boolean isClosed()                                    { return !open; }
  /**
   * Always notifies and always adds or removes listeners, even when the flag is unchanged. Closing
   * stops both the quote-driven P&L updates and order matching for this position.
   */
  public void setOpen(boolean open)
  {
    boolean old = this.open;
    this.open = open;
    notify("open", old, this.open);

    if (!this.open)
    {
      if (ticker != null) ticker.removePropertyChangeListener(this);
      OrderDirectory.removeListener(this);
    }
    else
    {
      if (ticker != null) ticker.addPropertyChangeListener(this);
      OrderDirectory.addListener(this);
    }
  }

  public float getAvgClosePrice()                              { return avgClosePrice; }
  public void setAvgClosePrice(final float avgClosePrice)
  {
    float old = this.avgClosePrice;
    this.avgClosePrice = avgClosePrice;
    notify("avgClosePrice", old, this.avgClosePrice);
  }

  public long getCloseTime()                                   { return closeTime; }
  public void setCloseTime(long closeTime)
  {
    long old = this.closeTime;
    this.closeTime = closeTime;
    notify("closeTime", old, this.closeTime);
  }

  public String getCloseOrderId()                                   { return closeOrderId; }
  public void setCloseOrderId(final String closeOrderId)  { this.closeOrderId = closeOrderId; }


  public double getPnl()                                     { return pnl; }
  /**
   * The old net P&L is captured before the field changes, so the netPnl event carries correct
   * before and after values.
   */
  public void setPnl(double pnl)
  {
    double old = this.pnl;
    double old2 = getNetPnl();
    this.pnl = pnl;
    notify(F_PNL, old, this.pnl);
    notify(F_NET_PNL, old2, getNetPnl());
  }

  /**
   * Realized P&L minus commission plus interest. Example: pnl 120, commission 5, interest -2 gives
   * 113.
   */
  public double getNetPnl()
  {
    return pnl - commission + interest;
  }

  public double getUnrealizedPnL()                             { return unrealizedPnL; }
  /**
   * Pips depend on the same price move, so a pips event follows. Its old value is a fixed 0 and
   * not the previous pip count.
   */
  public void setUnrealizedPnL(double unrealizedPnL)           {
    double old = this.unrealizedPnL;
    this.unrealizedPnL = unrealizedPnL;
    notify("unrealizedPnL", old, this.unrealizedPnL);
    notify(F_PIPS, 0f, getPips());
  }

  public double getRawUnrealizedPnL()                             { return rawUnrealizedPnL; }
  public void setRawUnrealizedPnL(double unrealizedPnL)
  {
    double old = this.rawUnrealizedPnL;
    this.rawUnrealizedPnL = unrealizedPnL;
    notify("rawUnrealizedPnL", old, this.rawUnrealizedPnL);
  }

  /**
   * For an open position, pips are (current price - average price) / point size, with the sign
   * flipped unless quantity is positive. Example: average 1.1000, price 1.1025, point 0.0001 gives
   * 25 for a long and -25 for a short. A current price of 0 yields 0.
   */
  public float getPips()                                      //floating pips computed from average price and current price
  {
    float pips = 0;
    if (isOpen())
    {
      float price = getCurrentPrice();
      if (price == 0) return 0;
      pips = (price - avgPrice) / (float)ticker.getPointSize();
      if (quantity > 0) // long position
        return pips;
      return -1 * pips;
    }
    // closed position compute pips off of average close price
    pips = (avgClosePrice - avgPrice) / (float)ticker.getPointSize();
    // if the closed quantity is zero but there is a pnl, take the sign of the pips from the pnl
    if (closedQuantity == 0 && getPnl() != 0)
    {
      pips = Math.abs(pips);
      if (getPnl() > 0) return pips;
      return -1 * pips;
    }
    // long position, else short
    if (closedQuantity > 0) return pips;
    return -1 * pips;
  }

  public double getCommission()                                { return commission; }
  public void setCommission(final double commission)
  {
    double old = this.commission;
    this.commission = commission;
    notify("commission", old, this.commission);
  }

  public double getInitialMargin()                         { return initialMargin; }
  public void setInitialMargin(double initialMargin)
  {
    double old = this.initialMargin;
    this.initialMargin = initialMargin;
    notify("initialMargin", old, this.initialMargin);
  }

  public double getMaintenanceMargin()                         { return maintenanceMargin; }
  public void setMaintenanceMargin(double maintenanceMargin)
  {
    double old = this.maintenanceMargin;
    this.maintenanceMargin = maintenanceMargin;
    notify("maintenanceMargin", old, this.maintenanceMargin);
  }

  public double getInterest()                                  { return interest; }
  public void setInterest(double interest)
  {
    double old = this.interest;
    this.interest = interest;
    notify("interest", old, this.interest);
  }

  public float getRoll()                                       { return roll; }
  public void setRoll(final float roll)
  {
    float old = this.roll;
    this.roll = roll;
    notify("roll", old, this.roll);
  }


  /**
   * Finds the closing orders for an open position and keeps at most one limit and one stop or
   * trail order. The matching rule depends on the account mode, and the result is then applied
   * through the setters.
   */
  public void resolveOrders()
  {
    if (isClosed()) return;

    List<MWOrder> orders = OrderDirectory.findClosingOrders(this);
    MWOrder so = null, lo = null;
    // In a netted account, an order matches only when its remaining quantity equals the absolute
    // position size, and the first match of each kind wins. Example: a position of -3 with limit
    // orders of remaining 1 and 3 picks the order with 3.
    if (ServiceManager.isNetting(getAccount()) || !ServiceManager.isHedging(getAccount())) // netted
    {
      // search by quantity, if the remaining quantity on the limit or stop order matches our total quantity then
      // match it to this position
      List<MWOrder> limitOrders = new ArrayList<>();
      List<MWOrder> stopOrders = new ArrayList<>();
      for (MWOrder order : orders)
      {
        if (order.isLimit())
          limitOrders.add(order);
        else if (order.isStop() || order.isTrail())
          stopOrders.add(order);
      }

      float qty = Math.abs(getQuantity());
      for (MWOrder order : limitOrders)
      {
        if (order.getRemaining() == qty)
        {
          lo = order;
          break;
        }
      }
      for (MWOrder order : stopOrders)
      {
        if (order.getRemaining() == qty)
        {
          so = order;
          break;
        }
      }
    }
    else // hedging/fifo  etc
    {
      // take the last value of each type, if there are multiples of the same type
      for (MWOrder order : orders)
      {
        // Later orders overwrite earlier ones here, so the last order of each kind found is the
        // one kept.
        if (order.isLimit())
          lo = order;
        else if (order.isStop() || order.isTrail())
          so = order;
      }
    }

    // See if the currently set order is removed or is the same as the one we found
    if (lo != null)
    {
      // A different order goes through setLimitOrder, which re-links the back-references and fires
      // events.
      if (lo != limitOrder) // set or update
        setLimitOrder(lo);
      else
      {
        // The same order is linked again, and its price and P&L are re-sent with a sentinel old
        // value, so listeners refresh even when the price itself is unchanged.
        lo.setPosition(this);
        notify("limitPrice", -99999.0F, getLimitPrice());
        notify("limitOrderPL", -99999.0, getLimitOrderPL());
      }
    }
    else if (limitOrder != null)
      setLimitOrder(null);

    if (so != null)
    {
      // Applies the same set, refresh or clear rule to the stop or trail slot.
      if (so != stopTrailOrder)
        setStopTrailOrder(so);
      else
      {
        so.setPosition(this);
        notify("stopTrailPrice", -99999.0F, getStopTrailPrice());
        notify("stopOrderPL", -99999.0, getStopOrderPL());
      }
    }
    else if (stopTrailOrder != null)
      setStopTrailOrder(null);
  }

  public MWOrder getStopTrailOrder()                        { return stopTrailOrder; }
  /**
   * A cancelled or filled order is treated as null, and an unchanged slot is left as is. Otherwise
   * the old order's link to this position is cleared before the new order is linked. Events then
   * fire for the order, its trigger price and its P&L, the last two with a sentinel old value.
   */
  public void setStopTrailOrder(final MWOrder _order)
  {
    MWOrder order = _order;
    if (order != null && (order.isCancelled() || order.isFilled()))
      order = null;

    if (order == stopTrailOrder) return;
    MWOrder old = stopTrailOrder;
    stopTrailOrder = order;
    if (old != null) old.setPosition(null);
    if (stopTrailOrder != null) stopTrailOrder.setPosition(this);
    notify("stopTrailOrder", old, stopTrailOrder);
    notify("stopTrailPrice", -99999.0F, getStopTrailPrice());
    notify("stopOrderPL", -99999.0, getStopOrderPL());
  }

  /**
   * Returns the order's adjusted aux price, or 0 when no stop or trail order is attached.
   */
  public float getStopTrailPrice()                             {
    if (stopTrailOrder == null) return 0;
    return stopTrailOrder.getAdjustedAuxPrice();
  }

  public double getStopOrderPL()
  {
    if (stopTrailOrder == null) return 0;
    return stopTrailOrder.getOrderPL();
  }

  public MWOrder getLimitOrder()                            { return limitOrder; }
  /**
   * Works like setStopTrailOrder, applied to the limit slot.
   */
  public void setLimitOrder(final MWOrder _order)
  {
    MWOrder order = _order;
    if (order != null && (order.isCancelled() || order.isFilled()))
      order = null;

    if (order == limitOrder) return;
    MWOrder old = limitOrder;
    limitOrder = order;
    if (old != null) old.setPosition(null);
    if (limitOrder != null) limitOrder.setPosition(this);
    notify("limitOrder", old, limitOrder);
    notify("limitPrice", -99999.0F, getLimitPrice());
    notify("limitOrderPL", -99999.0, getLimitOrderPL());
  }

  public float getLimitPrice()                               {
    if (limitOrder == null) return 0;
    return limitOrder.getLimitPrice();
  }

  public double getLimitOrderPL()
  {
    if (limitOrder == null) return 0;
    return limitOrder.getOrderPL();
  }

  public String getTransactionId()                          { return transactionId; }
  public void setTransactionId(String transactionId)        { this.transactionId = transactionId; }

  /**
   * Orders for another account or instrument are skipped. Whichever slot holds the cancelled order
   * is cleared; a single order can match both slots.
   */
  public void orderCancelled(MWOrder order)
  {
    if (ignore(order)) return;
    if (is(limitOrder, order))
      setLimitOrder(null);
    if (is(stopTrailOrder, order))
      setStopTrailOrder(null);
  }

  /**
   * Checks identity first, so two nulls count as the same. Otherwise the orders match when their
   * order ids are equal, so different objects for the same order still match.
   */
  private boolean is(MWOrder myOrder, MWOrder order)
  {
    if (myOrder == order) return true;
    if (myOrder == null || order == null) return false;
    return Util.compare(myOrder.getOrderId(), order.getOrderId());
  }

  /**
   * A filled order cannot close anything, so it is skipped. An order on a related instrument
   * triggers a full resolveOrders, which may attach the new order or replace an existing one.
   */
  public void orderCreated(MWOrder order)
  {
    if (ignore(order)) return;
    if (order.isFilled()) return;
    if (!MWInstrument.isRelated(getInstrument(), order.getAcctInstrument())) return;
    resolveOrders();
  }

  /**
   * A partial fill leaves the order attached, because some quantity is still working; only a
   * complete fill releases the slot.
   */
  public void orderFilled(MWOrder order)
  {
    if (ignore(order)) return;
    if (order.isPartiallyFilled()) return;
    if (is(order, limitOrder))
      setLimitOrder(null);
    if (is(order, stopTrailOrder))
      setStopTrailOrder(null);
  }

  /**
   * Changes to the type of an attached order require a full resolve: a limit slot whose order is
   * no longer a limit, or a stop slot whose order became a limit. A price-only change just
   * re-sends the price and P&L events. An unattached order on this symbol, by display name or raw
   * symbol, is a candidate, so it triggers a resolve too.
   */
  public void orderModified(MWOrder order)
  {
    if (ignore(order)) return;
    // if type changed, resolve again
    // we may need to remove a limit or stop in case this was a stop-limit order,
    // or we may need add it if it was changed to one.
    if ((is(order, limitOrder) && !order.isLimit()) || (is(order, stopTrailOrder) && order.isLimit())) // type changed
      resolveOrders();
    else if (is(order, limitOrder)) // just update price,
    {
      notify("limitPrice", -99999.0F, order.getLimitPrice());
      notify("limitOrderPL", -99999.0, getLimitOrderPL());
    }
    else if (is(order, stopTrailOrder)) // just update price,
    {
      notify("stopTrailPrice", -99999.0F, order.getAuxPrice());
      notify("stopOrderPL", -99999.0, getStopOrderPL());
    }
    else if (Util.in(order.getSymbol(), new String[] { ticker.getSymbolDisplay(), ticker.getSymbol() })) // new, associate to this position
      resolveOrders();
  }

  /**
   * A rejected order is released from whichever slot holds it.
   */
  public void orderRejected(MWOrder order)
  {
    if (ignore(order)) return;
    if (is(order, limitOrder))
      setLimitOrder(null);
    if (is(order, stopTrailOrder))
      setStopTrailOrder(null);
  }

  /**
   * A removed order is released from whichever slot holds it.
   */
  public void orderRemoved(MWOrder order)
  {
    if (ignore(order)) return;
    if (is(order, limitOrder))
      setLimitOrder(null);
    if (is(order, stopTrailOrder))
      setStopTrailOrder(null);
  }

  /**
   * Screens out null orders and orders for a different account or instrument, so events for other
   * positions do not disturb this one.
   */
  private boolean ignore(MWOrder order)
  {
    return order == null || !Util.compare(order.getAccountId(), getAccountId()) ||
      !Util.compare(order.getInstrument(), getInstrument());
  }

  /**
   * Clears both slots through their setters, so each order's link back to this position is cleared
   * and the change events fire.
   */
  public void removeAllOrders()               { setLimitOrder(null); setStopTrailOrder(null);}
  /**
   * Bridges the raw Comparable interface to the typed compareTo; passing a non-Position throws
   * ClassCastException.
   */
  public int compareTo(Object o)              { return compareTo((Position)o); }
}
