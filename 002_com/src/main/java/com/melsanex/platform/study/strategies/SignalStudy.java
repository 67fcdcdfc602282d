package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;

/**
 * Base of the strategies that compute their own buy and sell flags: stores the flags of each bar,
 * marks and raises the signals of finished bars, and trades them by the position type.
 */
public abstract class SignalStudy extends Study {
	private final Object buySignal, sellSignal;

	protected SignalStudy(Object buySignal, Object sellSignal)
	{
		this.buySignal = buySignal;
		this.sellSignal = sellSignal;
	}

	/** Adds the group of the markers that show the buy and sell signals. */
	protected void addMarkers(SettingTab tab, Defaults defaults)
	{
		SettingGroup markers = tab.addGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
	}

	/** Exports the buy and sell flags and declares them as the signals of the study. */
	protected void declareSignals(RuntimeDescriptor desc)
	{
		desc.exportValue(new ValueDescriptor(buySignal, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
		desc.exportValue(new ValueDescriptor(sellSignal, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.declareSignal(buySignal, get("BUY"));
		desc.declareSignal(sellSignal, get("SELL"));
	}

	/** Stores the buy and sell flags of the bar and, once it is finished, raises them at the given price. */
	protected void signals(DataContext ctx, DataSeries series, int index, boolean buy, boolean sell, double price)
	{
		series.setBoolean(index, buySignal, buy);
		series.setBoolean(index, sellSignal, sell);
		// Signals are only raised for finished bars, so a bar still forming cannot trade twice.
		if (series.isBarComplete(index)) {
			if (buy) signal(ctx, series, index, buySignal, "upMarker", Enums.Position.BOTTOM, series.getLow(index), get("BUY_PRICE", price));
			if (sell) signal(ctx, series, index, sellSignal, "downMarker", Enums.Position.TOP, series.getHigh(index), get("SELL_PRICE", price));
			series.setComplete(index);
		}
	}

	/** Marks the bar (when the marker is enabled) and raises the signal at the given price. */
	private void signal(DataContext ctx, DataSeries series, int index, Object signal, String markerKey, Enums.Position pos, double y, String label)
	{
		MarkerInfo marker = getSettings().getMarker(markerKey);
		if (marker.isEnabled()) addFigure(new Marker(new Coordinate(series.getStartTime(index), y), pos, marker, label));
		ctx.signal(index, signal, label, series.getClose(index));
	}

	@Override
	public void onActivate(OrderContext ctx)
	{
		// The entry needs the flag of its side: a bar without a signal opens no position.
		SignalTrader.onActivate(ctx, getSettings(), buySignal, sellSignal);
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		SignalTrader.onSignal(ctx, getSettings(), signal, buySignal, sellSignal);
	}
}
