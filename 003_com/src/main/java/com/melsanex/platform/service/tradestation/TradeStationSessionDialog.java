/*
 * Shows a server-selection login form backed by a ServiceFactory and runs the login on a
 * background task. It keeps the resulting LoginResponse and closes itself once that response is
 * successful. The Work Offline and Quit buttons set their flags, notify the shared monitor and
 * close the dialog, so a waiting thread can read isWorkOffline or isQuit. isLoggedIn is derived
 * from the stored response rather than kept as a flag.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.service.services.ServiceFactory;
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

public class TradeStationSessionDialog extends FormDialog 
{
  private ServiceFactory delegate;
  private ComboBox serverCombo;
  private Button connectButton;
  private boolean cancellable;
  private boolean workOffline = false;
  private boolean quit = false;
  private LoginResponse session;

  public TradeStationSessionDialog(Stage owner, ServiceFactory delegate, Object monitor, boolean cancellable) {
    super(owner, false);
    this.cancellable = cancellable;
    this.delegate = delegate;
    ServiceConnection conn = delegate.getConnection();
    setTitle(getString("TITLE_LOGIN", new Object[] {conn.getName()}));
    setIcon(Enums.Icon.KEY);
    setMessage("MSG_TS_LOGIN", 450);

    int selectedIdx = 0;
    List<ChoiceItem> items = conn.getServers();

    // Selects the last server whose value matches the saved server, ignoring case, and otherwise
    // index 0. For example, saved "live" with items Sim, Live selects index 1. An empty list makes
    // items.get(0) throw.
    for (int i=0; i < items.size(); i++) {
      if (items.get(i).getValue().toString().equalsIgnoreCase(this.delegate.getSettings().getServer()))
        selectedIdx = i;
    }
    serverCombo = createComboBox(items, items.get(selectedIdx));
    HBox row = createHBox(8, createLabel(conn.getServerLabel()) , serverCombo);
    VBox.setMargin(row, insets(0,0,0,15));
    VBox vbox = new VBox(5.0, row);
    setContent(vbox);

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
    // When cancellable, the offline button reads Cancel but still sets workOffline. Quit is
    // offered only when the dialog is not cancellable and no Console instance exists.
    if (cancellable) {
      offlineButton.setText(getString("BTN_CANCEL"));
    } else if (Console.getInstance() == null) {
      addBottomButton(quitButton);
    }
  }

  private void connect() {
        showBusy();
        // Controls stay disabled until the background login finishes, which blocks a second
        // concurrent attempt.
        connectButton.setDisable(true);
        serverCombo.setDisable(true);
        TaskScheduler.execute(() -> {
          try {
            // Cleared first so that a failed retry cannot leave an earlier successful response
            // behind.
            session = null;
            LoginRequest request = new LoginRequest();
            request.setServer(getSelectedServer());
            // get() blocks this background task until the login result is available. Any exception
            // from the login or the wait leaves session null and shows an error.
            session = (LoginResponse) delegate.login(request, cancellable).get();
          } catch (Exception e) {
            UIUtil.showError(getString("TITLE_LOGIN_ERROR"), e.getMessage());
          }
          UIUtil.runLater(() -> {
            hideBusy();
            connectButton.setDisable(false);
            serverCombo.setDisable(false);
            // Closes only on a successful response. Otherwise the form is re-enabled for another
            // try.
            if (isLoggedIn()) setOpen(false);
          });
        });
  }

  public String getSelectedServer() {
    return CommonUtil.asString(((ChoiceItem)serverCombo.getSelectionModel().getSelectedItem()).getValue());
  }

  public boolean isWorkOffline() {
    return workOffline;
  }

  public boolean isQuit() {
    return quit;
  }

  public boolean isLoggedIn() {
    // False when no attempt has finished, when the last attempt threw, or when the response
    // reports failure.
    return session != null && session.isSuccessful();
  }
}
