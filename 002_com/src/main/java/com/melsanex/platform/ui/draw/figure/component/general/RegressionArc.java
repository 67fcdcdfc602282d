/*
 * Defines a regression drawing filed under the Fibonacci category that allows extension, defaults
 * to the ARC ratio type and keeps the base LINE regression type.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import com.melsanex.platform.common.Enums;

public class RegressionArc extends RegressionComponent {
  public RegressionArc() {
    super("regression_arc", "CMP_REG_ARC", PathIcon.checkmark, Enums.ComponentCategory.FIBONACCI);
  }
  
  @Override public boolean allowsExtension() { return true; }  
  @Override public Enums.RatioType getDefaultRatioType() { return Enums.RatioType.ARC; }
}
