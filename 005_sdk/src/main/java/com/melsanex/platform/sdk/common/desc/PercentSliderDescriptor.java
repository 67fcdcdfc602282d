/*
 * Describes a percentage setting that is stored as a fraction, and builds its JavaFX slider
 * editor. The stored value, or the default when none is stored, is scaled by 100 into a slider
 * that runs from minValue*100 to 100. A listener writes each slider move back as value/100 and
 * updates the percent label beside it. The toolbar variant reuses the same builder at a narrower
 * width and places the icon in front when one is made.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Settings;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * Used to create a setting that is implemented as a slider which represents a percentage value
 * between 0 and 1.  For example a numeric value of 0.5 would correspond to 50% on the slide.
 */
public class PercentSliderDescriptor extends SettingDescriptor
{
  /**
   * Lower bound as a fraction; the slider's minimum is this times 100, while its maximum is always
   * 100 (that is, 1.0).
   */
  private double minValue = 0;

  public PercentSliderDescriptor(String id, String name, double defaultValue) {
    this(id, name, 0, defaultValue, null);
  }

  public PercentSliderDescriptor(String id, String name, double minValue, double defaultValue) {
    this(id, name, minValue, defaultValue, null);
  }

  public PercentSliderDescriptor(String id, String name, double defaultValue, IconFactory iconFactory) {
    this(id, name, 0, defaultValue, iconFactory);
  }

  public PercentSliderDescriptor(String id, String name, double minValue, double defaultValue, IconFactory iconFactory)
  {
    super(id, name, defaultValue);
    setIconFactory(iconFactory);
    this.minValue = minValue;
  }

  @Override
  public Double getDefaultValue() { return (Double)super.getDefaultValue(); }

  private Node createInputFX(Settings settings, boolean insideDialog, int width)
  {
    Double dD = settings.getDouble(getId());
    if (dD == null) dD = getDefaultValue();
    // Converts fractions to percent and truncates them with int casts: a stored 0.5 with minValue
    // 0.2 gives a slider from 20 to 100, set at 50.
    Slider slider = new Slider((int)(minValue * 100), 100, (int)(dD * 100));
    slider.setMinWidth(width);
    slider.setPrefWidth(width);
    Label lbl = new Label(Util.toInt(slider.getValue()) + "%");
    lbl.getStyleClass().add("label-normal");
    GridPane.setHalignment(lbl, HPos.LEFT);

    slider.valueProperty().addListener((obs, oldV, newV) -> {
      lbl.setText(Util.toInt(slider.getValue()) + "%");
      // Saves the value back as a fraction, so 75 on the slider stores 0.75 under this setting's
      // id.
      settings.setDouble(getId(), slider.getValue() / 100);
    });
    HBox.setMargin(slider, new Insets(2, 0, 2, 0));

    if (insideDialog) slider.setDisable(true);

    HBox hbox = new HBox(0, slider, lbl);
    hbox.setAlignment(Pos.CENTER_LEFT);
    return hbox;
  }

  @Override
  public Node createInputFX(Settings settings, boolean insideDialog) {
    return createInputFX(settings, insideDialog, 150);
  }

  @Override
  public Node createTBInput(Settings settings)
  {
    Node n = createInputFX(settings, false, 100);
    IconFactory ifc = getIconFactory();
    Node node = ifc == null ? null : ifc.create();
    // With no factory, or a factory that returns no node, the bare slider box is returned on its
    // own.
    if (node == null) return n;

    HBox box = new HBox(3, node, n);
    box.setAlignment(Pos.CENTER_LEFT);
    return box;
  }

  public double getMinValue() { return minValue;  }

  @Override
  public Object fromJson(Object o)
  {
    if (o == null) return getDefaultValue();
    if (o instanceof Double) return o;
    return Util.toDouble(o);
  }
}
