/*
 * Dialog that creates a new workspace (when given null) or edits an existing one, gathering a
 * name, an optional location (local or cloud) and its data connections. In multi-service mode the
 * connections live in the dialog's own `instances` list, which the Add/Modify/Remove/Up/Down
 * buttons and row dragging edit and `refreshTable` mirrors into the table; otherwise a single
 * `ServiceConnectionPane` supplies one connection. `updateState` recomputes button enablement from
 * the name, the connections and the table selection after each change. The create or update button
 * then runs `createWorkspace` on a background thread, or `saveWorkspace`, which applies the
 * changes and any location switch, re-syncs cloud workspaces in the background and reconnects if
 * the edited workspace is the current one.
 */
package app.connection;

import app.cloud.CloudSync;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableRowDragHandler;
import com.melsanex.platform.common.Enums.WSLocation;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.Console;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Workspace create/edit dialog.
 */
@SuppressWarnings("nls")
public class WorkspaceDialog extends ValidatedDialog
{
  private Workspace workspace;
  private List instances;
  private ServiceConnectionPane connectionPanel;
  private Button createButton, updateButton, addButton, modifyButton, removeButton, moveUpButton, moveDownButton;
  private TextField nameField;
  private ComboBox locationCombo;
  private TableView connectionTable;
  private List existingNames = new ArrayList();

