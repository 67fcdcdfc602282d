/*
 * Settings dialog for the ObnoViaSettings of a SettingsHost, adding a defaults menu and a
 * templates menu next to OK, Cancel and close. The defaults items copy settings to or from the
 * application-wide defaults in AppConfig, then refresh the host and reload the dialog's controls.
 * The template items open saving or management dialogs and rebuild their menu afterwards, so the
 * listed templates stay current.
 */
package obnovia;

import app.ui.dialog.DataRequest;
import app.ui.dialog.ManageTemplatesDialog;
import cf.SettingsDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.MenuButton;

public class PreferencesDialog extends SettingsDialog {

  private SettingsHost settings;
  private MenuButton templateButton;

  public PreferencesDialog(SettingsHost settings) {
    super(settings.getSettings(), "TITLE_TS_PREFERENCES");
    this.settings = settings;
    init();
  }

  @Override
  protected void createControls() {

    MenuButton defaultButton = new MenuButton(text("BTN_DEFAULTS"));

    addMenuItem(defaultButton.getItems(),"BTN_SAVE_DEFAULTS", (EventHandler) new EventHandler<ActionEvent>() {
      public void handle(ActionEvent ev) {
        // Dialog edits are committed first so the stored defaults include what is shown. A copy()
        // of the host settings is what gets stored, not the live object.
        commit(getEditedSettings());
        AppConfig.setObnoViaSettings(settings.getSettings().copy());
        notifyChanged();
      }
    });

    addMenuItem(defaultButton.getItems(),"BTN_APPLY_DEFAULTS", (EventHandler) new EventHandler<ActionEvent>() {
      public void handle(ActionEvent ev) {
        // Defaults are loaded through JSON into the host's existing settings object instead of
        // replacing it. The host then refreshes and the dialog reloads its controls.
        settings.getSettings().fromJson(AppConfig.getObnoViaSettings().toJson());
        settings.refresh();
        reloadSettings(false);
      }
    });

    addMenuItem(defaultButton.getItems(),"BTN_RESET_DEFAULTS", (EventHandler) new EventHandler<ActionEvent>() {
      public void handle(ActionEvent ev) {
        // Stores a new ObnoViaSettings as the defaults, then applies it in the same way as
        // applying defaults.
        AppConfig.setObnoViaSettings(new ObnoViaSettings());
        settings.getSettings().fromJson(AppConfig.getObnoViaSettings().toJson());
        settings.refresh();
        reloadSettings(false);
      }
    });
    templateButton = new MenuButton(text("BTN_TEMPLATE"));
    rebuildTemplateMenu();

    addButtons(new ButtonBase[] { okButton, cancelButton, defaultButton, templateButton, closeButton() });
  }

  private void rebuildTemplateMenu() {
    templateButton.getItems().clear();
    addMenuItem(templateButton.getItems(),text("BTN_SAVE_AS_TEMPLATE"), (EventHandler) new EventHandler<ActionEvent>() {
      public void handle(ActionEvent ev) {
        new DataRequest(settings, () -> { save(); return settings.getTemplate(); }).showAndWait(); 
        // The rebuild is posted to the UI thread after the dialog closes, so a newly saved
        // template appears in the menu.
        UIUtil.runLater(() -> { rebuildTemplateMenu(); });
      }
    });
    addMenuItem(templateButton.getItems(),text("BTN_MANAGE_TEMPLATES"), (EventHandler) new EventHandler<ActionEvent>() {
      public void handle(ActionEvent ev) { 
        new ManageTemplatesDialog(settings.getSource()).showAndWait(); 
        UIUtil.runLater(() -> { rebuildTemplateMenu(); });
      }
    });
    // Template entries and their separator are added only when templates exist for this source's
    // type id; otherwise only the save and manage items remain.
    if (CommonUtils.isEmpty(GenericTemplates.getByName(settings.getSource().getTypeId()))) return;
    UIUtil.addSeparator(templateButton.getItems());
    ChartActions.addItems(templateButton.getItems(), settings, () -> { reloadSettings(true); } );
  }

  @Override
  public int getPreferredWidth() { return 650; }

  @Override
  public int getPreferredHeight() { return 600; }

}
