/*
 * Wedge component with key "fib_wedge", listed under both the WEDGE and FIBONACCI categories; it
 * reports the ANGLE wedge type and answers true to allowsExtension.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class FibWedgeComponent extends WedgeComponent
{
  public FibWedgeComponent() {
    super("fib_wedge", "CMP_FIB_WEDGE", PathIcon.drawLine, Enums.ComponentCategory.WEDGE, Enums.ComponentCategory.FIBONACCI);
  }

  @Override
  Enums.WedgeType getWedgeType() {
    return Enums.WedgeType.ANGLE;
  }

  @Override
  public boolean allowsExtension() {
    return true;
  }
}
