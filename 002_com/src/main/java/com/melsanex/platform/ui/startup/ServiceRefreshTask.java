/*
 * Reloads changed analysis sources and reschedules itself every 2000 ms.
 */
package com.melsanex.platform.ui.startup;

import app.analysis.AnalysisStore;

import com.melsanex.common.Globals;

class ServiceRefreshTask implements Runnable
{
   @Override
   public void run ()
   {
      AnalysisStore.reloadChangedSources();
      Globals.schedule(this, 2000);
   }
}
