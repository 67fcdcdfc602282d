/*
 * Edits the optimization range of one numeric parameter with minimum, maximum and step spinners,
 * and stores the result in the OptimizeSettings under the descriptor's id. The spinners start from
 * the stored DoubleRange if there is one, or else from the descriptor's default value and step.
 * saveValues writes them back, and disabling the editor disables all three spinners through
 * refresh.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;

import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class RangeEditor extends HBox implements Refreshable {
  private Spinner minSpinner, maxSpinner, stepSpinner;
  private DoubleDescriptor descriptor;
  private OptimizeSettings optimizer;

  public RangeEditor(DoubleDescriptor descriptor, OptimizeSettings optimizer) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    this.optimizer = optimizer;
    this.descriptor = descriptor;

    DoubleRange range = optimizer.getDoubleRange(descriptor.getId());
    double defaultValue = Util.toDouble(descriptor.getDefaultValue());
    minSpinner = createDoubleSpinner(range == null ? defaultValue : range.getMin(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    maxSpinner = createDoubleSpinner(range == null ? defaultValue : range.getMax(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    // The step spinner ranges from the descriptor's step to 999 times it; for example, a step of
    // 0.5 allows 0.5 to 499.5.
    stepSpinner = createDoubleSpinner(range == null ? descriptor.getStep() : range.getStep(), descriptor.getStep(), descriptor.getStep() * 999, descriptor.getStep());

    getChildren().setAll(
      createLabel("LBL_MINIMUM"), minSpinner, createSpacer(4),
      createLabel("LBL_MAXIMUM"), maxSpinner, createSpacer(4),
      createLabel("LBL_STEP"), stepSpinner);
    // Saving once at construction ensures the optimizer holds a range for this parameter even if
    // the user never edits it.
    saveValues();
    disableProperty().addListener((obs, oldV, newV) -> refresh());
  }

  @Override
  public void refresh() {
    minSpinner.setDisable(isDisable());
    maxSpinner.setDisable(isDisable());
    stepSpinner.setDisable(isDisable());
  }

  @Override
  public void saveValues() {
    double min = Util.toDouble(minSpinner.getValue());
    double max = Util.toDouble(maxSpinner.getValue());
    double step = Util.toDouble(stepSpinner.getValue());
    DoubleRange range = optimizer.getDoubleRange(descriptor.getId());
    if (range == null) {
      range = new DoubleRange(min, max, step);
      optimizer.setDoubleRange(descriptor.getId(), range);
    }
    // These setters also clear the range's cached value list, so getValues is recomputed from the
    // new bounds.
    range.setMin(min);
    range.setMax(max);
    range.setStep(step);
  }
}
