/*
 * Holds a named service built from up to four connections (broker/primary, real-time, historical
 * and news) and converts it to and from JSON. When written out, each distinct connection object
 * appears at most once, with a "services" string naming the roles it fills; fromJSON reads those
 * strings back to assign the roles. setPrimaryInfo fills any still-empty roles with the primary
 * connection. clone keeps connections that are shared between roles shared in the copy.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;

import java.util.List;

import org.json.JSONObject;

public class ServiceInfo implements JSONSerializable, NonObservable, PropertyBean, Cloneable {
  private ConnectionInfo primaryInfo;  // The primary info for the connection.  Typically the same as realTime info
  private ConnectionInfo realTimeInfo; // The connection info to use for realtime data
  private ConnectionInfo historicalInfo; // The connection info to use for historical data
  private ConnectionInfo newsInfo; // The connection info to use for news data

  private String name;
  private boolean googleStocks = false; // Specifies whether or not to enable Google stock prices with this service
  
  // Defaults to the creation time in base 32
  private String id = Long.toUnsignedString(System.currentTimeMillis(), 32);

  /**
   * When isHosted is true, fromJSON swaps certain connection types for their gateway variants as
   * it reads them.
   */
  public ServiceInfo(JSONObject json, boolean isHosted) {
    fromJSON(json, isHosted);
  }

  public ServiceInfo() {}

  /**
   * Copies the connection references themselves, not clones of them, and leaves this object's id
   * unchanged.
   */
  public void updateFrom(ServiceInfo serviceInfo) {
    name = serviceInfo.name;
    googleStocks = serviceInfo.googleStocks;
    primaryInfo = serviceInfo.primaryInfo;
    realTimeInfo = serviceInfo.realTimeInfo;
    historicalInfo = serviceInfo.historicalInfo;
    newsInfo = serviceInfo.newsInfo;
  }

  @Override
  public String format(String p) {
    switch (p) {
      case "name": return getName();
      case "service": return getService();
      // Any other property name is looked up through getProperty and turned into a string with
      // Util.toString.
      default: return Util.toString(getProperty(p));
    }
  }

  /**
   * When no name is set, the primary connection's service name is used instead; with no primary
   * connection or no descriptor, the result is "".
   */
  public String getName() { return Util.isEmpty(name) ? ((primaryInfo == null || primaryInfo.getDescriptor() == null) ? "" : primaryInfo.getDescriptor().getName()) : name; }
  public void setName(String name) { this.name = name; }
  
  public String getId() { return id; }

  /**
   * The type part is null when there is no primary connection.
   */
  public ConnectionID getConnectionID() { return ConnectionID.get(getName(), getId(), primaryInfo == null ? null : primaryInfo.getType()); }
  public String getService() { return (primaryInfo == null || primaryInfo.getDescriptor() == null) ? "" : primaryInfo.getDescriptor().getName(); }
  public ServiceType getType() { return primaryInfo == null ? null : primaryInfo.getType(); }
  public ServiceType getServiceType() { return getType(); }
  /** The broker of the primary connection holds OCO groups itself. */
  public boolean supportsNativeOco() { return primaryInfo != null && primaryInfo.getDescriptor() != null && primaryInfo.getDescriptor().supportsOco(); }
  public boolean isPreviewOrders() { return primaryInfo != null && primaryInfo.getDescriptor() != null && primaryInfo.getDescriptor().supportsOrderPreview(); }
  /** The quote columns (ticker fields) the primary connection's service offers; none without a primary connection. */
  public List<TableColumnInfo> getColumns() { return (primaryInfo == null || primaryInfo.getDescriptor() == null) ? new java.util.ArrayList<>() : primaryInfo.getDescriptor().getColumns(); }
  
  public ConnectionInfo getPrimaryInfo() { return primaryInfo; }
  public void setPrimaryInfo(ConnectionInfo info) { 
    primaryInfo = info;
    // Only roles that are still null take the primary, so a real-time, historical or news
    // connection set earlier stays in place when the primary changes.
    if (primaryInfo == null) return;
    if (realTimeInfo == null) realTimeInfo = primaryInfo;
    if (historicalInfo == null) historicalInfo = primaryInfo;
    if (newsInfo == null && primaryInfo.getDescriptor().supportsNews())
      newsInfo = primaryInfo;
  }
  
  public ConnectionInfo getRealTimeInfo() { return realTimeInfo; }
  public void setRealTimeInfo(ConnectionInfo info) { realTimeInfo = info; }

  public ConnectionInfo getHistoricalInfo() { return historicalInfo; }
  public void setHistoricalInfo(ConnectionInfo info) { historicalInfo = info; }

  public ConnectionInfo getNewsInfo() { return newsInfo; }
  public void setNewsInfo(ConnectionInfo info) { newsInfo = info; }

  public boolean isGoogleStocks() { return googleStocks; }
  public void setGoogleStocks(boolean googleStocks) { this.googleStocks = googleStocks; }

  @Override
  public List getNVPs() {
    List nvps = Util.list(
        nvp("name", getName()),
        nvp("id", getId()),
        nvp("googleStocks", googleStocks, false)
    );
    List connections = Util.list();
    
    if (primaryInfo != null) {
      // Roles that share the primary object or are null are credited to the primary. For example,
      // if real-time and historical are the primary and news is a separate connection, the string
      // is "BROKER|REALTIME|HISTORICAL".
      String services = "BROKER";
      AbstractService descriptor = ServiceManager.getDescriptor(primaryInfo.getType());
      // These checks compare object identity (==), not equals, so an equal but separate connection
      // gets its own entry.
      if (realTimeInfo == primaryInfo || realTimeInfo == null)
        services += "|REALTIME";
      if (historicalInfo == primaryInfo || historicalInfo == null)
          services += "|HISTORICAL";
      if (descriptor.supportsNews() && (newsInfo == primaryInfo || newsInfo == null))
        services += "|NEWS";
      List connInfo = primaryInfo.getNVPs();
      connInfo.add(strNvp("services", services));
      connections.add(toObj(connInfo));
    }

    // A separate real-time connection claims only the later roles whose field holds this same
    // object.
    if (realTimeInfo != null && realTimeInfo != primaryInfo) {
      String services = "REALTIME";
      AbstractService descriptor = ServiceManager.getDescriptor(realTimeInfo.getType());
      if (historicalInfo == realTimeInfo)
        services += "|HISTORICAL";
      if (descriptor.supportsNews() && newsInfo == realTimeInfo)
        services += "|NEWS";
      List connInfo = realTimeInfo.getNVPs();
      connInfo.add(strNvp("services", services));
      connections.add(toObj(connInfo));
    }

    // Written only when it is a different object from both the primary and the real-time
    // connection, so it is never output twice.
    if (historicalInfo != null && !Util.in(historicalInfo, primaryInfo, realTimeInfo)) {
      String services = "HISTORICAL";
      AbstractService descriptor = ServiceManager.getDescriptor(historicalInfo.getType());
      if (descriptor.supportsNews() && newsInfo == historicalInfo)
        services += "|NEWS";
      List connInfo = historicalInfo.getNVPs();
      connInfo.add(strNvp("services", services));
      connections.add(toObj(connInfo));
    }
    
    // A separate news connection whose descriptor does not support news is left out of the output.
    if (newsInfo != null && !Util.in(newsInfo, primaryInfo, realTimeInfo, historicalInfo) && newsInfo.getDescriptor().supportsNews()) {
      List connInfo = newsInfo.getNVPs();
      connInfo.add(strNvp("services", "NEWS"));
      connections.add(toObj(connInfo));
    }

    nvps.add(nvp("connections", connections));
    return nvps;
  }

  @Override
  public void fromJSON(JSONObject json) { fromJSON(json, false); }

  private void fromJSON(JSONObject json, boolean isHosted) {
    name = json.str("name");
    id = json.str("id");
    googleStocks = json.is("googleStocks", false);
    // Entries are handled in array order, so a later entry naming a role replaces the connection
    // an earlier entry gave it.
    for (JSONObject obj : json.getObjList("connections")) {
      ConnectionInfo conn = new ConnectionInfo(obj);
      AbstractService descriptor = conn.getDescriptor();
      // A connection whose type has no descriptor is logged and skipped, so it fills no role.
      if (descriptor == null) {
        Util.log.warning("ServiceInfo::fromJSON() descriptor not found: "+conn.getType());
        continue;
      }
      if (isHosted) {
        if (conn.getType() == ServiceType.RITHMIC)
          conn.setType(ServiceType.RITHMIC_GATEWAY);
        if (conn.getType() == ServiceType.EC_RITHMIC)
          conn.setType(ServiceType.EC_RITHMIC_GATEWAY);
        if (conn.getType() == ServiceType.AMP)
          conn.setType(ServiceType.AMP_RITHMIC_GATEWAY);        
      }
      // The first usable entry becomes the primary and fills every empty role. The "services"
      // strings then reassign roles. For example, A "BROKER|REALTIME" followed by B "HISTORICAL"
      // ends with primary and real-time as A and historical as B. On an object that already has a
      // primary, this step is skipped, and roles not named keep their old connections.
      if (primaryInfo == null) setPrimaryInfo(conn);
      // Roles are found by substring search, so their order in the string does not matter.
      String services = obj.str("services");
      if (services.indexOf("BROKER") >= 0)
        primaryInfo = conn;
      if (services.indexOf("REALTIME") >= 0)
        realTimeInfo = conn;
      if (services.indexOf("HISTORICAL") >= 0)
        historicalInfo = conn;
      // Same news-support check as in getNVPs, so a connection without news never takes the news
      // role.
      if (services.indexOf("NEWS") >= 0 && descriptor.supportsNews())
        newsInfo = conn;
    }
  }

  /**
   * The id is not compared, so two infos that differ only in id are equal. The name is compared
   * through getName, so a fallback name counts as the name.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      // If o is not a ServiceInfo, this cast throws; the catch below then returns false.
      ServiceInfo other = (ServiceInfo)o;
      if (!Util.compare(getName(), other.getName())) return false;
      if (googleStocks != other.googleStocks) return false;
      if (!Util.compare(primaryInfo, other.primaryInfo)) return false;
      if (!Util.compare(realTimeInfo, other.realTimeInfo)) return false;
      if (!Util.compare(historicalInfo, other.historicalInfo)) return false;
      if (!Util.compare(newsInfo, other.newsInfo)) return false;
      return true;
    } catch(Exception e) { return false; }
  }
  
  @Override
  public ServiceInfo clone() {
    try {
      // super.clone gives a field-by-field copy. The lines below then replace each connection with
      // a clone, reusing one clone wherever roles share an object. For example, if real-time and
      // historical are one connection separate from the primary, the copy holds one clone for
      // both.
      ServiceInfo sp = (ServiceInfo)super.clone();
      sp.primaryInfo = primaryInfo == null ? null : primaryInfo.clone();
      sp.realTimeInfo = realTimeInfo == null ? null : realTimeInfo == primaryInfo ? sp.primaryInfo : realTimeInfo.clone();
      sp.historicalInfo = historicalInfo == null ? null : historicalInfo == primaryInfo ? sp.primaryInfo : historicalInfo == realTimeInfo ? sp.realTimeInfo : historicalInfo.clone();
      sp.newsInfo = newsInfo == null ? null : newsInfo == primaryInfo ? sp.primaryInfo : newsInfo == realTimeInfo ? sp.realTimeInfo : newsInfo == historicalInfo ? sp.historicalInfo : newsInfo.clone();
      sp.id = id;
      
      // If any step throws, null is returned instead of a copy.
      return sp;
    } catch(Exception e) { return null; }
  }


}
