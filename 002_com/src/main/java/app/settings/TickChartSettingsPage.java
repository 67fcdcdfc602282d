/*
 * Builds the tick chart settings page: spinners, checkboxes and a combo, each bound by property
 * name to the historical data settings object. The range, renko, hybrid renko, point-and-figure
 * and reversal rows appear only when tick-based bars are enabled; the tick, constant volume and
 * flag rows always appear.
 */
package app.settings;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.PFDisplay;
import com.melsanex.platform.common.FeatureAccess;

import ui.panels.BasePage;
import ui.panels.PageContext;

/**
 * This page controls the intervals and options of tick based charts.
 *
 */
public class TickChartSettingsPage extends BasePage {
  public TickChartSettingsPage(PageContext pctx) {
    super(pctx, "TITLE_TICK_CHARTS", "MSG_TICK_SETTINGS");
  }

  @Override
  protected void buildContent() {
    var hd = AppConfig.getHistDataSettings();
    // Each spinner is bound to the named property with its min, max and step; here the tick
    // interval runs from 1 to 999999 in steps of 1.
    addRow("LBL_TICK_INTERVAL", createSpinner(hd, "tickInterval", 1, 999999, 1));
    if (FeatureAccess.isTickBasedBars()) {
      addRow("LBL_RANGE_PIPS", createSpinner(hd, "rangeInterval", 1, 99999, 1));
      addRow("LBL_RENKO_PIPS", createSpacedHBox(8, createSpinner(hd, "renkoInterval", 1, 99999, 1), createPropertyCheckBox(hd, "showRenkoTails", "LBL_SHOW_TAILS")));
      addRow("LBL_HYBRID_RENKO_PIPS", createSpacedHBox(8, createSpinner(hd, "hrenkoInterval", 1, 99999, 1), createLabel("LBL_REVERSE"),
          createSpinner(hd, "hrenkoReverseInterval", 1, 99999, 1), createPropertyCheckBox(hd, "showHRenkoTails", "LBL_SHOW_TAILS"), createPropertyCheckBox(hd, "normalizeHRenko", "LBL_NORMALIZE")));
    }
    // Same feature check as the block above, so both blocks are shown or hidden together.
    if (FeatureAccess.isTickBasedBars()) {
      addRow("LBL_POINT_AND_FIGURE_PIPS", createSpacedHBox(8, createSpinner(hd, "pfInterval", 1, 99999, 1), createLabel("LBL_REVERSE"),
          createSpinner(hd, "pfReverseInterval", 1, 99999, 1), createLabel("LBL_DISPLAY"), createSettingCombo(hd, "pfDisplay", PFDisplay.values())));
      // The reversal minimum is the only spinner that accepts 0; all the others start at 1.
      addRow("LBL_REVERSAL_BARS", createSpacedHBox(8, createSpinner(hd, "revReverseInterval", 1, 99999, 1), createLabel("LBL_REVERSAL_MINIMUM"),
          createSpinner(hd, "revMinInterval", 0, 99999, 1)));
    }
    addRow("LBL_CONSTANT_VOLUME", createSpinner(hd, "volumeInterval", 1, 999999, 1));
    addRow("", createPropertyCheckBox(hd, "rangeAllowGaps", "LBL_RANGE_ALLOW_GAPS"));
    // Unlike the other flags, this one uses a plain checkbox whose callback writes "useHistorical"
    // through set.
    addRow("", createCheckBox("LBL_USE_HISTORICAL_DATA", hd.isUseHistorical(), (v) -> {
      hd.set("useHistorical", v);
    }));
    addRow("", createPropertyCheckBox(hd, "restartDaily", "LBL_RESTART_TICK_BARS_DAILY"));
    addRow("", createPropertyCheckBox(hd, "intervalPoints", "LBL_INTERVAL_POINTS"));
  }
}
