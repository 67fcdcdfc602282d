/*
 * Wraps an action id, an optional icon and an optional account feature as an Action whose display
 * name comes from BarFactory.getText, keyed by the id. The feature gates isAllowed through
 * AccountFeatures, while equality and hashing depend on the id alone.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXIcon;
import app.action.Action;

import javafx.scene.Node;

public class FeatureAction implements Action {
	private String actionId;
	private FXIcon icon;
	private Enums.Feature feature;

	/**
	 * Leaves icon and feature null, so the action has no graphic and is always allowed.
	 */
	public FeatureAction(String actionId) {
		this.actionId = actionId;
	}

	public FeatureAction(String actionId, FXIcon icon) {
		this(actionId, icon, null);
	}

	public FeatureAction(String actionId, FXIcon icon, Enums.Feature feature) {
		this.actionId = actionId;
		this.icon = icon;
		this.feature = feature;
	}

	@Override
	public String getId() {
		return actionId;
	}

	@Override
	public String getName() {
		// Looks up display text with the id as the key and no format arguments; getLongName
		// returns the same string.
		return BarFactory.getText(actionId, new Object[0]);
	}

	@Override
	public String getLongName() {
		return getName();
	}

	@Override
	public Node getGraphic() {
		return icon == null ? null : icon.getDefaultSizeNode();
	}

	@Override
	public FXIcon getIcon() {
		return icon;
	}

	@Override
	public boolean isAllowed() {
		return feature == null || AccountFeatures.isEnabled(feature);
	}

	@Override
	public Object getCategory() {
		return Enums.ActionCategory.OTHER;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		try {
			// Equal to any Action with the same id; a non-Action throws on the cast and
			// yields false.
			return CommonUtils.objectsEqual((Object) getId(), (Object) ((Action) o).getId());
		} catch(Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the id only, in line with equals, so actions with equal ids land in the same hash
		// bucket.
		return getId().hashCode();
	}
}
