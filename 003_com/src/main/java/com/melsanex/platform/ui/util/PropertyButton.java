package com.melsanex.platform.ui.util;

import app.ui3.BarSizeMenuButton;
import com.melsanex.platform.sdk.common.BarSize;
import javafx.beans.property.ObjectProperty;

/**
 * Another name of {@link BarSizeMenuButton}: a button that shows a bar size and picks another from
 * its menu, with the names of a value control (value, label).
 */
public class PropertyButton extends BarSizeMenuButton {
  public PropertyButton() { super(); }
  public PropertyButton(BarSize size) { super(size); }
  public PropertyButton(BarSize size, boolean linearOnly, boolean noSecondBars) { super(size, linearOnly, noSecondBars); }
  public PropertyButton(ObjectProperty<BarSize> property) { super(property); }

  /** The bar size shown. */
  public ObjectProperty<BarSize> barSizeProperty() { return sizeProperty(); }
  public ObjectProperty<BarSize> valueProperty() { return sizeProperty(); }
  public BarSize getValue() { return getBarSize(); }
  public void setValue(BarSize size) { setBarSize(size); }

  /** Shows a fixed text (a bundle key) in place of the bar size. */
  public void setLabel(String key) { setLabelOverride(key); }
}
