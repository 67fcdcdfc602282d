package ab;

import com.t4login.api.accounts.IAccountDataHandler;

/**
 * The broker's account data handler: registered with the host's account data while the broker is
 * connected.
 */
class AccountDataListener implements IAccountDataHandler
{
  AccountDataListener(T4HostBroker broker)
  {
    this.broker = broker;
  }
  
  final T4HostBroker broker;
}
