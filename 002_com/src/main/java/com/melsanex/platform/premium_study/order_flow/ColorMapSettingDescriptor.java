/*
 * Describes a ColorMap setting: it builds a ColorMapSettingControl to edit the value and turns
 * stored JSON back into a ColorMap, handing the descriptor's default value to ColorMap.fromJson.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.databean.ColorMap;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;

/** Setting descriptor for a ColorMap value */
public class ColorMapSettingDescriptor extends SettingDescriptor {
  /**
   * Nullable, and without the enabled check box.
   */
  public ColorMapSettingDescriptor(String id, String label, ColorMap defaultValue) {
    this(id, label, defaultValue, true, false);
  }

  public ColorMapSettingDescriptor(String id, String label, ColorMap defaultValue, boolean nullable, boolean supportsDisable) {
    super(id, label, defaultValue, true, nullable, supportsDisable);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    // The control is read-only if either the caller or the descriptor asks for it.
    return new ColorMapSettingControl(this, settings, readOnly || isReadOnly());
  }

  @Override
  public Object fromJson(Object obj) {
    return ColorMap.fromJson(obj, (ColorMap)getDefaultValue());
  }
}
