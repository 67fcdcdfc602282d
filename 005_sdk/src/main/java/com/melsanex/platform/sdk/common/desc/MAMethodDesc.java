/*
 * Describes a setting whose value is an MAMethodInfo, builds its JavaFX editing control, and turns
 * stored JSON back into a value by passing the descriptor's own default along.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.MAMethodInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.settings.ui.MAMethodSettingControl;

import javafx.scene.Node;

public class MAMethodDesc extends SettingDescriptor {
  public MAMethodDesc(String id, String name, MAMethodInfo defaultValue) {
    // Disabling is off unless requested.
    this(id, name, defaultValue, false);
  }

  public MAMethodDesc(String id, String name, MAMethodInfo defaultValue, boolean supportsDisable) {
    super(id, name, defaultValue);
    setSupportsDisable(supportsDisable);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean bPresenter) {
    // The control is read-only in presenter mode or when the descriptor itself is read-only.
    return new MAMethodSettingControl(this, settings, bPresenter || isReadOnly());
  }

  @Override
  public Object fromJson(Object obj) {
    // The cast holds for a default given to either constructor, since both take an MAMethodInfo.
    return MAMethodInfo.fromJson(obj, (MAMethodInfo)getDefaultValue());
  }
}
