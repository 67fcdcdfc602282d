package app.depth;

import app.order.ui.BottomPanelTab;
import app.order.ui.ExitStrategyPanel;
import panels.SettingsTabs;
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

/**
 * Settings dialog for the order book; edits apply to the given panel, and the Defaults menu reads
 * and writes the global depth settings in AppConfig.
 */
public class OrderBookPreferencesDialog extends SettingsDialog {
	private MenuButton templateButton;
	private OrderBookPanel settings;

	public OrderBookPreferencesDialog(DepthSettings config, OrderBookPanel settings) {
		super(null, config, "TITLE_ORDER_BOOK_PREFERENCES", "", 900, 700);
		this.settings = settings;
		// init() runs after the panel is stored, since building content and tabs reads it.
		init();
	}

	@Override
	protected void createContent() {
		MenuButton defaults = new MenuButton(getString("BTN_DEFAULTS"));
		addMenuItem(defaults.getItems(), "BTN_SAVE_DEFAULTS", e -> {
			// Commit the edits first so the saved defaults include changes not yet applied.
			commitSettings();
			// A clone is stored so later edits in this dialog do not change the saved defaults.
			AppConfig.setDepthSettings((DepthSettings)editedSettings.clone());
		});
		addMenuItem(defaults.getItems(), "BTN_APPLY_DEFAULTS", e -> {
			settings.applySettingsJson(AppConfig.getDepthSettings().toJsonStr());
			updateSettings(false);
		});
		addMenuItem(defaults.getItems(), "BTN_RESET_DEFAULTS", e -> {
			// Reset replaces the stored defaults with a fresh DepthSettings and then applies them
			// as if Apply Defaults were chosen.
			AppConfig.setDepthSettings(new DepthSettings());
			settings.applySettingsJson(AppConfig.getDepthSettings().toJsonStr());
			updateSettings(false);
		});
		templateButton = new MenuButton(getString("BTN_TEMPLATE"));
		refreshTemplateMenu();
		setButtons(okButton, cancelButton, defaults, templateButton, createHelpButton());
	}

	private void refreshTemplateMenu() {
		// The menu is rebuilt from scratch after each save or manage action so new or deleted
		// templates show up.
		templateButton.getItems().clear();
		addMenuItem(templateButton.getItems(), getString("BTN_SAVE_AS_TEMPLATE"), e -> {
			SaveTemplateDialog dlg = new SaveTemplateDialog(settings, () -> {
				commitSettings();
				return settings.getSettingsMap();
			});
			dlg.showAndWait();
			// Rebuild after the dialog closes, deferred to the next UI pulse.
			UIUtil.runLater(() -> refreshTemplateMenu());
		});
		addMenuItem(templateButton.getItems(), getString("BTN_MANAGE_TEMPLATES"), e -> {
			new ManageTemplatesDialog(settings.getTemplateType()).showAndWait();
			UIUtil.runLater(() -> refreshTemplateMenu());
		});
		// With no templates in this category, only the save and manage items appear, with no
		// separator.
		if (Util.isEmpty(GenericTemplates.getTemplatesByCategory(settings.getTemplateType().getTypeId()))) return;
		UIUtil.addSeparator(templateButton.getItems());
		GlobalActions.addTemplateItems(templateButton.getItems(), settings, () -> updateSettings(true));
	}

	@Override
	protected void populateTabs(SettingsTabs tabs) {
		// The market makers tab is only added when the service supports market makers; a null
		// instrument is passed.
		if(ServiceManager.supportsMarketMakers((MWInstrument) null)) tabs.addTab(new MarketMakersTab(this, (DepthSettings) depthSettings));
		tabs.addTab(new BottomPanelTab(depthSettings));
		tabs.addTab(new ExitStrategyPanel());
	}
}
