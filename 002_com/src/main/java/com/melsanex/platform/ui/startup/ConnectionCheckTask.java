/*
 * Reloads studies through StudyFactory.reloadStudies(false), then reschedules itself 2000 ms
 * later, so it repeats after each run.
 */
package com.melsanex.platform.ui.startup;

import app.study.StudyFactory;

import com.melsanex.common.Globals;

class ConnectionCheckTask implements Runnable
{
   @Override
   public void run()
   {
      StudyFactory.reloadStudies(false);
      Globals.schedule(this, 2000);
   }
}
