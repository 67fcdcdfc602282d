package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.StarcBands;
import com.melsanex.platform.study.overlay.StarcBands.Signals;

/**
 * Strategy that trades the buy and sell signals of the STARC bands.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_BANDST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_BAND_STRATEGY",
		label="LBL_BANDST",
		desc="DESC_BAND_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/band_strategy.htm",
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
public class BandStrategy extends StarcBands {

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
