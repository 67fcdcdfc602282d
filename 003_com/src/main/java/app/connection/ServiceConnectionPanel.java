/*
 * Editor for one service connection: a grid of fields that changes with the selected service type,
 * beside a scrolling help pane. loadConnection rebuilds the grid from the service definition
 * AccountService returns for that type, filling the fields from a ConnectionInfo or from the
 * definition's defaults, and getConnectionInfo reads them back into a new ConnectionInfo. Extra
 * real-time and historical connections and the stock flag are held in fields, changed through the
 * Advanced and Data Service dialogs, and written out by applyTo. The updatingFields flag holds
 * back the type listener and validity updates while the grid is being rebuilt.
 */
package app.connection;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.MessagePane.Type;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import app.cloud.AppSettings;
import app.license.SettingsCipher;

public class ServiceConnectionPanel extends HBox implements Refreshable {
	/**
	 * Starts false and is changed only by updateValidity; owners read it through isValid or
	 * validProperty.
	 */
	private BooleanProperty validProperty = new SimpleBooleanProperty(false);
	private GridPane gridPane;
	private ComboBox serviceTypeCombo, connectionTypeCombo, serverCombo;
	private Button testConnectionButton, freeDemoButton, subscriptionButton, advancedButton, dataServiceButton;
	private TextField clientIdField, portField, serverField, usernameField, apiKeyField;
	private Pane helpPane;

	private List services; // offered service
	private ServiceInfo serviceInfo; // set if service is being edited, otherwise null
	/**
	 * Null means the primary connection serves that purpose.
	 */
	private ConnectionInfo realTimeInfo, historicalInfo; // set if additional real-time and/or historical data connection or account is configured
	private boolean googleStocks = false; // set if a stock connection is enabled
	/**
	 * Copied from the loaded connection and re-attached by getConnectionInfo, since the panel has
	 * no field to edit it.
	 */
	private String password;
	/**
	 * True while loadConnection sets the type combo and fields, so the combo listener does not
	 * reload recursively and validity is not computed from a half-built grid.
	 */
	private boolean updatingFields = false;

	public ServiceConnectionPanel(ServiceInfo serviceInfo) { this(serviceInfo, null); }
	public ServiceConnectionPanel(ServiceInfo serviceInfo, List services) {
		this.serviceInfo = serviceInfo;
		// A null list offers every service type AccountService returns.
		if (services == null) services = AccountService.getServiceTypes();
		this.services = services;
		if (this.serviceInfo != null) {
			// A real-time or historical connection equal to the primary one is not kept, so it
			// shows as no separate connection; applyTo later fills the primary back in.
			if (this.serviceInfo.getRealTimeInfo() != null && !CommonUtil.isEqual(this.serviceInfo.getRealTimeInfo(), this.serviceInfo.getPrimaryInfo()))
				realTimeInfo = this.serviceInfo.getRealTimeInfo();
			if (this.serviceInfo.getHistoricalInfo() != null && !CommonUtil.isEqual(this.serviceInfo.getHistoricalInfo(), this.serviceInfo.getPrimaryInfo()))
				historicalInfo = this.serviceInfo.getHistoricalInfo();
			googleStocks = this.serviceInfo.isGoogleStocks();
		}
		buildLayout();
	}

