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
 * The 3-10 Oscillator: the difference of a short (3) and a long (10) simple moving average of the
 * input, with a slow (16) average of that difference as its signal line. A crossing of the two
 * lines gives the signals.
 */
@StudyHeader(namespace="com.melsanex",
		id="ID_D3TO",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_D_THREE_TEN",
		desc="DESC_D3TO",
		label="LBL_D3TO",
		menu="MENU_OSCILLATORS",
		helpLink="http://www.melsanex.com/studies/d_three_ten.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class DThreeTenOsc extends Study
{
	enum Values {OSC, SIGNAL, HIST};
	public enum Signals { BUY, SELL };

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputGrp = tab.addGroup(get("INPUTS"));
		inputGrp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputGrp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		inputGrp.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 3, 1, 999, 1));
		inputGrp.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 10, 1, 999, 1));
		inputGrp.addRow(new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 16, 1, 999, 1));

		var pathGrp = tab.addGroup(get("PATH_INDICATOR"));
		pathGrp.addRow(new PathDescriptor("line", get("LBL_D3TO"), defaults.getLineColor(), 1.0f, null, true, false, true));
		pathGrp.addRow(new PathDescriptor("signalLine", get("SIGNAL_LINE"), defaults.getRed(), 1.0f, null, true, false, true));
		pathGrp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		pathGrp.addRow(new IndicatorDescriptor("signalInd", get("SIGNAL_IND"), defaults.getRed(), null, false, true, true));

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
		sd.addQuickSettings(new SliderDescriptor("period", get("FAST_PERIOD"), 3, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings(new SliderDescriptor("period2", get("SLOW_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings(new SliderDescriptor("period3", get("SIGNAL_PERIOD"), 16, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings("line", "signalLine");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2", "period3");
		desc.exportValue(new ValueDescriptor(Values.OSC, get("LBL_D3TO"), new String[] { "input", "method", "period", "period2" }));
		desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL_LINE"), new String[] { "period3" }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.OSC, "line");
		desc.declarePath(Values.SIGNAL, "signalLine");
		desc.declareIndicator(Values.OSC, "ind");
		desc.declareIndicator(Values.SIGNAL, "signalInd");
		desc.setRangeKeys(Values.OSC, Values.SIGNAL);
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
		var method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
		Double fast = series.ma(method, index, pd, input);
		Double slow = series.ma(method, index, pd2, input);
		if (fast == null || slow == null) return;
		double osc = fast - slow;
		series.setDouble(index, Values.OSC, osc);

		var pd3 = getSettings().getInteger("period3");
		if (index < maxPeriod + pd3) return;
		Double signal = series.ma(method, index, pd3, Values.OSC);
		if (signal == null) return;
		series.setDouble(index, Values.SIGNAL, signal);
		series.setDouble(index, Values.HIST, osc - signal);

		// Signals: the oscillator crossing its signal line.
		var close = series.getDouble(index, input, 0);
		Double prevOsc = series.getDouble(index-1, Values.OSC);
		Double prevSignal = series.getDouble(index-1, Values.SIGNAL);
		boolean lastBuy = index == series.size()-1 && series.getBoolean(index, Signals.BUY, false);
		boolean lastSell = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);
		boolean hasPrev = prevOsc != null && prevSignal != null;
		boolean buySignal = hasPrev && prevOsc <= prevSignal && osc > signal;
		boolean sellSignal = hasPrev && prevOsc >= prevSignal && osc < signal;
		series.setBoolean(index, Signals.BUY, buySignal);
		series.setBoolean(index, Signals.SELL, sellSignal);

		if (sellSignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), osc);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_D3TO", Util.round(close, 2), Util.round(osc, 3));
			if (!lastSell && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, close);
		}
		if (buySignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), osc);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_D3TO", Util.round(close, 2), Util.round(osc, 3));
			if (!lastBuy && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, close);
		}

		series.setComplete(index);
	}
}
