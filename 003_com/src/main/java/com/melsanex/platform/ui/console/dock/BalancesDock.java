/*
 * Shows account balances in one reorderable table whose columns come from AccountService. The dock
 * registers itself with BalanceDirectory. Each updated() call schedules refreshTask after a delay
 * of 100, and the task uses runLater to reload the items and retitle the dock with the row count.
 * destroy unregisters the dock and nulls the table. Because refresh and onActivate check for null,
 * a refresh that was already pending does nothing once the dock is gone.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.BalanceTotal;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;

import java.util.List;

import org.json.JSONObject;

public class BalancesDock extends BaseDockable implements DirectoryListener {
  ReorderableTable balancesTable;
  private Runnable refreshTask = () -> UIUtil.runLater(() -> refresh());

  public BalancesDock() {
    this(null);
  }

  public BalancesDock(AccountTableModel balanceModel) {
    super("LBL_BALANCES");
    setFactoryName("balancesPanelFactory");
    setIcon(Icon.MONEY);
    var info = AccountService.getBalanceColumns();

    if (balanceModel == null) {
      // With no saved model, every balance column reported by AccountService is shown.
      balanceModel = new AccountTableModel(ColumnInfo2.fromTableColumns(info));
    }

    addIconAction("RELOAD_BALANCES", Icon.REFRESH, e -> TaskScheduler.runLater(() -> GlobalActions.refreshActiveServices(null)));
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        // The state goes through a JSONObject and fromJson to make the pop-out copy. Any failure
        // is printed and no window opens.
        DockItem item = createFactory().fromJson(new JSONObject(createFactory().toJson(this)));
        new SingleStationWorkspace(item).showAtActiveStage();
      }
      catch (Exception e1) {
        e1.printStackTrace();
      }
    });

    balancesTable = new ReorderableTable(balanceModel, info, null);
    // If they support totals
    String[] totals = new String[] {"totalUSD", "totalBTC", "totalEUR", "totalGBP", "totalCAD", "totalAUD" };
    // When any column carries one of these total properties, reordering is enabled and each
    // total's text comes from BalanceTotal formatting. Each lambda captures its own loop value of
    // total.
    if (hasAnyProperty(info, totals)) {
      balancesTable.setCanReorder(true);
      for (String total : totals)
        balancesTable.setColumnTextProvider(total, t -> BalanceTotal.getInstance().format(total));
    }
    setCenterNode(balancesTable.getNode());

    // This only schedules the first load, so the table stays empty until refreshTask runs.
    updated();
    BalanceDirectory.addListener(this);
  }

  /**
   * Stops at the first column holding any of the properties; an empty column list gives false.
   */
  private boolean hasAnyProperty(List<TableColumnInfo> info, String ... props) {
    for (TableColumnInfo tableColumnInfo : info) {
      for (String prop : props) {
        if (tableColumnInfo.hasProperty(prop)) return true;
      }
    }
    return false;
  }

  @Override
  public void destroy() {
    super.destroy();
    BalanceDirectory.removeListener(this);
    balancesTable.destroy();
    // A null table turns any refresh or onActivate that runs later into a no-op.
    balancesTable = null;
  }

  @Override
  public void updated() {
    TaskScheduler.schedule(refreshTask, 100);
  }

  private void refresh() {
    ReorderableTable aTable = this.balancesTable;
    if (aTable == null) return;

    aTable.setItems(BalanceDirectory.getAll());
    onActivate();
  }

  @Override
  public void onActivate() {
    if (balancesTable == null) return;
    setTitle(localize("LBL_BALANCES") + " (" + balancesTable.getItems().size() + ")");
  }

  public static DockItemFactory createFactory() {
    return new BalancesDockFactory();
  }
}
