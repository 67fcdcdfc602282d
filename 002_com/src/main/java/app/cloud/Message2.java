package app.cloud;

import com.melsanex.platform.common.Enums;

/**
 * Represents a message carried by a server response.
 * 
 */
public class Message2
{
    /**
     * Leaves out the persistent flag.
     */
    @Override
    public String toString()
    {
        return "Message()  type: " + type + " title: " + title + " message: " + message;
    }

    /**
     * Public fields filled in directly. persistent defaults to false.
     */
    public Enums.MessageType type;
    public String title;
    public String message;
    public boolean persistent = false;
}
