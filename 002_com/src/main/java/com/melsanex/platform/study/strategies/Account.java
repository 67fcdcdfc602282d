package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;

/**
 * The position a strategy keeps from its signals: long only, short only, or stop and reverse
 * (always in the market once entered, turned round by the opposite signal). Orders go at market,
 * or as limit orders the offset better than the signal price.
 */
class Account
{
  /** LONG trades only long, SHORT only short, SAR both, reversing on each opposite signal. */
  enum PosType { LONG, SHORT, SAR }
  enum OrdType { MARKET, LIMIT }
  /** BUY and SELL both enter and exit; the others only enter or only exit one side. */
  enum Signal { BUY, SELL, ENTER_LONG, ENTER_SHORT, EXIT_LONG, EXIT_SHORT }

  /** The strategy last initialized: its time in force goes on the limit orders. */
  static Study study;

  private PosType posType;
  /** The strategy may change the order type from bar to bar. */
  OrdType ordType;
  private final float offset;
  /**
   * Take profit prices for the next entry, set by the strategy: a long entry places a limit sell
   * at the upper target, a short entry a limit buy at the lower one. 0 places none.
   */
  float upperTarget, lowerTarget;
  /** The prices of the open long and short entries, 0 when there is none. */
  float longEntryPrice, shortEntryPrice;

  Account(PosType posType, OrdType ordType, float offset)
  {
    this.posType = posType;
    this.ordType = ordType;
    this.offset = offset;
  }

  void setPosType(PosType posType) { this.posType = posType; }

  /** Trades the signal for the position type: qty is the size of one trade, price the signal's price. */
  void handleSignal(OrderContext ctx, Signal signal, float qty, double signalPrice)
  {
    float price = (float)signalPrice;
    float pos = ctx.getPositionAsFloat();
    boolean buy = signal == Signal.BUY || signal == Signal.ENTER_LONG || signal == Signal.EXIT_SHORT;
    boolean enter = signal == Signal.BUY || signal == Signal.SELL || signal == Signal.ENTER_LONG || signal == Signal.ENTER_SHORT;
    boolean exit = signal == Signal.BUY || signal == Signal.SELL || signal == Signal.EXIT_LONG || signal == Signal.EXIT_SHORT;
    switch (posType)
    {
      case LONG:
        if (buy && enter && pos == 0) order(ctx, true, qty, price);
        else if (!buy && exit && pos > 0) order(ctx, false, pos, price);
        break;
      case SHORT:
        if (!buy && enter && pos == 0) order(ctx, false, qty, price);
        else if (buy && exit && pos < 0) order(ctx, true, -pos, price);
        break;
      default:
        // An entry reverses an open position the other way; an exit only flattens it.
        if (buy && enter && pos <= 0) order(ctx, true, qty - pos, price);
        else if (!buy && enter && pos >= 0) order(ctx, false, qty + pos, price);
        else if (buy && exit && pos < 0) order(ctx, true, -pos, price);
        else if (!buy && exit && pos > 0) order(ctx, false, pos, price);
        break;
    }
  }

  /** Flattens the position at market and drops any open orders. */
  void closePosition(OrderContext ctx)
  {
    ctx.cancelOrders();
    if (ctx.getPositionAsFloat() != 0) ctx.closeAtMarket();
    longEntryPrice = shortEntryPrice = 0;
  }

  /** Drops the orders still open, as when the strategy starts over. */
  void reset(OrderContext ctx)
  {
    ctx.cancelOrders();
  }

  private void order(OrderContext ctx, boolean buy, float qty, float price)
  {
    if (qty <= 0) return;
    // Any take profit order of the position being closed or turned goes first.
    ctx.cancelOrders();
    float pos = ctx.getPositionAsFloat() + (buy ? qty : -qty);
    longEntryPrice = pos > 0 ? price : 0;
    shortEntryPrice = pos < 0 ? price : 0;
    if (ordType == OrdType.LIMIT)
    {
      float limit = buy ? price - offset : price + offset;
      ctx.submitOrders(ctx.createLimitOrder(buy ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, timeInForce(), (int)qty, limit));
    }
    else if (buy) ctx.buy(qty);
    else ctx.sell(qty);

    if (pos > 0 && upperTarget > 0) ctx.submitOrders(ctx.createLimitOrder(Enums.OrderAction.SELL, timeInForce(), (int)pos, upperTarget));
    if (pos < 0 && lowerTarget > 0) ctx.submitOrders(ctx.createLimitOrder(Enums.OrderAction.BUY, timeInForce(), (int)-pos, lowerTarget));
  }

  private static Enums.TIF timeInForce()
  {
    return study == null || study.getSettings().getTimeInForce() == null ? Enums.TIF.DAY : study.getSettings().getTimeInForce();
  }
}
