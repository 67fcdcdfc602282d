/*
 * Computes an oscillator from the one-bar change of a chosen bar input, smoothed three times in a
 * row. The first smoothing uses the first method over the first period, and the second and third
 * both use the second method. initialize declares the settings, plotted line, indicator, zero
 * guide and shading, and exports only the final value. getMinBars sizes the history the chain
 * needs. calculate runs per bar index, stores each intermediate stage in the series and returns
 * early until enough bars exist for the next stage.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_WAMI",
		rb = "com.melsanex.platform.study.nls.strings2",
		name = "NAME_WAMI",
		label = "LBL_WAMI",
		desc = "DESC_WAMI",
		menu = "MENU_OSCILLATORS",
		helpLink = "http://docs.example/studies/wami.htm",
		overlay = false,
		signals = false,
		studyOverlay=true)
public class Wami extends Study {
	/**
	 * Builds two settings tabs: inputs for the source, both methods and three periods, and display
	 * settings for the line, indicator, guide and fills. The runtime descriptor then exports,
	 * draws and scales on the final value only.
	 */
	@Override
	public void initialize(Defaults defaults) {
		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var grp = tab.addGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD1"), Enums.MAMethod.WMA));
		grp.addRow(new MAMethodDescriptor(Inputs.METHOD2, get("METHOD2"), Enums.MAMethod.EMA));
		grp.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD1"), 4, 1, 999, 1));
		grp.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("PERIOD2"), 13, 1, 999, 1));
		grp.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("PERIOD3"), 13, 1, 999, 1));

		tab = sd.addTab(get("TAB_DISPLAY"));

		grp = tab.addGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor(Inputs.LINE, get("LBL_WAMI"), defaults.getLineColor(), 1.0f, null, true, true, true));
		grp.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), defaults.getLineColor(), null, false, true, true));

		grp = tab.addGroup(get("GUIDE"));
		// The guide defaults to 0, is adjustable from -999.1 to 999.1 in steps of 0.1, and is
		// drawn dashed.
		var rd = new GuideDescriptor(Inputs.MIDDLE, get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
		rd.setDash(new float[] {3,3});
		grp.addRow(rd);

		grp = tab.addGroup(get("SHADING"));
		// Both fills use the space between the middle guide and the line: top fill where the line
		// is above the guide, bottom fill where it is below.
		grp.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE, Inputs.LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE, Inputs.LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		sd.addQuickSettings(Inputs.INPUT, Inputs.METHOD, Inputs.METHOD2);
		sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD, get("PERIOD1"), 4, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD2, get("PERIOD2"), 13, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD3, get("PERIOD3"), 13, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(Inputs.LINE, Inputs.TOP_FILL, Inputs.BOTTOM_FILL);
		var desc = createRD();
		desc.setLabelSettings(Inputs.INPUT, Inputs.METHOD, Inputs.METHOD2, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3);

		// The six inputs listed here are the settings tied to the exported value.
		desc.exportValue(new ValueDescriptor(Values.WAMI, get("LBL_WAMI"), new String[] {Inputs.INPUT, Inputs.METHOD, Inputs.METHOD2, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3}));
		desc.declarePath(Values.WAMI, Inputs.LINE);
		desc.declareIndicator(Values.WAMI, Inputs.IND);
		desc.setRangeKeys(Values.WAMI);
	}

	static class Inputs {
		static final String METHOD = "method";
		static final String METHOD2 = "method2";
		static final String PERIOD = "period";
		static final String PERIOD2 = "period2";
		static final String PERIOD3 = "period3";
		static final String INPUT = "input";
		static final String LINE = "line";
		static final String IND = "ind";
		static final String MIDDLE = "middleGuide";
		static final String TOP_FILL = "topFill";
		static final String BOTTOM_FILL = "bottomFill";
	}

	/**
	 * DIFF, MA1 and MA2 hold the intermediate stages in the data series; only WAMI is exported and
	 * drawn.
	 */
	enum Values { WAMI, DIFF, MA1, MA2 }

	@Override
	public int getMinBars() {
		var settings = getSettings();
		// total period span scaled by the lookback factor of the two moving average methods
		return (settings.getInteger(Inputs.PERIOD)+settings.getInteger(Inputs.PERIOD2)+settings.getInteger(Inputs.PERIOD3)+1)
				* IndicatorMath.getLookbackMultiplier(new Enums.MAMethod[] {settings.getMAMethod(Inputs.METHOD), settings.getMAMethod(Inputs.METHOD2)});
	}

	protected void calculate(int index, DataContext ctx) {
		// Index 0 has no previous bar to take a difference from.
		if (index < 1) return;
		var period = getSettings().getInteger(Inputs.PERIOD);
		var period2 = getSettings().getInteger(Inputs.PERIOD2);
		var period3 = getSettings().getInteger(Inputs.PERIOD3);

		var input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
		var method = getSettings().getMAMethod(Inputs.METHOD, Enums.MAMethod.WMA);
		var method2 = getSettings().getMAMethod(Inputs.METHOD2, Enums.MAMethod.EMA);

		var series = ctx.getDataSeries();
		// Missing input values are read as 0.
		double inputV = series.getDouble(index, input, 0);
		double prevV = series.getDouble(index-1, input, 0);
		// DIFF is stored from index 1 onward, so it exists before any smoothing window needs it.
		series.setDouble(index, Values.DIFF, inputV - prevV);
		// With period 4, MA1 is first computed at index 5, from DIFF at indices 2 to 5.
		if (index < period + 1) return; //make sure we have enough bars

		Double value = series.ma(method, index, period, Values.DIFF);
		series.setDouble(index, Values.MA1, value); //set the current value
		// With defaults 4 and 13, MA2 first appears at index 18, and its 13-bar window starts at
		// index 6, after MA1 begins at 5.
		if (index < period+period2+1) return; //make sure we have enough bars

		Double value2 = series.ma(method2, index, period2, Values.MA1);
		series.setDouble(index, Values.MA2, value2); //set the current value
		if (index < period+period2+period3+1) return; //make sure we have enough bars

		// The third stage reuses the second method, applied to MA2 over the third period.
		Double value3 = series.ma(method2, index, period3, Values.MA2);
		// With defaults, the first WAMI value lands at index 31 (4+13+13+1).
		series.setDouble(index, Values.WAMI, value3); //set the current value

		// Only bars that got through all three stages are marked complete; earlier bars return
		// before this line.
		series.setComplete(index);
	}
}
