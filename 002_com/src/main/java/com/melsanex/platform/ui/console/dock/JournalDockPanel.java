/*
 * Presents the journal as a grid table in a dock tab whose title shows the row count. Every
 * listener event schedules a refresh through a 50 ms delayed update. The scheduled task then hops
 * to the UI thread to reload the trimmed rows and retitle the tab. Toolbar actions export the
 * table to a dialog, clear the journal, or pop the tab out through a serializer round trip.
 * destroy unregisters from JournalDirectory and destroys the table.
 */
package com.melsanex.platform.ui.console.dock;

import app.dialogs.JournalExportDialog;
import com.melsanex.platform.databean.JournalListener;
import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.JournalDirectory;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.watchlist.StationPanel;

import java.util.List;

public class JournalDockPanel extends ConsoleDockable implements JournalListener {
  /**
   * A static column list shared by the default settings here and by the serializer when it reads
   * saved settings.
   */
  static List columns = Util.list(Columns.Journal.ALL);
  GridTable table;

  public JournalDockPanel() {
    this(null);
  }

  public JournalDockPanel(TableSettings settings) {
    super("LBL_JOURNAL");
    setKey("journalPanelFactory"); // Key used for serialization
    setIcon(Enums.Icon.LOG);

    if (settings == null) {
      // Without saved settings, the defaults are built from all journal columns and the TIME
      // column's property.
      settings = new TableSettings(ColumnInfo.fromList(columns), Columns.Journal.TIME.getProperty(), false, 1);
    }
    addIconAction("EXPORT_JOURNAL_CSV", Enums.Icon.EXPORT_EXCEL, e->{
      new JournalExportDialog(table).show();
    });
    addIconAction("CLEAR_JOURNAL", Enums.Icon.DELETE_ALL, e -> JournalDirectory.clear());
    addIconAction("OPEN_SEPARATE_WINDOW", Enums.Icon.POPOUT, e->{
      DockItem item = createSerializer().deserialize(createSerializer().serialize(this));
      new StationPanel(item).open();
    });
    // The table is created before the listener is registered and before the first refresh.
    // refreshTable and onFocus skip their work while the table is null.
    table = new GridTable(settings, columns, row->null);
    setCenterNode(table.getNode());
    JournalDirectory.addListener(this);
    refreshTable();
  }

  @Override
  public void destroy() {
    JournalDirectory.removeListener(this);
    table.destroy();
    super.destroy();
  }

  /**
   * One task instance is reused for every scheduled refresh. It runs refreshTable on the UI
   * thread.
   */
  private Runnable refreshTask = ()->UIUtil.runLater(()->refreshTable());

  public void scheduleRefresh() {
    Globals.submitUpdateDelayed(refreshTask, 50L);
  }

  /** Every change of the journal (an entry added, the journal cleared or read) refreshes the table. */
  @Override
  public void onRegistered(com.melsanex.platform.databean.JournalEntry entry) {
    scheduleRefresh();
  }

  @Override
  public void onCleared() {
    scheduleRefresh();
  }

  @Override
  public void onLoaded() {
    scheduleRefresh();
  }

  private void refreshTable() {
    if (table == null) return;
    table.setItems(JournalDirectory.getAllTrimmed());
    onFocus();
  }

  @Override
  public void onFocus() {
    if (table == null) return;
    // Example: a table with 12 rows gets the translated label followed by " (12)".
    setTitle(translate("LBL_JOURNAL")+" ("+table.getDataRows().size()+")");
  }

  public static DockFactory createSerializer() {
    return new JournalDockSerializer();
  }
}
