/*
 * Forwards order directory events to the chain so that its order display is rebuilt. Every event
 * triggers updateOrders except order creation, which is skipped for orders that are already
 * filled.
 */
package app.optionchain;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectoryListener;

import java.util.Objects;

class OrderChangeListener implements OrderDirectoryListener {

  final OptionChainPanel chain;

  OrderChangeListener(OptionChainPanel chain) {
      this.chain = Objects.requireNonNull(chain);
  }

  @Override
  public void removeAllOrders() {
    chain.updateOrders();
  }

  @Override
  public void orderRemoved(MWOrder order) {
    chain.updateOrders();
  }

  @Override
  public void orderRejected( MWOrder order) {
    chain.updateOrders();
  }

  @Override
  public void orderModified( MWOrder order) {
    chain.updateOrders();
  }

  @Override
  public void orderFilled(MWOrder order) {
    chain.updateOrders();
  }

  @Override
  public void orderCreated( MWOrder order) {
    // An order that is already filled when it is created does not trigger a refresh from this
    // event.
    if (!order.isFilled())
      chain.updateOrders();
  }

  @Override
  public void orderCancelled( MWOrder order) {
    chain.updateOrders();
  }


}
