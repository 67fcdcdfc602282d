package com.melsanex.platform.ui.econcalendar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

  /**
   * A menu button whose popup stays open while the user toggles its checkbox entries - selecting
   * one filter value shouldn't reopen the menu for the next. Each row shows a real
   * CheckBox (so it also conveys the checked state to screen readers and keyboard users), an
   * optional icon, the label, and the count of matching events (zero-count rows are dimmed).
   * The button's value summary reads "All" / "None" / the single label / "N selected".
   * Select all / Clear are explicit shortcuts because mouse-based multi-select is otherwise tedious.
   */
  class MultiSelectDropdown extends MenuButton {
    /** The minimum row width - roomy enough that the labels and counts never crowd the row edges. */
    private static final double minWidth = 200;

    private final String dropdownName;
    private final List<FilterOption> options;
    private final Supplier<Set> selectedValues;
    private final List<DropdownRow> rows = new ArrayList<>();
    private final Label valueLabel = new Label();

    MultiSelectDropdown(String dropdownName, List<FilterOption> options,
        Supplier<Set> selectedValues, Consumer onChange,
        Runnable onEnableAll, Runnable onClearAll) {
      this.dropdownName = dropdownName;
      this.options = options;
      this.selectedValues = selectedValues;
      getStyleClass().addAll("econ-plain-dropdown", "econ-multi-select");
      // The caption and the summary value are two separate labels in an HBox, so each can be
      // styled on its own and the summary sits right after the caption.
      var captionLabel = EconControls.label(dropdownName, "econ-dd-name");
      var summary = new HBox(5, captionLabel, valueLabel);
      setGraphic(summary);
      valueLabel.getStyleClass().add("econ-dd-value");
      getItems().add(actionItem(com.melsanex.platform.common.Messages.get("ECON_SELECT_ALL"), onEnableAll));
      getItems().add(actionItem(com.melsanex.platform.common.Messages.get("ECON_CLEAR"), onClearAll));
      getItems().add(new SeparatorMenuItem());
      for (var option : options) {
        if (option.separatorBefore()) getItems().add(new SeparatorMenuItem());
        // A real CheckBox shows the checked state and exposes it to accessibility; the item's
        // action does the toggling, not the box's own mouse handling.
        var checkBox = new CheckBox();
        // Mouse-transparent so the click reaches the menu item; otherwise the box would toggle
        // itself as well as firing onChange.
        checkBox.setMouseTransparent(true);
        checkBox.setFocusTraversable(false);
        var nameLabel = EconControls.label(option.label(), "econ-ms-label");
        var countLabel = EconControls.label("", "econ-ms-count");
        var gap = new Region();
        HBox.setHgrow(gap, Priority.ALWAYS);
        var row = new HBox(8, checkBox);
        // The option's icon (if any) first, then the label, then the count at the trailing edge.
        if (option.graphic() != null) row.getChildren().add(option.graphic());
        row.getChildren().addAll(nameLabel, gap, countLabel);
        row.setAlignment(Pos.CENTER_LEFT);
        row.getStyleClass().add("econ-ms-row");
        // hideOnClick = false keeps the popup open after a selection.
        var item = new CustomMenuItem(row, false);
        item.setOnAction(e -> onChange.accept(option.value()));
        getItems().add(item);
        rows.add(new DropdownRow(checkBox, countLabel, row));
      }
      // Every row spans the widest row's natural width so the check boxes and counts line up
      // in one column. A fixed floor keeps short-labeled dropdowns from getting too narrow.
      setOnShowing(e -> syncRowWidths());
    }

    /** Sizes every row to the widest row's natural width (and the fixed floor). */
    private void syncRowWidths() {
      double width = minWidth;
      for (var row : rows) {
        // Resetting to the computed size first lets a row shrink back after counts change, instead
        // of staying at the width set on the last showing.
        row.row().setPrefWidth(javafx.scene.layout.Region.USE_COMPUTED_SIZE);
        row.row().applyCss();
        width = Math.max(width, row.row().prefWidth(-1));
      }
      for (var row : rows) row.row().setPrefWidth(width);
    }

    private CustomMenuItem actionItem(String text, Runnable action) {
      var item = new CustomMenuItem(EconControls.label(text, "econ-ms-action"), false);
      item.setOnAction(e -> action.run());
      return item;
    }

    /** Syncs the checkboxes, per-option counts, and the button's value summary. */
    void refresh(Map<String, Integer> counts) {
      var selected = selectedValues.get();
      int selectedCount = 0;
      String singleLabel = null;
      for (int i = 0; i < options.size(); i++) {
        var option = options.get(i);
        // A null selection from the supplier means no filter, and every option shows as checked.
        boolean isSelected = selected == null || selected.contains(option.value());
        if (isSelected) {
          selectedCount++;
          // singleLabel ends up as the last selected option's label; summaryText uses it only when
          // exactly one is selected.
          singleLabel = option.label();
        }
        int count = counts.getOrDefault(option.value(), 0);
        // Rows are matched to options by index, which holds because the constructor adds exactly
        // one row per option in the same order.
        var row = rows.get(i);
        row.checkBox.setSelected(isSelected);
        row.countLabel.setText(String.format("%,d", count));
        // Dimmed via a style class.
        if (count == 0 && !row.row.getStyleClass().contains("zero")) {
          row.row.getStyleClass().add("zero");
        } else if (count > 0) {
          row.row.getStyleClass().remove("zero");
        }
      }
      String summary = summaryText(selected == null ? options.size() : selectedCount, options.size(), singleLabel);
      valueLabel.setText(summary);
      // "Currency: None" - not just "None" - so screen readers hear which dropdown this is.
      setAccessibleText(dropdownName + ": " + summary);
    }

    /** The button's value summary for the given selection state. */
    static String summaryText(int selectedCount, int total, String singleLabel) {
      if (selectedCount == total) return com.melsanex.platform.common.Messages.get("ECON_ALL");
      if (selectedCount == 0) return com.melsanex.platform.common.Messages.get("ECON_NONE");
      // Callers must pass a non-null singleLabel when exactly one option is selected, or the
      // summary becomes null.
      if (selectedCount == 1) return singleLabel;
      return com.melsanex.platform.common.Messages.get("ECON_N_SELECTED", selectedCount);
    }

    /** The parts of an option's row that refresh updates. */
    private record DropdownRow(CheckBox checkBox, Label countLabel, HBox row) {}
  }
