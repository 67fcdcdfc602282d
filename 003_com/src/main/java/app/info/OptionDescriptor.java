/*
 * Describes a `FontSetting` setting and builds a `FontColorEditor` for it. The descriptor is
 * passed to that editor, so it can read two flags and an extra text. The shorter constructors take
 * the flags from the default value, which therefore must not be null. JSON is decoded by
 * `FontSetting.parse` against the default.
 */
package app.info;

import settings.FontSetting;
import app.ui.settings.FontColorEditor;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;

/** Extension of SettingDescriptor for controlling FontColorValue settings */
public class OptionDescriptor extends SettingDescriptor
{
  private boolean hasOptions, hasValues;
  private String text;
  
  
  /**
   * The option and value flags (text colour and fill colour shown) are inferred from whether the
   * default value carries a text colour and a fill colour.
   */
  public OptionDescriptor(String id, String label, FontSetting defaultValue)
  {
    // Both flags are inferred from the default value, and the extra text is empty.
    this(id, label, defaultValue, defaultValue.getTextColor()!=null, defaultValue.getBackgroundColor()!=null,"",false);
  }
  
  public OptionDescriptor(String id, String label, FontSetting defaultValue, boolean supportsDisable)
  {
    this(id, label, defaultValue, defaultValue.getTextColor()!=null, defaultValue.getBackgroundColor()!=null,"",supportsDisable);
  }
  
  public OptionDescriptor(String id, String label, FontSetting defaultValue, boolean hasOptions, boolean supportsDisable)
  {
    // Only `hasValues` is inferred here, from the default's background colour; `hasOptions` is
    // taken as given.
    this(id, label, defaultValue, hasOptions, defaultValue.getBackgroundColor()!=null,"",supportsDisable);
  }
  
  public OptionDescriptor(String id, String label, FontSetting defaultValue, boolean hasOptions, boolean hasValues, String text, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
    this.hasOptions=hasOptions;
    this.hasValues=hasValues;
    // A null text is stored as an empty string, so `getText` never returns null.
    this.text=CommonUtil.nullToEmpty(text);
  }

  public boolean isHasOptions()
  {
    return hasOptions;
  }

  public boolean isHasValues()
  {
    return hasValues;
  }

  public String getText()
  {
    return text;
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    return new FontColorEditor(this, settings, (disabled || isReadOnly()));
  }

  @Override
  public Object fromJson(Object o)
  {
    // The default is handed to `FontSetting.parse` to resolve values that are missing or partial.
    return FontSetting.parse(o, (FontSetting)getDefaultValue());
  }
}
