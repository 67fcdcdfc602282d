package com.melsanex.platform.ui.util;

import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import com.melsanex.common.CommonUtil;

public class BrowserPane extends BorderPane implements Refreshable {
	private TextField addressField;
	private WebView webView;
	private WebEngine engine;

	public BrowserPane() {
		this(true, null, null);
	}

	/**
	 * With showAddressBar false, addressField stays null, which the location listener checks. Each
	 * cookies key is a URI mapped to a header map, as CookieHandler.put expects. A given listener
	 * is told each time the engine's document changes.
	 */
	public BrowserPane(boolean showAddressBar, Map cookies, ChangeListener listener) {
		if (showAddressBar) {
			this.addressField = createTextField("");
			HBox.setHgrow(addressField, Priority.ALWAYS);

			HBox navBox = createHBox(getButton("BTN_BACK", (e) -> goBack()),
					getButton("BTN_FORWARD", (e) -> goForward()),
					addressField,
					getButton("BTN_GO",	(e) -> loadAddress()));
			navBox.setPadding(insets(0,5,3,5));
			setTop(navBox);
		}
		this.webView = createWebView();

		Label status = createLabel("");
		ProgressBar progressBar = new ProgressBar();
		progressBar.setPrefWidth(150d);
		progressBar.setProgress(0);

		engine = webView.getEngine();
		engine.setOnStatusChanged(e -> status.setText((String) e.getData()));
		engine.locationProperty().addListener((o, ov, nv) -> {
			if (addressField != null) addressField.setText(nv);
		});
		// The worker's work done is divided by 100 for the 0-to-1 progress bar, so 45 becomes
		// 0.45.
		engine.getLoadWorker().workDoneProperty().addListener((o, ov, nv) -> Platform.runLater(() -> progressBar.setProgress(((Number)nv).doubleValue()/100)));
		engine.getLoadWorker().stateProperty().addListener((o, ov, nv) -> {
			// The error dialog is shown once the worker reaches FAILED, after the exception is set.
			Throwable ex = engine.getLoadWorker().getException();
			if (nv == Worker.State.FAILED)
				getDialogs().showError("Loading error...", 
						ex != null ? (engine.getLocation() + "\n" + ex.getMessage()) : (engine.getLocation() + "\nUnexpected error.") );
		});

		if (listener != null) engine.documentProperty().addListener(listener);

		// Register the supplied cookies with the default cookie handler
		if (cookies != null) {
			// Entries are registered one by one, so a failing entry is printed and skipped while
			// the rest still go in.
			for (URI key : (Set<URI>) cookies.keySet()) {
				try {
					CookieHandler.getDefault().put(key, (Map)cookies.get(key));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		setCenter(webView);
		status.setAlignment(Pos.CENTER_LEFT);
		status.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(status, Priority.ALWAYS);
		HBox bottomBox = createHBox(status, progressBar);
		bottomBox.setPadding(insets(2,2,0,5));
		setBottom(bottomBox);
	}

	@Override
	public void submitAddress() {
		loadAddress();
	}

	private void goBack() {
		final WebHistory history = this.engine.getHistory();
		// Index 0 is the oldest entry, so there is nothing earlier to go back to.
		if(history.getCurrentIndex() <= 0)
			return;
		Platform.runLater(() -> history.go(-1));
	}

	private void goForward() {
		WebHistory history = engine.getHistory();
		ObservableList<WebHistory.Entry> entries = history.getEntries();
		// When the current index is the last entry, such as 2 with three entries, there is nothing
		// ahead.
		if(history.getCurrentIndex() >= entries.size()-1)
			return;
		Platform.runLater(() -> history.go(1));
	}

	/**
	 * Reads addressField, so it needs the address bar. Unlike load, it rejects text that has no
	 * scheme instead of adding one.
	 */
	private void loadAddress() {
		final URL url = parseUrl(addressField.getText());
		if (url != null) load(url.toExternalForm());
		else getDialogs().showError("Error", "Invalid URL");
	}

	private URL parseUrl(String address) {
		if (!address.toLowerCase().startsWith("http://") &&
				!address.toLowerCase().startsWith("https://")) return null;
		URL url = null;
		try {
			url = CommonUtil.toUrl(address);
		} catch (Exception ignore) {
			return null;
		}
		return url;
	}

	public void load(String address) {
		if (addressField != null) addressField.setText(address.toString());
		Platform.runLater(() -> {
			String url = normalizeUrl(address);
			if (url == null) url = normalizeUrl("http://"+address);
			engine.load(url);
		});
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Any conversion failure becomes null, which load takes as the cue to retry with a scheme.
	 */
	private static String normalizeUrl(String url) {
		try {
			return CommonUtil.toUrl(url).toExternalForm();
		} catch (Exception e) {
			return null;
		}
	}
}
