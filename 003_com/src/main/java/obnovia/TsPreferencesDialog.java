/*
 * Preferences dialog for an ObnoViaPanel, in which BaseDialog edits the panel's settings object.
 * It adds two menu buttons at the bottom. The defaults button saves the panel's settings as
 * platform defaults, loads the defaults into the panel, or resets them to a new AccountSelector
 * first. The template button saves or manages templates of the panel's object type and applies
 * stored ones. The template menu is rebuilt after the save and manage dialogs close.
 */
package obnovia;

import app.dialogs.ManageGenericTemplatesDialog;
import app.dialogs.SaveGenericTemplateDialog;
import preferences.BaseDialog;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;

import javafx.scene.control.MenuButton;
import app.obnovia.ObnoViaPanel;

public class TsPreferencesDialog extends BaseDialog {
  private ObnoViaPanel panel;
  private MenuButton templateButton;


  public TsPreferencesDialog(ObnoViaPanel panel) {
    super(panel.getSettings(), "TITLE_TS_PREFERENCES");
    this.panel = panel;
    initLayout();
  }

  @Override
  protected void buildButtons() {
    MenuButton defaultsButton = new MenuButton(localize("BTN_DEFAULTS"));
    addItem(defaultsButton.getItems(), "BTN_SAVE_DEFAULTS", e -> { 
      // Pending edits are applied first so that the stored defaults include changes still open in
      // the dialog.
      applyChanges();
      PlatformSettings.setInstance(panel.getSettings().copy());
      refreshButtons();
    });
    addItem(defaultsButton.getItems(), "BTN_APPLY_DEFAULTS", e -> { 
      // Round-tripping through JSON loads the platform values into the panel's existing settings
      // object; the toolbar is then rebuilt and the panel reloaded with false.
      panel.getSettings().fromJson(PlatformSettings.getObnoViaSettings().toJson());
      panel.rebuildToolBar();
      reloadPanel(false);
    });
    addItem(defaultsButton.getItems(), "BTN_RESET_DEFAULTS", e -> { 
      // A new AccountSelector is installed as the platform instance, and the panel is then loaded
      // from it exactly as in apply defaults.
      PlatformSettings.setInstance(new AccountSelector());
      panel.getSettings().fromJson(PlatformSettings.getObnoViaSettings().toJson());
      panel.rebuildToolBar();
      reloadPanel(false);
    });

    templateButton = new MenuButton(localize("BTN_TEMPLATE"));
    rebuildTemplateMenu();

    setBottomButtons(defaultButton, validation, defaultsButton, templateButton, createCancelButton());
  }


  private void rebuildTemplateMenu() {
    // The menu is cleared first so that repeated rebuilds do not duplicate items.
    templateButton.getItems().clear();
    addItem(templateButton.getItems(), localize("BTN_SAVE_AS_TEMPLATE"), e -> {
      // The supplier applies the dialog's edits before reading the panel properties, so the
      // template captures what is shown.
      new SaveGenericTemplateDialog(panel, () -> { applyChanges(); return panel.getProperties(); }).showAndWait();
      // The rebuild is queued with runLater after the modal dialog returns, so the menu lists the
      // templates as they now stand.
      UIUtil.runLater(this::rebuildTemplateMenu);
    });
    addItem(templateButton.getItems(), localize("BTN_MANAGE_TEMPLATES"), e -> {
      new ManageGenericTemplatesDialog(panel.getObjectType()).showAndWait();
      UIUtil.runLater(this::rebuildTemplateMenu);
    });
    // When there are no templates of this type, the menu holds only the two actions and no
    // separator.
    if (CommonUtil.isEmptyCollection(GenericTemplateStore.getTemplatesByType(panel.getObjectType().getTypeId()))) return;
    UIUtil.addMenuSeparator(templateButton.getItems());
    // Picking a stored template reloads the panel with true, unlike the defaults actions, which
    // pass false.
    GlobalActions.addTemplateItems(templateButton.getItems(), panel, () -> reloadPanel(true));
  }

  @Override
  public int getDefaultWidth() {
    return 650;
  }

  @Override
  public int getDefaultHeight() {
    return 600;
  }
}
