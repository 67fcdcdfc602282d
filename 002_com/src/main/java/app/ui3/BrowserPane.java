/*
 * A JavaFX pane that shows web pages in a WebView. It can have a toolbar on top with back,
 * forward, an address field and go, and it always has a status label and progress bar at the
 * bottom. The constructor connects engine events to these controls: status text, location changes,
 * load progress and load failures. It can also seed the default CookieHandler and watch document
 * changes. Navigation goes through load, which shows the address at once and runs the engine load
 * later on the FX thread.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;

import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.util.List;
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

public class BrowserPane extends BorderPane implements Refreshable {
	/**
	 * Stays null when the pane is built without a toolbar, so the location listener and load check
	 * it before writing to it.
	 */
	private TextField	addressField;
	private WebView		webView;
	private WebEngine	engine;
	
	public BrowserPane() {
		this(true, null, null);
	}

	/**
	 * The map is read as URI keys mapped to cookie header maps. Each entry is put into the default
	 * CookieHandler. The listener, if given, is told each time the engine's document changes.
	 */
	public BrowserPane(boolean showToolbar, Map map, ChangeListener changeListener) {
		if(showToolbar) {
			addressField = createTextField("");
			
			// The address field takes all spare width between the buttons.
			HBox.setHgrow(addressField, Priority.ALWAYS);
			HBox box = createHBox(
				createButton("BTN_BACK", e -> goBack()),
				createButton("BTN_FORWARD", e -> goForward()),
				addressField,
				createButton("BTN_GO", e -> loadFromAddress())
			);
			box.setPadding(createInsets(0,5,3,5));
			setTop(box);
		}
		
		webView = createWebView();
		engine = webView.getEngine();
		final Label status = createLabel("");
		ProgressBar progressBar = new ProgressBar();
		progressBar.setPrefWidth(150);
		progressBar.setProgress(0);
		engine.setOnStatusChanged(ses -> status.setText(ses.getData()));
		// Keeps the address field in step with the engine location, including moves through
		// history.
		engine.locationProperty().addListener((v,o,n) -> {
			if(addressField != null) addressField.setText(n);
		});
		// The workDone value is divided by 100 to fit the bar's 0 to 1 range, so a value of 45
		// shows as 0.45.
		engine.getLoadWorker().workDoneProperty().addListener((v,o,n) -> {
			Platform.runLater(new Runnable() {
				@Override public void run() {
					progressBar.setProgress(n.doubleValue() / 100.0);
				}
			});
		});
		// On FAILED, the dialog shows the location with the exception message, or "Unexpected
		// error." when the worker holds no exception.
		engine.getLoadWorker().stateProperty().addListener((observable, old, state) -> {
			if(state == Worker.State.FAILED) {
					Throwable ex = engine.getLoadWorker().getException();
				showError("Loading error...",
						ex != null ? engine.getLocation() + "\n" + ex.getMessage() :
								engine.getLocation() + "\n" + "Unexpected error.");
			}
		});
		if(changeListener != null) engine.documentProperty().addListener(changeListener);
		if(map != null) {
			// Keys must be URIs and values header maps. A put that fails is printed and the
			// remaining entries are still stored.
			for(URI uri : (Set<URI>)map.keySet()) {
				try {
					CookieHandler.getDefault().put(uri, (Map<String, List<String>>)map.get(uri));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		setCenter(webView);
		
		status.setAlignment(Pos.CENTER_LEFT);
		status.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(status, Priority.ALWAYS);
		
		// Bottom bar: the status label stretches and the progress bar keeps its 150 width on the
		// right.
		HBox box = createHBox(status, progressBar);
		
		box.setPadding(createInsets(2,2,0,5));
		setBottom(box);
	}

	@Override
	public void refresh() {
		loadFromAddress();
	}

	/**
	 * An index of 0 means there is no earlier entry, so nothing happens.
	 */
	private void goBack() {
		WebHistory history = engine.getHistory();
		if(history.getCurrentIndex() <= 0) return;
		Platform.runLater(() -> { history.go(-1); });
	}
	
	private void goForward() {
		WebHistory history = engine.getHistory();
		ObservableList<WebHistory.Entry> entries = history.getEntries();
		// With 3 entries and index 2 there is nothing ahead, so this returns.
		if(history.getCurrentIndex() >= entries.size()-1) return;
		Platform.runLater(() -> { history.go(1); });
	}

	private void loadFromAddress() {
		URL url = parseUrl(addressField.getText());
		if(url != null) load(url.toExternalForm());
		else
			showError("Error", "Invalid URL");
	}
	
	private URL parseUrl(String url) {
		if(!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) 
			return null;
		URL u = null;
		try {
			u = Util.url(url);
		} catch(Exception e) {
			u = null;
		}
		return u;
	}

	public void load(String url) {
		if(addressField != null) addressField.setText(url.toString());
		Platform.runLater(() -> { 
			String normalized = normalizeUrl(url);
			if(normalized == null)
				normalized = normalizeUrl("http://" + url); // no protocol supplied
			engine.load(normalized);
		});
	}
	
	public WebView getWebView() {
		return webView;
	}

	/**
	 * Returns Util.url's external form, or null on any exception.
	 */
	private static String normalizeUrl(String url) {
		String normalized = null;
		try {
			normalized = Util.url(url).toExternalForm();
		} catch(Exception e) {
			normalized = null;
		}
		return normalized;
	}

}
