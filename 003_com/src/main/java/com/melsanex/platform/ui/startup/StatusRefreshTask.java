package com.melsanex.platform.ui.startup;

import license.CloudWorkspaceManager;
import com.melsanex.common.TaskScheduler;
import com.melsanex.platform.service.AccountService;

/** Periodically updates the status of the current workspace */
class StatusRefreshTask implements Runnable {

	@Override
	public void run() {
		// The reschedule sits inside the try. If updateStatus throws, the task is not rescheduled
		// and status refreshing stops.
		try {
		    CloudWorkspaceManager.updateStatus(AccountService.getCurrentWorkspace());
            TaskScheduler.schedule(this, 60000); // one minute
        } catch(Exception e) {
		    e.printStackTrace();
        }
	}
}
