/*
 * Lists the saved analyses for a graph's instrument in a reorderable table and lets the user
 * choose which ones are drawn on the graph. The table starts with the graph's current drawings
 * selected. Update looks up a Drawing for each selected row through DrawingManager and replaces
 * the graph's drawing list with them. Remove All clears that list instead. The default drawing is
 * never passed to setDrawings from here, and it is hidden from the table when it is not
 * selectable.
 */
package app.dialogs;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.util.FormDialog;

import study.Drawing;
import study.DrawingManager;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;

/** Dialog to allow adding drawings to a chart */
public class AddDrawingsDialog extends FormDialog {
  public AddDrawingsDialog(CompositeGraph graph) {
    super(graph.getWindow());

    MWInstrument instrument = graph.getDataSource().getInstrument();
    setTitle(getString("TITLE_ADD_DRAWINGS", instrument.getSymbolDisplay()));
    setIcon(Enums.Icon.MANAGE);
    setTop("MSG_ADD_DRAWINGS", 500);
    setMinSize(400, 250);
    ReorderableTable<AnalysisInfo> table = new ReorderableTable<>(
        new TextCell("name", getString("LBL_NAME"), 0).setRatio(.67),
        new TextCell("lastUpdated", getString("LBL_LAST_UPDATED"), 0, Align.RIGHT).setRatio(.33)
    );
    table.getOptions().setEnabled(false);
    table.setReorderEnabled(true);
    table.setForceRefresh(true);
    table.getView().setPrefHeight(225);
    Button updateButton = createActionButton("BTN_UPDATE", e -> {
      List<Drawing> newDrawings = new ArrayList<>();
      for (AnalysisInfo info : (List<AnalysisInfo>) table.getSelectedItems()) {
        Drawing d = DrawingManager.getDrawing(info.getName(), instrument);
        // Compared by identity: if DrawingManager hands back the graph's own default drawing for
        // this name, it stays out of the list given to setDrawings.
        if (d == graph.getDefaultDrawing()) continue; // Skip default drawing
        newDrawings.add(d);
      }
      graph.setDrawings(newDrawings);
      dismiss(false);
    });
    Button removeAllButton = createButton("BTN_REMOVE_ALL", true, e -> {
      graph.setDrawings(new ArrayList<>());
      dismiss(false);
    });
    // Remove All is disabled when the graph has no drawings, since there would be nothing to
    // clear.
    if (graph.getDrawings().isEmpty()) removeAllButton.setDisable(true);
    setBottomButtons(updateButton, removeAllButton, createCancelButton());
    setCenter2(table.getView());
    // A row click fires Update, so clicking a row applies the current selection and closes the
    // dialog at once.
    table.setRowClickListener((r, i, c) -> updateButton.fire());
    List<AnalysisInfo> items = AnalysisDirectory.getInfos(instrument);
    if (!graph.getDefaultDrawing().isSelectable()) {
      // Loops over a copy so that removing from items does not alter the list being iterated.
      for (AnalysisInfo info : new ArrayList<>(items)) {
        if (CommonUtil.isEqual(info.getName(), graph.getDefaultDrawing().getName())) items.remove(info);
      }
    }
    table.setItems(items);
    // Preselect the drawings already on the graph
    for (Drawing drawing : (List<Drawing>) graph.getDrawings()) {
      for (AnalysisInfo info : items) {
        if (CommonUtil.isEqual(drawing.getName(), info.getName())) {
          // Rows are matched by name; indexOf returns the first equal info, so the row position
          // given to the selection matches the order passed to setItems.
          table.getSelectedIndices().add(items.indexOf(info));
        }
      }
    }
  }
}
