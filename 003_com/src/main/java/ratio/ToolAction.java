/*
 * Action item for a chart tool, backed either by a built-in Enums.Tool or by a string id that
 * ActionRegistry resolves to a custom tool or a tool template. Each constructor sets either tool
 * or toolId. Most accessors answer from the built-in tool when there is one, otherwise through
 * ActionRegistry.
 */
package ratio;

import actions.ActionItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;

import javafx.scene.Node;

public class ToolAction implements ActionItem {
  String toolId;
  Enums.Tool tool;

  public ToolAction(Enums.Tool tool) {
    this.tool = tool;
  }

  /**
   * An id equal to a graph tool's enum constant name maps to that built-in tool; any other id is
   * kept as a registry id.
   */
  public ToolAction(String id) {
    for(Enums.Tool tool : Enums.Tool.graphTools()) {
      if (CommonUtil.isEqual(id, tool.name())) {
        this.tool = tool;
        return;
      }
    }
    toolId = id;
  }

  ToolTemplate getToolTemplate() {
    return ActionRegistry.getToolTemplate(toolId);
  }

  public CustomTool getCustomTool() {
    return ActionRegistry.getCustomTool(toolId);
  }

  @Override
  public boolean equals(Object o) {
    // Any ActionItem with the same id is equal; a non-ActionItem fails the cast and gives false.
    // hashCode uses the same id, so the two stay consistent.
    if (o == null) return false;
    try {
      return CommonUtil.isEqual(getId(), ((ActionItem) o).getId());
    }
    catch (Exception e) {
    }
    return false;
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  @Override
  public String getId() {
    return tool == null ? toolId : tool.getId();
  }

  /**
   * The name prefers a custom tool, then the built-in tool, then a template, else an empty string;
   * getLongName checks built-in, template and custom in that order.
   */
  @Override
  public String getName() {
    CustomTool custom = getCustomTool();
    if (custom != null) return custom.getName();
    if (tool != null) return tool.getName();
    ToolTemplate def = getToolTemplate();
    if (def != null) return def.getName();
    return "";
  }

  @Override
  public String getLongName() {
    if (tool != null) return tool.getLongName();
    ToolTemplate def = getToolTemplate();
    if (def != null) return def.getName();
    CustomTool custom = getCustomTool();
    if (custom != null) return custom.getLongName();
    return "";
  }

  @Override
  public Object getCategory() {
    return Enums.ActionCategory.TOOLS;
  }

  @Override
  public Node getGraphic() {
    if (tool != null) return tool.getGraphic();
    return getIcon() == null ? null : getIcon().toNode();
  }

  @Override
  public FXIcon getIcon() {
    if (tool != null) return tool.getIcon();
    return ActionRegistry.getIcon(toolId);
  }

  @Override
  public boolean isAllowed() {
    if (tool != null) return true;
    return ActionRegistry.isAllowed(toolId);
  }
}
