/*
 * Saves and restores ObnoViaDock layouts as JSON: serialize writes the instrument key and the
 * panel settings, and create rebuilds the panel from them.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.EmptyDockItem;
import com.melsanex.platform.databean.MWInstrument;

import org.json.JSONObject;

import app.obnovia.ObnoViaPanel;

class ObnoViaDockFactory implements TableDockCodec {

    @Override
    public String serialize(DockItem item) { 
        // A panel without an instrument is saved without an instrument key.
        ObnoViaPanel ts = (ObnoViaPanel)item.getContent();
        MWInstrument instr = ts.getInstrument();
        return toJsonArray(
            jsonString("instrKey", instr == null ? null : instr.getKey()),
            jsonSettings("settings", ts)
        );
    }

    @Override
    public DockItem create(JSONObject json) {
        // An "instr" object is read when present; otherwise the instrument is looked up by its
        // saved key. If neither yields an instrument, an EmptyDockItem is returned. A found
        // instrument goes through MWInstrument.resolveExpiredContract before the panel is built.
        MWInstrument instr = (json.has("instr") ? readInstrument(json, "instr") : MWInstrument.byKey(json.str("instrKey")));
        if (instr == null) return new EmptyDockItem();
        instr = MWInstrument.resolveExpiredContract(instr);
        ObnoViaPanel tsPanel = new ObnoViaPanel(instr);
        tsPanel.fromJSON(json.obj("settings"));
        return new ObnoViaDock(tsPanel);
    }
}
