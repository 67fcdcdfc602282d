package app.dialogs;

import java.io.File;

class FileEntry {
	File file;
	boolean eldeRio = false;
	boolean eldeRioBackup = false;
	boolean selected = false;
	
	FileEntry(File file) {
		this.file = file;
	}
	
	@Override
	public String toString() {
		String s = file.getPath();
		// Either EldeRio flag marks the entry in its display text.
		if (eldeRio || eldeRioBackup) s += " (EldeRio)";
		return s;
	}
}
