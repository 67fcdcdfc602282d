/*
 * Models a drawn arrow whose shaft runs from a start anchor to an end anchor, either straight or
 * as a quadratic or cubic curve bent by one or two control anchors. loadSettings reads the type,
 * size, line and fill settings, picks which anchors are active and seeds missing control anchors
 * along the start–end segment. layout rebuilds the shaft path and the head from the current handle
 * positions. paint and isHit read that cached geometry, so layout must run after any handle or
 * setting change before painting or hit testing.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.util.GeometryUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums$Size;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.BaseGraph;

import component.ComponentData;
import component.HandleProvider;
import app.model.AnchorPoint;
import app.model.DragHandle;
import app.model.DrawableComponent;
import settings.EnumValueSetting;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.input.MouseEvent;

public class ArrowComponent extends DrawableComponent implements HandleProvider {
  /**
   * Start and end fix the arrow's ends; the head is always placed at the end handle.
   */
  AnchorPoint startHandle, endHandle;
  /**
   * Control handles bend the curve; loadSettings adds only the ones that match the arrow type to
   * anchors.
   */
  AnchorPoint control1Handle, control2Handle;

  Enums.ArrowType arrowType;
  EnumValueSetting size;
  LineInfo line;
  ColorInfo fill;

  /**
   * Shaft geometry rebuilt by layout; paint strokes it, fills it for curved arrows, and isHit
   * tests its interior.
   */
  Path2D arrowPath;
  /**
   * Head shape placed at the end handle by layout and filled in paint only while the size setting
   * is enabled.
   */
  Shape arrowHead;

  ArrowComponent(ComponentData data, BaseGraph graph) {
    super(data, graph);
    startHandle = new AnchorPoint(this);
    endHandle = new AnchorPoint(this);
    // Control handles get a yellow tone chosen by theme, so they look different from the end
    // handles.
    control1Handle = new AnchorPoint(this, isDarkTheme() ? Colors.yellow : Colors.dark_yellow);
    control2Handle = new AnchorPoint(this, isDarkTheme() ? Colors.yellow : Colors.dark_yellow);
    // These keys match the anchor names that loadSettings reads from and writes to the component
    // data.
    handleMap = Map.of("start", startHandle, "end", endHandle, "control1", control1Handle, "control2", control2Handle);
    arrowPath = new Path2D.Double();
    loadSettings();
  }

  /** Returns the leftmost handle */
  @Override
  public AnchorPoint getLeftHandle() { return startHandle.getX() <= endHandle.getX() ? startHandle : endHandle; }

  /** Returns the rightmost handle */
  @Override
  public AnchorPoint getRightHandle() { return startHandle.getX() <= endHandle.getX() ? endHandle : startHandle; }

  @Override
  public Point2D getDragPoint(MouseEvent e, DragHandle handle, Point2D point) {
    // By default the start point goes first and the dragged point second; dragging the start
    // handle swaps the pair so the end point comes first, while control handles keep the default
    // order.
    Point2D p1 = startHandle.toPoint(), p2 = endHandle.toPoint();
    if (handle == startHandle) {
      p1 = endHandle.toPoint(); p2 = startHandle.toPoint();
    }
    return AccountMarginTypeVerifier.constrainDrag(e, p1, p2, point);
  }

  /**
   * Only start and end are listed here; the control handles are left out of this list.
   */
  @Override
  public List getHandles() { return CommonUtils.toList(new AnchorPoint[] {startHandle, endHandle}); }


  @Override
  public String getDisplayName() {
    ComponentData data = getComponentData();
    String name = data.getName();
    // A user-given name takes precedence over any type label.
    if (!CommonUtils.isBlank(name)) return name;
    // With no name, the label is the translation of a key chosen by arrow type; with no type, the
    // component type's own label is used.
    if (arrowType != null) {
      return switch (arrowType) {
        case STRAIGHT -> tr("CMP_STRAIGHT_ARROW");
        case QUAD -> tr("CMP_CURVED_ARROW");
        case CUBIC -> tr("CMP_CURVED_ARROW2");
      };
    }
    return data.getComponentType().getLabelInfo().getLabel();
  }

  @Override
  public void loadSettings() {
    ComponentData dp = getComponentData();
    SettingsBase s = dp.getSettings();
    arrowType = s.getEnum("arrowType");
    size = s.get("size");
    line = s.get("line");
    fill = s.get("fill");

    // The anchor list is rebuilt from scratch, so a type change drops control handles that no
    // longer apply.
    anchors.clear();
    CommonUtils.addAll(anchors, new AnchorPoint[] {startHandle, endHandle});
    if (arrowType == Enums.ArrowType.QUAD) {
      anchors.add(control1Handle);
      // A missing quadratic control anchor is placed at the midpoint of start and end in time and
      // price, e.g. start (100, 10) and end (200, 20) give (150, 15).
      if (dp.getAnchor("control1") == null)
        dp.setAnchor("control1",
            startHandle.getTime()+(endHandle.getTime()-startHandle.getTime())/2,
            startHandle.getPrice()+(endHandle.getPrice()-startHandle.getPrice())/2);
      // A second control point left over from a cubic arrow is removed, so the stored anchors
      // match the type.
      dp.getAnchorMap().remove("control2");
    }
    else if (arrowType == Enums.ArrowType.CUBIC) {
      CommonUtils.addAll(anchors, new AnchorPoint[] {control1Handle, control2Handle});
      // Both control points are seeded together only when the second is missing, at one third and
      // two thirds of the way, e.g. start (0, 10) and end (300, 40) give (100, 20) and (200, 30);
      // in that case any existing first point is overwritten.
      if (dp.getAnchor("control2") == null) {
        dp.setAnchor("control1",
            startHandle.getTime()+(endHandle.getTime()-startHandle.getTime())/3,
            startHandle.getPrice()+(endHandle.getPrice()-startHandle.getPrice())/3);
        dp.setAnchor("control2",
            startHandle.getTime()+2*(endHandle.getTime()-startHandle.getTime())/3,
            startHandle.getPrice()+2*(endHandle.getPrice()-startHandle.getPrice())/3);
      }
    }
    else {
      // A straight arrow keeps no control anchors.
      dp.getAnchorMap().remove("control1");
      dp.getAnchorMap().remove("control2");
    }
    super.loadSettings();
  }

  @Override
  public void buildContextMenu(ContextMenu menu, Point2D point) {
    addAction(menu, Enums.Action.SHOW_INFO);
    addAction(menu, Enums.Action.SHOW_ARROWHEAD);
    // The fill option is offered only for curved arrows, because paint never fills a straight one.
    if (arrowType != Enums.ArrowType.STRAIGHT)
      addAction(menu, Enums.Action.SHOW_FILL);
    Menu typeMenu = addSubMenu(menu, "LBL_TYPE");
    for (Enums.ArrowType type : Enums.ArrowType.values()) {
      // Each type option writes a new arrowType setting, and the current type is shown as
      // selected.
      addOption(typeMenu, type.toString(), type == arrowType, action -> action.setValue("arrowType", new EnumValueSetting(type)));
    }
    // Size choices appear only while the arrow head is enabled.
    if (size.isEnabled()) {
      Menu sizeMenu = addSubMenu(menu, "LBL_ARROW_SIZE");
      for (Enums$Size sz : Enums$Size.values()) {
        addOption(sizeMenu, sz.toString(), sz == size.getValue(), action -> action.setValue("size", new EnumValueSetting(sz)));
      }
    }
  }

  @Override
  public boolean isHit(Point2D p) {
    if (super.isHit(p)) return true;
    // Path2D.contains tests the area enclosed by the curve and its implied closing chord, so
    // clicks inside a curved arrow count; a straight path encloses no area.
    if (arrowPath.contains(p)) return true;
    // This last check uses the straight segment from start to end, not the curve.
    return GeometryUtil.isPointNearLine(p, startHandle.toPoint(), endHandle.toPoint());
  }

  @Override
  public void layout() {
    super.layout();
    // The end point is read after super.layout, so the head sits at the updated end position.
    double x = endHandle.getX(), y = endHandle.getY();
    // point the arrow head away from the last control point (or the start for a straight arrow)
    AnchorPoint other = startHandle;
    // A fresh path is needed each time; appending to the old one would pile up segments.
    arrowPath = new Path2D.Double();
    switch (arrowType) {
      case STRAIGHT :
        arrowPath.moveTo(startHandle.getX(), startHandle.getY());
        arrowPath.lineTo(endHandle.getX(), endHandle.getY());
        break;
      case QUAD :
        arrowPath.moveTo(startHandle.getX(), startHandle.getY());
        arrowPath.quadTo(control1Handle.getX(), control1Handle.getY(),
            endHandle.getX(), endHandle.getY());
        // The head follows the curve's final tangent, which for a quadratic runs from the control
        // point to the end.
        other = control1Handle;
        break;
      case CUBIC :
        arrowPath.moveTo(startHandle.getX(), startHandle.getY());
        arrowPath.curveTo(control1Handle.getX(), control1Handle.getY(),
            control2Handle.getX(), control2Handle.getY(),
            endHandle.getX(), endHandle.getY());
        // For a cubic, the final tangent runs from the second control point to the end.
        other = control2Handle;
        break;
    }
    Enums$Size sz = (Enums$Size) size.getValue();
    if (sz == null) sz = Enums$Size.MEDIUM;
    arrowHead = GeometryUtil.createArrowHead(sz.toSize(),
        GeometryUtil.getAngle(other.getX(), other.getY(), endHandle.getX(), endHandle.getY()), x, y);
  }

  @Override
  public void paint(FXGraphics2D g) {
    // The curve interior is filled first, so the outline and head are drawn over it.
    if (arrowType != Enums.ArrowType.STRAIGHT && fill.isEnabled()) {
      g.setColor(fill.getColor());
      g.fill(arrowPath);
    }
    drawPath(g, line, false);
    g.draw(arrowPath);
    if (size.isEnabled()) {
      g.fill(arrowHead);
    }
    // Selection marks are drawn last so they sit on top of the arrow.
    drawSelection(g);
  }
}
