/*
 * Hosts a strategy analysis in a dockable panel. A vertical split pane shows a report table above
 * a report viewer, and toolbar actions create, open, save, edit, export and pop out the analysis.
 * The current analysis lives in analysisProperty. Its change listener moves this dock's
 * property-change subscription from the old analysis to the new one, refreshes the boolean
 * properties that enable the buttons, and calls updateView to choose which tables appear.
 * Selecting a row in any table pushes that row's report into the viewer, and the viewer's report
 * in turn drives hasReportProperty. onActivate builds the title from the analysis name, with a
 * trailing asterisk while it is modified.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.strategy_analysis.BTSettingsWizard;
import com.melsanex.platform.ui.strategy_analysis.EditStrategyAnalysisDialog;
import com.melsanex.platform.ui.strategy_analysis.OpenStrategyAnalysisDialog;
import com.melsanex.platform.ui.strategy_analysis.ReportViewer;
import com.melsanex.platform.ui.strategy_analysis.StrategyAnalysisDialog;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.FormattedColumnInfo;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.table.TableColumns;
import com.melsanex.platform.ui.table.TextCell;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;

import app.export.ExcelReportExportDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;

import org.json.JSONObject;

public class DockableOptimizer extends BaseDockable implements PropertyChangeListener {
  /**
   * DockableOptimizerFactory reads these tables and the viewer directly when it saves layout
   * state; updateView shows only the tables that match the analysis type.
   */
  ReorderableTable backTestTable;
  ReorderableTable optimizeTable;
  ReorderableTable walkForwardTable;
  ReportViewer reportViewer;

  private ObjectProperty<StrategyAnalysis> analysisProperty = new SimpleObjectProperty<>();
  /**
   * analysisSelected enables save-as and edit, modifiedProperty enables save, and
   * hasReportProperty enables the Excel export.
   */
  private BooleanProperty analysisSelected = new SimpleBooleanProperty(false);
  private BooleanProperty modifiedProperty = new SimpleBooleanProperty(false);
  private BooleanProperty hasReportProperty = new SimpleBooleanProperty(false);

  public DockableOptimizer() {
    // Null models make each table fall back to the one model the main constructor creates, so all
    // three tables share it.
    this(null, null, null);
  }

  /**
   * Builds a column list for the execution report. netProfit, grossProfit and grossLoss get a
   * formatted column with 0.01, and every other column gets a plain text cell.
   */
  static List createColumns() {
    return (TableColumns.create(Columns.ExecutionReport.ALL, c -> {
      switch (c.getProperty()) {
        case "netProfit", "grossProfit", "grossLoss":
          return new FormattedColumnInfo(c, 0.01);
        default:
          return new TextCell(c);
      }
    }));
  }

  public DockableOptimizer(AccountTableModel backtestModel, AccountTableModel optimizeModel, AccountTableModel walkForwardModel) {
    super("UNTITLED", new SplitPane());
    setTooltip("optimizerFactory");
    setIcon(Icon.OPTIMIZE);
    addIconAction("NEW_SA", Icon.NEW_DOCUMENT, e -> {
      var wizard = new BTSettingsWizard();
      wizard.showAndWait();
      // A cancelled wizard leaves the current analysis untouched; otherwise the wizard's result
      // replaces it and the property listener rebuilds the view.
      if (wizard.isCancelled()) return;
      setAnalysis(wizard.getResultAnalysis());
    });
    addIconAction("OPEN_SA", Icon.OPEN_FOLDER, e -> {
      var dlg = new OpenStrategyAnalysisDialog();
      dlg.showAndWait();
      // Cancelling, picking an empty name, or a load that returns null all leave the current
      // analysis in place.
      if (dlg.isCancelled() || CommonUtil.isEmpty(dlg.getSelectedName())) return;
      var a = StrategyAnalysis.load(dlg.getSelectedName());
      if (a != null) setAnalysis(a);
    });
    addToggleAction("SAVE_SA", Icon.SAVE, modifiedProperty, (EventHandler<ActionEvent>) e -> {
      var a = getAnalysis();
      if (a == null) return;
      // A named analysis is saved in place; an unnamed one goes through the naming dialog instead.
      // Calling onActivate afterwards refreshes the title, for example dropping the asterisk.
      if (!CommonUtil.isEmpty(a.getName())) {
        a.save();
      } else {
        new StrategyAnalysisDialog(getAnalysis()).showAndWait();
      }
      onActivate();
    });
    addToggleAction("SAVE_SA_AS", Icon.SAVE_AS, analysisSelected, (EventHandler<ActionEvent>) e -> {
      new StrategyAnalysisDialog(getAnalysis()).showAndWait();
      onActivate();
    });
    addToggleAction("EDIT_SA", Icon.PENCIL, analysisSelected, (EventHandler<ActionEvent>) e -> {
      // The edit dialog is non-modal and is handed updateView as its callback.
      new EditStrategyAnalysisDialog(getAnalysis(), this::updateView).show();
    });
    addToggleAction("EXPORT_SA_RESULTS_EXCEL", Icon.EXPORT_EXCEL, hasReportProperty, (EventHandler<ActionEvent>) e -> {
      // Exports the report currently in the viewer, labelled with the analysis name; the button is
      // enabled only while hasReportProperty is true.
      new ExcelReportExportDialog(reportViewer.getReport(), getAnalysis().getName()).show();
    });

    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        // Pops out by a round trip through this dock's own codec: serialize to JSON text, parse
        // it, deserialize a new dock and open it in a separate workspace. Any exception is only
        // printed.
        var item = createFactory().deserialize(new JSONObject(createFactory().serialize(this)));
        new SingleStationWorkspace(item).open();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });

    // Any null argument makes that table use this single fallback model.
    AccountTableModel backtestModel0 = AccountTableModel.create(Columns.ExecutionReport.ALL);
    backTestTable = new ReorderableTable(backtestModel == null ? backtestModel0 : backtestModel, createColumns());
    optimizeTable = new ReorderableTable(optimizeModel == null ? backtestModel0 : optimizeModel, createColumns());
    walkForwardTable = new ReorderableTable(walkForwardModel == null ? backtestModel0 : walkForwardModel, createColumns());
    reportViewer = new ReportViewer();

    var pane = (javafx.scene.control.SplitPane) getContent();
    pane.setOrientation(Orientation.VERTICAL);
    pane.getItems().setAll(backTestTable.getNode(), reportViewer);
    // The initial layout puts the backtest table in the top third and the viewer below it.
    pane.setDividerPositions(0.33);
    pane.getStyleClass().add("chart");
    // Runs before the listener exists, so with no analysis the title is the localized "UNTITLED".
    onActivate();
    analysisProperty.addListener((ChangeListener<StrategyAnalysis>) (observable, oldValue, newValue) -> {
      // Unsubscribing the old analysis stops it from changing this dock's title and save state
      // after it has been replaced.
      if (oldValue != null) oldValue.removePropertyChangeListener(this);
      if (newValue != null) newValue.addPropertyChangeListener(this);
      analysisSelected.set(newValue != null);
      modifiedProperty.set(newValue != null && newValue.isModified());
      updateView();
    });
    // Each table's selection replaces the viewer's report, so the viewer always shows the last
    // selection made in any table.
    backTestTable.setSelectionListener(() -> reportViewer.setReport((BTExecutionReport) backTestTable.getSelectedReport()));
    optimizeTable.setSelectionListener(() -> reportViewer.setReport((BTExecutionReport) optimizeTable.getSelectedReport()));
    walkForwardTable.setSelectionListener(() -> reportViewer.setReport((BTExecutionReport) walkForwardTable.getSelectedReport()));
    reportViewer.getReportProperty().addListener((ChangeListener<BTExecutionReport>) (observable, oldValue, newValue) -> hasReportProperty.set(newValue != null));
    updateButtons();
  }

  @Override
  public void destroy() {
    // Unsubscribes before the base teardown so the analysis no longer calls propertyChange on a
    // destroyed dock.
    if (getAnalysis() != null) getAnalysis().removePropertyChangeListener(this);
    super.destroy();
  }

  // return false for no cancellation
  @Override
  public boolean isClosable() {
    // The confirm message appears only for an analysis with unsaved changes. Discard returns true.
    // Save on a named analysis saves it and returns false. Save on an unnamed one opens the naming
    // dialog and returns true only if that dialog was cancelled. Every other path returns false.
    var a = getAnalysis();
    if (a != null && a.isModified()) {
      var msg = new MessagePane(MessagePane.Type.CONFIRM_CANCEL, "TITLE_SA_UNSAVED_CHANGES", "MSG_SA_UNSAVED_CHANGES");
      getMessageHost().showMessage(msg);
      if (msg.isDiscardChosen()) return true;
      if (msg.isSaveChosen()) {
        if (!CommonUtil.isEmpty(a.getName())) {
          a.save();
        } else {
          var dlg = new StrategyAnalysisDialog(getAnalysis());
          dlg.showAndWait();
          onActivate();
          if (dlg.isCancelled()) return true;
        }
      }
    }
    return false;
  }

  /**
   * Refreshes the title, clears the viewer, then rebuilds the split pane. With no analysis, all
   * tables are emptied and the backtest layout is restored. Otherwise all three tables get their
   * report lists, and the analysis type picks the layout: BACKTEST and OPTIMIZE show their single
   * table, while WALKFORWARD shows a new tab pane holding the optimize and walk-forward tables.
   */
  void updateView() {
    onActivate();
    var a = getAnalysis();
    var panel = (javafx.scene.control.SplitPane) getContent();
    if (panel == null || panel.getItems() == null) return;
    reportViewer.setReport((BTExecutionReport) null);
    if (a == null) {
      backTestTable.clearRows();
      optimizeTable.clearRows();
      walkForwardTable.clearRows();
      panel.getItems().setAll(backTestTable.getNode(), reportViewer);
      return;
    }
    backTestTable.setItems(a.getBackTestReports());
    optimizeTable.setItems(a.getOptimizeReports());
    walkForwardTable.setItems(a.getWalkForwardReports());

    switch (a.getType()) {
      case BACKTEST -> panel.getItems().setAll(backTestTable.getNode(), reportViewer);
      case OPTIMIZE -> panel.getItems().setAll(optimizeTable.getNode(), reportViewer);
      case WALKFORWARD -> {
        var tabPane = new TabPane(createTab("TAB_OPTIMIZE_RESULTS", optimizeTable.getNode()), createTab("TAB_WALK_FORWARD_RESULTS", walkForwardTable.getNode()));
        // Tabs cannot be closed, so both tables stay reachable.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        panel.getItems().setAll(tabPane, reportViewer);
      }
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Any change fired by the subscribed analysis refreshes the title and recomputes
    // modifiedProperty, which enables or disables the save button.
    onActivate();
    modifiedProperty.set(getAnalysis() != null && getAnalysis().isModified());
  }

  @Override
  public void onActivate() {
    // For example, an analysis named "Trend" with unsaved changes shows "Trend*", and an unnamed
    // modified one shows the localized UNTITLED plus "*".
    var title = localize("UNTITLED");
    var a = getAnalysis();
    if (a != null && !CommonUtil.isEmpty(a.getName())) title = a.getName();
    if (a != null && a.isModified()) title += "*";
    setTitle(title);
  }

  StrategyAnalysis getAnalysis() {
    return analysisProperty.get();
  }

  void setAnalysis(StrategyAnalysis analysis) {
    // Setting the same instance again fires no change, so the subscription and view are left as
    // they are.
    analysisProperty.set(analysis);
  }

  public static DockItemFactory createFactory() {
    return new DockableOptimizerFactory();
  }
}
