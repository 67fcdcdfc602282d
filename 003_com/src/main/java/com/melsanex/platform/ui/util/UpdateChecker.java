/*
 * Checks for, downloads and offers to install application updates, with state kept in a
 * status.json file in the workspace download directory. checkForUpdates first reads that file to
 * set the available flag. Then, once the configured number of days has passed since the last
 * check, it downloads in the background. The status file goes from "started" to "complete"
 * together with the installer's file name. promptAndInstall reads that file, asks the user and
 * opens the installer in the way each OS expects. Any unreadable status file removes itself and
 * clears the download directory.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Sys;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Date;

import org.json.JSONObject;

import app.cloud.AppSettings;
import app.cloud.UpdateInfo;
import app.license.UpdateService;
import app.ui3.AutoUpdateDialog;

public class UpdateChecker {
  /**
   * Set only by refreshUpdateStatus, from the status file on disk.
   */
  private static boolean updateAvailable = false;

  public static boolean isUpdateAvailable() {
    return updateAvailable;
  }

  /**
   * Status is refreshed first, so an update that finished downloading earlier is reported even
   * when this call skips the network check.
   */
  public static void checkForUpdates() {
    refreshUpdateStatus();
    Date lastCheckDate = AppSettings.getLastUpdate();
    // With no recorded check, the current time is saved, so a first run waits a full interval
    // before downloading.
    if (lastCheckDate == null) {
      recordCheckTime();
      lastCheckDate = AppSettings.getLastUpdate();
      if (lastCheckDate == null) lastCheckDate = new Date();
    }

    // The interval in days comes from AppSettings.getUserLimit. A value of 0 or less checks on
    // every call.
    int days = AppSettings.getUserLimit();
    CommonUtil.log.info(Messages.getMessage("MSG_CHECK_UPDATES_AVAILABLE", days, CommonUtil.formatDate(lastCheckDate.getTime())));
    if (days > 0) {
      long dt = System.currentTimeMillis() - lastCheckDate.getTime();
      // Integer division truncates. With an interval of 7, a last check 6.9 days ago counts as 6
      // and the method returns without checking.
      int lastCheckDays = (int)(dt / (1000 * 60 * 60 * 24L));
      if (lastCheckDays < days) {
        CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_WAITING_INTERVAL"));
        return;
      }
    }

    // Check for updates now in the background...
    TaskScheduler.submit(() -> {
      // Status is read again after the download, so a finished download sets the flag in this same
      // run. Any failure is only logged.
      try {
        downloadUpdate();
        refreshUpdateStatus();
      } catch (Throwable ex) {
        CommonUtil.log.severe(Messages.getMessage("LOG_UPDATE_ERROR_DOWNLOADING", ex.getMessage()));
      }
    });
  }

  private static void recordCheckTime() {
    AppSettings.setLastUpdate(new Date());
    AppSettings.saveSettings();
  }

  /**
   * The flag is cleared first and set again only for a "complete" status whose seq is above the
   * fixed threshold.
   */
  private static void refreshUpdateStatus() {
    updateAvailable = false;
    JSONObject json = readStatus();
    if (json == null)
      return;
    String status = json.str("status");
    if (!CommonUtil.equal(status, "complete"))
      return;
    int size = json.getInt("seq");
    if (size <= 637) {
      // Not newer than the running build, purge the download directory...
      CommonUtil.clearDirectory(Workspace.getDownloadDir());
      return;
    }
    updateAvailable = true;
    PlatformSettings.setConfigOption(Enums.ConfigOption.UPDATE_AVAILABLE);
  }

  /**
   * Uses the same status and seq checks as refreshUpdateStatus, then needs an installer file on
   * disk and user approval before anything is launched.
   */
  public static void promptAndInstall() {
    JSONObject json = readStatus();
    if (json == null) return;
    String status = json.str("status");
    if (!CommonUtil.equal(status, "complete"))
      return;
    int seq = json.getInt("seq");

    CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_CLIENT_VERSION", "7.0.23", json.str("version"), seq));
    if (seq <= 637) {
      // Not newer than the running build, purge the download directory...
      CommonUtil.clearDirectory(Workspace.getDownloadDir());
      return;
    }
    // On Windows, installation is skipped while other matching processes are running.
    if (!isLastInstance()) {
      CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_NOT_LAST_INSTANCE"));
      return;
    }
    if (CommonUtil.isBlank(json.str("file"))) return;
    File file = new File(Workspace.getDownloadDir(), json.str("file"));
    // If the listed installer is gone, the status is deleted. The next download then finds no
    // status and starts over with a cleared directory.
    if (!file.exists()) {
      deleteStatus();
      return;
    }
    File notesFile = CommonUtil.isBlank(json.str("notes")) ? null : new File(Workspace.getDownloadDir(), json.str("notes"));
    // The dialog must be shown on the FX thread, so the launch also runs there after the user
    // confirms.
    UIUtil.runOnFxThread(() -> {
      AutoUpdateDialog dlg = new AutoUpdateDialog(notesFile, json.str("version"));
      dlg.showAndWait();
      if (dlg.isCancelled()) return;

      String path = file.getAbsolutePath();
      if (CommonUtil.isWindows()) {
        try {
          // On Windows the installer is started through cmd /C, with the workspace working
          // directory as its current directory.
          ProcessBuilder builder = new ProcessBuilder("cmd.exe", "/C ", path);
          builder.directory(Workspace.getWorkingDir());
          builder.start();
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (CommonUtil.isMac()) {
        new Sys().exec("open \"" + path + "\" &");
      } else if (CommonUtil.isLinux()) {
        // On Linux, xdg-open runs as a scheduled task, and the FX thread then pauses for one
        // second.
        TaskScheduler.submit(() -> new Sys().exec("xdg-open \"" + path + "\" &"));
        try { Thread.sleep(1000); } catch (Exception ex) {}
      }
    });
  }

  /**
   * Returns true when a complete download for the server's latest build is on disk. A missing
   * server response returns early without recording the check time, so the next start tries again.
   */
  private static boolean downloadUpdate() throws MWException {
    UpdateInfo info = UpdateService.checkForUpdates();
    if (info == null) {
      CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_NO_RESPONSE"));
      return false;
    }
    // The check time is recorded once the server answers, even when no update is available.
    recordCheckTime();
    if (!info.available) {
      CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_NO_UPDATES"));
      return false;
    }

    JSONObject json = readStatus();
    if (json == null) {
      CommonUtil.clearDirectory(Workspace.getDownloadDir());
    } else {
      int seq = json.getInt("seq");
      long time = json.getLong("time");
      String status = json.str("status");
      // A finished download of the same build is reused without downloading it again.
      if (seq == info.buildNumber && CommonUtil.equal(status, "complete")) {
        CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_DOWNLOAD_COMPLETE"));
        return true;
      }
      // A "started" status less than 30 minutes old is taken as a download in progress. For
      // example, 10 minutes ago skips the download, while 45 minutes ago restarts it.
      if (CommonUtil.equal(status, "started")) {
        long ago = System.currentTimeMillis() - time;
        if (ago < 30 * 60 * 1000)
          return false;
        // It started more than 30 min ago but did not complete.  Let's restart!
        CommonUtil.log.warning(Messages.getMessage("LOG_UPDATE_DOWNLOAD_RESTARTING"));
      }
      if (seq != info.buildNumber)
        CommonUtil.log.warning(Messages.getMessage("LOG_UPDATE_NOT_LATEST"));
      CommonUtil.clearDirectory(Workspace.getDownloadDir());
    }
    File dir = Workspace.getDownloadDir();
    if (dir == null) {
      CommonUtil.log.warning(Messages.getMessage("LOG_UPDATE_DOWNLOAD_DIR_IS_NULL"));
      return false;
    }
    if (!dir.exists()) dir.mkdirs();
    // The "started" status is written before downloading, so an interrupted download leaves a
    // marker that expires after 30 minutes.
    json = new JSONObject();
    json.put("version", info.version);
    json.put("seq", info.buildNumber);
    json.put("time", System.currentTimeMillis());
    json.put("status", "started");
    CommonUtil.writeFile(getStatusFile(), json.toString());

    // Download it now!
    CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_DOWNLOADING", info.version));
    File installerFile = UpdateService.downloadFile(info.url);
    File notesFile = UpdateService.downloadFile(info.notesUrl);
    // Without an installer the status is deleted. A missing notes file is allowed and only leaves
    // out the "notes" key.
    if (installerFile == null || !installerFile.exists()) {
      deleteStatus();
      return false;
    }

    // Only file names are saved. promptAndInstall resolves them against the download directory.
    json = new JSONObject();
    json.put("version", info.version);
    json.put("seq", info.buildNumber);
    json.put("time", System.currentTimeMillis());
    json.put("status", "complete");
    json.put("file", installerFile.getName());
    if (notesFile != null)
      json.put("notes", notesFile.getName());
    CommonUtil.writeFile(getStatusFile(), json.toString());
    CommonUtil.log.info(Messages.getMessage("LOG_UPDATE_DOWNLOAD_COMPLETE"));
    return true;
  }

  /**
   * Returns null when there is no file. A file that cannot be parsed is deleted and the download
   * directory is cleared, so the next download starts fresh.
   */
  private static JSONObject readStatus() {
    File statusFile = getStatusFile();
    if (!statusFile.exists())
      return null;
    try {
      JSONObject json = new JSONObject(CommonUtil.readFile(statusFile));
      return json;
    } catch (Exception ex) {
      statusFile.delete();
      CommonUtil.clearDirectory(Workspace.getDownloadDir());
      return null;
    }
  }

  private static File getStatusFile() {
    return new File(Workspace.getDownloadDir(), "status.json");
  }

  private static void deleteStatus() {
    File statusFile = getStatusFile();
    if (!statusFile.exists()) return;
    statusFile.delete();
  }

  /**
   * Non-Windows systems always return true. On Windows, the result depends on matching tasklist
   * lines that do not contain this process's ID.
   */
  private static boolean isLastInstance() {
    if (!CommonUtil.isWindows() )
      return true;
    RuntimeMXBean runtimeJmx = ManagementFactory.getRuntimeMXBean();
    // The runtime name is usually "pid@host", so the part before '@' is taken as this process's
    // ID.
    String name = runtimeJmx.getName();
    if(name.indexOf('@') > 0)
      name = name.substring(0, name.indexOf('@'));
    int numInstances = 0;
      String[] cmd = {
              "cmd",
              "/c",
              "tasklist"
      };
    try {
      Process p = Runtime.getRuntime().exec(cmd);
      BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String line;
      String searchFor = "melsanex.exe";
      if(AppSettings.isEdgeBrand())
        searchFor = "edgeprox.exe";
      while ((line = br.readLine()) != null) {
        line = line.toLowerCase();
        if (line.indexOf(searchFor) >= 0) {
          // A line with the executable name counts as another instance unless it contains this
          // process's ID followed by a space. The executable name changes when
          // AppSettings.isEdgeBrand() is true.
          if(line.indexOf(name + " ") < 0) {
            numInstances++;
          } else {
            CommonUtil.log.info("matching pid: "+name+" line: "+line);
          }
        }
      }
    } catch ( Exception e ) {
      e.printStackTrace();
    }
    // If tasklist fails, the count stays 0 and the method returns true.
    return numInstances <= 1;
  }
}
