/*
 * Lets the user choose how often updates are checked: every time, or every 1, 7, 14 or 30 days,
 * kept as a day count in AppSettings' user limit value.
 */
package app.settings;

import app.cloud.AppSettings;
import ui.panels.BasePage;
import ui.panels.PageContext;

import javafx.scene.control.ToggleGroup;

public class AutoUpdateDialog extends BasePage {
	public AutoUpdateDialog(PageContext context) {
		super(context, "TITLE_AUTO_UPDATE", "MSG_AUTO_UPDATE");
	}

	@Override
	protected void buildContent() {
		var group = new ToggleGroup();

		// A stored 0 or less selects every time, and a value other than 1, 7, 14 or 30 selects no
		// button.
		int d = AppSettings.getUserLimit();
		var r1 = radioButton("LBL_EVERY_TIME", d <= 0, group);
		var r2 = radioButton("LBL_EVERY_DAY", d == 1, group);
		var r3 = radioButton("LBL_EVERY_WEEK", d == 7, group);
		var r4 = radioButton("LBL_EVERY_2_WEEKS", d == 14, group);
		var r5 = radioButton("LBL_EVERY_30_DAYS", d == 30, group);

		addToggle(r1);
		addToggle(r2);
		addToggle(r3);
		addToggle(r4);
		addToggle(r5);

		setPadding(10, 0, 0, 30);

		setSaveAction(() -> {
			if (r1.isSelected()) {
				AppSettings.setUserLimit(0);
			}
			else if (r2.isSelected()) {
				AppSettings.setUserLimit(1);
			}
			else if (r3.isSelected()) {
				AppSettings.setUserLimit(7);
			}
			else if (r4.isSelected()) {
				AppSettings.setUserLimit(14);
			}
			else if (r5.isSelected()) {
				AppSettings.setUserLimit(30);
			}
			// Settings are saved even when no button is selected, leaving the count as it was.
			AppSettings.saveSettings();
		});
		// Unmodified only when the selected button matches the stored count; with no button
		// selected, this reports a change.
		setModifiedCheck(() -> {
			if (r1.isSelected() && AppSettings.getUserLimit() == 0) {
				return false;
			}
			if (r2.isSelected() && AppSettings.getUserLimit() == 1) {
				return false;
			}
			if (r3.isSelected() && AppSettings.getUserLimit() == 7) {
				return false;
			}
			if (r4.isSelected() && AppSettings.getUserLimit() == 14) {
				return false;
			}
			if (r5.isSelected() && AppSettings.getUserLimit() == 30) {
				return false;
			}
			return true;
		});
	}
}
