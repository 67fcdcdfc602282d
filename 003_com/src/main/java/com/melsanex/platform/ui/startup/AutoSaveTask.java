/*
 * Saves the loaded workspace's stores in turn (exchanges, currencies, instruments, executions,
 * news directory, accounts and finally the workspace itself), then reschedules itself through
 * TaskScheduler to run again five minutes later.
 */
package com.melsanex.platform.ui.startup;

import chart.StudyCache;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.Executions;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AccountService;

/** This task takes care of all periodic auto-saving of things such as the workspace, instruments, executions, etc */
class AutoSaveTask implements Runnable {


	@Override
	public void run() {
        Workspace workspace = AccountService.getCurrentWorkspace();
        // With no current workspace the task returns before reaching the reschedule, so
        // auto-saving stops until something schedules it again.
        if (workspace == null) return;
        StudyCache.clear();
        Exchange.save();
        Currency.save();
        MWInstrument.save();
        Executions.save();
        NewsDirectory.save();
        AccountService.flushAccounts();
	    workspace.save();

	    // Every 5 minutes
        TaskScheduler.schedule(this, 5*60000);
    }
}
