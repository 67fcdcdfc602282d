/*
 * Builds the menu bar for an ObnoViaWindow. It holds four DynamicMenu instances, and each one is
 * given a callback that fills its item list. The File and Options items mostly come from shared
 * platform actions. The Options tool bar toggle is tied to the panel's toolBarVisibleProperty, so
 * flipping it shows or hides the panel's tool bar.
 */
package obnovia;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.ui.util.BaseMenuBar;

import java.util.List;

import javafx.collections.ObservableList;

class ObnoViaMenuBar extends BaseMenuBar {
	private ObnoViaPanel obnoViaPanel;
	
	public ObnoViaMenuBar(ObnoViaWindow w, ObnoViaPanel panel) {
		super(w, null);
		
		// Assigned before any menu builder is registered, since buildOptionsMenu reads it.
		obnoViaPanel = panel;
		
		DynamicMenu fileMenu = new DynamicMenu(localize("LBL_FILE"), list -> buildFileMenu(list));
		DynamicMenu optionsMenu = new DynamicMenu(localize("LBL_OPTIONS"), list -> buildOptionsMenu(list));
		DynamicMenu windowMenu = new DynamicMenu(localize("LBL_WINDOW"), list -> buildWindowMenu(list));
		DynamicMenu helpMenu = new DynamicMenu(localize("LBL_HELP"), list -> buildHelpMenu(list));
		
		getMenus().setAll(fileMenu, optionsMenu, windowMenu, helpMenu);
	}
	
	protected void buildFileMenu(ObservableList list) {
		addActions(list, Enums.Action.NEW_CHART_WINDOW);
		addActions(list, Enums.Action.NEW_DOM_WINDOW, Enums.Action.NEW_ORDER_BOOK_WINDOW);
		addActions(list, Enums.Action.NEW_TS_WINDOW);
		// addExitItems takes a List, so the raw ObservableList is cast. The explicit EXIT item
		// added next closes this window.
		addExitItems((List)list);
		addItem(list, "EXIT", event -> window.close());
	}
	
	protected void buildOptionsMenu(ObservableList list) {
		// The show-menu-bar action is offered only when the window is not natively decorated.
		if (!CommonUtil.isNativeDecorated())
			addActions(list, Enums.Action.SHOW_MENU_BAR);
		addToggle(list, "TOOL_BAR", obnoViaPanel.toolBarVisibleProperty());
		addActions(list, Enums.Action.SHOW_STATUS_BAR);
		
		// The chart link submenu is filled by GlobalActions for this window.
		GlobalActions.buildChartLinkMenu(addSubMenu(list, "LBL_CHART_LINK"), window);
	}
}
