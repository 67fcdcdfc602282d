package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.custom.MACDReversing;
import com.melsanex.platform.study.custom.MACDReversing.Signals;

/**
 * Strategy that trades the buy and sell signals of the reversing MACD.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_REVERSALST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_REVERSAL_STRATEGY",
		label="LBL_REVERSALST",
		desc="DESC_REVERSAL_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/reversal_strategy.htm",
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
public class ReversalStrategy extends MACDReversing {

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
