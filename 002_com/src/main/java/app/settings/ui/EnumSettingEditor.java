/*
 * Edits an enum setting by listing each of the descriptor's constants in a combo box under the
 * converter's text, next to an enabled box. apply() wraps the chosen constant and the box state in
 * an EnumValue and sets valueProperty. A listener on that property writes every new value into
 * SettingsBase, so nothing is saved until apply() runs.
 */
package app.settings.ui;

import com.melsanex.common.Util;
import com.melsanex.common.NameValuePair;
import com.melsanex.platform.sdk.common.SettingsBase;

import settings.EnumSettingDescriptor;
import settings.EnumStringConverter;
import settings.EnumValue;
import app.info.EnumInfo;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public class EnumSettingEditor extends SettingControl {
  private ComboBox comboBox;
  private CheckBox enabledCheckBox;
  private ObjectProperty valueProperty = new SimpleObjectProperty();
  
 	public EnumSettingEditor(EnumSettingDescriptor desc, SettingsBase settings, boolean global) {
	  EnumInfo inputValue = settings.getEnumInfo(desc.getId());
	  EnumStringConverter converter = desc.getConverter();
    List<NameValuePair> values = Util.list();
    NameValuePair selected = null;
    for(Enum val : desc.getConstants()) {
      NameValuePair nvp = new NameValuePair(converter.toText(val), val);
      values.add(nvp);
      // The first constant is taken as a fallback and is replaced only by the constant equal to
      // the stored value. For example, with constants A,B,C, a stored B selects B and no stored
      // value selects A.
      if((inputValue != null && val == inputValue.getValue()) || selected == null) selected = nvp;
    }
    comboBox = createComboBox(values, selected);
    if(global) comboBox.setDisable(true);
    // Without a stored value, the box is ticked only when the descriptor cannot be disabled, so a
    // hidden box reads as on.
    enabledCheckBox = createCheckBox("LBL_ENABLED", inputValue == null ? !desc.isSupportsDisable() : inputValue.isEnabled());

		getChildren().add(comboBox);
    if(desc.isSupportsDisable()) getChildren().add(enabledCheckBox);
    
    disabledProperty().addListener(o -> {
      refresh();
    });
    if(global) {
      setDisable(true);
    }
		refresh();
		valueProperty.addListener((observable, oldValue, newValue) -> {
      settings.set(desc.getId(), (EnumValue)newValue);
    });
	}
  
  public ComboBox getComboBox() {
    return comboBox;
  }
  
  @Override
	public void apply() {
    NameValuePair nvp = (NameValuePair)comboBox.getValue();
    // Nothing is stored while the combo box has no selection.
    if(nvp == null) return;
		valueProperty.set(new EnumValue((Enum)nvp.getValue(), enabledCheckBox.isSelected()));
	}

	@Override
	public void refresh() {
	  enabledCheckBox.setDisable(isDisable());
	  comboBox.setDisable(isDisable() || !enabledCheckBox.isSelected());
	}

  public EnumValue getEnumInfo() {
    return (EnumValue)valueProperty.get();
  }

  public ObjectProperty enumInfoProperty() {
    return valueProperty;
  }
}
