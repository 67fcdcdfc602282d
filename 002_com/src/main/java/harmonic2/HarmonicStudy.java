/*
 * Scans the chart's bars for harmonic price patterns and draws one match as an overlay of point
 * labels, connecting lines, shaded regions and ratio lines. `initialize` declares the settings.
 * `calculateValues` hands each recalculation to `Util.schedule`, where `runCalculation` trims the
 * bars to the chosen window, builds a swing context and takes the ranked list from `findPatterns`.
 * It keeps the earlier match unless the new one is clearly better, then rebuilds every figure
 * through `addPatternFigures` and its per-family helpers. The `last*` fields hold the previous
 * run's inputs, which `isSettingsChanged` compares against and `clearState` resets.
 */
package harmonic2;

import app.study.DataSeriesImpl;

import app.fib.Pivot;
import app.fib.SwingContext;
import app.fib.SwingFinder;

import app.cloud.AppSettings;

import app.bars.Bar2;

import harmonic.BaseHarmonicPattern;
import harmonic.HarmonicPatternFinder;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.Enums.HarmonicScanPattern;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.HarmonicSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.draw.Line;
import com.melsanex.platform.sdk.draw.Polygon;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks the study as an overlay that does not take bar updates; `name`, `desc` and `menu` are
 * string keys of the same kind that `get()` resolves in `initialize`.
 */
@StudyHeader(
    namespace="com.melsanex", 
    id="HARMONIC", 
    rb="com.melsanex.platform.premium_study.nls.strings",
    name="TITLE_HARMONIC",  
    desc="DESC_HARMONIC", 
    menu="MENU_OVERLAY",
    supportsBarUpdates=false,
    overlay=true)
public class HarmonicStudy extends Study 
{
  /**
   * Setting keys are shared by the descriptors built in `initialize` and by every `getSettings()`
   * read, so a key must stay identical in both places or the read finds nothing.
   */
  final static String patternSetting = "pattern", analysisSetting = "analysis";
  final static String startTimeSetting = "startTime", useStartTimeSetting = "useStartTime", barsSetting = "bars", allAvailableSetting = "allAvailable";
  final static String linesSetting = "lines", regionsSetting = "regions", typeFontSetting = "typeFont", labelFontSetting = "labelFont", ratioFontSetting = "ratioFont", ratioLinesSetting="ratioLines";
  final static String range1Setting = "range1", range2Setting = "range2", range3Setting = "range3";

  /**
   * The pattern currently drawn. `runCalculation` compares new candidates against it and draws it
   * rather than the newest best pattern.
   */
  private BaseHarmonicPattern lastMatch;
  /**
   * Snapshot of the window settings and bar size from the last completed run; `isSettingsChanged`
   * compares them with the current values to decide whether a fresh match must replace
   * `lastMatch`.
   */
  private Long lastStartTime;
  private boolean lastUseStartTime;
  private int lastBars = 0;
  private boolean lastAllAvailable;
  private BarSize lastBarSize;
  private HarmonicScanPattern lastPattern;

