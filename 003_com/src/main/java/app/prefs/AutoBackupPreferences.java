/*
 * Edits the automatic backup settings. The master switch, shutdown backup and maximum file count
 * are written through change callbacks given to their create methods, while the interval and
 * folder are kept in fields and only written in apply. The interval is edited as a number plus a
 * unit and turned into minutes by backupIntervalMinutes, which apply and isModified both use; -1
 * there means interval backups are off. The update handler disables every input under the master
 * switch when it is off, and also disables the interval inputs when the interval box is off.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import app.cloud.AppSettings;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;

import java.io.File;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;

public class AutoBackupPreferences extends ConfigPage {
	/**
	 * These controls are kept as fields because apply and isModified read them again after the
	 * page is built.
	 */
	private Spinner intervalSpinner;
	private ComboBox unitCombo;
	private CheckBox enabledCheck;
	private TextField folderField;
	
	public AutoBackupPreferences(PageContext context) {
		super(context, "TITLE_AUTO_BACKUP", "MSG_AUTO_BACKUP");
	}

	@Override
	protected void buildContent() {
		// This local box is the master switch; the enabledCheck field below only turns interval
		// backups on or off.
		var enableCheck = createCheckBox("LBL_AUTO_BACKUP_ENABLED", PlatformSettings.isAutoBackupEnabled(), v -> 
			PlatformSettings.setAutoBackupEnabled((Boolean)v));
		var onShutdownCheck = createCheckBox("LBL_BACKUP_ON_SHUTDOWN", PlatformSettings.isBackupOnShutdown(), v -> 
				PlatformSettings.setBackupOnShutdown((Boolean)v));
		// Interval backups show as on only for a positive stored value, so zero and -1 both appear
		// as off.
		enabledCheck = createCheckBox("LBL_ENABLED", PlatformSettings.getBackupInterval() > 0);

		// The interval is stored in minutes; show it in the largest unit that divides it evenly
		int val = 2;
		// Without a positive stored interval the inputs show a default of 2 hours.
		String label = translate("LBL_BACKUP_HOURS");
		if(PlatformSettings.getBackupInterval() > 0) {
			int minutes = PlatformSettings.getBackupInterval();
			// Days are tested before hours: 2880 gives 2 days, 120 gives 2 hours, and 90 fails
			// both tests and stays as 90 minutes.
			if(minutes % 1440 == 0) {
				label = translate("LBL_BACKUP_DAYS");
				val =  minutes / 1440;
			} 
			else if(minutes % 60 == 0) {
				label = translate("LBL_BACKUP_HOURS");
				val = minutes / 60;
			}
			else {
				label = translate("LBL_BACKUP_MINUTES");
				val = minutes;
			}
		}
				
		// The units are plain translated strings, and backupIntervalMinutes matches against the
		// same translate calls.
		unitCombo = createComboBox(CommonUtil.toList(
				translate("LBL_BACKUP_MINUTES"), translate("LBL_BACKUP_HOURS"), translate("LBL_BACKUP_DAYS")), label);
		intervalSpinner = createSpinner(val, 1, 999, 1);
		var maxBackupSpinner = createSpinner(PlatformSettings.getAutoBackupMax(), 1, 999, 1,
				v -> PlatformSettings.setAutoBackupMax(CommonUtil.intValue((Integer)v)));

		var defDir = PlatformSettings.getBackupFolder();
		// When no folder is stored, a folder named after the product plus " Backups" under the
		// default directory is shown; it is only saved on apply.
		if(defDir == null) defDir = new File(CommonUtil.getDefaultDirectory(), AppSettings.getProductName() + " Backups");

		folderField = createTextField(defDir.getAbsolutePath(), 450, false);
		folderField.setEditable(false);
		var browseBtn = createButton("BTN_BROWSE", e -> {
			DirectoryChooser fc = new DirectoryChooser();
			fc.setTitle(translate("TITLE_CHOOSE_BACKUP_FOLDER"));
			if(!CommonUtil.isBlank(folderField.getText())) {
				File file = new File(folderField.getText());
				// The current folder is created if it is missing so the chooser can start there;
				// if creation fails, the chooser uses its own starting place.
				if (!file.exists()) file.mkdirs();
				if (file.exists()) fc.setInitialDirectory(file);
			}
			var file = fc.showDialog(UIUtil.getMainWindow());
			// Cancelling leaves the field unchanged. Otherwise onChanged is called by hand,
			// because the folder field has no change callback.
			if(file == null) return;
			folderField.setText(file.getAbsolutePath());
			onChanged();
		});
		// Clicking the read-only path field acts the same as pressing Browse.
		folderField.setOnMouseClicked(e -> browseBtn.fire());

		addRow("", enableCheck);
		addRow("", onShutdownCheck);
		addRow("LBL_BACKUP_INTERVAL", createHBox(intervalSpinner, unitCombo, enabledCheck));
		addRow("LBL_MAX_BACKUP_FILES", maxBackupSpinner);
		addRow("LBL_BACKUP_FOLDER", createHBox(folderField, browseBtn));
		setPadding(10, 0, 0, 5);
		
		setUpdateHandler(() -> {
			var disabled = !enableCheck.isSelected();
			onShutdownCheck.setDisable(disabled);
			enabledCheck.setDisable(disabled);
			folderField.setDisable(disabled);
			browseBtn.setDisable(disabled);
			maxBackupSpinner.setDisable(disabled);
			intervalSpinner.setDisable(disabled || !enabledCheck.isSelected());
			unitCombo.setDisable(disabled || !enabledCheck.isSelected());
		});
	}
	
	/**
	 * Returns -1 when the interval box is off. Otherwise it multiplies the spinner value by 60 for
	 * hours or by 1440 for days, and any other unit counts as minutes; for example 3 days gives
	 * 4320.
	 */
	private int backupIntervalMinutes() {
		int val;
		if(!enabledCheck.isSelected()) val = -1;
		else {
			val = CommonUtil.toInt(intervalSpinner.getValue());
			if(CommonUtil.objectsEqual(unitCombo.getValue(), translate("LBL_BACKUP_HOURS"))) val *= 60;
			else if(CommonUtil.objectsEqual(unitCombo.getValue(), translate("LBL_BACKUP_DAYS"))) val *= 1440;
		}
		return val;
	}
	
	@Override
	protected void apply() {
		// The base apply runs first, and then the two values that only this page holds are
		// written.
		super.apply();
		PlatformSettings.setBackupInterval(backupIntervalMinutes());
		PlatformSettings.setBackupFolder(new File(folderField.getText()));
	}
	
	@Override
	protected boolean isModified() {
		if(super.isModified()) return true;
		// The stored interval is compared with the converted current value, so 2 hours and 120
		// stored minutes count as unchanged.
		if(PlatformSettings.getBackupInterval() != backupIntervalMinutes()) return true;
		if(!CommonUtil.objectsEqual(PlatformSettings.getBackupFolder(), new File(folderField.getText()))) return true;
		return false;
	}
}
