package com.melsanex.platform.service.history;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import action.Action;
import app.belnetra.TickerUpdate;
import app.trade.InstrumentInfo;
import app.trade.PositionAggregate;

public interface ServiceTransport {

  void sendMessage(Action action);
  void subscribe(TickerUpdate ticker);
  void open();

  ConnectionState getState();           // current lifecycle state of the session
  /**
   * Only CONNECTED counts; every other ConnectionState reads as not connected.
   */
  default boolean isConnected() {
    return getState() == ConnectionState.CONNECTED;
  }

  //---- Connection identity ----
  Enums.ServiceType getServiceType();
  ConnectionID getConnectionId();

  InstrumentInfo findInstrument(String key);

  PositionAggregate findOptionChain(String symbol, String exchange);

  AbstractService getOrderHandler();

  /**
   * Clock for the transport; defaults to wall time and can be overridden to supply another source.
   */
  default long currentTimeMillis() { return System.currentTimeMillis(); }

  //---- Lifecycle ----
  void connect();
  void disconnect();
  void reconnect();
  boolean isLoggedIn();
  boolean isReady();
  boolean isSubscribed();
  boolean isAlive();

  boolean isClosing();

}
