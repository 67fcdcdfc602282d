/*
 * Turns the inherited DEMA2Lines study into an automated strategy by handing activation and each
 * incoming signal to SignalTrader, together with the study settings and the BUY and SELL signals.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.DEMA2Lines;
import com.melsanex.platform.study.overlay.DEMA2Lines.Signals;

/**
 * Orders are entered automatically from signals only, since manual entry is switched off.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_DEMAST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_DEMA_STRATEGY",
		label="LBL_DEMAST",
		desc="DESC_DEMA",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/dema_strategy.htm",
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
public class Dema2LinesStrategy extends DEMA2Lines {

	@Override
	public void onActivate(OrderContext ctx)
	{
		SignalTrader.onActivate(ctx, getSettings(), Signals.BUY, Signals.SELL);
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		// BUY and SELL are passed in the same order as in onActivate.
		SignalTrader.onSignal(ctx, getSettings(), signal, Signals.BUY, Signals.SELL);
	}

}
