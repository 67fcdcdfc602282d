/*
 * Refreshes LicenseValidator every 15 minutes. Any Throwable from the refresh is swallowed, so the
 * reschedule still runs.
 */
package com.melsanex.platform.ui.startup;

import app.font.LicenseValidator;
import com.melsanex.common.LocaleSupport;

class PeriodicRefreshTask implements Runnable {
  @Override
  public void run() {
    try { LicenseValidator.refresh(); } catch (Throwable t) {}
    LocaleSupport.schedule(this, 900000); // every 15 min
  }
}
