/*
 * Shows the chart-default settings in a generated form that edits the second object passed in;
 * apply copies those values into the first object and redraws every open chart with its crosshair
 * cleared.
 */
package com.melsanex.platform.ui.draw.settings;

import settings.SettingsPanel;


import com.melsanex.platform.ui.draw.graph.CompositeGraph;

class ChartPreviewTab extends app.ui3.SettingsPanel {
	protected ChartPreviewTab(ChartPreferencesDialog parent, ChartDefaultSettings sourceSettings, ChartDefaultSettings sourceUpdater) {
		super("TAB_CHART");

		SettingsPanel panel = new SettingsPanel(sourceUpdater);
		panel.buildForm();
		setCenter(panel);

		setOnApply(() -> {
			sourceSettings.update(sourceUpdater);
			for(CompositeGraph graph : CompositeGraph.getInstances()) {
				graph.getGraphContext().updateCrosshair(null);
				graph.requestUpdate(false, false);
			}
		});
	}
}
