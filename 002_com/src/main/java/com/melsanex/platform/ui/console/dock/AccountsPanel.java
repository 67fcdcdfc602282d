/*
 * Shows the session's accounts in a grid table inside a dockable console panel. The tool bar
 * offers a menu for adding accounts, a reload of active services, and a pop-out into a separate
 * window. Clicking a row opens that account's editor, and the row's context menu offers
 * set-default, edit, delete and add actions. The panel listens for session starts, and each one
 * schedules a delayed reload on the FX thread that resets the rows, updates the title count and
 * recalculates P&L. destroy unregisters the listener.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SessionListener;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;
import com.melsanex.platform.ui.watchlist.StationPanel;

import app.cloud.AppSettings;
import app.order.ui.ZalmeVikAccountDialog;
import app.order.ui.ReplayAccountDialog;
import zalmevik.model.CopyAccount;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import org.json.JSONObject;

public class AccountsPanel extends ConsoleDockable implements SessionListener {
  GridTable accountTable;

  public AccountsPanel() {
    this(null);
  }

  AccountsPanel(TableSettings settings) {
    super("LBL_ACCOUNTS");
    setKey("accountPanelFactory");
    setIcon(Icon.ACCOUNTS);
    // The public no-argument constructor passes null, so its columns come from the service's
    // account column list.
    if (settings == null) settings = new TableSettings(ColumnInfo.fromColumns(ServiceManager.getAccountColumns()));
    // Both flags are read once here. The add menu and the context menu use these captured values,
    // so a feature enabled later does not change this panel.
    boolean zalmeVikF = FeatureAccess.isEnabled(Feature.COPY_TRADE);
    boolean replayF = FeatureAccess.isEnabled(Feature.REPLAY);

    // The factory builds a graphic-only menu button. Its items are, in order: copier (when
    // enabled), sim (always present) and replay (when enabled).
    addNamedAction("LBL_ADD_ACCOUNT", node -> {
      MenuButton acctBtn = new MenuButton("", Icon.PLUS.createGraphic());
      acctBtn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      List<MenuItem> menuItems = new ArrayList<>();

      if (zalmeVikF) {
        addListAction(menuItems, "LBL_TRADE_COPIER_ACCOUNT", Icon.COPY, e -> {
          ZalmeVikAccountDialog dlg = new ZalmeVikAccountDialog(new CopyAccount());
          dlg.show();
        });
      }

      addListAction(menuItems, "LBL_SIM_ACCOUNT", Icon.ACCOUNTS, e -> GlobalActions.addSimAccount());

      if (replayF) {
        addListAction(menuItems, "LBL_REPLAY_ACCOUNT", Icon.REPLAY, e -> {
          ReplayAccountDialog dlg = new ReplayAccountDialog(new ReplayAccount());
          dlg.show();
        });
      }
      acctBtn.getItems().setAll(menuItems);
      acctBtn.setFocusTraversable(false);
      return acctBtn;
    });

    // The refresh runs through Globals.execute rather than on the click's thread, and passes null
    // as the completion callback.
    addIconAction("RELOAD_ACCOUNT", Icon.REFRESH, e -> Globals.execute(() -> {
      GlobalActions.refreshActiveServices((Runnable) null);
    }));

    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        // Copy this panel into its own window by saving and reloading it through the dock factory
        DockFactory factory = createDockFactory();
        // Serializes this panel to JSON and deserializes it with a fresh factory, which gives a
        // new dock item to show in a StationPanel. Any failure only prints a stack trace.
        DockItem dock = factory.deserialize(new JSONObject(createDockFactory().serialize(this)));
        StationPanel monitor = new StationPanel(dock);
        monitor.show();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    });

    // The callback returns a ThresholdColumn with threshold 0.01 for the listed P&L properties,
    // matched case-insensitively. Returning null leaves the table's default column for every other
    // property.
    accountTable = new GridTable(settings, ServiceManager.getAccountColumns(), info -> {
      if (Util.inIgnoreCase(info.getProperty(), "openTradeEquity",
          "sessionPL", "unrealizedPL", "totalPL", "dayPL",
          "grossPL", "open", "closed")) {
        return new ThresholdColumn(info, 0.01);
      }
      return null;
    });
    setCenterNode(accountTable.getNode());

    accountTable.setClickHandler((e, obj) -> {
      Account acct = (Account) obj;
      if (acct != null) acct.edit(getOwnerWindow(), null);
    });

    accountTable.setContextMenuHandler((e, menu, obj) -> {
      Account acct = (Account) obj;
      // Set-default is offered only for a non-replay account, and only while the table has more
      // than one row.
      if (acct != null && !acct.isReplay() && accountTable.getDataRows().size() > 1) {
        addMenuAction(menu, "SET_DEFAULT_ACCOUNT", evt -> {
          // Leaves exactly the chosen account marked default and clears all others, replay
          // accounts included. It then stores the static default ID and notifies account
          // listeners.
          for (Account account : ServiceManager.getAllAccounts()) {
            if (account.isReplay()) account.setDefault(false);
            else if (account == acct) account.setDefault(true);
            else account.setDefault(false);
          }
          Account.setDefaultAccountID(acct.getAccountID());
          ServiceManager.notifyAccountsChanged();
        });
      }

      if (acct != null && acct.supportsEdit()) {
        addMenuAction(menu, "EDIT_ACCOUNT", evt -> acct.edit(getOwnerWindow(), null));
      }

      if (acct != null && acct.supportsDelete()) {
        addMenuAction(menu, "DELETE_ACCOUNT", Icon.DELETE, evt -> acct.delete(getOwnerWindow(), null));
      }

      if (zalmeVikF) {
        addMenuAction(menu, "ADD_TRADE_COPIER_ACCOUNT", Icon.COPY, evt -> {
          ZalmeVikAccountDialog dlg = new ZalmeVikAccountDialog(new CopyAccount());
          dlg.show();
        });
      }

      if (replayF) {
        addMenuAction(menu, "ADD_REPLAY_ACCOUNT", Icon.REPLAY, evt -> {
          ReplayAccountDialog dlg = new ReplayAccountDialog(new ReplayAccount());
          dlg.show();
        });
      }
    });
    // The first load must come after the table is built, because reloadAccounts returns early
    // while accountTable is null.
    reloadAccounts();
    ServiceManager.addSessionListener(this);
    AppSettings.getIdVariant1();
    AppSettings.getCypherVariant1();
  }

  @Override
  public void destroy() {
    super.destroy();
    // Unregisters so that later session starts no longer schedule reloads for a destroyed panel.
    ServiceManager.removeSessionListener(this);
  }

  /**
   * One shared Runnable is submitted with a 100 ms delay and then hops onto the FX thread to
   * reload.
   */
  private Runnable refreshTask = () -> UIUtil.runOnFxThread(() -> reloadAccounts());

  private void scheduleRefresh() {
    Globals.submitUpdateDelayed(refreshTask, 100L);
  }

  @Override
  public void onSessionStart() {
    scheduleRefresh();
  }

  private void reloadAccounts() {
    GridTable view = accountTable;
    if (view == null) return;
    List<Account> accounts = ServiceManager.getAccounts();
    view.setItems(accounts);
    // Called after setItems so that the title count reflects the new rows.
    onFocus();
    for (Account account : accounts) {
      account.calcPnl();
    }
  }

  @Override
  public void onFocus() {
    GridTable view = accountTable;
    if (view == null) return;
    // With three data rows, the title becomes the LBL_ACCOUNTS text followed by " (3)".
    setTitle(getText("LBL_ACCOUNTS") + " (" + view.getDataRows().size() + ")");
  }

  /**
   * Each call returns a new TableDockFactory. The pop-out action uses this to copy the panel.
   */
  public static DockFactory createDockFactory() {
    return new TableDockFactory();
  }
}
