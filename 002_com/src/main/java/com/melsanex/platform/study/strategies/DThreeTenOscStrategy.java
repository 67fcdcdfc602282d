package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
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
		if (getSettings().isEnterOnActivate()) {
			DataSeries series = ctx.getDataContext().getDataSeries();
			// Uses the newest finished bar, so a bar still forming never triggers an entry on
			// activation.
			int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
			Boolean buy = series.getBoolean(index, Signals.BUY);
			Boolean sell = series.getBoolean(index, Signals.SELL);
			// Without both signal values for that bar there is nothing to decide, so no order is
			// placed.
			if (buy == null || sell == null) return;
			
			Instrument intrum = ctx.getInstrument();
			// The quantity is the full lot quantity, as in onSignal.
			float qty = intrum.getDefaultQuantityAsFloat() * getSettings().getTradeLots();
			
			switch (getSettings().getPositionType()) {
	            case LONG: {
	                if (buy)
	                    ctx.buy(qty);
	                break;
	            }
	            case SHORT: {
	                if (sell)
	                    ctx.sell(qty);
	                break;
	            }
	            // With no direction restriction, the bar's signal state picks the side:
	            // buy on a buy signal, sell on a sell signal.
	            default: {
	                if (buy)
	                    ctx.buy(qty);
	                else if (sell)
	                    ctx.sell(qty);
	                break;
	            }
			}
		}
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal) {
		Instrument instrument = ctx.getInstrument();
		float pos = ctx.getPositionAsFloat();
		float qty = instrument.getDefaultQuantityAsFloat() * getSettings().getTradeLots();
		switch (getSettings().getPositionType()) {
            case LONG: {
                // Long only: enter only when flat, and a sell signal only exits an existing long.
                if (pos == 0 && signal == Signals.BUY) ctx.buy(qty);
                if (pos > 0 && signal == Signals.SELL) ctx.sell(pos); 
                break;
            }
            case SHORT: {
    			// Short only: mirrors the long case, entering only from flat and exiting only an
    			// open short.
    			if (pos == 0 && signal == Signals.SELL) ctx.sell(qty);
                if (pos < 0 && signal == Signals.BUY) ctx.buy(Math.abs(pos));
                break;
            }
            default: {
    			// Either direction: a buy from flat opens long and from short reverses or covers
    			// by one trade size.
    			if (pos <= 0 && signal == Signals.BUY) ctx.buy(qty);
    			if (pos >= 0 && signal == Signals.SELL) ctx.sell(qty);
                break;
            }
		}
	}
}
