/*
 * Computes a smoothed, signed efficiency score for the input over period bars, and raises sell and
 * buy signals with chart markers when the score turns beyond the top or bottom guide. For each
 * bar, calculate compares the net move across the window with the summed length of the bar-to-bar
 * steps, scales and rounds that ratio, then blends it with the previous bar's smoothed value
 * stored under EMA. The sellFloor and buyCeiling fields are shared across calls: each signal
 * records the score that fired it and resets the opposite bound, so a repeat signal of the same
 * kind needs a more extreme score. initialize declares the settings, guides and exported values
 * that calculate reads back.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Inputs;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Implementation of the Polarized Fractal Efficiency Indicator
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_PLFE",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_POLARIZED_FRACTAL_EFFICIENCY",
		label="LBL_PLFE",
		desc="DESC_PLFE",
		helpLink="http://www.platform-help.example/studies/polarized_fractal_efficiency.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class PolarizedFractalEfficiency extends Study
{
	enum Values { EMA }
	enum Signals { SELL, BUY }

	/**
	 * sellFloor starts at negative infinity and buyCeiling at Double.MAX_VALUE, so neither bound
	 * blocks the first signal of either kind.
	 */
	double sellFloor = Double.NEGATIVE_INFINITY;
	double buyCeiling = Double.MAX_VALUE;

	@Override
	public void initialize(Defaults defaults) {
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));
		var inputs =  tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 9, 1, 999, 1));

		var bg = tab.addGroup(get("PATH_INDICATOR"));
		bg.addRow(new PathDescriptor(Inputs.LINE, get("LBL_PLFE"), defaults.getLineColor(), 1.0f, null, true, true, true));
		bg.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), null, null, false, true, true));
		bg = tab.addGroup(get("MARKERS"));
		bg.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		bg.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		tab = sd.addTab(get("TAB_DISPLAY"));
		bg = tab.addGroup(get("GUIDES"));
		var gd = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 50.0, 0.0, 999.1, 0.1, true);
		gd.setLineColor(defaults.getRed());
			bg.addRow(gd);
		gd = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0.0, -50.1, 50.1, 0.1, true);
			gd.setDash(new float[] { 3, 3 });
			bg.addRow(gd);
		gd = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), -50.0, -999.1, 0.0, 0.1, true);
			gd.setLineColor(defaults.getGreen());
			bg.addRow(gd);

		bg = tab.addGroup(get("SHADING"));
        bg.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
        bg.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

        sd.addQuickSettings(Inputs.INPUT);
        sd.addQuickSettings(
        		new SliderDescriptor(
        				Inputs.PERIOD, get("PERIOD"), 9, 1, 9999, true,
        				() -> Enums.Icon.SINE_WAVE.get()));
        sd.addQuickSettings(Inputs.LINE);

		var desc = createRD();
		desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD);

		desc.exportValue(new ValueDescriptor(Values.EMA, get("EMA"), new String[] { Inputs.INPUT, Inputs.PERIOD }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));

		desc.declarePath(Values.EMA, Inputs.LINE);
		desc.declareIndicator(Values.EMA, Inputs.IND);
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.setRangeKeys(Values.EMA);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// One more bar than the period, matching the earliest index calculate will process.
		setMinBars(getSettings().getInteger(Inputs.PERIOD)+1);
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		int period = getSettings().getInteger(Inputs.PERIOD);
		// The loop reads back to index-period; calculation starts once period+1 earlier bars exist.
		if (index < period+1) return;
		var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
		var series = ctx.getDataSeries();

		double sum, num, denom, sq1, sq2, root, t;
		sum=num=denom=sq1=sq2=root=t=0;

		double curPrice = series.getDouble(index, input, 0.0);
		double prevPrice = series.getDouble(index-period, input, 0.0);
		// The net change across the window is combined with a constant 100 under the square root,
		// whereas each step in the loop below adds 1 under its root instead.
		sq1 = Math.sqrt(100+Math.pow((curPrice-prevPrice),2));
		for(int i=0; i<period; i++) {
			// Each step is the difference between neighbouring bars from index back to
			// index-period, so exactly period steps are summed.
			sq2 = series.getDouble(index-i-1, input, 0.0)-series.getDouble(index-i, input, 0.0);
			root = Math.sqrt(1+ Math.pow(sq2, 2));
			sum += root;
		}

		t=0;
		// A positive net change gives a positive score, and a zero or negative change a negative
		// one. Example: period 2 with inputs 10, 11, 13 gives sq1 = sqrt(109) = 10.44 and steps
		// sqrt(5) + sqrt(2) = 3.65, so t rounds to 286.
		if((curPrice-prevPrice)>0) t=Math.round((sq1/sum)*100);
		else t=Math.rint(-(sq1/sum)*100);
		// Weights 0.333 and 0.667 blend the new score with the previous EMA. When the previous bar
		// has no EMA, t is the fallback, so the first smoothed value equals t, which is 286 in the
		// example above.
		sum=Math.rint((0.333*t)+0.667*series.getDouble(index-1, Values.EMA, t));
		series.setDouble(index, Values.EMA, sum);

		double top = getSettings().getGuide(Inputs.TOP_GUIDE).getValue();
		double bottom = getSettings().getGuide(Inputs.BOTTOM_GUIDE).getValue();
		// On the first computed bar the previous EMA is missing and reads as 0.0 here.
		double prev = series.getDouble(index-1, Values.EMA, 0.0);
		// A sell needs a score above the top guide that has not risen since the last bar and
		// exceeds the last sell score; a buy mirrors this below the bottom guide. Example: after a
		// sell at 70, another sell needs a score above 70 until a buy resets sellFloor.
		boolean sell = sum > top && prev >= sum && sum > sellFloor;
		boolean buy = sum < bottom && prev <= sum && sum < buyCeiling;
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);
		if (sell) {
			buyCeiling = Double.MAX_VALUE;
			sellFloor = sum;
			var c = new Coordinate(series.getStartTime(index), sum);
			var mi = getSettings().getMarker(Inputs.DOWN_MARKER);
			var label = get("SELL_PRICE_PLFE", new Object[] { Util.round(curPrice, 2), Util.round(sum, 3) });
			// The marker is added only when it is enabled, but the signal is raised either way,
			// labelled with the input price to 2 places and the score to 3.
			if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, mi, label));
			ctx.signal(index, Signals.SELL, label, curPrice);
		}
		if (buy) {
			sellFloor = Double.NEGATIVE_INFINITY;
			buyCeiling = sum;
			var c = new Coordinate(series.getStartTime(index), sum);
			var mi = getSettings().getMarker(Inputs.UP_MARKER);
			var label = get("BUY_PRICE_PLFE", new Object[] { Util.round(curPrice, 2), Util.round(sum, 3) });
			if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, mi, label));
			ctx.signal(index, Signals.BUY, label, curPrice);
		}
		series.setComplete(index);
	}
}
