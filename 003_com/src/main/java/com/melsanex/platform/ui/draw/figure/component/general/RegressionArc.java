/*
 * Fibonacci-category preset that keeps the base LINE regression type, so no channel band is drawn,
 * and requests ARC ratio levels based on the fitted line.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums;

import ratio.Icons;

public class RegressionArc extends RegressionComponentDefinition {

  public RegressionArc() {
    super("regression_arc", "CMP_REG_ARC", Icons.ARC_ICON, Enums.ComponentCategory.FIBONACCI);
  }

  @Override
  public boolean hasRatio() {  return true; }

  @Override
  public Enums.RatioType getRatioType() {  return Enums.RatioType.ARC;  }
}
