package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.CmoFilt;
import com.melsanex.platform.study.general.CmoFilt.Signals;

/**
 * Strategy that trades the buy and sell signals of the filtered Chande Momentum Oscillator.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_FILTERST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_FILTER_STRATEGY",
		label="LBL_FILTERST",
		desc="DESC_FILTER_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/filter_strategy.htm",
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
public class FilterStrategy extends CmoFilt {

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
