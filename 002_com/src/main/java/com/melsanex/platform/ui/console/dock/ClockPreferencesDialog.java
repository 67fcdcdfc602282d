/*
 * A preferences dialog over a clock's settings with a Defaults menu. The menu can save these
 * settings as the application default, apply the saved default to them, or reset the default and
 * then apply it.
 */
package com.melsanex.platform.ui.console.dock;

import ui.panels.SettingsDialog;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.ClockSettings;

import javafx.scene.control.MenuButton;

public class ClockPreferencesDialog extends SettingsDialog {

  public ClockPreferencesDialog(ClockPanel clockPanel, ClockSettings settings) {
    super(settings, "TITLE_CLOCK_PREFERENCES");
    initPanel();
  }

  @Override
  protected void addButtons() {
    MenuButton menu = new MenuButton(localize("BTN_DEFAULTS"));
    addMenuItem(menu.getItems(), "BTN_SAVE_DEFAULTS", e -> {
      setContentDisabled(getSelectedItems2());
      // Stores a clone of the edited settings rather than the edited object itself.
      AppConfig.setClockSettings((ClockSettings) settings.clone());
      updateButtons();
    });

    addMenuItem(menu.getItems(), "BTN_APPLY_DEFAULTS", e -> {
      // Loads the saved default into the dialog's settings object through its JSON form, rather
      // than replacing that object, and then closes the dialog.
      settings.fromJson(AppConfig.getClockSettings().toJson());
      closeDialog(false);
    });

    addMenuItem(menu.getItems(), "BTN_RESET_DEFAULTS", e -> {
      AppConfig.setClockSettings(new ClockSettings());
      settings.fromJson(AppConfig.getClockSettings().toJson());
      closeDialog(false);
    });

    setBottomButtons(okButton, cancelButton, menu, createDefaultCancelButton());
  }

  @Override
  public int getWidth2() {
    return 650;
  }

  @Override
  public int getHeight2() {
    return 600;
  }
}
