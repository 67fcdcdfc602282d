/*
 * Builds a dialog that announces an available update, showing its version and the download URL,
 * and lets the user install it, ignore it or dismiss the dialog. Each button acts through
 * FormDialog helpers. A release-notes button is added only when a notes file is given.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.Sys;
import com.melsanex.platform.databean.Workspace;

import app.license.AppSettings;

import java.io.File;

public class AutoUpdateDialog extends FormDialog
{
  public AutoUpdateDialog(File releaseNotes, String version)
  {
    super(false);

    setTitle(translate("TITLE_UPDATE_AVAILABLE"));
    setTop(translate("MSG_UPDATE_AVAILABLE", version, AppSettings.getDownloadUrl()), 500);
    setBottomButtons(createButton("BTN_YES", e -> {
      // The dialog closes only after the installer notice is dismissed, and passes false to
      // closeAndSetClosable.
      showInfoDialog("TITLE_AUTO_UPDATE_INSTALLER", "MSG_UPDATE_INSTALLER", e2 -> {
        closeAndSetClosable(false);
      });
    }), createActionButton("BTN_IGNORE_UPDATE", e -> {
      CommonUtil.log.info("AutoUpdateDialog Ignoring Update, deleting download");
      // Ignoring the update removes the whole download directory before the dialog closes.
      CommonUtil.deleteRecursive(Workspace.getDownloadDir());
      closeAndSetClosable(true);
    }));
    if(releaseNotes != null)
      this.addBottomButton(createActionButton("BTN_RELEASE_NOTES", e -> {
        // Only Windows and Mac open the notes file. On any other system this button does nothing.
        if (CommonUtil.isWindows()) {
          try {
            Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL " + releaseNotes.getAbsolutePath());
          } catch(Exception anyException) {
            anyException.printStackTrace();
          }
        } else if (CommonUtil.isMac()) {
          new Sys().exec("open \"" + releaseNotes.getAbsolutePath() + "\" &");
        }
      }));
    addBottomButton(createCloseButton("BTN_NO"));
  }
}
