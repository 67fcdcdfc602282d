/*
 * Lets the user pick a zip target and then create a workspace backup there. The constructor
 * proposes a file in the configured backup directory, or the home directory, named from the active
 * service and the current time. The read-only path field changes only through the Browse save
 * chooser. Create asks before overwriting and lets unsaved analyses be handled. It then runs the
 * backup as a background task behind a progress pane, and closes once that pane returns.
 */
package app.dialogs;

import app.analysis.AnalysisStore;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.UnsavedItemsDialog;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class BackupDialog extends ValidatedDialog {
	public BackupDialog() {
		super(null, false);
		
		setTitle(translate("TITLE_BACKUP_WORKSPACE"));
		setIcon(Enums.Icon.BACKUP);
		setTopMessage("MSG_BACKUP_WORKSPACE", 500);
		
		File file = AppConfig.getBackupDirectory();
		// Falls back to the home directory when no backup directory is configured or the
		// configured one no longer exists.
		if (file==null || !file.exists()) {
			file = Util.getHomeDirectory();
		}
		String name = "";
		if (ServiceRegistry.getActiveService()!=null) name += ServiceRegistry.getActiveService().getName();
		// Colons from the time text become hyphens because colons are not allowed in Windows file
		// names. With no active service, the name starts with the space and the time.
		name += " " + Util.replace(Util.formatMMMDDHH(System.currentTimeMillis()), ":", "-");
		name += ".zip";
		final File backupFile = new File(file, Util.cleanName(name));
		final TextField fileNameField = createTextField(backupFile.getAbsolutePath(), 400, true);
		fileNameField.setEditable(false);
		final Button openButton = createButton("BTN_BROWSE", (e) -> {
			FileChooser fc = new FileChooser();
			// The chooser starts from the first proposed file, not from the current field text, so
			// browsing again reopens at the original suggestion.
			fc.setInitialDirectory(backupFile.getParentFile());
			fc.setInitialFileName(backupFile.getName());
			fc.setTitle(translate("TITLE_CHOOSE_BACKUP_FILE"));
			fc.getExtensionFilters().add(new ExtensionFilter(translate("MSG_BACKUP_FILES"), "*.zip", "*.ZIP"));
			File f = fc.showSaveDialog(UIUtil.getMainWindow());
			// A null result means the chooser was cancelled; the field and the stored directories
			// stay unchanged.
			if (f == null) return;
			
			// The chosen folder is saved as both the last-used and the backup directory.
			AppConfig.setLastDir(f.getParentFile());
			AppConfig.setBackupDir(f.getParentFile());
			fileNameField.setText(f.getAbsolutePath());
			toFront();
		});
		// Pressing the mouse on the read-only field acts the same as pressing Browse.
		fileNameField.setOnMousePressed((e) -> { openButton.fire(); });
		
		setCenterNode(createHBox(createLabel("LBL_BACKUP_FILE"), fileNameField, openButton));
		
		setBottomButtons(new ButtonBase[] {
				createLabeledButtonHandled("BTN_CREATE", (e) -> {
					// The path is read at click time, so a file picked through Browse replaces the
					// proposed one.
					final File file2 = new File(fileNameField.getText());
					if (file2.exists()) {
						if (!askConfirm("TITLE_OVERWRITE_EXISTING_BACKUP", "MSG_OVERWRITE_EXISTING_BACKUP")) return;
					}
					// While any analysis is active, the unsaved-items dialog comes first, and
					// cancelling it aborts the backup before anything is written.
					if (AnalysisStore.isAnyActive()) {
						UnsavedItemsDialog item = new UnsavedItemsDialog(true);
						item.showAndWait();
						if (item.isCancelled()) return;
					}
					final ProgressPopupPane pp = new ProgressPopupPane(10);
					pp.setMessage("TITLE_CREATING_BACKUP");
					// popPane is reached whether the backup succeeds or throws, so the progress
					// pane is removed in both cases and errors are shown as a modal message.
					Globals.execute(() -> {
							try {
								GlobalActions.createBackup2(pp, file2);
							} catch (Exception ex) {
								ex.printStackTrace();
								showErrorModal("TITLE_BACKUP_ERROR", translate("MSG_BACKUP_ERROR", ex.getMessage()));
							}
							popPane();
						});
					showPaneAndWait(pp);
					forceClose(false);
				}),
				createDefaultCancelButton()
		});
	}
}
