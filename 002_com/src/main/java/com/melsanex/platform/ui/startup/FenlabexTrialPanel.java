/*
 * Shows the Fenlabex registration form inside the startup wizard and advances once registration
 * succeeds. loadRegistrationPage runs once. It stores a cookie carrying the machine id for the
 * site, then loads the form. A document listener fills name, email, city, region and country from
 * application settings. When a processregistration page contains "CONGRATULATIONS", it marks the
 * connection page as FENLABEX and moves the wizard on. LicensePanel calls loadRegistrationPage
 * after activation when premium feature B is on, and onBeforeShow also calls it.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums.ServiceType;

import app.cloud.AppSettings;
import wizard.WizardPage;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.concurrent.Worker.State;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class FenlabexTrialPanel extends WizardPage {
  private WebView browser;

  public FenlabexTrialPanel() {
    // Previous page WSNAME, next page CONNECTION; Next is labelled as a decline until registration
    // succeeds.
    super(StartupWizard.Panel.FENLABEX_TRIAL, StartupWizard.Panel.WSNAME, StartupWizard.Panel.CONNECTION);
    setNextLabel("BTN_NO_THANKS");
  }


  public void loadRegistrationPage() {
    // Guard so repeated calls from LicensePanel and onBeforeShow create only one browser and one
    // set of listeners.
    if (browser != null) return;

    browser = createWebView();
    WebEngine engine = browser.getEngine();

    // Put cookie onto www.fenlabex.net
    URI uri = URI.create("https://www.fenlabex.net");
    Map<String,List<String>> headers = new LinkedHashMap<>();
    // The cookie value is the machine id from settings, written as a Set-Cookie header.
    headers.put("Set-Cookie", Arrays.asList("FenlaBexMelsaNex="+AppSettings.getMachineId()));
    try {
      // The cookie goes into the JVM-wide default cookie handler before the first load. Any
      // exception is only printed, and the page still loads.
      CookieHandler.getDefault().put(uri, headers);
    } catch(Exception e) {
      e.printStackTrace();
    }

    engine.documentProperty().addListener((ob, ov, doc) -> {
      if (doc == null) return;
      if (doc.getDocumentURI().indexOf("index.cfm") > 0) {
        XmlUtil.setInputValue(doc, "firstname", AppSettings.getFirstName());
        XmlUtil.setInputValue(doc, "lastname", AppSettings.getLastName());
        XmlUtil.setInputValue(doc, "email", AppSettings.getEmail());
        XmlUtil.setInputValue(doc, "city", AppSettings.getCity());
        // State and country are drop-downs. The country code from settings is converted with
        // Util.convertToISO3 before it is matched.
        XmlUtil.setSelectValue(doc, "state", AppSettings.getRegionCode());
        XmlUtil.setSelectValue(doc, "country", Util.convertToISO3(AppSettings.getCountryCode()));
      } else if (doc.getDocumentURI().indexOf("processregistration.cfm") > 0) {
        String xml = XmlUtil.toXmlString(doc);
        // Only pages whose URI contains processregistration.cfm are searched, case-insensitively,
        // for the success text.
        if (Util.indexOfIgnoreCase(xml, "CONGRATULATIONS") > 0) {
          ConnectionPanel panel = (ConnectionPanel) wizard.getPage(StartupWizard.Panel.CONNECTION);
          panel.setServiceType(ServiceType.FENLABEX);
          setNextLabel("BTN_NEXT");
          wizard.next();
        }
      }
    });

    // A failed load is reported as a wizard error showing the location plus the exception message,
    // or "Unexpected error." when no exception was recorded.
    engine.getLoadWorker().stateProperty().addListener((ov, oldVal, newVal) -> {
      if (newVal == State.FAILED) {
        Throwable ex = engine.getLoadWorker().getException();
        String str = ex != null ? engine.getLocation() + "\n" + ex.getMessage() : engine.getLocation() + "\nUnexpected error.";
        wizard.showError("Loading error...", str);
        return;
      }
    });

    engine.load("https://www.fenlabex.net/whitelabel/motivewavereg/index.cfm");
    BorderPane pane = (BorderPane)getRoot();
    pane.setPadding(uniformInsets(0));
    pane.setCenter(browser);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBeforeShow() {
    super.onBeforeShow();
    // Unlike the CQG panel, a return visit does not reload the form; the browser keeps whatever
    // page it last showed.
    loadRegistrationPage();
  }
}
