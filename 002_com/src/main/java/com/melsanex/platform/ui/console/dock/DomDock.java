/*
 * Wraps a DomPanel as a dock whose title follows the panel's instrument: DOM: plus the symbol, or
 * <DOM> when no instrument is set. Destroying the dock also destroys the panel.
 */
package com.melsanex.platform.ui.console.dock;

import app.dom.DomPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.databean.MWInstrument;

public class DomDock extends ConsoleDockable {

  public DomDock(DomPanel panel) {
    super(panel);
    setKey("domFactory");
    setIcon(Icon.DOM);
    addIconAction("OPEN_DOM", Icon.POPOUT, e -> GlobalActions.openInstrumentDialog(panel.getInstrument8()));
    // Retitles the dock on every instrument change, while the onFocus call below sets the first
    // title from the current instrument.
    panel.instrumentProperty2().addListener((v, o, n) -> updateTitle(n));
    onFocus();
    panel.setEnabled(true);
  }

  @Override
  public void onFocus() {
    // getContent can be null, and in that case the title falls back to <DOM>.
    DomPanel panel = getContent();
    updateTitle((panel == null ? null : panel.getInstrument8()));
  }
  
  private void updateTitle(MWInstrument instrument) {
    String title = "<DOM>";
    if (instrument != null) title = "DOM:" + instrument.getSymbolDisplay();
    setTitle(title);
  }
  
  @Override
  public DomPanel getContent() {
    return (DomPanel) super.getContent();
  }
  

  @Override
  public void destroy() {
    var p = getContent();
    if (p != null) p.destroy();
    super.destroy();
  }

  public static DockFactory factory() {
    return new DomDockFactory();
  }
  
  
}
