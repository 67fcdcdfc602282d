package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.UniChannel;
import com.melsanex.platform.study.overlay.UniChannel.Signals;

/**
 * Strategy that trades the buy and sell signals of the Universal channel.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_CHANNELST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_CHANNEL_STRATEGY",
		label="LBL_CHANNELST",
		desc="DESC_CHANNEL_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://docs.example/strategies/channel_strategy.htm",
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
public class ChannelStrategy extends UniChannel {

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
