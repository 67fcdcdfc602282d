package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general2.ElderRayBull;
import com.melsanex.platform.study.general2.ElderRayBull.Signals;

/**
 * Strategy that trades the buy and sell signals of the Elder Ray bull power (buying on pullbacks in an uptrend).
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_PULLBACKST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_PULLBACK_STRATEGY",
		label="LBL_PULLBACKST",
		desc="DESC_PULLBACK_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/pullback_strategy.htm",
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
public class PullbackStrategy extends ElderRayBull {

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
