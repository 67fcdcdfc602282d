/*
 * Edits an optimization range of minimum, maximum and step for one integer parameter with three
 * spinners, stored in OptimizeSettings under the descriptor's id. The constructor seeds the
 * spinners from a saved range or, without one, from the parameter's default value and step, then
 * calls refresh so the settings hold a range object from the start. Each later refresh copies the
 * current spinner values into that same range object.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.ui.util.Refreshable;

import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class IntegerRangePane extends HBox implements Refreshable
{
  private Spinner minSpinner;
  private Spinner maxSpinner;
  private Spinner stepSpinner;
  private IntegerDescriptor descriptor;
  private OptimizeSettings settings;

  public IntegerRangePane(IntegerDescriptor d, OptimizeSettings optimizeSettings)
  {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    settings = optimizeSettings;
    descriptor = d;
    IntegerRange range = optimizeSettings.getRange(d.getId());
    // With no saved range, min and max both start at the default value, e.g. a default of 14 gives
    // the range 14..14, a single value; both spinners are bounded by the descriptor's min and max.
    minSpinner = createSpinner(range == null ? CommonUtil.intValue(d.getDefaultValue()) : range.getMin(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    maxSpinner = createSpinner(range == null ? CommonUtil.intValue(d.getDefaultValue()) : range.getMax(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    // The step spinner runs from one descriptor step up to 999 steps in increments of that step,
    // e.g. a step of 2 allows 2..1998.
    stepSpinner = createSpinner(range == null ? descriptor.getStep() : range.getStep(), descriptor.getStep(), (descriptor.getStep() * 999), descriptor.getStep());

    getChildren().setAll(
        createLabel("LBL_MINIMUM"), minSpinner, createSpacer(5),
        createLabel("LBL_MAXIMUM"), maxSpinner, createSpacer(5),
        createLabel("LBL_STEP"), stepSpinner);
    refresh();

    disableProperty().addListener((src, oldValue, newValue) -> updateDisabledState());
  }

  @Override
  public void updateDisabledState()
  {
    minSpinner.setDisable(isDisable());
    maxSpinner.setDisable(isDisable());
    stepSpinner.setDisable(isDisable());
  }

  @Override
  public void refresh()
  {
    IntegerRange range = settings.getRange(descriptor.getId());
    // A missing range is created from the spinner values and registered, so the setters below
    // always act on the object held by the settings.
    if (range == null) {
      range = new IntegerRange(CommonUtil.toInt(minSpinner.getValue()), CommonUtil.toInt(maxSpinner.getValue()), CommonUtil.toInt(stepSpinner.getValue()));
      settings.setRange(descriptor.getId(), range);
    }
    range.setMin(CommonUtil.toInt(minSpinner.getValue()));
    range.setMax(CommonUtil.toInt(maxSpinner.getValue()));
    range.setStep(CommonUtil.toInt(stepSpinner.getValue()));
  }
}
