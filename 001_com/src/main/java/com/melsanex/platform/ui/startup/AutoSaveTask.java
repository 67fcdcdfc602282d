package com.melsanex.platform.ui.startup;

import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartActions;

// Reschedules itself only while the feature is enabled with a positive interval (in minutes)
class AutoSaveTask implements Runnable {
  @Override
  public void run() {
    // Turning auto backup off, or an interval of 0 or less, ends the chain; enabling it again
    // needs a new schedule.
    if (!AppConfig.isAutoBackup() || AppConfig.getBackupInterval() <= 0) return;
    ChartActions.backup();
    // Minutes to milliseconds in long arithmetic, e.g. 10 becomes 600000.
    LocaleSupport.schedule(this, AppConfig.getBackupInterval()*60000L);
  }
}
