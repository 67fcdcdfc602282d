/*
 * Builds and runs a login dialog whose fields follow what the service connection uses: username,
 * password, API key and secret, JWT name and key, server, firm, location and system, and
 * connection type. The constructor creates only the controls the connection needs, fills them from
 * the stored ConnectionInfo (decrypting secrets), and lays them out in rebuildForm. Connect runs
 * attemptLogin on a background task, which sends a LoginRequest to the Service and writes the
 * entered values back into ConnectionInfo. updateConnectButton runs on every key release and text
 * change, and enables Connect only when the required fields are filled. Callers read getLoggedIn,
 * getCancelled and the login result once the dialog closes.
 */
package com.melsanex.platform.service;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.component.HideWarningPane;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.startup.StartupWindow;
import com.melsanex.platform.ui.util.FormDialog;

import license.AppConfig;
import license.Crypto;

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
import javafx.stage.Stage;

import org.json.JSONObject;

public class LoginDialog2 extends FormDialog {
  private TextField usernameField;
  private TextField apiKeyField;
  private TextField firmField;
  private TextField jwtNameField;
  private TextArea jwtPrivateKeyArea;
  private SecretField passwordField;
  private SecretField apiSecretField;
  private ComboBox<ChoiceItem> serverCombo;
  private ComboBox<ChoiceItem> connectionTypeCombo;
  private ComboBox<String> systemCombo;
  private ComboBox<String> locationCombo;

  private CheckBox savePasswordCheck;
  private CheckBox saveConnInfoCheck;
  private Button connectButton;
  private Button cancelButton2;
  private Button skipButton;
  private Button quitButton;
  private Button jwtKeyButton;

  private Service connector;
  /**
   * True when re-authenticating an existing session; then the save checkboxes are hidden and
   * stored credentials are neither cleared nor overwritten.
   */
  private boolean reconnect = false;
  /**
   * Set only by the Cancel/Work-offline button outside reconnect mode, so the caller treats an
   * offline start as logged in.
   */
  private boolean loggedIn = false;
  /**
   * Set to true by the close override, which covers Quit and any direct close; the other buttons
   * reset it before calling super.close to skip the override.
   */
  private boolean cancelled = false;
  /**
   * Result of the last connector.login call, returned by isSizeSufficient.
   */
  private boolean loginSucceeded = false;
  /**
   * Time the last login error dialog was dismissed; the key handler uses it to drop key releases
   * that come right after.
   */
  private long lastErrorTime = 0;

