/*
 * Saves a note style under a new or existing name, and also manages the registered styles shown in
 * a table: rename, delete and reorder. Order changes, whether made by dragging rows or with the Up
 * and Down buttons, are written back at once by passing the table's whole item list to
 * NoteStyle.setAll. Selecting a row copies its name into the field. Saving either copies the given
 * style's settings into the existing style of that name or registers the given style itself under
 * the name.
 */
package analysis.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.TableRowDragHandler;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.NoteStyle;
import com.melsanex.platform.databean.TableConfig;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

public class SaveNoteStyleDialog extends ValidatedDialog {
  /**
   * The style whose settings are being saved; it is registered itself only when no style has the
   * chosen name.
   */
  private NoteStyle style;
  private TextField nameField;
  private TableView styleTable;

  public SaveNoteStyleDialog(NoteStyle style) {
    super(false);
    setTitle(message("TITLE_SAVE_AS_STYLE"));
    setIcon(Icon.SAVE_AS);

    setTopMessage("MSG_SAVE_AS_STYLE", 550);

    this.style = style;

    styleTable = createTable(true);
    styleTable.setPrefHeight(300);
    this.setCenterNode(styleTable);

    TableConfig tc = new TableConfig(Columns.Template.NOTE);
    styleTable.getItems().setAll(NoteStyle.getAll());
    tc.configure(styleTable);

    // The callback ignores the indices and persists the table's current order after each drop.
    TableRowDragHandler tableDragHandler = new TableRowDragHandler((from, to) -> NoteStyle.setAll(new ArrayList<>(styleTable.getItems())));
    tableDragHandler.install(styleTable);

    Button renameButton = createLabeledButton("BTN_RENAME", true, e -> {
      new RenameNoteStyleDialog((NoteStyle) styleTable.getSelectionModel().getSelectedItem()).show();
    });
    Button deleteButton = createLabeledButton("BTN_DELETE", true, e -> {
      deleteStyles(styleTable.getSelectionModel().getSelectedItems());
    });
    Button upButton = createLabeledButton("BTN_UP", true, (EventHandler) e -> {
      UIUtil.moveSelectionUp(styleTable);
      NoteStyle.setAll(new ArrayList<>(styleTable.getItems()));
    });
    Button downButton = createLabeledButton("BTN_DOWN", true, (EventHandler) e -> {
      UIUtil.moveSelectionDown(styleTable);
      NoteStyle.setAll(new ArrayList<>(styleTable.getItems()));
    });

    setBottomButtons(
        createOkButtonLabeled("BTN_SAVE_AS", true, e -> {
          saveStyle();
        }),
        renameButton,
        deleteButton,
        upButton,
        downButton,
        createCancelButton("BTN_CLOSE")
    );

    // The four list-management buttons are enabled exactly when at least one row is selected.
    styleTable.getSelectionModel().selectedItemProperty().addListener((e, o, n) -> {
      int size = styleTable.getSelectionModel().getSelectedItems().size();
      renameButton.setDisable(size == 0);
      deleteButton.setDisable(size == 0);
      upButton.setDisable(size == 0);
      downButton.setDisable(size == 0);
    });

    styleTable.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        renameButton.fire();
    });

    nameField = createTextField("", 300, true);
    setDefaultField(nameField);

    styleTable.getSelectionModel().selectedItemProperty().addListener((e, o, n) -> {
      NoteStyle selStyle = (NoteStyle) styleTable.getSelectionModel().getSelectedItem();
      if (selStyle == null) return;
      nameField.setText(selStyle.getName());
    });

    // A double click saves under the clicked row's name, which the selection listener above has
    // already copied into the field.
    styleTable.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        okButton.fire();
    });
    this.setCenterNode(createLayout(createBox(new Node[]{createLabel("LBL_STYLE_NAME"), nameField}), styleTable));

    this.setUpdateAction(() -> {
      okButton.setDisable(Util.isEmpty(nameField.getText()));
    });

    this.setInitialFocus(nameField);
  }

  private void saveStyle() {
    String name = Util.trim(this.nameField.getText());
    NoteStyle oldStyle = null;
    // The loop keeps the last style whose name matches, so with duplicate names the later one is
    // the one overwritten.
    for(NoteStyle style : (List<NoteStyle>) NoteStyle.getAll()) {
      if (Util.compare(style.getName(), name)) {
        oldStyle = style;
      }
    }
    if (oldStyle != null)
      if (!confirm("TITLE_OVERWRITE_EXISTING_STYLE", message("MSG_OVERWRITE_EXISTING_STYLE", name)))
        return;

    // Overwriting keeps the existing object and copies only the settings into it, so its place in
    // the list stays the same.
    if (oldStyle != null) {
      oldStyle.setSettings(this.style.getSettings());
    } else
      oldStyle = this.style;

    oldStyle.setName(name);
    NoteStyle.register(oldStyle);
    this.close(false);
  }

  /**
   * Joins the names with commas, so styles A and B give "A, B", and uses that string in both the
   * confirmation title and message. After confirmation it deletes each style and reloads the
   * table.
   */
  void deleteStyles(List styles) {
    String stylesNames = "";
    for(NoteStyle style : (List<NoteStyle>) styles) {
      if (!Util.isEmpty(stylesNames))
        stylesNames += ", ";
      stylesNames += style.getName();
    }
    if (!confirm(message("TITLE_DELETE_STYLE", new Object[]{stylesNames}), message("MSG_DELETE_STYLE", new Object[]{stylesNames})))
      return;

    for(NoteStyle style : (List<NoteStyle>) styles) {
      style.delete();
    }
    this.styleTable.getItems().setAll(NoteStyle.getAll());
  }
}
