/*
 * Declares the keys and defaults for a widget. The type and input keys are mapped by enum class
 * rather than by a default value. The widgets key holds a nested list whose JSON entries are each
 * built as a WidgetSettings.
 */
package order.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.FontInfo;

import java.util.ArrayList;

class WidgetSettingsDefinition extends Settings.Definition {
	@Override
	protected void doMapping() {
		map("id", (String) null);
		map("type", Enums.TPWidget.class);
		map("columns", 2);
		map("showLabel", true);
		map("cancelExisting", false);
		map("pixels", 8);
		map("colspan", (Integer)null);
		map("offset", (Integer)null);
		map("font", (FontInfo)null);
		map("input", Enums.OrderInput.class);
		map("label", (String) null);
		map("widgets", new ArrayList<WidgetSettings>(), (json, key) -> new WidgetSettings(json));
	}
}
