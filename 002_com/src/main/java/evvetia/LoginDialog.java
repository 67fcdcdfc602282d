/*
 * Offers up to four ways out of login: connect through OAuth or a stored token, connect with a
 * pasted demo token, work offline (labelled Cancel when cancelling is allowed), or quit. Both
 * connect paths run on a background thread and open their sub-dialog on the JavaFX thread with
 * runAndWait. They then call login and return to the JavaFX thread to restore the buttons, closing
 * the dialog on success. Offline and quit set a flag and wake threads waiting on the caller's
 * mutex; callers then read isWorkOffline, isQuit and isConnected.
 */
package evvetia;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.ui.console.Console;

import javafx.scene.control.Button;
import javafx.stage.Stage;

/**
 * Provides login configuration options for the account 
 */
public class LoginDialog extends ValidatedDialog
{
  private boolean workOffline = false;
  private boolean quit = false;
  /**
   * Written on the background thread and read on the JavaFX thread after the login attempt.
   */
  private boolean connected = false;
  private Button connectButton;
  private Button demoButton;
  private EvvetiaService2 service;
  private boolean cancelAllowed;
  
  /**
   * Offline and quit notify the mutex. The cancel flag relabels the offline button and is passed
   * on to login.
   */
  public LoginDialog(Stage owner, EvvetiaService2 svc, final Object mutex, boolean cancel) {
    super(owner, false);
    
    cancelAllowed = cancel;
    service = svc;
    setTitle(translate("TITLE_LOGIN", service.getContext().getUsername()));
    setIcon(Enums.Icon.KEY);
    
    setTopMessage("MSG_EVVETIA_LOGIN", 450);
    
    connectButton = createLabeledButtonHandled("BTN_CONNECT", e -> connect() );
    demoButton = createLabeledButtonHandled("BTN_CONNECT_DEMO", e -> connectDemo() );
    final Button offlineButton = createLabeledButtonHandled("BTN_WORK_OFFLINE", e -> {
      workOffline = true;
      // notifyAll must be called while holding the mutex's monitor, or it throws
      // IllegalMonitorStateException.
      synchronized (mutex) {
        mutex.notifyAll();
      }
      forceClose(false);
    });
    final Button quitButton = createLabeledButtonHandled("BTN_QUIT", e -> {
      quit = true;
      synchronized (mutex) {
        mutex.notifyAll();
      }
      forceClose(false);
    });
    
    setBottomButtons(connectButton, demoButton, offlineButton);
    // With cancel allowed, the relabelled button still sets workOffline. Quit is offered only when
    // cancel is not allowed and no Console instance exists.
    if (cancelAllowed)
      offlineButton.setText(translate("BTN_CANCEL"));
    else {
      if (Console.getInstance() == null)
        addBottomButton(quitButton);
    }
  }
  
  private void connect() {
    showWaitCursor();
    // Both connect buttons stay disabled until the runLater block below, so a second login cannot
    // start while one is running.
    connectButton.setDisable(true);
    demoButton.setDisable(true);
    Globals.execute(() -> {
      try {
        // Resetting the flag keeps a retry from inheriting an earlier result.
        connected = false;
        service.setAuthCode(null);
        if (!AppConfig.hasStoredToken()) {
          // No stored token: ask the user to authorize in the browser dialog first
          final ResultHolder rh = new ResultHolder();
          // runAndWait blocks this worker thread until the dialog closes on the JavaFX thread.
          // ResultHolder carries the dialog out of the lambda.
          UIUtil.runAndWait(() -> { OAuthDialog dlg = new OAuthDialog(this, service); dlg.showAndWait(); rh.value = dlg; });
          // A null or empty code, for example when the browser dialog was closed without a
          // redirect, skips login and leaves connected false.
          if (!Util.isEmpty(((OAuthDialog)rh.value).getAuthCode())) {
            service.setAuthCode(((OAuthDialog)rh.value).getAuthCode());
            connected = service.login(null, cancelAllowed);
          }        
        }
        else
          connected = service.login(null, cancelAllowed);
      }
      catch (MWException err) {
        // After an error the code still falls through to the runLater block, so the buttons are
        // re-enabled.
        UIUtil.showError(translate("TITLE_LOGIN_ERROR"), err.getMessage());
      }
      // On failure the dialog stays open for another attempt; only a successful login closes it.
      UIUtil.runLater(() -> { 
        showDefaultCursor();
        connectButton.setDisable(false);
        demoButton.setDisable(false);
        if (connected)
          forceClose(false);
      } );
    } );

  }
  
  private void connectDemo() {
    showWaitCursor();
    connectButton.setDisable(true);
    demoButton.setDisable(true);
    Globals.execute(() -> {
      try {
        connected = false;
        service.setAuthCode(null);
        final ResultHolder rh = new ResultHolder(); 
        UIUtil.runAndWait(() -> { DemoLoginDialog dlg = new DemoLoginDialog(this, service); dlg.showAndWait(); rh.value = dlg; });
        // See if we got the demo token
        if (!Util.isEmpty(((DemoLoginDialog)rh.value).getToken())) {
          // Unlike connect, which passes null, the demo token reaches login as the value of a new
          // ServiceRecord.
          ServiceRecord sr = new ServiceRecord();
          sr.setValue(((DemoLoginDialog)rh.value).getToken());
          connected = service.login(sr, cancelAllowed);
        }
      }
      catch (MWException err) {
        UIUtil.showError(translate("TITLE_LOGIN_ERROR"), err.getMessage());
      }
      UIUtil.runLater(() -> { 
        showDefaultCursor();
        connectButton.setDisable(false);
        demoButton.setDisable(false);
        if (connected)
          forceClose(false);
      } );
    } );
  }
  
  public boolean isWorkOffline() {
    return workOffline;
  }
  
  public boolean isQuit() {
    return quit;
  }
  
  public boolean isConnected() {
    return connected;
  }
}