  public WorkspaceDialog(Workspace workspace) {
    super(true);
    setTitle(translate(workspace == null ? "TITLE_CREATE_WORKSPACE" : "TITLE_EDIT_WORKSPACE"));
    setIcon(workspace == null ? Icon.PLUS : Icon.PENCIL);
    if (workspace != null) {
      try {
        // A read failure is only printed, so the dialog still opens with whatever the workspace
        // already holds.
        workspace.read();
      }
      catch (Exception ex) { ex.printStackTrace(); }
    }
    this.workspace = workspace;
    // A new ArrayList copies only the references, so adding, removing and reordering here do not
    // touch the workspace's own list until save calls `setInstances`.
    instances = this.workspace == null ? new ArrayList<>() : new ArrayList<>(this.workspace.getInstances());

    nameField = createTextField("", 250, true);
    locationCombo = createComboBox(Util.list(WSLocation.LOCAL, WSLocation.MWCLOUD), workspace == null ? WSLocation.LOCAL : workspace.getLocation());
    if (this.workspace != null) {
      // Version-4 workspaces keep their location, and so does any workspace missing either folder
      // checked below.
      locationCombo.setDisable(this.workspace.isVersion4());
      // Location cannot be changed without the "analysis" and "config" folders
      if (!new File(this.workspace.getDir(), "analysis").exists())
        locationCombo.setDisable(true);
      else if (!new File(this.workspace.getDir(), "config").exists())
        locationCombo.setDisable(true);
    }
    GridPane grid = createGridPane();
    grid.setPadding(insets(0, 0, 10, 0));

    final int row0 = 0, row1 = 1;
    grid.addRow(row0, createLabel("LBL_WORKSPACE_NAME"), createHBox(nameField, createSampleLabel("LBL_WORKSPACE_NAME_SAMPLE")));

    if (CloudSync.isCloudEnabled()) {
      // When remote workspaces reach `CloudSync.getRetryCount()`, a local workspace cannot be
      // moved to the cloud, but a cloud one can still be switched back to local. If cloud is
      // disabled, the combo is never shown and keeps its initial value, so save takes its
      // unchanged-location branch.
      if (Workspace.getRemoteWorkspaceCount() >= CloudSync.getRetryCount()) {
        if (locationCombo.getValue() == WSLocation.LOCAL)
          locationCombo.setDisable(true);
        grid.addRow(row1, createLabel("LBL_LOCATION"),
            createHBox(locationCombo,
                createSampleLabel(translate("LBL_MAX_CLOUD_WORKSPACES_REACHED", CloudSync.getRetryCount()))));
      }
      else {
        grid.addRow(row1, createLabel("LBL_LOCATION"), locationCombo);
      }
    }

    addButton = createLabeledButtonHandled("BTN_ADD_CONNECTION", e -> {
      ConnectionDialog dlg = new ConnectionDialog(this, this.workspace, null, instances);
      dlg.showAndWait();
      // Cancelling leaves the list untouched.
      if (dlg.isCancelled()) return;
      instances.add(dlg.getResult());
      refreshTable();
      updateState();
    });

    modifyButton = createLabeledButtonHandled("BTN_MODIFY", e -> {
      ServiceInfo info = (ServiceInfo)connectionTable.getSelectionModel().getSelectedItem();
      ConnectionDialog dlg = new ConnectionDialog(this, this.workspace, info, instances);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      info.updateFrom(dlg.getResult());
      refreshTable();
      updateState();
    });

    removeButton = createLabeledButtonHandled("BTN_REMOVE", e -> {
      // Matches `updateState`, which also disables Remove at index 0.
      if (connectionTable.getSelectionModel().getSelectedIndex() == 0) return; // the first entry cannot be removed
      ServiceInfo info = (ServiceInfo)connectionTable.getSelectionModel().getSelectedItem();
      instances.remove(info);
      refreshTable();
      updateState();
    });

    moveUpButton = createLabeledButtonHandled("BTN_UP", e -> {
      int idx = connectionTable.getSelectionModel().getSelectedIndex();
      if (idx == 0) return;
      ServiceInfo info = (ServiceInfo)connectionTable.getSelectionModel().getSelectedItem();
      instances.remove(info);
      // Example: with [A,B,C] and C selected (idx 2), removing C gives [A,B] and inserting at 1
      // gives [A,C,B].
      instances.add(idx-1, info);
      refreshTable();
      // `setAll` in `refreshTable` replaces the rows, so the moved entry is reselected so that
      // `updateState` can judge its new position.
      connectionTable.getSelectionModel().select(info);
      updateState();
    });

    moveDownButton = createLabeledButtonHandled("BTN_DOWN", e -> {
      int idx = connectionTable.getSelectionModel().getSelectedIndex();
      // The last entry cannot move further down.
      if (idx >= instances.size()-1) return;
      ServiceInfo info = (ServiceInfo)connectionTable.getSelectionModel().getSelectedItem();
      instances.remove(info);
      instances.add(idx+1, info);
      refreshTable();
      connectionTable.getSelectionModel().select(info);
      updateState();
    });

    HBox buttons = createHBox(addButton, modifyButton, removeButton, moveUpButton, moveDownButton);
    buttons.setPadding(insets(0, 0, 5, 0));

    // The button handlers above only read `connectionTable` when fired, by which time this field
    // is set.
    connectionTable = createTable(false);
    connectionTable.setTableMenuButtonVisible(false);
    connectionTable.setPrefHeight(250);
    new TableConfig(Columns.Connection.ALL).configure(connectionTable);
    for(Object c : connectionTable.getColumns())
      ((TableColumn)c).setSortable(false);
    connectionTable.setPlaceholder(createPlaceholder("LBL_ADD_CONNECTION"));
    connectionTable.setOnMouseClicked(e -> { if (Util.isEmpty(connectionTable.getItems())) addButton.fire(); });
    connectionTable.setOnMousePressed(e -> { if (e.isPrimaryButtonDown() && e.getClickCount() == 2) modifyButton.fire(); });
    // After a drag the table order is copied back into a new `instances` list so that a save uses
    // the dragged order.
    new TableRowDragHandler((d,t) -> instances = new ArrayList(connectionTable.getItems())).install(connectionTable);
    updateButton = createLabeledButtonHandled("BTN_UPDATE_WORKSPACE", e -> saveWorkspace());
    createButton = createLabeledButtonHandled("BTN_CREATE_WORKSPACE", e -> createWorkspace());
    setBottomButtons(workspace == null ? createButton : updateButton, createDefaultCancelButton());
    // `okButton` points at whichever of the two buttons is actually shown.
    okButton = workspace == null ? createButton : updateButton;
    VBox.setVgrow(connectionTable, Priority.ALWAYS);

    if (FeatureAccess.isMultiServiceEnabled()) {
      setCenterNode(createSections(
          createSectionTitle("LBL_GENERAL_INFO"), createDescription(CloudSync.isCloudEnabled() ? "MSG_WORKSPACE_INFO_DESCA" : "MSG_WORKSPACE_INFO_DESC", 600), grid,
          createSectionTitle("LBL_CONNECTIONS"), createDescription("MSG_WORKSPACE_CONNECTIONS_DESC", 600), buttons, connectionTable));
    }
    else {
      // `connectionPanel` is set only in single-service mode, and the null checks in save, create
      // and `updateState` rely on that.
      connectionPanel = new ServiceConnectionPane(workspace == null ? null : workspace.getPrimaryService());
      connectionPanel.validProperty().addListener(o -> updateState());
      setCenterNode(createSections(
          createSectionTitle("LBL_GENERAL_INFO"), createDescription(CloudSync.isCloudEnabled() ? "MSG_WORKSPACE_INFO_DESCA" : "MSG_WORKSPACE_INFO_DESC", 600), grid,
          createSectionTitle("LBL_CONNECTION_INFO"), createDescription("MSG_CONNECTION_INFO_DESC", 600), connectionPanel));
    }
    if (this.workspace != null) {
      nameField.setText(this.workspace.getName());
      if (this.workspace.isRemote())
        nameField.setDisable(true);
    }
    nameField.setPromptText(translate("LBL_ENTER_WORKSPACE_NAME"));

    for(Iterator it = Workspace.getWorkspaces().iterator(); it.hasNext();) {
      Workspace ws = (Workspace)it.next();
      // Skipping this workspace lets it keep its own name; names are stored upper-case for a
      // case-insensitive check, e.g. existing "Prod" rejects a typed "prod ".
      if (ws != this.workspace && !Util.isEmpty(ws.getName()))
        existingNames.add(ws.getName().toUpperCase());
    }

    configureNameField(nameField);
    addNameValidator(nameField, existingNames, "E_WORKSPACE_EXISTS");

    nameField.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(nameField, Priority.ALWAYS);
    refreshTable();
    setMinHeight(500);
    setMinWidth(620);
    focusNode(nameField);
  }


