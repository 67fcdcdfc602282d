/*
 * Base of every connector action: stamps the creation time (or a supplied one), carries the
 * replaceAll flag that subclasses set, and requires consume to apply the action to a connector.
 */
package app.action;

import com.melsanex.platform.service.connection.DataServiceConnector;

public abstract class BaseAction {
    private long timestamp;

    /**
     * False unless a subclass constructor sets it; what true does is decided by each subclass's
     * consume.
     */
    protected boolean replaceAll = false;

    public BaseAction() {
        timestamp = System.currentTimeMillis();
    }

    public BaseAction(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public abstract void consume(final DataServiceConnector connector);
}
