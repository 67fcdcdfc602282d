/*
 * Builds a volume profile overlay: traded volume is gathered per price level over a window of
 * recent bars, then live ticks keep adding to it. initialize declares the settings, and
 * onSettingsUpdated copies them into fields. calculateValues adds the two figures and, while no
 * profile exists, starts loadProfile. loadProfile computes the window and replays ticks into a new
 * VolumeProfile on a scheduled task. onTick then feeds each tick into that profile until a tick
 * passes profileEndTime, which clears the state and reloads. The fields profile, loading and
 * profileEndTime are shared between the scheduled task and the tick and calculation calls.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Bar;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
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
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.SliderDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDependency;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import ui.AlignDescriptor;

/**
 * Registers the study as an overlay that needs volume and bar updates; the name, description and
 * menu strings are resource keys in the named bundle.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VOLUME_PROFILE",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_VOLUME_PROFILE",
    desc="DESC_VOLUME_PROFILE",
    menu="MENU_OVERLAY",
    menu2="MENU_VOLUME",
    overlay=true,
    requiresVolume = true,
    requiresBarUpdates = true,
    helpLink="https://help.example/studies/volume_profile.htm")
public class VolumeProfileStudy extends Study
{
  /**
   * Each key links a descriptor created in initialize to the value read back in onSettingsUpdated,
   * so both places must use the same constant.
   */
  static final String KEY_BAR_SIZE = "bs";
  static final String KEY_BARS = "bars";
  static final String KEY_RTH_DATA = "rthData";
  static final String KEY_USE_BARS = "useBars";
  static final String KEY_TICK_INTERVAL = "ti";
  static final String KEY_ALIGN = "align";
  static final String KEY_FONT = "font";
  static final String KEY_WIDTH = "width";
  static final String KEY_OFFSET = "offset";
  static final String KEY_BAR_COLOR = "barc";
  static final String KEY_SHOW_BID_ASK = "showBA";
  static final String KEY_BID_COLOR = "bc";
  static final String KEY_ASK_COLOR = "ac";
  static final String KEY_POC_COLOR = "pc";
  static final String KEY_POC_LINE = "pline";
  static final String KEY_LINE_FONT = "lFont";
  static final String KEY_FORMAT_MK = "formatMK";
  static final String KEY_SHOW_VALUE_AREA = "showVA";
  static final String KEY_PERCENT_RANGE = "pr";
  static final String KEY_RANGE_BAR_COLOR = "rbc";
  static final String KEY_RANGE_FILL = "rFill";
  static final String KEY_RANGE_LINE = "rline";
  static final String KEY_HLVN = "hlvn";
  static final String KEY_HLVN_SENSITIVITY = "hlvns";
  static final String KEY_HVN_LINE = "hvnLine";
  static final String KEY_HVN_BAR = "hvnBar";
  static final String KEY_LVN_LINE = "lvnLine";
  static final String KEY_LVN_BAR = "lvnBar";

  /**
   * Stored values of the align choice; onSettingsUpdated sets leftAligned only when the stored
   * value equals ALIGN_LEFT.
   */
  static final String ALIGN_RIGHT = "RIGHT";
  static final String ALIGN_LEFT = "LEFT";
  
  /**
   * Stored values of the bar size choice, mapped to BarSize objects by the switch in
   * onSettingsUpdated.
   */
  static final String BAR_SIZE_MINUTE = "m1";
  static final String BAR_SIZE_HOUR = "h1";
  static final String BAR_SIZE_DAY = "day";
  
  /**
   * Set while a load task is pending or running; loadProfile returns early while it is set, and
   * onTick ignores ticks.
   */
  volatile boolean loading = false;
  boolean showValueArea, showBidAsk, rthOnly;
  boolean leftAligned = false;
  boolean formatVolumeMK, useHistoricalBars;
  volatile long loadStartTime = 0;
  PathInfo rangeLinePath, pocLinePath;
  Color barColor, askColor, bidColor;
  ColorInfo pocColorInfo, rangeBarColorInfo, rangeFillColorInfo;
  FontInfo volumeFont, lineFont;
  int barWidth, barOffset, barCount, tickInterval;
  double percentRange;
  BarSize barSize = BarSize.day(1);
  /**
   * Time after which onTick treats the profile as stale and starts a rebuild; it is written by the
   * load task.
   */
  volatile long profileEndTime = 0;
  /**
   * Stays null until a load task publishes a fully replayed profile; null makes calculateValues
   * start a load and onTick ignore ticks.
   */
  volatile VolumeProfile profile;
  CompositeDataRequest volumeFigure = new CompositeDataRequest(this);
  LoadingFigure totalsFigure = new LoadingFigure(this);
  float tickSize;
  Instrument instrument;
  HLVN hlvnMode;
  int hlvnSensitivity;
  PathInfo hvnLinePath, lvnLinePath;
  ColorInfo hvnBarColorInfo, lvnBarColorInfo;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();

    List<NVP> align = new ArrayList();
    align.add(new NVP(get("LBL_LEFT"), ALIGN_LEFT));
    align.add(new NVP(get("LBL_RIGHT"), ALIGN_RIGHT));

    List<NVP> barSizeList = new ArrayList();
    barSizeList.add(new NVP(get("LBL_MINUTE"), BAR_SIZE_MINUTE));
    barSizeList.add(new NVP(get("LBL_HOUR"), BAR_SIZE_HOUR));
    barSizeList.add(new NVP(get("LBL_DAY"), BAR_SIZE_DAY));

    SettingGroup grp = sd.addTab(get("TAB_GENERAL")).addGroup("", false);
    grp.addRow(); // empty row
    // The time range is a count of bars of the size chosen next to it (1 to 999999); for example,
    // 5 with hour bars asks loadProfile for the last 5 hourly bars.
    grp.addRow(new IntegerDescriptor(KEY_BARS, get("LBL_TIME_RANGE"), 1, 1, 999999, 1),
        new DiscreteDescriptor(KEY_BAR_SIZE, "", BAR_SIZE_DAY, barSizeList));
    grp.addRow(new IntegerDescriptor(KEY_TICK_INTERVAL, get("LBL_TICK_INTERVAL"), 1, 1, 999999, 1));
    grp.addRow(new BooleanDescriptor(KEY_RTH_DATA, get("LBL_RTH_DATA"), false, false));
    grp.addRow(new BooleanDescriptor(KEY_USE_BARS, get("LBL_USE_HISTORICAL_BARS"), true, false));

    grp = sd.addTab(get("LBL_DISPLAY")).addGroup("", false);
    grp.addRow(new DiscreteDescriptor(KEY_ALIGN, get("LBL_ALIGN"), ALIGN_RIGHT, align));
    grp.addRow(new IntegerDescriptor(KEY_WIDTH, get("LBL_WIDTH"), 150, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(KEY_OFFSET, get("LBL_OFFSET"), 0, 0, 999, 1));
    // The alpha value 160 out of 255 keeps the bars semi-transparent over the price chart.
    grp.addRow(new ColorDescriptor(KEY_BAR_COLOR, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getBlue(), 160)));
    grp.addRow(new ColorDescriptor(KEY_POC_COLOR, get("LBL_POC_BAR_COLOR"), Util.getAlphaFill(defaults.getOrange(), 160), true, true));
    grp.addRow(new PathDescriptor(KEY_POC_LINE, get("LBL_POC_LINE"), defaults.getOrange(), 1, null, false, false, true));
    grp.addRow(new BooleanDescriptor(KEY_SHOW_BID_ASK, get("LBL_SHOW_BID_ASK"), false, false));
    grp.addRow(new ColorDescriptor(KEY_BID_COLOR, get("LBL_BID_COLOR"), defaults.getRed()));
    grp.addRow(new ColorDescriptor(KEY_ASK_COLOR, get("LBL_ASK_COLOR"), defaults.getGreen()));
    grp.addRow(new FontDescriptor(KEY_FONT, get("LBL_VOLUME_TOTALS"), defaults.getFont(), defaults.getLineColor(), true, true, true));
    grp.addRow(new FontDescriptor(KEY_LINE_FONT, get("LBL_LINE_FONT"), defaults.getFont(), defaults.getLineColor(), true, true, true));
    grp.addRow(new BooleanDescriptor(KEY_FORMAT_MK, get("LBL_FORMAT_VOL_MK"), true, false));

    grp = sd.addTab(get("LBL_VALUE_AREA")).addGroup("", false);
    grp.addRow(new BooleanDescriptor(KEY_SHOW_VALUE_AREA, get("LBL_SHOW_VALUE_AREA"), false, false));
    // Entered as a percentage from 1 to 100 in steps of 0.1; onSettingsUpdated divides it by 100,
    // so the default 70 becomes 0.70.
    grp.addRow(new DoubleDescriptor(KEY_PERCENT_RANGE, get("LBL_PERCENT_RANGE"), 70, 1, 100, .1));
    grp.addRow(new ColorDescriptor(KEY_RANGE_BAR_COLOR, get("LBL_BAR_COLOR"), Util.getAlphaFill(defaults.getGrey(), 160), true, true));
    grp.addRow(new PathDescriptor(KEY_RANGE_LINE, get("LBL_RANGE_LINE"), defaults.getLineColor(), 1f, new float[] {3, 3}, true, false, true));
    grp.addRow(new ColorDescriptor(KEY_RANGE_FILL, get("LBL_RANGE_FILL"), Util.getAlphaFill(defaults.getGrey()), true, true));

    grp = sd.addTab(get("TAB_HLVN"), get("HEADER_HLVN")).addGroup("", false);
    grp.addRows(new AlignDescriptor(KEY_HLVN, get("LBL_HVN_LVN"), HLVN.NONE),
        new PathDescriptor(KEY_HVN_LINE, get("LBL_HVN_LINE"), defaults.getGreenLine(), 1, null, true, false, true),
        new ColorDescriptor(KEY_HVN_BAR, get("LBL_HVN_BAR"), new ColorInfo(defaults.getGreen()), true),
        new PathDescriptor(KEY_LVN_LINE, get("LBL_LVN_LINE"), defaults.getRedLine(), 1, null, true, false, true),
        new ColorDescriptor(KEY_LVN_BAR, get("LBL_LVN_BAR"), new ColorInfo(defaults.getRed()), true),
        new IntegerDescriptor(KEY_HLVN_SENSITIVITY, get("LBL_HLVN_SENSITIVITY"), 10, 0, 9999, 1)
       );

    // Hides the sensitivity control when the HVN/LVN mode is NONE; the next two dependencies show
    // only the line and bar settings that belong to the chosen mode.
    ValueDependency dep = new ValueDependency(KEY_HLVN, Util.list(KEY_HLVN_SENSITIVITY), Util.list(HLVN.BOTH, HLVN.HVN, HLVN.LVN));
    dep.setHideControl(true);
    sd.addDependency(dep);

    dep = new ValueDependency(KEY_HLVN, Util.list(KEY_LVN_LINE, KEY_LVN_BAR), Util.list(HLVN.LVN, HLVN.BOTH));
    dep.setHideControl(true);
    sd.addDependency(dep);

    dep = new ValueDependency(KEY_HLVN, Util.list(KEY_HVN_LINE, KEY_HVN_BAR), Util.list(HLVN.HVN, HLVN.BOTH));
    dep.setHideControl(true);
    sd.addDependency(dep);
    
    // The bid/ask colors and the value-area settings stay disabled until their checkbox is ticked.
    sd.addDependency(new EnabledDependency(KEY_SHOW_BID_ASK, new String[]{KEY_BID_COLOR, KEY_ASK_COLOR}));
    sd.addDependency(new EnabledDependency(KEY_SHOW_VALUE_AREA, new String[]{KEY_PERCENT_RANGE, KEY_RANGE_BAR_COLOR, KEY_RANGE_LINE, KEY_RANGE_FILL}));

    sd.addQuickSettings(KEY_BARS, KEY_BAR_SIZE, KEY_TICK_INTERVAL, KEY_RTH_DATA, KEY_USE_BARS, KEY_ALIGN);
    sd.addQuickSettings(new SliderDescriptor(KEY_WIDTH, get("LBL_WIDTH"), 150, 1, 999, true));
    sd.addQuickSettings(KEY_OFFSET, KEY_BAR_COLOR, KEY_POC_COLOR, KEY_POC_LINE, KEY_SHOW_BID_ASK, KEY_BID_COLOR, KEY_ASK_COLOR, KEY_SHOW_VALUE_AREA, KEY_RANGE_BAR_COLOR);
    
    sd.rowAlign(KEY_BARS, KEY_BAR_SIZE);
    
    sd.addDisplaySettings(KEY_ALIGN, KEY_WIDTH, KEY_OFFSET, KEY_BAR_COLOR, KEY_POC_COLOR, KEY_POC_LINE, KEY_SHOW_BID_ASK, KEY_BID_COLOR, KEY_ASK_COLOR, KEY_FONT, KEY_LINE_FONT, KEY_FORMAT_MK,
        KEY_SHOW_VALUE_AREA, KEY_PERCENT_RANGE, KEY_RANGE_BAR_COLOR, KEY_RANGE_LINE, KEY_RANGE_FILL, 
        KEY_HLVN, KEY_HVN_LINE, KEY_HVN_BAR, KEY_LVN_LINE, KEY_LVN_BAR, KEY_HLVN_SENSITIVITY
       );
    
    // Marks bar count, bar size, RTH and tick interval as the identifying settings; these four are
    // among the values loadProfile depends on.
    createRD().setIDSettings(KEY_BARS, KEY_BAR_SIZE, KEY_RTH_DATA, KEY_TICK_INTERVAL);
  }
  
  @Override
  public void onSettingsUpdated(DataContext ctx)
  {
    Settings settings = getSettings();
    leftAligned = Util.compare(settings.getString(KEY_ALIGN), ALIGN_LEFT);
    useHistoricalBars = settings.is(KEY_USE_BARS);
    volumeFont = settings.getFont(KEY_FONT);
    lineFont = settings.getFont(KEY_LINE_FONT);
    barWidth = settings.getInt(KEY_WIDTH);
    // Falls back to an offset of 0 when no value is stored.
    barOffset = settings.getInt(KEY_OFFSET, 0);
    barColor = settings.getColor(KEY_BAR_COLOR);
    askColor = settings.getColor(KEY_ASK_COLOR);
    bidColor = settings.getColor(KEY_BID_COLOR);
    pocColorInfo = settings.getColorInfo(KEY_POC_COLOR);
    rangeBarColorInfo = settings.getColorInfo(KEY_RANGE_BAR_COLOR);
    rangeFillColorInfo = settings.getColorInfo(KEY_RANGE_FILL);
    pocLinePath = settings.getPath(KEY_POC_LINE);
    rangeLinePath = settings.getPath(KEY_RANGE_LINE);
    showBidAsk = settings.is(KEY_SHOW_BID_ASK);
    showValueArea = settings.is(KEY_SHOW_VALUE_AREA);
    // Converts the percentage to a fraction, for example 70 to 0.70.
    percentRange = settings.getDouble(KEY_PERCENT_RANGE) / 100.0;
    rthOnly = settings.is(KEY_RTH_DATA);
    formatVolumeMK = settings.is(KEY_FORMAT_MK);
    hlvnMode = (HLVN)settings.getEnum(KEY_HLVN);
    hlvnSensitivity = settings.getInt(KEY_HLVN_SENSITIVITY);
    hvnLinePath = settings.getPath(KEY_HVN_LINE);
    hvnBarColorInfo = settings.getColorInfo(KEY_HVN_BAR);
    lvnLinePath = settings.getPath(KEY_LVN_LINE);
    lvnBarColorInfo = settings.getColorInfo(KEY_LVN_BAR);
    

    barCount = settings.getInt(KEY_BARS);
    tickInterval = settings.getInt(KEY_TICK_INTERVAL);
    // Resets to one day before reading, so an empty value and any unknown value both end up as day
    // bars.
    barSize = BarSize.day(1);
    String barSizeValue = settings.getString(KEY_BAR_SIZE);
    if (!Util.isEmpty(barSizeValue))
    {
      BarSize size;
      switch(barSizeValue)
      {
        case BAR_SIZE_MINUTE: size = BarSize.minute(1); break;
        case BAR_SIZE_HOUR: size = BarSize.hour(1); break;
        case BAR_SIZE_DAY: size = BarSize.day(1); break;
        default: size =  BarSize.day(1);
      }
      barSize = size;
    }
  }

  @Override
  public void clearState()
  {
    // Dropping the profile makes the next calculateValues or the reload in onTick build a new one;
    // clearing loading lets that new load start.
    super.clearState();
    loading = false;
    profile = null;
    profileEndTime = 0;
  }

  @Override
  public String getLabel(String settingKey)
  {
    // Builds, for example, "VP(5," plus the bar size's short name plus ",RTH)" for 5 bars with RTH
    // only.
    String label = "VP("+barCount+","+barSize.getShortName();
    if (rthOnly) label += ",RTH";
    label += ")";
    return label;
  }
  
  @Override
  protected void calculateValues(DataContext ctx)
  {
    // The figures are added before the null check, so they are added on every calculation,
    // including after the profile exists.
    addFigure(totalsFigure);
    addFigure(volumeFigure);
    // Only the first calculation, or one after clearState, reaches this point; it records the
    // instrument and tick size and then starts the load.
    if (profile != null) return;
    instrument = ctx.getDataSeries().getInstrument();
    tickSize = (float)instrument.getTickSize();
    loadProfile(ctx);      
  }
  
  private void loadProfile(DataContext ctx)
  {
    // A load already in flight is not started a second time.
    if (loading) return;
    loading = true;
    loadStartTime = System.currentTimeMillis();
    // The load runs as a scheduled task, so the caller returns at once; profile stays null until
    // the task publishes it.
    Util.schedule(() -> 
    { 
      try
      {
        Instrument inst = ctx.getInstrument();
        long endTime = ctx.getCurrentTime();

        // Determine load start time
        long startTime;
        long currentTime = endTime;
        // Fetches barCount bars of the chosen size ending at the current time; the window's start
        // and end are derived from them.
        List<Bar> ptBars = inst.getBars(ctx.getCurrentTime(), barCount, barSize, rthOnly);
        long barDur = barSize.getIntervalMillis();

        // Determine the profile end time
        if (barSize.isIntraday())
        {
          // Without bars, the window is counted back from now, and the end is rounded up to the
          // next bar boundary; with a one-hour barDur and a current time of 10,000,000 ms,
          // 10,000,000 / 3,600,000 = 2, so the end is 3 × 3,600,000 = 10,800,000.
          if (Util.isEmpty(ptBars))
          {
            startTime = ctx.getCurrentTime() - barCount * barDur;
            profileEndTime = (currentTime / barDur + 1) * barDur;
          }
          else
          {
            // With bars, the window starts at the first bar, and the last bar's end is pushed
            // forward in whole bar lengths until it is not before the current time.
            startTime = ptBars.get(0).getStartTime();
            profileEndTime = ptBars.get(ptBars.size() - 1).getEndTime();
            while (profileEndTime < currentTime) profileEndTime += barDur;
          }
        }
        else // for DAY bar size use end time
        {
          if (Util.isEmpty(ptBars))
          {
            // Goes back barCount − 1 days, so a count of 1 starts at the beginning of the current
            // day.
            startTime = inst.getStartOfDay(ctx.getCurrentTime() - (barCount - 1) * barDur, rthOnly);
          }
          else
          {
            Bar bar = ptBars.get(0);
            // Uses the bar's midpoint to pick its trading day; if that day starts after the bar
            // ends, the previous day's start is used.
            long exchTime = (bar.getStartTime() + bar.getEndTime()) / 2;
            startTime = inst.getStartOfDay(exchTime, rthOnly);
            if (startTime > bar.getEndTime()) 
              startTime = inst.getStartOfDay(exchTime - barDur, rthOnly);
          }
          // Day profiles are rebuilt once a tick arrives after the start of the next day.
          profileEndTime = Util.getStartOfNextDay(ctx.getCurrentTime(), inst, rthOnly);
        }

        // Covers ticks up to one minute past the current time, so ticks stamped just after the
        // load began are included.
        VolumeProfile p = new VolumeProfile(startTime, ctx.getCurrentTime() + 60000L, inst, tickInterval);
        // Every tick is replayed into the local profile before it is assigned to the field, so
        // onTick and the figures never see a partly built profile.
        inst.forEachTick(startTime, ctx.getCurrentTime() + 60000L, rthOnly, useHistoricalBars, t -> p.onTick(t));
        profile = p;
      }
      catch(Exception ex)
      {
        // On failure the profile stays null; because loading is reset below, the next
        // calculateValues tries the load again.
        ex.printStackTrace();
      }
      finally
      {
        loading = false;
      }
      // A redraw is requested after both success and failure.
      notifyRedraw();
    });
  }

  @Override
  public void onTick(DataContext ctx, Tick tick)
  {
    Instrument instrument = ctx.getInstrument();
    // Ticks are dropped while there is no profile, while a load is in progress, or when they fall
    // outside the trading hours; dropped ticks are only counted if a later load replays them.
    if (profile == null || loading || !instrument.isInsideTradingHours(tick.getTime(), rthOnly)) return;
    // A tick past the window's end clears the state and reloads a new window; only volumeFigure is
    // added back here, and totalsFigure is not.
    if (tick.getTime() > profileEndTime)
    {
      clearState();
      addFigure(volumeFigure);
      loadProfile(ctx);
      return;
    }
    profile.onTick(tick);
  }

  private String formatVolume(double vol)
  {
    return Util.formatVol(vol, formatVolumeMK);
  }
}
