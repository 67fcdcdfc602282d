/*
 * Records one fill of an order together with values derived from it: whether it opened, closed or
 * reversed a position, the realized P&L, the move in points and the position after the fill. One
 * constructor takes every value directly. The other derives them from an order and its order
 * context, using the context's position and average entry price. Fields are set only in the
 * constructors, and the int getters truncate the float quantity and position.
 */
package com.melsanex.platform.sdk.order_mgmt;

import trading.TradingOrderContext;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.CurrencyService;

/**
 * Represents the execution of an order
 */
public class Execution {
    /**
     * Stores the given values unchanged, except that pnl fills both the P&L and the points fields.
     */
    public Execution(String accountId, String id, Instrument instrument, Object refId, long time, Enums.OrderAction action, float qty, float price, float priceRemaining, Enums.ExecutionType type, float pnl, float notionalPnl, float commission, float pos, int bar, float maxPriceReached, float minPriceReached) {
        this.accountId = accountId;
        this.id = id;
        this.instrument = instrument;
        referenceId = refId;
        this.time = time;
        this.action = action;
        quantity = qty;
        avgPrice = price;
        entryPrice = priceRemaining;
        this.type = type;
        this.pnl = this.pips = pnl;
        this.commission = commission;
        this.position = pos;
        this.bar = bar;
        this.maxPriceReached = maxPriceReached;
        this.minPriceReached = minPriceReached;
    }


    /**
     * Classifies the fill by comparing the context position with the order side. For example, long
     * 5 and selling 8 gives SAR with P&L on 5 and a position of -3, while long 5 and selling 3
     * gives EXIT with a position of 2.
     */
    public Execution(OrderContext ctx, Order o, boolean commissionOnFill) {
        accountId = o.getAccountId();
        id = o.getOrderId();
        instrument = o.getInstrument();
        time = o.getLastFillTime();
        action = o.isBuy()?Enums.OrderAction.BUY:Enums.OrderAction.SELL;
        avgPrice = o.getAvgFillPrice();
        entryPrice = avgPrice;
        quantity = o.getFilledAsFloat();
        // Without commissionOnFill the commission keeps its default of zero.
        if (commissionOnFill)
            commission = instrument.calcCommission(quantity);

        pnl = 0.0D;
        pips = 0.0f;
        // These casts throw ClassCastException unless ctx is a TradingOrderContext.
        bar = ((TradingOrderContext)ctx).getCurrentBar();
        // Highest and lowest prices reached, as tracked by the trading context.
        maxPriceReached = ((TradingOrderContext)ctx).getMaxPriceReached();
        minPriceReached = ((TradingOrderContext)ctx).getMinPriceReached();

        // This is treated as the position before this fill, since the new position is computed as
        // this value plus or minus the filled quantity.
        float currPos = ctx.getPositionAsFloat();
        if (currPos > 0 && o.isBuy()) { // Increasing Long Position
            type = Enums.ExecutionType.ENTRY;
            position = currPos + quantity;
        } else if (currPos < 0 && o.isSell()) { // Increasing Short Position
            type = Enums.ExecutionType.ENTRY;
            position = currPos - quantity;
        } else if (currPos == 0) { // Entering a new position
            type = Enums.ExecutionType.ENTRY;
            position = (o.isBuy()) ? quantity : -1*quantity;
        } else {
            float qty = Math.abs(o.getFilledAsFloat());
            // For exits the entry price becomes the position's average entry, so P&L and points
            // are measured against it rather than against this fill's price.
            entryPrice = ctx.getAvgEntryPrice();
            if (qty <= Math.abs(currPos)) { // Exiting (all or part) of the current position (not going short or long)
                type = Enums.ExecutionType.EXIT;
                float amt = qty;
                // A buy closes a short, so the amount is negated, e.g. buying 3 against -5 passes
                // -3.
                if (o.isBuy()) amt *= -1;
                pnl = ctx.calcPnl(entryPrice, avgPrice, amt);
            } else { // Exiting and partially reversing position
                type = Enums.ExecutionType.SAR;   // Stop and reverse
                // Only the closed part, the whole current position, is realized; the reversed
                // remainder has no P&L yet.
                pnl = ctx.calcPnl(entryPrice, avgPrice, currPos);
            }
            // Buys are negated because a short gains when price falls. For example, entry 100 and
            // exit 99.5 with point size 0.25 gives -2, and a buy turns that into 2 points.
            pips = (avgPrice - entryPrice) / (float)instrument.getPointSize();
            if (o.isBuy()) {
                pips *= - 1.0f;
                position = currPos + qty;
            }
            else {
                position = currPos - qty;
            }
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public String getId() {
        return id;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public Object getReferenceId() {
        return referenceId;
    }

    public long getTime() {
        return time;
    }

    public Enums.OrderAction getAction() {
        return action;
    }

    /**
     * The cast truncates toward zero, so 2.7 becomes 2.
     */
    public int getQuantity() {
        return (int)quantity;
    }

    public float getQuantityAsFloat() {
        return quantity;
    }

    public float getAvgPrice() {
        return avgPrice;
    }

    public float getEntryPrice() {
        return entryPrice;
    }

    public Enums.ExecutionType getType() {
        return type;
    }

    /**
     * The realized gross profit and loss.
     */
    public double getPnl() {
        return pnl;
    }

    /**
     * The commission (if any) associated with the fill.
     */
    public double getCommission() {
        return commission;
    }

    /**
     * The net P&L on the fill (pnl - commission).
     */
    public double getNetPnl() {
        // Subtracts the commission, which is zero when none was charged on the fill.
        return getPnl() - getCommission();
    }

    /**
     * The profit or loss in points.
     */
    public float getPips() {
        return pips;
    }

    /**
     * Truncates toward zero, so -3.9 becomes -3.
     */
    public int getPosition() {
        return (int)position;
    }

    public float getPositionAsFloat() {
        return position;
    }

    public int getBar() {
        return bar;
    }

    public float getMaxPriceReached() {
        return maxPriceReached;
    }

    public float getMinPriceReached() {
        return minPriceReached;
    }

    @Override
    public String toString() {
        return "Execution: "+Util.formatDateTime(time)+" "+instrument.getSymbol()+" "+action+" qty: "+quantity+" price: "+instrument.format(avgPrice)+" type: "+type+" pnl: "+Util.formatCurrency(pnl, CurrencyService.getDefaultCurrency());
    }

    private String accountId;
    private String id;
    private Instrument instrument;
    private Object referenceId;
    private long time;
    private Enums.OrderAction action;
    private float quantity;
    private float avgPrice;
    private float entryPrice;
    private Enums.ExecutionType type;
    private double pnl;
    private double commission;
    private float pips;
    private float position;
    private int bar = 0;
    private float maxPriceReached;
    private float minPriceReached;
}
