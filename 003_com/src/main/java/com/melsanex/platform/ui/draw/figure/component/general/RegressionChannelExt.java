/*
 * Fibonacci-category channel preset with EXT ratio levels and a CHANNEL fit; its icon is the
 * channel-extension icon rotated 180 degrees.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.common.ui.util.FXIcon.Operation;
import com.melsanex.platform.common.Enums;

import ratio.Icons;

public class RegressionChannelExt extends RegressionComponentDefinition {

  public RegressionChannelExt() {
    super("reg_channel_ext", "CMP_REGRESSION_CHANNEL_EXT", Icons.CHANNEL_EXT_ICON.withOperation(Operation.ROTATE_180), Enums.ComponentCategory.FIBONACCI);
  }

  @Override
  public boolean hasRatio() {  return true; }

  @Override
  public Enums.RatioType getRatioType() {  return Enums.RatioType.EXT;  }

  @Override
  Enums.RegressionType getRegressionType() {  return Enums.RegressionType.CHANNEL;  }
}
