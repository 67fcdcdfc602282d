/*
 * Describes a vector icon by up to four path strings, the size they were drawn at, one colour slot
 * per path and an optional flip or rotation. Constructors either take raw paths or derive from
 * another FXIcon, reusing its paths and size while adding colours or an operation. get turns the
 * description into an IconPane of the requested size and applies the operation as a 180, 90 or 270
 * degree rotation.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.IconPane;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Paint;
import javafx.scene.transform.Rotate;

public class ScalableGraphic implements FXIcon {
  private List paths;
  private List pathStrings;
  private String name;
  private int srcWidth, srcHeight;
  private List colors;
  private Operation operation;
  private double operationX, operationY;

  public ScalableGraphic(String path, int srcWidth, int srcHeight) {
    this(path, null, null, null, srcWidth, srcHeight);
  }

  public ScalableGraphic(String p1, String p2, String p3, String p4, int srcWidth, int srcHeight) {
    // Colours get one null slot per path string.
    pathStrings = Util.list(new String[] {p1, p2, p3, p4 });
    this.srcWidth = srcWidth;
    this.srcHeight = srcHeight;
    paths = parsePaths(pathStrings);
    colors = new ArrayList();
    for (int i = 0; i < pathStrings.size(); i++)
      colors.add(null);
  }

  /**
   * Colours start from UIUtil's default for each path index, then each non-null given colour
   * replaces the slot at its position, and extras past the path count are dropped. With three
   * paths and (red, null), slot 0 is red and slots 1 and 2 keep their defaults.
   */
  public ScalableGraphic(FXIcon base, Color... colors) {
    this.srcWidth = (int)base.getSrcWidth();
    this.srcHeight = (int)base.getSrcHeight();
    pathStrings = base.getPathStrings();
    paths = parsePaths(pathStrings);
    if (this.colors == null)
      this.colors = new ArrayList();
    if (this.colors.size() < pathStrings.size()) {
      for (int i = this.colors.size(); i < pathStrings.size(); i++)
        this.colors.add(UIUtil.toAwtColor(UIUtil.getDefaultColor(i)));
    }
    if (colors != null) {
      for (int i = 0; i < colors.length; i++) {
        if (i >= this.colors.size()) break;
        Color color = colors[i];
        if (color != null) {
          this.colors.set(i, color);
        }
      }
    }
  }

  /**
   * Colour slots start null and take the base icon's non-null colours by position, so a flipped or
   * rotated copy keeps the base's colouring.
   */
  public ScalableGraphic(FXIcon base, Operation op, double x, double y) {
    this.operation = op;
    this.operationX = x;
    this.operationY = y;
    srcWidth = (int)base.getSrcWidth();
    srcHeight = (int)base.getSrcHeight();
    pathStrings = base.getPathStrings();
    paths = parsePaths(pathStrings);
    colors = new ArrayList();
    for (int i = 0; i < pathStrings.size(); i++)
      colors.add(null);
    List colors = base.getColors();
    if (!Util.isEmpty(colors)) {
      for (int i = 0; i < colors.size(); i++) {
        if (i >= this.colors.size()) break;
        Color color = (Color)colors.get(i);
        if (color != null)
          this.colors.set(i, color);
      }
    }
  }

  /** A square node of the size, in the colours given (or the graphic's own). */
  public Node toNode(int size, Paint... colors) {
    return get(size, size, colors);
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public Node get(int width, int height, Paint... overrideColors) {
    // Without path strings there is nothing to draw, so no node is made.
    if (Util.isEmpty(pathStrings)) return null;
    IconPane icon = new IconPane(name, pathStrings, Util.list(overrideColors), srcWidth, srcHeight);
    icon.setSize(width, height);
    icon.setIcon(this);
    if (operation != null) {
      switch (operation) {
        // Flips turn 180 degrees about the X or Y axis, which mirrors the icon top to bottom or
        // left to right; rotations turn about the Z axis, in the plane.
        case FLIP_VERTICAL:
          icon.setRotationAxis(Rotate.X_AXIS);
          icon.setRotate(180);
          break;
        case FLIP_HORIZONTAL:
          icon.setRotationAxis(Rotate.Y_AXIS);
          icon.setRotate(180);
          break;
        case ROTATE_180:
          icon.setRotationAxis(Rotate.Z_AXIS);
          icon.setRotate(180);
          break;
        case ROTATE_90:
          icon.setRotationAxis(Rotate.Z_AXIS);
          icon.setRotate(90);
          break;
        case ROTATE_270:
          icon.setRotationAxis(Rotate.Z_AXIS);
          icon.setRotate(270);
          break;
      }
    }
    return icon;
  }

  @Override
  public List getPaths() {
    return paths;
  }

  @Override
  public List getPathStrings() {
    return pathStrings;
  }

  @Override
  public double getSrcWidth() {
    return srcWidth;
  }

  @Override
  public double getSrcHeight() {
    return srcHeight;
  }

  @Override
  public double getOffsetX() {
    return operationX;
  }

  @Override
  public double getOffsetY() {
    return operationY;
  }

  @Override
  public List getColors() {
    return colors;
  }

  @Override
  public Operation getOperation() {
    return operation;
  }
}
