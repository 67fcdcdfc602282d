/*
 * Builds the DOM window's menu bar from four DynamicMenus: File, Options, Window and Help. Each
 * menu's items are supplied by a callback (fileMenu, optionsMenu, windowMenu, helpMenu). Entries
 * in the Options menu act on the DomPanel given to the constructor, such as its settings dialog,
 * lock flag, tool bar and quick-submit flags, and its templates.
 */
package dom;

import app.trading.OrderPresetDialog;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.util.DynamicMenu;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.ui.util.WindowMenuBar;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;

class DomMenuBar extends WindowMenuBar {
  private DomPanel domPanel;

  public DomMenuBar(final DomWindow owner, final DomWindow domWindow, final DomPanel domPanel) {
    super(domWindow, null);
    this.domPanel = domPanel;
    final DynamicMenu fileMenu = new DynamicMenu(getText("LBL_FILE"), (final ObservableList items) -> fileMenu(items));
    final DynamicMenu opts = new DynamicMenu(getText("LBL_OPTIONS"), (final ObservableList items) -> optionsMenu(items));
    final DynamicMenu wm = new DynamicMenu(getText("LBL_WINDOW"), (final ObservableList items) -> windowMenu(items));
    final DynamicMenu hm = new DynamicMenu(getText("LBL_HELP"), (final ObservableList items) -> helpMenu(items));

    getMenus().setAll(fileMenu, opts, wm, hm);
  }

  protected void fileMenu(final ObservableList items) {
    addActions(items, Action.NEW_CHART_WINDOW, Action.NEW_DOM_WINDOW, Action.NEW_ORDER_BOOK_WINDOW, Action.NEW_TS_WINDOW);
    addSeparator((List)items);
    // Closes the window held by the base class.
    addItem(items, "EXIT", (final ActionEvent e) -> window.close());
  }

  protected void optionsMenu(final ObservableList items) {
    addIconItem(items, "PREFERENCES", Icon.PREFERENCES, (final ActionEvent e) -> domPanel.showSettings());
    addItem(items, "LBL_ORDER_PRESETS", (final ActionEvent e) -> {
      final OrderPresetDialog dlg = new OrderPresetDialog(domPanel.getInstrument());
      dlg.show();
    });
    // The icon reflects the lock state at the moment the items are built, and the toggle is bound
    // to the panel's lock property.
    addIconToggle(items, "LOCK_DOM", domPanel.lockFlagProperty().get() ? Icon.LOCK : Icon.UNLOCK, domPanel.lockFlagProperty());
    addSeparator((List)items);
    // The show-menu-bar action is offered only when the system menu bar is not in use.
    if (!CommonUtil.usesSystemMenuBar())
      addActions(items, Action.SHOW_MENU_BAR);
    // These toggles are bound directly to the panel's properties, so a toggle updates the panel
    // without any extra handler.
    addToggle(items, "LBL_DOM_SHOW_TB", domPanel.toolBarVisibleProperty());
    addToggle(items, "LBL_DOM_SHOW_QS", domPanel.quickSubmitFlagProperty());
    addActions(items, Action.SHOW_STATUS_BAR);

    // Chart Link and Templates
    com.melsanex.platform.common.GlobalActions.buildChartLinkMenu(addSubMenu(items, "LBL_CHART_LINK"), window);
    com.melsanex.platform.common.GlobalActions.addGraphTemplateMenu(addSubMenu(items, "LBL_TEMPLATE"), domPanel);
  }
}
