/*
 * Builds the settings and runtime description for a study that, for each bar, stores the
 * fractional change of the chosen input from the previous bar under the single PCC key. initialize
 * lays out an input selector, the line and axis indicator, a dashed guide with a default of zero,
 * and fills between that guide and the line. It then exports PCC and ties it to both the line and
 * the indicator. calculate runs for each bar index, reads two adjacent input values from the data
 * series and writes one value, so it keeps no state between bars.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Inputs;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Implementation of the Percent Change indicator.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_PCC",
		rb="com.melsanex.platform.study.nls.strings2",
		desc="DESC_PCC",
		name="NAME_PERCENT_CHANGE",
		helpLink="http://www.platform-help.example/studies/percent_change.htm",
		label="LBL_PCC",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class PerCentCh extends Study
{
	/**
	 * PCC is the only key written to the series; the export, path, indicator and range setup all
	 * refer to it.
	 */
	enum Values { PCC };

	@Override
	public void initialize(Defaults defaults)
	{
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));
		var inputs =  tab.addGroup(get("INPUTS"));
			inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));

		var bg = tab.addGroup(get("PATH_INDICATOR"));
			bg.addRow(new PathDescriptor(Inputs.LINE, get("LBL_PCC"), defaults.getLineColor(), 1.0f, null, true, false, true));
			bg.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), defaults.getLineColor(), null, false, true, true));

		bg = tab.addGroup(get("GUIDE"));
		// The guide defaults to 0 within -999.1 to 999.1 in steps of 0.1; both fill rows use it as
		// their boundary, so the shading separates bars where the input rose from bars where it
		// fell.
		var gd = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
			gd.setDash(new float[] { 3, 3 });
			bg.addRow(gd);

	        bg = tab.addGroup(get("SHADING"));
	        bg.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
	        bg.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings(Inputs.INPUT, Inputs.LINE);

		var desc = createRD();
		desc.setLabelSettings(Inputs.INPUT);
		desc.exportValue(new ValueDescriptor(Values.PCC, get("LBL_PCC"), new String[] { Inputs.INPUT }));

		// Line, indicator and range scaling all use the single PCC value.
		desc.declarePath(Values.PCC, Inputs.LINE);
		desc.declareIndicator(Values.PCC, Inputs.IND);
		desc.setRangeKeys(Values.PCC);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// The minimum is a fixed 20 bars, not tied to any setting, although calculate needs only
		// one earlier bar.
		setMinBars(20);
	}


	@Override
	protected void calculate(int index, DataContext ctx) {
		// Bar 0 has no previous input to compare against, so it is left unset.
		if (index < 1) return;
		var series = ctx.getDataSeries();
		var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
		double c1 = series.getDouble(index-1, input, 0.0);
		double c2 = series.getDouble(index, input, 0.0);
		// Each bar holds its own fractional change versus the previous input, e.g. 102 to 99
		// gives -0.0294. A zero previous input yields an infinite or NaN value for that bar.
		double val = c2/c1-1;
		series.setDouble(index, Values.PCC, val);
		// A bar is marked complete only after its value is stored; bar 0 returns earlier and is
		// never marked.
		series.setComplete(index);
	}
}
