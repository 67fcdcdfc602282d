/*
 * Computes, for each bar, a phase angle in degrees from the last period input values by
 * correlating them with one full cosine and sine cycle spanning that window. initialize sets up
 * the input and period settings, a line, an axis indicator, a fill above zero and a dashed zero
 * line, and exports PHASE for the path, indicator and range. onLoad ties the minimum bar count to
 * the period. calculate recomputes the whole window on each bar, with no state carried between
 * calls.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Inputs;
import com.melsanex.platform.sdk.common.LineInfo;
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
		id="ID_PHCL",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_PHASE_CALCULATION",
		label="LBL_PHCL",
		desc="DESC_PHCL",
		helpLink="http://www.platform-help.example/studies/phase_calculation.htm",
		signals=false,
		overlay=false,
		studyOverlay=true)
public class PhaseCalculation extends Study
{
	enum Values { PHASE };

	@Override
	public void initialize(Defaults defaults) {
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));
		var inputs =  tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 15, 1, 999, 1));

		var bg = tab.addGroup(get("PATH_INDICATOR"));
		bg.addRow(new PathDescriptor(Inputs.LINE, get("LBL_PHCL"), defaults.getLineColor(), 1.0f, null, true, true, true));
		bg.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), null, null, false, true, true));

		bg = tab.addGroup(get("SHADING"));
        bg.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.LINE, 0d, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));

        sd.addQuickSettings(Inputs.INPUT);
        sd.addQuickSettings(
        		new SliderDescriptor(
        				Inputs.PERIOD, get("LBL_PERIOD"), 15, 1, 9999, true,
        				() -> Enums.Icon.SINE_WAVE.get()));
        sd.addQuickSettings(Inputs.LINE);

		var desc = createRD();
		desc.setLabelSettings(Inputs.PERIOD);
		desc.exportValue(new ValueDescriptor(Values.PHASE, get("LBL_PHCL"), new String[] { Inputs.PERIOD }));

		desc.declarePath(Values.PHASE, Inputs.LINE);
		desc.declareIndicator(Values.PHASE, Inputs.IND);
		desc.setRangeKeys(Values.PHASE);

		desc.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3, 3}));
	}

	@Override
	public void onLoad(Defaults defaults) {
		setMinBars(getSettings().getInteger(Inputs.PERIOD));
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		int period = getSettings().getInteger(Inputs.PERIOD);
		// Bars before index period are left unset, so the first value appears at index period even
		// though the window would already fit at period-1.
		if (index < period) return;
		var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
		var series = ctx.getDataSeries();

		double phase=0;
		double cosPart, sinPart;
		cosPart = sinPart = phase = 0;
		int index2 = 0;
		for (int i = index - period + 1; i <= index; i++) {
			double price = series.getDouble(i, input, 0.0);
			// 360 * index2 / period is integer division, so the step is truncated to whole
			// degrees; with period 7, index2 1 gives 51 rather than 51.43.
			double anlge = Math.toRadians(360 * index2 / period);
			cosPart += Math.cos(anlge) * price;
			sinPart += Math.sin(anlge) * price;
			index2++;
		}
		if (Math.abs(cosPart) > 0.001) phase = Math.toDegrees(Math.atan(sinPart / cosPart));
		else phase = 90 * Math.toDegrees(Math.asin(sinPart));
		// atan alone covers only -90 to 90; adding 180 when cosPart is negative moves the angle
		// into the left half. Example: sinPart 1 and cosPart -1 give -45, then 135, then 225 after
		// the 90 shift below.
		if (cosPart < 0) phase += 180;

		phase += 90;

		// These two wraps correct an overshoot of at most one full turn, bringing the result back
		// within 0 to 360.
		if (phase < 0) phase += 360;
		if (phase > 360) phase -= 360;

		series.setDouble(index, Values.PHASE, phase);
		series.setComplete(index);
	}
}
