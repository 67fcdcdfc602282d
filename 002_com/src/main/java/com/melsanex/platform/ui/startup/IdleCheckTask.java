/*
 * Creates an automatic backup every configured number of idle minutes. When idle checking is
 * disabled or the minute count is zero or negative, it returns without rescheduling, which ends
 * the cycle.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.Globals;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.GlobalActions;

class IdleCheckTask implements Runnable
{
   @Override
   public void run()
   {
      if (!AppConfig.isIdleCheckEnabled() || AppConfig.getIdleMinutes() <= 0) return;
      GlobalActions.createAutoBackup2();
      // The long literal keeps the product in long arithmetic; for 30 minutes the delay is
      // 1,800,000 ms.
      Globals.schedule(this, 60000L * AppConfig.getIdleMinutes());
   }
}
