/*
 * Loads studies through StudyFactory, then reschedules itself every 2000 ms, so loading repeats
 * for as long as the scheduler runs.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.TaskScheduler;
import app.study.StudyFactory;

class DelayedStartTask implements Runnable {

    @Override
    public void run() {
        StudyFactory.loadStudies(false);
        TaskScheduler.schedule(this, 2000); // 2 seconds
    }
}
