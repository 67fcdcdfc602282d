/*
 * Builds a login dialog where the user picks a server and connects, works offline (or cancels) or
 * quits. Each choice sets its own flag and then calls notifyAll on the shared locker, so a thread
 * waiting on it can wake and read isCancelled, isQuit or isLoggedIn. A failed connect leaves the
 * dialog open for another try.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.Enums;
import com.melsanex.common.ListItem;
import com.melsanex.common.Threads;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.connection.DataServiceConnector;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.service.connection.StatusResult;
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

public class LoginDialog2 extends BaseDialog {
  private DataServiceConnector connector;
  private boolean allowCancel;
  private boolean cancelled = false;
  private boolean quit = false;
  private StatusResult loginResult;
  private ComboBox serverCombo;
  private Button connectButton;
  private Object locker;

  public LoginDialog2(Stage owner, DataServiceConnector connector, Object locker, boolean allowCancel) {
    super(owner, false);
    this.allowCancel = allowCancel;
    this.connector = connector;
    this.locker = locker;

    ServiceSettings settings = connector.getSettings();
    setTitle(getString("TITLE_LOGIN", settings.getName()));
    setIcon(Enums.Icon.KEY);

    setMessage("MSG_TS_LOGIN", 450);

    // Look for for the current default server
    int servern = 0;
    // Preselects the last server whose value matches the connector's current server, ignoring
    // case, and falls back to index 0; the list must hold at least one entry or servers.get(0)
    // fails.
    List<ListItem> servers = settings.getServers();
    for (int i = 0; i < servers.size(); i++) {
      if (servers.get(i).getValue().toString().equalsIgnoreCase(connector.getConnectionInfo().getServer()))
        servern = i;
    }
    serverCombo = createComboBox((Collection)servers, servers.get(servern));

    HBox hb2 = createHBox(8, createLabel(settings.getServerLabel()), serverCombo);
    VBox.setMargin(hb2, insets(0, 0, 0, 15));

    VBox vb2 = new VBox(5, hb2);
    setContent(vb2);

    // Offer a demo account link when one is configured
    if (!Util.isEmpty(connector.getSettings().getDemoUrl())) {
      Hyperlink l2 = new Hyperlink(getString("MSG_NEED_DEMO_LOGIN_FX", settings.getDemoUrl()));
      l2.setOnAction(e -> UIUtil.openBrowser(settings.getDemoUrl()));
      l2.setAlignment(Pos.CENTER);
      vb2.getChildren().add(l2);
    }

    connectButton = createButton("BTN_CONNECT", e -> attemptLogin());

    // Setting the flag before notifying lets a woken waiter see the offline or cancel choice.
    Button offlineButton = createButton("BTN_WORK_OFFLINE", e -> {
      cancelled = true;
      synchronized (locker) {
        locker.notifyAll();
      }
      setVisible(false);
    });

    Button quitButton = createButton("BTN_QUIT", e -> {
      quit = true;
      synchronized (locker) {
        locker.notifyAll();
      }
      setVisible(false);
    });

    // Offline becomes Cancel when cancelling is allowed; Quit is offered only when cancelling is
    // not allowed and no Console instance exists.
    setButtons(new ButtonBase[] {connectButton, offlineButton});
    if (allowCancel) {
      offlineButton.setText(getString("BTN_CANCEL"));
    }
    else if (Console.getInstance() == null) {
      addButton(quitButton);
    }
  }

  private void attemptLogin() {
    // Controls stay disabled until the background attempt ends, so a second connect cannot start
    // while one is running.
    beginBusy();
    connectButton.setDisable(true);
    serverCombo.setDisable(true);
    Threads.runAsync(() -> {
      try {
        // Cleared first so a result left by an earlier attempt cannot make isLoggedIn true if this
        // one throws.
        loginResult = null;
        com.melsanex.platform.service.ConnectionParams params = new com.melsanex.platform.service.ConnectionParams();
        params.setServer(getSelectedServer());
        // get() blocks this background thread until connect4 completes; any exception shows an
        // error and leaves loginResult null.
        loginResult = (StatusResult)connector.connect4(params, allowCancel).get();
      }
      catch (Exception e) { UIUtil.showError(getString("TITLE_LOGIN_ERROR"), e.getMessage()); }
      UIUtil.runLater(() -> {
        endBusy();
        connectButton.setDisable(false);
        serverCombo.setDisable(false);
        // Only success wakes the waiter and hides the dialog; after a failure the re-enabled
        // controls allow another try.
        if (isLoggedIn()) {
          synchronized (locker) {
            locker.notifyAll();
          }
          setVisible(false);
        }
      });
    });
  }

  public String getSelectedServer() { return Util.asString(((ListItem)serverCombo.getSelectionModel().getSelectedItem()).getValue()); }

  public boolean isCancelled() { return cancelled; }
  public boolean isQuit() { return quit; }
  /**
   * False before any attempt finishes or when the last one threw.
   */
  public boolean isLoggedIn() { return loginResult != null && loginResult.isSuccess(); }
}
