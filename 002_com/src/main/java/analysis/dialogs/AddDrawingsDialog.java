/*
 * Builds a dialog where the user picks other saved analyses of the graph's instrument to overlay
 * on the graph as secondary models. The table lists the instrument's analysis infos, minus the
 * graph's own model when it has a name, and preselects rows whose names match the current
 * secondary models. Update resolves each selected row through AnalysisStore and replaces the
 * graph's secondary list. Remove All empties that list, and clicking a row fires Update.
 */
package analysis.dialogs;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.GridTable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;

public class AddDrawingsDialog extends ValidatedDialog
{
  public AddDrawingsDialog(CompositeGraph graph)
  {
    super(graph.getColorScheme());
    MWInstrument ins = graph.getGraphContext().getInstrument();
    setTitle(this.translate("TITLE_ADD_DRAWINGS", ins.getSymbolDisplay()));
    setIcon(Enums.Icon.MANAGE);
    setTopMessage("MSG_ADD_DRAWINGS", 500);
    setMinSize(400, 250);

    GridTable table = new GridTable(
      new BaseCell2("name", this.translate("LBL_NAME"), 0.0).setRelativeWidth(0.67),
      new BaseCell2("lastUpdated", this.translate("LBL_LAST_UPDATED"), 0.0, Align.RIGHT).setRelativeWidth(0.33)
    );
    table.getSettings().setShowHeader(false);
    table.setFitToWidth(true);
    table.setSelectable2(true);
    table.getNode().setPrefHeight(225);

    // The whole secondary list is replaced by the selection, so rows left unselected are dropped
    // from the graph.
    Button updateButton = createButton("BTN_UPDATE", (e) -> {
      ArrayList list = new ArrayList();

      for (AnalysisInfo ai: (List<AnalysisInfo>) table.getSelectedRows())
      {
        AnalysisModel model = AnalysisStore.findAnalysis(ai.getName(), ins);
        // Reference comparison skips a selection that resolves to the graph's primary model, so it
        // is never added as its own secondary.
        if (model == graph.getModel()) continue;
        list.add(model);
      }

      graph.setSecondaryModels(list);
      closeDialog(false);
    });

    Button removeAllButton = createLabeledButton("BTN_REMOVE_ALL", true, (e) -> {
      graph.setSecondaryModels(new ArrayList());
      closeDialog(false);
    });

    // Remove All is only enabled when the graph already has secondary models.
    removeAllButton.setDisable(graph.getSecondaryModels().isEmpty());

    setBottomButtons(updateButton, removeAllButton, createDefaultCancelButton());
    setCenterNode(table.getNode());

    // A row click commits the selection at once by running the Update button's handler.
    table.setClickHandler((e, ai) -> {
      updateButton.fire();
    });

    List infos = AnalysisDirectory.getInfos(ins);
    if (!graph.getModel().isUntitled())
    {
      // Iterates over a copy because removing from infos while iterating it directly would throw
      // ConcurrentModificationException.
      for (AnalysisInfo ai: new ArrayList<AnalysisInfo>(infos))
      {
        if (Util.compare(ai.getName(), graph.getModel().getName())) infos.remove(ai);
      }
    }
    table.setItems(infos);

    // Indices come from the same filtered list given to the table, so they line up with the
    // displayed rows.
    for (AnalysisModel model: (List<AnalysisModel>) graph.getSecondaryModels())
    {
      for (AnalysisInfo ai: (List<AnalysisInfo>) infos)
      {
        if (Util.compare(model.getName(), ai.getName())) table.getSelectedIndices().add(infos.indexOf(ai));
      }
    }
  }
}
