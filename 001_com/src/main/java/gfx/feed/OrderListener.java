/*
 * Reacts to streamed order updates by deciding whether and which order to reload through
 * service.refreshOrder. The market id is resolved to an instrument first, and the order id is then
 * looked up in OrderDirectory. Unknown orders are reloaded unless they are cancelled, or submitted
 * for a symbol still listed in pendingSymbols. Known orders are reloaded, or their active parent
 * instead, unless a cancel or update is already in progress. pendingSymbols is read while
 * synchronized on the set itself.
 */
package gfx.feed;

import com.lightstreamer.ls_proxy.UpdateEvent;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

class OrderListener extends ServiceListener {
  OrderListener(CurveBaseDescriptor descriptor) {
    super(descriptor);
    this.service = descriptor;
  }

  public void update(UpdateEvent event) {
    // Despite the name, this is the order id and serves as the directory key.
    String symbol = event.getValue("OrderId");
    Enums.OrderStatus status = CurveBaseDescriptor.parseOrderStatus(event.getValue("Status"));
    MWInstrument instrument = MWInstrument.get(service.getExchange(), event.getValue("MarketId"));
    if (instrument == null) {
      CommonUtils.log.severe("GFXService::orderListener() unable to process order, unmapped market id: " + event.getValue("MarketId"));
      return;
    }
    MWOrder order = OrderDirectory.findOrder(symbol);
    if (order == null) {
      // A cancelled order the directory does not know has nothing to reload, so it is dropped.
      if (CommonUtils.isOneOf(status, new Object[]{Enums.OrderStatus.CANCELED})) {
        return;
      }
      if (CommonUtils.isOneOf(status, new Object[]{Enums.OrderStatus.PRE_SUBMITTED, Enums.OrderStatus.SUBMITTED})) {
        // skip submitted orders whose symbol is still pending
        synchronized (service.pendingSymbols) {
          if (service.pendingSymbols.contains(instrument.getSymbol(service.getExchange()))) {
            return;
          }
        }
      }
      service.refreshOrder(symbol);
      return;
    }
    if (status == Enums.OrderStatus.CANCELED) {
      if (order.isCancelInProgress()) {
        return;
      }
      // The cancel is recorded in the directory, then processing falls through so the order is
      // still reloaded unless an update is in progress.
      OrderDirectory.cancelOrder(symbol);
    }
    if (order.isUpdateInProgress()) {
      return;
    }
    MWOrder order2 = order.getParentOrder();
    // An active parent order is reloaded in place of this child.
    if (order2 != null && order2.isActive()) {
      service.refreshOrder(order2.getOrderId());
      return;
    }
    service.refreshOrder(symbol);
  }
  final CurveBaseDescriptor service;
}
