package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

// Indicator definition.  The menu and name are keys that will be translated based on locale.
@StudyHeader(
    namespace="com.melsanex",
    id="ID_FRAMA",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_FRAMA",
    name="NAME_FRACTAL_ADAPTIVE_MOVING_AVERAGE",
    desc="DESC_FRAMA",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.trading-platform.example/studies/fractal_adaptive_moving_average.htm",
    signals=false,
    overlay=true,
    studyOverlay=true)
public class FractalAdaptiveMovingAverage extends Study
{
  // Register all of the parameters for this study
  @Override
  public void initialize(Defaults defaults)
  {   
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
               
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor(INPUT, get("INPUT"), Enums.BarInput.MIDPOINT));
    grp.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 16, 1, 9999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor(LINE, get("LBL_FRAMA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor(IND, get("IND"), defaults.getLineColor(), null, false, true, true));
         
    // Define the settings that will show in the quick access toolbar and chart pop up menu
    sd.addQuickSettings(INPUT);
    sd.addQuickSettings(new SliderDescriptor(PERIOD, get("MA_PERIOD"), 15, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(LINE);

    // Runtime descriptors define various runtime behavior of the indicator
    var desc = createRD();
    desc.setLabelSettings(INPUT, PERIOD);          
    // This export is tied to INPUT and PERIOD, so the exported value changes whenever either
    // setting changes.
    desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_FRAMA"), new String[] {INPUT, PERIOD}));
    desc.declarePath(Values.FILT, LINE);       
    desc.declareIndicator(Values.FILT, IND);       
    desc.setRangeKeys(Values.FILT);
  }
  
  // The onLoad method is called when the study is loaded onto a data series.
  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger(PERIOD);
    // This matches the guard in calculate, so no value is drawn before a full period of bars.
    setMinBars(period);
  }

  // Called to perform the calculations
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Need FRAMA_Period bars for first moving average
    int frama_Period = getSettings().getInteger(PERIOD);
    // This guard ensures index-frama_Period2 and the bars before it exist, so the older
    // half-window fits in the series.
    if(index < frama_Period) return;

    // Selected input and the data series
    Object mode = getSettings().getInput(INPUT, Enums.BarInput.MIDPOINT);
    DataSeries series = ctx.getDataSeries();
        
    // Get price and previous MA value
    double price = series.getDouble(index, mode, 0.0);
    // The previous value defaults to the current price. The first calculated bar therefore equals
    // price whatever alpha is.
    double FRAMA = series.getDouble(index-1, Values.FILT, price);
          
    // Average range between highest high and lowest low over the full period
    double N1 = (series.highest(index, frama_Period, Enums.BarInput.HIGH) - series.lowest(index, frama_Period, Enums.BarInput.LOW))/frama_Period;

    // Calculate range between highest high and lowest low for first half of full period
    int frama_Period2 = frama_Period / 2; 
    // The halves use integer division, so an odd period rounds down. For a period of 17 the halves
    // are 8 bars each and cover 16 bars, not 17.
    double N2 = (series.highest(index, frama_Period2, Enums.BarInput.HIGH) - series.lowest(index, frama_Period2, Enums.BarInput.LOW))/frama_Period2;

    // Calculate range between highest high and lowest low for second half of full period
    double N3 = (series.highest(index-frama_Period2, frama_Period2, Enums.BarInput.HIGH) - series.lowest(index-frama_Period2, frama_Period2, Enums.BarInput.LOW))/frama_Period2;

    // Calculate fractal dimension and alpha 
    double D = 0;
    // Any flat window (zero range) leaves D at 0. That gives an alpha of about 99.5, which the
    // upper clamp cuts to 1, so the average then just follows price.
    if(N2 > 0 && N3 > 0 && N1 > 0) D = (Math.log(N2 + N3) - Math.log(N1)) / Math.log(2);
    // D runs from about 1 (trending) to 2 (choppy). D=1 gives alpha 1. D=2 gives exp(-4.6), about
    // 0.01005, which is a very slow average.
    double Alpha = Math.exp(-4.6 * (D - 1));
    // This clamp keeps the slowest smoothing at 1%. It only acts when D is slightly above 2.
    if(Alpha < 0.01) Alpha = 0.01;
    if(Alpha > 1) Alpha = 1;

    // Apply EMA logic using alpha as a variable moving average period 
    FRAMA = (Alpha * price) + ((1 - Alpha) * FRAMA);
    // Writing FILT here is what lets the next bar read it back as its previous value.
    series.setDouble(index, Values.FILT, FRAMA);
    // The bar is marked complete so it is not recalculated on later passes.
    series.setComplete(index);
  }
  
  static enum Values { FILT };
  final static String INPUT="input", PERIOD="period", LINE="line", IND="ind";
}
