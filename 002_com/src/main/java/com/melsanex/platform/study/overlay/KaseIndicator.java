/*
 * Marks a price chart with up to three plots, chosen on each bar by comparing an up ratio with a
 * down ratio, each computed from prices one period apart, average volume and the period.
 * initialize declares the period, three paths, three indicators and the exported plot values.
 * onLoad sets the minimum bar count from the period. calculate then fills each bar and stores both
 * ratios in the series, so the next bar can fall back on them.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Kase Indicator
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_KI",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_KASE_INDICATOR",
		label="LBL_KI",
		desc="DESC_KI",
		helpLink="http://www.trading-platform.example/studies/kase_indicator.htm",
		requiresVolume=true,
		signals=false,
		overlay=true,
		studyOverlay=true)
public class KaseIndicator extends Study
{
	/**
	 * KUP and KDOWN hold each bar's ratios for the next bar to read back; PLOT1 to PLOT3 are the
	 * exported values, each tied below to one path and one indicator.
	 */
	enum Values { 
		PH_L, H_PL, KUP, KDOWN, PLOT1, PLOT2, PLOT3;
	}

	/**
	 * The same key names the third indicator setting and is passed to declareIndicator, so the two
	 * stay linked.
	 */
	final static String indicator3Key = "Ind3";
	
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		// Period defaults to 10, ranges 1 to 999 in steps of 1; the quick-settings slider edits
		// this same key.
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
		
		SettingGroup paths = tab.addGroup(get("PATHS"));
		paths.addRow(new PathDescriptor("line", get("PATH1"), defaults.getGreen(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line2", get("PATH2"), defaults.getRed(), 1.0f, null, true, true, true));
		paths.addRow(new PathDescriptor("line3", get("PATH3"), defaults.getLineColor(), 1.0f, null, true, true, true));
		
		SettingGroup inds = tab.addGroup(get("INDICATORS"));
		inds.addRow((new IndicatorDescriptor("ind", get("IND1"), defaults.getGreen(), null, false, true, true)));
		inds.addRow((new IndicatorDescriptor("ind2", get("IND2"), defaults.getRed(), null, false, true, true)));
		inds.addRow((new IndicatorDescriptor(indicator3Key, get("IND3"), defaults.getLineColor(), null, false, true, true)));
		
	    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 10, 1, 9999, true, Enums.Icon.SINE_WAVE::get));
		sd.addQuickSettings("line", "line2", "line3");
		
		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("period");
		desc.exportValue(new ValueDescriptor(Values.PLOT1, get("PLOT1"), new String[] {"period"}));
		desc.exportValue(new ValueDescriptor(Values.PLOT2, get("PLOT2"), new String[] {"period"}));
		desc.exportValue(new ValueDescriptor(Values.PLOT3, get("PLOT3"), new String[] {"period"}));
		desc.declarePath(Values.PLOT1, "line");
		desc.declarePath(Values.PLOT2, "line2");
		desc.declarePath(Values.PLOT3, "line3");
		desc.declareIndicator(Values.PLOT1, "ind");
		desc.declareIndicator(Values.PLOT2, "ind2");
		desc.declareIndicator(Values.PLOT3, indicator3Key);
		// Only the three plot values are range keys; the internal ratios are not.
		desc.setRangeKeys(Values.PLOT1, Values.PLOT2, Values.PLOT3);
	}

    @Override
	public void onLoad(Defaults defaults)
	{
		Settings settings = getSettings();
		// Matches the early return in calculate, so bars before the period hold no values.
		setMinBars(settings.getInteger("period"));
	}

	protected void calculate(int index, DataContext ctx)
	{
		int nper = getSettings().getInteger("period");

		// With period 10, index 10 is the first bar computed, compared against bar 0; smaller
		// indexes would read negative offsets.
		if (index < nper) return;

		DataSeries series = ctx.getDataSeries();
		
		double hi = series.getHigh(index);
		double lo = series.getLow(index);
		double hiPrev = series.getHigh(index - nper);
		double loPrev = series.getLow(index - nper);

		double volAvg = series.sma(index, nper, Enums.BarInput.VOLUME);
		double atr = series.atr(index, nper);

		// With zero ATR the ratio carries over from the previous bar, or 0 when that bar stored
		// none.
		double kUp = series.getDouble(index - 1, Values.KUP, 0);
		if (atr > 0)
		{
			// Example: hiPrev 102, lo 100, volAvg 1000, nper 4 gives 1.02 / (1000 × 2) = 0.00051.
			kUp = (hiPrev/lo) / (volAvg * Math.sqrt(nper));
		}

		double kDown = series.getDouble(index - 1, Values.KDOWN, 0);
		if (atr > 0)
		{
			// Mirrors kUp with the current high over the low from nper bars back.
			kDown = (hi/loPrev) / (volAvg * Math.sqrt(nper));
		}

		Double plot1Value = null;

		// Up dominant plots the bar low; the other two branches plot the high or the midpoint, so
		// at most one plot is set.
		if (kUp > kDown)
		{
			plot1Value = lo;
		}

		Double plot2Value = null;
		
		if (kUp < kDown)
		{
			plot2Value = hi;
		}

		Double plot3Value = null;
		
		if (kUp == kDown)
		{
			// Only exact equality reaches here; with hi 105 and lo 95 the midpoint is 100.
			plot3Value = (hi + lo) / 2;
		}
		
		// Both ratios are stored on every computed bar, even when none of the plots is set.
		series.setDouble(index, Values.KUP, kUp);
		series.setDouble(index, Values.KDOWN, kDown);
		series.setDouble(index, Values.PLOT1, plot1Value);
		series.setDouble(index, Values.PLOT2, plot2Value);
		series.setDouble(index, Values.PLOT3, plot3Value);
		series.setComplete(index);
	}
}
