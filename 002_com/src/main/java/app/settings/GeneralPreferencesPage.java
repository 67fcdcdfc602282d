/*
 * Builds the general preferences page. buildContent lays out one row per setting and reads each
 * current value from AppConfig, AppSettings or the GeneralSettings bean. The callback handed to
 * each control writes the new value back as soon as it changes. Rows for data feeds, brokers,
 * OAuth, news, trading and demo mode appear only when ServiceManager, FeatureAccess or AppSettings
 * report them active. An updater enables or disables dependent controls, and a save action
 * compares values captured while the page was built to decide which account and time zone changes
 * to broadcast.
 */
package app.settings;

import app.cloud.AppSettings;
import ui.panels.BasePage;
import ui.panels.PageContext;
import app.ui3.TimeZoneSelector;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.GeneralSettings;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;

public class GeneralPreferencesPage extends BasePage {

  public GeneralPreferencesPage(PageContext pcx) {
    super(pcx, "TITLE_GENERAL_PREFERENCES", "MSG_GENERAL_PREFERENCES");
  }

  @Override
  protected void buildContent() {
    final GeneralSettings general = AppConfig.getGeneralSettings();

    // Toggling auto-save and changing its interval both reschedule auto-save, so the new state
    // applies without waiting for the old schedule; the updater below also reads this checkbox.
    CheckBox ab = createCheckBox("LBL_ENABLED", AppConfig.isAutoSave(), s -> {
      AppConfig.setAutoSave(s);
      AppConfig.scheduleAutoSave();
    });
    // The interval is in seconds, from 30 to 10000 in steps of 1; Util.toInt turns the spinner's
    // value into the int the setter expects.
    Spinner si = createSpinner(AppConfig.getAutoSaveInterval(), 30, 10000, 1, (v) -> {
      AppConfig.setAutoSaveInterval(Util.toInt(v));
      AppConfig.scheduleAutoSave();
    });
    Label lbl = createLabel("LBL_AUTO_SAVE_INTERVAL");
    addRow(lbl, createBox(si, createUnitLabel("LBL_SECONDS"), ab));

    if (AppSettings.isDemoMode()) {
      CheckBox ma = createCheckBox(AppConfig.isUseCommonMapping(), s -> AppConfig.setUseCommonMapping(s));
	  // Every change of this box, in either direction, shows the restart message, in addition to
	  // the callback above storing the setting.
	  ma.selectedProperty().addListener((e,o,n) -> {
		  context.showMessage("TITLE_RESTART_REQUIRED", "MSG_RESTART_MELSANEX");
	  });
	  addRow("LBL_USE_COMMON_MAPPING", ma);
    }
    if (ServiceManager.hasGoogleService()) {
      // Google polling is in seconds, from 5 to 9999. The FXCM spinner below is in milliseconds,
      // from 100 to 100000 in steps of 10, so 250 ms is reached from 100 in 15 steps.
      Spinner spin = createSpinner(AppConfig.getGooglePollInterval(), 5, 9999, 1, v -> AppConfig.setGooglePollInterval(Util.toInt(v)));
      addRow(createLabel("LBL_GOOGLE_POLL_INTERVAL"), createBox(spin, createUnitLabel("LBL_SECONDS")));
    }
    if (ServiceManager.isFxcmEnabled()) {
      Spinner spin = createSpinner(AppConfig.getFxcmPollInterval(), 100, 100000, 10, v -> AppConfig.setFxcmPollInterval(Util.toInt(v)));
      addRow(createLabel("LBL_FXCM_POLL_INTERVAL"), createBox(spin, createUnitLabel("LBL_MILLISECONDS")));
    }
    if(ServiceManager.isOAuthEnabled()) {
      CheckBox cb = createCheckBox(AppConfig.isOauthBrowserLogin(), s -> AppConfig.setOauthBrowserLogin(s));
      addRow("LBL_OAUTH_BROWSER_LOGIN", cb);
    }

    // The odd-lot and NTRF options are shown only when tick data and a data feed are both enabled.
    if (ServiceManager.isTickDataEnabled() && ServiceManager.hasDataFeed()) {
      CheckBox ot = createCheckBox(AppConfig.isIqOddLotTicks(), s -> AppConfig.setIqOddLotTicks(s));
      addRow("LBL_ALLOW_ODD_LOT_TICKS", ot);
      CheckBox nt = createCheckBox(AppConfig.isIqFilterNtrf(), s -> AppConfig.setIqFilterNtrf(s));
      addRow("LBL_FILTER_NTRF", nt);
    }

    // The restart-required labels are only notes placed beside each checkbox; nothing here
    // restarts anything.
    if (ServiceManager.isRithmicEnabled()) {
      CheckBox mb = createCheckBox(AppConfig.isRithmicMbo(), s -> AppConfig.setRithmicMbo(s));
      Label lb2 = createUnitLabel("LBL_RESTART_REQUIRED");
      addRow("LBL_RITHMIC_MBO_ENABLED", createBox(mb, lb2));
      CheckBox md = createCheckBox(AppConfig.isRithmicMapDelayed(), s -> AppConfig.setRithmicMapDelayed(s));
      Label lbl4 = createUnitLabel("LBL_RESTART_REQUIRED");
      addRow("LBL_RITHMIC_MAP_DELAYED", createBox(md, lbl4));
    }
    if (ServiceManager.isCqgEnabled() && AppSettings.isDemoMode()) {
      CheckBox mb = createCheckBox(AppConfig.isCqgMbo(), s -> AppConfig.setCqgMbo(s));
      Label lb2 = createUnitLabel("LBL_RESTART_REQUIRED");
      addRow("LBL_CQG_MBO_ENABLED", createBox(mb, lb2));
    }

    if (ServiceManager.hasDataFeed()) {
      // Tick history runs from 50 to 10000000, DOM history from 50 to 50000, and DOM snapshots
      // every 50 to 5000 milliseconds, each stepping by 10.
      Spinner th = createSpinner(AppConfig.getTickHistoryLimit(), 50, 10000000, 10, v -> AppConfig.setTickHistoryLimit(Util.toInt(v)));
      addRow("LBL_TICK_HISTORY_LIMIT", createBox(th, createUnitLabel("LBL_LIVE_DATA")));
      Spinner dh = createSpinner(AppConfig.getDomHistoryLimit(), 50, 50000, 10, v -> AppConfig.setDomHistoryLimit(Util.toInt(v)));
      addRow("LBL_DOM_HISTORY_LIMIT", createBox(dh, createUnitLabel("LBL_LIVE_DATA")));
      Spinner ds = createSpinner(AppConfig.getDomSnapshotInterval(), 50, 5000, 10, v -> AppConfig.setDomSnapshotInterval(Util.toInt(v)));
      addRow("LBL_DOM_SNAPSHOT_INTERVAL", createBox(ds, createUnitLabel("LBL_MILLISECONDS")));

      CheckBox ts = createCheckBox(AppConfig.isFilterBadTicks(), s -> AppConfig.setFilterBadTicks(s));
      addRow("LBL_FILTER_BAD_TICKS", ts);
    }

    Spinner jp = createSpinner(AppConfig.getTradeHistoryLimit(), 50, 100000, 10, v -> AppConfig.setTradeHistoryLimit(Util.toInt(v)));
    addRow("LBL_MAX_EXECUTION_HISTORY", jp);

    if (FeatureAccess.isTrade()) {
      Spinner js = createSpinner(AppConfig.getMaxJournalEntries(), 50, 100000, 10, v -> AppConfig.setMaxJournalEntries(Util.toInt(v)));
      addRow("LBL_MAX_JOURNAL_ENTRIES", js);
    }

    // The log file limit is read and written through AppSettings rather than AppConfig, unlike the
    // other values on this page.
    Spinner log = createSpinner(AppSettings.getMaxLogFiles(), 5, 999, 1, v -> AppSettings.setMaxLogFiles(Util.toInt(v)));
    addRow("LBL_MAX_LOG_FILES", log);

    // The choice is a Boolean: true means last price and false means bid/ask. The second
    // createComboBox call on the same box supplies the text shown for each value, and the callback
    // converts the selection back with Util.toBoolean.
    ComboBox bc = createComboBox(new Boolean[] { true, false }, AppConfig.isPlLastPrice(), (s) -> AppConfig.setPlLastPrice(Util.toBoolean(s)));
    createComboBox(bc, ch -> Util.toBoolean(ch) ? localize("LBL_PL_LAST_PRICE") : localize("LBL_PL_BID_ASK"));
    addRow("LBL_PL_METHOD", bc);

    if (ServiceManager.hasSettleColumn()) {
      // This follows the same Boolean pattern as the P/L method, with true selecting the settle
      // and false the previous close, and is offered only when ServiceManager reports a settle
      // column.
      ComboBox sc = createComboBox(new Boolean[] { true, false }, AppConfig.isChangeUseSettle(), (s) -> AppConfig.setChangeUseSettle(Util.toBoolean(s)));
      createComboBox(sc, ch -> Util.toBoolean(ch) ? localize("LBL_CHANGE_SETTLE") : localize("LBL_CHANGE_PREV_CLOSE"));
      addRow("LBL_CHANGE_METHOD", sc);
    }

    ComboBox vc = createComboBox(Enums.VAMethod.values(), AppConfig.getVAMethod(), s -> AppConfig.setVAMethod(s));
    addRow("LBL_VA_METHOD", vc);

    // The three masking controls are bound to the GeneralSettings bean by property name rather
    // than through callbacks. This ma is the masking checkbox that the updater and save action
    // read, not the demo-mode box declared earlier inside its if block.
    Spinner mc = createSpinner(general, "maskChars", 0, 9, 1);
    ComboBox sc = createSettingCombo(general, "maskSide", Util.list(Enums.Align.LEFT, Enums.Align.RIGHT));
    CheckBox ma = createCheckBox(general, "maskAccount", "LBL_ENABLED");
    addRow("LBL_MASK_ACCOUNT", createBox(mc, sc, ma));

    // Stepping moves by 25 within 25 to 5000 milliseconds, for example from 100 to 125.
    Spinner ti = createSpinner(AppConfig.getUIUpdateInterval(), 25, 5000, 25, v -> AppConfig.setUIUpdateInterval(Util.toInt(v)));
    addRow("LBL_UI_UPDATE_INTERVAL", createBox(ti, createUnitLabel("LBL_MILLISECONDS")));

    ComboBox tc = createComboBox(Enums.QuoteBoardColorMode.values(), AppConfig.getQuoteBoardMode(), v -> AppConfig.setQuoteBoardMode(v));
    addRow("LBL_QUOTE_BOARD_MODE", tc);

    // The selector has no change callback; its choice is applied only in the save action below.
    TimeZoneSelector tzs = new TimeZoneSelector(AppConfig.getTimeZone());
    addRow("LBL_TIME_ZONE", tzs);

    // The checkboxes are gathered into one list and handed to addCheckBoxes together; the later
    // add calls need the list from Util.list to accept additions.
    List<CheckBox> checkboxes = Util.list(
        createCheckBox("LBL_24_HOUR_CLOCK", AppConfig.isClock24(), s -> AppConfig.setClock24(s)),
        createCheckBox("LBL_CONFIRM_EXIT", AppConfig.isConfirmExit(), s -> AppConfig.setConfirmExit(s))
    );

    if (ServiceManager.hasNewsService())
      checkboxes.add(createCheckBox("LBL_NEWS_IN_BROWSER", AppConfig.isNewsInBrowser(), s -> AppConfig.setNewsInBrowser(s)));

    checkboxes.add(createCheckBox("LBL_LINK_STACKED_CHARTS", AppConfig.isLinkStackedCharts(), s -> AppConfig.setLinkStackedCharts(s)));

    addCheckBoxes(checkboxes);

    // Keeps dependent controls in step: the auto-save interval is disabled while auto-save is off,
    // and mask length and side are disabled while account masking is off.
    setUpdater(() -> {
      si.setDisable(!ab.isSelected());
      mc.setDisable(!ma.isSelected());
      sc.setDisable(!ma.isSelected());
    });

    // Save action
    final int mcn = general.getMaskChars();
    // These values are taken when the page is built, before any edit, so the save action can tell
    // whether masking changed; with 4 characters stored and 6 chosen, the check below fires.
    final Enums.Align mcs = general.getMaskSide();
    final boolean mca = general.isMaskAccount();
    setSaveAction(() -> {
        // account display names depend on the masking settings
        if (mcn != Util.toInt(mc.getValue()) || mcs != sc.getValue() || mca != ma.isSelected()) {
          // Listeners of the ACCOUNT option are notified first, then every account returned by
          // ServiceManager is told to refresh its display name.
          AppConfig.notifyConfigChanged(Enums.ConfigOption.ACCOUNT);
          List<Account> accountList = ServiceManager.getAccounts();
          for(Account acc : accountList)
            acc.displayNameUpdated();
        }
        // The stored zone is read before it is overwritten so it can be compared. Choosing the
        // default stores null instead of a zone, and TIME_ZONE is broadcast only when Util.compare
        // finds the old stored zone and the selector's zone differ.
        TimeZone tz = AppConfig.getTimeZone();
        TimeZone tz2 = tzs.getTimeZone();
        AppConfig.setTimeZone(tzs.isDefaultSelected() ? null : tz2);
        if (!Util.compare(tz, tz2))
          AppConfig.notifyConfigChanged(Enums.ConfigOption.TIME_ZONE);
    });
  }
}
