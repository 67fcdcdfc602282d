/*
 * Fork tool registered as "mschiff" whose only change is that the fork type setting defaults to
 * MSCHIFF.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ForkType;
import app.icons.PathIcon;

public class MschiffForkTool extends ForkDescriptor
{
  public MschiffForkTool()
  {
    super( "mschiff", "CMP_MSCHIFF", PathIcon.BROKEN_CLOSE);
  }

  @Override
  public ForkType getDefaultForkType() { return ForkType.MSCHIFF; }
}
