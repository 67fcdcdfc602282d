/*
 * Edits the ordered list of format rules for one custom column. It works on deep copies, so the
 * column changes only when saveTo is called. Toolbar buttons add, edit, delete and reorder rules
 * in the list view, and a double-click runs the edit action. The study and cell type held here are
 * passed to each rule dialog. setStudy also pushes the study into every condition of every listed
 * rule.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListViewHelper;
import com.melsanex.platform.common.Enums.TableCellType;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.StudySettingsHolder;

import java.util.ArrayList;
import java.util.Collection;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.VBox;

public class FormatRulesPanel extends VBox implements Refreshable {
  private ListView formatRules;
  private Button addButton, editButton, deleteButton, moveUpButton, moveDownButton;
  private TableCellType cellType;
  private StudySettingsHolder study;

  public FormatRulesPanel(CustomColumn column) {
    super(5);
    setAlignment(Pos.TOP_LEFT);
    // A null column, as the wizard page passes, leaves cellType and study unset until setCellType
    // and setStudy are called.
    if (column != null) this.cellType = column.getCellType();

    addButton = createToolButton(Enums.Icon.PLUS, "TIP_ADD_FORMAT_RULE", e -> {
      // The last argument is true only when no listed rule is yet flagged as the default rule.
      var dialog = new ChartPanel(study, cellType, column, new FormatRule(), true, findDefaultRule() == null);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      formatRules.getItems().add(dialog.getFormatRule());
    });

    editButton = createToolButton(Enums.Icon.PENCIL, "TIP_EDIT_FORMAT_RULE", e -> {
      var rule = (FormatRule)formatRules.getSelectionModel().getSelectedItem();
      if (rule == null) return;
      var defaultRule = findDefaultRule();
      // The flag is true when there is no default rule or the edited rule is that default. For
      // example, editing the current default keeps the option open, while editing any other rule
      // when a default exists does not.
      var dialog = new ChartPanel(study, cellType, column, rule, false, defaultRule == null || defaultRule == rule);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;

      // The rule was changed in place, so the list sees no change. Resetting the items to a copy
      // of themselves makes the cells redraw. The selection, saved beforehand, is then restored to
      // its first item.
      var selItems = new ArrayList<FormatRule>(formatRules.getSelectionModel().getSelectedItems());
      formatRules.getItems().setAll(new ArrayList<>(formatRules.getItems())); // force refresh
      if (!CommonUtil.isEmpty((Collection)selItems)) formatRules.getSelectionModel().select(selItems.get(0));
    });

    deleteButton = createToolButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", e -> {
      // The selection is copied before removal so that the backing list is not changed while its
      // selected-items view is being read.
      var sel = new ArrayList<FormatRule>(formatRules.getSelectionModel().getSelectedItems());
      if (CommonUtil.isEmpty((Collection)sel)) return;
      formatRules.getItems().removeAll(sel);
    });

    moveUpButton = createToolButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UIUtil.moveSelectedUp(formatRules));
    moveDownButton = createToolButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UIUtil.moveSelectedDown(formatRules));
    var toolBar = new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton);

    formatRules = createSizedListView(400, true);
    formatRules.setMaxHeight(Double.MAX_VALUE);
    new ListViewHelper().install(formatRules);
    formatRules.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        editButton.fire();
    });

    if (column != null) {
      this.study = column.getStudy();

      // Deep copies keep edits in this panel away from the column's own rules until saveTo.
      if (!CommonUtil.isEmpty((Collection)column.getFormatRules()))
        formatRules.getItems().setAll(CommonUtil.deepCopy(column.getFormatRules()));
    }

    getChildren().setAll(toolBar, formatRules);
    updateButtonStates();
  }

  public StudySettingsHolder getStudy() { return study; }
  /**
   * Besides storing the study, this rebinds each condition of every rule to it. The second study
   * is replaced only where a condition already has one, so conditions without a second study keep
   * none.
   */
  public void setStudy(StudySettingsHolder study) {
    this.study = study;
    for (var fr : ((ObservableList<FormatRule>)formatRules.getItems())) {
      for (var sc : fr.getConditions()) {
        sc.setStudy(this.study);
        if (sc.getStudy2() != null) sc.setStudy2(this.study);
      }
    }
  }
  public void setCellType(TableCellType cellType) { this.cellType = cellType; }

  public void saveTo(CustomColumn column) {
    // Conditions are rebound to the column's study first. The column then gets a new list of the
    // panel's rules, so later edits to the list view do not reach it.
    setStudy(column.getStudy());
    column.setFormatRules(new ArrayList<FormatRule>(formatRules.getItems()));
  }

  @Override
  public void updateButtonStates() {
    var sel = new ArrayList<FormatRule>(formatRules.getSelectionModel().getSelectedItems());
    // Edit needs exactly one selected rule; delete and both move buttons need at least one.
    editButton.setDisable(sel.size() != 1);
    deleteButton.setDisable(sel.size() == 0);
    moveUpButton.setDisable(sel.size() == 0);
    moveDownButton.setDisable(sel.size() == 0);
  }

  /**
   * Returns the first rule flagged as default, or null when the list is empty or no rule is
   * flagged.
   */
  private FormatRule findDefaultRule() {
    for (var fr : (ObservableList<FormatRule>)formatRules.getItems()) {
      if (fr.isDefaultRule()) return fr;
    }
    return null;
  }
}
