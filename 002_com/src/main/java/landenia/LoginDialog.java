/*
 * Shows a JavaFX login dialog that lets the user pick a server, connect, work offline or quit.
 * Connect runs the service's connect on a background thread, then restores the controls on the UI
 * thread and closes the dialog only when the session succeeded. Work offline and quit each set
 * their flag, notify all waiters on the monitor passed in, and close the dialog. Callers read the
 * result through isConnected, isWorkOffline and isQuit. In reconnect mode the offline button reads
 * Cancel, and quit is offered only outside reconnect mode when no console instance exists.
 */
package landenia;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.ui.console.Console;

import java.util.Collection;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class LoginDialog extends ValidatedDialog
{
  private ConnectedService service;
  private boolean reconnect;
  private boolean workOffline = false;
  private boolean quit = false;
  private LoginResult2 session;
  private ComboBox serverBox;
  private Button connectButton;

  public LoginDialog(Stage parent, ConnectedService service, final Object monitor, boolean reconnect)
  {
    super(parent, false);
    this.reconnect = reconnect;
    this.service = service;
    AbstractService props = this.service.getSettings();
    setTitle(format3("TITLE_LOGIN", new Object[] { props.getName() }));
    setIcon(Enums.Icon.KEY);
    setTopMessage("MSG_TS_LOGIN", 450);
    List servers = props.getServers();
    // preselect the server of the current connection
    int selected = 0;
    for (int i = 0; i < servers.size(); i++) {
      if (((NameValuePair)servers.get(i)).getValue().toString().equalsIgnoreCase(this.service.getConnectionInfo().getServer())) {
        selected = i;
      }
    }

    this.serverBox = createComboBox((Collection)servers, servers.get(selected));
    HBox row = createRow(8, new Node[] { createLabel(props.getServerLabel()), this.serverBox });
    VBox.setMargin(row, insets(0, 0, 0, 15));
    VBox centerBox = new VBox(5.0D, new Node[] { row });
    setCenterNode(centerBox);
    // The demo-login link is shown only when the service defines a demo login url.
    if (!Util.isEmpty(this.service.getSettings().getDemoLoginUrl())) {
      Hyperlink button = new Hyperlink(format3("MSG_NEED_DEMO_LOGIN_FX", new Object[] { props.getDemoLoginUrl() }));
      button.setOnAction(evt -> UIUtil.openUrl(props.getDemoLoginUrl()));
      button.setAlignment(Pos.CENTER);
      centerBox.getChildren().add(button);
    }
    this.connectButton = createButton("BTN_CONNECT", evt -> LoginDialog.this.connect());
    Button offline = createButton("BTN_WORK_OFFLINE", evt -> {
      LoginDialog.this.workOffline = true;
      synchronized (monitor) {
        monitor.notifyAll();
      }
      finish(false);
    });
    Button quitBtn = createButton("BTN_QUIT", evt -> {
      LoginDialog.this.quit = true;
      synchronized (monitor) {
        monitor.notifyAll();
      }
      finish(false);
    });
    setBottomButtons(new ButtonBase[] { this.connectButton, offline });
    if (reconnect)
      offline.setText(format3("BTN_CANCEL", new Object[0]));
    else if (Console.getInstance() == null)
      addBottomButton(quitBtn);
  }

  private void connect()
  {
    // The connect button and the server box are disabled so a second attempt cannot start while
    // this one runs.
    showProgress();
    this.connectButton.setDisable(true);
    this.serverBox.setDisable(true);
    Globals.execute(() -> {
      try {
        // The session is cleared first, so a failed attempt cannot leave an older session marking
        // the dialog as connected.
        this.session = null;
        ServiceRecord r = new ServiceRecord();
        r.setType(getServerName());
        // get() blocks this worker thread until the connect completes. On failure an error is
        // shown and session stays null.
        this.session = ((LoginResult2)this.service.connect6(r, this.reconnect).get());
      } catch (Exception ex) {
        UIUtil.showError(format3("TITLE_LOGIN_ERROR", new Object[0]), ex.getMessage());
      }
      // The controls are restored on the UI thread whether or not the attempt succeeded.
      UIUtil.runLater(() -> {
        hideProgress();
        this.connectButton.setDisable(false);
        this.serverBox.setDisable(false);
        if (isConnected())
          finish(false);
      });
    });
  }

  public String getServerName()
  {
    // Returns the value of the selected server pair, not its display name.
    return Util.toString(((NameValuePair)this.serverBox.getSelectionModel().getSelectedItem()).getValue());
  }

  public boolean isWorkOffline() {
    return this.workOffline;
  }

  public boolean isQuit() {
    return this.quit;
  }

  public boolean isConnected() {
    return (this.session != null) && (this.session.isSuccess());
  }
}
