/*
 * Runs a staged entry whose entry, exit, stop and break-even prices come from percentage settings,
 * turned into prices by offset hooks that subclasses override. It then manages the resulting
 * position through platform callbacks. onActivate places either one combined limit entry or up to
 * three separate ones. Each entry fill in onOrderFilled adds limit exits plus either one shared
 * stop (no hedging) or a stop per entry (hedging). onBarUpdate moves stops to break-even once
 * price reaches that level, which may arm the ATR trailing that onBarClose runs. The order fields
 * and the created/applied flags are the state that all callbacks read and clear.
 */
package elliott.wave;

import app.wave.WaveDrawing;

import app.study.ChartStyleContext;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.EntryState;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.StrategyState;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;

/**
 * The base hooks return neutral values: long side, no drawing and zero offsets. A subclass must
 * supply direction, prices and a live drawing, or exit creation is skipped.
 */
public class EntryExitStrategy extends Study {
    /**
     * Keys for getSettings(). Ratio values are percentages and are divided by 100 before they
     * reach entryOffset or exitOffset.
     */
    final static public String lotSizeKey = "lotSize", useDefaultQtyKey = "useDefaultQty", tifKey = "tif", entryRatio1Key = "entryRatio1", entryRatio2Key = "entryRatio2", entryRatio3Key = "entryRatio3", entryLots1Key = "entryLots1",
                 entryLots2Key = "entryLots2", entryLots3Key = "entryLots3", entryEnabled2Key = "entryEnabled2", entryEnabled3Key = "entryEnabled3", exitRatio1Key = "exitRatio1", exitRatio2Key = "exitRatio2",
                 exitRatio3Key = "exitRatio3", breakEvenEnabledKey = "breakEvenEnabled", breakEvenRatioKey = "breakEvenRatio", coverPipsKey = "coverPips", stopRatioKey = "stopRatio", atrPeriodKey = "atrPeriod", atrMultiplierKey = "atrMultiplier", atrEnabledKey = "atrEnabled";
    /**
     * entryOrder is the single combined entry, and entry1-3Order are separate entries. stopOrder
     * is the shared stop used without hedging, and first/second/thirdStopOrder are the per-entry
     * stops used with hedging. All are nulled by clearOrderReference once the platform reports a
     * fill or cancel.
     */
    private Order entryOrder, entry1Order, entry2Order, entry3Order, stopOrder, firstStopOrder, secondStopOrder, thirdStopOrder, firstExitOrder, secondExitOrder, thirdExitOrder;
    /**
     * Guards against creating exits twice for the same entry and applying break-even twice.
     * useAtrStop stays false from exit creation until break-even turns it on from the ATR setting.
     */
    private boolean useAtrStop = false, exitsCreated = false, firstExitCreated = false, secondExitCreated = false, thirdExitCreated = false, breakEvenApplied = false;

    @Override public void initialize(Defaults defaults) {
        super.initialize(defaults);
        SettingsDescriptor sd = createSD();
        SettingTab tab = createEntryExitTab(defaults);
        sd.addTab(tab);
        sd.addTab(createStopLossTab());
        // Unlike the other dependencies, this one takes false first and ties the lot size field to
        // the default-quantity flag.
        sd.addDependency(new EnabledDependency(false, useDefaultQtyKey, new String[]{lotSizeKey}));
        sd.addDependency(new EnabledDependency(entryEnabled2Key, entryRatio2Key, entryLots2Key, exitRatio2Key));
        sd.addDependency(new EnabledDependency(entryEnabled3Key, entryRatio3Key, entryLots3Key, exitRatio3Key));
        // Break-even controls the ATR fields as well as its own, because ATR trailing is only
        // armed inside applyBreakEven.
        sd.addDependency(new EnabledDependency(breakEvenEnabledKey, breakEvenRatioKey, coverPipsKey, atrEnabledKey, atrMultiplierKey, atrPeriodKey));
        sd.addDependency(new EnabledDependency(atrEnabledKey, atrMultiplierKey, atrPeriodKey));
        setSettingsDescriptor(sd);
    }

