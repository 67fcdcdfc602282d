/*
 * Self-rescheduling auto-save job: a run does nothing if the console is missing, a run is flagged
 * in progress, or the last save is within the interval; otherwise it saves analyses if configured
 * and then all data, unless the app is read-only or saving is disabled, and records the time.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.console.Console;

class AutoSaveTask implements Runnable {
	@Override
	public void run() {
		// Returning before the try skips the finally, so no further run is scheduled after
		// shutdown.
		if (ServiceManager.isShutdown()) return;
		final long interval = AppConfig.getAutoSaveInterval() * 1000L;

		try {
			if (AppConfig.autoSaveInProgress || Console.getInstance() == null) return;
			AppConfig.autoSaveInProgress = true;
			if (System.currentTimeMillis() - AppConfig.lastAutoSave < interval) return; // only save if we haven't saved within the interval
			if (!ServiceManager.isReadOnly() && !GlobalActions.getSaveDisabled()) {
				if (AppConfig.shouldSaveAnalyses()) GlobalActions.saveAnalyses();
				GlobalActions.saveAll();
				Util.log.info("auto save complete");
			}
			AppConfig.lastAutoSave = System.currentTimeMillis();
		}
		finally {
			AppConfig.autoSaveInProgress = false;
			AppConfig.autoSaveTask = Globals.schedule(this, interval);
		}
	}
}
