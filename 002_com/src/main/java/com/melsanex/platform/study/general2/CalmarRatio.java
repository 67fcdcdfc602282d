package com.melsanex.platform.study.general2;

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
id = "ID_CALMAR",
rb="com.melsanex.platform.study.nls.strings2",
label="LBL_CALMAR", 
name = "NAME_CALMAR_RATIO",
desc = "DESC_CALMAR",
helpLink="http://www.trading-platform.example/studies/calmar_ratio.htm",
signals = false,
overlay = false,
studyOverlay = true)

public class CalmarRatio extends Study
{
	@Override
	public void initialize(Defaults defaults) {

		var sd = createSD();
		var tab = sd.addTab(get("TAB_GENERAL"));

		var inputsGrp = tab.addGroup(get("INPUTS"));
		inputsGrp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputsGrp.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));

		var pathsTab = tab.addGroup(get("PATH_INDICATOR"));
		pathsTab.addRow(new PathDescriptor("line", get("LBL_CALMAR"), defaults.getLineColor(), 1.0f, null, true, false, true));
		pathsTab.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		tab = sd.addTab(get("TAB_DISPLAY"));

		var guideTab = tab.addGroup(get("GUIDE"));
		  
		GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.01, 9.01, 0.01, true);
		gd.setDash(new float[]{3f,3f});
		guideTab.addRow(gd);
		
		var fillsTab = tab.addGroup(get("SHADING"));
		  
		fillsTab.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		fillsTab.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		// Add quick settings that will be shown on the toolbar and optionally the slide-out panels
		sd.addQuickSettings("input"); // Input which we want to display on the toolbar
		sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 30, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("line", "topFill", "bottomFill"); // Paths we want to display on the slide out panel

		var desc = createRD();
		desc.setLabelSettings("input", "period");
		desc.exportValue(new ValueDescriptor(Values.CALMAR, get("LBL_CALMAR"), new String[] {"input", "period"}));

		desc.declarePath(Values.CALMAR, "line");
		desc.declareIndicator(Values.CALMAR, "ind");
		desc.setRangeKeys(Values.CALMAR);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// The first period bars only fill drawdown values, so a Calmar value first appears at
		// index 2*period.
		setMinBars(getSettings().getInteger("period")*2); // since calmar uses lowest(period) of drawdown values we need double the period to start displaying
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		int period = getSettings().getInteger("period");

		// Earlier bars have no value period bars back to measure the return against.
		if(index < period)
			return;

		var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		var series = ctx.getDataSeries();

		var size = series.getBarSize();

		double minutesInDay = 1440;
		double tradingDaysInYear = 360;

		double minutesInYear = minutesInDay * tradingDaysInYear;

		// Only linear bar sizes get values, because the annualising ratio needs a fixed interval
		// in minutes.
		if(size.getType() == Enums.BarSizeType.LINEAR) {

			// Number of bars in a 360-day year; for example, 5-minute bars give 1440*360/5 =
			// 103680.
			double ratio = (minutesInYear/size.getIntervalMinutes());

			double currentVal = series.getDouble(index, input, 0.0);
			double pastVal = series.getDouble(index-period, input, 0.0);

			// Drawdown calculation
			// drawdown = (current price / highest price over a given period) - 1
			// (price - x.max(n))/x.max(n)
			

			double maxVal = series.highest(index, period, input);
			// Fraction below the period high; for example, a current value of 90 against a high of
			// 100 gives -0.1.
			double drawdown = (currentVal - maxVal)/maxVal; 

			// Return calculation
			// return = pow(1 + (current price / price d periods ago) - 1, ratio/d) - 1
			
			double returns = Math.pow(1 + (currentVal/pastVal - 1), ratio/period) - 1;
			
			// Stored on every bar past period, so lowest() can later read a full window of
			// drawdowns.
			series.setDouble(index, Values.DD, drawdown);
			
			// Needs period stored drawdowns before taking their minimum; this matches the minimum
			// bar count set in onLoad.
			if(index < period*2) // calmar ratio uses minimum of dd so we need to stack the data for that calculation as well
				return;
			
			// The deepest drawdown in the window; its absolute value is the ratio's denominator.
			double minDD = series.lowest(index, period, Values.DD);
			if(minDD == 0) // no drawdown in the window, so the ratio is undefined
				return;

			// Calmar ratio = returns/|min(drawdown, n)|

			double calmar = returns / Math.abs(minDD);

			// The bar is marked complete only after the Calmar value is stored, so bars that
			// return early stay incomplete.
			series.setDouble(index, Values.CALMAR, calmar);
			series.setComplete(index);

		}
	}

	enum Values
	{
	  // Stored per-bar values
	  DD, // Drawdown
	  RET, // Returns
	  // Exported calculated values
	  CALMAR
	}
}
