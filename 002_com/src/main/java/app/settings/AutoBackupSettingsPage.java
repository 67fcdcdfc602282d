/*
 * Settings page for automatic backups. Two flags are bound straight to AppConfig, alongside a
 * maximum file count, a backup interval and a backup folder. The interval is stored as minutes but
 * shown as a number plus a unit, so buildContent splits the stored value and getIntervalMinutes
 * joins it back; save and isModified both rely on that conversion. The updater greys out every
 * other control while automatic backup is off, and greys the interval fields also while their own
 * enable box is cleared.
 */
package app.settings;

import app.cloud.AppSettings;
import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.stage.DirectoryChooser;

public class AutoBackupSettingsPage extends BasePage {
    private Spinner intervalSpinner;
    private ComboBox unitCombo;
    private CheckBox enabledCheck;
    private TextField folderField;
    
    public AutoBackupSettingsPage(PageContext context) {
        super(context, "TITLE_AUTO_BACKUP", "MSG_AUTO_BACKUP");
    }

    @Override
    protected void buildContent() {
        CheckBox autoBackupEnabled = createBoundCheckBox("LBL_AUTO_BACKUP_ENABLED", AppConfig.isAutoBackupEnabled(), v -> AppConfig.setAutoBackupEnabled((Boolean)v));
        CheckBox backupOnClose = createBoundCheckBox("LBL_BACKUP_ON_SHUTDOWN", AppConfig.isBackupOnShutdown(), v -> AppConfig.setBackupOnShutdown((Boolean)v));
        // The interval counts as enabled only when the stored minutes are positive.
        enabledCheck = createCheckBox("LBL_ENABLED", AppConfig.getBackupInterval() > 0);

        // Shown when no positive interval is stored: 2 hours.
        int val = 2;
        String unit = localize("LBL_BACKUP_HOURS");
        if (AppConfig.getBackupInterval() > 0) {
            int minutes = AppConfig.getBackupInterval();
            // Picks the largest unit that divides evenly. For example, 2880 minutes shows as 2
            // days, 120 as 2 hours, and 90 stays 90 minutes.
            if (minutes % (24*60) == 0) {
                val = minutes / (24*60);
                unit = localize("LBL_BACKUP_DAYS");
            }
            else if (minutes % 60 == 0) {
                val = minutes / 60;
                unit = localize("LBL_BACKUP_HOURS");
            }
            else {
                val = minutes;
                unit = localize("LBL_BACKUP_MINUTES");
            }
        }
        // The combo holds localized strings, so getIntervalMinutes must compare against the same
        // localize keys to recover the unit.
        unitCombo = createComboBox(Util.list(localize("LBL_BACKUP_MINUTES"), localize("LBL_BACKUP_HOURS"), localize("LBL_BACKUP_DAYS")), unit);
        intervalSpinner = createSpinner(val, 1, 999, 1);
        Spinner numFiles = createBoundSpinner(AppConfig.getAutoBackupMax(), 1, 999, 1, v -> AppConfig.setAutoBackupMax(Util.toInt(v)) );
        // With no folder configured, the field shows a folder named after the product inside the
        // home directory.
        File dir = AppConfig.getBackupFolder() == null ? new File(Util.getHomeDirectory(), AppSettings.getProductName()+" Backups") : AppConfig.getBackupFolder();
        folderField = createTextField(dir.getAbsolutePath(), 450, false);
        folderField.setEditable(false);
        Button browse = createButton("BTN_BROWSE", e -> {
            var chooser = new DirectoryChooser();
            chooser.setTitle(localize("TITLE_CHOOSE_BACKUP_FOLDER"));
            if (!Util.isEmpty(folderField.getText())) {
                File folder = new File(folderField.getText());
                // Creates the folder shown in the field if it is missing so it can be the
                // chooser's start, even if the dialog is then cancelled.
                if (! folder.exists())
                    folder.mkdirs();
                if (folder.exists())
                    chooser.setInitialDirectory(folder);
            }
            File chosen = chooser.showDialog(UIUtil.getMainWindow());
            if (chosen == null) return;
            folderField.setText(chosen.getAbsolutePath());
            fireModified();
        });
        // The field is not editable; clicking it runs the browse action.
        folderField.setOnMouseClicked(e -> browse.fire());

        addRow("", autoBackupEnabled);
        addRow("", backupOnClose);
        addRow("LBL_BACKUP_INTERVAL", hbox(intervalSpinner, unitCombo, enabledCheck));
        addRow("LBL_MAX_BACKUP_FILES", numFiles);
        addRow("LBL_BACKUP_FOLDER", hbox(folderField, browse));
        setContentMargin(10, 0, 0, 5);
        
        setUpdater(() -> {
            boolean val1 = ! autoBackupEnabled.isSelected();
            backupOnClose.setDisable(val1);
            enabledCheck.setDisable(val1);
            folderField.setDisable(val1);
            browse.setDisable(val1);
            numFiles.setDisable(val1);
            intervalSpinner.setDisable(val1 || !enabledCheck.isSelected());
            unitCombo.setDisable(val1 || !enabledCheck.isSelected());
        });
    }

    /**
     * Returns -1 when the interval box is cleared; otherwise converts back to minutes. For
     * example, 3 with days gives 3 * 1440 = 4320. Any unit other than hours or days is taken as
     * minutes.
     */
    private int getIntervalMinutes() {
        if (!enabledCheck.isSelected()) return -1;
        int i = Util.toInt(intervalSpinner.getValue());
        if (Util.compare(unitCombo.getValue(), localize("LBL_BACKUP_HOURS"))) i *= 60;
        else if (Util.compare(unitCombo.getValue(), localize("LBL_BACKUP_DAYS"))) i *= 24 * 60;
        return i;
    }

    @Override
    protected void save() {
        super.save();
        AppConfig.setBackupInterval(getIntervalMinutes());
        AppConfig.setBackupFolder(new File(folderField.getText()));
    }

    @Override
    protected boolean isModified() {
        if (super.isModified()) return true;
        // Interval and folder are not bound controls, so they are compared with AppConfig here in
        // addition to the base check.
        if (AppConfig.getBackupInterval() != getIntervalMinutes()) return true;
        if (! Util.compare(AppConfig.getBackupFolder(), new File(folderField.getText()))) return true;
        return false;
    }
    
}
