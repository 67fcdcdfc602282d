/*
 * Builds a docked panel that lists accounts in a reorderable table, with toolbar actions to add
 * accounts, reload studies and pop the panel out into its own window, plus a context menu for each
 * row. The constructor builds the table, loads the rows and registers the panel with
 * AccountService as a lifecycle listener; destroy unregisters it. When onStart2 fires, a refresh
 * is scheduled, and that refresh moves to the FX thread to reload the rows, update the title count
 * and recalculate PnL. The trade-copier and replay feature flags are read once and captured by the
 * menu lambdas.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.PlatformActions;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ReplayAccount;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LifecycleListener;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.FormattedColumnInfo;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;

import copier.TradeCopierSettings;
import app.license.AppSettings;
import app.trading.ZalmeVikAccountDialog;
import app.trading.ReplayAccountDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import org.json.JSONObject;

public class AccountsPanel extends BaseDockable implements LifecycleListener {
  
  ReorderableTable accountTable;

  public AccountsPanel() {
    this(null);
  }
  
  /**
   * Package-private constructor that lets a caller supply the model; a null model is replaced by
   * one built from the account columns.
   */
  AccountsPanel(AccountTableModel model) {
    super("LBL_ACCOUNTS");
    setTooltip("accountPanelFactory");
    setIcon(Icon.ACCOUNTS);

    if(model == null)
      model = new AccountTableModel(ColumnInfo2.fromTableColumns(AccountService.getAccountColumns()));
    
    // These flags are read only at construction, so the menus built later keep the values they had
    // then.
    final boolean tradeCopier = BuildEdition.isFeatureEnabled(Feature.COPY_TRADE);
    final boolean replay = BuildEdition.isFeatureEnabled(Feature.REPLAY);

    // The factory builds a graphic-only menu button each time it is called; the sim-account entry
    // is always present, and the other two entries depend on the captured flags.
    addFactoryItem("LBL_ADD_ACCOUNT", n -> {
      MenuButton btn = new MenuButton("", Icon.PLUS.createGraphic());
      btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      ArrayList<MenuItem> items = new ArrayList<>();
      
      if(tradeCopier)
        addListItem(items, "LBL_TRADE_COPIER_ACCOUNT", Icon.COPY, e -> new ZalmeVikAccountDialog(new TradeCopierSettings()).open());
      addListItem(items, "LBL_SIM_ACCOUNT", Icon.ACCOUNTS, e -> PlatformActions.addSimAccount());
      if(replay)
        addListItem(items, "LBL_REPLAY_ACCOUNT", Icon.REPLAY, e -> new ReplayAccountDialog(new ReplayAccount()).open());

      btn.getItems().setAll(items);
      btn.setFocusTraversable(false);
      return btn;
    });
    
    addIconAction("RELOAD_ACCOUNT", Icon.REFRESH, e -> { 
      // The study refresh is deferred through the scheduler; the null callback is cast to Runnable
      // to pick that overload.
      TaskScheduler.runLater(() -> PlatformActions.refreshAllStudies((Runnable)null));
    });
    
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        // Pop-out serializes this panel to JSON with the dockable factory and builds a new
        // DockItem from that JSON for the new window; any failure is only printed.
        DockItemFactory inventoryItemFactory = AccountsPanel.createDockable();
        JSONObject json = new JSONObject(inventoryItemFactory.toJson(this));
        DockItem item = inventoryItemFactory.fromJson(json);
        new SingleStationWorkspace(item).open();
      } catch(Exception ex) { ex.printStackTrace(); }
    });
    
    // Column mapper: the listed profit/loss and open/closed properties get a FormattedColumnInfo
    // with 0.01, and every other column gets null from the mapper.
    accountTable = new ReorderableTable(model, AccountService.getAccountColumns(), (col) -> {
      if(CommonUtil.containsString(col.getProperty(), "openTradeEquity", "sessionPL", "unrealizedPL", "totalPL", "dayPL", "grossPL", "open", "closed"))
        return new FormattedColumnInfo(col, 0.01);
      return null;
    });
    setCenterNode(accountTable.getNode());
    // A row click opens the account editor on the owner stage; null rows are ignored.
    accountTable.setRowClickListener((evt, r, c) -> { 
      Account account = (Account)r;
      if(account != null)
        account.edit(getOwnerStage(), null);
    });

    accountTable.setContextMenuListener((e, m, r) -> {
      Account selected = (Account)r;
      if(selected != null)
        if(!selected.isReplay() && accountTable.getItems().size() > 1) {
          addMenuItem(m, "SET_DEFAULT_ACCOUNT", a -> {
            // Walks every account from the service, not only the table rows: replay accounts are
            // always cleared, and only the selected account is set as default. The static default
            // ID is recorded afterwards, then the accounts are saved.
            for(Account account : AccountService.getAllAccounts()) {
              if(account.isReplay())
                account.setDefault(false);
              else if(account == selected)
                account.setDefault(true);
              else
                account.setDefault(false);
            }
            Account.setDefaultAccountID(selected.getAccountID());
            AccountService.saveAccounts();
          });
        }
      if(selected != null && selected.supportsEdit())
        addMenuItem(m, "EDIT_ACCOUNT", e1 -> selected.edit(getOwnerStage(), null));
      if(selected != null && selected.supportsDelete())
        addMenuItem(m, "DELETE_ACCOUNT", Icon.DELETE, e1 -> selected.delete(getOwnerStage(), null));

      // These add entries are added even when no row is selected.
      if(tradeCopier)
        addMenuItem(m, "ADD_TRADE_COPIER_ACCOUNT", Icon.COPY, a -> new ZalmeVikAccountDialog(new TradeCopierSettings()).open());
      if(replay)
        addMenuItem(m, "ADD_REPLAY_ACCOUNT", Icon.REPLAY, e1 -> new ReplayAccountDialog(new ReplayAccount()).open());
    }); 

    // Rows are loaded once before the listener is registered, so the table is filled before any
    // lifecycle event arrives.
    reloadAccounts();
    AccountService.addListener(this);
    
    AppSettings.getLicenseIdAlias01();
    AppSettings.getCypherPrimary();
  }
  
  @Override
  public void destroy() {
    super.destroy();
    AccountService.removeListener(this);
  }
  
  /**
   * A single Runnable is kept and reused, so every scheduled refresh submits the same task.
   */
  private Runnable refreshTask = () -> UIUtil.runOnFxThread(() -> reloadAccounts());

  private void scheduleRefresh() {
    TaskScheduler.schedule(refreshTask, 100);
  }
  
  @Override
  public void onStart2() {
    scheduleRefresh();
  }

  private void reloadAccounts() {
    // Returns quietly if the table has not been built yet.
    if(accountTable == null)
      return;
    List<Account> accounts = AccountService.getAccounts();
    accountTable.setItems(accounts);
    // Calls onActivate to refresh the title count after the rows change; for example, three
    // accounts give the localized label followed by " (3)".
    onActivate();
    // PnL is recalculated only after the new list is set on the table.
    for(Account account : accounts)
      account.calcPnl();
  }

  @Override
  public void onActivate() {
    if(accountTable == null)
      return;
    setTitle(localize("LBL_ACCOUNTS")+" ("+accountTable.getItems().size()+")");
  }
  

  /**
   * Factory that the pop-out action uses to serialize and rebuild this panel.
   */
  public static DockItemFactory createDockable() { return new AccountsDockable(); }
}
