/*
 * Describes an EndTimeSetting value edited through DateTimeValueEditor, which takes two grid
 * columns. It carries its own enabled flag, true unless set otherwise. Null JSON returns the
 * default; anything else is parsed against it.
 */
package settings;

import app.settings.ui.DateTimeValueEditor;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;

public class GridToggleDescriptor extends SettingDescriptor {
  /**
   * Separate from any enabled state held by the EndTimeSetting value itself.
   */
  private boolean enabled = true;

  public GridToggleDescriptor(String key, String label, EndTimeSetting defaultValue) {
    super(key, label, defaultValue);
    // Both constructors make the control span two grid columns.
    setGridWidth(2);
  }

  public GridToggleDescriptor(String key, String label, EndTimeSetting defaultValue, boolean enabled, boolean supportsDisable) {
    super(key, label, defaultValue);
    setSupportsDisable(supportsDisable);
    this.enabled = enabled;
    setGridWidth(2);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean readOnly) {
    return new DateTimeValueEditor(this, settings, readOnly || isReadOnly());
  }

  @Override
  public Object fromJson(Object json) {
    // Null JSON returns the default object itself, without parsing.
    if (json == null)
      return getDefaultValue();
    return EndTimeSetting.parse(json, (EndTimeSetting) getDefaultValue());
  }
}
