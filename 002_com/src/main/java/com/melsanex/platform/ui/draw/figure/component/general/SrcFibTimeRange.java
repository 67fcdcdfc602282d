package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class SrcFibTimeRange extends TimeRangeComponent {
  /**
   * This Fibonacci variant is source based, so drawing it creates both a source line and a target
   * line.
   */
  public SrcFibTimeRange() { super("src_fib_time_range", "CMP_TIME_RANGE", PathIcon.distributeIcon, true, true, Enums.ComponentCategory.TIME_ANALYSIS, Enums.ComponentCategory.FIBONACCI); }

  @Override
  public boolean allowsExtension() {
    return true;
  }

  @Override
  public Enums.RatioType getDefaultRatioType() {
    return Enums.RatioType.EXT;
  }
}
