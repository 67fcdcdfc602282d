package app.info;

import settings.EnumStringConverter;
import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

/**
 * Wrapper for Enum values
 */
public class EnumInfo<E extends Enum<?>> extends BaseInfo
{
  private Enum value;

  public EnumInfo(Enum e)
  {
    this(e, true);
  }

  public EnumInfo(Enum value, boolean enabled)
  {
    super(enabled);
    this.value = value;
    buildKey();
  }

  private void buildKey()
  {
    StringBuilder sb = new StringBuilder();
    // The key starts with the enum constant's name, or nothing for null, followed by the base key,
    // so the enabled state also affects equality.
    sb.append(value == null ? "" : value.name()).append(getKey());
    setKey(sb.toString());
  }

  @Override
  protected void updateKey()
  {
    super.updateKey();
    buildKey();
  }

  public Enum getEnumValue()
  {
    return value;
  }

  /** The wrapped constant as the type the caller gave this info. */
  @SuppressWarnings("unchecked")
  public E getValue()
  {
    return (E)value;
  }

  @Override
  public Object toJson(BaseInfo defaultValue)
  {
    // Nothing is written when the value equals the default, so only changes are stored.
    if (equals(defaultValue))
      return null;

    if (value == null)
      return isEnabled() ? "null" : "N,null";

    String str = value.name();
    // Check for a shortCode field on the enum and use that instead
    try
    {
      Object val = Util.getPropertyValue(value, "shortCode");
      if (val != null)
        str = val.toString();
    }
    catch (Exception exc) { /*ignore*/}

    return (isEnabled() ? str : "N," + str);
  }

  /**
   * Parse a json object into an enum instance.
   *
   * @param obj          the raw object to parse into an Enum
   * @param defaultValue the default value to use if the object is empty
   * @param parser       parser used to convert the string to an Enum
   * @return the deserialized Enum instance
   */
  public static EnumInfo parse(Object obj, EnumInfo defaultValue, EnumStringConverter parser)
  {
    String str = obj == null ? "" : obj.toString();
    // Null or empty input returns the default instance itself, not a copy.
    if (str.equals(""))
      return defaultValue;

    boolean enabled = !str.startsWith("N,");
    if (!enabled)
      str = str.substring(2);

    // The text is checked against "NULL" here, before the parser sees it, so a stored null never
    // reaches the parser.
    if (Util.equalsIgnoreCase((Object)str, (Object)"NULL"))
      return new EnumInfo(null, enabled);

    return new EnumInfo(parser.from(str), enabled);
  }
}
