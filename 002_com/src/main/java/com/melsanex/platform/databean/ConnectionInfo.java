/*
 * Holds everything needed to open one service connection: type, server and port, client id, login
 * credentials, API and JWT keys, and firm, system and location. It is filled from JSON by
 * fromJSON, listed as name/value pairs by getNVPs, and converted by toCredentials into a
 * ServiceRecord. getId joins every field except the password into one key string. equals compares
 * those same fields, treating null and empty strings as equal.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.AbstractService;
import app.cloud.LicenseStore;

import java.util.List;

import org.json.JSONObject;

public class ConnectionInfo implements JSONSerializable, Cloneable {
  private ServiceType type;
  private String server = null, firm, system, location, apiKey, apiSecret, username, password, jwtName, jwtPrivateKey;
  /**
   * Holds an Integer when the JSON value is all digits, otherwise the raw string, or whatever
   * object a constructor was given.
   */
  private Object connectionType;
  private int port = 0, clientId = 0;

  public ConnectionInfo(JSONObject o) {
    fromJSON(o);
  }

  public ConnectionInfo(ServiceType type) {
    // Starts with empty username and server, port 0, client id 0 and no connection type.
    this(type, "", "", 0 , 0, null);
  }

  public ConnectionInfo(ServiceType type, String username, String server, int port, Object connectionType) {
    this(type, username, server, port, 0, connectionType);
  }

  public ConnectionInfo(ServiceType type, String username, String server, int port, int clientId, Object connectionType) {
    this.type = type;
    this.username = username;
    this.server = server;
    this.port = port;
    this.connectionType = connectionType;
    this.clientId = clientId;
  }

  /**
   * The password is left out of this key, so two infos differing only by password produce the same
   * id.
   */
  public String getId() {
    return type + ":" + apiKey + ":" + apiSecret + ": " + username + ":" + server + ":" + port + ":" + connectionType + ":" + clientId +
        ":" + firm + ":" + system + ":" + location + ":" + jwtName + ":" + jwtPrivateKey;
  }

  public ServiceType getType() {
    return type;
  }

  public void setType(ServiceType type) {
    this.type = type;
  }

  public String getServer() {
    return server;
  }

  public void setServer(String server) {
    this.server = server;
  }

  public String getFirm() {
    return firm;
  }

  public void setFirm(String firm) {
    this.firm = firm;
  }

  public String getSystem() {
    return system;
  }

  public void setSystem(String system) {
    this.system = system;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getApiKey() {
    return apiKey;
  }

  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }

  public String getApiSecret() {
    return apiSecret;
  }

  public void setApiSecret(String apiSecret) {
    this.apiSecret = apiSecret;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String login) {
    this.username = login;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public Object getConnectionType() {
    return connectionType;
  }

  public void setConnectionType(Object connectionType) {
    this.connectionType = connectionType;
  }

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public int getClientId() {
    return clientId;
  }

  public void setClientId(int clientId) {
    this.clientId = clientId;
  }

  public AbstractService getDescriptor() {
    return ServiceManager.getDescriptor(type);
  }

  public String getJwtName() {
    return jwtName;
  }

  public void setJwtName(String jwtName) {
    this.jwtName = jwtName;
  }

  public String getJwtPrivateKey() {
    return jwtPrivateKey;
  }

  public void setJwtPrivateKey(String jwtPrivateKey) {
    this.jwtPrivateKey = jwtPrivateKey;
  }

  /**
   * Copies each field into a fixed ServiceRecord slot whose name does not follow the field. The
   * password, API key, API secret and both JWT values pass through LicenseStore.protect first,
   * while the other fields are copied as they are. Any reader of the record must use the same slot
   * mapping.
   */
  public ServiceRecord toCredentials() {
    ServiceRecord rec = new ServiceRecord();
    rec.setDescription(username);
    rec.setCurrency(LicenseStore.protect(password));
    rec.setType(server);
    rec.setSymbol(LicenseStore.protect(apiKey));
    rec.setExchange(LicenseStore.protect(apiSecret));
    rec.setData(connectionType);
    rec.setCode(firm);
    rec.setGroup(system);
    rec.setLabel(location);
    rec.setSource(LicenseStore.protect(jwtName));
    rec.setTarget(LicenseStore.protect(jwtPrivateKey));
    return rec;
  }

  /**
   * The list follows the order of the pairs. Credentials and server go through nvpMasked, port and
   * client id through nvpInt with 0 as the extra argument, and firm, system and location through
   * nvpPlain.
   */
  public List getNVPs() {
    return Util.list(
        nvp("type", type),
        nvpMasked("apiKey", apiKey),
        nvpMasked("apiSecret", apiSecret),
        nvpMasked("username", username),
        nvpMasked("password", getPassword()),
        nvpMasked("jwtName", jwtName),
        nvpMasked("jwtPrivateKey", jwtPrivateKey),
        nvpMasked("server", server),
        nvpInt("port", port, 0),
        nvpInt("clientId", clientId, 0),
        nvp("connectionType", connectionType),
        nvpPlain("firm", firm),
        nvpPlain("system", system),
        nvpPlain("location", location)
    );
  }

  @Override
  public void fromJSON(JSONObject o) {
    try {
      // An unreadable type is swallowed, and type keeps its previous value.
      type = Enums.ServiceType.read(o.str("type"));
    } catch (Exception e) {
    }
    apiKey = o.str("apiKey");
    apiSecret = o.str("apiSecret");
    username = o.str("username");
    password = o.str("password");
    server = o.str("server");
    firm = o.str("firm");
    system = o.str("system");
    location = o.str("location");
    // Missing port or clientId default to 0.
    port = o.getInt("port", 0);
    clientId = o.getInt("clientId", 0);
    jwtName = o.str("jwtName");
    jwtPrivateKey = o.str("jwtPrivateKey");
    // connectionType changes only when the key is present; "3" becomes Integer 3, while "abc"
    // stays a String.
    if (o.has("connectionType")) {
      String conType = o.str("connectionType");
      if (Util.isAllDigits(conType)) connectionType = Util.toInt(conType);
      else connectionType = conType;
    }
  }

  /**
   * The password is not compared, matching getId. A non-ConnectionInfo argument fails the cast and
   * yields false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    try {
      ConnectionInfo ci = (ConnectionInfo)o;
      return type == ci.type && strcmp(server, ci.server) && strcmp(system, ci.system) && strcmp(firm, ci.firm) &&
          strcmp(location, ci.location) && strcmp(username, ci.username) && strcmp(apiKey, ci.apiKey) && strcmp(apiSecret, ci.apiSecret) &&
          strcmp(jwtName, ci.jwtName) && strcmp(jwtPrivateKey, ci.jwtPrivateKey) &&
          Util.compare(connectionType, ci.connectionType) && port == ci.port && clientId == ci.clientId;
    } catch (Exception e) {
    }
    return false;
  }
  
  /**
   * Treats null and empty as the same value, so "" equals null; otherwise it defers to
   * Util.compare.
   */
  private boolean strcmp(String s1, String s2) {
    if (Util.isEmpty(s1) && Util.isEmpty(s2)) return true;
    return Util.compare(s1, s2);
  }

  /**
   * Object.clone copies the fields, so the clone shares the same connectionType object.
   */
  @Override
  public ConnectionInfo clone() {
    try {
      return (ConnectionInfo)super.clone();
    } catch (Exception e) {
    }
    return null;
  }
}
