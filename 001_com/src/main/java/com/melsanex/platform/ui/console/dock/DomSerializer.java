/*
 * Saves and restores DomDockable panels. serialize stores the instrument key, or "" when there is
 * none, together with the panel's JSON settings. deserialize resolves an instrument from
 * "instrKey", or from the "instr" field when no key is stored, builds a DomPanel, applies the
 * saved settings and wraps the panel in a new DomDockable.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockState;
import com.melsanex.platform.databean.MWInstrument;
import app.dom.DomPanel;

import org.json.JSONObject;

class DomSerializer implements DockSerializer {
    @Override
    public String serialize(DockState dockContext) {
        DomPanel dom = (DomPanel)dockContext.getContent();

        MWInstrument instr = dom.getInstrument();
        String instrKey = instr == null ? "" : instr.getKey();

        String domSettings = dom.toJSON();

        String[] fields = {
            encodeField("instrKey", instrKey),
            encodeField("settings", domSettings)
        };
        return encodeFields(fields);
    }

    @Override
    public DockState deserialize(JSONObject json) {
        // The instrument is read from "instrKey", or from "instr" when no key is stored.
        MWInstrument instr = null;
        if (json.has("instrKey") && (CommonUtils.isEmpty(json.str("instrKey")) == false) ) {
            String refInstrKey = json.str("instrKey");
            String unexpiredInstrKey = refInstrKey;  // fallback

            if (refInstrKey.indexOf(".") > 0) {  // example4: "ES.20150919" to "ES"
                unexpiredInstrKey = refInstrKey.substring(0, refInstrKey.indexOf("."));
            }
            // The full key is looked up locally first. Only if that fails is the vendor asked,
            // using the part before the first dot, and its answer wrapped with create.
            MWInstrument umInstr = MWInstrument.byKey( refInstrKey );

            if ( umInstr == null) {
                umInstr = askVendorForInstrument( unexpiredInstrKey );
                if ( umInstr != null) {
                    umInstr = MWInstrument.create( umInstr );
                }
            }
            // If resolving the expired contract yields nothing, the vendor is asked once more,
            // this time with the full stored key.
            instr = MWInstrument.resolveExpiredContract(  umInstr );
            if (instr == null) {
                MWInstrument vInstr = askVendorForInstrument( json.str("instrKey") );
                if ( vInstr != null) {
                    instr = MWInstrument.create( vInstr );
                }
            }
        }
        else if (json.has("instr")) {
            instr = readInstrument(json, "instr");
            instr = MWInstrument.resolveExpiredContract(  instr );
            if (instr == null) {
                MWInstrument vInstr = askVendorForInstrument( json.str("instr") );
                if ( vInstr != null) {
                    instr = MWInstrument.create( vInstr );
                }
            }
        }
        // instr can still be null here; the panel is built anyway, and its dockable shows the
        // "<DOM>" title.
        DomPanel dom = new DomPanel(instr);
        dom.fromJSON(json.obj("settings"));
        return new DomDockable(dom);
    }
}