  @Override
  public void initialize(Defaults defaults) 
  {
    // The General tab holds the pattern family, the rank to show and the data window; the Display
    // tab holds fonts, line styles and fill colours.
    SettingsDescriptor sd = createSD();
    SettingGroup inputs = sd.addTab(get("TAB_GENERAL")).addGroup(get("LBL_INPUTS"), false);
    List<NVP> patterns = new ArrayList<NVP>();
    // The stored value is the enum `name()`, which is exactly what `HarmonicScanPattern.valueOf`
    // in `runCalculation` expects back.
    for(HarmonicScanPattern p : HarmonicScanPattern.values())
      patterns.add(new NVP(p.toString(), p.name()));
    inputs.addRow(new DiscreteDescriptor(patternSetting, get("LBL_SHAPE"), HarmonicScanPattern.XABCD.name(), patterns));

    List<NVP> analysis = new ArrayList<NVP>();
    // Rank choices map to the index taken from the sorted pattern list: PRIMARY 0, SECONDARY 1,
    // TERTIARY 2, QUATERNARY 3.
    analysis.add(new NVP(get("LBL_PRIMARY"), "PRIMARY"));
    analysis.add(new NVP(get("LBL_SECONDARY"), "SECONDARY"));
    analysis.add(new NVP(get("LBL_TERTIARY"), "TERTIARY"));
    analysis.add(new NVP(get("LBL_QUATERNARY"), "QUATERNARY"));
    inputs.addRow(new DiscreteDescriptor(analysisSetting, get("LBL_ANALYSIS"), "PRIMARY", analysis));
    
    // default start time is two weeks ago
    DateTimeDescriptor dt = new DateTimeDescriptor(startTimeSetting, get("LBL_START_TIME"), System.currentTimeMillis() - 1209600000L, false);
    dt.setSupportsDisable(false);
    inputs.addRow(dt, new BooleanDescriptor(useStartTimeSetting, get("LBL_USE_DATE"), false, false));
    // The bar count runs from 50 to 99999 with a default of 250. The 50 minimum matches the 50-bar
    // floor checked in `runCalculation`.
    inputs.addRow(new IntegerDescriptor(barsSetting, get("LBL_BARS"), 250, 50, 99999, 1), new BooleanDescriptor(allAvailableSetting, get("LBL_USE_ALL_AVAILABLE_DATA"), false, false, 3));
    // These dependencies tie the enabled state of the start-time field, the bar count and the
    // all-data box to the two toggles, so only one window mode is editable at a time.
    sd.addDependency(new EnabledDependency(useStartTimeSetting, startTimeSetting));
    sd.addDependency(new EnabledDependency(false, useStartTimeSetting, barsSetting, allAvailableSetting));
    sd.addDependency(new EnabledDependency(false, allAvailableSetting, barsSetting));

    SettingTab tab1 = sd.addTab(get("TAB_DISPLAY"));
    sd.addTab(tab1);
    HarmonicSettings harmonicSettings = AppConfig.getHarmonicSettings();
    // The configured harmonic font supplies the default face for both the type and point labels.
    // The point labels also take its colour, while the type label uses the chart text colour.
    FontInfo defFont = (FontInfo)harmonicSettings.get("font");
    SettingGroup display = tab1.addGroup(get("LBL_DISPLAY"), false);
    display.addRow(new FontDescriptor(typeFontSetting, get("LBL_TYPE_FONT"), defFont.getFont(), defaults.getTextColor(), true, false, true));
    display.addRow(new FontDescriptor(labelFontSetting, get("LBL_LABEL_FONT"), defFont.getFont(), defFont.getColor(), true));
    PathDescriptor p = new PathDescriptor(linesSetting, get("LBL_LINES"), defaults.getLineColor(), 1.0f, null, true, false, false, true);
    p.setSupportsShadeType(false);
    p.setSupportsShowPoints(false);
    display.addRow(p);
    
    ChartTheme theme = ChartTheme.getTheme();
    Color regionColor = (Color)harmonicSettings.get("regionFill");
    // Stored harmonic fill colours take precedence, and the theme colour is only a fallback when
    // the stored entry is null; the three range fills below follow the same rule.
    if(regionColor == null)
      regionColor = theme.HARMONIC_REGION;
    display.addRow(new ColorDescriptor(regionsSetting, get("LBL_REGIONS"), regionColor, true, true));
    display.addRow(new FontDescriptor(ratioFontSetting, get("LBL_SHOW_RATIOS"), AppSettings.getRatioLabelFont(), defaults.getTextColor(), true, false, true));
    PathDescriptor p1 = new PathDescriptor(ratioLinesSetting, get("LBL_RATIO_LINES"), defaults.getLineColor(), 1.0f, new float[] {3,3}, true, false, false, true);
    p1.setSupportsShadeType(false);
    p1.setSupportsShowPoints(false);
    display.addRow(p1);
    
    Color ratio1Color = (Color)harmonicSettings.get("ratio1Fill");
    if(ratio1Color == null)
      ratio1Color = theme.HARMONIC_RATIO1;
    Color ratio2Color = (Color)harmonicSettings.get("ratio2Fill");
    if(ratio2Color == null)
      ratio2Color = theme.HARMONIC_RATIO2;
    Color ratio3Color = (Color)harmonicSettings.get("ratio3Fill");
    if(ratio3Color == null)
      ratio3Color = theme.HARMONIC_RATIO3;

    display.addRow(new ColorDescriptor(range1Setting, get("LBL_RANGE1"), ratio1Color, true, true));
    display.addRow(new ColorDescriptor(range2Setting, get("LBL_RANGE2"), ratio2Color, true, true));
    display.addRow(new ColorDescriptor(range3Setting, get("LBL_RANGE3"), ratio3Color, true, true));

    sd.addQuickSettings(patternSetting, analysisSetting, barsSetting);

    RuntimeDescriptor desc = createRD();
    // 35-pixel insets at top and bottom leave room for the point labels that are stacked above
    // highs and below lows.
    desc.setTopInsetPixels(35);
    desc.setBottomInsetPixels(35);
    desc.setLabelSettings(patternSetting, analysisSetting);
  }

  public int getMinBars() {
    // Reports the configured bar count as the minimum history wanted, whatever the window mode.
    return getSettings().getInteger(barsSetting);
  }

  @Override
  public Long getMinStartTime() {
    // With the start-time box on, history is requested back to that time. Otherwise all-available
    // asks for everything via `Long.MIN_VALUE`, and `null` leaves the amount to the bar count.
    if(!getSettings().getBoolean(useStartTimeSetting))
      return getSettings().getBoolean(allAvailableSetting) ? Long.MIN_VALUE : null;
    else return getSettings().getLong(startTimeSetting);
  }

  @Override
  public void clearState()
  {
    // `lastMatch` set to null forces the next run to take a fresh best pattern instead of applying
    // the switching threshold.
    lastMatch = null;
    lastStartTime = null;
    lastUseStartTime = false;
    lastBars = 0;
    lastAllAvailable = false;
    lastBarSize = null;
    super.clearState();
  }
  
