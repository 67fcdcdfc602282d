package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

/**
 * Angle Wedge Component
 */
public class AngleWedgeComponent extends DisjointWedgeComponentBase
{
  /*--------------------------------------------------------------------------------*/
  public AngleWedgeComponent() { super("disjoint_angle_wedge", "CMP_DISJOINT_ANGLE_WEDGE", PathIcon.ANGLE_WEDGE); }
}
