/*
 * Marks a start bar by matching each bar's start time to the configured year, month, day, hour and
 * minute, then colours later bars whose distance in bars from it is a Fibonacci or Lucas number
 * according to BarIndexUtil. initialize declares the settings, the exported values and the ENTER
 * and EXIT signals, and onLoad clears the remembered start bar and sets the bar minimum. calculate
 * runs per bar index: it stores the bar index and a moving average, colours the bar, and adds
 * labels, markers and signals. The start bar index is kept in enterBarIndex across calls, so a bar
 * is measured from the start bar only if the start bar was calculated before it.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.GregorianCalendar;

/**
 * Study to paint bars if they fall on a Fibonacci or Lucas number bar index since an entry.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_FIB_LUC_TSI",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_FIBONACCI_LUCAS_TIME_SERIES_INDICATOR",
		label="LBL_FLTSI",
		desc="DESC_FLTSI",
		signals=true,
		overlay=true,
		requiresVolume=false,
		studyOverlay=true,
		helpLink="http://www.charting.example/studies/fibonacci_lucas_time_series_indicator.htm")
public class FibonacciLucasTSI extends Study {

	/**
	 * Keys under which settings are stored and read back; the five date-time keys also feed the
	 * study label.
	 */
	static final String YEAR="Year",MONTH="Month",DAY="Day",HOUR="Hour",MINUTE="Minute",FIBONACCI="Fibonacci",LUCAS="Lucas",NEUTRAL="Neutral",ENTERS="Enters",EXITS="Exits",NEUTRAL_ON="NeutralOn";


	/**
	 * Index of the last bar whose start time matched the configured date and time; -1 means none
	 * yet, and calculate stops before colouring or signalling while it stays -1.
	 */
	private int enterBarIndex = -1;

	/**
	 * Signal keys, also exported per bar as boolean values.
	 */
	public enum Signals {ENTER, EXIT};

	/**
	 * MA holds the moving average, drawn as both path and indicator; INDX holds each bar's own
	 * index as an integer.
	 */
	enum Values {MA, INDX};

	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));

		inputs.addRow(new IntegerDescriptor(YEAR,get("STARTING_YEAR"), 2012, 1980, 2100, 1));
		inputs.addRow(new IntegerDescriptor(MONTH, get("STARTING_MONTH"), 9, 1, 12, 1));
		inputs.addRow(new IntegerDescriptor(DAY, get("STARTING_DAY"), 10, 1, 31, 1));
		inputs.addRow(new IntegerDescriptor(HOUR, get("STARTING_HOUR"), 10, 0, 24, 1));
		inputs.addRow(new IntegerDescriptor(MINUTE, get("STARTING_MINUTE"), 0, 0, 60, 1));

		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 21, 1, 9999, 1));

		inputs.addRow(new BooleanDescriptor(NEUTRAL_ON, get("NEUTRAL_COLOR_ON"), true));
		inputs.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));

		tab = sd.addTab(get("TAB_DISPLAY"));
		SettingGroup lines = tab.addGroup(get("PATH_INDICATOR"));
		lines.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
		lines.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

		SettingGroup colors = tab.addGroup(get("BAR_COLORS"));

		colors.addRow(new ColorDescriptor(FIBONACCI,get("FIBONACCI"), defaults.getBlue()));
		colors.addRow(new ColorDescriptor(LUCAS,get("LUCAS"), defaults.getYellow()));
		colors.addRow(new ColorDescriptor(NEUTRAL,get("NEUTRAL_BAR"), defaults.getGrey()));
		colors.addRow(new ColorDescriptor(ENTERS,get("ENTER_MESSAGE"), defaults.getGreen()));
		colors.addRow(new ColorDescriptor(EXITS,get("EXIT_MESSAGE"), defaults.getBlue()));

		SettingGroup markers = tab.addGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		RuntimeDescriptor desc = createRD();
		// The date-time and moving-average settings make up the study label.
		desc.setLabelSettings(YEAR,MONTH,DAY,HOUR,MINUTE,"input","method","period");

		desc.exportValue(new ValueDescriptor(Values.INDX, Enums.ValueType.INTEGER, get("INDEX"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[] { "input", "method", "period" }));
		desc.exportValue(new ValueDescriptor(Signals.ENTER, Enums.ValueType.BOOLEAN, get("ENTER"), new String[] {}));
		desc.exportValue(new ValueDescriptor(Signals.EXIT, Enums.ValueType.BOOLEAN, get("EXIT"), new String[] {}));
		desc.declareSignal(Signals.ENTER, get("ENTER"));
		desc.declareSignal(Signals.EXIT, get("EXIT"));

		desc.declarePath(Values.MA, "line");
		desc.declareIndicator(Values.MA, "ind");

		desc.setRangeKeys(Values.MA);
	}

	@Override
	public void onLoad(Defaults defaults) {
		// Clears the start bar so that a reload with changed settings searches for it again; the
		// minimum of period bars matches the early-bar branch in calculate.
		enterBarIndex=-1;
		int period = getSettings().getInteger("period");
		setMinBars(period);
	}

	/**
	 * Bars at or past period read all settings, store INDX and the moving average, check whether
	 * this bar is the start bar and, once a start bar is known, colour the bar by its distance
	 * newVal from it. Example: start bar 40 and index 45 give newVal 5, which gets the Fibonacci
	 * colour if BarIndexUtil counts 5 as Fibonacci.
	 */
	protected void calculate(int index, DataContext ctx) {
		int period = getSettings().getInteger("period");
		// Skips the first period bars so the moving average always has a full window, but still
		// records an entry bar among them; setMinBars in onLoad asks for the same count.
		if(index < period) {
			GregorianCalendar early = new GregorianCalendar();
			early.setTimeInMillis(ctx.getDataSeries().getStartTime(index));
			if(early.get(GregorianCalendar.YEAR)==getSettings().getInteger(YEAR)
					&& early.get(GregorianCalendar.MONTH) + 1==getSettings().getInteger(MONTH)
					&& early.get(GregorianCalendar.DAY_OF_MONTH)==getSettings().getInteger(DAY)
					&& early.get(GregorianCalendar.HOUR_OF_DAY)==getSettings().getInteger(HOUR)
					&& early.get(GregorianCalendar.MINUTE)==getSettings().getInteger(MINUTE)) {
				enterBarIndex = index;
			}
			// These bars store no MA, INDX or signals and are not marked complete.
			return;
		}

		
		int Year = getSettings().getInteger(YEAR);
		int Month = getSettings().getInteger(MONTH);
		int Day = getSettings().getInteger(DAY);
		int Hour = getSettings().getInteger(HOUR);
		int Minute = getSettings().getInteger(MINUTE);

		Color fibonacci = getSettings().getColor(FIBONACCI);
		Color lucas = getSettings().getColor(LUCAS);

		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
		Color neutral = getSettings().getColor(NEUTRAL);
		Color enters = getSettings().getColor(ENTERS);
		Color exits = getSettings().getColor(EXITS);
		Font font = getSettings().getFont("font").getFont();
		boolean neutralColorOn = getSettings().getBoolean(NEUTRAL_ON);

		DataSeries series = ctx.getDataSeries();
		Defaults defaults = ctx.getDefaults();

		long starttime = 0L;

		String str = "";
		String show_price = "";
		String show_price_placeholder = "";
		String thetotal_barscount = "";
		boolean show_fib_or_luc=false;
		boolean exitONE = false;
		boolean enterONE = false;
		Coordinate coord = null;

		int adder = 0;
		// INDX is written before the moving-average null check, so it exists even on bars where
		// the average is unavailable.
		series.setInt(index, Values.INDX, index);
		double v = series.getDouble(index, input, 0.0);

		double highs = series.getDouble(index, Enums.BarInput.HIGH, 0.0);
		double lows = series.getDouble(index, Enums.BarInput.LOW, 0.0);

		// calculate
		Double ma = series.ma(method, index, period, input);
		// A null average leaves the bar without MA, colour or signals, and not marked complete.
		if(ma == null) return;
		series.setDouble(index, Values.MA, ma);

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTimeInMillis(series.getStartTime(index));

		int bar_year;
		int bar_Month;
		int bar_Day;
		int bar_Hour;
		int bar_Minutes;

		bar_year = gc.get(gc.YEAR);		
		bar_Month = gc.get(gc.MONTH) + 1; // calendar months are zero-based, the setting is 1-12
		bar_Day = gc.get(gc.DAY_OF_MONTH);		
		bar_Hour = gc.get(gc.HOUR_OF_DAY);
		bar_Minutes = gc.get(gc.MINUTE);

		// All five fields must equal the settings, so if no bar starts at exactly that minute,
		// enterBarIndex stays -1 and nothing is drawn.
		if(bar_year==Year && bar_Month==Month && bar_Day==Day && bar_Hour==Hour && bar_Minutes == Minute) {

			// Space-separated, e.g. "2012 9 10 10 0" for the defaults; it is also passed into the
			// enter marker text.
			str = String.valueOf(Year) + " " + String.valueOf(Month) + " " + String.valueOf(Day) + " " + String.valueOf(Hour) + " " + String.valueOf(Minute);				 	                                                        

			enterBarIndex = index;

			show_price = get("ENTER_PRICE_TIME");
			show_price_placeholder = get("ENTER") + ":" + str;
			enterONE = true;
		}

		if(enterBarIndex < 0) return; // if enterBarIndex has not been set then return

		// The neutral colour goes down first so that a Fibonacci or Lucas colour below overrides
		// it.
		if(neutralColorOn) series.setPriceBarColor(index, neutral);

		// newVal is 0 on the start bar itself.
		int newVal = index-enterBarIndex;
		boolean fibToday;
		boolean lucToday;

		fibToday = BarIndexUtil.isFibonacci(newVal);	
		lucToday = BarIndexUtil.isLucas(newVal);	

		if(fibToday) {
			series.setPriceBarColor(index, fibonacci);	

			show_price = get("EXIT_PRICE_FIBONACCI");

			show_price_placeholder = get("EXIT_FIB") + String.valueOf(newVal);  
			show_fib_or_luc=true;
		}

		// Checked after Fibonacci, so a count that is both takes the Lucas colour and the Lucas
		// text.
		if(lucToday) {
			series.setPriceBarColor(index, lucas);

			show_price = get("EXIT_PRICE_LUCAS");
			show_price_placeholder = get("EXIT_LUC") + String.valueOf(newVal); 
			show_fib_or_luc=true;
		}

		// signals already raised on the last bar are not repeated
		exitONE=series.getBoolean(index, Signals.EXIT, false) && index == series.size()-1;
		// Both flags are read before the setBoolean calls below overwrite them, and are false on
		// any bar but the last.
		boolean enterAlreadySignaled=series.getBoolean(index, Signals.ENTER, false) && index == series.size()-1;

		// SIGNALS
		// RE-PAINT THE SIGNALS
		series.setBoolean(index, Signals.EXIT, show_fib_or_luc);

		series.setBoolean(index, Signals.ENTER, enterONE);

		// The exit label sits at the bar's high; the marker and signal text is built from
		// show_price with the input value rounded to 2 places and the bar count.
		if (show_fib_or_luc && !exitONE) {
			coord = new Coordinate(series.getStartTime(index), highs);

			Label tex = new Label(show_price_placeholder, font, defaults.getTextColor(), exits);
			tex.setLocation(coord);
			addFigure(tex);

			MarkerInfo marker = getSettings().getMarker("downMarker");
			thetotal_barscount = get(show_price, Util.round(v, 2), Util.round(newVal, 3));

			if (marker.isEnabled()) {
				addFigure(new Marker(coord, Enums.Position.TOP, marker, thetotal_barscount));
			}
			// The signal carries the text and the input value v.
			ctx.signal(index, Signals.EXIT, thetotal_barscount, v);
		}

		// The entry label sits at the bar's low and uses whatever show_price_placeholder and
		// show_price hold after the Fibonacci and Lucas checks above.
		if(enterONE && !enterAlreadySignaled){
			coord = new Coordinate(series.getStartTime(index), lows);

			// PLACE THE MESSAGE ON THE ENTER MESSAGE
			Label tex1 = new Label(show_price_placeholder, font, defaults.getTextColor(), enters);
			tex1.setLocation(coord);
			addFigure(tex1);

			MarkerInfo marker = getSettings().getMarker("upMarker");

			thetotal_barscount = get(show_price, Util.round(v, 2), str);
			if (marker.isEnabled()) {
				addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, thetotal_barscount));
			}
			ctx.signal(index, Signals.ENTER, thetotal_barscount, v);
		}

		// Reached only when the average exists and a start bar is known.
		series.setComplete(index);
	}


}
