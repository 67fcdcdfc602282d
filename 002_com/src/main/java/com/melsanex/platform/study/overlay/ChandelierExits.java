/*
 * Computes a Chandelier Exit overlay. A moving average of the chosen input decides the trend side,
 * and the exit level is the highest high minus ATR times factor when the input is above the
 * average, or the lowest low plus ATR times factor when it is below. initialize declares the
 * settings and the values, paths, indicators and signals that calculate later fills by key. onLoad
 * derives the minimum bar count from the same period settings. calculate runs per bar index,
 * storing the MA and exit level, then raises buy or sell signals with chart labels according to
 * the Long or Short position setting.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.Inputs;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Font;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_CHEXITS",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_CHEXITS",
    name="NAME_CHANDELIER_EXITS",
    desc="DESC_CHEXITS",
    helpLink="http://www.studies-help.example/studies/chandelier_exits.htm",
    signals=true,
    overlay=true,
    studyOverlay=true)
public class ChandelierExits extends Study
{
  /**
   * Keys for the boolean values and signals that calculate writes for each bar past the warm-up.
   */
  public enum Signals { SELL, BUY }
  /**
   * Series keys: CHAND holds the exit level and MA the moving average, each bound to a path and an
   * indicator in initialize.
   */
  enum Values  { CHAND, MA }
  /**
   * The first entry is the default position, and calculate compares the chosen text against these
   * exact strings.
   */
  static final String [] positionOptions = {"Long", "Short"};
  /**
   * Keys shared between initialize, which declares the settings, and calculate, which reads them
   * back.
   */
  static final String factorKey = "Fac";
  static final String entryKey = "Entry";
  static final String path1Key = "Path1";
  static final String path2Key = "Path2";
  

  /**
   * Builds the settings dialog, its quick settings and the runtime descriptor; value, path and
   * indicator keys declared here must match the keys calculate writes.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input2", get("POSITION"), positionOptions, positionOptions[0]));
    grp.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD, get("MA_PERIOD"), 63, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("UPTREND_PERIOD"), 22, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("DNTREND_PERIOD"), 22, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period4", get("LOOK_BACK"), 5, 1, 99, 1));
    grp.addRow(new DoubleDescriptor(factorKey, get("FACTOR"), 3.0, 2.0, 4.1, 0.1));
    grp.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
    grp.addRow(new BooleanDescriptor(entryKey, get("SHOW_ENTRIES"), false));
    
        
    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor(path1Key, get("CH_LONG"), defaults.getBlue(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor(path2Key, get("CH_SHORT"), defaults.getPurple(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1, null, true, false, true));
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("CH"), defaults.getLineColor(), null, false, true, true));    
    grp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));
    
    sd.addQuickSettings("input2", Inputs.INPUT, Inputs.METHOD);
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD, get("MA_PERIOD"), 63, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("UPTREND_PERIOD"), 22, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("DNTREND_PERIOD"), 22, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period4", get("LOOK_BACK"), 5, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    // Quick settings for the three periods get sliders, and the remaining keys are listed with
    // their own descriptors.
    sd.addQuickSettings(factorKey, entryKey, path1Key, path2Key, "line2");

    var rd = createRD();
    rd.setLabelSettings("input2", Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, "period2", "period3", "period4", factorKey, entryKey);
    rd.exportValue(new ValueDescriptor(Values.MA, get("LBL_CHEXITS"), new String[] {"input2", Inputs.INPUT, Inputs.METHOD, Inputs.PERIOD, "period2", "period3", "period4", factorKey, entryKey}));
    rd.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {  }));
    rd.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {  }));
    rd.declareSignal(Signals.SELL, get("SELL"));
    rd.declareSignal(Signals.BUY, get("BUY"));
    // The CHAND path is bound to the key "line", which calculate overwrites with the Path1 or
    // Path2 style depending on position.
    rd.declarePath(Values.CHAND, "line");    
    rd.declarePath(Values.MA, "line2");
    rd.declareIndicator(Values.CHAND, "ind");
    rd.declareIndicator(Values.MA, "ind2");
    rd.setRangeKeys(Values.CHAND, Values.MA);
  }

  /**
   * Warm-up is the MA period plus the longest of the other three lookbacks; with defaults, 63 +
   * max(22, 22, 5) = 85 bars.
   */
  @Override
  public void onLoad(Defaults defaults)
  {
    int ma = getSettings().getInteger(Inputs.PERIOD);
    int maxlookBack2 = getSettings().getInteger("period2");
    int maxlookBack3 = getSettings().getInteger("period3");
    int lookback = getSettings().getInteger("period4");
    
    setMinBars(ma + Math.max(Math.max(maxlookBack2, maxlookBack3), lookback));
  }

  /**
   * Per-bar step that first stores the MA, then the exit level, then the entry and exit signals;
   * the early returns leave later values unset for warm-up bars.
   */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int ma = getSettings().getInteger(Inputs.PERIOD);
	// With fewer than ma bars there is no average, so nothing is stored.
	if( index < ma ) return;
	
	String filter = (String)getSettings().getInput("input2", positionOptions[0]);
    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
    int maxlookBack2 = getSettings().getInteger("period2");
    int maxlookBack3 = getSettings().getInteger("period3");
    int lookback = getSettings().getInteger("period4");
    MAMethod method = getSettings().getMAMethod(Inputs.METHOD);
    double factor = getSettings().getDouble(factorKey);
    Font font = getSettings().getFont("font").getFont();
    boolean showEntry = getSettings().getBoolean(entryKey);
    PathInfo line = getSettings().getPath(path1Key);
    PathInfo line2 = getSettings().getPath(path2Key);
    
	boolean filter_long = "Long".equals(filter) ? true:false;
	boolean filter_short = "Short".equals(filter) ? true:false;
	
	
	// Only one declared path, "line", exists for CHAND, so its style is copied from Path1 for Long
	// or Path2 for Short.
	if(filter_long) getSettings().setPath("line", line);
	if(filter_short) getSettings().setPath("line", line2);
	
    
    DataSeries series = ctx.getDataSeries();
    boolean buy=false, sell=false, crossover=false, crossunder=false;
    double c=0, h=0, l=0, chandelier_val = 0, chandelierlong = 0, chandelierShort = 0;
    
    Double ma1_val = series.ma(method, index, ma, input);
    series.setDouble(index, Values.MA, ma1_val);

	// Same threshold as onLoad; it also keeps index - lookback at or above ma, so the MA reads in
	// the loops below land on bars that passed the first guard.
	if (index < ma + Math.max(Math.max(maxlookBack2,maxlookBack3),lookback))
		return;
	
	c = series.getDouble(index, input, 0.0);
	
	boolean longVal = c > ma1_val ? true:false;
	boolean shortVal = c < ma1_val ? true:false;
	
	// Example for the long side: highest high 110, ATR 2.0 and factor 3.0 give an exit level of
	// 110 - 6 = 104.
	if(longVal)
	{
		double vDnATR = series.atr(index, maxlookBack2);
		chandelier_val = series.highest(index, maxlookBack2, Enums.BarInput.HIGH) - (vDnATR*factor);
	}
	// When the input equals the MA exactly, neither branch runs and chandelier_val stays 0, so no
	// level is stored and no signal can fire.
	if(shortVal)
	{
		double vDnATR = series.atr(index, maxlookBack3);
		chandelier_val = series.lowest(index, maxlookBack3, Enums.BarInput.LOW) + (vDnATR*factor);
	}

	if(chandelier_val != 0)
	{
		series.setDouble(index, Values.CHAND, chandelier_val);
	}
	
	// The bar is marked complete once its values are stored, before the signal logic that follows.
	series.setComplete(index);

	Defaults defaults = ctx.getDefaults();
	
	// true when each of the last lookback bars fell and stayed below the moving average
	boolean nLongVal = false;
	// The loop runs lookback times, from bar index-(lookback-1) up to index, comparing each bar
	// with the one before it; h is only scratch here.
	for (int i = -(lookback-1); i <= 0; i++)
	{
		double cur = series.getDouble(index+i, input, 0.0);
		h = series.getDouble(index+i-1, input, 0.0);
		double o = series.getDouble(index+i, Values.MA, 0.0);
		double p = series.getDouble(index+i-1, Values.MA, 0.0);
		nLongVal = (cur < h && cur < o && h < p) ? true:false;
		if (!nLongVal) break;
	}
	
	// true when each of the last lookback bars rose and stayed above the moving average
	boolean nShortVal = false;
	// Mirror of the loop above with the comparisons reversed, and it also stops at the first bar
	// that fails.
	for (int i = -(lookback-1); i <= 0; i++)
	{
		double cur = series.getDouble(index+i, input, 0.0);
		h = series.getDouble(index+i-1, input, 0.0);
		double o = series.getDouble(index+i, Values.MA, 0.0);
		double p = series.getDouble(index+i-1, Values.MA, 0.0);
		nShortVal = (cur > h && cur > o && h > p) ? true:false;
		if (!nShortVal) break;
	}

	// h is reset to the previous bar's input after its use as scratch in the loops, for the cross
	// tests below.
	h = series.getDouble(index-1, input, 0.0);

	// These stay empty only when sell and buy stay false, because each branch that can set a
	// signal also sets its texts.
	String exitCmt = "";
    String ecmt = "";
    String exitMsg = "";
    String emsg = "";
	
	if (chandelier_val != 0)
	{
		// In Long mode the exit is a sell below the long level, and an optional buy entry follows
		// a run of rising bars.
		if(filter_long)
		{
			if(longVal)
			{
				// This is a cross below the long exit level. h holds the input of the bar at
				// index-1.
				sell = h > chandelier_val && c < chandelier_val;
				buy = nShortVal && showEntry;
				exitCmt = "EXIT_SELL";
				exitMsg = "EXIT_SELL_PRICE_CHAND";
				ecmt = "BUY";
				emsg = "BUY_PRICE_CHAND";	
			}
		}
		// In Short mode the roles flip: the entry is an optional sell after a run of falling bars,
		// and the exit is a buy when the input crosses above the short level.
		if(filter_short)
		{
			if(shortVal)
			{
				sell = nLongVal && showEntry;
				buy = h < chandelier_val && c > chandelier_val;
				exitCmt = "SELL_SHORT";
				exitMsg = "SELL_SHORT_PRICE_CHAND";
				ecmt = "EXIT_BUY";
				emsg = "EXIT_BUY_PRICE_CHAND";	
			}
		}
	}

		// Both flags are written on every bar past the warm-up, so a false value is stored
		// explicitly rather than left unset.
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);

		if (sell)
		{
	      // The label is placed at the next bar's start time at the current input price.
	      Coordinate coord = new Coordinate(series.getStartTime(index+1), c); 
	      Label label = new Label(get(exitCmt), font, defaults.getTextColor(), defaults.getRed());
	      label.setLocation(coord);
	      addFigure(label);
	      // The message gets the price rounded to 2 decimals and the exit level rounded to 3.
	      ctx.signal(index, Signals.SELL, get(exitMsg, Util.round(c, 2), Util.round(chandelier_val, 3)), c);
		}
		if (buy)
		{
	      Coordinate coord = new Coordinate(series.getStartTime(index+1), c); 
	      Label label = new Label(get(ecmt), font, defaults.getTextColor(), defaults.getGreen());
	      label.setLocation(coord);
	      addFigure(label);
	      ctx.signal(index, Signals.BUY, get(emsg, Util.round(c, 2), Util.round(chandelier_val, 3)), c);
		}
  }
}
