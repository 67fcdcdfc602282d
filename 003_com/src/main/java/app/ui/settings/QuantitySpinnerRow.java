/*
 * Edits a DoubleInfo quantity, stored under the descriptor's id in a SettingsBase, for one
 * instrument. The constructor derives the step, minimum and starting value from the instrument's
 * minimum step and its order preset, and prefers a positive stored value. It then builds either a
 * decimal or an integer spinner. Every spinner change calls commit, which puts the rounded value
 * and the check box state into quantityProperty. A listener on that property writes each new value
 * into the settings. An optional drop-down offers the instrument's preset quantities, and
 * refreshEnabled ties the controls to the row's disabled state and the enabled box.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.info.DoubleInfo;
import app.info.QuantityDescriptor;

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

/** UI for editing a quantity value (size). */
public class QuantitySpinnerRow extends ThemedBox {
  private MWInstrument instrument;
  private Spinner quantitySpinner;
  private Button dropDownButton;
  private CheckBox enabledCheckBox;
  private ObjectProperty<DoubleInfo> quantityProperty = new SimpleObjectProperty<>();

  /** Constructor */
  public QuantitySpinnerRow(QuantityDescriptor quantity, SettingsBase set, MWInstrument instr, boolean allowPresets, boolean disabled) {
    // The stored setting must be a non-null DoubleInfo; it is cast and later read without a check.
    DoubleInfo value = (DoubleInfo)set.get(quantity.getId());

    dropDownButton = createIconButton(Enums.Icon.DROP_DOWN_MENU, evt -> showPresetMenu());
    dropDownButton.getStyleClass().add("flat-button");

    instrument = instr;
    // The preset may be null, and each use of it below is guarded.
    OrderPreset defaults = instr.getOrderPreset();
    double step = instr.getMinStep();
    // The step is the larger of the instrument's minimum step and the preset increment. For
    // example, a minimum step of 0.01 with an increment of 0.5 gives a step of 0.5.
    if (defaults != null && defaults.getQuantityInc() > step) step = defaults.getQuantityInc();
    step = roundToStep(step); // required to avoid floating point rounding errors
    // The default and the minimum both start at the step and are raised to the preset's values if
    // those are larger. With a step of 0.5, a preset quantity of 2 gives a default of 2, while a
    // preset minimum of 0.2 leaves the minimum at 0.5.
    double defQuantity = step;
    if (defaults != null && defaults.getQuantity() > defQuantity) defQuantity = defaults.getQuantity();
    double minQuantity = step;
    if (defaults != null && defaults.getMinQuantity() > minQuantity) minQuantity = defaults.getMinQuantity();
    minQuantity = roundToStep(minQuantity);

    // Override the preset with the stored value
    if (value.getDoubleValue() > 0) defQuantity = value.getDoubleValue();

    // Rounding happens after the stored-value override, so a stored value is rounded the same way
    // as a preset one.
    defQuantity = roundToStep(defQuantity);

    // The decimal spinner is used only for instruments with fractional volume and a step below 1.
    // Its maximum shrinks with the step: a step of 0.01 or more allows 999999, a step from 0.0001
    // up allows 99999, and finer steps allow 999.
    if (instr.supportsFractionalVolume() && step < 1) {
      float maxValue = 999f;
      if (step >= 0.0001f) maxValue = 99999f;
      if (step >= 0.01f) maxValue = 999999f;
      quantitySpinner = createDecimalSpinner(defQuantity, minQuantity, maxValue, step);
      quantitySpinner.setPrefWidth(120);
      // This early value is set before the settings listener is attached, so it does not reach the
      // settings; the last set in the constructor replaces it.
      quantityProperty.set(new DoubleInfo(defQuantity));
    }
    else {
      // The integer spinner rounds the default, minimum and step. For example, a step of 1 with a
      // stored 10.4 starts at 10.
      quantitySpinner = createSpinner(Math.round(defQuantity), Math.round(minQuantity), 999999999.0, Math.round(step));
    }

    // Attached after the spinner is built, so its initial value does not commit. commit also reads
    // the enabled check box, which exists before any user change can arrive.
    quantitySpinner.valueProperty().addListener((obj, old, v) -> {
      // Every spinner change is committed: rounded to the quantity precision and stored with the
      // check box state.
      commit();
    });

    HBox.setHgrow(quantitySpinner, Priority.ALWAYS);

    if (disabled) {
      quantitySpinner.setDisable(true);
    }

    // Setup the enabled state
    enabledCheckBox = createCheckBox("LBL_ENABLED", value.isEnabled());

    // Layout the rows
    getChildren().add(quantitySpinner);
    if (allowPresets) getChildren().add(dropDownButton);
    if (quantity.isSupportsDisable())
      getChildren().add(enabledCheckBox);

    // Registered before the row's own setDisable, so disabling the row here already runs
    // refreshEnabled through this listener.
    disabledProperty().addListener(inv -> refreshEnabled());
    if (disabled) setDisable(true);
    // Called directly for the case where the row is not disabled and the listener never fires.
    refreshEnabled();

    // Store every change of the quantity in the settings
    quantityProperty.addListener((obs, o, val) -> set.set(quantity.getId(), (DoubleInfo) val));
    // Set after the listener is attached, so the rounded starting value and the stored enabled
    // flag go through to the settings.
    quantityProperty.set(new DoubleInfo(defQuantity, value.isEnabled()));
  }

