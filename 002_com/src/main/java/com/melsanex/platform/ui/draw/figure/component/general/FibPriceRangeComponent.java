/*
 * Registers the ratio range tool under the Fibonacci category, reusing RatioRangeComponent's
 * settings, model, renderer and handler, with extension allowed and retracement as the starting
 * ratio type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import app.icons.PathIcon;

public class FibPriceRangeComponent extends RatioRangeComponent {
  public FibPriceRangeComponent() {
    super("fib_price_range", "CMP_FIB_RATIO", PathIcon.verticalTextIcon, Enums.ComponentCategory.FIBONACCI);
  }

  @Override
  public boolean allowsExtension() {
    return true;
  }

  @Override
  public Enums.RatioType getDefaultRatioType() {
    return Enums.RatioType.RETRACE;
  }
  }
