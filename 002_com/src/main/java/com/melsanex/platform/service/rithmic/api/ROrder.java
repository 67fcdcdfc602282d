/*
 * Order request passed to REngine.sendOrders, sendOCA, modifyOrders and sendBracket, holding
 * account, symbol and exchange, trade route, type, side, limit and trigger prices, quantity, shown
 * quantity, duration, tag and trailing settings.
 */
package com.melsanex.platform.service.rithmic.api;

public class ROrder {
  public String accountId;
  public String orderNum;
  public String symbol;
  public String exchange;
  public String triggerSymbol;
  public String triggerExchange;
  public String tradeRoute;
  public String type;
  public String action;
  public double limit;
  public double trigger;
  public int qty;
  public int maxShowQty;
  public String duration;
  public String tag;
  /**
   * Trailing stays off unless set; trailPriceId and trailTicks apply only when it is on.
   */
  public boolean trail = false;
  public int trailPriceId;
  public int trailTicks;
  /**
   * maxShowQty, the trigger symbol and exchange and the trail settings are not printed.
   */
  @Override public String toString() {
    return "ROrder() " + accountId + " " + symbol + ":" + exchange + " " + tradeRoute + " " + type + " " + action + " limit: " + limit + " trigger: " + trigger + " qty: " + qty + " duration: " + duration + " tag: " + tag;
  }
}
