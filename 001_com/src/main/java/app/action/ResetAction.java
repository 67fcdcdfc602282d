/*
 * Resets the connector when consumed; it carries no data and keeps its creation-time timestamp.
 */
package app.action;

import com.melsanex.platform.service.connection.DataServiceConnector;

public class ResetAction extends BaseAction {

    @Override
    public void consume(final DataServiceConnector connector) {
        connector.reset();
    }
}
