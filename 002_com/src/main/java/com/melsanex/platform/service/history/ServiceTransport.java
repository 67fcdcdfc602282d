/*
 * Lets a delegate reach its connection. It forwards actions and market data, reports disconnects,
 * and maps instrument keys. It also exposes state, identity, positions and settings, and takes
 * requests to connect, sync and disconnect.
 */
package com.melsanex.platform.service.history;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import action.Action;
import app.belnetra.TickerUpdate;
import app.trade.InstrumentInfo;
import app.trade.PositionAggregate;

public interface ServiceTransport {

  void onServiceAction(Action action);
  void onMarketData2(TickerUpdate ticker);
  void notifyDisconnect();

  ConnectionState getConnectionState();           // current lifecycle state of the session
  /**
   * Any state other than CONNECTED, including null, reads as not connected.
   */
  default boolean isConnected() {
    return getConnectionState() == ConnectionState.CONNECTED;
  }

  //---- Connection identity ----
  Enums.ServiceType getServiceType();
  ConnectionID getConnectionID2();

  InstrumentInfo mapInstrument(String key);

  PositionAggregate getPositions(String symbol, String exchange);

  AbstractService getSettings();

  /**
   * Defaults to the local clock; an implementation may supply the service's time, which
   * ServiceDelegate.getCurrentTime returns.
   */
  default long currentTimeMillis() { return System.currentTimeMillis(); }

  //---- Lifecycle ----
  void connect();
  void requestDisconnect();
  void requestPositionSync();
  void requestTradeSync();
  /** Reloads the trade history (executions), as after a lost order stream. */
  void requestTradeHistorySync();
  void reconnect();
  boolean isLoggedIn();
  boolean isReady();
  boolean isSubscribed();
  boolean isAlive();

  boolean isClosing();

}
