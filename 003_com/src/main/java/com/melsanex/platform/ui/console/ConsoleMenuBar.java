/*
 * Builds the console's menu bar. It picks the top-level menus by edition and by whether full menus
 * are shown, adds the page menu when the current dock page has one, and fills the File and
 * Configure menus from their populate methods. With more than one connection provider, the File
 * menu offers Connect and Disconnect submenus; otherwise it shows a single Connect or Disconnect
 * item. Each disconnect turns on the console's disconnect-popup suppression and clears it in a
 * finally block.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.scene.control.Menu;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;

class ConsoleMenuBar extends WindowMenuBar {
	/**
	 * Its items come from populateSettingsMenu.
	 */
	protected Menu configureMenu = new DynamicMenu(getText("LBL_CONFIGURE"), this::populateSettingsMenu);
	final Console console;

	public ConsoleMenuBar(Console console, Console owner) {
		super(console, owner);
		this.console = Objects.requireNonNull(console);
		// Called again here because the superclass's call returns early while configureMenu is
		// still null.
		buildMenus();
	}

	@Override
	protected void buildMenus() {
		// The super constructor builds the menus before the fields are set
		if (configureMenu == null) return;
		final List<Menu> menus = new ArrayList<>();
		// Full menus include Strategy only in the full edition; reduced menus keep just File and
		// View before Configure.
		if (hasFullMenus()) {
			if (BuildEdition.isFullEdition()) CommonUtil.addAll(menus, new Menu[]{fileMenu, editMenu, viewMenu, tradeMenu, studyMenu, strategyMenu});
			else CommonUtil.addAll(menus, new Menu[]{fileMenu, editMenu, viewMenu, tradeMenu, studyMenu});
		} else {
			CommonUtil.addAll(menus, new Menu[]{fileMenu, viewMenu});
		}
		menus.add(configureMenu);
		// The page menu appears only when a current page exists and provides one; it sits between
		// Configure and Window.
		if (console.dock.getCurrentPage() != null && console.dock.getCurrentPage().hasPageMenu()) menus.add(pageMenu);
		CommonUtil.addAll(menus, new Menu[]{windowMenu, helpMenu});
		getMenus().setAll(menus);
	}

	@Override
	protected void populateFileMenu(ObservableList items) {
		Menu m = addMenu(items, "LBL_NEW");
		addActions(m, Enums.Action.NEW_PAGE);
		addActions(m, Enums.Action.NEW_WATCH_LIST);
		addActions(m, Enums.Action.NEW_DESKTOP);
		addActions(m, Enums.Action.NEW_CHART_WINDOW);
		addActions(m, Enums.Action.NEW_DOM_WINDOW);
		addActions(m, Enums.Action.NEW_ORDER_BOOK_WINDOW);
		addActions(m, Enums.Action.NEW_TS_WINDOW);
		if (AccountService.supportsCustomContinuous()) addActions(m, Enums.Action.NEW_CUSTOM_CONTINUOUS);
		if (BuildEdition.hasCustomInstruments()) addActions(m, Enums.Action.NEW_CUSTOM_INSTRUMENT);
		if (BuildEdition.hasFeature(Enums.Feature.COPY_TRADE)) addActions(m, Enums.Action.NEW_COPY_TRADE_ACCOUNT);
		if (BuildEdition.hasFeature(Enums.Feature.TRADE)) addActions(m, Enums.Action.NEW_SIM_ACCOUNT);
		if (BuildEdition.hasFeature(Enums.Feature.REPLAY)) addActions(m, Enums.Action.NEW_REPLAY_ACCOUNT);
		m = addMenu(items, "LBL_OPEN");
		addActions(m, Enums.Action.OPEN_DESKTOP);
		addActions(m, Enums.Action.OPEN_WATCH_LIST);
		addActionItems(items, Enums.Action.SAVE_ALL);
		addActionItems(items, Enums.Action.BACKUP, Enums.Action.RESTORE);

		List<ConnectionProvider> connItems = AccountService.getConnectionProviders();
		// More than one provider gets per-provider submenus. A single provider, or none, gets one
		// Disconnect or Connect item from the branches below.
		if (connItems.size() > 1) {
			m = createMenu("LBL_CONNECT");
			Menu m2 = createMenu("LBL_DISCONNECT");
			for (ConnectionProvider item : connItems) {
				if (item.isConnected()) {
					// The disconnect runs asynchronously; an error goes to the owner stage's error
					// report, and suppression is cleared even on failure.
					addItem(m2, item.getServiceInfo().getName(), event -> TaskScheduler.runAsync(() -> {
						Console.setSuppressDisconnectMessages(true);
						try {
							item.disconnect();
						} catch (Exception ex) {
							getOwnerStage().reportError("TITLE_CONNECTION_ERROR", ex.getMessage());
						} finally {
							Console.setSuppressDisconnectMessages(false);
						}
					}));
				} else addItem(m, item.getServiceInfo().getName(), event -> TaskScheduler.execute(() -> {
					item.connect();
				}));
			}
			// Empty submenus are left out, e.g. when every provider is connected only Disconnect
			// appears.
			if (m.getItems().size() > 0) items.add(m);
			if (m2.getItems().size() > 0) items.add(m2);
		} else if (AccountService.isConnected()) {
			addStateItem(items, AccountService.isConnected(), "DISCONNECT", null, event -> {
				Console.setSuppressDisconnectMessages(true);
				try {
					AccountService.disconnect();
				} catch (Exception ex) {
					getOwnerStage().reportError("TITLE_CONNECTION_ERROR", ex.getMessage());
				} finally {
					Console.setSuppressDisconnectMessages(false);
				}
			});
		} else if (AccountService.canConnect()) addListItem(items, "CONNECT", event -> TaskScheduler.runAsync(() -> Console.getInstance().connect()));
		addActionItems(items, Enums.Action.EXPORT_PAGES, Enums.Action.IMPORT_PAGES);
		addListItem(items, "SHUTDOWN", event -> window.close());
	}

	/**
	 * Synchronize is listed only when an open workspace is remote and the edition allows syncing.
	 */
	protected void populateSettingsMenu(ObservableList items) {
		addActionItems(items, Enums.Action.WORKSPACES, Enums.Action.INSTRUMENTS);
		if (BuildEdition.hasRepository()) addActionItems(items, Enums.Action.REPOSITORY_SETTINGS);
		addActionItems(items, Enums.Action.PREFERENCES, Enums.Action.LAYOUTS);
		if (BuildEdition.hasCustomColumns()) addActionItems(items, Enums.Action.MANAGE_CUSTOM_COLUMNS);
		if (BuildEdition.hasOrderPresets()) addActionItems(items, Enums.Action.EDIT_GENERAL_ORDER_PRESETS, Enums.Action.EDIT_COMMISSIONS);
		addActionItems(items, Enums.Action.SAVE_CONFIGURATION);
		if (AccountService.isWorkspaceOpen() && AccountService.getWorkspace().isRemote() && BuildEdition.canSyncWorkspace()) addActionItems(items, Enums.Action.SYNCHRONIZE_WORKSPACE);
		addActionItems(items, Enums.Action.CLEAR_ALL_DATA, Enums.Action.CHOOSE_LANGUAGE);
	}
}
