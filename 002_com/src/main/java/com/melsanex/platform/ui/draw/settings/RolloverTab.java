package com.melsanex.platform.ui.draw.settings;

import app.ui3.RollSettingsPanel;
import panels.SettingsTab;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.RollSettings;
import com.melsanex.platform.ui.draw.graph.ChartContext2;

class RolloverTab extends SettingsTab {
	public RolloverTab(ChartPreferencesDialog parent) {
		super("TAB_CHART_ROLLOVER", "MSG_CHART_ROLLOVER_SETTINGS");

        ChartContext2 context = parent.chart.getGraphContext();
		MWInstrument instrument = parent.chart.getGraphContext().getActiveInstrument();
        // Defaults come from the instrument, while the panel edits the context override on top of
        // them.
        RollSettings def = instrument.getRollSettings(null);
        RollSettingsPanel settings = new RollSettingsPanel(context.getRollSettingsOverride(), def, true);
		settings.setInstrument(instrument);
        grid.add(settings, 0, rowIndex++, 4, 1);

        setValidator(() -> true);

		setOnApply(() -> {
			settings.commit();
			// When the panel matches the defaults, null is stored, meaning no override.
			RollSettings set = settings.isDefault()?null:settings.getSettings();
			// Data is reloaded only when the roll settings really changed, as a reload refetches
			// the chart's history.
			if (!Util.compare(context.getRollSettings3(), set)) {
				context.setRollSettings(set);
				UIUtil.runLater(() -> parent.chart.reloadDataAsync());
			}
		});
	}
}
