/*
 * Shows the alert history in a grid table, with at most one such window open at a time, and keeps
 * its column layout and window bounds in the alert history settings. showDialog builds the window
 * on the UI thread on the first call, and on later calls restores and raises the one already open.
 * While open, the dialog listens to Alerts and reloads the history after each change. close saves
 * the bounds and table settings, then stops listening and clears the static instance.
 */
package app.alert;

import com.melsanex.platform.databean.AlertListener;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.ui.table.GridTable;
import com.melsanex.platform.ui.table.Table;
import com.melsanex.platform.ui.table.TableSettings;

import java.util.List;
import java.util.Map;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.ButtonBase;

import org.json.JSONObject;

public class AlertHistoryDialog extends ValidatedDialog implements AlertListener
{
  /**
   * The open dialog, set in the constructor and cleared in close; null while none is shown.
   */
  private static AlertHistoryDialog instance = null;

  /** Prevents a second dialog from being created while one is being opened */
  private static boolean opening = false;
  /**
   * Kept across dialog instances: loaded from settings in showDialog, refreshed on close, and
   * applied in onShown.
   */
  private static Rectangle2D savedBounds = null;
  private GridTable table;

  /**
   * The reload is routed through runOnFxThread, so the table items are set on the FX thread
   * whatever thread reports the change.
   */
  private Runnable refreshTask = () -> UIUtil.runOnFxThread(() -> loadHistory());

  private AlertHistoryDialog(Settings set)
  {
    super(null, true);
    instance = this;
    setTitle(getString("TITLE_ALERT_HISTORY"));
    setTopMessage("MSG_ALERT_HISTORY", 800);
    setIcon(Icon.ALERTS);
    setMinSize(500, 250);

    setBottomButtons(new ButtonBase[] {createLabeledButton("BTN_CLOSE"),
        createActionButton("BTN_CLEAR_HISTORY", evt -> GlobalActions.clearAlertHistory())});

    TableSettings ts = null;
    AlertHistoryHandler handler = new AlertHistoryHandler(this);
    // saveSettings always adds "v" = 2, so only table settings without that key go to the older
    // reader.
    if (set.has("table"))
    {
      JSONObject o = (JSONObject)set.get("table");
      // Settings stored with a version key use the newer format
      if (o.has("v"))
        ts = handler.readTableSettingsFrom(o, Util.list(Columns.AlertHistory.ALL));
      else
        ts = handler.readTableSettings(o, Util.list(Columns.AlertHistory.ALL));
    }
    else
    {
      // With no stored table settings, all columns are shown, sorted by activation time with the
      // newest first.
      ts = TableSettings.fromColumnInfoList(Util.list(Columns.AlertHistory.ALL));
      ts.setSortKey("activated");
      ts.setSortAscending(false);
    }

      table = new GridTable(ts, Util.list(Columns.AlertHistory.ALL), Alert.converter);

    setCenterNode(((Table)table).getNode());

    loadHistory();
    Alerts.addListener(this);
  }

  @Override
  public void close()
  {
    // Bounds are captured before saveSettings, so the current window position is stored rather
    // than the one loaded at open.
    savedBounds = getBoundsRectangle();
    saveSettings();
    super.close();
    Alerts.removeListener(this);
    instance = null;
  }

  @Override
  public void onAlertsChanged()
  {
    com.melsanex.common.Globals.submitUpdateDelayed(refreshTask, 50);
  }

  private void loadHistory()
  {
    List list = Alerts.getHistory();
    table.setItems(list);
  }

  @Override
  protected void onShown()
  {
    if (savedBounds != null)
      setBounds(savedBounds);
    else
      fitSceneSize();
  }

  public static AlertHistoryDialog getInstance() { return instance; }

  public static void showDialog()
  {
    if (opening) return;
    opening = true;
    UIUtil.runLater(() -> {
      AlertHistoryDialog existing = instance;
      if (existing == null)
      {
        Settings set = AppConfig.getAlertHistSettings();
        if (set.has("bounds")) savedBounds = (Rectangle2D)set.get("bounds");
        AlertHistoryDialog dlg = new AlertHistoryDialog(set);
        dlg.positionRelativeTo(UIUtil.getMainWindow());
        dlg.show();
        dlg.toFront();
      }
      else
      {
        if (existing.isIconified())
          existing.setIconified(false);
        existing.toFront();
      }
      // Cleared only inside the queued task, so further calls made before it runs return at once.
      opening = false;
    });
  }

  public static void saveSettings()
  {
    try
    {
      // Does nothing when no dialog is open.
      if (instance == null || instance.table == null) return;

      Settings set = AppConfig.getAlertHistSettings();
      Map<String, Object> tableMap = instance.table.getSettingsMap();
      // This marker makes the constructor read the table settings with readTableSettingsFrom next
      // time.
      tableMap.put("v", 2);
      try {
        set.set("table", new JSONObject(tableMap));
      }
      catch (Exception e) { e.printStackTrace(); }

      // If no bounds were kept yet, they are taken from the live window; nothing is stored when
      // both are null.
      if (savedBounds == null)
        savedBounds = instance.getBoundsRectangle();
      if (savedBounds != null)
        set.set("bounds", savedBounds);
    }
    catch (Exception e) { e.printStackTrace(); }
  }
}
