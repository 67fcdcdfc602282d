/*
 * Hosts a strategy analysis in a dock. Three report tables (back test, optimize, walk forward)
 * share one report viewer inside a vertical split pane, and toolbar actions create, open, save,
 * edit and export analyses. The current analysis lives in analysisProperty. Its change listener
 * moves this object's property-change listener from the old analysis to the new one, refreshes the
 * derived flags, and calls updateView. These flags enable the save, edit and export actions, and
 * selecting a row in any table pushes that report into the viewer. isPinned asks before closing
 * when the analysis has unsaved changes.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.BTExecutionReport;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.strategy_analysis.BTSettingsWizard;
import com.melsanex.platform.ui.strategy_analysis.BacktestReportPane;
import com.melsanex.platform.ui.strategy_analysis.EditStrategyAnalysisDialog;
import com.melsanex.platform.ui.strategy_analysis.OpenStrategyAnalysisDialog;
import com.melsanex.platform.ui.strategy_analysis.SaveAnalysisAsDialog;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.ColumnTable;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.table.ThresholdColumn;
import com.melsanex.platform.ui.watchlist.StationPanel;
import app.dialogs.ExecutionReportExportDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Orientation;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;

import org.json.JSONObject;

public class DockableStrategyAnalysis extends ConsoleDockable implements PropertyChangeListener
{
  /**
   * All three tables are filled for each analysis, but updateView shows only the one or two that
   * match the analysis type.
   */
  GridTable backTestTable;
  GridTable optimizeTable;
  GridTable walkForwardTable;
  BacktestReportPane reportViewer;

  /**
   * A raw property holding a StrategyAnalysis; getAnalysis casts it back.
   */
  private ObjectProperty analysisProperty = new SimpleObjectProperty();
  /**
   * hasAnalysisProperty enables save-as and edit, modifiedProperty enables save, and
   * hasReportProperty enables export.
   */
  private BooleanProperty hasAnalysisProperty = new SimpleBooleanProperty(false);
  private BooleanProperty modifiedProperty = new SimpleBooleanProperty(false);
  private BooleanProperty hasReportProperty = new SimpleBooleanProperty(false);

  public DockableStrategyAnalysis()
  {
    this(null, null, null);
  }

  /**
   * Builds a new column list on each call, one per table. The net, gross profit and gross loss
   * columns use ThresholdColumn with 0.01, and every other column uses a plain BaseCell2.
   */
  static List createReportTableColumns() { return ColumnTable.createColumns(Columns.ExecutionReport.ALL, info -> {
    BaseCell2 cell;
    switch(info.getProperty()) {
      case "netProfit": case "grossProfit": case "grossLoss":
        cell = new ThresholdColumn(info, 0.01);
        break;
      default:
        cell = new BaseCell2(info);
        break;
    }
    return cell;
  }); }

  public DockableStrategyAnalysis(TableSettings backTestSettings, TableSettings optimizeSettings, TableSettings walkForwardSettings)
  {
    super("UNTITLED", new SplitPane());
    setKey("optimizerFactory");
    setIcon(Enums.Icon.OPTIMIZE);
    addIconAction("NEW_SA", Enums.Icon.NEW_DOCUMENT, e -> {
      BTSettingsWizard wiz = new BTSettingsWizard();
      wiz.showAndWait();
      // A cancelled wizard leaves the current analysis in place.
      if (wiz.isCancelled()) return;
      setAnalysis(wiz.getAnalysis());
    });
    addIconAction("OPEN_SA", Enums.Icon.OPEN_FOLDER, e -> {
      OpenStrategyAnalysisDialog dialog = new OpenStrategyAnalysisDialog();
      dialog.showAndWait();
      // Cancelling, choosing an empty name, or a load that returns null all keep the current
      // analysis.
      if (dialog.isCancelled() || Util.isEmpty(dialog.getSelectedName())) return;
      StrategyAnalysis sa = StrategyAnalysis.load(dialog.getSelectedName());
      if (sa != null) {
        setAnalysis(sa);
      }
    });

    // A named analysis is saved in place; an unnamed one is sent to the save-as dialog first.
    // onFocus then refreshes the title with the new name and modified state.
    addHandledToggleAction("SAVE_SA", Enums.Icon.SAVE, modifiedProperty, e -> {
      StrategyAnalysis a = getAnalysis();
      if (a == null) return;
      if (!Util.isEmpty(a.getName())) {
        a.save();
      }
      else {
        SaveAnalysisAsDialog dialog = new SaveAnalysisAsDialog(getAnalysis());
        dialog.showAndWait();
      }
      onFocus();
    });

    addHandledToggleAction("SAVE_SA_AS", Enums.Icon.SAVE_AS, hasAnalysisProperty, e -> {
      SaveAnalysisAsDialog dialog = new SaveAnalysisAsDialog(getAnalysis());
      dialog.showAndWait();
      onFocus();
    });

    addHandledToggleAction("EDIT_SA", Enums.Icon.PENCIL, hasAnalysisProperty, e -> {
      // The dialog is not modal; its callback runs updateView so the tables and layout follow the
      // edits.
      EditStrategyAnalysisDialog dialog = new EditStrategyAnalysisDialog(getAnalysis(), () -> updateView());
      dialog.show();
    });

    addHandledToggleAction("EXPORT_SA_RESULTS_EXCEL", Enums.Icon.EXPORT_EXCEL, hasReportProperty, e -> {
      // Enabled only while the viewer holds a report; the export uses the current analysis's name.
      ExecutionReportExportDialog dialog = new ExecutionReportExportDialog(reportViewer.getReport(), getAnalysis().getName());
      dialog.show();
    });

    // The copy reloads the analysis by name through StrategyAnalysis.load rather than sharing this
    // object.
    addIconAction("OPEN_SEPARATE_WINDOW", Enums.Icon.POPOUT, e -> {
      try {
        DockFactory factory = createFactory();
        DockItem dock = factory.create(new JSONObject(factory.serialize(this)));
        final StationPanel panel = new StationPanel(dock);
        panel.show();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    });

    // A null settings argument falls back to one default built from every execution report column;
    // that same default object is passed to each table that needs it.
    final TableSettings defaultSettings = TableSettings.fromColumnInfos(Columns.ExecutionReport.ALL);
    backTestTable = new GridTable(backTestSettings == null ? defaultSettings : backTestSettings, createReportTableColumns());
    optimizeTable = new GridTable(optimizeSettings == null ? defaultSettings : optimizeSettings, createReportTableColumns());
    walkForwardTable = new GridTable(walkForwardSettings == null ? defaultSettings : walkForwardSettings, createReportTableColumns());
    reportViewer = new BacktestReportPane();

    // Starts with the back test table above the viewer, with the divider at one third of the
    // height.
    SplitPane splitPane = (SplitPane)getContent();
    splitPane.setOrientation(Orientation.VERTICAL);
    splitPane.getItems().setAll(backTestTable.getNode(), reportViewer);
    splitPane.setDividerPositions(0.33);
    splitPane.getStyleClass().add("chart");
    // No analysis is set yet, so this shows the localized untitled label.
    onFocus();

    // Moving the listener ensures propertyChange only hears from the analysis currently shown.
    analysisProperty.addListener((ChangeListener<StrategyAnalysis>)(observable, oldValue, newValue) -> {
      if (oldValue != null) oldValue.removePropertyChangeListener(this);
      if (newValue != null) newValue.addPropertyChangeListener(this);

      hasAnalysisProperty.set(newValue != null);
      modifiedProperty.set(newValue != null && newValue.isModified());
      updateView();
    });

    // Each table, when its selection changes, pushes its selected row into the shared viewer.
    backTestTable.setChangeHandler(() -> reportViewer.setReport((BTExecutionReport)backTestTable.getSelectedRow()));
    optimizeTable.setChangeHandler(() -> reportViewer.setReport((BTExecutionReport)optimizeTable.getSelectedRow()));
    walkForwardTable.setChangeHandler(() -> reportViewer.setReport((BTExecutionReport)walkForwardTable.getSelectedRow()));

    reportViewer.reportProperty().addListener((observable, oldValue, newValue) -> {
      hasReportProperty.set(newValue != null);
    });

    updateButtons();
  }

  @Override public void destroy() {
    // The listener is detached so the analysis no longer calls into a destroyed dock.
    if (getAnalysis() != null) getAnalysis().removePropertyChangeListener(this);
    super.destroy();
  }

  /**
   * Returns true to keep the dock open. Cancel keeps it open. Yes saves, or opens save-as for an
   * unnamed analysis, and cancelling that dialog also keeps it open. Any other answer lets the
   * dock close without saving.
   */
  @Override public boolean isPinned() {
    StrategyAnalysis a = getAnalysis();
    if (a != null && a.isModified()) {
      MessagePane pane = new MessagePane(MessagePane.Type.CONFIRM_CANCEL, "TITLE_SA_UNSAVED_CHANGES", "MSG_SA_UNSAVED_CHANGES");
      getStage().showPaneAndWait(pane);

      if (pane.isCancelPressed()) return true;

      // The user chose to save the analysis.
      if (pane.isYesPressed()) {
        if (!Util.isEmpty(a.getName())) {
          a.save();
        }
        else {
          SaveAnalysisAsDialog dialog = new SaveAnalysisAsDialog(getAnalysis());
          dialog.showAndWait();
          onFocus();
          if (dialog.isCancelled()) return true;
        }
      }
    }
    return false;
  }

  /**
   * onFocus runs first, so the title updates even when the content is missing and the method
   * returns early.
   */
  void updateView() {
    onFocus();
    StrategyAnalysis a = getAnalysis();
    SplitPane splitPane = (SplitPane)getContent();
    if (splitPane == null || splitPane.getItems() == null) return;

    // Clear the shown report before the tables are refilled
    reportViewer.setReport((BTExecutionReport)null);

    // With no analysis, all tables are emptied and the back test layout is restored.
    if (a == null) {
      backTestTable.clearItems();
      optimizeTable.clearItems();
      walkForwardTable.clearItems();

      splitPane.getItems().setAll(backTestTable.getNode(), reportViewer);
      return;
    }

    backTestTable.setItems(a.getBackTestReports());
    optimizeTable.setItems(a.getOptimizeReports());
    walkForwardTable.setItems(a.getWalkForwardReports());

    switch(a.getType()) {
      case BACKTEST:
        splitPane.getItems().setAll(backTestTable.getNode(), reportViewer);
        break;
      case OPTIMIZE:
        splitPane.getItems().setAll(optimizeTable.getNode(), reportViewer);
        break;
      case WALKFORWARD:
        // Walk forward analyses show both optimize and walk forward results as non-closable tabs;
        // a new TabPane is built on each update.
        TabPane optimizeTabPane = new TabPane(createTab("TAB_OPTIMIZE_RESULTS", optimizeTable.getNode()), createTab("TAB_WALK_FORWARD_RESULTS", walkForwardTable.getNode()));
        optimizeTabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        splitPane.getItems().setAll(optimizeTabPane, reportViewer);
        break;
    }
  }

  /**
   * Called by the analysis on any property change; it refreshes the title and re-reads the
   * modified flag that enables save.
   */
  @Override public void propertyChange(PropertyChangeEvent evt) {
    onFocus();
    modifiedProperty.set(getAnalysis() != null && getAnalysis().isModified());
  }

  /**
   * For a modified analysis named "Trend", the title is "Trend*"; an unnamed analysis shows the
   * localized untitled label, plus "*" when modified.
   */
  @Override public void onFocus() {
    String title = localizeMessage("UNTITLED");
    final StrategyAnalysis a = getAnalysis();
    if (a != null && !Util.isEmpty(a.getName())) {
      title = a.getName();
    }
    if (a != null && a.isModified()) title += "*";
    setTitle(title);
  }

  StrategyAnalysis getAnalysis() {
    return (StrategyAnalysis)analysisProperty.get();
  }

  void setAnalysis(StrategyAnalysis a) {
    analysisProperty.set(a);
  }

  public static DockFactory createFactory() {
    return new DockableStrategyAnalysisSerializer();
  }
}
