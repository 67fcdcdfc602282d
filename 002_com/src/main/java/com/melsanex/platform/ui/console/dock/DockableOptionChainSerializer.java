/*
 * Converts option chain docks to and from JSON by delegating entirely to the panel's toJSON and
 * fromJSON; create returns null, restoring nothing, when FeatureAccess.isBsReady is false.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.FeatureAccess;
import app.optionchain.OptionChainPanel;

import org.json.JSONObject;

class DockableOptionChainSerializer implements TableDockCodec
{
  @Override public String serialize(DockItem item) {
    return ((DockableOptionChain)item).getContent().toJSON();
  }

  @Override public DockItem create(JSONObject val) {
    if (!FeatureAccess.isBsReady()) return null;

    OptionChainPanel panel = new OptionChainPanel();
    panel.fromJSON(val);
    return new DockableOptionChain(panel);
  }
}
