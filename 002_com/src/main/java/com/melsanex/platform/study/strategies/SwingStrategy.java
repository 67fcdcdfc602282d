package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.CoppockCurve;
import com.melsanex.platform.study.general.CoppockCurve.Signals;

/**
 * Strategy that trades the buy and sell signals of the Coppock Curve.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_SWINGST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_SWING_STRATEGY",
		label="LBL_SWINGST",
		desc="DESC_SWING_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/swing_strategy.htm",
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
public class SwingStrategy extends CoppockCurve {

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
