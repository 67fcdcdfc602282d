package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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

/**
 * Base of the single moving average overlays. A subclass sets the averaging method and the label
 * in its initialize before calling this one; the base builds the settings, plots the average of
 * the input over the period and signals when the input crosses the average.
 */
public abstract class MABase extends Study
{
	enum Values { MA };
	public enum Signals { CROSS_ABOVE, CROSS_BELOW };

	/** The averaging method, set by the subclass. */
	protected MAMethod method = MAMethod.SMA;
	/** The label of the line, set by the subclass. */
	protected String name;
	/** The default of the shift setting; a displaced average sets it. */
	protected int defaultShift = 0;

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
		inputs.addRow(new IntegerDescriptor("shift", get("SHIFT"), defaultShift, -999, 999, 1));

		SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
		paths.addRow(new PathDescriptor("path", name, defaults.getLineColor(), 1.0f, null, true, false, true));
		paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

		tab = sd.addTab(get("TAB_DISPLAY"));
		SettingGroup markers = tab.addGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), false, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), false, true));

		sd.addQuickSettings("input");
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("path");

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "period", "shift");
		desc.exportValue(new ValueDescriptor(Values.MA, name, new String[] {"input", "period", "shift"}));
		desc.exportValue(new ValueDescriptor(Signals.CROSS_ABOVE, Enums.ValueType.BOOLEAN, get("CROSS_ABOVE"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.CROSS_BELOW, Enums.ValueType.BOOLEAN, get("CROSS_BELOW"), new String[] {}));
		desc.declareSignal(Signals.CROSS_ABOVE, get("CROSS_ABOVE"));
		desc.declareSignal(Signals.CROSS_BELOW, get("CROSS_BELOW"));
		desc.declarePath(Values.MA, "path");
		desc.declareIndicator(Values.MA, "ind");
		desc.setRangeKeys(Values.MA);
	}

	/**
	 * The average of the input over the period at the bar, with the method set by the subclass. An
	 * average that no method gives overrides this.
	 */
	protected Double average(DataSeries series, int index, int period, Object input)
	{
		return series.ma(method, index, period, input);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		setMinBars(getSettings().getInteger("period"));
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		// Fewer bars than the period can't fill the average.
		if (index < period - 1) return;

		DataSeries series = ctx.getDataSeries();
		Object input = getSettings().getInput("input");
		// A positive shift moves the line to the right: the bar shows the average of shift bars back.
		int shift = getSettings().getInteger("shift");
		int src = index - shift;
		if (src < period - 1 || src >= series.size()) return;
		Double ma = average(series, src, period, input);
		if (ma == null) return;
		series.setDouble(index, Values.MA, ma);

		Double prevMa = series.getDouble(index - 1, Values.MA);
		if (prevMa != null)
		{
			double value = series.getDouble(index, input, 0);
			double prevValue = series.getDouble(index - 1, input, 0);
			boolean crossAbove = prevValue <= prevMa && value > ma;
			boolean crossBelow = prevValue >= prevMa && value < ma;
			series.setBoolean(index, Signals.CROSS_ABOVE, crossAbove);
			series.setBoolean(index, Signals.CROSS_BELOW, crossBelow);

			if (crossAbove)
			{
				Coordinate c = new Coordinate(series.getStartTime(index), ma);
				MarkerInfo marker = getSettings().getMarker("upMarker");
				String msg = get("CROSS_ABOVE_MA", Util.round(value, 2), Util.round(ma, 3));
				if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
				ctx.signal(index, Signals.CROSS_ABOVE, msg, value);
			}
			if (crossBelow)
			{
				Coordinate c = new Coordinate(series.getStartTime(index), ma);
				MarkerInfo marker = getSettings().getMarker("downMarker");
				String msg = get("CROSS_BELOW_MA", Util.round(value, 2), Util.round(ma, 3));
				if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
				ctx.signal(index, Signals.CROSS_BELOW, msg, value);
			}
		}

		series.setComplete(index);
	}
}
