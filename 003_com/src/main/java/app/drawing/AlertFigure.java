/*
 * Wraps an alert as a chart figure of type "alert", kept under the "alert" property key, with one
 * static settings definition shared by all instances.
 */
package app.drawing;

import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Settings;

public class AlertFigure extends ComponentModel {

	public AlertFigure() {
	}

	public AlertFigure(Alert alert) {
		set("alert", alert);
	}
	
	@Override
	public boolean isVisibleOnChart() {
		// Alerts that are missing, replayed or global are not drawn; any other alert is shown.
		if (getAlert() == null) return false;
		if (getAlert().isReplay()) return false;
		if (getAlert().isGlobal()) return false;
		return true;
	}

	@Override
	public String getType() {
		return "alert";
	}

	public Alert getAlert() {
		return (Alert)get("alert");
	}

	@Override
	public Settings.Definition getDefinition() {
		return definition2;
	}

	private static Settings.Definition definition2 = new AlertDefinition();

}
