/*
 * Shows the active alerts and the alert history in two tables stacked inside an inner dock
 * station, with toolbar and context-menu actions to create, edit and cancel alerts, clear the
 * history or pop the dock out. The constructor accepts saved table models, and a null model means
 * default columns. After the first refresh it registers an AlertsListener with Alerts. Each add or
 * remove then schedules refreshTask, which reruns refresh on the FX thread to reload both tables
 * and put the counts in the titles. Two boolean properties, kept current by the selection listener
 * and by refresh, enable the edit and cancel-all actions.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.console.ConsoleStage;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ColumnInfo;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;
import alertui.AlertDialog;
import app.alert.ui.AlertHistoryDialog;
import events.AlertListener;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class AlertsDock extends BaseDockable {
  /**
   * Package-private so that AlertsDockFactory.toJson can read both tables' state when saving the
   * dock.
   */
  ReorderableTable alertsTable, historyTable;
  private BaseDockable alertsSection, historySection;
  private DockStation dockStation;
  /**
   * Enables EDIT_ALERT only while a row is selected, so that action's cast of the selected item is
   * never reached with nothing selected.
   */
  private BooleanProperty hasSelectedAlert = new SimpleBooleanProperty(false);
  /**
   * Enables CANCEL_ALL_ALERTS; refresh sets it from the current alert count.
   */
  private BooleanProperty hasAlerts = new SimpleBooleanProperty(false);
  /**
   * Hops to the FX thread, so AlertsListener can hand this task to TaskScheduler while the table
   * and title updates still happen on the FX thread.
   */
  Runnable refreshTask = () -> UIUtil.runOnFxThread(() -> refresh());
  /**
   * The listener keeps a reference to this dock until destroy removes it from Alerts.
   */
  private AlertListener alertsListener = new AlertsListener(this);

  public AlertsDock() {
    this(null, null);
  }

  AlertsDock(AccountTableModel alertsModel, AccountTableModel histModel) {
    super("LBL_ALERTS");
    setFactoryName("alertsPanelFactory");
    setIcon(Icon.ALERTS);
    if (alertsModel == null) {
      alertsModel = AccountTableModel.fromList(CommonUtil.toList(Columns.Alert.ALL));
    }
    if (histModel == null) {
      histModel = AccountTableModel.fromList(CommonUtil.toList(Columns.AlertHistory.ALL));
      // The default history model drops the "activated" column from the full AlertHistory column
      // set and is disabled; a model restored from JSON skips both steps.
      histModel.removeColumn("activated");
      histModel.setEnabled(false);
    }

    addAction(Action.ALERT_HISTORY_WINDOW, e -> AlertHistoryDialog.show2());
    addAction(Action.CREATE_ALERT, e -> GlobalActions.addAlert(null));
    addAction(Action.EDIT_ALERT, hasSelectedAlert, e -> new AlertDialog((Alert) alertsTable.getSelectedItem(), false, true).show());
    addAction(Action.CANCEL_ALL_ALERTS, hasAlerts, e -> GlobalActions.cancelAllAlerts());
    addIconAction("CLEAR_ALERT_HISTORY", Icon.DELETE_ALL, e -> GlobalActions.clearAlertHistory());
    // Round-trips this dock's state through its own factory's JSON, so the separate window gets a
    // new AlertsDock with the same table layout and its own alerts listener.
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> new SingleStationWorkspace(createFactory().fromJsonString(createFactory().toJson(this))).showAtActiveStage());

    alertsTable = new ReorderableTable(alertsModel, CommonUtil.toList(Columns.Alert.ALL), Alert.converter);
    alertsTable.setRowClickListener((e, data, col) -> {
      // Clicks whose column object is a ColumnInfo do not open the dialog; a click in any other
      // column opens the edit dialog for that row's alert.
      if (col instanceof ColumnInfo) return;
      new AlertDialog((Alert) data, false, true).show();
    });
    alertsTable.setContextMenuListener((e, menu, data) -> {
      Alert alert = (Alert) data;
      // A right-click that hits no alert adds no items to the menu.
      if (alert == null) return;
      addContextAction(menu, Action.EDIT_ALERT, ae -> new AlertDialog(alert, false, true).show());
      addContextAction(menu, Action.CREATE_ALERT, ae -> GlobalActions.addAlert(null));
      addContextAction(menu, Action.CANCEL_ALL_ALERTS, ae -> GlobalActions.cancelAllAlerts());
      addContextAction(menu, "LOAD_CHART", ae -> ((ConsoleStage) getWindow()).openInstrument(alert.getInstrument()));
    });

    historyTable = new ReorderableTable(histModel, CommonUtil.toList(Columns.AlertHistory.ALL), Alert.converter);

    // The cast assumes that setCenterNode returns the station node it was given.
    dockStation = (DockStation) setCenterNode(createStation());
    dockStation.addItem(alertsSection = new BaseDockable("LBL_ALERTS", alertsTable.getNode()));
    dockStation.addItemAfter(historySection = new BaseDockable("LBL_HISTORY", historyTable.getNode()));

    alertsTable.setSelectionListener(() -> {
      hasSelectedAlert.set(alertsTable.getSelectedItem() != null);
    });

    // Must come after both sections exist, because refresh sets their titles.
    refresh();
    Alerts.addListener(alertsListener);
  }

  @Override
  public void destroy() {
    // The listener is removed first, so alert events stop scheduling refreshes for this dock
    // before the station is destroyed.
    Alerts.removeListener(alertsListener);
    dockStation.destroy();
    super.destroy();
  }

  private void refresh() {
    ReorderableTable aTable = this.alertsTable, hTable = this.historyTable;
    if (aTable == null) return;

    List<Alert> alerts = Alerts.getAll();
    List<Alert> history = Alerts.getHistory();
    // For example, an empty alert list sets this to false and disables cancel-all.
    hasAlerts.set(alerts.size() > 0);

    aTable.setItems(alerts);
    hTable.setItems(history);

    // With 3 active alerts and 5 history entries, the dock and the alerts section read "(3)" after
    // the localized label, and the history section reads "(5)".
    setTitle(localize("LBL_ALERTS") + " (" + alerts.size() + ")");
    alertsSection.setTitle(localize("LBL_ALERTS") + " (" + alerts.size() + ")");
    historySection.setTitle(localize("LBL_HISTORY") + " (" + history.size() + ")");
  }

  @Override
  public void onActivate() {
    // Counts straight from Alerts rather than from the table, so the title is current even before
    // a pending refresh has run.
    List<Alert> alerts = Alerts.getAll();
    setTitle(localize("LBL_ALERTS") + " (" + alerts.size() + ")");
  }

  public static DockItemFactory createFactory() {
    return new AlertsDockFactory();
  }
}
