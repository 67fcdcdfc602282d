/*
 * Passes the status code text unchanged to the connector's disconnected handler when consumed.
 */
package app.action;

import com.melsanex.platform.service.connection.DataServiceConnector;

public class StatusCodeAction extends BaseAction {
    private String text;

    public StatusCodeAction(String statusCode) {
        this.text = statusCode;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        connector.onDisconnected2(text);
    }
}
