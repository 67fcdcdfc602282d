/*
 * Modal form that lets the user attach a separate data connection, marked for real-time data,
 * historical data or both, to a service. The two check boxes drive updateEnabledState, which
 * disables the embedded ServiceConnectionPanel while neither box is ticked. The select methods
 * tick a box and re-run that check, and the caller reads the result back through the is...Selected
 * getters and getConnection.
 */
package app.connection;

import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class DataServiceDialog extends FormDialog {
	private ServiceConnection service;
	private ServiceConnectionPanel connectionPanel;
	private CheckBox realTimeCheck, historicalCheck;

	public DataServiceDialog(ServiceConnection service) {
		super(true);
		setTitle(getString("TITLE_DATA_SERVICE_SETTINGS"));
		this.service = service;
		setTop("MSG_DATA_SERVICE_SETTINGS", 600);
		setBottomButtons(createDefaultButton(), createCancelButton());

		realTimeCheck = createCheckBox("LBL_ENABLE_REALTIME_DATA", false);
		historicalCheck = createCheckBox("LBL_ENABLE_HISTORICAL_DATA", false);
		// The panel starts with no service being edited, so its type combo stays usable, and it is
		// offered only the data service types of the passed service.
		connectionPanel = new ServiceConnectionPanel(null, this.service.getDataServiceTypes());

		VBox.setMargin(realTimeCheck, new Insets(0, 0, 5, 10));
		VBox.setMargin(historicalCheck, new Insets(0, 0, 5, 10));
		setCenter2(new VBox(5, realTimeCheck, historicalCheck, connectionPanel));
		realTimeCheck.setOnAction(event -> updateEnabledState());
		historicalCheck.setOnAction(event -> updateEnabledState());
		// Run once so the panel begins disabled, since both boxes start unticked.
		updateEnabledState();
	}

	public void selectHistoricalData() {
		historicalCheck.setSelected(true);
		updateEnabledState();
	}

	public boolean isHistoricalSelected() { return historicalCheck.isSelected(); }

	public void selectRealTimeData() {
		realTimeCheck.setSelected(true);
		updateEnabledState();
	}

	public boolean isRealTimeSelected() { return realTimeCheck.isSelected(); }

	public void setConnection(ConnectionInfo connectionInfo) { connectionPanel.setConnection(connectionInfo); }

	public ConnectionInfo getConnection() { return connectionPanel.getConnectionInfo(); }

	@Override
	public void updateEnabledState() { connectionPanel.setDisable(!realTimeCheck.isSelected() && !historicalCheck.isSelected()); }

}