  @Override
  protected void calculateValues(DataContext ctx) 
  {
    // Skips empty series and any call that arrives while a scheduled run is still in progress;
    // such calls are dropped, not queued, so a later update must trigger the next scan.
    if(ctx.getDataSeries().size() != 0 && !calculating)
    {
      calculating = true;
      Util.schedule(() -> 
      {
        try
        { 
          runCalculation(ctx);
        }
        finally
        {
          // Reset in `finally` so an exception inside the scan cannot leave the flag set and block
          // every future calculation.
          calculating = false;
        }
      });
    }
  }
  /**
   * Guards against overlapping scans; it is set on the calling thread before scheduling and
   * cleared by the scheduled task.
   */
  private boolean calculating = false;
  
  @SuppressWarnings("unchecked")
  protected void runCalculation(DataContext ctx) 
  {  
    // `valueOf` throws if the stored string is not an enum name; the descriptor only offers
    // `name()` values.
    HarmonicScanPattern pattern = HarmonicScanPattern.valueOf(getSettings().getString(patternSetting));

    DataSeriesImpl data = (DataSeriesImpl)ctx.getDataSeries();
    // The scan works on its own copy of the bar list, so trimming it with `subList` below does not
    // touch the series' list.
    List<Bar2> barData = new ArrayList(data.getBars());
    if(com.melsanex.common.Util.isEmpty(barData)) return;    
    
    Long startTime = getSettings().getLong(startTimeSetting);
    boolean useStartTime = getSettings().getBoolean(useStartTimeSetting);
    int bars = getSettings().getInteger(barsSetting);
    boolean allAvailable = getSettings().getBoolean(allAvailableSetting);

    MWInstrument inst = ((Ticker)data.getInstrument()).getInstrument();
    BarSize barSize = ctx.getDataSeries().getBarSize();
    // Must be evaluated before the `last*` fields are overwritten at the end of this method.
    boolean settingsChanged = isSettingsChanged(barSize);

    if(allAvailable)
      com.melsanex.common.Util.log.warning("Harmonic::calculateValues() using all data: " + inst.getKey() + " " + barSize + " bars: " + data.size());
    int start = 0;
    // Picks the last bar that opens before the start time, so the window begins one bar earlier.
    // With bars at 10, 20, 30 and a start time of 25, `start` ends at 1 (the bar at 20).
    if(useStartTime) // look for the start time
    {
      for(int i = 0; i < barData.size() && barData.get(i).getStartTime() < startTime; i++)
        start = i;
    }
    else if(!allAvailable && bars >= 50) // use the bar count
      start = data.size() - bars;

    // At least 50 bars must remain after `start`. With 1000 bars, any start above 950 clears the
    // chart; a start time inside the last 49 bars does the same.
    if(start > barData.size()-50) // not enough data for the pattern
    {
      clearFigures();
      return;
    }
    // A count larger than the data gives a negative start, for example 100 bars minus 250 gives
    // -150, which is clamped to use every bar.
    if(start < 0) start = 0;

    if(start > 0)
    {
      // Rebases the list so index 0 is the window's first bar, which `segmentForTimes` uses as its
      // start time.
      barData = barData.subList(start, barData.size());
      start = 0;
    }

    // do the actual calculation
    BaseHarmonicPattern bestPattern = null;    
    // A fresh match is taken after `clearState` or when any window setting, the pattern family or
    // the bar size differs from the previous run; otherwise the hysteresis below applies.
    boolean doFull = lastMatch == null || settingsChanged;
    SwingContext sctx = SwingFinder.segmentForTimes(inst, barData, barData.get(0).getStartTime(), ctx.getCurrentTime()); 
    if(sctx == null) // no context, e.g. the start time is invalid
    {
      com.melsanex.common.Util.log.warning("HarmonicStudy::calculateValues() unable to create data context! Check to make sure start time is valid.");
      clearFigures();
      return;
    }
    
    // The list comes back ranked, with the Shark adjustment already applied, so index 0 is the
    // top-scoring pattern.
    List<BaseHarmonicPattern> patterns = findPatterns(sctx, pattern);
    if(!com.melsanex.common.Util.isEmpty(patterns)) 
    {
      String selection = getSettings().getString(analysisSetting);
      bestPattern = patterns.get(0);
      // A rank deeper than the list holds yields null, which clears the chart. For example,
      // TERTIARY with only two patterns found draws nothing.
      if(com.melsanex.common.Util.compare(selection, "SECONDARY"))
      {
        if(patterns.size() > 1)
          bestPattern = patterns.get(1);
        else bestPattern = null;
      }
      else if(com.melsanex.common.Util.compare(selection, "TERTIARY"))
      {
        if(patterns.size() > 2)
          bestPattern = patterns.get(2);
        else bestPattern = null;
      }
      else if(com.melsanex.common.Util.compare(selection, "QUATERNARY"))
      {
        if(patterns.size() > 3)
          bestPattern = patterns.get(3);
        else bestPattern = null;
      }
    }

    if(bestPattern == null) 
    {
      // Forgetting the match means the next run with results takes its best pattern directly.
      lastMatch = null;
      clearFigures();
    }
    else 
    {
      if(doFull)
      {
        lastMatch = bestPattern;
      }
      // switch to the new pattern if the previous score is below 75% and the new score is at least 22% higher
      else if(lastMatch.getNormalizedScore() < 0.75 && bestPattern.getNormalizedScore()-lastMatch.getNormalizedScore() >= 0.22) 
      {
        lastMatch = bestPattern;       
      }
      // All figures are rebuilt from scratch each run, drawn from `lastMatch` and not necessarily
      // from `bestPattern`.
      clearFigures();      
      addPatternFigures(lastMatch, ctx);         
      // Pivot caches are cleared on the newly found pattern after drawing, even when the retained
      // `lastMatch` was the one drawn.
      for(Pivot pivot : (List<Pivot>)bestPattern.getSwingList())
        pivot.clearCache();     
    }
    // Recorded only on runs that reach this point; early returns above leave the previous snapshot
    // in place.
    this.lastUseStartTime = useStartTime;
    this.lastStartTime = startTime;
    this.lastBars = bars;
    this.lastAllAvailable = allAvailable;
    this.lastBarSize = barSize;
    this.lastPattern = pattern;
  }

