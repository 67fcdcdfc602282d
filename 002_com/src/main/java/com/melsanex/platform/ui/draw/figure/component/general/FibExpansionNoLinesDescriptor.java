/*
 * Offers the Fibonacci expansion under its own id and icon, with source lines hidden by default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class FibExpansionNoLinesDescriptor extends ExpansionDescriptor
{
  public FibExpansionNoLinesDescriptor()
  {
    super("fib_expansion_no_lines", "CMP_FIB_EXPANSION", PathIcon.diagonalGridIcon);
  }

  @Override
  public boolean showSourceLinesByDefault() { return false; }
}
