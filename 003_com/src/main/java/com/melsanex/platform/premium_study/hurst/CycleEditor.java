/*
 * A form pane that edits one Cycle. Controls are filled from the cycle when built, and values are
 * written back only in `onSetup`. For cycles of the nominal model, name, units, time unit and
 * period are disabled, leaving colour, width and dash editable.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.LineDashButton;
import com.melsanex.platform.ui.util.LineWidthButton;
import app.ui3.ValidatedPane;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.Collection;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

public class CycleEditor extends ValidatedPane
{
  private TextField nameField;
  private ColorPickerButton colorPicker;
  private LineWidthButton lineWidthBox;
  private LineDashButton dashBox;
  private ComboBox timeUnitBox;
  private ComboBox periodBox;
  private Spinner unitsSpinner;
  private Cycle cycle;

  public CycleEditor(Cycle cycle, Refreshable refreshable)
  {
    super(refreshable);
    this.cycle = cycle;
    nameField = createTextField(cycle.getName(), 150, true);
    registerField(nameField);
    unitsSpinner = createSpinner(cycle.getUnits(), 0, 999999, 0.01);
    timeUnitBox = createComboBox(TimeUnit.values(), cycle.getTimeUnit());
    // Periods appear as "Nx1" strings. A stored period outside 2, 3 and 5, such as 4, is still set
    // as the value "4x1".
    periodBox = createComboBoxFromList((Collection)CommonUtil.listOf("2x1", "3x1", "5x1"), (Object)(cycle.getPeriod()+"x1"));
    colorPicker = createColorPicker(cycle.getColor());
    lineWidthBox = createLineWidthBox(cycle.getLineWidth());
    dashBox = createDashBox(cycle.getDash());

    setCenter(createForm(nameField, periodBox, unitsSpinner, timeUnitBox, colorPicker, lineWidthBox, dashBox));
    nameField.setDisable(cycle.isReadOnly());
    unitsSpinner.setDisable(cycle.isReadOnly());
    timeUnitBox.setDisable(cycle.isReadOnly());
    periodBox.setDisable(cycle.isReadOnly());
  }

  @Override
  public void onSetup()
  {
    cycle.setName(CommonUtil.trim(nameField.getText()));
    // `setDuration` rounds the units and recomputes the cycle's milliseconds from the chosen time
    // unit.
    cycle.setDuration(CommonUtil.toDouble(unitsSpinner.getValue()), (TimeUnit)timeUnitBox.getValue());
    // Only the first character is parsed, so "3x1" gives 3. Results below 2 are raised to 2.
    int period = CommonUtil.parseInt(((String)periodBox.getValue()).substring(0, 1));
    if (period < 2) period = 2;
    cycle.setPeriod(period);
    cycle.setColor(colorPicker.getAwtColor());
    cycle.setLineWidth(lineWidthBox.getLineWidth());
    cycle.setDash(dashBox.getDash());
  }

  public Cycle getCycle()
  {
    return cycle;
  }

  public String getName()
  {
    // Reads the field's current text, which may not yet have been written to the cycle.
    return CommonUtil.trim(nameField.getText());
  }

  public void focusName()
  {
    focusNode(nameField);
  }
}
