/*
 * Defines a standard-deviation regression channel that starts with extend-right on and uses dash3
 * for the extension line. It reports CHANNEL_STD, which also makes the confidence setting visible.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;

public class ExtendedRegressionChannelStdDev extends RegressionComponent {
  public ExtendedRegressionChannelStdDev() {
    super("ext_regression_channel_std", "CMP_EXT_REG_STD_DEV", PathIcon.CLOSE_BARS_DOTS);
  }
    
  @Override public boolean isExtendRight() { return true; }
  @Override public LineInfo getDefaultLine() { return new LineInfo(dash3); }
  @Override
  Enums.RegressionType getRegressionType() { return Enums.RegressionType.CHANNEL_STD; }
}
