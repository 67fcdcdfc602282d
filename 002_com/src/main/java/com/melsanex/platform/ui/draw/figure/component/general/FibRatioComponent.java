package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;

/**
 * Fibonacci Ratio Component
 */
public class FibRatioComponent extends RatioComponentBase
{
  /*--------------------------------------------------------------------------------*/
  public FibRatioComponent() { super("fib_ratio", "CMP_FIB_RATIO", PathIcon.crossedLinesIcon); }
}
