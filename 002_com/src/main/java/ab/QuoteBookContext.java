package ab;

import com.t4login.api.MarketDataHandler;

/**
 * The broker's market data handler: registered with the host's market data while the broker is
 * connected, it gives the order books built from that data access to the broker's price
 * conversion.
 */
class QuoteBookContext implements MarketDataHandler
{
  QuoteBookContext(T4HostBroker broker)
  {
    this.broker = broker;
  }
  
  final T4HostBroker broker;
}
