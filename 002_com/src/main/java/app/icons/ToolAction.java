/*
 * Wraps a chart drawing tool as an action: either a built-in enum tool or a custom tool known only
 * by id and looked up in ComponentRegistry. The id constructor checks the built-in graph tools
 * first, so exactly one of tool and toolId ends up set. Id, name, long name, icon, graphic and
 * permission each come from the enum tool when one is set, and otherwise from the registry.
 * Equality and hashing use the id only.
 */
package app.icons;

import app.action.Action;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;

import javafx.scene.Node;

public class ToolAction implements Action {
	String toolId;
	Enums.Tool tool;

	public ToolAction(Enums.Tool tool) {
		this.tool=tool;
	}
	
	public ToolAction(String toolId) {
		// first, find out if we have a matching tool
		for(Enums.Tool t:Enums.Tool.graphTools())
			if(Util.compare(toolId, t.name())) {
				tool=t;
				return;
			}
		this.toolId=toolId;
	}

	ComponentDescriptor lookupDefinition() { 
		return ComponentRegistry.getInfo(toolId); 
	}
	
	public ComponentTool2 lookupGraphTool() {
		return ComponentRegistry.getCustom(toolId);
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false;
		try {
			// Any Action with the same id is equal; a non-Action fails the cast and yields false.
			return Util.compare(getId(),((Action)obj).getId());
		}
		catch(Exception exc) {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return getId().hashCode();
	}
	
	@Override
	public String getId() {
		return (tool==null ? toolId : tool.getId());
	}

	@Override
	public String getName() {
		// The custom registry entry is tried first, then the enum tool, then the descriptor, and
		// an empty string is returned when none is found.
		ComponentTool2 t=lookupGraphTool();
		if(t!=null)
			return t.getName();
		if(tool!=null)
			return tool.getName();
		ComponentDescriptor cd=lookupDefinition();
		return cd==null ? "" : cd.getName();
	}

	@Override
	public String getLongName() {
		// Unlike getName, this tries the enum tool first, then the descriptor's name, then the
		// custom tool.
		if(tool!=null)
			return tool.getLongName();
		ComponentDescriptor cd=lookupDefinition();
		if(cd!=null)
			return cd.getName();
		ComponentTool2 t=lookupGraphTool();
		return t==null ? "" : t.getLongName();
	}

	@Override
	public Object getCategory() { return Enums.ActionCategory.TOOLS; }

	@Override
	public Node getGraphic() { return tool!=null ? tool.getGraphic() : getIcon()==null ? null : getIcon().createGraphic(); }

	@Override
	public FXIcon getIcon() {
		return tool!=null ? tool.getIcon() : ComponentRegistry.getIcon(toolId);
	}

	@Override
	public boolean isAllowed() {
		// Built-in tools are always allowed; custom ones depend on the registry.
		return tool!=null ? true : ComponentRegistry.isEnabled(toolId);
	}
}
