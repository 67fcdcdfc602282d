/*
 * Asks what to do with an imported page whose title already exists. OK returns the trimmed new
 * name through getNewName, Skip closes through the cancel button, and Quit sets cancelled, which
 * isCancelled2 reports so the caller stops importing.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;

import java.util.List;
import java.util.Objects;

import javafx.geometry.Insets;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

class PageExistsDialog extends ValidatedDialog {
  TextField nameField;
  /**
   * Set only by Quit; Skip goes through the base class's cancel state instead.
   */
  boolean cancelled = false;

  public PageExistsDialog(ImportPagesDialog owner, String title, List selection) {
    super(Objects.requireNonNull(owner));
    setTitle(localize("TITLE_PAGE_EXISTS", title));
    setTopMessage("MSG_PAGE_REPLACE_EXISTING_PAGE", 350);

    nameField = createTextField(title, 250, true);

    setBottomButtons(createOkButton(),
        createCancelButton("BTN_SKIP"),
        createButton("BTN_QUIT", e -> {
          cancelled = true;
          forceClose(true);
        }));

    configureNameField(nameField);
    // The list checked against is the one the caller passes, which is the titles selected for
    // import.
    addUniqueValidator(nameField, selection, "W_PAGE_EXISTS");

    var container = createHBox(createLabel("LBL_NAME"), nameField);
    BorderPane.setMargin(container, new Insets(20, 0, 20, 0));    // pad message box
    setCenterNode(container);

    focusNode(nameField);
    validation.initInitialDecoration();

    setUpdateAction(() -> {
      var name = nameField.getText().trim();
      okButton.setDisable(Util.isEmpty(name));
    });
  }

  String getNewName() {
    return Util.trim(nameField.getText());
  }

  boolean isCancelled2() {
    return cancelled;
  }
}
