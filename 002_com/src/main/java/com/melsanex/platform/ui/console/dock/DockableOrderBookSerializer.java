/*
 * Saves order book docks as JSON, and rebuilds them by resolving the instrument through a chain of
 * fallbacks before building the panel and applying its saved settings.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.SymbolStack;
import app.depth.OrderBookPanel;

import org.json.JSONObject;

/**
 * Saves the instrument key with the panel settings; a panel with no instrument is saved without
 * the key.
 */
class DockableOrderBookSerializer implements TableDockCodec
{
  @Override public String serialize(DockItem item) {
    OrderBookPanel orderBookPanel = (OrderBookPanel)item.getContent();
    return toJsonString(
        jsonEntry("instrKey", orderBookPanel.getInstrument() == null ? null : orderBookPanel.getInstrument().getKey()),
        jsonEntry("settings", orderBookPanel.toJSON())
    );
  }

  @Override public DockItem create(JSONObject val) {
    MWInstrument instr = null;

    // For a key such as "ABC.X", the base is "ABC". Lookup runs by the full key first, then by
    // parsing the base, then through the expired-contract check, then by parsing the full key. A
    // dot at index 0 leaves the base as the full key.
    if (val.has("instrKey")) {
      String name = val.str("instrKey");
      String base = name;
      if(name.indexOf(".")>0) {
        base=name.substring(0,name.indexOf("."));
      }
      instr = MWInstrument.byKey(name);
      if (instr==null){
        instr=parseInstrumentString(base);
        if (instr!=null) instr = MWInstrument.create(instr);
      }
      instr = MWInstrument.resolveExpiredContract(instr);
      if (instr==null){
        instr=parseInstrumentString(val.str("instrKey"));
        if (instr!=null) instr = MWInstrument.create(instr);
      }
    }
    else if (val.has("instr")) {
      instr = readInstrument(val, "instr");
      instr = MWInstrument.resolveExpiredContract(instr);
      if (instr==null) {
        instr = parseInstrumentString(val.str("instr"));
        if (instr != null) instr = MWInstrument.create(instr);
      }
    }
    // When nothing resolves, the panel falls back to the next instrument of a new symbol stack, so
    // the order book always starts with one.
    if (instr == null) instr = SymbolStack.newSymbolStack2().nextInstrument();

    OrderBookPanel panel = new OrderBookPanel(instr);
    panel.fromJSON(val.obj("settings"));
    return new DockableOrderBook(panel);
  }
}
