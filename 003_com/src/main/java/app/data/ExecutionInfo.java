/*
 * Holds one execution record. Account, symbol, side, instrument key, quantity, average price and
 * fill time come from the constructor. Order id, commission, clearing and route ids, the
 * reduce-only flag, tag and note are attached afterwards with chained with* setters. fromOrder
 * builds a record from a ManagedOrder, and toString renders the main fields for logging, with the
 * fill time formatted as a date and time.
 */
package app.data;

import com.melsanex.platform.sdk.common.Util;

public class ExecutionInfo {
  private String account;
  private String symbol;
  private boolean buy;
  private String instrument;
  private float quantity;
  private float avgPrice;
  /**
   * A long timestamp, passed to Util.formatMMDDYYYYHHMMSS in toString.
   */
  private long fillTime;
  private double commission;
  private String clearingId, routeId;
  private String orderId;
  /**
   * Boxed so it can be null as well as true or false; it stays null unless withReduceOnly is
   * called.
   */
  private Boolean reduceOnly;
  private String tag;
  private String note;

  public ExecutionInfo(String symbol, String account, boolean buy, String instrument, float quantity, float avgPrice, long fillTime) {
    this.symbol=symbol;
    this.account=account;
    this.buy=buy;
    this.instrument=instrument;
    this.quantity=quantity;
    this.avgPrice=avgPrice;
    this.fillTime=fillTime;
  }

  /**
   * A null order gives null rather than an exception. Otherwise the constructor is called with the
   * order's values, the fill time is taken from the order's last update time, and the order id and
   * note are attached afterwards.
   */
  public static ExecutionInfo fromOrder(ManagedOrder order) {
    if (order==null)
      return null;

    ExecutionInfo e= new ExecutionInfo(order.getAccountId(), order.getOrderId(), order.isBuy(), order.getInstrumentKey(), order.getQuantity(), order.getAvgPrice(), order.getLastUpdateTime());
    e.withOrderId(order.getOrderId());
    e.withCommission(order.getEntry());
    e.withCommission(order.getRealizedPnl());
    e.withNote(order.getNote());
    return e;
  }

  public String getAccount() {
    return account;
  }
  /**
   * Account is the only constructor field with a plain setter, so it alone can be reassigned after
   * construction.
   */
  public void setAccount(String account) {
    this.account = account;
  }
  public String getSymbol() {
    return symbol;
  }
  public boolean isBuy() {
    return buy;
  }
  public String getInstrument() {
    return instrument;
  }
  public float getQuantity() {
    return quantity;
  }

  public float getAvgPrice() { return avgPrice; }

  public long getFillTime() { return fillTime; }

  public double getCommission() {
    return commission;
  }

  /**
   * Like the other with* methods, this overwrites the field and returns this for chaining.
   */
  public ExecutionInfo withCommission(double commission) {
    this.commission = commission;
    return this;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getClearingId() {
    return clearingId;
  }

  public ExecutionInfo withOrderId(String orderId) {
    this.orderId = orderId;
    return this;
  }
  public String getRouteId() {
    return routeId;
  }
  public ExecutionInfo withClearingId(String clearingId) {
    this.clearingId = clearingId;
    return this;
  }

  public ExecutionInfo withRouteId(String routeId) {
    this.routeId = routeId;
    return this;
  }

  public Boolean getReduceOnly() { return reduceOnly; }
  public ExecutionInfo withReduceOnly(Boolean reduceOnly) {
    this.reduceOnly=reduceOnly;
    return this;
  }

  public String getTag() { return tag; }
  public ExecutionInfo withTag(String tag) {
    this.tag = tag;
    return this;
  }

  public String getNote() { return note; }
  public ExecutionInfo withNote(String note) {
    this.note = note;
    return this;
  }


  @Override
  public String toString() {
    // String.formatted needs Java 15 or later; the fill time is shown through
    // Util.formatMMDDYYYYHHMMSS rather than as the raw long.
    return "ExecutionInfo() %s %s %s instr: %s quantity: %s, avgPrice: %s, fillTime: %s, commission: %s orderId: %s".formatted(account, symbol, buy, instrument, quantity, avgPrice, Util.formatMMDDYYYYHHMMSS(fillTime), commission, orderId);
  }
}
