/*
 * Settings page listing every registered RatioPreset in a single-selection table with add, edit
 * and delete actions. Add creates a preset with 21 default ratios and registers it only if its
 * dialog is confirmed. Edit changes the selected preset in place, and delete removes it from both
 * the table and the registry. Built-in presets cannot be edited or deleted. Each successful change
 * calls notifyChanged, and isModified compares the table rows against the registry by name and
 * equality.
 */
package app.settings;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Columns.Other;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.databean.TableConfig;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class RatioPresetsPage extends BasePage {
  private Button editButton, addButton, deleteButton;
  private TableView table;

  public RatioPresetsPage(PageContext ctx) {
    super(ctx, "TITLE_RATIO_PRESETS", "MSG_RATIO_PRESETS");
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void buildContent() {
    addButton = createIconButton(Icon.PLUS, e -> {
      RatioPreset preset = new RatioPreset();
      // These 21 default ratios fit within the 30 rows the levels pane offers.
      preset.setRatios(0d, 0.146d, 0.236d, 0.382d, 0.5d, 0.618d, 0.786d, 0.887d, 1.0, 1.146d, 1.236d, 1.272, 1.382d, 1.5d, 1.618d, 1.786d, 1.887d, 2.0, 2.618d, 4.236d, 6.86d);
      preset.setFill(false);
      preset.setPresetColor(1);
      preset.setLineWidth(1f);
      preset.setLineDash(null);
      RatioPresetDialog res = new RatioPresetDialog(preset, true);
      res.showAndWait();
      if(res.isCancelled())
        return;
      // Registration and the table insert happen only after a confirmed dialog, so a cancelled new
      // preset is dropped entirely.
      RatioPreset.register(preset);
      table.getItems().add(preset);
      notifyChanged();
    });

    editButton = createIconButton(Icon.PENCIL, e -> editSelected());

    deleteButton = createIconButton(Icon.DELETE, e -> {
      // The selection is read into delete for the registry removal, while the table removal looks
      // up the selection again.
      RatioPreset delete = selectedPreset();
      table.getItems().remove(selectedPreset());
      RatioPreset.getAll().remove(delete);
      notifyChanged();
    });
    addNode(new ToolBar(addButton, editButton, deleteButton));

    // The table shows the name and built-in columns and sorts by the first column by default.
    TableConfig cfg = new TableConfig(Other.NAME, Other.BUILT_IN);
    cfg.setDefaultSortColumn(0);
    cfg.setDefaultSorted(true);
    table = new TableView();
    table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);
    table.setPrefWidth(500);
    setContent(table);
    GridPane.setVgrow(table, Priority.ALWAYS);
    cfg.configure(table);
    // The table is filled from the registry; isModified() compares the two.
    table.getItems().setAll(RatioPreset.getAll());
    cfg.configureSort(table);
    addNode(table);
    // Every selection change re-evaluates whether edit and delete are allowed.
    table.getSelectionModel().selectedItemProperty().addListener((ChangeListener<RatioPreset>) (obs, o, p) -> updateEnabledState());
    // A double-click goes through editSelected, which itself ignores an empty selection and
    // built-in presets.
    table.setOnMouseClicked(e -> {
      MouseEvent evt = e;
      if (evt.getClickCount() == 2)
        editSelected();
    });

    table.setOnKeyReleased(e -> {
      KeyEvent ke = e;
      // The Delete key acts only while the delete button is enabled, so built-in presets stay
      // protected from the keyboard too.
      if (UIUtil.isDeleteKey(ke) && !deleteButton.isDisable())
        deleteButton.fire();
    });
  }

  private void editSelected() {
    RatioPreset preset = selectedPreset();
    if (preset == null || preset.isBuiltIn()) return;
    // The dialog waits and edits the registered preset in place, so the table is refreshed once it
    // closes.
    RatioPresetDialog res = new RatioPresetDialog(preset, false);
    res.showAndWait();
    if (res.isCancelled()) return;
    table.refresh();
    notifyChanged();
  }

  @Override
  protected boolean isModified() {
    // A size difference means a row was added or removed. Otherwise, each row must find an equal
    // registered preset under its own name, or the page counts as modified.
    if (table.getItems().size() != RatioPreset.getAll().size()) return true;
    for (Object obj : table.getItems()) {
      RatioPreset preset = (RatioPreset) obj;
      RatioPreset reg = RatioPreset.get(preset.getName());
      if ((reg != null) && (reg.equals(preset))) continue;
      return true;
    }
    return false;
  }

  /**
   * Returns the first selected item, or null when nothing is selected.
   */
  RatioPreset selectedPreset() {
    ObservableList sel = table.getSelectionModel().getSelectedItems();
    return Util.isEmpty(sel) ? null : (RatioPreset) sel.get(0);
  }

  @Override
  public void updateEnabledState() {
    // With no selection, both buttons are disabled. With a selection, both follow the preset's
    // built-in flag.
    RatioPreset label = selectedPreset();
    if (label == null) {
      editButton.setDisable(true);
      deleteButton.setDisable(true);
      return;
    }
    deleteButton.setDisable(label.isBuiltIn());
    editButton.setDisable(label.isBuiltIn());
  }
}
