package com.melsanex.platform.ui.startup;

import app.font.CloudSync;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.service.AccountService;

class WorkspaceSyncTask implements Runnable {
  @Override
  public void run() {
    // A sync failure skips the reschedule and ends syncing for this run of the app.
    try {
      CloudSync.synchronize2(AccountService.getWorkspace());
      LocaleSupport.schedule(this, 60000); // every minute
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
}
