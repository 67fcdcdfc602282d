/*
 * Edits a ColorInfo, a color plus an enabled flag, with a color button and a check box, and writes
 * each edit straight to valueProperty through applyOnEdit(). In the settings constructor, a
 * listener on that property copies every new value into the SettingsBase under the descriptor's
 * id. The ColorInfo constructor keeps the value only in the property, for callers to read or
 * observe. With invert set, the box shows the opposite of the stored flag and apply() flips it
 * back.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;

public class ColorSettingEditor extends SettingControl {
	private ColorMenuButton colorPicker;
	private CheckBox enabledCheckBox;
  private ObjectProperty valueProperty = new SimpleObjectProperty();
  /**
   * When true, the check box means the reverse of ColorInfo.isEnabled(); for example, a ticked box
   * stores enabled=false.
   */
  private boolean invertEnabled = false;
  
 	public ColorSettingEditor(ColorDescriptor desc, SettingsBase settings, boolean global) {
 	  this(desc, settings, global, null, false);
  }
 	
  public ColorSettingEditor(ColorDescriptor desc, SettingsBase settings, boolean global, String labelProperty, boolean invert) {
	  ColorInfo inputValue = settings.getColorInfo(desc.getId());
	  // The descriptor default only seeds the controls when nothing is stored.
	  ColorInfo info = inputValue == null ? desc.getDefaultValue() : inputValue;
    invertEnabled = invert;
		colorPicker = createColorPicker(info == null ? null : info.getColor());
		enabledCheckBox = createCheckBox(Util.isEmpty(labelProperty) ? "LBL_ENABLED" : labelProperty,
		    info == null ? false : (invert ? !info.isEnabled() : info.isEnabled()));
		getChildren().add(colorPicker);
    // The check box is only shown when the descriptor supports disabling, but it is still created
    // and read by apply().
    if(desc.isSupportsDisable()) getChildren().add(enabledCheckBox);
    
    disabledProperty().addListener(o -> {
      refresh();
    });

		if(global) {
			setDisable(true);
		}
		// the property holds the stored value, not the descriptor's default
		valueProperty.set(inputValue);
		refresh();
		// Added after the initial set, so building the editor writes nothing back into the
		// settings.
		valueProperty.addListener((observable, oldValue, newValue) -> {
		  settings.set(desc.getId(), (ColorInfo)newValue);
		});
		applyOnEdit();
	}

  public ColorSettingEditor(ColorInfo inputValue) {
    colorPicker = createColorPicker(inputValue == null ? null : inputValue.getColor());
    enabledCheckBox = createCheckBox("LBL_ENABLED",
        inputValue == null ? false : inputValue.isEnabled());
    valueProperty.set(inputValue);
    getChildren().addAll(colorPicker, enabledCheckBox);

    disabledProperty().addListener(o -> {
      refresh();
    });
    refresh();
    applyOnEdit();
  }

  /** Edits are written at once, as LineSettingControl does: the forms call no apply(). */
  private void applyOnEdit() {
    colorPicker.colorProperty().addListener((v,o,n) -> apply());
    enabledCheckBox.selectedProperty().addListener((v,o,n) -> { refresh(); apply(); });
  }

	@Override
	public void apply() {
	  valueProperty.set(new ColorInfo(colorPicker.getAwtColor(), invertEnabled ? !enabledCheckBox.isSelected() : enabledCheckBox.isSelected()));
	}

	public ColorInfo getColorInfo() {
    return (ColorInfo)valueProperty.get();
  }

  public ObjectProperty colorInfoProperty() {
    return valueProperty;
  }

	@Override
	public void refresh() {
    enabledCheckBox.setDisable(isDisable());
    colorPicker.setDisable(!isDisable() && !invertEnabled ? !enabledCheckBox.isSelected() : enabledCheckBox.isSelected());
	}
}
