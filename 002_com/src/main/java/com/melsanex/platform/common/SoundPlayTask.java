/*
 * UI update task that plays one sound file and logs any failure. It then removes the file from its
 * owner's recentFiles whether or not playback succeeded. Equality and hash use only the file.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.cell.UIUpdater.Task;

import java.io.File;

class SoundPlayTask implements Task {

	SoundPlayTask(OrderSoundNotifier owner, File f) {
		this.owner = owner;
		file = f;
	}

	@Override
	public void doUpdate() {
		try {
			UIUtil.playSound(file);
		} catch (Throwable e) {
			Util.log.warning("SoundManager::playSound() " + e.getMessage());
		} finally {
			owner.recentFiles.remove(file);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		try {
			SoundPlayTask other = (SoundPlayTask) o;
			return Util.compare(file, other.file);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}

	File file;
	final OrderSoundNotifier owner;
}
