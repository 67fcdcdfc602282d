/*
 * Builds the trade-report view: a toolbar for account, instrument, time range and an all-trades
 * switch sits above a dock station with metrics, reports, period, trade and execution panes.
 * Generate builds an ExecutionReport in a background task and stores it in reportProperty. The
 * property listener locks the controls, runs the report's calculation, then refreshes the selected
 * pane and all pane titles. Settings are restored from JSON in the constructor and written back by
 * getNVPs. The executions listener registered at the end keeps the instrument list current until
 * destroy removes it.
 */
package com.melsanex.platform.ui.console.dock;

import app.order.ui.AccountSelector;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.fx.DateTimeModel;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class ReportPane extends BorderPane implements Refreshable, MWJsonUtil {
  DockStation dockStation;
  ObjectProperty reportProperty = new SimpleObjectProperty();
  MetricsPane metricsPane;
  PeriodStatsPanel periodPane;
  TradesPanel tradesPane;
  ExecutionsPane executionsPane;
  
  AccountSelector accountBox;
  DateTimeModel startTime;
  DateTimeModel endTime;
  javafx.scene.control.ComboBox<NameValuePair> instrumentBox;
  javafx.scene.control.Button generateButton;
  javafx.scene.control.CheckBox allTrades;
  
  /**
   * The refill is posted to the FX thread because it edits the combo box items.
   */
  Runnable executionsListener = () -> UIUtil.runOnFxThread(this::fillInstruments);
  
  public ReportPane(TradeReportDock tradeReportDock, JSONObject json) {
    accountBox = new AccountSelector();
    accountBox.setStrict(true);
    allTrades = createCheckBox("LBL_ALL_TRADES", true);
    // The default range runs from 14 days back to one day ahead, both passed through
    // Util.getMidnight. 14*24*60*60*1000 is 1,209,600,000 ms, which still fits in an int.
    startTime = new DateTimeModel(Util.getMidnight(System.currentTimeMillis() - 14*24*60*60*1000));
    endTime = new DateTimeModel(Util.getMidnight(System.currentTimeMillis() + 24*60*60*1000));
    instrumentBox = createComboBox();
    // With all trades selected, -1 is passed for both bounds in place of the picker times.
    // setReport runs on the task's thread, not the FX thread.
    generateButton = createButton("BTN_GENERATE_REPORT", e -> UIUtil.runTask(() -> setReport(new ExecutionReport(getAccount(), getInstrument(), allTrades.isSelected() ? -1 : startTime.getTime(), allTrades.isSelected() ? -1 : endTime.getTime()))));
    // Filled before the focus listeners below are added, so the first selection does not call
    // onFocus.
    fillInstruments();

    accountBox.valueProperty().addListener((obv, ov, newState) -> tradeReportDock.onFocus());
    instrumentBox.valueProperty().addListener((obv, ov, newState) -> tradeReportDock.onFocus());
    
    HBox box = createHBox(createLabel("LBL_ACCOUNT"), accountBox, createLabel("LBL_INSTRUMENT"), instrumentBox, createLabel("LBL_START_TIME"), startTime, createLabel("LBL_END_TIME"), endTime,  allTrades,  generateButton);
    box.setPadding(insets(5));
    setTop(box);
    
    // Each pane gets its own sub-object of the saved settings, keyed the same way getNVPs writes
    // them.
    metricsPane = new MetricsPane(this, json.obj("metrics"));
    periodPane = new PeriodStatsPanel(this, json.obj("period"));
    tradesPane = new TradesPanel(this, json.obj("trades"));
    executionsPane = new ExecutionsPane(this, json.obj("executions"));
    dockStation = tradeReportDock.createDockStation();
    dockStation.addFirst(new ConsoleDockable("LBL_METRICS", metricsPane));
    dockStation.add(new ConsoleDockable("LBL_REPORTS", new ReportsPanel(this)));
    dockStation.add(new ConsoleDockable("LBL_PERIODS", periodPane));
    dockStation.add(new ConsoleDockable("LBL_TRADES", tradesPane));
    dockStation.add(new ConsoleDockable("LBL_EXECUTIONS", executionsPane));
    // Content refreshes only when a tab becomes selected, so the other panes catch up on the new
    // report when first shown.
    dockStation.getTabPane().selectedTabProperty().addListener((obs, oldTab, newTab) -> refreshCurrentPane());
    setCenter(dockStation);
    
    reportProperty.addListener((obs, oldValue, newValue) -> {
      ExecutionReport report = (ExecutionReport)newValue;
      // A null report refreshes at once on the calling thread.
      if (report == null) {
        refreshCurrentPane();
        refreshAllPanes();
        return;
      }
      // The lock is posted to the FX thread, while calculate runs on whichever thread set the
      // property.
      UIUtil.runOnFxThread(() -> {
        setBusy(true);
        setDisable(true);
        refreshControls();
      });
      // calculate must finish before the panes refresh, since they read the report's metrics and
      // executions.
      report.calculate();
      UIUtil.runLater(() -> {
        try {
          refreshCurrentPane();
          refreshAllPanes();
        }
        finally {
          setBusy(false);
          setDisable(false);
          refreshControls();
        }  
      });
    });
    // Starts with the controls enabled and the selected pane shown with no report.
    refreshControls();
    refreshCurrentPane();

    // refill the instrument list whenever the account changes
    accountBox.valueProperty().addListener((obv, ov, newState) -> fillInstruments());
    // lock or unlock the time pickers whenever "all trades" changes
    allTrades.selectedProperty().addListener((obv, ov, newState) -> refreshControls());
    
    // Saved values are applied after the listeners are added, so restoring the account refills the
    // instruments and restoring all trades locks or unlocks the pickers.
    if (json.has("acctId")) {
      Account acct = ServiceManager.findAccount(json.str("acctId"));
      if (acct != null) accountBox.setValue(acct);
    }
    if (json.has("instrument")) {
      MWInstrument instrument = parseInstrument(json.str("instrument"));
      if (instrument != null) instrumentBox.setValue(new NameValuePair(instrument.getSymbolDisplay(), instrument));
    }
    allTrades.setSelected(json.is("all"));
    if (json.has("start")) startTime.setTime(json.getLong("start"));
    if (json.has("end")) {
      long endTs = json.getLong("end");
      // -1 marks an open-ended end, as written by getNVPs. It is restored as now plus one day, not
      // aligned to midnight.
      if (endTs == -1) {
        endTime.setTime(System.currentTimeMillis() + 24*60*60*1000);
      }
      else endTime.setTime(endTs);
    }
    // Registered last; destroy removes it.
    Executions.addListener(executionsListener);    
  }

  /** 
   * Reads the table settings from the given JSON, falling back to the available columns
   */
  @Override
  public TableSettings readTableSettingsFrom(JSONObject obj, List availableColumns) {
    if (obj == null) return TableSettings.fromColumnInfoList(availableColumns);
    TableSettings ts = TableSettings.fromMap(obj.toMap());
    // A saved entry with an empty column list still gets every available column.
    if (Util.isEmpty(ts.getColumns())) {
      ts.getColumns().addAll(ColumnInfo.fromList(availableColumns));
    }
    return ts;
  }

  /** Other names of readTableSettingsFrom, used by the report's tables. */
  public TableSettings getColumnInfo(JSONObject obj, List availableColumns) {
    return readTableSettingsFrom(obj, availableColumns);
  }

  /**
   * Same result as readTableSettingsFrom.
   */
  public TableSettings loadSettings(JSONObject obj, List availableColumns) {
    return readTableSettingsFrom(obj, availableColumns);
  }
  
  @Override
  public void destroy() {
    // Without this, the listener stays registered with Executions after the pane is gone.
    Executions.removeListener(executionsListener);
    accountBox.destroy();
  }
  
  /**
   * Collects the distinct instruments of all executions in first-seen order and compares them with
   * those already in the box. The list is rebuilt only when Util.compare reports a difference, and
   * it always starts with an ALL entry whose value is the string "ALL".
   */
  private void fillInstruments() {
    List<MWInstrument> instruments = new ArrayList();
    List<Execution> executions = Executions.getAll();
    for (Execution e : executions) {
      if (!instruments.contains(e.getMWInstrument())) instruments.add(e.getMWInstrument());
    }

    List<MWInstrument> combinstruments = new ArrayList();
    for (NameValuePair nvp : instrumentBox.getItems()) {      
      if (nvp.getValue() instanceof MWInstrument) {
        MWInstrument instr = (MWInstrument)nvp.getValue();
        combinstruments.add(instr);
      }
    }
    NameValuePair all = new NameValuePair(getString("LBL_ALL"), "ALL");
    if (Util.compare(instruments, combinstruments)) {
      // When the lists match but the box has no items yet, ALL is added so the box is not left
      // blank.
      if (Util.isEmpty(instrumentBox.getItems())) {
        instrumentBox.getItems().setAll(all);
        instrumentBox.setValue(all);
      }
      return;
    }
    NameValuePair selection = instrumentBox.getValue();
    
    List<NameValuePair> pairs = new ArrayList<>();
    pairs.add(all);
    for (MWInstrument instr : instruments) {
      NameValuePair pair = new NameValuePair(instr.getSymbolDisplay(), instr);
      pairs.add(pair);
    }
    instrumentBox.getItems().setAll(pairs);
    if (selection != null) {
      for (NameValuePair pair : pairs) {
        // The match is by reference, so an instrument stays selected only if it is the same
        // object. The "ALL" literal is interned, so an earlier ALL choice also matches.
        if (selection.getValue() == pair.getValue()) {
          instrumentBox.setValue(pair);
          break;
        }
      }      
    }
    // If the old choice is gone, the box falls back to ALL.
    if (instrumentBox.getValue() == null) {
      instrumentBox.setValue(all);
    }
    }
  
  @Override
  public void refreshControls() {
    // Every control follows the pane's disabled state, and the time pickers are also locked while
    // all trades is selected.
    accountBox.setDisable(isDisable());
    instrumentBox.setDisable(isDisable());
    startTime.setDisable(isDisable() || allTrades.isSelected());
    endTime.setDisable(isDisable() || allTrades.isSelected());
    allTrades.setDisable(isDisable());
    generateButton.setDisable(isDisable());    
  }

  public Account getAccount() {
    return (Account)accountBox.getValue();
  }
  
  public MWInstrument getInstrument() {
    NameValuePair nvp = instrumentBox.getValue();
    // No selection and the ALL entry both give null.
    if (nvp == null) return null;
    if (nvp.getValue() instanceof MWInstrument) return (MWInstrument)nvp.getValue();
    return null;
  }
  
  @Override
  public List getNVPs() {
    boolean all = allTrades.isSelected();
    // Example: with now at 12:00, an end of 11:30 is saved as -1 and later restored as now plus a
    // day, while an end of 10:00 is saved as is.
    long endts = endTime.getTime();
    // an end time within the last hour is stored as open-ended
    if (endts >= System.currentTimeMillis() - 60*60*1000) endts = -1;        
    // When all trades is on, start and end are saved as null and only the flag is kept.
    return Util.list(strNvp("acctId", accountBox.getValue() == null ? null : getAccount().getAccountID()), nvp("instrument", getInstrument() == null ? null : getInstrument()), nvp("start", all ? null : startTime.getTime()), nvp("end", all ? null : endts), 
        boolNvp("all", all),
        nvp("metrics", metricsPane.table.getSettingsMap()),
        nvp("period", periodPane.table.getSettingsMap()),
        nvp("trades", tradesPane.table.getSettingsMap()),
        nvp("executions", executionsPane.table.getSettingsMap()));
  }
  
  private void refreshAllPanes() {
    // Only titles are updated here, such as the execution count in the executions title; content
    // is refreshed only for the selected pane.
    for (DockItem item : dockStation.getItems()) {
      ((BasePanel)item.getContent()).updateTitle();
    }    
  }
  
  private void refreshCurrentPane() {
    BasePanel pane = (BasePanel)dockStation.getSelectedItem().getContent();
    // ensureInit comes before refresh, so a pane builds its content the first time it is shown.
    pane.ensureInit();
    pane.refresh();
  }
  
  public void setReport(ExecutionReport report) {
    // A property fires only when the reference changes, so setting the same report again triggers
    // no refresh.
    reportProperty.set(report);
  }

  public ExecutionReport getReport() {
    return (ExecutionReport)reportProperty.get();
  }
  
  public ObjectProperty reportProperty() {
    return reportProperty;
  }  
}
