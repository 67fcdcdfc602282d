/*
 * Wedge component with key "angle_wedge_ext", the same CMP_ANGLE_WEDGE text key as the plain angle
 * wedge, a brush icon, and isExtendable answering true.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class AngleWedgeExtComponent extends WedgeComponent
{

  public AngleWedgeExtComponent() {
    super("angle_wedge_ext", "CMP_ANGLE_WEDGE", PathIcon.Brush);
  }

  @Override
  public boolean isExtendable() {
    return true;
  }
}
