/*
 * Rebuilds the workspace panel's combo whenever the workspace directory reports an update. The
 * work runs through UIUtil.runLater. The new items are the select-prompt string followed by the
 * supported workspaces. The earlier choice is then restored by matching workspace names rather
 * than object identity, falling back to the prompt when nothing matches.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Workspace;

import java.util.ArrayList;
import java.util.List;

class WorkspaceDirectoryListener implements DirectoryListener {
  final WorkspacePanel panel;

  WorkspaceDirectoryListener(WorkspacePanel panel) {
    this.panel = panel;
  }

  @Override
  public void updated() {
    UIUtil.runLater(() -> {
      ArrayList<Object> items = new ArrayList<Object>();
      String select = panel.getString("LBL_SELECT_WORKSPACE");
      List<Workspace> workspaces = Workspace.getSupportedWorkspaces();
      items.add(select);
      items.addAll(workspaces);

      // A sole available workspace overrides the current choice, as in WorkspacePanel's
      // constructor.
      Object selected = panel.workspaceCombo.getValue();
      // If there is only one workspace available, preselect it for them
      if (workspaces.size() == 1)
        selected = workspaces.get(0);
      // A value missing from the new items, null included, falls back to the prompt string, which
      // is items.get(0).
      if (!items.contains(selected))
        selected = items.get(0);
      panel.workspaceCombo.getItems().setAll(items);
      // Swaps the chosen workspace for the combo item with the same name. If no item ends up
      // matching, the prompt is selected.
      if (selected != null && selected instanceof Workspace) {
        for (Object w : panel.workspaceCombo.getItems()) {
          if (w instanceof Workspace && ((Workspace)w).getName().equals(((Workspace)selected).getName())) {
            selected = w;
            break;
          }
        }
        if (!panel.workspaceCombo.getItems().contains(selected))
          selected = select;
      }
      else {
        // Reached when the choice is the prompt string or null. A sole workspace is preselected
        // here too.
        if (workspaces.size() == 1) // If there is only one workspace available, preselect it for them
          selected = workspaces.get(0);
        else
          selected = select;
      }
      panel.selectValue(panel.workspaceCombo, selected);
    });
  }
}
