/*
 * Computes an elastic volume-weighted average in which each bar pulls the previous value toward
 * the input price by that bar's share of a scaled volume moving average. initialize declares the
 * settings and exports the EVWMA series as a path, an indicator and the range key. onLoad requires
 * at least period bars. calculate records raw volume on every bar, then derives EVWMA from index
 * period + 1 onward.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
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

/** Elastic Volume Weighted Moving Average (EVWMA) */

@StudyHeader(
		namespace="com.melsanex", 
		id="ID_EVWMA", 
		rb="com.melsanex.platform.study.nls.strings2", 
		name="NAME_ELASTIC_VOLUME_WEIGHTED_MA", 
		label="LBL_EVWMA", 
		desc="DESC_EVWMA", 
		menu="MENU_VOLUME_BASED",
		helpLink = "http://www.help.example/studies/elastic_volume_weighted_moving_average.htm",
		requiresVolume=true,
		signals = false,
		overlay = true, 
		studyOverlay = true)
public class ElasticVolumeWeightedMovingAverage extends Study {
	/**
	 * The same key names the descriptor, quick setting, label setting and export dependency, so
	 * these uses must stay in step.
	 */
	final static String MULT_SETTING_KEY = "Mult";

	/**
	 * VOLUME is an internal series that holds raw volume so series.ma can average it; only EVWMA
	 * is exported.
	 */
	enum Values { EVWMA, VOLUME }

	@Override
	public void initialize(Defaults defaults) {
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));

		grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 40, 1, 999, 1));
		grp.addRow(new DoubleDescriptor(MULT_SETTING_KEY, get("MULTIPLER"), 20.0, 1.0, 999.9, 0.1));

		grp = tab.addGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_EVWMA"), defaults.getLineColor(), 1.0f, null, true, true, true));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		// Quick Settings
		sd.addQuickSettings("input", "method");
		sd.addQuickSettings(
				new SliderDescriptor("period", get("LBL_PERIOD"), 40, 1, 9999, true, () -> Icon.SINE_WAVE.get())
		);
		sd.addQuickSettings(MULT_SETTING_KEY, "line");

		var rd = createRD();
		rd.setLabelSettings("input", "method", "period", MULT_SETTING_KEY);

		rd.exportValue(new ValueDescriptor(Values.EVWMA, get("LBL_EVWMA"), new String[] { "input", "method", "period", MULT_SETTING_KEY }));
		rd.declarePath(Values.EVWMA, "line");
		rd.declareIndicator(Values.EVWMA, "ind");
		
		rd.setRangeKeys(Values.EVWMA);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		setMinBars(getSettings().getInteger("period"));
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		DataSeries series = ctx.getDataSeries();
		int period = getSettings().getInteger("period");
		double volume = series.getVolume(index);
		// Volume is stored before the early return so that bars before the period still feed later
		// volume averages.
		series.setDouble(index, Values.VOLUME, volume);
		// No value exists at or before index period; the first EVWMA appears at period + 1.
		if (index <= period) return;
		Object inputVal = getSettings().getInput("input", BarInput.CLOSE);
		MAMethod method = getSettings().getMAMethod("method");
		double mult = getSettings().getDouble(MULT_SETTING_KEY);
		double v = series.getDouble(index, inputVal, 0.0);
		Double volMA = series.ma(method, index, period, Values.VOLUME);
		// The moving average can be null when it cannot be formed, and then the bar is left unset.
		if (volMA == null) return;
		double volMAMulted = volMA * mult;
		// A zero scaled volume average would divide by zero in the blend below.
		if (volMAMulted == 0) return;

		// When the previous bar has no EVWMA, it defaults to the current input, so the first value
		// equals v: ((M − vol)·v + vol·v)/M = v.
		double prevEVWMA = series.getDouble(index - 1, Values.EVWMA, v);
		// With M = 1000 × 20 = 20000, volume 2000, previous 50 and v 52, the result is (18000·50 +
		// 2000·52)/20000 = 50.2. Volume above M gives the previous value a negative weight.
		double curEVWMA = ((volMAMulted - volume) * prevEVWMA + volume * v) / volMAMulted;
		series.setDouble(index, Values.EVWMA, curEVWMA);
		series.setComplete(index);
	}
}
