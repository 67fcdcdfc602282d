package com.melsanex.platform.ui.startup;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import app.cloud.AppSettings;
import app.cloud.License;
import wizard.WizardDialog;

/**
 * First-run wizard: welcome, terms, license, workspace name, a partner's trial page where the
 * edition offers one, then the connection. Finishing saves the activated license and creates the
 * workspace; any other way of closing it asks the application to exit.
 */
public class StartupWizard extends WizardDialog {

  static enum Panel { WELCOME, TERMS, LICENSE, WSNAME, CQG_TRIAL, FENLABEX_TRIAL, CONNECTION };

  private boolean finished = false;

  public StartupWizard() {
    super(null, false);
    setTitle(translate(AppSettings.isBrandedEdition() ? "TITLE_WELCOME_EC" : "TITLE_WELCOME"));
    addPages(new WelcomePanel(), new TermsPanel(), new LicensePanel(), new WorkspaceNamePanel(),
        new CqgTrialPanel(), new FenlabexTrialPanel(), new ConnectionPanel());
    showPage(Panel.WELCOME);
  }

  /** True unless the wizard was finished: cancelled or closed, the application exits. */
  public boolean isExitRequested() {
    return !finished;
  }

  /**
   * The license was activated when the license page was left; here it is saved and the workspace
   * is created off the FX thread. The wizard closes itself once both succeeded, so this always
   * returns false; on failure it stays open with its buttons enabled again.
   */
  @Override
  protected boolean canFinish() {
    LicensePanel licensePanel = (LicensePanel) getPage(Panel.LICENSE);
    WorkspaceNamePanel namePanel = (WorkspaceNamePanel) getPage(Panel.WSNAME);
    ConnectionPanel connectionPanel = (ConnectionPanel) getPage(Panel.CONNECTION);
    if (licensePanel.getActivatedLicense() == null) {
      showError("TITLE_ERROR_ACTIVATE_LICENSE", translate("MSG_NEED_LICENSE"));
      return false;
    }
    String name = namePanel.getWorkspaceName();
    ServiceInfo service = new ServiceInfo();
    connectionPanel.getConnectionPane().applyTo(service);

    setBackEnabled(false);
    setNextEnabled(false);
    setCancelEnabled(false);
    ProgressPopupPane progress = new ProgressPopupPane(5);
    progress.setTitle(translate("TITLE_CREATE_WORKSPACE"));
    showPopup(progress);
    Runnable create = () -> {
      try {
        License.setCurrent(licensePanel.getActivatedLicense());
        License.saveLicense();
        Workspace ws = new Workspace(name, service.getType());
        ws.setLocation(namePanel.getLocation());
        ws.setInstances(Util.list(service));
        Workspace.create(ws, progress);
      } catch (Exception e) {
        e.printStackTrace();
        UIUtil.runLater(() -> {
          hidePopup();
          setBackEnabled(true);
          setNextEnabled(true);
          setCancelEnabled(true);
          showError("E_CREATE_WORKSPACE", e.getMessage());
        });
        return;
      }
      UIUtil.runLater(() -> {
        finished = true;
        hidePopup();
        closeLater();
      });
    };
    Globals.execute(create);
    return false;
  }
}
