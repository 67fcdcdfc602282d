/*
 * Holds vector path strings with their source width and height, one color slot per path, and an
 * optional flip or rotation, and builds a new IconView at any requested size on each get call.
 * There are three ways to build one: from raw path strings with empty color slots, as a recolored
 * copy of another icon, or as a flipped or rotated copy that keeps the other icon's colors. The
 * stored colors are exposed through getColors, while get passes its own Paint arguments to the
 * view.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.IconView;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Paint;
import javafx.scene.transform.Rotate;

/**
 * Same as a graphic except that this graphic can be any size. The vector description is
 * scaled to the provided size.
 */
public class ScalableGraphic implements FXIcon {
  private List paths;
  private List pathStrings;
  private String label;
  private int srcWidth;
  private int srcHeight;
  private List colors;
  private Operation operation;
  private double offsetX;
  private double offsetY;

  public ScalableGraphic(String p0, int srcW, int srcH) {
    this(p0, null, null, null, srcW, srcH);
  }

  /**
   * The four strings go through CommonUtils.toList, and the color list gets one null slot per
   * resulting entry.
   */
  public ScalableGraphic(String p0, String p1, String p2, String p3, int srcW, int srcH) {
    this.pathStrings = CommonUtils.toList(new String[] { p0, p1, p2, p3 });
    this.srcWidth = srcW;
    this.srcHeight = srcH;
    this.paths = parsePaths(pathStrings);
    this.colors = new ArrayList();
    for(int i = 0; i < pathStrings.size(); ++i) colors.add(null);
  }

  /**
   * Every path first gets a default color by index, then non-null caller colors replace slots by
   * position, and colors beyond the path count are ignored. For example, with three paths and
   * colors (red, null), the result is red, default 1, default 2.
   */
  public ScalableGraphic(FXIcon root, Color... colors) {
    this.srcWidth = (int)root.getSrcWidth();
    this.srcHeight = (int)root.getSrcHeight();
    this.pathStrings = root.getPathStrings();
    this.paths = parsePaths(pathStrings);

    if(this.colors == null) this.colors = new ArrayList();
    if(this.colors.size() < pathStrings.size()) {
      for(int i = this.colors.size(); i < pathStrings.size(); ++i) {
        this.colors.add(UIUtil.toAwtColor(UIUtil.getDefaultColor(i)));
      }
    }
    if(colors != null) {
      for(int i = 0; i < colors.length && i < this.colors.size(); ++i) {
        Color c = colors[i];
        if(c != null) this.colors.set(i, c);
      }
    }
  }

  /**
   * Copies the root's geometry, then copies its non-null colors by position. Slots the root leaves
   * null or does not cover stay null.
   */
  public ScalableGraphic(FXIcon root, Operation op, double offsetX, double offsetY) {
    this.operation = op;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    srcWidth = (int)root.getSrcWidth();
    srcHeight = (int)root.getSrcHeight();
    pathStrings = root.getPathStrings();
    paths = parsePaths(pathStrings);
    colors = new ArrayList();
    for(int i = 0; i < pathStrings.size(); ++i) colors.add(null);

    List c = root.getColors();
    if(!CommonUtils.isEmpty(c)) {
      for(int i = 0; i < c.size() && i < colors.size(); ++i) {
        Color co = (Color)c.get(i);
        if(co != null) colors.set(i, co);
      }
    }
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public Node get(int w, int h, Paint... colors) {
    // Without path strings there is nothing to draw, so no node is produced.
    if(CommonUtils.isEmpty(pathStrings)) return null;
    IconView view = new IconView(label, pathStrings, CommonUtils.toList(colors), srcWidth, srcHeight);
    view.setPosition(w, h);
    view.setIcon(this);
    if(operation != null) {
      // Flips are 180-degree turns about the X or Y axis, and rotations turn about the Z axis, so
      // the view appears in place.
      switch(operation) {
        case FLIP_VERTICAL:
          view.setRotationAxis(Rotate.X_AXIS);
          view.setRotate(180.0);
          break;
        case FLIP_HORIZONTAL:
          view.setRotationAxis(Rotate.Y_AXIS);
          view.setRotate(180.0);
          break;
        case ROTATE_180:
          view.setRotationAxis(Rotate.Z_AXIS);
          view.setRotate(180.0);
          break;
        case ROTATE_90:
          view.setRotationAxis(Rotate.Z_AXIS);
          view.setRotate(90.0);
          break;
        case ROTATE_270:
          view.setRotationAxis(Rotate.Z_AXIS);
          view.setRotate(270.0);
          break;
      }
    }
    return view;
  }

  @Override
  public List getPaths() { return paths; }

  @Override
  public List getPathStrings() { return pathStrings; }

  @Override
  public double getSrcWidth() { return srcWidth; }

  @Override
  public double getSrcHeight() { return srcHeight; }

  @Override
  public double getOffsetX() { return offsetX; }

  @Override
  public double getOffsetY() { return offsetY; }

  @Override
  public List getColors() { return colors; }

  @Override
  public Operation getOperation() { return operation; }
}
