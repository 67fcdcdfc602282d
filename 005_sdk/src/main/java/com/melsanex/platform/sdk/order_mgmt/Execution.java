package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums.ExecutionType;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ai;

import cz.a;

/**
 * Represents a trade execution.
 */
public class Execution {
  public Execution(OrderContext ctx, Order order, boolean calcCommission) {
    iAccountId = order.getAccountId();
    iId = order.getOrderId();
    iInstrument = order.getInstrument();
    iReferenceId = order.getReferenceID();
    iTime = order.getLastFillTime();

    iAction = order.isBuy() ? OrderAction.BUY : OrderAction.SELL;
    iAvgPrice = order.getAvgFillPrice();
    iEntryPrice = iAvgPrice;
    iQuantity = order.getFilled();
    // Without calcCommission the commission stays 0, so the net PnL equals the gross PnL.
    if(calcCommission) iCommission = iInstrument.calcCommission(iQuantity);
    iPnl = 0;
    iPips = 0;
    // Execution on Bar, for use in simulation
    iBar = ((a)ctx).a();
    // Requires ctx to also be of type a, otherwise the cast throws a ClassCastException.
    iMaxPriceReached = ((a)ctx).a();
    iMinPriceReached = ((a)ctx).b();

    int position;
    // The position read from ctx is taken as the position before this fill. Same-direction fills
    // add to it, opposite ones reduce or reverse it. For example, +5 and a buy of 3 is ENTRY at
    // +8.
    if (((position = ctx.getPosition()) > 0 && order.isBuy())) {
      // Adding to position in the current direction
      iType = ExecutionType.ENTRY;
      iPosition = position + iQuantity;
    }
    else if (position < 0 && order.isSell()) {
      // Adding to position in the current direction
      iType = ExecutionType.ENTRY;
      iPosition = position - iQuantity;
    }
    else if (position == 0) {
      iType = ExecutionType.ENTRY;
      // Sign convention: long positions are positive and short positions are negative.
      iPosition = order.isBuy() ? iQuantity : -1 * iQuantity;
    }
    else {
      // Close all or part of position
      int qty = Math.abs(order.getFilled());
      // Closing fills report the existing position's entry price, not this fill's price.
      iEntryPrice = ctx.getAvgEntryPrice();
      // Closing no more than the open size is EXIT, and PnL uses the filled qty with the side of
      // the closed position. For example, +5 and a sell of 3 gives calcPnl(entry, avg, 3) and a
      // position of +2.
      if (qty <= Math.abs(position)) {
        iType = ExecutionType.EXIT;
        iPnl = ctx.calcPnl(iEntryPrice, iAvgPrice, order.isBuy() ? -1 * qty : qty);
      }
      else {
        // This is a reverse entry, the pnl is based on the original position size
        iType = ExecutionType.SAR;
        // The fill is larger than the open position, so it closes it and opens the other side. PnL
        // counts only the closed part. For example, +5 and a sell of 8 gives calcPnl(entry, avg,
        // 5) and a position of -3.
        iPnl = ctx.calcPnl(iEntryPrice, iAvgPrice, position);
      }
      // For short trades, negate points as they are expected to go down
      iPips = (iAvgPrice - iEntryPrice) / (float)iInstrument.getPointSize();
      if (order.isBuy()) {
        iPips = -iPips;
        iPosition = position + qty;
      }
      else
        iPosition = position - qty;        
    }
  }
  
  /**
   * Restores an execution from stored values. No derivation is done, so the fields must already
   * agree with each other.
   */
  public Execution(String accountId, String id, Instrument intsrument, Object refId, long time, OrderAction action, 
      int qty, float avgPrice, float entryPrice, ExecutionType type, float pnl, float pips, float commission, int position, 
      int bar, float maxPriceReached, float minPriceReached) {
    iAccountId = accountId;
    iId = id;
    iInstrument = intsrument;
    iReferenceId = refId;
    iTime = time;
    iAction = action;
    iQuantity = qty;
    iAvgPrice = avgPrice;
    iEntryPrice = entryPrice;
    iType = type;
    iPnl = pnl;
    iPips = pips;
    iCommission = commission;
    iPosition = position;
    iBar = bar;
    iMaxPriceReached = maxPriceReached;
    iMinPriceReached = minPriceReached;
  }
  
  /** Returns the account id for this execution */
  public String getAccountId()       { return iAccountId; }
  
  /** @return  The id of this execution */
  public String getId()              { return iId; }
  
  /** Returns the instrument for this execution */
  public Instrument getInstrument()  { return iInstrument; }

  /** Returns the reference id for the execution, or null if it doesn't have one */
  public Object getReferenceId()     { return iReferenceId; }
  
  /** @return  The time of this execution */
  public long getTime()              { return iTime; }

  /** @return  The action for this execution (buy, sell,..) */
  public OrderAction getAction()     { return iAction; }

  /** @return  The quantity for this execution */
  public int getQuantity()           { return iQuantity; }

  /** @return  The average price for this execution */
  public float getAvgPrice()         { return iAvgPrice; }

  /** @return  The starting position entry price for this execution */
  public float getEntryPrice()         { return iEntryPrice; }
  
  /** @return  The type of this execution (entry, exit) */
  public ExecutionType getType()     { return iType; }
  
  /** @return  The profit and loss for this execution */
  public double getPnl()             { return iPnl; }
 
  /** @return  The commission for this execution */
  public double getCommission()      { return iCommission; }
  
  /** @return  The net profit and loss (pnl - commission) for this execution */
  public double getNetPnl()          { return getPnl()-getCommission(); }
  
  /** @return  The profit and loss in points for this execution */
  public float getPips()             { return iPips; }
  
  /** @return  The accumulated position resulting from this execution */ 
  public int getPosition()           { return iPosition; }
  
  /** Returns the execution bar, only set for trade simulation execution */
  public int getBar()                { return iBar; }
  
  /** Returns the highest price reached for during the life of this execution */
  public float getMaxPriceReached()  { return iMaxPriceReached; }

  /** Returns the lowest price reached for during the life of this execution */
  public float getMinPriceReached()  { return iMinPriceReached; }

  @Override
  public String toString()
  {
    // Formats through the instrument, so iInstrument must not be null here.
    return "Execution: "+Util.formatMMMDDHHSS(iTime)+" "+iInstrument.getSymbol()+" "+iAction+" qty: "+iQuantity+" price: "+iInstrument.format(iAvgPrice)+" type: "+iType+" pnl: "+Util.formatCurrency(iPnl, ai.b());
  }
  
  private String iAccountId, iId;
  private Instrument iInstrument;
  private Object iReferenceId;
  private long iTime;
  private OrderAction iAction;
  private int iQuantity;
  private float iEntryPrice, iAvgPrice;
  private ExecutionType iType;
  private double iPnl, iCommission;
  private float iPips;
  private int iPosition;
  private int iBar=0;
  private float iMaxPriceReached, iMinPriceReached;
}
