package com.melsanex.platform.study.astrological;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Stroke;

/**
 * Moon Phases: a vertical line and a moon at each new moon, first quarter, full moon and last
 * quarter over the time of the chart. The times are worked out with the lunar phase series of
 * Meeus (Astronomical Algorithms, chapter 49), true to a few minutes.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MOON_PHASES",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_MOON_PHASES",
    label="LBL_MOON_PHASES",
    desc="DESC_MOON_PHASES",
    menu="MENU_ASTROLOGICAL",
    overlay=true,
    studyOverlay=false,
    helpLink="http://help.example/studies/moon_phases.htm")
public class MoonPhases extends Study
{
  /** The font of the time labels and the outline of the moons, shared by the figures. */
  static Font font = new Font("Inter", Font.PLAIN, 11);
  static Stroke stroke = new BasicStroke(1f);

  private static final double SYNODIC_MONTH = 29.530588861;
  private static final long DAY_MS = 86400000L;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup lines = tab.addGroup(get("LINES"));
    lines.addRow(new PathDescriptor("newLine", get("LBL_NEW_MOON"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    lines.addRow(new PathDescriptor("fullLine", get("LBL_FULL_MOON"), defaults.getYellow(), 1.0f, new float[] {3, 3}, true, false, true));
    lines.addRow(new PathDescriptor("quarterLine", get("LBL_QUARTER_MOON"), defaults.getLineColor(), 1.0f, new float[] {1, 3}, false, false, true));

    SettingGroup display = tab.addGroup(get("LBL_DISPLAY"));
    display.addRow(new BooleanDescriptor("showTop", get("LBL_SHOW_TOP"), true));
    display.addRow(new BooleanDescriptor("showBottom", get("LBL_SHOW_BOTTOM"), false));
    display.addRow(new BooleanDescriptor("showTime", get("LBL_SHOW_TIME"), true));
    display.addRow(new BooleanDescriptor("use24Hour", get("LBL_24_HOUR"), true));

    createRD();
  }

  /** A figure for each phase from the start of the series up to a month past its end. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    clearFigures();
    DataSeries series = ctx.getDataSeries();
    if (series.size() == 0) return;
    MoonPhaseFigure.applyTimeZone(ctx.getInstrument().getTimeZone());
    boolean use24Hour = getSettings().getBoolean("use24Hour", true);

    long start = series.getStartTime(0);
    long end = series.getEndTime(series.size() - 1) + (long)(SYNODIC_MONTH * DAY_MS);
    // k counts lunations from the new moon of 6 January 2000.
    long k = (long)Math.floor((toJulianDay(start) - 2451550.09766) / SYNODIC_MONTH) - 1;
    Phase[] phases = { Phase.NEW, Phase.QUARTER, Phase.FULL, Phase.LAST_QUARTER };
    for (;; k++)
    {
      for (int q = 0; q < 4; q++)
      {
        long time = phaseTime(k + q / 4.0, q);
        if (time > end) return;
        if (time >= start) addFigure(new MoonPhaseFigure(time, phases[q], use24Hour));
      }
    }
  }

  private static double toJulianDay(long time) { return time / (double)DAY_MS + 2440587.5; }

  /**
   * The time of a phase: k is the lunation number plus 0, 0.25, 0.5 or 0.75 for the new moon, the
   * first quarter, the full moon and the last quarter (quarter 0 to 3).
   */
  static long phaseTime(double k, int quarter)
  {
    double t = k / 1236.85;
    double jde = 2451550.09766 + SYNODIC_MONTH * k + 0.00015437 * t * t - 0.000000150 * t * t * t + 0.00000000073 * t * t * t * t;
    double e = 1 - 0.002516 * t - 0.0000074 * t * t;
    double m = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t * t - 0.00000011 * t * t * t);
    double mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t * t + 0.00001238 * t * t * t - 0.000000058 * t * t * t * t);
    double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t * t - 0.00000227 * t * t * t + 0.000000011 * t * t * t * t);

    double c;
    switch (quarter)
    {
      case 0:
        c = -0.40720 * Math.sin(mp) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mp) + 0.01039 * Math.sin(2 * f)
            + 0.00739 * e * Math.sin(mp - m) - 0.00514 * e * Math.sin(mp + m) + 0.00208 * e * e * Math.sin(2 * m);
        break;
      case 2:
        c = -0.40614 * Math.sin(mp) + 0.17302 * e * Math.sin(m) + 0.01614 * Math.sin(2 * mp) + 0.01043 * Math.sin(2 * f)
            + 0.00734 * e * Math.sin(mp - m) - 0.00515 * e * Math.sin(mp + m) + 0.00209 * e * e * Math.sin(2 * m);
        break;
      default:
        c = -0.62801 * Math.sin(mp) + 0.17172 * e * Math.sin(m) - 0.01183 * e * Math.sin(mp + m) + 0.00862 * Math.sin(2 * mp)
            + 0.00804 * Math.sin(2 * f) + 0.00454 * e * Math.sin(mp - m) + 0.00204 * e * e * Math.sin(2 * m);
        double w = 0.00306 - 0.00038 * e * Math.cos(m) + 0.00026 * Math.cos(mp) - 0.00002 * Math.cos(mp - m)
            + 0.00002 * Math.cos(mp + m) + 0.00002 * Math.cos(2 * f);
        c += quarter == 1 ? w : -w;
    }
    return Math.round((jde + c - 2440587.5) * DAY_MS);
  }
}
