/*
 * Shows a modal-style login prompt for a data service, with a server picker, an optional
 * demo-account link and connect, offline and quit choices. Connecting runs the service's connect4
 * off the UI thread and closes the dialog only when the returned status reports success. The
 * offline and quit buttons instead set a flag and notifyAll on the caller's lock, so a thread
 * waiting there can read isOfflineChosen or isQuitChosen. In cancel mode the offline button
 * becomes Cancel and sets the same offline flag.
 */
package landenia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.LocaleSupport;
import com.melsanex.common.ServerInfo;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.connection.DataServiceConnector;
import com.melsanex.platform.service.connection.ServiceSettings;
import com.melsanex.platform.service.connection.StatusResult;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

@SuppressWarnings("unchecked")
public class LoginDialog extends BaseDialog {
	private boolean cancelMode, offlineChosen = false, quitChosen = false;
	private StatusResult session;
	private DataServiceConnector service;
	private ComboBox serverCombo;
	private Button connectButton;
	
	public LoginDialog(Stage stage, DataServiceConnector service, Object lock, boolean cancelMode) {
		super(stage, false);
		this.cancelMode = cancelMode;
		this.service = service;
		ServiceSettings settings = this.service.getSettings();
		setTitle(msg("TITLE_LOGIN", settings.getName()));
		setIcon(Enums.Icon.KEY);
		setHeaderMessage("MSG_TS_LOGIN", 450);

		// Preselects the server whose value matches the current connection's server, ignoring
		// case; with no match the first entry is used, and with several matches the last one wins.
		int defaultServerIndex = 0;
		List servers = settings.getServers();
		for (int i = 0; i < servers.size(); i++) {
			ServerInfo server = (ServerInfo) servers.get(i);
			if (server.getValue().toString().equalsIgnoreCase(this.service.getConnectionInfo().getServer())) {
				defaultServerIndex = i;
			}
		}
		serverCombo = createComboBox(servers, servers.get(defaultServerIndex));
		HBox serverBox = createHBox(8, new Node[]{createLabel(settings.getServerLabel()), serverCombo});
		VBox.setMargin(serverBox, insets(0, 0, 0, 15));
		VBox wrapper = new VBox(5, new Node[]{serverBox});
		setContent(wrapper);

		
		// The demo link appears only when the settings carry a non-blank demo URL, and clicking it
		// opens that URL.
		if (!CommonUtils.isBlank(this.service.getSettings().getDemoUrl())) { // demo login?
			Hyperlink demoAcctLink = new Hyperlink(msg("MSG_NEED_DEMO_LOGIN_FX", settings.getDemoUrl()));
			demoAcctLink.setOnAction(e -> UIUtil.openUrl(settings.getDemoUrl()));
			demoAcctLink.setAlignment(Pos.CENTER);
			wrapper.getChildren().add(demoAcctLink);
		}
		
		connectButton = createButton("BTN_CONNECT", e -> {
			connect();
		});
		Button offlineButton = createButton("BTN_WORK_OFFLINE", e -> {
			offlineChosen = true;
			synchronized (lock) {
				lock.notifyAll();
			}
			setDisplayed(false);
		});
		Button quitButton = createButton("BTN_QUIT", e -> {
			quitChosen = true;
			synchronized (lock) {
				lock.notifyAll();
			}
			setDisplayed(false);
		});
		// Quit is offered only outside cancel mode and only when no Console instance exists.
		addButtons(new ButtonBase[]{connectButton, offlineButton});
		if (cancelMode) {
			offlineButton.setText(msg("BTN_CANCEL"));
		}
		else if (Console.getInstance() == null) {
			addButton(quitButton);
		}
	}
	
	/**
	 * Disables the connect button and server picker so a second connect cannot start while one is
	 * pending.
	 */
	private void connect() {
		showProgress();
		connectButton.setDisable(true);
		serverCombo.setDisable(true);

		LocaleSupport.runAsync(() -> {
			try {
				// Clearing session first means a thrown error leaves isLoggedIn false and the
				// dialog stays open for another try.
				session = null;
				ConnectionParams params = new ConnectionParams();
				params.setServer(getSelectedServer());
				// get blocks this background thread until the connect result arrives, which is why
				// it runs inside runAsync and not on the UI thread.
				session = (StatusResult) service.connect4(params, cancelMode).get();
			}
			catch (Exception e) {
				UIUtil.showError(msg("TITLE_LOGIN_ERROR"), e.getMessage());
			}
			// Control returns to the UI thread here, whether the connect succeeded or failed, to
			// restore the controls.
			UIUtil.runLater(() -> {
				hideProgress();
				connectButton.setDisable(false);
				serverCombo.setDisable(false);
				if (isLoggedIn()) {
					setDisplayed(false);
				}
			});
		});
	}
	
	public String getSelectedServer() {
		// Reads the value of the selected ServerInfo as text, the same form compared against the
		// connection's server at construction.
		return CommonUtils.asString(((ServerInfo)serverCombo.getSelectionModel().getSelectedItem()).getValue());
	}

	public boolean isOfflineChosen() {
		return offlineChosen;
	}

	public boolean isQuitChosen() {
		return quitChosen;
	}
	
	public boolean isLoggedIn() {
		return session != null && session.isSuccess();
	}
}
