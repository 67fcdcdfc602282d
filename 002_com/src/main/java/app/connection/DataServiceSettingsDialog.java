/*
 * Dialog for choosing whether realtime data, historical data or both come from a separate
 * connection, and which. One ServiceConnectionPane, limited to the service's data service types,
 * holds that single connection. The pane stays disabled until at least one checkbox is ticked.
 * Callers preload with setConnection and the select methods, then read the checkboxes and
 * getConnectionInfo after the dialog closes.
 */
package app.connection;

import app.ui3.ValidatedDialog;

import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.history.AbstractService;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class DataServiceSettingsDialog extends ValidatedDialog {
  private AbstractService service;
  private ServiceConnectionPane connectionPane;
  private CheckBox realtimeCheck, historicalCheck;
  
  public DataServiceSettingsDialog(AbstractService service) {
    super(true);
    setTitle(format3("TITLE_DATA_SERVICE_SETTINGS"));
    this.service = service;
    setTopMessage("MSG_DATA_SERVICE_SETTINGS", 600);
    setBottomButtons(createOkButton(), createDefaultCancelButton());
    this.realtimeCheck = createCheckBox("LBL_ENABLE_REALTIME_DATA", false);
    this.historicalCheck = createCheckBox("LBL_ENABLE_HISTORICAL_DATA", false);
    // A null ServiceInfo keeps the pane's service combo unlocked. If getDataServices returns null,
    // the pane lists all available types.
    this.connectionPane = new ServiceConnectionPane(null, this.service.getDataServices());
    
    var box = new VBox(5, realtimeCheck, historicalCheck, connectionPane);
    VBox.setMargin(realtimeCheck, new Insets(0, 0, 5, 10));
    VBox.setMargin(historicalCheck, new Insets(0, 0, 5, 10));
    setCenterNode(box);
    
    realtimeCheck.setOnAction(e -> updateControls());
    historicalCheck.setOnAction(e -> updateControls());
    // Both boxes start unticked, so this first call disables the pane.
    updateControls();
  }

  /**
   * A programmatic setSelected does not fire the checkbox's action handler, so the pane state is
   * updated here explicitly.
   */
  public void selectHistorical() {
    historicalCheck.setSelected(true);
    updateControls();
  }

  public boolean isHistoricalSelected() {
    return historicalCheck.isSelected();
  }

  public void selectRealtime() {
    realtimeCheck.setSelected(true);
    updateControls();
  }

  public boolean isRealtimeSelected() {
    return realtimeCheck.isSelected();
  }
  
  /**
   * Both data kinds share one pane, so a second call replaces the connection loaded by the first.
   */
  public void setConnection(ConnectionInfo info) {
    connectionPane.setConnection(info);
  }
  
  public ConnectionInfo getConnectionInfo() {
    return connectionPane.getConnectionInfo();
  }
  
  @Override
  public void updateControls() {
    // Disabling the pane fires its disable listener, which disables its inner controls.
    connectionPane.setDisable(!realtimeCheck.isSelected() && !historicalCheck.isSelected());
  }
  
}
