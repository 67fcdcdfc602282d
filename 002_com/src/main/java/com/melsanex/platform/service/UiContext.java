/*
 * Builds and runs a modal login dialog for one connection service, showing only the inputs that
 * service supports, pre-filled from its stored connection info with stored secrets decrypted.
 * Connect runs login on a background thread. Login disables the inputs, packs the values into a
 * ServiceRecord and calls the service's connect. It then writes the values back to the connection
 * info, encrypting secrets only when the matching save box is ticked. The constructor ends in
 * showAndWait, so callers read isCancelled3, isWorkOffline and isSizeSufficient as soon as
 * construction returns; the button handlers and close set those flags.
 */
package com.melsanex.platform.service;

import app.cloud.LicenseStore;
import app.cloud.AppSettings;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.ImageResources;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.startup.SplashWindow;

import java.io.File;
import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import org.json.JSONObject;

public class UiContext extends ValidatedDialog {

  /**
   * Each input is created only when the service supports that field; any left null make its getter
   * return null, and layout and enabling skip it.
   */
  private TextField usernameField, apiKeyField, firmField, jwtNameField;
  private TextArea jwtPrivateKeyArea;
  private PasswordInput passwordField, apiSecretField;

  private ComboBox serverCombo, connectionTypeCombo, systemCombo, locationCombo;
  private CheckBox savePasswordCheck, saveConnInfoCheck;

  private Button connectButton, cancelButton2, skipButton, quitButton, jwtKeyButton;

  /**
   * Supplies the connection info that pre-fills the inputs and receives the values after a
   * connect, and the service that performs the connect.
   */
  private ServiceEvent connectionService;
  /**
   * When true, the save check boxes are not laid out and nothing is cleared from or encrypted into
   * the connection info.
   */
  private boolean editing = false;
  private boolean workOffline = false;
  /**
   * Set true by close; the connect, cancel and skip handlers set it false and call the superclass
   * close directly, so it stays true only for quit or another call to close.
   */
  private boolean cancelled = false;
  private boolean loggedIn = false;
  /**
   * Time in milliseconds when the login error dialog was dismissed, checked by the field key
   * handler.
   */
  private long lastErrorTime = 0;

