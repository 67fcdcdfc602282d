package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Range strategy: trades inside the high-low range of the period. A close that turns up from the
 * bottom zone (the lower percent of the range) buys; a close that turns down from the top zone
 * sells.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_RANGEST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_RANGE_STRATEGY",
		label="LBL_RANGEST",
		desc="DESC_RANGE_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://www.melsanex.com/strategies/range_strategy.htm",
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
public class RangeStrategy extends Study {
	public enum Signals { BUY, SELL };
	enum Values { RANGE_HIGH, RANGE_LOW };

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
		inputs.addRow(new DoubleDescriptor("zone", get("ZONE_PERCENT"), 20, 1, 50.1, 0.1));
		SettingGroup paths = tab.addGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("RANGE_HIGH"), defaults.getRed(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor("line2", get("RANGE_LOW"), defaults.getGreen(), 1.0f, null, true, false, true));
		SettingGroup markers = tab.addGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		sd.addQuickSettings("line", "line2");
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("period", "zone");
		desc.exportValue(new ValueDescriptor(Values.RANGE_HIGH, get("RANGE_HIGH"), new String[] {"period", "zone"}));
		desc.exportValue(new ValueDescriptor(Values.RANGE_LOW, get("RANGE_LOW"), new String[] {"period", "zone"}));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declarePath(Values.RANGE_HIGH, "line");
		desc.declarePath(Values.RANGE_LOW, "line2");
		desc.setRangeKeys(Values.RANGE_HIGH, Values.RANGE_LOW);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The range covers period bars.
		setMinBars(getSettings().getInteger("period") + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		int period = getSettings().getInteger("period");
		if (index < period) return;
		Double hi = series.highest(index, period, Enums.BarInput.HIGH), lo = series.lowest(index, period, Enums.BarInput.LOW);
		if (hi == null || lo == null) return;
		series.setDouble(index, Values.RANGE_HIGH, hi);
		series.setDouble(index, Values.RANGE_LOW, lo);
		double zone = (hi - lo) * getSettings().getDouble("zone") / 100;
		double close = series.getClose(index), prevClose = series.getClose(index - 1);
		double price = close;
		boolean buy = prevClose <= lo + zone && close > prevClose && close > lo + zone;
		boolean sell = prevClose >= hi - zone && close < prevClose && close < hi - zone;
		series.setBoolean(index, Signals.BUY, buy);
		series.setBoolean(index, Signals.SELL, sell);
		// Signals are only raised for finished bars, so a bar still forming cannot trade twice.
		if (series.isBarComplete(index)) {
			if (buy) signal(ctx, series, index, Signals.BUY, "upMarker", Enums.Position.BOTTOM, series.getLow(index), get("BUY_PRICE", price));
			if (sell) signal(ctx, series, index, Signals.SELL, "downMarker", Enums.Position.TOP, series.getHigh(index), get("SELL_PRICE", price));
			series.setComplete(index);
		}
	}

	/** Marks the bar (when the marker is enabled) and raises the signal at the given price. */
	private void signal(DataContext ctx, DataSeries series, int index, Signals signal, String markerKey, Enums.Position pos, double y, String label)
	{
		MarkerInfo marker = getSettings().getMarker(markerKey);
		if (marker.isEnabled()) addFigure(new Marker(new Coordinate(series.getStartTime(index), y), pos, marker, label));
		ctx.signal(index, signal, label, series.getClose(index));
	}

	@Override
	public void onActivate(OrderContext ctx)
	{
		if (getSettings().isEnterOnActivate())
		{
			DataSeries series = ctx.getDataContext().getDataSeries();
			// The last finished bar decides, so a bar still forming never opens a position.
			int index = series.isLastBarComplete()?series.size()-1:series.size()-2;
			Boolean goLong = series.getBoolean(index, Signals.BUY);
			Boolean goShort = series.getBoolean(index, Signals.SELL);
			if (goLong == null || goShort == null) return;
			float pos = (int) (getSettings().getTradeLots()*ctx.getInstrument().getDefaultQuantityAsFloat());
			switch (getSettings().getPositionType())
			{
			case LONG:
				if (goLong) ctx.buy(pos);
				break;
			case SHORT:
				if (goShort) ctx.sell(pos);
				break;
			default:
				if (goLong) ctx.buy(pos);
				else if (goShort) ctx.sell(pos);
				break;
			}
		}
	}

	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		Instrument instr = ctx.getInstrument();
		float pos = ctx.getPositionAsFloat();
		float lots = getSettings().getTradeLots()*instr.getDefaultQuantityAsFloat();
		switch (getSettings().getPositionType())
		{
		case LONG:
			if (pos == 0 && signal == Signals.BUY) ctx.buy(lots); // Buy if flat
			if (pos > 0 && signal == Signals.SELL) ctx.sell(lots); // Sell to flat if long
			break;
		case SHORT:
			if (pos == 0 && signal == Signals.SELL) ctx.sell(lots); // Sell if flat
			if (pos < 0 && signal == Signals.BUY) ctx.buy(lots); // Buy to flat if short
			break;
		default:
			float total = lots+Math.abs(pos);
			if (pos <= 0 && signal == Signals.BUY) ctx.buy(total); // Buy to reverse to long
			if (pos >= 0 && signal == Signals.SELL) ctx.sell(total); // Sell to reverse to short
			break;
		}
	}
}
