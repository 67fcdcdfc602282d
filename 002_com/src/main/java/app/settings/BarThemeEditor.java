/*
 * Edits a CustomBarTheme in place. The constructor builds a name field, a light/dark combo and
 * color pickers seeded from the theme, pairs each outline picker with a use-default check box, and
 * lays them all out in a grid. Changing the light/dark choice runs syncColorsToTheme and then
 * updateEnabledState. Pressing OK copies every control back into the same theme object, and
 * registers it with BarTheme only when it started without a name. Cancelling leaves the theme
 * untouched.
 */
package app.settings;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.CustomBarTheme;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;

/*
 * Dialog for creating or editing a custom bar theme.
 */
public class BarThemeEditor extends ValidatedDialog {

  /**
   * The name is required and must differ from every other registered theme name. It is read-only
   * when an existing theme is being edited.
   */
  private TextField         nameField;
  /**
   * Holds the raw keys LIGHT or DARK; the text shown for each key is translated separately.
   */
  private ComboBox          themeCombo;
  private ColorMenuButton   barUpPicker;
  private ColorMenuButton   barUpOutlinePicker;
  private ColorMenuButton   barDownPicker;
  /**
   * Each use-default box controls its row's outline picker: when checked, updateEnabledState
   * disables the picker and OK skips writing that row's explicit outline.
   */
  private CheckBox          barUpOutlineDefault;
  private ColorMenuButton   barDownOutlinePicker;
  private CheckBox          barDownOutlineDefault;
  private ColorMenuButton   barNeutralPicker;
  private ColorMenuButton   barNeutralOutlinePicker;
  private CheckBox          barNeutralOutlineDefault;
  private ColorMenuButton   barInsidePicker;
  private ColorMenuButton   barInsideOutlinePicker;
  private CheckBox          barInsideOutlineDefault;
  private ColorMenuButton   barOutsidePicker;
  private ColorMenuButton   barOutsideOutlinePicker;
  private CheckBox          barOutsideOutlineDefault;
  private ColorMenuButton   topFillPicker;
  private ColorMenuButton   bottomFillPicker;
  private ColorMenuButton   priceLinePicker;

  /**
   * The instance under edit. OK writes into it directly, so any caller holding the same reference
   * sees the new values without a reload.
   */
  private CustomBarTheme theme;

