package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;

/**
 * Orders of the strategies that trade a study's buy and sell signals: the entry on activation and
 * the trade on each signal, by the position type of the study's settings.
 */
final class SignalTrader {

	private SignalTrader() {}

	/**
	 * Enters on activation from the buy and sell flags of the last finished bar: long on the buy
	 * flag, short on the sell flag, by the position type of the settings.
	 */
	static void onActivate(OrderContext ctx, Settings settings, Object buy, Object sell)
	{
		if (settings.isEnterOnActivate())
		{
			DataSeries series = ctx.getDataContext().getDataSeries();
			// The last finished bar decides, so a bar still forming never opens a position.
			int index = series.isLastBarComplete()?series.size()-1:series.size()-2;
			Boolean goLong = series.getBoolean(index, buy);
			Boolean goShort = series.getBoolean(index, sell);
			if (goLong == null || goShort == null) return;
			float pos = settings.getTradeLots()*ctx.getInstrument().getDefaultQuantityAsFloat();
			switch (settings.getPositionType())
			{
			case LONG:
				if (goLong) ctx.buy(pos);
				break;
			case SHORT:
				if (goShort) ctx.sell(pos);
				break;
			default:
				if (goLong) ctx.buy(pos);
				else if (goShort) ctx.sell(pos);
				break;
			}
		}
	}

	/** Buys, sells or reverses on the given signal, by the position type of the settings. */
	static void onSignal(OrderContext ctx, Settings settings, Object signal, Object buy, Object sell)
	{
		Instrument instr = ctx.getInstrument();
		float pos = ctx.getPositionAsFloat();
		float lots = settings.getTradeLots()*instr.getDefaultQuantityAsFloat();
		switch (settings.getPositionType())
		{
		case LONG:
			if (pos == 0 && signal == buy) ctx.buy(lots); // Buy if flat
			if (pos > 0 && signal == sell) ctx.sell(pos); // Sell to flat if long
			break;
		case SHORT:
			if (pos == 0 && signal == sell) ctx.sell(lots); // Sell if flat
			if (pos < 0 && signal == buy) ctx.buy(Math.abs(pos)); // Buy to flat if short
			break;
		default:
			float total = lots+Math.abs(pos);
			if (pos <= 0 && signal == buy) ctx.buy(total); // Buy to reverse to long
			if (pos >= 0 && signal == sell) ctx.sell(total); // Sell to reverse to short
			break;
		}
	}
}
