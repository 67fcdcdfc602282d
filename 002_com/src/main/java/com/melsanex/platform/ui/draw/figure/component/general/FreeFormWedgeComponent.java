package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

/**
 * Free Form Wedge Component
 */
public class FreeFormWedgeComponent extends DisjointWedgeComponentBase
{
  /*--------------------------------------------------------------------------------*/
  public FreeFormWedgeComponent() { super("disjoint_free_wedge", "CMP_DISJOINT_FREE_WEDGE", PathIcon.Cancel); }

  /*--------------------------------------------------------------------------------*/
  @Override Enums.DisjointWedgeType getDefaultWedgeType() { return Enums.DisjointWedgeType.FREE_FORM; }
  
}
