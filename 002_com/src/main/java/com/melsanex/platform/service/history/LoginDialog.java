/*
 * Shows a login window for a connected service, with an optional server choice and a demo link.
 * Connect runs connect6 on a background thread and reads its result through get(). Back on the UI
 * thread it restores the controls and closes the window once the result succeeds. Work offline and
 * quit each set their flag, wake any thread waiting on notifyLock, and close the window. Callers
 * then read isConnected, isWorkOffline and isQuit to learn how the dialog ended.
 */
package com.melsanex.platform.service.history;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Globals;
import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.ui.console.Console;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class LoginDialog extends ValidatedDialog {
    private ConnectedService connection;
    private boolean cancelable;
    private boolean workOffline = false;
    private boolean quit = false;
    private LoginResult2 result;
    private ComboBox serverBox;
    private Button connectButtonFX;

    public LoginDialog(Stage owner, ConnectedService action, Object notifyLock, String message, boolean cancelable) {
        super(owner, false);
        this.cancelable = cancelable;
        this.connection = action;
        AbstractService as = connection.getSettings();
        setTitle(translate("TITLE_LOGIN", as.getName()));
        setIcon(Enums.Icon.KEY);
        setTopMessage(message, 450);

        Node panel = createHBox(8);
        // Without servers the panel stays an empty box and serverBox stays null, and both connect
        // and getSelectedServer check for that.
        if (as.hasServers()) {
            // preselect the server the connection was last using
            int choice = 0;
            List servers = as.getServers();
            for (int x = 0; x < servers.size(); x++) {
                String s = ((NameValuePair) servers.get(x)).getValue().toString();
                // The match ignores case, the last match wins, and no match keeps index 0. For
                // example, servers A and B with a last server of "b" select B.
                if (s.equalsIgnoreCase(connection.getConnectionInfo().getServer()))
                    choice = x;
            }
            serverBox = createComboBox(servers, servers.get(choice));
            panel = createHBox(8, createLabel(as.getServerList()), serverBox);
        }
        VBox.setMargin(panel, createInsets(0, 0, 0, 15));
        VBox v = new VBox(5,
                panel
        );
        setCenterNode(v);

        if (!Util.isEmpty(connection.getSettings().getDemoUrl())) {
            Hyperlink l = new Hyperlink(translate("MSG_NEED_DEMO_LOGIN_FX", as.getDemoUrl()));
            l.setOnAction(e -> UIUtil.browse(as.getDemoUrl()));
            l.setAlignment(Pos.CENTER);
            v.getChildren().add(l);
        }

        connectButtonFX = createButton("BTN_CONNECT", e -> connect());
        Button workofflineButton = createButton("BTN_WORK_OFFLINE", e -> {
            workOffline = true;
            synchronized (notifyLock) {
                notifyLock.notifyAll();
            }
            forceClose(false);
        });
        Button quitButton = createButton("BTN_QUIT", e -> {
            quit = true;
            synchronized (notifyLock) {
                notifyLock.notifyAll();
            }
            forceClose(false);
        });

        setBottomButtons(connectButtonFX, workofflineButton);

        // A cancelable dialog relabels work offline as Cancel. Otherwise quit is offered only when
        // no Console instance exists.
        if (cancelable)
            workofflineButton.setText(translate("BTN_CANCEL"));
        else if (Console.getInstance() == null) addBottomButton(quitButton);
    }

    private void connect() {
        showWaitCursor();
        // Disabling these controls blocks a second attempt while one is still running.
        connectButtonFX.setDisable(true);
        if (serverBox != null) serverBox.setDisable(true);
        Globals.execute(() -> {
            try {
                // It is cleared first so that a failed or throwing attempt leaves isConnected
                // false.
                result = null;
                ServiceRecord rec = new ServiceRecord();
                rec.setType(getSelectedServer());
                // get() runs here on the worker thread, which keeps any wait off the UI thread.
                result = (LoginResult2)connection.connect6(rec, cancelable).get();
            } catch (Exception e) {
                UIUtil.showError(translate("TITLE_LOGIN_ERROR"), e.getMessage());
            }
            // Control changes go back to the UI thread, and after a failure the dialog stays open
            // for another try.
            UIUtil.runLater(() -> {
                showDefaultCursor();
                connectButtonFX.setDisable(false);
                if (serverBox != null) serverBox.setDisable(false);
                if (isConnected())
                    forceClose(false);
            });
        });
    }

    public String getSelectedServer() {
        // Returns empty when there is no server list, otherwise the selected pair's value as text.
        return serverBox == null ? "" : Util.toString(((NameValuePair) serverBox.getSelectionModel().getSelectedItem()).getValue());
    }

    public boolean isWorkOffline() {
        return workOffline;
    }

    public boolean isQuit() {
        return quit;
    }

    public boolean isConnected() {
        return result != null && result.isSuccess();
    }
}
