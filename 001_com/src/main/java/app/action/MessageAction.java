/*
 * Hands the raw message text unchanged to the connector's reconnecting handler when consumed; no
 * parsing happens here.
 */
package app.action;

import com.melsanex.platform.service.connection.DataServiceConnector;

public class MessageAction extends BaseAction {
    private String text;

    public MessageAction(String rawMessage) {
        this.text = rawMessage;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        connector.onReconnecting2(text);
    }
}
