package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums.ExecutionType;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.study.BaseOrderContext;

/**
 * Represents a trade execution (i.e. a fill).
 * 
 */
public class Execution {
  private String accountId;
  private String id;
  private Instrument instrument;
  private Object referenceId;
  private long time;
  private OrderAction action;
  // quantities are stored as floats; getQuantity() and getPosition() cast them to integers
  private float quantity;
  private float entryPrice;
  private float avgPrice;
  private ExecutionType type;
  private double pnl;
  private float pips;
  private double commission;
  private float position;

  /** Constructor */
  public Execution(OrderContext ctx, Order order, boolean includeCommissions) {
    this.accountId = order.getAccountId();
    this.id = order.getOrderId();
    this.instrument = order.getInstrument();
    this.referenceId = order.getReferenceID();
    this.time = order.getLastFillTime();
    this.action = order.isBuy() ? OrderAction.BUY : OrderAction.SELL;
    this.avgPrice = order.getAvgFillPrice();
    this.entryPrice = avgPrice;
    this.quantity = order.getFilledAsFloat();
    // Commission stays 0 unless it is requested.
    if (includeCommissions) commission = instrument.calcCommission(quantity);
    pnl = 0D;
    pips = 0;
    // The context must be a BaseOrderContext; any other OrderContext implementation fails here
    // with a ClassCastException.
    bar = ((BaseOrderContext) ctx).getBarCount();
    maxPriceReached = ((BaseOrderContext) ctx).getMaxPriceReached();
    minPriceReached = ((BaseOrderContext) ctx).getMinPriceReached();

    // Position before this fill; the branches below derive the execution type and the position
    // after the fill from it and the fill side.
    float curPosition = ctx.getPositionAsFloat();
    // A fill on the same side as the open position adds to it, e.g. long 3 plus a buy of 2 gives
    // 5.
    if (curPosition > 0 && order.isBuy()) {
      type = ExecutionType.ENTRY;
      position = curPosition + quantity;
    } else if (curPosition < 0 && order.isSell()) {
      type = ExecutionType.ENTRY;
      position = curPosition - quantity;
    } else if (curPosition == 0) {
      type = ExecutionType.ENTRY;
      position = order.isBuy() ? quantity : -1 * quantity;
    } else {
      // The fill opposes the open position. It is an exit if it is no larger than the position,
      // otherwise a stop-and-reverse. For example, long 5 with a sell of 8 is SAR, realizes pnl on
      // 5 and leaves a position of -3.
      float filledAbs = Math.abs(order.getFilledAsFloat());
      entryPrice = ctx.getAvgEntryPrice();
      if (filledAbs <= Math.abs(curPosition)) {
        type = ExecutionType.EXIT;
        // The sign tells calcPnl which side is closed: a sell closing a long passes +filled, and a
        // buy closing a short passes -filled.
        pnl = ctx.calcPnl(entryPrice, avgPrice, order.isBuy() ? -1 * filledAbs : filledAbs);
      } else {
        type = ExecutionType.SAR;
        // Only the size of the existing position is realized; the part of the fill beyond it adds
        // no pnl.
        pnl = ctx.calcPnl(entryPrice, avgPrice, curPosition);
      }
      // Price move in point-size units, negated for buys since a buy here closes a short. For
      // example, entry 100, fill 101 and point size 0.25 give 4 for a sell and -4 for a buy.
      pips = (avgPrice - entryPrice) / (float) instrument.getPointSize();
      if (order.isBuy()) {
        pips *= -1;
        position = curPosition + filledAbs;
      } else {
        position = curPosition - filledAbs;
      }
    }
  }

  /** Constructor */
  public Execution(String accountId, String orderId, Instrument instrument, Object refId, long time, OrderAction action, float qty,
      float avgPrice, float entryPrice, ExecutionType type, float pnl, float pips, float commission, float position, int bar,
      float maxPrice, float minPrice) {
    this.accountId = accountId;
    this.id = orderId;
    this.instrument = instrument;
    this.referenceId = refId;
    this.time = time;
    this.action = action;
    this.quantity = qty;
    this.avgPrice = avgPrice;
    this.entryPrice = entryPrice;
    this.type = type;
    this.pnl = pnl;
    this.pips = pips;
    this.commission = commission;
    this.position = position;
    this.bar = bar;
    this.maxPriceReached = maxPrice;
    this.minPriceReached = minPrice;
  }

  /** @return the account for this execution */
  public String getAccountId() {
    return accountId;
  }

  /** @return the order id for this execution */
  public String getId() {
    return id;
  }

  /** @return the instrument for this execution */
  public Instrument getInstrument() {
    return instrument;
  }

  /** @return the reference id for this execution */
  public Object getReferenceId() {
    return referenceId;
  }

  /** @return the time of this execution */
  public long getTime() {
    return time;
  }

  /** @return the order action for this execution */
  public OrderAction getAction() {
    return action;
  }

  /** @return the execution quantity */
  public int getQuantity() {
    // Truncates toward zero, so a quantity of 2.5 reads as 2.
    return (int) quantity;
  }

  /** @return the execution quantity as a float */
  public float getQuantityAsFloat() {
    return quantity;
  }

  /** @return the average fill price for this execution */
  public float getAvgPrice() {
    return avgPrice;
  }

  /** @return the average entry price for this execution */
  public float getEntryPrice() {
    return entryPrice;
  }

  /** @return the execution type for this execution */
  public ExecutionType getType() {
    return type;
  }

  /** @return the profit or loss for this execution */
  public double getPnl() {
    return pnl;
  }

  /** @return the commission for this execution */
  public double getCommission() {
    return commission;
  }

  /** @return the net profit or loss for this execution */
  public double getNetPnl() {
    return getPnl() - getCommission();
  }

  /** @return the profit or loss in pips for this execution */
  public float getPips() {
    return pips;
  }

  /** @return the position of the account after this execution */
  public int getPosition() {
    // Truncates toward zero, so a position of -1.5 reads as -1.
    return (int) position;
  }

  /** @return the position of the account after this execution */
  public float getPositionAsFloat() {
    return position;
  }

  /**
   * @return the bar index where this execution occurred
   */
  public int getBar() {
    return bar;
  }

  /**
   * @return the maximum price reached during the bar when this execution occurred
   */
  public float getMaxPriceReached() {
    return maxPriceReached;
  }

  /**
   * @return the minimum price reached during the bar when this execution occurred
   */
  public float getMinPriceReached() {
    return minPriceReached;
  }

  public String toString() {
    return "Execution: " + Util.formatMMMDDHHSS(time) + " " + instrument.getSymbol() + " " + action + " qty: "
        + quantity + " price: " + instrument.format(avgPrice) + " type: " + type + " pnl: "
        + Util.formatCurrency(pnl, ServiceHome.getBaseCurrency());
  }

  private int bar = 0;
  private float maxPriceReached;
  private float minPriceReached;
}
