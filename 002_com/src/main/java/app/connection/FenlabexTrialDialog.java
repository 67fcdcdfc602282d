package app.connection;

import app.cloud.AppSettings;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;

import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.w3c.dom.Document;

public class FenlabexTrialDialog extends ValidatedDialog {

  @SuppressWarnings("unchecked")
  public FenlabexTrialDialog() {
    super(true);

    setTitle(translate("TITLE_FENLABEX_TRIAL"));
    // close button
    setBottomButtons(createCancelButton("BTN_CLOSE"));
    setIcon(Icon.PLUG);

    // content
    final WebView webView = createWebView();
    webView.setPrefWidth(800);
    webView.setPrefHeight(550);
    setContentPane(webView);
    final WebEngine engine = webView.getEngine();

    // Set cookies
    URI uri = URI.create("https://www.fenlabex.net");
    final Map<String, List<String>> headers = new LinkedHashMap<>();
    List<String> cookieList = new ArrayList<>();
    // The cookie carries this install's machine id and is stored for the fenlabex.net domain before
    // the page load below, so the first request already sends it. If storing fails, the error is
    // printed and the page still loads without the cookie.
    cookieList.add("FenlaBexMelsaNex="+AppSettings.getMachineId());
    headers.put("Set-Cookie", cookieList);
    try {
      CookieHandler.getDefault().put(uri, headers);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // fill in the form
    engine.documentProperty().addListener(
        (obs1, oldDoc, newDoc) -> {
          Document doc = (Document)newDoc;
          // The document property is null while a page is still loading or has been cleared, so
          // only a finished document is filled in.
          if (doc == null) return;

          // This listener fires on every navigation, so the form is filled only on the
          // registration page. A match at index 0 is not accepted, only a later position in the
          // URI.
          if (doc.getDocumentURI().indexOf("index.cfm") > 0) {
            XmlUtil.setInputValue(doc, "firstname", AppSettings.getFirstName());
            XmlUtil.setInputValue(doc, "lastname", AppSettings.getLastName());
            XmlUtil.setInputValue(doc, "email", AppSettings.getEmail());
            XmlUtil.setInputValue(doc, "city", AppSettings.getCity());
            XmlUtil.setSelectValue(doc, "state", AppSettings.getRegionCode());
            // The country select is given the ISO3 form of the stored country code.
            XmlUtil.setSelectValue(doc, "country", Util.convertToISO3(AppSettings.getCountryCode()));
          }
    });

    // show the appropriate messages
    final WebEngine webEngine = engine;
    webEngine.getLoadWorker().stateProperty().addListener(
        (ov, o, n) -> {
          Throwable ex = webEngine.getLoadWorker().getException();
          // The error is shown once the worker has reached FAILED, which comes after the exception
          // is set. With no exception, a generic text follows the location.
          if (n == Worker.State.FAILED) {
            showErrorMessage("Loading error...",
                ex != null ? (webEngine.getLocation()+"\n"+ex.getMessage()) : webEngine.getLocation()+"\n"+"Unexpected error.");
          }
    });
    // Listeners and the cookie are set up first so that none of this first load is missed.
    webEngine.load("https://www.fenlabex.net/whitelabel/motivewavereg/index.cfm");
  }
}
