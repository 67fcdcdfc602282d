/*
 * Computes a volume zone oscillator: each bar's volume is scaled by a comparison of the input with
 * the previous bar's input, then averaged and divided by averaged volume, giving the VZO in
 * percent. It also computes a moving average of the input, drawn on the price plot, and an ADX in
 * its own plot, with ADX bars coloured by whether they exceed the ADX middle guide. initialize
 * declares the settings and plots, getMinBars sizes the warm-up, and calculate fills every value
 * for one bar. It then raises four trade signals from VZO crossings of the guide levels. These
 * signals are gated by whether the input is above or below the MA, by the ADX middle guide, and by
 * the reduce-whipsaws option.
 */
package com.melsanex.platform.study.volume;

import static com.melsanex.platform.study.general3.SettingKeys.*;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

import java.awt.Color;

/**
 * Registers the study and the resource bundle its labels come from; requiresVolume is set because
 * calculate reads each bar's volume.
 */
@StudyHeader(
        namespace="com.melsanex",
        id="ID_VOL_ZONE_OSC",
        rb="com.melsanex.platform.study.nls.strings2",
        label="LBL_VZOSC",
        name="NAME_VOLUME_ZONE_OSCILLATOR",
        desc="DESC_VZOSC",
        helpLink="http://www.vendor.example/studies/volume_zone_oscillator.htm",
        requiresVolume=true,
        signals=false,
        overlay=false,
        studyOverlay=true)

public class VolumeZoneOsc extends Study
{

	/**
	 * Setting key for the reduce-whipsaws option, read in calculate to choose which guides an
	 * entry must cross.
	 */
	final static String reduceWhipsaws = "ReduceWS";

