/*
 * Builds the alert preferences page. Each control reads and writes one named entry of the shared
 * alert settings object returned by AppConfig.getAlertSettings(), and saving notifies listeners
 * that alert settings changed.
 */
package app.settings;

import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ConfigOption;

public class AlertsSettingsPage extends BasePage {
        
    public AlertsSettingsPage(PageContext context) {
        super(context, "TITLE_ALERTS", "MSG_ALERT_PREFERENCES");
    }

    @Override
    protected void buildContent() {
        // The alignment combo offers only left, middle or right, taken from Align.leftMidRight().
        // The string key chooses which alert setting the combo edits.
        addRow("LBL_ALERT_ALIGN", createSettingCombo(AppConfig.getAlertSettings(), "align", Align.leftMidRight()));
        addCheckBoxes(Util.list(
            createSettingCheckBox(AppConfig.getAlertSettings(), "showBtns", "LBL_SHOW_BUTTONS"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "showLbls", "LBL_SHOW_LABELS"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "showLines", "LBL_SHOW_ORDER_LINES"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "showAlert", "LBL_SHOW_ALERT"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "playSound", "LBL_PLAY_SOUND"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "sendEmail", "LBL_SEND_EMAIL"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "attachImage", "LBL_ATTACH_IMAGE"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "disableWindow", "LBL_DISABLE_ALERT_WINDOW")
            ));
        // History length is in days. The spinner limits it to 1 through 9999 in steps of 1 and
        // shows a days label after it.
        addRow(createFieldLabel("LBL_MAX_HISTORY"),
             hbox(createSpinner(AppConfig.getAlertSettings(), "historyDays", 1, 9999, 1), createLabel("LBL_AH_DAYS"))
             );
        addCheckBoxes(Util.list(
            createSettingCheckBox(AppConfig.getAlertSettings(), "showHistory", "LBL_SHOW_ALERT_HISTORY_ON_CHART"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "orderWarning", "LBL_ALERT_ORDER_WARNING"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "deactivateWarning", "LBL_ALERT_DEACTIVATE_WARNING"),
            createSettingCheckBox(AppConfig.getAlertSettings(), "clearHistory", "LBL_ALERT_CLEAR_HISTORY_WARNING"))
            );
        // The save hook broadcasts ConfigOption.ALERTS through AppConfig, so listeners registered
        // there learn that the alert settings changed. Without it the stored values would change
        // silently.
        onSave(() -> AppConfig.fireConfigChanged(ConfigOption.ALERTS));
    }
}
