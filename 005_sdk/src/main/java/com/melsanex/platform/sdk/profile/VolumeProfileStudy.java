/*
 * Builds a volume profile over a chosen number of minute, hour or day bars and draws it as
 * horizontal bars at one edge of the price chart. onSettingsUpdated copies settings into fields.
 * calculateValues registers the two figures and, while no profile exists, calls calculate.
 * calculate runs on a scheduled task: it finds a start time from the fetched bars, replays ticks
 * from that time into a new VolumeProfile, and publishes the result in vp, with calcInProgress
 * turning on the loading label meanwhile. onTick adds live ticks to vp until a tick passes
 * nextRecalc, which clears the state and starts a rebuild. VPSummary.layout turns profile rows
 * into rectangles and marks value-area and HVN/LVN rows, and draw paints them.
 */
package com.melsanex.platform.sdk.profile;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Tick;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import settings.EnumSettingDescriptor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declares the study's id, text keys and menu placement, and marks it as an overlay that requires
 * volume and bar updates.
 */
@StudyHeader(namespace = "com.melsanex", id = "VOLUME_PROFILE", rb = "com.melsanex.platform.study.nls.strings", name = "TITLE_VOLUME_PROFILE", desc = "DESC_VOLUME_PROFILE",
    menu = "MENU_OVERLAY", menu2 = "MENU_VOLUME", overlay = true, requiresVolume = true, requiresBarUpdates = true,
    helpLink = "https://help.example/studies/volume_profile.htm" )
public class VolumeProfileStudy extends Study {
  /**
   * Keys under which each setting is stored; descriptors, dependencies and the getters in
   * onSettingsUpdated must all use the same constant for a value to reach its field.
   */
  static final String BAR_SIZE = "bs", BARS = "bars", RTH_DATA = "rthData", USE_HISTORICAL_BARS = "useBars", TICK_INTERVAL = "ti", ALIGN = "align", FONT = "font", WIDTH = "width", OFFSET = "offset", BAR_COLOR = "barc", SHOW_BID_ASK = "showBA", BID_COLOR = "bc", ASK_COLOR = "ac", 
      POC_COLOR = "pc", POC_LINE = "pline", LINE_FONT = "lFont", FORMAT_MK = "formatMK", SHOW_VA = "showVA", PERCENT_RANGE = "pr", RANGE_BAR_COLOR = "rbc", RANGE_FILL = "rFill", RANGE_LINE = "rline", HVN_LVN = "hlvn", HLVN_SENS = "hlvns", HLVN_EXT="hlvnExt", 
      HVN_LINE = "hvnLine", HVN_BAR = "hvnBar", LVN_LINE = "lvnLine", LVN_BAR = "lvnBar";

  /**
   * Stored values for ALIGN; onSettingsUpdated sets alignLeft only when the value equals LEFT, so
   * anything else is treated as right alignment.
   */
  static final String RIGHT = "RIGHT", LEFT = "LEFT";
  /**
   * Stored values for BAR_SIZE, mapped to a one-unit BarSize in onSettingsUpdated.
   */
  static final String M1 = "m1", H1 = "h1", DAY = "day";
  /**
   * Which node markers are shown: none, high-volume nodes, low-volume nodes or both; toString
   * looks up a display label from a key built on the constant name.
   */
  public enum HLVN {NONE("N"), HVN("H"), LVN("L"), BOTH("B"); 
    private String shortCode; HLVN(String shortCode) { this.shortCode = shortCode; }
    public String getShortCode() { return shortCode; }
    public String toString() { return Enums.get("LBL_VI_HLVN_"+name()); }
  };
  
  /**
   * calcInProgress blocks a second background build while one runs, and is what makes LoadingLabel
   * draw; the other flags hold copies of settings.
   */
  boolean calcInProgress=false, showVA, showBA, rthData, alignLeft=false, formatMK, useHistoricalData;
  PathInfo rangeLine, pocLine;
  Color barColor, askColor, bidColor;
  ColorInfo pocColor, rangeBarColor, rangeFill;
  FontInfo font, lineFont;
  int width, offset, bars, tickInterval;
  /**
   * Value-area share as a fraction, e.g. a setting of 70.0 is stored as 0.7.
   */
  double vaPer;
  BarSize barSize;
  /**
   * Time after which an incoming tick forces a full rebuild; clearState puts it back to 0.
   */
  long nextRecalc = 0;
  /**
   * Current profile; null until the background build assigns it and again after clearState.
   * Figures copy it into a local before use.
   */
  VolumeProfile vp;
  VPSummary figure = new VPSummary();
  LoadingLabel loadingLabel = new LoadingLabel();
  /**
   * Captured in calculateValues and used by layoutLines to round line prices and by drawLines to
   * format them.
   */
  private float tickSize;
  private Instrument instr;
  
  private HLVN hlvnDisplay;
  private int hlvnSensitivity;
  private PathInfo hvnLine, lvnLine;
  private ColorInfo hvnBar, lvnBar;

