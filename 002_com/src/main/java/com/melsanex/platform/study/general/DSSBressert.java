/*
 * Builds a double-smoothed stochastic with a trigger line. Per bar, a stochastic %K over "period"
 * is averaged over "period2" into SS. A second %K over the same period is taken of SS and averaged
 * over "period2" into DSS. DSS is then averaged over "period3" into TRIGGER. Each stage stores its
 * result so that later bars' averages can read it, and any stage returning null stops the bar with
 * the remaining keys unset. The display offers 80/50/20 guides with shading between the outer
 * guides and the DSS line.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="DSS_BRESSERT",
    rb="com.melsanex.platform.study.nls.strings",
    label="LBL_BRESSERT_DSS",
    name="LBL_BRESSERT_DSS",
    desc="DESC_BRESSERT_DSS",
    menu="MENU_GENERAL",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class DSSBressert extends Study
{
  /**
   * S1, SS and S2 are intermediate stages; only DSS and TRIGGER are exported and drawn.
   */
  enum Values { S1, S2, SS, DSS, TRIGGER };
  
  @Override
  public void initialize(Defaults defaults) 
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("LBL_INPUTS"));
    grp.addRow(new IntegerDescriptor("period", get("LBL_K_PERIOD"), 10, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("LBL_EMA_PERIOD"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("LBL_TRIGGER_PERIOD"), 5, 1, 999, 1));
    
    grp = tab.addGroup(get("LBL_PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_BDSS"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("LBL_BDSS_TRIGGER"), defaults.getRed(), 1.0f, null, true, false, true));
    
    grp = tab.addGroup(get("LBL_INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_BDSS"), defaults.getLineColor(),  null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LBL_BDSS_TRIGGER"), defaults.getRed(),  null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("LBL_GUIDES"));
    var desc = new GuideDescriptor("topGuide", get("LBL_TOP_GUIDE"), 80, 0, 999, 0.1, true);
    desc.setLineColor(defaults.getRed());
    grp.addRow(desc);
    desc = new GuideDescriptor("middleGuide", get("LBL_MIDDLE_GUIDE"), 50, 0, 999, 0.1, true);
    desc.setDash(new float[] {3, 3});
    // The middle guide is dashed and switched off until the user enables it.
    desc.setEnabled(false);
    grp.addRow(desc);
    desc = new GuideDescriptor("bottomGuide", get("LBL_BOTTOM_GUIDE"), 20, 0, 999, 0.1, true);
    desc.setLineColor(defaults.getGreen());
    grp.addRow(desc);
    grp = tab.addGroup(get("LBL_SHADING"));
    // Fills run between a guide and "line" (DSS), not the trigger: above the top guide and below
    // the bottom guide.
    grp.addRow(new ShadeDescriptor("topFill", get("LBL_TOP_FILL"), "topGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("LBL_BOTTOM_FILL"), "bottomGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    sd.addQuickSettings(new SliderDescriptor("period", get("LBL_K_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("LBL_EMA_PERIOD"), 9, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("LBL_TRIGGER_PERIOD"), 5, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings("line", "line2");


    var rd = createRD();
    rd.setLabelSettings("period", "period2", "period3");
    // The DSS label shows both periods that shape it; the trigger label shows only its own period.
    rd.exportValue(new ValueDescriptor(Values.DSS, get("LBL_BDSS"), new String[] {"period", "period2"}));
    rd.exportValue(new ValueDescriptor(Values.TRIGGER, get("LBL_BDSS_TRIGGER"), new String[] {"period3"}));
    rd.declarePath(Values.DSS, "line");
    rd.declarePath(Values.TRIGGER, "line2");
    rd.declareIndicator(Values.DSS, "ind");
    rd.declareIndicator(Values.TRIGGER, "ind2");
    rd.setRangeKeys(Values.DSS, Values.TRIGGER);
    rd.setMinTick(0.01);
  }

  @Override
  public void onLoad(Defaults defaults) 
  {
    // Warm-up sums the stages; with the defaults this is 10*2 + 9*4 + 5*2 = 66 bars.
    setMinBars(getSettings().getInteger("period") * 2 +
        getSettings().getInteger("period2") * 4 +
        getSettings().getInteger("period3") * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) 
  {
    var period = getSettings().getInteger("period");
    // make sure we have at least the K period worth of bars before calculating
    if (index < period) return;
    var period2 = getSettings().getInteger("period2");
    var period3 = getSettings().getInteger("period3");
    DataSeries series = ctx.getDataSeries();
    Double s1 = series.stochasticK(index, period);
    // A null at any stage leaves this bar's later keys empty and skips setComplete, so the bar
    // stays incomplete.
    if (s1 == null) return;
    series.setDouble(index, Values.S1, s1);
    // The EMA of S1 is stored under SS, not S2; S2 is the second stochastic below.
    Double ema = series.ema(index, period2, Values.S1);
    if (ema == null) return;
    series.setDouble(index, Values.SS, ema);
    // The second stochastic reads the stored SS values over the same K period, so SS must already
    // be set on earlier bars.
    Double s2 = series.stochasticK(index, period, Values.SS);
    if (s2 == null) return;
    series.setDouble(index, Values.S2, s2);
    Double ema2 = series.ema(index, period2, Values.S2);
    if (ema2 == null) return;
    series.setDouble(index, Values.DSS, ema2);
    // ema2 is reused for the trigger, which averages DSS over period3.
    ema2 = series.ema(index, period3, Values.DSS);
    if (ema2 == null) return;
    series.setDouble(index, Values.TRIGGER, ema2);

    // Completion follows the series' own bar state, so a bar still forming is not finalized even
    // though all values were set.
    series.setComplete(index, series.isBarComplete(index));
  }
}
