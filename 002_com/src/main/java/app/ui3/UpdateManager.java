/*
 * Checks for, downloads and launches application updates, coordinating through a status.json file
 * in the workspace download directory. checkForUpdates throttles by the user's interval in days,
 * then runs downloadUpdate on a background thread. That method writes a started status, fetches
 * the installer and release notes, and rewrites the status as complete. clearStaleDownload reads
 * the status to set updateAvailable or to delete a download whose seq is at or below 625.
 * installUpdate shows a dialog on the FX thread and opens the installer with the platform's
 * command.
 */
package app.ui3;

import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Sys;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.Date;

import org.json.JSONObject;

import app.cloud.AppSettings;
import app.cloud.UpdateChecker;
import app.cloud.UpdateInfo;

/**
 * Performs the actual Update processing (checking for updates and downloading updates).
 */
public class UpdateManager {
  /**
   * Reset and recomputed by each clearStaleDownload call, including the one after a background
   * download.
   */
  private static boolean updateAvailable = false;
  /** Return true if an update was downloaded and is ready to be installed */
  public static boolean isUpdateAvailable() {
    return updateAvailable;
  }
  
  /** Checks for and downloads updates in the background, unless the check interval has not passed yet */
  public static void checkForUpdates() {
    clearStaleDownload();
    Date lastCheck = AppSettings.getLastUpdate();
    // On the first run the check time is recorded as now, so with a positive interval the first
    // check waits a full interval.
    if (lastCheck == null) {
      markChecked();
      lastCheck = AppSettings.getLastUpdate();
      if (lastCheck == null) lastCheck = new Date();
    }
    
    int interval = AppSettings.getUserLimit();
    Util.log.info(Messages.formatUS("MSG_CHECK_UPDATES_AVAILABLE", interval, Util.formatYYYYMMMDDHHSS(lastCheck.getTime())));
    if (interval > 0) {
      // Counts whole days, truncated, so 6.9 days counts as 6 and an interval of 7 still waits. An
      // interval of 0 or less checks every time.
      long days = (System.currentTimeMillis() - lastCheck.getTime()) / (1000 * 60 * 60 * 24);
      if (days < interval) {
        Util.log.info(Messages.formatUS("LOG_UPDATE_WAITING_INTERVAL"));
        return; // not time to check yet
      }
    }

    Globals.execute(() -> {
      try {
        downloadUpdate();
        // Re-reads the status so updateAvailable reflects a download that just completed.
        clearStaleDownload();
      }
      catch (Throwable t) {
        Util.log.severe(Messages.formatUS("LOG_UPDATE_ERROR_DOWNLOADING", t.getMessage()));
      }
    });
  }

  private static void markChecked() {
    AppSettings.setLastUpdate(new Date());
    AppSettings.saveSettings();
  }

  private static void clearStaleDownload() {
    updateAvailable = false;
    JSONObject status = readStatus();
    if (status == null) return;
    String sstatus = status.str("status");
    // Only a complete download is judged; a started or missing status leaves the flag false.
    if (!Util.compare(sstatus, "complete")) return;
    // seq holds the file size stored by downloadUpdate, compared here against the fixed threshold
    // 625.
    int seq = status.getInt("seq");
    if (seq <= 625) // Client updated, remove downloaded update
      Util.deleteDirectory(Workspace.getDownloadDir());
    else {
      // Update complete but not installed
      updateAvailable = true;
      AppConfig.notifyConfigChanged(Enums.ConfigOption.UPDATE_AVAILABLE);
    }
  }
  
