package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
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
public class RangeStrategy extends SignalStudy {
	public enum Signals { BUY, SELL };
	enum Values { RANGE_HIGH, RANGE_LOW };

	public RangeStrategy()
	{
		super(Signals.BUY, Signals.SELL);
	}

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
		addMarkers(tab, defaults);

		sd.addQuickSettings("line", "line2");
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("period", "zone");
		desc.exportValue(new ValueDescriptor(Values.RANGE_HIGH, get("RANGE_HIGH"), new String[] {"period", "zone"}));
		desc.exportValue(new ValueDescriptor(Values.RANGE_LOW, get("RANGE_LOW"), new String[] {"period", "zone"}));
		declareSignals(desc);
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
		signals(ctx, series, index, buy, sell, price);
	}
}
