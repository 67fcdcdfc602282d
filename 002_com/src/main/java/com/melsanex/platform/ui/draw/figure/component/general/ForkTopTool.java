/*
 * Fork tool variant registered as "fork_top" under FIBONACCI. Its icon is the bottom fork's icon
 * flipped vertically. It allows extension and defaults to EXT ratios.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon.Operation;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.RatioType;
import app.icons.PathIcon;

public class ForkTopTool extends ForkDescriptor
{
  public ForkTopTool()
  {
    super( "fork_top", "CMP_FORK_TOP", PathIcon.ICON_SLASH_CHECK.withOperation( Operation.FLIP_VERTICAL), ComponentCategory.FIBONACCI);
  }

  @Override
  public boolean allowsExtension() { return true; }

  @Override
  public RatioType getDefaultRatioType() { return RatioType.EXT; }
}
