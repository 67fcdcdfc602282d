/*
 * Declares a range tool in the Fibonacci category that allows extension and defaults to
 * retracement ratios with left-aligned labels.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class FibRangeComponent extends RangeComponentBase {

  public FibRangeComponent() { super("fib_range", "CMP_FIB_RANGE", PathIcon.frameGrid, Enums.ComponentCategory.FIBONACCI); }

  @Override public boolean allowsExtension() { return true; }

  @Override public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.RETRACE; }

  @Override public Enums.Align getDefaultAlign() { return Enums.Align.LEFT; }
}
