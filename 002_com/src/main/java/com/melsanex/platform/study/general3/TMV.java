/*
 * Computes, for each bar, several related lines. It produces a CCI line with guides in the default
 * plot, Keltner bands and an SMA line on the price plot, ADX with its two directional lines in a
 * separate plot, and a volume oscillator in another plot. initialize builds the settings tabs and
 * quick settings, then binds each Values key to a path, indicator or guide in one of the plots.
 * onLoad and calculate both use the largest configured period as the warm-up length. calculate
 * rereads the settings on every bar and stores intermediate values in the series so later
 * smoothing calls can read them back. It returns early whenever an average is not yet available,
 * and finally colors the price bar from ADX direction and price against the SMA.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Inputs;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
import com.melsanex.platform.study.general.BarIndexUtil;

import java.awt.Color;

/**
 * The name, desc and label entries are keys into the named resource bundle, not display text; the
 * id is the key the study is registered under.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="TREND_MOM_VOLT_VOL",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_TMV",
  desc="DESC_TMV",  // TMV for Trend, Momentum, Volatility and Volume
  label="LBL_TMV",
  helpLink="http://www.melsanex.com/studies/trend_momentum_volatility_volume.htm",
  overlay=false,
  studyOverlay=true)
public class TMV extends Study
{
  /**
   * Keys of the per-bar values kept in the data series: PDM, NDM, TR and DX are only intermediate
   * inputs to the smoothing calls and are bound to no path, while the others are drawn by one of
   * the plots or exported.
   */
  enum Values { CCI, TR, PDM, NDM, DX, PDI, NDI, ADX, SMA, VO, TOP, MIDDLE, BOTTOM }
  enum Signals { BUY, SELL }

  /**
   * Setting keys: the same string must be used by the descriptor added in initialize and by the
   * getInteger/getDouble reads in onLoad and calculate, or the read finds no stored value.
   */
  final static String KELTNER_PERIOD_SETTING = "kPeriod";
  final static String VOLUME_FAST_PERIOD_SETTING = "vfPeriod";
  final static String VOLUME_SLOW_PERIOD_SETTING = "vsPeriod";
  final static String ADX_PERIOD_SETTING = "adxPeriod";
  final static String SMA_PERIOD_SETTING = "smaPeriod";

  /**
   * Each path or indicator key links a descriptor in a colors tab to the declarePath or
   * declareIndicator call that draws a Values entry with it.
   */
  final static String KELTNER_TOP_PATH = "kTopPath";
  final static String KELTNER_MID_PATH = "kMidPath";
  final static String KELTNER_BOTTOM_PATH = "kBottPath";
  final static String KELTNER_TOP_INDICATOR = "kTopInd";
  final static String KELTNER_MID_INDICATOR = "kMidInd";
  final static String KELTNER_BOTTOM_INDICATOR = "kBottInd";
  final static String KELTNER_UPPER_SETTING = "kUpper";
  final static String KELTNER_LOWER_SETTING = "kLower";

  final static String ADX_PATH = "adxPath";
  final static String PDI_PATH = "pdiPath";
  final static String NDI_PATH = "ndiPath";
  final static String SMA_PATH = "smaPath";
  final static String ADX_INDICATOR = "adxInd";
  final static String PDI_INDICATOR = "pdiInd";
  final static String NDI_INDICATOR = "ndiInd";
  final static String SMA_INDICATOR = "smaInd";
  final static String ADX_PLOT = "adxPlot";

  final static String VO_PATH = "voPath";
  final static String VO_INDICATOR = "voInd";
  final static String VO_PLOT = "voPlot";

  /**
   * Guide keys are shared by the GuideDescriptor rows in the third tab and the declareGuide calls
   * on the ADX plot.
   */
  final static String ADX_TOP_GUIDE = "adxTopG";
  final static String ADX_MIDDLE_GUIDE = "adxMidG";
  final static String ADX_BOTTOM_GUIDE = "adxBottG";

  /**
   * Color keys read in calculate to paint each price bar as up, down or neutral.
   */
  final static String UP_COLOR_SETTING = "upColor";
  final static String DOWN_COLOR_SETTING = "downColor";
  final static String NEUTRAL_COLOR_SETTING = "neutralColor";

  /**
   * Builds the general inputs tab and three color tabs, the quick-settings bar, and then the
   * runtime descriptor with four plots: price, default (CCI), ADX and VO.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingGroup inputs = sd.addTab(get("TAB_GENERAL")).addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    // Each period defaults as shown and is limited to 1 to 9999 bars; the CCI period defaults to
    // 13.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("CCI_PERIOD"), 13, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("KELTNER_PERIOD"), 13, 1, 9999, 1));
    // Band multipliers scale the ATR around the middle line; with the 2.0 defaults, a middle of
    // 100 and an ATR of 1.5 give bands at 103 and 97.
    inputs.addRow(new DoubleDescriptor(KELTNER_UPPER_SETTING, get("KELTNER_UPPER_RANGE"), 2.0, 0.1, 999.0, 0.1));
    inputs.addRow(new DoubleDescriptor(KELTNER_LOWER_SETTING, get("KELTNER_LOWER_RANGE"), 2.0, 0.1, 999.0, 0.1));
    // The chosen method only feeds the two volume averages; the Keltner middle is always an EMA
    // and the SMA line always a simple average.
    inputs.addRow(new MAMethodDescriptor(Inputs.METHOD, get("VOLUME_METHOD"), Enums.MAMethod.SMA));
    // With a fast period of 1 the fast volume average is just the bar's own volume, so by default
    // VO is volume minus its 20-bar average.
    inputs.addRow(new IntegerDescriptor(VOLUME_FAST_PERIOD_SETTING, get("VOLUME_FAST_PERIOD"), 1, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(VOLUME_SLOW_PERIOD_SETTING, get("VOLUME_SLOW_PERIOD"), 20, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(ADX_PERIOD_SETTING, get("ADX_PERIOD"), 10, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor(SMA_PERIOD_SETTING, get("SMA_PERIOD"), 8, 1, 9999, 1));

    SettingTab tab = sd.addTab(get("COLORS1"));
    SettingGroup paths = tab.addGroup(get("CCI_PATH_AND_INDICATOR"));
    // The keys "line" and "ind" are the ones the default plot later binds to Values.CCI.
    paths.addRow(new PathDescriptor("line", get("CCI_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("CCI_INDICATOR"), X11Colors.CADET_BLUE, X11Colors.WHITE, false, true, true));

    paths = tab.addGroup(get("KELTNER_PATHS_AND_INDICATORS"));
    paths.addRow(new PathDescriptor(KELTNER_TOP_PATH, get("TOP_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(KELTNER_MID_PATH, get("MIDDLE_PATH"), X11Colors.DARK_SLATE_GRAY, 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(KELTNER_BOTTOM_PATH, get("BOTTOM_PATH"), X11Colors.DARK_SLATE_GRAY, 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor(KELTNER_TOP_INDICATOR, get("TOP_INDICATOR"), X11Colors.CADET_BLUE, X11Colors.WHITE, false, true, true));
    paths.addRow(new IndicatorDescriptor(KELTNER_MID_INDICATOR, get("MIDDLE_INDICATOR"), X11Colors.DARK_SLATE_GRAY, X11Colors.WHITE, false, true, true));
    paths.addRow(new IndicatorDescriptor(KELTNER_BOTTOM_INDICATOR, get("BOTTOM_INDICATOR"), X11Colors.DARK_SLATE_GRAY, X11Colors.WHITE, false, true, true));

    paths = tab.addGroup(get("VO_PATH_AND_INDICATOR"));
    paths.addRow(new PathDescriptor(VO_PATH, get("VO_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor(VO_INDICATOR, get("VO_INDICATOR"), X11Colors.CADET_BLUE, X11Colors.WHITE, false, true, true));

    tab = sd.addTab(get("COLORS2"));
    paths = tab.addGroup(get("ADX_PATHS_AND_INDICATORS"));
    paths.addRow(new PathDescriptor(ADX_PATH, get("ADX_PATH"), X11Colors.CADET_BLUE, 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(PDI_PATH, get("PDI_PATH"), X11Colors.RED, 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(NDI_PATH, get("NDI_PATH"), X11Colors.GREEN, 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor(ADX_INDICATOR, get("ADX_INDICATOR"), X11Colors.CADET_BLUE, X11Colors.WHITE, false, true, true));
    paths.addRow(new IndicatorDescriptor(PDI_INDICATOR, get("PDI_INDICATOR"), X11Colors.RED, X11Colors.WHITE, false, true, true));
    paths.addRow(new IndicatorDescriptor(NDI_INDICATOR, get("NDI_INDICATOR"), X11Colors.GREEN, X11Colors.WHITE, false, true, true));

    paths = tab.addGroup(get("SMA_PATH_AND_INDICATOR"));
    paths.addRow(new PathDescriptor(SMA_PATH, get("SMA_PATH"), X11Colors.RED, 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor(SMA_INDICATOR, get("SMA_INDICATOR"), X11Colors.RED, X11Colors.WHITE, false, true, true));


    tab = sd.addTab(get("COLORS3"));
    SettingGroup colors = tab.addGroup(get("PRICE_BAR_COLORS"));
    colors.addRow(new ColorDescriptor(UP_COLOR_SETTING, get("UP_COLOR"), defaults.getBlue()));
    colors.addRow(new ColorDescriptor(DOWN_COLOR_SETTING, get("DOWN_COLOR"), defaults.getYellow()));
    colors.addRow(new ColorDescriptor(NEUTRAL_COLOR_SETTING, get("NEUTRAL_COLOR"), defaults.getGrey()));

    colors = tab.addGroup(get("CCI_GUIDES"));
    // The top guide may range only from 0 to 999 and the bottom one only from -999 to 0, so the
    // two CCI guides can't cross zero in the wrong direction.
    GuideDescriptor topGuide = new GuideDescriptor("topGuide", get("CCI_TOP_GUIDE"), 100.0, 00.0, 999.0, 1.0, true);
    topGuide.setLineColor(defaults.getRed());
    colors.addRow(topGuide);
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("CCI_MIDDLE_GUIDE"), 0.0, -999.0, 999.0, 1, true);
    middleGuide.setDash(new float[]{3, 3});
    colors.addRow(middleGuide);
    GuideDescriptor bottomGuide = new GuideDescriptor("bottomGuide", get("CCI_BOTTOM_GUIDE"), -100.0, -999.0, 0.0, 1.0, true);
    bottomGuide.setLineColor(defaults.getGreen());
    colors.addRow(bottomGuide);

    colors = tab.addGroup(get("ADX_GUIDES"));
    // ADX guides default to 40, 30 and 20 and may be set between 0 and 999.1 in steps of 0.1.
    GuideDescriptor adxTopGuide = new GuideDescriptor(ADX_TOP_GUIDE, get("ADX_TOP_GUIDE"), 40.0, 00.0, 999.1, 0.1, true);
    adxTopGuide.setLineColor(defaults.getRed());
    colors.addRow(adxTopGuide);
    GuideDescriptor adxMidGuide = new GuideDescriptor(ADX_MIDDLE_GUIDE, get("ADX_MIDDLE_GUIDE"), 30.0, 00.0, 999.1, 0.1, true);
    adxMidGuide.setDash(new float[]{3, 3});
    colors.addRow(adxMidGuide);
    GuideDescriptor adxBottomGuide = new GuideDescriptor(ADX_BOTTOM_GUIDE, get("ADX_BOTTOM_GUIDE"), 20.0, 00.0, 999.1, 0.1, true);
    adxBottomGuide.setLineColor(defaults.getGreen());
    colors.addRow(adxBottomGuide);

    // The sliders repeat the defaults and ranges of the matching descriptors above, so a change to
    // one of those should be made in both places.
    sd.addQuickSettings(Inputs.INPUT);
    sd.addQuickSettings(new SliderDescriptor(Inputs.PERIOD, get("CCI_PERIOD"), 13, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor("period2", get("KELTNER_PERIOD"), 13, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(KELTNER_UPPER_SETTING, KELTNER_LOWER_SETTING, Inputs.METHOD);
    sd.addQuickSettings(new SliderDescriptor(VOLUME_FAST_PERIOD_SETTING, get("VOLUME_FAST_PERIOD"), 1, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(VOLUME_SLOW_PERIOD_SETTING, get("VOLUME_SLOW_PERIOD"), 20, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(ADX_PERIOD_SETTING, get("ADX_PERIOD"), 10, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));
    sd.addQuickSettings(new SliderDescriptor(SMA_PERIOD_SETTING, get("SMA_PERIOD"), 8, 1, 9999, true, () -> Enums.Icon.SINE_WAVE.get()));

    RuntimeDescriptor desc = createRD();
    // TOP and BOTTOM are exported together with their own multiplier key beside the period; MIDDLE
    // depends only on the period.
    desc.setLabelSettings(Inputs.PERIOD, KELTNER_UPPER_SETTING, KELTNER_LOWER_SETTING);
    desc.exportValue(new ValueDescriptor(Values.TOP, get("K_TOP"), new String[] {Inputs.PERIOD, KELTNER_UPPER_SETTING}));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("K_MID"), new String[] {Inputs.PERIOD}));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("K_BOTTOM"), new String[] {Inputs.PERIOD, KELTNER_LOWER_SETTING}));
    desc.declareSignal(Signals.BUY, get("BUY_SIGNAL"));
    desc.declareSignal(Signals.SELL, get("SELL_SIGNAL"));

    // The price plot carries the three Keltner bands and the SMA line, each with its own path and
    // end-of-line indicator.
    desc.getPricePlot().setLabelSettings(Inputs.INPUT, Inputs.PERIOD, KELTNER_UPPER_SETTING, KELTNER_LOWER_SETTING);
    desc.getPricePlot().setLabelPrefix("KC");
    desc.getPricePlot().declarePath(Values.TOP, KELTNER_TOP_PATH);
    desc.getPricePlot().declarePath(Values.MIDDLE, KELTNER_MID_PATH);
    desc.getPricePlot().declarePath(Values.BOTTOM, KELTNER_BOTTOM_PATH);
    desc.getPricePlot().declarePath(Values.SMA, SMA_PATH);     
    desc.getPricePlot().declareIndicator(Values.TOP, KELTNER_TOP_INDICATOR);
    desc.getPricePlot().declareIndicator(Values.MIDDLE, KELTNER_MID_INDICATOR);
    desc.getPricePlot().declareIndicator(Values.BOTTOM, KELTNER_BOTTOM_INDICATOR);
    desc.getPricePlot().declareIndicator(Values.SMA, SMA_INDICATOR);

    desc.setLabelSettings(Inputs.PERIOD);
    // The default plot shows the CCI, and its range follows only the CCI values set by
    // setRangeKeys below.
    desc.setLabelPrefix("CCI");
    desc.setTabName("CCI");
    desc.declarePath(Values.CCI, "line");
    desc.declareIndicator(Values.CCI, "ind");
    desc.getDefaultPlot().declareGuide("topGuide");
    desc.getDefaultPlot().declareGuide("middleGuide");
    desc.getDefaultPlot().declareGuide("bottomGuide");

    desc.setRangeKeys(Values.CCI);
    
    // The ADX plot can be switched off and keeps its range at least from 15 to 85, so the 20/30/40
    // guides stay in view even when ADX is flat.
    Plot adxPlot = new Plot();
    adxPlot.setAllowDisable(true);
    desc.addPlot(ADX_PLOT, adxPlot);
    adxPlot.setLabelSettings(Inputs.INPUT, Inputs.PERIOD);
    adxPlot.setLabelPrefix("ADX");
    adxPlot.setTabName("ADX");
    adxPlot.declarePath(Values.ADX, ADX_PATH);
    adxPlot.declarePath(Values.PDI, PDI_PATH);
    adxPlot.declarePath(Values.NDI, NDI_PATH);
    adxPlot.declareIndicator(Values.ADX, ADX_INDICATOR);
    adxPlot.declareIndicator(Values.PDI, PDI_INDICATOR);
    adxPlot.declareIndicator(Values.NDI, NDI_INDICATOR);
    adxPlot.declareGuide(ADX_TOP_GUIDE);
    adxPlot.declareGuide(ADX_MIDDLE_GUIDE);
    adxPlot.declareGuide(ADX_BOTTOM_GUIDE);
    adxPlot.setMaxBottomValue(15);
    adxPlot.setMinTopValue(85);
    adxPlot.setRangeKeys(Values.ADX);

    // The VO plot can be switched off; its dashed zero line marks where the fast and slow volume
    // averages are equal.
    Plot voPlot = new Plot();
    voPlot.setAllowDisable(true);
    desc.addPlot(VO_PLOT, voPlot);
    voPlot.setLabelSettings(Inputs.INPUT, Inputs.PERIOD);
    voPlot.setLabelPrefix("VO");
    voPlot.setTabName("VO");
    voPlot.declarePath(Values.VO, VO_PATH);
    voPlot.declareIndicator(Values.VO, VO_INDICATOR);
    voPlot.addHorizontalLine(new LineInfo(0, null, 1.0f, new float[] {3,3}));
    voPlot.setRangeKeys(Values.VO);
    
  }
  
  /**
   * Sets the warm-up length to the largest of the six periods; with the defaults 13, 13, 1, 20, 10
   * and 8 that is 20 bars.
   */
  @Override
  public void onLoad(Defaults defaults)
  {
    Settings s = getSettings();
    int cciPeriod = s.getInteger(Inputs.PERIOD);
    int kPeriod = s.getInteger("period2");
    int vfPeriod = s.getInteger(VOLUME_FAST_PERIOD_SETTING);
    int vsPeriod = s.getInteger(VOLUME_SLOW_PERIOD_SETTING);
    int adx = s.getInteger(ADX_PERIOD_SETTING);
    int sma = s.getInteger(SMA_PERIOD_SETTING);
    setMinBars(Math.max(Math.max(Math.max(Math.max(Math.max(cciPeriod, kPeriod), vfPeriod), vsPeriod), adx), sma));
  }

  /**
   * Runs once per bar index and fills the series in a fixed order: SMA, CCI, directional movement,
   * ADX, Keltner bands, VO and bar color. Each later stage needs values stored by the stage before
   * it.
   */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Settings s = getSettings();
    int cciPeriod = s.getInteger(Inputs.PERIOD);
    int kPeriod = s.getInteger("period2");
    int vfPeriod = s.getInteger(VOLUME_FAST_PERIOD_SETTING);
    int vsPeriod = s.getInteger(VOLUME_SLOW_PERIOD_SETTING);
    int adxPeriod = s.getInteger(ADX_PERIOD_SETTING);
    int smaPeriod = s.getInteger(SMA_PERIOD_SETTING);

    // Same maximum as in onLoad; with the defaults, bars 0 to 19 return before anything is stored
    // and bar 20 is the first one computed.
    int minIndex = Math.max(Math.max(Math.max(Math.max(Math.max(cciPeriod, kPeriod), vfPeriod), vsPeriod), adxPeriod), smaPeriod);
    if (index < minIndex) return;

    Object input = s.getInput(Inputs.INPUT);
    Enums.MAMethod method = s.getMAMethod(Inputs.METHOD);
    Color neutral = s.getColor(NEUTRAL_COLOR_SETTING);

    Color upColor = s.getColor(UP_COLOR_SETTING);
    Color downColor = s.getColor(DOWN_COLOR_SETTING);
    
    DataSeries series = ctx.getDataSeries();
     // Price at this bar for the chosen input, or 0.0 when the bar has none; it is compared with
     // the SMA in the trend test.
     double prm = series.getDouble(index, input, 0.0);

    //adx study
    Double sma= series.sma(index, smaPeriod, input);
    // A null SMA means too few bars; returning here skips every later value and setComplete for
    // this bar.
    if(sma==null) 
       return ;

    series.setDouble(index, Values.SMA, sma);
    // CCI takes only the series, index and period, not the chosen input.
    double cci = BarIndexUtil.cci(series, index, cciPeriod);
    series.setDouble(index, Values.CCI, cci);

    // Per-bar directional moves and true range; any of them can be null, in which case the bar
    // stops before the ADX stage.
    Float pdm = series.getPositiveDM(index);
    Float ndm = series.getNegativeDM(index);
    Float tr = series.getTrueRange(index);

    if (pdm == null || ndm == null || tr == null)
       return;

    // These must be stored before the smma calls below, which read PDM, NDM and TR back from the
    // series over adxPeriod bars.
    series.setFloat(index, Values.PDM, pdm);
    series.setFloat(index, Values.NDM, ndm);
    series.setFloat(index, Values.TR, tr);

    Double spdm = series.smma(index, adxPeriod, Values.PDM);
    Double sndm = series.smma(index, adxPeriod, Values.NDM);
    Double str = series.smma(index, adxPeriod, Values.TR);

    if (spdm == null || sndm == null || str == null)
       return;

    // Both lines are percentages of smoothed true range; for example, smoothed +DM 2 with smoothed
    // TR 8 gives +DI 25.
    double pdi = (spdm / str) * 100;
    double ndi = (sndm / str) * 100;

    // DX is the spread of the smoothed directional moves as a percentage of their sum; when both
    // are zero DX is taken as 0, so the ADX smoothing below always receives a number.
    double dx = (spdm + sndm) == 0 ? 0.0 : ((Math.abs(spdm - sndm) / (spdm + sndm)) * 100);

    // DX has to be written before the smma over Values.DX on the next step, which reads it from
    // this and earlier bars.
    series.setDouble(index, Values.DX, dx);
    series.setDouble(index, Values.PDI, pdi);
    series.setDouble(index, Values.NDI, ndi);

    // ADX is DX smoothed over the same period; it stays null until enough DX values exist.
    Double adx = series.smma(index, adxPeriod, Values.DX);

    if (adx == null)
       return;

    series.setDouble(index, Values.ADX, adx);
    // Previous ADX defaults to 0.0 when the prior bar has none, so the first bar with an ADX
    // always counts as ADX rising.
    double adxPrevious = series.getDouble(index-1, Values.ADX,0.0);

    //keltner study
    double upper = s.getDouble(KELTNER_UPPER_SETTING);
    double lower = s.getDouble(KELTNER_LOWER_SETTING);
    // Middle band is an EMA of the input over the Keltner period, and ATR uses the same period;
    // for example, mid 50, ATR 2, upper 2 and lower 1.5 give top 54 and bottom 47.
    Double mid = series.ma(Enums.MAMethod.EMA, index, kPeriod, input);
    Double atr = series.atr(index, kPeriod);
    if (mid == null || atr == null) return ;

    double top = mid + upper * atr;
    double bot = mid - lower * atr;

    series.setDouble(index, Values.MIDDLE, mid);
    series.setDouble(index, Values.TOP, top);
    series.setDouble(index, Values.BOTTOM, bot);

    // Fast and slow averages of volume using the chosen method; for example, 1500 against 1200
    // gives a VO of 300.
    Double vop= series.ma(method, index, vfPeriod, Enums.BarInput.VOLUME);
    Double cvp= series.ma(method, index, vsPeriod, Enums.BarInput.VOLUME);


    if(vop==null || cvp==null)
      return;


    double vo = vop-cvp;  
    series.setDouble(index, Values.VO, vo);   
    // Both flags need ADX above its previous value, and the strict comparisons with the SMA keep
    // them exclusive; a falling or equal ADX, or a price exactly on the SMA, leaves both false and
    // the bar neutral.
    boolean uptrend = false;
    boolean downtrend = false;

        if(adx > adxPrevious && prm> sma)
                uptrend = true;
        if(adx > adxPrevious && prm< sma)  
                downtrend = true;
    
         if ( uptrend ==true)
	 {
                 series.setPriceBarColor(index, upColor);
	 }
         if ( downtrend ==true)
         {                 
                 series.setPriceBarColor(index, downColor);
         }
         if ( uptrend ==false && downtrend ==false)
         {
                series.setPriceBarColor(index, neutral);
         }     

    // Reached only when every stage produced a value; any early return above leaves this bar
    // unmarked.
    series.setComplete(index);
  }
}
