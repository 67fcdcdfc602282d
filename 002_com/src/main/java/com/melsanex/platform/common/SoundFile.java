/*
 * Holds one sound setting: a platform-specific default file from the media directory, an optional
 * custom file, and an enabled flag. getFile prefers an existing custom file over the default.
 * getFilePath yields "disabled", the custom path, or "" for the default, and setFileName takes the
 * same strings but ignores empty ones.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Workspace;

import java.io.File;

class SoundFile {
	
	SoundFile() {
		enabled = false;
	}

	SoundFile(String win32File, String macOsxFile, String linuxFile) {
		if (Util.isLinux()) defaultFile = new File(Workspace.getMediaDir(), linuxFile);
		else defaultFile = new File(Workspace.getMediaDir(), Util.isMacOSX() ? macOsxFile : win32File);
		// A missing default is kept as null, so getFile can return null while the sound is still
		// enabled.
		if (!defaultFile.exists()) defaultFile = null;
		enabled = true;
	}
	
	void setFile(File file) {
		enabled = file != null;
		if (Util.compare(file, defaultFile)) 
			customFile = null;
		else customFile = file;
	}
	
	File getFile() {
		if (!enabled) return null;
		if (customFile != null && customFile.exists()) return customFile;
		return defaultFile;
	}
	
	String getFilePath() {
		if (!enabled) return "disabled";
		if (customFile != null && customFile.exists()) return customFile.getAbsolutePath();
		return "";
	}
	
	void setFileName(String file) {
		if (Util.isEmpty(file)) return;
		if (Util.compare(file, "disabled")) {
			customFile = null;
			enabled = false;
		}
		else {
			customFile = new File(file);
			if (!customFile.exists()) 
				customFile = null;
			else enabled = true;
		}
	}
	
	private File customFile;
	private File defaultFile;
	private boolean enabled = true;
}
