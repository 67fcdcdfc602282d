/*
 * Describes a quantity setting with bounds and a step, and builds a spinner that edits it. The
 * default is clamped into the bounds once, at construction. createInputFX then seeds the spinner
 * from the stored value, or from that default, and writes each change back to Settings under the
 * same id.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Settings;

import javafx.scene.Node;
import javafx.scene.control.Spinner;

/**
 * The QuantityDescriptor defines a setting that is a numeric value representing a number of
 * shares of stock or contracts of an instrument.  It is implemented as a numeric field used to specify quantity.
 */
public class QuantityDescriptor extends SettingDescriptor
{
  private double minValue = 1;
  private double maxValue = 9999999;
  private double step = 1;

  public QuantityDescriptor(String id, String name, double defaultValue)
  {
    super(id, name, defaultValue);
    if (minValue > maxValue) {
      double tmp = maxValue;
      maxValue = minValue;
      minValue = tmp;
    }
    // Clamping uses the initial bounds of 1 to 9999999, so a default of 0 becomes 1; later
    // setMinValue or setMaxValue calls do not re-check the default.
    if (defaultValue < minValue)
      setDefaultValue(minValue);
    else if (defaultValue > maxValue)
      setDefaultValue(maxValue);
  }

  @Override
  public Double getDefaultValue() { return (Double)super.getDefaultValue(); }

  @Override
  public Node createInputFX(Settings settings, boolean insideDialog)
  {
    // Bounds and step are read at this point, so setter changes apply only to editors created
    // after the setters are called.
    Spinner<Double> spinner = UIUtil.createDoubleSpinner(settings.getDouble(getId(), Util.toDouble(getDefaultValue())), getMinValue(), getMaxValue(), getStep());
    spinner.setPrefWidth(UIUtil.scaledSize(100));
    spinner.valueProperty().addListener((obs, oldV, newV) -> { settings.setDouble(getId(), Util.toDouble(newV)); });
    // Inside a dialog the spinner shows the value but cannot be changed.
    if (insideDialog) spinner.setDisable(true);
    return spinner;
  }

  public double getMinValue() { return minValue;  }
  public void setMinValue(double minValue) { this.minValue = minValue; }

  public double getMaxValue() { return maxValue; }
  public void setMaxValue(double maxValue) { this.maxValue = maxValue; }

  public double getStep() { return step; }
  public void setStep(double step) { this.step = step; }

  @Override
  public Object fromJson(Object o)
  {
    if (o == null) return getDefaultValue(); // default
    if (o instanceof Double) return o; // fast path
    return Util.toDouble(o);
  }
}
