/*
 * Builds the general historical-data preferences page and shows each option only when
 * ServiceManager reports the services that use it. Some check boxes write straight to AppConfig
 * setters, and others bind to keys of the hist data settings object. A roll settings panel is
 * always created and drives both the save action and the modified check. It is added to the grid
 * only for futures when back fill or Barchart is available. The intraday bar build method, time
 * zone and start time bind to the bar build settings.
 */
package app.settings;

import app.ui3.RollSettingsPanel;
import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;

public class HistDataPreferencesPage extends BasePage {
  public HistDataPreferencesPage(PageContext context) {
    super(context, "TITLE_GENERAL_PREFERENCES", "MSG_HIST_DATA_GENERAL_PREFERENCES");
  }

  @Override
  protected void buildContent() {
    var histSettings = AppConfig.getHistDataSettings();

    // The Google extended data and tick data options write directly to AppConfig instead of going
    // through histSettings.
    if (ServiceManager.isIbEnabled()) {
      addSection("LBL_GOOGLE_EXT_DATA", createCheckBox("LBL_IB_GOOGLE_EXT_DATA", AppConfig.isIbGoogleExtData(), AppConfig::setIbGoogleExtData));
      addSection("LBL_IB_TICK_DATA", createCheckBox("LBL_IB_TICK_DATA_ENABLED", AppConfig.isIbTickDataEnabled(), AppConfig::setIbTickDataEnabled));
    }

    if (ServiceManager.isCqgEnabled()) {
      addSection("LBL_FORWARD_CONTRACT", createCheckBox("LBL_USE_FORWARD_CONTRACTS", AppConfig.isUseForwardContracts(), AppConfig::setUseForwardContracts));
    }

    // Back fill is offered only when a backFillURL is stored and back fill is supported. In
    // futures-only mode a help label says so.
    if (!Util.isEmpty((String)histSettings.get("backFillURL")) && ServiceManager.isBackFillSupported(null)) {
      if (ServiceManager.isFuturesOnlyBackFill()) {
        addSection("LBL_BACK_FILL_ENABLED", hbox(checkBox(histSettings, "backFillEnabled"), helpLabel("LBL_FUTURES_ONLY")));
      } else {
        addSection("LBL_BACK_FILL_ENABLED", checkBox(histSettings, "backFillEnabled"));
      }
    }

    // Saving live time-and-sales is shown if any one of the CQG, Rithmic or CTS services is
    // enabled.
    if (ServiceManager.isCqgEnabled() || ServiceManager.isRithmicEnabled() || ServiceManager.isCtsEnabled()) {
      addSection("LBL_SAVE_LIVE_TS", hbox(
          checkBox(histSettings, "saveLiveTS"),
          helpLabel("LBL_CQG_CTS_AND_RITHMIC_ONLY")));
    }

    if (ServiceManager.isBarchartActive()) {
      addSection("", checkBox(histSettings, "barChartContinuous", "LBL_BARCHART_CONTINUOUS_CONTRACTS"));
    }

    // Created in every case because the save action and the modified check use it even when it is
    // not added to the grid.
    var rsPanel = new RollSettingsPanel(AppConfig.getRollSettingsMap(), histSettings.getRollSettings(), false);
    if (ServiceManager.hasInstrumentType(Enums.InstrumentType.FUTURE) && (ServiceManager.isBackFillSupported(null) || ServiceManager.isBarchartActive())) {
      addSpanningRow(createSectionLabel("TITLE_CONTINUOUS_CONTRACTS"), 4);
      // Added straight to the grid across four columns, and row is advanced so later sections go
      // below it.
      grid.add(rsPanel, 0, row++, 4, 1);
    }

    var bbs = histSettings.getBarBuildSettings();
    addSpanningRow(createSectionLabel("TITLE_INTRADAY_BUILD_METHOD"), 4);
    addSection("LBL_METHOD", createSettingCombo(bbs, "method", Enums.BarSizeMethod.values()));
    addSection("LBL_TIME_ZONE", createSettingTimeZone(bbs, "tz", false));
    addSection("LBL_START_TIME", createSettingTime(bbs, "startTime"));

    // The panel must commit before its roll settings, symbol settings and contract defaults are read.
    setSaveAction(() -> {
      rsPanel.saveEdits();
      // The roll settings and contract defaults go into histSettings, while the per-symbol
      // settings go to AppConfig.
      histSettings.set("rollSettings", rsPanel.getSettings());
      AppConfig.setRollSettingsMap(rsPanel.getSymbolSettings());
      histSettings.set("contractDefaults", rsPanel.isContractDefaults2());
      // Called last, after the roll values are stored, on the bar build settings that the method,
      // time zone and start time controls edit.
      bbs.notifyUpdated();
    });

    // The change check is delegated to the roll settings panel even when it is hidden.
    setModifiedCheck(() -> rsPanel.hasChanges());
  }
}
