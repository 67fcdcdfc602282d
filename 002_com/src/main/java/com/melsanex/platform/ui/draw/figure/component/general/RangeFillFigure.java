/*
 * Draws a repeating row of half-circle arcs whose diameter is the horizontal distance between two
 * handles. refreshState copies the line, fill and toggle settings into fields. onHandleMoved keeps
 * the handles level and apart. updateLayout rebuilds the arc list and range label from the handle
 * positions, and both paint and containsPoint read that list. The constructor calls refreshState
 * so the settings fields are set before the first layout or paint.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.util.GeometryUtil;
import app.icons.ComponentModel;
import app.icons.TextAnnotation;
import app.chart.bars.LabeledPoint;
import app.chart.bars.MultiPointDrawing;
import app.chart.bars.ResizeHandle;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;

public class RangeFillFigure extends MultiPointDrawing {
  LabeledPoint leftHandle= new LabeledPoint(this, false);
  LabeledPoint rightHandle= new LabeledPoint(this, false);
  LineInfo lineInfo;
  ColorInfo fillInfo;
  boolean showRange, extendLeft, top;
  TextAnnotation rangeLabel= new TextAnnotation(this);
  Path2D path= new Path2D.Double();
  double defaultSpacing= 0D;
  List<Arc2D> arcs= new ArrayList<>();

  RangeFillFigure(ComponentModel figure, ChartGraph chartGraph) {
    super(figure, chartGraph);
    // The "left" and "right" keys are the coordinate names RangeFillPointHandler writes while the
    // figure is being created.
    labels= Map.of("left", leftHandle, "right", rightHandle);
    addItems(leftHandle, rightHandle);
    refreshState();
  }

  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase settings= figure.getSettings();
    lineInfo= (LineInfo)settings.get("line");
    fillInfo= (ColorInfo)settings.get("fill");
    top= settings.is("top");
    showRange= settings.is("showRange");
    extendLeft= settings.is("extendLeft");
  }

  @Override
  public void populateContextMenu(javafx.scene.control.ContextMenu menu, Point2D cp) {
    addAction(menu, Action.SHOW_INFO);
    addAction(menu, Action.SHOW_FILL); 
  }

  @Override
  public boolean containsPoint(Point2D cp) {
    // Hit testing falls through from the base handles, to the span between the two handles, to
    // each arc, so a click inside any half-circle selects the figure.
    if (super.containsPoint(cp)) return true;
    if (GeometryUtil.isBetween(cp, leftHandle.getPosition(), rightHandle.getPosition()))
      return true;
    for (Arc2D arc: arcs)
      if (arc.contains(cp)) return true;
    return false;
  }

  @Override
  public void onHandleMoved(ResizeHandle handle) {
    if (handle == leftHandle) {
      // The left handle is held at least 20 px left of the right one; with the right handle at
      // x=200, a drag to x=190 is reset to 180. Its y is then copied to the other handle so the
      // baseline stays horizontal.
      if (handle.getCenterX2() > rightHandle.getCenterX2()-20)
        handle.setCenterX(rightHandle.getCenterX2()-20);
      rightHandle.setCenterY(handle.getCenterY2());
      updateExtremes();
    }
    if (handle == rightHandle) {
      if (handle.getCenterX2() < leftHandle.getCenterX2()+20)
        handle.setCenterX(leftHandle.getCenterX2()+20);
      leftHandle.setCenterY(handle.getCenterY2());
      updateExtremes();
    }
   }

  @Override
  public void updateLayout() {
    super.updateLayout();
    Rectangle2D chartBounds= getChartPanel().getBounds();
    double pixels= rightHandle.getCenterX2() - leftHandle.getCenterX2();
    // Bar count is the pixel distance over the bar spacing, so 120 px at 8 px per bar gives 15
    // bars; the time span comes separately from the bar index difference.
    double bars= Math.abs(pixels) / getChartPanel().getChartWindow().getBarSpacing();
    long secs= toTimeSpan(rightHandle.getBarIndex() - leftHandle.getBarIndex());
    String text= formatNumber(bars, 1)+" bars\n"+formatTimeSpan(secs);
    rangeLabel.setText(text);

    double spacing= (rightHandle.getCenterX2() - leftHandle.getCenterX2()); 
    // The 10 px floor keeps both stepping loops below moving forward even when the handles
    // coincide or are reversed, where the raw spacing would be zero or negative.
    if (spacing < 10) spacing= 10;
    this.path= new Path2D.Double();

    this.path.moveTo(leftHandle.getCenterX2(), leftHandle.getCenterY2());
    double startX= leftHandle.getCenterX2();
    double startY= leftHandle.getCenterY2();
    // step back until the cycle starts at the left edge of the chart
    if (extendLeft)
      while(startX > chartBounds.getX())
        startX -= spacing;

    // The list is built locally and only then assigned, so paint and containsPoint never see a
    // partly built list.
    List<Arc2D> arcs= new ArrayList<>();
    while(startX < chartBounds.getMaxX()) {
      // Each arc's bounding square has side spacing and is centered vertically on the handle y, so
      // its ends sit on the baseline at startX and startX+spacing; sweeping 180 degrees from 0
      // gives the upper half on screen, and -180 the lower half.
      arcs.add(new Arc2D.Double(createRect(startX, startY-spacing/2, spacing, spacing), 0, (top ? 180 : -180), Arc2D.Double.OPEN));
      startX += spacing;
    }
    this.arcs= arcs;
  }

  @Override
  public void paint(FXGraphics2D g) {
    // Fill is painted before the outlines so the strokes stay visible over it.
    if (fillInfo.isEnabled()) {
      g.setColor(fillInfo.getColor());
      for(Arc2D a: arcs)
        g.fill(a);
    }
    applyLine(g, lineInfo);
    for(Arc2D a: arcs)
      g.draw(a);
    if (showRange) {
      g.drawLine(leftHandle.getPosition(), rightHandle.getPosition());
      Shape left= ChartUtil.createMarker(leftHandle.getCenterX2(), leftHandle.getCenterY2(), Enums.Size.SMALL,Enums.Position.RIGHT);
      g.fill(left);
      Shape right= ChartUtil.createMarker(rightHandle.getCenterX2(), rightHandle.getCenterY2(), Enums.Size.SMALL,Enums.Position.LEFT);
      g.fill(right);
      // The label text set in updateLayout is shown only while the figure is selected, centered
      // between the handles on their shared y.
      if (isSelected()) {
        double x= (leftHandle.getCenterX2()+rightHandle.getCenterX2())/2d;
        rangeLabel.setCenter(x, leftHandle.getCenterY2());
        rangeLabel.draw(g);
      }
    }
    drawHandles(g);
  }
}
