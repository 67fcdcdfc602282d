/*
 * A Laguerre filter whose alpha changes on each bar according to how far the input strays from the
 * previous filter output. calculate records that absolute gap as DIFF and scales it into MID
 * against the range of the last period1 DIFF values. BarIndexUtil.adaptiveAlpha then turns MID
 * over period2 bars into the weight for the four-stage recursion. Each bar reads the FILT and
 * stage values stored at index-1, so bars must be computed in order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_LAGFA",
		rb = "com.melsanex.platform.study.nls.strings2",
		label = "LBL_LAGFA",
		name = "NAME_LAGUERRE_FILTER_ADAPTIVE",
		desc = "DESC_LAGFA",
		menu = "MENU_JOHN_EHLERS",
		helpLink = "http://www.charting.example/studies/laguerre_filter_adaptive.htm",
		signals = false,
		overlay = true,
		studyOverlay = true)
public class LaguerreFilterAdaptive extends Study 
{
	/**
	 * DIFF and MID are intermediate per-bar series, L0 to L3 are the filter state, and only FILT
	 * is drawn.
	 */
	enum Values { DIFF, MID, L0, L1, L2, L3, FILT };

	@Override
	public void initialize(Defaults defaults) 
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
		grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 20, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 5, 1, 999, 1));

		grp = tab.addGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_LAGFA"), defaults.getLineColor(), 1, null, true, false, true));
		grp.addRow(new IndicatorDescriptor("ind",  get("IND"), defaults.getLineColor(), null, false, true, true));

		sd.addQuickSettings("input");
		sd.addQuickSettings(
				new SliderDescriptor("period", get("PERIOD1"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(
				new SliderDescriptor("period2", get("PERIOD2"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("line");

		var desc = createRD();
		desc.setLabelSettings("input", "period", "period2");
		desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_LAGFA"), new String[] { "input", "period", "period2" }));
		desc.declarePath(Values.FILT, "line");
		desc.declareIndicator(Values.FILT, "ind");
		desc.setRangeKeys(Values.FILT);
	}

	@Override
	public void onLoad(Defaults defaults) 
	{
		// For example 20 + 5 + 1 = 26 bars with the defaults, which is the first index that gets
		// past the last early return in calculate.
		setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2")+1);
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		if (index < 1) return;
		var period1 = getSettings().getInteger("period");
		var period2 = getSettings().getInteger("period2");
		var input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
		var series = ctx.getDataSeries();
		var mid = 0D;
		var v = series.getDouble(index, input, 0);
		// FILT is first stored at index period1+period2+1, so before then the fallback v makes
		// every DIFF zero.
		var diff = Math.abs(v-series.getDouble(index-1, Values.FILT, v));
		series.setDouble(index, Values.DIFF, diff);
		// highest and lowest need period1 DIFF values behind this bar.
		if (index < period1+1) return;
		var hh = series.highest(index, period1, Values.DIFF);
		var ll = series.lowest(index, period1, Values.DIFF);
		// For example hh 4, ll 1 and diff 2 give mid (2-1)/3 ≈ 0.333; when the range is zero, mid
		// stays 0 and no division happens.
		if (hh-ll != 0) mid = (diff-ll)/(hh-ll);
		series.setDouble(index, Values.MID, mid);
		if (index < period1+period2+1) return;
		var a = 0D;
		// With a zero DIFF range alpha stays 0, and then each stage equals its previous value, so
		// FILT repeats the prior bar.
		if (hh-ll != 0) a = BarIndexUtil.adaptiveAlpha(series, index, period2, Values.MID);

		// Before any stage value is stored, each stage falls back to the current input v.
		var l0 = series.getDouble(index-1, Values.L0, v);
		var l1 = series.getDouble(index-1, Values.L1, v);
		var l2 = series.getDouble(index-1, Values.L2, v);
		var l3 = series.getDouble(index-1, Values.L3, v);
		
		var L0 = a*v + (1-a)*l0;
		var L1 = -(1-a)*L0 + l0 + (1-a)*l1;
		var L2 = -(1-a)*L1 + l1 + (1-a)*l2;
		var L3 = -(1-a)*L2 + l2 + (1-a)*l3;
		var filt = (L0 + 2*L1 + 2*L2 + L3)/6;
		
		// The stored FILT becomes the reference for the next bar's DIFF.
		series.setDouble(index, Values.FILT, filt);
		series.setDouble(index, Values.L0, L0);
		series.setDouble(index, Values.L1, L1);
		series.setDouble(index, Values.L2, L2);
		series.setDouble(index, Values.L3, L3);

		// Only bars that reached the filter step are marked complete; earlier bars keep only DIFF
		// and, once period1 is passed, MID.
		series.setComplete(index);
	}

}
