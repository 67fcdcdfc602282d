package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.WindowTheme;
import com.melsanex.platform.common.StartupSettings;

import app.cloud.AppSettings;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class AppearanceSettings extends ValidatedDialog
{
  public AppearanceSettings()
  {
    super(UIUtil.getOwnerWindow(), false);
    this.setTitle(localize("TITLE_APPEARANCE"));
    this.setTopMessage("MSG_APPEARANCE", 500);
    this.setBottomButtons(new ButtonBase[] { createOkButton(), createDefaultCancelButton() } );

    ComboBox themeCB = createComboBox(WindowTheme.values(), AppSettings.getWindowTheme());
    ComboBox fontCB = createComboBox(Enums.FontIconSize.values(), UIUtil.getFontIconSize());
    // Scale is 25 to 500 percent in steps of 25.
    Spinner scalePS = createSpinner(StartupSettings.getScalePercent(), 25, 500, 25);
    CheckBox autoScaleCB = createCheckBox("LBL_USE_DEFAULT", StartupSettings.isScaleAuto());

    int row=0; GridPane gp = createGridPane();
    gp.addRow(row++, createLabel("LBL_WINDOW_THEME"), themeCB);
    gp.addRow(row++, createLabel("LBL_WINDOW_FONT_ICON_SIZE"), fontCB);
    if (Util.isLinux())
      gp.addRow(row++, createLabel("LBL_SCALE"), createHBox(scalePS, autoScaleCB, createHintLabel("LBL_RESTART_REQUIRED")));
    setCenterNode(gp);

    // The spinner is disabled whenever default scaling is chosen.
    setUpdateAction(() -> scalePS.setDisable(autoScaleCB.isSelected()));

    okButton.setOnAction(ae -> {
      AppSettings.setWindowTheme((WindowTheme)themeCB.getValue());
      UIUtil.setFontIconSize((Enums.FontIconSize)fontCB.getValue());
      AppSettings.saveSettings();
      AppSettings.applyFontStyles();
      // Must follow setWindowTheme and precede refreshScenes so restyled scenes pick the right
      // dark or light variant.
      UIUtil.setDarkTheme(AppSettings.getWindowTheme().isDark());
      StyleSheetManager.getInstance().refreshScenes();
      // Scale is stored only on Linux, where the row is shown, and takes effect after a restart.
      if (Util.isLinux()) {
        StartupSettings.setScalePercent(Util.toInt(scalePS.getValue()));
        StartupSettings.setScaleAuto(autoScaleCB.isSelected());
        StartupSettings.save();
      }
      forceClose(false);
    });
  }
}
