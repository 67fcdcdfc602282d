/*
 * Shows a dockable panel with two tabbed tables, current alerts and alert history, filled from the
 * Alerts store. The constructor builds the toolbar actions and both tables, places the tables in
 * an inner dock station, fills them once and then subscribes a listener. destroy unsubscribes that
 * listener before tearing the station down. Store events reach refreshAlerts through the listener,
 * which schedules refreshTask, which in turn runs the refresh on the FX thread. Two boolean
 * properties gate toolbar actions: edit follows the table selection, and cancel follows whether
 * any alerts exist.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.TableSettings;
import com.melsanex.platform.ui.watchlist.StationPanel;

import app.alert.AlertDialog;
import app.alert.AlertHistoryDialog;
import com.melsanex.platform.databean.AlertListener;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class AlertsDock extends ConsoleDockable
{
  private ConsoleDockable alertsPanel, historyPanel;
  private DockStation dockStation;
  /**
   * Starts false so Edit stays disabled until the change handler sees a selected row.
   */
  private BooleanProperty editEnabled = new SimpleBooleanProperty(false);
  /**
   * Set by refreshAlerts to true only when the store holds at least one alert; gates Cancel All.
   */
  private BooleanProperty cancelEnabled = new SimpleBooleanProperty(false);

  GridTable alertsTable;
  GridTable historyTable;

  public AlertsDock() {
    this(null, null);
  }

  /**
   * A null settings argument falls back to all columns, and default history settings sort on
   * activated in descending order, so the newest activation is listed first.
   */
  AlertsDock(TableSettings alertsSettings, TableSettings historySettings)	{
    super("LBL_ALERTS");
    setKey("alertsPanelFactory");
    setIcon(Icon.ALERTS);
    if (alertsSettings==null) {
      alertsSettings = TableSettings.fromColumnInfoList(Util.list(Columns.Alert.ALL));
    }
    if (historySettings==null) {
      historySettings = TableSettings.fromColumnInfoList(Util.list(Columns.AlertHistory.ALL));
      historySettings.setSortKey("activated");
      historySettings.setSortAscending(false);
    }

    addAction(Action.ALERT_HISTORY_WINDOW, _ -> AlertHistoryDialog.showDialog());
    addAction(Action.CREATE_ALERT, _ -> GlobalActions.newAlert((ChartGraph)null));
    // Acts on the current selection; editEnabled keeps the action enabled only while a row is
    // selected.
    addAction(Action.EDIT_ALERT, editEnabled, _ -> new AlertDialog((Alert)alertsTable.getSelectedRow(),false, true).show());
    addAction(Action.CANCEL_ALL_ALERTS, cancelEnabled, _ -> GlobalActions.cancelAllAlerts());
    addIconAction("CLEAR_ALERT_HISTORY", Icon.DELETE_ALL, e -> GlobalActions.clearAlertHistory());
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e-> {
      // Round-trips this dock through its codec, so the separate window gets a new dock item built
      // from the serialized state rather than this instance.
      String json = createCodec().serialize(this);
      DockItem dockItem = createCodec().deserialize(json);
      StationPanel panel = new StationPanel(dockItem);
      panel.open();
    });

    alertsTable = new GridTable(alertsSettings, Util.list(Columns.Alert.ALL), Alert.converter);
    alertsTable.setClickHandler((event, item) -> {
      Alert alert = (Alert)item;
      new AlertDialog(alert, false, true).show();
    });
    // The menu is filled for each request from the clicked row; a click with no row (null item)
    // adds no entries.
    alertsTable.setContextMenuHandler((event, menu, item)-> {
      Alert alert = (Alert)item;
      if (alert==null) return;
      addAction(menu, Action.EDIT_ALERT, _ -> new AlertDialog(alert, false, true).show());
      addAction(menu, Action.CREATE_ALERT, _ -> GlobalActions.newAlert((ChartGraph)null));
      addAction(menu, Action.CANCEL_ALL_ALERTS, _ -> GlobalActions.cancelAllAlerts());
      // Requires the hosting window to be a ConsoleWindow, since the cast throws otherwise.
      addAction(menu, "LOAD_CHART", _ -> ((ConsoleWindow)getWindow()).onInstrumentChanged(alert.getInstrument()));
    });
    historyTable = new GridTable(historySettings, Util.list(Columns.AlertHistory.ALL), Alert.converter);

    // The value returned by setCenterNode is cast to keep a handle on the inner station for adding
    // panels and for destroy.
    dockStation = (DockStation)setCenterNode(createDockStation());

    // Alerts is added first and history as a tab beside it; both panel handles are kept so
    // refreshAlerts can put counts in their titles.
    dockStation.add(alertsPanel = new ConsoleDockable("LBL_ALERTS", alertsTable.getNode()));
    dockStation.addTab(historyPanel = new ConsoleDockable("LBL_HISTORY", historyTable.getNode()));

    alertsTable.setChangeHandler(()-> {
      editEnabled.set(alertsTable.getSelectedRow()!=null);
    });

    // Fills the tables once before listening, so they show data even if no alert event ever
    // arrives.
    refreshAlerts();
    Alerts.addListener(alertsListener);
  }

  @Override
  public void destroy() {
    Alerts.removeListener(alertsListener);
    dockStation.destroy();
    super.destroy();
  }

  /**
   * One shared Runnable is submitted on every listener event; runLaterOnFxThread queues the reload
   * on the FX thread, where table and title updates are made.
   */
  Runnable refreshTask = ()-> UIUtil.runLaterOnFxThread(this::refreshAlerts);
  /**
   * Although declared after the constructor, instance initializers run before the constructor
   * body, so this is already set when the constructor registers it.
   */
  private AlertListener alertsListener = new AlertsDockListener(this);

  private void refreshAlerts()	{
    GridTable alertsTable = this.alertsTable;
    GridTable historyTable = this.historyTable;
    // Returns early while alertsTable is unset; the fields are read into locals first so both
    // checks and uses see the same tables.
    if (alertsTable==null) return;
    List<Alert> alerts = Alerts.getAll();
    List<Alert> history = Alerts.getHistory();
    cancelEnabled.set(alerts.size()>0);
    alertsTable.setItems(alerts);
    historyTable.setItems(history);
    // With three alerts, the dock title and the alerts panel read as the localized LBL_ALERTS text
    // followed by " (3)", and the history panel shows its own count.
    setTitle(localizeMessage("LBL_ALERTS") + " (" + alerts.size() + ")");
    alertsPanel.setTitle(localizeMessage("LBL_ALERTS") + " (" + alerts.size() + ")");
    historyPanel.setTitle(localizeMessage("LBL_HISTORY") + " (" + history.size() + ")");
  }


  /**
   * Refreshes only the outer title from a fresh store read; the tables are not reloaded here.
   */
  @Override public void onFocus() {
    List<Alert> alerts = Alerts.getAll();
    setTitle(localizeMessage("LBL_ALERTS") + " (" + alerts.size() + ")");
  }

  // used for serialization
  public static DockFactory createCodec() {
    return new AlertsDockCodec();
  }



}
