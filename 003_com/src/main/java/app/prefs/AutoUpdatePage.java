/*
 * Lets the user choose how often automatic update checks run, stored in AppSettings as a day count
 * of 0, 1, 7, 14 or 30. buildContent reads the current count to preselect one radio button in a
 * shared toggle group. It then registers a save action that writes the chosen count and persists
 * settings, and a dirty check that compares the selection with the stored count.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import app.cloud.AppSettings;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

public class AutoUpdatePage extends ConfigPage {

  public AutoUpdatePage(PageContext ctx) {
	super(ctx, "TITLE_AUTO_UPDATE", "MSG_AUTO_UPDATE");
  }

  @Override
  protected void buildContent() {
	ToggleGroup updates = new ToggleGroup();
	int daysSinceUpdate = AppSettings.getUserLimit();
	// A stored count of zero or below preselects this option. A stored count outside the listed
	// values, such as 3, leaves every button unselected.
	RadioButton everyTime = createRadioButton("LBL_EVERY_TIME", daysSinceUpdate <= 0, updates);
	RadioButton everyDay = createRadioButton("LBL_EVERY_DAY", daysSinceUpdate == 1, updates);
	RadioButton everyWeek = createRadioButton("LBL_EVERY_WEEK", daysSinceUpdate == 7, updates);
	RadioButton everyTwoWeeks = createRadioButton("LBL_EVERY_2_WEEKS", daysSinceUpdate == 14, updates);
	RadioButton every30Days = createRadioButton("LBL_EVERY_30_DAYS", daysSinceUpdate == 30, updates);
	addRow(everyTime);
	addRow(everyDay);
	addRow(everyWeek);
	addRow(everyTwoWeeks);
	addRow(every30Days);
	setPadding(10, 0, 0, 30);

	setSaveAction(() -> {
	  if (everyTime.isSelected())
		AppSettings.setUserLimit(0);
	  else if (everyDay.isSelected())
		AppSettings.setUserLimit(1);
	  else if (everyWeek.isSelected())
		AppSettings.setUserLimit(7);
	  else if (everyTwoWeeks.isSelected())
		AppSettings.setUserLimit(14);
	  else if (every30Days.isSelected())
		AppSettings.setUserLimit(30);
	  AppSettings.saveSettings();
	});
	// The page counts as unchanged only when the selected button matches the stored count. With
	// nothing selected every branch fails, so it reports a change.
	setDirtyCheck(() -> {
	  if ((everyTime.isSelected() && AppSettings.getUserLimit() == 0) ||
			  (everyDay.isSelected() && AppSettings.getUserLimit() == 1) ||
			  (everyWeek.isSelected() && AppSettings.getUserLimit() == 7) ||
			  (everyTwoWeeks.isSelected() && AppSettings.getUserLimit() == 14) ||
			  (every30Days.isSelected() && AppSettings.getUserLimit() == 30))
		return false;
	  else
		return true;
	});
  }
}
