/*
 * Lets the user duplicate a console page under a new name. The OK handler builds a new page from
 * the dock home, copies the source page's full state through a JSON round trip, then renames, adds
 * and activates it. A unique-name validator and refresh() together keep OK disabled while the name
 * is blank or already taken.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockHome;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.ui.console.dock.ConsolePage;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class CopyPageDialog extends ValidatedDialog {
  TextField nameField = new TextField();

  public CopyPageDialog(Stage stage, DockHome home, ConsolePage page) {
    super(stage, false);
    setTitle(text("TITLE_COPY_PAGE", page.getTitle()));
    setIcon(Icon.COPY);
    setTopMessage("MSG_COPY_PAGE", 425);

    // The copy takes its title from the field only after loadJSON, so the title copied with the
    // page is replaced. Saving the default layout afterwards keeps the new page in the stored
    // layout.
    setBottomButtons(createOkButtonHandled(e -> {
      ConsolePage newPage = (ConsolePage)home.createPage();
      newPage.loadJSON(page.toJSON());
      newPage.setTitle(Util.trim(nameField.getText()));
      home.addPage(newPage);
      home.setActivePage(newPage);
      FxUiUtil.saveDefaultLayout();
      closeDialog(false);
    }), createDefaultCancelButton());

    nameField.setPromptText(text("LBL_ENTER_PAGE_NAME"));
    nameField.setPrefWidth(300);
    // Suggests the source title with "2" appended, for example "Charts" becomes "Charts2", so the
    // field starts out filled in.
    nameField.setText(page.getTitle()+"2");
    configureNameField(nameField);

    // The existing titles are collected once, when the dialog opens. This includes the source
    // page's own title, so leaving the name unchanged is reported as a duplicate.
    List<String> nameList = new ArrayList<String>();
    for (Page existingPage : home.getPages()) {
      nameList.add(existingPage.getTitle());
    }
    addUniqueValidator(nameField, nameList, text("MSG_PAGE_EXISTS"));

    HBox nameRow = new HBox(8);
    nameRow.getChildren().addAll(createLabel("LBL_NAME"), nameField);
    nameRow.setAlignment(Pos.CENTER_LEFT);
    setCenterNode(nameRow);

    // refresh() runs on every key release, before the Enter check, so the OK button's disabled
    // state matches the latest text when Enter fires it.
    nameField.setOnKeyReleased(e -> {
      refresh();
      if (e.getCode().equals(KeyCode.ENTER)) okButton.fire();
    });

    nameField.requestFocus();
    refresh();
  }

  @Override
  public void refresh() {
    // A name made only of spaces counts as empty once trimmed, so "   " keeps OK disabled, as do
    // any validator errors.
    okButton.setDisable(Util.isEmpty(Util.trim(nameField.getText())) || hasErrors());
  }
}