  public LoginDialog2(Stage owner, Service connector, boolean reconnect) {
    super(owner, false);
    this.reconnect = reconnect;
    this.connector = connector;
    ConnectionInfo ci = this.connector.getConnectionInfo();
    ServiceConnection connection = this.connector.getConnection();

    setTitle(translate("TITLE_LOGIN", connection.getName()));
    setIcon(Icon.KEY);
    setTop(translate(connection.getTitleKey(), XmlUtils.escape(connection.getName())), 500);

    boolean startupDialog = getOwnerWindow() instanceof StartupWindow;

    // Login runs off the UI thread; a failure only re-enables the controls, and the error itself
    // is shown from attemptLogin.
    connectButton = createButton("BTN_CONNECT", e -> { TaskScheduler.execute(() -> {
      if (!attemptLogin()) {
        UIUtil.runLater((Runnable)() -> {
          setFieldsEnabled(true);
          connectButton.setDisable(false);
          cancelButton2.setDisable(false);
          skipButton.setDisable(false);
        });
        return;
      }
      AccountService.setOfflineMode(false);
      cancelled = false;
      setCancelled(false);
      // super.close rather than close, so cancelled stays false after a successful connect.
      UIUtil.runLater((Runnable)() -> { super.close(); });
    }); });


    // At startup, outside reconnect mode, this button reads Work offline. Otherwise it reads
    // Cancel.
    cancelButton2 = createButton((reconnect || !startupDialog) ? "BTN_CANCEL" : "BTN_WORK_OFFLINE", e -> {
      // Drops stored secrets whose save box is unticked before leaving, as attemptLogin does.
      if (!isSavePassword() && !reconnect) ci.setPassword(null);
      if (!isSaveConnInfo() && !reconnect) { ci.setApiKey(null); ci.setApiSecret(null); ci.setJwtName(null); ci.setJwtPrivateKey(null); }
      if (!reconnect) { loggedIn = true; AccountService.setOfflineMode(true); }
      cancelled = false;
      setCancelled(false);
      super.close();
    });

    skipButton = createButton("BTN_SKIP", e -> {
      cancelled = false;
      // Skip marks the base dialog cancelled but leaves this class's cancelled flag false, so
      // getCancelled returns false for Skip.
      setCancelled(true);
      super.close();
    });

    quitButton = createButton("BTN_QUIT", e -> {
      // Goes through the close override, so Quit is the only button that leaves getCancelled true.
      setCancelled(false);
      close();
    });

    // Loads a JSON key file and copies its "name" and "privateKey" entries into the JWT fields. A
    // parse error is printed and the fields keep their current text.
    jwtKeyButton = createButton("BTN_JWT_KEY", e -> {
      FileChooser fc = new FileChooser();
      fc.setTitle(translate("TITLE_OPEN_JWT_KEY_FILE"));
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("MSG_JSON_FILES"), "*.json"));
      fc.setInitialDirectory(CommonUtil.getHomeDir());
      var file = fc.showOpenDialog(UIUtil.getMainWindow());
      if (file == null)
        return;
      String data = CommonUtil.readFile(file);
      try {
        JSONObject obj = new JSONObject(data);
        if (obj.has("name"))
          jwtNameField.setText(obj.str("name"));
        if (obj.has("privateKey"))
          jwtPrivateKeyArea.setText(obj.str("privateKey"));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });


    // Skip is offered only at startup, outside reconnect mode, when more than one account exists.
    // Quit is offered only at startup outside reconnect mode.
    if (startupDialog && !reconnect && AccountService.getAccounts().size() > 1)
      setBottomButtons(connectButton, cancelButton2, skipButton, quitButton);
    else if (startupDialog && !reconnect)
      setBottomButtons(connectButton, cancelButton2, quitButton);
    else
      setBottomButtons(connectButton, cancelButton2);

    GridPane gridpane = new GridPane();
    gridpane.setVgap(4);
    BorderPane.setMargin(gridpane, insets(10, 0, 15, 20));
    setCenter2(gridpane);

    // Runs on key release in every input. It refreshes the Connect state, and on Enter fires
    // Connect if it is enabled, disabling Cancel and Skip first so a second press cannot race the
    // login.
    EventHandler<KeyEvent> keyHandler = e -> {
      // Ignore keys released right after an error message was dismissed
      if (System.currentTimeMillis() - lastErrorTime < 500) return;
      updateConnectButton();
      if (e.getCode() == KeyCode.ENTER && !connectButton.isDisable()) {
        e.consume();
        cancelButton2.setDisable(true);
        skipButton.setDisable(true);
        connectButton.requestFocus();
        connectButton.fire();
      }
    };

    if (connection.usesJwt()) {
      // Stored JWT values are encrypted in ConnectionInfo and decrypted only for display.
      jwtNameField = createTextField(Crypto.decrypt(ci.getJwtName()), 350, true);
      jwtNameField.setOnKeyReleased(keyHandler);
      jwtNameField.textProperty().addListener((v, o, n) -> updateConnectButton());
      jwtPrivateKeyArea = createTextArea(Crypto.decrypt(ci.getJwtPrivateKey()), 350, 130, true);
      jwtPrivateKeyArea.getStyleClass().add("hidden-vscroll");
      jwtPrivateKeyArea.setWrapText(true);
      jwtPrivateKeyArea.setOnKeyReleased(keyHandler);
      jwtPrivateKeyArea.textProperty().addListener((v, o, n) -> updateConnectButton());
    }

