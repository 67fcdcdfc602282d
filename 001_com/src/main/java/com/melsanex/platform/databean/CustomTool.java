/*
 * Holds a user-defined tool: an id, a name, a base Tool that supplies its icon and permission, and
 * up to four colors for drawing that icon. It serves as an action item and round-trips through
 * JSON via getNVPs and fromJSON, which read and write the same keys.
 */
package com.melsanex.platform.databean;

import action.ActionInfo;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.ActionItem;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.common.Enums.Tool;
import component.ComponentData;
import component.ComponentDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import org.json.JSONObject;

public class CustomTool implements ActionItem, JsonUtils, ActionInfo {
	private String uniqueId, name;
	private Tool baseTool;
	private ComponentDescriptor desc;
	private ComponentData model;
	/**
	 * Stays null until loaded from JSON or a color setter runs; positions 0 to 3 map to color1 to
	 * color4.
	 */
	private List colors;

	/**
	 * Colors are left null here until a colorN setter creates the list; the getters return null
	 * meanwhile.
	 */
	public CustomTool(String uniqueId, Tool baseTool) {
		this.uniqueId = uniqueId;
		this.baseTool = baseTool;
	}

	public CustomTool(JSONObject obj) {
		fromJSON(obj);
	}

	public Tool getBaseTool() {
		return baseTool;
	}

	public ComponentDescriptor getDesc() {
		return desc;
	}

	public Color getColor1() {
		return color(0);
	}

	public void setColor1(Color color) {
		// List.set needs the slot to exist; a list created by colorList always has four slots.
		colorList().set(0, color);
	}

	public Color getColor2() {
		return color(1);
	}

	public void setColor2(Color color) {
		colorList().set(1, color);
	}

	public Color getColor3() {
		return color(2);
	}

	public void setColor3(Color color) {
		colorList().set(2, color);
	}

	public Color getColor4() {
		return color(3);
	}

	public void setColor4(Color color) {
		colorList().set(3, color);
	}

	@Override
	public List getNVPs() {
		return CommonUtils.toNvpList(new String[] { nvp("id", uniqueId), nvp("name", name),
				objNvp("baseTool", baseTool), objNvp("colors", colors) });
	}

	@Override
	public void fromJSON(JSONObject obj) {
		uniqueId = obj.str("id");
		name = obj.str("name");
		// A missing "colors" key leaves the current list untouched.
		if (obj.has("colors"))
			colors = obj.getFXColors("colors");
		// An unknown or absent baseTool name makes valueOf throw; the exception is swallowed and
		// baseTool keeps its previous value, which is null for a tool built from JSON.
		try {
			baseTool = Tool.valueOf(obj.str("baseTool"));
		} catch (Exception e) {
		}
	}

	@Override
	public String getId() {
		return uniqueId;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getLongName() {
		return name;
	}

	@Override
	public Node getGraphic() {
		// Missing colors become null paints in the array passed to the icon.
		return baseTool.getIcon().getDefaultNode(new Paint[] { color(0), color(1), color(2), color(3) });
	}

	@Override
	public FXIcon getIcon() {
		return baseTool.getIcon();
	}

	@Override
	public boolean isAllowed() {
		return baseTool.isAllowed();
	}

	@Override
	public Object getCategory() {
		return ActionCategory.TOOLS;
	}

	public CustomTool clone() {
		try {
			// Object.clone makes a shallow copy, so the copy shares the colors list; null is
			// returned if cloning fails.
			return (CustomTool) super.clone();
		} catch (Exception e) {
			return null;
		}
	}

	private Color color(int i) {
		// An empty list or an out-of-range index yields null instead of throwing, e.g. index 3 on
		// a two-color list.
		return (!CommonUtils.isEmpty(colors) && i < colors.size() && i >= 0) ? (Color) colors.get(i) : null;
	}

	private List colorList() {
		if (colors == null)
			colors = new ArrayList(Arrays.asList(new Color[4]));
		return colors;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (o == this)
			return true;
		try {
			CustomTool def = (CustomTool) o;
			// Two tools are equal only if id, name, icon and model all match; a non-CustomTool
			// argument fails the cast and returns false.
			return CommonUtils.equal(getId(), def.getId()) && CommonUtils.equal(getName(), def.getName())
					&& CommonUtils.equal(getIcon(), def.getIcon()) && CommonUtils.equal(model, def.model);
		} catch (Exception e) {
			return false;
		}
	}

	public int hashCode() {
		// Uses the id alone, which equal tools always share.
		return getId().hashCode();
	}
}
