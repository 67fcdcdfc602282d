/*
 * Shows a login dialog where the user picks a server and then connects, works offline or quits.
 * Connect runs the service login on a LocaleSupport task and closes the dialog only on success.
 * The offline and quit buttons set their flags, wake every thread waiting on the caller's lock
 * object, and close the dialog. Callers read the outcome afterwards through isWorkOffline, isQuit
 * and isLoggedIn.
 */
package com.melsanex.platform.service.tradestation;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ListItem;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/** This is the dialog used to login to the service. */
public class LoginDialog extends BaseDialog {
    private TradeStationService service;
    private boolean cancelable;
    private boolean workOffline = false;
    private boolean quit = false;
    private boolean loggedIn = false;
    private ComboBox serverCombo;
    private Button connectButton;

    public LoginDialog(Stage parent, TradeStationService service, Object lock, boolean cancelable) {
        super(parent, false);
        this.cancelable = cancelable;
        this.service = service;
        setTitle(getString("TITLE_LOGIN", this.service.getSettings().getServiceName()));
        setIcon(Icon.KEY);
        int w = 450;
        setMessage("MSG_TS_LOGIN", w);

        ServiceSettings cfg = this.service.getSettings();

        List servers = cfg.getServers();

        // Preselects the server whose value matches the saved login server, ignoring case. With no
        // match index 0 is used, and with several matches the last one wins.
        int selectedIdx = 0;
        for (int i = 0; i < servers.size(); i++) {
            String str = ((ListItem) servers.get(i)).getValue().toString();
            if (str.equalsIgnoreCase(this.service.getLoginSettings().getServer())) {
                selectedIdx = i;
            }
        }
        serverCombo = createComboBox(servers, servers.get(selectedIdx));
        HBox pnl = createHBox(8, createLabel(cfg.getServerLabel()), serverCombo);
        VBox.setMargin(pnl, insets(0, 0, 0, 15));
        VBox contentPnl = new VBox(5, pnl);

        setContent(contentPnl);

        // The demo link is added only when a demo login URL is configured, and clicking it opens
        // that URL in the browser.
        if (!CommonUtils.isEmpty(service.getSettings().getDemoLoginURL())) {
            Hyperlink facebookLink = new Hyperlink(getString("MSG_NEED_DEMO_LOGIN_FX", cfg.getDemoLoginURL()));
            facebookLink.setOnAction(e -> UIUtil.openBrowser(cfg.getDemoLoginURL()));
            facebookLink.setAlignment(Pos.CENTER);
            contentPnl.getChildren().add(facebookLink);
        }

        connectButton = createButton("BTN_CONNECT", e -> connect());

        Button offlineButton = createButton("BTN_WORK_OFFLINE", e -> {
            workOffline = true;
            // Threads blocked on the caller's lock are woken so they can read the offline flag.
            synchronized (lock) {
                lock.notifyAll();
            }
            closeDialog(false);
        });

        Button quitButton = createButton("BTN_QUIT", e -> {
            quit = true;
            synchronized (lock) {
                lock.notifyAll();
            }
            closeDialog(false);
        });

        // In cancelable mode the offline button is relabelled Cancel; otherwise a quit button is
        // added only when no Console instance exists.
        addButtons(connectButton, offlineButton);
        if (cancelable) offlineButton.setText(getString("BTN_CANCEL"));
        else if (Console.getInstance() == null) addButton(quitButton);
    }

    private void connect() {
        // The connect button and server list are disabled during the attempt so a second connect
        // cannot start before the first finishes. They are re-enabled on the UI thread afterwards.
        showBusy();
        connectButton.setDisable(true);
        serverCombo.setDisable(true);
        LocaleSupport.execute(() -> {
            try {
                loggedIn = false;
                ConnectionParams params = new ConnectionParams();
                params.setServer(getSelectedServer());
                // loggedIn is reset first so that a failed attempt leaves it false. The chosen
                // server is saved even when login returns false, but a MWException shows an error
                // and skips that save.
                loggedIn = service.login(params, cancelable);
                //store the selected server for future use
                service.getLoginSettings().setServer(getSelectedServer());
            } catch (MWException ex) {
                UIUtil.showError(getString("TITLE_LOGIN_ERROR"), ex.getMessage());
            }
            // UI changes go through UIUtil.runLater because this block runs on the background
            // task. The dialog closes only when login returned true.
            UIUtil.runLater(() -> {
                hideBusy();
                connectButton.setDisable(false);
                serverCombo.setDisable(false);
                if (loggedIn) closeDialog(false);
            });
        });
    }

    public String getSelectedServer() {
        // Returns the selected ListItem's value converted through CommonUtils.asString.
        ListItem item = (ListItem) serverCombo.getSelectionModel().getSelectedItem();
        return CommonUtils.asString(item.getValue());
    }

    public boolean isWorkOffline() {
        return workOffline;
    }

    public boolean isQuit() {
        return quit;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

}
