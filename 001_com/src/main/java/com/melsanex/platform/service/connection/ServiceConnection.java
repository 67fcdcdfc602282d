/*
 * Declares the operations a service connection exposes, covering listener registration, quote
 * handling, lifecycle, state and account lookups. It adds two defaults: a connected check based on
 * the current state and a clock based on system time.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;

public interface ServiceConnection
{
  public void addListener(ServiceActions.BaseAction listener);

  public void handle(ServiceQuotes.MarketDataRequest2 quote);

  public void start();

  public ConnectionState getState();

  default public boolean isConnectedState()
  {
    // Connected means exactly the CONNECTED state; any other state gives false.
    return getState() == ConnectionState.CONNECTED;
  }

  public Enums.ServiceType getServiceType();

  public ConnectionID getConnectionId();

  public ServiceModel.Instrument2 getAccountInfo(String username);

  public ServiceModel.AccountSession getAccountSession(String username, String accountName);

  public ServiceSettings getSettings();

  default public long currentTime()
  {
    // Defaults to wall-clock milliseconds; an implementation may override it with its own time
    // source.
    return System.currentTimeMillis();
  }

  public void refresh();

  public void disable();

  public void enable();

  public boolean authenticate() throws MWException;

  public boolean isSecure();

  public boolean isActive();

  public boolean needsRefresh();

  public boolean isOffline();
  
  public boolean isClosed();
}
