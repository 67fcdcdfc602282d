/*
 * Wraps an order-book panel in a dockable whose title shows the panel's instrument and updates
 * whenever that instrument changes. The toolbar action opens the instrument's tool, and destroy
 * releases the panel before the base teardown.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.common.GlobalActions;

import app.orderbook.OrderBookPanel;

public class DockableOrderBook extends BaseDockable {

  public DockableOrderBook(OrderBookPanel panel) {
    super(panel);
    setTooltip("orderBookFactory");
    setIcon(Icon.BOOK);
    addIconAction("OPEN_ORDER_BOOK", Icon.POPOUT, e -> GlobalActions.openInstrumentTool(panel.getInstrument()));
    panel.instrumentProperty().addListener((observable, oldValue, newValue) -> onActivate());
    // Sets the initial title right away, since the listener fires only on later changes.
    onActivate();
    panel.setTickerSyncEnabled(true);
  }

  @Override
  public void onActivate() {
    var panel = getContent();
    // A panel with an instrument gets "Order Book:" followed by its display symbol; otherwise the
    // title is "<Order Book>".
    if (panel != null && panel.getInstrument() != null)
      setTitle("Order Book:" + panel.getInstrument().getSymbolDisplay());
    else setTitle("<Order Book>");
  }

  @Override
  public OrderBookPanel getContent() {
    return(OrderBookPanel) super.getContent();
  }

  @Override
  public void destroy() {
    OrderBookPanel panel = getContent();
    if (panel != null) {
      panel.destroy();
    }
    super.destroy();
  }

  public static DockItemFactory createFactory() {
    return new DockableOrderBookFactory();
  }
}
