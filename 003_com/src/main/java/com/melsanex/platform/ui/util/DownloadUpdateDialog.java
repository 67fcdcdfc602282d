/*
 * Asks whether to download an update. Accepting starts the download from the configured URL and
 * closes the dialog; the cancel button leaves without downloading.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.ui.UIUtil;

import app.cloud.AppSettings;
import app.cloud.UpdateInfo;

import javafx.scene.control.Button;

public class DownloadUpdateDialog extends FormDialog
{
  public DownloadUpdateDialog(UpdateInfo info)
  {
    setTitle(translate("TITLE_UPDATE_AVAILABLE"));
    setTop(translate("MSG_DOWNLOAD_UPDATE", info.version, AppSettings.getDownloadUrl()), 500);
    Button yes = createActionButton("BTN_YES", e ->
    {
      // The cancelled flag is cleared before closing, so it already reads false when the dialog
      // closes.
      setCancelled(false);
      UIUtil.downloadUpdate(AppSettings.getDownloadUrl());
      close();
    });
    setBottomButtons(yes, createCancelButton());
  }
}
