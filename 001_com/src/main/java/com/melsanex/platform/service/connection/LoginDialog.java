/*
 * Builds a modal-style login window from a DataServiceConnector's settings, with an optional
 * server picker, a demo-login link and Connect, Offline/Cancel and Quit buttons. Connect runs
 * connect4 on a background executor, waits on its future, and then re-enables the controls on the
 * FX thread, hiding the dialog only when the returned StatusResult succeeded. The Offline and Quit
 * buttons set their flags, call notifyAll on the caller's lock object and hide the dialog. A
 * thread waiting on that lock can then read isOfflineChosen, isQuitChosen and isConnected.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.Choice;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.Collection;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class LoginDialog extends BaseDialog
{  
  private DataServiceConnector service;
  private boolean cancellable;
  private boolean offlineChosen = false;
  private boolean quitChosen = false;
  /**
   * Null until a connect attempt returns, and reset to null at the start of each attempt.
   */
  private StatusResult connection;
  private ComboBox<Choice> serverCombo;
  private Button connectButton;

  public LoginDialog(Stage stage, DataServiceConnector service, Object lock, String settingsMsg, boolean cancellable)
  {
    super(stage, false);
    this.cancellable = cancellable;
    this.service = service;

    ServiceSettings ss = service.getSettings();
    setTitle(getString("TITLE_LOGIN", ss.getName()));
    setIcon(Enums.Icon.KEY);
    
    setMessage(settingsMsg, 450);
    HBox buttonBar = createHBox(8);
    if (ss.isMultiServer())
    {
      final List<Choice> servers = ss.getServers();
      // Stays at 0 when no server matches, so the first server is preselected.
      int serverIndex = 0;
      for (int i=0; i < servers.size(); i++)
      {
        // The match ignores case, and a later match overwrites an earlier one.
        if (servers.get(i).getValue().toString().equalsIgnoreCase(service.getConnectionInfo().getServer()))
          serverIndex = i;
      }
      serverCombo = createComboBox((Collection) servers, servers.get(serverIndex));
      buttonBar = createHBox(8, createLabel(ss.getServerLabel()), serverCombo);
    }
    VBox.setMargin(buttonBar, insets(0, 0, 0, 15));
    final VBox vbox = new VBox(5, buttonBar);
    setContent(vbox);

    if (!CommonUtils.isEmpty(service.getSettings().getDemoLoginUrl()))
    {
      Hyperlink hl = new Hyperlink(getString("MSG_NEED_DEMO_LOGIN_FX", ss.getDemoLoginUrl()));
      hl.setOnAction(e -> UIUtil.openUrl(ss.getDemoLoginUrl()));
      hl.setAlignment(Pos.CENTER);
      vbox.getChildren().add(hl);
    }
    
    connectButton = createButton("BTN_CONNECT", e -> connect());
    // The flag is set before the lock is notified, so a woken waiter already sees offlineChosen as
    // true.
    Button b1 = createButton("BTN_WORK_OFFLINE", e -> { offlineChosen = true; synchronized(lock) { lock.notifyAll(); } setVisible(false); });
    Button b2 = createButton("BTN_QUIT", e -> { quitChosen = true; synchronized(lock) { lock.notifyAll(); } setVisible(false); });
    addButtons(new ButtonBase[] { connectButton, b1 });
    // In a cancellable dialog the offline button is relabelled Cancel and Quit is never added;
    // otherwise Quit appears only when no Console instance exists.
    if (cancellable)
      b1.setText(getString("BTN_CANCEL"));
    else if (Console.getInstance() == null)
      addButton(b2);
  }
  
  private void connect()
  {
    showProgress();
    // The controls stay disabled until the background attempt ends, which blocks a second
    // concurrent connect.
    connectButton.setDisable(true);
    if (serverCombo != null)
      serverCombo.setDisable(true);
    LocaleSupport.execute(() -> 
    {
      try
      {
        connection = null;
        ConnectionParams connectOptions = new ConnectionParams();
        connectOptions.setServer(getServer2());
        // get() blocks the executor thread, never the FX thread, until the connection future
        // completes.
        connection = (StatusResult) service.connect4(connectOptions, cancellable).get();
      }
      catch (Exception ex)
      {
        // A failure leaves connection null, so isConnected stays false and the dialog stays open.
        UIUtil.showError(getString("TITLE_LOGIN_ERROR"), ex.getMessage());
      }
      // The UI is restored through runLater because this code runs off the FX thread.
      UIUtil.runLater(() -> 
      {
        hideProgress();
        connectButton.setDisable(false);
        if (serverCombo != null)
          serverCombo.setDisable(false);
        if (isConnected()) setVisible(false);
      });
    });
  }

  public String getServer2()
  {
    // With a single server there is no combo, and an empty string is returned.
    return serverCombo == null ? "" : CommonUtils.asString(serverCombo.getSelectionModel().getSelectedItem().getValue());
  }

  public boolean isOfflineChosen()
  {
    return offlineChosen;
  }

  public boolean isQuitChosen()
  {
    return quitChosen;
  }
  
  public boolean isConnected()
  {
    return connection != null && connection.isSuccess();
  }
}
