package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

/**
 * Gann Ratio Component
 */
public class GannRatioComponent extends RatioComponentBase
{
  /*--------------------------------------------------------------------------------*/
  public GannRatioComponent() { super("gann_ratio", "CMP_GANN_RATIO", PathIcon.crossedLinesIcon, Enums.ComponentCategory.GANN); }

  /*--------------------------------------------------------------------------------*/
  @Override public boolean isRepeatable() { return true; }

}
