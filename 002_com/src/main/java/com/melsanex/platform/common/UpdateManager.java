/*
 * Handles the files behind updating, restoring and backing up the installation. getWorkingDir
 * picks and caches the per-user data folder, and getInstallDir finds the program folder from the
 * registry or a list of fixed paths. update copies the current install into a restore folder,
 * copies download/update_pkg over the install, and on failure restores the copy; it deletes the
 * download folder in both cases. @SneakyThrows lets these methods throw checked Exceptions without
 * declaring them.
 */
package com.melsanex.platform.common;

import com.melsanex.common.util.RegistryUtil;
import app.cloud.AppSettings;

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

import lombok.SneakyThrows;

/**
 * Utility to manage updating, restoring and backing up the platform
 */
public class UpdateManager {
	public static File getWorkingDir() {
		// The first result is cached for the whole process, so later changes to the folders or
		// APPDATA are not seen.
		if (workingDirCache == null) {
			// use home directory .melsanex if exists
			File umfDir = new File(FileSystemView.getFileSystemView().getHomeDirectory().getParent(), ".melsanex");
			// An existing home .melsanex folder wins unless the app runs portable.
			if (umfDir.exists() && !AppSettings.isPortable()) { // home dir exists, so it was previously installed in the home folder
				workingDirCache = umfDir;
				return workingDirCache;
			}
			// try app data
			String appData = System.getenv("APPDATA");
			// A blank APPDATA, or one naming a missing folder, falls through to creating the home
			// .melsanex folder.
			if (!isBlank(appData)) {
				File d = new File(appData);
				if (d.exists()) {
					File dd = new File(d, AppSettings.getProductName());
					if (!dd.exists()) dd.mkdir();
					workingDirCache = dd;
					return workingDirCache;
				}
			}
			// create home dir
			umfDir.mkdir();
			// Also reached in portable mode when APPDATA is unusable, so the home folder is used
			// even then.
			workingDirCache = umfDir;
		}
		return workingDirCache;
	}

