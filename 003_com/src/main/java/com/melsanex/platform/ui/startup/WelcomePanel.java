/*
 * First wizard page, with no previous page and terms as the next page. It shows a welcome message
 * whose key switches to a branded variant when AppSettings reports branding.
 */
package com.melsanex.platform.ui.startup;

import app.license.AppSettings;
import javafx.geometry.Insets;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;

import wizard.WizardPage;

public class WelcomePanel extends WizardPage {

    public WelcomePanel() {
        super(StartupWizard.Panel.WELCOME, null, StartupWizard.Panel.TERMS);
    }

    @Override
    protected Pane createContent() {
        String msg = "MSG_WELCOME_CONTENT";
        if (AppSettings.isBranded()) msg = "MSG_WELCOME_CONTENT_EC";
        BorderPane content = new BorderPane();
        Pane pane = createTextView(msg, 750);
        BorderPane.setMargin(pane, new Insets(0, 0, 0, 10));
        content.setCenter(pane);
        return content;
    }
}
