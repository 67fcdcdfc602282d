/*
 * Rebuilds the startup workspace combo on the FX thread whenever the workspace directory changes,
 * while keeping the user's selection if it still exists. The item list is always the localized
 * prompt followed by the supported workspaces.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class WorkspaceDirectoryListener implements DirectoryListener
{
   final StartupControls owner;

   WorkspaceDirectoryListener(StartupControls controls)
   {
      owner = Objects.requireNonNull(controls);
   }

   @Override
   public void updated()
   {
      UIUtil.runLater((Runnable) () -> {
         ArrayList<Object> selectable = new ArrayList<>();
         final String select = owner.localize("LBL_SELECT_WORKSPACE");
         List<Workspace> workspaces = Workspace.getSupportedWorkspaces();
         selectable.add(select);
         selectable.addAll(workspaces);

         Object current = owner.workspaceCombo.getValue();
         // A selection that equals no new item falls back to the prompt, which the non-Workspace
         // branches below then handle.
         if (!selectable.contains(current)) current = selectable.get(0);

         owner.workspaceCombo.getItems().setAll(selectable);
         // Swaps the old selection for the new list's Workspace with the same name, so the combo
         // holds an object that is actually in its items.
         if (current != null && current instanceof Workspace) {
            for (Object w : owner.workspaceCombo.getItems()) {
               if (!(w instanceof Workspace)) continue;
               if (((Workspace)w).getName().equals(((Workspace)current).getName())) {
                  current = w;
                  break;
               }
            }
            if (!owner.workspaceCombo.getItems().contains(current)) current = select;
         }
         else if (workspaces.size() == 1) {
            current = workspaces.get(0);
         } else {
            current = select;
         }

         owner.workspaceCombo.setValue(current);
      });
   }
}