    protected SettingTab createEntryExitTab(Defaults inDefaults) {
        // The cast requires the defaults object to be a ChartStyleContext; any other type throws
        // ClassCastException here.
        Instrument instrument = ((ChartStyleContext)inDefaults).getInstrument();
        // The default lot size is the instrument's default quantity, or 1 when no instrument is
        // available.
        int maxQuantity = instrument != null ? instrument.getDefaultQuantity() : 1;
        SettingTab tab = new SettingTab(get("LBL_ENTRY_EXIT"));
        SettingGroup group = tab.addGroup(get("LBL_ENTRY"));
        // Lot size runs from 1 to 9999999. The per-entry lot counts below are multipliers of it,
        // so lot size 2 with entry lots 3 gives 6.
        IntegerDescriptor qtyd = new IntegerDescriptor(lotSizeKey, get("LBL_LOT_SIZE"), maxQuantity, 1, 9999999, 1);
        qtyd.setGridWidth(2);
        group.addRow(qtyd, new BooleanDescriptor(useDefaultQtyKey, get("LBL_USE_DEFAULT_QTY"), false, false));
        group.addRow(new TifDescriptor(tifKey, get("LBL_TIME_IN_FORCE"), TIF.GTC));
        IntegerDescriptor lot1d = new IntegerDescriptor(entryLots1Key, get("LBL_LOTS"), 1, 1, 9999, 1);
        lot1d.setGridWidth(2);
        IntegerDescriptor lot2d = new IntegerDescriptor(entryLots2Key, get("LBL_LOTS"), 1, 1, 9999, 1);
        lot2d.setGridWidth(2);
        IntegerDescriptor lot3d = new IntegerDescriptor(entryLots3Key, get("LBL_LOTS"), 1, 1, 9999, 1);
        lot3d.setGridWidth(2);
        // Entry 1 has no enabled flag, so its lots are part of every entry that onActivate or
        // onEnterNow places.
        group.addRow(new DoubleDescriptor(entryRatio1Key, get("LBL_ENTRY_RATIO1"), getDefaultEntryRatio1(), 0, 999, 0.1), lot1d);
        group.addRow(new DoubleDescriptor(entryRatio2Key, get("LBL_ENTRY_RATIO2"), getDefaultEntryRatio2(), 0, 999, 0.1), lot2d, new BooleanDescriptor(entryEnabled2Key, get("LBL_ENABLED"), true, false));
        group.addRow(new DoubleDescriptor(entryRatio3Key, get("LBL_ENTRY_RATIO3"), getDefaultEntryRatio3(), 0, 999, 0.1), lot3d, new BooleanDescriptor(entryEnabled3Key, get("LBL_ENABLED"), true, false));
        group = tab.addGroup(get("LBL_EXIT"));
        // Exit ratios allow up to 9999, while entry, stop and break-even ratios stop at 999.
        group.addRow(new DoubleDescriptor(exitRatio1Key, get("LBL_EXIT_RATIO1"), getDefaultExitRatio1(), 0, 9999, 0.1));
        group.addRow(new DoubleDescriptor(exitRatio2Key, get("LBL_EXIT_RATIO2"), getDefaultExitRatio2(), 0, 9999, 0.1));
        group.addRow(new DoubleDescriptor(exitRatio3Key, get("LBL_EXIT_RATIO3"), getDefaultExitRatio3(), 0, 9999, 0.1));
        return tab;
    }

    protected SettingTab createStopLossTab() {
        SettingTab tab = new SettingTab(get("LBL_STOP_LOSS"));
        SettingGroup group = tab.addGroup(get("LBL_BREAK_EVEN"));
        group.addRow(new DoubleDescriptor(stopRatioKey, get("LBL_STOP_RATIO"), getDefaultStopRatio(), 0, 999, 0.1));
        // Cover pips (0-99) are multiplied by the point size in trailToBreakEven and push the
        // break-even stop past the average entry price in the trade's favour.
        group.addRow(new DoubleDescriptor(breakEvenRatioKey, get("LBL_BREAK_EVEN_RATIO"), getDefaultBreakEvenRatio(), 0, 999, 0.1),
                     new IntegerDescriptor(coverPipsKey, get("LBL_COVER_PIPS"), 0, 0, 99, 1), new BooleanDescriptor(breakEvenEnabledKey, get("LBL_BREAK_EVEN_ENABLED"), true));
        group = tab.addGroup(get("LBL_ATR_STOP"));
        group.addRow(new BooleanDescriptor(atrEnabledKey, get("LBL_ATR_ENABLED"), false));
        // The ATR period defaults to 20 bars and the multiplier to 5. Both are read on each bar
        // close in trailStopsByAtr.
        group.addRow(new IntegerDescriptor(atrPeriodKey, get("LBL_ATR_PERIOD"), 20, 1, 999, 1), new DoubleDescriptor(atrMultiplierKey, get("LBL_ATR_MULTIPLIER"), 5, 0.1, 999, 0.1));
        return tab;
    }

    @Override public void destroy() {
        super.destroy();
        // Only local references are dropped here; no order is cancelled by this method.
        resetOrders();
    }

    /**
     * Every direction-dependent branch asks this hook. Returning false flips entries to SELL,
     * exits and stops to BUY, and all price comparisons.
     */
    protected boolean isLong(OrderContext ctx) {return true;}
    protected double getDefaultStopRatio() {return 100;}
    protected double getDefaultBreakEvenRatio() {return 50;}
    protected double getDefaultEntryRatio1() {return 61.8;}
    protected double getDefaultEntryRatio2() {return getDefaultEntryRatio1();}
    protected double getDefaultEntryRatio3() {return getDefaultEntryRatio1();}
    protected double getDefaultExitRatio1() {return 100;}
    protected double getDefaultExitRatio2() {return 127.2;}
    protected double getDefaultExitRatio3() {return 161.8;}
    /**
     * With this default, isPositionGone returns true, so every create*Exit2 method returns before
     * placing any order.
     */
    protected WaveDrawing getDrawing(OrderContext ctx) {return null;}

    protected boolean isPositionGone(OrderContext ctx) {
        WaveDrawing drawing = getDrawing(ctx);
        // A missing or destroyed drawing stops exit creation. Entry fills still set the entry
        // state to OPEN.
        return (drawing == null || drawing.isDestroyed());
    }

