/*
 * Handles price guides on the DOM graph whose ids start with "DOM:". A click moves the cell stored
 * at the clicked price to the guide's price. A move removes the cell at the guide's price. Prices
 * become integer keys through the instrument, and the model is refreshed after each change.
 */
package dom;

import chart.actions.GuideListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.dom.DomPanel;

class DomDrawListener implements GuideListener {
  final DomPanel owner;

  DomDrawListener(final DomPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(final Graph gd, final double y, final PriceGuideComponent c) {
    // Clicks are ignored while the panel is drawing its notes.
    if (owner.drawingNotes) return;
    if (!com.melsanex.common.CommonUtil.startsWith(c.getId(), "DOM:")) return; // Make sure this is ours
    final MWInstrument inst = owner.getInstrument();
    final int p1 = inst.priceToInt(y);
    final int p2 = inst.priceToInt(c.getValue());

    final DomCellSettings cell = owner.domModel.removeCell(p1);
    if (cell == null) return;

    // The guide's style is copied onto the cell before it is stored under its new price.
    PriceGuideComponent.applyCell(c.getStyle(), cell);
    owner.domModel.putCell(p2, cell);
    owner.domModel.refresh();
  }

  @Override
  public void onMove(final Graph gd, final PriceGuideComponent c) {
    if (!com.melsanex.common.CommonUtil.startsWith(c.getId(), "DOM:")) return; // Make sure this is ours
    // Skipped while markers are being cleared, so that clearing guides does not also delete their
    // cells.
    if (owner.clearingMarkers) return;
    final int p1 = owner.getInstrument().priceToInt(c.getValue());
    owner.domModel.removeCell(p1);
    owner.domModel.refresh();
  }
}