  public BarThemeEditor(CustomBarTheme theme) {
    super(false);
    this.theme = theme;

    // An empty name marks a new theme. This flag picks the title, icon and message, and later
    // decides whether OK registers the theme.
    boolean newTheme = Util.isEmpty(theme.getName());
    setTitle(translate(newTheme ? "TITLE_NEW_BAR_THEME" : "TITLE_EDIT_BAR_THEME"));
    setIcon(newTheme ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setTopMessage(newTheme ? "MSG_NEW_BAR_THEME" : "MSG_EDIT_BAR_THEME", 500);

    setBottomButtons(createOkButton(), createDefaultCancelButton());

    nameField = new TextField();
    nameField.setText(this.theme.getName());
    nameField.setPromptText(translate("LBL_ENTER_NAME"));
    // Collects the names of all registered themes minus this theme's own, so a renamed theme is
    // checked against the others and an edited theme does not collide with itself.
    List<String> existing = new ArrayList<>();
    for (BarTheme t : (List<BarTheme>) BarTheme.getThemes()) existing.add(t.getName());
    existing.remove(theme.getName());
    requireField(nameField);
    addUniqueValidator(nameField, existing, "LBL_BAR_THEME_EXISTS");

    // The initial selection follows the theme's dark flag.
    themeCombo = createComboBox(Util.list("LIGHT", "DARK"), this.theme.isDark() ? "DARK" : "LIGHT");
    createComboBox(themeCombo, t -> "LIGHT".equals(t) ? translate("LBL_LIGHT_THEME") : translate("LBL_DARK_THEME"));

    barUpPicker             = createColorButton(this.theme.getBarUp());
    barUpOutlinePicker      = createColorButton(this.theme.getBarUpOutline());
    barUpOutlineDefault     = createCheckBox("LBL_USE_DEFAULT", this.theme.isDefaultBarUpOutline());

    barDownPicker           = createColorButton(this.theme.getBarDown());
    barDownOutlinePicker    = createColorButton(this.theme.getBarDownOutline());
    barDownOutlineDefault   = createCheckBox("LBL_USE_DEFAULT", this.theme.isDefaultBarDownOutline());

    barNeutralPicker        = createColorButton(this.theme.getBarNeutral());
    barNeutralOutlinePicker = createColorButton(this.theme.getBarNeutralOutline());
    barNeutralOutlineDefault= createCheckBox("LBL_USE_DEFAULT", this.theme.isDefaultBarNeutralOutline());

    barInsidePicker         = createColorButton(this.theme.getBarInside());
    barInsideOutlinePicker  = createColorButton(this.theme.getBarInsideOutline());
    barInsideOutlineDefault = createCheckBox("LBL_USE_DEFAULT", this.theme.isDefaultBarInsideOutline());

    barOutsidePicker        = createColorButton(this.theme.getBarOutside());
    barOutsideOutlinePicker = createColorButton(this.theme.getBarOutsideOutline());
    barOutsideOutlineDefault= createCheckBox("LBL_USE_DEFAULT", this.theme.isDefaultBarOutsideOutline());

    topFillPicker           = createColorButton(this.theme.getTopFill());
    bottomFillPicker        = createColorButton(this.theme.getBottomFill());
    priceLinePicker         = createColorButton(this.theme.getPriceLine());

    // The listener runs after the value has changed, so isDarkSelected already reports the new
    // choice when syncColorsToTheme derives the previous one.
    themeCombo.valueProperty().addListener((obs, ov, nv) -> {
      syncColorsToTheme();
      updateEnabledState();
    });

    // The main colors, both fills and the price-line color are written unconditionally, and the
    // name is trimmed before it is stored.
    okButton.setOnAction(e -> {
      theme.setName(Util.trim(nameField.getText()));
      theme.setDark(isDarkSelected());

      theme.setBarUp(barUpPicker.getAwtColor());
      theme.setBarDown(barDownPicker.getAwtColor());
      theme.setBarNeutral(barNeutralPicker.getAwtColor());
      theme.setBarInside(barInsidePicker.getAwtColor());
      theme.setBarOutside(barOutsidePicker.getAwtColor());
      theme.setPriceLine(priceLinePicker.getAwtColor());
      theme.setTopFill(topFillPicker.getAwtColor());
      theme.setBottomFill(bottomFillPicker.getAwtColor());

      // Explicit outline colors are stored only when "use default" is unchecked.
      if (!barUpOutlineDefault.isSelected()) {
        // For each row whose box is unchecked, the main color also goes to the Color setter
        // alongside the outline. When the box is checked, no outline setter is called, so the
        // theme keeps whatever outline it already held.
        theme.setBarUpColor(barUpPicker.getAwtColor());
        theme.setBarUpOutline(barUpOutlinePicker.getAwtColor());
      }
      if (!barDownOutlineDefault.isSelected()) {
        theme.setBarDownColor(barDownPicker.getAwtColor());
        theme.setBarDownOutline(barDownOutlinePicker.getAwtColor());
      }
      if (!barNeutralOutlineDefault.isSelected()) {
        theme.setBarNeutralColor(barNeutralPicker.getAwtColor());
        theme.setBarNeutralOutline(barNeutralOutlinePicker.getAwtColor());
      }
      if (!barInsideOutlineDefault.isSelected()) {
        theme.setBarInsideColor(barInsidePicker.getAwtColor());
        theme.setBarInsideOutline(barInsideOutlinePicker.getAwtColor());
      }
      if (!barOutsideOutlineDefault.isSelected()) {
        theme.setBarOutsideColor(barOutsidePicker.getAwtColor());
        theme.setBarOutsideOutline(barOutsideOutlinePicker.getAwtColor());
      }

      // Only themes that started without a name are added to the registry; others are changed in
      // place.
      if (newTheme) BarTheme.register(theme);
      setIndeterminate(false);
      close();
    });

    GridPane grid = createGridPane();

    int row = 0;
    // Each color row has five cells (label, picker, outline label, outline picker, check box), so
    // the name field spans the columns to the right of its label.
    GridPane.setColumnSpan(nameField, 5);
    grid.addRow(row++, createLabel("LBL_NAME"), nameField);
    grid.addRow(row++, createLabel("LBL_THEME"), themeCombo);
    grid.addRow(row++, createLabel("LBL_BAR_UP"),      barUpPicker,     createLabel("LBL_OUTLINE"), barUpOutlinePicker,      barUpOutlineDefault);
    grid.addRow(row++, createLabel("LBL_BAR_DOWN"),    barDownPicker,   createLabel("LBL_OUTLINE"), barDownOutlinePicker,    barDownOutlineDefault);
    grid.addRow(row++, createLabel("LBL_BAR_NEUTRAL"), barNeutralPicker,createLabel("LBL_OUTLINE"), barNeutralOutlinePicker, barNeutralOutlineDefault);
    grid.addRow(row++, createLabel("LBL_BAR_INSIDE"),  barInsidePicker, createLabel("LBL_OUTLINE"), barInsideOutlinePicker,  barInsideOutlineDefault);
    grid.addRow(row++, createLabel("LBL_BAR_OUTSIDE"), barOutsidePicker,createLabel("LBL_OUTLINE"), barOutsideOutlinePicker, barOutsideOutlineDefault);
    grid.addRow(row++, createLabel("LBL_PRICE_LINE"), priceLinePicker);
    grid.addRow(row++, createLabel("LBL_TOP_FILL"),   topFillPicker);
    grid.addRow(row++, createLabel("LBL_BOTTOM_FILL"),bottomFillPicker);

    setCenterNode(grid);

    // Enter fires OK before the enabled state is recomputed. Button.fire does nothing while OK is
    // disabled, so Enter acts on the state computed at the previous key release.
    nameField.setOnKeyReleased(e -> {
      if (e.getCode().equals(KeyCode.ENTER)) okButton.fire();
      updateEnabledState();
    });

    if (Util.isEmpty(this.theme.getName())) nameField.requestFocus();
    else nameField.setEditable(false);

    updateEnabledState();
  }

  /**
   * True only when the combo value equals DARK.
   */
  private boolean isDarkSelected() {
    return Util.compare(themeCombo.getValue(), "DARK");
  }

  /**
   * When the light/dark toggle changes, every color whose main value still
   * matches the previous theme's default is replaced with the new theme's
   * default, together with its outline. Other colors are left alone.
   */
  private void syncColorsToTheme() {
    // Fresh themes that differ only in the dark flag serve as reference palettes. The combo has
    // just two values, so the previous choice is the negation of the current one. Example:
    // switching LIGHT to DARK makes prevTheme light and newTheme dark. A bar-up color still equal
    // to the light default then becomes the dark default along with its outline, while a bar-up
    // color the user picked stays as it is.
    CustomBarTheme prevTheme = new CustomBarTheme(); prevTheme.setDark(!isDarkSelected());
    CustomBarTheme newTheme  = new CustomBarTheme(); newTheme.setDark(isDarkSelected());

    if (Util.compare(barUpPicker.getAwtColor(), prevTheme.getBarUp())) {
      barUpPicker.setAwtColor(newTheme.getBarUp());
      barUpOutlinePicker.setAwtColor(newTheme.getBarUpOutline());
    }
    if (Util.compare(barDownPicker.getAwtColor(), prevTheme.getBarDown())) {
      barDownPicker.setAwtColor(newTheme.getBarDown());
      barDownOutlinePicker.setAwtColor(newTheme.getBarDownOutline());
    }
    if (Util.compare(barNeutralPicker.getAwtColor(), prevTheme.getBarNeutral())) {
      barNeutralPicker.setAwtColor(newTheme.getBarNeutral());
      barNeutralOutlinePicker.setAwtColor(newTheme.getBarNeutralOutline());
    }
    if (Util.compare(barInsidePicker.getAwtColor(), prevTheme.getBarInside())) {
      barInsidePicker.setAwtColor(newTheme.getBarInside());
      barInsideOutlinePicker.setAwtColor(newTheme.getBarInsideOutline());
    }
    if (Util.compare(barOutsidePicker.getAwtColor(), prevTheme.getBarOutside())) {
      barOutsidePicker.setAwtColor(newTheme.getBarOutside());
      barOutsideOutlinePicker.setAwtColor(newTheme.getBarOutsideOutline());
    }
    // The fill and price-line colors have no outline, so only the single color is swapped.
    if (Util.compare(topFillPicker.getAwtColor(), prevTheme.getTopFill()))
      topFillPicker.setAwtColor(newTheme.getTopFill());
    if (Util.compare(bottomFillPicker.getAwtColor(), prevTheme.getBottomFill()))
      bottomFillPicker.setAwtColor(newTheme.getBottomFill());
    if (Util.compare(priceLinePicker.getAwtColor(), prevTheme.getPriceLine()))
      priceLinePicker.setAwtColor(newTheme.getPriceLine());
  }

  /**
   * Runs at the end of the constructor, after each light/dark change and on every key release in
   * the name field.
   */
  @Override
  public void updateEnabledState() {
    // A checked "use default" box disables its outline picker.
    barUpOutlinePicker.setDisable(barUpOutlineDefault.isSelected());
    barDownOutlinePicker.setDisable(barDownOutlineDefault.isSelected());
    barNeutralOutlinePicker.setDisable(barNeutralOutlineDefault.isSelected());
    barInsideOutlinePicker.setDisable(barInsideOutlineDefault.isSelected());
    barOutsideOutlinePicker.setDisable(barOutsideOutlineDefault.isSelected());
    // isValid returns true here, so OK is disabled only while the name is empty. The unique-name
    // rule rests with the validator added in the constructor.
    okButton.setDisable(Util.isEmpty(nameField.getText()) || !isValid());
  }

  private boolean isValid() { return true; }
}
