/*
 * Wraps an order book panel as a console dock item whose title follows the panel's instrument,
 * with a pop-out action that opens that instrument's orders through GlobalActions.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.platform.common.GlobalActions;
import app.depth.OrderBookPanel;

public class DockableOrderBook extends ConsoleDockable
{
  public DockableOrderBook(OrderBookPanel panel) {
    super(panel);
    setKey("orderBookFactory");
    setIcon(Enums.Icon.BOOK);
    addIconAction("OPEN_ORDER_BOOK", Enums.Icon.POPOUT, e -> {
      GlobalActions.openInstrumentOrders(panel.getInstrument());
    });

    panel.instrumentProperty().addListener((observable, oldValue, newValue) -> {
      onFocus();
    });
    // The listener fires only on later changes, so the title is set once here for the starting
    // instrument before the panel is activated.
    onFocus();
    panel.setActive(true);
  }

  @Override public void onFocus() {
    OrderBookPanel orderBookPanel = getContent();
    if (orderBookPanel == null || orderBookPanel.getInstrument() == null) {
      setTitle("<Order Book>");
    }
    else {
      setTitle("Order Book:" + orderBookPanel.getInstrument().getSymbolDisplay());
    }
  }

  @Override public OrderBookPanel getContent() {
    return (OrderBookPanel)super.getContent();
  }

  /**
   * The panel is destroyed before the base dock is torn down.
   */
  @Override public void destroy() {
    OrderBookPanel orderBookPanel = getContent();
    if (orderBookPanel != null) orderBookPanel.destroy();
    super.destroy();
  }

  public static DockFactory createFactory() {
    return new DockableOrderBookSerializer();
  }

}
