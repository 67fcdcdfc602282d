package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.FisherTransform;
import com.melsanex.platform.study.general.FisherTransform.Signals;

/**
 * Strategy that trades the buy and sell signals of the Fisher Transform.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_SIGNALST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_SIGNAL_STRATEGY",
		label="LBL_SIGNALST",
		desc="DESC_SIGNAL_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/signal_strategy.htm",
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
public class SignalStrategy extends FisherTransform {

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
