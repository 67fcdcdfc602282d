/*
 * Flushes DrawingLookup, then reschedules itself through LocaleSupport 2000 ms later, repeating
 * indefinitely.
 */
package com.melsanex.platform.ui.startup;

import app.drawing.DrawingLookup;
import com.melsanex.common.LocaleSupport;

class CacheFlushTask implements Runnable {
  @Override
  public void run() {
    DrawingLookup.flush();
    LocaleSupport.schedule(this, 2000);
  }
}
