/*
 * A dialog with realtime, historical and google check boxes above a pane for a service connection.
 * The connection pane is enabled only while the realtime or historical box is checked. Each setter
 * changes a control and then calls updateControls, so the pane's enabled state keeps up with the
 * boxes. Callers preset the dialog with the select and set methods and read the choices back with
 * the getters.
 */
package app.connection;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.ServiceManager;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class AdvancedSettingsDialog extends ValidatedDialog {
    private ServiceConnectionPane connectionPane;
    private CheckBox realtimeCheck;
    private CheckBox historicalCheck;
    private CheckBox googleCheck;

    public AdvancedSettingsDialog() {
        setTitle(translate("TITLE_ADVANCED_SETTINGS"));
        setTopMessage("MSG_ADVANCED_SETTINGS", 650);
        setIcon(Enums.Icon.PLUG);

        realtimeCheck = createCheckBox("LBL_ENABLE_REALTIME_DATA");
        historicalCheck = createCheckBox("LBL_ENABLE_HISTORICAL_DATA");
        googleCheck = createCheckBox("LBL_ENABLE_GOOGLE_STOCKS");

        // The pane starts with no connection (null) and lists the services from ServiceManager;
        // setConnectionInfo fills it in later.
        connectionPane = new ServiceConnectionPane(null, ServiceManager.getServices());

        setBottomButtons(createOkButton(), createCancelButton());

        VBox box = createVBox(realtimeCheck, historicalCheck, googleCheck, connectionPane);
        box.setPadding(createInsets(0, 0, 0, 10));
        setCenterNode(box);
    }

    /**
     * This can only check the box, never clear it; updateControls then enables the connection
     * pane.
     */
    public void selectHistoricalData() {
        historicalCheck.setSelected(true);
        updateControls();
    }

    public boolean isHistoricalSelected() {
        return historicalCheck.isSelected();
    }

    public void selectRealtimeData() {
        realtimeCheck.setSelected(true);
        updateControls();
    }

    public boolean isRealtimeSelected() {
        return realtimeCheck.isSelected();
    }

    /**
     * Unlike the select methods, this can also clear the box; the google box has no effect on
     * whether the connection pane is enabled.
     */
    public void setGoogleStocksEnabled( boolean flag ) {
        googleCheck.setSelected(flag);
        updateControls();
    }

    public boolean isGoogleStocksSelected() {
        return googleCheck.isSelected();
    }

    public void setConnectionInfo(ConnectionInfo ci) {
        connectionPane.setConnection(ci);
        updateControls();
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionPane.getConnectionInfo();
    }

    /**
     * The pane is disabled only when neither data box is checked, for example when just the google
     * box is checked.
     */
    @Override public void updateControls() {
        connectionPane.setDisable( !realtimeCheck.isSelected() && !historicalCheck.isSelected());
    }
}
