/*
 * Computes a smoothed stochastic oscillator and its signal line, and flags sell and buy signals
 * when the two lines cross beyond the outer guides. initialize declares the settings, plots,
 * guides, markers and exported values, and onLoad sets the warm-up from the three periods.
 * calculate runs for one bar at a time in three stages. It first stores the raw numerator and
 * denominator, then the smoothed %K (SCK) once index p1+p2 is reached, then the %D line (SCD) and
 * the signals once index p1+p2+p3 is reached. The two level fields carry state from one bar to the
 * next, so the signal filter assumes bars are calculated in ascending index order.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_STSC",
        rb = "com.melsanex.platform.study.nls.strings2",
        label = "LBL_STSC",
        signals = true,
        overlay = false,
        studyOverlay = true,
        name = "NAME_STOCHASTIC_SC",
        desc = "DESC_STSC",
        menu = "MENU_OSCILLATORS",
        helpLink = "http://docs.example/studies/stochastics_sc.htm"
)
public class StochasticSC extends Study {
	/**
	 * Oscillator value at the latest sell; later sells need a strictly higher value until a buy
	 * resets this to negative infinity.
	 */
	double lastSellLevel = Double.NEGATIVE_INFINITY;
	/**
	 * Oscillator value at the latest buy; later buys need a strictly lower value until a sell
	 * resets this to Double.MAX_VALUE.
	 */
	double lastBuyLevel = Double.MAX_VALUE;
	
	/**
	 * NUM holds the input minus the lowest low over PERIOD, and DEN holds the highest high minus
	 * that low, so both can be averaged over PERIOD2; SCK is the smoothed %K and SCD is its moving
	 * average.
	 */
	enum Values { NUM, DEN, SCK, SCD };
	enum Signals {SELL, BUY };
	
    @Override
    public void initialize(Defaults defaults) {
        var sd = createSD();
        var tab = sd.addTab(get("TAB_GENERAL"));

        var grp = tab.addGroup(get("INPUTS"));
        grp.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
        grp.addRow(new IntegerDescriptor(Inputs.PERIOD, get("FAST_K_PERIOD"), 7, 1, 999, 1));
  		grp.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("CUSTOM_K_PERIOD"), 3, 1, 999, 1));
  		grp.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("CUSTOM_D_PERIOD"), 12, 1, 999, 1));
  		grp.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.SMA));

  		grp = tab.addGroup(get("PATHS"));
  		grp.addRow(new PathDescriptor(Inputs.LINE, get("CUSTOM_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
  		grp.addRow(new PathDescriptor(Inputs.LINE2, get("CUSTOM_D"), defaults.getRed(), 1.0f, null, true, false, true));
     			
  		grp = tab.addGroup(get("INDICATORS"));
  		grp.addRow(new IndicatorDescriptor(Inputs.IND, get("CUSTOM_K"), defaults.getLineColor(), null, false, true, true));
  		grp.addRow(new IndicatorDescriptor(Inputs.IND2, get("CUSTOM_D"), defaults.getRed(), null, false, true, true));
	
		// Display tab
		tab = sd.addTab(get("TAB_DISPLAY"));
		
		grp = tab.addGroup(get("GUIDES"));
  		GuideDescriptor guide = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 70, 0, 999.1, .1, true);
  		guide.setLineColor(defaults.getRed());
  		grp.addRow(guide);
  		guide = new GuideDescriptor(Inputs.MID_GUIDE, get("MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
  		guide.setDash(new float[] { 3, 3 });
  		grp.addRow(guide);
  		guide = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), 30, 0, 999.1, .1, true);
  		guide.setLineColor(defaults.getGreen());
  		grp.addRow(guide);

  		grp = tab.addGroup(get("SHADING"));
  		grp.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MID_GUIDE, Inputs.LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
  		grp.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MID_GUIDE, Inputs.LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

		grp = tab.addGroup(get("MARKERS"));
		grp.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

  		sd.addQuickSettings(Inputs.INPUT);
  		sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD, get("FAST_K_PERIOD"), 7, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
  		sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD2, get("CUSTOM_K_PERIOD"), 3, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
  		sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD3, get("CUSTOM_D_PERIOD"), 12, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
  		sd.addQuickSettings(Inputs.METHOD, Inputs.LINE, Inputs.LINE2, Inputs.TOP_FILL, Inputs.BOTTOM_FILL);

		var desc = createRD();
        desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.METHOD);

        // Only SCK is exported as a value; SCD is reached through its declared path and indicator
        // below.
        desc.exportValue(new ValueDescriptor(Values.SCK, get("LBL_TBSTF"), new String[] {Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3, Inputs.METHOD}));
        desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), new String[] {}));
        desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), new String[] {}));

        // Declare them for use in other studies
        desc.declarePath(Values.SCK, Inputs.LINE);
        desc.declarePath(Values.SCD, Inputs.LINE2);
        desc.declareIndicator(Values.SCK, Inputs.IND);
        desc.declareIndicator(Values.SCD, Inputs.IND2);
        desc.declareSignal(Signals.SELL, get("SELL"));
        desc.declareSignal(Signals.BUY, get("BUY"));

		desc.setRangeKeys(Values.SCK, Values.SCD);
	}

    @Override
    public void onLoad(Defaults defaults) {
        int p1 = getSettings().getInteger(Inputs.PERIOD);
        int p2 = getSettings().getInteger(Inputs.PERIOD2);
        int p3 = getSettings().getInteger(Inputs.PERIOD3);
        // The warm-up is the sum of the periods because SCD first exists at index p1+p2+p3; with
        // the defaults that is 7+3+12 = 22 bars.
        setMinBars(p1 + p2 + p3);
    }


    /**
     * This method contains the main logic for the study.
     *
     * @param index the index of the bar to calculate
     * @param ctx   the data context object used to access price data and to post signals
     */
    @Override
    protected void calculate(int index, DataContext ctx) {
    	int p1 = getSettings().getInteger(Inputs.PERIOD);
    	// Bars before index p1 store nothing at all.
    	if (index < p1) return;
    	int p2 = getSettings().getInteger(Inputs.PERIOD2);
    	int p3 = getSettings().getInteger(Inputs.PERIOD3);
  		Object input = getSettings().getInput(Inputs.INPUT, BarInput.CLOSE);
		MAMethod method = getSettings().getMAMethod(Inputs.METHOD, MAMethod.SMA);

        DataSeries series = ctx.getDataSeries();

    	double val = 0;

    	double in = series.getDouble(index, input, 0);
    	double hh = series.highest(index, p1, BarInput.HIGH);
    	double ll = series.lowest(index, p1, BarInput.LOW);
    	double r = hh - ll;
    	double num = in - ll;
    	double den = r;
    	// The raw terms are stored for every bar from p1 on, so the averages below can use the
    	// last p2 of them.
    	series.setDouble(index, Values.NUM, num);
    	series.setDouble(index, Values.DEN, den);
  		// Until index p1+p2 the bar keeps only its raw terms.
  		if (index < p1 + p2) return;

  		// Averaging numerator and denominator separately gives a ratio of sums; for example, NUM
  		// 2, 4, 6 and DEN 10, 10, 10 give 4 / 10 * 100 = 40.
  		num = series.sma(index, p2, Values.NUM);
  		den = series.sma(index, p2, Values.DEN);
    	// If r > 0 on this bar, the averaged DEN is positive too, because every DEN is a
    	// non-negative range and this bar's DEN is in the window, so the division is never by
    	// zero; a flat range leaves val at 0.
    	if (r > 0) {
    		// With p2 of 1, the average is just this bar's terms, so the raw %K is used directly.
    		if (p2 <= 1) val = (in - ll) / r * 100.0;
    		else val = num / den * 100.0;
  		}
    	series.setDouble(index, Values.SCK, val);
  		// Bars before index p1+p2+p3 keep SCK but return here without SCD, without signals and
  		// without setComplete.
  		if (index < p1 + p2 +p3) return;

     	// SCD smooths SCK over p3 bars with the chosen MA method, so it needs p3 stored SCK
     	// values, hence the return above.
     	Double kval = series.ma(method, index, p3, Values.SCK);
    	series.setDouble(index, Values.SCD, kval);

    	double topBand = getSettings().getGuide(Inputs.TOP_GUIDE).getValue();
    	double bottomBand = getSettings().getGuide(Inputs.BOTTOM_GUIDE).getValue();

    	// A sell needs %K to cross below %D while above the top guide and above the previous sell
    	// level, and the buy mirrors this; for example, after a sell at 85, a later cross at 80 is
    	// dropped and one at 90 fires.
    	boolean sell = crossedBelow(series, index, Values.SCK, Values.SCD) && val > topBand && val > lastSellLevel;
        boolean buy = crossedAbove(series, index, Values.SCK, Values.SCD) && val < bottomBand && val < lastBuyLevel;
        series.setBoolean(index, Signals.SELL, sell);
        series.setBoolean(index, Signals.BUY, buy);

        // Resetting the opposite level lets the next buy fire at any value below the bottom guide.
        if (sell) {
        	lastBuyLevel = Double.MAX_VALUE;
        	lastSellLevel = val;
        	// The marker sits on the oscillator value at the bar's start time, while the posted
        	// signal carries the input price.
        	Coordinate c = new Coordinate(series.getStartTime(index), val);
        	var marker = getSettings().getMarker(Inputs.DOWN_MARKER);
        	String msg = get("SELL_PRICE_STSC", Util.round(in, 2), Util.round(val, 3));
            // Only the marker depends on its enabled setting; the signal is posted either way.
            if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
            ctx.signal(index, Signals.SELL, msg, in);
        }

        if (buy) {
        	lastSellLevel = Double.NEGATIVE_INFINITY;
        	lastBuyLevel = val;
        	Coordinate c = new Coordinate(series.getStartTime(index), val);
        	var marker = getSettings().getMarker(Inputs.UP_MARKER);
        	String msg = get("BUY_PRICE_STSC", Util.round(in, 2), Util.round(val, 3));
            if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
            ctx.signal(index, Signals.BUY, msg, in);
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
        static final String PERIOD = "period";
        static final String PERIOD2 = "period2";    // used for smoothing
        static final String PERIOD3 = "period3";    // used for smoothing
        static final String METHOD = "method";
    	static final String LINE = "line";
		static final String LINE2 = "line2";
		static final String IND = "ind";
		static final String IND2 = "ind2";
		static final String TOP_GUIDE = "topGuide";
		static final String MID_GUIDE = "middleGuide";
		static final String BOTTOM_GUIDE = "bottomGuide";
		static final String TOP_FILL = "topFill";
		static final String BOTTOM_FILL = "bottomFill";        
        
    }
}
