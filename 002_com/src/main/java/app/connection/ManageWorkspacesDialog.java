/*
 * Shows the supported workspaces in a table and lets the user create, modify, remove and reorder
 * them. New and Modify open a WorkspaceDialog. Remove deletes the selected workspaces on a
 * background task. Up and Down move the selection and store the new order through
 * Workspace.setWorkspaces. A directory listener registered at the end of the constructor refills
 * the table on each workspace update, and destroy unregisters it. The order is saved again when
 * the dialog closes.
 */
package app.connection;

import app.cloud.CloudSync;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableRowDragHandler;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.component.ProgressPopupPane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class ManageWorkspacesDialog extends ValidatedDialog {
  TableView workspaceTable;

  /**
   * WorkspaceDirectoryListener reads workspaceTable through this dialog, and destroy must pass
   * this same instance to removeListener.
   */
  private DirectoryListener directoryListener = new WorkspaceDirectoryListener(this);

  @SuppressWarnings("unchecked")
  public ManageWorkspacesDialog() {
    setTitle(translate("TITLE_MANAGE_WORKSPACES"));
    setIcon(Icon.MANAGE);
    setTopMessage("MSG_MANAGE_WORKSPACES_DESC", 600);

    // table
    workspaceTable = createTable(true);
    workspaceTable.setPrefHeight(300);

    TableConfig config = new TableConfig(Columns.Workspace.ALL2);
    config.configure(workspaceTable);

    // Sorting is turned off because saveWorkspaceOrder stores the visible row order as the
    // workspace order.
    for (var col : (List<TableColumn>)workspaceTable.getColumns()) {
      col.setSortable(false);
    }

    setCenterNode(workspaceTable);

    // bottom buttons
    Button newButton = createButton("BTN_NEW_WORKSPACE", e -> {
      new WorkspaceDialog(null).show();
    });
    Button modifyButton = createButtonWithFlag("BTN_MODIFY", true, e -> {
      Workspace w = (Workspace)workspaceTable.getSelectionModel().getSelectedItem();
      if (w == null) return;
      new WorkspaceDialog(w).show();
    });
    Button removeButton = createButtonWithFlag("BTN_REMOVE", true, e -> {
      List<Workspace> selectedItems = workspaceTable.getSelectionModel().getSelectedItems();
      if (Util.isEmpty(selectedItems)) return;
      // Selected names are joined with ", ", so selecting A and B gives "A, B" in the confirmation
      // text.
      String names = "";
      for (var w : selectedItems) {
        if (!Util.isEmpty(names)) names += ", ";
        names += w.getName();
      }

      if (!confirm(translate("TITLE_REMOVE_WORKSPACE", names), translate("MSG_REMOVE_WORKSPACE", names))) return;

      // Check if any of the workspaces are remote.  Requires a progress dialog.
      boolean showProgress = false;
      // The scan stops at the first remote workspace, because one is enough to need the progress
      // pane.
      for (var w2 : new ArrayList<>(selectedItems)) {
        if (w2.isRemote()) {
          showProgress = true;
          break;
        }
      }

      ProgressPopupPane progressPane = showProgress ? new ProgressPopupPane() : null;
      if (showProgress && progressPane != null) {
        progressPane.setTitle("TITLE_REMOVING_WORKSPACE");
        progressPane.setIndeterminate();
      }

      // The selection is copied so the background loop works on a fixed list, even if the live
      // selection changes while it runs.
      List<Workspace> toRemove = new ArrayList<>(selectedItems);
      Globals.execute(() -> {
        try {
        for (var w2 : toRemove) {
          if (progressPane != null) {
            progressPane.setMessage(translate("MSG_REMOVING_WORKSPACE", w2.getName()));
          }
          // The removal runs on the UI thread, and the background thread waits for it before it
          // deletes the directory.
          UIUtil.runAndWait(()->{
            Workspace.removeWorkspace(w2);
          });
          Util.deleteDirectory(w2.getDir());
          // The cloud copy is removed only for a cloud workspace in the current bucket, and the
          // remote list is rewritten after each such removal.
          if (w2.getLocation() == Enums.WSLocation.MWCLOUD && Util.compare(w2.getWsBucket(), CloudSync.getBucket())) {
            CloudSync.removeWorkspace(w2);
            Workspace.writeRemoteWorkspaces();
          }
        }
        Workspace.saveAll();
        } finally {
        // The pane is hidden even when a step throws, otherwise the showPaneAndWait call below
        // would never return.
        if (progressPane != null) {
          hideProgress();
        }
        }
      });
      // This blocks until the background task hides the progress pane.
      if (progressPane != null) showPaneAndWait(progressPane);
    });

    Button upBtn = createFlaggedButton("BTN_UP", true);
    upBtn.setOnAction(e -> {
      UIUtil.moveSelectionUp(workspaceTable);
      saveWorkspaceOrder();
    });

    Button downBtn = createFlaggedButton("BTN_DOWN", true);
    downBtn.setOnAction(e -> {
      UIUtil.moveSelectionDown(workspaceTable);
      saveWorkspaceOrder();
    });

    setBottomButtons(newButton, modifyButton, removeButton, upBtn, downBtn, createCancelButton("BTN_CLOSE"));

    workspaceTable.getSelectionModel().selectedItemProperty().addListener((obs, o, n) -> {
      Workspace w = (Workspace)n;
      if (w == null) {
        modifyButton.setDisable(true);
        upBtn.setDisable(true);
        downBtn.setDisable(true);
        removeButton.setDisable(true);
      } else {
        int index = workspaceTable.getItems().indexOf(w);
        modifyButton.setDisable(false);
        removeButton.setDisable(false);
        // With three rows, selecting index 0 disables Up and selecting index 2 disables Down.
        upBtn.setDisable(index <= 0);
        downBtn.setDisable(index >= workspaceTable.getItems().size()-1);
      }
    });

    workspaceTable.setOnMousePressed(e -> {
      // A primary double-click acts like Modify, which does nothing when no row is selected.
      if (e.isPrimaryButtonDown() && e.getClickCount() == 2) {
        modifyButton.fire();
      }
    });

    workspaceTable.setOnKeyReleased(e -> {
      if (UIUtil.isDeleteKey(e)) {
        removeButton.fire();
      }
    });

    new TableRowDragHandler().install(workspaceTable);
    workspaceTable.getItems().setAll(Workspace.getSupportedWorkspaces());

    Workspace.addListener(directoryListener);
  }

  @Override
  protected void onClose() {
    saveWorkspaceOrder();
  }

  /**
   * Hidden workspaces are appended after the visible ones in their stored order, so a table [B, A]
   * with stored [A, B, C] saves [B, A, C].
   */
  private void saveWorkspaceOrder() {
    List<Workspace> remains = new ArrayList<>(workspaceTable.getItems());
    List<Workspace> wormholes = (List<Workspace>)Workspace.getWorkspaces();
    for (var w : wormholes) {
      // add any workspaces to the remains list which we are not showing
      if (!remains.contains(w)) remains.add(w);
    }
    Workspace.setWorkspaces(remains);
  }

  @Override
  public void destroy() {
    // The listener is removed so it stops refilling this table after the dialog is destroyed.
    super.destroy();
    Workspace.removeListener(directoryListener);
  }
}