  /**
   * Declares four tabs of settings, the rules that hide or enable rows based on other settings,
   * the quick and display settings lists, and the settings that identify the study's data.
   */
  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = createSD();
    List<NVP> alignList = new ArrayList<>();
    alignList.add(new NVP(get("LBL_LEFT"), LEFT));
    alignList.add(new NVP(get("LBL_RIGHT"), RIGHT));
    
    List<NVP> barSizeList = new ArrayList<>();
    barSizeList.add(new NVP(get("LBL_MINUTE"), M1));
    barSizeList.add(new NVP(get("LBL_HOUR"), H1));
    barSizeList.add(new NVP(get("LBL_DAY"), DAY));
    
    SettingGroup grp = sd.addTab(get("TAB_GENERAL")).addGroup("", false);
    // An empty row at the top of the general group.
    grp.addRow();
    // The count and the bar size share one row, which rowAlign below keeps aligned; together they
    // set the time range, e.g. 3 with DAY means three days.
    grp.addRow(new IntegerDescriptor(BARS, get("LBL_TIME_RANGE"), 1,1,999999,1), new DiscreteDescriptor(BAR_SIZE, "", DAY, barSizeList));
    grp.addRow(new IntegerDescriptor(TICK_INTERVAL, get("LBL_TICK_INTERVAL"), 1,1,999999,1));
    grp.addRow(new BooleanDescriptor(RTH_DATA, get("LBL_RTH_DATA"), false, false));
    grp.addRow(new BooleanDescriptor(USE_HISTORICAL_BARS, get("LBL_USE_HISTORICAL_BARS"), true, false));
    
