/*
 * Applies a downloaded update package to the installed application and can roll it back.
 * getWorkingDir chooses and caches the per-user data folder, and getInstallDir finds the install
 * folder from the registry or from fixed paths. runUpdate snapshots the install folder's top-level
 * files and its lib folder into working/restore, then copies working/download/update_pkg over the
 * install folder; if that copy fails, restore copies the snapshot back. Each run's output is
 * redirected to a timestamped file under working/output, and the static copy, delete and move
 * helpers serve these steps and backupSettings.
 */
package com.melsanex.platform.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.filechooser.FileSystemView;

import com.melsanex.common.util.WinRegistry;

public class UpdateManager {
  /**
   * Filled by the first getWorkingDir call and returned unchanged by every later call.
   */
  static private File workingDir;

  /**
   * Redirects both System.out and System.err to a single auto-flushing file, so every later
   * println in the process goes there. If the file cannot be opened, the streams stay as they were
   * and the stack trace is printed.
   */
  static private void openLog(String name) {
    File dir = new File(getWorkingDir(), "output");
    if (!dir.exists()) dir.mkdir();

    // The name holds the month, day and time to the second; a second run within the same second
    // reopens the same file and overwrites it.
    final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
    sdf.applyPattern("MMM-dd HHmmss");
    try {
      File file = new File(dir, name + " (" + sdf.format(System.currentTimeMillis()) + ").txt");
      FileOutputStream out = new FileOutputStream(file);
      PrintStream ps = new PrintStream(out, true);
      System.setOut(ps);
      System.setErr(ps);
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }

  public static File getWorkingDir() {
    if (workingDir == null) {
      // First try homeDir/.melsanex
      File dir = new File(FileSystemView.getFileSystemView().getHomeDirectory().getParent(), ".melsanex");
      // The home .melsanex folder wins only if it already exists and the product does not ask
      // for the APPDATA location.
      if (dir.exists() && !Branding.product.useAppDataDir()) workingDir = dir;
      else {
        // Then try the application folder under APPDATA
        String appData = System.getenv("APPDATA");
        // Reached when the home folder is missing or the product asks for APPDATA. An existing
        // APPDATA folder gets a product-named subfolder, which is created if absent and then used.
        if (!isBlank(appData)) {
          File ad = new File(appData);
          if (ad.exists()) {
            dir = new File(ad, Branding.product.getName());
            if (!dir.exists()) dir.mkdir();
            workingDir = dir;
          }
        }
      }

      // Falls back to the home .melsanex folder, creating it, when APPDATA is unset, blank or
      // missing.
      if (workingDir == null) {
        dir.mkdir();
        workingDir = dir;
      }
    }
    return workingDir;
  }

  /**
   * The order matters here. The restore point must exist before update_pkg is copied, because a
   * failed copy relies on restore(false) to put the old files back. Each failure becomes an
   * Exception whose message tells the user where to reinstall from.
   */
  public static void runUpdate() throws Exception {
    openLog("update");

    try { Thread.sleep(3000); } catch (Exception e) { e.printStackTrace(); }

    File installDir = getInstallDir();
    if (installDir == null) {
      throw new Exception("Install directory is not defined.\nYou may need to download and install " +
          Branding.product.getName() + " from: " + Branding.product.getWebsite());
    }
    System.out.println("Install Directory: " + installDir.getAbsolutePath());

    File workingDir = getWorkingDir();
    if (workingDir == null) {
      throw new Exception("Working directory is not defined.\nYou may need to download and install " +
          Branding.product.getName() + " from: " + Branding.product.getWebsite());
    }
    System.out.println("Working Directory: " + workingDir.getAbsolutePath());

    File downloadDir = new File(workingDir, "download");
    if (!downloadDir.exists()) {
      System.out.println("Download Directory: " + downloadDir.getAbsolutePath());
      throw new Exception("No downloads available to update!");
    }

    File updatePkg = new File(downloadDir, "update_pkg");
    if (!updatePkg.exists()) {
      throw new Exception("No package available to update!");
    }

    // Create the restore point
    File restoreDir = new File(workingDir, "restore");

    System.out.println("Creating a restore point...");
    // Any earlier restore point is removed first so the snapshot holds only the current install.
    if (restoreDir.exists()) UpdateManager.deleteRecursive(restoreDir);
    try {
      restoreDir.mkdir();
      // Only top-level files and the lib folder are snapshotted, so restore cannot bring back any
      // other subfolder of the install folder.
      for (File f : installDir.listFiles()) {
        if (!f.isDirectory()) copyFile(f, restoreDir);
      }
      copyRecursive(new File(installDir, "lib"), new File(restoreDir, "lib"));
    } catch (IOException e) {
      System.out.println("Unable to create restore point: " + e.getMessage());
      throw new Exception("Unable to create restore point: " + e.getMessage() +
          "\nYou may need to download and install " + Branding.product.getName() + " from: " + Branding.product.getWebsite());
    }
    // This line prints only when the snapshot above succeeded.
    System.out.println("Restore point successfully created");

    System.out.println("Applying update...");
    try {
      // copyRecursive overwrites matching files in place and leaves install files that are not in
      // the package untouched.
      copyRecursive(updatePkg, installDir);
    } catch (IOException e) {
      System.out.println("Error occurred updating the package!!!  Running restore utility..." + e.getMessage());
      // The delete and the restore are each caught separately, so a failure in one still lets the
      // other run before the user-facing exception is thrown.
      try { deleteRecursive(downloadDir); } catch (Exception ex) { ex.printStackTrace(); }
      try { restore(false); } catch (Exception ex) { ex.printStackTrace(); }
      UpdateManager.deleteRecursive(downloadDir);
      throw new Exception("Unable to update " + Branding.product.getName() + " error: " + e.getMessage() + 
          "\nYou may need to download and install " + Branding.product.getName() + " from: " + Branding.product.getWebsite());
    }
    // The download folder is removed only after a successful copy, so the next runUpdate finds no
    // package until a new one is downloaded.
    UpdateManager.deleteRecursive(downloadDir);
    System.out.println("Update successfull!");
  }

  /**
   * Copies the whole restore folder back over the install folder; files the update added that are
   * not in the snapshot stay in place. runUpdate passes false because its output is already
   * redirected.
   */
  public static void restore(boolean logRestore) throws Exception {
    if (logRestore) openLog("restore");
    File installDir = getInstallDir();
    if (installDir == null) throw new Exception("Install directory is not defined.  You may need to reinstall " + Branding.product.getName());
    File workingDir = getWorkingDir();
    if (workingDir == null) throw new Exception("Working directory is not defined.  You may need to reinstall " + Branding.product.getName());

    File restoreDir = new File(workingDir, "restore");
    if (!restoreDir.exists()) throw new Exception("Unable to restore to previous state.  No restore point is available.");

    try {
      System.out.println("Copying files from restore point...");
      copyRecursive(restoreDir, installDir);
      System.out.println("Done!");
    } catch (IOException e) {
      throw new Exception("An error occurred restoring the package\nError Message:  " + e.getMessage());
    }
  }

  /**
   * Copies .settings, the license text file and the workspaces folder from the working folder into
   * dir. It then writes a .backup XML marker with the current millisecond time and the version
   * string. If any of those sources is missing, the copy throws before the marker is written.
   */
  public static void backupSettings(File dir) throws Exception {
    File workingDir = getWorkingDir();
    if (workingDir == null) throw new Exception("Working directory is not defined.  You may need to reinstall " + Branding.product.getName());
    if (!dir.exists()) dir.mkdir();

    copyFile(new File(workingDir, ".settings"), new File(dir, ".settings"));
    copyFile(new File(workingDir, "mwave_license.txt"), new File(dir, "mwave_license.txt"));
    copyRecursive(new File(workingDir, "workspaces"), new File(dir, "workspaces"));

    PrintWriter out = null;
    try {
      out = new PrintWriter(new FileWriter(new File(dir, ".backup")));
      out.println("<?xml version=\"1.0\"?>");
      out.println("");
      out.println("<backup time=\"" + System.currentTimeMillis() + "\" version=\"" + VersionInfo.getVersionString() + "\">");
      out.println("</backup>");
      out.flush();
      out.close();
    } finally {
      // Closing an already closed PrintWriter has no effect, so the second close after a normal
      // run is harmless.
      if (out != null) out.close();
    }
  }

  /**
   * Reads InstallLocation under HKEY_LOCAL_MACHINE first. A blank value, a folder that does not
   * exist or any registry error falls through to product-named folders on C: and D:, which are
   * checked in order. It returns null when none of them exists.
   */
  public static File getInstallDir() {
    try {
      int HKEY_LOCAL_MACHINE = 0x80000002;
      String path = WinRegistry.readString(HKEY_LOCAL_MACHINE, "SOFTWARE\\MelsaNex Software\\MelsaNex", "InstallLocation");
      System.out.println("InstallDir: " + path);
      if (!isBlank(path)) {
        File dir = new File(path);
        if (dir.exists()) return dir;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    File test = new File("C:/Program Files/" + Branding.product.getName());
    if (test.exists()) return test;

    test = new File("C:/Program Files (x86)/" + Branding.product.getName());
    if (test.exists()) return test;

    test = new File("D:/Program Files/" + Branding.product.getName());
    if (test.exists()) return test;

    test = new File("D:/Program Files (x86)/" + Branding.product.getName());
    if (test.exists()) return test;

    test = new File("C:/" + Branding.product.getName());
    if (test.exists()) return test;

    return null;
  }

  /**
   * Works depth-first, removing children before the folder itself because a folder must be empty
   * to delete. The result reports only the final delete of dir; child failures are printed, not
   * returned, and a dir that does not exist gives false.
   */
  static public final boolean deleteRecursive(File dir) {
    if (dir.exists()) {
      File[] files = dir.listFiles();
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          deleteRecursive(files[i]);
        } else {
          if (!files[i].delete()) System.out.println("unable to delete file: " + files[i]);
        }
      }
    }
    return (dir.delete());
  }

  /**
   * Does nothing when the file is missing, and a failed delete is silent.
   */
  static public final void deleteFile(File dir, String name) {
    File f = new File(dir, name);
    if (f.exists()) f.delete();
  }

  /**
   * A missing source is skipped, and the renameTo result is ignored, so a failed move leaves the
   * file where it was.
   */
  static public final void moveFile(File dir, String name, File targetDir) {
    File f = new File(dir, name);
    if (!f.exists()) return;
    File newFile = new File(targetDir, name);
    f.renameTo(newFile);
  }

  /**
   * A whitespace-only string counts as blank.
   */
  static private boolean isBlank(String s) {
    return (s == null || s.trim().equals(""));
  }

  /**
   * When outputFile is a folder, the copy keeps the source's name inside it; runUpdate relies on
   * this to drop top-level files into restoreDir.
   */
  public final static void copyFile(File inputFile, File outputFile) throws IOException {
    if (outputFile.isDirectory()) outputFile = new File(outputFile, inputFile.getName());
    OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
    InputStream in = new BufferedInputStream(new FileInputStream(inputFile));
    copyStream(in, out);
    out.flush();
    out.close();
    in.close();
  }

  /**
   * Copies 1024-byte chunks until read stops returning data; neither stream is closed here.
   */
  static public final void copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[1024];
    int len = in.read(buf);
    while (len > 0) {
      out.write(buf, 0, len);
      len = in.read(buf);
    }
  }

