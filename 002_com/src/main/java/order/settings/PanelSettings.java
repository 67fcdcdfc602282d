/*
 * Holds a panel's name and widget settings and turns them into a BottomPanelSettings. That panel's
 * widget builders are replaced by one builder from each stored widget.
 */
package order.settings;

import com.melsanex.platform.databean.Settings;

import java.util.List;

import org.json.JSONObject;

/** The settings for a panel on the Order Ticket */
class PanelSettings extends Settings {
	PanelSettings() {
	}

	PanelSettings(String name, List<WidgetSettings> widgets) {
		set("name", name);
		set("widgets", widgets);
	}

	PanelSettings(JSONObject json) {
		// Used when deserializing with JSON
		fromJSON(json);
	}

	BottomPanelSettings toPanel(){
		var panel = new BottomPanelSettings();
		// The name is copied only when stored, so the panel otherwise keeps its own.
		if (has("name")) panel.setName(get("name"));
		// The list is cleared first so the conversion replaces the builders rather than adding to
		// them.
		panel.getWidgetBuilders().clear();
		for (var w : getWidgets())
			panel.getWidgetBuilders().add(w.toBuilder());
		return panel;
	}

	public String getPanelName() {
		return get("name");
	}
	public List<WidgetSettings> getWidgets() {
		return get("widgets");
	}

	@Override
	protected Definition getDefinition() {
		return PanelSettings.definition;
	}
	private static Definition definition = new PanelSettingsDefinition();
}
