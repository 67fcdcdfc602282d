/*
 * Menu item that puts its key's resolved instrument into the chart's context settings; nothing
 * happens without chartActions or an instrument.
 */
package com.melsanex.platform.ui.draw.graph;

import app.action.ActionControl;
import app.ui3.ChartActions;

public class SetSymbolMenuItem extends ActionControl {
	public SetSymbolMenuItem(InstrumentActionId key, ChartActions chartActions) {
		super(key);
		handler = e->{
			if (chartActions == null) return;
			if (key.getInstrument() != null)
				chartActions.getContextSettingsProperty().set(key.getInstrument());
		};
	}
}
