/*
 * Saves a chart dock as its ChartContext JSON. It rebuilds a ChartDock over a new ChartContext
 * bound to the actions given at construction, and applies the saved properties when present.
 */
package com.melsanex.platform.ui.console.dock;

import app.ui.ChartContext;
import app.ui3.ChartActions;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.util.JsonUtil;

import org.json.JSONObject;

class SettingsDockFactory implements TableDockCodec {
  
  final ChartActions actions;

  SettingsDockFactory(ChartActions actions) {
    this.actions = actions;
  }


  @Override
  public String serialize(DockItem dockItem) {
    return JsonUtil.stringify(((ChartContext) dockItem.getContent()).toJson());
  }

  @Override
  public DockItem create(JSONObject settings) {
    var chartSettings = new ChartContext(actions);
    if (settings != null) chartSettings.applyProperties(settings.toMap());
    return new ChartDock(chartSettings);
  }
}
