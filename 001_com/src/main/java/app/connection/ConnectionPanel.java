/*
 * Edits one service connection: a service-type combo decides which fields appear in the left-hand
 * grid, and the right-hand pane shows that type's help text. Choosing a type, or calling
 * setConnectionInfo, rebuilds the grid through populateFields, and the updating flag makes
 * listeners ignore the panel's own changes meanwhile. getConnectionInfo reads the fields back into
 * a ConnectionInfo. applyTo writes that into a ServiceInfo, together with the optional real-time
 * and historical overrides set through the Advanced and Data Service dialogs. Validity is
 * published through validProperty and recomputed on each user edit.
 */
package app.connection;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ListItem;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.HelpUtil;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.MarketUtils;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.util.PasswordInput;
import com.melsanex.platform.ui.util.UIHelper;
import com.melsanex.platform.ui.util.UiOwner;

import app.font.AppConfig;
import app.font.PasswordCipher;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

public class ConnectionPanel extends HBox implements UIHelper
{
  /**
   * Starts false and is recomputed only in onInputChanged, so it changes after a user edit, not
   * after a programmatic rebuild.
   */
  private BooleanProperty validProperty = new SimpleBooleanProperty(false);
  private GridPane formGrid;
  private ComboBox<Object> serviceCombo;
  private ComboBox<Object> systemCombo;
  private ComboBox<Object> locationCombo;
  private TextField apiKeyField;
  private TextField usernameField;
  private TextField serverField;
  private TextField portField;
  private TextField clientIdField;
  private PasswordInput passwordField;
  private ComboBox<Object> serverCombo, connectionTypeCombo;
  private Button testButton, demoButton, subscriptionButton,
      advancedButton, dataServiceButton;
  private Pane helpPane;
  private List serviceTypes;
  private ServiceInfo serviceInfo;
  /**
   * Optional overrides of the primary connection for real-time and historical data; null means the
   * primary is used for that purpose.
   */
  private ConnectionInfo realTimeInfo, historicalInfo;
  /**
   * Loaded from the ServiceInfo, changed by the Advanced dialog and written back by applyTo.
   */
  private boolean googleStocks=false;

  /**
   * updating silences listener reactions while the panel sets fields itself. locked, when true,
   * keeps the type combo enabled even when an existing service is being edited.
   */
  private boolean updating=false, locked=false;

  public ConnectionPanel(ServiceInfo si) { this(si, null); }

  public ConnectionPanel(ServiceInfo si, List serviceTypes)
  {
    serviceInfo=si;
    // Null means every type known to MarketUtils.
    if (serviceTypes==null) serviceTypes=MarketUtils.getServiceTypes();
    this.serviceTypes=serviceTypes;
    setServiceInfo(si);
  }

  public void setLocked(boolean b)
  {
    locked=b;
    refreshControls();
  }

  /**
   * Replaces the combo's choices but keeps the current selection when the new list still offers an
   * equal type. A selection that is no longer offered falls back to the first type. With no
   * selection, the combo shows the prompt text, or the edited service's type.
   */
  public void setServiceTypes(List serviceTypes)
  {
    if (serviceTypes==null) serviceTypes=MarketUtils.getServiceTypes();
    this.serviceTypes=serviceTypes;
    if (serviceCombo!=null)
    {
      Object tmp=serviceCombo.getValue();
      if (tmp!=null)
      {
        boolean found=false;
        for(Enums.ServiceType type : (List<Enums.ServiceType>)serviceTypes)
        {
          if (CommonUtils.isEqual(type, tmp))
          {
            tmp=type;
            found=true;
            break;
          }
        }
        if (!found) tmp=serviceTypes.get(0);
      }
      else tmp=serviceInfo==null ? getString("LBL_SELECT_SERVICE") : serviceInfo.getType();
      serviceCombo.getItems().setAll(serviceTypes);
      serviceCombo.setValue(tmp);
    }
  }

