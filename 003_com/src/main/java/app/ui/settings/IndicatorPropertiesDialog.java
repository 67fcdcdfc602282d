/*
 * Edits one IndicatorInfo in a form dialog. The constructor turns each field of the given info
 * into a control and lays the controls out in a grid whose rows depend on the supports flags. It
 * also installs an update handler that disables controls whose settings cannot apply. Pressing the
 * default button builds a new IndicatorInfo from the controls, stores it, clears the cancelled
 * flag and closes; the caller then reads the result with getInfo. Cancelling leaves getInfo
 * returning the info that was passed in.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.IndicatorHome;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.FormDialog;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/** Dialog for editing indicator properties. */
class IndicatorPropertiesDialog extends FormDialog {
  /**
   * Holds the info passed to the constructor until the default button replaces it with the edited
   * result.
   */
  private ObjectProperty<IndicatorInfo> infoProperty = new SimpleObjectProperty<>();

  /**
   * The supports flags decide which grid rows are shown. For tag alignment and extend-last-bar
   * they also decide whether those values are read back when the dialog is confirmed.
   */
  public IndicatorPropertiesDialog(IndicatorSettingsPanel panel, IndicatorInfo i, String indLabel, boolean supportsBg, boolean supportsLine, boolean supportsTag, boolean supportsTagAlign) {
    super(true);
    setIcon(Icon.PENCIL);
    setTitle(localize("TITLE_INDICATOR_PROPERTIES", indLabel));
    setTop(localize("MSG_INDICATOR_PROPERTIES", indLabel), 500);
    infoProperty.set(i);
    var showLineCheck = createCheckBox("LBL_ENABLED", i.isShowLine());
    var extLastBarCheck = createCheckBox("LBL_EXT_LAST_BAR", i.isExtLastBar());
    // The check starts selected when the info has no label color. On OK a selected check is stored
    // as a null label color, so null is how the default label color is recorded.
    var useDefaultLabelCheck = createCheckBox("LBL_USE_DEFAULT", i.getLabelColor() == null);
    var dashPicker = createDashButton(i.getLineDash());
    var widthSlider = createWidthButton(i.getLineWidth());
    var lineColorPicker = createColorPicker(IndicatorHome.getLineColor(i));
    var showLabelCheck = createCheckBox("LBL_SHOW_LABEL", i.isShowLabel());
    var labelColorPicker = createColorPicker(IndicatorHome.getLabelColor(i, null));
    var textColorPicker = createColorPicker(IndicatorHome.getTextColor(i));
    var olColorPicker = createColorPicker(IndicatorHome.getOutlineColor(i));
    var olCheck = createCheckBox("LBL_ENABLED", i.isOutlineEnabled());
    var useDefaultFontCheck = createCheckBox("LBL_USE_DEFAULT", i.isUseDefaultFont());
    var fontEditor = createFontEditor(i.getFont());
    var topCheck = createCheckBox("LBL_ON_TOP", i.isTop());
    var enabledCheck = createCheckBox("LBL_ENABLED", i.isEnabled());
    var showTagCheck = createCheckBox("LBL_SHOW_TAG", i.isShowTag());
    // The tag background has no separate flag; a null background color means it is off. The check
    // therefore starts from that test, and on OK a cleared check stores null again.
    var tagBgCheck = createCheckBox("LBL_ENABLED", i.getTagBgColor() != null);
    var tagField = createTextField(i.getTag(), 150, false);
    var tagAlignCombo = createComboBox(Position.leftCenterRight(), i.getTagAlign());
    final boolean dark = ChartTheme.getTheme().isDark();

    // With no stored tag text color, the picker starts at white on a dark theme and black on a
    // light one; the background default below uses the opposite pair. On OK the picker's color is
    // stored as it is, so a default shown here becomes an explicit value.
    Color tc = i.getTagTextColor();
    if (tc == null) {
      if (dark) {
        tc = X11Colors.WHITE;
      } else tc = X11Colors.BLACK;
    }
    ColorPickerButton tagTextColorPicker = createColorPicker(tc);

    Color tbc = i.getTagBgColor();
    if (tbc == null) {
      if (dark) {
        tbc = X11Colors.BLACK;
      } else tbc = X11Colors.WHITE;
    }
    ColorPickerButton tagBgColorPicker = createColorPicker(tbc);

    var grid = createGrid();
    // Each addRow call increments row, so rows skipped by the supports flags leave no gaps in the
    // grid.
    int row = 0;
    if (supportsLine) {
      grid.addRow(row++, createKeyLabel("LBL_LINE"), createHBox(widthSlider, dashPicker, lineColorPicker, showLineCheck));
      grid.addRow(row++, createLabel(""), extLastBarCheck);
    }
    grid.addRow(row++, createLabel(""), showLabelCheck);
    // Without background support the label color picker is left out of the form. Its initial value
    // is still saved on OK unless the default check is selected.
    if (supportsBg)
      grid.addRow(row++, createKeyLabel("LBL_LABEL_COLOR"), createHBox(labelColorPicker, textColorPicker, useDefaultLabelCheck));
    else
      grid.addRow(row++, createKeyLabel("LBL_LABEL_COLOR"), createHBox(textColorPicker, useDefaultLabelCheck));
    grid.addRow(row++, createKeyLabel("LBL_OUTLINE_COLOR"), createHBox(olColorPicker, olCheck));
    if (supportsTag) {
      grid.addRow(row++, createLabel(""), showTagCheck);
      grid.addRow(row++, createKeyLabel("LBL_TAG"), tagField);
      if (supportsTagAlign)
        grid.addRow(row++, createKeyLabel("LBL_TAG_ALIGN"), tagAlignCombo);
      grid.addRow(row++, createKeyLabel("LBL_TAG_TEXT_COLOR"), tagTextColorPicker);
      if (supportsBg)
        grid.addRow(row++, createKeyLabel("LBL_TAG_BG_COLOR"), createHBox(tagBgColorPicker, tagBgCheck));

      // The font row appears only with tag support, yet the font is read back on OK in every case.
      grid.addRow(row++, createKeyLabel("LBL_FONT"), createHBox(fontEditor, useDefaultFontCheck));
    }
    grid.addRow(row++, createLabel(""), topCheck);
    grid.addRow(row++, createLabel(""), enabledCheck);
    setCenter2(grid);


    setBottomButtons(createDefaultButton(true, e -> {
      // Builds the result from every control, shown or not; hidden controls still hold their
      // initial values. The tag text is passed through CommonUtil.normalizeText, and the font is
      // null when the default-font check is selected.
      var result = new IndicatorInfo(i.getId(),
          useDefaultLabelCheck.isSelected() ? null : labelColorPicker.getAwtColor(),
          textColorPicker.getAwtColor(),
          olColorPicker.getAwtColor(), olCheck.isSelected(), useDefaultFontCheck.isSelected() ? null : fontEditor.getFont(),
          topCheck.isSelected(), showLabelCheck.isSelected(),
          lineColorPicker.getAwtColor(), widthSlider.getWidth3(), dashPicker.getDash2(), showLineCheck.isSelected(),
          showTagCheck.isSelected(), CommonUtil.normalizeText(tagField.getText()), tagTextColorPicker.getAwtColor(), tagBgCheck.isSelected() ? tagBgColorPicker.getAwtColor() : null,
          enabledCheck.isSelected());
      // Tag alignment and extend-last-bar are not constructor arguments. Each is applied only when
      // its control was shown, and the info returned by the setter is kept.
      if (supportsTagAlign)
        result = result.setTagAlign((Position) tagAlignCombo.getValue());
      if (supportsLine)
        result = result.setExtLastBar(extLastBarCheck.isSelected());
      infoProperty.set(result);
      // Clearing the cancelled flag is what lets IndicatorSettingsPanel accept the result once
      // showAndWait returns.
      setCancelled(false);
      close();
    }), createCancelButton());

    // set enabled state
    setUpdateHandler(() -> {
      // Recomputes the disabled state of each dependent control from the current checks. The
      // enabled check gates all of them, show-label gates the label and outline colors, show-tag
      // gates the tag controls and show-line gates the line controls.
      final boolean disabled = !enabledCheck.isSelected();
      showLineCheck.setDisable(disabled);
      useDefaultLabelCheck.setDisable(disabled || !showLabelCheck.isSelected());
      labelColorPicker.setDisable(disabled || !showLabelCheck.isSelected() || useDefaultLabelCheck.isSelected());
      textColorPicker.setDisable(disabled || !showLabelCheck.isSelected() || useDefaultLabelCheck.isSelected());
      olColorPicker.setDisable(disabled || !showLabelCheck.isSelected() || !olCheck.isSelected());
      olCheck.setDisable(disabled || !showLabelCheck.isSelected());
      fontEditor.setDisable(disabled || (!showLabelCheck.isSelected() && !showTagCheck.isSelected()));
      useDefaultFontCheck.setDisable(disabled);
      showTagCheck.setDisable(disabled);
      tagBgCheck.setDisable(disabled || !showTagCheck.isSelected());
      tagField.setDisable(disabled || !showTagCheck.isSelected());
      tagAlignCombo.setDisable(disabled || !showTagCheck.isSelected());
      tagBgColorPicker.setDisable(disabled || !showTagCheck.isSelected() || !tagBgCheck.isSelected());
      tagTextColorPicker.setDisable(disabled || !showTagCheck.isSelected());
      lineColorPicker.setDisable(disabled || !showLineCheck.isSelected());
      widthSlider.setDisable(disabled || !showLineCheck.isSelected());
      dashPicker.setDisable(disabled || !showLineCheck.isSelected());
      extLastBarCheck.setDisable(disabled || !showLineCheck.isSelected());
      fontEditor.setDisable(disabled || useDefaultFontCheck.isSelected());
    });
    // Leaves the default button enabled so the dialog can be confirmed without changes.
    defaultButton.setDisable(false);
  }

  /**
   * Returns the edited info after OK, otherwise the info given to the constructor.
   */
  public IndicatorInfo getInfo() {
    return infoProperty.get();
  }
}
