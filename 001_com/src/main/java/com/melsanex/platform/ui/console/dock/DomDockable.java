/*
 * Puts a DomPanel in a dock panel whose title follows the panel's instrument. The pop-out action
 * opens a separate DOM window with the same instrument and current settings. destroy disposes of
 * the panel before the dock panel, and DomSerializer rebuilds saved instances.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.dock.DockComponentFactory;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.databean.MWInstrument;
import app.dom.DomPanel;

import org.json.JSONObject;

public class DomDockable extends DockPanel {

    public DomDockable(DomPanel dom) {
        super(dom);
        setFactory("domFactory");
        setIcon(Enums.Icon.DOM);

        addAction("OPEN_DOM", Enums.Icon.POPOUT, e -> {
            MWInstrument instr = dom.getInstrument();
            // The settings are read at click time, so the popped-out window matches the panel's
            // current state.
            JSONObject json = new JSONObject(dom.getJsonSettings());
            ChartActions.openDomWindow(instr, json);
        });

        // Listen for dom instrument changes
        dom.instrumentProperty().addListener((o, old, newValue) -> updateTitle(newValue));

        // The listener fires only on later changes, so the first title is set here; for an
        // instrument shown as "ES" it becomes "DOM:ES".
        refresh();
        dom.setEditing(true);
    }

    @Override
    public void refresh() {
        DomPanel dom = getContent();
        updateTitle(dom == null ? null : dom.getInstrument());
    }

    private void updateTitle(MWInstrument instr) {
        setTitle(instr == null ? "<DOM>" : "DOM:" + instr.getSymbolDisplay());
    }

    // Dock stuff //
    @Override
    public DomPanel getContent() { return (DomPanel) super.getContent(); }

    @Override
    public void destroy() {
        DomPanel dom = getContent();
        if (dom != null) dom.destroy();
        super.destroy();
    }

    public static DockComponentFactory createDockable() {
        return new DomSerializer();
    }
}
