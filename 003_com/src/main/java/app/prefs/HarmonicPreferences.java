/*
 * Lays out a preferences page that edits the shared harmonic settings bean. Check boxes, color
 * pickers, a spinner, font choosers and line boxes are each bound to a named property of that
 * bean, then arranged in rows and sections. An update handler keeps dependent controls disabled to
 * match their check boxes, and applying the page asks the platform to show the harmonic config
 * option.
 */
package app.prefs;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.HarmonicSettings;
import com.melsanex.platform.ui.util.ColorPickerButton;

import config.ConfigPage;
import ui.panels.PageContext;
import app.ui.settings2.LineSettingsBox;

import javafx.scene.control.CheckBox;

public class HarmonicPreferences extends ConfigPage {

  @Override
  protected void buildContent() {
    // Every control below edits this single bean by property name.
    HarmonicSettings hs = PlatformSettings.getHarmonicSettings();

    CheckBox linesCB = createCheckBox(hs, "lines", "LBL_SHOW_LINES");
    CheckBox rangesCB = createCheckBox(hs, "ranges", "LBL_SHOW_RANGES");

    ColorPickerButton range1 = createColorPicker(hs, "ratio1Fill");
    ColorPickerButton range2 = createColorPicker(hs, "ratio2Fill");
    ColorPickerButton range3 = createColorPicker(hs, "ratio3Fill");

    CheckBox regionsCB = createCheckBox(hs, "regions", "LBL_SHOW_REGIONS");
    ColorPickerButton regionPicker = createColorPicker(hs, "regionFill");

    LineSettingsBox lineBox = createLineSettingsBox(hs, "line", false);
    CheckBox useDefaultsCB = createCheckBox(hs, "useFontColor", "LBL_SAME_AS_FONT_COLOR");
    LineSettingsBox ratioLineBox = createLineSettingsBox(hs, "ratioLine", false);
    CheckBox useRatioDefaultsCB = createCheckBox(hs, "useRatioFontColor", "LBL_SAME_AS_FONT_COLOR");

    // The spinner limits minPixelsPerLine to 1..100 in steps of 1.
    addRow(hbox(createLabel("LBL_HARMONIC_MIN_PIXELS"), createSpinner(hs, "minPixelsPerLine", 1, 100, 1), createHelpLabel("HELP_HARMONIC_MIN_PIXELS")), 2);
    addRow(hbox(createCheckBox(hs, "autoXABCD", "LBL_AUTO_XABCD"), createHelpLabel("HELP_AUTO_XABCD")), 2);
    addRow(hbox(rangesCB, createLabel("LBL_HARMONIC_RATIO1"), range1, createLabel("LBL_HARMONIC_RATIO2"), range2, createLabel("LBL_HARMONIC_RATIO3"), range3), 2);
    addRow(hbox(regionsCB, createLabel("LBL_FILL"), regionPicker), 2);
    addRow(createCheckBox(hs, "rangeLabel", "LBL_SHOW_RANGE_LABEL"), 2);
    addSection("LBL_LABEL_FONT", createFontChooser(hs, "font"));
    addSection("LBL_LINE", hbox(lineBox, useDefaultsCB, linesCB));
    addSection("LBL_RATIO_FONT", createFontChooser(hs, "ratioFont"));
    addSection("LBL_RATIO_LINES", hbox(ratioLineBox, useRatioDefaultsCB));

    // The handler gates dependent controls. For example, unchecking rangesCB disables all three
    // ratio pickers, and checking useFontColor force-disables the line box even while lines is on.
    setUpdateHandler(() -> {
      lineBox.setDisable(!linesCB.isSelected());
      lineBox.setForceDisabled(useDefaultsCB.isSelected());
      ratioLineBox.setForceDisabled(useRatioDefaultsCB.isSelected());
      range1.setDisable(!rangesCB.isSelected());
      range2.setDisable(!rangesCB.isSelected());
      range3.setDisable(!rangesCB.isSelected());
      regionPicker.setDisable(!regionsCB.isSelected());
    });

    // Registered as an apply action rather than run while the page is being built.
    onApply(() -> PlatformSettings.showConfigOption(Enums.ConfigOption.HARMONIC));
  }

  public HarmonicPreferences(PageContext ctx) {
    super(ctx, "TITLE_HARMONIC", "MSG_HARMONIC");
  }
}
