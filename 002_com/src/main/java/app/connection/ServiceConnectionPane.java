/*
 * Form for one service connection: a grid of fields on the left and the chosen service's help text
 * on the right. Picking a service rebuilds the grid in populateFields with only the fields that
 * service supports, filled from a ConnectionInfo or from the service defaults. Optional realtime
 * and historical override connections and the googleStocks flag live in fields, are edited through
 * the advanced and data-service dialogs, and are written out by applyTo. getConnectionInfo reads
 * the visible fields back into a new ConnectionInfo. The valid property is recomputed by refresh,
 * which is skipped while the updating flag marks a rebuild in progress.
 */
package app.connection;

import app.cloud.AppSettings;
import app.cloud.LicenseStore;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.MWException;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.component.MessagePane;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ServiceConnectionPane extends HBox implements Refreshable {
  /**
   * Holds whether the required inputs are filled. isValid and validProperty expose it to owning
   * dialogs.
   */
  private BooleanProperty valid = new SimpleBooleanProperty(false);
  private GridPane formGrid;
  private ComboBox serviceCombo;
  private TextField apiKeyField;
  private TextField usernameField;
  private TextField serverField;
  private TextField portField;
  private TextField clientIdField;
  private ComboBox<NameValuePair> serverCombo;
  private ComboBox<NameValuePair> connectionTypeCombo;
  private Button testButton;
  private Button freeDemoButton;
  private Button subscriptionButton;
  private Button advancedButton;
  private Button dataServiceButton;
  private Pane helpPane;
  private List<Enums.ServiceType> serviceTypes;
  private ServiceInfo serviceInfo;
  /**
   * Null means no override, and the primary connection is used for that data kind.
   */
  private ConnectionInfo realTimeInfo;
  private ConnectionInfo historicalInfo;
  private boolean googleStocks = false;
  /**
   * Taken from the last setConnection. No field shows it, and getConnectionInfo carries it over.
   */
  private String password;
  /**
   * Set during populateFields so the combo listener and refresh ignore the changes the rebuild
   * makes itself.
   */
  private boolean updating = false;

  public ServiceConnectionPane(ServiceInfo serviceInfo) {
    this(serviceInfo, null);
  }

  /** Pass null to list all available service types */
  public ServiceConnectionPane(ServiceInfo serviceInfo, List<Enums.ServiceType> serviceTypes) {
    this.serviceInfo = serviceInfo;
    if (serviceTypes == null) serviceTypes = ServiceRegistry.getAvailableServiceTypes();
    this.serviceTypes = serviceTypes;
    if (this.serviceInfo != null) {
      // An override equal to the primary is treated as no override, so it is not shown as
      // separately configured.
      if (this.serviceInfo.getRealTimeInfo() != null && !Util.compare(this.serviceInfo.getRealTimeInfo(), this.serviceInfo.getPrimaryInfo())) {
        realTimeInfo = this.serviceInfo.getRealTimeInfo();
      }
      if (this.serviceInfo.getHistoricalInfo() != null && !Util.compare(this.serviceInfo.getHistoricalInfo(), this.serviceInfo.getPrimaryInfo())) {
        historicalInfo = this.serviceInfo.getHistoricalInfo();
      }
      this.googleStocks = this.serviceInfo.isGoogleStocks();
    }
    buildLayout();
  }

  private void buildLayout() {
    // Any change to this pane's disable state pushes the state down to the individual controls.
    disableProperty().addListener((ObservableValue<? extends Boolean> ov, Boolean o, Boolean n) -> updateControls());
    // In edit mode the combo starts on the service's type. Otherwise it starts on a prompt string,
    // which getServiceType reports as null.
    serviceCombo = createComboBox((List) serviceTypes, this.serviceInfo == null ? format3("LBL_SELECT_SERVICE") : serviceInfo.getType());
    serviceCombo.valueProperty().addListener((ov, o, t) -> {
      // Without this guard, the setValue inside populateFields would re-enter here and wipe the
      // fields just loaded by calling populateFields(null).
      if (updating) return;
      // A user-picked type starts from that service's defaults, not from any earlier connection.
      populateFields((ConnectionInfo) null);
      UIUtil.resizeWindow(serviceCombo);
      contentChanged();
    });

    serverField = createTextField("", true);
    markRequired(serverField);
    portField = createIntField(0, true);
    clientIdField = createNumberField(0, true);
    usernameField = createTextField("", false);
    apiKeyField = createTextFieldWidth("", 230, false);

    // Connects a newly created service with the current field values behind a wait cursor. An
    // MWException from connect is shown as an error; a true result shows a success message.
    testButton = createButton("BTN_TEST_CONNECTION", e -> {
      ServiceType type = getServiceType();
      if (type == null) return;
      ServiceEvent event = ServiceRegistry.createService(type);
      testButton.setDisable(true);
      var dlg = getDialog();
      dlg.showWaitCursor();
      boolean result;
      try {
        event.setConnectionInfo(getConnectionInfo());
        result = event.connect();
      } catch (MWException ex) {
        dlg.showError("TITLE_TEST_CONN_FAILED", ex.getMessage());
        return;
      } finally {
        dlg.showDefaultCursor();
      }
      if (result) dlg.showInfo("TITLE_TEST_CONN_SUCCESS", "MSG_TEST_CONN_SUCCESS");
      testButton.setDisable(false);
    });

    // Order decides the branch: the trial dialog first, then a direct demo link for the AMP_CQG
    // type, then the other trial dialog, and otherwise the demo URL if one is set.
    freeDemoButton = createLinkButton("BTN_FREE_DEMO", e -> {
      AbstractService service = getService();
      if (service == null) return;
      if (service.isFenlabexTrial()) {
        var dialog = new FenlabexTrialDialog();
        dialog.show();
        return;
      }
      if (service.getType() == Enums.ServiceType.AMP_CQG) {
        UIUtil.openUrl(service.getDemoUrl());
        return;
      }
      if (service.isCqgTrial()) {
        var dialog = new CqgTrialDialog(service.getType().getDemoUrl());
        dialog.show();
        return;
      }
      if (Util.isEmpty(service.getDemoUrl())) return;
      UIUtil.openUrl(service.getDemoUrl());
    });
    subscriptionButton = createLinkButton("BTN_GET_SUBSCRIPTION", e -> {
      AbstractService service = getService();
      if (service == null) return;
      if (Util.isEmpty(service.getSubscriptionUrl())) return;
      UIUtil.openUrl(service.getSubscriptionUrl());
    });

    // Loads historical before realtime, so when both overrides exist the dialog shows the realtime
    // one. On confirm, both overrides are cleared and the single returned connection is assigned
    // to whichever kinds are ticked. A connection without a type leaves both cleared.
    advancedButton = createButton("BTN_ADVANCED", e -> {
      var dialog = new AdvancedSettingsDialog();
      if (historicalInfo != null) {
        dialog.setConnectionInfo(historicalInfo);
        dialog.selectHistoricalData();
      }
      if (realTimeInfo != null) {
        dialog.setConnectionInfo(realTimeInfo);
        dialog.selectRealtimeData();
      }
      dialog.setGoogleStocksEnabled(googleStocks);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;

      ConnectionInfo info = dialog.getConnectionInfo();
      realTimeInfo = null;
      historicalInfo = null;
      if (info != null && info.getType() != null) {
        if (dialog.isHistoricalSelected()) historicalInfo = info;
        if (dialog.isRealtimeSelected()) realTimeInfo = info;
      }
      googleStocks = dialog.isGoogleStocksSelected();
      refresh();
    });
    // Same round trip as the advanced dialog. Here the returned connection is assigned without
    // checking its type, and refresh is not called afterwards.
    dataServiceButton = createButton("BTN_DATA_SERVICE", e -> {
      var dialog = new DataServiceSettingsDialog(getService());
      if (historicalInfo != null && historicalInfo.getType() != null) {
        dialog.setConnection(historicalInfo);
        dialog.selectHistorical();
      }
      if (realTimeInfo != null && realTimeInfo.getType() != null) {
        dialog.setConnection(realTimeInfo);
        dialog.selectRealtime();
      }
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      var cinfo = dialog.getConnectionInfo();
      realTimeInfo = null;
      historicalInfo = null;
      if (dialog.isHistoricalSelected()) historicalInfo = cinfo;
      if (dialog.isRealtimeSelected()) realTimeInfo = cinfo;
    });
    
    formGrid = createFormGrid();
    formGrid.setPrefHeight(300);
    helpPane = createMessagePane("HELP_CONNECTION_INFO", 350);
    var helpScroll = createScrollPane(helpPane);
    helpScroll.setHbarPolicy(ScrollBarPolicy.NEVER);
    helpScroll.setFitToWidth(true);
    getChildren().addAll(formGrid, helpScroll);
    HBox.setHgrow(helpScroll, Priority.ALWAYS);
    HBox.setMargin(formGrid, createInsets(0, 10, 0, 0));
    // Edit mode goes through setConnection so the stored password is captured. New mode builds
    // only the service row.
    ConnectionInfo primary = this.serviceInfo == null ? null : this.serviceInfo.getPrimaryInfo();
    if (primary != null) setConnection(primary);
    else populateFields(primary);
  }

  public ServiceType getServiceType() {
    // The combo may hold the prompt string instead of a type, which yields null here.
    return serviceCombo.getValue() instanceof ServiceType ? (ServiceType) serviceCombo.getValue() : null;
  }

  private void populateFields(ConnectionInfo c) {
    // Set before changing the combo value so its listener returns early.
    updating = true;
    if (c != null) serviceCombo.setValue(c.getType());
    ServiceType type = getServiceType();
    try {
      int row = 0;
      // The grid is rebuilt from scratch each time. The text fields are reused objects, so each
      // one is given a value before being added.
      formGrid.getChildren().clear();
      var serviceLbl = createLabel("LBL_SERVICE");
      serviceLbl.setPadding(createInsets(0, 0, 0, 30));
      formGrid.addRow(row++, serviceLbl, serviceCombo);
      if (type == null) {
        FxUiUtil.setHtmlContent(helpPane, format3("HELP_CONNECTION_INFO"));
        return;
      }

      AbstractService service = getService();
      FxUiUtil.setHtmlContent(helpPane, service.getHelp());
      
      if (service.supportsApiKey()) {
        // The key is stored encoded and decoded only for display. getConnectionInfo encodes it
        // again.
        apiKeyField.setText(c == null ? "" : LicenseStore.decode(c.getApiKey()));
        formGrid.addRow(row++, createLabel(service.getApiKeyLabel()), apiKeyField);
        trackField(apiKeyField);
      }

      if (service.supportsUsername()) {
        usernameField.setText(c == null ? "" : c.getUsername());
        formGrid.addRow(row++, createLabel(service.getUsernameLabel()), usernameField);
        trackField(usernameField);
      }
      
      if (service.hasServers()) {
        // serverCombo is recreated on every rebuild. Util.find selects the entry matching the
        // stored server.
        serverCombo = createComboBox(service.getServers(), c == null ? null : Util.find(service.getServers(), c.getServer()));
        formGrid.addRow(row++, createLabel(service.getServerLabel()), serverCombo);
      }
      if (service.hasServer()) {
        // A new connection starts with the service's default host; an existing one keeps its
        // stored server.
        serverField.setText(c == null ? Util.toString(service.getHost()) : c.getServer());
        formGrid.addRow(row++, createLabel(service.getServerLabel()), serverField);
        trackField(serverField);
      }
      if (service.hasPort()) {
        portField.setText(c == null ? (service.getPort() + "") : (c.getPort() + ""));
        formGrid.addRow(row++, createLabel(service.getPortLabel()), portField);
      }
      if (service.hasClientId()) {
        clientIdField.setText(c == null ? "0" : c.getClientId() + "");
        formGrid.addRow(row++, createLabel(service.getClientIdLabel()), clientIdField);
      }
      if (service.supportsConnectionType()) {
        connectionTypeCombo = createComboBox(service.getConnectionTypes(), c == null ? null : Util.find(service.getConnectionTypes(), c.getConnectionType()));
        formGrid.addRow(row++, createLabel(service.getConnectionTypeLabel()), connectionTypeCombo);
      }
      
      // Action buttons go in column 1, one per row. A demo link takes precedence over a
      // subscription link.
      if (service.hasTestButton()) formGrid.add(testButton, 1, row++);
      if (!Util.isEmpty(service.getDemoUrl())) formGrid.add(freeDemoButton, 1, row++);
      else if (!Util.isEmpty(service.getSubscriptionUrl()))  formGrid.add(subscriptionButton, 1, row++);
      if (service.hasAdvancedButton()) formGrid.add(advancedButton, 1, row++);
      if (service.supportsDataServices()) formGrid.add(dataServiceButton, 1, row++);
      
      // Only one overlay is shown: the trial message if configured for this service family,
      // otherwise the service's disclaimer. Both are deferred through UIUtil.runLater and closed
      // with their OK button.
      if (type.isCQG() && !Util.isEmpty(AppSettings.getCqgTrialMessage())) {     
        UIUtil.runLater(() -> {
          var trialScroll = createScrollPane(createMessagePane(AppSettings.getCqgTrialMessage(), 500));
          trialScroll.setHbarPolicy(ScrollBarPolicy.NEVER);
          trialScroll.setFitToWidth(true);
          trialScroll.setPrefHeight(200);
          BorderPane.setMargin(trialScroll, createInsets(5,0,10,0));
          Button okBtn = createButton("BTN_OK", e -> getDialog().popPane());
          MessagePane pane = new MessagePane(MessagePane.Type.GENERIC, AppSettings.getCqgTrialTitle(), AppSettings.getCqgTrialMessage(), 500);
          pane.setButtons(okBtn);
          pane.setCenter(trialScroll);
          getDialog().showPane(pane);
        });
      }
      else if (!Util.isEmpty(service.getDisclaimer())) {
        UIUtil.runLater(() -> {
          var disclaimerScroll = createScrollPane(createMessagePane(service.getDisclaimer(), 500));
          disclaimerScroll.setHbarPolicy(ScrollBarPolicy.NEVER);
          disclaimerScroll.setFitToWidth(true);
          disclaimerScroll.setPrefHeight(300);
          BorderPane.setMargin(disclaimerScroll, createInsets(5,0,10,0));
          Button okBtn = createButton("BTN_OK", e -> getDialog().popPane());
          MessagePane pane = new MessagePane(MessagePane.Type.GENERIC, "TITLE_DISCLAIMER", service.getDisclaimer(), 500);
          pane.setButtons(okBtn);
          pane.setCenter(disclaimerScroll);
          getDialog().showPane(pane);
        });
      }
    } finally {
      // In the finally block, the flag is cleared and validity recomputed even on the early return
      // when no type is chosen.
      updating = false;
      refresh();
    }
  }

  /**
   * Overrides are written when they differ, so a cleared override falls back to the primary on info.
   */
  public void applyTo(ServiceInfo info) {
    AbstractService service = getService();
    // A name is filled in only when empty, using the chosen service's default.
    if (Util.isEmpty(info.getName()) && service != null) info.setName(service.getDefaultName());
    info.setPrimaryInfo(getConnectionInfo());
    // An override is written only if it differs from what info already holds. A null override
    // stores the primary. Example: an info with an old realtime connection and realTimeInfo null
    // ends up with the primary as its realtime connection.
    if (!Util.compare(info.getRealTimeInfo(), realTimeInfo)) info.setRealTimeInfo(realTimeInfo == null ? info.getPrimaryInfo() : realTimeInfo);
    if (!Util.compare(info.getHistoricalInfo(), historicalInfo)) info.setHistoricalInfo(historicalInfo == null ? info.getPrimaryInfo() : historicalInfo);
    info.setGoogleStocks(googleStocks);
  }

  public void setConnection(ConnectionInfo info) {
    populateFields(info);
    // The password is read after the fields are rebuilt, and info is dereferenced here, so a null
    // argument is not accepted.
    password = info.getPassword();
  }

  public ConnectionInfo getConnectionInfo() {
    AbstractService service = getService();
    if (service == null) return null;

    // With a server list, the server is the selected entry's value; otherwise the trimmed text.
    String server = service.hasServers() ? Util.toString(serverCombo.getValue().getValue()) : serverField.getText().trim();
    Object cntype = service.supportsConnectionType() ? connectionTypeCombo.getValue().getValue() : null;
    // Port and client id are parsed from their fields even when the current service hides them.
    ConnectionInfo c = new ConnectionInfo(getServiceType(), Util.trim(usernameField.getText()), server, Util.toInt(Util.trim(portField.getText())), Util.toInt(Util.trim(clientIdField.getText())), cntype);
    // An empty stored password is left off the result.
    if (!Util.isEmpty(password)) c.setPassword(password);
    c.setApiKey(LicenseStore.encode(Util.trim(apiKeyField.getText())));
    
    return c;
  }

  public boolean hasService() {
    if (getService() == null) return false;
    return true;
  }

  /**
   * Only server, port and client id are required, and only when the service shows them. Username
   * and API key may be blank.
   */
  private boolean isInputValid() {
    AbstractService service = getService();
    if (service == null) return false;
    if (service.hasServer() && Util.isEmpty(serverField.getText())) return false;
    if (service.hasPort() && Util.isEmpty(portField.getText())) return false;
    if (service.hasClientId() && Util.isEmpty(clientIdField.getText())) return false;
    return true;
  }

  private AbstractService getService() {
    return getServiceType() == null ? null : ServiceRegistry.getServiceSettings(getServiceType());
  }

  /** A pane showing the message (a key or a text), wrapped to the width (pixels). */
  private Pane createMessagePane(String message, int width) {
    return new VBox(createMessageLabel(message, width));
  }

  @Override
  public void refresh() {
    // Skipped during a rebuild; populateFields calls refresh itself once it finishes.
    if (updating) return;
    valid.set(isInputValid());
  }

  /** Called when disabled property changes */
  public void updateControls() {
    // The type cannot be changed while editing an existing service.
    serviceCombo.setDisable(isDisable() || (serviceInfo != null));
    // Testing also needs the required inputs to be filled.
    testButton.setDisable(isDisable() || !isInputValid());
    advancedButton.setDisable(isDisable());
    dataServiceButton.setDisable(isDisable());
    portField.setDisable(isDisable()); 
    clientIdField.setDisable(isDisable()); 
    if (serverCombo != null) serverCombo.setDisable(isDisable());
    if (connectionTypeCombo != null) connectionTypeCombo.setDisable(isDisable());
    serverField.setDisable(isDisable()); 
    usernameField.setDisable(isDisable());
    apiKeyField.setDisable(isDisable());
  }
  
  public boolean isValid() {
    return valid.get();
  }

  public ReadOnlyBooleanProperty validProperty() {
    return valid;
  }

}
