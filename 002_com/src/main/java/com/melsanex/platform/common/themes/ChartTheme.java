/*
 * Holds one chart colour scheme per instance plus a static registry of every known scheme and the
 * one currently active. setDefaultColors fills the public colour fields with a dark or a light
 * palette; per-theme classes are registered through init or register, which puts each in an
 * ordered list and in a map keyed by id. getTheme resolves the active scheme: an explicitly set
 * theme first, then an edition-based default, then the id named by the window theme. removeTheme
 * keeps the active theme pointing at a registered scheme of the same darkness when one remains.
 */
package com.melsanex.platform.common.themes;

import app.cloud.AppSettings;
import app.core.CoordinateMapper;
import app.theme.chart.OnyxChartTheme;
import app.theme.chart.DarkCharcoalChartTheme;
import app.theme.chart.DarkGreenChartTheme;
import app.theme.chart.GraphiteChartTheme;
import app.theme.chart.SpruceChartTheme;
import app.theme.chart.LightCharcoalChartTheme;
import app.theme.chart.LightGreenChartTheme;
import app.theme.chart.LightGreyChartTheme;
import app.theme.chart.NavyChartTheme;
import app.theme.chart.NightVisionChartTheme;
import app.theme.chart.MidnightChartTheme;
import app.ui3.Formatter2;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.ObservableBean;
import com.melsanex.platform.sdk.common.IndicatorInfo;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChartTheme extends ObservableBean implements CoordinateMapper, Formatter2
{
  /**
   * Created lazily by getCrossHairInd and then reused for the life of this theme instance.
   */
  private IndicatorInfo crossHairInd;
  public Color BACKGROUND;
  public Paint BACKGROUND_SHADE;
  public LinearGradientPaint BG_GRADIENT;
  public javafx.scene.paint.Paint BG_FX;

  public Color AXIS_LINE, AXIS_LINE2, AXIS_TEXT, SELECT_AREA;
  public Color RED, BLUE, YELLOW, GREEN, PURPLE, GREY, BROWN, ORANGE;
  public Color RED_LINE, BLUE_LINE, YELLOW_LINE, GREEN_LINE;

  /**
   * Assigns every palette field from one of two branches, then rebuilds RATIO_COLORS from the
   * ratio colours the branch just chose; it does not set the dark field, so isDark reports
   * whatever the subclass stored there.
   */
  protected void setDefaultColors(boolean dark)
  {
    // These message, depth-histogram and indicator-label colours are set before the branch, so
    // both palettes share them unless the branch overwrites one, as the dark branch does with
    // MSG_BORDER.
    MSG_BG = argb(250, 250, 200, 210);
    MSG_FG = rgb(0, 0, 0);
    MSG_BORDER = rgb(50, 50, 50);
    DOM_HIST_FILL = rgb(0, 150, 255);

    // INDICATOR LABEL DEFAULTS
    IND_LAST_VALUE_BG = rgb(255, 255, 255);
    IND_BID_PRICE_BG = rgb(150, 150, 245);
    IND_ASK_PRICE_BG = rgb(240, 150, 238);
    IND_HIGH_PRICE_BG = rgb(48, 93, 133);
    IND_LOW_PRICE_BG = rgb(156, 43, 43);
    IND_OPEN_PRICE_BG = rgb(255, 255, 200);
    IND_CLOSE_PRICE_BG = rgb(220, 255, 220);

    IND_FOREGROUND = rgb(0, 0, 0);
    IND_OUTLINE = rgb(80, 80, 80);
    IND_BACKGROUND = ColorConstants.WHITE;

    // Fields assigned in only one branch, such as BG_GRADIENT or PENDING_REVIEW, keep their
    // previous value when the other branch runs.
    if (dark)
    {
      BACKGROUND = gray(20);
      AXIS_TEXT = gray(180);
      AXIS_LINE = gray(45);
      AXIS_LINE2 = gray(55);
      GRID_LINE = gray(65);
      MAJOR_GRID_LINE = gray(65);
      BACKGROUND_SHADE = rgb(35, 35, 35);

      BLUE = rgb(70, 160, 255);
      RED = rgb(255, 70, 70);
      GREEN = rgb(80, 255, 80);
      PURPLE = rgb(190, 0, 220);
      YELLOW = rgb(230, 230, 0);
      GREY = rgb(220, 220, 220);
      BROWN = rgb(160, 160, 0);
      ORANGE = rgb(255, 165, 0);

      BLUE_LINE = rgb(100, 170, 255);
      RED_LINE = rgb(255, 90, 90);
      GREEN_LINE = rgb(120, 255, 120);
      YELLOW_LINE = rgb(245, 245, 0);
      STUDY_LINE = gray(200);
      STUDY_LINE_RED = rgb(255, 50, 50);
      STUDY_LINE_GREEN = rgb(80, 255, 80);
      STUDY_LINE_BLUE = rgb(50, 50, 255);

      GRAPH_LABEL = argb(255, 255, 235, 230);
      GRAPH_LEGEND = argb(255, 255, 235, 230);
      GRAPH_LEGEND_BG = argb(220, 220, 190, 120);

      DIVIDER = gray(150);
      DIVIDER_DRAG = gray(120);

      SELECT_AREA = rgb(250, 250, 230);
      LINE = rgb(255, 255, 245);
      BIRDS_EYE_LINE_SHADE = gray(210);
      RANGE_BG = rgb(255, 255, 190);
      NOTE_BG = rgb(255, 255, 190);
      RATIO_SRC_LINE = rgb(250, 250, 240);
      RATIO_FIB_LINE = rgb(250, 250, 240);
      RATIO_PRIMARY_BG = rgb(220, 255, 210);
      RATIO_SECONDARY_BG = rgb(210, 215, 255);
      RATIO_TYPICAL_RANGE = argb(185, 255, 165, 220);
      RATIO_WARNING_RANGE = argb(250, 250, 140, 220);
      RATIO_INVALID_RANGE = argb(250, 180, 180, 220);
      SHADOW = argb(180, 180, 180, 160);
      // Overrides the shared MSG_BORDER set at the top of the method, so dark palettes get a
      // lighter border.
      MSG_BORDER = rgb(100, 100, 100);
      TEXT_BACKGROUND = rgb(0, 0, 0);
      TEXT_FOREGROUND = rgb(245, 245, 245);
      TEXT_BORDER = rgb(245, 245, 245);

      HARMONIC_RATIO1 = argb(210, 255, 210, 75);
      HARMONIC_RATIO2 = argb(210, 235, 255, 75);
      HARMONIC_RATIO3 = argb(240, 215, 255, 75);
      HARMONIC_REGION = argb(250, 250, 100, 75);
      SELECTION_GREEN = rgb(0, 180, 0);
      SELECTION_BLUE = rgb(0, 180, 180);
      ZOOM_FILL = argb(215, 215, 215, 130);
      ZOOM_LINE = rgb(160, 160, 160);
      CROSS_HAIR = rgb(200, 200, 200);
      SHAPE_FILL = argb(180, 225, 240, 90); // this needs alpha
      PRICE_LINE = rgb(200, 200, 175);
      BID_LINE = rgb(200, 200, 245);
      ASK_LINE = rgb(250, 200, 240);
      HIGH_LINE = rgb(180, 220, 250);
      LOW_LINE = rgb(255, 170, 170);
      OPEN_LINE = rgb(255, 255, 160);
      CLOSE_LINE = rgb(210, 255, 210);

      CANCEL_BG = rgb(245, 245, 60);
      NEW_BG = rgb(174, 175, 180);
      SUBMITTED_BG = rgb(0, 240, 0);
      PRE_SUBMITTED_BG = rgb(180, 180, 180);
      FILLED_BG = rgb(236, 233, 216);
      PARTIALLY_FILLED_BG = rgb(0, 0, 200);

      HIST_GAIN = rgb(25, 210, 25);
      HIST_LOSS = rgb(230, 20, 20);
      HIST_FLAT = rgb(180, 180, 180);
      HIST_HOVER = rgb(255, 255, 30);
      ALERT_LINE = rgb(255, 255, 255);

      RATIO_BLUE = rgb(170, 200, 255);
      RATIO_RED = rgb(255, 160, 160);
      RATIO_GREEN = rgb(160, 255, 160);
      RATIO_YELLOW = rgb(255, 250, 150);

      CHART_WATERMARK = rgb(200, 200, 200);
      CHART_LABEL_TEXT = rgb(240, 240, 240);
    }
    else // light theme
    {
      BACKGROUND = rgb(255, 255, 255);
      BACKGROUND_SHADE = rgb(240, 240, 240);
      // Clearing the gradient here makes isGradient false for light palettes; the dark branch
      // leaves BG_GRADIENT as it was.
      BG_GRADIENT = null;
      AXIS_LINE = gray(120);
      AXIS_LINE2 = rgb(170, 170, 155);
      AXIS_TEXT = gray(80);
      SELECT_AREA = rgb(0, 0, 0);

      BLUE = rgb(0, 40, 130);
      RED = rgb(130, 0, 0);
      GREEN = rgb(0, 130, 0);
      PURPLE = rgb(100, 0, 120);
      GREY = rgb(130, 130, 130);
      YELLOW = rgb(160, 150, 0);
      BROWN = rgb(100, 100, 0);
      ORANGE = rgb(255, 165, 0);

      BLUE_LINE = rgb(0, 80, 200);
      RED_LINE = rgb(200, 0, 0);
      GREEN_LINE = rgb(0, 180, 0);
      YELLOW_LINE = rgb(160, 150, 0);

      LINE = rgb(0, 0, 0);
      BIRDS_EYE_LINE_SHADE = rgb(210, 210, 210);
      RANGE_BG = rgb(255, 255, 190);
      NOTE_BG = rgb(255, 255, 190);
      RATIO_SRC_LINE = rgb(80, 80, 80);
      RATIO_FIB_LINE = rgb(0,0,0);
      RATIO_PRIMARY_BG = rgb(210, 255, 200);
      RATIO_PRIMARY_FG = rgb(0, 0, 0);
      RATIO_SECONDARY_BG = rgb(200, 210, 255);
      RATIO_SECONDARY_FG = rgb(0, 0, 0);
      RATIO_TYPICAL_RANGE = argb(175, 255, 155, 200);
      RATIO_WARNING_RANGE = argb(250, 250, 140, 200);
      RATIO_INVALID_RANGE = argb(250, 180, 180, 200);
      SHADOW = argb(0, 0, 0, 130);
      GRID_LINE = rgb(190, 190, 190);
      MAJOR_GRID_LINE = rgb(60, 60, 60);
      STUDY_LINE = rgb(60, 60, 60);
      STUDY_LINE_RED = rgb(100, 0, 0);
      STUDY_LINE_GREEN = rgb(0, 120, 0);
      STUDY_LINE_BLUE = rgb(0, 0, 100);

      GRAPH_LABEL = argb(0, 0, 0, 230);
      GRAPH_LEGEND = argb(0, 0, 0, 180);
      GRAPH_LEGEND_BG = argb(128, 128, 128, 50);

      HARMONIC_RATIO1 = argb(110, 200, 110, 70);
      HARMONIC_RATIO2 = argb(100, 150, 200, 70);
      HARMONIC_RATIO3 = argb(160, 90, 190, 70);
      HARMONIC_REGION = argb(250, 250, 100, 70);
      SELECTION_GREEN = rgb(0, 180, 0);
      SELECTION_BLUE = rgb(0, 180, 180);

      DIVIDER = rgb(110, 110, 110);
      DIVIDER_DRAG = argb(60, 60, 60, 80);
      ZOOM_FILL = argb(225, 235, 230, 90);
      ZOOM_LINE = rgb(120, 120, 120);
      CROSS_HAIR = rgb(80, 80, 80);
      SHAPE_FILL = argb(190, 220, 235, 110);
      BID_LINE = rgb(60, 60, 120);
      ASK_LINE = rgb(130, 40, 120);
      PRICE_LINE = rgb(20, 20, 20);
      HIGH_LINE = rgb(50, 80, 120);
      LOW_LINE = rgb(120, 40, 40);
      OPEN_LINE = rgb(100, 100, 40);
      CLOSE_LINE = rgb(40, 120, 40);

      CANCEL_BG = rgb(245, 245, 60);
      NEW_BG = rgb(174, 175, 180);
      SUBMITTED_BG = rgb(0, 240, 0);
      PRE_SUBMITTED_BG = rgb(180, 180, 180);
      PENDING_REVIEW = rgb(245, 245, 60);
      PENDING_SUBMIT = rgb(245, 245, 60);
      FILLED_BG = rgb(236, 233, 216);
      PARTIALLY_FILLED_BG = rgb(0, 0, 200);

      HIST_GAIN = rgb(0, 180, 0);
      HIST_LOSS = rgb(220, 0, 0);
      HIST_FLAT = rgb(120, 120, 120);
      HIST_HOVER = rgb(225, 225, 0);
      ALERT_LINE = rgb(0, 0, 0);
      TEXT_BACKGROUND = ColorConstants.WHITE;
      TEXT_FOREGROUND = ColorConstants.BLACK;
      TEXT_BORDER = rgb(50, 50, 50);

      RATIO_BLUE = rgb(0, 60, 180);
      RATIO_RED = rgb(180, 0, 0);
      RATIO_GREEN = rgb(0, 180, 0);
      RATIO_YELLOW = rgb(200, 190, 0);

      CHART_WATERMARK = rgb(120, 120, 120);
      CHART_LABEL_TEXT = rgb(60, 60, 60);
    }
    // Clearing first keeps the list at exactly four entries when the method is called more than
    // once; the order yellow, green, blue, red is the order callers see.
    RATIO_COLORS.clear();
    RATIO_COLORS.add(RATIO_YELLOW);
    RATIO_COLORS.add(RATIO_GREEN);
    RATIO_COLORS.add(RATIO_BLUE);
    RATIO_COLORS.add(RATIO_RED);

    // Assigned after the branch so both palettes end with black ratio label text, whatever the
    // light branch set earlier.
    RATIO_PRIMARY_FG = rgb(0, 0, 0);
    RATIO_SECONDARY_FG = rgb(0, 0, 0);

  }

  /**
   * Empty here; a subclass may override it to supply palette-specific cursors.
   */
  protected void setCursors(boolean dark)
  {
  }

  public boolean isDark()
  {
    return dark;
  }

  /**
   * True only while a gradient paint is stored; a light palette from setDefaultColors clears it.
   */
  public boolean isGradient()
  {
    return BG_GRADIENT != null;
  }

  public boolean isBuiltIn()
  {
    return true;
  }

  /**
   * Reports dark when no theme has been set explicitly, even if the resolved default theme is
   * light.
   */
  public static boolean dark()
  {
    return theme == null ? true : theme.isDark();
  }

  /**
   * The indicator uses gray(230) on black and is built once, so later palette changes do not alter
   * an already created crosshair indicator.
   */
  public IndicatorInfo getCrossHairInd()
  {
    if (crossHairInd == null)
      crossHairInd = new IndicatorInfo("__CROSSHAIR__", gray(230), Colors.black, false, true);
    return crossHairInd;
  }



  /**
   * Returns the explicitly set theme when present; otherwise nothing is cached, so each call
   * repeats the default lookup.
   */
  public static ChartTheme getTheme()
  {
    if (theme != null)
      return theme;
    ChartTheme chartTheme = getDefaultTheme();
    if (chartTheme != null)
      return chartTheme;
    // Reached only when getDefaultTheme yields null, and then performs the same window-theme
    // lookup again.
    return getTheme(AppSettings.getWindowTheme().getChartTheme());
  }

  /**
   * Edition checks take precedence: the TA edition always maps to the id dark_green, then the
   * EdgeProx feature, and otherwise the chart theme id from the window theme settings.
   */
  private static ChartTheme getDefaultTheme()
  {
    if (FeatureAccess.isTaEdition()) return getTheme("dark_green");
    if (FeatureAccess.isEdgeProx())
    {
      // The VelneDorX theme is registered on demand, because init only adds it when the feature
      // check passes at startup.
      if (getTheme("edgex") == null)
        register(new GraphiteChartTheme());
      // This lookup finds the theme only if the registered GraphiteChartTheme carries the id
      // edgex; the null check before it prevents registering a second instance on later calls.
      return getTheme("edgex");
    }
    return getTheme(AppSettings.getWindowTheme().getChartTheme());
  }

  public static boolean isDefaultTheme()
  {
    return theme == null;
  }

  /**
   * Null is ignored, so once a theme is set isDefaultTheme stays false and the only way the active
   * theme changes again is another setTheme or removeTheme.
   */
  public static void setTheme(ChartTheme t)
  {
    if (t == null) return;
    theme = t;
  }

  /**
   * Named custom themes are rejected when any registered theme already has an equal name; other
   * themes are added to the list only if not already contained, while the map entry for the id is
   * always replaced.
   */
  public static void register(ChartTheme theme)
  {
    if (theme instanceof CustomChartTheme && !Util.isEmpty(theme.getName()))
    {
      for (ChartTheme t : (List<ChartTheme>)themes)
        if (Util.compare(t.getName(), theme.getName()))
        {
          Util.log.warning("ChartTheme::register() theme already added! " + theme.getName());
          return;
        }
    }

    if (!themes.contains(theme))
      themes.add(theme);
    // Two different instances sharing an id both stay in the list, but getTheme returns only the
    // one registered last.
    themeMap.put(theme.getId(), theme);
  }

  /**
   * Removes the theme by reference from the list and by its id from the map.
   */
  public static void removeTheme(ChartTheme theme)
  {
    themes.remove(theme);
    themeMap.remove(theme.getId());
    // When the removed theme was active, the first remaining theme in registration order with the
    // same isDark value becomes active; if none matches, the active theme is left unchanged.
    if (ChartTheme.theme == theme)
    {
      for (Iterator it = themes.iterator(); it.hasNext(); )
      {
        ChartTheme t = (ChartTheme)it.next();
        if (t.isDark() == theme.isDark())
        {
          Util.log.severe("ChartTheme::removeTheme() setting default: " + t);
          ChartTheme.theme = t;
          break;
        }
      }
    }
  }

  /**
   * Returns null for an unregistered id; callers such as getTheme rely on that to fall back.
   */
  public static ChartTheme getTheme(String ID)
  {
    return (ChartTheme)themeMap.get(ID);
  }

  /**
   * Returns the registry list itself, so changes made by a caller alter the registry and the order
   * seen by removeTheme.
   */
  public static List getThemes()
  {
    return themes;
  }

  /**
   * Builds a new list of custom themes in registration order, keeping only the first theme for
   * each name; for example two custom themes both named Ocean yield a single entry.
   */
  public static List<CustomChartTheme> getCustomThemes()
  {
    List<String> names = new ArrayList<>();
    List<CustomChartTheme> list = new ArrayList<>();
    for (ChartTheme t : (List<ChartTheme>)themes)
    {
      if ((t instanceof CustomChartTheme) && !names.contains(t.getName()))
      {
        list.add((CustomChartTheme)t);
        names.add(t.getName());
      }
    }
    return list;
  }

  private String name;
  private String id;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getId()
  {
    return id;
  }

  public void setID(String id)
  {
    this.id = id;
  }

  /**
   * HIGHLIGHT and BIRDS_EYE_CURRENT_VIEW_SHADE are never assigned by setDefaultColors, so they
   * keep these initial values in both palettes.
   */
  public Color HIGHLIGHT = argb(255, 255, 100, 60);
  public Color LINE, BIRDS_EYE_LINE_SHADE = rgb(210, 210, 210), BIRDS_EYE_CURRENT_VIEW_SHADE = rgb(105, 175, 215), RANGE_BG, NOTE_BG;
  public Color RATIO_SRC_LINE, RATIO_FIB_LINE, RATIO_PRIMARY_BG, RATIO_PRIMARY_FG = rgb(0, 0, 0), RATIO_TYPICAL_RANGE, RATIO_WARNING_RANGE, RATIO_INVALID_RANGE;
  public Color RATIO_SECONDARY_BG, RATIO_SECONDARY_FG = rgb(0, 0, 0);
  public Color HARMONIC_RATIO1, HARMONIC_RATIO2, HARMONIC_RATIO3, HARMONIC_REGION;
  public Color SHADOW, GRID_LINE, STUDY_LINE, STUDY_LINE_RED, STUDY_LINE_BLUE, STUDY_LINE_GREEN, MAJOR_GRID_LINE;
  public Color GRAPH_LABEL, GRAPH_LEGEND, GRAPH_LEGEND_BG;
  public Color MSG_BG, MSG_FG, MSG_BORDER, TEXT_BACKGROUND, TEXT_FOREGROUND, TEXT_BORDER, CHART_WATERMARK, CHART_LABEL_TEXT;
  public Color SELECTION_GREEN, SELECTION_BLUE, DIVIDER, DIVIDER_DRAG, ZOOM_FILL, ZOOM_LINE, CROSS_HAIR, SHAPE_FILL, DOM_HIST_FILL;
  public Color BID_LINE, ASK_LINE;

  public Color IND_LAST_VALUE_BG, IND_BID_PRICE_BG, IND_ASK_PRICE_BG, IND_HIGH_PRICE_BG, IND_LOW_PRICE_BG, IND_OPEN_PRICE_BG, IND_CLOSE_PRICE_BG;
  public Color IND_FOREGROUND, IND_OUTLINE, IND_BACKGROUND;

  public Color PRICE_LINE, HIGH_LINE, LOW_LINE, OPEN_LINE, CLOSE_LINE;
  public Color CANCEL_BG, NEW_BG, SUBMITTED_BG, PRE_SUBMITTED_BG, PENDING_REVIEW, PENDING_SUBMIT, FILLED_BG, PARTIALLY_FILLED_BG;
  public Color HIST_GAIN, HIST_LOSS, HIST_FLAT, HIST_HOVER, ALERT_LINE;
  /**
   * Raw list of Color values, filled by setDefaultColors with four entries.
   */
  public java.util.List RATIO_COLORS = new ArrayList();
  public Color RATIO_BLUE, RATIO_RED, RATIO_GREEN, RATIO_YELLOW;

  public Color getAxisRangeFill()
  {
    return axisRangeFill;
  }

  /** The colour of lines the user draws, when the drawing sets none (LINE). */
  public Color getLineColor()
  {
    return LINE;
  }

  /** The fill of shapes the user draws (SHAPE_FILL). */
  public Color getFillColor()
  {
    return SHAPE_FILL;
  }

  /**
   * Returned by getAxisRangeFill and not touched by setDefaultColors, so it is the same for dark
   * and light palettes.
   */
  private Color axisRangeFill = UIUtil.argb(33, 150, 255, 50);
  /**
   * Read by isDark and removeTheme; subclasses are expected to set it, since setDefaultColors does
   * not.
   */
  protected boolean dark;

  @Override
  public String toString()
  {
    // Returns the name as stored, which is null until setName is called.
    return getName();
  }

  /**
   * Registration order of themes; init fixes the order for the built-in ones.
   */
  private static List themes = new ArrayList();
  /**
   * Maps id to theme; a later register with the same id replaces the earlier entry.
   */
  private static Map themeMap = new HashMap();
  /**
   * Active theme, null until setTheme or removeTheme assigns it.
   */
  private static ChartTheme theme;

  /**
   * Registers the built-in themes in a fixed order that becomes the order of getThemes.
   */
  public static void init()
  {
    register(new MidnightChartTheme());
    register(new DarkGreenChartTheme());
    register(new NavyChartTheme());
    // Graphite is registered here only when the EdgeProx feature is on at this point; otherwise
    // getDefaultTheme adds it on demand.
    if (FeatureAccess.isEdgeProx())
      register(new GraphiteChartTheme());
    register(new LightCharcoalChartTheme());
    register(new LightGreyChartTheme());
    register(new LightGreenChartTheme());
    register(new NightVisionChartTheme());
    register(new OnyxChartTheme());
    register(new SpruceChartTheme());
    register(new DarkCharcoalChartTheme());
  }
}
