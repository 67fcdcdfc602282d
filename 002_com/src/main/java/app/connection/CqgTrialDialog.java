/*
 * Shows a web page in an embedded browser inside a dialog whose only button closes it. When a
 * loaded page's address contains the request path, the first name, last name and email inputs are
 * filled from AppSettings. If loading fails, a message shows the location and the error.
 */
package app.connection;

import app.ui3.ValidatedDialog;

import app.cloud.AppSettings;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;

import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class CqgTrialDialog extends ValidatedDialog {

    public CqgTrialDialog(String url) {
        super(true);
        setTitle(translate("TITLE_CQG_TRIAL"));
        setBottomButtons(createCancelButton("BTN_CLOSE"));
        setIcon(Enums.Icon.PLUG);
        // A null or empty url falls back to the built-in request page.
        if(Util.isEmpty(url)) url = "https://demo.cqgtrader.com/demorequest/melsanex/";

        final WebView webView = createWebView();
        webView.setPrefWidth(700);
        webView.setPrefHeight(550);
        setContentPane(webView);
        final WebEngine webEngine = webView.getEngine();
        // This fires for each new document, including after in-page navigation; it receives null
        // while a load is still in progress.
        webEngine.documentProperty().addListener((ov, oldDoc, newDoc) -> {
            if (newDoc == null) return;
            // indexOf > 0 only requires the path to appear somewhere after the start of the URI;
            // the fallback address matches this check.
            if(newDoc.getDocumentURI().indexOf("demorequest/") > 0) {
                XmlUtil.setInputValue(newDoc, "FirstNameEDIT", AppSettings.getFirstName());
                XmlUtil.setInputValue(newDoc, "LastNameEDIT", AppSettings.getLastName());
                XmlUtil.setInputValue(newDoc, "EmailEDIT", AppSettings.getEmail());
            }
        });
        // The listener is added before load, so a failure of the first load is also reported.
        webEngine.getLoadWorker().stateProperty().addListener((ov, o, n) -> {
            if (n == Worker.State.FAILED) {
                Throwable ex = webEngine.getLoadWorker().getException();
                // When the worker holds no exception, the text says Unexpected error instead of
                // giving a message.
                showMessage("Loading error...", ex!=null ? webEngine.getLocation()+"\n"+ex.getMessage() : webEngine.getLocation()+"\nUnexpected error.");
            }
        });
        webEngine.load(url);
    }
}
