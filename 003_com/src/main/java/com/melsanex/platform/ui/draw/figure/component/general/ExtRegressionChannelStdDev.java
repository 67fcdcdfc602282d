/*
 * Same extended preset with a CHANNEL_STD fit, so the band width comes from the input's standard
 * deviation scaled by the confidence setting rather than from the furthest close.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;

import ratio.Icons;

public class ExtRegressionChannelStdDev extends RegressionComponentDefinition {

  public ExtRegressionChannelStdDev() {
    super("ext_regression_channel_std", "CMP_EXT_REG_STD_DEV", Icons.EXT_CHANNEL_ICON);
  }

  @Override
  public boolean isExtended() {
    return true;
  }

  @Override
  public LineInfo getLineStyle() { return new LineInfo(dash3); }

  @Override
  Enums.RegressionType getRegressionType() { return Enums.RegressionType.CHANNEL_STD; }
}
