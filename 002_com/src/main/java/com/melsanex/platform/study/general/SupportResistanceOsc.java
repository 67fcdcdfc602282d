/*
 * Computes a per-bar oscillator from where the open and the input price sit inside the bar's true
 * range. Each bar is colored against the top and bottom guides, and sell and buy signals are
 * flagged when the value goes beyond those guides. initialize declares the input, colors, guides,
 * markers and the exported SRO bars; onLoad sets a fixed 20-bar warm-up; calculate handles one
 * index at a time. The two level fields carry the last signal values between bars and are reset
 * when calculation reaches index 0 or 1 again.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_SRO",
        rb = "com.melsanex.platform.study.nls.strings2",
        name = "NAME_SUPPORT_AND_RESISTANCE_OSC",
        label = "LBL_SRO",
        desc = "DESC_SRO",
        menu = "MENU_OSCILLATORS",
        helpLink = "http://docs.example/studies/supportandresistance_oscillator.htm",
        overlay = false,
        signals = true,
        studyOverlay = true)
public class SupportResistanceOsc extends Study {
	/**
	 * Value at the latest sell; later sells need a strictly higher value until a buy resets this
	 * to negative infinity.
	 */
	double lastSellLevel = Double.NEGATIVE_INFINITY;
	/**
	 * Value at the latest buy; later buys need a strictly lower value until a sell resets this to
	 * Double.MAX_VALUE.
	 */
	double lastBuyLevel = Double.MAX_VALUE;
	
	enum Values { SRO};
	enum Signals {SELL, BUY};
	
    @Override
    public void initialize(Defaults defaults) {
        var sd = createSD();
        var tab = sd.addTab(get("TAB_GENERAL"));
        var grp = tab.addGroup(get("INPUTS"));
        grp.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));

        grp = tab.addGroup(get("COLORS"));
        grp.addRow(new ColorDescriptor(Inputs.UP_COLOR, get("LBL_UP_COLOR"), defaults.getGreen()));
        grp.addRow(new ColorDescriptor(Inputs.NEUTRAL_COLOR, get("LBL_NEUTRAL_COLOR"), defaults.getBlue(), true, true));
        grp.addRow(new ColorDescriptor(Inputs.DOWN_COLOR, get("LBL_DOWN_COLOR"), defaults.getRed()));
		grp.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), defaults.getLineColor(), null, false, true, true));
        
        grp = tab.addGroup(get("MARKERS"));
        grp.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
        grp.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		tab = sd.addTab(get("TAB_DISPLAY"));
		grp = tab.addGroup(get("GUIDES"));
  		// The guides span 0 to 1.01 because the formula in calculate yields 0 to 1 whenever the
  		// open and the input lie between the low and the high.
  		GuideDescriptor guide = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 0.7, 0, 1.01, 0.01, true);
  		guide.setLineColor(defaults.getRed());
  		grp.addRow(guide);
  		guide = new GuideDescriptor(Inputs.MID_GUIDE, get("MIDDLE_GUIDE"), 0.5, 0, 1.01, 0.01, true);
  		guide.setDash(new float[] { 3, 3 });
  		grp.addRow(guide);
  		guide = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), 0.3, 0, 1.01, 0.01, true);
  		guide.setLineColor(defaults.getGreen());
  		grp.addRow(guide);

  		sd.addQuickSettings(Inputs.INPUT, Inputs.UP_COLOR, Inputs.NEUTRAL_COLOR, Inputs.DOWN_COLOR, Inputs.UP_MARKER, Inputs.DOWN_MARKER);

  		var desc = createRD();
        desc.setLabelSettings(Inputs.INPUT);

        desc.exportValue(new ValueDescriptor(Values.SRO, get("SRO"), new String[] {Inputs.INPUT}));
        desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
        desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));

        // SRO is drawn as bars, and calculate sets each bar's color.
        desc.declareBars(Values.SRO);
        desc.declareIndicator(Values.SRO, Inputs.IND);
        
        desc.declareSignal(Signals.SELL, get("SELL"));
        desc.declareSignal(Signals.BUY, get("BUY"));
        
		desc.setRangeKeys(Values.SRO);
	}

    @Override
    public void onLoad(Defaults defaults) {
        // The warm-up is fixed at 20 bars, since calculate reads no period setting.
        setMinBars(20);
    }

    /**
     * This method contains the main logic for the study.
     *
     * @param index the index of the bar to calculate
     * @param ctx   the data context object used to access price data and to post signals
     */
    @Override
    protected void calculate(int index, DataContext ctx) {

        DataSeries series = ctx.getDataSeries();
        // A pass from the first bars starts with fresh thresholds, not those of the previous pass.
        if (index <= 1) {
        	lastSellLevel = Double.NEGATIVE_INFINITY;
        	lastBuyLevel = Double.MAX_VALUE;
        }
        // Index 0 returns before storing a value or being marked complete.
        if (index < 1) return;
  		Object input = getSettings().getInput(Inputs.INPUT, BarInput.CLOSE);
        double val = 0;

        double hi = series.getHigh(index);
		double lo = series.getLow(index);
		double op = series.getOpen(index);
		double cl = series.getDouble(index, input, 0);
		// floatValue narrows the true range to float precision before the division.
		double r = series.getTrueRange(index).floatValue();
		if (r !=  0) {
			// For example, high 12, low 8, open 9, input 11 and a true range of 4 give (3 + 3) / 8
			// = 0.75, which is above the default 0.7 top guide; a zero range leaves val at 0.
			val = ((hi - op) + (cl - lo)) / (2 * r);
		}
		series.setDouble(index, Values.SRO, val);

		// Signals
		double topBand = getSettings().getGuide(Inputs.TOP_GUIDE).getValue();
		double bottomBand = getSettings().getGuide(Inputs.BOTTOM_GUIDE).getValue();
		
		Color upColor = getSettings().getColor(Inputs.UP_COLOR);
        Color neutralColor = getSettings().getColor(Inputs.NEUTRAL_COLOR);
        Color downColor = getSettings().getColor(Inputs.DOWN_COLOR);
        // Neutral is set first and then overwritten; the down test runs last, so it wins if the
        // guides are set so that both tests hold.
        series.setBarColor(index, Values.SRO, neutralColor);
        if (val > topBand) series.setBarColor(index, Values.SRO, upColor);
        if (val < bottomBand) series.setBarColor(index, Values.SRO, downColor);

        // On the live last bar a recalculation can run again for the same index; a signal already
        // set there was judged against earlier bars and its marker drawn, so it is not added twice.
        boolean sellSet = index == series.size() - 1 && series.getBoolean(index, Signals.SELL, false);
        boolean buySet = index == series.size() - 1 && series.getBoolean(index, Signals.BUY, false);
        // Without sellSet, a recalculation of the same live bar would fail: a sell at 0.8 sets the
        // level to 0.8, and the repeat pass at 0.8 then fails val > 0.8.
        boolean sell = val > topBand && (sellSet || val > lastSellLevel);
        boolean buy =  val < bottomBand && (buySet || val < lastBuyLevel);
        series.setBoolean(index, Signals.SELL, sell);
        series.setBoolean(index, Signals.BUY, buy);

        if (sell) {
        	lastBuyLevel = Double.MAX_VALUE;
        	lastSellLevel = val;
        	Coordinate c = new Coordinate(series.getStartTime(index), val);
        	var marker = getSettings().getMarker(Inputs.DOWN_MARKER);
        	String msg = get("SELL_HIGH_SRO", Util.round(hi, 2), Util.round(val, 3));
            if (!sellSet && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
            // The marker is skipped on a repeat pass, but the signal call runs on every pass where
            // sell holds; its price is the bar's high here and the low for buys.
            ctx.signal(index, Signals.SELL, msg, hi);
        }

        if (buy) {
        	lastSellLevel = Double.NEGATIVE_INFINITY;
        	lastBuyLevel = val;
        	Coordinate c = new Coordinate(series.getStartTime(index), val);
        	var marker = getSettings().getMarker(Inputs.UP_MARKER);
        	String msg = get("BUY_LOW_SRO", Util.round(lo, 2), Util.round(val, 3));
            if (!buySet && marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
            ctx.signal(index, Signals.BUY, msg, lo);
        }
        
        // Mark the calculation for this index as complete
        series.setComplete(index);
    }

    /**
     * Inputs used by this study.
     */
    static private class Inputs {
        static final String INPUT = "input";
        static final String UP_MARKER = "upMarker";
        static final String DOWN_MARKER = "downMarker";
    	static final String UP_COLOR = "upColor";
    	static final String DOWN_COLOR = "downColor";
    	static final String NEUTRAL_COLOR = "neutralColor";
		static final String IND = "ind";
		static final String TOP_GUIDE = "topGuide";
		static final String MID_GUIDE = "middleGuide";
		static final String BOTTOM_GUIDE = "bottomGuide";
    }
}
