/*
 * Turns an id into a menu action. The id is the resource key for the display name, an optional
 * icon builds a new graphic node on each call, and an optional feature decides whether the action
 * is allowed. Equality and hashing use only the id.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;

import javafx.scene.Node;

public class MenuAction implements app.action.Action {
	private String id;
	private FXIcon icon;
	private Enums.Feature feature;

	public MenuAction(String id) {
		this.id = id;
	}

	public MenuAction(String id, FXIcon icon) {
		this(id, icon, null);
	}

	public MenuAction(String id, FXIcon icon, Enums.Feature feature) {
		this.id = id;
		this.icon = icon;
		this.feature = feature;
	}

	@Override
    public String getId() {
		return id;
	}

	@Override
    public String getName() {
		return ChartUtil.getString(id);
	}
	
	@Override
    public String getLongName() {
		return getName();
	}

	@Override
    public Node getGraphic() {
		return icon == null ? null : icon.createNode();
	}

	@Override
	public FXIcon getIcon() {
		return icon;
	}

    @Override
    public boolean isAllowed() {
        // With no feature set, the action is always allowed.
        return feature == null || FeatureAccess.hasFeature(feature);
    }

	@Override
    public Object getCategory() {
		return Enums.ActionCategory.OTHER;
	}

	@Override
    public boolean equals(Object o) {
		if (o == null) return false;
		try {
			// Any argument that is not an Action throws ClassCastException, which is caught and
			// reported as unequal.
			return Util.compare(getId(), ((app.action.Action)o).getId());
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
    public int hashCode() {
		return getId().hashCode();
	}
}
