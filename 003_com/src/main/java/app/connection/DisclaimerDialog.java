/*
 * Modal warning dialog that shows an HTML message in a vertically scrolling pane, 350 high and
 * fitted to its width so long text wraps instead of scrolling sideways, with a single default
 * button.
 */
package app.connection;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.stage.Stage;

public class DisclaimerDialog extends FormDialog {
	public DisclaimerDialog(Stage owner, String message) {
		super(owner, true);
		setTitle(getString("TITLE_DISCLAIMER"));
		setIcon(Icon.WARNING);
		ScrollPane scrollPane = createScrollPane(createHtmlPane(message, 500));
		scrollPane.setHbarPolicy(ScrollBarPolicy.NEVER);
		scrollPane.setFitToWidth(true);
		scrollPane.setPrefHeight(350);
		setCenter2(scrollPane);
		setBottomButtons(createDefaultButton());
	}
}
