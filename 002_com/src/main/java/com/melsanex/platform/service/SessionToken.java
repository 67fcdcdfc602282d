package com.melsanex.platform.service;

/**
 * The session token a service got at login and when it runs out. The service refreshes it one
 * minute before the expiry (see ServiceBase.scheduleRefresh).
 */
public class SessionToken
{
  private String token;
  /** In seconds: the lifetime from now, or the epoch second at which the token runs out; 0 when it does not. */
  private long expiry;

  public String getToken() { return token; }

  public void setToken(String token) { this.token = token; }

  public long getExpiry() { return expiry; }

  public void setExpiry(long expiry) { this.expiry = expiry; }
}
