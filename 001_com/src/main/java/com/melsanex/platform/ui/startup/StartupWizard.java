/*
 * First-run wizard that walks through terms, sign-in and workspace steps, then creates a license
 * and the first workspace. Cancelling shows an overlay asking whether to continue or exit, with a
 * trial-license option on the sign-in step; exiting ends the process. Finish disables navigation
 * and creates the license on the calling thread. It then builds the workspace from the workspace
 * step's values in a background task, closing the wizard and showing the splash screen on success.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.BackgroundTasks;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.VersionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.ProgressPane;

import app.font.AppConfig;
import app.font.CloudSync;
import app.LicenseApi;

import javafx.scene.control.Button;

import wizard.Wizard;

public class StartupWizard extends Wizard {
  String workspaceName;

  /**
   * Keys under which the three steps are registered and shown.
   */
  static enum Panel { TERMS, SIGNIN, WORKSPACE };

  public StartupWizard() {
    super(null, false);
    setTitle(getString(AppConfig.isEcEdition() ? "TITLE_WELCOME_EC" : "TITLE_WELCOME"));
    setIcon(Icon.GEARS);
    addStep(new TermsPanel(this));
    addStep(new SignInPanel(this));
    addStep(new WorkspacePanel2(this));
    showPanel(Panel.TERMS);
    setMinWidth(800);
    setMinHeight(500);
    setWidth(800);
    setHeight(550);
  }

  public void setWorkspaceName(String workspaceName) {
    this.workspaceName = workspaceName;
  }

  @Override
  protected void cancel() {
    // Special case for Sign In panel: offer a trial license
    if(getCurrentPanel() == Panel.SIGNIN) {
      // The trial button opens the trial page in a browser and keeps the overlay open. Continue
      // only closes the overlay, and Exit runs the base cancel and then ends the process.
      Button trialLicenseButton = createButton("BTN_TRIAL_LICENSE");
      trialLicenseButton.getStyleClass().add("yellow-button");
      Button signInButton = createButton("BTN_CONTINUE");
      Button cancelButton = createButton("BTN_EXIT_SETUP");
      trialLicenseButton.setOnAction(e -> UIUtil.openBrowser(AppConfig.getTrialLicenseUrl()));
      cancelButton.setOnAction(e -> {
        hideOverlay();
        super.cancel();
        // Status 0 ends the whole JVM, not just the wizard.
        System.exit(0);
      });
      signInButton.setOnAction(e -> hideOverlay());
      MessagePane message = new MessagePane(MessagePane.Type.GENERIC, "TITLE_NEED_LICENSE", "MSG_NEED_LICENSE", 550);
      message.setMinHeight(220);
      message.setButtons(new Button[] { trialLicenseButton, signInButton, cancelButton });
      showOverlay(message);
    } else {
      MessagePane message = new MessagePane(MessagePane.Type.CONFIRM, "TITLE_CONFIRM_QUIT_STARTUP_WIZARD", "MSG_CONFIRM_QUIT_STARTUP_WIZARD", 400);
      message.setOkLabel("BTN_CONTINUE");
      message.setCancelLabel("BTN_EXIT_SETUP");
      message.setOnOk(e -> hideOverlay());
      message.setOnCancel(e -> {
        hideOverlay();
        super.cancel();
        System.exit(0);
      });
      showOverlay(message);
    }
  }

  @Override
  public boolean finish() {
    // All navigation is disabled while the license and workspace are created, so steps cannot
    // change midway.
    setBackEnabled(false);
    setNextEnabled(false);
    setCancelEnabled(false);
    setFinishEnabled(false);
    ProgressPane progress = new ProgressPane(5);
    progress.update("TITLE_CREATE_WORKSPACE", 0);
    showOverlay(progress);
    try {
      // License creation runs on the calling thread before any background work. On failure, back,
      // next and cancel are re-enabled while finish stays disabled.
      LicenseApi.createLicense();
    } catch(Exception ex) {
      showErrorPane("TITLE_ERROR_CREATE_LICENSE", getString("MSG_ERROR_CREATE_LICENSE", VersionInfo.getVersionString(), ex.getMessage()));
      setBackEnabled(true);
      setNextEnabled(true);
      setCancelEnabled(true);
      return false;
    }
    progress.update("TITLE_CREATE_WORKSPACE", 5);
    // The workspace step is looked up here so the background task can read its name, location and
    // service.
    final WorkspacePanel2 panel = (WorkspacePanel2)getStep(Panel.WORKSPACE);
    BackgroundTasks.submit(() -> {
      try {
        CloudSync.init();
        ServiceInfo service = panel.getServiceInfo();
        // The workspace gets the step's name and service type, its location, the cloud bucket, and
        // the chosen service as its single instance.
        Workspace ws = new Workspace(panel.getWorkspaceName(), service.getType());
        ws.setLocation(panel.getLocation());
        ws.setWsBucket(CloudSync.getBucket());
        ws.setInstances(CommonUtils.toList(service));
        Workspace.create(ws, progress);
        hideOverlay();
      } catch(Exception ex) {
        // On failure the progress overlay gives way to an error dialog, and navigation is
        // re-enabled for another try.
        hideOverlay();
        showErrorDialog("E_CREATE_WORKSPACE", ex.getMessage(), e -> hideOverlay());
        setBackEnabled(true);
        setNextEnabled(true);
        setCancelEnabled(true);
        return;
      }

      // Closing the wizard and opening the splash touch the UI, so they run on the FX thread.
      UIUtil.runOnFxThread(() -> {
        super.close();
        SplashScreen.showCentered();
      });
    });
    // Returns false on every path; on success the background task closes the wizard itself.
    return false;
  }
}
