/*
 * Sends a license keep-alive every 15 minutes (900000 ms); any Throwable from it is swallowed so
 * the reschedule always happens.
 */
package com.melsanex.platform.ui.startup;

import app.cloud.LicenseClient;

import com.melsanex.common.Globals;

class SessionKeepAliveTask implements Runnable
{
   @Override
   public void run()
   {
      try { LicenseClient.keepAlive(); } catch (Throwable th) {}
      Globals.schedule(this, 15 * 60 * 1000);
   }
}
