/*
 * Saves an option-chain dock as the chooser's own JSON and restores it by feeding that JSON into a
 * new chooser. Returns null when the edition has no option chain.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.BuildEdition;

import app.optionchain.OptionChainChooser;

import org.json.JSONObject;

class DockableOptionChainFactory implements DockItemCodec {
  @Override
  public String serialize(DockItem item) {
    return ((DockableOptionChain) item).getContent().toJSON();
  }

  @Override
  public DockItem deserialize(JSONObject struct) {
    if (!BuildEdition.isOptionChainAvailable()) return null;
    OptionChainChooser chooser = new OptionChainChooser();
    chooser.fromJSON(struct);
    return new DockableOptionChain(chooser);
  }
}
