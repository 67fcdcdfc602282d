/*
 * Builds a JavaFX login form for one service connection, with a server picker when the connection
 * lists servers and a link when a demo URL exists. Connect runs the login on a background task and
 * closes the form only after a successful response. Work Offline, shown as Cancel when allowCancel
 * is set, and Quit each set a flag, wake every thread waiting on the caller's lock, then close.
 * Callers read the outcome afterwards through isLoggedIn, isWorkOffline and isQuit.
 */
package com.melsanex.platform.service.services;

import com.melsanex.common.ChoiceItem;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class LoginDialog extends FormDialog {
	private ServiceFactory service;
	private boolean allowCancel;
	private boolean workOffline=false;
	private boolean quit=false;
	private LoginResponse loginResult;
	private ComboBox serverCombo;
	private Button connectButton;

	/**
	 * Constructs a new dialog for the specified provider
	 *
	 * @param mainWindow the main app window
	 * @param sp the ServiceFactory to log into
	 * @param lock an object lock that will be notified when the user performs an action
	 */
	public LoginDialog(Stage mainWindow, ServiceFactory sp, Object lock, String topText, boolean allowCancel) {
		super(mainWindow, false);
		this.allowCancel=allowCancel;
		service=sp;

		ServiceConnection pc=service.getConnection();
		setTitle(getMessage("TITLE_LOGIN", pc.getName()));
		setIcon(Enums.Icon.KEY);
		setTop(topText, 450);

		// Without a server list this row stays an empty box, but it is still placed first in the
		// center column.
		HBox serverRow=createBox(8);
		if (pc.hasServers()) {
			// Preselects the server whose value equals the configured server, ignoring case; with
			// no match the first entry stays selected, and if several match the last one wins.
			int idx=0;
			List servers=pc.getServers();
			for(int i=0; i<servers.size(); i++)
				if (((ChoiceItem) servers.get(i)).getValue().toString().equalsIgnoreCase(service.getConnectionConfig().getServer()))
					idx=i;

			serverCombo=createComboBox(servers, servers.get(idx));
			serverRow=createBox(8, createLabel(pc.getServerLabel()), serverCombo);
		}

		VBox.setMargin(serverRow, ((Refreshable) this).createInsets(0,0,0,15));
		VBox centerVBox=new VBox(5, serverRow);
		setCenter2(centerVBox);
		// when a demo url is available, show a link to it
		if (!CommonUtil.isEmpty(service.getConnection().getDemoUrl())) {
			Hyperlink demoHyperlink=new Hyperlink(getMessage("MSG_NEED_DEMO_LOGIN_FX", pc.getDemoUrl()));
			demoHyperlink.setOnAction( event -> UIUtil.openUrl(pc.getDemoUrl()));

			demoHyperlink.setAlignment(Pos.CENTER);
			centerVBox.getChildren().add(demoHyperlink);
		}

		connectButton=createButton("BTN_CONNECT", event -> connect());
		Button workOfflineButton=createButton("BTN_WORK_OFFLINE", event -> {
			workOffline=true;
			// The flag is set before waiters on lock are woken, so a waiter that then checks
			// isWorkOffline sees true.
			synchronized(lock) { lock.notifyAll(); }
			closeAndSetClosable(false);
		});
		Button quitButton=createButton("BTN_QUIT", event -> {
			quit=true;
			synchronized(lock) { lock.notifyAll(); }
			closeAndSetClosable(false);
		});
		setBottomButtons(connectButton, workOfflineButton);
		// With allowCancel the second button is only relabeled Cancel and still sets workOffline;
		// Quit is added only when cancel is not allowed and no Console exists yet.
		if (allowCancel)
			workOfflineButton.setText(getMessage("BTN_CANCEL"));
		else {
			// no console open yet, show the quit button
			if (Console.getInstance()==null)
				addBottomButton(quitButton);
		}
	}

	private void connect() {
		showWaitCursor();
		connectButton.setDisable(true);
		if (serverCombo!=null) serverCombo.setDisable(true);
		TaskScheduler.runInBackground(() -> {
			try {
				// Cleared before each attempt, so a failed retry cannot leave an earlier result in
				// place; get() blocks this background thread until the login completes.
				loginResult=null;
				LoginRequest lr=new LoginRequest();
				lr.setServer(getSelectedServer());
				loginResult=(LoginResponse)service.login(lr, allowCancel).get();
			} catch(Exception ex) {
				UIUtil.showError(getMessage("TITLE_LOGIN_ERROR"), ex.getMessage());
			}
			// Control changes return to the FX thread; the controls are re-enabled whether or not
			// the login succeeded.
			UIUtil.runOnFxThread(() -> {
				showDefaultCursor();
				connectButton.setDisable(false);
				if (serverCombo!=null) serverCombo.setDisable(false);
				if (isLoggedIn())
					closeAndSetClosable(false);
			});
		});
	}

	/**
	 * Empty string when no server picker exists; otherwise the value of the selected ChoiceItem,
	 * converted with CommonUtil.asString.
	 */
	public String getSelectedServer() { return (serverCombo==null) ? "" : CommonUtil.asString(((ChoiceItem)serverCombo.getSelectionModel().getSelectedItem()).getValue()); }
	public boolean isWorkOffline() { return workOffline; }
	public boolean isQuit() { return quit; }
	/**
	 * True only when a response arrived and it reports success.
	 */
	public boolean isLoggedIn() { return loginResult!=null && loginResult.isSuccess(); }
}
