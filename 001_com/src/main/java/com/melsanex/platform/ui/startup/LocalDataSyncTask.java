/*
 * Syncs BarFileStore, then reschedules itself using the configured local data interval. Because
 * the reschedule is inside the try, an exception prints its trace and the cycle stops.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.service.BarFileStore;

// TASK to synchronize local data
class LocalDataSyncTask implements Runnable {
  @Override
  public void run() {
    try {
      BarFileStore.sync();
      LocaleSupport.schedule(this, AppConfig.getInstance().getLocalDataInterval());
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
