/*
 * Lists the saved analyses of the chart's instrument in a two-column table and offers new, open,
 * export, rename and delete actions. refresh reloads the rows from AnalysisDirectory.getInfos; a
 * ManageAnalysesListener registered at the end of construction calls it on each add, remove or
 * rename, and destroy unregisters it. Primary analyses are protected: the change handler disables
 * rename and delete for them, and the delete action skips them anyway.
 */
package analysis.dialogs;

import app.analysis.AnalysisStore;
import app.core.ChartActions;
import app.ui.ChartContext;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.AnalysisListener;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.GridTable;

import java.util.List;

import javafx.scene.control.Button;
import javafx.stage.Stage;

/**
 * Shows saved analyses for the current instrument
 */
public class ManageAnalysesDialog extends ValidatedDialog {
  private ChartContext ctx;
  private GridTable analysesTable;
  private AnalysisListener analysisListener;

  public ManageAnalysesDialog(ChartContext ctx) {
    super((Stage)ctx.getScene().getWindow());
    // Created before ctx is assigned; refresh returns early until ctx and the table exist.
    analysisListener = new ManageAnalysesListener(this);
    setTitle(localize("TITLE_ANALYSES", ctx.getInstrument().getSymbolDisplay()));
    setIcon(Icon.MANAGE);
    setTopMessage("MSG_ANALYSES", 500);
    setMinSize(400, 250);

    this.ctx = ctx;
    
    // Name takes about two thirds of the width, last-updated time the rest.
    analysesTable = new GridTable(new BaseCell2("name", localize("LBL_NAME"), 0.0).setRelativeWidth(.67), new BaseCell2("lastUpdated", localize("LBL_LAST_UPDATED"), 0.0, Align.RIGHT).setRelativeWidth(.33));
    analysesTable.getSettings().setShowHeader(false);
    analysesTable.setFitToWidth(true);
    analysesTable.setSelectable2(true);
    analysesTable.getNode().setPrefHeight(225);
    
    Button newButton = createActionButton("BTN_NEW_ANALYSIS", e -> ctx.newAnalysis());
    Button open = createSelectionButton("BTN_OPEN", true, e -> {
      List infos = analysesTable.getSelectedRows();
      if (Util.isEmpty(infos)) return;
      
      // Every selected analysis is opened, then the dialog closes.
      for (AnalysisInfo info : (List<AnalysisInfo>)infos)
        ctx.openAnalysis(info.getName());
      forceClose(false);
    });
    Button exportButton = createSelectionButton("BTN_EXPORT", true, e -> {
      for (AnalysisInfo info : (List<AnalysisInfo>)analysesTable.getSelectedRows())
        ChartActions.exportAnalysis(AnalysisDirectory.load(info.getInstrument(), info.getName()));
    });
    Button rename = createSelectionButton("BTN_RENAME", true, e -> {
      List items = analysesTable.getSelectedRows();
      if (Util.isEmpty(items)) return;
      new RenameAnalysisDialog((AnalysisInfo)items.get(0)).show();
    });
    Button delete = createSelectionButton("BTN_DELETE", true, e -> {
      List items = analysesTable.getSelectedRows();
      if (Util.isEmpty(items)) return;
      // The text starts with a line break and puts each non-primary name on its own line for the
      // confirm title and message.
      String title = "\r\n";
      for (AnalysisInfo info : (List<AnalysisInfo>)items) {
        if (info.isPrimary()) continue;
        title += info.getName() + ("\r\n");
      }

      showConfirm(localize("TITLE_DELETE_ANALYSIS", title), localize("MSG_DELETE_ANALYSIS", title), e2 -> {
        // Each non-primary analysis is loaded and removed through AnalysisStore; one that cannot
        // be loaded is logged and skipped.
        for (AnalysisInfo info : (List<AnalysisInfo>)items) {
          if (info.isPrimary()) continue;
          Analysis analysis = AnalysisDirectory.load(info.getInstrument(), info.getName());
          if (analysis == null) { Util.log.warning("ManageAnalysesDialog::remove() analysis not found: " + info.getInstrument().getSymbol() + " - " + info.getName()); continue;}
          AnalysisStore.remove(analysis);
        }
      });
    });
    
    setBottomButtons(newButton, open, exportButton, rename, delete, createCancelButton("BTN_CLOSE"));
    setCenterNode(analysesTable.getNode());
    
    // Returns early when nothing is selected, so the buttons keep their last state. One row:
    // rename and delete are disabled if it is primary. Several rows: rename is always disabled and
    // delete is disabled if any row is primary.
    analysesTable.setChangeHandler(() -> {
      AnalysisInfo analysis = (AnalysisInfo)analysesTable.getSelectedRow();
      if (analysis == null) return;
      List items = analysesTable.getSelectedRows();
      int len = items.size();
      if (len == 1) {
        open.setDisable(false);
        exportButton.setDisable(false);
        rename.setDisable(analysis.isPrimary());
        delete.setDisable(analysis.isPrimary());
      } else if (len > 1) {
        boolean p = false;
        for (AnalysisInfo info : (List<AnalysisInfo>)items) if (info.isPrimary()) p = true;
        open.setDisable(false);
        exportButton.setDisable(false);
        rename.setDisable(true);
        delete.setDisable(p);
      } else {
        open.setDisable(true);
        exportButton.setDisable(true);
        rename.setDisable(true);
        delete.setDisable(true);
      }
    });
    // A click on a row acts like pressing Open.
    analysesTable.setClickHandler((e, item) -> {
      open.fire();
    });
    // The table is filled once here, before the listener starts delivering directory events.
    refresh();
    AnalysisDirectory.addListener(analysisListener);
  }
  
  @Override
  public void destroy() {
    super.destroy();
    // Unregistering stops directory events from refreshing a destroyed dialog.
    AnalysisDirectory.removeListener(analysisListener);
  }
  
  public final void refresh() {
    if (analysesTable == null || ctx == null) return;
    analysesTable.setItems(AnalysisDirectory.getInfos(ctx.getInstrument()));
  }
}
