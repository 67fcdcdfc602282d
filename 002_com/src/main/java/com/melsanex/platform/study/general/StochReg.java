/*
 * Computes a stochastic oscillator: a fast line FK from the input over period, and a slow line SK
 * that is the chosen moving average of FK over period2. It raises SELL and BUY signals when the
 * lines cross at extreme levels. initialize declares the settings, both paths and indicators, the
 * markers, three guides and two fills. onLoad sets the warm-up, and calculate writes FK from index
 * period, then SK and both booleans from period + period2. lastSellLevel and lastBuyLevel keep
 * their values between calculate calls on the same instance, so a bar's signal depends on signals
 * already raised on earlier bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_STRG",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_STRG",
		name="NAME_STOCHASTIC_REGULAR",
		desc="DESC_STRG",
		menu="MENU_OSCILLATORS",
		helpLink="http://www.trading-platform.example/studies/stochastic_regular.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class StochReg extends Study
{
	/**
	 * FK and SK are both plotted and set the range, but only FK is exported as a value, alongside
	 * the two boolean signals.
	 */
	enum Values { FK, SK }
	enum Signals { SELL, BUY }

	/**
	 * A new SELL needs FK above the last SELL level; negative infinity lets the first one pass,
	 * and every BUY restores this value.
	 */
	double lastSellLevel = Double.NEGATIVE_INFINITY;
	/**
	 * A new BUY needs FK below the last BUY level; MAX_VALUE lets the first one pass, and every
	 * SELL restores it.
	 */
	double lastBuyLevel = Double.MAX_VALUE;

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		grp.addRow(new IntegerDescriptor("period", get("FAST_K_PERIOD"), 5, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("SLOW_K_PERIOD"), 3, 1, 999, 1));

		grp = tab.addGroup(get("PATHS"));
		grp.addRow(new PathDescriptor("line", get("FAST_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
		grp.addRow(new PathDescriptor("line2", get("SLOW_K"), defaults.getRed(), 1.0f, null, true, false, true));

		grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("FAST_K"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SLOW_K"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
		grp = tab.addGroup(get("MARKERS"));
		grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		grp = tab.addGroup(get("GUIDES"));
    // topGuide (default 70) and bottomGuide (default 30) are read in calculate as the SELL and BUY
    // thresholds; middleGuide only anchors the fills.
    var guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new String[] { "input", "method" });
    sd.addQuickSettings(new SliderDescriptor("period", get("FAST_K_PERIOD"), 5, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_K_PERIOD"), 3, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings("line", "line2", "topFill", "bottomFill");

		var desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2");
		desc.exportValue(new ValueDescriptor(Values.FK, get("LBL_TBSTF"), new String[] { "input", "method", "period", "period2" }));
		// The boolean signal values have no key settings, hence the empty array.
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
		desc.declarePath(Values.FK, "line");
		desc.declarePath(Values.SK, "line2");
    desc.declareIndicator(Values.FK, "ind");
    desc.declareIndicator(Values.SK, "ind2");
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.setRangeKeys(Values.FK, Values.SK);
	}

	@Override
	public void onLoad(Defaults defaults) {
		var s = getSettings();
		// Example: period 5 and period2 3 give 8 bars, the index at which SK first appears.
		setMinBars(s.getInteger("period") + s.getInteger("period2"));
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		var s = getSettings();

		int period = s.getInteger("period");
		if (index < period) return;

		int period2 = s.getInteger("period2");
		var input = s.getInput("input", Enums.BarInput.CLOSE);
		var maMethod = s.getMAMethod("method", Enums.MAMethod.SMA);

		var series = ctx.getDataSeries();
		double input1 = series.getDouble(index, input, 0.0);

		double FK = BarIndexUtil.stochasticK(series, index, period, input);
		series.setDouble(index, Values.FK, FK);

		// SK averages period2 FK values, and the earliest FK is stored at index period; with 5 and
		// 3, FK starts at index 5 and SK at index 8.
		if (index < period+period2) return;
		Double SK = series.ma(maMethod, index, period2, Values.FK);
		series.setDouble(index, Values.SK, SK);

		double topLevel = s.getGuide("topGuide").getValue();
		double bottomLevel = s.getGuide("bottomGuide").getValue();

		// markUp needs crossedBelow to report true for FK against SK on this bar, with FK above
		// the top guide and above the last SELL level. Example: after a SELL at FK 80, a later
		// cross at FK 75 raises nothing, even though 75 is above 70, until a BUY resets
		// lastSellLevel.
		boolean markUp = crossedBelow(series, index, Values.FK, Values.SK) && FK > topLevel && FK > lastSellLevel;
		// markDown mirrors this with crossedAbove, the bottom guide and the last BUY level.
		boolean markDown = crossedAbove(series, index, Values.FK, Values.SK) && FK < bottomLevel && FK < lastBuyLevel;

		// Both booleans are written on every bar from period + period2 on and are false when no
		// signal fires.
		series.setBoolean(index, Signals.SELL, markUp);
		series.setBoolean(index, Signals.BUY, markDown);

		if (markUp) {
			// Resetting the opposite level means the next BUY is judged only against the bottom
			// guide and the crossing.
			lastBuyLevel = Double.MAX_VALUE;
			lastSellLevel = FK;
			// The marker sits at the bar's start time and FK height. The signal below is sent even
			// when the marker is disabled.
			var coord = new Coordinate(series.getStartTime(index), FK);
			var marker = s.getMarker("downMarker");
			// The message shows the input rounded to 2 decimals and FK rounded to 3.
			String msg = get("SELL_PRICE_STRG", Util.round(input1, 2), Util.round(FK, 3));
			if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, input1);
		}

		if (markDown) {
			lastSellLevel = Double.NEGATIVE_INFINITY;
			lastBuyLevel = FK;
			var coord = new Coordinate(series.getStartTime(index), FK);
			// BUY uses the "upMarker" settings at the BOTTOM position; SELL uses "downMarker" at
			// TOP.
			var marker = s.getMarker("upMarker");
			String msg = get("BUY_PRICE_STRG", Util.round(input1, 2), Util.round(FK, 3));
			if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, input1);
		}

		// Bars before period + period2 return earlier and are never marked complete.
		series.setComplete(index);
	}
}
