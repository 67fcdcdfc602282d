/*
 * Describes a setting whose value is an `ExportGroupEditor` and edits it with a `TimeOfDayEditor`.
 * The descriptor takes two grid columns. JSON is decoded by `ExportGroupEditor.parse` against the
 * default.
 */
package app.info;

import app.settings.ui.TimeOfDayEditor;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;

/** Extension of SettingDescriptor for settings that span two grid columns */
public class WideDescriptor extends SettingDescriptor
{
  /**
   * Does not call `setSupportsDisable`, so disable support keeps the base class setting.
   */
  public WideDescriptor(String id, String label, ExportGroupEditor defaultValue)
  {
    super(id, label, defaultValue);
    setGridWidth(2);
  }
  
  public WideDescriptor(String id, String label, ExportGroupEditor defaultValue, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
    setGridWidth(2);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    // The `TimeOfDayEditor` is disabled when either the caller asks for it or the descriptor is
    // read-only.
    return new TimeOfDayEditor(this, settings, (disabled || isReadOnly()));
  }

  @Override
  public Object fromJson(Object o)
  {
    // A null stored value returns the default without parsing.
    if (o==null) return getDefaultValue();
    return ExportGroupEditor.parse(o, (ExportGroupEditor)getDefaultValue());
  }

}
