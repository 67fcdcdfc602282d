/*
 * Builds the dialog for adding or editing a service connection: a required, unique name field
 * above a ServiceConnectionPane. The constructor collects the names already in use and drops
 * service types that allow only one connection and are already taken. refresh responds to a change
 * of service type in the pane by proposing a free default name, but only while the name is empty
 * or still looks like a default. updateControls enables the OK button only while the pane is valid
 * and the name is non-empty. getResult then builds a new ServiceInfo from both.
 */
package app.connection;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.history.AbstractService;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ConnectionDialog extends ValidatedDialog {
  private ServiceInfo editedService;
  private Workspace workspace;
  private TextField nameField;
  private ServiceConnectionPane connectionPane;
  private ServiceType lastServiceType;
  private List<String> existingNames = new ArrayList<>();
  
  public ConnectionDialog(Stage stage, Workspace workspace, ServiceInfo editedService, List<ServiceInfo> connections) {
    super(stage);
    this.workspace = workspace;
    this.editedService = editedService;
    // A null editedService means add mode; it also picks the button label, the initial name and
    // whether the edited name is exempt from the uniqueness check.
    setTitle(format3(this.editedService == null ? "TITLE_ADD_CONNECTION" : "TITLE_EDIT_CONNECTION"));
    setIcon(Enums.Icon.PLUG);
    
    setTopMessage("MSG_CONNECTION_DIALOG", 650);
    setBottomButtons(new ButtonBase[] {
          createLabeledButtonFlag(format3(this.editedService == null ? "BTN_ADD_CONNECTION" : "BTN_UPDATE_CONNECTION"), true),
          createDefaultCancelButton()
    });
    
    this.nameField = createTextFieldWidth((this.editedService == null ? "" : this.editedService.getName()), 250, true);
    markRequired(nameField);
    // Names from both the given connections and the workspace instances count as taken.
    for (var c : connections) existingNames.add(c.getName());
    if (this.workspace != null) for (var c : (List<ServiceInfo>) workspace.getInstances()) existingNames.add(c.getName());
    
    // remove our existing name, so we can keep it        
    if (this.editedService != null) existingNames.remove(this.editedService.getName());
    addUniqueValidator(nameField, existingNames, "E_CONNECTION_EXISTS");

    // check for conflicting types
    var types = new ArrayList<ServiceType>(ServiceRegistry.getAvailableServiceTypes());
    // A type is withheld only if a listed connection already uses it and that type does not
    // support multiple connections. The edited service's own type is skipped so an edit can keep
    // its type. Example: an existing single-instance connection of type X removes X from the
    // choices.
    for (var c : connections) {
      if (c.getType().supportsMultiple()) continue;
      if (this.editedService != null && c.getType() == this.editedService.getType()) continue;
      
      // Iterating over a copy lets types be shrunk inside the loop without breaking the iteration.
      for (var t : new ArrayList<>(types)) {
        // combine the various rithmic connection types
        if (t == c.getType() || t.isRithmicGateway() && c.getType().isRithmicGateway()) {
          types.remove(t);
        }
      }
    }
    
    this.connectionPane = new ServiceConnectionPane(this.editedService, types);
    var nameRow = createRow(createLabel("LBL_CONNECTION_NAME"), this.nameField);
    VBox.setMargin(nameRow, ((Refreshable) this).createInsets(0, 0, 10, 0));
    
    setCenterNode(createVBox(
        createHeaderLabel("LBL_GENERAL_INFO"),
        createMessagePane("MSG_CONNECTION_INFO_DESC", 650),
        nameRow,
        createHeaderLabel("LBL_CONNECTION_INFO"),
        createMessagePane("MSG_CONNECTION_INFO_DESC", 650),
        this.connectionPane));
    
    trackField(nameField);
  }
 
  @Override
  public void refresh() {
    updateControls();
    // lastServiceType starts null, so the first refresh with a chosen type falls through; later
    // refreshes with the same type do nothing.
    if (this.lastServiceType == connectionPane.getServiceType()) return;
    this.lastServiceType = connectionPane.getServiceType();
    // Overwrites the name only if the user has not typed a custom one.
    if (this.matchesServiceName() && this.lastServiceType != null) {
      String newName = Util.replace(ServiceRegistry.getServiceSettings(this.lastServiceType).getDefaultName(), "/", "");
      String st = newName;
      int count = 2;
      // ensure it does not match an existing connection name
      while (existingNames.contains(st)) {
        st = newName + (count++);
      }
      nameField.setText(st);
    }
  }
  
  public ServiceInfo getResult() {
    ServiceInfo service = new ServiceInfo();
    // A fresh ServiceInfo is returned, and the pane's applyTo fills in everything except the
    // trimmed name.
    service.setName(Util.trim(nameField.getText()));
    connectionPane.applyTo(service);
    return service;
  }
  
  @Override
  public void updateControls() {
    boolean valid = connectionPane.isValid() && !Util.isEmpty(nameField.getText());
    okButton.setDisable(!valid);
  }
  
  /**
   * True when the name is empty, or equals some service type's default name (slashes removed, case
   * ignored) either as typed or after Util.stripDigits. So "feed3" matches a default "Feed", and a
   * numbered default stays replaceable.
   */
  private boolean matchesServiceName() {
    String name = nameField.getText();
    if (Util.isEmpty(name)) return true;
    
    for (var t : ServiceType.values()) {
      AbstractService s = ServiceRegistry.getServiceSettings(t);
      // Not every ServiceType is guaranteed settings, hence the null check.
      if (s != null && Util.compareIgnoreCase(name, Util.replace(s.getDefaultName(), "/", ""))) return true;
    }
    String nos = Util.stripDigits(name);
    for (var t : ServiceType.values()) {
      AbstractService s = ServiceRegistry.getServiceSettings(t);
      if (s != null && Util.compareIgnoreCase(nos, Util.replace(s.getDefaultName(), "/", ""))) return true;
    }
    return false;
  }

   
}