  private boolean isSettingsChanged(BarSize barSize)
  {
    HarmonicScanPattern pattern = HarmonicScanPattern.valueOf(getSettings().getString(patternSetting));
    // Enum and `BarSize` values are compared by reference, so a different `BarSize` instance with
    // equal content also counts as a change.
    if(lastPattern != pattern) return true;
    if(lastUseStartTime != getSettings().getBoolean(useStartTimeSetting)) return true;
    if(lastAllAvailable != getSettings().getBoolean(allAvailableSetting)) return true;
    if(lastBars != getSettings().getInteger(barsSetting)) return true;
    if(lastBarSize != barSize) return true;
    Long startTime = getSettings().getLong(startTimeSetting);
    // `lastStartTime` is null after `clearState` or before the first completed run, which counts
    // as changed unless the current start time is also null.
    if(lastStartTime == null && startTime == null) return false;
    if(lastStartTime == null) return true;
    return lastStartTime.longValue() != startTime.longValue();
  }
  
  private void addPatternFigures(BaseHarmonicPattern pattern, DataContext ctx) 
  {
    Coordinate last = null;
    FontInfo labelFont = getSettings().getFont(labelFontSetting);
    List<Coordinate> points = pattern.getPoints();
    List<HarmonicPointFigure> figs = new ArrayList<HarmonicPointFigure>();
    FontInfo typeFont = getSettings().getFont(typeFontSetting);
    // One point figure is created per pattern point, in order, so index i of `figs` matches index
    // i of `points`; the family helpers rely on that alignment.
    for(int i = 0; i < points.size(); i++) 
    {
      Coordinate coord = points.get(i);
      HarmonicPointFigure fig = new HarmonicPointFigure(pattern, pattern.getPoint(i), labelFont);
      double y = ctx.getInstrument().round(coord.getValue());
      fig.setLocation(coord.getTime(), y); 

      // A point higher than the previous one is labelled above, and lower is labelled below. The
      // first point goes below only when its value equals the low of its bar; otherwise it goes
      // above.
      boolean opposite = true;
      if(last != null)
        opposite = last.getValue() < coord.getValue();
      else 
      {
        int index = ctx.getDataSeries().findIndex(coord.getTime());
        // `findIndex` returns a negative index when no bar has that time, and in that case the
        // first label stays above.
        if(index >= 0 && coord.getValue() == ctx.getDataSeries().getLow(index))
          opposite = false;
      }

      fig.setPosition(opposite ? Position.TOP : Position.BOTTOM);
      fig.setStackPolicy(opposite ? StackPolicy.ABOVE : StackPolicy.BELOW);
      addFigure(fig);
      figs.add(fig);
      last = coord;
    }
    
    // Lines connecting the points, added after the label figures
    PathInfo path = getSettings().getPath(linesSetting);
    if(path.isEnabled()) 
    {
      // Draws one segment between each consecutive pair of points, so five points give four lines
      // in the path colour and stroke.
      last = new Coordinate(points.get(0).getTime(), points.get(0).getValue());
      for(int i = 1; i < points.size(); i++) 
      {
        Coordinate coord = points.get(i);
        Line line = new Line(new Coordinate(last.getTime(), last.getValue()), new Coordinate(coord.getTime(), coord.getValue()));
        line.setColor(path.getColor());
        line.setStroke(path.getStroke());
        addFigure(line);
        last = coord;
      }
    }

    ColorInfo regionColor = getSettings().getColorInfo(regionsSetting);
    // XABCD patterns get two filled triangles, X-A-B and B-C-D, which requires at least five
    // points.
    if(regionColor != null && regionColor.isEnabled() && (pattern.getContext().isXabcd())) {
      Polygon poly = new Polygon(points.get(0), points.get(1), points.get(2));
      poly.setShowOutline(false);
      poly.setFillColor(regionColor.getColor());
      poly.setShowFill(true);
      addFigure(poly);

      poly = new Polygon(points.get(2), points.get(3), points.get(4));
      poly.setShowOutline(false);
      poly.setFillColor(regionColor.getColor());
      poly.setShowFill(true);
      addFigure(poly);
    }

    // Dispatch by family decides which ratio labels, ratio lines and range regions are added on
    // top of the shared point labels.
    if(pattern.getContext().isXabcd())
      addXabcdFigures(pattern, figs, ctx);
    else if(pattern.getContext() == HarmonicPattern.FIVE_O)
      addFivePointFigures(pattern, figs, ctx);
    else addFourPointFigures(pattern, figs, ctx);

    if(typeFont.isEnabled()) 
    {
      // The family name is anchored at the third point and placed above it when that point is
      // higher than the second.
      Coordinate c1 = points.get(1), c2 = points.get(2);
      boolean top = c1.getValue() < c2.getValue();
      Label label = new Label(pattern.getContext().toString(), typeFont.getFont(), typeFont.getColor(), null);
      label.setLocation(c2.getTime(), ctx.getInstrument().round(c2.getValue()));
      label.setPosition(top ? Position.TOP : Position.BOTTOM);
      label.setStackPolicy(top ? StackPolicy.ABOVE : StackPolicy.BELOW);
      label.setShowLine(false);
      label.setOffset(0);
      label.setOffsetPixels(0);
      addFigure(label);
    }
  }

