/*
 * Draws a moving-average centre line with a band above and below it, each set off from the average
 * by a multiple of a standard error that BarIndexUtil takes over a second period. initialize
 * declares the settings, the three paths and indicators, and the exported value. onLoad sets the
 * warm-up from both periods. calculate runs once per bar index and reads the settings again each
 * time. It stores MA first and adds the two bands only once enough bars exist.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_KHBB",
		rb = "com.melsanex.platform.study.nls.strings2",
		label = "LBL_KHBB",
		name = "NAME_KIRSHENBAUM_BANDS",
		desc = "DESC_KHBB",
		menu = "MENU_BANDS",
		helpLink = "http://www.charting.example/studies/kirshenbaum_bands.htm",
		signals = false,
		overlay = true,
		studyOverlay = true)
public class KirshenbaumBands extends Study
{
	/**
	 * Keys under which calculate stores each bar's values and to which the paths, the indicators
	 * and the exported value are bound.
	 */
	enum Values { MA, TB, BB };
	/**
	 * Shared setting keys, so the descriptor, the quick settings, the label settings and calculate
	 * all refer to the same entries.
	 */
	final static String stdErrKey = "StdErr", ind3Key = "Ind3";

	@Override
	public void initialize(Defaults defaults) 
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
		grp.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 30, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("SE_PERIOD"), 20, 1, 999, 1));
		// The band multiplier runs from 0 to 10.01 in steps of .01 with a default of 1, so a value
		// of 0 puts both bands on the MA line.
		grp.addRow(new DoubleDescriptor(stdErrKey, get("STD_ERROR_FAC"), 1, 0, 10.01, .01));
		tab = sd.addTab(get("TAB_DISPLAY"));

		grp = tab.addGroup(get("PATHS"));
		grp.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1, null, true, false, true));
		grp.addRow(new PathDescriptor("line2",  get("MA"), defaults.getLineColor(), 1, null, true, false, true));
		grp.addRow(new PathDescriptor("line3", get("BOTTOM"), defaults.getGreen(), 1, null, true, false, true));

		grp = tab.addGroup(get("INDICATORS"));
		grp.addRow(new IndicatorDescriptor("ind",  get("TOP"), defaults.getRed(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor("ind2",  get("MA"), defaults.getLineColor(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor(ind3Key,  get("BOTTOM"), defaults.getGreen(), null, false, true, true));

		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(
				new SliderDescriptor("period", get("MA_PERIOD"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(
				new SliderDescriptor("period2", get("SE_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(stdErrKey, "line", "line2", "line3");

		var desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2", stdErrKey);
		// Only the top band is exported; it is labelled with the study label and tied to all five
		// inputs.
		desc.exportValue(new ValueDescriptor(Values.TB, get("LBL_KHBB"), new String[] { "input", "method", "period", "period2", stdErrKey }));
		desc.declarePath(Values.TB, "line");
		desc.declarePath(Values.MA, "line2");
		desc.declarePath(Values.BB, "line3");
		desc.declareIndicator(Values.TB, "ind");
		desc.declareIndicator(Values.MA, "ind2");
		desc.declareIndicator(Values.BB, ind3Key);
		desc.setRangeKeys(Values.TB, Values.MA, Values.BB);
	}

	@Override
	public void onLoad(Defaults defaults) 
	{
		var period = getSettings().getInteger("period");
		var period2 = getSettings().getInteger("period2");
		// The warm-up is the sum of both periods, for example 30 + 20 = 50 bars with the defaults,
		// which matches the last early return in calculate.
		setMinBars(period+period2);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		var period = getSettings().getInteger("period");
		var period2 = getSettings().getInteger("period2");
		// Bars before period are left empty because no average is attempted for them.
		if (index < period) return;
		var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		var method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
		var sdFactor = getSettings().getDouble(stdErrKey);
		var series = ctx.getDataSeries();
		var ma = series.ma(method, index, period, input);
		// When series.ma yields null the bar gets no values and is not marked complete.
		if (ma == null) return;
		series.setDouble(index, Values.MA, ma);
		// MA is stored before this check, so bars from period up to period + period2 - 1 show the
		// centre line without bands, which is indexes 30 to 49 with the defaults.
		if (index < period + period2) return;
		var stdErr = BarIndexUtil.standardError(series, index, period2, input);
		// The bands sit at equal distances from MA; for example ma 100, stdErr 2 and factor 1.5
		// give a top of 103 and a bottom of 97.
		var tb = ma + sdFactor*stdErr;
		series.setDouble(index, Values.TB, tb);
		var bb = ma - sdFactor*stdErr;
		series.setDouble(index, Values.BB, bb);

		// Only bars that received both bands are marked complete.
		series.setComplete(index);
	}
}
