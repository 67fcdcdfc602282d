/*
 * Builds the dialog for adding or editing a service connection, made of a name field and an
 * embedded ConnectionPanel limited to the service types still allowed. The constructor collects
 * the names already in use from the given connection list and from the workspace's instances,
 * leaving out the edited service's own name, and uses them as a uniqueness check on the name
 * field. Whenever the panel reports a different service type, onInputChanged fills in a generated
 * default name, unless the user has typed a custom one. refreshControls keeps OK disabled until
 * both parts are filled in, and buildServiceInfo assembles the result from the name and the panel.
 */
package app.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.MarketUtils;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.ui.util.BaseDialog;
import com.melsanex.platform.ui.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ConnectionDialog extends BaseDialog
{
  private ServiceInfo service;
  private Workspace workspace;
  private TextField nameField;
  private ConnectionPanel connectionPanel;
  private Enums.ServiceType selectedType;
  /**
   * Names the entered name must not match; onInputChanged also uses them to pick a free numbered
   * default.
   */
  private List existingNames=new ArrayList();

  public ConnectionDialog(Stage owner, Workspace workspace, ServiceInfo si, List connections)
  {
    super(owner);
    this.workspace=workspace;
    this.service=si;
    setTitle(getString(service==null ? "TITLE_ADD_CONNECTION" : "TITLE_EDIT_CONNECTION"));
    setIcon(Icon.PLUG);

    setMessage("MSG_CONNECTION_DIALOG", 650);
    setButtons(new ButtonBase[]{ createDialogButton(getString(service==null ? "BTN_ADD_CONNECTION" : "BTN_UPDATE_CONNECTION"), true), createCancelButton() });

    nameField=createTextField(service==null ? "" : service.getName(), 250, true);
    trackChanges(nameField);

    for(ServiceInfo sc : (List<ServiceInfo>)connections) existingNames.add(sc.getName());
    if (workspace!=null)
      for(ServiceInfo sc : (List<ServiceInfo>)workspace.getInstances()) existingNames.add(sc.getName());
    // When editing, the service's current name stays legal, so it does not clash with itself.
    if (service!=null) existingNames.remove(service.getName());
    addUniqueCheck(nameField, existingNames, "E_CONNECTION_EXISTS");

    ArrayList supportedTypes=new ArrayList(MarketUtils.getServiceTypes());
    // A type that allows only one connection is removed once any existing connection uses it. The
    // edited service's own type is exempt, so editing a connection of a single-use type still
    // offers that type.
    for (ServiceInfo i : (List<ServiceInfo>)connections) 
    {
      if (!i.getType().supportsMultiple() && (service==null || i.getType()!=service.getType()))
      {
        // Iterates over a copy, so removing from supportedTypes does not disturb the loop.
        for(Enums.ServiceType tmp : new ArrayList<Enums.ServiceType>(supportedTypes))
          if (tmp==i.getType()) supportedTypes.remove(tmp);
      }
    }
    connectionPanel=new ConnectionPanel(service, supportedTypes);
    HBox nameBox=createHBox(new Node[] { createLabel("LBL_CONNECTION_NAME"), nameField });
    VBox.setMargin(nameBox, ((UIHelper)this).createInsets(0,0,10,0));

    setContent(createVBox(createSectionLabel("LBL_GENERAL_INFO"),
        ((UIHelper)this).createTextPane("MSG_CONNECTION_INFO_DESC", 650), nameBox, 
        createSectionLabel("LBL_CONNECTION_INFO"),
        ((UIHelper)this).createTextPane("MSG_CONNECTION_INFO_DESC", 650), connectionPanel));
    focusLater(nameField);
  }

  @Override
  public void onInputChanged() {
    // Reacts only when the selected type actually changes, so other edits never overwrite the
    // name.
    if (selectedType==connectionPanel.getServiceType()) return;
    selectedType=connectionPanel.getServiceType();
    if (isDefaultName() && selectedType!=null)
    {
      String base=CommonUtils.replace(MarketUtils.getServiceSettings(selectedType).getName(), "/", "");
      String tmp=base;
      int i=2;
      // Appends 2, 3 and so on until the name is free. For example, base Feed with Feed and Feed2
      // taken yields Feed3.
      while(existingNames.contains(tmp))
      {
        tmp=base+i;
        i++;
      }
      nameField.setText(tmp);
    }
  }

  public ServiceInfo buildServiceInfo()
  {
    ServiceInfo si=new ServiceInfo();
    si.setName(CommonUtils.trim(nameField.getText()));
    connectionPanel.applyTo(si);
    return si;
  }

  @Override
  public void refreshControls()
  { 
    // OK requires both a valid panel and a non-empty name.
    boolean disable=!connectionPanel.isValid() || CommonUtils.isEmpty(nameField.getText());
    okButton.setDisable(disable);
  }

  /**
   * The name counts as generated when it is empty, or when it equals some type's default name with
   * slashes removed, ignoring case. It is checked as typed and again without trailing digits, so
   * Feed3 matches Feed and a name the user chose is left alone.
   */
  private boolean isDefaultName()
  {
    String sn=nameField.getText();
    if (CommonUtils.isEmpty(sn)) return true;
    for(Enums.ServiceType type : Enums.ServiceType.values())
    {
      ServiceSettings def=MarketUtils.getServiceSettings(type);
      if (def!=null && CommonUtils.equalsIgnoreCase((Object)sn, (Object)CommonUtils.replace(def.getName(), "/", ""))) return true;
    }
    sn=CommonUtils.removeTrailingDigits(sn);
    for(Enums.ServiceType type : Enums.ServiceType.values())
    {
      ServiceSettings def=MarketUtils.getServiceSettings(type);
      if (def!=null && CommonUtils.equalsIgnoreCase((Object)sn, (Object)CommonUtils.replace(def.getName(), "/", ""))) return true;
    }
    return false;
  }
}
