/*
 * Saves the analysis behind a chart graph under a name, either typed or picked from a table of the
 * instrument's saved analyses, which can also be deleted. An existing name needs a confirmed
 * overwrite first. An untitled analysis is renamed in place, written, registered, and its linked
 * graphs are redrawn; graphs of an analysis already open under that name are moved to it. A titled
 * analysis is saved again when the name maps to itself, and otherwise copied into a new analysis
 * that the panel then shows. isSaved is true only after the untitled path has finished without an
 * MWException, and Discard, offered only for untitled analyses, closes the dialog with it false.
 */
package app.dialogs;

import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.AnalysisInfo;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.TableView;

import study.AnalysisManager;

public class SaveAnalysisDialog extends FormDialog {
  private boolean saved = false;

  public SaveAnalysisDialog(CompositeGraph graph) {
    var charAnalysis = graph.getChartAnalysis();
    var instr = charAnalysis.getInstrument();
    var symbol = instr.getSymbolDisplay();
    setTitle(translate(charAnalysis.isUntitled() ? "TITLE_SAVE_UNTITLED_ANALYSIS" : "TITLE_SAVE_ANALYSIS_AS", symbol));
    setIcon(Enums.Icon.SAVE_AS);
    setTop(charAnalysis.isUntitled() ? "MSG_SAVE_UNTITLED_ANALYSIS" : "MSG_SAVE_ANALYSIS_AS", 500);
    // The Delete button starts disabled; it is enabled once the table has a selection.
    var btnSave = createActionButton("BTN_SAVE", true);
    var btnDelete = createActionButton("BTN_DELETE", true);
    var btnDiscard = createTextButton("BTN_DISCARD");
    createCancelButton();
    if (charAnalysis.isUntitled())
      setBottomButtons(btnSave, btnDelete, btnDiscard, cancelButton);
    else
      setBottomButtons(btnSave, btnDelete, cancelButton);

    var text = createTextField("", 300, true);
    UIUtil.bindEnterKey(text, btnSave);
    UIUtil.bindEscapeKey(text, cancelButton);
    setupFocus(text);
    if (!charAnalysis.isUntitled())
      text.setText(charAnalysis.getAnalysis().getName());

    // The table lists the saved analyses for this instrument.
    var table = createTable(500, 225, true);
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    new TableConfig(Columns.Analysis.ALL).configure(table);
    table.getItems().setAll(AnalysisDirectory.getInfos(instr));

    var grid = createGrid();
    var y = 0;
    grid.addRow(y++, createLabel("LBL_NAME"), text);
    grid.add(table, 0, y, 3, 1);
    setCenter(grid);

    table.getSelectionModel().selectedItemProperty().addListener((ChangeListener<AnalysisInfo>) (l, o, n) -> {
      // The name field is filled only when exactly one row is selected, and Delete is disabled
      // when none is.
      var set = table.getSelectionModel().getSelectedItems().size();
      if (set == 1)
        text.setText(n.getName());
      btnDelete.setDisable(set == 0);
    });
    // A primary-button double click on the table saves under the current name.
    table.setOnMousePressed(e -> {
      if (e.isPrimaryButtonDown() && e.getClickCount() == 2)
        btnSave.fire();
    });
    btnSave.setOnAction(e -> {
      // The name is cleaned before it is looked up among the instrument's existing names, and that
      // cleaned form is what gets saved.
      var name = Util.cleanName(text.getText());
      var names = AnalysisDirectory.getNames(instr);
      if (names.contains(name)) {
        var overwrite = new MessagePane(MessagePane.Type.CONFIRM_CANCEL, "TITLE_OVERWRITE_EXISTING_ANALYSIS", translate("MSG_OVERWRITE_EXISTING_ANALYSIS", name), 550);
        showMessagePane(overwrite);
        // No closes the dialog without saving and Cancel returns to it; only a confirmed
        // overwrite goes on to save.
        if (!overwrite.isConfirmed() && !overwrite.isCancelled()) {
          close(false);
          return;
        }
        else if (overwrite.isCancelled())
          return;
      }
      if (charAnalysis.isUntitled()) {
        // name the untitled analysis, save it and relink its graphs
        var analysis = charAnalysis.getAnalysis();
        // Any MWException here shows an error and leaves saved false, yet the dialog still closes.
        try {
          var otherAnalysis = AnalysisDirectory.load(instr, name);
          var oldAnalysis = AnalysisManager.getOpen(otherAnalysis);

          analysis.setName(name);
          charAnalysis.save();
          AnalysisDirectory.write(analysis, true);
          AnalysisManager.register(charAnalysis);
          // Only graphs still linked to the analysis have their data reset and are redrawn.
          for (var g : (List<CompositeGraph>) charAnalysis.getGraphs()) {
            if (!g.isLinkedToAnalysis()) continue;
            g.getDataLayer().reset();
            g.updateGraph(true, true);
            g.getPanel().refreshPanel();
          }
          // graphs of an already open analysis with this name move over to this one
          if (oldAnalysis != null && oldAnalysis != charAnalysis) {
            // A copy of the old analysis's graph list is walked, since attaching the graphs may
            // change that list. The old analysis is destroyed once its graphs have moved.
            var oldGraphs = new ArrayList<CompositeGraph>(oldAnalysis.getGraphs());
            for (var oldGraph : oldGraphs)
              oldGraph.attach(charAnalysis);
            oldAnalysis.destroy();
          }

          saved = true;
        }
        catch (MWException ex) {
          showError("TITLE_ERROR_SAVE_ANALYSIS", ex.getMessage());
        }
        close(false);
        return;
      }

      try {
        var otherAnalysis = AnalysisDirectory.load(instr, name);
        var oldAnalysis = AnalysisManager.getOpen(otherAnalysis);
        if (oldAnalysis == charAnalysis) { // This handles the case where the user didn't change the name - just save
          charAnalysis.save();
        }
        else {
          // The new analysis takes the current analysis's data.
          var analysis = new Analysis(name, charAnalysis.getInstrument());
          charAnalysis.attachGraph(graph);
          analysis.setData(charAnalysis.getAnalysis().getData());
          // The flag is true only when the name is not yet in use.
          AnalysisDirectory.write(analysis, !names.contains(name));
          var newAnalysis = AnalysisManager.create(analysis);
          newAnalysis.activate();
          newAnalysis.save();
          // The new analysis is shown in the graph's panel at the graph's current bar size.
          var barSize = graph.getDataSettings().getBarSize();
          var panel = graph.getPanel();
          panel.showAnalysis(newAnalysis, barSize, false);
          panel.refreshFor(graph);
        }
      }
      catch (MWException ex) {
        showError("TITLE_ERROR_SAVE_ANALYSIS", ex.getMessage());
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      close(false);
    });
    btnDelete.setOnAction(e -> {
      ObservableList<AnalysisInfo> sel = table.getSelectionModel().getSelectedItems();
      // The message lists one selected name per line, skipping primary entries, and primary
      // entries are skipped again when deleting. For example, selecting primary A and plain B
      // lists and deletes only B.
      var msg = "\r\n";
      for (var item : sel) {
        if (item.isPrimary()) continue;
        msg += item.getName() + "\r\n";
      }
      showConfirmDialog("TITLE_DELETE_ANALYSIS", translate("MSG_DELETE_ANALYSIS", msg), e2 -> {
        for (var item : sel) {
          if (item.isPrimary()) continue;
          AnalysisManager.delete(item);
        }
        // The table is reloaded after deletion so it drops the removed rows.
        table.getItems().setAll(AnalysisDirectory.getInfos(graph.getDataSettings().getInstrument()));
      });
    });
    btnDiscard.setOnAction(e -> {
      saved = false;
      close(false);
    });
    focusNode(text);
    // Save stays disabled while the name is blank.
    setUpdateHandler(() -> {
      btnSave.setDisable(Util.isBlank(text.getText()));
    });
  }

  public boolean isSaved() { return saved; }
}
