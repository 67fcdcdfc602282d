/*
 * Label that shows the server time formatted for the effective time zone. Each instance adds
 * itself to the static clockListeners registry when built and refresh removes it again; table
 * panes are registered apart in tableListeners. Loading the class schedules a
 * ServiceStatusUpdater.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.ui.table.TableCanvasPane;

import javafx.geometry.Pos;
import javafx.scene.control.Label;

public class ClockLabel2 extends Label
{
  public ClockLabel2()
  {
    getStyleClass().add("clock");
    setAlignment(Pos.CENTER_RIGHT);
    // Held under the registry's lock because labels may be created and refreshed from different
    // threads.
    synchronized(clockListeners)
    {
      clockListeners.add(this);
    }
    // Shows the time at once instead of leaving the label empty.
    setText(ChartUtil.formatClock(ServiceManager.getServerTime(), AppConfig.getEffectiveTimeZone()));
  }

  public void refresh()
  {
    synchronized(clockListeners)
    {
      clockListeners.remove(this);
    }
  }

  public static void addTableListener(TableCanvasPane pane)
  {
    tableListeners.add(pane);
  }

  public static void removeTableListener(TableCanvasPane pane)
  {
    tableListeners.remove(pane);
  }

  static FileCacheLock clockListeners = new FileCacheLock(); // List<ClockLabel2>
  static FileCacheLock tableListeners = new FileCacheLock(); // List<TableCanvasPane>

  static
  {
    Globals.schedule(new ServiceStatusUpdater(), Util.nextInterval(500));
  }
}
