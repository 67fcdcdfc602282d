/*
 * Builds three outputs per bar: a directional movement oscillator (+DI minus -DI), a stochastic of
 * that oscillator smoothed twice, and a moving average of the chosen input. initialize declares
 * the settings and wires them to three plots: the default plot for the oscillator, an added plot
 * for the stochastic and the price plot for the moving average. calculate runs a chain of stages.
 * Each stage stores its result in the data series under a Values key, so the next stage can
 * average or scan it across earlier bars. A stage that lacks history or meets a null or flat
 * result returns, leaving that bar's later values unset.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace = "com.melsanex", id = "DMI_STOCHASTIC", rb = "com.melsanex.platform.study.nls.strings2", name = "NAME_DMI_STOCHASTIC",
		desc = "DESC_DMI_STOCH", label = "LBL_DMIST", helpLink = "http://www.help.example/studies/dmi_stochastic.htm", overlay = false, studyOverlay = true)
public class DMIStochastic extends Study
{
	/**
	 * Setting and descriptor keys shared between the rows built in initialize and the plot, path,
	 * indicator and guide declarations that refer to them.
	 */
	static final String maPeriodKey = "Period5", dmiOscPathKey = "dmiOscPath", dmiOscIndKey = "dmiOscInd";
	static final String dmiStochPathKey = "dmiStochPath", dmiStochIndKey = "dmiStochInd", maPathKey = "maPath", maIndKey = "maInd";
	static final String dmiStochTopGuideKey = "dmiStochTopG", dmiStochMidGuideKey = "dmiStochMidG", dmiStochBottomGuideKey = "dmiStochBottG";
	static final String upColorKey = "upColor", downColorKey = "downColor", dmiStochPlotKey = "dmiStochPlot";

	/** {@inheritDoc} */
	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_SETTINGS"));
		SettingGroup inputs = tab.addGroup("");
		// This input feeds only the moving average in calculate; the oscillator is built from the
		// bars' directional movement and true range.
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor("period", get("DMI_PERIOD"), 10, 1, 9999, 1));
		inputs.addRow(new IntegerDescriptor("period2", get("FAST_K_PERIOD"), 10, 1, 9999, 1));
		inputs.addRow(new IntegerDescriptor("period3", get("SLOW_K_PERIOD"), 3, 1, 9999, 1));
		inputs.addRow(new IntegerDescriptor("period4", get("SMOOTH_PERIOD"), 3, 1, 9999, 1));
		inputs.addRow(new MAMethodDescriptor("method", get("STOCHASTIC_METHOD"), Enums.MAMethod.SMA));
		inputs.addRow(new IntegerDescriptor(maPeriodKey, get("MA_PERIOD"), 50, 1, 9999, 1));
		inputs.addRow(new MAMethodDescriptor("method2", get("MA_METHOD"), Enums.MAMethod.SMA));

		tab = sd.addTab(get("TAB_DISPLAY"));
		SettingGroup colors = tab.addGroup("");
		// The oscillator path is registered under the literal key "bars", which declarePath uses
		// below.
		PathDescriptor dmiOscPath = new PathDescriptor("bars", get("DMI_OSCILLATOR_PATH"), defaults.getBlue(), 1.0f, null, true, true, true);
		dmiOscPath.setShowAsBars(true);
		dmiOscPath.setSupportsShowAsBars(true);
		dmiOscPath.setColor2(defaults.getRed());
		// Bars are colored by sign, using the blue default and red as the second color.
		dmiOscPath.setColorPolicy(Enums.ColorPolicy.POSITIVE_NEGATIVE);
		colors.addRow(dmiOscPath);
		colors.addRow(new IndicatorDescriptor(dmiOscIndKey, get("DMI_OSCILLATOR_INDICATOR"), defaults.getBlue(), X11Colors.WHITE, false, true, true));
		colors.addRow(new PathDescriptor(dmiStochPathKey, get("DMI_STOCHASTIC_PATH"), defaults.getBlue(), 1.0f, null, true, true, true));
		colors.addRow(new IndicatorDescriptor(dmiStochIndKey, get("DMI_STOCHASTIC_INDICATOR"), defaults.getBlue(), X11Colors.WHITE, false, true, true));
		colors.addRow(new PathDescriptor(maPathKey, get("MA_PATH"), defaults.getBlue(), 1.0f, null, true, true, true));
		colors.addRow(new IndicatorDescriptor(maIndKey, get("MA_INDICATOR"), defaults.getBlue(), X11Colors.WHITE, false, true, true));

		tab = sd.addTab(get("GUIDES"));
		SettingGroup guides = tab.addGroup(get("DMI_OSCILLATOR_GUIDES"));
		GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 20, 0, 999, 1, true);
		gd.setLineColor(defaults.getRed());
		guides.addRow(gd);
		gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 1, true);
		gd.setDash(new float[]{3, 3});
		guides.addRow(gd);
		gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -20, -999, 0, 1, true);
		gd.setLineColor(defaults.getGreen());
		guides.addRow(gd);

		guides = tab.addGroup(get("DMI_STOCHASTIC_GUIDES"));
		// The stochastic guides take values from 0 to 999.1 in steps of 0.1, unlike the
		// whole-number oscillator guides.
		gd = new GuideDescriptor(dmiStochTopGuideKey, get("TOP_GUIDE"), 90, 0, 999.1, .1, true);
		gd.setLineColor(defaults.getRed());
		guides.addRow(gd);
		gd = new GuideDescriptor(dmiStochMidGuideKey, get("MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
		gd.setDash(new float[]{3, 3});
		guides.addRow(gd);
		gd = new GuideDescriptor(dmiStochBottomGuideKey, get("BOTTOM_GUIDE"), 10, 0, 999.1, .1, true);
		gd.setLineColor(defaults.getGreen());
		guides.addRow(gd);

		sd.addQuickSettings("input");
		sd.addQuickSettings(new SliderDescriptor("period", get("DMI_PERIOD"), 10, 1, 9999, true, ()-> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period2", get("DMI_STOCH_FAST_K_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period3", get("DMI_STOCH_SLOW_K_PERIOD"), 3, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings(new SliderDescriptor("period4", get("DMI_STOCH_SMOOTH_PERIOD"), 3, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("method");
		sd.addQuickSettings(new SliderDescriptor(maPeriodKey, get("MA_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
		sd.addQuickSettings("method2", dmiOscPathKey, dmiStochPathKey, maPathKey);

		RuntimeDescriptor desc = createRD();
		desc.exportValue(new ValueDescriptor(Values.DMI_OSC, get("DMI_OSC"), new String[]{"input", "period"}));
		desc.exportValue(new ValueDescriptor(Values.DMI_STOCH, get("DMI_STOCH"), new String[]{"period2", "period3", "period4", "method"}));
		desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[]{maPeriodKey, "method2"}));
		// The moving average goes on the price plot, where it shares the price scale.
		desc.getPricePlot().setLabelSettings("input", maPeriodKey);
		desc.getPricePlot().setLabelPrefix(get("MA"));
		desc.getPricePlot().declarePath(Values.MA, maPathKey);
		desc.getPricePlot().declareIndicator(Values.MA, maIndKey);

		desc.setLabelSettings("input", "period");
		desc.setLabelPrefix(get("DMI_OSC"));
		desc.setTabName(get("DMI_OSC"));
		desc.declarePath(Values.DMI_OSC, "bars");
		desc.declareIndicator(Values.DMI_OSC, dmiOscIndKey);
		desc.getDefaultPlot().declareGuide("topGuide");
		desc.getDefaultPlot().declareGuide("middleGuide");
		desc.getDefaultPlot().declareGuide("bottomGuide");
		// The default plot scales on the oscillator alone.
		desc.setRangeKeys(Values.DMI_OSC);

		// A separate plot holds the stochastic and its three guides, so its percentage scale stays
		// apart from the oscillator's.
		Plot plot = new Plot();
		desc.addPlot(dmiStochPlotKey, plot);
		plot.setLabelSettings("input", "period2", "period3", "period4");
		plot.setLabelPrefix(get("DMI_STOCH"));
		plot.setTabName(get("DMI_STOCH"));
		plot.declarePath(Values.DMI_STOCH, dmiStochPathKey);
		plot.declareIndicator(Values.DMI_STOCH, dmiStochIndKey);
		plot.declareGuide(dmiStochTopGuideKey);
		plot.declareGuide(dmiStochMidGuideKey);
		plot.declareGuide(dmiStochBottomGuideKey);
		plot.setRangeKeys(Values.DMI_STOCH);
	}

	/** {@inheritDoc} */
	@Override
	public int getMinBars() {
		Settings s = getSettings();
		int i = s.getInteger("period");
		int j = s.getInteger("period2");
		int k = s.getInteger("period3");
		int l = s.getInteger("period4");
		int m = s.getInteger(maPeriodKey);
		int max = Math.max(i, j);
		max = Math.max(max, k);
		max = Math.max(max, l);
		max = Math.max(max, m);
		// Sums the largest period, the stochastic lookback and both smoothing periods, then scales
		// by the larger multiplier of the two methods. With the defaults, periods 10, 10, 3, 3 and
		// 50 give 50 + max(11, 10) + 3 + 3 = 67, times 1 for SMA; TEMA for either method makes it
		// 201.
		return (max + Math.max(i + 1, j) + k + l) * Math.max(lookbackFactor(s.getMAMethod("method")), lookbackFactor(s.getMAMethod("method2")));
	}

	/** Lookback multiplier for the given moving average method: 3 for TEMA, 2 for DEMA and TMA, else 1. */
	private static int lookbackFactor(Enums.MAMethod m) {
		if (m == Enums.MAMethod.TEMA) {
			return 3;
		}
		if (m == Enums.MAMethod.DEMA || m == Enums.MAMethod.TMA) {
			return 2;
		}
		return 1;
	}

	/** {@inheritDoc} */
	@Override
	protected void calculate(int index, DataContext ctx) {
		int i = getSettings().getInteger("period");
		// Bars before the DMI period get nothing.
		if (index < i)
		{
			return;
		}

		// DMI Stochastic
		int j = getSettings().getInteger("period2");
		int k = getSettings().getInteger("period3");
		int l = getSettings().getInteger("period4");
		int m = getSettings().getInteger(maPeriodKey);
		int s = Math.max(i, j);
		s = Math.max(s, k);
		s = Math.max(s, l);
		s = Math.max(s, m);
		// s is the largest of all five periods, so no stage runs before index s, not even
		// directional movement; with the defaults that is 50.
		if (index < s) return;
		Object input = getSettings().getInput("input");

		Enums.MAMethod m1 = getSettings().getMAMethod("method");
		Enums.MAMethod m2 = getSettings().getMAMethod("method2");
		DataSeries series = ctx.getDataSeries();
		Float pdm = series.getPositiveDM(index);
		Float ndm = series.getNegativeDM(index);
		Float tr = series.getTrueRange(index);
		if ((pdm == null) || (ndm == null) || (tr == null)) {
			return;
		}
		// The raw values are stored so that smma can average them over earlier bars by key.
		series.setFloat(index, Values.PDM, pdm);
		series.setFloat(index, Values.NDM, ndm);
		series.setFloat(index, Values.TR, tr);
		Double pdm_ = series.smma(index, i, Values.PDM);
		Double ndm_ = series.smma(index, i, Values.NDM);
		Double tr_ = series.smma(index, i, Values.TR);
		if ((pdm_ == null) || (ndm_ == null) || (tr_ == null)) {
			return;
		}
		// Each DI is its smoothed movement as a percent of smoothed true range, and 0 when that
		// range is 0. Example: 3, 1 and 8 give +DI 37.5, -DI 12.5 and an oscillator of 25.
		double plus_di = tr_.doubleValue() == 0.0D ? 0.0D : pdm_.doubleValue() / tr_.doubleValue() * 100.0D;
		double minus_di = tr_.doubleValue() == 0.0D ? 0.0D : ndm_.doubleValue() / tr_.doubleValue() * 100.0D;
		double dmi_osc = plus_di - minus_di;
		series.setDouble(index, Values.DMI_OSC, dmi_osc);
		// compute the DMI Stoch
		if (index < s + j) {
			return;
		}
		double ll = series.lowest(index, j, Values.DMI_OSC);
		double hh = series.highest(index, j, Values.DMI_OSC);
		// A flat window would divide by zero. The bar then gets no FAST_K and none of the later
		// outputs, including the moving average.
		if (hh == ll)
		{
			return;
		}
		// Example: an oscillator of 25 in a window from -15 to 35 gives (25 + 15) / 50 * 100 = 80.
		double k_ = ((dmi_osc - ll) / (hh - ll)) * 100;
		series.setDouble(index, Values.FAST_K, k_);
		if (index < s + j + k) {
			return;
		}
		// Slow %K averages k fast values using the stochastic method.
		Double slowK = series.ma(m1, index, k, Values.FAST_K);
		if (slowK == null) {
			return;
		}
		series.setDouble(index, Values.SLOW_K, slowK.doubleValue());
		if (index < s + j + k) {
			return;
		}
		// The final stochastic smooths slow %K over the smoothing period l, again using the
		// stochastic method.
		Double dmi_stoch = series.ma(m1, index, l, Values.SLOW_K);
		if (dmi_stoch == null) {
			return;
		}
		series.setDouble(index, Values.DMI_STOCH, dmi_stoch.doubleValue());
		// The moving average uses its own method and period over the chosen input. It is reached
		// only after every stochastic stage has succeeded.
		Double ma = series.ma(m2, index, m, input);
		if (ma == null) {
			return;
		}
		series.setDouble(index, Values.MA, ma);
		// Reached only when all outputs for the bar have been written.
		series.setComplete(index);
	}

	/**
	 * PDM, NDM, TR, FAST_K and SLOW_K hold working values for the averaging stages; only DMI_OSC,
	 * DMI_STOCH and MA are exported.
	 */
	static public enum Values { PDM, NDM, TR, DMI_OSC, FAST_K, SLOW_K, DMI_STOCH, MA }

}
