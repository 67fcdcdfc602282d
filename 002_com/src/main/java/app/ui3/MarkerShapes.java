/*
 * Passes the type and color properties and eight fixed marker shape names to the
 * ComponentMenuButton constructor.
 */
package app.ui3;

import javafx.beans.property.ObjectProperty;

public class MarkerShapes extends ComponentMenuButton
{
  public MarkerShapes(ObjectProperty type, ObjectProperty color)
  {
    super(type, color, "triangle_up", "triangle_down", "arrow_up", "arrow_down", "circle_marker", "square_marker", "diamond_marker", "octogon_marker");
  }
}
