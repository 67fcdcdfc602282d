package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Opening range strategy: the range of the first bars of each day (the opening range); a close
 * above its high buys and a close below its low sells, once per side and day.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_OPENING_RANGEST",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_OPENING_RANGE_STRATEGY",
		label="LBL_OPENING_RANGEST",
		desc="DESC_OPENING_RANGE_STRATEGY",
		menu="MENU_GENERAL",
		helpLink="http://www.melsanex.com/strategies/opening_range_strategy.htm",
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
public class OpeningRangeStrategy extends SignalStudy {
	public enum Signals { BUY, SELL };
	enum Values { RANGE_HIGH, RANGE_LOW, BAR_OF_DAY, BOUGHT, SOLD };

	public OpeningRangeStrategy()
	{
		super(Signals.BUY, Signals.SELL);
	}

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new IntegerDescriptor("rangeBars", get("RANGE_BARS"), 6, 1, 999, 1));
		SettingGroup paths = tab.addGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("RANGE_HIGH"), defaults.getGreen(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor("line2", get("RANGE_LOW"), defaults.getRed(), 1.0f, null, true, false, true));
		addMarkers(tab, defaults);

		sd.addQuickSettings("line", "line2");
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("rangeBars");
		desc.exportValue(new ValueDescriptor(Values.RANGE_HIGH, get("RANGE_HIGH"), new String[] {"rangeBars"}));
		desc.exportValue(new ValueDescriptor(Values.RANGE_LOW, get("RANGE_LOW"), new String[] {"rangeBars"}));
		declareSignals(desc);
		desc.declarePath(Values.RANGE_HIGH, "line");
		desc.declarePath(Values.RANGE_LOW, "line2");
		desc.setRangeKeys(Values.RANGE_HIGH, Values.RANGE_LOW);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The range needs the first bars of a day.
		setMinBars(getSettings().getInteger("rangeBars") + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		DataSeries series = ctx.getDataSeries();
		// A new day starts with the first bar of the instrument's trading day (of the session the
		// chart shows).
		Instrument instr = ctx.getInstrument();
		long day = instr.getStartOfDay(series.getStartTime(index), ctx.isRTH());
		boolean newDay = index == 0 || instr.getStartOfDay(series.getStartTime(index - 1), ctx.isRTH()) != day;
		int barOfDay = newDay ? 0 : series.getInt(index - 1, Values.BAR_OF_DAY) + 1;
		series.setInt(index, Values.BAR_OF_DAY, barOfDay);
		int rangeBars = getSettings().getInteger("rangeBars");
		double high = series.getHigh(index), low = series.getLow(index), close = series.getClose(index);
		double rangeHigh = newDay ? high : Math.max(high, series.getDouble(index - 1, Values.RANGE_HIGH, high));
		double rangeLow = newDay ? low : Math.min(low, series.getDouble(index - 1, Values.RANGE_LOW, low));
		if (barOfDay >= rangeBars) {
			// After the opening range the levels stay where the range ended.
			rangeHigh = series.getDouble(index - 1, Values.RANGE_HIGH, high);
			rangeLow = series.getDouble(index - 1, Values.RANGE_LOW, low);
		}
		series.setDouble(index, Values.RANGE_HIGH, rangeHigh);
		series.setDouble(index, Values.RANGE_LOW, rangeLow);
		boolean boughtToday = !newDay && series.getBoolean(index - 1, Values.BOUGHT, false);
		boolean soldToday = !newDay && series.getBoolean(index - 1, Values.SOLD, false);
		double price = close;
		boolean buy = barOfDay >= rangeBars && !boughtToday && close > rangeHigh;
		boolean sell = barOfDay >= rangeBars && !soldToday && close < rangeLow;
		series.setBoolean(index, Values.BOUGHT, boughtToday || buy);
		series.setBoolean(index, Values.SOLD, soldToday || sell);
		signals(ctx, series, index, buy, sell, price);
	}
}