    grp = sd.addTab(get("LBL_DISPLAY")).addGroup("", false);
    grp.addRow(new DiscreteDescriptor(ALIGN, get("LBL_ALIGN"), RIGHT, alignList));
    grp.addRow(new IntegerDescriptor(WIDTH, get("LBL_WIDTH"), 150,1,999,1));
    grp.addRow(new IntegerDescriptor(OFFSET, get("LBL_OFFSET"), 0,0,999,1));
    grp.addRow(new ColorDescriptor(BAR_COLOR, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getBlue(), 160)));
    grp.addRow(new ColorDescriptor(POC_COLOR, get("LBL_POC_BAR_COLOR"), Util.getAlphaFill(defaults.getOrange(), 160), true, true));
    grp.addRow(new PathDescriptor(POC_LINE, get("LBL_POC_LINE"), defaults.getOrange(), 1.0f, null, false, false, true));
    grp.addRow(new BooleanDescriptor(SHOW_BID_ASK, get("LBL_SHOW_BID_ASK"), false, false));
    grp.addRow(new ColorDescriptor(BID_COLOR, get("LBL_BID_COLOR"), defaults.getRed()));
    grp.addRow(new ColorDescriptor(ASK_COLOR, get("LBL_ASK_COLOR"), defaults.getGreen()));
    grp.addRow(new FontDescriptor(FONT, get("LBL_VOLUME_TOTALS"), defaults.getFont(), defaults.getLineColor(), true, true, true));
    grp.addRow(new FontDescriptor(LINE_FONT, get("LBL_LINE_FONT"), defaults.getFont(), defaults.getLineColor(), true, true, true));
    grp.addRow(new BooleanDescriptor(FORMAT_MK, get("LBL_FORMAT_VOL_MK"), true, false));
    
    grp = sd.addTab(get("LBL_VALUE_AREA")).addGroup("", false);
    grp.addRow(new BooleanDescriptor(SHOW_VA, get("LBL_SHOW_VALUE_AREA"), false, false));
    grp.addRow(new DoubleDescriptor(PERCENT_RANGE, get("LBL_PERCENT_RANGE"), 70.0, 1.0, 100.0, 0.1));
    grp.addRow(new ColorDescriptor(RANGE_BAR_COLOR, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), true, true));
    grp.addRow(new PathDescriptor(RANGE_LINE, get("LBL_RANGE_LINE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    grp.addRow(new ColorDescriptor(RANGE_FILL, get("LBL_RANGE_FILL"), Util.getAlphaFill(defaults.getGrey()), true, true));
    
    grp = sd.addTab(get("TAB_HLVN"), get("HEADER_HLVN")).addGroup("", false);
    // HVN/LVN tab: display mode, line and bar styles for each node kind, and the sensitivity
    // passed to getHVNs and getLVNs.
    grp.addRows(
        new EnumSettingDescriptor(HVN_LVN, get("LBL_HVN_LVN"), HLVN.NONE),
        new PathDescriptor(HVN_LINE, get("LBL_HVN_LINE"), defaults.getGreenLine(), 1.0f, null, true, false, true),
        new ColorDescriptor(HVN_BAR, get("LBL_HVN_BAR"), new ColorInfo(defaults.getGreen()), true),
        new PathDescriptor(LVN_LINE, get("LBL_LVN_LINE"), defaults.getRedLine(), 1.0f, null, true, false, true),
        new ColorDescriptor(LVN_BAR, get("LBL_LVN_BAR"), new ColorInfo(defaults.getRed()), true),
        new IntegerDescriptor(HLVN_SENS, get("LBL_HLVN_SENSITIVITY"), 10, 0, 9999, 1)
        );
    
    // Sensitivity rows follow any mode but NONE, LVN rows follow LVN or BOTH, and HVN rows follow
    // HVN or BOTH; setHideControl(true) is set on each of the three.
    ValueDependency dep = new ValueDependency(HVN_LVN, Util.list(new String[] {HLVN_SENS, HLVN_EXT}), Util.list(new Object[] {HLVN.BOTH, HLVN.HVN, HLVN.LVN}));
    dep.setHideControl(true);
    sd.addDependency(dep);
    dep = new ValueDependency(HVN_LVN, Util.list(new String[] {LVN_LINE, LVN_BAR}), Util.list(new Object[] {HLVN.LVN, HLVN.BOTH}));
    dep.setHideControl(true);
    sd.addDependency(dep);
    dep = new ValueDependency(HVN_LVN, Util.list(new String[] {HVN_LINE, HVN_BAR}), Util.list(new Object[] {HLVN.HVN, HLVN.BOTH}));
    dep.setHideControl(true);
    sd.addDependency(dep);
    
    // Bid and ask colors depend on SHOW_BID_ASK, and the four value-area rows depend on SHOW_VA.
    sd.addDependency(new EnabledDependency(SHOW_BID_ASK, new String[] {BID_COLOR, ASK_COLOR}));
    sd.addDependency(new EnabledDependency(SHOW_VA, new String[] {PERCENT_RANGE, RANGE_BAR_COLOR, RANGE_LINE, RANGE_FILL}));
    
    sd.addQuickSettings(BARS, BAR_SIZE, TICK_INTERVAL, RTH_DATA, USE_HISTORICAL_BARS, ALIGN);
    // Width appears in quick settings as a slider with the same 1 to 999 range as its integer
    // descriptor.
    sd.addQuickSettings(new SliderDescriptor(WIDTH, get("LBL_WIDTH"), 150,1,999,true));
    sd.addQuickSettings(OFFSET, BAR_COLOR, POC_COLOR, POC_LINE, SHOW_BID_ASK, BID_COLOR, ASK_COLOR, SHOW_VA, RANGE_BAR_COLOR);

    sd.rowAlign(BARS, BAR_SIZE);
    sd.addDisplaySettings(ALIGN, WIDTH, OFFSET, BAR_COLOR, POC_COLOR, POC_LINE, SHOW_BID_ASK, BID_COLOR, ASK_COLOR, FONT, LINE_FONT, FORMAT_MK, SHOW_VA, PERCENT_RANGE, 
        RANGE_BAR_COLOR, RANGE_LINE, RANGE_FILL, HVN_LVN, HVN_LINE, HVN_BAR, LVN_LINE, LVN_BAR, HLVN_SENS);
    // The settings that decide which bars and ticks are loaded are marked as the ID settings.
    createRD().setIDSettings(BARS, BAR_SIZE, RTH_DATA, TICK_INTERVAL);
  }
  
  @Override
  public void onSettingsUpdated(DataContext ctx) {
    // Copies every setting into fields, so calculate, layout and draw read fields rather than the
    // settings object.
    var set = getSettings();
    alignLeft = Util.compare(set.getString(ALIGN), LEFT);
    useHistoricalData = set.is(USE_HISTORICAL_BARS);
    font = set.getFont(FONT);
    lineFont = set.getFont(LINE_FONT);
    width = set.getInt(WIDTH);
    // Offset falls back to 0 when no value is present.
    offset = set.getInt(OFFSET, 0);
    barColor = set.getColor(BAR_COLOR);
    askColor = set.getColor(ASK_COLOR);
    bidColor = set.getColor(BID_COLOR);
    pocColor = set.getColorInfo(POC_COLOR);
    rangeBarColor = set.getColorInfo(RANGE_BAR_COLOR);
    rangeFill = set.getColorInfo(RANGE_FILL);
    pocLine = set.getPath(POC_LINE);
    rangeLine = set.getPath(RANGE_LINE);
    showBA = set.is(SHOW_BID_ASK);
    showVA = set.is(SHOW_VA);
    // Converts the percent into the fraction that getValueArea receives.
    vaPer = set.getDouble(PERCENT_RANGE) / 100;
    rthData = set.is(RTH_DATA);
    formatMK = set.is(FORMAT_MK);
    
    hlvnDisplay = (HLVN)set.getEnum(HVN_LVN);
    hlvnSensitivity = set.getInt(HLVN_SENS);
    hvnLine = set.getPath(HVN_LINE);
    hvnBar = set.getColorInfo(HVN_BAR);
    lvnLine = set.getPath(LVN_LINE);
    lvnBar = set.getColorInfo(LVN_BAR);
    
    bars = set.getInt(BARS);
    tickInterval = set.getInt(TICK_INTERVAL);
    // Default bar size, kept when the stored choice is empty.
    barSize = BarSize.day(1);
    String bs = set.getString(BAR_SIZE);
    if (!Util.isEmpty(bs)) {
      // The bar size is one unit, and BARS is the number of units. For example, BARS=5 with H1
      // gives five 1-hour bars. A missing or unknown choice falls back to one day.
      barSize = switch(bs) {
        case M1 -> BarSize.minute(1);
        case H1 -> BarSize.hour(1);
        case DAY -> BarSize.day(1);
        default  -> BarSize.day(1);
      };
    }
  } 
  
  @Override
  public void clearState() {
    super.clearState();
    vp = null;
    nextRecalc = 0;
  }
  
  @Override
  public String getLabel() {
    String label = "VP("+bars+","+barSize.getShortName();
    if (rthData) label += ",RTH"; 
    return label+")";
  }
  
  @Override
  protected void calculateValues(DataContext ctx) {
    addFigure(loadingLabel);
    addFigure(figure);
    if (vp != null) return;
    instr = ctx.getDataSeries().getInstrument();
    tickSize = (float)instr.getTickSize();
    
    calculate(ctx);
  }
  
  private void calculate(DataContext ctx) {
    // The check and set of the flag keep a second call from scheduling another build while one is
    // queued or running.
    if (calcInProgress) return;
    calcInProgress = true;
    
    Util.schedule(() -> {
      try {
      Instrument instr = ctx.getInstrument();
      long endTime = ctx.getCurrentTime();
      // The local list shadows the field; this.bars is the requested count and barSize the unit.
      List<Bar> bars = instr.getBars(ctx.getCurrentTime(), this.bars, barSize, rthData);
      // Length of one unit in milliseconds, used to step back the start time and step forward
      // nextRecalc.
      long barSizeMillis = barSize.getIntervalMillis();
      long calculationStartTime;
      if (barSize.isIntraday()) {
        if (Util.isEmpty(bars)) {
          // With no intraday bars, the start falls back to this.bars intervals of barSize before
          // now, where each interval is one unit long.
          calculationStartTime = ctx.getCurrentTime()-(this.bars*barSizeMillis);
        }
        else {
          // With bars present, the profile starts at the first bar's start.
          calculationStartTime = bars.get(0).getStartTime();
          // The next rebuild time steps forward from the last bar's end in whole intervals until
          // it passes now. For example, with a last bar ending at 10:00, a 1 hour interval and
          // now at 11:30, it becomes 11:00 and then 12:00.
          nextRecalc = bars.get(bars.size()-1).getEndTime();
          while (nextRecalc < endTime)
            nextRecalc += barSizeMillis;
        }
      }
      else {
        if (Util.isEmpty(bars)) {
          // With no daily bars, the start is the start of the day this.bars-1 days before now, so
          // with 3 the window is today plus the two days before.
          calculationStartTime = instr.getStartOfDay(ctx.getCurrentTime()-((this.bars-1)*barSizeMillis), rthData);
        }
        else {
          // sometimes first day will start and end on same bar, if this occurs we back up to the prior day (otherwise no ticks will be accumulated)
          Bar firstBar = bars.get(0);
          // The midpoint of the first bar decides which trading day the start of day is taken
          // from.
          long mid = (firstBar.getStartTime()+firstBar.getEndTime())/2;
          calculationStartTime = instr.getStartOfDay(mid, rthData);
          // If that start of day lies after the first bar has ended, it steps back one interval
          // and takes that day's start instead.
          if (calculationStartTime > firstBar.getEndTime())
            calculationStartTime = instr.getStartOfDay(mid-barSizeMillis, rthData);
        }
        // Daily profiles rebuild once the start of the next day passes.
        nextRecalc = Util.getStartOfNextDay(ctx.getCurrentTime(), instr, rthData);
      }
      
      // Both the profile and the tick replay span from the start time to 60000 ms past the current
      // time.
      VolumeProfile vp = new VolumeProfile(calculationStartTime, ctx.getCurrentTime()+60000L, instr, tickInterval);
      // Replays every tick in the window into the new profile, with the RTH and historical-data
      // settings passed through.
      instr.forEachTick(calculationStartTime, ctx.getCurrentTime()+60000L, rthData, useHistoricalData, t -> {
        vp.onTick(t);
      });
      // Assigned only after the replay finishes, so figures reading this.vp never get this profile
      // partly filled.
      this.vp = vp;
      
      }
      catch (Exception ex) { ex.printStackTrace(); }
      calcInProgress = false;
      // Requests a repaint so the new profile is laid out and the loading label disappears.
      notifyRedraw();
    });
  }
  
  @Override
  public void onTick(DataContext ctx, Tick tick) {
    Instrument instr = ctx.getInstrument();
    if (vp == null || calcInProgress || !instr.isInsideTradingHours(tick.getTime(), rthData)) return;
    // Once a tick passes nextRecalc, the state is cleared, the summary figure is added again, and
    // a full rebuild starts instead of adding the tick.
    if (tick.getTime() > nextRecalc) {
      clearState();
      addFigure(figure);
      calculate(ctx);
      return;
    }
    // Otherwise the tick is added to the current profile.
    vp.onTick(tick);
  }
  
  /**
   * Formats volume with the formatMK option passed to Util.formatVol.
   */
  private String formatVol(double vol) {
    return Util.formatVol(vol, formatMK);
  }
  
  /**
   * Screen coordinates of one HVN or LVN line, from lx to rx at height y, with the price shown in
   * its label.
   */
  static class LineCoords {
    int lx, rx, y;
    float price;
    LineCoords(int lx, int rx, int y, float price) { 
      this.lx = lx; this.rx = rx; this.y = y; this.price = price;
    }
  }
  
  /**
   * Holds the bars built by layout and the value-area and node line data that draw reads; each
   * method copies the list field into a local before reading it.
   */
  protected class VPSummary extends Figure {
    private List<VolumeBar> volumeBars = new ArrayList<>();
    /**
     * Indices into volumeBars of the value-area top and bottom; -1 until layout finds a value
     * area.
     */
    private int rangeTopInd=-1, rangeBottomInd=-1;
    /**
     * Start as empty lists, so draw has nothing to paint before layoutLines fills them.
     */
    private List<LineCoords> lvnLines=Collections.emptyList(), hvnLines=Collections.emptyList();

    @Override
    public boolean contains(double x, double y, DrawContext ctx) {
      List<VolumeBar> volumeBars = this.volumeBars;
      if (Util.isEmpty(volumeBars)) return false;
      for(var vb : volumeBars)
        if (vb.area.contains(x, y)) return true;
      return false;
    }
    
    @Override
    public String getPopupMessage(double x, double y, DrawContext ctx) {
      VolumeProfile vp = VolumeProfileStudy.this.vp;
      List<VolumeBar> volumeBars = this.volumeBars;
      if (vp == null || Util.isEmpty(volumeBars)) return null;
      Instrument instr = ctx.getDataContext().getInstrument();
      for(var vb : volumeBars) {
        if (vb.area.contains(x, y)) {
          VolumeRow row = vb.row;
          String msg = get("LBL_PRICE_RANGE")+": "+instr.format(row.getStartPrice())+" - "+instr.format(row.getEndPrice())+"\n";
          msg += get("LBL_VOLUME")+": "+formatVol(row.getVolume())+"\n";
          if (row.getBidVolume() > 0)
            msg += get("LBL_BID_VOLUME")+": "+formatVol(row.getBidVolume())+"\n";
          if (row.getAskVolume() > 0)
            msg += get("LBL_ASK_VOLUME")+": "+formatVol(row.getAskVolume())+"\n";
          if (row.getDelta() != 0)
            msg += get("LBL_DELTA")+": "+formatVol(row.getDelta())+"\n";
          
          // With no positive total volume, only the row part is returned.
          if (vp.getTotalVolume() <= 0) return msg;
          msg += "-----------------------\n";
          if (vp.getTotalVolume() > 0)
            msg += get("LBL_TOTAL_VOLUME")+": "+formatVol(vp.getTotalVolume())+"\n";
          if (vp.getTotalAskVolume() > 0)
            msg += get("LBL_TOTAL_ASK_VOLUME")+": "+formatVol(vp.getTotalAskVolume())+"\n";
          if (vp.getTotalBidVolume() > 0)
            msg += get("LBL_TOTAL_BID_VOLUME")+": "+formatVol(vp.getTotalBidVolume())+"\n";
          if (vp.getTotalDelta() != 0)
            msg += get("LBL_TOTAL_DELTA")+": "+formatVol(vp.getTotalDelta())+"\n";
          return msg;
        }
      }
      return null;
    }
    
    @Override
    public void layout(DrawContext ctx) {
      VolumeProfile vp = VolumeProfileStudy.this.vp;
      if (vp == null) return;
      Rectangle bounds = ctx.getBounds();
      int lx = (alignLeft ?  bounds.x+offset : bounds.x+bounds.width-width-offset);
      int rx = lx+width;
      List<VolumeRow> rows = vp.getRows();
      VolumeRow poc = vp.getPOC();
      double maxVol = poc == null ? 0 : poc.getVolume();
      List<VolumeBar> volumeBars = new ArrayList<>();
      int hh = (int)Math.round(ctx.getTickHeight()/2);
      // Half the tick height, forced to at least 1 pixel.
      if (hh <= 0) hh = 1;
      
      for(VolumeRow row : rows) {
        // E.g. row volume 500 against POC volume 1000 with width 150 gives 75 pixels; anything
        // under 2 becomes 2.
        int w = (int)(row.getVolume() / maxVol * width);
        if (w < 2) w = 2;
        
        int y1 = ctx.translateValue(row.getStartPrice());
        int y2 = ctx.translateValue(row.getEndPrice());
        // Row height comes from the screen distance between its start and end prices, at least 2
        // pixels.
        int barHeight = Math.abs(y1-y2);
        if (barHeight < 2) barHeight = 2;
        int y = Math.min(y1, y2);
        // Right-aligned bars are anchored at rx and grow leftward; left-aligned bars start at lx.
        VolumeBar vb = new VolumeBar(row, new Rectangle(alignLeft ? lx : rx-w, y, w, barHeight), null);
        if (pocColor.isEnabled() && row.isPOC())
          vb.color = pocColor.getColor();
        volumeBars.add(vb);
      }
      if (showVA) {
        // getValueArea returns row indices with index 0 the bottom and index 1 the top; bars in
        // between get the range color, except the POC while the POC color is enabled.
        int[] ann = vp.getValueArea(vaPer);
        if (ann != null) {
          rangeTopInd = ann[1];
          rangeBottomInd = ann[0];
          if (rangeBarColor.isEnabled()) {
            for(int i=ann[0];i <= ann[1]; i++) {
              // Indices outside the bar list are skipped.
              if (i >= 0 && i < volumeBars.size() && (!pocColor.isEnabled() || !volumeBars.get(i).row.isPOC()))
                volumeBars.get(i).color = rangeBarColor.getColor();
            }
          }
        }
      }
      // The new list replaces the old one whole, then layoutLines sets node flags on its bars.
      this.volumeBars = volumeBars;
      layoutLines(ctx);
    }
    
    @Override
    public void draw(Graphics2D gc, DrawContext ctx) {
      List<VolumeBar> volumeBars = this.volumeBars;
      if (Util.isEmpty(volumeBars)) return;
      int top = rangeTopInd, bottom = rangeBottomInd;
      
      if (showVA && top >= 0 && bottom >= 0) {
        // Indices are clamped to the last bar in case the list got shorter since layout.
        if (top >= volumeBars.size())
          top = volumeBars.size()-1;
        if (bottom >= volumeBars.size())
          bottom = volumeBars.size()-1;
        VolumeBar vbTop = volumeBars.get(top);
        VolumeBar vbBottom = volumeBars.get(bottom);
        
        if (rangeFill.isEnabled()) {
          int y = vbTop.area.y;
          int y2 = vbBottom.area.y + vbBottom.area.height;
          Rectangle bounds = ctx.getBounds();
          gc.setColor(rangeFill.getColor());
          // The fill spans the full profile width from the top bar's top to the bottom bar's
          // bottom.
          gc.fillRect(alignLeft ?  bounds.x+offset : bounds.x+bounds.width-width-offset, y, width, (y2-y));
        }
        
        String tag = "";
        if (rangeLine.isShowTag() && !Util.isEmpty(rangeLine.getTag()))
          tag = rangeLine.getTag();
        // The upper range line sits at the top row's end price and the lower one at the bottom
        // row's start price.
        drawLine(gc, ctx, rangeLine, tag, vbTop.row.getEndPrice(), -1);
        drawLine(gc, ctx, rangeLine, tag, vbBottom.row.getStartPrice(), -1);
      }
     
      if (pocLine.isEnabled() && VolumeProfileStudy.this.vp != null) {
        VolumeRow row = VolumeProfileStudy.this.vp.getPOC();
        // "P:" is the POC tag unless the path's own tag is enabled and not empty.
        String tag = "P:";
        if (pocLine.isShowTag() && !Util.isEmpty(pocLine.getTag()))
          tag = pocLine.getTag();
        // The POC line is drawn at the middle of the POC row.
        drawLine(gc, ctx, pocLine, tag, (row.getStartPrice()+row.getEndPrice())/2, -1);
      }
      
      if (hlvnDisplay == HLVN.BOTH || hlvnDisplay == HLVN.LVN)
        drawLines(gc, lvnLines, lvnLine);
      if (hlvnDisplay == HLVN.BOTH || hlvnDisplay == HLVN.HVN)
        drawLines(gc, hvnLines, hvnLine);
      
      for(VolumeBar vb : volumeBars)
        vb.draw(gc);
    }
    
    /**
     * Draws each stored node line; when the line font is on, the price and then the optional tag
     * are drawn at the line's end away from the bars, shortening the line by their width.
     */
    void drawLines(Graphics2D gc, List<LineCoords> lines, PathInfo pathInfo) {
      if (Util.isEmpty(lines) || pathInfo == null) return;
      gc.setStroke(pathInfo.getStroke());
      gc.setColor(pathInfo.getColor());
      
      for(LineCoords l : lines) {
        int lx = l.lx, rx = l.rx, y = l.y;
        // Negative left ends are clipped to 0.
        if (lx < 0) lx = 0;
        
        if (lineFont.isEnabled()) {
          String l2 = VolumeProfileStudy.this.instr.format(l.price);
          gc.setFont(lineFont.getFont());
          FontMetrics fm = gc.getFontMetrics();

          int w = (int)lineFont.strWidth(l2);
          if (alignLeft) {
            gc.drawString(l2, rx-w, y+fm.getHeight()/2-2);
            // Left-aligned, the label sits at the right end, e.g. a 40-pixel label moves rx in by
            // 42.
            rx -= w+2;
            if (pathInfo.isShowTag()) {
              rx -= 4;
              var bgc = pathInfo.getTagBgColor();
              gc.setFont(pathInfo.getTagFont());
              int hh = gc.getFontMetrics().getHeight();
              String tag = pathInfo.getTag();
              int w2 = (int)lineFont.strWidth(tag);
              if (bgc != null) {
                gc.setColor(bgc);
                // The rounded tag background is 6 pixels wider than the tag text, with a corner
                // radius of 5.
                gc.fillRoundRect(rx-(w2+6)+3, y-hh/2, w2+6, hh, 5, 5);
              }
              if (pathInfo.getTagTextColor() != null)
                gc.setColor(pathInfo.getTagTextColor());
              else gc.setColor(pathInfo.getColor());
              gc.drawString(pathInfo.getTag(), rx-w2, y+hh/2-2);
              rx -= w2+2;
              if (bgc != null)
                rx -= 3;
            }
          }
          else {
            gc.drawString(l2, lx+2, y+fm.getHeight()/2-2);
            // Right-aligned, the label sits at the left end and lx moves past it plus a 4-pixel
            // gap.
            lx += w+4;
            if (pathInfo.isShowTag()) {
              lx += 2;
              var bgc = pathInfo.getTagBgColor();
              gc.setFont(pathInfo.getTagFont());
              int hh = gc.getFontMetrics().getHeight();
              String tag = pathInfo.getTag();
              int w2 = (int)lineFont.strWidth(tag);
              if (bgc != null) {
                gc.setColor(bgc);
                gc.fillRoundRect(lx-3, y-hh/2, w2+6, hh, 5, 5);
              }
              if (pathInfo.getTagTextColor() != null)
                gc.setColor(pathInfo.getTagTextColor());
              else gc.setColor(pathInfo.getColor());
              gc.drawString(pathInfo.getTag(), lx, y+hh/2-2);
              lx += w2+2;
              if (bgc != null)
                lx += 3;
            }
          }
        }
        
        gc.setColor(pathInfo.getColor());
        // The line is drawn only if the label and tag left room for it.
        if (lx < rx)
          gc.drawLine(lx, y, rx, y);
      }
    }
      
    /**
     * Draws one horizontal line at a price, from the chart edge to the first bar whose price range
     * holds that price, so the line stops at the profile; if no bar holds it, the line spans the
     * full bounds. forceXEndPoint is not read.
     */
    private void drawLine(Graphics2D gc, DrawContext ctx, PathInfo path, String tag, float price, int forceXEndPoint) {
      List<VolumeBar> volumeBars = this.volumeBars;
      if (!path.isEnabled() || Util.isEmpty(volumeBars)) return;
      VolumeBar vb0 = null;
      for (VolumeBar vb : volumeBars) {
        if (vb.row.getStartPrice() <= price && price <= vb.row.getEndPrice()) {
          vb0 = vb;
          break;
        }
      }
      Rectangle bounds = ctx.getBounds();
      int lx = bounds.x, rx = bounds.x+bounds.width;
      
      if (vb0 != null) {
        if (alignLeft) lx = vb0.area.x + vb0.area.width;
        else rx = vb0.area.x;
      }
      
      int y = ctx.translateValue(price);
      if (lineFont.isEnabled()) {
        Instrument instr = ctx.getDataContext().getInstrument();
        // The label is the rounded price, with the tag in front when one is given.
        String l = instr.format(instr.round(price));
        if (!Util.isEmpty(tag)) l = tag + " " + l;

        gc.setFont(lineFont.getFont());
        gc.setColor(lineFont.getColor());
        FontMetrics fm = gc.getFontMetrics();

        int w = (int)lineFont.strWidth(l);
        // Left-aligned, the label goes at the right end and the line ends before it;
        // right-aligned, it goes at the left end and the line starts after it.
        if (alignLeft) {
          gc.drawString(l, rx-w, y+fm.getHeight()/2-2);
          rx -= w+2; 
        }
        else {
          gc.drawString(l, lx+2, y+fm.getHeight()/2-2);
          lx += w+4;
        }
      }
      
      // Draw Line
      if (ctx.isSelected())
        gc.setStroke(path.getSelectedStroke());
      else gc.setStroke(path.getStroke());
      // Stroke depends on whether the study is selected; the color comes from the path.
      gc.setColor(path.getColor());
      gc.drawLine(lx, y, rx, y);
    }
    
    /**
     * Builds the node lines and flags node bars for the chosen mode. The indices from getLVNs and
     * getHVNs are used both for rows and for bars, since layout built one bar per row in row
     * order.
     */
    void layoutLines(DrawContext ctx) {
      List<VolumeBar> volumeBars = this.volumeBars;
      if (Util.isEmpty(volumeBars) || hlvnDisplay == HLVN.NONE) return; 
      
      Rectangle bounds = ctx.getBounds();
      int rightX = bounds.x+bounds.width;
      
      if (hlvnDisplay == HLVN.LVN || hlvnDisplay == HLVN.BOTH) {
        ArrayList<LineCoords> lvnLines = new ArrayList<>();
        for(int ind : vp.getLVNs(hlvnSensitivity)) {
          // Indices past the end of the bar list are skipped.
          if (ind >= volumeBars.size()) continue;
          VolumeBar vb = volumeBars.get(ind);
          
          if (lvnLine.isEnabled()) {
            VolumeRow vr = vp.getRows().get(ind);
            float price = (vr.getStartPrice()+vr.getEndPrice())/2;
            // The line price is the row middle less half a tick, rounded; e.g. a row from 100.00
            // to 100.25 with tick 0.25 gives 100.125 - 0.125 = 100.00.
            price = instr.round(price-tickSize/2);
            if (alignLeft)
              lvnLines.add(new LineCoords(vb.getRightX(), rightX, vb.getMidY(), price));
            else lvnLines.add(new LineCoords(bounds.x, vb.area.x, vb.getMidY(), price));
          }
          // The flag is set even with the line disabled, so the node bar color still applies.
          vb.lvn = true;
        }
        this.lvnLines = lvnLines;
      }
      if (hlvnDisplay == HLVN.HVN || hlvnDisplay == HLVN.BOTH) {
        ArrayList<LineCoords> hvnLines = new ArrayList<>();
        for(int ind : vp.getHVNs(hlvnSensitivity)) {
          if (ind >= volumeBars.size()) continue;
          VolumeBar vb = volumeBars.get(ind);
          // The POC row is never marked as an HVN.
          if (vb.row == vp.getPOC()) continue;
          
          if (hvnLine.isEnabled()) {
            VolumeRow vr = vp.getRows().get(ind);
            float price = (vr.getStartPrice()+vr.getEndPrice())/2;
            price = instr.round(price-tickSize/2);
            if (alignLeft)
              hvnLines.add(new LineCoords(vb.getRightX(), rightX, vb.getMidY(), price));
            else hvnLines.add(new LineCoords(bounds.x, vb.area.x, vb.getMidY(), price));
          }
          vb.hvn = true;
        }
        this.hvnLines = hvnLines;
      }
    }
  }
  
  /**
   * One row's rectangle with an optional override color from layout and node flags from
   * layoutLines.
   */
  class VolumeBar {
    Rectangle area;
    Color color;
    VolumeRow row;
    boolean lvn=false, hvn=false;
    VolumeBar(VolumeRow row, Rectangle area, Color color) {
      this.row = row;
      this.area = area;
      this.color = color;
    }
    void draw(Graphics2D gc) {
      // With bid/ask on, the ask share fills from the right and the bid fills the rest; e.g.
      // volume 100, ask 30 and width 80 give 24 ask pixels and 56 bid. Otherwise the base bar
      // color is used only when no override color is set.
      if (showBA) {
        gc.setColor(askColor);
        int askWidth = (int)(row.getAskVolume()/row.getVolume() * area.width);
        int askX = area.x+area.width-askWidth;
        gc.fillRect(askX, area.y, askWidth, area.height-1);
        gc.setColor(bidColor);
        gc.fillRect(area.x, area.y, askX-area.x, area.height-1);
      }
      else if (color == null) {
        gc.setColor(barColor);
        gc.fillRect(area.x, area.y, area.width, area.height-1);
      }
      // A node color, LVN before HVN, or the override color is then painted over the whole bar;
      // the height minus one leaves a gap between bars.
      if (lvn && lvnBar.isEnabled()) {
        gc.setColor(lvnBar.getColor());
        gc.fillRect(area.x, area.y, area.width, area.height-1);
      }
      else if (hvn && hvnBar.isEnabled()) {
        gc.setColor(hvnBar.getColor());
        gc.fillRect(area.x, area.y, area.width, area.height-1);
      }
      else if (color != null) {
        gc.setColor(color);
        gc.fillRect(area.x, area.y, area.width, area.height-1);
      }
      
      // Volume text is drawn only with the font on, a bar at least 5 pixels tall, and a font
      // height at most 4 pixels taller than the bar.
      if (!font.isEnabled() || area.height < 5) return;
      String vol = formatVol(row.getVolume());
      if (Util.isEmpty(vol)) return;
      FontMetrics fm = Util.getFontMetrics(font.getFont());
      if (area.height - fm.getHeight() < -4) return;
      gc.setFont(font.getFont());
      gc.setColor(font.getColor());
      int w = (int)UIUtil.stringWidthFX(vol, font.getFont());
      // Vertically center the volume text within the bar
      gc.drawString(vol, alignLeft ? area.x : area.x+area.width-w, area.y+area.height-((area.height-fm.getHeight())/2+3));
    }
    /**
     * Right edge of the bar, where left-aligned node lines start.
     */
    int getRightX() {
      return area.x+area.width;
    }
    /**
     * Vertical center of the bar, where node lines are drawn.
     */
    int getMidY() {
      return (int)area.getCenterY();
    }
  }

  /**
   * Shows a centered loading message while calcInProgress is true; it never reports a hit, so it
   * gets no popup.
   */
  protected class LoadingLabel extends com.melsanex.platform.sdk.draw.Figure {
    Font lfont = new Font("Inter", Font.PLAIN, 20);
    Color color = Util.awtColor(140, 140, 140, 120);

    @Override
    public boolean contains(double x, double y, DrawContext ctx) {
      return false;
    }

    @Override
    public void draw(Graphics2D gc, DrawContext ctx) {
      if (!calcInProgress) return;
      gc.setFont(lfont);
      Rectangle outerBounds = ctx.getBounds();
      FontMetrics fm = gc.getFontMetrics();
      String msg = get("LBL_VP_LOADING");
      int w = (int)UIUtil.stringWidthFX(msg, lfont);
      gc.setColor(color);
      // Centered horizontally by measured text width; vertically placed half a font height above
      // the center plus a 22-pixel shift.
      gc.drawString(msg, outerBounds.x + outerBounds.width / 2 - w/2, outerBounds.y + outerBounds.height / 2 - fm.getHeight() / 2 + 22);
    }
  }
}
