/*
 * Free-form wedge with the same display name as FreeWedge, but with the extended setting on by
 * default because isExtendable returns true.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class FreeWedgeExt extends WedgeComponent {
  public FreeWedgeExt() {
    super("free_wedge_ext", "CMP_FREE_WEDGE", PathIcon.Paint);
  }
  
  @Override
  Enums.WedgeType getWedgeType() { return Enums.WedgeType.FREE_FORM; }
  
  @Override
  public boolean isExtendable() { return true; }
}
