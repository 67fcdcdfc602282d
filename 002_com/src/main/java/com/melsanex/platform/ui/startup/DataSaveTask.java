/*
 * Saves the application's persisted data in a fixed order. It first purges unused analysis data,
 * then saves exchanges, currencies, instruments, executions, the news directory, accounts and the
 * service manager. Afterwards it reschedules itself. When there is no ServiceManager instance it
 * returns before the reschedule, so the periodic cycle ends until something schedules the task
 * again.
 */
package com.melsanex.platform.ui.startup;

import app.analysis.AnalysisStore;

import com.melsanex.common.Globals;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.service.ServiceManager;

class DataSaveTask implements Runnable
{
   @Override
   public void run()
   {
      // Stop if there is no service manager instance
      if (ServiceManager.getInstance() == null) return;

      AnalysisStore.purgeUnused2();
      Exchange.save();
      Currency.save();
      MWInstrument.save();
      Executions.save();
      NewsDirectory.save();
      Account.save();
      ServiceManager.getInstance().save();
      // 5 * 60 * 1000 is 300000 ms, so the next save runs five minutes after this one finishes.
      Globals.schedule(this, 5 * 60 * 1000);
   }
}
