/*
 * Shows a clock in a dock panel, with its own ClockSettings taken from the app-wide clock
 * settings. The preferences action edits those settings in place and re-derives the renderer's
 * format. The renderer's table is registered with ComponentRegistry on creation and unregistered
 * on destroy.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.dock.DockComponentFactory;
import com.melsanex.platform.common.AppSettings;
import com.melsanex.platform.databean.ClockSettings;
import com.melsanex.platform.ui.component.ComponentRegistry;

public class ClockDockable extends DockPanel {
  /**
   * The renderer and the settings dialog both read and edit this per-panel object, not AppSettings
   * directly.
   */
  ClockSettings settings = AppSettings.getClockSettings().clone();
  ClockRenderer clockRenderer;

  public ClockDockable() {
    super("LBL_CLOCK");
    setFactory("clockFactory");
    setIcon(Enums.Icon.CLOCK);

    addAction("PREFERENCES", Enums.Icon.PREFERENCES, e ->  {
      new ClockSettingsDialog(this, settings).showAndWait();
      // showAndWait blocks until the dialog closes, so the format is rebuilt only after any edits.
      clockRenderer.updateFormat();
    });

    clockRenderer = new ClockRenderer(this);
    // Must run before the first paint, since paint uses the dateFormat built here.
    clockRenderer.updateFormat();
    setContentNode(clockRenderer.table);
    ComponentRegistry.register( clockRenderer.table);
  }

  @Override
  public void destroy() {
    super.destroy();
    ComponentRegistry.unregister( clockRenderer.table );
  }

  // Dock factory //
  public static DockComponentFactory createDockable() {
    return new ClockDockFactory();
  }
}
