/*
 * Builds a trading strategy that computes an oscillator from the chosen bar input, a moving
 * average of that input and an ADX from directional movement. It raises enter and exit signals,
 * long and short, when the oscillator crosses its guide levels. initialize declares the settings,
 * exported values, signals and three plots. calculate runs per bar, stores its working values in
 * the data series under the Values keys, and emits markers and signals through the data context.
 * onSignal passes each signal to the Account built in the constructor, sized from the trade lots
 * setting and priced with the value calculate last left in currentPrice.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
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
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;
import com.melsanex.platform.study.general3.SettingKeys;

import java.awt.Color;

/**
 * The header registers a strategy drawn in its own pane rather than over price. It emits signals,
 * uses automatic entry only, reports unrealized, realized and total P/L, and does not support bar
 * updates.
 */
@StudyHeader(
		namespace="com.melsanex", id="ID_PRICE_ZONE_STRATEGY", rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_PRICE_ZONE_STRATEGY", label="LBL_PZS",
		desc="DESC_PRICE_ZONE_STRATEGY", menu="MENU_GENERAL",
		helpLink="http://www.charting-platform.example/strategies/price_zone_strategy.htm",
		overlay=false, strategy=true, signals=true,
		autoEntry=true, manualEntry=false,
		supportsEnterOnActivate=false,
		supportsUnrealizedPL=true,
		supportsRealizedPL=true,
		supportsTotalPL=true,
		supportsPositionType=false,
		supportsBarUpdates=false)
public class PriceZoneStrategy extends Study
{
	/**
	 * Settings key for the whipsaw option. When it is on, the trending branches of calculate enter
	 * long on a top3 crossing and enter short on a bottom1 crossing, instead of crossings of the
	 * middle guide.
	 */
	static final String reduceWhipsawsKey = "ReduceWS";

	/**
	 * Keys for per-bar values calculate stores in the series. R is the signed input, PDM, NDM and
	 * TR hold raw directional movement and true range, PDI, NDI and DX their smoothed ratios, ADX
	 * the smoothed DX, MA the price average and PZO the oscillator.
	 */
	enum Values { PZO, MA, PDM, NDM, TR, PDI, NDI, DX, ADX, R };

	// Markers
	Marker activeMarker = null;

	/**
	 * Only the constructor assigns this, so one instance receives every signal for the life of the
	 * study.
	 */
	Account account = null;
	/**
	 * Set to the activation bar's start time by onActivate and reset to 0 by onDeactivate.
	 */
	long startTime = 0;

	// Current price of bar
	double currentPrice = 0;

	/**
	 * Creates the account in stop-and-reverse position mode with market orders, passing 0 as its
	 * float argument.
	 */
	public PriceZoneStrategy()
	{
		account = new Account(Account.PosType.SAR, Account.OrdType.MARKET, 0f);
	}

