/*
 * Shows a login dialog where the user picks a server, then opens a web login page supplied by the
 * subclass and, if that page yields a token, logs the session in with it. The offline and quit
 * buttons notify waiters on the shared lock before closing. While a login attempt runs, the
 * controls are disabled and then restored whatever the outcome. The dialog closes itself only
 * after a successful login, and callers read isOffline and isLoggedIn once it has closed.
 */
package com.melsanex.platform.service;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.platform.service.core.Crypto;
import com.melsanex.platform.service.services.ServiceBase;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

public abstract class LoginDialog extends FormDialog {

  protected ServiceBase session;
  private boolean offline = false;
  private boolean loggedIn = false;

  public LoginDialog(ServiceBase session, Object lock, boolean wait) {
    super(false);

    this.session = session;
    setTitle(localize("TITLE_LOGIN", session.getConnection().getDisplayName()));
    setIcon(Enums.Icon.KEY);
    setTop(localize("MSG_OAUTH_LOGIN", session.getConnection().getDisplayName()), 450);

    Button connect = createButton("BTN_CONNECT");
    // The local name offline hides the field, so the flag is set through LoginDialog.this.
    Button offline = createActionButton("BTN_WORK_OFFLINE", e -> {
      LoginDialog.this.offline = true;
      synchronized(lock) { lock.notifyAll(); }
      closeDialog(false);
    });
    Button quit = createActionButton("BTN_QUIT", e -> {
      synchronized(lock) { lock.notifyAll(); }
      closeDialog(true);
    });
    // In waiting mode the offline button reads Cancel; the quit button is shown only when not
    // waiting and no console instance exists, though the connect handler still disables it.
    setButtons(new ButtonBase[] {connect, offline});
    if (wait)
      offline.setText(localize("BTN_CANCEL"));
    else if (Console.getInstance() == null)
      addButton(quit);

    GridPane panel = createGridPane();
    ServiceConnection sc = session.getConnection();
    List<?> serverList = sc.getServers();
    // The first server is the default; the loop picks the last entry whose value matches the
    // configured server, ignoring case, so the list must not be empty.
    ChoiceItem selected = (ChoiceItem)serverList.get(0);
    for(int i = 0; i < serverList.size(); i++)
      if (((ChoiceItem)serverList.get(i)).getValue().toString().equalsIgnoreCase(session.getConfig().getServer()))
        selected = (ChoiceItem)serverList.get(i);
    ComboBox server = createComboBox(serverList, selected);
    // Checked initially when a password is already saved in the config.
    CheckBox savePassword = createCheckBox("LBL_SAVE_USERNAME_PASSWORD", !CommonUtil.isEmpty(session.getConfig().getPassword()));
    panel.addRow(0, createFieldLabel(sc.getServerLabel()), server);
    panel.addRow(1, createLabel(""), savePassword);

    setCenter2(panel);
    panel.setPadding(insets(5, 0, 10, 15));

    connect.setOnAction(e -> {
      beginWait();
      connect.setDisable(true);
      offline.setDisable(true);
      quit.setDisable(true);
      server.setDisable(true);
      try {
        final String choice = CommonUtil.asString(((ChoiceItem)server.getValue()).getValue());
        final WebLoginDialog loginDlg = createLoginPage(this, session, choice);
        loginDlg.showAndWait();

        // Returning here still runs the finally block, which re-enables the controls, and skips
        // closing the dialog.
        if (!CommonUtil.isEmpty(loginDlg.getStatus())) {
          if (CommonUtil.isEqual(loginDlg.getStatus(), "access_denied"))
            showError("TITLE_ACCESS_DENIED", "MSG_ACCESS_DENIED");
          else
            showError("TITLE_ERROR_LOGIN", loginDlg.getErrorMessage());
          return;
        }

        // An empty token with no status ends the attempt without any message.
        if (CommonUtil.isEmpty(loginDlg.getToken())) return;

        // Update the username and password in the config
        if (savePassword.isSelected()) {
          if (!CommonUtil.isEmpty(loginDlg.getUsername2()))
            session.getConfig().setUsername(loginDlg.getUsername2());
          if (!CommonUtil.isEmpty(loginDlg.getPassword2())) {
            try {
              // The password is stored encrypted; an encryption failure is printed and the login
              // continues.
              session.getConfig().setPassword(Crypto.encrypt(loginDlg.getPassword2()));
            } catch (Throwable ex) {
              ex.printStackTrace();
            }
          }
        }
        else {
          // Unchecking the box clears any saved password but leaves the username.
          session.getConfig().setPassword("");
        }

        // Connect with the given token...
        LoginRequest lr = new LoginRequest();
        lr.setToken(loginDlg.getToken());
        lr.setServer(choice);
        loggedIn = session.login(lr, wait);
      } catch (MWException ex) {
        showError("TITLE_LOGIN_ERROR", ex.getMessage());
      } finally {
        endWait();
        connect.setDisable(false);
        offline.setDisable(false);
        quit.setDisable(false);
        server.setDisable(false);
      }

      if (loggedIn)
        closeDialog(false);
    });
  }
  
  protected abstract WebLoginDialog createLoginPage(FormDialog modal, ServiceBase session, String server);

  public boolean isOffline() {
    return offline;
  }

  public boolean isLoggedIn() {
    return loggedIn;
  }

}
