/*
 * Dock pane that lists the current report's executions in a grid table, wrapping each Execution in
 * an ExecutionBean so columns can read it by property name. Column settings come from the owner's
 * saved JSON, and rows are rebuilt only when the owner's report object changes.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.ui.table.GridTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ExecutionsPane extends BasePanel {
  GridTable table;
  final ReportPane owner;

  ExecutionsPane(ReportPane owner, JSONObject json) {
    super(owner);
    this.owner = owner;
    List availableColumns = Util.list(Columns.Execution.ALL);
    table = new GridTable(owner.readTableSettingsFrom(json, availableColumns), availableColumns, null);
    setCenter(table.getNode());
  }

  @Override
  String getTitle() {
    String title = getString("LBL_EXECUTIONS");
    if (owner.getReport() == null) return title;
    return title + " (" + owner.getReport().getExecutions().size() + ")";
  }  
  
  @Override
  public void refresh() {
    // The reference check skips the rebuild when the report has not changed; a null report leaves
    // the table with no rows.
    if (owner.getReport() == report) return;
    report = owner.getReport();
    ArrayList items = new ArrayList();
    if (report != null) {
      for (Execution o : report.getExecutions()) {
        items.add(new ExecutionBean(o));
      }
    }
    table.setItems(items);
  }
}
