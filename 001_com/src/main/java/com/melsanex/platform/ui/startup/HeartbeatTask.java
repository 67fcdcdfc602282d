/*
 * Calls StudyFactory.refresh(false) and reschedules itself 2000 ms later, repeating indefinitely.
 */
package com.melsanex.platform.ui.startup;

import app.study.StudyFactory;
import com.melsanex.common.LocaleSupport;

class HeartbeatTask implements Runnable {
  @Override
  public void run() {
    StudyFactory.refresh(false);
    LocaleSupport.schedule(this, 2000);
  }
}
