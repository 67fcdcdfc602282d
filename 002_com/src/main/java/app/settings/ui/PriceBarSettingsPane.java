/*
 * Shows a compact row for one price bar setting: a bar type menu, a bar input combo for bar and
 * line types only, an edit button and an optional display box. The current PriceBarInfo lives in
 * priceBarHolder. applyChanges rebuilds it from the three inline controls, and each new value is
 * then written into the shared settings under the descriptor's id. The edit button opens
 * PriceBarDialog and afterwards copies the holder's value back into the controls, with updates
 * suppressed while it does.
 */
package app.settings.ui;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/**
 * Pane which allows the selection and editing of a PriceBar control.
 */
public class PriceBarSettingsPane extends SettingControl {

  /**
   * While true, applyChanges does nothing; it is set while the edit handler copies a dialog result
   * into the controls.
   */
  private boolean suppressUpdates = false;
  private PriceBarTypeMenuButton barTypeChooser;
  private ComboBox barInputBox;
  private CheckBox enabledBox;
  private Button editButton;
  private PriceBarDescriptor descriptor;
  private PriceBarInfo originalPriceBar;
  private ObjectProperty priceBarHolder = new SimpleObjectProperty();

  public PriceBarSettingsPane(PriceBarDescriptor desc, SettingsBase values, boolean ownsSettings) {
    this.descriptor = desc;

    PriceBarInfo pricebar = values.getPriceBar(desc.getId());
    // A setting absent from values starts from the descriptor's default.
    if (pricebar == null) pricebar = desc.getDefaultValue();
    priceBarHolder.set(pricebar);

    BarInput oInput = pricebar.getBarInput();
    // A missing input is shown as CLOSE.
    if (oInput == null) oInput = Enums.BarInput.CLOSE;

    barTypeChooser = new PriceBarTypeMenuButton(pricebar.getType());
    barInputBox = createComboBox(new Object[]{Enums.BarInput.OPEN, Enums.BarInput.CLOSE, Enums.BarInput.MIDPOINT, Enums.BarInput.HIGH,
        Enums.BarInput.LOW}, oInput);

    enabledBox = createCheckBox("LBL_DISPLAY", pricebar.isEnabled());

    // Changing the type can show or hide the input combo, so the row is rebuilt after the value is
    // written.
    barTypeChooser.priceBarTypeProperty().addListener(observable -> {
      applyChanges();
      makeCompact();
    });

    // Edits are written at once, as the type chooser's are: the forms call no applyChanges().
    barInputBox.valueProperty().addListener(observable -> applyChanges());
    // States are updated before the write.
    enabledBox.selectedProperty().addListener(observable -> {
      updateEnabledStates();
      applyChanges();
    });

    editButton = createButton(Icon.PENCIL, (event) -> {
      final PriceBarDialog dialog = new PriceBarDialog(this, desc);
      dialog.showAndWait();
      // A cancelled dialog leaves the controls untouched.
      if (dialog.isCancelled()) return;

      suppressUpdates = true; // Need to do this so we don't make more than 1 change..
      // The holder is read only after the dialog has closed.
      PriceBarInfo pbi = (PriceBarInfo) priceBarHolder.get();
      barTypeChooser.setPriceBarType(pbi.getType());
      barInputBox.setValue(pbi.getBarInput());
      enabledBox.setSelected(pbi.isEnabled());
      suppressUpdates = false;
      // Runs again because setSelected fires the checkbox listener only when the value actually
      // changes.
      updateEnabledStates();
    });

    makeCompact();

    // Set before updateEnabledStates, which reads isDisable to grey out every control.
    if (ownsSettings) setDisable(true);
    updateEnabledStates();

    // Registered last, so the setup above writes nothing into values; from here on each new holder
    // value is stored under the descriptor's id.
    priceBarHolder.addListener((ChangeListener) (observable, oldValue, newValue) -> values.set(desc.getId(), (PriceBarInfo) newValue));
  }

  public PriceBarInfo getColor2() {
    return (PriceBarInfo) priceBarHolder.get();
  }

  /**
   * Returns the holder itself rather than its value, so callers can listen to it or set it.
   */
  public ObjectProperty getAwtColor() {
    return priceBarHolder;
  }

  public boolean isModified() {
    return Util.compare(originalPriceBar, getColor2()) == false;
  }

  @Override
  public void updateEnabledStates() {
    // The pane's disabled state disables all four controls; the other three also need display
    // checked.
    enabledBox.setDisable(isDisable());
    barInputBox.setDisable(isDisable() || !enabledBox.isSelected());
    barTypeChooser.setDisable(isDisable() || !enabledBox.isSelected());
    editButton.setDisable(isDisable() || !enabledBox.isSelected());
  }

  @Override
  public void applyChanges() {
    if (suppressUpdates) return;
    PriceBarInfo pbi = (PriceBarInfo) priceBarHolder.get();
    if (pbi == null) return;
    // Only type, input and the display flag come from the controls; width, colors, line and tag
    // fields are copied from the held value.
    pbi = new PriceBarInfo(barTypeChooser.getPriceBarType2(), (BarInput) barInputBox.getValue(),
        pbi.getFixedWidth(), pbi.getLineColor(), pbi.getLineColor2(), pbi.getColorPolicy(),
        pbi.getGradientCenter(), pbi.getLineWidth(), pbi.getLineDash(),
        enabledBox.isSelected(),
        pbi.isShowTag(), pbi.isShowTagValue(), pbi.getTag(), pbi.getTagFont(), pbi.getTagTextColor(), pbi.getTagBgColor());
    priceBarHolder.set(pbi);
  }

  /**
   * Rebuilds the children from scratch on each call, so repeated calls never add a control twice.
   */
  private void makeCompact() {
    getChildren().clear();
    addNode(barTypeChooser);
    // Only bar and line types take a bar input; other types show no combo.
    if (Util.in(barTypeChooser.getPriceBarType2(),
        PriceBarType.BAR, PriceBarType.BAR_3D, PriceBarType.BAR_FLAT,
        PriceBarType.LINE, PriceBarType.LINE_FILL, PriceBarType.LINE_GRADIENT,
        PriceBarType.SQUARE_LINE, PriceBarType.SQUARE_LINE_FILL, PriceBarType.SQUARE_LINE_GRADIENT)) {
      addNode(barInputBox);
    }
    addNode(editButton);
    if (descriptor.isSupportsDisable()) {
      addNode(enabledBox);
    }
  }

}
