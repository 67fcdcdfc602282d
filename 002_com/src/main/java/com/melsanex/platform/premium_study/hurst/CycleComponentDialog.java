/*
 * Editing pane for a single cycle component. The constructor loads every field from the component,
 * and onInit writes every field back. Name, units, time unit and period are disabled for a locked
 * component, meaning one in the default model. Colour, line width and dash stay editable.
 */
package com.melsanex.platform.premium_study.hurst;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedPane;
import app.ui3.LineDashMenuButton;
import app.ui3.LineWidthMenuButton;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

public class CycleComponentDialog extends ValidatedPane {
  public CycleComponentDialog(CycleComponent component, Refreshable ref) {
    super(ref);
    this.component = component;
    nameField = createTextField(component.getName(), 150, true);
    bindEnterKey(nameField);
    // Units range from 0 to 999999 in steps of 0.01.
    unitsSpinner = createSpinner(component.getUnits(), 0.0, 999999, 0.01);
    timeUnitBox = createComboBox(TimeUnit.values(), component.getTimeUnit());
    // The period is shown as "Nx1", and only 2, 3 and 5 are offered as choices.
    periodBox = createComboBox(Util.list("2x1", "3x1", "5x1"), component.getPeriod()+"x1");
    colorChooser = createColorChooser(component.getColor());
    lineWidthField = createLineWidthField(component.getLineWidth());
    dashChooser = createDashChooser(component.getDash());
    setCenter(createGrid(nameField, periodBox, unitsSpinner, timeUnitBox, colorChooser, lineWidthField, dashChooser));
    nameField.setDisable(component.isLocked());
    unitsSpinner.setDisable(component.isLocked());
    timeUnitBox.setDisable(component.isLocked());
    periodBox.setDisable(component.isLocked());
  }

  @Override
  public void onInit() {
    // Disabled fields still hold the values loaded in the constructor, so for a locked component
    // these calls write those values back.
    component.setName(Util.trim(nameField.getText()));
    // setUnits also recomputes the component's millis from the new units and unit.
    component.setUnits(Util.toDouble(unitsSpinner.getValue()), (TimeUnit)timeUnitBox.getValue());
    // Takes the character before "x", so "3x1" gives 3. Anything below 2 is raised to 2.
    int p = Util.toInt(((String)periodBox.getValue()).substring(0, 1));
    if (p < 2) p = 2;
    component.setPeriod(p);
    component.setColor(colorChooser.getAwtColor());
    component.setLineWidth(lineWidthField.getLineWidth());
    component.setDash(dashChooser.getDash2());
  }

  public CycleComponent getComponent() {
    return component;
  }

  public String getNameText() {
    return Util.trim(nameField.getText());
  }

  public void focusName() {
    focusNode(nameField);
  }

  private TextField nameField;
  private ColorMenuButton colorChooser;
  private LineWidthMenuButton lineWidthField;
  private LineDashMenuButton dashChooser;
  private ComboBox timeUnitBox;
  private ComboBox periodBox;
  private Spinner unitsSpinner;
  private CycleComponent component;
}
