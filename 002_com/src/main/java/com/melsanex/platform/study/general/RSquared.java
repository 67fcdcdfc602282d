/*
 * For each bar, a value is taken from BarIndexUtil.getOffsetValue over the first period on the
 * chosen input, and its square is stored as SQR. Once enough bars exist, SQR is averaged with a
 * simple moving average over the second period into AVSQR, the only value exported, drawn and used
 * for the range. onLoad requests twice the larger period as the minimum bar count, which matches
 * the index at which calculate first writes AVSQR.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * R Squared.
 * The value computed over the regression period is squared, and the squares are averaged with a
 * simple moving average over the second period.
 */
@StudyHeader(namespace="com.melsanex", id="ID_RSQ",
		rb="com.melsanex.platform.study.nls.strings2", label="LBL_RSQ", name="NAME_RSQUARED",
		desc="DESC_RSQ", helpLink="http://help.example/studies/r_squared.htm",
		signals=false, overlay=false, studyOverlay=true)
public class RSquared extends Study
{
	@Override
	public void initialize(Defaults defaults) {
		var sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));
		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 21, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 3, 1, 999, 1));

		SettingGroup path = tab.addGroup(get("PATH"));
		PathDescriptor pd = new PathDescriptor("line", get("LBL_RSQ"), defaults.getLineColor(), 1, null, true, false, true);
		path.addRow(pd);

		tab = sd.addTab(get("TAB_DISPLAY"));
		SettingGroup inds = tab.addGroup(get("INDICATOR"));
		IndicatorDescriptor id = new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true);
		inds.addRow(id);

		var grp = tab.addGroup(get("GUIDE"));
		// The guide sits at zero, and both shade descriptors below fill between it and the AVSQR
		// line.
		GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
		gd.setDash(new float[] { 3, 3 });
		grp.addRow(gd);

		grp = tab.addGroup(get("SHADING"));
		ShadeDescriptor sh = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
		grp.addRow(sh);
		sh = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
		grp.addRow(sh);

		sd.addQuickSettings("input");
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 21, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 3, 1, 9999, true, ()->Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("line");

		var desc = createRD();
		desc.setLabelSettings("input", "period", "period2");
		// AVSQR is the only exported value; SQR stays an internal series that feeds the average.
		desc.exportValue(new ValueDescriptor(Values.AVSQR, get("AVSQR"), new String[] {"input", "period", "period2"}));
		desc.declarePath(Values.AVSQR, "line");
		desc.declareIndicator(Values.AVSQR, "ind");
		desc.setRangeKeys(Values.AVSQR);
	}

	@Override
	public void onLoad(Defaults defaults) {
		int x = getSettings().getInteger("period");
		int y = getSettings().getInteger("period2");
		// The minimum is twice the longer period: with the defaults of 21 and 3, that is 42 bars,
		// the same index at which calculate first writes AVSQR.
		setMinBars(Math.max(x, y)*2);
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		int x = getSettings().getInteger("period"); 	// Length of the regression.
		int y = getSettings().getInteger("period2");	// Length for the average of the R Square.
		int len = Math.max(x, y);
		// Both steps are gated on the longer period, so SQR starts at index max(x, y), which is 21
		// with the defaults, even when y is the larger one.
		if (index < len) return;

		DataSeries series = ctx.getDataSeries();
		// If the input setting is unset, CLOSE is used.
		double sma = BarIndexUtil.getOffsetValue(series, index, x, getSettings().getInput("input", Enums.BarInput.CLOSE));
		series.setDouble(index, Values.SQR, sma*sma);
		// By index 2*len, SQR has values from index len through the current index, which is len+1
		// bars, and that covers the y bars the average reads because y is at most len.
		if (index < len*2) return;

		sma = series.sma(index, y, Values.SQR);
		series.setDouble(index, Values.AVSQR, sma);
		// Only bars that receive an AVSQR value are marked complete.
		series.setComplete(index);
	}

	static enum Values { SQR, AVSQR };
}
