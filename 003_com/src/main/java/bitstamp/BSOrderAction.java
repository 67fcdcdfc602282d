/*
 * Order action whose execute step calls the service's pollOrderStatus2 for the order held by the
 * base class and returns its boolean result as success.
 */
package bitstamp;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.OrderAction;
import com.melsanex.platform.service.history.ServiceBase;

import java.util.Objects;

class BSOrderAction extends OrderAction
{
  final BitstampService service;

  BSOrderAction(BitstampService service, MWOrder o, ServiceBase sb)
  {
    super(o, sb);
    this.service = Objects.requireNonNull(service);
  }

  @Override
  protected boolean execute()
  {
    boolean success = service.pollOrderStatus2(order);
    return success;
  }
}
