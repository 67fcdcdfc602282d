/*
 * A user-named variant of a base Tool with its own id, name and up to four colors, exposed as an
 * Action. Its graphic is the base tool's icon drawn in those colors. State is written through
 * getNVPs and restored with fromJSON. Hashing uses the id alone, while equality also compares
 * name, icon and model.
 */
package com.melsanex.platform.databean;

import app.action.Action;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.common.Enums.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;

import org.json.JSONObject;

public class CustomTool implements JSONSerializable, Identifiable, Action
{
  private ToolDescriptor desc;
  private ComponentModel model;
  private String uniqueId, name;
  private Tool baseTool;
  private List colors;

  public CustomTool(String id, Tool base)
  { 
    uniqueId = id;
    baseTool = base;
  }

  public CustomTool(JSONObject obj) { fromJSON(obj); }

  public Tool getBaseTool() { return baseTool; }
  public ToolDescriptor getDesc() { return desc; }

  public Color getColor1() { return color(0); }
  /**
   * The first setter creates the four-slot colors list; until then the getters return null.
   */
  public void setColor1(Color c) { colorList().set(0, c); }
  public Color getColor2() { return color(1); }
  public void setColor2(Color c) { colorList().set(1, c); }
  public Color getColor3() { return color(2); }
  public void setColor3(Color c) { colorList().set(2, c); }
  public Color getColor4() { return color(3); }
  public void setColor4(Color c) { colorList().set(3, c); }

  /**
   * colors is emitted as null when no color setter or JSON value has filled it.
   */
  @Override public List getNVPs() { return Util.list(nvp("id", uniqueId), nvp("name", name), nvp("baseTool", baseTool), nvp("colors", colors)); }
  @Override public void fromJSON(JSONObject obj)
  {
    uniqueId = obj.str("id");
    name = obj.str("name");
    // Without a colors entry the existing list is kept, which is null for a tool built from JSON.
    if(obj.has("colors")) colors = obj.getFXColors("colors");
    try
    {
      // A missing or unknown base tool name is swallowed and leaves baseTool unchanged.
      baseTool = Tool.valueOf(obj.str("baseTool"));
    }
    catch(Exception exc) {}
  }

  @Override public String getId() { return uniqueId; }

  public void setName(String newName) { name = newName; }

  @Override public String getName() { return name; }
  @Override public String getLongName() { return name; }
  /**
   * Empty color slots are passed to the icon as null.
   */
  @Override public Node getGraphic() { return baseTool.getIcon().getNode(color(0), color(1), color(2), color(3)); }
  @Override public FXIcon getIcon() { return baseTool.getIcon(); }
  @Override public boolean isAllowed() { return baseTool.isAllowed(); }
  @Override public Object getCategory() { return ActionCategory.TOOLS; }
  /**
   * If Object.clone throws, null is returned; otherwise the copy is field-by-field and shares the
   * colors list with the original.
   */
  @Override public CustomTool clone() { try { return (CustomTool)super.clone(); } catch (Exception exc) {} return null; }
  private Color color(int c) 
  {
    // An empty list or an out-of-range slot gives null, so color(5) is null even when four colors
    // are set.
    if(Util.isEmpty(colors) || c >= colors.size() || c < 0)
      return null;
    return (Color)colors.get(c); 
  }
  private List colorList()
  {
    // Wrapping Arrays.asList in an ArrayList gives a mutable list of four null slots for the
    // setters to fill.
    if(colors == null) colors = new ArrayList(Arrays.asList(new Color[4]));
    return colors;
  }
  @Override public boolean equals(Object obj)
  {
    if(obj == null) return false;
    if(obj == this) return true;
    try
    {
      // A non-CustomTool throws ClassCastException and compares unequal.
      CustomTool ct = (CustomTool)obj;
      return Util.compare(getId(), ct.getId()) && Util.compare(getName(), ct.getName()) && Util.compare(getIcon(), ct.getIcon()) && Util.compare(model, ct.model);
    }
    catch(Exception exc) { return false; }
  }  
  /**
   * Tools that are equal share an id, so this stays consistent with equals.
   */
  @Override public int hashCode() { return getId().hashCode(); } 
}
