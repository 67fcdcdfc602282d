/*
 * Ratio-box tool whose new drawings start with the grid, the double-width extended box and both
 * fans on. It also marks the model extended and clears the ratio set's showTime and showPrice,
 * then calls onUpdated on the ratio set.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import app.icons.RatioModel;
import app.icons.RatioSet;
import com.melsanex.platform.sdk.common.SettingsBase;

public class FibBoxComponent extends RatioComponent {
  
  public FibBoxComponent() {
    super("fib_box", "CMP_FIB_BOX", PathIcon.filmStrip);
  }

  @Override
  protected void initSettings(RatioModel figure) {
    SettingsBase settings = figure.getSettings();
    settings.set("grid", true);
    settings.set("extendBox", true);
    settings.set("topFan", true);
    settings.set("bottomFan", true);
    figure.setExtended(true);
    RatioSet rs = figure.getRatios();
    rs.set("showTime", false);
    rs.set("showPrice", false);
    rs.onUpdated();
  }
  
}
