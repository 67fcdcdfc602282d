/*
 * Computes, per bar, where the chosen input price sits inside a band of a smoothed LIN_REG value
 * plus and minus twice the averaged SDER, as a percentage: 0 at the lower edge and 100 at the
 * upper. initialize declares the settings, the single PA line and its indicator, a guide and two
 * fills. onLoad sizes the warm-up from the two periods. calculate stores LIN_REG and SDER on every
 * bar from max(period, period2) on and computes PA only once twice that index is reached. Later
 * bars read these intermediates back from the series, so bars must be calculated in ascending
 * index order.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex",
		id="ID_SEPA",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_SEPA",
		name="NAME_STANDARD_ERROR_PERCENT_AVERAGE",
		desc="DESC_SEPA",
		helpLink="http://www.trading-platform.example/studies/standard_error_percenta.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class StdErrorPerCentA extends Study
{
	/**
	 * LIN_REG and SDER are per-bar intermediates that calculate writes and later averages; only PA
	 * is exported, plotted and used for the range.
	 */
	enum Values { LIN_REG, SDER, PA };

	@Override
	public void initialize(Defaults defaults) {
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 21, 1, 999, 1));
		grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 3, 1, 999, 1));

    grp = tab.addGroup(get("PATH"));
    grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("INDICATOR"));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // The guide defaults to 0, and the two fills below shade between it and the PA line, above and
    // below it respectively.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 21, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 3, 1, 9999, true, () -> { return Enums.Icon.SINE_WAVE.get(); }));
    sd.addQuickSettings("line");

		var desc = createRD();
		desc.setLabelSettings("input", "period", "period2");
		// PA is exported with input, period and period2 as its key settings, the same three used
		// for the label.
		desc.exportValue(new ValueDescriptor(Values.PA, get("LBL_SEPA"), new String[] { "input", "period", "period2" }));
		desc.declarePath(Values.PA, "line");
    desc.declareIndicator(Values.PA, "ind");
		desc.setRangeKeys(Values.PA);
	}

	@Override
	public void onLoad(Defaults defaults) {
		var s = getSettings();
		// Example: period 21 and period2 3 give max 21 and 42 minimum bars, the first index at
		// which calculate writes PA.
		setMinBars(Math.max(s.getInteger("period"), s.getInteger("period2")) * 2);
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		var s = getSettings();

		int period1 = s.getInteger("period");
		int period2 = s.getInteger("period2");
		int max = Math.max(period1, period2);
		if (index < max) return;

		var series = ctx.getDataSeries();
		var input = s.getInput("input", Enums.BarInput.CLOSE);
		// The current bar's input, 0.0 when absent, is used only in the final PA ratio.
		double input1 = series.getDouble(index, input, 0.0);

		//sums over the period needed for slope calculation
		double[] sums = BarIndexUtil.regressionSums(series, index, period1, input);
		//Summation of Y
		double ySum = sums[0];
		//Summation of Y*X
		double yxSum = sums[1];
		//Summation of X
		double xSum = sums[2];
		//Summation of X*X
		double xx_sum = sums[3];
		//Summation of time
		double timeSum = sums[4];
		//Summation of time*Y
		double timeYSum = sums[5];

		//calculate slope and y intercept of line formed by Yn points
		double slope;
		double yIntercept;
		double variance = 0;
		double SDER;

			//B1... Slope of the line
			slope = (xSum - period1 * timeSum * timeYSum) / (xx_sum - period1 * timeSum * timeSum);
			//B0... Y-intercept of the line
			yIntercept = timeYSum - slope * timeSum;
			//calculate Standard Error
			//calculate variance first
			variance = (yxSum - ySum * yIntercept - slope * xSum) / (period1 - 2);
			// SDER starts as the previous bar's stored value (0.0 if absent), so a non-positive
			// variance carries that value forward instead of writing a new one.
			SDER = series.getDouble(index - 1, Values.SDER, 0.0);

		// Only the first element of the array returned for period2 is kept as this bar's LIN_REG.
		double LIN_REG = BarIndexUtil.linearRegression(series, index, period2, input, 0)[0];
		series.setDouble(index, Values.LIN_REG, LIN_REG);
			//calculate the STDERR needed for our indicator
			if (variance > 0)
				SDER = Math.sqrt(variance);
			series.setDouble(index, Values.SDER, SDER);

		// The averages need period2 stored values of both intermediates; the bound of 2*max
		// matches the minimum bars set in onLoad.
		if (index < max*2) return;

		double LR_Avg= series.sma(index,period2, Values.LIN_REG);
		double SD_Avg= (2*series.sma(index,period2, Values.SDER));
		// The denominator reduces to 2*SD_Avg. Example: LR_Avg 100 and SD_Avg 10 give a band from
		// 90 to 110, and an input of 105 gives (105-90)/20*100 = 75. Inputs outside the band go
		// below 0 or above 100. With SD_Avg 0, Java double division gives an infinite or NaN
		// result.
		double PA = (( input1 - (LR_Avg - SD_Avg) ) / ( ((LR_Avg + SD_Avg) - (LR_Avg - SD_Avg)))) * 100;

		series.setDouble(index, Values.PA, PA);

		// Only bars that reach PA are marked complete; earlier bars return without it.
		series.setComplete(index);
	}
}
