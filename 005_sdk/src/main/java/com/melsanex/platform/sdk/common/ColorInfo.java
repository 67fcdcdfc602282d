/*
 * Pairs a colour with an enabled flag, both set in the constructor and read through getters.
 */
package com.melsanex.platform.sdk.common;

import java.awt.Color;

public class ColorInfo
{
  public ColorInfo(Color aColor, boolean aEnabled)
  {
    iColor = aColor;
    iEnabled = aEnabled;
  }

  public Color getColor() { return iColor; }
  public boolean isEnabled() { return iEnabled; }

  private Color iColor;
  private boolean iEnabled = true;
}
