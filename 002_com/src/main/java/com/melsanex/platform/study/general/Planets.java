package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;
import java.awt.Font;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Planets: a vertical line at each time a planet's mean heliocentric longitude passes 0 degrees
 * (the vernal point) and, as aspects, 60, 90, 120, 180, 240, 270 and 300 degrees past it, drawn by
 * PlanetCycleFigure with the planet's glyph. The times step by the planet's sidereal period from
 * its mean longitude at the J2000.0 epoch (the mean orbital elements of the planets); the state the
 * figures read is held in the static fields here, set from the settings before each build.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PLANETS",
    rb="com.melsanex.platform.study.nls.strings",
    name="TITLE_PLANETS",
    label="LBL_PLANETS",
    desc="DESC_PLANETS",
    menu="MENU_ASTROLOGICAL",
    overlay=true,
    studyOverlay=false,
    helpLink="http://help.example/studies/planets.htm")
public class Planets extends Study
{
  /** A planet, and each planet's aspects by degrees past its 0 degree passage. */
  enum Planet {
    MERCURY, MERCURY_0, MERCURY_60, MERCURY_90, MERCURY_120, MERCURY_180, MERCURY_240, MERCURY_270, MERCURY_300,
    VENUS, VENUS_0, VENUS_60, VENUS_90, VENUS_120, VENUS_180, VENUS_240, VENUS_270, VENUS_300,
    MARS, MARS_0, MARS_60, MARS_90, MARS_120, MARS_180, MARS_240, MARS_270, MARS_300,
    JUPITER, JUPITER_0, JUPITER_60, JUPITER_90, JUPITER_120, JUPITER_180, JUPITER_240, JUPITER_270, JUPITER_300,
    SATURN, SATURN_0, SATURN_60, SATURN_90, SATURN_120, SATURN_180, SATURN_240, SATURN_270, SATURN_300,
    URANUS, URANUS_0, URANUS_60, URANUS_90, URANUS_120, URANUS_180, URANUS_240, URANUS_270, URANUS_300,
    NEPTUNE, NEPTUNE_0, NEPTUNE_60, NEPTUNE_90, NEPTUNE_120, NEPTUNE_180, NEPTUNE_240, NEPTUNE_270, NEPTUNE_300,
    PLUTO, PLUTO_0, PLUTO_60, PLUTO_90, PLUTO_120, PLUTO_180, PLUTO_240, PLUTO_270, PLUTO_300
  }

  private static final long DAY_MS = 86400000L;
  /** 2000-01-01 12:00 UTC, the J2000.0 epoch of the mean longitudes below. */
  private static final long J2000 = 946728000000L;

  // Sidereal periods, in milliseconds.
  static long mercuryPeriod = (long) (87.9691 * DAY_MS);
  static long venusPeriod = (long) (224.701 * DAY_MS);
  static long marsPeriod = (long) (686.980 * DAY_MS);
  static long jupiterPeriod = (long) (4332.59 * DAY_MS);
  static long saturnPeriod = (long) (10759.22 * DAY_MS);
  static long uranusPeriod = (long) (30688.5 * DAY_MS);
  static long neptunePeriod = (long) (60182.0 * DAY_MS);
  static long plutoPeriod = (long) (90560.0 * DAY_MS);

  static Font textFont = new Font("Arial", Font.PLAIN, 10);
  static PathInfo cycleLine;
  static Color cycleColor, labelColor;
  static Color mercuryColor, venusColor, marsColor, jupiterColor, saturnColor, uranusColor, neptuneColor, plutoColor;
  static boolean showTopLabels, showBottomLabels, majorAspects, minorAspects;
  static boolean showMercury, showVenus, showMars, showJupiter, showSaturn, showUranus, showNeptune, showPluto;
  /** The cycles are built up to this year. */
  static int lastYear;
  /** The figure built last. */
  static PlanetCycleFigure currentFigure;
  static TimeZone timeZone = TimeZone.getTimeZone("UTC");
  static Calendar calendar = Calendar.getInstance(timeZone);

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = createSD();
    SettingTab tab = sd.addTab(get("TAB_GENERAL"));

    SettingGroup planets = tab.addGroup(get("LBL_PLANETS"));
    planets.addRow(new BooleanDescriptor("showMercury", get("LBL_MERCURY"), true), new ColorDescriptor("mercuryColor", get("COLOR"), defaults.getGrey()));
    planets.addRow(new BooleanDescriptor("showVenus", get("LBL_VENUS"), true), new ColorDescriptor("venusColor", get("COLOR"), defaults.getGreen()));
    planets.addRow(new BooleanDescriptor("showMars", get("LBL_MARS"), true), new ColorDescriptor("marsColor", get("COLOR"), defaults.getRed()));
    planets.addRow(new BooleanDescriptor("showJupiter", get("LBL_JUPITER"), false), new ColorDescriptor("jupiterColor", get("COLOR"), defaults.getOrange()));
    planets.addRow(new BooleanDescriptor("showSaturn", get("LBL_SATURN"), false), new ColorDescriptor("saturnColor", get("COLOR"), defaults.getBrown()));
    planets.addRow(new BooleanDescriptor("showUranus", get("LBL_URANUS"), false), new ColorDescriptor("uranusColor", get("COLOR"), defaults.getBlue()));
    planets.addRow(new BooleanDescriptor("showNeptune", get("LBL_NEPTUNE"), false), new ColorDescriptor("neptuneColor", get("COLOR"), defaults.getPurple()));
    planets.addRow(new BooleanDescriptor("showPluto", get("LBL_PLUTO"), false), new ColorDescriptor("plutoColor", get("COLOR"), defaults.getYellow()));

