/*
 * Draws a movable price label: a horizontal line from a draggable origin point to a rounded text
 * box that shows the formatted price with an optional prefix. The box can sit left of, centered on
 * or right of the point, and the line can extend to the plot edges. refreshState copies the
 * settings into fields and calls updateLabelText, which builds the TextLabel and may enlarge
 * width. updateGeometry then places the text box and size handle from those fields, and draw and
 * containsPoint use the results. Dragging the size handle writes a new width setting; other handle
 * moves and drags only rebuild the text because the price may have changed.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import static com.melsanex.platform.common.Enums.Action.EXTEND;
import static com.melsanex.platform.common.Enums.Action.EXTEND_LEFT;
import static com.melsanex.platform.common.Enums.Action.SHOW_OUTLINE;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.PriceLabelType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

import app.icons.ComponentModel;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;
import app.ui3.TextLabel;

public class PriceLabelFigure extends MultiPointDrawing
{
  LabeledPoint origin;
  ResizableDrawing sizeHandle;
  TextLabel textLabel;
  /**
   * Starts as an empty rectangle so containsPoint has something to test before the first
   * updateGeometry.
   */
  Rectangle2D textBounds = createBounds(0,0,0,0);
  /**
   * Pixel length from the origin to the far end of the label; it can exceed the stored setting
   * when the text needs more room.
   */
  double width;
  TextStyle font;
  boolean outline, extended, extendLeft;
  ColorInfo fill;
  LineInfo line;
  Align align;

  PriceLabelFigure(ComponentModel model, ChartGraph panel)
  {
    super(model, panel);

    origin = new LabeledPoint(this).setShowLabel(false).setDraggable(true);
    sizeHandle = new ResizableDrawing(this).setPinned(true);

    // The "origin" key ties this point to the coordinate that PriceLabelHandler stores on a click.
    labels = Map.of("origin", origin);
    Util.add(items, origin, sizeHandle);

    refreshState();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    font = settings.<FontSetting>get("font").getTextStyle();
    fill = settings.get("fill");
    line = settings.get("line");
    width = settings.getDouble("width");
    outline = settings.is("outline");
    extended = settings.is("extended");
    extendLeft = settings.is("extendLeft");
    align = settings.getEnum("align");
    // The handle is removed and re-added only when the label does not reach the plot edge on its
    // own side: RIGHT or MIDDLE without extended, or LEFT without extendLeft. An extended label
    // has no free end whose length could be dragged.
    items.remove(sizeHandle);
    if (!extended && (align == Align.MIDDLE || align == Align.RIGHT)) items.add(sizeHandle);
    if (!extendLeft && align == Align.LEFT) items.add(sizeHandle);

    updateLabelText();
  }

  private void updateLabelText()
  {
    SettingsBase settings = figure.getSettings();
    // PRICE gives no prefix, CUSTOM uses the trimmed custom text, and any other type uses its
    // name. A non-empty prefix gets a colon, then a space and the price formatted by the chart's
    // price scale.
    PriceLabelType type = settings.getEnum("labelType");
    String label = Util.trim(Util.toString(settings.getString("customText")));
    if (type == PriceLabelType.PRICE) label = "";
    else if (type != PriceLabelType.CUSTOM) label = type.toString();
    if (label != "") label += ":";
    textLabel = new TextLabel(label + " " + getChartPanel().getPriceScale().formatPrice(origin.getPrice()), font);
    // Keeps 20 px beyond the text; for example, text 80 px wide with width 90 becomes 100. Only
    // the field changes here, not the stored setting.
    if (width < textLabel.getWidth() + 20) width = textLabel.getWidth() + 20;
  }

  @Override
  public void populateContextMenu(ContextMenu rootMenu, Point2D point)
  {
    addAction(rootMenu, SHOW_OUTLINE);
    addAction(rootMenu, EXTEND);
    addAction(rootMenu, EXTEND_LEFT);
    PriceLabelType curType = figure.getSettings().getEnum("labelType");
    Menu labelMenu = createSubMenu(rootMenu, "LBL_TYPE");
    for (PriceLabelType type : PriceLabelType.values())
    {
      // CUSTOM is skipped, so the menu switches only among the other types.
      if (type == PriceLabelType.CUSTOM) continue;
      addItem(labelMenu, type.toString(), curType == type, s -> s.update("labelType", new EnumValue(type)));
    }

    Menu alignMenu = createSubMenu(rootMenu, "LBL_ALIGN");
    for (Align align : Align.leftMidRight())
      addItem(alignMenu, align.toString(), this.align == align, s -> s.update("align", new EnumValue(align)));
  }

  @Override
  public boolean containsPoint(Point2D point)
  {
    // A hit is a handle or base-class hit, the text box, or a point near the connector line.
    if (super.containsPoint(point)) return true;
    if (textBounds.contains(point)) return true;
    // The segment runs right from the origin by width; LEFT flips it to the left, and extended
    // stretches the right end to the plot. For LEFT the left end is reset after the extendLeft
    // check, so only the non-LEFT case uses extendLeft.
    double left = origin.getCenterX2();
    if (extendLeft) left = getChartPanel().getPlotBounds().getMinX();
    double right = origin.getCenterX2() + width;
    if (align == Align.LEFT)
    {
      left = origin.getCenterX2() - width;
      right = origin.getCenterX2();
    }
    if (extended) right = getChartPanel().getPlotBounds().getMaxX();
    return GeometryUtil.isNearSegment(point, toPoint(left, origin.getCenterY2()), toPoint(right, origin.getCenterY2()));
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    super.onHandleMoved(handle);
    if (handle == sizeHandle)
    {
      // updateGeometry puts the handle 5 px past the line end for RIGHT and LEFT, so 5 is taken
      // back. For example, a handle 205 px from the origin gives 200. The result is then kept at
      // 50 or more and at least 20 px wider than the text, then rounded and stored.
      double width = Math.abs(handle.getCenterX2() - origin.getCenterX2());
      if (align != Align.MIDDLE) width -= 5;
      if (width < 50) width = 50;
      if (width < textLabel.getWidth() + 20) width = textLabel.getWidth() + 20;
      final double width2 = width;
      applyChange(() -> figure.getSettings().set("width", new DoubleValueInfo(Math.round(width2))));
    }
    else updateLabelText();
  }

  @Override
  public void onDrag(MouseEvent e , Point2D point)
  {
    super.onDrag(e, point);
    // A drag moves the origin to a new price, so the text is rebuilt.
    updateLabelText();
  }

  @Override
  public void updateGeometry()
  {
    super.updateGeometry();
    Rectangle2D panelBounds = getChartPanel().getPanelBounds();
    Point2D pt = origin.getPoint();
    // Position the text box (and the size handle) according to the alignment and extension settings
    double x = pt.getX() - width;
    // For RIGHT, the box ends 5 px inside the line end, or 5 px inside the panel when extended.
    // For example, with origin x 700, width 150, text 80 and panel max 800, x is 765; 765+80+10
    // exceeds 800, so x becomes 710, which is not less than 710 and stays.
    if (align == Align.RIGHT)
    {
      if (extended) x = panelBounds.getMaxX() - textLabel.getWidth() - 5;
      else
      {
        x = pt.getX() + width - textLabel.getWidth() - 5;
        sizeHandle.setLocation(toPoint(pt.getX() + width + 5, pt.getY()));
        if (x + textLabel.getWidth() + 10 > panelBounds.getMaxX())
        {
          x = panelBounds.getMaxX() - textLabel.getWidth() - 10;
          if (x < pt.getX() + 10) x = pt.getX() + 10;
        }
      }
    }
    else if (align == Align.MIDDLE)
    {
      // For MIDDLE with extended, the text is centered between the origin and the panel's right
      // edge and starts no closer than 10 px to the origin. Otherwise it is centered on the width
      // span, with the handle exactly at the end.
      if (extended)
      {
        x = pt.getX() + (panelBounds.getMaxX() - pt.getX()) / 2 - textLabel.getWidth() / 2;
        if (x < pt.getX() + 10) x = pt.getX() + 10;
      }
      else
      {
        x = pt.getX() + width / 2 - textLabel.getWidth() / 2;
        sizeHandle.setLocation(toPoint(pt.getX() + width, pt.getY()));
      }
    }
    else
    {
      // For LEFT and any other value, extendLeft pins the text 6 px inside the panel. Otherwise x
      // keeps its starting value of origin minus width. When that passes the panel edge it is
      // clamped there, but the box's right edge is kept at least 15 px left of the origin.
      if (extendLeft) x = panelBounds.getX() + 6;
      else
      {
        sizeHandle.setLocation(toPoint(pt.getX() - width - 5, pt.getY()));
        if (x < panelBounds.getX())
        {
          x = panelBounds.getX();
          if (x > pt.getX() - textLabel.getWidth() - 15) x = pt.getX() - textLabel.getWidth() - 15;
        }
      }
    }
    // The box is vertically centered on the origin. bounds always includes the size handle's last
    // location, even when refreshState has removed it from items.
    textBounds = createRect(x, pt.getY() - textLabel.getHeight()/2, textLabel.getWidth(), textLabel.getHeight());
    bounds = textBounds.createUnion(origin.getBounds()).createUnion(sizeHandle.getBounds());
  }

  @Override
  public void draw(FXGraphics2D g)
  {
    ChartGraph panel = getChartPanel();
    // The box is the text bounds expanded by 10 and 6. The connector runs from the origin to the
    // box's near side: the right edge for LEFT and the left edge otherwise.
    Rectangle2D local = expandRect(textBounds, 10, 6);
    double left = (align == Align.LEFT ? local.getMaxX() : local.getX());
    Rectangle2D panelBounds = panel.getPanelBounds();
    applyLine(g, line, false);
    g.drawLine(origin.getCenterX2(), origin.getCenterY2(), left, origin.getCenterY2());
    // MIDDLE also draws a segment from the box's right side to origin+width, plus either
    // extension. RIGHT adds only the left extension, and LEFT adds only the right one.
    if (align == Align.MIDDLE)
    {
      g.drawLine(local.getMaxX(), origin.getCenterY2(), origin.getCenterX2() + width, origin.getCenterY2());
      if (extendLeft && origin.getCenterX2() > panelBounds.getX())
        g.drawLine(panelBounds.getX(), origin.getCenterY2(), origin.getCenterX2(), origin.getCenterY2());
      if (extended && local.getMaxX() < panelBounds.getMaxX())
        g.drawLine(panelBounds.getMaxX(), origin.getCenterY2(), local.getMaxX(), origin.getCenterY2());
    }
    else if (align == Align.RIGHT)
    {
      if (extendLeft && origin.getCenterX2() > panelBounds.getX())
        g.drawLine(panelBounds.getX(), origin.getCenterY2(), origin.getCenterX2(), origin.getCenterY2());
    }
    else
    {
      if (align == Align.LEFT && extended && origin.getCenterX2() < panelBounds.getMaxX())
        g.drawLine(panelBounds.getMaxX(), origin.getCenterY2(), origin.getCenterX2(), origin.getCenterY2());
    }
    // The fill comes first, then an optional outline that reuses the line style, then the text at
    // the box's top-left, and the handles last so they stay on top.
    g.setColor(fill.getValue());
    g.fill(roundedRect(local));
    if (outline)
    {
      applyLine(g, line, false);
      g.draw(roundedRect(local));
    }
    textLabel.draw(g, textBounds.getX(), textBounds.getY());
    drawHandles(g);
  }

}
