/*
 * Collects a server choice and a save option, runs sign-in and login when Connect is pressed, and
 * closes only after login succeeds. Work offline, cancel and quit notify the shared lock, so a
 * thread waiting on it can wake and read isWorkOffline() or isLoggedIn(). When the save box is
 * checked, the username and an encrypted password go into the connection config; otherwise the
 * stored password is cleared.
 */
package app.telmerio.login;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.FormDialog;
import app.license.SettingsCipher;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

/**
 * Login form for Telmerio: the user picks a server, finishes sign-in in a CredentialsDialog, and
 * the code it returns is used to log in.
 */
public class LoginDialog extends FormDialog {

  public LoginDialog(TelmerioService loginContext, Object lock, boolean cancelable) {
    super(false);

    this.loginContext = loginContext;
    setTitle(msg("TITLE_LOGIN", loginContext.getServiceConnection().getDisplayName()));
    setIcon(Enums.Icon.KEY);
    setTop("MSG_TELMERIO_LOGIN", 450);

    Button connectButton = createButton("BTN_CONNECT");
    // In a cancelable dialog this button reads Cancel, but it still sets workOffline.
    Button cancelButton = createButton("BTN_WORK_OFFLINE", event -> {
      workOffline = true;
      synchronized(lock) {
        lock.notifyAll();
      }
      closeAndSetClosable(false);
    });
    Button quitButton = createButton("BTN_QUIT", event -> {
      synchronized(lock) {
        lock.notifyAll();
      }
      closeAndSetClosable(true);
    });
    setBottomButtons(new ButtonBase[] {connectButton, cancelButton});

    // Quit is offered only when the dialog can't be cancelled and no Console instance exists.
    if (cancelable) cancelButton.setText(msg("BTN_CANCEL"));
    else if (Console.getInstance() == null) addBottomButton(quitButton);

    ServiceConnection serviceConnection = loginContext.getServiceConnection();

    List<ChoiceItem> list = serviceConnection.getServers();
    // Defaults to the first server. Any entry whose value matches the configured server, ignoring
    // case, replaces it, so the last match wins.
    ChoiceItem initValue = list.get(0);
    for(int i=0; i<list.size(); i++)
      if (list.get(i).getValue().toString().equalsIgnoreCase(loginContext.getConnectionConfig().getServer())) initValue = list.get(i);
    ComboBox<ChoiceItem> serverField = createComboBox(list, initValue);

    // Starts checked when a password is already saved.
    CheckBox saveCB = createCheckBox("LBL_SAVE_USERNAME_PASSWORD", !CommonUtil.isEmpty(loginContext.getConnectionConfig().getPassword()));

    GridPane panel = createGridPane();
    panel.addRow(0, createLabel(serviceConnection.getServerLabel()), serverField);
    panel.addRow(1, createTextLabel(""), saveCB);
    setCenter2(panel);
    panel.setPadding(createInsets(10, 0, 20, 15));

    connectButton.setOnAction(event -> {
      showWaitCursor();
      connectButton.setDisable(true);
      cancelButton.setDisable(true);
      quitButton.setDisable(true);
      serverField.setDisable(true);
      try {
        String server = CommonUtil.normalizeServer(serverField.getValue().getValue());

        // Cleared first, so a code from an earlier attempt is never reused if this sign-in yields
        // none.
        loginContext.setAuthCode(null);
        CredentialsDialog dlg = new CredentialsDialog(this, loginContext, server);
        dlg.showAndWait();

        // Returning here still runs finally, which re-enables the controls, but it skips the close
        // check below.
        if (CommonUtil.isEmpty(dlg.getAuthCode())) return;
        loginContext.setAuthCode(dlg.getAuthCode());

        if (saveCB.isSelected()) {
          loginContext.getConnectionConfig().setUsername(dlg.getUsername());
          try {
            loginContext.getConnectionConfig().setPassword(SettingsCipher.encrypt(dlg.getPassword()));
          } catch(Throwable e) {
            e.printStackTrace();
          }
        } else loginContext.getConnectionConfig().setPassword("");


        LoginRequest request = new LoginRequest();
        request.setServer(server);
        // The login result decides whether the dialog closes. An MWException is shown as an error
        // and leaves loggedIn unchanged.
        loggedIn = loginContext.login(request, cancelable);
      } catch (MWException e) {
        showError("TITLE_LOGIN_ERROR", e.getMessage());
      } finally {
        showDefaultCursor();
        connectButton.setDisable(false);
        cancelButton.setDisable(false);
        quitButton.setDisable(false);
        serverField.setDisable(false);
      }

      if (loggedIn) closeAndSetClosable(false);
    });
  }

  public boolean isWorkOffline() {
    return workOffline;
  }

  public boolean isLoggedIn() {
    return loggedIn;
  }

  private TelmerioService loginContext;
  private boolean workOffline = false;
  /**
   * Holds the result of the most recent login that returned normally.
   */
  private boolean loggedIn = false;
}
