/*
 * Builds a running step count over price bars. It starts from the start-value setting and adds the
 * increment on each bar whose low is at or above the previous bar's high. When the boolean setting
 * is off, it instead subtracts the increment on each bar whose high is at or below the previous
 * bar's low. initialize declares the inputs and ties COND_ACC to the path, indicator and chart
 * range. calculateValues then rebuilds the whole series in one forward pass, so each result
 * depends on every earlier bar.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_CONDACC",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_CONDITIONAL_ACCUMULATOR",
		label="LBL_CA",
		desc="DESC_CONDACC",
		helpLink="http://www.melsanex.com/studies/conditional_accumulator.htm",
		overlay=false,
		signals=false,
		studyOverlay=true)		
public class CondAcc extends Study
{
	/**
	 * COND_ACC is the single series key; it is exported, drawn as the "line" path and "ind"
	 * indicator, and used for the Y range.
	 */
	enum Values { COND_ACC }

	/**
	 * These keys link each settings row to its quick setting, its label entry and the getSettings
	 * reads in calculateValues, so renaming one means renaming it everywhere.
	 */
	protected static final String LOW_P_HIGH_SETTING = "LowPHigh";
	protected static final String INCREMENT_SETTING = "Increment";
	protected static final String START_VAL_SETTING = "StartVal";
	
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new BooleanDescriptor(LOW_P_HIGH_SETTING, get("LOW_PREV_HIGH"), true));
		inputs.addRow(new DoubleDescriptor(INCREMENT_SETTING, get("INCREMENT"), 1.0, 1.0, 10.0, 0.1));
		inputs.addRow(new DoubleDescriptor(START_VAL_SETTING, get("START_VAL"), 0.0, 0.0, 5.0, 1.0));
		
		SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
		paths.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, true, true));
		paths.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));

		SettingGroup shading = tab.addGroup(get("SHADING"));
		// Both fills are measured against the "line" path at level 0.0, so areas above zero and
		// below zero are shaded separately.
		shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings(LOW_P_HIGH_SETTING, INCREMENT_SETTING,START_VAL_SETTING, "line");		
		
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings(LOW_P_HIGH_SETTING, INCREMENT_SETTING,START_VAL_SETTING);
		desc.exportValue(new ValueDescriptor(Values.COND_ACC, get("LBL_CA"), new String[] { LOW_P_HIGH_SETTING, INCREMENT_SETTING, START_VAL_SETTING } ));
		desc.declarePath(Values.COND_ACC, "line");
		desc.declareIndicator(Values.COND_ACC, "ind");
		desc.setRangeKeys(Values.COND_ACC);
	}
	
	@Override
	public void onLoad(Defaults defaults)
	{
		setMinBars(20);
	}

	@Override
	protected void calculateValues(DataContext ctx)
	{
		boolean lowPrevHigh = getSettings().getBoolean(LOW_P_HIGH_SETTING);
		double increment = getSettings().getDouble(INCREMENT_SETTING);
		// value is a local seeded from the start setting, so every call restarts the accumulation
		// from that value rather than continuing from a previous run.
		double value = getSettings().getDouble(START_VAL_SETTING);


		DataSeries series = ctx.getDataSeries();
		
		int min = 0, max = 0;
		min = 0;
		// max is the last valid index; on an empty series it is -1 and the loop does not run.
		max = series.size() - 1;
		
		double prevHi = 0, prevLow = 0;
		double low = 0;
		double hi = 0;
		
		// Bar 0 has no previous bar, so it is never given a value; the loop runs through the
		// series' last index, so the newest bar is written as well.
		for(int i = 1; i <= max; i++)
		{
			// Example with increment 1 and start 0: bar 1 low 10.5 >= bar 0 high 10.2 gives 1; bar
			// 2 low 10.0 < bar 1 high 10.8 keeps 1, and 1 is still written for bar 2.
			if (lowPrevHigh)
			{
				prevHi = series.getHigh(i-1);
				low = series.getLow(i);
				if(low >= prevHi)
					value += increment;
			}
			else
			{
				prevLow = series.getLow(i-1);
				hi = series.getHigh(i);
				// In this mode the value can only fall, and equality counts, so a high exactly at
				// the prior low subtracts the increment.
				if(hi <= prevLow)
					value -= increment;
			}
			
			// Every bar from 1 onward gets a value, including bars that did not move the
			// accumulator, so the path stays continuous.
			series.setDouble(i, Values.COND_ACC, value);
			series.setComplete(min);
		}
	}


}
