package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockState;

import org.json.JSONObject;

class EconCalendarSerializer implements DockSerializer {
  @Override
  public String serialize(DockState dockContext) {
    // Casts the dock state itself to the dockable, unlike DomSerializer, which casts its content.
    EconCalendarDockable econ = (EconCalendarDockable)dockContext;
    return econ.saveSettings().toString();
  }

  @Override
  public DockState deserialize(JSONObject json) {
    // The whole JSON object is the settings saved by saveSettings.
    return new EconCalendarDockable(json);
  }
}
