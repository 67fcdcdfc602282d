/*
 * Builds and runs a modal login dialog for one data service, whose ServiceSettings decide which
 * credential fields, combos and checkboxes exist. The constructor creates only the supported
 * controls, seeded from the service's stored ConnectionInfo, then populateForm lays them out in a
 * grid. Pressing Connect runs login off the UI thread: it builds ConnectionParams from the
 * controls, calls the service, and writes the entered values back into ConnectionInfo, saving
 * secrets encrypted only when the user asked. The closed, connected and workOffline flags record
 * how the dialog ended for the caller, and updateConnectButton keeps Connect enabled only when the
 * needed input is present.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ComboItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskRunner;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.StringUtil;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.PlatformPrefs;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.ui.component.MessageDialog;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.MessagePane.Type;
import com.melsanex.platform.ui.startup.SplashScreen;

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

@SuppressWarnings("unchecked")
public class LoginDialog extends BaseDialog {

  private TextField usernameField, apiKeyField, firmField, jwtNameField;
  private TextArea jwtPrivateKeyArea;
  private SecureField passwordField, apiSecretField;
  private ComboBox serverCombo, connectionTypeCombo, systemCombo, locationCombo;
  private CheckBox savePasswordCheck, saveConnInfoCheck;

  private Button connectButton;
  private Button cancelButton;
  private Button skipButton;
  private Button quitButton;
  private Button jwtKeyButton;

  private DataService service;
  private boolean reconnecting = false;
  private boolean workOffline = false;
  private boolean closed = false;
  private boolean connected = false;
  /**
   * Read by the shared key handler, which drops key releases within 500 ms of this time so the
   * Enter that dismissed the error does not fire Connect again.
   */
  private long lastErrorTime = 0; // Time the login error was dismissed; key releases shortly after it are ignored.

  public LoginDialog(Stage owner, DataService service, boolean reconnect) {
    super(owner, false, true, 600, -1);
    this.reconnecting = reconnect;
    this.service = service;
    ConnectionInfo ci = this.service.getConnectionInfo();
    ServiceSettings settings = this.service.getSettings();

    setTitle(localize("TITLE_LOGIN", settings.getName()));
    setIcon(Icon.KEY);
    setMessage(localize(settings.getLoginMessageKey(), StringUtil.toDisplayText(settings.getName())), 600);

    // Opened from the splash screen, the dialog offers Work Offline and Quit instead of a plain
    // Cancel, unless it is reconnecting.
    boolean fromSplashScreen = getParentWindow() instanceof SplashScreen;
    // login blocks on the service call, so it runs through TaskRunner; on failure the controls are
    // restored on the UI thread, and on success the dialog closes with closed left false.
    connectButton = createButton("BTN_CONNECT", event -> TaskRunner.runAsync(() -> {
      if (!login()) {
      UIUtil.runLater(() -> {
        setFieldsDisabled(true);
        connectButton.setDisable(false);
        cancelButton.setDisable(false);
        skipButton.setDisable(false);
      });
        return;
      }
      AccountService.setWorkOffline(false);
      closed = false;
      closeDialog(false);
      UIUtil.runLater(() -> super.close());
    }));
    // Cancel drops any password or API credentials the user did not choose to save, so they are
    // not kept in ConnectionInfo; from the splash screen on a first login it also switches the
    // application to offline mode.
    cancelButton = createButton(reconnecting || !fromSplashScreen? "BTN_CANCEL":"BTN_WORK_OFFLINE", event -> {
      if (!isSavePasswordSelected() && !reconnecting) ci.setPassword(null);
      if (!isSaveConnInfoSelected() && !reconnecting) {
        ci.setApiKey(null);
        ci.setApiSecret(null);
        ci.setJwtName(null);
        ci.setJwtPrivateKey(null);
      }
      if (!reconnecting && fromSplashScreen) {
        workOffline = true;
        AccountService.setWorkOffline(true);
      }
      closed = false;
      closeDialog(false);
      super.close();
    });
    // Skip closes with closeDialog(true) and calls the superclass close directly, so closed stays
    // false; it is only offered when more than one service is registered.
    skipButton = createButton("BTN_SKIP", event -> {
      closed = false;
      closeDialog(true);
      super.close();
    });

    // Quit goes through the overridden close, which is the only path that sets closed to true.
    quitButton = createButton("BTN_QUIT", event -> {
        closeDialog(false);
        close();
    });

    // Loads a JSON key file and copies its "name" and "privateKey" entries into the JWT fields; a
    // missing entry leaves its field unchanged, and a file that does not parse is only printed.
    jwtKeyButton = createButton("BTN_JWT_KEY", event -> {
      FileChooser fc = new FileChooser();
      fc.setTitle(localize("TITLE_OPEN_JWT_KEY_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(localize("MSG_JSON_FILES"), "*.json"));
      fc.setInitialDirectory(CommonUtil.getDefaultDirectory());
      File file = fc.showOpenDialog(UIUtil.getMainStage());
      if (file == null) return;
      String text = CommonUtil.readFile(file);
      try {
        JSONObject obj = new JSONObject(text);
        if (obj.has("name")) jwtNameField.setText(obj.str("name"));
        if (obj.has("privateKey")) jwtPrivateKeyArea.setText(obj.str("privateKey"));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    });

    if (fromSplashScreen && !reconnecting && AccountService.getServices().size() > 1)
      setButtons(connectButton, cancelButton, skipButton, quitButton);
    else if (fromSplashScreen && !reconnecting)
      setButtons(connectButton, cancelButton, quitButton);
    else
      setButtons(connectButton, cancelButton);

    GridPane pane = new GridPane();
    pane.setVgap(4);
    setMainPane(pane);
    BorderPane.setMargin(pane, createInsets(10, 10, 25, 20));

    // Shared by every input: each key release rechecks the Connect button, and Enter fires Connect
    // when it is enabled, disabling Cancel and Skip first so they cannot be pressed during the
    // attempt.
    EventHandler<KeyEvent> handler = event -> {
      if (System.currentTimeMillis() - lastErrorTime < 500) return;
      updateConnectButton();
      if (event.getCode() == KeyCode.ENTER && !connectButton.isDisable()) {
        event.consume();
        cancelButton.setDisable(true);
        skipButton.setDisable(true);
        connectButton.requestFocus();
        connectButton.fire(); // Programmatically request that the button is pressed
      }
    };

    if (settings.isJwtSupported()) {
      // Stored JWT values, API key and secret are kept encrypted in ConnectionInfo and decrypted
      // here for display; the password is decrypted only when a stored one exists.
      jwtNameField = createTextField(AppServices.passwordCipher.decrypt(ci.getJwtName()), 350, true);
      jwtNameField.setOnKeyReleased(handler);
      jwtNameField.textProperty().addListener((obs, oldVal, newVal) -> updateConnectButton());
      jwtPrivateKeyArea = createTextArea(AppServices.passwordCipher.decrypt(ci.getJwtPrivateKey()), 350, 130, true);
      jwtPrivateKeyArea.getStyleClass().add("hidden-vscroll");
      jwtPrivateKeyArea.setWrapText(true);
      jwtPrivateKeyArea.setOnKeyReleased(handler);
      jwtPrivateKeyArea.textProperty().addListener((obs, oldVal, newVal) -> updateConnectButton());
    }
    int textWidth = 500;
    if (settings.hasApiKey()) {
      apiKeyField = createTextField(AppServices.passwordCipher.decrypt(ci.getApiKey()), textWidth, settings.isApiKeyRequired());
      apiKeyField.setOnKeyReleased(handler);
      apiKeyField.textProperty().addListener((obs, oldVal, newVal) -> updateConnectButton());
    }
    if (settings.hasApiSecret()) {
      apiSecretField = new SecureField(true);
      apiSecretField.setSecretText(AppServices.passwordCipher.decrypt(ci.getApiSecret()));
      apiSecretField.setKeyReleasedHandler(handler);
      apiSecretField.secretTextProperty().addListener((obs, oldVal, newVal) -> updateConnectButton());
      apiSecretField.setMaxWidth(textWidth);
      apiSecretField.setPrefWidth(textWidth);
    }
    if (settings.hasUsername()) {
      usernameField = createTextField(ci.getUsername(), true);
      usernameField.setOnKeyReleased(handler);
      usernameField.textProperty().addListener((obs, oldVal, newVal) -> updateConnectButton());
    }
    if (settings.hasPassword()) {
      passwordField = new SecureField(true);
      // An empty stored password leaves the field blank, which also drives the initial focus
      // below.
      if (!CommonUtil.isEmpty(ci.getPassword())) passwordField.setSecretText(AppServices.passwordCipher.decrypt(ci.getPassword()));
      passwordField.setKeyReleasedHandler(handler);
      passwordField.secretTextProperty().addListener((obs, oldVal, newVal) -> updateConnectButton());
    }
    if (settings.hasServer()) {
      serverCombo = createComboBox(settings.getServers());
      UIUtil.selectItem(serverCombo, settings.getServers(), ci.getServer());
      serverCombo.setOnKeyReleased(handler);
    }
    if (settings.hasFirm()) {
      firmField = createTextField(CommonUtil.asString(ci.getFirm()), true);
      firmField.setOnKeyReleased(handler);
      firmField.textProperty().addListener((obs, oldVal, newVal) -> updateConnectButton());
    }
    // Location is chosen as the stored value, else the settings default, else the first list entry
    // when neither is present or listed; the system is then picked the same way from that
    // location's systems.
    if (settings.hasLocation()) {
      List<String> locations = settings.getLocations();
      locationCombo = createComboBox(locations);
      String loc = ci.getLocation();
      if (CommonUtil.isEmpty(loc)) loc = settings.getDefaultLocation();
      if (CommonUtil.isEmpty(loc) || !locations.contains(loc)) loc = locations.get(0);
      locationCombo.getSelectionModel().select(loc);
      locationCombo.setOnKeyReleased(handler);

      List<String> systems = settings.getSystems(loc);
      systemCombo = createComboBox(systems);
      String sys = ci.getSystem();
      if (CommonUtil.isEmpty(sys)) sys = settings.getDefaultSystem();
      if (CommonUtil.isEmpty(sys) || !systems.contains(sys)) sys = systems.get(0);
      systemCombo.getSelectionModel().select(sys);
      systemCombo.setOnKeyReleased(handler);

      // When the location changes, the current system is kept if the new location offers it,
      // otherwise the first system of the new list is selected; the list is computed off the UI
      // thread and the combo is refilled on it.
      locationCombo.valueProperty().addListener((obs, oldValue, newValue) -> TaskRunner.runAsync(() -> {
        String system = CommonUtil.asString(systemCombo.getValue());
        List<String> systemList = settings.getSystems(CommonUtil.asString(newValue));
        if (!systemList.contains(system)) system = systemList.get(0);
        final String newSystem = system;
        UIUtil.runOnUiThread(() -> {
          systemCombo.getItems().clear();
          systemCombo.getItems().setAll(systemList);
          systemCombo.getSelectionModel().select(newSystem);
        });
      }));
    }
    if (settings.hasConnectionType()) {
      connectionTypeCombo = createComboBox(settings.getConnectionTypes());
      UIUtil.selectItem(connectionTypeCombo, settings.getConnectionTypes(), ci.getConnectionType());
      connectionTypeCombo.setOnKeyReleased(handler);
    }
    if (settings.hasPassword()) {
      // Save Password starts checked only when a password was saved before; Save Connection Info
      // starts checked when an API key or JWT name was saved.
      savePasswordCheck = createCheckBox("LBL_SAVE_PASSWORD", !CommonUtil.isEmpty(ci.getPassword()));
    }
    if (settings.hasApiKey() || settings.isJwtSupported())
      saveConnInfoCheck = createCheckBox("LBL_SAVE_CONN_INFO", !CommonUtil.isEmpty(ci.getApiKey()) || !CommonUtil.isEmpty(ci.getJwtName()));

    populateForm();

    updateConnectButton();
    // Focus goes to the first of username, password, API key and secret that exists and is empty.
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
   * Rebuilds the grid from scratch: labels sit in column 0 and controls in column 1, with y
   * counting rows so sections absent from the settings leave no gaps.
   */
  private void populateForm() {
    ServiceSettings settings = service.getSettings();
    int y = 0;
    GridPane pane = (GridPane)getContent();
    pane.getChildren().clear();

    if (settings.hasUsername()) {
      pane.add(alignRightLabel(createLabel(settings.getUsernameLabel())), 0, y);
      pane.add(usernameField, 1, y++);
    }
    if (settings.hasPassword()) {
      pane.add(alignRightLabel(createLabel(settings.getPasswordLabel())), 0, y);
      pane.add(passwordField, 1, y++);
    }
    if (settings.isJwtSupported()) {
      pane.add(alignRightLabel(createLabel(settings.getJwtNameLabel())), 0, y);
      pane.add(jwtNameField, 1, y++);
      pane.add(alignRightLabel(createHintLabel(settings.getJwtPrivateKeyLabel())), 0, y);
      // The key area spans five rows; after y++ the extra four moves the file button below it,
      // e.g. area at row 3 covers rows 3 to 7 and the button lands on row 8.
      pane.add(jwtPrivateKeyArea, 1, y++, 1, 5);
      y = y+4;
      pane.add(jwtKeyButton, 1, y++);
    }
    if (settings.hasApiKey()) {
      pane.add(alignRightLabel(createLabel(settings.getApiKeyLabel())), 0, y);
      pane.add(apiKeyField, 1, y++);
    }
    if (settings.hasApiSecret()) {
      pane.add(alignRightLabel(createLabel(settings.getApiSecretLabel())), 0, y);
      pane.add(apiSecretField, 1, y++);
    }

    if (settings.hasServer()) {
      pane.add(alignRightLabel(createLabel(settings.getServerLabel())), 0, y);
      pane.add(serverCombo, 1, y++);
    }
    if (settings.hasFirm()) {
      pane.add(alignRightLabel(createLabel(settings.getFirmLabel())), 0, y);
      pane.add(firmField, 1, y++);
    }
    if (settings.hasLocation()) {
      pane.add(alignRightLabel(createLabel(settings.getLocationLabel())), 0, y);
      pane.add(locationCombo, 1, y++);

      pane.add(alignRightLabel(createLabel(settings.getSystemLabel())), 0, y);
      pane.add(systemCombo, 1, y++);
    }
    if (settings.hasConnectionType()) {
      pane.add(alignRightLabel(createLabel(settings.getConnectionTypeLabel())), 0, y);
      pane.add(connectionTypeCombo, 1, y++);
    }
    // Save checkboxes are not laid out while reconnecting, matching login, which ignores them in
    // that case.
    if (settings.hasPassword() && !reconnecting) {
      pane.add(savePasswordCheck, 1, y++);
    }
    if ((settings.hasApiKey() || settings.isJwtSupported()) && !reconnecting)
      pane.add(saveConnInfoCheck, 1, y++);

    // Only one of the two links is shown
    if (!CommonUtil.isEmpty(settings.getLinkUrl())) {
      Hyperlink link = new Hyperlink(localize(settings.getLinkText()));
      link.setOnAction(event -> {
        UIUtil.openUrl(settings.getLinkUrl());
      });
      pane.add(link, 1, y++);
    }
    else if (!CommonUtil.isEmpty(settings.getAltLinkUrl())) {
      Hyperlink link = new Hyperlink(localize(settings.getAltLinkText()));
      link.setOnAction(event -> {
        UIUtil.openUrl(settings.getAltLinkUrl());
      });
      pane.add(link, 1, y++);
    }
    
    // The logo sits in column 2 beside the first three rows.
    if (CommonUtil.isOneOf(settings.getServiceType(), ServiceType.BRIVATO, ServiceType.ALSATOR)) {
      ImageView iv = new ImageView(ImageLoader.getImage("images/logos/brivato.png"));
      iv.setPreserveRatio(true);
      iv.setFitHeight(75);
      GridPane.setValignment(iv, VPos.TOP);
      GridPane.setMargin(iv, createInsets(0, 0, 0, 15));
      pane.add(iv, 2, 0, 1, 3);
    }

    try {
      UIHooks.redecorate();
    }
    catch (Throwable t) {
      t.printStackTrace();
    }
    
    // Auto login fires Connect after layout, but only when the button is enabled and no connection
    // attempt is already running.
    if (AppServices.appConfig.isAutoLoginEnabled()) UIUtil.runLater(() -> {
      if (!connectButton.isDisable() && !AccountService.isConnecting())
        connectButton.fire();
    });
  }

  @Override
  public void close() {
    // Marks the dialog as dismissed; the Connect, Cancel and Skip handlers call super.close()
    // instead, so they leave closed false.
    closed = true;
    super.close();
  }

  /**
   * Text values are trimmed, except the API secret, which is passed as typed; combo getters return
   * null when the service has no such control.
   */
  String getApiKey() { return apiKeyField == null ? null : CommonUtil.trim(apiKeyField.getText()); }
  String getApiSecret() { return apiSecretField == null ? null : apiSecretField.getSecretText(); }
  String getUsername() { return usernameField == null ? null : CommonUtil.trim(usernameField.getText()); }
  public String getPassword() { return passwordField == null ? null : CommonUtil.trim(passwordField.getSecretText()); }
  /**
   * Server and connection type combos hold ComboItem entries, so the wrapped value is returned
   * rather than the display item.
   */
  String getServer() { return serverCombo == null ? null : CommonUtil.asString(((ComboItem)serverCombo.getValue()).getValue()); }
  String getFirm() { return firmField == null ? null : CommonUtil.trim(firmField.getText()); }
  String getSystem() { return systemCombo == null ? null : CommonUtil.asString(systemCombo.getValue()); }
  String getLocation() { return locationCombo == null ? null : CommonUtil.asString(locationCombo.getValue()); }
  Object getConnectionType() { return connectionTypeCombo == null ? null : ((ComboItem)connectionTypeCombo.getValue()).getValue(); }
  String getJwtName() { return jwtNameField == null ? null : CommonUtil.trim(jwtNameField.getText()); }
  String getJwtPrivateKey() { return jwtPrivateKeyArea == null ? null : CommonUtil.trim(jwtPrivateKeyArea.getText()); }
  public boolean isWorkOffline() { return workOffline; }
  public boolean isClosed() { return closed; }
  public boolean isConnected() { return connected; }

  private boolean isSavePasswordSelected() {
    return savePasswordCheck == null ? false : savePasswordCheck.isSelected(); 
  }
  
  private boolean isSaveConnInfoSelected() {
    return saveConnInfoCheck == null ? false : saveConnInfoCheck.isSelected(); 
  }
  
  private Node alignRightLabel(Node label) {
    GridPane.setHalignment(label, HPos.RIGHT);
    GridPane.setMargin(label, createInsets(0, 8, 0, 8));
    return label;
  }

  /**
   * Runs on a background thread, so every UI change is posted with UIUtil.runLater; it returns
   * true only when service.connect reports success.
   */
  private boolean login() {
    try {
      ConnectionInfo ci = service.getConnectionInfo();
      UIUtil.runLater(() -> {
      getScene().setCursor(Cursor.WAIT);
      connectButton.setDisable(true);
      cancelButton.setDisable(true);
      skipButton.setDisable(true);
      setFieldsDisabled(false);
      });

      // Credentials whose save box is unchecked are removed from ConnectionInfo before connecting,
      // so a failed attempt does not leave old secrets stored; when reconnecting the stored values
      // are left untouched.
      if (!isSavePasswordSelected() && !reconnecting) ci.setPassword(null);
      if (!isSaveConnInfoSelected() && !reconnecting) {
        ci.setApiKey(null);
        ci.setApiSecret(null);
        ci.setJwtName(null);
        ci.setJwtPrivateKey(null);
      }

      ConnectionParams params = new ConnectionParams();
      params.setApiKey(getApiKey());
      params.setApiSecret(getApiSecret());
      params.setUsername(getUsername());
      params.setPassword(getPassword());
      params.setServer(getServer());
      params.setFirm(getFirm());
      params.setSystem(getSystem());
      params.setLocation(getLocation());
      params.setConnectionType(getConnectionType());
      params.setJwtName(getJwtName());
      params.setJwtPrivateKey(getJwtPrivateKey());

      // The non-secret fields below are written back to ConnectionInfo after any connect call that
      // returns, even an unsuccessful one, but not when it throws.
      connected = service.connect(params, reconnecting);

      ci.setUsername(getUsername());
      ci.setConnectionType(getConnectionType());
      ci.setServer(getServer());
      ci.setFirm(getFirm());
      ci.setSystem(getSystem());
      ci.setLocation(getLocation());

      // Secrets are stored encrypted only after a successful connect with the matching box checked
      // on a first login.
      if (connected && isSavePasswordSelected() && !reconnecting) ci.setPassword(AppServices.passwordCipher.encrypt(getPassword()));
      if (connected && isSaveConnInfoSelected() && !reconnecting) {
        ci.setApiKey(AppServices.passwordCipher.encrypt(getApiKey()));
        ci.setApiSecret(AppServices.passwordCipher.encrypt(getApiSecret()));
        ci.setJwtName(AppServices.passwordCipher.encrypt(getJwtName()));
        ci.setJwtPrivateKey(AppServices.passwordCipher.encrypt(getJwtPrivateKey()));
      }
    }
    catch (Throwable t) {
      String title = localize("TITLE_LOGIN_ERROR");
      String msg = t.getMessage();
      // An MWException carrying the access-fee error shows the configured fee title and message
      // instead of the exception text; other failures that are not MWException are also printed.
      if (t instanceof MWException mwe) {
        if (mwe.isError(ErrorMessages.E_CQG_API_ACCESS_FEE)) {
          title = AppServices.appConfig.getFeeTitle();
          msg = AppServices.appConfig.getFeeMessage();
        }
      }
      else {
        t.printStackTrace();
      }
      final String errTitle = title, errMsg = msg;
      // Dismissing the error dialog stamps lastErrorTime, re-enables the inputs, Cancel and Skip,
      // rechecks Connect and returns focus to the password field.
      UIUtil.runLater(() -> showErrorDialog(errTitle, errMsg, 550, event -> {
        lastErrorTime = System.currentTimeMillis();
        event.consume();
        setFieldsDisabled(true);
        updateConnectButton();
        cancelButton.setDisable(false);
        skipButton.setDisable(false);
        if (passwordField != null) passwordField.requestFocus();
      }));
      return false;
    }
    finally {
      // The wait cursor is reset whether login succeeded, returned false or threw.
      UIUtil.runLater(() -> getScene().setCursor(Cursor.DEFAULT));
    }

    // Notices only follow a login that did not throw; the trial notice wins over the generic
    // warning, and its don't-show-again box turns the trial warning preference off.
    if (service.getSettings().hasLoginNotice()) {
      if (AppServices.appConfig.isTrialMode() && PlatformPrefs.isTrialWarningEnabled() && !CommonUtil.isEmpty(AppServices.appConfig.getTrialNoticeMessage())) {
        UIUtil.invokeLater(() -> {
          MessageDialog dialog = new MessageDialog(Type.WARNING, AppServices.appConfig.getTrialNoticeTitle(), AppServices.appConfig.getTrialNoticeMessage());
          dialog.show(this);
          PlatformPrefs.setCqgTrialWarning(!dialog.isDontShowAgainChecked());
        });
      }
      else if (!CommonUtil.isEmpty(AppServices.appConfig.getWarningMessage())) {
        UIUtil.invokeLater(() -> new MessagePane(Type.WARNING, AppServices.appConfig.getWarningTitle(), AppServices.appConfig.getWarningMessage(), 450).show(this));
      }
    }
    return connected;
  }

  /**
   * The flag is negated first, so passing true enables every present control and false disables
   * them, which is how the callers use it.
   */
  private void setFieldsDisabled(boolean disabled) {
    disabled = !disabled;
    if (apiKeyField != null) apiKeyField.setDisable(disabled);
    if (apiSecretField != null) apiSecretField.setDisable(disabled);
    if (usernameField != null) usernameField.setDisable(disabled);
    if (passwordField != null) passwordField.setDisable(disabled);
    if (serverCombo != null) serverCombo.setDisable(disabled);
    if (firmField != null) firmField.setDisable(disabled);
    if (systemCombo != null) systemCombo.setDisable(disabled);
    if (locationCombo != null) locationCombo.setDisable(disabled);
    if (connectionTypeCombo != null) connectionTypeCombo.setDisable(disabled);
    if (savePasswordCheck != null) savePasswordCheck.setDisable(disabled);
    if (saveConnInfoCheck != null) saveConnInfoCheck.setDisable(disabled);
    if (jwtNameField != null) jwtNameField.setDisable(disabled);
    if (jwtPrivateKeyArea != null) jwtPrivateKeyArea.setDisable(disabled);
    if (jwtKeyButton != null) jwtKeyButton.setDisable(disabled);
  }

  /**
   * Three cases in order: username and password both present require both non-empty and
   * AccountService.canConnect; a required API key needs a non-empty key and, if a secret field
   * exists, a non-empty secret; otherwise only canConnect matters.
   */
  private void updateConnectButton() {
    if (passwordField != null && usernameField != null) {
      boolean disable = CommonUtil.isEmpty(getPassword()) || CommonUtil.isEmpty(getUsername()) || !AccountService.canConnect();
      connectButton.setDisable(disable);
    }
    else if (apiKeyField != null && service.getSettings().isApiKeyRequired()){
      // Here disable actually holds whether input is complete, and is negated when applied: key
      // "abc" with secret "" gives true and false, so Connect is disabled.
      boolean disable = !CommonUtil.isEmpty(getApiKey());
      if (apiSecretField != null) disable &= !CommonUtil.isEmpty(getApiSecret());
      connectButton.setDisable(!disable);
    }
    else {
      connectButton.setDisable(!AccountService.canConnect());
    }
  }
}
