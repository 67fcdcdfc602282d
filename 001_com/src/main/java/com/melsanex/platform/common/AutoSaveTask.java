/*
 * Runs one auto-save pass and then reschedules itself through LocaleSupport.schedule, so each run
 * queues the next after the configured interval. AppConfig.legacyFlag is set while a pass runs,
 * and AppConfig.autoSaveTimestamp holds the time of the last pass.
 */
package com.melsanex.platform.common;

import com.melsanex.common.LocaleSupport;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.console.Console;

/**
 * Background task which periodically performs an auto-save 
 * 
 */
class AutoSaveTask implements Runnable {

  @Override
  public void run() {
    // Returning here, before the try, ends the cycle because no next run is scheduled.
    if (AccountService.isAutoSaveDisabled()) return;
    final long interval = AppConfig.getAutoSaveInterval() * 1000L;
    try {
      if (AppConfig.legacyFlag) return;
      if (Console.getInstance() == null) return;
      AppConfig.legacyFlag = true;
      if (System.currentTimeMillis() - AppConfig.autoSaveTimestamp < interval) return;
      if (!AccountService.isSaveBlocked() && !ChartActions.isLocked()) {
        if (AppConfig.isAutoSave()) {
          ChartActions.saveWorkspace();
        }
        ChartActions.saveState();
        CommonUtils.log.info("auto save complete");
      }
      // The timestamp is updated even when the save was blocked, so a blocked pass still waits a
      // full interval.
      AppConfig.autoSaveTimestamp = System.currentTimeMillis();
    } finally {
      AppConfig.legacyFlag = false;
      // Reschedule the next run
      AppConfig.autoSaveTask = LocaleSupport.schedule(this, interval);
    }
  }
}