  public void setServiceInfo(ServiceInfo serviceInfo)
  {
    // Set before the controls are built so the combo listener ignores construction; populateFields
    // clears it again in its finally block.
    updating=true;
    this.serviceInfo=serviceInfo;
    if (serviceInfo!=null)
    {
      // An override equal to the primary info is not kept, so it behaves as no override.
      if (serviceInfo.getRealTimeInfo()!=null && !CommonUtils.isEqual(serviceInfo.getRealTimeInfo(), serviceInfo.getPrimaryInfo()))
        realTimeInfo=serviceInfo.getRealTimeInfo();
      if (serviceInfo.getHistoricalInfo()!=null && !CommonUtils.isEqual(serviceInfo.getHistoricalInfo(), serviceInfo.getPrimaryInfo()))
        historicalInfo=serviceInfo.getHistoricalInfo();
      googleStocks=serviceInfo.isGoogleStocks();
    }

    (disableProperty()).addListener((ChangeListener<Boolean>)(ob,ol,nw)-> refreshControls());
    // The value is either a ServiceType or, with no service, the prompt string, which
    // getServiceType turns into null.
    serviceCombo=createComboBox(serviceTypes, serviceInfo==null ? getString("LBL_SELECT_SERVICE") : serviceInfo.getType());
    // A user's change of type discards the field values, rebuilds the grid with the new type's
    // defaults, and resizes the window to fit the new rows.
    serviceCombo.valueProperty().addListener((ChangeListener<Object>)(ov,ol,nw)-> {
      if (updating) return;
      populateFields((ConnectionInfo)null);
      UIUtil.resizeWindow(serviceCombo);
    });

    serverField=createTextField("",true);
    trackChanges(serverField);
    portField=createNumberField(0,true);
    clientIdField=createIntField(0,true);
    usernameField=createTextField("",false);
    passwordField=new PasswordInput(false);
    apiKeyField=createTextField("",230,false);

    // Tests the current field values through the type's DataService while a busy indicator shows.
    // The finally block hides the indicator and re-enables the button even when the test throws. A
    // false result without an exception shows no message.
    testButton=createButton("BTN_TEST_CONNECTION", (ev)-> { Enums.ServiceType type =getServiceType(); if (type==null) return; DataService ds=MarketUtils.getDataService(type);
      testButton.setDisable(true); UiOwner uio=getUiOwner();  uio.showBusy();
      boolean ret = false;
      try { ds.setConnectionInfo(getConnectionInfo()); ret=ds.testConnection(); }
      catch(MWException err) { uio.showError("TITLE_TEST_CONN_FAILED", err.getMessage()); return; }
      finally { uio.hideBusy(); testButton.setDisable(false); }
      if (ret) uio.showMessage("TITLE_TEST_CONN_SUCCESS", "MSG_TEST_CONN_SUCCESS");
    });
    // Demo access is tried in order: a verifier dialog, the browser for one special-cased type, an
    // in-app web page, and finally the browser if a demo URL is set.
    demoButton=createLinkButton("BTN_FREE_DEMO", (ev)->
    {
      final ServiceSettings def=getServiceDefinition();
      if (def==null) return;
      if (def.usesDemoDialog()) { new AccountEnabledVerifier().show(); return; }
      if (def.getType()==Enums.ServiceType.AMP_CQG) { UIUtil.openBrowser(def.getDemoUrl()); return; }
      if (def.hasDemoPage()) new WebPageDialog(def.getType().getDemoUrl()).show();
      else if (CommonUtils.isEmpty(def.getDemoUrl())) return;
      else UIUtil.openBrowser(def.getDemoUrl());
    });
    subscriptionButton=createLinkButton("BTN_GET_SUBSCRIPTION", (ev)->
    {
      final ServiceSettings def=getServiceDefinition();
      if (def==null) return;
      if (CommonUtils.isEmpty(def.getSubscriptionUrl())) return;
      UIUtil.openBrowser(def.getSubscriptionUrl());
    });

    advancedButton=createButton("BTN_ADVANCED", (ev)->
    {
      // Seeds the dialog with the historical override and then with the real-time one, so when
      // both exist the real-time info is passed last.
      final AdvancedConnectionDialog dlg=new AdvancedConnectionDialog();
      if (historicalInfo!=null)
      {
        dlg.setConnectionInfo(historicalInfo);
        dlg.setHistorical();
      }
      if (realTimeInfo!=null)
      {
        dlg.setConnectionInfo(realTimeInfo);
        dlg.setRealTime();
      }
      dlg.setGoogleStocks(googleStocks);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      ConnectionInfo cn=dlg.getConnectionInfo(); 
      // Both overrides are reset, then the returned info becomes each override the dialog flags. A
      // null result, or one without a type, leaves both cleared, so the primary is used.
      realTimeInfo=null;
      historicalInfo=null;
      if (cn!=null && cn.getType()!=null)
      {
        if (dlg.isHistorical()) historicalInfo=cn;
        if (dlg.isRealTime()) realTimeInfo=cn;
      }
      googleStocks=dlg.isGoogleStocks();
      refreshLayout();
    });

    dataServiceButton=createButton("BTN_DATA_SERVICE", (ev)->
    {
      // Seeds and resets the same way as the Advanced button, except that overrides without a type
      // are not passed in, and the result is stored even when its type is null.
      AccountCodeVerifier dlg=new AccountCodeVerifier(getServiceDefinition());
      if (historicalInfo!=null && historicalInfo.getType()!=null)
      {
        dlg.setConnectionInfo(historicalInfo);
        dlg.setHistorical();
      }
      if (realTimeInfo!=null && realTimeInfo.getType()!=null)
      {
        dlg.setConnectionInfo(realTimeInfo);
        dlg.setRealTime();
      }
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      ConnectionInfo cn=dlg.getConnectionInfo(); 
      realTimeInfo=null;
      historicalInfo=null;
      if (dlg.isHistorical()) historicalInfo=cn;
      if (dlg.isRealTime()) realTimeInfo=cn;
    });

    formGrid=createGridPane();
    formGrid.setPrefHeight(300);
    helpPane=createTextPane("HELP_CONNECTION_INFO",350);
    ScrollPane helpScrollPane=createScrollPane(helpPane);
    helpScrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
    helpScrollPane.setFitToWidth(true);

    // Form on the left and help on the right; the help scroll pane takes any spare width.
    getChildren().setAll(formGrid, helpScrollPane);
    HBox.setHgrow(helpScrollPane, Priority.ALWAYS);
    HBox.setMargin(formGrid, createInsets(0,10,0,0));
    // Builds the first rows from the primary info, or only the service row when there is no
    // service.
    populateFields(serviceInfo==null ? null : serviceInfo.getPrimaryInfo());
  }

