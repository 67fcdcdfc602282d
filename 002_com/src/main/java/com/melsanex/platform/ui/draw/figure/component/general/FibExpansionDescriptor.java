/*
 * Registers the Fibonacci expansion with the shared expansion setup under the "expansion" id.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class FibExpansionDescriptor extends ExpansionDescriptor
{
  public FibExpansionDescriptor()
  {
    super("expansion", "CMP_FIB_EXPANSION", PathIcon.trendDownIcon);
  }
}