	@Override
	public void initialize(Defaults defaults)
	{
		// Account.study is static, so each instance overwrites it and it holds whichever study ran
		// initialize last.
		Account.study = this;

		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("DISPLAY1"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor(SettingKeys.input1Key, get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new MAMethodDescriptor(SettingKeys.method1Key, get("METHOD"), Enums.MAMethod.EMA));
		// Period 1 (default 14) drives the oscillator averages and the ADX smoothing; period 2
		// (default 60) is the price moving average. Both accept 1 to 999.
		inputs.addRow(new IntegerDescriptor(SettingKeys.period1Key, get("PERIOD"), 14, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor(SettingKeys.period2Key, get("MA_PERIOD"), 60, 1, 999, 1));
		inputs.addRow(new BooleanDescriptor(reduceWhipsawsKey, get("REDUCE_WHIPSAWS"), true));

		SettingGroup paths = tab.addGroup(get("PATHS"));
		// Path 1 draws the oscillator on this study's plot, path 2 the moving average on the price
		// plot, and path 3 the ADX on its own plot.
		paths.addRow(new PathDescriptor(SettingKeys.path1Key, get("PZO"), defaults.getLineColor(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor(SettingKeys.path2Key, get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
		paths.addRow(new PathDescriptor(SettingKeys.path3Key, get("ADX_PATH"), defaults.getBlue(), 1.0f, null, true, false, true));
		// calculate colors each ADX bar with one of these two colors by comparing ADX with the ADX
		// middle guide.
		paths.addRow(new ColorDescriptor(SettingKeys.upColorKey, get("ADX_UP_COLOR"), defaults.getBlue()));
		paths.addRow(new ColorDescriptor(SettingKeys.downColorKey, get("ADX_DOWN_COLOR"), defaults.getRed()));

		tab = sd.addTab(get("DISPLAY2"));

		SettingGroup indicators = tab.addGroup(get("INDICATORS"));
		indicators.addRow(new IndicatorDescriptor(SettingKeys.indicator1Key, get("PZO"), defaults.getLineColor(), null, false, true, true));
		indicators.addRow(new IndicatorDescriptor(SettingKeys.indicator2Key, get("MA"), defaults.getRed(), null, false, true, true));
		indicators.addRow(new IndicatorDescriptor(SettingKeys.indicator3Key, get("ADX"), defaults.getBlue(), null, false, true, true));

		SettingGroup guides = tab.addGroup(get("VZO_GUIDES"));
		// Oscillator guides default to 60, 40 and 15 on top, 0 in the middle and -5, -40, -60
		// below. calculate reads them as top1 to top3, mid and bottom1 to bottom3 when testing
		// crossings.
		GuideDescriptor upperGuide = new GuideDescriptor(SettingKeys.topGuide1Key, get("TOP_GUIDE1"), 60, 0, 99, 1, true);
		upperGuide.setLineColor(defaults.getRed());
		guides.addRow(upperGuide);

		upperGuide = new GuideDescriptor(SettingKeys.topGuide2Key, get("TOP_GUIDE2"), 40, 0, 99, 1, true);
		upperGuide.setLineColor(defaults.getRed());
		guides.addRow(upperGuide);

		upperGuide = new GuideDescriptor(SettingKeys.topGuide3Key, get("TOP_GUIDE3"), 15, 0, 99, 1, true);
		upperGuide.setLineColor(defaults.getRed());
		guides.addRow(upperGuide);

		// The middle guide may sit anywhere from -99 to 99; the shading below fills between it and
		// the oscillator path.
		GuideDescriptor middleGuide = new GuideDescriptor(SettingKeys.midGuide1Key, get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
		middleGuide.setDash(new float[] { 3, 3 });
		guides.addRow(middleGuide);

		// The bottom guides are given a minimum of -99 and a maximum of 0, mirroring the top
		// guides.
		GuideDescriptor bottomGuide = new GuideDescriptor(SettingKeys.bottomGuide1Key, get("BOTTOM_GUIDE1"), -5, -99, 0, 1, true);
		bottomGuide.setLineColor(defaults.getGreen());
		guides.addRow(bottomGuide);

		bottomGuide = new GuideDescriptor(SettingKeys.bottomGuide2Key, get("BOTTOM_GUIDE2"), -40, -99, 0, 1, true);
		bottomGuide.setLineColor(defaults.getGreen());
		guides.addRow(bottomGuide);

		bottomGuide = new GuideDescriptor(SettingKeys.bottomGuide3Key, get("BOTTOM_GUIDE3"), -60, -99, 0, 1, true);
		bottomGuide.setLineColor(defaults.getGreen());
		guides.addRow(bottomGuide);

		tab = sd.addTab(get("DISPLAY3"));

		guides = tab.addGroup(get("ADX_GUIDES"));
		// ADX guides default to 26, 18 and 0; calculate reads only the middle one, as the trend
		// threshold.
		upperGuide = new GuideDescriptor(SettingKeys.topGuide4Key, get("TOP_GUIDE"), 26, 0, 99, 1, true);
		upperGuide.setLineColor(defaults.getRed());
		guides.addRow(upperGuide);

		middleGuide = new GuideDescriptor(SettingKeys.midGuide4Key, get("MIDDLE_GUIDE"), 18, 0, 99, 1, true);
		middleGuide.setDash(new float[] { 3, 3 });
		guides.addRow(middleGuide);

		bottomGuide = new GuideDescriptor(SettingKeys.bottomGuide4Key, get("BOTTOM_GUIDE"), 0, 0, 99, 1, true);
		bottomGuide.setLineColor(defaults.getGreen());
		guides.addRow(bottomGuide);

		SettingGroup shades = tab.addGroup(get("SHADING"));
		// Shades the area between the middle guide and the oscillator, one fill above it and one
		// below.
		shades.addRow(new ShadeDescriptor(SettingKeys.topFill1Key, get("TOP_FILL"), SettingKeys.midGuide1Key, SettingKeys.path1Key, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		shades.addRow(new ShadeDescriptor(SettingKeys.bottomFill1Key, get("BOTTOM_FILL"), SettingKeys.midGuide1Key, SettingKeys.path1Key, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		SettingGroup markers = tab.addGroup(get("MARKERS"));
		// calculate looks up the four signal marker keys, and addActiveMarker uses the active key.
		markers.addRow(new MarkerDescriptor(SettingKeys.enterLongMarker1Key, get("ENTER_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(SettingKeys.exitLongMarker1Key, get("EXIT_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(SettingKeys.exitShortMarker1Key, get("EXIT_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getBlue(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(SettingKeys.enterShortMarker1Key, get("ENTER_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getYellow(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor(SettingKeys.active1Key, get("ACTIVE"), Enums.MarkerType.CIRCLE, Enums.Size.MEDIUM, defaults.getGreen(), defaults.getLineColor(), true, true));

		// Quick settings
		sd.addQuickSettings(SettingKeys.input1Key, SettingKeys.method1Key, SettingKeys.period1Key, SettingKeys.period2Key, reduceWhipsawsKey,
				SettingKeys.path1Key, SettingKeys.path2Key, SettingKeys.path3Key, SettingKeys.upColorKey, SettingKeys.downColorKey);

		// Exports the oscillator under a label built from the input, method and period 1 settings.
		RuntimeDescriptor desc = createRD();
		desc.exportValue(new ValueDescriptor(Values.PZO, get("LBL_VZOSC"), new String[] { SettingKeys.input1Key, SettingKeys.method1Key, SettingKeys.period1Key }));

		// Export trading signals
		desc.exportValue(new ValueDescriptor(Account.Signal.ENTER_LONG, Enums.ValueType.BOOLEAN, get("ENTER_LONG"), new String[] { }));
		// Each signal is both exported as a boolean value and declared as a signal, with matching
		// labels.
		desc.exportValue(new ValueDescriptor(Account.Signal.EXIT_LONG, Enums.ValueType.BOOLEAN, get("EXIT_LONG"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Account.Signal.ENTER_SHORT, Enums.ValueType.BOOLEAN, get("ENTER_SHORT"), new String[] { }));
		desc.exportValue(new ValueDescriptor(Account.Signal.EXIT_SHORT, Enums.ValueType.BOOLEAN, get("EXIT_SHORT"), new String[] { }));
		desc.declareSignal(Account.Signal.ENTER_LONG, get("ENTER_LONG"));
		desc.declareSignal(Account.Signal.EXIT_LONG, get("EXIT_LONG"));
		desc.declareSignal(Account.Signal.ENTER_SHORT, get("ENTER_SHORT"));
		desc.declareSignal(Account.Signal.EXIT_SHORT, get("EXIT_SHORT"));

		// Display the moving average on the price plot
		desc.getPricePlot().setLabelSettings(SettingKeys.input1Key, SettingKeys.period2Key);
		desc.getPricePlot().setLabelPrefix("MA");
		// The moving average goes on the price plot, the oscillator on this study's plot, and the
		// ADX on a third plot.
		desc.getPricePlot().declarePath(Values.MA, SettingKeys.path2Key);
		desc.getPricePlot().declareIndicator(Values.MA, SettingKeys.indicator2Key);

		desc.setLabelSettings(SettingKeys.input1Key, SettingKeys.method1Key, SettingKeys.period1Key);

		// Display the PZO line on the bottom plot
		desc.declarePath(Values.PZO, SettingKeys.path1Key);
		desc.declareIndicator(Values.PZO, SettingKeys.indicator1Key);
		// Scales this plot to the oscillator values alone.
		desc.setRangeKeys(Values.PZO);

		// Create the ADX plot
		Plot plot = new Plot();
		// The ADX is declared both as a path and as bars with the same path settings; the bars are
		// what setBarColor in calculate colors.
		desc.addPlot(SettingKeys.plot1Key, plot);
		plot.setLabelSettings(SettingKeys.input1Key, SettingKeys.period1Key);
		plot.setLabelPrefix("ADX");
		plot.setTabName("ADX");
		plot.declarePath(Values.ADX, SettingKeys.path3Key);
		plot.declareBars(Values.ADX, SettingKeys.path3Key);
		plot.declareIndicator(Values.ADX, SettingKeys.indicator3Key);
		// The three ADX guides are declared on this plot only.
		plot.declareGuide(SettingKeys.topGuide4Key);
		plot.declareGuide(SettingKeys.midGuide4Key);
		plot.declareGuide(SettingKeys.bottomGuide4Key);
		plot.setRangeKeys(Values.ADX);
	}

	/**
	 * Clears startTime and removes the active marker, lets the base class deactivate, then runs
	 * calculate again for every index below series.size() - 1.
	 */
	@Override
	public void onDeactivate(OrderContext ctx)
	{
		startTime = 0;
		removeFigure(activeMarker);
		super.onDeactivate(ctx);

		DataContext dc = ctx.getDataContext();
		DataSeries series = dc.getDataSeries();
		int size = series.size() - 1;
		for(int i = 0; i < size; i++)
			calculate(i, dc);
	}

	/**
	 * Anchors the active marker on the last bar if it is complete and on the one before otherwise.
	 * With 100 bars that is index 99 or 98. The marker sits at that bar's oscillator value, or 0
	 * when none is stored, and is added before the base class activates.
	 */
	@Override
	public void onActivate(OrderContext ctx)
	{
		DataContext dc = ctx.getDataContext();
		DataSeries series = dc.getDataSeries();
		int i = BarIndexUtil.chooseInt(series.isLastBarComplete(), series.size() - 1, series.size() - 2);
		startTime = series.getStartTime(i);
		double y = series.getDouble(i, Values.PZO, 0);

		addActiveMarker(new Coordinate(series.getStartTime(i), y));
		super.onActivate(ctx);
	}

	/**
	 * Order size is trade lots times the instrument's default quantity, e.g. 2 lots of 100 gives
	 * 200. The price passed is currentPrice, taken from the latest calculate call that got past
	 * its first index check.
	 */
	@Override
	public void onSignal(OrderContext ctx, Object signal)
	{
		Instrument instrument = ctx.getInstrument();
		Settings settings = getSettings();
		float size = settings.getTradeLots() * instrument.getDefaultQuantityAsFloat();
		account.handleSignal(ctx, (Account.Signal)signal, size, currentPrice);
	}

	/**
	 * Asks for period 1 plus period 2 bars, e.g. 14 + 60 = 74 with the defaults.
	 */
	@Override
	public void onLoad(Defaults defaults)
	{
		Settings settings = getSettings();
		setMinBars(settings.getInteger(SettingKeys.period1Key) + settings.getInteger(SettingKeys.period2Key));
	}

	/**
	 * Bars before max(period 1, period 2) are skipped so that index - 1 and the averages have
	 * data; with 14 and 60 the first bar calculated is 60.
	 */
	@Override
	protected void calculate(int index, DataContext ctx)
	{
		Settings settings = getSettings();
		int vzoPeriod = settings.getInteger(SettingKeys.period1Key);
		int maPeriod = settings.getInteger(SettingKeys.period2Key);
		if (index < Math.max(vzoPeriod, maPeriod)) return;

		Object input = settings.getInput(SettingKeys.input1Key, Enums.BarInput.CLOSE);
		Enums.MAMethod ma = settings.getMAMethod(SettingKeys.method1Key);
		boolean reduceWhipsaws = settings.getBoolean(reduceWhipsawsKey);
		Color adxUpColor = settings.getColor(SettingKeys.upColorKey);
		Color adxDownColor = settings.getColor(SettingKeys.downColorKey);

		DataSeries series = ctx.getDataSeries();

		// The shared currentPrice field is updated here, before any later return, so onSignal sees
		// it even for bars that end early.
		currentPrice = series.getDouble(index, input, 0);
		double priorPrice = series.getDouble(index - 1, input, 0);
		// R is the price itself on an up bar and its negative otherwise, so a flat bar counts as
		// down. The oscillator is 100 times the average of R over the average price: averages of
		// 0.5 and 2 give 25.
		double priceChange = BarIndexUtil.chooseDouble(currentPrice > priorPrice, currentPrice, -currentPrice);
		series.setDouble(index, Values.R, priceChange);

		// Any of these averages may be null. In that case nothing is stored and the bar ends.
		Double movAvg = series.ma(ma, index, maPeriod, input);
		Double maChange = series.ma(ma, index, vzoPeriod, Values.R);
		Double changeMa = series.ma(ma, index, vzoPeriod, input);
		Double vzo = null;
		if (movAvg != null && maChange != null && changeMa != null)
		{
			// When the price average is 0, vzo stays null. MA is still stored, PZO is stored as
			// null, and the check below ends the bar.
			if (changeMa != 0.0) vzo = (100 * maChange / changeMa);
			series.setDouble(index, Values.MA, movAvg);
			series.setDouble(index, Values.PZO, vzo);
		}else return;

		if (vzo == null) return;
		// A missing prior oscillator value reads as 0, which sits on the default middle guide.
		double priorVzo = series.getDouble(index - 1, Values.PZO, 0);

		// Directional movement values for the ADX
		Float posDM = series.getPositiveDM(index);
		Float negDM = series.getNegativeDM(index);
		Float tr = series.getTrueRange(index);

		// Raw movement and true range are stored on every bar that gets this far, so the smoothing
		// calls below have a history to average.
		series.setFloat(index, Values.PDM, posDM);
		series.setFloat(index, Values.NDM, negDM);
		series.setFloat(index, Values.TR, tr);
		// Because index is already at least max(period 1, period 2), this only skips the bar where
		// index equals period 1.
		if (index <= vzoPeriod) return;

		Double sPDM = series.smma(index, vzoPeriod, Values.PDM);
		Double sNDM = series.smma(index, vzoPeriod, Values.NDM);
		Double sTR = series.smma(index, vzoPeriod, Values.TR);

		if (sPDM != null && sNDM != null && sTR != null)
		{
			// Each directional index is the smoothed movement as a percent of the smoothed true
			// range, e.g. 2 over 8 gives 25.
			double PDI = (sPDM / sTR * 100);
			double NDI = (sNDM / sTR * 100);
			// DX is the gap between smoothed +DM and -DM as a percent of their sum. With 3 and 1
			// it is 50. A zero sum gives 0.
			double DX = sPDM + sNDM == 0 ? 0.0 : (Math.abs(sPDM - sNDM) / (sPDM + sNDM) * 100);
			series.setDouble(index, Values.DX, DX);
			series.setDouble(index, Values.PDI, PDI);
			series.setDouble(index, Values.NDI, NDI);

			// ADX is DX smoothed over period 1. When it is null the bar returns before coloring or
			// signals and setComplete is not reached.
			Double adx = (series.smma(index, vzoPeriod, Values.DX));
			if (adx == null) return;
			series.setDouble(index, Values.ADX, adx);

			// Guide values are read on every bar, so an edited guide takes effect on the next
			// calculation.
			double top1 = settings.getGuide(SettingKeys.topGuide1Key).getValue();
			double top2 = settings.getGuide(SettingKeys.topGuide2Key).getValue();
			double top3 = settings.getGuide(SettingKeys.topGuide3Key).getValue();
			double mid = settings.getGuide(SettingKeys.midGuide1Key).getValue();
			double bottom3 = settings.getGuide(SettingKeys.bottomGuide3Key).getValue();
			double bottom2 = settings.getGuide(SettingKeys.bottomGuide2Key).getValue();
			double bottom1 = settings.getGuide(SettingKeys.bottomGuide1Key).getValue();
			double adxMid = settings.getGuide(SettingKeys.midGuide4Key).getValue();

			// An ADX exactly equal to the middle guide gets the down color.
			if (adx > adxMid)
				series.setBarColor(index, Values.ADX, adxUpColor);
			else
				series.setBarColor(index, Values.ADX, adxDownColor);

			boolean signalEnterLong = false;
			boolean signalExitLong = false;
			boolean signalEnterShort = false;
			boolean signalExitShort = false;

			// Trending-up branch: price above its average and ADX above the middle guide. For
			// example, a prior -45 and current -35 crosses bottom2 (-40) and enters long.
			if (currentPrice > movAvg && adx > adxMid)
			{

				if (reduceWhipsaws)
					signalEnterLong = priorVzo < bottom2 && vzo > bottom2
							|| priorVzo < top3 && vzo > top3;
				if (!reduceWhipsaws)
					signalEnterLong = priorVzo < bottom2 && vzo > bottom2
							|| priorVzo < mid && vzo > mid;

				// Exit long when the oscillator was above top1 (60) and has fallen, or has crossed
				// down through top2 (40).
				signalExitLong = priorVzo > top1 && vzo < priorVzo
						|| priorVzo > top2 && vzo < top2
						|| currentPrice < movAvg && vzo < mid;

			}

			// Mirror branch for price below its average; the two price tests exclude each other,
			// and neither runs when price equals the average.
			if (currentPrice < movAvg && adx > adxMid)
			{

				if (reduceWhipsaws)
					signalEnterShort = priorVzo > top2 && vzo < top2
							|| priorVzo > bottom1 && vzo < bottom1;
				if (!reduceWhipsaws)
					signalEnterShort = priorVzo > top2 && vzo < top2
							|| priorVzo > mid && vzo < mid;

				// Exit short when the oscillator is below bottom3 (-60) and rising, or has crossed
				// up through bottom2.
				signalExitShort = vzo < bottom3 && vzo > priorVzo
						|| priorVzo < bottom2 && vzo > bottom2
						|| currentPrice > movAvg && priorVzo < mid && vzo > mid;

			}

			// Non-trending branch. It sets the flags without testing price and uses fixed
			// crossings for entries whatever the whipsaw option says. When ADX equals the middle
			// guide, none of the three branches runs and no signal is raised.
			if  (adx < adxMid)
			{
				signalEnterLong = priorVzo < bottom2 && vzo > bottom2
						|| priorVzo < top3 && vzo > top3;

				// This block needs vzo above top2 and the next one needs it below, so at most one
				// of them assigns the exit flag, and neither does when vzo equals top2.
				if (priorVzo < top2 && vzo > top2){
					if (reduceWhipsaws)
						signalExitLong = priorVzo < top3 && vzo > top3;
					if (!reduceWhipsaws)
						signalExitLong = priorVzo < mid && vzo > mid;
				}

				if (vzo < top2)
				signalExitLong = priorVzo > bottom1 && vzo < bottom1;

				// Enter short on a downward crossing of top2 or bottom1. Exit short on a downward
				// crossing of bottom2 or whenever the oscillator is above top3.
				signalEnterShort = priorVzo > top2 && vzo < top2
						|| priorVzo > bottom1 && vzo < bottom1;

				signalExitShort = priorVzo > bottom2 && vzo < bottom2
						|| vzo > top3;

			}

			// Each raised flag draws a marker at the bar's start time and oscillator value, but
			// only if that marker is enabled. It then always sends the signal with price and
			// oscillator rounded to 3 places and currentPrice as the signal price. Several signals
			// can fire on one bar.
			if (signalEnterLong)
			{
				Coordinate startCoord = new Coordinate(series.getStartTime(index), vzo);
				MarkerInfo markerInfo = settings.getMarker(SettingKeys.enterLongMarker1Key);
				Marker marker = new Marker(startCoord, Enums.Position.BOTTOM, markerInfo);
				marker.setTextValue(get("ENTER_LONG"));
				marker.setTextPosition(Enums.Position.BOTTOM);
				if (markerInfo.isEnabled())
					addFigure(marker);
				ctx.signal(index, Account.Signal.ENTER_LONG, get("ENTER_LONG_PRICE_PZO", Util.round(currentPrice, 3), Util.round(vzo, 3)), currentPrice);
			}

			if (signalExitLong)
			{
				Coordinate startCoord = new Coordinate(series.getStartTime(index), vzo);
				MarkerInfo markerInfo = settings.getMarker(SettingKeys.exitLongMarker1Key);
				Marker marker = new Marker(startCoord, Enums.Position.TOP, markerInfo);
				marker.setTextValue(get("EXIT_LONG"));
				marker.setTextPosition(Enums.Position.TOP);
				if (markerInfo.isEnabled())
					addFigure(marker);
				ctx.signal(index, Account.Signal.EXIT_LONG, get("EXIT_LONG_PRICE_PZO", Util.round(currentPrice, 3), Util.round(vzo, 3)), currentPrice);
			}

			if (signalEnterShort)
			{
				Coordinate startCoord = new Coordinate(series.getStartTime(index), vzo);
				MarkerInfo markerInfo = settings.getMarker(SettingKeys.enterShortMarker1Key);
				Marker marker = new Marker(startCoord, Enums.Position.TOP, markerInfo);
				marker.setTextValue(get("ENTER_SHORT"));
				marker.setTextPosition(Enums.Position.TOP);
				if (markerInfo.isEnabled())
					addFigure(marker);
				ctx.signal(index, Account.Signal.ENTER_SHORT, get("ENTER_SHORT_PRICE_PZO", Util.round(currentPrice, 3), Util.round(vzo, 3)), currentPrice);
			}

			if (signalExitShort)
			{
				Coordinate startCoord = new Coordinate(series.getStartTime(index), vzo);
				MarkerInfo markerInfo = settings.getMarker(SettingKeys.exitShortMarker1Key);
				Marker marker = new Marker(startCoord, Enums.Position.BOTTOM, markerInfo);
				marker.setTextValue(get("EXIT_SHORT"));
				marker.setTextPosition(Enums.Position.BOTTOM);
				if (markerInfo.isEnabled())
					addFigure(marker);
				ctx.signal(index, Account.Signal.EXIT_SHORT, get("EXIT_SHORT_PRICE_PZO", Util.round(currentPrice, 3), Util.round(vzo, 3)), currentPrice);
			}

			// The bar is marked complete only after all four signal checks have run.
			series.setComplete(index);
		}else return;

	}

	/**
	 * Builds the active marker at the given point and keeps it in activeMarker so onDeactivate can
	 * remove it. Unlike the signal markers, it is added without checking whether it is enabled.
	 */
	public void addActiveMarker(Coordinate startCoord)
	{
		Settings settings = getSettings();
		MarkerInfo marker = settings.getMarker(SettingKeys.active1Key);
		activeMarker = new Marker(startCoord, Enums.Position.BOTTOM, marker);
		activeMarker.setTextValue(get("ACTIVE"));
		activeMarker.setTextPosition(Enums.Position.BOTTOM);
		addFigure(activeMarker);
	}
}
