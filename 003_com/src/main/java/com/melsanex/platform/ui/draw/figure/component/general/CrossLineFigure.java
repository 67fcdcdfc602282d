/*
 * Draws a cross line: a horizontal line across the graph bounds and a vertical line through the
 * centre point, plus an optional filled label box on the horizontal line. syncPointsFromData
 * caches the settings in fields that paint and updateIndicator read, and the constructor calls it
 * so these fields are set before the first paint. Axis markers are published to the graph's value
 * and time marker lists under one per-figure key. They are removed in destroy, in clearMarkers, or
 * when the indicator is disabled or the figure is out of the visible range.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeomUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.StyleUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import chart.drawings.PointGroupDrawing;
import chart.drawings.ChartDrawing;
import chart.drawings.LabeledPointDrawing;
import ratio.ComponentInstance;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.util.TextLayout;

public class CrossLineFigure extends PointGroupDrawing
{
  /**
   * The single point of the figure, registered under "center" to match the setting of that name.
   */
  LabeledPointDrawing centerLine = new LabeledPointDrawing(this);
  /**
   * A generated id, so this figure's markers never overwrite another figure's markers in the
   * shared marker lists.
   */
  String tagKey;
  LineInfo line;
  /**
   * indicator drives the value-axis marker; tagIndicator, derived with showTag off, drives the
   * time-axis marker.
   */
  IndicatorInfo indicator, tagIndicator;
  boolean showLabel;
  Enums.Align labelAlign;
  ColorInfo labelColor;
  TextLayout labelLayout;

  CrossLineFigure(ComponentInstance md, Graph parent)
  {
    super(md, parent);
    namedPoints = Map.of("center", centerLine);
    items.add(centerLine);
    tagKey = CommonUtil.generateId();
    // Loads the formatting fields and markers before the figure is painted.
    syncPointsFromData();
  }

  @Override
  public boolean isSelectable() { return true; }

  @Override
  public ChartDrawing findItemAt(Point2D pt)
  {
    // Iterate list in reverse order to see if it is over the content
    for(ChartDrawing c : items.getList().reversed())
    {
      // Searched in reverse so the last-painted, topmost visible item wins.
      if (c.isInVisibleRange() && c.containsPoint(pt)) return c;
    }
    return null;
  }

  @Override
  public void destroy()
  {
    // Markers live on the graph, not in the figure, so they must be removed explicitly before the
    // base teardown.
    getGraph().getValueMarkers().removeMarker(tagKey);
    getGraph().getTimeMarkers().removeMarker(tagKey);
    super.destroy();
  }

  /** Update figure formatting based on component settings */
  @Override
  public void syncPointsFromData()
  {
    super.syncPointsFromData();
    SettingsBase s = md.getSettings();
    line = (LineInfo)s.get("line");
    indicator = (IndicatorInfo)s.get("indicator");
    tagIndicator = indicator.setShowTag(false);

    showLabel = s.is("showLbl");
    labelAlign = (Enums.Align)s.getEnum("lblAlign");
    labelColor = (ColorInfo)s.get("lblColor");
    TextStyle ts = s.getTextStyle("lblFont");
    // An enabled label colour wins; otherwise the label uses the line colour resolved from the
    // panel defaults.
    if(labelColor.isEnabled()) ts = StyleUtil.withColor(labelColor.getValue(), ts);
    else ts = StyleUtil.withColor(line.getLineColor(getGraph().getPanel().getDefaults()), ts);
    labelLayout = createTextLayout(s.getString("lblText"), ts);

    // Markers are refreshed after every settings sync so they reflect the new indicator.
    updateIndicator();
  }

  @Override
  public void updateIndicator()
  {
    // Both markers share tagKey: the value marker sits at the centre value and the time marker at
    // the centre time.
    if (indicator.isEnabled() && isInVisibleRange())
    {
      getGraph().getValueMarkers().setMarker(tagKey, centerLine.getValue(), indicator);
      getGraph().getTimeMarkers().setMarker(tagKey, centerLine.getTime(), tagIndicator);
    }
    else
    {
      getGraph().getValueMarkers().removeMarker(tagKey);
      getGraph().getTimeMarkers().removeMarker(tagKey);
    }
  }

  @Override
  public void clearMarkers()
  {
    getGraph().getValueMarkers().removeMarker(tagKey);
    getGraph().getTimeMarkers().removeMarker(tagKey);
  }

  @Override
  public void refresh()
  {
    super.refresh();
    // Keeps the markers in step after a refresh, for example when the visible range changes.
    updateIndicator();
  }

  @Override
  public void itemAdded(ChartDrawing item)
  {
    super.itemAdded(item);
    updateIndicator();
  }

  @Override
  public boolean containsPoint(Point2D pt)
  {
    // Besides the base hit test, a point counts as a hit when it is near the horizontal line
    // across the full bounds width or the vertical line across the full bounds height.
    if (super.containsPoint(pt)) return true;
    Rectangle2D r = getGraph().getBounds();
    var pp1 = toPoint(r.getX(), centerLine.getY());
    var pp2 = toPoint(r.getMaxX(), centerLine.getY());
    var pp3 = toPoint(centerLine.getX(), r.getY());
    var pp4 = toPoint(centerLine.getX(), r.getMaxY());
    if (GeomUtil.isNearLine(pt, pp1, pp2)) return true;
    if (GeomUtil.isNearLine(pt, pp3, pp4)) return true;

    return false;
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    Graph gr = getGraph();
    Defaults defaults = gr.getPanel().getDefaults();
    Rectangle2D bounds = gr.getBounds();
    CompositeGraph cg = gr.getPanel().getCompositeGraph();

    // Paint the vertical line
    double x = centerLine.getX() - (line.getWidth() / 2f);
    applyLineStyle(g, line);
    var pp1 = toPoint(x, 0);
    var pp2 = toPoint(x, cg.getPriceGraph().getChartTheme().getY());
    g.drawLine(pp1, pp2);
    g.saveState();

    try
    {
      // The horizontal line spans the full width of the graph bounds at the centre Y.
      g.drawLine(bounds.getX(), centerLine.getY(), bounds.getMaxX(), centerLine.getY());

      if (showLabel)
      {
        Color lc = labelColor.isEnabled() ? labelColor.getValue() : line.getLineColor(defaults);
        // The label x position depends on alignment. It is bounds x plus 4 by default; with bounds
        // 0 to 800 and a label 60 wide, MIDDLE gives 370 and RIGHT gives 732.
        double x2 = bounds.getX() + 4;
        if (labelAlign == Enums.Align.MIDDLE)
        {
          x2 = bounds.getCenterX() - (labelLayout.getWidth() / 2.0);
        }
        else if (labelAlign == Enums.Align.RIGHT)
        {
          x2 = bounds.getMaxX() - labelLayout.getWidth() - 8;
        }

        // The fill uses the label colour for the background box.
        g.setColor(lc);
        int midOffset = labelLayout.getHeight()/2;
        int padding = 3;
        // The box reaches 4 pixels left and right of the text and 3 above and below, centred on
        // the line: a label 14 high gives midOffset 7 and a box from y minus 10 that is 20 high.
        g.fill(createRect(x2 - 4, centerLine.getY() - midOffset - padding, labelLayout.getWidth() + 8, labelLayout.getHeight() + padding*2));
        labelLayout.draw(g, x2, centerLine.getY() - midOffset, getFontRenderContext(), null);
      }

      // Child items are painted relative to the bounds origin; restoreState in the finally block
      // undoes this translation and the colour change even if painting throws.
      g.translate(bounds.getX(), bounds.getY());
      this.paintItems(g);
    }
    finally
    {
      g.restoreState();
    }
  }
}
