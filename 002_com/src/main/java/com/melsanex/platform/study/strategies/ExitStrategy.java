package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.ChandelierExits;
import com.melsanex.platform.study.overlay.ChandelierExits.Signals;

/**
 * Strategy that trades the buy and sell signals of the Chandelier exits.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_EXITST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_EXIT_STRATEGY",
		label="LBL_EXITST",
		desc="DESC_EXIT_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/exit_strategy.htm",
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
public class ExitStrategy extends ChandelierExits {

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