  public UiContext(Stage owner, ServiceEvent connectionService, boolean editing) {
    super(owner, false);
    this.editing = editing;
    this.connectionService = connectionService;
    // Read once here and captured by the button lambdas below.
    ConnectionInfo connInfo = this.connectionService.getConnectionInfo();
    AbstractService service = this.connectionService.getService();
    setTitle(getString("TITLE_LOGIN", service.getDisplayName()));
    setIcon(Icon.KEY);
    setTopMessage(getString(service.getDescriptionKey(), XmlUtil.escapeXml(service.getDisplayName())), 500);

    // A splash-window owner marks the first login at application start; this changes the cancel
    // label, the button set and whether cancelling switches to offline mode.
    boolean startup = getOwnerWindow() instanceof SplashWindow;

    // Login blocks while connecting, so it runs through Globals.execute off the FX thread, and all
    // UI changes go through runLater. On failure, passing true to setFieldsDisabled re-enables the
    // inputs and the buttons come back.
    connectButton = createButton("BTN_CONNECT", e -> {
      Globals.execute(() -> {
        if (!login()) {
          UIUtil.runLater(() -> {
          setFieldsDisabled(true);
          connectButton.setDisable(false);
          cancelButton2.setDisable(false);
          skipButton.setDisable(false);
          });
          return;
        }

        // On success the global offline flag is cleared and the dialog closes through the
        // superclass close, so cancelled stays false.
        ServiceManager.setWorkOffline(false);
        cancelled = false;
        setIndeterminate(false);
        UIUtil.runLater(() -> super.close());
      });
    });

    // Unless editing, unsaved password, key and JWT values are dropped from the connection info,
    // following the same rule as login.
    cancelButton2 = createButton((editing || !startup) ? "BTN_CANCEL" : "BTN_WORK_OFFLINE", e -> {
      if (!isPasswordSaved() && !editing)
        connInfo.setPassword(null);
      
      if (!isConnInfoSaved() && !editing) {
        connInfo.setApiKey(null);
        connInfo.setApiSecret(null);
        connInfo.setJwtName(null);
        connInfo.setJwtPrivateKey(null);
      }
      // Offline mode is set only for a first-time login at startup, never while editing an
      // existing connection.
      if (!editing && startup) {
        workOffline = true;
        ServiceManager.setWorkOffline(true);
      }
      cancelled = false;
      setIndeterminate(false);
      super.close();
    });

    // Closes with indeterminate set true and cancelled false; the button is only laid out at
    // startup when more than one service exists.
    skipButton = createButton("BTN_SKIP", e -> {
      cancelled = false;
      setIndeterminate(true);
      super.close();
    });

    // Goes through the overridden close, so cancelled becomes true.
    quitButton = createButton("BTN_QUIT", e -> {
      setIndeterminate(false);
      close();
    });
    
    // Copies the "name" and "privateKey" strings of a chosen JSON file into the JWT inputs.
    // Choosing no file, or a file that fails to parse, leaves both inputs unchanged; a parse error
    // is only printed.
    jwtKeyButton = createButton("BTN_JWT_KEY", e -> {
      FileChooser chooser = new FileChooser();
      chooser.setTitle(getString("TITLE_OPEN_JWT_KEY_FILE"));
      chooser.getExtensionFilters().add(new ExtensionFilter(getString("MSG_JSON_FILES"), "*.json"));
      chooser.setInitialDirectory(Util.getDownloadsDirectory());
      
      File file = chooser.showOpenDialog(UIUtil.getMainWindow());
      if (file == null) return;
      
      String text = Util.readFile(file);
      try {
        JSONObject json = new JSONObject(text);
        if (json.has("name")) jwtNameField.setText(json.str("name"));
        if (json.has("privateKey")) jwtPrivateKeyArea.setText(json.str("privateKey"));
      }catch(Exception err) {
        err.printStackTrace();
      }
    });
    
    // First login at startup with more than one service gets all four buttons, first login with
    // one service drops skip, and editing or a later login gets only connect and cancel. Skip
    // still exists in every case, so the setDisable calls on it are harmless.
    if (startup && !editing && ServiceManager.getServices().size() > 1)
      setBottomButtons(connectButton, cancelButton2, skipButton, quitButton);
    else if (startup && !editing)
      setBottomButtons(connectButton, cancelButton2, quitButton);
    else
      setBottomButtons(connectButton, cancelButton2);

    GridPane grid = new GridPane();
    grid.setVgap(4);
    BorderPane.setMargin(grid, createInsets(10, 0, 15, 20));
    setCenterNode(grid);

    // Shared by every input: each key release re-checks the connect button. ENTER with connect
    // enabled fires it after disabling cancel and skip, so neither can be pressed while
    // connecting.
    final EventHandler<KeyEvent> fieldKeyHandler = e -> {
      // ignore keys released just after the error dialog was closed,
      // so the ENTER that closed it does not start another connect
      if (System.currentTimeMillis() - lastErrorTime < 500) return;

      updateConnectButton();
      if (e.getCode() == KeyCode.ENTER && !connectButton.isDisable()) {
        e.consume();
        cancelButton2.setDisable(true);
        skipButton.setDisable(true);
        connectButton.requestFocus();
        connectButton.fire();
        return;
      }
    };

    if (service.supportsJwt()) {
      // Stored JWT values are decrypted before display; the text listeners keep the connect button
      // in step with changes that arrive without a key event, such as a paste.
      jwtNameField = createTextField(LicenseStore.decrypt(connInfo.getJwtName()), 350, true);
      jwtNameField.setOnKeyReleased(fieldKeyHandler);
      jwtNameField.textProperty().addListener((obs, oldVal, newVal)-> updateConnectButton());
      jwtPrivateKeyArea = createTextArea(LicenseStore.decrypt(connInfo.getJwtPrivateKey()), 350, 130, true);
      jwtPrivateKeyArea.getStyleClass().add("hidden-vscroll");
      jwtPrivateKeyArea.setWrapText(true);
      jwtPrivateKeyArea.setOnKeyReleased(fieldKeyHandler);
      jwtPrivateKeyArea.textProperty().addListener((obs, oldVal, newVal)-> updateConnectButton());
    }
    
    int fieldWidth = 500;
    if (service.supportsApiKey()) {
      // Whether the key is required is passed through to createTextField.
      apiKeyField = createTextField(LicenseStore.decrypt(connInfo.getApiKey()), fieldWidth, service.isApiKeyRequired());
      apiKeyField.setOnKeyReleased(fieldKeyHandler);
      apiKeyField.textProperty().addListener((obs, oldVal, newVal)-> updateConnectButton());
    }

    if (service.supportsApiSecret()) {
      apiSecretField = new PasswordInput(this);
      apiSecretField.text.set(LicenseStore.decrypt(connInfo.getApiSecret()));
      apiSecretField.keyHandler = fieldKeyHandler;
      apiSecretField.text.addListener((obs, oldVal, newVal)-> updateConnectButton());
      apiSecretField.setMaxWidth(fieldWidth);
      apiSecretField.setPrefWidth(fieldWidth);
    }

    if (service.supportsUsername()) {
      usernameField = createTextField(connInfo.getUsername(), true);
      usernameField.setOnKeyReleased(fieldKeyHandler);
      usernameField.textProperty().addListener((obs, oldVal, newVal)-> updateConnectButton());
    }

    if (service.supportsPassword()) {
      passwordField = new PasswordInput(this);
      // Decrypts only a non-empty stored password, so an empty stored value leaves the input
      // blank.
      if (!Util.isEmpty(connInfo.getPassword()))
        passwordField.text.set(LicenseStore.decrypt(connInfo.getPassword()));
      passwordField.keyHandler = fieldKeyHandler;
      passwordField.text.addListener((obs, oldVal, newVal)-> updateConnectButton());
    }

    if (service.supportsServer()) {
      serverCombo = createComboBox(service.getServerOptions());
      UIUtil.selectValue(serverCombo, service.getServerOptions(), connInfo.getServer());
      serverCombo.setOnKeyReleased(fieldKeyHandler);
    }

    if (service.supportsFirm()) {
      firmField = createTextField(Util.toString(connInfo.getFirm()), true);
      firmField.setOnKeyReleased(fieldKeyHandler);
      firmField.textProperty().addListener((obs, oldVal, newVal)-> updateConnectButton());
    }

    if (service.supportsLocation()) {
      // The location falls back from the stored value to the service default, then to the first
      // entry. For example, nothing stored, default "EU" and list ["US","ASIA"] selects "US". The
      // list must not be empty, since get(0) is used.
      List<String> locations = service.getLocations();
      locationCombo = createComboBox(locations);
      String location = connInfo.getLocation();
      if (Util.isEmpty(location))
        location = service.getDefaultLocation();
      if (Util.isEmpty(location) || !locations.contains(location))
        location = locations.get(0);
      locationCombo.getSelectionModel().select(location);
      locationCombo.setOnKeyReleased(fieldKeyHandler);

      // The systems depend on the selected location and use the same fallback order.
      List<String> systems = service.getSystemsFor(location);
      systemCombo = createComboBox(systems);
      String system = connInfo.getSystem();
      if (Util.isEmpty(system))
        system = service.getDefaultSystem();
      if (Util.isEmpty(system) || !systems.contains(system))
        system = systems.get(0);
      systemCombo.getSelectionModel().select(system);
      systemCombo.setOnKeyReleased(fieldKeyHandler);

      // On a location change, the new system list is fetched off the FX thread. The current system
      // is kept if still offered, otherwise the first is picked. The combo is refilled on the FX
      // thread; system2 is the effectively final copy the lambda needs.
      locationCombo.valueProperty().addListener((obs, oldVal, newVal)-> Globals.execute(()-> {
        String system1 = Util.toString(systemCombo.getValue());
        List<String> systems1 = service.getSystemsFor(Util.toString(newVal));
        if (!systems1.contains(system1))
          system1 = systems1.get(0);
        String system2 = system1;
        UIUtil.runOnFxThread(()-> {
          systemCombo.getItems().clear();
          systemCombo.getItems().setAll(systems1);
          systemCombo.getSelectionModel().select(system2);
        });
      }));
    }

    if (service.supportsConnectionType()) {
      connectionTypeCombo = createComboBox(service.getConnectionTypes());
      UIUtil.selectValue(connectionTypeCombo, service.getConnectionTypes(), connInfo.getConnectionType());
      connectionTypeCombo.setOnKeyReleased(fieldKeyHandler);
    }

    // Each save box starts ticked when a value is already stored, e.g. a stored password ticks the
    // save password box.
    if (service.supportsPassword())
      savePasswordCheck = createCheckBox("LBL_SAVE_PASSWORD", !Util.isEmpty(connInfo.getPassword()));
    if (service.supportsApiKey() || service.supportsJwt())
      saveConnInfoCheck = createCheckBox("LBL_SAVE_CONN_INFO", !Util.isEmpty(connInfo.getApiKey()) || !Util.isEmpty(connInfo.getJwtName()));

    // Layout must run before updateConnectButton and focusing. Focus then goes to the first empty
    // input among username, password, API key and secret.
    layoutFields();
    updateConnectButton();
    if (usernameField != null && Util.isEmpty(getUsername()))
      focusNode(usernameField);
    else if (passwordField != null && Util.isEmpty(getPassword()))
      focusNode(passwordField);
    else if (apiKeyField != null && Util.isEmpty(getApiKey()))
      focusNode(apiKeyField);
    else if (apiSecretField != null && Util.isEmpty(getApiSecret()))
      focusNode(apiSecretField);
    // The dialog is shown as it is built: its callers read how it closed as soon as it returns.
    showAndWait();
  }

