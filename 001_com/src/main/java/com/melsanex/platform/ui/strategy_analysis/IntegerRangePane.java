/*
 * Three spinners holding the minimum, maximum and step of an integer parameter's optimisation
 * range, stored in OptimizeSettings as a HistoryFetcher keyed by the descriptor id. With no saved
 * range, both bounds start at the parameter default and the step starts at the descriptor step.
 * The constructor commits once so a record exists, and commit later writes the spinner values
 * back. The disable listener mirrors the pane's state onto all three spinners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.ui.util.EditorComponent;

import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

public class IntegerRangePane extends HBox implements EditorComponent {
  private Spinner minSpinner;
  private Spinner maxSpinner;
  private Spinner stepSpinner;
  private IntegerDescriptor descriptor;
  private OptimizeSettings settings;

  public IntegerRangePane(IntegerDescriptor descriptor, OptimizeSettings settings) {
    this.setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.settings = settings;
    this.descriptor = descriptor;

    HistoryFetcher hf = settings.getRange(descriptor.getId());
    // Both bounds are limited to the descriptor's own min and max and move by its step.
    minSpinner = createSpinner(hf == null ? CommonUtils.toInt(descriptor.getDefaultValue()) : hf.getMin(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    maxSpinner = createSpinner(hf == null ? CommonUtils.toInt(descriptor.getDefaultValue()) : hf.getMax(), descriptor.getMinValue(), descriptor.getMaxValue(), descriptor.getStep());
    // The step spinner runs from one descriptor step up to 999 of them, moving one step at a time.
    // For example, a step of 5 allows values from 5 to 4995.
    stepSpinner = createSpinner(hf == null ? descriptor.getStep() : hf.getStep(), descriptor.getStep(), descriptor.getStep()*999, descriptor.getStep());
    getChildren().setAll(createLabel("LBL_MINIMUM"), minSpinner, createHorizontalGap(5), createLabel("LBL_MAXIMUM"), maxSpinner, createHorizontalGap(5), createLabel("LBL_STEP"), stepSpinner);
    commit();

    disableProperty().addListener((obs, ov, val) -> updateEnabled());
  }

  @Override
  public void updateEnabled() {
    minSpinner.setDisable(isDisable());
    maxSpinner.setDisable(isDisable());
    stepSpinner.setDisable(isDisable());
  }

  @Override
  public void commit() {
    HistoryFetcher hf = settings.getRange(descriptor.getId());
    // On the first commit the record is created from the spinner values and stored. The setters
    // below then write the same values, which is how an existing record gets updated.
    if(hf == null) settings.setRange(descriptor.getId(), (hf = new HistoryFetcher(CommonUtils.asInt(minSpinner.getValue()), 
        CommonUtils.asInt(maxSpinner.getValue()), CommonUtils.asInt(stepSpinner.getValue()))));

    hf.setMin(CommonUtils.asInt(minSpinner.getValue()));
    hf.setMax(CommonUtils.asInt(maxSpinner.getValue()));
    hf.setStep(CommonUtils.asInt(stepSpinner.getValue()));
  }
}
