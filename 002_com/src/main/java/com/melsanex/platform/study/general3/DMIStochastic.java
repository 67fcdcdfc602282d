/*
 * Derives a directional-movement oscillator from each bar's positive and negative directional
 * movement and true range, then runs a stochastic over that oscillator and smooths it twice,
 * alongside a separate moving average of a chosen input. calculate works as a staged pipeline on
 * the shared data series. It stores raw PDM, NDM and TR first, and smoothed averages of those give
 * the oscillator. The oscillator's high and low over the fast-K period give a raw K, and two
 * moving averages of that yield slow K and the final DMI stochastic. Each stage averages values
 * stored at earlier indexes, so bars must be calculated in ascending order. initialize lays out
 * three plots: the average on the price chart, the oscillator in the default pane and the
 * stochastic in its own pane.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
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
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="DMI_STOCHASTIC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DMI_STOCHASTIC",
    desc="DESC_DMI_STOCH",
    helpLink="http://help.example/studies/dmi_stochastic.htm",
    label="LBL_DMIST",
    overlay=false,
    studyOverlay=true)
public class DMIStochastic extends Study
{
  /**
   * DMI_OSC, DMI_STOCH and MA are exported and plotted. FAST_K, SLOW_K, PDM, NDM and TR are
   * intermediate series, stored so that later stages can take highs, lows and averages over them.
   */
  enum Values {DMI_OSC, FAST_K, SLOW_K, DMI_STOCH, MA, PDM, NDM, DX, PDI, NDI, TR}

  /**
   * Setting keys shared by initialize, onLoad and calculate; the other settings use inline
   * literals such as "period" and "method".
   */
  final static String
      maPeriodKey = "Period5",
      dmiOscPathKey = "dmiOscPath",
      dmiOscIndKey = "dmiOscInd",
      dmiStochPathKey = "dmiStochPath",
      dmiStochIndKey = "dmiStochInd",
      maPathKey = "maPath",
      maIndKey = "maInd",
      dmiStochTopGuideKey = "dmiStochTopG",
      dmiStochMidGuideKey = "dmiStochMidG",
      dmiStochBottomGuideKey = "dmiStochBottG",
      upColorKey = "upColor",
      downColorKey = "downColor",
      dmiStochPlotKey = "dmiStochPlot";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();

    SettingTab tab = sd.addTab(get("TAB_SETTINGS"));
    SettingGroup grp = tab.addGroup("");
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("DMI_PERIOD"), 10, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("FAST_K_PERIOD"), 10, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("SLOW_K_PERIOD"), 3, 1, 9999, 1));
    grp.addRow(new IntegerDescriptor("period4", get("SMOOTH_PERIOD"), 3, 1, 9999, 1));
    grp.addRow(new MAMethodDescriptor("method", get("STOCHASTIC_METHOD"), MAMethod.SMA));
    grp.addRow(new IntegerDescriptor(maPeriodKey, get("MA_PERIOD"), 50, 1, 9999, 1));
    grp.addRow(new MAMethodDescriptor("method2", get("MA_METHOD"), MAMethod.SMA));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup("");

    // The oscillator draws as bars in the path color above zero and in the second color below
    // zero, following the positive/negative color policy.
    PathDescriptor pd = new PathDescriptor("bars", get("DMI_OSCILLATOR_PATH"), defaults.getBlue(), 1.0f, null, true, true, true);
    pd.setShowAsBars(true);
    pd.setSupportsShowAsBars(true);
    pd.setColor2(defaults.getRed());
    pd.setColorPolicy(Enums.ColorPolicy.POSITIVE_NEGATIVE);
    grp.addRow(pd);
    grp.addRow(new IndicatorDescriptor(dmiOscIndKey, get("DMI_OSCILLATOR_INDICATOR"), defaults.getBlue(), X11Colors.WHITE, false, true, true));
    grp.addRow(new PathDescriptor(dmiStochPathKey, get("DMI_STOCHASTIC_PATH"), defaults.getBlue(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor(dmiStochIndKey, get("DMI_STOCHASTIC_INDICATOR"), defaults.getBlue(), X11Colors.WHITE, false, true, true));
    grp.addRow(new PathDescriptor(maPathKey, get("MA_PATH"), defaults.getBlue(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor(maIndKey, get("MA_INDICATOR"), defaults.getBlue(), X11Colors.WHITE, false, true, true));


    tab = sd.addTab(get("GUIDES"));
    grp = tab.addGroup(get("DMI_OSCILLATOR_GUIDES"));
    // The oscillator is a difference of two percentages and so can go negative, which is why its
    // guides sit at +20, 0 and -20. The stochastic guides further down use the 0 to 100 scale of
    // K.
    GuideDescriptor gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 20.0, 0.0, 999.0, 1.0, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.0, 999.0, 1.0, true);
    gd.setDash(new float[]{3,3});
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -20.0, -999.0, 0.0, 1.0, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    grp = tab.addGroup(get("DMI_STOCHASTIC_GUIDES"));
    gd = new GuideDescriptor(dmiStochTopGuideKey, get("TOP_GUIDE"), 90.0, 0.0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor(dmiStochMidGuideKey, get("MIDDLE_GUIDE"), 50.0, 0.0, 999.1, 0.1, true);
    gd.setDash(new float[]{3,3});
    grp.addRow(gd);
    gd = new GuideDescriptor(dmiStochBottomGuideKey, get("BOTTOM_GUIDE"), 10.0, 0.0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);

    sd.addQuickSettings("input");
    sd.addQuickSettings(new SliderDescriptor("period", get("DMI_PERIOD"), 10, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("DMI_STOCH_FAST_K_PERIOD"), 10, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period3", get("DMI_STOCH_SLOW_K_PERIOD"), 3, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period4", get("DMI_STOCH_SMOOTH_PERIOD"), 3, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings("method");
    sd.addQuickSettings(new SliderDescriptor(maPeriodKey, get("MA_PERIOD"), 10, 1, 9999, true, ()->Icon.SINE_WAVE.get()));
    sd.addQuickSettings("method2", dmiOscPathKey, dmiStochPathKey, maPathKey);

    RuntimeDescriptor desc = createRD();
    desc.exportValue(new ValueDescriptor(Values.DMI_OSC, get("DMI_OSC"), new String[] {"input", "period"}));
    desc.exportValue(new ValueDescriptor(Values.DMI_STOCH, get("DMI_STOCH"), new String[] {"period2", "period3", "period4", "method"}));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), new String[] {maPeriodKey, "method2"}));

    // The moving average is declared on the price plot, so it draws over the chart's bars rather
    // than in either study pane.
    desc.getPricePlot().setLabelSettings("input", maPeriodKey);
    desc.getPricePlot().setLabelPrefix(get("MA"));
    desc.getPricePlot().declarePath(Values.MA, maPathKey);
    desc.getPricePlot().declareIndicator(Values.MA, maIndKey);

    desc.setLabelSettings("input", "period");
    desc.setLabelPrefix(get("DMI_OSC"));
    desc.setTabName(get("DMI_OSC"));
    desc.declarePath(Values.DMI_OSC, "bars");
    desc.declareIndicator(Values.DMI_OSC, dmiOscIndKey);
    desc.getDefaultPlot().declareGuide("topGuide");
    desc.getDefaultPlot().declareGuide("middleGuide");
    desc.getDefaultPlot().declareGuide("bottomGuide");
    desc.setRangeKeys(Values.DMI_OSC);

    // The stochastic gets its own plot with its own label, tab, guides and range key, separate
    // from the oscillator pane.
    Plot p = new Plot();
    desc.addPlot(dmiStochPlotKey, p);
    p.setLabelSettings("input", "period2", "period3", "period4");
    p.setLabelPrefix(get("DMI_STOCH"));
    p.setTabName(get("DMI_STOCH"));
    p.declarePath(Values.DMI_STOCH, dmiStochPathKey);
    p.declareIndicator(Values.DMI_STOCH, dmiStochIndKey);
    p.declareGuide(dmiStochTopGuideKey);
    p.declareGuide(dmiStochMidGuideKey);
    p.declareGuide(dmiStochBottomGuideKey);
    p.setRangeKeys(Values.DMI_STOCH);
  }


  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    int dmiPeriod = settings.getInteger("period");
    int k1 = settings.getInteger("period2");
    int k2 = settings.getInteger("period3");
    int d = settings.getInteger("period4");
    int maPeriod = settings.getInteger(maPeriodKey);
    int maxd = Math.max(Math.max(Math.max(Math.max(dmiPeriod, k1), k2), d), maPeriod);
    // The minimum is the largest of the five periods, which is 50 with the defaults of 10, 10, 3,
    // 3 and 50.
    setMinBars(maxd);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();
    DataSeries series = ctx.getDataSeries();
    Float pdm = series.getPositiveDM(index);
    Float ndm = series.getNegativeDM(index);
    Float tr = series.getTrueRange(index);

    if (pdm == null || ndm == null || tr == null) return;

    // These are stored at every index before any period guard, so the smoothed averages at later
    // indexes find a full window.
    series.setFloat(index, Values.PDM, pdm);
    series.setFloat(index, Values.NDM, ndm);
    series.setFloat(index, Values.TR, tr);
    int dmiPeriod = settings.getInteger("period");
    if (index < dmiPeriod) return;
    int k1 = settings.getInteger("period2");
    int k2 = settings.getInteger("period3");
    int d = settings.getInteger("period4");
    int maPeriod = settings.getInteger(maPeriodKey);
    int maxd = Math.max(Math.max(Math.max(Math.max(dmiPeriod, k1), k2), d), maPeriod);
    // The oscillator is first computed at index maxd rather than at dmiPeriod, so every later
    // stage counts from the same base; with the defaults that is index 50.
    if (index < maxd) return;

    Object src = settings.getInput("input");
    MAMethod method = settings.getMAMethod("method");
    MAMethod maMethod = settings.getMAMethod("method2");

    Double pdi = series.smma(index, dmiPeriod, Values.PDM);
    Double ndi = series.smma(index, dmiPeriod, Values.NDM);
    Double atr = series.smma(index, dmiPeriod, Values.TR);

    if (pdi == null || ndi == null || atr == null) return;

    // The formula equals 100*(PDI-NDI)/ATR. Example: PDI 1.2, NDI 0.8 and ATR 2 give 60 - 40 = 20,
    // which lands on the default top guide.
    double dmiVal = pdi/atr*100 - ndi/atr*100;
    series.setDouble(index, Values.DMI_OSC, dmiVal);

    int kPeriod1 = k1;
    // This waits k1 more bars so that the highest/lowest window over DMI_OSC holds only computed
    // values; with the defaults the first FAST_K is at index 60.
    if (index < maxd + kPeriod1) return;

    double lowest = series.lowest(index, kPeriod1, Values.DMI_OSC);
    double highest = series.highest(index, kPeriod1, Values.DMI_OSC);
    // Places the current oscillator within its recent range. Example: lowest -10, highest 20 and
    // current 5 give (5+10)/30*100 = 50.
    double kVal = (dmiVal - lowest)/(highest - lowest)*100;
    series.setDouble(index, Values.FAST_K, kVal);

    int kPeriod2 = k2;
    // Each smoothing stage waits its own period beyond the previous stage, and both stages use the
    // stochastic method. With the defaults, SLOW_K starts at index 63 and DMI_STOCH at index 66.
    if (index < maxd + k1 + kPeriod2) return;
    Double smoothK = series.ma(method, index, kPeriod2, Values.FAST_K);
    if (smoothK == null) return;
    series.setDouble(index, Values.SLOW_K, smoothK);

    int dPeriod = d;
    if (index < maxd + k1 + kPeriod2 + dPeriod) return;
    Double dmiStoch = series.ma(method, index, dPeriod, Values.SLOW_K);
    if (dmiStoch == null) return;
    series.setDouble(index, Values.DMI_STOCH, dmiStoch);

    // The average of the input uses its own method and period, independent of the DMI values. It
    // is only reached after DMI_STOCH is stored, so with the defaults it first appears at index
    // 66.
    Double ma = series.ma(maMethod, index, maPeriod, src);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);

    // Only indexes that pass every stage are flagged complete; any early return leaves the index
    // incomplete.
    series.setComplete(index);
  }

}; // End Study