  /**
   * Rebuilds the grid from scratch in a fixed order, labels in column 0 and inputs in column 1,
   * with row advancing once per placed field. Clearing first keeps a repeat call from adding
   * duplicates.
   */
  private void layoutFields() {
    AbstractService service = connectionService.getService();
    int row = 0;
    GridPane grid = (GridPane) getCenterNode();
    grid.getChildren().clear();

    if (service.supportsUsername()) {
      grid.add(alignRight(createLabel(service.getUsernameLabelKey())), 0, row);
      grid.add(usernameField, 1, row++);
    }

    if (service.supportsPassword()) {
      grid.add(alignRight(createLabel(service.getPasswordLabelKey())), 0, row);
      grid.add(passwordField, 1, row++);
    }

    if (service.supportsJwt()) {
      grid.add(alignRight(createLabel(service.getJwtNameLabelKey())), 0, row);
      grid.add(jwtNameField, 1, row++);
      grid.add(alignRight(createTopLabel(service.getJwtKeyLabelKey())), 0, row);
      grid.add(jwtPrivateKeyArea, 1, row++, 1, 5);
      // the private key area spans five rows
      row += 4;
      grid.add(jwtKeyButton, 1, row++);
    }
    
    if (service.supportsApiKey()) {
      grid.add(alignRight(createLabel(service.getApiKeyLabelKey())), 0, row);
      grid.add(apiKeyField, 1, row++);
    }

    if (service.supportsApiSecret()) {
      grid.add(alignRight(createLabel(service.getApiSecretLabelKey())), 0, row);
      grid.add(apiSecretField, 1, row++);
    }

    if (service.supportsServer()) {
      grid.add(alignRight(createLabel(service.getServerLabelKey())), 0, row);
      grid.add(serverCombo, 1, row++);
    }

    if (service.supportsFirm()) {
      grid.add(alignRight(createLabel(service.getFirmLabelKey())), 0, row);
      grid.add(firmField, 1, row++);
    }

    if (service.supportsLocation()) {
      grid.add(alignRight(createLabel(service.getLocationLabelKey())), 0, row);
      grid.add(locationCombo, 1, row++);
      grid.add(alignRight(createLabel(service.getSystemLabelKey())), 0, row);
      grid.add(systemCombo, 1, row++);
    }

    if (service.supportsConnectionType()) {
      grid.add(alignRight(createLabel(service.getConnectionTypeLabelKey())), 0, row);
      grid.add(connectionTypeCombo, 1, row++);
    }

    // The save boxes exist while editing but are not shown; login ignores them then anyway.
    if (service.supportsPassword() && !editing)
      grid.add(savePasswordCheck, 1, row++);

    if ((service.supportsApiKey() || service.supportsJwt()) && !editing)
      grid.add(saveConnInfoCheck, 1, row++);

    // A help link takes precedence, so at most one of the two links is shown.
    if (!Util.isEmpty(service.getHelpUrl())) {
      final Hyperlink link2 = new Hyperlink(getString(service.getHelpLabelKey()));
      link2.setOnAction(e-> UIUtil.openBrowser(service.getHelpUrl()));
      grid.add(link2, 1, row++);
    }else if (!Util.isEmpty(service.getSecondaryUrl())){
      final Hyperlink link3 = new Hyperlink(getString(service.getSecondaryLabelKey()));
      link3.setOnAction(e-> UIUtil.openBrowser(service.getSecondaryUrl()));
      grid.add(link3, 1, row++);
    }
    // For this one service type, a logo sits in column 2 across the first three rows.
    if (service.getServiceType() == ServiceType.BRIVATO) {
      ImageView imageView = new ImageView(ImageResources.getImage("images/logos/brivato.png"));
      imageView.setPreserveRatio(true);
      imageView.setFitHeight(75);
      GridPane.setValignment(imageView, VPos.TOP);
      GridPane.setMargin(imageView, createInsets(0, 0, 0, 15));
      grid.add(imageView, 2, 0, 1, 3);
    }

    // A failing redecorate is printed and ignored, so the auto-login step below still runs.
    try {
      titleBar.redecorate();
    }catch(Throwable e) {
      e.printStackTrace();
    }
    
    // Auto-login is deferred until after the dialog is shown, and fires connect only if it is
    // enabled and no other connect is in progress.
    if (AppSettings.isAutoLogin()) {
      UIUtil.runLater(()-> {
        if (!connectButton.isDisable() && !ServiceManager.isConnecting())
          connectButton.fire();
      });
    }
  }

