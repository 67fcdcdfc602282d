/*
 * Defines a regression channel that only changes the regression type to CHANNEL; every other
 * default comes from the base component.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class RegressionChannel2 extends RegressionComponent {
  public RegressionChannel2() {
    super("regression_channel", "CMP_REGRESSION_CHANNEL", PathIcon.CLOSE_BARS);
  }
  @Override Enums.RegressionType getRegressionType() { return Enums.RegressionType.CHANNEL; }
}
