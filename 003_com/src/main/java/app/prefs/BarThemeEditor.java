/*
 * Modal dialog that edits a CustomBarTheme in place: its name, light or dark mode, and the fill
 * and outline colours for each bar kind, plus the price line and top and bottom fills. A blank
 * theme name puts it in create mode, where the name is editable and the theme is registered on
 * save; otherwise the name is locked. Switching the mode combo swaps colours that still hold the
 * old mode's defaults for the new mode's defaults. The default button copies the controls back
 * into the theme before closing.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;

public class BarThemeEditor extends FormDialog {

  private TextField nameField;
  private ComboBox themeCombo;
  private ColorPickerButton barUpColor, barUpOutline;
  private CheckBox useDefaultBarUpOutline;
  private ColorPickerButton barDownColor, barDownOutline;
  private CheckBox useDefaultBarDownOutline;
  private ColorPickerButton barNeutralColor, barNeutralOutline;
  private CheckBox useDefaultBarNeutralOutline;
  private ColorPickerButton barInsideColor, barInsideOutline;
  private CheckBox useDefaultBarInsideOutline;
  private ColorPickerButton barOutsideColor, barOutsideOutline;
  private CheckBox useDefaultBarOutsideOutline;
  private ColorPickerButton topFillColor, bottomFillColor;
  private ColorPickerButton priceLineColor;
  /**
   * This is the theme passed in. The default button writes into it directly, so the caller's
   * object changes only when the dialog is confirmed.
   */
  private CustomBarTheme customTheme;

  public BarThemeEditor(CustomBarTheme theme) {
    super(false);
    customTheme = theme;
    // A blank name marks a new theme. It picks the title, icon and message, and decides whether
    // the theme is registered on save.
    boolean n = CommonUtil.isBlank(theme.getName());
    setTitle(translate(n ? "TITLE_NEW_BAR_THEME" : "TITLE_EDIT_BAR_THEME"));
    setIcon(n ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setTop(n ? "MSG_NEW_BAR_THEME" : "MSG_EDIT_BAR_THEME", 500);

    setBottomButtons(createDefaultButton(), createCancelButton());
    nameField = new TextField();
    nameField.setText(customTheme.getName());
    nameField.setPromptText(translate("LBL_ENTER_NAME"));

    List<String> themes = new ArrayList<>();
    for(BarTheme t : BarTheme.getThemes())
      themes.add(t.getName());
    // The theme's own name is removed so that an existing theme does not fail the uniqueness check
    // against itself.
    themes.remove(theme.getName());
    markRequired(nameField);
    addUniqueNameValidation(nameField, themes, "LBL_BAR_THEME_EXISTS");

    // The combo holds the raw keys LIGHT and DARK. The formatter below shows translated labels,
    // and isDarkSelected compares against the key.
    themeCombo = createComboBox(CommonUtil.asList(new String[]{ "LIGHT", "DARK" }), theme.isDark() ? "DARK" : "LIGHT");
    setItemFormatter(themeCombo, o -> "LIGHT".equals(o) ? translate("LBL_LIGHT_THEME") : translate("LBL_DARK_THEME"));

    barUpColor = createColorPicker(theme.getBarUp());
    barUpOutline = createColorPicker(theme.getBarUpOutline());
    useDefaultBarUpOutline = createCheckBox("LBL_USE_DEFAULT", theme.isDefaultBarUpOutline());

    barDownColor = createColorPicker(theme.getBarDown());
    barDownOutline = createColorPicker(theme.getBarDownOutline());
    useDefaultBarDownOutline = createCheckBox("LBL_USE_DEFAULT", theme.isDefaultBarDownOutline());

    barNeutralColor = createColorPicker(theme.getBarNeutral());
    barNeutralOutline = createColorPicker(theme.getBarNeutralOutline());
    useDefaultBarNeutralOutline = createCheckBox("LBL_USE_DEFAULT", theme.isDefaultBarNeutralOutline());

    barInsideColor = createColorPicker(theme.getBarInside());
    barInsideOutline = createColorPicker(theme.getBarInsideOutline());
    useDefaultBarInsideOutline = createCheckBox("LBL_USE_DEFAULT", theme.isDefaultBarInsideOutline());

    barOutsideColor = createColorPicker(theme.getBarOutside());
    barOutsideOutline = createColorPicker(theme.getBarOutsideOutline());
    useDefaultBarOutsideOutline = createCheckBox("LBL_USE_DEFAULT", theme.isDefaultBarOutsideOutline());

    topFillColor = createColorPicker(theme.getTopFill());
    bottomFillColor = createColorPicker(theme.getBottomFill());
    priceLineColor = createColorPicker(theme.getPriceLine());

    // Value changed on the combo
    themeCombo.valueProperty().addListener((ob, o, n2) -> {
      // This runs after the combo already holds the new value, which syncColorsToDefaults relies
      // on to tell the old mode from the new one.
      syncColorsToDefaults();
      updateControlStates();
    });

    // Default Button
    defaultButton.setOnAction(e -> {
      // The name, mode, body colours, price line and fills are always written. The name is
      // trimmed, so surrounding spaces never reach the saved theme.
      theme.setName(CommonUtil.trim(nameField.getText()));
      theme.setDark(isDarkSelected());
      theme.setBarUp(barUpColor.getAwtColor());
      theme.setBarDown(barDownColor.getAwtColor());
      theme.setBarNeutral(barNeutralColor.getAwtColor());
      theme.setBarInside(barInsideColor.getAwtColor());
      theme.setBarOutside(barOutsideColor.getAwtColor());
      theme.setPriceLine(priceLineColor.getAwtColor());
      theme.setTopFill(topFillColor.getAwtColor());
      theme.setBottomFill(bottomFillColor.getAwtColor());

      // Each outline pair is written only when its use-default box is cleared. With the box
      // checked, this handler leaves the theme's outline and its paired colour setter untouched.
      if (!useDefaultBarUpOutline.isSelected()) {
        theme.setBarUpColor(barUpColor.getAwtColor());
        theme.setBarUpOutline(barUpOutline.getAwtColor());
      }
      if (!useDefaultBarDownOutline.isSelected()) {
        theme.setBarDownColor(barDownColor.getAwtColor());
        theme.setBarDownOutline(barDownOutline.getAwtColor());
      }
      if (!useDefaultBarNeutralOutline.isSelected()) {
        theme.setBarNeutralColor(barNeutralColor.getAwtColor());
        theme.setBarNeutralOutline(barNeutralOutline.getAwtColor());
      }
      if (!useDefaultBarInsideOutline.isSelected()) {
        theme.setBarInsideColor(barInsideColor.getAwtColor());
        theme.setBarInsideOutline(barInsideOutline.getAwtColor());
      }
      if (!useDefaultBarOutsideOutline.isSelected()) {
        theme.setBarOutsideColor(barOutsideColor.getAwtColor());
        theme.setBarOutsideOutline(barOutsideOutline.getAwtColor());
      }
      // Only a theme that started with a blank name is registered here; an existing one is changed
      // in place through the setters above.
      if (n) BarTheme.register(theme);
      // Clearing the cancelled flag is what tells callers such as BarThemesPage to reload the
      // table and mark the page changed.
      setCancelled(false);
      close();
    });

    GridPane grid = createGrid();
    int row = 0;
    // The name field spans the five columns used by the colour rows: label, body picker, outline
    // label, outline picker and use-default box.
    GridPane.setColumnSpan(nameField, 5);
    grid.addRow(row++, label("LBL_NAME"), nameField);
    grid.addRow(row++, label("LBL_THEME"), themeCombo);
    grid.addRow(row++, label("LBL_BAR_UP"), barUpColor, label("LBL_OUTLINE"), barUpOutline, useDefaultBarUpOutline);
    grid.addRow(row++, label("LBL_BAR_DOWN"), barDownColor, label("LBL_OUTLINE"), barDownOutline, useDefaultBarDownOutline);
    grid.addRow(row++, label("LBL_BAR_NEUTRAL"), barNeutralColor, label("LBL_OUTLINE"), barNeutralOutline, useDefaultBarNeutralOutline);
    grid.addRow(row++, label("LBL_BAR_INSIDE"), barInsideColor, label("LBL_OUTLINE"), barInsideOutline, useDefaultBarInsideOutline);
    grid.addRow(row++, label("LBL_BAR_OUTSIDE"), barOutsideColor, label("LBL_OUTLINE"), barOutsideOutline, useDefaultBarOutsideOutline);
    grid.addRow(row++, label("LBL_PRICE_LINE"), priceLineColor);
    grid.addRow(row++, label("LBL_TOP_FILL"), topFillColor);
    grid.addRow(row++, label("LBL_BOTTOM_FILL"), bottomFillColor);
    setCenter2(grid);

    // Enter saves through fire, which a disabled button ignores, so a blank name cannot be saved
    // this way. Every key release then rechecks the button state.
    nameField.setOnKeyReleased(e -> {
      if (e.getCode().equals(KeyCode.ENTER))
        defaultButton.fire();
      updateControlStates();
    });
    // A new theme gets keyboard focus on the name. An existing theme's name is locked, so it stays
    // the name the uniqueness list was built around.
    if (CommonUtil.isBlank(customTheme.getName()))
      nameField.requestFocus();
    else
      nameField.setEditable(false);

    // This sets the initial enabled state. Outline pickers start disabled where the theme uses
    // default outlines, and save starts disabled for a blank name.
    updateControlStates();
  }

  private boolean isDarkSelected() {
    return CommonUtil.equal(themeCombo.getValue(), "DARK");
  }

  /**
   * Builds two fresh default themes: b1 for the opposite of the selected mode and b2 for the
   * selected mode. Because the combo has only two values, b1 holds the defaults of the mode just
   * left. A picker whose colour still equals b1's default is reset to b2's, and for bar kinds its
   * outline follows; a customised colour is kept. For example, switching from LIGHT to DARK turns
   * a bar-up colour still at the light default into the dark default, outline included.
   */
  private void syncColorsToDefaults() {
    CustomBarTheme b1 = new CustomBarTheme();
    b1.setDark(!isDarkSelected());
    CustomBarTheme b2 = new CustomBarTheme();
    b2.setDark(isDarkSelected());

    if (CommonUtil.equal(barUpColor.getAwtColor(), b1.getBarUp())) {
      barUpColor.setColor(b2.getBarUp());
      barUpOutline.setColor(b2.getBarUpOutline());
    }
    if (CommonUtil.equal(barDownColor.getAwtColor(), b1.getBarDown())) {
      barDownColor.setColor(b2.getBarDown());
      barDownOutline.setColor(b2.getBarDownOutline());
    }
    if (CommonUtil.equal(barNeutralColor.getAwtColor(), b1.getBarNeutral())) {
      barNeutralColor.setColor(b2.getBarNeutral());
      barNeutralOutline.setColor(b2.getBarNeutralOutline());
    }
    if (CommonUtil.equal(barInsideColor.getAwtColor(), b1.getBarInside())) {
      barInsideColor.setColor(b2.getBarInside());
      barInsideOutline.setColor(b2.getBarInsideOutline());
    }
    if (CommonUtil.equal(barOutsideColor.getAwtColor(), b1.getBarOutside())) {
      barOutsideColor.setColor(b2.getBarOutside());
      barOutsideOutline.setColor(b2.getBarOutsideOutline());
    }
    if (CommonUtil.equal(topFillColor.getAwtColor(), b1.getTopFill())) {
      topFillColor.setColor(b2.getTopFill());
    }
    if (CommonUtil.equal(bottomFillColor.getAwtColor(), b1.getBottomFill())) {
      bottomFillColor.setColor(b2.getBottomFill());
    }
    if (CommonUtil.equal(priceLineColor.getAwtColor(), b1.getPriceLine())) {
      priceLineColor.setColor(b2.getPriceLine());
    }
  }

  /**
   * Disables each outline picker while its use-default box is checked. Disables save while the
   * name is blank or canSave refuses.
   */
  @Override
  public void updateControlStates() {
    barUpOutline.setDisable(useDefaultBarUpOutline.isSelected());
    barDownOutline.setDisable(useDefaultBarDownOutline.isSelected());
    barNeutralOutline.setDisable(useDefaultBarNeutralOutline.isSelected());
    barInsideOutline.setDisable(useDefaultBarInsideOutline.isSelected());
    barOutsideOutline.setDisable(useDefaultBarOutsideOutline.isSelected());
    defaultButton.setDisable(CommonUtil.isBlank(nameField.getText()) || !canSave());
  }

  /**
   * This always allows saving, so only the blank-name test in updateControlStates disables the
   * button here.
   */
  private boolean canSave() {
    return true;
  }
}