  @Override
  public void close() {
    cancelled = true;
    super.close();
  }

  /**
   * The text getters trim their values; the API secret below is returned as typed.
   */
  String getApiKey() {
    return apiKeyField == null ? null : Util.trim(apiKeyField.getText());
  }

  String getApiSecret() {
    return apiSecretField == null ? null : apiSecretField.getText();
  }

  public String getUsername() {
    return usernameField == null ? null : Util.trim(usernameField.getText());
  }

  public String getPassword() {
    return passwordField == null ? null : Util.trim(passwordField.getText());
  }

  String getServer() {
    // Unwraps the selected NameValuePair, so a server must be selected when this is called.
    return serverCombo == null ? null : Util.toString(((NameValuePair) serverCombo.getValue()).getValue());
  }

  String getFirm() {
    return firmField == null ? null : Util.trim(firmField.getText());
  }

  /**
   * Returns the system combo value, while getSystem returns the location combo. Login writes them
   * back through setSystem(getLocation()) and setLocation(getSystem()), so each stored field gets
   * the combo of its own name.
   */
  String getLocation() {
    return systemCombo == null ? null : Util.toString(systemCombo.getValue());
  }

  String getSystem() {
    return locationCombo == null ? null : Util.toString(locationCombo.getValue());
  }

  Object getConnectionType() {
    return connectionTypeCombo == null ? null : ((NameValuePair) connectionTypeCombo.getValue()).getValue();
  }
  
