/*
 * Maps a gauge panel's id, name and gaugeIds keys; gaugeIds also loads from the old key gauges.
 */
package app.gauge;

import com.melsanex.platform.databean.Settings;

import java.util.ArrayList;

class GaugePanelDefinition extends Settings.Definition {
	protected void doMapping() {
		map("id", (String) null);
		map("name", (String) null);
		map("gaugeIds", new ArrayList());
		mapOldNames("gaugeIds", "gauges");
	}
}
