package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.chande.DynamicMomentumIndex;
import com.melsanex.platform.study.chande.DynamicMomentumIndex.Signals;

/**
 * Strategy that trades the buy and sell signals of the Dynamic Momentum Index.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_MOMENTUMST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_MOMENTUM_STRATEGY",
		label="LBL_MOMENTUMST",
		desc="DESC_MOMENTUM_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/momentum_strategy.htm",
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
public class MomentumStrategy extends DynamicMomentumIndex {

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