  String getJwtName() {
    return jwtNameField == null ? null : Util.trim(jwtNameField.getText());
  }
  
  String getJwtPrivateKey() {
    return jwtPrivateKeyArea == null ? null : Util.trim(jwtPrivateKeyArea.getText());
  }

  public boolean isWorkOffline() {
    return workOffline;
  }

  public boolean isCancelled3() {
    return cancelled;
  }

  /**
   * Holds the result of the last connect call that returned.
   */
  public boolean isSizeSufficient() {
    return loggedIn;
  }

  /**
   * False when the service has no password, since the box is then never created.
   */
  private boolean isPasswordSaved() {
    return savePasswordCheck != null && savePasswordCheck.isSelected();
  }

  private boolean isConnInfoSaved() {
    return saveConnInfoCheck != null && saveConnInfoCheck.isSelected();
  }

  private Node alignRight(Node node) {
    GridPane.setHalignment(node, HPos.RIGHT);
    GridPane.setMargin(node, createInsets(0, 8, 0, 8));
    return node;
  }

  /**
   * Runs off the FX thread and returns true only when connect reports success. A thrown error
   * shows a dialog and returns false.
   */
  private boolean login() {
    try {
      ConnectionInfo connInfo = connectionService.getConnectionInfo();
      UIUtil.runLater(() -> {
      getScene().setCursor(Cursor.WAIT);
      connectButton.setDisable(true);
      cancelButton2.setDisable(true);
      skipButton.setDisable(true);
      setFieldsDisabled(false);
      });

      // Unsaved secrets are cleared before connecting, so they are already gone even if connect
      // throws.
      if (!isPasswordSaved() && !editing)
        connInfo.setPassword(null);
      if (!isConnInfoSaved() && !editing) {
        connInfo.setApiKey(null);
        connInfo.setApiSecret(null);
        connInfo.setJwtName(null);
        connInfo.setJwtPrivateKey(null);
      }

      // The record carries the login values under its own setter names: key and secret in symbol
      // and exchange, credentials in description and currency, and server and firm in type and
      // code. The system and location combos go in group and label, the connection type in data,
      // and the JWT in source and target.
      ServiceRecord rec = new ServiceRecord();
      rec.setSymbol(getApiKey());
      rec.setExchange(getApiSecret());

      rec.setDescription(getUsername());
      rec.setCurrency(getPassword());

      rec.setType(getServer());
      rec.setCode(getFirm());
      rec.setGroup(getLocation());
      rec.setLabel(getSystem());
      rec.setData(getConnectionType());
      
      rec.setSource(getJwtName());
      rec.setTarget(getJwtPrivateKey());

      // If connect throws, loggedIn keeps its value from any earlier attempt.
      loggedIn = connectionService.connect(rec, editing);

      // Non-secret values are stored whatever the result; secrets are stored encrypted only after
      // success with their save box ticked.
      connInfo.setUsername(getUsername());
      connInfo.setConnectionType(getConnectionType());
      connInfo.setServer(getServer());
      connInfo.setFirm(getFirm());
      connInfo.setSystem(getLocation());
      connInfo.setLocation(getSystem());
      if (loggedIn && isPasswordSaved() && !editing)
        connInfo.setPassword(LicenseStore.encrypt(getPassword()));
      if (loggedIn && isConnInfoSaved() && !editing) {
        connInfo.setApiKey(LicenseStore.encrypt(getApiKey()));
        connInfo.setApiSecret(LicenseStore.encrypt(getApiSecret()));
        connInfo.setJwtName(LicenseStore.encrypt(getJwtName()));
        connInfo.setJwtPrivateKey(LicenseStore.encrypt(getJwtPrivateKey()));
      }

    } catch (Throwable e) {
      // The default title and the exception message are used unless an MWException carries the
      // access-fee code, which swaps in the title and message from AppSettings. Stack traces are
      // printed only for other exception types.
      String title = getString("TITLE_LOGIN_ERROR");
      String msg = e.getMessage();
      if (e instanceof MWException) {
        MWException mwe = (MWException) e;
        if (mwe.isError(ErrorCodes.E_CQG_API_ACCESS_FEE)) {
          title = AppSettings.getCqgConnectTitle();
          msg = AppSettings.getCqgConnectMessage();
        }
      } else {
        e.printStackTrace();
      }

      final String errTitle = title, errMsg = msg;
      // Dismissing the error re-enables the inputs and re-checks the connect button. It also
      // stamps lastErrorTime so the ENTER that closed the dialog does not connect again.
      UIUtil.runLater(() -> showErrorDialog(errTitle, errMsg, event-> {
        lastErrorTime = System.currentTimeMillis();
        event.consume();
        setFieldsDisabled(true);
        updateConnectButton();
        cancelButton2.setDisable(false);
        skipButton.setDisable(false);
        if (passwordField != null)
          passwordField.requestFocus();
      }));
      return false;
    } finally {
      // Restores the cursor on both paths.
      UIUtil.runLater(() -> getScene().setCursor(Cursor.DEFAULT));
    }

    // Reached whenever connect returned without throwing, whatever its result. The trial warning
    // takes precedence over the general one, and its hide box turns the trial warning off in
    // AppConfig.
    if (connectionService.getService().shouldShowWarnings()) {
      if (AppSettings.isTrial() && AppConfig.isCqgTrialWarning() && !Util.isEmpty(AppSettings.getCqgTrialMessage())) {
        UIUtil.showLater(()-> {
          WarningMessagePane warning = new WarningMessagePane(MessagePane.Type.WARNING, AppSettings.getCqgTrialTitle(), AppSettings.getCqgTrialMessage());
          warning.showModalIn(this);
          AppConfig.setCqgTrialWarning(!warning.isHideWarningChecked());
        });
      } else if (!Util.isEmpty(AppSettings.getCqgWarningMessage())) {
        UIUtil.showLater(()-> {
          MessagePane m = new MessagePane(MessagePane.Type.WARNING, AppSettings.getCqgWarningTitle(), AppSettings.getCqgWarningMessage(), 450);
          m.showModalIn(this);
        });
      }
    }

    return loggedIn;
  }