  private void addFivePointFigures(BaseHarmonicPattern pattern, List<HarmonicPointFigure> figs, DataContext ctx) 
  {
    List<Coordinate> points = pattern.getPoints();
    // This shape reads points 1 to 4 and figures 3 to 5, so it needs at least six points. Each
    // figure sits one index past the end point of the leg that its ratio measures.
    Coordinate x = points.get(1), a = points.get(2), b = points.get(3), c = points.get(4);
    HarmonicPointFigure fig2 = figs.get(3), fig3 = figs.get(4), fig4 = figs.get(5);
    
    double ax = Math.abs(x.getValue()-a.getValue());
    double ab = Math.abs(a.getValue()-b.getValue());
    double bc = Math.abs(c.getValue()-b.getValue());
    // `abax` is the AB leg as a multiple of XA. With XA of 10 and AB of 15 it is 1.5, which is not
    // below 1.444, so the 1.618 label is chosen over 1.13.
    double abax = ab/ax;
    double bcab = bc/ab;
    
    // XA ratios
    if(abax < 1.444) addRatioLabel(1.13, "XA", x, a, fig2, ctx);
    else addRatioLabel(1.618, "XA", x, a, fig2, ctx);
    
    // AB ratios
    if(bcab < 1.929) addRatioLabel(1.618, "AB", a, b, fig3, ctx);
    else addRatioLabel(2.24, "AB", a, b, fig3, ctx);
    
    // BC ratio
    addRatioLabel(0.5, "BC", b, c, fig4, ctx);
    
    // range regions
    addRetraceRegion(1.13, 1.618, x, a, b, getSettings().getColorInfo(range1Setting));
    addRetraceRegion(1.618, 2.24, a, b, c, getSettings().getColorInfo(range2Setting));
  }
  
  private void addFourPointFigures(BaseHarmonicPattern pattern, List<HarmonicPointFigure> figs, DataContext ctx) 
  {
    List<Coordinate> points = pattern.getPoints();
    Coordinate x = points.get(0), a = points.get(1), b = points.get(2), c = points.get(3);
    // `fig1` and `fig2` are the third and fourth point labels, the ones at b and c.
    HarmonicPointFigure fig1 = figs.get(2), fig2 = figs.get(3);
    ColorInfo rangeColor = getSettings().getColorInfo(range1Setting);
    
    double ax = Math.abs(x.getValue()-a.getValue());
    
    if(pattern.getContext() == HarmonicPattern.ABCD) 
    {
      // An AB leg of 6.5 against an XA of 10 gives 0.65, which is below 0.71, so the 0.618 and
      // 1.618 pair is used; 7.5 would choose 0.786 and 1.27.
      double abax = Math.abs(b.getValue()-a.getValue())/ax;
      if(abax < 0.71) 
      {
        addRatioLabel(0.618, "AB", x, a, fig1, ctx);
        addRatioLabel(1.618, "BC", a, b, fig2, ctx);
      }
      else 
      {
        addRatioLabel(0.786, "AB", x, a, fig1, ctx);
        addRatioLabel(1.27, "BC", a, b, fig2, ctx);
      }
      addRetraceRegion(0.618, 0.786, x, a, b, rangeColor);
      addRetraceRegion(1.27, 1.618, a, b, c, getSettings().getColorInfo(range2Setting));
    }
    else 
    {
      // The c-b leg is measured against the x-a leg. Below 1.13 the projection is 1.0, below 1.444
      // it is 1.27, and from 1.444 up it is 1.618.
      double cdbc = Math.abs(c.getValue() - b.getValue())/ax;
      if(cdbc < 1.13)
        addProjectedRatioLabel(1.0, "AB", x, a, b, fig2, ctx);
      else if(cdbc < 1.444)
        addProjectedRatioLabel(1.27, "AB", x, a, b, fig2, ctx);
      else addProjectedRatioLabel(1.618, "AB", x, a, b, fig2, ctx);

      // Range
      if(rangeColor.isEnabled()) 
      {
        // Both edges are projected from b against the x-a leg, at 1.0 and 1.618 times. With x=100,
        // a=110 and b=104 they come to 114 and 120.18 at c's time.
        double low = b.getValue()-(x.getValue()-a.getValue());
        double high = b.getValue()-(1.618*(x.getValue()-a.getValue()));
        Polygon poly = new Polygon(b, new Coordinate(c.getTime(), low), new Coordinate(c.getTime(), high));
        poly.setFillColor(rangeColor.getColor());
        poly.setShowOutline(false);
        addFigure(poly);
      }
    }  
  }
  
