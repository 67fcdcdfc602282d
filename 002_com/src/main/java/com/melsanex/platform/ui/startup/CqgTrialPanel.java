/*
 * Shows the CQG demo-request web form inside the startup wizard and advances once the request
 * succeeds. loadTrialPage builds the WebView and its listeners only once. LicensePanel calls it
 * after activation when premium feature C is on, and onBeforeShow calls it as well. A document
 * listener fills name and email from application settings when the form loads. On any other page
 * whose markup contains "REQUEST SUCCESSFUL", it marks the connection page as CQG and moves the
 * wizard forward.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums.ServiceType;

import app.cloud.AppSettings;
import wizard.WizardPage;

import javafx.concurrent.Worker.State;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class CqgTrialPanel extends WizardPage {
  private WebView browser;

  public CqgTrialPanel() {
    // Previous page WSNAME, next page CONNECTION; Next is labelled as a decline until a request
    // succeeds.
    super(StartupWizard.Panel.CQG_TRIAL, StartupWizard.Panel.WSNAME, StartupWizard.Panel.CONNECTION);
    setNextLabel("BTN_NO_THANKS");
  }


  @SuppressWarnings("unchecked")
  public void loadTrialPage() {
    // Guard against repeated calls, which would otherwise add a second browser and duplicate
    // listeners.
    if (browser != null) return;

    browser = createWebView();
    WebEngine engine = browser.getEngine();
    engine.documentProperty().addListener((ob, ov, doc) -> {
      if (doc == null) return;
      // The form page is recognised by its path appearing past the start of the document URI.
      if (doc.getDocumentURI().indexOf("/demorequest/melsanex/") > 0) {
        XmlUtil.setInputValue(doc, "FirstNameEDIT", AppSettings.getFirstName());
        XmlUtil.setInputValue(doc, "LastNameEDIT", AppSettings.getLastName());
        XmlUtil.setInputValue(doc, "EmailEDIT", AppSettings.getEmail());
      } else {
        String xml = XmlUtil.toXmlString(doc);
        // Any page that is not the form is searched case-insensitively for the success text in its
        // serialized markup.
        if (Util.indexOfIgnoreCase(xml, "REQUEST SUCCESSFUL") > 0) {
          ConnectionPanel panel = (ConnectionPanel) wizard.getPage(StartupWizard.Panel.CONNECTION);
          // Telling the connection page the service type makes its onShown preload a CQG demo
          // connection instead of showing the demo popup.
          panel.setServiceType(ServiceType.CQG);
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
        String s = ex != null ? engine.getLocation() + "\n" + ex.getMessage() : engine.getLocation() + "\nUnexpected error.";
        wizard.showError("Loading error...", s);
        return;
      }
    });

    engine.load("https://demo.cqgtrader.com/demorequest/melsanex/");
    BorderPane pane = (BorderPane)getRoot();
    pane.setTop(createTextLabel("MSG_CQG_TRIAL_OFFER", 800));
    pane.setPadding(uniformInsets(0));
    pane.setCenter(browser);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBeforeShow() {
    super.onBeforeShow();
    if (browser != null) {
      WebEngine engine = browser.getEngine();
      // If the browser has moved off the request form, for example to the success page, the form
      // is reloaded so a return visit starts fresh.
      if (engine != null && engine.getDocument() != null &&
          engine.getDocument().getDocumentURI().indexOf("/demorequest/melsanex/") < 0) {
          engine.load("https://demo.cqgtrader.com/demorequest/melsanex/");
      }
    }
    loadTrialPage();
  }
}
