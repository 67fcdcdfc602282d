package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
 * Twiggs Money Flow: the accumulation/distribution of each bar, measured against the true range
 * (high and low widened to the previous close), times the volume, smoothed and divided by the
 * volume smoothed the same way.
 */
@StudyHeader(namespace="com.melsanex",
		id="ID_TMF",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_TWIGGS_MONEY_FLOW",
		desc="DESC_TMF",
		label="LBL_TMF",
		menu="MENU_VOLUME_BASED",
		helpLink="http://www.melsanex.com/studies/twiggs_money_flow.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class TwiggsMoneyFlow extends Study
{
	enum Values {TMF, AD, VOL};
	public enum Signals { BUY, SELL };

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputGrp = tab.addGroup(get("INPUTS"));
		inputGrp.addRow(new IntegerDescriptor("period", get("PERIOD"), 21, 1, 999, 1));
		inputGrp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));

		var pathGrp = tab.addGroup(get("PATH_INDICATOR"));
		pathGrp.addRow(new PathDescriptor("line", get("LBL_TMF"), defaults.getLineColor(), 1.0f, null, true, false, true));
		pathGrp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		var displayTab = sd.addTab(get("TAB_DISPLAY"));
		var guideGrp = displayTab.addGroup(get("GUIDES"));
		var midGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -1.001, 1.001, 0.001, true);
		midGuide.setDash(new float[] { 3, 3 });
		guideGrp.addRow(midGuide);

		var markerGrp = displayTab.addGroup(get("MARKERS"));
		markerGrp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markerGrp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		var shadeGrp = displayTab.addGroup(get("SHADING"));
		shadeGrp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shadeGrp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings("method");
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 21, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings("line");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("period", "method");
		desc.exportValue(new ValueDescriptor(Values.TMF, get("LBL_TMF"), new String[] { "period", "method" }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.TMF, "line");
		desc.declareIndicator(Values.TMF, "ind");
		desc.setRangeKeys(Values.TMF);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// One bar for the previous close, then period bars of smoothing.
		setMinBars(getSettings().getInteger("period") + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// The true range needs the previous close.
		if (index < 1) return;
		var series = ctx.getDataSeries();
		double prevClose = series.getClose(index-1);
		double close = series.getClose(index);
		double trHigh = Math.max(series.getHigh(index), prevClose);
		double trLow = Math.min(series.getLow(index), prevClose);
		double range = trHigh - trLow;
		double volume = series.getVolume(index);
		// A bar with no range adds no accumulation.
		double ad = range == 0 ? 0 : ((close - trLow) - (trHigh - close)) / range * volume;
		series.setDouble(index, Values.AD, ad);
		series.setDouble(index, Values.VOL, volume);

		int period = getSettings().getInteger("period");
		if (index < period) return;
		var method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);
		Double adAvg = series.ma(method, index, period, Values.AD);
		Double volAvg = series.ma(method, index, period, Values.VOL);
		if (adAvg == null || volAvg == null || volAvg == 0) return;
		double tmf = adAvg / volAvg;
		series.setDouble(index, Values.TMF, tmf);

		// Signals: the money flow crossing the middle guide.
		double guide = getSettings().getGuide("middleGuide").getValue();
		Double prev = series.getDouble(index-1, Values.TMF);
		boolean lastBuy = index == series.size()-1 && series.getBoolean(index, Signals.BUY, false);
		boolean lastSell = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);
		boolean buySignal = prev != null && prev <= guide && tmf > guide;
		boolean sellSignal = prev != null && prev >= guide && tmf < guide;
		series.setBoolean(index, Signals.BUY, buySignal);
		series.setBoolean(index, Signals.SELL, sellSignal);

		if (sellSignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), tmf);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_TMF", Util.round(close, 2), Util.round(tmf, 3));
			if (!lastSell && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, close);
		}
		if (buySignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), tmf);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_TMF", Util.round(close, 2), Util.round(tmf, 3));
			if (!lastBuy && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, close);
		}

		series.setComplete(index);
	}
}
