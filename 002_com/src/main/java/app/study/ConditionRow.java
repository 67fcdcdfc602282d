/*
 * Edits one visibility rule: a combo picks the Visibility mode, and two bar-size pickers give the
 * start and the end of a range. The layout and which controls are enabled depend on the chosen
 * mode and on how many rows the parent ConditionListPane holds, so both are recomputed whenever
 * the combo changes. The add and delete buttons edit the parent's rows list and then ask the
 * parent to rebuild every row. getCondition turns the current choices back into a BarSizeRule.
 */
package app.study;

import app.ui3.BarSizeMenuButton;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import app.analysis.BarSizeRule;

class ConditionRow extends HBox implements Refreshable {
  private Button deleteButton, addButton;
  private ComboBox visibilityCombo;
  private BarSizeMenuButton startSizePicker, endSizePicker;
  final ConditionListPane parent;

  ConditionRow(ConditionListPane parent, BarSizeRule r, BarSize defaultSize, MWInstrument inst, boolean first) {
    super(5);
    this.parent = parent;
    setAlignment(Pos.CENTER_LEFT);
    Visibility v = r.getVisibility();
    BarSize startSize = r.getSize();
    // In ALL mode the stored sizes are ignored. The end picker falls back to the start size, so a
    // GTE rule with no range end shows the same size in both pickers.
    if(startSize == null || v == Visibility.ALL) startSize = defaultSize;
    BarSize endSize = r.getRangeEnd();
    if(endSize == null || v == Visibility.ALL) endSize = startSize;
    // Only the first row may choose ALL. Later rows are limited to the modes that name a size.
    visibilityCombo = createComboBox(first ? Visibility.values() : Visibility.valuesExcludeAll(), r.getVisibility());
    visibilityCombo.valueProperty().addListener((v1, old, n) -> {
      UIUtil.runLater(() -> {
        rebuildLayout();
        updateDisabledState();
        // restyle the combo box after rebuilding the layout
        applyStyle(visibilityCombo);
      });
    });
    this.startSizePicker = new BarSizeMenuButton(startSize);
    this.endSizePicker = new BarSizeMenuButton(endSize);
    deleteButton = this.createButton(Icon.DELETE.get(new Paint[]{Color.RED}), e -> {
      // The row is removed before the rebuild so the remaining rows see the new count. When one
      // row is left, its delete button disappears.
      parent.rows.remove(this);
      this.destroy();
      parent.rebuildRows();
    });
    addButton = createButton(Icon.PLUS.get(new Paint[]{UIUtil.c_7 ? Color.LIGHTGREEN : Color.GREEN}), e -> {
      // A new row starts as GTE at the default size and is appended at the end. It passes
      // first=false, so it never offers ALL.
      parent.rows.add(new ConditionRow(parent, new BarSizeRule(Visibility.GTE, defaultSize, null), defaultSize, inst, false));
      parent.rebuildRows();
    });
    this.disableProperty().addListener((v1, old, n) -> {
      this.updateDisabledState();
    });
  }

  @Override
  public void updateDisabledState() {
    // A disabled row disables everything. The start picker is also off in ALL mode, and the end
    // picker is on only in RANGE mode.
    visibilityCombo.setDisable(isDisable());
    startSizePicker.setDisable(isDisable() || visibilityCombo.getValue() == Visibility.ALL);
    endSizePicker.setDisable(isDisable() || visibilityCombo.getValue() != Visibility.RANGE);
  }

  void rebuildLayout() {
    Visibility v = (Visibility)visibilityCombo.getValue();

    ToolBar tb = null;
    // A lone row never shows a delete button. In ALL mode a lone row gets no toolbar at all, so
    // the seeded ALL row shows just its combo.
    if(parent.rows.size() == 1) {
      if(visibilityCombo.getValue() != Visibility.ALL)
        tb = new ToolBar(addButton);
    }
    else
      tb = new ToolBar(deleteButton, addButton);

    // A RANGE whose start size is not a fixed size is split over two lines, with ">=" and the
    // start picker above "<=", the end picker and the toolbar. Any other mode stays on one line.
    if(v == Visibility.RANGE && !startSizePicker.getBarSize().isFixedSize()) {
      HBox row1 = createRow(createSpacer(8), createPlainLabel(">="), startSizePicker);
      HBox row2 = createRow(createSpacer(8), createPlainLabel("<="), endSizePicker, tb);
      this.getChildren().setAll(layoutNodes(visibilityCombo, row1, row2));
    }
    else {
      List l = new ArrayList();
      if(v == Visibility.ALL)
        l.add(visibilityCombo);
      else if(v == Visibility.RANGE) {
        Util.add(l, visibilityCombo, createPlainLabel(">="), startSizePicker, createPlainLabel("<="), endSizePicker);
      }
      else Util.add(l, visibilityCombo, startSizePicker);
      if(tb != null) l.add(tb);
      this.getChildren().setAll(l);
    } 
  }

  /** Applies the style sheets to the combo again, now that the rebuilt row holds it in a new place. */
  private void applyStyle(ComboBox combo) {
    combo.applyCss();
  }

  /** The row laid out on two lines: the visibility choice beside the two lines stacked. */
  private List layoutNodes(ComboBox combo, HBox line1, HBox line2) {
    return Util.list(combo, createVBox(0, line1, line2));
  }

  /**
   * Returns null for ALL or for no selection, and buildSettings drops that null. The end size is
   * kept only for RANGE.
   */
  BarSizeRule getCondition() {
    Visibility v = (Visibility)visibilityCombo.getValue();
    if(v != null && v != Visibility.ALL)
      return new BarSizeRule(v, startSizePicker.getBarSize(), v == Visibility.RANGE ? endSizePicker.getBarSize() : null);
    return null;
  }
}
