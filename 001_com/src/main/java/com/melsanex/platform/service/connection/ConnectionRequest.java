/*
 * Holds the inputs for one connection attempt: a demo flag, a remember flag, a forced flag,
 * credentials, an optional server and an optional account set. Every constructor chains into the
 * four-argument one, and the server constructors then set server and forced. The values are
 * immutable except for accounts, which setAccounts can replace at any time.
 */
package com.melsanex.platform.service.connection;

import java.util.Set;

public class ConnectionRequest
{
  private boolean demo;
  private boolean remember;
  private boolean forced = false;
  private String password;
  private String username;
  private ServiceModel.Order2 server;
  /**
   * Raw set that stays null until setAccounts is called.
   */
  private Set accounts;

  public ConnectionRequest()
  {
    // The no-argument form yields a demo request with a null server, forced false and empty
    // credentials.
    this(null, false);
  }
  
  public ConnectionRequest(ServiceModel.Order2 server)
  {
    this(server, false);
  }

  public ConnectionRequest(ServiceModel.Order2 server, boolean forceConnection)
  {
    // Requests built from a server are always demo, not remembered, and carry empty username and
    // password strings.
    this(true, false, "", "");
    this.server = server;
    forced = forceConnection;
  }

  public ConnectionRequest(String password)
  {
    // A password-only request gets an empty username, not null.
    this(false, false, "", password);
  }

  public ConnectionRequest(String username, String password)
  {
    this(false, false, username, password);
  }

  public ConnectionRequest(boolean demo, boolean remember, String username, String password)
  {
    this.demo = demo;
    this.remember = remember;
    this.username = username;
    this.password = password;
  }
  
  public ServiceModel.Order2 getServer()
  {
    return server;
  }

  public Set getAccounts()
  {
    return accounts;
  }
  
  public void setAccounts(Set accounts)
  {
    this.accounts = accounts;
  }
  
  public boolean isDemo()
  {
    return demo;
  }

  public boolean isForced()
  {
    return forced;
  }

  public boolean isRemember()
  {
    return remember;
  }

  public String getUsername()
  {
    return username;
  }

  public String getPassword()
  {
    return password;
  }
}