    int tw = 500;
    if (connection.usesApiKey()) {
      apiKeyField = createTextField(Crypto.decrypt(ci.getApiKey()), tw, connection.requiresApiKey());
      apiKeyField.setOnKeyReleased(keyHandler);
      apiKeyField.textProperty().addListener((v, o, n) -> updateConnectButton());
    }

    if (connection.usesApiSecret()) {
      apiSecretField = new SecretField(this);
      // SecretField takes the shared key handler through its keyHandler field rather than
      // setOnKeyReleased.
      apiSecretField.text.set(Crypto.decrypt(ci.getApiSecret()));
      apiSecretField.keyHandler = keyHandler;
      apiSecretField.text.addListener((v, o, n) -> updateConnectButton());
      apiSecretField.setMaxWidth(tw);
      apiSecretField.setPrefWidth(tw);
    }
    if (connection.usesUsername()) {
      usernameField = createTextField(ci.getUsername(), true);
      usernameField.setOnKeyReleased(keyHandler);
      usernameField.textProperty().addListener((v, o, n) -> updateConnectButton());
    }

    if (connection.usesPassword()) {
      passwordField = new SecretField(this);
      // Decrypts only when a password is stored. Otherwise the field starts empty.
      if (!CommonUtil.isEmpty(ci.getPassword())) passwordField.text.set(Crypto.decrypt(ci.getPassword()));
      passwordField.keyHandler = keyHandler;
      passwordField.text.addListener((v, o, n) -> updateConnectButton());
    }

    if (connection.hasServers()) {
      serverCombo = createComboBox(connection.getServers());
      UIUtil.selectValue(serverCombo, connection.getServers(), ci.getServer());
      serverCombo.setOnKeyReleased(keyHandler);
    }

    if (connection.usesFirm()) {
      firmField = createTextField(CommonUtil.asString(ci.getFirm()), true);
      firmField.setOnKeyReleased(keyHandler);
      firmField.textProperty().addListener((v, o, n) -> updateConnectButton());
    }

    // Location falls back from the stored value to the connection default to the first entry, and
    // the same order applies to system within the chosen location.
    if (connection.usesLocation()) {
      List<String> locations = connection.getLocations();
      locationCombo = createComboBox(locations);
      String location = ci.getLocation();
      if (CommonUtil.isEmpty(location)) location = connection.getDefaultLocation();
      if (CommonUtil.isEmpty(location) || !locations.contains(location)) location = locations.get(0);
      locationCombo.getSelectionModel().select(location);
      locationCombo.setOnKeyReleased(keyHandler);

      List<String> systems = connection.getSystems(location);
      systemCombo = createComboBox(systems);
      String sysName = ci.getSystem();
      if (CommonUtil.isEmpty(sysName)) sysName = connection.getDefaultSystem();
      if (CommonUtil.isEmpty(sysName) || !systems.contains(sysName)) sysName = systems.get(0);
      systemCombo.getSelectionModel().select(sysName);
      systemCombo.setOnKeyReleased(keyHandler);

      // When the location changes, the system list for the new location is loaded in the
      // background. The current system is kept if the new list has it; otherwise the first entry
      // is chosen. Example: changing location keeps system "A" only if the new list contains "A".
      locationCombo.valueProperty().addListener((v, o, n) -> {
        TaskScheduler.execute(() -> {
          String st = CommonUtil.asString(systemCombo.getValue());
          List<String> browserSystems = connection.getSystems(CommonUtil.asString(n));
          if (!browserSystems.contains(st)) st = browserSystems.get(0);
          String stt = st;
          UIUtil.runOnFxThread((Runnable)() -> {
            systemCombo.getItems().clear();
            systemCombo.getItems().setAll(browserSystems);
            systemCombo.getSelectionModel().select(stt);
          });
        });
      });
    }

