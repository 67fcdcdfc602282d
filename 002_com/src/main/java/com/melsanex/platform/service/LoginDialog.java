/*
 * Abstract login dialog for a service account. The user picks a server, and Connect opens a web
 * login dialog that a subclass supplies through createWebDialog. When an auth code comes back, the
 * account is connected with a ServiceRecord holding that code and the chosen server value. The
 * Work Offline and Quit buttons wake every thread waiting on the shared lock before finishing.
 * Callers then read isWorkOffline and isLoggedIn to learn the outcome.
 */
package com.melsanex.platform.service;

import app.cloud.LicenseStore;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.console.Console;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

public abstract class LoginDialog extends ValidatedDialog
{
  protected ServiceBase account;
  private boolean workOffline = false;
  private boolean loggedIn = false;

  public LoginDialog(ServiceBase account, Object lock, boolean isLogout)
  {
    super(false);
    this.account = account;

    setTitle(translate("TITLE_LOGIN", account.getServiceBase().getDisplayName()));
    setIcon(Enums.Icon.KEY);
    setTopMessage(translate("MSG_OAUTH_LOGIN", account.getServiceBase().getDisplayName()), 450);

    Button connectBtn = createLabeledButton("BTN_CONNECT");
    Button offlineBtn = createLabeledButtonHandled("BTN_WORK_OFFLINE", e -> {
      // The flag is set before notifyAll inside the lock's monitor, so a thread woken on the lock
      // sees it.
      workOffline = true;
      synchronized (lock)
      {
        lock.notifyAll();
      }
      finish(false);
    });
    Button quitBtn = createLabeledButtonHandled("BTN_QUIT", e -> {
      synchronized (lock)
      {
        lock.notifyAll();
      }
      finish(true);
    });

    setBottomButtons(connectBtn, offlineBtn);
    // In logout mode the offline button is relabelled Cancel but still sets workOffline. Quit is
    // added only outside logout mode and when no Console instance exists.
    if(isLogout)
      offlineBtn.setText(translate("BTN_CANCEL"));
    else if(Console.getInstance() == null)
      addBottomButton(quitBtn);

    int row = 0;

    AbstractService ctx = account.getServiceBase();

    // Setup servers combo, preselecting the saved server if present
    List<NameValuePair> servers = ctx.getServers();
    // The server list must hold at least one entry. The first entry is the default when no saved
    // server matches.
    NameValuePair defaultServer = servers.get(0);
    // The comparison ignores case, and a later match overrides an earlier one.
    for (int i = 0; i < servers.size(); i++)
    {
      if (servers.get(i).getValue().toString().equalsIgnoreCase(account.getConnectionInfo().getServer()))
        defaultServer = servers.get(i);
    }
    ComboBox serverCombo = createComboBox(servers, defaultServer);
    // The box starts checked when a password is already saved.
    CheckBox saveCred = createCheckBox("LBL_SAVE_USERNAME_PASSWORD", !Util.isEmpty(account.getConnectionInfo().getPassword()));

    GridPane pane = createGridPane();
    pane.addRow(row++, createLabel(ctx.getServerLabelKey()), serverCombo);
    pane.addRow(row++, createLabel(""), saveCred);

    setCenterNode(pane);
    pane.setPadding(insets(5, 0, 10, 15));

    connectBtn.setOnAction(e -> {
      // Controls stay disabled while the web dialog blocks, so a second attempt cannot start
      // meanwhile.
      showWaitCursor();
      connectBtn.setDisable(true);
      offlineBtn.setDisable(true);
      quitBtn.setDisable(true);
      serverCombo.setDisable(true);
      try
      {
        String type = Util.toString(((NameValuePair)serverCombo.getValue()).getValue());
        WebLoginDialog dlg = createWebDialog(this, account, type);
        dlg.showAndWait();
        // "access_denied" gets a fixed message, and any other code shows the web dialog's own
        // message. Returning here leaves this dialog open for another try.
        if (!Util.isEmpty(dlg.getErrorCode()))
        {
          if (Util.compare(dlg.getErrorCode(), "access_denied"))
            showError("TITLE_ACCESS_DENIED", "MSG_ACCESS_DENIED");
          else
            showError("TITLE_ERROR_LOGIN", dlg.getErrorMessage());
          return;
        }

        // Without an auth code, for example when the web window closes early, the method returns
        // quietly and nothing is connected.
        if (Util.isEmpty(dlg.getAuthCode())) return;

        if(saveCred.isSelected()) {
          if(!Util.isEmpty(dlg.getUsername2()))
            account.getConnectionInfo().setUsername(dlg.getUsername2());
          if(!Util.isEmpty(dlg.getPassword2()))
          {
            try
            {
              // The password is stored encrypted. If encryption throws, the trace is printed and
              // the stored password is left as it was.
              account.getConnectionInfo().setPassword(LicenseStore.encrypt(dlg.getPassword2()));
            }
            catch (Throwable t) { t.printStackTrace(); }
          }
        }
        else
          account.getConnectionInfo().setPassword("");

        ServiceRecord record = new ServiceRecord();
        record.setKey(dlg.getAuthCode());
        record.setType(type);
        // loggedIn keeps the result of connect. If connect throws, it keeps its earlier value.
        loggedIn = account.connect(record, isLogout);
      }
      catch (MWException ex)
      {
        showError("TITLE_LOGIN_ERROR", ex.getMessage());
      }
      finally
      {
        // Runs on every exit from the try, including the early returns, so the controls are
        // re-enabled.
        showDefaultCursor();
        connectBtn.setDisable(false);
        offlineBtn.setDisable(false);
        quitBtn.setDisable(false);
        serverCombo.setDisable(false);
      }
      // Only a successful connect closes the dialog.
      if (loggedIn) finish(false);
    });
  }

  protected abstract WebLoginDialog createWebDialog(ValidatedDialog dlg, ServiceBase account, String type);

  public boolean isWorkOffline()
  {
    return workOffline;
  }

  public boolean isLoggedIn()
  {
    return loggedIn;
  }
}
