/*
 * Preset whose settings start as a CHANNEL fit extended to the right; the base definition reads
 * isExtended and getLineStyle to seed the "extended" checkbox and the "extLine" style.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.LineInfo;

import ratio.Icons;

public class ExtRegressionChannel extends RegressionComponentDefinition {

  public ExtRegressionChannel() {
    super("ext_regression_channel", "CMP_EXT_REGRESSION_CHANNEL", Icons.EXT_CHANNEL_ICON);
  }

  @Override
  public boolean isExtended() {
    return true;
  }

  @Override
  public LineInfo getLineStyle() {
    // Used as the default for the "extLine" setting, the style of the extension beyond the
    // anchors.
    return new LineInfo(dash3);
  }

  @Override
  Enums.RegressionType getRegressionType() { return Enums.RegressionType.CHANNEL; }
}
