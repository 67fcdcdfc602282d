/*
 * Offers the expansion tool as a Gann expansion, passing the GANN category and reporting itself as
 * repeatable.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class GannExpansionDescriptor extends ExpansionDescriptor
{
  public GannExpansionDescriptor()
  {
    super("gann_expansion", "CMP_GANN_EXPANSION", PathIcon.trendDownIcon, Enums.ComponentCategory.GANN);
  }

  @Override
  public boolean isRepeatable() {return true;}
}
