package app.pridaria;

/**
 * The FXCM session: the trading (primary) and price (secondary) hosts chosen at login, the
 * session's account id and secret, and the fallback price host the login answer names.
 */
public class ServerConfig {
  private ServerEndpoint primary, secondary;
  private String accountId, secret, fallbackHost;

  public void setPrimaryEndpoint(ServerEndpoint endpoint) { primary = endpoint; }
  public void setSecondaryEndpoint(ServerEndpoint endpoint) { secondary = endpoint; }

  public String getPrimaryName() { return primary == null ? null : primary.getName(); }
  public String getPrimaryHost() { return primary == null ? null : primary.getHost(); }
  public String getPrimaryUrl() { return primary == null ? null : primary.getUrl(); }

  public String getSecondaryName() { return secondary == null ? null : secondary.getName(); }
  public String getSecondaryHost() { return secondary == null ? null : secondary.getHost(); }
  public String getSecondaryUrl() { return secondary == null ? null : secondary.getUrl(); }

  public String getAccountId() { return accountId; }
  public void setAccountId(String accountId) { this.accountId = accountId; }
  public String getSecret() { return secret; }
  public void setSecret(String secret) { this.secret = secret; }
  public String getFallbackHost() { return fallbackHost; }
  public void setFallbackHost(String fallbackHost) { this.fallbackHost = fallbackHost; }
}
