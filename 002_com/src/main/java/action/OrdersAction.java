/*
 * Pushes trade orders into the order directory under the service's connection, optionally clearing
 * existing orders first. Orders whose IDs are still in the service's pending set are held back,
 * and the directory is not called at all when every order is filtered out.
 */
package action;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.history.ConnectedService;
import app.trade.TradeOrder;

import java.util.ArrayList;
import java.util.List;

public class OrdersAction extends Action 
{
  private List orders;

  public OrdersAction(List orders, boolean replaceExisting) 
  {
    this.orders = orders;
    this.replaceExisting = replaceExisting;
  }
  
  public OrdersAction(TradeOrder order) {
    this(Util.list(order), false);
  }

  @Override
  public void consume(ConnectedService service) 
  {
    // Only a full replacement ends trade syncing and clears the directory for this service's
    // listener.
    if (replaceExisting) {
      service.syncingTrades = false;
      OrderDirectory.clearOrders(service.getServiceListener());
    }
    
    List<TradeOrder> allowedOrders = new ArrayList<>();
    for(Object o : orders) 
    {
      TradeOrder to = (TradeOrder)o;
      if (service.getPendingOrderIds().contains(to.getOrderId())) continue;
      allowedOrders.add(to);
    }
    if (Util.isEmpty(allowedOrders)) return;

    OrderDirectory.update(allowedOrders, service.getConnectionID2());
  }  
}
