package app.pridaria;

/**
 * One host of the FXCM host list: its server name, its host (address and port, without the
 * scheme), whether it is reached over https, and the description the list gives it.
 */
public class ServerEndpoint {
  final String name;
  final String host;
  final boolean secure;
  final String description;

  public ServerEndpoint(String name, String host, boolean secure, String description) {
    this.name = name;
    this.host = host;
    this.secure = secure;
    this.description = description;
  }

  public String getName() { return name; }
  public String getHost() { return host; }
  public boolean isSecure() { return secure; }
  public String getDescription() { return description; }

  /** The base URL of the host, such as https://host. */
  public String getUrl() { return (secure ? "https://" : "http://") + host; }
}
