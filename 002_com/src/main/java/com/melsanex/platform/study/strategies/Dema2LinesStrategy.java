package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.DEMA2Lines;
import com.melsanex.platform.study.overlay.DEMA2Lines.Signals;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_DEMAST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_DEMA_STRATEGY",
		label="LBL_DEMAST",
		desc="DESC_DEMA",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/dema_strategy.htm",
		overlay=true,
		signals=true,
		strategy=true,
		autoEntry=true,
		manualEntry=false,
		supportsUnrealizedPL=true,
		supportsRealizedPL=true,
		supportsTotalPL=true,
		supportsPositionType=true
)
public class Dema2LinesStrategy extends DEMA2Lines {

	@Override
	public void onActivate(OrderContext ctx)
	{
		if (getSettings().isEnterOnActivate())
		{
			DataSeries series = ctx.getDataContext().getDataSeries();
			// When the last bar is incomplete, the previous one is used so that the flags read are
			// final.
			int index = series.isLastBarComplete()?series.size()-1:series.size()-2;
			Boolean goLong = series.getBoolean(index, Signals.BUY);
			Boolean goShort = series.getBoolean(index, Signals.SELL);
			// A missing flag means the indicator stored no signal at that bar, so activation
			// places no order.
			if (goLong == null || goShort == null) return;
			// The quantity is the full lot quantity, as in the signal handler
			float pos = getSettings().getTradeLots()*ctx.getInstrument().getDefaultQuantityAsFloat();
			switch (getSettings().getPositionType())
			{
			case LONG:
				if (goLong) ctx.buy(pos);
				break;
			case SHORT:
				if (goShort) ctx.sell(pos);
				break;
			// Without a position type restriction, the entry is long if the buy flag is set and
			// short if the sell flag is set.
			default:
				if (goLong) ctx.buy(pos);
				else if (goShort) ctx.sell(pos);
				break;
			}
		}
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		 // Handle a buy or sell signal.
		Instrument instr = ctx.getInstrument(); // Get the current security
		float pos = ctx.getPositionAsFloat(); // Current position (0 if none)
		float lots = getSettings().getTradeLots()*instr.getDefaultQuantityAsFloat(); // Quantity to trade
		switch (getSettings().getPositionType())
		{
		case LONG:
			// Simple long-only strategy
			if (pos == 0 && signal == Signals.BUY) ctx.buy(lots); // Buy if we are flat
			if (pos > 0 && signal == Signals.SELL) ctx.sell(pos); // Sell to flat if long and a sell signal is given
			break;
		case SHORT:
			// Simple short-only strategy
			if (pos == 0 && signal == Signals.SELL) ctx.sell(lots); // Sell if we are flat
			if (pos < 0 && signal == Signals.BUY) ctx.buy(Math.abs(pos)); // Buy to flat if short and a buy signal is given
			break;
		// The order size adds the absolute current position to the lots, so the trade both closes
		// and reverses. For example, with lots 1 and a position of 3, it sells 4 and ends short 1.
		default:
			// General Always-In strategy
			float total = lots+Math.abs(pos);
			if (pos <= 0 && signal == Signals.BUY) ctx.buy(total); // Buy to reverse to long
			if (pos >= 0 && signal == Signals.SELL) ctx.sell(total); // Sell to reverse to short
			break;
		}

	}

}
