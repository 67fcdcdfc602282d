/*
 * Builds a chart overlay that plots a moving average of a chosen input and raises buy and sell
 * signals based on how many bars in a row the input stays on one side of it. initialize declares
 * the settings, paths, indicators, markers, exported values and signals. onLoad sets the number of
 * warm-up bars. calculate runs once per bar and reads the COUNT it stored on the previous bar, so
 * it depends on bars being processed in index order.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_VIXTS",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_VIXTS",
    name="NAME_VIX_TRADING_SYSTEM",
    desc="DESC_VIXTS",
    helpLink="http://www.charting-help.example/studies/vix_trading_system.htm",
    signals=true,
    overlay=true,
    studyOverlay=true)
/** Alternate buy/sell indicator based on number of consecutive closes above/below a moving average */
public class VIXTradingSystem extends Study
{
	/**
	 * VIXTS holds the moving average, PRICE the chosen input value, and COUNT the signed run
	 * length; COUNT is stored per bar but is not declared as a path or indicator.
	 */
	enum Values { VIXTS, PRICE, COUNT }
  /**
   * Each constant serves both as an exported boolean value and as a declared signal.
   */
  public enum Signals { SELL, BUY }

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		{ // general tab
			SettingTab tab = sd.addTab(get("TAB_GENERAL"));

			SettingGroup inputs = tab.addGroup(get("INPUTS"));
			inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
			inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), MAMethod.SMA));
			inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 1, 9999, 1));
			// The "period2" key holds the run length that triggers a signal, labelled COUNT,
			// default 11.
			inputs.addRow(new IntegerDescriptor("period2", get("COUNT"), 11, 1, 9999, 1));

			SettingGroup paths = tab.addGroup(get("PATHS"));
			paths.addRow(new PathDescriptor("line", get("LBL_VIXTS"), defaults.getLineColor(), 1.0f, null, true, false, true));
			paths.addRow(new PathDescriptor("line2", get("INPUT_PRICE"), defaults.getRed(), 1.0f, null, true, false, true));

			SettingGroup indicators = tab.addGroup(get("INDICATORS"));
			indicators.addRow(new IndicatorDescriptor("ind", get("LBL_VIXTS"), defaults.getLineColor(), null, false, true, true));
			indicators.addRow(new IndicatorDescriptor("ind2", get("INPUT_PRICE"), defaults.getRed(), null, false, true, true));
		}

		{ // display tab
			SettingTab tab = sd.addTab(get("TAB_DISPLAY"));
			SettingGroup markers = tab.addGroup(get("MARKERS"));
			markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
			markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		}

		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 50, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period2", get("COUNT"), 11, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
		sd.addQuickSettings("line", "line2");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.VIXTS, get("LBL_VIXTS"), new String[] { "input", "method", "period", "period2" }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {}));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.VIXTS, "line");
    desc.declarePath(Values.PRICE, "line2");
		desc.declareIndicator(Values.VIXTS, "ind");
    desc.declareIndicator(Values.PRICE, "ind2");
    // Both the average and the price set the vertical range, so the scale covers both lines.
    desc.setRangeKeys(Values.VIXTS, Values.PRICE);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// Warm-up is period plus count bars; with the defaults that is 50 + 11 = 61.
		setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		// With period 50, the first bar that gets a value is index 50.
		if (index < period) return;
		int count = getSettings().getInteger("period2");
    int neg = count*-1;
		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		MAMethod method = getSettings().getMAMethod("method");
    DataSeries series = ctx.getDataSeries();
    double val = 0;
    // A missing input value reads as 0.0 and is still stored as PRICE.
    double price = series.getDouble(index, input, 0.0);
		series.setDouble(index, Values.PRICE, price);
    Double ma = series.ma(method, index, period, input);
    // A null average returns before COUNT is written and before the bar is marked complete.
    if (ma == null) return;
    series.setDouble(index, Values.VIXTS, ma);

    // At index period the previous bar has no average, so counting starts one bar later; that
    // first count reads a previous COUNT of 0.0.
    if (index < period+1) return;
    // Bars that returned early never stored COUNT, so the 0.0 default applies to them.
    double prevcnt = series.getDouble(index-1, Values.COUNT, 0.0);
    // A price equal to the average counts as below. When the price crosses to the other side,
    // neither test matches and val stays 0, so the run restarts from zero. For example, a previous
    // COUNT of 3 with the price now below the average gives 0, and the next bar below gives -1.
    if (price > ma && prevcnt >= 0) val = prevcnt+1;
    if (price <= ma && prevcnt <= 0) val = prevcnt-1;
    series.setDouble(index, Values.COUNT, val);
    
    // The exact match means a signal fires only on the bar the run first reaches count. Longer
    // runs keep counting past it and do not signal again. A run above the average gives SELL and a
    // run below gives BUY.
    boolean sell = val == count;
    boolean buy = val == neg;

    // Both flags are written on every counted bar, so false is stored as well as true.
    series.setBoolean(index, Signals.BUY, buy);
		series.setBoolean(index, Signals.SELL, sell);

    if (sell) {
			// The marker is placed at the bar's start time and the input price. The sell marker
			// sits at the top and the buy marker at the bottom.
			Coordinate coord = new Coordinate(series.getStartTime(index), price);
			MarkerInfo marker = getSettings().getMarker("downMarker");
			// The message shows the price rounded to 2 decimals and the average rounded to 3.
			String msg = get("SELL_PRICE_VIXTS", Util.round(price, 2), Util.round(ma, 3));
			if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
			// The signal is raised even when the marker is disabled.
			ctx.signal(index, Signals.SELL, msg, price);
		}
		if (buy) {
			Coordinate coord = new Coordinate(series.getStartTime(index), price);
			MarkerInfo marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_VIXTS", Util.round(price, 2), Util.round(ma, 3));
			if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
			ctx.signal(index, Signals.BUY, msg, price);
		}

    // A bar is marked complete only after its COUNT and signal flags are set.
    series.setComplete(index);
	}
}
