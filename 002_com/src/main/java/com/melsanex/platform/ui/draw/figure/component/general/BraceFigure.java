/*
 * Renders a curly brace or square bracket between two corner points, the labeled points "topLeft"
 * and "bottomRight", with four handles at the edge midpoints for resizing. refreshState copies
 * type, orientation, line and fill from the settings into fields; updateGeometry places the edge
 * handles, recomputes bounds and rebuilds the path through ChartUtil.createBracePath; paint fills
 * and strokes that path. A drag handled in onHandleMoved changes one coordinate of one corner, and
 * the other handles and the path follow only once updateGeometry runs again.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums.ResizeType;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import settings.EnumValue;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class BraceFigure extends MultiPointDrawing {

  /**
   * Corner points that define the figure; the constructor hides them, so resizing goes through the
   * edge handles.
   */
  LabeledPoint topLeftHandle = new LabeledPoint(this);
  LabeledPoint bottomRightHandle = new LabeledPoint(this);

  /**
   * Edge handles as placed in updateGeometry: leftHandle at the middle of the top edge,
   * rightHandle at the bottom edge, bottomHandle at the left edge and topHandle at the right edge.
   */
  ResizableDrawing leftHandle = new ResizableDrawing(this, ResizeType.VERTICAL, true, true);
  ResizableDrawing rightHandle = new ResizableDrawing(this, ResizeType.VERTICAL, true, true);
  ResizableDrawing topHandle = new ResizableDrawing(this, ResizeType.HORIZONTAL, true, true);
  ResizableDrawing bottomHandle = new ResizableDrawing(this, ResizeType.HORIZONTAL, true, true);

  LineInfo line;
  ColorInfo fill;
  BraceType braceType;
  Orientation orientation;
  Path2D path;

  BraceFigure(ComponentModel figure, ChartGraph graph) {
    super(figure, graph);
    labels = Map.of("topLeft", topLeftHandle, "bottomRight", bottomRightHandle);
    Util.add(items, topLeftHandle, bottomRightHandle, leftHandle, rightHandle, topHandle, bottomHandle);
    topLeftHandle.setVisible(false);
    bottomRightHandle.setVisible(false);
    refreshState();
  }

  @Override
  public void populateContextMenu(ContextMenu contextMenu, Point2D p) {
    Menu shapeMenu = createSubMenu(contextMenu, "LBL_TYPE");
    addBraceTypeItem(shapeMenu, BraceType.CURLY);
    addBraceTypeItem(shapeMenu, BraceType.SQUARE);

    Menu orientationMenu = createSubMenu(contextMenu, "LBL_ORIENTATION");
    addOrientationItem(orientationMenu, Orientation.UP);
    addOrientationItem(orientationMenu, Orientation.DOWN);
    addOrientationItem(orientationMenu, Orientation.LEFT);
    addOrientationItem(orientationMenu, Orientation.RIGHT);

    super.populateContextMenu(contextMenu, p);
  }

  private void addBraceTypeItem(Menu shapeMenu, BraceType type) {
    // The item shows as selected when it matches the current braceType; choosing it updates the
    // field at once and writes the "type" setting so both agree.
    addItem(shapeMenu, type.toString(), braceType == type, u -> {
      var settings = figure.getSettings();
      braceType = type;
      settings.set("type", new EnumValue(type));
    });
  }

  private void addOrientationItem(Menu orientationMenu, Orientation orientation) {
    addItem(orientationMenu, orientation.toString(), this.orientation == orientation, u -> {
      var settings = figure.getSettings();
      this.orientation = orientation;
      settings.set("orientation", new EnumValue(orientation));
    });
  }

  @Override
  public boolean contains(Point2D p) {
    // bounds spans only the two corners, so the edge handles are tested separately in case they
    // reach past it.
    if (bounds.contains(p)) return true;
    if (leftHandle.contains(p) || rightHandle.contains(p) || bottomHandle.contains(p) || topHandle.contains(p)) return true;
    return false;
  }

  @Override
  public void refreshState() {
    super.refreshState();
    var settings = figure.getSettings();
    // These casts hold for settings built by BraceComponent.initDefaults, where "type" holds a
    // BraceType and "orientation" an Orientation.
    braceType = (BraceType)settings.getEnum("type");
    orientation = (Orientation)settings.getEnum("orientation");
    line = (LineInfo)settings.get("line");
    fill = (ColorInfo)settings.get("fill");
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    // Opposing handles keep a minimum gap of 30 vertically and 20 horizontally
    if (handle == leftHandle) {
      // leftHandle moves the top edge, so its Y is capped at rightHandle's Y minus 30: with
      // rightHandle at 200, a drag to 185 is set back to 170, and topLeft takes that Y while
      // keeping its X.
      if (leftHandle.getCenterY2() > rightHandle.getCenterY2() - 30) leftHandle.setCenterY(rightHandle.getCenterY2() - 30);
      topLeftHandle.setPoint(toCoordinate(topLeftHandle.getCenterX2(), handle.getCenterY2()));
    }
    else if (handle == rightHandle) {
      if (handle.getCenterY2() < leftHandle.getCenterY2() + 30) rightHandle.setCenterY(leftHandle.getCenterY2() + 30);
      bottomRightHandle.setPoint(toCoordinate(bottomRightHandle.getCenterX2(), handle.getCenterY2()));
    }
    else if (handle == bottomHandle) {
      // bottomHandle moves the left edge, so its X is capped at the bottomRight corner's X minus
      // 20, e.g. 280 when that corner is at 300.
      if (handle.getCenterX2() > bottomRightHandle.getCenterX2() - 20) bottomHandle.setCenterX(bottomRightHandle.getCenterX2() - 20);
      topLeftHandle.setPoint(toCoordinate(handle.getCenterX2(), topLeftHandle.getCenterY2()));
    }
    else if (handle == topHandle) {
      if (handle.getCenterX2() < topLeftHandle.getCenterX2() + 20) topHandle.setCenterX(topLeftHandle.getCenterX2() + 20);
      bottomRightHandle.setPoint(toCoordinate(handle.getCenterX2(), bottomRightHandle.getCenterY2()));
    }
    updateExtremes();
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    var topLeft = topLeftHandle.getPoint();
    var bottomRight = bottomRightHandle.getPoint();
    // Each edge handle sits at the middle of its edge: corners (100, 50) and (300, 150) put
    // leftHandle at (200, 50), rightHandle at (200, 150), bottomHandle at (100, 100) and topHandle
    // at (300, 100).
    leftHandle.setCenter((topLeft.getX() + bottomRight.getX()) / 2, topLeft.getY());
    rightHandle.setCenter((topLeft.getX() + bottomRight.getX()) / 2, bottomRight.getY());
    bottomHandle.setCenter(topLeft.getX(), (topLeft.getY() + bottomRight.getY()) / 2);
    topHandle.setCenter(bottomRight.getX(), (topLeft.getY() + bottomRight.getY()) / 2);
    bounds = makeBounds(topLeft, bottomRight);
    // The path uses the braceType and orientation fields, so a context-menu change shows once
    // geometry is updated again.
    path = ChartUtil.createBracePath(topLeftHandle.getPoint(), bottomRightHandle.getPoint(), braceType, orientation);
  }

  @Override
  public void paint(FXGraphics2D gc) {
    if (fill.isEnabled()) {
      gc.setColor(fill.getColor());
      gc.fill(path);
    }
    applyLine(gc, line, false);
    gc.draw(path);
    restoreStyle(gc);
  }
}