  /**
   * Mirrors in onto out. Folders are created with mkdirs and walked entry by entry, and files are
   * copied in 4 KB chunks, overwriting any existing target. A copy error names the source and the
   * target and keeps the original cause and stack trace.
   */
  public static void copyRecursive(File in, File out) throws IOException {
    if (!in.exists()) throw new IOException("Can not find source: " + in.getAbsolutePath() + ".");
    if (!in.canRead()) throw new IOException("No right to source: " + in.getAbsolutePath() + ".");

    if (in.isDirectory()) {
      if (!out.exists()) {
        if (!out.mkdirs()) throw new IOException("Could not create directory: " + out.getAbsolutePath() + ".");
      }

      String[] filelist = in.list();
      for (int i = 0; i < filelist.length; i++) {
        File outFile = new File(out, filelist[i]);
        File inFile = new File(in, filelist[i]);
        copyRecursive(inFile, outFile);
      }
    } else {
      InputStream in1 = null;
      OutputStream out1 = null;
      byte[] buffer = new byte[4096];
      try {
        in1 = new BufferedInputStream(new FileInputStream(in));
        out1 = new BufferedOutputStream(new FileOutputStream(out));

        int read;
        // Only -1 ends the loop, so a read that returns zero bytes does not stop the copy early.
        while ((read = in1.read(buffer)) >= 0) {
          out1.write(buffer, 0, read);
        }
      } catch (IOException e) {
        IOException ioe = new IOException("Unable to copy file: " + in.getName() + " to " + out.getAbsolutePath());
        ioe.initCause(e);
        ioe.setStackTrace(e.getStackTrace());
        throw ioe;
      } finally {
        if (in1 != null) {
          in1.close();
        }
        if (out1 != null) {
          out1.close();
        }
      }
    }
  }
}