    /**
     * The setting is read on each call. For example, the default 61.8 becomes 0.618 before being
     * passed to entryOffset.
     */
    protected float getEntryPrice1(OrderContext ctx) {return entryOffset(ctx, getSettings().getDouble(entryRatio1Key)/100);}
    protected float getEntryPrice2(OrderContext ctx) {return entryOffset(ctx, getSettings().getDouble(entryRatio2Key)/100);}
    protected float getEntryPrice3(OrderContext ctx) {return entryOffset(ctx, getSettings().getDouble(entryRatio3Key)/100);}
    /**
     * The stop is measured with entryOffset, the same scale as entries. The default ratio of 100
     * passes 1.0.
     */
    protected float getStopOffset(OrderContext ctx) {return entryOffset(ctx, getSettings().getDouble(stopRatioKey)/100);}
    /**
     * Break-even and the exits go through exitOffset. The default break-even ratio 50 passes 0.5,
     * and the exit defaults pass 1.0, 1.272 and 1.618.
     */
    protected float getBreakEvenOffset(OrderContext ctx) {return exitOffset(ctx, getSettings().getDouble(breakEvenRatioKey)/100);}
    protected float getExitPrice1(OrderContext ctx) {return exitOffset(ctx, getSettings().getDouble(exitRatio1Key)/100);}
    protected float getExitPrice2(OrderContext ctx) {return exitOffset(ctx, getSettings().getDouble(exitRatio2Key)/100);}
    protected float getExitPrice3(OrderContext ctx) {return exitOffset(ctx, getSettings().getDouble(exitRatio3Key)/100);}
    /**
     * Neutral placeholders return price 0; the get*Price methods rely on overrides for real
     * levels.
     */
    protected float exitOffset(OrderContext ctx, double ratio) {return 0;}
    protected float entryOffset(OrderContext ctx, double ratio) {return 0;}

    // Keeps a price at least one point away from the current market on the passive side
    protected float clampToMarket(Instrument instrument, boolean buy, float price) {
        // Example: for a buy with buy price 100.00 and point 0.25, a price of 99.90 is above 99.75
        // and becomes round(99.75), while 99.50 is returned unchanged.
        if (buy && price > instrument.getBuyPrice() - instrument.getPointSize()) {
            return instrument.round((float)(instrument.getBuyPrice() - instrument.getPointSize()));
        }
        if (!buy && price < instrument.getSellPrice() + instrument.getPointSize()) {
            return instrument.round((float)(instrument.getSellPrice() + instrument.getPointSize()));
        }
        return price;
    }

    @Override public void onActivate(OrderContext ctx) {
        setEntryState(EntryState.WAITING_ENTRY);
        Instrument instrument = ctx.getInstrument();
        // Long trades enter with BUY; the exits and stops later use the opposite side.
        OrderAction action = isLong(ctx) ? OrderAction.BUY : OrderAction.SELL;
        TIF tif = getSettings().getTIF(tifKey);
        float qty = getSettings().getInteger(lotSizeKey);
        // The instrument's default quantity replaces the lot-size setting when the flag is on. The
        // same rule is repeated wherever lots are computed.
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = instrument.getDefaultQuantityAsFloat();
        float price1 = getEntryPrice1(ctx);
        float price2 = getEntryPrice2(ctx);
        float price3 = getEntryPrice3(ctx);
        // Example: qty 2 with entry lots 1, 1 and 2 gives 2, 2 and 4.
        float lots1 = qty * getSettings().getInteger(entryLots1Key);
        float lots2 = qty * getSettings().getInteger(entryLots2Key);
        float lots3 = qty * getSettings().getInteger(entryLots3Key);
        boolean e2 = getSettings().getBoolean(entryEnabled2Key);
        boolean e3 = getSettings().getBoolean(entryEnabled3Key);
        // Clears entry references left from an earlier activation, so onOrderFilled matches only
        // the orders created below.
        entryOrder = entry1Order = entry2Order = entry3Order = null;
        var orders = new ArrayList<Order>();
        boolean multi = false;
        // Separate orders are needed with hedging, or when an enabled entry's price differs from
        // entry 1. The floats are compared exactly, so any difference at all splits the orders.
        if (ctx.supportsHedging()) multi = true;
        else if (e2 && price1 != price2) multi = true;
        else if (e3 && price1 != price3) multi = true;
        // Each order gets its own field so that onOrderFilled can create the matching exit for
        // each fill.
        if (multi) {
            entry1Order = ctx.createLimitOrder(action, tif, lots1, price1);
            orders.add(entry1Order);
            if (e2) {
                entry2Order = ctx.createLimitOrder(action, tif, lots2, price2);
                orders.add(entry2Order);
            }
            if (e3) {
                entry3Order = ctx.createLimitOrder(action, tif, lots3, price3);
                orders.add(entry3Order);
            }
        } else {
            // With matching prices and no hedging, one order carries all enabled lots at price1;
            // in the example above that is 2+2+4 = 8. Its fill goes through createExitOrders2.
            float lots = lots1;
            if (e2) lots += lots2;
            if (e3) lots += lots3;
            entryOrder = ctx.createLimitOrder(action, tif, lots, price1);
            orders.add(entryOrder);
        }
        // Resetting here lets the new entries' fills create exits and apply break-even again.
        exitsCreated = firstExitCreated = secondExitCreated = thirdExitCreated = breakEvenApplied = false;
        // Leaving the state at NONE while the limits wait is what allows onEnterNow to replace
        // them with market orders.
        setEntryState(EntryState.NONE);
        ctx.submitOrders(orders);
    }

    @Override public void onDeactivate(OrderContext ctx) {
        // Only local state is cleared; pending orders are not cancelled by this method.
        exitsCreated = firstExitCreated = secondExitCreated = thirdExitCreated = breakEvenApplied = false;
        resetOrders();
        // A null entry state also takes onBarUpdate and onEnterNow out of play, because both test
        // for specific states.
        setEntryState(null);
    }

