package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.ElderSafeZoneStops;
import com.melsanex.platform.study.overlay.ElderSafeZoneStops.Signals;

/**
 * Strategy that trades the buy and sell signals of the Elder SafeZone volatility stops.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_VOLATILITYST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_VOLATILITY_STRATEGY",
		label="LBL_VOLATILITYST",
		desc="DESC_VOLATILITY_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/volatility_strategy.htm",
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
public class VolatilityStrategy extends ElderSafeZoneStops {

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
