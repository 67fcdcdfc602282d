/*
 * Draws a pinned info label: a stem runs from a fixed origin point to a height handle and ends in
 * a rounded bubble. The bubble text can show the origin's time and price, and the bar count back
 * to the nearest earlier visible info label. refreshState copies settings into fields and rebuilds
 * the text through updateLabel. updateGeometry places the handle and text bounds, and draw paints
 * from those. A label's bar count depends on its neighbours, so moves, releases, chart updates and
 * removal call refreshLabels to rebuild every info label on the panel. A drag rebuilds only this
 * one.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.input.MouseEvent;

import app.chart.bars.MultiPointDrawing;
import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ChartFigure;
import app.chart.bars.SettingsUpdater;
import app.chart.bars.ResizeHandle;
import app.icons.ComponentModel;
import app.ui3.TextLabel;
import settings.DoubleValueInfo;
import settings.EnumValue;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

public class InfoLabelFigure extends MultiPointDrawing {
  /**
   * Fixed, unlabeled anchor registered as "origin"; the stem, the bar count and all of the text
   * derive from its bar index and Y.
   */
  LabeledPoint originPoint = new LabeledPoint(this).setShowLabel(false).setFixed(true);
  /**
   * Pinned handle at the far end of the stem; its vertical distance from the origin is the label
   * height.
   */
  ResizableDrawing heightHandle = new ResizableDrawing(this).setPinned(true);

  TextLabel textLayout;
  String text;
  /**
   * Hit and text area in pixels, empty until updateGeometry first runs.
   */
  Rectangle2D bounds = rect(0, 0, 0, 0);
  /**
   * Stem length in pixels; it can grow beyond the stored setting so the text always fits, and
   * refresh writes it back.
   */
  double height;
  TextStyle textStyle;
  boolean showPrice, showBars, showTime, showEnd, alignTop;
  ColorInfo fillColor;
  LineInfo lineInfo;

  InfoLabelFigure(ComponentModel study, ChartGraph graph) {
    super(study, graph);
    labels = Map.of("origin", originPoint);
    Util.add(items, originPoint, heightHandle);
    refreshState();
  }

  @Override
  public void destroy() {
    super.destroy();
    refreshLabels();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings = figure.getSettings();
    textStyle = settings.getTextStyle("font");
    fillColor = (ColorInfo) settings.get("fill");
    lineInfo = (LineInfo) settings.get("line");
    height = settings.getDouble("height");
    alignTop = settings.getEnum("align") == Enums.Position.TOP;
    showPrice = settings.is("showPrice");
    showBars = settings.is("showBars");
    showTime = settings.is("showTime");
    showEnd = settings.is("showEnd");
    // The text depends on the flags just read, so it must be rebuilt after they change.
    updateLabel();
  }

  @Override
  public void refresh() {
    super.refresh();
    // Persists height, which updateLabel or a height-handle drag may have changed since the
    // settings were read.
    figure.getSettings().set("height", new DoubleValueInfo(height));
  }

  void updateLabel() {
    String text2;
    ChartGraph panel = getChartPanel();
    String timeLabel = "";
    if (showTime) {
      timeLabel = ChartUtil.formatTimestamp(originPoint.getBarIndex(), panel.getChartWindow().getTimeZone());
    }
    if (showPrice) {
      String priceLabel = panel.getPriceScale().formatPrice(originPoint.getRoundedCenterY());
      // Top alignment puts the time above the price, giving "time\nprice"; bottom alignment gives
      // "price\ntime".
      if (alignTop) {
        if (timeLabel != "") timeLabel += "\n";
        text2 = timeLabel + priceLabel;
      } else {
        if (timeLabel != "") timeLabel = "\n" + timeLabel;
        text2 = priceLabel + timeLabel;
      }
    } else
      text2 = timeLabel;

    if (showBars) {
      // Find the closest visible time label to the left of this one
      InfoLabelFigure prev = null;
      for (ChartFigure fig : (List<ChartFigure>) panel.getAllFigures()) {
        if (!(fig instanceof InfoLabelFigure) || !fig.isInView() || fig == this) continue;
        InfoLabelFigure info = (InfoLabelFigure) fig;
        // Only labels strictly left of this one by bar index are candidates, and the loop keeps
        // the one with the largest index.
        if (info.originPoint.getBarIndex() >= originPoint.getBarIndex()) continue;

        if (prev == null)
          prev = info;
        else if (info.originPoint.getBarIndex() > prev.originPoint.getBarIndex())
          prev = info;
      }
      if (prev != null) {
        // Refreshes the origin's pixel position so the distance uses current geometry rather than
        // the last drawn frame.
        originPoint.updateGeometry();
        // Pixel distance divided by bar width, truncated: centres at 400 and 340 with 6 px bars
        // give 10 bars.
        int barDist = (int) ((originPoint.getCenterX2() - prev.originPoint.getCenterX2()) / panel.getChartWindow().getBarWidth());
        // The bar count becomes the last line for top alignment and the first line for bottom
        // alignment.
        if (alignTop) {
          if (text2 != "") text2 += "\n";
          text2 += barDist + " bars";
        } else {
          if (text2 != "") text2 = "\n" + text2;
          text2 = barDist + " bars" + text2;
        }
      }
    }
    textLayout = createLabel(text2, textStyle);

    // Height never drops below the text height plus 20 px of padding; when it grows, the handle
    // moves out to the new length on the aligned side of the origin.
    if (height < textLayout.getHeight() + 20) {
      height = textLayout.getHeight() + 20;
      heightHandle.setCenterY(alignTop ? originPoint.getCenterY2() - height : originPoint.getCenterY2() + height);
    }
    setDirty(true);
    text = text2;
  }

  @Override
  public boolean isMovable() {
    return true;
  }

  @Override
  public void onStart() {
    // Flips the study's alignment between TOP and BOTTOM; the descriptor's flip menu action calls
    // this.
    SettingsBase settings = getStudy().getSettings();
    if (settings.getEnum("align") == Enums.Position.TOP)
      settings.set("align", new EnumValue(Enums.Position.BOTTOM));
    else
      settings.set("align", new EnumValue(Enums.Position.TOP));
  }

  /**
   * Rebuilds every info label on the panel, this one included, so bar counts stay consistent after
   * any label moves or is removed.
   */
  void refreshLabels() {
    for (ChartFigure fig : (List<ChartFigure>) getChartPanel().getAllFigures())
      if (fig instanceof InfoLabelFigure) {
        InfoLabelFigure infoLabel = (InfoLabelFigure) fig;
        infoLabel.updateLabel();
      }
  }

  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p) {
    addAction(menu, Action.VFLIP);
    // Each toggle writes the inverse of the cached flag into the figure's settings.
    addItem(menu, "LBL_SHOW_TIME", showTime, (SettingsUpdater) f -> f.setBooleanProperty("showTime", !showTime));
    addItem(menu, "LBL_SHOW_PRICE", showPrice, (SettingsUpdater) f -> f.setBooleanProperty("showPrice", !showPrice));
    addItem(menu, "LBL_SHOW_BARS", showBars, (SettingsUpdater) f -> f.setBooleanProperty("showBars", !showBars));
    addItem(menu, "LBL_SHOW_END", showEnd, (SettingsUpdater) f -> f.setBooleanProperty("showEnd", !showEnd));
  }

  @Override
  public void onRelease() {
    // Ending a move goes through onAfterMove so that all labels are refreshed.
    onAfterMove();
  }

  @Override
  public void onAfterMove() {
    super.onAfterMove();
    refreshLabels();
  }

  @Override
  public void onDrag(MouseEvent e, Point2D p) {
    super.onDrag(e, p);
    // During a drag only this label is rebuilt; its neighbours are refreshed once the mouse is
    // released.
    updateLabel();
  }

  @Override
  public void onMouseRelease(MouseEvent e, Point2D p) {
    super.onMouseRelease(e, p);
    refreshLabels();
  }

  @Override
  public boolean containsPoint(Point2D pt) {
    // A hit on a handle, on the text area or near the stem counts; the stem runs up from the
    // origin for top alignment and down otherwise.
    if (super.containsPoint(pt)) return true;
    if (bounds.contains(pt)) return true;
    if (alignTop) {
      return isNearSegment(pt, originPoint.getPoint(), toPoint(originPoint.getCenterX2(), originPoint.getCenterY2() - height));
    }
    return isNearSegment(pt, originPoint.getPoint(), toPoint(originPoint.getCenterX2(), originPoint.getCenterY2() + height));
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    super.onHandleMoved(handle);
    // The height never gets smaller than the text plus padding
    if (handle == heightHandle) {
      // Height becomes the vertical distance from the origin in either direction, then is clamped
      // to the text height plus padding.
      height = Math.abs(heightHandle.getCenterY2() - originPoint.getCenterY2());
      if (height < textLayout.getHeight() + 20) height = textLayout.getHeight() + 20;
    } else
      updateLabel();
    // Puts the height handle back on the stem directly above or below the origin, even after a
    // clamp or a sideways drag.
    heightHandle.setCenterY(alignTop ? originPoint.getCenterY2() - height : originPoint.getCenterY2() + height);
    heightHandle.setCenterX(originPoint.getCenterX2());
  }

  @Override
  public void onChartUpdate(ResizeHandle handle) {
    super.onChartUpdate(handle);
    refreshLabels();
  }

  @Override
  public void updateGeometry() {
    super.updateGeometry();
    heightHandle.setPosition(originPoint.getCenterX2(), alignTop ? originPoint.getCenterY2() - height : originPoint.getCenterY2() + height);
    // The text box is centred horizontally on the origin and touches the handle: below it for top
    // alignment, above it for bottom. The handle's bounds are merged in so the handle is
    // hit-testable.
    bounds = createRect(originPoint.getCenterX2() - textLayout.getWidth() / 2.0, alignTop ? heightHandle.getCenterY2() : heightHandle.getCenterY2() - textLayout.getHeight(), textLayout.getWidth(), textLayout.getHeight());
    bounds = bounds.createUnion(heightHandle.getBounds());
  }

  @Override
  public void draw(FXGraphics2D g) {
    // The bubble extends 10 px beyond the text box left and right, and 6 px up and down.
    Rectangle2D bubbleBounds = inflate(bounds, 10, 6);
    applyLine(g, lineInfo);
    g.drawLine(originPoint.getPoint(), heightHandle.getPoint());

    g.setColor(fillColor.getColor());
    Shape shape = roundedRect(bubbleBounds);
    g.fill(shape);

    textLayout.draw(g, bounds.getX(), bounds.getY());

    if (showEnd) {
      applyLine(g, lineInfo);
      // A 7 px circle roughly centred on the origin marks the end of the stem.
      g.drawEllipse(originPoint.getCenterX2() - 3, originPoint.getCenterY2() - 3, 7, 7);
    }

    // Handles are painted last so they sit over the bubble.
    paintHandles(g);
  }
}