  private void addXabcdFigures(BaseHarmonicPattern pattern, List<HarmonicPointFigure> figs, DataContext ctx) 
  {
    List<Coordinate> points = pattern.getPoints();
    Coordinate x = points.get(0), a = points.get(1), b = points.get(2), c = points.get(3), d = points.get(4);
    // Figures 2, 3 and 4 are the labels at b, c and d. Ratios about each leg are written onto the
    // label of the point where that leg ends.
    HarmonicPointFigure fig2 = figs.get(2), fig3 = figs.get(3), fig4 = figs.get(4);

    double xa = Math.abs(x.getValue()-a.getValue());
    double xc = Math.abs(x.getValue()-c.getValue());
    double ad = Math.abs(a.getValue()-d.getValue());
    double ab = Math.abs(a.getValue()-b.getValue());
    double bc = Math.abs(c.getValue()-b.getValue());
    double cd = Math.abs(d.getValue()-c.getValue());

    double abxa = ab/xa;
    double bcab = bc/ab;
    double adxa = ad/xa;
    double cdbc = cd/bc;
    double xcxa = xc/xa;
    
    ColorInfo range1Color = getSettings().getColorInfo(range1Setting);
    ColorInfo range2Color = getSettings().getColorInfo(range2Setting);
    ColorInfo range3Color = getSettings().getColorInfo(range3Setting);

    // Only the listed families add ratio figures; any other family falls through and keeps just
    // the point labels, lines and triangles.
    switch(pattern.getContext()) 
    {
      case GARTLEY:
        addRatioLabel(0.618, "XA", x, a, fig2, ctx);
        // D's label receives two ratio lines, one measured against XA and one against BC later in
        // this case.
        addRatioLabel(0.786, "XA", x, a, fig4, ctx);
        // The BC/AB ratio picks which pair of AB and BC labels fits. A value of 0.5 is below
        // 0.635, so it selects 0.382 and 1.618; 0.7 selects 0.886 and 1.27.
        if(bcab < 0.635) 
        {
          addRatioLabel(0.382, "AB", a, b, fig3, ctx);
          addRatioLabel(1.618, "BC", b, c, fig4, ctx);
        }
        else 
        {
          addRatioLabel(1.27, "BC", b, c, fig4, ctx);
          addRatioLabel(0.886, "AB", a, b, fig3, ctx);
        }
        addRetraceRegion(0.382, 0.886, a, b, c, range1Color);
        addRetraceRegion(1.27, 1.618, b, c, d, range2Color);
        break;
      case BUTTERFLY:
        addRatioLabel(0.786, "XA", x, a, fig2, ctx);
        if(bcab < 0.635) 
        {
          addRatioLabel(0.382, "AB", a, b, fig3, ctx);
          addRatioLabel(2.618, "BC", b, c, fig4, ctx);
        }
        else 
        {
          addRatioLabel(0.886, "AB", a, b, fig3, ctx);
          addRatioLabel(1.618, "BC", b, c, fig4, ctx);
        }
        // The AD/XA ratio picks the D label: 1.3 is below 1.444 and yields 1.27, while 1.5 yields
        // 1.618.
        if(adxa < 1.444)
          addRatioLabel(1.27, "XA", x, a, fig4, ctx);
        else addRatioLabel(1.618, "XA", x, a, fig4, ctx);
        addRetraceRegion(1.27, 1.618, x, a, d, range1Color);
        addRetraceRegion(0.382, 0.886, a, b, c, range2Color);
        addRetraceRegion(1.618, 2.618, b, c, d, range3Color);
        break;
      case CYPHER:
        if(abxa > 0.5)
          addRatioLabel(0.618, "XA", x, a, fig2, ctx);
        else addRatioLabel(0.382, "XA", x, a, fig2, ctx);
        // Passing x as the third point projects the ratio line from x, giving x + ratio × (a − x).
        // With x=100 and a=110, 1.414 gives 114.14.
        if(xcxa > 1.35)
          addProjectedRatioLabel(1.414, "XA", x, a, x, fig3, ctx);
        else addProjectedRatioLabel(1.272, "XA", x, a, x, fig3, ctx);
        addRatioLabel(0.786, "XC", x, c, fig4, ctx);
        addRetraceRegion(0.386, 0.618, x, a, b, range1Color);
        // The extension region spans 1.272 to 1.414 of the XA leg, measured from x and drawn out
        // to c's time.
        addExtensionRegion(1.272, 1.414, x, a, c, range2Color);
        break;
      case SHARK:
        if(cdbc < 2.0)
          addRatioLabel(1.618, "BC", b, c, fig4, ctx);
        else addRatioLabel(2.24, "BC", b, c, fig4, ctx);
        if(bcab < 1.4)
          addRatioLabel(1.13, "AB", a, b, fig3, ctx);
        else addRatioLabel(1.618, "AB", a, b, fig3, ctx);
        if(adxa < 1.0)
          addRatioLabel(0.886, "XA", x, a, fig4, ctx);
        else addRatioLabel(1.13, "XA", x, a, fig4, ctx);
        addRetraceRegion(0.886, 1.13, x, a, d, range1Color);
        addRetraceRegion(1.13, 1.618, a, b, c, range2Color);
        addRetraceRegion(1.618, 2.24, b, c, d, range3Color);
        break;
      case CRAB:
        if(abxa < 0.5)
          addRatioLabel(0.382, "XA", x, a, fig2, ctx);
        else addRatioLabel(0.618, "XA", x, a, fig2, ctx);
        addRatioLabel(1.618, "XA", x, a, fig4, ctx);
        if(bcab < 0.635)
          addRatioLabel(0.382, "AB", a, b, fig3, ctx);
        else addRatioLabel(0.886, "AB", a, b, fig3, ctx);
        // Four tiers choose the D extension. A cd/bc of 2.5 falls between 2.423 and 2.88 and gives
        // 2.618; anything from 3.38 up gives 3.618.
        if(cdbc < 2.423)
          addRatioLabel(2.24, "BC", b, c, fig4, ctx);
        else if(cdbc < 2.88) addRatioLabel(2.618, "BC", b, c, fig4, ctx);
        else if(cdbc < 3.38) addRatioLabel(3.14, "BC", b, c, fig4, ctx);
        else addRatioLabel(3.618, "BC", b, c, fig4, ctx);
        addRetraceRegion(0.382, 0.618, x, a, b, range1Color);
        addRetraceRegion(0.382, 0.886, a, b, c, range2Color);
        addRetraceRegion(2.24, 3.618, b, c, d, range3Color);
        break;
      case DEEP_CRAB:
        addRatioLabel(0.886, "XA", x, a, fig2, ctx);
        addRatioLabel(1.618, "XA", x, a, fig4, ctx);
        if(bcab < 0.635)
          addRatioLabel(0.382, "AB", a, b, fig3, ctx);
        else addRatioLabel(0.886, "AB", a, b, fig3, ctx);
        if(cdbc < 2.88)
          addRatioLabel(2.618, "BC", b, c, fig4, ctx);
        else addRatioLabel(3.618, "BC", b, c, fig4, ctx);
        addRetraceRegion(0.382, 0.886, a, b, c, range1Color);
        addRetraceRegion(2.618, 3.618, b, c, d, range2Color);
        break;
      case BAT:
        if(abxa < 0.444)
          addRatioLabel(0.382, "XA", x, a, fig2, ctx);
        else addRatioLabel(0.5, "XA", x, a, fig2, ctx);
        addRatioLabel(0.886, "XA", x, a, fig4, ctx);
        if(bcab < 0.635) 
        {
          addRatioLabel(0.382, "AB", a, b, fig3, ctx);
          addRatioLabel(2.618, "BC", b, c, fig4, ctx);
        }
        else 
        {
          addRatioLabel(0.886, "AB", a, b, fig3, ctx);
          addRatioLabel(1.618, "BC", b, c, fig4, ctx);
        }
        addRetraceRegion(0.382, 0.5, x, a, b, range1Color);
        addRetraceRegion(0.382, 0.886, a, b, c, range2Color);
        addRetraceRegion(1.618, 2.618, b, c, d, range3Color);
        break;
      case ALT_BAT:
        addRatioLabel(0.382, "XA", x, a, fig2, ctx);
        addRatioLabel(1.13, "XA", x, a, fig4, ctx);
        if(bcab < 0.635) 
        {
          addRatioLabel(0.382, "AB", a, b, fig3, ctx);
          addRatioLabel(3.618, "BC", b, c, fig4, ctx);
        }
        else 
        {
          addRatioLabel(0.886, "AB", a, b, fig3, ctx);
          addRatioLabel(2.0, "BC", b, c, fig4, ctx);
        }
        addRetraceRegion(0.382, 0.886, a, b, c, range1Color);
        addRetraceRegion(2.0, 3.618, b, c, d, range2Color);
        break;
    }
  }
  
