package com.melsanex.platform.ui.startup;

import app.font.CloudSync;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.service.AccountService;

class WorkspaceSyncTask implements Runnable {
  @Override
  public void run() {
    // A sync failure is logged and syncing continues with the next scheduled run.
    try {
      CloudSync.synchronize2(AccountService.getWorkspace());
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    finally {
      LocaleSupport.schedule(this, 60000); // every minute
    }
  }
}
