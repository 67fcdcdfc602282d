/*
 * Source-based, repeatable Gann time range: the first drag draws the source line, the target line
 * is offset beside it, and extension ratios are the default.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class SrcGannTimeRange extends TimeRangeComponent {
  public SrcGannTimeRange() { super("src_gann_time_range", "CMP_GANN_TIME_RANGE", PathIcon.distributeIcon, true, true, Enums.ComponentCategory.GANN); }

  @Override
  public boolean isRepeatable() { return true; }
  
  @Override
  public boolean allowsExtension() {
    return true;
  }

  @Override
  public Enums.RatioType getDefaultRatioType() {
    return Enums.RatioType.EXT;
  }
}
