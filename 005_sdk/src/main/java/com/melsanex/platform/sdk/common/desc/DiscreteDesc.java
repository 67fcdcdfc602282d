/*
 * Describes a string setting picked from a given list of values and held as a StringInfo; the list
 * is kept for the editor, and createInputFX returns a DiscreteSettingEditor for the settings.
 */
package com.melsanex.platform.sdk.common.desc;

import app.settings.ui.DiscreteSettingEditor;

import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.StringInfo;

import java.util.List;

import javafx.scene.Node;

public class DiscreteDesc extends SettingDescriptor
{
  public DiscreteDesc(String id, String label, String defaultValue, List values)
  {
    // A plain string default is wrapped in a StringInfo, so every constructor ends up with the
    // same default type.
    this(id, label, new StringInfo(defaultValue), values, false);
  }

  public DiscreteDesc(String id, String label, StringInfo defaultValue, List values)
  {
    this(id, label, defaultValue, values, false);
  }

  public DiscreteDesc(String id, String label, StringInfo defaultValue, List values, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
    this.values = values;
  }

  public List getValues()
  {
    return values;
  }

  @Override
  public Object fromJson(Object val)
  {
    return StringInfo.fromJson(val, (StringInfo)getDefaultValue());
  }

  @Override
  public Node createInputFX(Settings settings, boolean readOnly)
  {
    return new DiscreteSettingEditor(this, settings, readOnly);
  }

  private List values;
}
