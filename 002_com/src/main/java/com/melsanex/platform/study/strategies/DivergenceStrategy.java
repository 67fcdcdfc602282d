package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general3.KlingerVolume;
import com.melsanex.platform.study.general3.KlingerVolume.Signals;

/**
 * Strategy that trades the buy and sell signals of the Klinger volume oscillator.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_DIVERGENCEST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_DIVERGENCE_STRATEGY",
		label="LBL_DIVERGENCEST",
		desc="DESC_DIVERGENCE_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/divergence_strategy.htm",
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
public class DivergenceStrategy extends KlingerVolume {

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
