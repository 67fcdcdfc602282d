/*
 * Builds a modal update prompt that shows the new version and the download URL, with buttons to
 * accept, to ignore the update, optionally to open release notes, and to cancel. Accepting shows
 * an installer notice and then closes with forceClose(false). Ignoring deletes the workspace
 * download directory and closes with forceClose(true).
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.util.Sys;
import com.melsanex.platform.databean.Workspace;

import java.io.File;

import app.cloud.AppSettings;
import javafx.scene.control.ButtonBase;

public class AutoUpdateDialog extends ValidatedDialog
{
  public AutoUpdateDialog(final File f, String version)
  {
    super(false);
    setTitle(translate("TITLE_UPDATE_AVAILABLE"));
    setTopMessage(translate("MSG_UPDATE_AVAILABLE", version, AppSettings.getDownloadUrl()), 500);

    ButtonBase yes = createDefaultButton("BTN_YES", e->showInfo("TITLE_AUTO_UPDATE_INSTALLER", "MSG_UPDATE_INSTALLER", event-> forceClose(false)));
    ButtonBase no = createLabeledButton("BTN_IGNORE_UPDATE", event->
    {
      Util.log.info("AutoUpdateDialog Ignoring Update, deleting download");
      Util.deleteDirectory(Workspace.getDownloadDir());
      forceClose(true);
    });

    setBottomButtons(yes, no);

    // The release-notes button is added only when a file was passed in. On platforms other than
    // Windows and macOS it does nothing.
    if (f != null)
    {
      ButtonBase btn = createLabeledButton("BTN_RELEASE_NOTES", e->
      {
        if (Util.isWindows())
        {
          try
          {
            Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL "+f.getAbsolutePath());
          }
          catch(Exception ex) { ex.printStackTrace();}
        }
        else if (Util.isMacOSX())
        {
          Sys sys = new Sys();
          sys.exec("open \""+ f.getAbsolutePath() + "\" &");
        }
      });
      addBottomButton(btn);
    }

    addBottomButton(createCancelButton("BTN_NO"));
  }
}
