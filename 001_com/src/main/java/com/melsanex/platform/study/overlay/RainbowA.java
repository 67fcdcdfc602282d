/*
 * Builds a chart overlay by passing one bar input through ten chained moving averages that all use
 * the same method and period. initialize declares the settings, quick settings and runtime
 * outputs, and only the ninth and tenth averages are exported, drawn as paths and used for the
 * range. calculate runs per bar, reads the settings each time, and stores every stage in the data
 * series so the next stage can average it. getMinBars asks for enough history for all ten stages.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;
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
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
    namespace="com.melsanex", 
    id="ID_RBA", 
    rb="com.melsanex.platform.study.nls.strings2", 
    name="NAME_RAINBOW_A", 
    label="LBL_RBA",
    desc="DESC_RBA",
    helpLink="http://www.charting.example/studies/rainbow_a.htm",
    requiresVolume = false,
    signals = false,
    overlay = true,
    studyOverlay = true)
public class RainbowA extends Study
{
  /**
   * Setting keys that link each path descriptor in the settings to the path declared for a value
   * in the runtime descriptor.
   */
  static final String path5Key = "Path5", path6Key = "Path6", path7Key = "Path7", path8Key = "Path8", path9Key = "Path9", path10Key = "Path10";

  /**
   * Series keys for the ten stages; AVG1 through AVG8 are stored only so each later stage can
   * average them, while AVG9 and AVG10 are the plotted outputs.
   */
  enum Values { AVG1, AVG2, AVG3, AVG4, AVG5, AVG6, AVG7, AVG8, AVG9, AVG10 };

  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = createSD();
     
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));
    
    SettingGroup inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // One period setting drives every one of the ten stages, so raising it delays all of them.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 2, 1, 999, 1));
    
    SettingGroup paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor(path10Key, get("AVG10"), defaults.getBlue(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(path9Key, get("AVG9"), defaults.getRed(), 1.0f, null, true, true, true));
    
    tab.addGroup(get("INDICATORS")).addRow(new IndicatorDescriptor("ind", get("AVG10"), defaults.getBlue(), null, false, true, true));

    // Fields shown on the Quick Settings bar
    sd.addQuickSettings("input", "method");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD"), 2, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(path10Key, path9Key);

    RuntimeDescriptor desc = createRD();
    desc.setLabelSettings("input", "method", "period"); // show these settings in the label
    desc.exportValue(new ValueDescriptor(Values.AVG10, get("AVG10"), new String[] { "method", "period" }));
    desc.exportValue(new ValueDescriptor(Values.AVG9, get("AVG9"), new String[] { "method", "period2" }));
    desc.declarePath(Values.AVG10, path10Key);
    desc.declarePath(Values.AVG9, path9Key);
    desc.declareIndicator(Values.AVG10, "ind");

    // The vertical scale is driven by the two plotted averages only, not by the hidden
    // intermediate stages.
    desc.setRangeKeys(Values.AVG10, Values.AVG9);
  }

  @Override
  public int getMinBars()
  {
    Settings s = getSettings();
    // Ten stages each consume period bars, scaled by the lookback factor of the chosen method;
    // with period 2 this is 20 times that factor.
    return s.getInteger("period")*10*IndicatorMath.getMaLookback(s.getMAMethod("method"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Enums.MAMethod m = getSettings().getMAMethod("method");
    Object in = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period");
    // Stage k starts only once index reaches k times period, because it averages stage k-1, whose
    // first value appears at (k-1) times period; with period 2, AVG1 starts at index 2, AVG2 at 4,
    // and AVG10 at 20.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    Double value = series.ma(m, index, period, in);
    series.setDouble(index, Values.AVG1, value);
    if (index < period * 2) return;
    // From the second stage on, each average reads the previous stage's stored values instead of
    // the bar input, so the earlier setDouble must happen first.
    value = series.ma(m, index, period, Values.AVG1);
    series.setDouble(index, Values.AVG2, value);
    if (index < period * 3) return;
    value = series.ma(m, index, period, Values.AVG2);
    series.setDouble(index, Values.AVG3, value);
    if (index < period * 4) return;
    value = series.ma(m, index, period, Values.AVG3);
    series.setDouble(index, Values.AVG4, value);
    if (index < period * 5) return;
    value = series.ma(m, index, period, Values.AVG4);
    series.setDouble(index, Values.AVG5, value);
    if (index < period * 6) return;
    value = series.ma(m, index, period, Values.AVG5);
    series.setDouble(index, Values.AVG6, value);
    if (index < period * 7) return;
    value = series.ma(m, index, period, Values.AVG6);
    series.setDouble(index, Values.AVG7, value);
    if (index < period * 8) return;
    value = series.ma(m, index, period, Values.AVG7);
    series.setDouble(index, Values.AVG8, value);
    if (index < period * 9) return;
    value = series.ma(m, index, period, Values.AVG8);
    series.setDouble(index, Values.AVG9, value);
    if (index < period * 10) return;
    value = series.ma(m, index, period, Values.AVG9);
    series.setDouble(index, Values.AVG10, value);
    // A bar is marked complete only after the tenth stage is written; bars that return at an
    // earlier check stay incomplete.
    series.setComplete(index);
  }
}