  public Enums.ServiceType getServiceType()
  {
    // The prompt string is not a ServiceType, so having no selection yields null.
    return serviceCombo.getValue() instanceof Enums.ServiceType ? (Enums.ServiceType)serviceCombo.getValue() : null;
  }

  /**
   * Rebuilds the grid from scratch. The service row comes first, then one row for each feature the
   * type's ServiceSettings enables, filled from info or, when info is null, from the type's
   * defaults. y advances only for rows that are actually added, so there are no gaps.
   */
  private void populateFields(ConnectionInfo info)
  {
    updating=true;
    if (info!=null) 
    {
      // A non-null info also switches the combo to its type. updating is already set, so the combo
      // listener does not start a second rebuild.
      serviceCombo.setValue(info.getType());
    }
    Enums.ServiceType type=getServiceType();
    try {
      int y=0;
      formGrid.getChildren().clear();
      Label lbl=createLabel("LBL_SERVICE");
      lbl.setPadding(createInsets(0,0,0,30));
      formGrid.addRow(y++, lbl, serviceCombo);
      
      if (type==null)
      {
        HelpUtil.setHelpText(helpPane, getString("HELP_CONNECTION_INFO")); 
        // With no type, only the service row and the generic help remain; the finally block still
        // runs.
        return;
      }

      final ServiceSettings def=getServiceDefinition();
      HelpUtil.setHelpText(helpPane, def.getHelpText());

      if (def.usesApiKey())
      {
        apiKeyField.setText(info==null ? "" : PasswordCipher.decrypt(info.getApiKey()));
        formGrid.addRow(y++, createLabel(def.getApiKeyLabel()), apiKeyField);
        focusLater(apiKeyField);
      }
      if (def.usesLogin())
      {
        usernameField.setText(info==null ? "" : info.getUsername());
        formGrid.addRow(y++, createLabel(def.getUsernameLabel()), usernameField);
        passwordField.setPassword(info==null ? "" : PasswordCipher.decrypt(info.getPassword()));
        formGrid.addRow(y++, createLabel(def.getPasswordLabel()), passwordField);
        focusLater(usernameField);
      }
      if (def.hasServerList())
      {
        // serverCombo is created anew on each rebuild, and the saved server is matched against the
        // type's list with findItem.
        serverCombo=createComboBox(def.getServers(), info==null ? null : CommonUtils.findItem(def.getServers(), info.getServer()));
        formGrid.addRow(y++, createLabel(def.getServerListLabel()), serverCombo);
      }
      if (def.usesServer())
      {
        // New connections get the type's default server; existing ones keep their saved server.
        serverField.setText(info==null ? CommonUtils.asString(def.getDefaultServer()) : info.getServer());
        formGrid.addRow(y++, createLabel(def.getServerLabel()), serverField);
        focusLater(serverField);
      }
      if (def.usesPort())
      {
        // With no info, the field shows the type's default port as text; otherwise it shows the
        // saved port.
        portField.setText(info==null ? ""+def.getDefaultPort() : ""+info.getPort());
        formGrid.addRow(y++, createLabel(def.getPortLabel()), portField);
      }
      if (def.usesClientId())
      {
        clientIdField.setText(info==null ? "0" : ""+info.getClientId());
        formGrid.addRow(y++, createLabel(def.getClientIdLabel()), clientIdField);
      }
      if (def.usesLocation())
      {
        final List hosts=def.getLocations();
        locationCombo=createComboBox(hosts);
        String location=info==null ? null : info.getLocation();
        if (CommonUtils.isEmpty(location)) location=def.getDefaultLocation();
        // The location falls back from the saved value to the type's default, and then to the
        // first listed location when it is empty or not offered. The system below follows the same
        // chain within that location.
        if (CommonUtils.isEmpty(location) || !hosts.contains(location)) location=(String)hosts.get(0);
        locationCombo.getSelectionModel().select(location);
        final List<String> addresses=def.getSystems(location);
        systemCombo=createComboBox(addresses);
        String system=info==null ? null : info.getSystem();
        if (CommonUtils.isEmpty(system)) system=def.getDefaultSystem();
        if (CommonUtils.isEmpty(system) || !addresses.contains(system)) system=(String)addresses.get(0);
        systemCombo.getSelectionModel().select(system);

        // A location change loads that location's systems off the FX thread and then swaps them in
        // on it. The current system is kept when the new location offers it; otherwise the first
        // system is chosen.
        locationCombo.valueProperty().addListener((ChangeListener<Object>)(ov,ol,nw)->{ 
          LocaleSupport.runInBackground(()->
          {
            String host=CommonUtils.asString(systemCombo.getValue());
            List<String> addrs=def.getSystems(CommonUtils.asString(nw));
            if (!addrs.contains(host)) host=addrs.get(0);
            final String finalHost=host;
            UIUtil.runOnFxThread(()->{
              systemCombo.getItems().clear();
              systemCombo.getItems().setAll(addrs);
              systemCombo.getSelectionModel().select(finalHost);
            });
          });
        });
        
        // Placed with add rather than addRow, with the label in column 0 and the combo in column 1
        // of row y.
        formGrid.add(createLabel(def.getLocationLabel()), 0, y);
        formGrid.add(locationCombo, 1, y++);
        formGrid.add(createLabel(def.getSystemLabel()), 0, y);
        formGrid.add(systemCombo, 1, y++);
      }
      if (def.usesConnectionType())
      {
        connectionTypeCombo=createComboBox(def.getConnectionTypes(), info==null ? null : CommonUtils.findItem(def.getConnectionTypes(), info.getConnectionType()));
        formGrid.addRow(y++, createLabel(def.getConnectionTypeLabel()), connectionTypeCombo);
      }

      {
        HBox box=createHBox(new Node[0]);
        if (def.supportsTestConnection()) box.getChildren().add(testButton);
        if (def.supportsAdvanced()) box.getChildren().add(advancedButton);          
        if (def.supportsDataService()) box.getChildren().add(dataServiceButton);
        // The button row is added only when the type supports at least one of these three actions.
        if (box.getChildren().size()>0) formGrid.add(box, 1, y++); 
      }

      // A demo link takes precedence; the subscription link appears only when there is no demo
      // URL.
      if (!CommonUtils.isEmpty(def.getDemoUrl())) formGrid.add(demoButton, 1, y++);
      else if (!CommonUtils.isEmpty(def.getSubscriptionUrl())) formGrid.add(subscriptionButton, 1, y++);

      // Runs after the rebuild and shows a popup the user must close with OK. For the flagged
      // types it shows AppConfig's disclaimer text when that is set; otherwise it shows the type's
      // own disclaimer, if it has one.
      if (type.isCQG() && !CommonUtils.isEmpty(AppConfig.getCqgDisclaimer()))
      {
        // Now force user acceptance of the disclaimer
        UIUtil.runLater(()->{
          ScrollPane sp=createScrollPane(createTextPane(AppConfig.getCqgDisclaimer(),500));
          sp.setHbarPolicy(ScrollBarPolicy.NEVER);
          sp.setFitToWidth(true);
          sp.setPrefHeight(200);
          BorderPane.setMargin(sp, createInsets(5,0,10,0));
          Button okButton=createButton("BTN_OK", (ev)->{ UiOwner uio=getUiOwner(); uio.closePopup(); });
          MessagePane mp=new MessagePane(MessagePane.Type.GENERIC, AppConfig.getCqgDisclaimerTitle(), AppConfig.getCqgDisclaimer(), 500);
          mp.setButtons(new Button[] { okButton });
          mp.setCenter(sp);
          UiOwner uio=getUiOwner();
          uio.showPopup(mp);
        });
      }
      else if (!CommonUtils.isEmpty(def.getDisclaimer())) 
      {
        // Now force user acceptance of the disclaimer
        UIUtil.runLater(()->{
          ScrollPane sp=createScrollPane(createTextPane(def.getDisclaimer(),500));
          sp.setHbarPolicy(ScrollBarPolicy.NEVER);
          sp.setFitToWidth(true);
          sp.setPrefHeight(300);
          BorderPane.setMargin(sp, createInsets(5,0,10,0));
          Button okButton=createButton("BTN_OK", (ev)->{ UiOwner uio=getUiOwner(); uio.closePopup(); });
          MessagePane mp=new MessagePane(MessagePane.Type.GENERIC, "TITLE_DISCLAIMER", def.getDisclaimer(), 500);
          mp.setButtons(new Button[] { okButton });
          mp.setCenter(sp);
          UiOwner uio=getUiOwner();
          uio.showPopup(mp);
        });
      }
    } finally { updating=false; refreshLayout(); }
  }

