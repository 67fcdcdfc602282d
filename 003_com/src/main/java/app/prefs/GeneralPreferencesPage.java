/*
 * Builds the general preferences form, where each row pairs a control seeded from the current
 * PlatformSettings or AppSettings value with a callback that writes changes back. Many rows appear
 * only when a given account connection type, feature flag or advanced mode is present. The three
 * account-mask controls are instead bound by property name to the shared GeneralSettings object.
 * An update action enables the auto-save interval and mask inputs only while their check boxes are
 * ticked. The apply action compares mask values captured at build time with the controls, then
 * stores the chosen time zone.
 */
package app.prefs;

import app.license.AppSettings;
import app.dialog.ConfigPage;
import app.dialog.PageContext;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Features;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.GeneralSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.TimeZoneChooser;

import java.util.List;
import java.util.TimeZone;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public class GeneralPreferencesPage extends ConfigPage {

  public GeneralPreferencesPage(PageContext ctx) {
    super(ctx, "TITLE_GENERAL_PREFERENCES", "MSG_GENERAL_PREFERENCES");
  }

  @Override
  protected void createComponents() {
    GeneralSettings sett = PlatformSettings.getGeneralSettings();
    // After storing the flag, updateAutoSave is called so the new state takes effect rather than
    // only being recorded; the interval spinner callback does the same.
    CheckBox enabled = labeledCheckBox("LBL_ENABLED", PlatformSettings.isAutoSaveEnabled(), (val) -> {
      PlatformSettings.setAutoSaveEnabled(val);
      PlatformSettings.updateAutoSave();
    });
    // Interval in seconds, from 30 to 10000 in steps of 1; the spinner value is converted with
    // toInt before it is stored.
    Spinner timer = spinner(PlatformSettings.getAutoSaveInterval(), 30, 10000, 1, (val) -> {
      PlatformSettings.setAutoSaveInterval(CommonUtil.toInt(val));
      PlatformSettings.updateAutoSave();
    });
    addNodeRow(label("LBL_AUTO_SAVE_INTERVAL"), hbox(new Node[] { timer, note("LBL_SECONDS"), enabled }));

    if (AppSettings.isAdvancedMode()) {
      CheckBox cb = checkBox(PlatformSettings.isUseCommonMapping(), (val) -> {
        PlatformSettings.setUseCommonMapping(val);
      });
      // A second listener on the same check box shows a restart notice on every selection change,
      // separate from the callback that stores the value.
      cb.selectedProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
        getContext().showMessage("TITLE_RESTART_REQUIRED", "MSG_RESTART_MELSANEX");
      });
      addRow("LBL_USE_COMMON_MAPPING", cb);
    }

    if (AccountService.hasGoogleConnection()) {
      Spinner spin = spinner(PlatformSettings.getGooglePollInterval(), 5, 9999, 1, (val) -> {
        PlatformSettings.setGooglePollInterval(CommonUtil.toInt(val));
      });
      addNodeRow(label("LBL_GOOGLE_POLL_INTERVAL"), hbox(new Node[] { spin, note("LBL_SECONDS") }));
    }

    if (AccountService.hasFxcmConnection()) {
      // Unlike the Google interval, this one is in milliseconds, from 100 to 100000 in steps of
      // 10.
      Spinner spin = spinner(PlatformSettings.getFxcmPollInterval(), 100, 100000, 10, (val) -> {
        PlatformSettings.setFxcmPollInterval(CommonUtil.toInt(val));
      });
      addNodeRow(label("LBL_FXCM_POLL_INTERVAL"), hbox(new Node[] { spin, note("LBL_MILLISECONDS") }));
    }

    if (AccountService.hasOAuthConnection()) {
      CheckBox cb = checkBox(PlatformSettings.isOAuthBrowserLogin(), (val) -> {
        PlatformSettings.setOAuthBrowserLogin(val);
      });
      addRow("LBL_OAUTH_BROWSER_LOGIN", cb);
    }

    // Both the odd-lot and NTRF rows need odd-lot tick support and live data together; cb is
    // reused for the second check box.
    if (AccountService.hasOddLotTickSupport() && Features.isLiveDataEnabled()) {
      CheckBox cb = checkBox(PlatformSettings.isAllowOddLotTicks(), (val) -> {
        PlatformSettings.setAllowOddLotTicks(val);
      });
      addRow("LBL_ALLOW_ODD_LOT_TICKS", cb);

      cb = checkBox(PlatformSettings.isFilterNtrf(), (val) -> {
        PlatformSettings.setFilterNtrf(val);
      });
      addRow("LBL_FILTER_NTRF", cb);
    }

    if (AccountService.hasRithmicConnection()) {
      CheckBox cb = checkBox(PlatformSettings.isRithmicMboEnabled(), (val) -> {
        PlatformSettings.setRithmicMboEnabled(val);
      });
      // These options carry a restart note because their callbacks only store the flag and do not
      // reapply anything.
      addRow("LBL_RITHMIC_MBO_ENABLED", hbox(new Node[] { cb, note("LBL_RESTART_REQUIRED") }));

      cb = checkBox(PlatformSettings.isRithmicMapDelayed(), (val) -> {
        PlatformSettings.setRithmicMapDelayed(val);
      });
      addRow("LBL_RITHMIC_MAP_DELAYED", hbox(new Node[] { cb, note("LBL_RESTART_REQUIRED") }));
    }

    if (AccountService.hasCqgConnection() && AppSettings.isAdvancedMode()) {
      CheckBox cb = checkBox(PlatformSettings.isCqgMboEnabled(), (val) -> {
        PlatformSettings.setCqgMboEnabled(val);
      });
      addRow("LBL_CQG_MBO_ENABLED", hbox(new Node[] { cb, note("LBL_RESTART_REQUIRED") }));
    }

    // The tick and DOM limits and bad-tick filtering are shown only when live data is enabled.
    if (Features.isLiveDataEnabled()) {
      Spinner spin = spinner(PlatformSettings.getTickHistoryLimit(), 50, 10000000, 10, (val) -> {
        PlatformSettings.setTickHistoryLimit(CommonUtil.toInt(val));
      });
      addRow("LBL_TICK_HISTORY_LIMIT", hbox(new Node[] { spin, note("LBL_LIVE_DATA") }));

      spin = spinner(PlatformSettings.getDomHistoryLimit(), 50, 50000, 10, (val) -> {
        PlatformSettings.setDomHistoryLimit(CommonUtil.toInt(val));
      });
      addRow("LBL_DOM_HISTORY_LIMIT", hbox(new Node[] { spin, note("LBL_LIVE_DATA") }));

      spin = spinner(PlatformSettings.getDomSnapshotInterval(), 50, 5000, 10, (val) -> {
        PlatformSettings.setDomSnapshotInterval(CommonUtil.toInt(val));
      });
      addRow("LBL_DOM_SNAPSHOT_INTERVAL", hbox(new Node[] { spin, note("LBL_MILLISECONDS") }));

      CheckBox cb = checkBox(PlatformSettings.isFilterBadTicks(), (val) -> {
        PlatformSettings.setFilterBadTicks(val);
      });
      addRow("LBL_FILTER_BAD_TICKS", cb);
    }

    // Execution history, log file count, P&L method, VA method, masking, UI interval, quote board
    // mode and time zone rows are added whatever connections or features exist.
    Spinner spin = spinner(PlatformSettings.getMaxExecutionHistory(), 50, 100000, 10, (val) -> {
      PlatformSettings.setMaxExecutionHistory(CommonUtil.toInt(val));
    });
    addRow("LBL_MAX_EXECUTION_HISTORY", spin);

    if (Features.isJournalEnabled()) {
      spin = spinner(PlatformSettings.getMaxJournalEntries(), 50, 100000, 10, (val) -> {
        PlatformSettings.setMaxJournalEntries(CommonUtil.toInt(val));
      });
      addRow("LBL_MAX_JOURNAL_ENTRIES", spin);
    }

    spin = spinner(AppSettings.getMaxLogFiles(), 5, 999, 1, (val) -> {
      AppSettings.setMaxLogFiles(CommonUtil.toInt(val));
    });
    addRow("LBL_MAX_LOG_FILES", spin);

    // A two-item Boolean combo: the formatter shows true as the last-price label and false as the
    // bid/ask label, and the callback normalizes the selection with isTrue.
    ComboBox cb = comboBox(new Boolean[] { true, false }, PlatformSettings.isPlLastPrice(), (val) -> {
      PlatformSettings.setPlLastPrice(CommonUtil.isTrue(val));
    });
    setFormatter(cb, (val) -> {
      return CommonUtil.isTrue(val) ? text("LBL_PL_LAST_PRICE") : text("LBL_PL_BID_ASK");
    });
    addRow("LBL_PL_METHOD", cb);

    if (AccountService.hasSettlePrices()) {
      cb = comboBox(new Boolean[] { true, false }, PlatformSettings.isChangeFromSettle(), (val) -> {
        PlatformSettings.setChangeFromSettle(CommonUtil.isTrue(val));
      });
      setFormatter(cb, (val) -> {
        return CommonUtil.isTrue(val) ? text("LBL_CHANGE_SETTLE") : text("LBL_CHANGE_PREV_CLOSE");
      });
      addRow("LBL_CHANGE_METHOD", cb);
    }

    addRow("LBL_VA_METHOD", comboBox(Enums.VAMethod.values(), PlatformSettings.getVaMethod(), (val) -> {
      PlatformSettings.setVaMethod(val);
    }));

    // The bound controls read and write the named properties of sett directly, so they have no
    // callbacks; between 0 and 9 characters can be masked.
    Spinner maskCount = boundSpinner(sett, "maskChars", 0, 9, 1);
    ComboBox maskSide = boundComboBox(sett, "maskSide", CommonUtil.toList(new Align[] { Align.LEFT, Align.RIGHT }));
    CheckBox maskAccount = boundCheckBox(sett, "maskAccount", "LBL_ENABLED");
    addRow("LBL_MASK_ACCOUNT", hbox(new Node[] { maskCount, maskSide, maskAccount }));

    // Steps of 25 ms, from 25 to 5000 ms.
    spin = spinner(PlatformSettings.getUiUpdateInterval(), 25, 5000, 25, (val) -> {
      PlatformSettings.setUiUpdateInterval(CommonUtil.toInt(val));
    });
    addRow("LBL_UI_UPDATE_INTERVAL", hbox(new Node[] { spin, note("LBL_MILLISECONDS") }));

    addRow("LBL_QUOTE_BOARD_MODE", comboBox(Enums.QuoteBoardColorMode.values(), PlatformSettings.getQuoteBoardColorMode(), (val) -> {
      PlatformSettings.setQuoteBoardColorMode(val);
    }));

    TimeZoneChooser tzc = new TimeZoneChooser(PlatformSettings.getTimeZone());
    addRow("LBL_TIME_ZONE", tzc);

    // The list starts with the clock and exit-confirmation boxes; the news box is added only with
    // a news source, before the stacked-charts box, and addCheckBoxes lays out whatever the list
    // holds.
    List<CheckBox> checked = CommonUtil.toList(new CheckBox[] {
        labeledCheckBox("LBL_24_HOUR_CLOCK", PlatformSettings.is24HourClock(), (val) -> {
          PlatformSettings.set24HourClock(val);
        }),
        labeledCheckBox("LBL_CONFIRM_EXIT", PlatformSettings.isConfirmExit(), (val) -> {
          PlatformSettings.setConfirmExit(val);
        })
    });
    if (AccountService.hasNews()) {
      checked.add(labeledCheckBox("LBL_NEWS_IN_BROWSER", PlatformSettings.isNewsInBrowser(), (val) -> {
        PlatformSettings.setNewsInBrowser(val);
      }));
    }
    checked.add(labeledCheckBox("LBL_LINK_STACKED_CHARTS", PlatformSettings.isLinkStackedCharts(), (val) -> {
      PlatformSettings.setLinkStackedCharts(val);
    }));
    addCheckBoxes(checked);

    // Disables the interval spinner while auto-save is unticked and both mask inputs while masking
    // is unticked.
    setUpdateAction(() -> {
      timer.setDisable(!enabled.isSelected());
      maskCount.setDisable(!maskAccount.isSelected());
      maskSide.setDisable(!maskAccount.isSelected());
    });

    // These are captured once, when createComponents runs, so the apply action always compares
    // against the values the page started with.
    final int maskChars = sett.getMaskChars();
    final Enums.Align maskSd = sett.getMaskSide();
    final boolean mask = sett.isMaskAccount();
    setApplyAction(() -> {
      // For example, if maskChars was 4 and the spinner now shows 6, an ACCOUNT change is
      // announced and displayNameUpdated runs on every account so masked names are redrawn; the
      // spinner value goes through asInt before the comparison.
      if (maskChars != CommonUtil.asInt(maskCount.getValue()) || maskSd != maskSide.getValue()
          || mask != maskAccount.isSelected()) {
        PlatformSettings.configChanged(ConfigOption.ACCOUNT);
        for (Account act : AccountService.getAccounts()) {
          act.displayNameUpdated();
        }
      }
      // The old zone is read before setTimeZone so the change check compares against the previous
      // setting; tz2 is the chooser's zone, even when the default is selected and null is stored.
      TimeZone tz1 = PlatformSettings.getTimeZone();
      TimeZone tz2 = tzc.getTimeZone();
      // null stores the default time zone
      PlatformSettings.setTimeZone((tzc.isDefaultSelected()) ? null : tz2);
      if (!CommonUtil.isEqual(tz1, tz2)) PlatformSettings.configChanged(ConfigOption.TIME_ZONE);
    });
  }
}
