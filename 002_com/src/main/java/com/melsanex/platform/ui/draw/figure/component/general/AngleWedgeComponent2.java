/*
 * Passes the "angle_wedge" key, the CMP_ANGLE_WEDGE text key and the pen icon to WedgeComponent.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class AngleWedgeComponent2 extends WedgeComponent
{

  public AngleWedgeComponent2() {
    super("angle_wedge", "CMP_ANGLE_WEDGE", PathIcon.Pen);
  }


}
