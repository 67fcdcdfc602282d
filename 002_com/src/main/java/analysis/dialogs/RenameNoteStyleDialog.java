/*
 * Shows a single name field, prefilled with the style's current name, that renames one note style
 * in place when OK is pressed. The field is validated against the names of all other registered
 * styles. OK stays disabled while the trimmed text still equals the current name or a validator
 * reports an error.
 */
package analysis.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.NoteStyle;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

class RenameNoteStyleDialog extends ValidatedDialog {
  RenameNoteStyleDialog(NoteStyle style) {
    super(false);
    this.setTitle(message("TITLE_RENAME_STYLE"));
    this.setIcon(Icon.PENCIL);

    TextField nameField = createTextField(style.getName(), 300, true);
    List<String> names = new ArrayList();
    for(NoteStyle s : (List<NoteStyle>) NoteStyle.getAll()) {
      String n = s.getName();
      names.add(n);
    }
    // Removing the style's own name keeps its current name from being flagged as a duplicate;
    // remove drops only the first matching entry.
    names.remove(style.getName());
    addValidator(nameField, names, "E_STYLE_EXISTS");
    setDefaultField(nameField);

    setBottomButtons(new ButtonBase[] {
         createOkButtonFlagged(true, e -> {
                style.setName(nameField.getText());
                close(false);
        }),
         createDefaultCancelButton()});

    HBox hbox = createBox(new Node[] { createLabel("LBL_NAME"), nameField });
    hbox.setPadding(insets(15, 5, 5, 5));
    setCenterNode(hbox);
    setInitialFocus(nameField);

    this.setUpdateAction(() -> {
      okButton.setDisable(Util.compare(style.getName(), Util.trim(nameField.getText())) || this.hasErrors());
    });
  }
}
