package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.ProBandUL;
import com.melsanex.platform.study.overlay.ProBandUL.Signals;

/**
 * Strategy that trades the buy and sell signals of the ProBand upper and lower bands breakouts.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_BREAKOUTST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_BREAKOUT_STRATEGY",
		label="LBL_BREAKOUTST",
		desc="DESC_BREAKOUT_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/breakout_strategy.htm",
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
public class BreakoutStrategy extends ProBandUL {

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
