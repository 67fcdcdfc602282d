/*
 * Shows the DOM settings dialog for one panel and adds a defaults menu and a template menu to its
 * bottom buttons. Saving the dialog also redraws the panel's price guides. The defaults items
 * either store the dialog's settings as the global DOM defaults, load those defaults into the
 * panel, or replace them with a new ComponentLayoutOptions before loading; both loading items then
 * refill the form from the panel. The template menu offers save and manage dialogs and lists the
 * stored "dom" templates when there are any.
 */
package app.dom;

import app.order.ui.BottomPanelTab;
import app.order.ui.ExitStrategyPanel;
import ui.panels.SettingsDialog;
import settings.SettingsPanel;
import analysis.dialogs.ManageTemplatesDialog;
import analysis.dialogs.SaveTemplateDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import javafx.scene.control.MenuButton;

@SuppressWarnings("unchecked")
public class DomPreferencesDialog extends SettingsDialog {
  private DomPanel dom;
  private MenuButton templateButton;
  
  public DomPreferencesDialog(ComponentLayoutOptions settings, DomPanel dom) {
    super(null, settings, "TITLE_DOM_PREFERENCES", "", 1000, 850);
    this.dom = dom;
    initPanel();
  }
  
  @Override
  protected void addButtons() {
    MenuButton defaultsButton = new MenuButton(localize("BTN_DEFAULTS"));
    // saveSettings runs first so the stored defaults hold the form's current edits.
    addMenuItem(defaultsButton.getItems(), "BTN_SAVE_DEFAULTS", ev-> {
      saveSettings();
      AppConfig.setDomSettings((ComponentLayoutOptions)settings.clone());
    });
    
    addMenuItem(defaultsButton.getItems(), "BTN_APPLY_DEFAULTS", ev-> {
      dom.loadJson(AppConfig.getDomSettings().toJsonStr());
      // Loading JSON replaces the panel's settings, so the guides are redrawn here and
      // reloadSettings(false) refills the form without drawing them a second time.
      dom.addPriceGuides();
      reloadSettings(false);
    });
    addMenuItem(defaultsButton.getItems(), "BTN_RESET_DEFAULTS", ev-> {
      // Resetting stores a default-built ComponentLayoutOptions as the global defaults and then
      // applies it the same way as the item above.
      AppConfig.setDomSettings(new ComponentLayoutOptions());
      dom.loadJson(AppConfig.getDomSettings().toJsonStr());
      dom.addPriceGuides();
      reloadSettings(false);
    });

    templateButton = new MenuButton(localize("BTN_TEMPLATE"));
    rebuildTemplateMenu();
    setBottomButtons(okButton, applyButton, defaultsButton, templateButton, createDefaultCancelButton());
  }
  
  @Override
  protected void saveSettings() {
    super.saveSettings();
    dom.addPriceGuides();
  }
  
  private void rebuildTemplateMenu() {
      // Cleared first so that repeated rebuilds don't pile up duplicate items.
      templateButton.getItems().clear();
      addMenuItem(templateButton.getItems(), localize("BTN_SAVE_AS_TEMPLATE"), ev -> {
        // The supplier saves the form before reading the panel's settings map, so the template
        // holds what the dialog shows.
        new SaveTemplateDialog(dom, () -> {
          saveSettings();
          return dom.getSettingsMap();
        }).showAndWait();
        // The menu is rebuilt after the dialog closes so that it lists the current templates.
        UIUtil.runLater(() -> rebuildTemplateMenu());
      });
      addMenuItem(templateButton.getItems(), localize("BTN_MANAGE_TEMPLATES"), ev -> {
        new ManageTemplatesDialog(ObjectType.DOM.getName(), "dom").showAndWait();
        UIUtil.runLater(() -> rebuildTemplateMenu());
      });
      // With no stored "dom" templates the menu keeps just the two actions and no separator.
      if (Util.isEmpty(GenericTemplates.getTemplatesByCategory("dom"))) return;
      UIUtil.appendSeparator(templateButton.getItems());
      // Applying a template refills the form and redraws the guides.
      GlobalActions.addTemplateItems(templateButton.getItems(), dom, () -> reloadSettings(true));
    }
  

  @Override
  protected void onPanelCreated(SettingsPanel tabPane) {
    tabPane.addExtraPanel(new DomOrderTab(this));
    tabPane.addExtraPanel(new BottomPanelTab(settings));
    tabPane.addExtraPanel(new ExitStrategyPanel());
  }

  /**
   * Takes the settings of the panel, changed by the defaults or a template, into the dialog again
   * and rebuilds its form; with redraw, the price guides of the panel are drawn again too.
   */
  private void reloadSettings(boolean redraw) {
    settings.update(originalSettings);
    initPanel();
    if (redraw) dom.addPriceGuides();
  }
}