    @Override public void onReset(OrderContext ctx) {
        // Orders are cancelled while the references still exist; the references are cleared
        // afterwards.
        ctx.cancelOrders();
        super.onReset(ctx);
        exitsCreated = firstExitCreated = secondExitCreated = thirdExitCreated = breakEvenApplied = false;
        resetOrders();
    }

    @Override public void onBarUpdate(OrderContext ctx) {
        // Break-even is only checked while a position is open and only until it has been applied
        // once.
        if (getEntryState() != EntryState.OPEN) return;
        if (breakEvenApplied) return;
        Instrument instrument = ctx.getInstrument();
        float be = getBreakEvenOffset(ctx);
        if (isLong(ctx)) {
            // A long trade tests the sell price and a short trade the buy price against the level.
            // Example: a long trade with a break-even level of 101.00 triggers once the sell price
            // reaches 101.00.
            if (instrument.getSellPrice() >= be) applyBreakEven(ctx);
        } else if (instrument.getBuyPrice() <= be) applyBreakEven(ctx);
    }

    @Override public void onBarClose(OrderContext ctx) {
        switch (getEntryState()) {
            // ATR trailing runs only on closed bars of an open position; other entry states do
            // nothing.
            case OPEN -> trailStopsByAtr(ctx);
        }
    }

    @Override public void onOrderFilled(OrderContext ctx, Order order) {
        // The combined entry builds every exit and the stop in one batch. Its reference is cleared
        // after the exits are built, so it is no longer matched by later callbacks.
        if (order == entryOrder) {
            info("onOrderFilled() Entry Filled, creating exit orders " + ctx.getInstrument().getSymbol());
            setEntryState(EntryState.OPEN);
            createExitOrders2(ctx);
            clearOrderReference(order);
            return;
        }
        // The reference is cleared only after createFirstExit2, because that method reads
        // entry1Order's reference ID to link the exit and stop.
        if (order == entry1Order) {
            info("onOrderFilled() Entry1 Filled, creating first exit " + ctx.getInstrument().getSymbol());
            setEntryState(EntryState.OPEN);
            createFirstExit2(ctx);
            clearOrderReference(order);
            return;
        }
        if (order == entry2Order) {
            info("onOrderFilled() Entry2 Filled, creating second exit " + ctx.getInstrument().getSymbol());
            setEntryState(EntryState.OPEN);
            createSecondExit2(ctx);
            clearOrderReference(order);
            return;
        }
        if (order == entry3Order) {
            info("onOrderFilled() Entry3 Filled, creating third exit " + ctx.getInstrument().getSymbol());
            setEntryState(EntryState.OPEN);
            createThirdExit2(ctx);
            clearOrderReference(order);
            return;
        }
        // A stop fill closes the position's remaining protection side, so exits without a
        // reference ID are cancelled. An exit fill resizes or cancels the stops.
        if (Util.in(order, stopOrder, firstStopOrder, secondStopOrder, thirdStopOrder)) cancelUnreferencedExits(ctx, order);
        else if (order == firstExitOrder) onFirstExitFilled(ctx);
        else if (order == secondExitOrder) onSecondExitFilled(ctx);
        else if (order == thirdExitOrder) onThirdExitFilled(ctx);
        // The exit handlers null their own field in finally, so this mainly clears stop references
        // and any unmatched order.
        clearOrderReference(order);
    }

    @Override public void onOrderCancelled(OrderContext ctx, Order order) {
        // Cancels the platform reports while it is itself cancelling are ignored, and so is a
        // cancel of the combined entry. That entry keeps its reference.
        if (isCancelInProgress()) return;
        if (order == entryOrder) return;
        clearOrderReference(order);
        if (Util.isEmpty(ctx.getActiveOrders()) && getState() == StrategyState.ACTIVE) {
        }
    }

    /**
     * Allowed only from NONE, which onActivate sets after placing its limits. Setting
     * WAITING_ENTRY at once blocks a second call before the fill.
     */
    @Override public void onEnterNow(OrderContext ctx) {
        if (getEntryState() != EntryState.NONE) return;
        setEntryState(EntryState.WAITING_ENTRY);
        Instrument instrument = ctx.getInstrument();
        float qty = getSettings().getInteger(lotSizeKey);
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = instrument.getDefaultQuantityAsFloat();
        OrderAction action = isLong(ctx) ? OrderAction.BUY : OrderAction.SELL;
        float lots1 = qty * getSettings().getInteger(entryLots1Key);
        float lots2 = qty * getSettings().getInteger(entryLots2Key);
        float lots3 = qty * getSettings().getInteger(entryLots3Key);
        boolean e2 = getSettings().getBoolean(entryEnabled2Key);
        boolean e3 = getSettings().getBoolean(entryEnabled3Key);
        // Separate market orders are used only with hedging and entry 2 enabled; entry 3 is added
        // when its flag is on.
        if (ctx.supportsHedging() && e2) {			// broker supports hedging and multiple entry points
            // The pending limit entries are cancelled before their fields are overwritten by the
            // market orders.
            ctx.cancelOrders(entry1Order, entry2Order, entry3Order);
            var orders = new ArrayList<Order>();
            entry1Order = ctx.createMarketOrder(action, lots1);
            orders.add(entry1Order);
            entry2Order = ctx.createMarketOrder(action, lots2);
            orders.add(entry2Order);
            if (e3) {
                entry3Order = ctx.createMarketOrder(action, lots3);
                orders.add(entry3Order);
            }
            ctx.submitOrders(orders);
        } else {
            // Every possible entry is cancelled, because onActivate may have used either the
            // combined or the separate layout.
            ctx.cancelOrders(entryOrder, entry1Order, entry2Order, entry3Order);
            float lots = lots1;
            if (e2) lots += lots2;
            if (e3) lots += lots3;
            // The market order is stored as entryOrder, so its fill runs createExitOrders2 like a
            // combined limit entry.
            entryOrder = ctx.createMarketOrder(action, lots);
            ctx.submitOrders(entryOrder);
        }
    }

