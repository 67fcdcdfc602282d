/*
 * Preferences dialog for a DomPanel's DOMSettings. Next to OK, cancel and help, a defaults menu
 * can save the current settings as the stored DOM defaults, load those defaults into the panel, or
 * reset them to a fresh DOMSettings. A template menu saves, manages and applies templates of the
 * "dom" type. Each apply also rebuilds the panel's price guide, and the tabs hold order options
 * and two PrinoRa panes.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.ui.draw.settings.GenericTemplate.ObjectType;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;
import dialog.SaveTemplateDialog;
import dialog.TemplateManagerDialog;
import prefs.SettingsDialog;
import tabview.TabContainer;
import prinora.PrinoRaOptions;
import prinora.PrinoRaTab;

import javafx.scene.control.MenuButton;
import app.dom.DomPanel;

public class DOMPreferencesDialog extends SettingsDialog {
  DomPanel chart;
  private MenuButton templateMenu;

  public DOMPreferencesDialog(DOMSettings settings, DomPanel chart) {
    super(null, settings, "TITLE_DOM_PREFERENCES", "", 1000, 850);
    this.chart = chart;
    // chart is assigned before initialize, so anything initialize builds can already read it.
    initialize();
  }

  @Override
  protected void buildControls() {
    MenuButton defaultsButton = new MenuButton(translate("BTN_DEFAULTS"));
    addMenuItem(defaultsButton.getItems(), "BTN_SAVE_DEFAULTS", e -> {
      // apply runs first so pending edits reach currentSettings before it is cloned; a clone is
      // stored rather than the live settings object.
      apply();
      AppConfig.setDomSettings((DOMSettings)currentSettings.clone());
    });
    addMenuItem(defaultsButton.getItems(), "BTN_APPLY_DEFAULTS", e -> {
      // Defaults reach the panel as JSON, after which the price guide is rebuilt and the settings
      // are reapplied with false.
      chart.loadFromJson(AppConfig.getDomSettings().toJsonStr());
      chart.rebuildPriceGuide();
      applySettings(false);
    });
    addMenuItem(defaultsButton.getItems(), "BTN_RESET_DEFAULTS", e -> {
      // Reset replaces the stored defaults with a new DOMSettings, then loads it into the panel
      // the same way as applying defaults.
      AppConfig.setDomSettings(new DOMSettings());
      chart.loadFromJson(AppConfig.getDomSettings().toJsonStr());
      chart.rebuildPriceGuide();
      applySettings(false);
    });

    templateMenu = new MenuButton(translate("BTN_TEMPLATE"));
    refreshTemplateMenu();
    addButtons(okButton, cancelButton, defaultsButton, templateMenu, helpButton());
  }

  @Override
  protected void apply() {
    super.apply();
    chart.rebuildPriceGuide();
  }

  private void refreshTemplateMenu() {
    // The menu is cleared first because this method runs again after each template dialog closes;
    // without clearing, items would pile up.
    templateMenu.getItems().clear();
    addMenuItem(templateMenu.getItems(), translate("BTN_SAVE_AS_TEMPLATE"), e -> {
      // The supplier applies pending edits before the panel's JSON is read, so the saved template
      // matches what the dialog shows.
      new SaveTemplateDialog(chart, () -> { apply(); return chart.getJsonSettings(); }).showAndWait();
      // The menu is rebuilt on a later UI pass, so a template that was just saved or removed shows
      // up.
      UIUtil.runLater(() -> refreshTemplateMenu());
    });

    addMenuItem(templateMenu.getItems(), translate("BTN_MANAGE_TEMPLATES"), e -> {
      new TemplateManagerDialog(ObjectType.DOM.getName(), "dom").showAndWait();
      UIUtil.runLater(() -> refreshTemplateMenu());
    });
    // With no stored "dom" templates, the menu ends after the two fixed items and gets no
    // separator.
    if (CommonUtils.isEmpty(GenericTemplates.getByName("dom"))) return;
    UIUtil.addSeparator(templateMenu.getItems());
    ChartActions.addChartTemplateItems(templateMenu.getItems(), chart, () -> applySettings(true));
  }

  @Override
  protected void addTabs(TabContainer tabs) {
    tabs.add(new OrderTabPane(this));
    tabs.add(new PrinoRaTab(settings));
    tabs.add(new PrinoRaOptions());
  }
}
