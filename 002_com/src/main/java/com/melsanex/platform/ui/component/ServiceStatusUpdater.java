/*
 * Clock tick that, through UIUtil.runOnFxThread, formats the server time in the effective time
 * zone, writes it to each registered clock label and asks each registered table to redraw. After
 * queuing that work it schedules itself again through Globals.schedule with
 * Util.nextInterval(500), so it keeps repeating once started.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.util.List;

class ServiceStatusUpdater implements Runnable {

  @Override
  public void run() {
    UIUtil.runOnFxThread(() -> {
      // Format message
      String msg = ChartUtil.formatClock(ServiceManager.getServerTime(), AppConfig.getEffectiveTimeZone());
      // Update all clock labels
      for(ClockLabel2 l : (List<ClockLabel2>)ClockLabel2.clockListeners.snapshot())
        l.setText(msg);
      // Update all tables
      for(TableCanvasPane t : (List<TableCanvasPane>)ClockLabel2.tableListeners.snapshot())
        t.requestRedraw(true);
    });
    // Update every 1/2 second
    Globals.schedule(this, Util.nextInterval(500));
  }
}
