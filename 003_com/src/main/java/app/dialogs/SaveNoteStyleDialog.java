/*
 * Saves a note style under a name the user types or picks from a table of every registered style.
 * The dialog also manages that list: rename, delete, and move up or down. The up/down buttons and
 * the layout binder each write the table's current order back through NoteStyle.setAll. saveStyle
 * either copies the given style's settings into an existing style with the same name, or registers
 * the given style itself under the new name.
 */
package app.dialogs;

import static com.melsanex.common.CommonUtil.equal;
import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.trim;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableLayoutBinder;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.NoteStyle;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;

public class SaveNoteStyleDialog extends FormDialog {
  /**
   * The style being saved; it becomes the registered object itself when no style already has the
   * chosen name.
   */
  private NoteStyle style;
  private TextField nameField;
  private TableView<NoteStyle> styleTable;

  public SaveNoteStyleDialog(NoteStyle style) {
    super(false);
    setTitle(translate("TITLE_SAVE_AS_STYLE"));
    setIcon(Enums.Icon.SAVE_AS);
    setTop("MSG_SAVE_AS_STYLE", 550);

    this.style = style;
    styleTable = createTable(true);
    styleTable.setPrefHeight(300);
    setCenter2(styleTable);

    // Table config
    TableConfig config = new TableConfig(Columns.Template.NOTE);
    styleTable.getItems().setAll(NoteStyle.getAll());
    config.configure(styleTable);
    // Whenever the table's layout changes, the current row order is stored as the full style list.
    new TableLayoutBinder((o, n) -> NoteStyle.setAll(new ArrayList<>(styleTable.getItems()))).bind(styleTable);

    Button renameBtn = createActionButton("BTN_RENAME", true, e -> new RenameNoteStyleDialog(styleTable.getSelectionModel().getSelectedItem()).show());
    Button deleteBtn = createActionButton("BTN_DELETE", true, e -> deleteStyles(styleTable.getSelectionModel().getSelectedItems()));
    Button upBtn = createActionButton("BTN_UP", true, e -> {
      UIUtil.moveSelectionUp(styleTable);
      NoteStyle.setAll(new ArrayList<>(styleTable.getItems()));
    });
    Button downBtn = createActionButton("BTN_DOWN", true, e -> {
      UIUtil.moveSelectionDown(styleTable);
      NoteStyle.setAll(new ArrayList<>(styleTable.getItems()));
    });
    setBottomButtons(
        createButton("BTN_SAVE_AS", true, e -> saveStyle()),
        renameBtn,
        deleteBtn,
        upBtn,
        downBtn,
        createCloseButton("BTN_CLOSE")
    );

    // Rename, delete and both move buttons stay disabled while nothing is selected.
    styleTable.getSelectionModel().selectedItemProperty().addListener((o, oldVal, newVal) -> {
      int cnt = styleTable.getSelectionModel().getSelectedItems().size();
      renameBtn.setDisable(cnt == 0);
      deleteBtn.setDisable(cnt == 0);
      upBtn.setDisable(cnt == 0);
      downBtn.setDisable(cnt == 0);
    });
    styleTable.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick((MouseEvent)e)) renameBtn.fire(); });

    nameField = createTextField("", 300, true);
    requireField(nameField);

    // Selecting a row copies its name into the field, so saving then targets that existing style.
    // Clearing the selection leaves the text as it is.
    styleTable.getSelectionModel().selectedItemProperty().addListener((o, oldVal, newVal) -> {
      NoteStyle notes = styleTable.getSelectionModel().getSelectedItem();
      if (notes == null) return;
      nameField.setText(notes.getName());
    });
    styleTable.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick((MouseEvent)e)) defaultButton.fire(); } );
    setCenter2(stack(createRow(label("LBL_STYLE_NAME"), nameField),
                     styleTable));
    setUpdateHandler(() -> { defaultButton.setDisable(isBlank(nameField.getText())); });

    setInitialFocus(nameField);
  }

  private void saveStyle() {
    String name = trim(nameField.getText());

    NoteStyle existingStyle = null;
    // The loop keeps the last style whose name exactly matches the trimmed input.
    for (NoteStyle s : NoteStyle.getAll())
      if (equal(s.getName(), name)) existingStyle = s;
    if (existingStyle != null && !askConfirm("TITLE_OVERWRITE_EXISTING_STYLE", translate("MSG_OVERWRITE_EXISTING_STYLE", name)))
      return;

    // Overwriting keeps the existing object and only takes over the new settings.
    if (existingStyle != null)
      existingStyle.setSettings(style.getSettings());
    else
      existingStyle = style;
    existingStyle.setName(name);
    NoteStyle.register(existingStyle);
    closeAndSetClosable(false);
  }

  void deleteStyles(List<NoteStyle> selectedItems) {
    String names = "";
    for (NoteStyle t : selectedItems) {
      // Builds a comma-separated list for the confirmation title and message; for example, styles
      // A and B give "A, B".
      if (!isBlank(names)) names += ", ";
      names += t.getName();
    }
    if (!askConfirm(translate("TITLE_DELETE_STYLE", names), translate("MSG_DELETE_STYLE", names)))
      return;

    for (NoteStyle style : selectedItems)
      style.delete();
    // Reloads the table from the store after deletion.
    styleTable.getItems().setAll(NoteStyle.getAll());
  }
}
