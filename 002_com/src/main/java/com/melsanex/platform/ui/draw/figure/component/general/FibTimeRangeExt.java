/*
 * Fibonacci time range whose default ratio origin is END instead of the base class's START;
 * otherwise it is drawn by a plain drag, is extendable, defaults to extension ratios and is listed
 * under time analysis and Fibonacci.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class FibTimeRangeExt extends TimeRangeComponent {
  public FibTimeRangeExt() { super("fib_time_range_ext", "CMP_TIME_RANGE_EXT", PathIcon.rowsLayoutIcon, false, true, Enums.ComponentCategory.TIME_ANALYSIS, Enums.ComponentCategory.FIBONACCI); }

  @Override
  public boolean allowsExtension() {
    return true;
  }

  @Override
  public Enums.RatioType getDefaultRatioType() {
    return Enums.RatioType.EXT;
  }

  @Override
  public Enums.RatioOrigin getDefaultRatioOrigin() {
    return Enums.RatioOrigin.END;
  }
}
