/*
 * Computes a momentum oscillator: a relative strength index whose length n changes per bar with
 * the ratio of the input's current standard deviation to that deviation's moving average. It also
 * flags sell and buy turns in that oscillator. initialize declares the settings, guides, shading
 * and exported values, and onLoad sets the warm-up bar count. calculate runs per bar and stores
 * the intermediate series STD_DEV, UP and DOWN before DMI. The signal thresholds carry over
 * between calls; calculate restores them when a bar is revisited and resets them when the index
 * moves backwards.
 */
package com.melsanex.platform.study.chande;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_DMI",
		rb="com.melsanex.platform.study.nls.strings2",
		desc="DESC_DMI",
		name="NAME_DYNAMIC_MOMENTUM_INDEX",
		label="LBL_DMI",
		menu="MENU_TUSHAR_CHANDE",
		helpLink="http://docs.example/studies/dynamic_momentum_index.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class DynamicMomentumIndex extends Study
{
	/**
	 * Exported as boolean values and declared as signals, so each bar records whether a sell or
	 * buy turn occurred there.
	 */
	public enum Signals { SELL, BUY };
	/**
	 * Only DMI is exported and plotted; STD_DEV, UP and DOWN are working series that feed the
	 * averages.
	 */
	enum Values { STD_DEV, DMI, UP, DOWN }

	/**
	 * Key of the lower clamp for the RSI length; onLoad and calculate read it through this
	 * constant.
	 */
	static final String periodSettingKey = "period5";

	/**
	 * After a sell, a later sell needs a higher DMI than this; a buy resets it to negative
	 * infinity, so the next sell only has to pass the top guide.
	 */
	double lastSellDmi = Double.NEGATIVE_INFINITY;
	/**
	 * MAX_VALUE sits above any finite DMI, so the first buy is not blocked; after a buy, later
	 * buys need a lower DMI until a sell resets this.
	 */
	double lastBuyDmi = Double.MAX_VALUE;
	// The bar last visited and the thresholds as they stood before it, so that a repeat visit
	// to that bar starts from the same state.
	int lastIndex = -1;
	/**
	 * Snapshots taken on the first visit to lastIndex and written back on repeat visits.
	 */
	double prevSellDmi = Double.NEGATIVE_INFINITY;
	double prevBuyDmi = Double.MAX_VALUE;

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		// Every integer input is limited to 1..999 here.
		inputs.addRow(new IntegerDescriptor("period", get("STANDARD_DEVIATION_PERIOD"), 5, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("period2", get("STDANDARD_DEVIATION_AVERAGE_PERIOD"), 10, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("period3", get("RSI_PERIOD"), 14, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("period4", get("UPPER_LIMIT"), 30, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor(periodSettingKey, get("LOWER_LIMIT"), 5, 1, 999, 1));

		SettingGroup colors = tab.addGroup(get("PATH_INDICATOR"));
		colors.addRow(new PathDescriptor("line", get("LBL_DMI"), defaults.getLineColor(), 1.0f, null, true, true, true));
		colors.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

		tab = sd.addTab(get("TAB_DISPLAY"));
		colors = tab.addGroup(get("MARKERS"));
		colors.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		colors.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		colors = tab.addGroup(get("GUIDES"));
		// The value of this guide is the sell threshold in calculate, and bottomGuide's value is
		// the buy threshold; middleGuide is only the edge of the shading.
		GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 60.0, 0, 100.01, 0.01, true);
		gd.setLineColor(defaults.getRed());
		colors.addRow(gd);
		gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, 0, 100.01, 0.01, true);
		gd.setDash(new float[] { 3f, 3f });
		colors.addRow(gd);
		gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 40.0, 0, 100.01, 0.01, true);
		gd.setLineColor(defaults.getGreen());
		colors.addRow(gd);

		colors = tab.addGroup(get("SHADING"));
		colors.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		colors.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		
		sd.addQuickSettings("input");
		sd.addQuickSettings(
			new SliderDescriptor("period", get("STANDARD_DEVIATION_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()),
			new SliderDescriptor("period2", get("STDANDARD_DEVIATION_AVERAGE_PERIOD"), 100, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()),
			new SliderDescriptor("period3", get("RSI_PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()),
			new SliderDescriptor("period4", get("UPPER_LIMIT"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()),
			new SliderDescriptor(periodSettingKey, get("LOWER_LIMIT"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("line", "topFill", "bottomFill");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "period", "period2", "period3", "period4", periodSettingKey);
		desc.exportValue(new ValueDescriptor(Values.DMI, get("LBL_DMI"), new String[] { "input", "period", "period2", "period3", "period4", periodSettingKey }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));

		desc.declarePath(Values.DMI, "line");
		desc.declareIndicator(Values.DMI, "ind");
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.setRangeKeys(Values.DMI);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		int stdDevPeriod = getSettings().getInteger("period");
		int stdDevAvgPeriod = getSettings().getInteger("period2");
		int rsiPeriod = getSettings().getInteger("period3");
		int rsiHigh = getSettings().getInteger("period4");
		int rsiLow = getSettings().getInteger(periodSettingKey);
		// Same warm-up total as the gate in calculate, e.g. 5 + 10 + max(14, 30, 5) = 45 bars with
		// the default settings.
		setMinBars(stdDevPeriod+stdDevAvgPeriod+Math.max(Math.max(rsiPeriod, rsiHigh), rsiLow));
	}


	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int stdDevPeriod = getSettings().getInteger("period");
		int stdDevAvgPeriod = getSettings().getInteger("period2");
		int rsiPeriod = getSettings().getInteger("period3");
		int rsiHigh = getSettings().getInteger("period4");
		int rsiLow = getSettings().getInteger(periodSettingKey);
		// A repeat of the same bar must start from the thresholds as they stood before it.
		// Otherwise a signal raised on the first pass would raise the bar over itself and block
		// its own signal.
		if (index == lastIndex) {
			lastSellDmi = prevSellDmi;
			lastBuyDmi = prevBuyDmi;
		}
		else {
			// Moving backwards means a recalculation from earlier data, so both thresholds go back
			// to their initial values before the snapshot.
			if (index < lastIndex) {
				lastSellDmi = Double.NEGATIVE_INFINITY;
				lastBuyDmi = Double.MAX_VALUE;
			}
			prevSellDmi = lastSellDmi;
			prevBuyDmi = lastBuyDmi;
			lastIndex = index;
		}
		// This check sits after the bookkeeping above, so the snapshots are kept even for bars too
		// early to compute.
		if (index < stdDevPeriod) return;

		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		DataSeries series = ctx.getDataSeries();
		double inVal = series.getDouble(index, input, 0.0);

		Double stdDev = series.std(index, stdDevPeriod, input);
		if (stdDev == null) return;
		// Stored so that the SMA below can average the deviation over stdDevAvgPeriod bars.
		series.setDouble(index, Values.STD_DEV, stdDev);
		// This waits for the onLoad warm-up, which also leaves enough STD_DEV history for the SMA.
		if (index < stdDevPeriod+stdDevAvgPeriod+Math.max(Math.max(rsiPeriod, rsiHigh), rsiLow)) return;

		Double avgStdDev = series.sma(index, stdDevAvgPeriod, Values.STD_DEV);
		// Next, n = round(rsiPeriod / (avgStdDev / stdDev)) is clamped to rsiHigh and then raised
		// to rsiLow. For example, 14 / (1 / 2) = 28 stays 28, and 14 / (1 / 0.5) = 7. A zero
		// stdDev gives an infinite or NaN ratio, which rounds to 0 and becomes rsiLow. If rsiLow
		// exceeds rsiHigh, rsiLow wins.
		if (avgStdDev == null) return;

		// Calculate number of periods for RSI
		int n = Math.max(Math.min((int)Math.round(rsiPeriod/(avgStdDev/stdDev)), rsiHigh), rsiLow);

		// Calculate RSI...
		double rsiDiff = series.getDouble(index, input)-series.getDouble(index-1, input);
		// A zero change counts as a down move of 0. DOWN is stored as a magnitude, so both series
		// are non-negative.
		double up = (rsiDiff > 0 ? rsiDiff : 0);
		double down = (rsiDiff > 0 ? 0 : rsiDiff);
		series.setDouble(index, Values.UP, up);
		series.setDouble(index, Values.DOWN, Math.abs(down));
		// UP starts at the warm-up index, so this waits until at least n UP and DOWN values exist
		// for the EMA. Because n varies, this gate moves from bar to bar.
		if (index < n+stdDevPeriod+stdDevAvgPeriod+Math.max(Math.max(rsiPeriod, rsiHigh), rsiLow)) return;

		Double avgUp = series.ma(Enums.MAMethod.EMA, index, n, Values.UP);
		if (avgUp == null) return;
		Double avgDown = series.ma(Enums.MAMethod.EMA, index, n, Values.DOWN);
		if (avgDown == null) return;
		// When avgDown is 0 and avgUp is positive, rs is infinite and DMI becomes 100.
		double rs = avgUp / avgDown;
		double dmi = 100. - 100. / (1 + rs);
		series.setDouble(index, Values.DMI, dmi);

		double sell = getSettings().getGuide("topGuide").getValue();
		double buy = getSettings().getGuide("bottomGuide").getValue();
		// Defaults to NaN; any comparison with NaN is false, so no signal can fire on the first
		// bar with a DMI.
		double prevValue = series.getDouble(index-1, Values.DMI, Double.NaN);

		// A sell needs DMI above the top guide and falling from the previous bar. It must also
		// exceed the last sell's DMI: after a sell at 65, a later peak at 63 is skipped but 70
		// signals.
		boolean showSell = (dmi > sell) && (prevValue > dmi) && (dmi > lastSellDmi);
		boolean showBuy = (dmi < buy) && (prevValue < dmi) && (dmi < lastBuyDmi);
		// On the newest bar, these read the flags stored by an earlier pass over the same bar. The
		// marker is then not added a second time, though ctx.signal below still runs.
		boolean lastBuy = (index == series.size()-1) && series.getBoolean(index, Signals.BUY, false);
		boolean lastSell = (index == series.size()-1) && series.getBoolean(index, Signals.SELL, false);
		series.setBoolean(index, Signals.BUY, showBuy);
		series.setBoolean(index, Signals.SELL, showSell);

		if (showSell) {
			// A sell clears the buy threshold, so the next buy only has to pass the bottom guide.
			lastBuyDmi = Double.MAX_VALUE;
			lastSellDmi = dmi;
			Coordinate coord = new Coordinate(series.getStartTime(index), dmi);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String text = get("SELL_PRICE_DMI", Util.round(inVal, 2), Util.round(dmi, 3));
			if (!lastSell && marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, text));
			// Raised whether or not the marker is enabled or already drawn.
			ctx.signal(index, Signals.SELL, text, inVal);
		}

		if (showBuy) {
			lastSellDmi = Double.NEGATIVE_INFINITY;
			lastBuyDmi = dmi;
			Coordinate coord = new Coordinate(series.getStartTime(index), dmi);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String text = get("BUY_PRICE_DMI", Util.round(inVal, 2), Util.round(dmi, 3));
			if (!lastBuy && marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, text));
			ctx.signal(index, Signals.BUY, text, inVal);
		}

		// Bars that return early above never reach this call.
		series.setComplete(index);
	}
}
