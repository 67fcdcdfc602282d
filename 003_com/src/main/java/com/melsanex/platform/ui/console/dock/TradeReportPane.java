/*
 * Hosts the trade report view. A toolbar picks the account, instrument and time range, and the
 * generate button builds an ExecutionReport that is stored in reportProperty. A change of that
 * property calculates the report, refreshes the selected tab and updates every tab's title; the
 * metrics, periods, trades and executions panes read the report back through getReport. The other
 * tabs refresh when they are selected. The toolbar choices and each table's layout are saved
 * through getNVPs and restored in the constructor from the same keys, and the instrument list
 * follows the Executions store through a listener that destroy removes.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.fx.DateTimePicker;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Execution;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo2;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

public class TradeReportPane extends BorderPane implements JsonSettingsCodec, Refreshable {
  DockStation dockStation;

  ObjectProperty reportProperty = new SimpleObjectProperty();
  MetricsPane metricsPane;
  PeriodsPane periodsPane;
  TradeReportPanel tradesPane;
  ExecutionsPane executionsPane;

  ComboBox instrumentBox;
  AccountControls.AccountComboBox accountBox;
  CheckBox allTradesBox;
  DateTimePicker startPicker, endPicker;
  Button generateButton;
  /**
   * Runs populateInstruments through UIUtil.runOnFxThread so the combo box is changed on the
   * JavaFX thread. The same instance is passed to both addListener and removeListener.
   */
  Runnable executionsListener = ()-> UIUtil.runOnFxThread((Runnable)()-> populateInstruments());

  public TradeReportPane(ConsoleDock dock, JSONObject settings) {
    accountBox = new AccountControls.AccountComboBox();
    accountBox.setReplayOnly(true);
    allTradesBox = createCheckBox("LBL_ALL_TRADES", true);

    // default range: 14 days back until one day ahead
    startPicker = new DateTimePicker(com.melsanex.common.CommonUtil.toDateTime(System.currentTimeMillis()-1209600000L));
    endPicker = new DateTimePicker(com.melsanex.common.CommonUtil.toDateTime(System.currentTimeMillis()+86400000L));

    instrumentBox = createComboBox();

    // With all trades selected, start and end are both passed as -1 and the picker times are
    // ignored.
    generateButton = createButton("BTN_GENERATE_REPORT", (evt)-> runAction((Runnable)()->setReport(new ExecutionReport(getAccount(), getInstrument(), allTradesBox.isSelected() ? -1 : startPicker.getTime(), allTradesBox.isSelected() ? -1 : endPicker.getTime()))));
    populateInstruments();

    accountBox.valueProperty().addListener((o, ov, nv)-> dock.fireSettingsChanged());
    instrumentBox.valueProperty().addListener((o, ov, nv)-> dock.fireSettingsChanged());

    HBox toolbar = createHBox(createLabel("LBL_ACCOUNT"), accountBox, createLabel("LBL_INSTRUMENT"), instrumentBox, createLabel("LBL_START_TIME"), startPicker, createLabel("LBL_END_TIME"), endPicker, allTradesBox, generateButton);
    toolbar.setPadding(insets(5));
    setTop(toolbar);

    // Each pane gets its own sub-object of the settings, under the keys that getNVPs writes when
    // saving.
    metricsPane = new MetricsPane(this, settings.obj("metrics"));
    periodsPane = new PeriodsPane(this, settings.obj("period"));
    tradesPane = new TradeReportPanel(this, settings.obj("trades"));
    executionsPane = new ExecutionsPane(this, settings.obj("executions"));
    dockStation = dock.createDockStation();
    dockStation.addFirst(new BaseDockable("LBL_METRICS", metricsPane));
    dockStation.add(new BaseDockable("LBL_REPORTS", new ReportChartPanel(this)));
    dockStation.add(new BaseDockable("LBL_PERIODS", periodsPane));
    dockStation.add(new BaseDockable("LBL_TRADES", tradesPane));
    dockStation.add(new BaseDockable("LBL_EXECUTIONS", executionsPane));
    // Switching tabs refreshes the newly selected pane, so a pane is filled with the report only
    // when it is shown.
    dockStation.getTabPane().selectedTabProperty().addListener((o, ov, nv)-> refreshCurrentTab());

    setCenter(dockStation);

    // A null report refreshes at once. Otherwise the pane is marked busy and disabled, calculate
    // runs inside this listener, and the tab refresh is deferred through UIUtil.runLater. The
    // finally block re-enables the controls even if a refresh throws.
    reportProperty.addListener((o, ov, v)-> {
      ExecutionReport report = (ExecutionReport)v;
      if (report == null) {
        refreshCurrentTab();
        refreshAllTabs();
        return;
      }
      setBusy(true);
      setDisable(true);
      updateControls();
      report.calculate();
      UIUtil.runLater(()-> {
        try {
          refreshCurrentTab();
          refreshAllTabs();
        }
        finally {
          setBusy(false);
          setDisable(false);
          updateControls();
        }
      });
    });
    updateControls();
    refreshCurrentTab();

    // This listener is registered before the saved account is restored below, so setting that
    // account also repopulates the instrument list.
    accountBox.valueProperty().addListener((o, ov, nv)-> populateInstruments());
    if (settings.has("acctId")) {
      Account acct = AccountService.findAccount(settings.str("acctId"));
      if (acct != null) accountBox.setValue(acct);
    }
    if (settings.has("instrument")) {
      MWInstrument instr = findInstrument(settings.str("instrument"));
      if (instr != null) instrumentBox.setValue(new ChoiceItem(instr.getSymbolDisplay(), instr));
    }
    allTradesBox.setSelected(settings.is("all"));
    if (settings.has("start")) startPicker.setTime(settings.getLong("start"));
    if (settings.has("end")) {
      long v = settings.getLong("end");
      // -1 is the open-ended marker written by getNVPs. It is restored as one day after the
      // current time, matching the default end.
      if (v == -1) endPicker.setTime(System.currentTimeMillis()+86400000L);
      else endPicker.setTime(v);
    }
    Executions.addListener(executionsListener);
  }

  @Override
  public AccountTableModel createTableModel(JSONObject json, List columns) {
    // Without saved settings, the model is built from the default column list. A saved model that
    // has no columns gets the defaults appended.
    if (json == null) return AccountTableModel.fromColumns(columns);
    AccountTableModel model = AccountTableModel.fromMap(json.toMap());
    if (com.melsanex.common.CommonUtil.isEmpty(model.getColumns())) {
      model.getColumns().addAll(ColumnInfo2.fromTableColumns(columns));
    }
    return model;
  }

  @Override
  public void destroy() {
    // Undoes the registration made at the end of the constructor. Without this call the Executions
    // store keeps holding this pane's listener.
    Executions.removeListener(executionsListener);
    accountBox.destroy();
  }

  /**
   * Collects the distinct instruments of all executions in first-seen order, using equals through
   * contains, and compares them with the instrument options already in the box. The All item is
   * left out of that comparison because its value is the string ALL.
   */
  private void populateInstruments() {
    List<MWInstrument> list = new ArrayList<>();
    for (Execution e : Executions.getAll()) {
      if (!list.contains(e.getMWInstrument())) list.add(e.getMWInstrument());
    }

    List<MWInstrument> opts = new ArrayList<>();
    for (Object o : instrumentBox.getItems()) {
      ChoiceItem item = (ChoiceItem)o;
      if (item.getValue() instanceof MWInstrument) opts.add((MWInstrument)item.getValue());
    }
    ChoiceItem allItem = new ChoiceItem(getString("LBL_ALL"), "ALL");
    // When the instruments are the same, nothing is rebuilt. The only change is that an empty box
    // gets the All item and selects it, as on the first call when there are no executions.
    if (com.melsanex.common.CommonUtil.sameContents(list, opts)) {
      if (com.melsanex.common.CommonUtil.isEmpty(instrumentBox.getItems())) {
        instrumentBox.getItems().setAll(com.melsanex.common.CommonUtil.listOf(allItem));
        instrumentBox.setValue(allItem);
      }
      return;
    }

    ChoiceItem selected = (ChoiceItem)instrumentBox.getValue();
    List allList = new ArrayList();
    allList.add(allItem);
    for (MWInstrument instr : list) allList.add(new ChoiceItem(instr.getSymbolDisplay(), instr));
    instrumentBox.getItems().setAll(allList);
    if (selected != null) {
      for (Object o : allList) {
        ChoiceItem item = (ChoiceItem)o;
        // The selection is kept by identity of the value. The ALL value is the same interned
        // literal each time, so a previous All selection also matches. If nothing matches, the box
        // falls back to All below.
        if (selected.getValue() == item.getValue()) {
          instrumentBox.setValue(item);
          break;
        }
      }
    }
    if (instrumentBox.getValue() == null) instrumentBox.setValue(allItem);
  }

  @Override
  public void updateControls() {
    accountBox.setDisable(isDisable());
    instrumentBox.setDisable(isDisable());
    // The pickers stay disabled while all trades is checked, since their times are not used then.
    startPicker.setDisable(isDisable() || allTradesBox.isSelected());
    endPicker.setDisable(isDisable() || allTradesBox.isSelected());
    allTradesBox.setDisable(isDisable());
    generateButton.setDisable(isDisable());
  }

  public Account getAccount() {
    return (Account)accountBox.getValue();
  }

  public MWInstrument getInstrument() {
    ChoiceItem item = (ChoiceItem)instrumentBox.getValue();
    if (item == null) return null;
    // The All item carries a string, so it yields null here.
    return (item.getValue() instanceof MWInstrument) ? (MWInstrument)item.getValue() : null;
  }

  @Override
  public List getNVPs() {
    boolean all = allTradesBox.isSelected();
    // Example: an end time set one day ahead is saved as -1 and reloads as one day after the load
    // time.
    long end = endPicker.getTime();
    // an end time within the last hour or later is saved as -1 (open ended)
    if (end >= System.currentTimeMillis()-3600000) end = -1;
    // With all trades checked, start and end are stored as null. The table layouts are saved under
    // the same keys the constructor reads.
    return com.melsanex.common.CommonUtil.listOf(
            nvp("acctId", accountBox.getValue() == null ? null : ((Account)accountBox.getValue()).getAccountID()),
            nvp("instrument", getInstrument() == null ? null : getInstrument()),
            nvp("start", all ? null : startPicker.getTime()),
            nvp("end", all ? null : end),
            nvp("all", all),
            nvp("metrics", metricsPane.table.getState()),
            nvp("period", periodsPane.table.getState()),
            nvp("trades", tradesPane.table.getState()),
            nvp("executions", executionsPane.table.getState())
    );
  }

  private void refreshAllTabs() {
    // This updates titles only, such as the execution count on the executions tab. The panes'
    // contents wait until they are selected.
    for (Object o : dockStation.getItems()) {
      DockItem di = (DockItem)o;
      ReportPanel panel = (ReportPanel)di.getContent();
      panel.updateDockTitle();
    }
  }

  private void refreshCurrentTab() {
    // Only the selected pane is refreshed, and ensureInitialized is called before refresh on every
    // visit.
    ReportPanel panel = (ReportPanel)dockStation.getSelectedItem().getContent();
    panel.ensureInitialized();
    panel.refresh();
  }

  public void setReport(ExecutionReport report) {
    reportProperty.set(report);
  }

  public ExecutionReport getReport() {
    return (ExecutionReport)reportProperty.get();
  }

  public ObjectProperty reportProperty() {
    return reportProperty;
  }
}
