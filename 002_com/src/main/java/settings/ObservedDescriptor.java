/*
 * The picker starts from the value currently in the settings and gets the descriptor's
 * supportsDisable flag. Each change of its setting property is written back under the descriptor's
 * id.
 */
package settings;

import app.ui3.TimeZoneSettingPicker;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

/**
 * Descriptor for TimeZoneInfo values with a custom control.
 */
public class ObservedDescriptor extends SettingDescriptor {


  public ObservedDescriptor(String key, String label, TimeZoneInfo defaultValue) {
    this(key, label, defaultValue, false);
  }

  public ObservedDescriptor(String key, String label, TimeZoneInfo defaultValue, boolean supportsDisable) {
    super(key, label, defaultValue);
    setSupportsDisable(supportsDisable);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {

    // The stored value is cast to TimeZoneInfo, so the settings must hold that type or null under
    // this id.
    TimeZoneSettingPicker control = new TimeZoneSettingPicker((TimeZoneInfo) settings.get(getId()), isSupportsDisable());
    control.setDisable(readOnly || isReadOnly());
    // Both branches store the new value, so null is written back too.
    control.settingProperty().addListener((ChangeListener<TimeZoneInfo>) (observable, oldValue, newValue) -> {
      if (newValue == null) {
        settings.set(getId(), newValue);
      } else {
        settings.set(getId(), newValue);
      }

    });

    return control;
  }

  @Override
  public Object fromJson(Object json) {
    // Empty JSON gives null rather than the default, unlike the other descriptors here.
    if (Util.isEmpty(json)) return null;

    return TimeZoneInfo.parse(json, (TimeZoneInfo) getDefaultValue());
  }


}
