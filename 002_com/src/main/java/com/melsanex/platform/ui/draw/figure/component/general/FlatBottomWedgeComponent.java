package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

/**
 * Flat Bottom Wedge Component
 */
public class FlatBottomWedgeComponent extends DisjointWedgeComponentBase
{
  /*--------------------------------------------------------------------------------*/
  public FlatBottomWedgeComponent() { super("disjoint_flat_bottom_wedge", "CMP_FLAT_BOTTOM_WEDGE", PathIcon.Undo); }

  /*--------------------------------------------------------------------------------*/
  @Override Enums.DisjointWedgeType getDefaultWedgeType() { return Enums.DisjointWedgeType.FLAT_BOTTOM; }
}
