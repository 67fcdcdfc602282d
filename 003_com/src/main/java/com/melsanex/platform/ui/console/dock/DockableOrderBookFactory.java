/*
 * Saves an order-book dock as its panel settings plus, when present, the instrument key. Restoring
 * resolves the instrument through several fallbacks, then builds a new panel, applies the saved
 * settings and wraps it in a dock.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.ConsoleManager;

import app.depth.OrderBookPanel;

import org.json.JSONObject;

/** Implementation of the dockable factory for order book panels */
class DockableOrderBookFactory implements DockItemCodec {
  @Override
  public String serialize(DockItem item) {
    // A panel without an instrument is saved without an instrument key.
    final OrderBookPanel panel = (OrderBookPanel) item.getContent();
    if (panel.getInstrument() == null) return joinJsonObjectFields(jsonableNameValue("settings", panel.toJSON()));
    return joinJsonObjectFields(
        jsonableNameValue("instrKey", panel.getInstrument().getKey()),
        jsonableNameValue("settings", panel.toJSON())
    );
  }

  @Override
  public DockItem deserialize(JSONObject struct) {
    MWInstrument instr = null;
    // For a saved key, the lookup order is: exact byKey; otherwise findInstrument on the part
    // before the first dot, copied with create. The result then passes through
    // resolveExpiredContract, and if that yields null, findInstrument is tried on the full key.
    // For example, "X.Y" tries "X.Y", then "X". A key starting with a dot is not split.
    if (struct.has("instrKey")) {
      String key = struct.str("instrKey");
      String baseKey = key;
      if (key.indexOf(".") > 0) baseKey = key.substring(0, key.indexOf("."));  // handle expired contracts
      instr = MWInstrument.byKey(key);
      if (instr == null) {
        instr = findInstrument(baseKey);
        if (instr != null) instr = MWInstrument.create(instr);
      }
      instr = MWInstrument.resolveExpiredContract(instr);  // check for expired contract
      if (instr == null) {
        instr = findInstrument(struct.str("instrKey"));
        if (instr != null) instr = MWInstrument.create(instr);
      }
    } else if (struct.has("instr")) {
      // Without a key, an "instr" entry is read as an instrument and resolved for expiry; if that
      // fails it is looked up by its string form.
      instr = MWInstrument.resolveExpiredContract(readInstrument(struct, "instr"));
      if (instr == null) {
        instr = findInstrument(struct.str("instr"));
        if (instr != null) instr = MWInstrument.create(instr);
      }
    }
    // Any instrument still unresolved falls back to the console's default instrument, so the panel
    // is never built without one here.
    if (instr == null) instr = ConsoleManager.getInstance().getDefaultInstrument();
    OrderBookPanel panel = new OrderBookPanel(instr);
    // Settings are applied after the panel is built for the resolved instrument.
    panel.fromJSON(struct.obj("settings"));
    return new DockableOrderBook(panel);
  }
}