  public static void installUpdate() {
    JSONObject status = readStatus();
    if (status == null) return;
    String sstatus = status.str("status");
    if (!Util.compare(sstatus, "complete")) return;
    int seq = status.getInt("seq");
    Util.log.info(Messages.formatUS("LOG_UPDATE_CLIENT_VERSION", "7.0.11", status.str("version"), seq));
    if (seq <= 625) { // Downloaded update is not newer than this client
      Util.deleteDirectory(Workspace.getDownloadDir());
      return;
    }
    // Launching is skipped while other copies of the app run, and the download is kept for a later
    // call.
    if (!isOnlyInstance()) {
      Util.log.info(Messages.formatUS("LOG_UPDATE_NOT_LAST_INSTANCE"));
      return; // Other instances of the app are running
    }
    if (Util.isEmpty(status.str("file"))) return;
    
    final File file = new File(Workspace.getDownloadDir(), status.str("file"));
    // A status that names a vanished file is dropped, so the next check downloads again.
    if (!file.exists()) {
      deleteStatusFile();
      return;
    }

    final File notesFile = Util.isEmpty(status.str("notes")) ? null : new File(Workspace.getDownloadDir(), status.str("notes"));
    // The dialog runs on the FX thread, and the installer is started only if the dialog is not
    // cancelled.
    UIUtil.runOnFxThread(() -> {
      AutoUpdateDialog dialog = new AutoUpdateDialog(notesFile, status.str("version"));
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      
      String cmd = file.getAbsolutePath();
      if (Util.isWindows()) {
        try {
          // On Windows, cmd.exe /C opens the file from the workspace working directory; a failure
          // is only printed.
          ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C ", cmd);
          pb.directory(Workspace.getWorkingDir());
          pb.start();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      else if (Util.isMacOSX()) {
        new Sys().exec("open \"" + cmd + "\" &");
      }
      else if (Util.isLinux()) {
        // Open the installer in the background
        Globals.execute(() -> new Sys().exec("xdg-open \"" + cmd + "\" &"));
        // The FX thread then pauses one second after handing the open to another thread.
        try {
          Thread.sleep(1000);
        }
        catch (Exception e) {}
      }
    });
  }
  
  /** Only called from another thread */
  private static boolean downloadUpdate() throws MWException {
    // A null result means no response, and the last check time is left unchanged.
    UpdateInfo ui = UpdateChecker.checkForUpdates();
    if (ui == null) {
      Util.log.info(Messages.formatUS("LOG_UPDATE_NO_RESPONSE"));
      return false;
    }
    // Any response counts as a completed check, whether or not an update exists.
    markChecked();
    if (!ui.updateAvailable) {
      Util.log.info(Messages.formatUS("LOG_UPDATE_NO_UPDATES"));
      return false;
    }
    
    JSONObject status = readStatus();
    if (status != null) {
      int dseq = status.getInt("seq");
      long time = status.getLong("time"); 
      String sstatus = status.str("status");
      // seq stores the expected file size, so a complete download of the same size is reused.
      if (dseq == ui.fileSize && Util.compare(sstatus, "complete")) {
        Util.log.info(Messages.formatUS("LOG_UPDATE_DOWNLOAD_COMPLETE"));
        return true; // Update already downloaded
      }

      if (Util.compare(sstatus, "started")) { // download started..may still be in progress
        // A download started less than 30 minutes ago (1800000 ms) is left to finish; an older one
        // is restarted.
        if (System.currentTimeMillis() - time < 1800000) {
          return false; // wait for it to finish
        }
        // Download timed out...retry
        Util.log.warning(Messages.formatUS("LOG_UPDATE_DOWNLOAD_RESTARTING"));
      }
      if (dseq != ui.fileSize) {
        // Update downloaded is not the latest
        Util.log.warning(Messages.formatUS("LOG_UPDATE_NOT_LATEST"));
      }
      // Remove old download, try again
      Util.deleteDirectory(Workspace.getDownloadDir());
    }
    else {
      // With no readable status, leftover files are removed; status.json lives in this directory
      // too.
      Util.deleteDirectory(Workspace.getDownloadDir());
    }
    
    // Download update
    File updateDir = Workspace.getDownloadDir();
    if (updateDir == null) {
      Util.log.warning(Messages.formatUS("LOG_UPDATE_DOWNLOAD_DIR_IS_NULL"));
      return false;
    }
    if (!updateDir.exists()) updateDir.mkdirs();
    
    JSONObject stat = new JSONObject();
    stat.put("version", ui.version);
    stat.put("seq", ui.fileSize);
    stat.put("time", System.currentTimeMillis());
    stat.put("status", "started");
    // Written before downloading, so a later check sees the download in progress and waits.
    Util.writeFile(statusFile(), stat.toString());

    Util.log.info(Messages.formatUS("LOG_UPDATE_DOWNLOADING", ui.version));
    File file = UpdateChecker.downloadFile(ui.url);
    File notesFile = UpdateChecker.downloadFile(ui.releaseNotesUrl);
    // Success depends only on the installer file; missing release notes just omit the notes field.
    if (file != null && file.exists()) {
      stat = new JSONObject();
      stat.put("version", ui.version);
      stat.put("seq", ui.fileSize);
      stat.put("time", System.currentTimeMillis());
      stat.put("status", "complete");
      stat.put("file", file.getName());
      if (notesFile != null) stat.put("notes", notesFile.getName());
      Util.writeFile(statusFile(), stat.toString());
      Util.log.info(Messages.formatUS("LOG_UPDATE_DOWNLOAD_COMPLETE"));
      return true;
    }
    // A failed download removes the status, so the next check starts over.
    deleteStatusFile();
    return false;
  }
  
  private static JSONObject readStatus() {
    File file = statusFile();
    if (file.exists()) {
      try {
        return new JSONObject(Util.readFile(file));
      }
      catch (Exception e) {
        // An unparsable status deletes the file and the download directory, and reads as no
        // status.
        file.delete();
        Util.deleteDirectory(Workspace.getDownloadDir());
      }
    }
    return null;
  }

  private static File statusFile() {
    return new File(Workspace.getDownloadDir(), "status.json");
  }

  private static void deleteStatusFile() {
    File f = statusFile();
    if (!f.exists()) return;
    f.delete();
  }

  private static boolean isOnlyInstance() {
    // Other platforms are treated as a single instance.
    if (!Util.isWindows()) return true;

    String pid = ManagementFactory.getRuntimeMXBean().getName();
    // The runtime name is commonly pid@host, so only the part before '@' is kept.
    if (pid.indexOf('@') > 0) pid = pid.substring(0, pid.indexOf('@'));
    // Count the other running instances of the app
    int count = 0;
    String line;
    String[] commands = { "cmd", "/c", "tasklist" };
    try {
      Process p = Runtime.getRuntime().exec(commands);
      BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String pname = "melsanex.exe";
      if (AppSettings.isEdgeProx()) pname = "edgeprox.exe";
      while ((line = input.readLine()) != null) {
        String tmp = line.toLowerCase();
        // A line naming the executable is counted unless it contains this process's id followed by
        // a space.
        if (tmp.indexOf(pname) >= 0) {
          if (tmp.indexOf(pid + " ") < 0)
            count++;
          else
            Util.log.info("matching pid: " + pid + " line: " + tmp);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // True when at most one matching line lacks this process's id. If tasklist fails, the count
    // reached so far is used.
    return count <= 1;
  }
}
