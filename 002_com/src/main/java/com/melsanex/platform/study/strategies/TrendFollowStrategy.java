package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.DirectionalTrendIndex;
import com.melsanex.platform.study.general.DirectionalTrendIndex.Signals;

/**
 * Strategy that trades the buy and sell signals of the Directional Trend Index.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_TREND_FOLLOWST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_TREND_FOLLOW_STRATEGY",
		label="LBL_TREND_FOLLOWST",
		desc="DESC_TREND_FOLLOW_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/trend_follow_strategy.htm",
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
public class TrendFollowStrategy extends DirectionalTrendIndex {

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
