/*
 * Shows a message on the console at error, warning or info level, logging it first. The work is
 * deferred with invokeLater, so consume returns before anything is displayed.
 */
package app.action;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.MessageType;
import com.melsanex.platform.service.connection.DataServiceConnector;
import com.melsanex.platform.ui.console.Console;

public class AlertAction extends BaseAction {

    private String title;
    private String message;
    /**
     * Only ERROR and WARNING get their own console level; any other type, including null, falls
     * through to info.
     */
    private MessageType type;

    public AlertAction(String message) {
        this(null, message, MessageType.INFO);
    }

    public AlertAction(String message, MessageType type) {
        this(null, message, type);
    }

    public AlertAction(String title, String message, MessageType type) {
        this.title = title;
        this.message = message;
        this.type = type;
    }

    @Override
    public void consume(final DataServiceConnector connector) {
        UIUtil.invokeLater(() -> {
            String tmp = title;
            // A null or empty title becomes "", so neither the log line nor the console receives
            // null as the title.
            if (com.melsanex.common.CommonUtils.isEmpty(tmp)) tmp = "";
            com.melsanex.common.CommonUtils.LOG.info("AlertAction::consume() " + tmp + " " + message + " " + type);

            if (type == MessageType.ERROR) Console.getInstance().error(tmp, message);
            else if (type == MessageType.WARNING) Console.getInstance().warning(tmp, message);
            else Console.getInstance().info(tmp, message);
        });
    }
}
