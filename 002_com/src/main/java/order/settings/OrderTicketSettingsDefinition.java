/*
 * Declares the keys and defaults for order ticket settings. Panels default to null, and each
 * stored JSON panel is built as a PanelSettings.
 */
package order.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;

import java.util.List;

class OrderTicketSettingsDefinition extends Settings.Definition {
	@Override
	protected void doMapping() {
		map("panels", (List<PanelSettings>) null, (json, key) -> new PanelSettings(json));
		map("loc", Enums.Align.RIGHT);
		map("tabIndex", 0);
		map("width", 0);
		map("showOrderTicket", true);
		map("attachMethod", Enums.ExitAttach.ENTRY_PRICE);
		map("showPl", true);

	}
}
