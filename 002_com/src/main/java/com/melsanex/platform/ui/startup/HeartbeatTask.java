/*
 * Synchronizes the current ServiceManager with the cloud once a minute. The reschedule sits in
 * finally, so a thrown exception is printed but does not stop the 60-second cycle.
 */
package com.melsanex.platform.ui.startup;

import app.cloud.CloudSync;

import com.melsanex.common.Globals;
import com.melsanex.platform.service.ServiceManager;

class HeartbeatTask implements Runnable
{
   @Override
   public void run()
   {
      try
      {
         CloudSync.synchronize2(ServiceManager.getInstance());
      }
      catch (Exception e) { e.printStackTrace(); }
      finally { Globals.schedule(this, 60 * 1000); }
   }
}
