/*
 * Builds a default backup path and lets the user change it through a save chooser. On Create it
 * writes the workspace to that zip in the background while a progress pane is shown. The chosen
 * path lives only in the read-only text field, which the Create action reads back. Before any work
 * starts, an existing file needs confirmation, and when StudyChartGuard requires a console, that
 * dialog must not be cancelled.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.component.ProgressPopupPane;
import com.melsanex.platform.ui.console.ConsoleDialog;
import com.melsanex.platform.ui.util.FormDialog;

import java.io.File;

import chart.study.StudyChartGuard;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

public class BackupWorkspaceDialog extends FormDialog {
  public BackupWorkspaceDialog() {
    super(null, false);
    setTitle(localize("TITLE_BACKUP_WORKSPACE"));
    setIcon(Icon.BACKUP);
    setTop("MSG_BACKUP_WORKSPACE", 500);
    File startingDir = PlatformSettings.getBackupDir();
    // Falls back to the default directory when no backup directory is set or it no longer exists.
    if (startingDir == null || !startingDir.exists()) startingDir = CommonUtil.getDefaultDirectory();

    String name = "";
    if (AccountService.getAccount() != null)
      name = name + AccountService.getAccount().getName();
    // The name is the account name if there is one, then a space, then the formatted current time
    // with every colon changed to a hyphen, then .zip. With no account the name begins with the
    // space.
    name += " " + CommonUtil.replace(CommonUtil.formatDate(System.currentTimeMillis()), ":", "-");
    name += ".zip";
    final File backupFile = new File(startingDir, name);

    final TextField file = createTextField(backupFile.getAbsolutePath(), 400, true);
    file.setEditable(false);
    final Button browseBtn = createActionButton("BTN_BROWSE", e -> {
      FileChooser fc = new FileChooser();
      // The chooser always opens at the default file's folder and name, not at a path picked
      // earlier.
      fc.setInitialDirectory(backupFile.getParentFile());
      fc.setInitialFileName(backupFile.getName());
      fc.setTitle(localize("TITLE_CHOOSE_BACKUP_FILE"));
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(localize("MSG_BACKUP_FILES"), "*.zip", "*.ZIP"));
      File choosen = fc.showSaveDialog(UIUtil.getMainWindow());
      if (choosen == null)
        return;
      PlatformSettings.setLastPackImport(choosen.getParentFile());
      PlatformSettings.setLastPageImport(choosen.getParentFile());
      file.setText(choosen.getAbsolutePath());
      toFront();
    });
    file.setOnMousePressed(e -> browseBtn.fire());

    setCenter2(createHBox(new Node[] {
        createLabel("LBL_BACKUP_FILE"),
        file,
        browseBtn
    }));

    setBottomButtons(new ButtonBase[] {
        createButton("BTN_CREATE", e -> {
          final File file2 = new File(file.getText());
          if (file2.exists()) {
            if (!askConfirm("TITLE_OVERWRITE_EXISTING_BACKUP", "MSG_OVERWRITE_EXISTING_BACKUP")) return;
          }

          if (StudyChartGuard.isConsoleRequired()) {
            ConsoleDialog dlg = new ConsoleDialog(true);
            dlg.showAndWait();
            if (dlg.isCancelled()) return;
          }

          ProgressPopupPane panel = new ProgressPopupPane(10);
          panel.setMessage("TITLE_CREATING_BACKUP");
          TaskScheduler.runInBackground(() -> {
            try {
              GlobalActions.createBackup2(panel, file2);
            } catch(Exception ex) {
              ex.printStackTrace();
              showError("TITLE_BACKUP_ERROR", localize("MSG_BACKUP_ERROR", ex.getMessage()));
            }
            // Runs after success and after a reported failure alike, so the overlay is popped in
            // both cases.
            popOverlay();
          });
          showPaneAndWait(panel);
          closeAndSetClosable(false);
        }),
        createCancelButton()
    });
  }
}
