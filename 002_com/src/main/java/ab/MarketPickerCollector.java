/*
 * Stores each market picker list result under its trading environment in the session's
 * marketPickerResults map and wakes threads waiting on session.tokenLock. Market group completions
 * are ignored.
 */
package ab;

import com.t4login.api.MarketPickerGroup;
import com.t4login.api.MarketPickerListHandler;

import java.util.List;

class MarketPickerCollector implements MarketPickerListHandler
{
  MarketPickerCollector(T4HostBroker session)
  {
    this.session = session;
  }
  
  @Override
  public void onMarketGroupsComplete(String requestId, String tradingEnvironment, List marketPickerGroup)
  {
  }

  @Override
  public void onMarketPickerListComplete(String requestId, String tradingEnvironment, MarketPickerGroup marketPickerGroup, List lst)
  {
    // Storing and notifying under the same lock lets a waiter check the map and wait without
    // missing the result. A repeated environment overwrites its earlier list.
    synchronized (session.tokenLock) {
    	session.marketPickerResults.put(tradingEnvironment, lst);
    	session.tokenLock.notifyAll();
    }
  }
  
  final T4HostBroker session;
}
