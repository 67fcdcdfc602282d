/*
 * Manages the list of user-defined tool groups on a settings page. The page shows clones of the
 * configured groups, and ToolGroupDialog edits those clones. Changes reach AppConfig only when
 * save() runs. Each add, edit or delete also asks the toolbar settings panel, if it is open, to
 * refresh its available list so that it reflects the unsaved groups.
 */
package app.settings;

import app.icons.ComponentRegistry;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.ToolGroup;

import java.util.ArrayList;
import java.util.List;

import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class ToolGroupsPage extends BasePage {
  private ListView toolGroupList;
  private Button editButton, addButton, deleteButton;

  public ToolGroupsPage(PageContext context) {
    super(context, "TITLE_TOOL_GROUPS", "MSG_TOOL_GROUPS");
  }

  @Override
  protected void buildControls() {
    addButton = createButton(Enums.Icon.PLUS, e -> {
      CustomToolsPage cp = (CustomToolsPage)context.findPanel("TITLE_CUSTOM_TOOLS");
      // Uses the custom tools page's current list when that page is open, and falls back to the
      // registry's list otherwise.
      ToolGroupDialog dialog = new ToolGroupDialog(cp == null ? ComponentRegistry.getCustomList() : cp.getTools(), null);
      dialog.showAndWait();
      if (dialog.isCancelled() || dialog.getToolGroup() == null) return;

      toolGroupList.getItems().add(dialog.getToolGroup());
      refreshToolbar();
      updateState();
    });

    editButton = createButton(Enums.Icon.PENCIL, e -> {
      ToolGroup group = (ToolGroup)toolGroupList.getSelectionModel().getSelectedItem();
      if (group == null) return;
      CustomToolsPage cp = (CustomToolsPage)context.findPanel("TITLE_CUSTOM_TOOLS");
      ToolGroupDialog dialog = new ToolGroupDialog(cp == null ? ComponentRegistry.getCustomList() : cp.getTools(), group);
      dialog.showAndWait();
      // The dialog changed the group in place, so the list is only redrawn to show the new name.
      if (dialog.isCancelled()) return;

      UIUtil.refresh(toolGroupList);
      refreshToolbar();
      updateState();
    });

    deleteButton = createButton(Enums.Icon.DELETE, e -> {
      toolGroupList.getItems().removeAll(toolGroupList.getSelectionModel().getSelectedItems());
      refreshToolbar();
      updateState();
    });

    addNode(new ToolBar(addButton, editButton, deleteButton));

    toolGroupList = createListView(300, -1, true, itm -> ((ToolGroup)itm).getName(), itm -> ((ToolGroup)itm).getGraphic());
    for (ToolGroup group : AppConfig.getCustomToolbarList()) {
      if (group == null) continue;
      // Clones are shown so that in-place edits leave the configured groups untouched until save.
      // This also lets checkModified detect the difference.
      toolGroupList.getItems().add(group.clone());
    }

    onDoubleClick(toolGroupList, e -> editButton.fire());
    GridPane.setVgrow(toolGroupList, Priority.ALWAYS);
    addNode(toolGroupList);
  }

  @Override
  public void updateButtonStates() {
    int count = toolGroupList.getSelectionModel().getSelectedItems().size();
    addButton.setDisable(false);
    // Edit needs exactly one selected group, while delete accepts any non-empty selection.
    editButton.setDisable(count != 1);
    deleteButton.setDisable(count == 0);
  }

  @Override
  protected void save() {
    ArrayList groups = new ArrayList();
    for (Object o : toolGroupList.getItems()) {
      ToolGroup group = (ToolGroup)o;
      if (group != null) groups.add(group);
    }
    AppConfig.setCustomToolbarList(groups);
    AppConfig.saveConfig(com.melsanex.platform.common.Enums.ConfigOption.TOOL_GROUPS);
  }

  @Override
  protected boolean checkModified() {
    return !Util.compare(AppConfig.getCustomToolbarList(), toolGroupList.getItems());
  }

  public List getToolGroups() {
    // This falls back to the saved configuration before buildControls has created the list.
    if (toolGroupList == null) return AppConfig.getCustomToolbarList();
    return new ArrayList(toolGroupList.getItems());
  }

  /**
   * Looks the toolbar panel up by its title key and does nothing when that panel is not present.
   */
  private void refreshToolbar() {
    ToolbarSettingsPanel tb = (ToolbarSettingsPanel)context.findPanel("TITLE_TOOLBAR");
    if (tb != null) tb.refreshAvailableList();
  }
}
