/*
 * Edits the optimizer range of one double parameter with min, max and step spinners, backed by a
 * range stored in OptimizeSettings under the descriptor's id. The constructor seeds the spinners
 * from that range or from the descriptor. It then calls saveValues so a range exists in the store
 * at once. A disable listener keeps the spinners in step with the box.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class OptimizerRangeBox extends HBox implements Refreshable {
  private Spinner minSpinner, maxSpinner, stepSpinner;
  private DoubleDescriptor descriptor;
  private OptimizeSettings settingsStore;

  public OptimizerRangeBox(DoubleDescriptor descriptor, OptimizeSettings settingsStore) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.settingsStore = settingsStore;
    this.descriptor = descriptor;
    var range = settingsStore.getRange(descriptor.getId());
    double v = CommonUtil.getDouble(descriptor.getDefaultValue());
    // Without a stored range, min and max both start at the default value, so the range covers a
    // single point until edited.
    minSpinner = createDoubleSpinner(range == null ? v : range.getMin(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    maxSpinner = createDoubleSpinner(range == null ? v : range.getMax(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    // Step is bounded by the descriptor step and 999 times it: a descriptor step of 0.5 gives 0.5
    // to 499.5.
    stepSpinner = createDoubleSpinner(range == null ? descriptor.getStep() : range.getStep(), descriptor.getStep(), descriptor.getStep() * 999, descriptor.getStep());
    getChildren().setAll(createLabel("LBL_MINIMUM"), minSpinner, createSpacer(4), createLabel("LBL_MAXIMUM"), maxSpinner,
        createSpacer(4), createLabel("LBL_STEP"), stepSpinner);
    saveValues();
    disableProperty().addListener((obs, old, v1) -> updateEnabled());
  }

  @Override
  public void updateEnabled() {
    minSpinner.setDisable(isDisable());
    maxSpinner.setDisable(isDisable());
    stepSpinner.setDisable(isDisable());
  }

  @Override
  public void saveValues() {
    double min = CommonUtil.toDouble(minSpinner.getValue());
    double max = CommonUtil.toDouble(maxSpinner.getValue());
    double step = CommonUtil.toDouble(stepSpinner.getValue());
    var range = settingsStore.getRange(descriptor.getId());
    // A missing range is created and stored first; the setters below then apply to new and
    // existing ranges alike.
    if (range == null) {
      range = new DoubleRange(min, max, step);
      settingsStore.putRange(descriptor.getId(), range);
    }
    range.setMin(min);
    range.setMax(max);
    range.setStep(step);
  }
}
