/*
 * Reacts to price-guide drags, clicks and releases on the DOM. It only handles guides whose label
 * starts with "DOM:", and it finds items in the panel's controller by the guide price converted to
 * integer ticks.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.BaseGraph;

import guides.PriceGuideListener;
import app.dom.DomPanel;

class DomMouseHandler implements PriceGuideListener {
  final DomPanel domPanel;
  DomMouseHandler(DomPanel owner) {
    domPanel = owner;
  }

  @Override
  public void onPriceDragged(BaseGraph bg, double y, PriceGuideComponent pgc) {
    // Drag events are ignored while the panel itself is updating the price guide.
    if (domPanel.updatingPriceGuide) return;
    if (!CommonUtils.startsWith(pgc.getLabel(), "DOM:")) return;
    MWInstrument i = domPanel.getInstrument();
    int intPrice = i.priceToInt(y);
    int child = i.priceToInt(pgc.getPrice());
    // The item is taken at the dragged-to tick, updated with the guide's drag info, then stored at
    // the guide's current tick; no item there means nothing changes.
    DomItem item = domPanel.domController.takeItem(intPrice);
    if (item == null) return;
    PriceGuideComponent.applyDrag(pgc.getDragInfo(), item);
    domPanel.domController.moveItem(child, item);
    domPanel.domController.refresh();
  }

  @Override
  public void onPriceClicked(BaseGraph bg, PriceGuideComponent pgc) {
    if (!CommonUtils.startsWith(pgc.getLabel(), "DOM:")) return;
    int intPrice = domPanel.getInstrument().priceToInt(pgc.getPrice());
    DomItem item = domPanel.domController.getItem(intPrice);
    if (item == null) return;
    // Clicking a guide opens a 560 by 440 properties dialog for the item at that tick.
    DomPropertiesDialog dlg = new DomPropertiesDialog(this, item, BarFactory.translate("TITLE_COMPONENT_PROPERTIES", BarFactory.translate("CMP_NOTE")), null, 560, 440);
    dlg.show();
  }

  @Override
  public void onPriceReleased(BaseGraph bg, PriceGuideComponent pgc) {
    // Release handling is skipped while the panel is updating its nodes.
    if (!CommonUtils.startsWith(pgc.getLabel(), "DOM:") || domPanel.updatingNodes) return;
    int intPrice = domPanel.getInstrument().priceToInt(pgc.getPrice());
    // Takes the item at the guide's tick from the controller, discarding the result, and refreshes
    // the view.
    domPanel.domController.takeItem(intPrice);
    domPanel.domController.refresh();
  }
}
