/*
 * Shows the alert history in a single dialog instance, which show2 creates or brings forward on
 * the FX thread. The constructor restores the table layout from the alert-history settings, loads
 * rows from Alerts.getHistory and registers for alert changes. Each change schedules a delayed
 * refresh. close and saveSettings write the table state and window bounds back into the same
 * settings.
 */
package app.alert.ui;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.ui.table.AccountTableModel;
import com.melsanex.platform.ui.table.ReorderableTable;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;
import java.util.Map;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.ButtonBase;

import org.json.JSONObject;

/**
 * Dialog that displays alert history
 */
public class AlertHistoryDialog extends FormDialog implements alerts.AlertListener {
  /**
   * Set in the constructor and cleared in close; null tells show2 to build a new dialog.
   */
  private static AlertHistoryDialog instance;
  /**
   * Raised before the FX hop and lowered inside it, so calls made before the runnable runs build
   * no second dialog.
   */
  private static boolean opening = false;
  private static Rectangle2D savedBounds = null;

  private ReorderableTable table;
  /**
   * Routes refreshRows through runFXLater, so the table is updated on the FX thread whichever
   * thread runs the task.
   */
  private Runnable refreshTask = () -> UIUtil.runFXLater(() -> refreshRows());

  private AlertHistoryDialog(Settings settings) {
    super(null, true);
    instance = this;

    setTitle(localize("TITLE_ALERT_HISTORY"));
    setTop("MSG_ALERT_HISTORY", 800);
    setIcon(Icon.ALERTS);
    setMinSize(500, 250);

    setBottomButtons( new ButtonBase[]{ createCloseButton("BTN_CLOSE"), createClearButton("BTN_CLEAR_HISTORY", e -> GlobalActions.clearAlertHistory()) } );

    TableFactory tf = new TableFactory(this);

    AccountTableModel tableModel;
    if (settings.has("table")) {
      JSONObject tableJSON = (JSONObject) settings.get("table");
      // A state carrying "v" was written by saveSettings and goes to loadV2; states without it use
      // load.
      if (tableJSON.has("v"))
        tableModel = tf.loadV2(tableJSON, CommonUtil.asList(Columns.AlertHistory.ALL));
      else tableModel = tf.load(tableJSON, CommonUtil.asList(Columns.AlertHistory.ALL)); 
    }
    else {
      // With no saved state, only the activated column shows and auto-sort is off, so rows keep
      // the order getHistory returns.
      tableModel = AccountTableModel.create(CommonUtil.asList(Columns.AlertHistory.ALL));
      tableModel.addColumn("activated");
      tableModel.setAutoSort(false);
    }

    table = new ReorderableTable(tableModel, CommonUtil.asList(Columns.AlertHistory.ALL), Alert.converter );
    setCenter2(table.getView());

    refreshRows();
    Alerts.addListener(this);
  }

  @Override
  public void close() {
    // Bounds are captured first so saveSettings stores the current position; saveSettings must run
    // before instance is cleared, since it returns early on null.
    savedBounds = getBoundsRectangle();
    saveSettings();
    super.close();
    Alerts.removeListener(this);
    instance = null;
  }

  @Override
  public void onAlertsChanged() {
    // Coalesce bursts of alert changes into a single delayed refresh
    TaskScheduler.schedule(refreshTask, 50L);
  }

  private void refreshRows() {
    List<Alert> rows = Alerts.getHistory();
    table.setItems(rows);
  }

  @Override
  protected void onFirstShow() {
    if (savedBounds != null) applyBounds(savedBounds);
    else
      super.fitToContent();
  }

  public static AlertHistoryDialog getInstance() {
    return instance;
  }

  public static void show2() {
    if (opening) return;
    opening = true;
    UIUtil.runFX(() -> {
      if (instance == null) {
        Settings settings = PlatformSettings.getAlertHistSettings();
        if (settings.has("bounds"))
          savedBounds = (Rectangle2D) settings.get("bounds");
        AlertHistoryDialog dlg = new AlertHistoryDialog(settings);
        dlg.showOwnedBy(UIUtil.getMainStage());
        dlg.show();
        dlg.toFront();
      }
      else {
        if (instance.isIconified()) instance.setIconified(false);
        instance.toFront();
      }
      opening = false;
    });
  }

  public static void saveSettings() {
    try {
      // instance is assigned at the top of the constructor, before table exists, hence the second
      // check.
      if (instance == null || instance.table == null) return;

      Settings settings = PlatformSettings.getAlertHistSettings();

      Map<String,Object> state = instance.table.getState();
      state.put("v",2);
      try {
        settings.set("table", new JSONObject(state));
      } catch(Exception ex) {
        ex.printStackTrace();
      }

      // Falls back to the live window bounds when neither close nor the settings supplied any.
      if (savedBounds == null)
        savedBounds = instance.getBoundsRectangle();
      if (savedBounds != null)
        settings.set("bounds", savedBounds);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
