/*
 * Saves the analysis shown in a chart under a name the user types or picks from a table of the
 * instrument's stored analyses, and lets the user delete stored ones. An untitled analysis is
 * named and written in place, and charts bound to an older stored analysis of that name are moved
 * onto it. A titled one is saved in place only when the name resolves to this same model;
 * otherwise its data is copied into a new analysis that is added to the chart's context. Callers
 * read isSaved after the dialog closes.
 */
package analysis.dialogs;

import app.analysis.AnalysisModel;
import app.analysis.AnalysisStore;
import app.ui.ChartContext;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.MessagePane.Type;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TableView;

public class SaveAnalysisDialog extends ValidatedDialog {

  /**
   * Set only after an untitled analysis is written without error; the titled path and Discard
   * leave it false.
   */
  private boolean saved = false;

  public SaveAnalysisDialog(CompositeGraph graph) {
    var model = graph.getModel();
    var instrument = model.getInstrument();
    var symbol = instrument.getSymbolDisplay();

    setTitle(message(model.isUntitled() ? "TITLE_SAVE_UNTITLED_ANALYSIS" : "TITLE_SAVE_ANALYSIS_AS", symbol));
    setIcon(Icon.SAVE_AS);
    setTopMessage(model.isUntitled() ? "MSG_SAVE_UNTITLED_ANALYSIS" : "MSG_SAVE_ANALYSIS_AS", 500);

    var saveBtn = createLabeledButton("BTN_SAVE", true);
    var deleteBtn = createLabeledButton("BTN_DELETE", true);
    var discardBtn = createButton("BTN_DISCARD");
    createDefaultCancelButton();
    // Only untitled analyses get a Discard button, which closes the dialog with isSaved false.
    if (model.isUntitled())
      setBottomButtons(saveBtn, deleteBtn, discardBtn, cancelButton);
    else
      setBottomButtons(saveBtn, deleteBtn, cancelButton);

    var namefld = createTextField("", 300, true);
    UIUtil.bindDefaultButton(namefld, saveBtn);
    UIUtil.bindCancelButton(namefld, cancelButton);
    setDefaultField(namefld);
    if (!model.isUntitled())
      namefld.setText(model.getAnalysis().getName());

    var table = this.<AnalysisInfo>createTable(500, 225, true);
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    new TableConfig(Columns.Analysis.ALL).configure(table);
    table.getItems().setAll(AnalysisDirectory.getInfos(instrument));

    var grid = createGrid();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_NAME"), namefld);
    grid.add(table, 0, row, 3, 1);
    setCenterNode(grid);

    // Picking exactly one row copies its name into the field, so the next save targets that
    // analysis; Delete is enabled whenever any row is selected.
    table.getSelectionModel().selectedItemProperty().addListener((e, o, n) -> {
      int size = table.getSelectionModel().getSelectedItems().size();
      if (size == 1)
        namefld.setText(n.getName());
      deleteBtn.setDisable(size == 0);
    });

    table.setOnMousePressed(e -> {
      if (e.isPrimaryButtonDown() && e.getClickCount() == 2)
        saveBtn.fire();
    });

    saveBtn.setOnAction(e -> {
      String name = Util.trim(namefld.getText());
      var names = AnalysisDirectory.getNames(instrument);
      if (names.contains(name)) {
        // The overwrite prompt has three outcomes: No closes the dialog without saving, Cancel
        // returns to the dialog, and the remaining choice falls through to save under the existing
        // name.
        var pane = new MessagePane(Type.CONFIRM_CANCEL, "TITLE_OVERWRITE_EXISTING_ANALYSIS", message("MSG_OVERWRITE_EXISTING_ANALYSIS", name), 550);
        pane.showModalIn(this);
        if (pane.isNoPressed()) {
          close(false);
          return;
        }
        if (pane.isCancelPressed())
          return;
      }

      if (model.isUntitled()) {
        Analysis analysis = model.getAnalysis();
        try {
          // Looked up before the write so that the model previously registered for this name can
          // be found and retired below.
          var existing = AnalysisStore.find(AnalysisDirectory.load(instrument, name));
          analysis.setName(name);
          model.save();
          AnalysisDirectory.write(analysis, true);
          AnalysisStore.register(model);

          // Each initialized chart of this model has its price graph cleared and is repainted, and
          // its pending chart-context work is discarded.
          for(CompositeGraph g : model.getCharts()) {
            if (!g.isInitialized())
              continue;
            g.getPriceGraph().clear();
            g.requestRepaint(true, true);
            g.getChartContext().clearPending();
          }

          // charts still showing the previously stored analysis are moved over to this one
          if (existing != null && existing != model) {
            for(var c : new ArrayList<CompositeGraph>(existing.getCharts()))
              c.setModel(model);
            existing.destroy();
          }
          saved = true;
        }
        catch(Exception ex) {
          // AnalysisDirectory.write throws MWException undeclared; anything else goes on up
          if (!(ex instanceof MWException)) throw ex;
          showError("TITLE_ERROR_SAVE_ANALYSIS", ex.getMessage());
        }
        // Reached after success and after an MWException alike, so the dialog also closes once the
        // error is shown.
        close(false);
        return;
      }

      try {
        var existing = AnalysisStore.find(AnalysisDirectory.load(instrument, name));
        // Saving under the name this model is already stored as writes it in place; any other name
        // writes a new analysis holding this model's data and opens it in the chart's context.
        if (existing == model) {
          model.save();
        }
        else {
          var add = new Analysis(name, model.getInstrument());
          model.saveChartState(graph);
          add.setData(model.getAnalysis().getData());
          // The flag is true only for a name not yet in the directory: a fresh name gives true and
          // a confirmed overwrite gives false.
          AnalysisDirectory.write(add, !names.contains(name));
          AnalysisModel astab = AnalysisStore.getOrCreate(add);
          BarSize size = graph.getGraphContext().getBarSize();
          ChartContext ctx = graph.getChartContext();
          ctx.addModel(astab, size, false);
          ctx.select(graph);
        }
      } catch(Exception ex) {
        if (ex instanceof MWException) showError("TITLE_ERROR_SAVE_ANALYSIS", ex.getMessage());
        else ex.printStackTrace();
      }
      close(false);
    });


    deleteBtn.setOnAction(e -> {
      // Primary analyses are skipped both when listing names for the confirmation, each on its own
      // line, and when deleting, so they can't be removed here.
      ObservableList<AnalysisInfo> items = table.getSelectionModel().getSelectedItems();
      var ns = "\r\n";
      for(var i : items) {
        if (i.isPrimary())
          continue;
        ns += i.getName() + "\r\n";
      }
      this.showConfirm("TITLE_DELETE_ANALYSIS", message("MSG_DELETE_ANALYSIS", ns), res -> {
        for(var i : items) {
          if (i.isPrimary())
            continue;
          AnalysisStore.deleteAnalysisInfo(i);
        }
        table.getItems().setAll(AnalysisDirectory.getInfos(graph.getGraphContext().getInstrument()));
      });
    });

    discardBtn.setOnAction(e -> {
      saved = false;
      close(false);
    });

    setInitialFocus(namefld);
    setUpdateAction(() -> {
      // Save is enabled for any non-empty text; the name actually used when saving is trimmed.
      saveBtn.setDisable(Util.isEmpty(namefld.getText()));
    });
  }


  /**
   * True only when the untitled path completed its write; read after the dialog closes.
   */
  public boolean isSaved() {
    return this.saved;
  }
}
