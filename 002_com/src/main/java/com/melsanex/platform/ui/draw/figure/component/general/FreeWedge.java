/*
 * Wedge tool whose second arm ends where the user clicks, because WedgeCreator leaves FREE_FORM
 * points as they are.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class FreeWedge extends WedgeComponent {
  public FreeWedge() {
    super("free_wedge", "CMP_FREE_WEDGE", PathIcon.Draw);
  }
  
  @Override
  Enums.WedgeType getWedgeType() { return Enums.WedgeType.FREE_FORM; }
}
