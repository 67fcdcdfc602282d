/*
 * Edits a MarkerInfo setting through type and size combo boxes, fill and outline color pickers,
 * and an enabled checkbox. It keeps an observable marker property, the controls and the settings
 * in step. Control edits run applyChanges, which rebuilds a MarkerInfo from all the controls and
 * stores it in the property and in the settings. Values set on the property from outside, such as
 * by the properties dialog, are pushed back into the controls and settings by a listener. The
 * suppressUpdates flag keeps that listener from echoing the component's own edits back into the
 * controls.
 */
package app.ui.settings;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Size;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.ui.util.ColorPickerButton;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

/** Editor for a marker setting: type, size, colors and enabled state */
public class MarkerSelector extends ThemedBox {
  private ObjectProperty marker = new SimpleObjectProperty();
  private boolean suppressUpdates = false;

  private Runnable applyChanges = null;
  private Runnable refreshEnabled = null;

  public MarkerSelector(MarkerDescriptor descriptor, SettingsBase settings, boolean disabled) {
    MarkerInfo m = settings.getMarker(descriptor.getId());
    // With nothing stored, the descriptor's default marker seeds the controls. It is not written
    // to settings until the first change.
    if(m == null) m = descriptor.getDefaultValue();
    marker.set(m);

    // Calling through a lambda delays the lookup of applyChanges, so the controls can be built
    // with this callback before applyChanges is assigned below.
    Runnable r1 = () -> applyChanges.run();

    ComboBox typeBox = createComboBox(descriptor.getTypes(), m.getType(), r1);
    ComboBox sizeBox = createComboBox(descriptor.getSizes(), m.getSize(), r1);
    ColorPickerButton cb1 = createColorPicker(m.getFillColor(), r1);
    ColorPickerButton cb2 = createColorPicker(m.getOutlineColor(), r1);
    CheckBox enabledBox = createCheckBox("LBL_ENABLED", m.isEnabled());
    enabledBox.selectedProperty().addListener((obs, o, n) -> applyChanges.run());

    applyChanges = () -> {
      // The flag is raised for the duration of marker.set, so the property listener returns early
      // instead of resetting the controls from the value they just produced.
      suppressUpdates = true;
      marker.set(new MarkerInfo((MarkerType)typeBox.getValue(), (Size)sizeBox.getValue(),
          cb1.getAwtColor(), cb2.getAwtColor(), enabledBox.isSelected()));
      settings.set(descriptor.getId(), marker.get());
      refreshEnabled.run();
      suppressUpdates = false;
    };

    Button advButton = createIconButton(Icon.PENCIL, e-> {
      new MarkerPropertiesDialog(this, descriptor).show();
    });

    // Handles markers set from outside. It copies each field into its control and stores the
    // marker in settings, then reapplies the enabled rules.
    marker.addListener( (obs,o,n)-> {
      if ( suppressUpdates ) return;
      MarkerInfo mi = ((MarkerInfo)n);
      typeBox.setValue(mi.getType());
      sizeBox.setValue(mi.getSize());
      cb1.setColor2(UIUtil.toFxColor(mi.getFillColor()));
      cb2.setColor2(UIUtil.toFxColor(mi.getOutlineColor()));

      enabledBox.setSelected(mi.isEnabled());
      settings.set(descriptor.getId(), mi);
      refreshEnabled.run();
    });

    // The expanded layout shows every editor inline. The compact layout shows at most the fill
    // color and a button that opens MarkerPropertiesDialog for the rest.
    if ( descriptor.isExpanded() ) {
      addNodes(typeBox, sizeBox, cb1, cb2);
      if ( descriptor.isSupportsDisable() ) addNodes(enabledBox);
    }
    else {
      if ( descriptor.isSupportsColor() ) addNodes(cb1);
      if ( descriptor.isSupportsAdvanced() ) addNodes(advButton);
      if ( descriptor.isSupportsDisable() ) addNodes(enabledBox);
    }
    disabledProperty().addListener( obs -> refreshEnabledState() );
    if ( disabled ) setDisable(true);

    // The type, size and color editors need both an enabled box and a selected enabled checkbox.
    // The enabled checkbox and the advanced button follow only the box's disabled state, so a
    // disabled marker can still be switched back on.
    refreshEnabled = () -> {
      typeBox.setDisable(isDisable() || !enabledBox.isSelected());
      sizeBox.setDisable(isDisable() || !enabledBox.isSelected());
      cb1.setDisable(isDisable() || !enabledBox.isSelected());
      cb2.setDisable(isDisable() || !enabledBox.isSelected());
      enabledBox.setDisable(isDisable());
      advButton.setDisable(isDisable());
    };
    // refreshEnabled must be assigned before this first run; applyChanges and the property
    // listener also depend on it.
    refreshEnabled.run();
  }

  public ObjectProperty markerProperty() {
    return marker;
  }
}
