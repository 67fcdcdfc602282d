/*
 * Shows journal entries from JournalDirectory in a reorderable table titled with the entry count,
 * with actions to export to CSV, clear the journal and pop out a copy. Each directory change
 * schedules the refresher with a delay, and the refresher then rebuilds the rows on the FX thread.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;
import app.export.JournalCsvExportDialog;
import journal.JournalListener;

import java.util.List;

/** Encapsulates the journal UI */
public class JournalPanel extends BaseDockable implements JournalListener {
  /**
   * Shared by all journal panels and JournalPanelFactory as the column set for building and
   * restoring tables.
   */
  static List columns = CommonUtil.toList(Columns.Journal.ALL);
  ReorderableTable table;

  private Runnable refresher = () -> UIUtil.runLaterOnFxThread(() -> refreshTable());

  public JournalPanel() {
    this(null);
  }

  public JournalPanel(AccountTableModel model) {
    super("LBL_JOURNAL");
    setFactoryId("journalPanelFactory");
    setIcon(Icon.LOG);

    if (model == null)
      model = new AccountTableModel(ColumnInfo2.asList(columns), Columns.Journal.TIME.getProperty(), false, 1);

    addIconAction("EXPORT_JOURNAL_CSV", Icon.EXPORT_EXCEL, e -> new JournalCsvExportDialog(table).show());
    addIconAction("CLEAR_JOURNAL", Icon.DELETE_ALL, e -> JournalDirectory.clear());
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      // Round-trips through the factory so the popped-out panel keeps the same table state.
      new SingleStationWorkspace(createFactory().fromJsonString(createFactory().serialize(this))).showAtActiveStage();
    });

    // No column gets a custom column info.
    table = new ReorderableTable(model, columns, ti -> null);
    setCenterNode(table.getNode());
    JournalDirectory.addListener(this);
    refreshTable();
  }

  @Override
  public void destroy() {
    // Unregisters first so no new refresh is scheduled once the table is destroyed.
    JournalDirectory.removeListener(this);
    table.destroy();
    super.destroy();
  }

  @Override
  public void onChanged() {
    TaskScheduler.runLaterDelayed(refresher, 50);
  }

  private void refreshTable() {
    ReorderableTable tbl = table;
    if (tbl == null) return;
    tbl.setItems(JournalDirectory.getAllTrimmed());
    onActivate();
  }

  @Override
  public void onActivate() {
    if (table == null) return;
    setTitle(localize("LBL_JOURNAL") + " (" + table.getItems().size() + ')');
  }

  public static DockItemFactory createFactory() { return new JournalPanelFactory(); }
}
