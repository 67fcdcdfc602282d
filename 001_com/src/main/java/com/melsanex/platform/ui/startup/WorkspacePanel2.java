/*
 * Final step of the startup wizard: it collects a new workspace name and storage location, and
 * shows a locked connection editor prefilled from a saved workspace's settings. buildContent
 * creates the name field, the location combo and the ConnectionPanel. Listeners on the name text
 * and on the panel's validity recompute isComplete and pass the result to the controller's next
 * button. onActivate reloads the service types and the prefilled service info each time the panel
 * is shown, so the prefill follows whatever wizard.workspaceName holds at that moment. The getters
 * read the widgets, so buildContent must have run first.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AccountService;
import app.connection.ConnectionPanel;
import font.BrandSettings;
import app.font.CloudSync;
import app.font.PasswordCipher;
import wizard.WizardPanel;

import java.util.Collection;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.json.JSONObject;

public class WorkspacePanel2 extends WizardPanel {
  final StartupWizard wizard;
  private TextField nameField;
  private ComboBox locationBox;
  private ConnectionPanel servicePanel;

  public WorkspacePanel2(StartupWizard wizard) {
    super(StartupWizard.Panel.WORKSPACE, StartupWizard.Panel.SIGNIN, null);
    this.wizard = wizard;
    // Marked as the last panel, and its next button text is switched to the finish label.
    setLastPanel(true);
    setNextButtonText("BTN_FINISH");
  }

  String getWorkspaceName() {
    return CommonUtils.trim(nameField.getText());
  }

  Enums.WSLocation getLocation() {
    return (Enums.WSLocation) locationBox.getValue();
  }

  /**
   * Builds a new ServiceInfo on each call and has the connection panel write its current values
   * into it, so the result is a snapshot and later edits are not reflected.
   */
  ServiceInfo getServiceInfo() {
    ServiceInfo serviceInfo = new ServiceInfo();
    servicePanel.applyTo(serviceInfo);
    return serviceInfo;
  }

  @Override
  protected Pane buildContent() {
    nameField = createTextField("default", 200, true);
    nameField.setPromptText(localize("LBL_ENTER_WORKSPACE_NAME"));
    addRequiredCheck(nameField);

    GridPane data = createGrid();
    data.setPadding(insets(15, 0, 0, 25));
    data.addRow(0, createFieldLabel("LBL_NAME"), createRow(nameField, createInfoLabel("LBL_WORKSPACE_NAME_INFO")));
    Collection locations = CommonUtils.toList(Enums.WSLocation.LOCAL, Enums.WSLocation.MWCLOUD);
    locationBox = createComboBox(locations, Enums.WSLocation.MWCLOUD);
    // Once the number of remote workspaces reaches the limit, the location is forced to LOCAL, the
    // box is disabled and an info label shows the limit. Otherwise the box keeps its MWCLOUD
    // default and is shown alone.
    if (Workspace.getRemoteWorkspaceCount() >= CloudSync.getMaxRemoteWorkspaces()) {
      locationBox.setValue(Enums.WSLocation.LOCAL);
      locationBox.setDisable(true);
      data.addRow(1, createFieldLabel("LBL_LOCATION"), createRow(locationBox, createInfoLabel(localize("LBL_MAX_CLOUD_WORKSPACES_REACHED", CloudSync.getMaxRemoteWorkspaces()))));
    } else data.addRow(1, createFieldLabel("LBL_LOCATION"), locationBox);

    // Reject names that are invalid or already used by another workspace
    nameField.textProperty().addListener((ov, oldVal, newVal) -> {
      // An invalid or already-used name is undone by restoring oldVal, which fires this listener
      // again with the earlier accepted text. Blank text is let through so the field can be
      // cleared, and isComplete then reports false. This check uses the untrimmed text, while
      // isComplete trims.
      if (!CommonUtils.isBlank(newVal) && (!BarFactory.isValidName(newVal) || Workspace.getWorkspace(newVal) != null)) nameField.setText(oldVal);
      controller.setNextEnabled(isComplete());
    });

    servicePanel = new ConnectionPanel(buildServiceInfo(), AccountService.getServiceTypes());
    servicePanel.setLocked(true);
    // Any change in the connection panel's validity re-evaluates completeness, so a finish button
    // enabled by a good name still follows the service fields.
    servicePanel.validProperty().addListener((obs) -> controller.setNextEnabled(isComplete()));

    VBox vbox = createVBox(createMessage("MSG_CREATE_WORKSPACE", 750), data, createVerticalGap(15), servicePanel);
    vbox.setPadding(insets(0, 0, 0, 10));

    return vbox;
  }

  /**
   * When wizard.workspaceName is set, its saved JSON is loaded. Any load or parse failure is
   * printed and leaves an empty object, so every field below falls back to its default.
   */
  ServiceInfo buildServiceInfo() {
    JSONObject info = new JSONObject();
    if (!CommonUtils.isBlank(wizard.workspaceName)) try {
      String json = BarFactory.loadWorkspaceJson(wizard.workspaceName);
      info = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The default service type depends on the brand setting. An unrecognised "service" string is
    // logged and the default is kept.
    Enums.ServiceType svcType = BrandSettings.useCtsService() ? Enums.ServiceType.EC_CTS : Enums.ServiceType.RITHMIC_GATEWAY;
    if (info.has("service")) try {
      svcType = Enums.ServiceType.valueOf(info.str("service"));
    } catch (Exception e) {
      CommonUtils.log.warning("StartupWizard::WorkspacePanel() unknown service type: " + info.str("service"));
    }
    ConnectionInfo connInfo = new ConnectionInfo(svcType);
    // Each connection field is set only when its key is present, and is trimmed. The password is
    // decrypted before trimming.
    if (info.has("username")) connInfo.setUsername(CommonUtils.trim(info.str("username")));
    if (info.has("password")) connInfo.setPassword(CommonUtils.trim(PasswordCipher.decrypt(info.str("password"))));
    if (info.has("server")) connInfo.setServer(CommonUtils.trim(info.str("server")));
    if (info.has("location")) connInfo.setLocation(CommonUtils.trim(info.str("location")));
    if (info.has("system")) connInfo.setSystem(CommonUtils.trim(info.str("system")));
    if (info.has("firm")) connInfo.setFirm(CommonUtils.trim(info.str("firm")));
    ServiceInfo serviceInfo = new ServiceInfo();
    // The service name is taken from the chosen type, so a fallback type also renames the service.
    serviceInfo.setName(svcType.getName());
    serviceInfo.setPrimaryInfo(connInfo);
    return serviceInfo;
  }

  @Override
  public void onActivate() {
    servicePanel.setServiceTypes(AccountService.getServiceTypes());
    servicePanel.setServiceInfo(buildServiceInfo());
  }

  @Override
  public boolean isComplete() {
    String name = CommonUtils.trim(nameField.getText());
    if (CommonUtils.isBlank(name)) return false; // Ignore empty names
    if (!BarFactory.isValidName(name)) return false;
    // Needs a trimmed, non-blank, valid name and a created, valid service panel.
    return servicePanel != null && servicePanel.isValid();
  }
}
