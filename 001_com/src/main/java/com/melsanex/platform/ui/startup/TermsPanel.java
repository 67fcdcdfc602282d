/*
 * Shows the license-terms step of the startup wizard. It reads license.html from the install
 * directory into a width-fitted, vertically scrolling message placed between two fixed messages.
 * The Next button is relabelled as the agree button.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Workspace;

import wizard.WizardPanel;

import java.io.File;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

class TermsPanel extends WizardPanel {
  public TermsPanel(StartupWizard wizzard) {
    // The wizard argument is not stored. This panel passes null in the position where SignInPanel
    // passes TERMS, and SIGNIN where SignInPanel passes WORKSPACE.
    super(StartupWizard.Panel.TERMS, null, StartupWizard.Panel.SIGNIN);

    setNextButtonText(getString("BTN_I_AGREE"));
  }

  @Override
  protected Pane createPane() {
    BorderPane pane = new BorderPane();

    // If reading the file fails, the stack trace is printed and the empty text is shown, so the
    // panel still builds.
    String text = "";
    try {
      text = CommonUtils.readFile(new File(Workspace.getInstallDir(), "license.html"));
    }
    catch(Exception ex) { ex.printStackTrace(); }
    ScrollPane terms = createScrollPane(createMessage(text, 750));
    terms.setHbarPolicy(ScrollBarPolicy.NEVER);
    terms.setFitToWidth(true);
    VBox content = createVBox(createMessage("MSG_TERMS_CONTENT_TOP", 750), terms, createMessage("MSG_TERMS_CONTENT_BOTTOM", 70));
    BorderPane.setMargin(content, createInsets(0, 0, 0, 10));
    pane.setCenter(content);
    return pane;
  }
}
