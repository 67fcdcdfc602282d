package com.melsanex.platform.study.wilder;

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
 * Wilder's Relative Strength Index: the gains and the losses of the input from bar to bar, each
 * smoothed over the period, with the gain share shown from 0 to 100.
 */
@StudyHeader(namespace="com.melsanex",
		id="RSI",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_RSI",
		desc="DESC_RSI",
		label="LBL_RSI",
		menu="MENU_WELLES_WILDER",
		helpLink="http://www.melsanex.com/studies/rsi.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class RSI extends Study
{
	enum Values {RSI, UP, DOWN};
	public enum Signals { BUY, SELL };

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputGrp = tab.addGroup(get("INPUTS"));
		inputGrp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputGrp.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
		inputGrp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));

		var pathGrp = tab.addGroup(get("PATH_INDICATOR"));
		pathGrp.addRow(new PathDescriptor("line", get("LBL_RSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
		pathGrp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		var displayTab = sd.addTab(get("TAB_DISPLAY"));
		var guideGrp = displayTab.addGroup(get("GUIDES"));
		var topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true);
		topGuide.setLineColor(defaults.getRed());
		guideGrp.addRow(topGuide);
		var midGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
		midGuide.setDash(new float[] { 3, 3 });
		guideGrp.addRow(midGuide);
		var bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true);
		bottomGuide.setLineColor(defaults.getGreen());
		guideGrp.addRow(bottomGuide);

		var markerGrp = displayTab.addGroup(get("MARKERS"));
		markerGrp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markerGrp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		var shadeGrp = displayTab.addGroup(get("SHADING"));
		shadeGrp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shadeGrp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings("line");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "period", "method");
		desc.exportValue(new ValueDescriptor(Values.RSI, get("LBL_RSI"), new String[] { "input", "period", "method" }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.RSI, "line");
		desc.declareIndicator(Values.RSI, "ind");
		desc.setFixedTopValue(100);
		desc.setFixedBottomValue(0);
		desc.setRangeKeys(Values.RSI);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The first change needs one bar and the smoothing period more.
		setMinBars(getSettings().getInteger("period") + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// The change needs the previous bar.
		if (index < 1) return;
		var series = ctx.getDataSeries();
		var input = getSettings().getInput("input");
		double value = series.getDouble(index, input, 0);
		double prevValue = series.getDouble(index-1, input, 0);
		double change = value - prevValue;
		series.setDouble(index, Values.UP, change > 0 ? change : 0.0);
		series.setDouble(index, Values.DOWN, change < 0 ? -change : 0.0);

		int period = getSettings().getInteger("period");
		if (index < period) return;
		var method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);
		Double up = series.ma(method, index, period, Values.UP);
		Double down = series.ma(method, index, period, Values.DOWN);
		if (up == null || down == null) return;
		// With no change on either side the index stays at the midpoint.
		double rsi = up + down == 0 ? 50 : 100 * up / (up + down);
		series.setDouble(index, Values.RSI, rsi);

		// Signals: a buy when the index rises through the bottom guide, a sell when it falls
		// through the top guide.
		double topGuide = getSettings().getGuide("topGuide").getValue();
		double bottomGuide = getSettings().getGuide("bottomGuide").getValue();
		Double prev = series.getDouble(index-1, Values.RSI);
		boolean lastBuy = index == series.size()-1 && series.getBoolean(index, Signals.BUY, false);
		boolean lastSell = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);
		boolean buySignal = prev != null && prev <= bottomGuide && rsi > bottomGuide;
		boolean sellSignal = prev != null && prev >= topGuide && rsi < topGuide;
		series.setBoolean(index, Signals.BUY, buySignal);
		series.setBoolean(index, Signals.SELL, sellSignal);

		if (sellSignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), rsi);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_RSI", Util.round(value, 2), Util.round(rsi, 2));
			if (!lastSell && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, value);
		}
		if (buySignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), rsi);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_RSI", Util.round(value, 2), Util.round(rsi, 2));
			if (!lastBuy && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, value);
		}

		series.setComplete(index);
	}
}
