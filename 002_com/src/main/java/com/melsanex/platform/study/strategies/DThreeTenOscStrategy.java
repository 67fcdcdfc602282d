/*
 * Turns the buy and sell signals of the DThreeTenOsc oscillator into orders that respect the
 * configured position type. onActivate passes the settings and both signal values to SignalTrader.
 * onSignal compares the current signed position with each incoming signal and sends a single
 * order.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.DThreeTenOsc;

/**
 * Strategy that trades the signals of the Three Ten Oscillator (DThreeTenOsc)
 */
@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_D3TOST",
		rb = "com.melsanex.platform.study.nls.strings2",
		name = "NAME_D_THREE_TEN_STRATEGY",
		label = "LBL_D3TOST",
		desc = "DESC_D3TO",
		menu = "MENU_GENERAL",
		helpLink = "http://www.help.example/strategies/d_three_ten_strategy.htm",
		overlay = false,
		signals = true,
		strategy = true,
		autoEntry = true,
		manualEntry = false,
		supportsUnrealizedPL = true,
		supportsRealizedPL = true,
		supportsTotalPL = true,
		supportsPositionType = true)
public class DThreeTenOscStrategy extends DThreeTenOsc {

	@Override
	public void onActivate(OrderContext ctx) {
		SignalTrader.onActivate(ctx, getSettings(), Signals.BUY, Signals.SELL);
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal) {
		Instrument instrument = ctx.getInstrument();
		float pos = ctx.getPositionAsFloat();
		// Entry size is the instrument's default quantity times the trade-lots setting, e.g. 100 ×
		// 2 gives 200.
		float qty = instrument.getDefaultQuantityAsFloat() * getSettings().getTradeLots();
		switch (getSettings().getPositionType()) {
            case LONG: {
                if (pos == 0 && signal == Signals.BUY) ctx.buy(qty);
                // Long exits sell the whole open position rather than qty.
                if (pos > 0 && signal == Signals.SELL) ctx.sell(pos); 
                break;
            }
            case SHORT: {
    			if (pos == 0 && signal == Signals.SELL) ctx.sell(qty);
                // A short position is negative, so its size is taken as an absolute value before
                // buying it back.
                if (pos < 0 && signal == Signals.BUY) ctx.buy(Math.abs(pos));
                break;
            }
            default: {
    			// Both directions are allowed here, and each order is exactly qty whatever the
    			// open size, e.g. a position of -200 with qty 200 and a BUY ends flat.
    			if (pos <= 0 && signal == Signals.BUY) ctx.buy(qty);
    			if (pos >= 0 && signal == Signals.SELL) ctx.sell(qty);
                break;
            }
		}
	}
}
