/*
 * Edits a nullable AWT color as a swatch button beside a use-default check box and publishes the
 * result through colorProperty. The property holds null while the box is checked and the swatch
 * color otherwise. The swatch keeps the last chosen color, so unchecking the box restores it.
 * Changes to either control go through syncColor, and changes to the row's own disabled flag go
 * through updateDisabledState.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

/** Represents a property editor control for choosing an AWT Color with provision for choosing "none" or "default" */
public class ColorChooserRow extends HBox implements Refreshable {
  private ObjectProperty colorProp = new SimpleObjectProperty();
  private ColorPickerButton swatch;
  private CheckBox useDefaultBox;

  public ColorChooserRow(Color color) {
    this(color, null);
  }

  /** Creates a new instance where the button is disabled if color is null */
  public ColorChooserRow(Color color, Color defColor) {
    super(5);
    this.colorProp.set(color);
    // With no color the swatch shows defColor, while colorProp keeps the null.
    swatch = createColorButton(color == null ? defColor : color);
    useDefaultBox = createCheckBox("LBL_USE_DEFAULT", color == null);
    getChildren().setAll(swatch, useDefaultBox);
    // Listeners are attached only after both controls are set up, so building them does not run
    // syncColor on a half-made row.
    swatch.colorProperty().addListener((Observable, oldValue, newValue) -> syncColor());
    useDefaultBox.selectedProperty().addListener((Observable, oldValue, newValue) -> syncColor());
    disableProperty().addListener((Observable, oldValue, newValue) -> updateDisabledState());
    updateDisabledState();
  }

  private void syncColor() {
    // Skips the set when the property already agrees with both the swatch color and the check box,
    // so no needless change event fires.
    if (CommonUtil.isEqual(getColor(), swatch.getAwtColor()) && ((getColor() == null) == useDefaultBox.isSelected())) return;
    colorProp.set(useDefaultBox.isSelected() ? null : swatch.getAwtColor());
  }

  public void setColor(Color color) {
    // A null color only checks the box; the swatch keeps its previous color.
    if(color != null)
      swatch.setColor2(UIUtil.toFxColor(color));
    useDefaultBox.setSelected(color == null);
  }

  public Color getColor() {
    return (Color)colorProp.get();
  }

  public ObjectProperty colorProperty() {
    return colorProp;
  }

  @Override
  public void updateDisabledState() {
    swatch.setDisable(useDefaultBox.isSelected() || isDisable());
    useDefaultBox.setDisable(isDisable());
  }
}
