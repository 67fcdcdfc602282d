/*
 * Provides the shared base for harmonic pattern drawings. It keeps the display flags read from the
 * instance settings, one PointLabel per named point, the ratio lines, the range and region fills,
 * and a path through all points in order. refresh rebuilds that path and calls calculateRatios,
 * which subclasses fill through the addRatioLabel, addRangeFill and addRegion helpers. paint draws
 * the outline, the fills, the ratio lines and the point labels, then the subclass segment labels
 * via paintPattern, then the pattern name near getMiddlePoint, and finally the items. itemAdded
 * keeps the points ordered by x.
 */
package caltevio;

import chart.drawings.ChartDrawing;
import chart.drawings.LabeledPointDrawing;
import chart.drawings.PointGroupDrawing;
import chart.drawings.ShapePath;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.common.BarFileInfo;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.HarmonicSettings;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.util.TextLayout;

import app.info.CheckBoxDescriptor;
import ratio.ComponentInstance;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class HarmonicBase extends PointGroupDrawing 
{
  /**
   * Used for the title, the tooltip and the name drawn near the middle point.
   */
  Enums.HarmonicPattern pattern;
  boolean showLabel, showLines, showRatios, showRanges, showRangeLabels, showRegions;

  protected static void addSettings(SettingGroup group)
  {
    // The keys are read back in syncPointsFromData. "label" and "ratios" default to true, and the
    // other four take their defaults from the global harmonic settings at the time they are read.
    group.addGrid(2, new CheckBoxDescriptor("label", "LBL_SHOW_LABEL", true), 
        new CheckBoxDescriptor("lines", "LBL_SHOW_LINES", () -> PlatformSettings.getHarmonicSettings().isLines()),
        new CheckBoxDescriptor("ratios", "LBL_SHOW_RATIOS", true), 
        new CheckBoxDescriptor("ranges", "LBL_SHOW_RANGES", () -> PlatformSettings.getHarmonicSettings().isRanges()),
        new CheckBoxDescriptor("rlabel", "LBL_SHOW_RANGE_LABELS",  () -> PlatformSettings.getHarmonicSettings().isRangeLabel()),
        new CheckBoxDescriptor("regions", "LBL_SHOW_REGIONS", () -> PlatformSettings.getHarmonicSettings().isRegions()));
  }

  /**
   * Holds a polygon through every item in item order. It is rebuilt on each refresh and used both
   * for the outline and for hit-testing the enclosed area.
   */
  ShapePath fillArea = new ShapePath();
  List<PointLabel> pointLabels = new ArrayList<>(); 

  // Ratio labels
  List<RatioLine> ratioLabels = new ArrayList<>();

  // Fills for regions and ranges
  List<AreaFill> rangeFills = new ArrayList<>();
  List<AreaFill> regionFills = new ArrayList<>();

  protected HarmonicBase(ComponentInstance instance, Graph graph)
  {
    super(instance, graph);
  }

  @Override
  public void updated(Enums.ConfigOption option)
  {
    if (option != Enums.ConfigOption.HARMONIC) return;
    syncPointsFromData();
    // Rebuilds each caption with the current harmonic font and keeps its text.
    for(PointLabel pointLabel : pointLabels)
      pointLabel.labelText = createLayout(pointLabel.labelText.getText(), PlatformSettings.getHarmonicSettings().getFont().getValue());
    updateLayout();
  }

  public abstract LabeledPointDrawing getMiddlePoint();

  @Override
  public ChartDrawing findItemAt(Point2D point)
  {
    // Clicking a label or its ratio text selects the label's point. The first matching label wins,
    // and null means nothing was hit.
    for(PointLabel pl : pointLabels) 
      if (pl.containsPoint(point)) return pl.point;
    return null;
  }

  @Override
  public String getTitle()
  {
    ComponentInstance data = getChartData();
    String s = data.getLabel();
    // The title comes from the first of these that applies: a non-blank user label, then the
    // pattern name, then the definition's name.
    if (!CommonUtil.isBlank(s)) return s;
    if (pattern != null) return pattern.getName();
    return data.getDefinition().getMetadata().getName();
  }

  @Override
  public String getTooltip(Point2D point)
  {
    Graph graph = getGraph();
    // Requires at least one point label, because getLast throws on an empty list. The time span
    // runs from the first label to the last in pointLabels order.
    PointLabel p1 = pointLabels.get(0), p2 = pointLabels.getLast();
    ChartContext ctx = graph.getContext();
    String s = pattern+"";
    BarSize barSize = ctx.getBarSize();
    long t1 = p1.point.getTime(), t2 = p2.point.getTime();
    // Trims times to match the bar size: daily and longer bars go to the start of the day, and
    // intraday bars coarser than a second are truncated to the second. Second and millisecond
    // bars, and bar sizes that are not fixed, are left as they are.
    if (barSize.isFixedSize())
    {
      if (!barSize.isIntraday())
      {
        t1 = CommonUtil.startOfDay(t1); 
        t2 = CommonUtil.startOfDay(t2);
      }
      else if (!CommonUtil.isOneOf(barSize.getIntervalType(), IntervalType.SECOND, IntervalType.MILLISECOND))
      {
        t1 = CommonUtil.truncateToSecond(t1);
        t2 = CommonUtil.truncateToSecond(t2);
      }
    }
    s += "\n"+TimeFormat.format(t1, ctx.getTimeFormat())+" - "+TimeFormat.format(t2, ctx.getTimeFormat());
    return s;
  }

  @Override
  public void syncPointsFromData()
  {
    SettingsBase settings = instance.getSettings();
    // The keys must match those registered in addSettings.
    showLabel = settings.is("label");
    showLines = settings.is("lines");
    showRatios = settings.is("ratios");
    showRanges = settings.is("ranges");
    showRangeLabels = settings.is("rlabel");
    showRegions = settings.is("regions");

    rebuildPoints();
    super.syncPointsFromData();
  }

  void rebuildPoints()
  {
    // By default each named point is captioned with its own key. Subclasses may override this, as
    // CalteVio does.
    pointLabels.clear();
    for(Map.Entry<String, LabeledPointDrawing> pt : ((Map<String, LabeledPointDrawing>) namedPoints).entrySet())
      pointLabels.add(new PointLabel(this, pt.getKey(), pt.getValue()));
  }

  protected void addRangeFill(double r1, double r2, LabeledPointDrawing p1, LabeledPointDrawing p2, LabeledPointDrawing p3, Color c)
  {
    // Levels are measured back from p2 in multiples of the p1-p2 leg. Example: p1=110, p2=100 and
    // r1=1.27 give 100 - 1.27*(-10) = 112.7. The fill runs from p1 to the two levels at p3's x.
    double v1 = p2.getValue() - r1 * (p2.getValue() - p1.getValue());
    double v2 = p2.getValue() - r2 * (p2.getValue() - p1.getValue());
    rangeFills.add(new AreaFill(this, p1.getPoint(), toPoint(p3.getX(), getGraph().getValueScale().toY(v1)),
        toPoint(p3.getX(), getGraph().getValueScale().toY(v2)), c));
  }

  protected void addRangeFillFromStart(double r1, double r2, LabeledPointDrawing p1, LabeledPointDrawing p2, LabeledPointDrawing p3, Color c)
  {
    // Levels are measured forward from p1 instead. Example: p1=100, p2=110 and r1=0.5 give 105.
    double v1 = p1.getValue() + r1 * (p2.getValue() - p1.getValue());
    double v2 = p1.getValue() + r2 * (p2.getValue() - p1.getValue());
    rangeFills.add(new AreaFill(this, p1.getPoint(), toPoint(p3.getX(), getGraph().getValueScale().toY(v1)),
        toPoint(p3.getX(), getGraph().getValueScale().toY(v2)), c));
  }

  protected void addRegion(LabeledPointDrawing p1, LabeledPointDrawing p2, LabeledPointDrawing p3)
  {
    // The fill covers the triangle through the three points in the global region fill color.
    regionFills.add(new AreaFill(this, p1.getPoint(), p2.getPoint(), p3.getPoint(), PlatformSettings.getHarmonicSettings().getRegionFill()));
  }

  protected void addRatioLabel(double r, String lbl, LabeledPointDrawing p1, LabeledPointDrawing p2, LabeledPointDrawing p3)
  {
    // The level uses the same back-from-p2 formula as addRangeFill. The line runs from p1 to that
    // level at p3's x, with the ratio (4 decimals) plus lbl at its start and the formatted price
    // at its end. p3's label also gets a RatioText comparing p3 with the p1-p2 leg.
    double v2 = p2.getValue() - r * (p2.getValue() - p1.getValue());
    Point2D pt1 = toPoint(p1.getX(), p1.getY()), pt2 = toPoint(p3.getX(), getGraph().valueToY(v2));
    ratioLabels.add(new RatioLine(this, formatNumber(r, 4)+lbl, getGraph().getValueScale().formatValue(v2), pt1, pt2));
    PointLabel pl = findPointLabel(p3);
    if (pl != null) pl.addRatioLine(lbl, p1, p2, null);
  }

  protected void addRatioLabelBetween(double r, String lbl, LabeledPointDrawing p1, LabeledPointDrawing p2, LabeledPointDrawing p3, LabeledPointDrawing p4)
  {
    // The level is projected from p3 by r times the p1-p2 leg, and the line runs to p4's x. p4's
    // label gets a RatioText that measures p4 from p3.
    double v2 = p3.getValue() + r * (p2.getValue() - p1.getValue());
    Point2D pt1 = toPoint(p3.getX(), p3.getY()), pt2 = toPoint(p4.getX(), getGraph().valueToY(v2));
    ratioLabels.add(new RatioLine(this, formatNumber(r, 4)+lbl, getGraph().getValueScale().formatValue(v2), pt1, pt2));
    PointLabel pl = findPointLabel(p4);
    if (pl != null) pl.addRatioLine(lbl, p1, p2, p3);
  }

  PointLabel findPointLabel(LabeledPointDrawing p)
  {
    // Matches by identity, so only the exact point object is found.
    for (PointLabel pl : pointLabels)
      if (pl.point == p) return pl;
    return null;
  }

  @Override
  public boolean containsPoint(Point2D point)
  {
    if (fillArea.contains(point)) return true;
    return super.containsPoint(point);
  }

  @Override
  public void itemAdded(ChartDrawing item)
  {
    // ensure that its x value (based on time) is >= prev point and <= next
    SafeList items = this.items;
    int ndx = items.indexOf(item);
    if (ndx < 0) return;
    if (ndx == 0) // move any point that lies before it up to its x
    {
      for (ChartDrawing pt : (List<ChartDrawing>) items.asList())
      {
        if (item == pt) continue;
        if (pt.getX() < item.getX()) pt.setX(item.getX());
      }
    }
    else // keep x at or after the previous point and move later points up to it
    {
      ChartDrawing prev = (ChartDrawing) items.get(ndx-1);
      if (item.getX() < prev.getX()) item.setX(prev.getX());
      for (int i=ndx+1; i < items.size(); i++)
      {
        if (((ChartDrawing) items.get(i)).getX() < item.getX()) ((ChartDrawing) items.get(i)).setX(item.getX());
      }
    }
    super.itemAdded(item);
  }        

  @Override
  public void refresh()
  {
    super.refresh();
    SafeList items = this.items;
    // Sized to the item count, with points added in item order so the path follows the pattern.
    fillArea = new ShapePath(items.size());
    for(ChartDrawing pt : (List<ChartDrawing>) items.asList())
      fillArea.addPoint(pt.getX(), pt.getY());
    // Runs after the path is rebuilt, so the ratios use the refreshed point positions.
    calculateRatios();
  }

  @Override
  public void paint(FXGraphics2D g) 
  {
    HarmonicSettings settings = PlatformSettings.getHarmonicSettings();
    applyLine(g, settings.getLine(), false);
    // The font color overrides the line color for the outline. If no font color is set, white or
    // black is chosen by background darkness.
    if (settings.isUseFontColor()) 
    {
      Color c = settings.getFont().getColor();
      if (c == null) c = isDarkBackground() ? Colors.white : Colors.black;
      g.setColor(c);
    }

    // The outline is drawn solid when showLines is set, dashed when only isDashed holds, and not
    // at all otherwise.
    if (showLines) g.draw(fillArea.getShape());
    else if (isDashed())
    {
      g.setStroke(BarFileInfo.DASH_LINE);
      g.draw(fillArea.getShape());
    }

    // Fills are painted before the ratio lines and labels so that text stays on top.
    if (showRegions) for(AreaFill fill : regionFills) fill.paint(g);
    if (showRanges) for(AreaFill fill : rangeFills) fill.paint(g);
    for(RatioLine line : ratioLabels) line.paint(g);

    for(PointLabel label : pointLabels) label.paint(g);
    paintPattern(g);
    for(PointLabel label : pointLabels) label.paint(g);

    if (showLabel || showPattern)
    {
      TextLayout text = createLayout(pattern.toString(), settings.getFont());
      LabeledPointDrawing midPt = getMiddlePoint();
      PointLabel label = findPointLabel(midPt);
      if (label != null)
      {
        double x = midPt.getPoint().getX() - text.width() / 2d;
        double y;
        // In Java2D, y grows downward. A neighbor with a greater y means this point sits above it,
        // so the name box goes above the point's caption; otherwise it goes below. Either way
        // there is a 5 px gap.
        if (label.hasHigherNeighbor())
        {
          y = label.labelBounds.getY() - text.height() - 5;
        }
        else
        {
          y = label.labelBounds.getMaxY() + 5;
        }
        g.setColor(getColorScheme().getBackgroundColor());
        // Uses a background-colored rounded box padded by 3 px horizontally and 2 px vertically
        // behind the name.
        g.fill(createRoundRect(x-3, y-2, text.width()+6, text.height()+4));
        text.draw(g, x, y);
      }
    }
    // Items are painted last so that point handles sit above everything else.
    paintItems(g);
  }

  protected abstract void paintPattern(FXGraphics2D g);
  /**
   * Does nothing by default, so patterns without ratios need not override it.
   */
  protected void calculateRatios() {}

  protected void paintRatioLine(FXGraphics2D g, LabeledPointDrawing startPt, LabeledPointDrawing endPt)
  {
    if (!showPattern) return;
    drawLabel(g, toLabel(buildRatioText(startPt, endPt)), GeometryUtil.getAngleColor(startPt.getPoint(), endPt.getPoint()));
  }

  String buildRatioText(LabeledPointDrawing startPt, LabeledPointDrawing endPt)
  {
    // Price change appears only when positive, and duration only above 50 bars, joined by a
    // newline. Example: a 12.5 rise over 60 bars gives two lines, while a fall over 30 bars gives
    // "".
    long bars = toBars(endPt.getTime() - startPt.getTime());
    double pips = toPrice(endPt.getValue() - startPt.getValue());
    String names = "";
    if (pips > 0)
    {
      if (names != "") names += "\n";
      names += getGraph().getValueScale().formatValue(pips);
    }
    if (bars > 50)
    {
      if (names != "") names += "\n";
      names += formatDuration(bars);
    }
    return names;
  }

}
