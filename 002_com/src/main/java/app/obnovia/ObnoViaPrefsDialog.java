package app.obnovia;

import analysis.dialogs.ManageTemplatesDialog;
import analysis.dialogs.SaveTemplateDialog;
import ui.panels.SettingsDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import javafx.scene.control.MenuButton;

public class ObnoViaPrefsDialog extends SettingsDialog
{
  private ObnoViaPanel settings;
  private MenuButton templateButton;

  public ObnoViaPrefsDialog(ObnoViaPanel settings)
  {
    super(settings.getSettings(), "TITLE_TS_PREFERENCES");
    this.settings = settings;
    initialize();
  }

  @Override
  protected void buildControls()
  {
    MenuButton defaultsButton = new MenuButton(localize("BTN_DEFAULTS"));
    addMenuItem(defaultsButton.getItems(), "BTN_SAVE_DEFAULTS", e -> {
      // Commit the dialog's edits into the settings first, so the stored defaults include unsaved
      // changes.
      storeSettings(currentValues());
      AppConfig.setObnoViaDefaults(settings.getSettings().copyDefaults());
      persistSettings();
    });
    addMenuItem(defaultsButton.getItems(), "BTN_APPLY_DEFAULTS", e -> {
      // Copy through JSON so the panel settings never share state with the stored defaults object.
      settings.getSettings().fromJson(AppConfig.getObnoViaDefaults().toJson());
      settings.rebuildToolBar();
      applySettings(false);
    });
    addMenuItem(defaultsButton.getItems(), "BTN_RESET_DEFAULTS", e -> {
      // Reset stores a fresh settings object as the defaults, then applies it the same way as
      // Apply Defaults.
      AppConfig.setObnoViaDefaults(new ObnoViaSettings());
      settings.getSettings().fromJson(AppConfig.getObnoViaDefaults().toJson());
      settings.rebuildToolBar();
      applySettings(false);
    });
    templateButton = new MenuButton(localize("BTN_TEMPLATE"));
    buildTemplateMenu();
    setBottomButtons(okButton, applyButton, defaultsButton, templateButton, createDefaultCancelButton());
  }

  private void buildTemplateMenu()
  {
    templateButton.getItems().clear();
    addMenuItem(templateButton.getItems(), localize("BTN_SAVE_AS_TEMPLATE"), e -> {
      new SaveTemplateDialog(settings, () ->
      {
        commitChanges();
        return settings.getProperties();
      }).showAndWait();
      // Rebuild after the dialog closes, on a later UI pass, so a newly saved template appears in
      // the menu.
      UIUtil.runLater(() -> buildTemplateMenu());
    });
    addMenuItem(templateButton.getItems(), localize("BTN_MANAGE_TEMPLATES"), e -> {
      new ManageTemplatesDialog(settings.getObjectType()).showAndWait();
      UIUtil.runLater(() -> buildTemplateMenu());
    });
    // With no templates for this object type, the menu keeps only Save and Manage, with no
    // separator.
    if (Util.isEmpty(GenericTemplates.getTemplatesByCategory(settings.getObjectType().getTypeId())))
      return;

    UIUtil.addSeparator(templateButton.getItems());
    GlobalActions.buildApplyTemplateMenu(templateButton.getItems(), settings, () -> applySettings(true));
  }

  @Override public int getDefaultWidth() { return 650; }
  @Override public int getDefaultHeight() { return 600; }

}
