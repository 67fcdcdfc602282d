/*
 * Registers the ratio range tool under the Gann category; like the Fibonacci entry it allows
 * extension and starts with retracement ratios, and it also reports itself as repeatable.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class GannPriceRangeComponent extends RatioRangeComponent {
  public GannPriceRangeComponent() {
    super("gann_price_range", "CMP_GANN_RATIO", PathIcon.verticalTextIcon, Enums.ComponentCategory.GANN);
  }

  @Override
  public boolean isRepeatable() { return true; }

  @Override
  public boolean allowsExtension() {
    return true;
  }

  @Override
  public Enums.RatioType getDefaultRatioType() {
    return Enums.RatioType.RETRACE;
  }
  }
