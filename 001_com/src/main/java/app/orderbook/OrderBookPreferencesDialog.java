/*
 * Builds the order book preferences dialog. Next to OK, Cancel and Help it offers a defaults menu
 * and a template menu, and it adds style and watermark tabs, plus a market makers tab when the
 * account service reports support. Defaults are stored through AppConfig. Applying them pushes the
 * stored settings as JSON to the panel and then reloads the dialog with false. The template menu
 * is rebuilt after each save or manage dialog closes, so that new or removed templates show up.
 */
package app.orderbook;

import app.study.SettingsTabPane;

import prinora.StylePanel;
import prinora.WatermarkPanel;

import app.ui.dialog.ManageTemplatesDialog;
import app.ui.dialog.SaveTemplateDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.draw.settings.GenericTemplates;

import java.util.Collection;

import javafx.scene.control.MenuButton;

public class OrderBookPreferencesDialog extends prefs.SettingsDialog {
	private OrderBookPanel orderBook;
	private MenuButton templateMenu;

	public OrderBookPreferencesDialog(OrderBookSettings settings, OrderBookPanel orderBook) {
		super(null, settings, "TITLE_ORDER_BOOK_PREFERENCES", "", 900, 700);
		this.orderBook=orderBook;
		init();
	}

	@Override
	protected void createButtons() {
		MenuButton defMenu=new MenuButton(getString("BTN_DEFAULTS"));
		addMenuItem(defMenu.getItems(), "BTN_SAVE_DEFAULTS", evt -> {
			// Pending edits are committed first so that the settings saved as defaults include
			// them.
			commitSettings();
			AppConfig.setOrderBookSettings((OrderBookSettings)committedSettings.clone());
		});
		addMenuItem(defMenu.getItems(), "BTN_APPLY_DEFAULTS", evt -> {
			orderBook.quickStatusVisible(AppConfig.getOrderBookSettings().toJsonStr());
			reloadSettings(false);
		});
		addMenuItem(defMenu.getItems(), "BTN_RESET_DEFAULTS", evt -> {
			// Resetting stores a fresh OrderBookSettings as the defaults and then applies it the
			// same way as the apply-defaults item.
			AppConfig.setOrderBookSettings(new OrderBookSettings());
			orderBook.quickStatusVisible(AppConfig.getOrderBookSettings().toJsonStr());
			reloadSettings(false);
		});
		templateMenu=new MenuButton(getString("BTN_TEMPLATE"));
		refreshTemplateMenu();
		setButtons(okButton, cancelButton, defMenu, templateMenu, createHelpButton());
	}

	/**
	 * Clears the menu and fills it again: first the save and manage items, then, if this object
	 * type has stored templates, a separator followed by one item per template.
	 */
	private void refreshTemplateMenu() {
		templateMenu.getItems().clear();
		addMenuItem(templateMenu.getItems(), getString("BTN_SAVE_AS_TEMPLATE"), evt -> {
			new SaveTemplateDialog(orderBook, ()-> {
				// The supplier commits pending edits before the panel's settings map is read for
				// the new template.
				commitSettings();
				return orderBook.getSettingsMap();
			}).showAndWait();
			// The rebuild is queued with runLater rather than run inside this item's own handler.
			UIUtil.runLater(() -> refreshTemplateMenu());
		});
		addMenuItem(templateMenu.getItems(), getString("BTN_MANAGE_TEMPLATES"), evt -> {
			new ManageTemplatesDialog(orderBook.getObjectType()).showAndWait();
			UIUtil.runLater(() -> refreshTemplateMenu());
		});
		Collection<?> templateKeys=GenericTemplates.getByName(orderBook.getObjectType().getTypeId());
		// When there are no stored templates for this object type, only the save and manage items
		// remain.
		if (CommonUtils.isEmpty(templateKeys)) return;

		// There are already templates; Show them
		UIUtil.addSeparator(templateMenu.getItems());
		// Picking a template reloads the dialog's settings with true, whereas the defaults actions
		// pass false.
		ChartActions.addTemplateItems(templateMenu.getItems(), orderBook, ()-> reloadSettings(true));
	}

	@Override
	protected void addTabs(SettingsTabPane tabPane) {
		// Market makers tab only when supported
		if (AccountService.supportsMarketMakers((MWInstrument)null)) tabPane.addTab(new MarketMakersPanel(this, (OrderBookSettings)settings));

		StylePanel stPanel=new StylePanel(settings);
		tabPane.addTab(stPanel);

		WatermarkPanel wmPanel=new WatermarkPanel();
		tabPane.addTab(wmPanel);
	}
}
