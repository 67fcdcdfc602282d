/*
 * Edits the bar build settings of the owner's TradingHours. When the hours have no settings of
 * their own, a clone of the application-wide settings is edited instead. The "use defaults" box
 * disables the three editors, and when it is checked on save, null is stored in place of the
 * edited settings.
 */
package app.dialogs;

import ui.panels.BasePage;
import ui.panels.PageContext;
import app.ui3.TimeZoneSelector;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.BarBuildSettings;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

import org.controlsfx.control.TimePicker;

/** A page for editing the intraday bar settings of the trading hours */
class IntradayBarsTab extends BasePage {
  final TradingHoursDialog owner;

  public IntradayBarsTab(TradingHoursDialog dlg, PageContext page) {
    super(page, "TITLE_INTRADAY_BARS", "MSG_TH_INTRADAY_BARS");
    owner = dlg;
  }

  @Override
  protected void buildContent() {
    BarBuildSettings bbs = owner.tradingHours.getBarBuildSettings();
    if (bbs == null) bbs = (BarBuildSettings)AppConfig.getHistDataSettings().getBarBuildSettings().clone();

    // The box starts checked exactly when the hours have no bar build settings of their own.
    CheckBox defBox = createCheckBox("LBL_USE_DEFAULTS", owner.tradingHours.getBarBuildSettings() == null);
    ComboBox methodCombo = createSettingCombo(bbs,"method", Enums.BarSizeMethod.values());
    TimeZoneSelector tzPicker = createSettingTimeZone(bbs,"tz", false);
    TimePicker openTimePicker = createSettingTime(bbs, "startTime");

    addRow("", defBox);
    addRow("LBL_METHOD", methodCombo);
    addRow("LBL_TIME_ZONE", tzPicker);
    addRow("LBL_START_TIME", openTimePicker);

    setRefreshAction(()-> {
      methodCombo.setDisable(defBox.isSelected());
      tzPicker.setDisable(defBox.isSelected());
      openTimePicker.setDisable(defBox.isSelected());
    });

    // bbs is reassigned above, so the save lambda needs this effectively final copy.
    final BarBuildSettings bbs2 = bbs;
    setSaveAction(()-> {
      if (defBox.isSelected()) owner.tradingHours.setBarBuildSettings(null);
      else owner.tradingHours.setBarBuildSettings(bbs2);
    });
  }
}