  /**
   * Precision depends on magnitude: above 0.1 the value rounds to 0.001, above 0.001 to 0.000001,
   * and otherwise to 0.00000001. For example, 0.30000000000000004 becomes 0.3.
   */
  private double roundToStep(double price) {
    return CommonUtil.round(price, price > 0.1 ? 0.001 : price > 0.001 ? 0.000001 : 0.00000001);
  }
  /**
   * Widening a float such as 0.1f gives 0.10000000149011612, which the double overload rounds back
   * to 0.1.
   */
  private double roundToStep(float price) {
    return roundToStep((double) price);
  }

  /** Returns the quantity from the UI. */
  public DoubleInfo getQuantity() {
    return (DoubleInfo) quantityProperty.get();
  }

  public ObjectProperty quantityProperty() { return quantityProperty; }

  /** Commits the spinner value and enabled state to the quantity property. */
  @Override
  public void commit() {
    quantityProperty.set(new DoubleInfo(roundToStep(CommonUtil.toDouble(quantitySpinner.getValue())), enabledCheckBox.isSelected()));
  }

  @Override
  public void refreshEnabled() {
    // The check box follows only the row's disabled state; the spinner and drop-down also need the
    // box checked.
    enabledCheckBox.setDisable(isDisable());
    quantitySpinner.setDisable(isDisable() || !enabledCheckBox.isSelected());
    dropDownButton.setDisable(isDisable() || !enabledCheckBox.isSelected());
  }

  void showPresetMenu() {
    // No menu is shown while the row is not attached to a parent.
    if (getParent() == null) return;
    ContextMenu m = new ContextMenu();

    // The instrument's preset quantities are read as a list of Float.
    for (Float presetQty : (List<Float>) instrument.getPresetQuantities()) {
      float qty = presetQty;
      Label label = new Label(TimeFormat.formatQuantity(qty, instrument));
      label.setTextAlignment(TextAlignment.RIGHT);
      label.setAlignment(Pos.CENTER_RIGHT);
      label.setPrefWidth(90);
      CustomMenuItem item = new CustomMenuItem(label);
      item.setMnemonicParsing(false);
      m.getItems().add(item);
      item.setOnAction(evt -> {
        // Setting the value factory's value triggers the spinner listener, so a picked preset is
        // committed and stored at once.
        quantitySpinner.getValueFactory().setValue(roundToStep(qty));
      });
    }

    // The button stays disabled while the menu is open, so a second menu cannot be opened on top
    // of it.
    dropDownButton.setDisable(true);
    m.setOnHiding(e -> dropDownButton.setDisable(isDisable()));
    m.show(dropDownButton, Side.LEFT, dropDownButton.getWidth(), dropDownButton.getHeight()+1);
  }

  /**
   * Button.fire does nothing while the button is disabled, so this opens the menu only when the
   * drop-down is usable.
   */
  public void triggerMenu() {
    dropDownButton.fire();
  }
}
