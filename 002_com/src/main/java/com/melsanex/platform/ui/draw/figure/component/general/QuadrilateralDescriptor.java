/*
 * Polygon tool with its own name, label and icon, keeping the inherited QUAD type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class QuadrilateralDescriptor extends PolygonComponentDescriptor {

  public QuadrilateralDescriptor() {
  	super("quadrilateral", "CMP_QUADRILATERAL", PathIcon.Triangle);
  }
}
