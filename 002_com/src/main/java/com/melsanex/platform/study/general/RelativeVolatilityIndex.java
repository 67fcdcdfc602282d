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
 * Relative Volatility Index: the Relative Strength Index computed on the standard deviation of the
 * input instead of its change. The deviation of an up bar counts as up, that of a down bar as down;
 * each is smoothed and the up share is shown from 0 to 100.
 */
@StudyHeader(namespace="com.melsanex",
		id="ID_RVI",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_RELATIVE_VOLATILITY_INDEX",
		desc="DESC_RVI",
		label="LBL_RVI",
		menu="MENU_OSCILLATORS",
		helpLink="http://www.melsanex.com/studies/relative_volatility_index.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class RelativeVolatilityIndex extends Study
{
	enum Values {RVI, UP, DOWN};
	public enum Signals { BUY, SELL };

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputGrp = tab.addGroup(get("INPUTS"));
		inputGrp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputGrp.addRow(new IntegerDescriptor("period", get("STD_DEV_PERIOD"), 10, 1, 999, 1));
		inputGrp.addRow(new IntegerDescriptor("period2", get("SMOOTH_PERIOD"), 14, 1, 999, 1));
		inputGrp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));

		var pathGrp = tab.addGroup(get("PATH_INDICATOR"));
		pathGrp.addRow(new PathDescriptor("line", get("LBL_RVI"), defaults.getLineColor(), 1.0f, null, true, false, true));
		pathGrp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		var displayTab = sd.addTab(get("TAB_DISPLAY"));
		var guideGrp = displayTab.addGroup(get("GUIDES"));
		var topGuide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 60, 0, 100, 1, true);
		topGuide.setLineColor(defaults.getRed());
		guideGrp.addRow(topGuide);
		var midGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
		midGuide.setDash(new float[] { 3, 3 });
		guideGrp.addRow(midGuide);
		var bottomGuide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 40, 0, 100, 1, true);
		bottomGuide.setLineColor(defaults.getGreen());
		guideGrp.addRow(bottomGuide);

		var markerGrp = displayTab.addGroup(get("MARKERS"));
		markerGrp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markerGrp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		var shadeGrp = displayTab.addGroup(get("SHADING"));
		shadeGrp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shadeGrp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(new SliderDescriptor("period", get("STD_DEV_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings(new SliderDescriptor("period2", get("SMOOTH_PERIOD"), 14, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get() ));
		sd.addQuickSettings("line");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "period", "period2", "method");
		desc.exportValue(new ValueDescriptor(Values.RVI, get("LBL_RVI"), new String[] { "input", "period", "period2", "method" }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] { }));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.RVI, "line");
		desc.declareIndicator(Values.RVI, "ind");
		desc.setFixedTopValue(100);
		desc.setFixedBottomValue(0);
		desc.setRangeKeys(Values.RVI);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The deviation needs period bars and the smoothing period2 more.
		setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		if (index < period) return;
		var series = ctx.getDataSeries();
		var input = getSettings().getInput("input");
		Double std = series.std(index, period, input);
		if (std == null) return;
		double value = series.getDouble(index, input, 0);
		double prevValue = series.getDouble(index-1, input, 0);
		// An unchanged bar counts on neither side.
		series.setDouble(index, Values.UP, value > prevValue ? std : 0.0);
		series.setDouble(index, Values.DOWN, value < prevValue ? std : 0.0);

		int period2 = getSettings().getInteger("period2");
		if (index < period + period2) return;
		var method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);
		Double up = series.ma(method, index, period2, Values.UP);
		Double down = series.ma(method, index, period2, Values.DOWN);
		if (up == null || down == null) return;
		// With no deviation on either side the index stays at the midpoint.
		double rvi = up + down == 0 ? 50 : 100 * up / (up + down);
		series.setDouble(index, Values.RVI, rvi);

		// Signals: a buy when the index rises through the bottom guide, a sell when it falls
		// through the top guide.
		double topGuide = getSettings().getGuide("topGuide").getValue();
		double bottomGuide = getSettings().getGuide("bottomGuide").getValue();
		Double prev = series.getDouble(index-1, Values.RVI);
		boolean lastBuy = index == series.size()-1 && series.getBoolean(index, Signals.BUY, false);
		boolean lastSell = index == series.size()-1 && series.getBoolean(index, Signals.SELL, false);
		boolean buySignal = prev != null && prev <= bottomGuide && rvi > bottomGuide;
		boolean sellSignal = prev != null && prev >= topGuide && rvi < topGuide;
		series.setBoolean(index, Signals.BUY, buySignal);
		series.setBoolean(index, Signals.SELL, sellSignal);

		if (sellSignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), rvi);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_RVI", Util.round(value, 2), Util.round(rvi, 2));
			if (!lastSell && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
			ctx.signal(index, Signals.SELL, msg, value);
		}
		if (buySignal)
		{
			Coordinate c = new Coordinate(series.getStartTime(index), rvi);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_RVI", Util.round(value, 2), Util.round(rvi, 2));
			if (!lastBuy && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, value);
		}

		series.setComplete(index);
	}
}
