package app.dom;

import com.melsanex.platform.databean.Ticker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the quote of the DOM's ticker: while its bid, ask or last price is zero the prices are
 * marked stale, and every price change repaints the ladder.
 */
class PropertyHandler implements PropertyChangeListener {
  final DomTable table;

  PropertyHandler(DomTable table) {
    this.table = table;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();
    if (!"bidPrice".equals(name) && !"askPrice".equals(name) && !"lastPrice".equals(name))
      return;
    Ticker ticker = table.getTicker();
    if (ticker == null)
      return;
    table.priceStale = ticker.getAskPrice() == 0 || ticker.getBidPrice() == 0 || ticker.getLastPrice() == 0;
    table.scheduleRepaint();
  }
}
