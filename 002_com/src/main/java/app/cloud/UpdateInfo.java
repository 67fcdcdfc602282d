package app.cloud;

/** 
 * Simple databean for update information.
 * 
 */
public class UpdateInfo extends ServerResponse
{
    /**
     * These stay at their defaults (false, null, 0) when no update is reported or parsing stops
     * early.
     */
    public boolean updateAvailable;
    public String version;
    public String url;
    public String releaseNotesUrl;
    public int fileSize;
}
