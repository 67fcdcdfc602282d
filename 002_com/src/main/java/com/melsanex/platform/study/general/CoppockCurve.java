/*
 * Sums two rate-of-change readings of the chosen input, taken over period and period2, into
 * ROC_SUM. It smooths that sum with the selected moving average over period3 to get COPPOCK. SELL
 * fires when COPPOCK turns down above the top guide and BUY when it turns up below the bottom
 * guide, each with an optional marker and a platform signal. The fields lastSellValue and
 * lastBuyValue persist across calculate calls, so signal results depend on bars being processed in
 * ascending order. A buy resets the sell threshold and a sell resets the buy threshold.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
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
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Coppock Curve is an oscillator that uses the sum of two Rate of Change (ROC) series to find relative changes.
 */

@StudyHeader(namespace="com.melsanex",
		id="ID_COP_CURVE",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_COPPOCK_CURVE",
		desc="DESC_COPPOCK",
		label="LBL_COPC",
		menu="MENU_OSCILLATORS",
		helpLink="http://www.melsanex.com/studies/coppock_curve.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class CoppockCurve extends Study
{	
	/**
	 * ROC_SUM is an internal series that is not exported; it exists so series.ma can average it.
	 */
	enum Values {COPPOCK, ROC_SUM};
	public enum Signals { BUY, SELL };

	/**
	 * A new sell needs a COPPOCK above the last sell's value, and a new buy needs one below the
	 * last buy's value. The infinite and MAX_VALUE starting values mean the first signal of each
	 * kind has no such limit.
	 */
	double lastSellValue = Double.NEGATIVE_INFINITY;
	double lastBuyValue = Double.MAX_VALUE;
	
	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputGrp = tab.addGroup(get("INPUTS"));
		inputGrp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputGrp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 14, 1, 999, 1));
		inputGrp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 11, 1, 999, 1));
		inputGrp.addRow(new IntegerDescriptor("period3", get("SMOOTH_PERIOD"), 10, 1, 999, 1));
		inputGrp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.WMA));
		
		// Add a path and indicator group to the first tab
		var pathGrp = tab.addGroup(get("PATH_INDICATOR"));
		pathGrp.addRow(new PathDescriptor("line", get("LBL_COPC"), defaults.getLineColor(), 1.0f, null, true, false, true));
		pathGrp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		var displayTab = sd.addTab(get("TAB_DISPLAY"));
		var guideGrp = displayTab.addGroup(get("GUIDES"));
		var topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.001, 0, 2.001, 0.001, true);
		topGuide.setLineColor(defaults.getRed());
		guideGrp.addRow(topGuide);
		var midGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -1.001, 1.001, 0.001, true);
		midGuide.setDash(new float[] { 3, 3 });
		guideGrp.addRow(midGuide);
		var bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.001, -2.001, 0.0, 0.001, true);
		bottomGuide.setLineColor(defaults.getGreen());
		guideGrp.addRow(bottomGuide);

		var markerGrp = displayTab.addGroup(get("MARKERS"));
		markerGrp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markerGrp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		var shadeGrp = displayTab.addGroup(get("SHADING"));
		// Both fills lie between the middleGuide row and the line path, so renaming either id
		// breaks the shading.
		shadeGrp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shadeGrp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 11, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings(new SliderDescriptor("period3", get("SMOOTH_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings("line");

		RuntimeDescriptor desc = createRD();
		
		// Export the data displayed on the label
		desc.setLabelSettings("input", "period", "period2", "period3", "method");
		desc.exportValue(new ValueDescriptor(Values.COPPOCK, get("LBL_COPC"), new String[] { "input", "period", "period2", "period3", "method" }));
		// BUY and SELL are stored as boolean series and also declared as signals; calculate writes
		// both every bar.
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		
		// This statement associates the stroke and color with the plot key. This allows
		// the chart to properly update the line when the user makes changes.
		desc.declarePath(Values.COPPOCK, "line");
		desc.declareIndicator(Values.COPPOCK, "ind");

		// This declares the Coppock Curve key values. What this means is that the Y range of the
		// chart will be adjusted to accommodate the min and max range of these values.
		desc.setRangeKeys(Values.COPPOCK);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		var pd = getSettings().getInteger("period");
		var pd2 = getSettings().getInteger("period2");
		var pd3 = getSettings().getInteger("period3");
		// With the defaults 14, 11 and 10 this is 24 bars: the longer ROC period plus the
		// smoothing window.
		setMinBars(Math.max(pd, pd2) + pd3);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		var pd = getSettings().getInteger("period");
		var pd2 = getSettings().getInteger("period2");
		
		var maxPeriod = Math.max(pd, pd2);
		// Neither ROC can be formed before the longer period; with the defaults, bars 0 to 13
		// return here and store nothing.
		if (index < maxPeriod) return;
		
		var series = ctx.getDataSeries();
		var input = getSettings().getInput("input");
		var close = series.getDouble(index, input, 0);
		
		// Calculate both ROC values and store their sum
		var roc = series.roc(index, pd, input);
		// A missing ROC counts as 0, so the sum is still stored from the first eligible bar.
		if (roc == null) roc = 0.0;
		var roc2 = series.roc(index, pd2, input);
		if (roc2 == null) roc2 = 0.0;
		var sum = roc + roc2;
		series.setDouble(index, Values.ROC_SUM, sum);

		// wait for the minimum number of bars
		var smoothingLength = getSettings().getInteger("period3");
		// This waits until the smoothing window holds only stored sums. With the defaults the
		// first sum is at bar 14, so bar 24 is the first bar smoothed, averaging bars 15 to 24.
		if (index < maxPeriod + smoothingLength) return;
	
		// Calculate the Moving Average of the roc sum with the given method
		var method = getSettings().getMAMethod("method", Enums.MAMethod.WMA);
		var smoothedRoc = series.ma(method, index, smoothingLength, Values.ROC_SUM);

		// When the average is unavailable, COPPOCK and both signals stay unwritten for this bar.
		if (smoothedRoc == null) return; // Not ready
		// save it for plotting and downstream use
		series.setDouble(index, Values.COPPOCK, smoothedRoc);
		
		var topGuideValue = getSettings().getGuide("topGuide").getValue();
		var bottomGuideValue = getSettings().getGuide("bottomGuide").getValue();
		// On the first smoothed bar the previous COPPOCK is missing and reads as 0, which can
		// itself satisfy the turn test.
		var prevValue = series.getDouble(index - 1, Values.COPPOCK, 0);

		// avoid adding a second marker when the last bar is recalculated after it already signaled
		boolean lastBuy = index == series.size()-1 && series.getBoolean(index, Signals.BUY, false);
		boolean lastSell = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);
		// Example with top guide 0.001: previous 0.8 and current 0.6 with no earlier sell fire
		// SELL and set lastSellValue to 0.6. A later turn down at 0.4 does not fire until a buy
		// resets the threshold.
		boolean sellSignal = smoothedRoc > topGuideValue && prevValue > smoothedRoc && smoothedRoc > lastSellValue;
		boolean buySignal = smoothedRoc < bottomGuideValue && prevValue < smoothedRoc && smoothedRoc < lastBuyValue;

		// Writing both flags every bar clears a signal that an earlier pass on this bar had set.
		series.setBoolean(index, Signals.SELL, sellSignal);
		series.setBoolean(index, Signals.BUY, buySignal);

		if (sellSignal)
		{
			// Clearing the buy threshold lets the next qualifying buy fire at any level.
			lastBuyValue = Double.MAX_VALUE;
			lastSellValue = smoothedRoc;
			Coordinate c = new Coordinate(series.getStartTime(index), smoothedRoc);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_COPPOCK", Util.round(close, 2), Util.round(smoothedRoc, 3));
			// The marker is drawn only when enabled and not already present, while ctx.signal runs
			// on every qualifying pass.
			if (!lastSell && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, close);
		}

		if (buySignal)
		{
			// Clearing the sell threshold lets the next qualifying sell fire at any level.
			lastSellValue = Double.NEGATIVE_INFINITY;
			lastBuyValue = smoothedRoc;
			Coordinate c = new Coordinate(series.getStartTime(index), smoothedRoc);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_COPPOCK", Util.round(close, 2), Util.round(smoothedRoc, 3));
			// The up marker sits below the value, mirroring the sell marker placed above.
			if (!lastBuy && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, close);
		}

		// The bar is marked complete only after COPPOCK and both signal flags are written; bars
		// that return early are never marked.
		series.setComplete(index);
	}
}
