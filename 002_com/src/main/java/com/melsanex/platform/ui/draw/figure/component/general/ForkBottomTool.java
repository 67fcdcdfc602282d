/*
 * Fork tool variant registered as "fork_bottom" under FIBONACCI. It allows extension and defaults
 * to RETRACE ratios, and takes everything else from ForkDescriptor.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

public class ForkBottomTool extends ForkDescriptor
{
  public ForkBottomTool()
  {
    super( "fork_bottom", "CMP_FORK_BOTTOM", PathIcon.ICON_SLASH_CHECK, ComponentCategory.FIBONACCI);
  }

  @Override
  public boolean allowsExtension() { return true; }

  @Override
  public RatioType getDefaultRatioType() { return RatioType.RETRACE; }
}
