/*
 * Lets the user pick how often to check for updates from five radio buttons. The current choice is
 * preselected from the stored day count, and OK writes the chosen count back and saves the
 * settings.
 */
package app.ui3;

import app.cloud.AppSettings;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;

import javafx.geometry.Insets;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

public class AutoUpdateDialog2 extends ValidatedDialog {

  public AutoUpdateDialog2() {
    super(UIUtil.getDefaultOwner(), false);

    setTitle(format3("TITLE_AUTO_UPDATE"));
    setIcon(Enums.Icon.DOWNLOAD);
    setTopMessage("MSG_AUTO_UPDATE", 500);
    setBottomButtons(createOkButton(), createDefaultCancelButton());

    ToggleGroup group = new ToggleGroup();
    RadioButton everyTime = new RadioButton(format3("LBL_EVERY_TIME")); everyTime.setToggleGroup(group);
    RadioButton everyDay = new RadioButton(format3("LBL_EVERY_DAY")); everyDay.setToggleGroup(group);
    RadioButton everyWeek = new RadioButton(format3("LBL_EVERY_WEEK")); everyWeek.setToggleGroup(group);
    RadioButton every2Weeks = new RadioButton(format3("LBL_EVERY_2_WEEKS")); every2Weeks.setToggleGroup(group);
    RadioButton every30Days = new RadioButton(format3("LBL_EVERY_30_DAYS")); every30Days.setToggleGroup(group);

    // Maps the stored day count to a button. Zero or a negative count means every time, and 1, 7,
    // 14 and 30 select the matching option; any other count, such as 3, leaves all five
    // unselected.
    int days = AppSettings.getUserLimit();
    if (days <= 0) everyTime.setSelected(true);
    else if (days == 1) everyDay.setSelected(true);
    else if (days == 7) everyWeek.setSelected(true);
    else if (days == 14) every2Weeks.setSelected(true);
    else if (days == 30) every30Days.setSelected(true);

    VBox vbox = new VBox(8, everyTime, everyDay, everyWeek, every2Weeks, every30Days);
    VBox.setMargin(vbox, new Insets(5, 0, 5, 30));
    setCenterNode(vbox);

    // Writes 0, 1, 7, 14 or 30 for the selected button. If none is selected, the stored count
    // stays as it was, but the settings are still saved and the dialog closes.
    okButton.setOnAction(e -> {
      if(everyTime.isSelected()) { AppSettings.setUserLimit(0); }
      else if (everyDay.isSelected()) { AppSettings.setUserLimit(1); } 
      else if (everyWeek.isSelected()) { AppSettings.setUserLimit(7); }
      else if (every2Weeks.isSelected()) { AppSettings.setUserLimit(14); }
      else if (every30Days.isSelected()) { AppSettings.setUserLimit(30); }
      AppSettings.saveSettings();
      closeDialog(false);
    });

  }
 
}
