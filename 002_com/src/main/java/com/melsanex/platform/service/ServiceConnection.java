package com.melsanex.platform.service;

import com.melsanex.common.MWException;
import com.melsanex.common.NameValuePair;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The live connection of one service of the workspace. Its ServiceInfo names a connection for each
 * role (primary, real time, historical, news); each distinct connection gets one ServiceEvent, made
 * by ServiceManager.createService() for its type. A role that shares the primary's connection shares
 * its event.
 */
public class ServiceConnection implements ServiceSession
{
  private final ServiceInfo info;
  private final List<ServiceEvent> events = new ArrayList<ServiceEvent>();
  private ServiceEvent event, realTimeEvent, historicalEvent, newsEvent;

  public ServiceConnection(ServiceInfo info)
  {
    this.info = info;
    event = eventFor(info.getPrimaryInfo());
    realTimeEvent = eventFor(info.getRealTimeInfo());
    historicalEvent = eventFor(info.getHistoricalInfo());
    newsEvent = eventFor(info.getNewsInfo());
  }

  /** The event of an already used connection is shared; a connection of no known type has none. */
  private ServiceEvent eventFor(ConnectionInfo ci)
  {
    if (ci == null) return null;
    for (ServiceEvent e : events)
    {
      if (e.getConnectionInfo() == ci) return e;
    }
    ServiceEvent e = ServiceManager.createService(ci.getType());
    if (e == null) return null;
    e.setConnectionInfo(ci);
    e.setConnectionHolder(this);
    events.add(e);
    return e;
  }

  public ServiceInfo getInfo() { return info; }

  public ServiceInfo getConnectionInfo() { return getInfo(); }

  /** The connection set for real-time data, the one set for history, and the primary one both fall back to. */
  public ConnectionInfo getRealTimeFeed() { return info.getRealTimeInfo(); }
  public ConnectionInfo getHistoryFeed() { return info.getHistoricalInfo(); }
  public ConnectionInfo getFallbackFeed() { return info.getPrimaryInfo(); }

  /** The descriptor (capabilities and settings) of the primary connection's service. */
  public AbstractService getService()
  {
    ConnectionInfo ci = info.getPrimaryInfo();
    return ci == null ? null : ci.getDescriptor();
  }

  public Enums.ServiceType getServiceType() { return info.getType(); }

  public ServiceEvent getEvent() { return event; }
  public List<ServiceEvent> getEvents() { return events; }
  public ServiceEvent getRealTimeEvent() { return realTimeEvent; }
  public ServiceEvent getHistoricalEvent() { return historicalEvent; }
  public ServiceEvent getNewsEvent() { return newsEvent; }

  /** Connected when it has events and every one of them is connected. */
  public boolean isConnected()
  {
    if (events.isEmpty()) return false;
    for (ServiceEvent e : events)
    {
      if (!e.isConnected()) return false;
    }
    return true;
  }

  public boolean isActive()
  {
    for (ServiceEvent e : events)
    {
      if (e.isActive()) return true;
    }
    return false;
  }

  /** Started but not yet up: one of its events is active while not every one is connected. */
  public boolean isConnecting() { return isActive() && !isConnected(); }

  /** Usable as a source: it has a primary event that is connected. */
  public boolean isAvailable() { return event != null && event.isConnected(); }

  /** The service routes orders itself: it lists the SMART exchange among its exchanges. */
  public boolean supportsSmartRouting()
  {
    AbstractService s = getService();
    if (s == null) return false;
    for (Object o : s.getExchanges())
    {
      if (o instanceof NameValuePair && "SMART".equals(((NameValuePair) o).getName())) return true;
    }
    return false;
  }

  public boolean isRithmicConnection() { return info.getType() != null && info.getType().isRithmic(); }
  public boolean isCqgConnection() { return info.getType() != null && info.getType().isCQG(); }
  public boolean isIbConnection() { return info.getType() != null && info.getType().isIB(); }

  /** The accounts of the primary event; none without one. */
  private List<Account> accounts()
  {
    if (event == null || event.getAccounts() == null) return new ArrayList<Account>();
    return event.getAccounts();
  }

  /** An order of one of its accounts is neither filled, cancelled nor rejected. */
  public boolean hasActiveOrders()
  {
    for (Account a : accounts())
    {
      for (MWOrder o : (List<MWOrder>) OrderDirectory.byAccount(a))
      {
        if (o.isActive()) return true;
      }
    }
    return false;
  }

