/*
 * Describes an IntSetting value edited through TimeOfDayEditor, which spans two grid columns. Null
 * JSON returns the default; anything else is parsed through IntSetting.parse against it.
 */
package settings;

import app.settings.ui.TimeOfDayEditor;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;

public class WideDescriptor extends SettingDescriptor {

  public WideDescriptor(String key, String label, IntSetting defaultValue) {
    super(key, label, defaultValue);
    // Both constructors make the control span two grid columns.
    setGridWidth(2);
  }

  public WideDescriptor(String key, String label, IntSetting defaultValue, boolean supportsDisable) {
    super(key, label, defaultValue);
    setSupportsDisable(supportsDisable);
    setGridWidth(2);
  }



  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    return new TimeOfDayEditor(this, settings, readOnly || isReadOnly());
  }

  @Override
  public Object fromJson(Object json) {
    // Null JSON returns the default object itself, without parsing.
    if (json == null)
      return getDefaultValue();
    return IntSetting.parse(json, (IntSetting) getDefaultValue());
  }

}
