/*
 * Implements a chart overlay study that shows up to four speed gauges. Each gauge is configured on
 * its own settings tab with an instrument, a statistic, an interval, a history flag and a gradient
 * flag. initialize declares those settings, and calculateValues builds a GaugeIndicator figure for
 * gauge 1 and for each enabled extra gauge that does not exist yet. onLoad schedules the shared
 * refresher once, destroy disposes the gauges and cancels that task, and clearState disposes and
 * removes the gauges so the next calculation rebuilds them from current settings.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

@StudyHeader(namespace = "com.melsanex", id = "SPEED_OF_TAPE_GAUGE", rb = "com.melsanex.platform.study.nls.strings",
        name = "TITLE_SPEED_GAUGE", label = "LBL_SPEED_GAUGE", desc = "DESC_SPEED_GAUGE",
        menu = "MENU_VOLUME", overlay = true, supportsRealValues = false, supportsBarUpdates = false, studyOverlay = true)
public class SpeedGauge extends Study
{
  final static long timerDelay = 200;

  /**
   * Fonts and strokes are static, so every instance of the study shares the same objects.
   */
  final static Font smallFont = new Font(UIUtil.fontName, Font.PLAIN, 10);
  final static Font tinyFont = new Font(UIUtil.fontName, Font.PLAIN, 8);
  final static Font largeFont = new Font(UIUtil.fontName, Font.PLAIN, 16);
  final static Stroke thinStroke = new BasicStroke(1.0f);
  final static Stroke thickStroke = new BasicStroke(10.0f, BasicStroke.CAP_ROUND,
      BasicStroke.JOIN_MITER);
  final static Stroke mediumStroke = new BasicStroke(4.0f, BasicStroke.CAP_ROUND,
      BasicStroke.JOIN_MITER);
  final static Stroke roundCapStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
      BasicStroke.JOIN_MITER);

  /**
   * Setting keys; the statistic and corner keys below are also stored as the values of the
   * discrete settings that use them.
   */
  final static String locationKey = "loc";

  final static String showGaugeKey = "showGuage";

  final static String instr1Key = "instr1";
  final static String int1Key = "int1";
  final static String stat1Key = "stat1";
  final static String showHist1Key = "showHist1";
  final static String useGradient1Key = "useGradient1";

  final static String instr2Key = "instr2";
  final static String int2Key = "int2";
  final static String stat2Key = "stat2";
  final static String showHist2Key = "showHist2";
  final static String useGradient2Key = "useGradient2";
  final static String enabled2Key = "enabled2";

  final static String instr3Key = "instr3";
  final static String int3Key = "int3";
  final static String stat3Key = "stat3";
  final static String showHist3Key = "showHist3";
  final static String useGradient3Key = "useGradient3";
  final static String enabled3Key = "enabled3";

  final static String instr4Key = "instr4";
  final static String int4Key = "int4";
  final static String stat4Key = "stat4";
  final static String showHist4Key = "showHist4";
  final static String useGradient4Key = "useGradient4";
  final static String enabled4Key = "enabled4";

  final static String ticksKey = "ticks";
  final static String volumeKey = "volume";
  final static String bidVolKey = "bidVol";
  final static String askVolKey = "askVol";
  final static String deltaVolKey = "deltaVol";
  final static String deltaSpreadKey = "deltaSpread";
  final static String deltaDOMKey = "deltaDOM";

  /**
   * Corner codes stored under locationKey; getLabel maps each one to its short suffix.
   */
  final static String trKey = "tr";
  final static String tlKey = "tl";
  final static String brKey = "br";
  final static String blKey = "bl";


  /**
   * Volatile so a gauge written in calculateValues or cleared in destroy or clearState is seen by
   * reads on other threads; null means the gauge must be built again.
   */
  volatile GaugeIndicator gauge1, gauge2, gauge3, gauge4;

  volatile DataContext dataContext;

  volatile ScheduledFuture refreshTask;

  @Override
  public void initialize(Defaults defaults)
  {
    // Builds a display tab followed by four gauge tabs; gauge 1 has no enabled flag, so
    // calculateValues always creates it.
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_DISPLAY"));

    List<NVP> list = new ArrayList<>();
    list.add(new NVP(get("LBL_TOP_LEFT"), tlKey));
    list.add(new NVP(get("LBL_TOP_RIGHT"), trKey));
    list.add(new NVP(get("LBL_BOTTOM_LEFT"), blKey));
    list.add(new NVP(get("LBL_BOTTOM_RIGHT"), brKey));

    List<NVP> statList = new ArrayList<>();
    statList.add(new NVP(get("LBL_TICKS"), ticksKey));
    statList.add(new NVP(get("LBL_VOLUME"), volumeKey));
    statList.add(new NVP(get("LBL_BID_VOLUME"), bidVolKey));
    statList.add(new NVP(get("LBL_ASK_VOLUME"), askVolKey));
    statList.add(new NVP(get("LBL_DELTA_VOLUME"), deltaVolKey));
    statList.add(new NVP(get("LBL_DELTA_SPREAD"), deltaSpreadKey));
    statList.add(new NVP(get("LBL_DELTA_DOM"), deltaDOMKey));

    SettingGroup group = tab.addGroup("");
    // The location defaults to the bottom-right corner.
    group.addRow(
        new DiscreteDescriptor(locationKey, get("LBL_LOCATION"), brKey, list));
    group.addRow(
        new BooleanDescriptor(showGaugeKey, get("LBL_SHOW_GAUGE"), true));


    group = sd.addTab(get("TAB_GAUGE1")).addGroup("");
    group.addRow(new InstrumentDescriptor(instr1Key, get("LBL_INSTRUMENT"), true, true));
    group.addRow(new DiscreteDescriptor(stat1Key, get("LBL_STATISTIC"), ticksKey, statList));
    // The interval defaults to 15 and is limited to 1 through 9999 in steps of 1.
    group.addRow(new IntegerDescriptor(int1Key, get("LBL_INTERVAL"), 15, 1, 9999, 1));
    group.addRow(new BooleanDescriptor(showHist1Key, get("LBL_SHOW_HISTORY"), true));
    group.addRow(new BooleanDescriptor(useGradient1Key, get("LBL_USE_GRADIENT"), true));

    group = sd.addTab(get("TAB_GAUGE2")).addGroup("");
    // Gauges 2 to 4 start disabled, so a new study shows only gauge 1.
    group.addRow(new BooleanDescriptor(enabled2Key, get("LBL_ENABLED"), false));
    group.addRow(new InstrumentDescriptor(instr2Key, get("LBL_INSTRUMENT"), true, true));
    group.addRow(new DiscreteDescriptor(stat2Key, get("LBL_STATISTIC"), ticksKey, statList));
    group.addRow(new IntegerDescriptor(int2Key, get("LBL_INTERVAL"), 15, 1, 9999, 1));
    group.addRow(new BooleanDescriptor(showHist2Key, get("LBL_SHOW_HISTORY"), true));
    group.addRow(new BooleanDescriptor(useGradient2Key, get("LBL_USE_GRADIENT"), true));

    group = sd.addTab(get("TAB_GAUGE3")).addGroup("");
    group.addRow(new BooleanDescriptor(enabled3Key, get("LBL_ENABLED"), false));
    group.addRow(new InstrumentDescriptor(instr3Key, get("LBL_INSTRUMENT"), true, true));
    group.addRow(new DiscreteDescriptor(stat3Key, get("LBL_STATISTIC"), ticksKey, statList));
    group.addRow(new IntegerDescriptor(int3Key, get("LBL_INTERVAL"), 15, 1, 9999, 1));
    group.addRow(new BooleanDescriptor(showHist3Key, get("LBL_SHOW_HISTORY"), true));
    group.addRow(new BooleanDescriptor(useGradient3Key, get("LBL_USE_GRADIENT"), true));

    group = sd.addTab(get("TAB_GAUGE4")).addGroup("");
    group.addRow(new BooleanDescriptor(enabled4Key, get("LBL_ENABLED"), false));
    group.addRow(new InstrumentDescriptor(instr4Key, get("LBL_INSTRUMENT"), true, true));
    group.addRow(new DiscreteDescriptor(stat4Key, get("LBL_STATISTIC"), ticksKey, statList));
    group.addRow(new IntegerDescriptor(int4Key, get("LBL_INTERVAL"), 15, 1, 9999, 1));
    group.addRow(new BooleanDescriptor(showHist4Key, get("LBL_SHOW_HISTORY"), true));
    group.addRow(new BooleanDescriptor(useGradient4Key, get("LBL_USE_GRADIENT"), true));

    // Each enabled flag turns on that gauge's other rows; gauge 1 has no such dependency, so its
    // rows stay editable.
    sd.addDependency(new EnabledDependency(enabled2Key, new String[] {instr2Key, int2Key, stat2Key, showHist2Key, useGradient2Key}));
    sd.addDependency(new EnabledDependency(enabled3Key, new String[] {instr3Key, int3Key, stat3Key, showHist3Key, useGradient3Key}));
    sd.addDependency(new EnabledDependency(enabled4Key, new String[] {instr4Key, int4Key, stat4Key, showHist4Key, useGradient4Key}));
    // The gradient options of all four gauges follow the show-gauge flag.
    sd.addDependency(new EnabledDependency(showGaugeKey, new String[] {useGradient1Key, useGradient2Key, useGradient3Key, useGradient4Key}));

    sd.addQuickSettings(new String[] {locationKey, showGaugeKey});

    // The location is the only setting that feeds the study label, which getLabel renders as a
    // corner suffix.
    createRD().setLabelSettings(new String[] {locationKey});
  }

  public boolean isRepaintAllOnUpdate() {
    return true;
  }


  @Override
  public void onLoad(Defaults defaults)
  {
    super.onLoad(defaults);
    // Clears the flag set by an earlier destroy so a reloaded study is treated as live again.
    destroyed = false;
    // First run is aligned to the start of the next second
    if (refreshTask == null)
      refreshTask = LocaleSupport.schedule(refresher, 1000 * (System.currentTimeMillis() / 1000) + 1000 - System.currentTimeMillis());
  }

  @Override
  public void destroy()
  {
    // The flag is raised before the gauges are torn down.
    destroyed = true;
    // Each field is copied to a local and all four are nulled before any dispose call, so a later
    // read of a field sees null rather than a disposed gauge.
    GaugeIndicator g1 = gauge1;
    GaugeIndicator g2 = gauge2;
    GaugeIndicator g3 = gauge3;
    GaugeIndicator g4 = gauge4;
    gauge1 = gauge2 = gauge3 = gauge4 = null;
    if (g1 != null) g1.dispose();
    if (g2 != null) g2.dispose();
    if (g3 != null) g3.dispose();
    if (g4 != null) g4.dispose();
    // cancel(true) also interrupts a run that is already in progress; the field is then nulled so
    // a later onLoad can schedule a new task.
    if(refreshTask != null) refreshTask.cancel(true);
    refreshTask = null;
    super.destroy();
  }

  @Override
  public void clearState()
  {
    super.clearState();
    // Each gauge is nulled, disposed and removed from the chart so the next calculateValues
    // recreates it with the current settings.
    GaugeIndicator g1 = gauge1;
    if (g1 != null)
    {
      gauge1 = null;
      g1.dispose();
      removeFigure(g1);
    }
    GaugeIndicator g2 = gauge2;
    if (g2 != null)
    {
      gauge2 = null;
      g2.dispose();
      removeFigure(g2);
    }
    GaugeIndicator g3 = gauge3;
    if (g3 != null)
    {
      gauge3 = null;
      g3.dispose();
      removeFigure(g3);
    }
    GaugeIndicator g4 = gauge4;
    if (g4 != null)
    {
      gauge4 = null;
      g4.dispose();
      removeFigure(g4);
    }
  }

  @Override
  protected void calculateValues(DataContext ctx)
  {
    // Keeps the latest context in a volatile field so it can be read outside this call.
    dataContext = ctx;
    Settings settings = getSettings();
    // Create the desired gauges if they don't exist (and the indicator isn't disabled)
    int z = 0;
    if (gauge1 == null)
    {
      gauge1 = new GaugeIndicator(this, resolveInstrument(instr1Key, ctx), settings.getInteger(int1Key),
          settings.getString(stat1Key), settings.is(showHist1Key),
          settings.is(useGradient1Key), z++);
      addFigure(gauge1);
    }
    // A gauge that is disabled after it was built is not removed here; it stays until clearState
    // or destroy runs.
    if (gauge2 == null && settings.is(enabled2Key))
    {
      gauge2 = new GaugeIndicator(this, resolveInstrument(instr2Key, ctx), settings.getInteger(int2Key),
          settings.getString(stat2Key), settings.is(showHist2Key),
          settings.is(useGradient2Key), z++);
      addFigure(gauge2);
    }
    if (gauge3 == null && settings.is(enabled3Key))
    {
      gauge3 = new GaugeIndicator(this, resolveInstrument(instr3Key, ctx), settings.getInteger(int3Key),
          settings.getString(stat3Key), settings.is(showHist3Key),
          settings.is(useGradient3Key), z++);
      addFigure(gauge3);
    }
    if (gauge4 == null && settings.is(enabled4Key))
    {
      gauge4 = new GaugeIndicator(this, resolveInstrument(instr4Key, ctx), settings.getInteger(int4Key),
          settings.getString(stat4Key), settings.is(showHist4Key),
          settings.is(useGradient4Key), z++);
      addFigure(gauge4);
    }
  }

  @Override
  public String getLabel(String labelPattern)
  {
    String label = get("LBL_SPEED_GAUGE");
    Settings settings = getSettings();
    // Any stored value other than the tl, tr or bl codes falls to the default and gets the BR
    // suffix.
    switch (settings.getString(locationKey))
    {
      case tlKey:
        return label + "(TL)";
      case trKey:
        return label + "(TR)";
      case blKey:
        return label + "(BL)";
      default:
        return label + "(BR)";
    }
  }

  /**
   * Reads the instrument setting for the given key and falls back to the chart's own instrument
   * when none is chosen.
   */
  private Instrument resolveInstrument(String key, DataContext ctx)
  {
    Instrument instr = getSettings().getInstrument(key);
    return (instr == null ? ctx.getInstrument() : instr);
  }

  volatile boolean destroyed = false;
  /**
   * Built once per instance with a reference to this study; onLoad passes it to the scheduler.
   */
  private Runnable refresher = new SpeedGaugeRefresher(this);


  /**
   * Ascending step values; from 1000 upward each power of ten contributes the multipliers 1, 1.5,
   * 1.75, 2, 2.5, 3, 4, 5 and 7.5. Entries from 2500000000L on need the L suffix because they
   * exceed the int maximum of 2147483647.
   */
  static long[] intervalSteps = new long[]
      {
          10, 20, 30, 40, 50, 100, 150, 200, 250, 300, 400, 500, 750,
          1000, 1500, 1750, 2000, 2500, 3000, 4000, 5000, 7500,
          10000, 15000, 17500, 20000, 25000, 30000, 40000, 50000, 75000,
          100000, 150000, 175000, 200000, 250000, 300000, 400000, 500000, 750000,
          1000000, 1500000, 1750000, 2000000, 2500000, 3000000, 4000000, 5000000, 7500000,
          10000000, 15000000, 17500000, 20000000, 25000000, 30000000, 40000000, 50000000, 75000000,
          100000000, 150000000, 175000000, 200000000, 250000000, 300000000, 400000000, 500000000, 750000000,
          1000000000, 1500000000, 1750000000, 2000000000, 2500000000L, 3000000000L, 4000000000L, 5000000000L, 7500000000L,
          10000000000L, 15000000000L, 17500000000L, 20000000000L, 25000000000L, 30000000000L, 40000000000L, 50000000000L, 75000000000L,
          100000000000L, 150000000000L, 175000000000L, 200000000000L, 250000000000L, 300000000000L, 400000000000L, 500000000000L, 750000000000L,
          1000000000000L, 1500000000000L, 1750000000000L, 2000000000000L, 2500000000000L, 3000000000000L, 4000000000000L, 5000000000000L, 7500000000000L,
          10000000000000L, 15000000000000L, 17500000000000L, 20000000000000L, 25000000000000L, 30000000000000L, 40000000000000L, 50000000000000L, 75000000000000L

      };
}