  private void saveWorkspace() {
    // In single-service mode a service must be chosen before anything is saved.
    if (connectionPanel != null && !connectionPanel.hasService()) {
      showError("TITLE_DATA_SERVICE_REQD", "MSG_DATA_SERVICE_REQD");
      return;
    }
    try {
      // The buttons stay disabled while saving; only an `MWException` re-enables them.
      createButton.setDisable(true);
      updateButton.setDisable(true);
      cancelButton.setDisable(true);

      List list = new ArrayList();
      if (FeatureAccess.isMultiServiceEnabled())
        list = instances;
      else {
        ServiceInfo info = new ServiceInfo();
        connectionPanel.applyTo(info);
        list.add(info);
      }

      // Add services whose types are not yet in the workspace
      List serviceTypes = workspace.getServiceTypes();
      List<ServiceInfo> serviceTypesToAdd = new ArrayList<>();
      ServiceInfo info;
      for(Iterator it = list.iterator(); it.hasNext();) {
        info = (ServiceInfo)it.next();
        if (!serviceTypes.contains(info.getType())) {
          serviceTypesToAdd.add(info);
          // Recording the type here adds each new type only once per pass; e.g. two entries of a
          // type the workspace lacks load just the first.
          serviceTypes.add(info.getType());
        }
      }
      // New service types are loaded before `setInstances` stores the full list.
      if (!Util.isEmpty(serviceTypesToAdd))
        ServiceManager.loadWorkspace(workspace, serviceTypesToAdd, null);

      workspace.setModified();
      workspace.setInstances(list);

      // Handle Cloud Features
      if (workspace.getLocation() == WSLocation.LOCAL && (WSLocation)locationCombo.getValue() == WSLocation.MWCLOUD) {
        CloudSync.login2();
        CloudSync.clearSyncState(workspace);
        workspace.setLocation(WSLocation.MWCLOUD);
        workspace.setWsBucket(CloudSync.getBucket());
        workspace.save();
        Workspace.updateWorkspaceName(workspace, getWorkspaceName());
        ProgressPopupPane p = new ProgressPopupPane();
        p.setTitle("TITLE_SYNCHRONIZING");
        p.setMessage("MSG_SYNCHRONIZING_WORKSPACE");
        // Synchronizing runs off the UI thread, and hideProgress runs even when it fails, so the
        // progress popup always ends.
        Globals.execute(() -> {
          try {CloudSync.synchronize2(workspace);} catch(Throwable t) {t.printStackTrace();}
          hideProgress();
        });
        showProgress(p);
        Workspace.writeRemoteWorkspaces();
      }
      else if (workspace.getLocation() == WSLocation.MWCLOUD && (WSLocation)locationCombo.getValue() == WSLocation.LOCAL) {
        ProgressPopupPane p = new ProgressPopupPane();
        p.setTitle("TITLE_REMOVING_CLOUD_WS");
        p.setMessage("MSG_REMOVING_CLOUD_WS");
        // Cloud to local runs every step, login included, in the background; a failure skips the
        // remaining steps but still hides the progress pane.
        Globals.execute(() -> {
          try {
            CloudSync.login2();
            CloudSync.removeWorkspace(workspace);
            workspace.setLocation(WSLocation.LOCAL);
            workspace.setWsBucket(null);
            CloudSync.clearSyncState(workspace);
            workspace.save();
          }
          catch(Throwable t) {t.printStackTrace();}
          hideProgress();
        });
        showProgress(p);
        Workspace.writeRemoteWorkspaces();
      }
      else {
        // Location unchanged: save and rename, and re-sync only a remote workspace.
        workspace.save();
        Workspace.updateWorkspaceName(workspace, getWorkspaceName());
        if (workspace.isRemote()) {
          ProgressPopupPane p = new ProgressPopupPane();
          p.setTitle("TITLE_SYNCHRONIZING");
          p.setMessage("MSG_SYNCHRONIZING_WORKSPACE");
          Globals.execute(() -> {
            try {CloudSync.synchronize2(workspace);} catch(Throwable t) {t.printStackTrace();}
            hideProgress();
          });
          showProgress(p);
          Workspace.writeRemoteWorkspaces();
        }
      }

      // If editing current workspace, reconnect
      Console console = Console.getInstance();
      // Editing the current workspace requires a reconnect on the FX thread so that the new
      // connections take effect.
      if (workspace == ServiceManager.getCurrentWorkspace() && console != null) {
        UIUtil.runLater(() -> {
          try {
            // The connecting flag is cleared in `finally` even if reloading the config fails.
            Console.setConnecting(true);
            ServiceManager.onConfigLoaded();
          }
          catch(Exception ex) {ex.printStackTrace();}
          finally {Console.setConnecting(false);}
          ServiceManager.setCurrentWorkspace(workspace);
          console.connect();
          ConnectionID.clearConnections();
          ServiceManager.clearActiveState();
          // `finishSwitch` runs even if registering tickers throws.
          try {LiveTicker.registerAll();}finally {ServiceManager.finishSwitch();}
        });
      }
      // Once all workspaces are saved the dialog closes.
      Workspace.saveAll();
      close();
    }
    catch(MWException ex) {
      showError("E_UPDATE_WORKSPACE", ex.getMessage());
      ex.printStackTrace();
      createButton.setDisable(false);
      updateButton.setDisable(false);
      cancelButton.setDisable(false);
    }
  }


