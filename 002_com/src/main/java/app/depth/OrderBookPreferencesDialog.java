/*
 * Preferences dialog for the order book, built on SettingsDialog with the DepthSettings as the
 * settings it edits, while the OrderBookPanel receives defaults and templates. Its bottom bar adds
 * a defaults menu that saves, applies or resets the app-wide depth defaults through AppConfig. It
 * also adds a template menu that is rebuilt after each template dialog closes. Extra tabs are
 * added when the panel is created, the market makers tab only where the service supports market
 * makers.
 */
package app.depth;

import app.order.ui.BottomPanelTab;
import app.order.ui.ExitStrategyPanel;
import settings.SettingsPanel;
import ui.panels.SettingsDialog;
import analysis.dialogs.ManageTemplatesDialog;
import analysis.dialogs.SaveTemplateDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import javafx.scene.control.MenuButton;

import org.json.JSONObject;

public class OrderBookPreferencesDialog extends SettingsDialog {
	private MenuButton templateButton;
	/**
	 * Shares its name with super.settings but is a different object: an unqualified settings here
	 * is the panel, while super.settings is the DepthSettings.
	 */
	private OrderBookPanel settings;

	public OrderBookPreferencesDialog(DepthSettings config, OrderBookPanel settings) {
		super(null, config, "TITLE_ORDER_BOOK_PREFERENCES", "", 900, 700);
		this.settings = settings;
		initPanel();
	}

	@Override
	protected void addButtons() {
		MenuButton defaults = new MenuButton(getString("BTN_DEFAULTS"));
		addMenuItem(defaults.getItems(), "BTN_SAVE_DEFAULTS", e -> {
			// Pending edits are saved first, and a clone is stored so that later edits in the
			// dialog don't change the defaults.
			saveSettings();
			AppConfig.setDepthSettings((DepthSettings)super.settings.clone());
		});
		addMenuItem(defaults.getItems(), "BTN_APPLY_DEFAULTS", e -> {
			// The panel reads the stored defaults through a JSON round trip, and the dialog then
			// takes them in without refreshing the panel.
			settings.fromJSON(new JSONObject(AppConfig.getDepthSettings().toJsonStr()));
			updateSettings(false);
		});
		addMenuItem(defaults.getItems(), "BTN_RESET_DEFAULTS", e -> {
			// Reset stores a fresh DepthSettings as the default and then applies it the same way.
			AppConfig.setDepthSettings(new DepthSettings());
			settings.fromJSON(new JSONObject(AppConfig.getDepthSettings().toJsonStr()));
			updateSettings(false);
		});
		templateButton = new MenuButton(getString("BTN_TEMPLATE"));
		refreshTemplateMenu();
		setBottomButtons(okButton, applyButton, defaults, templateButton, createDefaultCancelButton());
	}

	private void refreshTemplateMenu() {
		// Cleared first so that each rebuild doesn't duplicate the items.
		templateButton.getItems().clear();
		addMenuItem(templateButton.getItems(), getString("BTN_SAVE_AS_TEMPLATE"), e -> {
			SaveTemplateDialog dlg = new SaveTemplateDialog(settings, () -> {
				saveSettings();
				return settings.getSettingsMap();
			});
			dlg.showAndWait();
			// The menu is rebuilt later, after the dialog closes, so a newly saved template
			// appears in it.
			UIUtil.runLater(() -> refreshTemplateMenu());
		});
		addMenuItem(templateButton.getItems(), getString("BTN_MANAGE_TEMPLATES"), e -> {
			new ManageTemplatesDialog(settings.getObjectType()).showAndWait();
			UIUtil.runLater(() -> refreshTemplateMenu());
		});
		// With no templates in this object type's category, the menu ends after the two fixed
		// items and gets no separator.
		if (Util.isEmpty(GenericTemplates.getTemplatesByCategory(settings.getObjectType().getTypeId()))) return;
		UIUtil.addSeparator(templateButton.getItems());
		GlobalActions.addTemplateItems(templateButton.getItems(), settings, () -> updateSettings(true));
	}

	@Override
	protected void onPanelCreated(SettingsPanel tabs) {
		// The check uses a null instrument, so whether the tab appears depends on the service as a
		// whole.
		if(ServiceManager.supportsMarketMakers((MWInstrument) null)) tabs.addExtraPanel(new MarketMakersTab(this, (DepthSettings) super.settings));
		tabs.addExtraPanel(new BottomPanelTab(super.settings));
		tabs.addExtraPanel(new ExitStrategyPanel());
	}

	/**
	 * Takes the settings of the panel, changed by the defaults or a template, into the dialog again
	 * and rebuilds its form; with refresh, the panel is brought up to date too.
	 */
	private void updateSettings(boolean refresh) {
		super.settings.update(originalSettings);
		initPanel();
		if (refresh) settings.refresh();
	}
}
