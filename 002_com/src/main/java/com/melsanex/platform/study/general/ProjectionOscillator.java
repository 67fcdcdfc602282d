/*
 * Computes a 0-to-100 oscillator for each bar. Each high and low in the lookback window is shifted
 * by a per-bar increment times its position in the window, and the close is placed within the band
 * between the largest shifted high and the smallest shifted low; the result is stored as PBO. Once
 * period plus period2 bars exist, a moving average of PBO is stored as SIG, and crossings between
 * the two set the BUY and SELL flags, draw optional markers and raise signals. The setting keys
 * declared in initialize are the ones calculate reads back, so a rename must change both places.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Projection Oscillator (PBO).
 * Highs and lows over the period are projected forward along their regression slopes; PBO places the
 * close within the resulting high/low band (0 to 100). SIG is a moving average of PBO, and crossings
 * of PBO over or under SIG produce buy and sell signals.
 */
@StudyHeader(namespace="com.melsanex", id="ID_PBO",
		rb="com.melsanex.platform.study.nls.strings2", name="NAME_PROJECTION_OSCILLATOR", label="LBL_PBO",
		desc="DESC_PBO", helpLink="http://help.example/studies/projection_oscillator.htm",
		signals=true, overlay=false, studyOverlay=true)
public class ProjectionOscillator extends Study
{
	@Override
	public void initialize(Defaults defaults) {
		var sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
		grp.addRow(new IntegerDescriptor("period", get("PBO_PERIOD"), 14, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("SIGNAL_PERIOD"), 3, 1, 999, 1));

		grp = tab.addGroup(get("PATHS"));
		var pd = new PathDescriptor("line", get("LBL_PBO"), defaults.getLineColor(), 1.0f, null, true, true, true);
		grp.addRow(pd);
		pd = new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, true, true);
		grp.addRow(pd);

		grp = tab.addGroup(get("INDICATORS"));
		IndicatorDescriptor id = new IndicatorDescriptor("ind", get("LBL_PBO"), null, null, false, true, true);
		grp.addRow(id);
		id = new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true);
		grp.addRow(id);

		tab = sd.addTab(get("TAB_DISPLAY"));

		grp = tab.addGroup(get("MARKERS"));
		var md = new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
		grp.addRow(md);
		md = new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
		grp.addRow(md);

		grp = tab.addGroup(get("GUIDE"));
		// The guide sits at 50, the midpoint of the PBO range, and both shade descriptors below
		// fill between this guide and the PBO line.
		var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, -999.01, 999.01, 0.01, true);
		gd.setDash(new float[] { 3, 3 });
		grp.addRow(gd);

		grp = tab.addGroup(get("SHADING"));
		ShadeDescriptor sh = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
		grp.addRow(sh);
		sh = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
		grp.addRow(sh);

		sd.addQuickSettings("method");
		sd.addQuickSettings(new SliderDescriptor("period", get("PBO_PERIOD"), 14, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period2", get("SIGNAL_PERIOD"), 3, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("line", "line2");

		var desc = createRD();
		desc.setLabelSettings("method", "period", "period2");
		// SIG lists period2 among its label settings because that period sets the length of the
		// moving average taken over PBO.
		desc.exportValue(new ValueDescriptor(Values.PBO, get("PL"), new String[] {"method", "period"}));
		desc.exportValue(new ValueDescriptor(Values.SIG, get("PU"), new String[] {"method", "period2"}));
		desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[0]));
		desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[0]));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.PBO, "line");
		desc.declarePath(Values.SIG, "line2");
		desc.declareIndicator(Values.PBO, "ind");
		desc.declareIndicator(Values.SIG, "ind2");
		desc.setRangeKeys(Values.PBO);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// This is the first index at which calculate writes SIG and signals: with the defaults of
		// 14 and 3, that is 17 bars.
		setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		int period = getSettings().getInteger("period");
		// The window runs from index-period+1 to index, so it needs at least period bars before
		// index; with period 14, the first PBO value is at index 14.
		if (index < period) return;

		int period2 = getSettings().getInteger("period2");
		MAMethod method = getSettings().getMAMethod("method", MAMethod.EMA);

		var series = ctx.getDataSeries();

		// Because lowest starts at Double.MAX_VALUE, the first shifted low always replaces it.
		double ratio = 0, highest = 0, lowest = Double.MAX_VALUE;
		double diffH = BarIndexUtil.getExtremes(series, index, period, Enums.BarInput.HIGH, 0)[1];
		double diffL = BarIndexUtil.getExtremes(series, index, period, Enums.BarInput.LOW, 0)[1];

		// inc is the bar's position in the window, 0 for the oldest bar and period-1 for the
		// current one, so later bars are shifted further. For example, with period 3 and diffH
		// 0.5, the three highs get offsets of 0, 0.5 and 1.0.
		int inc = 0;
		for(int i = index - period + 1; i <= index; i++) {
			double h = series.getDouble(i, Enums.BarInput.HIGH);
			double l = series.getDouble(i, Enums.BarInput.LOW);

			h += diffH * inc;
			// The post-increment here advances inc once per bar, after the high and the low of
			// that bar have used the same offset.
			l += diffL * inc++;

			if (h > highest) highest = h;
			if (l < lowest) lowest = l;
		}

		double close = series.getDouble(index, Enums.BarInput.CLOSE);
		double diff = highest - lowest;
		// The close is expressed as a percentage of the band: lowest 10, highest 20 and close 15
		// give 100*5/10 = 50.
		ratio = 100 * (close - lowest)/diff;
		series.setDouble(index, Values.PBO, ratio);

		// SIG averages period2 PBO values, and PBO first exists at index period, so SIG starts at
		// period+period2.
		if (index < period + period2) return;

		Double ma = series.ma(method, index, period2, Values.PBO);
		series.setDouble(index, Values.SIG, ma);

		boolean up = crossedAbove(series, index, Values.PBO, Values.SIG);
		boolean down = crossedBelow(series, index, Values.PBO, Values.SIG);
		// Both flags are written on every bar, so a flag recalculated as false overwrites any
		// earlier true value.
		series.setBoolean(index, Signals.SELL, down);
		series.setBoolean(index, Signals.BUY, up);
		if (down) {
			// The marker is placed at the bar's start time and the PBO value, while the signal
			// below passes the close as its price.
			Coordinate c = new Coordinate(series.getStartTime(index), ratio);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_PBO", Util.round(close, 2), Util.round(ratio, 3));
			// The signal is raised whether or not the marker is enabled; the marker setting only
			// controls drawing.
			if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, close);
		}
		if (up) {
			Coordinate c = new Coordinate(series.getStartTime(index), ratio);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_PBO", Util.round(close, 2), Util.round(ratio, 3));
			if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, close);
		}

		// Only bars that reach this point are marked complete, which means bars before
		// period+period2 are not.
		series.setComplete(index);
	}

	/**
	 * These keys name the stored series values; PBO and SIG also name the exported values, paths
	 * and indicators.
	 */
	static enum Values { PBO, SIG }

	/**
	 * These keys serve both as the boolean series flags and as the declared signal ids.
	 */
	static enum Signals { SELL, BUY }
}
