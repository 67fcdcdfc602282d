/*
 * A dockable clock that holds its own settings object, started from a clone of the application's
 * clock settings. A ClockPainter draws it, and the painter's canvas fills the dock. That canvas is
 * registered with ClockLabel2 until destroy removes it.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.ClockSettings;
import com.melsanex.platform.ui.component.ClockLabel2;

public class ClockPanel extends ConsoleDockable {

  ClockSettings settings;
  ClockPainter clockPainter;

  public ClockPanel() {
    super("LBL_CLOCK");
    settings = AppConfig.getClockSettings().clone();

    setKey("clockFactory");
    setIcon(Icon.CLOCK);

    // The dialog edits this panel's settings object, so updateFormat afterwards makes the painter
    // pick up the changes.
    addIconAction("PREFERENCES", Icon.PREFERENCES, event -> {
      new ClockPreferencesDialog(this, settings).showAndWait();
      clockPainter.updateFormat();
    });

    clockPainter = new ClockPainter(this);
    clockPainter.updateFormat();
    var canvas = clockPainter.canvas;
    setCenterNode(canvas);
    ClockLabel2.addTableListener(canvas);
  }

  @Override
  public void destroy() {
    super.destroy();
    ClockLabel2.removeTableListener(clockPainter.canvas);
  }

  public static DockFactory factory() {
    return new ClockDockFactory();
  }
}
