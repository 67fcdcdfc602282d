/*
 * Saves an EconCalendarDockable as the JSON text from saveSettings and rebuilds it by passing that
 * JSON to the package-private constructor.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;

import org.json.JSONObject;

class EconCalendarSerializer implements TableDockCodec {
  @Override
  public String serialize(DockItem dockContext) {
    EconCalendarDockable econ = (EconCalendarDockable)dockContext;
    return econ.saveSettings().toString();
  }

  @Override
  public DockItem create(JSONObject json) {
    return new EconCalendarDockable(json);
  }
}
