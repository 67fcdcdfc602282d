package com.melsanex.platform.study.strategies;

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
		SignalTrader.onActivate(ctx, getSettings(), Signals.BUY, Signals.SELL);
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		SignalTrader.onSignal(ctx, getSettings(), signal, Signals.BUY, Signals.SELL);
	}
}
