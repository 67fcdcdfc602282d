/*
 * Supplies studies and drawings with theme colors, strokes, a font, the current time, bar size and
 * instrument, resolving each from whichever source was set. Colors and the dark-theme flag come
 * from the study wrapper if present, else the chart model, else the global chart or bar theme, so
 * the constructor used decides where values come from. After destroy clears all three references,
 * lookups fall back to the global themes, server time, 15-minute bars or a null instrument.
 */
package app.study;

import app.chart.bars.MultiPointDrawing;
import app.cloud.AppSettings;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.Version;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.graph.ChartModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;

public class ChartStyleContext implements Copyable, Defaults {
  private ChartModel graph;
  private StudyWrapper studyContext;
  private MultiPointDrawing chartContext;
  
  public ChartStyleContext() {}
  public ChartStyleContext(ChartModel graph) { this.graph = graph; }
  public ChartStyleContext(StudyWrapper ctx) { studyContext = ctx; }
  /**
   * Takes the chart model from the drawing's chart window, so a drawing context resolves colors
   * and bar size like a plain chart model while also keeping the drawing itself.
   */
  public ChartStyleContext(MultiPointDrawing ctx) { graph = ctx.getChartPanel().getChartWindow(); chartContext = ctx; }

  /**
   * Drops all context references; the object stays usable but answers from global defaults
   * afterwards.
   */
  @Override
  public void destroy() {
    graph = null;
    studyContext = null;
    chartContext = null;
  }
  @Override
  public long getCurrentTime() {
    // A study with a series host gives its own time; a bare chart model gives the time of its
    // latest bar (getBarIndex returns that time); with neither, server time is used.
    if (studyContext != null && studyContext.getSeriesHost() != null) return studyContext.getSeriesHost().getCurrentTime();
    else if (graph != null) return graph.getBarIndex();
    else return ServiceManager.getServerTime();
  }
  public String getEmailAddress() { return AppSettings.getEmail(); }
  public String getVersion() { return Version.getVersionString(); }
  @Override public Color getTextColor() { return getChartTheme().TEXT_FOREGROUND; }
  @Override public Color getRed() { return getChartTheme().RED; }
  @Override public Color getGreen() { return getChartTheme().GREEN; }
  @Override public Color getBlue() { return getChartTheme().BLUE; }
  @Override public Color getYellow() { return getChartTheme().YELLOW; }
  @Override public Color getGrey() { return getChartTheme().GREY; }
  @Override public Color getPurple() { return getChartTheme().PURPLE; }
  @Override public Color getBrown() { return getChartTheme().BROWN; }
  @Override public Color getOrange() { return getChartTheme().ORANGE; }
  @Override public Color getLineColor() { return getChartTheme().LINE; }
  @Override public Color getRedLine() { return getChartTheme().RED_LINE; }
  @Override public Color getGreenLine() { return getChartTheme().GREEN_LINE; }
  @Override public Color getBlueLine() { return getChartTheme().BLUE_LINE; }
  @Override public Color getYellowLine() { return getChartTheme().YELLOW_LINE; }
  @Override public Color getBarColor() { return getBarTheme().getStudyBar(); }
  @Override public Color getBarUpColor() { return getBarTheme().getPriceUpBarFill(); }
  @Override public Color getBarDownColor() { return getBarTheme().getPriceDownBarFill(); }
  @Override public Color getBarNeutralColor() { return getBarTheme().getPriceFlatBarFill(); }
  public Color getBarInsideColor() { return getBarTheme().getPriceInsideBarFill(); }
  public Color getBarOutsideColor() { return getBarTheme().getPriceOutsideBarFill(); }
  /**
   * The top and bottom fills are the bar theme colors passed through UIUtil.deriveColor with 120,
   * not returned as stored.
   */
  @Override public Color getTopFillColor() { return UIUtil.deriveColor(getBarTheme().getTopFill(), 120); }
  @Override public Color getBottomFillColor() { return UIUtil.deriveColor(getBarTheme().getBottomFill(), 120); }
  @Override public Color getFillColor() { return getChartTheme().SHAPE_FILL; }
  @Override public Color getBackgroundColor() { return getChartTheme().BACKGROUND; }
  @Override public Stroke getSolidLine() { return LineStrokes.SOLID_LINE; }
  public Stroke getDashedLine() { return LineStrokes.DASH_LINE; }
  @Override public Font getFont() { return AppFonts.getPlainFont12(); }
  /**
   * Reads only the chart model, ignoring any study wrapper; with no model it defaults to 15-minute
   * bars.
   */
  public BarSize getBarSize() { return graph == null ? BarSize.minute(15) : graph.getBarSize(); }
  /**
   * As with the colors, a study wrapper's ticker takes priority; with neither source set, callers
   * get null.
   */
  public Instrument getInstrument() {
    if (studyContext != null) return studyContext.getTicker(); 
    else if (graph != null) return graph.getTicker();
    else return null;
  }
  public MultiPointDrawing getChartContext() { return chartContext; }
  public StudyWrapper getStudyContext() { return studyContext; }
  /**
   * Setting a study wrapper later makes it take precedence over the chart model for colors, time
   * and instrument, though not for bar size.
   */
  public void setStudyContext(StudyWrapper studyContext) { this.studyContext = studyContext; }
  @Override public boolean isDarkTheme() { return getChartTheme().isDark(); }
  /**
   * Precedence is study wrapper, then chart model, then the global theme, so there is a fallback
   * even after destroy.
   */
  private ChartTheme getChartTheme() { return (studyContext != null ? studyContext.getChartTheme() : graph != null ? graph.getChartTheme() : ChartTheme.getTheme()); }
  private BarTheme getBarTheme() { return (studyContext != null ? studyContext.getBarTheme() : graph != null ? graph.getBarTheme() : BarTheme.getTheme()); }
}
