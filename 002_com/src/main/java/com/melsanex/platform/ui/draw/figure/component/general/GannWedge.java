/*
 * Wedge tool of the default ANGLE type, listed under both the wedge and Gann categories, and
 * reported as repeatable and as allowing extension.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class GannWedge extends WedgeComponent {
  public GannWedge() {
    super("gann_wedge", "CMP_GANN_WEDGE", PathIcon.drawLine, Enums.ComponentCategory.WEDGE, Enums.ComponentCategory.GANN);
  }
  
  @Override
  public boolean isRepeatable() { return true; }

  @Override
  public boolean allowsExtension() { return true; }
}
