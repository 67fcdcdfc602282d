package app.ib;

import com.melsanex.common.Globals;

import java.util.Objects;

// Refreshes account data, more often while positions are stale
class ConnectionWatchdog implements Runnable {
  final IBService client;
  
  ConnectionWatchdog(IBService client) { 
    this.client = Objects.requireNonNull(client); 
  }

  @Override
  public void run() {
    // A return here also skips rescheduling, so the watchdog stops after a disconnect or when
    // trading isn't supported.
    if (!client.isConnected() || client.isConnectionInterrupted()) return;
    // Refreshes every 30 s while positions are stale, otherwise every 5 min. The interval check
    // reschedules before returning early.
    if (System.currentTimeMillis() - client.lastAccountRefresh < (client.positionsStale ? 30000 : 300000)) {
      Globals.schedule(this, 5000);
      return;
    }
    
    client.positionsStale = false;
    client.refreshAccounts();
    client.lastAccountRefresh = System.currentTimeMillis();
    Globals.schedule(this, 5000);
  } 
}
