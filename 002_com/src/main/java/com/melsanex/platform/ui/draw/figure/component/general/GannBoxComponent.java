/*
 * Gann-category ratio-box tool with the same presets as the box variant: grid, extended box and
 * both fans on, and time and price display off. It reports itself repeatable, and when it is a
 * model's definition, RatioBoxFigure draws the fans as Gann angle lines instead of ratio fans.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import app.icons.PathIcon;
import app.icons.RatioModel;
import app.icons.RatioSet;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;

public class GannBoxComponent extends RatioComponent {
  
  public GannBoxComponent() {
    super("gann_box", "CMP_GANN_BOX", PathIcon.filmStrip, Enums.ComponentCategory.GANN);
  }

  @Override
  public boolean isRepeatable() {
    return true;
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
