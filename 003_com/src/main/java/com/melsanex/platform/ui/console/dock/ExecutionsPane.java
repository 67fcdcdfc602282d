/*
 * Shows the executions of the parent's current report as a table, one ExecutionRow per execution,
 * with the column layout restored from saved settings through the parent's table model. Once a
 * report exists, the tab title carries its execution count.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.ui.table.ReorderableTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ExecutionsPane extends ReportPanel {
  final TradeReportPane parent;
  ReorderableTable table;

  ExecutionsPane(TradeReportPane parent, JSONObject settings) {
    super(parent);
    this.parent = parent;
    List cols = com.melsanex.common.CommonUtil.toList(Columns.Execution.ALL);
    table = new ReorderableTable(parent.createTableModel(settings, cols), cols, null);
    setCenter(table.getNode());
  }

  @Override
  String getTitle() {
    String title = getString("LBL_EXECUTIONS");
    if (parent.getReport() == null) return title;
    title = title+" ("+parent.getReport().getExecutions().size()+")";
    return title;
  }

  @Override
  void refresh() {
    // Rows are rebuilt only when the parent holds a different report object from the one last
    // shown. A null report gives an empty list.
    if (parent.getReport() == report) return;
    report = parent.getReport();

    List<ExecutionRow> list = new ArrayList<>();
    if (report != null) for (Execution e : report.getExecutions()) list.add(new ExecutionRow(e));
    table.setItems(list);
  }
}
