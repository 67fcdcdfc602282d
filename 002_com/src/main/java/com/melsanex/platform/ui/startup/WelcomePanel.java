/*
 * First wizard page (null predecessor, TERMS after it) that shows a welcome message, choosing the
 * branded-edition text when AppSettings reports a branded edition.
 */
package com.melsanex.platform.ui.startup;

import app.cloud.AppSettings;

import com.melsanex.platform.ui.startup.StartupWizard.Panel;

import javafx.geometry.Insets;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import wizard.WizardPage;

public class WelcomePanel extends WizardPage
{
   public WelcomePanel()
   {
      super(Panel.WELCOME, null, Panel.TERMS);
   }

   @Override
   protected Pane createContent()
   {
      String msg = "MSG_WELCOME_CONTENT";
      if (AppSettings.isBrandedEdition()) msg = "MSG_WELCOME_CONTENT_EC";

      BorderPane p = new BorderPane();
      Pane n = createText(msg, 750);

      BorderPane.setMargin(n, new Insets(0, 0, 0, 10));
      p.setCenter(n);
      return p;
   }
}
