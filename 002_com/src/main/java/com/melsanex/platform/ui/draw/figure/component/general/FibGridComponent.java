/*
 * Ratio-box tool whose new drawings start with only the grid on. It marks the model extended and
 * clears the ratio set's showTime and showPrice flags, followed by onUpdated on the ratio set.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import app.icons.RatioModel;
import app.icons.RatioSet;
import com.melsanex.platform.sdk.common.SettingsBase;

public class FibGridComponent extends RatioComponent {
  
  public FibGridComponent() {
    super("fib_grid", "CMP_FIB_GRID", PathIcon.gridSquares);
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
