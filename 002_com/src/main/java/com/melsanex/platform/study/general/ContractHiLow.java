/*
 * Tracks the highest high and lowest low reached so far across the loaded bars. Each bar copies
 * forward the previous bar's stored CONHI and CONLOW, and replaces one of them when the current
 * bar extends it. Because calculate reads index-1's results, bars must be processed in ascending
 * order. Bar 0 is skipped and gets no values.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_CTHL",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_CONTRACT_HI_LOW",
		label="LBL_CTHL",
		desc="DESC_CTHL",
		helpLink="http://www.melsanex.com/studies/contract_hi_low.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class ContractHiLow extends Study
{
	/**
	 * CONHI holds the running maximum of highs and CONLOW the running minimum of lows; both are
	 * drawn and used for the Y range.
	 */
	enum Values { CONHI, CONLOW }

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		
		SettingGroup paths = tab.addGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("HIGH"), defaults.getRed(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line2", get("LOW"), defaults.getLineColor(), 1.0f, null, true, true, true));

		SettingGroup inds = tab.addGroup(get("INDICATORS"));
		inds.addRow(new IndicatorDescriptor("ind", get("HIGH"), defaults.getRed(), null, false, true, true));
		inds.addRow(new IndicatorDescriptor("ind2", get("LOW"), null, null, false, true, true));
		
		sd.addQuickSettings("line", "line2");
		
		RuntimeDescriptor desc = createRD();
		// No settings are passed, so the label shows no parameters.
		desc.setLabelSettings();
		desc.exportValue(new ValueDescriptor(Values.CONHI, get("HIGH"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Values.CONLOW, get("LOW"), new String[] { }));
		desc.declarePath(Values.CONHI, "line");
		desc.declarePath(Values.CONLOW, "line2");
		desc.declareIndicator(Values.CONHI, "ind");
		desc.declareIndicator(Values.CONLOW, "ind2");
		desc.setRangeKeys(Values.CONHI, Values.CONLOW);
	}
	
	@Override
	public void onLoad(Defaults defaults)
	{
		setMinBars(20);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// Bar 0 is left without values. For bar 1, index 0 has no CONHI or CONLOW, so the defaults
		// below make bar 1 start from its own high and low. Bar 0's range is therefore not
		// included.
		if(index < 1)
			return;
		
		DataSeries series = ctx.getDataSeries();
		
		// Missing high or low reads as 0; for the low, that 0 would then win the minimum.
		double hi = series.getDouble(index, Enums.BarInput.HIGH, 0);
		double low = series.getDouble(index, Enums.BarInput.LOW, 0);
		double prevHi = series.getDouble(index-1, Values.CONHI, hi);
		double prevLow = series.getDouble(index-1, Values.CONLOW, low);
		
		// Example: previous CONHI 105 and CONLOW 98, bar high 107 and low 99 give CONHI 107 and
		// CONLOW 98; ties keep the stored value.
		if(hi > prevHi)
			prevHi = hi;
		
		if(low < prevLow)
			prevLow = low;
		
		series.setDouble(index, Values.CONHI, prevHi);
		series.setDouble(index, Values.CONLOW, prevLow);
		
		series.setComplete(index);
	}
}