  protected void addRatioLabel(double ratio, String ir, Coordinate a, Coordinate b, HarmonicPointFigure fig, DataContext ctx) 
  {
    // Add the ratio label
    FontInfo ratioFont = getSettings().getFont(ratioFontSetting);
    // The text shows the measured ratio, not the target: with a=100, b=110 and the figure at
    // 103.82, the value is |103.82−110| / 10 = 0.618, formatted as a percent and followed by the
    // leg name.
    if(ratioFont.isEnabled()) 
    {
      double ab = Math.abs(b.getValue()-a.getValue());
      double val = Math.abs(fig.getValue()-b.getValue())/ab;
      fig.addLine(com.melsanex.common.Util.formatPercent(val, 1) + " " + ir, ratioFont);
    }
    
    // add the ratio line
    PathInfo ratioLine = getSettings().getPath(ratioLinesSetting);
    if(ratioLine.isEnabled())
    {
      // The target level is measured back from b toward a. With a=100, b=110 and a ratio of 0.618
      // it lands at 103.82 and is drawn from a to the figure's time.
      double value = b.getValue() - ratio*(b.getValue()-a.getValue());
      // The line label is the ratio followed by the leg name, for example "0.618XA", and it
      // carries the formatted price.
      addFigure(new RatioLine(a, new Coordinate(fig.getTime(), value), ratio+ir, ctx.getInstrument().format(value), ratioLine, ratioFont));
    }
  }
  
