package com.melsanex.platform.sdk.common.desc;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.text.NumberFormatter;

/**
 * Spinner formatter that shows as many decimals as the step has, so that steps below 1 (0.25, say)
 * are shown and parsed as doubles.
 */
public class StepFormatter extends NumberFormatter {
  public StepFormatter(double step) {
    super(createFormat(step));
    setValueClass(Double.class);
  }

  private static DecimalFormat createFormat(double step) {
    int decimals = Math.max(0, new BigDecimal(Double.toString(step)).stripTrailingZeros().scale());
    DecimalFormat f = new DecimalFormat("0");
    f.setMinimumFractionDigits(decimals);
    f.setMaximumFractionDigits(decimals);
    f.setGroupingUsed(false);
    return f;
  }
}
