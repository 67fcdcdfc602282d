/*
 * Shows a fixed block of 30 ratio rows for the dialog's preset, laid out three per grid row. The
 * preset's ratios fill the first rows in the sorted set's order; the remaining rows start blank
 * and disabled. Two buttons enable or disable rows in bulk. applyToPreset replaces the preset's
 * ratio set with clones of every enabled row's setting. Because loading also clones, edits in the
 * pane never touch the preset's own settings before saving.
 */
package app.settings;

import com.melsanex.platform.ui.util.Refreshable;

import analysis.dialogs.RatioSettingRow;
import app.analysis.LabelSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class RatioLevelsPane extends BorderPane implements Refreshable {
  /**
   * This raw list always holds exactly 30 RatioSettingRow entries after construction, and its
   * index order is the grid order.
   */
  private List rows = new ArrayList();

  final RatioPresetDialog dialog;

  @SuppressWarnings("unchecked")
  public RatioLevelsPane(RatioPresetDialog dialog) {
    super();
    this.dialog = Objects.requireNonNull(dialog);

    // The preset must hold at most 30 ratios, because the loading loop below indexes into this
    // list without a bound check.
    for (int i = 0; i < 30; i++) {
      // Each blank row starts from a LabelSettings built from the preset's line and stays disabled
      // until a ratio is loaded or selected.
      RatioSettingRow row = new RatioSettingRow(new LabelSettings(this.dialog.preset.getLine()));
      row.setRatioEnabled(false);
      rows.add(row);
    }

    int i = 0;
    for (LabelSettings setting : (SortedSet<LabelSettings>) this.dialog.preset.getRatios()) {
      ((RatioSettingRow) rows.get(i)).setRatioEnabled(true);
      ((RatioSettingRow) rows.get(i)).setSetting(setting.clone());
      i++;
    }

    GridPane grid = createGrid(25, 5);
    int row = 0;
    int col = 0;
    // The column wraps after index 2, so the 30 rows form 10 grid rows. For example, the fourth
    // row lands at column 0, row 1.
    for (Object obj : rows) {
      if (col > 2) {
        col = 0;
        row++;
      }
      grid.add((RatioSettingRow) obj, col++, row);
    }

    HBox selectBox = buildHBox(
        createButton("BTN_DESELECT_ALL", e -> {
          for (Object obj : rows)
            ((RatioSettingRow) obj).setRatioEnabled(false);
        }),
        createButton("BTN_SELECT_ALL", e -> {
          // the first row is always enabled, later rows only when they do not hold the 0.0 ratio
          for (int index = 0; index < rows.size(); index++) {
            RatioSettingRow row1 = (RatioSettingRow) rows.get(index);
            if ((index == 0) || !row1.getSetting().matchesRatio(0.0))
              row1.setRatioEnabled(true);
          }
        }));
    VBox.setMargin(selectBox, createInsets(10, 0, 0, 0));
    selectBox.setAlignment(Pos.CENTER);
    VBox box = createVBox(grid, selectBox);
    VBox.setMargin(box, createInsets(10, 0, 0, 0));
    this.setCenter(box);

    updateEnabledState();
  }
  public void applyToPreset() {
    dialog.preset.setRatios(selectedRatios());
  }
  @SuppressWarnings("unchecked")
  private SortedSet selectedRatios() {
    SortedSet set = new TreeSet();
    for (Object obj : rows) {
      if (((RatioSettingRow) obj).getSetting().isEnabled3())
        set.add(((RatioSettingRow) obj).getSetting().clone());
    }
    return set;
  }
}
