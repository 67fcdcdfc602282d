package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.VolatilityStops;
import com.melsanex.platform.study.overlay.VolatilityStops.Signals;

/**
 * Strategy that trades the buy and sell signals of the volatility stops.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_STOPST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_STOP_STRATEGY",
		label="LBL_STOPST",
		desc="DESC_STOP_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/stop_strategy.htm",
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
public class StopStrategy extends VolatilityStops {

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
