package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.ma.MACross;
import com.melsanex.platform.study.ma.MACross.Signals;

/**
 * Strategy that trades the buy and sell signals of the moving average crossover.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_CROSSOVERST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_CROSSOVER_STRATEGY",
		label="LBL_CROSSOVERST",
		desc="DESC_CROSSOVER_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/crossover_strategy.htm",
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
public class CrossoverStrategy extends MACross {

	@Override
	public void onActivate(OrderContext ctx)
	{
		SignalTrader.onActivate(ctx, getSettings(), Signals.BUY, Signals.SELL);
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		SignalTrader.onSignal(ctx, getSettings(), signal, Signals.BUY, Signals.SELL);
	}
}
