/*
 * Wizard page for the terms step, placed between the welcome and license pages, whose Next button
 * reads as an agreement. Its content loads license.html from the install directory into a
 * scrollable text view, framed by top and bottom messages.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.Workspace;

import java.io.File;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import wizard.WizardPage;

/** Panel for user to accept the terms and license agreement */
public class TermsPanel extends WizardPage {

    public TermsPanel() {
        super(StartupWizard.Panel.TERMS, StartupWizard.Panel.WELCOME, StartupWizard.Panel.LICENSE);
        setNextButtonText(localize("BTN_I_AGREE"));
    }

    @Override
    protected Pane createContent() {
        BorderPane content = new BorderPane();
        // If reading the file fails, the error is printed and the view shows empty text, so the
        // page still builds.
        String txt = "";
        try {
            txt = CommonUtil.readFile(new File(Workspace.getInstallDir(), "license.html"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        Node textView = createTextView(txt, 750);
        ScrollPane scroll = createScrollPane(textView);
        // Horizontal scrolling is off and the content is fitted to the width, so long lines wrap
        // instead of scrolling sideways.
        scroll.setHbarPolicy(ScrollBarPolicy.NEVER);
        scroll.setFitToWidth(true);

        VBox box = createVBox(createTextView("MSG_TERMS_CONTENT_TOP", 750), scroll, createTextView("MSG_TERMS_CONTENT_BOTTOM", 70));
        BorderPane.setMargin(box, createInsets(0, 0, 0, 10));
        content.setCenter(box);
        return content;
    }
}
