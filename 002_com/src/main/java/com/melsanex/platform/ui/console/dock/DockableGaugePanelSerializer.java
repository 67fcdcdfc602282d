/*
 * Saves a gauge panel tab as its view's JSON, which holds the panel id. It rebuilds the tab by
 * looking that id up. When no panel matches, a warning is logged and null is returned, so no tab
 * is created.
 */
package com.melsanex.platform.ui.console.dock;

import app.gauge.GaugePanelInfo;
import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockItem;

import org.json.JSONObject;

class DockableGaugePanelSerializer implements TableDockCodec {

  @Override
  public String serialize(DockItem item) {
    return ((DockableGaugePanel)item).getContent().toJSON();
  }

  @Override
  public DockItem create(JSONObject json) {
    GaugePanelInfo info = GaugePanelInfo.findById(json.str("id"));
    if (info == null) {
      Util.log.warning("DockableGaugePanel::read() GaugePanelInfo not found for id: "+json.str("id"));
      return null;
    }
    return new DockableGaugePanel(info);
  }
}
