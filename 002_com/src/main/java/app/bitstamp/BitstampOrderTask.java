/*
 * A RetryBackoff task for one order, carrying a callback service; its canExecute check asks
 * BitstampService2.pollOrderStatus2 about that order, so the service decides each attempt.
 */
package app.bitstamp;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.RetryBackoff;
import com.melsanex.platform.service.history.ServiceBase;

class BitstampOrderTask extends RetryBackoff {
  final BitstampService2 owner;

  BitstampOrderTask(BitstampService2 service, MWOrder order, ServiceBase callback) {
    super(order, callback);
    this.owner = service;
  }
  @Override
  protected boolean canExecute() {
    return owner.pollOrderStatus2(order);
  }
}
