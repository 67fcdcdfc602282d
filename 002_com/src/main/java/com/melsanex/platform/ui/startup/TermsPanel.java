/*
 * Wizard page that shows the license.html file from the install directory in a vertically
 * scrolling pane. Fixed top and bottom messages surround it, and the next button is relabelled as
 * the agree action. The page passes TERMS, with WELCOME and LICENSE as its neighbours.
 */
package com.melsanex.platform.ui.startup;

import wizard.WizardPage;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.ui.startup.StartupWizard.Panel;

import java.io.File;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class TermsPanel extends WizardPage
{
   public TermsPanel()
   {
      super(Panel.TERMS, Panel.WELCOME, Panel.LICENSE);
      setNextLabel(localize("BTN_I_AGREE"));
   }

   @Override
   protected Pane createContent()
   {
      BorderPane p = new BorderPane();

      // If reading the file fails, the stack trace is printed and the page still builds, showing
      // empty license text.
      String html = "";
      try { html = Util.readFile(new File(Workspace.getInstallDir(), "license.html")); } catch (Exception e) { e.printStackTrace(); }
      ScrollPane scroll = createScrollPane(createText(html, 750));
      scroll.setHbarPolicy(ScrollBarPolicy.NEVER);
      // With the horizontal bar off, fitting to width makes the text wrap to the viewport.
      scroll.setFitToWidth(true);

      VBox vb = createVBox(createText("MSG_TERMS_CONTENT_TOP", 750), scroll, createText("MSG_TERMS_CONTENT_BOTTOM", 70));

      BorderPane.setMargin(vb, insets(0, 0, 0, 10));
      p.setCenter(vb);
      return p;
   }
}
