/*
 * Runs an export group's data export and reschedules itself by the group's export interval, which
 * is given in minutes.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.LocaleSupport;
import com.melsanex.platform.databean.ExportGroup;

class ExportGroupTask implements Runnable {
  final ExportGroup group;

  ExportGroupTask(ExportGroup group) {
    this.group = group;
  }

  @Override
  public void run() {
    try {
      this.group.exportData(null);
    }
    catch (Exception ex) {
      CommonUtils.logger.warning("Auto Export Data: error exporting data: "+ex.getMessage());
    }
    // The reschedule sits outside the try, so a failed export is logged and still repeats. For
    // example, an interval of 5 gives 300000 ms.
    LocaleSupport.schedule(this, this.group.getExportInterval()*60000L);
  }
}
