/*
 * Basic pitchfork tool registered as "fork", with all behaviour from ForkDescriptor.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

public class ForkTool extends ForkDescriptor
{
  public ForkTool()
  {
    super( "fork", "CMP_FORK", PathIcon.BROKEN_CLOSE);
  }
}
