/*
 * Builds the tab that picks which ratio levels are drawn, with one check box per level in a
 * six-column grid. Toggling any box calls saveSelection, which stores the checked levels on the
 * ratio. If every box is checked it stores null instead of a set.
 */
package app.wave;

import ui.panels.PageContext;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

/**
 * Shows the 'RatioSelection' tab under the Ratio settings dialog.  This controls
 * which ratios are shown.
 */
class RatioSelectionTab extends RatioTabBase {
  List checkBoxes = new ArrayList();
  final RatioSettingsDialog dialog;

  public RatioSelectionTab(RatioSettingsDialog dialog, PageContext dlg) {
    super(dialog, dlg, "TAB_RATIOS", "MSG_CHOOSE_EW_RATIOS");
    this.dialog = dialog;
  }

  @Override
  protected void buildControls() {
    // Create the check boxes
    GridPane grid = createGridPane();
    grid.setHgap(25);
    grid.setVgap(10);
    // Levels from the level set are merged into the list returned here before sorting, so the grid
    // shows both.
    List list = dialog.ratio.getLevelList();

    for(Double d : dialog.ratio.getLevelSet()) {
      // Null levels are skipped so the rounding call and the sort never see them.
      if (d == null) continue;
      Double n = Util.roundDouble(d, 5);
      // Rounded values already in the list are not added again, so two nearby levels that round
      // alike share one box.
      if (!list.contains(n)) {
        list.add(n);
      }
    }
    Collections.sort(list);
    VBox.setMargin(grid, createInsets(10, 0, 5, 0));
    checkBoxes.clear();
    int xpos = 0;
    int ypos = 0;
    for(Double d : (List<Double>)list) {
      // The level value rides on the box as user data so saveSelection can read it back.
      CheckBox cb = createBoundCheckBox(Util.formatPercent(d, 1), dialog.ratio.getLevelSet().contains(d), v -> saveSelection());
      cb.setUserData(d);
      checkBoxes.add(cb);
      // Columns run 0 to 5, so the seventh box wraps to column 0 of the next row.
      if (xpos > 5) {
        xpos = 0;
        ypos++;
      }
      grid.add(cb, xpos++, ypos);
    }
    Button btn = createButton("BTN_CLEAR_RATIOS", e -> {
      for(CheckBox cb : (List<CheckBox>)checkBoxes) {
        cb.setSelected(false);
      }
    });
    VBox pane = createLayout(grid, btn);
    pane.setAlignment(Pos.TOP_CENTER);
    setCenter(pane);
  }

  public void saveSelection() {
    TreeSet selected = new TreeSet();
    boolean allSelected = true;
    for(CheckBox cb : (List<CheckBox>)checkBoxes) {
      if (!cb.isSelected()) allSelected = false;
      else {
        selected.add((Double) cb.getUserData());
      }
    }
    // With no boxes, allSelected stays true and null is stored.
    dialog.ratio.setSelectedLevels(allSelected ? null : selected);
  }
}
