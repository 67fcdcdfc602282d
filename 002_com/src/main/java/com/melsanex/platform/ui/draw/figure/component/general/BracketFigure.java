/*
 * Draws and edits a bracket annotation that spans a value range. A top and a bottom handle fix the
 * vertical span, a mid handle sets how far the brace reaches sideways, and an offset handle places
 * a text label joined to the brace by a line. refreshState reads the settings into fields,
 * updateLayout turns them into handle positions, the brace path and the label bounds, and refresh
 * writes bracketWidth and offset back after edits. The side flag mirrors every horizontal
 * distance.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.ChartAxis;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.core.CoordinateMapper;
import app.icons.ComponentModel;
import app.ui3.TextLabel;
import settings.AnchorValue;
import settings.DoubleValueInfo;
import settings.EnumValue;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

public class BracketFigure extends MultiPointDrawing {
  LabeledPoint topHandle = new LabeledPoint(this, false, true);
  LabeledPoint bottomHandle = new LabeledPoint(this, false, true);
  ResizableDrawing offsetHandle = new ResizableDrawing(this, Enums.ResizeType.ALL, true, false);
  ResizableDrawing midHandle = new ResizableDrawing(this, Enums.ResizeType.ALL, true, false);

  String text;
  BraceType braceType;
  double bracketWidth;
  TextStyle textStyle;
  ColorInfo fillInfo;
  LineInfo lineInfo;
  Align textAlign;
  boolean rightSide;
  TextLabel label;
  Rectangle2D labelBounds = createBounds(0,0,0,0);
  /**
   * Built only by updateLayout; containsPoint and paint both need it, so layout must run first.
   */
  Path2D bracePath;

  BracketFigure(ComponentModel model, ChartGraph chartPanel) {
    super(model, chartPanel);
    // The keys match the coordinate names that ZoneLabelCreator sets.
    labels = Map.ofEntries(
        Map.entry("top", topHandle),
        Map.entry("bottom", bottomHandle)
    );
    addItems(topHandle, bottomHandle, offsetHandle, midHandle);
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings = getStudy().getSettings();
    text = settings.getString("text");
    braceType = (BraceType)settings.getEnum("braceType");
    textStyle = settings.getTextStyle("font");
    fillInfo = (ColorInfo)settings.get("fill");
    lineInfo = (LineInfo)settings.get("line");
    textAlign = (Align)settings.getEnum("align");
    rightSide = settings.getEnum("side") == Align.RIGHT;
    bracketWidth = settings.getDouble("bracketWidth");
    // updateLabel must come first, because updateLayout sizes labelBounds from the label's width
    // and height.
    updateLabel();
    updateLayout();
  }

  @Override
  public void refresh() {
    super.refresh();
    // The offset is stored relative to the mid handle with x measured outward. For example, a
    // right-side mid x of 200 with an offset x of 300 gives 100, and so does a left-side mid x of
    // 200 with an offset x of 100.
    getStudy().getSettings().set("bracketWidth", new DoubleValueInfo(Math.abs(midHandle.getCenterX2()-topHandle.getCenterX2())));
    getStudy().getSettings().set("offset", new AnchorValue(
        ((CoordinateMapper)this).toPoint(
            rightSide ? offsetHandle.getCenterX2()-midHandle.getCenterX2() : midHandle.getCenterX2()-offsetHandle.getCenterX2(),
            offsetHandle.getCenterY2()-midHandle.getCenterY2()))
    );
  }

  void updateLabel() {
    ChartAxis scale = getChartPanel().getPriceScale();
    // The label shows the text, a line break, then the bottom value and the top value, so it
    // changes whenever a handle moves vertically.
    label = new TextLabel(text+"\n"+scale.formatValue(bottomHandle.getRoundedCenterY())+" - "+scale.formatValue(topHandle.getRoundedCenterY()), textStyle, textAlign);
  }

  @Override
  public boolean isMovable() {
    return true;
  }

  @Override
  public void onStart() {
    // Swaps the side and sets the text alignment to the previous side, so a RIGHT side becomes a
    // LEFT side with RIGHT alignment. The flip menu items call this.
    SettingsBase settings = getStudy().getSettings();
    if (settings.getEnum("side") == Align.RIGHT) {
      settings.set("side", new EnumValue(Align.LEFT));
      settings.set("align", new EnumValue(Align.RIGHT));
    }
    else {
      settings.set("side", new EnumValue(Align.RIGHT));
      settings.set("align", new EnumValue(Align.LEFT));
    }
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p) {
    Menu braceMenu = createSubMenu(menu, "LBL_BRACE_TYPE");
    for(BraceType type : BraceType.values()) {
      // Adds one checkable entry per brace type, with the current one checked; choosing an entry
      // writes braceType.
      addItem(braceMenu, type.toString(), type == braceType, (SettingsUpdater) m -> m.update("braceType", new EnumValue(type)));
    }
    addAction(menu, Action.FLIP);
  }

  @Override
  public boolean containsPoint(Point2D point) {
    // Hit testing goes in this order: label area, the connector from the mid to the offset handle,
    // the brace shape, then the base class.
    if (labelBounds.contains(point)) return true;
    if (isNearLine(point, midHandle.getPoint(), offsetHandle.getPoint())) return true;
    if (bracePath.contains(point)) return true;
    return super.containsPoint(point);
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    super.onHandleMoved(handle);
    // The top handle stays on the bottom handle's x and at least 10 less in y than it; the bottom
    // handle is kept the mirror way.
    if (handle == topHandle) {
      topHandle.setCenterX(bottomHandle.getCenterX2());
      if (topHandle.getCenterY2() > bottomHandle.getCenterY2()-10) {
        topHandle.setCenterY(bottomHandle.getCenterY2()-10);
      }
    }
    if (handle == bottomHandle) {
      bottomHandle.setCenterX(topHandle.getCenterX2());
      if (bottomHandle.getCenterY2() < topHandle.getCenterY2()+10) {
        bottomHandle.setCenterY(topHandle.getCenterY2()+10);
      }
    }
    // The mid handle stays at the vertical middle, 20 to 100 from the top handle's x on the brace
    // side. With the right side and top x 50, dragging mid to x 200 clamps it to 150 and gives a
    // bracketWidth of 100.
    if (handle == midHandle) {
      midHandle.setCenterY((topHandle.getCenterY2()+bottomHandle.getCenterY2())/2);
      if (rightSide) {
        if (midHandle.getCenterX2() < topHandle.getCenterX2()+20) {
          midHandle.setCenterX(topHandle.getCenterX2()+20);
        }
        if (midHandle.getCenterX2() > topHandle.getCenterX2()+100) {
          midHandle.setCenterX(topHandle.getCenterX2()+100);
        }
      }
      else {
        if (midHandle.getCenterX2() > topHandle.getCenterX2()-20) {
          midHandle.setCenterX(topHandle.getCenterX2()-20);
        }
        if (midHandle.getCenterX2() < topHandle.getCenterX2()-100) {
          midHandle.setCenterX(topHandle.getCenterX2()-100);
        }
      }
      bracketWidth = Math.abs(midHandle.getCenterX2()-topHandle.getCenterX2());
      refresh();
    }
    if (handle == offsetHandle) {
      refresh();
    }
    // Runs for every handle, because top and bottom moves change the values shown in the label.
    updateLabel();
  }

  @Override
  public void onDrag(MouseEvent e, Point2D p) {
    super.onDrag(e, p);
    // A whole-figure drag moves the handles, so the stored width, the offset and the label values
    // are all refreshed.
    refresh();
    updateLabel();
  }

  @Override
  public void updateLayout() {
    super.updateLayout();
    midHandle.setPosition(rightSide ? topHandle.getCenterX2()+bracketWidth : topHandle.getCenterX2()-bracketWidth, (topHandle.getCenterY2()+bottomHandle.getCenterY2())/2);
    Point2D offset = getStudy().getSettings().getPoint2D("offset");
    // When no offset is stored, the label sits 100 outward, level with the mid handle.
    if (offset == null) offset = ((CoordinateMapper)this).toPoint(100, 0);
    offsetHandle.setPosition(midHandle.getCenterX2()+(rightSide ? offset.getX() : -offset.getX()), midHandle.getCenterY2()+offset.getY());
    boolean curly = braceType == BraceType.CURLY;
    // Sets the brace's x distance from the top handle, which is also passed as its width. A
    // bracketWidth of 30 gives 17 for a curly brace and 25 otherwise.
    double xOff = bracketWidth - (curly ? 13 : 5);
    if (rightSide) {
      bracePath = GeometryUtil.buildRightBrace(topHandle.getCenterX2()+xOff, topHandle.getCenterY2(), bottomHandle.getCenterY2(), xOff, 8.0, 8.0, curly, true);
    }
    else {
      bracePath = GeometryUtil.buildLeftBrace(topHandle.getCenterX2()-xOff, topHandle.getCenterY2(), bottomHandle.getCenterY2(), xOff, 8.0, 8.0, curly, true);
    }
    // On the right side the label starts at the offset handle, and on the left it ends there;
    // either way it is centred vertically on the handle.
    labelBounds = toRect(rightSide ? offsetHandle.getCenterX2() : offsetHandle.getCenterX2()-label.getWidth(), offsetHandle.getCenterY2()-label.getHeight()/2, label.getWidth(), label.getHeight());
  }

  @Override
  public void paint(FXGraphics2D g) {
    applyLine(g, lineInfo, false);
    g.drawLine(midHandle.getPoint(), offsetHandle.getPoint());

    if (fillInfo.isEnabled()) {
      g.setColor(fillInfo.getColor());
      g.fill(bracePath);
    }
    // Reapplied after the fill's setColor, so the outline is drawn with the line settings.
    applyLine(g, lineInfo, false);
    g.draw(bracePath);

    label.draw(g, labelBounds.getX(), labelBounds.getY());

    paintHandles(g);
  }
}
