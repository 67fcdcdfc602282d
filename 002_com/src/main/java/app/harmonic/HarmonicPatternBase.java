/*
 * Provides the shared machinery for harmonic pattern drawings built from ordered chart points.
 * applySettings copies six display flags and builds one PatternLabel per named point. rebuild
 * traces a path through the handles and then calls computeRatios, where a subclass uses the add
 * helpers to fill the connector, range and region lists. drawIndicator paints those lists in
 * layers, then the subclass's drawPatterns, the point labels and the pattern name.
 */
package app.harmonic;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.PathShape;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.ui3.TextLabel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.HarmonicPattern;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import settings.BooleanDescriptor2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class HarmonicPatternBase extends MultiPointDrawing
{
  HarmonicPattern pattern;

  boolean showLabel, showLines, showRatios;
  boolean showRanges, showRangeLabels;
  boolean showRegions;

  protected static void addSettings(SettingGroup group)
  {
    // Keys must match the ones read in applySettings; all six default to on.
    group.addGrid(2, new SettingDescriptor[] {
      new BooleanDescriptor2("label", "LBL_SHOW_LABEL", true),
      new BooleanDescriptor2("lines", "LBL_SHOW_LINES", true),
      new BooleanDescriptor2("ratios", "LBL_SHOW_RATIOS", true),
      new BooleanDescriptor2("ranges", "LBL_SHOW_RANGES", true),
      new BooleanDescriptor2("rlabel", "LBL_SHOW_RANGE_LABELS", true),
      new BooleanDescriptor2("regions", "LBL_SHOW_REGIONS", true)
    });
  }

  /**
   * Polyline through the handles in list order, used both to draw the lines and for hit testing;
   * replaced on each rebuild.
   */
  PathShape shape = new PathShape();
  List labels2 = new ArrayList<>();
  List ratioLabels = new ArrayList<>();
  List rangeFills = new ArrayList<>();
  List regionFills = new ArrayList<>();

  protected HarmonicPatternBase(ComponentModel model, ChartGraph graph)
  {
    super(model, graph);
  }

  public abstract LabeledPoint getCenterPoint();

  @Override
  public ResizeHandle getHandleAt(Point2D p)
  {
    // Clicking a label's name box or, when ratios are shown, its ratio box returns that label's
    // point, so the text acts as a grab handle; null when nothing matches.
    for(PatternLabel item : (List<PatternLabel>) labels2) if (item.hitTest(p)) return item.point;
    return null;
  }

  @Override
  public String getDisplayName()
  {
    ComponentModel study = getStudy();
    String customName = study.getLabel();
    // A user-set name wins, then the pattern type, then the study definition's name.
    if (!Util.isEmpty(customName)) return customName;
    if (pattern != null) return pattern.toString();
    return study.getDefinition().getStudy().getName();
  }

  @Override
  public String getTooltip(Point2D pt)
  {
    var gr = getGraph();
    // Needs at least one label, since the time range runs from the first to the last entry of
    // labels2.
    var point1 = (PatternLabel) labels2.get(0);
    var point2 = (PatternLabel) labels2.getLast();
    ChartModel chart = gr.getChartWindow();
    StringBuilder sb = new StringBuilder();
    sb.append(pattern);
    sb.append('\n');

    BarSize barSize = chart.getBarSize();
    long x0 = point1.point.getTime();
    long x1 = point2.point.getTime();

    // Fixed bar sizes round both ends: non-intraday bars to the day, intraday bars to the minute
    // unless they are in seconds or milliseconds; other bar sizes show exact times.
    if(barSize.isFixedSize())
    {
      if(!barSize.isIntraday())
      {
        x0 = Util.roundDay(x0);
        x1 = Util.roundDay(x1);
      }
      else if(!Util.in(barSize.getIntervalType(), Enums.IntervalType.SECOND, Enums.IntervalType.MILLISECOND))
      {
        x0 = Util.roundMinute(x0);
        x1 = Util.roundMinute(x1);
      }
    }
    sb.append(ChartUtil.formatTime(x0, chart.getTimeZone()));
    sb.append(" - ");
    sb.append(ChartUtil.formatTime(x1, chart.getTimeZone()));
    return sb.toString();
  }

  @Override
  public void applySettings()
  {
    SettingsBase ds = getStudy().getSettings();
    showLabel = ds.is("label");
    showLines = ds.is("lines");
    showRatios = ds.is("ratios");
    showRanges = ds.is("ranges");
    showRangeLabels = ds.is("rlabel");
    showRegions = ds.is("regions");
    rebuildLabels();
    super.applySettings();
  }

  void rebuildLabels()
  {
    labels2.clear();
    for(var entry : (Set<Map.Entry>) labels.entrySet())
      labels2.add(new PatternLabel(this, (String) entry.getKey(), (LabeledPoint) entry.getValue()));
  }

  /**
   * Shades a triangle from p0's point to two levels at p2's x, measured back from p1 by multiples
   * of the p0-p1 leg. With p0 at 110, p1 at 100, low 1.27 and high 1.618, the levels are 112.7 and
   * 116.18.
   */
  protected void addRetracementRange(double low, double high, LabeledPoint p0, LabeledPoint p1, LabeledPoint p2, Color c)
  {
    var p1Px = p1.getPrice();
    var p0Px = p0.getPrice();
    var y1 = p1Px - (low * (p1Px - p0Px));
    var y2 = p1Px - (high * (p1Px - p0Px));
    rangeFills.add(new RegionFill(this, p0.getPoint(), toPoint(p2.getX(), getGraph().getPriceScale().valueToY(y1)),
      toPoint(p2.getX(), getGraph().getPriceScale().valueToY(y2)), c));
  }

  /**
   * Like addRetracementRange but measured forward from p0 along the p0-p1 leg: p0 at 100, p1 at
   * 110 and low 1.27 give a level of 112.7.
   */
  protected void addExtensionRange(double low, double high, LabeledPoint p0, LabeledPoint p1, LabeledPoint p2, Color c)
  {
    var p1Px = p1.getPrice();
    var p0Px = p0.getPrice();
    var y1 = p0Px + (low * (p1Px - p0Px));
    var y2 = p0Px + (high * (p1Px - p0Px));
    rangeFills.add(new RegionFill(this, p0.getPoint(), toPoint(p2.getX(), getGraph().getPriceScale().valueToY(y1)),
      toPoint(p2.getX(), getGraph().getPriceScale().valueToY(y2)), c));
  }

  /** The same range as addRetracementRange: the levels measured back from p1. */
  protected void addShade(double low, double high, LabeledPoint p0, LabeledPoint p1, LabeledPoint p2, Color c)
  {
    addRetracementRange(low, high, p0, p1, p2, c);
  }

  /** The size of a leg, whichever way it runs. */
  protected double absDiff(double diff)
  {
    return Math.abs(diff);
  }

  protected void addRegion(LabeledPoint p1, LabeledPoint p2, LabeledPoint p3)
  {
    regionFills.add(new RegionFill(this, p1.getPoint(), p2.getPoint(), p3.getPoint(), AppConfig.getHarmonicSettings().getRegionFill()));
  }

  /**
   * Finds the price val legs beyond p2 back toward p1, for example 112.7 for p1 at 110, p2 at 100
   * and val 1.27. It links p1 to that price at p3's x, with the level and price as texts, then
   * attaches the measured ratio to p3's label; if p3 has no label, only the connector is added.
   */
  protected void addRatioLabel(double val, String suffix, LabeledPoint p1, LabeledPoint p2, LabeledPoint p3)
  {
    double vpx = p2.getPrice() - (val * (p2.getPrice() - p1.getPrice()));
    var p1pt = toPoint(p1.getX(), p1.getY());
    var p3pt = toPoint(p3.getX(), getGraph().valueToPixel(vpx));
    ratioLabels.add(new RatioConnector(this, formatNumber(val, 4) + suffix, getGraph().getPriceScale().formatPrice(vpx), p1pt, p3pt));
    var item = findLabel(p3);
    if(item != null) item.addRatio(suffix, p1, p2, null);
  }

  /**
   * Projects the p1-p2 leg from p3: with p1 at 100, p2 at 110, p3 at 105 and val 1 the level is
   * 115, connected from p3 to p4's x.
   */
  protected void addProjectionLabel(double val, String suffix, LabeledPoint p1, LabeledPoint p2, LabeledPoint p3, LabeledPoint p4)
  {
    double vpx = p3.getPrice() + (val * (p2.getPrice() - p1.getPrice()));
    var p1pt = toPoint(p3.getX(), p3.getY());
    var p3pt = toPoint(p4.getX(), getGraph().valueToPixel(vpx));
    ratioLabels.add(new RatioConnector(this, formatNumber(val, 4) + suffix, getGraph().getPriceScale().formatPrice(vpx), p1pt, p3pt));
    var item = findLabel(p4);
    if(item != null) item.addRatio(suffix, p1, p2, p3);
  }

  /**
   * Matches by identity and returns the first label for that exact point object, or null.
   */
  PatternLabel findLabel(LabeledPoint point)
  {
    for(var it : (List<PatternLabel>) labels2)
      if(it.point == point) return it;
    return null;
  }

  @Override
  public boolean containsPoint(Point2D p)
  {
    if (shape.hitTest(p)) return true;
    return super.containsPoint(p);
  }

  @Override
  public void constrainItem(ResizeHandle oItem)
  {
    FileCacheLock items = this.items;
    int itemIndex = items.indexOf(oItem);
    // A handle that is not one of this drawing's items is left alone, and the base constraint is
    // skipped.
    if (itemIndex < 0) return;
    if (itemIndex == 0)
    {
      // Dragging the first handle pulls any handle lying to its left along to its x, keeping
      // handles in non-decreasing x order.
      for (ResizeHandle item : (List<ResizeHandle>)items.getItems())
      {
        if (oItem != item && item.getX() < oItem.getX())
          item.setCenterX(oItem.getX());
      }
    }
    else
    {
      var prevItem = (ResizeHandle) items.getOrNull(itemIndex - 1);
      // Any other handle is stopped at its left neighbour and pushes later handles rightward. With
      // x at 10, 20 and 30, moving the middle one to 35 moves the last to 35, while moving it to 5
      // holds it at 10.
      if(oItem.getX() < prevItem.getX()) { oItem.setCenterX(prevItem.getX()); }
      for(int i = itemIndex + 1; i < items.size(); i++)
        if(((ResizeHandle) items.getOrNull(i)).getX() < oItem.getX())
          ((ResizeHandle) items.getOrNull(i)).setCenterX(oItem.getX());
    }
    super.constrainItem(oItem);
  }

  @Override
  public void rebuild()
  {
    super.rebuild();
    FileCacheLock items = this.items;
    shape = new PathShape(items.size());
    for(var item : (List<ResizeHandle>) items.getItems()) shape.addPoint(item.getX(), item.getY());
    computeRatios();
  }

  @Override
  public void drawIndicator(FXGraphics2D g)
  {
    applyStyle(g, AppConfig.getHarmonicSettings().getLine(), false);
    // With lines hidden, the path still appears dashed while the drawing is highlighted.
    if (showLines) g.draw(shape.getPath());
    else if (isHighlighted())
    {
      g.setStroke(LineStrokes.DASH_LINE);
      g.draw(shape.getPath());
    }
    // Layered back to front: regions, ranges, ratio connectors, labels, subclass measurements,
    // then labels again so their text paints over the measurements.
    if (showRegions) { for(var fill : (List<RegionFill>) regionFills) fill.draw(g); }
    if (showRanges) { for(var fill : (List<RegionFill>) rangeFills) fill.draw(g); }

    for(var it : (List<RatioConnector>) ratioLabels) it.draw(g);
    for(var it : (List<PatternLabel>) labels2) it.draw(g);
    drawPatterns(g);
    for(var it : (List<PatternLabel>) labels2) it.draw(g);

    if (showLabel || showInfo)
    {
      // The pattern name is centred on the subclass's center point, 5 pixels above or below that
      // point's label box, on a background box padded by 3 and 2 pixels.
      TextLabel tl = createLabel(pattern.toString(), AppConfig.getHarmonicSettings().getFont());
      var point = getCenterPoint();
      var item = findLabel(point);
      if (item != null)
      {
        var pt = point.getPoint();
        double x = pt.getX() - tl.getWidth() / 2.0;
        double y;
        if (item.isLabelAbove()) y = item.bounds.getY() - tl.getLineHeight() - 5;
        else y = item.bounds.getMaxY() + 5;
        g.setColor(getColorScheme().getBackgroundColor());
        g.fill(createRoundRect(x - 3, y - 2, tl.getWidth() + 6, tl.getLineHeight() + 4));
        tl.drawWithColors(g, x, y, getTextColor(), null);
      }
    }
    drawOverlay(g);
  }

  /**
   * The default does nothing; subclasses override it to fill the ratio labels and fills.
   */
  protected void computeRatios() {}

  protected abstract void drawPatterns(FXGraphics2D g);

  protected void drawMeasurement(FXGraphics2D g, LabeledPoint p1, LabeledPoint p2)
  {
    if (!showInfo) return;
    TextLabel label = createMeasureLabel(buildMeasurementText(p1, p2));
    drawLabel(g, label, GeometryUtil.midpoint(p1.getPoint(), p2.getPoint()));
  }

  String buildMeasurementText(LabeledPoint p1, LabeledPoint p2)
  {
    long ms = p2.getTime() - p1.getTime();
    long time = toTimeSpan(ms);
    double price = toPriceSpan(p2.getPrice() - p1.getPrice());
    String text = "";
    // Only positive price spans are written, so a falling leg shows no price line, and a time of
    // 50 or less is omitted; when both parts are present they are joined by a newline.
    if (price > 0)
    {
      if (text != "") text += "\n";
      text += getGraph().getPriceScale().formatPrice(price);
    }

    if (time > 50)
    {
      if (text != "") text += "\n";
      text += formatTimeSpan(time);
    }
    return text;
  }
}
