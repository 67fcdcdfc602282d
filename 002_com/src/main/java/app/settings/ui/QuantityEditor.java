/*
 * Edits an order quantity setting for one instrument with a spinner, a preset drop-down button and
 * an optional enabled check box. The constructor derives the step, lower bound and starting value
 * from the instrument's minimum step, its order preset and the stored setting. It then picks a
 * decimal spinner for fractional-volume instruments with a step below 1, and a whole-number
 * spinner otherwise. Each spinner change goes through applyValue into valueProperty, whose
 * listener writes a DoubleValueInfo into the settings. updateEnabledState ties the spinner and
 * preset button to the check box and to the control's own disabled flag.
 */
package app.settings.ui;

import static com.melsanex.common.Enums.Icon.DROP_DOWN_MENU;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.TextAlignment;

import settings.DoubleValueInfo;
import settings.InstrumentSetting;

public class QuantityEditor extends SettingControl {
  private MWInstrument instrument;
  private Spinner quantitySpinner;
  private Button presetButton;
  private CheckBox enabledCheck;
  private ObjectProperty<DoubleValueInfo> valueProperty = new SimpleObjectProperty<>();

  public QuantityEditor(InstrumentSetting s, SettingsBase settings, MWInstrument instrument, boolean disable) {
    DoubleValueInfo dvi = (DoubleValueInfo) settings.get(s.getId());
    presetButton = createIconButton(DROP_DOWN_MENU, e -> showPresets());
    presetButton.getStyleClass().add("flat-button");
    this.instrument = instrument;
    OrderPreset preset = instrument.getOrderPreset();
    double minQty = instrument.getMinStep();
    // The step is the larger of the instrument's minimum step and the preset increment. For
    // example, a minimum step of 0.01 and an increment of 0.1 give a step of 0.1.
    if(preset != null && preset.getQuantityInc() > minQty) minQty = preset.getQuantityInc();
    minQty = roundQuantity(minQty);
    // The starting value begins at the step and is raised to the preset quantity when that is
    // larger. A positive stored value overrides both.
    double initial = minQty;
    if (preset != null && preset.getQuantity() > minQty) {
      initial = preset.getQuantity();
    }
    // The lower bound is the larger of the step and the preset's minimum quantity.
    double min = minQty;
    if (preset != null && preset.getMinQuantity() > min) {
      min = preset.getMinQuantity();
    }
    min = roundQuantity(min);
    if (dvi.getValue() > 0.0) {
      initial = dvi.getValue();
    }
    initial = roundQuantity(initial);
    double max = 999999999;

    // The upper bound shrinks with finer steps. A step of 0.05 gives 999999, 0.001 gives 99999,
    // and 0.00001 gives 999.
    if (instrument.supportsFractionalVolume() && minQty < 1) {
      max = 999.;
      // the maximum depends on the size of the quantity step
      if(minQty>=0.0001f) max = 99999.;
      if(minQty>=0.01f) max = 999999.;
      quantitySpinner = createDoubleSpinner(initial, min, (float) max, minQty);
      quantitySpinner.setPrefWidth(120);
      // This value is set before the settings listener is attached, so it writes nothing. The set
      // at the end of the constructor replaces it.
      valueProperty.set(new DoubleValueInfo(initial));
    } else {
      // Every argument is rounded to a whole number. For example, a step of 0.4 rounds to 0, and
      // the factory then steps by 1.
      quantitySpinner = createLongSpinner(Math.round(initial), Math.round(min), max, Math.round(minQty));
    }
    // Every spinner change is rounded to the quantity precision and stored with the check box
    // state.
    quantitySpinner.valueProperty().addListener((v, o, n) -> applyValue());
    HBox.setHgrow(quantitySpinner, Priority.ALWAYS);
    if(disable) quantitySpinner.setDisable(true);

    enabledCheck = createCheckBox("LBL_ENABLED", dvi.isEnabled());
    getChildren().addAll(quantitySpinner, presetButton);
    if (s.isSupportsDisable()) {
      getChildren().add(enabledCheck);
    }
    disabledProperty().addListener(o -> updateEnabledState());
    if (disable)
      setDisable(true);
    updateEnabledState();
    // The listener is attached before the final set, so building the editor at once stores the
    // starting value and enabled flag in the settings.
    valueProperty.addListener((o, b, v) -> settings.set(s.getId(), v));
    valueProperty.set(new DoubleValueInfo(initial, dvi.isEnabled()));
  }

