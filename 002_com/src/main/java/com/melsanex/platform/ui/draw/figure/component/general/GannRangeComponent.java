/*
 * Declares a range tool in the Gann category that is repeatable and allows extension, and defaults
 * to retracement ratios with left-aligned labels.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class GannRangeComponent extends RangeComponentBase {

  public GannRangeComponent() { super("gann_range", "CMP_GANN_RANGE", PathIcon.frameGrid, Enums.ComponentCategory.GANN); }

  @Override public boolean isRepeatable() { return true; }

  @Override public boolean allowsExtension() { return true; }

  @Override public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.RETRACE; }

  @Override public Enums.Align getDefaultAlign() { return Enums.Align.LEFT; }
}
