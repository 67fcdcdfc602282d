/*
 * Copies a console page under a new name the user types. When OK is pressed the source page is
 * serialised to JSON, loaded into a fresh page created by the dock, given the trimmed name, added,
 * shown, and the window layout is saved. The name field starts with the source title plus "2" and
 * is checked against the titles of the dock's existing pages. Each key release re-evaluates the OK
 * button, and Enter presses it.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.Dock;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class CopyPageDialog extends FormDialog {
  TextField nameField = new TextField();
  public CopyPageDialog(Stage stage, Dock dock, ConsolePage page) {
    super(stage, false);
    setTitle(translate("TITLE_COPY_PAGE", page.getTitle()));
    setIcon(Icon.COPY);
    setTop("MSG_COPY_PAGE", 425);

    setBottomButtons(createDefaultButton(e -> {
      // The cast requires the dock to create ConsolePage instances, or a ClassCastException is
      // thrown.
      ConsolePage p = (ConsolePage)dock.createPage();
      // The JSON round trip copies the source page's content as it is when OK is pressed. The
      // title it carries is replaced on the next line.
      p.fromJSONString(page.toJSON());
      p.setTitle(CommonUtil.trimText(nameField.getText()));
      dock.addPage(p);
      dock.showPage(p);
      PlatformUiUtil.saveWindowLayout();
      closeAndSetClosable(false);
    }), createCancelButton());
    
    nameField.setPromptText(translate("LBL_ENTER_PAGE_NAME"));
    nameField.setPrefWidth(300);
    // A page titled "Prices" is offered as "Prices2".
    nameField.setText(page.getTitle()+"2");
    addField(nameField);
    // Titles are collected once, here, so pages added to the dock later are not in the uniqueness
    // check.
    List<String> pages = new ArrayList<>();
    for (Page p : dock.getPages()) pages.add(p.getTitle());
    addUniqueCheck(nameField, pages, translate("MSG_PAGE_EXISTS"));

    HBox nameBox = new HBox(8, createLabel("LBL_NAME"), nameField);
    nameBox.setAlignment(Pos.CENTER_LEFT);
    setCenter2(nameBox);
    
    nameField.setOnKeyReleased(e -> {
      updateOkState();
      // fire() does nothing on a disabled button, so Enter cannot copy under a blank or rejected
      // name.
      if (e.getCode().equals(KeyCode.ENTER)) defaultButton.fire();
    });
    nameField.requestFocus();
    // This sets the button state for the prefilled name before any key is pressed.
    updateOkState();
  }

  // OK is only enabled for a non-blank name that passes validation
  @Override
  public void updateOkState() {
    defaultButton.setDisable(CommonUtil.isBlank(CommonUtil.trimText(nameField.getText())) || hasError());
  }
}