  /**
   * The name is set only when the ServiceInfo has none. The overrides are copied when they
   * differ, so a cleared override falls back to the primary in si.
   */
  public void applyTo(ServiceInfo si)
  {
    final ServiceSettings def=getServiceDefinition();
    if (CommonUtils.isEmpty(si.getName()) && def!=null) 
      si.setName(def.getName());
    // The primary info is always replaced with the form's values. An override equal to si's
    // current one is left untouched, so when both are null si's value stays null rather than
    // becoming the primary.
    si.setPrimaryInfo(getConnectionInfo());
    if (!CommonUtils.isEqual(si.getRealTimeInfo(), realTimeInfo)) si.setRealTimeInfo(realTimeInfo == null ? si.getPrimaryInfo() : realTimeInfo);
    if (!CommonUtils.isEqual(si.getHistoricalInfo(), historicalInfo)) si.setHistoricalInfo(historicalInfo == null ? si.getPrimaryInfo() : historicalInfo);
    si.setGoogleStocks(googleStocks);
  }

  public void setConnectionInfo(ConnectionInfo info)
  {
    populateFields(info);
  }

  /**
   * Reads every field whether or not its row is shown, so hidden fields contribute their last or
   * empty values. Returns null when no type is selected.
   */
  public ConnectionInfo getConnectionInfo() 
  { 
    final ServiceSettings def=getServiceDefinition();
    if (def==null) return null;
    // With a server list, the address is the value of the selected ListItem; otherwise it is the
    // trimmed server text.
    String addr=def.hasServerList() ? CommonUtils.asString(((ListItem)serverCombo.getValue()).getValue()) : serverField.getText().trim();
    Object connectionType=def.usesConnectionType() ? ((ListItem)connectionTypeCombo.getValue()).getValue() : null;
    // Port and client id are parsed from trimmed text with CommonUtils.toInt.
    final ConnectionInfo ci=new ConnectionInfo(getServiceType(), CommonUtils.trim(usernameField.getText()),
        addr, CommonUtils.toInt(CommonUtils.trim(portField.getText())),
        CommonUtils.toInt(CommonUtils.trim(clientIdField.getText())), connectionType);
    // The password is set only when non-empty, while the API key always goes through
    // PasswordCipher.encrypt, even when it is blank.
    if (!CommonUtils.isEmpty(passwordField.getPassword())) ci.setPassword(PasswordCipher.encrypt(passwordField.getPassword()));
    ci.setApiKey(PasswordCipher.encrypt(CommonUtils.trim(apiKeyField.getText())));
    if (def.usesLocation()) { ci.setLocation(locationCombo==null ? null : CommonUtils.asString(locationCombo.getValue())); ci.setSystem(systemCombo==null ? null : CommonUtils.asString(systemCombo.getValue())); }
    return ci;
  }