  String getWorkspaceName() {
    // The trimmed name used for renaming; surrounding spaces never reach the workspace.
    return Util.trim(nameField.getText());
  }


  void refreshTable() {
    // A null list shows as an empty table.
    connectionTable.getItems().setAll(instances == null ? new ArrayList() : instances);
  }


  @Override
  public void updateState() {
    boolean valid = true;
    valid &= !Util.isEmpty(nameField.getText());
    // Multi-service mode needs at least one connection; single-service mode needs a valid
    // connection pane.
    if (FeatureAccess.isMultiServiceEnabled()) {
      if (Util.isEmpty(instances))
        valid = false;
    }
    else if (connectionPanel != null)
      valid &= connectionPanel.isValid();

    // Trimmed and upper-cased to match the form of `existingNames`.
    String text = nameField.getText().trim().toUpperCase();
    if (existingNames.contains(text))
      valid = false;

    createButton.setDisable(!valid);
    updateButton.setDisable(!valid);

    // With no selection only Add stays usable; otherwise the first row cannot be removed or moved
    // up and the last cannot move down, e.g. with 3 rows idx 2 disables Down.
    ServiceInfo ins = (ServiceInfo)connectionTable.getSelectionModel().getSelectedItem();
    if (ins == null) {
      modifyButton.setDisable(true);
      moveUpButton.setDisable(true);
      moveDownButton.setDisable(true);
      removeButton.setDisable(true);
    }
    else {
      int idx = connectionTable.getItems().indexOf(ins);
      modifyButton.setDisable(false);
      removeButton.setDisable(idx <= 0);
      moveUpButton.setDisable(idx <= 0);
      moveDownButton.setDisable(idx >= connectionTable.getItems().size()-1);
    }
  }


