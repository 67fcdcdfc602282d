/*
 * Preferences dialog for a time-and-sales panel's settings, adding a Defaults menu and a Template
 * menu beside OK, Apply and Cancel. After defaults or a template are loaded into the panel's
 * settings, applySettings reloads the dialog form from them.
 */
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
    super(UIUtil.getMainStage(), settings.getSettings(), "TITLE_TS_PREFERENCES", null, 650, 600);
    this.settings = settings;
    initPanel();
  }

  @Override
  protected void addButtons()
  {
    MenuButton defaultsButton = new MenuButton(localize("BTN_DEFAULTS"));
    // saveSettings runs before the clone is taken, so the defaults stored in AppConfig are copied
    // from the settings after it has run; saveConfig then persists them.
    addMenuItem(defaultsButton.getItems(), "BTN_SAVE_DEFAULTS", e -> {
      saveSettings();
      AppConfig.setObnoViaSettings((ObnoViaSettings)settings.getSettings().clone());
      AppConfig.saveConfig();
    });
    addMenuItem(defaultsButton.getItems(), "BTN_APPLY_DEFAULTS", e -> {
      // The defaults are copied through a JSON round trip into the existing settings object, so
      // the panel keeps its instance; the tool bar is rebuilt before the form.
      settings.getSettings().fromJson(AppConfig.getObnoViaSettings().toJson());
      settings.rebuildToolBar();
      applySettings(false);
    });
    addMenuItem(defaultsButton.getItems(), "BTN_RESET_DEFAULTS", e -> {
      // The stored defaults are replaced with a fresh ObnoViaSettings and saved first, so the
      // panel then loads them exactly as Apply Defaults does.
      AppConfig.setObnoViaSettings(new ObnoViaSettings());
      AppConfig.saveConfig();
      settings.getSettings().fromJson(AppConfig.getObnoViaSettings().toJson());
      settings.rebuildToolBar();
      applySettings(false);
    });
    templateButton = new MenuButton(localize("BTN_TEMPLATE"));
    buildTemplateMenu();
    setBottomButtons(okButton, applyButton, defaultsButton, templateButton, createDefaultCancelButton());
  }

  private void buildTemplateMenu()
  {
    // Cleared first because the menu is built again each time a template dialog closes, so a saved
    // or deleted template shows up.
    templateButton.getItems().clear();
    addMenuItem(templateButton.getItems(), localize("BTN_SAVE_AS_TEMPLATE"), e -> {
      new SaveTemplateDialog(settings, () ->
      {
        saveSettings();
        return settings.getSettingsMap();
      }).showAndWait();
      UIUtil.runLater(() -> buildTemplateMenu());
    });
    addMenuItem(templateButton.getItems(), localize("BTN_MANAGE_TEMPLATES"), e -> {
      new ManageTemplatesDialog(settings.getObjectType()).showAndWait();
      UIUtil.runLater(() -> buildTemplateMenu());
    });
    // With no templates for this object type the menu keeps only its two actions and no separator.
    if (Util.isEmpty(GenericTemplates.getTemplatesByCategory(settings.getObjectType().getTypeId())))
      return;

    UIUtil.addSeparator(templateButton.getItems());
    GlobalActions.addTemplateItems(templateButton.getItems(), settings, () -> applySettings(true));
  }

  /**
   * Takes the settings of the panel, changed by the defaults or a template, into the dialog again
   * and rebuilds its form; with rebuild, the tool bar of the panel is built again too.
   */
  private void applySettings(boolean rebuild)
  {
    super.settings.update(originalSettings);
    initPanel();
    if (rebuild) settings.rebuildToolBar();
  }

}
