/*
 * Wedge tool whose second arm is snapped to the first arm's end height by WedgeCreator's SQUARE
 * case.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class SquareWedge extends WedgeComponent {
  public SquareWedge() {
    super("square_wedge", "CMP_SQUARE_WEDGE", PathIcon.Pencil);
  }
  
  @Override
  Enums.WedgeType getWedgeType() { return Enums.WedgeType.SQUARE; }
}
