/*
 * Exports the scheduled pages and reschedules itself by the schedule's interval in minutes.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.PageExportSchedule;

class PageExportTask implements Runnable {
  final PageExportSchedule schedule;

  PageExportTask(PageExportSchedule schedule) {
    this.schedule = schedule;
  }

  @Override
  public void run() {
    // When the schedule is disabled or its interval is zero or less, the task neither exports nor
    // reschedules, which ends the cycle.
    if (this.schedule.isEnabled() && this.schedule.getInterval() > 0) {
      GlobalActions.exportScheduledPages();
      LocaleSupport.schedule(this, this.schedule.getInterval()*60000L);
    }
   }
}
