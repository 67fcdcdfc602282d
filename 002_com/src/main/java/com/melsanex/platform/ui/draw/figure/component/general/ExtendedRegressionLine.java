/*
 * Defines a regression line that keeps the base LINE type but starts with extend-right on and uses
 * dash3 for the extension line.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.sdk.common.LineInfo;

public class ExtendedRegressionLine extends RegressionComponent {
  
  public ExtendedRegressionLine() {
    super("ext_regression_line", "CMP_EXT_REGRESSION", PathIcon.SIGNAL_SLASH);
  }
  
  @Override public boolean isExtendRight() { return true; }
  @Override public LineInfo getDefaultLine() { return new LineInfo(dash3); }
}