    @Override public void onPositionClosed(OrderContext ctx) {
        // All orders are cancelled and the strategy is set INACTIVE, so nothing is left working
        // after the position closes.
        ctx.cancelOrders();
        resetOrders();
        setState(StrategyState.INACTIVE);
    }

    private void resetOrders() {
        // Only references are dropped here. The created/applied flags are reset by the callers.
        thirdExitOrder = secondExitOrder = firstExitOrder = entry3Order = entry2Order = entry1Order = entryOrder = null;
        clearStopOrders();
    }

    private void clearStopOrders() {
        thirdStopOrder = secondStopOrder = firstStopOrder = stopOrder = null;
    }

    /**
     * The state and breakEvenApplied checks repeat onBarUpdate's guards, so direct callers are
     * held to the same rules.
     */
    private void applyBreakEven(OrderContext ctx) {
        if (getEntryState() != EntryState.OPEN) return;
        if (!getSettings().getBoolean(breakEvenEnabledKey)) return;
        if (breakEvenApplied) return;
        // ATR trailing is armed only here, after break-even, using the current setting.
        useAtrStop = getSettings().getBoolean(atrEnabledKey);
        trailToBreakEven(ctx, stopOrder);
        trailToBreakEven(ctx, firstStopOrder);
        trailToBreakEven(ctx, secondStopOrder);
        trailToBreakEven(ctx, thirdStopOrder);
        // The flag is set even when some stops were skipped as missing or already good enough, so
        // break-even is attempted once per entry cycle.
        breakEvenApplied = true;
    }

    private void trailToBreakEven(OrderContext ctx, Order order) {
        // Stops that are absent, filled or no longer existing are skipped.
        if (order == null || order.isFilled() || !order.exists()) return;
        // Example: 4 cover pips with point size 0.25 give an offset of 1.00.
        float coverOffset = (float)(getSettings().getDouble(coverPipsKey) * (float)ctx.getInstrument().getPointSize());
        float breakEven = ctx.getAvgEntryPrice();
        Instrument instrument = ctx.getInstrument();
        boolean longTrade = isLong(ctx);
        if (coverOffset > 0) {
            // A long trade's stop goes above the average entry and a short trade's below it.
            // Example: entry 100.00 plus 1.00 gives 101.00.
            if (longTrade) breakEven += coverOffset; else breakEven -= coverOffset;
        }
        if (order.isBuy()) {
            // A buy stop must sit at least 2 points above the ask, or it would trigger at once.
            float minBe = instrument.round(instrument.getAskPrice() + (float)instrument.getPointSize()*2);
            if (breakEven < minBe) {
                warning("breakEvenTrail() too close to ask price setting 2 pts away: " + instrument.getSymbol() + " breakEven: " + minBe);
                breakEven = minBe;
            }
        } else {
            // A sell stop is capped 2 points below the bid. Example: bid 101.20 with point 0.25
            // gives 100.70, so a level of 101.00 is lowered to 100.70.
            float minBe = instrument.round(instrument.getBidPrice() - (float)instrument.getPointSize()*2);
            if (breakEven > minBe) {
                warning("breakEvenTrail() too close to bid price setting 2 pts away: " + instrument.getSymbol() + " breakEven: " + minBe);
                breakEven = minBe;
            }
        }
        // Stops only move in the trade's favour. A long stop already at or above the level, or a
        // short stop at or below it, is left alone.
        if ((longTrade && order.getStopPrice() >= breakEven) || (!longTrade && order.getStopPrice() <= breakEven)) return;
        order.setAdjStopPrice(breakEven);
        ctx.submitOrders(order);
    }

