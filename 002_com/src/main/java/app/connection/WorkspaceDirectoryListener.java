/*
 * Refills the workspace table of a ManageWorkspacesDialog with the supported workspaces each time
 * the workspace directory reports an update, and defers the refill through UIUtil.runLater.
 */
package app.connection;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Workspace;

import java.util.Objects;

class WorkspaceDirectoryListener implements DirectoryListener {
  final ManageWorkspacesDialog outer;

  WorkspaceDirectoryListener(ManageWorkspacesDialog outer) {
    this.outer = Objects.requireNonNull(outer);
  }

  @Override
  public void updated() {
    UIUtil.runLater(() -> {
      outer.workspaceTable.getItems().setAll(Workspace.getSupportedWorkspaces());
    });
  }
}
