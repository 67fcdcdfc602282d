/*
 * Builds the historical data preferences page and adds each section only when the current account
 * reports support for that feature, so the visible options vary by account. Simple options go to
 * platform settings through setter callbacks or bind to the hist data settings bean. The roll
 * editor and bar build settings are held in locals that the apply action reads back, committing
 * the editor before copying out its roll settings, platform properties and contract defaults. The
 * dirty check defers to the editor's validation.
 */
package app.prefs;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.HistDataSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.ContractRollEditor;

import config.ConfigPage;
import ui.panels.PageContext;

import javafx.scene.Node;

public class HistDataPreferences extends ConfigPage {

  @Override
  protected void buildContent() {
    HistDataSettings hds = PlatformSettings.getHistDataSettings();

    if (AccountService.isGoogleExtDataSupported()) {
      addSection("LBL_GOOGLE_EXT_DATA", createCheckBoxOption("LBL_IB_GOOGLE_EXT_DATA", PlatformSettings.isIbGoogleExtData(), v -> PlatformSettings.setIbGoogleExtData((Boolean)v)));
      addSection("LBL_IB_TICK_DATA", createCheckBoxOption("LBL_IB_TICK_DATA_ENABLED", PlatformSettings.isIbTickDataEnabled(), v -> PlatformSettings.setIbTickDataEnabled((Boolean)v)));
    }

    // Use Forward Contracts
    if (AccountService.isIbAccount())
      addSection("LBL_FORWARD_CONTRACT", createCheckBoxOption("LBL_USE_FORWARD_CONTRACTS", PlatformSettings.isUseForwardContracts(), v -> PlatformSettings.setUseForwardContracts((Boolean)v)));

    // Backfill
    if (!CommonUtil.isEmpty((String)hds.get("backFillURL")) && AccountService.isBackFillAvailable(null)) {
      // The futures-only variant adds a help label beside the same backFillEnabled check box.
      if (AccountService.isFuturesOnlyBackFill())
        addSection("LBL_BACK_FILL_ENABLED", hbox(createCheckBox(hds, "backFillEnabled"), createHelpLabel("LBL_FUTURES_ONLY")));
      else addSection("LBL_BACK_FILL_ENABLED", createCheckBox(hds, "backFillEnabled"));
    }

    // Live Tick Data
    if (AccountService.isIbAccount() || AccountService.isLiveTsSupported() || AccountService.isCtsRithmicSupported())
      addSection("LBL_SAVE_LIVE_TS", hbox(createCheckBox(hds, "saveLiveTS"), createHelpLabel("LBL_CQG_CTS_AND_RITHMIC_ONLY")));

    // BarChartContinuous
    if (AccountService.isBarchartContinuousSupported())
      addSection("", createCheckBox(hds, "barChartContinuous", "LBL_BARCHART_CONTINUOUS_CONTRACTS"));

    // Contracts
    var rollEditor = new ContractRollEditor(PlatformSettings.getRollSettingsMap(), hds.getRollSettings(), false);
    // The roll editor is created either way because the apply action and dirty check use it even
    // when it is not shown. It is shown only for futures accounts that have back fill or
    // continuous contract support.
    if (AccountService.supportsInstrumentType(Enums.InstrumentType.FUTURE) && (AccountService.isBackFillAvailable(null) || AccountService.isBarchartContinuousSupported())) {
      addRow((Node)createLabel("TITLE_CONTINUOUS_CONTRACTS", 8), 4);
      // Placed directly on the grid, spanning four columns, so row is advanced here by hand
      // instead of through addRow.
      grid.add(rollEditor, 0, row++, 4, 1);
    }

    // Intraday build methods
    var bs = hds.getBarBuildSettings();
    addRow((Node)createLabel("TITLE_INTRADAY_BUILD_METHOD", 8), 4);
    addSection("LBL_METHOD", createField(bs, "method", Enums.BarSizeMethod.values()));
    addSection("LBL_TIME_ZONE", createField(bs, "tz", false));
    addSection("LBL_START_TIME", createField(bs, "startTime"));


    onApply(() -> {
      // The editor is committed before any of its values are read out.
      rollEditor.commit();
      hds.set("rollSettings", rollEditor.getRollSettings());
      PlatformSettings.setProperties(rollEditor.getPlatformProperties());
      hds.set("contractDefaults", rollEditor.getContractDefaults());
      bs.notifyUpdated();
    });

    addDirtyCheck(() -> rollEditor.validate());
  }

  public HistDataPreferences(PageContext ctx) {
    super(ctx, "TITLE_GENERAL_PREFERENCES", "MSG_HIST_DATA_GENERAL_PREFERENCES");
  }
}
