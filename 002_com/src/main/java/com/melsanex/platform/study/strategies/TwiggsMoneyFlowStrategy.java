package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.TwiggsMoneyFlow;
import com.melsanex.platform.study.general.TwiggsMoneyFlow.Signals;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_TMFST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_TWIGGS_MONEY_FLOW_STRATEGY",
		label="LBL_TMFST",
		desc="DESC_TMF",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/twiggs_money_flow_strategy.htm",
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
public class TwiggsMoneyFlowStrategy extends TwiggsMoneyFlow
{
	@Override
	public void onActivate(OrderContext ctx)
	{
		SignalTrader.onActivate(ctx, getSettings(), Signals.BUY, Signals.SELL);
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		 // Handle a buy or sell signal.
		Instrument instr = ctx.getInstrument(); // Get the current security
		float pos = ctx.getPositionAsFloat(); // Current position (0 if none)
		float lots = getSettings().getTradeLots()*instr.getDefaultQuantityAsFloat(); // Quantity to trade
		// Each branch tests the position before issuing an order, so repeated signals in the same
		// direction do not add to a position.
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
		// This mode orders only the lot size in either direction. For example, a buy with lots 2
		// while short 2 brings the position to flat rather than long.
		default:
			// Long and short positions allowed
			if (pos <= 0 && signal == Signals.BUY) ctx.buy(lots); // Buy if flat or short
			if (pos >= 0 && signal == Signals.SELL) ctx.sell(lots); // Sell if flat or long
			break;
		}
	}
}
