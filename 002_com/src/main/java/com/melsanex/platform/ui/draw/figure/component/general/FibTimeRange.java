/*
 * Fibonacci time range tool, listed under time analysis and Fibonacci, drawn by a plain drag
 * rather than from a source line, extendable, and defaulting to extension ratios.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibTimeRange extends TimeRangeComponent {
  public FibTimeRange() { super("fib_time_range", "CMP_TIME_RANGE", PathIcon.columnsIcon, false, true, Enums.ComponentCategory.TIME_ANALYSIS, Enums.ComponentCategory.FIBONACCI); }

  @Override
  public boolean allowsExtension() {
    return true;
  }

  @Override
  public Enums.RatioType getDefaultRatioType() {
    return Enums.RatioType.EXT;
  }
}