  protected void addProjectedRatioLabel(double ratio, String ir, Coordinate a, Coordinate b, Coordinate c, HarmonicPointFigure fig, DataContext ctx) 
  {
    FontInfo ratioFont = getSettings().getFont(ratioFontSetting);
    if(ratioFont.isEnabled()) 
    {
      // Unlike `addRatioLabel`, the measured ratio is taken from c to the figure, divided by the
      // a-b leg.
      double ab = Math.abs(a.getValue()-b.getValue());
      double val = Math.abs(fig.getValue()-c.getValue())/ab;
      fig.addLine(com.melsanex.common.Util.formatPercent(val, 1) + " " + ir, ratioFont);
    }

    PathInfo ratioLine = getSettings().getPath(ratioLinesSetting);
    if(ratioLine.isEnabled())
    {
      // Projects from c by the signed a-to-b move. With a=100, b=110 and c=104, a ratio of 1.27
      // gives 116.7.
      double value = c.getValue() + ratio*(b.getValue()-a.getValue());
      addFigure(new RatioLine(c, new Coordinate(fig.getTime(), value), ratio+ir, ctx.getInstrument().format(value), ratioLine, ratioFont));
    }    
  }
  
  protected void addRetraceRegion(double low, double high, Coordinate a, Coordinate b, Coordinate figTime, ColorInfo color) 
  {
    // A disabled colour skips the region entirely; `getColorInfo` results are dereferenced here
    // without a null check.
    if(!color.isEnabled()) return;
    // Both edges retrace from b toward a. With a=100, b=120, low=0.382 and high=0.886 they come to
    // 112.36 and 102.28, forming a triangle from a to those levels at `figTime`.
    double yval1 = b.getValue() - (low*(b.getValue()-a.getValue()));
    double yval2 = b.getValue() - (high*(b.getValue()-a.getValue()));
    Polygon poly = new Polygon(a, new Coordinate(figTime.getTime(), yval1), new Coordinate(figTime.getTime(), yval2));
    poly.setFillColor(color.getColor());
    poly.setShowOutline(false);
    addFigure(poly);
  }
  
  protected void addExtensionRegion(double low, double high, Coordinate a, Coordinate b, Coordinate figTime, ColorInfo color) 
  {
    if(!color.isEnabled()) return;
    // Unlike a retracement, the edges extend from a along the a-to-b move. With a=100, b=110,
    // 1.272 gives 112.72 and 1.414 gives 114.14.
    double yval1 = a.getValue() + (low*(b.getValue()-a.getValue()));
    double yval2 = a.getValue() + (high*(b.getValue()-a.getValue()));
    Polygon poly = new Polygon(a, new Coordinate(figTime.getTime(), yval1), new Coordinate(figTime.getTime(), yval2));
    poly.setFillColor(color.getColor());
    poly.setShowOutline(false);
    addFigure(poly);
  }
    
  @SuppressWarnings("unchecked")
  private List<BaseHarmonicPattern> findPatterns(SwingContext swings, HarmonicScanPattern scanPattern) 
  {   
    // The finder's result is copied into a new list so that re-sorting after the score change does
    // not reorder the finder's own list.
    ArrayList<BaseHarmonicPattern> patterns = new ArrayList<BaseHarmonicPattern>((List)HarmonicPatternFinder.scanPatterns(swings, scanPattern));

    // Special handling of Shark patterns. If the top pattern is a Shark and the next (non-Shark) pattern scores within 10%, lower the Shark's score and re-sort.
    if(scanPattern == HarmonicScanPattern.XABCD && patterns.size() > 1 && patterns.get(0).getContext() == HarmonicPattern.SHARK) 
    {
      BaseHarmonicPattern best = patterns.get(0);
      BaseHarmonicPattern next = patterns.get(1);
      // A top Shark of 0.85 against a non-Shark of 0.80 is within 0.1, so the Shark loses a tenth
      // of its maximum score and the list is re-sorted. Only the first two entries are compared.
      if(next.getContext() != HarmonicPattern.SHARK && best.getNormalizedScore()-next.getNormalizedScore() < .1) 
      {
        best.setTotalScore(best.getTotalScore()-.1*best.getMaxScore());
        com.melsanex.common.Util.sort(patterns);
      }
    }
    
    return patterns;
  }
}