  private double roundQuantity(double d) {
    // The increment passed to Util.round shrinks with the size of the value: 2.5 uses 0.001, 0.05
    // uses 0.000001, and 0.0005 uses 0.00000001.
    return Util.round(d, d > 0.1 ? 0.001 : d > 0.001 ? 0.000001 : 0.00000001);
  }

  private double roundQuantity(float d) {
    return roundQuantity((double)d);
  }

  /**
   * An editable spinner of whole quantities from min to max, stepping by step (at least 1). It
   * takes any number as its value (a preset sets a double) and shows and steps it as a whole number.
   */
  private Spinner<Number> createLongSpinner(long value, long min, double max, long step) {
    long top = (long) max;
    long inc = Math.max(1, step);
    javafx.scene.control.SpinnerValueFactory<Number> factory = new javafx.scene.control.SpinnerValueFactory<>() {
      @Override
      public void decrement(int steps) {
        // Moves from the rounded current value and clamps the result to min. For example, with
        // value 7, step 5 and min 1, one decrement gives 2 and the next gives 1.
        setValue(Math.max(min, current() - steps * inc));
      }

      @Override
      public void increment(int steps) {
        setValue(Math.min(top, current() + steps * inc));
      }

      private long current() {
        Object v = getValue();
        // A null or non-number value counts as min, so stepping from an empty value starts at the
        // lower bound.
        return v instanceof Number ? Math.round(((Number) v).doubleValue()) : min;
      }
    };
    factory.setConverter(new javafx.util.StringConverter<Number>() {
      @Override
      public String toString(Number n) {
        return n == null ? "" : Long.toString(Math.round(n.doubleValue()));
      }

      @Override
      public Number fromString(String s) {
        // Typed text is rounded and clamped between min and top, so 12.7 with top 10 becomes 10.
        // Empty text yields null.
        return Util.isEmpty(s) ? null : Math.max(min, Math.min(top, Math.round(Util.toDouble(s.trim()))));
      }
    });
    // The initial value is clamped the same way, so a stored value above top starts at top.
    factory.setValue(Math.max(min, Math.min(top, value)));
    Spinner<Number> spinner = new Spinner<>(factory);
    spinner.setEditable(true);
    return spinner;
  }

  public DoubleValueInfo getValue() {
    return valueProperty.get();
  }

  public ObjectProperty valueProperty() {
    return valueProperty;
  }

  @Override
  public void applyValue() {
    // Stores the rounded spinner value with the check box state.
    valueProperty.set(new DoubleValueInfo(roundQuantity(Util.toDouble(quantitySpinner.getValue())), enabledCheck.isSelected()));
  }

  @Override
  public void updateEnabledState() {
    enabledCheck.setDisable(isDisable());
    // An unticked check box disables the spinner and the preset button. The check box itself stays
    // usable unless the whole control is disabled.
    quantitySpinner.setDisable(isDisable() || !enabledCheck.isSelected());
    presetButton.setDisable(isDisable() || !enabledCheck.isSelected());
  }

  void showPresets() {
    // A control that is not attached to a parent shows no menu.
    if (getParent() == null) return;
    ContextMenu cm = new ContextMenu();
    for(float qty : (List<Float>) instrument.getPresetQuantities()) {
      Label l = new Label(ChartUtil.formatQuantity(qty, instrument));
      l.setTextAlignment(TextAlignment.RIGHT);
      l.setAlignment(Pos.CENTER_RIGHT);
      l.setPrefWidth(90);
      CustomMenuItem cmi = new CustomMenuItem(l);
      cmi.setMnemonicParsing(false);
      cm.getItems().add(cmi);
      // Setting the factory value fires the spinner's value listener, which runs applyValue and
      // stores the preset quantity.
      cmi.setOnAction(e -> { quantitySpinner.getValueFactory().setValue(roundQuantity(qty)); });
    }
    // The button stays disabled while the menu is shown. On hiding, it follows the control's own
    // disabled flag.
    presetButton.setDisable(true);
    cm.setOnHiding(e -> presetButton.setDisable(isDisable()));
    cm.show(presetButton, Side.LEFT, presetButton.getWidth(), presetButton.getHeight() + 1);
  }

  public void triggerPresets() {
    // Firing the button runs showPresets, just as a click would.
    presetButton.fire();
  }

}
