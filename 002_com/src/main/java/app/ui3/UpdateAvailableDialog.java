/*
 * Asks whether to download a newer version, showing its version number and the download address.
 * Yes opens that address in the browser and closes the dialog.
 */
package app.ui3;

import app.cloud.AppSettings;
import app.cloud.UpdateInfo;

import com.melsanex.common.ui.UIUtil;

import javafx.scene.control.Button;

public class UpdateAvailableDialog extends ValidatedDialog {

  public UpdateAvailableDialog(UpdateInfo info) {
    super();
    setTitle(format3("TITLE_UPDATE_AVAILABLE"));
    setTopMessage(format3("MSG_DOWNLOAD_UPDATE", info.version, AppSettings.getDownloadUrl()), 500);
    Button ok = createButton("BTN_YES", e -> {
      // Marked as not cancelled before closing, so the caller sees Yes as accepted.
      setCancelled(false);
      UIUtil.openUrl(AppSettings.getDownloadUrl());
      close();
    });

    setBottomButtons(ok, createDefaultCancelButton());
  }
}
