/*
 * Polygon tool with its own name, label and icon.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums.PolygonType;

public class TriangleDescriptor extends PolygonComponentDescriptor {

  public TriangleDescriptor() {
  	super("triangle_shape", "CMP_TRIANGLE", PathIcon.Warning);
  }
  
  /**
   * Switches the stored type, handle count and click count to TRIANGLE.
   */
  @Override
  PolygonType getPolygonType() { return PolygonType.TRIANGLE; }
}