	/**
	 * Sends both System.out and System.err to a new file under working/output, named after the
	 * action plus an MMM-dd HHmmss stamp. Two runs in the same second therefore truncate the same
	 * file. The autoflushing PrintStream writes each println at once.
	 */
	private static void redirectOutput(String what) {
		File dir = new File(getWorkingDir(), "output");
		if (!dir.exists()) dir.mkdir();
		SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
		df.applyPattern("MMM-dd HHmmss");
		try {
			File file = new File(dir, what + " (" + df.format(System.currentTimeMillis()) + ").txt");
			FileOutputStream fos = new FileOutputStream(file);
			PrintStream ps = new PrintStream(fos, true);
			System.setOut(ps);
			System.setErr(ps);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the update package to the installed version
	 */
	@SneakyThrows
	public static void update() {
		// From here on, the progress println calls below go to the update log file.
		redirectOutput("update");

		try { Thread.sleep(3000); }
		catch (Exception e) { e.printStackTrace(); }

		File installDir = getInstallDir();
		if (installDir == null) throw new Exception("Install directory is not defined.\nYou may need to download and install " + AppSettings.getProductName() + " from: " + AppSettings.getDownloadUrl());

		System.out.println("Install Directory: " + installDir.getAbsolutePath());

		File workingDir = getWorkingDir();
		if (workingDir == null) throw new Exception("Working directory is not defined.\nYou may need to download and install " + AppSettings.getProductName() + " from: " + AppSettings.getDownloadUrl());

		System.out.println("Working Directory: " + workingDir.getAbsolutePath());

		File downloadDir = new File(workingDir, "download");
		if (!downloadDir.exists()) {
			System.out.println("Download Directory: " + downloadDir.getAbsolutePath());
			throw new Exception("No downloads available to update!");
		}

		// Make sure the update package is there
		File updateDir = new File(downloadDir, "update_pkg");
		// Both checks run before the restore point is touched, so a missing package leaves the
		// previous restore folder intact.
		if (!updateDir.exists()) throw new Exception("No package available to update!");

		// now back up the current package
		File restoreDir = new File(workingDir, "restore");
		System.out.println("Creating a restore point...");
		// The old restore point is removed first so that files from an older backup are not copied
		// back by restore.
		if (restoreDir.exists()) deleteDir(restoreDir); // delete the restore dir before we backup
		try {
			restoreDir.mkdir();
			// Only top-level files and lib are backed up, so restore cannot bring back other
			// install subfolders.
			for (File f : installDir.listFiles()) {
				if (!f.isDirectory()) {
					copyFile(f, restoreDir);
				}
			}
			copyRecursive(new File(installDir, "lib"), new File(restoreDir, "lib"));
		}
		catch (IOException e) {
			// No restore point: the update is not applied.
			System.out.println("Unable to create restore point: " + e.getMessage());
			throw new Exception("Unable to create restore point: " + e.getMessage() + "\nYou may need to download and install " + AppSettings.getProductName() + " from: " + AppSettings.getDownloadUrl());
		}
		// Printed only when the restore point was created above.
		System.out.println("Restore point successfully created");

		// Now copy the new package over the existing one
		System.out.println("Applying update...");
		try {
			// Files are overwritten in place and extra install files stay, so a failure partway
			// leaves a mix of old and new files, which restore then overwrites.
			copyRecursive(updateDir, installDir);
		} catch (IOException e) {
			// try to restore
			System.out.println("Error occurred updating the package!!!  Running restore utility..." + e.getMessage());
			// Each rollback step is guarded on its own, so a failed cleanup still lets restore
			// run; the second deleteDir below just returns false if the folder is gone.
			try { deleteDir(downloadDir); } catch (Exception e1) { e1.printStackTrace(); }
			try { restore(false); } catch (Exception e1) { e1.printStackTrace(); }

			deleteDir(downloadDir);
			throw new Exception("Unable to update " + AppSettings.getProductName() + " error: " + e.getMessage() + "\nYou may need to download and install " + AppSettings.getProductName() + " from: " + AppSettings.getDownloadUrl());
		}
		// On success the restore folder is kept for a later restore call.
		deleteDir(downloadDir);
		System.out.println("Update successfull!");
	}

	/**
	 * Restores a previous version packages onto the installed version
	 * @param redirect if true, all console output is redirected to a log file
	 */
	@SneakyThrows
	public static void restore(boolean redirect) {
		if (redirect) redirectOutput("restore");

		File installDir = getInstallDir();
		if (installDir == null) throw new Exception("Install directory is not defined.  You may need to reinstall " + AppSettings.getProductName());

		File workingDir = getWorkingDir();
		if (workingDir == null) throw new Exception("Working directory is not defined.  You may need to reinstall " + AppSettings.getProductName());

		File restoreDir = new File(workingDir, "restore");
		if (!restoreDir.exists()) throw new Exception("Unable to restore to previous state.  No restore point is available.");

		try {
			System.out.println("Copying files from restore point...");
			// Nothing is deleted first, so files added only by the update remain after restoring.
			copyRecursive(restoreDir, installDir);
			System.out.println("Done!");
		}
		catch (IOException e) {
			throw new Exception("An error occurred restoring the package\nError Message:  " + e.getMessage());
		}
	}

	/**
	 * Copies .settings, the license file and the workspaces tree into backupDir, then writes a
	 * .backup XML marker with the epoch-millisecond time and the version string. A missing source
	 * file makes copyFile throw, and the marker is then not written.
	 */
	@SneakyThrows
	public static void backup(File backupDir) {
		File workingDir = getWorkingDir();
		if (workingDir == null) throw new Exception("Working directory is not defined.  You may need to reinstall " + AppSettings.getProductName());

		// mkdir creates one level only, so backupDir's parent must already exist.
		if (!backupDir.exists()) backupDir.mkdir();
		copyFile(new File(workingDir, ".settings"), new File(backupDir, ".settings"));
		copyFile(new File(workingDir, "mwave_license.txt"), new File(backupDir, "mwave_license.txt"));

		copyRecursive(new File(workingDir, "workspaces"), new File(backupDir, "workspaces"));

		PrintWriter out = new PrintWriter(new FileWriter(new File(backupDir, ".backup")));
		out.println("<?xml version=\"1.0\"?>");
		out.println("");
		out.println("<backup time=\"" + System.currentTimeMillis() + "\"" + " version=\"" + Version.getVersionString() + "\">");
		out.println("</backup>");
		out.flush();
		out.close();
	}

	/**
	 * Returns the install folder, or null if it cannot be found
	 */
	public static File getInstallDir() {
		// A blank registry value, a path that does not exist, or an exception falls through to
		// fixed folders. These are checked on C: and then D:, each under Program Files and Program
		// Files (x86), and finally C:/ plus the product name.
		try {
			// 0x80000002 is HKEY_LOCAL_MACHINE
			String installDir = RegistryUtil.readValue(0x80000002, "SOFTWARE\\MelsaNex Software\\MelsaNex", "InstallLocation");
			System.out.println("InstallDir: "+installDir);
			if (!isBlank(installDir)) {
				File f = new File(installDir);
				if (f.exists()) return f;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// If we are here, the registry failed
		File dir = new File("C:/Program Files/" + AppSettings.getProductName());
		if (dir.exists()) return dir;
		dir = new File("C:/Program Files (x86)/" + AppSettings.getProductName());
		if (dir.exists()) return dir;

		dir = new File("D:/Program Files/" + AppSettings.getProductName());
		if (dir.exists()) return dir;
		dir = new File("D:/Program Files (x86)/" + AppSettings.getProductName());
		if (dir.exists()) return dir;

		dir = new File("C:/" + AppSettings.getProductName());
		if (dir.exists()) return dir;
		return null;
	}

	/**
	 * Removes contents depth-first and then the folder itself. Returns that final delete's result,
	 * so it is false if anything inside remained or the folder did not exist.
	 */
	public static final boolean deleteDir(File dir)
	{
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (int i=0; i<files.length; ++i) {
				if (files[i].isDirectory()) deleteDir(files[i]);
				else {
					if (!files[i].delete()) System.out.println("unable to delete file: "+files[i]);
				}
			}
		}
		return dir.delete();
	}

	public static final void deleteFile(File dir, String file) {
		File f = new File(dir, file);
		if (f.exists()) f.delete();
	}

	public static final void moveFile(File fromDir, String file, File toDir) {
		File f = new File(fromDir, file);
		if (!f.exists()) return;
		f.renameTo(new File(toDir, file));
	}

	private static boolean isBlank(String str) { return str == null || str.trim().equals(""); }

	public static final void copyFile(File f1, File f2) throws IOException {
		// A directory target receives a file of the same name: copying a/x.txt to restore writes
		// restore/x.txt.
		if (f2.isDirectory()) f2 = new File(f2, f1.getName());
		// The output is opened before the input, so a missing source still leaves an empty target
		// file.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(f2));
		InputStream in = new BufferedInputStream(new FileInputStream(f1));
		copyStream(in, out);
		out.flush();
		out.close();
		in.close();
	}

	public static final void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int count = in.read(buffer);
		// Copies in 1 KB chunks until read returns -1; the caller flushes and closes both streams.
		while (count > 0) {
			out.write(buffer, 0, count);
			count = in.read(buffer);
		}
	}

	/**
	 * Mirrors a file or folder tree onto targetLocation, creating folders with mkdirs and
	 * overwriting same-named files. Target files with no source counterpart are left alone.
	 */
	public static void copyRecursive(File sourceLocation, File targetLocation) throws IOException {
		if (!sourceLocation.exists()) throw new IOException("Can not find source: "+sourceLocation.getAbsolutePath()+".");
		if (!sourceLocation.canRead()) throw new IOException("No right to source: "+sourceLocation.getAbsolutePath()+".");
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) if (!targetLocation.mkdirs()) throw new IOException("Could not create directory: "+targetLocation.getAbsolutePath()+".");

			String[] children = sourceLocation.list();
			for (int i = 0; i < children.length; i++) {
				File destFile = new File(targetLocation, children[i]);
				copyRecursive(new File(sourceLocation, children[i]), destFile);
			}
		} else { // not directory!
			InputStream in = null;
			OutputStream out = null;
			byte[] buffer = new byte[4096];
			try {
				in = new BufferedInputStream(new FileInputStream(sourceLocation));
				out = new BufferedOutputStream(new FileOutputStream(targetLocation));

				int len;
				// >= 0 keeps a zero-length read from ending the copy; only -1 ends it.
				while((len = in.read(buffer)) >= 0) {
					out.write(buffer, 0, len);
				}
			} catch (IOException e) {
				// Names both paths in the message while keeping the original exception as cause
				// and keeping its stack trace.
				IOException copyError = new IOException("Unable to copy file: "+sourceLocation.getName()+" to "+targetLocation.getAbsolutePath());
				copyError.initCause(e);
				copyError.setStackTrace(e.getStackTrace());
				throw copyError;
			} finally {
				if (in != null) in.close();
				if (out != null) out.close();
			}
		}
	}

	private static File workingDirCache;
}
