/*
 * Saves a DOM dock as its instrument key and panel settings, and rebuilds it by resolving the
 * instrument and restoring the panel from those settings.
 */
package com.melsanex.platform.ui.console.dock;

import app.dom.DomPanel;

import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.MWInstrument;

import org.json.JSONObject;

class DomDockFactory implements TableDockCodec {

  @Override
  public String serialize(DockItem dockItem) {
    DomPanel p = (DomPanel) dockItem.getContent();
    MWInstrument instr = p.getInstrument8();

    return toJsonObject(
        jsonField("instrKey", instr == null ? "" : instr.getKey()),
        jsonField("settings", p.toJSON())
        );
  }

  @Override
  public DockItem create(JSONObject data) {
    MWInstrument instr = null;
    // Resolution order: look up the full key; otherwise parse the part before the first dot; then
    // resolve an expired contract; if that still gives nothing, parse the full key. For key A.B,
    // byKey gets A.B and the first parse gets A. A leading dot is not stripped.
    if(data.has("instrKey") && !Util.isEmpty(data.str("instrKey"))) {
      String key = data.str("instrKey");
      String code = key;
      if (code.indexOf(".") > 0) code = code.substring(0, code.indexOf("."));
      instr = MWInstrument.byKey(key);
      if(instr == null) {
        MWInstrument parsed = parseInstrumentString(code);
        if (parsed != null) instr = MWInstrument.create(parsed);
      }
      instr = MWInstrument.resolveExpiredContract(instr);
      if (instr == null) {
        MWInstrument parsed = parseInstrumentString(data.str("instrKey"));
        if (parsed != null) instr = MWInstrument.create(parsed); 
      }
        
    }else if(data.has("instr")) {
      instr = MWInstrument.resolveExpiredContract(readInstrument(data, "instr"));
      if (instr == null) {
        MWInstrument parsed = parseInstrumentString(data.str("instr"));
        if (parsed != null) instr = MWInstrument.create(parsed);
      } 
    }
    var p = new DomPanel(instr);
    p.fromJSON(data.obj("settings"));
    return new DomDock(p);
  }
}