  /**
   * The argument is the enabled state: true enables every created input, and false disables them.
   */
  private void setFieldsDisabled(boolean b) {
    if (apiKeyField != null)
      apiKeyField.setDisable(!b);
    if (apiSecretField != null)
      apiSecretField.setDisable(!b);
    if (usernameField != null)
      usernameField.setDisable(!b);
    if (passwordField != null)
      passwordField.setDisable(!b);
    if (serverCombo != null)
      serverCombo.setDisable(!b);
    if (firmField != null)
      firmField.setDisable(!b);
    if (systemCombo != null)
      systemCombo.setDisable(!b);
    if (locationCombo != null)
      locationCombo.setDisable(!b);
    if (connectionTypeCombo != null)
      connectionTypeCombo.setDisable(!b);
    if (savePasswordCheck != null)
      savePasswordCheck.setDisable(!b);
    if (saveConnInfoCheck != null)
      saveConnInfoCheck.setDisable(!b);
    if (jwtNameField != null)
      jwtNameField.setDisable(!b);
    if (jwtPrivateKeyArea != null)
      jwtPrivateKeyArea.setDisable(!b);
    if (jwtKeyButton != null)
      jwtKeyButton.setDisable(!b);
  }

  /**
   * With username and password, both must be non-empty and ServiceManager ready; e.g. username
   * "bob" with an empty password disables connect. Otherwise a required API key, and the secret if
   * present, must be non-empty, and readiness is not checked. Failing both, only readiness counts.
   */
  private void updateConnectButton() {
    if (passwordField != null && usernameField != null) {
      boolean disabled = Util.isEmpty(getPassword()) || Util.isEmpty(getUsername());
      disabled |= !ServiceManager.isReady();
      connectButton.setDisable(disabled);
    } else if (apiKeyField != null && connectionService.getService().isApiKeyRequired()) {
      boolean ok = !Util.isEmpty(getApiKey());
      if (apiSecretField != null)
        ok &= !Util.isEmpty(getApiSecret());
      connectButton.setDisable(!ok);
    } else {
      connectButton.setDisable(!ServiceManager.isReady());
    }
  }
}
