/*
 * Keeps the panel's per-price guide settings in step with the price guides a user drags or deletes
 * on the chart graph. Only guides whose id starts with "DOM:" in any case are handled. A move
 * re-keys the settings from the old price to the new one, a removal drops them, and both redraw
 * the guides.
 */
package app.dom;

import app.core.DrawListener;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

class DomMouseHandler implements DrawListener {
  final DomPanel dom;

  DomMouseHandler(DomPanel dom) {
    this.dom = dom;
  }

  @Override
  public void onFigureMoved(ChartGraph graph, double y, PriceGuideComponent guide) {
    // Moves are ignored while the panel's updatingGuides flag is set.
    if (dom.updatingGuides) return;
    if (!Util.startsWithIgnoreCase(guide.getGuideId(), "DOM:")) return;
    MWInstrument instr = dom.getInstrument();
    int clickPrice = instr.priceToInt(y);
    int guidePrice = instr.priceToInt(guide.getPrice());
    // move the settings from the old price to the guide's new price
    DomSettings config = dom.dom.removeSettings(clickPrice);
    // With no settings stored at the old price, nothing is moved or redrawn.
    if (config == null) return;

    PriceGuideComponent.readSettings(guide.getStudy(), config);
    dom.dom.putSettings(guidePrice, config);
    dom.dom.refreshGuides();
    return;
  }
  
  @Override
  public void onFigureRemoved(ChartGraph graph, PriceGuideComponent guide) {
    if (Util.startsWithIgnoreCase(guide.getGuideId(), "DOM:") && !dom.clearingNotes) {
      int clickPrice = dom.getInstrument().priceToInt(guide.getPrice());
      dom.dom.removeSettings(clickPrice);
      dom.dom.refreshGuides();
      return;
    }
  }
}