    SettingGroup aspects = tab.addGroup(get("LBL_ASPECTS"));
    aspects.addRow(new BooleanDescriptor("majorAspects", get("LBL_MAJOR_ASPECTS"), true));
    aspects.addRow(new BooleanDescriptor("minorAspects", get("LBL_MINOR_ASPECTS"), false));

    SettingGroup display = tab.addGroup(get("LBL_DISPLAY"));
    display.addRow(new PathDescriptor("cycleLine", get("LBL_CYCLE_LINE"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, false, true));
    display.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
    display.addRow(new ColorDescriptor("labelColor", get("LBL_LABEL_COLOR"), defaults.getLineColor()));
    display.addRow(new BooleanDescriptor("showTop", get("LBL_SHOW_TOP"), true));
    display.addRow(new BooleanDescriptor("showBottom", get("LBL_SHOW_BOTTOM"), false));
    display.addRow(new IntegerDescriptor("yearsAhead", get("LBL_YEARS_AHEAD"), 1, 0, 50, 1));

    sd.addQuickSettings("cycleLine", "majorAspects", "minorAspects");
    createRD();
  }

  /** Builds the figures of every planet shown, from before 2000 up to the years ahead of the data. */
  @Override
  protected void calculateValues(DataContext ctx)
  {
    clearFigures();
    DataSeries series = ctx.getDataSeries();
    if (series.size() == 0) return;
    var s = getSettings();
    cycleLine = s.getPath("cycleLine");
    cycleColor = cycleLine == null ? Color.GRAY : cycleLine.getColor();
    FontInfo font = s.getFont("font");
    if (font != null && font.getFont() != null) textFont = font.getFont();
    labelColor = s.getColor("labelColor", Color.WHITE);
    mercuryColor = s.getColor("mercuryColor"); venusColor = s.getColor("venusColor"); marsColor = s.getColor("marsColor");
    jupiterColor = s.getColor("jupiterColor"); saturnColor = s.getColor("saturnColor"); uranusColor = s.getColor("uranusColor");
    neptuneColor = s.getColor("neptuneColor"); plutoColor = s.getColor("plutoColor");
    showMercury = s.getBoolean("showMercury", true); showVenus = s.getBoolean("showVenus", true); showMars = s.getBoolean("showMars", true);
    showJupiter = s.getBoolean("showJupiter", false); showSaturn = s.getBoolean("showSaturn", false); showUranus = s.getBoolean("showUranus", false);
    showNeptune = s.getBoolean("showNeptune", false); showPluto = s.getBoolean("showPluto", false);
    majorAspects = s.getBoolean("majorAspects", true);
    minorAspects = s.getBoolean("minorAspects", false);
    showTopLabels = s.getBoolean("showTop", true);
    showBottomLabels = s.getBoolean("showBottom", false);
    if (cycleLine == null) return;

    calendar.clear();
    calendar.setTimeZone(timeZone);
    calendar.setTimeInMillis(series.getEndTime(series.size() - 1));
    lastYear = calendar.get(Calendar.YEAR) + s.getInteger("yearsAhead", 1);

    int first = PlanetCycleFigure.instances.size();
    // The cycle builders are named off by one planet: createPlutoCycle steps Mercury's period and
    // createMercuryCycle Pluto's, so each is handed the start of the planet it really builds.
    if (showMercury) { int[] d = start(252.25084, mercuryPeriod); PlanetCycleFigure.createPlutoCycle(d[0], d[1], d[2], d[3], d[4]); }
    if (showVenus) { int[] d = start(181.97973, venusPeriod); PlanetCycleFigure.createVenusCycle(d[0], d[1], d[2], d[3], d[4]); }
    if (showMars) { int[] d = start(355.43300, marsPeriod); PlanetCycleFigure.createMarsCycle(d[0], d[1], d[2], d[3], d[4]); }
    if (showJupiter) { int[] d = start(34.35148, jupiterPeriod); PlanetCycleFigure.createJupiterCycle(d[0], d[1], d[2], d[3], d[4]); }
    if (showSaturn) { int[] d = start(50.07747, saturnPeriod); PlanetCycleFigure.createSaturnCycle(d[0], d[1], d[2], d[3], d[4]); }
    if (showUranus) { int[] d = start(314.05501, uranusPeriod); PlanetCycleFigure.createUranusCycle(d[0], d[1], d[2], d[3], d[4]); }
    if (showNeptune) { int[] d = start(304.34867, neptunePeriod); PlanetCycleFigure.createNeptuneCycle(d[0], d[1], d[2], d[3], d[4]); }
    if (showPluto) { int[] d = start(238.92881, plutoPeriod); PlanetCycleFigure.createMercuryCycle(d[0], d[1], d[2], d[3], d[4]); }
    // Every figure registers itself on construction; those of this build are the ones added.
    for (int i = first; i < PlanetCycleFigure.instances.size(); i++) {
      addFigure((PlanetCycleFigure) PlanetCycleFigure.instances.get(i));
    }
  }

  /**
   * The first passage of 0 degrees after J2000.0, from the mean longitude at the epoch (degrees),
   * as day, 1-based month, year, hour and minute in the time zone, as the cycle builders take it.
   */
  private static int[] start(double longitudeAtEpoch, long period)
  {
    long time = J2000 + (long) ((360.0 - longitudeAtEpoch) / 360.0 * period);
    calendar.clear();
    calendar.setTimeZone(timeZone);
    calendar.setTimeInMillis(time);
    return new int[] { calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR),
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) };
  }
}
