/*
 * Draws a chart comment figure in one of several styles (comment, box, line, balloon, annotation
 * bracket or curly annotation) and lets the user move and resize it through handles. refreshState
 * reads the figure's settings into fields and builds the text box. updateLayout turns those fields
 * and the handle positions into text bounds, outline shapes and a pointer line. paint and hitTest
 * both work from that computed geometry. The text hangs from the anchor handle when the figure is
 * anchored and from the center handle otherwise. Handle drags write the width or the text offset
 * back to the settings through applyChange.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.Enums.Text;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.CommentType;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.icons.ComponentModel;
import app.icons.RectItem;
import app.chart.bars.AnchoredPointDrawing;
import app.chart.bars.HandleDrawing;
import app.chart.bars.LabeledPoint;
import app.chart.bars.ResizableDrawing;
import app.chart.bars.ResizeHandle;
import app.chart.bars.SettingsUpdater;
import app.chart.bars.TextBox;
import settings.AnchorValue;
import settings.DoubleValueInfo;
import settings.EnumValue;

import java.awt.Color;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class CommentFigure extends RectItem {
  
  /**
   * Point the text hangs from when not anchored, registered under "center" in labels; for
   * annotations and balloons it is also the point the pointer or tail aims at.
   */
  LabeledPoint centerHandle = new LabeledPoint(this).setShowLabel(false).setDraggable(true);
  /**
   * Used in place of the center handle only for COMMENT types with the "anchored" setting on; its
   * offset is persisted in the "anchor" setting.
   */
  AnchoredPointDrawing anchorHandle = new AnchoredPointDrawing(this, true);
  ResizableDrawing resizeHandle = new ResizableDrawing(this, Enums.ResizeType.HORIZONTAL).setPinned(true);
  /**
   * Only in items for non-COMMENT types; its offset from the center handle is stored as
   * "textOffset", so the text and its box follow it.
   */
  HandleDrawing textOffsetHandle = new HandleDrawing(this, true);
  
  TextBox textLayout;
  /**
   * Rebuilt by updateLayout: balloonShape is set only for BALLOON, annotationShape only for the
   * two annotation types, and each is null otherwise.
   */
  Shape balloonShape, annotationShape;
  /**
   * Set only for annotation types, and only when the target point lies beyond the bracket side it
   * faces; otherwise null.
   */
  Line2D pointerLine;
  /** The text bounds together with the resize handle, which lies outside them. */
  Rectangle2D fullBounds;
  /**
   * width is the largest text width in pixels; offset is the gap between the hang point and the
   * text for the non-centered positions.
   */
  double width, offset;
  TextStyle textStyle;
  String text;
  boolean anchored, comment, roundedOutline;
  Enums.Position position;
  ColorInfo fillColor, shadowColor;
  CommentType type;
  LineInfo lineInfo, borderInfo;

  CommentFigure(ComponentModel fig, ChartGraph gi) {
    super(fig, gi);

    SettingsBase s = fig.getSettings();
    type = s.getEnum("type");
    comment = (type==CommentType.COMMENT);
    // Anchoring applies only to the COMMENT type, so any other type ignores a stored "anchored"
    // flag.
    anchored = s.is("anchored") && comment;
    if (anchored) {
      Point2D offset = s.getPoint2D("anchor");
      // Keeps the handle's default offset when no anchor has been saved yet.
      if (offset!=null) anchorHandle.setOffset(offset);
      items.add(anchorHandle);
    } else {
      labels=Map.of("center", centerHandle);
      items.add(centerHandle);
      // Comments place text relative to the point by position alone, so only the other types need
      // a separate text handle.
      if (!comment) items.add(textOffsetHandle);
    }
    items.add(resizeHandle);
    // Fills every setting-derived field and the text box; updateLayout and paint read them and are
    // not safe to call before it.
    refreshState();
  }
  
  @Override
  public ComponentModel offsetLabels() {
    ComponentModel fig = super.offsetLabels();
    if (anchored) {
      Point2D p = anchorHandle.getOffset();
      // The stored anchor is shifted by 20 in x and y, so an offset of (100, 50) is saved as (120,
      // 70).
      fig.getSettings().set("anchor", new AnchorValue(p.getX()+20, p.getY()+20));
    }
    return fig;
  }
  
  @Override
  public void refresh() {
    super.refresh();
    // Clears the "anchor" setting when not anchored so a stale anchor is not kept.
    figure.getSettings().set("anchor", anchored?new AnchorValue(anchorHandle.getOffset()):null);
  }
  
  @Override
  public void refreshState() {
    super.refreshState();
    SettingsBase s = figure.getSettings();
    
    width = s.getDouble("width");
    offset = s.getDouble("offset");
    text = Util.trim(s.getString("text"));
    position = s.getEnum("loc");
    type = s.getEnum("type");
    lineInfo = (LineInfo)s.get("line");
    fillColor = (ColorInfo)s.get("fill");
    borderInfo = (LineInfo)s.get("border");
    shadowColor = (ColorInfo)s.get("shadow");
    roundedOutline = s.getEnum("outline")==Enums.TextOutline.ROUNDED;
    textStyle = s.getTextStyle("font");
    comment = (type==CommentType.COMMENT);
    
    if ( (comment&&fillColor.isEnabled()) || Util.in(type, CommentType.BOX, CommentType.BALLOON)) {
      Color fc = fillColor.getValue();
      // A disabled fill still counts for BOX and BALLOON, which paint with the same gray(245)
      // fallback, so contrast is judged against that gray.
      if (!fillColor.isEnabled()) fc = gray(245);
      Color tc = textStyle.getColor();
      // Flips unset, white or black text to the opposite color when the fill is too close to it;
      // for example, white text on a near-white fill becomes black.
      if ( (tc==null||tc==Colors.white) && isNearWhite(fc) ) textStyle = textStyle.withColor(Colors.black);
      if ( (tc==null||tc==Colors.black) && isNearBlack(fc) ) textStyle = textStyle.withColor(Colors.white);
    }

    Align align = (Align)s.getEnum("align");
    textLayout = new TextBox(text, textStyle.getFont());
    Color tc = textStyle.getColor();
    // With no explicit text color, the color follows the chart theme so the text stays readable on
    // dark backgrounds.
    if (tc==null) tc = getChartTheme().isDark()?Colors.white:Colors.black;
    textLayout.setTextColor(tc);
    switch (align) {
      case LEFT -> textLayout.setAlign(Text.Align.LEFT);
      case RIGHT -> textLayout.setAlign(Text.Align.RIGHT);
      default -> textLayout.setAlign(Text.Align.HCENTER);
    }

    // Sets the wrap width, so the text box's own width may come out smaller; updateLayout caps the
    // used width at that.
    textLayout.setWidth((int)width);
    
    boolean anchored_old = anchored;
    anchored = s.is("anchored") && comment;
    // The handle swap runs only when the anchored state changes, not on every settings refresh.
    if (anchored_old!=anchored) {
      Rectangle2D b = getChartPanel().getBounds();
      items.remove(centerHandle);
      items.remove(anchorHandle);
      if (anchored) {
        labels=Collections.emptyMap();
        // Carries the center position over only when the center handle has a real location:
        // nonzero x, nonzero bar index and inside the chart panel bounds.
        if (centerHandle.getCenterX2()!=0 && centerHandle.getBarIndex()!=0 && b.contains(centerHandle.getPoint())) 
          anchorHandle.setLocation(centerHandle.getPoint());
        items.add(anchorHandle);
      } else {
        labels = Map.of("center", centerHandle);
        // Copies the anchor location back unless the anchor sits at (0, 0).
        if (anchorHandle.getCenterX2()!=0 || anchorHandle.getCenterY2()!=0) 
          centerHandle.setLocation(anchorHandle.getPoint());
        items.add(centerHandle);
      }
      // refresh persists the new anchor state, which writes or clears "anchor".
      refresh();
    }

    // Removed first so the handle is never added twice, then re-added only for non-COMMENT types.
    items.remove(textOffsetHandle);
    if (comment) {
      // A centered comment sits on its point, so the point handle is hidden to leave the text
      // draggable.
      centerHandle.setHidden(position==Enums.Position.CENTER);
      anchorHandle.setHidden(position==Enums.Position.CENTER);
    } else {
      items.add(textOffsetHandle);
      centerHandle.setHidden(false);
    }
  }
  
  @Override
  public void populateContextMenu(ContextMenu menu, Point2D p) {
    Menu m = createSubMenu(menu, "LBL_TYPE");
    // One entry per type, with the current type checked; picking one writes it to "type" and the
    // settings reload.
    for(CommentType t : CommentType.values()) addItem(m, t.toString(), t==type, (SettingsUpdater)s -> s.update("type", new EnumValue(t)));
    addItem(menu, "LBL_ANCHORED", anchored, (SettingsUpdater)s -> s.update("anchored", !anchored));
  }

  @Override
  public boolean hitTest(Point2D p) {
    if (super.hitTest(p)) return true;
    // For a balloon, the result depends only on the balloon outline, so the checks below do not
    // apply to it.
    if (type==CommentType.BALLOON && balloonShape!=null) return balloonShape.contains(p);
    
    if (pointerLine!=null && GeometryUtil.isPointOnSegment(p, pointerLine.getP1(), pointerLine.getP2())) return true;
    if (type==CommentType.BALLOON && balloonShape!=null) return balloonShape.contains(p);
    if (type==CommentType.LINE || type==CommentType.BOX) {
      // LINE and BOX can also be picked on the connector between the center and text handles.
      if (GeometryUtil.isPointOnSegment(p, centerHandle.getPoint(), textOffsetHandle.getPoint())) return true;
    }
    
    if (type==CommentType.ANNOTATION || type==CommentType.CURLY_ANNOTATION) {
      Line2D line = pointerLine;
      Shape shape = annotationShape; 
      if (line!=null && GeometryUtil.isPointOnSegment(p, line.getP1(), line.getP2())) return true;
      if (shape!=null && shape.contains(p)) return true;
    }
    // Falls back to the text bounds grown by 10 horizontally and 8 vertically.
    return expandRect(bounds, 10, 8).contains(p);
  }
  
  @Override
  public void onHandleMoved(ResizeHandle handle) {
    super.onHandleMoved(handle);
    if (handle==resizeHandle) {
      // Measures from the hang point for comments and from the text handle for other types, which
      // are laid out centered on it.
      double centerx = comment ? (anchored?anchorHandle.getCenterX2():centerHandle.getCenterX2()): textOffsetHandle.getCenterX2();
      // The 5 matches the gap updateLayout leaves between the text edge and the resize handle.
      double offsetX = Math.abs(handle.getCenterX2() - centerx) - 5;
      Enums.Position pos = comment?position:Enums.Position.CENTER;
      if (Util.in(pos, Enums.Position.LEFT, Enums.Position.RIGHT, Enums.Position.TOP_LEFT, Enums.Position.TOP_RIGHT, Enums.Position.BOTTOM_LEFT, Enums.Position.BOTTOM_RIGHT)) 
        offsetX-=offset;
      if (Util.in(pos, Enums.Position.CENTER, Enums.Position.TOP, Enums.Position.BOTTOM)) 
        offsetX*=2;
      // The minimum of 50 is applied before the cap at the label's natural width, so a label
      // narrower than 50 pixels wins.
      if (offsetX<50) offsetX = 50;
      var textBounds = createLabel(text, textStyle);
      if (offsetX>textBounds.getWidth()) offsetX = textBounds.getWidth();
      double w = offsetX;
      applyChange( ()->figure.getSettings().set("width", new DoubleValueInfo(Math.round(w))) );
    } else if (handle==textOffsetHandle) {
      applyChange( ()->{
        figure.getSettings().set("textOffset", new AnchorValue(toPoint(textOffsetHandle.getCenterX2()-centerHandle.getCenterX2(), textOffsetHandle.getCenterY2()-centerHandle.getCenterY2())));
      });
    } else if (handle==centerHandle && !comment) {
      // Lays out the moved center handle first so its new coordinates are used in the offset
      // below.
      centerHandle.updateLayout();
      applyChange( ()->{
        figure.getSettings().set("textOffset", new AnchorValue(toPoint(textOffsetHandle.getCenterX2()-centerHandle.getCenterX2(), textOffsetHandle.getCenterY2()-centerHandle.getCenterY2())));
      });
    }
  }
  
  @Override
  public void updateLayout() {
    super.updateLayout();
    boolean leftJustify = false;

    // The configured width is capped at the wrapped text box's real width, so short text does not
    // get an oversized box.
    double textWidth = width;
    if (textWidth>textLayout.getWidth()) textWidth = textLayout.getWidth(); 
    Point2D textOffset = figure.getSettings().getPoint2D("textOffset");
    // Without a saved offset, the text sits one text-box width right and one text height down from
    // the center handle.
    if (textOffset==null) textOffset = toPoint(textLayout.getWidth(), textLayout.getHeight3());
    Point2D p = anchored?anchorHandle.getPoint():centerHandle.getPoint();
    // Non-COMMENT types place text at the center handle plus the stored offset, centered there,
    // since their position is forced to CENTER below.
    if (!comment) p = toPoint(p.getX()+textOffset.getX(), p.getY()+textOffset.getY());
    double y = p.getY()-textLayout.getHeight3()/2;
    double x = p.getX()-textWidth/2;

    items.remove(resizeHandle);
    Enums.Position pos = comment?position:Enums.Position.CENTER;
    switch(pos) {
      // Left-side positions end the text offset pixels left of the point and also put the resize
      // handle on the left edge.
      case LEFT: leftJustify = true; x = p.getX() - textWidth - offset; break;
      case RIGHT: x = p.getX() + offset; break;
      case TOP: y = p.getY() - textLayout.getHeight3() - offset; break;
      case TOP_LEFT: leftJustify = true; x = p.getX() - textWidth - offset; y = p.getY() - textLayout.getHeight3() - offset; break;
      case TOP_RIGHT: x = p.getX() + offset; y = p.getY() - textLayout.getHeight3() - offset; break;
      case BOTTOM: y = p.getY() + offset; break;
      case BOTTOM_LEFT: leftJustify = true; x = p.getX() - textWidth - offset; y = p.getY() + offset; break;
      case BOTTOM_RIGHT: x = p.getX() + offset; y = p.getY() + offset; break; 
      case CENTER: 
      default: break;
    }

    bounds = createRect(x, y, textWidth, textLayout.getHeight3());
    // Keeps the text handle on the text's center after every layout.
    textOffsetHandle.setPosition(bounds.getCenterX(), bounds.getCenterY());
    
    annotationShape = null;
    pointerLine = null;
    balloonShape = null;
    if (type==CommentType.BALLOON) {
      // The balloon is built around the text bounds grown by 12 and 8, with its tail toward the
      // center handle.
      balloonShape = GeometryUtil.createBalloon(centerHandle.getPoint(), expandRect(bounds, 12, 8), roundedOutline);
    } else if (type==CommentType.ANNOTATION || type==CommentType.CURLY_ANNOTATION) {
      var box = expandRect(bounds, 12, 12);
      var tp = centerHandle.getPoint();
      double tx = tp.getX(), ty = tp.getY();
      double x1 = box.getX(), x2 = box.getMaxX(), y1 = box.getY(), y2 = box.getMaxY(), mx = (x1+x2)/2, my = (y1+y2)/2;
      // r is the length of the bracket's legs, r2 the corner radius and notch depth, and smallR
      // the half-width of the curly notch.
      double r = 14, r2 = 8, smallR = 8;

      var path = new Path2D.Double();
      boolean bend = type==CommentType.CURLY_ANNOTATION;
      // Picks the side facing the target: above or below the box's middle while within its x
      // range, else right past x2, else left (this also covers a target exactly on the middle
      // line).
      if (ty<my && tx>x1 && tx<x2) { // top
        if (bend) {
          path.moveTo(x1, y1+r); path.lineTo(x1, y1+r2); path.quadTo(x1, y1, x1+r2, y1);
          // The curly variant puts an outward notch of depth r2 at the middle of the side; the
          // pointer ends 2 pixels past its tip.
          path.lineTo(mx-smallR, y1); path.quadTo(mx-smallR+r2, y1, mx, y1-r2); path.quadTo(mx+smallR-r2, y1, mx+smallR, y1); 
          path.lineTo(x2-r2, y1); path.quadTo(x2, y1, x2, y1+r2); path.lineTo(x2, y1+r);
          // The pointer is drawn only when the target is beyond the notch tip, so a target close
          // to the bracket gets no line.
          if (ty<y1-r2) pointerLine = createLine(tp, toPoint(mx, y1-r2-2)); 
        } else {
          if (roundedOutline) {
            path.moveTo(x1, y1+r); path.lineTo(x1, y1+r2); path.quadTo(x1, y1, x1+r2, y1); path.lineTo(x2-r2, y1); path.quadTo(x2, y1, x2, y1+r2);path.lineTo(x2, y1+r);
          } else {
            // Each variant is an open bracket: legs of length r joined by the side that faces the
            // target.
            path.moveTo(x1, y1+r); path.lineTo(x1, y1); path.lineTo(x2, y1); path.lineTo(x2, y1+r);
          }
          if (ty<y1) pointerLine = createLine(tp, toPoint(mx, y1-2)); 
        }
      } else if (ty>my && tx>x1 && tx<x2) { // bottom
        if (bend) {
          path.moveTo(x1, y2-r); path.lineTo(x1, y2-r2); path.quadTo(x1, y2, x1+r2, y2);
          path.lineTo(mx-smallR, y2); path.quadTo(mx-smallR+r2, y2, mx, y2+r2); path.quadTo(mx+smallR-r2, y2, mx+smallR, y2);
          path.lineTo(x2-r2, y2); path.quadTo(x2, y2, x2, y2-r2); path.lineTo(x2, y2-r);
          if (ty>y2+r2) pointerLine = createLine(tp, toPoint(mx, y2+r2+2)); 
        } else {
          if (roundedOutline) {
            path.moveTo(x1, y2-r); path.lineTo(x1, y2-r2);  path.quadTo(x1, y2, x1+r2, y2);path.lineTo(x2-r2, y2);  path.quadTo(x2, y2, x2, y2-r2); path.lineTo(x2, y2-r);
          } else {
            path.moveTo(x1, y2-r); path.lineTo(x1, y2); path.lineTo(x2, y2); path.lineTo(x2, y2-r);
          }
          if (ty>y2) pointerLine = createLine(tp, toPoint(mx, y2+2));
        }
      } else if (tx>x2) { // right
        if (bend) {
          path.moveTo(x2-r, y1); path.lineTo(x2-r2, y1); path.quadTo(x2, y1, x2, y1+r2);
          path.lineTo(x2, my-smallR); path.quadTo(x2, my-smallR+r2, x2+r2, my); path.quadTo(x2, my+smallR-r2, x2, my+smallR); 
          path.lineTo(x2, y2-r2); path.quadTo(x2, y2, x2-r2, y2); path.lineTo(x2-r, y2);
          if (tx>x2+r2) pointerLine = createLine(tp, toPoint(x2+r2+2, my));
        } else {
          if (roundedOutline) {
            path.moveTo(x2-r, y1); path.lineTo(x2-r2, y1);  path.quadTo(x2, y1, x2, y1+r2);  path.lineTo(x2, y2-r2);  path.quadTo(x2, y2, x2-r2, y2); path.lineTo(x2-r, y2);
          } else {
            path.moveTo(x2-r, y1); path.lineTo(x2, y1); path.lineTo(x2, y2); path.lineTo(x2-r, y2);
          }
          if (tx>x2) pointerLine = createLine(tp, toPoint(x2+2, my));
        }
      } else { // left
        if (bend) {
          path.moveTo(x1+r, y1); path.lineTo(x1+r2, y1); path.quadTo(x1, y1, x1, y1+r2);
          path.lineTo(x1, my-smallR); path.quadTo(x1, my-smallR+r2, x1-r2, my); path.quadTo(x1, my+smallR-r2, x1, my+smallR); 
          path.lineTo(x1, y2-r2); path.quadTo(x1, y2, x1+r2, y2); path.lineTo(x1+r, y2);
          if (tx<x1-r2) pointerLine = createLine(tp, toPoint(x1-r2-2, my));
        } else {
          if (roundedOutline) {
            path.moveTo(x1+r, y1); path.lineTo(x1+r2, y1); path.quadTo(x1, y1, x1, y1+r2); path.lineTo(x1, y2-r2); path.quadTo(x1, y2, x1+r2, y2); path.lineTo(x1+r, y2);
          } else {
            path.moveTo(x1+r, y1); path.lineTo(x1, y1); path.lineTo(x1, y2); path.lineTo(x1+r, y2);
          }
          if (tx<x1) pointerLine = createLine(tp, toPoint(x1-2, my));
        }
      }
      annotationShape = path;
    }
    
    items.add(resizeHandle);
    p = toPoint(leftJustify?bounds.getX():bounds.getMaxX(), bounds.getCenterY());
    // The resize handle sits 5 pixels outside the text on the right, or on the left for left-side
    // positions.
    resizeHandle.setPosition(leftJustify?p.getX()-5:p.getX()+5, p.getY());

    // fullBounds covers the text bounds plus the resize handle outside them.
    fullBounds = bounds.createUnion(resizeHandle.getBounds());
  }
  
  @Override
  public void paint(FXGraphics2D gr) {
    Defaults defaults = getChartPanel().getChartWindow().getDefaults();
    double offset = 4;
    // A disabled fill falls back to gray(245); BOX and BALLOON paint with it, while COMMENT paints
    // no box at all without a fill.
    Color fillColor = this.fillColor.isEnabled()?this.fillColor.getValue():gray(245);
    Point2D p1 = centerHandle.getPoint(), p2 = textOffsetHandle.getPoint();
    switch(type) {
      case COMMENT:
        if (this.fillColor.isEnabled()) {
          if (shadowColor.isEnabled()) {
            // The shadow is the same shape drawn 4 pixels down and right, then the transform is
            // restored before the real fill.
            gr.translate(offset, offset);
            fillBox(gr, shadowColor.getColor());
            gr.translate(-offset, -offset);
          }
          fillBox(gr, this.fillColor.getColor());
          if (borderInfo.isEnabled()) drawBox(gr, borderInfo.getLineColor(defaults), borderInfo.getStroke());
        }
        break;
      case BALLOON:
        if (shadowColor.isEnabled()) {
          gr.translate(offset, offset);
          gr.setColor(shadowColor.getValue());
          gr.fill(balloonShape);
          gr.translate(-offset, -offset);
        }
        gr.setColor(fillColor);
        gr.fill(balloonShape);
        if (borderInfo.isEnabled()) {
          gr.setColor(borderInfo.getLineColor(defaults));
          gr.setStroke(borderInfo.getStroke());
          gr.draw(balloonShape);
        }
        break;
      case BOX:
        if (shadowColor.isEnabled()) {
          gr.translate(offset, offset);
          fillBox(gr, shadowColor.getColor());
          gr.translate(-offset, -offset);
        }
        // The connector is cut where it meets the box, which uses the same 10 by 6 growth as
        // fillBox, so the line stops at the box edge.
        Point2D ip = GeometryUtil.intersect(p1, p2, expandRect(bounds, 10, 6));
        if (ip!=null) p2 = ip;
        gr.setColor(lineInfo.getLineColor(defaults));  // draw background lines
        gr.setStroke(lineInfo.getStroke());
        gr.drawLine(p1, p2);
        // The box is filled after the line so it covers any part of the line that is left inside
        // it.
        fillBox(gr, fillColor);
        if (borderInfo.isEnabled()) drawBox(gr, borderInfo.getLineColor(defaults), borderInfo.getStroke());
        break;
      case LINE:
        ip = GeometryUtil.intersect(p1, p2, expandRect(bounds, 8, 8));
        if (ip!=null) p2 = ip;
        gr.setColor(lineInfo.getLineColor(defaults));  // draw background lines
        gr.setStroke(lineInfo.getStroke());
        gr.drawLine(p1, p2);
        break;
      case ANNOTATION:
      case CURLY_ANNOTATION:
        var line = pointerLine; 
        var shape = annotationShape; 
        gr.setColor(lineInfo.getLineColor(defaults));
        gr.setStroke(lineInfo.getStroke());
        if (line!=null) gr.drawLine(line.getP1(), line.getP2());
        if (shape!=null) gr.draw(shape);
        break;
    }

    // Text is painted after every shape so fills and shadows never cover it.
    textLayout.setLocationXY(bounds.getX(), bounds.getY());
    textLayout.paint(gr);
    
    drawHandles(gr);
  }

  void fillBox(FXGraphics2D gr, Color color) {
    // fillBox and drawBox use the same rectangle, bounds grown by 10 and 6 and moved right 1
    // pixel, so the border lies on the fill.
    Rectangle2D rect = expandRect(bounds, 10, 6);
    gr.setColor(color);
    rect = createRect(rect.getX()+1, rect.getY(), rect.getWidth(), rect.getHeight()); 
    if (roundedOutline) gr.fill(roundedRect(rect));
    else gr.fill(rect);
  }

  void drawBox(FXGraphics2D gr, Color color, Stroke stroke) {
    Rectangle2D rect = expandRect(bounds, 10, 6);
    gr.setColor(color);
    gr.setStroke(stroke);
    rect = createRect(rect.getX()+1, rect.getY(), rect.getWidth(), rect.getHeight()); 
    if (roundedOutline) gr.draw(roundedRect(rect));
    else gr.draw(rect);
  }
}
