/*
 * Builds the alert preferences page from one combo box, one spinner and twelve check boxes. Each
 * control is created from the shared alert settings object and a key string. The page is laid out
 * in order as the alignment row, a first check group, the history-days row and a second check
 * group. This class writes no setting value itself; its apply hook only flags the alerts option as
 * changed.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.PlatformSettings;

public class AlertPreferences extends ConfigPage {

	public AlertPreferences(PageContext context) {
		super(context, "TITLE_ALERTS", "MSG_ALERT_PREFERENCES");
	}

	@Override
	protected void buildContent() {
		// The alignment choices come from Enums.Align.leftMidRight() and the control is bound to
		// the "align" key.
		var alignBox = createComboBox(PlatformSettings.getAlertSettings(), "align", Enums.Align.leftMidRight());
		addRow("LBL_ALERT_ALIGN", alignBox);

		var chartBtns = createCheckBox(PlatformSettings.getAlertSettings(), "showBtns", "LBL_SHOW_BUTTONS");
		var chartLbls = createCheckBox(PlatformSettings.getAlertSettings(), "showLbls", "LBL_SHOW_LABELS");
		var showLines = createCheckBox(PlatformSettings.getAlertSettings(), "showLines", "LBL_SHOW_ORDER_LINES");
		
		var showAlert = createCheckBox(PlatformSettings.getAlertSettings(), "showAlert", "LBL_SHOW_ALERT");
		var playSound = createCheckBox(PlatformSettings.getAlertSettings(), "playSound", "LBL_PLAY_SOUND");
		var sendEmail = createCheckBox(PlatformSettings.getAlertSettings(), "sendEmail", "LBL_SEND_EMAIL");
		var attachImage = createCheckBox(PlatformSettings.getAlertSettings(), "attachImage", "LBL_ATTACH_IMAGE");
		var disableWindow = createCheckBox(PlatformSettings.getAlertSettings(), "disableWindow", "LBL_DISABLE_ALERT_WINDOW");
		
		// These eight boxes form one group in the order listed, with the chart display options
		// first and the alert delivery options after them.
		addCheckGroup(CommonUtil.toList(chartBtns,chartLbls,showLines, showAlert,playSound,sendEmail,attachImage,disableWindow));

		// The number of history days is limited to 1 through 9999 in steps of 1, and its unit
		// label sits beside it in the same horizontal box.
		var spinBox = createSpinner(PlatformSettings.getAlertSettings(), "historyDays", 1, 9999, 1);
		addLabeledRow(createLabel("LBL_MAX_HISTORY"), 
				      createHBox(spinBox, createTextLabel("LBL_AH_DAYS")));
		
		var showAlertHistory = createCheckBox(PlatformSettings.getAlertSettings(), "showHistory", "LBL_SHOW_ALERT_HISTORY_ON_CHART");
		var orderWarning = createCheckBox(PlatformSettings.getAlertSettings(), "orderWarning", "LBL_ALERT_ORDER_WARNING");
		var deactivateWarning = createCheckBox(PlatformSettings.getAlertSettings(), "deactivateWarning", "LBL_ALERT_DEACTIVATE_WARNING");
		var clearHistoryWarning = createCheckBox(PlatformSettings.getAlertSettings(), "clearHistory", "LBL_ALERT_CLEAR_HISTORY_WARNING");
		
		// The four history and warning options form a separate group that is added after the
		// history-days row.
		addCheckGroupAfter(CommonUtil.toList(showAlertHistory, orderWarning, deactivateWarning, clearHistoryWarning));
		
		// The apply hook only records that ConfigOption.ALERTS changed and saves nothing itself.
		setOnApply(() -> {
			PlatformSettings.markConfigChanged(ConfigOption.ALERTS);
		});

	}

}
