/*
 * Dialog that hosts a WebView for a browser-based login. The constructor builds the view with a
 * progress bar and load listeners, applies the window theme, then calls onLoginStart, a no-op
 * here, as the hook through which a subclass starts loading. Nothing in this class assigns the
 * auth code, credentials or error fields, so their getters return null unless a subclass sets
 * them. LoginDialog reads those getters after showAndWait returns.
 */
package com.melsanex.platform.service;

import app.cloud.AppSettings;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.util.network.NetworkCookieHandler;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.service.history.ServiceBase;

import java.awt.Dimension;
import java.net.CookieHandler;

import javafx.concurrent.Worker;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

/**
 * User login and auth dialog.
 */
public class WebLoginDialog extends ValidatedDialog
{
  protected WebView webView;
  protected String authCode;
  protected String username;
  protected String password;
  protected String sessionId;
  protected String errorCode;
  protected String errorMessage;

  public WebLoginDialog(Stage owner, ServiceBase account, String sessionUrl)
  {
    super(owner);
    setIcon(Enums.Icon.KEY);
    setTitle(translate("TITLE_LOGIN", account.getServiceBase().getDisplayName()));
    // Replaces the JVM-wide default cookie handler each time a dialog is built.
    CookieHandler.setDefault(new NetworkCookieHandler());

    webView = new WebView();
    Dimension dim = getPreferredSize();
    webView.setPrefWidth(dim.width);
    webView.setPrefHeight(dim.height);

    ProgressBar bar = new ProgressBar();
    bar.setPrefWidth(300);
    bar.setPadding(insets(5, 0, 0, 0));
    // A page title, when non-empty, replaces the dialog title.
    webView.getEngine().titleProperty().addListener((observableValue, oldValue, newValue) -> {
      if (!Util.isEmpty(newValue)) setTitle(newValue);
    });
    webView.getEngine().getLoadWorker().workDoneProperty().addListener((observableValue, oldState, newState) -> {
      // While work is under 100 the bar is indeterminate (-1). At 100 it is reset to 0; for
      // example, 40 gives -1 and 100 gives 0.
      bar.setProgress(newState.intValue() >= 100 ? 0 : -1);
    });
    webView.getEngine().getLoadWorker().stateProperty().addListener((observableValue, oldState, newState) -> {
      // Only a failed load is handled. The bar is cleared and the error shows the current location
      // plus the exception message, or "Unexpected error." when there is no exception.
      if (newState != Worker.State.FAILED) return;
      bar.setProgress(0);

      Throwable ex = webView.getEngine().getLoadWorker().getException();
      showError("Loading error...", ex != null ? webView.getEngine().getLocation() + "\n" + ex.getMessage() : webView.getEngine().getLocation() + "\n" + "Unexpected error.");
    });

    BorderPane.setAlignment(bar, Pos.CENTER_RIGHT);
    setCenterNode(new BorderPane(webView, null, null, bar, null));
    rebuildScene();

    FxUiUtil.addStylesheet(getScene(), AppSettings.getWindowTheme().getCssFile());

    // Runs after the view, listeners and stylesheet are in place, so pages a subclass loads are
    // tracked by the progress bar and the error handler.
    onLoginStart(account, sessionUrl);
  }

  @Override
  protected Insets getContentPadding()
  {
    return insets(2, 2, 2, 2);
  }

  /**
   * The default is 800 by 700, and subclasses may override it to resize the web view.
   */
  protected Dimension getPreferredSize()
  {
    return new Dimension(800, 700);
  }

  protected void onLoginStart(ServiceBase account, String sessionUrl)
  {
  }

  public String getAuthCode()
  {
    return authCode;
  }

  /**
   * Returns the username field, which LoginDialog saves only when the save box is checked.
   */
  public String getUsername2()
  {
    return username;
  }

  public String getPassword2()
  {
    return password;
  }

  public String getErrorCode()
  {
    return errorCode;
  }

  public String getErrorMessage()
  {
    return errorMessage;
  }
}
