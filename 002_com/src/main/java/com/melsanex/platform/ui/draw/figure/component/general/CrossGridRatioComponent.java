/*
 * Ratio-box tool that switches on the cross grid for new drawings, so RatioBoxFigure draws both
 * box diagonals and the ratio lines, marks the model extended and files the tool under OTHER.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import app.icons.RatioModel;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

public class CrossGridRatioComponent extends RatioComponent {

  public CrossGridRatioComponent() {
    super("cross_grid", "CMP_CROSS_GRID", PathIcon.CrossedSquares, Enums.ComponentCategory.OTHER);
  }

  @Override
  protected void initSettings(RatioModel figure) {
    SettingsBase settings = figure.getSettings();
    settings.set("crossGrid", true);
    figure.setExtended(true);
  }
}
