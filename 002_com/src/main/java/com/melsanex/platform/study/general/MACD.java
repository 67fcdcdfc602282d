package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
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
 * Moving Average Convergence/Divergence: the difference of a fast (12) and a slow (26) exponential
 * moving average of the input, with an exponential average (9) of that difference as its signal
 * line and the difference of the two as a histogram. A crossing of the two lines gives the
 * signals.
 */
@StudyHeader(namespace="com.melsanex",
		id="MACD",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_MACD",
		desc="DESC_MACD",
		label="LBL_MACD",
		menu="MENU_OSCILLATORS",
		helpLink="http://www.melsanex.com/studies/macd.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class MACD extends Study
{
	enum Values {MACD, SIGNAL, HIST};
	public enum Signals { BUY, SELL };

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputGrp = tab.addGroup(get("INPUTS"));
		inputGrp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputGrp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
		inputGrp.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 12, 1, 999, 1));
		inputGrp.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 999, 1));
		inputGrp.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 999, 1));

		var pathGrp = tab.addGroup(get("PATH_INDICATOR"));
		pathGrp.addRow(new PathDescriptor("line", get("LBL_MACD"), defaults.getLineColor(), 1.0f, null, true, false, true));
		pathGrp.addRow(new PathDescriptor("signalLine", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
		pathGrp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		pathGrp.addRow(new IndicatorDescriptor("signalInd", get("SIGNAL_IND"), defaults.getRed(), null, false, true, true));

		var colorGrp = tab.addGroup(get("HISTOGRAM"));
		colorGrp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
		colorGrp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));

		var displayTab = sd.addTab(get("TAB_DISPLAY"));
		var guideGrp = displayTab.addGroup(get("GUIDES"));
		var midGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
		midGuide.setDash(new float[] { 3, 3 });
		guideGrp.addRow(midGuide);

		var markerGrp = displayTab.addGroup(get("MARKERS"));
		markerGrp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markerGrp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		var shadeGrp = displayTab.addGroup(get("SHADING"));
		shadeGrp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "signalLine", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shadeGrp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "signalLine", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 12, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings("line", "signalLine");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2", "period3");
		desc.exportValue(new ValueDescriptor(Values.MACD, get("LBL_MACD"), new String[] { "input", "method", "period", "period2" }));
		desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] { "period3" }));
		desc.exportValue(new ValueDescriptor(Values.HIST, get("HISTOGRAM"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.MACD, "line");
		desc.declarePath(Values.SIGNAL, "signalLine");
		desc.declareBars(Values.HIST);
		desc.declareIndicator(Values.MACD, "ind");
		desc.declareIndicator(Values.SIGNAL, "signalInd");
		desc.setRangeKeys(Values.MACD, Values.SIGNAL, Values.HIST);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		var pd = getSettings().getInteger("period");
		var pd2 = getSettings().getInteger("period2");
		// The longer average needs its bars first, then the signal line period3 more.
		setMinBars(Math.max(pd, pd2) + getSettings().getInteger("period3"));
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		var pd = getSettings().getInteger("period");
		var pd2 = getSettings().getInteger("period2");
		var maxPeriod = Math.max(pd, pd2);
		if (index < maxPeriod) return;

		var series = ctx.getDataSeries();
		var input = getSettings().getInput("input");
		var method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
		Double fast = series.ma(method, index, pd, input);
		Double slow = series.ma(method, index, pd2, input);
		if (fast == null || slow == null) return;
		double macd = fast - slow;
		series.setDouble(index, Values.MACD, macd);

		var pd3 = getSettings().getInteger("period3");
		if (index < maxPeriod + pd3) return;
		Double signal = series.ma(method, index, pd3, Values.MACD);
		if (signal == null) return;
		series.setDouble(index, Values.SIGNAL, signal);
		double hist = macd - signal;
		series.setDouble(index, Values.HIST, hist);
		series.setBarColor(index, Values.HIST, hist >= 0 ? getSettings().getColor("upColor") : getSettings().getColor("downColor"));

		// Signals: the MACD line crossing its signal line.
		var close = series.getDouble(index, input, 0);
		Double prevMacd = series.getDouble(index-1, Values.MACD);
		Double prevSignal = series.getDouble(index-1, Values.SIGNAL);
		boolean lastBuy = index == series.size()-1 && series.getBoolean(index, Signals.BUY, false);
		boolean lastSell = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);
		boolean hasPrev = prevMacd != null && prevSignal != null;
		boolean buySignal = hasPrev && prevMacd <= prevSignal && macd > signal;
		boolean sellSignal = hasPrev && prevMacd >= prevSignal && macd < signal;
		series.setBoolean(index, Signals.BUY, buySignal);
		series.setBoolean(index, Signals.SELL, sellSignal);

		if (sellSignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), macd);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_MACD", Util.round(close, 2), Util.round(macd, 3));
			if (!lastSell && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, close);
		}
		if (buySignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), macd);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_MACD", Util.round(close, 2), Util.round(macd, 3));
			if (!lastBuy && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, close);
		}

		series.setComplete(index);
	}
}
