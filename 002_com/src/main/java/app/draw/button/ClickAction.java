/*
 * Callback that a button runs with the mouse point on release.
 */
package app.draw.button;

import java.awt.geom.Point2D;

public interface ClickAction {
  void exec(Point2D point);
}
