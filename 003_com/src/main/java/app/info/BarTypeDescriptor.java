/*
 * Describes a setting whose value is an `EnumInfo` of `Enums.BarType` and builds a
 * `BarTypeControl` to edit it. Stored JSON is decoded by `EnumInfo.parse` through a parser that
 * calls `parseEnum`. That method matches a constant's `shortCode` property first and its constant
 * name second, and it logs a warning and returns null when neither matches.
 */
package app.info;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.ui.settings.BarTypeControl;

import javafx.scene.Node;

/** Extension of SettingDescriptor for controlling BarType settings */
public class BarTypeDescriptor extends SettingDescriptor
{
  /**
   * Always decodes against `Enums.BarType`, whatever enum the default value holds.
   */
  private EnumParser parser;
  
  /**
   * Returns the first constant whose `shortCode` property equals `value`. Any exception during
   * that scan is swallowed, so the constant-name lookup is still tried. If `Enum.valueOf` also
   * fails, for example because the name is unknown, a warning is logged and null is returned
   * instead of throwing.
   */
  static Enum parseEnum(Class type, String value)
  {
    try
    {
      // Try parsing with shortCodes first.
      try
      {
        Enum[] values = (Enum[])type.getEnumConstants();
        for(Enum e : values)
        {
          if (CommonUtil.isEqual(value, CommonUtil.getProperty(e, "shortCode"))) return e;
        }
      }
      catch(Exception ex) {}
      
      return Enum.valueOf(type, value);
    }
    catch (Exception ex)
    {
      com.melsanex.common.CommonUtil.logger.warning("EnumDesc::fromString() error decoding enum: "+value+" type: "+type+" error: "+ex.getMessage());
      return null;
    }
  }

  /** Creates the descriptor with the specified id, label and default value */
  public BarTypeDescriptor(String id, String label, EnumInfo defaultValue)
  {
    this(id, label, defaultValue, false);
  }
  
  /** Creates the descriptor with the specified id, label and default value */
  public BarTypeDescriptor(String id, String label, EnumInfo defaultValue, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
    parser = (String s) -> {
      return parseEnum(Enums.BarType.class, s);
    };
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    // A read-only descriptor always yields a disabled control, even when the caller passes
    // `disabled` as false.
    return new BarTypeControl(this, settings, (disabled || isReadOnly()));
  }

  @Override
  public Object fromJson(Object o)
  {
    // A missing or undecodable value is resolved by `EnumInfo.parse`, using the default passed to
    // the constructor.
    return EnumInfo.parse(o, (EnumInfo)getDefaultValue(), parser);
  }

}
