/*
 * Fork tool variant registered as "fork_center" under FIBONACCI. It allows extension and defaults
 * to RETRACE_EXT ratios, and takes everything else from ForkDescriptor.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

public class ForkCenterTool extends ForkDescriptor
{
  public ForkCenterTool()
  {
    super( "fork_center", "CMP_FORK_CENTER", PathIcon.ICON_SLASH_CHECK_ROUND, ComponentCategory.FIBONACCI);
  }

  @Override
  public boolean allowsExtension() { return true; }

  @Override
  public RatioType getDefaultRatioType() { return RatioType.RETRACE_EXT; }
}