    private void createExitOrders2(OrderContext ctx) {
        // Returns before the flag is set, so a later call can still create exits once a drawing
        // exists.
        if (isPositionGone(ctx)) return;
        if (exitsCreated == true) {
            warning("createExitOrders() orders already created!");
            return;
        }
        exitsCreated = true;
        Instrument instrument = ctx.getInstrument();
        OrderAction action = isLong(ctx) ? OrderAction.SELL : OrderAction.BUY;
        var orders = new ArrayList<Order>();
        TIF tif = getSettings().getTIF(tifKey);
        float qty = getSettings().getInteger(lotSizeKey);
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = instrument.getDefaultQuantityAsFloat();
        float lots1 = qty * getSettings().getInteger(entryLots1Key);
        float lots2 = qty * getSettings().getInteger(entryLots2Key);
        float lots3 = qty * getSettings().getInteger(entryLots3Key);
        boolean e2 = getSettings().getBoolean(entryEnabled2Key);
        boolean e3 = getSettings().getBoolean(entryEnabled3Key);
        // The exits link to their entry's reference ID when that entry object is still held. For a
        // combined entry those fields are normally null, so the exits carry no reference.
        firstExitOrder = ctx.createLimitOrder(instrument, entry1Order != null ? entry1Order.getReferenceID() : null, action, tif, lots1, getExitPrice1(ctx));
        orders.add(firstExitOrder);
        if (e2) {
            secondExitOrder = ctx.createLimitOrder(instrument, entry2Order != null ? entry2Order.getReferenceID() : null, action, tif, lots2, getExitPrice2(ctx));
            orders.add(secondExitOrder);
        }
        if (e3) {
            thirdExitOrder = ctx.createLimitOrder(instrument, entry3Order != null ? entry3Order.getReferenceID() : null, action, tif, lots3, getExitPrice3(ctx));
            orders.add(thirdExitOrder);
        }
        // Trailing is switched off until break-even re-arms it. Otherwise a stop from an earlier
        // cycle's setting could be trailed before break-even.
        useAtrStop = false;
        float stopPrice = getStopOffset(ctx);
        // Without hedging, one stop covers the summed lots of all enabled entries. Example: 2+2+4
        // gives a stop for 8.
        if (!ctx.supportsHedging()) {
            float lots = lots1;
            if (e2) lots += lots2;
            if (e3) lots += lots3;
            stopOrder = ctx.createStopOrder(instrument, action, tif, lots, stopPrice);
            orders.add(stopOrder);
        } else {
            // With hedging, entry 1 always gets a stop; entries 2 and 3 get one only when their
            // order object is still held.
            firstStopOrder = ctx.createStopOrder(instrument, entry1Order != null ? entry1Order.getReferenceID() : null, action, tif, lots1, stopPrice);
            orders.add(firstStopOrder);
            if (entry2Order != null) {
                secondStopOrder = ctx.createStopOrder(instrument, entry2Order.getReferenceID(), action, tif, lots2, stopPrice);
                orders.add(secondStopOrder);
            }
            if (entry3Order != null) {
                thirdStopOrder = ctx.createStopOrder(instrument, entry3Order.getReferenceID(), action, tif, lots3, stopPrice);
                orders.add(thirdStopOrder);
            }
        }
        ctx.submitOrders(orders);
    }

    /**
     * Handles a separate entry 1 fill: one exit for entry 1's lots plus a stop for the same lots.
     */
    private void createFirstExit2(OrderContext ctx) {
        if (isPositionGone(ctx)) return;
        if (firstExitCreated == true) {
            warning("createFirstExit() orders already created!");
            return;
        }
        firstExitCreated = true;
        Instrument instrument = ctx.getInstrument();
        OrderAction action = isLong(ctx) ? OrderAction.SELL : OrderAction.BUY;
        TIF tif = getSettings().getTIF(tifKey);
        float qty = getSettings().getInteger(lotSizeKey);
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = instrument.getDefaultQuantityAsFloat();
        float lots1 = qty * getSettings().getInteger(entryLots1Key);
        var orders = new ArrayList<Order>();
        // The same reference links the exit and the hedged stop to entry 1; it is null if
        // entry1Order was already cleared.
        Object ref = entry1Order != null ? entry1Order.getReferenceID() : null;
        firstExitOrder = ctx.createLimitOrder(instrument, ref, action, tif, lots1, getExitPrice1(ctx));
        orders.add(firstExitOrder);
        useAtrStop = false;
        float stopPrice = getStopOffset(ctx);
        if (ctx.supportsHedging()) {
            firstStopOrder = ctx.createStopOrder(instrument, ref, action, tif, lots1, stopPrice);
            orders.add(firstStopOrder);
        } else {
            // Unlike the second and third exits, this path does not look for a live shared stop.
            // It creates a new one and assigns it to stopOrder.
            stopOrder = ctx.createStopOrder(instrument, action, tif, lots1, stopPrice);
            orders.add(stopOrder);
        }
        ctx.submitOrders(orders);
    }

    private void createSecondExit2(OrderContext ctx) {
        if (isPositionGone(ctx)) return;
        if (secondExitCreated == true) {
            warning("createSecondExit() orders already created!");
            return;
        }
        secondExitCreated = true;
        Instrument instrument = ctx.getInstrument();
        OrderAction action = isLong(ctx) ? OrderAction.SELL : OrderAction.BUY;
        var orders = new ArrayList<Order>();
        TIF tif = getSettings().getTIF(tifKey);
        float qty = getSettings().getInteger(lotSizeKey);
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = instrument.getDefaultQuantityAsFloat();
        // Only entry 2's lots are used here. Example: qty 2 with entry lots 1 gives 2.
        float lots2 = qty * getSettings().getInteger(entryLots2Key);
        Object ref = entry2Order != null ? entry2Order.getReferenceID() : null;
        secondExitOrder = ctx.createLimitOrder(instrument, ref, action, tif, lots2, getExitPrice2(ctx));
        orders.add(secondExitOrder);
        float stopPrice = getStopOffset(ctx);
        if (ctx.supportsHedging()) {
            secondStopOrder = ctx.createStopOrder(instrument, ref, action, tif, lots2, stopPrice);
            orders.add(secondStopOrder);
        } else if (isOrderLive(stopOrder)) {
            // Without hedging, a live shared stop grows by this entry's lots instead of a second
            // stop being added. If no shared stop is live, a new one is created for these lots.
            stopOrder.setAdjQuantity(stopOrder.getQuantityAsFloat() + lots2);
            orders.add(stopOrder);
        } else {
            stopOrder = ctx.createStopOrder(instrument, action, tif, lots2, stopPrice);
            orders.add(stopOrder);
        }
        ctx.submitOrders(orders);
    }

