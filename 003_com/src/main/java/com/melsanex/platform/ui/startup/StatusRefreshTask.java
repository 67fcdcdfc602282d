package com.melsanex.platform.ui.startup;

import license.CloudWorkspaceManager;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.service.AccountService;

/** Periodically updates the status of the current workspace */
class StatusRefreshTask implements Runnable {

	@Override
	public void run() {
		// The reschedule sits in the finally block, so the task is rescheduled
		// even if updateStatus throws.
		try {
		    CloudWorkspaceManager.updateStatus(AccountService.getCurrentWorkspace());
        } catch(Exception e) {
		    e.printStackTrace();
        } finally {
            TaskScheduler.schedule(this, 60000); // one minute
        }
	}
}
