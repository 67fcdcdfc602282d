/*
 * Lets the user choose which of the instrument's saved analyses the chart model should reference
 * as extra drawings. The table lists the analyses from AnalysisDirectory, minus the chart's own
 * drawing when that drawing is not new, and it starts with the model's current references already
 * selected. Update turns the selected rows into references through DrawingLookup, and Remove All
 * empties the list. Both buttons replace the model's list with model.setDrawingRefs and then close
 * the dialog.
 */
package app.ui.dialog;

import static com.melsanex.common.Enums.Icon.MANAGE;

import app.drawing.DrawingLookup;
import app.drawing.DrawingRef;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.ChartModel;
import com.melsanex.platform.ui.table.LabeledColumn;
import com.melsanex.platform.ui.table.PositionTable;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;

public class AddDrawingsDialog extends BaseDialog {

  public AddDrawingsDialog(ChartModel model) {
    super(model.getWindow());
    MWInstrument instr = model.getContext().getInstrument();
    setTitle(text("TITLE_ADD_DRAWINGS", instr.getSymbolDisplay()));
    setIcon(MANAGE);
    setMessage("MSG_ADD_DRAWINGS", 500);
    setSize(400, 250);

    PositionTable table = new PositionTable(
      new LabeledColumn("name", text("LBL_NAME"), 0.0).setRelativeWidth(.67),
      new LabeledColumn("lastUpdated", text("LBL_LAST_UPDATED"), 0.0, Align.RIGHT).setRelativeWidth(.33));

    table.getSelection().setMultiSelect(false);
    table.setShowHeader(true);
    table.setSortable(true);
    table.getNode().setPrefHeight(225);

    Button btnUpdate = createButton("BTN_UPDATE", e -> {
      List<DrawingRef> refs = new ArrayList<>();
      for(AnalysisInfo info : table.getSelectedItems()) {
        DrawingRef ref = DrawingLookup.find(info.getName(), instr);
        // The check compares identity, so the lookup result is skipped when it is the very
        // instance the model is showing, and a chart never references itself.
        if (ref == model.getDrawing()) continue;
        refs.add(ref);
      }
      // Replaces the whole list, so an empty selection gives the same result as Remove All.
      model.setDrawingRefs(refs);
      this.close(false);
    });
    Button btnRemove = createButton("BTN_REMOVE_ALL", true, e -> {
      model.setDrawingRefs(new ArrayList<DrawingRef>());
      this.close(false);
    });
    // Remove All is disabled when there are no references, since there is nothing to clear.
    if (model.getDrawingRefs().isEmpty()) btnRemove.setDisable(true);
    addButtons(btnUpdate, btnRemove, createCancelButton());
    setContent(table.getNode());

    // A cell click applies the current selection and closes the dialog at once.
    table.setOnCellClick((e,data,index)->{
      btnUpdate.fire();
    });

    List<AnalysisInfo> infos = AnalysisDirectory.getInfos(instr);
    if (!model.getDrawing().isNew()) {
      // The loop runs over a copy, so removing entries from infos inside it does not disturb the
      // iteration.
      for(AnalysisInfo info : new ArrayList<>(infos)) {
        if (CommonUtils.equal(info.getName(), model.getDrawing().getName())) {
          infos.remove(info);
        }
      }
    }
    table.setItems(infos);

    // A reference whose name matches no remaining row is not preselected. The index comes from
    // infos, the same list given to the table.
    for(DrawingRef ref : model.getDrawingRefs()) {
      for(AnalysisInfo info :  infos) {
        if (CommonUtils.equal(ref.getName(), info.getName())) {
          table.getSelectedIndices().add(infos.indexOf(info));
        }
      }
    }

  }
}
