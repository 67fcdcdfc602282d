/*
 * Plain channel preset: only the regression type differs from the base, set to CHANNEL so the band
 * reaches the close furthest from the line.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import ratio.Icons;

public class RegressionChannel2 extends RegressionComponentDefinition {

  public RegressionChannel2() {
    super("regression_channel", "CMP_REGRESSION_CHANNEL", Icons.CHANNEL_ICON);
  }

  @Override
  Enums.RegressionType getRegressionType() {  return Enums.RegressionType.CHANNEL;  }
}
