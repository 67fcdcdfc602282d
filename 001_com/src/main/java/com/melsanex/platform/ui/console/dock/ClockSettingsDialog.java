/*
 * Preferences dialog for a ClockSettings object. It adds a defaults menu that saves the edited
 * values as the app-wide defaults, loads those defaults into the edited settings, or resets the
 * defaults to a fresh ClockSettings, next to the OK, Apply and help buttons.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.AppSettings;
import com.melsanex.platform.databean.ClockSettings;
import dialog.SettingsDialog;

import javafx.scene.control.MenuButton;

public class ClockSettingsDialog extends SettingsDialog {
    public ClockSettingsDialog(ClockDockable dockable, ClockSettings settings) {
        super(settings, "TITLE_CLOCK_PREFERENCES");
        init();
    }

    @Override
    protected void buildContent() {
        MenuButton btn = new MenuButton(text("BTN_DEFAULTS"));
        addMenuItem(btn.getItems(), "BTN_SAVE_DEFAULTS", e ->  {
            // Field values are committed into settings first, so the stored defaults include
            // unapplied edits.
            commit(collectValues());
            AppSettings.setClockSettings((ClockSettings)settings.clone());
            updateButtons();
        });
        addMenuItem(btn.getItems(), "BTN_APPLY_DEFAULTS", e ->  {
            // The defaults are copied into the edited object through a JSON round trip, and the
            // dialog is marked unmodified.
            settings.fromJson(AppSettings.getClockSettings().toJson());
            setModified(false);
        });
        addMenuItem(btn.getItems(), "BTN_RESET_DEFAULTS", e ->  {
            // Replaces the stored defaults with a new ClockSettings, then loads them into the
            // edited settings.
            AppSettings.setClockSettings(new ClockSettings());
            settings.fromJson(AppSettings.getClockSettings().toJson());
            setModified(false);
        });
        addButtons(okButton, applyButton, btn, createHelpButton());
    }

    @Override
    public int getPreferredWidth() {
        return 650;
    }

    @Override
    public int getPreferredHeight() {
        return 600;
    }
}
