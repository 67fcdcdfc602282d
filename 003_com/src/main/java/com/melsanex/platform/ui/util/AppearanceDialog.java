/*
 * Builds a dialog that edits the window theme, the font and icon size and, on scaled displays, the
 * display scale. Each control starts from the current setting. Pressing the default button stores
 * the theme and font size, saves and reapplies the styles, saves the scale settings when the
 * display is scaled, and then closes the dialog.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.DisplaySettings;
import com.melsanex.platform.common.Enums.WindowTheme;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import app.ui3.StyleSheetManager;

/**
 * Dialog for configuring application appearance: window theme, font/icon size, and
 * display scaling.  The scale row is only shown on scaled displays.
 */
public class AppearanceDialog extends FormDialog
{
  @SuppressWarnings({"unchecked", "rawtypes"})
  public AppearanceDialog()
  {
    super(UIUtil.getPrimaryWindow(), false);
    setTitle(translate("TITLE_APPEARANCE", new Object[0]));
    setTop("MSG_APPEARANCE", 500);
    setBottomButtons(new ButtonBase[] {createDefaultButton(), createCancelButton()});
    @SuppressWarnings("rawtypes")
    ComboBox windowTheme = createComboBox(WindowTheme.values(), AppSupport.AppSettings.getWindowTheme());
    ComboBox fontSize = createComboBox(Enums.FontIconSize.values(), UIUtil.getFontIconSize());

    // The scale spinner starts at the current scale and runs from 25 to 500 in steps of 25.
    Spinner scale = createSpinner(DisplaySettings.getScale(), 25, 500, 25);
    CheckBox useDefaultScale = createCheckBox("LBL_USE_DEFAULT", DisplaySettings.isUseDefault());

    GridPane mainPane = getGridPane();
    int row = 0;
    mainPane.addRow(row++, new Node[] {createLabel("LBL_WINDOW_THEME"), windowTheme});
    mainPane.addRow(row++, new Node[] {createLabel("LBL_WINDOW_FONT_ICON_SIZE"), fontSize});

    // The scale row appears only on scaled displays, and the save at the same condition below
    // keeps unshown scale values from being written.
    if (CommonUtil.isScaled())
      mainPane.addRow(row++, new Node[] {createLabel("LBL_SCALE"), createRow(new Node[] {scale, useDefaultScale, createHint("LBL_RESTART_REQUIRED")})});

    setCenter2(mainPane);

    // Keeps the spinner disabled while the default-scale box is checked.
    setUpdateHandler((Runnable) () -> scale.setDisable(useDefaultScale.isSelected()));

    defaultButton.setOnAction(evt ->
    {
      AppSupport.AppSettings.setWindowTheme((WindowTheme) windowTheme.getValue());
      UIUtil.setFontIconSize((Enums.FontIconSize) fontSize.getValue());
      // Theme and font size are stored before saving, so the saved settings include them.
      AppSupport.AppSettings.saveSettings();
      AppSupport.AppSettings.applyFontStyles();
      // The dark flag is read back from the theme just stored.
      UIUtil.setDarkTheme(AppSupport.AppSettings.getWindowTheme().isDark());
      StyleSheetManager.getInstance().refreshAll();

      if (CommonUtil.isScaled())
      {
        DisplaySettings.setScale(CommonUtil.toInt(scale.getValue()));
        DisplaySettings.setUseDefault(useDefaultScale.isSelected());
        DisplaySettings.save();
      }

      closeAndSetClosable(false);
    });
  }
}
