/*
 * Models one simulated order in a backtest: account, instrument, side, type, time in force,
 * quantity, optional limit or stop price, and fill state that package-private setters let the
 * order manager in this package update. Pending changes sit in the adj fields beside the live
 * values. The adjusted getters fall back to the live value when nothing is staged, isAdjusted
 * compares the two sets, and applyAdjustments copies staged values over the live ones and then
 * clears them. Order IDs come from a static counter shared by every instance. An order counts as
 * active only while its active flag is set and it is not fully filled.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Order;

public class BacktestOrder implements Order {
  /**
   * Synchronized so that orders built on different threads each get a distinct number; the
   * post-increment returns the current value before bumping it, so the first order's ID is "0".
   */
  private static synchronized int nextId() {
    return idCounter++;
  }
  /**
   * Static, so numbering runs across all backtest orders in the JVM rather than per run.
   */
  private static int idCounter = 0;

  private String accountId, orderId;
  private Instrument instrument;
  private Enums.OrderType type;
  private Enums.OrderAction action;
  private Enums.TIF tif;
  /**
   * Kept as floats for fractional sizes; the int getters truncate toward zero, so 2.7 reads as 2
   * and -2.7 as -2.
   */
  private float filled, quantity;
  /**
   * Null means absent: limitPrice is set only for LIMIT orders, stopPrice only for STOP, and a
   * null adj value means no change is staged.
   */
  private Float limitPrice, stopPrice, adjLimitPrice, adjStopPrice, adjQuantity;
  private Enums.TIF adjTif;
  private Object referenceId;
  /**
   * A new order starts inactive; the manager sets it active when it is submitted as a working
   * order.
   */
  private boolean cancelled = false, active = false, exists = true;
  private float avgFillPrice;
  private long lastFillTime = 0;
  /**
   * Creation time stamped by the manager; DAY orders created before the current session's start
   * are cancelled on the next tick.
   */
  private long time;

  /**
   * Defaults to a MARKET order with DAY time in force; the ID is taken here, so every construction
   * uses up one counter value.
   */
  public BacktestOrder(String accountId, Instrument instrument, Object referenceId, Enums.OrderAction action, float quantity) {
    this.accountId = accountId;
    this.referenceId = referenceId;
    this.orderId = Integer.toString(nextId());
    this.instrument = instrument;
    tif = Enums.TIF.DAY;
    this.action = action;
    this.quantity = quantity;
    type = Enums.OrderType.MARKET;
  }

  /**
   * Only the price field matching the type is set; for any other type, such as MARKET, the price
   * argument is ignored.
   */
  public BacktestOrder(String accountId, Instrument instrument, Object referenceId, Enums.OrderAction action, Enums.TIF tif, Enums.OrderType type, float quantity, float price) {
    this(accountId, instrument, referenceId, action, quantity);
    this.type = type;
    this.tif = tif;
    if (type == Enums.OrderType.LIMIT) {
      this.limitPrice = price;
    }
    else if (type == Enums.OrderType.STOP) {
      this.stopPrice = price;
    }
  }

  public String getAccountId() {
    return accountId;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getExchangeOrderId() {
    return null;
  }

  @Override
  public Instrument getInstrument() {
    return instrument;
  }

  @Override
  public Enums.OrderType getType() {
    return type;
  }

  public Enums.OrderAction getAction() {
    return action;
  }

  public float getAvgFillPrice() {
    return avgFillPrice;
  }

  @Override
  public boolean isSell() {
    return action == Enums.OrderAction.SELL;
  }

  @Override
  public boolean isBuy() {
    return action == Enums.OrderAction.BUY;
  }

  public int getQuantity() {
    return (int)quantity;
  }

  @Override
  public float getQuantityAsFloat() {
    return quantity;
  }

  @Override
  public float getLastFillPrice() {
    return avgFillPrice;
  }

  void setAvgFillPrice(float avgFillPrice) {
    this.avgFillPrice = avgFillPrice;
  }

  public long getLastFillTime() {
    return lastFillTime;
  }

  void setLastFillTime(long lastFillTime) {
    this.lastFillTime = lastFillTime;
  }

  public int getFilled() {
    return (int)filled;
  }

  @Override
  public float getFilledAsFloat() {
    return filled;
  }

  void setFilled(float filled) {
    this.filled = filled;
  }

  @Override
  public Object getReferenceID() {
    return referenceId;
  }

  @Override
  public Float getLimitPrice() {
    return limitPrice;
  }

  @Override
  public Float getStopPrice() {
    return stopPrice;
  }

  public Enums.TIF getTIF() {
    return tif;
  }

  public Float getAdjLimitPrice() {
    // Each adjusted getter returns the staged value if one exists, otherwise the live one, so
    // callers never see null merely because nothing was staged.
    return (adjLimitPrice == null ? limitPrice : adjLimitPrice);
  }

  public void setAdjLimitPrice(Float adjLimitPrice) {
    this.adjLimitPrice = adjLimitPrice;
  }

  public Float getAdjStopPrice() {
    return (adjStopPrice == null ? stopPrice : adjStopPrice);
  }

  @Override
  public void setAdjStopPrice(Float adjStopPrice) {
    this.adjStopPrice = adjStopPrice;
  }

  public int getAdjQuantity() {
    // Unboxes the staged Float and then truncates it to int, the same way getQuantity does.
    return (adjQuantity == null ? (int)quantity : (int)(float)adjQuantity);
  }

  /**
   * Stores the int as a float so that both overloads share the single adjQuantity field.
   */
  public void setAdjQuantity(int adjQty) {
    this.adjQuantity = (float)adjQty;
  }

  public float getAdjQuantityAsFloat() {
    return (adjQuantity == null ? quantity : adjQuantity);
  }

  @Override
  public void setAdjQuantity(float adjQty) {
    this.adjQuantity = adjQty;
  }

  public Enums.TIF getAdjTIF() {
    return adjTif == null ? tif : adjTif;
  }

  public void setAdjTIF(Enums.TIF adjTif) {
    this.adjTif = adjTif;
  }

  public boolean isAdjusted() {
    // Compares each adjusted getter with its live value via Util.compare; staging a value equal to
    // the live one, such as limit 10.5 over 10.5, does not count as an adjustment.
    return !Util.compare(getAdjLimitPrice(), limitPrice)
        || !Util.compare(getAdjStopPrice(), stopPrice)
        || !Util.compare(getAdjTIF(), tif)
        || !Util.compare(getAdjQuantityAsFloat(), quantity);
  }

  /**
   * Copies each non-null staged value into its live field and only then clears all four, so a
   * later getAdj call returns the new live value.
   */
  void applyAdjustments() {
    if (adjLimitPrice != null)
      limitPrice = adjLimitPrice;
    if (adjStopPrice != null)
      stopPrice = adjStopPrice;
    if (adjQuantity != null)
      quantity = adjQuantity;
    if (adjTif != null)
      tif = adjTif;
    adjLimitPrice = adjStopPrice = adjQuantity = null;
    adjTif = null;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
    // Cancelling also clears the active flag, but uncancelling does not set it again.
    if (this.cancelled) active = false;
  }

  @Override
  public boolean isFilled() {
    // Exact float equality: the manager fills by setting filled to the absolute quantity, which
    // matches here when the quantity is positive.
    return filled == quantity;
  }

  @Override
  public boolean exists() {
    return exists;
  }

  void setExists(boolean exists) {
    this.exists = exists;
  }

  @Override
  public boolean isActive() {
    // The manager does not clear the active flag after a fill, so this filled check is what makes
    // a filled order read as inactive.
    return active && !isFilled();
  }

  void setActive(boolean active) {
    this.active = active;
  }

  void setTime(long time) {
    this.time = time;
  }

  long getTime() {
    return time;
  }

  @Override
  public String toString() {
    // Requires a non-null instrument; it prints only the prices that are set, e.g. "ID: 3 <time>
    // BUY <symbol> LIMIT Limit:10.5 Qty:2.0 DAY".
    String s = "ID: "+orderId+" "+Util.formatMMDDYYYYHHMM(time)+" "+action+" "+instrument.getSymbol()+" "+type;
    if (limitPrice != null) s += " Limit:"+limitPrice;
    if (stopPrice != null) s += " Stop:"+stopPrice;
    s += " Qty:"+quantity+" "+tif;
    return s;
  }
}
