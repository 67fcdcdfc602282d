/*
 * Computes a running accumulation/distribution line, with an option to weight it by volume. Each
 * bar's move is measured against a true high or low that includes the previous close. That move is
 * added to the line value stored on the previous bar, so bars must be calculated in index order.
 * initialize also sets up a dashed middle guide with fills above and below it, drawn between the
 * guide and the line.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
		id="WILLIAMS_AD_LINE",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_WILLIAMS_A/D_LINE",
		label="LBL_WADL",
		desc="DESC_WADL",
		helpLink="http://www.charting-help.example/studies/williams_ad_line.htm",
		overlay=false,
		requiresVolume=true,
		studyOverlay=true)
public class WilliamsADLine extends Study
{
	enum Values { WADL }

	/**
	 * This key names the volume toggle and is reused as the label setting and a quick setting.
	 */
	final static String useVolumeSetting = "UseVol";

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		{ // general tab
			SettingTab tab = sd.addTab(get("TAB_GENERAL"));

			SettingGroup inputs = tab.addGroup("Inputs");
			inputs.addRow(new BooleanDescriptor(useVolumeSetting, get("USE_VOLUME"), true));

			SettingGroup paths = tab.addGroup(get("PATH_INDICATOR"));
			paths.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, false));
			paths.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), null, null, false, true, true));

			SettingGroup guides = tab.addGroup(get("GUIDES"));
			// The middle guide defaults to 0, ranges from -9999 to 9999 in steps of 1, and is
			// drawn with a 3-on, 3-off dash.
			GuideDescriptor guideDesc = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9999, 9999, 1, true);
			guideDesc.setDash( new float[] { 3, 3 });
			guides.addRow(guideDesc);

			SettingGroup shading = tab.addGroup(get("SHADING"));
			// Both fills span the middle guide and the line. One shades where the line is above
			// the guide and the other where it is below.
			shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
			shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		}
		sd.addQuickSettings(useVolumeSetting, "line", "topFill", "bottomFill");

		RuntimeDescriptor desc = createRD();
		desc.exportValue(new ValueDescriptor(Values.WADL, get("LBL_WADL"), new String[] { }));
		desc.setLabelSettings(useVolumeSetting);
		desc.declarePath(Values.WADL, "line");
		desc.declareIndicator(Values.WADL, "ind");
		desc.setRangeKeys(Values.WADL);

		// The warm-up is fixed at 21 bars and does not depend on any setting.
		setMinBars(21);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// Index 0 has no previous close and never gets a value, so index 1 reads 0.0 as its
		// previous value and starts the sum there.
		if (index < 1) return;
		DataSeries series = ctx.getDataSeries();
		boolean useVolume = getSettings().getBoolean(useVolumeSetting);

		double high = series.getHigh(index);
		double low = series.getLow(index);
		double close = series.getClose(index);
		double prevClose = series.getClose(index-1);
		long volume = 0;
		if (useVolume) volume = series.getVolume(index);
		// If the previous close is above the high or below the low, the range is stretched to
		// include it. For example, with high 10 and previous close 11, trueHigh is 11.
		double trueHigh = Math.max(high, prevClose);
		double trueLow = Math.min(low, prevClose);

		double ad = 0;
		// On an up close the move is measured from trueLow: close 12, low 10.5 and previous close
		// 11 give 12 - 10.5 = 1.5. On a down close it is measured from trueHigh: close 10, high
		// 10.8 and previous close 11 give 10 - 11 = -1. An unchanged close adds 0.
		if (close > prevClose) ad = close - trueLow;
		if (close < prevClose) ad = close - trueHigh;
		if (close == prevClose) ad = 0;
		double prevVal = series.getDouble(index-1, Values.WADL, 0.0);
		double val = 0;
		val = ad + prevVal;
		// With volume on, the move is scaled by the bar's volume. For example, 1.5 with volume
		// 1000 adds 1500 to the previous value.
		if (useVolume) val = ad*volume + prevVal;
		series.setDouble(index, Values.WADL, val);

		// Every bar from index 1 onward is marked complete.
		series.setComplete(index);
	}
}