    private void createThirdExit2(OrderContext ctx) {
        if (isPositionGone(ctx)) return;
        if (thirdExitCreated == true) {
            warning("createThirdExit() orders already created!");
            return;
        }
        thirdExitCreated = true;
        Instrument instrument = ctx.getInstrument();
        OrderAction action = isLong(ctx) ? OrderAction.SELL : OrderAction.BUY;
        TIF tif = getSettings().getTIF(tifKey);
        float qty = getSettings().getInteger(lotSizeKey);
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = instrument.getDefaultQuantityAsFloat();
        // Sized from entry 3's lots. The stop handling mirrors createSecondExit2.
        float lots3 = qty * getSettings().getInteger(entryLots3Key);
        var orders = new ArrayList<Order>();
        Object ref = entry3Order != null ? entry3Order.getReferenceID() : null;
        thirdExitOrder = ctx.createLimitOrder(instrument, ref, action, tif, lots3, getExitPrice3(ctx));
        orders.add(thirdExitOrder);
        float stopPrice = getStopOffset(ctx);
        if (ctx.supportsHedging()) {
            thirdStopOrder = ctx.createStopOrder(instrument, ref, action, tif, lots3, stopPrice);
            orders.add(thirdStopOrder);
        } else if (isOrderLive(stopOrder)) {
            // The live shared stop grows by entry 3's lots rather than a new stop being created.
            stopOrder.setAdjQuantity(stopOrder.getQuantityAsFloat() + lots3);
            orders.add(stopOrder);
        } else {
            stopOrder = ctx.createStopOrder(instrument, action, tif, lots3, stopPrice);
            orders.add(stopOrder);
        }
        ctx.submitOrders(orders);
    }

    private void trailStopsByAtr(OrderContext ctx) {
        // Does nothing until applyBreakEven has armed trailing, or when no stop is live.
        if (!useAtrStop) return;
        if (!isOrderLive(stopOrder) && !isOrderLive(firstStopOrder) && !isOrderLive(secondStopOrder) && !isOrderLive(thirdStopOrder)) return;
        DataContext dataContext = ctx.getDataContext();
        DataSeries series = dataContext.getDataSeries();
        Instrument instrument = dataContext.getInstrument();
        // i is the last bar. The ATR and close are taken from i-1.
        int i = series.size()-1;
        int per = getSettings().getInteger(atrPeriodKey);
        double mul = getSettings().getDouble(atrMultiplierKey);
        Double val = series.atr(i-1, per);
        // With no ATR value available from the series, the stop is left unchanged.
        if (val == null) return;
        // Example: an ATR of 0.8 times multiplier 5 gives a distance of 4.0.
        float atr = (float)instrument.round(val*mul);
        boolean buy = true;
        // The side is taken from whichever stop is live; at least one is, as checked above.
        if (isOrderLive(thirdStopOrder)) buy = thirdStopOrder.isBuy();
        if (isOrderLive(secondStopOrder)) buy = secondStopOrder.isBuy();
        if (isOrderLive(stopOrder)) buy = stopOrder.isBuy();
        // Assignment order sets priority: firstStopOrder wins, then stopOrder, secondStopOrder and
        // thirdStopOrder.
        if (isOrderLive(firstStopOrder)) buy = firstStopOrder.isBuy();
        float c = series.getClose(i-1), newStop = 0;
        if (buy) {
            // A buy stop protects a short: close plus distance, but never closer than 2 points
            // above the ask.
            newStop = instrument.round(c + atr);
            float minStop = instrument.round(instrument.getAskPrice() + (float)instrument.getPointSize()*2);
            if (newStop < minStop) newStop = minStop;
        } else {
            // A sell stop protects a long. Example: close 100 minus 4 gives 96, capped at 2 points
            // below the bid.
            newStop = instrument.round(c - atr);
            float minStop = instrument.round(instrument.getBidPrice() - (float)instrument.getPointSize()*2);
            if (newStop > minStop) newStop = minStop;
        }
        double s = 0;
        // The comparison uses the stop price of the first live stop found. Hedged stops are
        // assumed to share one price, as both trailing methods set them alike.
        if (isOrderLive(stopOrder)) s = stopOrder.getStopPrice();
        else if (isOrderLive(firstStopOrder)) s = firstStopOrder.getStopPrice();
        else if (isOrderLive(secondStopOrder)) s = secondStopOrder.getStopPrice();
        else if (isOrderLive(thirdStopOrder)) s = thirdStopOrder.getStopPrice();
        // Only tightening is allowed. Example: a long stop at 95 moves to 96, but one at 97 stays
        // put.
        if ((buy && newStop >= s) || (!buy && newStop <= s)) return;
        // Without hedging only the shared stop exists, so it is moved alone. Otherwise every live
        // per-entry stop moves to the same price in one batch.
        if (isOrderLive(stopOrder)) {
            stopOrder.setAdjStopPrice(newStop);
            ctx.submitOrders(stopOrder);
        } else {
            var orders = new ArrayList<Order>();
            if (isOrderLive(firstStopOrder)) {
                firstStopOrder.setAdjStopPrice(newStop);
                orders.add(firstStopOrder);
            }
            if (isOrderLive(secondStopOrder)) {
                secondStopOrder.setAdjStopPrice(newStop);
                orders.add(secondStopOrder);
            }
            if (isOrderLive(thirdStopOrder)) {
                thirdStopOrder.setAdjStopPrice(newStop);
                orders.add(thirdStopOrder);
            }
            ctx.submitOrders(orders);
        }
    }

