package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 *  PivotPointAverage - This class calculates the average of the Pivot Point(s) for the period with or without current day.  The Pivot 
 *  is calculated by adding the (high+low+close)/3 or by use of daily (H,L,O,C) values.  
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_PPAV",                       // unique ID for this study
    rb="com.melsanex.platform.study.nls.strings2", 
    name="NAME_PIVOT_POINT_AVERAGE",
    label="LBL_PPAV",
    desc="DESC_PPAV",
    helpLink="http://www.melsanex.com/studies/pivot_point_average.htm",
    requiresVolume = false,                       // true if this study will not load unless volume data is present
    signals = true, 
    overlay = true, 
    studyOverlay = true)
public class PivotPointAverage extends Study
{
  /**
   * PP is the per-bar pivot. PPAV is its moving average over the "period" setting.
   */
  enum Values { PP, PPAV }

  /**
   * These signals fire when the PP and PPAV lines cross.
   */
  enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults)
  {
      SettingsDescriptor sd = createSD();
      SettingTab tab = sd.addTab(get("TAB_GENERAL"));

      // Input Group
      SettingGroup inputs = tab.addGroup(get("INPUTS"));
      inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
      inputs.addRow(new IntegerDescriptor("period", get("SMOOTH_PERIOD"), 3, 1, 999, 1));
      // This holds the PP formula choice (1 to 3), not a bar count.
      inputs.addRow(new IntegerDescriptor("period2", get("PRICE_METHOD"), 1, 1, 3, 1));
     
      // The period2 setting selects the PP formula:
      //
      // 1: (Prior bar H+L+C)/3
      // 2: (Prior bar H+L+C + current O)/4
      // 3: (Prior bar H+L + current O)/3

      
      // Path Group
      SettingGroup paths = tab.addGroup(get("PATHS"));
      paths.addRow(new PathDescriptor("line", get("PP"), defaults.getLineColor(), 1.0f, null, true, true, true));
      paths.addRow(new PathDescriptor("line2", get("PPAV"), defaults.getRed(), 1.0f, null, true, true, true));

      // Display tab
      SettingTab displayTab = sd.addTab(get("TAB_DISPLAY"));

      // Indicators
      SettingGroup indicators = displayTab.addGroup(get("INDICATORS"));
      indicators.addRow(new IndicatorDescriptor("ind", get("PP"), defaults.getLineColor(), null, false, true, true));
      indicators.addRow(new IndicatorDescriptor("ind2", get("PPAV"), defaults.getRed(), null, false, true, true));

      // Markers
      SettingGroup markers = displayTab.addGroup(get("MARKERS"));
      markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), 
          Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
      markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), 
          Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

      // Quick settings panel
      sd.addQuickSettings("method");
      sd.addQuickSettings(new SliderDescriptor("period", get("SMOOTH_PERIOD"), 3, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
      sd.addQuickSettings(new SliderDescriptor("period2", get("PRICE_METHOD"), 1, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
      sd.addQuickSettings("line", "line2");

      // Define the runtime descriptor
      RuntimeDescriptor desc = createRD();
      // The label shows the method, the smoothing period and the formula choice.
      desc.setLabelSettings("method", "period", "period2");
      desc.exportValue(new ValueDescriptor(Values.PPAV, get("LBL_PPAV"), 
          new String[] {"method", "period", "period2"} ));
      // These boolean values carry the crossing results stored for each bar in calculate.
      desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), new String[] {  }));
      desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), new String[] {  }));

      desc.declareSignal(Signals.SELL, get("SELL"));
      desc.declareSignal(Signals.BUY, get("BUY"));
      
      desc.declarePath(Values.PP, "line");
      desc.declarePath(Values.PPAV, "line2");

      desc.declareIndicator(Values.PP, "ind");
      desc.declareIndicator(Values.PPAV, "ind2");

      // Both lines are included in the chart's value range, so neither is clipped.
      desc.setRangeKeys(Values.PP, Values.PPAV);
  }

	@Override
	public void onLoad(Defaults defaults)						
	{
		int maPeriod = getSettings().getInteger("period");
		// This matches the guard in calculate, which writes nothing beyond PP until index
		// maPeriod+1.
		setMinBars(maPeriod+1);
	}

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no prior bar to take H, L and C from, so it gets no PP, and the average's window
    // can never include it.
    if (index < 1) return;		// No corresponding prior period value so Cannot calculate PP Today

    // Get Input parameters
    MAMethod method = getSettings().getMAMethod("method");
    int maPeriod = getSettings().getInteger("period");
    // Any value other than 2 or 3 leaves the standard formula in place, so out-of-range values
    // behave like 1.
    int newPP = getSettings().getInteger("period2");

    // Get reference to the Data Series...
    DataSeries series = ctx.getDataSeries();

    // current bar's open
    double open     = series.getDouble(index, Enums.BarInput.OPEN, 0.0);

    // yesterday's prices 
    double ydHigh   = series.getDouble(index-1, Enums.BarInput.HIGH, 0.0);
    double ydLow    = series.getDouble(index-1, Enums.BarInput.LOW, 0.0);
    double ydClose  = series.getDouble(index-1, Enums.BarInput.CLOSE, 0.0);
    
    // Standard Formula for PP
    double PP        = (ydHigh + ydLow +  ydClose)/3;

    // The period2 setting selects the PP formula:
    //  newPP = 1: (Prior bar H+L+C)/3  - Default is set to get this one
    //  newPP = 2: (Prior bar H+L+C + current O)/4
    //  newPP = 3: (Prior bar H+L + current O)/3
    if(newPP == 1) {PP        = (ydHigh + ydLow +  ydClose)/3;}
    // Example: prior H=10, L=8, C=9 and current O=9.4 give (10+8+9+9.4)/4 = 9.1.
    if(newPP == 2) {PP        = (ydHigh + ydLow +  ydClose + open) / 4;}
    // This formula drops the prior close and uses the current open in its place.
    if(newPP == 3) {PP        = (ydHigh + ydLow + open)/3;}

    // PP must be stored before the average is taken, because series.ma reads the PP values of the
    // window, including this bar.
    series.setDouble(index, Values.PP, PP);

    // The first average is written at index maPeriod+1. PP starts at index 1, so with period 3 the
    // window at index 4 covers bars 2 to 4, all of which already hold a PP value. Bars before that
    // keep no PPAV, SELL or BUY values.
    if (index < maPeriod+1) return;   		// not enough data points, return
    
    // Calculate Average of the Pivot Points
    Double ppAvg = series.ma(method, index, maPeriod, Values.PP);
    
    series.setDouble(index, Values.PPAV, ppAvg);
      
    // Let's see if we have a Buy (PP Avg crossing under the PP) or Sell (PP Avg crossing above the PP)
    boolean sell =  crossedBelow(series, index, Values.PP, Values.PPAV);
    // Both crossings are tested on the same pair of paths. Each is stored every bar, so an earlier
    // true value is overwritten with false when the bar is recalculated.
    boolean buy =  crossedAbove(series, index, Values.PP, Values.PPAV);

    // set our Signals based on our events if they occured
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
        // The marker is drawn at the average's value, while the message and the signal carry the
        // PP value.
        Coordinate c = new Coordinate(series.getStartTime(index), ppAvg);
        MarkerInfo m = getSettings().getMarker("downMarker");
        String desc = get("SELL_PP", Util.round(PP, 2));
        // A disabled marker only hides the figure. The signal below still fires.
        if (m.isEnabled())
            addFigure(new Marker(c, Enums.Position.TOP, m, desc));
        ctx.signal(index, Signals.SELL, desc, PP);
    }

    if (buy)
    {
        Coordinate c = new Coordinate(series.getStartTime(index), ppAvg);
        MarkerInfo m = getSettings().getMarker("upMarker");
        String desc = get("BUY_PP", Util.round(PP, 2));
        if (m.isEnabled())
            addFigure(new Marker(c, Enums.Position.BOTTOM, m, desc));
        ctx.signal(index, Signals.BUY, desc, PP);
    }

    // Tell the platform that we are done calculating this index
    series.setComplete(index);
  }
}
