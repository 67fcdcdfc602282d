/*
 * Modal prompt for a page import whose page title already exists, offering to import under an
 * edited name, skip this page or quit the import. The name is required and checked with a unique
 * validator against the titles passed in; after showAndWait the caller reads isQuit, isCancelled
 * and getEditedName.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

class PageReplaceDialog extends FormDialog {
	
	TextField name;
	boolean quit = false;

	public PageReplaceDialog(PageImportDialog parent, String pageName, List pageTitles) {
		super(parent);
		setTitle(getString("TITLE_PAGE_EXISTS", pageName));
		setTop("MSG_PAGE_REPLACE_EXISTING_PAGE", 350);

		name = createTextField(pageName, 250, true);
		setButtons(createDefaultButton(), createCloseButton("BTN_SKIP"), createPlainButton("BTN_QUIT", ae -> {
			quit = true;
			closeDialog(true);
		}));
		setRequired(name);
		addUniqueValidator(name, pageTitles, "W_PAGE_EXISTS");

		HBox b = createHBox(createLabel("LBL_NAME"), name);
		BorderPane.setMargin(b, new Insets(20, 0, 20, 0));
		setCenter2(b);

		setInitialFocus(name);
		validation.initInitialDecoration();
		setUpdateHandler(() -> {
			String s = name.getText().trim();
			defaultButton.setDisable(CommonUtil.isBlank(s));
		});
	}

	// ACCESSORS
	String getEditedName() {
		// The text is trimmed, so added leading or trailing spaces do not count as a rename.
		return CommonUtil.trim(name.getText());
	}
	
	boolean isQuit() {
		return quit;
	}
}