    /**
     * Called after a stop fills. Live exits without a reference ID are cancelled here.
     */
    private void cancelUnreferencedExits(OrderContext ctx, Order filled) {
        var orders = new ArrayList<Order>();
        if (isOrderLive(firstExitOrder) && Util.isEmpty(firstExitOrder.getReferenceID())) orders.add(firstExitOrder);
        if (isOrderLive(secondExitOrder) && Util.isEmpty(secondExitOrder.getReferenceID())) orders.add(secondExitOrder);
        if (isOrderLive(thirdExitOrder) && Util.isEmpty(thirdExitOrder.getReferenceID())) orders.add(thirdExitOrder);
        // All three exit fields are cleared even when a referenced exit was not cancelled, so
        // later fills of those exits are no longer matched.
        thirdExitOrder = secondExitOrder = firstExitOrder = null;
        ctx.cancelOrders(orders);
    }

    private void onFirstExitFilled(OrderContext ctx) {
        float qty = getSettings().getInteger(lotSizeKey);
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = ctx.getInstrument().getDefaultQuantityAsFloat();
        try {
            if (this.stopOrder != null) {
                // This runs only when the filled order was firstExitOrder, so the field is
                // non-null here.
                float filled = firstExitOrder.getFilledAsFloat();
                if (filled == 0) {
                    warning("firstExitFilled() filled qty is 0!");
                    // If the platform reports zero filled, entry 1's configured lots are assumed
                    // instead. Example: qty 2 with entry lots 1 gives 2.
                    filled = getSettings().getInteger(entryLots1Key) * qty;
                }
                // When the exit covers the whole shared stop, the position is flat. The stop (if
                // unreferenced) and the remaining exits are cancelled.
                if (filled >= this.stopOrder.getQuantityAsFloat()) {
                    var orders = new ArrayList<Order>();
                    if (Util.isEmpty(this.stopOrder.getReferenceID())) orders.add(this.stopOrder);
                    if (this.secondExitOrder != null) orders.add(this.secondExitOrder);
                    if (this.thirdExitOrder != null) orders.add(thirdExitOrder);
                    ctx.cancelOrders(orders);
                } else {
                    // Otherwise the stop shrinks by the filled amount. Example: a stop for 8 with
                    // 2 filled is resubmitted for 6.
                    this.stopOrder.setAdjQuantity(this.stopOrder.getQuantityAsFloat() - filled);
                    ctx.submitOrders(this.stopOrder);
                }
            } else if (firstStopOrder != null && Util.isEmpty(firstStopOrder.getReferenceID())) ctx.cancelOrders(firstStopOrder);
        } finally {
            // finally clears the field even if a cancel or submit call throws.
            firstExitOrder = null;
        }
    }

    private void onSecondExitFilled(OrderContext ctx) {
        float qty = getSettings().getInteger(lotSizeKey);
        if (getSettings().getBoolean(useDefaultQtyKey)) qty = ctx.getInstrument().getDefaultQuantityAsFloat();
        try {
            if (this.stopOrder != null) {
                // Same logic as the first exit, using entry 2's lots as the fallback.
                float filled = secondExitOrder.getFilledAsFloat();
                if (filled == 0) {
                    warning("secondExitFilled() filled qty is 0!");
                    filled = getSettings().getInteger(entryLots2Key) * qty;
                }
                if (filled >= this.stopOrder.getQuantityAsFloat()) {
                    var orders = new ArrayList<Order>();
                    if (Util.isEmpty(this.stopOrder.getReferenceID())) orders.add(this.stopOrder);
                    // The first exit is not cancelled here.
                    if (this.thirdExitOrder != null) orders.add(thirdExitOrder);
                    ctx.cancelOrders(orders);
                } else {
                    this.stopOrder.setAdjQuantity(this.stopOrder.getQuantityAsFloat() - filled);
                    ctx.submitOrders(this.stopOrder);
                }
            } else if (secondStopOrder != null && Util.isEmpty(secondStopOrder.getReferenceID())) ctx.cancelOrders(secondStopOrder);
        } finally {
            secondExitOrder = null;
        }
    }

    private void onThirdExitFilled(OrderContext ctx) {
        try {
            // The third exit is treated as the last one. The shared stop is cancelled outright,
            // with no quantity check, when it has no reference ID.
            if (this.stopOrder != null) {
                if (Util.isEmpty(this.stopOrder.getReferenceID())) ctx.cancelOrders(this.stopOrder);
            } else if (thirdStopOrder != null && Util.isEmpty(thirdStopOrder.getReferenceID())) ctx.cancelOrders(thirdStopOrder);
        } finally {
            thirdExitOrder = null;
        }
    }

    private void clearOrderReference(Order order) {
        // Independent checks clear every field that holds this order, not just the first match.
        if (order == entryOrder) entryOrder = null;
        if (order == entry1Order) entry1Order = null;
        if (order == entry2Order) entry2Order = null;
        if (order == entry3Order) entry3Order = null;
        if (order == firstExitOrder) firstExitOrder = null;
        if (order == secondExitOrder) secondExitOrder = null;
        if (order == thirdExitOrder) thirdExitOrder = null;
        if (order == stopOrder) stopOrder = null;
        if (order == firstStopOrder) firstStopOrder = null;
        if (order == secondStopOrder) secondStopOrder = null;
        if (order == thirdStopOrder) thirdStopOrder = null;
    }

    /**
     * An order is live when it is held, still exists, and is neither cancelled nor filled. The
     * stop-resizing and trailing code only touches live orders.
     */
    private boolean isOrderLive(Order order) {
        if (order == null) return false;
        if (!order.exists()) return false;
        return !order.isCancelled() && !order.isFilled();
    }
}
