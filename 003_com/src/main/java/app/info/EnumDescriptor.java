package app.info;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.ItemMeta;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.ui.settings.EnumControl;

import javafx.scene.Node;

/**
 * Descriptor for Enums.  Enums are single-value-selections.
 */
public class EnumDescriptor extends SettingDescriptor
{
  private EnumParser parser;
  private Enum[] values;
  private ConnectionConfig defaultProvider;
  
  /**
   * The lookup tries each constant's short code first, using ItemMeta where the constant
   * implements it and the shortCode property otherwise, then the constant name. A null type or no
   * match gives null, and only a failed name lookup is logged.
   */
  public static Enum parseEnum(Class type, String value)
  {
    try
    {
      try
      {
        if (type == null) return null;
        // Try parsing with shortCodes first.
        Enum[] values = (Enum[])type.getEnumConstants();
        for(Enum e : values)
        {
          if (e instanceof ItemMeta)
          {
            ItemMeta iinfo = (ItemMeta)e;
            if (CommonUtil.isEqual((Object)value, (Object)iinfo.getShortCode())) return e;
          }
          else if (CommonUtil.isEqual(value, CommonUtil.getProperty(e, "shortCode"))) return e;
        }
      }
      catch(Exception ex) {}
      
      return Enum.valueOf(type, value);
    }
    catch (Exception ex)
    {
      CommonUtil.logger.warning("EnumDesc::fromString() error decoding enum: " + value + " type: " + type + " error: " + ex.getMessage());
      return null;
    }
  }

  /**
   * Creates the descriptor with the specified id, label and default value
   * @param id       the setting id
   * @param label    the string label that appears in the UI for this setting
   * @param defaultValue the default value
   */
  public EnumDescriptor(String id, String label, Enum defaultValue)
  {
    this(id, label, defaultValue, false);
  }
  
  /**
   * Creates the descriptor with the specified id, label and default value
   * @param id       the setting id
   * @param label    the string label that appears in the UI for this setting
   * @param defaultValue the default value
   */
  public EnumDescriptor(String id, String label, Enum defaultValue, boolean supportsDisable)
  {
    // The defaultValue must be non-null here, because its class supplies the allowed values.
    this(id, label, defaultValue, ((Enum[])defaultValue.getDeclaringClass().getEnumConstants()), supportsDisable);
  }
  
  /**
   * Creates the descriptor with the specified id, label, default value and allowed enum values.
   *
   * @param id       the setting id
   * @param label    the string label that appears in the UI for this setting
   * @param defaultValue the default value
   */
  public EnumDescriptor(String id, String label, Enum defaultValue, Enum[] values)
  {
    this(id, label, defaultValue, values, false);
  }
  
  /**
   * Creates the descriptor with the specified id, label, default value and allowed enum values.
   *
   * @param id       the setting id
   * @param label    the string label that appears in the UI for this setting
   * @param defaultValue the default value
   */
  public EnumDescriptor(String id, String label, Enum defaultValue, Enum[] values, boolean supportsDisable)
  {
    super(id, label, new EnumInfo(defaultValue));
    // The enum type comes from the default if present, else from the first allowed value; with
    // neither, parsing yields null.
    this.parser = (s) -> {
      Class type = null;
      if (defaultValue != null) type = defaultValue.getDeclaringClass();
      else if (values != null && values.length > 0) type = values[0].getDeclaringClass();
      return parseEnum(type, s);
    };
    this.values = values;
    setSupportsDisable(supportsDisable);
  }
  
  public EnumDescriptor(String id, String label, EnumInfo defaultValue, boolean supportsDisable)
  {
    // With a null EnumInfo, parsing always yields null and there is no list of allowed values.
    this(id, label, defaultValue, (s) -> {
      if (defaultValue == null) return null;
      Class type = null;
      if (defaultValue.getEnumValue() != null) type = defaultValue.getEnumValue().getDeclaringClass();
      return parseEnum(type, s);
    }, defaultValue == null ? null
      : defaultValue.getEnumValue() == null ? null : (Enum[])defaultValue.getEnumValue().getDeclaringClass().getEnumConstants(),
      supportsDisable);
  }
  
  /**
   * Unlike the constructor above, the caller's values can supply the type when the EnumInfo holds
   * no enum.
   */
  public EnumDescriptor(String id, String label, EnumInfo defaultValue, Enum[] values, boolean supportsDisable)
  {
    this(id, label, defaultValue, (s) -> {
      if (defaultValue == null) return null;
      Class type = null;
      if (defaultValue.getEnumValue() != null) type = defaultValue.getEnumValue().getDeclaringClass();
      else if (values != null && values.length > 0) type = values[0].getDeclaringClass();
      return parseEnum(type, s);
    }, values, supportsDisable);
  }

  private EnumDescriptor(String id, String label, EnumInfo defaultValue, EnumParser parser, Enum[] values, boolean supportsDisable)
  {
    super(id, label, defaultValue);
    setSupportsDisable(supportsDisable);
    this.parser = parser;
    this.values = values;
  }
  
  /**
   * A provider, when set, replaces the stored default for both getDefaultValue() and JSON parsing.
   */
  public EnumInfo resolveDefault()
  {
    if (defaultProvider != null) return defaultProvider.getDefault();
    return (EnumInfo)super.getDefaultValue();
  }
  
  public void setDefaultProvider(ConnectionConfig provider)
  {
    this.defaultProvider = provider;
  }

  public ConnectionConfig getDefaultProvider()
  {
    return defaultProvider;
  }

  public EnumParser getParser()
  {
    return parser;
  }

  public void setParser(EnumParser parser)
  {
    this.parser = parser;
  }

  public Enum[] getValues()
  {
    return(values);
  }

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
  {
    return new EnumControl(this, settings, (disabled || isReadOnly()));
  }

  @Override
  public Object fromJson(Object o)
  {
    // A missing or unparseable value resolves to the current default, which may come from the
    // provider.
    return EnumInfo.parse(o, resolveDefault(), parser);
  }

  @Override
  public Object getDefaultValue()
  {
    return resolveDefault();
  }

}
