/*
 * Startup-wizard page where the user enters service connection details. Finish is enabled only
 * while the embedded ServiceConnectionPane reports valid. If a trial panel has first called
 * setServiceType after a successful sign-up, showing the page prefills a demo connection of that
 * type. Otherwise, unless the dark brand is active, it pops up a list of the service types that
 * offer demo accounts.
 */
package com.melsanex.platform.ui.startup;

import app.cloud.AppSettings;
import app.connection.ServiceConnectionPane;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.ui.component.MessagePane;

import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import wizard.WizardPage;

public class ConnectionPanel extends WizardPage {
  private ServiceConnectionPane connectionView;
  private ServiceType serviceType;

  public ConnectionPanel() {
    // Page id CONNECTION, previous page WSNAME and no next page, so this page ends the wizard with
    // a Finish button.
    super(StartupWizard.Panel.CONNECTION, StartupWizard.Panel.WSNAME, null);
    setFinish(true);
    setNextLabel("BTN_FINISH");
    connectionView = new ServiceConnectionPane((ServiceInfo)null);
    // Each change in the connection pane's validity re-runs isValid, so the Finish button tracks
    // the pane.
    connectionView.validProperty().addListener(ob -> wizard.setNextEnabled(isValid()));
  }

  @Override
  protected Pane createContent() {
    VBox box = createVBox(createTextLabel("MSG_WORKSPACE_STEP2", 750), connectionView);
    box.setPadding(insets(0, 0, 0, 10));
    return box;
  }

  public ServiceConnectionPane getConnectionPane() {
    return connectionView;
  }

  @Override
  public void onShown() {
    // A service type set by a trial panel takes precedence: the popup is skipped and a connection
    // of that type with user name "DEMO" is preloaded.
    if (serviceType != null) {
      ConnectionInfo ci = new ConnectionInfo(serviceType, "", "DEMO", 0, null);
      connectionView.setConnection(ci);
      return;
    }

    if (AppSettings.isDarkBrand()) return;

    String services = "<ul>";
    for (ServiceType st : ServiceManager.getAvailableServiceTypes()) {
      AbstractService si = ServiceManager.getServiceDescriptor(st);
      // Only service types whose descriptor has a non-empty demo URL are listed in the popup.
      if (Util.isEmpty(si.getDemoUrl())) continue;
      services += "<li>" + st + "</li>";
    }
    services += "</ul>";

    MessagePane pane = new MessagePane(MessagePane.Type.GENERIC, "TITLE_DEMO_ACCTS", localize("MSG_DEMO_ACCTS", services), 550);
    pane.setButtons(createButton("BTN_OK", evt -> wizard.hidePopup()));
    wizard.showPopup(pane);
  }

  public void setServiceType(ServiceType serviceType) {
    this.serviceType = serviceType;
  }
  @Override
  public boolean isValid() {
    return connectionView.isValid();
  }
}
