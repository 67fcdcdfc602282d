/*
 * Repeatable Gann time range whose default ratio origin is END rather than the base class's START;
 * like the plain Gann variant it is drawn by a plain drag, is extendable and defaults to extension
 * ratios.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import app.icons.PathIcon;

public class GannTimeRangeExt extends TimeRangeComponent {
  public GannTimeRangeExt() { super("gann_time_range_ext", "CMP_GANN_TIME_RANGE_EXT", PathIcon.rowsLayoutIcon, false, true, Enums.ComponentCategory.GANN); }
  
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

  @Override
  public Enums.RatioOrigin getDefaultRatioOrigin() {
    return Enums.RatioOrigin.END;
  }
}