  /** An order of one of its accounts is sent and not yet taken by the broker. */
  public boolean hasPendingOrders()
  {
    for (Account a : accounts())
    {
      for (MWOrder o : (List<MWOrder>) OrderDirectory.byAccount(a))
      {
        if (o.isPreSubmitted()) return true;
      }
    }
    return false;
  }

  /** One of its accounts holds an open position. */
  public boolean hasActivePositions()
  {
    for (Account a : accounts())
    {
      for (Position p : (List<Position>) Positions.byAccount(a.getLeadAccountId()))
      {
        if (p.isOpen()) return true;
      }
    }
    return false;
  }

  /** Connects each event that is not yet connected; the first failure is thrown. */
  public void connect() throws MWException
  {
    for (ServiceEvent e : events)
    {
      if (!e.isConnected()) e.connect();
    }
  }

  public void reconnect() throws MWException
  {
    for (ServiceEvent e : events)
    {
      e.reconnect();
    }
  }

  /** Loads accounts, positions and orders of each connected event. */
  public void start() throws MWException
  {
    for (ServiceEvent e : events)
    {
      if (!e.isConnected()) continue;
      e.refreshInfo();
      e.syncOrders();
    }
  }

  public void refresh()
  {
    for (ServiceEvent e : events)
    {
      if (!e.isConnected()) continue;
      try
      {
        e.refreshInfo();
      }
      catch (MWException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /** Asks for the account lists again once this connection's services have loaded their accounts. */
  public void requestAccountUpdates()
  {
    ServiceManager.scheduleRefresh();
  }

  /** Tells each connected event that it is cut off. */
  public void close()
  {
    for (ServiceEvent e : events)
    {
      if (e.isConnected()) e.notifyDisconnect();
    }
  }

  /** Drops the events; the connection is not used after this. */
  public void destroy()
  {
    for (ServiceEvent e : events)
    {
      e.clearAccounts();
      e.clearOrders();
    }
    events.clear();
    event = realTimeEvent = historicalEvent = newsEvent = null;
  }

  // Other names that callers use for the members above; each one hands on to the member it stands
  // for.
  public ServiceInfo getServiceInfo() { return getInfo(); }
  public ServiceInfo getDetails() { return getInfo(); }
  public ServiceInfo getConnectionConfig() { return getInfo(); }
  public ServiceInfo getSettings() { return getInfo(); }
  public ServiceInfo getSession() { return getInfo(); }
  public ServiceInfo getConnection() { return getInfo(); }
  public AbstractService getServiceImpl() { return getService(); }
  public AbstractService getCapabilities() { return getService(); }
  public AbstractService getDescriptor() { return getService(); }
  public ServiceEvent getServiceEvent() { return getEvent(); }
  public ServiceEvent getAdapter() { return getEvent(); }
  public ServiceEvent getBrokerService() { return getEvent(); }
  public ServiceEvent getPrimaryService() { return getEvent(); }
  public ServiceEvent getRealTimeService() { return getRealTimeEvent(); }
  public ServiceEvent getHistoricalService() { return getHistoricalEvent(); }
  public ServiceEvent getAccountManager() { return getEvent(); }
  public ServiceEvent getAccountSet() { return getEvent(); }
  public AbstractService getServiceDescriptor() { return getService(); }
  public AbstractService getServiceConnection() { return getService(); }
  public AbstractService getDefinition() { return getService(); }
  public boolean isRithmic() { return isRithmicConnection(); }
  public List<ServiceEvent> getServices() { return getEvents(); }
  public boolean isReady() { return isConnected(); }
  public boolean isOnline() { return isConnected(); }
  public boolean isLinked() { return isRithmicConnection(); }
  public boolean isMonitored() { return isCqgConnection(); }

  /** The first event of another connection than the primary one (real time, history or news), or null. */
  public ServiceEvent getSecondaryConnection()
  {
    for (ServiceEvent e : events)
    {
      if (e != event) return e;
    }
    return null;
  }
  public ServiceEvent getBackupConnection() { return getSecondaryConnection(); }

  /** The primary event has symbols subscribed. */
  public boolean isSubscribed()
  {
    if (event == null) return false;
    List symbols = event.getSubscribedSymbols();
    return symbols != null && !symbols.isEmpty();
  }

  /** Live data flows: the real-time event is connected and has symbols subscribed. */
  public boolean isStreaming()
  {
    if (realTimeEvent == null || !realTimeEvent.isConnected()) return false;
    List symbols = realTimeEvent.getSubscribedSymbols();
    return symbols != null && !symbols.isEmpty();
  }
}
