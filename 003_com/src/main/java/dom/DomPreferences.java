/*
 * Preferences dialog for a DomPanel's DomSettings. Besides the base OK and Cancel buttons, it adds
 * a Defaults menu (save the current settings as defaults, apply the stored defaults, or reset
 * them) and a Template menu. It also adds extra tabs for order settings, the bottom panel and exit
 * strategies. Applying, or loading defaults, redraws the panel's notes so they show the new
 * settings.
 */
package dom;

import app.dialogs.ManageGenericTemplatesDialog;
import app.dialogs.SaveGenericTemplateDialog;
import app.trading.BottomPanelPage;
import app.trading.ExitStrategiesTab;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;
import com.melsanex.platform.ui.draw.settings.GenericTemplateStore;
import dialog.BaseDialog;
import settings.ui.SettingsPanel;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.MenuButton;
import app.dom.DomPanel;
import app.dom.DomSettings;

public class DomPreferences extends BaseDialog {
  DomPanel domPanel;
  private MenuButton templateButton;

  public DomPreferences(final DomSettings settings, final DomPanel domPanel) {
    super(null, settings, "TITLE_DOM_PREFERENCES", "", 1000, 850);
    this.domPanel = domPanel;
    build();
  }

  @Override
  protected void layoutButtons() {
    // Defaults
    final MenuButton defaults = new MenuButton(getText("BTN_DEFAULTS"));
    addItem(defaults.getItems(), "BTN_SAVE_DEFAULTS", e -> {
      // Pending edits are applied first, so that the clone saved as defaults includes them.
      onApply();
      PlatformSettings.setDomSettings((DomSettings)settings.clone());
    });
    addItem(defaults.getItems(), "BTN_APPLY_DEFAULTS", e -> {
      // The defaults are loaded into the panel through a JSON string. The notes are then redrawn
      // and the dialog is marked unmodified.
      domPanel.fromJsonString(PlatformSettings.getDomSettings().toJsonStr());
      domPanel.drawNotes();
      setModified(false);
    });
    addItem(defaults.getItems(), "BTN_RESET_DEFAULTS", e -> {
      // Resetting replaces the stored defaults with a new DomSettings and then loads them just as
      // applying does.
      PlatformSettings.setDomSettings(new DomSettings());
      domPanel.fromJsonString(PlatformSettings.getDomSettings().toJsonStr());
      domPanel.drawNotes();
      setModified(false);
    });

    // Template Button
    templateButton = new MenuButton(getText("BTN_TEMPLATE"));
    refreshTemplates();

    setButtons(new ButtonBase[] { okButton, cancelButton, defaults, templateButton, createHelpButton() });
  }

  @Override
  protected void onApply() {
    super.onApply();
    domPanel.drawNotes();
  }

  private void refreshTemplates() {
    // Rebuilt from scratch each time. The save and manage items schedule another rebuild with
    // runLater after their dialogs close, so the list shows added or removed templates.
    templateButton.getItems().clear();
    addItem(templateButton.getItems(), getText("BTN_SAVE_AS_TEMPLATE"), e -> {
      new SaveGenericTemplateDialog(domPanel, () -> {
        // The supplier applies pending edits before reading the panel's properties, so the saved
        // template matches what the dialog shows.
        onApply();
        return domPanel.getProperties();
      }).showAndWait();
      UIUtil.runLater(() -> refreshTemplates());
    });
    addItem(templateButton.getItems(), getText("BTN_MANAGE_TEMPLATES"), e -> {
      new ManageGenericTemplatesDialog(ObjectType.DOM.getName(), "dom").showAndWait();
      UIUtil.runLater(() -> refreshTemplates());
    });

    // With no "dom" templates only the save and manage items remain, and no separator is added.
    if (com.melsanex.common.CommonUtil.isEmptyCollection(GenericTemplateStore.getTemplatesByType("dom"))) return;
    UIUtil.addSeparator(templateButton.getItems());
    // Picking a template marks the dialog modified.
    GlobalActions.addGraphTemplateItems(templateButton.getItems(), domPanel, () -> setModified(true));
  }

  @Override
  protected void addTabs(final SettingsPanel panel) {
    panel.addExtraTab(new OrderSettingsTab(this));
    panel.addExtraTab(new BottomPanelPage(owner));
    panel.addExtraTab(new ExitStrategiesTab());
  }
}
