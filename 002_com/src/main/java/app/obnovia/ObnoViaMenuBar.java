/*
 * Supplies the menu bar for the standalone trade-list window. It has four menus, and each gets a
 * builder method that fills it. File opens other window types or closes this window, and Options
 * toggles window chrome and the chart link.
 */
package app.obnovia;

import app.action.Action;
import app.ui3.MainMenuBar;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;

import java.util.List;

import javafx.collections.ObservableList;

class ObnoViaMenuBar extends MainMenuBar {

	private ObnoViaPanel panel;

	/**
	 * The panel is kept so the Options menu can bind its tool bar check item to the panel's
	 * visibility property; null is passed to the superclass.
	 */
	public ObnoViaMenuBar(ObnoViaWindow chartWindow, ObnoViaPanel panel) {
		super(chartWindow, null);
		this.panel = panel;
		DynamicMenu fileMenu = new DynamicMenu(localize("LBL_FILE"), this::buildFileMenu);
		DynamicMenu opts = new DynamicMenu(localize("LBL_OPTIONS"), this::buildOptionsMenu);
		DynamicMenu wm = new DynamicMenu(localize("LBL_WINDOW"), this::buildWindowMenu);
		DynamicMenu helpMenu = new DynamicMenu(localize("LBL_HELP"), this::buildHelpMenu);
		getMenus().setAll(fileMenu, opts, wm, helpMenu);
	}

	protected void buildFileMenu(ObservableList menu) {
		addActions(menu, new Action[]{
						Enums.Action.NEW_CHART_WINDOW });
		addActions(menu, new Action[]{
						Enums.Action.NEW_DOM_WINDOW, 
						Enums.Action.NEW_ORDER_BOOK_WINDOW });
		addActions(menu, new Action[]{
						Enums.Action.NEW_TS_WINDOW });
		addSeparator((List)menu);
		addItem(menu, "EXIT", b -> chartWindow.close());
	}
	
	protected void buildOptionsMenu(ObservableList menu) {
		// The menu bar toggle is left out on macOS.
		if (!Util.isMacOSX()) addActions(menu, new Action[]{
						Enums.Action.SHOW_MENU_BAR });
		addCheckItem(menu, "TOOL_BAR", panel.toolBarVisibleProperty());
		addActions(menu, new Action[] { Enums.Action.SHOW_STATUS_BAR });
		GlobalActions.buildChartLinkMenu(addSubMenu(menu, "LBL_CHART_LINK"), chartWindow);
	}
}
