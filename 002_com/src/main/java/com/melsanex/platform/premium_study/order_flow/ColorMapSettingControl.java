/*
 * Edits one ColorMap setting: the constructor loads the stored value, or the descriptor default
 * when none is stored, into a picker and an enabled check box, and save() writes the picker's map
 * back with the check box state. refreshState() keeps both widgets in step with the control's
 * disabled flag and the check box.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.settings.ui.SettingControl;
import app.ui3.ColorMapMenuButton;

import javafx.beans.InvalidationListener;
import javafx.scene.control.CheckBox;

public class ColorMapSettingControl extends SettingControl {
  private ColorMapMenuButton picker;
  private CheckBox enabledBox;
  private SettingsBase settings;
  private ColorMapSettingDescriptor descriptor;

  public ColorMapSettingControl(ColorMapSettingDescriptor desc, SettingsBase settings, boolean readOnly) {
    this.settings = settings;
    this.descriptor = desc;

    ColorMap colorMap = (ColorMap)settings.get(desc.getId());
    // With no stored value the descriptor default is used; it may itself be null, and then the
    // check box starts checked.
    if(colorMap == null) {
      colorMap = (ColorMap)desc.getDefaultValue();
    }

    picker = new ColorMapMenuButton(colorMap);
    picker.colorMapProperty().addListener((obs, ov, nv) -> refresh());
    enabledBox = createCheckBox("LBL_ENABLED", colorMap == null ? true : colorMap.isEnabled());
    getChildren().add(picker);
    // The check box is always created, so save() and refreshState() can read it, but it is shown
    // only when the descriptor supports disabling.
    if(desc.isSupportsDisable())
      getChildren().add(enabledBox);

    disabledProperty().addListener((InvalidationListener)obs -> refreshState());

    if(readOnly)
      setDisable(true);

    refreshState();
  }

  @Override
  public void save() {
    ColorMap colorMap = picker.getColorMap();
    if(colorMap == null)
      settings.setValue(descriptor.getId(), null);
    else {
      colorMap.setEnabled(enabledBox.isSelected());
      settings.setValue(descriptor.getId(), colorMap);
    }
  }

  @Override
  public void refreshState() {
    enabledBox.setDisable(isDisable());
    picker.setDisable(isDisable() || !enabledBox.isSelected());
  }
}
