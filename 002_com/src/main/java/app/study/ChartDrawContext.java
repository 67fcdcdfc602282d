/*
 * Adapts a StudyWrapper2 chart to DrawContext, converting between time/value coordinates and
 * pixels and exposing the chart's settings, defaults, data and price formatting. Time conversions
 * go through the chart panel's time axis, fetched once in the constructor, so the chart panel must
 * already exist then. Value conversions ask the chart's graph on each call. The int variants
 * truncate the double results.
 */
package app.study;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.TimeAxis;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ChartDrawContext implements DrawContext {
  private StudyWrapper2 chart; 
  private TimeAxis timeAxis;
  
  public ChartDrawContext(StudyWrapper2 chart) {
    this.chart = chart;
    timeAxis = chart.getChartPanel().getTimeAxis();
  }
  
  @Override public Point2D translate(long time, double value) { return chart.toPoint(time, value); }
  /**
   * A null coordinate yields null instead of a point.
   */
  public Point2D translate(Coordinate coordinate) { return coordinate == null ? null : chart.toPoint(coordinate.getTime(), coordinate.getValue()); }
  @Override public int translateTime(long time) { return (int)timeAxis.timeToXCached(time); }
  @Override public int translateValue(double value) { return (int)chart.getGraph().valueToY(value); }
  @Override public double translateTimeD(long time) { return timeAxis.timeToXCached(time); }
  @Override public double translateValueD(double value) { return chart.getGraph().valueToY(value); }
  /**
   * Uses the wrapper's raw pixel conversion rather than the graph's valueToY used by
   * translateValue.
   */
  public double convertValue(double value) { return chart.toPixelRaw(value); }
  @Override public long translate2Time(double x) { return timeAxis.xToTimeExact(x); }
  @Override public double translate2Value(double y) { return chart.getGraph().yToValue(y); }
  /**
   * Pixel height of one price tick: for example, 40 pixels per unit times a tick size of 0.25
   * gives 10.
   */
  @Override public double getTickHeight() { return chart.getGraph().getPixelsPerUnit() * getDataContext().getInstrument().getTickSize(); }
  @Override public boolean isSelected() { return chart.isSelected(); }
  /**
   * Truncates the zoom factor, so 7.8 becomes 7.
   */
  @Override public int getBarWidth() { return (int)getBarWidthAsDouble(); }
  @Override public double getBarWidthAsDouble() { return chart.getChartPanel().getChartWindow().getZoomFactor(); }
  @Override public Rectangle getBounds() {
    ChartGraph cg = chart.getChartPanel();
    // Returns null when the chart panel or its bounds are absent; otherwise the double bounds are
    // truncated to ints.
    if (cg == null) return null;
    Rectangle2D tempbounds = cg.getBounds();
    if (tempbounds == null) return null;
    return new Rectangle((int)tempbounds.getX(), (int)tempbounds.getY(), (int)tempbounds.getWidth(), (int)tempbounds.getHeight());
  }
  @Override public Defaults getDefaults() { return chart.getDefaults(); }
  @Override public Settings getSettings() { return chart.getStudy().getSettings(); }
  @Override public DataContext getDataContext() { return chart.getSeriesHost(); }
  @Override public String format(double value) { return chart.formatPrice(value); }
  public StudyWrapper2 getChart() { return chart; }
}
