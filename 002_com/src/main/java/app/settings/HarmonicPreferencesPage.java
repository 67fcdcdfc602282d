/*
 * Builds a settings page for harmonic drawing options by binding check boxes, color buttons, line
 * rows, font pickers and a spinner to keys of the harmonic settings object from AppConfig.
 * Controls whose enabled state depends on other controls are kept as locals, so the update action
 * can read and toggle them after layout. Saving stores the harmonic configuration group through
 * AppConfig.
 */
package app.settings;

import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;

public class HarmonicPreferencesPage extends BasePage {
  public HarmonicPreferencesPage(PageContext context) {
    super(context, "TITLE_HARMONIC", "MSG_HARMONIC");
  }

  @Override
  protected void buildContent() {
    var settings = AppConfig.getHarmonicSettings();
    var lines = checkBox(settings, "lines", "LBL_SHOW_LINES");
    var ranges = checkBox(settings, "ranges", "LBL_SHOW_RANGES");
    var r1fill = colorButton(settings, "ratio1Fill");
    var r2fill = colorButton(settings, "ratio2Fill");
    var r3fill = colorButton(settings, "ratio3Fill");
    var regions = checkBox(settings, "regions", "LBL_SHOW_REGIONS");
    var regionFill = colorButton(settings, "regionFill");
    var line = lineRow(settings, "line", false);
    var useFontColor = checkBox(settings, "useFontColor", "LBL_SAME_AS_FONT_COLOR");
    var ratioLine = lineRow(settings, "ratioLine", false);
    var useRatioFontColor = checkBox(settings, "useRatioFontColor", "LBL_SAME_AS_FONT_COLOR");

    // The minPixelsPerLine spinner is limited to 1 through 100 in steps of 1.
    addRow(hbox(
        label("LBL_HARMONIC_MIN_PIXELS"),
        spinner(settings, "minPixelsPerLine", 1, 100, 1),
        helpLabel("HELP_HARMONIC_MIN_PIXELS")), 2);

    addRow(hbox(
        checkBox(settings, "autoXABCD", "LBL_AUTO_XABCD"),
        helpLabel("HELP_AUTO_XABCD")), 2);

    // Each of the three ratio fill buttons sits beside the ranges check box that enables it.
    addRow(hbox(ranges, label("LBL_HARMONIC_RATIO1"), r1fill, label("LBL_HARMONIC_RATIO2"), r2fill, label("LBL_HARMONIC_RATIO3"), r3fill), 2);
    addRow(hbox(regions, label("LBL_FILL"), regionFill), 2);
    addRow(checkBox(settings, "rangeLabel", "LBL_SHOW_RANGE_LABEL"), 2);

    addSection("LBL_LABEL_FONT", fontPicker(settings, "font"));
    addSection("LBL_LINE", hbox(line, useFontColor, lines));
    addSection("LBL_RATIO_FONT", fontPicker(settings, "ratioFont"));
    addSection("LBL_RATIO_LINES", hbox(ratioLine, useRatioFontColor));

    // The line row is off when lines is unchecked and force-disabled when it follows the font
    // color; the ratio line row does the same with its own font-color box. Each ratio fill is off
    // unless ranges is checked, and the region fill is off unless regions is checked.
    setUpdateAction(() -> {
      line.setDisable(!lines.isSelected());
      line.setForceDisabled(useFontColor.isSelected());
      ratioLine.setForceDisabled(useRatioFontColor.isSelected());
      r1fill.setDisable(!ranges.isSelected());
      r2fill.setDisable(!ranges.isSelected());
      r3fill.setDisable(!ranges.isSelected());
      regionFill.setDisable(!regions.isSelected());
    });

    // Only the harmonic option group is saved, after the bound controls have written into the
    // settings object.
    setSaveAction(() -> AppConfig.saveConfig(Enums.ConfigOption.HARMONIC));
  }
}
