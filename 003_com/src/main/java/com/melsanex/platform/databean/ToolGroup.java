/*
 * Groups action ids under an id and a name, stores them as JSON and acts itself as an action in
 * the tool UI. Its graphic and icon come from the first listed action that has an icon and is
 * allowed, with the drag tool as fallback. Equality uses id, name and the id list, while the hash
 * uses the id alone, which stays consistent because equal groups share an id.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtil.arrayToList;
import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.equalLists;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.common.TimeFormat;

import app.action.Action;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.json.JSONObject;

public class ToolGroup implements ListContainer, JsonSerializable, Action
{
  private String name;
  private String id;
  /**
   * Action ids in display order; the three-argument constructor and setActionIds keep the caller's
   * list itself, not a copy.
   */
  private List actionIds = new ArrayList();;

  public ToolGroup(String id)
  {
    this.id = id;
  }

  public ToolGroup(String id, String name, List actionIds)
  {
    this(id);
    this.name = name;
    this.actionIds = actionIds;
  }

  public ToolGroup(JSONObject json)
  {
    fromJSON(json);
  }

  /**
   * Writes the keys id, name and actions, the same ones fromJSON reads, so a group survives a
   * round trip.
   */
  @Override
  public List getNVPs()
  {
    return arrayToList(
        quotedNameValue("id", id),
        quotedNameValue("name", name),
        collectionNameValue("actions", actionIds)
        );
  }

  /**
   * Replaces all three fields from the JSON object.
   */
  @Override
  public void fromJSON(JSONObject json)
  {
    id = json.str("id");
    name = json.str("name");
    actionIds = json.getStringList("actions");
  }

  /* Return the first tool within this group */
  public Action getFirstTool()
  {
    // Ids that resolve to no action, lack an icon or are not allowed are skipped; with ids for a
    // disallowed tool followed by an allowed one, the allowed one is returned.
    for (String id : (List<String>)actionIds)
    {
      Action ai = TimeFormat.getActionById(id);
      if (ai != null && ai.getIcon() != null && ai.isAllowed()) return ai;
    }
    return Tool.DRAG_TOOL;  // Default if there are no tools included
  }

  /**
   * Returns the live list, so changes made through it alter this group.
   */
  public List getActionIds()
  {
    return actionIds;
  }

  public void setActionIds(List actionIds)
  {
    this.actionIds = actionIds;
  }

  @Override
  public String getId()
  {
    return id;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public String getLongName()
  {
    return name;
  }

  /**
   * Shows the first usable tool's graphic, so the group looks like the tool it leads with.
   */
  @Override
  public Node getGraphic()
  {
    Action ai = getFirstTool();
    if (ai != null) return ai.getGraphic();
    return Enums.Icon.HAND_DRAG.getNode();
  }

  @Override
  public FXIcon getIcon()
  {
    Action ai = getFirstTool();
    if (ai != null) return ai.getIcon();
    return Enums.Icon.HAND_DRAG;
  }

  @Override
  public boolean isAllowed()
  {
    return true;
  }

  @Override
  public Object getCategory()
  {
    return ActionCategory.TOOLS;
  }

  /**
   * The id list is copied so the clone can be edited on its own; any failure while cloning yields
   * null.
   */
  @Override
  public ToolGroup clone()
  {
    try
    {
      ToolGroup o = (ToolGroup)super.clone();
      o.actionIds = new ArrayList(actionIds);
      return o;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  /**
   * An argument that is not a ToolGroup fails the cast and yields false.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) return false;
    if (obj == this) return true;
    try
    {
      ToolGroup o = (ToolGroup)obj;
      if (!equal(getId(), o.getId())) return false;
      if (!equal(name, o.name)) return false;
      return equalLists(actionIds, o.actionIds);
    }
    catch (Exception ex)
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    return getId().hashCode();
  }
}
