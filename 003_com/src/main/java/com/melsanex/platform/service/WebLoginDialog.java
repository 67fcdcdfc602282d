/*
 * Hosts a login web page in a JavaFX WebView inside a dialog, with a progress bar below it and the
 * window title following the page title. A load failure shows an error naming the page location.
 * Once the scene and stylesheet are set up, the constructor calls initLogin, where a subclass
 * starts the login, and the getters expose the results.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.util.network.NetworkCookieHandler;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.service.core.AppConfig;
import com.melsanex.platform.service.services.ServiceBase;
import com.melsanex.platform.ui.util.FormDialog;

import java.awt.Dimension;
import java.net.CookieHandler;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class WebLoginDialog extends FormDialog {
  
  protected WebView webView;
  /**
   * Only the getters read these; this class never assigns them, so they stay null unless a
   * subclass sets them.
   */
  protected String token;
  protected String username;
  protected String password;
  protected String userId;
  protected String status;
  protected String errorMessage;
  
  public WebLoginDialog(Stage owner, ServiceBase session, String serverName) {
    super(owner);
    setIcon(Enums.Icon.KEY);
    setTitle(localize("TITLE_LOGIN", session.getConnection().getDisplayName()));

    // Replaces the JVM-wide default cookie handler every time a dialog is constructed.
    CookieHandler.setDefault(new NetworkCookieHandler());
    webView = new WebView();
    Dimension d = getWindowSize();
    webView.setPrefWidth(d.width);
    webView.setPrefHeight(d.height);
    
    ProgressBar progress = new ProgressBar();
    progress.setPrefWidth(300);
    
    progress.setPadding(insets(5, 0, 0, 0));
    webView.getEngine().titleProperty()
    .addListener((ov, oldvalue, newvalue) -> {
      if (!CommonUtil.isEmpty(newvalue)) setTitle(newvalue);
    });
    webView.getEngine().getLoadWorker().workDoneProperty()
        .addListener((observable, oldValue, newValue) -> {
          // Below 100 the bar is set to -1, which JavaFX shows as indeterminate; at 100 or more it
          // is reset to empty.
          progress.setProgress(newValue.intValue() >= 100 ? 0.0 : -1.0);
        });
    webView.getEngine().getLoadWorker().stateProperty().addListener((ChangeListener<Worker.State>) (observable, oldValue, newValue) -> {
      // Only the FAILED state is handled; the message is the page location plus the exception
      // text, or a fixed text when no exception is set.
      if (newValue != Worker.State.FAILED) return;
      progress.setProgress(0.0);
      Throwable t = webView.getEngine().getLoadWorker().getException();
      String msg = t != null ? webView.getEngine().getLocation()+"\n" + t.getMessage() : webView.getEngine().getLocation()+"\nUnexpected error.";
      showError("Loading error...", msg);
    });
    BorderPane.setAlignment(progress, Pos.CENTER_RIGHT);

    BorderPane bp = new BorderPane(webView, null, null, progress, null);
    setCenter2(bp);
    buildScene();
    PlatformUiUtil.applyStylesheet(getScene(), AppConfig.getWindowTheme().getCssFile());
    // Called last so that an override works on a fully built dialog.
    initLogin(session, serverName);
  }
  
  @Override
  protected Insets getContentInsets() {
    return insets(2, 2, 2, 2);
  }

  /**
   * Overridable preferred size of the web view, 800 by 700 by default.
   */
  protected Dimension getWindowSize() {
    return new Dimension(800, 700);
  }

  protected void initLogin(ServiceBase session, String serverName) {
    // Sub classes should override this method
  }

  public String getToken() {
    return token;
  }

  public String getUsername2() {
    return username;
  }

  public String getPassword2() {
    return password;
  }

  public String getStatus() {
    return status;
  }

  public String getErrorMessage() {
    return errorMessage;
  }
}
