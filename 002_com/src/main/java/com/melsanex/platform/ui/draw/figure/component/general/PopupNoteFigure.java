/*
 * Draws a pin marker above or below a point, with a rounded text box and a triangular connector on
 * the side away from the point. The point comes from one of two handles: a chart-coordinate center
 * handle when not anchored, or an anchor handle holding a screen offset when anchored. Only the
 * active handle is kept in items. refreshState copies settings into fields, lays out the text and
 * swaps handles when the anchored flag changes. updateGeometry computes hitBounds and textBounds
 * and places the width handle. draw and contains rely on those results, and dragging the width
 * handle writes the width setting back.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Color;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javafx.scene.control.ContextMenu;

import app.icons.ComponentModel;
import app.icons.RectItem;
import app.core.CoordinateMapper;
import app.chart.bars.AnchoredPointDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.SettingsUpdater;
import settings.AnchorValue;
import settings.DoubleValueInfo;
import settings.EnumValue;

public class PopupNoteFigure extends RectItem {
  /**
   * updateGeometry takes the hit-area size from topMarkerShape for both locations. draw uses each
   * shape's own bounds.
   */
  static Path2D topMarkerShape = UIUtil.parseSvgPath("m 28,14 c 0,7.731986 -5.956666,10.918919 -13.945945,24.756757 C 6.0647749,24.918919 9.5367432e-7,21.731986 9.5367432e-7,14 9.2808935e-7,6.268014 6.268014,9.2808936e-7 14,9.5367432e-7 21.731986,9.5367432e-7 28,6.268014 28,14 Z");
  static Path2D bottomMarkerShape = UIUtil.parseSvgPath("M 28,24.756758 C 28,17.024772 22.043333,13.837839 14.054054,1.4536744e-6 6.0647749,13.837839 9.5367432e-7,17.024772 9.5367432e-7,24.756758 9.2808935e-7,32.488744 6.268014,38.756758 14,38.756758 c 7.731986,0 14,-6.268014 14,-14 z");

  /**
   * Only the active positioning handle is in items: centerHandle when not anchored, anchorHandle
   * when anchored. widthHandle is removed and re-added on every updateGeometry.
   */
  LabeledPoint centerHandle = new LabeledPoint(this).setShowLabel(false).setDraggable(true);
  AnchoredPointDrawing anchorHandle = new AnchoredPointDrawing(this, true);
  ResizableDrawing widthHandle = new ResizableDrawing(this, Enums.ResizeType.HORIZONTAL, true, false);
  Text textLabel;

  double width;
  TextStyle textStyle;
  String text;
  boolean modified, topLocation, anchored;
  ColorInfo fillColor;
  LineInfo borderInfo;
  /**
   * textBgColor holds the font's background colour, kept separately because textStyle has its
   * background stripped in refreshState.
   */
  Color textBgColor;
  /** The marker bounds and the text box, laid out by updateGeometry. */
  Rectangle2D hitBounds = createRect(0, 0, 0, 0), textBounds = createRect(0, 0, 0, 0);

  /**
   * The constructor chooses the handle from the stored "anchored" flag and restores the anchor
   * offset when one is saved.
   */
  PopupNoteFigure(final ComponentModel figure, final ChartGraph chartPanel) {
    super(figure, chartPanel);
    var settings = figure.getSettings();
    anchored = settings.is("anchored");
    if (anchored) {
      var pt = settings.getPoint2D("anchor");
      if (pt != null) anchorHandle.setOffset(pt);
      items.addItem(anchorHandle);
    }
    else {
      labels = Map.of("center", centerHandle);
      items.addItem(centerHandle);
    }
    // anchored is already set from the settings here, so refreshState sees no change and skips its
    // handle-swap branch during construction.
    refreshState();
  }

  @Override
  public ComponentModel offsetLabels() {
    var s = super.offsetLabels();
    if (anchored) {
      var pt = anchorHandle.getOffset();
      // The anchor is a screen offset rather than a chart coordinate, so the returned model gets
      // it shifted by 20 in x and y directly.
      s.getSettings().set("anchor", new AnchorValue(pt.getX() + 20, pt.getY() + 20));
    }
    return s;
  }

  @Override
  public void refreshState() {
    super.refreshState();
    var settings = ((ComponentModel)figure).getSettings();
    text = settings.getString("text").trim();
    textStyle = settings.getTextStyle("font");
    // Blue is the fallback when the font has no background. The background is then removed so that
    // Text does not paint its own behind the glyphs.
    textBgColor = textStyle.getBgColor() == null ? Colors.blue : textStyle.getBgColor();
    textStyle = textStyle.withBgColor(null);
    topLocation = settings.getEnum("loc") == Enums.Position.TOP;
    fillColor = (ColorInfo)settings.get("fill");
    borderInfo = (LineInfo)settings.get("border");
    width = settings.getDouble("width");
    var hAlign = (Align)settings.getEnum("align");
    textLabel = new Text(text, textStyle);
    Enums.TextAlign textAlign;
    // MIDDLE maps to HCENTER and RIGHT to RIGHT; LEFT and any other value fall back to LEFT.
    switch (hAlign) {
      case MIDDLE: textAlign = Enums.TextAlign.HCENTER; break;
      case RIGHT: textAlign = Enums.TextAlign.RIGHT; break;
      default: textAlign = Enums.TextAlign.LEFT; break;
    }
    textLabel.setHAlign(textAlign);
    // Text is wrapped to the width cast to int, so 150.7 lays out at 150.
    textLabel.layout((int)width);
    var oldAnchored = anchored;
    anchored = settings.is("anchored");
    if (oldAnchored != anchored) {
      var bounds = getChartPanel().getBounds();
      // Both handles are removed before the active one is added back, so neither ends up in items
      // twice after a toggle.
      items.removeItem(centerHandle);
      items.removeItem(anchorHandle);
      if (anchored) {
        labels = Map.of();
        // The center point is copied to the anchor only when the center has a non-zero value and
        // time and lies inside the visible chart; otherwise the anchor keeps its earlier offset.
        if (centerHandle.getValue() != 0 && centerHandle.getTime() != 0 && bounds.contains(centerHandle.getPoint())) anchorHandle.setLocation(centerHandle.getPoint());
        items.addItem(anchorHandle);
      }
      else {
        labels = Map.of("center", centerHandle);
        // The anchor point is copied to the center unless the anchor sits at 0,0.
        if (anchorHandle.getCenterX2() != 0 || anchorHandle.getCenterY2() != 0) centerHandle.setLocation(anchorHandle.getPoint());
        items.addItem(centerHandle);
      }
      // refresh stores or clears the anchor setting to match the new mode.
      refresh();
    }
  }

  @Override
  public void refresh() {
    super.refresh();
    ((ComponentModel)figure).getSettings().set("anchor", anchored ? new AnchorValue(anchorHandle.getOffset()) : null);
  }

  @Override
  public void populateContextMenu(ContextMenu menu, final Point2D pt) {
    addAction(menu, Action.VFLIP);
    // The item flips the "anchored" setting; refreshState then performs the handle swap.
    addItem(menu, "LBL_ANCHORED", anchored, (SettingsUpdater) f -> f.setBooleanProperty("anchored", !anchored));
  }

  @Override public boolean isMovable() { return true; }

  /**
   * Toggles the marker between top and bottom. The Flip menu item added by PopupNoteDescriptor
   * calls this method.
   */
  @Override public void onStart() {
    var f = getStudy();
    if (f.getEnumProperty("loc") == Enums.Position.TOP) f.setProperty("loc", new EnumValue(Enums.Position.BOTTOM));
    else f.setProperty("loc", new EnumValue(Enums.Position.TOP));
  }

  @Override
  public boolean contains(Point2D pt) {
    if (super.contains(pt)) return true;
    // Besides whatever the superclass hits, only the marker's bounds count; textBounds is not
    // tested here.
    return hitBounds.contains(pt);
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    super.onHandleMoved(handle);
    if (handle == widthHandle) {
      var cx = anchored ? anchorHandle.getCenterX2() : centerHandle.getCenterX2();
      // Width is twice the horizontal distance from the pin centre minus a 5-pixel margin, with 50
      // as the lowest value. A handle 110 px from the centre gives (110-5)*2 = 210; one 25 px away
      // gives 40, raised to 50. The value is rounded and written through applyChange.
      var width = (Math.abs(handle.getCenterX2()-cx)-5) * 2;
      final double finalWidth = width < 50 ? 50 : width;
      final Runnable r = () -> {
        ((ComponentModel)figure).getSettings().set("width", new DoubleValueInfo(Math.round(finalWidth)));
      };
      applyChange(r);
    }
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    var bounds = topMarkerShape.getBounds();
    var pt = anchored ? anchorHandle.getPoint() : centerHandle.getPoint();
    // The hit area is a marker-sized box centred horizontally on the point, lying above it for TOP
    // and below it for BOTTOM.
    hitBounds = createBounds(pt.getX()-bounds.width/2, topLocation ? pt.getY()-bounds.height : pt.getY(), bounds.width, bounds.height);
    // The box is no wider than the laid-out text, even when the width setting is larger.
    var width = this.width > textLabel.getWidth() ? textLabel.getWidth() : this.width;
    items.removeItem(widthHandle);
    var x = pt.getX()-width/2;
    var chartBounds = getChartPanel().getBounds();
    // The box is centred on the point, then clamped to the chart. If its right edge plus 10 passes
    // the chart's right edge, it shifts left, but never so far that it stops reaching 5 px past
    // the point. With a chart from 0 to 800, point x 790 and width 150: x starts at 715, and
    // 715+160 > 800 gives 640. That is below 790+5-150 = 645, so x becomes 645.
    if (x < chartBounds.getX()-5) x = chartBounds.getX()+5;
    if (x + width + 10 > chartBounds.getMaxX()) {
      x = chartBounds.getMaxX()-width-10;
      if (x < pt.getX()+5-width) x = pt.getX()+5-width;
    }
    // The text box sits 18 px beyond the marker: above it for TOP, below it for BOTTOM.
    textBounds = createBounds(x, topLocation ? hitBounds.getY()-textLabel.getHeight()-18 : hitBounds.getMaxY()+18, width, textLabel.getHeight());
    items.addItem(widthHandle);
    // Width handle sits on the text box edge facing the chart center
    var wPt = ((CoordinateMapper)this).toPoint(pt.getX() > chartBounds.getCenterX() ? textBounds.getX() : textBounds.getMaxX(), textBounds.getCenterY());
    // The handle is pulled 5 px inward from the box edge.
    widthHandle.setPosition(pt.getX() > chartBounds.getCenterX() ? wPt.getX()-5 : wPt.getX()+5, wPt.getY());
  }

  @Override
  public void draw(FXGraphics2D g) {
    var pt = anchored ? anchorHandle.getPoint() : centerHandle.getPoint();
    g.setColor(fillColor.getColor());
    var dotSize = 11.0;
    // The graphics origin moves to the marker's top-left corner so the shape's own coordinates can
    // be used. It is moved back before the dot, which is drawn in chart coordinates.
    if (topLocation) {
      var bounds = topMarkerShape.getBounds();
      g.translate(pt.getX()-bounds.getWidth()/2, pt.getY()-bounds.getHeight());
      // When fill is enabled, a rounded backdrop in the default fill colour goes behind the marker
      // shape.
      if (fillColor.isEnabled()) {
        g.setColor(getDefaults().getFillColor());
        g.fill(createRoundRect(bounds, 4, 4));
      }
      g.setColor(fillColor.getColor());
      g.fill(topMarkerShape);
      if (borderInfo.isEnabled()) {
        applyLine(g, borderInfo);
        g.draw(topMarkerShape);
      }
      g.translate(-(pt.getX()-bounds.getWidth()/2), -(pt.getY()-bounds.getHeight()));
      g.setColor(getDefaults().getBackgroundColor());
      // An 11-pixel dot in the background colour is centred 5 px above the marker's middle for
      // TOP, or 5 px below it for BOTTOM.
      g.fillOval(pt.getX()-dotSize/2, pt.getY()-bounds.getHeight()/2-5-dotSize/2, dotSize, dotSize);
    }
    else {
      var bounds = bottomMarkerShape.getBounds();
      g.translate(pt.getX()-bounds.getWidth()/2, pt.getY());
      if (fillColor.isEnabled()) {
        g.setColor(getDefaults().getFillColor());
        g.fill(createRoundRect(bounds, 4, 4));
      }
      g.setColor(fillColor.getColor());
      g.fill(bottomMarkerShape);
      if (borderInfo.isEnabled()) {
        applyLine(g, borderInfo);
        g.draw(bottomMarkerShape);
      }
      g.translate(-(pt.getX()-bounds.getWidth()/2), -pt.getY());
      g.setColor(getDefaults().getBackgroundColor());
      g.fillOval(pt.getX()-dotSize/2, pt.getY()+bounds.getHeight()/2+5-dotSize/2, dotSize, dotSize);
    }
    // The connector and text box are only drawn when the border is on.
    if (borderInfo.isEnabled()) {
      g.setColor(textBgColor);
      // The connector is a triangle from the marker's outer edge to a 20-pixel-wide base that
      // reaches 2 px into the text box, hiding the gap against the rounded corners.
      var connector = new Path2D.Double();
      if (topLocation) {
        connector.moveTo(pt.getX(), hitBounds.getY());
        connector.lineTo(pt.getX()-10, textBounds.getMaxY()+2);
        connector.lineTo(pt.getX()+10, textBounds.getMaxY()+2);
        connector.closePath();
      }
      else {
        connector.moveTo(pt.getX(), hitBounds.getMaxY());
        connector.lineTo(pt.getX()-10, textBounds.getY()-2);
        connector.lineTo(pt.getX()+10, textBounds.getY()-2);
        connector.closePath();
      }
      g.fill(connector);
      g.fill(createRoundRect(textBounds, 10, 10));
      // Layout already happened in refreshState; only the position is set before drawing.
      textLabel.setLocation(textBounds.getX(), textBounds.getY());
      textLabel.draw(g);
    }
    // Handles are drawn last so they stay on top of the note.
    drawHandles(g);
  }
}
