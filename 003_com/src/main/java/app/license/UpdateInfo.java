/*
 * ServerResponse plus download link, notes link, version, build number and an availability flag.
 */
package app.license;

public class UpdateInfo extends ServerResponse {
  public String url;
  public String notesUrl;
  public String version;
  public int buildNumber;
  public boolean available;
}
