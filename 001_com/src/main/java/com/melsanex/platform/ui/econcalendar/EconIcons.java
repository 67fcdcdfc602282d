/*
 * Defines a fixed set of icons, each made of SVG path strings drawn in its own coordinate box,
 * with flags for stroking and filling. node builds a JavaFX Pane of SVGPath children and leaves
 * the colors to CSS classes. draw paints the same paths straight onto a canvas in one color. Both
 * scale uniformly by the requested size divided by the box height, so the width follows the box's
 * aspect ratio.
 */
package com.melsanex.platform.ui.econcalendar;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.transform.Scale;

/**
 * Icon paths used by the economic calendar. Each icon is SVG path data in its own
 * viewBox with a stroke width. Icons render either to a scene-graph node or directly
 * onto a Canvas.
 */
public enum EconIcons {

  /**
   * The constructor takes the box width, box height, stroke width, stroke flag and fill flag, then
   * one or more path strings.
   */
  BELL(24, 24, 2.0, true, false,
      "M6 8a6 6 0 0 1 12 0c0 7 3 9 3 9H3s3-2 3-9",
      "M10.3 21a1.94 1.94 0 0 0 3.4 0"),

  /**
   * Same paths as BELL but with fill set, so node styles it "stroke-fill" and draw fills each path
   * as well as stroking it.
   */
  BELL_FILLED(24, 24, 2.0, true, true,
      "M6 8a6 6 0 0 1 12 0c0 7 3 9 3 9H3s3-2 3-9",
      "M10.3 21a1.94 1.94 0 0 0 3.4 0"),

  SEARCH(24, 24, 2.0, true, false,
      "m21 21-4.3-4.3",
      "M3 11a8 8 0 1 0 16 0a8 8 0 1 0 -16 0"),

  X(24, 24, 2.0, true, false,
      "M18 6 6 18",
      "m6 6 12 12"),

  GLOBE(24, 24, 2.0, true, false,
      "M12 2a14.5 14.5 0 0 0 0 20 14.5 14.5 0 0 0 0-20",
      "M2 12h20",
      "M2 12a10 10 0 1 0 20 0a10 10 0 1 0 -20 0"),

  CALENDAR(24, 24, 2.0, true, false,
      "M16 2v4M8 2v4M3 10h18",
      "M5 4h14a2 2 0 0 1 2 2v14a2 2 0 0 1 -2 2h-14a2 2 0 0 1 -2 -2v-14a2 2 0 0 1 2 -2z"),

  CHECK(24, 24, 2.0, true, false,
      "M20 6 9 17l-5-5"),

  PLUS(24, 24, 2.0, true, false,
      "M5 12h14M12 5v14"),

  PENCIL(24, 24, 2.0, true, false,
      "M21.17 6.81a1 1 0 0 0-3.99-3.99L3.84 16.17a2 2 0 0 0-.5.83l-1.32 4.35a.5.5 0 0 0 .62.62l4.35-1.32a2 2 0 0 0 .83-.5z"),

  TRASH(24, 24, 2.0, true, false,
      "M3 6h18M19 6v14c0 1-1 2-2 2H7c-1 0-2-1-2-2V6M8 6V4c0-1 1-2 2-2h4c1 0 2 1 2 2v2"),

  COPY(24, 24, 2.0, true, false,
      "M4 16c-1.1 0-2-.9-2-2V4c0-1.1.9-2 2-2h10c1.1 0 2 .9 2 2",
      "M10 8h10a2 2 0 0 1 2 2v10a2 2 0 0 1 -2 2h-10a2 2 0 0 1 -2 -2v-10a2 2 0 0 1 2 -2z"),

