/*
 * Lets the user rename one note style. The name must be non-empty and must not match any other
 * style's name. Confirming writes the new name into the given style and closes the dialog.
 */
package app.dialogs;

import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.trim;

import com.melsanex.common.Enums;
import com.melsanex.platform.databean.NoteStyle;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;

import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class RenameNoteStyleDialog extends FormDialog {

  RenameNoteStyleDialog(NoteStyle notes) {
    super(false);
    setTitle(translate("TITLE_RENAME_STYLE"));
    setIcon(Enums.Icon.PENCIL);

    TextField nameField = createTextField(notes.getName(), 300, true);
    // Collects every style name, then removes the edited style's own name (first occurrence only),
    // so keeping the current name is not reported as a duplicate.
    ArrayList<String> names = new ArrayList<>();
    for (NoteStyle n : NoteStyle.getAll())
      names.add(n.getName());
    names.remove(notes.getName());
    addUniqueValidation(nameField, names, "E_STYLE_EXISTS");
    requireField(nameField);

    setBottomButtons(
        createDefaultButton(true, e -> {
          notes.setName(nameField.getText());
          closeAndSetClosable(false);
        }),
        createCancelButton()
    );

    HBox row = createRow(label("LBL_NAME"), nameField);
    row.setPadding(createInsets(15, 5, 5, 5));
    setCenter2(row);

    setInitialFocus(nameField);
    // OK stays disabled while the trimmed text still equals the current name or any validation
    // fails.
    setUpdateHandler(() -> { defaultButton.setDisable(equal(notes.getName(), trim(nameField.getText())) || isInvalid()); });
  }
}