    if (connection.usesConnectionType()) {
      connectionTypeCombo = createComboBox(connection.getConnectionTypes());
      UIUtil.selectValue(connectionTypeCombo, connection.getConnectionTypes(), ci.getConnectionType());
      connectionTypeCombo.setOnKeyReleased(keyHandler);
    }

    if (connection.usesPassword()) {
      // Each save box starts ticked when a matching value is already stored, so a saved credential
      // stays saved unless the user unticks it.
      savePasswordCheck = createCheckBox("LBL_SAVE_PASSWORD", !CommonUtil.isEmpty(ci.getPassword()));
    }

    if (connection.usesApiKey() || connection.usesJwt()) {
      saveConnInfoCheck = createCheckBox("LBL_SAVE_CONN_INFO", !CommonUtil.isEmpty(ci.getApiKey()) || !CommonUtil.isEmpty(ci.getJwtName()));
    }
    // The layout can only be built after every control it places exists.
    rebuildForm();

    // Set the focus
    updateConnectButton();
    if (usernameField != null && CommonUtil.isEmpty(getUsername()))
      focusNode(usernameField);
    else if (passwordField != null && CommonUtil.isEmpty(getPassword()))
      focusNode(passwordField);
    else if (apiKeyField != null && CommonUtil.isEmpty(getApiKey()))
      focusNode(apiKeyField);
    else if (apiSecretField != null && CommonUtil.isEmpty(getApiSecret()))
      focusNode(apiSecretField);
  }

  /**
   * Clears the grid and adds one label/control row per field the connection uses, in a fixed
   * order, with column 0 for labels and column 1 for controls. It also adds the save boxes outside
   * reconnect mode, one help link, an optional logo, and the auto-login trigger.
   */
  private void rebuildForm() {
    ServiceConnection connection = connector.getConnection();

    int row = 0;
    GridPane gp2 = (GridPane)getCenter2();
    gp2.getChildren().clear();

    if (connection.usesUsername()) {
      gp2.add(rightAlign(createLabel(connection.getUsernameLabelKey())), 0, row);
      gp2.add(usernameField, 1, row++);
    }

    if (connection.usesPassword()) {
      gp2.add(rightAlign(createLabel(connection.getPasswordLabelKey())), 0, row);
      gp2.add(passwordField, 1, row++);
    }

    if (connection.usesJwt()) {
      gp2.add(rightAlign(createLabel(connection.getJwtNameLabelKey())), 0, row);
      gp2.add(jwtNameField, 1, row++);
      gp2.add(rightAlign(createTopLabel(connection.getJwtKeyLabelKey())), 0, row);
      // The key area spans five rows. The increment and the extra four move row past it, so with
      // the area at row 0 (rows 0–4), the file button lands on row 5.
      gp2.add(jwtPrivateKeyArea, 1, row++, 1, 5);
      row += 4;
      gp2.add(jwtKeyButton, 1, row++);
    }

    if (connection.usesApiKey()) {
      gp2.add(rightAlign(createLabel(connection.getApiKeyLabelKey())), 0, row);
      gp2.add(apiKeyField, 1, row++);
    }

    if (connection.usesApiSecret()) {
      gp2.add(rightAlign(createLabel(connection.getApiSecretLabelKey())), 0, row);
      gp2.add(apiSecretField, 1, row++);
    }

    if (connection.hasServers()) {
      gp2.add(rightAlign(createLabel(connection.getServerLabelKey())), 0, row);
      gp2.add(serverCombo, 1, row++);
    }

    if (connection.usesFirm()) {
      gp2.add(rightAlign(createLabel(connection.getFirmLabelKey())), 0, row);
      gp2.add(firmField, 1, row++);
    }

    if (connection.usesLocation()) {
      gp2.add(rightAlign(createLabel(connection.getLocationLabelKey())), 0, row);
      gp2.add(locationCombo, 1, row++);
      gp2.add(rightAlign(createLabel(connection.getSystemLabelKey())), 0, row);
      gp2.add(systemCombo, 1, row++);
    }

    if (connection.usesConnectionType()) {
      gp2.add(rightAlign(createLabel(connection.getConnectionTypeLabelKey())), 0, row);
      gp2.add(connectionTypeCombo, 1, row++);
    }

    if (connection.usesPassword() && !reconnect) {
      gp2.add(savePasswordCheck, 1, row++);
    }

    if ((connection.usesApiKey() || connection.usesJwt()) && !reconnect)
      gp2.add(saveConnInfoCheck, 1, row++);

    // Only one help link is shown; the primary URL wins over the alternate.
    if (!CommonUtil.isEmpty(connection.getHelpUrl())) {
      Hyperlink h = new Hyperlink(translate(connection.getHelpLabelKey()));
      h.setOnAction(e -> {
        UIUtil.openUrl(connection.getHelpUrl());
      });
      gp2.add(h, 1, row++);
    }
    else if (!CommonUtil.isEmpty(connection.getAltHelpUrl())) {
      Hyperlink h = new Hyperlink(translate(connection.getAltHelpLabelKey()));
      h.setOnAction(e -> {
        UIUtil.openUrl(connection.getAltHelpUrl());
      });
      gp2.add(h, 1, row++);
    }

    if (CommonUtil.isOneOf(connection.getServiceType(), ServiceType.BRIVATO, ServiceType.ALSATOR)) {
      ImageView iview = new ImageView(ImageLoader.loadImage("images/logos/brivato.png"));
      iview.setPreserveRatio(true);
      iview.setFitHeight(75);
      GridPane.setValignment(iview, VPos.TOP);
      GridPane.setMargin(iview, insets(0, 0, 0, 15));
      // For these two service types a logo sits in column 2, spanning the first three rows beside
      // the fields.
      gp2.add(iview, 2, 0, 1, 3);
    }

    // Re-decorate the dialog since its children were rebuilt
    try {
      titleBar.redecorate();
    } catch (Throwable t) {
      t.printStackTrace();
    }

    // Auto-login is deferred until the dialog is set up. It fires Connect only if the filled
    // fields already enable it and offline mode is off.
    if (AppConfig.isAutoLogin()) {
      UIUtil.runLater((Runnable)() -> {
        if (!connectButton.isDisable() && !AccountService.isOfflineMode())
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
   * Each getter returns null when its control was not created for this connection, so LoginRequest
   * and ConnectionInfo get null for unused fields. Text values are trimmed, except the API secret.
   */
  String getApiKey() { return apiKeyField == null ? null : CommonUtil.trim(apiKeyField.getText()); }
  String getApiSecret() { return apiSecretField == null ? null : apiSecretField.getText(); }
  String getUsername() { return usernameField == null ? null : CommonUtil.trim(usernameField.getText()); }
  public String getPassword() { return passwordField == null ? null : CommonUtil.trim(passwordField.getText()); }
  /**
   * Reads the selected ChoiceItem's underlying value, so a server must be selected.
   */
  String getServer() { return serverCombo == null ? null : CommonUtil.asString(serverCombo.getValue().getValue()); }
  String getFirm() { return firmField == null ? null : CommonUtil.trim(firmField.getText()); }
  String getSystem() { return systemCombo == null ? null : CommonUtil.asString(systemCombo.getValue()); }
  String getLocation() { return locationCombo == null ? null : CommonUtil.asString(locationCombo.getValue()); }
  Object getConnectionType() { return connectionTypeCombo == null ? null : connectionTypeCombo.getValue().getValue(); }
  String getJwtName() { return jwtNameField == null ? null : CommonUtil.trim(jwtNameField.getText()); }
  String getJwtPrivateKey() { return jwtPrivateKeyArea == null ? null : CommonUtil.trim(jwtPrivateKeyArea.getText()); }
  public boolean getLoggedIn() { return loggedIn; }
  public boolean getCancelled() { return cancelled; }
  public boolean isSizeSufficient() { return loginSucceeded; }

  private boolean isSavePassword() { return savePasswordCheck != null && savePasswordCheck.isSelected(); }
  private boolean isSaveConnInfo() { return saveConnInfoCheck != null && saveConnInfoCheck.isSelected(); }

  /**
   * Right-aligns a label in its grid cell and gives it horizontal spacing from the control beside
   * it.
   */
  private Node rightAlign(Node n) {
    GridPane.setHalignment(n, HPos.RIGHT);
    GridPane.setMargin(n, insets(0, 8, 0, 8));
    return n;
  }


  /**
   * Runs on a background task. It locks the UI, clears stored secrets whose save box is unticked,
   * builds a LoginRequest from the fields, and calls connector.login. It then stores the
   * non-secret fields, and on success stores the encrypted secrets the user chose to save. It
   * returns false on any throwable after queuing an error dialog.
   */
  private boolean attemptLogin() {
    try {
      ConnectionInfo ci = connector.getConnectionInfo();
      UIUtil.runLater((Runnable)() -> {
        getScene().setCursor(Cursor.WAIT);
        connectButton.setDisable(true);
        cancelButton2.setDisable(true);
        skipButton.setDisable(true);
        setFieldsEnabled(false);
      });
      // Clearing before the login means an unticked box removes a previously saved secret even if
      // the login then fails.
      if (!isSavePassword() && !reconnect) ci.setPassword(null);
      if (!isSaveConnInfo() && !reconnect) {
        ci.setApiKey(null);
        ci.setApiSecret(null);
        ci.setJwtName(null);
        ci.setJwtPrivateKey(null);
      }
      LoginRequest request = new LoginRequest();
      request.setApiKey(getApiKey());
      request.setApiSecret(getApiSecret());
      request.setUsername(getUsername());
      request.setPassword(getPassword());
      request.setServer(getServer());
      request.setFirm(getFirm());
      request.setSystem(getSystem());
      request.setLocation(getLocation());
      request.setConnectionType(getConnectionType());
      request.setJwtName(getJwtName());
      request.setJwtPrivateKey(getJwtPrivateKey());
      loginSucceeded = connector.login(request, reconnect);
      // Non-secret fields are written back whether or not the login succeeded, so they are
      // prefilled next time.
      ci.setUsername(getUsername());
      ci.setConnectionType(getConnectionType());
      ci.setServer(getServer());
      ci.setFirm(getFirm());
      ci.setSystem(getSystem());
      ci.setLocation(getLocation());
      // Secrets are stored encrypted and only after a successful login, outside reconnect mode.
      if (loginSucceeded && isSavePassword() && !reconnect) ci.setPassword(Crypto.encrypt(getPassword()));
      if (loginSucceeded && isSaveConnInfo() && !reconnect) {
        ci.setApiKey(Crypto.encrypt(getApiKey()));
        ci.setApiSecret(Crypto.encrypt(getApiSecret()));
        ci.setJwtName(Crypto.encrypt(getJwtName()));
        ci.setJwtPrivateKey(Crypto.encrypt(getJwtPrivateKey()));
      }
    } catch (Throwable ex) {
      String title = translate("TITLE_LOGIN_ERROR");
      String msg = ex.getMessage();
      if (ex instanceof MWException e) {
        // The access-fee error replaces the message with the title and text from AppConfig. Other
        // MWException messages are shown as they are, and other throwables are also printed.
        if (e.isError(ErrorCodes.E_CQG_API_ACCESS_FEE)) {
          title = AppConfig.getCqgConnectTitle();
          msg = AppConfig.getCqgConnectMessage();
        }
      }
      else
        ex.printStackTrace();

      final String errTitle = title, errMsg = msg;
      // Closing the error dialog records lastErrorTime, re-enables the inputs and buttons, and
      // moves focus to the password if there is one.
      UIUtil.runLater((Runnable)() -> showErrorDialog(errTitle, errMsg, (EventHandler)e -> {
        lastErrorTime = System.currentTimeMillis();
        e.consume();
        setFieldsEnabled(true);
        updateConnectButton();
        cancelButton2.setDisable(false);
        skipButton.setDisable(false);
        if (passwordField != null) passwordField.requestFocus();

      }));
      return false;
    } finally {
      // Runs on both success and failure, so the wait cursor is always reset.
      UIUtil.runLater((Runnable)() -> getScene().setCursor(Cursor.DEFAULT));
    }

    // After a successful login, some connections show a warning. It is the trial text when the app
    // is a trial and that warning is not hidden, where ticking hide stops it next time; otherwise
    // it is the general warning, if one is configured.
    if (connector.getConnection().requiresCqgWarning()) {
      if (AppConfig.isTrial() && PlatformSettings.isCqgTrialWarning() && !CommonUtil.isEmpty(AppConfig.getCqgTrialMessage())) {
        UIUtil.invokeLater((Runnable)() -> {
          HideWarningPane wp = new HideWarningPane(MessagePane.Type.WARNING, AppConfig.getCqgTrialTitle(), AppConfig.getCqgTrialMessage());
          wp.show(this);
          PlatformSettings.setCqgTrialWarning(!wp.isHideWarningSelected());
        });
      }
      else if (!CommonUtil.isEmpty(AppConfig.getCqgWarningMessage())) {
        UIUtil.invokeLater((Runnable)() -> {
          new MessagePane(MessagePane.Type.WARNING, AppConfig.getCqgWarningTitle(), AppConfig.getCqgWarningMessage(), 450).show(LoginDialog2.this);
        });
      }

    }
    return loginSucceeded;
  }

  /**
   * Toggles every input that was created for this connection; Connect, Cancel and Skip are handled
   * by the callers.
   */
  private void setFieldsEnabled(boolean enabled) {
    if (apiKeyField != null) apiKeyField.setDisable(!enabled);
    if (apiSecretField != null) apiSecretField.setDisable(!enabled);
    if (usernameField != null) usernameField.setDisable(!enabled);
    if (passwordField != null) passwordField.setDisable(!enabled);
    if (serverCombo != null) serverCombo.setDisable(!enabled);
    if (firmField != null) firmField.setDisable(!enabled);
    if (systemCombo != null) systemCombo.setDisable(!enabled);
    if (locationCombo != null) locationCombo.setDisable(!enabled);
    if (connectionTypeCombo != null) connectionTypeCombo.setDisable(!enabled);
    if (savePasswordCheck != null) savePasswordCheck.setDisable(!enabled);
    if (saveConnInfoCheck != null) saveConnInfoCheck.setDisable(!enabled);
    if (jwtNameField != null) jwtNameField.setDisable(!enabled);
    if (jwtPrivateKeyArea != null) jwtPrivateKeyArea.setDisable(!enabled);
    if (jwtKeyButton != null) jwtKeyButton.setDisable(!enabled);
  }

  /**
   * With both username and password, both must be non-empty and login must be allowed. With a
   * required API key, the key must be non-empty, and so must the secret if a secret field exists.
   * In all other cases, only the login-allowed check applies.
   */
  private void updateConnectButton() {
    if (passwordField != null && usernameField != null)
      connectButton.setDisable(CommonUtil.isEmpty(getPassword()) || CommonUtil.isEmpty(getUsername()) || !AccountService.isLoginAllowed());
    else if (apiKeyField != null && connector.getConnection().requiresApiKey()) {
      // The button ends up enabled only when this stays true. Example: key "abc" with an empty
      // secret gives true, then false, so the button is disabled.
      boolean disabled = !CommonUtil.isEmpty(getApiKey());
      if (apiSecretField != null) disabled &= !CommonUtil.isEmpty(getApiSecret());
      connectButton.setDisable(!disabled);
    }
    else
      connectButton.setDisable(!AccountService.isLoginAllowed());
  }
}
