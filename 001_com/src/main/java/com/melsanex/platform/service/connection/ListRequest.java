/*
 * Holds a list of items plus a demo flag, a remember flag, a forced flag and credentials for one
 * request. Every constructor chains into the four-argument form; the list constructors then set
 * items and forced, and the read-only getters expose the values.
 */
package com.melsanex.platform.service.connection;

import java.util.List;

public class ListRequest
{
  private boolean demo;
  private boolean remember;
  private boolean forced = false;
  private String password;
  private String username;
  private List items;

  public ListRequest()
  {
    // With no arguments the request has null items, is demo, is not forced and has empty
    // credentials.
    this(null, false);
  }
  
  public ListRequest(List list)
  {
    this(list, false);
  }

  public ListRequest(List items, boolean forceRequest)
  {
    // List-based requests are always demo, not remembered, and carry empty username and password
    // strings.
    this(true, false, "", "");
    this.items = items;
    forced = forceRequest;
  }

  public ListRequest(String password)
  {
    this(false, false, "", password);
  }

  public ListRequest(String username, String password)
  {
    this(false, false, username, password);
  }

  public ListRequest(boolean demo, boolean remember, String username, String password)
  {
    this.demo = demo;
    this.remember = remember;
    this.username = username;
    this.password = password;
  }
  
  public List getItems()
  {
    return items;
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
