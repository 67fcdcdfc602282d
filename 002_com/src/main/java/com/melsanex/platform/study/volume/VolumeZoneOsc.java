/*
 * Computes a volume oscillator, a moving average of the chosen input and an ADX-style trend
 * strength, then raises entry and exit signals. initialize declares the settings, exported values
 * and plots. onLoad sets the minimum bar count, and calculate runs once per bar index. calculate
 * writes each intermediate result into the DataSeries under a Values key before reading it back
 * through a moving-average or smma call, so that write order matters. The VZO is 100 times the
 * period average of signed volume over the period average of raw volume. Signals depend on VZO
 * crossing guide levels, price against the MA and ADX against the ADX middle guide.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.BarIndexUtil;
import com.melsanex.platform.study.general3.SettingKeys;

import java.awt.Color;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_VOL_ZONE_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_VZOSC",
    name="NAME_VOLUME_ZONE_OSCILLATOR",
    desc="DESC_VZOSC",
    helpLink="http://www.studies-help.example/studies/volume_zone_oscillator.htm",
    signals=false,
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class VolumeZoneOsc extends Study
{
  /**
   * Settings key for the boolean that picks which guide a VZO cross must pass for entries in the
   * trending branches of calculate. When true that guide is a top or bottom guide; when false it
   * is the middle guide.
   */
  final static String reduceWhipsaws = "ReduceWS";
  
  /**
   * Builds three settings tabs. The VZO guides default to 60/40/15 above, 0 in the middle and
   * -60/-40/-5 below. The ADX guides default to 26/18/0. calculate reads all of these guide values
   * on every bar, so their keys must stay in step with it.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("DISPLAY1"));
    
    var grp = tab.addGroup(get("INPUTS"));
    var inputDesc = new InputDescriptor(SettingKeys.input1Key, get("INPUT"), BarInput.CLOSE);
    grp.addRow(inputDesc);
    grp.addRow(new MAMethodDescriptor(SettingKeys.method1Key, get("METHOD"), MAMethod.EMA));
    grp.addRow(new IntegerDescriptor(SettingKeys.period1Key, get("PERIOD"), 14, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(SettingKeys.period2Key, get("MA_PERIOD"), 60, 1, 999, 1));
    grp.addRow(new BooleanDescriptor(reduceWhipsaws, get("REDUCE_WHIPSAWS"), true));
    
    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor(SettingKeys.path1Key, get("VZO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor(SettingKeys.path2Key, get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor(SettingKeys.path3Key, get("ADX_PATH"), defaults.getBlue(), 1.0f, null, true, false, true));
    grp.addRow(new ColorDescriptor(SettingKeys.upColorKey, get("ADX_UP_COLOR"), defaults.getBlue()));
    grp.addRow(new ColorDescriptor(SettingKeys.downColorKey, get("ADX_DOWN_COLOR"), defaults.getRed()));
    
    tab = sd.addTab(get("DISPLAY2"));
    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor(SettingKeys.indicator1Key, get("VZO"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(SettingKeys.indicator2Key, get("MA"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor(SettingKeys.indicator3Key, get("ADX"), defaults.getBlue(), null, false, true, true));

    grp = tab.addGroup(get("VZO_GUIDES"));
    GuideDescriptor d = new GuideDescriptor(SettingKeys.topGuide1Key, get("TOP_GUIDE1"), 60, 0, 99, 1, true);
    d.setLineColor(defaults.getRed());
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.topGuide2Key, get("TOP_GUIDE2"), 40, 0, 99, 1, true);
    d.setLineColor(defaults.getRed());
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.topGuide3Key, get("TOP_GUIDE3"), 15, 0, 99, 1, true);
    d.setLineColor(defaults.getRed());
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.midGuide1Key, get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
    d.setDash(new float[] {3f, 3f});
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.bottomGuide1Key, get("BOTTOM_GUIDE1"), -60, -99, 0, 1, true);
    d.setLineColor(defaults.getGreen());
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.bottomGuide2Key, get("BOTTOM_GUIDE2"), -40, -99, 0, 1, true);
    d.setLineColor(defaults.getGreen());
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.bottomGuide3Key, get("BOTTOM_GUIDE3"), -5, -99, 0, 1, true);
    d.setLineColor(defaults.getGreen());
    grp.addRow(d);
    
    
    tab = sd.addTab(get("DISPLAY3"));
    grp = tab.addGroup(get("ADX_GUIDES"));
    d = new GuideDescriptor(SettingKeys.topGuide4Key, get("TOP_GUIDE"), 26, 0, 99, 1, true);
    d.setLineColor(defaults.getRed());
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.midGuide4Key, get("MIDDLE_GUIDE"), 18, 0, 99, 1, true);
    d.setDash(new float[] {3f, 3f});
    grp.addRow(d);
    d = new GuideDescriptor(SettingKeys.bottomGuide4Key, get("BOTTOM_GUIDE"), 0, 0, 99, 1, true);
    d.setLineColor(defaults.getGreen());
    grp.addRow(d);

    grp = tab.addGroup(get("SHADING"));
    // Both fills use the VZO middle guide as the baseline. They shade the VZO path above it and
    // below it.
    grp.addRow(new ShadeDescriptor(SettingKeys.topFill1Key, get("TOP_FILL"), SettingKeys.midGuide1Key, SettingKeys.path1Key, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor(SettingKeys.bottomFill1Key, get("BOTTOM_FILL"), SettingKeys.midGuide1Key, SettingKeys.path1Key, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    
    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor(SettingKeys.upMarker1Key, get("ENTER_LONG"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(SettingKeys.downMarker1Key, get("EXIT_LONG"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(SettingKeys.upMarker2Key, get("EXIT_SHORT"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getBlue(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(SettingKeys.downMarker2Key, get("ENTER_SHORT"), MarkerType.TRIANGLE, Size.VERY_SMALL, defaults.getYellow(), defaults.getLineColor(), true, true));
    
    // Quick settings hold the inputs and the three paths; guides, markers and fills are reachable
    // only through the tabs.
    sd.addQuickSettings(SettingKeys.input1Key, SettingKeys.method1Key, SettingKeys.period1Key, SettingKeys.period2Key, reduceWhipsaws, SettingKeys.path1Key, SettingKeys.path2Key, SettingKeys.path3Key);

    var rd = createRD();
    // Only the VZO value carries label keys. The four signal exports below pass empty label
    // arrays.
    rd.exportValue(new ValueDescriptor(Values.VZO, get("LBL_VZOSC"), new String[] { SettingKeys.input1Key, SettingKeys.method1Key, SettingKeys.period1Key }));
    rd.exportValue(new ValueDescriptor(Signals.ENTER_LONG, ValueType.BOOLEAN, get("ENTER_LONG"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Signals.EXIT_LONG, ValueType.BOOLEAN, get("EXIT_LONG"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Signals.ENTER_SHORT, ValueType.BOOLEAN, get("ENTER_SHORT"), new String[] {}));
    rd.exportValue(new ValueDescriptor(Signals.EXIT_SHORT, ValueType.BOOLEAN, get("EXIT_SHORT"), new String[] {}));
    // The MA is declared on the price plot rather than in the oscillator pane, with its own label
    // built from the input and the MA period.
    rd.getPricePlot().setLabelSettings(SettingKeys.input1Key, SettingKeys.period2Key);
    rd.getPricePlot().setLabelPrefix("MA");
    rd.getPricePlot().declarePath(Values.MA, SettingKeys.path2Key);
    rd.getPricePlot().declareIndicator(Values.MA, SettingKeys.indicator2Key);
    rd.setLabelSettings(SettingKeys.input1Key, SettingKeys.method1Key, SettingKeys.period1Key);
    rd.declarePath(Values.VZO, SettingKeys.path1Key);
    rd.declareIndicator(Values.VZO, SettingKeys.indicator1Key);
    // Scales the main pane to the VZO series alone.
    rd.setRangeKeys(Values.VZO);
    
    // A separate pane shows ADX as both a line and bars. calculate sets the bar colour by
    // comparing ADX with the middle ADX guide.
    Plot plot1 = new Plot();
    rd.addPlot(SettingKeys.plot1Key, plot1);
    plot1.setLabelSettings(SettingKeys.input1Key, SettingKeys.period1Key);
    plot1.setLabelPrefix("ADX");
    plot1.setTabName("ADX");
    plot1.declarePath(Values.ADX, SettingKeys.path3Key);
    // Bars share the ADX path settings key. Their per-bar colour comes from the up and down colour
    // settings, not from the path.
    plot1.declareBars(Values.ADX, SettingKeys.path3Key);
    plot1.declareIndicator(Values.ADX, SettingKeys.indicator3Key);
    plot1.declareGuide(SettingKeys.topGuide4Key);
    plot1.declareGuide(SettingKeys.midGuide4Key);
    plot1.declareGuide(SettingKeys.bottomGuide4Key);
    plot1.setRangeKeys(Values.ADX);
  }

  @Override
  public void onLoad(Defaults defaults) 
  {
    // Minimum bars is the sum of both periods, for example 14 + 60 = 74 with the defaults.
    setMinBars(getSettings().getInteger(SettingKeys.period1Key) + getSettings().getInteger(SettingKeys.period2Key));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger(SettingKeys.period1Key);
    int maPeriod = getSettings().getInteger(SettingKeys.period2Key);
    // Skips bars before the longer of the two periods, 60 with the defaults. Because period is at
    // least 1, index is then at least 1, so reading index-1 below stays in range.
    if (index < Math.max(period, maPeriod)) return;
    
    Object input = getSettings().getInput(SettingKeys.input1Key, BarInput.CLOSE);
    MAMethod method = getSettings().getMAMethod(SettingKeys.method1Key);
    boolean reduceWS = getSettings().getBoolean(reduceWhipsaws);
    Color up = getSettings().getColor(SettingKeys.upColorKey);
    Color down = getSettings().getColor(SettingKeys.downColorKey);

    DataSeries series = ctx.getDataSeries();

    // A missing input value reads as 0.0, both here and for the previous bar.
    double value = series.getDouble(index, input, 0.0);
    double prevValue = series.getDouble(index-1, input, 0.0);
    
    // summated volume flow
    long vol = series.getVolume(index);
    // Volume is scaled by the direction factor that BarIndexUtil returns for this bar's input
    // against the previous bar's input. The result is stored as R.
    double vf = vol * BarIndexUtil.priceDirection(value, prevValue);
    // R must be stored before the fMA call below, because that average includes the current bar's
    // R.
    series.setDouble(index, Values.R, vf);
    
    // Three averages, all using the chosen method. The first covers the input over the MA period,
    // the second covers R over the oscillator period, and the third covers volume over the
    // oscillator period. Any null means too little history, and the bar is left without values.
    Double ma = series.ma(method, index, maPeriod, input);
    Double fMA = series.ma(method, index, period, Values.R);
    Double vMA = series.ma(method, index, period, BarInput.VOLUME);
    if (ma == null || fMA == null || vMA == null) return;
   
    // Volume Zone Oscillator
    Double vo = null;
    // A zero volume average leaves vo null, so VZO is written as null and the rest of the bar is
    // skipped. For example, fMA 300 over vMA 1000 gives 30.
    if (vMA != 0)
      vo = (100f * fMA / vMA);
    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.VZO, vo);
    if (vo == null) return;  // Don't do rest if VZO not available
    
    // Reads 0 when the previous bar has no VZO, so a first crossing test compares against zero.
    double prevVo = series.getDouble(index-1, Values.VZO, 0);
    
    // Calc ADX values
    Float pDM = series.getPositiveDM(index);
    Float nDM = series.getNegativeDM(index);
    Float tr = series.getTrueRange(index);
    series.setFloat(index, Values.PDM, pDM);
    series.setFloat(index, Values.NDM, nDM);
    series.setFloat(index, Values.TR, tr);
   
    // Reaches this return only when period is at least maPeriod, since the earlier check already
    // covers the other case. smoothing then starts at period+1.
    if (index <= period) 
      return; // Start at period+1
    Double smPDM = series.smma(index, period, Values.PDM);
    Double smNDM = series.smma(index, period, Values.NDM);
    Double smTR = series.smma(index, period, Values.TR);
    if (smPDM == null || smNDM == null || smTR == null) return;

    // The directional indexes express each smoothed movement as a percentage of smoothed true
    // range.
    double pdi = (smPDM / smTR) * 100;
    double ndi = (smNDM / smTR) * 100;
    // If both smoothed movements are zero, DX is taken as 0, so the ADX average always receives a
    // number.
    double dx = smPDM + smNDM == 0 ? 0.0 : Math.abs(smPDM - smNDM) / (smPDM + smNDM) * 100;
    series.setDouble(index, Values.DX, dx);
    series.setDouble(index, Values.PDI, pdi);
    series.setDouble(index, Values.NDI, ndi);

    // ADX is the smma of stored DX values. It stays null, and the bar ends here, until smma has
    // enough DX history.
    Double adx = series.smma(index, period, Values.DX);
    if (adx == null) return;
    series.setDouble(index, Values.ADX, adx);
   
    // The ADX middle guide, 18 by default, is both the bar-colour threshold and the trend test for
    // signals. ADX equal to it gets the down colour.
    double mid = getSettings().getGuide(SettingKeys.midGuide4Key).getValue();
    if (adx > mid)
      series.setBarColor(index, Values.ADX, up);
    else
      series.setBarColor(index, Values.ADX, down);
    
    // signals
    double tg1 = getSettings().getGuide(SettingKeys.topGuide1Key).getValue();
    double tg2 = getSettings().getGuide(SettingKeys.topGuide2Key).getValue();
    double tg3 = getSettings().getGuide(SettingKeys.topGuide3Key).getValue();
    double mg1 = getSettings().getGuide(SettingKeys.midGuide1Key).getValue();
    double bg1 = getSettings().getGuide(SettingKeys.bottomGuide1Key).getValue();
    double bg2 = getSettings().getGuide(SettingKeys.bottomGuide2Key).getValue();
    double bg3 = getSettings().getGuide(SettingKeys.bottomGuide3Key).getValue();

    // All four flags start false. Because the branches below test adx > mid or adx < mid, ADX
    // exactly equal to mid yields no signal.
    boolean enterLong=false, exitLong=false, enterShort=false, exitShort=false;
    
    // Uptrend branch, where the input is above the MA and ADX is above mid. Entry needs a VZO
    // cross upward through bottom guide 2, or through top guide 3 when reduceWS is set and through
    // the middle guide when it is not. For example, prevVo 10 and vo 20 with guides 15 and 0 enter
    // only when reduceWS is set.
    if (value > ma && adx > mid) {
      if (reduceWS) 
        enterLong = ((prevVo < bg2 && vo > bg2) || (prevVo < tg3 && vo > tg3));
      if (!reduceWS)
        enterLong = ((prevVo < bg2 && vo > bg2) || (prevVo < mg1 && vo > mg1));
      // Exit triggers when VZO falls back from above top guide 1 or crosses down through top guide
      // 2.
      exitLong = ((prevVo > tg1 && vo < prevVo) || (prevVo > tg2 && vo < tg2) || (value < ma && vo < mg1));
    }

    // Downtrend branch, mirroring the uptrend: entry needs a downward VZO cross through top guide
    // 2, or through bottom guide 3 or the middle guide depending on reduceWS.
    if (value < ma && adx > mid) {
      if (reduceWS) 
        enterShort = ((prevVo > tg2 && vo < tg2) || (prevVo > bg3 && vo < bg3));
      if (!reduceWS)
        enterShort = ((prevVo > tg2 && vo < tg2) || (prevVo > mg1 && vo < mg1));
      // Short exit triggers when VZO rises while below bottom guide 1, or crosses up through
      // bottom guide 2.
      exitShort = ((vo < bg1 && vo > prevVo) || (prevVo < bg2 && vo > bg2) || (value > ma && prevVo < mg1 && vo > mg1));
    }
    // Ranging branch for weak ADX. It reassigns the flags without looking at price against the MA,
    // and reduceWS does not change the entry rules here.
    if (adx < mid) {
      enterLong = ((prevVo < bg2 && vo > bg2) || (prevVo < tg3 && vo > tg3));
      // The two branches above need adx > mid, so exitLong is still false here and only the
      // downward cross through bottom guide 3 sets it.
      exitLong = ((prevVo < tg2 && vo > tg2 && exitLong) || (prevVo > bg3 && vo < bg3));
      enterShort = ((prevVo > tg2 && vo < tg2) || (prevVo > bg3 && vo < bg3));
      
      // Runs only on a bar where VZO crosses down through bottom guide 2.
      if (prevVo > bg2 && vo < bg2) {
        if (reduceWS) 
          exitShort = ((prevVo < bg2 && vo > bg2) || (prevVo < tg3 && vo > tg3));
        if (!reduceWS)
          exitShort = ((prevVo < bg2 && vo > bg2) || (prevVo < mg1 && vo > mg1));
      }
      // When VZO is above bottom guide 2, this replaces any earlier exitShort with an upward cross
      // through top guide 3.
      if (vo > bg2)
        exitShort = (prevVo < tg3 && vo > tg3);
    }
    
    // Each marker sits at the bar start time at the VZO value and is drawn only if enabled. The
    // signal is raised either way, carrying the input value as its price and a message with price
    // and VZO rounded to 3 places.
    if (enterLong) {
      Coordinate cd = new Coordinate(series.getStartTime(index), vo);
      MarkerInfo markerInfo = getSettings().getMarker(SettingKeys.upMarker1Key);
      Marker marker = new Marker(cd, Position.BOTTOM, markerInfo);
      marker.setTextValue(get("ENTER_LONG"));
      marker.setTextPosition(Position.BOTTOM);
      if (markerInfo.isEnabled()) addFigure(marker);
      ctx.signal(index, Signals.ENTER_LONG, get("ENTER_LONG_PRICE_VZO", Util.round(value, 3), Util.round(vo, 3)), value);
    }
    if (exitLong) {
      Coordinate cd = new Coordinate(series.getStartTime(index), vo);
      MarkerInfo markerInfo = getSettings().getMarker(SettingKeys.downMarker1Key);
      Marker marker = new Marker(cd, Position.TOP, markerInfo);
      marker.setTextValue(get("EXIT_LONG"));
      marker.setTextPosition(Position.TOP);
      if (markerInfo.isEnabled()) addFigure(marker);
      ctx.signal(index, Signals.EXIT_LONG, get("EXIT_LONG_PRICE_VZO", Util.round(value, 3), Util.round(vo, 3)), value);
    }
    if (enterShort) {
      Coordinate cd = new Coordinate(series.getStartTime(index), vo);
      MarkerInfo markerInfo = getSettings().getMarker(SettingKeys.downMarker2Key);
      Marker marker = new Marker(cd, Position.TOP, markerInfo);
      marker.setTextValue(get("ENTER_SHORT"));
      marker.setTextPosition(Position.TOP);
      if (markerInfo.isEnabled()) addFigure(marker);
      ctx.signal(index, Signals.ENTER_SHORT, get("ENTER_SHORT_PRICE_VZO", Util.round(value, 3), Util.round(vo, 3)), value);
    }
    if (exitShort) {
      Coordinate cd = new Coordinate(series.getStartTime(index), vo);
      MarkerInfo markerInfo = getSettings().getMarker(SettingKeys.upMarker2Key);
      Marker marker = new Marker(cd, Position.BOTTOM, markerInfo);
      marker.setTextValue(get("EXIT_SHORT"));
      marker.setTextPosition(Position.BOTTOM);
      if (markerInfo.isEnabled()) addFigure(marker);
      ctx.signal(index, Signals.EXIT_SHORT, get("EXIT_SHORT_PRICE_VZO", Util.round(value, 3), Util.round(vo, 3)), value);
    }
    
    // The bar is marked complete only at this point, so any earlier return leaves it unmarked.
    series.setComplete(index);
  }

  //Definitions for Value Keys to be used in DataSeries
  enum Values
  {
      /**
       * R holds the signed volume per bar. PDM, NDM and TR hold the raw inputs to smoothing, and
       * DX, PDI and NDI are intermediate ADX results.
       */
      R, VZO, MA,
      PDM, NDM, TR, DX, PDI, NDI, ADX
  };

  /*
   * Signal keys of the Volume Zone Oscillator
   */
  enum Signals {
    /**
     * Keys for the boolean signals exported in initialize and raised through ctx.signal in
     * calculate.
     */
    ENTER_LONG, EXIT_LONG, ENTER_SHORT, EXIT_SHORT
  };
}
