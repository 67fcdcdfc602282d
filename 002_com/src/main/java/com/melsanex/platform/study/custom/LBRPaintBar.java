/*
 * Builds two bands per bar, the lowest low of the last period2 bars plus factor times an averaged
 * ATR, and the highest high minus the same amount, then colours the bar bullish or bearish by
 * where the chosen input price lies against them. initialize declares the settings and the two
 * band paths, and onLoad sets the bar minimum. calculate stores the ATR, then the bands, then the
 * colour, each stage returning early until it has enough history.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

/**
 * Study to paint bars by where the price lies against volatility bands built from the recent low/high and an averaged ATR.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_LBR_PAINT_BAR",
		rb="com.melsanex.platform.study.nls.strings2",
		label="LBL_LBRPB",
		name="NAME_LBR_PAINT_BARS",
		desc="DESC_LBRPB",
		overlay=true,
		signals=false,
		studyOverlay=true,
		helpLink="http://www.charting.example/studies/lbr_paint_bars.htm")
public class LBRPaintBar extends Study
{
	static final String FACTOR="Factor",BULL="Bull",BEAR="Bear",PAINT_BARS="PaintBars",SHOW_VOLT="ShowVolt";

	/**
	 * Choices for input2: And needs the price strictly beyond both bands, Or needs it at or beyond
	 * either band.
	 */
	static final String[] andOrOptions = {"And","Or"};

	/**
	 * ATR is stored per bar so that it can itself be averaged; BAND1 and BAND2 are the drawn
	 * lines.
	 */
	enum Values { ATR, BAND1, BAND2 };

	@Override
	public void initialize(Defaults defaults) 
	{

		SettingsDescriptor sd = createSD();
		SettingTab tab = sd.addTab(get("TAB_GENERAL"));

		SettingGroup inputs = tab.addGroup(get("INPUTS"));
		inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
		inputs.addRow(new IntegerDescriptor("period", get("ATR_PERIOD"), 9, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("period2", get("HIGH_LOW_PERIOD"), 16, 1, 999, 1));
		inputs.addRow(new DoubleDescriptor(FACTOR, get("FACTOR"), 2.5, 0.1, 999.1, 0.1));
		inputs.addRow(new BooleanDescriptor(PAINT_BARS, get("PAINT_BARS"), true));
		inputs.addRow(new BooleanDescriptor(SHOW_VOLT, get("SHOW_VOLATILITY_LINES"), true));
		inputs.addRow(new InputDescriptor("input2", get("AND_OR"), andOrOptions, andOrOptions[0]));

		tab = sd.addTab(get("TAB_DISPLAY"));
		SettingGroup pathsTab = tab.addGroup(get("PATHS"));

		pathsTab.addRow(new PathDescriptor("line", get("BAND1"), defaults.getGreen(), 1.0f, null, true, false, true));
		pathsTab.addRow(new PathDescriptor("line2", get("BAND2"), defaults.getRed(), 1.0f, null, true, false, true));

		SettingGroup colorsTab = tab.addGroup(get("COLORS"));
		colorsTab.addRow(new ColorDescriptor(BULL, get("BULLISH"), X11Colors.MEDIUM_SPRING_GREEN));
		colorsTab.addRow(new ColorDescriptor(BEAR, get("BEARISH"), X11Colors.INDIAN_RED));

		RuntimeDescriptor desc = createRD();
		desc.setLabelSettings("input", "method", "period", "period2",FACTOR, PAINT_BARS, SHOW_VOLT, "input2");
		desc.declarePath(Values.BAND1, "line");
		desc.declarePath(Values.BAND2, "line2");
	}

	@Override
	public void onLoad(Defaults defaults) 
	{
		int atrPeriod = getSettings().getInteger("period");
		int highLowPeriod = getSettings().getInteger("period2");
		// Covers period bars for the first ATR, period more for averaging it and period2 for the
		// high/low window; the defaults give 9*2+16 = 34.
		setMinBars(atrPeriod*2+highLowPeriod);
	}

	protected void calculate(int index, DataContext ctx) 
	{		
		int period = getSettings().getInteger("period");
		if(index < period) return;

		int period2 = getSettings().getInteger("period2");

		Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		Enums.MAMethod method = getSettings().getMAMethod("method");
		boolean paintBars = getSettings().getBoolean(PAINT_BARS);
		boolean showVoltLines = getSettings().getBoolean(SHOW_VOLT);
		String andOr = (String)getSettings().getInput("input2", andOrOptions[0]);

		double factor = getSettings().getDouble(FACTOR);
		Color bull = getSettings().getColor(BULL);
		Color bear = getSettings().getColor(BEAR);

		DataSeries series = ctx.getDataSeries();
		// Stored before the later early returns so that the average over ATR values below finds
		// period stored values.
		double atr = series.atr(index,period);
		series.setDouble(index, Values.ATR, atr);

		// ATR values exist only from index period on, so averaging period of them needs an index
		// of at least period*2.
		if(index < period*2) return;

		Double atrSMA = series.ma(method, index, period, Values.ATR);
		if(atrSMA == null) return;
		double difAtr = factor*atrSMA;
		// With the defaults of 9 and 16, bands start at index 34, matching setMinBars.
		if(index < period*2+period2) return;

		double band1 = series.lowest(index, period2, Enums.BarInput.LOW)+difAtr;
		double band2 = series.highest(index, period2, Enums.BarInput.HIGH)-difAtr;
		// Turning the lines off only skips storing them; bars are still coloured from the computed
		// bands.
		if(showVoltLines) {
			series.setDouble(index, Values.BAND1, band1);
			series.setDouble(index, Values.BAND2, band2);
		}

		double price = series.getDouble(index, input, 0.0);
		boolean bullish = false;
		boolean bearish = false;
		// If input2 holds neither And nor Or, both flags stay false and the bar is not coloured.
		if(andOr.equals("And")){	
			//check if the input price is above (or below) both bands...
			bullish = price>band1&&price>band2;
			bearish = price<band1&&price<band2;
		}
		if(andOr.equals("Or")){
			//check if the input price is at or above (or at or below) either band...
			bullish = price>=band1||price>=band2;
			bearish = price<=band1||price<=band2;
		}

		if(bullish && paintBars) series.setPriceBarColor(index, bull);
		// Applied second, so the bearish colour wins when both flags hold.
		if(bearish && paintBars) series.setPriceBarColor(index, bear);
		series.setComplete(index);
	}


}
