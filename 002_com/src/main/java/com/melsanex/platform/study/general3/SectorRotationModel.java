/*
 * Plots one oscillator per daily bar: 100 times the gap between the mean rate of change of
 * instruments 1 and 2 and the mean of instruments 3, 4 and 5, drawn as colored bars in a separate
 * pane. initialize declares the settings and the single exported output; onLoad sets the minimum
 * bar count from the period; calculate reads the settings at each index, skips bars it cannot
 * compute, then stores and colors the value.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex", 
		id="ID_SECROTMOD", 
		rb="com.melsanex.platform.study.nls.strings2", 
		name="NAME_SECTOR_ROTATION_MODEL", 
		label="LBL_SECROTMOD", 
		desc="DESC_SECROTMOD",
		helpLink="http://docs.example/studies/sector_rotation_model.htm",
		overlay=false, 
		multipleInstrument=true,
		requiresBarUpdates=true)
public class SectorRotationModel extends Study
{
	/**
	 * Key of the fifth instrument setting; the descriptor, quick settings, export, label settings
	 * and the lookup in calculate all use it, so they stay in step.
	 */
	static final String instrument5Key = "Instr5";
	/**
	 * 1440; calculate compares the bar interval against this to accept only daily bars.
	 */
	static final int MINUTES_PER_DAY=60*24;
	
	/**
	 * OSC is the only output, used as the stored value key, bar plot, indicator and range key.
	 */
	enum Values { OSC };
	
	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.values(), Enums.BarInput.CLOSE));
		// Period default 75 in 1..999; it is both the rate-of-change length and the minimum bar
		// count.
		inputs.addRow(new IntegerDescriptor("period", get("ROC_PERIOD"), 75, 1, 999, 1));
		inputs.addRow(new InstrumentDescriptor("instrument1", get("SELECT_FINANCIAL_(XLF)")));
		inputs.addRow(new InstrumentDescriptor("instrument2", get("SELECT_CONSUMER_DISCRETIONARY_(XLY)")));
		inputs.addRow(new InstrumentDescriptor("instrument3", get("SELECT_ENERGY_(XLE)")));
		inputs.addRow(new InstrumentDescriptor("instrument4", get("SELECT_UTILITIES_(XLU)")));
		inputs.addRow(new InstrumentDescriptor(instrument5Key, get("SELECT_CONSUMER_STAPLES_(XLP)")));

		tab = sd.addTab(get("COLORS"));
		var colors = tab.addGroup(get("DISPLAY"));
		colors.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen(), true, true));
		colors.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed(), true, true));
		colors.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), null, null, false, true, true));
		
		sd.addQuickSettings("input");
		sd.addQuickSettings(new SliderDescriptor("period", get("ROC_PERIOD"), 75, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("instrument1", "instrument2", "instrument3", "instrument4", instrument5Key, "upColor", "downColor");

		var rd = createRD();  
		// Exports OSC under the study label, tied to the five instrument setting keys.
		rd.exportValue(new ValueDescriptor(Values.OSC, get("LBL_SECROTMOD"), 
				new String[] {"instrument1", "instrument2", "instrument3", "instrument4", instrument5Key}));
		rd.setLabelSettings("instrument1", "instrument2", "instrument3", "instrument4", instrument5Key);
		rd.declareBars(Values.OSC, null);
		rd.declareIndicator(Values.OSC, "ind");
		// Scales the pane to the OSC values.
		rd.setRangeKeys(Values.OSC);
		rd.getDefaultPlot().setFormatMK(false);
	}
	
	@Override
	public void onLoad(Defaults defaults)
	{
		// Matches the guard in calculate, which also needs more bars than the period.
		setMinBars(getSettings().getInteger("period"));
	}
	
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int length = getSettings().getInteger("period");
		// With period 75, indexes 0..75 are skipped and 76 is the first computed.
		if (index <= length) return;

		var input = (Enums.BarInput)getSettings().getInput("input");
		var instrument1 = getSettings().getInstrument("instrument1");
		var instrument2 = getSettings().getInstrument("instrument2");
		var instrument3 = getSettings().getInstrument("instrument3");
		var instrument4 = getSettings().getInstrument("instrument4");
		var instrument5 = getSettings().getInstrument(instrument5Key);
		var up = getSettings().getColorInfo("upColor");
		var dn = getSettings().getColorInfo("downColor");

		var ds = ctx.getDataSeries();
		// On any non-daily series every index returns here, so nothing is plotted.
		if (ds.getBarSize().getIntervalMinutes() != MINUTES_PER_DAY) return; // Only support daily bars
		
		// Any null rate of change ends the bar, so a value is written only when all five
		// instruments have one.
		Double v1 = ds.roc(index, length, input, instrument1);
		if (v1 == null) return;
		Double v2 = ds.roc(index, length, input, instrument2);
		if (v2 == null) return;
		Double v3 = ds.roc(index, length, input, instrument3);
		if (v3 == null) return;
		Double v4 = ds.roc(index, length, input, instrument4);
		if (v4 == null) return;
		Double v5 = ds.roc(index, length, input, instrument5);
		if (v5 == null) return;
		
		// Example: v1=0.05, v2=0.03 give 0.04; v3=0.01, v4=0.02, v5=0.00 give 0.01; value = 100 *
		// 0.03 = 3.
		double defensive = (v3+v4+v5)/3; 
		double cyclical = (v1+v2)/2;
		double value = 100 * (cyclical - defensive);
		ds.setDouble(index, Values.OSC, value);
		// Zero counts as up; with a color disabled the bar keeps its default color.
		if (up.isEnabled() && value >= 0) ds.setBarColor(index, Values.OSC, up.getColor());
		if (dn.isEnabled() && value < 0) ds.setBarColor(index, Values.OSC, dn.getColor());
		// Reached only after a value is stored; the early returns leave the index not marked
		// complete.
		ds.setComplete(index);
	}
}
