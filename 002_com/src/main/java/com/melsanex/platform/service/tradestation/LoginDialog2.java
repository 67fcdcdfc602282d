/*
 * Presents a login dialog for a connected service, where the user picks a server from the
 * service's list and then connects, works offline or quits. Connect hands the service's connect
 * call to Globals.execute and closes the dialog only once the resulting session reports connected;
 * a failure is shown as an error and leaves the dialog open. The offline and quit buttons set a
 * flag, notify every thread waiting on the lock passed in, and close the dialog. A caller can then
 * read isWorkOffline, isQuit or isConnected.
 */
package com.melsanex.platform.service.tradestation;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.service.history.ServiceRegistry2;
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

public class LoginDialog2 extends ValidatedDialog {
  private ConnectedService connectionService;
  /**
   * Passed on to the service's connect call; when true, the offline button reads Cancel and no
   * quit button is added.
   */
  private boolean retry;
  private boolean workOffline = false;
  private boolean quit = false;
  /**
   * Set only by a connect attempt and reset to null at its start, so a failed attempt leaves
   * isConnected false.
   */
  private ServiceRegistry2 session;
  private ComboBox serverBox;
  private Button connectButton;
  
  public LoginDialog2(Stage s, ConnectedService service, Object lock, boolean retry) {
    super(s, false);
    this.retry=retry;
    this.connectionService=service;
    AbstractService settings=connectionService.getSettings();
    setTitle(translate("TITLE_LOGIN", settings.getDisplayName()));
    setIcon(Enums.Icon.KEY);
    setTopMessage("MSG_TS_LOGIN", 450);
    
    // select the currently configured server
    int index=0;
    List<NameValuePair> servers=settings.getServers();
    // Compares each server value to the configured server, ignoring case; the last match wins, and
    // with no match the first entry is selected, so the list must not be empty.
    for(int i=0;i<servers.size();i++) {
      if(servers.get(i).getValue().toString().equalsIgnoreCase(connectionService.getConnectionInfo().getServer())) index=i;
    }
    serverBox=createComboBox(servers,servers.get(index));
    
    HBox hb=createRow(8, createLabel(settings.getServerLabel()), serverBox);            
    VBox.setMargin(hb, insets(0, 0, 0, 15));
    VBox vb=new VBox(5, hb);
    setCenterNode(vb);    
    
    // demo login link
    if(!Util.isEmpty(connectionService.getSettings().getDemoLoginUrl())) {
      Hyperlink hl=new Hyperlink(translate("MSG_NEED_DEMO_LOGIN_FX", settings.getDemoLoginUrl()));
      hl.setOnAction((l)->UIUtil.openBrowser(settings.getDemoLoginUrl()));
      hl.setAlignment(Pos.CENTER);
      vb.getChildren().add(hl);
    }

    connectButton=createLabeledButtonHandled("BTN_CONNECT", (e)->{
      connect();
    });
    
    Button offlineButton=createLabeledButtonHandled("BTN_WORK_OFFLINE", (e)->{
      workOffline=true;
      synchronized(lock) { lock.notifyAll(); }
      forceClose(false);
    });

    Button quitButton=createLabeledButtonHandled("BTN_QUIT", (e)->{
      quit=true;
      synchronized(lock) { lock.notifyAll(); }
      forceClose(false);
    });

    setBottomButtons(connectButton, offlineButton);
    if(retry) {
      offlineButton.setText(translate("BTN_CANCEL"));
    } else if(Console.getInstance()==null) {
      // the quit button is only shown when not running in the console
      addBottomButton(quitButton);
    }
  }

  private void connect() {
    clearError();
    // Both controls stay disabled until the attempt finishes, so the server cannot change and a
    // second connect cannot start in the meantime.
    connectButton.setDisable(true);
    serverBox.setDisable(true);
    Globals.execute(()->{
      try {
        session=null;
        ServiceRecord record=new ServiceRecord();
        record.setType(getSelectedServer());
        session=(ServiceRegistry2)connectionService.connect(record, retry).get();
      } catch(Exception ex) {
        UIUtil.showError(translate("TITLE_LOGIN_ERROR"), ex.getMessage());
      }
      UIUtil.runLater(()->{
        hideProgress();
        connectButton.setDisable(false);
        serverBox.setDisable(false);
        // On failure the dialog stays open with its controls enabled again, so the user can retry.
        if(isConnected()) forceClose(false);
      });
    });
  }
  
  public String getSelectedServer() {
    return Util.toString(((NameValuePair)serverBox.getSelectionModel().getSelectedItem()).getValue());
  }

  public boolean isWorkOffline() { return workOffline; }
  public boolean isQuit() { return quit; }
  public boolean isConnected() { return session!=null && session.isConnected(); }
  
}
