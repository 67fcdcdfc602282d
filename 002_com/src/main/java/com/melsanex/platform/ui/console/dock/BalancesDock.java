/*
 * Shows account balances in one table whose columns come from ServiceManager, with a footer of
 * totals when any currency-total column is present. As a DirectoryListener, the dock schedules
 * refreshTask 100 ms after each updated call. That task runs refreshBalances on the FX thread to
 * reload the rows and retitle the dock with the row count. destroy nulls the table, so a refresh
 * still queued returns without touching it.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.BalanceTotal;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.watchlist.StationPanel;

import java.util.List;

import org.json.JSONObject;

public class BalancesDock extends ConsoleDockable implements DirectoryListener {
  GridTable balancesTable;
  private Runnable refreshTask = ()-> UIUtil.runOnFxThread(this::refreshBalances);

  public BalancesDock() {
    this(null);
  }

  public BalancesDock(TableSettings balancesSettings) {
    super("LBL_BALANCES");
    setKey("balancesPanelFactory");
    setIcon(Icon.MONEY);

    List<TableColumnInfo> columns = ServiceManager.getBalanceColumns();
    if (balancesSettings==null) {
      // Without saved settings, every column in the service's balance column list is shown.
      balancesSettings = new TableSettings(ColumnInfo.buildColumns(columns));
    }

    addIconAction("RELOAD_BALANCES", Icon.REFRESH, _ -> Globals.execute(()-> GlobalActions.refreshActiveServices(null)));
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, _ -> {
      // Goes through JSON text and create rather than deserialize; any error is printed and no
      // window opens.
      try {
        String json = createCodec().serialize(this);
        JSONObject jobj = new JSONObject(json);
        DockItem dockItem = createCodec().create(jobj);
        StationPanel panel = new StationPanel(dockItem);
        panel.open();
      } catch (Exception ex) {	ex.printStackTrace();	}
    });

    balancesTable = new GridTable(balancesSettings, columns, null);

    String[] columnProperties = {"totalUSD", "totalBTC", "totalEUR", "totalGBP", "totalCAD", "totalAUD"};
    // The footer appears only if at least one total column exists; then each of the six properties
    // gets a function that returns BalanceTotal's formatted value for it.
    if (hasAnyColumn(columns, columnProperties)) {
      balancesTable.setFooterVisible(true);
      for (String property : columnProperties)
        balancesTable.applyToColumns(property, table-> BalanceTotal.getInstance().format(property));
    }
    setCenterNode(balancesTable.getNode());


    // The first load goes through the same delayed path as directory events and is scheduled
    // before subscribing.
    updated();
    BalanceDirectory.addListener(this);
  }

  /**
   * Returns true at the first column that has any of the given properties; an empty column list
   * gives false.
   */
  private boolean hasAnyColumn(List<TableColumnInfo> columns, String ... props) {
    for (TableColumnInfo ci : columns) {
      for (String prop : props)
        if (ci.hasProperty(prop)) return true;
    }
    return false;
  }

  @Override
  public void destroy() {
    // Unsubscribes before nulling the table; a refresh already submitted still runs and relies on
    // the null check in refreshBalances.
    super.destroy();
    BalanceDirectory.removeListener(this);
    balancesTable.destroy();
    balancesTable = null;
  }

  @Override
  public void updated() {
    Globals.submitUpdateDelayed(refreshTask, 100);
  }

  private void refreshBalances()	{
    // The local copy means that destroy nulling the field between the check and the use cannot
    // lead to a NullPointerException.
    GridTable balancesTable = this.balancesTable;
    if (balancesTable==null) return;
    balancesTable.setItems(BalanceDirectory.getAll());
    // onFocus recomputes the title from the rows just set.
    onFocus();
  }

  @Override
  public void onFocus() {
    if (balancesTable==null) return;
    // With 4 data rows, the title is the localized LBL_BALANCES text plus " (4)".
    setTitle(localizeMessage("LBL_BALANCES") + " (" + balancesTable.getDataRows().size() + ")");
  }




  // used for serialization
  public static DockFactory createCodec() {
    return new BalancesDockCodec();
  }

}
