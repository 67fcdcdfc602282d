/*
 * Describes an integer setting that is edited with a JavaFX slider and a label showing the current
 * value, and writes each change back into Settings under the descriptor id. The constructors set
 * the bounds, the autoMinMax flag and an optional icon factory. createInputFX builds the slider
 * from the stored value, or the default when nothing is stored, and createTBInput puts an icon in
 * front of it. With autoMinMax on, adjust moves the slider range around the current value, both
 * when the slider is built and on mouse release.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.Settings;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

/**
 * Used to represent an integer value with a slider.
 */
public class SliderDescriptor extends SettingDescriptor {
  public SliderDescriptor(String id, String label, int defaultValue) {
    // Bounds of 0 and 0 mean no fixed range; autoMinMax is set after the delegated call because
    // this(...) must come first.
    this(id, label, defaultValue, 0, 0, (IconFactory) null);
    autoMinMax = true;
  }

  public SliderDescriptor(String id, String label, int defaultValue, int min, int max) {
    this(id, label, defaultValue, min, max, false, null);
  }

  public SliderDescriptor(String id, String label, int defaultValue, int min, int max, boolean autoMinMax) {
    this(id, label, defaultValue, min, max, autoMinMax, null);
  }

  public SliderDescriptor(String id, String label, int defaultValue, IconFactory fac) {
    this(id, label, defaultValue, 0, 0, fac);
    autoMinMax = true;
  }

  public SliderDescriptor(String id, String label, int defaultValue, int min, int max, IconFactory fac) {
    this(id, label, defaultValue, min, max, false, fac);
  }

  public SliderDescriptor(String id, String label, int defaultValue, int min, int max, boolean autoMinMax, IconFactory fac) {
    super(id, label, Integer.valueOf(defaultValue));
    this.min = min;
    this.max = max;
    this.autoMinMax = autoMinMax;
    setIconFactory(fac);
  }

  public Integer getDefaultValue() {
    return (Integer) super.getDefaultValue();
  }

  public boolean isAutoMinMax() { return autoMinMax; }
  public void setAutoMinMax(boolean autoMinMax) { this.autoMinMax = autoMinMax; }

  private Node createInputFX(final Settings settings, boolean hasParent, int width) {
    Integer size = settings.getInteger(getId());
    if (size == null) {
      size = getDefaultValue();
    }

    int min = this.min;
    int max = this.max;

    // With no fixed bounds the slider starts at 0 to 100, and adjust replaces this range when
    // autoMinMax is on.
    if (this.min == 0 && this.max == 0) {
      min = 0;
      max = 100;
    }

    final Slider slider = new Slider(min, max, size);
    slider.setBlockIncrement(1);
    slider.setMajorTickUnit(1);
    slider.setMinorTickCount(0);
    slider.setShowTickLabels(false);
    slider.setSnapToTicks(true);
    slider.setMinWidth(width);
    slider.setPrefWidth(width);

    final Label label = new Label("" + Util.toInt(slider.getValue()));
    label.getStyleClass().add("label-normal");
    GridPane.setHalignment(label, HPos.LEFT);
    // The Slider constructor clamps the value into its range, and adjust may widen the range and
    // set the value again. The listener is not attached yet, so the label is refreshed by hand on
    // the next line.
    adjust(slider, size, true);
    label.setText("" + Util.toInt(slider.getValue()));

    // This also fires for setValue inside adjust, so a recentering can store the value too.
    slider.valueProperty().addListener((obs, oldValue, newValue) -> {
      int val = Util.toInt(slider.getValue());
      label.setText("" + val);
      settings.setInteger(getId(), val);
    });

    if (autoMinMax) {
      // The range is moved only on release, so it does not shift while the user drags.
      slider.setOnMouseReleased(evt -> adjust(slider, (int) slider.getValue(), false));
    }

    if (hasParent) {
      slider.setDisable(true);
    }

    final HBox p = new HBox(0, slider, label);
    p.setAlignment(Pos.CENTER_LEFT);
    return p;
  }

  public Node createInputFX(Settings settings, boolean hasParent) {
    return createInputFX(settings, hasParent, 175);
  }

  public Node createTBInput(Settings settings) {
    final Node input = createInputFX(settings, false, 100);
    final IconFactory fac = getIconFactory();
    final Node icon = fac == null ? null : fac.create();
    if (icon == null) return input;
    HBox p = new HBox(3, icon, input);
    p.setAlignment(Pos.CENTER_LEFT);
    return p;
  }

  // Recenters the slider range around the value when it nears either end (or always when forced)
  private void adjust(Slider slider, int newVal, boolean force) {
    if (!autoMinMax) return;

    // With range 0 to 200, a value of 190 gives pos 0.95 and is recentered, while 100 gives 0.5
    // and returns.
    if (!force) {
      double range = slider.getMax() - slider.getMin();
      double pos = (newVal - slider.getMin()) / range;
      if (pos > 0.1 && pos < 0.9) return;
    }

    int min = this.min;
    int max = this.max;
    boolean setRange = this.min != 0 || this.max != 0;

    int inc = 1;
    // The step grows with the value's magnitude, so the 200-step window always spans the same
    // number of steps.
    if (newVal < 1000) inc = 1;
    else if (newVal < 10000) inc = 10;
    else if (newVal < 100000) inc = 100;
    else if (newVal < 1000000) inc = 1000;
    else if (newVal < 10000000) inc = 10000;

    // With no bounds, value 2500 gets inc 10, min 1500 and max 3500, while value 50 gets min -50,
    // raised to 1, and max 201.
    min = newVal - 100 * inc;

    if (!setRange) {
      if (min < inc) min = inc;
    } else if (min < this.min) min = this.min;

    max = min + 200 * inc;
    // With fixed bounds the window is clipped to them at both ends.
    if (setRange && max > this.max) max = this.max;
    slider.setMin(min);
    slider.setMax(max);
    slider.setBlockIncrement(inc);
    slider.setMajorTickUnit(inc);
    slider.setValue(newVal);
  }

  @Override
  public Object fromJson(Object json) {
    // A null value gives the default, an Integer passes through unchanged, and any other type goes
    // through Util.toInteger.
    if (json == null) return getDefaultValue();
    if (json instanceof Integer) return json;
    return Util.toInteger(json);
  }

  /**
   * Both zero means no fixed bounds.
   */
  private int min, max;
  private boolean autoMinMax = false;
}
