/*
 * Persists a gauge panel dock as the pane's JSON, built from its id pair, and rebuilds it by
 * looking that id up. An unknown id logs a warning and yields null instead of a dockable.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.dock.DockItem;
import app.gauge.GaugePanelInfo;

import org.json.JSONObject;

/** Creates a DockableGaugePanel */
class DockableGaugePanelFactory implements DockCodec {

  @Override
  public String serialize(DockItem dockable) {
    return ((DockableGaugePanel)dockable).getContent().toJSON();
  }

  @Override
  public DockItem deserialize(JSONObject json) {
    GaugePanelInfo panel = GaugePanelInfo.findById(json.str("id"));
    if (panel == null) {
      CommonUtil.logger.warning("DockableGaugePanel::read() GaugePanelInfo not found for id: " + json.str("id"));
      return null;
    }
    return new DockableGaugePanel(panel);
  }
}
