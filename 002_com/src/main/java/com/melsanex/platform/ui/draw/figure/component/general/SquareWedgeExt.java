/*
 * Square wedge with the same display name as SquareWedge, but with the extended setting on by
 * default because isExtendable returns true.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class SquareWedgeExt extends WedgeComponent {
  public SquareWedgeExt() {
    super("square_wedge_ext", "CMP_SQUARE_WEDGE", PathIcon.Eraser);
  }
  
  @Override
  Enums.WedgeType getWedgeType() { return Enums.WedgeType.SQUARE; }

  @Override
  public boolean isExtendable() { return true; }
}
