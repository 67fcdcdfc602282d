/*
 * Computes, per bar, a linear regression value of a chosen input over a configured number of bars,
 * stores it beside the raw input value, and raises sell or buy signals when the input sits a set
 * percentage above or below that regression value. initialize declares the settings keys, plotted
 * paths, indicators, markers and exported values. onLoad applies the period as the minimum bar
 * count. calculate reads those same keys by name, so a key renamed in one place must be renamed in
 * the others. Both signal flags are written for each computed bar before the bar is marked
 * complete.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_LINEAR_REG_CURVE",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_LINEAR_REGRESSION_CURVE",
		label="LBL_LREGCRV",
		desc="DESC_LIN_REG_CURVE",
		helpLink="http://www.studyhelp.example/studies/linear_regression_curve.htm",
		overlay=true,
		signals=true,
		studyOverlay=true)
public class LinearRegCurve extends com.melsanex.platform.sdk.study.Study
{
	/**
	 * Series keys: LINREG holds the regression value and PRICE the raw input value, each drawn
	 * through its own path and indicator declared in initialize.
	 */
	enum Values { LINREG, PRICE };
	static final String PERCENT_A_SETTING = "PercentA";
	static final String PERCENT_B_SETTING = "PercentB";
	
	/**
	 * These constants serve as keys for both the boolean series values and the declared signals,
	 * and calculate writes both flags on each computed bar.
	 */
	public enum Signals { SELL, BUY };
	
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));		
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 9, 1, 999, 1));
		// The percent settings are percentages, not fractions: the default 0.009 means 0.009
		// percent, which calculate turns into a multiplying factor.
		inputs.addRow(new DoubleDescriptor(PERCENT_A_SETTING, get("PERCENT_ABOVE"), 0.009, 0.0, 9.001, 0.001));
		inputs.addRow(new DoubleDescriptor(PERCENT_B_SETTING, get("PERCENT_BELOW"), 0.009, 0.0, 9.001, 0.001));
		
		SettingGroup paths = tab.addGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("LINEAR_REGRESSION"), defaults.getBlue(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor("line2", get("PRICE"), defaults.getLineColor(), 1.0f, null, true, false, true));
		
		SettingGroup inds = tab.addGroup(get("INDICATORS"));		
		inds.addRow(new IndicatorDescriptor("ind", get("LINEAR_REGRESSION"), defaults.getBlue(), null, false, true, true));
		inds.addRow(new IndicatorDescriptor("ind2", get("PRICE"), defaults.getLineColor(), null, false, true, true));

		SettingGroup marks = tab.addGroup(get("MARKERS"));
		marks.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), 
				Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		marks.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), 
				Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		
		sd.addQuickSettings("input");
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 9, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(PERCENT_A_SETTING, PERCENT_B_SETTING, "line", "line2");
		
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "period", PERCENT_A_SETTING, PERCENT_B_SETTING);
		desc.exportValue(new ValueDescriptor(Values.LINREG, get("LBL_LREGCRV"), new String[] { "input", "period", PERCENT_A_SETTING, PERCENT_B_SETTING }));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));
	    desc.declareSignal(Signals.SELL, get("SELL"));
	    desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.LINREG, "line");
		desc.declarePath(Values.PRICE, "line2");
		desc.declareIndicator(Values.LINREG, "ind");
		desc.declareIndicator(Values.PRICE, "ind2");
		// Both series feed the value range, so the scale covers the regression line and the raw
		// input together.
		desc.setRangeKeys(Values.LINREG, Values.PRICE);
	}
	
	@Override
	public void onLoad(Defaults defaults)
	{
		// The minimum bar count equals the period, matching the early return in calculate for
		// indexes below the period.
		setMinBars(getSettings().getInteger("period"));
	}
	
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger("period");
		// Bars with an index below the period get no values and no signal flags, and they are not
		// marked complete.
		if (index < period) return;

		DataSeries series = ctx.getDataSeries();
		Object input = getSettings().getInput("input");
		double pctA = getSettings().getDouble(PERCENT_A_SETTING);
		double pctB = getSettings().getDouble(PERCENT_B_SETTING);

		double value = series.getDouble(index, input, 0.0);
		// Only the first element of the returned array is used as the regression value for this
		// bar.
		double lrv = BarIndexUtil.linearRegression(series, index, period, input, period)[0];
		series.setDouble(index, Values.LINREG, lrv);		
		series.setDouble(index, Values.PRICE, value);
		
		// Example: pctA 0.009 gives a factor of 1.00009, so with lrv 100 a sell needs a value
		// above 100.009; pctB 0.009 gives 0.99991, so a buy needs a value below 99.991.
		double pctAFact = 1.0 + (pctA / 100.0);
		double pctBFact = 1.0 - (pctB / 100.0);
		boolean sell = value > lrv * pctAFact;
		boolean buy = value < lrv * pctBFact;
		// Both flags are stored even when false, so each computed bar carries an explicit true or
		// false for BUY and SELL.
		series.setBoolean(index, Signals.BUY, buy);
	    series.setBoolean(index, Signals.SELL, sell);
	    
		if (sell) 
		{
			// The marker sits at the input value, above the bar for a sell, and the message shows
			// the value rounded to 2 decimals and the regression value to 3.
			Coordinate c = new Coordinate(series.getStartTime(index), value);
			MarkerInfo m = getSettings().getMarker("downMarker");
		    String msg = get("SELL_PRICE_LINREG", Util.round(value, 2), Util.round(lrv, 3));
			// A disabled marker only suppresses the drawing; the signal on the next line is still
			// raised.
			if (m.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, m, msg));
		    ctx.signal(index, Signals.SELL, msg, value);
		}
		if (buy) 
		{
			Coordinate c = new Coordinate(series.getStartTime(index), value);
			MarkerInfo m = getSettings().getMarker("upMarker");
		    String msg = get("BUY_PRICE_LINREG", Util.round(value, 2), Util.round(lrv, 3));
			if (m.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, m, msg));
		    ctx.signal(index, Signals.BUY, msg, value);
		}
		
		// Marking the bar complete comes after every value and flag for this index has been
		// written.
		series.setComplete(index);
	}
}
