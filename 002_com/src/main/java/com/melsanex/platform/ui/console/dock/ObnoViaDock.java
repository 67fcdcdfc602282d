/*
 * Dockable wrapper around an ObnoViaPanel whose title follows the panel's instrument. The title is
 * set once in the constructor, again on every change of the instrument property, and whenever the
 * dock gains focus. The pop-out action opens an instrument panel for the current instrument, and
 * destroy tears down the panel before the dock itself.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.GlobalActions;

import app.obnovia.ObnoViaPanel;

public class ObnoViaDock extends ConsoleDockable {

    public ObnoViaDock(ObnoViaPanel panel) {
        super(panel);
        setKey("tsFactory");
        setIcon(Icon.TIME_SALES);
        addIconAction("OPEN_TS_WINDOW", Icon.POPOUT, e -> GlobalActions.openInstrumentPanel(panel.getInstrument()));
        onFocus();
        panel.instrumentProperty().addListener((obs, old, val) -> onFocus());
    }

    @Override
    public void onFocus() {
        ObnoViaPanel p = getContent();
        if (p == null || p.getInstrument() == null) { setTitle("<TS>"); return; }
        setTitle("TS:"+p.getInstrument().getSymbolDisplay());
    }

    @Override
    public ObnoViaPanel getContent() { return (ObnoViaPanel)super.getContent(); }

    @Override
    public void destroy() {
        ObnoViaPanel p = getContent();
        if (p != null) p.destroy();
        super.destroy();
    }

    public static DockFactory getFactory() { return new ObnoViaDockFactory(); }
}
