/*
 * Shows one connection status label per account service and rebuilds the row each time
 * AccountService reports a service connecting or disconnecting. It registers as a listener on
 * construction, so destroy must be called to remove it. Each rebuild replaces every label, and
 * each new label reads its service's state when it is made.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.services.Service;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class ServiceStatusBar extends HBox implements ServiceListener, Refreshable {

    public ServiceStatusBar() {
        AccountService.addListener(this);
        rebuild();
        setAlignment(Pos.CENTER_LEFT);
    }

    @Override
    public void destroy() {
        AccountService.removeListener(this);
    }

    @Override
    public void serviceConnected(Service service) {
        // Both events rebuild the whole row, because a label reads connection state only when it
        // is created.
        UIUtil.runLaterFX(() -> rebuild());
    }

    @Override
    public void serviceDisconnected(Service service, String message) {
        UIUtil.runLaterFX(() -> rebuild());
    }

    /**
     * With more than one service, only the primary ones are shown; with zero or one, the full list
     * is used.
     */
    private List currentServices() {
        if (AccountService.getServices().size() > 1)
            return AccountService.getPrimaryServices();
        else
            return AccountService.getServices();
    }

    private void rebuild() {
        List children = new ArrayList();
        for (ConnectionProvider service : (List<ConnectionProvider>) currentServices())
            children.add(new ServiceStatusLabel(this, service));
        getChildren().setAll(children);
    }

}
