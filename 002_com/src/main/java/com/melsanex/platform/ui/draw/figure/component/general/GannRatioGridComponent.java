/*
 * Gann-category ratio-box tool that presets only the grid, marks the model extended and clears the
 * ratio set's showTime and showPrice. It reports itself repeatable, which RatioBoxFigure consults
 * only when a top or bottom fan is switched on.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import app.icons.RatioModel;
import app.icons.RatioSet;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

public class GannRatioGridComponent extends RatioComponent {
  
  public GannRatioGridComponent() {
    super("gann_ratio_grid", "CMP_GANN_GRID", PathIcon.gridSquares, Enums.ComponentCategory.GANN);
  }

  @Override
  public boolean isRepeatable() {
    return true;
  }

  @Override
  protected void initSettings(RatioModel figure) {
    SettingsBase settings = figure.getSettings();
    settings.set("grid", true);
    figure.setExtended(true);
    RatioSet rs = figure.getRatios();
    rs.set("showTime", false);
    rs.set("showPrice", false);
    rs.onUpdated();
  }
  
}
