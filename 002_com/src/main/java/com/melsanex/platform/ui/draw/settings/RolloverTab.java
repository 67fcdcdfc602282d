/*
 * Edits the roll settings override for the chart's active instrument, against that instrument's
 * default roll settings. On apply, choosing the default stores null. The override is set, and
 * chart data is reloaded later on the UI thread, only when the new value differs from the current
 * override.
 */
package com.melsanex.platform.ui.draw.settings;

import app.ui3.RollSettingsPanel;
import app.ui3.SettingsPanel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.ui.draw.graph.ChartModel;

class RolloverTab extends SettingsPanel {
	public RolloverTab(ChartPreferencesDialog parent) {
		super("TAB_CHART_ROLLOVER", "MSG_CHART_ROLLOVER_SETTINGS");

        ChartModel context = parent.chart.getGraphContext();
		MWInstrument instrument = parent.chart.getGraphContext().getActiveInstrument();
        RollSettings def = instrument.getRollSettings(null);
        RollSettingsPanel settings = new RollSettingsPanel(context.getRollSettingsOverride(), def, true);
		settings.setInstrument(instrument);
        addRow(settings, 4);

        // Every input is accepted.
        setValidator(() -> true);

		setOnApply(() -> {
			settings.saveEdits();
			RollSettings set = settings.isUseDefault()?null:settings.getSettings();
			if (!Util.compare(context.getRollSettingsOverride(), set)) {
				context.setRollSettings(set);
				UIUtil.runLater(() -> parent.chart.reloadDataAsync());
			}
		});
	}
}
