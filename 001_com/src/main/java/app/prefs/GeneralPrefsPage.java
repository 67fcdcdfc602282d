/*
 * Builds the general preferences form. Each control starts from the current AppConfig,
 * RuntimeConfig or GeneralSettings value, and most get a callback that writes each edit straight
 * back. Many rows are added only when a service or account-feature check passes. An onChange hook
 * disables controls whose enabling checkbox is cleared. An onSave hook compares the
 * account-masking values captured at build time with the final control values to decide whether to
 * fire an ACCOUNT update, then stores the time zone and fires TIME_ZONE if it changed.
 */
package app.prefs;

import prefbase.PageContext;
import prefbase.PreferencePage;
import runtime.RuntimeConfig;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.QuoteBoardColorMode;
import com.melsanex.platform.common.Enums.VAMethod;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.GeneralSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.TextConverter;
import com.melsanex.platform.ui.util.TimeZoneSelector;
import com.melsanex.platform.ui.util.ValueConsumer;

import java.util.List;
import java.util.TimeZone;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public class GeneralPrefsPage extends PreferencePage {
    /**
     * Passes the page's title and message keys to the base page; all controls are created later in
     * buildContent.
     */
    public GeneralPrefsPage(PageContext context) {
        super(context, "TITLE_GENERAL_PREFERENCES", "MSG_GENERAL_PREFERENCES");
    }

    @Override
    protected void buildContent() {
        // This one settings object backs the three property-bound masking controls and also
        // supplies the baseline values that onSave compares against.
        GeneralSettings settings = AppConfig.getGeneralSettings();

        // Each toggle stores the flag and then restarts auto-save. The checkbox sits on the
        // interval row and also drives the interval spinner's enabled state through onChange.
        CheckBox autoSave = checkBox("LBL_ENABLED", AppConfig.isAutoSave(), (ValueConsumer<Boolean>)v -> {
            AppConfig.setAutoSave((boolean)v);
            AppConfig.restartAutoSave();
        });
        // Spinner arguments are the initial value, bounds 30 to 10000 and step 1, in seconds per
        // the unit label. The raw spinner value goes through CommonUtils.toInt before it is
        // stored, and auto-save is restarted.
        Spinner asInterval = spinner(AppConfig.getAutoSaveInterval(), 30, 10000, 1, (ValueConsumer<Integer>)v -> {
            AppConfig.setAutoSaveInterval(CommonUtils.toInt(v));
            AppConfig.restartAutoSave();
        });
        addRow(label("LBL_AUTO_SAVE_INTERVAL"), hbox(asInterval, unitLabel("LBL_SECONDS"), autoSave));

        // Besides the value callback that stores the flag, a separate listener shows a
        // restart-required message on every toggle, including toggling back to the original value.
        if (RuntimeConfig.isEnabled()) {
            CheckBox cms = checkBox(AppConfig.isUseCommonMapping(), (ValueConsumer<Boolean>)v -> AppConfig.setUseCommonMapping(v));
            cms.selectedProperty().addListener((ChangeListener<Boolean>)(v, ov, nv) -> {
                getContext().showMessage("TITLE_RESTART_REQUIRED", "MSG_RESTART_MELSANEX");
            });
            addRow("LBL_USE_COMMON_MAPPING", cms);
        }

        if (AccountService.isGoogleEnabled()) {
            // Google polling is in seconds (5 to 9999), while the FXCM interval below is in
            // milliseconds (100 to 100000, step 10).
            Spinner gpoll = spinner(AppConfig.getGooglePollInterval(), 5, 9999, 1, (ValueConsumer<Integer>)v -> AppConfig.setGooglePollInterval(CommonUtils.toInt(v)));
            addRow(label("LBL_GOOGLE_POLL_INTERVAL"), hbox(gpoll, unitLabel("LBL_SECONDS")));
        }

        if (AccountService.isFxcmEnabled()) {
            Spinner fxcmPoll = spinner(AppConfig.getFxcmPollInterval(), 100, 100000, 10, (ValueConsumer<Integer>)v -> AppConfig.setFxcmPollInterval(CommonUtils.toInt(v)));
            addRow(label("LBL_FXCM_POLL_INTERVAL"), hbox(fxcmPoll, unitLabel("LBL_MILLISECONDS")));
        }

        if (AccountService.isOauthEnabled()) {
            CheckBox ologin = checkBox(AppConfig.isOauthBrowserLogin(), (ValueConsumer<Boolean>)v -> AppConfig.setOauthBrowserLogin(v));
            addRow("LBL_OAUTH_BROWSER_LOGIN", ologin);
        }

        if (AccountService.isRithmicEnabled()) {
            // The Rithmic and CQG market-by-order and mapping flags are stored immediately. Their
            // rows only carry a restart-required label, with no message like the common-mapping
            // listener.
            CheckBox ritMbo = checkBox(AppConfig.isRithmicMbo(), (ValueConsumer<Boolean>)v -> AppConfig.setRithmicMbo(v));
            addRow("LBL_RITHMIC_MBO_ENABLED", hbox(ritMbo, unitLabel("LBL_RESTART_REQUIRED")));

            CheckBox rdm = checkBox(AppConfig.isRithmicMapDelayed(), (ValueConsumer<Boolean>)v -> AppConfig.setRithmicMapDelayed(v));
            addRow("LBL_RITHMIC_MAP_DELAYED", hbox(rdm, unitLabel("LBL_RESTART_REQUIRED")));
        }

        // Both the CQG service and RuntimeConfig must be enabled for this row to appear.
        if (AccountService.isCqgEnabled() && RuntimeConfig.isEnabled()) {
            CheckBox cqgMbo = checkBox(AppConfig.isCqgMbo(), (ValueConsumer<Boolean>)v -> AppConfig.setCqgMbo(v));
            addRow("LBL_CQG_MBO_ENABLED", hbox(cqgMbo, unitLabel("LBL_RESTART_REQUIRED")));
        }

        // The tick, DOM history and DOM snapshot limits appear only when the account has live
        // data. Their stored values keep whatever was set before if the rows are hidden.
        if (AccountFeatures.hasLiveData()) {
            Spinner tickHistory = spinner(AppConfig.getTickHistoryLimit(), 50, 10000000, 10, (ValueConsumer<Integer>)v -> AppConfig.setTickHistoryLimit(CommonUtils.toInt(v)));
            addRow("LBL_TICK_HISTORY_LIMIT", hbox(tickHistory, unitLabel("LBL_LIVE_DATA")));

            Spinner domHistory = spinner(AppConfig.getDomHistoryLimit(), 50, 50000, 10, (ValueConsumer<Integer>)v -> AppConfig.setDomHistoryLimit(CommonUtils.toInt(v)));
            addRow("LBL_DOM_HISTORY_LIMIT", hbox(domHistory, unitLabel("LBL_LIVE_DATA")));

            Spinner domInterval = spinner(AppConfig.getDomSnapshotInterval(), 50, 5000, 10, (ValueConsumer<Integer>)v -> AppConfig.setDomSnapshotInterval(CommonUtils.toInt(v)));
            addRow("LBL_DOM_SNAPSHOT_INTERVAL", hbox(domInterval, unitLabel("LBL_MILLISECONDS")));
        }

        // Execution history, like log files, is shown for every account regardless of features.
        Spinner maxTradeHistory = spinner(AppConfig.getMaxTradeHistory(), 50, 100000, 10, (ValueConsumer<Integer> )v -> AppConfig.setMaxTradeHistory(CommonUtils.toInt(v)));
        addRow("LBL_MAX_EXECUTION_HISTORY", maxTradeHistory);

        if (AccountFeatures.hasJournal()) {
            Spinner maxJournalEntries = spinner(AppConfig.getMaxJournalEntries(), 50, 100000, 10, (ValueConsumer<Integer> )v -> AppConfig.setMaxJournalEntries(CommonUtils.toInt(v)));
            addRow("LBL_MAX_JOURNAL_ENTRIES", maxJournalEntries);
        }

        // The log-file limit is read from and written to RuntimeConfig rather than AppConfig.
        Spinner maxLogFiles = spinner(RuntimeConfig.getMaxLogFiles(), 5, 999, 1, (ValueConsumer<Integer>)v -> RuntimeConfig.setMaxLogFiles(CommonUtils.toInt(v)));
        addRow("LBL_MAX_LOG_FILES", maxLogFiles);

        // In this Boolean combo, true means P/L uses the last price and false means bid/ask. The
        // converter below only changes the displayed text, not the stored value.
        ComboBox<Boolean> plPrice = comboBox(new Boolean[] { true, false }, AppConfig.isPlLastPrice(), (ValueConsumer<Boolean>)v -> AppConfig.setPlLastPrice(CommonUtils.isTrue(v)));
        setConverter(plPrice, (TextConverter<Boolean>)v -> CommonUtils.isTrue(v) ? text("LBL_PL_LAST_PRICE") : text("LBL_PL_BID_ASK"));
        addRow("LBL_PL_METHOD", plPrice);

        if (AccountService.isChangeMethodEnabled()) {
            ComboBox<Boolean> changeMethod = comboBox(new Boolean[] { true, false }, AppConfig.isChangeUseSettle(), (ValueConsumer<Boolean>)v -> AppConfig.setChangeUseSettle(CommonUtils.isTrue(v)));
            setConverter(changeMethod, (TextConverter<Boolean>)v -> CommonUtils.isTrue(v) ? text("LBL_CHANGE_SETTLE") : text("LBL_CHANGE_PREV_CLOSE"));
            addRow("LBL_CHANGE_METHOD", changeMethod);
        }

        ComboBox<VAMethod> vaMethod = comboBox(VAMethod.values(), AppConfig.getVaMethod(), (ValueConsumer<VAMethod>)v -> AppConfig.setVaMethod(v));
        addRow("LBL_VA_METHOD", vaMethod);

        // The masking controls are bound by property name on settings, with no value callback.
        // Their combined change is handled in onSave: chars 0 to 9, side limited to LEFT or RIGHT.
        Spinner maskChars = spinner(settings, "maskChars", 0, 9, 1);
        ComboBox<Align> maskSide = comboBox(settings, "maskSide", CommonUtils.newList(Align.LEFT, Align.RIGHT));
        CheckBox maskAccount = checkBox(settings, "maskAccount", "LBL_ENABLED");
        addRow("LBL_MASK_ACCOUNT", hbox(maskChars, maskSide, maskAccount));

        Spinner uiUpdate = spinner(AppConfig.getUiUpdateInterval(), 25, 5000, 25, (ValueConsumer<Integer>)v -> AppConfig.setUiUpdateInterval(CommonUtils.toInt(v)));
        addRow("LBL_UI_UPDATE_INTERVAL", hbox(uiUpdate, unitLabel("LBL_MILLISECONDS")));

        ComboBox<QuoteBoardColorMode> quoteBoardMode = comboBox(QuoteBoardColorMode.values(), AppConfig.getQuoteBoardMode(), (ValueConsumer<QuoteBoardColorMode>)v -> AppConfig.setQuoteBoardMode(v));
        addRow("LBL_QUOTE_BOARD_MODE", quoteBoardMode);

        // The time zone is not written on change; onSave reads the selector and stores it.
        TimeZoneSelector tz = new TimeZoneSelector(AppConfig.getTimeZone());
        addRow("LBL_TIME_ZONE", tz);

        // The 24-hour clock and confirm-exit boxes always appear. The news box is appended only
        // when news is enabled, so the link-stacked-charts box is last either way.
        List<CheckBox> cbs = CommonUtils.newList(checkBox("LBL_24_HOUR_CLOCK", AppConfig.isClock24(), (ValueConsumer<Boolean>)v -> AppConfig.setClock24(v)),
                checkBox("LBL_CONFIRM_EXIT", AppConfig.isConfirmExit(), (ValueConsumer<Boolean>)v -> AppConfig.setConfirmExit(v)));
        if (AccountService.isNewsEnabled())
            cbs.add(checkBox("LBL_NEWS_IN_BROWSER", AppConfig.isNewsInBrowser(), (ValueConsumer<Boolean>)v -> AppConfig.setNewsInBrowser(v)));
        cbs.add(checkBox("LBL_LINK_STACKED_CHARTS", AppConfig.isLinkStackedCharts(), (ValueConsumer<Boolean>)v -> AppConfig.setLinkStackedCharts(v)));
        addRows(cbs);

        // Whenever a control changes, the interval spinner follows the auto-save box, and both
        // mask controls follow the mask-account box.
        onChange(() -> {
            asInterval.setDisable(!autoSave.isSelected());
            maskChars.setDisable(!maskAccount.isSelected());
            maskSide.setDisable(!maskAccount.isSelected());
        });

        // These locals are captured at build time, before any edits, so onSave can tell whether
        // masking changed while the page was open.
        int mc = settings.getMaskChars();
        Align ms = settings.getMaskSide();
        boolean ma = settings.isMaskAccount();

        onSave(() -> {
            // For example, starting from 4 chars, LEFT and enabled, changing only the side to
            // RIGHT fires one ACCOUNT update and refreshes every account's display name.
            // Reselecting the same values fires nothing.
            if (mc != CommonUtils.toInt(maskChars.getValue()) || ms != maskSide.getValue() || ma != maskAccount.isSelected()) {
                AppConfig.fireConfigUpdated(ConfigOption.ACCOUNT);
                for(Account acct : AccountService.getAccounts()) {
                    acct.displayNameUpdated();
                }
            }

            // The old zone is read before setTimeZone overwrites it. When the default entry is
            // selected, null is stored, but the change check still compares the old zone against
            // the selector's zone.
            TimeZone otz = AppConfig.getTimeZone();
            TimeZone ntz = tz.getSelectedTimeZone();
            AppConfig.setTimeZone(tz.isDefaultSelected() ? null : ntz);
            if (!CommonUtils.equal(otz, ntz)) {
                AppConfig.fireConfigUpdated(ConfigOption.TIME_ZONE);
            }
        });
    }
}
