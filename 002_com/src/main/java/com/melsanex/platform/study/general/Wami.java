/*
 * Computes an oscillator from the bar-to-bar change of a chosen input, smoothed three times in a
 * row by moving averages. initialize declares the settings, the plot line, a zero guide with fills
 * above and below, and exports only the final WAMI value. onLoad asks for as many bars as the
 * three periods need, and calculate runs per bar index. At each index, calculate stores the
 * change, then each smoothing stage, in the data series. Each stage averages the values the
 * previous stage stored at earlier indexes, so indexes must be calculated in ascending order.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_WAMI",                   // Unique ID of the study
    rb="com.melsanex.platform.study.nls.strings2",    // Resource file 
    name="NAME_WAMI",               // The name of the study as it appears to the user
    label="LBL_WAMI",               // A label identifying the study on charts
    desc="DESC_WAMI",               // A short description of the study 
    menu="MENU_OSCILLATORS",
    helpLink="http://www.trading-docs.example/studies/wami.htm",
    // Options
    overlay=false,
    signals=false,
    studyOverlay=true)
public class Wami extends Study
{
  /**
   * DIFF, MA1 and MA2 hold intermediate stages only; WAMI is the one key exported, drawn as path
   * and indicator, and used for the chart range.
   */
  enum Values { DIFF, MA1, MA2, WAMI }

  @Override
  public void initialize(Defaults defaults)
  {
    // The setting keys declared here ("input", "method", "method2", "period", "period2",
    // "period3") are the same strings onLoad and calculate read back, so renaming one means
    // renaming it everywhere.
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE));

    grp.addRow(new MAMethodDescriptor("method", get("METHOD1"), MAMethod.WMA));
    grp.addRow(new MAMethodDescriptor("method2", get("METHOD2"), MAMethod.EMA));

    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 4, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 13, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 13, 1, 999, 1));
    
    tab = sd.addTab(get("TAB_DISPLAY"));

    var pathKey = "line";
    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor(pathKey, get("LBL_WAMI"), defaults.getLineColor(), 1.0f, null, true, true, true));
    var indKey = "ind";
    grp.addRow(new IndicatorDescriptor(indKey, get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = tab.addGroup(get("GUIDE"));
    // The guide sits at 0, and its key "middleGuide" is what both shade rows below fill against,
    // so the shading shows positive and negative regions of the line.
    GuideDescriptor guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    guide.setDash(new float[] {3, 3});
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", pathKey, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", pathKey, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    
    sd.addQuickSettings("input", "method", "method2");
    sd.addQuickSettings(new SliderDescriptor("period", get("PERIOD1"), 4, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("PERIOD2"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("PERIOD3"), 13, 1, 9999, true, () -> Icon.SINE_WAVE.get()));
    sd.addQuickSettings(pathKey, "topFill", "bottomFill");

    var desc = createRD();
    desc.setLabelSettings("input", "method", "method2", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.WAMI, get("LBL_WAMI"), new String[] {"input", "method", "method2", "period", "period2", "period3"}));
    desc.declarePath(Values.WAMI, pathKey);
    desc.declareIndicator(Values.WAMI, indKey);
    desc.setRangeKeys(Values.WAMI);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the default periods this is 4 + 13 + 13 + 1 = 31, the first index at which calculate
    // writes a WAMI value.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + getSettings().getInteger("period3")+1);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar to take a difference from, so DIFF starts at index 1.
    if (index < 1) return;
    int period1 = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    Object input = getSettings().getInput("input", BarInput.CLOSE);
    MAMethod m1 = getSettings().getMAMethod("method", MAMethod.WMA);
    MAMethod m2 = getSettings().getMAMethod("method2", MAMethod.EMA);

    DataSeries series = ctx.getDataSeries();
    double val = series.getDouble(index, input, 0) - series.getDouble(index- 1, input, 0);
    series.setDouble(index, Values.DIFF, val);

    // Each guard waits until the averaging window holds only indexes the previous stage already
    // filled; with period1 = 4, MA1 first appears at index 5 and averages DIFF at indexes 2 to 5.
    if (index < period1 + 1) return;
    var ma1 = series.ma(m1, index, period1, Values.DIFF);
    series.setDouble(index, Values.MA1, ma1);

    // With defaults, MA2 first appears at index 4 + 13 + 1 = 18, covering MA1 at indexes 6 to 18,
    // all set from index 5 on.
    if (index < period1 + period2 + 1) return;
    var ma2 = series.ma(m2, index, period2, Values.MA1);
    series.setDouble(index, Values.MA2, ma2);

    if (index < period1 + period2 + period3 + 1) return;
    // The third stage reuses the method2 setting, so the second and third averages always share
    // one averaging method.
    var wami = series.ma(m2, index, period3, Values.MA2);
    series.setDouble(index, Values.WAMI, wami);
    
    // The bar is marked complete only after WAMI is stored; indexes stopped by an earlier return
    // are left incomplete.
    series.setComplete(index);
  }
}
