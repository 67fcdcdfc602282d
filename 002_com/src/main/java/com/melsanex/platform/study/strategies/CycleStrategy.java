package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general2.CenterOfGravity;
import com.melsanex.platform.study.general2.CenterOfGravity.Signals;

/**
 * Strategy that trades the buy and sell signals of the Center of Gravity cycle oscillator.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_CYCLEST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_CYCLE_STRATEGY",
		label="LBL_CYCLEST",
		desc="DESC_CYCLE_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/cycle_strategy.htm",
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
public class CycleStrategy extends CenterOfGravity {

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
