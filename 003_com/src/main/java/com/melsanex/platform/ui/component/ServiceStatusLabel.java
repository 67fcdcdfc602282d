/*
 * A status icon for one connection: a blue shade when connected, orange when not, with a tooltip
 * naming the service. A primary click runs a background task that disconnects the service or asks
 * the console to connect, and any failure is reported through the owning bar.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.Enums;
import com.melsanex.common.TaskRunner;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.ui.console.Console;

import javafx.application.Platform;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

class ServiceStatusLabel extends Label {
    ConnectionProvider service;

    ServiceStatusLabel(ServiceStatusBar owner, ConnectionProvider service) {
        super();
        this.owner = owner;
        this.service = service;
        setPadding(owner.insets(0, 0, 3, 0));
        setOnMouseClicked(e -> {
            if (!UIUtil.isPrimaryClick(e)) return;
            TaskRunner.runAsync(() -> {
                try {
                    if (service.isConnected()) {
                        // Disconnect messages are suppressed only around a disconnect the user
                        // asked for. The finally block turns suppression off on every path,
                        // including the connect branch and failures.
                        Console.setSuppressDisconnectMessages(true);
                        service.disconnect();
                    }
                    else Console.getInstance().connect();
                } catch(Exception ex) {
                    ex.printStackTrace();
                    // The error title comes from a text key with the service name as its argument;
                    // the message text comes from the exception.
                    owner.showError(owner.getString("TITLE_ERROR_CONNECT_SERVICE", service.getService().getName()), ex.getMessage());
                } finally {
                    Console.setSuppressDisconnectMessages(false);
                }
            });
        });
        updateView();
    }

    void updateView() {
        // Reads the connection state on the FX thread when it runs. The label does not watch the
        // service; fresh state reaches the screen through the bar's rebuild, which creates new
        // labels.
        Platform.runLater(() -> {
            // The lighter blue is used on a dark theme.
            Color connectedColor = (UIUtil.darkTheme) ? Color.LIGHTBLUE : UIUtil.rgb(73, 131, 217);
            Color disconnectedColor = Color.ORANGE;
            setGraphic(Enums.Icon.CONNECTION.getSizedIconFX(16, service.isConnected() ? connectedColor : disconnectedColor));
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            setTooltip(new Tooltip(owner.getString(service.isConnected()? "TIP_CONNECTED_SERVICE":"TIP_DISCONNECTED_SERVICE", service.getService().getName())));
        });
    }

    final ServiceStatusBar owner;
}
