/*
 * Shows a login form where the user picks a server, runs the login on a background task and closes
 * itself once the login reports success. The Work Offline and Quit buttons set their flags, notify
 * the shared monitor and close the dialog, so a thread waiting on that monitor can read
 * isWorkOffline or isQuit. A successful connect closes the dialog without notifying the monitor.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class TradeStationLoginDialog extends FormDialog 
{
  private TradeStationService delegate;
  private ComboBox serverCombo;
  private Button connectButton;
  private boolean cancellable;
  private boolean workOffline = false;
  private boolean quit = false;
  private boolean loggedIn = false;

  public TradeStationLoginDialog(Stage owner, TradeStationService delegate, Object monitor, boolean cancellable) {
    super(owner, false);
    this.cancellable = cancellable;
    this.delegate = delegate;
    setTitle(getString("TITLE_LOGIN", new Object[] {this.delegate.getConnection().getName()}));
    setIcon(Enums.Icon.KEY);
    setMessage("MSG_TS_LOGIN", 450);

    ServiceConnection conn = delegate.getConnection();
    int selectedIdx = 0;
    List<ChoiceItem> items = conn.getServers();

    // Selects the last server whose value matches the saved server, ignoring case, and falls back
    // to index 0. For example, saved "sim" with items Live, Sim selects index 1. The list must not
    // be empty, or items.get(0) throws.
    for (int i=0; i < items.size(); i++) {
      if (items.get(i).getValue().toString().equalsIgnoreCase(this.delegate.getSettings().getServer()))
        selectedIdx = i;
    }
    serverCombo = createComboBox(items, items.get(selectedIdx));
    HBox row = createHBox(8, createLabel(conn.getServerLabel()) , serverCombo);
    VBox.setMargin(row, insets(0,0,0,15));
    VBox vbox = new VBox(5.0, row);
    setContent(vbox);

    // The demo login link is added only when the connection has a non-empty demo URL.
    if (!CommonUtil.isEmpty(this.delegate.getConnection().getDemoLoginUrl())) {
      Hyperlink link = new Hyperlink(getString("MSG_NEED_DEMO_LOGIN_FX", new Object[] {conn.getDemoLoginUrl()}));
      link.setOnAction(e -> UIUtil.openBrowser(conn.getDemoLoginUrl()));
      link.setAlignment(Pos.CENTER);
      vbox.getChildren().add(link);
    }

    connectButton = createButton("BTN_CONNECT", e -> connect());
    Button offlineButton = createButton("BTN_WORK_OFFLINE", e -> {
      workOffline = true;
      synchronized (monitor) { monitor.notifyAll(); }
      setOpen(false);
    });
    Button quitButton = createButton("BTN_QUIT", e -> {
      quit = true;
      synchronized (monitor) { monitor.notifyAll(); }
      setOpen(false);
    });
    setBottomButtons(connectButton, offlineButton);
    // When cancellable, the offline button is relabelled Cancel but still sets workOffline. The
    // Quit button is added only when the dialog is not cancellable and no Console instance exists.
    if (cancellable) {
      offlineButton.setText(getString("BTN_CANCEL"));
    } else if (Console.getInstance() == null) {
      addBottomButton(quitButton);
    }
  }

  /**
   * Disables Connect and the server list so a second login cannot start while one is running. The
   * controls are re-enabled on the UI thread afterwards.
   */
  private void connect() {
    showBusy();
    connectButton.setDisable(true);
    serverCombo.setDisable(true);
    TaskScheduler.execute(() -> {
      try {
        // Reset so that a failed retry does not keep an earlier true value.
        loggedIn = false;
        LoginRequest request = new LoginRequest();
        request.setServer(getSelectedServer());
        loggedIn = delegate.login(request, cancellable);
        // The chosen server is saved whenever login returns without throwing, even if it returned
        // false.
        delegate.getSettings().setServer(getSelectedServer());
      } catch (MWException e) {
        // On MWException loggedIn stays false, so the dialog is re-enabled but stays open.
        UIUtil.showError(getString("TITLE_LOGIN_ERROR"), e.getMessage());
      }
      UIUtil.runLater(() -> {
        hideBusy();
        connectButton.setDisable(false);
        serverCombo.setDisable(false);
        if (loggedIn) setOpen(false);
      });
    });
  }

  public String getSelectedServer() {
    // Casts the selected combo item to ChoiceItem and returns its value as a string.
    return CommonUtil.asString(((ChoiceItem)serverCombo.getSelectionModel().getSelectedItem()).getValue());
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
}
