package ab;

import com.t4login.api.accounts.AccountProfitUpdater;

/**
 * The broker's handler for position profit updates: registered with the account profit updater,
 * whose profits the broker reads when it sends positions.
 */
class CqgService implements AccountProfitUpdater.UpdateHandler
{
  CqgService(T4HostBroker broker)
  {
    this.broker = broker;
  }
  
  final T4HostBroker broker;
}
