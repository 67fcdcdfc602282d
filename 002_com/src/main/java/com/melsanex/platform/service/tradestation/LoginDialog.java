/*
 * Shows a dialog that lets the user pick a server and authorize the service on a background
 * thread, work offline, or quit. Each choice sets one of three flags, read through isLoggedIn,
 * isWorkOffline and isQuit. The offline and quit buttons also call notifyAll on the lock passed
 * in. A thread waiting on that lock can then resume and inspect those flags after the dialog
 * closes.
 */
package com.melsanex.platform.service.tradestation;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.console.Console;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class LoginDialog extends ValidatedDialog {
  public LoginDialog(Stage owner, TradeStationService2 service, Object lock, boolean workOfflineAllowed) {
    super(owner, false);
    this.workOfflineAllowed = workOfflineAllowed;
    this.service = service;

    setTitle(translate("TITLE_LOGIN", service.getContext().getDisplayName()));
    setIcon(Enums.Icon.KEY);
    setTopMessage("MSG_TS_LOGIN", 450);

    AbstractService context = service.getContext();

    // Preselects the entry whose value matches the saved default server, ignoring case; with no
    // match the first entry is used, and with several matches the last one wins.
    int serverIdx = 0;
    List servers = context.getServerList();
    for (int i = 0; i < servers.size(); i++) {
      if (((NameValuePair)servers.get(i)).getValue().toString().equalsIgnoreCase(service.getDefaultSymbols().getServer()))
        serverIdx = i;
    }
    serverCombo = createComboBox(servers, servers.get(serverIdx));
    HBox box = createHBox(8, createLabel(context.getServerLabel()), serverCombo);
    VBox.setMargin(box, createInsets(0, 0, 0, 15));

    VBox centerPanel = new VBox(5.0, box);
    setCenterNode(centerPanel);

    // The demo link is added only when the context has a demo login URL.
    if (!Util.isEmpty(service.getContext().getDemoLoginUrl())) {
      Hyperlink link = new Hyperlink(translate("MSG_NEED_DEMO_LOGIN_FX", context.getDemoLoginUrl()));
      link.setOnAction(e -> UIUtil.openUrl(context.getDemoLoginUrl()));
      link.setAlignment(Pos.CENTER);
      centerPanel.getChildren().add(link);
    }

    connectButton = createLabeledButtonHandled("BTN_CONNECT", e -> login());
    Button offlineButton = createLabeledButtonHandled("BTN_WORK_OFFLINE", e -> {
      workOffline = true;
      synchronized(lock) {
        lock.notifyAll();
      }
      close(false);
    });
    Button quitButton = createLabeledButtonHandled("BTN_QUIT", e -> {
      quit = true;
      synchronized(lock) {
        lock.notifyAll();
      }
      close(false);
    });

    setBottomButtons(connectButton, offlineButton);
    // When working offline is allowed, the offline button is relabeled Cancel; otherwise a quit
    // button is added only when no Console instance exists.
    if (workOfflineAllowed) {
      offlineButton.setText(translate("BTN_CANCEL"));
    }
    else if (Console.getInstance() == null) addBottomButton(quitButton);
  }

  private void login() {
    // Controls stay disabled while authorizing so that a second connect cannot start until the
    // background task enables them again.
    showWaitCursor();
    connectButton.setDisable(true);
    serverCombo.setDisable(true);
    Globals.execute(() -> {
      try {
        // Reset before authorizing, so a thrown MWException leaves it false and also skips saving
        // the selected server.
        loggedIn = false;
        ServiceRecord record = new ServiceRecord();
        record.setType(getSelectedServer());
        loggedIn = service.authorize(record, workOfflineAllowed);
        service.getDefaultSymbols().setServer(getSelectedServer());
      }
      catch (MWException e) {
        UIUtil.showError(translate("TITLE_LOGIN_ERROR"), e.getMessage());
      }
      // The controls belong to the JavaFX thread, so restoring them and closing on success are
      // posted there.
      UIUtil.runOnFxThread(() -> {
        showDefaultCursor();
        connectButton.setDisable(false);
        serverCombo.setDisable(false);
        if (loggedIn) close(false);
      });
    });
  }

  public String getSelectedServer() {
    // Converts the selected pair's value with Util.toString, the same value that is compared
    // against the saved default server.
    return Util.toString(((NameValuePair)serverCombo.getSelectionModel().getSelectedItem()).getValue());
  }

  public boolean isWorkOffline() {
    return workOffline;
  }

  public boolean isQuit() {
    return quit;
  }

  public boolean isLoggedIn() {
    return loggedIn;
  }

  private TradeStationService2 service;
  private boolean workOfflineAllowed;
  private boolean workOffline = false;
  private boolean quit = false;
  private boolean loggedIn = false;
  private ComboBox serverCombo;
  private Button connectButton;
}