  public boolean isServiceSupported()
  {
    return getServiceDefinition()!=null;
  }

  /**
   * Requires only the server, port and client id text fields that the type uses to be non-empty;
   * login, API key and combo choices are not checked here.
   */
  private boolean isInputValid() 
  {
    final ServiceSettings def=getServiceDefinition();
    if (def==null) return false;
    if (def.usesServer() && CommonUtils.isEmpty(serverField.getText())) return false;
    if (def.usesPort() && CommonUtils.isEmpty(portField.getText())) return false;
    if (def.usesClientId() && CommonUtils.isEmpty(clientIdField.getText())) return false;
    return true;
  }

  private ServiceSettings getServiceDefinition()
  {
    return getServiceType()==null ? null : MarketUtils.getServiceSettings(getServiceType());
  }

  @Override
  public void onInputChanged()
  {
    // Field changes made during a rebuild do not update validity.
    if (updating) return;
    validProperty.set(isInputValid());
  }

  @Override
  public void refreshControls()
  {
    // An existing service's type combo stays disabled unless setLocked(true) was called.
    serviceCombo.setDisable(isDisable() || (serviceInfo!=null && !locked));
    // Testing requires complete input as judged by isInputValid.
    testButton.setDisable(isDisable() || !isInputValid());
    advancedButton.setDisable(isDisable());
    dataServiceButton.setDisable(isDisable());
    portField.setDisable(isDisable());
    clientIdField.setDisable(isDisable());
    if (serverCombo!=null) serverCombo.setDisable(isDisable());
    if (connectionTypeCombo!=null) connectionTypeCombo.setDisable(isDisable());
    serverField.setDisable(isDisable());
    usernameField.setDisable(isDisable());
    passwordField.setDisable(isDisable());
    apiKeyField.setDisable(isDisable());
  }

  public boolean isValid() { return validProperty.get(); }
  public ReadOnlyBooleanProperty validProperty() { return validProperty; }
}