	private void buildLayout() {
		// Re-runs updateEnabledState whenever the panel is disabled or enabled, for example by
		// DataServiceDialog's check boxes.
		disableProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> updateEnabledState());
		// For a new service the combo starts on a placeholder label, which getServiceType treats
		// as no selection because it is not a ServiceType.
		serviceTypeCombo = createComboBox(services, serviceInfo == null ? (Object)getString("LBL_SELECT_SERVICE") : (Object)serviceInfo.getType());
		serviceTypeCombo.valueProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
			// A user change of type reloads the grid with that type's defaults; changes made
			// inside loadConnection are ignored here.
			if (updatingFields) return;
			loadConnection(null);
			UIUtil.resizeWindow(serviceTypeCombo);
		});
		serverField = createTextField("", true);
		initTextField(serverField);
		portField = createNumberField(0, true);
		clientIdField = createIntegerField(0, true);
		usernameField = createTextField("", false);
		apiKeyField = createSizedTextField("", 230, false);

		// Pushes the current field values into the shared service instance for the type and tries
		// connect2. On MWException the error is shown and the handler returns, while the finally
		// block restores the cursor on both paths.
		testConnectionButton = createButton("BTN_TEST_CONNECTION", event -> {
			ServiceType serviceType = getServiceType();
			if(serviceType == null) return;
			Service service = AccountService.getService(serviceType);
			testConnectionButton.setDisable(true);
			ThemedStage stage = getThemedStage();
			stage.showWaitCursor();
			boolean success = false;
			try {
				service.setConnectionInfo(getConnectionInfo());
				success = service.connect2();
			}
			catch(MWException e) {
				stage.showError("TITLE_TEST_CONN_FAILED", e.getMessage());
				return;
			}
			finally {
				stage.showDefaultCursor();
			}
			if(success) stage.showInfo("TITLE_TEST_CONN_SUCCESS", "MSG_TEST_CONN_SUCCESS");
			testConnectionButton.setDisable(false);
		});

		// Checks in order: the demo info dialog, one specific type that opens its free demo URL
		// directly, the demo URL dialog, then any free demo URL.
		freeDemoButton = createLinkButton("BTN_FREE_DEMO", event -> {
			ServiceConnection def = getServiceDefinition();
			if (def == null) return;
			if(def.usesDemoInfoDialog()) new DemoInfoDialog().show();
			else if (def.getType() == ServiceType.AMP_CQG) {
				UIUtil.openUrl(def.getFreeDemoUrl());
			} else if (def.usesDemoUrlDialog()) {
				Preferences dialog = new Preferences(def.getType().getDemoUrl());
				dialog.show();
			} else if (!CommonUtil.isEmpty(def.getFreeDemoUrl())) {
				UIUtil.openUrl(def.getFreeDemoUrl());
			}
		});
		subscriptionButton = createLinkButton("BTN_GET_SUBSCRIPTION", event -> {
			ServiceConnection def = getServiceDefinition();
			if (def == null) return;
			if (!CommonUtil.isEmpty(def.getSubscriptionUrl())) {
				UIUtil.openUrl(def.getSubscriptionUrl());
			}
		});
		advancedButton = createButton("BTN_ADVANCED", event -> {
			// Historical is loaded first and real-time second, so when both are set the real-time
			// connection is the one shown.
			AccountSelector dialog = new AccountSelector();
			if(historicalInfo != null) {
				dialog.setConnection(historicalInfo);
				dialog.selectHistoricalData();
			}
			if(realTimeInfo != null) {
				dialog.setConnection(realTimeInfo);
				dialog.selectRealTimeData();
			}
			dialog.setGoogleStocks(googleStocks);
			dialog.showAndWait();
			if (dialog.isCancelled()) return;
			ConnectionInfo connectionInfo = dialog.getConnection();
			// Both are cleared, then both point at the same chosen connection when both boxes are
			// ticked; a connection without a type leaves both null.
			realTimeInfo = historicalInfo = null;
			if (connectionInfo != null && connectionInfo.getType() != null) {
				if(dialog.isHistoricalSelected()) historicalInfo = connectionInfo;
				if(dialog.isRealTimeSelected()) realTimeInfo = connectionInfo;
			}
			googleStocks = dialog.isGoogleStocks();
			refresh();
		});

		// Works like the Advanced handler but without the stock flag, and keeps the returned
		// connection without checking its type.
		dataServiceButton = createButton("BTN_DATA_SERVICE", event -> {
			DataServiceDialog dialog = new DataServiceDialog(getServiceDefinition());
			if(historicalInfo != null && historicalInfo.getType() != null) {
				dialog.setConnection(historicalInfo);
				dialog.selectHistoricalData();
			}
			if(realTimeInfo != null && realTimeInfo.getType() != null) {
				dialog.setConnection(realTimeInfo);
				dialog.selectRealTimeData();
			}
			dialog.showAndWait();
			if (dialog.isCancelled()) return;
			ConnectionInfo connectionInfo = dialog.getConnection();
			realTimeInfo = historicalInfo = null;
			if(dialog.isHistoricalSelected()) historicalInfo = connectionInfo;
			if(dialog.isRealTimeSelected()) realTimeInfo = connectionInfo;
		});
		gridPane = createGridPane();
		gridPane.setPrefHeight(300);
		helpPane = createHtmlPane("HELP_CONNECTION_INFO", 350);
		ScrollPane scrollPane = createScrollPane(helpPane);
		scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
		scrollPane.setFitToWidth(true);
		getChildren().addAll(gridPane, scrollPane);
		HBox.setHgrow(scrollPane, Priority.ALWAYS);
		HBox.setMargin(gridPane, createInsets(0, 10, 0, 0));

		// Loads the edited service's primary connection, or a grid with only the service row for a
		// new service; the password is captured afterwards.
		loadConnection(serviceInfo == null ? null : serviceInfo.getPrimaryInfo());
		if (serviceInfo != null && serviceInfo.getPrimaryInfo() != null) password = serviceInfo.getPrimaryInfo().getPassword();
	}

	public ServiceType getServiceType() { return serviceTypeCombo.getValue() instanceof ServiceType ? (ServiceType)serviceTypeCombo.getValue() : null; }

	private void loadConnection(ConnectionInfo connectionInfo) {
		updatingFields = true;
		// A non-null connection first selects its type in the combo; the grid is then cleared and
		// rebuilt, with the service row always first.
		if(connectionInfo != null) serviceTypeCombo.setValue(connectionInfo.getType());
		ServiceType serviceType = getServiceType();
		try {
			int rowCount = 0;
			gridPane.getChildren().clear();
			Label serviceLabel = createLabel("LBL_SERVICE");
			serviceLabel.setPadding(createInsets(0, 0, 0, 30));
			gridPane.addRow(rowCount++, serviceLabel, serviceTypeCombo);

			if (serviceType == null) {
				PlatformUiUtil.setHtmlContent(helpPane, getString("HELP_CONNECTION_INFO"));
				// With no type selected the grid keeps only the service row and the general help
				// text; the finally block still resets the flag and refreshes.
				return;
			}
			ServiceConnection serviceDef = getServiceDefinition();
			PlatformUiUtil.setHtmlContent(helpPane, serviceDef.getHelpText());

			// Rows are added in a fixed order, each only if the definition uses it. With no
			// connection, fields get the definition's defaults, such as its default server and
			// port, or a client id of 0.
			if (serviceDef.usesApiKey()) {
				// The stored API key is held encrypted, so it is decrypted for display and
				// encrypted again by getConnectionInfo.
				apiKeyField.setText(connectionInfo == null ? "" : SettingsCipher.decrypt(connectionInfo.getApiKey()));
				gridPane.addRow(rowCount++, createLabel(serviceDef.getApiKeyLabel()), apiKeyField);
				registerInput(apiKeyField);
			}
			if (serviceDef.usesUsername()) {
				usernameField.setText(connectionInfo == null ? "" : connectionInfo.getUsername());
				gridPane.addRow(rowCount++, createLabel(serviceDef.getUsernameLabel()), usernameField);
				registerInput(usernameField);
			}
			if (serviceDef.usesServerList()) {
				// The server and connection-type combos are recreated on each load, so
				// getConnectionInfo and updateEnabledState use whichever was built last.
				serverCombo = createComboBox(serviceDef.getServers(), connectionInfo == null ? null : CommonUtil.findItem(serviceDef.getServers(), connectionInfo.getServer()));
				gridPane.addRow(rowCount++, createLabel(serviceDef.getServerListLabel()), serverCombo);
			}
			if (serviceDef.usesServer()) {
				serverField.setText(connectionInfo == null ? CommonUtil.asString(serviceDef.getDefaultServer()) : connectionInfo.getServer());
				gridPane.addRow(rowCount++, createLabel(serviceDef.getServerLabel()), serverField);
				registerInput(serverField);
			}
			if (serviceDef.usesPort()) {
				portField.setText(connectionInfo == null ? (serviceDef.getDefaultPort() + "") : (connectionInfo.getPort() + ""));
				gridPane.addRow(rowCount++, createLabel(serviceDef.getPortLabel()), portField);
			}
			if (serviceDef.usesClientId()) {
				clientIdField.setText(connectionInfo == null ? "0" : (connectionInfo.getClientId() + ""));
				gridPane.addRow(rowCount++, createLabel(serviceDef.getClientIdLabel()), clientIdField);
			}
			if (serviceDef.usesConnectionType()) {
				connectionTypeCombo = createComboBox(serviceDef.getConnectionTypes(), connectionInfo == null ? null : CommonUtil.findItem(serviceDef.getConnectionTypes(), connectionInfo.getConnectionType()));
				gridPane.addRow(rowCount++, createLabel(serviceDef.getConnectionTypeLabel()), connectionTypeCombo);
			}
			if (serviceDef.supportsTestConnection()) gridPane.add(testConnectionButton, 1, rowCount++);
			// Only one link button appears: the free demo link when a demo URL exists, otherwise
			// the subscription link.
			if (!CommonUtil.isEmpty(serviceDef.getFreeDemoUrl())) gridPane.add(freeDemoButton, 1, rowCount++);
			else if (!CommonUtil.isEmpty(serviceDef.getSubscriptionUrl())) gridPane.add(subscriptionButton, 1, rowCount++);

			if(serviceDef.supportsAdvanced()) gridPane.add(advancedButton, 1, rowCount++);
			if(serviceDef.supportsDataService()) gridPane.add(dataServiceButton, 1, rowCount++);

			// For flagged types with a trial message set, the message is pushed as an overlay
			// later on the UI thread, after this rebuild finishes, and the return means no
			// disclaimer is shown.
			if(serviceType.isCQG() && !CommonUtil.isEmpty(AppSettings.getCqgTrialMessage())) {
				UIUtil.runLater(() -> {
					ScrollPane scrollPane = createScrollPane(createHtmlPane(AppSettings.getCqgTrialMessage(), 500));
					scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
					scrollPane.setFitToWidth(true);
					scrollPane.setPrefHeight(200);
					BorderPane.setMargin(scrollPane, createInsets(5, 0, 10, 0));
					Button ok = createButton("BTN_OK", event -> getThemedStage().popOverlay());
					MessagePane pane = new MessagePane(Type.GENERIC, AppSettings.getCqgTrialTitle(), AppSettings.getCqgTrialMessage(), 500);
					pane.setButtons(ok);
					pane.setCenter(scrollPane);
					getThemedStage().pushOverlay(pane);
				});
				return;
			}

			// A non-empty disclaimer is shown the same way, as an overlay closed by its OK button.
			if(CommonUtil.isEmpty(serviceDef.getDisclaimer())) return;
			UIUtil.runLater(() -> {
				ScrollPane scrollPane = createScrollPane(createHtmlPane(serviceDef.getDisclaimer(), 500));
				scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
				scrollPane.setFitToWidth(true);
				scrollPane.setPrefHeight(300);
				BorderPane.setMargin(scrollPane, createInsets(5, 0, 10, 0));
				Button ok = createButton("BTN_OK", event -> getThemedStage().popOverlay());
				MessagePane pane = new MessagePane(Type.GENERIC, "TITLE_DISCLAIMER", serviceDef.getDisclaimer(), 500);
				pane.setButtons(ok);
				pane.setCenter(scrollPane);
				getThemedStage().pushOverlay(pane);
			});
		}
		finally {
			// Runs on every exit, including the early returns, so the listener and validity
			// updates are re-enabled before refresh.
			updatingFields = false;
			refresh();
		}
	}

	/**
	 * Applies the connection information to the given ServiceInfo
	 * @param info
	 */
	public void applyTo(ServiceInfo info) {
		// An empty name takes the definition's name. A real-time or historical connection that
		// differs from the one in info is replaced by the panel's, with null mapped to the new
		// primary connection; for example, info with a separate real-time connection and a panel
		// holding none ends up with real-time equal to primary.
		ServiceConnection serviceDef = getServiceDefinition();
		if(CommonUtil.isEmpty(info.getName()) && serviceDef != null) info.setName(serviceDef.getName());
		info.setPrimaryInfo(getConnectionInfo());
		if(!CommonUtil.isEqual(info.getRealTimeInfo(), realTimeInfo)) info.setRealTimeInfo(realTimeInfo == null ? info.getPrimaryInfo() : realTimeInfo);
		if(!CommonUtil.isEqual(info.getHistoricalInfo(), historicalInfo)) info.setHistoricalInfo(historicalInfo == null ? info.getPrimaryInfo() : historicalInfo);
		info.setGoogleStocks(googleStocks);
	}

	public void setConnection(ConnectionInfo connectionInfo) {
		loadConnection(connectionInfo);
		// Read after loading, so the password of the passed connection replaces any earlier one;
		// connectionInfo must not be null here.
		password = connectionInfo.getPassword();
	}

	public ConnectionInfo getConnectionInfo() {
		// Returns null when no type is selected. Port and client id are parsed from trimmed text,
		// the server comes from the chosen list item or the trimmed field, and the password is set
		// only when non-empty.
		ServiceConnection serviceDef = getServiceDefinition();
		if (serviceDef == null) return null;
		String server = serviceDef.usesServerList() ? CommonUtil.asString(((ChoiceItem)serverCombo.getValue()).getValue()) : serverField.getText().trim();
		Object connectionType = serviceDef.usesConnectionType() ? ((ChoiceItem)connectionTypeCombo.getValue()).getValue() : null;
		ConnectionInfo connectionInfo = new ConnectionInfo(getServiceType(), CommonUtil.trim(usernameField.getText()), server, CommonUtil.parseInt(CommonUtil.trim(portField.getText())), CommonUtil.parseInt(CommonUtil.trim(clientIdField.getText())), connectionType);
		if(!CommonUtil.isEmpty(password)) connectionInfo.setPassword(password);
		connectionInfo.setApiKey(SettingsCipher.encrypt(CommonUtil.trim(apiKeyField.getText())));
		return connectionInfo;
	}

	public boolean hasService() { return getServiceDefinition() == null ? false : true; }

	/**
	 * Only server, port and client id are required, and only when the definition uses them;
	 * username and API key may be empty.
	 */
	private boolean isInputValid() {
		ServiceConnection serviceDef = getServiceDefinition();
		if (serviceDef == null) return false;
		if (serviceDef.usesServer() && CommonUtil.isEmpty(serverField.getText())) return false;
		if (serviceDef.usesPort() && CommonUtil.isEmpty(portField.getText())) return false;
		if (serviceDef.usesClientId() && CommonUtil.isEmpty(clientIdField.getText())) return false;
		return true;
	}

	private ServiceConnection getServiceDefinition() { return getServiceType() == null ? null : AccountService.getServiceConnection(getServiceType()); }

	@Override
	public void updateValidity() {
		// Skipped during a rebuild so the flag reflects the finished grid.
		if (updatingFields) return;
		validProperty.set(isInputValid());
	}

	@Override
	public void updateEnabledState() {
		// The type combo also stays locked when an existing service is being edited, so its type
		// cannot change.
		serviceTypeCombo.setDisable(isDisable() || serviceInfo != null);
		// Testing also requires valid input.
		testConnectionButton.setDisable(isDisable() || !isInputValid());
		advancedButton.setDisable(isDisable());
		dataServiceButton.setDisable(isDisable());
		portField.setDisable(isDisable());
		clientIdField.setDisable(isDisable());
        // These combos exist only after a type that uses them has been loaded.
        if (serverCombo != null) serverCombo.setDisable(isDisable());
		if (connectionTypeCombo != null) connectionTypeCombo.setDisable(isDisable());
		serverField.setDisable(isDisable());
		usernameField.setDisable(isDisable());
		apiKeyField.setDisable(isDisable());
	}

	public boolean isValid() { return validProperty.get(); }

	public ReadOnlyBooleanProperty validProperty() { return validProperty; }
}
