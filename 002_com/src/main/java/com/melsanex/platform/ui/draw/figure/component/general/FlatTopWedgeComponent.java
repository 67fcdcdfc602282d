package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

/**
 * Flat Top Wedge Component
 */
public class FlatTopWedgeComponent extends DisjointWedgeComponentBase
{
  /*--------------------------------------------------------------------------------*/
  public FlatTopWedgeComponent() { super("disjoint_flat_top_wedge", "CMP_FLAT_TOP_WEDGE", PathIcon.Strike); }

  /*--------------------------------------------------------------------------------*/
  @Override Enums.DisjointWedgeType getDefaultWedgeType() { return Enums.DisjointWedgeType.FLAT_TOP; }
}
