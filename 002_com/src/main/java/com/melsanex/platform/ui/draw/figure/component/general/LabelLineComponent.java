/*
 * Draws a horizontal line from an anchor handle with a text label placed along it. refreshState
 * reads the settings into fields and widens the stored width so the text fits. updateLayout turns
 * the anchor, the width, the extend flags and the label position into the line ends and the label
 * box. Hit testing and draw then reuse those computed values. Dragging the width handle writes the
 * new width back to the settings.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.ui3.TextLabel;
import app.icons.ComponentModel;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;
import settings.EnumValue;

public class LabelLineComponent extends MultiPointDrawing {
  /**
   * Anchor handle: its center gives the line's y and its default left end.
   */
  LabeledPoint originHandle = new LabeledPoint(this).setShowLabel(false).setDraggable(true);
  /**
   * Sits at the right end of the line; it is only kept in items when the line is not extended
   * right.
   */
  ResizableDrawing widthHandle = new ResizableDrawing(this).setPinned(true);

  String text;
  TextStyle textStyle;
  ColorInfo fill;
  LineInfo line;
  Enums.Position labelPosition;
  /**
   * labelX and labelRight are the drawn line's ends, set in updateLayout and read by draw.
   */
  double width, labelX = 0, labelRight = 0;
  boolean extended, extendLeft;
  TextLabel textLayout;
  /**
   * Label box in chart coordinates, replaced on every updateLayout and also used for hit testing.
   */
  Rectangle2D labelBounds = makeRect(0, 0, 0, 0);

  LabelLineComponent(ComponentModel comp, ChartGraph gr) {
    super(comp, gr);

    // Exposes the anchor under the key "origin", the same key the click handler sets and the
    // descriptor declares.
    labels = Map.of("origin", originHandle);
    Util.add(items, originHandle, widthHandle);
    // Run once here so the fields and textLayout exist before the first layout or draw.
    refreshState();
  }

  @Override
  public String getLabel2() {
    // Prefers the study's own label, then the label text, and only then the default.
    String tmp = getStudy().getLabel();
    if (!Util.isEmpty(tmp)) return tmp;
    if (!Util.isEmpty(text)) return text;
    return super.getLabel2();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase s = figure.getSettings();
    text = s.getString("text");
    fill = (ColorInfo) s.get("fill");
    textStyle = s.getTextStyle("font");
    // Only plain black or white text is recolored, to contrast with the fill when fill is enabled
    // or else with the background; other chosen colors are kept.
    if (Util.in(textStyle.getColor(), Colors.black, Colors.white)) {
      textStyle = textStyle.withColor(UIUtil.contrastColor(fill.isEnabled() ? fill.getColor() : getBackgroundColor2()));
    }

    line = (LineInfo) s.get("line");
    labelPosition = (Enums.Position) s.getEnum("labelLoc");

    width = s.getDouble("width");
    extended = s.is("extended");
    extendLeft = s.is("extendLeft");
    // Removing first keeps the width handle in items at most once, whichever way the flag changed.
    items.remove(widthHandle);
    if (!extended) {
      items.add(widthHandle);
    }
    // Must follow the width read so the fit-to-text rule applies to the new value.
    measureLabel();
  }

  void measureLabel() {
    textLayout = createLabel(text, textStyle);
    // Width is at least text width plus 20, e.g. text 180 wide raises a width of 150 to 200; this
    // only changes the field until refresh saves it.
    if (width < textLayout.getWidth() + 20) {
      width = textLayout.getWidth() + 20;
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    // Saves the width, which measureLabel may have widened.
    figure.getSettings().set("width", new DoubleValueInfo(width));
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p) {
    addAction(menu, Action.SHOW_FILL);
    addAction(menu, Action.EXTEND);
    addAction(menu, Action.EXTEND_LEFT);
    Menu menu0 = createSubMenu(menu, "LBL_LABEL");
    // One entry per position, marked when it matches the current one; choosing it updates
    // labelLoc.
    for (Enums.Position pos : Enums.Position.values()) {
      addItem(menu0, pos.toString(), pos == labelPosition, (s) -> s.update("labelLoc", new EnumValue(pos)));
    }
  }

  @Override
  public boolean containsPoint(Point2D point) {
    if (super.containsPoint(point)) return true;
    if (labelBounds.contains(point)) return true;
    double left = originHandle.getCenterX2();
    if (extendLeft) {
      left = getChartPanel().getBounds().getMinX();
    }
    double right = originHandle.getCenterX2() + width;
    if (extended) right = getChartPanel().getBounds().getMaxX();
    // Otherwise a hit must lie on the line segment at the anchor's y, whose ends move to the panel
    // edges when extended.
    return GeometryUtil.isBetween(point, toPoint(left, originHandle.getCenterY2()), toPoint(right, originHandle.getCenterY2()));
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    super.onHandleMoved(handle);
    if (handle == widthHandle) {
      // The horizontal distance is taken as an absolute value, so dragging left of the anchor
      // still gives a positive width.
      width = Math.abs(handle.getCenterX2() - originHandle.getCenterX2());
      // The floor is 50, then text width plus 20, then the result is rounded; e.g. a drag to 37.6
      // gives 50, or 80 if the text is 60 wide.
      if (width < 50) width = 50;
      if (width < textLayout.getWidth() + 20) width = textLayout.getWidth() + 20;
      width = Math.round(width);
      applyChange(() -> figure.getSettings().set("width", new DoubleValueInfo(width)));
    }
  }

  @Override
  public void updateLayout() {
    super.updateLayout();

    // Keeps the width handle on the anchor row at the right end of the unextended line.
    widthHandle.setPosition(originHandle.getCenterX2() + width, originHandle.getCenterY2());

    Rectangle2D panelBds = getChartPanel().getBounds();
    // labelX is the panel's left edge when extending left; labelRight is capped at the panel's
    // right edge.
    labelX = extendLeft ? panelBds.getX() : originHandle.getCenterX2();

    labelRight = extended ? panelBds.getMaxX() : originHandle.getCenterX2() + width;
    if (labelRight > panelBds.getMaxX()) labelRight = panelBds.getMaxX();

    // Left-aligned text starts 4 px in from the line's left end.
    final double tx = labelX + 4; // hleft

    double x = tx;
    if (labelPosition.isHcenter()) {
      double l = labelX < panelBds.getX() ? panelBds.getX() : labelX;
      double r = labelRight > panelBds.getMaxX() ? panelBds.getMaxX() : labelRight;
      // Centered on the visible part of the line, e.g. l 100, r 300 and text 40 wide give x 180.
      x = (l + r) / 2 - textLayout.getWidth() / 2;
    } else if (labelPosition.isRight()) {
      x = labelRight - textLayout.getWidth() - 4;
    } else {
      // Left-aligned text whose start is off the panel's left edge snaps to that edge, but only
      // while the line reaches into the panel.
      if (x < panelBds.getX() && x < labelRight && panelBds.getX() < labelRight) {
        x = panelBds.getX();
      }
    }

    // Default puts the text 5 px above the line; vertical center straddles it; bottom puts it 5 px
    // below.
    double y = originHandle.getCenterY2() - textLayout.getHeight() - 5;
    if (labelPosition.isVcenter()) y = originHandle.getCenterY2() - textLayout.getHeight() / 2;
    else if (labelPosition.isBottom()) y = originHandle.getCenterY2() + 5;
    labelBounds = createRect(x, y, textLayout.getWidth(), textLayout.getHeight());
    // Bounds cover both handles even when the width handle is not in items.
    bounds = labelBounds.createUnion(originHandle.getBounds()).createUnion(widthHandle.getBounds());
  }

  @Override
  public void draw(FXGraphics2D g) {
    // The line is drawn first so a filled label box covers it.
    applyLine(g, line, false);
    g.drawLine(labelX, originHandle.getCenterY2(), labelRight, originHandle.getCenterY2());
    RoundRectangle2D rect = toRoundRect(expandRect(labelBounds, 10, 6));
    if (fill.isEnabled()) {
      g.setColor(fill.getColor());
      g.fill(rect);
      applyLine(g, line, false);
      g.draw(rect);
    } else if (labelPosition.isVcenter()) {
      g.setColor(getBackgroundColor2());
      g.fill(rect);
    }

    // Text goes on top of any box, then handles over everything.
    textLayout.draw(g, labelBounds.getX(), labelBounds.getY());
    drawHandles(g);
  }
}
