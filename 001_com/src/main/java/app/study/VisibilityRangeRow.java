/*
 * One editable row of the visibility ranges pane: a visibility combo, one or two bar size pickers
 * and delete/add buttons. The row shares the owner's rows list and onChange callback. Its buttons
 * change that list and then ask the owner to refresh, which re-lays out every row.
 * toVisibilityRange turns the row back into a rule for the owner to collect.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.util.BarSizePicker;
import com.melsanex.platform.ui.util.ComponentBuilder;

import app.drawing.VisibilityRule;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

class VisibilityRangeRow extends HBox implements ComponentBuilder
{
  final VisibilityRangesPane owner;
  private ComboBox visibilityCombo;
  private BarSizePicker fromSizePicker;
  private BarSizePicker toSizePicker;
  private Button deleteButton;
  private Button addButton;

  VisibilityRangeRow(VisibilityRangesPane owner, VisibilityRule barSizeRange, BarSize defSize, MWInstrument instrument, boolean includeAll)
  {
    super(5);
    this.owner = owner;
    setAlignment(Pos.CENTER_LEFT);

    Visibility visibility = barSizeRange.getVisibility();

    // For ALL, or for a rule without a size, the pickers start at the chart's default bar size.
    BarSize fromSize = (barSizeRange.getSize() != null && visibility != Visibility.ALL) ? barSizeRange.getSize() : defSize;
    // With no second size, the upper bound starts equal to the lower one.
    BarSize toSize = (barSizeRange.getSecondSize() != null && visibility != Visibility.ALL) ? barSizeRange.getSecondSize() : fromSize;

    // The owner passes includeAll only to the first row, and added rows pass false, so only that
    // row can offer ALL.
    visibilityCombo = comboBox((includeAll ? Visibility.values() : Visibility.valuesExcludeAll()), barSizeRange.getVisibility());
    // Runs later, then refocuses the combo, since refresh rebuilds the row's children.
    visibilityCombo.valueProperty().addListener((c, o, n) -> UIUtil.runLater(() ->
    {
      refresh();
      focus(visibilityCombo);
    }));

    fromSizePicker = new BarSizePicker(fromSize);
    toSizePicker = new BarSizePicker(toSize);

    deleteButton = graphicButton(Icon.DELETE.graphic(Color.RED), (e) ->
    {
      // Removes the row from the owner before the owner refresh, so the rebuilt column leaves it
      // out.
      owner.rows.remove(this);
      destroy();
      owner.refresh();
      if (owner.onChange != null) owner.onChange.run();
    });
    addButton = graphicButton(Icon.PLUS.graphic(UIUtil.darkMode ? Color.LIGHTGREEN : Color.GREEN), (e) ->
    {
      // New rows start as GTE at the default size and never offer ALL.
      owner.rows.add(new VisibilityRangeRow(owner, new VisibilityRule(Visibility.GTE, defSize, null), defSize, instrument, false));
      owner.refresh();
      if (owner.onChange != null) owner.onChange.run();
    });

    // Picker enablement is recomputed only when the row's disabled state changes.
    disableProperty().addListener((c, o, n) -> updateControls());
  }

  @Override
  public void updateControls()
  {
    visibilityCombo.setDisable(isDisable());
    // ALL has no bounds; only RANGE uses the second picker.
    fromSizePicker.setDisable(isDisable() || visibilityCombo.getValue() == Visibility.ALL);
    toSizePicker.setDisable(isDisable() || visibilityCombo.getValue() != Visibility.RANGE);
  }

  void refresh()
  {
    Visibility visibility = (Visibility)visibilityCombo.getValue();
    ToolBar tb = null;
    // With one row there is no delete button, and an ALL row also gets no add button.
    if (owner.rows.size() == 1)
    {
      if (visibilityCombo.getValue() != Visibility.ALL)
        tb = new ToolBar(addButton);
    }
    else
      tb = new ToolBar(deleteButton, addButton);

    // Everything stays on one line unless RANGE starts from a bar size that is not fixed, which
    // uses a stacked layout.
    if (visibility != Visibility.RANGE || fromSizePicker.getBarSize().isFixedSize())
    {
      List<Node> comps = new ArrayList<Node>();
      if (visibility == Visibility.ALL)
        comps.add(visibilityCombo);
      else if (visibility == Visibility.RANGE)
        CommonUtils.addAll(comps, visibilityCombo, label(">="), fromSizePicker, label("<="), toSizePicker);
      else
        CommonUtils.addAll(comps, visibilityCombo, fromSizePicker);
      if (tb != null)
        comps.add(tb);
      getChildren().setAll(comps);
    }
    else
    {
      getChildren().setAll(vbox(visibilityCombo,
        hbox(spacer(8), label(">="), fromSizePicker),
        hbox(spacer(8), label("<="), toSizePicker, tb)));
    }
  }

  VisibilityRule toVisibilityRange()
  {
    Visibility visibility = (Visibility)visibilityCombo.getValue();
    // ALL or no selection gives null, which the owner leaves out of the filter.
    if (visibility == null || visibility == Visibility.ALL)
      return null;

    BarSize fromSize = fromSizePicker.getBarSize();
    // Only RANGE carries an upper bound.
    BarSize toSize = (visibility == Visibility.RANGE ? toSizePicker.getBarSize() : null);
    return new VisibilityRule(visibility, fromSize, toSize);
  }
}