  LAYERS(24, 24, 2.0, true, false,
      "M12.83 2.18a2 2 0 0 0-1.66 0L2.6 6.08a1 1 0 0 0 0 1.83l8.58 3.91a2 2 0 0 0 1.66 0l8.58-3.9a1 1 0 0 0 0-1.83Z",
      "m22 17.65-9.17 4.16a2 2 0 0 1-1.66 0L2 17.65",
      "m22 12.65-9.17 4.16a2 2 0 0 1-1.66 0L2 12.65"),

  /**
   * The thicker 2.5 stroke is in box units, so it scales with the icon.
   */
  CHEVRON_LEFT(24, 24, 2.5, true, false, "m15 18-6-6 6-6"),

  CHEVRON_RIGHT(24, 24, 2.5, true, false, "m9 18 6-6-6-6"),

  REFRESH(24, 24, 2.0, true, false,
      "M21 12a9 9 0 1 1-9-9c2.52 0 4.93 1 6.74 2.74L21 8",
      "M21 3v5h-5"),

  /** A filled triangle, without stroke. */
  MENU_ARROW(8, 5, 0, false, true, "M0 0h8L4 5z");

  private final int width;
  private final int height;
  private final double strokeWidth;
  private final boolean stroke;
  private final boolean fill;
  /**
   * One path per entry: node makes an SVGPath for each, and draw begins a new path for each.
   */
  private final String[] paths;

  EconIcons(int width, int height, double strokeWidth, boolean stroke, boolean fill, String... paths) {
    this.width = width;
    this.height = height;
    this.strokeWidth = strokeWidth;
    this.stroke = stroke;
    this.fill = fill;
    this.paths = paths;
  }

  /**
   * Builds a scene-graph node scaled to the given height; the paths are styled with the
   * "stroke", "stroke-fill" or "fill" class.
   */
  public Pane node(double size) {
    // For example, size 16 on a 24-high box gives a scale of about 0.667, and a 24-wide box
    // becomes about 10.7 wide.
    double scale = size / height;
    Group group = new Group();
    for (String path : paths) {
      SVGPath svgPath = new SVGPath();
      svgPath.setContent(path);
      // Stroke plus fill gives "stroke-fill", stroke alone gives "stroke", and no stroke gives
      // "fill".
      svgPath.getStyleClass().add(stroke ? (fill ? "stroke-fill" : "stroke") : "fill");
      if (stroke) {
        svgPath.setStrokeWidth(strokeWidth);
        svgPath.setStrokeLineCap(StrokeLineCap.ROUND);
        svgPath.setStrokeLineJoin(StrokeLineJoin.ROUND);
      }
      group.getChildren().add(svgPath);
    }
    // The scale pivots at the origin, so the paths stay anchored to the pane's top-left.
    group.getTransforms().add(new Scale(scale, scale, 0, 0));

    Pane pane = new Pane(group);
    pane.getStyleClass().add("econ-icon");
    double w = width * scale;
    double h = height * scale;
    // Min, pref and max are all set to the scaled box, so layouts cannot stretch or shrink the
    // icon.
    pane.setMinSize(w, h);
    pane.setPrefSize(w, h);
    pane.setMaxSize(w, h);
    return pane;
  }

  /** Paints the icon onto a canvas with its top-left at (x, y), scaled to the given height. */
  public void draw(GraphicsContext gc, double x, double y, double size, Color color) {
    double scale = size / height;
    // save and restore bracket the transform and paint changes, leaving the caller's context state
    // as it was.
    gc.save();
    gc.translate(x, y);
    gc.scale(scale, scale);
    gc.setStroke(color);
    gc.setFill(color);
    // The line width is in box units and is scaled with the paths by the transform above.
    gc.setLineWidth(strokeWidth);
    gc.setLineCap(StrokeLineCap.ROUND);
    gc.setLineJoin(StrokeLineJoin.ROUND);
    for (String path : paths) {
      gc.beginPath();
      gc.appendSVGPath(path);
      // Fill is painted before stroke for each path.
      if (fill) gc.fill();
      if (stroke) gc.stroke();
    }
    gc.restore();
  }
}
