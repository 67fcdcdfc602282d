package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general2.HeikinAshiCOLT;
import com.melsanex.platform.study.general2.HeikinAshiCOLT.Signals;

/**
 * Strategy that trades the buy and sell signals of the Heikin-Ashi candle pattern.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_PATTERNST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_PATTERN_STRATEGY",
		label="LBL_PATTERNST",
		desc="DESC_PATTERN_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/pattern_strategy.htm",
		overlay=false,
		signals=true,
		strategy=true,
		autoEntry=true,
		manualEntry=false,
		supportsUnrealizedPL=true,
		supportsRealizedPL=true,
		supportsTotalPL=true,
		supportsPositionType=true
)
public class PatternStrategy extends HeikinAshiCOLT {

	@Override
	public void onActivate(OrderContext ctx)
	{
		if (getSettings().isEnterOnActivate())
		{
			DataSeries series = ctx.getDataContext().getDataSeries();
			// The last finished bar decides, so a bar still forming never opens a position.
			int index = series.isLastBarComplete()?series.size()-1:series.size()-2;
			Boolean goLong = series.getBoolean(index, Signals.BUY);
			Boolean goShort = series.getBoolean(index, Signals.SELL);
			if (goLong == null || goShort == null) return;
			float pos = (int) (getSettings().getTradeLots()*ctx.getInstrument().getDefaultQuantityAsFloat());
			switch (getSettings().getPositionType())
			{
			case LONG:
				if (goLong) ctx.buy(pos);
				break;
			case SHORT:
				if (goShort) ctx.sell(pos);
				break;
			default:
				if (goLong) ctx.buy(pos);
				else ctx.sell(pos);
				break;
			}
		}
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		Instrument instr = ctx.getInstrument();
		float pos = ctx.getPositionAsFloat();
		float lots = getSettings().getTradeLots()*instr.getDefaultQuantityAsFloat();
		switch (getSettings().getPositionType())
		{
		case LONG:
			if (pos == 0 && signal == Signals.BUY) ctx.buy(lots); // Buy if flat
			if (pos > 0 && signal == Signals.SELL) ctx.sell(lots); // Sell to flat if long
			break;
		case SHORT:
			if (pos == 0 && signal == Signals.SELL) ctx.sell(lots); // Sell if flat
			if (pos < 0 && signal == Signals.BUY) ctx.buy(lots); // Buy to flat if short
			break;
		default:
			float total = lots+Math.abs(pos);
			if (pos <= 0 && signal == Signals.BUY) ctx.buy(total); // Buy to reverse to long
			if (pos >= 0 && signal == Signals.SELL) ctx.sell(total); // Sell to reverse to short
			break;
		}
	}
}
