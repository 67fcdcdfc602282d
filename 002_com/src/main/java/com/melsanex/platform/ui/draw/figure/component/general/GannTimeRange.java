/*
 * Gann time range tool listed under Gann: drawn by a plain drag, extendable, repeatable and
 * defaulting to extension ratios, while its ratio origin stays the base class's START.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class GannTimeRange extends TimeRangeComponent {
  public GannTimeRange() { super("gann_time_range", "CMP_GANN_TIME_RANGE", PathIcon.columnsIcon, false, true, Enums.ComponentCategory.GANN); }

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
