/*
 * Edits a ColorInfo where a ticked "use default" box stands for a stored enabled flag of false.
 * The color button is greyed out while the box is ticked or the control is disabled. apply()
 * writes the color with the negated box state into SettingsBase.
 */
package app.settings.ui;

import app.ui3.ColorMenuButton;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import settings.ColorSettingDescriptor;

import javafx.scene.control.CheckBox;

public class DefaultableColorEditor extends SettingControl
{
  private ColorMenuButton colorPicker;
  private CheckBox useDefaultCheckBox;
  private SettingsBase settings;
  private ColorSettingDescriptor descriptor;
  
  public DefaultableColorEditor(ColorSettingDescriptor desc, SettingsBase settings, boolean global)
  {
    this.settings = settings;
    this.descriptor = desc;
    ColorInfo inputValue = settings.getColorInfo(desc.getId());
    if(inputValue == null) {
      inputValue = (ColorInfo)desc.getDefaultValue();
    }
    colorPicker = createColorPicker(inputValue == null ? null : inputValue.getColor());
    // With neither a stored value nor a default, the box starts ticked and the picker has no
    // color.
    useDefaultCheckBox = createCheckBox("LBL_USE_DEFAULT", inputValue == null ? true : !inputValue.isEnabled());
    getChildren().add(colorPicker);
    if(desc.isSupportsDisable()) getChildren().add(useDefaultCheckBox);
    
    disabledProperty().addListener(o -> {
      refresh();
    });

    if(global) {
      setDisable(true);
    }
    refresh();
  }

  @Override
  public void apply()
  {
    settings.setValue(descriptor.getId(), new ColorInfo(colorPicker.getAwtColor(), !useDefaultCheckBox.isSelected()));
  }

  @Override
  public void refresh()
  {
    useDefaultCheckBox.setDisable(isDisable());
    // Greying out the picker while the default is in use shows that its color is not applied.
    colorPicker.setDisable(isDisable() || useDefaultCheckBox.isSelected());
  }
}
