/*
 * Defines a regression channel drawing that starts with extend-right on and uses dash3 as its
 * default extension line. It reports CHANNEL, so the shared settings form opens with the band
 * options shown.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;

public class ExtendedRegressionChannel extends RegressionComponent {
  public ExtendedRegressionChannel() {
    super("ext_regression_channel", "CMP_EXT_REGRESSION_CHANNEL", PathIcon.CLOSE_BARS_DOTS);
  }
    
  @Override public boolean isExtendRight() { return true; }
  @Override public LineInfo getDefaultLine() { return new LineInfo(dash3); }
  @Override
  Enums.RegressionType getRegressionType() { return Enums.RegressionType.CHANNEL; }
}
