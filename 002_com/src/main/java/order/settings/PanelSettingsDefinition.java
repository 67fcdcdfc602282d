/*
 * Declares the keys and defaults for a panel. Widgets default to an empty list, and each JSON
 * entry is built as a WidgetSettings.
 */
package order.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.util.ArrayList;

class PanelSettingsDefinition extends Settings.Definition {
	@Override
	protected void doMapping() {
		map("name", (String) null);
		map("quantity", 0f);
		map("exitStrategy", (String) null);
		map("tif", Enums.TIF.GTC);
		map("widgets", new ArrayList<WidgetSettings>(), (json, key) -> new WidgetSettings(json));
	}
}