	/**
	 * Builds three settings tabs and then the runtime descriptor; the guide, colour and marker
	 * keys declared here are read back by key in calculate, so they must stay in step.
	 */
	@Override
	public void initialize(Defaults defaults)
	{

		SettingsDescriptor sd = createSD();

		SettingTab tab=sd.addTab(get("DISPLAY1"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(LeftOperand, get("INPUT"), BarInput.CLOSE));
		inputs.addRow(new MAMethodDescriptor(maMethodKey, get("METHOD"), MAMethod.EMA));
		// Period 1..999, default 14; calculate uses it for both the VZO averages and the ADX
		// smoothing.
		inputs.addRow(new IntegerDescriptor(periodKey, get("PERIOD"), 14, 1, 999, 1));
		// Length of the input moving average, default 60, which gates long versus short signals in
		// calculate.
		inputs.addRow(new IntegerDescriptor(maPeriodKey, get("MA_PERIOD"), 60, 1, 999, 1));
		inputs.addRow(new BooleanDescriptor(reduceWhipsaws, get("REDUCE_WHIPSAWS"), true));

		// Setup our paths
		SettingGroup paths = tab.addGroup(get("PATHS"));
		paths.addRow(new PathDescriptor(vzoPathKey, get("VZO"), defaults.getLineColor(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor(maPathKey, get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor(adxPathKey, get("ADX_PATH"), defaults.getBlue(), 1.0f, null, true, false, true));
		paths.addRow(new ColorDescriptor(adxUpColorKey, get("ADX_UP_COLOR"), defaults.getBlue()));
		paths.addRow(new ColorDescriptor(adxDownColorKey, get("ADX_DOWN_COLOR"), defaults.getRed()));

		tab = sd.addTab(get("DISPLAY2"));
		SettingGroup indicators = tab.addGroup(get("INDICATORS"));
		indicators.addRow(new IndicatorDescriptor(vzoIndicatorKey, get("VZO"), defaults.getLineColor(), null, false, true, true));
		indicators.addRow(new IndicatorDescriptor(maIndicatorKey, get("MA"), defaults.getRed(), null, false, true, true));
		indicators.addRow(new IndicatorDescriptor(adxIndicatorKey, get("ADX"), defaults.getBlue(), null, false, true, true));

		SettingGroup guides = tab.addGroup(get("VZO_GUIDES"));
		// Top guides default to 60, 40 and 15 within 0..99; calculate uses guide 1 for overbought
		// exits, guide 2 as the main downward cross and guide 3 as a long-entry cross.
		GuideDescriptor guide = new GuideDescriptor(topGuide1Key, get("TOP_GUIDE1"), 60.0, 0, 99, 1, true);
		guide.setLineColor(defaults.getRed());
		guides.addRow(guide);
		guide = new GuideDescriptor(topGuide2Key, get("TOP_GUIDE2"), 40.0, 0, 99, 1, true);
		guide.setLineColor(defaults.getRed());
		guides.addRow(guide);
		guide = new GuideDescriptor(topGuide3Key, get("TOP_GUIDE3"), 15.0, 0, 99, 1, true);
		guide.setLineColor(defaults.getRed());
		guides.addRow(guide);

		// The middle guide may sit anywhere in -99..99 and is the zero line for shading and the
		// looser crossing rules.
		guide = new GuideDescriptor(middleGuideKey, get("MIDDLE_GUIDE"), 0.0, -99, 99, 1.0, true);
		guide.setDash(new float[] { 3, 3 });
		guides.addRow(guide);

		// Bottom guides mirror the top ones at -60, -40 and -5, limited to -99..0.
		guide = new GuideDescriptor(bottomGuide1Key, get("BOTTOM_GUIDE1"), -60.0, -99, 0, 1, true);
		guide.setLineColor(defaults.getGreen());
		guides.addRow(guide);
		guide = new GuideDescriptor(bottomGuide2Key, get("BOTTOM_GUIDE2"), -40.0, -99, 0, 1, true);
		guide.setLineColor(defaults.getGreen());
		guides.addRow(guide);
		guide = new GuideDescriptor(bottomGuide3Key, get("BOTTOM_GUIDE3"), -5.0, -99, 0, 1, true);
		guide.setLineColor(defaults.getGreen());
		guides.addRow(guide);

		tab = sd.addTab(get("DISPLAY3"));
		guides = tab.addGroup(get("ADX_GUIDES"));
		// ADX guides; the middle one (default 18) is the threshold calculate uses to decide
		// whether a trend qualifies and which bar colour to apply.
		guide = new GuideDescriptor(adxTopGuideKey, get("TOP_GUIDE"), 26.0, 0, 99, 1, true);
		guide.setLineColor(defaults.getRed());
		guides.addRow(guide);
		guide = new GuideDescriptor(adxMiddleGuideKey, get("MIDDLE_GUIDE"), 18.0, 0, 99, 1.0, true);
		guide.setDash(new float[] { 3, 3 });
		guides.addRow(guide);
		guide = new GuideDescriptor(adxBottomGuideKey, get("BOTTOM_GUIDE"), 0.0, 0, 99, 1, true);
		guide.setLineColor(defaults.getGreen());
		guides.addRow(guide);

		SettingGroup adx = tab.addGroup(get("SHADING"));
		// Shades the VZO path above and below the middle guide.
		adx.addRow(new ShadeDescriptor(topFillKey, get("TOP_FILL"), middleGuideKey, vzoPathKey, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		adx.addRow(new ShadeDescriptor(bottomFillKey, get("BOTTOM_FILL"), middleGuideKey, vzoPathKey, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		adx = tab.addGroup(get("MARKERS"));
		// Enter-long and exit-short markers are placed below the VZO point, exit-long and
		// enter-short above it, as set in calculate.
		adx.addRow(new MarkerDescriptor(enterLongMarkerKey, get("ENTER_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		adx.addRow(new MarkerDescriptor(exitLongMarkerKey, get("EXIT_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		adx.addRow(new MarkerDescriptor(exitShortMarkerKey, get("EXIT_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getBlue(), defaults.getLineColor(), true, true));
		adx.addRow(new MarkerDescriptor(enterShortMarkerKey, get("ENTER_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.SMALL, defaults.getYellow(), defaults.getLineColor(), true, true));

		// These keys appear in the quick settings bar.
		sd.addQuickSettings(LeftOperand, maMethodKey, periodKey, maPeriodKey, reduceWhipsaws, vzoPathKey, maPathKey, adxPathKey);

		// Specify the plot configuration.
		RuntimeDescriptor desc = createRD();
		// VZO is the only exported numeric value; the four signals are exported as booleans and
		// also declared so ctx.signal can raise them.
		desc.exportValue(new ValueDescriptor(Values.VZO, get("LBL_VZOSC"), new String[] { LeftOperand, maMethodKey, periodKey }));
		desc.exportValue(new ValueDescriptor(Signals.ENTER_LONG, ValueType.BOOLEAN, get("ENTER_LONG"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.EXIT_LONG, ValueType.BOOLEAN, get("EXIT_LONG"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.ENTER_SHORT, ValueType.BOOLEAN, get("ENTER_SHORT"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.EXIT_SHORT, ValueType.BOOLEAN, get("EXIT_SHORT"), new String[] {}));

		desc.declareSignal(Signals.ENTER_LONG, get("ENTER_LONG"));
		desc.declareSignal(Signals.EXIT_LONG, get("EXIT_LONG"));
		desc.declareSignal(Signals.ENTER_SHORT, get("ENTER_SHORT"));
		desc.declareSignal(Signals.EXIT_SHORT, get("EXIT_SHORT"));

		// The MA belongs to the price plot, since it averages the input itself rather than an
		// oscillator value.
		desc.getPricePlot().setLabelSettings(LeftOperand, maPeriodKey);
		desc.getPricePlot().setLabelPrefix("MA");
		desc.getPricePlot().declarePath(Values.MA, maPathKey);
		desc.getPricePlot().declareIndicator(Values.MA, maIndicatorKey);

		// The main study plot holds the VZO path and scales its range to VZO alone.
		desc.setLabelSettings(LeftOperand, maMethodKey, periodKey);
		desc.declarePath(Values.VZO, vzoPathKey);
		desc.declareIndicator(Values.VZO, vzoIndicatorKey);
		desc.setRangeKeys(Values.VZO);

		// A separate plot shows ADX both as a path and as bars, so the per-bar colours set in
		// calculate are visible.
		Plot plot = new Plot();
		desc.addPlot(adxPlotKey, plot);
		plot.setLabelSettings(LeftOperand, periodKey);
		plot.setLabelPrefix("ADX");
		plot.setTabName("ADX");
		plot.declarePath(Values.ADX, adxPathKey);
		plot.declareBars(Values.ADX, adxPathKey);
		plot.declareIndicator(Values.ADX, adxIndicatorKey);
		plot.declareGuide(adxTopGuideKey);
		plot.declareGuide(adxMiddleGuideKey);
		plot.declareGuide(adxBottomGuideKey);
		plot.setRangeKeys(Values.ADX);
	}

	/**
	 * Warm-up length is (period + maPeriod) times the lookback factor for the chosen MA method;
	 * with defaults 14 and 60 that is 74 times the factor.
	 */
	@Override
	public int getMinBars()
	{
		Settings s = getSettings();
		return (s.getInteger(periodKey) + s.getInteger(maPeriodKey)) * IndicatorMath.getMaLookback(s.getMAMethod(maMethodKey));
	}

	@SuppressWarnings("unused")
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		// Runs once per bar; later steps read values stored by earlier bars, so bars must be
		// processed in index order.
		int period = getSettings().getInteger(periodKey);
		int maPeriod = getSettings().getInteger(maPeriodKey);
		// Skips warm-up bars; with defaults nothing is computed before index 60. Because period is
		// at least 1, index - 1 is always valid below.
		if (index < Math.max(period, maPeriod)) return;
		Object bi = getSettings().getInput(LeftOperand, BarInput.CLOSE);
		MAMethod maMethod = getSettings().getMAMethod(maMethodKey);
		boolean reduceWS = getSettings().getBoolean(reduceWhipsaws);
		Color upColor = getSettings().getColor(adxUpColorKey);
		Color downColor = getSettings().getColor(adxDownColorKey);

		DataSeries series = ctx.getDataSeries();
		// Missing input values read as 0.
		double input = series.getDouble(index, bi, 0);
		double prevInput = series.getDouble(index - 1, bi, 0);

		long bv = series.getVolume(index);

		// The comparison result scales the bar volume, so r carries the volume signed by the
		// input's change.
		int idr = IndicatorMath.compareDoubles(input, prevInput);
		double r = idr * bv;

		// R must be stored before the average over Values.R is taken, since that average reads
		// this bar and earlier ones.
		series.setDouble(index, Values.R, r);

		Double ma = series.ma(maMethod, index, maPeriod, bi);
		Double vma = series.ma(maMethod, index, period, Values.R);
		Double vol = series.ma(maMethod, index, period, BarInput.VOLUME);

		// If any average is unavailable, nothing is stored for this bar and no later step runs.
		if (ma == null || vma == null || vol == null) return;
		Double vzo = null;
		// A zero volume average leaves vzo null, which is still written before returning. Example:
		// vma 300 and vol 1000 give vzo 30.
		if (vol != 0) vzo = 100 * vma / vol;

		series.setDouble(index, Values.MA, ma);
		series.setDouble(index, Values.VZO, vzo);
		if (vzo == null) return;

		// A missing previous VZO reads as 0.0, so the first VZO bar is compared against zero.
		double priorVZO = series.getDouble(index - 1, Values.VZO, 0.0);

		// Setup ADX
		Float pdm = series.getPositiveDM(index);
		Float ndm = series.getNegativeDM(index);
		Float tr = series.getTrueRange(index);
		// Directional movement and true range are stored on every bar that reaches this point, so
		// the smoothing below has history to work from.
		series.setFloat(index, Values.PDM, pdm);
		series.setFloat(index, Values.NDM, ndm);
		series.setFloat(index, Values.TR, tr);
		// Since index is already at least period, this stops only at index == period.
		if (index <= period) return;
		Double sPdm = series.smma(index, period, Values.PDM);
		Double sNdm = series.smma(index, period, Values.NDM);
		Double sTr = series.smma(index, period, Values.TR);

		if (sPdm == null || sNdm == null || sTr == null) return;

		double pdi = sPdm / sTr * 100;
		double ndi = sNdm / sTr * 100;
		// Example: sPdm 3 and sNdm 1 give |2| / 4 * 100 = 50.
		double dx = Math.abs(sPdm - sNdm) / (sPdm + sNdm) * 100;

		series.setDouble(index, Values.DX, dx);
		series.setDouble(index, Values.PDI, pdi);
		series.setDouble(index, Values.NDI, ndi);

		// ADX smooths DX, so it needs DX stored on earlier bars and stays null until enough exist.
		Double adx = series.smma(index, period, Values.DX);
		if (adx == null) return;
		series.setDouble(index, Values.ADX, adx);

		double adxMiddleValue = getSettings().getGuide(adxMiddleGuideKey).getValue();

		// ADX bars above the middle guide take the up colour; equal or lower values take the down
		// colour.
		if (adx > adxMiddleValue)
			series.setBarColor(index, Values.ADX, upColor);
		else series.setBarColor(index, Values.ADX, downColor);

		// top guides
		double topGuide1Value = getSettings().getGuide(topGuide1Key).getValue();

		// Guide values are re-read from settings on every bar, so edits take effect on
		// recalculation.
		double topGuide2Value = getSettings().getGuide(topGuide2Key).getValue();

		double topGuide3Value = getSettings().getGuide(topGuide3Key).getValue();

		// middle guide
		double middleGuideValue = getSettings().getGuide(middleGuideKey).getValue();

		// bottom guides
		double bottomGuide1Value = getSettings().getGuide(bottomGuide1Key).getValue();

		double bottomGuide2Value = getSettings().getGuide(bottomGuide2Key).getValue();

		double bottomGuide3Value = getSettings().getGuide(bottomGuide3Key).getValue();

		// Each flag stays false unless a branch below sets it; when ADX exactly equals the middle
		// guide, no branch runs and all four stay false.
		boolean enterLong = false, exitLong = false, enterShort = false, exitShort = false;

		// signals are valid when the price crosses over or under the ma period and the prior positions meet the requirements of the vzo.

		// possible long entry
		if (input > ma && adx > adxMiddleValue)
		{
			// Trending long case: with reduce-whipsaws set, entry needs an upward cross of bottom
			// guide 2 or top guide 3. Example with defaults: a prior VZO of -45 and a current one
			// of -38 cross -40.
			if (reduceWS == true)
			{
				// if vzo was in oversold guides
				// when either vzo crossed guides
				// vzo guide 2 less risky
				// vzo guide 3 more risky
				// and the adx is trending, then signal must be valid. never under the middle guide and inside of oversold when the bearish trend is beginning to lose strength.
				enterLong = priorVZO < bottomGuide2Value && vzo > bottomGuide2Value || priorVZO < topGuide3Value && vzo > topGuide3Value;
			}
			// Without reduce-whipsaws, the upward cross may be through bottom guide 2 or the
			// middle guide. The exit rule that follows fires when VZO falls from above top guide 1
			// or crosses down through top guide 2.
			if (reduceWS == false)
			{
				// possible long entry
				if (priorVZO < bottomGuide2Value && vzo > bottomGuide2Value || priorVZO < middleGuideValue && vzo > middleGuideValue) enterLong = true;
				else enterLong = false;
			}

			// possible exit
			// possible out of market for a reversal
			exitLong = priorVZO > topGuide1Value && vzo < priorVZO || priorVZO > topGuide2Value && vzo < topGuide2Value || input < ma && vzo < middleGuideValue;
		}

		// possible short entry
		if (input < ma && adx > adxMiddleValue)
		{
			// Trending short case, mirroring the long one: entry needs a downward cross of top
			// guide 2 or bottom guide 3.
			if (reduceWS == true)
			{
				// if vzo was in overbought guides
				// when either vzo crossed guides
				// vzo guide 2 less risky
				// vzo guide 3 more risky
				// and the adx is trending, then signal must be valid. never under the middle guide and inside of overbought when the bearish trend is beginning to lose strength.
				enterShort = priorVZO > topGuide2Value && vzo < topGuide2Value || priorVZO > bottomGuide3Value && vzo < bottomGuide3Value;
			}
			// The looser rule accepts a downward cross of top guide 2 or of the middle guide. The
			// exit that follows fires on a rise below bottom guide 1, an upward cross of bottom
			// guide 2, or an upward middle-guide cross while the input is above the MA.
			if (reduceWS == false)
			{
				// possible short entry
				if (priorVZO > topGuide2Value && vzo < topGuide2Value || priorVZO > middleGuideValue && vzo < middleGuideValue) enterShort = true;
				else enterShort = false;
			}

			// possible exit
			// possible out of market for a reversal
			exitShort = vzo < bottomGuide1Value && vzo > priorVZO || priorVZO < bottomGuide2Value && vzo > bottomGuide2Value || input > ma && priorVZO < middleGuideValue && vzo > middleGuideValue;
		}

		// trend is not qualifying

		if (adx < adxMiddleValue)
		{
			// possible long entry
			// vzo guide 2 less risky
			// vzo guide 3 more risky
			enterLong = priorVZO < bottomGuide2Value && vzo > bottomGuide2Value || priorVZO < topGuide3Value && vzo > topGuide3Value;

			// possible exit
			// possible out of market for a reversal
			exitLong = priorVZO < topGuide2Value && vzo > topGuide2Value && exitLong || priorVZO > bottomGuide3Value && vzo < bottomGuide3Value;

			// possible short entry
			// vzo guide 2 less risky
			// vzo guide 3 more risky
			enterShort = priorVZO > topGuide2Value && vzo < topGuide2Value || priorVZO > bottomGuide3Value && vzo < bottomGuide3Value;

			// possible exit
			// possible out of market for a reversal
			if (priorVZO > bottomGuide2Value && vzo < bottomGuide2Value)
			{
				// Non-trending case: the entry flags ignore the MA and reduce-whipsaws and use
				// only guide crossings; this exit-short logic applies only when VZO has just
				// crossed down through bottom guide 2.
				if (reduceWS == true)
				{
					// if vzo was in oversold guides
					// when either vzo crossed guides
					// vzo guide 2 less risky
					// vzo guide 3 more risky
					exitShort = priorVZO < bottomGuide2Value && vzo > bottomGuide2Value || priorVZO < topGuide3Value && vzo > topGuide3Value;
				}
				if (reduceWS == false)
				{
					// possible short exit
					if (priorVZO < bottomGuide2Value && vzo > bottomGuide2Value || priorVZO < middleGuideValue && vzo > middleGuideValue) exitShort = true;
					else exitShort = false;
				}
			}
			// Whenever VZO ends above bottom guide 2, exit-short is replaced by an upward cross of
			// top guide 3 alone.
			if (vzo > bottomGuide2Value) exitShort = priorVZO < topGuide3Value && vzo > topGuide3Value;
		}

		// All four flags are stored on every bar that reaches here, including false ones.
		series.setBoolean(index, Signals.ENTER_LONG, enterLong);
		series.setBoolean(index, Signals.EXIT_LONG, exitLong);
		series.setBoolean(index, Signals.ENTER_SHORT, enterShort);
		series.setBoolean(index, Signals.EXIT_SHORT, exitShort);

		// Markers sit at the bar start time and the VZO value, so they are drawn on the oscillator
		// plot.
		if (enterLong)
		{
			Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
			MarkerInfo marker = getSettings().getMarker(enterLongMarkerKey);
			Marker m = new Marker(coord, Enums.Position.BOTTOM, marker);
			m.setTextValue(get("ENTER_LONG"));
			m.setTextPosition(Enums.Position.BOTTOM);
			// The figure is added only when its marker is enabled, but the signal below is raised
			// either way.
			if (marker.isEnabled()) addFigure(m);
			// The message shows the input and VZO rounded to three decimals, and the input is
			// passed as the signal's value.
			ctx.signal(index, Signals.ENTER_LONG, get("ENTER_LONG_PRICE_VZO", Util.round(input, 3), Util.round(vzo, 3)), input);
		}
		if (exitLong)
		{
			Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
			MarkerInfo marker = getSettings().getMarker(exitLongMarkerKey);
			Marker m = new Marker(coord, Enums.Position.TOP, marker);
			m.setTextValue(get("EXIT_LONG"));
			m.setTextPosition(Enums.Position.TOP);
			if (marker.isEnabled()) addFigure(m);
			ctx.signal(index, Signals.EXIT_LONG, get("EXIT_LONG_PRICE_VZO", Util.round(input, 3), Util.round(vzo, 3)), input);
		}
		if (enterShort)
		{
			Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
			MarkerInfo marker = getSettings().getMarker(enterShortMarkerKey);
			Marker m = new Marker(coord, Enums.Position.TOP, marker);
			m.setTextValue(get("ENTER_SHORT"));
			m.setTextPosition(Enums.Position.TOP);
			if (marker.isEnabled()) addFigure(m);
			ctx.signal(index, Signals.ENTER_SHORT, get("ENTER_SHORT_PRICE_VZO", Util.round(input, 3), Util.round(vzo, 3)), input);
		}
		if (exitShort)
		{
			Coordinate coord = new Coordinate(series.getStartTime(index), vzo);
			MarkerInfo marker = getSettings().getMarker(exitShortMarkerKey);
			Marker m = new Marker(coord, Enums.Position.BOTTOM, marker);
			m.setTextValue(get("EXIT_SHORT"));
			m.setTextPosition(Enums.Position.BOTTOM);
			if (marker.isEnabled()) addFigure(m);
			ctx.signal(index, Signals.EXIT_SHORT, get("EXIT_SHORT_PRICE_VZO", Util.round(input, 3), Util.round(vzo, 3)), input);
		}

		// Reached only once ADX exists; every earlier return leaves the bar without this mark.
		series.setComplete(index);
	}
}
