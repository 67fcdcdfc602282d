/*
 * Saves a clock dock as its settings JSON and rebuilds it from that JSON, rebuilding the painter's
 * format after loading so the restored settings take effect.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;

import org.json.JSONObject;

class ClockDockFactory implements TableDockCodec {
  
  
  @Override
  public String serialize(DockItem dockItem) {
    var p = (ClockPanel) dockItem;
    return p.settings.toJsonStr();
  }

  @Override
  public DockItem create(JSONObject settings) {
    var p = new ClockPanel();
    if (settings != null) {
      p.settings.fromJson(settings.toMap());
      p.clockPainter.updateFormat();
    }
    return p;
  }
}
