/*
 * Edits an integer input's optimize range with minimum, maximum and step spinners and keeps the
 * result as an IntRange in the settings under the descriptor's id. The spinners start from the
 * saved range or, if none exists, from the descriptor's default. The constructor saves once so a
 * range exists right away. Disabling the box disables all three spinners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class IntegerRangeEditor extends HBox implements Refreshable {
  private IntegerDescriptor descriptor;
  private Spinner minSpinner, maxSpinner, stepSpinner;
  private OptimizeSettings settings;

  public IntegerRangeEditor(IntegerDescriptor desc, OptimizeSettings settings) {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    this.settings = settings;
    this.descriptor = desc;
    IntRange range = settings.getIntRange(desc.getId());
    minSpinner = createSpinner(range == null ? Util.toInt(desc.getDefaultValue()) : range.getStart(), desc.getMinValue(), desc.getMaxValue(), desc.getStep());
    maxSpinner = createSpinner(range == null ? Util.toInt(desc.getDefaultValue()) : range.getEnd(), desc.getMinValue(), desc.getMaxValue(), desc.getStep());
    // The step spinner runs from the descriptor's step to 999 times that step, in increments of
    // the step; with a step of 2 the range is 2 to 1998.
    stepSpinner = createSpinner(range == null ? desc.getStep() : range.getStep(), desc.getStep(), desc.getStep() * 999, desc.getStep());
    getChildren().setAll(createLabel("LBL_MINIMUM"), minSpinner, createSpacer(5), createLabel("LBL_MAXIMUM"), maxSpinner, createSpacer(5), createLabel("LBL_STEP"), stepSpinner);
    saveValues();
    disableProperty().addListener((ChangeListener<Boolean>)(ov, oldVal, newVal) -> updateDisabledState());
  }

  @Override
  public void updateDisabledState() {
    minSpinner.setDisable(isDisable());
    maxSpinner.setDisable(isDisable());
    stepSpinner.setDisable(isDisable());
  }

  @Override
  public void saveValues() {
    IntRange range = settings.getIntRange(descriptor.getId());
    // The first save creates and registers the range. Later saves update the same object in place,
    // and each setter drops its cached value list.
    if(range == null) {
      range = new IntRange(Util.toInt(minSpinner.getValue()), Util.toInt(maxSpinner.getValue()), Util.toInt(stepSpinner.getValue()));
      settings.setIntRange(descriptor.getId(), range);
    }
    range.setStart(Util.toInt(minSpinner.getValue()));
    range.setEnd(Util.toInt(maxSpinner.getValue()));
    range.setStep(Util.toInt(stepSpinner.getValue()));
  }
}