  private void createWorkspace() {
    // Same single-service check as in `saveWorkspace`.
    if (connectionPanel != null && !connectionPanel.hasService()) {
      showError("TITLE_DATA_SERVICE_REQD", "MSG_DATA_SERVICE_REQD");
      return;
    }
    createButton.setDisable(true);
    cancelButton.setDisable(true);
    ProgressPopupPane p = new ProgressPopupPane(0);
    showPopup(p);
    // Workspace creation runs off the FX thread while the progress pane is shown.
    Globals.execute(() -> {
      try {
        List list = new ArrayList();
        if (FeatureAccess.isMultiServiceEnabled())
          list = instances;
        else {
          ServiceInfo info = new ServiceInfo();
          connectionPanel.applyTo(info);
          list.add(info);
        }
        Workspace ws = new Workspace(Util.trim(nameField.getText()), null);
        ws.setInstances(list);

        // For a cloud workspace, login and bucket assignment happen before `Workspace.create`,
        // which receives the progress pane.
        if ((WSLocation)locationCombo.getValue() == WSLocation.MWCLOUD) {
          CloudSync.login2();
          ws.setLocation((WSLocation)locationCombo.getValue());
          ws.setWsBucket(CloudSync.getBucket());
        }

        Workspace.create(ws, p);
        // Storing the new workspace lets callers read it after the dialog closes.
        workspace = ws;
        // Opened from `ManageWorkspacesDialog`, the dialog confirms creation and closes when the
        // message is dismissed; otherwise it closes on the FX thread.
        if (getOwner() instanceof ManageWorkspacesDialog)
          showInfo("TITLE_WORKSPACE_CREATED", translate("MSG_WORKSPACE_CREATED", nameField.getText()), e -> close());
        else
          UIUtil.runLater(() -> close());
      }
      catch(Exception ex) {
        ex.printStackTrace();
        createButton.setDisable(false);
        cancelButton.setDisable(false);
        // On failure the buttons are re-enabled and the progress pane is taken off on the FX thread
        // after the error is dismissed.
        showError("E_CREATE_WORKSPACE", ex.getMessage(), e -> Platform.runLater(() -> hidePopup()));
      }
    });
  }
}
