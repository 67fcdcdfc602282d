/*
 * Renders and edits an on-chart box that is a rectangle, a rounded rectangle or an ellipse. Only
 * the top-left and bottom-right labeled points hold the geometry. updateLayout derives bounds from
 * them and then places the six other handles on the corners and edge midpoints. onHandleMoved
 * turns a drag of any handle back into moves of those two points, clamped to a minimum size.
 * refreshState copies the settings into fields, and paint draws the fill, border, dividers,
 * measurement labels and handles in that order.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.BoxType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.ui3.TextLabel;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;

import java.awt.geom.Point2D;
import java.util.Map;

import static com.melsanex.platform.common.Enums.BoxType.ELLIPSE;
import static com.melsanex.platform.sdk.common.Enums.Position.BOTTOM;
import static com.melsanex.platform.sdk.common.Enums.Position.TOP;
import static com.melsanex.platform.sdk.common.Enums.ResizeType.HORIZONTAL;
import static com.melsanex.platform.sdk.common.Enums.ResizeType.VERTICAL;

public class BoxComponent extends MultiPointDrawing
{
  /**
   * These are the minimum gaps kept between the two defining points while dragging:
   * horizontalMargin along x and verticalMargin along y.
   */
  static final int verticalMargin = 5, horizontalMargin = 10;

  LabeledPoint topLeftHandle = new LabeledPoint(this);
  LabeledPoint bottomRightHandle = new LabeledPoint(this);

  /**
   * updateLayout places these at the top-right and bottom-left corners, so each drag moves one
   * coordinate of each defining point.
   */
  ResizeHandle topEdgeHandle = new ResizeHandle(this, true, true);
  ResizeHandle bottomEdgeHandle = new ResizeHandle(this, true, true);

  /**
   * These sit at the top and bottom edge midpoints, and dragging one changes only the y of the
   * nearer defining point.
   */
  ResizableDrawing leftEdgeHandle = new ResizableDrawing(this, VERTICAL, false, true);
  ResizableDrawing rightEdgeHandle = new ResizableDrawing(this, VERTICAL, false, true);

  /**
   * rightHandle sits on the left edge and leftHandle on the right edge, and each drag changes only
   * that side's x.
   */
  ResizableDrawing leftHandle = new ResizableDrawing(this, HORIZONTAL, false, true);
  ResizableDrawing rightHandle = new ResizableDrawing(this, HORIZONTAL, false, true);

  LineInfo borderLine, horizontalDividerLine, verticalDividerLine;
  ColorInfo fill;
  BoxType boxType;
  double cornerRadius;
  TextLabel topLabel, rightLabel;

  BoxComponent(ComponentModel component, ChartGraph graph)
  {
    super(component, graph);
    labels = Map.of("topLeft", topLeftHandle, "bottomRight", bottomRightHandle);
    // Only the corner handles go into items here. updateLayout adds or leaves out the four
    // midpoint handles according to size and type.
    Util.add(items, (ResizeHandle) topLeftHandle, topEdgeHandle, bottomEdgeHandle, (ResizeHandle) bottomRightHandle);
    topLeftHandle.setLabelPosition(TOP);
    bottomRightHandle.setLabelPosition(BOTTOM);
    // This runs last so the setting fields are filled before the first layout or paint.
    refreshState();
  }

  @Override
  public String getLabel2()
  {
    var component = getStudy();
    var label = component.getLabel();
    if (!Util.isEmpty(label)) return label;

    // A user label wins. Otherwise the box type picks a translated name, and with no type set the
    // name from the component's definition is used.
    return boxType != null ?
            switch (boxType)
            {
              case RECTANGLE -> translate("CMP_BOX");
              case ROUNDED -> translate("CMP_ROUNDED_BOX");
              case ELLIPSE -> translate("CMP_ELLIPSE");
            } :
            component.getDefinition().getStudy().getName();
  }

  @Override
  public void refreshState()
  {
    super.refreshState();
    var settings = figure.getSettings();
    boxType = settings.getEnum("type");
    cornerRadius = settings.getDouble("radius");
    borderLine = settings.get("line");
    fill = settings.get("fill");
    horizontalDividerLine = settings.get("hdiv");
    verticalDividerLine = settings.get("vdiv");
  }

  @Override
  public boolean containsPoint(Point2D p)
  {
    if (super.containsPoint(p)) return true;
    if (GeometryUtil.isWithin(p, topLeftCorner(), topRightCorner())) return true;
    if (GeometryUtil.isWithin(p, topLeftCorner(), bottomLeftCorner())) return true;
    if (GeometryUtil.isWithin(p, topRightCorner(), bottomRightCorner())) return true;
    return GeometryUtil.isWithin(p, bottomLeftCorner(), bottomRightCorner());
  }

  @Override
  public void onHandleMoved(ResizeHandle handle)
  {
    // For the top-right corner, the handle is kept at least horizontalMargin right of the top-left
    // x and verticalMargin above the bottom-right y. Its y then goes to the top-left point and its
    // x to the bottom-right point. For example, with the top-left x at 100, a drag to x 105 puts
    // the handle at x 110.
    if (handle == topEdgeHandle)
    {
      if (handle.getCenterX2() < topLeftHandle.getCenterX2() + horizontalMargin)
        handle.setLocation(toCoordinate(topLeftHandle.getCenterX2() + horizontalMargin, handle.getCenterY2()));
      if (handle.getCenterY2() > bottomRightHandle.getCenterY2() - verticalMargin)
        handle.setLocation(toCoordinate(handle.getCenterX2(), bottomRightHandle.getCenterY2() - verticalMargin));
      topLeftHandle.setLocation(toCoordinate(topLeftHandle.getCenterX2(), handle.getCenterY2()));
      bottomRightHandle.setLocation(toCoordinate(handle.getCenterX2(), bottomRightHandle.getCenterY2()));
    }
    else if (handle == bottomEdgeHandle)
    {
      if (handle.getCenterX2() > bottomRightHandle.getCenterX2() - horizontalMargin)
        handle.setLocation(toCoordinate(bottomRightHandle.getCenterX2() - horizontalMargin, handle.getCenterY2()));
      if (handle.getCenterY2() < topLeftHandle.getCenterY2() + verticalMargin)
        handle.setLocation(toCoordinate(handle.getCenterX2(), topLeftHandle.getCenterY2() + verticalMargin));
      topLeftHandle.setLocation(toCoordinate(handle.getCenterX2(), topLeftHandle.getCenterY2()));
      bottomRightHandle.setLocation(toCoordinate(bottomRightHandle.getCenterX2(), handle.getCenterY2()));
    }
    else if (handle == rightHandle)
    {
      if (handle.getCenterX2() > bottomRightHandle.getCenterX2() - horizontalMargin)
        handle.setLocation(toCoordinate(bottomRightHandle.getCenterX2() - horizontalMargin, handle.getCenterY2()));
      topLeftHandle.setLocation(toCoordinate(handle.getCenterX2(), topLeftHandle.getCenterY2()));
    }
    else if (handle == leftHandle)
    {
      if (handle.getCenterX2() < topLeftHandle.getCenterX2() + horizontalMargin)
        handle.setLocation(toCoordinate(topLeftHandle.getCenterX2() + horizontalMargin, handle.getCenterY2()));
      bottomRightHandle.setLocation(toCoordinate(handle.getCenterX2(), bottomRightHandle.getCenterY2()));
    }
    else if (handle == leftEdgeHandle)
    {
      if (handle.getCenterY2() > bottomRightHandle.getCenterY2() - verticalMargin)
        handle.setLocation(toCoordinate(handle.getCenterX2(), bottomRightHandle.getCenterY2() - verticalMargin));
      topLeftHandle.setLocation(toCoordinate(topLeftHandle.getCenterX2(), handle.getCenterY2()));
    }
    else if (handle == rightEdgeHandle)
    {
      if (handle.getCenterY2() < topLeftHandle.getCenterY2() + verticalMargin)
        handle.setLocation(toCoordinate(handle.getCenterX2(), topLeftHandle.getCenterY2() + verticalMargin));
      bottomRightHandle.setLocation(toCoordinate(bottomRightHandle.getCenterX2(), handle.getCenterY2()));
    }
    else if (handle == topLeftHandle)
    {
      if (handle.getCenterX2() > bottomRightHandle.getCenterX2() - horizontalMargin)
        handle.setLocation(toCoordinate(bottomRightHandle.getCenterX2() - horizontalMargin, handle.getCenterY2()));
      if (handle.getCenterY2() > bottomRightHandle.getCenterY2() - verticalMargin)
        handle.setLocation(toCoordinate(handle.getCenterX2(), bottomRightHandle.getCenterY2() - verticalMargin));
    }
    else if (handle == bottomRightHandle)
    {
      if (handle.getCenterX2() < topLeftHandle.getCenterX2() + horizontalMargin)
        handle.setLocation(toCoordinate(topLeftHandle.getCenterX2() + horizontalMargin, handle.getCenterY2()));
      if (handle.getCenterY2() < topLeftHandle.getCenterY2() + verticalMargin)
        handle.setLocation(toCoordinate(handle.getCenterX2(), topLeftHandle.getCenterY2() + verticalMargin));
    }

    updateExtremes();
  }

  @Override
  public void updateLayout()
  {
    super.updateLayout();
    // Bounds must be rebuilt before the handles below, since each handle is placed on a corner or
    // edge of it.
    bounds = makeBounds(topLeftHandle.getLocation(), bottomRightHandle.getLocation());
    topEdgeHandle.setLocation(topRightCorner());
    bottomEdgeHandle.setLocation(bottomLeftCorner());
    leftEdgeHandle.setLocation(topEdge());
    rightEdgeHandle.setLocation(bottomEdge());
    leftHandle.setLocation(rightEdge());
    rightHandle.setLocation(leftEdge());

    var ellipse = (boxType == ELLIPSE);
    // The four midpoint handles are removed and then conditionally re-added on every layout, so
    // items never holds them twice.
    items.remove(leftEdgeHandle);
    items.remove(rightEdgeHandle);
    items.remove(rightHandle);
    items.remove(leftHandle);

    // Ellipses do not have corner handles
    topLeftHandle.setVisible(!ellipse);
    topEdgeHandle.setVisible(!ellipse);
    bottomEdgeHandle.setVisible(!ellipse);
    bottomRightHandle.setVisible(!ellipse);

    // The top and bottom midpoint handles appear only when the box is wider than 15, and the left
    // and right ones only when it is taller than 15. Ellipses always keep all four. For example, a
    // 12-by-40 box shows only the left and right ones.
    if (bounds.getWidth() > 15 || ellipse)
    {
      items.add(leftEdgeHandle);
      items.add(rightEdgeHandle);
    }
    if (bounds.getHeight() > 15 || ellipse)
    {
      items.add(rightHandle);
      items.add(leftHandle);
    }

    // Info panel
    topLabel = createMeasureLabel(formatPrice(toPriceSpan(topLeftHandle.getRoundedCenterY() - bottomRightHandle.getRoundedCenterY())));
    rightLabel = createMeasureLabel(formatTimeSpan(toTimeSpan(bottomRightHandle.getBarIndex() - topLeftHandle.getBarIndex())));
  }

  @Override
  public void paint(FXGraphics2D g)
  {
    if (fill.isEnabled())
    {
      g.setColor(fill.getColor());
      switch (boxType)
      {
        case RECTANGLE -> g.fill(bounds);
        case ROUNDED -> g.fill(roundRect(bounds, cornerRadius, cornerRadius));
        case ELLIPSE -> g.fillEllipse(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
      }
    }

    if (borderLine.isEnabled())
    {
      applyLine(g, borderLine, false);
      switch (boxType)
      {
        case RECTANGLE -> g.draw(bounds);
        case ROUNDED -> g.draw(roundRect(bounds, cornerRadius, cornerRadius));
        case ELLIPSE -> g.drawEllipse(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
      }
    }

    // The horizontal divider joins the left and right edge midpoints, and the vertical one joins
    // the top and bottom midpoints.
    if (horizontalDividerLine.isEnabled())
    {
      applyLine(g, horizontalDividerLine, false);
      g.drawSegment(leftEdge(), rightEdge());
    }

    if (verticalDividerLine.isEnabled())
    {
      applyLine(g, verticalDividerLine, false);
      g.drawSegment(topEdge(), bottomEdge());
    }

    if (showInfo)
    {
      // Top Label
      var p = midpoint(topLeftHandle, topEdgeHandle);
      drawLabel(g, topLabel, toCoordinate(p.getX(), p.getY() - topLabel.getHeight() / 2 - 15.0));

      // Right Label
      p = midpoint(topEdgeHandle, bottomRightHandle);
      drawLabel(g, rightLabel, toCoordinate(p.getX() + rightLabel.getWidth() / 2.0 + 15.0, p.getY()));
    }

    drawHandles(g);
  }
}
