/*
 * Lists the saved analyses for the owner panel's selected instrument in a reorderable table, with
 * buttons to create, open, export, rename and delete them. The selection listener enables each
 * button according to how many rows are selected and whether a primary analysis is among them.
 * Primary analyses can't be renamed or deleted. A listener registered with AnalysisDirectory holds
 * this dialog, and destroy unregisters it so a closed dialog stops getting directory events.
 */
package app.dialogs;

import static com.melsanex.common.Util.isEmpty;
import static com.melsanex.common.Util.logger;

import chart.actions.ChartActions;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.AnalysisListener;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.util.FormDialog;
import app.replay.AccountPanel;
import studies.AnalysisStudies;

import java.util.List;

import javafx.scene.control.Button;
import javafx.stage.Stage;

public class ManageAnalysesDialog extends FormDialog {
  private AccountPanel owner;
  private ReorderableTable analysisTable;
  /**
   * Built during field initialisation, before the constructor body sets owner and analysisTable;
   * reloadAnalyses checks both for null for this reason.
   */
  private AnalysisListener listener = new AnalysisChangeListener(this);

  public ManageAnalysesDialog(AccountPanel owner) {
    super((Stage)owner.getScene().getWindow());
    setTitle(translate("TITLE_ANALYSES", owner.getSelectedInstrument().getSymbolDisplay()));
    setIcon(Enums.Icon.MANAGE);
    setTop("MSG_ANALYSES", 500);
    setMinSize(400, 250);

    this.owner = owner;

    analysisTable = new ReorderableTable(
        new TextCell("name", translate("LBL_NAME"), 0).setRatio(0.67),
        new TextCell("lastUpdated", translate("LBL_LAST_UPDATED"), 0, Align.RIGHT).setRatio(0.33)
      );
    analysisTable.getColumnHeader().setVisible(false);
    analysisTable.setReorderEnabled(true);
    analysisTable.setForceRefresh(true);
    analysisTable.getView().setPrefHeight(225);

    // Creating is handed to the owner panel, and the dialog stays open.
    Button btnAdd = createActionButton("BTN_NEW_ANALYSIS", (evt) -> owner.createNewAnalysis());
    Button btnLoad = createSelectionButton("BTN_OPEN", true, evt -> {
      List<AnalysisInfo> infos = analysisTable.getSelectedItems();
      if (isEmpty(infos)) return;
      for(AnalysisInfo info : infos) owner.openAnalysisByName(info.getName());
      closeDialog(false);
    });

    // Each selected analysis is loaded from the directory and exported; the dialog stays open
    // afterwards.
    Button btnExport = createSelectionButton("BTN_EXPORT", true, evt -> {
      for(AnalysisInfo info : (List<AnalysisInfo>)analysisTable.getSelectedItems()) {
        Analysis analysis = AnalysisDirectory.load(info.getInstrument(), info.getName());
        ChartActions.exportAnalysis(analysis);
      }
    });

    Button btnRename = createSelectionButton("BTN_RENAME", true, evt -> {
      List<AnalysisInfo> infos = analysisTable.getSelectedItems();
      if (isEmpty(infos)) return;
      // Only the first selected item is renamed.
      new RenameAnalysisDialog(infos.get(0)).show();
    });

    Button btnRemove = createSelectionButton("BTN_DELETE", true, evt -> {
      List<AnalysisInfo> infos = analysisTable.getSelectedItems();
      if (isEmpty(infos)) return;
      // The confirmation text lists each non-primary name on its own line after a leading line
      // break. Primary items are skipped here and again when deleting, and a name that no longer
      // loads is logged and skipped.
      StringBuilder buf = new StringBuilder("\r\n");
      for(AnalysisInfo info : infos) {
        if (info.isPrimary()) continue;
        buf.append(info.getName()).append("\r\n");
      }
      showConfirm(translate("TITLE_DELETE_ANALYSIS", buf.toString()), translate("MSG_DELETE_ANALYSIS", buf.toString()), evt2 -> {
        for(AnalysisInfo info : infos) {
          if (info.isPrimary()) continue;
          Analysis analysis = AnalysisDirectory.load(info.getInstrument(), info.getName());
          if (analysis == null) {
            logger.warning("ManageAnalysesDialog::remove() analysis not found: " + info.getInstrument().getSymbol() + " - " + info.getName());
            continue;
          }
          AnalysisStudies.removeAnalysis(analysis);
        }
      });
    });

    setBottomButtons(btnAdd, btnLoad, btnExport, btnRename, btnRemove, createCloseButton("BTN_CLOSE"));
    setCenter2(analysisTable.getView());

    // With no selected item the listener returns early and the buttons keep their previous state.
    // With several selected, rename is off and delete is off if any of them is primary.
    analysisTable.setSelectionListener(() -> {
      AnalysisInfo info = (AnalysisInfo)analysisTable.getSelectedItem();
      if (info == null) return;
      List<AnalysisInfo> infos = analysisTable.getSelectedItems();
      int size = infos.size();
      if (size == 1) {
        btnLoad.setDisable(false);
        btnExport.setDisable(false);
        btnRename.setDisable(info.isPrimary());
        btnRemove.setDisable(info.isPrimary());
      }
      else if (size > 1) {
        boolean containsPrimary = false;
        for(AnalysisInfo info2 : infos) if (info2.isPrimary()) containsPrimary = true;
        btnLoad.setDisable(false);
        btnExport.setDisable(false);
        btnRename.setDisable(true);
        btnRemove.setDisable(containsPrimary);
      }
      else {
        btnLoad.setDisable(true);
        btnExport.setDisable(true);
        btnRename.setDisable(true);
        btnRemove.setDisable(true);
      }
    });

    // Clicking a row fires Open, so it acts exactly like the button.
    analysisTable.setRowClickListener((x, info, y) -> btnLoad.fire());

    reloadAnalyses();

    // Registered after the first load, so later directory changes can refresh the table.
    AnalysisDirectory.addListener(listener);
  }

  @Override
  public void destroy() {
    super.destroy();
    AnalysisDirectory.removeListener(listener);
  }

  final void reloadAnalyses() {
    if (analysisTable == null || owner == null) return;

    // The table shows only the analyses of the instrument selected in the owner panel at the
    // moment of the call.
    analysisTable.setItems(AnalysisDirectory.getInfos(owner.getSelectedInstrument()));
  }
}
